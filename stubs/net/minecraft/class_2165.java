// Stand-in for Minecraft 1.21.1 (intermediary class_2165 = CommandOutput / CommandSource): who receives command output.
package net.minecraft;

public interface class_2165 {
    // sendMessage / sendSystemMessage: an output that shows nothing (entities other than players) ignores it
    default void method_43496(class_2561 message) {
    }
}
