// Stand-in for Minecraft 1.21.1 (intermediary class_1844 = PotionContentsComponent): only what DJobs calls.
package net.minecraft;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

// PotionContentsComponent (Mojang: PotionContents): the potion in a bottle.
public record class_1844(Optional<class_6880<class_1842>> comp_2378) {
    // createStack: a stack of the item holding the potion
    public static class_1799 method_57400(class_1792 item, class_6880<class_1842> potion) {
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.field_49651, new class_1844(Optional.of(potion)));
        return stack;
    }

    // getEffects
    public Iterable<class_1293> method_57397() {
        return comp_2378.map(potion -> potion.comp_349().method_8049()).orElse(List.of());
    }

    // buildTooltip: one line per effect with its level and duration, in blue when it is good, red when not
    public static void method_8065(Iterable<class_1293> effects, Consumer<class_2561> lines, float durationMultiplier, float tickRate) {
        boolean none = true;
        for (class_1293 effect : effects) {
            none = false;
            class_5250 line = effect.method_5579().comp_349().method_5560().method_27661();
            if (effect.method_5578() > 0) {
                line = class_2561.method_43469("potion.withAmplifier", line, class_2561.method_43471("potion.potency." + effect.method_5578()));
            }
            if (effect.method_48559()) {
                line = class_2561.method_43469("potion.withDuration", line, class_2561.method_43471("effect.duration.infinite"));
            } else if (effect.method_5584() >= 20) {
                String time = class_3544.method_15439((int) Math.floor(effect.method_5584() * durationMultiplier), tickRate);
                line = class_2561.method_43469("potion.withDuration", line, class_2561.method_43470(time));
            }
            lines.accept(line.method_27692(effect.method_5579().comp_349().method_5573() ? class_124.field_1078 : class_124.field_1061));
        }
        if (none) {
            lines.accept(class_2561.method_43471("effect.none").method_27692(class_124.field_1080));
        }
    }
}
