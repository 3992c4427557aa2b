/*
 * Publishes a per-module configuration topic through which other modules submit string-map
 * requests, and hands each add or remove to the subclass hooks. publishConfigurableTopics must run
 * before unPublishConfigurableTopics, refreshRequests or getNotifications, because they use the
 * publisher it creates and the field is null until then. While data is configured,
 * getNotifications reports one used-by notification built from the publisher's data message.
 */
package com.microchip.mcc.foundationservices.aggregatorSupport;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableMapDataPublisher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AggregatorConfigurationRequest
{
    private final IModuleController controller;
    private ConfigurableMapDataPublisher<String,String> configurationDataPublisher;

    public AggregatorConfigurationRequest(IModuleController controller)
    {
        this.controller = controller;
    }
    
    /**
     * Creates and publishes the configuration request topic
     */
    public void publishConfigurableTopics()
    {
        String moduleName = controller.getModule().getName();
        // Each call builds a new publisher and stores it in the field. For a module named "X", the
        // display name is "X Configuration" and the topic is "X/configuration/config".
        configurationDataPublisher = new ConfigurableMapDataPublisher<String, String>(moduleName + " Configuration", controller, moduleName + "/configuration/config", String.class, String.class)
        {
            @Override
            public boolean addConfig(IModuleController controller, Map<String, String> value)
            {
                // The anonymous publisher forwards to the abstract hooks and passes their boolean
                // result back unchanged.
                return addConfigurationValue(controller, value);
            }
            @Override
            public boolean removeConfig(IModuleController controller)
            {
                return removeConfigurationValue(controller);
            }
        };
        
        configurationDataPublisher.publish();
    }
    
    public void unPublishConfigurableTopics()
    {
        configurationDataPublisher.unpublish();
    }
    
    public void refreshRequests()
    {
        configurationDataPublisher.refreshValidation();
    }
    
    public ConfigurableMapDataPublisher<String,String> getConfigurationDataPublisher()
    {
        return configurationDataPublisher; 
    }
    
    public List<ANotification> getNotifications()
    {
        List<ANotification> alertList = new ArrayList<>();
        // Gives an empty list when no data is configured.
        if(getConfigurationDataPublisher().getIsDataConfigured().get())
        {
            alertList.add(new NotificationUsedBy(controller, getConfigurationDataPublisher().getDataMessage()));
        }
        return alertList;
    }
    
    public abstract boolean addConfigurationValue(IModuleController controller, Map<String, String> value);
    
    public abstract boolean removeConfigurationValue(IModuleController controller);
    
}
