// Stand-in for Minecraft 1.21.1 (intermediary class_1718 = EnchantmentScreenHandler): the enchanting table's menu.
package net.minecraft;

import java.util.List;

// EnchantmentScreenHandler (Mojang: EnchantmentMenu): slot 0 the item, 1 the lapis, then the player's
// inventory. Option `id` (0-2) costs id+1 levels and lapis and puts one fitting enchantment on the item
// at that level (vanilla rolls it from the bookshelves' power); Criteria.ENCHANTED_ITEM hears of it.
public class class_1718 extends class_1703 {
    private final class_1723.Grid input = new class_1723.Grid(2);

    public class_1718(int syncId, class_1661 playerInventory) {
        super(class_3917.field_17334, syncId);
        method_7621(new class_1735(input, 0, 15, 47) {
            @Override
            public int method_7675() {
                return 1;
            }
        });
        method_7621(new class_1735(input, 1, 35, 47) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return stack.method_31574(lapis());
            }
        });
        for (int i = 0; i < 36; i++) {
            method_7621(new class_1735(playerInventory, i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        }
    }

    private static class_1792 lapis() {
        return class_7923.field_41178.method_10223(class_2960.method_60656("lapis_lazuli"));
    }

    // onButtonClick
    public boolean method_7604(class_1657 player, int id) {
        int cost = id + 1;
        class_1799 stack = input.method_5438(0);
        class_1799 lapis = input.method_5438(1);
        if (id < 0 || id > 2 || stack.method_7960() || !stack.enchantments().isEmpty()
                || !player.method_7337() && (lapis.method_7947() < cost || player.field_7520 < cost)) {
            return false;
        }
        List<class_6880<class_1887>> fitting = class_1893.REGISTRY.method_40270()
                .filter(entry -> entry.comp_349().fits(stack)).<class_6880<class_1887>>map(entry -> entry).toList();
        if (fitting.isEmpty()) {
            return false;
        }
        class_6880<class_1887> chosen = fitting.get(player.method_59922().method_43048(fitting.size()));
        class_1799 result = stack.method_31574(class_1802.field_8529) ? new class_1799(class_7923.field_41178.method_10223(class_2960.method_60656("enchanted_book"))) : stack;
        result.method_7978(chosen, Math.min(cost, chosen.comp_349().maxLevel()));
        input.method_5447(0, result);
        if (!player.method_7337()) {
            player.method_7316(-cost);
            lapis.method_7934(cost);
        }
        if (player instanceof class_3222 serverPlayer) {
            class_174.field_1181.method_8870(serverPlayer, result, cost);
        }
        return true;
    }

    // quickMove: the item and lapis go to the inventory, lapis from the inventory to its slot, other
    // items to the item slot
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = method_7611(index);
        class_1799 stack = slot.method_7677();
        class_1799 before = stack.method_7972();
        boolean moved = !stack.method_7960() && (index < 2 ? method_7616(stack, 2, 38, true)
                : stack.method_31574(lapis()) ? method_7616(stack, 1, 2, false)
                : method_7616(stack, 0, 1, false));
        if (!moved) {
            return class_1799.field_8037;
        }
        slot.method_7673(stack.method_7960() ? class_1799.field_8037 : stack);
        return before;
    }
}
