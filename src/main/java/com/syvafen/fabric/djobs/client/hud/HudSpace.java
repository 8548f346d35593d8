package com.syvafen.fabric.djobs.client.hud;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.client.mixin.ChatComponentAccessor;
import com.syvafen.fabric.djobs.config.DJobsConfigModel;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1659;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_408;

/** Position helpers so HUD popups stack instead of overlapping. */
public final class HudSpace {

	static int[] levelBarBox = null;

	/** Nudge a popup next to the level bar when it shares the corner. */
	static int[] besideLevelBar(
			DJobsConfigModel.XpPopupPosition position,
			int x,
			int y,
			int width,
			int height,
			int screenHeight) {
		int[] bar = levelBarBox;
		if (bar == null || position != DJobs.CONFIG.client.levelBarPosition) return new int[] { x, y };
		boolean bottom = position == DJobsConfigModel.XpPopupPosition.BOTTOM_LEFT
				|| position == DJobsConfigModel.XpPopupPosition.BOTTOM_RIGHT;
		boolean right = position == DJobsConfigModel.XpPopupPosition.TOP_RIGHT
				|| position == DJobsConfigModel.XpPopupPosition.CENTER_RIGHT
				|| position == DJobsConfigModel.XpPopupPosition.BOTTOM_RIGHT;
		// Stack above the bar in bottom corners, otherwise below it.
		int newY = bottom ? bar[1] - height - 2 : bar[1] + bar[3] + 2;
		// Right-side popups align to the bar's right edge; top-centre popups keep their own x.
		int newX = right
				? bar[0] + bar[2] - width
				: position == DJobsConfigModel.XpPopupPosition.TOP_CENTER ? x : bar[0];
		return new int[] { newX, Math.max(0, Math.min(newY, screenHeight - height)) };
	}

	private static final int CHAT_VISIBLE_TICKS = 200;

	private HudSpace() {
	}

	/**
	 * Top edge of the actual visible chat messages, or -1 when none are shown.
	 * Honours the chat-visibility option and message fade-out, so nothing is
	 * lifted for chat that isn't on screen.
	 */
	public static int chatTop(int screenHeight) {
		class_310 mc = class_310.method_1551();
		if (mc.field_1690.method_42539().method_41753() == class_1659.field_7536) return -1;

		class_338 chat = mc.field_1705.method_1743();
		List<class_303.class_7590> lines = ((ChatComponentAccessor) chat).djobs$getTrimmedMessages();
		boolean open = mc.field_1755 instanceof class_408;

		int shown = 0;
		while (shown < Math.min(lines.size(), chat.method_1813())
				&& (open || mc.field_1705.method_1738() - lines.get(shown).comp_895() < CHAT_VISIBLE_TICKS)) {
			shown++;
		}
		if (shown == 0) return open ? screenHeight - 40 : -1;

		double lineHeight = 9.0 * (mc.field_1690.method_42546().method_41753() + 1.0) * chat.method_1814();
		int top = (int) (screenHeight - 40 - shown * lineHeight);
		return top - 2;
	}

	/** Lift a bottom-left popup just above the visible chat area, if any. */
	public static int aboveChat(
			DJobsConfigModel.XpPopupPosition position, int y, int height, int screenHeight) {
		if (!inChatArea(position)) return y;
		int top = chatTop(screenHeight);
		return top < 0 ? y : Math.max(0, Math.min(y, top - height - 2));
	}

	/** Height of the active status-effect icons anchored at the top-right. */
	public static int effectIconsHeight() {
		class_310 mc = class_310.method_1551();
		if (mc.field_1724 == null) return 0;
		boolean good = false;
		boolean bad = false;
		for (class_1293 effect : mc.field_1724.method_6026()) {
			if (!effect.method_5592()) continue;
			if (effect.method_5579().comp_349().method_5573()) good = true;
			else bad = true;
		}
		return bad ? 52 : good ? 26 : 0;
	}

	public static boolean inChatArea(DJobsConfigModel.XpPopupPosition position) {
		return position == DJobsConfigModel.XpPopupPosition.BOTTOM_LEFT;
	}
}
