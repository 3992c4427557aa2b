/*
 * Serves as the base for modules that let other modules configure their SPI.
 * publishConfigurableTopics creates two configurable publishers, for "SPI/enable/config" and
 * "SPI/configuration/config". Incoming writes are routed to the abstract setEnableValue and
 * updateConfigurationValue, which subclasses implement. The publisher fields stay null until
 * publishConfigurableTopics runs. unPublishConfigurableTopics, refreshRequests and
 * getNotifications dereference those fields, so they must only be called after it.
 * getNotifications adds one used-by notification for each topic that has been configured.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIHelper;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableConfigMapDataPublisher;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableDataPublisher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class SPIConfigurationRequest {


    private final IModuleController controller;

    private ConfigurableDataPublisher<String> spiEnableDataPublisher;
    private ConfigurableConfigMapDataPublisher<String, String> spiConfigurationDataPublisher;

    public SPIConfigurationRequest(IModuleController controller) {
        this.controller = controller;
    }

    public void publishConfigurableTopics() {
        // The anonymous subclass forwards each enable write to setEnableValue and returns its
        // boolean result unchanged.
        spiEnableDataPublisher = new ConfigurableDataPublisher<String>("SPI Enable", controller, "SPI/enable/config", String.class) {
            @Override
            public boolean setValue(String value) {
               return SPIConfigurationRequest.this.setEnableValue(value);
            }
        };

        // The whole nested map is passed to updateConfigurationValue, and its boolean result is
        // returned to the publisher.
        spiConfigurationDataPublisher = new ConfigurableConfigMapDataPublisher<String, String>("SPI Configuration", controller, "SPI/configuration/config", String.class, String.class) {
            @Override
            public boolean updateConfig(Map<String, Map<String, String>> value) {
                return SPIConfigurationRequest.this.updateConfigurationValue(value);
            }
        };

        // Both publishers are created before either is published, so neither topic appears while
        // the other field is still null.
        spiEnableDataPublisher.publish();
        spiConfigurationDataPublisher.publish();
    }

    public abstract boolean setEnableValue(String value);

    public abstract boolean updateConfigurationValue(Map<String, Map<String, String>> value);

    public void unPublishConfigurableTopics() {
        spiEnableDataPublisher.unpublish();
        spiConfigurationDataPublisher.unpublish();
    }

    public void refreshRequests() {
        spiEnableDataPublisher.refreshValidation();
        spiConfigurationDataPublisher.refreshValidation();
    }

    /**
     * @return the spiEnableDataPublisher
     */
    public ConfigurableDataPublisher<String> getSpiEnableDataPublisher() {
        return spiEnableDataPublisher;
    }

    /**
     * @return the spiConfigurationDataPublisher
     */
    public ConfigurableConfigMapDataPublisher<String, String> getSpiConfigurationDataPublisher() {
        return spiConfigurationDataPublisher;
    }

    /**
     * Each topic adds at most one notification, so the list holds zero, one or two entries; it is
     * empty when neither topic is configured.
     */
    public List<ANotification> getNotifications() {
        List<ANotification>  alertList = new ArrayList<>();

        // This checks the enable topic.
        if (getSpiEnableDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller, getSpiEnableDataPublisher().getDataMessage()));
        }

        if (getSpiConfigurationDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller, getSpiConfigurationDataPublisher().getDataMessage()));
        }

        return alertList;
    }

}
