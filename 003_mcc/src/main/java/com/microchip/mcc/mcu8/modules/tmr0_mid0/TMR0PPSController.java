/*
 * Models a hardware timer's configuration as token keys, recomputes its derived values whenever a
 * setting changes, and supplies the data for code generation. Changes to the clock source,
 * prescaler, postscaler, external frequency or clock frequency go through calculatePrescaledFreq,
 * which stores the tick frequency and the minimum and maximum periods. Those values drive
 * calculatePeriodRequestMode, which chooses TMR0H/TMR0L values for the requested period, while
 * direct register edits go through calculatePeriodfromTMR to recompute the actual period. The
 * localWriteTMRH/localWriteTMRL flags are shared between the register writer and the register
 * callbacks, so a write made by the controller is not recalculated. Two clock intermodule links
 * report frequency and availability back, validate turns out-of-range values into warnings, and
 * getGeneratableItems fills the generator template.
 */
package com.microchip.mcc.mcu8.modules.tmr0_mid0;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.TimeValidator;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each method annotated with MCCOnSetFunction reacts to one setting, register or custom key and
 * returns whether its follow-up writes succeeded. Most of them return true early while required
 * values are still missing, so a partly initialised configuration is not treated as an error.
 */
@MCCHelpMap(helpFilePath = "tmr0.hs", helpTopicMapId = "mcu8_tmr0_controls")
public class TMR0PPSController extends DefaultModuleController implements IClockTarget {

	/**
	 * Both are fetched from the project services in createCustomKeys. pinManager is used again in
	 * load and reload to register the T0CKI input.
	 */
	protected ASystemManagerController systemManager;
	protected IPinService pinManager;

	/**
	 * The two links are told apart by identity in clockSourceLost and clockSourceOnSetValue: only
	 * clockSource copies a frequency into clockFreqKey, while clcClockSource only switches clcKey
	 * between enabled and disabled.
	 */
	private ClockIntermodule clockSource;
	private ClockIntermodule clcClockSource;
	/**
	 * Set to true just before calculatePeriodRequestMode writes the register values itself. The
	 * next onTmrH/onTmrL call sees the flag, clears it and returns true without recomputing, so a
	 * computed register value is not turned back into a new period calculation.
	 */
	boolean localWriteTMRH;
	boolean localWriteTMRL;

	protected ITokenKey inputModeKey;
	protected ITokenKey requestedPeriodKey;
	protected ITokenKey actualPeriodKey;
	protected ITokenKey minPeriodKey;
	protected ITokenKey maxPeriodKey;
	private ITokenKey prescaleDivisorKey;
	private ITokenKey postscaleDivisorKey;
	protected ITokenKey externalFrequencyKey;
	/**
	 * These keys are public, unlike the others, so code outside the class can reach them.
	 */
	public ITokenKey tickerFactorKey;
	public ITokenKey callbackRateKey;
	public ITokenKey t0ckiPinKey;
	public ITokenKey t0startKey;
	public ITokenKey timerModeKey;

	/**
	 * Reads values by category and name ("CUST", "SET", "INTR") and builds register lists for
	 * getGeneratableItems.
	 */
	protected KeyHelper keyHelper;

	/**
	 * Holds the raw frequency reported by the system clock link. calculatePrescaledFreq divides it
	 * by 4 only when T0CS is FOSC/4.
	 */
	private ITokenKey clockFreqKey;

	/**
	 * Holds "enabled" or "disabled" as reported by the CLC clock link; validate turns it into a
	 * warning or a uses-notice.
	 */
	private ITokenKey clcKey;

	/**
	 * Tick frequency after the prescaler and postscaler. Each write triggers onPrescaledFreq,
	 * which then recalculates the register values.
	 */
	private ITokenKey prescaledFreqKey;

	protected boolean actualPeriodCalculated = false;

	/**
	 * Both publishers are built with this controller. Their topics are published only at the end
	 * of createCustomKeys, after every key they may touch exists.
	 */
	private final TMR0Publisher timerPublisher = new TMR0Publisher(this);
	private final TIMERConfigurationPublisher timerConfigurationPublisher = new TIMERConfigurationPublisher(this);

	/**
	 * Registers a custom key and, when given, its default option and each allowed option. A null
	 * default or a null option list is skipped, so the method also works for adding options to a
	 * key that was created earlier.
	 */
	private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {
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
		keyHelper = new KeyHelper(getTokenManager());

		clockSource = new ClockIntermodule(this); // clock for the modules which use same clock as the system clock.
		intermoduleComms.add(clockSource);

		clcClockSource = new ClockIntermodule(this); // clock for the module which use same clock as the CLC clock.
		intermoduleComms.add(clcClockSource);

		// Period keys hold decimal strings in seconds when frequencies are in hertz.
		// calculatePeriodRequestMode and validate parse them with BigDecimal, so each value must
		// be a plain number.
		requestedPeriodKey = tokenKeys.addCustomKey("requestedPeriod", "0.00256");
		actualPeriodKey = tokenKeys.addCustomKey("actualPeriod");

		minPeriodKey = tokenKeys.addCustomKey("minPeriod");
		maxPeriodKey = tokenKeys.addCustomKey("maxPeriod");
		prescaledFreqKey = tokenKeys.addCustomKey("prescaledFreq");
		// Both divisors default to "1", so calculatePrescaledFreq has usable divisors before
		// onPrescaler or onPostscalar has run.
		prescaleDivisorKey = tokenKeys.addCustomKey("prescaleDivisor", "1");
		postscaleDivisorKey = tokenKeys.addCustomKey("postscaleDivisor", "1");
		// Used as the input frequency only when T0CS selects the T0CKI pin or a CLC output.
		externalFrequencyKey = tokenKeys.addCustomKey("externalFrequency", "100000");

		// With a ticker factor of 0, setCallBackRate stores a callback rate of 0.
		tickerFactorKey = tokenKeys.addCustomKey("tickerFactor", "0");
		callbackRateKey = tokenKeys.addCustomKey("CallbackFuncRate", "0");
		clockFreqKey = tokenKeys.addCustomKey("clockFreqKey");
		clcKey = tokenKeys.addCustomKey("clcKey");
		t0ckiPinKey = createT0ckiPinKey();
		t0startKey = tokenKeys.addCustomKey("timerstart", "enabled");

		inputModeKey = createCustomKey("inputMode", Arrays.asList("tmrMode", "periodMode"), "periodMode");
		// Adds the enabled/disabled options to the timerstart key created above. A null default is
		// passed, so no default option is added here.
		createCustomKey("timerstart", Arrays.asList("enabled", "disabled"), null);

		timerModeKey = createCustomKey("tmrMode", Arrays.asList("8-bit", "16-bit"), "8-bit");

		// The default ISR name is set only when the device defines an ISR function key for TMRI.
		if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("TMRI")) != null) {
			tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("TMRI"), "ISR");
		}

		// Defaults are overridden only for aliases that this device actually has. In 8-bit mode,
		// TMR0H = 255 gives a count of 256 ticks in calculatePeriodfromTMR.
		Map<ITokenKey, String> defaultValuesMap = new HashMap<>();
	    if (tokenKeys.getSettingKeyForAlias("TMR0H") != null) {
	    	defaultValuesMap.put(tokenKeys.getSettingKeyForAlias("TMR0H"), "255");
	    }
	    if (tokenKeys.getSettingKeyForAlias("T0ASYNC") != null) {
	    	defaultValuesMap.put(tokenKeys.getSettingKeyForAlias("T0ASYNC"), "synchronised");
	    }
	    if (tokenKeys.getSettingKeyForAlias("T0EN") != null) {
	    	defaultValuesMap.put(tokenKeys.getSettingKeyForAlias("T0EN"), "enabled");
	    }
		tokenKeys.overrideDefaults(defaultValuesMap);

		timerPublisher.publishTopics();
		timerConfigurationPublisher.publishConfigurableTopics();
	}

	/**
	 * The pin defaults to enabled when the device's default T0CS option mentions T0CKI or
	 * External, and to disabled in every other case.
	 */
	private ITokenKey createT0ckiPinKey() {
		ITokenKey key = tokenKeys.addCustomKey("t0ckiPin");
		tokenKeys.addCustomOptionKey("t0ckiPin", "enabled");
		tokenKeys.addCustomOptionKey("t0ckiPin", "disabled");
		String defaultOption = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule("TMR0")
				.getSettingByAlias("T0CS").getDefaultOption();
	    if (defaultOption.contains("T0CKI") || defaultOption.contains("External")) {
	    	tokenKeys.addCustomDefaultOptionKey("t0ckiPin", "enabled");
	    } else {
	    	tokenKeys.addCustomDefaultOptionKey("t0ckiPin", "disabled");
	    }
		return key;
	}

	/**
	 * For a module named TMR0 this gives "tmr0.h" at priority 200.
	 */
	@Override
	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<String, Integer>();
		includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
		return includeFiles;
	}

	/**
	 * For a module named TMR0 this gives "TMR0_Initialize" at priority 200.
	 */
	@Override
	public Map<String, Integer> getInitializers() {
		Map<String, Integer> initializers = new HashMap<String, Integer>();
		initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
		return initializers;
	}

	/**
	 * Once the module is loaded, copies T0EN into the timerstart custom key: "enabled" in any
	 * letter case copies as enabled, and every other value copies as disabled. Before loading, or
	 * while either key has no value, nothing is written. The method always returns true.
	 */
	@MCCOnSetFunction(registerAlias = "T0CON0", settingAlias = "T0EN")
	public boolean onEnableTimer(ITokenKey key) {
		if (getStatus().equals(AModuleController.Status.LOADED)) {
			if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
				if (tokenStore.hasKey(tokenKeys.getCustomKeyForName("timerstart"))) {
					if (((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
						tokenStore.setValue(tokenKeys.getCustomKeyForName("timerstart"), "enabled");
					} else {
						tokenStore.setValue(tokenKeys.getCustomKeyForName("timerstart"), "disabled");
					}
				}
			}
		}
		return true;
	}

	/**
	 * Keeps the T0CKI pin key in step with the clock source and tells the matching clock link
	 * which source to follow, then recomputes the tick frequency. Values that match none of the
	 * branches, such as SOSC, leave both links unchanged.
	 */
	@MCCOnSetFunction(registerAlias = "T0CON1", settingAlias = "T0CS")
	public boolean onClockSource(ITokenKey key) {
		if (!tokenStore.hasValue(key)) {
			return true;
		}
		if (((String) tokenStore.getValue(key)).contains("T0CKI")) {
			tokenStore.setValue(t0ckiPinKey, "enabled");
		} else {
			tokenStore.setValue(t0ckiPinKey, "disabled");
			if (((String) tokenStore.getValue(key)).equalsIgnoreCase("FOSC/4")) {
				clockSource.setClockSource("IFOSC");
			} else if (((String) tokenStore.getValue(key)).equalsIgnoreCase("LFINTOSC")) {
				clockSource.setClockSource("ILFINTOSC");
			} else if (((String) tokenStore.getValue(key)).equalsIgnoreCase("HFINTOSC")) {
				clockSource.setClockSource("IHFINTOSC");
			} else if (((String) tokenStore.getValue(key)).equalsIgnoreCase("MFINTOSC")) {
				clockSource.setClockSource("IMFINTOSC");
			} else if (((String) tokenStore.getValue(key)).contains("CLC")) {
				// Index 3 is the character right after a leading "CLC", so a value starting with
				// "CLC2" asks for the CLC2 clock.
				clcClockSource.setClockSource("ICLC", ("CLC" + ((String) tokenStore.getValue(key)).charAt(3)));
			}
		}
		return calculatePrescaledFreq();
	}

	/**
	 * When the pin key is set to enabled while T0CS is not a T0CKI option, switches T0CS to
	 * whichever of the two T0CKI option spellings the device offers. The method returns true only
	 * in that branch and false in every other case, including when a key has no value.
	 */
	@MCCOnSetFunction(custom = "pinEnable")
	public boolean onPinEnable(ITokenKey key) {
		if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("T0CS")) && tokenStore.hasValue(key)) {
			List<Option> options = tokenKeys.getSettingKeyForAlias("T0CS").getSetting().getOptions();
			ArrayList<String> optionNames = new ArrayList<String>();
			for (Option option : options) {
				optionNames.add(option.getName());
			}
			if (!((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("T0CS"))).contains("T0CKI")) {
				if (((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
					if (optionNames.contains("T0CKI_pin")) {
						tokenStore.setValue(tokenKeys.getSettingKeyForAlias("T0CS"), "T0CKI_pin");
					} else if (optionNames.contains("T0CKI_PIN")) {
						tokenStore.setValue(tokenKeys.getSettingKeyForAlias("T0CS"), "T0CKI_PIN");
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Changes made before the module is loaded are ignored. Afterwards the divisor key is updated,
	 * which in turn triggers onPrescaledDivisor.
	 */
	@MCCOnSetFunction(registerAlias = "T0CON1", settingAlias = "T0CKPS")
	public boolean onPrescaler(ITokenKey key) {
		if (!getStatus().equals(AModuleController.Status.LOADED)) {
			return true;
		}
		return this.calculatePrescalerDivisor();
	}

	@MCCOnSetFunction(registerAlias = "T0CON0", settingAlias = "T0OUTPS")
	public boolean onPostscalar(ITokenKey key) {
		if (!getStatus().equals(AModuleController.Status.LOADED)) {
			return true;
		}
		return this.calculatePostscalerDivisor();
	}

	/**
	 * Recomputes first, so min/max periods match the new mode before a period request is made.
	 * Then it copies the mode into the tmrMode custom key. In 16-bit mode with a postscaler other
	 * than 1:1, calculatePrescaledFreq has already set actualPeriod from the registers, so the
	 * request step is skipped.
	 */
	@MCCOnSetFunction(registerAlias = "T0CON0", settingAlias = "T016BIT")
	public boolean onTimerModeChange(ITokenKey key) {
		this.calculatePrescaledFreq();
		tokenStore.setValue(timerModeKey, tokenStore.getValue(tokenKeys.getSettingKeyForAlias("T016BIT")));
		if (((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("T016BIT"))).contains("16") && !((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("T0OUTPS"))).equalsIgnoreCase("1:1")) {
			return true;
		}
		return calculatePeriodRequestMode();
	}

	/**
	 * Strips the "1:" ratio prefix, so "1:8" becomes divisor "8". Any text left over that is not
	 * an integer makes the BigInteger constructor throw NumberFormatException.
	 */
	private boolean calculatePrescalerDivisor() {
		ITokenKey prescalerKey = tokenKeys.getSettingKeyForAlias("T0CON1", "T0CKPS");
		if (!tokenStore.hasValue(prescalerKey)) {
			return true;
		}
		String prescalerVal = ((String) tokenStore.getValue(prescalerKey)).replace("1:", "");
		return tokenStore.setValue(prescaleDivisorKey, new BigInteger(prescalerVal).toString());
	}

	/**
	 * Same parsing as the prescaler: "1:16" stores "16", and writing the key triggers
	 * onPostscaledDivisor.
	 */
	private boolean calculatePostscalerDivisor() {
		ITokenKey postscalerKey = tokenKeys.getSettingKeyForAlias("T0CON0", "T0OUTPS");
		if (!tokenStore.hasValue(postscalerKey)) {
			return true;
		}
		String postscalerVal = ((String) tokenStore.getValue(postscalerKey)).replace("1:", "");
		return tokenStore.setValue(postscaleDivisorKey, new BigInteger(postscalerVal).toString());
	}

	@MCCOnSetFunction(custom = "prescaleDivisor")
	public boolean onPrescaledDivisor(ITokenKey key) {
		return this.calculatePrescaledFreq();
	}

	@MCCOnSetFunction(custom = "postscaleDivisor")
	public boolean onPostscaledDivisor(ITokenKey key) {
		return this.calculatePrescaledFreq();
	}

	/**
	 * Derives the tick frequency and the min/max periods from the clock source, the divisors and
	 * the timer mode, and writes them in one setValues call. Every guard returns true, so missing
	 * inputs leave the stored values as they are rather than failing the change.
	 */
	private boolean calculatePrescaledFreq() {
		if (this.clockFreqKey == null) {
			return true;
		}
		if (!tokenStore.hasValue(this.clockFreqKey)) {
			return true;
		}
		if (!tokenStore.hasValue(this.prescaleDivisorKey)) {
			return true;
		}
		if (!tokenStore.hasValue(this.postscaleDivisorKey)) {
			return true;
		}
		if (!tokenStore.hasValue(tokenKeys.getRegisterKeyForAlias("TMR0H"))) {
			return true;
		}
		if (!tokenStore.hasValue(tokenKeys.getRegisterKeyForAlias("TMR0L"))) {
			return true;
		}
		Map<ITokenKey, String> map = new HashMap<>();
		String clockFreq;
		String prescaledDivisor;
		String postscaledDivisor;
		String extClockFreq;
		BigDecimal clockFreqNum;
		BigDecimal prescalerNum;
		BigDecimal postscalerNum;

		// This local variable shadows the field of the same name and reads the T016BIT setting,
		// not the tmrMode custom key.
		ITokenKey timerModeKey = tokenKeys.getSettingKeyForAlias("T0CON0", "T016BIT");
		if (!tokenStore.hasValue(timerModeKey)) {
			return true;
		}
		String timerModeStr = (String)tokenStore.getValue(timerModeKey);
		extClockFreq = (String) tokenStore.getValue(this.externalFrequencyKey);
		clockFreq = (String) tokenStore.getValue(this.clockFreqKey);
		prescaledDivisor = (String) tokenStore.getValue(this.prescaleDivisorKey);
		postscaledDivisor = (String) tokenStore.getValue(this.postscaleDivisorKey);
		Integer tmr0hValue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMR0H")));
		Integer tmr0lValue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMR0L")));
		// This is the count left before overflow: with TMR0H = 255 and TMR0L = 6 it is 65535 -
		// 65286 = 249.
		Integer tmr16Bit = 0xFFFF - ((tmr0hValue << 8) + tmr0lValue);
		Integer tmr8Bit = tmr0hValue;
		BigDecimal tmr16BigDecimal = new BigDecimal(tmr16Bit);

		ITokenKey clockSourceKey = tokenKeys.getSettingKeyForAlias("T0CON1", "T0CS");
		if (!tokenStore.hasValue(clockSourceKey)) {
			return true;
		}
		String clockSource = (String) tokenStore.getValue(clockSourceKey);
		// The input frequency depends on the source: FOSC/4 divides the system clock by 4, which
		// always terminates so the exact divide cannot throw. The INTOSC sources use the clock as
		// given, T0CKI and CLC use externalFrequency, and any other value becomes 0.
		if (clockSource.equals("FOSC/4")) {
			clockFreqNum = new BigDecimal(clockFreq);
			clockFreqNum = clockFreqNum.divide(new BigDecimal("4"));
		} else if (clockSource.contains("INTOSC")) {
			clockFreqNum = new BigDecimal(clockFreq);
		} else if (clockSource.contains("T0CKI") || clockSource.contains("CLC")) {
			clockFreqNum = new BigDecimal(extClockFreq);
		} else if (clockSource.equals("SOSC")) {
			/* Sub-oscillator frequency in this case 32768Hz */
			clockFreqNum = new BigDecimal(32768);
		} else {
			clockFreqNum = new BigDecimal(0);
		}
		// A frequency that truncates to 0, including the fallback for an unknown source, fails the
		// change instead of dividing by zero below.
		if (clockFreqNum.toBigInteger().intValue() == 0) {
			return false;
		}

		prescalerNum = new BigDecimal(prescaledDivisor);
		postscalerNum = new BigDecimal(postscaledDivisor);

		BigDecimal scalerNum = prescalerNum.multiply(postscalerNum);

		// With FOSC/4 at 4000000 Hz (1000000 Hz in) and a 1:8 prescaler, the scaler is 8 and
		// minPeriod = 8 / 1000000 = 0.000008 s, which is one tick.
		BigDecimal minPeriod = scalerNum.divide(clockFreqNum, 10, RoundingMode.HALF_UP);
		BigDecimal maxPeriod = new BigDecimal("0");
		BigDecimal prescaledFreq;

		if ("8-bit".equals(timerModeStr)) {
			// In 8-bit mode, continuing the example: maxPeriod = 256 * 8 / 1000000 = 0.002048 and
			// prescaledFreq = 1000000 / 8 = 125000.
			maxPeriod = new BigDecimal("256").multiply(scalerNum).divide(clockFreqNum, 10, RoundingMode.HALF_UP);
			prescaledFreq = clockFreqNum.divide(scalerNum, 10, RoundingMode.HALF_UP);
		} else {
			// In 16-bit mode the maximum uses 65535 ticks, giving 0.52428 s in the same example.
			maxPeriod = new BigDecimal("65535").multiply(scalerNum).divide(clockFreqNum, 10, RoundingMode.HALF_UP);
			/* Calculation of Prescaled frequency from the timer values affected by prescaler and postscaler */
			if(!postscalerNum.equals(BigDecimal.ONE)) {
				// With a postscaler, one period is the remaining count plus (postscaler - 1) full
				// 65535-tick rollovers, times the prescaler. For example, at 1000000 Hz with
				// registers 0/0, prescaler 1 and postscaler 2, this is 0.065535 + 0.065535 =
				// 0.13107 s, which is also stored as actualPeriod.
				BigDecimal prescaledTime = tmr16BigDecimal.divide(clockFreqNum, 10, RoundingMode.HALF_UP).add(
						(new BigDecimal(65535).divide(clockFreqNum, 10, RoundingMode.HALF_UP).multiply(postscalerNum.subtract(BigDecimal.ONE))))
						.multiply(prescalerNum);
				prescaledFreq = BigDecimal.ONE.divide(prescaledTime, 10, RoundingMode.HALF_UP);
				map.put(actualPeriodKey, new DecimalFormat("#0.##########").format(prescaledTime));
			} else {
				prescaledFreq = clockFreqNum.divide(scalerNum, 10, RoundingMode.HALF_UP);
			}
		}
		// Frequencies and limits keep up to 11 decimals, while period keys elsewhere use 10.
		map.put(this.prescaledFreqKey, new DecimalFormat("#0.###########").format(prescaledFreq));
		map.put(this.minPeriodKey, new DecimalFormat("#0.###########").format(minPeriod));
		map.put(this.maxPeriodKey, new DecimalFormat("#0.###########").format(maxPeriod));

		return this.tokenStore.setValues(map);
	}

	/**
	 * Repeats the 16-bit postscaler exception from onTimerModeChange, because in that case
	 * calculatePrescaledFreq owns actualPeriod.
	 */
	@MCCOnSetFunction(custom = "prescaledFreq")
	public boolean onPrescaledFreq(ITokenKey key) {
		if (((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("T016BIT"))).contains("16") && !((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("T0OUTPS"))).equalsIgnoreCase("1:1")) {
			return true;
		}
		return this.calculatePeriodRequestMode();
	}

	/**
	 * Skips writes flagged as the controller's own. A user value outside 0..255 fails the change,
	 * and a valid one recomputes the actual period from the registers.
	 */
	@MCCOnSetFunction(registerAlias = "TMR0L", settingAlias = "TMR0L")
	public boolean onTmrL(ITokenKey key) {
		if (!getStatus().equals(AModuleController.Status.LOADED)) {
			return true;
		}
		if (this.localWriteTMRL) {
			this.localWriteTMRL = false;
			return true;
		}
		ITokenKey tmrKey = tokenKeys.getSettingKeyForAlias("TMR0L", "TMR0L");
		if (tmrKey == null) {
			return true;
		}
		String tmrValue = (String) tokenStore.getValue(tmrKey);
		// A value that is not an integer makes BigInteger throw NumberFormatException instead of
		// returning false.
		BigInteger tmrInt = new BigInteger(tmrValue);
		if (tmrInt.compareTo(new BigInteger("255")) > 0) {
			return false;
		}
		if (tmrInt.compareTo(new BigInteger("0")) < 0) {
			return false;
		}
		return calculatePeriodfromTMR();
	}

	/**
	 * Same rules as onTmrL, applied to the high byte and its own flag.
	 */
	@MCCOnSetFunction(registerAlias = "TMR0H", settingAlias = "TMR0H")
	public boolean onTmrH(ITokenKey key) {
		if (!getStatus().equals(AModuleController.Status.LOADED)) {
			return true;
		}
		if (this.localWriteTMRH) {
			this.localWriteTMRH = false;
			return true;
		}
		ITokenKey tmrKey = tokenKeys.getSettingKeyForAlias("TMR0H", "TMR0H");
		if (tmrKey == null) {
			return true;
		}
		String tmrValue = (String) tokenStore.getValue(tmrKey);
		BigInteger tmrInt = new BigInteger(tmrValue);
		if (tmrInt.compareTo(new BigInteger("255")) > 0) {
			return false;
		}
		if (tmrInt.compareTo(new BigInteger("0")) < 0) {
			return false;
		}
		return calculatePeriodfromTMR();
	}

	/**
	 * Set the actual period for the timer, based on the current timerreg and
	 * prescaler divisor
	 * @return boolean for pass or fail of the calculation
	 */
	private boolean calculatePeriodfromTMR() {
		// Every value used below must exist. If one is missing the method returns true and leaves
		// actualPeriod unchanged.
		if (this.prescaledFreqKey == null) {
			return true;
		}
		if (!tokenStore.hasValue(this.prescaledFreqKey)) {
			return true;
		}
		if (!tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("T0OUTPS"))) {
			return true;
		}
		if (this.minPeriodKey == null) {
			return true;
		}
		if (!tokenStore.hasValue(this.minPeriodKey)) {
			return true;
		}
		ITokenKey tmrKeyH = tokenKeys.getSettingKeyForAlias("TMR0H", "TMR0H");
		ITokenKey tmrKeyL = tokenKeys.getSettingKeyForAlias("TMR0L", "TMR0L");
		ITokenKey tmrModeKey = tokenKeys.getSettingKeyForAlias("T0CON0", "T016BIT");
		if (tmrKeyH == null) {
			return true;
		}
		if (tmrKeyL == null) {
			return true;
		}
		if (tmrModeKey == null) {
			return true;
		}
		if (!tokenStore.hasValue(tmrKeyH)) {
			return true;
		}
		if (!tokenStore.hasValue(tmrKeyL)) {
			return true;
		}
		if (!tokenStore.hasValue(tmrModeKey)) {
			return true;
		}
		String tmrValueH = (String) tokenStore.getValue(tmrKeyH);
		String tmrValueL = (String) tokenStore.getValue(tmrKeyL);
		String minPeriod = (String) tokenStore.getValue(this.minPeriodKey);
		BigDecimal tmrInt16 = new BigDecimal(tmrValueH).multiply(new BigDecimal("256")).add(new BigDecimal(tmrValueL));
		BigDecimal tmrInt16L = new BigDecimal(tmrValueL);
		BigDecimal minPeriodDec = new BigDecimal(minPeriod);
		String tmrMode = (String)tokenStore.getValue(tmrModeKey);
		if ("16-bit".equals(tmrMode)) {
			// In 16-bit mode the timer counts up from the register value to the rollover:
			// registers 216/240 (55536) give 65536 - 55536 = 10000 ticks.
			tmrInt16 = new BigDecimal("65535").subtract(tmrInt16).add(BigDecimal.ONE);
		} else {
			// In 8-bit mode only TMR0H counts, and the period is TMR0H + 1 ticks: 255 gives 256.
			tmrInt16 = new BigDecimal(Integer.parseInt(tmrValueH)).add(new BigDecimal("1"));
		}
		// In 16-bit mode with a postscaler other than 1:1, the postscaled formula in
		// calculatePrescaledFreq sets actualPeriod instead.
		if ("16-bit".equals(tmrMode) && !((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("T0OUTPS"))).equalsIgnoreCase("1:1")) {
			return calculatePrescaledFreq();
		}
		// With 256 ticks of 0.000008 s, the actual period is 0.002048 s.
		BigDecimal periodNum = tmrInt16.multiply(minPeriodDec);
		return tokenStore.setValue(actualPeriodKey, new DecimalFormat("#0.##########").format(periodNum));
	}

	/**
	 * Calls calculatePeriodRequestMode when the Requested Period changes.
	 * @param key Key of the token that triggered callback
	 * @return boolean for pass or fail of the calculation
	 */
	@MCCOnSetFunction(custom = "requestedPeriod")
	public boolean onRequestedPeriod(ITokenKey key) {
		// Before the module reaches LOADED the request is not applied, so the register values
		// already stored stay as they are.
		if (!getStatus().equals(AModuleController.Status.LOADED)) {
			return true;
		}
		return calculatePeriodRequestMode();
	}

	@MCCOnSetFunction(custom = "externalFrequency")
	public boolean onExternalFrequency(ITokenKey key) {
		// Recomputes the limits from the new external frequency before the period request uses
		// them, then applies the same 16-bit postscaler exception as onTimerModeChange.
		this.calculatePrescaledFreq();
		if (((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("T016BIT"))).contains("16") && !((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("T0OUTPS"))).equalsIgnoreCase("1:1")) {
			return true;
		}
		return this.calculatePeriodRequestMode();

	}

	/**
	 * Recalculate the timer register value when the requested period changes.
	 * @return boolean for pass or fail of the calculation
	 */
	private boolean calculatePeriodRequestMode() {
		// Turns the requested period into register values and an actual period. Requests below min
		// or at/above max are clamped to the limit, and any other request is rounded up or down to
		// whole ticks, whichever lands closer. Each path sets both local-write flags before
		// writing, so the register callbacks do not recompute.
		if (this.requestedPeriodKey == null) {
			return true;
		}
		if (!tokenStore.hasValue(this.requestedPeriodKey)) {
			return true;
		}
		String requestedPeriod = (String) tokenStore.getValue(this.requestedPeriodKey);
		// A key that exists but holds null falls back to computing the period from the current
		// registers.
		if (requestedPeriod == null) {
			this.calculatePeriodfromTMR();
			return true;
		}
		if (!tokenStore.hasValue(this.minPeriodKey)) {
			return true;
		}
		if (!tokenStore.hasValue(this.maxPeriodKey)) {
			return true;
		}
		String minPeriod = (String) tokenStore.getValue(this.minPeriodKey);
		String maxPeriod = (String) tokenStore.getValue(this.maxPeriodKey);
		BigDecimal requestedNum = new BigDecimal(requestedPeriod);
		BigDecimal minPeriodNum = new BigDecimal(minPeriod);
		BigDecimal maxPeriodNum = new BigDecimal(maxPeriod);

		ITokenKey tmrKeyH = tokenKeys.getSettingKeyForAlias("TMR0H", "TMR0H");
		ITokenKey tmrKeyL = tokenKeys.getSettingKeyForAlias("TMR0L", "TMR0L");

		ITokenKey tmrModeKey = tokenKeys.getSettingKeyForAlias("T0CON0", "T016BIT");
		String tmrModeStr = (String)tokenStore.getValue(tmrModeKey);

		// Below the minimum the timer is set to one tick: 8-bit TMR0H = 0 gives 0 + 1 ticks, and
		// 16-bit 255/255 gives 65536 - 65535 = 1 tick.
		if (requestedNum.compareTo(minPeriodNum) < 0) {
			Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
			map.put(actualPeriodKey, minPeriod);
			if ("8-bit".equals(tmrModeStr)) {
				map.put(tmrKeyL, "0");
				map.put(tmrKeyH, "0");
			} else if ("16-bit".equals(tmrModeStr)) {
				map.put(tmrKeyH, "255");
				map.put(tmrKeyL, "255");
			}
			this.localWriteTMRH = true;
			this.localWriteTMRL = true;
			return tokenStore.setValues(map);
		} else if (requestedNum.compareTo(maxPeriodNum) >= 0) {
			Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
			map.put(actualPeriodKey, maxPeriod);
			if ("8-bit".equals(tmrModeStr)) {
				map.put(tmrKeyL, "0");
				map.put(tmrKeyH, "255");
			} else {
				map.put(tmrKeyL, "0");
				map.put(tmrKeyH, "0");
			}
			this.localWriteTMRL = true;
			this.localWriteTMRH = true;
			return tokenStore.setValues(map);
		}
		String prescaledFreq = (String) tokenStore.getValue(this.prescaledFreqKey);
		BigDecimal prescaledFreqNum = new BigDecimal(prescaledFreq);
		// The number of ticks the request needs: with 125000 Hz and 0.001 s this is exactly 125,
		// so the ceiling and floor are both 125.
		BigDecimal tmrValue = prescaledFreqNum.multiply(requestedNum);
		BigDecimal tmrCeiling = tmrValue.setScale(0, RoundingMode.CEILING);
		BigDecimal tmrFloor = tmrValue.setScale(0, RoundingMode.FLOOR);

		// periodLower comes from the ceiling, so it is at or above the request. periodUpper comes
		// from the floor, so it is at or below it. Each error below is therefore not negative.
		BigDecimal periodLower = tmrCeiling.divide(prescaledFreqNum, 10, RoundingMode.HALF_UP);
		BigDecimal periodUpper = tmrFloor.divide(prescaledFreqNum, 10, RoundingMode.HALF_UP);

		if ("16-bit".equals(tmrModeStr)) {
			// In 16-bit mode the tick counts become preset values counted up to the rollover:
			// 10000 ticks gives 55535, and the +1 applied to the low byte below makes the register
			// value 55536.
			tmrCeiling = new BigDecimal("65535").subtract(tmrCeiling);
			tmrFloor = new BigDecimal("65535").subtract(tmrFloor);
		}
		BigDecimal lowerPeriodError = periodLower.subtract(requestedNum);
		BigDecimal upperPeriodError = requestedNum.subtract(periodUpper);

		// Dividing by 256 always terminates, so the exact divide cannot throw. For 55535 this
		// gives TMR0H = 216 and a low part of 55535 - 55296 = 239.
		BigDecimal tmrCeilingH = tmrCeiling.divide(new BigDecimal("256")).setScale(0, RoundingMode.FLOOR);
		BigDecimal tmrCeilingL = tmrCeiling.subtract(tmrCeilingH.multiply(new BigDecimal("256")));

		BigDecimal tmrFloorH = tmrFloor.divide(new BigDecimal("256")).setScale(0, RoundingMode.FLOOR);
		BigDecimal tmrFloorL = tmrFloor.subtract(tmrFloorH.multiply(new BigDecimal("256")));

		/* We can not achieve 65536 values. Therefore, TimerValue is corrected to 65535 + 1 clock cycle delay */
		if (lowerPeriodError.compareTo(upperPeriodError) < 0) {
			Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
			if ("8-bit".equals(tmrModeStr)) {
				map.put(tmrKeyL, "0");
				// In 8-bit mode the period register is the tick count minus one: 125 ticks gives
				// TMR0H = 124.
				map.put(tmrKeyH, tmrCeiling.subtract(new BigDecimal("1")).toBigIntegerExact().toString());

			} else {
				// When the low byte is 255, adding one would give 256, so TMR0L becomes 0 and the
				// carry goes into TMR0H. In the 55535 example, TMR0L becomes 240.
				map.put(tmrKeyH, tmrCeilingH.toBigIntegerExact().toString());
				// When the low byte plus one would pass 255, TMR0L is written as 0 and TMR0H is
				// written one higher than computed.
				if (tmrCeilingL.add(new BigDecimal("1")).toBigIntegerExact().compareTo(new BigInteger("255")) > 0) {
					map.put(tmrKeyL, new BigDecimal("0").toString());
					map.put(tmrKeyH, tmrCeilingH.add(new BigDecimal("1")).toBigIntegerExact().toString());
				} else {
					map.put(tmrKeyL, tmrCeilingL.add(new BigDecimal("1")).toBigIntegerExact().toString());
				}
			}
			// All values go in one map, so actualPeriod and both registers are updated together in
			// one setValues call.
			map.put(actualPeriodKey, new DecimalFormat("#0.##########").format(periodLower));
			this.localWriteTMRH = true;
			this.localWriteTMRL = true;
			return tokenStore.setValues(map);
		} else {
			Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
			map.put(actualPeriodKey, new DecimalFormat("#0.##########").format(periodUpper));
			if ("8-bit".equals(tmrModeStr)) {
				map.put(tmrKeyL, "0");
				// In 8-bit mode the request is below 256 ticks here, so the low part equals the
				// floor: 125 ticks gives TMR0H = 124.
				map.put(tmrKeyH, tmrFloorL.subtract(new BigDecimal("1")).toBigIntegerExact().toString());
			} else {
				map.put(tmrKeyH, tmrFloorH.toBigIntegerExact().toString());
				// Same carry rule as the ceiling branch: a low byte of 255 becomes 0 and TMR0H is
				// increased by one.
				if (tmrFloorL.add(new BigDecimal("1")).toBigIntegerExact().compareTo(new BigInteger("255")) > 0)  {
					map.put(tmrKeyL, new BigDecimal("0").toString());
					map.put(tmrKeyH, tmrFloorH.add(new BigDecimal("1")).toBigIntegerExact().toString());
				} else {
					map.put(tmrKeyL, tmrFloorL.add(new BigDecimal("1")).toBigIntegerExact().toString());
				}
			}

			this.localWriteTMRH = true;
			this.localWriteTMRL = true;
			return tokenStore.setValues(map);
		}
	}

	/**
	 * Based on user selected tickerFactor, callback function generation rate
	 * is set.
	 *
	 * @param reloadValueKey key of the token that triggered the callback
	 * @return boolean for pass or fail of the calculation
	 */
	@MCCOnSetFunction(custom = "tickerFactor")
	public boolean handleCallBackRateOnSet(ITokenKey reloadValueKey) {
		return setCallBackRate();
	}

	/**
	 * Based on latest actualPeriod value, callback function generation rate
	 * is set.
	 *
	 * @param reloadValueKey key of the token that triggered the callback
	 * @return boolean for pass or fail of the calculation
	 */
	@MCCOnSetFunction(custom = "actualPeriod")
	public boolean handleCallBackRateUpdateOnActualPeriod(ITokenKey reloadValueKey) {
		return setCallBackRate();
	}

	/**
	 *
	 * @return result of storing the callback rate, or true when it is not calculated
	 */
	private boolean setCallBackRate() {

		// The callback rate is actualPeriod times tickerFactor, and is stored only while the TMRI
		// interrupt is enabled. With 0.001 s and a factor of 10 the rate is 0.01. A factor outside
		// 0..65535 leaves the rate unchanged and returns true, and validate reports a warning for
		// it instead.
		if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRI", "enable"))).equalsIgnoreCase(BaseViewer.ENABLED)) {
			BigDecimal actualPeriod = new BigDecimal((String) tokenStore.getValue(actualPeriodKey));
			BigDecimal tickerFactorNum = new BigDecimal((String) tokenStore.getValue(tickerFactorKey));

			if (tickerFactorNum.compareTo(new BigDecimal(0xFFFF)) > 0) {
				return true;
			} else if (tickerFactorNum.compareTo(new BigDecimal(0)) < 0) {
				return true;
			}
			BigDecimal callRate = actualPeriod.multiply(tickerFactorNum);
			return tokenStore.setValue(tokenKeys.getCustomKeyForName("CallbackFuncRate"), new DecimalFormat("#0.##########").format(callRate));
		}
		return true;

	}

	/**
	 * Validates the ticker factor, the requested period and the CLC clock
	 * source configuration.
	 *
	 * @param transaction set of keys that currently have a value set to them
	 * @return list of notifications for the current configuration
	 */
	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		// Collects the publisher's notifications, then warnings for the ticker factor, the
		// requested period against the min/max limits, and the CLC source. The CLC check sits
		// inside the requested-period block, so it runs only when that key has a value.
		List<ANotification> statusList = new ArrayList<ANotification>();

		statusList.addAll(timerConfigurationPublisher.getNotifications());

		if (tokenStore.hasKey(tickerFactorKey) && tokenStore.hasValue(tickerFactorKey)) {
			String tickerFactor = (String) tokenStore.getValue(tickerFactorKey);
			if (tickerFactor != null) {
				if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRI", "enable"))).equalsIgnoreCase(
						BaseViewer.ENABLED)) {
					BigDecimal tickerFactorNum = new BigDecimal(tickerFactor);

					if (tickerFactorNum.compareTo(new BigDecimal(0xFFFF)) > 0) {
						NotificationAlert na = new NotificationAlert(this, "CallBack function rate  "
								+ new DecimalFormat("#0.##########").format(tickerFactorNum) + " exceeds maximum possible: " + 0xFFFF);
						na.propertyType().setValue("WARNING");
						statusList.add(na);
					}
					if (tickerFactorNum.compareTo(new BigDecimal(0)) < 0) {
						NotificationAlert na = new NotificationAlert(this, "CallBack function rate  "
								+ new DecimalFormat("#0.##########").format(tickerFactorNum) + " must be equal to or bigger than: " + 0);
						na.propertyType().setValue("WARNING");
						statusList.add(na);
					}
				}
			}
		}

		if (tokenStore.hasKey(requestedPeriodKey) && tokenStore.hasValue(requestedPeriodKey)) {
			String requestedPeriod = (String) tokenStore.getValue(requestedPeriodKey);
			if (requestedPeriod != null) {
				// Returning here when a limit is missing also skips the CLC check further down.
				if (this.minPeriodKey == null) {
					return statusList;
				}
				if (!tokenStore.hasValue(this.minPeriodKey)) {
					return statusList;
				}
				if (this.maxPeriodKey == null) {
					return statusList;
				}
				if (!tokenStore.hasValue(this.maxPeriodKey)) {
					return statusList;
				}
				String minPeriod = (String) tokenStore.getValue(this.minPeriodKey);
				String maxPeriod = (String) tokenStore.getValue(this.maxPeriodKey);
				BigDecimal requestedNum = new BigDecimal(requestedPeriod);
				BigDecimal minPeriodNum = new BigDecimal(minPeriod);
				BigDecimal maxPeriodNum = new BigDecimal(maxPeriod);

				TimeValidator timeValidator = new TimeValidator();

				if (requestedNum.compareTo(minPeriodNum) < 0) {
					NotificationAlert na = new NotificationAlert(this,
							"Requested period of " + timeValidator.display(requestedPeriod) + " is less than minimum possible: "
									+ timeValidator.display(minPeriod));
					na.propertyType().setValue("WARNING");
					statusList.add(na);
				} else if (requestedNum.compareTo(maxPeriodNum) > 0) {
					NotificationAlert na = new NotificationAlert(this,
							"Requested period of " + timeValidator.display(requestedPeriod) + " exceeds maximum possible: "
									+ timeValidator.display(maxPeriod));
					na.propertyType().setValue("WARNING");
					statusList.add(na);
				}
			} else {
				// This notice is added without a WARNING type, unlike the others.
				statusList.add(new NotificationAlert(this, "No value entered for requested timer period, cannot compute actual period."));
			}

			// For a CLC source, clcKey decides between a warning to configure that CLC and a
			// notice that it is in use. Index 3 of the source name gives the CLC number, as in
			// onClockSource.
			if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("T0CS"))
					&& tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("T0CS"))
					&& ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("T0CS"))).contains("CLC")) {
				if (tokenStore.hasKey(clcKey) && tokenStore.hasValue(clcKey)) {
					if (((String) tokenStore.getValue(clcKey)).equalsIgnoreCase("disabled")) {
						NotificationAlert na = new NotificationAlert(this, "Configure CLC"
								+ ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("T0CS"))).charAt(3) + " module.");
						na.propertyType().setValue("WARNING");
						statusList.add(na);
					} else if (((String) tokenStore.getValue(clcKey)).equalsIgnoreCase("enabled")) {
						statusList.add(new NotificationUses(this, "TMR0 uses CLC"
								+ ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("T0CS"))).charAt(3) + "."));
					}
				}
			}
		}
		return statusList;
	}

	/**
	 * Called when this module is first loaded. The T0CKI PPS input is registered, the clock source set,
	 * and the configuration requests refreshed.
	 *
	 */
	@Override
	protected void load() {
		// The T0CKI input is registered before the superclass load runs, and afterwards the clock
		// link is pointed at the system clock before the publisher refreshes its requests.
		pinManager.setPpsInputEnabled(this, "T0CKI", t0ckiPinKey, "enabled");
		super.load();
		this.clockSource.setClockSource("IFOSC");
		this.timerConfigurationPublisher.refreshRequests();
	}

	@Override
	protected void reload() {
		// Registers the T0CKI input again before the superclass reload restores the stored values.
		pinManager.setPpsInputEnabled(this, "T0CKI", t0ckiPinKey, "enabled");
		super.reload();
	}

	@Override
	protected void reloaded() {
		super.reloaded();
		// Restores the clock link that matches the stored T0CS, using the same mapping as
		// onClockSource but without touching the pin key or recomputing.
		if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("T0CS"))) {
			String value = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("T0CS"));
			if (value.equalsIgnoreCase("FOSC/4")) {
				this.clockSource.setClockSource("IFOSC");
			} else if (value.equalsIgnoreCase("LFINTOSC")) {
				this.clockSource.setClockSource("ILFINTOSC");
			} else if (value.equalsIgnoreCase("HFINTOSC")) {
				this.clockSource.setClockSource("IHFINTOSC");
			} else if (value.equalsIgnoreCase("MFINTOSC")) {
				this.clockSource.setClockSource("IMFINTOSC");
			} else if (value.contains("CLC")) {
				this.clcClockSource.setClockSource("ICLC", "CLC" + value.charAt(3));
			}
		}
	}
	/**
	 * Get the list of generatable items for the module. This modules generator
	 * is a template file.
	 *
	 * @return the list of generator items
	 */
	public Collection<IGeneratable> getGeneratableItems() {
		// Fills the generator with metadata, initializer name, interrupt details, timer mode flags
		// and register lists. Interrupt data comes partly from this module's keys and partly from
		// the interrupt manager's keys.
		List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
		TMR0Generator generatable = new TMR0Generator();

		KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService().getProject()
				.getInterruptManagerController().get()).getTokenManager());

		generatable.setModule(this.getModule());
		generatable.addMetaData();

		StringBuilder sbInit = new StringBuilder();
		sbInit.append(this.getModule().getName().toUpperCase()).append("_Initialize");
		generatable.addInitializers(sbInit.toString());
		generatable.addItem("instanceNumber", instance);

		// Reads the raw tickerFactor string, so the template receives exactly what the user
		// entered.
		String tickerFact = keyHelper.getStringValueForKey("CUST", "tickerFactor");
		generatable.addItem("tickerFactor", tickerFact);

		Interrupt reg = keyHelper.getInterruptRegister("TMRI");
		generatable.addItem("interruptFlagName", reg.getFlag());
		generatable.addItem("interruptEnableBitName", reg.getEnable());

		// The template's useInterrupt flag is true only when the TMRI interrupt value is "enabled"
		// in any letter case.
		String useIntr = keyHelper.getStringValueForKey("INTR", "TMRI");
		generatable.addItem("useInterrupt", "enabled".equalsIgnoreCase(useIntr));
		generatable.addItem("interruptFunctionName", "ISR");

		DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject()
				.getDevice().get();

		// Vectored interrupt enabled or not
		boolean isVectoredInterrupt = false;

		// In order to distinguish the generation for device which support Multi Vector interrupt and device which doesn't support it.
		if (device.getName().contains("K42") || device.getName().contains("K83") || device.getName().contains("Q43")
				|| device.getName().contains("Q83") || device.getName().contains("Q84") || device.getName().contains("Q40")
				|| device.getName().contains("Q41")) {

			// The vectored flag comes from the interrupt manager's MULTI_VECTOR_ENABLE setting,
			// and only for device names that match the list above.
			isVectoredInterrupt = "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST",
					"MULTI_VECTOR_ENABLE"));
			generatable.addItem("isVectoredInterruptEnabled", isVectoredInterrupt);

			// Load priority only for devices with multi-vector interrupt
			Interrupt interrupt = keyHelper.getInterruptRegister("TMRI");

			SettingKey settingKeyForAlias = this.getTokenManager().getSettingKeyForAlias(interrupt.getAlias(), "priority");
			String value = (String) this.tokenStore.getValue(settingKeyForAlias);

			// Counts as high priority when the setting is "enabled" or "1".
			generatable.addItem("isHighPriority", "enabled".equalsIgnoreCase(value) || "1".equals(value));
			if (interrupt.getHandler_name() != null) {
				// Underscores are removed from the handler name, so "A_B" becomes "AB".
				generatable.addItem("interruptIRQName", interrupt.getHandler_name().replaceAll("_", ""));
			}
			String baseAddress = interruptKeyHelper.getStringValueForKey("CUST", "BASE_ADDRESS");
			// The IVT base address is passed only when the interrupt manager holds a non-empty
			// value.
			if (!baseAddress.isEmpty()) {
				generatable.addItem("IVTBaseAddress", baseAddress);
			}
		}
		// Added again after the block, so devices outside the list still get false.
		generatable.addItem("isVectoredInterruptEnabled", isVectoredInterrupt);
		// Option index 0 sets the 8-bit flags and 1 sets the 16-bit flags. Any other index adds
		// neither pair.
		int value = keyHelper.getOptionValueForKey("SET", "T016BIT");
		if (value == 0) {
			generatable.addItem("timer0mode16bit", false);
			generatable.addItem("timer0mode8bit", true);
		} else if (value == 1) {
			generatable.addItem("timer0mode8bit", false);
			generatable.addItem("timer0mode16bit", true);
		}

		String t08bitValue = keyHelper.getStringValueForKey("SET", "T016BIT");
		generatable.addItem("T0CON0bits_T016BIT", "16-bit".equalsIgnoreCase(t08bitValue));

		generatable.addItem("TMRH", "TMR0H");
		generatable.addItem("TMRL", "TMR0L");

		ITokenKey tmr0ValueKey = tokenKeys.getSettingKeyForAlias("TMR0L", "TMR0L");
		generatable.addItem("TMR0LValue", tokenStore.getValue(tmr0ValueKey));

		StringBuilder sb = new StringBuilder();
		ITokenKey key = getTokenManager().getSettingKeyForAlias("T0EN");
		if (key != null) {
			// For instance 0 this builds "T0CON0bits." followed by the T0EN key's name, and it is
			// skipped when the device has no T0EN setting.
			sb.append("T").append(instance).append("CON0bits.").append(key.getName());
			generatable.addItem("TCONbits_TMRON", sb.toString());
		}
		// initRegisters holds T0CON1 and the two count registers, while T0CON0 is listed on its
		// own as tmrConReg.
		generatable.addItem("initRegisters", keyHelper.getKeyDataRegisterList("T0CON1", "TMR0H", "TMR0L"));
		generatable.addItem("tmrConReg", keyHelper.getKeyDataRegisterList("T0CON0"));

		listGeneratables.addAll(generatable.getItems());
		return listGeneratables;
	}

	/**
	 * Only losing the CLC link is recorded, by setting clcKey to disabled so validate warns.
	 * Losing the system clock changes nothing, and the method always returns true.
	 */
	public boolean clockSourceLost(ClockIntermodule clockSource) {
		if (clockSource.equals(clcClockSource)) {
			tokenStore.setValue(clcKey, "disabled");
		}
		return true;
	}

	/**
	 * The system clock link copies its reported frequency into clockFreqKey, and the CLC link
	 * marks clcKey enabled. Either way the tick frequency and limits are recomputed.
	 */
	public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey clockSourceKey) {
		if (clockSource.equals(this.clockSource)) {
			String clockSourceVal = (String) tokenStore.getValue(clockSourceKey);
			tokenStore.setValue(clockFreqKey, clockSourceVal);
		} else if (clockSource.equals(clcClockSource)) {
			tokenStore.setValue(clcKey, "enabled");
		}
		return calculatePrescaledFreq();
	}

	/**
	 * Lets the shared configuration publisher write this controller's keys: the requested period,
	 * the TMRI enable setting and the clock source.
	 */
	private class TIMERConfigurationPublisher extends TMR0Configuration {
		public TIMERConfigurationPublisher(IModuleController controller) {
			super(controller);
		}

		@Override
		public boolean setPeriodValue(String value) {
			// Writing requestedPeriod triggers onRequestedPeriod, which recalculates the registers
			// once the module is loaded.
			return tokenStore.setValue(requestedPeriodKey, value);
		}

		@Override
		public boolean setInterruptStateValue(String value) {
			return tokenStore.setValue(tokenKeys.getSettingKeyForAlias("TMRI", "enable"), value);
		}

		@Override
		public boolean setClockSourceValue(String value) {
			// The value is accepted only when it matches a T0CS option name, ignoring letter case.
			// The given spelling is stored as is, and a value with no match returns false without
			// writing anything.
			for (ITokenKey key : tokenKeys.getOptions(tokenKeys.getSettingKeyForAlias("T0CON1", "T0CS"))) {
				if (key.getName().equalsIgnoreCase(value)) {
					return tokenStore.setValue(tokenKeys.getSettingKeyForAlias("T0CON1", "T0CS"), value);
				}
			}
			return false;
		}
	}

}
