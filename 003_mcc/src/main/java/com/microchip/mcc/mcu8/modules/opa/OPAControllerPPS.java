/*
 * Configures one op-amp peripheral instance. When keys are created it resolves the channel and
 * override-source setting keys, builds a table from channel and source option names to the
 * peripheral module that supplies each one, adds a pin-hider key and publishes topics. load
 * enables the op-amp and the intermodule key and installs a pin function hider, and unload turns
 * the intermodule key off. validate looks up the selected options in the table and gives one
 * "Configure X" or "uses X" notification per supplying module. The inner configuration publisher
 * lets other code set channels, mode and source, writing the store when loaded and overriding
 * defaults otherwise.
 */
package com.microchip.mcc.mcu8.modules.opa;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*****************************************************************************
 * 
 * Controller class for OPA module. Manages TokenKeys and defines control flow.
 * 
 * 
 */

@MCCHelpMap(helpFilePath = "opa.hs", helpTopicMapId = "mcu8_opa_controls")
public class OPAControllerPPS extends DefaultModuleController implements IPublisher {

	/**
	 * Resolved from the project service in createCustomKeys.
	 */
	protected ASystemManagerController systemManager;
	/**
	 * load and reload both dereference this to register a new OPAPinFunctionHider, so
	 * createCustomKeys must assign it before either runs.
	 */
	protected IPinService pinManager;
	/**
	 * Holds OPACH on devices with one combined channel setting, otherwise OPAPCH; it stays null if
	 * neither alias exists.
	 */
	private ITokenKey posChannelModuleOptionKey;
	/**
	 * Null on devices with a combined OPACH setting, since that key is stored as the positive
	 * channel only.
	 */
	private ITokenKey negChannelModuleOptionKey;
	/**
	 * Null when the device has no OPAORS setting; validate skips null keys.
	 */
	private ITokenKey sourceSelectOptionKey;
	/**
	 * Custom "OverrideSource" key, set by handleCmbModeSelectOnSet from the override mode;
	 * validate ignores the source key while this reads "disabled".
	 */
	private ITokenKey hasOverrideSrc;
	
	/**
	 * Custom key with options enabled and disabled, default disabled; the pin function hider hides
	 * the OPA output pin while it is "enabled".
	 */
	public ITokenKey opaPinHiderKey;

	private final OPAPublisher opaPublisher = new OPAPublisher(this);
	private final OPAConfigurationPublisher opaConfiguration = new OPAConfigurationPublisher(this);
	
	HashMap<String, String> pinMap = new HashMap<String, String>();
	/**
	 * Several spellings can map to one module, for example "sync_C1OUT" and "SYNCC1OUT" both give
	 * CMP1, so validate relies on duplicateEntry to report each module once.
	 */
	Map<String, String> optionModuleMap = new HashMap<String, String>();  // Maps channel/source option names to the module that provides them.
	
	public static final String OPA_PIN_HIDER_KEY = "opaPinHiderKey";
	/**
	 * Decimal-string counter starting at "0", increased by moduleLoaded and moduleUnloaded; one
	 * load then one unload turn "0" into "2".
	 */
	ITokenKey dependentModuleKey;
	private static final String IM_OPA = "IntermoduleOPAmp";

	private KeyHelper keyHelper;
	
	@Override
	public Map<String, Integer> getIncludeFiles() {
		Map<String,Integer> includeFiles = new HashMap<String,Integer>();
		// The header name is the lowercased module name, so a module named OPA1 gives "opa1.h".
		includeFiles.put(this.getModule().getName().toLowerCase() + ".h", 200);
		return includeFiles;
	}

	@Override
	public Map<String, Integer> getInitializers() {
		
		Map<String,Integer> initializers = new HashMap<String,Integer>();
		// A module named OPA1 gives the initializer "OPA1_Initialize".
		initializers.put(this.getModule().getName().toUpperCase() + "_Initialize", 200);	
		return initializers;
	}

	@Override
	protected void createCustomKeys() {
		
		systemManager = (ASystemManagerController) ServiceFactory
				.getProjectService().getProject().getSystemManagerController()
				.get();
		pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
		keyHelper = new KeyHelper(getTokenManager());	
		// Intermodule key returned for the "IHardware" topic; load and reload set it to enabled,
		// and unload sets it to disabled.
		tokenKeys.addCustomKey(IM_OPA, "enabled");
		hasOverrideSrc = tokenKeys.addCustomKey("OverrideSource", "disabled");
		dependentModuleKey = tokenKeys.addCustomKey("dependentModuleKey", "0");
		// Only some devices have an override source register, so the key is taken only when the
		// alias resolves.
		if(tokenKeys.getSettingKeyForAlias("OPAORS") != null) {
			sourceSelectOptionKey = tokenKeys.getSettingKeyForAlias("OPAORS");
		}
		
		// A device has either one combined OPACH setting or separate OPAPCH/OPANCH settings;
		// reload repeats this same resolution.
		if (tokenKeys.getSettingKeyForAlias("OPACH") != null) {
			posChannelModuleOptionKey = tokenKeys.getSettingKeyForAlias("OPACH");
			negChannelModuleOptionKey = null;
		} else {
			if (tokenKeys.getSettingKeyForAlias("OPANCH") != null) {
				negChannelModuleOptionKey = tokenKeys.getSettingKeyForAlias("OPANCH");	
			}
			if (tokenKeys.getSettingKeyForAlias("OPAPCH") != null) {
				posChannelModuleOptionKey = tokenKeys.getSettingKeyForAlias("OPAPCH");	
			}
		}
		
		// Clearing first means a repeated call rebuilds the same table whatever it held before.
		optionModuleMap.clear();
		optionModuleMap.put("C1OUT", "CMP1");
		optionModuleMap.put("C2OUT", "CMP2");
		optionModuleMap.put("sync_C1OUT", "CMP1");
		optionModuleMap.put("SYNCC1OUT", "CMP1");
		optionModuleMap.put("sync_C2OUT", "CMP2");
		optionModuleMap.put("SYNCC2OUT", "CMP2");
		optionModuleMap.put("sync_C3OUT", "CMP3");
		optionModuleMap.put("sync_C4OUT", "CMP4");
		optionModuleMap.put("sync_C5OUT", "CMP5");
		optionModuleMap.put("sync_C6OUT", "CMP6");
		optionModuleMap.put("sync_C7OUT", "CMP7");
		optionModuleMap.put("sync_C8OUT", "CMP8");
		
		// Both outputs of a multi-output module map to the one module name, so they share a single
		// notification.
		optionModuleMap.put("CWG1A", "CWG");
		optionModuleMap.put("CWG1B", "CWG");
		
		optionModuleMap.put("COG1A", "COG1");
	    optionModuleMap.put("COG1B", "COG1");
	    optionModuleMap.put("COG1C", "COG1");
	    optionModuleMap.put("COG1D", "COG1");
	    
	    optionModuleMap.put("COG2A", "COG2");
	    optionModuleMap.put("COG2B", "COG2");
	    optionModuleMap.put("COG2C", "COG2");
	    optionModuleMap.put("COG2D", "COG2");
	    
	    optionModuleMap.put("ZCDx_out", "ZCD");
	    optionModuleMap.put("ZCD1_out", "ZCD");
	    
		optionModuleMap.put("NCO1_out", "NCO1");
		optionModuleMap.put("NCO1OUT", "NCO1");
		
		optionModuleMap.put("T2_postscaled_out", "TMR2");
		optionModuleMap.put("T4_postscaled_out", "TMR4");
		optionModuleMap.put("T6_postscaled_out", "TMR6");
		
		optionModuleMap.put("T2_postscaled", "TMR2");
		optionModuleMap.put("T4_postscaled", "TMR4");
		optionModuleMap.put("T6_postscaled", "TMR6");
		
		optionModuleMap.put("T2_match", "TMR2");
		optionModuleMap.put("TMR2=PR2", "TMR2");
		
		optionModuleMap.put("T4_match", "TMR4");
		optionModuleMap.put("T6_match", "TMR6");
		
		optionModuleMap.put("LC1_out", "CLC1");
		optionModuleMap.put("LC2_out", "CLC2");
		optionModuleMap.put("LC3_out", "CLC3");
		optionModuleMap.put("LC4_out", "CLC4");
		optionModuleMap.put("LC1OUT", "CLC1");
		optionModuleMap.put("LC2OUT", "CLC2");
		optionModuleMap.put("LC3OUT", "CLC3");
		optionModuleMap.put("LC4OUT", "CLC4");
		
		optionModuleMap.put("T1_overflow", "TMR1");
		optionModuleMap.put("TMR1IF", "TMR1");
		optionModuleMap.put("T3_overflow", "TMR3");
		optionModuleMap.put("T5_overflow", "TMR5");
		
		optionModuleMap.put("SMT1", "SMT1");
		optionModuleMap.put("SMT2", "SMT2");
		
		optionModuleMap.put("T0_overflow", "TMR0");
		optionModuleMap.put("TMR0IF", "TMR0");		
		
		optionModuleMap.put("CCP1 output", "CCP1");
		optionModuleMap.put("CCP1_out", "CCP1");
		optionModuleMap.put("CCP2 output", "CCP2");
		optionModuleMap.put("CCP2_out", "CCP2");
		optionModuleMap.put("CCP7_out", "CCP7");
		optionModuleMap.put("CCP8_out", "CCP8");
		optionModuleMap.put("PWM3_out", "PWM3");
		optionModuleMap.put("PWM3OUT", "PWM3");
		optionModuleMap.put("PWM4OUT", "PWM4");
		optionModuleMap.put("PWM4_OUT", "PWM4");
		optionModuleMap.put("PWM4_out", "PWM4");
		optionModuleMap.put("PWM5_out", "PWM5");
		optionModuleMap.put("PWM6_out", "PWM6");
		optionModuleMap.put("PWM9_out", "PWM9");
		optionModuleMap.put("PWM10_out", "PWM10");
		optionModuleMap.put("PWM11_out", "PWM11");
		optionModuleMap.put("PWM12_out", "PWM12");
				
		optionModuleMap.put("Angular TMR Comp1", "AT");
		optionModuleMap.put("Angular TMR Comp2", "AT");
		optionModuleMap.put("Angular TMR Comp3", "AT");
		optionModuleMap.put("ADCRC", "ADC");
		optionModuleMap.put("Angular TMR missed pulse", "AT");
		optionModuleMap.put("Angular TMR period", "AT");
		optionModuleMap.put("Angular angle clock", "AT");


		optionModuleMap.put("TX/CK from EUSART", "EUSART");
		optionModuleMap.put("RX/DT from EUSART", "EUSART");
		optionModuleMap.put("DT from EUSART", "EUSART");
		optionModuleMap.put("SCK from MSSP", "MSSP");
		optionModuleMap.put("SDO from MSSP", "MSSP");
		optionModuleMap.put("DAC", "DAC");
		optionModuleMap.put("DAC1_out", "DAC1");
		optionModuleMap.put("DAC1", "DAC1");
		optionModuleMap.put("DAC1_Output", "DAC1");
		optionModuleMap.put("DAC2_Output", "DAC2");
		optionModuleMap.put("DAC2_out", "DAC2");
		optionModuleMap.put("DAC2", "DAC2");		
		optionModuleMap.put("DAC3_out", "DAC3");
		optionModuleMap.put("DAC3", "DAC3");
		optionModuleMap.put("DAC4_out", "DAC4");
		optionModuleMap.put("DAC4", "DAC4");
		optionModuleMap.put("DAC5_out", "DAC5");
		optionModuleMap.put("DAC5", "DAC5");
		optionModuleMap.put("DAC6_out", "DAC6");
		optionModuleMap.put("DAC6", "DAC6");
		optionModuleMap.put("DAC7_out", "DAC7");
		optionModuleMap.put("DAC7", "DAC7");
		optionModuleMap.put("DAC8_out", "DAC8");
		optionModuleMap.put("DAC8", "DAC8");		
		optionModuleMap.put("FVR_Buffer2", "FVR");
		optionModuleMap.put("FVR_Buffer1", "FVR");
		optionModuleMap.put("PRG1_OUT", "PRG1");
		optionModuleMap.put("PRG2_OUT", "PRG2");
		optionModuleMap.put("PRG3_OUT", "PRG3");
		optionModuleMap.put("PRG4_OUT", "PRG4");
		
		// Options are added after the key itself, with "disabled" as the default.
		opaPinHiderKey = tokenKeys.addCustomKey(OPA_PIN_HIDER_KEY);
		tokenKeys.addCustomDefaultOptionKey(OPA_PIN_HIDER_KEY, "disabled");
		tokenKeys.addCustomOptionKey(OPA_PIN_HIDER_KEY, "enabled");
		tokenKeys.addCustomOptionKey(OPA_PIN_HIDER_KEY, "disabled");

		// Published only after the keys exist, because getPublishedData hands out the IM_OPA key.
		publishTopics();
		opaPublisher.publishTopics();
		opaConfiguration.publishConfigurableTopics();
	}

	private void publishTopics() {
		ISubscriptionService subscription = ServiceFactory.getModuleService()
				.getSubscriptionService();
		// Registers this controller as the publisher of "IHardware", answered by getPublishedData.
		subscription.publish(this, "IHardware");
	}
	
	public OPAConfiguration getOpaConfiguration() {
		return opaConfiguration;
	}
	
	@Override
	public Object getPublishedData(String topic) {
		switch (topic) {
		case "IHardware":
			return tokenKeys.getCustomKeyForName(IM_OPA);
		default:
			return null;
		}
	}

	@Override
	protected void load() {
		// Add function hider for each instance of OPA
		pinManager.addFunctionHider(new OPAPinFunctionHider(opaPinHiderKey));
		// The hider is registered before super.load runs.
		super.load();

		// OPAEN is forced to enabled on each load, whatever value was stored before; reload does
		// not do this.
		tokenStore.setValue(
				tokenKeys.getSettingKeyForAlias("OPACON", "OPAEN"), "enabled");
		tokenStore.setValue(tokenKeys.getCustomKeyForName(IM_OPA), "enabled");

		// Topics are republished and configuration requests refreshed only after the settings
		// above are written.
		opaPublisher.publishTopics();
		opaConfiguration.refreshRequests();
	}
	
	@Override
	protected void reload() {
		// Add function hider for each instance of OPA
		pinManager.addFunctionHider(new OPAPinFunctionHider(opaPinHiderKey));
		super.reload();

		// Channel and source keys are resolved again after super.reload, in the same way as
		// createCustomKeys.
		tokenStore.setValue(tokenKeys.getCustomKeyForName(IM_OPA), "enabled");
		
		if (tokenKeys.getSettingKeyForAlias("OPACH") != null) {
			posChannelModuleOptionKey = tokenKeys.getSettingKeyForAlias("OPACH");
			negChannelModuleOptionKey = null;
		} else {
			if (tokenKeys.getSettingKeyForAlias("OPANCH") != null) {
				negChannelModuleOptionKey = tokenKeys.getSettingKeyForAlias("OPANCH");	
			}
			if (tokenKeys.getSettingKeyForAlias("OPAPCH") != null) {
				posChannelModuleOptionKey = tokenKeys.getSettingKeyForAlias("OPAPCH");	
			}
		}
		if(tokenKeys.getSettingKeyForAlias("OPAORS") != null) {
			sourceSelectOptionKey = tokenKeys.getSettingKeyForAlias("OPAORS");
		}
	}

	@Override
	protected void unload() {
		// The intermodule key is switched off before the base unload runs.
		tokenStore.setValue(tokenKeys.getCustomKeyForName(IM_OPA), "disabled");

		super.unload();
	}

	@Override
	 protected void moduleUnloaded(IModuleController controller) {
		super.moduleUnloaded(controller);

		// Bump the dependent module counter
		if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)) {
			// The counter is stored as a string, so it is parsed, incremented and written back.
			long l = Long.parseLong((String)tokenStore.getValue(dependentModuleKey));
			tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));
		}
	 }
	 
	 @Override
	 protected void moduleLoaded(IModuleController controller) {
		super.moduleLoaded(controller);

		// Bump the dependent module counter
		if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)) {
			long l = Long.parseLong((String)tokenStore.getValue(dependentModuleKey));
			tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));
		}
	 }

	/**
	 * For each non-null channel or source key with a value, the selected option is matched against
	 * optionModuleMap. If override mode is disabled, positive channel "DAC1_out" and negative
	 * channel "dac1" both map to DAC1; with DAC1 not loaded the first gives "Configure DAC1
	 * module" and the second is suppressed.
	 */
	protected List<ANotification> validate(Set<ITokenKey> changedKeySet) {
		List<ANotification> alertList = new ArrayList<ANotification>();
		List<ITokenKey> keys = Arrays.asList(sourceSelectOptionKey, posChannelModuleOptionKey, negChannelModuleOptionKey);

		for (ITokenKey key : keys) {
			if (key == null) continue;
			if (!tokenStore.hasKey(key)) continue;
			if (!tokenStore.hasValue(key)) continue;
			// The override source only matters when override mode is active
			if (((String)tokenStore.getValue(hasOverrideSrc)).equals("disabled")) {
				if (key.equals(sourceSelectOptionKey)) continue;
			}
			String option = (String) tokenStore.getValue(key);
			// The match ignores case, so option "pwm4_out" matches both "PWM4_OUT" and "PWM4_out";
			// the second match is dropped by duplicateEntry.
			for (String optionName : optionModuleMap.keySet()) {
				if (optionName.equalsIgnoreCase(option)) {
					// The notification is chosen by whether the supplying module is loaded: an
					// alert asks for it to be configured, otherwise an informational "uses" note
					// is added.
					if (!isModuleLoaded(optionModuleMap.get(optionName))) {
						if (!duplicateEntry(alertList, optionModuleMap.get(optionName))) {
							alertList.add(new NotificationAlert(this, "Configure " + optionModuleMap.get(optionName) + " module"));
						}
					} else {
						if (!duplicateEntry(alertList, optionModuleMap.get(optionName))) {
							alertList.add(new NotificationUses(this, moduleName + " uses " + optionModuleMap.get(optionName) + " module"));
						}
					}
				}
			}
		}
		return alertList;
	}

	/**
	 * A new generator is built on each call, holding the metadata, the Initialize routine and
	 * register data for OPACON, OPAORS, OPANCHS and OPAPCHS.
	 */
	public Collection<IGeneratable> getGeneratableItems() {
		List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
		OPAGenerator opaGenerator = new OPAGenerator();
		opaGenerator.setModule(getModule());
		opaGenerator.addMetaData();
		opaGenerator.addItem("initializers", new String[] { "Initialize" });
		opaGenerator.addItem("initRegisters",
				keyHelper.getKeyDataRegisterList(new String[] { "OPACON", "OPAORS", "OPANCHS", "OPAPCHS" }));
		listGeneratables.addAll(opaGenerator.getItems());
		return listGeneratables;
	}

	/**
	 * Empty handler; the annotation only ties OPAORS changes to this controller.
	 */
	@MCCOnSetFunction(registerAlias = "OPAORS", settingAlias = "OPAORS")
	public void handleCmbSourceSelectOnSet(ITokenKey key) {}

	@MCCOnSetFunction(settingAlias = "OPAORM")
	public void handleCmbModeSelectOnSet(ITokenKey key) {
		// Mode changes are ignored unless the status is exactly LOADED, so values set while
		// loading or reloading leave OverrideSource unchanged.
		if (!getStatus().equals(Status.LOADED))
			return;

		// Any mode value not containing "disabled" turns the override source on.
		if (!((String) tokenStore.getValue(key)).contains("disabled")) {
			tokenStore.setValue(hasOverrideSrc, "enabled");
		} else {
			tokenStore.setValue(hasOverrideSrc, "disabled");
		}
	}
	
	// to remove the duplicate entry in notifications
	private boolean duplicateEntry(List<ANotification> list, String option) {
		// Both possible messages for the module are built, so a module already reported in either
		// form counts as a duplicate.
		boolean flag = false;
		ANotification notification = new NotificationAlert(this, "Configure "
				+ option + " module");
		ANotification usesNotification = new NotificationUses(this, moduleName
				+ " uses " + option + " module");
		for (ANotification localNotification : list) {
			// Entries are compared by the text of their property description, not by object
			// identity.
			if (localNotification.propertyDescription().toString()
					.equals(notification.propertyDescription().toString())
					|| localNotification.propertyDescription().toString()
							.equals(usesNotification.propertyDescription()
									.toString())) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	boolean isModuleLoaded(String moduleName) {
		// Only PeripheralModule instances are checked, and their description names are compared
		// ignoring case.
		for (IModule usedModule : ServiceFactory.getModuleService()
				.getLoadedModules()) {
			if (usedModule instanceof PeripheralModule) {
				String modName = ((PeripheralModule) usedModule)
						.getModuleDescription().getName();
				if (modName.equalsIgnoreCase(moduleName))
					return true;

			}
		}
		return false;
	}

	@Override
	public IModuleController getController() {
		return this;
	}
	
	/**
	 * Setters used by other modules. When this controller is loaded a value must match one of the
	 * setting's options, ignoring case, and is written to the token store; otherwise it overrides
	 * the default without that check.
	 */
	private class OPAConfigurationPublisher extends OPAConfiguration {

		public OPAConfigurationPublisher(IModuleController controller) {
			super(controller);
		}

		public boolean isModuleLoaded() {
			AModuleController controller = (AModuleController) OPAControllerPPS.this
					.getController();
			// LOADING and RELOADING count as loaded here, unlike handleCmbModeSelectOnSet, which
			// accepts LOADED only.
			return ((controller.getStatus() == Status.LOADED)
					|| (controller.getStatus() == Status.RELOADED)
					|| (controller.getStatus() == Status.LOADING) || (controller
						.getStatus() == Status.RELOADING));
		}

		@Override
		public boolean setEnableValue(String value) {
			return requestSettingOptionKey("OPACON", "OPAEN", value);
		}

		@Override
		public boolean setPosChannelValue(String value) {
			// Tries OPACH first and falls back to OPAPCH, the same order createCustomKeys uses.
			if (isModuleLoaded()) {
				if(tokenKeys.getSettingKeyForAlias("OPACH") != null) {
					for (ITokenKey opaKey : tokenKeys.getOptions(tokenKeys.getSettingKeyForAlias("OPACH"))) {
						if (opaKey.getName().equalsIgnoreCase(value)) {
							// The value is stored as passed, not as the option's own spelling, so
							// "DAC1" can be stored where the option is named "dac1".
							return tokenStore.setValue(
									tokenKeys.getSettingKeyForAlias("OPACH"), value);
						}
					}
				} else if(tokenKeys.getSettingKeyForAlias("OPAPCH") != null) {
					for (ITokenKey opaKey : tokenKeys.getOptions(tokenKeys.getSettingKeyForAlias("OPAPCH"))) {
						if (opaKey.getName().equalsIgnoreCase(value)) {
							return tokenStore.setValue(
									tokenKeys.getSettingKeyForAlias("OPAPCH"), value);
						}
					}
				}
				// A loaded module whose channel setting has no option matching the value returns
				// false.
				return false;
			} else if(tokenKeys.getSettingKeyForAlias("OPACH") != null) {
				return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("OPACH"), value);
			} else if(tokenKeys.getSettingKeyForAlias("OPAPCH") != null) {
				return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("OPAPCH"), value);
			}
			return false;
		}

		@Override
		public boolean setNegChannelValue(String value) {
			// Uses the single-alias lookup because the negative channel setting is resolved by its
			// setting alias alone.
			return requestSettingOptionKey("OPANCH", value);
		
		}

		@Override
		public boolean setOvrModeValue(String value) {
			return requestSettingOptionKey("OPACON", "OPAORM", value);
		}

		@Override
		public boolean setOvrSourceValue(String value) {
			return requestSettingOptionKey("OPAORS", "OPAORS", value);
		}

		@Override
		public boolean setPinFunctionHider(String value) {
			// Writes the hider key directly, with no check against its options and no load-state
			// check.
			return  tokenStore.setValue(
                    tokenKeys.getCustomKeyForName("opaPinHiderKey"),value);
		}

		/**
		 * Looks the key up by setting alias alone; returns false when the alias does not resolve.
		 */
		private boolean requestSettingOptionKey(String keyName, String value) {
			if (isModuleLoaded()) {
				if(tokenKeys.getSettingKeyForAlias(keyName) != null) {
					for (ITokenKey opaKey : tokenKeys.getOptions(tokenKeys.getSettingKeyForAlias(keyName))) {
						if (opaKey.getName().equalsIgnoreCase(value)) {
							return tokenStore.setValue(
									tokenKeys.getSettingKeyForAlias(keyName), value);
						}
					}
				}
				return false;
			} else if(tokenKeys.getSettingKeyForAlias(keyName) != null) {
				return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(keyName), value);
			}
			return false;
		}
		
		/**
		 * Looks the key up by register and setting alias; returns false when that pair does not
		 * resolve.
		 */
		private boolean requestSettingOptionKey(String regName, String keyName, String value) {
			if (isModuleLoaded()) {
				if(tokenKeys.getSettingKeyForAlias(regName, keyName) != null) {
					for (ITokenKey opaKey : tokenKeys.getOptions(tokenKeys.getSettingKeyForAlias(regName, keyName))) {
						if (opaKey.getName().equalsIgnoreCase(value)) {
							return tokenStore.setValue(
									tokenKeys.getSettingKeyForAlias(regName, keyName), value);
						}
					}
				}
				return false;
			} else if(tokenKeys.getSettingKeyForAlias(regName, keyName) != null) {
				return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(regName, keyName), value);
			}
			return false;
		}
	}
	
	/*****************************************************************************
	 * 
	 * Function hiding class for OPA I/O pins
	 * 
	 * 
	 */
	
	protected class OPAPinFunctionHider extends AFunctionHider {
		protected OPAPinFunctionHider(ITokenKey mode) {
			modeKey = mode;
			// The hidden output function is named from the instance, so instance 1 gives
			// "OPA1OUT".
			String opaOut = "OPA" + instance + "OUT";
			Function opaOutputFunction = new Function(moduleName,opaOut, FunctionDirection.OUTPUT);
			// Only the "enabled" mode has a hidden set; any other value of the mode key hides
			// nothing.
			hideFunctionsMap.put("enabled", 
					new HashSet<Function>(Arrays.asList(opaOutputFunction)));
		}
	}
}
