/*
 * Relays settings and pin configuration between other modules and a downstream publisher.
 * publishConfigurableSettings publishes a settings publisher, then a pins publisher on a topic
 * derived from it. When request topics are given, it also creates ConfigurableSubscriber objects
 * that pass requests on. When another module adds or withdraws a request through one of these
 * publishers, the inner publisher classes call the matching requestSettings or requestPins Added
 * or Removed method, which forwards the map to the publisher set by setPublisher or withdraws it.
 * getNotifications reports the configured state of the publishers.
 */
package com.microchip.mcc.foundationservices.pubsubsupport;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurableSubscriber;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigurableSettingsHandler {

    private final IModuleController controller;
    private IPublisher publisher;
    /**
     * Created by the publish methods; until then, methods that use it without a null check, such
     * as setPeripheralMessage, throw NullPointerException.
     */
    private ConfigurableMapDataPublisher<String, String> configSettingsPublisher;
    private ConfigurableMapDataPublisher<String, String> configPinsPublisher;
    private ConfigurableSubscriber<Object> settingsRequest;
    private ConfigurableSubscriber<Object> pinsRequest;
    public String settingsConfigTopicFormat = "/settings/config";
    public String settingsRequestTopicFormat = "/settings/config";
    public String pinsConfigTopicFormat = "/pins/config";
    public String pinsRequestTopicFormat = "/pins/config";

    public ConfigurableSettingsHandler(IModuleController controller) {
        this.controller = controller;
    }

    public void publishConfigurableSettings(String dataName, String configTopic,
            String requestTopic) {
        // The data name gets a suffix, so "Timer" becomes "Timer Settings"; each call replaces the
        // earlier settings publisher.
        configSettingsPublisher = new ConfigurableSettingsPublisher(dataName
                + " Settings", controller, configTopic, String.class,
                String.class);
        // Without a request topic settingsRequest stays null. requestSettings needs it set.
        if (requestTopic != null && !requestTopic.isEmpty()) {
            settingsRequest = new ConfigurableSubscriber<Object>(controller,
                    requestTopic, Object.class);
        }
        configSettingsPublisher.publish();
        //publish default configurable pins
        publishDefaultConfigurablePins(dataName, configTopic, requestTopic);
    }

    private void publishDefaultConfigurablePins(String dataName, String configTopic,
            String requestTopic) {
        // Every "settings" in a topic becomes "pins", so "/settings/config" gives "/pins/config".
        // A null topic becomes an empty string, so no pins request subscriber is made for a null
        // request topic.
        configTopic = configTopic != null ? configTopic.replace("settings", "pins") : "";
        requestTopic = requestTopic != null ? requestTopic.replace("settings", "pins") : "";
        publishConfigurablePins(dataName, configTopic, requestTopic);

    }

    public void publishConfigurablePins(String dataName, String configTopic, String requestTopic) {
        //publish configurable pins
        configPinsPublisher = new ConfigurablePinsPublisher(dataName
                + " Pins", controller, configTopic, String.class, String.class);
        if (requestTopic != null && !requestTopic.isEmpty()) {
            pinsRequest = new ConfigurableSubscriber<Object>(controller,
                    requestTopic, Object.class);
        }
        configPinsPublisher.publish();
    }

    /**
     * Target for forwarded requests; while it is null, requests that other modules add are
     * dropped.
     */
    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
    }

    /**
     * Refreshing a ConfigurableMapDataPublisher calls removeConfig(null), so this clears the
     * settings message and withdraws both forwarded requests instead of applying them again.
     */
    public void refreshPublishers() {
        if (configSettingsPublisher != null) {
            configSettingsPublisher.refreshValidation();
        }
        if (configPinsPublisher != null) {
            configPinsPublisher.refreshValidation();
        }

    }

    public void requestSettings(IPublisher publisher,
            Map<String, String> valueMap) {
        settingsRequest.request(publisher, valueMap);
    }

    /**
     * Throws NullPointerException unless a pins request topic was given when the pins publisher
     * was made.
     */
    public void requestPins(IPublisher publisher,
            Map<String, String> valueMap) {
        pinsRequest.request(publisher, valueMap);
    }

    /**
     * Each subscriber is checked first, because either may never have been created.
     */
    public void removeRequests() {
        if(settingsRequest != null){
        settingsRequest.removeRequest();
        }
        if(pinsRequest != null) {
        pinsRequest.removeRequest();
        }
        
    }

    /**
     * For a module named M, gives a message like "Timer Settings has been set by M (file)" and
     * marks the settings publisher as configured; publishConfigurableSettings must have run first.
     */
    public void setPeripheralMessage(IModuleController pubController) {
        configSettingsPublisher.setDataMessage(configSettingsPublisher.dataName
                + " has been set by "
                + pubController.getModule().getName() + " ("
                + ServiceFactory.getLibraryService()
                        .getLibraryFile(
                                pubController.getModule())
                        .getName() + ")");
        configSettingsPublisher.getIsDataConfigured().set(true);

    }

    /**
     * Resets the message to an empty string, not to null.
     */
    public void clearPeripheralMessage() {
        configSettingsPublisher.setDataMessage("");
        configSettingsPublisher.getIsDataConfigured().set(false);
    }

    public void setPinsMessage() {
    }

    /**
     * Adds one usage notification for each published publisher whose configured flag is set; the
     * list is empty when neither flag is set.
     */
    public List<ANotification> getNotifications() {
        List<ANotification> statusList = new ArrayList<>();

        if (configSettingsPublisher != null) {
            if (configSettingsPublisher.getIsDataConfigured().get()) {
                statusList.add(new NotificationUsedBy(
                        controller, configSettingsPublisher.getDataMessage()));
            }
        }
        if (configPinsPublisher != null) {
            if (configPinsPublisher.getIsDataConfigured().get()) {
                statusList.add(new NotificationUsedBy(
                        controller, configSettingsPublisher.getDataMessage()));
            }
        }
        return statusList;
    }

    /**
     * Each added or withdrawn request is handed back to the handler; both methods always report
     * success.
     */
    private class ConfigurableSettingsPublisher extends
            ConfigurableMapDataPublisher<String, String> {

        public ConfigurableSettingsPublisher(String dataName,
                IModuleController controller, String topic, Class<String> keyClazz, Class<String> valueClazz) {
            super(dataName, controller, topic, keyClazz, valueClazz);
        }

        @Override
        public boolean addConfig(IModuleController controller,
                Map<String, String> value) {
            requestSettingsAdded(controller, value);
            return true;
        }

        @Override
        public boolean removeConfig(IModuleController controller) {
            requestSettingsRemoved(controller);
            return true;
        }

    }

    private class ConfigurablePinsPublisher extends
            ConfigurableMapDataPublisher<String, String> {

        public ConfigurablePinsPublisher(String dataName,
                IModuleController controller, String topic, Class<String> keyClazz, Class<String> valueClazz) {
            super(dataName, controller, topic, keyClazz, valueClazz);
        }

        @Override
        public boolean addConfig(IModuleController controller,
                Map<String, String> value) {
            requestPinsAdded(controller, value);
            return true;
        }

        @Override
        public boolean removeConfig(IModuleController controller) {
            requestPinsRemoved(controller);
            return true;
        }

    }

    /**
     * The request is forwarded only when both a downstream publisher and a settings request
     * subscriber exist; otherwise it is dropped without notice.
     */
    public void requestSettingsAdded(IModuleController controller,
            Map<String, String> value) {
        if (null != publisher && null != settingsRequest) {
            settingsRequest.request(publisher, value);
        }
    }

    /**
     * The message is cleared before the forwarded request is withdrawn; the pins path below has no
     * message to clear.
     */
    public void requestSettingsRemoved(IModuleController controller) {
        clearPeripheralMessage();
        if (settingsRequest != null) {
            settingsRequest.removeRequest();
        }
    }

    public void requestPinsAdded(IModuleController controller,
            Map<String, String> value) {
        if (null != publisher && null != pinsRequest) {
            pinsRequest.request(publisher, value);
        }
    }

    public void requestPinsRemoved(IModuleController controller) {
        if (pinsRequest != null) {
            pinsRequest.removeRequest();
        }
    }

}
