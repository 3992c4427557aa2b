/*
 * Supplies the key set for the "I2CSLAVE/interface" topic, with each key preset to "nop" as a
 * placeholder for a publisher to overwrite. The same map object is cleared and refilled on every
 * call, so a caller holding an earlier result sees it change. Any other topic yields an empty map.
 */
package com.microchip.mcc.mcu8.modules.mssp.publisher;

import java.util.HashMap;
import java.util.Map;

public class I2CSlaveContract {

    public static final String INITIALIZE = "initialize";
    public static final String NOP = "nop";

    private final Map<String,String> publishMap = new HashMap<>();

    public Map<String,String> getPublishMap(String interfaceTopic)
    {
        publishMap.clear();
        if ("I2CSLAVE/interface".equals(interfaceTopic)) {
            publishMap.put("initialize", NOP);
            publishMap.put("slaveheader", NOP);
            publishMap.put("open", NOP);
            publishMap.put("close", NOP);
            publishMap.put("read", NOP);
            publishMap.put("write", NOP);
            publishMap.put("enable", NOP);
            publishMap.put("sendAck", NOP);
            publishMap.put("sendNack", NOP);
            publishMap.put("setIsrHandler", NOP);
            publishMap.put("setAddrIntHandler", NOP);
            publishMap.put("setReadIntHandler", NOP);
            publishMap.put("setWriteIntHandler", NOP);
            publishMap.put("setBusCollisionISR", NOP);
            publishMap.put("setWCOLIntHandler", NOP);
        }
        return publishMap;
    }

}
