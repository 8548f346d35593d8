// Stand-in for Minecraft 1.21.1 (intermediary class_3917 = ScreenHandlerType): the registered kind of a menu.
package net.minecraft;

public class class_3917<T extends class_1703> {
}
