// Stand-in for the Bukkit API (no Minecraft server can be had here): tasks run when tick() reaches them; the server calls tick() 20 times a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class SimpleScheduler implements BukkitScheduler {

    private final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private final boolean async;
        private long next;
        private volatile boolean cancelled;

        private Task(Runnable runnable, long delay, long period, boolean async) {
            this.runnable = runnable;
            this.next = currentTick + Math.max(1, delay);
            this.period = period;
            this.async = async;
        }

        @Override public void cancel() { cancelled = true; }
    }

    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Scheduler async");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;

    /**
     * Every plugin argument is ignored here, whereas Bukkit refuses tasks from a plug-in that is
     * not enabled.
     */
    private synchronized BukkitTask schedule(Runnable runnable, long delay, long period, boolean async) {
        Task task = new Task(runnable, delay, period, async);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(task, delay, 0, false); }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period), false);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period), true);
    }

    /** Starts at once on another thread. */
    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        // Bukkit starts such a task on the next tick, so it can still be cancelled before then;
        // here it starts at once, and cancel has no effect on it.
        Task scheduled = new Task(task, 0, 0, true);
        async.execute(() -> run(scheduled));
        return scheduled;
    }

    /** One server tick: runs every task that is due. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(t -> t.cancelled);
            for (Task t : tasks) {
                if (t.next > currentTick) continue;
                due.add(t);
                if (t.period == 0) t.cancelled = true;
                else t.next = currentTick + t.period;
            }
        }
        for (Task t : due) {
            if (t.async) async.execute(() -> run(t));
            else run(t);
        }
    }

    private void run(Task task) {
        try {
            task.runnable.run();
        } catch (Throwable e) {
            System.err.println("A scheduled task generated an exception");
            e.printStackTrace();
        }
    }

    /** Waits a little for the running asynchronous tasks. */
    public void shutdown() throws InterruptedException {
        async.shutdown();
        async.awaitTermination(5, TimeUnit.SECONDS);
    }
}
