// Stand-in for Minecraft 1.21.1 (intermediary class_1314 = PathAwareEntity): the mobs (hostile ones are plain instances).
package net.minecraft;

public class class_1314 extends class_1309 {
    public class_1314(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
