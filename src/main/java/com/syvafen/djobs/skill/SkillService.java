/*
 * Changes a player's skill data on the server. raise checks the skill through SkillManager.get and
 * SkillRules, spends the cost and adds one level. reset charges the configured price, then calls
 * forceReset, which refunds the points and clears every skill. Each successful change then runs
 * JobBonuses.refresh followed by DJobsNetworking.syncPlayer.
 */
package com.syvafen.djobs.skill;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.config.ResetPayment;
import com.syvafen.djobs.config.ResetPrice;
import com.syvafen.djobs.data.DJobsAttachments;
import com.syvafen.djobs.data.PlayerData;
import com.syvafen.djobs.job.JobService;
import com.syvafen.djobs.job.tree.JobBonuses;
import com.syvafen.djobs.network.DJobsNetworking;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Mutations on skills — the skill counterpart of {@code JobService}. Server side. */
public final class SkillService {

    private SkillService() {
    }

    public static JobService.Outcome raise(ServerPlayer player, ResourceLocation skillId) {
        // Skills that are toggled off return null here, so they are reported as unknown.
        SkillDefinition skill = SkillManager.get(skillId);
        if (skill == null) {
            return fail("message.djobs.skill.unknown", skillId.toString());
        }
        PlayerData data = DJobsAttachments.get(player);
        SkillRules.Problem problem = SkillRules.check(
                skill, data, DJobs.CONFIG.enableSkills, data.getSkillLevel(skillId));
        // Every SkillRules problem produces the same message, and which rule failed is not passed
        // on.
        if (problem != SkillRules.Problem.NONE) {
            return fail("message.djobs.skill.cannot_raise");
        }
        // SkillRules has already confirmed that the player has at least the cost in points. A cost
        // of 0 makes the raise free.
        data.addSkillPoints(-skill.cost());
        data.setSkillLevel(skillId, data.getSkillLevel(skillId) + 1);
        // Recompute bonuses with the new level.
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
        return new JobService.Outcome(true, Component.empty());
    }

    /**
     * Payment first, then the reset.
     */
    public static JobService.Outcome reset(ServerPlayer player) {
        PlayerData data = DJobsAttachments.get(player);
        // With no skill levels there is nothing to reset, and the player is not charged.
        if (data.getSkills().isEmpty()) {
            return fail("message.djobs.skill.nothing_to_reset");
        }
        // A failed payment's outcome, with its own message, is returned unchanged.
        var payment = ResetPayment.pay(player, ResetPrice.skillsFromConfig());
        if (!payment.success()) {
            return payment;
        }
        forceReset(player);
        return new JobService.Outcome(true, Component.translatable("message.djobs.skill.reset"));
    }

    /** Resets all skills without asking for payment, refunding the spent points. */
    public static void forceReset(ServerPlayer player) {
        PlayerData data = DJobsAttachments.get(player);
        // Refund at each skill's current cost; unknown skills count one point per level.
        int refund = 0;
        // Refunds use each skill's cost at the time of the reset, not the price paid. For example,
        // level 3 at cost 2 refunds 6, while a skill that is unknown or toggled off at level 4
        // refunds 4.
        for (Map.Entry<ResourceLocation, Integer> entry : data.getSkills().entrySet()) {
            SkillDefinition skill = SkillManager.get(entry.getKey());
            refund += entry.getValue() * (skill != null ? skill.cost() : 1);
        }
        // The map is cleared only after the refund has been added up from it.
        data.getSkills().clear();
        data.addSkillPoints(refund);
        // Drop the bonuses right away.
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
    }

    private static JobService.Outcome fail(String key, Object... args) {
        return new JobService.Outcome(false, Component.translatable(key, args));
    }
}
