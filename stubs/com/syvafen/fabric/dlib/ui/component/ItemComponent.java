// Stand-in for dlib (com.syvafen.fabric.dlib.ui.component.ItemComponent): an item stack's icon; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.component;

import com.syvafen.fabric.dlib.ui.base.BaseComponent;
import com.syvafen.fabric.dlib.ui.core.Sizing;

import net.minecraft.class_1799;
import net.minecraft.class_332;

public class ItemComponent extends BaseComponent {
    protected final class_1799 stack;

    protected ItemComponent(class_1799 stack) {
        this.stack = stack;
        sizing(Sizing.fixed(16), Sizing.fixed(16));
    }

    @Override
    public void draw(class_332 context, int mouseX, int mouseY, float partialTicks, float delta) {
        context.method_51427(stack, x, y);
    }
}
