/*
 * Tracks which sub-module a parent module has chosen: it loads the module through the module
 * service on first use and unloads it when its last user lets go. The reference count behind this
 * lives in a static map shared by every handler instance. Selecting a non-null module always drops
 * the current one before loading the new one. Configuration values are published per topic under
 * the sub-module's name joined to the topic, and both the data and its publisher object are kept
 * per topic so either can be withdrawn later. A module reload request or a device preload clears
 * the whole shared count.
 */
package com.microchip.mcc.modules.mcu8.lin.pubsubsupport;

import com.microchip.mcc.core.module.BaseModuleObserver;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.IModuleObserver;
import com.microchip.mcc.core.module.ModuleObservable;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.project.BaseProjectObserver;
import com.microchip.mcc.core.project.ProjectObservable;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.APublisherData;
import com.microchip.mcc.core.pubSub.data.PropertyPublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.Property;

public class SubModuleHandler 
{
	/**
	 * Calls reset on a module reload request, so counts start over when modules are reloaded.
	 */
	private final IModuleObserver moduleObserver = new ModuleObserver();
	/**
	 * Calls reset when the project announces a device preload.
	 */
	private final ProjectObserver projectObserver = new ProjectObserver();
	/**
	 * Shared by every handler, keyed by module, holding how many holders currently use it; entries
	 * that drop to 0 are kept with value 0 rather than removed.
	 */
	public static final Map<IModule, Integer> moduleReferenceCounter = new HashMap<>();
	/**
	 * The module this handler currently holds, or null when none is selected.
	 */
	private IModule loadedModule;
	private final BasePublisher publisher;

	/**
	 * Keyed by topic and kept in step with configurationPublisherMap, so a topic present in one is
	 * present in the other.
	 */
	private final Map<String, Object> configurationDataMap = new HashMap<>();
	private final Map<String, APublisherData<?>> configurationPublisherMap = new HashMap<>();
	
	public SubModuleHandler(IModuleController controller)
	{
		this.publisher = new BasePublisher(controller);
		// Registered for the handler's whole life, so every handler reacts to reloads and device
		// preloads.
		ServiceFactory.getModuleService().registerObserver(moduleObserver);	
		ServiceFactory.getProjectService().getProject().registerObserver(projectObserver);
	}
	
	
	
	public void selectModule(IModule subModule)
	{
		// A null module is ignored and the current selection stays loaded.
		if (subModule != null)
		{
			// Deselecting first means re-selecting the same module with a count of 1 drops it to
			// 0, unloads it, and then loads it again at count 1.
			deselectModule();
			loadModule(subModule);
		}
	}

	public void deselectModule()
	{
		if (loadedModule != null)
		{
			unloadModule();
		}
	}
	
	
    private void loadModule(IModule subModule) 
    {
        // Counts of null or 0 trigger a real load and restart at 1; an existing count of 2 just
        // becomes 3 with no service call.
        Integer i = moduleReferenceCounter.get(subModule);
        if (i == null || i == 0)
        {
            // load module
            ServiceFactory.getModuleService().loadModule(subModule);
            i = 1;
        }
        else {
            i++;
        }
        moduleReferenceCounter.put(subModule, i);
        loadedModule = subModule;
    }

    private void unloadModule() {
        // Defaulting to 1 means a module missing from the map, for example after reset cleared it,
        // falls to 0 here and is unloaded.
        int i = moduleReferenceCounter.getOrDefault(loadedModule, 1);
        i--;
        if (i == 0)
        {
            // unload Module
            ServiceFactory.getModuleService().unloadModule(loadedModule);
        }
        // Stores 0 instead of removing the entry, and loadModule treats 0 the same as a missing
        // entry.
        moduleReferenceCounter.put(loadedModule, i);
        
        loadedModule = null;
    }


	public class ModuleObserver extends BaseModuleObserver {

	    public void moduleReloadRequest(ModuleObservable object, IModule module) {
	        reset();
	    }
	    
	}

	private class ProjectObserver extends BaseProjectObserver {

        public ProjectObserver()
        {
            
        }

        public void notifyDevicePreload(ProjectObservable observable)
        {
            reset();
        }

    }

	public void reset()
	{
	    // Clears the counts for all handlers because the map is static; loadedModule is left
	    // unchanged.
	    moduleReferenceCounter.clear();
	}
	
	/**
	 * Raises the shared count without calling the module service, so the module counts as in use
	 * by one more holder without a load.
	 */
	public static void addModuleReferenceCount(IModule module)
	{
		Integer i = moduleReferenceCounter.get(module);
		if (i == null || i == 0)
		{
			i = 1;
		}
		else
		{
			i++;
		}
		moduleReferenceCounter.put(module,i);
	}
	public static void removeModuleReferenceCount(IModule module)
	{
		Integer i = moduleReferenceCounter.get(module);
		// A missing or 0 count stays at 0, so the count never goes negative.
		if (i == null || i == 0)
		{
			i = 0;
		}
		else
		{
			i--;
		}
		moduleReferenceCounter.put(module,i);
	}
	
	public void configureSubModule(IModule subModule, String topic, Object data)
	{
		if (subModule == null)
		{
			return;
		}
		// Republishing a topic first unpublishes the old publisher, so at most one publisher
		// exists per topic.
		if (configurationDataMap.containsKey(topic)) {
			unConfigureSubModuleTopic(topic);
		}
		configurationDataMap.put(topic, data);
		// The publisher name is the module name and the topic joined with no separator.
		ABasePublisherData<Object> configurePublisher = new ABasePublisherData<Object>(subModule.getName() +topic) {
			
			String dataTopic = topic;
			@Override
			public Object getData(String topic) {
				// Matches by substring, so any requested topic that contains this topic gets the
				// stored value and every other topic gets null.
				if (!topic.contains(dataTopic)) {
					return null;
				}
				return configurationDataMap.get(dataTopic);
			}
		};
		configurationPublisherMap.put(topic,configurePublisher);
		publisher.publish(configurePublisher);
	}


	/**
	 * Publishes a token key through TokenValuePublisherData with the same replace-then-publish
	 * steps as the Object overload.
	 */
	public void configureSubModule(IModule subModule, String topic, ITokenKey data)
	{
		if (subModule == null)
		{
			return;
		}
		if (configurationDataMap.containsKey(topic)) {
			unConfigureSubModuleTopic(topic);
		}
		configurationDataMap.put(topic, data);
		TokenValuePublisherData configurePublisher = new TokenValuePublisherData(subModule.getName() + topic,data);
		configurationPublisherMap.put(topic,configurePublisher);
		publisher.publish(configurePublisher);
	}



	/**
	 * Publishes a JavaFX property through PropertyPublisherData with the same replace-then-publish
	 * steps.
	 */
	public <T> void configureSubModule(IModule subModule, String topic, Property<T> data)
	{
		if (subModule == null)
		{
			return;
		}
		if (configurationDataMap.containsKey(topic)) {
			unConfigureSubModuleTopic(topic);
		}
		
		configurationDataMap.put(topic, data);
		PropertyPublisherData<T> configurePublisher = new PropertyPublisherData<T>(subModule.getName()+topic,data);

		configurationPublisherMap.put(topic,configurePublisher);
		publisher.publish(configurePublisher);
	}



	/**
	 * Calls the publisher's no-argument unpublish and then clears both topic maps, leaving nothing
	 * for unConfigureSubModuleTopic to find.
	 */
	public void unConfigureSubModule() {
		publisher.unpublish();
		configurationDataMap.clear();
		configurationPublisherMap.clear();
		
	}

	public void unConfigureSubModuleTopic(String topic) 
	{
		// An unknown topic is a no-op.
		if (configurationPublisherMap.containsKey(topic)) {
			publisher.unpublish(configurationPublisherMap.get(topic));
			configurationDataMap.remove(topic);
			configurationPublisherMap.remove(topic);
		}
	}
	
}
