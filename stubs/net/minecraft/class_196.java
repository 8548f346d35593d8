// Stand-in for Minecraft 1.21.1 (intermediary class_196 = BredAnimalsCriterion): only what DJobs calls.
package net.minecraft;

// BredAnimalsCriterion (Mojang: BredAnimalsTrigger); the instance is Criteria.BRED_ANIMALS (class_174.field_1190).
public class class_196 extends class_4558 {
    // trigger: no advancement listens (see class_4558)
    public void method_855(class_3222 player, class_1429 parent, class_1429 partner, class_1296 child) {
    }
}
