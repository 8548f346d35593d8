// Stand-in for Minecraft 1.21.1 (intermediary class_1657 = PlayerEntity): only what DJobs calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// PlayerEntity (Mojang: Player): profile, inventory and menus, experience, statistics, mining and attacking.
public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory;
    private final Map<class_3445<?>, Integer> stats = new HashMap<>();
    public final class_1723 field_7498; // playerScreenHandler
    public class_1703 field_7512; // currentScreenHandler
    public int field_7520; // experienceLevel
    public int field_7495; // totalExperience
    public float field_7510; // experienceProgress
    public class_1536 field_7513; // fishHook

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        method_5826(profile.getId());
        inventory = new class_1661(this);
        field_7498 = new class_1723(inventory, !world.method_8608(), this);
        field_7512 = field_7498;
        method_5996(class_1320.entry("generic.attack_damage")).method_6192(1.0);
    }

    public abstract boolean method_7337(); // isCreative

    @Override
    public abstract boolean method_7325(); // isSpectator

    public com.mojang.authlib.GameProfile method_7334() { return profile; } // getGameProfile
    public class_1661 method_31548() { return inventory; } // getInventory

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); } // getName

    @Override
    public class_1799 method_6047() { return inventory.method_7391(); } // getMainHandStack

    @Override
    public class_1799 method_6079() { return inventory.field_7544.get(0); } // getOffHandStack

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) { // setStackInHand
        if (hand == class_1268.field_5808) {
            inventory.field_7547.set(inventory.field_7545, stack);
        } else {
            inventory.field_7544.set(0, stack);
        }
    }

    @Override
    List<class_1799> equipment() {
        List<class_1799> all = new java.util.ArrayList<>(super.equipment());
        all.addAll(inventory.field_7548);
        return all;
    }

    // addExperience: points fill the bar; a full bar is the next level, negative points go back down
    public void method_7255(int points) {
        field_7510 += (float) points / method_7349();
        field_7495 = (int) Math.max(0L, Math.min(Integer.MAX_VALUE, (long) field_7495 + points));
        while (field_7510 < 0.0F) {
            float left = field_7510 * method_7349();
            boolean hadLevel = field_7520 > 0;
            method_7316(-1);
            field_7510 = hadLevel ? 1.0F + left / method_7349() : 0.0F;
        }
        while (field_7510 >= 1.0F) {
            float over = (field_7510 - 1.0F) * method_7349();
            method_7316(1);
            field_7510 = over / method_7349();
        }
    }

    // addExperienceLevels: never below level 0, where the points are gone too
    public void method_7316(int levels) {
        field_7520 += levels;
        if (field_7520 < 0) {
            field_7520 = 0;
            field_7510 = 0.0F;
            field_7495 = 0;
        }
    }

    // getNextLevelExperience: the points the current level needs
    public int method_7349() {
        return field_7520 >= 30 ? 112 + (field_7520 - 30) * 9 : field_7520 >= 15 ? 37 + (field_7520 - 15) * 5 : 7 + field_7520 * 2;
    }

    public void method_7259(class_3445<?> stat) { // incrementStat
        stats.merge(stat, 1, Integer::sum);
    }

    public float method_7292() { // getLuck
        return (float) method_26825(class_1320.entry("generic.luck"));
    }

    // canHarvest: a block that needs no tool, or the right tool in the main hand
    public boolean method_7305(class_2680 state) {
        return !state.method_29291() || method_6047().method_7951(state);
    }

    // getBlockBreakingSpeed: the tool's speed on the block (plus mining efficiency), times the break speed
    public float method_7351(class_2680 state) {
        float speed = method_6047().method_7924(state);
        if (speed > 1.0F) {
            speed += (float) method_26825(class_1320.entry("player.mining_efficiency"));
        }
        return speed * (float) method_26825(class_1320.entry("player.block_break_speed"));
    }

    // attack: the attack damage (the weapon's included) dealt as a player attack; a hit wears the weapon
    public void method_7324(class_1297 target) {
        if (!(target instanceof class_1309 living) || target == this || target.method_31481()) {
            return;
        }
        class_1799 weapon = method_6047();
        float damage = (float) method_26825(class_1320.entry("generic.attack_damage")) + weapon.method_7909().attackDamage;
        if (living.method_5643(method_37908().method_48963().method_48802(this), damage)) {
            weapon.method_7979(living, this);
        }
    }

    // interact: a right-click on the entity with the stack in the hand
    public class_1269 method_7287(class_1297 entity, class_1268 hand) {
        return entity.method_5688(this, hand);
    }

    // dropItem: thrown from where the player stands, the player kept as owner when asked
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        class_1542 item = method_5775(stack);
        if (item != null && retainOwnership) {
            item.method_48349(this);
        }
        return item;
    }

    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) { // playSoundToPlayer
    }
}
