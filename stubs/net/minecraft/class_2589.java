// Stand-in for Minecraft 1.21.1 (intermediary class_2589 = BrewingStandBlockEntity): only what DJobs calls.
package net.minecraft;

import java.util.Map;
import java.util.Optional;

// BrewingStandBlockEntity (Mojang: BrewingStandBlockEntity): slots 0-2 bottles, 3 ingredient, 4 blaze powder
// fuel; a brew takes 400 ticks and then turns each bottle by the ingredient's recipe.
public class class_2589 extends class_2624 implements class_1278 {
    // ingredient -> (potion in -> potion out), by id path
    private static final Map<String, Map<String, String>> RECIPES = Map.of(
            "nether_wart", Map.of("water", "awkward"));

    /**
     * Only the five slots are kept; the real brewing stand also sets its block state's bottle
     * properties as slots 0-2 fill or empty, which never happens here.
     */
    private final class_2371<class_1799> inventory = class_2371.method_10213(5, class_1799.field_8037);
    int brewTime;
    int fuel;
    private class_1792 itemBrewing;

    public class_2589(class_2338 pos) {
        super(pos);
    }

    @Override
    protected class_2371<class_1799> method_11282() { return inventory; }

    @Override
    protected class_1703 method_5465(int syncId, class_1661 playerInventory) {
        // The menu is the generic grid from class_2624, with no brew-time or fuel values for a
        // client to show, unlike the real brewing stand's own screen handler.
        return class_2624.menu(class_3917.field_17332, syncId, playerInventory, this);
    }

    @Override
    void tick() {
        class_1799 fuelStack = inventory.get(4);
        if (fuel <= 0 && !fuelStack.method_7960() && fuelStack.method_31574(class_2248.item("blaze_powder"))) {
            fuel = 20;
            fuelStack.method_7934(1);
            method_5431();
        }
        boolean canCraft = canCraft(inventory);
        class_1799 ingredient = inventory.get(3);
        if (brewTime > 0) {
            brewTime--;
            if (brewTime == 0 && canCraft) {
                method_11029(field_11863, field_11867, inventory);
            } else if (!canCraft || !ingredient.method_31574(itemBrewing)) {
                brewTime = 0;
            }
            method_5431();
        } else if (canCraft && fuel > 0) {
            fuel--;
            brewTime = 400;
            itemBrewing = ingredient.method_7909();
            method_5431();
        }
    }

    private static boolean canCraft(class_2371<class_1799> slots) {
        for (int i = 0; i < 3; i++) {
            if (!slots.get(3).method_7960() && brew(slots.get(3), slots.get(i)) != null) {
                return true;
            }
        }
        return false;
    }

    // the bottle the ingredient turns `bottle` into, or null when no recipe fits
    private static class_1799 brew(class_1799 ingredient, class_1799 bottle) {
        class_1844 contents = bottle.method_57824(class_9334.field_49651);
        String ingredientId = class_7923.field_41178.method_10221(ingredient.method_7909()).method_12832();
        Map<String, String> byPotion = RECIPES.get(ingredientId);
        if (contents == null || byPotion == null || contents.comp_2378().isEmpty()) {
            return null;
        }
        Optional<class_5321<class_1842>> potion = contents.comp_2378().get().method_40230();
        String out = potion.map(key -> byPotion.get(key.method_29177().method_12832())).orElse(null);
        if (out == null) {
            return null;
        }
        class_1842 result = class_7923.field_41179.method_10223(class_2960.method_60656(out));
        return class_1844.method_57400(bottle.method_7909(), class_7923.field_41179.method_47983(result));
    }

    // craft: every bottle with a recipe is brewed, and one ingredient used up
    public static void method_11029(class_1937 world, class_2338 pos, class_2371<class_1799> slots) {
        class_1799 ingredient = slots.get(3);
        for (int i = 0; i < 3; i++) {
            class_1799 brewed = brew(ingredient, slots.get(i));
            if (brewed != null) {
                slots.set(i, brewed);
            }
        }
        ingredient.method_7934(1);
    }
}
