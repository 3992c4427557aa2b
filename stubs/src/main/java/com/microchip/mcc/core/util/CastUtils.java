// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checked casts of untyped data (published data, JSON values): an object of the wrong type gives
 * null, and so does a collection holding an element (or a map a key or value) of the wrong type.
 * Null elements are kept.
 */
public class CastUtils {

    private CastUtils() {
    }

    public static <T> T convertObject(Object object, Class<T> clazz) {
        return clazz.isInstance(object) ? clazz.cast(object) : null;
    }

    public static <K, V> HashMap<K, V> convertMap(Object object, Class<K> keyClazz, Class<V> valueClazz) {
        if (!(object instanceof Map)) {
            return null;
        }
        HashMap<K, V> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
            if (!fits(entry.getKey(), keyClazz) || !fits(entry.getValue(), valueClazz)) {
                return null;
            }
            map.put(keyClazz.cast(entry.getKey()), valueClazz.cast(entry.getValue()));
        }
        return map;
    }

    public static <T> List<T> convertList(Object object, Class<T> clazz) {
        return object instanceof Collection ? convertInto(new ArrayList<>(), (Collection<?>) object, clazz) : null;
    }

    public static <T> Set<T> convertSet(Object object, Class<T> clazz) {
        return object instanceof Collection ? convertInto(new HashSet<>(), (Collection<?>) object, clazz) : null;
    }

    private static <T, C extends Collection<T>> C convertInto(C target, Collection<?> source, Class<T> clazz) {
        for (Object element : source) {
            if (!fits(element, clazz)) {
                return null;
            }
            target.add(clazz.cast(element));
        }
        return target;
    }

    private static boolean fits(Object object, Class<?> clazz) {
        return object == null || clazz.isInstance(object);
    }
}
