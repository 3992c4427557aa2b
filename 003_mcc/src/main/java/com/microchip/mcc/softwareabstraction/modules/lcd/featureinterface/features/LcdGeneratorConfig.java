package com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * LCD module feature interface class.
 *
 * LCD Module receives LCD Module Configuration from Backplane. To configure LCD
 * Module Configuration, use below Json format as mentioned.
 *
 *
 * <PRE>
 * var dataMap = { "version": "v1",
            "BASIC_CONFIG_SETTINGS": "Map",
            "BIAS_CONTROL_SETTINGS":"Map",
            "SEG_COM_PIXEL_MAPPING": "Map",
            "CHAR_SEGMENT_CONFIGURED": "Map",
            "moduleName": "String",
            "moduleLibrary": "String"};
 * </PRE>
 *
 *
 * Note:
 * <P>
 * BASIC_CONFIG_SETTINGS has supported basic config details.
 * </P>
 * <P>
 *
 * BIAS_CONTROL_SETTINGS has supported bias control details.
 * </P>
 * <P>
 *
 * SEG_COM_PIXEL_MAPPING has details of information required for connection
 * establishment between pixel and SEG/COM pins.
 * </P>
 * <P>
 *
 * CHAR_SEGMENT_CONFIGURED has details of identifiers which are associated with
 * character segments pin connection.
 * </P>
 *
 */
public class LcdGeneratorConfig implements IFeature {

    /**
     * This text must match its case string in LCDInterface.getInterface, or this topic gets an
     * empty rule map.
     */
    public static final String TOPIC_LCD_CONFIGURATION = "TOPIC_LCD_CONFIGURATION";

    /**
     * LCD basic config Information is stored as map in this String variable.
     */
    public static final String BASIC_CONFIG_SETTINGS = "BASIC_CONFIG_SETTINGS";

    /**
     * LCD Bias Control Info is stored as map in this String variable.
     */
    public static final String BIAS_CONTROL_SETTINGS = "BIAS_CONTROL_SETTINGS";

    /**
     * Pixel and SEG/COM pin connection details are stored as map in this String
     * variable.
     */

    public static final String SEG_COM_PIXEL_MAPPING = "SEG_COM_PIXEL_MAPPING";

    /**
     * character segment associated Segments and Common pin connections details
     * are stored as Map in this String variable.
     */
    public static final String CHAR_SEGMENT_CONFIGURED = "CHAR_SEGMENT_CONFIGURED";

    /**
     * This method returns the required LCD Module Configuration details.
     *
     * @param version LCD Module Configuration feature interface version.
     * @return Map of information required as Key-Value.
     */
    @Override
    public Map<String, String> getFeatureRules(String version) {
        // A new map is built per call. For a null, empty or non-"v1" version it is returned empty.
        Map<String, String> ruleMap = new HashMap<>();
        if (null != version && !version.isEmpty() && version.equals("v1")) {
            ruleMap.put("version", "v1");
            // All four configuration groups are typed Map, so a List or String under one of these
            // keys would not fit the rules.
            ruleMap.put(LcdGeneratorConfig.BASIC_CONFIG_SETTINGS, "Map");
            ruleMap.put(LcdGeneratorConfig.BIAS_CONTROL_SETTINGS, "Map");
            // Pixel-to-SEG/COM connections are grouped as one Map under this key, separate from
            // the character segment identifiers.
            ruleMap.put(LcdGeneratorConfig.SEG_COM_PIXEL_MAPPING, "Map");
            ruleMap.put(LcdGeneratorConfig.CHAR_SEGMENT_CONFIGURED, "Map");
            // moduleName and moduleLibrary are required Strings next to the four configuration
            // maps.
            ruleMap.put("moduleName", "String");
            ruleMap.put("moduleLibrary", "String");
        }
        return ruleMap;
    }

}
