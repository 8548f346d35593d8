// Stand-in for Minecraft 1.21.1 (intermediary class_3417 = SoundEvents): only what DJobs calls.
package net.minecraft;

// SoundEvents (Mojang: SoundEvents): the vanilla sounds DJobs plays, registered in the sound registry.
public final class class_3417 {
    public static final class_6880.class_6883<class_3414> field_14622 = reference("block.note_block.pling");
    public static final class_3414 field_14627 = register("entity.experience_orb.pickup");
    public static final class_3414 field_14709 = register("entity.player.levelup");
    public static final class_6880.class_6883<class_3414> field_15015 = reference("ui.button.click");
    public static final class_3414 field_26980 = register("block.amethyst_block.chime");

    private class_3417() {
    }

    private static class_3414 register(String path) {
        return reference(path).comp_349();
    }

    private static class_6880.class_6883<class_3414> reference(String path) {
        class_2960 id = class_2960.method_60656(path);
        return class_2378.method_47985(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
