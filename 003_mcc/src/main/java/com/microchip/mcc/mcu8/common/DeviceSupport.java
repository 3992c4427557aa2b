package com.microchip.mcc.mcu8.common;

public class DeviceSupport {

    public static int getSupportLevel(String deviceName, String moduleName) {
        // Every device and module gets the same support level
        int supportLevel = 0xA;
        return supportLevel;
    }

    /**
     * Every name path is reported as supported, including null.
     */
    public boolean isDeviceSupported(String namePath) {
        return true;

    }
}
