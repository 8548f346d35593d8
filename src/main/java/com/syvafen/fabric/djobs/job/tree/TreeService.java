/*
 * Applies skill-tree changes for a server player. Each entry point looks up the job through
 * JobManager and the player's progress through DJobsAttachments, then checks TreeRules or takes a
 * reset payment. After that it changes the progress, then calls JobBonuses.refresh and
 * DJobsNetworking.syncPlayer in that order, so the recomputed bonuses and the client view both
 * reflect the change. Results come back as a JobService.Outcome with a success flag and a
 * translatable message.
 */
package com.syvafen.fabric.djobs.job.tree;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.config.ResetPayment;
import com.syvafen.fabric.djobs.config.ResetPrice;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.JobManager;
import com.syvafen.fabric.djobs.job.JobService;
import com.syvafen.fabric.djobs.network.DJobsNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Server-side skill-tree mutations: unlocking a node and respeccing. Each validates with
 * {@link TreeRules}, applies the change, refreshes {@link JobBonuses} and syncs the player.
 */
public final class TreeService {
    /**
     * Static-only holder, so it cannot be instantiated.
     */
    private TreeService() {
    }

    /** Unlocks a single node if it is currently available. */
    public static JobService.Outcome unlock(class_3222 player, class_2960 jobId, String nodeId) {
        // A null result means the id names no loaded job, and the failure message echoes the id.
        JobDefinition job = JobManager.get(jobId);
        if (job == null) {
            return fail("command.djobs.error.unknown_job", jobId.toString());
        }
        // Linear search by id. If two nodes shared an id, the first one in tree order would be
        // used.
        Optional<TreeNode> node = job.tree().stream().filter(n -> n.id().equals(nodeId)).findFirst();
        if (node.isEmpty()) {
            return fail("message.djobs.tree.unknown_node", nodeId);
        }

        JobProgress progress = DJobsAttachments.get(player).getJob(jobId);
        // One state check covers an already-unlocked node, an exclusive-group conflict, an
        // inactive job, missing parents, too low a level and too few points. For example, level 3
        // with 2 points per level and 1 bonus point, minus 4 already spent, leaves 3 points, so a
        // node costing 4 is LOCKED.
        if (TreeRules.state(job, progress, node.get(), DJobs.CONFIG.jobPointsPerLevel) != TreeRules.NodeState.AVAILABLE) {
            return fail("message.djobs.tree.cannot_unlock");
        }

        // The unlock is recorded before the refresh and sync, so both include the new node.
        progress.unlock(nodeId);
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
        return new JobService.Outcome(true, class_2561.method_43471("message.djobs.tree.unlocked"));
    }

    /** Resets the whole tree for a job against the configured reset price. */
    public static JobService.Outcome respec(class_3222 player, class_2960 jobId) {
        JobDefinition job = JobManager.get(jobId);
        if (job == null) {
            return fail("command.djobs.error.unknown_job", jobId.toString());
        }

        JobProgress progress = DJobsAttachments.get(player).getJob(jobId);
        // Checked before payment, so nothing is charged for a tree with no unlocked nodes.
        if (!progress.hasUnlockedAny()) {
            return fail("message.djobs.tree.nothing_to_reset");
        }

        // A failed payment's own Outcome is returned unchanged and carries its reason to the
        // caller.
        var payment = ResetPayment.pay(player, ResetPrice.talentsFromConfig());
        if (!payment.success()) {
            return payment;
        }

        reset(player, progress);
        return new JobService.Outcome(true,
                class_2561.method_43469("message.djobs.tree.reset", new Object[]{JobDefinition.displayName(jobId, job)}));
    }

    /** Resets the tree with no price and no level change. */
    public static void forceReset(class_3222 player, class_2960 jobId) {
        // Skips the job lookup, the unlocked-any check and the payment, and runs only the shared
        // reset step.
        reset(player, DJobsAttachments.get(player).getJob(jobId));
    }

    /**
     * Resets the trees of every active job that has unlocked nodes, charging the reset price once per tree.
     */
    public static JobService.Outcome respecAll(class_3222 player) {
        List<JobProgress> trees = new ArrayList<>();
        // A tree counts only if the job is active, its definition still loads and it has unlocked
        // nodes. Each counted tree adds one reset price, so three such trees are charged the price
        // times 3.
        DJobsAttachments.get(player).getJobs().forEach((id, progress) -> {
            if (progress.isActive() && JobManager.get(id) != null && progress.hasUnlockedAny()) {
                trees.add(progress);
            }
        });
        if (trees.isEmpty()) {
            return fail("message.djobs.tree.nothing_to_reset_all");
        }

        // One combined charge is taken. If it fails, no tree is reset.
        var payment = ResetPayment.pay(player, ResetPrice.talentsFromConfig().times(trees.size()));
        if (!payment.success()) {
            return payment;
        }

        // The trees are cleared here rather than through reset(), so bonuses are refreshed and the
        // player is synced once after all trees.
        trees.forEach(JobProgress::resetTree);
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
        return new JobService.Outcome(true,
                class_2561.method_43469("message.djobs.tree.reset_all", new Object[]{trees.size()}));
    }

    /**
     * Shared tail of every reset: clear the tree, recompute bonuses from what remains, then push
     * the result to the client.
     */
    private static void reset(class_3222 player, JobProgress progress) {
        progress.resetTree();
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
    }

    /**
     * The varargs become translation arguments for the message key.
     */
    private static JobService.Outcome fail(String key, Object... args) {
        return new JobService.Outcome(false, class_2561.method_43469(key, args));
    }
}
