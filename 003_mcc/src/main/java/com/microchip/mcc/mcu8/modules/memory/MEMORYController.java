/*
 * Configures a nonvolatile-memory peripheral and turns its settings into named items for code
 * generation. createCustomKeys reads the flash block sizes and the flash end from the module
 * description. It converts them and registers them as fixed custom token keys, along with a
 * data-EE routine switch, and it and load both have the publisher publish topics.
 * getGeneratableItems maps whichever EE, PM, NVM and table-pointer register aliases the device
 * defines onto fixed template names, then adds interrupt, priority and address settings chosen by
 * substrings of the device name. handleNvmInterrupt watches the NVMI enable setting.
 */
package com.microchip.mcc.mcu8.modules.memory;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Help for this controller comes from the memory.hs help set under the mcu8_memory_controls map.
 * getGeneratableItems reads keyHelper, which only createCustomKeys assigns, so keys must be
 * created before generation.
 */
@MCCHelpMap(helpFilePath = "memory.hs", helpTopicMapId = "mcu8_memory_controls")
public class MEMORYController extends DefaultModuleController {

	/**
	 * Both are fetched from the project's service factory inside createCustomKeys.
	 */
	private ASystemManagerController systemManager;
	private IPinService pinManager;

	/**
	 * Interrupt aliases: NVMI is consulted first for the use-interrupt flag and the flag/enable
	 * names, and EEI is the fallback when NVMI yields nothing.
	 */
	public static final String MEMORY_INTERRUPT_NAME = "EEI";
	public static final String MEMORY_INTERRUPT_NVMI = "NVMI";
	/**
	 * These names serve both as module-description property names and as the custom token key
	 * names they are copied into.
	 */
	public static final String WRITE_FLASH_BLOCKSIZE = "WRITE_FLASH_BLOCKSIZE";
	public static final String ERASE_FLASH_BLOCKSIZE = "ERASE_FLASH_BLOCKSIZE";
	public static final String END_FLASH = "END_FLASH";
	public static final String USE_DATAEE_ROUTINES = "useDATAEE";
	/**
	 * Assigned in createCustomKeys; they stay null until it has run.
	 */
	public ITokenKey writeFlashBlockSizeKey;
	public ITokenKey eraseFlashBlockSizeKey;
	public ITokenKey endFlashKey;
	public ITokenKey useDataEEKey;
	/**
	 * Built over this controller's token manager in createCustomKeys and used for every bit-name,
	 * interrupt and setting lookup during generation.
	 */
	protected KeyHelper keyHelper;

	/**
	 * Created with the field initializer, so it exists before load or createCustomKeys can call
	 * publishTopics.
	 */
	private final MEMORYPublisher memoryPublisher = new MEMORYPublisher(this);

	@Override
	protected void load() {
		// The base class loads first so the publisher sees a loaded controller.
		super.load();
		memoryPublisher.publishTopics();
	}

	/**
	 * Registers the key, records its default, then adds each option. With the one-element lists
	 * used here, the only choice equals the default, so the value cannot be changed.
	 */
	private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {

		ITokenKey key = tokenKeys.addCustomKey(keyName);
		tokenKeys.addCustomDefaultOptionKey(keyName, defaultValue);
		for (String option : options) {
			tokenKeys.addCustomOptionKey(keyName, option);
		}
		return key;
	}

	@Override
	protected void createCustomKeys() {

		systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
		pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
		// These stay "" when a property is missing, so the keys below then hold an empty value.
		String writeFlashBlockSize = "";
		String eraseFlashBlockSize = "";
		String endFlash = "";
		keyHelper = new KeyHelper(this.getTokenManager());
		Property property;

		property = ((PeripheralModule) module).getModuleDescription().getPropertyByName(WRITE_FLASH_BLOCKSIZE);
		writeFlashBlockSize = getValueFromProperty(property);

		property = ((PeripheralModule) module).getModuleDescription().getPropertyByName(ERASE_FLASH_BLOCKSIZE);
		eraseFlashBlockSize = getValueFromProperty(property);

		property = ((PeripheralModule) module).getModuleDescription().getPropertyByName(END_FLASH);
		endFlash = getValueFromProperty(property);

		// For example, a description value "0x40" becomes the single option and default "64".
		writeFlashBlockSizeKey = createCustomKey(WRITE_FLASH_BLOCKSIZE, Arrays.asList(writeFlashBlockSize),
				writeFlashBlockSize);
		eraseFlashBlockSizeKey = createCustomKey(ERASE_FLASH_BLOCKSIZE, Arrays.asList(eraseFlashBlockSize),
				eraseFlashBlockSize);
		endFlashKey = createCustomKey(END_FLASH, Arrays.asList(endFlash), endFlash);
		// The data-EE routines switch starts enabled; getGeneratableItems compares it against
		// "ENABLED" ignoring case.
		useDataEEKey = createCustomKey(USE_DATAEE_ROUTINES, Arrays.asList(BaseViewer.ENABLED), BaseViewer.ENABLED);

		// The default "ISR" is applied only when an ISR-function key already exists for the EEI
		// interrupt; the NVMI check below works the same way.
		if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("EEI")) != null) {
			tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("EEI"), "ISR");
		}

		if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("NVMI")) != null) {
			tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("NVMI"), "ISR");
		}

		// Publishes again once the custom keys exist.
		memoryPublisher.publishTopics();
	}

	/**
	 * Normalises a property value to decimal text, or "" if the property or its value is null.
	 * After trimming, a single digit such as "5" is reparsed to "5", and "0x40" matches the hex
	 * pattern and becomes "64". Multi-digit decimals such as "12" do not match \d and are returned
	 * unchanged, as is "0X40", because the pattern needs a lowercase prefix. Hex above 0x7FFFFFFF
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	private String getValueFromProperty(Property property) {

		String retValue = "";

		if ((property != null) && (property.getValue() != null)) {
			String evalValue = property.getValue().trim();
			if (evalValue.matches("\\d")) // decimal
			{
				retValue = Integer.toString(Integer.parseInt(evalValue));
			} else if (evalValue.matches("^0x[0-9A-Fa-f]+$")) // hex
			{
				retValue = Integer.toString(Integer.parseInt(evalValue.toLowerCase().replace("0x", ""), 16));
			} else {
				retValue = evalValue;
			}
		}
		return retValue;
	}

	/**
	 * Returns the unconverted value of a module property, or "" when the property is absent.
	 */
	private String getRawPropertyValue(String name) {
		// Unlike getValueFromProperty, this does not convert, so a "0x40" property reaches the
		// templates as "0x40".
		Property property = ((PeripheralModule) module).getModuleDescription().getPropertyByName(name);
		return (property != null) ? property.getValue() : "";
	}

	public Collection<IGeneratable> getGeneratableItems() {
		List<IGeneratable> listGeneratables = new ArrayList<>();

		// The generator collects every item below and is read once at the end into the returned
		// list.
		MEMORYGenerator generatable = new MEMORYGenerator();
		KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());
		new KeyHelper(((ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get()).getTokenManager());
		generatable.setModule(this.getModule());
		generatable.addMetaData();
		StringBuilder sbInit;
		sbInit = new StringBuilder();
		// The module name upper-cased plus "_Initialize", for example "MEMORY_Initialize",
		// matching getInitializers.
		sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
		generatable.addInitializers(sbInit.toString());
		DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

		generatable.addItem("instanceNumber", instance);

		// The stored switch text becomes a boolean, true for "ENABLED" in any case.
		String useDataEE = keyHelper.getStringValueForKey("CUST", USE_DATAEE_ROUTINES);
		generatable.addItem(USE_DATAEE_ROUTINES, "ENABLED".equalsIgnoreCase(useDataEE));

		// Each alias lookup returns null when the device lacks that register, and the item is then
		// skipped, so templates only receive register names the device defines.
		ITokenKey eeAdrLRegTokenKey = getTokenManager().getRegisterKeyForAlias("EEADRL");
		if (eeAdrLRegTokenKey != null) {
			generatable.addItem("NVMAddressLowByte", eeAdrLRegTokenKey.getName());
		}

		ITokenKey eeAdrHRegTokenKey = getTokenManager().getRegisterKeyForAlias("EEADRH");
		if (eeAdrHRegTokenKey != null) {
			generatable.addItem("NVMAddressHighByte", eeAdrHRegTokenKey.getName());
			// One register fills both the NVM and the program-memory name, so templates written
			// against either naming resolve.
			generatable.addItem("ProgramMemoryAddressHighByte", eeAdrHRegTokenKey.getName());
		}

		ITokenKey eedataRegTokenKey = getTokenManager().getRegisterKeyForAlias("EEDATA");
		if (eedataRegTokenKey != null) {
			generatable.addItem("ProgramMemoryDataByte", eedataRegTokenKey.getName());
		}

		// Devices whose low address register alias is EEADR
		ITokenKey eeAdrRegTokenKey = getTokenManager().getRegisterKeyForAlias("EEADR");
		if (eeAdrRegTokenKey != null) {
			generatable.addItem("ProgramMemoryAddressLowByte", eeAdrRegTokenKey.getName());
		}

		ITokenKey eeDatLRegTokenKey = getTokenManager().getRegisterKeyForAlias("EEDATL");
		if (eeDatLRegTokenKey != null) {
			generatable.addItem("NVMDataRegLowByte", eeDatLRegTokenKey.getName());
		}

		ITokenKey eeDatHRegTokenKey = getTokenManager().getRegisterKeyForAlias("EEDATH");
		if (eeDatHRegTokenKey != null) {
			generatable.addItem("NVMDataRegHighByte", eeDatHRegTokenKey.getName());
		}

		ITokenKey eeCon2RegTokenKey = getTokenManager().getRegisterKeyForAlias("EECON2");
		if (eeCon2RegTokenKey != null) {
			// EECON2 fills both control-2 names; PMCON2 and NVMCON2 further down also set
			// NVMControl2Register.
			generatable.addItem("EEPROMControl2Register", eeCon2RegTokenKey.getName());
			generatable.addItem("NVMControl2Register", eeCon2RegTokenKey.getName());
		}
		
		ITokenKey nvmlockRegTokenKey = getTokenManager().getRegisterKeyForAlias("NVMLOCK");
		if (nvmlockRegTokenKey != null) {
			generatable.addItem("NVMLOCKRegister", nvmlockRegTokenKey.getName());
		}

		// For EE Program Memory Registers
		ITokenKey pmAdrLRegTokenKey = getTokenManager().getRegisterKeyForAlias("PMADRL");
		if (pmAdrLRegTokenKey != null) {
			generatable.addItem("NVMAddressLowByte", pmAdrLRegTokenKey.getName());
			generatable.addItem("ProgramMemoryAddressLowByte", pmAdrLRegTokenKey.getName());
		}

		ITokenKey pmAdrHRegTokenKey = getTokenManager().getRegisterKeyForAlias("PMADRH");
		if (pmAdrHRegTokenKey != null) {
			generatable.addItem("NVMAddressHighByte", pmAdrHRegTokenKey.getName());
			generatable.addItem("ProgramMemoryAddressHighByte", pmAdrHRegTokenKey.getName());
		}

		ITokenKey pmDatLRegTokenKey = getTokenManager().getRegisterKeyForAlias("PMDATL");
		if (pmDatLRegTokenKey != null) {
			generatable.addItem("NVMDataRegLowByte", pmDatLRegTokenKey.getName());
			generatable.addItem("ProgramMemoryDataLowByte", pmDatLRegTokenKey.getName());
		}

		ITokenKey pmDatHRegTokenKey = getTokenManager().getRegisterKeyForAlias("PMDATH");
		if (pmDatHRegTokenKey != null) {
			generatable.addItem("NVMDataRegHighByte", pmDatHRegTokenKey.getName());
			generatable.addItem("ProgramMemoryDataHighByte", pmDatHRegTokenKey.getName());
		}

		ITokenKey pmCon2RegTokenKey = getTokenManager().getRegisterKeyForAlias("PMCON2");
		if (pmCon2RegTokenKey != null) {
			generatable.addItem("EEPROMControl2Register", pmCon2RegTokenKey.getName());
			generatable.addItem("NVMControl2Register", pmCon2RegTokenKey.getName());
			generatable.addItem("PMControl2Register", pmCon2RegTokenKey.getName());
		}

		// For NVM Registers
		ITokenKey nvmCon1RegTokenKey = getTokenManager().getRegisterKeyForAlias("NVMCON1");
		if (nvmCon1RegTokenKey != null) {
			generatable.addItem("NVMControl1Register", nvmCon1RegTokenKey.getName());
		}
		ITokenKey nvmAdrLRegTokenKey = getTokenManager().getRegisterKeyForAlias("NVMADRL");
		if (nvmAdrLRegTokenKey != null) {
			generatable.addItem("NVMAddressLowByte", nvmAdrLRegTokenKey.getName());
		}
		ITokenKey nvmAdrHRegTokenKey = getTokenManager().getRegisterKeyForAlias("NVMADRH");
		if (nvmAdrHRegTokenKey != null) {
			generatable.addItem("NVMAddressHighByte", nvmAdrHRegTokenKey.getName());
		}
		ITokenKey nvmAdrURegTokenKey = getTokenManager().getRegisterKeyForAlias("NVMADRU");
		if (nvmAdrURegTokenKey != null) {
			generatable.addItem("NVMAddressUpperByte", nvmAdrURegTokenKey.getName());
		}
		ITokenKey nvmDatLRegTokenKey = getTokenManager().getRegisterKeyForAlias("NVMDATL");
		if (nvmDatLRegTokenKey != null) {
			generatable.addItem("NVMDataRegLowByte", nvmDatLRegTokenKey.getName());
		}
		ITokenKey nvmDatHRegTokenKey = getTokenManager().getRegisterKeyForAlias("NVMDATH");
		if (nvmDatHRegTokenKey != null) {
			generatable.addItem("NVMDataRegHighByte", nvmDatHRegTokenKey.getName());
		}
		ITokenKey nvmDatRegTokenKey = getTokenManager().getRegisterKeyForAlias("NVMDAT");
		if (nvmDatRegTokenKey != null) {
			generatable.addItem("NVMDataRegByte", nvmDatRegTokenKey.getName());
			generatable.addItem("NVMDataRegWord", nvmDatRegTokenKey.getName());
		}
		ITokenKey nvmCon2RegTokenKey = getTokenManager().getRegisterKeyForAlias("NVMCON2");
		if (nvmCon2RegTokenKey != null) {
			generatable.addItem("NVMControl2Register", nvmCon2RegTokenKey.getName());			}

		// Table-pointer registers used for program-memory table reads and writes.
		ITokenKey tblptrURegTokenKey = getTokenManager().getRegisterKeyForAlias("TBLPTRU");
		if (tblptrURegTokenKey != null) {
			generatable.addItem("TablePointerUpperByte", tblptrURegTokenKey.getName());
		}

		ITokenKey tblptrHRegTokenKey = getTokenManager().getRegisterKeyForAlias("TBLPTRH");
		if (tblptrHRegTokenKey != null) {
			generatable.addItem("TablePointerHighByte", tblptrHRegTokenKey.getName());
		}

		ITokenKey tblptrLRegTokenKey = getTokenManager().getRegisterKeyForAlias("TBLPTRL");
		if (tblptrLRegTokenKey != null) {
			generatable.addItem("TablePointerLowByte", tblptrLRegTokenKey.getName());
		}

		ITokenKey tblptrRegTokenKey = getTokenManager().getRegisterKeyForAlias("TABLAT");
		if (tblptrRegTokenKey != null) {
			generatable.addItem("TableLatchRegister", tblptrRegTokenKey.getName());
		}

		// Bit names are resolved by setting alias through keyHelper. CFGS, LWLO and NVMREGS are
		// each stored under two spellings so templates using either name resolve.
		generatable.addItem("CofigSpaceSelectBit", keyHelper.getRegisterSettingBitName("CFGS"));
		generatable.addItem("ConfigurationSelectBit", keyHelper.getRegisterSettingBitName("CFGS"));
		generatable.addItem("ProgramMemorySelectBit", keyHelper.getRegisterSettingBitName("EEPGD"));
		generatable.addItem("ReadControlBit", keyHelper.getRegisterSettingBitName("RD"));
		generatable.addItem("WriteControlBit", keyHelper.getRegisterSettingBitName("WR"));
		generatable.addItem("Program_EraseEnableBit", keyHelper.getRegisterSettingBitName("WREN"));

		generatable.addItem("LoadWriteLatchesOnlyBit", keyHelper.getRegisterSettingBitName("LWLO"));
		generatable.addItem("LoadWriteLatchOnlyBit", keyHelper.getRegisterSettingBitName("LWLO"));
		generatable.addItem("ProgramFlashEraseEnableBit", keyHelper.getRegisterSettingBitName("FREE"));
		generatable.addItem("SectorWriteControlBit", keyHelper.getRegisterSettingBitName("SECWR"));
		generatable.addItem("SectorEraseControlBit", keyHelper.getRegisterSettingBitName("SECER"));
		generatable.addItem("SectorReadControlReg", keyHelper.getRegisterSettingBitName("SECRD"));
		generatable.addItem("NVMAccessErrorBit", keyHelper.getRegisterSettingBitName("NVMERR"));
		generatable.addItem("NVMAccessEnableBit", keyHelper.getRegisterSettingBitName("NVMEN"));
		
		generatable.addItem("WordProgramBit", keyHelper.getRegisterSettingBitName("WPROG"));


		// Both casings of the prefix are set to empty text.
		generatable.addItem("functionPrefix", "");
		generatable.addItem("FunctionPrefix", "");

		// Raw property text, unconverted; see getRawPropertyValue.
		generatable.addItem("writeFlashBlockSize",
				getRawPropertyValue(WRITE_FLASH_BLOCKSIZE));
		generatable.addItem("eraseFlashBlockSize",
				getRawPropertyValue(ERASE_FLASH_BLOCKSIZE));
		generatable.addItem("endFlash",
				getRawPropertyValue(END_FLASH));
		// PFMEnd is added only for device names containing "Q10", with the same raw value as
		// endFlash.
		if (device.getName().contains("Q10")) {
			generatable.addItem("PFMEnd",
					getRawPropertyValue(END_FLASH));
		}

		// "INTCON" or "INTCON0" from getINTCONName; the GIE item appends "bits.GIE", for example
		// "INTCON0bits.GIE".
		generatable.addItem("INTControl0Register", getINTCONName());
		generatable.addItem("GlobalInterruptEnableBit", getINTCONName() + "bits.GIE");
		generatable.addItem("MemoryRegionControlBit", keyHelper.getRegisterSettingBitName("NVMREGS"));
		generatable.addItem("NVMRegionSelectionBit", keyHelper.getRegisterSettingBitName("NVMREGS"));
		generatable.addItem("NVMCommand", keyHelper.getRegisterSettingBitName("NVMCMD"));
		generatable.addItem("NVMOperationControlBit", keyHelper.getRegisterSettingBitName("GO"));

		// Both are read from the INTR key group for the NVMI and EEI aliases.
		String useMemoryIntr = keyHelper.getStringValueForKey("INTR", MEMORY_INTERRUPT_NVMI);
		String useMemoryEEIntr = keyHelper.getStringValueForKey("INTR", MEMORY_INTERRUPT_NAME);

		// For Interrupt Initialize based on ISR flag
		if (!useMemoryIntr.isEmpty()) {
			generatable.addItem("useInterrupt", "enabled".equalsIgnoreCase(useMemoryIntr));
			generatable.addItem("interruptFunctionName", "ISR");
		} else if (!useMemoryEEIntr.isEmpty()) {
			generatable.addItem("useInterrupt", "enabled".equalsIgnoreCase(useMemoryEEIntr));
			generatable.addItem("interruptFunctionName", "ISR");
		} else {
			generatable.addItem("useInterrupt", false);
			generatable.addItem("interruptFunctionName", "ISR");
		}

		// Interrupt flag and enable bit names, NVMI first, then EEI
		Interrupt MemReg = keyHelper.getInterruptRegister(MEMORY_INTERRUPT_NVMI);
		if (MemReg != null) {
			generatable.addItem("interruptFlag", MemReg.getFlag());
			generatable.addItem("InterruptEnableBitName", MemReg.getEnable());
		} else {
			Interrupt eeMemReg = keyHelper.getInterruptRegister(MEMORY_INTERRUPT_NAME);
			if (eeMemReg != null) {
				generatable.addItem("interruptFlag", eeMemReg.getFlag());
				generatable.addItem("InterruptEnableBitName", eeMemReg.getEnable());
			}
		}

		// Priority and vector settings for generation
		boolean isVectoredInterrupt = false;
		// Matching is by substring of the device name. For these families the vector setting comes
		// from the interrupt manager's MULTI_VECTOR_ENABLE custom key, and priority and handler
		// data come from the NVMI interrupt.
		if ((device.getName().contains("K42")) || (device.getName().contains("K83")) || (device.getName().contains("Q10"))
				|| (device.getName().contains("Q43")) || (device.getName().contains("Q83")) || (device.getName().contains("Q84"))
				|| (device.getName().contains("Q40")) || (device.getName().contains("Q41"))) {
			isVectoredInterrupt = "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", "MULTI_VECTOR_ENABLE"));

			Interrupt interrupt = keyHelper.getInterruptRegister(MEMORY_INTERRUPT_NVMI);

			SettingKey settingKeyForAlias = getTokenManager().getSettingKeyForAlias(interrupt.getAlias(), "priority");
			String value = (String) tokenStore.getValue(settingKeyForAlias);
			// True for "enabled" in any case or for "1"; any other value, including null, gives
			// false.
			generatable.addItem("isHighPriority", "enabled".equalsIgnoreCase(value) ? true : "1".equals(value) ? true : false);

			if (interrupt.getHandler_name() != null) {
				// Underscores are stripped from the handler name, so "A_B" becomes "AB".
				generatable.addItem("IRQname", interrupt.getHandler_name().replaceAll("_", ""));
			}

			String baseAddress = interruptKeyHelper.getStringValueForKey("CUST", "BASE_ADDRESS");
			// The vector table base address is added only when the interrupt manager holds a
			// non-empty value.
			if (!baseAddress.isEmpty()) {
				generatable.addItem("IVTBaseAddress", baseAddress);
			}

			generatable.addItem("isVectoredInterruptEnabled", isVectoredInterrupt);
		}

		// For Address16bit for TBLPTRL,TBLPTRU TBLPTRH Register
		if ((device.getName().contains("26K40")) || (device.getName().contains("46K40")) || (device.getName().contains("27K40"))
				|| (device.getName().contains("47K40")) || (device.getName().contains("65K40")) || (device.getName().contains("66K40"))
				|| (device.getName().contains("67K40")) || (device.getName().contains("26K42")) || (device.getName().contains("27K42"))
				|| (device.getName().contains("46K42")) || (device.getName().contains("47K42")) || (device.getName().contains("56K42"))
				|| (device.getName().contains("57K42")) || (device.getName().contains("25K83")) || (device.getName().contains("26K83"))
				|| (device.getName().contains("26K22")) || (device.getName().contains("46K22")) || (device.getName().contains("65K22"))
				|| (device.getName().contains("66K22")) || (device.getName().contains("67K22")) || (device.getName().contains("85K22"))
				|| (device.getName().contains("86K22")) || (device.getName().contains("87K22")) || (device.getName().contains("65K90"))
				|| (device.getName().contains("67K90")) || (device.getName().contains("86K90")) || (device.getName().contains("25K80"))
				|| (device.getName().contains("26K80")) || (device.getName().contains("45K80")) || (device.getName().contains("46K80"))
				|| (device.getName().contains("65K80")) || (device.getName().contains("66K80")) || (device.getName().contains("26K20"))
				|| (device.getName().contains("46K20")) || (device.getName().contains("6Q10")) || (device.getName().contains("7Q10"))) {
			generatable.addItem("isAddress16bit", true);
			generatable.addItem("isAddress16Bit", true);
		} else {
			generatable.addItem("isAddress16bit", false);
			generatable.addItem("isAddress16Bit", false);
		}

		// PMCON2 register availability
		if ((device.getName().contains("16F753")) || (device.getName().contains("16HV753"))) {
			generatable.addItem("isPMControl2RegAvailable", true);
		} else {
			generatable.addItem("isPMControl2RegAvailable", false);
		}

		// SECRAM start address for Q10 devices
		if (device.getName().contains("24Q10")) {
			generatable.addItem("SECRAMStartAddress", "0x400");
		} else if ((device.getName().contains("25Q10")) || (device.getName().contains("45Q10"))) {
			generatable.addItem("SECRAMStartAddress", "0x800");
		} else if ((device.getName().contains("26Q10")) || (device.getName().contains("27Q10"))
				|| (device.getName().contains("46Q10")) || (device.getName().contains("47Q10"))) {
			generatable.addItem("SECRAMStartAddress", "0xD00");
		}

		// Three separate chains set the buffer RAM start for the Q43, the Q83/Q84 and the Q40/Q41
		// families. A name matching no chain gets no item.
		if (device.getName().contains("4Q43")) {
			generatable.addItem("BufferRAMStartAddress", "0x0900");
		} else if (device.getName().contains("5Q43")) {
			generatable.addItem("BufferRAMStartAddress", "0x0D00");
		} else if (device.getName().contains("6Q43")) {
			generatable.addItem("BufferRAMStartAddress", "0x1500");
		} else if (device.getName().contains("7Q43")) {
			generatable.addItem("BufferRAMStartAddress", "0x2500");
		}

		if ((device.getName().contains("6Q83")) || (device.getName().contains("6Q84"))) {
			generatable.addItem("BufferRAMStartAddress", "0x2500");
		} else if ((device.getName().contains("7Q83")) || (device.getName().contains("7Q84"))) {
			generatable.addItem("BufferRAMStartAddress", "0x3700");
		}

		if ((device.getName().contains("4Q41")) || (device.getName().contains("4Q40"))) {
			generatable.addItem("BufferRAMStartAddress", "0x0900");
		} else if ((device.getName().contains("5Q41")) || (device.getName().contains("5Q40"))) {
			generatable.addItem("BufferRAMStartAddress", "0x0D00");
		} else if ((device.getName().contains("6Q41")) || (device.getName().contains("6Q40"))) {
			generatable.addItem("BufferRAMStartAddress", "0x1500");
		}

		// watch dog timer
		generatable.addItem("useWatchdog", keyHelper.isWDTEnabled());

		// The returned list holds whatever the generator has built from all the items above.
		listGeneratables.addAll(generatable.getItems());
		return listGeneratables;
	}

	/**
	 * Returns "INTCON" when the interrupt manager's INT module has a register named INTCON, else
	 * "INTCON0"; it uses the device description on each call.
	 */
	public String getINTCONName() {

		DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		if (device.getManager("Interrupt Manager").getModule("INT").getRegisterByName("INTCON") != null) {
			return "INTCON";
		} else {
			return "INTCON0";
		}
	}

	/**
	 * One header per module, named from the lower-cased module name, for example "memory.h", with
	 * weight 200.
	 */
	@Override
	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<>();
		includeFiles.put(this.getModule().getName().toLowerCase() + ".h", 200);

		return includeFiles;
	}

	@Override
	public Map<String, Integer> getInitializers() {
		// The initializer is named after the module in upper case, for example "MEMORY_Initialize",
		// with weight 200.
		Map<String, Integer> initializers = new HashMap<>();
		initializers.put(this.getModule().getName().toUpperCase() + "_Initialize", 200);

		return initializers;
	}

	/**
	 * Called when the NVMI enable setting changes. If the store holds the key and its value is
	 * "enabled" in any case, tokenStore.rejectValue() is called; null keys, absent keys and other
	 * values are left alone.
	 */
	@MCCOnSetFunction(registerAlias = "NVMI", settingAlias = "enable")
	public void handleNvmInterrupt(ITokenKey key) {
		if (key != null) {
			if (tokenStore.hasKey(key)) {
				if (((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
					tokenStore.rejectValue();
				}
			}
		}

	}

}
