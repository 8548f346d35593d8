/*
 * show stores the title, detail, icon and start time in static fields, and render draws from them
 * every frame until the show and fade window runs out. Only one notice exists at a time: a new
 * show replaces the content and restarts the timer.
 */
package com.syvafen.djobs.client.hud;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A short-lived banner shown bottom-centre, above the hotbar, with a title, a detail line and an
 * optional item icon. It stays for a few seconds and then fades out.
 */
public final class RestrictionNoticeHud {
    private RestrictionNoticeHud() {}

    private static final long SHOW_MS = 2500;
    private static final long FADE_MS = 400;
    private static final int PADDING = 4;
    private static final int ICON = 16;
    private static final int STRIPE = 2;
    /**
     * One 16-pixel icon with padding above and below, which gives 24.
     */
    private static final int HEIGHT = PADDING * 2 + ICON;
    /** Gap between the banner and the bottom of the screen, keeping it above the hotbar. */
    private static final int BOTTOM_OFFSET = 62;

    private static Component title = Component.empty();
    private static Component detail = Component.empty();
    private static ItemStack icon = ItemStack.EMPTY;
    /**
     * A value of 0 means no notice is pending; render returns at once.
     */
    private static long shownAt = 0;

    public static void show(Component newTitle, Component newDetail, ItemStack newIcon) {
        title = newTitle;
        detail = newDetail;
        icon = newIcon;
        shownAt = Util.getMillis();
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (shownAt == 0 || mc.options.hideGui) return;
        long elapsed = Util.getMillis() - shownAt;
        // Resetting to 0 stops the elapsed-time arithmetic on later frames once the notice has
        // expired.
        if (elapsed > SHOW_MS + FADE_MS) { shownAt = 0; return; }

        float alpha = 1f;
        // For example, 2700 ms after show the alpha is 1 − 200/400 = 0.5.
        if (elapsed > SHOW_MS) alpha = 1f - (elapsed - SHOW_MS) / (float) FADE_MS;
        if (alpha < 0.05f) return;

        Font font = mc.font;
        // Text is shifted past the icon only when an icon is present.
        int textX = STRIPE + PADDING + (icon.isEmpty() ? 0 : ICON + PADDING);
        // The banner is as wide as the longer of its two lines.
        int width = textX + Math.max(font.width(title), font.width(detail)) + PADDING;
        int x = (graphics.guiWidth() - width) / 2;
        int y = graphics.guiHeight() - BOTTOM_OFFSET - HEIGHT;

        graphics.fill(x, y, x + width, y + HEIGHT, withAlpha(0x101010, alpha * 0.70f));
        graphics.fill(x, y, x + STRIPE, y + HEIGHT, withAlpha(0xE04848, alpha));

        // renderItem takes no alpha, so the icon is dropped 240 ms into the fade, when alpha
        // reaches 0.4, instead of fading.
        if (!icon.isEmpty() && alpha > 0.4f) {
            graphics.renderItem(icon, x + STRIPE + PADDING, y + PADDING);
        }
        graphics.drawString(font, title, x + textX, y + 3, withAlpha(0xFFFFFF, alpha));
        graphics.drawString(font, detail, x + textX, y + 13, withAlpha(0xFFFFFF, alpha));
    }

    private static int withAlpha(int rgb, float alpha) {
        return (Math.max(4, (int) (alpha * 255)) << 24) | (rgb & 0xFFFFFF);
    }
}
