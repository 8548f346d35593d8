// Stand-in for Minecraft 1.21.1 (intermediary class_7871 = RegistryEntryLookup): only what DJobs calls.
package net.minecraft;

// RegistryEntryLookup (Mojang: HolderGetter)
public interface class_7871<T> {
}
