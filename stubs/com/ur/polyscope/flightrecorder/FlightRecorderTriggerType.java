package com.ur.polyscope.flightrecorder;

/**
 * Stand-in for the host application's API: the kinds of flight recorder report.
 */
public enum FlightRecorderTriggerType {
    MANUAL
}
