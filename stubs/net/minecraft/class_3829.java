// Stand-in for Minecraft 1.21.1 (intermediary class_3829 = Clearable): a supertype only, no member is called.
package net.minecraft;

public interface class_3829 {
}
