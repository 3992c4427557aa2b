/*
 * Controls the external-interrupt module by pairing each interrupt of the module description with
 * a custom token named after its pin, found by dropping the last character of the interrupt name.
 * createCustomKeys creates those pin tokens and two lookup maps and fetches the pin service. load
 * and reload register a pin mapper per pin before the base class runs, and load then sets every
 * pin token to "enabled". calculateDerivedValues keeps each pin token and its interrupt's "enable"
 * setting in step, and getGeneratableItems feeds a generator with the enabled pins, the
 * initializer name and vectored-interrupt data.
 */
package com.microchip.mcc.mcu8.modules.extint;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(helpFilePath = "extint.hs", helpTopicMapId = "mcu8_extint_controls")
public class EXTINTControllerNonPPS extends DefaultModuleController {
	protected ASystemManagerController systemManager;
	protected IPinService pinManager;
	protected static final String EXT_INT_PIN_NAME = "INT";
	protected static final String ADD_EXT_INT = "ADD_INTERRUPT";
	protected static final String REMOVE_EXT_INT = "REMOVE_INTERRUPT";
	protected static String POS_ALIAS;
	protected static String NEG_ALIAS;
	protected CustomKey addInterruptKey;
	protected CustomKey removeInterruptKey;
	/**
	 * Maps each pin custom key to its pin name; getFunctionName and handleInterruptPinKeys act
	 * only on keys found here.
	 */
	protected final Map<ITokenKey, String> interruptKeyMap = new HashMap<>();
	/**
	 * Maps each pin name to its interrupt's "enable" setting key, which is where enable changes
	 * are written.
	 */
	protected final Map<String, ITokenKey> interruptEnableKeyMap = new HashMap<>();
	/**
	 * Looked up by pin name; handleInterruptPinKeys turns an interrupt off only when this map
	 * holds an entry for that pin.
	 */
	private final Map<String, ExternalInterrupt> interruptMap = new HashMap<>();
	/**
	 * Reused buffer that getAllocatedPins clears and refills on each call.
	 */
	protected final List<ExternalInterruptPin> pins = new ArrayList<ExternalInterruptPin>();

	/**
	 * Collects generator items: the instance number, one initializer built from the module name
	 * plus "_Initialize" with its case kept (unlike getInitializers, which upper-cases it), the
	 * enabled pins and the vectored flag.
	 */
	public Collection<IGeneratable> getGeneratableItems() {

		List<IGeneratable> modeConfigFiles = new ArrayList<>();
		EXTINTGenerator generator = new EXTINTGenerator();
		KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService()
				.getProject().getInterruptManagerController().get()).getTokenManager());

		generator.setModule(module);
		generator.addMetaData();
		generator.addItem("instanceNumber", this.instance);
		generator.addItem("initializers", new String[] { this.getModule().getName().concat("_Initialize") });
		generator.addItem("allocatedPins", getAllocatedPins());
		generator.addItem("vectoredInterruptEnabled", isVectorInterruptEnabled());

		DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		boolean isVectoredInterrupt = false;
		// Uses the same device-family list as isVectorInterruptEnabled, so change both together.
		// For these devices, the interrupt manager's BASE_ADDRESS custom token is passed on only
		// when it is non-empty.
		if (device.getName().contains("K42") || device.getName().contains("K83") || device.getName().contains("Q43")
				|| device.getName().contains("Q83") || device.getName().contains("Q84")
				|| device.getName().contains("Q40") || device.getName().contains("Q41")) {

			String baseAddress = interruptKeyHelper.getStringValueForKey("CUST", "BASE_ADDRESS");
			if (!baseAddress.isEmpty())
				generator.addItem("IVTBaseAddress", baseAddress);
		}

		modeConfigFiles.addAll(generator.getItems());

		return modeConfigFiles;
	}

	@Override
	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<>();
		// The header name is the module name in lower case, so a module named "Extint" gives
		// "extint.h".
		includeFiles.put(this.getModule().getName().toLowerCase() + ".h", 200);
		return includeFiles;
	}

	@Override
	public Map<String, Integer> getInitializers() {
		Map<String, Integer> initializers = new HashMap<>();
		// Upper-cased, so a module named "Extint" yields "EXTINT_Initialize".
		initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
		return initializers;
	}

	/**
	 * The list is rebuilt on every call, so later enable changes are reflected. Callers get the
	 * live list.
	 */
	public List<ExternalInterruptPin> getAllocatedPins() {
		pins.clear();

		// Only interrupts of the device's module found under moduleName are scanned; one counts as
		// allocated when its "enable" setting reads "enabled" in any letter case.
		List<Interrupt> interrupts = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice()
				.get()).getModule(moduleName).getInterrupts();

		for (Interrupt extInt : interrupts) {
			if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(extInt.getName(), "enable")))
					.equalsIgnoreCase("enabled")) {
				pins.add(new ExternalInterruptPin(extInt, tokenKeys));
			}
		}
		return pins;
	}

	/**
	 * True only when the device name contains one of the listed family substrings and the
	 * interrupt manager's MULTI_VECTOR_ENABLE token reads "enabled" in any case; for every other
	 * device it returns false without reading any token.
	 */
	public boolean isVectorInterruptEnabled() {
		String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get())
				.getName();
		if (deviceName.contains("K42") || deviceName.contains("K83") || deviceName.contains("Q43")
				|| deviceName.contains("Q83") || deviceName.contains("Q84") || deviceName.contains("Q40")
				|| deviceName.contains("Q41")) {

			return ((String) tokenStore
					.getValue(((AInterruptManagerController) ServiceFactory.getProjectService().getProject()
							.getInterruptManagerController().get()).getTokenManager()
							.getCustomKeyForName("MULTI_VECTOR_ENABLE")))
									.equalsIgnoreCase("enabled");
		}
		return false;
	}

	/**
	 * Registers one digital-input pin mapper per interrupt, tied to that pin's custom key;
	 * pinManager is assigned only in createCustomKeys, which must have run first.
	 */
	protected void addPinMapper() {
		PeripheralModuleDescription moduleDescription = ((PeripheralModule) module).getModuleDescription();

		DeviceDescription d = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

		for (Interrupt interrupt : moduleDescription.getInterrupts()) {

			String pinName = getPinName(interrupt.getName());
			pinManager.addDigitalInputPinMapper(new EnablePinMapper(tokenKeys.getCustomKeyForName(pinName), pinName));

		}
	}

	@Override
	protected void reload() {
		addPinMapper();
		super.reload();
	}

	@Override
	protected void load() {
		addPinMapper();
		super.load();

		PeripheralModuleDescription moduleDescription = ((PeripheralModule) module).getModuleDescription();

		DeviceDescription d = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

		// After the base load, every pin token is set to "enabled", whatever value was stored
		// before.
		for (Interrupt interrupt : moduleDescription.getInterrupts()) {

			String pinName = getPinName(interrupt.getName());
			tokenStore.setValue(tokenKeys.getCustomKeyForName(pinName), "enabled");
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		// The pin custom keys are refreshed in addition to whatever the base refresh covers.
		tokenStore.refresh(interruptKeyMap.keySet());
	}

	/**
	 * Drops the final character, so an interrupt named "ABC1X" maps to pin "ABC1". The name must
	 * have at least one character, or substring throws.
	 */
	protected String getPinName(String interruptName) {
		return interruptName.substring(0, interruptName.length() - 1);
	}

	@Override
	protected void createCustomKeys() {
		systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject()
				.getSystemManagerController().get();
		pinManager = (IPinService) ServiceFactory.getPinManagerService().get();

		addInterruptKey = tokenKeys.addCustomKey(ADD_EXT_INT);
		removeInterruptKey = tokenKeys.addCustomKey(REMOVE_EXT_INT);

		PeripheralModuleDescription moduleDescription = ((PeripheralModule) module).getModuleDescription();

		DeviceDescription d = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

		for (Interrupt interrupt : moduleDescription.getInterrupts()) {

			String pinName = getPinName(interrupt.getName());
			tokenKeys.addCustomKey(pinName);
			interruptKeyMap.put(tokenKeys.getCustomKeyForName(pinName), pinName);
			interruptEnableKeyMap.put(pinName, tokenKeys.getSettingKeyForAlias(interrupt.getName(), "enable"));
		}

	}

	@Override
	protected boolean calculateDerivedValues(ITokenKey key) {
		PeripheralModuleDescription moduleDescription = ((PeripheralModule) module).getModuleDescription();

		for (Interrupt interrupt : moduleDescription.getInterrupts()) {

			String pinName = getPinName(interrupt.getName());
			CustomKey ck = tokenKeys.getCustomKeyForName(pinName);
			// The null check skips pins for which the pin manager has no "R" setting.
			if (key.equals(ck) || (pinManager.getPinManagerTokenManager().getSettingKeyForAlias(pinName + "R") != null
					&& pinManager.getPinManagerTokenManager().getSettingKeyForAlias(pinName + "R").equals(key))) {
				handleInterruptPinKeys(key);
			}

			if (key.equals(tokenKeys.getSettingKeyForAlias(interrupt.getName(), "enable"))) {
				tokenStore.setValue(ck, tokenStore.getValue(key));
			}
		}
		if (interruptEnableKeyMap.values().contains(key)) {
			enableInterrupt(key, (String) tokenStore.getValue(key));
		}

		return true;
	}

	public boolean isInterruptEnableKey(ITokenKey key) {
		return interruptEnableKeyMap.values().contains(key);
	}

	/**
	 * True only for a known pin key that exists in the token store and holds exactly "disabled".
	 * The test is case-sensitive, unlike the "enabled" test in getAllocatedPins.
	 */
	public boolean isInterruptRemoved(ITokenKey key) {
		if (!interruptKeyMap.containsKey(key)) {
			return false;
		}

		PeripheralModuleDescription moduleDescription = ((PeripheralModule) module).getModuleDescription();

		for (Interrupt interrupt : moduleDescription.getInterrupts()) {

			String pinName = getPinName(interrupt.getName());
			CustomKey ck = tokenKeys.getCustomKeyForName(pinName);
			if (tokenStore.hasKey(ck) && ck.equals(key)
					&& interruptKeyMap.values().contains(getPinName(interrupt.getName()))
					&& ((String) tokenStore.getValue(key)).equals("disabled")) {
				return true;
			}

		}
		return false;
	}

	public Set<ITokenKey> getInterruptKeys() {
		return interruptKeyMap.keySet();
	}

	/**
	 * Returns the pin name for a pin custom key, or null for any other key.
	 */
	public String getFunctionName(ITokenKey key) {
		if (!interruptKeyMap.containsKey(key)) {
			return null;
		}
		return interruptKeyMap.get(key);
	}

	public void enableInterrupt(ITokenKey key, String value) {
		tokenStore.setValue(key, value);
	}

	/**
	 * Unknown keys are left alone. A pin token reading "disabled" turns its interrupt's enable
	 * setting off only when interruptMap has that pin; any other value turns it on. Always returns
	 * true.
	 */
	public boolean handleInterruptPinKeys(ITokenKey key) {
		String functionName = getFunctionName(key);
		if (functionName == null) {
			return true;
		}

		if (isInterruptRemoved(key)) {
			BaseLoggingService.Log.Info(this, "Output key \"" + functionName + "\" is deselected.");
			ExternalInterrupt externalInt = interruptMap.get(functionName);
			if (null != externalInt) {
				enableInterrupt(interruptEnableKeyMap.get(functionName), "disabled");
			}
		} else {
			BaseLoggingService.Log.Info(this, "Output key \"" + functionName + "\" is selected.");
			enableInterrupt(interruptEnableKeyMap.get(functionName), "enabled");
		}
		return true;
	}

	/**
	 * Return a map of external interrupt objects
	 */
	protected Map<String, ExternalInterrupt> getExternalInterruptMap() {
		// Returns the map itself rather than a copy, so entries a caller adds are the ones
		// handleInterruptPinKeys later finds.
		return interruptMap;
	}

}
