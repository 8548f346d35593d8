/*
 * Records recent job XP gains and draws a fading popup with the job's accent strip, icon, gained
 * total, level label and progress bar. onXpGain writes the shared static state (jobId, total,
 * lastGainTime) and render reads it on every call, so the popup stays up until SHOW_MS + FADE_MS
 * have passed since the last gain. render gets an anchor from position, then passes it through
 * HudSpace.aboveChat and HudSpace.besideLevelBar, in that order, before drawing. toastOffset keeps
 * an eased offset between calls, so the top-right anchor slides down under toasts instead of
 * jumping.
 */
package com.syvafen.fabric.djobs.client.hud;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.client.ClientJobData;
import com.syvafen.fabric.djobs.client.mixin.ToastComponentAccessor;
import com.syvafen.fabric.djobs.job.JobDefinition;

import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * The compact "+12 Miner · Lv 8" HUD flash: job icon, accent bar, and a small XP bar to the next level.
 * Consecutive gains in the same job inside the combo window accumulate into one popup. Nothing is
 * recorded while the XP popup option is off.
 */
public final class XpPopupHud {
    /**
     * Timing window: a gain within COMBO_MS of the previous one in the same job adds to the total;
     * the popup is fully opaque for SHOW_MS, then fades over FADE_MS, so it disappears 3000 after
     * the last gain.
     */
    private static final long COMBO_MS = 2000L;
    private static final long SHOW_MS = 2500L;
    private static final long FADE_MS = 500L;

    private static final int MIN_WIDTH = 140;
    /**
     * TEXT_X is the text indent that leaves room for the accent strip and icon; HEIGHT is used
     * both for drawing and for keeping the popup on screen.
     */
    private static final int TEXT_X = 25;
    private static final int GAP = 10;
    private static final int PADDING = 5;
    private static final int HEIGHT = 28;
    private static final int MARGIN = 6;

    /**
     * Null until the first recorded gain, and render draws nothing while it is null.
     */
    private static class_2960 jobId;
    private static int total;

    private static long lastGainTime;

    private XpPopupHud() {
    }

    /**
     * Merges gains into one running total. Example: 5 Miner XP at t=0 and 7 at t=1500 give 12; 3
     * more at t=4000 restart the total at 3. A gain for a different job always restarts it.
     */
    public static void onXpGain(class_2960 gainedJob, int amount) {
        if (!DJobs.CONFIG.client.xpPopup) {
            return;
        }
        var now = class_156.method_658();
        // On the first gain jobId is null, so equals returns false and no combo is formed.
        var combo = gainedJob.equals(jobId) && now - lastGainTime <= COMBO_MS;
        total = combo ? total + amount : amount;
        jobId = gainedJob;
        lastGainTime = now;
    }

    public static void render(class_332 graphics, class_9779 deltaTracker) {
        var mc = class_310.method_1551();
        if (jobId == null || mc.field_1690.field_1842) {
            return;
        }
        // Age is measured from the last gain, so every combo hit restarts both the show time and
        // the fade.
        var age = class_156.method_658() - lastGainTime;
        if (age > SHOW_MS + FADE_MS) {
            return;
        }
        // A job id the client has no definition for draws nothing.
        var job = ClientJobData.jobs().get(jobId);
        if (job == null) {
            return;
        }
        // Linear fade, e.g. age 2750 gives 1 - 250/500 = 0.5. After about 2975 alpha falls below
        // 0.05 and drawing stops.
        var alpha = age <= SHOW_MS ? 1f : 1f - (age - SHOW_MS) / (float) FADE_MS;
        if (alpha < 0.05f) {
            return;
        }

        // With no progress entry, the popup shows level 0 and an empty bar.
        var progress = ClientJobData.player().getJobs().get(jobId);
        var level = progress == null ? 0 : progress.getLevel();
        var xp = progress == null ? 0 : progress.getXp();
        var maxed = level >= ClientJobData.settings().maxJobLevel();

        var font = mc.field_1772;
        var title = class_2561.method_43469("hud.djobs.xp_gained", total, JobDefinition.displayName(jobId, job));
        var levelLabel = maxed
                ? class_2561.method_43471("hud.djobs.max")
                : class_2561.method_43469("hud.djobs.level", level);
        // Width grows with the text but never drops below MIN_WIDTH, e.g. title 90 and label 30
        // give 25+90+10+30+5 = 160.
        var width = Math.max(MIN_WIDTH,
                TEXT_X + font.method_27525(title) + GAP + font.method_27525(levelLabel) + PADDING);
        var anchor = position(graphics, width);
        var x = anchor[0];
        // besideLevelBar receives the y already adjusted by aboveChat, so it works from the
        // chat-cleared spot.
        var baseY = HudSpace.aboveChat(DJobs.CONFIG.client.xpPopupPosition, anchor[1], HEIGHT,
                graphics.method_51443());
        // Move aside for the level bar so the banners do not overlap.
        var spot = HudSpace.besideLevelBar(DJobs.CONFIG.client.xpPopupPosition, x, baseY, width,
                HEIGHT, graphics.method_51443());
        x = spot[0];
        var y = spot[1];

        graphics.method_25294(x, y, x + width, y + HEIGHT, withAlpha(0x000000, alpha * 0.7f));
        graphics.method_25294(x, y, x + 2, y + HEIGHT, withAlpha(job.color(), alpha));
        if (alpha > 0.4f) {
            // The item draw takes no alpha, so the icon is dropped once the fade reaches 0.4
            // instead of fading with the rest.
            graphics.method_51427(new class_1799(job.icon()), x + 5, y + 6);
        }
        graphics.method_27535(font, title, x + TEXT_X, y + 5, withAlpha(job.color(), alpha));
        // Right-aligns the level label PADDING in from the right edge.
        graphics.method_27535(font, levelLabel, x + width - PADDING - font.method_27525(levelLabel), y + 5,
                withAlpha(0xAAAAAA, alpha));

        var barX = x + TEXT_X;
        var barY = y + 18;
        var barW = width - TEXT_X - PADDING - 1;
        // Example: width 160 gives barW 129; 50 of 200 XP fills (int)(129*0.25) = 32. A maxed job
        // fills the whole bar, and min caps overflow at full.
        var filled = maxed
                ? barW
                : (int) (barW * Math.min(1f, xp / (float) ClientJobData.settings().jobCurve(jobId).needed(level)));
        graphics.method_25294(barX, barY, barX + barW, barY + 4, withAlpha(0x333333, alpha));
        graphics.method_25294(barX, barY, barX + filled, barY + 4, withAlpha(job.color(), alpha));
    }

    /**
     * Picks the anchor for the configured position. For example, with screen 480x270 and width
     * 160, right is 314, centerX is 160, and bottom is 236, so the bottom anchors use 212.
     */
    private static int[] position(class_332 graphics, int width) {
        var client = DJobs.CONFIG.client;
        var screenW = graphics.method_51421();
        var screenH = graphics.method_51443();
        var left = MARGIN;
        var right = screenW - width - MARGIN;
        var centerX = (screenW - width) / 2;
        var top = MARGIN;
        var bottom = screenH - HEIGHT - MARGIN;
        var centerY = (screenH - HEIGHT) / 2;
        var pos = switch (client.xpPopupPosition) {
            // Uses the larger of the eased toast offset and the status-effect icon height. The
            // easing only advances while TOP_RIGHT is selected.
            case TOP_RIGHT -> new int[]{right, top + Math.max((int) toastOffset(), HudSpace.effectIconsHeight())};
            case TOP_CENTER -> new int[]{centerX, top};
            case TOP_LEFT -> new int[]{left, top};
            case CENTER_RIGHT -> new int[]{right, centerY};
            case CENTER_LEFT -> new int[]{left, centerY};
            // The bottom anchors sit a little higher to keep clear of the hotbar.
            case BOTTOM_RIGHT -> new int[]{right, bottom - 24};
            case BOTTOM_LEFT -> new int[]{left, bottom - 24};
        };
        // Apply the user's offset, keeping the popup on screen.
        var x = Math.clamp(pos[0] + client.xpPopupOffsetX, 0, Math.max(0, screenW - width));
        var y = Math.clamp(pos[1] + client.xpPopupOffsetY, 0, Math.max(0, screenH - HEIGHT));
        return new int[]{x, y};
    }

    /* Height taken by the toasts currently on screen, eased so the popup slides instead of jumping. */
    private static final int TOAST_HEIGHT = 32;
    /**
     * Persists between calls so the easing can continue from the last value.
     */
    private static float currentOffset = 0f;

    private static float toastOffset() {
        var occupied = ((ToastComponentAccessor) class_310.method_1551().method_1566()).djobs$getOccupiedSlots();
        // BitSet.length is the highest set bit plus one, not the number of set bits, so a lone
        // toast in slot 2 still reserves 96.
        var target = (float) (occupied.length() * TOAST_HEIGHT);
        // Moves 20% of the remaining distance per call, e.g. 0 towards 64 gives 12.8, then 23.04.
        // The speed therefore depends on how often render runs.
        currentOffset += (target - currentOffset) * 0.2f;
        return currentOffset;
    }

    private static int withAlpha(int rgb, float alpha) {
        // Alpha 0.5 gives 127 (0x7F) in the top byte; any alpha bits already in rgb are masked
        // off.
        return ((int) (alpha * 255f) << 24) | (rgb & 0xFFFFFF);
    }
}
