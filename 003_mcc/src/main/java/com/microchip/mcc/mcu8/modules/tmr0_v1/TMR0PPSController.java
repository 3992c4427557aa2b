/*
 * Keeps the TMR0 timer setup consistent and hands it to a code generator. The clock intermodule
 * reports a frequency through clockSourceOnSetValue. The T0CON prescaler settings give a divisor.
 * calculatePrescaledFreq turns these into a prescaled frequency and a minimum and maximum period.
 * Handlers registered for those custom keys then run calculatePeriodRequestMode, which picks
 * TMR0H/TMR0L reload values for the requested period. Edits made directly to the registers go the
 * other way, through calculatePeriodfromTMR. createCustomKeys must run before any handler, because
 * every calculation reads the keys it creates.
 */
package com.microchip.mcc.mcu8.modules.tmr0_v1;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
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
import java.util.Map;
import java.util.Set;

/**
 * Controller for one TMR0 instance. Implementing IClockTarget means clock frequency changes arrive
 * through clockSourceLost and clockSourceOnSetValue.
 */
@MCCHelpMap(helpFilePath = "tmr0.hs", helpTopicMapId = "mcu8_tmr0_controls")
public class TMR0PPSController extends DefaultModuleController implements IClockTarget {

    /**
     * Both services are fetched in createCustomKeys. pinManager is used later in load and reload.
     */
    protected ASystemManagerController systemManager;
    protected IPinService pinManager;
    /**
     * Added to intermoduleComms in createCustomKeys; its value arrives back through
     * clockSourceOnSetValue.
     */
    private final ClockIntermodule clockSource = new ClockIntermodule(this);
    /**
     * Set just before this controller writes TMR0H itself. onTmrH clears it and returns at once,
     * so the controller's own write does not recompute the period from the registers.
     */
    boolean localWriteTMRH;
    boolean localWriteTMRL;
    /**
     * Defaults to 0.00256, the user's target period.
     */
    protected ITokenKey requestedPeriodKey; // in seconds
    protected ITokenKey actualPeriodKey;    // in seconds
    protected ITokenKey minPeriodKey;       // in seconds
    protected ITokenKey maxPeriodKey;       // in seconds
    /**
     * Holds the integer prescale divisor as a string; it is "1" when the prescaler is not
     * assigned.
     */
    private ITokenKey prescaleDivisorKey;
    /**
     * Used as the base clock whenever TMRCS is anything other than exactly "FOSC/4"; defaults to
     * 100000.
     */
    protected ITokenKey externalFrequencyKey;
    /**
     * Multiplied by the actual period to give the callback rate; it is only accepted within 0 to
     * 65535.
     */
    public ITokenKey tickerFactorKey;
    public ITokenKey callbackRateKey;
    /**
     * Holds "enabled" or "disabled" and follows the clock source choice; load and reload pass it
     * to the pin manager to control the T0CKI PPS input.
     */
    public ITokenKey t0ckiPinKey;
    /**
     * Mirrors the TMR0ON setting through onTmrOn and is read again by name as "timerstart".
     */
    public ITokenKey t0startKey;
    
    protected KeyHelper keyHelper;
    /**
     * Receives the raw clock frequency string from the clock intermodule. It has no value until
     * the first report, so calculatePrescaledFreq returns early before then.
     */
    private ITokenKey clockFreqKey;
    private ITokenKey prescaledFreqKey;
    protected boolean actualPeriodCalculated = false;
    /**
     * Both publishers are created with this controller. Their topics are only published once
     * createCustomKeys has made the keys they write to.
     */
    private final TMR0Publisher timerPublisher = new TMR0Publisher(this);
    private final TIMERConfigurationPublisher timerConfigurationPublisher = new TIMERConfigurationPublisher(this);
    
    @Override
    protected void createCustomKeys() {
        // Creates every custom key with its default value and registers the clock intermodule. The
        // publishers are published last, because their setters write into requestedPeriodKey and
        // the TMRI enable key.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService)ServiceFactory.getPinManagerService().get();
        keyHelper = new KeyHelper(getTokenManager());
        intermoduleComms.add(clockSource);
        requestedPeriodKey = tokenKeys.addCustomKey("requestedPeriod", "0.00256");
        actualPeriodKey = tokenKeys.addCustomKey("actualPeriod");
        minPeriodKey = tokenKeys.addCustomKey("minPeriod");
        maxPeriodKey = tokenKeys.addCustomKey("maxPeriod");
        prescaledFreqKey = tokenKeys.addCustomKey("prescaledFreq");
        prescaleDivisorKey = tokenKeys.addCustomKey("prescaleDivisor");
        externalFrequencyKey = tokenKeys.addCustomKey("externalFrequency", "100000");
        tickerFactorKey = tokenKeys.addCustomKey("tickerFactor", "0");
        callbackRateKey = tokenKeys.addCustomKey("CallbackFuncRate", "0");
        clockFreqKey = tokenKeys.addCustomKey("clockFreqKey");
        t0ckiPinKey = createT0ckiPinKey();
        t0startKey = tokenKeys.addCustomKey("timerstart", "enabled");
        
        // The ISR default option is only added when a custom key for the TMRI ISR function name
        // already exists.
        if(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("TMRI")) != null)
        {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("TMRI"), "ISR");
        }
        timerPublisher.publishTopics();
        timerConfigurationPublisher.publishConfigurableTopics();
    }

    /**
     * Builds the t0ckiPin key with its two options. The default comes from the device's default
     * TMRCS option, using the same "T0CKI"/"External" substring test as onClockSource, so the pin
     * state matches the initial clock source.
     */
    private ITokenKey createT0ckiPinKey() {
        ITokenKey key = tokenKeys.addCustomKey("t0ckiPin");
        tokenKeys.addCustomOptionKey("t0ckiPin", "enabled");
        tokenKeys.addCustomOptionKey("t0ckiPin", "disabled");
        
        String defaultOption = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get())
                .getModule("TMR0").getSettingByAlias("TMRCS").getDefaultOption();
        if((!defaultOption.contains("T0CKI")) && (!defaultOption.contains("External")))
        {
            tokenKeys.addCustomDefaultOptionKey("t0ckiPin", "disabled");
        }
        else
        {
            tokenKeys.addCustomDefaultOptionKey("t0ckiPin", "enabled");
        }        
        return key;
    }

    /**
     * Lower-cases the module name, e.g. "TMR0" gives "tmr0.h", and gives it weight 200.
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }
    
    /**
     * Upper-cases the module name, e.g. "TMR0_Initialize", with weight 200.
     */
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<String, Integer>();
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }
    
    /**
     * Enables the T0CKI pin when the chosen source names T0CKI or External, and disables it
     * otherwise. It then recalculates, because the source decides between the system clock divided
     * by four and externalFrequency.
     */
    @MCCOnSetFunction(registerAlias = "T0CON", settingAlias = "TMRCS")
    public boolean onClockSource(ITokenKey key) {
        // set the prescaled frequency using clock source and frequency
        if(tokenStore.hasValue(key))
        {
            if(((String) tokenStore.getValue(key)).contains("T0CKI") || ((String) tokenStore.getValue(key)).contains("External"))
            {
                tokenStore.setValue(t0ckiPinKey, "enabled");
            }
            else
            {
                tokenStore.setValue(t0ckiPinKey, "disabled");
            }
        }
        
        return calculatePrescaledFreq();
    }
    
    /**
     * Both PS and PSA changes rebuild the divisor. The prescaleDivisor handler then carries the
     * change on into the frequency and period values.
     */
    @MCCOnSetFunction(registerAlias = "T0CON", settingAlias = "PS")
    public boolean onPrescaler(ITokenKey key) {
        return calculatePrescalerDivisor();
    }
    
    @MCCOnSetFunction(registerAlias = "T0CON", settingAlias = "PSA")
    public boolean onPrescalerEnable(ITokenKey key) {
        return calculatePrescalerDivisor();
    }
    
    /**
     * The order matters: maxPeriod is refreshed for the new mode first, so the request-mode pass
     * compares the requested period against the new range.
     */
    @MCCOnSetFunction(registerAlias = "T0CON", settingAlias = "T08BIT")
    public boolean onTimerModeChange(ITokenKey key) {
        // 16-bit mode changes the max period
        calculatePrescaledFreq();
        return calculatePeriodRequestMode();
    }
    
    /**
     * Turns the PSA/PS settings into prescaleDivisor. "assigned" strips the "1:" prefix from the
     * PS option, e.g. "1:16" becomes 16, and the rest must parse as a plain integer.
     * "not_assigned" stores "1". Missing keys or values leave the divisor as it was and return
     * true.
     */
    private boolean calculatePrescalerDivisor() {
        ITokenKey prescalerEnableKey = tokenKeys.getSettingKeyForAlias("T0CON", "PSA");
        if(!tokenStore.hasKey(prescalerEnableKey)) return true;
        if(!tokenStore.hasValue(prescalerEnableKey)) return true;
        String prescalerEnableVal = (String)tokenStore.getValue(prescalerEnableKey);
        switch (prescalerEnableVal) {
            case "assigned":
                ITokenKey prescalerKey = tokenKeys.getSettingKeyForAlias("T0CON", "PS");
                if(!tokenStore.hasValue(prescalerKey)) return true;
                String prescalerVal = (String)tokenStore.getValue(prescalerKey);
                prescalerVal = prescalerVal.replace("1:", "");
                return tokenStore.setValue(prescaleDivisorKey, new BigInteger(prescalerVal).toString());
            case "not_assigned":
                return tokenStore.setValue(prescaleDivisorKey, "1");
            default:
                BaseLoggingService.Log.Warning(this, "Unexpected option \"" + prescalerEnableVal + "\" for prescaler enabled, ignoring.");
                return true;
        }
    }
    
    /**
     * Runs whenever the divisor changes, including changes made by calculatePrescalerDivisor.
     */
    @MCCOnSetFunction(custom = "prescaleDivisor")
    public boolean onPrescaledDivisor(ITokenKey key) {
        return calculatePrescaledFreq();
    }

    /**
     * Derives the prescaled frequency and the period range. Example: FOSC/4 with a clock of
     * 64000000 gives 16000000 Hz. With divisor 16 assigned, minPeriod is 16/16000000 = 0.000001,
     * the 8-bit maxPeriod is 256*16/16000000 = 0.000256, and prescaledFreq is 1000000. Any missing
     * input returns true without changing anything.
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
        
        ITokenKey prescalerEnableKey = tokenKeys.getSettingKeyForAlias("T0CON", "PSA");
        if (!tokenStore.hasValue(prescalerEnableKey)) {
            return true;
        }
        String prescalerEnableVal = (String) tokenStore.getValue(prescalerEnableKey);
        
        ITokenKey timerModeKey = tokenKeys.getSettingKeyForAlias("T0CON", "T08BIT");
        if (!tokenStore.hasValue(timerModeKey)) {
            return true;
        }
        String timerModeStr = (String) tokenStore.getValue(timerModeKey);
        
        String extClockFreq = (String) tokenStore.getValue(externalFrequencyKey);
        String clockFreq = (String) tokenStore.getValue(clockFreqKey);
        String prescaledDivisor = (String) tokenStore.getValue(prescaleDivisorKey);
        
        ITokenKey clockSourceKey = tokenKeys.getSettingKeyForAlias("T0CON", "TMRCS");
        if (!tokenStore.hasValue(clockSourceKey)) {
            return true;
        }
        String clockSource = (String) tokenStore.getValue(clockSourceKey);
        
        // Only the exact option "FOSC/4" uses the system clock; every other option uses the
        // external frequency key.
        BigDecimal clockFreqNum;
        if(clockSource.equals("FOSC/4"))
        {
            clockFreqNum = new BigDecimal(clockFreq);
            // Dividing by 4 always has a finite decimal result, so no scale or rounding is needed
            // here.
            clockFreqNum = clockFreqNum.divide(new BigDecimal("4"));
        }
        else
        {
            clockFreqNum = new BigDecimal(extClockFreq);
        }
        // a zero clock frequency would break the divisions below
        if(clockFreqNum.toBigInteger().intValue() == 0)
        {
            // The value is truncated to an integer first, so a frequency below 1 Hz, e.g. 0.5,
            // also ends up here. Returning false rejects the setting.
            return false;
        }

        BigDecimal prescalerNum = new BigDecimal(prescaledDivisor);
        BigDecimal minPeriod;
        switch (prescalerEnableVal) {
            case "assigned":
            {
                // With the prescaler assigned, one tick lasts divisor/clock seconds. All divisions
                // keep 10 decimal places, rounded half up.
                minPeriod = prescalerNum.divide(clockFreqNum, 10, RoundingMode.HALF_UP);
                break;
            }
            case "not_assigned":                
            {
                // Without the prescaler, one tick is one clock period.
                minPeriod = BigDecimal.valueOf(1).divide(clockFreqNum, 10, RoundingMode.HALF_UP);
                break;
            }
            default:
                BaseLoggingService.Log.Warning(this, "Unexpected option \"" + prescalerEnableVal + "\" for prescaler enabled, ignoring.");
                return true;
        }
        
        BigDecimal maxPeriod = new BigDecimal("0");
        if("8-bit".equals(timerModeStr))
        {
            // In 8-bit mode a full count is 256 ticks, e.g. 256*16/16000000 = 0.000256 s.
            maxPeriod = new BigDecimal("256").multiply(prescalerNum).divide(clockFreqNum, 10, RoundingMode.HALF_UP);
        }
        else
        { 
            //16bit mode
            maxPeriod = new BigDecimal("65535").multiply(prescalerNum).divide(clockFreqNum, 10, RoundingMode.HALF_UP);
        }
        
        // Ticks per second after the prescaler, e.g. 16000000/16 = 1000000.
        BigDecimal prescaledFreq = clockFreqNum.divide(prescalerNum, 10, RoundingMode.HALF_UP);
        
        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();

        // Values are stored as strings with up to 11 decimals, and all three are set together so
        // their handlers see a consistent set.
        map.put(prescaledFreqKey, new DecimalFormat("#0.###########").format(prescaledFreq));
        map.put(minPeriodKey, new DecimalFormat("#0.###########").format(minPeriod));
        map.put(maxPeriodKey, new DecimalFormat("#0.###########").format(maxPeriod));

        // now bulk set all the keys
        return tokenStore.setValues(map);
    }
    
    /**
     * A new prescaled frequency changes the reload count needed for the requested period, so the
     * registers are recomputed.
     */
    @MCCOnSetFunction(custom = "prescaledFreq")
    public boolean onPrescaledFreq(ITokenKey key) {
        return calculatePeriodRequestMode();
    }
    
    /**
     * Skips the update when this controller made the write itself. A user-entered TMR0L outside 0
     * to 255 is rejected with false; otherwise actualPeriod is rebuilt from the registers.
     */
    @MCCOnSetFunction(registerAlias = "TMR0L", settingAlias = "TMR0L")
    public boolean onTmrL(ITokenKey key) {
            if(localWriteTMRL)
            {
                localWriteTMRL = false;
                return true;
            }
            else
            {
                ITokenKey tmrKey = tokenKeys.getSettingKeyForAlias("TMR0L", "TMR0L");
                if (tmrKey == null) return true;
                String tmrValue = (String) tokenStore.getValue(tmrKey);
                BigInteger tmrInt = new BigInteger(tmrValue);
                if(tmrInt.compareTo(new BigInteger("255")) > 0)
                {
                    return false;
                }
                else if(tmrInt.compareTo(new BigInteger("0")) < 0)
                {
                    return false;
                }

                return calculatePeriodfromTMR();
            }
    }
    
    /**
     * Copies the TMR0ON value into the "timerstart" custom key, which is the same key as
     * t0startKey.
     */
    @MCCOnSetFunction(settingAlias = "TMR0ON")
    public boolean onTmrOn(ITokenKey key) {
            if(key == null) return true;
            String tmrOnStr = (String) tokenStore.getValue(key);
            return tokenStore.setValue(tokenKeys.getCustomKeyForName("timerstart"),tmrOnStr);
    }
    
    /**
     * Same flow as onTmrL, but for the high byte.
     */
    @MCCOnSetFunction(registerAlias = "TMR0H", settingAlias = "TMR0H")
    public boolean onTmrH(ITokenKey key) {
            if(localWriteTMRH)
            {
                localWriteTMRH = false;
                return true;
            }
            else
            {
                ITokenKey tmrKey = tokenKeys.getSettingKeyForAlias("TMR0H", "TMR0H");
                if (tmrKey == null) return true;
                String tmrValue = (String) tokenStore.getValue(tmrKey);
                BigInteger tmrInt = new BigInteger(tmrValue);
                if(tmrInt.compareTo(new BigInteger("255")) > 0)
                {
                    return false;
                }
                else if(tmrInt.compareTo(new BigInteger("0")) < 0)
                {
                    return false;
                }

                return calculatePeriodfromTMR();
            }
    }

    /**
     * Computes actualPeriod from the current registers. Example in 16-bit mode: H=246 and L=0 give
     * 246*256 = 62976; 65536-62976 = 2560 ticks; 2560 * minPeriod 0.000001 = 0.00256. In 8-bit
     * mode only L counts: 256-L ticks.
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
        
        ITokenKey tmrKeyH = tokenKeys.getSettingKeyForAlias("TMR0H", "TMR0H");
        ITokenKey tmrKeyL = tokenKeys.getSettingKeyForAlias("TMR0L", "TMR0L");
        ITokenKey tmrModeKey = tokenKeys.getSettingKeyForAlias("T0CON", "T08BIT");
        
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
        String minPeriod = (String) tokenStore.getValue(minPeriodKey);
        
        BigDecimal tmrInt16 = new BigDecimal(tmrValueH).multiply(new BigDecimal("256")).add(new BigDecimal(tmrValueL));
        BigDecimal tmrInt8 = new BigDecimal(tmrValueL);
        BigDecimal minPeriodDec = new BigDecimal(minPeriod);
        
        String tmrMode = (String) tokenStore.getValue(tmrModeKey);
        
        // Any mode string other than "16-bit" is treated as 8-bit.
        if("16-bit".equals(tmrMode))
        {
            tmrInt16 = (new BigDecimal("65536")).subtract(tmrInt16);
        }
        else
        {
            tmrInt16 = (new BigDecimal("256")).subtract(tmrInt8);
        }
        
        // minPeriod is used as the length of one tick, so the result follows whatever
        // calculatePrescaledFreq last stored.
        BigDecimal periodNum = tmrInt16.multiply(minPeriodDec);
        
        return tokenStore.setValue(actualPeriodKey, new DecimalFormat("#0.##########").format(periodNum));
    }

    @MCCOnSetFunction(custom = "requestedPeriod")
    public boolean onRequestedPeriod(ITokenKey key) {
        return calculatePeriodRequestMode();
    }
    
    @MCCOnSetFunction(custom = "externalFrequency")
    public boolean onExternalFrequency(ITokenKey key) {
        // set the prescaled frequency using clock source and frequency
        calculatePrescaledFreq();
        return calculatePeriodRequestMode();
    }
    
    /**
     * Chooses the TMR0H/TMR0L values for the requested period and stores the resulting
     * actualPeriod. A request below the range is clamped to one tick, one above the range to a
     * full count, and one in range is rounded to the nearer reachable period.
     */
    private boolean calculatePeriodRequestMode() {
        if (requestedPeriodKey == null) {
            return true;
        }
        if (!tokenStore.hasValue(requestedPeriodKey)) {
            return true;
        }

        String requestedPeriod = (String) tokenStore.getValue(requestedPeriodKey);
        
        // With no requested period, the actual period comes from the current register values
        // instead.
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

        ITokenKey tmrKeyH = tokenKeys.getSettingKeyForAlias("TMR0H", "TMR0H");
        ITokenKey tmrKeyL = tokenKeys.getSettingKeyForAlias("TMR0L", "TMR0L");
        ITokenKey tmrModeKey = tokenKeys.getSettingKeyForAlias("T0CON", "T08BIT");
        
        String tmrModeStr = (String) tokenStore.getValue(tmrModeKey);
        
        // Below the minimum: L=255 in 8-bit mode, or 0xFFFF in 16-bit mode, leaves a single tick,
        // so actualPeriod equals minPeriod.
        if (requestedNum.compareTo(minPeriodNum) < 0) {
            //requested period is less than minimum period
            Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
            map.put(actualPeriodKey, minPeriod);
    
            if("8-bit".equals(tmrModeStr))
            {
                map.put(tmrKeyH, "0");
                map.put(tmrKeyL, "255");
            }
            else if("16-bit".equals(tmrModeStr))
            {
                map.put(tmrKeyH, "255");
                map.put(tmrKeyL, "255");
            }
            // The flags are set before setValues because that call triggers onTmrH/onTmrL, which
            // must see these writes as the controller's own.
            localWriteTMRH = true;
            localWriteTMRL = true;
            return tokenStore.setValues(map);
            
        } else if (requestedNum.compareTo(maxPeriodNum) > 0) {
            // requested period is greater than max period
            Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
            // Zero registers give the full 256 or 65536 ticks.
            map.put(actualPeriodKey, maxPeriod);
            // A period of 0 will force a period of max period
            map.put(tmrKeyH, "0");
            map.put(tmrKeyL, "0");
            localWriteTMRL = true;
            localWriteTMRH = true;
            return tokenStore.setValues(map);
        
        } else {
            // requested period is in the range of values
            String prescaledFreq = (String) tokenStore.getValue(prescaledFreqKey);
            
            BigDecimal prescaledFreqNum = new BigDecimal(prescaledFreq);
            // Exact tick count needed, e.g. 1000000 * 0.00256 = 2560.
            BigDecimal tmrValue = prescaledFreqNum.multiply(requestedNum);
            // The ceiling gives a period at or above the request, stored in periodLower; the floor
            // gives one at or below it, stored in periodUpper. Example: 0.0025605 s at 1000000 Hz
            // gives 2560.5 ticks, so 2561 gives 0.002561 and 2560 gives 0.00256.
            BigDecimal tmrCeiling = tmrValue.setScale(0, RoundingMode.CEILING);
            BigDecimal tmrFloor = tmrValue.setScale(0, RoundingMode.FLOOR);
            
            BigDecimal periodLower = tmrCeiling.divide(prescaledFreqNum, 10, RoundingMode.HALF_UP);
            BigDecimal periodUpper = tmrFloor.divide(prescaledFreqNum, 10, RoundingMode.HALF_UP);
            
            if("8-bit".equals(tmrModeStr))
            {
                // Counts become reload values by subtracting them from the counter's overflow
                // point, mirroring calculatePeriodfromTMR.
                tmrCeiling = (new BigDecimal("256")).subtract(tmrCeiling);
                tmrFloor = (new BigDecimal("256")).subtract(tmrFloor);
            }
            else
            {
                // The counts become reload values here. 16-bit uses 65536 - count, e.g. 65536 -
                // 2560 = 62976; 8-bit uses 256 - count.
                tmrCeiling = (new BigDecimal("65536")).subtract(tmrCeiling);
                tmrFloor = (new BigDecimal("65536")).subtract(tmrFloor);
            }
            
            // Both errors are zero or positive, because the ceiling period is at least the request
            // and the floor period is at most it.
            BigDecimal lowerPeriodError = periodLower.subtract(requestedNum);
            BigDecimal upperPeriodError = requestedNum.subtract(periodUpper);
            
            // 256 is a power of two, so the division is exact; flooring gives the high byte, e.g.
            // 62976/256 = 246, and the remainder is the low byte, 0.
            BigDecimal tmrCeilingH = tmrCeiling.divide(new BigDecimal("256")).setScale(0, RoundingMode.FLOOR);
            BigDecimal tmrCeilingL = tmrCeiling.subtract(tmrCeilingH.multiply(new BigDecimal("256")));
            
            BigDecimal tmrFloorH = tmrFloor.divide(new BigDecimal("256")).setScale(0, RoundingMode.FLOOR);
            BigDecimal tmrFloorL = tmrFloor.subtract(tmrFloorH.multiply(new BigDecimal("256")));
            
            // Strictly smaller error wins, so a tie goes to the floor count. In the 2560.5 example
            // both errors are 0.0000005, so 2560 is used.
            if(lowerPeriodError.compareTo(upperPeriodError) < 0)
            {
                Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
                map.put(actualPeriodKey, new DecimalFormat("#0.##########").format(periodLower));
                map.put(tmrKeyH, tmrCeilingH.toBigIntegerExact().toString());
                map.put(tmrKeyL, tmrCeilingL.toBigIntegerExact().toString());
                localWriteTMRH = true;
                localWriteTMRL = true;
                return tokenStore.setValues(map);
            }
            else
            {
                Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
                map.put(actualPeriodKey, new DecimalFormat("#0.##########").format(periodUpper));
                map.put(tmrKeyH, tmrFloorH.toBigIntegerExact().toString());
                map.put(tmrKeyL, tmrFloorL.toBigIntegerExact().toString());
                localWriteTMRH = true;
                localWriteTMRL = true;
                return tokenStore.setValues(map);
            }       
        }
    }

    /**
     * The callback rate is recomputed whenever either factor, tickerFactor or actualPeriod,
     * changes.
     */
    @MCCOnSetFunction(custom = "tickerFactor")
    public boolean handleCallBackRateOnSet(ITokenKey reloadValueKey) {
        return setCallBackRate();
    }

    @MCCOnSetFunction(custom = "actualPeriod")
    public boolean handleCallBackRateUpdateOnActualPeriod(ITokenKey reloadValueKey) {
        return setCallBackRate();
    }

    /**
     * Only works while the TMRI enable setting is "enabled". callbackRate = actualPeriod *
     * tickerFactor, e.g. 0.00256 * 100 = 0.256. A tickerFactor outside 0 to 65535 leaves the rate
     * unchanged but still returns true; validate reports that case instead.
     */
    boolean setCallBackRate() {
        
        if(((String)(tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRI", "enable")))).equalsIgnoreCase(BaseViewer.ENABLED)) 
        {            
            BigDecimal actualPeriod = new BigDecimal((String) tokenStore.getValue(this.actualPeriodKey));
            BigDecimal tickerFactorNum = new BigDecimal((String) tokenStore.getValue(this.tickerFactorKey));
            if(tickerFactorNum.compareTo(new BigDecimal(65535))>0)
            {
                return true;
            }
            if(tickerFactorNum.compareTo(new BigDecimal(0))<0)
            {
                return true;
            }
            BigDecimal callRate = actualPeriod.multiply(tickerFactorNum);    
            return tokenStore.setValue(tokenKeys.getCustomKeyForName("CallbackFuncRate"), new DecimalFormat("#0.##########").format(callRate));
        }
        return true;
    }   

    /**
     * Collects the publisher's notifications, then adds warnings for an out-of-range tickerFactor
     * while the interrupt is enabled and for a requested period outside min/max. When min or max
     * is missing it returns only what it has gathered so far. The alert for a missing requested
     * period has no WARNING type set.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<ANotification>();
        statusList.addAll(timerConfigurationPublisher.getNotifications());
        
        /* If interrupt enabled, tickerFactor must lie between 0 and 65535 */
        if (tokenStore.hasKey(tickerFactorKey) && tokenStore.hasValue(tickerFactorKey)) {
            String tickerFactor = (String) tokenStore.getValue(tickerFactorKey);
            if(tickerFactor != null && ((String)(tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRI", "enable")))).equalsIgnoreCase(BaseViewer.ENABLED)) 
            {
                BigDecimal tickerFactorNum = new BigDecimal(tickerFactor);
                if(tickerFactorNum.compareTo(new BigDecimal(65535))>0)
                {
                    NotificationAlert na = new NotificationAlert(this, "CallBack function rate  " + new DecimalFormat("#0.##########").format(tickerFactorNum) + " exceeds maximum possible: " + 65535);
                    na.propertyType().setValue("WARNING");
                    statusList.add (na);
                }
                if(tickerFactorNum.compareTo(new BigDecimal(0))<0)
                {
                    NotificationAlert na = new NotificationAlert(this, "CallBack function rate  " + new DecimalFormat("#0.##########").format(tickerFactorNum) + " must be equal to or bigger than: " + 0);        
                    na.propertyType().setValue("WARNING");
                    statusList.add (na);
                }
            }
        }
        
        /* Requested period must lie between the minimum and maximum period */
        if (requestedPeriodKey != null && tokenStore.hasValue(requestedPeriodKey)) {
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
                if (requestedNum.compareTo(minPeriodNum) < 0) {

                    NotificationAlert na = new NotificationAlert(this, "Requested period of " + timeValidator.display(requestedPeriod) +
                            " is less than minimum possible: " + timeValidator.display(minPeriod));
                    na.propertyType().setValue("WARNING");
                    statusList.add(na);

                } else if (requestedNum.compareTo(maxPeriodNum) > 0) {
                    NotificationAlert na = new NotificationAlert(this, "Requested period of " + timeValidator.display(requestedPeriod) +
                            " exceeds maximum possible: " + timeValidator.display(maxPeriod));
                    na.propertyType().setValue("WARNING");
                    statusList.add(na);
                }
            }
        } else {
            statusList.add(new NotificationAlert(this, "No value entered for requested timer period, cannot compute actual period."));
        }

        return statusList;
    }

    /**
     * Registers the T0CKI PPS input, gated on t0ckiPinKey being "enabled", before the base load.
     * It then sets the clock source to "IFOSC". Only load refreshes the publisher's pending
     * requests.
     */
    @Override
    protected void load()
    {   
        pinManager.setPpsInputEnabled(this, "T0CKI", t0ckiPinKey, "enabled");
        super.load();
        clockSource.setClockSource("IFOSC");
        timerConfigurationPublisher.refreshRequests();
    }
    
    /**
     * Same as load, but without refreshing the publisher requests.
     */
    @Override
    protected void reload()
    {   
        pinManager.setPpsInputEnabled(this, "T0CKI", t0ckiPinKey, "enabled");
        super.reload();
        clockSource.setClockSource("IFOSC");
    }
    
    /**
     * Gathers the token values into a TMR0Generator for code output. For the mode, the T08BIT
     * option value 0 gives the 16-bit flags and 1 gives the 8-bit flags; any other value adds
     * neither. MODE16BIT is tested separately against the option string.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

        TMR0Generator generatable = new TMR0Generator();
        generatable.setModule(getModule());
        generatable.addMetaData();
        StringBuilder sbInit = new StringBuilder();
        sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
        generatable.addInitializers(sbInit.toString());
        generatable.addItem("instanceNumber", instance);

        String tickerFact = keyHelper.getStringValueForKey("CUST", "tickerFactor");
        generatable.addItem("tickerFactor", tickerFact);

        Interrupt reg = keyHelper.getInterruptRegister("TMRI");
        generatable.addItem("interruptFlagName", reg.getFlag());
        generatable.addItem("interruptEnableBitName", reg.getEnable());

        String useIntr = keyHelper.getStringValueForKey("INTR", "TMRI");
        generatable.addItem("useInterrupt", "enabled".equalsIgnoreCase(useIntr));
        generatable.addItem("interruptFunctionName", "ISR");
        int value = keyHelper.getOptionValueForKey("SET", "T08BIT");
        if (value == 0) {
            generatable.addItem("timer0mode16bit", true);
            generatable.addItem("timer0mode8bit", false);
        } else if (value == 1) {
            generatable.addItem("timer0mode8bit", true);
            generatable.addItem("timer0mode16bit", false);
        }
        String t08bitValue = keyHelper.getStringValueForKey("SET", "T08BIT");
        generatable.addItem("MODE16BIT", "16-bit".equalsIgnoreCase(t08bitValue));
        generatable.addItem("timer0Mode8or16bit", keyHelper.getRegisterSettingBitName("T08BIT"));


        generatable.addItem("TMRH", "TMR0H");
        generatable.addItem("TMRL", "TMR0L");
        ITokenKey tmr0ValueKey = tokenKeys.getSettingKeyForAlias("TMR0L", "TMR0L");
        generatable.addItem("TMR0LValue", tokenStore.getValue(tmr0ValueKey));
        
        String tmrOn = keyHelper.getStringValueForKey("SET", "TMR0ON");
        
        generatable.addItem("timerstart", "enabled".equalsIgnoreCase(tmrOn));
        
         //work for TCON bits
        StringBuilder sb = new StringBuilder();

        ITokenKey key = getTokenManager().getSettingKeyForAlias("TMR0ON");
        
        if (key != null) {
            // Builds the bit reference from the instance number and the key name, e.g. instance 0
            // and key "TMR0ON" give "T0CONbits.TMR0ON".
            sb.append("T").append(instance).append("CONbits.").append(key.getName());
            generatable.addItem("TCONbits_TMRON", sb.toString());
        }
        
        generatable.addItem("initRegisters", keyHelper.getKeyDataRegisterList("TMR0H","TMR0L"));
        generatable.addItem("tmrConReg", keyHelper.getKeyDataRegisterList("T0CON"));

        listGeneratables.addAll(generatable.getItems());
        return listGeneratables;
    }

    /**
     * A lost clock source changes nothing, so the last clock frequency and the values derived from
     * it stay.
     */
    public boolean clockSourceLost(ClockIntermodule clockSource) {
        return true;
    }

    /**
     * Stores the new clock frequency string and recomputes the frequency and period values. Only
     * the recompute result is returned.
     */
    public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey clockSourceKey) {
        String clockSourceVal = (String)tokenStore.getValue(clockSourceKey);
        tokenStore.setValue(clockFreqKey, clockSourceVal);
        return calculatePrescaledFreq();
    }

    /**
     * Routes period, interrupt and clock source requests from the configuration publisher into
     * this controller's tokens.
     */
    private class TIMERConfigurationPublisher extends TMR0Configuration {

        public TIMERConfigurationPublisher(IModuleController controller) {
            super(controller);
        }

        @Override
        public boolean setPeriodValue(String value) {

            return TMR0PPSController.this.tokenStore.setValue(TMR0PPSController.this.requestedPeriodKey, value);
        }

        @Override
        public boolean setInterruptStateValue(String value) {

            return TMR0PPSController.this.tokenStore.setValue(TMR0PPSController.this.tokenKeys.getSettingKeyForAlias("TMRI", "enable"), value);
        }

        @Override
        public boolean setClockSourceValue(String value) {
            // Only accepts a value matching one of the TMRCS option names, ignoring case; the
            // value is stored as given. Returns false when no option matches.
            for (ITokenKey key : TMR0PPSController.this.tokenKeys.getOptions(TMR0PPSController.this.tokenKeys.getSettingKeyForAlias("T0CON", "TMRCS"))) {
                if (key.getName().equalsIgnoreCase(value)) {
                    return TMR0PPSController.this.tokenStore.setValue(TMR0PPSController.this.tokenKeys.getSettingKeyForAlias("T0CON", "TMRCS"), value);
                }
            }
            return false;
        }
    }
}
