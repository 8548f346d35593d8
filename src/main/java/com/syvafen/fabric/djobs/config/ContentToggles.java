package com.syvafen.fabric.djobs.config;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.job.ActionEntry;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.JobManager;
import com.syvafen.fabric.djobs.job.JobService;
import com.syvafen.fabric.djobs.job.tree.JobBonuses;
import com.syvafen.fabric.djobs.network.DJobsNetworking;
import com.syvafen.fabric.djobs.restriction.Restriction;
import com.syvafen.fabric.djobs.restriction.RestrictionAction;
import com.syvafen.fabric.djobs.restriction.RestrictionManager;
import com.syvafen.fabric.djobs.skill.SkillDefinition;
import com.syvafen.fabric.djobs.skill.SkillManager;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8824;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * Live toggles for content: an op enables or disables a job, a skill, or a restriction through the
 * admin menu, and the toggle persists in the server config. The "restriction_craft" {@link Kind}
 * toggles only a restriction's craft action. A server content change, so it applies to every player
 * and re-syncs every client.
 */
public final class ContentToggles {

    private ContentToggles() {}

    /** Which kind of content a toggle targets. */
    public enum Kind {
        JOB,
        SKILL,
        RESTRICTION,
        /** The craft toggle of a restriction, stored as an action override. */
        RESTRICTION_CRAFT;

        public static final class_9139<ByteBuf, Kind> STREAM_CODEC =
                class_9135.field_48550.method_56432(i -> Kind.values()[i], Kind::ordinal);

        /** The persisted id list this kind reads and writes in the config. */
        private List<String> disabled() {
            return switch (this) {
                case JOB -> DJobs.CONFIG.disabledJobs;
                case SKILL -> DJobs.CONFIG.disabledSkills;
                case RESTRICTION -> DJobs.CONFIG.disabledRestrictions;
                case RESTRICTION_CRAFT -> DJobs.CONFIG.restrictionActionToggles;
            };
        }

        private void setDisabled(List<String> ids) {
            switch (this) {
                case JOB -> DJobs.CONFIG.disabledJobs = ids;
                case SKILL -> DJobs.CONFIG.disabledSkills = ids;
                case RESTRICTION -> DJobs.CONFIG.disabledRestrictions = ids;
                case RESTRICTION_CRAFT -> DJobs.CONFIG.restrictionActionToggles = ids;
            }
        }

        /** True when a content of this kind with this id is currently loaded. The craft toggle validates
         *  against restrictions: it names the same id, not a separate content set. */
        private boolean exists(class_2960 id) {
            return switch (this) {
                case JOB -> JobManager.getAllJobs().containsKey(id);
                case SKILL -> SkillManager.getAllSkills().containsKey(id);
                case RESTRICTION, RESTRICTION_CRAFT -> RestrictionManager.getAllLoaded().containsKey(id);
            };
        }
    }

    /**
     * One row of the live-toggles manager as the client sees it: the content's kind, id and localized
     * name, a localized detail line, a display icon, and whether it is currently enabled. Jobs and skills
     * carry an empty {@code group}; restrictions carry the action they file under. {@code removed} marks
     * removed content that is still listed, and {@code craft} marks a restriction that has a craft action.
     */
    public record Entry(Kind kind, class_2960 id, class_2561 name, class_2561 detail, class_1799 icon, boolean enabled,
                         String group, boolean removed, boolean craft) {

        public static final class_9139<class_9129, Entry> STREAM_CODEC =
                class_9139.method_56437((buf, entry) -> {
                    Kind.STREAM_CODEC.encode(buf, entry.kind);
                    class_2960.field_48267.encode(buf, entry.id);
                    class_8824.field_48540.encode(buf, entry.name);
                    class_8824.field_48540.encode(buf, entry.detail);
                    class_1799.field_49268.encode(buf, entry.icon);
                    buf.method_52964(entry.enabled);
                    buf.method_10814(entry.group);
                    buf.method_52964(entry.removed);
                    buf.method_52964(entry.craft);
                }, buf -> new Entry(
                        Kind.STREAM_CODEC.decode(buf),
                        class_2960.field_48267.decode(buf),
                        class_8824.field_48540.decode(buf),
                        class_8824.field_48540.decode(buf),
                        class_1799.field_49268.decode(buf),
                        buf.readBoolean(),
                        buf.method_19772(),
                        buf.readBoolean(),
                        buf.readBoolean()));
    }

    /** Every job, skill, and restriction for the manager, jobs first, then skills, then restrictions,
     *  each followed by its removed ones. */
    public static List<Entry> entries() {
        List<Entry> out = new ArrayList<>();
        JobManager.getAllJobs().forEach((id, job) -> out.add(new Entry(
                Kind.JOB, id, JobDefinition.displayName(id, job), class_2561.method_43473(), new class_1799(job.icon()),
                isEnabled(Kind.JOB, id), "", false, false)));
        // Removed jobs and skills are still listed, shown disabled.
        JobManager.getRemoved().forEach((id, job) -> out.add(new Entry(
                Kind.JOB, id, JobDefinition.displayName(id, job), class_2561.method_43473(), new class_1799(job.icon()),
                false, "", true, false)));
        SkillManager.getAllSkills().forEach((id, skill) -> out.add(new Entry(
                Kind.SKILL, id, SkillDefinition.displayName(id, skill), class_2561.method_43473(), new class_1799(skill.icon()),
                isEnabled(Kind.SKILL, id), "", false, false)));
        SkillManager.getRemoved().forEach((id, skill) -> out.add(new Entry(
                Kind.SKILL, id, SkillDefinition.displayName(id, skill), class_2561.method_43473(), new class_1799(skill.icon()),
                false, "", true, false)));
        // Show each restriction with the admin's action overrides merged in, falling back to the loaded one.
        RestrictionManager.getAllLoaded().forEach((id, restriction) -> {
            Restriction shown = RestrictionManager.withAdminActions(id, restriction).orElse(restriction);
            out.add(new Entry(Kind.RESTRICTION, id, restrictionName(shown),
                    restrictionDetail(shown), restrictionIcon(shown),
                    isEnabled(Kind.RESTRICTION, id), restrictionGroup(shown), false,
                    RestrictionManager.hasAction(id, restriction, RestrictionAction.CRAFT)));
        });
        RestrictionManager.getRemoved().forEach((id, restriction) -> out.add(new Entry(Kind.RESTRICTION, id,
                restrictionName(restriction), restrictionDetail(restriction), restrictionIcon(restriction),
                false, restrictionGroup(restriction), true, false)));
        return out;
    }

    /** The sub-group a restriction row files under: {@code attack_with} when the rule has it, otherwise
     *  its first action's name. */
    private static String restrictionGroup(Restriction r) {
        RestrictionAction first = r.has(RestrictionAction.ATTACK_WITH)
                ? RestrictionAction.ATTACK_WITH : r.actions().get(0);
        return first.method_15434();
    }

    /** A restriction's display name: the first target's, plus {@code " +N"} when it guards several. */
    private static class_2561 restrictionName(Restriction restriction) {
        ActionEntry.Target first = restriction.targets().get(0);
        class_5250 name = targetName(restriction.kind(), first).method_27661();
        if (restriction.targets().size() > 1) {
            name.method_10852(class_2561.method_43470(" +" + (restriction.targets().size() - 1))
                    .method_27692(class_124.field_1080));
        }
        return name;
    }

    private static class_2561 targetName(RestrictionAction.Kind kind, ActionEntry.Target target) {
        if (target.isTag()) {
            String registry = kind == RestrictionAction.Kind.BLOCK ? "block" : "item";
            return class_2561.method_48321("tag." + registry + "." + target.id().method_12836()
                            + "." + target.id().method_12832().replace('/', '.'),
                    "#" + target.id());
        }
        return kind == RestrictionAction.Kind.BLOCK
                ? class_7923.field_41175.method_17966(target.id()).map(b -> b.method_9518())
                        .orElse(class_2561.method_43470(target.id().toString()))
                : class_7923.field_41178.method_17966(target.id()).map(i -> i.method_7848())
                        .orElse(class_2561.method_43470(target.id().toString()));
    }

    /** The row's detail line: the actions it gates, then its player, skill and job level requirements. */
    private static class_2561 restrictionDetail(Restriction r) {
        class_5250 line = class_2561.method_43473();
        for (int i = 0; i < r.actions().size(); i++) {
            if (i > 0) line.method_27693(" / ");
            line.method_10852(class_2561.method_43471("restriction.djobs.action." + r.actions().get(i).method_15434()));
        }
        line.method_27693(" \u00b7 ");
        boolean first = true;
        if (r.requires().playerLevel() > 0) {
            line.method_10852(class_2561.method_43469("restriction.djobs.player_level", r.requires().playerLevel()));
            first = false;
        }
        for (var entry : r.requires().skills().entrySet()) {
            if (!first) line.method_27693(", ");
            SkillDefinition skill = SkillManager.getAllSkills().get(entry.getKey());
            class_2561 name = skill != null ? SkillDefinition.displayName(entry.getKey(), skill)
                    : class_2561.method_43470(entry.getKey().toString());
            line.method_10852(class_2561.method_43469("restriction.djobs.with_level", name, entry.getValue()));
            first = false;
        }
        for (var entry : r.requires().jobs().entrySet()) {
            if (!first) line.method_27693(", ");
            JobDefinition job = JobManager.getAllJobs().get(entry.getKey());
            class_2561 name = job != null ? JobDefinition.displayName(entry.getKey(), job)
                    : class_2561.method_43470(entry.getKey().toString());
            line.method_10852(class_2561.method_43469("restriction.djobs.with_level", name, entry.getValue()));
            first = false;
        }
        return line;
    }

    /** A representative icon: the first target's item, or its tag's first member, with a fallback item
     *  for an empty tag and an empty stack for an unknown id. */
    private static class_1799 restrictionIcon(Restriction restriction) {
        ActionEntry.Target first = restriction.targets().get(0);
        if (first.isTag()) {
            // A block tag shows its first block's item; any other tag its first item.
            Optional<class_1799> tagged = restriction.kind() == RestrictionAction.Kind.BLOCK
                    ? class_7923.field_41175.method_40266(class_6862.method_40092(class_7924.field_41254, first.id()))
                            .flatMap(holders -> holders.method_40239().findFirst())
                            .map(h -> new class_1799(h.comp_349().method_8389()))
                    : class_7923.field_41178.method_40266(class_6862.method_40092(class_7924.field_41197, first.id()))
                            .flatMap(holders -> holders.method_40239().findFirst())
                            .map(h -> new class_1799(h.comp_349()));
            return tagged.orElse(new class_1799(class_1802.field_8448));
        }
        return restriction.kind() == RestrictionAction.Kind.BLOCK
                ? class_7923.field_41175.method_17966(first.id()).map(b -> new class_1799(b.method_8389()))
                        .orElse(class_1799.field_8037)
                : class_7923.field_41178.method_17966(first.id()).map(class_1799::new).orElse(class_1799.field_8037);
    }

    /** Whether a content entry is currently enabled (the default, absent from the disabled list). */
    public static boolean isEnabled(Kind kind, class_2960 id) {
        return !kind.disabled().contains(id.toString());
    }

    /**
     * Enables or disables one action of a restriction. The choice is stored as an override key in
     * {@code restrictionActionToggles} only while it differs from the restriction's own actions, then
     * restrictions are resent to every online player.
     */
    public static JobService.Outcome setAction(MinecraftServer server, class_2960 id, RestrictionAction action,
            boolean enabled) {
        Restriction restriction = RestrictionManager.getAllLoaded().get(id);
        if (restriction == null) {
            return new JobService.Outcome(false,
                    class_2561.method_43469("message.djobs.restriction.unknown", id.toString()));
        }
        String key = RestrictionManager.toggleKey(id, action);
        // Keep an override only while it changes what the restriction itself declares.
        List<String> next = new ArrayList<>(DJobs.CONFIG.restrictionActionToggles);
        next.remove(key);
        if (enabled != restriction.has(action)) {
            next.add(key);
        }
        DJobs.CONFIG.restrictionActionToggles = next;
        DJobs.CONFIG_FILE.save();
        for (class_3222 player : server.method_3760().method_14571()) {
            DJobsNetworking.sendRestrictions(player);
        }
        class_2561 actionName = class_2561.method_43471("restriction.djobs.action." + action.method_15434());
        return new JobService.Outcome(true, class_2561.method_43469(
                enabled ? "command.djobs.admin.action_on" : "command.djobs.admin.action_off", id.toString(), actionName));
    }

    /**
     * Enables or disables one piece of content, persists it to the config, and refreshes and re-syncs
     * every online player. Returns a translatable reason on failure (an unknown content).
     */
    public static JobService.Outcome set(MinecraftServer server, Kind kind, class_2960 id, boolean enabled) {
        if (!kind.exists(id)) {
            String key = switch (kind) {
                case JOB -> "command.djobs.error.unknown_job";
                case SKILL -> "message.djobs.skill.unknown";
                case RESTRICTION, RESTRICTION_CRAFT -> "message.djobs.restriction.unknown";
            };
            return new JobService.Outcome(false, class_2561.method_43469(key, id.toString()));
        }

        // The craft toggle goes through the action override instead of a disabled list.
        if (kind == Kind.RESTRICTION_CRAFT) {
            return setAction(server, id, RestrictionAction.CRAFT, enabled);
        }

        List<String> next = new ArrayList<>(kind.disabled());
        next.remove(id.toString());
        if (!enabled) {
            next.add(id.toString());
        }
        kind.setDisabled(next);
        DJobs.CONFIG_FILE.save();

        // Push the new state to every online player.
        for (class_3222 player : server.method_3760().method_14571()) {
            DJobsNetworking.sendJobs(player);
            DJobsNetworking.sendSkills(player);
            DJobsNetworking.sendRestrictions(player);
            JobBonuses.refresh(player);
            DJobsNetworking.syncPlayer(player);
        }

        return new JobService.Outcome(true, class_2561.method_43469(
                enabled ? "command.djobs.admin.enabled" : "command.djobs.admin.disabled", id.toString()));
    }
}
