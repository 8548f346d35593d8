// Stand-in for Minecraft 1.21.1 (intermediary class_2302 = CropBlock): only what DJobs calls.
package net.minecraft;

import java.util.List;

// CropBlock (Mojang: CropBlock): its item is the seed; ripe it drops its produce and more seeds.
public class class_2302 extends class_2261 implements class_2256 {
    public static final class_2758 field_10835 = class_2758.method_11867("age", 0, 7); // AGE
    private final class_2758 age;
    private final String produce;

    public class_2302(String produce, class_2758 age) {
        super(age);
        this.age = age;
        this.produce = produce;
    }

    public boolean method_9825(class_2680 state) { // isMature
        return state.method_11654(age) >= age.method_11898().size() - 1;
    }

    @Override
    protected List<class_1799> drops(class_2680 state, class_5819 random) {
        List<class_1799> out = newList();
        if (!method_9825(state)) {
            return stacks(out, method_8389(), 1);
        }
        int seeds = 1;
        for (int i = 0; i < 3; i++) {
            seeds += random.method_43057() < 0.5714286F ? 1 : 0;
        }
        stacks(out, item(produce), 1);
        return stacks(out, method_8389(), seeds);
    }
}
