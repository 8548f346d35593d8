// Stand-in for Minecraft 1.21.1 (intermediary class_4970 = AbstractBlock): only what DJobs calls.
package net.minecraft;

import java.util.Map;

// AbstractBlock (Mojang: BlockBehaviour)
public abstract class class_4970 {
    final float hardness;
    final boolean toolRequired;

    protected class_4970(float hardness, boolean toolRequired) {
        this.hardness = hardness;
        this.toolRequired = toolRequired;
    }

    public abstract class_1792 method_8389(); // asItem

    // onUse: what a right-click on the block does with an empty hand or an item that does nothing here
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    // AbstractBlockState (Mojang: BlockStateBase)
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
            super(block, values);
        }

        @Override
        class_2680 withValues(Map<class_2769<?>, Comparable<?>> values) {
            return field_24739.stateFor(values);
        }

        public boolean method_26164(class_6862<class_2248> tag) { // isIn
            return method_41520().method_40220(tag);
        }

        public class_2248 method_26204() { return field_24739; } // getBlock
        public boolean method_26215() { return field_24739.air; } // isAir
        public boolean method_29291() { return field_24739.toolRequired; } // isToolRequired
        public boolean method_31709() { return field_24739.blockEntity != null; } // hasBlockEntity
        public class_6880<class_2248> method_41520() { return field_24739.method_40142(); } // getRegistryEntry
        public float method_26214(class_1922 world, class_2338 pos) { return field_24739.hardness; } // getHardness

        // calcBlockBreakingDelta: the share of the block one tick of mining removes
        public float method_26165(class_1657 player, class_1922 world, class_2338 pos) {
            float hardness = method_26214(world, pos);
            if (hardness == -1.0F) {
                return 0.0F;
            }
            int divisor = player.method_7305((class_2680) this) ? 30 : 100;
            return player.method_7351((class_2680) this) / hardness / divisor;
        }

        // onUse
        public class_1269 method_55781(class_1937 world, class_1657 player, class_3965 hit) {
            return field_24739.method_55766((class_2680) this, world, hit.method_17777(), player, hit);
        }
    }
}
