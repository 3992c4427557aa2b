package com.microchip.mcc.protocolServices.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link HeteroHashMap<K,V>}
 * 
 * Provides a HashMap utility that accepts heterogeneous types of the same
 * super-class with the support of type-safety.
 * <p>
 * Example 1:<br>
 * Say that you wanted to accept float and int in the same HeteroHashMap, of
 * example name {@linkplain HeteroHashMap<String, Number> hhm} you would be
 * able to store an int and a float
 * 
 * {@code hhm.put("integer", 5, Integer.class);}<br>
 * {@code hhm.put("float", 5f, Float.class);}<br>
 * 
 * Note that auto-boxing will make sure that 'put' accepts any object that
 * extends {@link Number}, or any super-class thereof.<br>
 * 
 * To retrieve the values in a type-safe way, you must use the "get(KEY, CLASS)"
 * method, where clazz is the Class to return
 * <p>
 * Class intC = Integer.class;<br>
 * int integer = hhm.get("integer", intc);
 * <p>
 * Class floatC = Float.class;<br>
 * float floatting = hhm.get("float", floatC);<br>
 * <p>
 * Example 2. <br>
 * Consider a set of exceptions, each extending the class of another.<br>
 * {@code HeteroHashMap<String, Throwable> exceptions = new HeteroHashMap<>();}
 * <p>
 * {@code exceptions.put("test1", new Exception("my boring exception."), Exception.class);}<br>
 * If I store a more specific throwable under the same key, {@code
 * exceptions.put("test1", new RuntimeException("My runtime exception.", new
 * Exception("my boring exception.")), RuntimeException.class); }<br>
 * 
 * When calling {@linkplain hhm#get(Object, Class)} the provided class is
 * considered first. Therefore:
 * <p>
 * ((Exception){@code hhm.get("test1", Exception.class)}).getCause() will return
 * null. ((RuntimeException){@code hhm.get("test1", RuntimeException.class)}.getCause() 
 * will return the nested exception.
 * 
 *
 * @param <K> The key type
 * @param <V> The super-class for all values
 */
public class HeteroHashMap<K, V> extends HashMap<K, Map<Class<? extends V>, ? super V>> implements IHeteroMap<K, V> {

    /**
     * HashMap is Serializable. Changing this value stops previously serialized maps from being
     * read.
     */
    private static final long serialVersionUID = -7584818871526408024L;

    /**
     * {@code T get(Object key, Class<T> clazz)}
     * <p>
     * Requests the {@linkplain K} to return value {@linkplain T} of
     * type {@linkplain T}. A {@linkplain ClassCastException } should be
     * anticipated if the observed {@linkplain T} does not match the 
     * Class type.
     * </p>
     * @return The value given the provided {@linkplain Object}
     * @see IHeteroMap.get(Object, Class<T>).
     * @param <T> The specific instance type of v to store.
     * @param key The canonical Object.
     * @param clazz The {@linkplain Class<T>} used to store and 
     * retrieve this value.
     */
    @Override
    public <T extends V> T get(K key, Class<T> clazz) {
        // Two levels: the key selects an inner map from class to value.
        if( containsKey(key)) {
            Map<Class<? extends V>, ? super V> value = get(key);
            // An exact class match wins over any assignable one.
            if( value.containsKey(clazz)) {
                // Asserts run only with -ea. Without them, a mismatched value still fails in
                // clazz.cast with ClassCastException.
                assert(clazz.isInstance(value.get(clazz)));
                return clazz.cast(value.get(clazz));
            }
            // If there is no exact match, return the first stored
            // entry whose class is assignable to the requested class
            for( Map.Entry<Class<? extends V>, ? super V> entry : value.entrySet()) {
                Class<? extends V> cKey = entry.getKey();
                if(!clazz.isAssignableFrom(cKey)) continue;
                return clazz.cast(entry.getValue());
            }
        }
        // Returns null for an absent key, for no assignable class, and also for a stored null
        // value.
        return null;
    }
    
    /**
     * {@code <T extends V> void put(K key, T v, Class<T> clazz)}
     * <p>
     * Stores the value {@linkplain T v} as exactly type 
     * {@linkplain T} within the provided key {@linkplain K}.
     * </p>
     * @see IHeteroMap.put(K, Class<K>, T).
     * @param <T> The specific instance type of v to store.
     * @param key The canonical Object.
     * @param v The value to store
     * @param clazz The {@linkplain Class<T>} used to store and 
     * retrieve this value.
     */
    @Override
    public <T extends V> void put(K key, T v, Class<T> clazz) {
        if(!this.containsKey(key)) {
            // The inner map is created on the first put for a key.
            put(key, new HashMap<>());
        }
        Map<Class<? extends V>, ? super V> value = get(key);
        // The same key and class overwrites. A different class is stored alongside, so Exception
        // and RuntimeException under "test1" both remain.
        value.put(clazz, v);
    }
}
