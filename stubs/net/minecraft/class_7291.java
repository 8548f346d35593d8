// Stand-in for Minecraft 1.21.1 (intermediary class_7291 = TranslatableOption / OptionEnum): only what DJobs calls.
package net.minecraft;

// TranslatableOption (Mojang: OptionEnum): an option value; nothing here is called.
public interface class_7291 {
}
