// Stand-in for Minecraft 1.21.1 (intermediary class_2246 = Blocks): the vanilla blocks DJobs and its data use.
package net.minecraft;

import java.util.function.Function;

// Blocks (Mojang: Blocks): registered into Registries.BLOCK when this class loads (before Items).
public class class_2246 {
    /**
     * Raw ids follow this registration order, so they don't match Minecraft's, where many other
     * blocks come between these. Each block's loot is at most one fixed item, with no silk touch
     * or fortune.
     */
    public static final class_2248 field_10124 = register("air", new class_2248(0.0F, false, ""), null); // AIR
    public static final class_2248 field_10340 = register("stone", new class_2248(1.5F, true, "cobblestone"), null); // STONE
    public static final class_2248 field_10219 = register("grass_block", new class_2248(0.6F, false, "dirt"), null); // GRASS_BLOCK
    public static final class_2248 field_10566 = register("dirt", new class_2248(0.5F, false, null), null); // DIRT
    public static final class_2248 field_10445 = register("cobblestone", new class_2248(2.0F, true, null), null); // COBBLESTONE
    public static final class_2248 field_10431 = register("oak_log", new class_2248(2.0F, false, null), null); // OAK_LOG
    public static final class_2248 field_10418 = register("coal_ore", new class_2248(3.0F, true, "coal"), null); // COAL_ORE
    public static final class_2248 field_10212 = register("iron_ore", new class_2248(3.0F, true, "raw_iron"), null); // IRON_ORE
    public static final class_2248 field_10442 = register("diamond_ore", new class_2248(3.0F, true, "diamond"), null); // DIAMOND_ORE
    public static final class_2248 field_10293 = register("wheat", new class_2302("wheat", class_2302.field_10835), null); // WHEAT
    public static final class_2248 field_10609 = register("carrots", new class_2302("carrot", class_2302.field_10835), null); // CARROTS
    public static final class_2248 field_10247 = register("potatoes", new class_2302("potato", class_2302.field_10835), null); // POTATOES
    public static final class_2248 field_10341 = register("beetroots", new class_2302("beetroot", class_2758.method_11867("age", 0, 3)), null); // BEETROOTS
    public static final class_2248 field_10302 = register("cocoa", new class_2282(), null); // COCOA
    public static final class_2248 field_9974 = register("nether_wart", new class_2421(), null); // NETHER_WART
    public static final class_2248 field_10181 = register("furnace", new class_2248(3.5F, true, null), null); // FURNACE
    public static final class_2248 field_9980 = register("crafting_table", new class_2248(2.5F, false, null), null); // CRAFTING_TABLE
    public static final class_2248 field_10312 = register("hopper", new class_2248(3.0F, true, null), class_2614::new); // HOPPER
    public static final class_2248 field_10333 = register("brewing_stand", new class_2248(0.5F, true, null), class_2589::new); // BREWING_STAND
    public static final class_2248 field_10034 = register("chest", new class_2248(2.5F, false, null), class_2595::new); // CHEST
    public static final class_2248 field_10593 = register("cauldron", new class_2248(2.0F, true, null), null); // CAULDRON
    public static final class_2248 field_27097 = register("water_cauldron", new class_5556(), null); // WATER_CAULDRON
    public static final class_2248 field_27098 = register("lava_cauldron", new class_2248(2.0F, true, "cauldron"), null); // LAVA_CAULDRON

    static {
        register("jukebox", new class_2387(), class_2619::new);
        class_7923.field_41175.defineTag(class_3481.field_20341, "wheat", "carrots", "potatoes", "beetroots");
        // These tool tags list only the blocks registered here, while Minecraft's tags hold many
        // more.
        tag("mineable/pickaxe", "stone", "cobblestone", "coal_ore", "iron_ore", "diamond_ore", "furnace", "hopper", "brewing_stand",
                "cauldron", "water_cauldron", "lava_cauldron");
        tag("mineable/axe", "oak_log", "crafting_table", "chest", "cocoa");
        tag("mineable/shovel", "dirt", "grass_block");
        tag("needs_stone_tool", "iron_ore");
        tag("needs_iron_tool", "diamond_ore");
    }

    // the tools' block tags (which tool mines a block fast, which tier its drops need)
    private static void tag(String path, String... blocks) {
        class_7923.field_41175.defineTag(class_6862.method_40092(class_7924.field_41254, class_2960.method_60656(path)), blocks);
    }

    private static class_2248 register(String path, class_2248 block, Function<class_2338, class_2586> blockEntity) {
        // Only "air" counts as air here, while in Minecraft cave_air and void_air do too.
        block.air = "air".equals(path);
        block.blockEntity = blockEntity;
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(path), block);
    }
}
