// Stand-in for Minecraft 1.21.1 (intermediary class_5575 = ?): only what DJobs calls.
package net.minecraft;

public interface class_5575 {
}
