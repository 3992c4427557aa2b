package com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * LCD Module feature interface class.
 *
 */
public class LcdMultiplexMode implements IFeature {

    /**
     * Backplane provider interface indicator. LCD Module Backplane data to LCD
     * Module. To configure MultiPlex mode information from Backplane, use below
     * Json format as mentioned.
     *
     * <PRE>
     * var dataMap = { "version": "v1",
     * "DEFAULT_MULTIPLEX_MODE":"String",
     * "MULTIPLEX_MODES": "Map",
     * "MULTIPLEX_VALUES": "Map",
     * "SEG_COUNT": "List",
     * "COM_COUNT": "List",
     * "VALID_SEG_COM_PAIR": "List",
     * "DUPLICATE_SEG_COM_PIN": "List",
     * "moduleName": "String",
     * "moduleLibrary": "String"
     * };
     * </PRE>
     *
     * NOTE:
     * <P>DEFAULT_MULTIPLEX_MODE is used to update default mode in LCD GUI.</P>
     * <P>MULTIPLEX_MODES has list of supported multiplex modes(value-desc).</P>
     * <P>MULTIPLEX_VALUES has multiplex mode and values.</P>
     * <P>SEG_COUNT is used to update supported max SEG in parts as list.</P>
     * <P>COM_COUNT is used to update supported max COM in parts as list.</P>
     * <P>VALID_SEG_COM_PAIR is used to SEG_COM physical mapping values.</P>
     * <P>DUPLICATE_SEG_COM_PIN is used to update duplicate SEG COM mapping.</P>
     *
     */
    public static final String TOPIC_LCD_HW_MULTIPLEX_MODE_OPTIONS = "TOPIC_LCD_HW_MULTIPLEX_MODE_OPTIONS";

    /**
     * Interface key - provide default multiplex mode option as string.
     */
    public static final String DEFAULT_MULTIPLEX_MODE = "DEFAULT_MULTIPLEX_MODE";
    /**
     * Interface key - provide multiplex mode value(key)-desc(value) mapping as
     * map.
     */
    public static final String MULTIPLEX_MODES = "MULTIPLEX_MODES";
    /**
     * Interface key - provide multiplex mode value with values mapping as map.
     */
    public static final String MULTIPLEX_VALUES = "MULTIPLEX_VALUES";
    /**
     * Interface key - provide SEG count mapping as List.
     */
    public static final String SEG_COUNT = "SEG_COUNT";
    /**
     * Interface key - provide COM count mapping as List.
     */
    public static final String COM_COUNT = "COM_COUNT";
    /**
     * Interface key - provide valid SEG COM physical mapping as List.
     */
    public static final String VALID_SEG_COM_PAIR = "VALID_SEG_COM_PAIR";
    /**
     * Interface key - Provide duplicate Seg and Com details as List.
     */
    public static final String DUPLICATE_SEG_COM_PIN = "DUPLICATE_SEG_COM_PIN";

    /**
     * Returns Interface details.
     *
     * @param version LCD Module Interface version.
     * @return Map of LCD Module Interface details.
     */
    @Override
    public Map<String, String> getFeatureRules(String version) {
        // A new map is built per call. Only the exact, case-sensitive version "v1" fills it, and
        // null or empty gives an empty map.
        Map<String, String> ruleMap = new HashMap<>();
        if (null != version && !version.isEmpty() && version.equals("v1")) {
            ruleMap.put("version", "v1");
            // The default mode is a single String, while the supported modes are sent as a Map.
            ruleMap.put(LcdMultiplexMode.DEFAULT_MULTIPLEX_MODE, "String");
            // MULTIPLEX_MODES and MULTIPLEX_VALUES are both Maps. The first pairs each mode value
            // with its description, and the second pairs each mode with its values.
            ruleMap.put(LcdMultiplexMode.MULTIPLEX_MODES, "Map");
            ruleMap.put(LcdMultiplexMode.MULTIPLEX_VALUES, "Map");
            // SEG_COUNT and COM_COUNT are Lists, one entry per supported count, not single
            // numbers.
            ruleMap.put(LcdMultiplexMode.SEG_COUNT, "List");
            ruleMap.put(LcdMultiplexMode.COM_COUNT, "List");
            // Valid and duplicate SEG/COM pin pairs each travel as a List.
            ruleMap.put(LcdMultiplexMode.VALID_SEG_COM_PAIR, "List");
            ruleMap.put(LcdMultiplexMode.DUPLICATE_SEG_COM_PIN, "List");
            // This topic has the most keys. All nine, plus "version", form the v1 rule set.
            ruleMap.put("moduleName", "String");
            ruleMap.put("moduleLibrary", "String");
        }
        return ruleMap;
    }
}
