package com.syvafen.fabric.djobs.config;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.data.LevelMath;
import com.syvafen.fabric.djobs.data.PlayerXp;
import com.syvafen.fabric.djobs.job.JobManager;
import com.syvafen.fabric.djobs.job.JobService;
import com.syvafen.fabric.djobs.job.tree.JobBonuses;
import com.syvafen.fabric.djobs.network.DJobsNetworking;
import com.syvafen.fabric.dlib.config.Option;
import com.syvafen.fabric.dlib.config.Range;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

import org.apache.commons.lang3.StringUtils;

/**
 * Lists the config options for the dashboard and lets admins change and reset them. The server
 * applies the value to the live config, refreshes everything that derives from it, and re-syncs every
 * client, so the change takes effect without a restart.
 */
public final class ConfigAccess {

    /** Keys prefixed by this are client-only settings. */
    private static final String CLIENT_PREFIX = "client.";

    private ConfigAccess() {}

    /**
     * One settings-dashboard row as the client renders it. {@code kind} is the widget ("boolean",
     * "choice", "integer", "decimal", or "text"); {@code choices} holds an enum's constants and
     * {@code enumName} the enum's uncapitalized simple name; {@code min}/{@code max} bound the option
     * (NaN when it has no range); {@code value} and {@code defaultValue} are the current and default
     * values as strings.
     */
    public record Entry(String key, String kind, String value, List<String> choices, String enumName,
            String section, double min, double max, String defaultValue) {

        public static final class_9139<ByteBuf, Entry> STREAM_CODEC = class_9139.method_56437(
                (buf, entry) -> {
                    class_9135.field_48554.encode(buf, entry.key);
                    class_9135.field_48554.encode(buf, entry.kind);
                    class_9135.field_48554.encode(buf, entry.value);
                    class_9135.field_48554.method_56433(class_9135.method_56363()).encode(buf, entry.choices);
                    class_9135.field_48554.encode(buf, entry.enumName);
                    class_9135.field_48554.encode(buf, entry.section);
                    buf.writeDouble(entry.min);
                    buf.writeDouble(entry.max);
                    class_9135.field_48554.encode(buf, entry.defaultValue);
                },
                buf -> new Entry(
                        class_9135.field_48554.decode(buf),
                        class_9135.field_48554.decode(buf),
                        class_9135.field_48554.decode(buf),
                        class_9135.field_48554.method_56433(class_9135.method_56363()).decode(buf),
                        class_9135.field_48554.decode(buf),
                        class_9135.field_48554.decode(buf),
                        buf.readDouble(),
                        buf.readDouble(),
                        class_9135.field_48554.decode(buf)));

        /** True when the value equals the built-in default. */
        public boolean isDefault() {
            return this.value.equals(this.defaultValue);
        }

        /** True for an integer option from 0 to 100, which the screen shows as a slider. */
        public boolean slider() {
            return this.kind.equals("integer") && this.min == 0 && this.max == 100;
        }
    }

    /** The dashboard rows for server options: every one that is not a list. */
    public static List<Entry> entries() {
        return entries(false);
    }

    /** The dashboard rows for client options: every one that is not a list. */
    public static List<Entry> clientEntries() {
        return entries(true);
    }

    private static List<Entry> entries(boolean client) {
        List<Entry> entries = new ArrayList<>();
        for (Option option : DJobs.CONFIG_FILE.options()) {
            if (option.key().startsWith(CLIENT_PREFIX) != client || List.class.isAssignableFrom(option.type())) continue;
            Class<?> type = option.type();
            String enumName = type.isEnum() ? StringUtils.uncapitalize(type.getSimpleName()) : "";
            Range range = option.range();
            entries.add(new Entry(option.key(), kindOf(type), valueToString(option.value()),
                    choicesOf(type), enumName, option.section(),
                    range != null ? range.min() : Double.NaN,
                    range != null ? range.max() : Double.NaN,
                    valueToString(option.defaultValue())));
        }
        return entries;
    }

    /** The server option keys. */
    public static List<String> keys() {
        return entries().stream().map(Entry::key).toList();
    }

    /**
     * Sets one option on the server config from a raw string, then refreshes config-derived state and
     * re-syncs every client. A key prefixed {@code client.} is a client-only setting, so it is refused
     * here. The key {@link #JOB_XP_CURVE} sets one job's curve and {@link #RESET_ALL} resets every
     * server option. Returns a translatable reason on failure.
     */
    public static JobService.Outcome set(MinecraftServer server, String key, String raw) {
        if (key.startsWith(CLIENT_PREFIX)) {
            return fail("command.djobs.config.unknown", key);
        }
        // Per-job XP curve; no single-line scalar can express the list, so set one job's override here.
        JobService.Outcome outcome = key.equals(JOB_XP_CURVE) ? setJobCurve(raw)
                // Not a value: resets every server option to its default.
                : key.equals(RESET_ALL) ? resetAll(false)
                : apply(key, raw);
        // Only a change that took effect re-syncs every client; a failed set leaves nothing new to send.
        if (outcome.success()) applyToEveryone(server);
        return outcome;
    }

    /**
     * The key that sets one job's XP curve. Its value is {@code jobId=spec}, or {@code jobId=} with no
     * spec to drop the override and fall back to the default curve.
     */
    public static final String JOB_XP_CURVE = "jobXpCurve";

    /** The reset-all key: not a real option, just the key that triggers {@link #resetAll}. */
    public static final String RESET_ALL = "resetAll";

    private static JobService.Outcome setJobCurve(String raw) {
        int sep = raw.indexOf('=');
        class_2960 job = sep < 0 ? null : class_2960.method_12829(raw.substring(0, sep).trim());
        if (job == null || JobManager.getAllJobs().get(job) == null) {
            return fail("command.djobs.error.unknown_job", sep < 0 ? raw : raw.substring(0, sep));
        }
        String spec = raw.substring(sep + 1).trim();
        LevelMath.Curve curve;
        if (spec.isEmpty()) {
            curve = null; // drop the override, fall back to the default curve
        } else {
            curve = LevelMath.Curve.parse(spec);
            if (curve == null) {
                return fail("command.djobs.config.invalid_curve", spec);
            }
        }
        // Drop any line naming this job so there is never more than one.
        java.util.List<String> curves = new java.util.ArrayList<>(DJobs.CONFIG.jobXpCurves);
        curves.removeIf(entry -> entry.startsWith(job + "="));
        if (curve != null) curves.add(job + "=" + curve);
        DJobs.CONFIG.jobXpCurves = curves;
        DJobs.CONFIG_FILE.save();
        LevelMath.Curve applied = LevelMath.jobCurve(job); // what is in effect now (the default if cleared)
        return new JobService.Outcome(true, class_2561.method_43469(curve == null
                ? "command.djobs.config.curve_reset" : "command.djobs.config.curve_set",
                job.toString(), applied.start(), applied.perLevel()));
    }

    /**
     * Resets every option of one scope (server or client) back to its built-in default, skipping lists,
     * then saves the file.
     */
    private static JobService.Outcome resetAll(boolean client) {
        for (Option option : DJobs.CONFIG_FILE.options()) {
            if (option.key().startsWith(CLIENT_PREFIX) != client || List.class.isAssignableFrom(option.type())) continue;
            option.set(option.defaultValue());
        }
        DJobs.CONFIG_FILE.save();
        return new JobService.Outcome(true, class_2561.method_43471("command.djobs.config.reset_all"));
    }

    /**
     * Sets one client-only option from a raw string and saves the file locally, without touching the
     * server or re-syncing anything. The key {@code resetAll} resets every client option to its default
     * instead. Refuses anything else that is not a client key.
     */
    public static JobService.Outcome setLocal(String key, String raw) {
        if (key.equals(RESET_ALL)) return resetAll(true);
        if (!key.startsWith(CLIENT_PREFIX)) return fail("command.djobs.config.unknown", key);
        return apply(key, raw);
    }

    /** Looks the key up, parses the raw value, validates it, sets it, and saves the file; the shared core of both paths. */
    private static JobService.Outcome apply(String key, String raw) {
        Option option = DJobs.CONFIG_FILE.option(key);
        if (option == null) {
            return fail("command.djobs.config.unknown", key);
        }
        // A list option is not a scalar the command can parse; treat it as unknown.
        if (List.class.isAssignableFrom(option.type())) {
            return fail("command.djobs.config.unknown", key);
        }

        Object parsed;
        try {
            parsed = parse(option.type(), raw.trim());
        } catch (IllegalArgumentException badValue) {
            return fail("command.djobs.config.invalid", raw, kindOf(option.type()));
        }
        // A reset item must be a real item, not just any resource-id string.
        if ((key.equals("talentResetItem") || key.equals("skillResetItem")) && !isItem((String) parsed)) {
            return fail("command.djobs.config.not_an_item", raw);
        }
        if (!option.accepts(parsed)) {
            return fail("command.djobs.config.out_of_range", raw, option.rangeText());
        }

        option.set(parsed);
        DJobs.CONFIG_FILE.save();
        return new JobService.Outcome(true,
                class_2561.method_43469("command.djobs.config.set", key, valueToString(option.value())));
    }

    /** Whether a resource-id string names a registered item. */
    private static boolean isItem(String id) {
        class_2960 location = class_2960.method_12829(id);
        return location != null && class_7923.field_41178.method_17966(location).isPresent();
    }

    /**
     * Re-reads the config file from disk, then refreshes and re-syncs every online player.
     */
    public static void reload(MinecraftServer server) {
        DJobs.CONFIG_FILE.load();
        applyToEveryone(server);
    }

    /**
     * For each online player, settles their earnings, then pushes settings and restrictions, refreshes
     * job bonuses and syncs the player's data.
     */
    private static void applyToEveryone(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            PlayerXp.settle(player);
            DJobsNetworking.sendSettings(player);
            DJobsNetworking.sendRestrictions(player);
            JobBonuses.refresh(player);
            DJobsNetworking.syncPlayer(player);
        }
    }

    /** Parses a raw string into a value of the field's type. */
    private static Object parse(Class<?> type, String raw) {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(raw);
        }
        if (type == double.class || type == Double.class) {
            return Double.parseDouble(raw);
        }
        if (type == boolean.class || type == Boolean.class) {
            if (raw.equalsIgnoreCase("true") || raw.equalsIgnoreCase("on")) return true;
            if (raw.equalsIgnoreCase("false") || raw.equalsIgnoreCase("off")) return false;
            throw new IllegalArgumentException();
        }
        if (type.isEnum()) {
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equalsIgnoreCase(raw)) return constant;
            }
            throw new IllegalArgumentException();
        }
        if (type == String.class) {
            return raw; // any string
        }
        throw new IllegalArgumentException();
    }

    private static String kindOf(Class<?> type) {
        if (type == int.class || type == Integer.class) return "integer";
        if (type == double.class || type == Double.class) return "decimal";
        if (type == boolean.class || type == Boolean.class) return "boolean";
        if (type.isEnum()) return "choice";
        return "text";
    }

    private static List<String> choicesOf(Class<?> type) {
        if (!type.isEnum()) return List.of();
        return Arrays.stream(type.getEnumConstants())
                .map(constant -> ((Enum<?>) constant).name().toLowerCase(Locale.ROOT))
                .toList();
    }

    private static String valueToString(Object value) {
        return value instanceof Enum<?> constant ? constant.name().toLowerCase(Locale.ROOT) : String.valueOf(value);
    }

    private static JobService.Outcome fail(String key, Object... args) {
        return new JobService.Outcome(false, class_2561.method_43469(key, args));
    }
}
