// Stand-in for Minecraft 1.21.1 (intermediary class_1293 = StatusEffectInstance): only what DJobs calls.
package net.minecraft;

// StatusEffectInstance (Mojang: MobEffectInstance): an effect with its ticks left (-1: infinite) and level.
public class class_1293 {
    private final class_6880<class_1291> type;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean showParticles;
    private boolean showIcon;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
        this.showIcon = showIcon;
    }

    public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
        this(type, duration, amplifier, false, true, true);
    }

    public class_1293(class_1293 other) {
        this(other.type, other.duration, other.amplifier, other.ambient, other.showParticles, other.showIcon);
    }

    public class_6880<class_1291> method_5579() { return type; } // getEffectType
    public int method_5584() { return duration; } // getDuration
    public int method_5578() { return amplifier; } // getAmplifier
    public boolean method_5591() { return ambient; } // isAmbient
    public boolean method_5581() { return showParticles; } // shouldShowParticles
    public boolean method_5592() { return showIcon; } // shouldShowIcon
    public boolean method_48559() { return duration == -1; } // isInfinite

    // upgrade: a stronger level, or the same level for longer, replaces this one
    public boolean method_5590(class_1293 other) {
        boolean better = other.amplifier > amplifier
                || other.amplifier == amplifier && (other.method_48559() || !method_48559() && other.duration > duration);
        if (better) {
            duration = other.duration;
            amplifier = other.amplifier;
            ambient = other.ambient;
            showParticles = other.showParticles;
            showIcon = other.showIcon;
        }
        return better;
    }

    // one tick passes; false once the effect has run out
    boolean tick() {
        if (duration > 0) {
            duration--;
        }
        return duration != 0;
    }
}
