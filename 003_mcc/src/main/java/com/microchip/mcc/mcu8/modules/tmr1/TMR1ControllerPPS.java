/*
 * Configures a 16-bit timer peripheral and turns its settings into data for code templates. All
 * settings live in a shared token store, and each @MCCOnSetFunction handler reacts to one key by
 * writing others. A change to the clock source, prescaler, clock frequency or external frequency
 * runs through setAllTimePeriodValues, which refreshes the minimum and maximum period, the reload
 * value or actual period, the TMRH/TMRL bytes and the callback rate. An input-mode key decides
 * whether the reload value or the requested period drives that recomputation. Pin, oscillator and
 * gate handlers keep pin-allocation keys in step with the chosen sources, validate reports
 * inconsistent states, and getGeneratableItems reads the final state for generation.
 */
package com.microchip.mcc.mcu8.modules.tmr1;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.intermodule.clockIntermodule.ModuleIntermodule;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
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

/**
 * This class represents the TMR1 driver controller 
 */
@MCCHelpMap(helpFilePath = "tmr1.hs", helpTopicMapId = "mcu8_tmr1_controls")

public class TMR1ControllerPPS extends DefaultModuleController implements IPublisher, IClockTarget 
{

    /**
     * Both services are looked up in createCustomKeys. pinManager ties the clock-input and
     * gate-input pins to keys in load, reload and reloaded, so those methods need createCustomKeys
     * to have run first.
     */
    protected ASystemManagerController systemManager;
    protected IPinService pinManager;

    
    /**
     * Top of the 16-bit count. setActualPeriodUsingReloadValue refuses any reload value above it,
     * and validate warns about one.
     */
    public final long MAX_RELOAD = 65535L;
    public final long MIN_RELOAD = 0L;
    
    /**
     * A counter held as text, starting at "0", which moduleUnloaded increments each time another
     * module is unloaded.
     */
    private ITokenKey dependentModuleKey;
    /**
     * Number of timer overflows per callback. setCallBackRate multiplies the single-overflow
     * period by it.
     */
    private ITokenKey tickerFactorKey;
    private ITokenKey timerstartKey;    
    private ITokenKey clockFreqKey;
    
    /**
     * High and low bytes of the reload value. They point at setting keys when the device defines
     * settings for these aliases, and at register keys otherwise.
     */
    private ITokenKey tmrhKey;
    private ITokenKey tmrlKey;
    /**
     * Reload value as decimal text, from 0 to 65535. A larger value means fewer ticks per
     * overflow, because the period uses 65536 minus this value.
     */
    private ITokenKey reloadValKey;
    
    /**
     * Shortest and longest periods the current clock and prescaler can reach, written by
     * setMinAndMaxTimerPeriod. validate uses them to bound the requested period.
     */
    private ITokenKey minPeriodKey;
    private ITokenKey maxPeriodKey;
    
    /**
     * The period the user asks for, in seconds. actualPeriodKey holds the period the clamped
     * reload value really gives, and tmrActualClockKey holds its reciprocal.
     */
    private ITokenKey requestedPeriodKey;
    private ITokenKey actualPeriodKey;
    private ITokenKey tmrActualClockKey;
    /**
     * The TMRCS setting, which selects the clock source. Several handlers write it, and
     * getSelectedClock reads it by alias.
     */
    private ITokenKey tmrClockSourceKey;

    /**
     * Frequency of an external clock input, with default "32768". getSelectedClock reads it for
     * every external-style clock option.
     */
    private ITokenKey tmrExternalClockKey;
    /**
     * Pin-allocation keys for the gate input and the clock input. gatePinKey exists only when the
     * device has a TMRGE setting.
     */
    public ITokenKey gatePinKey;
    public ITokenKey tckiPinKey;
    /**
     * TOSCEN, or SOSCEN when TOSCEN is absent, while soscCirKey is TSOSC. Either can be null, and
     * many handlers branch on which one exists.
     */
    private ITokenKey oscCirKey;
    private ITokenKey soscCirKey;
    /**
     * The TMRON setting. Its default is forced to enabled in createCustomKeys.
     */
    private ITokenKey timerEnableKey;
    
    /**
     * Pin-allocation keys for the oscillator pins. They are created only when an oscillator-enable
     * setting exists and stay null otherwise.
     */
    public ITokenKey osoKey;
    public ITokenKey osiKey;
    
    /**
     * "tmrMode" makes the reload value drive the period. "periodMode" makes the requested period
     * drive the reload value.
     */
    private ITokenKey inputModeKey;
    private ITokenKey systemToscenKey;
    private ITokenKey gateEnableKey;
    
    /**
     * Maps a clock-source or gate-source option name to the module that produces the signal, so
     * validate can check that module is loaded. Several option names map to the same module.
     */
    private HashMap<String, String>optionsModuleMap = new HashMap<String, String>();
    
    protected KeyHelper keyHelper;
    
    /**
     * Publishes this module's topics during createCustomKeys.
     */
    private final TMR1Publisher timerPublisher = new TMR1Publisher(this);
    
    /**
     * Sends the secondary-oscillator enable state on the SOSC_ENABLE topic.
     */
    private GenericPublisher publisher = new GenericPublisher(this);
    /**
     * A single value shared by unload and handleClockSourceOnSet. Each overwrites it just before
     * publishing.
     */
    private StringProperty soscPropertyValue = new SimpleStringProperty();

    /**
     * Output intermodule for the clock source. getSelectedClock and reloaded set its source by
     * name. clockSourceOnSetValue accepts value changes only from this instance.
     */
    private final ClockIntermodule clockSource = new ClockIntermodule(this);

    /**
     * Second output intermodule. load and reloaded point it at "ITOSCEN" whenever either
     * oscillator-enable setting exists.
     */
    private final ModuleIntermodule toscenSource = new ModuleIntermodule(this);

    /**
     * Adapter through which outside configuration can set the requested period, the interrupt
     * state and the clock source of this controller.
     */
    private final TIMERConfigurationPublisher timerConfigurationPublisher = new TIMERConfigurationPublisher(this);
    
    /**
     * Registers a custom key, then its default option if one is given, then each listed option in
     * order. A null default or a null list is skipped, so passing (name, null, null) creates a
     * bare key.
     */
    private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) 
    {
        ITokenKey key = tokenKeys.addCustomKey(keyName);
        if (defaultValue != null)
        {
            tokenKeys.addCustomDefaultOptionKey(keyName, defaultValue);
        }
        if (options != null)    
        {
            for (String option : options) 
            {
                tokenKeys.addCustomOptionKey(keyName, option);
            }
            
        }
        return key;
    }

    /**
     * One-time setup that fetches services, registers intermodules, creates or looks up every key
     * field used below, fills optionsModuleMap and publishes topics. Later handlers and load read
     * the fields assigned here.
     */
    @Override
    protected void createCustomKeys() 
    {
        // Initialise your services
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        // KeyHelper reads values from this module's own token manager. getGeneratableItems builds
        // a second helper for the interrupt manager.
        keyHelper = new KeyHelper(getTokenManager());
        
        // Add output IM's to the list of IM's which the module manages
        intermoduleComms.add(clockSource);
        intermoduleComms.add(toscenSource);
        
        // Starts at "0" so moduleUnloaded can parse it as a number.
        dependentModuleKey = tokenKeys.addCustomKey("dependentModuleKey", "0");
        clockFreqKey= createCustomKey("clockFreq", null, null);
        systemToscenKey = createCustomKey("systemToscEn", null, null);
        // timerstart mirrors TMRON through handleTimerEnableOnSet, so it offers the same
        // disabled/enabled pair.
        timerstartKey = createCustomKey("timerstart", Arrays.asList(BaseViewer.DISABLED, BaseViewer.ENABLED), null);
        // A factor of "0" makes the callback rate "0", because computeTimerPeriod multiplies the
        // period by the factor.
        tickerFactorKey= createCustomKey("tickerFactor", null, "0");

        requestedPeriodKey = createCustomKey("timerPeriod", null, null);
        maxPeriodKey = createCustomKey("timerPeriodMax", null, null);
        minPeriodKey = createCustomKey("timerPeriodMin", null, null);
        
        // The default reload of 0 gives the longest period, 65536 ticks per overflow.
        reloadValKey = createCustomKey("reloadValue", null, "0");
        tmrExternalClockKey = createCustomKey("ExternalFrequency", null, "32768");
        
        // CallbackFuncRate is written by setCallBackRate. periodCount is read by
        // handlePeriodCountOnSet, which splits it into register bytes.
        createCustomKey("CallbackFuncRate", null, null);
        
        actualPeriodKey = createCustomKey("timerPeriodActual", null, null);
        tmrActualClockKey = createCustomKey("timerClockActual", null, null);
        
        createCustomKey("periodCount", null, null);
        
        // Starts in tmrMode. load switches to periodMode when it finds a stored actual period, and
        // setReloadValueFromRegisters switches back when the registers change the reload value.
        inputModeKey = createCustomKey("inputMode", Arrays.asList("tmrMode", "periodMode"), "tmrMode");
        
        // Gives the overflow and gate interrupt functions the default names "ISR" and "GATE_ISR"
        // when the device has those interrupts. getGeneratableItems emits the same names.
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("TMRI")) != null){
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("TMRI"), "ISR");
        }

        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("TMRGI")) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("TMRGI"), "GATE_ISR");
        }
        
        // Null on devices without a gate. The gatePin key below, and the load and reload pin
        // bindings, depend on it.
        gateEnableKey = tokenKeys.getSettingKeyForAlias("TMRGE");
        // Each byte prefers the setting key and falls back to the register key. Code that writes
        // these keys must therefore work with either kind.
        if (tokenKeys.getSettingKeyForAlias("TMRH") != null)
        {
            tmrhKey = tokenKeys.getSettingKeyForAlias("TMRH");
        }else
        {
            tmrhKey = tokenKeys.getRegisterKeyForAlias("TMRH");
        }
        if (tokenKeys.getSettingKeyForAlias("TMRL") != null)
        {
            tmrlKey = tokenKeys.getSettingKeyForAlias("TMRL");
        }else
        {
            tmrlKey = tokenKeys.getRegisterKeyForAlias("TMRL");
        }
        tmrClockSourceKey = tokenKeys.getSettingKeyForAlias("TMRCS");

        // TOSCEN wins when both TOSCEN and SOSCEN exist. If neither exists, oscCirKey stays null.
        if (tokenKeys.getSettingKeyForAlias("TOSCEN") != null) 
        {
            oscCirKey = tokenKeys.getSettingKeyForAlias("TOSCEN");
        } else if (tokenKeys.getSettingKeyForAlias("SOSCEN") != null) {
            oscCirKey = tokenKeys.getSettingKeyForAlias("SOSCEN");
        }
        soscCirKey = tokenKeys.getSettingKeyForAlias("TSOSC");
        timerEnableKey = tokenKeys.getSettingKeyForAlias("TMRON");
        // The timer is on by default. handleTimerEnableOnSet copies TMRON into timerstart.
        tokenKeys.overrideDefault(timerEnableKey, BaseViewer.ENABLED);
        // The gatePin key is created only with a gate enable. Gate handlers and validate use
        // gatePinKey on that assumption.
        if (gateEnableKey != null) {
            gatePinKey = createCustomKey("gatePin", Arrays.asList("enabled", "disabled"), "disabled");
        }
        tckiPinKey = createCustomKey("tckiPin", Arrays.asList("enabled", "disabled"), null);
        
        // OSO and OSI exist only alongside an oscillator-enable setting, and default to
        // "disabled".
        if (oscCirKey != null || soscCirKey != null) 
        {
            osoKey= tokenKeys.addCustomKey("OSO", "disabled");
            osiKey= tokenKeys.addCustomKey("OSI", "disabled");
        } 
        
        // Keys are option names and values are module names. validate looks up a clock source by
        // full name, or by the text before its first underscore, and a gate source by full name.
        optionsModuleMap.put("DCO_OUT","NCO1");
        optionsModuleMap.put("NCO1OUT","NCO1");
        optionsModuleMap.put("NCO2OUT","NCO2");
        optionsModuleMap.put("NCO3OUT","NCO3");
        optionsModuleMap.put("CLKR_OUT","CLKREF");
        optionsModuleMap.put("TMR0","TMR0");        
        optionsModuleMap.put("ZCD_OUT","ZCD");        
        optionsModuleMap.put("ZCDOUT","ZCD");        
        optionsModuleMap.put("RTCC_seconds","RTCC");
        optionsModuleMap.put("SMU1","SMT1");
        optionsModuleMap.put("SMU2","SMT2");
        optionsModuleMap.put("SMT1_match","SMT1");
        optionsModuleMap.put("SMT2_match","SMT2");
        optionsModuleMap.put("TMR0_Overflow","TMR0");
        optionsModuleMap.put("TMR1_Overflow","TMR1");
        optionsModuleMap.put("TMR3_Overflow","TMR3");
        optionsModuleMap.put("TMR5_Overflow","TMR5");
        optionsModuleMap.put("CLC1OUT","CLC1");
        optionsModuleMap.put("CLC2OUT","CLC2");
        optionsModuleMap.put("CLC3OUT","CLC3");
        optionsModuleMap.put("CLC4OUT","CLC4");
        optionsModuleMap.put("CLC5OUT","CLC5");
        optionsModuleMap.put("CLC6OUT","CLC6");
        optionsModuleMap.put("CLC7OUT","CLC7");
        optionsModuleMap.put("CLC8OUT","CLC8");
        optionsModuleMap.put("CLC1","CLC1");
        optionsModuleMap.put("CLC2","CLC2");
        optionsModuleMap.put("CLC3","CLC3");
        optionsModuleMap.put("CLC4","CLC4");
        optionsModuleMap.put("CLC5","CLC5");
        optionsModuleMap.put("CLC6","CLC6");
        optionsModuleMap.put("CLC7","CLC7");
        optionsModuleMap.put("CLC8","CLC8");
        optionsModuleMap.put("TMR2=PR2","TMR2");
        optionsModuleMap.put("TMR4=PR4","TMR4");
        optionsModuleMap.put("TMR6=PR6","TMR6");
        optionsModuleMap.put("TMR8=PR8","TMR8");
        optionsModuleMap.put("TMR2_Postscalar","TMR2");
        optionsModuleMap.put("TMR4_Postscalar","TMR4");
        optionsModuleMap.put("TMR6_Postscalar","TMR6");
        optionsModuleMap.put("TMR8_Postscalar","TMR8");
        optionsModuleMap.put("CCP1OUT","CCP1");
        optionsModuleMap.put("CCP2OUT","CCP2");
        optionsModuleMap.put("CCP3OUT","CCP3");
        optionsModuleMap.put("CCP4OUT","CCP4");
        optionsModuleMap.put("CCP5OUT","CCP5");
        optionsModuleMap.put("PWM1_OUT1","PWM1");
        optionsModuleMap.put("PWM1_OUT2","PWM1");
        optionsModuleMap.put("PWM2_OUT1","PWM2");
        optionsModuleMap.put("PWM2_OUT2","PWM2");
        optionsModuleMap.put("PWM3_OUT1","PWM3");
        optionsModuleMap.put("PWM3_OUT2","PWM3");
        optionsModuleMap.put("PWM4_OUT1","PWM4");
        optionsModuleMap.put("PWM4_OUT2","PWM4");
        optionsModuleMap.put("PWM3OUT","PWM3");
        optionsModuleMap.put("PWM4OUT","PWM4");
        optionsModuleMap.put("PWM5OUT","PWM5");
        optionsModuleMap.put("PWM6OUT","PWM6");
        optionsModuleMap.put("PWM7OUT","PWM7");
        optionsModuleMap.put("PWM8OUT","PWM8");
        optionsModuleMap.put("DDS_OUT","NCO");
        optionsModuleMap.put("CMP1OUT","CMP1");
        optionsModuleMap.put("CMP2OUT","CMP2");
        optionsModuleMap.put("CMP3OUT","CMP3");
        optionsModuleMap.put("SYNC_C1OUT","CMP1");
        optionsModuleMap.put("SYNC_C2OUT","CMP2");
        optionsModuleMap.put("SMT1_Overflow","SMT1");
        optionsModuleMap.put("SMT2_Overflow","SMT2");

        
        // Publishing comes after every key is created, so getPublishedData can hand out real keys
        // instead of nulls.
        timerPublisher.publishTopics();
 
        /* Publish the topics of this module */
        this.publishTopics();

        // Lets outside configuration topics reach the adapter. load calls refreshRequests after
        // the stored values are in place.
        timerConfigurationPublisher.publishConfigurableTopics();
    }
   
    /**
     * Binds the clock-input and gate-input pins to their custom keys, then runs the base load. It
     * then restores period mode from a stored actual period, points the oscillator intermodule,
     * and refreshes configuration requests.
     */
    @Override
    protected void load() 
    {
        if (tmrClockSourceKey != null)
        {
            // The pin name comes from the instance, so instance 3 binds "T3CKI". The binding
            // happens only when the device has a TMRCS setting.
            pinManager.setPpsInputEnabled(this,"T"+instance+"CKI", tckiPinKey);
        }
        if (gateEnableKey != null) 
        {
            pinManager.setPpsInputEnabled(this,"T"+instance+"G", gatePinKey);
        }
        super.load();
        // A stored actual period becomes the requested period and the mode becomes periodMode. The
        // next recomputation then derives the reload value from that period instead of the
        // reverse. For example, a stored "0.01" makes requestedPeriod "0.01".
        if (actualPeriodKey != null && tokenStore.hasKey(actualPeriodKey) && tokenStore.hasValue(actualPeriodKey) )
        {
            tokenStore.setValue(requestedPeriodKey, tokenStore.getValue(actualPeriodKey));
            tokenStore.setValue(inputModeKey, "periodMode");
        }
        // Both branches choose the same source, so either oscillator-enable setting is enough.
        if (oscCirKey != null) 
        {
            toscenSource.setClockSource("ITOSCEN");
        }
        if (soscCirKey != null) 
        {
             toscenSource.setClockSource("ITOSCEN");
        }
        // Runs last, after the stored values and intermodule sources above are set.
        timerConfigurationPublisher.refreshRequests();
    }
    
    /**
     * Tells SOSC_ENABLE subscribers that this module no longer wants the secondary oscillator,
     * before the base unload runs.
     */
    @Override
    protected void unload()
    {
        soscPropertyValue.setValue("disabled");
        publisher.publish("PIC8/SOSC_ENABLE", soscPropertyValue);
        super.unload();
    }
    
    /**
     * Repeats the pin bindings from load before the base reload.
     */
    @Override
    protected void reload() 
    {
        if (tmrClockSourceKey != null)
        {
            pinManager.setPpsInputEnabled(this,"T"+instance+"CKI", tckiPinKey);
        }
        if (gateEnableKey != null) 
        {
            pinManager.setPpsInputEnabled(this,"T"+instance+"G", gatePinKey);
        }
        super.reload();
    }
    
    /**
     * After the base reload, the clock intermodule goes back to "IFOSC" and the oscillator
     * intermodule to "ITOSCEN". A later getSelectedClock call can repoint the clock intermodule
     * from the current TMRCS option.
     */
    @Override
    protected void reloaded()
    {
        if (tmrClockSourceKey != null)
        {
            // After a reload, the T<n>CKI input is tied to TMRCS being "External" and the gate input
            // to TMRGE. The names follow the instance, as in load and reload.
            pinManager.setPpsInputEnabled(this,"T"+instance+"CKI", tmrClockSourceKey,"External");
        }
        if ( gateEnableKey != null) 
        {
            pinManager.setPpsInputEnabled(this,"T"+instance+"G", gateEnableKey);
        }
        super.reloaded();
        clockSource.setClockSource("IFOSC");        
        if (oscCirKey != null) 
        {
            toscenSource.setClockSource("ITOSCEN");
        }
        if (soscCirKey != null) 
        {
             toscenSource.setClockSource("ITOSCEN");
        }
    }
    
    
    /**
     * Compares the name of each loaded peripheral module with the argument, ignoring case, and
     * skips modules of other kinds. A null name never matches, because equalsIgnoreCase returns
     * false for null, so the result is false.
     */
    boolean isModuleLoaded (String moduleName) 
    {
        String modName;
        
        for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) 
        {
            if (usedModule instanceof PeripheralModule) {
                modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
                if (modName.equalsIgnoreCase(moduleName)) 
                {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Increments the counter after the base handling, turning "4" into "5". A value that is not a
     * whole number makes parseLong throw NumberFormatException.
     */
    @Override
    protected void moduleUnloaded(IModuleController controller) 
    {
        super.moduleUnloaded(controller);
        if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey))
        {
            long l=Long.parseLong((String)tokenStore.getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey, Long.toString(l+1));
        }
    }
    /**
     * Tck input pin
     */
    @MCCOnSetFunction(custom = "tckiPin")
    public void externalPinHandler(ITokenKey key)
    {
        // Acts only when the clock-input pin becomes "enabled". Disabling the pin leaves TMRCS
        // unchanged.
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key) && ((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled"))
        {
            if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("TMRCS")))
            {
                // optionNames grows by one name on each pass, so the last pass sees every name and
                // the final value follows the order External, T1CKI, T3CKI, T13CKI, T5CKI, T7CKI.
                // For options FOSC, T3CKI, External, T3CKI is written on the second pass and
                // External on the third.
                List<Option> options = tokenKeys.getSettingKeyForAlias("TMRCS").getSetting().getOptions();
                ArrayList<String> optionNames = new ArrayList<>();
                for (Option option : options)
                {
                    optionNames.add(option.getName());
                    if(optionNames.contains("External"))
                    {
                        tokenStore.setValue(tmrClockSourceKey, "External");
                    }else if(optionNames.contains("T1CKI"))
                    {
                        tokenStore.setValue(tmrClockSourceKey, "T1CKI");
                    }else if(optionNames.contains("T3CKI"))
                    {
                        tokenStore.setValue(tmrClockSourceKey, "T3CKI");
                    }else if(optionNames.contains("T13CKI"))
                    {
                        tokenStore.setValue(tmrClockSourceKey, "T13CKI");
                    }else if(optionNames.contains("T5CKI"))
                    {
                        tokenStore.setValue(tmrClockSourceKey, "T5CKI");
                    }else if(optionNames.contains("T7CKI"))
                    {
                        tokenStore.setValue(tmrClockSourceKey, "T7CKI");
                    }
                }
            }
        }
        
    }

    /**
     * pin toggle button
     */
    @MCCOnSetFunction(custom = "gatePin")
    public void pinToggleHandler(ITokenKey key) {
        // Enabling the gate pin points TGSS at the pin unless it already names T<n>G, and turns
        // the gate on if it is off. Disabling the pin changes nothing else.
        ITokenKey enableGateKey = tokenKeys.getSettingKeyForAlias("TMRGE");
        ITokenKey selectGateKey = tokenKeys.getSettingKeyForAlias("TGSS");

        if(((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")){
            if( selectGateKey != null && tokenStore.hasKey(selectGateKey) && tokenStore.hasValue(selectGateKey) && 
                    !((String)tokenStore.getValue(selectGateKey)).contains("T" + instance + "G"))
            {
                // For instance 1 this writes "T1G_pin".
                tokenStore.setValue(selectGateKey,"T"+ instance +"G_pin");
            }
            if( enableGateKey != null && tokenStore.hasKey(enableGateKey) && tokenStore.hasValue(enableGateKey) && 
                ((String) tokenStore.getValue(enableGateKey)).equalsIgnoreCase("disabled"))
            {
                tokenStore.setValue(enableGateKey, "enabled");
            }
        }

    }
    
    /**
     * Change on timer start
     *
     * @param key
     */
    @MCCOnSetFunction(settingAlias = "TMRON")
    public boolean handleTimerEnableOnSet(ITokenKey key)
    {
        // Copies TMRON's value into timerstart and returns whether the store accepted it.
        return tokenStore.setValue(timerstartKey, tokenStore.getValue(key));
    }

    /**
     * Change on gate source
     *
     * @param gateSource
     */
    @MCCOnSetFunction(settingAlias = "TGSS")
    public boolean handleGateSourceOnSet(ITokenKey gateSource) {
        // Acts only while the gate is enabled. A source naming T<n>G claims the gate pin, and any
        // other source releases it. With the gate off, the pin key is left as is. Always returns
        // true.
        ITokenKey gateKey = tokenKeys.getSettingKeyForAlias("TMRGE");
        
        if( gateKey != null && tokenStore.hasKey(gateKey) && tokenStore.hasValue(gateKey)) 
        {
            String enableGateValue = ((String) tokenStore.getValue(gateKey));
            String value = ((String) tokenStore.getValue(gateSource));
            if (enableGateValue.equalsIgnoreCase("enabled")) 
            {
                if(value.contains("T"+instance+"G"))
                {
                    if (((String) tokenStore.getValue(gatePinKey)).equalsIgnoreCase("disabled")) 
                    {
                        tokenStore.setValue(gatePinKey, "enabled");
                    }
                }
                else
                {
                    tokenStore.setValue(gatePinKey, "disabled");
                }
            }
        }
        return true;
    }
    
    /**
     * Change on enable gate
     *
     * @param enableGate
     */
    @MCCOnSetFunction(registerAlias = "TGCON", settingAlias = "TMRGE")
    public void handleEnableGateOnSet(ITokenKey enableGate) {
        // Turning the gate off also disables the gate interrupt and releases the gate pin. Turning
        // it on claims the pin only when TGSS names this instance's gate pin and the pin is
        // currently disabled.
        ITokenKey gateSourceKey;
        String enableGateValue = ((String) tokenStore.getValue(enableGate));
        ITokenKey timerGateInterruptKey = tokenKeys.getSettingKeyForAlias("TMRGI", "enable");
        
        if (enableGateValue.equalsIgnoreCase("disabled")) 
        {
            tokenStore.setValue(timerGateInterruptKey, "disabled");
            tokenStore.setValue(gatePinKey, "disabled");
        }
        else 
        {
            gateSourceKey = tokenKeys.getSettingKeyForAlias("TGSS");
            if(gateSourceKey != null && tokenStore.hasKey(gateSourceKey) && tokenStore.hasValue(gateSourceKey)) 
            {
                String value = ((String) tokenStore.getValue(gateSourceKey));
                
                if(value.contains("T"+instance+"G") && ((String)tokenStore.getValue(gatePinKey)).equalsIgnoreCase("disabled"))
                {
                     tokenStore.setValue(gatePinKey, "enabled");
                }
            }
        }
    }
    
    /**
     * Returns the timer input clock in Hz from the TMRCS option. It returns 0 when the option is
     * null, contains "Cap Sense", or matches no branch. Branches are tried in order and the first
     * match wins. FOSC and internal-oscillator options also repoint the clock intermodule to the
     * matching source.
     */
    private double getSelectedClock()
    {
        String clockOption= null;
        clockOption =(String) tokenStore.getValue((tokenKeys.getSettingKeyForAlias("TMRCS")));
        BaseLoggingService.Log.Fine(getClass(), "getSelectedClock: selected clockSource="+clockOption);

        double clock=0L;
        if (clockOption != null) 
        {
            if (!clockOption.contains("Cap Sense"))
            {
                if (clockOption.toLowerCase().contains("lfintosc")) 
                {
                    // LFINTOSC options use a fixed 31000, whatever clockFreq holds.
                    clock = 31000L;
                } else if (clockOption.toLowerCase().contains("fosc")) 
                {
                    clockSource.setClockSource("IFOSC");
                    try
                    {    
                        // A clockFreq that is missing or not numeric leaves clock at 0 after a
                        // warning. computeTimerPeriod then returns "0".
                        clock = Double.parseDouble((String) tokenStore.getValue((clockFreqKey)));
                    }catch (Exception e)
                    {
                        BaseLoggingService.Log.Warning(getClass(),"Format Exception while System clock value parsing");
                    }
                    // The divisor is the text after "/": "FOSC/4" with clockFreq "16000000" gives
                    // 4000000. An option with more than one "/" keeps the undivided frequency.
                    if(clockOption.contains("/"))
                    {
                        String[] split = clockOption.split("/");
                        if (split.length==2)
                        {
                            double divisor = Double.parseDouble(split[1]);
                            clock =  clock/divisor;
                        }
                    }
                }
                else if (clockOption.toLowerCase().contains("external") || clockOption.contains("T1CKI") || clockOption.contains("T7CKI") ||
                    clockOption.contains("T3CKI") ||  clockOption.contains("T5CKI") || clockOption.contains("Overflow") ||
                    clockOption.contains("OUT") || clockOption.contains("CLC") || clockOption.contains("SOSC")) 
                {
                    // External-style options, including any option containing "SOSC", take
                    // ExternalFrequency parsed as a whole number. "32768" gives 32768, while
                    // "32768.5" fails, logs a warning and leaves 0.
                    String extFre = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName("ExternalFrequency"));
                    if (extFre != null) {
                        try {
                            clock = Long.parseLong(extFre);

                        } catch (Exception e) {
                            BaseLoggingService.Log.Warning(getClass(), "Number format Exception while External clock parsing");
                        }
                    }
                }
                else if (clockOption.equalsIgnoreCase("HFINTOSC")) {

                    // HFINTOSC and the two MFINTOSC options first repoint the clock intermodule to
                    // the matching source, then read clockFreq as the frequency.
                    clockSource.setClockSource("IHFINTOSC");
                    try {
                        clock = Double.parseDouble((String) tokenStore.getValue((clockFreqKey)));
                    } catch (Exception e) {
                        BaseLoggingService.Log.Warning(getClass(), "Format Exception while System clock value parsing");
                    }
                }                
                else if (clockOption.equalsIgnoreCase("MFINTOSC_500kHz")) {
                    clockSource.setClockSource("IMFINTOSC");
                    try {
                        clock = Double.parseDouble((String) tokenStore.getValue((clockFreqKey)));
                    } catch (Exception e) {
                        BaseLoggingService.Log.Warning(getClass(), "Format Exception while System clock value parsing");
                    }
                }
                else if (clockOption.equalsIgnoreCase("MFINTOSC_31.25kHz")) 
                {
                    clockSource.setClockSource("IMFINTOSC_31.25KHz");
                    try {
                        clock = Double.parseDouble((String) tokenStore.getValue((clockFreqKey)));
                    } catch (Exception e) {
                        BaseLoggingService.Log.Warning(getClass(), "Format Exception while System clock value parsing");
                    }
                }
                else if (clockOption.equalsIgnoreCase("SOSC")) 
                {
                    clock = 32768L;
                }
            }
        }
        return clock;
    }
    /**
     * Calculate Timer Period
     */
    private String computeTimerPeriod(long reloadValue, long ticker)
    {
        String returnValue = "0";
        long reloadValueToUse = reloadValue;
        
        double prescaler = 1L;
        try 
        {
            // "1:8" becomes 8. A missing or unparsable prescaler keeps 1 and logs a warning.
            prescaler = Integer.parseInt(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCKPS"))).replace("1:", ""));
        } catch (Exception e) 
        {
            BaseLoggingService.Log.Warning(getClass(), "Number format Exception while pre-scalar calculation");
        }
        
        double clock = getSelectedClock();
        
        if(clock > 0)
        {
            double timerPeriod = prescaler/clock;
            double period = timerPeriod * (65536-reloadValueToUse);
            period= period * ticker;
            // "%.9f" under Locale.ROOT rounds to nine decimals with a "." separator, and the
            // DecimalFormat pass drops trailing zeros without exponent notation. For example,
            // "0.000002000" becomes "0.000002".
            returnValue =(new DecimalFormat("#0.#########", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(new BigDecimal(String.format(Locale.ROOT, "%.9f",period))));
            // Strips any remaining ".0…" tail, so a whole number like "2.0" prints as "2".
            returnValue = returnValue.replaceAll("\\.0+$","");
        }
        
        return returnValue;
    }
    
    /**
     * A reload of 65535 leaves one tick, the shortest period. A reload of 0 leaves 65536 ticks,
     * the longest. With 8/4000000 seconds per tick, these are "0.000002" and "0.131072", written
     * together in one setValues call.
     */
    boolean setMinAndMaxTimerPeriod()
    {
        Map<ITokenKey, String> map = new HashMap<>();
        map.put(tokenKeys.getCustomKeyForName("timerPeriodMin"), computeTimerPeriod(65535L, 1L));
        map.put(tokenKeys.getCustomKeyForName("timerPeriodMax"), computeTimerPeriod(0L, 1L));
        
        return tokenStore.setValues(map);    
    }
    
    /**
     * Change on clock prescaler
     *
     * @param clockSourceKey
     */
    @MCCOnSetFunction(registerAlias = "TCON", settingAlias = "TCKPS")
    public boolean handleClockPreScaleOnSet(ITokenKey clockSourceKey) {
        // A new prescaler changes every derived period, so the whole chain reruns.
        return setAllTimePeriodValues();
    }

    /**
     * Change on enable OSCILLATOR CIRCUIT
     *
     * @param key
     */
    @MCCOnSetFunction(settingAlias = "TOSCEN")
    public boolean handleEnableOscillatorCircuitOnSet(ITokenKey key)
    {
        // Enabling claims OSO/OSI, sets ExternalFrequency to "32768", picks an external TMRCS
        // option in the same priority order as externalPinHandler, and releases the clock-input
        // pin, all in one setValues call. Disabling releases OSO/OSI and claims the clock-input
        // pin back when TMRCS names an external input. Other values return true untouched.
        boolean update = true;
        String value = (String) tokenStore.getValue(key);

        if (value.equalsIgnoreCase(BaseViewer.ENABLED)) 
        {
            Map<ITokenKey, String> map = new HashMap<>();
            map.put(osoKey, "enabled");
            map.put(osiKey, "enabled");
            // The oscillator frequency replaces any user-entered external frequency while the
            // oscillator is on.
            map.put(tmrExternalClockKey, "32768");
            if (tokenKeys.getSettingKeyForAlias("TMRCS") != null)
            {
                if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("TMRCS")))
                {
                    List<Option> options = tokenKeys.getSettingKeyForAlias("TMRCS").getSetting().getOptions();
                    ArrayList<String> optionNames = new ArrayList<>();
                    for (Option option : options)
                    {
                        optionNames.add(option.getName());
                        if(optionNames.contains("External"))
                        {
                            map.put(tmrClockSourceKey, "External");
                        }else if(optionNames.contains("T1CKI"))
                        {
                            map.put(tmrClockSourceKey, "T1CKI");
                        }else if(optionNames.contains("T3CKI"))
                        {
                            map.put(tmrClockSourceKey, "T3CKI");
                        }else if(optionNames.contains("T13CKI"))
                        {
                            map.put(tmrClockSourceKey, "T13CKI");
                        }else if(optionNames.contains("T5CKI"))
                        {
                            map.put(tmrClockSourceKey, "T5CKI");
                        }else if(optionNames.contains("T7CKI"))
                        {
                            map.put(tmrClockSourceKey, "T7CKI");
                        }
                    }
                }
            }
            map.put(tckiPinKey, "disabled");
            update = tokenStore.setValues(map);
        } 
        else if(value.equalsIgnoreCase(BaseViewer.DISABLED))
        {
            Map<ITokenKey, String> map = new HashMap<>();
            map.put(osoKey, "disabled");            
            map.put(osiKey, "disabled");
            // Only the exact option names listed here reclaim the clock-input pin. Other
            // external-style names leave it released.
            if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("TMRCS")))
            {
                if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRCS"))).equals("External") 
                    || ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRCS"))).equals("T1CKI")
                    || ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRCS"))).equals("T2CKI")
                    || ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRCS"))).equals("T3CKI")
                    || ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRCS"))).equals("T1OSC/T1CKI"))
                {
                    map.put(tckiPinKey, "enabled");
                }
            }
            update = tokenStore.setValues(map);
        }
        return update;
    }

    /**
     * Change on enable OSCILLATOR CIRCUIT
     *
     * @param key
     */
    @MCCOnSetFunction(settingAlias = "SOSCEN")
    public boolean handleEnableOscillatorCircuitOnSetS(ITokenKey key) {
        // Same behaviour as handleEnableOscillatorCircuitOnSet, for devices whose oscillator
        // enable carries the SOSCEN alias.
        boolean update = true;
        String value = (String) tokenStore.getValue(key);

        if (value.equalsIgnoreCase(BaseViewer.ENABLED)) {
            Map<ITokenKey, String> map = new HashMap<>();
            map.put(osoKey, "enabled");
            map.put(osiKey, "enabled");
            map.put(tmrExternalClockKey, "32768");
            if (tokenKeys.getSettingKeyForAlias("TMRCS") != null)
            {
                if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("TMRCS")))
                {
                    List<Option> options = tokenKeys.getSettingKeyForAlias("TMRCS").getSetting().getOptions();
                    ArrayList<String> optionNames = new ArrayList<>();
                    for (Option option : options)
                    {
                        optionNames.add(option.getName());
                        if(optionNames.contains("External"))
                        {
                            map.put(tmrClockSourceKey, "External");
                        }else if(optionNames.contains("T1CKI"))
                        {
                            map.put(tmrClockSourceKey, "T1CKI");
                        }else if(optionNames.contains("T3CKI"))
                        {
                            map.put(tmrClockSourceKey, "T3CKI");
                        }else if(optionNames.contains("T13CKI"))
                        {
                            map.put(tmrClockSourceKey, "T13CKI");
                        }else if(optionNames.contains("T5CKI"))
                        {
                            map.put(tmrClockSourceKey, "T5CKI");
                        }else if(optionNames.contains("T7CKI"))
                        {
                            map.put(tmrClockSourceKey, "T7CKI");
                        }
                    }
                }
            }
            map.put(tckiPinKey, "disabled");
            update = tokenStore.setValues(map);
        } else if (value.equalsIgnoreCase(BaseViewer.DISABLED))
        {
            Map<ITokenKey, String> map = new HashMap<>();
            map.put(osoKey, "disabled");
            map.put(osiKey, "disabled");
            if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("TMRCS")))
            {
                if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRCS"))).equals("External")
                        || ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRCS"))).equals("T1CKI")
                        || ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRCS"))).equals("T2CKI")
                        || ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRCS"))).equals("T3CKI")
                        || ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRCS"))).equals("T1OSC/T1CKI"))
                {
                    map.put(tckiPinKey, "enabled");
                }
            }
            update = tokenStore.setValues(map);
        }
        return update;
    }
    /**
     * Change on enable OSCILLATOR CIRCUIT
     *
     * @param key
     */
    @MCCOnSetFunction(settingAlias = "TSOSC")
    public boolean handleEnableTSoscOnSet(ITokenKey key)
    {
        // "SOSC_enabled" claims OSO/OSI, fixes ExternalFrequency at "32768" and picks an external
        // TMRCS option, but leaves the clock-input pin alone. Any value containing "CKI_enabled"
        // releases OSO/OSI. Other values return true.
        boolean update = true;
        String value = (String) tokenStore.getValue(key);

        if (value.equalsIgnoreCase("SOSC_enabled")) 
        {
            Map<ITokenKey, String> map = new HashMap<>();
            map.put(osoKey, "enabled");
            map.put(osiKey, "enabled");
            map.put(tmrExternalClockKey, "32768");
            if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("TMRCS")))
            {
                List<Option> options = tokenKeys.getSettingKeyForAlias("TMRCS").getSetting().getOptions();
                ArrayList<String> optionNames = new ArrayList<>();
                for (Option option : options)
                {
                    optionNames.add(option.getName());
                    if(optionNames.contains("External"))
                    {
                        map.put(tmrClockSourceKey, "External");
                    }else if(optionNames.contains("T1CKI"))
                    {
                        map.put(tmrClockSourceKey, "T1CKI");
                    }else if(optionNames.contains("T3CKI"))
                    {
                        map.put(tmrClockSourceKey, "T3CKI");
                    }else if(optionNames.contains("T13CKI"))
                    {
                        map.put(tmrClockSourceKey, "T13CKI");
                    }else if(optionNames.contains("T5CKI"))
                    {
                        map.put(tmrClockSourceKey, "T5CKI");
                    }else if(optionNames.contains("T7CKI"))
                    {
                        map.put(tmrClockSourceKey, "T7CKI");
                    }
                }
            }
            
            update = tokenStore.setValues(map);
            
        } else if (value.contains("CKI_enabled")) 
        {
            Map<ITokenKey, String> map = new HashMap<>();
            map.put(osoKey, "disabled");            
            map.put(osiKey, "disabled");
            update = tokenStore.setValues(map);
        }
        return update;
    }   

    /**
     * Change on clock source
     *
     * @param key
     */
    @MCCOnSetFunction(settingAlias = "TMRCS")
    public boolean handleClockSourceOnSet(ITokenKey key)
    {
        // Publishes whether TMRCS is exactly "SOSC", ignoring case. It then settles the
        // clock-input pin and oscillator settings for the new source, and finally reruns the
        // period chain, whose result becomes the return value.
        boolean update = true;
        String value = (String) tokenStore.getValue(key);
        
        if(value.equalsIgnoreCase("SOSC"))
        {
            soscPropertyValue.setValue("enabled");
        }
        else
        {
            soscPropertyValue.setValue("disabled");
        }
        publisher.publish("PIC8/SOSC_ENABLE", soscPropertyValue);
        
        // For an external input, the oscillator state decides the pin: TOSCEN "enabled" or TSOSC
        // "SOSC_enabled" releases the clock-input pin, and anything else claims it. A device with
        // neither setting always claims it. A TOSCEN or TSOSC with no value leaves the pin key
        // unchanged.
        if (value.equalsIgnoreCase("External") 
            || value.equalsIgnoreCase("T1CKI") || value.equalsIgnoreCase("T1CKIPPS")
            || value.equalsIgnoreCase("T3CKI") || value.equalsIgnoreCase("T3CKIPPS")
            || value.equalsIgnoreCase("T5CKI") || value.equalsIgnoreCase("T5CKIPPS")
            || value.equalsIgnoreCase("T13CKI")|| value.equalsIgnoreCase("T1OSC/T1CKI")
            || value.equalsIgnoreCase("T7CKI") || value.equalsIgnoreCase("T7CKIPPS")) 
        {
            if (tokenKeys.getSettingKeyForAlias("TOSCEN") != null)
            {
                if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("TOSCEN")))
                {
                    String oscVal = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TOSCEN"));
                    if (oscVal.equals("enabled"))
                    {
                        tokenStore.setValue(tckiPinKey, BaseViewer.DISABLED);
                    }else
                    {
                        tokenStore.setValue(tckiPinKey, BaseViewer.ENABLED);
                    }
                }
            } else if (tokenKeys.getSettingKeyForAlias("TSOSC") != null)
            {
                if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("TSOSC")))
                {
                    String oscVal = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TSOSC"));
                    if (oscVal.equals("SOSC_enabled"))
                    {
                        tokenStore.setValue(tckiPinKey, BaseViewer.DISABLED);
                    }else
                    {
                        tokenStore.setValue(tckiPinKey, BaseViewer.ENABLED);
                    }
                }
            }
            else{
                tokenStore.setValue(tckiPinKey, BaseViewer.ENABLED);
            }
        } 
        else
        {
            // For an internal or module-driven source, the oscillator is turned off. TSOSC, if
            // present, moves to this instance's input setting (instance 1 gives "T1CKI_enabled"),
            // and the clock-input pin is released.
            if (oscCirKey != null) {
                tokenStore.setValue(oscCirKey, BaseViewer.DISABLED);
                tokenStore.setValue(tckiPinKey, BaseViewer.DISABLED);
            }
            if (soscCirKey != null) 
            {
                tokenStore.setValue(soscCirKey, "T" + instance + "CKI_enabled");
                 tokenStore.setValue(tckiPinKey, BaseViewer.DISABLED);
            }
            if (tokenKeys.getSettingKeyForAlias("TOSCEN") == null){
                 tokenStore.setValue(tckiPinKey, BaseViewer.DISABLED);
            }
                    
        }
        
        // Runs after the pin and oscillator writes. The return value reflects only this
        // recomputation.
        update = setAllTimePeriodValues();        
        return update;
    }

    /**
     * Change on External Frequency
     *
     * @param externalFreqKey
     */
    @MCCOnSetFunction(custom = "ExternalFrequency")
    public boolean handleExternalFrequencyOnSet(ITokenKey externalFreqKey)
    {
        // A new external frequency changes the period of every external-style source, so the whole
        // chain reruns.
        return setAllTimePeriodValues(); 
    }
    
    /**
     * Change on reload value
     *
     * @param reloadValueKey
     */
    @MCCOnSetFunction(custom = "reloadValue")
    public boolean handleReloadValueOnSet(ITokenKey reloadValueKey)
    {
        // The callback rate is updated only if recomputing the actual period succeeded. Otherwise
        // false is returned and the rate is left alone.
        return (setActualPeriodUsingReloadValue() ? setCallBackRate() : false);
    }
    
    /**
     * Computes reload = 65536 − round(period × clock / prescaler). At 4000000 Hz with "1:8" there
     * are 500000 ticks per second, so 0.01 s needs 5000 ticks and the reload is 60536. Results of
     * 65535 or more, from a period of at most one tick or a clock of 0, become 65535. Periods
     * longer than 65536 ticks come back negative for the caller to clamp.
     */
    private long computeTimerReloadValueFromPeriod(double desiredPeriod)
    {
        double prescaler = 1L;
        try 
        {
            prescaler = Integer.parseInt(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCKPS"))).replace("1:", ""));
        } catch (Exception e) 
        {
            BaseLoggingService.Log.Warning(getClass(), "computeTimerReloadValueFromPeriod : Number format Exception while pre-scalar calculation");
        }
        
        double timerClock =getSelectedClock();
        timerClock = timerClock/prescaler;
        long reloadValue = Math.round(desiredPeriod * timerClock);
        reloadValue = 65536l - reloadValue;
        if(reloadValue >= 65535)
        {
            reloadValue = 65535;
        }
        
        return reloadValue;
    }
   
    /**
     * Change on timer Period command
     *
     * @param Key
     */
    @MCCOnSetFunction(custom = "timerPeriod")
    public boolean handleTimerPeriodOnSet(ITokenKey Key)
    {
        return setActualPeriodUsingRequestedPeriod(); 
    }
    
    /**
     * Turns the requested period into a reload value clamped to 0..65535, then recomputes the
     * achievable period from the clamped value and stores both together. At 500000 ticks per
     * second, 0.2 s gives 65536 − 100000 = −34464, clamped to 0, so the actual period is
     * "0.131072". The requested value itself is not changed.
     */
    private boolean setActualPeriodUsingRequestedPeriod()
    {
        if(tokenStore.hasKey(requestedPeriodKey) && tokenStore.hasValue(requestedPeriodKey)) {
            
            String requestedPeriod= (String)tokenStore.getValue(requestedPeriodKey);
            
            if(requestedPeriod == null) 
            {
                return true;
            }
            // parseDouble throws on text that is not a number. setAllTimePeriodValues catches that
            // and returns false.
            long reloadValue = computeTimerReloadValueFromPeriod(Double.parseDouble(requestedPeriod));
            // check min and max of reload value
            if(reloadValue < 0) 
            {
                reloadValue = 0;
            }
            
            if(reloadValue > 65535) 
            {
                reloadValue = 65535;
            }
            
            String ActualValue = computeTimerPeriod(reloadValue, 1L);
            
            Map<ITokenKey, String> map = new HashMap<>();
            map.put(tokenKeys.getCustomKeyForName("timerPeriodActual"), ActualValue);
            map.put(reloadValKey, Long.toString(reloadValue));
            
            return tokenStore.setValues(map);
        }
        else
        {
            return true;
        }
        
    }
    
    
    /**
     * Change on callback rate
     *
     * @param reloadValueKey
     */
    @MCCOnSetFunction(custom = "tickerFactor")
    public boolean handleCallBackRateOnSet(ITokenKey reloadValueKey)
    {
        // A new ticker factor changes only the callback rate, not the period or reload value.
        return setCallBackRate();
    }

    /**
     * Change on clock Frequency
     *
     * @param reloadValueKey
     */
    @MCCOnSetFunction(custom = "clockFreq")
    public boolean handleClockFrqOnSet(ITokenKey reloadValueKey)
    {
        // A new clock frequency changes every derived period, so the whole chain reruns.
        return (setAllTimePeriodValues());
    }

    /**
     * Change on systemToscenKey
     *
     * @param key
     */
    @MCCOnSetFunction(custom = "systemToscEn")
    public boolean handleSystemTOSENOnSet(ITokenKey key) {
        // Passes a system-wide oscillator switch down. TOSCEN or SOSCEN receives the same value.
        // TSOSC maps enabled to "SOSC_enabled" and anything else to this instance's input setting.
        // With neither setting, it returns true.
        if (oscCirKey != null) 
        {
            return tokenStore.setValue(oscCirKey, tokenStore.getValue(key));
        }
        else if (soscCirKey != null) 
        {
            if(((String) tokenStore.getValue(key)).equalsIgnoreCase(BaseViewer.ENABLED))
            {
                return tokenStore.setValue(soscCirKey, "SOSC_enabled");
            }
            else
            {
                return tokenStore.setValue(soscCirKey, "T" + instance + "CKI_enabled");
            }
        }
        return true;
    }

    /**
     * Change on TMRI
     *
     * @param key
     */
    @MCCOnSetFunction(registerAlias = "TMRI", settingAlias = "enable")
    public boolean handleEnableTimerISROnSet(ITokenKey key)
    {
        // Toggling the overflow interrupt refreshes the callback rate, which is computed only
        // while the interrupt is enabled.
        return setCallBackRate();
    }
    
    @MCCOnSetFunction(settingAlias = "TMRH")
    public boolean handleTmrhOnSet(ITokenKey key)
    {
        // A new high byte rebuilds the reload value from both register bytes.
        return setReloadValueFromRegisters();
    }
    
    /**
     * Change on Internal count
     *
     * @param key
     */
    @MCCOnSetFunction(custom = "periodCount")
    public boolean handlePeriodCountOnSet(ITokenKey key)
    {
        // Splits a count into register bytes: 60536 gives TMRL 120 and TMRH 236, and the reload
        // value is then rebuilt from them. The high byte is not masked, so a count above 65535
        // gives TMRH above 255, which setReloadValueFromRegisters rejects with false. It acts only
        // when TMRH and TMRL exist as setting keys.
        int tmrLval ;
        int tmrHval ;
        HashMap<ITokenKey, String> inputMap = new HashMap<>();
        
        if (tokenStore.hasValue(key)&& 
            (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("TMRH")) &&
            tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("TMRL"))))
        {
            tmrLval = Integer.parseInt((String)(tokenStore.getValue(key))) & 0xff;
            tmrHval = Integer.parseInt((String)(tokenStore.getValue(key))) >> 8;
            inputMap.put(tokenKeys.getSettingKeyForAlias("TMRH"), tmrHval + "");
            inputMap.put(tokenKeys.getSettingKeyForAlias("TMRL"), tmrLval + "");
            return tokenStore.setValues(inputMap) && setReloadValueFromRegisters();
        }
        return true;
    }
    
    /**
     * Change on TMRL
     *
     * @param key
     */
    @MCCOnSetFunction(settingAlias = "TMRL")
    public boolean handleTmrlOnSet(ITokenKey key)
    {
        return setReloadValueFromRegisters();
    }
    
    /**
     * Builds reload = TMRH × 256 + TMRL, so 236 and 120 give 60536. A byte above 255 returns false
     * and writes nothing.
     */
    private boolean setReloadValueFromRegisters()
    {
        String tmrhValue = (String) tokenStore.getValue(tmrhKey);
        String tmrlValue = (String) tokenStore.getValue(tmrlKey);
        
        BigInteger tmrhInt = new BigInteger(tmrhValue);
        if (tmrhInt.compareTo(new BigInteger("255")) > 0)
        {
            return false;
        }
        BigInteger tmrlInt = new BigInteger(tmrlValue);
        if (tmrlInt.compareTo(new BigInteger("255")) > 0)
        {
            return false;
        }
        
        BigInteger reloadValue =  tmrhInt.shiftLeft(8).add(tmrlInt);
       
        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
        map.put(reloadValKey, reloadValue.toString());
        // The mode flips to tmrMode only when the rebuilt value differs from the stored one or
        // none is stored. Register writes that echo the current reload value, as
        // setActualPeriodUsingReloadValue makes, keep periodMode in place.
        if(tokenStore.hasKey(reloadValKey) && tokenStore.hasValue(reloadValKey))
        {
            BigInteger reloadValInteger = new BigInteger((String) tokenStore.getValue(reloadValKey));

            if(reloadValInteger.compareTo(reloadValue) != 0)
            {
                map.put(inputModeKey, "tmrMode");
            }
        }else{
            map.put(inputModeKey, "tmrMode");
        }
        
        return tokenStore.setValues(map);
    }
    
    /**
     * Refreshes the period limits, then recomputes from whichever input the mode names, then
     * refreshes the callback rate. Each step must succeed, and any exception thrown along the way
     * yields false.
     */
    boolean setAllTimePeriodValues() 
    {
        try
        {      
            if (!setMinAndMaxTimerPeriod()){
                return false;
            }
            // A null mode fails. The test below runs exactly one recomputation. In tmrMode, the
            // first clause calls setActualPeriodUsingReloadValue and a success ends the test. In
            // periodMode, the first clause is true without a call, and the second calls
            // setActualPeriodUsingRequestedPeriod. Any other mode, or a failed recomputation, logs
            // and returns false.
            String inputMode = (String) tokenStore.getValue(inputModeKey);
            if ( inputMode == null) 
            {
                BaseLoggingService.Log.Info(this,"Input mode is unknow");
                return false;
            }
            else if( (!((String) tokenStore.getValue(inputModeKey)).equals("tmrMode") || !setActualPeriodUsingReloadValue())
                  && (!((String) tokenStore.getValue(inputModeKey)).equals("periodMode") || !setActualPeriodUsingRequestedPeriod()))
            {
                BaseLoggingService.Log.Info(this,"Invalid Input mode");
                return false;
            }
        
            // Runs last because it reads the reload value the step above may have just written.
            if (!setCallBackRate())
            {
                return false;
            }
        }catch(Exception e)
        {
            return false;
        }
        return true;
    }
    
    /**
     * Checks that the stored reload is within 0..MAX_RELOAD and returns false with nothing written
     * otherwise. It then writes the high byte, low byte and period together: 60536 gives TMRH 236,
     * TMRL 120 and, at 500000 ticks per second, "0.01". With no reload value, it returns true and
     * does nothing.
     */
    boolean setActualPeriodUsingReloadValue()
    {
        if (tokenStore.hasKey(reloadValKey) && tokenStore.hasValue(reloadValKey)) {
            BigInteger reloadValueInt = new BigInteger((String) tokenStore.getValue(reloadValKey));            
            if(reloadValueInt.compareTo(new BigInteger(Long.toString(0))) < 0){
                return false;
            }
            if(reloadValueInt.compareTo(new BigInteger(Long.toString(MAX_RELOAD))) > 0){
                return false;
            }
            long reloadValue = Long.parseLong((String) tokenStore.getValue(reloadValKey));
            String periodValue = computeTimerPeriod(reloadValue, 1L);        
            Map<ITokenKey, String> map = new HashMap<>();
            map.put(tmrhKey, Long.toString((reloadValue >> 8) & 0xFF));
            map.put(tmrlKey, Long.toString(reloadValue & 0xFF));
            map.put(actualPeriodKey, periodValue);

            return tokenStore.setValues(map);
        }
        return true;
    }
    
    /**
     * Change on actual Period command
     *
     * @param key
     */
    @MCCOnSetFunction(custom = "timerPeriodActual")
    public boolean handleActualPeriodOnSet(ITokenKey key)
    {
        // Reads actualPeriodKey and stores 1/period, rounded half-up to nine decimals, then
        // formats it with at most six decimals in the default locale. 0.131072 gives 7.629394531,
        // shown as "7.629395". A zero or negative period leaves the frequency unchanged.
        String period = (String) tokenStore.getValue(actualPeriodKey);
        BigDecimal periodDec = new BigDecimal(period);
        if (periodDec.compareTo(new BigDecimal(0)) > 0) {
            BigDecimal frequDec = new BigDecimal(1).divide(periodDec, 9, BigDecimal.ROUND_HALF_UP);
            tokenStore.setValue(tmrActualClockKey, new DecimalFormat("#0.######").format(frequDec));
        }
        return true;
    }
    
    /**
     * Change on External Timer
     *
     * @param key
     */
    @MCCOnSetFunction(custom = "External Timer")
    public boolean handleExternalTimer(ITokenKey key)
    {
        // "enabled" selects the External clock source. Any other value changes nothing.
        String externalTimerValue= (String)tokenStore.getValue(key); 
        if ("enabled".equals(externalTimerValue)) {
            return tokenStore.setValue(tmrClockSourceKey, "External");
        }
        return true;
    }

    /**
     * While the overflow interrupt is enabled, the rate is the single-overflow period times
     * tickerFactor. A reload of 60536 at 500000 ticks per second with factor 100 gives 0.01 × 100,
     * so "1". A fractional factor is truncated by longValue, so 2.7 counts as 2. With the
     * interrupt disabled, it returns true and writes nothing.
     */
    boolean setCallBackRate(){
        if (((String) tokenStore.getValue((tokenKeys.getSettingKeyForAlias("TMRI", "enable")))).equalsIgnoreCase(BaseViewer.ENABLED))
        {
            long reloadValue = Long.parseLong((String) tokenStore.getValue(reloadValKey));   
            BigDecimal tickerFactorNum = new BigDecimal((String) tokenStore.getValue(tickerFactorKey));
            if (tickerFactorNum.compareTo(new BigDecimal(65535)) > 0)
            {
                // out of range; reported by validate()
                return true;
            }
            if (tickerFactorNum.compareTo(new BigDecimal(0)) < 0)
            {
                // out of range; reported by validate()
                return true;
            }
            long tickerFactor = tickerFactorNum.longValue();
            return tokenStore.setValue(tokenKeys.getCustomKeyForName("CallbackFuncRate"), computeTimerPeriod(reloadValue,tickerFactor));
        }
        return true;
    }
    
    
     /**
     * Produce list of generatables
     *
     * @return list of IGeneratable
     */

    public Collection<IGeneratable> getGeneratableItems()
    {
        // Builds one generator per call. It fills in common items, then version-specific gate,
        // vectored-interrupt and register-order items chosen by the module description's version,
        // v1/v2, v3/v5/v6 or v4, and returns the generator's items. Other versions get only the
        // common items and the TCON list.
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

        TMR1Generator generatable = new TMR1Generator();
        
        // A separate helper on the interrupt manager's token manager, used for the vector-enable
        // and base-address settings.
        KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());

        generatable.setModule(getModule());
        generatable.addMetaData();
        
        PeripheralModuleDescription tmrDescription = ((PeripheralModule) getModule()).getModuleDescription();
        String version = tmrDescription.getVersion();
        generatable.setTemplateVersion(version);        
        // initializer
        StringBuilder sbInit = new StringBuilder();
        // A module named "TMR1" gets the initializer "TMR1_Initialize", the same name
        // getInitializers returns.
        sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
        generatable.addInitializers(new String[]{sbInit.toString()});

        generatable.addItem("instanceNumber", instance);
         String tickerFact = keyHelper.getStringValueForKey("CUST", "tickerFactor");
        generatable.addItem("tickerFactor", tickerFact);
        String useIntr = keyHelper.getStringValueForKey("INTR", "TMRI");
        // Both items carry the same flag, for templates that read either name.
        generatable.addItem("usesInterruptTMRI", "enabled".equalsIgnoreCase(useIntr));

        generatable.addItem("useInterrupt", "enabled".equalsIgnoreCase(useIntr));
        generatable.addItem("interruptFunctionName", "ISR");

        // Reads the flag and enable names of the overflow interrupt from its register description.
        Interrupt reg = keyHelper.getInterruptRegister("TMRI");
        generatable.addItem("interruptFlagName", reg.getFlag());
        generatable.addItem("interruptEnableBitName", reg.getEnable());
        
        ITokenKey key;
 
        StringBuilder sb = new StringBuilder();
        key = this.getTokenManager().getSettingKeyForAlias("TMRON");
        if( key != null )
        {
            // Yields "T" + instance + "CONbits." followed by the key's own name, so the text
            // follows the device's bit naming.
            sb.append("T").append(instance).append("CONbits.").append(key.getName());
            generatable.addItem("TCONbits_TMRON", sb.toString());
        }

        sb = new StringBuilder();
        key = this.getTokenManager().getSettingKeyForAlias("nTSYNC");
        if( key != null )
        {
            sb.append("T").append(instance).append("CONbits.").append(key.getName());
            generatable.addItem("TCONbits_nTSYNC", sb.toString());
        }  
        // Tells templates whether the device has the TRD16 setting at all.
        ITokenKey trd16Value = this.getTokenManager().getSettingKeyForAlias("TRD16");
        if( trd16Value != null)
        {
            generatable.addItem("tmr16BitModeExists", true);
        } else
        {
            generatable.addItem("tmr16BitModeExists", false);
        }
       
        generatable.addItem("enable16bitmode", keyHelper.getRegisterSettingBitName("TRD16"));
        // Register names come from the instance: instance 3 gives "TMR3H" and "TMR3L".
        generatable.addItem("TMRH", "TMR"+instance+"H");
        generatable.addItem("TMRL", "TMR"+instance+"L");
        
        if (version.equalsIgnoreCase("v3") || version.equalsIgnoreCase("v5") || version.equalsIgnoreCase("v6"))
        {
            String useGatedIntr = keyHelper.getStringValueForKey("INTR", "TMRGI");
            generatable.addItem("usesInterruptTMRGI", "enabled".equalsIgnoreCase(useGatedIntr));
            generatable.addItem("useGatedInterrupt", "enabled".equalsIgnoreCase(useGatedIntr));  
            generatable.addItem("GatedInterruptFunctionName", "GATE_ISR");  
            Interrupt gateReg = keyHelper.getInterruptRegister("TMRGI");
            generatable.addItem("GatedInterruptFlagName", gateReg.getFlag());
            generatable.addItem("GatedInterruptEnableBitName", gateReg.getEnable());

            // In this version group, timerstart comes from TMRON's value, "enabled" compared
            // ignoring case.
            String tmronVal = keyHelper.getStringValueForKey("SET", "TMRON");
            generatable.addItem("timerstart", "enabled".equalsIgnoreCase(tmronVal));

            sb = new StringBuilder();
            key = this.getTokenManager().getSettingKeyForAlias("TGGO");
            if( key!=null )
            {
                sb.append("T").append(instance).append("GCONbits.").append(key.getName());
                generatable.addItem("TGCONbits_TGGO", sb.toString());
            } 

            sb = new StringBuilder();
            key = this.getTokenManager().getSettingKeyForAlias("TGVAL");
            if( key!=null )
            {
                sb.append("T").append(instance).append("GCONbits.").append(key.getName());
                generatable.addItem("TGCONbits_TGVAL", sb.toString());
            } 
            
            DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
            boolean isVectoredInterrupt = false;
            
            // Vectored-interrupt data is produced only for device names containing one of the
            // listed substrings. Other devices report vectored interrupts as false.
            if (device.getName().contains("K42") || 
                device.getName().contains("K83") ||
                device.getName().contains("Q43") || 
                device.getName().contains("Q83") ||
                device.getName().contains("Q84") ||
                device.getName().contains("Q40") ||
                device.getName().contains("Q41"))
            {
                // Reads the multi-vector switch from the interrupt manager's settings, not from
                // this module's own settings.
                isVectoredInterrupt = "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST","MULTI_VECTOR_ENABLE"));
                Interrupt gateInterrupt = keyHelper.getInterruptRegister("TMRGI");
                SettingKey setSettingKeyForAlias;
                setSettingKeyForAlias = this.getTokenManager().getSettingKeyForAlias(gateInterrupt.getAlias(), "priority");
                
                String gateValue = (String) tokenStore.getValue(setSettingKeyForAlias);
                
                // A priority value of "enabled" or "1" counts as high priority.
                generatable.addItem("gateHighPriorityInterrupt", ("enabled".equalsIgnoreCase(gateValue)) || ("1".equals(gateValue)));
                if(gateInterrupt.getHandler_name() != null){
                    // The handler name loses its underscores before going to the template.
                    generatable.addItem("interruptIRQGateName", gateInterrupt.getHandler_name().replaceAll("_",""));
                }
                Interrupt interrupt = keyHelper.getInterruptRegister("TMRI");
                SettingKey settingKeyForAlias;
                settingKeyForAlias = this.getTokenManager().getSettingKeyForAlias(interrupt.getAlias(), "priority");
                
                String value = (String) tokenStore.getValue(settingKeyForAlias);
                
                generatable.addItem("highPriorityInterrupt", ("enabled".equalsIgnoreCase(value)) || ("1".equals(value)));
                
                if(interrupt.getHandler_name() != null){
                    generatable.addItem("interruptIRQName", interrupt.getHandler_name().replaceAll("_",""));
                }
                // The base address is passed on only when it is non-empty.
                String baseAddress = interruptKeyHelper.getStringValueForKey("CUST", "BASE_ADDRESS");
                if(!baseAddress.isEmpty())
                {
                    generatable.addItem("IVTBaseAddress", baseAddress);
                }
            }
            // Both flags carry the same value.
            generatable.addItem("isVectoredInterruptEnabled", isVectoredInterrupt);
            generatable.addItem("isVectoredGatedInterruptEnabled", isVectoredInterrupt);
           //This generates the registers in Initialize in the order specified. Order is important
            generatable.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[] {"TGCON", "TGATE", "TCLK", "TMRH", "TMRL"}));
        }
        else if (version.equalsIgnoreCase("v4"))
        {
            // Gate interrupt items as in the v3/v5/v6 branch, without vectored-interrupt data.
            // Only TGCON and the count bytes are listed for initialization.
            Interrupt gateReg = keyHelper.getInterruptRegister("TMRGI");
            generatable.addItem("GatedInterruptFlagName", gateReg.getFlag());
            generatable.addItem("GatedInterruptEnableBitName", gateReg.getEnable());
            String useGatedIntr = keyHelper.getStringValueForKey("INTR", "TMRGI");
            generatable.addItem("usesInterruptTMRGI", "enabled".equalsIgnoreCase(useGatedIntr));
            generatable.addItem("useGatedInterrupt", "enabled".equalsIgnoreCase(useGatedIntr));
            generatable.addItem("GatedInterruptFunctionName", "GATE_ISR");
            
            String tmronVal = keyHelper.getStringValueForKey("SET", "TMRON");
            generatable.addItem("timerstart", "enabled".equalsIgnoreCase(tmronVal));

            sb = new StringBuilder();
            key = this.getTokenManager().getSettingKeyForAlias("TGGO");
            if( key!=null )
            {
                sb.append("T").append(instance).append("GCONbits.").append(key.getName());
                generatable.addItem("TGCONbits_TGGO", sb.toString());
            }

            sb = new StringBuilder();
            key = this.getTokenManager().getSettingKeyForAlias("TGVAL");
            if( key!=null )
            {
                sb.append("T").append(instance).append("GCONbits.").append(key.getName());
                generatable.addItem("TGCONbits_TGVAL", sb.toString());
            }
            //This generates the registers in Initialize in the order specified. Order is important
            generatable.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[] {"TGCON", "TMRH", "TMRL"}));
        }
        else if (version.equalsIgnoreCase("v1") || version.equalsIgnoreCase("v2"))
        {
            //This generates the registers in Initialize in the order specified. Order is important
            generatable.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[] {"TMRH", "TMRL"}));
        }
        //This generates the TCON registers in the order specified.
        //Order is important
        generatable.addItem("tmrConReg", keyHelper.getKeyDataRegisterList(new String[] {"TCON"}));
        
        
        // Adding generatables
        listGeneratables.addAll(generatable.getItems());
        return listGeneratables;
    }

    /**
     * Return include filenames => hash of filename and generation priority
     */
    @Override
    public Map<String, Integer> getIncludeFiles()
    {
        // A module named "TMR1" gives "tmr1.h" with priority 200.
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    /**
     * Return map of initializers with generation priority
     */
    @Override
    public Map<String, Integer> getInitializers()
    {
        // The initializer name matches the one added in getGeneratableItems, with priority 200.
        Map<String, Integer> initializers = new HashMap<String, Integer>();

        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }
    
    // Intermodule Connection Event Methods

    /**
     * API Method to establish a connection between a clock source and this
     * module.
     *
     * @param clockSource the intermodule for the output of the source module
     * @param clockSourceKey the key representing the clock source (encapsulated
     * by tiker IM)
     * @return whether the connection is successful
     */
    public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey clockSourceKey)
    {
        // Copies the clock intermodule's value into clockFreq, the key that handleClockFrqOnSet is
        // registered for. Events from any other intermodule are ignored. Always returns true.
        String value = (String) tokenStore.getValue(clockSourceKey);
        // I know I'm only associated with one clockSource so all SetValue events must come from it
        if (this.clockSource == clockSource) 
        {
            tokenStore.setValue(clockFreqKey, value);
        }
        return true;
    }

    /**
     * API Method to Notify Clock Source lost from the module
     *
     * @param clockSource the intermodule for the output of the source module
     * @return whether the action was successful
     */
    public boolean clockSourceLost(ClockIntermodule clockSource)
    {
        // Does nothing, so clockFreq keeps its last value.
        return true;
    }
    
    /**
     * Getters that expose keys to other modules. The TMRCS, nTSYNC and TMRI keys are looked up
     * again on each call.
     */
    public ITokenKey getTickerFactorKey(){
        return tickerFactorKey;
    }
    
    public ITokenKey getRequestedPeriodKey(){
        return requestedPeriodKey;
    }
    
    public ITokenKey getTMR1Key(){
        return tmrActualClockKey;
    }

    public ITokenKey getTmr1ClkSourceKey(){
        return tokenKeys.getSettingKeyForAlias("TMRCS");
    }
    
    public ITokenKey getTMR1SyncMode(){
        return tokenKeys.getSettingKeyForAlias("nTSYNC");
    }
    
    public ITokenKey getTMRInterruptKey(){
        return this.getTokenManager().getSettingKeyForAlias("TMRI", "enable");
    }
    
    /**
     * Publishes seven topic names. getPublishedData answers each one with the matching key.
     */
    private void publishTopics()
    {
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();

        subscription.publish(this,"ITMR1");
        subscription.publish(this,"ITMR1CALLBACK");
        subscription.publish(this,"ITMR1CS");
        subscription.publish(this,"ITMR1REQPR");
        subscription.publish(this,"ITMR1Sync");
        subscription.publish(this,"ITMRI");
        subscription.publish(this,"ITMRSOSCENpin");
    }
    
    
    @Override
    public Object getPublishedData(String topic) 
    {
        // Returns the key that backs a topic, or null for an unknown topic. ITMRSOSCENpin is
        // answered with the OSI pin key.
        switch (topic) 
        {                
            case "ITMR1":
                /* TMR1 Data */
                return tmrActualClockKey;
            case "ITMRSOSCENpin":
                return osiKey;

            case "ITMR1CALLBACK":
                return tickerFactorKey;
            case "ITMR1CS":
                /* TMR1 Clock source*/
                return tokenKeys.getSettingKeyForAlias("TMRCS");
            case "ITMR1REQPR":
                return requestedPeriodKey;
            case "ITMR1Sync":
                 /* TMR1 is sync mode*/
                return tokenKeys.getSettingKeyForAlias("nTSYNC");
            case "ITMRI":
                /* TMR1 interrupt enabling*/
                return getTokenManager().getSettingKeyForAlias("TMRI", "enable");
        }
        return null;
    }
    
    /**
     * Adds an alert with an optional type. A null type leaves the type the notification was
     * constructed with, which addHintAlert relies on.
     */
    private void addAlert(List<ANotification> alertList, String type, String alertMsg) {
        ANotification alert = new NotificationAlert(this, alertMsg);
        if (type != null) {
            alert.propertyType().setValue(type);
        }
        alertList.add(alert);
    }

    private void addWarningAlert(List<ANotification> alertList, String alertMsg) {
        addAlert(alertList, "WARNING", alertMsg);
    }

    private void addHintAlert(List<ANotification> alertList, String alertMsg) {
        addAlert(alertList, null, alertMsg);
    }

    /**
     * Called to validate current state and return a list of diagnostics required.
     * @param transaction
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction)
    {
        // Starts from the configuration adapter's notifications, then appends one entry per failed
        // check. It only reads the store and never changes settings.
        List<ANotification> statusList  = new ArrayList<>();
        statusList.addAll(timerConfigurationPublisher.getNotifications());
        
        if (tokenStore.hasKey(tmrhKey) && tokenStore.hasValue(tmrhKey)) {
            String tmrValue = (String) tokenStore.getValue(tmrhKey);
            if (tmrValue != null) 
            {
                // Byte values are shown in hexadecimal, so 300 is reported as "12c".
                BigInteger tmrInt = new BigInteger(tmrValue);
                if (tmrInt.compareTo(new BigInteger("0")) < 0) 
                {
                    addWarningAlert(statusList, "Value of TMRH must be positive: " + tmrInt.toString(16));
                }

                if (tmrInt.compareTo(new BigInteger("255")) > 0)
                {
                    addWarningAlert(statusList, "Value of TMRH must be Less than 256: " + tmrInt.toString(16));
                }
            }
        }
        if (tokenStore.hasKey(tmrhKey) && tokenStore.hasValue(tmrlKey)) {
            String tmrValue = (String) tokenStore.getValue(tmrlKey);
            if (tmrValue != null) 
            {
                BigInteger tmrInt = new BigInteger(tmrValue);
                if (tmrInt.compareTo(new BigInteger("0")) < 0) 
                {
                    addWarningAlert(statusList, "Value of TMRL must be positive: " + tmrInt.toString(16));
                }

                if (tmrInt.compareTo(new BigInteger("255")) > 0)
                {
                    addWarningAlert(statusList, "Value of TMRL must be Less than 256: " + tmrInt.toString(16));
                }
            }
        }
        if (tokenStore.hasKey(reloadValKey) && tokenStore.hasValue(reloadValKey)) 
        {
            String reloadValue = (String) tokenStore.getValue(reloadValKey);
            
            if (reloadValue!= null)
            {
                BigInteger reloadValueInt = new BigInteger(reloadValue);

                if (reloadValueInt.compareTo(new BigInteger(Long.toString(0))) < 0) 
                {
                    addWarningAlert(statusList, "Reload value " + reloadValueInt.toString() + " is less than minimum possible: " + Long.toString(0));
                }
                // The reload value is shown in decimal, so 70000 is reported as "70000".
                if (reloadValueInt.compareTo(new BigInteger(Long.toString(MAX_RELOAD))) > 0)
                {
                    addWarningAlert(statusList, "Reload value must be Less than 65536: " + reloadValueInt.toString());
                }
            }            
        }
        if (tokenStore.hasKey(tmrClockSourceKey) && tokenStore.hasValue(tmrClockSourceKey)) {
            String tmrClockSource = (String) tokenStore.getValue(tmrClockSourceKey);
            if (tmrClockSource != null) 
            {
                if (tmrClockSource.equalsIgnoreCase("External")
                    || tmrClockSource.equalsIgnoreCase("T1CKI") || tmrClockSource.equalsIgnoreCase("T5CKI") 
                    || tmrClockSource.equalsIgnoreCase("T3CKI")|| tmrClockSource.equalsIgnoreCase("T7CKI")
                    || tmrClockSource.equalsIgnoreCase("T1OSC/T1CKI")) 
                {
                    if (tokenStore.hasKey(tmrExternalClockKey) && tokenStore.hasValue(tmrExternalClockKey)) 
                    {
                        String tmrExternalClock = (String) tokenStore.getValue(tmrExternalClockKey);
                        if (tmrExternalClock != null) 
                        {
                            BigDecimal tmrExternalClockNum = new BigDecimal(tmrExternalClock);
                            // The limit is 9999999, so 10000000 Hz or more triggers the warning.
                            if (tmrExternalClockNum.compareTo(new BigDecimal("9999999")) > 0)
                            {
                                addWarningAlert(statusList, "External Clock source Frequency should be less than 10 Mhz.");
                            }
                        }
                    }
                }
                else if(!tmrClockSource.contains("FOSC") && !tmrClockSource.contains("INTOSC") && !tmrClockSource.contains("SOSC") && !tmrClockSource.contains("T"+instance+"CKI")) 
                { 
                    // Clock-source names are looked up by their full option name, or by the text
                    // before the first underscore when the full name is not listed. Gate sources
                    // further down are looked up by their full option name.
                    if (!optionsModuleMap.containsKey(tmrClockSource))
                    {
                        tmrClockSource=tmrClockSource.split("_")[0];
                    }
                    // If the module providing the source is not loaded, validate warns "Configure
                    // <module>". Otherwise it adds a uses notification naming that module.
                    if (!isModuleLoaded(optionsModuleMap.get(tmrClockSource))) 
                    {
                        addWarningAlert(statusList, "Configure " + optionsModuleMap.get(tmrClockSource) + " module");
                    }
                    else
                    {
                        statusList.add(new NotificationUses(this, moduleName + " uses " + optionsModuleMap.get(tmrClockSource)));                    
                    }
                }
            }
        }
        if (tokenStore.hasKey(tickerFactorKey) && tokenStore.hasValue(tickerFactorKey))
        {
            String tickerFactor = (String) tokenStore.getValue(tickerFactorKey);
            // The callback factor range is checked only while the overflow interrupt is enabled,
            // the same condition under which setCallBackRate uses it.
            if(tickerFactor != null && (((String) tokenStore.getValue((tokenKeys.getSettingKeyForAlias("TMRI", "enable")))).equalsIgnoreCase(BaseViewer.ENABLED)))
            {
                BigDecimal tickerFactorNum= new BigDecimal(tickerFactor);
                if(tickerFactorNum.compareTo(new BigDecimal(65535)) > 0)
                {
                    addWarningAlert(statusList, "CallBack function rate  " + new DecimalFormat("#0").format(tickerFactorNum) + " exceeds maximum possible: " + 65535);
                }
                if(tickerFactorNum.compareTo(new BigDecimal("0")) < 0)
                {
                    addWarningAlert(statusList, "CallBack function rate must be positive: " + new DecimalFormat("#0").format(tickerFactorNum));
                }
            }
        }
            
        // The requested period is bounds-checked only in periodMode, against the limits from
        // setMinAndMaxTimerPeriod. A value below the minimum and a value above the maximum are
        // separate branches, so at most one warning is added.
        if (tokenStore.hasKey(actualPeriodKey) && tokenStore.hasValue(actualPeriodKey)
                && tokenStore.hasKey(inputModeKey) && tokenStore.hasValue(inputModeKey)
                && tokenStore.hasKey(requestedPeriodKey) && tokenStore.hasValue(requestedPeriodKey)
                && ((String) tokenStore.getValue(inputModeKey)).equals("periodMode")) 
        {
            String requestedPeriod = ((String) tokenStore.getValue(requestedPeriodKey));
            if(requestedPeriod == null) 
            {
                addWarningAlert(statusList, "No value entered for requested timer period, cannot compute actual period.");
            }
            else
            {
                String minPeriod = ((String) tokenStore.getValue(minPeriodKey));
                String maxPeriod = ((String) tokenStore.getValue(maxPeriodKey));
                
                BigDecimal requestedNum = new BigDecimal(requestedPeriod);
                BigDecimal minPeriodNum = new BigDecimal(minPeriod);
                BigDecimal maxPeriodNum= new BigDecimal(maxPeriod);

                TimeValidator timeValidator = new TimeValidator();

                if (requestedNum.compareTo(minPeriodNum) < 0) 
                {
                    addWarningAlert(statusList, "Requested period of " + timeValidator.display(requestedPeriod) + " is less than minimum possible: " + timeValidator.display(minPeriod));
                } else if (requestedNum.compareTo(maxPeriodNum) > 0)
                {
                    addWarningAlert(statusList, "Requested period of " + timeValidator.display(requestedPeriod) + " exceeds maximum possible: " + timeValidator.display(maxPeriod));
                }
            }
        }
        
        // With the gate enabled, a pin gate source requires the gatePin key to be enabled. A
        // module gate source requires that module to be loaded, looked up by its full option name.
        ITokenKey gateKey = tokenKeys.getSettingKeyForAlias("TMRGE");
        if (gateKey!= null && tokenStore.hasKey(gateKey) && tokenStore.hasValue(gateKey) && 
            ((String)tokenStore.getValue(gateKey)).equals("enabled")) 
        {
            ITokenKey gateSourceKey = tokenKeys.getSettingKeyForAlias("TGSS");
            
            if(gateSourceKey != null)
            {
                String gateSource = (String) tokenStore.getValue((gateSourceKey));
                if(gateSource.contains("T"+instance+"G"))
                {
                    if( gatePinKey != null && tokenStore.hasKey(gatePinKey) && tokenStore.hasValue(gatePinKey) && 
                            ((String) tokenStore.getValue(gatePinKey)).equals("disabled"))
                    {
                        addWarningAlert(statusList, "The T"+instance+"G pin needs to be allocated to this module");
                    }
                }
                else
                {
                    if (!isModuleLoaded(optionsModuleMap.get(gateSource))) 
                    {
                        addWarningAlert(statusList, "Enable " + optionsModuleMap.get(gateSource) + " module");
                    }else
                    {
                        statusList.add(new NotificationUses(this, moduleName + " uses " + optionsModuleMap.get(gateSource)));
                    }
                } 
            }
        } 
        
        
        // With the oscillator enabled, each of OSI and OSO that is not enabled adds its own alert,
        // with no warning type set.
        if (oscCirKey != null) {
            if (tokenStore.hasKey(oscCirKey) && tokenStore.hasValue(oscCirKey)) 
            {
                String value= (String)(tokenStore.getValue(oscCirKey));
                if (value.equalsIgnoreCase(BaseViewer.ENABLED)) {
                    if( osiKey != null && tokenStore.hasKey(osiKey) && tokenStore.hasValue(osiKey) && 
                            !((String) tokenStore.getValue(osiKey)).equals(BaseViewer.ENABLED)) {
                        statusList.add(new NotificationAlert(this, "The OSI pin needs to be allocated to this module")); 
                    }
                    if( osoKey != null && tokenStore.hasKey(osoKey) && tokenStore.hasValue(osoKey) && 
                            !((String) tokenStore.getValue(osoKey)).equals(BaseViewer.ENABLED)) {
                        statusList.add(new NotificationAlert(this, "The OSO pin needs to be allocated to this module")); 
                    }
                } 
            }
        }
        
        if (soscCirKey != null) {
            if (tokenStore.hasKey(soscCirKey) && tokenStore.hasValue(soscCirKey)) 
            {
                String value = (String) (tokenStore.getValue(soscCirKey));
                if (value.equalsIgnoreCase("SOSC_enabled")) {
                    if (osiKey != null && tokenStore.hasKey(osiKey) && tokenStore.hasValue(osiKey)
                            && !((String) tokenStore.getValue(osiKey)).equals(BaseViewer.ENABLED)) {
                        statusList.add(new NotificationAlert(this, "The OSI pin needs to be allocated to this module"));
                    }
                    if (osoKey != null && tokenStore.hasKey(osoKey) && tokenStore.hasValue(osoKey)
                            && !((String) tokenStore.getValue(osoKey)).equals(BaseViewer.ENABLED)) {
                        statusList.add(new NotificationAlert(this, "The OSO pin needs to be allocated to this module"));
                    }
                }
            }
        }
        
        // Warns when the clock-input pin is released while TOSCEN is disabled and TMRCS names an
        // external input for this instance, such as "T1CKI" or "T1CKIPPS" for instance 1.
        if( tckiPinKey != null && tokenStore.hasKey(tckiPinKey) && tokenStore.hasValue(tckiPinKey)) 
        {
            String value = (String)tokenStore.getValue(tckiPinKey);
            if(value.equalsIgnoreCase(BaseViewer.DISABLED))
            {
                String tmrClockSource= (String) tokenStore.getValue(tmrClockSourceKey);
                if (keyHelper.getStringValueForKey("SET", "TOSCEN").equalsIgnoreCase("disabled") &&
                    (tmrClockSource.equalsIgnoreCase("External") || tmrClockSource.contains("T"+instance+"CKIPPS")|| tmrClockSource.contains("T"+instance+"CKI")))
                {
                    addWarningAlert(statusList, "The T"+instance+"CKI pin needs to be allocated to this module");
                }
            }
        }
        return statusList;
    }

    @Override
    public IModuleController getController()
    {
         return this;
    }
    
    /**
     * Routes writes from outside configuration into this controller's keys. The matching on-set
     * handlers then react as if the user had made the change.
     */
    private class TIMERConfigurationPublisher extends TMR1Configuration {

        public TIMERConfigurationPublisher(IModuleController controller) {
            super(controller);
        }

        @Override
        public boolean setPeriodValue(String value) {
            // Writing the requested period triggers handleTimerPeriodOnSet, which recomputes the
            // reload value and actual period.
            return TMR1ControllerPPS.this.tokenStore.setValue(TMR1ControllerPPS.this.requestedPeriodKey, value);
        }

        @Override
        public boolean setInterruptStateValue(String value) {
            return TMR1ControllerPPS.this.tokenStore.setValue(TMR1ControllerPPS.this.getTMRInterruptKey(), value);
        }

        @Override
        public boolean setClockSourceValue(String value) {
            // Accepts a value only if it matches a TMRCS option name, ignoring case. It stores the
            // value as given rather than the option's own spelling, and returns false when nothing
            // matches.
            for (ITokenKey key : TMR1ControllerPPS.this.tokenKeys.getOptions(TMR1ControllerPPS.this.tokenKeys.getSettingKeyForAlias("TMRCS"))) {
                if (key.getName().equalsIgnoreCase(value)) {
                    return TMR1ControllerPPS.this.tokenStore.setValue(TMR1ControllerPPS.this.tokenKeys.getSettingKeyForAlias("TMRCS"), value);
                }
            }
            return false;
        }
    }
}
