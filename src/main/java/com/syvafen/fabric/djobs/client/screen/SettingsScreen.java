package com.syvafen.fabric.djobs.client.screen;

import com.syvafen.fabric.djobs.client.DJobsClient;
import com.syvafen.fabric.dlib.ui.component.TextBoxComponent;
import com.syvafen.fabric.dlib.ui.container.Containers;
import com.syvafen.fabric.dlib.ui.container.FlowLayout;
import com.syvafen.fabric.dlib.ui.core.HorizontalAlignment;
import com.syvafen.fabric.dlib.ui.core.Insets;
import com.syvafen.fabric.dlib.ui.core.Sizing;
import com.syvafen.fabric.dlib.ui.core.Surface;
import com.syvafen.fabric.dlib.ui.core.UIAdapter;
import com.syvafen.fabric.dlib.ui.core.VerticalAlignment;
import com.syvafen.fabric.dlib.ui.screen.BaseUIScreen;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.jetbrains.annotations.NotNull;

/**
 * The personal-settings screen: a {@link SettingsPanel} in personal mode.
 *
 * <p>The panel is centred on the screen and framed like the other screens.
 */
public class SettingsScreen extends BaseUIScreen<FlowLayout> {

    /** Where the back button returns to. */
    private final class_437 parent;
    private final SettingsPanel settings;
    private FlowLayout panel;

    /** The panel's width, reapplied on resize so it keeps fitting the current screen. */
    private int panelWidth() {
        return UiParts.panelSize(this.field_22789, 340, 520, 0.6);
    }

    /** The panel's height, reapplied on resize — clamped to the screen like the width. */
    private int panelHeight() {
        return UiParts.panelSize(this.field_22790, 236, 380, 0.8);
    }

    /** Resize the centred panel so it fits the current screen size. */
    @Override
    protected void method_25426() {
        super.method_25426();
        if (panel != null) {
            panel.sizing(Sizing.fixed(panelWidth()), Sizing.fixed(panelHeight()));
        }
        settings.resized();
    }

    /** A fresh screen showing the panel, keeping {@code parent} as its back target. */
    public SettingsScreen(class_437 parent) {
        this(parent, new UiParts.ScrollMemory());
    }

    private SettingsScreen(class_437 parent, UiParts.ScrollMemory scrolls) {
        super(class_2561.method_43471("screen.djobs.personal.title"));
        this.parent = parent;
        this.settings = new SettingsPanel(SettingsPanel.Mode.PERSONAL, this::panelWidth,
                () -> {
                    scrolls.save(); // survive the rebuild
                    class_310.method_1551().method_1507(new SettingsScreen(parent, scrolls));
                }, scrolls);
    }

    @Override
    protected @NotNull UIAdapter<FlowLayout> createAdapter() {
        return UIAdapter.create(this, Containers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root) {
        // Anchor the panel to the centre of the screen.
        root.surface(Surface.VANILLA_TRANSLUCENT)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);

        panel = Containers.verticalFlow(Sizing.fixed(panelWidth()), Sizing.fixed(panelHeight()));
        panel.surface(Theme.panel())
                .padding(Insets.of(8));
        panel.gap(5);

        // Title row: back, the screen's name, empty space, and a close button that closes the
        // whole screen rather than stepping back one level.
        FlowLayout top = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        top.gap(6).verticalAlignment(VerticalAlignment.CENTER);
        top.child(UiParts.button(class_2561.method_43471("screen.djobs.back"),
                b -> UiParts.goBack(parent)));
        top.child(UiParts.label(this.field_22785.method_27661()
                .method_27695(class_124.field_1075, class_124.field_1067)));
        top.child(UiParts.hSpacer());
        top.child(UiParts.button(class_2561.method_43470("\u00d7"), b -> this.method_25419())
                .sizing(Sizing.fixed(14), Sizing.fixed(14))
                .tooltip(class_2561.method_43471("screen.djobs.close")));
        panel.child(top);

        panel.child(settings.build());
        root.child(panel);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        settings.frame();
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Close on the open-menu keybind too, except while one of the panel's text boxes is focused,
     * where the key has to type.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        boolean typing = uiAdapter != null && this.uiAdapter.rootComponent.focusHandler() != null
                && this.uiAdapter.rootComponent.focusHandler().focused() instanceof TextBoxComponent;
        if (!typing && DJobsClient.OPEN_MENU.method_1417(keyCode, scanCode)) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /** The screen does not pause the game. */
    @Override
    public boolean method_25421() {
        return false;
    }
}
