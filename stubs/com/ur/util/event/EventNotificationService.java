package com.ur.util.event;

/**
 * Stand-in for the host application's API: the host's event bus, which has no listeners here.
 */
public class EventNotificationService {

    private EventNotificationService() {
    }

    public static String dumpListeners() {
        return "";
    }

    public static int listenerCount() {
        return 0;
    }
}
