// Stand-in for Minecraft 1.21.1 (intermediary class_7225 = RegistryWrapper): only what DJobs calls.
package net.minecraft;

// RegistryWrapper (Mojang: HolderLookup); registries are global here, so the lookups carry nothing.
public interface class_7225<T> extends class_7871<T> {
    // RegistryWrapper$WrapperLookup (Mojang: HolderLookup$Provider)
    interface class_7874 {
    }
}
