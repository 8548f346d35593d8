package com.syvafen.fabric.djobs.restriction;

import java.util.Optional;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * Guard for accessory slots of other mods (Accessories, Curios): their slots don't know the
 * player, so the container click in progress tells it.
 */
public final class AccessorySlots {

    private AccessorySlots() {
    }

    /** The player whose container click is being handled on this thread. */
    public static final ThreadLocal<class_1657> CLICKING = new ThreadLocal<>();

    /** Whether the clicking player may not wear this stack; server players are told why. */
    public static boolean refuse(class_1799 stack) {
        class_1657 player = CLICKING.get();
        if (player == null) {
            return false;
        }
        Optional<Restriction> blocking = RestrictionRules.blockingItem(player, RestrictionAction.WEAR, stack);
        if (blocking.isPresent() && player instanceof class_3222) {
            RestrictionEvents.notify(player, blocking.get(), stack);
        }
        return blocking.isPresent();
    }
}
