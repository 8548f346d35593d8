// Stand-in for Minecraft 1.21.1 (intermediary class_4080 = SinglePreparationResourceReloader): only what DJobs calls.
package net.minecraft;

// SinglePreparationResourceReloader (Mojang: SimplePreparableReloadListener): prepares data from the
// resources, then applies it. (Not generic here: the mod's loaders override both with Object.)
public abstract class class_4080 {
    private static final class_3695 PROFILER = new class_3695() {
    };

    protected abstract Object method_18789(class_3300 manager, class_3695 profiler);

    protected abstract void method_18788(Object prepared, class_3300 manager, class_3695 profiler);

    /** What a data reload does with this listener: prepare, then apply. */
    public final void reload(class_3300 manager) {
        method_18788(method_18789(manager, PROFILER), manager, PROFILER);
    }
}
