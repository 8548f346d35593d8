// Stand-in for Minecraft 1.21.1 (intermediary class_274 = ScoreboardCriterion): only what DJobs calls.
package net.minecraft;

// ScoreboardCriterion (Mojang: ObjectiveCriteria): a named thing a score can count.
public class class_274 {
    private final String name;

    protected class_274(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
