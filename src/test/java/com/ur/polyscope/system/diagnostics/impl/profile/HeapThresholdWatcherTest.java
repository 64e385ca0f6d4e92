/*
 * Feeds the heap watcher fixed memory figures through a Profiling stub and runs one probe pass to
 * see which trigger it raises. A value between the two percentage thresholds raises info, a value
 * above both raises warning, and a value below both raises nothing.
 */
package com.ur.polyscope.system.diagnostics.impl.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.system.diagnostics.impl.TestEnvironment;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;

public class HeapThresholdWatcherTest {
    @Rule
    public TestEnvironment environment = new TestEnvironment();

    @Test
    public void infoBetweenTheThresholdsWarningAboveThemNothingBelow() throws Exception {
        environment.settings("failureReportDisabled=true");
        assertEquals("info", triggerAt(96));
        assertEquals("warning", triggerAt(99));
        assertEquals("none", triggerAt(50));
    }

    private static String triggerAt(final double percentage) {
        final String[] raised = {"none"};
        Profiling profiling = new Profiling() {
            @Override
            protected PolyscopeMemoryUsage getPolyscopeMemoryUsage() {
                // A max of 1000 with a total of percentage × 10 and nothing free gives that
                // percentage used; for example, 96 gives a total of 960, which is 96%.
                return new PolyscopeMemoryUsage(1000, Math.round(percentage * 10), 0);
            }
        };
        HeapThresholdWatcher watcher = new HeapThresholdWatcher(profiling, 1, TimeUnit.HOURS) {
            @Override
            public void triggerInfo(String message, Object... values) {
                raised[0] = "info";
                super.triggerInfo(message, values);
            }

            @Override
            public void triggerWarning(String message, Object... values) {
                raised[0] = "warning";
                super.triggerWarning(message, values);
            }
        };
        watcher.start();
        // Runs one probe pass on this thread instead of waiting an hour for the scheduled pass.
        watcher.getProbe(watcher).run();
        // A raised trigger must leave the watcher triggered and stopped, and no trigger must leave
        // it otherwise.
        assertEquals(!raised[0].equals("none"), watcher.isTriggered() && watcher.isStopped());
        watcher.stop();
        return raised[0];
    }
}
