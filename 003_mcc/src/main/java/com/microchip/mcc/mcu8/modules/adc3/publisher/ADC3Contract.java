/*
 * Builds the key set published for an ADC interface topic, with every value set to the "nop"
 * placeholder. getPublishMap clears one map owned by the instance, refills it and returns that
 * same map, so the map from an earlier call is emptied by the next one. A caller that needs the
 * maps for both topics at once must therefore use two instances, and an unknown topic yields an
 * empty map.
 */
package com.microchip.mcc.mcu8.modules.adc3.publisher;

import java.util.HashMap;
import java.util.Map;

public class ADC3Contract {

    public static final String NOP = "nop";
    public static final String ADC_SIMPLE_INTERFACE_TOPIC = "ADCSIMPLE/interface";
    public static final String ADC_INTERFACE_EXTENDED_TOPIC = "ADCSIMPLE/interface/extended";
    private final Map<String, String> publishMap = new HashMap<>();

    public ADC3Contract() {
        // empty constructor
    }

    // The topic this contract belongs to will be passed in as a parameter
    // to this method
    public Map<String, String> getPublishMap(String interfaceTopic) {

        publishMap.clear();
        if (ADC_SIMPLE_INTERFACE_TOPIC.equals(interfaceTopic)) {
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
