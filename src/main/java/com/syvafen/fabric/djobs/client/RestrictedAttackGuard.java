package com.syvafen.fabric.djobs.client;

import com.syvafen.fabric.djobs.restriction.Restriction;
import com.syvafen.fabric.djobs.restriction.RestrictionAction;
import com.syvafen.fabric.djobs.restriction.RestrictionEvents;
import com.syvafen.fabric.djobs.restriction.RestrictionRules;

import java.util.Optional;

import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Cancels attack clicks while the held item is restricted for ATTACK_WITH and
 * shows a notice popup instead. Only intervenes while the item is actually
 * blocked — unrestricted weapons behave vanilla.
 */
public final class RestrictedAttackGuard {
    private RestrictedAttackGuard() {
    }

    public static void tick(class_310 mc) {
        class_746 player = mc.field_1724;
        if (player == null || mc.field_1755 != null || mc.field_1761 == null) {
            return;
        }
        // Targeting a block is left alone; only attacks are stopped.
        if (mc.field_1765 != null
                && mc.field_1765.method_17783() == class_239.class_240.field_1332) {
            return;
        }
        Optional<Restriction> blocking = RestrictionRules.blockingItem(
                player, RestrictionAction.ATTACK_WITH, player.method_6047());
        if (blocking.isEmpty()) {
            return;
        }
        boolean clicked = false;
        // Drain clicks while blocked, both so attacks do not register and so the
        // popup shows once per click rather than once per frozen tick.
        while (mc.field_1690.field_1886.method_1436()) {
            clicked = true;
        }
        if (mc.field_1690.field_1886.method_1434()) {
            mc.field_1690.field_1886.method_23481(false);
            clicked = true;
        }
        if (clicked) {
            RestrictionEvents.notify(player, blocking.get(), player.method_6047());
        }
    }
}
