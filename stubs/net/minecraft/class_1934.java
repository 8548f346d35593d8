// Stand-in for Minecraft 1.21.1 (intermediary class_1934 = GameMode): the game modes the stand-in game mode switches between.
package net.minecraft;

// GameMode (Mojang: GameType)
public enum class_1934 {
    field_9215, // SURVIVAL
    field_9220, // CREATIVE
    field_9216, // ADVENTURE
    field_9219 // SPECTATOR
}
