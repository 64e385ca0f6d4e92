/*
 * Checks that a triggered watcher stays stopped across a diagnostics round while
 * AUTO_RESET_WATCHERS_DISABLED is active. It also checks that the next round clears and restarts
 * the watcher once the toggle is off, and that stopWatchers stops it. Reports are disabled, so the
 * trigger writes no files.
 */
package com.ur.polyscope.system.diagnostics.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.lang.featuretoggle.FeatureToggle;
import com.ur.polyscope.system.diagnostics.Watcher;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;

public class ApplicationDiagnosticsThreadTest {
    @Rule
    public TestEnvironment environment = new TestEnvironment();

    @Test
    public void triggeredWatchersAreRestartedEachRoundUnlessTheToggleIsActive() throws Exception {
        environment.settings("failureReportDisabled=true");
        FeatureToggle.activateFeature("AUTO_RESET_WATCHERS_DISABLED");
        UIBlockedWatcher watcher = new UIBlockedWatcher(1, TimeUnit.HOURS);
        ApplicationDiagnosticsThread diagnostics = new ApplicationDiagnosticsThread(Collections.<Watcher>singleton(watcher));
        assertFalse(watcher.isStopped());
        watcher.triggerWarning("blocked");

        // The first round runs 30 s in.
        Thread.sleep(31000);
        assertTrue(watcher.isTriggered());
        assertTrue(watcher.isStopped());

        FeatureToggle.deactivateFeature("AUTO_RESET_WATCHERS_DISABLED");
        // The next round falls within this wait, and it now runs with the toggle inactive.
        Thread.sleep(30000);
        assertFalse(watcher.isTriggered());
        assertFalse(watcher.isStopped());

        diagnostics.stopWatchers();
        assertTrue(watcher.isStopped());
    }
}
