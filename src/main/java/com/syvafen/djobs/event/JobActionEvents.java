package com.syvafen.djobs.event;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.data.PlacedBlocks;
import com.syvafen.djobs.job.ActionType;
import com.syvafen.djobs.job.JobXp;
import com.syvafen.djobs.job.tree.JobBonuses;
import com.syvafen.dlib.event.DEvent;
import com.syvafen.dlib.event.LifecycleEvents;
import com.syvafen.dlib.event.PlayerEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Hooks the vanilla events a job can react to: block breaking, crop harvesting and killing.
 */
public final class JobActionEvents {
    private JobActionEvents() {
    }

    private record PendingHarvest(ServerPlayer player, ServerLevel level, BlockPos pos, BlockState state) {
    }

    private static final List<PendingHarvest> pendingHarvests = new ArrayList<>();

    public static void init() {
        // Right clicking a ripe crop queues a harvest that is checked at the end of the tick.
        PlayerEvents.USE_BLOCK.register(DEvent.Phase.EARLY, (player, level, hand, hitResult) -> {
            if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResult.PASS;
            }
            BlockState state = level.getBlockState(hitResult.getBlockPos());
            if (isCrop(state) && !isUnripeCrop(state)) {
                pendingHarvests.add(new PendingHarvest(serverPlayer, (ServerLevel) level, hitResult.getBlockPos().immutable(), state));
            }
            return InteractionResult.PASS;
        });
        // Resolve queued harvests at the end of each server tick.
        LifecycleEvents.SERVER_TICK_END.register(server -> checkHarvests());
        PlayerEvents.BREAK_BLOCK_AFTER.register((level, player, pos, state, blockEntity) -> {
            pendingHarvests.removeIf(pending -> pending.level() == level && pending.pos().equals(pos));
            if (player instanceof ServerPlayer serverPlayer) {
                onBlockBroken(serverPlayer, (ServerLevel) level, pos, state, blockEntity);
            }
        });
        PlayerEvents.KILLED.register((level, killer, killed) -> {
            if (killer instanceof ServerPlayer serverPlayer) {
                JobXp.reward(serverPlayer, ActionType.KILL_ENTITY, killed.getType().builtInRegistryHolder());
                if (killed instanceof LivingEntity living) {
                    rollExtraMobDrops(serverPlayer, level, living);
                }
            }
        });
    }

    /**
     * Rolls the killed mob's loot table again for each extra drop the killer's bonuses grant.
     */
    private static void rollExtraMobDrops(ServerPlayer player, ServerLevel level, LivingEntity killed) {
        if (player.isCreative() || killed instanceof Player || killed.isBaby()) {
            return;
        }
        // Respect the world rule.
        if (!level.getGameRules().getBoolean(GameRules.RULE_DOMOBLOOT)) {
            return;
        }
        // Any amount of chance: 230% gives two guaranteed extra rolls and a 30% chance for a third.
        double chance = JobBonuses.extraMobDropChance(player, killed.getType().builtInRegistryHolder());
        if (chance <= 0.0) {
            return;
        }
        int times = (int) chance + (player.getRandom().nextDouble() < chance - (int) chance ? 1 : 0);
        if (times == 0) {
            return;
        }
        LootTable lootTable = level.getServer().reloadableRegistries().getLootTable(killed.getLootTable());
        DamageSource source = killed.getLastDamageSource() != null
                ? killed.getLastDamageSource()
                : level.damageSources().playerAttack(player);
        LootParams lootParams = new LootParams.Builder(level)
                .withParameter(LootContextParams.THIS_ENTITY, killed)
                .withParameter(LootContextParams.ORIGIN, killed.position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, source)
                .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, player)
                .withOptionalParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, source.getDirectEntity())
                .withParameter(LootContextParams.LAST_DAMAGE_PLAYER, player)
                .withLuck(player.getLuck())
                .create(LootContextParamSets.ENTITY);
        boolean dropped = false;
        for (int i = 0; i < times; i++) {
            for (ItemStack drop : lootTable.getRandomItems(lootParams)) {
                killed.spawnAtLocation(drop);
                dropped = true;
            }
        }
        if (dropped) {
            level.playSound(null, killed.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.8f, 1.4f);
        }
    }

    /**
     * Reacts to a block broken by a player.
     *
     * @param blockEntity the block entity of the broken block, so drops can be rerolled
     */
    public static void onBlockBroken(ServerPlayer player, ServerLevel level, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        if (PlacedBlocks.onBroken(level, pos, state)) {
            return;
        }
        // Breaking an unripe crop is not rewarded.
        if (isUnripeCrop(state)) {
            return;
        }
        // Only reward blocks the current tool can harvest, when the config requires it.
        if (DJobs.CONFIG.requireCorrectTool && state.requiresCorrectToolForDrops() && !player.hasCorrectToolForDrops(state)) {
            return;
        }
        JobXp.reward(player, ActionType.BREAK_BLOCK, state.getBlockHolder());
        // The vanilla break already dropped the items: grant extra chances manually.
        if (!player.isCreative()) {
            rollExtraDrops(player, level, pos, state, blockEntity);
        }
    }

    /** Rewards queued harvests whose crop was replanted or removed, then clears the queue. */
    private static void checkHarvests() {
        if (pendingHarvests.isEmpty()) {
            return;
        }
        for (PendingHarvest pending : List.copyOf(pendingHarvests)) {
            if (pending.player().isRemoved()) {
                continue;
            }
            BlockState now = pending.level().getBlockState(pending.pos());
            boolean replanted = now.getBlock() == pending.state().getBlock() && isUnripeCrop(now);
            if (!replanted && !now.isAir()) {
                continue;
            }
            JobXp.reward(pending.player(), ActionType.BREAK_BLOCK, pending.state().getBlockHolder());
            if (!pending.player().isCreative()) {
                rollExtraDrops(pending.player(), pending.level(), pending.pos(), pending.state(), null);
            }
        }
        pendingHarvests.clear();
    }

    /**
     * Gives the player extra rolls of the broken block's drops, so any amount of fractional
     * chance works: 230% gives two guaranteed rolls plus a 30% chance for a third, 50% gives
     * at most one roll with a 50% chance. Drops of the block's own item are skipped unless it
     * is a crop.
     */
    private static void rollExtraDrops(ServerPlayer player, ServerLevel level, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        double chance = JobBonuses.extraDropChance(player, state.getBlockHolder());
        if (chance <= 0.0) {
            return;
        }
        int times = (int) chance + (player.getRandom().nextDouble() < chance - (int) chance ? 1 : 0);
        if (times == 0) {
            return;
        }
        ItemStack tool = player.getMainHandItem();
        boolean dropped = false;
        for (int i = 0; i < times; i++) {
            for (ItemStack drop : net.minecraft.world.level.block.Block.getDrops(state, level, pos, blockEntity, player, tool)) {
                // Skip the block's own item unless it is a crop, so placeable blocks are not duplicated.
                if (drop.is(state.getBlock().asItem()) && !isCrop(state)) {
                    continue;
                }
                net.minecraft.world.level.block.Block.popResource(level, pos, drop);
                dropped = true;
            }
        }
        if (dropped) {
            level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.8f, 1.4f);
        }
    }

    private static boolean isCrop(BlockState state) {
        Block block = state.getBlock();
        return block instanceof CropBlock
                || block instanceof CocoaBlock
                || block instanceof NetherWartBlock
                || state.is(BlockTags.CROPS);
    }

    /** Whether the block is a crop that is not fully grown. */
    private static boolean isUnripeCrop(BlockState state) {
        if (state.getBlock() instanceof CropBlock crop) {
            return !crop.isMaxAge(state);
        }
        if (state.getBlock() instanceof CocoaBlock) {
            return state.getValue(CocoaBlock.AGE) < 2;
        }
        if (state.getBlock() instanceof NetherWartBlock) {
            return state.getValue(NetherWartBlock.AGE) < 3;
        }
        // Modded crops use their own block classes: handle the common age based pattern.
        if (state.is(BlockTags.CROPS)) {
            for (Property<?> property : state.getProperties()) {
                if (property.getName().equals("age") && property instanceof IntegerProperty age) {
                    return state.getValue(age) < age.getPossibleValues().stream().mapToInt(Integer::intValue).max().orElse(0);
                }
            }
        }
        return false;
    }
}
