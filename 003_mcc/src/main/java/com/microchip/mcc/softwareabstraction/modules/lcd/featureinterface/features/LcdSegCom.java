package com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * LCD Module feature interface class.
 *
 */
public class LcdSegCom implements IFeature {

    /**
     * LCD Module Segment Common details in this topic. To configure Segment and
     * Common pin mapping information through publisher, follow below mentioned Json format.
     *
     * <PRE>
     * var dataMap = {"version": "v1",
       "Seg_Com_Mapping": ["String","String"],
       "moduleName": "String",
       "moduleLibrary": "String"};
     * </PRE>
     *
     * Note
     * <P>This topic is used to configure Segment and common data.</P>
     * <P>Seg_Com_Mapping holds the Segment and Common mapping values as a list.</P>
     */
    public static final String TOPIC_LCD_SEG_COM_SET = "TOPIC_LCD_SEG_COM_SET";

    /**
     * Interface key - Segment and Common mapping values as List.
     * NOTE:
     * <P>SEG_COM_MAPPING holds all segment COM values got mapped from LCD GUI.</P>
     */
    public static final String SEG_COM_MAPPING = "Seg_Com_Mapping";

    /**
     * Returns Interface details.
     *
     * @param version LCD Module Interface version.
     * @return Map of LCD Module Interface details.
     */
    @Override
    public Map<String, String> getFeatureRules(String version) {
        // A new map is built per call. It stays empty for null, empty or any version but "v1".
        Map<String, String> ruleMap = new HashMap<>();
        if (null != version && !version.isEmpty() && version.equals("v1")) {
            ruleMap.put("version", "v1");
            // The key must match the "Seg_Com_Mapping" literal that LCDSegComSettings puts in its
            // payload. The value there is built as a List, which this rule expects.
            ruleMap.put(LcdSegCom.SEG_COM_MAPPING, "List");
            // Module metadata keys are required beside the mapping.
            ruleMap.put("moduleName", "String");
            ruleMap.put("moduleLibrary", "String");
        }
        return ruleMap;
    }

}
