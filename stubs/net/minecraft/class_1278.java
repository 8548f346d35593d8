// Stand-in for Minecraft 1.21.1 (intermediary class_1278 = SidedInventory): a supertype only, no member is called.
package net.minecraft;

public interface class_1278 extends class_1263 {
}
