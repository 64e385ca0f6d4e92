/*
 * JUnit rule that isolates each diagnostics test. Before the test it points the settings.dir
 * property at a fresh temporary folder, records the state of the two feature toggles, and lists
 * the watcher report files already present. After the test it deletes only the reports that
 * appeared since then and returns each toggle to active, inactive or undefined. It then restores
 * or clears settings.dir and deletes the folder. Tests write settings through settings and find
 * their own reports through newReportFiles.
 */
package com.ur.polyscope.system.diagnostics.impl;

import com.ur.lang.featuretoggle.FeatureToggle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Gives each test its own settings folder; afterwards it puts back the feature toggles and removes
 * the watchers' report files that the test left.
 */
public class TestEnvironment extends ExternalResource {
    private static final String[] TOGGLES = {"FastTest_Watcher", "AUTO_RESET_WATCHERS_DISABLED"};
    private static final String[] WATCHERS = {"UIBlockedWatcher-", "HeapThresholdWatcher-"};

    private final TemporaryFolder folder = new TemporaryFolder();
    private final Map<String, Boolean> toggles = new HashMap<>();
    private final List<File> reportFilesBefore = new ArrayList<>();
    private String settingsDir;

    @Override
    protected void before() throws IOException {
        folder.create();
        // The previous value may be null, and it is kept so that after can restore the property or
        // clear it.
        settingsDir = System.getProperty("settings.dir");
        System.setProperty("settings.dir", folder.getRoot().getPath());
        for (String each : TOGGLES) {
            // Null marks a toggle that was not defined, so after removes it rather than giving it
            // a value it never had.
            toggles.put(each, FeatureToggle.isFeatureDefined(each) ? FeatureToggle.isActive(each) : null);
        }
        for (String each : WATCHERS) {
            // Files present before the test are remembered, so after leaves those files in place.
            reportFilesBefore.addAll(reportFiles(each));
        }
    }

    @Override
    protected void after() {
        for (String each : WATCHERS) {
            for (File file : newReportFiles(each)) {
                file.delete();
            }
        }
        for (Map.Entry<String, Boolean> each : toggles.entrySet()) {
            if (each.getValue() == null) {
                FeatureToggle.removeFeature(each.getKey());
            } else if (each.getValue()) {
                FeatureToggle.activateFeature(each.getKey());
            } else {
                FeatureToggle.deactivateFeature(each.getKey());
            }
        }
        if (settingsDir == null) {
            System.clearProperty("settings.dir");
        } else {
            System.setProperty("settings.dir", settingsDir);
        }
        folder.delete();
    }

    public File getFolder() {
        return folder.getRoot();
    }

    public void settings(String... lines) throws IOException {
        // Replaces the whole file on each call, one property per line, so a later call discards
        // the keys of an earlier one.
        Files.write(new File(folder.getRoot(), "diagnostics.properties").toPath(), Arrays.asList(lines));
    }

    /**
     * The report files that appeared in the report folder since the test began, whose names start
     * with the given prefix.
     */
    public List<File> newReportFiles(String prefix) {
        List<File> result = reportFiles(prefix);
        // removeAll compares File objects by path, so a file counts as new only if its path was
        // not listed before the test.
        result.removeAll(reportFilesBefore);
        return result;
    }

    private static List<File> reportFiles(String prefix) {
        List<File> result = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be listed, and that case is
        // handled as no files.
        File[] files = new File(FailureReport.getReportFolderPath()).listFiles();
        for (File each : files == null ? new File[0] : files) {
            if (each.getName().startsWith(prefix)) {
                result.add(each);
            }
        }
        return result;
    }

    /**
     * Polls the condition every 20 ms and returns true as soon as it holds, or false once the
     * timeout has passed. The condition is checked before the deadline, so a condition that is
     * already true returns at once, even with a zero timeout.
     */
    public static boolean await(BooleanSupplier condition, long timeoutInMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutInMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }
}
