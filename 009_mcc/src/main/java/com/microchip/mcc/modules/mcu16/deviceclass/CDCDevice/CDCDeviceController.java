package com.microchip.mcc.modules.mcu16.deviceclass.CDCDevice;

import com.microchip.mcc.USBDEVICELite.USBDeviceClassController;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts the CDC class into the USB device model when the device class is CDC.
 */
public class CDCDeviceController extends USBDeviceClassController {

    @Override
    public Map<String, String> getGenerationMap() {
        Map<String, String> generationMap = new HashMap<>();
        generationMap.put("cdc", "CDC");
        return generationMap;
    }
}
