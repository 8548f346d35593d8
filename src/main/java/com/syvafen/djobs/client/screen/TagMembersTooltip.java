/*
 * Draws a tag's member list as a tooltip. By default it shows up to twelve names plus a "more"
 * line. With more than twelve members and shift held, it shows a header with an icon grid instead.
 * grid() reads the shift state on every call, so the size methods and both render methods switch
 * mode together.
 */
package com.syvafen.djobs.client.screen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Tooltip component listing a tag's members: up to 12 names in gray, with
 *  a hint line for the rest; holding shift shows every member's icon in a
 *  grid under a header instead. */
public final class TagMembersTooltip implements net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent {

    /**
     * NAMES caps the listed names, COLUMNS is icons per grid row, and CELL and LINE are pixel
     * sizes of an icon cell and a text line.
     */
    private static final int NAMES = 12, COLUMNS = 10, CELL = 18, LINE = 10;

    private final java.util.List<com.syvafen.djobs.client.screen.UiParts.TargetDisplay.Member> members;

    public TagMembersTooltip(java.util.List<com.syvafen.djobs.client.screen.UiParts.TargetDisplay.Member> members) { this.members = members; }

    /**
     * With twelve or fewer members every name already fits, so shift changes nothing.
     */
    private boolean grid() { return members.size() > NAMES && Screen.hasShiftDown(); }
    /**
     * Ceiling division: 25 members give (25 + 9) / 10 = 3 rows.
     */
    private int rows() { return (members.size() + COLUMNS - 1) / COLUMNS; }

    /** Header over the icon grid; the grid's width grows to fit it. */
    private Component header() { return Component.translatable("screen.djobs.tag_all", members.size()).withStyle(net.minecraft.ChatFormatting.GRAY); }

    /**
     * Counts the names left out: 15 members give 3.
     */
    private Component more() { return Component.translatable("screen.djobs.tag_more_shift", members.size() - NAMES).withStyle(net.minecraft.ChatFormatting.DARK_GRAY); }

    @Override
    public int getHeight() {
        // Header line, a 2-pixel gap, then icon rows: 25 members give 10 + 2 + 54 = 66. The list
        // case for 15 members gives 12 * 10 + 10 = 130.
        if (grid()) return LINE + 2 + rows() * CELL;
        return Math.min(members.size(), NAMES) * LINE + (members.size() > NAMES ? LINE : 0);
    }

    @Override
    public int getWidth(net.minecraft.client.gui.Font font) {
        // A single partial row is only as wide as its icons, and the header can be wider than the
        // icon row.
        if (grid()) return Math.max(Math.min(members.size(), COLUMNS) * CELL, font.width(header()));
        int width = 0;
        for (int i = 0; i < Math.min(members.size(), NAMES); i++) width = Math.max(width, font.width(members.get(i).name()));
        if (members.size() > NAMES) width = Math.max(width, font.width(more()));
        return width;
    }

    @Override
    public void renderText(net.minecraft.client.gui.Font font, int x, int y,
                           org.joml.Matrix4f matrix, net.minecraft.client.renderer.MultiBufferSource.BufferSource buffer) {
        if (grid()) {
            // Only the header is text in grid mode; the icons come from renderImage.
            font.drawInBatch(header(), x, y, -1, true, matrix, buffer, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, 0xF000F0);
            return;
        }
        for (int i = 0; i < Math.min(members.size(), NAMES); i++)
            font.drawInBatch(members.get(i).name().copy().withStyle(net.minecraft.ChatFormatting.GRAY),
                    x, y + i * LINE, -1, true, matrix, buffer, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, 0xF000F0);
        if (members.size() > NAMES)
            font.drawInBatch(more(), x, y + NAMES * LINE, -1, true,
                    matrix, buffer, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    @Override
    public void renderImage(net.minecraft.client.gui.Font font, int x, int y,
                            net.minecraft.client.gui.GuiGraphics graphics) {
        if (!grid()) return;
        // Matches the LINE + 2 offset counted in getHeight.
        int top = y + LINE + 2; // below the header
        // Icon 13 lands in column 3, row 1, at x + 54, top + 18.
        for (int i = 0; i < members.size(); i++)
            graphics.renderItem(members.get(i).icon(),
                    x + (i % COLUMNS) * CELL, top + (i / COLUMNS) * CELL);
    }
}
