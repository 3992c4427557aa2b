/*
 * Collects configuration requests that other module controllers send as maps from a string name to
 * a K-to-V map. It merges them into one map and hands that to a subclass through updateConfig.
 * onRequest converts the raw request objects with CastUtils.castToMapOfMap and then revalidates,
 * while refreshValidation revalidates with no triggering request. After each validation,
 * isDataConfigured and dataMessage describe the outcome.
 */
package com.microchip.mcc.mcu8.common.interLibrary;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurablePublisher;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public abstract class ConfigurableConfigMapDataPublisher<K, V> extends ConfigurablePublisher<Object> {

    /**
     * Observable, so listeners see it become true only after updateConfig has applied a non-empty
     * merged request.
     */
    private final BooleanProperty isDataConfigured = new SimpleBooleanProperty(false);
    private String dataMessage = null;
    private final String dataName;
    private final Class<K> keyClazz;
    private final Class<V> valueClazz;

    public ConfigurableConfigMapDataPublisher(String dataName, IModuleController controller, String topic, Class<K> keyClazz, Class<V> valueClazz) {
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
     * Attempts to configure the given map values
     * @param configMap configuration value
     * @return returns whether it was successful
     */
    public abstract boolean updateConfig(final Map<String , Map<K, V>> configMap);

    public void refreshValidation() {

        validateRequests(null, null, null);
    }

    /**
     * Ignores its three arguments and rebuilds the merged map from all current requests on every
     * call.
     */
    public void validateRequests(IModuleController requestedController, Map<String , Map<K, V>> oldRequest, Map<String , Map<K, V>> newRequest) {
        Map<String , Map<K, V>> requestMap = new HashMap<>();

        if (hasRequests()) {
            //validates all requests
            for (IModuleController selectedController : getRequests().keySet()) {
                //updates map from request
                Map<String , Map<K, V>> selectedRequest = getMapRequests().get(selectedController);
                if (selectedRequest != null) {
                    // putAll merges by outer name, so when two controllers request the same name,
                    // the one iterated later wins.
                    requestMap.putAll(selectedRequest);
                }
            }
            //If there are requests and the config was applied, report it as configured

            if(!requestMap.isEmpty() && updateConfig(requestMap)) {
                dataMessage = "Other modules have added SPI configurations";
                isDataConfigured.set(true);
                return;
            }

            dataMessage = "There are no current configuration requests";
            isDataConfigured.set(false);
        } else {
            isDataConfigured.set(false);
            dataMessage = "No value is currently being requested";
        }
        //attempt to update config again, so an empty request map clears values received from the controllers
        updateConfig(requestMap);
    }

    private boolean hasRequests() {
        return !getRequests().isEmpty();
    }

    public void onRequest(IModuleController requestedController, Object oldRequest, Object newRequest) {
        Map<String , Map<K, V>> oldData = CastUtils.<String , K, V>castToMapOfMap(oldRequest, String.class, keyClazz, valueClazz);
        Map<String , Map<K, V>> newData = CastUtils.<String , K, V>castToMapOfMap(newRequest, String.class, keyClazz, valueClazz);
        validateRequests(requestedController, oldData, newData);
    }

    /**
     * Builds a controller-to-map-of-maps view of the raw requests; a controller whose request is
     * not a Map gets a null value, which validateRequests then skips.
     */
    public Map<IModuleController , Map<String , Map<K, V>>> getMapRequests(){
        Map<IModuleController , Map<String , Map<K, V>>> data = new HashMap<>();
        for(IModuleController controller : super.getRequests().keySet()) {
            //casts unknown map object
            Map<IModuleController , Object> castMap = com.microchip.mcc.core.util.CastUtils.convertMap(super.getRequests(), IModuleController.class, Object.class);
            //casts map of map
            if(!castMap.isEmpty()) {
                data.put(controller, CastUtils.castToMapOfMap(castMap.get(controller), String.class, keyClazz, valueClazz));

            }
        }
        return data;
    }

}
