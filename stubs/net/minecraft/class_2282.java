// Stand-in for Minecraft 1.21.1 (intermediary class_2282 = CocoaBlock): only what DJobs calls.
package net.minecraft;

import java.util.List;

// CocoaBlock (Mojang: CocoaBlock): ripe at age 2, then drops three beans.
public class class_2282 extends class_2383 implements class_2256 {
    public static final class_2758 field_10779 = class_2758.method_11867("age", 0, 2); // AGE

    public class_2282() {
        super(0.2F, field_10779);
    }

    @Override
    protected List<class_1799> drops(class_2680 state, class_5819 random) {
        return class_2261.stacks(class_2261.newList(), method_8389(), state.method_11654(field_10779) >= 2 ? 3 : 1);
    }
}
