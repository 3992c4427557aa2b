/*
 * Forwards map-shaped configuration requests from other module controllers to subclass hooks, one
 * controller at a time. A non-null converted request goes to addConfig and a null one goes to
 * removeConfig. Nothing here sets isDataConfigured or dataMessage; subclasses can set the message
 * through setDataMessage.
 */
package com.microchip.mcc.mcu8.common.interLibrary;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurablePublisher;

import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

public abstract class ConfigurableMapDataPublisher<K, V> extends ConfigurablePublisher<Object> {

    private final BooleanProperty isDataConfigured = new SimpleBooleanProperty(false);
    private String dataMessage = null;
    protected final String dataName;
    private final Class<K> keyClazz;
    private final Class<V> valueClazz;
    private final ObservableMap<IModuleController, Map<K, V>> publisherMap = FXCollections.observableHashMap();  //module controller, class "Map of class<K,V>"

    public ConfigurableMapDataPublisher(String dataName, IModuleController controller, String topic, Class<K> keyClazz, Class<V> valueClazz) {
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

    public void setDataMessage(final String message) {
        this.dataMessage = message;
    }

    /**
     * validateRequests ignores both return values, so a subclass has to report its own failures,
     * for example through setDataMessage.
     */
    public abstract boolean addConfig(IModuleController controller, Map<K, V> configMap);
    public abstract boolean removeConfig(IModuleController controller);

    /**
     * Passes null for every argument, which sends removeConfig a null controller, so
     * implementations must accept null.
     */
    public void refreshValidation() {
        validateRequests(null, null, null);
    }

    public void validateRequests(IModuleController requestedController, Map<K, V> oldRequest, Map<K, V> newRequest) {

        if (newRequest != null) {
            addConfig(requestedController, newRequest);
        } else {
            //remove config if null was sent in
            removeConfig(requestedController);
        }
    }

    public void onRequest(IModuleController requestedController, Object oldRequest, Object newRequest) {
        // Raw request objects are converted to typed maps with the core CastUtils.convertMap
        // before dispatch; the old value is converted, but validateRequests does not use it.
        Map<K, V> oldData = com.microchip.mcc.core.util.CastUtils.convertMap(oldRequest, keyClazz, valueClazz);
        Map<K, V> newData = com.microchip.mcc.core.util.CastUtils.convertMap(newRequest, keyClazz, valueClazz);
        validateRequests(requestedController, oldData, newData);
    }

}
