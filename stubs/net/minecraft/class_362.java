// Stand-in for Minecraft 1.21.1 (intermediary class_362 = AbstractParentElement / AbstractContainerEventHandler): only what DJobs calls.
package net.minecraft;

// AbstractParentElement (Mojang: AbstractContainerEventHandler)
public abstract class class_362 implements class_364 {
}
