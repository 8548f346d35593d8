// Stand-in for Minecraft 1.21.1 (intermediary class_1659 = ChatVisibility / ChatVisiblity): only what DJobs calls.
package net.minecraft;

// ChatVisibility (Mojang: ChatVisiblity)
public enum class_1659 implements class_7291 {
    field_7538, // FULL
    field_7536 // HIDDEN
}
