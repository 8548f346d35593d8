// Stand-in for Minecraft 1.21.1 (intermediary class_5912 = ResourceFactory): only what DJobs calls.
package net.minecraft;

// ResourceFactory (Mojang: ResourceProvider)
public interface class_5912 {
}
