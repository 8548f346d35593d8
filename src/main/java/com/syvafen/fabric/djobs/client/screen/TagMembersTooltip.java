/*
 * Builds a hover box listing tagged members: up to twelve names plus a line counting the rest, or,
 * when there are more than twelve and shift is held, a header above a grid of member icons, ten
 * per row. The height, width and both drawing methods branch on the same grid() check, so the size
 * reported matches what is drawn. The text pass draws either the names or the header, and the
 * graphics pass draws icons only in grid mode.
 */
package com.syvafen.fabric.djobs.client.screen;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4597;
import net.minecraft.class_5684;

import org.joml.Matrix4f;

/** Hovering a tag-all chip shows who is tagged — or a prompt to hold shift for a grid of icons. */
public final class TagMembersTooltip implements class_5684 {

    private static final int NAMES = 12;
    private static final int COLUMNS = 10;
    private static final int CELL = 18;
    /** One caption row's height. */
    private static final int LINE = 10;

    private final List<UiParts.TargetDisplay.Member> members;

    public TagMembersTooltip(List<UiParts.TargetDisplay.Member> members) {
        this.members = members;
    }

    /** Hold shift to swap the long name list for a grid of icons. */
    private boolean grid() {
        // With twelve or fewer members the name list always shows, even with shift held.
        return members.size() > NAMES && class_437.method_25442();
    }

    private int rows() {
        // Ceiling division: 23 members gives (23 + 9) / 10 = 3 rows.
        return (members.size() + COLUMNS - 1) / COLUMNS;
    }

    private class_2561 header() {
        return class_2561.method_43469("screen.djobs.tag_all", members.size())
                .method_27692(class_124.field_1080);
    }

    private class_2561 more() {
        // Counts only the names left out: 15 members gives 3.
        return class_2561.method_43469("screen.djobs.tag_more_shift", members.size() - NAMES)
                .method_27692(class_124.field_1063);
    }

    @Override
    public int method_32661() {
        if (grid()) {
            // Header row, a 2-pixel gap, then the icon rows: for 23 members, 10 + 2 + 3 * 18 = 66.
            return LINE + 2 + rows() * CELL;
        }
        // For 15 members: 12 name rows plus one extra row, 13 * 10 = 130.
        return Math.min(members.size(), NAMES) * LINE
                + (members.size() > NAMES ? LINE : 0);
    }

    @Override
    public int method_32664(class_327 font) {
        if (grid()) {
            // The wider of one full icon row (at most 10 * 18 = 180) and the header text.
            return Math.max(Math.min(members.size(), COLUMNS) * CELL, font.method_27525(header()));
        }
        int widest = 0;
        for (int i = 0; i < Math.min(members.size(), NAMES); i++) {
            widest = Math.max(widest, font.method_27525(members.get(i).name()));
        }
        if (members.size() > NAMES) {
            widest = Math.max(widest, font.method_27525(more()));
        }
        return widest;
    }

    @Override
    public void method_32665(class_327 font, int x, int y, Matrix4f matrix, class_4597.class_4598 buffer) {
        if (grid()) {
            font.method_30882(header(), x, y, -1, true, matrix, buffer,
                    class_327.class_6415.field_33993, 0, 15728880);
            return;
        }
        for (int i = 0; i < Math.min(members.size(), NAMES); i++) {
            class_2561 name = members.get(i).name().method_27661().method_27692(class_124.field_1080);
            font.method_30882(name, x, y + i * LINE, -1,
                    true, matrix, buffer, class_327.class_6415.field_33993, 0, 15728880);
        }
        if (members.size() > NAMES) {
            // Drawn in the row just after the twelfth name.
            font.method_30882(more(), x, y + NAMES * LINE, -1,
                    true, matrix, buffer, class_327.class_6415.field_33993, 0, 15728880);
        }
    }

    @Override
    public void method_32666(class_327 font, int x, int y, class_332 graphics) {
        if (!grid()) {
            return;
        }
        // Matches the LINE + 2 offset in the height method.
        int top = y + LINE + 2; // below the header row
        for (int i = 0; i < members.size(); i++) {
            // Member 13 lands at column 3, row 1.
            graphics.method_51427(members.get(i).icon(),
                    x + (i % COLUMNS) * CELL, top + (i / COLUMNS) * CELL);
        }
    }
}
