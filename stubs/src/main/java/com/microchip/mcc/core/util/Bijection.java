// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A one-to-one map that is looked up from either side; entries keep their insertion order. */
public class Bijection<K, V> {

    private final Map<K, V> forward = new LinkedHashMap<>();
    private final Map<V, K> backward = new LinkedHashMap<>();

    public void put(K key, V value) {
        removeKey(key);
        removeValue(value);
        forward.put(key, value);
        backward.put(value, key);
    }

    public V getValue(K key) {
        return forward.get(key);
    }

    public K getKey(V value) {
        return backward.get(value);
    }

    public boolean containsKey(K key) {
        return forward.containsKey(key);
    }

    public boolean containsValue(V value) {
        return backward.containsKey(value);
    }

    public void removeKey(K key) {
        V value = forward.remove(key);
        if (value != null) {
            backward.remove(value);
        }
    }

    public void removeValue(V value) {
        K key = backward.remove(value);
        if (key != null) {
            forward.remove(key);
        }
    }

    public Set<K> keySet() {
        return forward.keySet();
    }

    public Collection<V> values() {
        return forward.values();
    }

    public void clear() {
        forward.clear();
        backward.clear();
    }
}
