/*
 * Drives the Clock Reference module. It creates custom token keys, validates the chosen clock
 * source against the loaded modules, and publishes the module's enable key and its
 * secondary-oscillator request to other modules. It also supplies the generator with register data
 * and the init function name. createCustomKeys has to run before the rest, because it fills
 * keyHelper, tokenStore, systemManager and pinManager, which loading, validation, code generation
 * and the CLK handler use.
 */
package com.microchip.mcc.mcu8.modules.clkref;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.GenericPublisher;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Controller implementation for CLKREF module.
 * <p>
 */
@MCCHelpMap(helpFilePath = "clkref.hs", helpTopicMapId = "mcu8_clkref_controls")
public class CLKREFPPSController extends DefaultModuleController implements IPublisher {
	

	protected ASystemManagerController systemManager;
	/**
	 * Pin service the APFCON and non-PPS subclasses register their CLKR mappers with.
	 */
	protected IPinService pinManager;
	private ITokenKey clkRefKey;
	private ITokenKey dependentModuleKey;
	private KeyHelper keyHelper;
	private GenericPublisher publisher = new GenericPublisher(this);
	/**
	 * Value sent on the PIC8/SOSC_ENABLE topic; a single instance is reused and overwritten before
	 * each publish.
	 */
	private StringProperty soscPropertyValue = new SimpleStringProperty();

	/**
	 * Besides creating the key, this sets keyHelper and the project token store as side effects,
	 * so later uses of either depend on it having run. The default and option values are added
	 * only when non-null.
	 */
	private ITokenKey createCustomKey(final String keyName, final List<String> options, final String defaultValue) {
		keyHelper = new KeyHelper(getTokenManager());
		tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
		ITokenKey key = tokenKeys.addCustomKey(keyName);
		if (defaultValue != null) {
			tokenKeys.addCustomDefaultOptionKey(keyName, defaultValue);
		}
		if (options != null) {
			for (String option : options) {
				tokenKeys.addCustomOptionKey(keyName, option);
			}
		}
		return key;
	}

	@Override
	protected void createCustomKeys() {
		systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
		pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
		clkRefKey = createCustomKey(KeyConstants.CUST_INTERMODULE_ENABLE, null, null);
		// Starts at "0" so moduleLoaded and moduleUnloaded can parse and increment it.
		dependentModuleKey = tokenKeys.addCustomKey("dependentModuleKey", "0");
		tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("CLKREN"), "enabled");
		publishTopics();
	}

	@Override
	protected void load() {
		super.load();		
		// After the base load, the intermodule key is forced to enabled; this is the key handed
		// out for the ICLKR topic.
		tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.CUST_INTERMODULE_ENABLE), "enabled");
	}

	@Override
	protected void unload() {
		// Publishes disabled before the base unload so subscribers to PIC8/SOSC_ENABLE see this
		// module no longer asks for SOSC.
		soscPropertyValue.setValue("disabled");
		publisher.publish("PIC8/SOSC_ENABLE", (Property) soscPropertyValue);
		super.unload();
	}

	@Override
	protected void reload() {
		super.reload();
	}

	public Collection<IGeneratable> getGeneratableItems() {

		List<IGeneratable> listGeneratables = new ArrayList<>();
		
		CLKREFGenerator generatable = new CLKREFGenerator();

		generatable.setModule(getModule());
		generatable.addMetaData();
		
		StringBuilder sbInit = new StringBuilder();
		// For a module named CLKREF this gives CLKREF_Initialize, the same name getInitializers
		// registers.
		sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
		generatable.addInitializers(new String[] { sbInit.toString() });
		
		// Register data for CLKRCLK and CLKRCON reaches the templates as initRegisters; keyHelper
		// must already exist from createCustomKey.
		generatable.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[] { "CLKRCLK", "CLKRCON" }));
		listGeneratables.addAll(generatable.getItems());

		return listGeneratables;
	}

	private void addAlert(List<ANotification> alertList, String type, String alertMsg) {
		ANotification alert = new NotificationAlert(this, alertMsg);
		// A null type keeps whatever type NotificationAlert starts with.
		if (type != null) {
			alert.propertyType().setValue(type);
		}
		alertList.add(alert);
	}
    
	private void addWarningAlert(List<ANotification> alertList, String alertMsg) {
		addAlert(alertList, "WARNING", alertMsg);
	}
	 
	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		List<ANotification> alertList = new ArrayList<>();				
		if (tokenKeys.getSettingKeyForAlias("CLK") != null)
		{
			ITokenKey clkSel = tokenKeys.getSettingKeyForAlias("CLK");
			String clkSelect = (String) tokenStore.getValue(clkSel);
			// Only an NCO source is checked here. A value such as NCO1_out becomes NCO1, giving a
			// warning if that module isn't loaded and a uses notice if it is.
			if (clkSel != null && tokenStore.hasKey(clkSel) && clkSelect.contains("NCO")) {
				String clkName = clkSelect.replace("_out", "");
				if (!isModuleLoaded(clkName))
				{
					addWarningAlert(alertList, "Configure " + clkName + " module");
				}
				else{
					alertList.add(new NotificationUses(this, moduleName + " uses " + clkName));
				}
			}
			for (String usedModule : Arrays.asList("LC")) {
				// Checks CLC1 to CLC19. The pattern looks for LC plus the number not followed by
				// another digit, so CLC12_out selects only i 12, not i 1.
				for (int i = 1; i < 20; i++) {
					String fullModuleName = usedModule + Integer.toString(i);
					String ModuleName = "CLC" + Integer.toString(i);
					boolean selected = clkSelect.toUpperCase().matches("(?s).*" + fullModuleName + "(?!\\d).*");
					if (selected && !isModuleLoaded(ModuleName)) {
						addWarningAlert(alertList, "Configure " + ModuleName + " module");
					} else if (selected && isModuleLoaded(ModuleName)) {
						alertList.add(new NotificationUses(this, moduleName + " uses " + ModuleName));
					}
				}
			}
		}
		return alertList;
	}

	boolean isModuleLoaded(String moduleName)
	{
		// Matches on the peripheral description name, ignoring case, and skips loaded modules that
		// aren't PeripheralModule instances.
		for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules())
		{			
			if (usedModule instanceof PeripheralModule)
			{
				String modName = ((PeripheralModule)usedModule).getModuleDescription().getName();
				if (modName.equalsIgnoreCase(moduleName))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/* Triggers a validate operation. */
	@Override
	protected void moduleUnloaded(IModuleController controller) {
		super.moduleUnloaded(controller);
		// Only an existing key with a value is touched; its decimal text is parsed and stored plus
		// one, so "0" becomes "1".
		if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey))
		{				
			long l = Long.parseLong((String)tokenStore.getValue(dependentModuleKey));
			tokenStore.setValue(dependentModuleKey, Long.toString(l+1));
		}
	}

	/* Triggers a validate operation. */
	@Override
	protected void moduleLoaded(IModuleController controller) {
		super.moduleLoaded(controller);
		if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey))
		{				
			long l = Long.parseLong((String)tokenStore.getValue(dependentModuleKey));
			tokenStore.setValue(dependentModuleKey, Long.toString(l+1));
		}
	}

	public ITokenKey getCLKRKey() {
		// Returns the same intermodule key that getPublishedData hands out for ICLKR; any other
		// topic there yields null.
		return tokenKeys.getCustomKeyForName(KeyConstants.CUST_INTERMODULE_ENABLE);
	}

	private void publishTopics() {
		ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
		subscription.publish(this, "ICLKR");
	}

	@Override
	public Object getPublishedData(String topic) {
		Object mapping = null;
		switch (topic) {
			case "ICLKR":
				mapping = tokenKeys.getCustomKeyForName(KeyConstants.CUST_INTERMODULE_ENABLE);
				break;
		}

		return mapping;
	}

	@Override
	public IModuleController getController() {
		return this;
	}

	/**
	 * Runs when the CLK setting changes: a SOSC value, in any case, publishes enabled, and any
	 * other value publishes disabled.
	 */
	@MCCOnSetFunction(settingAlias = "CLK")
	public void handleCLKRCLKOnSet(ITokenKey key) {
		String value = keyHelper.getStringValueForKey("SET", "CLK");
		if (value.equalsIgnoreCase("SOSC"))
			soscPropertyValue.setValue("enabled");
		else
			soscPropertyValue.setValue("disabled");
		publisher.publish("PIC8/SOSC_ENABLE", (Property) soscPropertyValue);
	}

	@Override
	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<>();
		// The header is the lower-case module name, such as clkref.h, with the same 200 weight
		// used for the initializer.
		includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
		return includeFiles;
	}

	@Override
	public Map<String, Integer> getInitializers() {
		Map<String, Integer> initializers = new HashMap<>();
		initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
		return initializers;
	}
}
