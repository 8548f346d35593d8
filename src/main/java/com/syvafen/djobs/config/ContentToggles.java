/*
 * Builds the admin GUI's list of jobs, skills and restrictions and switches them on or off by
 * editing the config's string lists. Kind ties each catalog to its config list and to a lookup in
 * the live managers. entries() reads the managers' loaded and removed maps and checks each id
 * against its list through isEnabled. set() and setAction() check the id, swap a new copy of the
 * list into the config, save the config file, and then resend data to every online player. Entry's
 * codec carries each row to the client.
 */
package com.syvafen.djobs.config;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.job.ActionEntry;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.job.JobManager;
import com.syvafen.djobs.job.JobService;
import com.syvafen.djobs.job.tree.JobBonuses;
import com.syvafen.djobs.network.DJobsNetworking;
import com.syvafen.djobs.restriction.Restriction;
import com.syvafen.djobs.restriction.RestrictionAction;
import com.syvafen.djobs.restriction.RestrictionManager;
import com.syvafen.djobs.skill.SkillDefinition;
import com.syvafen.djobs.skill.SkillManager;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Server-wide enable/disable for jobs, skills, and restrictions.
 * Toggling rewrites the relevant config list, saves the config file, and
 * broadcasts the change to every client immediately.
 *
 * <p>
 * The snapshot the client renders holds enabled, disabled and removed ids so the
 * admin GUI can show greyed-out entries.
 */
public final class ContentToggles {
    private ContentToggles() {
    }

    /** Which catalog an entry belongs to, in display order on the wire. */
    public enum Kind {
        JOB,
        SKILL,
        RESTRICTION,
        /** The craft action of one restriction. */
        RESTRICTION_CRAFT;

        /**
         * The constant's ordinal goes over the wire as a VarInt and is read back by indexing
         * values(). Reordering or inserting constants therefore changes what clients decode, and
         * an index outside the range throws when decoding.
         */
        public static final StreamCodec<ByteBuf, Kind> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(i -> values()[i],
                Kind::ordinal);

        /** The config list backing this kind. */
        private List<String> disabled() {
            // RESTRICTION_CRAFT shares restrictionActionToggles with setAction, so that list holds
            // keys made by RestrictionManager.toggleKey next to whatever ids are checked here.
            return switch (this) {
                case JOB -> DJobs.CONFIG.disabledJobs;
                case SKILL -> DJobs.CONFIG.disabledSkills;
                case RESTRICTION -> DJobs.CONFIG.disabledRestrictions;
                case RESTRICTION_CRAFT -> DJobs.CONFIG.restrictionActionToggles;
            };
        }

        /**
         * The whole field is replaced rather than edited in place; set() passes in a fresh copy.
         */
        private void setDisabled(List<String> list) {
            switch (this) {
                case JOB -> DJobs.CONFIG.disabledJobs = list;
                case SKILL -> DJobs.CONFIG.disabledSkills = list;
                case RESTRICTION -> DJobs.CONFIG.disabledRestrictions = list;
                case RESTRICTION_CRAFT -> DJobs.CONFIG.restrictionActionToggles = list;
            }
        }

        /** Whether an id exists in the live catalogs. */
        private boolean exists(ResourceLocation id) {
            // Only live catalogs are searched, so an id found only in a manager's removed map
            // counts as unknown, and set() rejects it. The craft kind is checked against the same
            // loaded restrictions as the whole restriction.
            return switch (this) {
                case JOB -> JobManager.getAllJobs().containsKey(id);
                case SKILL -> SkillManager.getAllSkills().containsKey(id);
                case RESTRICTION, RESTRICTION_CRAFT -> RestrictionManager.getAllLoaded().containsKey(id);
            };
        }
    }

    /** One toggle entry as rendered in the admin GUI. */
    public record Entry(Kind kind, ResourceLocation id, Component name, Component detail, ItemStack icon,
                        boolean enabled, String group, boolean removed, boolean craft) {
        /**
         * The encoder and decoder must keep the same order of nine fields, or every field after a
         * mismatch is misread. group is written as a UTF string, so it must not be null. The icon
         * uses the optional codec, which allows ItemStack.EMPTY.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Entry> STREAM_CODEC = StreamCodec.of(
                (buf, e) -> {
                    Kind.STREAM_CODEC.encode(buf, e.kind);
                    ResourceLocation.STREAM_CODEC.encode(buf, e.id);
                    ComponentSerialization.STREAM_CODEC.encode(buf, e.name);
                    ComponentSerialization.STREAM_CODEC.encode(buf, e.detail);
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, e.icon);
                    buf.writeBoolean(e.enabled);
                    buf.writeUtf(e.group);
                    buf.writeBoolean(e.removed);
                    buf.writeBoolean(e.craft);
                },
                buf -> new Entry(
                        Kind.STREAM_CODEC.decode(buf),
                        ResourceLocation.STREAM_CODEC.decode(buf),
                        ComponentSerialization.STREAM_CODEC.decode(buf),
                        ComponentSerialization.STREAM_CODEC.decode(buf),
                        ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                        buf.readBoolean(),
                        buf.readUtf(),
                        buf.readBoolean(),
                        buf.readBoolean()));
    }

    /** The full snapshot shown in the admin GUI. */
    public static List<Entry> entries() {
        // Rows are added per catalog in this order: live jobs, removed jobs, live skills, removed
        // skills, loaded restrictions, removed restrictions. Within each group the order follows
        // the manager map's iteration.
        List<Entry> entries = new ArrayList<>();
        JobManager.getAllJobs().forEach((id, job) -> entries.add(new Entry(Kind.JOB, id,
                JobDefinition.displayName(id, job), Component.empty(),
                new ItemStack(job.icon()), isEnabled(Kind.JOB, id), "", false, false)));
        // Removed jobs are listed as disabled and marked removed.
        JobManager.getRemoved().forEach((id, job) -> entries.add(new Entry(Kind.JOB, id,
                JobDefinition.displayName(id, job), Component.empty(),
                new ItemStack(job.icon()), false, "", true, false)));
        // Skills follow the same pattern as jobs: live rows take their state from disabledSkills,
        // and removed rows are forced disabled.
        SkillManager.getAllSkills().forEach((id, skill) -> entries.add(new Entry(Kind.SKILL, id,
                SkillDefinition.displayName(id, skill), Component.empty(),
                new ItemStack(skill.icon()), isEnabled(Kind.SKILL, id), "", false, false)));
        SkillManager.getRemoved().forEach((id, skill) -> entries.add(new Entry(Kind.SKILL, id,
                SkillDefinition.displayName(id, skill), Component.empty(),
                new ItemStack(skill.icon()), false, "", true, false)));
        RestrictionManager.getAllLoaded().forEach((id, r) -> {
            // Rows show the restriction with the admin action toggles applied.
            var rendered = RestrictionManager.withAdminActions(id, r).orElse(r);
            // Name, detail, icon and group come from the rendered copy, but the craft flag is
            // asked of RestrictionManager with the id and the unmodified restriction.
            entries.add(new Entry(Kind.RESTRICTION, id, restrictionName(rendered),
                    restrictionDetail(rendered), restrictionIcon(rendered),
                    isEnabled(Kind.RESTRICTION, id), restrictionGroup(rendered), false,
                    RestrictionManager.hasAction(id, r, RestrictionAction.CRAFT)));
        });
        // Removed restrictions are shown as stored, without admin action toggles applied, always
        // disabled and with the craft flag off.
        RestrictionManager.getRemoved().forEach((id, r) -> entries.add(new Entry(Kind.RESTRICTION, id,
                restrictionName(r), restrictionDetail(r), restrictionIcon(r),
                false, restrictionGroup(r), true, false)));
        return entries;
    }

    /** Display group for a restriction: attack when it has the attack action, else its first action. */
    private static String restrictionGroup(Restriction r) {
        // ATTACK_WITH takes precedence wherever it sits in the list. For example, actions [X,
        // ATTACK_WITH] give ATTACK_WITH's serialized name. Without it the first action is used, so
        // the action list must not be empty.
        return (r.has(RestrictionAction.ATTACK_WITH) ? RestrictionAction.ATTACK_WITH
                : r.actions().get(0)).getSerializedName();
    }

    /** Display name: the first target, plus a "+N" marker when the restriction covers more. */
    private static Component restrictionName(Restriction r) {
        // The target list must not be empty, or get(0) throws; restrictionIcon relies on the same
        // rule.
        ActionEntry.Target first = r.targets().get(0);
        // copy() yields a new MutableComponent, so the append below does not change the component
        // returned by targetName.
        MutableComponent name = targetName(r.kind(), first).copy();
        // For example, three targets render as the first target's name followed by a grey " +2".
        if (r.targets().size() > 1)
            name.append(Component.literal(" +" + (r.targets().size() - 1)).withStyle(ChatFormatting.GRAY));
        return name;
    }

    private static Component targetName(RestrictionAction.Kind kind, ActionEntry.Target target) {
        // A tag name uses the key tag.<registry>.<namespace>.<path>, with slashes turned into
        // dots. For example, item tag minecraft:logs/oak gives "tag.item.minecraft.logs.oak",
        // falling back to "#minecraft:logs/oak". Every kind other than BLOCK uses the item
        // registry.
        if (target.isTag()) {
            String reg = kind == RestrictionAction.Kind.BLOCK ? "block" : "item";
            return Component.translatableWithFallback(
                    "tag." + reg + "." + target.id().getNamespace() + "."
                            + target.id().getPath().replace('/', '.'),
                    "#" + target.id());
        }
        // An id not registered as a block or item is shown as its raw id string.
        return kind == RestrictionAction.Kind.BLOCK
                ? BuiltInRegistries.BLOCK.getOptional(target.id())
                .map(b -> (Component) b.getName()).orElse(Component.literal(target.id().toString()))
                : BuiltInRegistries.ITEM.getOptional(target.id())
                .map(i -> (Component) i.getDescription()).orElse(Component.literal(target.id().toString()));
    }

    /** Summary of a restriction's actions and requirements. */
    private static Component restrictionDetail(Restriction r) {
        // The result is the actions joined by " / ", then " · ", then the requirements separated
        // by commas. For example, two actions, player level 10 and one skill at 5 give "A / B ·
        // level 10, Skill 5". The " · " is appended even when no requirements follow.
        MutableComponent detail = Component.empty();
        for (int i = 0; i < r.actions().size(); i++) {
            if (i > 0) detail.append(" / ");
            detail.append(Component.translatable("restriction.djobs.action." + r.actions().get(i).getSerializedName()));
        }
        detail.append(" · ");
        // any records whether a requirement has been written yet, so a comma is put only between
        // items, never before the first.
        boolean any = false;
        // A player level of zero or below is treated as no level requirement and left out.
        if (r.requires().playerLevel() > 0) {
            detail.append(Component.translatable("restriction.djobs.player_level", r.requires().playerLevel()));
            any = true;
        }
        for (Map.Entry<ResourceLocation, Integer> e : r.requires().skills().entrySet()) {
            if (any) detail.append(", ");
            // A required skill or job missing from the live catalog, for example a removed one, is
            // shown by its raw id.
            SkillDefinition s = SkillManager.getAllSkills().get(e.getKey());
            Component n = s != null ? SkillDefinition.displayName(e.getKey(), s) : Component.literal(e.getKey().toString());
            detail.append(Component.translatable("restriction.djobs.with_level", n, e.getValue()));
            any = true;
        }
        for (Map.Entry<ResourceLocation, Integer> e : r.requires().jobs().entrySet()) {
            if (any) detail.append(", ");
            JobDefinition j = JobManager.getAllJobs().get(e.getKey());
            Component n = j != null ? JobDefinition.displayName(e.getKey(), j) : Component.literal(e.getKey().toString());
            detail.append(Component.translatable("restriction.djobs.with_level", n, e.getValue()));
            any = true;
        }
        return detail;
    }

    /**
     * A tag target shows the first member the registry yields for that tag. A plain id shows its
     * item, or ItemStack.EMPTY when it is not registered.
     */
    private static ItemStack restrictionIcon(Restriction r) {
        ActionEntry.Target first = r.targets().get(0);
        if (first.isTag()) {
            Optional<ItemStack> icon;
            if (r.kind() == RestrictionAction.Kind.BLOCK)
                icon = BuiltInRegistries.BLOCK.getTag(TagKey.create(Registries.BLOCK, first.id()))
                        .flatMap(set -> set.stream().findFirst())
                        .map(h -> new ItemStack(h.value().asItem()));
            else
                icon = BuiltInRegistries.ITEM.getTag(TagKey.create(Registries.ITEM, first.id()))
                        .flatMap(set -> set.stream().findFirst())
                        .map(h -> new ItemStack(h.value()));
            // An empty or unknown tag falls back to a name tag icon.
            return icon.orElse(new ItemStack(Items.NAME_TAG));
        }
        return r.kind() == RestrictionAction.Kind.BLOCK
                ? BuiltInRegistries.BLOCK.getOptional(first.id())
                .map(b -> new ItemStack(b.asItem())).orElse(ItemStack.EMPTY)
                : BuiltInRegistries.ITEM.getOptional(first.id())
                .map(ItemStack::new).orElse(ItemStack.EMPTY);
    }

    public static boolean isEnabled(Kind kind, ResourceLocation id) {
        // The id is matched as a full namespace:path string, by exact equality against the list
        // entries.
        return !kind.disabled().contains(id.toString());
    }

    /**
     * Switches one restricted action on/off for a restriction and broadcasts.
     * Stored as a toggle key in {@code restrictionActionToggles} rather than in
     * {@code disabledRestrictions}.
     */
    public static JobService.Outcome setAction(MinecraftServer server, ResourceLocation id,
                                               RestrictionAction action, boolean enabled) {
        // Only loaded restrictions can receive action overrides; removed ones come back as
        // unknown.
        Restriction r = RestrictionManager.getAllLoaded().get(id);
        if (r == null)
            return new JobService.Outcome(false, Component.translatable(
                    "message.djobs.restriction.unknown", id.toString()));

        String token = RestrictionManager.toggleKey(id, action);
        // Working on a copy means the config field changes in one assignment.
        List<String> list = new ArrayList<>(DJobs.CONFIG.restrictionActionToggles);
        // Any earlier override for this action is dropped first, so the key never appears twice.
        list.remove(token);
        // Only record an override when it differs from the restriction's own setting.
        if (enabled != r.has(action)) list.add(token);
        DJobs.CONFIG.restrictionActionToggles = list;

        // Only restriction data is resent here, unlike set(), which also resends jobs and skills,
        // refreshes bonuses and syncs each player.
        DJobs.CONFIG_FILE.save();
        for (ServerPlayer player : server.getPlayerList().getPlayers())
            DJobsNetworking.sendRestrictions(player);

        Component actionName = Component.translatable("restriction.djobs.action." + action.getSerializedName());
        return new JobService.Outcome(true, Component.translatable(
                enabled ? "command.djobs.admin.action_on" : "command.djobs.admin.action_off",
                id.toString(), actionName));
    }

    /**
     * Brings an entry on/off and broadcasts.
     *
     * @return success and a chat message describing the result.
     */
    public static JobService.Outcome set(MinecraftServer server, Kind kind, ResourceLocation id, boolean enabled) {
        // This check runs before the craft delegation, so a craft toggle for an unloaded id gets
        // the restriction-unknown message.
        if (!kind.exists(id))
            return new JobService.Outcome(false, Component.translatable(switch (kind) {
                case JOB -> "command.djobs.error.unknown_job";
                case SKILL -> "message.djobs.skill.unknown";
                case RESTRICTION, RESTRICTION_CRAFT -> "message.djobs.restriction.unknown";
            }, id.toString()));

        // The craft row toggles one restricted action of the restriction, not the
        // whole restriction — delegate to the action toggle.
        if (kind == Kind.RESTRICTION_CRAFT)
            return setAction(server, id, RestrictionAction.CRAFT, enabled);

        List<String> list = new ArrayList<>(kind.disabled());
        // Removing first and then adding only when disabling keeps at most one entry per id, even
        // when the same state is set twice.
        list.remove(id.toString());   // drop any existing entry first
        if (!enabled) list.add(id.toString());
        kind.setDisabled(list);

        // The file is saved before any player is updated.
        DJobs.CONFIG_FILE.save();

        // Push the new state to every online player.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Each online player receives all three catalogs whatever kind changed, then a bonus
            // refresh, then a player sync, in that order.
            DJobsNetworking.sendJobs(player);
            DJobsNetworking.sendSkills(player);
            DJobsNetworking.sendRestrictions(player);
            JobBonuses.refresh(player);
            DJobsNetworking.syncPlayer(player);
        }
        // The message key depends only on the requested state, not on whether that state was
        // already in effect.
        return new JobService.Outcome(true, Component.translatable(
                enabled ? "command.djobs.admin.enabled" : "command.djobs.admin.disabled", id.toString()));
    }
}
