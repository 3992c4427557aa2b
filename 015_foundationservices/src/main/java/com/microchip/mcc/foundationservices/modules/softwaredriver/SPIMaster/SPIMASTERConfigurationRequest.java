/*
 * Publishes a configurable map topic, "SPIMASTER/configuration/config", through which other
 * modules can request an SPI configuration or withdraw one. The publisher hands each request to
 * the abstract addConfigurationValue or removeConfigurationValue and passes the boolean result
 * back. publishConfigurableTopics creates the publisher, so it must run before
 * unPublishConfigurableTopics, refreshRequests and getNotifications, which all use that field.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIMaster;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableMapDataPublisher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class SPIMASTERConfigurationRequest {

    private final IModuleController controller;
    /**
     * Null until publishConfigurableTopics runs; each call to that method replaces it with a new
     * publisher.
     */
    private ConfigurableMapDataPublisher<String, String> spiConfigurationDataPublisher;


    public SPIMASTERConfigurationRequest(IModuleController controller) {
        this.controller = controller;
    }

    public void publishConfigurableTopics() {
        spiConfigurationDataPublisher = new ConfigurableMapDataPublisher<String, String>("SPI Configuration", controller, "SPIMASTER/configuration/config", String.class, String.class) {
            @Override
            public boolean addConfig(IModuleController controller, Map<String, String> value) {
                return addConfigurationValue(controller, value);

            }

            @Override
            public boolean removeConfig(IModuleController controller) {
                return removeConfigurationValue(controller);
            }
        };

        spiConfigurationDataPublisher.publish();

    }

    public void unPublishConfigurableTopics() {

        spiConfigurationDataPublisher.unpublish();
    }


    public void refreshRequests() {
        spiConfigurationDataPublisher.refreshValidation();
    }

    public abstract boolean addConfigurationValue(IModuleController controller, Map<String, String> value);

    public abstract boolean removeConfigurationValue(IModuleController controller);


    public ConfigurableMapDataPublisher<String, String> getSpiConfigurationDataPublisher() {
        return spiConfigurationDataPublisher;
    }

    public List<ANotification> getNotifications() {
        List<ANotification> alertList = new ArrayList<>();
        // Yields one "used by" notification while data is configured and an empty list otherwise.
        if (getSpiConfigurationDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller, getSpiConfigurationDataPublisher().getDataMessage()));
        }
        return alertList;
    }
}
