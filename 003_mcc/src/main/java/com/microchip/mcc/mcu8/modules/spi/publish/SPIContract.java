/*
 * Builds the table of SPI API function names to publish: for the "SPI/Functions" topic every
 * function key maps to the placeholder "nop", and any other topic gets an empty map. SPIPublisher
 * then replaces the placeholders with real names.
 */
package com.microchip.mcc.mcu8.modules.spi.publish;

import java.util.HashMap;
import java.util.Map;

/**
 * The API function names published for the template.
 */
public class SPIContract {

    public static final String INITIALIZE = "initialize";
    public static final String NOP = "nop";
    // contract for any apis
    private final Map<String, String> publishMap = new HashMap<>();

    /**
     * The same map instance is cleared and refilled on every call, so a map kept from an earlier
     * call changes with it.
     */
    public Map<String, String> getPublishMap(String interfaceTopic) {
        publishMap.clear();

        if ("SPI/Functions".equals(interfaceTopic)) {
            publishMap.put(INITIALIZE, NOP);
            publishMap.put("spiHeader", NOP);
            publishMap.put("spiHeaderDirectory", NOP);
            publishMap.put("spiTypesHeader", NOP);
            publishMap.put("exchangeByte", NOP);
            publishMap.put("exchangeBlock", NOP);
            publishMap.put("writeBlock", NOP);
            publishMap.put("readBlock", NOP);
            publishMap.put("spiClose", NOP);
            publishMap.put("spiOpen", NOP);
            publishMap.put("writeByte", NOP);
            publishMap.put("readByte", NOP);
            
	    publishMap.put("setSpiISR", NOP);
            publishMap.put("spiISR", NOP);
            
        }

        return publishMap;
    }
}
