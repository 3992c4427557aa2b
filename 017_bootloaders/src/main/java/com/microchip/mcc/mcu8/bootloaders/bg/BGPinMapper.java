/*
 * Adds and removes the bootloader's entry-pin and indicator-pin rows in the project's pin manager.
 * It also turns a chosen pin into register bit references for the templates. Each add method
 * builds a digital function under this module's name and offers every GPIO pin plus an empty
 * deselect choice. It then records the row token in pinRowTokens, hands the data to the pin
 * manager and refreshes it. Each remove method undoes those steps. getPinSettings reads the chosen
 * pin name from the custom token store and derives the LAT, PORT, TRIS, ANSEL and WPU references
 * from it.
 */
package com.microchip.mcc.mcu8.bootloaders.bg;

import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BGPinMapper {

	private final BGController controller;
	private final CustomTokenManager tokenKeys;

	private final Map<ITokenKey, Map<String, Pin>> entryPinRow = new HashMap<>();

	/**
	 * Holds the tokens of rows currently registered with the pin manager. Every add and remove
	 * checks this set first, so repeated adds or removes do nothing.
	 */
	private final Set<ITokenKey> pinRowTokens = new HashSet<>();

	protected BGPinMapper (final BGController controller, final CustomTokenManager tokenKeys) {
		this.controller = controller;
		this.tokenKeys = tokenKeys;
	}

	protected void addEntryPin() {
		final ITokenKey entryPin = tokenKeys.getCustomKeyForName("EntryPin");
		if (pinRowTokens.contains(entryPin)) {
			return;
		}

		// The entry pin is a digital input named BL_ENTRY, owned by this module's name.
		final Function function = new Function(
			controller.getModule().getName(),
			"BL_ENTRY",
			FunctionDirection.INPUT,
			FunctionType.DIGITAL
		);

		final Map<String, Pin> pinMap = new HashMap<>();
		final Map<Pin, ITokenKey> gpioKeyMap = getPinManager().getGpioKeyMap();
		pinMap.put("", null); // this is needed for combo box to have a deselect option
		// Candidate pins are the keys of the GPIO key map, indexed by pin name. If two pins share
		// a name, the later one replaces the earlier.
		for (final Pin pin : gpioKeyMap.keySet()) {
			pinMap.put(pin.getName(), pin);
		}
		pinRowTokens.add(entryPin);

		final Map<Function, Map<String, Pin>> function_pinData = new HashMap<>();
		function_pinData.put(function, pinMap);

		getPinManager().addPinData(entryPin, function_pinData);
		// Refreshes the pin manager after its pin data changes.
		getPinManager().refresh();
	}

	protected void removeEntryPin() {
		final ITokenKey entryPin = tokenKeys.getCustomKeyForName("EntryPin");
		if (!pinRowTokens.contains(entryPin)) {
			return;
		}
		pinRowTokens.remove(entryPin);
		getPinManager().removePinData(entryPin);
		getPinManager().refresh();
	}

	protected void addIndicatorPin() {
		ITokenKey indicatorPin = tokenKeys.getCustomKeyForName("IndicatorPin");
		if (pinRowTokens.contains(indicatorPin)) {
			return;
		}

		// Follows the same steps as addEntryPin, but declares a digital output named BL_INDICATOR.
		Function function = new Function(
			controller.getModule().getName(),
			"BL_INDICATOR",
			FunctionDirection.OUTPUT,
			FunctionType.DIGITAL
		);

		Map<String, Pin> pinMap = new HashMap<>();
		Map<Pin, ITokenKey> gpioKeyMap = getPinManager().getGpioKeyMap();
		pinMap.put("", null); // this is needed for combo box to have a deselect option
		for (Pin pin : gpioKeyMap.keySet()) {
			pinMap.put(pin.getName(), pin);
		}
		pinRowTokens.add(indicatorPin);

		Map<Function, Map<String, Pin>> function_pinData = new HashMap<>();
		function_pinData.put(function, pinMap);

		getPinManager().addPinData(indicatorPin, function_pinData);
		getPinManager().refresh();
	}

	protected void removeIndicatorPin() {
		ITokenKey indicatorPin = tokenKeys.getCustomKeyForName("IndicatorPin");
		if (!pinRowTokens.contains(indicatorPin)) {
			return;
		}
		pinRowTokens.remove(indicatorPin);
		getPinManager().removePinData(indicatorPin);
		getPinManager().refresh();
	}

	private APinManagerController getPinManager() {
		// Requires the project to have a pin manager controller, because the Optional is opened
		// with get() and no presence check.
		return (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
	}

	public Set<ITokenKey> getPinRowTokens() {
		return pinRowTokens;
	}

	public Map<String, Object> getPinSettings(ITokenKey pinKey) {
		Map<String, Object> settingsMap = new HashMap<>();

		// The token's name serves both as the custom key to look up and as the prefix of every
		// result key. For example, EntryPin gives EntryPinLat, EntryPinPort, EntryPinTris,
		// EntryPinAnsel and EntryPinWpu.
		String pinName = tokenKeys.getValueForCustomKeyByName(pinKey.getName());
		// All five keys start as empty strings, so the templates always find them, even when no
		// pin or register setting exists.
		settingsMap.put(pinKey.getName()+"Lat", "");
		settingsMap.put(pinKey.getName()+"Port", "");
		settingsMap.put(pinKey.getName()+"Tris", "");
		settingsMap.put(pinKey.getName()+"Ansel", "");
		settingsMap.put(pinKey.getName()+"Wpu", "");

		// When no pin is chosen (null, or the empty deselect entry), the five empty settings are
		// returned.
		if (pinName == null || pinName.equals("")) {
			return settingsMap;
		}

		APinManagerController pinManager = (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();

		SettingKey latSetting = (SettingKey) pinManager.getPinManagerTokenManager().getLatKey(new Pin(pinName));
		// Each value has the form register + "bits." + bit name. A null setting key leaves the
		// empty default in place.
		if (latSetting != null)
			settingsMap.put(pinKey.getName()+"Lat", latSetting.getRegister()  + "bits." + latSetting.getName());

		// The port letter is the second character of the pin name. For example, pin RA5 gives
		// PORTA, which is stored as "PORTAbits.RA5". The name must have at least two characters.
		String port = "PORT" + pinName.substring(1,2);
		settingsMap.put(pinKey.getName()+"Port", port + "bits." + pinName);

		SettingKey trisSetting = (SettingKey) pinManager.getPinManagerTokenManager().getTrisKey(new Pin(pinName));
		if (trisSetting != null)
			settingsMap.put(pinKey.getName()+"Tris", trisSetting.getRegister()  + "bits." + trisSetting.getName());

		SettingKey anselSetting = (SettingKey) pinManager.getPinManagerTokenManager().getAnselKey(new Pin(pinName));
		if (anselSetting != null)
			settingsMap.put(pinKey.getName()+"Ansel", anselSetting.getRegister()  + "bits." + anselSetting.getName());

		SettingKey wpuSetting = (SettingKey) pinManager.getPinManagerTokenManager().getWpuKey(new Pin(pinName));
		if (wpuSetting != null)
			settingsMap.put(pinKey.getName()+"Wpu", wpuSetting.getRegister()  + "bits." + wpuSetting.getName());

		return settingsMap;
	}
}
