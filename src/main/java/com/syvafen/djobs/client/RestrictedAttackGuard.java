package com.syvafen.djobs.client;

import com.syvafen.djobs.restriction.Restriction;
import com.syvafen.djobs.restriction.RestrictionAction;
import com.syvafen.djobs.restriction.RestrictionEvents;
import com.syvafen.djobs.restriction.RestrictionRules;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.HitResult;

/**
 * Stops a restricted attack BEFORE the client swings or sends it, by consuming the attack key-down
 * while a blocked item is held. The arm-swing animation is a client-side side effect of clicking,
 * so the block has to happen here.
 *
 * <p>All attack input is consumed on the tick it's pressed, and a held key is released, so no
 * swing or packet follows. Scope: pointing at a block is left alone for normal mining; anything
 * else (an entity, or nothing) is blocked.
 */
public final class RestrictedAttackGuard {

    private RestrictedAttackGuard() {}

    public static void tick(Minecraft mc) {
        LocalPlayer player = mc.player;
        if (player == null || mc.screen != null || mc.gameMode == null) {
            return; // not in-world, or a screen is open
        }
        if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK) {
            return; // pointing at a block → normal mining
        }
        Optional<Restriction> blocking = RestrictionRules.blockingItem(
                player, RestrictionAction.ATTACK_WITH, player.getMainHandItem());
        if (blocking.isEmpty()) {
            return;
        }

        // Eat the attack input this tick so vanilla's startAttack() never runs.
        boolean clicked = false;
        while (mc.options.keyAttack.consumeClick()) {
            clicked = true;
        }
        if (mc.options.keyAttack.isDown()) {
            mc.options.keyAttack.setDown(false); // stop the held-attack loop from re-firing
            clicked = true;
        }
        if (clicked) {
            RestrictionEvents.notify(player, blocking.get(), player.getMainHandItem());
        }
    }
}
