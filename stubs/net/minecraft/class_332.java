// Stand-in for Minecraft 1.21.1 (intermediary class_332 = DrawContext / GuiGraphics): only what DJobs calls.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix4f;

// DrawContext (Mojang: GuiGraphics): draws nothing; keeps what one frame drew, with positions and
// colours (translations applied, anything outside the scissor box left out), so a run can read it.
public class class_332 {
    public record Text(String text, int x, int y, int width, int color, boolean shadow) {
    }

    public record Item(class_1799 stack, int x, int y) {
    }

    public record Texture(class_2960 texture, int x, int y, int width, int height) {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record Tooltip(List<String> lines, int x, int y) {
    }

    public final List<Text> texts = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    public final List<Texture> textures = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Tooltip> tooltips = new ArrayList<>();

    private final int width;
    private final int height;
    private final class_4587 matrices = new class_4587();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final class_4597.class_4598 buffer = new class_4597.class_4598(this);
    private List<String> tooltipLines;

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Every text drawn, in drawing order. */
    public List<String> strings() {
        return texts.stream().map(Text::text).toList();
    }

    /** The topmost text that is exactly {@code part}, else the topmost containing it, else null. */
    public Text find(String part) {
        Text containing = null;
        for (int i = texts.size() - 1; i >= 0; i--) {
            if (texts.get(i).text().equals(part)) {
                return texts.get(i);
            }
            if (containing == null && texts.get(i).text().contains(part)) {
                containing = texts.get(i);
            }
        }
        return containing;
    }

    // getScaledWindowWidth
    public int method_51421() {
        return width;
    }

    // getScaledWindowHeight
    public int method_51443() {
        return height;
    }

    // getMatrices
    public class_4587 method_51448() {
        return matrices;
    }

    // fill
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        int dx = (int) matrices.x();
        int dy = (int) matrices.y();
        if (visible(x1 + dx, y1 + dy, x2 + dx, y2 + dy)) {
            fills.add(new Fill(x1 + dx, y1 + dy, x2 + dx, y2 + dy, color));
        }
    }

    // fillGradient: kept as a fill in the starting colour
    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
        // Unlike the game, which shades from colorStart at the top to colorEnd at the bottom, this
        // stub keeps one flat fill in colorStart and ignores colorEnd.
        method_25294(x1, y1, x2, y2, colorStart);
    }

    // drawBorder: four one-pixel fills
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    // drawTexture
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // Only the placed rectangle is kept: u, v, the region size and the texture size are
        // ignored, so which part of the texture would show is not recorded.
        int left = x + (int) matrices.x();
        int top = y + (int) matrices.y();
        if (visible(left, top, left + width, top + height)) {
            textures.add(new Texture(texture, left, top, width, height));
        }
    }

    // drawItem
    public void method_51427(class_1799 stack, int x, int y) {
        int left = x + (int) matrices.x();
        int top = y + (int) matrices.y();
        if (!stack.method_7960() && visible(left, top, left + 16, top + 16)) {
            items.add(new Item(stack, left, top));
        }
    }

    // enableScissor: later drawing is kept only inside this box (and the boxes around it)
    public void method_44379(int x1, int y1, int x2, int y2) {
        int[] outer = scissors.peek();
        scissors.push(outer == null ? new int[] {x1, y1, x2, y2}
                : new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])});
    }

    // disableScissor
    public void method_44380() {
        scissors.pop();
    }

    // drawTextWithShadow
    public int method_25303(class_327 font, String text, int x, int y, int color) {
        return method_51433(font, text, x, y, color, true);
    }

    // drawTextWithShadow
    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        return method_51439(font, text, x, y, color, true);
    }

    // drawText
    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        record(text, x + (int) matrices.x(), y + (int) matrices.y(), font.width(text), opaque(color), shadow);
        return x + font.width(text);
    }

    // drawText
    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        drawPieces(font, font.pieces(text), x + (int) matrices.x(), y + (int) matrices.y(), color, shadow);
        return x + font.method_27525(text);
    }

    /** Draws one wrapped line (an OrderedText), as labels do. */
    public int drawText(class_327 font, class_5481 line, int x, int y, int color, boolean shadow) {
        drawPieces(font, font.pieces(line), x + (int) matrices.x(), y + (int) matrices.y(), color, shadow);
        return x + font.width(line);
    }

    // drawOrderedTooltip
    public void method_51447(class_327 font, List<class_5481> lines, int x, int y) {
        drawTooltip(font, lines.stream().map(class_5684::method_32662).toList(), x, y);
    }

    /** A tooltip made of components, next to the mouse at (x, y) and kept on screen. */
    public void drawTooltip(class_327 font, List<class_5684> components, int x, int y) {
        if (components.isEmpty()) {
            return;
        }
        int tooltipWidth = 0;
        int tooltipHeight = components.size() == 1 ? -2 : 0;
        for (class_5684 component : components) {
            tooltipWidth = Math.max(tooltipWidth, component.method_32664(font));
            tooltipHeight += component.method_32661();
        }
        // The game moves a tooltip that would pass the right edge to the mouse's left side. This
        // stub clamps it to at least 4 pixels from each edge, so it can end up overlapping the
        // mouse.
        int left = Math.max(4, Math.min(x + 12, width - tooltipWidth - 4));
        int top = Math.max(4, Math.min(y - 12, height - tooltipHeight - 4));
        tooltipLines = new ArrayList<>();
        matrices.method_22903();
        matrices.method_46416(0, 0, 400);
        Matrix4f pose = new Matrix4f().translation(matrices.x(), matrices.y(), 0);
        // The game also draws a tooltip background and border. This stub records only the lines'
        // text, with no fill for the background.
        int lineY = top;
        for (int i = 0; i < components.size(); i++) {
            components.get(i).method_32665(font, left, lineY, pose, buffer);
            lineY += components.get(i).method_32661() + (i == 0 ? 2 : 0);
        }
        lineY = top;
        for (int i = 0; i < components.size(); i++) {
            components.get(i).method_32666(font, left, lineY, this);
            lineY += components.get(i).method_32661() + (i == 0 ? 2 : 0);
        }
        matrices.method_22909();
        tooltips.add(new Tooltip(List.copyOf(tooltipLines), left, top));
        tooltipLines = null;
    }

    /** Records styled text already placed at (x, y); a run's own colour wins over {@code color}. */
    void drawPieces(class_327 font, List<class_327.Piece> pieces, int x, int y, int color, boolean shadow) {
        StringBuilder text = new StringBuilder();
        Integer styled = null;
        for (class_327.Piece piece : pieces) {
            // Only the first run that has its own colour counts, and that colour is applied to the
            // whole line. The game colours each run separately, so mixed-colour lines are recorded
            // in one colour.
            if (styled == null && piece.style().method_10973() != null) {
                styled = piece.style().method_10973().method_27716();
            }
            text.append(piece.text());
        }
        int drawn = opaque(color);
        if (styled != null) {
            drawn = (drawn & 0xFF000000) | (styled & 0xFFFFFF);
        }
        record(text.toString(), x, y, font.width(text.toString()), drawn, shadow);
    }

    private void record(String text, int x, int y, int width, int color, boolean shadow) {
        if (text.isEmpty() || !visible(x, y, x + width, y + class_327.LINE)) {
            return;
        }
        texts.add(new Text(text, x, y, width, color, shadow));
        if (tooltipLines != null) {
            tooltipLines.add(text);
        }
    }

    /** Text colours without alpha are drawn opaque, as the game does. */
    private static int opaque(int color) {
        return (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
    }

    private boolean visible(int x1, int y1, int x2, int y2) {
        int[] box = scissors.peek();
        return box == null || (x1 < box[2] && x2 > box[0] && y1 < box[3] && y2 > box[1]);
    }
}
