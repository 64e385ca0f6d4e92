/*
 * Static accessors for diagnostics timings and switches, read from the diagnostics.properties
 * module settings, each with a default for an absent key. The FastTest_Watcher toggle is seeded
 * from the same file unless it is already defined. While it is active, the UI and heap getters
 * return short test values and log a warning on every call; each of these getters calls
 * registerFeatureToggle first.
 */
package com.ur.polyscope.system.diagnostics.impl;

import com.ur.lang.featuretoggle.FeatureToggle;
import com.ur.lang.persist.WriteableModuleSettings;
import com.ur.util.NiceProperties;
import com.ur.util.logging.Log;

public class Settings {

    private static final String WARNING_MESSAGE = "Using " + Settings.FAST_TEST_WATCHER + " which will monitor threshold more rapidly";
    private static final String FAST_TEST_WATCHER = "FastTest_Watcher";

    private Settings() {
    }

    private static WriteableModuleSettings moduleSetting = new WriteableModuleSettings("diagnostics.properties");

    private static NiceProperties getProperties() {
        return  moduleSetting.properties();
    }

    public static void registerFeatureToggle() {
        // A toggle already defined elsewhere wins; the properties file only sets it when it is
        // undefined.
        if(FeatureToggle.isFeatureDefined(FAST_TEST_WATCHER)) {
            return;
        }
        setFeatureStateFromPropertiesFile();
    }

    private static void setFeatureStateFromPropertiesFile() {
        // A missing key reads as false, so the toggle is switched off explicitly rather than left
        // undefined.
        if(moduleSetting.properties().getBoolean(FAST_TEST_WATCHER, false)) {
            FeatureToggle.activateFeature(FAST_TEST_WATCHER);
        } else {
            FeatureToggle.deactivateFeature(FAST_TEST_WATCHER);
        }

    }

    public static int getUIBlockedInSeconds() {
        registerFeatureToggle();
        if(FeatureToggle.isActive(FAST_TEST_WATCHER)) {
            Log.warning("Using " + FAST_TEST_WATCHER + " which will report blocking Swing Threads more readily");
            return 5;
        }
        // Seconds between UI probes: 60 by default, 5 in fast test mode.
        return getProperties().getInteger("uiBlockedCheckedInSecondsEvery", 60);
    }

    public static int getHeapThresholdTimeInSeconds() {
        registerFeatureToggle();
        if(FeatureToggle.isActive(FAST_TEST_WATCHER)) {
            Log.warning(WARNING_MESSAGE);
            return 1;
        }
        return getProperties().getInteger("heapThresholdCheckInSecondsEvery", 60);
    }

    /**
     * The threshold is not read from the file: it is 95 normally and 1 in fast test mode.
     */
    public static double getHeapThresholdPercentage() {
        registerFeatureToggle();
        if(FeatureToggle.isActive(FAST_TEST_WATCHER)) {
            Log.warning(WARNING_MESSAGE);
            return 1;
        }
        return 95;
    }

    public static double getHeapThresholdPercentageWarning() {
        registerFeatureToggle();
        if(FeatureToggle.isActive(FAST_TEST_WATCHER)) {
            Log.warning(WARNING_MESSAGE);
            return 1;
        }
        return 98;
    }

    public static boolean isFailureReportDisabled() {
        return getProperties().getBoolean("failureReportDisabled", false);
    }

    public static int getFailureReportTimeInSeconds() {
        // 60 * 60 = 3600 s, so by default each watcher writes at most one failure report per hour.
        return getProperties().getInteger("generateFailureReportInSecondsEvery", 60 * 60);
    }

    public static boolean enableLockableUI() {
        return getProperties().getBoolean("allow.ui.lock", false);
    }

    public static boolean getUIResponsivenessMonitorEnabled() {
        return getProperties().getBoolean("uiResponsivenessMonitorEnabled", false);
    }

    public static long getUIResponsivenessMonitorThreshold() {
        return getProperties().getLong("uiResponsivenessMonitorThreshold", 300L);
    }

    public static String getUIResponsivenessMonitorOutputFile() {
        return getProperties().getProperty("uiResponsivenessMonitorOutputFile", "hang_count.csv");
    }
}
