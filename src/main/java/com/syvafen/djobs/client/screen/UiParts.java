package com.syvafen.djobs.client.screen;

import com.syvafen.djobs.client.DJobsSounds;
import com.syvafen.djobs.job.ActionEntry;
import com.syvafen.djobs.job.ActionType;
import com.syvafen.djobs.restriction.RestrictionAction;
import com.syvafen.dlib.ui.component.ButtonComponent;
import com.syvafen.dlib.ui.component.Components;
import com.syvafen.dlib.ui.component.LabelComponent;
import com.syvafen.dlib.ui.component.TextBoxComponent;
import com.syvafen.dlib.ui.container.Containers;
import com.syvafen.dlib.ui.container.FlowLayout;
import com.syvafen.dlib.ui.container.ScrollContainer;
import com.syvafen.dlib.ui.core.Color;
import com.syvafen.dlib.ui.core.CursorStyle;
import com.syvafen.dlib.ui.core.HorizontalAlignment;
import com.syvafen.dlib.ui.core.Insets;
import com.syvafen.dlib.ui.core.ParentComponent;
import com.syvafen.dlib.ui.core.Size;
import com.syvafen.dlib.ui.core.Sizing;
import com.syvafen.dlib.ui.core.Surface;
import com.syvafen.dlib.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.IntPredicate;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringUtil;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Block;

import org.lwjgl.glfw.GLFW;

/**
 * Small reusable builders for the djobs UI: themed tabs and buttons, value steppers, level bars,
 * scroll containers whose offset survives screen rebuilds, and display descriptions of job targets.
 */
public final class UiParts {

    /** Width of the scrollbar gutter that bars beside a scroll list reserve on their right. */
    public static final int SCROLLBAR_GAP = 8;

    private UiParts() {
    }

    /**
     * A horizontal progress bar whose fill auto-sizes via fill-based child sizing, so no
     * pixel math is needed while the container lays out.
     */
    public static FlowLayout progressBar(Sizing width, int height, int value, int max, int fillColor) {
        int percent = max <= 0 ? 100 : Math.min(100, value * 100 / max);
        FlowLayout bar = Containers.horizontalFlow(width, Sizing.fixed(height));
        bar.surface(Surface.flat(Theme.barBackground()).and(Surface.outline(0xFF_000000)));
        if (percent > 0) {
            bar.child(Components.box(Sizing.fill(percent), Sizing.fill(100))
                    .fill(true)
                    .color(Color.ofRgb(fillColor)));
        }
        return bar;
    }

    /** A small item slot: themed frame with the item drawn inside, for grid cells and rows. */
    public static FlowLayout itemSlot(Item item, int borderColor) {
        FlowLayout slot = Containers.horizontalFlow(Sizing.fixed(18), Sizing.fixed(18));
        slot.padding(Insets.of(1));
        slot.surface(Surface.flat(Theme.slotBackground()).and(Surface.outline(0xFF_000000 | Theme.color(borderColor))));
        slot.child(Components.item(new ItemStack(item)));
        return slot;
    }

    /** A label with the theme's text color and shadow. */
    public static LabelComponent label(Component text) {
        LabelComponent label = Components.label(Theme.adapt(text));
        // Color the label to the theme so text stays readable in both modes.
        label.color(Color.ofRgb(Theme.text()));
        label.shadow(Theme.shadow());
        return label;
    }

    /**
     * A tab: a label with a hover/selected background and an accent underline when selected.
     */
    public static FlowLayout tab(Component title, boolean selected, Runnable onSelect) {
        FlowLayout tab = Containers.horizontalFlow(Sizing.content(), Sizing.fixed(18));
        tab.padding(Insets.of(0, 2, 6, 6)).verticalAlignment(VerticalAlignment.CENTER);

        boolean[] hover = { false };
        int accent = 0xFF_000000 | Theme.color(0xFFAA00); // orange active underline
        tab.surface((context, c) -> {
            if (selected || hover[0]) {
                context.fill(c.x(), c.y(), c.x() + c.width(), c.y() + c.height(), Theme.rowColor());
            }
            if (selected) {
                context.fill(c.x(), c.y() + c.height() - 2, c.x() + c.width(), c.y() + c.height(), accent);
            }
        });

        tab.child(label(title).cursorStyle(CursorStyle.HAND));
        tab.cursorStyle(CursorStyle.HAND);
        tab.mouseEnter().subscribe(() -> hover[0] = true);
        tab.mouseLeave().subscribe(() -> hover[0] = false);
        tab.mouseDown().subscribe((mouseX, mouseY, button) -> {
            if (button != 0) {
                return false;
            }
            DJobsSounds.playUi(SoundEvents.UI_BUTTON_CLICK.value(), 0.3f, 1.0f);
            onSelect.run();
            return true;
        });
        return tab;
    }

    /**
     * A panel size: {@code ratio} of the screen, kept between {@code min} and {@code max},
     * then clamped to at least 160 and at most the screen minus a 12px margin.
     */
    public static int panelSize(int screen, int min, int max, double ratio) {
        int size = Math.min(max, Math.max(min, (int) (screen * ratio)));
        return Math.max(160, Math.min(size, screen - 12));
    }

    /**
     * Splits each tooltip line to fit {@code maxWidth}, one tooltip component per wrapped line.
     */
    public static java.util.List<ClientTooltipComponent> wrappedTooltip(java.util.List<Component> lines, int maxWidth) {
        net.minecraft.client.gui.Font font = net.minecraft.client.Minecraft.getInstance().font;
        java.util.List<ClientTooltipComponent> out = new java.util.ArrayList<>();
        for (Component line : lines) {
            for (FormattedCharSequence wrapped : font.split(line, maxWidth)) {
                out.add(ClientTooltipComponent.create(wrapped));
            }
        }
        return out;
    }

    /**
     * The stepper step sizes, one per modifier: a plain click uses {@code click}, Ctrl held {@code ctrl},
     * Shift held {@code shift}.
     */
    public record Steps(int click, int ctrl, int shift) {
        /** Job-level grants. */
        public static final Steps LEVELS = new Steps(1, 5, 10);
        /** XP grants. */
        public static final Steps XP = new Steps(1, 10, 100);

        /** The step the held modifier selects; Shift wins over Ctrl, no modifier gives {@code click}. */
        public int current() {
            if (Screen.hasShiftDown()) {
                return this.shift;
            }
            if (Screen.hasControlDown()) {
                return this.ctrl;
            }
            return this.click;
        }
    }

    /**
     * A "−/+ with typable value" stepper: [−][ value ][+] {@code / max} (max omitted when {@code max < 0}).
     * {@code onStep} receives the signed step of the held modifier, {@code onSet} a typed value committed on Enter.
     */
    public static FlowLayout stepper(int value, int max, int valueWidth, Steps steps, IntConsumer onStep, IntConsumer onSet) {
        FlowLayout box = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        box.gap(1).verticalAlignment(VerticalAlignment.CENTER);

        Component infoTip = Component.translatable("screen.djobs.stepper.tooltip",
                steps.click(), steps.ctrl(), steps.shift());

        ButtonComponent minus = accentButton(Component.literal("\u2212").withStyle(ChatFormatting.BOLD),
                0x9A3A34, b -> {
                    feedback(0.7f);
                    onStep.accept(-steps.current());
                });
        minus.sizing(Sizing.fixed(14), Sizing.fixed(14));
        minus.tooltip(infoTip);

        FlowLayout frame = Containers.horizontalFlow(Sizing.fixed(valueWidth), Sizing.fixed(14));
        frame.padding(Insets.of(3, 0, 4, 2)).verticalAlignment(VerticalAlignment.CENTER);

        // dark value frame with a theme-dependent border
        boolean light = Theme.light();
        int stepFrame = light ? 0xFF_555555 : 0xFF_4A4A4A;
        frame.surface(Surface.flat(0xFF_1C1C1C)
                .and(Surface.outline(stepFrame)));

        TextBoxComponent input = Components.textBox(Sizing.fixed(valueWidth - 6));
        input.setBordered(false); // the styled frame supplies the border
        input.setMaxLength(10);
        input.setFilter(text -> text.matches("-?\\d*")); // optional minus sign, digits only
        input.setValue(String.valueOf(value));
        input.moveCursorToStart(false);
        input.setTextColor(0xFF_E8E8E8);
        input.verticalSizing(Sizing.fixed(9));
        input.tooltip(Component.translatable("screen.djobs.stepper.type"));
        // Enter commits → success plink + onSet.
        input.keyPress().subscribe((keyCode, scanCode, modifiers) -> {
            if (keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_KP_ENTER) {
                return false;
            }
            String text = input.getValue();
            if (!text.isEmpty()) {
                try {
                    DJobsSounds.playUi(SoundEvents.NOTE_BLOCK_PLING.value(), 0.4f, 1.2f);
                    onSet.accept(Integer.parseInt(text));
                } catch (NumberFormatException ignored) {
                    // the filter still lets through a lone "-" or numbers too large for an int
                }
            }
            return true; // consume Enter
        });
        frame.child(input);

        ButtonComponent plus = accentButton(Component.literal("+").withStyle(ChatFormatting.BOLD),
                0x3F8F2A, b -> {
                    feedback(1.4f);
                    onStep.accept(steps.current());
                });
        plus.sizing(Sizing.fixed(14), Sizing.fixed(14));
        plus.tooltip(infoTip);

        box.child(minus);
        box.child(frame);
        box.child(plus);
        if (max >= 0) {
            box.child(label(Component.literal(" / " + max).withStyle(ChatFormatting.GRAY)));
        }
        return box;
    }

    /** Minecraft's xp-pickup sound at a given pitch — rising on +, falling on −. */
    private static void feedback(float pitch) {
        DJobsSounds.playUi(net.minecraft.sounds.SoundEvents.EXPERIENCE_ORB_PICKUP, 0.35f, pitch);
    }

    /** Opens {@code parent} (or a new {@link JobsScreen} when there is none) and refreshes it if it can. */
    public static void goBack(Screen parent) {
        Screen target = parent != null ? parent : new JobsScreen();
        net.minecraft.client.Minecraft.getInstance().setScreen(target);
        if (target instanceof RefreshableScreen r) {
            r.refresh();
        }
    }

    /** A {@link ButtonComponent} in the default theme color. */
    public static ButtonComponent button(Component text, Consumer<ButtonComponent> onPress) {
        return accentButton(text, Theme.light() ? 0x5C6B80 : 0x3D4757, onPress);
    }

    /** {@link #paint}-styled button at a custom RGB accent. */
    public static ButtonComponent accentButton(Component text, int accentRgb, Consumer<ButtonComponent> onPress) {
        return paint(Components.button(text, onPress), accentRgb);
    }

    /**
     * Paints a button: 1px black border around a flat color face, brighter on hover, with a top highlight
     * and bottom shadow line when active; a flat gray face without edges when inactive.
     */
    public static ButtonComponent paint(ButtonComponent button, int accentRgb) {
        int base = 0xFF_000000 | accentRgb;
        int inactive = (Theme.light() ? 0xFF_7A7A7A : 0xFF_2C2C2C);
        button.renderer((context, b, delta) -> {
            int x = b.getX(), y = b.getY(), w = b.getWidth(), h = b.getHeight();
            int fill = !b.active() ? inactive : b.isHovered() ? brighten(base) : base;
            context.fill(x, y, x + w, y + h, 0xFF_000000);            // border
            context.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);   // color face
            if (!b.active()) {
                return; // flat, recolored only
            }
            context.fill(x + 1, y + 1, x + w - 1, y + 2, brighten(fill));  // top-edge highlight
            context.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, darken(fill)); // bottom-edge shadow
        });
        return button;
    }

    /**
     * A bold white-text accent button, at least 44px wide and otherwise sized to its text.
     */
    public static ButtonComponent primaryButton(Component text, int accentRgb, Consumer<ButtonComponent> onPress) {
        ButtonComponent btn = UiParts.accentButton(text.copy().withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD), accentRgb, onPress);
        btn.horizontalSizing(Sizing.fixed(Math.max(44, net.minecraft.client.Minecraft.getInstance().font.width(btn.getMessage()) + 12)));

        return btn;
    }

    private static int brighten(int rgb) {
        return shade(rgb, 1.25f);
    }

    private static int darken(int rgb) {
        return shade(rgb, 0.7f);
    }

    private static int shade(int rgb, float factor) {
        int r = Math.min(255, (int) (((rgb >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((rgb >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((rgb & 0xFF) * factor));
        return (rgb & 0xFF_000000) | (r << 16) | (g << 8) | b;
    }

    /** A row background: row fill with a left color stripe, outlined in the stripe color when highlighted. */
    public static Surface rowSurface(int accentRgb, boolean highlighted) {
        int accent = 0xFF_000000 | Theme.color(accentRgb);
        Surface flat = Surface.flat(Theme.rowColor());
        Surface stripe = (context, component) -> context.fill(component.x(), component.y(), component.x() + 3,
                component.y() + component.height(), accent);
        Surface surface = flat.and(stripe);
        return highlighted ? surface.and(Surface.outline(accent)) : surface;
    }

    /** Cards share this look: row fill, left accent stripe. */
    public static FlowLayout card(Sizing width, int accentRgb) {
        FlowLayout card = Containers.verticalFlow(width, Sizing.content());
        card.gap(3).padding(Insets.of(5, 5, 8, 5));
        int accent = 0xFF_000000 | Theme.color(accentRgb);
        card.surface(Surface.flat(Theme.rowColor())
                .and((c, component) -> c.fill(component.x(), component.y(), component.x() + 3,
                        component.y() + component.height(), accent)));
        return card;
    }

    /** No milestones. */
    public static com.syvafen.dlib.ui.core.Component levelBlocks(Sizing width, int level, int max, int accentRgb) {
        return levelBlocks(width, level, max, accentRgb, step -> false);
    }

    /** Above this many levels the block row falls back to the smooth {@link #progressBar}. */
    private static final int BLOCK_CAP = 40;

    /** One block per level, filled up to {@code level}; {@code milestone} levels draw gold. */
    public static com.syvafen.dlib.ui.core.Component levelBlocks(Sizing width, int level, int max, int accentRgb, IntPredicate milestone) {
        return levelBlocks(width, level, max, accentRgb, milestone, false);
    }

    /**
     * @param mastered every block renders filled in one shared "mastered" color, milestones in a lighter gold.
     */
    public static com.syvafen.dlib.ui.core.Component levelBlocks(Sizing width, int level, int max, int accentRgb, IntPredicate milestone, boolean mastered) {
        if (max > BLOCK_CAP) {
            return progressBar(width, 6, level, max, mastered ? 0xE0A020 : accentRgb);
        }
        FlowLayout bar = Containers.horizontalFlow(width, Sizing.fixed(7));
        int onColor = 0xFF_000000 | accentRgb;
        int offColor = Theme.light() ? 0xFF_5E5E5E : 0xFF_262626;
        int milestoneColor = 0xFF_FFC234; // reached milestone
        int milestoneOff = Theme.light() ? 0xFF_8A6A2A : 0xFF_5A4818;

        int masteredColor = 0xFF_C8861A;
        int masteredGoldColor = 0xFF_FFE070;

        bar.surface((context, c) -> {
            int gap = 1;
            int segment = Math.max(1, (c.width() - gap * (max - 1)) / max);
            int top = c.y(), bottom = c.y() + c.height();
            for (int i = 0; i < max; i++) {
                int x = c.x() + i * (segment + gap);
                boolean isMilestone = milestone.test(i + 1);
                boolean filled = mastered || i < level;
                int color = mastered
                        ? (isMilestone ? masteredGoldColor : masteredColor)
                        : (isMilestone ? (filled ? milestoneColor : milestoneOff)
                        : (filled ? onColor : offColor));
                context.fill(x, top, x + segment, bottom, color);
                if (filled) {
                    context.fill(x, top, x + segment, top + 1, shade(color, 1.35f));   // lit top edge
                    context.fill(x, bottom - 1, x + segment, bottom, darken(color));   // shaded bottom edge
                } else {
                    context.fill(x, top, x + segment, top + 1, 0x40000000);            // recessed rim
                }
            }
        });
        return bar;
    }

    /** A 36px bordered slot with a 32px item icon. */
    public static FlowLayout bigItemSlot(Item item, int accentRgb) {
        FlowLayout slot = Containers.horizontalFlow(Sizing.fixed(36), Sizing.fixed(36));
        slot.padding(Insets.of(2));
        slot.surface(Surface.flat(Theme.slotBackground()).and(Surface.outline(0xFF_000000 | Theme.color(accentRgb))));
        slot.child(Components.item(new ItemStack(item)).sizing(Sizing.fixed(32), Sizing.fixed(32)));
        return slot;
    }

    /** A small neutral tag for row meta text. */
    public static FlowLayout chip(Component text) {
        FlowLayout chip = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        chip.padding(Insets.of(3, 3, 4, 4));
        chip.surface(Surface.flat(Theme.rowColor()));
        chip.child(label(text));
        return chip;
    }

    /** Wraps a component in a content box carrying the (wrapped) tooltip. */
    public static FlowLayout withTooltip(com.syvafen.dlib.ui.core.Component component, java.util.List<Component> tooltip) {
        FlowLayout wrapper = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        wrapper.child(component);
        // wrap to the shared tooltip width
        wrapper.tooltip(wrappedTooltip(tooltip, TOOLTIP_WIDTH));
        return wrapper;
    }

    /** The shared width tooltips and info cards wrap description text to. */
    public static final int TOOLTIP_WIDTH = 220;

    /**
     * A horizontal row that gives its {@link FlowLayout} children equal fixed widths over {@code columns} columns,
     * spreading the remainder pixels over the first cells.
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
            for (com.syvafen.dlib.ui.core.Component child : children()) {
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

    /** Sets the hand cursor on a component and all its descendants. */
    public static void handCursor(com.syvafen.dlib.ui.core.Component component) {
        component.cursorStyle(CursorStyle.HAND);
        if (component instanceof ParentComponent parent) {
            for (com.syvafen.dlib.ui.core.Component child : parent.children()) {
                handCursor(child);
            }
        }
    }

    /**
     * A vertical scroll list whose offset can be read and restored, so it survives rebuilds through a
     * {@link ScrollMemory}. Its content's right padding and that of registered followers track the scrollbar gutter.
     */
    public static final class KeptScroll extends ScrollContainer<FlowLayout> {
        public KeptScroll(Sizing width, Sizing height, FlowLayout content) {
            super(ScrollContainer.ScrollDirection.VERTICAL, width, height, content);
            int track = Theme.light() ? 0x40_000000 : 0x40_FFFFFF;
            int thumb = Theme.light() ? 0xFF_6B6B6B : 0xFF_A8A8A8;
            int thumbGrab = Theme.light() ? 0xFF_4A4A4A : 0xFF_D0D0D0;
            scrollbarThiccness(4);
            scrollbar((context, x, y, w, h, scrollX, scrollY, trackWidth, trackHeight, lastInteraction, direction, overflows) -> {
                if (!overflows) {
                    return;
                }
                context.fill(scrollX, scrollY, scrollX + trackWidth, scrollY + trackHeight, track); // track rail
                boolean grabbed = System.currentTimeMillis() - lastInteraction < 750;
                context.fill(x, y, x + w, y + h, grabbed ? thumbGrab : thumb);                      // thumb, highlighted shortly after use
            });
        }

        // The gutter width followers are currently padded to: 8 while the content overflows, 0 otherwise.
        private int followerGap = 8;

        @Override
        public void layout(Size space) {
            super.layout(space);

            int wanted = this.maxScroll > 0 ? 8 : 0;
            this.followerGap = wanted;
            // Only toggle the content's right padding between 0 and the gutter; other paddings are left alone.
            Insets pad = this.child.padding().get();
            if (pad.right() != wanted && (pad.right() == 0 || pad.right() == 8)) {
                this.child.padding(pad.withRight(wanted));
                super.layout(space); // re-size the content around the new padding
                this.alignFollowers(wanted);
                return;
            }
            this.alignFollowers(wanted);
        }

        @Override
        public void mount(ParentComponent parent, int x, int y) {
            super.mount(parent, x, y);
            this.alignFollowers(this.followerGap);
        }

        /** Pads every registered follower among my parent's children to the gutter width and re-inflates it in place. */
        private void alignFollowers(int gap) {
            if (!(this.parent() instanceof FlowLayout parent)) {
                return;
            }
            for (com.syvafen.dlib.ui.core.Component sibling : parent.children()) {
                if (sibling instanceof FlowLayout bar
                        && SCROLL_FOLLOWERS.contains(bar)
                        && bar.padding().get().right() != gap) {
                    bar.padding(bar.padding().get().withRight(gap));
                    bar.inflate(Size.of(bar.width() + bar.margins().get().horizontal(), bar.height() + bar.margins().get().vertical()));
                }
            }
        }

        public double position() {
            return this.scrollOffset;
        }

        public void restore(double position) {
            this.scrollOffset = position;
            this.currentScrollPosition = position;
        }
    }

    /**
     * Scroll positions keyed by stable names: {@link #create} builds a list pre-seeded at its last position,
     * {@link #forget} drops a position, and {@link #save()} stores the positions of all live lists.
     */
    public static final class ScrollMemory {
        private final Map<String, Double> positions = new HashMap<>();
        private final Map<String, KeptScroll> live = new HashMap<>();

        public KeptScroll create(String key, FlowLayout content) {
            KeptScroll scroll = new KeptScroll(Sizing.fill(100), Sizing.expand(), content);
            Double saved = this.positions.get(key);
            if (saved != null) {
                scroll.restore(saved);
            }
            this.live.put(key, scroll);
            return scroll;
        }

        public void forget(String key) {
            this.positions.remove(key);
            this.live.remove(key);
        }

        public void save() {
            this.live.forEach((key, scroll) -> this.positions.put(key, scroll.position()));
            this.live.clear();
        }
    }

    /** Bars registered to follow a sibling {@link KeptScroll}'s gutter; weakly held. */
    private static final java.util.Set<FlowLayout> SCROLL_FOLLOWERS = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Registers a bar that sits beside a scroll list, so its right padding follows the list's scrollbar gutter.
     * It starts padded to the full gutter width.
     */
    public static <T extends FlowLayout> T besideScroll(T bar) {
        bar.padding(bar.padding().get().withRight(SCROLLBAR_GAP));
        SCROLL_FOLLOWERS.add(bar);
        return bar;
    }

    /**
     * The empty-state panel: an icon with a centered title and optional description.
     *
     * @param fillHeight {@code true} to expand vertically and center the message, {@code false} to use the
     *                   content height with 16px vertical padding.
     */
    public static FlowLayout emptyState(Item icon, Component title, Component description, int maxWidth, boolean fillHeight) {
        FlowLayout pane = Containers.verticalFlow(Sizing.fill(100), fillHeight ? Sizing.expand() : Sizing.content());
        pane.gap(6).padding(Insets.vertical(fillHeight ? 0 : 16)).horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.CENTER);

        FlowLayout iconSlot = Containers.horizontalFlow(Sizing.fixed(40), Sizing.fixed(40));
        iconSlot.horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.CENTER);
        iconSlot.surface(Surface.flat(Theme.rowColor())
                .and(Surface.outline(Theme.light() ? 0x30_000000 : 0x30_FFFFFF)));
        iconSlot.child(Components.item(new ItemStack(icon)).sizing(Sizing.fixed(32), Sizing.fixed(32)));
        pane.child(iconSlot);

        pane.child(label(title.copy().withStyle(ChatFormatting.BOLD))
                .horizontalTextAlignment(HorizontalAlignment.CENTER).maxWidth(maxWidth));
        if (!description.getString().isEmpty()) {
            pane.child(label(description.copy().withStyle(ChatFormatting.GRAY))
                    .horizontalTextAlignment(HorizontalAlignment.CENTER).maxWidth(Math.min(maxWidth, 260)));
        }
        return pane;
    }

    /**
     * A framed info strip: a left badge box, bold title + gray subtitle with a tooltip, and an optional
     * caller-supplied right slot. It is wrapped in a bar that follows a scroll list's gutter.
     */
    public static FlowLayout infoCard(Component badge, int accentRgb, Component title, Component subtitle,
                                       Component tooltip, int textWidth, com.syvafen.dlib.ui.core.Component right) {
        FlowLayout card = UiParts.card(Sizing.fill(100), accentRgb);
        card.padding(Insets.of(4, 4, 8, 4));

        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        row.gap(8).verticalAlignment(VerticalAlignment.CENTER);

        FlowLayout badgeBox = Containers.horizontalFlow(Sizing.content(), Sizing.fixed(20));
        badgeBox.padding(Insets.horizontal(6)).verticalAlignment(VerticalAlignment.CENTER);
        badgeBox.surface(Surface.flat(Theme.slotBackground())
                .and(Surface.outline(0xFF_000000 | Theme.color(accentRgb))));
        badgeBox.child(UiParts.label(badge));
        row.child(badgeBox);

        FlowLayout text = Containers.verticalFlow(Sizing.expand(), Sizing.content());
        text.gap(2);
        text.child(UiParts.label(title.copy().withStyle(ChatFormatting.BOLD)));
        // maxWidth caps the label width so the subtitle wraps
        text.child(UiParts.label(subtitle.copy().withStyle(ChatFormatting.GRAY)).maxWidth(textWidth));
        text.tooltip(UiParts.wrappedTooltip(java.util.List.of(tooltip), TOOLTIP_WIDTH));
        row.child(text);

        if (right != null) {
            row.child(right);
        }
        card.child(row);
        FlowLayout holder = besideScroll(Containers.verticalFlow(Sizing.fill(100), Sizing.content()));
        holder.child(card);
        return holder;
    }

    /** A horizontal spacer with zero height. */
    public static com.syvafen.dlib.ui.core.Component hSpacer() {
        return Components.spacer().verticalSizing(Sizing.fixed(0));
    }

    /** An 11px bar filled to {@code value / max} with the text centered on top. */
    public static FlowLayout labeledBar(Sizing width, int value, int max, int color, Component text) {
        float progress = max <= 0 ? 1.0f : Math.min(1.0f, (float) value / max);
        int fill = 0xFF_000000 | color;
        int fillTop = brighten(fill);
        FlowLayout bar = Containers.horizontalFlow(width, Sizing.fixed(11));
        bar.surface((context, c) -> {
            int x = c.x(), y = c.y(), w = c.width(), h = c.height();
            context.fill(x, y, x + w, y + h, 0xFF_000000);                 // border
            context.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF_2A2A2A);  // empty track
            int filled = (int) ((w - 2) * progress);
            if (filled > 0) {
                context.fill(x + 1, y + 1, x + 1 + filled, y + h - 1, fill);
                context.fill(x + 1, y + 1, x + 1 + filled, y + 2, fillTop);
            }
            Font font = Minecraft.getInstance().font;
            context.drawString(font, text, x + (w - font.width(text)) / 2, y + 2, 0xFF_FFFFFF, true);
        });
        return bar;
    }

    /** Cuts {@code text} to {@code maxWidth}, ending with an ellipsis when it doesn't fit. */
    public static Component fitToWidth(Component text, int maxWidth, Font font) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        Component ellipsis = Component.literal("\u2026").withStyle(ChatFormatting.DARK_GRAY);
        FormattedText cut = font.substrByWidth(text, maxWidth - font.width(ellipsis));
        MutableComponent result = Component.empty();
        cut.visit((style, piece) -> {
            result.append(Component.literal(piece).withStyle(style));
            return Optional.empty();
        }, Style.EMPTY);
        return result.append(ellipsis);
    }

    /** How a job target is shown: icon, name, tooltip, badge, sort key and, for tags, their members. */
    public record TargetDisplay(ItemStack icon, Component name, List<Component> tooltip, Component badge,
                                String sortKey, List<TargetDisplay.Member> members) {
        public record Member(ItemStack icon, Component name) {
        }

        public TargetDisplay(ItemStack icon, Component name, List<Component> tooltip) {
            this(icon, name, tooltip, Component.empty(), name.getString(), List.of());
        }

        public TargetDisplay(ItemStack icon, Component name, List<Component> tooltip, Component badge, String sortKey) {
            this(icon, name, tooltip, badge, sortKey, List.of());
        }
    }

    /** Wrapped tooltip lines, followed by the tag members of {@code display} if it has any. */
    public static List<ClientTooltipComponent> tooltipFor(List<Component> lines, TargetDisplay display) {
        List<ClientTooltipComponent> tooltip = new ArrayList<>(wrappedTooltip(lines, TOOLTIP_WIDTH));
        if (!display.members().isEmpty()) {
            tooltip.add(new TagMembersTooltip(display.members()));
        }
        return tooltip;
    }

    public static TargetDisplay describe(ActionType type, ActionEntry.Target target) {
        return switch (type.target()) {
            case BLOCK -> describe(BuiltInRegistries.BLOCK, "block", target,
                    block -> new ItemStack(block.asItem()), Block::getName);
            case ENTITY -> describe(BuiltInRegistries.ENTITY_TYPE, "entity_type", target, UiParts::entityIcon,
                    EntityType::getDescription);
            case ITEM -> describe(BuiltInRegistries.ITEM, "item", target, ItemStack::new, Item::getDescription);
            case POTION -> target.isTag()
                    ? describe(BuiltInRegistries.POTION, "potion", target,
                    potion -> PotionContents.createItemStack(Items.POTION, BuiltInRegistries.POTION.wrapAsHolder(potion)),
                    potion -> Component.translatable(Potion.getName(
                            Optional.of(BuiltInRegistries.POTION.wrapAsHolder(potion)), "item.minecraft.potion.effect.")))
                    : describePotion(target);
        };
    }

    /** A single potion: named after its only effect (or the potion), with amplifier and duration as badge. */
    private static TargetDisplay describePotion(ActionEntry.Target target) {
        Potion potion = BuiltInRegistries.POTION.getOptional(target.id()).orElse(null);
        if (potion == null) {
            return new TargetDisplay(new ItemStack(Items.BARRIER), Component.literal(target.id().toString()), List.of());
        }
        Holder<Potion> holder = BuiltInRegistries.POTION.wrapAsHolder(potion);
        List<MobEffectInstance> effects = potion.getEffects();
        Component fullName = Component.translatable(Potion.getName(Optional.of(holder), "item.minecraft.potion.effect."));
        if (effects.isEmpty()) {
            return new TargetDisplay(PotionContents.createItemStack(Items.POTION, holder), fullName, List.of());
        }
        MobEffectInstance first = effects.get(0);
        Component name = effects.size() == 1 ? first.getEffect().value().getDisplayName() : fullName;
        MutableComponent badge = Component.empty();
        if (first.getAmplifier() > 0) {
            badge.append(Component.translatable("enchantment.level." + (first.getAmplifier() + 1))
                    .withStyle(ChatFormatting.GOLD));
        }
        if (!first.getEffect().value().isInstantenous()) {
            if (first.getAmplifier() > 0) {
                badge.append(" ");
            }
            badge.append(Component.literal(StringUtil.formatTickDuration(first.getDuration(), 20.0f))
                    .withStyle(ChatFormatting.AQUA));
        }
        List<Component> tooltip = new ArrayList<>();
        tooltip.add(fullName.copy().withStyle(ChatFormatting.WHITE));
        PotionContents.addPotionTooltip(effects, tooltip::add, 1.0f, 20.0f);
        // name, then amplifier, then zero-padded duration
        String sortKey = name.getString() + "|" + first.getAmplifier() + "|"
                + String.format("%08d", first.getDuration());
        return new TargetDisplay(PotionContents.createItemStack(Items.POTION, holder), name, tooltip, badge, sortKey);
    }

    public static TargetDisplay describe(RestrictionAction.Kind kind, ActionEntry.Target target) {
        return kind == RestrictionAction.Kind.BLOCK
                ? describe(BuiltInRegistries.BLOCK, "block", target, block -> new ItemStack(block.asItem()), Block::getName)
                : describe(BuiltInRegistries.ITEM, "item", target, ItemStack::new, Item::getDescription);
    }

    /**
     * A registry entry or tag: unknown ids show a barrier with the raw id; tags show their first member's icon
     * (a name tag when empty) and list their members.
     */
    private static <T> TargetDisplay describe(Registry<T> registry, String registryName, ActionEntry.Target target,
                                              Function<T, ItemStack> iconOf, Function<T, Component> nameOf) {
        if (!target.isTag()) {
            T value = registry.getOptional(target.id()).orElse(null);
            if (value == null) {
                return new TargetDisplay(new ItemStack(Items.BARRIER), Component.literal(target.id().toString()),
                        List.of());
            }
            return new TargetDisplay(iconOf.apply(value), nameOf.apply(value), List.of());
        }
        TagKey<T> tag = TagKey.create(registry.key(), target.id());
        List<T> members = registry.getTag(tag)
                .map(set -> set.stream().map(Holder::value).toList())
                .orElse(List.of());
        Component name = Component.translatableWithFallback("tag." + registryName + "." + target.id().getNamespace()
                + "." + target.id().getPath().replace('/', '.'), "#" + target.id());
        ItemStack icon = members.isEmpty() ? new ItemStack(Items.NAME_TAG) : iconOf.apply(members.get(0));
        List<TargetDisplay.Member> list = members.stream()
                .map(member -> new TargetDisplay.Member(iconOf.apply(member), nameOf.apply(member))).toList();
        return new TargetDisplay(icon, name, List.of(), Component.empty(), name.getString(), list);
    }

    /** The spawn egg of an entity type, a head for the bosses, otherwise a skeleton skull. */
    private static ItemStack entityIcon(EntityType<?> type) {
        SpawnEggItem egg = SpawnEggItem.byId(type);
        if (egg != null) {
            return new ItemStack(egg);
        }
        if (type == EntityType.ENDER_DRAGON) {
            return new ItemStack(Items.DRAGON_HEAD);
        }
        if (type == EntityType.WITHER) {
            return new ItemStack(Items.WITHER_SKELETON_SKULL);
        }
        return new ItemStack(Items.SKELETON_SKULL);
    }
}
