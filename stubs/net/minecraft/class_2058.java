// Stand-in for Minecraft 1.21.1 (intermediary class_2058 = FishingRodHookedCriterion): only what DJobs calls.
package net.minecraft;

import java.util.Collection;

// FishingRodHookedCriterion (Mojang: FishingRodHookedTrigger); the instance is Criteria.FISHING_ROD_HOOKED (class_174.field_1203).
public class class_2058 extends class_4558 {
    // trigger: no advancement listens (see class_4558)
    public void method_8939(class_3222 player, class_1799 rod, class_1536 bobber, Collection<class_1799> fishingLoots) {
    }
}
