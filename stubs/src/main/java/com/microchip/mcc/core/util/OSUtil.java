// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

/** Which operating system runs the host. */
public class OSUtil {

    private OSUtil() {
    }

    public static boolean isMac() {
        return osName().contains("mac");
    }

    /** A Linux whose release file names Ubuntu. */
    public static boolean isUbuntu() {
        if (!osName().contains("linux")) {
            return false;
        }
        try {
            return new String(Files.readAllBytes(Paths.get("/etc/os-release"))).toLowerCase(Locale.ROOT).contains("ubuntu");
        } catch (IOException e) {
            return false;
        }
    }

    private static String osName() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    }
}
