package com.syvafen.fabric.djobs.job.tree;

import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.job.JobDefinition;

import java.util.Optional;

/**
 * Pure (side-effect-free) rules for skill-tree progression — point economy, prerequisites,
 * exclusive groups and the resulting lock state.
 */
public final class TreeRules {
    private TreeRules() {
    }

    public enum NodeState {
        /** Already unlocked by the player. */
        UNLOCKED,
        /** Can be unlocked right now (parents met, points available, no exclusive conflict). */
        AVAILABLE,
        /** Blocked by an inactive job, a prerequisite, a level requirement, or not enough points. */
        LOCKED,
        /** Another node in the same exclusive group is already taken. */
        EXCLUDED
    }

    /** Skill points the player has left to spend on this job's tree. */
    public static int availablePoints(JobDefinition job, JobProgress progress, int pointsPerLevel) {
        int spent = job.tree().stream()
                .filter(node -> progress.isUnlocked(node.id()))
                .mapToInt(TreeNode::cost)
                .sum();
        return progress.getLevel() * pointsPerLevel + progress.getBonusPoints() - spent;
    }

    public static NodeState state(JobDefinition job, JobProgress progress, TreeNode node, int pointsPerLevel) {
        if (progress.isUnlocked(node.id())) {
            return NodeState.UNLOCKED;
        }
        if (takenInGroup(job, progress, node).isPresent()) {
            return NodeState.EXCLUDED;
        }
        boolean ready = progress.isActive()
                && parentsMet(progress, node)
                && progress.getLevel() >= node.level()
                && availablePoints(job, progress, pointsPerLevel) >= node.cost();
        return ready ? NodeState.AVAILABLE : NodeState.LOCKED;
    }

    /** True if the node has no parents, or at least one parent is unlocked. */
    public static boolean parentsMet(JobProgress progress, TreeNode node) {
        return node.parents().isEmpty() || node.parents().stream().anyMatch(progress::isUnlocked);
    }

    /** The node, if any, that already blocks {@code node} via a shared exclusive group. */
    public static Optional<TreeNode> takenInGroup(JobDefinition job, JobProgress progress, TreeNode node) {
        return node.exclusiveGroup().isEmpty()
                ? Optional.empty()
                : job.tree().stream()
                        .filter(other -> !other.id().equals(node.id()))
                        .filter(other -> other.exclusiveGroup().equals(node.exclusiveGroup()))
                        .filter(other -> progress.isUnlocked(other.id()))
                        .findFirst();
    }
}
