package com.microchip.mcc.mcu8.modules.adcc;

import java.util.HashMap;
import java.util.Map;

public class ADCContract {

    //// PUBLISH /////////////////////
    public static final String NOP = "nop";// leave what's already there

    public static final String ADCSIMPLE_INTERFACE_TOPIC = "ADCSIMPLE/interface";

    public static final String ADC_INTERFACE_EXTENDED_TOPIC = "ADCSIMPLE/interface/extended";

    /**
     * One map per instance, cleared and refilled on every call, so a returned map is overwritten
     * by the next call on the same contract.
     */
    private final Map<String, String> publishMap = new HashMap<>();

    /**
     * An unknown topic yields an empty map; the NOP values are placeholders that the publisher
     * replaces.
     */
    public Map<String, String> getPublishMap(String interfaceTopic) {
        publishMap.clear();
        if (ADCSIMPLE_INTERFACE_TOPIC.equals(interfaceTopic)) {
            publishMap.put("adcheader", NOP);//Provides information for header where ADC API function prototypes are declared
            publishMap.put("getConversion", NOP);//Provides information for the ADC "getConversion" API
            publishMap.put("adcName", NOP);//Provides the name of the ADC module
        } else if (ADC_INTERFACE_EXTENDED_TOPIC.equals(interfaceTopic)) {
            publishMap.put("positiveRef", NOP);//Provides information as a string for the ADREF register of the positive ADC reference
            publishMap.put("negativeRef", NOP);//Provides information as a string for the ADREF register of the negative ADC reference
            publishMap.put("adcResolution", NOP);//Provides information as a string for the ADC resolution of the ADC module
        }
        return publishMap;
    }
}
