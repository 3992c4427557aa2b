package com.microchip.mcc.protocolServices.utils;

import java.util.Map;
import java.util.Optional;

/**
 * A writer is also a reader, so it can be passed wherever only reading is needed.
 */
public interface IMapWriter extends IMapReader {

    @Override
    Map<Object, Object> getMap();

    /**
     * Serializes the MapData into a JSON format.
     *
     * @return A JSON string representing the MapData object.
     */
    @Override
    String serialize();

    boolean checkIntegrity();

    long getIntegrityKey();

    /**
     * Narrows the nested result to IMapWriter, so a nested map can also be written.
     */
    Optional<IMapWriter> getAsMapData(Object key, boolean create);

    /**
     * When the value's static type is IMapReader, Java picks the more specific overload below
     * instead of this one.
     */
    IMapReader put(Object key, Object value);

    /**
     * Puts a MapData object into the map with the specified key.
     *
     * @param key The key with which the specified value is to be associated.
     * @param value The MapData object to be associated with the key.
     * @return The MapData object associated with the key, or null if the key
     * was not present.
     */
    IMapReader put(Object key, IMapReader value);

    /**
     * Removes the value associated with the specified key.
     *
     * @param key The key whose associated value is to be removed.
     */
    void remove(Object key);

}
