// Stand-in for Minecraft 1.21.1 (intermediary class_3917 = ScreenHandlerType): the registered kind of a menu.
package net.minecraft;

// ScreenHandlerType (Mojang: MenuType): registered into Registries.MENU with the items; the kinds of the
// menus the stand-ins build (the player's inventory menu has none).
public class class_3917<T extends class_1703> {
    public static final class_3917<class_1703> field_17326 = register("generic_9x3"); // GENERIC_9X3
    public static final class_3917<class_1703> field_17332 = register("brewing_stand"); // BREWING_STAND
    public static final class_3917<class_1718> field_17334 = register("enchantment"); // ENCHANTMENT
    public static final class_3917<class_1703> field_17337 = register("hopper"); // HOPPER
    public static final class_3917<class_4862> field_22484 = register("smithing"); // SMITHING

    private static <T extends class_1703> class_3917<T> register(String path) {
        return class_2378.method_10230(class_7923.field_41187, class_2960.method_60656(path), new class_3917<T>());
    }
}
