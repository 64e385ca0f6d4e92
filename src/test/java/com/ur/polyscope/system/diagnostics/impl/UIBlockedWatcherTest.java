/*
 * Blocks the event dispatch thread with the lock action, then checks that a watcher with a 200 ms
 * limit triggers within 5 s, stops itself, and writes one threads report and one event-listeners
 * report.
 */
package com.ur.polyscope.system.diagnostics.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.system.diagnostics.impl.profile.LockUIThreadAction;
import com.ur.swing.SwingUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;

public class UIBlockedWatcherTest {
    @Rule
    public TestEnvironment environment = new TestEnvironment();

    @Test
    public void aLockedUIThreadTriggersTheWatcherWhichStopsAndReports() throws Exception {
        UIBlockedWatcher watcher = new UIBlockedWatcher(200, TimeUnit.MILLISECONDS);
        LockUIThreadAction lockAction = new LockUIThreadAction();
        watcher.start();
        try {
            assertEquals("UI Locked", lockAction.execute("lock ui thread"));
            // Polled rather than a fixed sleep, because how soon the watcher notices the block
            // varies.
            assertTrue(TestEnvironment.await(watcher::isTriggered, 5000));
            assertTrue(watcher.isStopped());

            List<File> reports = environment.newReportFiles("UIBlockedWatcher-");
            assertEquals(2, reports.size());
            assertTrue(reports.toString(), reports.toString().contains("-threads-") && reports.toString().contains("-event-listeners-"));
        } finally {
            // Unlocking in finally frees the event thread even when an assertion fails, so later
            // code can run on it.
            assertEquals("UI unLocked", lockAction.execute("unlock ui thread"));
            watcher.stop();
        }
        // The event thread runs queued work again.
        SwingUtil.invokeLater(() -> { }).get(5, TimeUnit.SECONDS);
    }
}
