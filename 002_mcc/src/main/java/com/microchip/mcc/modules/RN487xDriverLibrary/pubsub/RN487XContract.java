/*
 * Supplies the RN487X contract's function map, which is built anew and empty on every call.
 */
package com.microchip.mcc.modules.RN487xDriverLibrary.pubsub;

import java.util.HashMap;
import java.util.Map;

public class RN487XContract {

    // Returns an empty function map.
    public static Map<String, String> getRN487XFunctionMap() {
        // Each caller gets its own map, so adding entries never affects another caller.
        return new HashMap<String, String>();
    }
}
