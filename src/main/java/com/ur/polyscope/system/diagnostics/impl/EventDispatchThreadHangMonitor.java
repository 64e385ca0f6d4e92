package com.ur.polyscope.system.diagnostics.impl;

import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Times the dispatch of every AWT event and appends a line of time, hang count and milliseconds to
 * the output file for each event slower than the threshold.
 */
public class EventDispatchThreadHangMonitor extends EventQueue {
    private static final Logger LOG = LogFactory.createLogger(EventDispatchThreadHangMonitor.class);

    private final long thresholdInMillis;
    private final String outputFile;
    // Used on the event dispatch thread only.
    private final DateFormat dateFormat = new SimpleDateFormat(FailureReport.DATE_FORMAT);
    /**
     * Counts slow events over the whole life of this monitor and never resets. The second column
     * therefore climbs 1, 2, 3 across lines.
     */
    private int hangCount;

    public EventDispatchThreadHangMonitor() {
        // Read once; a changed setting takes effect with the next monitor.
        thresholdInMillis = Settings.getUIResponsivenessMonitorThreshold();
        outputFile = Settings.getUIResponsivenessMonitorOutputFile();
    }

    /**
     * Timing in finally also counts events whose dispatch throws. nanoTime is used because it is
     * monotonic, unlike wall-clock time.
     */
    @Override
    protected void dispatchEvent(AWTEvent event) {
        long start = System.nanoTime();
        try {
            super.dispatchEvent(event);
        } finally {
            long durationInMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            // The test is strictly greater than. With the default 300 ms threshold, a dispatch of
            // exactly 300 ms is not recorded.
            if (durationInMillis > thresholdInMillis) {
                hangCount++;
                recordHang(durationInMillis);
            }
        }
    }

    private void recordHang(long durationInMillis) {
        // A relative file name is relative to the working directory; failures are only logged so
        // dispatching never breaks.
        try (Writer writer = new FileWriter(outputFile, true)) {
            // The line holds formatted time, hang count and milliseconds, e.g. "<time>,1,312".
            writer.write(dateFormat.format(new Date()) + "," + hangCount + "," + durationInMillis + "\n");
        } catch (IOException | RuntimeException e) {
            LOG.error("Failed to record UI hang in " + outputFile + ", caught exception " + e.getMessage());
        }
    }
}
