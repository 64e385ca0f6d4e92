package com.ur.polyscope.system.diagnostics;

/**
 * Extension point for the diagnostics watchers; a triggered watcher has stopped and waits for
 * clearTrigger.
 */
public interface Watcher {
    void start();

    void stop();

    /**
     * Stays true from a trigger until clearTrigger, and the watcher stays stopped meanwhile.
     */
    boolean isTriggered();

    void clearTrigger();
}
