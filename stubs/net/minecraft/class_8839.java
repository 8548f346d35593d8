// Stand-in for Minecraft 1.21.1 (intermediary class_8839 = AbstractServerCommandSource / PermissionSource).
package net.minecraft;

public interface class_8839 {
    boolean method_9259(int level); // hasPermissionLevel/hasPermission
}
