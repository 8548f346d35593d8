// Stand-in for Minecraft 1.21.1 (intermediary class_1309 = LivingEntity): only what DJobs calls.
package net.minecraft;

import com.syvafen.fabric.dlib.event.PlayerEvents;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// LivingEntity (Mojang: LivingEntity): health, attributes, status effects, the stacks in its hands;
// dying fires dlib's KILLED event and drops the loot of its table.
public class class_1309 extends class_1297 implements class_8149 {
    private final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;
    private float health;
    private class_1282 lastDamageSource;
    private boolean dead;

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
        method_5996(class_1320.entry("generic.max_health")).method_6192(type.maxHealth);
        health = method_6063();
    }

    // getAttributeInstance: every registered attribute, at its default until changed
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.computeIfAbsent(attribute, class_1324::new);
    }

    public double method_26825(class_6880<class_1320> attribute) { // getAttributeValue
        return method_5996(attribute).method_6194();
    }

    public float method_6032() { return health; } // getHealth

    public void method_6033(float health) { // setHealth
        this.health = Math.max(0.0F, Math.min(health, method_6063()));
    }

    public float method_6063() { // getMaxHealth
        return (float) method_26825(class_1320.entry("generic.max_health"));
    }

    public Collection<class_1293> method_6026() { // getStatusEffects
        return effects.values();
    }

    // addStatusEffect: a new effect is added; a present one only takes a stronger or longer one
    public boolean method_37222(class_1293 effect, class_1297 source) {
        class_1293 present = effects.get(effect.method_5579());
        if (present == null) {
            effects.put(effect.method_5579(), effect);
            return true;
        }
        return present.method_5590(effect);
    }

    public class_1799 method_6047() { return mainHand; } // getMainHandStack
    public class_1799 method_6079() { return offHand; } // getOffHandStack

    public class_1799 method_5998(class_1268 hand) { // getStackInHand
        return hand == class_1268.field_5808 ? method_6047() : method_6079();
    }

    public void method_6122(class_1268 hand, class_1799 stack) { // setStackInHand
        if (hand == class_1268.field_5808) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    // the stacks it holds and wears (what its enchantments come from)
    List<class_1799> equipment() {
        return List.of(method_6047(), method_6079());
    }

    // getLootTable: entities/<type path> in the type's namespace
    public class_5321<class_52> method_5989() {
        class_2960 id = class_7923.field_41177.method_10221(method_5864());
        return class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("loot_table")), id.method_45136("entities/" + id.method_12832()));
    }

    public class_1282 method_6081() { return lastDamageSource; } // getRecentDamageSource
    public boolean method_6109() { return false; } // isBaby

    protected int method_6110() { return method_5864().xp; } // getXpToDrop

    @Override
    public boolean method_5643(class_1282 source, float amount) { // damage
        if (method_37908().method_8608() || dead || amount <= 0.0F) {
            return false;
        }
        lastDamageSource = source;
        method_6033(health - amount);
        if (health <= 0.0F) {
            method_6078(source);
        }
        return true;
    }

    // onDeath: dlib's KILLED event, the loot of its table and its experience for the killing player
    public void method_6078(class_1282 source) {
        dead = true;
        if (!(method_37908() instanceof class_3218 world)) {
            return;
        }
        class_1297 killer = source.method_5529();
        PlayerEvents.KILLED.invoker().onKilled(world, killer, this);
        if (!(this instanceof class_1657)) {
            if (!method_6109() && world.method_8503() != null && world.method_8450().method_8355(class_1928.field_19391)) {
                dropLoot(world, source, killer);
            }
            if (killer instanceof class_1657 player) {
                player.method_7255(method_6110());
            }
            method_31472();
        }
    }

    private void dropLoot(class_3218 world, class_1282 source, class_1297 killer) {
        class_52 table = world.method_8503().method_58576().method_58295(method_5989());
        class_8567.class_8568 params = new class_8567.class_8568(world)
                .method_51874(class_181.field_1226, this)
                .method_51874(class_181.field_24424, method_19538())
                .method_51874(class_181.field_1231, source)
                .method_51877(class_181.field_1230, killer)
                .method_51877(class_181.field_1227, source.method_5526());
        if (killer instanceof class_1657 player) {
            params.method_51874(class_181.field_1233, player).method_51871(player.method_7292());
        }
        List<class_1799> loot = new ArrayList<>(table.method_51878(params.method_51875(class_173.field_1173)));
        loot.forEach(this::method_5775);
    }

    // tick: status effects run down and end
    @Override
    public void method_5773() {
        effects.values().removeIf(effect -> !effect.tick());
    }
}
