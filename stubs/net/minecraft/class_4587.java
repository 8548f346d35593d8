// Stand-in for Minecraft 1.21.1 (intermediary class_4587 = MatrixStack / PoseStack): only what DJobs calls.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

// MatrixStack (Mojang: PoseStack): only translations, which move what is drawn.
public class class_4587 {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[3]);
    }

    // push
    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    // pop
    public void method_22909() {
        stack.pop();
    }

    // translate
    public void method_46416(float x, float y, float z) {
        float[] top = stack.peek();
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    public float x() {
        return stack.peek()[0];
    }

    public float y() {
        return stack.peek()[1];
    }
}
