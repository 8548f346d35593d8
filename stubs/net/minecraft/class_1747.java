// Stand-in for Minecraft 1.21.1 (intermediary class_1747 = BlockItem): only what DJobs calls.
package net.minecraft;

// BlockItem (Mojang: BlockItem): places its block's default state.
public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block) {
        super(64, 0);
        this.block = block;
        field_8003.put(block, this);
    }

    public class_2248 method_7711() { // getBlock
        return block;
    }

    @Override
    public String method_7876() { // getTranslationKey
        return block.method_9539();
    }

    @Override
    public class_1269 method_7884(class_1838 context) { // useOnBlock
        return method_7712(new class_1750(context));
    }

    // place: the block's default state goes where the context says, unless something stands there already
    public class_1269 method_7712(class_1750 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        class_1657 player = context.method_8036();
        class_1269 event = player == null ? class_1269.field_5811
                : com.syvafen.fabric.dlib.event.PlayerEvents.PLACE_BLOCK.invoker().onPlaceBlock(player, context.method_8041());
        if (event != class_1269.field_5811) {
            return event;
        }
        if (!world.method_8320(pos).method_26215() || !world.method_8652(pos, block.method_9564(), 11)) {
            return class_1269.field_5814;
        }
        if (player == null || !player.method_7337()) {
            context.method_8041().method_7934(1);
        }
        return class_1269.field_5812;
    }
}
