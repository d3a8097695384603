package com.galvadex.carWash.library.tasks;

import android.os.Process;

/**
 * The {@link MyRunnable} lowers its thread to background priority before
 * running {@link #runImpl()}.
 */
public abstract class MyRunnable implements Runnable {

    @Override
    public final void run() {
        // Runs before runImpl on every run, and run is final so subclasses cannot skip it. The
        // lowered priority stays on the thread afterwards.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        runImpl();
    }

    /**
     * Subclasses should implement this method as they would {@link #run()}.
     */
    public abstract void runImpl();

    /**
     * @return true if the runnable is interrupted.
     */
    protected boolean isInterrupted() {
        // Reads the interrupt flag without clearing it. runImpl must poll this to stop early.
        return Thread.currentThread().isInterrupted();
    }
}
