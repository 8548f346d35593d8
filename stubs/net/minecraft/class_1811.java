// Stand-in for Minecraft 1.21.1 (intermediary class_1811 = RangedWeaponItem): only what DJobs calls.
package net.minecraft;

// RangedWeaponItem (Mojang: ProjectileWeaponItem): bows and crossbows; using one looses an arrow at once.
public class class_1811 extends class_1792 {
    public class_1811(int maxDamage) {
        super(1, maxDamage);
    }

    // getProjectile: the arrow to fire; it comes off the ammo stack unless the shot is free (`multishot`
    // copies, creative mode), in which case a copy of one arrow is fired
    protected static class_1799 method_57391(class_1799 weapon, class_1799 ammo, class_1309 shooter, boolean multishot) {
        boolean free = multishot || shooter instanceof class_1657 player && player.method_7337();
        if (free) {
            return ammo.method_46651(1);
        }
        return ammo.method_7947() < 1 ? class_1799.field_8037 : ammo.method_7971(1);
    }

    @Override
    public class_1269 use(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 weapon = user.method_5998(hand);
        class_1799 ammo = arrows(user);
        if (ammo.method_7960()) {
            return user.method_7337() ? shoot(world, user, weapon, new class_1799(arrow())) : class_1269.field_5814;
        }
        return shoot(world, user, weapon, ammo);
    }

    private static class_1269 shoot(class_1937 world, class_1657 user, class_1799 weapon, class_1799 ammo) {
        if (!world.method_8608() && !method_57391(weapon, ammo, user, false).method_7960() && user instanceof class_3222 player) {
            weapon.method_7956(1, player.method_51469(), player, broken -> { });
        }
        return class_1269.field_21466;
    }

    // getProjectileType: arrows in a hand first, then the first in the inventory
    private static class_1799 arrows(class_1657 user) {
        class_1661 inventory = user.method_31548();
        for (class_1799 stack : new class_1799[] {user.method_6079(), user.method_6047()}) {
            if (stack.method_31574(arrow())) {
                return stack;
            }
        }
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_31574(arrow())) {
                return inventory.method_5438(i);
            }
        }
        return class_1799.field_8037;
    }

    private static class_1792 arrow() {
        return class_7923.field_41178.method_10223(class_2960.method_60656("arrow"));
    }
}
