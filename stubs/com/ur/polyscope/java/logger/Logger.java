package com.ur.polyscope.java.logger;

import java.util.logging.Level;

/**
 * Stand-in for the host application's API: a logger that hands on to java.util.logging.
 */
public class Logger {
    private final java.util.logging.Logger logger;

    Logger(java.util.logging.Logger logger) {
        this.logger = logger;
    }

    public void info(String message) {
        log(Level.INFO, message);
    }

    public void warn(String message) {
        log(Level.WARNING, message);
    }

    public void error(String message) {
        log(Level.SEVERE, message);
    }

    public void debug(String message) {
        log(Level.FINE, message);
    }

    // Names the logger's class as the source, not this stand-in.
    private void log(Level level, String message) {
        logger.logp(level, logger.getName(), null, message);
    }
}
