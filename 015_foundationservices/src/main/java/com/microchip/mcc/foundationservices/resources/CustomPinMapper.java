/*
 * Registers named pin rows with the project's pin manager, each offering a set of candidate GPIO
 * pins, and later turns the chosen pin into a map of code snippets and comment text. The public
 * addPin and addIOCPin variants each build a name-to-Pin map and pass it to the private addPin.
 * That method records the row key in three shared collections, registers a token observer, hands
 * the data to the pin manager and refreshes it. Whenever the row's token changes, the observer
 * copies the function's name onto the chosen pin's custom-name token. getPinSettings picks PIC or
 * AVR snippet generation from the device name, and removePin or removeAllPins undo the
 * registration.
 */
package com.microchip.mcc.foundationservices.resources;

import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.BaseTokenObserver;
import com.microchip.mcc.core.tokenStore.ITokenObservable;
import com.microchip.mcc.core.tokenStore.ITokenObserver;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The CustomPinMapper is a class that provide special mapping abilities of
 * pins. The pins are tracked using the pinRowTokens and the customNamePins
 * collections and registered with the PinManagerController.
 */
public class CustomPinMapper {
	private final BaseSoftwareController controller;
	/**
	 * Keys of registered rows; membership makes a repeat add a no-op, makes removal of unknown
	 * keys a no-op, and is required by isPinSelected.
	 */
	private final Set<ITokenKey> pinRowTokens = new HashSet<ITokenKey>();
	/**
	 * Row key to function name; it is written to custom-name tokens, searched by
	 * getPinByCustomName and substituted into snippet comments.
	 */
	private final Map<ITokenKey, String> customNamePins = new HashMap<ITokenKey, String>();
	/**
	 * Keeps each row's observer instance so that removePin can deregister the same object that was
	 * registered.
	 */
	private final Map<ITokenKey, PinTokenObserver> pinObserverMap = new HashMap<ITokenKey, PinTokenObserver>();
	/**
	 * Added with a null Pin to every candidate map as an extra choice; isPinSelected treats this
	 * value as no selection.
	 */
	private static final String UNSELECTED_PIN = "disabled";
	private static final String PIC_PIN_HEADER = "pin_manager.h";
	private static final String AVR_PIN_HEADER = "include/pin_manager.h";

	/**
	 * The controller supplies the module name for most Function objects and the token store read
	 * by the selection and naming methods.
	 */
	public CustomPinMapper(BaseSoftwareController controller) {
		this.controller = controller;
	}

	/**
	 * The keys of this map are the pool that every addPin and addIOCPin variant filters.
	 */
	public Map<Pin, ITokenKey> getGpioKeyMap() {
		return getPinManager().getGpioKeyMap();
	}

	/**
	 * Offers every GPIO pin, except that an ANALOG function gets only the pins for which the pin
	 * manager has an ANSEL key.
	 */
	public void addPin(String customName, ITokenKey pinKey, FunctionDirection direction, FunctionType type) {
		Map<String, Pin> pinMap = new HashMap<String, Pin>();

		Map<Pin, ITokenKey> gpioKeyMap = getGpioKeyMap();

		for (Pin pin : gpioKeyMap.keySet()) {
			if (type.equals(FunctionType.ANALOG)) {
				// analog functions only offer pins that have an ANSEL setting
				if (getPinManager().getPinManagerTokenManager().getAnselKey(pin) != null) {
					pinMap.put(pin.getName(), pin);
				}

				// Without this continue, analog pins lacking an ANSEL key would fall through to
				// the unconditional put below.
				continue;
			}

			pinMap.put(pin.getName(), pin);
		}

		Function function = new Function(controller.moduleName, customName, direction, type);

		addPin(function, pinKey, pinMap);
	}

	/**
	 * Keeps only the GPIO pins whose names are in the given collection, and names that match no
	 * pin are dropped. For example, {"RA0","XYZ"} yields just RA0 plus the unselected entry. An
	 * empty collection returns before any row is registered.
	 */
	public void addPin(String customName, ITokenKey pinKey, FunctionDirection direction, FunctionType type,
			Collection<String> pins) {
		if (pins.isEmpty()) {
			return;
		}

		Map<String, Pin> pinMap = new HashMap<String, Pin>();

		Map<Pin, ITokenKey> gpioKeyMap = getGpioKeyMap();

		for (Pin pin : gpioKeyMap.keySet()) {
			if (pins.contains(pin.getName())) {
				pinMap.put(pin.getName(), pin);
			}
		}

		Function function = new Function(controller.moduleName, customName, direction, type);

		addPin(function, pinKey, pinMap);
	}

	/**
	 * Offers only pins for which hasCn is true, and unlike the other variants it uses the caller's
	 * module name for the Function.
	 */
	public void addIOCPin(String moduleName, String customName, ITokenKey pinKey, FunctionDirection direction,
			FunctionType type) {
		Map<String, Pin> pinMap = new HashMap<String, Pin>();

		Map<Pin, ITokenKey> gpioKeyMap = getGpioKeyMap();

		for (Pin pin : gpioKeyMap.keySet()) {
			if (getPinManager().getPinManagerTokenManager().hasCn(pin.getName())) {
				pinMap.put(pin.getName(), pin);
			}
		}

		Function function = new Function(moduleName, customName, direction, type);

		addPin(function, pinKey, pinMap);
	}

	/**
	 * Offers the intersection of the caller's names and the hasCn pins; an empty collection
	 * registers nothing.
	 */
	public void addIOCPin(String customName, ITokenKey pinKey, FunctionDirection direction, FunctionType type,
			Collection<String> pins) {
		if (pins.isEmpty()) {
			return;
		}

		Map<String, Pin> pinMap = new HashMap<String, Pin>();

		Map<Pin, ITokenKey> gpioKeyMap = getGpioKeyMap();

		for (Pin pin : gpioKeyMap.keySet()) {
			if (pins.contains(pin.getName()) && getPinManager().getPinManagerTokenManager().hasCn((pin.getName()))) {
				pinMap.put(pin.getName(), pin);
			}
		}

		Function function = new Function(controller.moduleName, customName, direction, type);

		addPin(function, pinKey, pinMap);
	}

	/**
	 * The duplicate check comes first, so a second call with an already registered key is ignored
	 * even if its function or pins differ. The observer is registered before the data reaches the
	 * pin manager. The final setPinCustomName applies the name at once if the row's token already
	 * holds a pin.
	 */
	private void addPin(Function function, ITokenKey pinKey, Map<String, Pin> pinMap) {
		if (pinRowTokens.contains(pinKey)) {
			return;
		}

		// This mutates the caller's map, so the candidate list always ends with the unselected
		// choice mapped to null.
		pinMap.put(UNSELECTED_PIN, null);
		pinRowTokens.add(pinKey);
		customNamePins.put(pinKey, function.getName());
		pinObserverMap.put(pinKey, new PinTokenObserver(pinKey));
		ServiceFactory.getTokenStoreService().getTokenStore()
				.registerObserver((ITokenObserver) pinObserverMap.get(pinKey));
		// The pin manager receives a map holding exactly one function for this row key.
		Map<Function, Map<String, Pin>> functionPinData = new HashMap<Function, Map<String, Pin>>();
		functionPinData.put(function, pinMap);
		getPinManager().addPinData(pinKey, functionPinData);
		getPinManager().refresh();
		setPinCustomName(pinKey);
	}

	/**
	 * Local state is cleared before the pin manager drops the row and refreshes. The observer is
	 * deregistered only if a name entry exists, and the private addPin always creates one along
	 * with the row key.
	 */
	public void removePin(ITokenKey pinKey) {
		if (!pinRowTokens.contains(pinKey)) {
			return;
		}

		pinRowTokens.remove(pinKey);

		if (customNamePins.containsKey(pinKey)) {
			customNamePins.remove(pinKey);
			ServiceFactory.getTokenStoreService().getTokenStore()
					.deregisterObserver((ITokenObserver) pinObserverMap.get(pinKey));
			pinObserverMap.remove(pinKey);
		}

		getPinManager().removePinData(pinKey);
		getPinManager().refresh();
	}

	public void removeAllPins() {
		// removePin mutates pinRowTokens, so iterating a copy avoids a
		// ConcurrentModificationException from the HashSet iterator.
		Set<ITokenKey> keys = new HashSet<ITokenKey>();
		keys.addAll(pinRowTokens);

		for (ITokenKey key : keys) {
			removePin(key);
		}
	}

	/**
	 * The controller is looked up through the project service on every call instead of being
	 * cached in a field.
	 */
	private APinManagerController getPinManager() {
		return (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController()
				.get();
	}

	/**
	 * Reads the pin name stored under the row key, asks the pin manager for that pin's custom-name
	 * token, and writes the function name into it. Nothing is written when the key is absent, the
	 * value is null or empty, or no custom-name key is found.
	 */
	private void setPinCustomName(ITokenKey key) {
		ITokenStore tokenStore = controller.tokenStore;

		if (!tokenStore.hasKey(key)) {
			return;
		}

		String pinName = (String) tokenStore.getValue(key);

		if (pinName == null || pinName.isEmpty()) {
			return;
		}

		ITokenKey pinKey = getPinManager().getPinManagerTokenManager()
				.getCustomNameKey((String) tokenStore.getValue(key));

		if (pinKey != null) {
			tokenStore.setValue(pinKey, customNamePins.get(key));
		}
	}

	/**
	 * Linear scan that returns the first row whose function name equals the argument, or null. If
	 * two rows share a name, which one comes back depends on HashMap iteration order.
	 */
	public ITokenKey getPinByCustomName(String customName) {
		for (ITokenKey key : customNamePins.keySet()) {
			if (customNamePins.get(key).equals(customName)) {
				return key;
			}
		}

		return null;
	}

	/**
	 * True only when the key is registered, its value is non-empty, the value is not the
	 * unselected marker, and it resolves to a GPIO pin. The value is cast to String, so a
	 * non-string token value would throw here.
	 */
	public boolean isPinSelected(ITokenKey pinKey) {
		String pinValue = (String) controller.tokenStore.getValue(pinKey);

		return pinRowTokens.contains(pinKey) && pinValue != null && !pinValue.isEmpty()
				&& !pinValue.equals(UNSELECTED_PIN) && getPinFromKey(pinKey) != null;
	}

	/**
	 * Matches the stored value against GPIO pin names ignoring case. A null value matches nothing,
	 * because equalsIgnoreCase(null) is false, so the result is null.
	 */
	private Pin getPinFromKey(ITokenKey pinKey) {
		String pinValue = (String) controller.tokenStore.getValue(pinKey);

		for (Pin pin : getPinManager().getGpioKeyMap().keySet()) {
			if (pin.getName().equalsIgnoreCase(pinValue)) {
				return pin;
			}
		}

		return null;
	}

	/**
	 * Returns null only for a null key. The device-name tests are case-sensitive and "AT" is
	 * checked first, so a name containing both "AT" and "PIC" gets AVR settings. For an unselected
	 * row, every contract key holds only its comment, suffixed with the no-pin message.
	 */
	public Map<String, String> getPinSettings(ITokenKey pinKey) {
		if (pinKey == null) {
			return null;
		}

		Map<String, String> settingsMap = new HashMap<String, String>();

		if (isPinSelected(pinKey)) {

			String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();

			if (deviceName.contains("AT")) {
				settingsMap.putAll(getAvrPinSettings(pinKey));
			} else if (deviceName.contains("PIC")) {
				settingsMap.putAll(getPicPinSettings(pinKey));
			} else {
				// TODO: Add handling for devices other than PIC or AVR from
				// here
				addCommentsToPinFunctions(settingsMap, "pin", " - Not currently supported for this device.");
			}

		} else {
			addCommentsToPinFunctions(settingsMap, customNamePins.get(pinKey),
					" - no pin selected for " + customNamePins.get(pinKey));
		}

		return settingsMap;
	}

	/*
	 * Pin settings utility code to pull the individual settings such as PORT
	 * set, IOC setting, and other set functions
	 */
	private Map<String, String> getPicPinSettings(ITokenKey pinKey) {
		// Starts from a copy of the contract map and returns that copy unchanged when the stored
		// value matches no GPIO pin. Each register found yields an entry prefixed with the row
		// key's name and an unprefixed entry with the same text.
		Pin selectedPin = getPinFromKey(pinKey);
		Map<String, String> settingsMap = new HashMap<String, String>(CustomPinSettings.getPinSettingContract());

		if (selectedPin == null) {
			return settingsMap;
		}

		String selectedPinName = selectedPin.getName();
		String pinName = pinKey.getName();

		APinManagerController pinManager = (APinManagerController) ServiceFactory.getProjectService().getProject()
				.getPinManagerController().get();

		settingsMap.put("pinHeader", PIC_PIN_HEADER);

		// This Pin settings for LAT
		SettingKey latSetting = (SettingKey) pinManager.getPinManagerTokenManager().getLatKey(selectedPin);

		if (latSetting != null) {
			// A setting with register R and name N gives "Rbits.N" for reads and "Rbits.N = 1;",
			// "= 0;" or "^= 1;" for the writes.
			settingsMap.put((pinName + "_setOutputLevel"), (latSetting.getRegister() + "bits." + latSetting.getName()));
			settingsMap.put((pinName + "_setOutputLevelHigh"),
					(latSetting.getRegister() + "bits." + latSetting.getName() + " = 1;"));
			settingsMap.put((pinName + "_setOutputLevelLow"),
					(latSetting.getRegister() + "bits." + latSetting.getName() + " = 0;"));
			settingsMap.put((pinName + "_toggleOutputLevel"),
					(latSetting.getRegister() + "bits." + latSetting.getName() + " ^= 1;"));

			settingsMap.put("setOutputLevel", latSetting.getRegister() + "bits." + latSetting.getName());
			settingsMap.put("setOutputLevelHigh", latSetting.getRegister() + "bits." + latSetting.getName() + " = 1;");
			settingsMap.put("setOutputLevelLow", latSetting.getRegister() + "bits." + latSetting.getName() + " = 0;");
			settingsMap.put("toggleOutputLevel", latSetting.getRegister() + "bits." + latSetting.getName() + " ^= 1;");
		}

		// This Pin settings for PORT
		String port = "PORT" + selectedPinName.substring(1, 2);
		settingsMap.put((pinName + "_getInputValue"), port + "bits." + selectedPinName);
		settingsMap.put("getInputValue", port + "bits." + selectedPinName);

		// This Pin settings for TRIS
		SettingKey trisSetting = (SettingKey) pinManager.getPinManagerTokenManager().getTrisKey(selectedPin);

		if (trisSetting != null) {
			settingsMap.put((pinName + "_setInput"),
					(trisSetting.getRegister() + "bits." + trisSetting.getName() + " = 1;"));
			settingsMap.put((pinName + "_setOutput"),
					(trisSetting.getRegister() + "bits." + trisSetting.getName() + " = 0;"));

			settingsMap.put("setInput", trisSetting.getRegister() + "bits." + trisSetting.getName() + " = 1;");
			settingsMap.put("setOutput", trisSetting.getRegister() + "bits." + trisSetting.getName() + " = 0;");
		}

		// This Pin settings for ANSEL
		SettingKey anselSetting = (SettingKey) pinManager.getPinManagerTokenManager().getAnselKey(selectedPin);

		if (anselSetting != null) {
			settingsMap.put((pinName + "_setAnalog"),
					(anselSetting.getRegister() + "bits." + anselSetting.getName() + " = 1;"));
			settingsMap.put((pinName + "_setDigital"),
					(anselSetting.getRegister() + "bits." + anselSetting.getName() + " = 0;"));

			settingsMap.put("setAnalog", anselSetting.getRegister() + "bits." + anselSetting.getName() + " = 1;");
			settingsMap.put("setDigital", anselSetting.getRegister() + "bits." + anselSetting.getName() + " = 0;");
		}

		// This Pin settings for WPU
		SettingKey wpuSetting = (SettingKey) pinManager.getPinManagerTokenManager().getWpuKey(selectedPin);

		if (wpuSetting != null) {
			settingsMap.put((pinName + "_enableWeakPullup"),
					(wpuSetting.getRegister() + "bits." + wpuSetting.getName() + " = 1;"));
			settingsMap.put((pinName + "_disableWeakPullup"),
					(wpuSetting.getRegister() + "bits." + wpuSetting.getName() + " = 0;"));

			settingsMap.put("enableWeakPullup", wpuSetting.getRegister() + "bits." + wpuSetting.getName() + " = 1;");
			settingsMap.put("disableWeakPullup", wpuSetting.getRegister() + "bits." + wpuSetting.getName() + " = 0;");
		}

		// This Pin settings for IOC
		SettingKey IOCPSetting = (SettingKey) pinManager.getPinManagerTokenManager()
				.getIocSettingKeysForPin(selectedPinName).get("positive");
		SettingKey IOCNSetting = (SettingKey) pinManager.getPinManagerTokenManager()
				.getIocSettingKeysForPin(selectedPinName).get("negative");
		SettingKey IOCFSetting = (SettingKey) pinManager.getPinManagerTokenManager()
				.getIocSettingKeysForPin(selectedPinName).get("flag");
		SettingKey IOCSetting = (SettingKey) pinManager.getPinManagerTokenManager()
				.getIocSettingKeysForPin(selectedPinName).get("any");
		SettingKey IOCConfig = (SettingKey) pinManager.getPinManagerTokenManager()
				.getIocSettingKeysForPin(selectedPinName).get("config");
		// The edge-specific entries need all three of positive, negative and flag; if any is
		// missing, the code falls back to the any-edge setting.
		if (IOCPSetting != null && IOCNSetting != null && IOCFSetting != null) {
			settingsMap.put((pinName + "_enablePositiveInterrupt"),
					(IOCPSetting.getRegister() + "bits." + IOCPSetting.getName() + " = 1;"));
			settingsMap.put((pinName + "_disablePositiveInterrupt"),
					(IOCPSetting.getRegister() + "bits." + IOCPSetting.getName() + " = 0;"));
			settingsMap.put((pinName + "_enableNegativeInterrupt"),
					(IOCNSetting.getRegister() + "bits." + IOCNSetting.getName() + " = 1;"));
			settingsMap.put((pinName + "_disableNegativeInterrupt"),
					(IOCNSetting.getRegister() + "bits." + IOCNSetting.getName() + " = 0;"));
			settingsMap.put((pinName + "_checkInterruptFlag"),
					(IOCFSetting.getRegister() + "bits." + IOCFSetting.getName()));
			settingsMap.put((pinName + "_clearInterruptFlag"),
					(IOCFSetting.getRegister() + "bits." + IOCFSetting.getName() + " = 0;"));

			settingsMap.put("enablePositiveInterrupt",
					IOCPSetting.getRegister() + "bits." + IOCPSetting.getName() + " = 1;");
			settingsMap.put("disablePositiveInterrupt",
					IOCPSetting.getRegister() + "bits." + IOCPSetting.getName() + " = 0;");
			settingsMap.put("enableNegativeInterrupt",
					IOCNSetting.getRegister() + "bits." + IOCNSetting.getName() + " = 1;");
			settingsMap.put("disableNegativeInterrupt",
					IOCNSetting.getRegister() + "bits." + IOCNSetting.getName() + " = 0;");
			settingsMap.put("checkInterruptFlag", IOCFSetting.getRegister() + "bits." + IOCFSetting.getName());
			settingsMap.put("clearInterruptFlag",
					IOCFSetting.getRegister() + "bits." + IOCFSetting.getName() + " = 0;");

			// For device names containing pic24, dspic or pic32, compared in lower case, the IOCP,
			// IOCN and IOCF entries carry the function's name instead of the bit names.
			String device = ServiceFactory.getProjectService().getProject().getDeviceName().toLowerCase();
			if (device.contains("pic24") || device.contains("dspic") || device.contains("pic32")) {
				settingsMap.put((pinName + "_IOCP"), customNamePins.get(pinKey));
				settingsMap.put((pinName + "_IOCN"), customNamePins.get(pinKey));
				settingsMap.put((pinName + "_IOCF"), customNamePins.get(pinKey));
				settingsMap.put("IOCP", customNamePins.get(pinKey));
				settingsMap.put("IOCN", customNamePins.get(pinKey));
				settingsMap.put("IOCF", customNamePins.get(pinKey));
			} else {
				settingsMap.put((pinName + "_IOCP"), IOCPSetting.getName());
				settingsMap.put((pinName + "_IOCN"), IOCNSetting.getName());
				settingsMap.put((pinName + "_IOCF"), IOCFSetting.getName());
				settingsMap.put("IOCP", IOCPSetting.getName());
				settingsMap.put("IOCN", IOCNSetting.getName());
				settingsMap.put("IOCF", IOCFSetting.getName());
			}
		} else if (IOCSetting != null) {

			IOCSetting = (SettingKey) pinManager.getPinManagerTokenManager().getIocSettingKeysForPin(selectedPinName)
					.get("any");

			settingsMap.put((pinName + "_enableAnyEdgeInterrupt"),
					(IOCSetting.getRegister() + "bits." + IOCSetting.getName() + " = 1;"));
			settingsMap.put((pinName + "_disableAnyEdgeInterrupt"),
					(IOCSetting.getRegister() + "bits." + IOCSetting.getName() + " = 0;"));

			// The unprefixed "IOC" key is set only in this any-edge branch.
			settingsMap.put("IOC", IOCSetting.getRegister() + "bits." + IOCSetting.getName());
			settingsMap.put("enableAnyEdgeInterrupt",
					IOCSetting.getRegister() + "bits." + IOCSetting.getName() + " = 1;");
			settingsMap.put("disableAnyEdgeInterrupt",
					IOCSetting.getRegister() + "bits." + IOCSetting.getName() + " = 0;");
		}
		// This Pin settings for IOC Config
		if (IOCConfig != null) {
			settingsMap.put("enableIocConfig", IOCConfig.getRegister() + "bits." + IOCConfig.getName() + " = 1;");
			settingsMap.put("disableIocConfig", IOCConfig.getRegister() + "bits." + IOCConfig.getName() + " = 0;");
		}

		// The IOCI alias takes priority. The RBI fallback sets no enableInterruptOnChange entry,
		// so that key keeps whatever value it already had.
		if (pinManager.getTokenManager().getInterruptKeyForAlias("IOCI") != null) {
			// A value that is not an Interrupt throws ClassCastException here.
			Interrupt IOCIESetting = (Interrupt) ((SettingKey) pinManager.getTokenManager()
					.getInterruptKeyForAlias("IOCI").get("enable")).getRegister();
			settingsMap.put("enableInterrupt", (IOCIESetting.getEnable() + " = 1;"));
			settingsMap.put("enableInterruptOnChange", (IOCIESetting.getEnable()));
			settingsMap.put("disableInterrupt", (IOCIESetting.getEnable() + " = 0;"));
		} else if (pinManager.getTokenManager().getInterruptKeyForAlias("RBI") != null) {
			Interrupt IOCIESetting = (Interrupt) ((SettingKey) pinManager.getTokenManager()
					.getInterruptKeyForAlias("RBI").get("enable")).getRegister();
			settingsMap.put("enableInterrupt", (IOCIESetting.getEnable() + " = 1;"));
			settingsMap.put("disableInterrupt", (IOCIESetting.getEnable() + " = 0;"));
		}

		// Appends the comment text to every contract key, with the function name in place of each
		// "%".
		addCommentsToPinFunctions(settingsMap, customNamePins.get(pinKey), "");

		return settingsMap;
	}

	/**
	 * Builds snippets only under unprefixed keys, using driver-style calls instead of register
	 * bits. The port comes from the second character and the pin index from the third, so "PA3"
	 * gives "PORTA_get_pin_level(3);". Names shorter than three characters would throw.
	 */
	private Map<String, String> getAvrPinSettings(ITokenKey pinKey) {
		Pin selectedPin = getPinFromKey(pinKey);
		Map<String, String> settingsMap = CustomPinSettings.getPinSettingContract();

		if (selectedPin == null) {
			return settingsMap;
		}

		String pinName = selectedPin.getName();
		String port = "PORT" + pinName.charAt(1);

		char pin = pinName.charAt(2);

		settingsMap.put("pinHeader", AVR_PIN_HEADER);
		settingsMap.put("getInputValue", port + "_get_pin_level(" + pin + ");");
		settingsMap.put("setOutputLevelHigh", port + "_set_pin_level(" + pin + ", true);");
		settingsMap.put("setOutputLevelLow", port + "_set_pin_level(" + pin + ", false);");
		settingsMap.put("toggleOutputLevel", port + "_toggle_pin_level(" + pin + ");");
		settingsMap.put("setInput", port + "_set_pin_dir(" + pin + ", PORT_DIR_IN);");
		settingsMap.put("setOutput", port + "_set_pin_dir(" + pin + ", PORT_DIR_OUT);");
		settingsMap.put("setAnalog", port + "_pin_set_isc(" + pin + ", PORT_ISC_INPUT_DISABLE_gc);");
		settingsMap.put("setDigital", port + "_pin_set_isc(" + pin + ", PORT_ISC_INTDISABLE_gc);");
		settingsMap.put("enableWeakPullup", port + "_set_pin_pull_mode(" + pin + ", PORT_PULL_UP);");
		settingsMap.put("disableWeakPullup", port + "_set_pin_pull_mode(" + pin + ", PORT_PULL_OFF);");
		// Both interrupt entries are fixed macro calls that do not depend on the pin.
		settingsMap.put("enableInterrupt", "ENABLE_INTERRUPTS();");
		settingsMap.put("disableInterrupt", "DISABLE_INTERRUPTS();");
		settingsMap.put("enablePositiveInterrupt", port + "_pin_set_isc(" + pin + ", PORT_ISC_RISING_gc);");
		settingsMap.put("disablePositiveInterrupt", port + "_pin_set_isc(" + pin + ", PORT_ISC_INTDISABLE_gc);");
		settingsMap.put("enableNegativeInterrupt", port + "_pin_set_isc(" + pin + ", PORT_ISC_FALLING_gc);");
		settingsMap.put("disableNegativeInterrupt", port + "_pin_set_isc(" + pin + ", PORT_ISC_INTDISABLE_gc);");
		settingsMap.put("checkInterruptFlag", port + ".INTFLAGS & (1 << " + pin + ");");
		settingsMap.put("clearInterruptFlag", port + ".INTFLAGS &= ~(1 << " + pin + ");");
		settingsMap.put("enableAnyEdgeInterrupt", port + "_pin_set_isc(" + pin + ", PORT_ISC_BOTHEDGES_gc);");
		settingsMap.put("disableAnyEdgeInterrupt", port + "_pin_set_isc(" + pin + ", PORT_ISC_INTDISABLE_gc);");
		// The IOC name entries are set to empty so that the AVR map carries only comment text for
		// these keys.
		settingsMap.put("IOCP", "");
		settingsMap.put("IOCN", "");
		settingsMap.put("IOCF", "");
		settingsMap.put("IOC", "");

		addCommentsToPinFunctions(settingsMap, customNamePins.get(pinKey), "");

		return settingsMap;
	}

	public String getPinHeader() {
		// Uses the same "AT"-then-"PIC" test as getPinSettings, but any other device falls back to
		// the PIC header instead of an unsupported message.
		String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();

		if (deviceName.contains("AT")) {
			return AVR_PIN_HEADER;
		} else if (deviceName.contains("PIC")) {
			return PIC_PIN_HEADER;
		} else {
			return PIC_PIN_HEADER;
		}
	}

	/**
	 * Partial strings are used to build full usage strings from the
	 * pinSettingsMap
	 * 
	 * @param settingsMap
	 *            reference to the map where the merged string will be placed
	 * @param pinName
	 *            functional name that will merge with the pin comment
	 * @param message
	 *            optional string to append to the comment
	 */
	private void addCommentsToPinFunctions(Map<String, String> settingsMap, String pinName, String message) {
		// For each contract entry, every "%" in the template is replaced by pinName, or by "pin"
		// when pinName is null, and message is appended. An existing snippet is placed in front
		// with a space between, and a key with no snippet gets the comment alone. For example,
		// snippet "X = 1;", template "Set % high" and name "LED" give "X = 1; Set LED high".
		for (Map.Entry<String, String> pinMap : CustomPinSettings.getPinSettingContract().entrySet()) {
			if (CustomPinSettings.getPinSettingContract().containsKey(pinMap.getKey())) {
				String pinComment = pinMap.getValue().replace("%", (pinName == null) ? "pin" : pinName) + message;
				String pinFunction = (settingsMap.get(pinMap.getKey()) == null) ? ""
						: settingsMap.get(pinMap.getKey()) + " ";

				settingsMap.put(pinMap.getKey(), pinFunction + pinComment);
			}
		}
	}

	/**
	 * Watches the store for transactions that contain its row key and re-applies the function's
	 * name to the newly chosen pin. It then defers to the base class for the return value.
	 */
	private class PinTokenObserver extends BaseTokenObserver<ITokenKey> {
		private final ITokenKey pinKey;

		public PinTokenObserver(ITokenKey pinKey) {
			this.pinKey = pinKey;
		}

		@Override
		public boolean onSetValues(ITokenObservable<ITokenKey> object, Set<ITokenKey> transaction) {
			if (transaction.contains(pinKey)) {
				setPinCustomName(pinKey);
			}

			return super.onSetValues(object, transaction);
		}
	}

	/**
	 * Membership test on the registered row keys; it does not check whether a pin is selected.
	 */
	public boolean pinExistsInPinRowTokens(ITokenKey needle) {
		return this.pinRowTokens.contains(needle);
	}
}
