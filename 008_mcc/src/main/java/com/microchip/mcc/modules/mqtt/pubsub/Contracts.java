/*
 * Provides contract constants and one reusable publish map; each getPublishMap call empties and
 * returns that same instance.
 */
package com.microchip.mcc.modules.mqtt.pubsub;

import java.util.HashMap;
import java.util.Map;

public class Contracts {

    public static final String INITIALIZE = "initialize";
    public static final String NOP = "nop";
    private final Map<String, String> publishMap = new HashMap<>();

    public Map<String, String> getPublishMap(String interfaceTopic) {
        publishMap.clear();

        return publishMap;
    }
}
