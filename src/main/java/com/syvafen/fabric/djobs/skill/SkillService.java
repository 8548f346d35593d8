package com.syvafen.fabric.djobs.skill;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.config.ResetPayment;
import com.syvafen.fabric.djobs.config.ResetPrice;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.job.JobService;
import com.syvafen.fabric.djobs.job.tree.JobBonuses;
import com.syvafen.fabric.djobs.network.DJobsNetworking;

import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * State changes around skills as a service layer (see {@link JobService}): {@link #raise} and
 * {@link #reset} return a {@link JobService.Outcome} telling whether anything happened, already
 * wrapped into translatable chat text; {@link #forceReset} skips the payment.
 */
public final class SkillService {
    private SkillService() {}

    /** Spending one level's cost on the skill, if the rules allow it. */
    public static JobService.Outcome raise(class_3222 player, class_2960 skillId) {
        SkillDefinition skill = SkillManager.get(skillId);
        if (skill == null) {
            return fail("message.djobs.skill.unknown", skillId.toString());
        }
        PlayerData data = DJobsAttachments.get(player);
        SkillRules.Problem problem = SkillRules.check(skill, data, DJobs.CONFIG.enableSkills,
                data.getSkillLevel(skillId));
        if (problem != SkillRules.Problem.NONE) {
            return fail("message.djobs.skill.cannot_raise");
        }

        data.addSkillPoints(-skill.cost());
        data.setSkillLevel(skillId, data.getSkillLevel(skillId) + 1);
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
        return new JobService.Outcome(true, class_2561.method_43473());
    }

    /**
     * Resetting all skills for the configured payment, refunding all invested skill points.
     */
    public static JobService.Outcome reset(class_3222 player) {
        PlayerData data = DJobsAttachments.get(player);
        if (data.getSkills().isEmpty()) {
            return fail("message.djobs.skill.nothing_to_reset");
        }
        JobService.Outcome payment = ResetPayment.pay(player, ResetPrice.skillsFromConfig());
        if (!payment.success()) {
            return payment;
        }
        forceReset(player);
        return new JobService.Outcome(true, class_2561.method_43471("message.djobs.skill.reset"));
    }

    /**
     * Reset all skills without payment.
     *
     * <p>Refunds {@code level * cost} per skill: each raised level cost that skill's
     * {@link SkillDefinition#cost()} points. Skills that can't be looked up refund one point
     * per level.
     */
    public static void forceReset(class_3222 player) {
        PlayerData data = DJobsAttachments.get(player);
        int refund = 0;
        for (Map.Entry<class_2960, Integer> entry : data.getSkills().entrySet()) {
            SkillDefinition skill = SkillManager.get(entry.getKey());
            refund += entry.getValue() * (skill != null ? skill.cost() : 1);
        }
        data.getSkills().clear();
        data.addSkillPoints(refund);
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
    }

    private static JobService.Outcome fail(String key, Object... args) {
        return new JobService.Outcome(false, class_2561.method_43469(key, args));
    }
}
