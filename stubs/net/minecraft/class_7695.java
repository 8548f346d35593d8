// Stand-in for Minecraft 1.21.1 (intermediary class_7695 = ToggleableFeature): a supertype only, no member is called.
package net.minecraft;

public interface class_7695 {
}
