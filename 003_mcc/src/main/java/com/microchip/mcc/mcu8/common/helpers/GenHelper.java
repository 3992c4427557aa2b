package com.microchip.mcc.mcu8.common.helpers;

import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.module.APeripheralModule;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.MaskString;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.generation.JavaToFTLData;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

/**
 * Helper class for use with JavaToFLT. This also provide the empty value
 * for null keynames to prevent the breaking of build engine .
 */
public class GenHelper {

	private APeripheralModule module;
	private KeyHelper kh;

	/**
	 * All token values are read through this KeyHelper, which is built over the given token
	 * manager.
	 */
	public GenHelper(PeripheralTokenManager tokenManger, APeripheralModule module) {
		super();
		this.module = module;
		this.kh = new KeyHelper(tokenManger);
	}

	// ------------
	// Setting keys
	// ------------

	/**
	 * Provides the key for the setting within a register
	 *
	 * @param regName
	 *            : Register name
	 * @param setName
	 *            : Setting name
	 * @return The key name in register_setting format
	 */
	public String sKeyName(String regName, String setName) {

		if (null == regName) {
			regName = "";
		}
		if (null == setName) {
			setName = "";
		}

		// ("R", "S") gives "R_S". Null parts become "", so (null, null) gives "_".
		return regName.concat("_").concat(setName);
	}

	/**
	 * Provides the data for the setting within a register
	 *
	 * @param regName
	 *            : Register name
	 * @param setName
	 *            : Setting name
	 * @return Build engine data for the passed reg and set names.
	 */
	public JavaToFTLData sKeyData(String regName, String setName) {

		JavaToFTLData result = new JavaToFTLData();

		// Returns an empty result rather than null, unlike the register and interrupt data
		// methods, so callers get unset fields instead of null.
		if (null == this.module || null == this.module.getModuleDescription()) {
			return result;
		}

		// Registers of the module, or of all sub modules for a manager
		final List<Register> registerList = getRegisterList();

		Setting selSetting = null;
		List<Option> optionList = null;
		// Matches on alias, and the first register with that alias wins. For a manager, this
		// includes the registers of all its sub modules.
		final Register selReg = getRegisterWithAlias(registerList, regName);

		if (null != selReg) {
			selSetting = getSettingWithAlias(selReg, setName);
		}

		// An unknown register or setting also yields the empty result.
		if (null == selSetting) {
			return result;
		}

		final String settingValue = this.kh.sKeyValueFromTs(regName, setName);

		// The name is set before the value is checked, so an unmatched enum option still returns a
		// result that carries only the name.
		result.setName(setName);
		// if the setting is integer type
		if (selSetting.getOptions().isEmpty()) {
			// CommonAPIs.getHexValue returns "" for text that is neither decimal nor
			// "0x"-prefixed, so the hex value can be empty while the value is set.
			result.setValue(settingValue);
			result.setHexValue(CommonAPIs.getHexValue(settingValue));
		} else {
			// if setting is enum type
			if(selSetting.getOptionByAlias(settingValue) != null) {
				final String optionValue = selSetting.getOptionByAlias(settingValue).getValue();
				result.setValue(optionValue);
				result.setHexValue(CommonAPIs.getHexValue(optionValue));
			}
		}

		return result;
	}

	// --------------
	// Register keys
	// --------------

	/**
	 * Security check and returning the register name;
	 *
	 * @param regName
	 * @return
	 */
	public String rKeyName(String regName) {

		// A null name becomes "" so the build engine never gets a null key.
		if (null == regName) {
			regName = "";
		}

		return regName;
	}

	/**
	 * Utility Method for getting the comment for the csv file inclusion of the
	 * given register.
	 *
	 * @param regAlias
	 * @return
	 */
	private String getCsvComment(String regAlias) {

		final StringBuilder comment = new StringBuilder();
		String settingValue = "";

		Map<String, SettingKey> settingKeyMap = (Map<String, SettingKey>) this.kh.getTokenManager().getRegisterSettingKeyMap().get(regAlias);

		if (settingKeyMap != null) {

			// Orders settings by descending mask, so the highest field comes first in the comment.
			settingKeyMap = this.provideSortedMapBasedOnMask(settingKeyMap);
			for (String settingAlias : settingKeyMap.keySet()) {
				final SettingKey settingKey = settingKeyMap.get(settingAlias);
				// Read-only settings are left out of the comment.
				if (settingKey.isWritable() != true) {
					continue;
				}
				comment.append(settingAlias).append(" ");
				settingValue = this.kh.sKeyValueFromTs(regAlias, settingAlias);
				// Each setting adds "ALIAS value; ", so the result ends with "; ". It is "" when
				// the register has no setting map or no writable settings.
				comment.append(settingValue).append("; ");
			}
		}

		return comment.toString();
	}

	/**
	 * Private utility method for providing the mask based sorted map for the
	 * comment.
	 *
	 * @param targetMap
	 * @return Map<String, SettingKey>
	 */
	private Map<String, SettingKey> provideSortedMapBasedOnMask(Map<String, SettingKey> targetMap) {

		final Map<String, SettingKey> resultMap = new LinkedHashMap<>();
		final List<Map.Entry<String, SettingKey>> toSortlist = new ArrayList<>(targetMap.entrySet());

		Collections.sort(toSortlist, new Comparator<Map.Entry<String, SettingKey>>() {
			@Override
			public int compare(Map.Entry<String, SettingKey> entry1, Map.Entry<String, SettingKey> entry2) {

				Integer mask1 = 0;
				Integer mask2 = 0;
				try {
					// substring(2) drops the "0x" prefix, so "0x80" parses to 128. If parsing
					// fails, any mask not yet parsed stays 0, which sorts that entry last.
					mask1 = Integer.parseInt(entry1.getValue().getSetting().getMask().substring(2), 16);
					mask2 = Integer.parseInt(entry2.getValue().getSetting().getMask().substring(2), 16);
				} catch (NumberFormatException e) {
				}

				// Comparing mask2 to mask1 gives descending order: 0x80 sorts before 0x0F.
				return mask2.compareTo(mask1);
			}
		});

		// A LinkedHashMap keeps the sorted order when the keys are iterated.
		for (Map.Entry<String, SettingKey> eachEntry : toSortlist) {
			resultMap.put(eachEntry.getKey(), eachEntry.getValue());
		}

		return resultMap;
	}

	/**
	 * Private utility for calculating the register default value for the
	 * register object.
	 *
	 * @param regObj
	 * @return String returns that calculated register default value
	 */
	private String calculateRegisterDefaultValue(Register regObj) {

		BigInteger optionIntValue = null;

		 BigInteger registerIntValue =BigInteger.valueOf(0);

		final List<Setting> settings = regObj.getSettings();
		for (Setting eachSetting : settings) {

			// Reset for each setting. If no option alias equals the default option, the field adds
			// 0.
			optionIntValue = BigInteger.valueOf(0);
			for (Option opt : eachSetting.getOptions()) {

				if (opt.getAlias().equals(eachSetting.getDefaultOption())) {
					optionIntValue = opt.getBigIntValue();
					break;
				}
			}

			// The key of the pair is used as the field's bit offset. A default option value of 3
			// at offset 4 adds 3 << 4 = 48.
			final Pair<Long, Long> maskInfo = MaskString.getFieldPosition(eachSetting, regObj);
			final Long fieldLocation = maskInfo.getKey();

			if (optionIntValue != null) {

				// Fields are combined by addition of the shifted values.
				registerIntValue = registerIntValue.add(optionIntValue.shiftLeft(fieldLocation.intValue()));

			} else {

				registerIntValue = registerIntValue.add(new BigInteger("0"));
			}
		}

		// The result is decimal text. rKeyData compares it as a string with the token value, so
		// "48" and "0x30" count as different.
		return registerIntValue.toString();
	}

	/**
	 * Provides the data for the given register
	 *
	 * @param regName
	 *            : Register name
	 * @return Build engine data for the passed reg
	 */
	public JavaToFTLData rKeyData(String regName) {

		// Stays null when there is no module or when no register alias matches regName.
		JavaToFTLData result = null;
		final StringBuilder hexValueHolder = new StringBuilder();
		String hexVal = "";
		String csvComment = "";
		boolean isModifiedStatus = false;

		if (null == this.module) {
			return result;
		}

		// Registers of the module, or of all sub modules for a manager
		final List<Register> registerList = getRegisterList();
		for (Register eachRegister : registerList) {

			// The lookup uses the alias, but the result is named with the register's name.
			if (eachRegister.getAlias().equals(regName)) {

				final String regValue = this.kh.rKeyValueFromTs(regName);
				hexValueHolder.setLength(0);
				hexVal = CommonAPIs.getHexValue(regValue);
				csvComment = this.getCsvComment(regName);
				// A missing or non-numeric token value is written as "0x00".
				hexValueHolder.append(hexVal.isEmpty() ? "0x00" : hexVal);
				// Marked modified whenever the token's text differs from the computed default,
				// including differences in format only.
				isModifiedStatus = this.calculateRegisterDefaultValue(eachRegister).equals(regValue) ? false : true;
				result = new JavaToFTLData();
				result.setName(eachRegister.getName());
				result.setHexValue(hexValueHolder.toString());
				result.setCsvComment(csvComment);
				result.setIsModified(isModifiedStatus);
				break;
			}
		}

		return result;
	}

	/**
	 * Returns the list of registers of the module. For a Manager the
	 * registers of all its sub modules are returned.
	 *
	 * @return
	 */
	private List<Register> getRegisterList() {

		// Module types other than peripheral or manager get an empty list, so every lookup finds
		// nothing.
		List<Register> registerList = new ArrayList<Register>();

		if (this.module instanceof PeripheralModule) {
			registerList = ((PeripheralModuleDescription) this.module.getModuleDescription()).getRegisters();
		} else if (this.module instanceof ManagerModule) {
			final List<PeripheralModuleDescription> peripheralModules = ((ManagerModuleDescription) this.module.getModuleDescription()).getModules();
			for (PeripheralModuleDescription pm : peripheralModules) {
				registerList.addAll(pm.getRegisters());
			}
		}

		return registerList;
	}

	/**
	 * Returns the register for the provided alias name
	 *
	 * @param registerList
	 * @param regName
	 * @return
	 */
	private Register getRegisterWithAlias(List<Register> registerList, String regName) {

		Register reg = null;

		for (Register eachRegister : registerList) {

			if (eachRegister.getAlias().equals(regName)) {

				reg = eachRegister;
				break;
			}
		}
		return reg;
	}

	/**
	 * Returns the setting for the provided register object
	 *
	 * @param reg
	 * @param setName
	 * @return
	 */
	private Setting getSettingWithAlias(Register reg, String setName) {

		Setting set = null;

		for (Setting eachSetting : reg.getSettings()) {

			if (eachSetting.getAlias().equals(setName)) {

				set = eachSetting;
				break;
			}
		}

		return set;
	}

	// ---------------
	// Interrupt Keys
	// ---------------

	// ------------------
	// Interrupt Enable
	// -------------------

	/**
	 * Returns the string based on the argument
	 *
	 * @param interruptName
	 * @return string based on the input argument
	 */
	public String interruptEnableKeyName(String interruptName) {

		if (null == interruptName) {
			interruptName = "";
		}

		// "X" gives "X_ENABLE", and null gives "_ENABLE".
		return interruptName.concat("_ENABLE");
	}

	/**
	 * Provides the data for the interrupt related to the passed interrupt name
	 *
	 * @param intrpName
	 *            : Interrupt name
	 * @return Build engine data for the passed intrpName
	 */
	public JavaToFTLData interruptEnableData(String intrpName) {

		JavaToFTLData result = null;

		if (null == this.module) {
			return result;
		}

		List<Interrupt> interruptList = new ArrayList<Interrupt>();
		// Interrupts are matched by name, and the first match wins. A null name matches nothing,
		// so the result stays null.
		interruptList = getModuleInterruptList(interruptList);
		for (Interrupt eachInterrupt : interruptList) {
			if (eachInterrupt.getName().equals(intrpName)) {
				// The enable value is read as setting "enable" under the interrupt name.
				final String intValue = this.kh.sKeyValueFromTs(intrpName, "enable");
				String name = eachInterrupt.getEnable();
				if (null == name) {
					name = "";
				}

				result = new JavaToFTLData();
				result.setName(name);
				result.setValue(intValue);
				result.setHexValue(CommonAPIs.getHexValue(intValue));
				break;
			}
		}

		return result;
	}

	// ------------------
	// Interrupt FLAG
	// -------------------

	/**
	 * Returns the string based on the argument
	 *
	 * @param interruptName
	 * @return string based on the input argument
	 */
	public String interruptFlagKeyName(String interruptName) {

		if (null == interruptName) {
			interruptName = "";
		}

		return interruptName.concat("_FLAG");
	}

	/**
	 * Provides the data for the interrupt related to the passed interrupt name
	 *
	 * @param intrpName
	 *            : Interrupt name
	 * @return Build engine data for the passed interruptName
	 */
	public JavaToFTLData interruptFlagData(String intrpName) {

		JavaToFTLData result = null;

		if (null == this.module) {
			return result;
		}

		List<Interrupt> interruptList = new ArrayList<Interrupt>();
		interruptList = getModuleInterruptList(interruptList);
		for (Interrupt eachInterrupt : interruptList) {
			if (eachInterrupt.getName().equals(intrpName)) {

				// Flag, priority, vector and handler data carry only a name, with no value or hex
				// value.
				String name = eachInterrupt.getFlag();
				if (null == name) {
					name = "";
				}

				result = new JavaToFTLData();
				result.setName(name);
				break;
			}
		}

		return result;
	}

	// ------------------
	// Interrupt PRIORITY
	// -------------------

	/**
	 * Returns the string based on the argument
	 *
	 * @param interruptName
	 * @return string based on the input argument
	 */
	public String interruptPriorityKeyName(String interruptName) {

		if (null == interruptName) {
			interruptName = "";
		}

		return interruptName.concat("_PRIORITY");
	}

	/**
	 * Provides the data for the interrupt related to the passed interrupt name
	 *
	 * @param intrpName
	 *            : Interrupt name
	 * @return Build engine data for the passed intrpName
	 */
	public JavaToFTLData interruptPriorityData(String intrpName) {

		JavaToFTLData result = null;

		if (null == this.module) {
			return result;
		}

		List<Interrupt> interruptList = new ArrayList<Interrupt>();
		interruptList = getModuleInterruptList(interruptList);
		for (Interrupt eachInterrupt : interruptList) {
			if (eachInterrupt.getName().equals(intrpName)) {

				String name = eachInterrupt.getPriority();
				if (null == name) {
					name = "";
				}

				result = new JavaToFTLData();
				result.setName(name);
				break;
			}
		}

		return result;
	}

	// ------------------
	// Interrupt VECTOR
	// -------------------

	/**
	 * Returns the string based on the argument
	 *
	 * @param interruptName
	 * @return string based on the input argument
	 */
	public String interruptVectorKeyName(String interruptName) {

		if (null == interruptName) {
			interruptName = "";
		}

		return interruptName.concat("_VECTOR");
	}

	/**
	 * Provides the data for the interrupt related to the passed interrupt name
	 *
	 * @param intrpName
	 *            : Interrupt name
	 * @return Build engine data for the passed intrpName
	 */
	public JavaToFTLData interruptVectorData(String intrpName) {

		JavaToFTLData result = null;

		if (null == this.module) {
			return result;
		}

		List<Interrupt> interruptList = new ArrayList<Interrupt>();
		interruptList = getModuleInterruptList(interruptList);
		for (Interrupt eachInterrupt : interruptList) {
			if (eachInterrupt.getName().equals(intrpName)) {

				String name = eachInterrupt.getVector();
				if (null == name) {
					name = "";
				}

				result = new JavaToFTLData();
				result.setName(name);
				break;
			}
		}

		return result;
	}

	// ------------------
	// Interrupt HANDLER
	// -------------------

	/**
	 * Returns the string based on the argument
	 *
	 * @param interruptName
	 * @return string based on the input argument
	 */
	public String interruptHandlerKeyName(String interruptName) {

		if (null == interruptName) {
			interruptName = "";
		}

		return interruptName.concat("_HANDLER");
	}

	/**
	 * Provides the data for the interrupt related to the passed interrupt name
	 *
	 * @param intrpName
	 *            : Interrupt name
	 * @return Build engine data for the passed intrpName
	 */
	public JavaToFTLData interruptHandlerData(String intrpName) {

		JavaToFTLData result = null;

		if (null == this.module) {
			return result;
		}

		List<Interrupt> interruptList = new ArrayList<Interrupt>();
		interruptList = getModuleInterruptList(interruptList);
		for (Interrupt eachInterrupt : interruptList) {
			if (eachInterrupt.getName().equals(intrpName)) {

				String name = eachInterrupt.getHandler_name();
				if (null == name) {
					name = "";
				}

				result = new JavaToFTLData();
				result.setName(name);
				break;
			}
		}

		return result;
	}

	/**
	 * Utility method for return the list of interrupts associated with the
	 * given Peripheral or Manager module.
	 *
	 * @param interruptList
	 * @return List of interrupts associated associated with the given module
	 *         type.
	 */
	private List<Interrupt> getModuleInterruptList(List<Interrupt> interruptList) {

		// A peripheral module returns its description's list in place of the argument. A manager
		// appends its own interrupts first and then those of each sub module, and that order
		// decides which entry wins a duplicate name.
		if (this.module instanceof PeripheralModule) {
			interruptList = ((PeripheralModuleDescription) this.module.getModuleDescription()).getInterrupts();
		} else if (this.module instanceof ManagerModule) {
			final ManagerModuleDescription mDescp = (ManagerModuleDescription) this.module.getModuleDescription();

			// Manager module Interrupt List
			interruptList.addAll(mDescp.getInterrupts());
			// SubModule Interrupt lists
			for (PeripheralModuleDescription subModDescp : mDescp.getModules()) {
				interruptList.addAll(subModDescp.getInterrupts());
			}
		}

		return interruptList;
	}

}
