package com.syvafen.fabric.djobs.event;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.data.PlacedBlocks;
import com.syvafen.fabric.djobs.job.ActionType;
import com.syvafen.fabric.djobs.job.JobXp;
import com.syvafen.fabric.djobs.job.tree.JobBonuses;
import com.syvafen.fabric.dlib.event.DEvent;
import com.syvafen.fabric.dlib.event.LifecycleEvents;
import com.syvafen.fabric.dlib.event.PlayerEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_173;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1928;
import net.minecraft.class_2248;
import net.minecraft.class_2282;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2421;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_52;
import net.minecraft.class_6880;
import net.minecraft.class_8567;

/**
 * Wires the platform-neutral {@link JobXp} core to actual play.
 *
 * <p>CROP HARVESTING. A right-clicked ripe crop is remembered and only counts once its position
 * holds an unripe crop of the same block again (replanted) or air.
 */
public final class JobActionEvents {
    private JobActionEvents() {}

    private record PendingHarvest(class_3222 player, class_3218 level, class_2338 pos, class_2680 state) {}

    private static final List<PendingHarvest> pendingHarvests = new ArrayList<>();

    public static void init() {
        // Remember right-clicks on ripe crops as possible harvests.
        PlayerEvents.USE_BLOCK.register(DEvent.Phase.EARLY, (player, level, hand, hit) -> {
            if (level.method_8608() || !(player instanceof class_3222 sp)) {
                return class_1269.field_5811;
            }
            class_2680 state = level.method_8320(hit.method_17777());
            if (isCrop(state) && !isUnripeCrop(state)) {
                pendingHarvests.add(new PendingHarvest(sp, (class_3218) level, hit.method_17777().method_10062(), state));
            }
            return class_1269.field_5811;
        });

        // Checked at the end of the tick, after the right-click has been processed.
        LifecycleEvents.SERVER_TICK_END.register(server -> checkHarvests());

        PlayerEvents.BREAK_BLOCK_AFTER.register((level, player, pos, brokenState, blockEntity) -> {
            if (!(player instanceof class_3222 sp)) return;
            onBlockBroken(sp, (class_3218) level, pos, brokenState, blockEntity);
        });

        PlayerEvents.KILLED.register((level, killer, killed) -> {
            if (!(killer instanceof class_3222 player)) return;
            class_6880<class_1299<?>> icon = killed.method_5864().method_40124();
            JobXp.reward(player, ActionType.KILL_ENTITY, icon);

            if (killed instanceof class_1309 entity) {
                rollExtraMobDrops(player, level, entity);
            }
        });
    }

    /**
     * Rolls the Mob Loot Bonus: extra passes through the mob's loot table, one per whole point of the
     * chance plus one with the fractional part as probability — 150% guarantees one and hands out a
     * further 50%, 220% two with a 20% shot at a third.
     */
    private static void rollExtraMobDrops(class_3222 player, class_3218 level, class_1309 killed) {
        // No bonus in creative mode, for killed players or for baby mobs.
        if (player.method_7337() || killed instanceof class_1657 || killed.method_6109()) return;
        if (!level.method_8450().method_8355(class_1928.field_19391)) return;

        double chance = JobBonuses.extraMobDropChance(player, killed.method_5864().method_40124());
        if (chance <= 0) return;
        int rolls = (int) chance + (player.method_59922().method_43058() < chance - (int) chance ? 1 : 0);
        if (rolls == 0) return;

        class_52 table = level.method_8503().method_58576().method_58295(killed.method_5989());
        class_1282 source = killed.method_6081() != null ? killed.method_6081() : level.method_48963().method_48802(player);
        // Loot context mirroring an entity death roll with the player as killer.
        class_8567 params = new class_8567.class_8568(level)
                .method_51874(class_181.field_1226, killed)
                .method_51874(class_181.field_24424, killed.method_19538())
                .method_51874(class_181.field_1231, source)
                .method_51877(class_181.field_1230, player)
                .method_51877(class_181.field_1227, source.method_5526())
                .method_51874(class_181.field_1233, player)
                .method_51871(player.method_7292())
                .method_51875(class_173.field_1173);

        boolean dropped = false;
        for (int i = 0; i < rolls; i++) {
            for (class_1799 stack : table.method_51878(params)) {
                killed.method_5775(stack);
                dropped = true;
            }
        }
        if (dropped) {
            level.method_8396(null, killed.method_24515(), class_3417.field_26980, class_3419.field_15248, 0.8F, 1.4F);
        }
    }

    /**
     * Entry point for every block break credited to a player; also used by {@link ModBreaks}.
     */
    public static void onBlockBroken(class_3222 player, class_3218 level, class_2338 pos,
                                     class_2680 state, class_2586 blockEntity) {
        pendingHarvests.removeIf(h -> h.level() == level && h.pos().equals(pos));
        if (PlacedBlocks.onBroken(level, pos, state)) return; // own construction work, see PlacedBlocks
        if (isUnripeCrop(state)) return;
        if (DJobs.CONFIG.requireCorrectTool && state.method_29291() && !player.method_7305(state)) return;

        JobXp.reward(player, ActionType.BREAK_BLOCK, state.method_41520());

        if (!player.method_7337()) {
            rollExtraDrops(player, level, pos, state, blockEntity);
        }
    }

    private static void checkHarvests() {
        if (pendingHarvests.isEmpty()) return;
        for (PendingHarvest h : List.copyOf(pendingHarvests)) {
            if (h.player().method_31481()) continue;
            class_2680 now = h.level().method_8320(h.pos());
            boolean replantedUnripe = now.method_26204() == h.state().method_26204() && isUnripeCrop(now);
            if (replantedUnripe || now.method_26215()) {
                JobXp.reward(h.player(), ActionType.BREAK_BLOCK, h.state().method_41520());
                // The Crop Bonus rolls on the harvest like any other break.
                if (!h.player().method_7337()) {
                    rollExtraDrops(h.player(), h.level(), h.pos(), h.state(), null);
                }
            }
        }
        pendingHarvests.clear();
    }

    /**
     * Rolls the Crop and Ore Bonuses: one more {@code getDrops} pass per whole point of the chance,
     * plus one pass for the remainder — {@code floor} guaranteed, the fraction as probability.
     * Drops of the block's own item are skipped unless the block is a crop.
     */
    private static void rollExtraDrops(class_3222 player, class_3218 level, class_2338 pos,
                                       class_2680 state, class_2586 blockEntity) {
        double chance = JobBonuses.extraDropChance(player, state.method_41520());
        if (chance <= 0) return;
        int rolls = (int) chance + (player.method_59922().method_43058() < chance - (int) chance ? 1 : 0);
        if (rolls == 0) return;

        class_1799 tool = player.method_6047();
        boolean dropped = false;
        for (int i = 0; i < rolls; i++) {
            for (class_1799 extra : class_2248.method_9609(state, level, pos, blockEntity, player, tool)) {
                if (extra.method_31574(state.method_26204().method_8389()) && !isCrop(state)) continue;
                class_2248.method_9577(level, pos, extra);
                dropped = true;
            }
        }
        if (dropped) {
            level.method_8396(null, pos, class_3417.field_26980, class_3419.field_15248, 0.8F, 1.4F);
        }
    }

    private static boolean isCrop(class_2680 state) {
        class_2248 b = state.method_26204();
        return b instanceof class_2302 || b instanceof class_2282 || b instanceof class_2421
                || state.method_26164(class_3481.field_20341);
    }

    private static boolean isUnripeCrop(class_2680 state) {
        if (state.method_26204() instanceof class_2302 crop) return !crop.method_9825(state);
        if (state.method_26204() instanceof class_2282) {
            return state.method_11654(class_2282.field_10779) < 2;
        }
        if (state.method_26204() instanceof class_2421) {
            return state.method_11654(class_2421.field_11306) < 3;
        }
        // Tagged blocks: unripe while their "age" property is below its maximum.
        if (state.method_26164(class_3481.field_20341)) {
            for (class_2769<?> prop : state.method_28501()) {
                if (prop.method_11899().equals("age") && prop instanceof class_2758 age) {
                    return state.method_11654(age) < age.method_11898().stream()
                            .mapToInt(Integer::intValue).max().orElse(0);
                }
            }
        }
        return false;
    }
}
