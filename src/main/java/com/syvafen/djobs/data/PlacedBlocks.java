package com.syvafen.djobs.data;

import com.syvafen.djobs.DJobs;
import com.syvafen.dlib.data.Attachment;
import com.syvafen.dlib.data.Attachments;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Tracks blocks placed by players so that mining them back earns no XP.
 */
public final class PlacedBlocks {
    private PlacedBlocks() {
    }

    /** On save, positions and block ids are stored as two parallel arrays. */
    public static final Codec<Long2IntOpenHashMap> CODEC = RecordCodecBuilder.<Map.Entry<List<Long>, List<Integer>>>create(instance -> instance
            .group(
                    Codec.LONG.listOf().fieldOf("positions").forGetter(Map.Entry::getKey),
                    Codec.INT.listOf().fieldOf("blocks").forGetter(Map.Entry::getValue))
            .apply(instance, Map::entry))
            .xmap(entry -> {
                        Long2IntOpenHashMap map = new Long2IntOpenHashMap();
                        for (int i = 0; i < Math.min(entry.getKey().size(), entry.getValue().size()); i++) {
                            map.put(entry.getKey().get(i).longValue(), entry.getValue().get(i).intValue());
                        }
                        return map;
                    },
                    map -> {
                        List<Long> positions = new ArrayList<>(map.keySet());
                        List<Integer> blocks = positions.stream().map(map::get).toList();
                        return Map.entry(positions, blocks);
                    });

    public static final Attachment<Long2IntOpenHashMap> ATTACHMENT = Attachments.<Long2IntOpenHashMap>register(
            DJobs.id("placed_blocks"),
            CODEC,
            Long2IntOpenHashMap::new,
            false);

    /** Recently broken positions per world, so replacing them right back triggers the cooldown. */
    private static final Map<ServerLevel, Long2LongOpenHashMap> RECENTLY_BROKEN = new WeakHashMap<>();

    public static void init() {
        // loads the class so the attachment gets registered
    }

    /**
     * Records a placed block.
     *
     * @return false if the block at this position was broken within the replace cooldown
     */
    public static boolean onPlaced(ServerLevel level, BlockPos pos, BlockState state) {
        if (!DJobs.CONFIG.trackPlacedBlocks) {
            return true;
        }
        LevelChunk chunk = level.getChunkAt(pos);
        ATTACHMENT.get(chunk).put(pos.asLong(), BuiltInRegistries.BLOCK.getId(state.getBlock()));
        chunk.setUnsaved(true);

        // Re-placed within the cooldown after being broken.
        Long2LongOpenHashMap broken = RECENTLY_BROKEN.get(level);
        if (broken != null && broken.containsKey(pos.asLong())) {
            long brokenAt = broken.remove(pos.asLong());
            return level.getGameTime() - brokenAt > DJobs.CONFIG.replaceCooldownSeconds * 20L;
        }
        return true;
    }

    /**
     * Returns true if the broken block was placed by a player and should not be rewarded, and
     * forgets it if it was tracked.
     */
    public static boolean onBroken(ServerLevel level, BlockPos pos, BlockState state) {
        if (!DJobs.CONFIG.trackPlacedBlocks) {
            return false;
        }
        LevelChunk chunk = level.getChunkAt(pos);
        Long2IntOpenHashMap placed = ATTACHMENT.has(chunk) ? ATTACHMENT.get(chunk) : null;
        if (placed == null || !placed.containsKey(pos.asLong())) {
            return false;
        }

        int placedBlock = placed.remove(pos.asLong());
        chunk.setUnsaved(true);
        RECENTLY_BROKEN.computeIfAbsent(level, l -> new Long2LongOpenHashMap()).put(pos.asLong(), level.getGameTime());
        cleanUp(level);

        // Crops still count, even when planted by the player.
        if (isCrop(state.getBlock())) {
            return false;
        }
        // Only the block that was placed here is excluded; a different block at this position counts.
        return placedBlock == BuiltInRegistries.BLOCK.getId(state.getBlock());
    }

    private static boolean isCrop(Block block) {
        return block instanceof CropBlock || block instanceof CocoaBlock || block instanceof NetherWartBlock;
    }

    private static void cleanUp(ServerLevel level) {
        Long2LongOpenHashMap broken = RECENTLY_BROKEN.get(level);
        if (broken != null && broken.size() >= 1000) {
            long limit = level.getGameTime() - DJobs.CONFIG.replaceCooldownSeconds * 20L;
            broken.values().removeIf(time -> time < limit);
        }
    }
}
