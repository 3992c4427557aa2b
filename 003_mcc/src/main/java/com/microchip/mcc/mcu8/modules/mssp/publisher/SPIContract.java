/*
 * Supplies the key set for the "SPI/Functions" topic, with every key preset to "nop" for a
 * publisher to overwrite before publishing. One map instance is cleared and refilled on each call,
 * so results are not independent copies. Any topic other than "SPI/Functions" produces an empty
 * map.
 */
package com.microchip.mcc.mcu8.modules.mssp.publisher;

import java.util.HashMap;
import java.util.Map;

public class SPIContract {

    public static final String INITIALIZE = "initialize";
    public static final String NOP = "nop";

    private final Map<String,String> publishMap = new HashMap<>();

    public Map<String,String> getPublishMap(String interfaceTopic)
    {
        publishMap.clear();
        if ("SPI/Functions".equals(interfaceTopic)) {
            publishMap.put("initialize", NOP);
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
