package com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * LCD Module feature interface class.
 *
 */
public class LcdWaveformType implements IFeature {

    /**
     * LCD Module Backplane data to LCD Module. To configure Waveform type through Subscription,
     * use below Json format as mentioned.
     *
     * <PRE>
     * var dataMap ={ "version": "v1",
    "DEFAULT_WAVEFORM_TYPE":"String",
   "WAVEFORM_TYPES": "List",
   "moduleName": "String",
   "moduleLibrary": "String"}
     * </PRE>
     *
     * Note:
     * <P>DEFAULT_WAVEFORM_TYPE defines default WAVEFORM Type config.</P>
     * <P>WAVEFORM_TYPES will have supported waveform configurations.</P>
     *
     */
    public static final String TOPIC_LCD_HW_WAVEFORM_TYPE_SUPPORTED = "TOPIC_LCD_HW_WAVEFORM_TYPE_SUPPORTED";

    /**
     * Backplane Interface String variable - Defines LCD Waveform default details.
     */
    public static final String DEFAULT_WAVEFORM_TYPE = "DEFAULT_WAVEFORM_TYPE";
    /**
     * Backplane Interface List variable - Defines LCD WAVEFORM Type.
     */
    public static final String WAVEFORM_TYPES = "WAVEFORM_TYPES";

    /**
     * Returns Interface details.
     *
     * @param version LCD Module Interface version.
     * @return Map of LCD Module Interface details.
     */
    @Override
    public Map<String, String> getFeatureRules(String version) {
        // A new map is built per call. Only the exact version "v1" fills it, and anything else,
        // including null, returns it empty.
        Map<String, String> ruleMap = new HashMap<>();
        if (null != version && !version.isEmpty() && version.equals("v1")) {
            ruleMap.put("version", "v1");
            // The default waveform is one String, while the supported types form a List.
            ruleMap.put(LcdWaveformType.DEFAULT_WAVEFORM_TYPE, "String");
            ruleMap.put(LcdWaveformType.WAVEFORM_TYPES, "List");
            // moduleName and moduleLibrary complete the v1 rule set for this topic.
            ruleMap.put("moduleName", "String");
            ruleMap.put("moduleLibrary", "String");
        }
        return ruleMap;
    }
}
