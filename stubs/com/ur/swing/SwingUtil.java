package com.ur.swing;

import java.awt.EventQueue;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for the host application's API: Swing helpers.
 */
public class SwingUtil {

    private SwingUtil() {
    }

    /**
     * Queues the runnable on the event dispatch thread; the returned task is done once it has run.
     */
    public static FutureTask<Runnable> invokeLater(Runnable runnable) {
        FutureTask<Runnable> task = new FutureTask<>(runnable, runnable);
        EventQueue.invokeLater(task);
        return task;
    }
}
