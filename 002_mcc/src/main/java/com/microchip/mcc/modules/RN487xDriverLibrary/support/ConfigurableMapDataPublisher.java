package com.microchip.mcc.modules.RN487xDriverLibrary.support;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurablePublisher;
import com.microchip.mcc.core.util.CastUtils;

import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

/** <code>ConfigurableMapDataPublisher</code> configured within a driver context.<br>
 * The Task:
 * - Publish the topic names:
 * - Publish the map contract
 * - Accept incoming configuration map requests
 * - Pushes them to concrete classes using the "addConfig" and removeConfig abstract methods.
 *
 * @param <K> The configurable map key type
 * @param <V> The configurable map value type
 */
public abstract class ConfigurableMapDataPublisher<K, V> extends ConfigurablePublisher<Object> {
    /**
     * Starts false. It is a JavaFX property so the UI can bind to it, and only outside callers
     * change it.
     */
    private final BooleanProperty isDataConfigured = new SimpleBooleanProperty(false);
    /**
     * Null until setDataMessage is called, so getDataMessage can return null.
     */
    private String dataMessage = null;

    // Field Names: Informational only
    protected final String dataName;

    // Type safety - used to convert the input to preferred type
    private final Class<K> keyClazz;
    /**
     * Class tokens are kept because generics are erased; onRequest passes them to
     * CastUtils.convertMap to type the incoming Object payloads.
     */
    private final Class<V> valueClazz;

    // Client map data; (i.e. "pin" configurable data)
    private final ObservableMap<IModuleController, Map<K, V>> publisherMap = FXCollections.observableHashMap();

    /** Constructor for <code>ConfigurableMapDataPublisher</code>.
     *
     * @param dataName The driver instance name
     * @param controller The Controller
     * @param topic The Topic
     * @param keyClazz The key type of the Map
     * @param valueClazz The value type of the Map
     */
    public ConfigurableMapDataPublisher(String dataName, IModuleController controller, String topic, Class<K> keyClazz,
            Class<V> valueClazz) {
        // Object.class lets the base class accept any payload; typing happens later in onRequest.
        super(controller, topic, Object.class);
        this.dataName = dataName;

        this.keyClazz = keyClazz;
        this.valueClazz = valueClazz;
    }

    /** A UI bindable <code>BooleanProperty</code> telling whether the data is configured.
     * @return configurable boolean
     */
    public BooleanProperty getIsDataConfigured() {
        return isDataConfigured;
    }

    /**
     * Get string of data used. <BR>
     * Example: this is used for external display of used pin.
     *
     * @return the pins
     */
    public String getDataMessage() {
        return dataMessage;
    }

    /**
     * Set the data used. This will be changed when the driver request status changes:
     *
     * @param message the new message to display (if available)
     */
    public void setDataMessage(String message) {
        dataMessage = message;
    }

    /** Abstract method for adding to publisher pins map.
     * @param requestedController The requested controller
     * @param config The settings configuration map
     * @return false to negate a configuration change request
     */
    public abstract boolean addConfig(IModuleController requestedController, Map<K, V> config);

    /** Abstract method for removing map pins.
     * @param requestedController The requested controller
     * @return false to negate a configuration change request
     */
    public abstract boolean removeConfig(IModuleController requestedController);

    /**
     * Refresh publisher validation.
     */
    public void refreshValidation() {
        // All-null arguments take the remove branch, so a refresh calls removeConfig with a null
        // controller and never re-adds a configuration.
        validateRequests(null, null, null);
    }

    /**
     * Manage a request to a configurable publisher: a new request is added, a missing one removes the configuration.
     * @param requestedController The controller that is requesting the configurable
     * @param oldRequest The current/old requested values
     * @param newRequest The new requested values requested
     */
    public void validateRequests(IModuleController requestedController, Map<K, V> oldRequest, Map<K, V> newRequest) {
        // Only newRequest picks the branch. oldRequest is not read, and the booleans from
        // addConfig and removeConfig are discarded.
        if (newRequest != null) {
            addConfig(requestedController, newRequest);
        } else {
            // removes the request
            removeConfig(requestedController);
        }

    }

    /**
     * Handles an incoming request.
     *
     * @param requestedController The controller that is requesting the configurable
     * @param oldRequest The old request
     * @param newRequest The new request
     */
    public void onRequest(IModuleController requestedController, Object oldRequest, Object newRequest) {
        // cast request objects and validate the request
        Map<K, V> oldData = CastUtils.convertMap(oldRequest, keyClazz, valueClazz);
        // A null result for the new request sends it to removeConfig as a removal.
        Map<K, V> newData = CastUtils.convertMap(newRequest, keyClazz, valueClazz);

        validateRequests(requestedController, oldData, newData);
    }
}
