package com.ur.polyscope.flightrecorder;

import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;

import java.io.PrintStream;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host application's API: a source of text and files for the flight recorder's
 * reports.
 */
public interface FlightRecorderProbe {

    String getName();

    void write(PrintStream printStream);

    List<FlightRecorderAttachment> getFileAttachments();

    void start();

    void stop();

    Set<FlightRecorderTriggerType> getApplicableReportTypes();
}
