// Stand-in for Minecraft 1.21.1 (intermediary class_1661 = PlayerInventory): only what DJobs calls.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

// PlayerInventory (Mojang: Inventory): slots 0-8 hotbar, 9-35 the rest of main, 36-39 armor (feet to
// head), 40 the off hand.
public class class_1661 implements class_1263, class_1275 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037); // main
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037); // armor
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037); // offHand
    private final List<class_2371<class_1799>> combined = List.of(field_7547, field_7548, field_7544);
    public int field_7545; // selectedSlot
    public final class_1657 field_7546; // player

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    @Override
    public int method_5439() { // size
        return 41;
    }

    @Override
    public class_1799 method_5438(int slot) { // getStack
        for (class_2371<class_1799> list : combined) {
            if (slot < list.size()) {
                return list.get(slot);
            }
            slot -= list.size();
        }
        return class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) { // setStack
        for (class_2371<class_1799> list : combined) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    public class_1799 method_7391() { // getMainHandStack
        return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037;
    }

    @Override
    public class_2561 method_5477() { // getName
        return class_2561.method_43471("container.inventory");
    }

    // insertStack: fills stacks of the same item (main hand, off hand, then main) and then empty main
    // slots; the stack keeps what did not fit; true when all of it went in
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        List<Integer> order = new java.util.ArrayList<>(List.of(field_7545, 40));
        for (int i = 0; i < 36; i++) {
            order.add(i);
        }
        for (int slot : order) {
            class_1799 present = method_5438(slot);
            if (!present.method_7960() && class_1799.method_31577(present, stack)) {
                int moved = Math.min(stack.method_7947(), present.method_7914() - present.method_7947());
                present.method_7933(Math.max(0, moved));
                stack.method_7934(Math.max(0, moved));
            }
        }
        for (int slot = 0; slot < 36 && !stack.method_7960(); slot++) {
            if (field_7547.get(slot).method_7960()) {
                field_7547.set(slot, stack.method_7971(stack.method_7914()));
            }
        }
        return stack.method_7960();
    }

    // offerOrDrop: what does not fit is dropped at the player's feet
    public void method_7398(class_1799 stack) {
        if (!method_7394(stack) && !stack.method_7960()) {
            field_7546.method_7328(stack, false);
        }
    }

    // remove: takes up to `max` matching items (all of them for a negative max) from this inventory,
    // the crafting grid and the carried stack, in that order; max 0 only counts them. Returns the count.
    public int method_29280(Predicate<class_1799> matches, int max, class_1263 craftingInventory) {
        boolean count = max == 0;
        int done = 0;
        for (class_1263 inventory : new class_1263[] {this, craftingInventory}) {
            for (int slot = 0; slot < inventory.method_5439(); slot++) {
                done += take(inventory.method_5438(slot), matches, max - done, count);
            }
        }
        class_1703 menu = field_7546.field_7512;
        done += take(menu.method_34255(), matches, max - done, count);
        if (menu.method_34255().method_7960()) {
            menu.method_34254(class_1799.field_8037);
        }
        return done;
    }

    private static int take(class_1799 stack, Predicate<class_1799> matches, int max, boolean count) {
        if (stack.method_7960() || !matches.test(stack)) {
            return 0;
        }
        int amount = count || max < 0 ? stack.method_7947() : Math.min(max, stack.method_7947());
        if (!count) {
            stack.method_7934(amount);
        }
        return amount;
    }
}
