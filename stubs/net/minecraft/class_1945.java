// Stand-in for Minecraft 1.21.1 (intermediary class_1945 = ModifiableWorld): only what DJobs calls.
package net.minecraft;

// ModifiableWorld (Mojang: LevelWriter)
public interface class_1945 {
    boolean method_8652(class_2338 pos, class_2680 state, int flags); // setBlockState
    boolean method_8650(class_2338 pos, boolean move); // removeBlock
    boolean method_30093(class_2338 pos, boolean drop, class_1297 breaker, int maxUpdateDepth); // breakBlock
    boolean method_8649(class_1297 entity); // spawnEntity
}
