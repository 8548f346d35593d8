/*
 * Builds level-up chat messages and sends them. The levelling player gets a coloured line with a
 * clickable button that runs a "/djobs menu" command. When the matching announce option is on,
 * every other online player also gets a grey broadcast. playerLevelUp and jobLevelUp assemble the
 * text, clickToOpen adds the button and hover hint, and announce does the broadcast. For job
 * levels, the player's stored job progress decides whether the button points at the talents page
 * or the job page.
 */
package com.syvafen.djobs.data;

import com.syvafen.djobs.Chat;
import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.job.tree.TreeRules;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class LevelUpMessages {

    private LevelUpMessages() {}

    /** Adds a button to the message and makes it open the matching menu page when clicked, with a hover hint. */
    private static MutableComponent clickToOpen(
            MutableComponent message, String command,
            Component what, String buttonKey) {
        // Appends to the caller's message in place, with two spaces separating the button from the
        // text before it.
        message.append(Component.literal("  "))
                .append(Chat.linkButton(Component.translatable(buttonKey)));
        // The hover has two lines: the page name in yellow, then a grey hint naming the open-menu
        // key. The key is a keybind component, so it shows each player's own binding.
        var hover = Component
                .translatable("message.djobs.click_to_open", what)
                .withStyle(ChatFormatting.YELLOW)
                .append("\n")
                .append(Component.translatable("message.djobs.open_menu_hint",
                        Component.keybind("key.djobs.open_menu")
                                .withStyle(ChatFormatting.YELLOW))
                        .withStyle(ChatFormatting.GRAY));
        return Chat.clickable(message, command, hover);
    }

    /** Tells the player about a player-level gain (and how many skill points they earned). */
    public static void playerLevelUp(ServerPlayer player, int newLevel, int pointsGained) {
        // The new level is bold white inside aqua text, after an arrow marker.
        var message = Chat.prefix()
                .append(Component.literal("⬆ ").withStyle(ChatFormatting.AQUA))
                .append(Component.translatable("message.djobs.player_level_up",
                        Component.literal(String.valueOf(newLevel))
                                .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD))
                        .withStyle(ChatFormatting.AQUA));
        // The points note is left out when pointsGained is zero or less, so a level-up that grants
        // no skill points shows only the level line.
        if (pointsGained > 0) {
            message.append(Component.literal("   "))
                    .append(Component.translatable("message.djobs.skill_points_gained",
                            pointsGained).withStyle(ChatFormatting.GREEN));
        }
        // The player-level button always runs "/djobs menu skills".
        player.sendSystemMessage(clickToOpen(message, "/djobs menu skills",
                Component.translatable("message.djobs.page.skills"), "message.djobs.button.skills"));

        // The levelling player has already been messaged above; announce only reaches the other
        // players.
        if (DJobs.CONFIG.announcePlayerLevelUps) {
            announce(player, Component
                    .translatable("message.djobs.announce.player_level_up", name(player),
                            Component.literal(String.valueOf(newLevel))
                                    .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)));
        }
    }

    /** Tells the player about a job-level gain (and any talent points or available talents). */
    public static void jobLevelUp(ServerPlayer player, ResourceLocation jobId,
                                  JobDefinition job, int newLevel, int levelsGained) {
        // A copy of the display name is styled, bold and in the job's colour. This one component
        // is reused in the message, the hover text and the announcement.
        var jobName = JobDefinition.displayName(jobId, job).copy().withColor(job.color())
                .withStyle(ChatFormatting.BOLD);
        var message = Chat.prefix()
                .append(Component.literal("⬆ ").withColor(job.color()))
                .append(Component.translatable("message.djobs.job_level_up", jobName,
                        Component.literal(String.valueOf(newLevel))
                                .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD))
                        .withStyle(ChatFormatting.GOLD));

        // Points scale with the levels gained, so gaining 3 levels at 2 points per level shows 6.
        // The note appears only if the result is positive, the job has a talent tree and job
        // bonuses are enabled.
        int talentPoints = levelsGained * DJobs.CONFIG.jobPointsPerLevel;
        if (talentPoints > 0 && !job.tree().isEmpty() && DJobs.CONFIG.enableJobBonuses) {
            message.append(Component.literal("   "))
                    .append(Component.translatable("message.djobs.talent_points_gained",
                            talentPoints).withStyle(ChatFormatting.YELLOW));
        }

        // Point at the talents page when any tree node can be unlocked now.
        var progress = DJobsAttachments.get(player).getJobs().get(jobId);
        // True when at least one tree node is AVAILABLE under TreeRules for the player's current
        // progress. If the player has no progress entry for this job, the short-circuit makes the
        // flag false before any node is checked.
        boolean talentAvailable = !job.tree().isEmpty() && DJobs.CONFIG.enableJobBonuses && progress != null
                && job.tree().stream().anyMatch(node ->
                        TreeRules.state(job, progress, node, DJobs.CONFIG.jobPointsPerLevel)
                                == TreeRules.NodeState.AVAILABLE);
        if (talentAvailable) {
            message.append(Component.literal("   "))
                    .append(Component.translatable("message.djobs.talent_available")
                            .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        }

        // One flag picks everything on the button: the command (either "/djobs menu talents
        // <jobId>" or "/djobs menu job <jobId>"), the page name in the hover, and the button
        // label.
        player.sendSystemMessage(clickToOpen(message,
                "/djobs menu " + (talentAvailable ? "talents " : "job ") + jobId,
                Component.translatable(
                        talentAvailable ? "message.djobs.page.talents" : "message.djobs.page.job", jobName),
                talentAvailable ? "message.djobs.button.talents" : "message.djobs.button.job"));

        // Job announcements have their own switch, separate from player-level announcements.
        if (DJobs.CONFIG.announceJobLevelUps) {
            announce(player, Component
                    .translatable("message.djobs.announce.job_level_up", name(player), jobName,
                            Component.literal(String.valueOf(newLevel))
                                    .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD)));
        }
    }

    /**
     * Colours a copy of the display name white so the name stands out inside the grey announcement
     * text.
     */
    private static Component name(ServerPlayer player) {
        return player.getDisplayName().copy().withStyle(ChatFormatting.WHITE);
    }

    /** Tells every other online player. */
    private static void announce(ServerPlayer source, Component text) {
        // The message is built once, and the same component goes to every recipient.
        var message = Chat.prefix()
                .append(Component.literal("✦ ").withStyle(ChatFormatting.YELLOW))
                .append(text.copy().withStyle(ChatFormatting.GRAY));
        // The source player is skipped by identity, so they do not get the announcement in
        // addition to their personal message.
        for (ServerPlayer other : source.server.getPlayerList().getPlayers()) {
            if (other != source) {
                other.sendSystemMessage(message);
            }
        }
    }
}
