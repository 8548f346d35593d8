/*
 * Applies player requests that change talent trees on the server: unlocking a node, a paid reset
 * of one tree, an unpaid reset, and a paid reset of every eligible tree. The public methods report
 * failure as a JobService.Outcome with a translatable message instead of throwing. Every path that
 * changes JobProgress then calls JobBonuses.refresh and DJobsNetworking.syncPlayer in that order,
 * so the applied bonuses and the client view follow the new unlock set.
 */
package com.syvafen.djobs.job.tree;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.config.ResetPayment;
import com.syvafen.djobs.config.ResetPrice;
import com.syvafen.djobs.data.DJobsAttachments;
import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.job.JobManager;
import com.syvafen.djobs.job.JobService;
import com.syvafen.djobs.network.DJobsNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Unlocking nodes (only when TreeRules reports AVAILABLE) and resetting trees.
 */
public final class TreeService {

    private TreeService() {
    }

    /**
     * Refusals for an UNLOCKED, LOCKED or EXCLUDED node all yield the same cannot_unlock message.
     * No points are deducted here: TreeRules.availablePoints derives spending from the unlocked
     * set, so recording the node is the spend.
     */
    public static JobService.Outcome unlock(ServerPlayer player, ResourceLocation job_id, String node_id) {
        JobDefinition job = JobManager.get(job_id);
        if (job == null) return fail("command.djobs.error.unknown_job", job_id.toString());

        Optional<TreeNode> node = job.tree().stream().filter(n -> n.id().equals(node_id)).findFirst();
        if (node.isEmpty()) return fail("message.djobs.tree.unknown_node", node_id);

        JobProgress job_progress = DJobsAttachments.get(player).getJob(job_id);
        if (TreeRules.state(job, job_progress, node.get(), DJobs.CONFIG.jobPointsPerLevel) != TreeRules.NodeState.AVAILABLE) {
            return fail("message.djobs.tree.cannot_unlock");
        }

        job_progress.unlock(node_id);
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
        return new JobService.Outcome(true, Component.translatable("message.djobs.tree.unlocked"));
    }

    public static JobService.Outcome respec(ServerPlayer player, ResourceLocation job_id) {
        JobDefinition job = JobManager.get(job_id);
        if (job == null) return fail("command.djobs.error.unknown_job", job_id.toString());

        JobProgress job_progress = DJobsAttachments.get(player).getJob(job_id);
        // Checked before payment so a player is never charged for an empty tree; unlike respecAll,
        // an inactive job can still be reset here.
        if (!job_progress.hasUnlockedAny()) return fail("message.djobs.tree.nothing_to_reset");

        // pay before resetting
        JobService.Outcome payment = ResetPayment.pay(player, ResetPrice.talentsFromConfig());
        // A failed payment is returned unchanged and the tree stays untouched.
        if (!payment.success()) return payment;

        reset(player, job_progress);
        return new JobService.Outcome(true,
                Component.translatable("message.djobs.tree.reset", JobDefinition.displayName(job_id, job)));
    }

    /** Clears a tree without payment, then refreshes bonuses and re-syncs the player. */
    public static void forceReset(ServerPlayer player, ResourceLocation job_id) {
        // Performs no job lookup or emptiness check, so it refreshes and syncs even when nothing
        // was unlocked.
        reset(player, DJobsAttachments.get(player).getJob(job_id));
    }

    public static JobService.Outcome respecAll(ServerPlayer player) {
        // reset every active, known job whose tree has unlocked nodes
        List<JobProgress> job_progresses = new ArrayList<>();
        DJobsAttachments.get(player).getJobs().forEach((id, job_progress) -> {
            if (job_progress.isActive() && JobManager.get(id) != null && job_progress.hasUnlockedAny()) {
                job_progresses.add(job_progress);
            }
        });
        // Jobs that are inactive or missing from JobManager keep their nodes; with three eligible
        // trees the configured talent price is charged once via times(3).
        if (job_progresses.isEmpty()) return fail("message.djobs.tree.nothing_to_reset_all");

        // pay the price once per tree before resetting any of them
        JobService.Outcome payment = ResetPayment.pay(player, ResetPrice.talentsFromConfig().times(job_progresses.size()));
        if (!payment.success()) return payment;

        // All trees are cleared before a single refresh and sync, rather than one per tree as
        // reset would do.
        job_progresses.forEach(JobProgress::resetTree);
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
        return new JobService.Outcome(true,
                Component.translatable("message.djobs.tree.reset_all", job_progresses.size()));
    }

    private static void reset(ServerPlayer player, JobProgress job_progress) {
        job_progress.resetTree();
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
    }

    private static JobService.Outcome fail(String key, Object... args) {
        return new JobService.Outcome(false, Component.translatable(key, args));
    }
}
