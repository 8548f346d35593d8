// Stand-in for Minecraft 1.21.1 (intermediary class_9779 = RenderTickCounter / DeltaTracker): only what DJobs calls.
package net.minecraft;

// RenderTickCounter (Mojang: DeltaTracker): handed to HUD renderers; nothing here is called.
public interface class_9779 {
}
