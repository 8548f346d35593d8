// Stand-in for Minecraft 1.21.1 (intermediary class_1282 = DamageSource): only what DJobs calls.
package net.minecraft;

// DamageSource (Mojang: DamageSource): what hit (source) and who is to blame (attacker).
public class class_1282 {
    private final class_1297 source;
    private final class_1297 attacker;

    public class_1282(class_1297 source, class_1297 attacker) {
        this.source = source;
        this.attacker = attacker;
    }

    public class_1297 method_5526() { return source; } // getSource
    public class_1297 method_5529() { return attacker; } // getAttacker
}
