// Stand-in for Minecraft 1.21.1 (intermediary class_1713 = SlotActionType): the clicks the stand-in menus handle.
package net.minecraft;

// SlotActionType (Mojang: ClickType)
public enum class_1713 {
    field_7790, // PICKUP
    field_7794 // QUICK_MOVE
}
