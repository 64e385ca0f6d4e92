package com.ur.polyscope.java.logger;

/**
 * Stand-in for the host application's API: creates loggers that hand on to java.util.logging.
 */
public class LogFactory {

    private LogFactory() {
    }

    public static Logger createLogger(Class<?> clazz) {
        return new Logger(java.util.logging.Logger.getLogger(clazz.getName()));
    }
}
