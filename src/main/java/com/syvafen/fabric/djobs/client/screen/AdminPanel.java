/*
 * Builds the admin tab: a row of section buttons above the panel for the selected section, with
 * CONTENT and SETTINGS sharing one SettingsPanel that showContent toggles. The sub-panels are made
 * once in the constructor and kept across rebuilds, while build produces a fresh tree each call.
 * Clicking a section sets it, reloads its data and runs the refresh callback. Lifecycle calls and
 * incoming payloads are forwarded to the matching sub-panel.
 */
package com.syvafen.fabric.djobs.client.screen;

import com.syvafen.fabric.djobs.client.DJobsSounds;
import com.syvafen.fabric.djobs.network.DJobsNetworking;
import com.syvafen.fabric.dlib.client.ClientNetwork;
import com.syvafen.fabric.dlib.ui.component.Components;
import com.syvafen.fabric.dlib.ui.container.Containers;
import com.syvafen.fabric.dlib.ui.container.FlowLayout;
import com.syvafen.fabric.dlib.ui.core.CursorStyle;
import com.syvafen.fabric.dlib.ui.core.HorizontalAlignment;
import com.syvafen.fabric.dlib.ui.core.Insets;
import com.syvafen.fabric.dlib.ui.core.Sizing;
import com.syvafen.fabric.dlib.ui.core.VerticalAlignment;

import java.util.Locale;
import java.util.function.IntSupplier;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3417;

/**
 * Admin tab with its own sub-navigation (players / content / settings / functions). The sub-panels
 * are created once; the page shows the one for the selected section.
 */
public final class AdminPanel {
    /**
     * Declaration order sets the button order, and the number of constants sets each button's
     * width.
     */
    public enum Section {
        PLAYERS(class_1802.field_8575, 0x55AAFF),
        CONTENT(class_1802.field_8106, 0xFFAA00),
        SETTINGS(class_1802.field_8857, 0xA070FF),
        FUNCTIONS(class_1802.field_8866, 0x55FF55);

        final class_1792 icon;
        final int color;

        Section(class_1792 icon, int color) {
            this.icon = icon;
            this.color = color;
        }

        /**
         * For example, PLAYERS yields "screen.djobs.admin.section.players"; build appends ".hint"
         * for the description line.
         */
        String key() {
            return "screen.djobs.admin.section." + name().toLowerCase(Locale.ROOT);
        }
    }

    private final PlayersPanel players;
    private final SettingsPanel settings;
    private final FunctionsPanel functions;
    private final IntSupplier width;
    private final Runnable refresh;

    /**
     * Starts on PLAYERS; it only changes in the click task of a section button.
     */
    private Section section = Section.PLAYERS;

    public AdminPanel(IntSupplier width, UiParts.ScrollMemory scrolls, Runnable refresh) {
        this.players = new PlayersPanel(width, scrolls);
        // The server-mode settings panel gets a no-op callback; content versus settings is chosen
        // later through showContent.
        this.settings = new SettingsPanel(SettingsPanel.Mode.SERVER, width, () -> {}, scrolls);
        this.functions = new FunctionsPanel(width, scrolls);
        this.refresh = refresh;
        this.width = width;
    }

    public FlowLayout build() {
        var sections = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(22));
        sections.gap(2).verticalAlignment(VerticalAlignment.CENTER);
        for (var s : Section.values()) {
            sections.child(sectionButton(s));
        }

        var page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(4);
        page.child(sections);
        // The hint is limited to 20 less than the panel width so it wraps inside the page.
        page.child(UiParts.label(
                        class_2561.method_43471(section.key() + ".hint").method_27692(class_124.field_1080))
                .maxWidth(width.getAsInt() - 20));
        switch (section) {
            case PLAYERS -> page.child(players.build());
            case CONTENT, SETTINGS -> {
                // The flag must be set before settings.build so the shared panel builds the right
                // view.
                settings.showContent(section == Section.CONTENT);
                page.child(settings.build());
            }
            case FUNCTIONS -> page.child(functions.build());
        }
        return page;
    }

    private FlowLayout sectionButton(Section s) {
        // Captured when the button is built, so highlight and click handling only reflect a new
        // section after build runs again.
        var selected = s == section;
        // OR with 0xFF000000 forces the accent opaque, used for the selected underline.
        var accent = 0xFF000000 | Theme.color(s.color);
        var count = Section.values().length;
        // Splits the width minus 16 and the 2-pixel gaps evenly, e.g. width 300 gives (300-16-6)/4
        // = 69.
        var each = (width.getAsInt() - 16 - 2 * (count - 1)) / count;
        var button = Containers.horizontalFlow(Sizing.fixed(each), Sizing.fill(100));
        button.gap(4).padding(Insets.horizontal(4))
                .verticalAlignment(VerticalAlignment.CENTER)
                .horizontalAlignment(HorizontalAlignment.CENTER);
        // A one-element array lets the hover listeners change the flag that the surface lambda
        // reads.
        var hovered = new boolean[]{false};
        button.surface((context, c) -> {
            // Layers a row background, then a translucent section tint when selected or a faint
            // white wash on hover. A 2-pixel underline follows, solid when selected and
            // translucent otherwise.
            context.method_25294(c.x(), c.y(), c.x() + c.width(), c.y() + c.height(), Theme.rowColor());
            if (selected) {
                context.method_25294(c.x(), c.y(), c.x() + c.width(), c.y() + c.height(),
                        0x30000000 | (s.color & 0xFFFFFF));
            } else if (hovered[0]) {
                context.method_25294(c.x(), c.y(), c.x() + c.width(), c.y() + c.height(), 0x18FFFFFF);
            }
            var underline = c.y() + c.height() - 2;
            context.method_25294(c.x(), underline, c.x() + c.width(), c.y() + c.height(),
                    selected ? accent : 0x30000000 | (s.color & 0xFFFFFF));
        });
        button.child(Components.item(new class_1799(s.icon)).cursorStyle(CursorStyle.HAND));
        button.child(UiParts.label(class_2561.method_43471(s.key())).cursorStyle(CursorStyle.HAND));
        button.cursorStyle(CursorStyle.HAND);
        button.mouseEnter().subscribe(() -> hovered[0] = true);
        button.mouseLeave().subscribe(() -> hovered[0] = false);
        button.mouseDown().subscribe((mouseX, mouseY, b) -> {
            // Only a left click on a section that is not already selected switches.
            if (b != 0 || selected) {
                return false;
            }
            DJobsSounds.playUi(class_3417.field_15015.comp_349(), 0.3f, 1f);
            // The section is set before reload so reload fetches data for the new section; refresh
            // then rebuilds the page with it.
            class_310.method_1551().method_18858(() -> {
                section = s;
                reload();
                refresh.run();
            });
            // Returning true marks the click as handled.
            return true;
        });
        return button;
    }

    public void reload() {
        switch (section) {
            case PLAYERS -> players.reload();
            // CONTENT and SETTINGS both just request the config list; the results arrive later
            // through the update methods.
            case CONTENT, SETTINGS -> ClientNetwork.send(new DJobsNetworking.RequestConfigPayload());
            case FUNCTIONS -> functions.reload();
        }
    }

    public void frame() {
        // Every sub-panel receives frame whatever section is shown, so hidden panels keep their
        // per-frame state.
        players.frame();
        settings.frame();
        functions.frame();
    }

    public void tick() {
        // Only players and functions receive tick; settings does not.
        players.tick();
        functions.tick();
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

    public void update(DJobsNetworking.AdminFunctionsPayload payload) {
        functions.update(payload);
    }

    /**
     * Only the settings panel reacts to a resize.
     */
    public void resized() {
        settings.resized();
    }
}
