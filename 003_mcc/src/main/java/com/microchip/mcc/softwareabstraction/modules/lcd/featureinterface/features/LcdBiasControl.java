package com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * LCD Module feature Interface class.
 *
 */
public class LcdBiasControl implements IFeature {

    /**
     * Backplane Provider interface indicator. LCD Module Backplane data
     * to LCD Module. To configure BIAS control from
     * Backplane, use below Json format as mentioned.
     *
     * <PRE>
     * var dataMap = {"version": "v1",
       "DEFAULT_BIAS_CONTROL": "String",
       "BIAS_CONTROL_OPTIONS": "List",
       "moduleName": "String",
       "moduleLibrary": "String"};
     * </PRE>
     *
     * Note
     * <P>DEFAULT_BIAS_CONTROL is one of the bias control options in BIAS_CONTROL_OPTIONS.</P>
     *
     */
    public static final String TOPIC_LCD_HW_BIAS_CONTROL_OPTIONS = "TOPIC_LCD_HW_BIAS_CONTROL_OPTIONS";

    /**
     * Interface key - provide default bias control option as string.
     */
    public static final String DEFAULT_BIAS_CONTROL = "DEFAULT_BIAS_CONTROL";
    /**
     * Interface key - provide support bias control options as List.
     */
    public static final String BIAS_CONTROL_OPTIONS = "BIAS_CONTROL_OPTIONS";

    /**
     * Bias Control Options.
     */
    public static final String INTERNAL_RESISTOR_LADDER = "Internal Resistor Ladder";
    /**
     * These option texts are not part of the rule map. They only describe what
     * BIAS_CONTROL_OPTIONS is expected to contain.
     */
    public static final String EXTERNAL_RESISTOR_LADDER = "External Resistor Ladder";

    /**
     * Returns Interface details.
     *
     * @param version LCD Module Interface version.
     * @return Map of LCD Module Interface details.
     */
    @Override
    public Map<String, String> getFeatureRules(String version) {
        // A new map is built per call and stays empty unless the version is exactly "v1".
        Map<String, String> ruleMap = new HashMap<>();
        // The equals test alone decides the result. Because the comparison is case-sensitive,
        // null, empty, "V1" and "v2" all give an empty map.
        if (null != version && !version.isEmpty() && version.equals("v1")) {
            ruleMap.put("version", "v1");
            // Each value names the expected type of the payload entry, not a value for it.
            ruleMap.put(LcdBiasControl.DEFAULT_BIAS_CONTROL, "String");
            ruleMap.put(LcdBiasControl.BIAS_CONTROL_OPTIONS, "List");
            ruleMap.put("moduleName", "String");
            ruleMap.put("moduleLibrary", "String");
        }
        return ruleMap;
    }
}
