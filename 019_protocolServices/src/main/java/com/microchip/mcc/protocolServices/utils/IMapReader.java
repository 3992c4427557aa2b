package com.microchip.mcc.protocolServices.utils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Extending Serializable lets implementations pass DefaultSerialization's instanceof check.
 */
public interface IMapReader extends Serializable {
    Map<Object, Object> getMap();

    /**
     * Serializes the MapData into a JSON format.
     *
     * @return A JSON string representing the MapData object.
     */
    String serialize();

    /**
     * Retrieves the value associated with the specified key.
     *
     * @param key The key whose associated value is to be returned.
     * @return An Optional containing the value if present, or an empty
     * Optional.
     */
    Optional<Object> get(Object key);

    /**
     * Retrieves the value associated with the specified key and casts it to the
     * specified type.
     *
     * @param <T> The type to cast the value to.
     * @param key The key whose associated value is to be returned.
     * @param cls The class of the type to cast to.
     * @return An Optional containing the cast value if present, or an empty
     * Optional.
     */
    <T> Optional<T> get(Object key, Class<T> cls);

    /**
     * Retrieves the value associated with the specified key and casts it to a
     * String.
     *
     * @param key The key whose associated value is to be returned.
     * @return An Optional containing the String value if present, or an empty
     * Optional.
     */
    Optional<String> getAsString(Object key);

    /**
     * The element types are Object, matching what CastUtils.castList, castSet and castMap return.
     */
    Optional<List<Object>> getAsList(Object key);

    Optional<Set<Object>> getAsSet(Object key);

    Optional<Map<Object, Object>> getAsMap(Object key);

    /**
     * Gives a reader for a nested map stored under key.
     */
    Optional<IMapReader> getAsMapData(Object key);

    /**
     * Checks if the map contains the specified key.
     *
     * @param key The key to check.
     * @return true if the key is present, false otherwise.
     */
    boolean contains(Object key);

    /**
     * Generates the hash code for the MapData object.
     *
     * @return The hash code.
     */
    @Override
    int hashCode();

    /**
     * Returns a string representation of the MapData object.
     *
     * @return A string representation.
     */
    @Override
    String toString();
}
