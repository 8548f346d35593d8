package com.syvafen.fabric.djobs.restriction;

import com.syvafen.fabric.djobs.network.DJobsNetworking;
import com.syvafen.fabric.dlib.event.DEvent;
import com.syvafen.fabric.dlib.event.PlayerEvents;
import com.syvafen.fabric.dlib.network.Network;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

/**
 * Enforces the restrictions that no mixin covers (using and placing blocks) and tells the
 * player why an action was refused.
 */
public final class RestrictionEvents {

    private RestrictionEvents() {
    }

    /** Shows a notice on the client; set by the client init, nothing on a dedicated server. */
    public static Notice CLIENT_NOTICE = (title, detail, icon) -> {
    };

    @FunctionalInterface
    public interface Notice {
        void show(class_2561 title, class_2561 detail, class_1799 icon);
    }

    public static void init() {
        // Registered before the job events, so a refused click earns nothing.
        PlayerEvents.USE_BLOCK.register(DEvent.Phase.EARLY, (player, level, hand, hit) -> {
            class_2680 state = level.method_8320(hit.method_17777());
            boolean allowed = check(player,
                    RestrictionRules.blockingBlock(player, RestrictionAction.USE_BLOCK, state),
                    new class_1799(state.method_26204()));
            return allowed ? class_1269.field_5811 : class_1269.field_5814;
        });
        PlayerEvents.PLACE_BLOCK.register((player, stack) ->
                check(player, RestrictionRules.blockingPlace(player, stack), stack) ? class_1269.field_5811 : class_1269.field_5814);
    }

    /** True when nothing blocks; otherwise the player is told why and false is returned. */
    public static boolean check(class_1657 player, Optional<Restriction> blocking, class_1799 hint) {
        blocking.ifPresent(restriction -> notify(player, restriction, hint));
        return blocking.isEmpty();
    }

    public static Optional<Restriction> useBlocked(class_1657 player, class_1799 stack) {
        return RestrictionRules.blockingItem(player, RestrictionAction.USE_ITEM, stack);
    }

    /** Breaking is refused for a restricted block, or with a restricted tool in the main hand. */
    public static Optional<Restriction> miningBlocked(class_1657 player, class_2680 state) {
        return RestrictionRules.blockingBlock(player, RestrictionAction.BREAK_BLOCK, state)
                .or(() -> RestrictionRules.blockingItem(player, RestrictionAction.MINE_WITH, player.method_6047()));
    }

    /** Server players get a notice packet; the client's own player sees {@link #CLIENT_NOTICE}. */
    public static void notify(class_1657 player, Restriction restriction, class_1799 hint) {
        class_2561 title = RestrictionRules.noticeTitle(restriction);
        class_2561 detail = RestrictionRules.blockedMessage(player, restriction);
        class_1799 icon = RestrictionRules.iconFor(player, restriction, hint);
        if (player instanceof class_3222 serverPlayer) {
            if (DJobsNetworking.canSend(serverPlayer, DJobsNetworking.RestrictionNoticePayload.TYPE)) {
                Network.send(serverPlayer, new DJobsNetworking.RestrictionNoticePayload(title, detail, icon));
            }
        } else {
            CLIENT_NOTICE.show(title, detail, icon);
        }
    }

    /** Moves armor the player may not wear back into the inventory (dropped when it is full). */
    public static void removeForbiddenArmor(class_3222 player) {
        List<class_1799> armor = player.method_31548().field_7548;
        for (int i = 0; i < armor.size(); i++) {
            class_1799 stack = armor.get(i);
            Optional<Restriction> blocking = RestrictionRules.blockingItem(player, RestrictionAction.WEAR, stack);
            if (blocking.isPresent()) {
                armor.set(i, class_1799.field_8037);
                player.method_31548().method_7398(stack);
                notify(player, blocking.get(), stack);
            }
        }
    }
}
