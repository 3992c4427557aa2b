/*
 * Builds a three-level lookup: core mode to device name to a map from a key such as BLINK_LED to a
 * target name such as LED_D7 or Serial. addDevicetoModuleMap must run before getDeviceToModuleMap
 * returns any data; until then the getter returns an empty map. The single and master sections
 * come from the two public builder methods, and each call to a builder creates fresh inner maps.
 * Every insert uses putIfAbsent, so an existing key is never overwritten.
 */
package com.microchip.mcc.boardsupportlibrary.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeviceToModuleNameMap {

    /**
     * The outer key is "single" or "master". This map stays empty until addDevicetoModuleMap runs.
     */
    private Map<String, Map<String, Map<String, String>>> deviceModuleMap = new HashMap<>();

    /**
     * The three dsPIC33 devices share one builder method, but each call returns a separate map, so
     * the three entries do not share one instance.
     */
    public Map<String, Map<String, String>> addDeviceToModuleMapSingleCore() {
        Map<String, Map<String, String>> moduleMap = new HashMap<>();
        moduleMap.putIfAbsent("PIC24FJ128GB204", addModuleMapforGB204());
        moduleMap.putIfAbsent("PIC24FJ1024GB610", addModuleMapforGB610());
        moduleMap.putIfAbsent("PIC24FJ256GA705", addModuleMapforGA705());
        moduleMap.putIfAbsent("dsPIC33CH128MP508", addModuleMapforGeminiDeviceSingleCoreDemo());
        moduleMap.putIfAbsent("dsPIC33CK256MP508", addModuleMapforGeminiDeviceSingleCoreDemo());
        moduleMap.putIfAbsent("dsPIC33CH512MP508", addModuleMapforGeminiDeviceSingleCoreDemo());
        return moduleMap;

    }

    /**
     * dsPIC33CK256MP508 appears in both the single-core map and this one. CURIOSITY_CH takes a
     * different map, whose keys are not the demo keys used by the other entries.
     */
    public Map<String, Map<String, String>> addDeviceToModuleMapDualCore() {
        Map<String, Map<String, String>> moduleMap = new HashMap<>();
        moduleMap.putIfAbsent("dsPIC33CH128MP508", addModuleMapforGeminiDeviceDualCoreDemo());
        moduleMap.putIfAbsent("dsPIC33CH512MP508", addModuleMapforGeminiDeviceDualCoreDemo());
        moduleMap.putIfAbsent("dsPIC33CK256MP508", addModuleMapforGeminiDeviceDualCoreDemo());
        moduleMap.putIfAbsent("CURIOSITY_CH", addCHCuriosityDefaultDeviceMap());

        return moduleMap;

    }

    /**
     * The second key is "master", not "dual". A repeated call keeps the maps stored by the first
     * call and discards the newly built ones.
     */
    public void addDevicetoModuleMap() {
        deviceModuleMap.putIfAbsent("single", addDeviceToModuleMapSingleCore());
        deviceModuleMap.putIfAbsent("master", addDeviceToModuleMapDualCore());
    }

    /**
     * This map differs from the GB610 and GA705 maps only in BLINK_LED, which maps to LED_D7
     * instead of LED_D3.
     */
    private Map<String, String> addModuleMapforGB204() {
        Map<String, String> gb204DeviceToModuleMap = new HashMap<>();
        gb204DeviceToModuleMap.putIfAbsent("BLINK_LED", "LED_D7");
        gb204DeviceToModuleMap.putIfAbsent("BUTTON", "Switch_S3");
        gb204DeviceToModuleMap.putIfAbsent("BUTTON_LED", "LED_D4");
        gb204DeviceToModuleMap.putIfAbsent("CharLCD", "CharLCD");
        gb204DeviceToModuleMap.putIfAbsent("Potentiometer", "Potentiometer");
        return gb204DeviceToModuleMap;
    }

    private Map<String, String> addModuleMapforGB610() {
        Map<String, String> gb610DeviceToModuleMap = new HashMap<>();
        gb610DeviceToModuleMap.putIfAbsent("BLINK_LED", "LED_D3");
        gb610DeviceToModuleMap.putIfAbsent("BUTTON", "Switch_S3");
        gb610DeviceToModuleMap.putIfAbsent("BUTTON_LED", "LED_D4");
        gb610DeviceToModuleMap.putIfAbsent("CharLCD", "CharLCD");
        gb610DeviceToModuleMap.putIfAbsent("Potentiometer", "Potentiometer");
        return gb610DeviceToModuleMap;
    }

    private Map<String, String> addModuleMapforGA705() {
        Map<String, String> ga705DeviceToModuleMap = new HashMap<>();
        ga705DeviceToModuleMap.putIfAbsent("BLINK_LED", "LED_D3");
        ga705DeviceToModuleMap.putIfAbsent("BUTTON", "Switch_S3");
        ga705DeviceToModuleMap.putIfAbsent("BUTTON_LED", "LED_D4");

        ga705DeviceToModuleMap.putIfAbsent("CharLCD", "CharLCD");
        ga705DeviceToModuleMap.putIfAbsent("Potentiometer", "Potentiometer");
        return ga705DeviceToModuleMap;
    }

    /**
     * This map has no BUTTON or BUTTON_LED entry. It has two switch keys instead, MASTER_SWITCH to
     * Switch_S3 and MASTER_SLAVE_SWITCH to Switch_S6, and BLINK_LED maps to LED_D10.
     */
    private Map<String, String> addModuleMapforGeminiDeviceDualCoreDemo() {
        Map<String, String> geminiDeviceToModuleMap = new HashMap<>();
        geminiDeviceToModuleMap.putIfAbsent("BLINK_LED", "LED_D10");
        geminiDeviceToModuleMap.putIfAbsent("CharLCD", "CharLCD");
        geminiDeviceToModuleMap.putIfAbsent("Potentiometer", "Potentiometer");
        geminiDeviceToModuleMap.putIfAbsent("MASTER_SWITCH", "Switch_S3");
        geminiDeviceToModuleMap.putIfAbsent("MASTER_SLAVE_SWITCH", "Switch_S6");
        return geminiDeviceToModuleMap;
    }

    /**
     * This map mixes keys that map to themselves (LED_D1, LED_D2, Switch_S2) with keys that map
     * elsewhere: POT_FEATURE to Potentiometer, SERIAL_FEATURE to Serial and EGB_FEATURE to LED_D3.
     */
    private Map<String, String> addCHCuriosityDefaultDeviceMap() {
        Map<String, String> chCuriosityModuleMap = new HashMap<>();
        chCuriosityModuleMap.putIfAbsent("LED_D1", "LED_D1");
        chCuriosityModuleMap.putIfAbsent("LED_D2", "LED_D2");
        chCuriosityModuleMap.putIfAbsent("Switch_S2", "Switch_S2");
        chCuriosityModuleMap.putIfAbsent("POT_FEATURE", "Potentiometer");
        chCuriosityModuleMap.putIfAbsent("SERIAL_FEATURE", "Serial");
        chCuriosityModuleMap.putIfAbsent("EGB_FEATURE", "LED_D3");

        return chCuriosityModuleMap;
    }

    /**
     * This map has the same five entries as the GB610 and GA705 maps.
     */
    private Map<String, String> addModuleMapforGeminiDeviceSingleCoreDemo() {
        Map<String, String> geminiDeviceToModuleMap = new HashMap<>();
        geminiDeviceToModuleMap.putIfAbsent("BLINK_LED", "LED_D3");
        geminiDeviceToModuleMap.putIfAbsent("BUTTON", "Switch_S3");
        geminiDeviceToModuleMap.putIfAbsent("BUTTON_LED", "LED_D4");
        geminiDeviceToModuleMap.putIfAbsent("CharLCD", "CharLCD");
        geminiDeviceToModuleMap.putIfAbsent("Potentiometer", "Potentiometer");
        return geminiDeviceToModuleMap;
    }

    /**
     * Once the map is filled, this returns the internal map itself, so changes a caller makes show
     * up here. Before that, it returns Collections.emptyMap(), which throws
     * UnsupportedOperationException on put. For example, after filling,
     * get("single").get("PIC24FJ128GB204").get("BLINK_LED") gives LED_D7.
     */
    public Map<String, Map<String, Map<String, String>>> getDeviceToModuleMap() {
        if (deviceModuleMap.isEmpty()) {
            return Collections.emptyMap();
        }
        return deviceModuleMap;
    }

}
