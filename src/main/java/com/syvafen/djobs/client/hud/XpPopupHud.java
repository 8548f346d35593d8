/*
 * Shows a fading card with the XP gained for a job, merging quick repeat gains from the same job
 * into one running total. onXpGain records the job, the total and the time of the last gain in
 * static fields, and render reads them on every frame to draw the card. The card holds the job's
 * icon, the total, the level or max label, and a bar of progress toward the next level. Its spot
 * comes from a configured preset plus an offset, then is adjusted by HudSpace. In the top-right
 * preset the card is pushed below the occupied toast slots, and that push is smoothed over frames.
 */
package com.syvafen.djobs.client.hud;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.client.ClientJobData;
import com.syvafen.djobs.client.mixin.ToastComponentAccessor;
import com.syvafen.djobs.config.DJobsConfigModel;
import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.job.JobDefinition;

import java.util.BitSet;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * A quiet "+12 XP Woodcutting" popup that accumulates rapid gains from the
 * same job into one combo, then fades.
 */
public final class XpPopupHud {

    /**
     * The combo window is measured from the latest gain, so gains from one job at 0, 1500 and 3000
     * ms all add into one total.
     */
    private static final long COMBO_MS = 2000L;
    /**
     * The card stays fully opaque for SHOW_MS and then fades over FADE_MS, so it is gone 3000 ms
     * after the last gain.
     */
    private static final long SHOW_MS = 2500L;
    private static final long FADE_MS = 500L;
    private static final int MIN_WIDTH = 140;
    /**
     * The text, and the bar under it, start this far right of the card's left edge, which leaves
     * room for the item icon.
     */
    private static final int TEXT_X = 25;
    private static final int GAP = 10;
    /** Horizontal inset of the XP bar inside the card, both sides. */
    private static final int PADDING = 5;
    private static final int HEIGHT = 28;
    private static final int MARGIN = 6;

    /**
     * This state is shared by onXpGain and render. jobId stays null until the first gain, so
     * nothing is drawn before then.
     */
    private static ResourceLocation jobId;
    private static int total;
    private static long lastGainTime;

    private XpPopupHud() {
    }

    public static void onXpGain(ResourceLocation gainedJob, int amount) {
        if (!DJobs.CONFIG.client.xpPopup) return;
        long now = Util.getMillis();
        // Any other job, or a gap of more than 2000 ms, starts a new total.
        if (gainedJob.equals(jobId) && now - lastGainTime <= COMBO_MS) {
            total += amount;
        } else {
            total = amount;
        }
        jobId = gainedJob;
        lastGainTime = now;
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (jobId == null || mc.options.hideGui) return;

        long age = Util.getMillis() - lastGainTime;
        if (age > SHOW_MS + FADE_MS) return;
        JobDefinition job = ClientJobData.jobs().get(jobId);
        if (job == null) return;

        // Example: at age 2750 ms the alpha is 1 - 250/500 = 0.5. Cards below 0.05 (past about
        // 2975 ms) are skipped.
        float alpha = age <= SHOW_MS ? 1.0f : 1.0f - (age - SHOW_MS) / (float) FADE_MS;
        if (alpha < 0.05f) return;

        JobProgress progress = ClientJobData.player().getJobs().get(jobId);
        // A job with no progress entry shows as level 0 with an empty bar.
        int level = progress == null ? 0 : progress.getLevel();
        int xp = progress == null ? 0 : progress.getXp();
        boolean maxed = level >= ClientJobData.settings().maxJobLevel();

        Font font = mc.font;
        Component text = Component.translatable("hud.djobs.xp_gained", total,
                JobDefinition.displayName(jobId, job));
        Component levelText = maxed
                ? Component.translatable("hud.djobs.max")
                : Component.translatable("hud.djobs.level", level);

        // The card widens to fit both labels. Text 80 px wide and a level label 30 px wide give
        // 25+80+10+30+5 = 150, so the width is 150 rather than 140.
        int width = Math.max(MIN_WIDTH,
                TEXT_X + font.width(text) + GAP + font.width(levelText) + PADDING);
        int[] position = position(graphics, width);
        int x = position[0];
        int y = HudSpace.aboveChat(DJobs.CONFIG.client.xpPopupPosition, position[1], HEIGHT, graphics.guiHeight());
        int[] stacked = HudSpace.besideLevelBar(DJobs.CONFIG.client.xpPopupPosition,
                x, y, width, HEIGHT, graphics.guiHeight());
        x = stacked[0];
        y = stacked[1];

        graphics.fill(x, y, x + width, y + HEIGHT, withAlpha(0x000000, alpha * 0.7f));
        graphics.fill(x, y, x + 2, y + HEIGHT, withAlpha(job.color(), alpha));
        // The item is drawn without the fade alpha, so it is hidden once alpha drops to 0.4 or
        // below, rather than staying opaque while the rest fades.
        if (alpha > 0.4f) {
            graphics.renderItem(new ItemStack(job.icon()), x + PADDING, y + 6);
        }

        graphics.drawString(font, text, x + TEXT_X, y + 5, withAlpha(job.color(), alpha));
        graphics.drawString(font, levelText, x + width - PADDING - font.width(levelText), y + 5,
                withAlpha(0xAAAAAA, alpha));

        int barX = x + TEXT_X;
        int barY = y + 18;
        // Example: a width of 140 gives a 109 px bar. With 50 of 200 XP that fills (int) 27.25 =
        // 27 px. The fraction is capped at 1, and a maxed job fills the whole bar.
        int barW = width - TEXT_X - PADDING - 1;
        int filled = maxed ? barW
                : (int) (barW * Math.min(1f, xp / (float) ClientJobData.settings().jobCurve(jobId).needed(level)));
        graphics.fill(barX, barY, barX + barW, barY + 4, withAlpha(0x333333, alpha));
        graphics.fill(barX, barY, barX + filled, barY + 4, withAlpha(job.color(), alpha));
    }

    /**
     * Position of the popup's card — preset spot plus the configured pixel
     * offset. The top-right spot stays below vanilla toasts and status effect
     * icons; offsets are clamped on-screen.
     */
    private static int[] position(GuiGraphics graphics, int width) {
        DJobsConfigModel.ClientOptions options = DJobs.CONFIG.client;
        int screenW = graphics.guiWidth();
        int screenH = graphics.guiHeight();
        int left = MARGIN;
        int right = screenW - width - MARGIN;
        int centerX = (screenW - width) / 2;
        int top = MARGIN;
        int bottom = screenH - HEIGHT - MARGIN;
        int centerY = (screenH - HEIGHT) / 2;
        int[] spot = switch (options.xpPopupPosition) {
            // The top-right card starts below whichever is taller, the smoothed toast column or
            // the effect icons.
            case TOP_RIGHT -> new int[]{right, top + Math.max((int) toastOffset(), HudSpace.effectIconsHeight())};
            case CENTER_RIGHT -> new int[]{right, centerY};
            // Bottom presets sit 24 px higher than the plain bottom margin.
            case BOTTOM_RIGHT -> new int[]{right, bottom - 24};
            case TOP_CENTER -> new int[]{centerX, top};
            case TOP_LEFT -> new int[]{left, top};
            case CENTER_LEFT -> new int[]{left, centerY};
            case BOTTOM_LEFT -> new int[]{left, bottom - 24};
        };
        // The upper bound is floored at 0 so that a card wider than the screen still gives
        // Math.clamp a valid range, which pins it to 0 instead of throwing.
        int x = Math.clamp(spot[0] + options.xpPopupOffsetX, 0, Math.max(0, screenW - width));
        int y = Math.clamp(spot[1] + options.xpPopupOffsetY, 0, Math.max(0, screenH - HEIGHT));
        return new int[]{x, y};
    }

    /** Smoothed end-y of the toast column's bottom, in scaled pixels. */
    private static float currentOffset = 0;

    private static float toastOffset() {
        BitSet slots = ((ToastComponentAccessor) Minecraft.getInstance().getToasts()).djobs$getOccupiedSlots();
        // BitSet.length() is the highest occupied slot plus one, so an empty slot below a busy one
        // still counts toward the offset.
        float target = slots.length() * 32; // Toast.SLOT_HEIGHT
        // Each call closes 20% of the remaining gap, e.g. 0 toward 32 gives 6.4 and then 11.52.
        // This is only called while the top-right preset renders, so the easing follows the frame
        // rate.
        currentOffset += (target - currentOffset) * 0.2f;
        return currentOffset;
    }

    private static int withAlpha(int rgb, float alpha) {
        // Any alpha bits in rgb are masked off. An alpha of 0.5 becomes (int) 127.5 = 127, which
        // is 0x7F in the top byte.
        return ((int) (alpha * 255) << 24) | (rgb & 0xFFFFFF);
    }
}
