// Stand-in for Minecraft 1.21.1 (intermediary class_2248 = Block): only what DJobs calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

// Block (Mojang: Block). Holds every combination of its properties as canonical states.
public class class_2248 extends class_4970 implements class_1935 {
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();
    private final class_2680 defaultState;
    private final String drop;
    boolean air;
    Function<class_2338, class_2586> blockEntity;

    // drop: the path of the minecraft: item it drops, null for its own item, "" for nothing
    public class_2248(float hardness, boolean toolRequired, String drop, class_2769<?>... properties) {
        super(hardness, toolRequired);
        this.drop = drop;
        List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (class_2769<?> property : properties) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.method_11898()) {
                    Map<class_2769<?>, Comparable<?>> more = new LinkedHashMap<>(combo);
                    more.put(property, value);
                    next.add(more);
                }
            }
            combos = next;
        }
        for (Map<class_2769<?>, Comparable<?>> combo : combos) {
            states.put(combo, new class_2680(this, combo));
        }
        defaultState = states.get(combos.get(0));
    }

    class_2680 stateFor(Map<class_2769<?>, Comparable<?>> values) {
        return states.get(values);
    }

    public final class_2680 method_9564() { return defaultState; } // getDefaultState

    // getTranslationKey
    public String method_9539() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "block." + id.method_12836() + "." + id.method_12832();
    }

    public class_5250 method_9518() { return class_2561.method_43471(method_9539()); } // getName

    @Override
    public class_1792 method_8389() { return class_1792.method_7867(this); } // asItem

    public class_6880.class_6883<class_2248> method_40142() { // getRegistryEntry
        return (class_6880.class_6883<class_2248>) class_7923.field_41175.method_47983(this);
    }

    // onUse: a container block opens its menu for the player (openHandledScreen)
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Any block whose block entity is a class_2624 opens its menu here. No open-screen packet
        // is sent and no lock is checked, and the sync id comes from the current menu's id rather
        // than the player's own counter.
        if (!(world.method_8321(pos) instanceof class_2624 container)) {
            return class_1269.field_5811;
        }
        if (!world.method_8608()) {
            class_1703 menu = container.method_17357(player.field_7512.field_7763 % 100 + 1, player.method_31548(), player);
            if (menu != null) {
                player.field_7512 = menu;
            }
        }
        return class_1269.field_5812;
    }

    // the stacks this block's loot gives for the state; crops override it
    protected List<class_1799> drops(class_2680 state, class_5819 random) {
        if (air || "".equals(drop)) {
            return new ArrayList<>();
        }
        class_1792 item = drop == null ? method_8389() : item(drop);
        return new ArrayList<>(List.of(new class_1799(item)));
    }

    static class_1792 item(String path) {
        return class_7923.field_41178.method_10223(class_2960.method_60656(path));
    }

    // getDroppedStacks
    public static List<class_1799> method_9609(class_2680 state, class_3218 world, class_2338 pos, class_2586 blockEntity, class_1297 entity, class_1799 tool) {
        // The loot ignores the position, block entity, breaker and tool, so enchantments on the
        // tool never change the drops as they do in Minecraft.
        List<class_1799> stacks = state.method_26204().drops(state, world.field_9229);
        stacks.removeIf(class_1799::method_7960);
        return stacks;
    }

    // dropStacks
    public static void method_9511(class_2680 state, class_1937 world, class_2338 pos, class_2586 blockEntity, class_1297 entity, class_1799 tool) {
        if (world instanceof class_3218 serverWorld) {
            method_9609(state, serverWorld, pos, blockEntity, entity, tool).forEach(stack -> method_9577(world, pos, stack));
        }
    }

    // dropStack: an item entity at the block's centre
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        if (world.method_8608() || stack.method_7960() || !world.method_8450().method_8355(class_1928.field_19392)) {
            return;
        }
        // There is no random offset: Minecraft scatters each stack up to 0.25 from the centre on
        // every axis.
        class_243 at = class_243.method_24953(pos);
        world.method_8649(new class_1542(world, at.field_1352, at.field_1351 - 0.25, at.field_1350, stack));
    }

    // onBreak (playerWillDestroy): nothing more happens for these blocks than the state going on
    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        // Minecraft also spawns break particles and emits the block-destroy game event here.
        return state;
    }

    // afterBreak (playerDestroy): counts the mined stat and drops the block's stacks
    public void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity, class_1799 tool) {
        // Minecraft also adds 0.005 exhaustion to the player at this point.
        player.method_7259(class_3468.field_15427.method_14956(this));
        method_9511(state, world, pos, blockEntity, player, tool);
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
