// Stand-in for Minecraft 1.21.1 (intermediary class_1269 = ActionResult): only what DJobs calls.
package net.minecraft;

// ActionResult (Mojang: InteractionResult)
public enum class_1269 {
    field_5812(true), field_21466(true), field_5811(false), field_5814(false);

    private final boolean accepted;

    class_1269(boolean accepted) {
        this.accepted = accepted;
    }

    public boolean method_23665() {
        return accepted;
    }
}
