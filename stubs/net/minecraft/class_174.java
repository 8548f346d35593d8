// Stand-in for Minecraft 1.21.1 (intermediary class_174 = Criteria): the criterion instances the host
// actions trigger (breeding, enchanting, fishing).
package net.minecraft;

// Criteria (Mojang: CriteriaTriggers)
public class class_174 {
    public static final class_196 field_1190 = new class_196(); // BRED_ANIMALS
    public static final class_2030 field_1181 = new class_2030(); // ENCHANTED_ITEM
    public static final class_2058 field_1203 = new class_2058(); // FISHING_ROD_HOOKED
}
