// Stand-in for Minecraft 1.21.1 (intermediary class_3936 = RecipeInputProvider): a supertype only, no member is called.
package net.minecraft;

public interface class_3936 {
}
