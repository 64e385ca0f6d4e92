/*
 * Base for watchers whose probe runs on its own Timer at a fixed period. A probe reports a problem
 * through triggerInfo or triggerWarning. Either call logs the message, stops the timer, writes a
 * failure report if allowed and marks the watcher triggered. clearTrigger restarts probing.
 */
package com.ur.polyscope.system.diagnostics.impl;

import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;
import com.ur.polyscope.system.diagnostics.Watcher;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public abstract class ThreadedWatcher implements Watcher, SetTrigger {
    private static final Logger LOG = LogFactory.createLogger(ThreadedWatcher.class);
    private Timer timer;
    private final long timeInMillis;
    private final FailureReport failureReport;
    private boolean triggered;
    /**
     * Starts one interval in the past, so the first trigger may write a report at once.
     */
    private long nextFailureReportTimeInMilliSeconds;
    private final boolean isFailureReportDisabled;
    private final long failureReportTimeInMilliSeconds;


    protected ThreadedWatcher(int time, TimeUnit unit) {
        this.timeInMillis = unit.toMillis(time);
        this.failureReport = new FailureReport(getClass());
        this.isFailureReportDisabled = Settings.isFailureReportDisabled();
        // Multiplying by 1000L keeps the product in long; 3600 s gives 3600000 ms.
        this.failureReportTimeInMilliSeconds = Settings.getFailureReportTimeInSeconds() * 1000L;
        this.nextFailureReportTimeInMilliSeconds = System.currentTimeMillis() - failureReportTimeInMilliSeconds;
    }


    @Override
    public void start() {
        // A cancelled Timer cannot schedule again, so each start builds a new one; the first probe
        // runs one period after start.
        timer = new Timer();
        timer.scheduleAtFixedRate(getProbe(this), timeInMillis, timeInMillis);
    }

    /**
     * Must return a new task on each call, since a TimerTask cannot be scheduled twice.
     */
    protected abstract TimerTask getProbe(ThreadedWatcher threadedWatcher);

    @Override
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            this.timer = null;
        }
    }

    public boolean isStopped() {
        return timer == null;
    }

    @Override
    public boolean isTriggered() {
        return triggered;
    }

    @Override
    public void clearTrigger() {
        this.triggered = false;
        start();
    }

    @Override
    public void triggerInfo(String message, Object... values) {
        LOG.info(String.format(message, values));
        tryStop();
    }

    @Override
    public void triggerWarning(String message, Object... values) {
        LOG.warn(String.format(message, values));
        tryStop();
    }

    /**
     * When this is called from the probe's own timer thread, cancelling lets the current run
     * finish as the last one. The finally block marks the watcher triggered even if stopping or
     * reporting throws. After a report at time t, no further report is written until t plus the
     * report interval.
     */
    private void tryStop() {
        try {
            stop();
            if (!isFailureReportDisabled && nextFailureReportTimeInMilliSeconds < System.currentTimeMillis()) {
                failureReport.create();
                nextFailureReportTimeInMilliSeconds = System.currentTimeMillis() + failureReportTimeInMilliSeconds;
            }
        } finally {
            triggered = true;
        }
    }
}
