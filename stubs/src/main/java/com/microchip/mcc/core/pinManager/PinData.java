// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The keys that place functions on pins: for each key, its functions and, for each function, the
 * value of the key that puts it on a pin (a pin name, a PPS code, an APFCON option...).
 */
public class PinData {

    private final Map<ITokenKey, Map<Function, Map<String, Pin>>> data = new LinkedHashMap<>();

    /** The key that places the function on the pin, or null. */
    public ITokenKey getKey(Function function, Pin pin) {
        for (Map.Entry<ITokenKey, Map<Function, Map<String, Pin>>> e : data.entrySet()) {
            Map<String, Pin> values = e.getValue().get(function);
            if (values != null && valueFor(values, pin) != null) {
                return e.getKey();
            }
        }
        return null;
    }

    public Set<ITokenKey> getKeys() {
        return data.keySet();
    }

    Map<ITokenKey, Map<Function, Map<String, Pin>>> entries() {
        return data;
    }

    void put(ITokenKey key, Function function, Map<String, Pin> values) {
        if (key != null) {
            data.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(function, values);
        }
    }

    void clear() {
        data.clear();
    }

    /** The value that puts a pin in this value map, or null. */
    static String valueFor(Map<String, Pin> values, Pin pin) {
        for (Map.Entry<String, Pin> e : values.entrySet()) {
            if (pin.equals(e.getValue())) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The pin the value puts the function on; numbers match in any base ("0x17" is "23"). */
    static Pin pinFor(Map<String, Pin> values, String value) {
        if (value == null) {
            return null;
        }
        for (Map.Entry<String, Pin> e : values.entrySet()) {
            if (e.getValue() != null && Objects.equals(norm(e.getKey()), norm(value))) {
                return e.getValue();
            }
        }
        return null;
    }

    /** A number as decimal text ("0x10" gives "16"); any other text as it is. */
    static String norm(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim().toLowerCase();
        try {
            if (v.startsWith("0x")) {
                return new BigInteger(v.substring(2), 16).toString();
            }
            if (v.startsWith("0b")) {
                return new BigInteger(v.substring(2), 2).toString();
            }
            return new BigInteger(v).toString();
        } catch (NumberFormatException e) {
            return value.trim();
        }
    }
}
