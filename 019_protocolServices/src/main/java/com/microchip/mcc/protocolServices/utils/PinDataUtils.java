/*
 * Converts pin states between a Function to (Pin to SelectionState) map and a MapData. In the
 * MapData, each Function key holds a nested map of pins to states. Packing and unpacking are meant
 * to be used as a pair.
 */
package com.microchip.mcc.protocolServices.utils;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.SelectionState;

import java.util.HashMap;
import java.util.Map;

public class PinDataUtils {

    public static Map<Function, Map<Pin, SelectionState>> unpackPinStates(IMapReader ps) {
        Map<Function, Map<Pin, SelectionState>> pinStates = new HashMap<>();

        for (Map.Entry<Object, Object> entry : ps.getMap().entrySet()) {
            Object key = entry.getKey();
            // Skips entries whose key is not a Function, such as the "integritykey" string entry.
            if (!(key instanceof Function)) {
                continue;
            }
            Function fun = (Function) key;
            Object obj = entry.getValue();

            // Each value is converted by the core CastUtils.convertMap into a Pin to
            // SelectionState map.
            HashMap<Pin, SelectionState> map = com.microchip.mcc.core.util.CastUtils.convertMap(obj, Pin.class, SelectionState.class);
            pinStates.put(fun, map);
        }
        return pinStates;
    }

    public static IMapReader packPinStates(Map<Function, Map<Pin, SelectionState>> pinStates) {
        // Null or empty input gives null, not an empty MapData, so callers must check for null.
        if (null == pinStates || pinStates.isEmpty()) {
            return null;
        }
        IMapWriter ps = new MapData();
        for (Map.Entry<Function, Map<Pin, SelectionState>> entry : pinStates.entrySet()) {
            Function fun = entry.getKey();
            Map<Pin, SelectionState> map = entry.getValue();

            // With notnull true, a nested map is created and stored under fun before the callback
            // runs. The pins written through psfun therefore land inside ps.
            ps.getAsMapData(fun, true).ifPresent(psfun -> {
                for (Map.Entry<Pin, SelectionState> entry1 : map.entrySet()) {
                    Pin pin = entry1.getKey();
                    SelectionState state = entry1.getValue();
                    psfun.put(pin, state);
                }
            });
        }
        return ps;
    }
}
