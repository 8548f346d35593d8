// Stand-in for Minecraft 1.21.1 (intermediary class_465 = HandledScreen / AbstractContainerScreen): only what DJobs calls.
package net.minecraft;

// HandledScreen (Mojang: AbstractContainerScreen): the screen of a container menu.
public class class_465<T extends class_1703> extends class_437 implements class_3936 {
    public final T handler;

    public class_465(T handler, class_2561 title) {
        super(title);
        this.handler = handler;
    }
}
