/*
 * Configures the TMR0 8-bit timer module: it turns the clock source, the prescaler and the
 * requested period into a TMR reload value and an actual period, and it passes the result to code
 * generation. Setting changes arrive through the @MCCOnSetFunction handlers. They run a chain of
 * steps in order: prescaler divisor, then prescaled frequency with the min and max periods, then
 * the TMR value and actual period, then the callback rate. Each step reads what the step before it
 * stored in the token store. The clock intermodule and the configuration publisher feed the same
 * chain from outside. localWriteTMR stops the chain's own TMR write from being taken as a user
 * edit.
 */
package com.microchip.mcc.mcu8.modules.tmr0;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
import com.microchip.mcc.core.util.TimeValidator;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(helpFilePath = "tmr0.hs", helpTopicMapId = "mcu8_tmr0_controls")
public class TMR0PPSController extends DefaultModuleController implements IClockTarget {

    /**
     * Looked up from the project service in createCustomKeys; none of the methods here read it.
     */
    protected ASystemManagerController systemManager;
    /**
     * Used to register T0CKI as a PPS input that follows t0ckiPinKey; load and reload do this
     * before the base class loads.
     */
    protected IPinService pinManager;
    private final TMR0BackwardCompatibilty backwardCompatibility = new TMR0BackwardCompatibilty();
    /**
     * Reports clock changes from the system back to this controller through clockSourceOnSetValue.
     */
    private final ClockIntermodule clockSource = new ClockIntermodule(this);

    /**
     * Set just before calculatePeriodRequestMode writes TMR. The TMR handler that write triggers
     * then clears it and skips recalculating the period from the value just derived.
     */
    boolean localWriteTMR;
    protected ITokenKey requestedPeriodKey;
    protected ITokenKey actualPeriodKey;
    protected ITokenKey minPeriodKey;
    protected ITokenKey maxPeriodKey;
    private ITokenKey prescaleDivisorKey;
    protected ITokenKey externalFrequencyKey;
    public ITokenKey tickerFactorKey;
    public ITokenKey callbackRateKey;
    public ITokenKey t0ckiPinKey;
    protected KeyHelper keyHelper;
    /**
     * Set to true whenever calculatePeriodRequestMode picks a TMR value different from the stored
     * one; nothing in this class resets it.
     */
    protected boolean actualPeriodCalculated = false;
    private final TMR0Publisher timerPublisher = new TMR0Publisher(this);

    private final TIMERConfigurationPublisher timerConfigurationPublisher = new TIMERConfigurationPublisher(this);

    /**
     * Holds the system clock frequency, as copied in clockSourceOnSetValue; calculatePrescaledFreq
     * divides it by 4 when TMRCS is FOSC/4.
     */
    private ITokenKey clockFreqKey;
    /**
     * Timer tick frequency after the prescaler, kept as a decimal string;
     * calculatePeriodRequestMode needs it to turn a period into counts.
     */
    private ITokenKey prescaledFreqKey;

    public TMR0PPSController() {
    }

    @Override
    protected void createCustomKeys() {
        // The services and the key helper must exist before any keys are made, since
        // createT0ckiPinKey and later handlers depend on them.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        keyHelper = new KeyHelper(getTokenManager());

        intermoduleComms.add(clockSource);

        // All derived values are custom keys so that handlers can chain on them; requestedPeriod
        // starts at 0.00256 s, and the others stay unset until computed.
        requestedPeriodKey = tokenKeys.addCustomKey("requestedPeriod", "0.00256");
        actualPeriodKey = tokenKeys.addCustomKey("actualPeriod");
        minPeriodKey = tokenKeys.addCustomKey("minPeriod");
        maxPeriodKey = tokenKeys.addCustomKey("maxPeriod");
        prescaledFreqKey = tokenKeys.addCustomKey("prescaledFreq");
        prescaleDivisorKey = tokenKeys.addCustomKey("prescaleDivisor");
        externalFrequencyKey = tokenKeys.addCustomKey("externalFrequency", null);
        tickerFactorKey = tokenKeys.addCustomKey("tickerFactor", "0");
        callbackRateKey = tokenKeys.addCustomKey("CallbackFuncRate", "0");
        clockFreqKey = tokenKeys.addCustomKey("clockFreqKey");
        t0ckiPinKey = createT0ckiPinKey();

        // Devices name the timer interrupt either TMRI or TI; only the one that exists gets the
        // default ISR function name.
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("TMRI")) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("TMRI"), "ISR");
        } else if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("TI")) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("TI"), "ISR");
        }

        // Topics are published last, once every key they may refer to exists.
        timerPublisher.publishTopics();
        timerConfigurationPublisher.publishConfigurableTopics();
    }

    /**
     * Creates the enabled/disabled pin key. Its default follows the device's default TMRCS option:
     * enabled only if that option names T0CKI or External, so the pin matches the clock source
     * from the start.
     */
    private ITokenKey createT0ckiPinKey() {
        ITokenKey key = tokenKeys.addCustomKey("t0ckiPin");
        tokenKeys.addCustomOptionKey("t0ckiPin", "enabled");
        tokenKeys.addCustomOptionKey("t0ckiPin", "disabled");

        String defaultOption = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule("TMR0").getSettingByAlias("TMRCS").getDefaultOption();
        if (defaultOption.contains("T0CKI") || defaultOption.contains("External")) {
            tokenKeys.addCustomDefaultOptionKey("t0ckiPin", "enabled");
        } else {
            tokenKeys.addCustomDefaultOptionKey("t0ckiPin", "disabled");
        }
        return key;
    }

    /**
     * Asks for the module's header, named as the lower-cased module name plus ".h", paired with
     * the value 200.
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        final Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put(this.getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    /**
     * Asks for the initializer named as the upper-cased module name plus "_Initialize", paired
     * with the value 200.
     */
    @Override
    public Map<String, Integer> getInitializers() {
        final Map<String, Integer> initializers = new HashMap<>();
        initializers.put(this.getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }

    /**
     * When the clock source changes, the T0CKI pin is enabled only for an external source (an
     * option containing T0CKI or External). Divisor and frequencies are then recomputed, because
     * only FOSC/4 divides the clock by 4. Always returns true.
     */
    @MCCOnSetFunction(registerAlias = "OPTION_REG", settingAlias = "TMRCS")
    public boolean onClockSource(ITokenKey key) {
        if (tokenStore.hasValue(key)) {

            if (((String) tokenStore.getValue(key)).contains("T0CKI") || ((String) tokenStore.getValue(key)).contains("External")) {
                tokenStore.setValue(t0ckiPinKey, "enabled");
            } else {
                tokenStore.setValue(t0ckiPinKey, "disabled");
            }
            
            calculatePrescalerDivisor();
            calculatePrescaledFreq();
        }
        return true;
    }

    /**
     * Enabling the pin while TMRCS names an internal source switches TMRCS to T0CKI, or to
     * External if the setting has no T0CKI option, and returns true. This is true even when
     * neither option exists. Every other case, including disabling the pin, returns false and
     * leaves TMRCS as it is.
     */
    @MCCOnSetFunction(custom = "t0ckiPin")
    public boolean onPinEnable(ITokenKey key) {
        if (tokenStore.hasValue(key) && (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("TMRCS")))) {
            List<Option> options = tokenKeys.getSettingKeyForAlias("TMRCS").getSetting().getOptions();
            ArrayList<String> optionNames = new ArrayList<>();
            for (Option option: options) {
                optionNames.add(option.getName());
            }
            if (!((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRCS"))).contains("T0CKI")
            && !((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRCS"))).contains("External")
            && ((String)tokenStore.getValue(key)).equalsIgnoreCase("enabled")){
                if (optionNames.contains("T0CKI")) {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("TMRCS"), "T0CKI");                    
                } else if (optionNames.contains("External")) {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("TMRCS"), "External");
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * Either prescaler setting changing only needs the divisor recomputed; the handler for
     * prescaleDivisor carries the change on.
     */
    @MCCOnSetFunction(registerAlias = "OPTION_REG", settingAlias = "PS")
    public boolean onPrescaler(ITokenKey key) {
        return calculatePrescalerDivisor();
    }
    
    @MCCOnSetFunction(registerAlias = "OPTION_REG", settingAlias = "PSA")
    public boolean onPrescalerEnable(ITokenKey key) {
        return calculatePrescalerDivisor();
    }
    
    /**
     * Turns PSA and PS into a plain integer divisor. With PSA "assigned", a PS value like "1:8"
     * has "1:" stripped and is stored as "8". With "not_assigned" the divisor is "1". A missing
     * PSA key, an unset PSA or PS, or any other PSA option leaves the divisor unchanged and
     * returns true.
     */
    private boolean calculatePrescalerDivisor() {
        ITokenKey prescalerEnableKey = tokenKeys.getSettingKeyForAlias("OPTION_REG", "PSA");
        if (!tokenStore.hasKey(prescalerEnableKey)) {
            return true;
        }
        if (!tokenStore.hasValue(prescalerEnableKey)) {
            return true;
        }
        String prescalerEnableVal = (String)tokenStore.getValue(prescalerEnableKey);
        switch (prescalerEnableVal) {
            case "assigned":
                ITokenKey prescalerKey = tokenKeys.getSettingKeyForAlias("OPTION_REG", "PS");
                if (!tokenStore.hasValue(prescalerKey)) {
                    return true;
                }
                // new BigInteger throws if the text left after removing "1:" is not an integer, so
                // the PS options are expected to have the form "1:<n>".
                String prescalerVal = ((String)tokenStore.getValue(prescalerKey)).replace("1:", "");
                return tokenStore.setValue(prescaleDivisorKey, new BigInteger(prescalerVal).toString());
            case "not_assigned":
                return tokenStore.setValue(prescaleDivisorKey, "1");
            default:
                BaseLoggingService.Log.Warning(this, "Unexpected option \"" + prescalerEnableVal + "\" for prescaler enabled, ignoring.");
                return true;
        }
    }
    
    
    @MCCOnSetFunction(custom = "prescaleDivisor")
    public boolean onPrescaledDivisor(ITokenKey key) {
       return calculatePrescaledFreq(); 
    }
    
    /**
     * Computes the tick frequency and the period range for one to 256 ticks. Example: a 4 MHz
     * clock on FOSC/4 gives 1,000,000 Hz; with divisor 8 the tick frequency is 125000 Hz, the min
     * period is 0.000008 s and the max period is 0.002048 s. Any missing input leaves the stored
     * values unchanged and returns true, while a missing external frequency or a zero frequency
     * returns false.
     */
    private boolean calculatePrescaledFreq() {
        if (clockFreqKey == null) {
            return true;
        }
        if (!tokenStore.hasValue(clockFreqKey)) {
            return true;
        }
        
        if (!tokenStore.hasValue(prescaleDivisorKey)) {
            return true;
        }
        
        ITokenKey prescalerEnableKey = tokenKeys.getSettingKeyForAlias("OPTION_REG", "PSA");
        if (!tokenStore.hasValue(prescalerEnableKey)) {
            return true;
        }
        
        String prescalerEnableVal = (String)tokenStore.getValue(prescalerEnableKey);
        String extClockFreq = (String)tokenStore.getValue(externalFrequencyKey);        
        String clockFreq = (String)tokenStore.getValue(clockFreqKey);
        String prescaledDivisor = (String)tokenStore.getValue(prescaleDivisorKey);
        ITokenKey clockSourceKey = tokenKeys.getSettingKeyForAlias("OPTION_REG", "TMRCS");
        if (!tokenStore.hasValue(clockSourceKey)) {
            return true;
        }
        String clockSource = (String)tokenStore.getValue(clockSourceKey);

        BigDecimal clockFreqNum;
        // Only FOSC/4 uses the system clock; every other source is taken to run at the user's
        // external frequency.
        if (clockSource.toLowerCase(Locale.ENGLISH).equals("fosc/4")) {
            clockFreqNum = new BigDecimal(clockFreq);
            // Dividing by 4 always gives a decimal that ends, so this divide with no scale does
            // not throw.
            clockFreqNum = clockFreqNum.divide(new BigDecimal("4"));
        } else {
            if (extClockFreq == null) {
                return false;
            }
            clockFreqNum = new BigDecimal(extClockFreq);
        }
        
        // Only the integer part is tested, so a frequency below 1 Hz is rejected like zero; this
        // also keeps the divisions below from dividing by zero.
        if (clockFreqNum.toBigInteger().intValue() == 0) {
            return false;
        }
        
        BigDecimal prescalerNum = new BigDecimal(prescaledDivisor);
        BigDecimal minPeriod;
        switch (prescalerEnableVal) {
            case "assigned":
                minPeriod = prescalerNum.divide(clockFreqNum, 10, RoundingMode.HALF_UP);
                break;
            case "not_assigned":
                // With the prescaler not assigned the divisor is already 1, so this gives the same
                // value as the assigned branch.
                minPeriod = BigDecimal.valueOf(1).divide(clockFreqNum, 10, RoundingMode.HALF_UP);
                break;
            default:
                BaseLoggingService.Log.Warning(this, "Unexpected option \"" + prescalerEnableVal + "\" for prescaler enabled, ignoring.");
                return true;
        }
        // A full 8-bit count of 256 ticks is the longest period.
        BigDecimal maxPeriod = new BigDecimal("256").multiply(prescalerNum).divide(clockFreqNum, 10, RoundingMode.HALF_UP);
        BigDecimal prescaledFreq = clockFreqNum.divide(prescalerNum, 10, RoundingMode.HALF_UP);
        
        Map<ITokenKey, String> map = new HashMap<>();
        // The pattern keeps up to 11 decimals and no grouping, so the strings parse straight back
        // into BigDecimal in later steps.
        map.put(prescaledFreqKey, new DecimalFormat("#0.###########").format(prescaledFreq));
        map.put(minPeriodKey, new DecimalFormat("#0.###########").format(minPeriod));
        map.put(maxPeriodKey, new DecimalFormat("#0.###########").format(maxPeriod));
        
        return tokenStore.setValues(map);
    }
    
    /**
     * A new tick frequency changes which TMR value best fits the requested period.
     */
    @MCCOnSetFunction(custom = "prescaledFreq")
    public boolean onPrescaledFreq(ITokenKey key) {
       return calculatePeriodRequestMode();
    }
    
    /**
     * Checks user TMR edits against 0 to 255 and returns false outside that range. In range, the
     * actual period is recomputed from the register. A write made by calculatePeriodRequestMode is
     * only acknowledged, which keeps the two from calling each other without end.
     */
    @MCCOnSetFunction(registerAlias = "TMR", settingAlias = "TMR")
    public boolean onTmr(ITokenKey key) {

        if (localWriteTMR) {
            localWriteTMR = false;
            return true;
        } else {
            ITokenKey tmrKey = tokenKeys.getSettingKeyForAlias("TMR", "TMR");
            if (tmrKey == null) {
                return true;
            }
            String tmrValue = (String) tokenStore.getValue(tmrKey);
            // new BigInteger throws if TMR is unset or not an integer.
            BigInteger tmrInt = new BigInteger(tmrValue);
            
            if (tmrInt.compareTo(new BigInteger("255")) > 0) {
                return false;
            }
            if (tmrInt.compareTo(new BigInteger("0")) < 0) {
                return false;
            }
            return calculatePeriodfromTMR();
        }
    }

    /**
     * The timer counts up from TMR to overflow at 256, so the period is (256 - TMR) ticks of
     * minPeriod. Example: TMR 6 with minPeriod 0.000008 gives 250 ticks, which is 0.002 s. Any
     * missing input leaves the actual period unchanged and returns true.
     */
    private boolean calculatePeriodfromTMR() {
        if (prescaledFreqKey == null) {
            return true;
        }
        if (!tokenStore.hasValue(prescaledFreqKey)) {
            return true;
        }
        if (minPeriodKey == null) {
            return true;
        }
        if (!tokenStore.hasValue(minPeriodKey)) {
            return true;
        }
        ITokenKey tmrKey = tokenKeys.getSettingKeyForAlias("TMR", "TMR");
        if (tmrKey == null) {
            return true;
        }
        if (!tokenStore.hasValue(tmrKey)) {
            return true;
        }
        String tmrValue = (String) tokenStore.getValue(tmrKey);
        String minPeriod = (String) tokenStore.getValue(minPeriodKey);
        BigDecimal tmrInt = new BigDecimal(tmrValue);
        BigDecimal minPeriodDec = new BigDecimal(minPeriod);
        tmrInt = (new BigDecimal("256")).subtract(tmrInt);
        BigDecimal periodNum = tmrInt.multiply(minPeriodDec);
        return tokenStore.setValue(actualPeriodKey, new DecimalFormat("#0.##########").format(periodNum));
    }
    
    @MCCOnSetFunction(custom = "requestedPeriod")
    public boolean onRequestedPeriod(ITokenKey key) {
        return calculatePeriodRequestMode();
    }
    
    /**
     * Recomputes the whole chain in order, because a new system clock changes the tick frequency
     * and the period range.
     */
    @MCCOnSetFunction(custom = "clockFreqKey")
    public boolean onClockChange(ITokenKey key) {
        calculatePrescalerDivisor();
        calculatePrescaledFreq();
        return calculatePeriodRequestMode();
    }
    
    /**
     * The external frequency only affects sources other than FOSC/4, but the full chain is rerun
     * in the same order either way.
     */
    @MCCOnSetFunction(custom = "externalFrequency")
    public boolean onExternalFrequency(ITokenKey key) {
        calculatePrescalerDivisor();
        calculatePrescaledFreq();
        return calculatePeriodRequestMode();
    }

    /**
     * Picks the TMR value whose period lies closest to the requested period. A request below the
     * min uses TMR 255 (one tick), and a request above the max uses TMR 0 (256 ticks). When no
     * period is requested, the period is taken from the current TMR value instead. Each write sets
     * localWriteTMR first so the TMR handler does not recompute the period again.
     */
    private boolean calculatePeriodRequestMode() {
        if (requestedPeriodKey == null) {
            return true;
        }
        if (!tokenStore.hasValue(requestedPeriodKey)) {
            return true;
        }
        String requestedPeriod = (String) tokenStore.getValue(requestedPeriodKey);
        // An unset request falls back to the period implied by the current register value.
        if (requestedPeriod == null) {
            calculatePeriodfromTMR();
            return true;
        }
        if (!tokenStore.hasValue(minPeriodKey)) {
            return true;
        }
        if (!tokenStore.hasValue(maxPeriodKey)) {
            return true;
        }

        String minPeriod = (String) tokenStore.getValue(minPeriodKey);
        String maxPeriod = (String) tokenStore.getValue(maxPeriodKey);
        BigDecimal requestedNum = new BigDecimal(requestedPeriod);
        BigDecimal minPeriodNum = new BigDecimal(minPeriod);
        BigDecimal maxPeriodNum = new BigDecimal(maxPeriod);

        ITokenKey tmrKey = tokenKeys.getSettingKeyForAlias("TMR", "TMR");

        // Clamping here keeps the tick count between 1 and 256, so 256 minus the count always fits
        // the register.
        if (requestedNum.compareTo(minPeriodNum) < 0) {
            if (!"255".equals(tokenStore.getValue(tmrKey))) {
                actualPeriodCalculated = true;
            }
            Map<ITokenKey, String> map = new HashMap<>();
            map.put(actualPeriodKey, minPeriod);
            map.put(tmrKey, "255");
            localWriteTMR = true;
            return tokenStore.setValues(map);
        } else if (requestedNum.compareTo(maxPeriodNum) > 0) {
            if (!"0".equals(tokenStore.getValue(tmrKey))) {
                actualPeriodCalculated = true;
            }
            Map<ITokenKey, String> map = new HashMap<>();
            map.put(actualPeriodKey, maxPeriod);
            map.put(tmrKey, "0");
            localWriteTMR = true;
            return tokenStore.setValues(map);
        }
        
        String prescaledFreq = (String) tokenStore.getValue(prescaledFreqKey);
        BigDecimal prescaledFreqNum = new BigDecimal(prescaledFreq);
        // The exact tick count needed is rounded both up and down, and each is turned back into a
        // period to measure its error.
        BigDecimal tmrValue = prescaledFreqNum.multiply(requestedNum);
        BigDecimal tmrCeiling = tmrValue.setScale(0, RoundingMode.CEILING);
        BigDecimal tmrFloor = tmrValue.setScale(0, RoundingMode.FLOOR);
        BigDecimal periodLower = tmrCeiling.divide(prescaledFreqNum, 10, RoundingMode.HALF_UP);
        BigDecimal periodUpper = tmrFloor.divide(prescaledFreqNum, 10, RoundingMode.HALF_UP);
        
        // Ticks become the reload value, because the register counts up from there to overflow at
        // 256.
        tmrCeiling = (new BigDecimal("256")).subtract(tmrCeiling);
        tmrFloor = (new BigDecimal("256")).subtract(tmrFloor);
        
        BigDecimal lowerPeriodError = periodLower.subtract(requestedNum);
        BigDecimal upperPeriodError = requestedNum.subtract(periodUpper);
        // Example: tick frequency 125000 Hz and a request of 0.00201 s give 251.25 ticks. 252
        // ticks gives 0.002016 s (error 0.000006), and 251 ticks gives 0.002008 s (error
        // 0.000002). So the rounded-down count wins, and TMR is 5. A tie, such as an exact 250
        // ticks, also takes the else branch.
        if (lowerPeriodError.compareTo(upperPeriodError) < 0) {
            // toBigIntegerExact cannot throw here, because setScale(0) already removed the
            // fraction.
            if (!tmrCeiling.toBigIntegerExact().toString().toLowerCase(Locale.ENGLISH).equals(tokenStore.getValue(tmrKey))) {
                actualPeriodCalculated = true;
            }
            Map<ITokenKey, String> map = new HashMap<>();
            map.put(actualPeriodKey, new DecimalFormat("#0.##########").format(periodLower));
            map.put(tmrKey, tmrCeiling.toBigIntegerExact().toString());
            localWriteTMR = true;
            return tokenStore.setValues(map);
        } else {
            if (!tmrFloor.toBigIntegerExact().toString().toLowerCase(Locale.ENGLISH).equals(tokenStore.getValue(tmrKey))) {
                actualPeriodCalculated = true;
            }
            Map<ITokenKey, String> map = new HashMap<>();
            map.put(actualPeriodKey, new DecimalFormat("#0.##########").format(periodUpper));
            map.put(tmrKey, tmrFloor.toBigIntegerExact().toString());
            localWriteTMR = true;
            return tokenStore.setValues(map);
        }
    }
    
    @MCCOnSetFunction(custom = "tickerFactor")
    public boolean handleCallBackRateOnSet(ITokenKey reloadValueKey) {
        return setCallBackRate();

    }

    @MCCOnSetFunction(custom = "actualPeriod")
    public boolean handleCallBackRateUpdateOnActualPeriod(ITokenKey reloadValueKey) {
        return setCallBackRate();
    }

    /**
     * Callback rate is the actual period times the ticker factor, and it is only updated while the
     * timer interrupt (TMRI or TI) is enabled. Example: 0.002 s times 10 gives 0.02 s. A factor
     * outside 0 to 65535 leaves the rate unchanged; validate reports that case instead.
     */
    boolean setCallBackRate() {
        SettingKey tmriEnableKey = null;
        if (tokenKeys.getSettingKeyForAlias("TMRI", "enable") != null) {
            tmriEnableKey = tokenKeys.getSettingKeyForAlias("TMRI", "enable");
        } else if (tokenKeys.getSettingKeyForAlias("TI", "enable") != null) {
            tmriEnableKey = tokenKeys.getSettingKeyForAlias("TI", "enable");
        }

        if ((tmriEnableKey != null)
                && tokenStore.hasKey(tmriEnableKey)
                && tokenStore.hasValue(tmriEnableKey)
                && ((String) tokenStore.getValue(tmriEnableKey)).toLowerCase(Locale.ENGLISH).equalsIgnoreCase("enabled")) {

            // new BigDecimal throws if the actual period or ticker factor is still unset, so this
            // depends on both having been computed.
            BigDecimal actualPeriod = new BigDecimal((String) tokenStore.getValue(actualPeriodKey));
            BigDecimal tickerFactorNum = new BigDecimal((String) tokenStore.getValue(tickerFactorKey));

            if (tickerFactorNum.compareTo(new BigDecimal(65535)) > 0) {
                return true;
            }
            if (tickerFactorNum.compareTo(new BigDecimal(0)) < 0) {
                return true;
            }

            BigDecimal callRate = actualPeriod.multiply(tickerFactorNum);

            return tokenStore.setValue(tokenKeys.getCustomKeyForName("CallbackFuncRate"),
                    new DecimalFormat("#0.##########").format(callRate));
        } else {
            return true;
        }
    }

    /**
     * Collects warnings for the UI: the publisher's notifications, a ticker factor outside 0 to
     * 65535 while the interrupt is enabled, and a requested period outside the min/max range. An
     * unset requested period gives a plain notification. If the min or max period is missing, it
     * returns early with what has been gathered so far.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<>();
        
        statusList.addAll(timerConfigurationPublisher.getNotifications());
        
        if (tokenStore.hasKey(tickerFactorKey)
                && tokenStore.hasValue(tickerFactorKey)) {
            String tickerFactor = (String) tokenStore.getValue(tickerFactorKey);
            SettingKey tmriEnableKey = null;
            if (tokenKeys.getSettingKeyForAlias("TMRI", "enable") != null) {
                tmriEnableKey = tokenKeys.getSettingKeyForAlias("TMRI", "enable");
            } else if (tokenKeys.getSettingKeyForAlias("TI", "enable") != null) {
                tmriEnableKey = tokenKeys.getSettingKeyForAlias("TI", "enable");
            }
            if ((tmriEnableKey != null)
                    && tokenStore.hasKey(tmriEnableKey)
                    && tokenStore.hasValue(tmriEnableKey)
                    && (tickerFactor != null)
                    && ((String) tokenStore.getValue(tmriEnableKey)).equalsIgnoreCase(BaseViewer.ENABLED)) {
                BigDecimal tickerFactorNum = new BigDecimal(tickerFactor);

                if (tickerFactorNum.compareTo(new BigDecimal(65535)) > 0) {
                    NotificationAlert na = new NotificationAlert(this, "CallBack function rate  " + new DecimalFormat("#0.##########").format(tickerFactorNum) + " exceeds maximum possible: " + 65535);
                    na.propertyType().setValue("WARNING");
                    statusList.add(na);
                }
                if (tickerFactorNum.compareTo(new BigDecimal(0)) < 0) {
                    NotificationAlert na = new NotificationAlert(this, "CallBack function rate  " + new DecimalFormat("#0.##########").format(tickerFactorNum) + " must be equal to or bigger than: " + 0);
                    na.propertyType().setValue("WARNING");
                    statusList.add(na);
                }
            }
        }
        

        if (tokenStore.hasValue(requestedPeriodKey)) {
            String requestedPeriod = (String) tokenStore.getValue(requestedPeriodKey);
            if (requestedPeriod != null) {
                if (minPeriodKey == null) {
                    return statusList;
                }
                if (!tokenStore.hasValue(minPeriodKey)) {
                    return statusList;
                }
                if (maxPeriodKey == null) {
                    return statusList;
                }
                if (!tokenStore.hasValue(maxPeriodKey)) {
                    return statusList;
                }

                String minPeriod = (String) tokenStore.getValue(minPeriodKey);
                String maxPeriod = (String) tokenStore.getValue(maxPeriodKey);
                BigDecimal requestedNum = new BigDecimal(requestedPeriod);
                BigDecimal minPeriodNum = new BigDecimal(minPeriod);
                BigDecimal maxPeriodNum = new BigDecimal(maxPeriod);
                TimeValidator timeValidator = new TimeValidator();

                // calculatePeriodRequestMode clamps such requests quietly, so this warning is the
                // only sign the request was not met.
                if (requestedNum.compareTo(minPeriodNum) < 0) {
                    NotificationAlert na = new NotificationAlert(this, "Requested period of " + timeValidator.display(requestedPeriod) + " is less than minimum possible: " + timeValidator.display(minPeriod));
                    na.propertyType().setValue("WARNING");
                    statusList.add(na);
                } else if (requestedNum.compareTo(maxPeriodNum) > 0) {
                    NotificationAlert na = new NotificationAlert(this, "Requested period of " + timeValidator.display(requestedPeriod) + " exceeds maximum possible: " + timeValidator.display(maxPeriod));
                    na.propertyType().setValue("WARNING");
                    statusList.add(na);
                }
            } else {
                statusList.add(new NotificationAlert(this, "No value entered for requested timer period, cannot compute actual period."));
            }
        }
        return statusList;
    }

    @Override
    protected void load() {
        // The pin is registered as a PPS input before the base load, so the pin system follows
        // t0ckiPinKey from the first values onward.
        pinManager.setPpsInputEnabled(this, "T0CKI", t0ckiPinKey, "enabled");
        super.load();

        // New projects start with a 100000 Hz external frequency, so a switch to an external
        // source can compute periods right away.
        clockSource.setClockSource("IFOSC");
        
        if (tokenStore.hasKey(tokenKeys.getCustomKeyForName("externalFrequency"))) {
            tokenStore.setValue(tokenKeys.getCustomKeyForName("externalFrequency"), "100000");
        }
        
        // Runs after the defaults are set, so the publisher sees the loaded values.
        timerConfigurationPublisher.refreshRequests();
    }

    @Override
    protected void reload() {
        pinManager.setPpsInputEnabled(this, "T0CKI", t0ckiPinKey, "enabled");
        super.reload();

        clockSource.setClockSource("IFOSC");
        // Runs after the base reload has restored the saved values.
        backwardCompatibility.reload();
    }

    /**
     * Interrupt settings are copied back only after reloading ends, so nothing loaded later
     * overwrites them.
     */
    @Override
    protected void reloaded() {
        super.reloaded();

        backwardCompatibility.restoreInterrupts();
    }

    /**
     * Builds one generator filled from the current token values. It holds the register settings,
     * the TMR value, the ticker factor and the interrupt flag and enable names, taken from TMRI if
     * that ISR key exists and otherwise from TI. The generator's items are returned.
     */
    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        TMR0Generator generatable = new TMR0Generator();

        generatable.setModule(getModule());
        generatable.addMetaData();

        StringBuilder sbInit = new StringBuilder();
        sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
        generatable.addInitializers(new String[]{sbInit.toString()});
        generatable.addItem("instanceNumber", instance);

        String tickerFact = keyHelper.getStringValueForKey("CUST", "tickerFactor");
        generatable.addItem("tickerFactor", tickerFact);

        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("TMRI")) != null) {
            Interrupt reg = keyHelper.getInterruptRegister("TMRI");
            generatable.addItem("interruptFlagName", reg.getFlag());
            generatable.addItem("interruptEnableBitName", reg.getEnable());

            String useIntr = keyHelper.getStringValueForKey("INTR", "TMRI");
            // Passed as a Boolean, so a value other than "enabled" counts as not using the
            // interrupt.
            generatable.addItem("useInterrupt", "enabled".equalsIgnoreCase(useIntr));
            generatable.addItem("interruptFunctionName", "ISR");
        } else {
            Interrupt reg = keyHelper.getInterruptRegister("TI");
            generatable.addItem("interruptFlagName", reg.getFlag());
            generatable.addItem("interruptEnableBitName", reg.getEnable());

            String useIntr = keyHelper.getStringValueForKey("INTR", "TI");
            generatable.addItem("useInterrupt", "enabled".equalsIgnoreCase(useIntr));
            generatable.addItem("interruptFunctionName", "ISR");
        }

        ITokenKey tmrKey = tokenKeys.getSettingKeyForAlias("TMR", "TMR");
        generatable.addItem("TMR0Value", tokenStore.getValue(tmrKey));

        ITokenKey key = getTokenManager().getSettingKeyForAlias("TMRCS");
        generatable.addItem("OPTION_REG_TMRCS", tokenStore.getValue(key));
        ITokenKey psaKey = getTokenManager().getSettingKeyForAlias("PSA");
        generatable.addItem("OPTION_REG_PSA", tokenStore.getValue(psaKey));
        ITokenKey psKey = getTokenManager().getSettingKeyForAlias("PS");
        generatable.addItem("OPTION_REG_PS", tokenStore.getValue(psKey));
        ITokenKey tmrseKey = getTokenManager().getSettingKeyForAlias("TMRSE");
        generatable.addItem("OPTION_REG_TMRSE", tokenStore.getValue(tmrseKey));

        generatable.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[]{"OPTION_REG", "TMR"}));
        listGeneratables.addAll(generatable.getItems());
        return listGeneratables;
    }

    /**
     * Losing the clock source leaves every stored value as it is.
     */
    @Override
    public boolean clockSourceLost(ClockIntermodule clockSource) {
        return true;
    }

    /**
     * Copies the new clock value into clockFreqKey, whose handler reruns the whole chain, and then
     * recomputes the tick frequency and period range once more.
     */
    @Override
    public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey clockSourceKey) {
        String clockSourceVal = (String)tokenStore.getValue(clockSourceKey);
        tokenStore.setValue(tokenKeys.getCustomKeyForName("clockFreqKey"), clockSourceVal);
        return calculatePrescaledFreq(); 
    }

    /**
     * Only reload and restoreInterrupts do anything here; every legacy-porting hook is left empty.
     */
    private class TMR0BackwardCompatibilty extends APeripheralBackwardCompatibility {

        public TMR0BackwardCompatibilty() {
            super(TMR0PPSController.this);
        }

        @Override
        public void addMissingKeys() {

        }

        @Override
        protected void portSetting(SettingKey legacyKey, String value) {

        }

        @Override
        protected void portOption(OptionKey legacyKey, String value) {

        }

        @Override
        protected void portCustom(CustomKey legacyKey, String value) {

        }

        @Override
        protected void portAll(Set<ITokenKey> legacyKeys) {

        }

        /**
         * Copies the interrupt enable from the project's saved token map. It scans for the first
         * key containing "TMRI%enable", or "TI%enable" when the device has no TMRI, sets it, and
         * stops there. If the ISR function key under TI is still uninitialised, it is given the
         * name "ISR".
         */
        public void restoreInterrupts() {
            Map<ITokenKey, String> config = ServiceFactory.getProjectService().getProject().getConfiguration().getTokenMap();
            for (Map.Entry<ITokenKey, String> entry : config.entrySet()) {
                if (tokenKeys.getSettingKeyForAlias("TMRI", "enable") != null) {
                    if (entry.getKey().toString().contains("TMRI%enable")) {
                        SettingKey tiEnableKey = TMR0PPSController.this.getTokenManager().getSettingKeyForAlias("TMRI", "enable");
                        if (tiEnableKey != null) {
                            tokenStore.setValue(tiEnableKey, entry.getValue());
                        }
                    } else {
                        continue;
                    }
                    break;
                } else if (tokenKeys.getSettingKeyForAlias("TI", "enable") != null) {
                    if (entry.getKey().toString().contains("TI%enable")) {
                        SettingKey tiEnableKey = TMR0PPSController.this.getTokenManager().getSettingKeyForAlias("TI", "enable");
                        if (tiEnableKey != null) {
                            tokenStore.setValue(tiEnableKey, entry.getValue());
                        }
                    } else {
                        continue;
                    }
                    break;
                }
            }

            Set<ITokenKey> uninitialisedItems = tokenStore.getUninitializedItems();
            ITokenKey customKey = tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("TI"));
            if (uninitialisedItems.contains(customKey)) {
                tokenStore.setValue(customKey, "ISR");
            }
        }

    }

    
    /**
     * Lets other modules set the timer period, interrupt state and clock source through this
     * module's tokens.
     */
    private class TIMERConfigurationPublisher extends TMR0Configuration {

        public TIMERConfigurationPublisher(IModuleController controller) {
            super(controller);
        }

        @Override
        public boolean setPeriodValue(String value) {
            // The value goes in as a requested period, so the normal handler chain works out TMR
            // and the actual period.
            return tokenStore.setValue(TMR0PPSController.this.requestedPeriodKey, value);
        }

        @Override
        public boolean setInterruptStateValue(String value) {
            if (tokenKeys.getSettingKeyForAlias("TMRI","enable") != null) {
                return tokenStore.setValue(tokenKeys.getSettingKeyForAlias("TMRI","enable"), value);
            } else if (tokenKeys.getSettingKeyForAlias("TI","enable")!= null) {
                return tokenStore.setValue(tokenKeys.getSettingKeyForAlias("TI","enable"), value);
            }
            return false;
        }

        @Override
        public boolean setClockSourceValue(String value) {
            // A clock source is set only if its name matches one of TMRCS's options, ignoring
            // case; otherwise it returns false. The value is stored with its own casing, not the
            // option's.
            for (ITokenKey key : tokenKeys.getOptions(tokenKeys.getSettingKeyForAlias("OPTION_REG", "TMRCS"))) {
                if (key.getName().equalsIgnoreCase(value)) {
                    return tokenStore.setValue(tokenKeys.getSettingKeyForAlias("OPTION_REG", "TMRCS"), value);
                }
            }
            return false;
        }

     }    
    
}
