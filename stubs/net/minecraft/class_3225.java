// Stand-in for Minecraft 1.21.1 (intermediary class_3225 = ServerPlayerInteractionManager): only what DJobs calls.
package net.minecraft;

import com.syvafen.fabric.dlib.event.PlayerEvents;

// ServerPlayerInteractionManager (Mojang: ServerPlayerGameMode): the player's game mode and what
// breaking and using blocks does on the server, with the Fabric-style hooks dlib's events come from.
public class class_3225 {
    protected final class_3222 field_14008; // player
    private class_1934 gameMode = class_1934.field_9215;

    public class_3225(class_3222 player) {
        this.field_14008 = player;
    }

    public class_1934 method_14257() { return gameMode; } // getGameMode

    // changeGameMode: false when already in that mode
    public boolean method_30118(class_1934 mode) {
        if (mode == gameMode) {
            return false;
        }
        gameMode = mode;
        return true;
    }

    // Host action "the player mines the block at pos": digging runs until the block breaks, which it
    // never does when a tick of mining removes nothing of it (destroy speed 0); creative breaks at once.
    public boolean mine(class_2338 pos) {
        class_3218 world = field_14008.method_51469();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()
                || gameMode != class_1934.field_9220 && !(state.method_26165(field_14008, world, pos) > 0.0F)) {
            return false;
        }
        return method_14266(pos);
    }

    // tryBreakBlock: playerWillDestroy, remove, dlib's after-break event, then playerDestroy with the
    // tool when the player can harvest the block (not in creative)
    public boolean method_14266(class_2338 pos) {
        class_3218 world = field_14008.method_51469();
        class_2680 state = world.method_8320(pos);
        if (gameMode == class_1934.field_9216 || gameMode == class_1934.field_9219 || state.method_26215()) {
            return false;
        }
        class_2586 blockEntity = world.method_8321(pos);
        class_2248 block = state.method_26204();
        class_2680 broken = block.method_9576(world, pos, state, field_14008);
        boolean removed = world.method_8650(pos, false);
        if (removed) {
            PlayerEvents.BREAK_BLOCK_AFTER.invoker().afterBreak(world, field_14008, pos, state, blockEntity);
        }
        if (gameMode == class_1934.field_9220) {
            return true;
        }
        class_1799 held = field_14008.method_6047();
        class_1799 tool = held.method_7972();
        boolean canHarvest = field_14008.method_7305(broken);
        held.method_7952(world, broken, pos, field_14008);
        if (removed && canHarvest) {
            block.method_9556(world, field_14008, pos, broken, blockEntity, tool);
        }
        return true;
    }

    // interactBlock: dlib's use-block event first (anything but PASS ends it), then the block's own
    // use (main hand), then the held item used on the block (placing for a block item)
    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
        class_1269 event = PlayerEvents.USE_BLOCK.invoker().onUseBlock(player, world, hand, hit);
        if (event != class_1269.field_5811 || gameMode == class_1934.field_9219) {
            return event;
        }
        if (hand == class_1268.field_5808) {
            class_1269 used = world.method_8320(hit.method_17777()).method_55781(world, player, hit);
            if (used.method_23665()) {
                return used;
            }
        }
        if (stack.method_7960()) {
            return class_1269.field_5811;
        }
        int count = stack.method_7947();
        class_1269 result = stack.method_7981(new class_1838(player, hand, hit));
        if (gameMode == class_1934.field_9220) {
            stack.method_7939(count);
        }
        return result;
    }

    // interactItem: the held item's use (right-click in the air); creative keeps the count
    public class_1269 method_14256(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand) {
        if (gameMode == class_1934.field_9219) {
            return class_1269.field_5811;
        }
        int count = stack.method_7947();
        class_1269 result = stack.use(world, player, hand);
        if (gameMode == class_1934.field_9220) {
            stack.method_7939(count);
        } else if (stack.method_7960()) {
            player.method_6122(hand, class_1799.field_8037);
        }
        return result;
    }
}
