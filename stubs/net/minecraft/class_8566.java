// Stand-in for Minecraft 1.21.1 (intermediary class_8566 = RecipeInputInventory): a crafting grid.
package net.minecraft;

public interface class_8566 extends class_1263, class_3936 {
}
