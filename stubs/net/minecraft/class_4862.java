// Stand-in for Minecraft 1.21.1 (intermediary class_4862 = SmithingScreenHandler): only what DJobs calls.
package net.minecraft;

// SmithingScreenHandler (Mojang: SmithingMenu): template, base and addition; without recipes here the
// result is whatever was put there, and taking it uses up one of each input.
public class class_4862 extends class_4861 {
    public class_4862(int syncId, class_1661 playerInventory) {
        super(class_3917.field_22484, syncId, playerInventory, 3);
    }

    @Override
    protected boolean method_24927(class_1657 player, boolean present) { // canTakeOutput
        return present;
    }

    @Override
    protected void method_24923(class_1657 player, class_1799 stack) { // onTakeOutput
        for (int i = 0; i < field_22480.method_5439(); i++) {
            field_22480.method_5434(i, 1);
        }
    }
}
