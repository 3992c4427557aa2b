package com.microchip.mcc.protocolServices.utils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers that either convert an object by a serialization round trip or narrow an Object
 * to a raw collection type.
 */
public abstract class CastUtils {
    
    /**
     * {@code <Type extends Serializable> Type castWithDefaultSerialization(Serializable data, Class<Type> clazz)}
     * <p>
     * Casts a {@linkplain Serializable} object into another {@linkplain Serializable} object,
     * by serializing the first, and deserializing to the second.
     * <p>
     * 
     * @param <Type> Any {@linkplain Serializable} class.
     * @param data The {@linkplain Serializable} data as source
     * @param clazz The {@linkplain Class} of the Target type
     * 
     * @return A {@code <Type>} object.
     */
    public static <Type extends java.io.Serializable> 
    Type castWithDefaultSerialization(java.io.Serializable data, Class<Type> clazz) {
        // A null source or a null target class gives null instead of an exception.
        if( null == data ) return null;
        if( null == clazz ) return null;        
        // The round trip builds a new object graph, so the result shares no references with data.
        byte[]bytes = DefaultSerialization.serialize(data);
        // If the bytes do not read back as clazz, the RuntimeException comes from
        // DefaultSerialization.deserialize.
        return DefaultSerialization.deserialize(bytes, clazz);
    }
    
    /**
     * {@code <Type extends Serializable> T castWithJSonSerialization(Serializable data, Class<Type> clazz)}
     * <p>
     * Casts a {@linkplain Serializable} object into another {@linkplain Serializable} object,
     * by serializing the first, and deserializing to the second,
     * using the JSON representation.
     * <p>
     * 
     * @param <Type> Any {@linkplain Serializable} class.
     * @param data The {@linkplain Serializable} data as source
     * @param clazz The {@linkplain Class} of the Target type
     * 
     * @return A {@code <Type>} object.
     */
    public static <Type extends java.io.Serializable> 
    Type castWithJSonSerialization(java.io.Serializable data, Class<Type> clazz) {
        if( null == data ) return null;
        if( null == clazz ) return null;
        // The JSON route matches fields by name, so data and the result may be unrelated classes
        // with fields of the same names.
        String json = JsonSerialization.serialize(data);
        return JsonSerialization.deserialize(json, clazz);
    }

    /**
     * {@code List<Object> castList(Object o, boolean strict)}
     * <p>
     * Casts the {@code Object} as a {@linkplain List<Object>}.
     * <p>
     * 
     * @param o The {@code Object} to cast
     * @param strict Use {@code true} to throw ClassCastException in case of failure. {@code false} to return null.
     * 
     * @return The {@code List<Object>} object, or null if the object is not a List.
     * @throws ClassCastException if strict is true and the object is not a List.
     */
    public static List<Object> castList(Object o, boolean strict)
        throws ClassCastException { 
        // instanceof is false for null, so a null o returns null when lenient and throws when
        // strict.
        if(!(o instanceof List)) {
            if( strict ) {
                throw new ClassCastException("Invalid object type! List expected, observed=" + (null == o ? null : o.getClass()));
            }
            return null;
        }
        // Element types are not checked. A List<String> comes back as a List<Object>, and adding
        // other types through it changes the caller's list.
        List<Object> r = (List<Object>) o;     
        return r;
    }

    /**
     * {@code Set<Object> castSet(Object o, boolean strict)}
     * <p>
     * Casts the {@code Object} as a {@linkplain Set<Object>}.
     * <p>
     * 
     * @param o The {@code Object} to cast
     * @param strict Use {@code true} to throw ClassCastException in case of failure. {@code false} to return null.
     * 
     * @return The {@code Set<Object>} object, or null if the object is not a Set.
     * @throws ClassCastException if strict is true and the object is not a Set.
     */
    public static Set<Object> castSet(Object o, boolean strict)
        throws ClassCastException { 
        if(!(o instanceof Set)) {
            if( strict ) {
                // The message holds the object's own string form, so a null o reads
                // "observed=null".
                throw new ClassCastException("Invalid object type! Set expected, observed=" + o);
            }
            return null;
        }
        @SuppressWarnings("unchecked")
        Set<Object> r = (Set<Object>) o;    
        return r;
    }    
    
    /**
     * {@code Map<Object, Object> castMap(Object o, boolean strict)}
     * <p>
     * Casts the {@code Object} as a {@linkplain Map<Object, Object>}.
     * <p>
     * 
     * @param o The {@code Object} to cast
     * @param strict Use {@code true} to throw ClassCastException in case of failure. {@code false} to return null.
     * 
     * @return The {@code Map<Object, Object>} object, or null if the object is not a Map.
     * @throws ClassCastException if strict is true and the object is not a Map.
     */
    public static Map<Object, Object> castMap(Object o, boolean strict)
        throws ClassCastException { 
        if(!(o instanceof Map)) {
            if( strict ) {
                throw new ClassCastException("Invalid object type! Map expected, observed=" + o);
            }
            return null;
        }
        @SuppressWarnings("unchecked")
        Map<Object, Object> r = (Map<Object, Object>) o;      
        return r;
    }        
}
