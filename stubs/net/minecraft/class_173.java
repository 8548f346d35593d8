// Stand-in for Minecraft 1.21.1 (intermediary class_173 = LootContextTypes): only what DJobs calls.
package net.minecraft;

import java.util.Set;

// LootContextTypes (Mojang: LootContextParamSets)
public class class_173 {
    public static final class_176 field_1173 = new class_176( // ENTITY
            Set.of(class_181.field_1226, class_181.field_24424, class_181.field_1231),
            Set.of(class_181.field_1230, class_181.field_1227, class_181.field_1233));
}
