// Stand-in for Minecraft 1.21.1 (intermediary class_1255 = ThreadExecutor / BlockableEventLoop): a task queue run on tick.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

public class class_1255 {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    // send / tell: queue a task for the next time the executor runs its tasks
    public void method_18858(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    // runTasks: runs every queued task, including tasks queued while running
    public void runTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) return;
            task.run();
        }
    }
}
