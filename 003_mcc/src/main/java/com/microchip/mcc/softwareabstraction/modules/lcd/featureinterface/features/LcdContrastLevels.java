package com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * LCD Module Interface Class
 *
 *
 */
public class LcdContrastLevels implements IFeature {

    /**
     * Backplane Provider interface indicator. LCD Module Backplane data to LCD
     * Module. To configure Contrast levels values from Backplane, use below
     * Json format as mentioned.
     *
     *     <PRE>
     * var dataMap = {"version": "v1",
       "DEFAULT_CONTRAST_LEVEL": "String",
       "CONTRAST_LEVELS": "List",
       "moduleName": "String",
       "moduleLibrary": "String"};
     * </PRE>
     *
     * Note
     * <P>DEFAULT_CONTRAST_LEVEL is one of the contrast levels in CONTRAST_LEVELS.</P>
     *
     */
    public static final String TOPIC_LCD_HW_INTERNAL_LADDER_OPTIONS = "TOPIC_LCD_HW_INTERNAL_LADDER_OPTIONS";

    /**
     * Interface key - provide default Internal ladder Contrast level as string.
     */
    public static final String DEFAULT_CONTRAST_LEVEL = "DEFAULT_CONTRAST_LEVEL";
    /**
     * Interface key - provide support Contrast level option as List.
     */
    public static final String CONTRAST_LEVELS = "CONTRAST_LEVELS";

    /**
     * Returns Interface details.
     *
     * @param version LCD Module Interface version.
     * @return Map of LCD Module Interface details.
     */
    @Override
    public Map<String, String> getFeatureRules(String version) {
        // A new map is built per call. It stays empty for any version other than exactly "v1",
        // including null.
        Map<String, String> ruleMap = new HashMap<>();
        if (null != version && !version.isEmpty() && version.equals("v1")) {
            ruleMap.put("version", "v1");
            // The default level travels as a String while the choices form a List, so a numeric
            // default would not match this rule.
            ruleMap.put(LcdContrastLevels.DEFAULT_CONTRAST_LEVEL, "String");
            ruleMap.put(LcdContrastLevels.CONTRAST_LEVELS, "List");
            // The payload must also name its module and library as Strings.
            ruleMap.put("moduleName", "String");
            ruleMap.put("moduleLibrary", "String");
        }
        return ruleMap;
    }
}
