/*
 * Draws the player's level and XP as a framed progress bar at a configured screen spot. onSync
 * stamps the time whenever a sync shows a gain, and render uses that stamp in ON_XP_GAIN mode to
 * show the bar for SHOW_MS and fade it over FADE_MS. On each call render clears
 * HudSpace.levelBarBox and republishes it only when the bar is drawn, so popups can place
 * themselves beside a visible bar. position() keeps the bar on screen, below the effect icons and
 * above visible chat.
 */
package com.syvafen.fabric.djobs.client.hud;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.client.ClientJobData;
import com.syvafen.fabric.djobs.config.DJobsConfigModel;
import com.syvafen.fabric.djobs.data.PlayerData;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * The player XP/level bar. Depending on the configured mode it is hidden, or
 * (in {@code ON_XP_GAIN} mode) shown for a while after the player's XP or
 * level rises and then faded out.
 */
public final class PlayerLevelHud {

	/** How long the bar stays fully visible after an XP gain. */
	private static final long SHOW_MS = 4000L;
	/**
	 * Length of the linear fade after SHOW_MS; past both the bar is not drawn.
	 */
	private static final long FADE_MS = 600L;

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

	/**
	 * Time of the last XP gain in ms; 0 means none since the class loaded, which keeps ON_XP_GAIN
	 * mode hidden.
	 */
	private static long shownAt = 0L;

	private PlayerLevelHud() {
	}

	/**
	 * A level-up counts even when XP falls, e.g. level 4 at 90 XP to level 5 at 10 XP; equal
	 * values or any drop leave the timer alone.
	 */
	public static void onSync(PlayerData before, PlayerData after) {
		// XP or level rose: show the bar again.
		if (after.getLevel() > before.getLevel()
				|| (after.getLevel() == before.getLevel() && after.getXp() > before.getXp())) {
			shownAt = class_156.method_658();
		}
	}

	public static void render(class_332 graphics, class_9779 deltaTracker) {
		class_310 mc = class_310.method_1551();
		// Cleared before any early return so a hidden bar leaves no stale box behind.
		HudSpace.levelBarBox = null;
		DJobsConfigModel.ClientOptions options = DJobs.CONFIG.client;
		DJobsConfigModel.LevelBarMode mode = options.levelBar;
		if (mode == DJobsConfigModel.LevelBarMode.OFF) return;
		if (mc.field_1690.field_1842 || mc.field_1724 == null) return;

		float opacity = 1F;
		if (mode == DJobsConfigModel.LevelBarMode.ON_XP_GAIN) {
			long age = class_156.method_658() - shownAt;
			// shownAt == 0 means no XP gain yet this session — keep hidden.
			if (shownAt == 0L || age > SHOW_MS + FADE_MS) return;
			// E.g. at age 4300 ms the bar is 300 ms into the fade and drawn at 1 - 300/600 = 0.5
			// opacity.
			opacity = age <= SHOW_MS ? 1F : 1F - (age - SHOW_MS) / (float) FADE_MS;
			if (opacity < 0.05F) return;
		}

		PlayerData player = ClientJobData.player();
		int level = player.getLevel();
		boolean capped = level >= ClientJobData.settings().maxPlayerLevel();
		int needed = ClientJobData.settings().playerCurve().needed(level);

		class_327 font = mc.field_1772;
		class_2561 label = class_2561.method_43470("\u2726 ").method_27692(class_124.field_1075)
				.method_10852(class_2561.method_43469("hud.djobs.player_level", level)
						.method_27695(class_124.field_1068, class_124.field_1067));
		class_2561 detail = capped
				? class_2561.method_43471("hud.djobs.max")
				: class_2561.method_43470(player.getXp() + " / " + needed);

		int width = STRIPE + PADDING + font.method_27525(label) + PADDING + BAR_WIDTH + PADDING;
		int[] spot = position(graphics, width);
		int x = spot[0];
		int y = spot[1];
		// The box covers the whole frame as x, y, width, height.
		HudSpace.levelBarBox = new int[] { x, y, width, HEIGHT };

		int barFill = capped
				? GOLD
				: GREEN;

		graphics.method_25294(x, y, x + width, y + HEIGHT, withAlpha(0x101010, opacity * 0.7F));
		// Accent stripe on the left edge.
		graphics.method_25294(x, y, x + STRIPE, y + HEIGHT, withAlpha(AQUA, opacity));
		int textX = x + STRIPE + PADDING;
		graphics.method_27535(font, label, textX, y + 4, withAlpha(0xFFFFFF, opacity));

		int barX = textX + font.method_27525(label) + PADDING;
		int barY = y + 3;
		// Math.max(1, needed) avoids dividing by zero and progress is capped at 1; e.g. 30 of 120
		// XP fills (96 - 2) * 0.25 = 23 pixels of the inner track.
		float raw = capped ? 1F : Math.min(1F, player.getXp() / (float) Math.max(1, needed));
		float progress = raw;
		graphics.method_25294(barX, barY, barX + BAR_WIDTH, barY + BAR_HEIGHT, withAlpha(0x000000, opacity));
		graphics.method_25294(
				barX + 1,
				barY + 1,
				barX + BAR_WIDTH - 1,
				barY + BAR_HEIGHT - 1,
				withAlpha(TRACK, opacity));
		int filled = (int) ((BAR_WIDTH - 2) * progress);
		if (filled > 0) {
			graphics.method_25294(
					barX + 1,
					barY + 1,
					barX + 1 + filled,
					barY + BAR_HEIGHT - 1,
					withAlpha(barFill, opacity));
			graphics.method_25294(
					barX + 1,
					barY + 1,
					barX + 1 + filled,
					barY + 2,
					withAlpha(brighter(barFill), opacity));
		}

		graphics.method_51439(
				font,
				detail,
				barX + (BAR_WIDTH - font.method_27525(detail)) / 2,
				barY + 2,
				withAlpha(0xFFFFFF, opacity),
				true);
	}

	/**
	 * Scales each channel by 1.25 and caps it at 255, e.g. GREEN 0x3FA53F becomes 0x4ECE4E.
	 */
	private static int brighter(int rgb) {
		int r = Math.min(255, (int) (((rgb >> 16) & 0xFF) * 1.25F));
		int g = Math.min(255, (int) (((rgb >> 8) & 0xFF) * 1.25F));
		int b = Math.min(255, (int) ((rgb & 0xFF) * 1.25F));
		return (r << 16) | (g << 8) | b;
	}

	/** Top-left origin of the frame for the configured corner/centre. */
	private static int[] position(class_332 graphics, int width) {
		DJobsConfigModel.ClientOptions options = DJobs.CONFIG.client;
		int screenW = graphics.method_51421();
		int screenH = graphics.method_51443();
		int left = MARGIN;
		int right = screenW - width - MARGIN;
		int centerX = (screenW - width) / 2;
		int top = MARGIN;
		int bottom = screenH - HEIGHT - MARGIN;
		int centerY = (screenH - HEIGHT) / 2;
		int[] base =
				(switch (options.levelBarPosition) {
					// Top-right moves down by the effect icons' height, and both bottom corners
					// sit 24 pixels higher.
					case TOP_RIGHT -> new int[] { right, top + HudSpace.effectIconsHeight() };
					case TOP_CENTER -> new int[] { centerX, top };
					case TOP_LEFT -> new int[] { left, top };
					case CENTER_RIGHT -> new int[] { right, centerY };
					case CENTER_LEFT -> new int[] { left, centerY };
					case BOTTOM_RIGHT -> new int[] { right, bottom - 24 };
					case BOTTOM_LEFT -> new int[] { left, bottom - 24 };
				});
		// Offsets apply after the base spot, then the result is clamped to the screen; Math.max(0,
		// ...) keeps the upper bound valid when the screen is narrower than the frame.
		int x = Math.clamp(base[0] + options.levelBarOffsetX, 0, Math.max(0, screenW - width));
		int y = Math.clamp(base[1] + options.levelBarOffsetY, 0, Math.max(0, screenH - HEIGHT));
		// Keep a bottom-left bar clear of visible chat.
		y = HudSpace.aboveChat(options.levelBarPosition, y, HEIGHT, screenH);
		return new int[] { x, y };
	}

	private static int withAlpha(int rgb, float opacity) {
		// Even a near-zero opacity yields alpha 4 rather than 0.
		int alpha = Math.max(4, (int) (opacity * 255));
		return (alpha << 24) | (rgb & 0xFFFFFF);
	}
}
