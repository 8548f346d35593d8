// Stand-in for Minecraft 1.21.1 (intermediary class_303 = ChatHudLine / GuiMessage): only what DJobs calls.
package net.minecraft;

// ChatHudLine (Mojang: GuiMessage): one received chat message and the HUD tick it arrived at.
public record class_303(int creationTick, class_2561 content) {

    // ChatHudLine$Visible (Mojang: GuiMessage$Line): one wrapped line of a message as the chat shows it.
    public record class_7590(int comp_895, class_5481 content, boolean endOfEntry) {
    }
}
