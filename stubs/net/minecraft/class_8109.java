// Stand-in for Minecraft 1.21.1 (intermediary class_8109 = DamageSources): only what DJobs calls.
package net.minecraft;

// DamageSources (Mojang: DamageSources)
public class class_8109 {
    public class_1282 method_48802(class_1657 attacker) { // playerAttack
        return new class_1282(attacker, attacker);
    }
}
