// Stand-in for Minecraft 1.21.1 (intermediary class_8149 = Attackable): a supertype only, no member is called.
package net.minecraft;

public interface class_8149 {
}
