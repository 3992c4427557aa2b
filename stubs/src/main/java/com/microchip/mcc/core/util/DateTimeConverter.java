// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** The text form of dates and times kept in settings. */
public class DateTimeConverter {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH-mm-ss";

    private DateTimeConverter() {
    }

    public static String getCurrentTime() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(DATE_TIME_FORMAT));
    }
}
