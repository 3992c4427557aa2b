/*
 * Wraps a mutable Object-to-Object map with typed, Optional-returning reads and chainable writes,
 * and converts it to and from JSON text. Every map holds an "integritykey" entry stored as a
 * decimal string, and checkIntegrity compares it with the key the object was built with. Building
 * from a Map or a MapData shares that map rather than copying it, so writes through either side
 * are seen by both. Building from a String deserializes a new map instead.
 */
package com.microchip.mcc.protocolServices.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Hides the implementation of the map behind the IMapReader/IMapWriter interfaces.
 */
public class MapData implements IMapWriter, IMapReader {

    /**
     * Also the default integrity key for the no-argument and one-argument constructors and for
     * nested maps created by getAsMapData(key, true).
     */
    private static final long serialVersionUID = -7043662278814182825L;

    /**
     * Returned as is by getMap(), so callers and nested MapData wrappers all write into this same
     * object.
     */
    final Map<Object, Object> map;

    /**
     * The integrity key this object was built with; checkIntegrity compares the stored key with it.
     */
    private final long integritykey;

    public MapData() {
        this.map = new HashMap<>();
        this.map.put("integritykey", Long.toString(MapData.serialVersionUID));
        this.integritykey = MapData.serialVersionUID;
    }

    public MapData(long integritykey) {
        this.map = new HashMap<>();
        this.map.put("integritykey", Long.toString(integritykey));
        this.integritykey = integritykey;
    }

    public MapData(long integritykey, Object obj) {
        if (null != obj) {
            if (obj instanceof String) {
                String serialized = (String) obj;
                // The assert runs only when assertions are enabled.
                Map<Object, Object> tmp = (Map<Object, Object>) JsonSerialization.deserialize(serialized, Map.class);
                assert null != tmp : "MapReader: Map could not be deserialized for=" + serialized;
                this.map = tmp;
            } else if (obj instanceof Map) {
                // findMap returns the caller's map object itself, not a copy, so this wrapper
                // edits that map in place.
                Map<Object, Object> tmp = this.findMap(obj);
                assert null != tmp : "MapReader: Expected a map but found=" + obj.getClass();
                this.map = tmp;
            } else if (obj instanceof IMapReader) {
                IMapReader mr = (IMapReader) obj;
                this.map = mr.getMap();
            } else {
                throw new RuntimeException("Invalid object type=" + obj.getClass());
            }
        } else {
            this.map = new HashMap<>();
        }

        // An integrity key already present in the source is kept; the argument fills a missing
        // one and is the key that checkIntegrity expects.
        if (!this.map.containsKey("integritykey")) {
            this.map.put("integritykey", Long.toString(integritykey));
        }
        this.integritykey = integritykey;
    }

    public MapData(Object obj) {
        if (null != obj) {
            if (obj instanceof String) {
                String serialized = (String) obj;
                Map<Object, Object> tmp = (Map<Object, Object>) JsonSerialization.deserialize(serialized, Map.class);
                assert null != tmp : "MapReader: Map could not be deserialized for=" + serialized;
                this.map = tmp;
            } else if (obj instanceof Map) {
                Map<Object, Object> tmp = this.findMap(obj);
                assert null != tmp : "MapReader: Expected a map but found=" + obj.getClass();
                this.map = tmp;
            } else if (obj instanceof IMapReader) {
                IMapReader mr = (IMapReader) obj;
                this.map = mr.getMap();
            } else {
                throw new RuntimeException("Invalid object type=" + obj.getClass());
            }
        } else {
            this.map = new HashMap<>();
        }

        // An existing key in the source is kept, but checkIntegrity still expects
        // serialVersionUID. For example, wrapping a map whose key is "42" gives checkIntegrity()
        // == false, while getIntegrityKey() returns 42.
        if (!this.map.containsKey("integritykey")) {
            this.map.put("integritykey", Long.toString(MapData.serialVersionUID));
        }
        this.integritykey = MapData.serialVersionUID;
    }

    @Override
    public String serialize() {
        return JsonSerialization.serialize(this.getMap());
    }

    @Override
    public final boolean checkIntegrity() {
        // A missing or non-String stored key reads as -1, so it fails unless the expected key is
        // -1. Built with new MapData(42L), the stored key "42" parses to 42 and the check is true.
        long lkey = this.findIntegrityKey(this.getMap());
        return lkey == this.integritykey;
    }

    private long findIntegrityKey(Map<Object, Object> tmp) {
        Object ikey = tmp.get("integritykey");
        if (ikey instanceof String) {
            // A string that is not a decimal long makes parseLong throw NumberFormatException.
            return Long.parseLong((String) ikey);
        }
        return -1;
    }

    private Map<Object, Object> findMap(Object obj) {
        assert null != obj : "MapReader: Object map cannot be null";
        if (obj instanceof MapData) {
            MapData mr = (MapData) obj;
            return mr.getMap();
        }
        if (obj instanceof Map) {
            return (Map<Object, Object>) obj;
        }
        return null;
    }

    @Override
    public long getIntegrityKey() {
        return this.findIntegrityKey(this.getMap());
    }

    @Override
    public Map<Object, Object> getMap() {
        return this.map;
    }

    @Override
    public MapData put(Object key, Object value) {
        assert null != key;
        this.getMap().put(key, value);
        return this;
    }

    @Override
    public MapData put(Object key, IMapReader submap) {
        assert null != key;
        if (null != submap) {
            this.getMap().put(key, submap.getMap());
        }
        return this;
    }

    @Override
    public Optional<Object> get(Object key) {
        return Optional.ofNullable(this.getMap().get(key));
    }

    @Override
    public Optional<String> getAsString(Object key) {
        return this.get(key, String.class);
    }

    @Override
    public Optional<List<Object>> getAsList(Object key) {
        Optional<Object> opt = this.get(key);
        if (!opt.isPresent()) {
            return Optional.empty();
        }
        List<Object> r = CastUtils.castList(opt.get(), false);
        return Optional.ofNullable(r);
    }

    @Override
    public Optional<Set<Object>> getAsSet(Object key) {
        Optional<Object> opt = this.get(key);
        if (!opt.isPresent()) {
            return Optional.empty();
        }
        Set<Object> r = CastUtils.castSet(opt.get(), false);
        return Optional.ofNullable(r);
    }

    @Override
    public Optional<Map<Object, Object>> getAsMap(Object key) {
        Optional<Object> opt = this.get(key);
        if (!opt.isPresent()) {
            return Optional.empty();
        }
        Map<Object, Object> r = CastUtils.castMap(opt.get(), false);
        return Optional.ofNullable(r);
    }

    @Override
    public Optional<IMapReader> getAsMapData(Object key) {
        Optional<Object> opt = this.get(key);
        if (!opt.isPresent()) {
            return Optional.empty();
        }
        // A stored Map is wrapped in place, and an "integritykey" entry is added to it if missing.
        // A String is deserialized into a separate map. Any other type throws RuntimeException.
        return Optional.ofNullable(new MapData(opt.get()));
    }

    /**
     * When the key is absent and notnull is true, a new empty map is stored under the key before
     * returning. Writes to the returned writer then land inside this map, which is what
     * packPinStates relies on. With notnull false, an absent key gives an empty Optional.
     */
    @Override
    public Optional<IMapWriter> getAsMapData(Object key, boolean notnull) {
        Optional<Object> opt = this.get(key);
        MapData md;
        if (opt.isPresent()) {
            md = new MapData(opt.get());
        } else {
            if (notnull) {
                md = new MapData(MapData.serialVersionUID);
                this.put(key, md.getMap());
            } else {
                md = null;
            }
        }
        return Optional.ofNullable(md);
    }

    @Override
    public void remove(Object key) {
        if (this.getMap().containsKey(key)) {
            this.getMap().remove(key);
        }
    }

    @Override
    public boolean contains(Object key) {
        return this.getMap().containsKey(key);
    }

    @Override
    public <T> Optional<T> get(Object key, Class<T> clazz) {
        Optional<Object> opt = this.get(key);
        if (!opt.isPresent()) {
            return Optional.empty();
        }
        // A value of another type yields empty rather than throwing, as does a key mapped to null.
        if (!clazz.isInstance(opt.get())) {
            return Optional.empty();
        }
        T cast = clazz.cast(opt.get());
        return Optional.ofNullable(cast);
    }

    @Override
    public int hashCode() {
        Map<Object, Object> m = this.getMap();
        // The sum of key^value hashes does not depend on iteration order and equals the map's own
        // hash plus 3. Equal maps therefore hash alike, which keeps this consistent with equals.
        int hash = 3;
        for (Map.Entry<Object, Object> entry : m.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            hash += Objects.hashCode(key) ^ Objects.hashCode(value);
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj || !(obj instanceof MapData)) {
            return false;
        }
        MapData that = (MapData) obj;
        return this.getMap().equals(that.getMap());
    }

    @Override
    public String toString() {
        return this.getMap().toString();
    }
}
