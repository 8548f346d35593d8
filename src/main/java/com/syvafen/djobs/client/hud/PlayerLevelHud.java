package com.syvafen.djobs.client.hud;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.client.ClientJobData;
import com.syvafen.djobs.config.DJobsConfigModel;
import com.syvafen.djobs.data.PlayerData;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A small HUD bar showing the player's level and XP toward the next one –
 * <em>✦ Level 3 [██████░░░] 120 / 320</em> – drawn in the corner picked by {@code levelBarPosition}
 * on a translucent background.
 *
 * <p>In {@code ON_XP_GAIN} mode it only shows for a few seconds after XP arrives. It hides while F1
 * hides the GUI.
 */
public final class PlayerLevelHud {
    private PlayerLevelHud() {}

    /** In {@code ON_XP_GAIN} mode, how long the bar stays on after an XP change. */
    private static final long SHOW_MS = 4000;
    private static final long FADE_MS = 600;

    private static final int HEIGHT = 17;
    private static final int STRIPE = 2;
    private static final int PADDING = 5;
    private static final int BAR_WIDTH = 96;
    private static final int BAR_HEIGHT = 11;
    private static final int MARGIN = 6;

    private static final int GREEN = 0x3FA53F;
    private static final int GOLD = 0xE0A020;
    private static final int TRACK = 0x2A2A2A;
    private static final int AQUA = 0x55FFFF;

    /** When the bar was last triggered ({@link Util#getMillis}); 0 = not yet. */
    private static long shownAt = 0;

    /** Starts the show timer when the player levels up or gains XP. */
    public static void onSync(PlayerData before, PlayerData after) {
        if (after.getLevel() > before.getLevel() || (after.getLevel() == before.getLevel() && after.getXp() > before.getXp())) {
            shownAt = Util.getMillis();
        }
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        // Cleared each frame and set again only when the bar is drawn, so HudSpace.besideLevelBar
        // sees this frame's box.
        HudSpace.levelBarBox = null;
        DJobsConfigModel.ClientOptions options = DJobs.CONFIG.client;
        DJobsConfigModel.LevelBarMode mode = options.levelBar;
        // The player presses F1 to hide the GUI; the bar (and its track) is HUD, so it goes too.
        if (mode == DJobsConfigModel.LevelBarMode.OFF || mc.options.hideGui || mc.player == null) return;

        float alpha = 1f;
        if (mode == DJobsConfigModel.LevelBarMode.ON_XP_GAIN) {
            long elapsed = Util.getMillis() - shownAt;
            if (shownAt == 0 || elapsed > SHOW_MS + FADE_MS) return;
            if (elapsed > SHOW_MS) {
                alpha = 1f - (elapsed - SHOW_MS) / (float) FADE_MS;
            }
            if (alpha < 0.05f) return;
        }

        PlayerData data = ClientJobData.player();
        int level = data.getLevel();
        boolean maxed = level >= ClientJobData.settings().maxPlayerLevel();
        int needed = ClientJobData.settings().playerCurve().needed(level);

        Font font = mc.font;
        Component levelText = Component.literal("✦ ").withStyle(ChatFormatting.AQUA)
                .append(Component.translatable("hud.djobs.player_level", level).withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD));
        Component xpText = maxed
                ? Component.translatable("hud.djobs.max")
                : Component.literal(data.getXp() + " / " + needed);

        int width = STRIPE + PADDING + font.width(levelText) + PADDING + BAR_WIDTH + PADDING;
        int[] pos = position(graphics, width);
        int x = pos[0];
        int y = pos[1];
        // Publish the box so the XP popup can dock itself next to it when the two share a corner.
        HudSpace.levelBarBox = new int[] {x, y, width, HEIGHT};
        int accent = maxed ? GOLD : GREEN;

        // Soft backing over the world, then a coloured edge stripe.
        graphics.fill(x, y, x + width, y + HEIGHT, withAlpha(0x101010, alpha * 0.70f));
        graphics.fill(x, y, x + STRIPE, y + HEIGHT, withAlpha(AQUA, alpha));

        int cursor = x + STRIPE + PADDING;
        graphics.drawString(font, levelText, cursor, y + 4, withAlpha(0xFFFFFF, alpha));
        cursor += font.width(levelText) + PADDING;

        int barY = y + 3;
        float progress = maxed ? 1f : Math.min(1f, data.getXp() / (float) Math.max(1, needed));
        graphics.fill(cursor, barY, cursor + BAR_WIDTH, barY + BAR_HEIGHT, withAlpha(0x000000, alpha));
        graphics.fill(cursor + 1, barY + 1, cursor + BAR_WIDTH - 1, barY + BAR_HEIGHT - 1, withAlpha(TRACK, alpha));
        int fill = (int) ((BAR_WIDTH - 2) * progress);
        if (fill > 0) {
            graphics.fill(cursor + 1, barY + 1, cursor + 1 + fill, barY + BAR_HEIGHT - 1, withAlpha(accent, alpha));
            graphics.fill(cursor + 1, barY + 1, cursor + 1 + fill, barY + 2, withAlpha(brighter(accent), alpha));
        }
        // "32 / 250" centred in the bar, drawn with a shadow so it stays legible on any fill colour.
        int textX = cursor + (BAR_WIDTH - font.width(xpText)) / 2;
        graphics.drawString(font, xpText, textX, barY + 2, withAlpha(0xFFFFFF, alpha), true);
    }

    private static int brighter(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        return (Math.min(255, (int) (r * 1.25f)) << 16) | (Math.min(255, (int) (g * 1.25f)) << 8) | Math.min(255, (int) (b * 1.25f));
    }

    /** The bar's resting top-left, plus the configured nudge, lifted above the chat when that's in its corner. */
    private static int[] position(GuiGraphics graphics, int width) {
        DJobsConfigModel.ClientOptions options = DJobs.CONFIG.client;
        int screenWidth = graphics.guiWidth();
        int screenHeight = graphics.guiHeight();
        int left = MARGIN;
        int right = screenWidth - width - MARGIN;
        int centerX = (screenWidth - width) / 2;
        int top = MARGIN;
        int bottom = screenHeight - HEIGHT - MARGIN;
        int middle = (screenHeight - HEIGHT) / 2;

        int[] base = switch (options.levelBarPosition) {
            // Below any status-effect icons in that corner.
            case TOP_RIGHT -> new int[] {right, top + HudSpace.effectIconsHeight()};
            case TOP_CENTER -> new int[] {centerX, top};
            case TOP_LEFT -> new int[] {left, top};
            case CENTER_RIGHT -> new int[] {right, middle};
            case CENTER_LEFT -> new int[] {left, middle};
            case BOTTOM_RIGHT -> new int[] {right, bottom - 24};   // above the XP bar/hotbar
            case BOTTOM_LEFT -> new int[] {left, bottom - 24};
        };
        int x = Math.clamp(base[0] + options.levelBarOffsetX, 0, Math.max(0, screenWidth - width));
        int y = Math.clamp(base[1] + options.levelBarOffsetY, 0, Math.max(0, screenHeight - HEIGHT));
        // Still the chat's corner? Sit on top of the visible chat instead of behind it.
        y = HudSpace.aboveChat(options.levelBarPosition, y, HEIGHT, screenHeight);
        return new int[] {x, y};
    }

    private static int withAlpha(int rgb, float alpha) {
        return (Math.max(4, (int) (alpha * 255)) << 24) | (rgb & 0xFFFFFF);
    }
}
