/*
 * Defines every custom packet payload the mod exchanges and connects each one to the server. init
 * hands each client-bound type and its stream codec to Network.toClient, and each server-bound
 * type to Network.toServer together with a handler that receives the decoded payload and the
 * sending ServerPlayer. Handlers call the job, tree, skill, config, content and admin services,
 * which return a JobService.Outcome. The handler then shows that outcome in chat or sends back a
 * rebuilt list payload. The send helpers check canSend before each push. A datapack-sync listener
 * sends all definitions and settings before the player's own data, and a respawn listener resends
 * only the player data.
 */
package com.syvafen.djobs.network;

import com.syvafen.djobs.Chat;
import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.admin.AdminActions;
import com.syvafen.djobs.admin.AdminFunction;
import com.syvafen.djobs.admin.AdminFunctionManager;
import com.syvafen.djobs.config.ConfigAccess;
import com.syvafen.djobs.config.ContentToggles;
import com.syvafen.djobs.config.ServerSettings;
import com.syvafen.djobs.data.DJobsAttachments;
import com.syvafen.djobs.data.PlayerData;
import com.syvafen.djobs.data.PlayerXp;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.job.JobManager;
import com.syvafen.djobs.job.JobService;
import com.syvafen.djobs.job.tree.JobBonuses;
import com.syvafen.djobs.job.tree.TreeService;
import com.syvafen.djobs.restriction.Restriction;
import com.syvafen.djobs.restriction.RestrictionManager;
import com.syvafen.djobs.skill.SkillDefinition;
import com.syvafen.djobs.skill.SkillManager;
import com.syvafen.djobs.skill.SkillService;
import com.syvafen.dlib.event.LifecycleEvents;
import com.syvafen.dlib.event.PlayerEvents;
import com.syvafen.dlib.network.Network;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Registers every DJobs packet. Client-bound sync payloads carry the full state;
 *  server-bound payloads are checked again on the server before anything changes. */
public final class DJobsNetworking {
    /**
     * Everything here is static, and the private constructor keeps the class from being
     * instantiated.
     */
    private DJobsNetworking() {}

    /** Operator level required for the admin and config packets. */
    public static final int ADMIN_PERMISSION = 2;

    /**
     * Most server-bound handlers follow the same steps: check permission where an admin action is
     * involved, call one service, then report the Outcome. The admin handlers for config, content,
     * players and functions reply with a full list payload rather than a change, so the client
     * screen can replace its state with whatever arrives.
     */
    public static void init() {
        // client-bound
        Network.toClient(SyncJobsPayload.TYPE, SyncJobsPayload.CODEC);
        Network.toClient(SyncSettingsPayload.TYPE, SyncSettingsPayload.CODEC);
        Network.toClient(SyncPlayerDataPayload.TYPE, SyncPlayerDataPayload.CODEC);
        Network.toClient(XpGainPayload.TYPE, XpGainPayload.CODEC);
        // Only the codec is given for OpenMenuPayload; it is sent from elsewhere with a page name
        // and a job id as plain strings.
        Network.toClient(OpenMenuPayload.TYPE, OpenMenuPayload.CODEC);
        Network.toClient(SyncSkillsPayload.TYPE, SyncSkillsPayload.CODEC);
        Network.toClient(SyncRestrictionsPayload.TYPE, SyncRestrictionsPayload.CODEC);
        Network.toClient(RestrictionNoticePayload.TYPE, RestrictionNoticePayload.CODEC);

        // server-bound
        Network.toServer(RaiseSkillPayload.TYPE, RaiseSkillPayload.CODEC, (payload, player) ->
                report(player, SkillService.raise(player, payload.skillId())));
        // Unlike the raise handler, which uses report and stays silent on success, this one passes
        // the success flag to Chat.outcome so the player sees a message either way.
        Network.toServer(ResetSkillsPayload.TYPE, ResetSkillsPayload.CODEC, (payload, player) -> {
            JobService.Outcome result = SkillService.reset(player);
            player.sendSystemMessage(Chat.outcome(result.success(), result.message()));
        });

        Network.toClient(ConfigListPayload.TYPE, ConfigListPayload.CODEC);
        Network.toClient(ContentListPayload.TYPE, ContentListPayload.CODEC);

        // A player below the admin level gets no reply at all, rather than an error. The same
        // applies to every admin gate below.
        Network.toServer(RequestConfigPayload.TYPE, RequestConfigPayload.CODEC, (payload, player) -> {
            if (player.hasPermissions(ADMIN_PERMISSION)) {
                // The flag is true and the message is empty because nothing was edited. SetConfig
                // reuses this payload to carry a real result.
                Network.send(player, new ConfigListPayload(ConfigAccess.entries(), true, Component.empty()));
                Network.send(player, new ContentListPayload(ContentToggles.entries()));
            }
        });

        Network.toServer(ToggleContentPayload.TYPE, ToggleContentPayload.CODEC, (payload, player) -> {
            // The client's menu may hide these controls, but this check on the server is what
            // stops a non-operator's packet from reaching ContentToggles.set.
            if (!player.hasPermissions(ADMIN_PERMISSION)) return;
            // The kind, id and flag are passed through as decoded. Any rejection of an unknown id
            // or kind comes back as a failed Outcome, not an exception.
            JobService.Outcome result = ContentToggles.set(
                    player.server, payload.kind(), payload.id(), payload.enabled());
            // Resend the list either way so the edit screen shows the real state.
            Network.send(player, new ContentListPayload(ContentToggles.entries()));
            // ContentListPayload has no message field, so only failures are shown, in chat, after
            // the list has been sent.
            if (!result.success()) player.sendSystemMessage(Chat.error(result.message()));
        });

        Network.toClient(AdminPlayersPayload.TYPE, AdminPlayersPayload.CODEC);

        // The list comes from the players currently online, so it can change between the request
        // and a later edit.
        Network.toServer(AdminRequestPlayersPayload.TYPE, AdminRequestPlayersPayload.CODEC, (payload, player) -> {
            if (!player.hasPermissions(ADMIN_PERMISSION)) return;
            // This Outcome is made up for the reply: it reports success with an empty message, so
            // the screen gets the list with no edit result to show.
            Network.send(player, adminPlayers(player.server, new JobService.Outcome(true, Component.empty())));
        });

        Network.toServer(AdminEditPayload.TYPE, AdminEditPayload.CODEC, (payload, player) -> {
            if (!player.hasPermissions(ADMIN_PERMISSION)) return;
            // adminEdit finds the target, parses the action and turns any malformed request into a
            // failed Outcome, so this handler never sees an exception from bad strings.
            JobService.Outcome result = adminEdit(player.server, payload);
            // An admin edit changes another player, so successful edits go to the server log.
            if (result.success())
                DJobs.LOGGER.info("{} (admin tab): {}", player.getName().getString(), result.message().getString());
            // The reply goes out whether the edit failed or not. The result travels in the
            // payload's success and message fields, not in chat, and the list shows the target's
            // state after the edit.
            Network.send(player, adminPlayers(player.server, result));
        });

        Network.toClient(AdminFunctionsPayload.TYPE, AdminFunctionsPayload.CODEC);

        Network.toServer(AdminRequestFunctionsPayload.TYPE, AdminRequestFunctionsPayload.CODEC, (payload, player) -> {
            if (!player.hasPermissions(ADMIN_PERMISSION)) return;
            // The whole catalogue from AdminFunctionManager is sent, with the same empty success
            // result used by the player list request.
            Network.send(player, new AdminFunctionsPayload(AdminFunctionManager.getAll(), true, Component.empty()));
        });

        Network.toServer(RunAdminFunctionPayload.TYPE, RunAdminFunctionPayload.CODEC, (payload, player) -> {
            if (!player.hasPermissions(ADMIN_PERMISSION)) return;
            // The form values arrive as unparsed strings keyed by field name. Any conversion or
            // validation of them happens inside AdminFunctionManager.run.
            JobService.Outcome result = AdminFunctionManager.run(player, payload.id(), payload.values());
            // The catalogue is sent again after every run, with the run's own result, so the
            // screen always pairs the latest function list with the last outcome.
            Network.send(player, new AdminFunctionsPayload(
                    AdminFunctionManager.getAll(), result.success(), result.message()));
        });

        Network.toServer(SetConfigPayload.TYPE, SetConfigPayload.CODEC, (payload, player) -> {
            if (!player.hasPermissions(ADMIN_PERMISSION)) return;
            // key and value are raw strings from the client. ConfigAccess.set receives them along
            // with the server and reports parse or range problems through the Outcome.
            JobService.Outcome result = ConfigAccess.set(player.server, payload.key(), payload.value());
            // Always resend the list so the edit screen shows the real state.
            Network.send(player, new ConfigListPayload(ConfigAccess.entries(), result.success(), result.message()));
            // The result message doubles as the log text, so its string form should describe the
            // change in words that read well in the server log.
            if (result.success())
                DJobs.LOGGER.info("{} changed config: {}", player.getName().getString(), result.message().getString());
        });

        // One packet type covers both directions: the join flag picks JobService.join when true
        // and JobService.leave when false. Only failures reach the player, through report.
        Network.toServer(JobActionPayload.TYPE, JobActionPayload.CODEC, (payload, player) ->
                report(player, payload.join()
                        ? JobService.join(player, payload.jobId())
                        : JobService.leave(player, payload.jobId())));

        // The node id is a plain string here, while the job is a ResourceLocation.
        // TreeService.unlock is left to resolve the node within that job's tree.
        Network.toServer(UnlockNodePayload.TYPE, UnlockNodePayload.CODEC, (payload, player) ->
                report(player, TreeService.unlock(player, payload.jobId(), payload.nodeId())));

        // Like ResetSkills, both respec handlers show the outcome whether it succeeded or not.
        Network.toServer(RespecAllPayload.TYPE, RespecAllPayload.CODEC, (payload, player) -> {
            JobService.Outcome result = TreeService.respecAll(player);
            player.sendSystemMessage(Chat.outcome(result.success(), result.message()));
        });

        Network.toServer(RespecPayload.TYPE, RespecPayload.CODEC, (payload, player) -> {
            JobService.Outcome result = TreeService.respec(player, payload.jobId());
            player.sendSystemMessage(Chat.outcome(result.success(), result.message()));
        });

        // Keep clients in sync.
        LifecycleEvents.DATAPACK_SYNC.register((player, joined) -> {
            // settle runs only when the joined flag is set. A sync that fires with joined false
            // sends the payloads below but leaves the player's XP untouched.
            if (joined) PlayerXp.settle(player);
            // The definition and settings payloads are queued before syncPlayer. The client has
            // already received the jobs, skills and restrictions by the time the player's own
            // state, which refers to them, arrives.
            sendJobs(player);
            sendSkills(player);
            sendRestrictions(player);
            sendSettings(player);
            // refresh runs before syncPlayer, so any change it makes to the player's attachment
            // data is part of the snapshot sent next.
            JobBonuses.refresh(player); // recompute derived bonuses
            syncPlayer(player);
        });
        // Only bonuses and player data are handled here. The listener works on the new player
        // object passed in, not the one that died.
        PlayerEvents.RESPAWN.register((newPlayer, death) -> {
            JobBonuses.refresh(newPlayer); // re-apply bonuses after death
            syncPlayer(newPlayer);
        });
    }

    /** Builds the admin tab's list of online players, sorted by name. */
    private static AdminPlayersPayload adminPlayers(MinecraftServer server, JobService.Outcome result) {
        // Each entry pairs the player's UUID and profile name with the PlayerData from the
        // attachment. The whole list is encoded at once by AdminPlayersPayload.
        java.util.List<AdminPlayerEntry> entries = new java.util.ArrayList<>();
        // Only players currently online are listed. An edit sent later for one who has since
        // logged off fails in adminEdit with the player_offline message.
        for (ServerPlayer other : server.getPlayerList().getPlayers())
            entries.add(new AdminPlayerEntry(other.getUUID(), other.getGameProfile().getName(),
                    DJobsAttachments.get(other)));
        // Names are compared in lower case so capitals do not sort first: "alice" comes before
        // "Bob", although 'B' (66) is below 'a' (97) in plain String order. Locale.ROOT keeps the
        // case mapping the same on every server locale.
        entries.sort(java.util.Comparator.comparing(e -> e.name().toLowerCase(java.util.Locale.ROOT)));
        return new AdminPlayersPayload(entries, result.success(), result.message());
    }

    /**
     * The action string chooses the operation. Fixed names such as RESET_TREE or JOIN are matched
     * literally, and any other name is read as an AdminActions.Field together with an Op and an
     * amount.
     */
    private static JobService.Outcome adminEdit(MinecraftServer server, AdminEditPayload payload) {
        // The lookup is by UUID among online players only, and it returns null for anyone not
        // connected.
        ServerPlayer target = server.getPlayerList().getPlayer(payload.target());
        if (target == null)
            return new JobService.Outcome(false,
                    Component.translatable("message.djobs.admin.player_offline"));
        try {
            // An empty id becomes null to mean "no id given". tryParse also returns null for a
            // string that is not a valid resource location, so "Bad Id!" and "" both reach
            // AdminActions as null.
            ResourceLocation id = payload.id().isEmpty() ? null : ResourceLocation.tryParse(payload.id());
            return switch (payload.action()) {
                case "RESET_TREE" -> AdminActions.resetTree(target, id);
                case "RESET_SKILLS" -> AdminActions.resetSkills(target);
                case "RESET_COOLDOWN" -> AdminActions.resetCooldown(target, id);
                case "RESET_ALL" -> AdminActions.resetAll(target);
                // JOIN and LEAVE share one branch: comparing with "JOIN" gives true for a join and
                // false for a leave.
                case "JOIN", "LEAVE" -> AdminActions.setJobActive(target, id, payload.action().equals("JOIN"));
                // valueOf throws IllegalArgumentException for a name that is not a constant, for
                // example action "FOO". That exception is caught below. A negative amount is
                // clamped, so -5 becomes 0 before AdminActions.change sees it.
                default -> AdminActions.change(target, AdminActions.Field.valueOf(payload.action()),
                        id, AdminActions.Op.valueOf(payload.op()), Math.max(0, payload.amount()));
            };
        } catch (IllegalArgumentException | NullPointerException ex) {
            // The catch also covers these exception types if the AdminActions calls throw them, so
            // any such error becomes the same bad_request result.
            return new JobService.Outcome(false, Component.translatable("message.djobs.admin.bad_request"));
        }
    }

    /**
     * A successful outcome sends nothing. These handlers rely on the later sync payloads rather
     * than a chat line to show the change.
     */
    private static void report(ServerPlayer player, JobService.Outcome result) {
        if (!result.success()) player.sendSystemMessage(Chat.error(result.message()));
    }

    // ------------------------------------------------------------------
    // Sending helpers. Every send is checked against whether the client can
    // actually receive it.
    // ------------------------------------------------------------------

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        // A null player gives false before Network.canSend is called, so every helper below
        // quietly does nothing for it. The type check skips clients that did not declare this
        // payload.
        return player != null && Network.canSend(player, type);
    }

    /**
     * The full job map is sent each time, not a diff, so the client replaces what it had.
     */
    public static void sendJobs(ServerPlayer player) {
        if (canSend(player, SyncJobsPayload.TYPE))
            Network.send(player, new SyncJobsPayload(JobManager.getJobs()));
    }

    /**
     * Like sendJobs, this sends every loaded restriction and does not filter by player.
     */
    public static void sendRestrictions(ServerPlayer player) {
        if (canSend(player, SyncRestrictionsPayload.TYPE))
            Network.send(player, new SyncRestrictionsPayload(RestrictionManager.getAll()));
    }

    public static void sendSkills(ServerPlayer player) {
        if (canSend(player, SyncSkillsPayload.TYPE))
            Network.send(player, new SyncSkillsPayload(SkillManager.getSkills()));
    }

    /**
     * fromConfig is called at send time, so the payload carries the configuration values current
     * at that moment.
     */
    public static void sendSettings(ServerPlayer player) {
        if (canSend(player, SyncSettingsPayload.TYPE))
            Network.send(player, new SyncSettingsPayload(ServerSettings.fromConfig()));
    }

    /**
     * The player's current attachment data goes out as one PlayerData snapshot, so the client can
     * overwrite its copy.
     */
    public static void syncPlayer(ServerPlayer player) {
        if (canSend(player, SyncPlayerDataPayload.TYPE))
            Network.send(player, new SyncPlayerDataPayload(DJobsAttachments.get(player)));
    }

    /**
     * The job id and amount are sent as given, with no check that the job exists or that the
     * amount is positive.
     */
    public static void sendXpGain(ServerPlayer player, ResourceLocation jobId, int amount) {
        if (canSend(player, XpGainPayload.TYPE))
            Network.send(player, new XpGainPayload(jobId, amount));
    }

    // ------------------------------------------------------------------
    // Client-bound payloads
    // ------------------------------------------------------------------

    public record SyncJobsPayload(Map<ResourceLocation, JobDefinition> jobs) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncJobsPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("sync_jobs"));

        /**
         * The map codec builds a LinkedHashMap on decode so the client keeps the order the entries
         * were written in. The encoder copies payload.jobs into a LinkedHashMap because that is
         * the type the map codec writes. Definitions pass through their Codec with registry
         * access, which needs a RegistryFriendlyByteBuf.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncJobsPayload> CODEC =
                ByteBufCodecs.map(LinkedHashMap::new, ResourceLocation.STREAM_CODEC,
                                ByteBufCodecs.fromCodecWithRegistries(JobDefinition.CODEC))
                        .map(SyncJobsPayload::new, payload -> new LinkedHashMap<>(payload.jobs()));

        /**
         * type() returns the static TYPE so the networking layer can match an instance to the
         * codec it was registered with. Every payload below follows the same pattern.
         */
        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // ------------------------------------------------------------------
    // Skills
    // ------------------------------------------------------------------

    /** Client -> server: put a point into a skill. */
    public record RaiseSkillPayload(ResourceLocation skillId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RaiseSkillPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("raise_skill"));

        /**
         * ResourceLocation.STREAM_CODEC works on a plain ByteBuf. cast() widens it to the
         * RegistryFriendlyByteBuf that the payload codecs here share.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RaiseSkillPayload> CODEC =
                ResourceLocation.STREAM_CODEC.map(RaiseSkillPayload::new, RaiseSkillPayload::skillId).cast();

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client -> server: reset the player's skills. */
    public record ResetSkillsPayload() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ResetSkillsPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("reset_skills"));

        /**
         * A unit codec writes no bytes and always decodes to this one instance. Its encoder
         * accepts a value only if it equals that instance, which holds for any instance of a
         * record with no components.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ResetSkillsPayload> CODEC =
                StreamCodec.unit(new ResetSkillsPayload());

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record SyncSkillsPayload(Map<ResourceLocation, SkillDefinition> skills) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncSkillsPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("sync_skills"));

        /**
         * This follows the same LinkedHashMap pattern as the job sync, so skills keep their order
         * across the wire.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncSkillsPayload> CODEC =
                ByteBufCodecs.map(LinkedHashMap::new, ResourceLocation.STREAM_CODEC,
                                ByteBufCodecs.fromCodecWithRegistries(SkillDefinition.CODEC))
                        .map(SyncSkillsPayload::new, payload -> new LinkedHashMap<>(payload.skills()));

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server -> client: a restriction blocked the player; carries the title, detail and icon to show. */
    public record RestrictionNoticePayload(Component title, Component detail, ItemStack icon)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RestrictionNoticePayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("restriction_notice"));

        /**
         * OPTIONAL_STREAM_CODEC accepts an empty ItemStack, so a notice can be sent with
         * ItemStack.EMPTY when there is no icon to show.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RestrictionNoticePayload> CODEC = StreamCodec.composite(
                ComponentSerialization.STREAM_CODEC, RestrictionNoticePayload::title,
                ComponentSerialization.STREAM_CODEC, RestrictionNoticePayload::detail,
                ItemStack.OPTIONAL_STREAM_CODEC, RestrictionNoticePayload::icon,
                RestrictionNoticePayload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server -> client: every loaded restriction rule. */
    public record SyncRestrictionsPayload(Map<ResourceLocation, Restriction> restrictions)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncRestrictionsPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("sync_restrictions"));

        /**
         * Restrictions are written with Restriction.NETWORK_CODEC rather than a data codec, so
         * that codec decides which fields the client receives.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncRestrictionsPayload> CODEC =
                ByteBufCodecs.map(LinkedHashMap::new, ResourceLocation.STREAM_CODEC,
                                ByteBufCodecs.fromCodecWithRegistries(Restriction.NETWORK_CODEC))
                        .map(SyncRestrictionsPayload::new, payload -> new LinkedHashMap<>(payload.restrictions()));

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** One logged-in player as the admin tab sees them: who they are and their whole state. */
    public record AdminPlayerEntry(java.util.UUID uuid, String name, PlayerData data) {
        /**
         * This entry is not a payload and has no TYPE. It is written only as an element of
         * AdminPlayersPayload's list, and PlayerData goes through the same registry-aware codec as
         * the player sync.
         */
        public static final net.minecraft.network.codec.StreamCodec<RegistryFriendlyByteBuf, AdminPlayerEntry> STREAM_CODEC =
                net.minecraft.network.codec.StreamCodec.composite(
                        net.minecraft.core.UUIDUtil.STREAM_CODEC, AdminPlayerEntry::uuid,
                        net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8, AdminPlayerEntry::name,
                        net.minecraft.network.codec.ByteBufCodecs.fromCodecWithRegistries(PlayerData.CODEC),
                        AdminPlayerEntry::data, AdminPlayerEntry::new);
    }

    /** Client -> server: send me the player list. */
    public record AdminRequestPlayersPayload() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AdminRequestPlayersPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("admin_request_players"));

        public static final StreamCodec<RegistryFriendlyByteBuf, AdminRequestPlayersPayload> CODEC =
                StreamCodec.unit(new AdminRequestPlayersPayload());

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server -> client: every logged-in player and their state, plus the result of the last edit. */
    public record AdminPlayersPayload(java.util.List<AdminPlayerEntry> players, boolean success, Component message)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AdminPlayersPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("admin_players"));

        /**
         * The list codec writes the entry count first and then each entry, followed by the flag
         * and message of the last edit.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, AdminPlayersPayload> CODEC =
                StreamCodec.composite(
                        AdminPlayerEntry.STREAM_CODEC.apply(net.minecraft.network.codec.ByteBufCodecs.list()),
                        AdminPlayersPayload::players,
                        net.minecraft.network.codec.ByteBufCodecs.BOOL, AdminPlayersPayload::success,
                        ComponentSerialization.STREAM_CODEC, AdminPlayersPayload::message,
                        AdminPlayersPayload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client -> server: one edit from the admin tab. Action, id and op travel as strings
     *  and are parsed on the server. */
    public record AdminEditPayload(java.util.UUID target, String action, String id, String op, int amount)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AdminEditPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("admin_edit"));

        /**
         * Action, id and op are plain strings that the server parses later. The amount is a
         * VAR_INT that may arrive negative; adminEdit clamps it to zero.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, AdminEditPayload> CODEC =
                StreamCodec.composite(
                        net.minecraft.core.UUIDUtil.STREAM_CODEC, AdminEditPayload::target,
                        net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8, AdminEditPayload::action,
                        net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8, AdminEditPayload::id,
                        net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8, AdminEditPayload::op,
                        net.minecraft.network.codec.ByteBufCodecs.VAR_INT, AdminEditPayload::amount,
                        AdminEditPayload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // ------------------------------------------------------------------
    // Admin functions
    // ------------------------------------------------------------------

    /** Client -> server: send me the admin function catalogue. */
    public record AdminRequestFunctionsPayload() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AdminRequestFunctionsPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("admin_request_functions"));

        public static final StreamCodec<RegistryFriendlyByteBuf, AdminRequestFunctionsPayload> CODEC =
                StreamCodec.unit(new AdminRequestFunctionsPayload());

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server -> client: the function catalogue, and the result of the last run. */
    public record AdminFunctionsPayload(Map<ResourceLocation, AdminFunction> functions, boolean success,
                                        Component message) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AdminFunctionsPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("admin_functions"));

        /**
         * Functions keep their order through the LinkedHashMap, and the success flag and message
         * describe the last run, or an empty success when nothing was run.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, AdminFunctionsPayload> CODEC =
                StreamCodec.composite(
                        net.minecraft.network.codec.ByteBufCodecs.map(
                                LinkedHashMap::new, ResourceLocation.STREAM_CODEC,
                                net.minecraft.network.codec.ByteBufCodecs.fromCodecWithRegistries(AdminFunction.CODEC)),
                        AdminFunctionsPayload::functions,
                        net.minecraft.network.codec.ByteBufCodecs.BOOL, AdminFunctionsPayload::success,
                        ComponentSerialization.STREAM_CODEC, AdminFunctionsPayload::message,
                        AdminFunctionsPayload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client -> server: run one function with the values typed into its form. */
    public record RunAdminFunctionPayload(ResourceLocation id, Map<String, String> values)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RunAdminFunctionPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("run_admin_function"));

        /**
         * The form map is decoded into a LinkedHashMap, keeping the order in which the client
         * wrote the fields.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RunAdminFunctionPayload> CODEC =
                StreamCodec.composite(
                        ResourceLocation.STREAM_CODEC, RunAdminFunctionPayload::id,
                        net.minecraft.network.codec.ByteBufCodecs.map(
                                LinkedHashMap::new,
                                net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8,
                                net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8),
                        RunAdminFunctionPayload::values,
                        RunAdminFunctionPayload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // ------------------------------------------------------------------
    // Settings, player data and menus
    // ------------------------------------------------------------------

    public record SyncSettingsPayload(ServerSettings settings) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncSettingsPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("sync_settings"));

        /**
         * ServerSettings supplies its own stream codec. cast() adapts it to the registry buffer
         * type like the other single-field codecs.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncSettingsPayload> CODEC =
                ServerSettings.STREAM_CODEC.map(SyncSettingsPayload::new, SyncSettingsPayload::settings).cast();

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record SyncPlayerDataPayload(PlayerData data) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncPlayerDataPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("sync_player_data"));

        /**
         * No cast is needed because fromCodecWithRegistries already produces a codec over
         * RegistryFriendlyByteBuf.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncPlayerDataPayload> CODEC =
                ByteBufCodecs.fromCodecWithRegistries(PlayerData.CODEC)
                        .map(SyncPlayerDataPayload::new, SyncPlayerDataPayload::data);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record XpGainPayload(ResourceLocation jobId, int amount) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<XpGainPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("xp_gain"));

        /**
         * The amount is a VAR_INT, so small gains take fewer bytes. Negative values are still
         * encoded.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, XpGainPayload> CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC, XpGainPayload::jobId,
                ByteBufCodecs.VAR_INT, XpGainPayload::amount,
                XpGainPayload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server -> client: open the menu on the given page and job. */
    public record OpenMenuPayload(String page, String jobId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<OpenMenuPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("open_menu"));

        /**
         * Both fields are free strings. The client decides what page and job they name, and an
         * empty jobId is sent as it is.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenMenuPayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, OpenMenuPayload::page,
                ByteBufCodecs.STRING_UTF8, OpenMenuPayload::jobId,
                OpenMenuPayload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // ------------------------------------------------------------------
    // Jobs, trees, config and content
    // ------------------------------------------------------------------

    public record JobActionPayload(ResourceLocation jobId, boolean join) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<JobActionPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("job_action"));

        /**
         * One boolean carries the direction, matching the join or leave branch in init.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, JobActionPayload> CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC, JobActionPayload::jobId,
                ByteBufCodecs.BOOL, JobActionPayload::join,
                JobActionPayload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record UnlockNodePayload(ResourceLocation jobId, String nodeId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<UnlockNodePayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("unlock_node"));

        /**
         * nodeId stays a plain string on the wire, unlike jobId, which must decode as a valid
         * ResourceLocation.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, UnlockNodePayload> CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC, UnlockNodePayload::jobId,
                ByteBufCodecs.STRING_UTF8, UnlockNodePayload::nodeId,
                UnlockNodePayload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client -> server: change one displayed setting. The server re-checks permission. */
    public record SetConfigPayload(String key, String value) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SetConfigPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("set_config"));

        /**
         * Key and value travel unparsed. ConfigAccess.set does any parsing after the permission
         * check.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SetConfigPayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, SetConfigPayload::key,
                ByteBufCodecs.STRING_UTF8, SetConfigPayload::value,
                SetConfigPayload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client -> server: send me the configuration snapshot. */
    public record RequestConfigPayload() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RequestConfigPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("request_config"));

        /**
         * Requesting configuration carries no data. The reply is ConfigListPayload followed by
         * ContentListPayload.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RequestConfigPayload> CODEC =
                StreamCodec.unit(new RequestConfigPayload());

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client -> server: turn one piece of content on or off. */
    public record ToggleContentPayload(ContentToggles.Kind kind, ResourceLocation id, boolean enabled)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ToggleContentPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("toggle_content"));

        /**
         * Kind uses its own stream codec, then the content id and the requested on or off state
         * follow.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ToggleContentPayload> CODEC = StreamCodec.composite(
                ContentToggles.Kind.STREAM_CODEC, ToggleContentPayload::kind,
                ResourceLocation.STREAM_CODEC, ToggleContentPayload::id,
                ByteBufCodecs.BOOL, ToggleContentPayload::enabled,
                ToggleContentPayload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server -> client: every content toggle and its state. */
    public record ContentListPayload(java.util.List<ContentToggles.Entry> entries)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ContentListPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("content_list"));

        /**
         * The list is written as a count followed by entries. There are no success or message
         * fields, so failures in the toggle handler go through chat instead.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ContentListPayload> CODEC =
                ContentToggles.Entry.STREAM_CODEC.apply(ByteBufCodecs.list())
                        .map(ContentListPayload::new, ContentListPayload::entries);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server -> client: every displayed setting with its live value. */
    public record ConfigListPayload(java.util.List<ConfigAccess.Entry> entries, boolean success, Component message)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ConfigListPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("config_list"));

        /**
         * Entries, then the flag and message of the last SetConfig, which are true and empty when
         * the list was only requested.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ConfigListPayload> CODEC = StreamCodec.composite(
                ConfigAccess.Entry.STREAM_CODEC.apply(ByteBufCodecs.list()),
                ConfigListPayload::entries,
                ByteBufCodecs.BOOL, ConfigListPayload::success,
                ComponentSerialization.STREAM_CODEC, ConfigListPayload::message,
                ConfigListPayload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client -> server: respec the trees of all jobs. */
    public record RespecAllPayload() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RespecAllPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("respec_all"));

        /**
         * This unit payload works like ResetSkillsPayload: no bytes are written, and the handler
         * respecs all of the sender's trees.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RespecAllPayload> CODEC =
                StreamCodec.unit(new RespecAllPayload());

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record RespecPayload(ResourceLocation jobId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RespecPayload> TYPE =
                new CustomPacketPayload.Type<>(DJobs.id("respec"));

        /**
         * This is the single-job counterpart of RespecAllPayload. The job id is widened with
         * cast() like the other payloads whose only field is a ResourceLocation.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RespecPayload> CODEC =
                ResourceLocation.STREAM_CODEC.map(RespecPayload::new, RespecPayload::jobId).cast();

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
