/*
 * Supplies the host generator with the LoRaWAN stack's source templates and with the data model
 * they are rendered with. Both are read from the controller's token store and model and from the
 * project's pin manager. getItems rebuilds the file list on each call from a fixed common set, the
 * region's Europe or North America pair and the selected radio's driver files. addModel adds the
 * channel tables, the region, the SPI pins, the timer choice and the external-interrupt state. It
 * also adds, for each radio DIO line, the interrupt name found for its pin.
 */
package com.microchip.mcc.LoRaWAN;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.SelectionState;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LORAWANGenerator extends BaseGenerator {

	private final LORAWANController controller;
	/**
	 * Rebuilt by getItems; addFile appends to it, so the list is usable only once getItems has
	 * started.
	 */
	List<IGeneratable> listOfFilesToGenerate;

	public LORAWANGenerator(LORAWANController controller) {
		this.controller = controller;
	}

	@Override
	public Collection<IGeneratable> getItems() {
		listOfFilesToGenerate = new ArrayList<>();
		addFile(
				"AESdef.h.ftl",
				"AES.h.ftl",
				"AES.c.ftl",
				"interrupt_manager_lora_addons.h.ftl",
				"interrupt_manager_lora_addons.c.ftl",
				"lorawan.h.ftl",
				"lorawan.c.ftl",
				"lorawan_aes.h.ftl",
				"lorawan_aes.c.ftl",
				"lorawan_aes_cmac.h.ftl",
				"lorawan_aes_cmac.c.ftl",
				"lorawan_defs.h.ftl",
				"lorawan_private.h.ftl",
				"lorawan_radio.h.ftl",
				"mcc_lora_config.h.ftl",
				"pin_manager_lora_addons.h.ftl",
				"radio_driver_hal.h.ftl",
				"radio_driver_hal.c.ftl",
				"radio_interface.h.ftl",
				"sw_timer.h.ftl",
				"sw_timer.c.ftl",
				"tmr_lora_addons.h.ftl",
				"tmr_lora_addons.c.ftl",
				"lorawan_init.c.ftl",
				"lorawan_init.h.ftl"
		);

		// Any region value starting with Europe selects the EU files; every other value falls back
		// to the NA files.
		if (((String) controller.tokenStore.getValue(controller.regionKey)).startsWith("Europe")) {
			addFile("lorawan_eu.c.ftl", "lorawan_eu.h.ftl");
		} else {
			addFile("lorawan_na.c.ftl", "lorawan_na.h.ftl");
		}

		// Radio values other than SX1276 and SX1272 add no radio driver files.
		switch((String) controller.tokenStore.getValue(controller.radioKey)) {
			case "SX1276":
				addFile("radio_registers_SX1276.h.ftl", "radio_driver_SX1276.h.ftl", "radio_driver_SX1276.c.ftl");
				break;
			case "SX1272":
				addFile("radio_registers_SX1272.h.ftl", "radio_driver_SX1272.h.ftl", "radio_driver_SX1272.c.ftl");
				break;
		}

		return listOfFilesToGenerate;
	}

	/**
	 * Each name "x.ftl" is read from templates/x.ftl and written to /LoRaWAN as x, with the last
	 * four characters dropped, e.g. lorawan.c.ftl becomes lorawan.c.
	 */
	private void addFile(String... names) {
		for(String name : names) {
			listOfFilesToGenerate.add(
					new BaseGenerationFile(
							this,
							"templates/" + name,
							"/LoRaWAN",
							name.substring(0, name.length() - 4),
							null
					)
			);
		}
	}

	@Override
	protected void addModel(Map<String, Object> properties) {
		super.addModel(properties);

		properties.put("dataNA915Up", controller.getModel().dataNA915Up);
		properties.put("dataEU433", controller.getModel().dataEU433);
		properties.put("dataEU868", controller.getModel().dataEU868);
		// Templates get a two-valued locale, using the same Europe prefix test as getItems.
		properties.put("locale", ((String) controller.tokenStore.getValue(controller.regionKey)).startsWith("Europe")? "Europe": "America");
		properties.put("SDO", findPin("SDO"));
		properties.put("SDI", findPin("SDI"));
		properties.put("SCK", findPin("SCK"));
		properties.put("tmrCombo", controller.tokenStore.getValue(controller.timerKey));
		properties.put("EXTINT", controller.isModuleLoaded("EXT_INT")?"enabled":"disabled");
		matchDiosWithExt(properties);
	}

	/**
	 * Returns the name of a pin whose selection state for the exactly named function is SELECTED
	 * or LINKED, stopping at the first match in map iteration order, or null when there is none.
	 */
	private String findPin(String function) {
		Map<Function, Map<Pin, SelectionState>> functionStates =
				((BasePinManagerController)ServiceFactory.getProjectService().getProject().getPinManagerController().get())
						.getDeviceState().getFunctionStates();
		for (Function f : functionStates.keySet()) {
			if(f.getName().equals(function)) {
				Map<Pin, SelectionState> pins = functionStates.get(f);
				for (Pin p : pins.keySet()) {
					SelectionState ss = pins.get(p);
					if (ss == SelectionState.SELECTED || ss == SelectionState.LINKED) {
						return p.getName();
					}
				}
			}
		}
		return null;
	}

	/**
	 * A missing pin yields an empty name. An external INT function on the pin takes precedence.
	 * Otherwise the pin's interrupt-on-change keys are tried, "any" before "flag". If neither is
	 * found, the empty string from getExtIntName is returned.
	 */
	private String findInterruptName(String pinName) {
		if (pinName == null || pinName.isEmpty()) {
			return "";
		}

		String interruptName = getExtIntName(pinName);

		if (interruptName == null || interruptName.isEmpty()) {
			BasePinManagerController pinManager
					= (BasePinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
			HashMap<String, SettingKey> iocSettingKeysForPin = pinManager.getTokenManager().getIocSettingKeysForPin(pinName);
			if (iocSettingKeysForPin != null && !iocSettingKeysForPin.isEmpty()) {
				SettingKey iocKey = null;
				if (iocSettingKeysForPin.containsKey("any")) {
					iocKey = iocSettingKeysForPin.get("any");
				} else if (iocSettingKeysForPin.containsKey("flag")) {
					iocKey = iocSettingKeysForPin.get("flag");
				}
				if (iocKey != null) {
					interruptName = iocKey.getName();
				}
			}
		}
		return interruptName;
	}

	/**
	 * Looks for a function whose name starts with INT and whose map contains this pin, whatever
	 * its selection state, and returns that function's name or an empty string.
	 */
	private String getExtIntName(String pinName) {
		Map<Function, Map<Pin, SelectionState>> functionStates =
				((BasePinManagerController)ServiceFactory.getProjectService().getProject().getPinManagerController().get())
						.getDeviceState().getFunctionStates();

		for (Function f : functionStates.keySet()) {
			if (f.getName().startsWith("INT")) {
				Map<Pin, SelectionState> pins = functionStates.get(f);
				for (Pin p : pins.keySet()) {
					if (p.getName().equals(pinName))
						return f.getName();
				}
			}
		}
		return "";
	}

	/**
	 * DIO0 to DIO5 each get a DIOn_INTERRUPT entry, which is empty when the line has no assigned
	 * pin or no interrupt source.
	 */
	private void matchDiosWithExt(Map<String, Object> properties) {
		properties.put("DIO0_INTERRUPT", findInterruptName(findPin("DIO0")));
		properties.put("DIO1_INTERRUPT", findInterruptName(findPin("DIO1")));
		properties.put("DIO2_INTERRUPT", findInterruptName(findPin("DIO2")));
		properties.put("DIO3_INTERRUPT", findInterruptName(findPin("DIO3")));
		properties.put("DIO4_INTERRUPT", findInterruptName(findPin("DIO4")));
		properties.put("DIO5_INTERRUPT", findInterruptName(findPin("DIO5")));
	}
}
