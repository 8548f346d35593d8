// Stand-in for Minecraft 1.21.1 (intermediary class_1275 = Nameable): only what DJobs calls.
package net.minecraft;

public interface class_1275 {
    class_2561 method_5477(); // getName

    default class_2561 method_5476() { // getDisplayName
        return method_5477();
    }
}
