package com.syvafen.djobs.client.hud;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.client.mixin.ChatComponentAccessor;
import com.syvafen.djobs.config.DJobsConfigModel;

import java.util.List;

import net.minecraft.client.GuiMessage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.ChatVisiblity;

/**
 * Helpers for placing HUD widgets so they avoid the visible chat, the status-effect icons and the
 * level bar.
 */
public final class HudSpace {
    private HudSpace() {}

    /** Height of one status-effect icon row. */
    private static final int EFFECT_ROW_HEIGHT = 26;

    /** How long finished chat lines stick around before vanilla takes them off screen (~10 s at 20 TPS). */
    private static final int CHAT_VISIBLE_TICKS = 200;

    /**
     * The level bar's box ({@code x, y, w, h}) as drawn this frame, {@code null} when it isn't on
     * screen. Written by {@link PlayerLevelHud} each frame.
     */
    static int[] levelBarBox = null;

    /**
     * If a widget ({@code x, y, w, h}) shares its corner with the level bar, places it directly below the
     * bar (above it in the bottom corners), aligned with the bar's right edge on the right side, its left
     * edge on the left side, and keeping {@code x} when top-centred; otherwise returns it unchanged.
     */
    static int[] besideLevelBar(DJobsConfigModel.XpPopupPosition position, int x, int y, int w, int h,
                                int screenH) {
        int[] bar = levelBarBox;
        if (bar == null || position != DJobs.CONFIG.client.levelBarPosition) {
            return new int[] {x, y};
        }
        boolean bottom = position == DJobsConfigModel.XpPopupPosition.BOTTOM_LEFT
                || position == DJobsConfigModel.XpPopupPosition.BOTTOM_RIGHT;
        boolean right = position == DJobsConfigModel.XpPopupPosition.TOP_RIGHT
                || position == DJobsConfigModel.XpPopupPosition.CENTER_RIGHT
                || position == DJobsConfigModel.XpPopupPosition.BOTTOM_RIGHT;
        int nx = x;
        int ny = bottom ? bar[1] - h - 2 : bar[1] + bar[3] + 2;
        if (right) nx = bar[0] + bar[2] - w;                          // right-align with the bar...
        else if (position == DJobsConfigModel.XpPopupPosition.TOP_CENTER) nx = x;   // keep horizontally centred
        else nx = bar[0];                                             // ...or left-align
        ny = Math.max(0, Math.min(ny, screenH - h));
        return new int[] {nx, ny};
    }

    /**
     * The highest safe {@code y} for a {@code height}-tall HUD element whose top edge wants to be at
     * {@code y} on a {@code screenH}-tall screen – i.e. resting on the chat's visible page so nothing
     * overlaps it. Positions outside the chat corner are returned unchanged.
     */
    public static int aboveChat(DJobsConfigModel.XpPopupPosition position, int y, int height, int screenH) {
        if (!inChatArea(position)) return y;
        int top = chatTop(screenH);
        if (top < 0) return y;       // chat hidden or empty: nothing to stack above
        return Math.max(0, Math.min(y, top - height - 2));
    }

    /**
     * Top edge of the chat's currently-visible lines, estimated from the line count, line spacing and
     * chat scale, or {@code -1} when the chat is hidden or shows no lines while closed.
     */
    public static int chatTop(int screenH) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.chatVisibility().get() == ChatVisiblity.HIDDEN) return -1;

        ChatComponent chat = mc.gui.getChat();
        List<GuiMessage.Line> lines = ((ChatComponentAccessor) chat).djobs$getTrimmedMessages();
        boolean chatOpen = mc.screen instanceof ChatScreen;

        int shown = 0;
        for (int i = 0; i < Math.min(lines.size(), chat.getLinesPerPage()); i++) {
            if (!chatOpen && mc.gui.getGuiTicks() - lines.get(i).addedTime() >= CHAT_VISIBLE_TICKS) break;
            shown++;
        }
        if (shown == 0) return chatOpen ? (screenH - 40) : -1;

        double lineSpacing = mc.options.chatLineSpacing().get();
        double lineHeight = 9.0 * (lineSpacing + 1.0) * chat.getScale();
        return (int) (screenH - 40 - shown * lineHeight) - 2;
    }

    /**
     * Height taken by the status-effect icons: one row when only beneficial effects show, two when a
     * harmful one shows, 0 with none.
     */
    public static int effectIconsHeight() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return 0;
        boolean beneficial = false;
        boolean harmful = false;
        for (MobEffectInstance effect : mc.player.getActiveEffects()) {
            if (!effect.showIcon()) continue;
            if (effect.getEffect().value().isBeneficial()) beneficial = true;
            else harmful = true;
        }
        return !harmful ? (beneficial ? EFFECT_ROW_HEIGHT : 0) : EFFECT_ROW_HEIGHT * 2;
    }

    /** Bottom-left is where chat lives. */
    public static boolean inChatArea(DJobsConfigModel.XpPopupPosition position) {
        return position == DJobsConfigModel.XpPopupPosition.BOTTOM_LEFT;
    }
}
