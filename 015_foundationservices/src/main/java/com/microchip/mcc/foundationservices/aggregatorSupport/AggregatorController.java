/*
 * Base controller for a module that gathers configurations of type T, each tied to a sub-module
 * publisher. Configurations arrive from two sources. Custom ones are added directly and named with
 * a running counter that is stored as a token. Requested ones come from other modules through the
 * inner ConfigurationRequestPublisher and are kept per requesting controller. Both kinds go into
 * the AggregatorDataModel, which must be set through a constructor or setDataModel before
 * createCustomKeys runs. In the lifecycle, createCustomKeys publishes the topics, load and reload
 * bind the model to tokens, reloaded restores the counter, and unload removes every configuration.
 */
package com.microchip.mcc.foundationservices.aggregatorSupport;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PropertyTokenManager;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AggregatorController<T extends AggregatorConfiguration> extends BaseSoftwareController
{
    private final List<T> customConfigurations = new ArrayList<>();
    private AggregatorDataModel<T> dataModel;
    /**
     * Requested configurations keyed by the controller that sent them. A configuration held here
     * is skipped by removeConfiguration.
     */
    private final Map<IModuleController, T> publisherConfigurationMap = new HashMap<>();
    private final ConfigurationRequestPublisher configRequest = new ConfigurationRequestPublisher(this);
    private AggregatorPublisher<T> interfacePublisher;
    /**
     * While this stays empty, publishInterface publishes nothing.
     */
    private String interfacePublisherTopic = "";

    PropertyTokenManager modelManager;
    /**
     * Suffix for the next custom configuration name. Removals never lower it, and reloaded
     * restores it from the count token.
     */
    private int customConfigurationCount = 0;
    protected ITokenKey customConfigurationCountKey; 
    protected ITokenKey validateKey; 
    
    
    public AggregatorController() {
    }

    public AggregatorController(String topicName) {
        // The topic name goes to the data model's module subscriber, while the interface topic
        // stays empty, so no interface topic is published.
        setDataModel(new AggregatorDataModel<>(this,topicName), "");
    }
    
    public final void setDataModel(AggregatorDataModel<T> dataModel, String interfacePublisherTopic)
    {
        this.dataModel = dataModel;
        this.interfacePublisherTopic = interfacePublisherTopic;
    }
    
    public final void setDataModel(AggregatorDataModel<T> dataModel)
    {
        this.dataModel = dataModel;
    }
    
    public AggregatorPublisher<T> getInterfacePublisher()
    {
        if(interfacePublisher == null)
        {
            // Created lazily on first call from the data model's list and subscriber map at that
            // moment; a later setDataModel does not change it.
            interfacePublisher = new AggregatorPublisher<>(this, interfacePublisherTopic, dataModel.configurationList, dataModel.subscriberMap);
        }
        return interfacePublisher;
    }
    
    private void publishInterface()
    {
        if(interfacePublisherTopic.isEmpty()) return;
        getInterfacePublisher().publishTopics();
    }

    @Override
    protected void createCustomKeys() 
    {
        super.createCustomKeys();
        // For a module named "Foo", the count token is "FooCustomCount" with default "0". The
        // validate token defaults to empty.
        customConfigurationCountKey = tokenKeys.addCustomKey(module.getName() + "CustomCount", "0");
        validateKey = tokenKeys.addCustomKey("validate", "");
        dataModel.getAvailableSubModules().createCustomKeys(module.getName() + "Configurations");
        // The observer reloads the data model when the available sub-module publishers change, but
        // only once this controller is RELOADED.
        dataModel.getAvailableSubModules().registerPublisherObserver(new PublisherObserver(dataModel.getAvailableSubModules()));
        // Keys are created before the request topic and interface are published.
        configRequest.publishConfigurableTopics();
        publishInterface();
    }
    
    @Override
    protected void load()
    {
        super.load();
        // A new token manager is built over the data model on every load and bound before the
        // requests are refreshed.
        modelManager = new PropertyTokenManager(this, dataModel);
        modelManager.bind();
        configRequest.refreshRequests();
    }
    
    @Override
    protected void reload()
    {
        super.reload();
        modelManager = new PropertyTokenManager(this, dataModel);
        modelManager.bind();
        // Unlike load, reload also loads stored token values into the bound model.
        modelManager.loadTokens();
    }
    
    @Override
    protected void reloaded()
    {
        super.reloaded();
        // The stored count must be an integer string; otherwise Integer.valueOf throws
        // NumberFormatException.
        customConfigurationCount = Integer.valueOf((String) tokenStore.getValue(customConfigurationCountKey)); 
        configRequest.refreshRequests();
    }
  
    @Override
    protected void unload()
    {
        super.unload();
        // Custom configurations are removed first. Requested ones are removed next, or if there
        // are none, whatever remains in the data model is deselected.
        clearCustomConfigurations();
        unloadAllConfigurations();
        modelManager.unloadTokens();
    }
    
    public void validateModule()
    {
        if(tokenStore.hasKey(validateKey) && tokenStore.hasValue(validateKey))
        {
            // Writing a new random number ensures the stored value differs on each call. This only
            // happens when the key exists and already holds a value.
            tokenStore.setValue(validateKey, Double.toString(Math.random()));
        }
    }

    protected List<ANotification> validate( Set<ITokenKey> transaction)
    {
        List<ANotification> statusList = new ArrayList<>();
        // Request notifications come before data-model notifications in the returned list.
        statusList.addAll(configRequest.getNotifications());
        statusList.addAll(dataModel.getNotifications());
        return statusList;
    }
    public AggregatorDataModel<T> getDataModel()
    {
        return dataModel;
    }
    
    public void addConfiguration(T config)
    {
        // The name is changed in place. "Config" with a counter of 2 becomes "Config2", the
        // counter becomes 3, and "3" is stored.
        config.setName(config.getName() + Integer.toString(customConfigurationCount++));
        customConfigurations.add(config);
        dataModel.addConfiguration(config);
        tokenStore.setValue(customConfigurationCountKey, Integer.toString(customConfigurationCount));
        BaseLoggingService.Log.Info(this, config.getName() + " configuration added." ); 
    }

    public void removeConfiguration(T config)
    {
        if (config == null) { return; }
        // Requested configurations stay in place here; they leave only through
        // removeRequestedConfigurationValue.
        if(!publisherConfigurationMap.containsValue(config))
        {
            customConfigurations.remove(config);
            dataModel.removeConfiguration(config);
            BaseLoggingService.Log.Info(this, config.getName() + " configuration removed." );
        }
    }

    public IPublisher getPublisher(String subModuleName, String libraryName)
    {
        // Returns the first publisher whose module name equals subModuleName, ignoring case. A
        // non-empty libraryName must also match the library file name. A null or empty libraryName
        // accepts the first module match. A null subModuleName or no match returns null.
        if(subModuleName != null)
        {
            for(IPublisher pub : getDataModel().getAvailableSubModules().getTopicPublishers())
            {
                if(subModuleName.equalsIgnoreCase(pub.getController().getModule().getName()))
                {
                    if(libraryName != null && !libraryName.isEmpty())
                    {
                        if(libraryName.equalsIgnoreCase(getLibrary(pub)))
                        {
                            return pub;
                        }
                    }
                    else
                    {
                        return pub;
                    }
                }
            }
        }
        return null;
    }
    
    public void clearCustomConfigurations()
    {
        // Iterates a copy because removeConfiguration removes from customConfigurations.
        List<T> configList = new ArrayList<>();
        configList.addAll(customConfigurations);
        
        for(T config : configList)
        {
            removeConfiguration(config);
        }
    }
    
    public void addRequestedConfigurationValue(IModuleController controller, Map<String, String> value)
    {
        T newConfiguration = getNewConfiguration(value);
        // Uses the request keys "moduleName" and "libraryName". When no publisher matches, the
        // configuration keeps whatever selection getNewConfiguration gave it.
        String subModuleName = value.get("moduleName");
        String libraryName = value.get("libraryName");
        IPublisher pub = getPublisher(subModuleName, libraryName);
        if(pub != null)
        {
            newConfiguration.setModuleSelection(pub);
        }
        addRequestedConfigurationValue(controller, newConfiguration);
    }

    private String getLibrary(IPublisher pub)
    {
        // The library name is the file name of the library that holds the publisher's module.
        return ServiceFactory.getLibraryService().getLibraryFile(pub.getController().getModule()).getName();
    }
    
    public abstract T getNewConfiguration(Map<String, String> value);
    
    /**
     * Hook run by PublisherObserver right after the data model reloads; empty by default.
     */
    public void reloadDataModel()
    {
    }
    
    public void addRequestedConfigurationValue(IModuleController controller, T config)
    {
        // A second request from the same controller replaces its map entry. The earlier
        // configuration is not removed from the data model here.
        publisherConfigurationMap.put(controller, config);
        dataModel.addConfiguration(publisherConfigurationMap.get(controller));
    }
    
    public void removeRequestedConfigurationValue(IModuleController controller)
    {
        // For an unknown controller the lookup gives null, which dataModel.removeConfiguration
        // ignores.
        dataModel.removeConfiguration(publisherConfigurationMap.get(controller));
        publisherConfigurationMap.remove(controller);
    }
    
    public void unloadAllConfigurations()
    {
        // With no requested configurations, every configuration still in the data model is
        // removed.
        if(publisherConfigurationMap.isEmpty())
        {
            dataModel.deselectModules();
            return;
        }
        // Iterates a copy because removeRequestedConfigurationValue removes from
        // publisherConfigurationMap.
        Map<IModuleController, T> configMap = new HashMap<>(publisherConfigurationMap);
        for(IModuleController moduleController : configMap.keySet())
        {
            removeRequestedConfigurationValue(moduleController);
        }
    }
    
    private class ConfigurationRequestPublisher extends AggregatorConfigurationRequest
    {
        public ConfigurationRequestPublisher(IModuleController controller)
        {
            super(controller);
        }

        @Override
        public boolean addConfigurationValue(IModuleController controller, Map<String, String> value)
        {
            // Always reports success to the configuration publisher.
            addRequestedConfigurationValue(controller, value);
            return true;
        }

        @Override
        public boolean removeConfigurationValue(IModuleController controller)
        {
            removeRequestedConfigurationValue(controller);
            return true;
        } 
    }
      
    private class PublisherObserver extends Observer<IModule>
    {
        ModuleSubscriber moduleSubscriber;
        private final AModuleController controller;
        
        public PublisherObserver(ModuleSubscriber moduleSubscriber)
        {
            this.moduleSubscriber = moduleSubscriber;
            // Takes the enclosing module's controller when the observer is built, which is why the
            // status check below can read it.
            controller = (AModuleController) module.getController();
        }
        
        @Override
        public void onChanged(Observable<IModule> object, IModule data)
        {
            super.onChanged(object, data);
            // Publisher changes that arrive before the controller is RELOADED do not reload the
            // data model.
            if (controller.getStatus() == AModuleController.Status.RELOADED)
            {
                dataModel.reload();
                reloadDataModel();
            }   
        }
    }
    
    public T getConfigurationFromName(String configName)
    {
        for(T config : getDataModel().getConfigurationList())
        {
            // The name must equal configName exactly. The first match is returned, and null if none.
            if(config.getName().equals(configName)) return config;
        }
        BaseLoggingService.Log.Info(this, "No configuration found for name: " + configName);
        return null;
    }
    
    public void removeCustomConfiguration(String configName)
    {
        // A name with no match yields null, which removeConfiguration ignores. Requested
        // configurations are not removed this way either.
        removeConfiguration(getConfigurationFromName(configName));
    }
    
    public void selectNewHardware(String configName, String newHardware)
    {
        T config = getConfigurationFromName(configName);
        if(config != null)
        {
            // The old selection is read before the change so it can appear in the log.
            String oldHardware = config.getModuleSelection().toString();
            // An empty library name accepts the first publisher whose module name matches.
            IPublisher pub = getPublisher(newHardware, "");
            if(pub != null)
            {
                config.setModuleSelection(pub);
                BaseLoggingService.Log.Info(this, config.getName() + " Hardware set from: " + oldHardware + " to: " + config.getModuleSelection().toString());
            }
            else
            {
                BaseLoggingService.Log.Info(this, "No hardware found for: " + newHardware);
            }
        }
    }
    
    public void setConfigurationName(String oldConfigName, String newConfigName)
    {
        T config = getConfigurationFromName(oldConfigName);
        if(config != null)
        {
            config.setName(newConfigName);
            BaseLoggingService.Log.Info(this, "Configuration name set from: " + oldConfigName + "to: " + config.getName());
        }
    }
}
