/*
 * Starts every injected watcher on construction, then runs a shared Timer that clears the trigger
 * of each triggered watcher every 30 seconds, so a watcher that fired resumes probing. The reset
 * pass is skipped while the AUTO_RESET_WATCHERS_DISABLED toggle is active. stopWatchers ends the
 * reset timer first and then every watcher.
 */
package com.ur.polyscope.system.diagnostics.impl;

import com.ur.lang.featuretoggle.FeatureToggle;
import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;
import com.ur.polyscope.system.diagnostics.Watcher;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ApplicationDiagnosticsThread {
    private static final Logger LOG = LogFactory.createLogger(ApplicationDiagnosticsThread.class);
    private final Set<Watcher> watchers;
    /**
     * 30 s is 30000 ms, used both as the first delay and as the period of the reset pass.
     */
    private long timeToMonitorWatchers = TimeUnit.SECONDS.toMillis(30);
    private final Timer timer = new Timer();

    @Inject
    public ApplicationDiagnosticsThread(Set<Watcher> watchers) {
        this.watchers = watchers;
        LOG.info("Starting Watchers");
        for (Watcher each : watchers) {
            each.start();
        }
        // A non-daemon Timer thread; stopWatchers cancels it before stopping the watchers.
        timer.scheduleAtFixedRate(new ResetTriggeredWatchers(watchers), timeToMonitorWatchers, timeToMonitorWatchers);
    }

    public void stopWatchers() {
        LOG.info("Stopping Watchers");
        timer.cancel();

        for (Watcher each : watchers) {
            each.stop();
        }
    }

    private static class ResetTriggeredWatchers extends TimerTask {
        private final Set<Watcher> watchers;

        public ResetTriggeredWatchers(Set<Watcher> watchers) {
            this.watchers = watchers;
        }

        @Override
        public void run() {
            // The toggle is checked on each run, so switching it takes effect at the next
            // 30-second tick without a restart.
            if(FeatureToggle.isActive("AUTO_RESET_WATCHERS_DISABLED")) {
                return;
            }
            for (Watcher each : watchers) {
                // Only triggered watchers are cleared; for a ThreadedWatcher, clearing also
                // restarts its probe on a new Timer.
                if (each.isTriggered()) {
                    each.clearTrigger();
                }
            }
        }
    }
}
