package com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * LCD Module feature interface class.
 *
 *
 */
public class LcdFrameFrequencyRequest implements IFeature {

    /**
     * Publisher interface indicator. LCD Module
     * Clock data to Backplane. To configure LCD Frame frequency request, use
     * below Json format as mentioned.
     *
       <PRE>
     * {"version": "v1",
     * "CLOCK_SOURCE_VALUE": "String",
     * "FRAME_FREQUENCY": "String",
     * "MULTIPLEX_MODE_VALUE": "String"};
     * </PRE>
     *
     * Note
     * <P>CLOCK_SOURCE_VALUE is used to provide clock source info required for Clock source configuration.</P>
     * <P>FRAME_FREQUENCY is used to provide Frame frequency info required for Frame freq configuration.</P>
     * <P>MULTIPLEX_MODE_VALUE is used to provide multiplex mode info.</P>
     *
     */
    public static final String TOPIC_LCD_FRAME_FREQUENCY_REQUEST = "TOPIC_LCD_FRAME_FREQUENCY_REQUEST";

    /**
     * Interface key - provide clock source value as string.
     */
    public static final String CLOCK_SOURCE_VALUE = "CLOCK_SOURCE_VALUE";

    /**
     * Interface key - provide frame frequency value as string.
     */
    public static final String FRAME_FREQUENCY_VALUE = "FRAME_FREQUENCY";

    /**
     * Interface key - provide multiplex Mode value as string.
     */
    public static final String MULTIPLEX_MODE_VALUE = "MULTIPLEX_MODE_VALUE";

    /**
     * This method returns the required Frame Frequency Request details.
     *
     * @param version LCD Module Frequency feature interface version.
     * @return Map of information required as Key-Value.
     */
    @Override
    public Map<String, String> getFeatureRules(String version) {
        // A new map is built per call. It is empty for null, empty or any version text other than
        // "v1".
        Map<String, String> ruleMap = new HashMap<>();
        if (null != version && !version.isEmpty() && version.equals("v1")) {
            ruleMap.put("version", "v1");
            // All three request values are typed String, including the frequency and the multiplex
            // mode.
            ruleMap.put(LcdFrameFrequencyRequest.CLOCK_SOURCE_VALUE, "String");
            // The key text is "FRAME_FREQUENCY" even though the constant is FRAME_FREQUENCY_VALUE,
            // and the payload must use the text.
            ruleMap.put(LcdFrameFrequencyRequest.FRAME_FREQUENCY_VALUE, "String");
            // Unlike the other topics, no moduleName or moduleLibrary key is part of these rules.
            ruleMap.put(LcdFrameFrequencyRequest.MULTIPLEX_MODE_VALUE, "String");
        }
        return ruleMap;
    }

}
