/*
 * Checks how Settings resolves each value. With an empty settings folder the defaults apply, and
 * values written to diagnostics.properties replace them. Fast test mode shortens periods and
 * thresholds, and a feature toggle defined outside the file takes precedence over the same key
 * inside it. Getters called after a mid-test write return the new values.
 */
package com.ur.polyscope.system.diagnostics.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.lang.featuretoggle.FeatureToggle;

import org.junit.Rule;
import org.junit.Test;

public class SettingsTest {
    @Rule
    public TestEnvironment environment = new TestEnvironment();

    @Test
    public void valuesComeFromTheFileElseFromTheDefaults() throws Exception {
        // The fresh folder has no diagnostics.properties yet, so every getter returns its default.
        assertEquals(60, Settings.getUIBlockedInSeconds());
        assertEquals(60, Settings.getHeapThresholdTimeInSeconds());
        assertEquals(95, Settings.getHeapThresholdPercentage(), 0);
        assertEquals(98, Settings.getHeapThresholdPercentageWarning(), 0);
        assertFalse(Settings.isFailureReportDisabled());
        assertEquals(3600, Settings.getFailureReportTimeInSeconds());
        assertFalse(Settings.enableLockableUI());
        assertFalse(Settings.getUIResponsivenessMonitorEnabled());
        assertEquals(300, Settings.getUIResponsivenessMonitorThreshold());
        assertEquals("hang_count.csv", Settings.getUIResponsivenessMonitorOutputFile());

        // Keys differ from getter names: for example, uiBlockedCheckedInSecondsEvery feeds
        // getUIBlockedInSeconds and allow.ui.lock feeds enableLockableUI.
        environment.settings("uiBlockedCheckedInSecondsEvery=7", "heapThresholdCheckInSecondsEvery=8",
                "failureReportDisabled=true", "generateFailureReportInSecondsEvery=9", "allow.ui.lock=true",
                "uiResponsivenessMonitorEnabled=true", "uiResponsivenessMonitorThreshold=10",
                "uiResponsivenessMonitorOutputFile=hangs.csv");
        assertEquals(7, Settings.getUIBlockedInSeconds());
        assertEquals(8, Settings.getHeapThresholdTimeInSeconds());
        assertTrue(Settings.isFailureReportDisabled());
        assertEquals(9, Settings.getFailureReportTimeInSeconds());
        assertTrue(Settings.enableLockableUI());
        assertTrue(Settings.getUIResponsivenessMonitorEnabled());
        assertEquals(10, Settings.getUIResponsivenessMonitorThreshold());
        assertEquals("hangs.csv", Settings.getUIResponsivenessMonitorOutputFile());
    }

    @Test
    public void fastTestModeInTheFileShortensPeriodsAndThresholds() throws Exception {
        // Fast test mode wins over the file's own uiBlockedCheckedInSecondsEvery=7, giving 5, and
        // it lowers both heap percentages to 1.
        environment.settings("FastTest_Watcher=true", "uiBlockedCheckedInSecondsEvery=7");
        assertEquals(5, Settings.getUIBlockedInSeconds());
        assertEquals(1, Settings.getHeapThresholdTimeInSeconds());
        assertEquals(1, Settings.getHeapThresholdPercentage(), 0);
        assertEquals(1, Settings.getHeapThresholdPercentageWarning(), 0);
    }

    @Test
    public void aToggleDefinedElsewhereWinsOverTheFile() throws Exception {
        environment.settings("FastTest_Watcher=true");
        // Deactivating the toggle defines it directly, and that defined value is used instead of
        // FastTest_Watcher=true in the file, so the defaults come back.
        FeatureToggle.deactivateFeature("FastTest_Watcher");
        assertEquals(60, Settings.getUIBlockedInSeconds());
        assertEquals(95, Settings.getHeapThresholdPercentage(), 0);
    }
}
