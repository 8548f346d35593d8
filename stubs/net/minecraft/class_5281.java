// Stand-in for Minecraft 1.21.1 (intermediary class_5281 = StructureWorldAccess): only what DJobs calls.
package net.minecraft;

// StructureWorldAccess (Mojang: WorldGenLevel)
public interface class_5281 extends class_1936 {
}
