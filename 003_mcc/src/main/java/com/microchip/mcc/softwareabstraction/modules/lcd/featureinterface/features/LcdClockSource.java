package com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * LCD Module Feature Interface class.
 *
 */
public class LcdClockSource implements IFeature {

    /**
     * Backplane Provider LCD Module Clock Options details. LCD Module Backplane data to LCD Module. To
     * configure Clock source options from Backplane, use below Json format as
     * mentioned.
     *
     * <PRE>
     * var dataMap = {"version": "v1",
       "DEFAULT_CLOCK": "String",
       "CLOCK_SOURCES": "List",
       "INIT_FRAME_FREQUENCIES":"List",
       "INIT_PRESCALER":"Map",
       "moduleName": "String",
       "moduleLibrary": "String"
     * };
     * </PRE>
     *
     * NOTE:
     * <P>DEFAULT_CLOCK Defines default clock details.</P>
     * <P>CLOCK_SOURCES has supported Clock sources. </P>
     * <P>INIT_FRAME_FREQUENCIES loaded all the supported frequencies.</P>
     */
    public static final String TOPIC_LCD_HW_CLOCK_OPTIONS = "TOPIC_LCD_HW_CLOCK_OPTIONS";

    /**
     * Backplane Interface String variable - Defines LCD Default Clock details.
     */
    public static final String DEFAULT_CLOCK = "DEFAULT_CLOCK";
    /**
     * Backplane Interface List variable - Defines LCD Clock source details.
     */
    public static final String CLOCK_SOURCES = "CLOCK_SOURCES";
    /**
     * Backplane Interface List variable - Defines LCD Clock Init frame
     * frequency details.
     */
    public static final String INIT_FRAME_FREQUENCIES = "INIT_FRAME_FREQUENCIES";
    /**
     * Backplane Interface Map variable - Defines LCD Clock Prescaler details.
     */
    public static final String INIT_PRESCALER = "INIT_PRESCALER";

    /**
     * Returns Interface details.
     *
     * @param version LCD Module Interface version.
     * @return Map of LCD Module Interface details.
     */
    @Override
    public Map<String, String> getFeatureRules(String version) {
        // A new map is built per call. A caller gets an empty map, not an error, for an
        // unsupported version.
        Map<String, String> ruleMap = new HashMap<>();
        // Only the exact, case-sensitive text "v1" produces rules. Null and empty strings fall
        // through to the empty map.
        if (null != version && !version.isEmpty() && version.equals("v1")) {
            ruleMap.put("version", "v1");
            // The values are type names ("String", "List", "Map") that the payload entries under
            // these keys must have.
            ruleMap.put(LcdClockSource.DEFAULT_CLOCK, "String");
            ruleMap.put(LcdClockSource.CLOCK_SOURCES, "List");
            ruleMap.put(LcdClockSource.INIT_FRAME_FREQUENCIES, "List");
            // INIT_PRESCALER is the only Map-typed key of this topic. A list of prescalers here
            // would not fit the rule.
            ruleMap.put(LcdClockSource.INIT_PRESCALER, "Map");
            // moduleName and moduleLibrary are required alongside the clock keys, as in the other
            // backplane topics.
            ruleMap.put("moduleName", "String");
            ruleMap.put("moduleLibrary", "String");
        }
        return ruleMap;
    }
}
