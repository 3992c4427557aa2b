package com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * LCD Module feature interface class.
 *
 */
public class LcdFrameFrequencySet implements IFeature {

    /**
     * Subscription interface indicator. LCD Module Backplane data to LCD Module. To configure
     * Frame Frequency set from Backplane, use below Json format as mentioned.
     *
     * <PRE>
     * {"version": "v1",<br/>
       "FRAME_FREQUENCIES": "Map",<br/>
       "CLOCK_NOTIFICATION":"String",<br/>
       "moduleName": "String",<br/>
       "moduleLibrary": "String"};
     * </PRE>
     *
     * Note
     * <P>FRAME_FREQUENCIES consists of supported Frame Frequency Options for all clock sources. </P>
     * <P>CLOCK_NOTIFICATION to set clock source string to get info on clock related pins</P>
     *
     */
    public static final String TOPIC_LCD_HW_FRAME_FREQUENCY = "TOPIC_LCD_HW_FRAME_FREQUENCY";

    /**
     * Interface Map variable - Defines LCD frame frequencies details.
     */
    public static final String FRAME_FREQUENCIES = "FRAME_FREQUENCIES";

    /**
     * Interface String variable - clocknotification details.
     */
    public static final String CLOCK_NOTIFICATION = "CLOCK_NOTIFICATION";

    /**
     * This method returns the required Frame Frequency details.
     *
     * @param version LCD Module Frequency feature interface version.
     * @return Map of information required as Key-Value.
     */
    @Override
    public Map<String, String> getFeatureRules(String version) {
        // A new map is built per call. It stays empty unless the version is exactly "v1".
        Map<String, String> ruleMap = new HashMap<>();
        if (null != version && !version.isEmpty() && version.equals("v1")) {
            ruleMap.put("version", "v1");
            // FRAME_FREQUENCIES is a single Map covering every clock source, not a List for one
            // source.
            ruleMap.put(LcdFrameFrequencySet.FRAME_FREQUENCIES, "Map");
            // CLOCK_NOTIFICATION is one String, the clock source whose pins are of interest.
            ruleMap.put(LcdFrameFrequencySet.CLOCK_NOTIFICATION, "String");
            // The module name and library are required Strings, as in the other backplane topics.
            ruleMap.put("moduleName", "String");
            ruleMap.put("moduleLibrary", "String");
        }
        return ruleMap;
    }

}
