/*
 * Shows the personal settings page as a centred, viewport-sized window with a back/title/close
 * header over a SettingsPanel. A refresh replaces the whole screen with a new instance that shares
 * the same ScrollMemory, so scroll positions carry over. init re-fits an already built panel to
 * the current viewport size, and render gives the settings panel its per-frame update before
 * drawing.
 */
package com.syvafen.djobs.client.screen;

import com.syvafen.djobs.client.DJobsClient;
import com.syvafen.dlib.ui.component.TextBoxComponent;
import com.syvafen.dlib.ui.container.Containers;
import com.syvafen.dlib.ui.container.FlowLayout;
import com.syvafen.dlib.ui.core.HorizontalAlignment;
import com.syvafen.dlib.ui.core.Insets;
import com.syvafen.dlib.ui.core.Sizing;
import com.syvafen.dlib.ui.core.Surface;
import com.syvafen.dlib.ui.core.UIAdapter;
import com.syvafen.dlib.ui.core.VerticalAlignment;
import com.syvafen.dlib.ui.screen.BaseUIScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/** The personal-settings page as its own screen: a centred window housing
 *  the shared {@link SettingsPanel} (always in personal mode here). The
 *  menu key closes it unless a text box has focus. */
public class SettingsScreen extends BaseUIScreen<FlowLayout> {

    /**
     * Where the back button returns to; each refreshed instance is handed the same parent, so back
     * still goes there.
     */
    private final Screen parent;
    private final com.syvafen.djobs.client.screen.SettingsPanel settings;
    /**
     * Null until build runs; kept so init can resize the existing window without rebuilding it.
     */
    private FlowLayout panel;

    // Sized to the viewport (re-applied in init)
    private int panelWidth() { return com.syvafen.djobs.client.screen.UiParts.panelSize(this.width, 340, 520, 0.60); }
    private int panelHeight() { return com.syvafen.djobs.client.screen.UiParts.panelSize(this.height, 236, 380, 0.80); }

    /**
     * A newly opened page starts with an empty ScrollMemory; only refreshes reuse one.
     */
    public SettingsScreen(Screen parent) {
        this(parent, new com.syvafen.djobs.client.screen.UiParts.ScrollMemory());
    }

    /**
     * The refresh callback saves the current scrolls into the shared memory before the replacement
     * screen is built, so the new panel can restore them.
     */
    private SettingsScreen(Screen parent, com.syvafen.djobs.client.screen.UiParts.ScrollMemory scrolls) {
        super(Component.translatable("screen.djobs.personal.title"));
        this.parent = parent;
        // Refresh = rebuild with the scroll positions we are leaving
        this.settings = new com.syvafen.djobs.client.screen.SettingsPanel(
                com.syvafen.djobs.client.screen.SettingsPanel.Mode.PERSONAL, this::panelWidth,
                () -> { scrolls.save(); Minecraft.getInstance().setScreen(new SettingsScreen(parent, scrolls)); },
                scrolls);
    }

    @Override
    protected void init() {
        super.init();
        // On a later init, such as after the window is resized, the fixed sizes are recomputed
        // from the new width and height; then the settings panel is told through resized().
        if (this.panel != null) this.panel.sizing(Sizing.fixed(panelWidth()), Sizing.fixed(panelHeight()));
        settings.resized();
    }

    @NotNull
    @Override
    protected UIAdapter<FlowLayout> createAdapter() { return UIAdapter.create(this, Containers::verticalFlow); }

    @Override
    protected void build(FlowLayout root) {
        root.surface(Surface.VANILLA_TRANSLUCENT).horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.CENTER);

        // This local shadows the field; assigning it on the next line is what lets init find it.
        var panel = Containers.verticalFlow(Sizing.fixed(panelWidth()), Sizing.fixed(panelHeight()));
        this.panel = panel;
        panel.surface(com.syvafen.djobs.client.screen.Theme.panel()).padding(Insets.of(8)); panel.gap(5);

        // Header: back, title, close
        var header = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        header.gap(6).verticalAlignment(com.syvafen.dlib.ui.core.VerticalAlignment.CENTER);
        header.child(com.syvafen.djobs.client.screen.UiParts.button(Component.translatable("screen.djobs.back"),
                b -> com.syvafen.djobs.client.screen.UiParts.goBack(parent)));
        header.child(com.syvafen.djobs.client.screen.UiParts.label(title.copy().withStyle(net.minecraft.ChatFormatting.AQUA, net.minecraft.ChatFormatting.BOLD)));
        header.child(com.syvafen.djobs.client.screen.UiParts.hSpacer());
        // Closes the whole screen, unlike back, which goes to the parent.
        header.child(com.syvafen.djobs.client.screen.UiParts.button(Component.literal("×"), b -> onClose())
                .sizing(Sizing.fixed(14), Sizing.fixed(14)).tooltip(Component.translatable("screen.djobs.close")));
        panel.child(header);

        panel.child(settings.build());
        root.child(panel);
    }

    // =================================================================================================================
    // Rendering & events
    // =================================================================================================================

    @Override
    public void render(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Runs before the super call so per-frame settings changes are applied before this frame
        // is drawn.
        settings.frame();
        super.render(graphics, mouseX, mouseY, partialTick);
    }


    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The adapter may not exist yet, so focus counts as absent until it does.
        var focused = this.uiAdapter != null ? this.uiAdapter.rootComponent.focusHandler() : null;
        boolean typing = focused != null && focused.focused() instanceof TextBoxComponent;
        // While a text box has focus the menu key falls through as typed input instead of closing
        // the screen.
        if (!typing && DJobsClient.OPEN_MENU.matches(keyCode, scanCode)) { onClose(); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // Not a pause menu — keep world time flowing
    @Override public boolean isPauseScreen() { return false; }
}
