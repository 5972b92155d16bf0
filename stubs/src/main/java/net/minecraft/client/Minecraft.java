// Stand-in: Minecraft's client, with the client thread's task queue.
package net.minecraft.client;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    public final Gui gui = new Gui();
    /** Set once the client has joined a world. */
    public ClientLevel level;
    public LocalPlayer player;

    public static Minecraft getInstance() { return INSTANCE; }
    /** Queues a task for the client thread, from any thread. */
    public void execute(Runnable task) { tasks.add(task); }
    public void schedule(Runnable task) { tasks.add(task); }

    /** On the client thread: runs the next task, waiting up to waitMillis for one; false when none came. */
    public boolean runTask(long waitMillis) throws InterruptedException {
        Runnable task = tasks.poll(waitMillis, TimeUnit.MILLISECONDS);
        if (task != null) {
            task.run();
        }
        return task != null;
    }
}
