/*
 * Shared SR latch controller logic that keeps custom tokens in step with the SRCON0/SRCON1
 * settings and raises alerts when required modules are absent. Custom tokens track the divided
 * latch clock, comparator use and peripheral input state. Setting handlers update these tokens.
 * Both the prescaler handler and the clock intermodule callback feed updateSRLatchClock, which
 * divides the system clock by the prescaler factor. The CMP1/CMP2 intermodules point at a
 * comparator while any of its set or reset inputs is enabled, and their load/loss callbacks switch
 * isCMP1Loaded/isCMP2Loaded. createCustomKeys must run before any handler, because it creates the
 * keys, pin manager and key helper they use.
 */
package com.microchip.mcc.mcu8.modules.srlatch;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.intermodule.clockIntermodule.ModuleIntermodule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.project.IProject;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.FrequencyDisplay;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(helpFilePath = "srlatch.hs", helpTopicMapId = "mcu8_srlatch_controls")
public class SRLatchControllerPPS extends DefaultModuleController implements IClockTarget {
	protected ASystemManagerController systemManager;
	protected IPinService pinManager;

	protected static final String FOSC_SYSCLK_FREQ = "FoscSystemClock";
	protected static final String DIVSRCLK_FREQ = "DivSRClockFrequency";
	protected static final String IS_CMP1_LOADED = "isCMP1Loaded";
	protected static final String IS_CMP2_LOADED = "isCMP2Loaded";
	protected static final String IS_INPUT_ENABLED = "isInputEnabled";
	protected static final String QIN_ENABLED = "qinPinEnabled";
	
	/**
	 * Holds the system clock frequency string received through clockSource; it is set to null when
	 * that source is lost.
	 */
	private ITokenKey foscClockFreqKey;
	/**
	 * Receives the system clock divided by prescalerFactor, formatted by FrequencyDisplay.
	 */
	private ITokenKey divSRClockFreqKey;
	
	protected ITokenKey isCMP1Loaded;
	protected ITokenKey isCMP2Loaded;
	protected ITokenKey isPeriphInputEnabled;
	/**
	 * Divisor parsed from the SRCLK setting. It stays 0 until that setting is handled, and 0
	 * blocks the clock computation.
	 */
	private int prescalerFactor;
	// bit 0: peripheral set input, bit 1: peripheral reset input
	private int periphSetReset = 0;
	
	//Custom tokens
	public static String CMP1_SETRESET = "cmp1setReset";
	/**
	 * cmp1SetReset/cmp2SetReset hold "enabled" while either the set or the reset input from that
	 * comparator is enabled. They drive the intermodule source and the validation alerts.
	 */
	public static String CMP2_SETRESET = "cmp2setReset";

	private ITokenKey cmp1SetReset;
	private ITokenKey cmp2SetReset;

 	private final String INITIALIZE = "Initialize";
 	private KeyHelper keyHelper; 
 	
	protected final IProject projectManager = ServiceFactory.getProjectService().getProject();

	/**
	 * clockSource supplies the system clock frequency; the two comparator links only report
	 * whether CMP1/CMP2 are loaded.
	 */
	private final ClockIntermodule clockSource = new ClockIntermodule(this);
	private final ModuleIntermodule cmp1Intermodule = new ModuleIntermodule(this);
	private final ModuleIntermodule cmp2Intermodule = new ModuleIntermodule(this);

	/**
	 * Creates a custom key, registering the default value when one is given and each option in
	 * list order.
	 */
	private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {
		intermoduleComms.add(clockSource);
		intermoduleComms.add(cmp1Intermodule);
		intermoduleComms.add(cmp2Intermodule);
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
	
	/**
	 * Recomputes the latch clock whenever the SRCLK prescaler option changes.
	 */
	@MCCOnSetFunction(registerAlias = "SRCON0",  settingAlias = "SRCLK")
	public boolean handleCmbPrescalerSelectOnSet(ITokenKey key) {
		// An option such as "1:16" becomes "16" after "1:" is stripped, so prescalerFactor becomes
		// 16. A value that is not a number after stripping makes parseInt throw
		// NumberFormatException.
		prescalerFactor = Integer
				.parseInt(((String) tokenStore.getValue(key)).replace("1:", ""));
		BaseLoggingService.Log.Fine(this, "Prescaler factor changed: " + String.valueOf(prescalerFactor));

		return updateSRLatchClock();
	}

	/**
	 * CMP1 counts as used when either its set (SRSC1E) or its reset (SRRC1E) input is enabled.
	 * cmp1SetReset becomes "disabled" only when neither is "enabled"; for example, SRSC1E off with
	 * SRRC1E enabled still gives "enabled".
	 */
	@MCCOnSetFunction(registerAlias = "SRCON1",  settingAlias = "SRSC1E")
	public boolean handleChkCmp1SetEnableOnSet(ITokenKey key) {
		if (!((String) tokenStore.getValue(key)).contentEquals("enabled")
				&& !((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("SRRC1E")))
						.contentEquals("enabled")) {
			tokenStore.setValue(cmp1SetReset, "disabled");
		} else {
			tokenStore.setValue(cmp1SetReset, "enabled");
		}
		return setSourceCMP1(key);
	}

	/**
	 * Same rule as the CMP1 handler, applied to CMP2's set input against SRRC2E.
	 */
	@MCCOnSetFunction(registerAlias = "SRCON1",  settingAlias = "SRSC2E")
	public boolean handleChkCmp2SetEnableOnSet(ITokenKey key) {
		if (!((String) tokenStore.getValue(key)).contentEquals("enabled")
				&& !((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("SRRC2E")))
						.contentEquals("enabled")) {
			tokenStore.setValue(cmp2SetReset, "disabled");
		} else {
			tokenStore.setValue(cmp2SetReset, "enabled");
		}
		return setSourceCMP2(key);
	}

	/**
	 * Mirror of the CMP1 set handler, triggered by the reset input.
	 */
	@MCCOnSetFunction(registerAlias = "SRCON1",  settingAlias = "SRRC1E")
	public boolean handleChkCmp1ResetEnableOnSet(ITokenKey key) {
		if (!((String) tokenStore.getValue(key)).contentEquals("enabled")
				&& !((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("SRSC1E")))
						.contentEquals("enabled")) {
			tokenStore.setValue(cmp1SetReset, "disabled");
		} else {
			tokenStore.setValue(cmp1SetReset, "enabled");
		}
		return setSourceCMP1(key);
	}

	/**
	 * Mirror of the CMP2 set handler, triggered by the reset input.
	 */
	@MCCOnSetFunction(registerAlias = "SRCON1",  settingAlias = "SRRC2E")
	public boolean handleChkCmp2ResetEnableOnSet(ITokenKey key) {
		if (!((String) tokenStore.getValue(key)).contentEquals("enabled")
				&& !((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("SRSC2E")))
						.contentEquals("enabled")) {
			tokenStore.setValue(cmp2SetReset, "disabled");
		} else {
			tokenStore.setValue(cmp2SetReset, "enabled");
		}
		return setSourceCMP2(key);
	}

	/**
	 * Bit 0 of periphSetReset tracks SRSPE, and isInputEnabled follows whether either bit is set.
	 * For example, 0x03 with SRSPE cleared becomes 0x02, which stays enabled while SRRPE is on.
	 */
	@MCCOnSetFunction(registerAlias = "SRCON1",  settingAlias = "SRSPE")
	public void handleChkPeriphSetSelectOnSet(ITokenKey key) {
		if (((String) tokenStore.getValue(key)).contentEquals("enabled")) {
			periphSetReset |= 0x01;
		} else {
			periphSetReset &= ~0x01;
		}

		if (periphSetReset != 0) {
			tokenStore.setValue(isPeriphInputEnabled, "enabled");
		} else {
			tokenStore.setValue(isPeriphInputEnabled, "disabled");
		}
	}

	/**
	 * Same as the SRSPE handler, using bit 1 for the peripheral reset input.
	 */
	@MCCOnSetFunction(registerAlias = "SRCON1",  settingAlias = "SRRPE")
	public void handleChkPeriphResetSelectOnSet(ITokenKey key) {
		if (((String) tokenStore.getValue(key)).contentEquals("enabled")) {
			periphSetReset |= 0x02;
		} else {
			periphSetReset &= ~0x02;
		}

		if (periphSetReset != 0) {
			tokenStore.setValue(isPeriphInputEnabled, "enabled");
		} else {
			tokenStore.setValue(isPeriphInputEnabled, "disabled");
		}
	}

	/**
	 * Maps the isInputEnabled token to a pin. "enabled" selects SRI when any device pin has an SRI
	 * alias and INT1 otherwise, and "disabled" maps to no pin. The map stays empty when the key
	 * does not exist.
	 */
	public class SRLatchPeriphInputPinMapper extends BasePinMapper {
		public SRLatchPeriphInputPinMapper() {
			key = tokenKeys.getCustomKeyForName(IS_INPUT_ENABLED);
			if (key != null) {
				boolean hasSriPin = false;
				List<Pin> pinList = ServiceFactory.getProjectService().getProject().getDevice().get().getPins();
				for (Pin pin : pinList) {
					List<PinAlias> aliases = pin.getPinAlias();
					for (PinAlias pinAlias : aliases) {
						if (pinAlias.getAlias().equals("SRI")) {
							hasSriPin = true;
							// This break leaves only the alias loop; the outer pin scan goes on,
							// but the result cannot change.
							break;
						}
					}
				}
				if (hasSriPin) {
					map.put("enabled", "SRI");
				} else {
					map.put("enabled", "INT1");
				}
				map.put("disabled", null);
			}
		}
	}
	
	/**
	 * Points the CMP1 link at the comparator module while cmp1SetReset is enabled and clears it
	 * with a null source otherwise; the method always returns true.
	 */
	private boolean setSourceCMP1(ITokenKey key) {
		if (((String) tokenStore.getValue(cmp1SetReset)).equalsIgnoreCase("enabled")) {
			cmp1Intermodule.setModuleSource("ICMP", "CMP1");
		} else {
			cmp1Intermodule.setModuleSource(null, "CMP1");
		}
		return true;
	}

	private boolean setSourceCMP2(ITokenKey key) {
		if (((String) tokenStore.getValue(cmp2SetReset)).equalsIgnoreCase("enabled")) {
			cmp2Intermodule.setModuleSource("ICMP", "CMP2");
		} else {
			cmp2Intermodule.setModuleSource(null, "CMP2");
		}
		return true;
	}

	/**
	 * Computes only when a system clock value is present and prescalerFactor is non-zero, so an
	 * unset prescaler never yields a value. For example, "32000000" / 8 gives 4000000 before
	 * formatting. It returns false when nothing was computed.
	 */
	private boolean updateSRLatchClock() {
		if (tokenStore.hasValue(foscClockFreqKey) && (prescalerFactor != 0)) {
			String sysClock = (String) tokenStore.getValue(foscClockFreqKey);
			String divSRClock = FrequencyDisplay
					.toString(Double.parseDouble(sysClock) / prescalerFactor, 4);
			BaseLoggingService.Log.Fine(this, "SR Latch Clock changed: " + divSRClock);
			return tokenStore.setValue(divSRClockFreqKey, divSRClock);
		}
		return false;

	}
	
	/**
	 * Fetches the services and creates every custom key; the loaded flags and the input flag start
	 * as "disabled". qinPinEnabled is created only for device names containing 14K50 or 13K50, and
	 * the non-PPS controller and setQinEnabledPin test for that key.
	 */
	@Override
	public void createCustomKeys() {
		systemManager = (ASystemManagerController) ServiceFactory.getProjectService()
				.getProject().getSystemManagerController().get();
		pinManager = ServiceFactory.getPinManagerService().get();
		keyHelper = new KeyHelper(getTokenManager());
		intermoduleComms.add(clockSource);
		intermoduleComms.add(cmp1Intermodule);
		intermoduleComms.add(cmp2Intermodule);
		divSRClockFreqKey = tokenKeys.addCustomKey(DIVSRCLK_FREQ);
		foscClockFreqKey = tokenKeys.addCustomKey(FOSC_SYSCLK_FREQ);
		isCMP1Loaded = tokenKeys.addCustomKey(IS_CMP1_LOADED, "disabled");
		isCMP2Loaded = tokenKeys.addCustomKey(IS_CMP2_LOADED, "disabled");
		isPeriphInputEnabled = tokenKeys.addCustomKey(IS_INPUT_ENABLED, "disabled");
	      String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
	      if(deviceName.contains("14K50") || deviceName.contains("13K50"))
	      {
	    	  tokenKeys.addCustomKey(QIN_ENABLED, "disabled");
	      }

		// custom tokens
		cmp1SetReset = createCustomKey(CMP1_SETRESET, null, "disabled");
		cmp2SetReset = createCustomKey(CMP2_SETRESET, null, "disabled");
	}

	/**
	 * A fresh load forces the latch enable SRLEN on, then requests the clock source and recomputes
	 * the latch clock. Reload does the same but keeps the saved SRLEN.
	 */
	@Override
	protected void load() {
		super.load();

		tokenStore.setValue(tokenKeys.getSettingKeyForAlias("SRCON0", "SRLEN"), "enabled");

		clockSource.setClockSource("IFOSC");
		updateSRLatchClock();
	}

	@Override
	protected void reload() {
		super.reload();

		clockSource.setClockSource("IFOSC");
		updateSRLatchClock();
	}

	/**
	 * After a saved configuration is restored, re-links CMP1/CMP2 when either the set or the reset
	 * input of that comparator is enabled. CMP1 is checked through the token store and CMP2
	 * through the device's SRLATCH module settings. Neither path detaches a comparator.
	 */
	@Override
	protected void reloaded() {
		super.reloaded();

		if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("SRRC1E"))
				&& tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("SRSC1E"))) {
			if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("SRRC1E"))
					&& tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("SRSC1E"))) {
				if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("SRRC1E")))
						.equalsIgnoreCase("enabled")
						|| ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("SRSC1E")))
								.equalsIgnoreCase("enabled")) {

					cmp1Intermodule.setClockSource("ICMP", "CMP1");
				}
			}
		}

		if (((DeviceDescription) projectManager.getDevice().get()).getModule("SRLATCH")
				.getSettingByAlias("SRRC2E") != null) {
			if (((DeviceDescription) projectManager.getDevice().get()).getModule("SRLATCH")
					.getSettingByAlias("SRSC2E") != null) {
				if (tokenStore.getValue(tokenKeys.getSettingKeyForAlias("SRRC2E")) != null
						&& tokenStore.getValue(tokenKeys.getSettingKeyForAlias("SRSC2E")) != null) {
					if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("SRRC2E")))
							.equalsIgnoreCase("enabled")
							|| ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("SRSC2E")))
									.equalsIgnoreCase("enabled")) {
						cmp2Intermodule.setClockSource("ICMP", "CMP2");
					}
				}
			}
		}
	}

	/**
	 * Clears the peripheral input bits so that a later load starts with no set/reset input
	 * recorded.
	 */
	@Override
	protected void unload() {
		periphSetReset = 0;
		super.unload();
	}

	/**
	 * Requests one header named after the module in lower case, for example "srlatch.h" for a
	 * module named SRLatch, mapped to 200.
	 */
	@Override
	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<>();
		includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
		return includeFiles;
	}

	/**
	 * Requests one initializer, formed from the upper-case module name plus "_Initialize", for
	 * example SRLATCH_Initialize, mapped to 200.
	 */
	@Override
	public Map<String, Integer> getInitializers() {
		Map<String, Integer> initializers = new HashMap<>();
		initializers.put(getModule().getName().toUpperCase() + "_" + INITIALIZE,
				200);
		return initializers;
	}

	/**
	 * Changes to either SRQEN or SRNQEN recompute qinPinEnabled.
	 */
	@MCCOnSetFunction(settingAlias = "SRQEN")
	public boolean hanledSRQENOnSet(ITokenKey key) {
		return setQinEnabledPin();
	}
	
    /**
     * On parts that have qinPinEnabled, the key is enabled when either output enable is enabled.
     * Other parts are left untouched, and the method always returns true.
     */
    private boolean setQinEnabledPin()
    {
    	if(tokenKeys.getCustomKeyForName(QIN_ENABLED) != null)
    	{
    		String srqenVal = keyHelper.getStringValueForKey("SET","SRQEN");
    		String srnqenVal = keyHelper.getStringValueForKey("SET","SRNQEN");
    		if(srqenVal.equalsIgnoreCase("enabled") || srnqenVal.equalsIgnoreCase("enabled"))
    		{
    			tokenStore.setValue(tokenKeys.getCustomKeyForName(QIN_ENABLED), "enabled");
    		}
    		else
    		{
    			tokenStore.setValue(tokenKeys.getCustomKeyForName(QIN_ENABLED), "disabled");
    		}
    	}
    	return true;
    }

	@MCCOnSetFunction(settingAlias = "SRNQEN")
	public boolean hanledSRNQENOnSet(ITokenKey key) {
		return setQinEnabledPin();
	}
	
	/**
	 * Callback shared by all three links. The clock link stores the exchanged frequency and
	 * recomputes the latch clock, while the comparator links only mark their module as loaded.
	 */
	public boolean clockSourceOnSetValue(ClockIntermodule source, ITokenKey clockSourceKey) {
		String exchangedValue = (String) tokenStore.getValue(clockSourceKey);
		if (source == clockSource) {
			BaseLoggingService.Log.Fine(this, "System Clock change: " + exchangedValue);
			tokenStore.setValue(foscClockFreqKey, exchangedValue);

			return updateSRLatchClock();
		}
		if (source == cmp1Intermodule) {
			tokenStore.setValue(isCMP1Loaded, "enabled");
		}

		if (source == cmp2Intermodule) {
			tokenStore.setValue(isCMP2Loaded, "enabled");
		}

		return true;
	}

	/**
	 * Reverse of clockSourceOnSetValue. Nulling the clock value makes validate raise the clock
	 * alert and stops updateSRLatchClock from recomputing.
	 */
	public boolean clockSourceLost(ClockIntermodule source) {
		if (source == clockSource) {
			tokenStore.setValue(foscClockFreqKey, null);
		}
		if (source == cmp1Intermodule) {
			tokenStore.setValue(isCMP1Loaded, "disabled");
		}

		if (source == cmp2Intermodule) {
			tokenStore.setValue(isCMP2Loaded, "disabled");
		}

		return true;
	}

	/**
	 * Collects the alerts: no system clock, a selected comparator that is not loaded, and
	 * peripheral inputs selected while isInputEnabled is disabled.
	 */
	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		List<ANotification> alertList = new ArrayList<>();

		if (!tokenStore.hasValue(foscClockFreqKey)
				|| (tokenStore.getValue(foscClockFreqKey) == null)) {
			alertList.add(new NotificationAlert(this,
					"Clock source module \"" + clockSource.toString() + "\" unloaded."));
		}

		if (tokenStore.hasKey(cmp1SetReset) && tokenStore.hasValue(cmp1SetReset)) {
			if (((String) tokenStore.getValue(cmp1SetReset)).equalsIgnoreCase("enabled")
					&& (((String) tokenStore.getValue(isCMP1Loaded)).contains("disabled"))) {// CMP1 is not
																												// loaded
				alertList.add(new NotificationAlert(this, "The CMP1 module needs to be loaded."));
			} else {
				// A comparator that is loaded but not selected still gets the "uses" notice,
				// because this branch checks only the loaded flag.
				if (((String) tokenStore.getValue(isCMP1Loaded)).contains("enabled")) {
					alertList.add(new NotificationUses(this, "SR Latch uses CMP1 module."));
				}
			}
		}
		if (tokenStore.hasKey(cmp2SetReset) && tokenStore.hasValue(cmp2SetReset)) {
			if (((String) tokenStore.getValue(cmp2SetReset)).equalsIgnoreCase("enabled")
					&& (((String) tokenStore.getValue(isCMP2Loaded)).contains("disabled"))) {// CMP2 is not
																												// loaded
				alertList.add(new NotificationAlert(this, "The CMP2 module needs to be loaded."));
			} else {
				if (((String) tokenStore.getValue(isCMP2Loaded)).contains("enabled")) {
					alertList.add(new NotificationUses(this, "SR Latch uses CMP2 module."));
				}
			}
		}
		if (tokenStore.hasKey(isPeriphInputEnabled) && tokenStore.hasValue(isPeriphInputEnabled)
				&& (periphSetReset != 0)
				&& (((String) tokenStore.getValue(isPeriphInputEnabled)).contains("disabled"))) {
			alertList.add(new NotificationAlert(this,
					"The SRI pin is not assigned in the SR Latch module."));
		}

		return alertList;
	}
	
	/**
	 * Builds one generator for the module that carries the Initialize initializer and the
	 * SRCON0/SRCON1 register values read through keyHelper, and returns its items.
	 */
	public Collection<IGeneratable> getGeneratableItems() {
		List<IGeneratable> listGeneratables = new ArrayList<>();
		
		SRLatchGenerator sRLatchGenerator =
     	         new SRLatchGenerator();

		sRLatchGenerator.setModule(getModule());
		sRLatchGenerator.addMetaData();

		sRLatchGenerator.addItem("initializers", new String[] {INITIALIZE});
		sRLatchGenerator.addItem("initUIRegisters", keyHelper.getKeyDataRegisterList(new String[] {"SRCON0", "SRCON1"}));
		listGeneratables.addAll(sRLatchGenerator.getItems());
		return listGeneratables;
	}
}
