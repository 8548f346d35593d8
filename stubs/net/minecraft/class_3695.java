// Stand-in for Minecraft 1.21.1 (intermediary class_3695 = Profiler): only what DJobs calls.
package net.minecraft;

// Profiler (Mojang: ProfilerFiller): passed along to reload listeners; records nothing here.
public interface class_3695 {
}
