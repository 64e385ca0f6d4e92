/*
 * Checks that report writing is limited to one burst per generateFailureReportInSecondsEvery
 * period, and that with reports disabled a trigger still leaves the watcher triggered and stopped.
 */
package com.ur.polyscope.system.diagnostics.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;

public class ThreadedWatcherTest {
    @Rule
    public TestEnvironment environment = new TestEnvironment();

    @Test
    public void atMostOneReportIsWrittenInEachPeriod() throws Exception {
        environment.settings("generateFailureReportInSecondsEvery=1");
        UIBlockedWatcher watcher = new UIBlockedWatcher(1, TimeUnit.HOURS);

        watcher.triggerWarning("first %s", "trigger");
        // One trigger writes two report files.
        assertEquals(2, environment.newReportFiles("UIBlockedWatcher-").size());
        watcher.clearTrigger();
        // Within the 1 s period, a second trigger after clearTrigger adds nothing; after 1.1 s the
        // next trigger adds two more files, for four.
        watcher.triggerWarning("second trigger");
        assertEquals(2, environment.newReportFiles("UIBlockedWatcher-").size());

        Thread.sleep(1100);
        watcher.clearTrigger();
        watcher.triggerInfo("after the period");
        assertEquals(4, environment.newReportFiles("UIBlockedWatcher-").size());
        watcher.stop();
    }

    @Test
    public void noReportIsWrittenWhenReportsAreDisabled() throws Exception {
        environment.settings("failureReportDisabled=true");
        UIBlockedWatcher watcher = new UIBlockedWatcher(1, TimeUnit.HOURS);
        watcher.start();

        watcher.triggerWarning("trigger");
        assertTrue(watcher.isTriggered());
        assertTrue(watcher.isStopped());
        assertEquals(0, environment.newReportFiles("UIBlockedWatcher-").size());
    }
}
