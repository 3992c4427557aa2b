package com.microchip.mcc.modules.RN487xDriverLibrary.pubsub;

import java.util.HashMap;
import java.util.Map;

/** The <code>Contracts</code> class contains the module contract function
 *  The Task:
 *  <ul>
 *  <li> Find the matching Function from a contract
 *  </ul>
 */
public class Contracts {

    public static final String INITIALIZE = "initialize";
    public static final String NOP = "nop";
    private final Map<String, String> publishMap = new HashMap<String, String>();

    /**
     * Gets the publish map for an interface topic; this module publishes nothing, so it is always empty.
     *
     * @param interfaceTopic the interface topic
     * @return the publish map
     */
    public Map<String, String> getPublishMap(String interfaceTopic) {
        // The same map instance is cleared and returned on every call, so callers must not keep it
        // across calls.
        publishMap.clear();
        return publishMap;
    }
}
