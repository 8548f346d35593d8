// Stand-in for Minecraft 1.21.1 (intermediary class_176 = LootContextType): only what DJobs calls.
package net.minecraft;

import java.util.Set;

// LootContextType (Mojang: LootContextParamSet): which parameters a context must and may have.
public class class_176 {
    final Set<class_169<?>> required;
    final Set<class_169<?>> allowed;

    public class_176(Set<class_169<?>> required, Set<class_169<?>> optional) {
        this.required = Set.copyOf(required);
        java.util.Set<class_169<?>> all = new java.util.HashSet<>(required);
        all.addAll(optional);
        this.allowed = Set.copyOf(all);
    }
}
