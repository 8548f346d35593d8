/*
 * Records which block positions were placed, per chunk, so breaking them can be told apart from
 * breaking natural blocks. onPlaced stores the block's registry id under the packed position and
 * reports whether the placement counts; it is false when the same spot was broken within the
 * replace cooldown. onBroken removes the record, stamps the break time in a per-level map that
 * cleanUp trims, and reports whether the broken block matches the placed one. Both methods return
 * early when tracking is off.
 */
package com.syvafen.fabric.djobs.data;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.dlib.data.Attachment;
import com.syvafen.fabric.dlib.data.Attachments;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_2248;
import net.minecraft.class_2282;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2421;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

public final class PlacedBlocks {
    /**
     * Saves the map as two parallel lists, positions and block ids. On load they are paired by
     * index up to the shorter list, so unmatched trailing entries are dropped.
     */
    public static final Codec<Long2IntOpenHashMap> CODEC = RecordCodecBuilder.<Map.Entry<List<Long>, List<Integer>>>create(instance -> instance.group(
            Codec.LONG.listOf().fieldOf("positions").forGetter(Map.Entry::getKey),
            Codec.INT.listOf().fieldOf("blocks").forGetter(Map.Entry::getValue)
    ).apply(instance, Map::entry)).xmap(entry -> {
        Long2IntOpenHashMap map = new Long2IntOpenHashMap();

        for (int i = 0; i < Math.min(entry.getKey().size(), entry.getValue().size()); ++i) {
            map.put(entry.getKey().get(i), entry.getValue().get(i));
        }

        return map;
    }, map -> {
        // Block ids are looked up in the same order as positions, so both lists stay aligned by
        // index.
        List<Long> positions = new ArrayList<>(map.keySet());
        List<Integer> blocks = positions.stream().map(map::get).toList();

        return Map.entry(positions, blocks);
    });

    /**
     * Long2IntOpenHashMap - position hash (BlockPos.asLong), block id
     */
    public static final Attachment<Long2IntOpenHashMap> ATTACHMENT = Attachments.register(
            DJobs.id("placed_blocks"),
            CODEC,
            Long2IntOpenHashMap::new,
            false
    );
    /**
     * Weak keys let a level's map go away once nothing else references the level. Each entry maps
     * a packed position to the time that block was broken.
     */
    private static final Map<class_3218, Long2LongOpenHashMap> RECENTLY_BROKEN = new WeakHashMap<>();

    private PlacedBlocks() {
    }

    public static void init() {
    }

    public static boolean onPlaced(final class_3218 level, final class_2338 pos, final class_2680 state) {
        // With tracking off, every placement counts as fresh.
        if (!DJobs.CONFIG.trackPlacedBlocks) {
            return true;
        }

        final class_2818 chunk = level.method_8500(pos);

        ATTACHMENT.get(chunk).put(pos.method_10063(), class_7923.field_41175.method_10206(state.method_26204()));
        chunk.method_12008(true);

        Long2LongOpenHashMap broken = RECENTLY_BROKEN.get(level);
        if (broken != null && broken.containsKey(pos.method_10063())) {
            // Removing the entry means only the first re-placement after a break is checked
            // against the cooldown.
            long brokenAt = broken.remove(pos.method_10063());

            // Seconds are scaled by 20 to match the stored break times. Example: a cooldown of 10
            // gives 200; broken at 1000 and re-placed at 1150 gives 150, which is not above 200,
            // so the placement does not count.
            return level.method_8510() - brokenAt > DJobs.CONFIG.replaceCooldownSeconds * 20L;
        } else {
            return true;
        }
    }

    /**
     * Returns true only when tracking is on, the position was recorded as placed, the block is not
     * a crop, and its current registry id equals the recorded one.
     */
    public static boolean onBroken(final class_3218 level, final class_2338 pos, final class_2680 state) {
        if (!DJobs.CONFIG.trackPlacedBlocks) {
            return false;
        }

        final class_2818 chunk = level.method_8500(pos);
        // Checked with has first; a chunk without the attachment is treated as having no placed
        // blocks.
        final Long2IntOpenHashMap placed = ATTACHMENT.has(chunk) ? ATTACHMENT.get(chunk) : null;

        if (placed == null || !placed.containsKey(pos.method_10063())) {
            return false;
        }

        final int placedBlock = placed.remove(pos.method_10063());

        chunk.method_12008(true);
        // The break time is stamped even for crops, so a quick re-place of a crop is still caught
        // by onPlaced.
        RECENTLY_BROKEN
                .computeIfAbsent(level, l -> new Long2LongOpenHashMap())
                .put(pos.method_10063(), level.method_8510());
        cleanUp(level);

        // Crops never count as placed blocks even when the record matches, though their record was
        // already removed above.
        if (isCrop(state.method_26204())) {
            return false;
        }

        return placedBlock == class_7923.field_41175.method_10206(state.method_26204());
    }

    private static boolean isCrop(class_2248 block) {
        return block instanceof class_2302 || block instanceof class_2282 || block instanceof class_2421;
    }

    private static void cleanUp(class_3218 level) {
        Long2LongOpenHashMap broken = RECENTLY_BROKEN.get(level);
        // Trims only once a level holds 1000 or more entries, so most breaks skip the scan.
        if (broken == null || broken.size() < 1000) {
            return;
        }

        // Drops entries older than the cooldown; onPlaced would treat them as expired anyway.
        long limit = level.method_8510() - DJobs.CONFIG.replaceCooldownSeconds * 20L;
        broken.values().removeIf(time -> time < limit);
    }
}
