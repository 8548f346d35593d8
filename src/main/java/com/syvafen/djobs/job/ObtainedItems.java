package com.syvafen.djobs.job;

import com.syvafen.dlib.world.Fluids;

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

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.FurnaceResultSlot;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Awards {@link ActionType#OBTAIN_ITEM} for items a player takes out of blocks and menu output
 * slots, without paying again for items that were put into the same block earlier.
 *
 * <p>Everything is recorded as counts, never identities, so an item comes out of a chest even though
 * it's a different object from the one that went in.
 */
public final class ObtainedItems {

    /** Custom-data key marking unstackable items that have already paid out. */
    private static final String MARK = "djobs_obtained";

    public static boolean isMarked(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.contains(MARK);
    }

    private static void mark(ItemStack stack) {
        // CustomData.set would replace every other tag the stack had.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(MARK, true));
    }

    private ObtainedItems() {
    }

    private record Before(Map<Item, Integer> counts, ActionEntry.Source source, BlockPos pos,
                          Map<Item, Integer> spawned, Map<ResourceLocation, Long> fluids, int marked) {
    }

    /** Expiry game times of marked items put into each block, oldest first. */
    private static final Map<String, List<Long>> TAINTED = bounded(4096);

    /** 10 minutes at 20 ticks per second. */
    public static final long TAINT_LIFETIME = 12_000L;

    private static <V> Map<String, V> bounded(int size) {
        return Collections.synchronizedMap(new LinkedHashMap<String, V>(16, 0.75F, true) {
            @Override protected boolean removeEldestEntry(Map.Entry<String, V> eldest) {
                // LinkedHashMap never shrinks on its own, so without this the map only grows
                // until a restart.
                return size() > size;
            }
        });
    }

    private static final Map<String, Integer> DEPOSITED = bounded(4096);

    /** The fluid amounts each block held when it was last read, keyed by position. */
    private static final Map<String, Map<ResourceLocation, Long>> LAST_SEEN = bounded(4096);

    /** Fluid each position produced itself that hasn't been taken out yet. */
    private static final Map<String, Long> MADE = bounded(4096);

    /** Empty containers left behind after pouring a liquid into a block. */
    private static final Set<Item> EMPTY_CONTAINERS = Set.of(
            Items.GLASS_BOTTLE, Items.BUCKET, Items.BOWL);

    private static final ThreadLocal<Deque<Optional<Before>>> PENDING =
            ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * Called before a block is used: records the player's inventory and the block's fluids.
     * Always pushes an entry, so every call must be paired with {@link #after}.
     */
    public static void beforeBlockUse(ServerPlayer player, BlockState state, BlockPos pos) {
        if (!anyJobUsesIt() || player.isCreative()) {
            PENDING.get().push(Optional.empty());
            return;
        }
        Map<ResourceLocation, Long> fluids = Fluids.read(player.serverLevel(), pos);
        // Settle whatever changed in the block since it was last read.
        if (fluids != null) noteChangesSinceLastSeen(player.serverLevel(), pos, fluids);
        PENDING.get().push(Optional.of(new Before(count(player),
                new ActionEntry.Source(state.getBlockHolder(), null), pos.immutable(),
                new HashMap<>(), fluids, countMarked(player))));
    }

    /** Called before a menu is clicked; only clicks on output slots are tracked. */
    public static void beforeMenuClick(ServerPlayer player, AbstractContainerMenu menu, int slotId) {
        boolean track = anyJobUsesIt() && !player.isCreative() && isOutputSlot(menu, slotId);
        PENDING.get().push(track ? Optional.of(new Before(count(player),
                new ActionEntry.Source(null, menuId(menu)), null, new HashMap<>(), null, countMarked(player)))
                : Optional.empty());
    }

    /** Call after the interaction that {@link #beforeBlockUse}/{@link #beforeMenuClick} bracketed. */
    public static void after(ServerPlayer player) {
        Deque<Optional<Before>> stack = PENDING.get();
        if (stack.isEmpty()) return;
        Optional<Before> pending = stack.pop();
        if (pending.isEmpty()) return;
        Before before = pending.get();

        Map<Item, Integer> now = count(player);
        // Items spawned during the use came out of the block, so they count as gained.
        before.spawned().forEach((item, count) -> now.merge(item, count, Integer::sum));

        Map<Item, Integer> gained = new HashMap<>();
        boolean lost = false;
        for (Item item : union(now.keySet(), before.counts().keySet())) {
            int delta = (now.getOrDefault(item, 0)) - before.counts().getOrDefault(item, 0);
            if (delta < 0) {
                lost = true;
                if (before.pos() != null) {
                    DEPOSITED.merge(itemKey(player, before.pos(), item), -delta, Integer::sum);
                    onChange.run();
                }
            } else if (delta > 0) {
                gained.put(item, delta);
            }
        }
        // Marked items that left the inventory went into the block; remember them there.
        int markedLost = before.marked() - countMarked(player);
        if (markedLost > 0 && before.pos() != null) {
            addTaint(player.level(), blockKey(player.level(), before.pos()), markedLost);
        }

        // A block whose fluids can't be read contributes nothing, so the gained items are all
        // treated as fresh yield.
        double realFraction = 1.0D;
        if (before.fluids() != null) {
            Map<ResourceLocation, Long> filled = Fluids.read(player.serverLevel(), before.pos());
            if (filled != null) realFraction = settleLiquids(player, before, filled, gained, lost);
        }

        for (Map.Entry<Item, Integer> gain : gained.entrySet()) {
            Item item = gain.getKey();
            int fresh = gain.getValue();
            if (before.pos() != null) {
                String deposit = itemKey(player, before.pos(), item);
                Integer backing = DEPOSITED.get(deposit);
                if (backing != null) {
                    int recovered = Math.min(fresh, backing);
                    fresh -= recovered;
                    // Use up the matching deposit and drop the entry once it is empty.
                    if (backing - recovered <= 0) {
                        DEPOSITED.remove(deposit);
                    } else {
                        DEPOSITED.put(deposit, backing - recovered);
                    }
                }
            }
            // Only the share of the take that the block made itself pays.
            fresh = (int) Math.floor(fresh * realFraction + 1e-9);
            if (fresh > 0) {
                JobXp.reward(player, ActionType.OBTAIN_ITEM,
                        BuiltInRegistries.ITEM.wrapAsHolder(item), fresh, job -> 1D, before.source());
                markNewest(player, item, fresh);
            }
        }
    }

    /** Marks what was just obtained; unstackable items only. */
    private static void markNewest(ServerPlayer player, Item item, int amount) {
        if (new ItemStack(item).getMaxStackSize() != 1) return;
        int remaining = amount;
        ItemStack carried = player.containerMenu.getCarried();
        if (remaining > 0 && carried.is(item) && !isMarked(carried)) {
            mark(carried);
            remaining--;
        }
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize() && remaining > 0; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.is(item) && !isMarked(stack)) {
                mark(stack);
                remaining--;
            }
        }
    }

    private static int countMarked(ServerPlayer player) {
        int n = isMarked(player.containerMenu.getCarried()) ? 1 : 0;
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (isMarked(inventory.getItem(slot))) n++;
        }
        return n;
    }

    private static void addTaint(Level level, String key, int count) {
        List<Long> times = TAINTED.computeIfAbsent(key, k -> new ArrayList<>());
        for (int i = 0; i < count; i++) times.add(level.getGameTime() + TAINT_LIFETIME);
        onChange.run();
    }

    /** Drops expired taint, then uses up the oldest remaining one; returns whether one was used. */
    private static boolean useTaint(Level level, String key) {
        List<Long> times = TAINTED.get(key);
        if (times == null) return false;
        long now = level.getGameTime();
        boolean changed = times.removeIf(expiry -> expiry <= now);
        boolean used = !times.isEmpty();
        if (used) times.remove(0);
        if (times.isEmpty()) TAINTED.remove(key);
        if (used || changed) onChange.run();
        return used;
    }

    /**
     * Settles fluid changes made since the block was last read. Only when something went down is
     * a rise looked at: it is put down to a marked deposit if one is left, otherwise counted as
     * made by the block.
     */
    private static void noteChangesSinceLastSeen(ServerLevel level, BlockPos pos,
            Map<ResourceLocation, Long> now) {
        String key = blockKey(level, pos);
        Map<ResourceLocation, Long> last = LAST_SEEN.get(key);
        if (last == null) return;
        boolean somethingLeft = last.entrySet().stream().anyMatch(entry ->
                now.getOrDefault(entry.getKey(), 0L) < entry.getValue());
        if (!somethingLeft) return;
        boolean somethingEntered = now.entrySet().stream().anyMatch(entry ->
                entry.getValue() > last.getOrDefault(entry.getKey(), 0L));
        if (somethingEntered && useTaint(level, key)) return;
        now.forEach((fluid, amount) -> {
            long delta = amount - last.getOrDefault(fluid, 0L);
            if (delta > 0) {
                MADE.merge(madeKey(level, pos, fluid), delta, Long::sum);
                onChange.run();
            }
        });
    }

    /**
     * Records the block's new fluid amounts, credits rises to {@link #MADE} and charges falls
     * against it.
     *
     * @return the fraction of the fluid taken out that the block made itself
     */
    private static double settleLiquids(ServerPlayer player, Before before,
            Map<ResourceLocation, Long> now, Map<Item, Integer> gained, boolean lost) {
        ServerLevel level = player.serverLevel();
        BlockPos pos = before.pos();
        LAST_SEEN.put(blockKey(level, pos), new HashMap<>(now));
        onChange.run();

        // An empty container came back, so the player poured the liquid in by hand.
        boolean poured = gained.keySet().stream().anyMatch(EMPTY_CONTAINERS::contains);
        boolean rose = now.entrySet().stream().anyMatch(entry -> entry.getValue() > before.fluids()
                .getOrDefault(entry.getKey(), 0L));

        // A rise after putting something in that was marked is that item coming back, not new yield.
        boolean taintReplaced = rose && !poured && lost && useTaint(level, blockKey(level, pos));

        long taken = 0L;
        long made = 0L;
        for (ResourceLocation fluid : union(now.keySet(), before.fluids().keySet())) {
            long delta = now.getOrDefault(fluid, 0L) - before.fluids().getOrDefault(fluid, 0L);
            String key = madeKey(level, pos, fluid);
            if (delta > 0) {
                if (!poured && lost && !taintReplaced) {
                    MADE.merge(key, delta, Long::sum);
                }
            } else if (delta < 0) {
                long stolen = -delta;
                long ours = MADE.getOrDefault(key, 0L);
                long counted = Math.min(ours, stolen);
                if (ours - counted <= 0) MADE.remove(key);
                else MADE.put(key, ours - counted);
                taken += stolen;
                made += counted;
            }
        }
        if (taken == 0L || gained.isEmpty()) return 1.0D;
        return (double) made / taken;
    }

    /** The thing that went in and the thing that came out are different objects, so key on what they are. */
    private static String itemKey(ServerPlayer player, BlockPos pos, Item item) {
        return blockKey(player.level(), pos) + "|" + BuiltInRegistries.ITEM.getKey(item);
    }

    private static String blockKey(Level level, BlockPos pos) {
        return level.dimension().location() + "|" + pos.toShortString();
    }

    private static String madeKey(Level level, BlockPos pos, ResourceLocation fluid) {
        return blockKey(level, pos) + "|" + fluid;
    }

    /**
     * While a block is being used, ownerless items spawned in the world came out of it and are
     * counted as gained.
     */
    public static void onItemSpawned(ItemEntity entity) {
        Deque<Optional<Before>> stack = PENDING.get();
        // Only the innermost tracked interaction counts, and only if it is a block use.
        if (stack.isEmpty() || stack.peek().isEmpty() || stack.peek().get().pos() == null) return;
        if (entity.getOwner() != null) return;
        ItemStack dropped = entity.getItem();
        if (!dropped.isEmpty()) {
            stack.peek().get().spawned().merge(dropped.getItem(), dropped.getCount(), Integer::sum);
        }
    }

    /** Records items inserted into the block at {@code pos}, so they don't pay when taken out again. */
    public static void onInserted(Level level, BlockPos pos, ItemStack stack, int amount) {
        if (amount <= 0 || level.isClientSide()) return;
        Item item = stack.getItem();
        String key = blockKey(level, pos) + "|" + BuiltInRegistries.ITEM.getKey(item);
        DEPOSITED.merge(key, amount, Integer::sum);
        if (isMarked(stack)) addTaint(level, blockKey(level, pos), amount);
        onChange.run();
    }

    private static final Map<Class<?>, Optional<Field>> INV_FIELDS =
            new ConcurrentHashMap<>();

    /**
     * Reads the {@code inv} field of a wrapper object, searching its superclasses; {@code null}
     * if there is no such field.
     */
    public static Object wrappedContainer(Object wrapper) {
        Optional<Field> field = INV_FIELDS.computeIfAbsent(wrapper.getClass(), cls -> {
            for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField("inv");
                    f.setAccessible(true);
                    return Optional.of(f);
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // Not declared here; try the superclass.
                }
            }
            return Optional.empty();
        });
        try {
            return field.isPresent() ? field.get().get(wrapper) : null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /** Run whenever the tracked state changes, so it can be saved. */
    public static Runnable onChange = () -> {};

    public static CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        CompoundTag deposits = new CompoundTag();
        synchronized (DEPOSITED) { DEPOSITED.forEach(deposits::putInt); }
        tag.put("deposited", deposits);
        CompoundTag made = new CompoundTag();
        synchronized (MADE) { MADE.forEach(made::putLong); }
        tag.put("made", made);
        CompoundTag seen = new CompoundTag();
        synchronized (LAST_SEEN) {
            LAST_SEEN.forEach((key, fluids) -> {
            CompoundTag inner = new CompoundTag();
            fluids.forEach((fluid, amount) -> inner.putLong(fluid.toString(), amount));
            seen.put(key, inner);
        });
        }
        tag.put("last_seen", seen);
        CompoundTag taint = new CompoundTag();
        synchronized (TAINTED) { TAINTED.forEach((key, times) -> taint.putLongArray(key,
                times.stream().mapToLong(Long::longValue).toArray())); }
        tag.put("tainted", taint);
        return tag;
    }

    public static void load(CompoundTag tag) {
        clear();
        CompoundTag deposits = tag.getCompound("deposited");
        for (String key : deposits.getAllKeys()) DEPOSITED.put(key, deposits.getInt(key));
        CompoundTag made = tag.getCompound("made");
        for (String key : made.getAllKeys()) MADE.put(key, made.getLong(key));
        CompoundTag seen = tag.getCompound("last_seen");
        for (String key : seen.getAllKeys()) {
            Map<ResourceLocation, Long> fluids = new HashMap<>();
            CompoundTag inner = seen.getCompound(key);
            for (String fluid : inner.getAllKeys()) {
                ResourceLocation id = ResourceLocation.tryParse(fluid);
                if (id != null) fluids.put(id, inner.getLong(fluid));
            }
            LAST_SEEN.put(key, fluids);
        }
        CompoundTag taint = tag.getCompound("tainted");
        for (String key : taint.getAllKeys()) {
            if (taint.contains(key, Tag.TAG_LONG_ARRAY)) {
                TAINTED.put(key, new ArrayList<>(Arrays.stream(taint.getLongArray(key)).boxed().toList()));
            }
        }
    }

    public static void clear() {
        DEPOSITED.clear();
        MADE.clear();
        LAST_SEEN.clear();
        TAINTED.clear();
    }

    private static boolean anyJobUsesIt() {
        return JobManager.getJobs().values().stream()
                .anyMatch(job -> job.actions().containsKey(ActionType.OBTAIN_ITEM));
    }

    private static boolean isOutputSlot(AbstractContainerMenu menu, int slotId) {
        if (slotId < 0 || slotId >= menu.slots.size()) return false;
        Slot slot = menu.getSlot(slotId);
        // The player's own inventory and the vanilla result slots are never counted here.
        if (slot.container instanceof Inventory
                || slot instanceof ResultSlot
                || slot instanceof FurnaceResultSlot) return false;
        // A slot that will not accept the item it holds is an output.
        ItemStack stack = slot.getItem();
        return !stack.isEmpty() && !slot.mayPlace(stack);
    }

    private static ResourceLocation menuId(AbstractContainerMenu menu) {
        try {
            return BuiltInRegistries.MENU.getKey(menu.getType());
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    private static Map<Item, Integer> count(ServerPlayer player) {
        Map<Item, Integer> counts = new HashMap<>();
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            add(counts, inventory.getItem(slot));
        }
        add(counts, player.containerMenu.getCarried());
        return counts;
    }

    private static void add(Map<Item, Integer> counts, ItemStack stack) {
        if (!stack.isEmpty()) counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
    }

    private static <T> Set<T> union(Set<T> a, Set<T> b) {
        Set<T> all = new HashSet<>(a);
        all.addAll(b);
        return all;
    }
}
