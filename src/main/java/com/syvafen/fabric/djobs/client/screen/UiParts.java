package com.syvafen.fabric.djobs.client.screen;

import com.syvafen.fabric.djobs.client.DJobsSounds;
import com.syvafen.fabric.djobs.job.ActionEntry;
import com.syvafen.fabric.djobs.job.ActionType;
import com.syvafen.fabric.djobs.restriction.RestrictionAction;
import com.syvafen.fabric.dlib.ui.component.ButtonComponent;
import com.syvafen.fabric.dlib.ui.component.Components;
import com.syvafen.fabric.dlib.ui.component.LabelComponent;
import com.syvafen.fabric.dlib.ui.component.TextBoxComponent;
import com.syvafen.fabric.dlib.ui.container.Containers;
import com.syvafen.fabric.dlib.ui.container.FlowLayout;
import com.syvafen.fabric.dlib.ui.container.ScrollContainer;
import com.syvafen.fabric.dlib.ui.core.Color;
import com.syvafen.fabric.dlib.ui.core.Component;
import com.syvafen.fabric.dlib.ui.core.CursorStyle;
import com.syvafen.fabric.dlib.ui.core.HorizontalAlignment;
import com.syvafen.fabric.dlib.ui.core.Insets;
import com.syvafen.fabric.dlib.ui.core.ParentComponent;
import com.syvafen.fabric.dlib.ui.core.Size;
import com.syvafen.fabric.dlib.ui.core.Sizing;
import com.syvafen.fabric.dlib.ui.core.Surface;
import com.syvafen.fabric.dlib.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.IntPredicate;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1826;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3417;
import net.minecraft.class_3544;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5348;
import net.minecraft.class_5684;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * The shared building blocks of the djobs UIs: buttons, cards, bars and tooltips.
 */
public final class UiParts {

    private UiParts() {
    }

    /** A clickable tab; the selected one is highlighted and underlined in the accent color. */
    public static FlowLayout tab(class_2561 text, boolean selected, Runnable onClick) {
        FlowLayout tab = Containers.horizontalFlow(Sizing.content(), Sizing.fixed(18));
        tab.padding(Insets.of(0, 2, 6, 6)).verticalAlignment(VerticalAlignment.CENTER);
        boolean[] hovered = {false};
        int accent = 0xFF000000 | Theme.color(0xFFAA00);
        tab.surface((guiGraphics, component) -> {
            if (selected || hovered[0]) {
                guiGraphics.method_25294(component.x(), component.y(), component.x() + component.width(),
                        component.y() + component.height(), Theme.rowColor());
            }
            if (selected) {
                guiGraphics.method_25294(component.x(), component.y() + component.height() - 2,
                        component.x() + component.width(), component.y() + component.height(), accent);
            }
        });
        tab.child(label(text).cursorStyle(CursorStyle.HAND));
        tab.cursorStyle(CursorStyle.HAND);
        tab.mouseEnter().subscribe(() -> hovered[0] = true);
        tab.mouseLeave().subscribe(() -> hovered[0] = false);
        tab.mouseDown().subscribe((mouseX, mouseY, button) -> {
            if (button != 0) {
                return false;
            }
            DJobsSounds.playUi(class_3417.field_15015.comp_349(), 0.3F, 1.0F);
            onClick.run();
            return true;
        });
        return tab;
    }

    /**
     * A panel dimension: {@code share} of the screen, kept between {@code base} and {@code max},
     * but never wider than the screen minus a margin and never below 160.
     */
    public static int panelSize(int screen, int base, int max, double share) {
        int wanted = Math.min(max, Math.max(base, (int) (screen * share)));
        return Math.max(160, Math.min(wanted, screen - 12));
    }

    /** Step sizes for a plain click, a ctrl-click and a shift-click. */
    public record Steps(int click, int ctrl, int shift) {
        public static final Steps LEVELS = new Steps(1, 5, 10);
        public static final Steps XP = new Steps(1, 10, 100);

        /** The step for the modifier keys held right now; shift wins over ctrl. */
        public int current() {
            if (class_437.method_25442()) {
                return shift;
            }
            if (class_437.method_25441()) {
                return ctrl;
            }
            return click;
        }
    }

    /**
     * A number field between a minus and a plus button. The buttons report a signed step to
     * {@code onStep}; a number typed and confirmed with Enter goes to {@code onSet}. A negative
     * {@code max} hides the "/ max" label.
     */
    public static FlowLayout stepper(int value, int max, int valueWidth, Steps steps, IntConsumer onStep,
            IntConsumer onSet) {
        FlowLayout box = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        box.gap(1).verticalAlignment(VerticalAlignment.CENTER);
        class_2561 tooltip = class_2561.method_43469("screen.djobs.stepper.tooltip",
                steps.click(), steps.ctrl(), steps.shift());
        ButtonComponent minus = accentButton(class_2561.method_43470("\u2212").method_27692(class_124.field_1067),
                0x9A3A34, b -> {
            feedback(0.7F);
            onStep.accept(-steps.current());
        });
        minus.sizing(Sizing.fixed(14), Sizing.fixed(14));
        minus.tooltip(tooltip);
        FlowLayout frame = Containers.horizontalFlow(Sizing.fixed(valueWidth), Sizing.fixed(14));
        frame.padding(Insets.of(3, 0, 4, 2)).verticalAlignment(VerticalAlignment.CENTER);
        int border = Theme.light() ? 0xFF555555 : 0xFF4A4A4A;
        frame.surface(Surface.flat(0xFF1C1C1C).and(Surface.outline(border)));
        TextBoxComponent input = Components.textBox(Sizing.fixed(valueWidth - 6));
        input.setBordered(false);
        input.setMaxLength(10);
        input.setFilter(text -> text.matches("-?\\d*"));
        input.setValue(String.valueOf(value));
        input.moveCursorToStart(false);
        input.setTextColor(0xFFE8E8E8);
        input.verticalSizing(Sizing.fixed(9));
        input.tooltip(class_2561.method_43471("screen.djobs.stepper.type"));
        input.keyPress().subscribe((keyCode, scanCode, modifiers) -> {
            // Enter or keypad Enter
            if (keyCode != 257 && keyCode != 335) {
                return false;
            }
            String text = input.getValue();
            if (!text.isEmpty()) {
                try {
                    DJobsSounds.playUi(class_3417.field_14622.comp_349(), 0.4F, 1.2F);
                    onSet.accept(Integer.parseInt(text));
                } catch (NumberFormatException e) {
                    // a lone "-" or a number out of int range is ignored
                }
            }
            return true;
        });
        frame.child(input);
        ButtonComponent plus = accentButton(class_2561.method_43470("+").method_27692(class_124.field_1067), 0x3F8F2A,
                b -> {
            feedback(1.4F);
            onStep.accept(steps.current());
        });
        plus.sizing(Sizing.fixed(14), Sizing.fixed(14));
        plus.tooltip(tooltip);
        box.child(minus);
        box.child(frame);
        box.child(plus);
        if (max >= 0) {
            box.child(label(class_2561.method_43470(" / " + max).method_27692(class_124.field_1080)));
        }
        return box;
    }

    private static void feedback(float pitch) {
        DJobsSounds.playUi(class_3417.field_14627, 0.35F, pitch);
    }

    /** Opens {@code parent}, or the jobs screen when there is none, refreshing it if it can be. */
    public static void goBack(class_437 parent) {
        class_437 target = parent != null ? parent : new JobsScreen();
        class_310.method_1551().method_1507(target);
        if (target instanceof RefreshableScreen refreshable) {
            refreshable.refresh();
        }
    }

    /** A button in the theme's neutral color. */
    public static ButtonComponent button(class_2561 label, Consumer<ButtonComponent> onPress) {
        return accentButton(label, Theme.light() ? 0x5C6B80 : 0x3D4757, onPress);
    }

    /** A button filled with the given {@code accent} color. */
    public static ButtonComponent accentButton(class_2561 label, int accent, Consumer<ButtonComponent> onPress) {
        return paint(Components.button(label, onPress), accent);
    }

    /**
     * Replaces a button's rendering with a flat fill in {@code accent} inside a one-pixel black
     * frame. It brightens on hover and gets a light top and dark bottom edge while active; a
     * disabled button is a plain gray.
     */
    public static ButtonComponent paint(ButtonComponent button, int accent) {
        int color = 0xFF000000 | accent;
        int disabledColor = Theme.light() ? 0xFF7A7A7A : 0xFF2C2C2C;

        button.renderer((guiGraphics, b, partialTicks) -> {
            int x = b.getX();
            int y = b.getY();
            int width = b.getWidth();
            int height = b.getHeight();
            int fill = !b.active() ? disabledColor : b.isHovered() ? brighten(color) : color;

            guiGraphics.method_25294(x, y, x + width, y + height, 0xFF000000);
            guiGraphics.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, fill);
            if (!b.active()) {
                return;
            }

            guiGraphics.method_25294(x + 1, y + 1, x + width - 1, y + 2, brighten(fill));
            guiGraphics.method_25294(x + 1, y + height - 2, x + width - 1, y + height - 1, darken(fill));
        });
        return button;
    }

    /** An accent button with a bold white label, at least 44 pixels wide. */
    public static ButtonComponent primaryButton(class_2561 label, int accent, Consumer<ButtonComponent> onPress) {
        ButtonComponent button = accentButton(label.method_27661().method_27695(class_124.field_1068, class_124.field_1067), accent, onPress);
        button.horizontalSizing(Sizing.fixed(Math.max(44, class_310.method_1551().field_1772.method_27525(button.getMessage()) + 12)));
        return button;
    }

    private static int brighten(int c) {
        return shade(c, 1.25F);
    }

    private static int darken(int c) {
        return shade(c, 0.7F);
    }

    private static int shade(int c, float factor) {
        int r = Math.min(255, (int) (((c >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((c >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((c & 0xFF) * factor));
        return (c & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /**
     * Gives a row a card-like frame: background, a 3-pixel strip in {@code strip} on the left,
     * and an optional outline in the same color.
     */
    public static Surface rowSurface(int strip, boolean outlined) {
        int accent = 0xFF000000 | Theme.color(strip);
        Surface surface = Surface.flat(Theme.rowColor()).and((graphics, component) ->
                graphics.method_25294(component.x(), component.y(), component.x() + 3, component.y() + component.height(), accent));
        return outlined ? surface.and(Surface.outline(accent)) : surface;
    }

    /**
     * A vertical card with an accent strip on the left. The caller adds the content; gap and
     * padding are pre-set.
     */
    public static FlowLayout card(Sizing width, int strip) {
        FlowLayout card = Containers.verticalFlow(width, Sizing.content());
        card.gap(3).padding(Insets.of(5, 5, 8, 5));
        int accent = 0xFF000000 | Theme.color(strip);
        card.surface(Surface.flat(Theme.rowColor()).and((graphics, component) ->
                graphics.method_25294(component.x(), component.y(), component.x() + 3, component.y() + component.height(), accent)));
        return card;
    }

    /**
     * Level progress as one block per level. Past 40 levels the blocks give way to a plain
     * progress bar.
     */
    public static Component levelBlocks(Sizing length, int level, int maxLevel, int color) {
        return levelBlocks(length, level, maxLevel, color, stage -> false);
    }

    /** As {@link #levelBlocks(Sizing, int, int, int)}, but the {@code milestone} stages are gold. */
    public static Component levelBlocks(Sizing length, int level, int maxLevel, int color, IntPredicate milestone) {
        return levelBlocks(length, level, maxLevel, color, milestone, false);
    }

    /**
     * As {@link #levelBlocks(Sizing, int, int, int, IntPredicate)}, but a {@code mastered} job
     * shows every block filled in mastery colors, with brighter milestone stages.
     */
    public static Component levelBlocks(Sizing length, int level, int maxLevel, int color, IntPredicate milestone, boolean mastered) {
        if (maxLevel > 40) {
            return progressBar(length, 6, level, maxLevel, mastered ? 0xE0A020 : color);
        }
        FlowLayout blocks = Containers.horizontalFlow(length, Sizing.fixed(7));
        int filled = 0xFF000000 | color;
        int empty = Theme.light() ? 0xFF5E5E5E : 0xFF262626;
        int milestoneFilled = 0xFFFFC234;
        int milestoneEmpty = Theme.light() ? 0xFF8A6A2A : 0xFF5A4818;
        int masteredFill = 0xFFC8861A;
        int masteredMilestone = 0xFFFFE070;
        blocks.surface((graphics, component) -> {
            int gap = 1;
            int cell = Math.max(1, (component.width() - gap * (maxLevel - 1)) / maxLevel);
            int y1 = component.y();
            int y2 = component.y() + component.height();
            for (int i = 0; i < maxLevel; i++) {
                int x = component.x() + i * (cell + gap);
                boolean isMilestone = milestone.test(i + 1);
                boolean done = mastered || i < level;
                int fill = mastered ? (isMilestone ? masteredMilestone : masteredFill)
                        : isMilestone ? (done ? milestoneFilled : milestoneEmpty)
                        : done ? filled : empty;
                graphics.method_25294(x, y1, x + cell, y2, fill);
                // A bevel on the earned cells only, so the empty ones stay flat.
                if (done) {
                    graphics.method_25294(x, y1, x + cell, y1 + 1, shade(fill, 1.35F));
                    graphics.method_25294(x, y2 - 1, x + cell, y2, shade(fill, 0.7F));
                } else {
                    // An unearned cell gets a faint dark line along its top.
                    graphics.method_25294(x, y1, x + cell, y1 + 1, 0x40000000);
                }
            }
        });
        return blocks;
    }

    /** A 36-pixel item slot framed in the {@code accent} color. */
    public static FlowLayout bigItemSlot(class_1792 item, int accent) {
        FlowLayout slot = Containers.horizontalFlow(Sizing.fixed(36), Sizing.fixed(36));
        slot.padding(Insets.of(2));
        slot.surface(Surface.flat(Theme.slotBackground()).and(Surface.outline(0xFF000000 | Theme.color(accent))));
        slot.child(Components.item(new class_1799(item)).sizing(Sizing.fixed(32), Sizing.fixed(32)));
        return slot;
    }

    /** A small tag: a single label on the row background. */
    public static FlowLayout chip(class_2561 text) {
        FlowLayout chip = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        chip.padding(Insets.of(3, 3, 4, 4));
        chip.surface(Surface.flat(Theme.rowColor()));
        chip.child(label(text));
        return chip;
    }

    /** Wraps any component so it shows {@code tooltip} on hover. */
    public static FlowLayout withTooltip(Component component, List<class_2561> tooltip) {
        FlowLayout wrapper = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        wrapper.child(component);
        wrapper.tooltip(wrappedTooltip(tooltip, TOOLTIP_WIDTH));
        return wrapper;
    }

    /**
     * A full-width row that gives each {@link FlowLayout} child the same fixed width; the pixels
     * left over after dividing go one each to the first cells.
     */
    public static final class EvenRow extends FlowLayout {
        private final int columns;
        private final int gap;
        private final int reserved;

        public EvenRow(int columns, int gap) {
            this(columns, gap, 0);
        }

        public EvenRow(int columns, int gap, int reserved) {
            super(Sizing.fill(100), Sizing.content(), FlowLayout.Algorithm.HORIZONTAL);
            this.columns = Math.max(1, columns);
            this.gap = gap;
            this.reserved = reserved;
            gap(gap);
        }

        @Override
        public void layout(Size space) {
            int free = Math.max(columns,
                    space.width() - padding.get().horizontal() - gap * (columns - 1) - reserved);
            int each = free / columns;
            int extra = free % columns;
            int cell = 0;
            for (Component child : children()) {
                if (!(child instanceof FlowLayout)) {
                    continue;
                }
                int width = each + (cell++ < extra ? 1 : 0);
                Sizing sizing = child.horizontalSizing().get();
                if (sizing.method == Sizing.Method.FIXED && sizing.value == width) {
                    continue;
                }
                child.horizontalSizing(Sizing.fixed(width));
            }
            super.layout(space);
        }
    }

    /** Gives {@code component} and everything inside it the hand cursor. */
    public static void handCursor(Component component) {
        component.cursorStyle(CursorStyle.HAND);
        if (component instanceof ParentComponent parent) {
            for (Component child : parent.children()) {
                handCursor(child);
            }
        }
    }

    /** A centered placeholder with an icon, a bold title and an optional gray explanation. */
    public static FlowLayout emptyState(class_1792 icon, class_2561 title, class_2561 text, int maxWidth, boolean fill) {
        FlowLayout box = Containers.verticalFlow(Sizing.fill(100), fill ? Sizing.expand() : Sizing.content());
        box.gap(6).padding(Insets.vertical(fill ? 0 : 16)).horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);
        FlowLayout iconBox = Containers.horizontalFlow(Sizing.fixed(40), Sizing.fixed(40));
        iconBox.horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.CENTER);
        iconBox.surface(Surface.flat(Theme.rowColor()).and(Surface.outline(Theme.light() ? 0x30000000 : 0x30FFFFFF)));
        iconBox.child(Components.item(new class_1799(icon)).sizing(Sizing.fixed(32), Sizing.fixed(32)));
        box.child(iconBox);
        box.child(label(title.method_27661().method_27692(class_124.field_1067))
                .horizontalTextAlignment(HorizontalAlignment.CENTER).maxWidth(maxWidth));
        if (!text.getString().isEmpty()) {
            box.child(label(text.method_27661().method_27692(class_124.field_1080))
                    .horizontalTextAlignment(HorizontalAlignment.CENTER).maxWidth(Math.min(maxWidth, 260)));
        }
        return box;
    }

    /**
     * A full-width card with a framed counter, a bold title over a gray hint, and an optional
     * component on the right. The card follows the scrollbar of a neighbouring {@link KeptScroll}.
     */
    public static FlowLayout infoCard(class_2561 counter, int accent, class_2561 title, class_2561 hint,
            class_2561 tooltip, int textWidth, Component right) {
        FlowLayout card = card(Sizing.fill(100), accent);
        card.padding(Insets.of(4, 4, 8, 4));
        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        row.gap(8).verticalAlignment(VerticalAlignment.CENTER);
        FlowLayout box = Containers.horizontalFlow(Sizing.content(), Sizing.fixed(20));
        box.padding(Insets.horizontal(6)).verticalAlignment(VerticalAlignment.CENTER);
        box.surface(Surface.flat(Theme.slotBackground()).and(Surface.outline(0xFF000000 | Theme.color(accent))));
        box.child(label(counter));
        row.child(box);
        FlowLayout text = Containers.verticalFlow(Sizing.expand(), Sizing.content());
        text.gap(2);
        text.child(label(title.method_27661().method_27692(class_124.field_1067)));
        text.child(label(hint.method_27661().method_27692(class_124.field_1080)).maxWidth(textWidth));
        text.tooltip(wrappedTooltip(List.of(tooltip), TOOLTIP_WIDTH));
        row.child(text);
        if (right != null) {
            row.child(right);
        }
        card.child(row);
        FlowLayout wrapper = besideScroll(Containers.verticalFlow(Sizing.fill(100), Sizing.content()));
        wrapper.child(card);
        return wrapper;
    }

    /** A label in the theme's text color and shadow. */
    public static LabelComponent label(class_2561 text) {
        LabelComponent label = Components.label(Theme.adapt(text));
        label.color(Color.ofRgb(Theme.text()));
        label.shadow(Theme.shadow());
        return label;
    }

    /** A spacer with no height, for pushing row content apart. */
    public static Component hSpacer() {
        return Components.spacer().verticalSizing(Sizing.fixed(0));
    }

    /**
     * A fixed-height progress bar: a framed background with a colored fill proportional to
     * {@code value/max}.
     */
    public static FlowLayout progressBar(Sizing width, int height, int value, int max, int fillColor) {
        int percent = max <= 0 ? 100 : Math.min(100, value * 100 / max);
        FlowLayout bar = Containers.horizontalFlow(width, Sizing.fixed(height));
        bar.surface(Surface.flat(Theme.barBackground()).and(Surface.outline(0xFF000000)));
        if (percent > 0) {
            bar.child(Components.box(Sizing.fill(percent), Sizing.fill(100)).fill(true).color(Color.ofRgb(fillColor)));
        }
        return bar;
    }

    /**
     * A progress bar with its {@code label} ("5 / 10") drawn over it, so progress never has to
     * be read off a second line of text. The text is drawn centered in white with a shadow.
     */
    public static FlowLayout labeledBar(Sizing width, int value, int max, int fillColor, class_2561 label) {
        float fraction = max <= 0 ? 1.0F : Math.min(1.0F, (float) value / max);
        int filled = 0xFF000000 | fillColor;
        int highlight = brighten(filled);
        FlowLayout bar = Containers.horizontalFlow(width, Sizing.fixed(11));
        bar.surface((graphics, component) -> {
            int x = component.x();
            int y = component.y();
            int w = component.width();
            int h = component.height();
            graphics.method_25294(x, y, x + w, y + h, 0xFF000000);
            graphics.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF2A2A2A);
            int filledWidth = (int) ((w - 2) * fraction);
            if (filledWidth > 0) {
                graphics.method_25294(x + 1, y + 1, x + 1 + filledWidth, y + h - 1, filled);
                graphics.method_25294(x + 1, y + 1, x + 1 + filledWidth, y + 2, highlight);
            }
            class_327 text = class_310.method_1551().field_1772;
            graphics.method_51439(text, label, x + (w - text.method_27525(label)) / 2, y + 2, 0xFFFFFFFF, true);
        });
        return bar;
    }

    /**
     * A vertical scroll container whose position can be read and restored across rebuilds, and
     * which draws the bar with the theme's own colors.
     */
    public static final class KeptScroll extends ScrollContainer<FlowLayout> {
        public KeptScroll(Sizing width, Sizing height, FlowLayout content) {
            super(ScrollContainer.ScrollDirection.VERTICAL, width, height, content);
            int track = Theme.light() ? 0x40000000 : 0x40FFFFFF;
            int handle = Theme.light() ? 0xFF6B6B6B : 0xFFA8A8A8;
            int handleHover = Theme.light() ? 0xFF4A4A4A : 0xFFD0D0D0;
            scrollbarThiccness(4);
            scrollbar((graphics, x, y, width1, height1, tx, ty, tw, th, lastInteract, direction, active) -> {
                if (!active) {
                    return;
                }
                graphics.method_25294(tx, ty, tx + tw, ty + th, track);
                boolean engaged = System.currentTimeMillis() - lastInteract < 750L;
                graphics.method_25294(x, y, x + width1, y + height1, engaged ? handleHover : handle);
            });
        }

        private int followerGap = 8;

        @Override
        public void layout(Size space) {
            super.layout(space);
            // The content column fills the viewport, so the bar sits on top of it. Hold the right
            // edge of the text out of it whenever there is one to draw.
            int gap = maxScroll > 0 ? 8 : 0;
            this.followerGap = gap;

            Insets padding = child.padding().get();
            if (padding.right() != gap && (padding.right() == 0 || padding.right() == 8)) {
                child.padding(padding.withRight(gap));
                super.layout(space);
                alignFollowers(gap);
            } else {
                alignFollowers(gap);
            }
        }

        @Override
        public void mount(ParentComponent parent, int x, int y) {
            super.mount(parent, x, y);
            // The followers are siblings, so they can only be found once there is a parent.
            alignFollowers(followerGap);
        }

        /**
         * Gives every registered follower among this container's siblings the right padding
         * {@code gap}, and lays it out again.
         */
        private void alignFollowers(int gap) {
            if (!(parent() instanceof FlowLayout column)) {
                return;
            }
            for (Component sibling : column.children()) {
                if (sibling instanceof FlowLayout rule && SCROLL_FOLLOWERS.contains(rule)
                        && rule.padding().get().right() != gap) {
                    rule.padding(rule.padding().get().withRight(gap));
                    rule.inflate(Size.of(rule.width() + rule.margins().get().horizontal(),
                            rule.height() + rule.margins().get().vertical()));
                }
            }
        }

        /** Exposed so the panel's memory can save the position away. */
        public double position() {
            return scrollOffset;
        }

        public void restore(double position) {
            this.scrollOffset = position;
            this.currentScrollPosition = position;
        }

    }

    /** The right padding that keeps a follower clear of a {@link KeptScroll}'s bar. */
    public static final int SCROLLBAR_GAP = 8;

    /**
     * Components whose right padding follows the scrollbar of a sibling {@link KeptScroll}.
     */
    private static final java.util.Set<FlowLayout> SCROLL_FOLLOWERS =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** Keeps a component's right edge in step with a sibling {@link KeptScroll}'s bar. */
    public static <T extends FlowLayout> T besideScroll(T rule) {
        rule.padding(rule.padding().get().withRight(SCROLLBAR_GAP));
        SCROLL_FOLLOWERS.add(rule);
        return rule;
    }

    /**
     * Remembers scroll positions by name, so a rebuilt screen comes back where it was.
     */
    public static final class ScrollMemory {
        private final java.util.Map<String, Double> positions = new HashMap<>();
        private final java.util.Map<String, KeptScroll> live = new HashMap<>();

        /**
         * Creates a scroll for {@code name}'s content, restoring whatever position was saved for
         * it last time.
         */
        public KeptScroll create(String name, FlowLayout content) {
            KeptScroll scroll = new KeptScroll(Sizing.fill(100), Sizing.expand(), content);
            Double saved = positions.get(name);
            if (saved != null) {
                scroll.restore(saved);
            }
            live.put(name, scroll);
            return scroll;
        }

        /** Drops what is remembered for {@code name}, so it starts at the top again. */
        public void forget(String name) {
            positions.remove(name);
            live.remove(name);
        }

        /**
         * Remembers every live scroll at its current position, and forgets the scrolls
         * themselves.
         */
        public void save() {
            live.forEach((name, scroll) -> positions.put(name, scroll.position()));
            live.clear();
        }

    }

    /** The widest a tooltip is allowed to run before it wraps, in pixels. */
    public static final int TOOLTIP_WIDTH = 220;

    /** Builds a tooltip whose lines wrap at {@code maxWidth} pixels. */
    public static List<class_5684> wrappedTooltip(List<class_2561> lines, int maxWidth) {
        class_327 font = class_310.method_1551().field_1772;
        List<class_5684> wrapped = new ArrayList<>();
        for (class_2561 line : lines) {
            font.method_1728(line, maxWidth).forEach(part -> wrapped.add(class_5684.method_32662(part)));
        }
        return wrapped;
    }

    /** An 18-pixel item slot framed in the {@code accent} color. */
    public static FlowLayout itemSlot(class_1792 item, int accent) {
        FlowLayout slot = Containers.horizontalFlow(Sizing.fixed(18), Sizing.fixed(18));
        slot.padding(Insets.of(1));
        slot.surface(Surface.flat(Theme.slotBackground()).and(Surface.outline(0xFF000000 | Theme.color(accent))));
        slot.child(Components.item(new class_1799(item)));
        return slot;
    }

    /** Shortens {@code name} with an ellipsis to fit {@code maxWidth} pixels, keeping its styles. */
    public static class_2561 fitToWidth(class_2561 name, int maxWidth, class_327 font) {
        if (font.method_27525(name) <= maxWidth) {
            return name;
        }
        class_2561 ellipsis = class_2561.method_43470("…").method_27692(class_124.field_1063);
        class_5348 truncated = font.method_1714(name, maxWidth - font.method_27525(ellipsis));
        class_5250 result = class_2561.method_43473();
        truncated.method_27658((style, piece) -> {
            result.method_10852(class_2561.method_43470(piece).method_27696(style));
            return java.util.Optional.empty();
        }, class_2583.field_24360);
        return result.method_10852(ellipsis);
    }

    /**
     * How an action target is shown: its icon, name, tooltip lines, a badge, the key it sorts by
     * and, for a tag, its members.
     */
    public record TargetDisplay(class_1799 icon, class_2561 name, List<class_2561> tooltip, class_2561 badge,
            String sortKey, List<TargetDisplay.Member> members) {
        public record Member(class_1799 icon, class_2561 name) {}

        public TargetDisplay(class_1799 icon, class_2561 name, List<class_2561> tooltip) {
            this(icon, name, tooltip, class_2561.method_43473(), name.getString(), List.of());
        }

        public TargetDisplay(class_1799 icon, class_2561 name, List<class_2561> tooltip, class_2561 badge,
                String sortKey) {
            this(icon, name, tooltip, badge, sortKey, List.of());
        }
    }

    /**
     * The wrapped {@code lines} as a tooltip, followed by the tag's members when the target is
     * a tag.
     */
    public static List<class_5684> tooltipFor(List<class_2561> lines, TargetDisplay display) {
        java.util.ArrayList<class_5684> tooltip = new java.util.ArrayList<>(wrappedTooltip(lines, TOOLTIP_WIDTH));
        if (!display.members().isEmpty()) {
            tooltip.add(new TagMembersTooltip(display.members()));
        }
        return tooltip;
    }

    public static TargetDisplay describe(ActionType type, ActionEntry.Target target) {
        return switch (type.target()) {
            case ITEM -> describe(class_7923.field_41178, "item", target, class_1799::new, class_1792::method_7848);
            case BLOCK -> describe(class_7923.field_41175, "block", target, b -> new class_1799(b.method_8389()), class_2248::method_9518);
            case ENTITY -> describe(class_7923.field_41177, "entity_type", target, UiParts::entityIcon, class_1299::method_5897);
            case POTION -> target.isTag() ? describe(class_7923.field_41179, "potion", target,
                    p -> class_1844.method_57400(class_1802.field_8574, class_7923.field_41179.method_47983(p)),
                    p -> class_2561.method_43471(class_1842.method_8051(Optional.of(class_7923.field_41179.method_47983(p)), "item.minecraft.potion.effect."))) : describePotion(target);
        };
    }

    /**
     * A single potion. With one effect the effect names it; the badge shows the first effect's
     * amplifier as a level and, unless the effect is instant, its duration.
     */
    private static TargetDisplay describePotion(ActionEntry.Target target) {
        class_1842 potion = class_7923.field_41179.method_17966(target.id()).orElse(null);
        if (potion == null) {
            return new TargetDisplay(new class_1799(class_1802.field_8077), class_2561.method_43470(target.id().toString()), List.of());
        }
        class_6880<class_1842> entry = class_7923.field_41179.method_47983(potion);
        List<class_1293> effects = potion.method_8049();
        class_2561 typeName = class_2561.method_43471(class_1842.method_8051(Optional.of(entry), "item.minecraft.potion.effect."));
        if (effects.isEmpty()) {
            return new TargetDisplay(class_1844.method_57400(class_1802.field_8574, entry), typeName, List.of());
        }
        class_1293 first = effects.get(0);
        class_2561 name = effects.size() == 1 ? first.method_5579().comp_349().method_5560() : typeName;
        class_5250 badge = class_2561.method_43473();
        if (first.method_5578() > 0) {
            badge.method_10852(class_2561.method_43471("enchantment.level." + (first.method_5578() + 1)).method_27692(class_124.field_1065));
        }
        if (!first.method_5579().comp_349().method_5561()) {
            if (first.method_5578() > 0) {
                badge.method_27693(" ");
            }
            badge.method_10852(class_2561.method_43470(class_3544.method_15439(first.method_5584(), 20.0F)).method_27692(class_124.field_1075));
        }
        List<class_2561> tooltip = new ArrayList<>();
        tooltip.add(typeName.method_27661().method_27692(class_124.field_1068));
        class_1844.method_8065(effects, tooltip::add, 1.0F, 20.0F);
        // The duration is zero-padded so that it sorts numerically.
        String sortKey = name.getString() + "|" + first.method_5578() + "|" + String.format("%08d", first.method_5584());
        return new TargetDisplay(class_1844.method_57400(class_1802.field_8574, entry), name, tooltip, badge, sortKey);
    }

    public static TargetDisplay describe(RestrictionAction.Kind kind, ActionEntry.Target target) {
        return kind == RestrictionAction.Kind.BLOCK
                ? describe(class_7923.field_41175, "block", target, b -> new class_1799(b.method_8389()), class_2248::method_9518)
                : describe(class_7923.field_41178, "item", target, class_1799::new, class_1792::method_7848);
    }

    private static <T> TargetDisplay describe(
            class_2378<T> registry,
            String folder,
            ActionEntry.Target target,
            Function<T, class_1799> iconOf,
            Function<T, class_2561> nameOf) {
        if (!target.isTag()) {
            T value = registry.method_17966(target.id()).orElse(null);
            if (value == null) {
                // A missing id is shown as itself.
                return new TargetDisplay(new class_1799(class_1802.field_8077), class_2561.method_43470(target.id().toString()), List.of());
            }
            return new TargetDisplay(iconOf.apply(value), nameOf.apply(value), List.of());
        }

        class_6862<T> tag = class_6862.method_40092(registry.method_30517(), target.id());
        List<T> members = registry.method_40266(tag)
                .map(entries -> entries.method_40239().map(class_6880::comp_349).toList())
                .orElse(List.of());
        // The tag's own translation key first; the raw id is only a last resort for a key nobody wrote.
        class_2561 name = class_2561.method_48321("tag." + folder + "." + target.id().method_12836()
                + "." + target.id().method_12832().replace('/', '.'), "#" + target.id());
        class_1799 icon = members.isEmpty() ? new class_1799(class_1802.field_8448) : iconOf.apply(members.get(0));
        List<TargetDisplay.Member> list = members.stream().map(m -> new TargetDisplay.Member(iconOf.apply(m), nameOf.apply(m))).toList();
        return new TargetDisplay(icon, name, List.of(), class_2561.method_43473(), name.getString(), list);
    }

    private static class_1799 entityIcon(class_1299<?> type) {
        class_1826 egg = class_1826.method_8019(type);
        if (egg != null) {
            return new class_1799(egg);
        }
        if (type == class_1299.field_6116) {
            return new class_1799(class_1802.field_8712);
        }
        if (type == class_1299.field_6119) {
            return new class_1799(class_1802.field_8791);
        }
        return new class_1799(class_1802.field_8398);
    }

}
