/*
 * Collects configuration requests whose payload is a map of named maps, and merges them for a
 * subclass to apply. Each raw request object is cast with CastUtils into Map<String, Map<K, V>>.
 * On every change, or on refreshValidation, validateRequests merges all current requests into one
 * map, passes it to updateConfig, and records the outcome in isDataConfigured and dataMessage.
 * validateRequests does not read its arguments, so the result depends only on the current
 * requests.
 */
package com.microchip.mcc.foundationservices.pubsubsupport;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurablePublisher;
import com.microchip.mcc.mcu8.common.interLibrary.CastUtils;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public abstract class ConfigurableConfigMapDataPublisher<K, V> extends
        ConfigurablePublisher<Object> {

    /**
     * True only after a non-empty merged map has been accepted by updateConfig.
     */
    private final BooleanProperty isDataConfigured = new SimpleBooleanProperty(
            false);
    private String dataMessage = null;
    private final String dataName;
    private final Class<K> keyClazz;
    private final Class<V> valueClazz;

    public ConfigurableConfigMapDataPublisher(String dataName,
            IModuleController controller, String topic, Class<K> keyClazz, Class<V> valueClazz) {
        super(controller, topic, Object.class);
        this.dataName = dataName;
        this.keyClazz = keyClazz;
        this.valueClazz = valueClazz;
    }

    public BooleanProperty getIsDataConfigured() {
        return isDataConfigured;
    }

    public String getDataMessage() {
        return dataMessage;
    }

    /**
     * Applies a merged request map and returns true if it was taken; it may be given an empty map.
     */
    public abstract boolean updateConfig(Map<String, Map<K, V>> map);

    @Override
    public void refreshValidation() {
        validateRequests(null, null, null);
    }

    public void validateRequests(IModuleController requestedController,
            Map<String, Map<K, V>> oldRequest, Map<String, Map<K, V>> newRequest) {
        // Merged with putAll, so if two controllers both request the outer key "cfg", only one
        // inner map survives, and which one depends on the key set's iteration order.
        Map<String, Map<K, V>> requestMap = new HashMap<>();

        if (hasRequests()) {
            for (IModuleController selectedController : getRequests().keySet()) {
                Map<String, Map<K, V>> selectedRequest = getMapRequests().get(selectedController);
                // Controllers whose cast request comes back null add nothing to the merge.
                if (selectedRequest != null) {
                    requestMap.putAll(selectedRequest);
                }
            }

            if (!requestMap.isEmpty()) {
                // On success the method returns at once, so updateConfig is not called again
                // below.
                if (updateConfig(requestMap)) {
                    dataMessage = "Other modules have added SPI configurations";
                    isDataConfigured.set(true);
                    return;
                }

            }

            dataMessage = "There are no current configuration requests";
            isDataConfigured.set(false);
        } else {
            isDataConfigured.set(false);
            dataMessage = "No value is currently being requested";

        }
        // Reached when there are no requests, when the merge is empty or when the map was refused;
        // updateConfig then gets that map again, which is an empty map when nothing was requested.
        updateConfig(requestMap);
    }

    private boolean hasRequests() {
        return !getRequests().isEmpty();
    }

    @Override
    public void onRequest(IModuleController requestedController,
            Object oldRequest, Object newRequest) {
        
        // Both values are cast, but validateRequests works only from the current requests, not
        // from these arguments.
        Map<String, Map<K, V>> oldData = CastUtils.castToMapOfMap(oldRequest, String.class, keyClazz, valueClazz);
        Map<String, Map<K, V>> newData = CastUtils.castToMapOfMap(newRequest, String.class, keyClazz, valueClazz);
        validateRequests(requestedController, oldData, newData);
    }

    /**
     * Builds a new map from each requesting controller to its request, cast into map-of-maps form;
     * an entry is added only when the converted request map is not empty.
     */
    public Map<IModuleController, Map<String, Map<K, V>>> getMapRequests() {
        Map<IModuleController, Map<String, Map<K, V>>> data = new HashMap<>();

        for (IModuleController controller : super.getRequests().keySet()) {
            Map<IModuleController, Object> castMap = com.microchip.mcc.core.util.CastUtils.convertMap(super.getRequests(), IModuleController.class, Object.class);

            if (!castMap.isEmpty()) {
                data.put(controller,CastUtils.castToMapOfMap(castMap.get(controller),String.class, keyClazz, valueClazz));
            }
        }
        return data;
    }
}
