/*
 * Receives configuration requests whose payload is a flat map, and turns each change into a call
 * to addConfig or removeConfig for the requesting controller. Raw request objects are cast with
 * CastUtils.convertMap. The message and configured flag are not changed here, so owners set them
 * through setDataMessage and getIsDataConfigured.
 */
package com.microchip.mcc.foundationservices.pubsubsupport;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurablePublisher;
import com.microchip.mcc.core.util.CastUtils;

import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

public abstract class ConfigurableMapDataPublisher<K, V> extends
        ConfigurablePublisher<Object> {

    private final BooleanProperty isDataConfigured = new SimpleBooleanProperty(
            false);
    private String dataMessage = null;
    /**
     * Protected so code in this package, such as ConfigurableSettingsHandler, can build messages
     * from it.
     */
    protected final String dataName;
    private final Class<K> keyClazz;
    private final Class<V> valueClazz;
    private final ObservableMap<IModuleController, Map<K, V>> publisherMap = FXCollections
            .observableHashMap();

    public ConfigurableMapDataPublisher(String dataName,
            IModuleController controller, String topic, Class<K> keyClazz,
            Class<V> valueClazz) {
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

    public void setDataMessage(String message) {
        dataMessage = message;
    }

    /**
     * The boolean results of addConfig and removeConfig are not checked by validateRequests.
     */
    public abstract boolean addConfig(IModuleController controller,
            Map<K, V> value);

    public abstract boolean removeConfig(IModuleController controller);

    @Override
    public void refreshValidation() {
        // With null arguments validateRequests takes the removal branch, so a refresh calls
        // removeConfig(null) instead of applying the requests again.
        validateRequests(null, null, null);
    }

    public void validateRequests(IModuleController requestedController,
            Map<K, V> oldRequest, Map<K, V> newRequest) {
        // A null new request means the controller has withdrawn its request.
        if (newRequest != null) {
            addConfig(requestedController, newRequest);
        } else {
            removeConfig(requestedController);
        }

    }

    @Override
    public void onRequest(IModuleController requestedController,
            Object oldRequest, Object newRequest) {
        Map<K, V> oldData = CastUtils.convertMap(oldRequest, keyClazz, valueClazz);
        Map<K, V> newData = CastUtils.convertMap(newRequest, keyClazz, valueClazz);
        validateRequests(requestedController, oldData, newData);
    }

}
