/*
 * Loads and unloads sub-modules for a module, and publishes configuration values to them. A static
 * reference-count map shared by all handlers makes the module service load a sub-module on its
 * first selection and unload it only when the last holder deselects it. Each handler holds one
 * loaded module at a time, and selectModule releases the previous one first. The
 * configureSubModule overloads store a value per topic and publish it through the handler's own
 * BasePublisher under the sub-module name plus the topic. Observers registered in the constructor
 * clear the counters on a device change or a module reload request.
 */
package com.microchip.mcc.modules.mcu8.loadsupport;

import com.microchip.mcc.core.device.DeviceDescription;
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
import com.microchip.mcc.core.pubSub.data.IPublisherData;
import com.microchip.mcc.core.pubSub.data.PropertyPublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.Property;

public class SubModuleHandler {

	private final IModuleObserver moduleObserver = new ModuleObserver();
	private final ProjectObserver projectObserver = new ProjectObserver();
	/**
	 * Counts holders per sub-module across all handlers; e.g. two handlers selecting one module
	 * give counts 1 then 2, and the module service loads it once.
	 */
	static final Map<IModule, Integer> moduleReferenceCounter = new HashMap<>();
	private IModule loadedModule;
	private final BasePublisher publisher;
	private final Map<String, Object> configurationDataMap = new HashMap<>();
	private final Map<String, APublisherData<?>> configurationPublisherMap = new HashMap<>();

	public SubModuleHandler(IModuleController controller) {
		this.publisher = new BasePublisher(controller);
		ServiceFactory.getModuleService().registerObserver(moduleObserver);
		ServiceFactory.getProjectService().getProject().registerObserver(projectObserver);
	}

	/**
	 * Null is ignored and keeps the current selection. Reselecting the same sole-held module drops
	 * its count from 1 to 0, which unloads it, and then loads it again with count 1.
	 */
	public void selectModule(IModule subModule) {
		if (subModule != null) {
			deselectModule();
			loadModule(subModule);
		}
	}

	public void deselectModule() {
		if (loadedModule != null) {
			unloadModule();
		}
	}

	private void loadModule(IModule subModule) {
		Integer referenceCount = moduleReferenceCounter.get(subModule);
		// A zero entry left behind by unloadModule counts as not loaded.
		if ((referenceCount == null) || (referenceCount == 0)) {
			ServiceFactory.getModuleService().loadModule(subModule);
			referenceCount = 1;
		} else {
			referenceCount++;
		}
		moduleReferenceCounter.put(subModule, referenceCount);
		loadedModule = subModule;
	}

	private void unloadModule() {
		// Defaults to 1 when there is no entry, e.g. after reset, so the decrement reaches 0 and
		// the module is unloaded.
		Integer referenceCount = moduleReferenceCounter.getOrDefault(loadedModule, 1);
		referenceCount--;

		if (referenceCount == 0) {
			ServiceFactory.getModuleService().unloadModule(loadedModule);
		}

		// Zero entries stay in the map; loadModule treats them like absent ones.
		moduleReferenceCounter.put(loadedModule, referenceCount);
		loadedModule = null;
	}

	public void reset() {
		// Clears the counts of every handler because the map is static, but each loadedModule is
		// kept, so a later deselect falls back to the default of 1.
		moduleReferenceCounter.clear();
	}

	// Plain value configuration
	public void configureSubModule(IModule subModule, String topic, Object data) {
		if (subModule == null) {
			return;
		}
		// Re-configuring a topic unpublishes its old entry first, so each topic has one published
		// entry.
		if (configurationDataMap.containsKey(topic)) {
			unConfigureSubModuleTopic(topic);
		}
		configurationDataMap.put(topic, data);

		// The published name is the sub-module name followed by the topic, e.g. "ADC1" + "rate"
		// gives "ADC1rate".
		ABasePublisherData<Object> configurePublisher = new ABasePublisherData<Object>(subModule.getName() + topic) {

			String dataTopic = topic;

			@Override
			public Object getData(String topic) {
				// Answers any requested topic that contains this entry's topic, returning the
				// value currently stored for it.
				if (!topic.contains(dataTopic)) {
					return null;
				}
				return configurationDataMap.get(dataTopic);
			}
		};

		configurationPublisherMap.put(topic, configurePublisher);
		publisher.publish(configurePublisher);
	}

	// Token configuration
	public void configureSubModule(IModule subModule, String topic,
			ITokenKey data) {
		if (subModule == null) {
			return;
		}
		if (configurationDataMap.containsKey(topic)) {
			unConfigureSubModuleTopic(topic);
		}
		configurationDataMap.put(topic, data);

		// Token keys are wrapped in TokenValuePublisherData instead of the map-backed anonymous
		// publisher.
		TokenValuePublisherData configurePublisher = new TokenValuePublisherData(subModule.getName() + topic,
				(ITokenKey) data);

		configurationPublisherMap.put(topic, configurePublisher);
		publisher.publish(configurePublisher);
	}

	// Generic property configuration
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> void configureSubModule(IModule subModule, String topic,
			Property<T> data) {
		if (subModule == null) {
			return;
		}
		if (configurationDataMap.containsKey(topic)) {
			unConfigureSubModuleTopic(topic);
		}
		configurationDataMap.put(topic, data);

		// The property itself is published, so later changes to it need no call here.
		PropertyPublisherData<T> configurePublisher = new PropertyPublisherData(subModule.getName() + topic,
				data);

		configurationPublisherMap.put(topic, configurePublisher);
		publisher.publish(configurePublisher);
	}

	public void unConfigureSubModule() {
		// Forgets every topic in both maps after the no-argument unpublish.
		publisher.unpublish();
		configurationDataMap.clear();
		configurationPublisherMap.clear();
	}

	public void unConfigureSubModuleTopic(String topic) {
		// Topics that were never configured are ignored.
		if (configurationPublisherMap.containsKey(topic)) {
			publisher.unpublish((IPublisherData) configurationPublisherMap.get(topic));
			configurationDataMap.remove(topic);
			configurationPublisherMap.remove(topic);
		}
	}

	private class ProjectObserver extends BaseProjectObserver {

		@Override
		public void notifyDeviceChanged(ProjectObservable object, DeviceDescription device) {
			// A device change invalidates all counts, so each sub-module is loaded afresh on its
			// next selection.
			reset();
		}

	}

	public class ModuleObserver extends BaseModuleObserver {

		@Override
		public void moduleReloadRequest(ModuleObservable object, IModule module) {
			reset();
		}

	}
}
