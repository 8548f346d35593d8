package com.syvafen.fabric.djobs.job;

import com.syvafen.fabric.dlib.world.Fluids;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1719;
import net.minecraft.class_1734;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Counts the items a player obtains by using a block or by taking them out of a container menu,
 * and rewards them through the OBTAIN_ITEM action.
 *
 * <p>Each operation compares the player's item counts before and after it. Items put into a block
 * are remembered and offset against items later taken back out of the same block. Newly obtained
 * non-stacking items are marked, and marked items going into a block taint it for a limited time.
 *
 * <p>Liquid amounts in a block are tracked as well, so that taking liquid out of a block only pays
 * for the part the block produced itself. State is kept in memory and saved with the world.
 */
public final class ObtainedItems {

    private ObtainedItems() {
    }

    /** The player's state before an operation, compared against the state after it. */
    private record Before(Map<class_1792, Integer> counts, ActionEntry.Source source, class_2338 pos,
        Map<class_1792, Integer> spawned, Map<class_2960, Long> fluids, int marked) {
    }

    /** Custom data key marking items that were obtained and rewarded before. */
    private static final String MARK = "djobs_obtained";

    /** Whether a stack carries the obtained mark. */
    public static boolean isMarked(class_1799 stack) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        return data != null && data.method_57450(MARK);
    }

    /** Adds the obtained mark to a stack. */
    private static void mark(class_1799 stack) {
        class_9279.method_57452(class_9334.field_49628, stack,
            tag -> tag.method_10556(MARK, true));
    }

    /** Expiry times of the taints marked items left in a block, per block, oldest first. */
    private static final Map<String, List<Long>> TAINTED = bounded(4096);

    /** How long a taint lasts, in ticks. */
    public static final long TAINT_LIFETIME = 12_000L;

    private static <V> Map<String, V> bounded(final int size) {
        return Collections.synchronizedMap(
            new LinkedHashMap<String, V>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(final Map.Entry<String, V> eldest) {
                    return size() > size;
                }
            });
    }

    /** Items put into a container and not yet taken back out, per source block and item. */
    private static final Map<String, Integer> DEPOSITED = bounded(4096);

    /** Liquids last seen in a block, per block and fluid. */
    private static final Map<String, Map<class_2960, Long>> LAST_SEEN = bounded(4096);

    /** Liquid a block produced that has not been taken out yet, per block and fluid. */
    private static final Map<String, Long> MADE = bounded(4096);

    private static final Set<class_1792> EMPTY_CONTAINERS =
        Set.of(class_1802.field_8469, class_1802.field_8550, class_1802.field_8428);

    /**
     * Snapshots of the operations in progress on this thread, innermost on top; empty for an
     * operation that does not count.
     */
    private static final ThreadLocal<Deque<Optional<Before>>> PENDING =
        ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * Called when a player interacts with a block, before the interaction turns into inventory
     * changes.
     */
    public static void beforeBlockUse(final class_3222 player, final class_2680 state,
                                      final class_2338 pos) {
        if (!anyJobUsesIt() || player.method_7337()) {
            PENDING.get().push(Optional.empty());
            return;
        }
        final Map<class_2960, Long> fluids = Fluids.read(player.method_51469(), pos);
        if (fluids != null) {
            // Changes since the block was last seen happened without this player.
            noteChangesSinceLastSeen(player.method_51469(), pos, fluids);
        }
        PENDING.get().push(Optional.of(new Before(count(player),
            new ActionEntry.Source(state.method_41520(), null), pos.method_10062(), new HashMap<>(),
            fluids, countMarked(player))));
    }

    /**
     * Called when a player clicks in a menu, before the click turns into inventory changes.
     * Only clicks on container output slots count.
     */
    public static void beforeMenuClick(final class_3222 player, final class_1703 menu,
                                       final int slotId) {
        final boolean counts = anyJobUsesIt()
            && !player.method_7337()
            && isOutputSlot(menu, slotId);
        PENDING.get().push(counts
            ? Optional.of(new Before(count(player),
                new ActionEntry.Source(null, menuId(menu)), null, new HashMap<>(), null,
                countMarked(player)))
            : Optional.empty());
    }

    /**
     * Called when the operation has been handled; counts what the player now holds more of, minus a
     * credit for whatever was deposited into that source earlier.
     */
    public static void after(final class_3222 player) {
        final Deque<Optional<Before>> stack = PENDING.get();
        if (stack.isEmpty()) {
            return;
        }
        final Optional<Before> pending = stack.pop();
        if (pending.isEmpty()) {
            return;
        }
        final Before before = pending.get();
        final Map<class_1792, Integer> now = count(player);
        before.spawned.forEach((item, amount) -> now.merge(item, amount, Integer::sum));
        final Map<class_1792, Integer> gained = new HashMap<>();
        boolean lostSomething = false;
        final Set<class_1792> items = new HashSet<>(now.keySet());
        items.addAll(before.counts.keySet());
        for (final class_1792 item : items) {
            final int change =
                now.getOrDefault(item, 0) - before.counts.getOrDefault(item, 0);
            if (change < 0) {
                lostSomething = true;
                if (before.pos != null) {
                    // Remembered so taking it back out is not scored as finding it in the world.
                    DEPOSITED.merge(itemKey(player, before.pos, item), -change, Integer::sum);
                    onChange.run();
                }
                continue;
            }
            if (change > 0) {
                gained.put(item, change);
            }
        }
        // Marked items that left the inventory taint the block they went into.
        final int markedLost = before.marked - countMarked(player);
        if (markedLost > 0 && before.pos != null) {
            addTaint(player.method_37908(), blockKey(player.method_37908(), before.pos), markedLost);
        }
        double share = 1.0;
        if (before.fluids != null) {
            final Map<class_2960, Long> after = Fluids.read(player.method_51469(), before.pos);
            if (after != null) {
                share = settleLiquids(player, before, after, gained, lostSomething);
            }
        }
        for (final Map.Entry<class_1792, Integer> entry : gained.entrySet()) {
            final class_1792 item = entry.getKey();
            int fresh = entry.getValue();
            if (before.pos != null) {
                final String key = itemKey(player, before.pos, item);
                final Integer back = DEPOSITED.get(key);
                if (back != null) {
                    final int used = Math.min(fresh, back);
                    fresh -= used;
                    if (back - used <= 0) {
                        DEPOSITED.remove(key);
                    } else {
                        DEPOSITED.put(key, back - used);
                    }
                }
            }
            // floor rather than round: item counts are exact, liquid shares are not
            fresh = (int) Math.floor(fresh * share + 1e-9);
            if (fresh > 0) {
                JobXp.reward(player, ActionType.OBTAIN_ITEM,
                    class_7923.field_41178.method_47983(item), fresh, job -> 1.0, before.source);
                markNewest(player, item, fresh);
            }
        }
    }

    /**
     * Marks newly obtained non-stacking items in the carried stack and the inventory, up to the
     * given amount, skipping stacks that are marked already.
     */
    private static void markNewest(final class_3222 player, final class_1792 item, final int amount) {
        if (new class_1799(item).method_7914() != 1) {
            return;
        }
        int left = amount;
        final class_1799 carried = player.field_7512.method_34255();
        if (left > 0 && carried.method_31574(item) && !isMarked(carried)) {
            mark(carried);
            left--;
        }
        final class_1661 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439() && left > 0; i++) {
            final class_1799 stack = inventory.method_5438(i);
            if (stack.method_31574(item) && !isMarked(stack)) {
                mark(stack);
                left--;
            }
        }
    }

    private static int countMarked(final class_3222 player) {
        int marked = isMarked(player.field_7512.method_34255()) ? 1 : 0;
        final class_1661 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (isMarked(inventory.method_5438(i))) {
                marked++;
            }
        }
        return marked;
    }

    /** Adds taints to a block, each lasting {@link #TAINT_LIFETIME} ticks. */
    private static void addTaint(final class_1937 level, final String block,
                                 final int amount) {
        final List<Long> expiries =
            TAINTED.computeIfAbsent(block, key -> new ArrayList<>());
        for (int i = 0; i < amount; i++) {
            expiries.add(level.method_8510() + TAINT_LIFETIME);
        }
        onChange.run();
    }

    /**
     * Drops the expired taints of a block and spends the oldest remaining one; returns whether one
     * was spent.
     */
    private static boolean useTaint(final class_1937 level, final String block) {
        final List<Long> expiries = TAINTED.get(block);
        if (expiries == null) {
            return false;
        }
        final long now = level.method_8510();
        final boolean expired = expiries.removeIf(expiry -> expiry <= now);
        final boolean used = !expiries.isEmpty();
        if (used) {
            expiries.remove(0);
        }
        if (expiries.isEmpty()) {
            TAINTED.remove(block);
        }
        if (used || expired) {
            onChange.run();
        }
        return used;
    }

    /**
     * Takes note of liquid changes since the block was last seen: when something went down, any
     * rise counts as produced by the block, unless a taint of the block is spent on it.
     */
    private static void noteChangesSinceLastSeen(final class_3218 level,
                                                 final class_2338 pos,
                                                 final Map<class_2960, Long> now) {
        final Map<class_2960, Long> last = LAST_SEEN.get(blockKey(level, pos));
        if (last == null) {
            return;
        }
        final boolean somethingWentDown = last.entrySet().stream()
            .anyMatch(e -> now.getOrDefault(e.getKey(), 0L) < e.getValue());
        if (!somethingWentDown) {
            return;
        }
        final boolean rose = now.entrySet().stream()
            .anyMatch(e -> e.getValue() > last.getOrDefault(e.getKey(), 0L));
        if (rose && useTaint(level, blockKey(level, pos))) {
            return;
        }
        now.forEach((fluid, amount) -> {
            final long rise = amount - last.getOrDefault(fluid, 0L);
            if (rise > 0) {
                MADE.merge(madeKey(level, pos, fluid), rise, Long::sum);
                onChange.run();
            }
        });
    }

    /**
     * Settles the liquid in the block after an operation and returns the share of the liquid taken
     * out that the block had produced.
     */
    private static double settleLiquids(final class_3222 player, final Before before,
                                        final Map<class_2960, Long> after,
                                        final Map<class_1792, Integer> gained, final boolean lostSomething) {
        final class_3218 level = player.method_51469();
        final class_2338 pos = before.pos;
        // What is standing there now is the new baseline.
        LAST_SEEN.put(blockKey(level, pos), new HashMap<>(after));
        onChange.run();
        final boolean poured =
            gained.keySet().stream().anyMatch(EMPTY_CONTAINERS::contains);
        final boolean rose = after.entrySet().stream()
            .anyMatch(e -> e.getValue() > before.fluids.getOrDefault(e.getKey(), 0L));
        final boolean fromMarked = rose && !poured && lostSomething
            && useTaint(level, blockKey(level, pos));
        long taken = 0;
        long madeTaken = 0;
        final Set<class_2960> fluids = new HashSet<>(after.keySet());
        fluids.addAll(before.fluids.keySet());
        for (final class_2960 fluid : fluids) {
            final long change =
                after.getOrDefault(fluid, 0L) - before.fluids.getOrDefault(fluid, 0L);
            final String key = madeKey(level, pos, fluid);
            if (change > 0) {
                if (!poured && lostSomething && !fromMarked) {
                    MADE.merge(key, change, Long::sum);
                }
                continue;
            }
            if (change < 0) {
                // Only the part of the removal the block produced itself counts as new.
                final long out = -change;
                final long made = MADE.getOrDefault(key, 0L);
                final long used = Math.min(made, out);
                if (made - used <= 0) {
                    MADE.remove(key);
                } else {
                    MADE.put(key, made - used);
                }
                taken += out;
                madeTaken += used;
            }
        }
        if (taken != 0 && !gained.isEmpty()) {
            return (double) madeTaken / taken;
        }
        return 1.0;
    }

    private static String itemKey(final class_3222 player, final class_2338 pos, final class_1792 item) {
        return blockKey(player.method_37908(), pos) + "|" + class_7923.field_41178.method_10221(item);
    }

    private static String blockKey(final class_1937 level, final class_2338 pos) {
        return level.method_27983().method_29177() + "|" + pos.method_23854();
    }

    private static String madeKey(final class_1937 level, final class_2338 pos,
                                  final class_2960 fluid) {
        return blockKey(level, pos) + "|" + fluid;
    }

    /**
     * Reports an item entity spawned while a block use is in progress, so the items it holds count
     * as obtained by that use.
     */
    public static void onItemSpawned(final class_1542 entity) {
        final Deque<Optional<Before>> stack = PENDING.get();
        if (stack.isEmpty() || stack.peek().isEmpty() || stack.peek().get().pos == null) {
            return;
        }
        if (entity.method_24921() != null) {
            // Drops with an owner are not counted.
            return;
        }
        final class_1799 item = entity.method_6983();
        if (!item.method_7960()) {
            stack.peek().get().spawned
                .merge(item.method_7909(), item.method_7947(), Integer::sum);
        }
    }

    /**
     * Reports items inserted into the container of a block, recorded as deposited there; marked
     * items taint the block.
     */
    public static void onInserted(final class_1937 level,
                                  final class_2338 pos, final class_1799 stack, final int amount) {
        if (level.method_8608() || amount <= 0) {
            return;
        }
        final class_1792 item = stack.method_7909();
        DEPOSITED.merge(blockKey(level, pos) + "|"
            + class_7923.field_41178.method_10221(item), amount, Integer::sum);
        if (isMarked(stack)) {
            addTaint(level, blockKey(level, pos), amount);
        }
        onChange.run();
    }

    /**
     * Returns the value of the field named {@code inv} declared by the wrapper's class or one of its
     * superclasses, found by reflection and cached per class. Null if there is none.
     */
    public static Object wrappedContainer(final Object wrapper) {
        final Optional<Field> field = INV_FIELDS.computeIfAbsent(
            wrapper.getClass(),
            type -> {
                for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                    try {
                        final Field f = c.getDeclaredField("inv");
                        f.setAccessible(true);
                        return Optional.of(f);
                    } catch (ReflectiveOperationException | RuntimeException missing) {
                        // keep walking up the hierarchy
                    }
                }
                return Optional.empty();
            });
        try {
            return field.isPresent() ? field.get().get(wrapper) : null;
        } catch (final IllegalAccessException ignored) {
            return null;
        }
    }

    private static final Map<Class<?>, Optional<Field>> INV_FIELDS =
        new ConcurrentHashMap<>();

    /** Called whenever the state changes; the saved data sets it to mark itself dirty. */
    public static Runnable onChange = () -> {
    };

    /** Serializes the in-memory state so it survives restarts. */
    public static class_2487 save() {
        final class_2487 tag = new class_2487();
        final class_2487 deposited = new class_2487();
        synchronized (DEPOSITED) {
            DEPOSITED.forEach(deposited::method_10569);
        }
        tag.method_10566("deposited", deposited);
        final class_2487 made = new class_2487();
        synchronized (MADE) {
            MADE.forEach(made::method_10544);
        }
        tag.method_10566("made", made);
        final class_2487 seen = new class_2487();
        synchronized (LAST_SEEN) {
            LAST_SEEN.forEach((block, fluids) -> {
                final class_2487 liquids = new class_2487();
                fluids.forEach((fluid, amount) -> liquids.method_10544(fluid.toString(), amount));
                seen.method_10566(block, liquids);
            });
        }
        tag.method_10566("last_seen", seen);
        final class_2487 tainted = new class_2487();
        synchronized (TAINTED) {
            TAINTED.forEach((block, expiries) ->
                tainted.method_10564(block, expiries.stream().mapToLong(Long::longValue).toArray()));
        }
        tag.method_10566("tainted", tainted);
        return tag;
    }

    public static void load(final class_2487 tag) {
        clear();
        final class_2487 deposited = tag.method_10562("deposited");
        for (final String key : deposited.method_10541()) {
            DEPOSITED.put(key, deposited.method_10550(key));
        }
        final class_2487 made = tag.method_10562("made");
        for (final String key : made.method_10541()) {
            MADE.put(key, made.method_10537(key));
        }
        final class_2487 seen = tag.method_10562("last_seen");
        for (final String block : seen.method_10541()) {
            final Map<class_2960, Long> fluids = new HashMap<>();
            final class_2487 liquids = seen.method_10562(block);
            for (final String fluid : liquids.method_10541()) {
                final class_2960 id = class_2960.method_12829(fluid);
                if (id != null) {
                    fluids.put(id, liquids.method_10537(fluid));
                }
            }
            LAST_SEEN.put(block, fluids);
        }
        final class_2487 tainted = tag.method_10562("tainted");
        for (final String key : tainted.method_10541()) {
            // 12 is the long array tag type
            if (tainted.method_10573(key, 12)) {
                TAINTED.put(key, new ArrayList<>(
                    Arrays.stream(tainted.method_10565(key)).boxed().toList()));
            }
        }
    }

    public static void clear() {
        DEPOSITED.clear();
        MADE.clear();
        LAST_SEEN.clear();
        TAINTED.clear();
    }

    /** Whether any loaded job has an OBTAIN_ITEM action. */
    private static boolean anyJobUsesIt() {
        return JobManager.getJobs().values().stream()
            .anyMatch(job -> job.actions().containsKey(ActionType.OBTAIN_ITEM));
    }

    /**
     * Whether the clicked slot is a container slot holding an item it would not accept back,
     * excluding the player's own inventory, crafting results and furnace outputs.
     */
    private static boolean isOutputSlot(final class_1703 menu, final int slotId) {
        if (slotId < 0 || slotId >= menu.field_7761.size()) {
            return false;
        }
        final class_1735 slot = menu.method_7611(slotId);
        return !(slot.field_7871 instanceof class_1661)
            && !(slot instanceof class_1734)
            && !(slot instanceof class_1719)
            && !slot.method_7677().method_7960()
            && !slot.method_7680(slot.method_7677());
    }

    private static class_2960 menuId(final class_1703 menu) {
        try {
            return class_7923.field_41187.method_10221(menu.method_17358());
        } catch (final UnsupportedOperationException ignored) {
            // Menus without a type throw here.
            return null;
        }
    }

    private static Map<class_1792, Integer> count(final class_3222 player) {
        final Map<class_1792, Integer> counts = new HashMap<>();
        final class_1661 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) {
            add(counts, inventory.method_5438(i));
        }
        // Items mid-drag have left the inventory but not yet arrived elsewhere.
        add(counts, player.field_7512.method_34255());
        return counts;
    }

    private static void add(final Map<class_1792, Integer> counts, final class_1799 stack) {
        if (!stack.method_7960()) {
            counts.merge(stack.method_7909(), stack.method_7947(), Integer::sum);
        }
    }
}
