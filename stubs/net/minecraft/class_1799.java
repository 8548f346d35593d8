// Stand-in for Minecraft 1.21.1 (intermediary class_1799 = ItemStack): only what DJobs calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

// ItemStack (Mojang: ItemStack): an item, a count, wear and the components set on it.
public final class class_1799 implements class_9322 {
    public static final class_1799 field_8037 = new class_1799(null, 0); // EMPTY

    private final class_1792 item;
    private int count;
    private int damage;
    private final Map<class_9331<?>, Object> components;
    private final Map<class_6880<class_1887>, Integer> enchantments = new HashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
        this.components = this.item == null ? new HashMap<>() : new HashMap<>(this.item.components);
    }

    public class_1792 method_7909() { // getItem
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_7960() { // isEmpty
        return item == null || item == class_1802.field_8162 || count <= 0;
    }

    public int method_7947() { // getCount
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) { // setCount
        this.count = count;
    }

    public void method_7933(int amount) { // increment
        count += amount;
    }

    public void method_7934(int amount) { // decrement
        count -= amount;
    }

    // split: takes up to `amount` items off this stack into a new one
    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 part = method_46651(taken);
        method_7934(taken);
        return part;
    }

    public int method_7914() { // getMaxCount
        return method_7960() ? 64 : item.maxCount;
    }

    public boolean method_7963() { // isDamageable
        return !method_7960() && item.maxDamage > 0;
    }

    public int method_7919() { // getDamage
        return damage;
    }

    public void method_7974(int damage) { // setDamage
        this.damage = Math.max(0, damage);
    }

    public int method_7936() { // getMaxDamage
        return method_7960() ? 0 : item.maxDamage;
    }

    public class_1799 method_7972() { // copy
        return method_46651(method_7947());
    }

    public class_1799 method_46651(int count) { // copyWithCount
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        copy.components.clear();
        copy.components.putAll(components);
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    // areItemsAndComponentsEqual: same item, same wear and components (so the two may stack)
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && a.damage == b.damage && a.components.equals(b.components)
                && a.enchantments.equals(b.enchantments);
    }

    public boolean method_31573(class_6862<class_1792> tag) { // isIn
        return !method_7960() && method_41409().method_40228().anyMatch(tag::equals);
    }

    public boolean method_31574(class_1792 item) { // isOf
        return method_7909() == item;
    }

    public class_6880<class_1792> method_41409() { // getRegistryEntry
        return method_7909().method_40131();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T method_57824(class_9331<? extends T> type) { // get
        return (T) components.get(type);
    }

    @Override
    public boolean method_57826(class_9331<?> type) { // contains
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) { // set
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public void method_7978(class_6880<class_1887> enchantment, int level) { // addEnchantment
        enchantments.merge(enchantment, level, Math::max);
    }

    Map<class_6880<class_1887>, Integer> enchantments() {
        return enchantments;
    }

    // damage (hurtAndBreak): wears the stack; at its maximum wear it loses one item and onBreak hears of it
    public void method_7956(int amount, class_3218 world, class_3222 player, Consumer<class_1792> onBreak) {
        if (!method_7963() || player != null && player.method_7337() || amount <= 0) {
            return;
        }
        method_7974(damage + amount);
        if (damage >= method_7936()) {
            class_1792 broken = method_7909();
            method_7934(1);
            damage = 0;
            onBreak.accept(broken);
        }
    }

    private void wear(int amount, class_1657 player) {
        if (amount > 0 && player instanceof class_3222 serverPlayer) {
            method_7956(amount, serverPlayer.method_51469(), serverPlayer, broken -> { });
        }
    }

    // postMine: a tool wears by its per-block cost when it mined a block that is not instant to break
    public void method_7952(class_1937 world, class_2680 state, class_2338 pos, class_1657 player) {
        class_1792.Tool tool = method_57824(class_9334.field_50077);
        if (tool != null && state.method_26214(world, pos) != 0.0F) {
            wear(tool.damagePerBlock(), player);
        }
    }

    // postHit: weapons wear by 1 for each hit, other tools by 2
    public void method_7979(class_1309 target, class_1657 attacker) {
        class_1792.Tool tool = method_57824(class_9334.field_50077);
        if (tool != null) {
            wear("sword".equals(tool.kind()) ? 1 : 2, attacker);
        }
    }

    // isSuitableFor: a tool of the right kind and tier for the block's drops
    public boolean method_7951(class_2680 state) {
        class_1792.Tool tool = method_57824(class_9334.field_50077);
        if (tool == null || !fits(tool, state)) {
            return false;
        }
        int needed = state.method_26164(blockTag("needs_diamond_tool")) ? 3
                : state.method_26164(blockTag("needs_iron_tool")) ? 2
                : state.method_26164(blockTag("needs_stone_tool")) ? 1 : 0;
        return tool.tier() >= needed;
    }

    // getMiningSpeedMultiplier
    public float method_7924(class_2680 state) {
        class_1792.Tool tool = method_57824(class_9334.field_50077);
        return tool != null && fits(tool, state) ? tool.speed() : 1.0F;
    }

    // blocks that need a tool are pickaxe blocks; others are matched by the mineable/<kind> tag
    private static boolean fits(class_1792.Tool tool, class_2680 state) {
        return "pickaxe".equals(tool.kind()) && state.method_29291() || state.method_26164(blockTag("mineable/" + tool.kind()));
    }

    private static class_6862<class_2248> blockTag(String path) {
        return class_6862.method_40092(class_7924.field_41254, class_2960.method_60656(path));
    }

    public class_1269 method_7981(class_1838 context) { // useOnBlock
        return method_7960() ? class_1269.field_5811 : item.method_7884(context);
    }

    // right-click in the air with this stack (vanilla's use, which also hands back the resulting stack)
    public class_1269 use(class_1937 world, class_1657 user, class_1268 hand) {
        return method_7960() ? class_1269.field_5811 : item.use(world, user, hand);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }

    // OPTIONAL_PACKET_CODEC: count (0 for empty), then item id and wear
    public static final class_9139<class_9129, class_1799> field_49268 = new class_9139<>() {
        @Override
        public class_1799 decode(class_9129 buf) {
            int count = buf.method_10816();
            if (count <= 0) {
                return field_8037;
            }
            class_1799 stack = new class_1799(class_7923.field_41178.method_10223(buf.method_10810()), count);
            stack.damage = buf.method_10816();
            return stack;
        }

        @Override
        public void encode(class_9129 buf, class_1799 stack) {
            buf.method_10804(stack.method_7947());
            if (!stack.method_7960()) {
                buf.method_10812(class_7923.field_41178.method_10221(stack.method_7909()));
                buf.method_10804(stack.damage);
            }
        }
    };
}
