// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.service;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging: prints to standard error. The level comes from the system property "mcc.log"
 * (a java.util.logging level name, WARNING by default).
 */
public class BaseLoggingService {

    public static final BaseLoggingService Log = new BaseLoggingService();

    private final Logger logger = Logger.getLogger("mcc");
    private Level level = Level.parse(System.getProperty("mcc.log", "WARNING"));

    public Logger getLogger() {
        return logger;
    }

    public void setLogLevel(Level level) {
        this.level = level;
    }

    public void setLogLevel(Level level, Object source) {
        setLogLevel(level);
    }

    public Logger getLogger(String name) {
        return Logger.getLogger(name);
    }

    private void log(Level at, Object source, String message, Throwable thrown) {
        if (at.intValue() < level.intValue()) {
            return;
        }
        String from = source instanceof Class ? ((Class<?>) source).getSimpleName()
                : source == null ? "" : source instanceof Level ? "" : source.getClass().getSimpleName();
        System.err.println(at + " " + from + ": " + message);
        if (thrown != null) {
            thrown.printStackTrace();
        }
    }

    public void Finest(Object source, String message) {
        log(Level.FINEST, source, message, null);
    }

    public void Fine(Object source, String message) {
        log(Level.FINE, source, message, null);
    }

    public void Info(Object source, String message) {
        log(Level.INFO, source, message, null);
    }

    public void Warning(Object source, String message) {
        log(Level.WARNING, source, message, null);
    }

    public void Error(Object source, String message) {
        log(Level.SEVERE, source, message, null);
    }

    public void LogException(Object source, String message, Throwable thrown) {
        log(source instanceof Level ? (Level) source : Level.SEVERE, source, message, thrown);
    }
}
