package com.microchip.mcc.protocolServices.utils;

import com.google.gson.Gson;

/**
 * Serialization to JSON services.
 * 
 */
public class JsonSerialization {
    /**
     * {@code <Type> String serialize(Type data)}
     * 
     * Serialize the provided object using the {@linkplain Gson}
     * interface into the JSON representation. 
     * 
     * @param <Type> The class of the object given. Must be an instanceof 
     * a {@linkplain java.io.Serializable} class.
     * 
     * @param data Object instance to serialize.
     * @return The data in JSON form
     */
    public static <Type> String serialize(Type data) {
        // A new Gson per call: no configuration or state carries over between calls.
        Gson gson = new Gson();
        // Gson reads fields by reflection and skips transient and static ones by default.
        // Serializable plays no part here, and a null data gives "null".
        return gson.toJson(data);
    }
    
    /**
     * {@code <Type> Type deserialize(String json, Class<Type> clazz)}
     * 
     * Deserialize the provided JSON string using the {@linkplain Gson}
     * interface. The target class should be declared to implement the
     * Serializable interface on a 
     * class-to-class basis, when the object or any of its members implement this interface.
     * <p>
     * Example class declaration:
     * <code>
     * public class MyClass implements Serializable
     * </code>
     * 
     * @param <Type> The class of the object given. Must be an instanceof {@linkplain java.io.Serializable}.
     * @param json String by which to deserialize
     * @param clazz The class the data should be derived to.
     * 
     * @throws RuntimeException if anything has failed along the way
     * 
     * @return The reconstructed object given the data.
     */
    public static <Type> Type deserialize(String json, Class<Type> clazz) {
        Gson gson = new Gson();
        // Malformed JSON throws Gson's unchecked JsonSyntaxException, which is not wrapped here.
        return gson.fromJson(json, clazz);
    }
}
