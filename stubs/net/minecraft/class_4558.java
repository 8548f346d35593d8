// Stand-in for Minecraft 1.21.1 (intermediary class_4558 = AbstractCriterion): only what DJobs calls.
package net.minecraft;

// AbstractCriterion (Mojang: SimpleCriterionTrigger). No advancements are loaded here, so a trigger
// has no conditions to test and grants nothing; the mod hooks the trigger calls themselves.
public abstract class class_4558 {
}
