/*
 * Collects diagnostics when a watcher fires. create dumps the stack of every live thread and the
 * event listener list into two temp log files, and logs rather than throws on failure. The same
 * helpers also format one thread's stack, find the Swing event queue thread and indent text, which
 * UIBlockedWatcher uses to build its warning.
 */
package com.ur.polyscope.system.diagnostics.impl;

import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;
import com.ur.util.event.EventNotificationService;
import com.ur.util.persist.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FailureReport {
    private static final Logger LOG = LogFactory.createLogger(FailureReport.class);
    public static final String EVENT_LISTENERS_DUMP_FILE = "event-listeners";
    public static final String URGUI_THREAD_DUMP_FILE = "threads";
    public static final String DATE_FORMAT = "yyyy-MM-dd_HH:mm:ss.SSS";

    private final String prefixName;
    private final DateFormat dateFormat;

    /**
     * The class's simple name starts every file name, so reports from different watchers can be
     * told apart.
     */
    public FailureReport(Class<?> clazz) {
        this.prefixName = clazz.getSimpleName();
        dateFormat = new SimpleDateFormat(DATE_FORMAT);
    }

    void create() {
        tryPerformThreadDump();
    }

    /**
     * IOException and RuntimeException are logged and swallowed, so a failed dump never breaks the
     * caller's trigger handling.
     */
    private void tryPerformThreadDump() {
        try {
            performThreadDump();
        } catch (IOException | RuntimeException re) {
            LOG.error("Failed to create thread dump, caught exception " + re.getMessage());
        }
    }

    /**
     * One Date feeds both files: its toString heads each dump, and its DATE_FORMAT form goes into
     * both file names, which pairs the two files.
     */
    private void performThreadDump() throws IOException {
        Date date = new Date();
        String niceTimeStamp = date.toString();
        String threadDump = dumpThreads(niceTimeStamp);
        String listenersDump = niceTimeStamp + "\n" + EventNotificationService.dumpListeners();

        writeContentsToFile(threadDump, URGUI_THREAD_DUMP_FILE, date);
        writeContentsToFile(listenersDump, EVENT_LISTENERS_DUMP_FILE, date);

    }

    private void writeContentsToFile(String content, String fileName, Date date) throws IOException {
        String timestamp = dateFormat.format(date);
        // createTempFile puts the file in java.io.tmpdir, the folder getReportFolderPath returns,
        // and adds unique characters before .log, so equal timestamps do not overwrite each other.
        FileUtils.writeToFile(content, File.createTempFile(prefixName + "-" + timestamp + "-" + fileName + "-", ".log"));
    }

    private String dumpThreads(String header) {
        String result = header + "\n";
        for (Thread each : Thread.getAllStackTraces().keySet()) {
            result += getStackTrace(each);
        }
        return result;
    }

    /**
     * Returns the first thread whose name contains AWT-EventQueue; getAllStackTraces has no set
     * order, so if there are several such threads the pick is arbitrary.
     */
    public String getStackTraceForSwingThread() {
        for (Thread each : Thread.getAllStackTraces().keySet()) {
            if (each.getName().contains("AWT-EventQueue")) {
                return getStackTrace(each);
            }
        }
        return "Thread not Found: AWT-EventQueue";
    }

    private String getStackTrace(Thread thread) {
        // Thread name in brackets, then its state, then one indented line per stack frame
        String result = "\n[" + thread.getName() + "]\n  java.lang.Thread.State: " + thread.getState().name() + "\n";
        for (StackTraceElement each : thread.getStackTrace()) {
            result += "    " + each.getClassName() + "." + each.getMethodName() + "(" + each.getFileName() + ":" + each.getLineNumber() + ")\n";
        }
        return result;
    }

    /**
     * Example: indentation of two spaces and text a\nb gives two-space a, newline, two-space b,
     * newline; split drops trailing empty strings, so trailing newlines add no extra lines.
     */
    public String indentEachLine(String indentation, String textToPad) {
        String result = "";
        for (String each : textToPad.split("\n")) {
            result += indentation + each + "\n";
        }
        return result;
    }

    public static String getReportFolderPath() {
        return System.getProperty("java.io.tmpdir");
    }
}
