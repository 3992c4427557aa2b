/*
 * Routes debug messages by category: each category method logs at info level only if its flag is
 * set, and all four flags are false, so only direct logDebug calls reach the log.
 */
package com.microchip.mcc.common.helpers;

import com.microchip.mcc.core.service.BaseLoggingService;

import java.util.logging.Level;

public class DebugHelper {

    private final boolean LOG_JAVATOFTL = false;
    private final boolean LOG_JSTOJAVA = false;
    private final boolean LOG_JAVATOJS = false;
    private final boolean LOG_PUBSUB = false;

    /**
     * Sets INFO as the log level for this helper with the logging service when it is created.
     */
    public DebugHelper() {
        //Set logLevel
        BaseLoggingService.Log.setLogLevel(Level.INFO, this);
    }

    public void logPubSubMesg(String message) {
        if (LOG_PUBSUB) {
            logDebug(message);
        }
    }

    public void logJavaToFTL(String message) {
        if (LOG_JAVATOFTL) {
            logDebug(message);
        }
    }

    public void logJSToJava(String message) {
        if (LOG_JSTOJAVA) {
            logDebug(message);
        }
    }

    public void logJavaToJS(String message) {
        if (LOG_JAVATOJS) {
            logDebug(message);
        }
    }

    public boolean logJavaToFTL() {
        return LOG_JAVATOFTL;
    }

    /**
     * Null messages are dropped; any other message is written at info level whatever the category
     * flags say.
     */
    public void logDebug(String message) {
        if (null != message) {
            BaseLoggingService.Log.Info(this, message);
        }
    }
}
