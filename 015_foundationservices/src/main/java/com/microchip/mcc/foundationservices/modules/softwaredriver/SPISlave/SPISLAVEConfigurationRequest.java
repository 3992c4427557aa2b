/*
 * Lets other modules request SPI slave configurations over the SPISLAVE/configuration/config
 * topic. publishConfigurableTopics creates and publishes a map-data publisher whose add and remove
 * callbacks forward to the abstract methods that subclasses implement. It must run before
 * unPublishConfigurableTopics, refreshRequests or getNotifications, since all three use the stored
 * publisher. When that publisher reports its data as configured, a used-by notification is raised.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPISlave;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableMapDataPublisher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class SPISLAVEConfigurationRequest {

    private final IModuleController controller;

    private ConfigurableMapDataPublisher<String, String> spiConfigurationDataPublisher;

    public SPISLAVEConfigurationRequest(IModuleController controller) {
        this.controller = controller;
    }

    public void publishConfigurableTopics() {
        // Each call builds a new publisher and replaces the stored one, so only the latest can be
        // unpublished or refreshed through this object.
        spiConfigurationDataPublisher = new ConfigurableMapDataPublisher<String, String>("SPI Configuration", controller, "SPISLAVE/configuration/config", String.class, String.class) {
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

    public abstract boolean addConfigurationValue(IModuleController controller, Map<String, String> value);

    public abstract boolean removeConfigurationValue(IModuleController controller);

    public void unPublishConfigurableTopics() {
        spiConfigurationDataPublisher.unpublish();
    }

    public void refreshRequests() {
        spiConfigurationDataPublisher.refreshValidation();
    }

    public ConfigurableMapDataPublisher<String, String> getSpiConfigurationDataPublisher() {
        return spiConfigurationDataPublisher;
    }

    public List<ANotification> getNotifications() {
        List<ANotification> alertList = new ArrayList<>();

        // Yields at most one notification, carrying the controller and the publisher's data
        // message.
        if (getSpiConfigurationDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller, getSpiConfigurationDataPublisher().getDataMessage()));
        }

        return alertList;
    }

}
