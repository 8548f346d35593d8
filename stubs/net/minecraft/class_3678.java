// Stand-in for Minecraft 1.21.1 (intermediary class_3678 = WindowEventHandler): only what DJobs calls.
package net.minecraft;

// WindowEventHandler (Mojang: WindowEventHandler): implemented by the client; nothing here is called.
public interface class_3678 {
}
