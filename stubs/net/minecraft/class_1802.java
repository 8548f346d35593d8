// Stand-in for Minecraft 1.21.1 (intermediary class_1802 = Items): the vanilla items DJobs, its data and its tests use.
package net.minecraft;

import java.util.Map;

// Items (Mojang: Items): registered into Registries.ITEM when this class loads, after the blocks.
public class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1747(class_2246.field_10124)); // AIR
    public static final class_1792 field_8077 = item("barrier", 64, 0); // BARRIER
    public static final class_1792 field_8106 = register("chest", new class_1747(class_2246.field_10034)); // CHEST
    public static final class_1792 field_8465 = register("crafting_table", new class_1747(class_2246.field_9980)); // CRAFTING_TABLE
    public static final class_1792 field_8137 = item("nether_star", 64, 0); // NETHER_STAR
    public static final class_1792 field_8574 = register("potion", new Drink()); // POTION
    public static final class_1792 field_8436 = item("splash_potion", 1, 0); // SPLASH_POTION
    public static final class_1792 field_8150 = item("lingering_potion", 1, 0); // LINGERING_POTION
    public static final class_1792 field_8287 = register("experience_bottle", new XpBottle()); // EXPERIENCE_BOTTLE
    public static final class_1792 field_8288 = item("totem_of_undying", 1, 0); // TOTEM_OF_UNDYING
    public static final class_1792 field_8398 = item("skeleton_skull", 64, 0); // SKELETON_SKULL
    public static final class_1792 field_8791 = item("wither_skeleton_skull", 64, 0); // WITHER_SKELETON_SKULL
    public static final class_1792 field_8575 = item("player_head", 64, 0); // PLAYER_HEAD
    public static final class_1792 field_8712 = item("dragon_head", 64, 0); // DRAGON_HEAD
    public static final class_1792 field_8403 = tool("iron_pickaxe", "pickaxe", 2, 250, 6.0F, 3.0F); // IRON_PICKAXE
    public static final class_1792 field_8428 = item("bowl", 64, 0); // BOWL
    public static final class_1792 field_8448 = item("name_tag", 64, 0); // NAME_TAG
    public static final class_1792 field_8469 = item("glass_bottle", 64, 0); // GLASS_BOTTLE
    public static final class_1792 field_8529 = item("book", 64, 0); // BOOK
    public static final class_1792 field_8547 = weapon("trident", 250, 8.0F); // TRIDENT
    public static final class_1792 field_8550 = register("bucket", new Bucket()); // BUCKET
    public static final class_1792 field_8857 = item("comparator", 64, 0); // COMPARATOR
    public static final class_1792 field_8866 = item("command_block", 64, 0); // COMMAND_BLOCK
    public static final class_1792 field_27070 = item("spyglass", 1, 0); // SPYGLASS
    public static final class_1792 field_49814 = weapon("mace", 500, 5.0F); // MACE

    // the seed-like items of crop blocks are named after what is planted
    private static final Map<String, String> PLANTED_AS = Map.of("wheat", "wheat_seeds", "carrots", "carrot",
            "potatoes", "potato", "beetroots", "beetroot_seeds", "cocoa", "cocoa_beans");

    static {
        // the other vanilla content registers with the items (vanilla's Bootstrap does it in one go)
        for (Class<?> content : new Class<?>[] {class_1299.class, class_1320.class, class_1291.class, class_1842.class, class_3917.class}) {
            try {
                java.lang.invoke.MethodHandles.lookup().ensureInitialized(content);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        class_7923.field_41175.method_40270().forEach(entry -> {
            String path = entry.method_40230().orElseThrow().method_29177().method_12832();
            // a cauldron holding something has no item of its own
            if (!class_1792.field_8003.containsKey(entry.comp_349()) && !path.endsWith("_cauldron")) {
                register(PLANTED_AS.getOrDefault(path, path), new class_1747(entry.comp_349()));
            }
        });
        for (String id : new String[] {"coal", "raw_iron", "iron_ingot", "diamond", "wheat", "bread", "beetroot",
                "cod", "salmon", "beef", "leather", "porkchop", "mutton", "chicken", "feather", "rotten_flesh", "bone",
                "string", "arrow", "blaze_powder", "lapis_lazuli"}) {
            item(id, 64, 0);
        }
        item("egg", 16, 0);
        item("water_bucket", 1, 0);
        item("lava_bucket", 1, 0);
        item("enchanted_book", 1, 0);
        item("music_disc_cat", 1, 0);
        tool("diamond_pickaxe", "pickaxe", 3, 1561, 8.0F, 4.0F);
        tool("iron_sword", "sword", 2, 250, 1.5F, 5.0F);
        register("bow", new class_1811(384));
        register("fishing_rod", new Rod());
        armor("iron_chestplate", 2, 240);
        armor("diamond_chestplate", 2, 528);
        for (String mob : new String[] {"cow", "pig", "sheep", "chicken", "zombie", "skeleton"}) {
            register(mob + "_spawn_egg", new class_1826(class_1299.method_5898(mob).orElseThrow()));
        }
        // These tags hold only the items named here, unlike Minecraft, which fills its item tags
        // from data packs.
        class_2370<class_1792> items = (class_2370<class_1792>) class_7923.field_41178;
        items.defineTag(class_3489.field_42611, "iron_sword");
        items.defineTag(class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("pickaxes")),
                "iron_pickaxe", "diamond_pickaxe");
    }

    private static <T extends class_1792> T register(String path, T item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(path), item);
    }

    private static class_1792 item(String path, int maxCount, int maxDamage) {
        return register(path, new class_1792(maxCount, maxDamage));
    }

    private static class_1792 weapon(String path, int maxDamage, float attackDamage) {
        class_1792 item = new class_1792(1, maxDamage);
        item.attackDamage = attackDamage;
        return register(path, item);
    }

    private static class_1792 tool(String path, String kind, int tier, int maxDamage, float speed, float attackDamage) {
        class_1792 item = weapon(path, maxDamage, attackDamage);
        item.components.put(class_9334.field_50077, new class_1792.Tool(kind, tier, speed, "sword".equals(kind) ? 2 : 1));
        return item;
    }

    private static void armor(String path, int slot, int maxDamage) {
        register(path, new class_1792(1, maxDamage)).armorSlot = slot;
    }

    // potion: drinking applies its effects at once and leaves a glass bottle
    private static final class Drink extends class_1792 {
        Drink() {
            super(1, 0);
        }

        @Override
        public class_1269 use(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            class_1844 contents = stack.method_57824(class_9334.field_49651);
            if (contents != null && !world.method_8608()) {
                contents.method_57397().forEach(effect -> effect.method_5579().comp_349().apply(user, effect));
            }
            if (!user.method_7337()) {
                stack.method_7934(1);
                if (stack.method_7960()) {
                    user.method_6122(hand, new class_1799(field_8469));
                } else {
                    user.method_31548().method_7398(new class_1799(field_8469));
                }
            }
            // This returns at once, unlike Minecraft's potion, which starts a 32-tick use and
            // takes effect only when the drinking ends.
            return class_1269.field_21466;
        }
    }

    // bucket: used on a full water or lava cauldron, it is filled from it and the cauldron left empty
    private static final class Bucket extends class_1792 {
        Bucket() {
            super(16, 0);
        }

        @Override
        public class_1269 method_7884(class_1838 context) {
            class_1937 world = context.method_8045();
            class_2680 state = world.method_8320(context.method_8037());
            class_2248 block = state.method_26204();
            String filled = block == class_2246.field_27098 ? "lava_bucket"
                    : block == class_2246.field_27097 && state.method_11654(class_5556.field_27206) == 3 ? "water_bucket" : null;
            // Unlike Minecraft, where an empty bucket also takes water or lava from a source block
            // in the world and cauldrons fill it through their own behaviour, this stub handles
            // only cauldrons and passes on every other block.
            if (filled == null) {
                return class_1269.field_5811;
            }
            if (!world.method_8608()) {
                class_1657 player = context.method_8036();
                class_1799 full = new class_1799(class_2248.item(filled));
                world.method_8501(context.method_8037(), class_2246.field_10593.method_9564());
                if (!player.method_7337()) {
                    context.method_8041().method_7934(1);
                }
                if (context.method_8041().method_7960()) {
                    player.method_6122(context.method_20287(), full);
                } else {
                    player.method_31548().method_7398(full);
                }
            }
            return class_1269.field_5812;
        }
    }

    // fishing rod: casts a bobber, or reels the cast one in
    private static final class Rod extends class_1792 {
        Rod() {
            super(1, 64);
        }

        @Override
        public class_1269 use(class_1937 world, class_1657 user, class_1268 hand) {
            if (!world.method_8608()) {
                if (user.field_7513 == null) {
                    world.method_8649(new class_1536(user, world));
                } else {
                    int wear = user.field_7513.method_6957(user.method_5998(hand));
                    if (user instanceof class_3222 player) {
                        user.method_5998(hand).method_7956(wear, player.method_51469(), player, broken -> { });
                    }
                }
            }
            return class_1269.field_5812;
        }
    }

    // experience bottle: the 3 to 11 points its orbs hold go straight to the thrower
    private static final class XpBottle extends class_1792 {
        XpBottle() {
            super(64, 0);
        }

        @Override
        public class_1269 use(class_1937 world, class_1657 user, class_1268 hand) {
            if (!world.method_8608()) {
                // No bottle entity is thrown here, unlike Minecraft, where the orbs appear where
                // the bottle lands and any nearby player can pick them up.
                user.method_7255(3 + world.field_9229.method_43048(5) + world.field_9229.method_43048(5));
            }
            if (!user.method_7337()) {
                user.method_5998(hand).method_7934(1);
            }
            return class_1269.field_5812;
        }
    }
}
