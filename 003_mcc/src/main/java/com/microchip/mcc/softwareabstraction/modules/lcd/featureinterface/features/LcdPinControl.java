package com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * LCD module feature Interface class.
 *
 *
 */
public class LcdPinControl implements IFeature {

    /**
     * LCD Module Bias Control Pin details. LCD Module Backplane data to LCD Module. To
     * configure Bias Control Pin details from Backplane, use below Json format
     * as mentioned.
     *
     * <PRE>
     * Json format
     * var dataMap = {"version": "v1",
       "Bias_Control_Mode": "String",
	   "moduleName": "String",
       "moduleLibrary": "String"};
     * </PRE>
     *
     * Note
     *
     * <P>Bias Control Mode are internal or external resistor ladders.</P>
     */
    public static final String TOPIC_LCD_BIAS_PINS = "TOPIC_LCD_BIAS_PINS";

    /**
     * Internal String variable - holds Bias control mode pin info.
     */
    public static final String BIAS_CONTROL_MODE = "Bias_Control_Mode";

    /**
     * This method returns the bias control pin details.
     *
     * @param version LCD Module Bias control Pin feature interface version.
     * @return Map of LCD Module Bias control Pin information required as
     * Key-Value.
     */
    @Override
    public Map<String, String> getFeatureRules(String version) {
        // A new map is built per call. It is empty unless the version equals "v1" exactly.
        Map<String, String> ruleMap = new HashMap<>();
        if (null != version && !version.isEmpty() && version.equals("v1")) {
            ruleMap.put("version", "v1");
            // This key is mixed case, unlike the upper-case keys of the other topics, so payloads
            // must use this exact text.
            ruleMap.put(LcdPinControl.BIAS_CONTROL_MODE, "String");
            // Module name and library are required Strings here as well.
            ruleMap.put("moduleName", "String");
            ruleMap.put("moduleLibrary", "String");
        }
        return ruleMap;
    }

}
