package com.microchip.mcc.modules.RN487xDriverLibrary.support;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurableSubscriber;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Publishes a settings map and a pins map for one controller and relays agreed configurations to
 * matching subscribers. The publish methods must run before requests, removals or message calls
 * that use these fields.
 */
public class ConfigurableSettingsHandler {

    private final IModuleController controller;
    private IPublisher publisher;

    // data requesters
    private ConfigurableMapDataPublisher<String, String> configSettingsPublisher;
    private ConfigurableMapDataPublisher<String, String> configPinsPublisher;

    private ConfigurableSubscriber<Object> settingsRequest;
    private ConfigurableSubscriber<Object> pinsRequest;

    // defaults for data requests (NOTE: ALWAYS USE "settings" and "pins")
    public String settingsConfigTopicFormat = "/settings/config";
    /**
     * Config and request defaults are the same topic. The pins topics come from replacing
     * "settings" with "pins", so a topic without "settings" gives pins the same topic as settings.
     */
    public String settingsRequestTopicFormat = "/settings/config";
    public String pinsConfigTopicFormat = "/pins/config";
    public String pinsRequestTopicFormat = "/pins/config";

    /**
     * Default configurable map constructor.
     *
     * @param controller The Module Controller
     */
    public ConfigurableSettingsHandler(IModuleController controller) {
        this.controller = controller;
    }

    /**
     * Publishes the configurable settings and the matching default pins.
     *
     * @param dataName The name of the published data; Added to driver name for user display
     * @param configTopic Name of the topic that publishes configuration settings requests for this data publisher
     * @param requestTopic Name of the topic that listens (i.e. subscribes) for events that notify this data publisher that a configuration has been agreed to.
     */
    public void publishConfigurableSettings(String dataName, String configTopic, String requestTopic) {
        // Each call replaces the publishers and subscribers made by an earlier call.
        configSettingsPublisher = new ConfigurableSettingsPublisher(dataName + " Settings", controller, configTopic,
                String.class, String.class);

        // With a null or empty request topic, no subscriber is made and settingsRequest keeps its
        // earlier value, possibly null.
        if (requestTopic != null && !requestTopic.isEmpty()) {
            settingsRequest = new ConfigurableSubscriber<Object>(controller, requestTopic, Object.class);
        }

        // make the data available for use
        configSettingsPublisher.publish();

        // Publish the pins.
        publishDefaultConfigurablePins(dataName, configTopic, requestTopic);
    }

    /**
     * Publishes the pins using the settings topics with "settings" replaced by "pins".
     *
     * @param dataName The name of the published data; Added to driver name for user display
     * @param configTopic Name of the settings configuration topic
     * @param requestTopic Name of the settings request topic
     */
    private void publishDefaultConfigurablePins(String dataName, String configTopic, String requestTopic) {

        // Every occurrence is replaced, so "/settings/config" becomes "/pins/config". A null topic
        // becomes "", which skips the pins subscriber but still gives the pins publisher an empty
        // topic.
        configTopic = configTopic != null ? (configTopic.replace("settings", "pins")) : "";
        requestTopic = requestTopic != null ? (requestTopic.replace("settings", "pins")) : "";

        publishConfigurablePins(dataName, configTopic, requestTopic);

    }

    /**
     * Publishes the configurable pins.
     *
     * @param dataName The name of the published data; Added to driver name for user display
     * @param configTopic Name of the topic that publishes configuration pins requests for this data publisher
     * @param requestTopic Name of the topic that listens (i.e. subscribes) for events that notify this data publisher that a configuration has been agreed to.
     */
    public void publishConfigurablePins(String dataName, String configTopic, String requestTopic) {
        configPinsPublisher = new ConfigurablePinsPublisher(dataName + " Pins", controller, configTopic, String.class,
                String.class);

        if (requestTopic != null && !requestTopic.isEmpty()) {
            pinsRequest = new ConfigurableSubscriber<Object>(controller, requestTopic, Object.class);
        }

        // make the data available for use
        configPinsPublisher.publish();

    }

    /*
     *  SET PUBLISHER AND REFRESH
     */

    /**
     * Sets producer|publisher.
     *
     * @param publisher the publisher
     */
    public void setPublisher(IPublisher publisher) {
        // Until a publisher is set, requestSettingsAdded and requestPinsAdded drop incoming
        // configurations.
        this.publisher = publisher;
    }

    /**
     * refresh-sets current data|message status.
     */
    public void refreshPublishers() {
        // refreshValidation runs the remove path, so a refresh clears the settings message and
        // removes both requests.
        if (configSettingsPublisher != null) {
            configSettingsPublisher.refreshValidation();
        }
        if (configPinsPublisher != null) {
            configPinsPublisher.refreshValidation();
        }
    }

    /*
     * REQUEST DATA
     */

    /**
     * Request settings.
     *
     * @param publisher the publisher
     * @param valueMap the value map
     */
    public void requestSettings(IPublisher publisher, Map<String, String> valueMap) {
        // No null check: settingsRequest exists only after a publish call with a non-empty request
        // topic.
        settingsRequest.request(publisher, valueMap);
    }

    /**
     * Request pins.
     *
     * @param publisher the publisher
     * @param valueMap the value map
     */
    public void requestPins(IPublisher publisher, Map<String, String> valueMap) {
        // Needs pinsRequest, which a publish call with a non-empty request topic creates.
        pinsRequest.request(publisher, valueMap);
    }

    /**
     * Removes settings&pins (if present).
     */
    public void removeRequests() {
        if (settingsRequest != null) {
            settingsRequest.removeRequest();
        }

        if (pinsRequest != null) {
            pinsRequest.removeRequest();
        }
    }

    /*
     * DATA PROPERTY AND MESSAGE ...
     */

    /**
     * Sets property data message.
     *
     * @param pubController the pub controller
     */
    public void setPeripheralMessage(IModuleController pubController) {

        // Needs configSettingsPublisher from publishConfigurableSettings. For data name D, the
        // text reads "D Settings has been set by <module> (<library file>)".
        configSettingsPublisher.setDataMessage(configSettingsPublisher.dataName + " has been set by "
                + pubController.getModule().getName() + " ("
                + ServiceFactory.getLibraryService().getLibraryFile(pubController.getModule()).getName() + ")");

        // This flag makes getNotifications report the message set above.
        configSettingsPublisher.getIsDataConfigured().set(true);

    }

    /**
     * Clear peri message.
     */
    public void clearPeripheralMessage() {

        // The message becomes empty, not null.
        configSettingsPublisher.setDataMessage("");
        configSettingsPublisher.getIsDataConfigured().set(false);
    }

    /**
     * Sets the pins message; does nothing.
     */
    public void setPinsMessage() {
    }

    /**
     * <code>ConfigurableSettingsHandler</code> publisher for the "settings" data.<br>
     * Forwards configuration changes to the settings request handlers.
     */
    private class ConfigurableSettingsPublisher extends ConfigurableMapDataPublisher<String, String> {

        public ConfigurableSettingsPublisher(String dataName, IModuleController controller, String topic,
                Class<String> keyClazz, Class<String> valueClazz) {

            super(dataName, controller, topic, keyClazz, valueClazz);

        }

        @Override
        public boolean addConfig(IModuleController controller, Map<String, String> value) {
            // Always returns true, so no configuration change is negated here.
            requestSettingsAdded(controller, value);
            return true;
        }

        @Override
        public boolean removeConfig(IModuleController controller) {
            requestSettingsRemoved(controller);
            return true;
        }

    }

    /**
     * <code>ConfigurableSettingsHandler</code> publisher for the "pins" data.<br>
     * Forwards configuration changes to the pins request handlers.
     */
    private class ConfigurablePinsPublisher extends ConfigurableMapDataPublisher<String, String> {

        public ConfigurablePinsPublisher(String dataName, IModuleController controller, String topic,
                Class<String> keyClazz, Class<String> valueClazz) {

            super(dataName, controller, topic, keyClazz, valueClazz);

        }

        @Override
        public boolean addConfig(IModuleController controller, Map<String, String> value) {
            // Always returns true, the same as the settings publisher.
            requestPinsAdded(controller, value);
            return true;
        }

        @Override
        public boolean removeConfig(IModuleController controller) {
            requestPinsRemoved(controller);
            return true;
        }

    }

    /*
     * CONTRACT HANDLER INTERFACE
     */

    /**
     * Requests to add settingsProducer.
     *
     * @param controller the controller
     * @param value the value
     */
    public void requestSettingsAdded(IModuleController controller, Map<String, String> value) {
        // Without a publisher or a settings subscriber, the configuration is dropped.
        if (publisher != null && settingsRequest != null) {
            settingsRequest.request(publisher, value);
        }
    }

    /**
     * Requests to remove settingsProducer.
     *
     * @param controller the controller
     */
    public void requestSettingsRemoved(IModuleController controller) {
        // Clears the settings message even when no subscriber exists.
        clearPeripheralMessage();
        if (settingsRequest != null) {
            settingsRequest.removeRequest();
        }
    }

    /**
     * Requests to add pinsProducer.
     *
     * @param controller the controller
     * @param value the value
     */
    public void requestPinsAdded(IModuleController controller, Map<String, String> value) {
        if (publisher != null && pinsRequest != null) {
            pinsRequest.request(publisher, value);
        }
    }

    /**
     * Requests to remove pinsProducer.
     *
     * @param controller the controller
     */
    public void requestPinsRemoved(IModuleController controller) {
        // Unlike settings removal, this has no message to clear.
        if (pinsRequest != null) {
            pinsRequest.removeRequest();
        }
    }

    /**
     * Gets the status for this handler.
     *
     * @return the status
     */
    public List<ANotification> getNotifications() {

        List<ANotification> statusList = new ArrayList<ANotification>();

        // Only publishers whose flag is true add a notification. In this class, only
        // setPeripheralMessage sets a flag, and it sets the settings one.
        if (configSettingsPublisher != null && configSettingsPublisher.getIsDataConfigured().get()) {
            statusList.add(new NotificationUsedBy(controller, configSettingsPublisher.getDataMessage()));
        }

        if (configPinsPublisher != null && configPinsPublisher.getIsDataConfigured().get()) {
            statusList.add(new NotificationUsedBy(controller, configPinsPublisher.getDataMessage()));
        }

        return statusList;
    }

}
