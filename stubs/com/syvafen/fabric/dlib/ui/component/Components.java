// Stand-in for dlib (com.syvafen.fabric.dlib.ui.component.Components): component factories; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.component;

import com.syvafen.fabric.dlib.ui.container.Containers;
import com.syvafen.fabric.dlib.ui.core.Component;
import com.syvafen.fabric.dlib.ui.core.Sizing;

import java.util.function.Consumer;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

public final class Components {
    private Components() {
    }

    public static ButtonComponent button(class_2561 message, Consumer<ButtonComponent> onPress) {
        return new ButtonComponent(message, onPress);
    }

    public static LabelComponent label(class_2561 text) {
        return new LabelComponent(text);
    }

    public static TextBoxComponent textBox(Sizing horizontalSizing) {
        return new TextBoxComponent(horizontalSizing);
    }

    public static DiscreteSliderComponent discreteSlider(Sizing horizontalSizing, double min, double max) {
        return new DiscreteSliderComponent(horizontalSizing, min, max);
    }

    public static ItemComponent item(class_1799 stack) {
        return new ItemComponent(stack);
    }

    public static BoxComponent box(Sizing horizontalSizing, Sizing verticalSizing) {
        return new BoxComponent(horizontalSizing, verticalSizing);
    }

    /** Empty space taking whatever room its flow layout has left. */
    public static Component spacer() {
        return Containers.verticalFlow(Sizing.expand(), Sizing.expand());
    }
}
