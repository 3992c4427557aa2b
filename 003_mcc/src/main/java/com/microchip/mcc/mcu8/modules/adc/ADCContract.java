/*
 * Supplies the key set for each ADC interface topic, with every value set to the placeholder
 * "nop". ADCPublisher then overwrites these values with real data.
 */
package com.microchip.mcc.mcu8.modules.adc;

import java.util.HashMap;
import java.util.Map;

public class ADCContract {

    public static final String NOP = "nop";
    public static final String ADCSIMPLE_INTERFACE_TOPIC = "ADCSIMPLE/interface";
    public static final String ADC_INTERFACE_EXTENDED_TOPIC = "ADCSIMPLE/interface/extended";
    /**
     * One map is reused by every call. ADCPublisher keeps a separate ADCContract for each topic so
     * that its two interface maps never share an instance.
     */
    private final Map<String, String> publishMap = new HashMap<>();

    public Map<String, String> getPublishMap(String interfaceTopic) {
        // Clearing first means an unrecognised topic returns an empty map. Any map an earlier call
        // returned from this contract is emptied too.
        publishMap.clear();
        if (ADCSIMPLE_INTERFACE_TOPIC.equals(interfaceTopic)) {
            publishMap.put("adcheader", NOP);
            publishMap.put("getConversion", NOP);
            publishMap.put("adcName", NOP);

        } else if (ADC_INTERFACE_EXTENDED_TOPIC.equals(interfaceTopic)) {
            publishMap.put("positiveRef", NOP);
            publishMap.put("negativeRef", NOP);
            publishMap.put("adcResolution", NOP);

        }
        return publishMap;
    }
}
