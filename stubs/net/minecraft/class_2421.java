// Stand-in for Minecraft 1.21.1 (intermediary class_2421 = NetherWartBlock): only what DJobs calls.
package net.minecraft;

import java.util.List;

// NetherWartBlock (Mojang: NetherWartBlock): ripe at age 3, then drops 2 to 4 warts.
public class class_2421 extends class_2261 {
    public static final class_2758 field_11306 = class_2758.method_11867("age", 0, 3); // AGE

    public class_2421() {
        super(field_11306);
    }

    @Override
    protected List<class_1799> drops(class_2680 state, class_5819 random) {
        int count = state.method_11654(field_11306) >= 3 ? 2 + random.method_43048(3) : 1;
        return stacks(newList(), method_8389(), count);
    }
}
