/*
 * Keeps the live list of configurations. For each one it also keeps an aggregator subscriber, a
 * SubModuleHandler that selects its sub-module, and a listener for publisher changes.
 * addConfiguration and removeConfiguration keep these maps and the list in step, then rebuild the
 * per-publisher request maps and ask the controller to validate. Subclasses fill in
 * bindExternalValues, addfieldListeners and requestValues, and can override getFunctionsMap and
 * the subscriber factory.
 */
package com.microchip.mcc.foundationservices.aggregatorSupport;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;
import com.microchip.mcc.modules.mcu8.loadsupport.SubModuleHandler;
import com.microchip.mcc.foundationservices.resources.CustomString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class AggregatorDataModel<T extends AggregatorConfiguration>
{
    public ObservableList<T> configurationList;
    protected final AggregatorController<T> controller;
    private final ModuleSubscriber availableSubModules;
    
    /**
     * Holds the subscriber for each configuration. The map is shared with the controller's
     * interface publisher.
     */
    protected final Map<T, IAggregatorSubscriber> subscriberMap = new HashMap<>();
    private final Map<T, SubModuleHandler> subModuleHandlerMap = new HashMap<>();
    private final Map<T, subModuleSelectionListener> listenerMap = new HashMap<>(); 
    /**
     * A single listener instance is attached to the name property of every configuration.
     */
    private final FieldChangeListener fieldChangeListener = new FieldChangeListener();
    /**
     * Maps each publisher to a map from configuration name to that configuration's function map.
     * It is rebuilt by refreshRequests.
     */
    private final Map<IPublisher, Map<String, Map<String, String>>> publisherFunctionsMap = new HashMap<>();
    
    public AggregatorDataModel(AggregatorController<T> controller, String topicName)
    {
        this.controller = controller;
        // The module subscriber on topicName supplies the publishers that configurations can
        // select.
        availableSubModules = new ModuleSubscriber(controller, topicName);
        setConfigurationList(FXCollections.observableArrayList());
    }
    
    public final void setConfigurationList(ObservableList<T> configurationList)
    {
        this.configurationList = configurationList;
    }
    
    public ObservableList<T> getConfigurationList()
    {
        return configurationList;
    }
    
    public ModuleSubscriber getAvailableSubModules()
    {
        return availableSubModules;
    }
    
    public Map<T, IAggregatorSubscriber> getSubscriberMap()
    {
        return subscriberMap;
    }
    
    public Map<IPublisher, Map<String, Map<String, String>>> getPublisherFunctionMap()
    {
        return publisherFunctionsMap;
    }
    
    public void addConfiguration(T config)
    {
        if(config.getModuleSelection() == null)
        {
            // When nothing is selected and no publishers are available, the configuration is not
            // added at all, and nothing reports this.
            if (availableSubModules.getTopicPublishers().isEmpty()) return;
            config.setModuleSelection(availableSubModules.getSelectedPublisher());
        }
        // Each add, including a re-add from reload, creates a new subscriber, sub-module handler
        // and selection listener, replacing any earlier map entries for this config.
        // The old handler lets go of its module only after the new one holds it, so a re-add does
        // not unload the sub-module.
        SubModuleHandler oldHandler = subModuleHandlerMap.get(config);
        if(subscriberMap.containsKey(config))
        {
            // Detaches the previous subscriber and listeners so a re-add does not leave duplicates
            // behind.
            subscriberMap.get(config).unsubscribe();
            config.moduleSelectionProperty().removeListener(listenerMap.get(config));
            config.nameProperty().removeListener(fieldChangeListener);
        }
        // The new subscriber subscribes before it is pointed at the selected publisher.
        subscriberMap.put(config, getNewAggregatorSubscriber(controller));
        subscriberMap.get(config).subscribeTopics();
        subscriberMap.get(config).setPublisher(config.getModuleSelection());
        subModuleHandlerMap.put(config, new SubModuleHandler(controller));
        // The selection is non-null here, since it was either already set or filled from the
        // available publishers.
        subModuleHandlerMap.get(config).selectModule(config.getModuleSelection().getController().getModule());
        if(oldHandler != null) oldHandler.deselectModule();
        bindExternalValues(config, subscriberMap.get(config));
        listenerMap.put(config, new subModuleSelectionListener(config));
        config.moduleSelectionProperty().addListener(listenerMap.get(config));
        config.nameProperty().addListener(fieldChangeListener);
        addfieldListeners(config);
        
        T removeConfig = null;
        
        //Replace an existing configuration that has the same name
        for(T con : configurationList)
        {
            // Finds the configuration with this name; if several share it, the last one found is
            // kept.
            if(con.getName().equals(config.getName()))
            {
                removeConfig = con;
            }
        }
        // A configuration already in the list, as in reload, is left where it is. Otherwise a
        // different object with the same name is removed first. For example, adding B named "Cfg1"
        // replaces A named "Cfg1".
        if(!configurationList.contains(config))
        {
            if(removeConfig != null) removeConfiguration(removeConfig);
            configurationList.add(config);
        }
        // Refreshes after the list is updated, so the new configuration's function map is
        // included.
        refreshRequests();
        subscriberMap.get(config).refreshSubscription();
        
        controller.validateModule();
    }

    public void removeConfiguration(T config)
    {
        if (config == null) { return; }
        
        // The configuration must have been added through addConfiguration, because its map entries
        // are read without checks.
        subscriberMap.get(config).unsubscribe();
        subModuleHandlerMap.get(config).unConfigureSubModule();
        subModuleHandlerMap.get(config).deselectModule();
        subscriberMap.remove(config);
        subModuleHandlerMap.remove(config);
        // listenerMap.remove returns the listener that must be detached.
        config.moduleSelectionProperty().removeListener(listenerMap.remove(config));
        config.nameProperty().removeListener(fieldChangeListener);
        configurationList.remove(config);
        // The publisher's entry is dropped only when no remaining configuration still selects it.
        if(canRemoveRequest(config.getModuleSelection()))
        {
            removePublisher(config.getModuleSelection());
        }
        refreshRequests();
        controller.validateModule();
    }
        
    public void reload()
    {
        // Iterates a copy because addConfiguration can remove a configuration that has the same
        // name.
        List<T> configList = new ArrayList<T>(configurationList);
        for(T config : configList)
        {
            // Restores the selection from the stored library name before re-adding, so the new
            // handler and subscriber use that publisher.
            config.reload(availableSubModules.getTopicPublishers().get());
            addConfiguration(config); 
        }
    }
    

    private void refreshRequests()
    {
        // Rebuilt from scratch each time, so configurations that were removed or renamed leave no
        // stale entries. Configurations without a selection are skipped.
        publisherFunctionsMap.clear();
        
        for(T config : getConfigurationList())
        {
            if(config.getModuleSelection() != null)
            {
                addFunctionMap(config);
            }
        }

        for(IPublisher pub : publisherFunctionsMap.keySet())
        {
            // Each publisher receives a copy of its map of configuration names to function maps.
            requestValues(pub, new HashMap<>(publisherFunctionsMap.get(pub)));
        }
    }
    
    private void addFunctionMap(T config)
    {
        if(!publisherFunctionsMap.containsKey(config.getModuleSelection()))
        {
            Map<String, Map<String, String>> newMap = new HashMap<>();
            newMap.put(config.getName(), getFunctionsMap(config));
            publisherFunctionsMap.put(config.getModuleSelection(), newMap); 
        }
        else
        {
            // Configurations on the same publisher share one entry keyed by name; a repeated name
            // overwrites the earlier function map.
            publisherFunctionsMap.get(config.getModuleSelection()).put(config.getName(), getFunctionsMap(config));
        }    
    }
    
    public void deselectModules() 
    {
        List<T> configRemoveList = new ArrayList<>();
        configRemoveList.addAll(configurationList);
        for(T config : configRemoveList)
        {
            removeConfiguration(config);
        }    
    }
    
    private boolean canRemoveRequest(IPublisher pub)
    {
        for(T config : getConfigurationList())
        {
            // Returns false as soon as any listed configuration selects pub; otherwise true.
            if(config.getModuleSelection() != null && config.getModuleSelection().equals(pub))
            {
                return false;
            }
        }
        return true;
    }
    public List<ANotification> getNotifications()
    {
        List<ANotification> statusList = new ArrayList<>();
        
        //Null selected Module warning
        String currentSelectedModule = null;
        if(getAvailableSubModules().getSelectedTopicPublisher().get() != null)
        {
            currentSelectedModule = getAvailableSubModules().getSelectedTopicPublisher().get().toString();
        }
        
        // If there is no selected publisher, or its text equals "No Compatible Publisher
        // Available" ignoring case, only the single no-sub-module warning is given.
        if(currentSelectedModule != null && !currentSelectedModule.equalsIgnoreCase("No Compatible Publisher Available"))
        {
            if(configurationList.isEmpty())
            {
                ANotification configurationNullAlert = new NotificationAlert(controller, "Please add a configuration to ensure proper functionality");
                configurationNullAlert.propertyType().setValue("WARNING");
                statusList.add(configurationNullAlert);
            }

            for(T config : configurationList)
            {
                // Warns for each configuration whose subscriber reports that its publisher is not
                // loaded.
                if(config.getModuleSelection() != null && !subscriberMap.get(config).publisherLoaded())
                {
                    // The message names the publisher's text followed by its library file name in
                    // parentheses.
                    String library = config.getModuleSelection().toString() 
                            + " (" + ServiceFactory.getLibraryService().getLibraryFile(config.getModuleSelection().getController().getModule()).getName() + ")";
                    ANotification configurationNullAlert = new NotificationAlert(controller,"Please load " + library + " for the " + config.getName() + " configuration or generated code may not compile");
                    configurationNullAlert.propertyType().setValue("WARNING");
                    statusList.add(configurationNullAlert);
                }
            }
        }
        else
        {
            ANotification subModuleNullAlert = new NotificationAlert(controller,"No Compatible Sub-Module Found");
            subModuleNullAlert.propertyType().setValue("WARNING");
            statusList.add(subModuleNullAlert);
        }
        return statusList;
    }
    
    public class FieldChangeListener implements ChangeListener<CustomString>
    {
        @Override
        public void changed(ObservableValue<? extends CustomString> observable, CustomString oldValue, CustomString newValue)
        {
            // Any name change rebuilds the requests, because the function maps are keyed by
            // configuration name.
            refreshRequests();
        }
    }
        
    private class subModuleSelectionListener implements ChangeListener<IPublisher>
    {
        private final T config;
        
        public subModuleSelectionListener(T config)
        {
            this.config = config;
        }

        @Override
        public void changed(ObservableValue<? extends IPublisher> observable, IPublisher oldValue, IPublisher newValue)
        {
            // Ignores a cleared selection, and also changes on configurations whose subscriber
            // entry has been removed.
            if (newValue == null || !subscriberMap.containsKey(config)) return;
            subscriberMap.get(config).setPublisher(newValue);
            // The configuration already holds newValue, so the old publisher is dropped only if no
            // other configuration still selects it.
            if(canRemoveRequest(oldValue))
            {
                removePublisher(oldValue);
            }
            
            refreshRequests();
            // Points this configuration's handler at the module of the newly selected publisher.
            subModuleHandlerMap.get(config).selectModule(newValue.getController().getModule());
        }
    }
    
    public Map<String, String> getFunctionsMap(T config)
    {
        Map<String, String> map = new HashMap<>();
        // By default the map holds only the configuration name under "name".
        map.put("name", config.getName());
        return map; 
    }
       
    public void removePublisher(IPublisher publisher)
    {
        publisherFunctionsMap.remove(publisher);
    }
    
    public IAggregatorSubscriber getNewAggregatorSubscriber(AModuleController controller)
    {
        // The subscriber listens on the module topic of the available sub-module subscriber.
        return new AggregatorSubscriber(controller, availableSubModules.getModuleTopic());
    }
    
    /**
     * Hook called on every add with the configuration's new subscriber; empty by default.
     */
    public void bindExternalValues(T config, IAggregatorSubscriber subscriber)
    {   
    }

    /**
     * Hook called on every add, after the name listener is attached; empty by default.
     */
    public void addfieldListeners(T config)
    {    
    }
    
    /**
     * Hook called once per publisher on each refresh with that publisher's request map; empty by
     * default.
     */
    public void requestValues(IPublisher pub, Map<String, Map<String, String>> value)
    {
    }
}
