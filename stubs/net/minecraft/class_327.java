// Stand-in for Minecraft 1.21.1 (intermediary class_327 = TextRenderer / Font): only what DJobs calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.joml.Matrix4f;

// TextRenderer (Mojang: Font): every glyph is GLYPH pixels wide and a line LINE pixels high.
public class class_327 {
    /**
     * Measures, wraps, trims and draws styled text with a fixed-width font: every code point
     * counts as the same width in this stub, unlike the game, whose glyph widths differ from
     * character to character. As a result, the widths, wrap points and trimmed lengths here differ
     * from what the game would produce.
     */
    public static final int GLYPH = 6;
    public static final int LINE = 9;

    /** A run of text in one style. */
    record Piece(class_2583 style, String text) {
    }

    /** One wrapped line of styled text. */
    record Line(List<Piece> pieces) implements class_5481 {
        @Override
        public boolean accept(class_5224 visitor) {
            int index = 0;
            for (Piece piece : pieces) {
                for (int cp : piece.text().codePoints().toArray()) {
                    if (!visitor.accept(index++, piece.style(), cp)) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    // getWidth
    public int method_27525(class_5348 text) {
        return width(text.getString());
    }

    public int width(String text) {
        return text.codePointCount(0, text.length()) * GLYPH;
    }

    public int width(class_5481 line) {
        int[] count = {0};
        line.accept((index, style, codePoint) -> {
            count[0]++;
            return true;
        });
        return count[0] * GLYPH;
    }

    // wrapLines / split: breaks at spaces where it can, and at every line feed
    public List<class_5481> method_1728(class_5348 text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / GLYPH);
        List<class_5481> lines = new ArrayList<>();
        List<int[]> glyphs = new ArrayList<>(); // {piece index, code point}
        List<class_2583> styles = new ArrayList<>();
        for (Piece piece : pieces(text)) {
            styles.add(piece.style());
            piece.text().codePoints().forEach(cp -> glyphs.add(new int[] {styles.size() - 1, cp}));
        }
        int start = 0;
        while (start < glyphs.size()) {
            int end = start;
            int lastSpace = -1;
            while (end < glyphs.size() && glyphs.get(end)[1] != '\n' && end - start < perLine) {
                if (glyphs.get(end)[1] == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            int next = end;
            if (end < glyphs.size()) {
                int stop = glyphs.get(end)[1];
                if (stop == '\n' || stop == ' ') {
                    next = end + 1;
                } else if (lastSpace > start) {
                    end = lastSpace;
                    next = lastSpace + 1;
                }
            }
            lines.add(line(glyphs.subList(start, end), styles));
            start = next;
        }
        if (lines.isEmpty()) {
            lines.add(new Line(List.of()));
        }
        return lines;
    }

    // trimToWidth / substrByWidth: the leading glyphs that fit, styles kept
    public class_5348 method_1714(class_5348 text, int maxWidth) {
        int room = Math.max(0, maxWidth / GLYPH);
        List<Piece> kept = new ArrayList<>();
        for (Piece piece : pieces(text)) {
            int count = piece.text().codePointCount(0, piece.text().length());
            if (count <= room) {
                kept.add(piece);
                room -= count;
            } else {
                kept.add(new Piece(piece.style(), piece.text().substring(0, piece.text().offsetByCodePoints(0, room))));
                break;
            }
        }
        return join(kept);
    }

    // draw / drawInBatch: the text goes into the frame that owns the buffer
    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            class_4597 buffer, class_327.class_6415 layerType, int backgroundColor, int light) {
        // Background colour, light and display mode are ignored, and nothing is drawn unless the
        // buffer belongs to a frame. The game's renderer uses all of these arguments when it
        // draws.
        int left = (int) (x + (matrix == null ? 0 : matrix.m30()));
        int top = (int) (y + (matrix == null ? 0 : matrix.m31()));
        if (buffer instanceof class_4597.class_4598 frameBuffer && frameBuffer.frame != null) {
            frameBuffer.frame.drawPieces(this, pieces(text), left, top, color, shadow);
        }
        return (int) x + method_27525(text);
    }

    /** The styled runs of a text, in order. */
    List<Piece> pieces(class_5348 text) {
        List<Piece> pieces = new ArrayList<>();
        text.method_27658((style, string) -> {
            if (!string.isEmpty()) {
                pieces.add(new Piece(style, string));
            }
            return Optional.empty();
        }, class_2583.field_24360);
        return pieces;
    }

    /** The styled runs of a line, in order. */
    List<Piece> pieces(class_5481 line) {
        List<Piece> pieces = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        class_2583[] style = {null};
        line.accept((index, charStyle, codePoint) -> {
            if (!java.util.Objects.equals(charStyle, style[0]) && run.length() > 0) {
                pieces.add(new Piece(style[0], run.toString()));
                run.setLength(0);
            }
            style[0] = charStyle;
            run.appendCodePoint(codePoint);
            return true;
        });
        if (run.length() > 0) {
            pieces.add(new Piece(style[0], run.toString()));
        }
        return pieces;
    }

    private static Line line(List<int[]> glyphs, List<class_2583> styles) {
        List<Piece> pieces = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        int style = -1;
        for (int[] glyph : glyphs) {
            if (glyph[0] != style && run.length() > 0) {
                pieces.add(new Piece(styles.get(style), run.toString()));
                run.setLength(0);
            }
            style = glyph[0];
            run.appendCodePoint(glyph[1]);
        }
        if (run.length() > 0) {
            pieces.add(new Piece(styles.get(style), run.toString()));
        }
        return new Line(List.copyOf(pieces));
    }

    /** Styled runs as one text. */
    static class_5250 join(List<Piece> pieces) {
        class_5250 text = class_2561.method_43473();
        for (Piece piece : pieces) {
            text.method_10852(class_2561.method_43470(piece.text()).method_10862(piece.style()));
        }
        return text;
    }

    // TextRenderer$TextLayerType (Mojang: Font$DisplayMode)
    public enum class_6415 {
        field_33993 // NORMAL
    }
}
