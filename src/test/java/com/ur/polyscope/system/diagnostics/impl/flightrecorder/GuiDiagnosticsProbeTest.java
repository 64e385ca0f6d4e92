/*
 * Places two files with watcher-name prefixes and one other file in the report folder. It then
 * checks that the probe attaches exactly the watcher files, each under gui-diagnostics as UTF-8
 * plain text, and that it applies to every trigger type.
 */
package com.ur.polyscope.system.diagnostics.impl.flightrecorder;

import static org.junit.Assert.assertEquals;

import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachmentFactory;
import com.ur.polyscope.system.diagnostics.impl.FailureReport;
import com.ur.polyscope.system.diagnostics.impl.TestEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class GuiDiagnosticsProbeTest {
    @Rule
    public TestEnvironment environment = new TestEnvironment();

    @Test
    public void attachesTheWatchersReportFilesAsPlainTextToEveryReport() throws Exception {
        File folder = new File(FailureReport.getReportFolderPath());
        // createTempFile adds a random part after the prefix, so these names start like real
        // watcher reports.
        File uiReport = File.createTempFile("UIBlockedWatcher-", ".log", folder);
        File heapReport = File.createTempFile("HeapThresholdWatcher-", ".log", folder);
        File other = File.createTempFile("OtherWatcher-", ".log", folder);
        try {
            GuiDiagnosticsProbe probe = new GuiDiagnosticsProbe(new FlightRecorderAttachmentFactory());
            List<File> attached = new ArrayList<>();
            for (FlightRecorderAttachment each : probe.getFileAttachments()) {
                assertEquals("gui-diagnostics", each.getTargetFolder());
                assertEquals("text/plain; charset=utf-8", each.getMediaType());
                attached.add(each.getFile());
            }
            // Each file is checked separately, so a failure shows which one was wrongly attached
            // or missed.
            assertEquals(Arrays.asList(true, true, false), Arrays.asList(attached.contains(uiReport), attached.contains(heapReport), attached.contains(other)));
            assertEquals(EnumSet.allOf(FlightRecorderTriggerType.class), probe.getApplicableReportTypes());
        } finally {
            // Only the other file is deleted here; the two watcher-prefixed files count as new
            // report files, which TestEnvironment removes after the test.
            other.delete();
        }
    }
}
