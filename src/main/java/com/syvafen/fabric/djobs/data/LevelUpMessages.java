/*
 * Builds the chat messages sent when a player or one of their jobs gains a level, and can
 * broadcast a short announcement to everyone else. Each message starts from Chat.prefix and gets a
 * translated line plus optional extras such as points gained. It then passes through clickToOpen,
 * which appends a button and makes the whole message clickable with a hover hint. Job messages
 * read the player's stored job progress to decide between linking the talent page and the plain
 * job page. Player and job announcements are gated by separate config flags.
 */
package com.syvafen.fabric.djobs.data;

import com.syvafen.fabric.djobs.Chat;
import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.tree.TreeRules;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

/**
 * Level-up broadcasts and the level-up chat messages with their "open menu" links.
 */
public final class LevelUpMessages {
    private LevelUpMessages() {
    }

    /**
     * Mutates message in place: it appends two spaces and a link button labelled by buttonKey. It
     * then hands the message to Chat.clickable with the command and a two-line hover, a "click to
     * open" line naming what and a hint naming the open-menu keybinding.
     */
    private static class_5250 clickToOpen(final class_5250 message,
                                          final String command,
                                          final class_2561 what,
                                          final String buttonKey) {
        message.method_10852(class_2561.method_43470("  "))
                .method_10852(Chat.linkButton(class_2561.method_43471(buttonKey)));

        final class_2561 hover = class_2561.method_43469("message.djobs.click_to_open", what)
                .method_27692(class_124.field_1054)
                .method_27693("\n")
                .method_10852(class_2561.method_43469(
                        "message.djobs.open_menu_hint",
                        class_2561.method_43472("key.djobs.open_menu").method_27692(class_124.field_1054)
                ).method_27692(class_124.field_1080));

        return Chat.clickable(message, command, hover);
    }

    /**
     * pointsGained shows only when positive; newLevel is printed as a plain number string.
     */
    public static void playerLevelUp(final class_3222 player, final int newLevel, final int pointsGained) {
        final class_5250 message = Chat.prefix()
                .method_10852(class_2561.method_43470("⬆ ").method_27692(class_124.field_1075))
                .method_10852(class_2561.method_43469(
                        "message.djobs.player_level_up",
                        class_2561.method_43470(String.valueOf(newLevel))
                                .method_27695(class_124.field_1068, class_124.field_1067)
                ).method_27692(class_124.field_1075));

        if (pointsGained > 0) {
            message.method_10852(class_2561.method_43470("   "))
                    .method_10852(class_2561.method_43469("message.djobs.skill_points_gained", pointsGained)
                            .method_27692(class_124.field_1060));
        }

        // The player's own message always links the skills menu, whether or not points were
        // gained.
        player.method_43496(clickToOpen(
                message, "/djobs menu skills", class_2561.method_43471("message.djobs.page.skills"),
                "message.djobs.button.skills"
        ));

        // The announcement names the player and the level only; it carries no link and no points.
        if (DJobs.CONFIG.announcePlayerLevelUps) {
            announce(player, class_2561.method_43469(
                    "message.djobs.announce.player_level_up",
                    name(player),
                    class_2561.method_43470(String.valueOf(newLevel))
                            .method_27695(class_124.field_1075, class_124.field_1067)
            ));
        }
    }

    public static void jobLevelUp(final class_3222 player,
                                  final class_2960 jobId,
                                  final JobDefinition job,
                                  final int newLevel,
                                  final int levelsGained) {
        // Built once and reused in the private message, its hover text and the announcement.
        final class_2561 jobName = JobDefinition.displayName(jobId, job)
                .method_27661()
                .method_54663(job.color())
                .method_27692(class_124.field_1067);

        final class_5250 message = Chat.prefix()
                .method_10852(class_2561.method_43470("⬆ ").method_54663(job.color()))
                .method_10852(class_2561.method_43469(
                        "message.djobs.job_level_up",
                        jobName,
                        class_2561.method_43470(String.valueOf(newLevel))
                                .method_27695(class_124.field_1068, class_124.field_1067)
                ).method_27692(class_124.field_1065));

        // Example: 2 levels gained with jobPointsPerLevel 3 gives 6 talent points. The line shows
        // only when the job has a tree and job bonuses are on, so treeless jobs never mention
        // points.
        final int talentPoints = levelsGained * DJobs.CONFIG.jobPointsPerLevel;
        if (talentPoints > 0 && !job.tree().isEmpty() && DJobs.CONFIG.enableJobBonuses) {
            message.method_10852(class_2561.method_43470("   "))
                    .method_10852(class_2561.method_43469("message.djobs.talent_points_gained", talentPoints)
                            .method_27692(class_124.field_1054));
        }

        // Reads the map directly rather than calling getJob, so no progress entry is created; a
        // missing entry simply turns canUnlock off.
        final JobProgress progress = DJobsAttachments.get(player).getJobs().get(jobId);
        // True when any tree node is AVAILABLE per TreeRules under the current points-per-level
        // setting. This one flag picks the command, the hover label and the button together, so
        // they always agree.
        final boolean canUnlock = !job.tree().isEmpty()
                && DJobs.CONFIG.enableJobBonuses
                && progress != null
                && job.tree().stream()
                .anyMatch(node -> TreeRules.state(job, progress, node, DJobs.CONFIG.jobPointsPerLevel) == TreeRules.NodeState.AVAILABLE);

        if (canUnlock) {
            message.method_10852(class_2561.method_43470("   "))
                    .method_10852(class_2561.method_43471("message.djobs.talent_available")
                            .method_27695(class_124.field_1054, class_124.field_1067));
        }

        // With canUnlock the command is "/djobs menu talents " followed by the job id; otherwise
        // it is "/djobs menu job " followed by the id.
        player.method_43496(clickToOpen(
                message,
                "/djobs menu " + (canUnlock ? "talents " : "job ") + jobId,
                class_2561.method_43469(canUnlock ? "message.djobs.page.talents" : "message.djobs.page.job", jobName),
                canUnlock ? "message.djobs.button.talents" : "message.djobs.button.job"
        ));

        if (DJobs.CONFIG.announceJobLevelUps) {
            announce(player, class_2561.method_43469(
                    "message.djobs.announce.job_level_up",
                    name(player),
                    jobName,
                    class_2561.method_43470(String.valueOf(newLevel))
                            .method_27695(class_124.field_1068, class_124.field_1067)
            ));
        }
    }

    /**
     * Styles a copy of the player's name component for use in announcements.
     */
    private static class_2561 name(final class_3222 player) {
        return player.method_5476().method_27661().method_27692(class_124.field_1068);
    }

    /**
     * Prefixes the text with a star and restyles a copy of it, then sends the same message to each
     * player in the list reached through source.
     */
    private static void announce(final class_3222 source, final class_2561 text) {
        final class_2561 message = Chat.prefix()
                .method_10852(class_2561.method_43470("✦ ").method_27692(class_124.field_1054))
                .method_10852(text.method_27661().method_27692(class_124.field_1080));

        for (final class_3222 other : source.field_13995.method_3760().method_14571()) {
            // Compared by identity; the source already received the detailed private message.
            if (other != source) {
                other.method_43496(message);
            }
        }
    }
}
