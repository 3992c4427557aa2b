package com.microchip.mcc.protocolServices.utils;

import java.util.Map;

/**
 * IHeteroMap<T, K>
 * A {@linkplain Map} implementation that assists in the use of 
 * heterogeneous derivatives of the same class/interface while 
 * making use of generic types and type-specificity. 
 * <p>
 * This means that, ignoring any implementation specific elements
 * of the chosen Map implementation that the object will have this
 * attribute: any object value class type is unique to the key cannot
 * be represented by any other class type.
 * </p>
 * The {@linkplain put} methods is type-safe, but will not substitute classes, 
 * meaning that a put of exact {@code <T>} value will be requested with
 * the exact {@code<Class<T>} class declaration.
 * </p>
 * <p>
 * The {@linkplain get} method is type-safe. It first looks for the 
 * exact {@code <Class<? extends V>} provided by the call, and otherwise
 * for a stored value whose class is assignable to it.
 * </p>
 *
 * @param <K> Key or reference value
 * @param <V> The HIGHEST super-class of this map.
 * 
 * @see HeteroHashMap
 */
public interface IHeteroMap<K, V> extends Map<K, Map<Class<? extends V>, ? super V>> {
    /**
     * {@code <T extends V> T get(Object key, Class<T> clazz)}
     * <br>Requests the {@code K} to return value {@code T} of type 
     * {@code <T>}.
     * 
     * @param <T> The specific instance type of v to store
     * @param key
     * @param clazz The {@code <Class<T>} used to store 
     * @see HeteroHashMap.get(Object, Class<T>)
     */
    public <T extends V> T get(K key, Class<T> clazz);
    
    /**
     * {@code <T extends V> void put(K key, T v, Class<T> clazz)}
     * <br>Stores the value {@code T v} as exactly type {@code <T>} 
     * within the provided key {@code K}.
     * 
     * @param <T> The specific instance type of v to store
     * @param key The canonical Object
     * @param v The value to store
     * @param clazz The {@code <Class<T>} used to store 
     * @see HeteroHashMap.put(K, T, Class<T>)
     */
    public <T extends V> void put(K key, T v, Class<T> clazz);
}
