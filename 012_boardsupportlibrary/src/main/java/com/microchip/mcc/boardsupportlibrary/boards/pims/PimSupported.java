/*
 * Keeps one static table of device names that have a PIM, shared by all callers, and answers
 * lookups against it. addSupportedPIM has to run before isPIMSupported, because the table starts
 * empty and every lookup on it then gives "no".
 */
package com.microchip.mcc.boardsupportlibrary.boards.pims;

import java.util.HashMap;
import java.util.Map;

public class PimSupported {
    /**
     * Key is the exact device name, value is "yes"; the table is filled by addSupportedPIM.
     */
    private static Map<String, String> devicePimMap = new HashMap<>();

    public static void addSupportedPIM() {
        // Register the devices that have a supported PIM
        devicePimMap.putIfAbsent("PIC24FJ128GB204", "yes");
        devicePimMap.putIfAbsent("PIC24FJ1024GB610", "yes");
        devicePimMap.putIfAbsent("dsPIC33EP256MC506", "yes");
        devicePimMap.putIfAbsent("dsPIC33CK256MP508", "yes");
        devicePimMap.putIfAbsent("PIC24FJ256GA705", "yes");
        devicePimMap.putIfAbsent("dsPIC33CH128MP508", "yes");
        devicePimMap.putIfAbsent("dsPIC33CH512MP508", "yes");
    }

    /**
     * Returns null for a null name, "no" for a name that is absent or mapped to an empty string,
     * and otherwise the stored value. Example: "PIC24FJ128GB204" gives "yes", while
     * "PIC24FJ128GB20" gives "no".
     */
    public static String isPIMSupported(String deviceName) {
        if (deviceName == null){
            return null;
        }

        String result = devicePimMap.get(deviceName);
        if (result == null || result.isEmpty()){
            return "no";
        }
        return result;
    }

}
