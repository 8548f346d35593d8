// Stand-in for Minecraft 1.21.1 (intermediary class_5905 = TitleFadeS2CPacket): only what DJobs calls.
package net.minecraft;

// TitleFadeS2CPacket (Mojang: ClientboundSetTitlesAnimationPacket): title fade-in, stay and fade-out ticks.
public class class_5905 implements class_2596 {
    private final int fadeInTicks;
    private final int stayTicks;
    private final int fadeOutTicks;

    public class_5905(int fadeInTicks, int stayTicks, int fadeOutTicks) {
        this.fadeInTicks = fadeInTicks;
        this.stayTicks = stayTicks;
        this.fadeOutTicks = fadeOutTicks;
    }

    @Override
    public String toString() {
        return "TitleFade[" + fadeInTicks + ", " + stayTicks + ", " + fadeOutTicks + "]";
    }
}
