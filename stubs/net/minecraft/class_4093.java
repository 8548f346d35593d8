// Stand-in for Minecraft 1.21.1 (intermediary class_4093 = ReentrantThreadExecutor / ReentrantBlockableEventLoop).
package net.minecraft;

public class class_4093 extends class_1255 {
}
