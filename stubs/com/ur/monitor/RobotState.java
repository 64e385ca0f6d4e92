package com.ur.monitor;

/**
 * Stand-in for the host application's API: the robot controller's state. No controller is here,
 * so no event is ever waiting.
 */
public class RobotState {

    private RobotState() {
    }

    public static int getUnhandledEventsCount() {
        return 0;
    }
}
