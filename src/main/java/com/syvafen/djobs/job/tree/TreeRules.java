package com.syvafen.djobs.job.tree;

import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.job.JobDefinition;

import java.util.Optional;

/**
 * Stateless rules of the talent tree: point budget and node availability, shared by every
 * caller so the gating logic has one definition.
 */
public final class TreeRules {

    private TreeRules() {
    }

    public enum NodeState {
        /** Already unlocked. */
        UNLOCKED,
        /** Can be unlocked now (job active, parents met, level reached, points available, no exclusive taken). */
        AVAILABLE,
        /** Not reachable yet: the job is inactive, a parent is missing, the level is too low, or points are short. */
        LOCKED,
        /** A competing node in the same exclusive group has already been unlocked. */
        EXCLUDED
    }

    /** Points the player can still spend on this job (gained + bonus - spent). */
    public static int availablePoints(JobDefinition job, JobProgress job_progress, int pointsPerLevel) {
        int spent = job.tree().stream()
                .filter(node -> job_progress.isUnlocked(node.id()))
                .mapToInt(TreeNode::cost)
                .sum();
        int gained = job_progress.getLevel() * pointsPerLevel + job_progress.getBonusPoints();
        return gained - spent;
    }

    public static NodeState state(JobDefinition job, JobProgress job_progress, TreeNode node, int pointsPerLevel) {
        if (job_progress.isUnlocked(node.id())) return NodeState.UNLOCKED;
        if (takenInGroup(job, job_progress, node).isPresent()) return NodeState.EXCLUDED;

        boolean ready = job_progress.isActive()
                && parentsMet(job_progress, node)
                && job_progress.getLevel() >= node.level()
                && availablePoints(job, job_progress, pointsPerLevel) >= node.cost();
        return ready ? NodeState.AVAILABLE : NodeState.LOCKED;
    }

    /** A node with no parents is a root; otherwise at least one parent must be unlocked. */
    public static boolean parentsMet(JobProgress job_progress, TreeNode node) {
        return node.parents().isEmpty() || node.parents().stream().anyMatch(job_progress::isUnlocked);
    }

    /**
     * The already-unlocked node of the same exclusive group, if any. Once one node of a group
     * is taken, the others stay locked until the tree is reset.
     */
    public static Optional<TreeNode> takenInGroup(JobDefinition job, JobProgress job_progress, TreeNode node) {
        if (node.exclusiveGroup().isEmpty()) return Optional.empty();
        return job.tree().stream()
                .filter(other -> !other.id().equals(node.id()))
                .filter(other -> other.exclusiveGroup().equals(node.exclusiveGroup()))
                .filter(other -> job_progress.isUnlocked(other.id()))
                .findFirst();
    }
}
