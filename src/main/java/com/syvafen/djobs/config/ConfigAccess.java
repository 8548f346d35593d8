package com.syvafen.djobs.config;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.data.LevelMath;
import com.syvafen.djobs.data.PlayerXp;
import com.syvafen.djobs.job.JobManager;
import com.syvafen.djobs.job.JobService;
import com.syvafen.djobs.job.tree.JobBonuses;
import com.syvafen.djobs.network.DJobsNetworking;
import com.syvafen.dlib.config.Option;
import com.syvafen.dlib.config.Range;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.apache.commons.lang3.StringUtils;

/**
 * The read/write API over {@link DJobs#CONFIG_FILE}, so every caller shares the same
 * validation and the same immediate apply.
 *
 * <p>Two layers live in the same file, and this class is the only place that tells
 * them apart:
 *
 * <ul>
 * <li>Keys under the {@code client.} namespace are local and are applied on the client
 * only. Nothing here broadcasts them.</li>
 * <li>Every other key governs the game and is applied on the server, then re-sent to
 * every connected player.</li>
 * </ul>
 */
public final class ConfigAccess {

    private static final String CLIENT_PREFIX = "client.";

    // Pseudo-keys handled specially by set/setLocal rather than as plain options.
    public static final String JOB_XP_CURVE = "jobXpCurve";
    public static final String RESET_ALL = "resetAll";

    /** One editable setting, described just enough for any frontend to build a control. */
    public record Entry(String key, String kind, String value, List<String> choices, String enumName,
            String section, double min, double max, String defaultValue) {
        public static final StreamCodec<ByteBuf, Entry> STREAM_CODEC = StreamCodec.of(
                (buf, e) -> {
                    ByteBufCodecs.STRING_UTF8.encode(buf, e.key);
                    ByteBufCodecs.STRING_UTF8.encode(buf, e.kind);
                    ByteBufCodecs.STRING_UTF8.encode(buf, e.value);
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).encode(buf, e.choices);
                    ByteBufCodecs.STRING_UTF8.encode(buf, e.enumName);
                    ByteBufCodecs.STRING_UTF8.encode(buf, e.section);
                    buf.writeDouble(e.min);
                    buf.writeDouble(e.max);
                    ByteBufCodecs.STRING_UTF8.encode(buf, e.defaultValue);
                },
                buf -> new Entry(
                        ByteBufCodecs.STRING_UTF8.decode(buf),
                        ByteBufCodecs.STRING_UTF8.decode(buf),
                        ByteBufCodecs.STRING_UTF8.decode(buf),
                        ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).decode(buf),
                        ByteBufCodecs.STRING_UTF8.decode(buf),
                        ByteBufCodecs.STRING_UTF8.decode(buf),
                        buf.readDouble(),
                        buf.readDouble(),
                        ByteBufCodecs.STRING_UTF8.decode(buf)));

        /** True when the current value equals the default. */
        public boolean isDefault() {
            return this.value.equals(this.defaultValue);
        }

        /** True for integer settings bounded to exactly 0..100, which render as a slider. */
        public boolean slider() {
            return this.kind.equals("integer") && this.min == 0 && this.max == 100;
        }
    }

    private ConfigAccess() {
    }

    /** Server-side settings only: the keys outside the {@code client.} namespace. */
    public static List<Entry> entries() {
        return entries(false);
    }

    /** Client-only settings: the keys under the {@code client.} namespace. */
    public static List<Entry> clientEntries() {
        return entries(true);
    }

    private static List<Entry> entries(boolean client) {
        List<Entry> result = new ArrayList<>();
        for (Option option : DJobs.CONFIG_FILE.options()) {
            if (option.key().startsWith(CLIENT_PREFIX) != client) {
                continue;
            }
            // List-typed keys are never edited as a single value.
            if (List.class.isAssignableFrom(option.type())) {
                continue;
            }

            Class<?> type = option.type();
            String enumName = type.isEnum() ? StringUtils.uncapitalize(type.getSimpleName()) : "";
            // Unbounded options report NaN for both bounds.
            Range range = option.range();
            result.add(new Entry(
                    option.key(),
                    kindOf(type),
                    valueToString(option.value()),
                    choicesOf(type),
                    enumName,
                    option.section(),
                    range != null ? range.min() : Double.NaN,
                    range != null ? range.max() : Double.NaN,
                    valueToString(option.defaultValue())));
        }
        return result;
    }

    public static List<String> keys() {
        return entries().stream().map(Entry::key).toList();
    }

    /** Applies one setting and, only on success, re-syncs every connected player. */
    public static JobService.Outcome set(MinecraftServer server, String key, String raw) {
        if (key.startsWith(CLIENT_PREFIX)) {
            // A client key must never be applied (or broadcast) on the server: it is local.
            return fail("command.djobs.config.unknown", key);
        }

        JobService.Outcome outcome;
        if (key.equals(JOB_XP_CURVE)) {
            // {@code raw} is {@code jobId=curve}, and an empty curve clears the job's override.
            outcome = setJobCurve(raw);
        } else if (key.equals(RESET_ALL)) {
            // Takes no value.
            outcome = resetAll(false);
        } else {
            outcome = apply(key, raw);
        }
        if (outcome.success()) {
            applyToEveryone(server);
        }
        return outcome;
    }

    /** Parses {@code jobId=curve}: a non-empty curve sets that job's progression curve, an empty one clears it back to the default. */
    private static JobService.Outcome setJobCurve(String raw) {
        int split = raw.indexOf('=');
        ResourceLocation jobId = split < 0 ? null : ResourceLocation.tryParse(raw.substring(0, split).trim());
        if (jobId == null || JobManager.getAllJobs().get(jobId) == null) {
            return fail("command.djobs.error.unknown_job", split < 0 ? raw : raw.substring(0, split));
        }
        String spec = raw.substring(split + 1).trim();
        LevelMath.Curve curve = spec.isEmpty() ? null : LevelMath.Curve.parse(spec);
        if (!spec.isEmpty() && curve == null) {
            return fail("command.djobs.config.invalid_curve", spec);
        }

        // Any previous entry for this job is replaced.
        List<String> updated = new ArrayList<>(DJobs.CONFIG.jobXpCurves);
        updated.removeIf(entry -> entry.startsWith(jobId + "="));
        if (curve != null) {
            updated.add(jobId + "=" + curve);
        }
        DJobs.CONFIG.jobXpCurves = updated;
        DJobs.CONFIG_FILE.save();

        LevelMath.Curve effective = LevelMath.jobCurve(jobId);
        return new JobService.Outcome(true, Component.translatable(
                curve == null ? "command.djobs.config.curve_reset" : "command.djobs.config.curve_set",
                jobId.toString(), effective.start(), effective.perLevel()));
    }

    private static JobService.Outcome resetAll(boolean client) {
        for (Option option : DJobs.CONFIG_FILE.options()) {
            if (option.key().startsWith(CLIENT_PREFIX) != client || List.class.isAssignableFrom(option.type())) {
                continue;
            }
            option.set(option.defaultValue());
        }
        DJobs.CONFIG_FILE.save();
        return new JobService.Outcome(true, Component.translatable("command.djobs.config.reset_all"));
    }

    /** Applies one client setting on the client. Never touches the server or other players. */
    public static JobService.Outcome setLocal(String key, String raw) {
        if (key.equals(RESET_ALL)) {
            return resetAll(true);
        }
        if (!key.startsWith(CLIENT_PREFIX)) {
            // This path is never allowed to reach a shared key.
            return fail("command.djobs.config.unknown", key);
        }
        return apply(key, raw);
    }

    private static JobService.Outcome apply(String key, String raw) {
        Option option = DJobs.CONFIG_FILE.option(key);
        if (option == null) {
            return fail("command.djobs.config.unknown", key);
        }
        // List-typed keys are never edited as a single value.
        if (List.class.isAssignableFrom(option.type())) {
            return fail("command.djobs.config.unknown", key);
        }

        Object parsed;
        try {
            parsed = parse(option.type(), raw.trim());
        } catch (IllegalArgumentException e) {
            return fail("command.djobs.config.invalid", raw, kindOf(option.type()));
        }

        // The reset-item keys accept any string, so make sure it names a registered item.
        if ((key.equals("talentResetItem") || key.equals("skillResetItem")) && !isItem((String) parsed)) {
            return fail("command.djobs.config.not_an_item", raw);
        }

        // Every edit path lands here, so the option's range is enforced for all of them.
        if (!option.accepts(parsed)) {
            return fail("command.djobs.config.out_of_range", raw, option.rangeText());
        }

        option.set(parsed);
        DJobs.CONFIG_FILE.save();
        return new JobService.Outcome(true,
                Component.translatable("command.djobs.config.set", key, valueToString(option.value())));
    }

    private static boolean isItem(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        return location != null && BuiltInRegistries.ITEM.getOptional(location).isPresent();
    }

    /** Re-reads the file from disk and re-syncs every connected player. */
    public static void reload(MinecraftServer server) {
        DJobs.CONFIG_FILE.load();
        applyToEveryone(server);
    }

    private static void applyToEveryone(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Re-settle progress under the new settings before syncing.
            PlayerXp.settle(player);
            DJobsNetworking.sendSettings(player);
            DJobsNetworking.sendRestrictions(player);
            JobBonuses.refresh(player);
            DJobsNetworking.syncPlayer(player);
        }
    }

    /* ------------------------------------------------------------------ */
    /* Type handling.                                                     */
    /* ------------------------------------------------------------------ */

    private static Object parse(Class<?> type, String raw) {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(raw);
        }
        if (type == double.class || type == Double.class) {
            return Double.parseDouble(raw);
        }
        if (type == boolean.class || type == Boolean.class) {
            if (raw.equalsIgnoreCase("true") || raw.equalsIgnoreCase("on")) {
                return true;
            }
            if (raw.equalsIgnoreCase("false") || raw.equalsIgnoreCase("off")) {
                return false;
            }
            throw new IllegalArgumentException();
        }
        if (type.isEnum()) {
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equalsIgnoreCase(raw)) {
                    return constant;
                }
            }
            throw new IllegalArgumentException();
        }
        if (type == String.class) {
            return raw;
        }
        throw new IllegalArgumentException();
    }

    private static String kindOf(Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return "integer";
        }
        if (type == double.class || type == Double.class) {
            return "decimal";
        }
        if (type == boolean.class || type == Boolean.class) {
            return "boolean";
        }
        if (type.isEnum()) {
            return "choice";
        }
        return "text";
    }

    private static List<String> choicesOf(Class<?> type) {
        if (!type.isEnum()) {
            return List.of();
        }
        return Arrays.stream(type.getEnumConstants())
                .map(constant -> ((Enum<?>) constant).name().toLowerCase(Locale.ROOT))
                .toList();
    }

    private static String valueToString(Object value) {
        if (value instanceof Enum<?> constant) {
            return constant.name().toLowerCase(Locale.ROOT);
        }
        return String.valueOf(value);
    }

    private static JobService.Outcome fail(String key, Object... args) {
        return new JobService.Outcome(false, Component.translatable(key, args));
    }
}
