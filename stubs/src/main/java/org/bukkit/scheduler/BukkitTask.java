// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): a scheduled task.
package org.bukkit.scheduler;

public class BukkitTask {

    private final Runnable runnable;
    private final long period;
    private long nextRun;
    private boolean cancelled;

    public BukkitTask(Runnable runnable, long firstRun, long period) {
        this.runnable = runnable;
        this.nextRun = firstRun;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Runs the task if its tick has come; false once it is done or cancelled. */
    public boolean runIfDue(long tick) {
        if (!cancelled && tick >= nextRun) {
            runnable.run();
            if (period > 0) nextRun += period;
            else cancelled = true;
        }
        return !cancelled;
    }
}
