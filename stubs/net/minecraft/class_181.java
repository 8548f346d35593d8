// Stand-in for Minecraft 1.21.1 (intermediary class_181 = LootContextParameters): only what DJobs calls.
package net.minecraft;

// LootContextParameters (Mojang: LootContextParams)
public class class_181 {
    public static final class_169<class_1297> field_1226 = new class_169<>("this_entity"); // THIS_ENTITY
    public static final class_169<class_1297> field_1227 = new class_169<>("direct_attacking_entity"); // DIRECT_ATTACKING_ENTITY
    public static final class_169<class_1297> field_1230 = new class_169<>("attacking_entity"); // ATTACKING_ENTITY
    public static final class_169<class_1282> field_1231 = new class_169<>("damage_source"); // DAMAGE_SOURCE
    public static final class_169<class_1657> field_1233 = new class_169<>("last_damage_player"); // LAST_DAMAGE_PLAYER
    public static final class_169<class_243> field_24424 = new class_169<>("origin"); // ORIGIN
}
