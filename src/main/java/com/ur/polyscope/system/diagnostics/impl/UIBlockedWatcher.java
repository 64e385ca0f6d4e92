/*
 * Detects a blocked Swing event thread by posting a no-op task to it and checking one period later
 * whether it has run. A finished task is replaced by a new one. An unfinished task raises one
 * warning with the event thread's stack, which stops this watcher until its trigger is cleared.
 */
package com.ur.polyscope.system.diagnostics.impl;

import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;
import com.ur.swing.SwingUtil;

import java.util.TimerTask;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class UIBlockedWatcher extends ThreadedWatcher {
    private static final Logger LOG = LogFactory.createLogger(UIBlockedWatcher.class);
    /**
     * Static, so every instance and probe shares it; only the injected constructor resets it.
     */
    private static boolean uiStillBlocked;

    @Inject
    public UIBlockedWatcher() {
        super(Settings.getUIBlockedInSeconds(), TimeUnit.SECONDS);
        UIBlockedWatcher.uiStillBlocked = false;

    }

    public UIBlockedWatcher(int time, TimeUnit unit) {
        super(time, unit);
    }

    @Override
    protected TimerTask getProbe(ThreadedWatcher threadedWatcher) {
        return new ProbeUIThread(this);
    }

    private static class ProbeUIThread extends TimerTask {
        private final SetTrigger setTrigger;
        /**
         * The first probe is posted when the task is built, so the first check sees whether it ran
         * during one full period.
         */
        FutureTask<Runnable> futureProbe = createNextProbe();

        public ProbeUIThread(SetTrigger setTrigger) {
            this.setTrigger = setTrigger;
            LOG.info("Started Swing Probe");
        }

        @Override
        public void run() {
            if (futureProbe.isDone()) {
                uiStillBlocked = false;
                futureProbe = createNextProbe();
            } else if (!uiStillBlocked) {
                // The flag stays set after the watcher restarts, so a UI that is still blocked
                // then is only logged at debug, not warned again.
                uiStillBlocked = true;
                setTrigger.triggerWarning("UI has been blocked\n: %s", awtStackTrace());
            } else {
                LOG.debug("UI still locked");
            }
        }

        private static FutureTask<Runnable> createNextProbe() {
            return SwingUtil.invokeLater(new ExecutionProbe());
        }

        /**
         * The report object only formats the stack here; no files are written.
         */
        private String awtStackTrace() {
            FailureReport report = new FailureReport(getClass());
            return report.indentEachLine("    ", report.getStackTraceForSwingThread().trim());
        }
    }

    private static class ExecutionProbe implements Runnable {
        @Override
        public void run() {
            LOG.debug("Probing UI Thread");
        }
    }
}
