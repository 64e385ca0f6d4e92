/*
 * Calls the hang monitor's dispatchEvent directly on the test thread with events that sleep, then
 * reads back the comma-separated lines it appended to a file in the test folder.
 */
package com.ur.polyscope.system.diagnostics.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InvocationEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class EventDispatchThreadHangMonitorTest {
    @Rule
    public TestEnvironment environment = new TestEnvironment();

    @Test
    public void eachEventSlowerThanTheThresholdAddsALine() throws Exception {
        File output = new File(environment.getFolder(), "hangs.csv");
        environment.settings("uiResponsivenessMonitorThreshold=100", "uiResponsivenessMonitorOutputFile=" + output.getPath());
        EventDispatchThreadHangMonitor monitor = new EventDispatchThreadHangMonitor();

        // With a 100 ms threshold, the 300 ms and 150 ms events are recorded and the 0 ms event is
        // not, which gives two lines with hang counts 1 and 2.
        monitor.dispatchEvent(event(300));
        monitor.dispatchEvent(event(0));
        monitor.dispatchEvent(event(150));

        List<String> lines = Files.readAllLines(output.toPath());
        assertEquals(2, lines.size());
        String[] first = lines.get(0).split(",");
        // The first field must parse with the shared report date format; parse throws if it does
        // not.
        new SimpleDateFormat(FailureReport.DATE_FORMAT).parse(first[0]);
        assertEquals("1", first[1]);
        assertTrue(Long.parseLong(first[2]) >= 300);
        assertEquals("2", lines.get(1).split(",")[1]);
    }

    /**
     * An InvocationEvent runs its runnable when dispatched, so the sleep falls inside the timed
     * dispatch.
     */
    private InvocationEvent event(final long millis) {
        return new InvocationEvent(this, () -> {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }
}
