/*
 * Stores values in a two-level map, first by property name and then by Class, so one property can
 * hold one value per type. getItem falls back to any stored subtype of the requested class.
 */
package com.microchip.mcc.protocolServices.utils;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    public static <T> void putItem(Map<String, Map<Class<?>, Object>> map, Class<T> clazz, String property, T data) {
        if (!map.containsKey(property)) {
            map.put(property, new HashMap<>());
        }
        map.get(property).put(clazz, clazz.cast(data));
    }

    /**
     * Tries the exact class first, then the first stored class assignable to the requested one.
     * For example, an Integer stored under Integer.class is found when asking for Number.class. If
     * several stored classes match, HashMap iteration order decides which one is returned.
     */
    public static <T> T getItem(Map<String, Map<Class<?>, Object>> map, Class<T> clazz, String property) {
        if (map.containsKey(property)) {
            Map<Class<?>, Object> value = map.get(property);
            if (value.containsKey(clazz)) {
                return clazz.cast(value.get(clazz));
            } else {
                for (Map.Entry<Class<?>, Object> entry : value.entrySet()) {
                    Class<?> cKey = entry.getKey();
                    if (clazz.isAssignableFrom(cKey)) {
                        return clazz.cast(entry.getValue());
                    }
                }
            }
        }
        return null;
    }

    
    /**
     * A property with one entry, Integer 5 under "a", renders as "[a=5(Integer)]".
     */
    public static String toString(Map<String, Map<Class<?>, Object>> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Map<Class<?>, Object>> entry : map.entrySet()) {
            String property = entry.getKey();
            Map<Class<?>, Object> classmap = entry.getValue();
            sb.append("[").append(property);
            for (Map.Entry<Class<?>, Object> entry1 : classmap.entrySet()) {
                Class<? extends Object> type = entry1.getKey();
                Object value = type.cast(entry1.getValue());
                String castString = null != value ? value.toString() : "null";                
                sb.append("=").append(castString).append("(").append(type.getSimpleName()).append(")]");
            }
        }
        return sb.toString();
    }
}
