package com.microchip.mcc.protocolServices.base.protocols.componentprotocol;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.protocolServices.base.data.beans.ConnectorBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.utils.CastUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This is responsible for process and data manipulation for the functionality exposed by the Component protocols
 */
public class ComponentDataProcessor {

    /**
     * The set elements are expected to already be Function objects, not serialized strings, so
     * each is cast directly. A null input gives an immutable empty set.
     */
    protected static Set<Function> deserializePinFunctions(Object o) {
        if (null == o) {
            return Collections.emptySet();
        }
        Set<Object> s = CastUtils.castSet(o, true);
        Set<Function> ret = new HashSet<>();
        for (Object key : s) {
            assert key instanceof Function;
            Function fun = (Function) key;
            ret.add(fun);
        }
        return ret;
    }

    /**
     * Turns each connector key and its set of connected connectors into serialized strings, which
     * is the form that deserializeGetPinConnections reverses. A null map gives an immutable empty
     * map.
     */
    public static Map<String, Set<String>> serializeGetPinConnections(Map<IConnectorBean, Set<IConnectorBean>> map) {
        if (null == map) {
            return Collections.emptyMap();
        }
        Map<String, Set<String>> ret = new HashMap<>();
        for (Map.Entry<IConnectorBean, Set<IConnectorBean>> entry : map.entrySet()) {
            IConnectorBean p1 = entry.getKey();
            Set<IConnectorBean> pins = entry.getValue();
            ret.put(p1.serialize(), ConnectorBean.serialize(pins));
        }
        return ret;
    }

    public static Map<IConnectorBean, Set<IConnectorBean>> deserializeGetPinConnections(Object o) {
        if (null == o) {
            return Collections.emptyMap();
        }
        Map<Object, Object> m = CastUtils.castMap(o, true);
        Map<IConnectorBean, Set<IConnectorBean>> ret = new HashMap<>();
        for (Map.Entry<Object, Object> entry : m.entrySet()) {
            Object key = entry.getKey();
            // Keys and value sets are deserialized separately. Entries are kept even if
            // deserialization yields null, unlike deserializePinFunctionOptions below.
            IConnectorBean pin = ConnectorBean.deserialize(key);
            Object value = entry.getValue();
            Set<Object> objset = CastUtils.castSet(value, true);
            Set<IConnectorBean> icbconnected = ConnectorBean.deserialize(objset);
            ret.put(pin, icbconnected);
        }
        return ret;
    }

    /**
     * Function keys are kept as objects and only the connector sets are serialized, matching the
     * direct cast done in deserializePinFunctionOptions.
     */
    public static Map<Function, Set<String>> serializePinFunctionOptions(Map<Function, Set<IConnectorBean>> funops) {
        Map<Function, Set<String>> ret = new HashMap<>();
        for (Map.Entry<Function, Set<IConnectorBean>> entry : funops.entrySet()) {
            Function fun = entry.getKey();
            Set<IConnectorBean> set = entry.getValue();
            ret.put(fun, ConnectorBean.serialize(set));
        }
        return ret;
    }

    public static Map<Function, Set<IConnectorBean>> deserializePinFunctionOptions(Object o) {
        if (null == o) {
            return Collections.emptyMap();
        }
        Map<Object, Object> m = CastUtils.castMap(o, true);
        Map<Function, Set<IConnectorBean>> ret = new HashMap<>();
        for (Map.Entry<Object, Object> entry : m.entrySet()) {
            Object key = entry.getKey();
            assert key instanceof Function;
            Function fun = (Function) key;
            Object value = entry.getValue();
            Set<Object> set = CastUtils.castSet(value, true);
            Set<IConnectorBean> pins = ConnectorBean.deserialize(set);
            // Entries whose connector set deserializes to null are dropped, so callers only see
            // functions that have a non-null set of pins.
            if (null != pins) {
                ret.put(fun, pins);
            }
        }
        return ret;
    }

}
