/*
 * Builds the admin screen's page as a row of section tabs over a hint label and the active
 * section's panel. A click on a tab stores the new section, reloads that section's data, and then
 * calls the refresh callback supplied by the owner. The Content and Settings tabs share one
 * SettingsPanel, which showContent switches between them. The screen's per-frame, tick, resize and
 * payload calls are passed on to the players, settings and functions panels.
 */
package com.syvafen.djobs.client.screen;

import com.syvafen.djobs.client.DJobsSounds;
import com.syvafen.djobs.network.DJobsNetworking;
import com.syvafen.dlib.client.ClientNetwork;
import com.syvafen.dlib.ui.component.Components;
import com.syvafen.dlib.ui.container.Containers;
import com.syvafen.dlib.ui.container.FlowLayout;
import com.syvafen.dlib.ui.core.CursorStyle;
import com.syvafen.dlib.ui.core.HorizontalAlignment;
import com.syvafen.dlib.ui.core.Insets;
import com.syvafen.dlib.ui.core.Sizing;
import com.syvafen.dlib.ui.core.VerticalAlignment;

import java.util.Locale;
import java.util.function.IntSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class AdminPanel {
    /**
     * Each section pairs a tab icon with an RGB accent. Its key() gives the translation key, e.g.
     * PLAYERS gives screen.djobs.admin.section.players, and build appends .hint to that key for
     * the section's hint label.
     */
    public enum Section {
        PLAYERS(Items.PLAYER_HEAD, 0x55AAFF),
        CONTENT(Items.CHEST, 0xFFAA00),
        SETTINGS(Items.COMPARATOR, 0xA070FF),
        FUNCTIONS(Items.COMMAND_BLOCK, 0x55FF55);

        final Item icon;
        final int color;

        Section(Item icon, int color) {
            this.icon = icon;
            this.color = color;
        }

        String key() {
            return "screen.djobs.admin.section." + name().toLowerCase(Locale.ROOT);
        }
    }

    private Section section = Section.PLAYERS;
    private final PlayersPanel players;
    private final SettingsPanel settings;
    private final FunctionsPanel functions;
    private final Runnable refresh;
    private final IntSupplier width;

    public AdminPanel(IntSupplier width, UiParts.ScrollMemory scrolls, Runnable refresh) {
        players = new PlayersPanel(width, scrolls);
        // The settings panel is given an empty callback, so changes inside it trigger nothing
        // here.
        settings = new SettingsPanel(SettingsPanel.Mode.SERVER, width, () -> {
        }, scrolls);
        functions = new FunctionsPanel(width, scrolls);
        this.refresh = refresh;
        this.width = width;
    }

    /**
     * Builds a new tree from the current section on each call. The tabs' selected look is fixed
     * when they are built, so it changes only after a rebuild.
     */
    public FlowLayout build() {
        FlowLayout sections = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(22));
        sections.gap(2).verticalAlignment(VerticalAlignment.CENTER);
        for (Section s : Section.values()) sections.child(sectionButton(s));

        FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(4);
        page.child(sections);

        page.child(UiParts.label(Component.translatable(section.key() + ".hint")
                .withStyle(ChatFormatting.GRAY)).maxWidth(width.getAsInt() - 20));

        switch (section) {
            case PLAYERS -> page.child(players.build());
            case CONTENT, SETTINGS -> {
                // showContent must run before build, so the shared panel builds the view for the
                // right tab.
                settings.showContent(section == Section.CONTENT);
                page.child(settings.build());
            }
            case FUNCTIONS -> page.child(functions.build());
        }
        return page;
    }

    private FlowLayout sectionButton(Section s) {
        boolean selected = s == section;
        int accent = 0xFF000000 | Theme.color(s.color);
        int count = Section.values().length;
        // Splits the width, less 16 px and the 2 px gaps, evenly over the tabs. A width of 400
        // with four tabs gives (400-16-6)/4 = 94 px each.
        int each = (width.getAsInt() - 16 - 2 * (count - 1)) / count;
        FlowLayout button = Containers.horizontalFlow(Sizing.fixed(each), Sizing.fill(100));
        button.gap(4).padding(Insets.horizontal(4))
                .verticalAlignment(VerticalAlignment.CENTER)
                .horizontalAlignment(HorizontalAlignment.CENTER);
        // A one-element array lets the hover listeners and the surface lambda share a mutable
        // flag.
        boolean[] hovered = {false};
        button.surface((context, c) -> {
            context.fill(c.x(), c.y(), c.x() + c.width(), c.y() + c.height(), Theme.rowColor());
            if (selected) {
                // & binds tighter than |, so this is a 0x30 alpha over the section's RGB.
                context.fill(c.x(), c.y(), c.x() + c.width(), c.y() + c.height(), 0x30000000 | s.color & 0xFFFFFF);
            } else if (hovered[0]) {
                context.fill(c.x(), c.y(), c.x() + c.width(), c.y() + c.height(), 0x18FFFFFF);
            }
            context.fill(c.x(), c.y() + c.height() - 2, c.x() + c.width(), c.y() + c.height(),
                    selected ? accent : 0x30000000 | s.color & 0xFFFFFF);
        });
        button.child(Components.item(new ItemStack(s.icon)).cursorStyle(CursorStyle.HAND));
        button.child(UiParts.label(Component.translatable(s.key())).cursorStyle(CursorStyle.HAND));
        button.cursorStyle(CursorStyle.HAND);
        button.mouseEnter().subscribe(() -> hovered[0] = true);
        button.mouseLeave().subscribe(() -> hovered[0] = false);
        button.mouseDown().subscribe((mouseX, mouseY, b) -> {
            // Clicks other than button 0, and clicks on the tab already selected, are not handled
            // and return false.
            if (b != 0 || selected) return false;
            DJobsSounds.playUi(SoundEvents.UI_BUTTON_CLICK.value(), 0.3f, 1.0f);
            // The switch is queued on the client's task queue, so the layout is not rebuilt while
            // its own click is still being dispatched. The section is set first so that reload and
            // refresh see the new one.
            Minecraft.getInstance().tell(() -> {
                section = s;
                reload();
                refresh.run();
            });
            return true;
        });
        return button;
    }

    public void reload() {
        switch (section) {
            case PLAYERS -> players.reload();
            // Both of these tabs ask the server for the config list, and the data arrives later
            // through update(ConfigListPayload).
            case CONTENT, SETTINGS -> ClientNetwork.send(new DJobsNetworking.RequestConfigPayload());
            case FUNCTIONS -> functions.reload();
        }
    }

    /**
     * All three panels get frame calls whatever tab is shown. Only the players and functions
     * panels get ticks.
     */
    public void frame() {
        players.frame();
        settings.frame();
        functions.frame();
    }

    public void tick() {
        players.tick();
        functions.tick();
    }

    public void update(DJobsNetworking.AdminFunctionsPayload payload) {
        functions.update(payload);
    }

    public void resized() {
        settings.resized();
    }

    public void update(DJobsNetworking.AdminPlayersPayload payload) {
        players.update(payload);
    }

    public void update(DJobsNetworking.ConfigListPayload payload) {
        settings.update(payload);
    }

    public void updateContent(DJobsNetworking.ContentListPayload payload) {
        settings.updateContent(payload);
    }
}
