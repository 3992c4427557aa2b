/*
 * Configures an 8-bit timer peripheral and keeps its period match value (0 to 255), PR register,
 * requested period, actual period, output frequency and callback rate consistent in the token
 * store. The clock frequency arrives through the clock intermodule into the clockFreq key, and
 * annotated on-set handlers for that key, the prescaler, the postscaler, PR, prMatchValue,
 * timerPeriod, tickerFactor and the interrupt enable recompute the dependent values. The inputMode
 * key decides the direction: in tmrMode the match value drives the period, and in periodMode the
 * requested period drives the match value. createCustomKeys must run first, because it creates the
 * keys and services the other methods read. After recomputing, publishTMR2Params pushes prescaler,
 * PR and frequency to subscribers.
 */
package com.microchip.mcc.mcu8.modules.tmr2_v3;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.TimeValidator;
import com.microchip.mcc.mcu8.common.GenericPublisher;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

@MCCHelpMap(helpFilePath = "tmr2.hs", helpTopicMapId = "mcu8_tmr2_controls")
public class TMR2Controller extends DefaultModuleController implements IClockTarget, IPublisher {

	protected ASystemManagerController systemManager;
	protected IPinService pinManager;

	/**
	 * Bounds of the 8-bit match value; computed reload values are clamped to them and stored ones
	 * are validated against them.
	 */
	public static final int MAX_RELOAD = 0xFF;
	public static final int MIN_RELOAD = 0x00;

	private ITokenKey tmrKey;
	/**
	 * Setting key of the PR register, looked up by alias in createCustomKeys; its value is
	 * mirrored with prMatchKey in both directions.
	 */
	private ITokenKey prKey;
	/**
	 * Custom "prMatchValue" key holding the reload as a decimal string, default 255.
	 */
	private ITokenKey prMatchKey;
	private ITokenKey minPeriodKey;
	private ITokenKey maxPeriodKey;
	/**
	 * Requested period in seconds ("timerPeriod"), which drives the reload only in periodMode.
	 */
	private ITokenKey requestedPeriodKey;
	/**
	 * Period actually reached with the chosen reload, as a plain decimal string in seconds.
	 */
	private ITokenKey actualPeriodKey;
	/**
	 * Despite its use as the ITMR2 topic, computeTimerPeriod stores the timer frequency in Hz
	 * (1/period) under this key.
	 */
	private ITokenKey timerPeriodKey;

	/**
	 * Either "tmrMode" (reload value drives the period) or "periodMode" (requested period drives
	 * the reload).
	 */
	public ITokenKey inputModeKey;
	/**
	 * Number of timer periods per callback, accepted by setCallBackRate only in 0..65535.
	 */
	public ITokenKey tickerFactorKey;
	public ITokenKey timerstartKey;
	protected KeyHelper keyHelper;

	TMR2Publisher timerPublisher = new TMR2Publisher(this);

	private ITokenKey clockFreqKey;
	protected static final String CLOCKFREQ = "clockFreq";

	private final ClockIntermodule clockSource = new ClockIntermodule(this);
	/**
	 * Last instruction-clock value computed by getClockFrequency, overwritten on each call.
	 */
	private Double clockFreqe = null;
	private final GenericPublisher genPublisher = new GenericPublisher(this);
	/**
	 * Holds the last frequency string computed, published on TIMER<instance>/TIMER_FEQ.
	 */
	private final StringProperty freqProperty = new SimpleStringProperty();
	/**
	 * Inner subclass that routes period and interrupt-state requests into this controller's token
	 * store.
	 */
	private final TIMERConfigurationPublisher timerConfigurationPublisher = new TIMERConfigurationPublisher(this);

	 /**
     * Add a custom token key for this module, with optional default and options.
     */
    private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {
        ITokenKey key = tokenKeys.addCustomKey(keyName);
        // A null default or null options list skips that registration, so a plain key with no
        // choices can be created.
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
	protected void createCustomKeys()
	{

		// Services and the key helper are obtained before any key is created, since later steps in
		// this method use them.
		systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = ServiceFactory.getPinManagerService().get();
		keyHelper = new KeyHelper(getTokenManager());

        // Registering the clock intermodule is what lets the clock provider call
        // clockSourceOnSetValue with new frequencies.
        intermoduleComms.add(clockSource);

        clockFreqKey = createCustomKey(CLOCKFREQ, null, null);

        /* Setup keys from tokens */
        timerstartKey = createCustomKey("timerstart", Arrays.asList(
                new String[] { BaseViewer.DISABLED, BaseViewer.ENABLED }),
                BaseViewer.ENABLED);
        tickerFactorKey = createCustomKey("tickerFactor", null, "0");
        requestedPeriodKey = createCustomKey("timerPeriod", null, null);
        maxPeriodKey = createCustomKey("timerPeriodMax", null, null);
        minPeriodKey = createCustomKey("timerPeriodMin", null, null);
        // Default 255 equals MAX_RELOAD, the longest period for the current scalers.
        prMatchKey = createCustomKey("prMatchValue" , null, "255");
        createCustomKey("CallbackFuncRate", null, null);
        actualPeriodKey = createCustomKey("timerPeriodActual", null, null);
        timerPeriodKey = createCustomKey("TimerPeriodkey", null, null);
        inputModeKey = createCustomKey("inputMode", Arrays.asList(new String[] { "tmrMode", "periodMode" }), "tmrMode");
        // The interrupt function key gets the default name "ISR" only when the device defines that
        // key.
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("TMRI")) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("TMRI"), "ISR");
        }
		prKey = tokenKeys.getSettingKeyForAlias("PR");
        
        //Publishers
		timerPublisher.publishTopics();
		publishTopics();
		timerConfigurationPublisher.publishConfigurableTopics();
	}

	@Override
	public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();
        // Header named after the module, e.g. module "TMR2" gives "tmr2.h".
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

	@Override
	public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<String, Integer>();
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }

	@MCCOnSetFunction(custom = CLOCKFREQ)
    public void handleSystemClockChange(ITokenKey key) {
		setAllTimePeriodValues();
		publishTMR2Params();
    }

	@Override
	protected void load()
	{
		super.load();
		publishTopics();
		// Loading forces TMRON to "on"; handleTimerEnableOnSet ignores this while the module is
		// not yet LOADED.
		if ((tokenKeys.getSettingKeyForAlias("TMRON") != null)) {
			tokenStore.setValue(tokenKeys.getSettingKeyForAlias("TMRON"), "on") ;
		}
		// A saved actual period becomes the requested period and the mode switches to periodMode,
		// so later recomputation reproduces the saved period from the current clock.
		if ((actualPeriodKey != null) && tokenStore.hasKey(actualPeriodKey) && tokenStore.hasValue(actualPeriodKey)) {
			tokenStore.setValue(requestedPeriodKey, tokenStore.getValue(actualPeriodKey));
			tokenStore.setValue(inputModeKey, "periodMode");
		}
		timerConfigurationPublisher.refreshRequests();
		publishTMR2Params();
	}

	@Override
    protected void reload() {
		super.reload();
		publishTopics();
    }

	@Override
    protected void reloaded() {
		super.reloaded();
		// Reselects the IFOSC clock source after a reload so the clock intermodule feeds a
		// frequency again.
		clockSource.setClockSource("IFOSC");
		publishTMR2Params();
    }

	@Override
	protected void unload()
	{
		super.unload();
	}

	/**
	 * Reselects IFOSC, parses the clockFreq token in Hz and divides by 4 for the instruction
	 * clock, e.g. 16000000 gives 4000000. A missing value throws, which the computeTimer* helpers
	 * catch.
	 */
	private Double getClockFrequency()
	{
        clockSource.setClockSource("IFOSC");
        clockFreqe = Double.parseDouble((String)tokenStore.getValue(clockFreqKey)) / 4; // instruction clock (Fosc/4)
		return clockFreqe;

	}

	/**
	 * Period for a given reload, used for the min/max limits: prescale*postscale/clock*(reload+1).
	 * With 1:4, 1:1 and a 4 MHz instruction clock, one tick is 1e-6 s, so reload 255 gives
	 * "0.000256" and reload 0 gives "0.000001". Returns "-" when the clock is not positive or
	 * parsing fails.
	 */
	private String computeTimerPeriodLimits(int reloadValue) {
		int reloadValueToUse;
		double prescaler;
		double postscaler;
		double period;
		double timerPeriod;
		String returnValue = "-";
		try {
			reloadValueToUse = reloadValue;
			// Scaler settings are ratio strings such as "1:16"; removing "1:" leaves the integer
			// divisor.
			prescaler = Integer.parseInt(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCKPS"))).replace("1:", ""));
			postscaler = Integer.parseInt(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TOUTPS"))).replace("1:", ""));
			double clock = getClockFrequency();
			if (clock > 0) {
				timerPeriod = prescaler * postscaler / clock;
				period = timerPeriod * (reloadValueToUse + 1);
				// Nine decimals round to nanoseconds, Locale.ROOT keeps '.' for BigDecimal, and
				// toPlainString avoids exponent notation.
				returnValue = new BigDecimal(String.format(Locale.ROOT, "%.9f", period)).stripTrailingZeros().toPlainString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * Same period formula as computeTimerPeriodLimits, but it also publishes the frequency and
	 * stores it in timerPeriodKey. With a 1e-6 s tick, reload 99 gives period 0.0001, frequency
	 * "10000.0" and a return of "0.0001". Returns "0" when the clock is not positive or anything
	 * throws.
	 */
	private String computeTimerPeriod(int reloadValue) {
		String returnValue = "0";
		int reloadValueToUse;
		double prescaler;
		double postscaler;
		double period;
		double timerPeriod;
		String returnValueinHz = "-";
		try {
			reloadValueToUse = reloadValue;
			prescaler = Integer.parseInt(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCKPS"))).replace("1:", ""));
			postscaler = Integer.parseInt(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TOUTPS"))).replace("1:", ""));
			double clock = getClockFrequency();
			if (clock > 0) {
				timerPeriod = prescaler * postscaler / clock;
				period = timerPeriod * (reloadValueToUse + 1);
				returnValueinHz = Double.toString(1 / period);
				freqProperty.setValue(returnValueinHz);
				genPublisher.publish("TIMER"+  instance + "/TIMER_FEQ", freqProperty);
				tokenStore.setValue(timerPeriodKey, returnValueinHz);
				returnValue = new BigDecimal(String.format(Locale.ROOT, "%.9f", period)).stripTrailingZeros().toPlainString();
				// Drops any remaining fractional part made only of zeros, so an integral period
				// has no ".0" suffix.
				returnValue = returnValue.replaceAll("\\.0+$", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * Callback period = timer period * (reload+1) * ticker, e.g. reload 99, ticker 10 and a 1e-6 s
	 * tick give "0.001"; ticker 0 gives "0". A zero clock yields an infinite value that BigDecimal
	 * rejects, so the catch returns "0".
	 */
	private String computeTickerPeriod(long reloadValue, long tickerValue) {
		long reloadValueToUse;
		double prescaler;
		double postscaler;
		double timerPeriod;
		double period;
		String returnValue = "0";
		try {
			reloadValueToUse = reloadValue;
			prescaler = Integer.parseInt(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCKPS"))).replace("1:", ""));
			postscaler = Integer.parseInt(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TOUTPS"))).replace("1:", ""));
			Double clock = getClockFrequency();
			if (clock != null) {
				timerPeriod = prescaler * postscaler / clock;
				// Multiplying in long before converting to double keeps (reload+1) from
				// overflowing.
				period = timerPeriod * (reloadValueToUse + 1L)*(tickerValue);
				returnValue = new BigDecimal(String.format(Locale.ROOT, "%.9f", period)).stripTrailingZeros().toPlainString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * Formats with at most three decimals and a '.' separator, then parses back, e.g. 1.23456
	 * becomes 1.235.
	 */
	private double roundThreeDecimals(double d) {
		DecimalFormat df = new DecimalFormat("#.###");
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(dfs);
	    return Double.valueOf(df.format(d));
	}

	/**
	 * Stores the periods for reload 0 and 255 as the limits that validate compares a requested
	 * period against.
	 */
	boolean setMinAndMaxTimerPeriod() {
		Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
		map.put(tokenKeys.getCustomKeyForName("timerPeriodMin"), computeTimerPeriodLimits(MIN_RELOAD));	
		map.put(tokenKeys.getCustomKeyForName("timerPeriodMax"), computeTimerPeriodLimits(MAX_RELOAD));
		return (tokenStore.setValues(map));
	}

	@MCCOnSetFunction(registerAlias = "TCON", settingAlias = "TCKPS")
    public boolean handleClockPreScaleOnSet(ITokenKey clockSourceKey) {
		boolean retValue = setAllTimePeriodValues();
		publishTMR2Params();
		return retValue;
    }

	@MCCOnSetFunction(registerAlias = "TCON", settingAlias = "TOUTPS")
    public boolean handleClockPostScaleOnSet(ITokenKey clockSourceKey) {
		return handleClockPreScaleOnSet(clockSourceKey);
    }

	@MCCOnSetFunction(custom = "prMatchValue")
    public boolean handleReloadValueOnSet(ITokenKey reloadValueKey) {
        return (setActualPeriodUsingReloadValue() ? setCallBackRate() : false);
    }

	/**
	 * Reload = round(period * tick rate) - 1, capped at 255 here; the caller clamps the low end. A
	 * 1 MHz tick rate and 0.0001 s give 100 ticks, so reload 99. 0.001 s gives 999, capped to 255.
	 * A very small period gives -1.
	 */
	private int computeTimerReloadValueFromPeriod(double desiredPeriod)
	  {
	    int reloadValue = 0;
	    double prescaler = Integer.parseInt(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCKPS"))).replace("1:", ""));
	    double postscaler = Integer.parseInt(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TOUTPS"))).replace("1:", ""));
	    double timerClock = getClockFrequency();

	    timerClock /= prescaler * postscaler;

	    reloadValue = (int)Math.round(desiredPeriod * timerClock);
	    // The pre-decrement makes the result one less than the tick count, matching the (reload+1)
	    // used by computeTimerPeriod.
	    if (--reloadValue >= MAX_RELOAD) {// 0xFF
	      reloadValue = MAX_RELOAD;// 0xFF
	    }
	    return reloadValue;
	  }

	@MCCOnSetFunction(custom = "timerPeriod")
    public boolean handleTimerPeriodOnSet(ITokenKey Key) {
		boolean retValue = setActualPeriodUsingRequestedPeriod();
		publishTMR2Params();
		return retValue;
	}

	private boolean setActualPeriodUsingRequestedPeriod() {
		// Returns true without change when no period has been requested. Otherwise it writes the
		// clamped reload and the period it actually yields together, which can differ from the
		// request through rounding or clamping.
		if (tokenStore.hasKey(requestedPeriodKey) && tokenStore.hasValue(requestedPeriodKey)) {
			String requestedPeriod = (String) tokenStore.getValue(requestedPeriodKey);
			if (requestedPeriod == null) {
				return true;
			}
			int reloadValue = computeTimerReloadValueFromPeriod(Double.parseDouble(requestedPeriod));
			if (reloadValue < MIN_RELOAD) {
				reloadValue = MIN_RELOAD;
			}
			if (reloadValue > MAX_RELOAD) {
				reloadValue = MAX_RELOAD;
			}
			String ActualValue = computeTimerPeriod(reloadValue);
			Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
			map.put(prMatchKey, Integer.toString(reloadValue));
			map.put(tokenKeys.getCustomKeyForName("timerPeriodActual"), ActualValue);
			return (tokenStore.setValues(map));
		}
		return true;
	}

	@MCCOnSetFunction(settingAlias = "TMRON")
    public boolean handleTimerEnableOnSet(ITokenKey key) {
		// Ignored until the module is LOADED, which covers the forced "on" written during load.
		if (!getStatus().equals(AModuleController.Status.LOADED)) {
			return true;
		}
		if (((String) tokenStore.getValue(key)).equalsIgnoreCase("on")) {
			return (tokenStore.setValue(timerstartKey, "enabled"));
		} else {
			return (tokenStore.setValue(timerstartKey, "disabled"));
		}
    }

	@MCCOnSetFunction(custom = "tickerFactor")
    public boolean handleCallBackRateOnSet(ITokenKey reloadValueKey) {
        return setCallBackRate();
    }

	@MCCOnSetFunction(registerAlias = "TMRI", settingAlias = "enable")
    public boolean handleEnableTimerISROnSet(ITokenKey key) {
		return (setCallBackRate());
    }

    @MCCOnSetFunction(settingAlias = "PR")
    public boolean handleTmrOnSet(ITokenKey key) {
    	boolean retValue = setReloadValueFromRegisters();
		publishTMR2Params();
		return retValue;
    }

	/**
	 * Limits are stored first, then one direction is chosen by mode. A tmrMode update that fails,
	 * or any mode other than tmrMode, falls to the periodMode branch, which fails unless the mode
	 * is periodMode. A null mode or any exception returns false.
	 */
	boolean setAllTimePeriodValues() {
		try {
			if (!setMinAndMaxTimerPeriod()) { return false; }
			String inputMode = (String) tokenStore.getValue(inputModeKey);
			if (inputMode == null) {
				BaseLoggingService.Log.Info(this, "Input mode is unknow");
				return false;
			} else if (!(((String)tokenStore.getValue(inputModeKey)).equals("tmrMode")) || !(setActualPeriodUsingReloadValue())) {
				if (!(((String)tokenStore.getValue(inputModeKey)).equals("periodMode")) || !(setActualPeriodUsingRequestedPeriod())) {
					BaseLoggingService.Log.Info(this, "Invalid Input mode");
					return false;
				}
			}
			if (!setCallBackRate()) { return false; }
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	//Set timer reload value when user change the value of PR register
	private boolean setReloadValueFromRegisters() {
		// Values above 255 are rejected here; negative values pass and are reported by validate.
		String tmrValue = (String) tokenStore.getValue(prKey);
		BigInteger tmrInt = new BigInteger(tmrValue);
		if (tmrInt.compareTo(new BigInteger("255")) > 0) {
			return false;
		}
		BigInteger reloadValue = new BigInteger( (String)tokenStore.getValue(prKey));
		Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
		map.put(prMatchKey, reloadValue.toString());
		// Mode switches to tmrMode only when the match value is absent or differs. When both
		// already agree, as after a write that mirrored prMatchValue into PR, periodMode is left
		// in place.
		if(tokenStore.hasKey(prMatchKey) && tokenStore.hasValue(prMatchKey)){
			BigInteger reloadValInteger = new BigInteger((String) tokenStore.getValue(prMatchKey));
			if (reloadValInteger.compareTo(reloadValue) != 0) {
				map.put(inputModeKey, "tmrMode");
			}
		}else{
			map.put(inputModeKey, "tmrMode");
		}
		return (tokenStore.setValues(map));
	}
	
	boolean setActualPeriodUsingReloadValue() {
		// An out-of-range match value returns false without writing anything; no stored value
		// returns true.
		if (tokenStore.hasKey(prMatchKey) && tokenStore.hasValue(prMatchKey)) {
			int reloadValue = Integer.parseInt((String) tokenStore.getValue(prMatchKey));
			if ((reloadValue < MIN_RELOAD) || (reloadValue > MAX_RELOAD)) {
				return false;
			}
			String periodValue = computeTimerPeriod(reloadValue);
			Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
			// The range check above already limits the value to 0..255, so the mask leaves it
			// unchanged.
			map.put(prKey, Integer.toString(reloadValue & 0xFF));
			map.put(tokenKeys.getCustomKeyForName("timerPeriodActual"), periodValue);
			return (tokenStore.setValues(map));
		}
		return true;
	}

	/**
	 * Compares the new period with the stored requested and actual periods. If either is missing
	 * or both differ, PR and both periods are overwritten. If only the requested period differs
	 * and the actual already matches, only PR is written. Otherwise nothing is written.
	 */
	boolean setReloadValue() {
		int reloadValue = Integer.parseInt((String) tokenStore.getValue(prMatchKey));
		if ((reloadValue < MIN_RELOAD) || (reloadValue > MAX_RELOAD)) {
			return false;
		}
		String currentPeriodValue = null;
		String currentActualPeriodValue = null;
		String periodValue= computeTimerPeriod(reloadValue);
		if (tokenStore.hasValue(tokenKeys.getCustomKeyForName("timerPeriod")))
		{
		  currentPeriodValue = (String)tokenStore.getValue(tokenKeys.getCustomKeyForName("timerPeriod"));
		}
		if (tokenStore.hasValue(tokenKeys.getCustomKeyForName("timerPeriodActual")))
		{
		  currentActualPeriodValue = (String)tokenStore.getValue(tokenKeys.getCustomKeyForName("timerPeriodActual"));
		}
		Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();		
		if ((currentPeriodValue == null) || (currentActualPeriodValue == null) || ((!currentPeriodValue.equals(periodValue)) && (!currentActualPeriodValue.equals(periodValue))))
		{
		  map.put(prKey, Integer.toString(reloadValue & 0xFF));
		  map.put(tokenKeys.getCustomKeyForName("timerPeriod"), periodValue);
		  map.put(tokenKeys.getCustomKeyForName("timerPeriodActual"), periodValue);
		}
		else if ((!currentPeriodValue.equals(periodValue)) && (currentActualPeriodValue.equals(periodValue)))
		{
		  map.put(prKey, Integer.toString(reloadValue & 0xFF));
		}
		return (tokenStore.setValues(map));
	}

	boolean setCallBackRate() {
		// The callback rate is computed only while the timer interrupt is enabled; otherwise the
		// stored rate is left untouched.
		if (((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRI", "enable"))).equalsIgnoreCase(BaseViewer.ENABLED)) {
			long reloadValue = Long.parseLong((String) tokenStore.getValue(prMatchKey));
			BigDecimal tickerFactorNum = new BigDecimal((String) tokenStore.getValue(tickerFactorKey));
			// An out-of-range ticker leaves the rate unchanged and still returns true, leaving
			// validate to raise the warning.
			if ((tickerFactorNum.compareTo(new BigDecimal(65535)) > 0) || (tickerFactorNum.compareTo(new BigDecimal(0)) < 0)) {
				return true;
			}
			// A fractional ticker is truncated, e.g. "2.7" becomes 2.
			long tickerFactor = tickerFactorNum.longValue();
			return (tokenStore.setValue(tokenKeys.getCustomKeyForName("CallbackFuncRate"), computeTickerPeriod(reloadValue, tickerFactor)));		
		}
		return true;
	}

	/**
	 * Builds the code-template items: initializer name, template version from the module
	 * description, instance, ticker, start flag, interrupt names and register lists.
	 */
	public Collection<IGeneratable> getGeneratableItems() {
		List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        TMR2Generator generatable = new TMR2Generator();
        generatable.setModule(getModule());
        generatable.addMetaData();
        PeripheralModuleDescription tmrDescription = (PeripheralModuleDescription) ((PeripheralModule) getModule()).getModuleDescription();
        String version = tmrDescription.getVersion();
        generatable.setTemplateVersion(version);

        StringBuilder sbInit = new StringBuilder();
        sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
        generatable.addInitializers(new String[]{sbInit.toString()});
        generatable.addItem("instanceNumber", instance);
        String tickerFact = keyHelper.getStringValueForKey("CUST", "tickerFactor");
        generatable.addItem("tickerFactor", tickerFact);

        String tmronVal = keyHelper.getStringValueForKey("SET", "TMRON");
        // The start flag is true when TMRON reads "enabled" or "on", in any letter case.
        generatable.addItem("timerstart", "enabled".equalsIgnoreCase(tmronVal) || "on".equalsIgnoreCase(tmronVal));

        Interrupt reg = keyHelper.getInterruptRegister("TMRI");
        generatable.addItem("interruptFlagName", reg.getFlag());
        generatable.addItem("interruptEnableBitName", reg.getEnable());
        String useIntr = keyHelper.getStringValueForKey("INTR", "TMRI");
        generatable.addItem("useInterrupt", "enabled".equalsIgnoreCase(useIntr));
        generatable.addItem("interruptFunctionName", "ISR");
        StringBuilder sb = new StringBuilder();

        ITokenKey key = getTokenManager().getSettingKeyForAlias("TMRON");
        if (key != null) {
	        // For instance "2" this gives "T2CONbits." followed by the TMRON bit's name.
	        sb.append("T").append(instance).append("CONbits.").append(key.getName());
	        generatable.addItem("startTimer", sb.toString());
        }
        generatable.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[]{"PR","TMR"}));
        generatable.addItem("tmrConReg", keyHelper.getKeyDataRegisterList(new String[]{"TCON"}));
       listGeneratables.addAll(generatable.getItems());
       return listGeneratables;
	}


	/**
	 * Announces the topics that getPublishedData answers; called from createCustomKeys, load and
	 * reload.
	 */
	private void publishTopics() {
		ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
		subscription.publish(this, "ITMR2");
		subscription.publish(this, "ITMR2PRx");
		subscription.publish(this, "ITMR2PSx");
		subscription.publish(this, "ITMR2mode");
		subscription.publish(this, "ITMRI");
	}

	@Override
	public Object getPublishedData(String topic) {
		switch (topic) {
			case "ITMR2": {
				return timerPeriodKey;
			}
			case "ITMR2PRx": {
				return getTokenManager().getSettingKeyForAlias("PR");
			}
			case "ITMR2PSx": {
				return getTokenManager().getSettingKeyForAlias("TCKPS");
			}
			case "ITMR2mode": {
				return getTokenManager().getCustomKeyForName("inputMode");
			}
			case "ITMRI": {
				return getTokenManager().getSettingKeyForAlias("TMRI", "enable");
			}
			default:
				return null;
		}
	}

    public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey clockSourceKey) {
        // Copies the new clock value into clockFreq, whose on-set handler handleSystemClockChange
        // recomputes all periods.
        String systemClockValue = (String)tokenStore.getValue(clockSourceKey);
        return tokenStore.setValue(clockFreqKey, systemClockValue);
    }

	public boolean clockSourceLost(ClockIntermodule clockSource) {
		// Losing the clock source changes nothing, so the last clockFreq value stays in use.
		return true;
	}

	public ITokenKey getTMR2Key()
	{
		return timerPeriodKey;
	}

	public ITokenKey getTMR2PRxKey()
	{
		return getTokenManager().getSettingKeyForAlias("PR");
	}

	public ITokenKey getTMR2PSxKey()
	{
		return getTokenManager().getSettingKeyForAlias("TCKPS");
	}

	public ITokenKey getTMR2modeKey()
	{
		return getTokenManager().getCustomKeyForName("inputMode");
	}

	public ITokenKey getTMRInterruptKey() {
		return getTokenManager().getSettingKeyForAlias("TMRI", "enable");
	}

	/**
	 * Collects notifications without altering any value. The PR range errors show the value in hex
	 * (300 shows "12c"), while the match value is shown in decimal.
	 */
	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		
		List<ANotification> statusList = new ArrayList<ANotification>();
		statusList.addAll(timerConfigurationPublisher.getNotifications());
		if(tokenStore.hasKey(prKey) && tokenStore.hasValue(prKey)){
			String tmrValue = (String) tokenStore.getValue(prKey);
			if(tmrValue  != null){
				BigInteger tmrInt = new BigInteger(tmrValue);
				if (tmrInt.compareTo(new BigInteger("0")) < 0) {
					statusList.add(new NotificationAlert(this, "Value of TMR must be positive: " + tmrInt.toString(16)));
				}
				if (tmrInt.compareTo(new BigInteger("255")) > 0) {
					statusList.add(new NotificationAlert(this, "Value of TMR must be Less than 256: " + tmrInt.toString(16)));
				}
			}
		}
		
		if(tokenStore.hasKey(prMatchKey) && tokenStore.hasValue(prMatchKey)){
			String reloadValue = (String) tokenStore.getValue(prMatchKey);
			if(reloadValue  != null){
				BigInteger reloadValueInt = new BigInteger(reloadValue);
				if (reloadValueInt.compareTo(new BigInteger(Long.toString(MIN_RELOAD))) < 0) {
					statusList.add(new NotificationAlert(this, "PR Register value " + reloadValueInt.toString() + " is less than minimum possible: " + Long.toString(MIN_RELOAD)));
				}
				if (reloadValueInt.compareTo(new BigInteger(Long.toString(MAX_RELOAD))) > 0) {
					statusList.add(new NotificationAlert(this, "PR Register value must be Less than 256: " + reloadValueInt.toString()));
				}
			}
		}
		
		// Period range checks apply only in periodMode, since in tmrMode the period is derived
		// from a valid reload.
		if((tokenStore.hasKey(actualPeriodKey) && tokenStore.hasValue(actualPeriodKey)) && (tokenStore.hasKey(inputModeKey) && tokenStore.hasValue(inputModeKey))){
			if(tokenStore.hasKey(requestedPeriodKey) && tokenStore.hasValue(requestedPeriodKey)){
				if(((String)tokenStore.getValue(inputModeKey)).equals("periodMode")) {
					String requestedPeriod = (String) tokenStore.getValue(requestedPeriodKey);
					if (requestedPeriod != null) {
						String minPeriod = (String) tokenStore.getValue(minPeriodKey);
						String maxPeriod = (String) tokenStore.getValue(maxPeriodKey);
						BigDecimal requestedNum = new BigDecimal(requestedPeriod);
						// A "-" limit, stored when the clock was unavailable, is replaced by the
						// requested value itself, so no alert is raised.
						BigDecimal minPeriodNum = "-".equals(minPeriod) ? requestedNum : new BigDecimal(minPeriod);
						BigDecimal maxPeriodNum = "-".equals(maxPeriod) ? requestedNum : new BigDecimal(maxPeriod);
						TimeValidator timeValidator = new TimeValidator();
						if (requestedNum.compareTo(minPeriodNum) < 0) {
							statusList.add(new NotificationAlert(this, "Timer period of " + timeValidator.display(requestedPeriod)
									+ " is less than minimum possible: " + timeValidator.display(minPeriod)));
						} else if (requestedNum.compareTo(maxPeriodNum) > 0) {
							statusList.add(new NotificationAlert(this, "Timer period of " + timeValidator.display(requestedPeriod)
									+ " exceeds maximum possible: " + timeValidator.display(maxPeriod)));
						}					
					} else {
						statusList.add(new NotificationAlert(this,"No value entered for requested timer period, cannot compute actual period."));
					}
				}
			}
		}
		
		if(tokenStore.hasKey(tickerFactorKey) && tokenStore.hasValue(tickerFactorKey))
		{
			String tickerFactor = (String)tokenStore.getValue(tickerFactorKey);
			
			if(tickerFactor != null)
			{
				// Ticker range problems are reported as warnings, and only while the interrupt is
				// enabled, matching when setCallBackRate uses the ticker.
				if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRI", "enable"))).equalsIgnoreCase(BaseViewer.ENABLED))
				{
					BigDecimal tickerFactorNum = new BigDecimal(tickerFactor);
					if(tickerFactorNum.compareTo(new BigDecimal(65535)) > 0)
					{
						NotificationAlert na = new NotificationAlert(this, "CallBack function rate  " + new DecimalFormat("#0.##########").format(tickerFactorNum) + " exceeds maximum possible: " + 65535);
						na.propertyType().setValue("WARNING");
						statusList.add(na);
					}
					
					if(tickerFactorNum.compareTo(new BigDecimal(0)) < 0)
					{
						NotificationAlert na = new NotificationAlert(this, "CallBack function rate  " + new DecimalFormat("#0.##########").format(tickerFactorNum) + " must be equal to or bigger than: " + 0);
						na.propertyType().setValue("WARNING");
						statusList.add(na);
					}
				}				
			}	
		}
		return statusList;
	}

	@Override
	public IModuleController getController() {
		return this; 
	}

	
	/**
	 * Publishes one map under the instance's parameters topic, e.g. instance "2" gives
	 * "PIC8/TMR2/ITMR2_PARAMETERS". The frequency entry is added only once a value has been
	 * stored.
	 */
	public void publishTMR2Params() {
		Map<String, String> tmr2TopicsMap = new HashMap<String, String>();
		if(tokenStore.hasKey(timerPeriodKey) && tokenStore.hasValue(timerPeriodKey)) {
			tmr2TopicsMap.put("PIC8/TMR#/ITMR2".replace("#", instance), tokenStore.getValue(timerPeriodKey));
		}
		tmr2TopicsMap.put("PIC8/TMR#/ITMR2PSx".replace("#", instance), tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCKPS")));
		tmr2TopicsMap.put("PIC8/TMR#/ITMR2PRx".replace("#", instance), tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PR")));
		genPublisher.publishMap("PIC8/TMR#/ITMR2_PARAMETERS".replace("#", instance), tmr2TopicsMap);
	}

	/**
	 * Period requests are written to the "timerPeriod" key, whose on-set handler computes the
	 * reload and actual period. Interrupt-state requests are written to the TMRI enable setting.
	 */
	private class TIMERConfigurationPublisher extends TMR2Configuration {

		public TIMERConfigurationPublisher(IModuleController controller) {
			super(controller);
		}

		@Override
		public boolean setPeriodValue(String value) {
			return TMR2Controller.this.tokenStore.setValue(TMR2Controller.this.requestedPeriodKey, value);
		}

		@Override
		public boolean setInterruptStateValue(String value) {
			return TMR2Controller.this.tokenStore.setValue(TMR2Controller.this.getTMRInterruptKey(), value);
		}
	}
}
