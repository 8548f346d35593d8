// Stand-in for dlib (com.syvafen.fabric.dlib.ui.screen.BaseUIScreen): a screen made of dlib components; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.screen;

import com.syvafen.fabric.dlib.ui.core.ParentComponent;
import com.syvafen.fabric.dlib.ui.core.UIAdapter;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** The first init creates the adapter and builds the tree; later inits (resizes) only refit it. */
public abstract class BaseUIScreen<R extends ParentComponent> extends class_437 {
    protected UIAdapter<R> uiAdapter;

    protected BaseUIScreen(class_2561 title) {
        super(title);
    }

    protected abstract UIAdapter<R> createAdapter();

    protected abstract void build(R root);

    @Override
    protected void method_25426() {
        if (uiAdapter == null) {
            uiAdapter = createAdapter();
            build(uiAdapter.rootComponent);
        }
        uiAdapter.resize(field_22789, field_22790);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        uiAdapter.render(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return uiAdapter.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return uiAdapter.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return uiAdapter.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return uiAdapter.mouseScrolled(mouseX, mouseY, verticalAmount);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return uiAdapter.keyPressed(keyCode, scanCode, modifiers) || super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return uiAdapter.charTyped(chr, modifiers);
    }
}
