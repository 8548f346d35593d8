/*
 * Holds one notice at a time: show() replaces the title, detail and icon and restarts the timer,
 * and render draws the notice centred above the screen bottom until SHOW_MS plus FADE_MS have
 * passed.
 */
package com.syvafen.fabric.djobs.client.hud;

import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Short notice shown above the hotbar with a title, a detail line and an
 * optional item icon; it fades out after a few seconds.
 */
public final class RestrictionNoticeHud {

	private static final long SHOW_MS = 2500L;
	private static final long FADE_MS = 400L;
	private static final int PADDING = 4;
	private static final int ICON = 16;
	private static final int STRIPE = 2;
	/**
	 * 24 pixels fit the 16-pixel icon with padding above and below; the two text lines sit at
	 * offsets 3 and 13.
	 */
	private static final int HEIGHT = ICON + PADDING * 2;
	private static final int BOTTOM_OFFSET = 62;

	private static class_2561 title = class_2561.method_43473();
	private static class_2561 detail = class_2561.method_43473();
	private static class_1799 icon = class_1799.field_8037;
	private static long shownAt = 0L;

	private RestrictionNoticeHud() {
	}

	public static void show(class_2561 newTitle, class_2561 newDetail, class_1799 newIcon) {
		title = newTitle;
		detail = newDetail;
		icon = newIcon;
		shownAt = class_156.method_658();
	}

	public static void render(class_332 graphics, class_9779 deltaTracker) {
		class_310 mc = class_310.method_1551();
		if (shownAt == 0L || mc.field_1690.field_1842) return;
		long age = class_156.method_658() - shownAt;
		if (age > SHOW_MS + FADE_MS) {
			// Resetting to 0 after expiry makes later frames stop at the first check until show()
			// runs again.
			shownAt = 0L;
			return;
		}
		float opacity = age <= SHOW_MS ? 1F : 1F - (age - SHOW_MS) / (float) FADE_MS;
		if (opacity < 0.05F) return;

		class_327 font = mc.field_1772;
		// Text starts after the icon slot only when an icon is set, and the frame widens to the
		// longer of the two lines.
		int textX = STRIPE + PADDING + (icon.method_7960() ? 0 : ICON + PADDING);
		int width = textX + Math.max(font.method_27525(title), font.method_27525(detail)) + PADDING;
		int x = (graphics.method_51421() - width) / 2;
		int y = graphics.method_51443() - BOTTOM_OFFSET - HEIGHT;

		graphics.method_25294(x, y, x + width, y + HEIGHT, withAlpha(0x101010, opacity * 0.7F));
		graphics.method_25294(x, y, x + STRIPE, y + HEIGHT, withAlpha(0xE04848, opacity));
		// The icon is drawn without the fade's alpha, so it disappears once opacity reaches 0.4,
		// i.e. 240 ms into the 400 ms fade.
		if (!icon.method_7960() && opacity > 0.4F) {
			graphics.method_51427(icon, x + STRIPE + PADDING, y + PADDING);
		}
		graphics.method_27535(font, title, x + textX, y + 3, withAlpha(0xFFFFFF, opacity));
		graphics.method_27535(font, detail, x + textX, y + 13, withAlpha(0xFFFFFF, opacity));
	}

	private static int withAlpha(int rgb, float opacity) {
		return (Math.max(4, (int) (opacity * 255)) << 24) | (rgb & 0xFFFFFF);
	}
}
