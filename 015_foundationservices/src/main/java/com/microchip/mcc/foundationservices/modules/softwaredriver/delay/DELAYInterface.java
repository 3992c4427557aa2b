package com.microchip.mcc.foundationservices.modules.softwaredriver.delay;

import java.util.HashMap;
import java.util.Map;

public class DELAYInterface
{
    /**
     * Topic under which the delay interface is published
     */
    public static final String DELAY_INTERFACE_TOPIC = "DELAY/interface";

    /**
     * @return the interface of the delay driver
     */
    public static Map<String, String> getInterface()
    {
        Map<String, String> delayInterface = new HashMap<>();

        delayInterface.put("delayHeader", "delay.h");
        delayInterface.put("headerDirectory", "");
        delayInterface.put("delayMs", "DELAY_milliseconds");
        delayInterface.put("delayUs", "DELAY_microseconds");

        return delayInterface;
    }
}
