/*
 * Keeps a many-to-many link between keys and values in two hash maps of sets, one per direction.
 * put and remove update both maps so that a key lists a value exactly when that value lists the
 * key. Lookups return null for an absent entry and otherwise a read-only view of the stored set.
 */
package com.microchip.mcc.protocolServices.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A bi-directional hash implementation. Supports map and reverse map
 */
public class  HashBiMap<K, V> {
    Map<K, Set<V>> forward = new HashMap<>();
    Map<V, Set<K>> reverse = new HashMap<>();

    /**
     * Creates each side's set on first use. Adding a pair that already exists changes nothing,
     * since both sides are sets.
     */
    public void put(K key, V value) {
        if (!forward.containsKey(key)) {
            forward.put(key, new HashSet<V>());
        }
        forward.get(key).add(value);

        if (!reverse.containsKey(value)) {
            reverse.put(value, new HashSet<K>());
        }
        reverse.get(value).add(key);
    }

    public void putAll(K key, Set<V> value) {
        for (V v : value) {
            put(key, v);
        }
    }

    /**
     * Detaches the key from each value it maps to, dropping a value's reverse entry once its key
     * set empties so containsValue turns false. An absent key leaves both maps unchanged.
     */
    public void remove(K key) {
        Set<V> values = forward.get(key);
        if (null != values) {
            for (V v : values) {
                Set<K> keys = reverse.get(v);
                assert (null != keys);
                assert(keys.contains(key));
                keys.remove(key);
                if (keys.isEmpty())
                    reverse.remove(v);
            }
        }
        forward.remove(key);
    }

    public void clear() {
        forward.clear();
        reverse.clear();
    }

    public Set<V> getValues(K key) {
        if (!forward.containsKey(key))
            return null;
        return Collections.unmodifiableSet(forward.get(key));
    }

    public Set<K> getKeys(V value) {
        if (!reverse.containsKey(value))
            return null;
        return Collections.unmodifiableSet(reverse.get(value));
    }

    public boolean containsKey(K key) {
        return forward.containsKey(key);
    }

    public boolean containsValue(V value) {
        return reverse.containsKey(value);
    }
}
