/*
 * Registers every djobs network channel and connects client requests to the job, tree, skill,
 * config, content-toggle and admin services. Each handler replies with a chat message, a refreshed
 * list payload, or nothing. init must run once at startup: it registers each type with its codec
 * through Network and hooks the datapack-sync and respawn events that push definitions, settings
 * and player data to a client. Every admin handler checks ADMIN_PERMISSION first and returns
 * without a reply when the check fails. The public send helpers all go through canSend, so a
 * client that cannot receive a channel is skipped rather than sent to. The nested records are the
 * payloads, each pairing an identifier from DJobs.id with a stream codec that fixes its field
 * order on the wire.
 */
package com.syvafen.fabric.djobs.network;

import com.syvafen.fabric.djobs.Chat;
import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.admin.AdminActions;
import com.syvafen.fabric.djobs.admin.AdminFunction;
import com.syvafen.fabric.djobs.admin.AdminFunctionManager;
import com.syvafen.fabric.djobs.config.ConfigAccess;
import com.syvafen.fabric.djobs.config.ContentToggles;
import com.syvafen.fabric.djobs.config.ServerSettings;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.data.PlayerXp;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.JobManager;
import com.syvafen.fabric.djobs.job.JobService;
import com.syvafen.fabric.djobs.job.tree.JobBonuses;
import com.syvafen.fabric.djobs.job.tree.TreeService;
import com.syvafen.fabric.djobs.restriction.Restriction;
import com.syvafen.fabric.djobs.restriction.RestrictionManager;
import com.syvafen.fabric.djobs.skill.SkillDefinition;
import com.syvafen.fabric.djobs.skill.SkillManager;
import com.syvafen.fabric.djobs.skill.SkillService;
import com.syvafen.fabric.dlib.event.LifecycleEvents;
import com.syvafen.fabric.dlib.event.PlayerEvents;
import com.syvafen.fabric.dlib.network.Network;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_8824;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * djobs' network channels. The server pushes config and data to clients;
 * clients send back player actions (joining jobs, unlocking nodes, ...).
 */
public final class DJobsNetworking {

    /** Permission level required for administrative actions (config, content toggles, admin tab, functions). */
    public static final int ADMIN_PERMISSION = 2;

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private DJobsNetworking() {
    }

    /** Registers all payloads and their handlers. */
    public static void init() {
        // Server-to-client channels are registered with a type and codec only; no handler is
        // supplied for this direction here. The payloads are sent by the helpers further down and
        // by the admin handlers.
        Network.toClient(SyncJobsPayload.TYPE, SyncJobsPayload.CODEC);
        Network.toClient(SyncSettingsPayload.TYPE, SyncSettingsPayload.CODEC);
        Network.toClient(SyncPlayerDataPayload.TYPE, SyncPlayerDataPayload.CODEC);
        Network.toClient(XpGainPayload.TYPE, XpGainPayload.CODEC);
        Network.toClient(OpenMenuPayload.TYPE, OpenMenuPayload.CODEC);
        Network.toClient(SyncSkillsPayload.TYPE, SyncSkillsPayload.CODEC);
        Network.toClient(SyncRestrictionsPayload.TYPE, SyncRestrictionsPayload.CODEC);
        Network.toClient(RestrictionNoticePayload.TYPE, RestrictionNoticePayload.CODEC);

        // Raising a skill goes through report, so the player sees a chat line only when
        // SkillService.raise fails; a success stays silent.
        Network.toServer(RaiseSkillPayload.TYPE, RaiseSkillPayload.CODEC, (payload, player) ->
                report(player, SkillService.raise(player, payload.skillId())));
        Network.toServer(ResetSkillsPayload.TYPE, ResetSkillsPayload.CODEC,
                (payload, player) -> {
                    // Unlike raise, a skill reset always sends its outcome to chat, with
                    // Chat.outcome choosing the success or error form from the flag.
                    JobService.Outcome outcome = SkillService.reset(player);
                    player.method_43496(Chat.outcome(outcome.success(), outcome.message()));
                });
        // These two list channels carry the replies to the admin requests registered just below,
        // so they must be registered before any of those handlers can send.
        Network.toClient(ConfigListPayload.TYPE, ConfigListPayload.CODEC);
        Network.toClient(ContentListPayload.TYPE, ContentListPayload.CODEC);
        Network.toServer(RequestConfigPayload.TYPE, RequestConfigPayload.CODEC,
                (payload, player) -> {
                    // A player below the admin level gets no reply at all, not even an error. An
                    // admin gets two payloads: the config list, marked successful with an empty
                    // message so no status is shown, then the content toggle list.
                    if (player.method_5687(ADMIN_PERMISSION)) {
                        Network.send(player, new ConfigListPayload(ConfigAccess.entries(),
                                true, class_2561.method_43473()));
                        Network.send(player, new ContentListPayload(ContentToggles.entries()));
                    }
                });
        Network.toServer(ToggleContentPayload.TYPE, ToggleContentPayload.CODEC,
                (payload, player) -> {
                    // Non-admins are dropped before ContentToggles.set is reached, so the toggle
                    // state can only change through this handler for permitted players.
                    if (!player.method_5687(ADMIN_PERMISSION)) return;
                    // The outcome here only decides whether an error line goes to chat; the list
                    // reply below does not depend on it.
                    JobService.Outcome outcome = ContentToggles.set(player.field_13995,
                            payload.kind(), payload.id(), payload.enabled());
                    // Always reply with the current list.
                    Network.send(player, new ContentListPayload(ContentToggles.entries()));
                    // A successful toggle is not announced in chat; the refreshed list is the
                    // admin's only confirmation.
                    if (!outcome.success()) {
                        player.method_43496(Chat.error(outcome.message()));
                    }
                });
        Network.toClient(AdminPlayersPayload.TYPE, AdminPlayersPayload.CODEC);
        Network.toServer(AdminRequestPlayersPayload.TYPE, AdminRequestPlayersPayload.CODEC,
                (payload, player) -> {
                    // Without admin permission the request is ignored and nothing is sent back.
                    if (!player.method_5687(ADMIN_PERMISSION)) return;
                    // A plain list request carries a successful outcome with empty text, so the
                    // admin tab receives the player list with no status message attached.
                    Network.send(player, adminPlayers(player.field_13995,
                            new JobService.Outcome(true, class_2561.method_43473())));
                });
        Network.toServer(AdminEditPayload.TYPE, AdminEditPayload.CODEC, (payload, player) -> {
            // Permission is checked before adminEdit is called, so no lookup or change happens for
            // a non-admin.
            if (!player.method_5687(ADMIN_PERMISSION)) return;
            // adminEdit resolves the target and the action itself and never lets a malformed
            // action escape as an exception; it always returns an outcome.
            JobService.Outcome outcome = adminEdit(player.field_13995, payload);
            if (outcome.success()) {
                // Only successful edits are logged, with the admin's name and the outcome text; a
                // failure still reaches the admin, but only inside the list payload below.
                DJobs.LOGGER.info("{} (admin tab): {}", player.method_5477().getString(),
                        outcome.message().getString());
            }
            // Always send the list back so the tab's view is up to date.
            Network.send(player, adminPlayers(player.field_13995, outcome));
        });
        Network.toClient(AdminFunctionsPayload.TYPE, AdminFunctionsPayload.CODEC);
        Network.toServer(AdminRequestFunctionsPayload.TYPE, AdminRequestFunctionsPayload.CODEC,
                (payload, player) -> {
                    // Non-admins get no function list and no error.
                    if (!player.method_5687(ADMIN_PERMISSION)) return;
                    // As with the other plain requests, the list goes out with success true and an
                    // empty message.
                    Network.send(player, new AdminFunctionsPayload(
                            AdminFunctionManager.getAll(), true, class_2561.method_43473()));
                });
        Network.toServer(RunAdminFunctionPayload.TYPE, RunAdminFunctionPayload.CODEC,
                (payload, player) -> {
                    if (!player.method_5687(ADMIN_PERMISSION)) return;
                    // The run's outcome is not sent to chat; it travels as the status fields of
                    // the refreshed function list, so the admin screen shows it next to the
                    // functions.
                    JobService.Outcome outcome = AdminFunctionManager.run(player, payload.id(), payload.values());
                    Network.send(player, new AdminFunctionsPayload(AdminFunctionManager.getAll(),
                            outcome.success(), outcome.message()));
                });
        Network.toServer(SetConfigPayload.TYPE, SetConfigPayload.CODEC,
                (payload, player) -> {
                    if (!player.method_5687(ADMIN_PERMISSION)) return;
                    // The raw key and value strings from the client are passed straight to
                    // ConfigAccess.set, which decides whether the change is accepted.
                    JobService.Outcome outcome = ConfigAccess.set(
                            player.field_13995, payload.key(), payload.value());
                    // The reply carries the whole current entry list plus this outcome, so the
                    // client redraws from server state whether or not the change was accepted.
                    Network.send(player, new ConfigListPayload(ConfigAccess.entries(),
                            outcome.success(), outcome.message()));
                    // Logging happens after the reply has been sent and only for accepted changes.
                    if (outcome.success()) {
                        DJobs.LOGGER.info("{} changed config: {}",
                                player.method_5477().getString(), outcome.message().getString());
                    }
                });
        // One payload covers both directions: join true calls JobService.join, false calls
        // JobService.leave; either way only a failure produces a chat line.
        Network.toServer(JobActionPayload.TYPE, JobActionPayload.CODEC, (payload, player) ->
                report(player, payload.join()
                        ? JobService.join(player, payload.jobId())
                        : JobService.leave(player, payload.jobId())));
        // The node id is passed through as the raw string the client sent; TreeService.unlock
        // decides whether it exists and can be unlocked.
        Network.toServer(UnlockNodePayload.TYPE, UnlockNodePayload.CODEC, (payload, player) ->
                report(player, TreeService.unlock(player, payload.jobId(), payload.nodeId())));
        Network.toServer(RespecAllPayload.TYPE, RespecAllPayload.CODEC, (payload, player) -> {
            // A full respec reports its outcome in chat on success as well as on failure.
            JobService.Outcome outcome = TreeService.respecAll(player);
            player.method_43496(Chat.outcome(outcome.success(), outcome.message()));
        });
        Network.toServer(RespecPayload.TYPE, RespecPayload.CODEC, (payload, player) -> {
            // The single-job respec works the same way as respecAll, scoped to the job id from the
            // payload.
            JobService.Outcome outcome = TreeService.respec(player, payload.jobId());
            player.method_43496(Chat.outcome(outcome.success(), outcome.message()));
        });

        // Send definitions, settings and player data on join and on datapack sync.
        LifecycleEvents.DATAPACK_SYNC.register((player, joined) -> {
            // The same handler runs for a joining player and for a datapack sync of a player
            // already online; only the join case settles XP first.
            if (joined) {
                // On join, settle the player's XP before anything is sent.
                PlayerXp.settle(player);
            }
            // Definitions, restrictions and settings are sent before the player's own data.
            // JobBonuses.refresh runs before syncPlayer, so the data sent is read after the
            // bonuses have been refreshed.
            sendJobs(player);
            sendSkills(player);
            sendRestrictions(player);
            sendSettings(player);
            JobBonuses.refresh(player);
            syncPlayer(player);
        });
        // A respawn creates a new player: the job bonuses must be re-applied.
        PlayerEvents.RESPAWN.register((newPlayer, death) -> {
            // The new player object is refreshed and then synced; definitions and settings are not
            // re-sent on respawn.
            JobBonuses.refresh(newPlayer);
            syncPlayer(newPlayer);
        });
    }

    /**
     * Builds the admin tab's reply from every player in the server's current player list, taking
     * each one's UUID, profile name and attachment data, and embeds the given outcome as status.
     */
    private static AdminPlayersPayload adminPlayers(MinecraftServer server,
            JobService.Outcome outcome) {
        List<AdminPlayerEntry> players = new ArrayList<>();
        for (class_3222 player : server.method_3760().method_14571()) {
            players.add(new AdminPlayerEntry(player.method_5667(),
                    player.method_7334().getName(), DJobsAttachments.get(player)));
        }
        // Sorting uses the lower-cased name under Locale.ROOT, so the order is case-insensitive
        // and does not change with the server's default locale. For example, Zed, alice and Bob
        // come out as alice, Bob, Zed.
        players.sort(Comparator.comparing(entry -> entry.name().toLowerCase(Locale.ROOT)));
        return new AdminPlayersPayload(players, outcome.success(), outcome.message());
    }

    /**
     * Turns one AdminEditPayload into an AdminActions call and always returns an outcome, never an
     * exception, for an unknown action, op or target.
     */
    private static JobService.Outcome adminEdit(MinecraftServer server, AdminEditPayload payload) {
        // Only online players can be edited. A UUID that is not in the current player list yields
        // the player_offline outcome before the id or action is looked at.
        class_3222 target = server.method_3760().method_14602(payload.target());
        if (target == null) {
            return new JobService.Outcome(false, class_2561.method_43471("message.djobs.admin.player_offline"));
        }
        // An empty id string is passed down as null, which suits actions that ignore it, such as
        // RESET_SKILLS and RESET_ALL. A non-empty id is parsed into an identifier here.
        class_2960 id = payload.id().isEmpty() ? null : class_2960.method_12829(payload.id());
        try {
            // The named actions are matched first. Any other action string must be the name of an
            // AdminActions.Field constant, and op must name an AdminActions.Op constant.
            return switch (payload.action()) {
                case "JOIN" -> AdminActions.setJobActive(target, id, true);
                case "LEAVE" -> AdminActions.setJobActive(target, id, false);
                case "RESET_TREE" -> AdminActions.resetTree(target, id);
                case "RESET_SKILLS" -> AdminActions.resetSkills(target);
                case "RESET_COOLDOWN" -> AdminActions.resetCooldown(target, id);
                case "RESET_ALL" -> AdminActions.resetAll(target);
                // Negative amounts are clamped to zero before the change is applied: an amount of
                // -5 becomes 0, while 12 stays 12.
                default -> AdminActions.change(target, AdminActions.Field.valueOf(payload.action()),
                        id, AdminActions.Op.valueOf(payload.op()), Math.max(0, payload.amount()));
            };
        } catch (IllegalArgumentException | NullPointerException ex) {
            // Enum valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException for a null one. These, and the same exceptions from the actions
            // themselves, all become the bad_request outcome instead of leaving the packet
            // handler.
            return new JobService.Outcome(false, class_2561.method_43471("message.djobs.admin.bad_request"));
        }
    }

    /**
     * Sends only failures to chat; callers use it where a success needs no message.
     */
    private static void report(class_3222 player, JobService.Outcome outcome) {
        if (!outcome.success()) {
            player.method_43496(Chat.error(outcome.message()));
        }
    }

    /** Whether {@code player} may be sent a packet on {@code type} right now. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        // The null check short-circuits, so Network.canSend is never asked about a null player;
        // the send helpers below rely on this to accept null without failing.
        return player != null && Network.canSend(player, type);
    }

    /** Sends the live job definitions to {@code player}. */
    public static void sendJobs(class_3222 player) {
        // The whole current job map from JobManager is sent each time; there is no per-player
        // filtering or diffing here.
        if (canSend(player, SyncJobsPayload.TYPE)) {
            Network.send(player, new SyncJobsPayload(JobManager.getJobs()));
        }
    }

    /** Sends the live restriction definitions to {@code player}. */
    public static void sendRestrictions(class_3222 player) {
        // Like sendJobs, this sends the full restriction map, and does nothing when the client
        // cannot receive the channel.
        if (canSend(player, SyncRestrictionsPayload.TYPE)) {
            Network.send(player, new SyncRestrictionsPayload(RestrictionManager.getAll()));
        }
    }

    /** Sends the live skill definitions to {@code player}. */
    public static void sendSkills(class_3222 player) {
        // Sends the full skill map from SkillManager under the same canSend guard.
        if (canSend(player, SyncSkillsPayload.TYPE)) {
            Network.send(player, new SyncSkillsPayload(SkillManager.getSkills()));
        }
    }

    /** Sends the server's settings to {@code player}. */
    public static void sendSettings(class_3222 player) {
        if (canSend(player, SyncSettingsPayload.TYPE)) {
            // ServerSettings.fromConfig is called on every send rather than cached here, so each
            // client receives the settings as the config stands at that moment.
            Network.send(player, new SyncSettingsPayload(ServerSettings.fromConfig()));
        }
    }

    /** Sends {@code player}'s progression data to themselves. */
    public static void syncPlayer(class_3222 player) {
        if (canSend(player, SyncPlayerDataPayload.TYPE)) {
            // The player's whole attachment data is sent in one payload; there is no partial
            // update channel in this class.
            Network.send(player, new SyncPlayerDataPayload(DJobsAttachments.get(player)));
        }
    }

    /** Tells the player's client that it gained {@code amount} XP in {@code jobId}. */
    public static void sendXpGain(class_3222 player, class_2960 jobId, int amount) {
        if (canSend(player, XpGainPayload.TYPE)) {
            // The job id and amount are passed through unchanged.
            Network.send(player, new XpGainPayload(jobId, amount));
        }
    }

    // ---- Payloads -------------------------------------------------------------------------

    public record SyncJobsPayload(Map<class_2960, JobDefinition> jobs)
            implements class_8710 {
        /**
         * Each payload's TYPE is built from DJobs.id with a distinct path, and that identifier is
         * what Network registers the codec and handler under.
         */
        public static final class_8710.class_9154<SyncJobsPayload> TYPE = new class_8710.class_9154<>(DJobs.id("sync_jobs"));
        /**
         * The map codec fills a LinkedHashMap, so entries decode in the order they were written.
         * The encoder copies the record's map into a new LinkedHashMap because the map codec is
         * typed on that class.
         */
        public static final class_9139<class_9129, SyncJobsPayload> CODEC =
                class_9135.method_56377(LinkedHashMap::new, class_2960.field_48267,
                                class_9135.method_56896(JobDefinition.CODEC))
                        .method_56432(SyncJobsPayload::new, payload -> new LinkedHashMap<>(payload.jobs()));

        /**
         * Returning TYPE tells the networking layer which registered channel and codec this
         * payload belongs to; every record below does the same.
         */
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public record SyncRestrictionsPayload(Map<class_2960, Restriction> restrictions)
            implements class_8710 {
        public static final class_8710.class_9154<SyncRestrictionsPayload> TYPE = new class_8710.class_9154<>(DJobs.id("sync_restrictions"));
        /**
         * Restrictions use Restriction.NETWORK_CODEC rather than a plain CODEC, so the wire form
         * follows that codec instead of any stored form.
         */
        public static final class_9139<class_9129, SyncRestrictionsPayload> CODEC =
                class_9135.method_56377(LinkedHashMap::new, class_2960.field_48267,
                                class_9135.method_56896(Restriction.NETWORK_CODEC))
                        .method_56432(SyncRestrictionsPayload::new,
                                payload -> new LinkedHashMap<>(payload.restrictions()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public record SyncSkillsPayload(Map<class_2960, SkillDefinition> skills)
            implements class_8710 {
        public static final class_8710.class_9154<SyncSkillsPayload> TYPE = new class_8710.class_9154<>(DJobs.id("sync_skills"));
        /**
         * Skill definitions follow the same ordered-map layout as jobs, with each value written
         * through SkillDefinition.CODEC.
         */
        public static final class_9139<class_9129, SyncSkillsPayload> CODEC =
                class_9135.method_56377(LinkedHashMap::new, class_2960.field_48267,
                                class_9135.method_56896(SkillDefinition.CODEC))
                        .method_56432(SyncSkillsPayload::new, payload -> new LinkedHashMap<>(payload.skills()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public record SyncSettingsPayload(ServerSettings settings) implements class_8710 {
        public static final class_8710.class_9154<SyncSettingsPayload> TYPE = new class_8710.class_9154<>(DJobs.id("sync_settings"));
        /**
         * The record only wraps ServerSettings, so its codec is ServerSettings.STREAM_CODEC mapped
         * onto the record and back.
         */
        public static final class_9139<class_9129, SyncSettingsPayload> CODEC =
                ServerSettings.STREAM_CODEC.method_56432(SyncSettingsPayload::new, SyncSettingsPayload::settings)
                        .method_56430();

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public record SyncPlayerDataPayload(PlayerData data) implements class_8710 {
        public static final class_8710.class_9154<SyncPlayerDataPayload> TYPE = new class_8710.class_9154<>(DJobs.id("sync_player_data"));
        /**
         * The full PlayerData is written through PlayerData.CODEC, so the client receives every
         * field that codec covers.
         */
        public static final class_9139<class_9129, SyncPlayerDataPayload> CODEC =
                class_9135.method_56896(PlayerData.CODEC).method_56432(SyncPlayerDataPayload::new,
                        SyncPlayerDataPayload::data);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public record XpGainPayload(class_2960 jobId, int amount) implements class_8710 {
        public static final class_8710.class_9154<XpGainPayload> TYPE = new class_8710.class_9154<>(DJobs.id("xp_gain"));
        /**
         * The job id is written first and the amount second, and the decoder reads them back in
         * that order into the constructor.
         */
        public static final class_9139<class_9129, XpGainPayload> CODEC =
                class_9139.method_56435(class_2960.field_48267, XpGainPayload::jobId,
                        class_9135.field_48550, XpGainPayload::amount, XpGainPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Server -> client: open a djobs GUI page. */
    public record OpenMenuPayload(String page, String jobId) implements class_8710 {
        public static final class_8710.class_9154<OpenMenuPayload> TYPE = new class_8710.class_9154<>(DJobs.id("open_menu"));
        /**
         * Both fields are free strings with no validation in this codec; the page name and job id
         * are interpreted by whatever opens the menu.
         */
        public static final class_9139<class_9129, OpenMenuPayload> CODEC =
                class_9139.method_56435(class_9135.field_48554, OpenMenuPayload::page,
                        class_9135.field_48554, OpenMenuPayload::jobId, OpenMenuPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Server -> client: a restriction notice with title, detail and icon. */
    public record RestrictionNoticePayload(class_2561 title, class_2561 detail, class_1799 icon)
            implements class_8710 {
        public static final class_8710.class_9154<RestrictionNoticePayload> TYPE = new class_8710.class_9154<>(DJobs.id("restriction_notice"));
        /**
         * Title and detail are written as text components and the icon as an item stack, in that
         * order.
         */
        public static final class_9139<class_9129, RestrictionNoticePayload> CODEC =
                class_9139.method_56436(class_8824.field_48540, RestrictionNoticePayload::title,
                        class_8824.field_48540, RestrictionNoticePayload::detail,
                        class_1799.field_49268, RestrictionNoticePayload::icon,
                        RestrictionNoticePayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    // ---- Client -> server -----------------------------------------------------------------

    public record JobActionPayload(class_2960 jobId, boolean join) implements class_8710 {
        public static final class_8710.class_9154<JobActionPayload> TYPE = new class_8710.class_9154<>(DJobs.id("job_action"));
        /**
         * The job id is followed by one boolean that selects join or leave in the server handler.
         */
        public static final class_9139<class_9129, JobActionPayload> CODEC =
                class_9139.method_56435(class_2960.field_48267, JobActionPayload::jobId,
                        class_9135.field_48547, JobActionPayload::join, JobActionPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public record UnlockNodePayload(class_2960 jobId, String nodeId) implements class_8710 {
        public static final class_8710.class_9154<UnlockNodePayload> TYPE = new class_8710.class_9154<>(DJobs.id("unlock_node"));
        /**
         * The node id is a plain string rather than an identifier, so any text decodes and
         * TreeService.unlock has to reject unknown ids.
         */
        public static final class_9139<class_9129, UnlockNodePayload> CODEC =
                class_9139.method_56435(class_2960.field_48267, UnlockNodePayload::jobId,
                        class_9135.field_48554, UnlockNodePayload::nodeId, UnlockNodePayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public record RespecAllPayload() implements class_8710 {
        public static final class_8710.class_9154<RespecAllPayload> TYPE = new class_8710.class_9154<>(DJobs.id("respec_all"));
        /**
         * The payload has no fields, so its codec writes nothing and every decode yields the same
         * prebuilt instance.
         */
        public static final class_9139<class_9129, RespecAllPayload> CODEC =
                class_9139.method_56431(new RespecAllPayload());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public record RespecPayload(class_2960 jobId) implements class_8710 {
        public static final class_8710.class_9154<RespecPayload> TYPE = new class_8710.class_9154<>(DJobs.id("respec"));
        /**
         * The single identifier field is the whole payload, so the identifier codec is mapped
         * straight onto the record.
         */
        public static final class_9139<class_9129, RespecPayload> CODEC =
                class_2960.field_48267.method_56432(RespecPayload::new, RespecPayload::jobId).method_56430();

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    // ---- Skills ---------------------------------------------------------------------------

    public record RaiseSkillPayload(class_2960 skillId) implements class_8710 {
        public static final class_8710.class_9154<RaiseSkillPayload> TYPE = new class_8710.class_9154<>(DJobs.id("raise_skill"));
        /**
         * Like RespecPayload, this is the identifier codec mapped onto a one-field record.
         */
        public static final class_9139<class_9129, RaiseSkillPayload> CODEC =
                class_2960.field_48267.method_56432(RaiseSkillPayload::new, RaiseSkillPayload::skillId)
                        .method_56430();

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public record ResetSkillsPayload() implements class_8710 {
        public static final class_8710.class_9154<ResetSkillsPayload> TYPE = new class_8710.class_9154<>(DJobs.id("reset_skills"));
        /**
         * A field-less request: receiving it at all is the signal, so the same shared instance
         * serves every decode.
         */
        public static final class_9139<class_9129, ResetSkillsPayload> CODEC =
                class_9139.method_56431(new ResetSkillsPayload());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    // ---- Configuration (admin) ------------------------------------------------------------

    /** Client -> server: ask for the editable-configuration and content lists (admin only). */
    public record RequestConfigPayload() implements class_8710 {
        public static final class_8710.class_9154<RequestConfigPayload> TYPE = new class_8710.class_9154<>(DJobs.id("request_config"));
        /**
         * The request has no content; the handler replies based only on the sender's permission.
         */
        public static final class_9139<class_9129, RequestConfigPayload> CODEC =
                class_9139.method_56431(new RequestConfigPayload());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Server -> client: the editable configuration entries and the result of the last change. */
    public record ConfigListPayload(List<ConfigAccess.Entry> entries, boolean success, class_2561 message)
            implements class_8710 {
        public static final class_8710.class_9154<ConfigListPayload> TYPE = new class_8710.class_9154<>(DJobs.id("config_list"));
        /**
         * Fields are written as the entry list, then the success flag, then the message, and
         * decoded in the same order into the constructor.
         */
        public static final class_9139<class_9129, ConfigListPayload> CODEC =
                class_9139.method_56436(ConfigAccess.Entry.STREAM_CODEC.method_56433(class_9135.method_56363()),
                        ConfigListPayload::entries, class_9135.field_48547, ConfigListPayload::success,
                        class_8824.field_48540, ConfigListPayload::message,
                        ConfigListPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public record SetConfigPayload(String key, String value) implements class_8710 {
        public static final class_8710.class_9154<SetConfigPayload> TYPE = new class_8710.class_9154<>(DJobs.id("set_config"));
        /**
         * Key and value travel as raw strings; parsing and range checks are left to
         * ConfigAccess.set on the server.
         */
        public static final class_9139<class_9129, SetConfigPayload> CODEC =
                class_9139.method_56435(class_9135.field_48554, SetConfigPayload::key,
                        class_9135.field_48554, SetConfigPayload::value, SetConfigPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    // ---- Content toggles (admin) ----------------------------------------------------------

    /** Server -> client: the content toggle list. */
    public record ContentListPayload(List<ContentToggles.Entry> entries) implements class_8710 {
        public static final class_8710.class_9154<ContentListPayload> TYPE = new class_8710.class_9154<>(DJobs.id("content_list"));
        /**
         * The entry list is the payload's only field, so the list codec is mapped directly onto
         * the record.
         */
        public static final class_9139<class_9129, ContentListPayload> CODEC =
                ContentToggles.Entry.STREAM_CODEC.method_56433(class_9135.method_56363())
                        .method_56432(ContentListPayload::new, ContentListPayload::entries);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Client -> server: enable or disable one content entry. */
    public record ToggleContentPayload(ContentToggles.Kind kind, class_2960 id, boolean enabled)
            implements class_8710 {
        public static final class_8710.class_9154<ToggleContentPayload> TYPE = new class_8710.class_9154<>(DJobs.id("toggle_content"));
        /**
         * Kind, id and enabled flag are written in that order; the kind uses ContentToggles.Kind's
         * own stream codec.
         */
        public static final class_9139<class_9129, ToggleContentPayload> CODEC =
                class_9139.method_56436(ContentToggles.Kind.STREAM_CODEC, ToggleContentPayload::kind,
                        class_2960.field_48267, ToggleContentPayload::id,
                        class_9135.field_48547, ToggleContentPayload::enabled, ToggleContentPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    // ---- Server functions -----------------------------------------------------------------

    /** Client -> server: ask for the registered admin functions. */
    public record AdminRequestFunctionsPayload() implements class_8710 {
        public static final class_8710.class_9154<AdminRequestFunctionsPayload> TYPE = new class_8710.class_9154<>(DJobs.id("admin_request_functions"));
        /**
         * A field-less request answered with the full function list.
         */
        public static final class_9139<class_9129, AdminRequestFunctionsPayload> CODEC =
                class_9139.method_56431(new AdminRequestFunctionsPayload());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Server -> client: the function list and the status message of the last run. */
    public record AdminFunctionsPayload(Map<class_2960, AdminFunction> functions, boolean success, class_2561 message)
            implements class_8710 {
        public static final class_8710.class_9154<AdminFunctionsPayload> TYPE = new class_8710.class_9154<>(DJobs.id("admin_functions"));
        /**
         * Functions decode into a LinkedHashMap, so the client sees them in the order the server
         * wrote them, followed by the status flag and message of the last run.
         */
        public static final class_9139<class_9129, AdminFunctionsPayload> CODEC =
                class_9139.method_56436(
                        class_9135.method_56377(LinkedHashMap::new, class_2960.field_48267,
                                class_9135.method_56896(AdminFunction.CODEC)),
                        AdminFunctionsPayload::functions,
                        class_9135.field_48547, AdminFunctionsPayload::success,
                        class_8824.field_48540, AdminFunctionsPayload::message,
                        AdminFunctionsPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Client -> server: run function {@link #id} with string inputs {@link #values}. */
    public record RunAdminFunctionPayload(class_2960 id, Map<String, String> values)
            implements class_8710 {
        public static final class_8710.class_9154<RunAdminFunctionPayload> TYPE = new class_8710.class_9154<>(DJobs.id("run_admin_function"));
        /**
         * Input values are a string-to-string map decoded into a LinkedHashMap, so the order the
         * client entered them is kept when AdminFunctionManager.run reads them.
         */
        public static final class_9139<class_9129, RunAdminFunctionPayload> CODEC =
                class_9139.method_56435(
                        class_2960.field_48267, RunAdminFunctionPayload::id,
                        class_9135.method_56377(LinkedHashMap::new,
                                class_9135.field_48554, class_9135.field_48554),
                        RunAdminFunctionPayload::values,
                        RunAdminFunctionPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    // ---- Admin tab (per-player manipulation) ----------------------------------------------

    /** Client -> server: ask for the online player list with their data (admin only). */
    public record AdminRequestPlayersPayload() implements class_8710 {
        public static final class_8710.class_9154<AdminRequestPlayersPayload> TYPE = new class_8710.class_9154<>(DJobs.id("admin_request_players"));
        /**
         * A field-less request; the reply is built by adminPlayers from whoever is online at that
         * moment.
         */
        public static final class_9139<class_9129, AdminRequestPlayersPayload> CODEC =
                class_9139.method_56431(new AdminRequestPlayersPayload());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * One row of the admin tab. It has no TYPE or channel of its own and is only written inside
     * AdminPlayersPayload.
     */
    public record AdminPlayerEntry(UUID uuid, String name, PlayerData data) {
        /**
         * The UUID is written first, then the name string, then the full PlayerData, and all three
         * are decoded back in that order.
         */
        public static final class_9139<class_9129, AdminPlayerEntry> STREAM_CODEC =
                class_9139.method_56436(
                        class_4844.field_48453, AdminPlayerEntry::uuid,
                        class_9135.field_48554, AdminPlayerEntry::name,
                        class_9135.method_56896(PlayerData.CODEC), AdminPlayerEntry::data,
                        AdminPlayerEntry::new);
    }

    /** Server -> client: online players with their data, plus a status message. */
    public record AdminPlayersPayload(List<AdminPlayerEntry> players, boolean success, class_2561 message)
            implements class_8710 {
        public static final class_8710.class_9154<AdminPlayersPayload> TYPE = new class_8710.class_9154<>(DJobs.id("admin_players"));
        /**
         * The player rows come first, in the sorted order adminPlayers produced, followed by the
         * status flag and message of the last edit.
         */
        public static final class_9139<class_9129, AdminPlayersPayload> CODEC =
                class_9139.method_56436(
                        AdminPlayerEntry.STREAM_CODEC.method_56433(class_9135.method_56363()), AdminPlayersPayload::players,
                        class_9135.field_48547, AdminPlayersPayload::success,
                        class_8824.field_48540, AdminPlayersPayload::message,
                        AdminPlayersPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Client -> server: apply one admin action to an online player (result is re-sent as a list). */
    public record AdminEditPayload(UUID target, String action, String id, String op, int amount)
            implements class_8710 {
        public static final class_8710.class_9154<AdminEditPayload> TYPE = new class_8710.class_9154<>(DJobs.id("admin_edit"));
        /**
         * Five fields in fixed order: target UUID, action name, id string, op name and amount. id
         * may be empty, and op is only read for the field-change actions handled in the default
         * branch of adminEdit.
         */
        public static final class_9139<class_9129, AdminEditPayload> CODEC =
                class_9139.method_56906(
                        class_4844.field_48453, AdminEditPayload::target,
                        class_9135.field_48554, AdminEditPayload::action,
                        class_9135.field_48554, AdminEditPayload::id,
                        class_9135.field_48554, AdminEditPayload::op,
                        class_9135.field_48550, AdminEditPayload::amount,
                        AdminEditPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
}
