/*
 * Configures one capture/compare/PWM peripheral instance. It builds its own setting tokens from
 * the device's register description, keeps them in step with the matching register settings, and
 * hands the result to a code generator. createCustomKeys must run first: it builds the mode,
 * sub-mode, timer and PWM display tokens, fills the option lists and publishes topics. load then
 * attaches pin function hiders, subscribes to timer parameter topics and binds the clock links.
 * After that, on-set handlers propagate changes between the custom mode token, the CCPM and CTSEL
 * register settings and the dropdowns. The from*ModeSet and inputKey* flags break the loops these
 * writes would otherwise start. PWM frequency, period, resolution and duty cycle are derived from
 * the system clock and the PR and prescaler values received from the selected timer; validate
 * turns timer availability into notifications.
 */
package com.microchip.mcc.mcu8.modules.ccp_v3;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.intermodule.clockIntermodule.ModuleIntermodule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.GenericSubscriber;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.ccp.CCPConfiguration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Controller for one CCP instance. As an IPublisher it answers the ICCPMODE and IHardware topics
 * through getPublishedData. As an IClockTarget it receives clockSourceOnSetValue and
 * clockSourceLost for the system clock link and the three timer links created below.
 */
@MCCHelpMap(helpFilePath = "ccp.hs", helpTopicMapId = "mcu8_ccp_controls")
public class CCPControllerPPS extends DefaultModuleController implements IPublisher, IClockTarget {

    /**
     * Looked up in createCustomKeys. pinManager is used by load and reload to register the CCP pin
     * function hiders.
     */
    protected ASystemManagerController systemManager;
    protected IPinService pinManager;

    /**
     * The URL_* strings are names of custom tokens created in createCustomKeys; the *_DEFAULT
     * strings are their initial values.
     */
    public static final String URL_PWM_CCPR_DISPLAY_VALUE = "pwmCCPRDisplayValue";             // display value of pwm
    public static final String URL_PWM_CCPR_DISPLAY_VALUE_DEFAULT = "0";
    public static final String URL_PWM_FREQUENCY_DISPLAY = "pwmFrequencyDisplay";           // display value of pwm frequency
    public static final String URL_PWM_FREQUENCY_DISPLAY_DEFAULT = "0";
    public static final String URL_PWM_FREQUENCY_NUMERIC = "pwmFrequencyNumeric";           // numeric value of pwm frequency

    public static final String URL_PWM_DUTY_CYCLE_DISPLAY = "pwmDuCyDisplayValue";             // display value of pwm duty cycle
    public static final String URL_PWM_DUTY_CYCLE_DISPLAY_DEFAULT = "0.0";
    public static final String URL_PWM_ASSIGNED_TIMER_DISPLAY = "pwmAssignedTimerDisplay";
    public static final String URL_PWM_ASSIGNED_TIMER = "pwmAssignedTimer";
    public static final String URL_PWM_RESOLUTION = "pwmResolution";
    public static final String URL_PWM_RESOLUTION_DEFAULT = "10 bits";
    public static final String URL_PWM_PERIOD = "pwmPeriod";
    public static final String URL_PWM_PERIOD_DEFAULT = "0";
    public static final String URL_CAPTURE_ASSIGNED_TIMER_DISPLAY = "captureAssignedTimerDisplay";
    public static final String URL_CAPTURE_ASSIGNED_TIMER = "captureAssignedTimer";

    public static final String URL_CAPTURE_MODE = "captureMode";
    /**
     * Token holding the display names of the capture sub-modes, as opposed to URL_CAPTURE_MODE,
     * which holds the CCPM option aliases; handle_ccpmode_capture reacts to this one.
     */
    public static final String URL_CAPTURE_MODE_DISPLAY = "Capture Display";

    public static final String URL_COMPARE_ASSIGNED_TIMER_DISPLAY = "compareAssignedTimerDisplay";
    public static final String URL_COMPARE_ASSIGNED_TIMER = "compareAssignedTimer";
    public static final String URL_COMPARE_ENABLE_PIN_OUTPUT = "compareEnablePinOuput";
    public static final String URL_COMPARE_MODE = "compareMode";
    public static final String URL_COMPARE_MODE_DISPLAY = "Compare Display";

    /**
     * These four values are the only options of the CCP mode token. Several handlers compare them
     * with case-sensitive equals, so setMode capitalises the first letter of anything except
     * "off/reset" before storing.
     */
    public static final String URL_CCP_MODE = "ccpMode";
    public static final String URL_CCP_MODE_CAPTURE = "Capture";
    public static final String URL_CCP_MODE_COMPARE = "Compare";
    public static final String URL_CCP_MODE_PWM = "PWM";
    public static final String URL_CCP_MODE_OFF = "off/reset";
    
    /**
     * Names for the local tokens that stand in for the timer clock source and sync settings until
     * clockSourceOnSetValue swaps in the timer's own keys.
     */
    protected static final String TMR1_CLKSOURCE = "tmr1ClockSource";
    protected static final String TMR1_SYNC = "tmr1SyncMode";
    
    /**
     * URL_CCP_INTERRUPT is both the interrupt's alias in the module description and the register
     * alias used to reach its "enable" setting.
     */
    public static final String URL_CCP_INTERRUPT = "CCPI";
    public static final String URL_MODULE_INTERRUPT = "enableInterrupt";
    /**
     * The presence token holds URL_CCP_TMRSEL_PRESENCE_PRESENT or a not-present marker. Only a
     * comparison against the present value is made anywhere, so any other value counts as absent.
     */
    public static final String URL_CCP_TMRSEL_PRESENCE = "timerselpresence";
    public static final String URL_CCP_TMRSEL_PRESENCE_PRESENT = "timerselpresent";
    public static final String URL_CCP_TMRSEL_PRESENCE_NOT_PRESENT = "timerselnotpresent";
    /**
     * "CTSEL" is used both as a custom token name and as the setting alias inside the CCPTMRS
     * register that selects the timer.
     */
    public static final String URL_CCP_TMRSEL = "CTSEL";
    public static final String URL_CCP_TMRSEL_VALUE = "CTSELvalue";
    public static final String TMR2_MODE = "tmr2Mode";

    public static final String LOCAL_TMR2_MODE  = "localtmr2Mode";

    public static final String URL_CCP_PIN = "ccpPin";
/**
 * Accumulates the key/value maps received on timer parameter topics. putAll means a newer
 * publication overwrites the same keys while keys from other timer instances stay.
 */
private final HashMap<String, String> tmr2TopicsMap = new HashMap<>();
    /**
     * Token keys assigned once in createCustomKeys; every handler below assumes that method has
     * already run.
     */
    public ITokenKey urlModulePwmCcpr;
    public ITokenKey urlModulePwmFrequency;
    public ITokenKey urlModulePwmDuCy;
    public ITokenKey urlModulePwmTimer;
    public ITokenKey urlModulePwmResolution;
    public ITokenKey urlModulePwmPeriod;
    public ITokenKey urlModulePwmMode;
    public ITokenKey urlModuleCaptureTimer;
    public ITokenKey urlModuleCaptureMode;
    public ITokenKey urlModuleCaptureModeDisplay;
    public ITokenKey urlModuleCompareTimer;
    public ITokenKey urlModuleCompareMode;
    public ITokenKey urlModuleCompareModeDisplay;
    public ITokenKey urlModuleCcpMode;
    public ITokenKey urlModuleTmrSel;
    public ITokenKey urlModuleTmrSelPresence;
    public ITokenKey urlModuleTmrSelValue;
    private ITokenKey tmr1CsKey;
    private ITokenKey tmr1SyncKey;

    /**
     * Filled once in createCustomKeys. The capture and compare mode lists are parallel: index i of
     * the alias list and of the display list describe the same CCPM option. The timer lists hold
     * strings such as "Timer 3".
     */
    private ArrayList<String> captureModeOptions = new ArrayList<String>();
    private ArrayList<String> captureModeOptionsDisplay = new ArrayList<String>();
    private ArrayList<String> compareModeOptions = new ArrayList<String>();
    private ArrayList<String> compareModeOptionsDisplay = new ArrayList<String>();
    private ArrayList<String> captureTimerOptions = new ArrayList<String>();
    private ArrayList<String> compareTimerOptions = new ArrayList<String>();
    private ArrayList<String> pwmTimerOptions = new ArrayList<String>();

    public static final String CCP_INTERMODULE = "ccpIntermodule";
    public ITokenKey ccpIntermodule;
    /**
     * PR value and prescaler string of the PWM timer, written by
     * calculatePWMParamsBasedOnTMRParams. checkKeys requires both to exist and hold values before
     * any PWM math runs.
     */
    ITokenKey valuePR2fromTMR2, valuePrescalerfromTMR2;

    private ITokenKey sysClockFreqKey;
    protected static final String CLOCKFREQ = "clockFreq";

    private static final String VALIDATE_SIGNAL = "validateSignal";
    private static final String VALIDATE_TMR1 = "validateTMR1";
    private static final String VALIDATE_TMR2 = "validateTMR2";
    protected static final String CCPTMRS = "CCPTMRS";
    private ITokenKey validateTMR1Key;
    private ITokenKey validateTMR2Key;
    private ITokenKey validateSignalKey;
    private ITokenKey inputSignalClockSourceKey;
    private ITokenKey tmr1ModuleIntermoduleKey;
    private ITokenKey tmr2ModuleIntermoduleKey;

    /**
     * Links to other modules. tmr1ModuleIntermodule tells whether the selected capture/compare
     * timer is available, and the clock source and sync links expose that timer's settings for
     * validation.
     */
    private final ModuleIntermodule inputSignalIntermodule = new ModuleIntermodule(this);
    private final ModuleIntermodule tmr1ModuleIntermodule = new ModuleIntermodule(this);
    private final ClockIntermodule tmr1ClockSource = new ClockIntermodule(this);
    private final ClockIntermodule tmr1SyncSource = new ClockIntermodule(this);
    private ITokenKey tmr2modeKey;
    private ITokenKey localtmrModeKey;
    private HashMap<String,String> signalToModuleMap= new HashMap<String,String>();

    /**
     * Bound to the "IFOSC" source in load and reloaded. Its value reaches sysClockFreqKey through
     * clockSourceOnSetValue and is read by getClockFreq.
     */
    private ClockIntermodule sysClockSource;

    protected static final String TMR2FREQ = "tmr2freq";
    private  ModuleIntermodule tmr2Frequency;
    private ITokenKey tmr2FrequencyKey;

    /**
     * Re-entry guards for the CCPRL and DCB on-set handlers. While a flag is false, the matching
     * handler only sets it back to true and returns, so register writes made by computeDutyCycle
     * are not turned back into a duty cycle.
     */
    private boolean inputKeyHigh = true;
    private boolean inputKeyLow = true;
    public static final String DC_HIGH_KEY =  "dcHighKey";
    public static final String DC_LOW_KEY  =  "dcLowKey";
    public static final String CCPR = "ccpr";
    protected ITokenKey ccpOutputPinEnable;
    protected ITokenKey ccpInputPinEnable;
    protected String ccpPinName;
    /**
     * Set by handle_ccpmode just before it writes CCPM. They tell handle_mode_onset and the
     * sub-mode display handlers that the change started from the mode token, so they must not call
     * setMode or setSubMode back.
     */
    boolean fromCaptureModeSet = false;
    boolean fromCompareModeSet = false;
    boolean fromPWMModeSet = false;
    boolean fromOffModeSet = false;
    private KeyHelper keyHelper;

    /**
     * publisher is published in createCustomKeys. ccpConfigurationPublisher publishes its
     * configurable topics there and refreshes its requests in load and reloaded.
     */
    private final CCPPublisher publisher = new CCPPublisher(this);
    private final CCPConfigurationPublisher ccpConfigurationPublisher = new CCPConfigurationPublisher(this);

    /**
     * Builds a single CCPGenerator for the current mode and returns its items. It reads keyHelper
     * and the timer select tokens, so createCustomKeys must have run. The mode token must hold a
     * value, because mode is dereferenced below.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();
        CCPGenerator generator = new CCPGenerator();

        generator.setInstanceNumber(instance);
        generator.setModule(module);

        String mode = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE));

        generator.setMode(mode);
        generator.addMetaData();
        generator.addItem("instanceNumber", instance);
        generator.addItem("initializers", new String[]{getModule().getName().concat("_Initialize")});

        // register initialization
        generator.addItem("initRegisters_Capture", getCCPRegisters(URL_CCP_MODE_CAPTURE));
        generator.addItem("initRegisters_Compare", getCCPRegisters(URL_CCP_MODE_COMPARE));
        generator.addItem("initRegisters_Pwm", getCCPRegisters(URL_CCP_MODE_PWM));
        generator.addItem("initRegisters_Default", getCCPRegisters(URL_CCP_MODE_OFF));

        // Only used if timer select present
        generator.addItem(URL_CCP_TMRSEL_PRESENCE,
                ((String) tokenStore.getValue(urlModuleTmrSelPresence)).equalsIgnoreCase(URL_CCP_TMRSEL_PRESENCE_PRESENT));
        if (((String) tokenStore.getValue(urlModuleTmrSelPresence))
                .equalsIgnoreCase(URL_CCP_TMRSEL_PRESENCE_PRESENT) && !mode.equalsIgnoreCase(URL_CCP_MODE_OFF)) {
            generator.addItem("timerSelectValue", tokenStore.getValue(urlModuleTmrSelValue));
            generator.addItem("timerSelectStringName", tokenStore.getValue(urlModuleTmrSel));
            generator.addItem("timerSelect", keyHelper.getRegisterSettingBitName("CTSEL"));
        }
        // Used in PWM
        generator.addItem("pulseWidthAlignment", keyHelper.getRegisterSettingBitName("FMT"));
        // ccp enable register
        generator.addItem("ccpControlRegister1", tokenKeys.getRegisterKeyForAlias("CCPCON").getRegister().getName());

        // The ISR name is the mode plus "ISR", so Capture gives "CaptureISR" and Compare gives
        // "CompareISR", matching the names handle_ccpmode stores.
        String ccpInterruptName =  "CCPI";
        generator.addItem("interruptFunctionName", mode.concat("ISR"));
        ITokenKey interruptEnable = tokenKeys.getSettingKeyForAlias(ccpInterruptName, "enable");
        // Interrupt use is true only when the CCPI enable setting equals "enabled", ignoring case.
        generator.addItem("usesInterrupt", ((String) tokenStore.getValue(interruptEnable)).equalsIgnoreCase("enabled"));
        Interrupt ccpInterrupt = ((PeripheralModuleDescription) module.getModuleDescription()).getInterrupt(ccpInterruptName);
        generator.addItem("interruptEnableBitName", ccpInterrupt.getEnable());
        generator.addItem("interruptFlagName", ccpInterrupt.getFlag());
        // CCPRH, CCPRL register
        if (getOutBitName().isEmpty()) {
            generator.addItem("outputStatus", ccpInterrupt.getFlag()); // To access the flag directly instead of accessing shadow register bit for compare output
        } else {
            generator.addItem("outputStatus", getOutBitName()); // To access the shadow register bit for compare output
        }
        generator.addItem("resultHigh", tokenKeys.getRegisterKeyForAlias("CCPRH").getRegister().getName()); // CCPRH
        generator.addItem("resultLow", tokenKeys.getRegisterKeyForAlias("CCPRL").getRegister().getName()); // CCPRL
        generator.addItem("pwmCCPRDisplayValue", tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_PWM_CCPR_DISPLAY_VALUE)));

        listOfFilesToGenerate.addAll(generator.getItems());
        return listOfFilesToGenerate;
    }

    /**
     * Collects the aliases of every register in the module description except CCPTMRS, then
     * converts them to key data through keyHelper. For capture and off modes CCPCAP stays in the
     * list. remove does nothing if CCPCAP is absent.
     */
    private List<IKeyData> getCCPRegisters(String mode) {
        List<Register> registers = ((PeripheralModuleDescription) module.getModuleDescription()).getRegisters();
        List<String> regList = new ArrayList<String>();
        for (Register reg : registers) {
            if(!reg.getAlias().equalsIgnoreCase(CCPTMRS)){
                regList.add(reg.getAlias());
            }
        }
        // The capture register is not used in compare and PWM modes
        if (mode.equalsIgnoreCase(URL_CCP_MODE_COMPARE) || mode.equalsIgnoreCase(URL_CCP_MODE_PWM)) {
            regList.remove("CCPCAP");
        }

        String[] regNameList = new String[regList.size()];
        regNameList = regList.toArray(regNameList);
        return keyHelper.getKeyDataRegisterList(regNameList);
    }

    // Get coutbit string to access the shadow register bit
    private String getOutBitName() {
        String settingAlias = "CCPOUT";
        boolean outExists = false;
        List<Register> registers = ((PeripheralModuleDescription) module.getModuleDescription()).getRegisters();
        String regName = "";
        String settingName = "";
        for (Register reg : registers) {
            if (reg.hasSettingAlias(settingAlias)) {
                regName = reg.getName();
                settingName = reg.getSettingByAlias(settingAlias).getName();
                outExists = true;
                break;
            }
        }
        if (outExists) {
            StringBuilder coutBitString = new StringBuilder();
            coutBitString.append(regName);
            coutBitString.append("bits.");
            coutBitString.append(settingName);
            return coutBitString.toString();
        } else {
            return "";
        }
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        if (((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE))).equalsIgnoreCase(URL_CCP_MODE_PWM)) {
            includeFiles.put("pwm" + instance + ".h", 200);
        } else {
            includeFiles.put(getModule().getName().toLowerCase().concat(".h"), 200);
        }

        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        if (((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE))).equalsIgnoreCase(URL_CCP_MODE_PWM)) {
            initializers.put("PWM" + instance + "_Initialize", 200);
        } else {
            initializers.put(getModule().getName().toUpperCase().concat("_Initialize"), 200);
        }
        return initializers;
    }

    @Override
    protected void createCustomKeys() {
        List<Option> options;

        systemManager = ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = ServiceFactory.getPinManagerService().get();
        
        sysClockSource = new ClockIntermodule(this);
        tmr2Frequency = new ModuleIntermodule(this);
       
        // Registering the links lets the framework call clockSourceOnSetValue and clockSourceLost
        // for them.
        intermoduleComms.add(sysClockSource);
        intermoduleComms.add(inputSignalIntermodule);
        intermoduleComms.add(tmr1ModuleIntermodule);
        intermoduleComms.add(tmr1ClockSource);
        intermoduleComms.add(tmr1SyncSource);
      
        // Gives the CCPI ISR function token a default of "ISR" only when that token already
        // exists.
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(URL_CCP_INTERRUPT))!=null)
        {
             tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(URL_CCP_INTERRUPT), "ISR"); 
        }
        
        ccpIntermodule = tokenKeys.addCustomKey(CCP_INTERMODULE);

        tokenKeys.addCustomKey(CCPTMRS);
        urlModuleCaptureTimer = tokenKeys.addCustomKey(URL_CAPTURE_ASSIGNED_TIMER_DISPLAY);
        urlModuleCompareTimer = tokenKeys.addCustomKey(URL_COMPARE_ASSIGNED_TIMER_DISPLAY);
        urlModulePwmTimer = tokenKeys.addCustomKey(URL_PWM_ASSIGNED_TIMER_DISPLAY);
        urlModulePwmCcpr = tokenKeys.addCustomKey(URL_PWM_CCPR_DISPLAY_VALUE, URL_PWM_CCPR_DISPLAY_VALUE_DEFAULT);
        urlModulePwmDuCy = tokenKeys.addCustomKey(URL_PWM_DUTY_CYCLE_DISPLAY, URL_PWM_DUTY_CYCLE_DISPLAY_DEFAULT);
        urlModulePwmFrequency = tokenKeys.addCustomKey(URL_PWM_FREQUENCY_DISPLAY, URL_PWM_FREQUENCY_DISPLAY_DEFAULT);
        urlModulePwmPeriod = tokenKeys.addCustomKey(URL_PWM_PERIOD, URL_PWM_PERIOD_DEFAULT);
        urlModulePwmResolution = tokenKeys.addCustomKey(URL_PWM_RESOLUTION, URL_PWM_RESOLUTION_DEFAULT);

        urlModuleCcpMode = tokenKeys.addCustomKey(URL_CCP_MODE);
        tokenKeys.addCustomOptionKey(URL_CCP_MODE, URL_CCP_MODE_CAPTURE);
        tokenKeys.addCustomOptionKey(URL_CCP_MODE, URL_CCP_MODE_COMPARE);
        tokenKeys.addCustomOptionKey(URL_CCP_MODE, URL_CCP_MODE_PWM);
        tokenKeys.addCustomOptionKey(URL_CCP_MODE, URL_CCP_MODE_OFF);
        
        // To retrieve tmr1 clocksource and sync options
        tmr1CsKey = createCustomKey(TMR1_CLKSOURCE, null, null);
        tmr1SyncKey = createCustomKey(TMR1_SYNC, null, null);
       
        // Filled from timer topic data by calculatePWMParamsBasedOnTMRParams; read by the PR and
        // prescale getters.
        valuePR2fromTMR2 =  tokenKeys.addCustomKey("PR2value");
        valuePrescalerfromTMR2 = tokenKeys.addCustomKey("PrescalerValue");
        tmr2modeKey = tokenKeys.addCustomKey(TMR2_MODE);
        localtmrModeKey = createCustomKey(LOCAL_TMR2_MODE, null, null);
                
        // To check for Timer Select presence
        urlModuleTmrSel = tokenKeys.addCustomKey(URL_CCP_TMRSEL);
        urlModuleTmrSelValue = tokenKeys.addCustomKey(URL_CCP_TMRSEL_VALUE);
        urlModuleTmrSelPresence = tokenKeys.addCustomKey(URL_CCP_TMRSEL_PRESENCE);
       
        // Derives timer choices from CTSEL option names. For module "CCP1", timerString is
        // "1timer", so option "CCP1timer3" becomes "Timer 3" and "PWM1timer2" becomes "Timer 2". A
        // name containing "CCP" goes to both the capture and compare lists; only names without
        // "CCP" are tested for "PWM".
        if (getTokenManager().getSettingKeyForAlias(CCPTMRS, URL_CCP_TMRSEL) != null) {
            //Timer selection options list is from CCPTMRS register
            options = getTokenManager().getSettingKeyForAlias(CCPTMRS, URL_CCP_TMRSEL).getSetting().getOptions();
            String timerString = this.getModule().getName().replaceAll("CCP", "") + "timer";
            for (Option option : options) {
                if (option.getName().contains("CCP")) {
                    captureTimerOptions.add("Timer " + option.getName().replaceAll("CCP" + timerString, ""));
                    compareTimerOptions.add("Timer " + option.getName().replaceAll("CCP" + timerString, ""));
                } else if (option.getName().contains("PWM")) {
                    pwmTimerOptions.add("Timer " + option.getName().replaceAll("PWM" + timerString, ""));
                }
            }
        }
        //setting default timer options if no options are available
        if (captureTimerOptions.isEmpty()) {
            captureTimerOptions.add("Timer 1");
        }
        if (compareTimerOptions.isEmpty()) {
            compareTimerOptions.add("Timer 1");
        }
        if (pwmTimerOptions.isEmpty()) {
            pwmTimerOptions.add("Timer 2");
        }
        //To add the Capture timer options
        tokenKeys.addCustomDefaultOptionKey(URL_CAPTURE_ASSIGNED_TIMER_DISPLAY, captureTimerOptions.get(0));
        //To add the Compare timer options
        tokenKeys.addCustomDefaultOptionKey(URL_COMPARE_ASSIGNED_TIMER_DISPLAY, compareTimerOptions.get(0));
        //To add the PWM timer options
        tokenKeys.addCustomDefaultOptionKey(URL_PWM_ASSIGNED_TIMER_DISPLAY, pwmTimerOptions.get(0));

        // Every collected timer string becomes an option of its dropdown, in the order found in
        // CTSEL.
        for (String option : captureTimerOptions) {
            tokenKeys.addCustomOptionKey(URL_CAPTURE_ASSIGNED_TIMER_DISPLAY, option);
        }
        for (String option : compareTimerOptions) {
            tokenKeys.addCustomOptionKey(URL_COMPARE_ASSIGNED_TIMER_DISPLAY, option);
        }
        for (String option : pwmTimerOptions) {
            tokenKeys.addCustomOptionKey(URL_PWM_ASSIGNED_TIMER_DISPLAY, option);
        }
        // Splits CCPM options by their mode into capture and compare lists. The alias goes to one
        // list and the display name to the parallel list; PWM and off options are not listed. The
        // get(0) calls below expect at least one option of each.
        options = getTokenManager().getSettingKeyForAlias("CCPCON", "CCPM").getSetting().getOptions();
        for (Option option : options) {
            //Capture Mode
            if (option.getMode().equalsIgnoreCase(URL_CCP_MODE_CAPTURE)) {
                captureModeOptions.add(option.getAlias());
                captureModeOptionsDisplay.add(option.getName());
            } else if (option.getMode().equalsIgnoreCase(URL_CCP_MODE_COMPARE)) { //Compare Mode
                compareModeOptions.add(option.getAlias());
                compareModeOptionsDisplay.add(option.getName());
            }
        }
        //To add the Capture DropDown
        urlModuleCaptureMode = tokenKeys.addCustomKey(URL_CAPTURE_MODE);
        urlModuleCaptureModeDisplay = tokenKeys.addCustomKey(URL_CAPTURE_MODE_DISPLAY);
        //To add the Compare DropDown
        urlModuleCompareMode = tokenKeys.addCustomKey(URL_COMPARE_MODE);
        urlModuleCompareModeDisplay = tokenKeys.addCustomKey(URL_COMPARE_MODE_DISPLAY);

        for (String option : captureModeOptions) {
            tokenKeys.addCustomOptionKey(URL_CAPTURE_MODE, option);
        }
        for (String option : captureModeOptionsDisplay) {
            tokenKeys.addCustomOptionKey(URL_CAPTURE_MODE_DISPLAY, option);
        }
        for (String option : compareModeOptions) {
            tokenKeys.addCustomOptionKey(URL_COMPARE_MODE, option);
        }
        for (String option : compareModeOptionsDisplay) {
            tokenKeys.addCustomOptionKey(URL_COMPARE_MODE_DISPLAY, option);
        }
        // Defaults are the first capture and compare options. The timer select token defaults to
        // the first capture timer string.
        tokenKeys.addCustomDefaultOptionKey(URL_CAPTURE_MODE, captureModeOptions.get(0));
        tokenKeys.addCustomDefaultOptionKey(URL_CAPTURE_MODE_DISPLAY, captureModeOptionsDisplay.get(0));
        tokenKeys.addCustomDefaultOptionKey(URL_COMPARE_MODE, compareModeOptions.get(0));
        tokenKeys.addCustomDefaultOptionKey(URL_COMPARE_MODE_DISPLAY, compareModeOptionsDisplay.get(0));
        tokenKeys.addCustomDefaultOptionKey(URL_CCP_TMRSEL, captureTimerOptions.get(0));
        // A selectable timer exists only when more than one capture timer option was found.
        if (captureTimerOptions.size() > 1) {
            tokenKeys.addCustomDefaultOptionKey(URL_CCP_TMRSEL_PRESENCE, URL_CCP_TMRSEL_PRESENCE_PRESENT);
        } else {
            tokenKeys.addCustomDefaultOptionKey(URL_CCP_TMRSEL_PRESENCE, URL_CCP_TMRSEL_PRESENCE_NOT_PRESENT);
        }
        //get the systemclock frequency
        sysClockFreqKey = createCustomKey(CLOCKFREQ, null, null);
        
        // CCPR holds the last combined 10-bit duty value (CCPRL shifted left by 2, OR DCB). The
        // register handlers compare against it to detect a real change.
        tokenKeys.addCustomKey(CCPR);
        //Tokens only for validation
        validateTMR1Key = tokenKeys.addCustomKey(VALIDATE_TMR1,null);
        validateTMR2Key = tokenKeys.addCustomKey(VALIDATE_TMR2,null);
        tmr2FrequencyKey = createCustomKey(TMR2FREQ, null, null);

        // Both tokens hold "enabled" or "disabled". They are the mode keys of the two pin hiders,
        // which hide the CCP pin function while their token is "disabled".
        ccpOutputPinEnable = tokenKeys.addCustomKey("ccpOutputPin");
        ccpInputPinEnable = tokenKeys.addCustomKey("ccpInputPin");
        ccpPinName = "CCP"+instance;
        //overriding CCP to be enabled by default
        if (tokenKeys.getSettingKeyForAlias("EN") != null) {
            tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("CCPCON", "EN"), "enabled");
        }
        // KeyHelper wraps tokenKeys for register and bit-name lookups used by getGeneratableItems
        // and getCCPRegisters.
        keyHelper = new KeyHelper(tokenKeys);
        
        publisher.publish();
        publishTopics();
        ccpConfigurationPublisher.publishConfigurableTopics();
    }

    @Override
    protected void load() {
        pinManager.addFunctionHider(new CCPOutputFunctionHider());
        pinManager.addFunctionHider(new CCPInputFunctionHider());
        super.load();

        // Recomputes timer select presence from the loaded device: "timerselabsent" when no CTSEL
        // setting exists. That value is treated like not present because only the present value is
        // ever tested.
        if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(URL_CCP_TMRSEL_PRESENCE))) {
            if (tokenKeys.getSettingKeyForAlias(URL_CCP_TMRSEL) == null) {
                tokenStore.setValue(tokenKeys.getCustomKeyForName(URL_CCP_TMRSEL_PRESENCE), "timerselabsent");
            } else {
                tokenStore.setValue(tokenKeys.getCustomKeyForName(URL_CCP_TMRSEL_PRESENCE), "timerselpresent");
            }
        }
        
        sysClockSource.setClockSource("IFOSC");
        
        // Stores the CCPTMRS register's string form in the CCPTMRS custom token when the register
        // exists.
        if (tokenKeys.getRegisterKeyForAlias(CCPTMRS)!=null)
        {
            String ccptmrs = tokenKeys.getRegisterKeyForAlias(CCPTMRS).getRegister().toString();
            tokenStore.setValue(tokenKeys.getCustomKeyForName(CCPTMRS), ccptmrs);
        }
        
        
          //To enable the intermodule if ccps are loaded in Mcc
        if(tokenStore.hasKey(ccpIntermodule))
            tokenStore.setValue(ccpIntermodule , "enabled");
         
        // Subscriptions are set up after loading so that later timer publications are cached in
        // tmr2TopicsMap.
        subscribeTopics();
        ccpConfigurationPublisher.refreshRequests();
    }

    @Override
    protected void reload() {
        pinManager.addFunctionHider(new CCPOutputFunctionHider());
        pinManager.addFunctionHider(new CCPInputFunctionHider());
        super.reload();
    }

    @Override
    protected void reloaded() {
        super.reloaded();

        sysClockSource.setClockSource("IFOSC");
        
        if(tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE)))
        {
            String value = (String)tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE));
            if(value.equals(URL_CCP_MODE_CAPTURE))
            {
                String optionValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_CAPTURE_ASSIGNED_TIMER_DISPLAY));
                String tmrInstance = "TMR" + optionValue.substring(optionValue.length() - 1);
                tmr1ModuleIntermodule.setClockSource("ITMR1", tmrInstance);
                tmr1ClockSource.setClockSource("ITMR1CS", tmrInstance);
                tmr1SyncSource.setClockSource("ITMR1Sync", tmrInstance);

            }
            if(value.equals(URL_CCP_MODE_COMPARE))
            {
                String optionValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_COMPARE_ASSIGNED_TIMER_DISPLAY));
                String tmrInstance = "TMR" + optionValue.substring(optionValue.length() - 1);
                tmr1ModuleIntermodule.setClockSource("ITMR1", tmrInstance);
                tmr1ClockSource.setClockSource("ITMR1CS", tmrInstance);
                tmr1SyncSource.setClockSource("ITMR1Sync", tmrInstance);
            }
        }
        ccpConfigurationPublisher.refreshRequests();
    }
    
    /**
     * Reacts only to topics containing ITMR2_PARAMETERS: the data is merged into the cache and PWM
     * values are recomputed at once.
     */
    private final GenericSubscriber.ISubscriberMapCallback subscriberMapCallBack = new GenericSubscriber.ISubscriberMapCallback() {
        @Override
        public void onPublish(final IPublisher publisher, final String topic, final Map<String, String> dataMap) {
            if (topic.contains("ITMR2_PARAMETERS")) {
                tmr2TopicsMap.putAll(dataMap);
                calculatePWMParamsBasedOnTMRParams();
            }
        }
    };

    private final GenericSubscriber subscriber = new GenericSubscriber(this);

    /**
     * The '#' in the topic pattern stands for any timer instance, so publications from every
     * matching timer reach the callback; 10 is passed as given.
     */
    private void subscribeTopics() {
        subscriber.setMapSubscriber(subscriberMapCallBack);
        //PIC8/TMR2/ITMR2_PARAMETERS
        subscriber.subscribeForTopicsId("PIC8/TMR#/ITMR2_PARAMETERS", 10);
    }
    
    @Override
    protected void unload() {
        super.unload();
        
         //To disable the intermodule if no ccps are loaded in MCC
        if(tokenStore.hasKey(ccpIntermodule) && tokenStore.hasValue(ccpIntermodule))
        tokenStore.setValue(ccpIntermodule , "disabled");
    }

    /**
     * Returned for the IHardware topic.
     */
    public ITokenKey getHardwareKey() {
        return ccpIntermodule;
    }

    /**
     * Recomputes the PWM display values. If the PR or prescaler data is missing it returns true
     * without changes. Example: clock 16000000, prescaler 4 and PR 255 give frequency
     * 16000000/(4*4*256) = 3906.25 Hz, period 0.000256 s, period value 255 and resolution
     * log2(1024) = 10 bits.
     */
    private boolean computeValues() {
        
        Map<ITokenKey, String> inputMap = new HashMap<ITokenKey, String>();
        if (!checkKeys()) {
            return true;
        }

        int prRegister = getTmrPRRegister();
        int prescale = getTmrPrescale();
        Double Frequency = computePwmFrequency(prRegister, prescale);
        Double Period = 1/Frequency;
        int pwmPeriodValue = computePWMPeriodValue(prescale, Frequency);
        int resolution = computeResolution(pwmPeriodValue);

        // Clearing both flags lets computeDutyCycle write CCPRL and DCB for the new period. The
        // handlers fired by those writes skip their own recomputation, and the flags are restored
        // afterwards.
        inputKeyHigh = false;
        inputKeyLow = false;
        computeDutyCycle(tokenKeys.getCustomKeyForName(URL_PWM_DUTY_CYCLE_DISPLAY));
        inputKeyHigh = true;
        inputKeyLow = true;

        //Display format with three decimal places
        BigDecimal pwmfreq = new BigDecimal(String.format(Locale.ROOT, "%.3f", Frequency));
        inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_FREQUENCY_DISPLAY), pwmfreq + "");
        inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_PERIOD), Period + "");
        inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_RESOLUTION), resolution + " bits");
        
        return tokenStore.setValues(inputMap);

    }

    @MCCOnSetFunction(settingAlias = "CCPRL")
    public boolean handle_regPwmdch(ITokenKey key) {

        Map<ITokenKey, String> inputMap = new HashMap<ITokenKey, String>();
        Integer ccprValue = 0;
        // A false flag means the write came from computeDutyCycle; re-arming the flag and
        // returning keeps the requested duty cycle from being replaced by one recomputed from
        // rounded registers.
        if (inputKeyHigh == false) {
            inputKeyHigh = true;
            return true;
        }
        Integer dchvalue = Integer.parseInt((String) tokenStore.getValue(key));
        // Without a DCB value the combined duty cannot be formed, so nothing is updated.
        if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("DCB")) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("DCB"))) {
            Integer dclvalue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("DCB")));
            int dcValue = (dchvalue << 2 | dclvalue);
            if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(CCPR))) {
                ccprValue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(CCPR)));
            }
            if (!checkKeys()) {
                return true;
            }
            if (ccprValue != dcValue) {
                int prRegister = getTmr2perRegister();
                int prescale = getTmr2prescale();
                Double Frequency = computePwmFrequency(prRegister, prescale);
                int prValue = computePWMPeriodValue(prescale, Frequency);
                float dutyCycle = computeDutycyclePercent(prValue, dcValue);
                inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_DUTY_CYCLE_DISPLAY), dutyCycle + "");
                inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_CCPR_DISPLAY_VALUE), dcValue + "");
                inputMap.put(tokenKeys.getCustomKeyForName(CCPR), dcValue + "");
                tokenStore.setValues(inputMap);
            }
        } else {
            return true;
        }
        return true;
    }

    @MCCOnSetFunction(settingAlias = "DCB")
    public boolean handle_regPwmdcl(ITokenKey key) {
        Map<ITokenKey, String> inputMap = new HashMap<ITokenKey, String>();
        Integer ccprValue = 0;
        if (inputKeyLow == false) {
            inputKeyLow = true;
            return true;
        }
        Integer dclvalue = Integer.parseInt((String) tokenStore.getValue(key));
        Integer dchvalue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPRL")));
        int dcValue = (dchvalue << 2 | dclvalue);
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(CCPR))) {
            ccprValue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(CCPR)));
        }
        if (!checkKeys()) {
            return true;
        }
        if (ccprValue != dcValue) {
            int prRegister = getTmr2perRegister();
            int prescale = getTmr2prescale();
            Double Frequency = computePwmFrequency(prRegister, prescale);
            int prValue = computePWMPeriodValue(prescale, Frequency);
            float dutyCycle = computeDutycyclePercent(prValue, dcValue);
            inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_DUTY_CYCLE_DISPLAY), dutyCycle + "");
            inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_CCPR_DISPLAY_VALUE), dcValue + "");
            inputMap.put(tokenKeys.getCustomKeyForName(CCPR), dcValue + "");
            tokenStore.setValues(inputMap);
        }
        return true;
    }

    /**
     * Resolution in bits is log2(4*(PR+1)), truncated. PR 255 gives 10, and PR 99 gives log2(400)
     * = 8.64, which becomes 8.
     */
    private int computeResolution(int prvalue) {
        return (int) (Math.log(4 * (prvalue + 1)) / Math.log(2));
    }

    /**
     * Inverse of computePwmFrequency: clock/(4*prescaler*freq) - 1, truncated toward zero by the
     * int cast. Feeding it the frequency computed from PR gives PR back, such as 255 in the
     * computeValues example.
     */
    int computePWMPeriodValue(int prescaler, double freq) {
        double clock = getClockFreq();
        return (int) (clock / (4 * prescaler * freq) - 1);
    }

    /**
     * frequency = clock/(4*prescaler*(PR+1)). A zero prescaler, which the getters return when
     * timer data is missing, makes the denominator zero, and the method then returns 0 instead of
     * dividing.
     */
    private double computePwmFrequency(int prvalue, int prescaler) {
        double frequency = 4 * (prescaler) * (prvalue + 1);
        double clock = getClockFreq();
        if (frequency > 0) {
            frequency = clock / frequency;
        } else {
            frequency = 0;
        }
        return frequency;
    }

    /**
     * Converts a duty percentage to the 10-bit register value: round(4*(PR+1)*duty/100 - 1). With
     * PR 255 and 50 percent this gives 1024*0.5-1 = 511. A duty of zero or less gives 0.
     */
    private int computeCCPRValue(int prvalue, float duty) {
        int ccpr = 0;
        if (duty > 0) {
            ccpr = Math.round((4 * (prvalue + 1) * duty / 100) - 1);
        }
        return ccpr;
    }
    
    /**
     * Returns counts divided by the clock frequency in seconds, for example 16000 counts at 16 MHz
     * give 0.001. The counter loop does not change the returned value.
     */
    double computeDelayTime(int counts) {
        int counter = 0;
        double clock = getClockFreq();

        double time = (counts / clock);
        if (time > 0) {
            double period2 = time;
            while (period2 < 1) {
                period2 = period2 * 10;
                counter += 1;
            }
        } else {
            counter = 7;
        }
        return time;
    }

    /**
     * Turns a requested duty percentage into register values. It returns true unchanged when timer
     * data, CCPRL or DCB is missing. A request outside 0 to 100 commits an empty map. Otherwise it
     * writes only when the request differs from the percentage the current registers produce.
     */
    private boolean computeDutyCycle(ITokenKey key) {

        Integer dclvalue, dchvalue;
        Double Frequency;
        Map<ITokenKey, String> inputMap = new HashMap<ITokenKey, String>();
        if (!checkKeys()) {
            return true;
        }
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("CCPRL")) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("CCPRL"))) {
                dchvalue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPRL")));
            } else {
                return true;
            }
            if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("DCB")) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("DCB"))) {
                dclvalue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("DCB")));
            } else {
                return true;
            }
            int dcRegValue = (dchvalue << 2 | dclvalue);
            float currentDutycycle = Float.parseFloat((String) tokenStore.getValue(key));
            if (currentDutycycle < 0 || currentDutycycle > 100) {
                return tokenStore.setValues(inputMap);
            }
            int prRegister = getTmr2perRegister();
            int prescale = getTmr2prescale();
            Frequency = computePwmFrequency(prRegister, prescale);
            int prValue = computePWMPeriodValue(prescale, Frequency);
           
            // Register writes happen only while both guard flags are false, which
            // handle_ducy_onset and computeValues arrange. For 511, CCPRL gets (511 & 0x3FC) >> 2
            // = 127 and DCB gets 511 & 0x3 = 3.
            int ccprVal = computeCCPRValue(prValue, currentDutycycle);
            if (currentDutycycle != computeDutycyclePercent(prValue, dcRegValue)) {
                if (inputKeyHigh == false && inputKeyLow == false) {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CCPRL"), "" + ((ccprVal & 0x3FC) >> 2));
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("DCB"), "" + (ccprVal & 0x3));
                }
                inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_DUTY_CYCLE_DISPLAY), currentDutycycle + "");
                inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_CCPR_DISPLAY_VALUE), ccprVal + "");
                inputMap.put(tokenKeys.getCustomKeyForName(CCPR), ccprVal + "");
            }
        }
        return tokenStore.setValues(inputMap);
    }

    /**
     * PR value of the PWM timer from the cached topic token; 0 when no PWM timer is chosen or no
     * value has arrived. A non-integer value would make parseInt throw.
     */
    public int getTmr2perRegister() {
        int pr2Register = 0;
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY)) && valuePR2fromTMR2 != null) {
            if (tokenStore.hasKey(valuePR2fromTMR2) && tokenStore.hasValue(valuePR2fromTMR2)) {
                pr2Register = Integer.parseInt((String) tokenStore.getValue(valuePR2fromTMR2));
            }
        }
        return pr2Register;
    }

    /**
     * The prescaler arrives as a ratio string; removing "1:" turns "1:16" into 16. It is 0 when
     * absent, which makes computePwmFrequency return 0.
     */
    public int getTmr2prescale() {
        int prescale = 0;
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY)) && valuePrescalerfromTMR2 != null) {
            if (tokenStore.hasKey(valuePrescalerfromTMR2) && tokenStore.hasValue(valuePrescalerfromTMR2)) {
                prescale = Integer.parseInt(((String) tokenStore.getValue(valuePrescalerfromTMR2)).replace("1:", ""));
            }
        }
        return prescale;
    }

    /**
     * Percentage = (dc+1)*100/(4*(PR+1)) in float. With PR 255, the value 511 gives 512*100/1024 =
     * 50.0, the inverse of computeCCPRValue.
     */
    private float computeDutycyclePercent(int prValue, int dcValue) {
        return ((dcValue + 1) * 100.0f) / (4 * (prValue + 1));
    }

    /**
     * Adds a custom key with an optional default and options, and also refreshes the tokenStore
     * field from the current project on every call. Each call shown here passes null for both, so
     * only the key is created.
     */
    private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {

        tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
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
     * True only when both timer-derived tokens exist and hold values; every PWM computation checks
     * this first.
     */
    private boolean checkKeys() {
        boolean flag = false;

        if (valuePR2fromTMR2 != null && valuePrescalerfromTMR2 != null) {

            if (tokenStore.hasKey(valuePR2fromTMR2) && tokenStore.hasKey(valuePrescalerfromTMR2) && tokenStore.hasValue(valuePR2fromTMR2) && tokenStore.hasValue(valuePrescalerfromTMR2)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Identifies which link fired by equality. For the timer module link it records the key and
     * copies its value into the timer 1 validation token. For the clock source and sync links it
     * replaces the local keys, so validation reads the timer's own settings. The system clock
     * value is copied into sysClockFreqKey. It always returns true.
     */
    public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey clockSourceKey) {
        
        if(clockSource.equals(tmr1ModuleIntermodule)){
            tmr1ModuleIntermoduleKey = clockSourceKey;
            tokenStore.setValue(validateTMR1Key,tokenStore.getValue(clockSourceKey));
        }else if(clockSource.equals(tmr1ClockSource)){
            tmr1CsKey = clockSourceKey;
        }else if(clockSource.equals(tmr1SyncSource)){
            tmr1SyncKey = clockSourceKey;
        }
       
        if(clockSource.equals(sysClockSource))
            tokenStore.setValue(sysClockFreqKey , tokenStore.getValue(clockSourceKey));

        return true;
    }
    
    /**
     * Pulls the selected timer's PR, prescaler and frequency out of the topic cache, then
     * recomputes. The timer number comes from the display string with letters and spaces removed,
     * so "Timer 2" gives "2". computeValues runs even when no cached key matched.
     */
    public void calculatePWMParamsBasedOnTMRParams()
    {
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY))) {
            String optionValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY));
            String tmrInstance = optionValue.replaceAll("[A-Za-z]+", "").replaceAll("\\s", "");
                // The PR and prescaler keys also contain the plain ITMR2 key as a substring, so
                // they must be tested first; reversing the order would store them as the timer
                // frequency.
                for (String tmrTopic : tmr2TopicsMap.keySet()) {
                    if (tmrTopic.contains("PIC8/TMR#/ITMR2PRx".replaceAll("#", tmrInstance))) {
                        tokenStore.setValue(valuePR2fromTMR2, tmr2TopicsMap.get("PIC8/TMR#/ITMR2PRx".replaceAll("#", tmrInstance)));
                    } else if (tmrTopic.contains("PIC8/TMR#/ITMR2PSx".replaceAll("#", tmrInstance))) {
                        if (valuePrescalerfromTMR2 != null) {
                            tokenStore.setValue(valuePrescalerfromTMR2, tmr2TopicsMap.get("PIC8/TMR#/ITMR2PSx".replaceAll("#", tmrInstance)));
                        }
                    } else if (tmrTopic.contains("PIC8/TMR#/ITMR2".replaceAll("#", tmrInstance))) {
                        tokenStore.setValue(validateTMR2Key, tmr2TopicsMap.get("PIC8/TMR#/ITMR2".replaceAll("#", tmrInstance)));
                        tokenStore.setValue(tmr2FrequencyKey, tmr2TopicsMap.get("PIC8/TMR#/ITMR2".replaceAll("#", tmrInstance)));
                    }
            }
            computeValues();
        }   
    }
    /**
     * Only loss of the timer module link is handled. Clearing its key makes
     * validateTmrForCaptureAndCompare warn that the timer must be configured.
     */
    public boolean clockSourceLost(ClockIntermodule clockSource) {

        if(tmr1ModuleIntermodule.equals(clockSource)){
            tmr1ModuleIntermoduleKey = null;
            tokenStore.setValue(validateTMR1Key,null);
        }

        return true;
    }
    
        
    @Override
    protected void moduleUnloaded(IModuleController controller)
    {
        super.moduleUnloaded(controller);
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE)))
        {
            String mode = (String)tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE));
            if(mode.equals(URL_CCP_MODE_PWM))
            {
                String optionValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY));
                String tmrInstance = "TMR" + optionValue.substring(optionValue.length() - 1);
                if (tmrInstance.equalsIgnoreCase(controller.getModule().getName())) {
                    resetPWMParameters();
                }
            }
        }
    }

    /**
     * Zeroes the PWM display values, CCPR and the CCPRH/CCPRL settings in one setValues call. The
     * resolution becomes "0" without the " bits" suffix.
     */
    private void resetPWMParameters()
    {
        Map<ITokenKey, String> setValuesMap = new HashMap<> ();
        				
        setValuesMap.put(tokenKeys.getCustomKeyForName(URL_PWM_FREQUENCY_DISPLAY),"0");
        setValuesMap.put(tokenKeys.getCustomKeyForName(URL_PWM_PERIOD),"0");
        setValuesMap.put(tokenKeys.getCustomKeyForName(URL_PWM_RESOLUTION),"0");
        setValuesMap.put(tokenKeys.getSettingKeyForAlias("CCPRH"),"0");
        setValuesMap.put(tokenKeys.getSettingKeyForAlias("CCPRL"),"0");
        setValuesMap.put(tokenKeys.getCustomKeyForName(URL_PWM_CCPR_DISPLAY_VALUE),"0");
        setValuesMap.put(tokenKeys.getCustomKeyForName(CCPR),"0");

        tokenStore.setValues(setValuesMap);
    }
    
    /**
     * Published as the ICCPMODE topic so other modules can follow the CCP mode token.
     */
    public ITokenKey getccpModeKey() {
        return urlModuleCcpMode;
    }
    
    /**
     * Announces the two topics; subscribers later fetch their data through getPublishedData.
     */
    private void publishTopics() {
       ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
        subscription.publish(this, "ICCPMODE");
        subscription.publish(this, "IHardware");
      
    }

    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
          case "ICCPMODE":
            return urlModuleCcpMode;
          case "IHardware":
              return getHardwareKey();
            default:
                return null;
    }
    }
    
    /**
     * Builds the notifications shown for this module, starting with those from the configuration
     * publisher. An unset mode counts as off and adds nothing. PWM checks that the timer module is
     * loaded by name. Capture and compare delegate to validateTmrForCaptureAndCompare, and compare
     * also hints when the CCPM option is "Autoconversion".
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<ANotification>();
        statusList.addAll(ccpConfigurationPublisher.getNotifications());

        ANotification signalAlert;
        String mode = URL_CCP_MODE_OFF;
        if(tokenStore.hasKey(urlModuleCcpMode) && tokenStore.hasValue(urlModuleCcpMode))
        mode = (String)tokenStore.getValue(urlModuleCcpMode);

        if (mode.equalsIgnoreCase(URL_CCP_MODE_PWM)) {
            if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY))
                    && tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY))) {

                String tmrVal = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY));
                if (!isModuleLoaded("TMR" + tmrVal.substring(tmrVal.length() - 1))) {
                    signalAlert = new NotificationAlert(this, "Please configure the " + tmrVal + " for PWM mode.");
                    signalAlert.propertyType().setValue("WARNING");
                    statusList.add(signalAlert);
                } else {
                    statusList.add(new NotificationUses(this, "The " + moduleName + " module uses " + tmrVal));
                }
            }
        } else if (mode.equals(URL_CCP_MODE_CAPTURE)) {
            if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(URL_CAPTURE_ASSIGNED_TIMER_DISPLAY))
                    && tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_CAPTURE_ASSIGNED_TIMER_DISPLAY))) {
                String tmrVal = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_CAPTURE_ASSIGNED_TIMER_DISPLAY));
                validateTmrForCaptureAndCompare(mode, tmrVal, statusList);
            }
        } else if (mode.equals(URL_CCP_MODE_COMPARE)) {
            if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(URL_COMPARE_ASSIGNED_TIMER_DISPLAY))
                    && tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_COMPARE_ASSIGNED_TIMER_DISPLAY))) {
                String tmrVal = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_COMPARE_ASSIGNED_TIMER_DISPLAY));
                validateTmrForCaptureAndCompare(mode, tmrVal, statusList);
                // The CCPM value is read directly here, so this branch expects the setting to hold
                // a value.
                String optionValue = (String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPM"));
                if (optionValue.equalsIgnoreCase("Autoconversion")) {
                    signalAlert = new NotificationAlert(this, "Please configure ADC module for Autoconversion");
                    signalAlert.propertyType().setValue("HINT");
                    statusList.add(signalAlert);
                }
            }
        }
      
          return statusList;
    }
    
    /**
     * True when any loaded peripheral module's description name equals the given name, ignoring
     * case; modules that are not peripheral modules are skipped.
     */
    private boolean isModuleLoaded(String moduleName){
        return ServiceFactory.getModuleService().getLoadedModules().stream().
                filter((usedModule) -> (usedModule instanceof PeripheralModule)).
                map(usedModule -> ((PeripheralModule) usedModule).getModuleDescription().getName()).
                anyMatch((modName) -> (modName.equalsIgnoreCase(moduleName)));
    }
    
    /**
     * A timer display containing "0" is checked as TMR0 by module name. Any other timer is judged
     * through the timer link: no key gives a warning. A key with a value gives a uses notice plus
     * clock checks: an External source must be "synchronize" (warning), and any other source must
     * be "FOSC/4" (hint). A key without a value adds nothing.
     */
    private void validateTmrForCaptureAndCompare(String mode,String tmr,List<ANotification> alertList){
        ANotification signalAlert;
        if (tmr.contains("0")) {
            if (!isModuleLoaded("TMR0")) { // check TMR0 is loaded
                signalAlert = new NotificationAlert(this, "Please configure the " + tmr + " for " + mode + " mode.");
                signalAlert.propertyType().setValue("WARNING");
                alertList.add(signalAlert);
            } else {
                alertList.add(new NotificationUses(this, "The " + moduleName + " module uses " + tmr));
            }
        } else {
            if (tmr1ModuleIntermoduleKey == null) {
                signalAlert = new NotificationAlert(this, "Please configure the " + tmr + " for " + mode + " mode.");
                signalAlert.propertyType().setValue("WARNING");
                alertList.add(signalAlert);
            } else if (tokenStore.hasKey(tmr1ModuleIntermoduleKey) && tokenStore.hasValue(tmr1ModuleIntermoduleKey)) {
                alertList.add(new NotificationUses(this, "The " + moduleName + " module uses " + tmr));
                if (tokenStore.hasKey(tmr1CsKey) && tokenStore.hasKey(tmr1SyncKey)
                        && tokenStore.hasValue(tmr1CsKey) && tokenStore.hasValue(tmr1SyncKey)) {
                    if (((String) tokenStore.getValue(tmr1CsKey)).equalsIgnoreCase("External")) {
                        if (!((String) tokenStore.getValue(tmr1SyncKey)).equalsIgnoreCase("synchronize")) {
                            addWarningAlert(alertList, "Configure " + tmr + " to operate as a synchronous counter to use it as " + mode + " source.");
                        }
                    } else {
                        if (!((String) tokenStore.getValue(tmr1CsKey)).equalsIgnoreCase("FOSC/4")) {
                            signalAlert = new NotificationAlert(this, "Configure " + tmr + " to operate on frequency equal to or lesser than FOSC/4 to use it as " + mode + " source.");
                            signalAlert.propertyType().setValue("HINT");
                            alertList.add(signalAlert);
                        }
                    }
                }
            }
        }
    }
        
    /**
     * Shorthand for a NotificationAlert of type WARNING.
     */
    private void addWarningAlert(List<ANotification> alertList, String alertMsg) {
        addAlert(alertList, "WARNING", alertMsg);
    }

    /**
     * A null type leaves the alert with the type NotificationAlert starts with.
     */
    private void addAlert(List<ANotification> alertList, String type, String alertMsg) {
        ANotification alert = new NotificationAlert(this, alertMsg);
        if (type != null) {
            alert.propertyType().setValue(type);
        }
        alertList.add(alert);
    }

    /**
     * On-set handler for CCPM. It maps the chosen option alias to its mode and moves the CCP mode
     * token when the mode changed, unless the matching flag says handle_ccpmode started this
     * write. For example, a capture option picked while in Compare calls setMode("Capture") and
     * stores the alias in the capture dropdown. All four flags are cleared after the first
     * matching option.
     */
    @MCCOnSetFunction(registerAlias = "CCPCON", settingAlias = "CCPM")
    public void handle_mode_onset(ITokenKey key) {
        String newMode = "";
        String subMode = (String) tokenStore.getValue(key);
        
        if(tokenStore.hasValue(urlModuleCcpMode))
        {
            List<Option> options = tokenKeys.getSettingKeyForAlias("CCPM").getSetting().getOptions();
            for (Option option : options) {
                if (subMode.equalsIgnoreCase(option.getAlias())) {
                    newMode = option.getMode();
                    String oldMode = (String) tokenStore.getValue(urlModuleCcpMode);
                    if (newMode.equalsIgnoreCase("default") || newMode.equalsIgnoreCase("off/reset")) {
                        if (fromOffModeSet) {
                            fromOffModeSet = false;
                        } else {
                            if (!oldMode.equals(newMode)) {
                                setMode("off/reset");
                            }
                        }
                    } else if (newMode.equalsIgnoreCase("pwm")) {
                        if(fromPWMModeSet) {
                            fromPWMModeSet = false;
                        } else {
                            if (!oldMode.equals(newMode)) {                                 
                                setMode("PWM");
                            }
                        }
                    } else if (newMode.equalsIgnoreCase(URL_CCP_MODE_CAPTURE)) {
                        if (!fromCaptureModeSet) {
                            if (!oldMode.equals(newMode)) {
                                setMode(URL_CCP_MODE_CAPTURE);
                            }
                        }
                         // The capture and compare sub-mode tokens are updated even when the flag
                         // is set, so they always follow the register.
                         tokenStore.setValue(urlModuleCaptureMode, subMode);
                    } else if (newMode.equalsIgnoreCase(URL_CCP_MODE_COMPARE)) {
                        if (!fromCompareModeSet) {
                            if (!oldMode.equals(newMode)) {
                                setMode(URL_CCP_MODE_COMPARE);
                            }
                        }
                        tokenStore.setValue(urlModuleCompareMode, subMode);
                    }
                    fromCaptureModeSet = false;
                    fromCompareModeSet = false;
                    fromPWMModeSet = false;
                    fromOffModeSet = false;
                    break;
                }
            }
        }
        else
        {
            // Without a mode value, only default or off/reset sub-modes are turned into a mode.
            if(subMode.equalsIgnoreCase("default") || subMode.equalsIgnoreCase("off/reset"))
                setMode("off/reset");
        }    
    }

    /**
     * Returns the cached timer frequency value parsed as a double, or 0.0 when no PWM timer is
     * chosen or no frequency has arrived.
     */
    public double getTmr2period() {
        Double clock = 0.0;
        String value = "";

        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY))) {
            value = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY));
            String tmrInstance = "TMR" + value.substring(value.length() - 1);
            if (tokenStore.hasValue(tmr2FrequencyKey)) {
                clock = Double.parseDouble((String) tokenStore.getValue(tmr2FrequencyKey));
            } else {
                clock = 0.0;
            }
        } else {
            clock = 0.0;
        }

        return clock;
    }

    /**
     * Same lookup as getTmr2perRegister; computeValues uses this one, while the register handlers
     * use the other.
     */
    public int getTmrPRRegister() {
        int prRegister = 0;
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY)) && valuePR2fromTMR2 != null) {
            if (tokenStore.hasKey(valuePR2fromTMR2) && tokenStore.hasValue(valuePR2fromTMR2)) {
                prRegister = Integer.parseInt((String) tokenStore.getValue(valuePR2fromTMR2));
            }
        }
        return prRegister;
    }

    public int getTmrPrescale() {
        int prescale = 0;
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY)) && valuePrescalerfromTMR2 != null) {
            if (tokenStore.hasKey(valuePrescalerfromTMR2) && tokenStore.hasValue(valuePrescalerfromTMR2)) {
                prescale = Integer.parseInt(((String) tokenStore.getValue(valuePrescalerfromTMR2)).replace("1:", ""));
            }
        }
        return prescale;
    }

    /**
     * System clock frequency copied from the system clock link. When it has not arrived yet, 100.0
     * is returned, so PWM values computed before then use that figure.
     */
    public double getClockFreq() {
        if (sysClockFreqKey != null) {
            if (tokenStore.hasKey(sysClockFreqKey) && tokenStore.hasValue(sysClockFreqKey)) {
                double clock = Double.parseDouble((String) tokenStore.getValue(sysClockFreqKey));
                int clockSrcMul = 1;
                return clock * clockSrcMul;
            }
        }
        return 100.0;
    }
    
    //Hook for subclasses to react to a CCP mode change
    protected void handleCCPMode(String customMode) {
    }
    
    /**
     * On-set handler for the CCP mode token and the centre of mode changes. It runs the subclass
     * hook and sets the pin hiders. It then raises the matching from*ModeSet flag before writing
     * CCPM, so handle_mode_onset does not set the mode again. Most writes go through one final
     * setValues, but setAssignedTimer and the compare presence write apply at once.
     */
    @MCCOnSetFunction(custom = URL_CCP_MODE)
    public boolean handle_ccpmode(ITokenKey key) {
        
        String customMode = (String) tokenStore.getValue(key);
        handleCCPMode(customMode);
        
        Map<ITokenKey, String> setKeysMap = new HashMap<>();
        String storeValue = "";
        String timerModuleName = "";
        configureCCPPinHiders(customMode);
        
        switch (customMode) {
            case URL_CCP_MODE_CAPTURE:
                fromCaptureModeSet = true;
                fromCompareModeSet = false;
                fromPWMModeSet = false;
                fromOffModeSet = false;
                if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("CCPCON","CCPM"))) {
                    String registerOption = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPCON","CCPM"));
                    // CCPM is replaced by the stored capture sub-mode only when the current
                    // register option belongs to a different mode; getMode returns null for an
                    // unknown alias, which also counts as different.
                    if (!customMode.equalsIgnoreCase(getMode(registerOption))) {
                        setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPM"), (String) tokenStore.getValue(urlModuleCaptureMode));
                    }
                }
                // With more than one timer option, CTSEL is set to the first one, for example
                // "Timer 1" gives "1".
                if (captureTimerOptions.size() > 1) {
                    setKeysMap.put(urlModuleTmrSelPresence, URL_CCP_TMRSEL_PRESENCE_PRESENT);
                    setAssignedTimer(captureTimerOptions.get(0).replaceAll("[^\\d]", ""), "CCP");
                } else {
                    setKeysMap.put(urlModuleTmrSelPresence, URL_CCP_TMRSEL_PRESENCE_NOT_PRESENT);
                }
                // The timer links follow the capture timer display token, with its digits appended
                // to "TMR".
                timerModuleName = "TMR" + ((String) tokenStore.getValue(urlModuleCaptureTimer)).replaceAll("[^\\d]", "");
                tmr1ModuleIntermodule.setClockSource("ITMR1", timerModuleName);
                tmr1ClockSource.setClockSource("ITMR1CS", timerModuleName);
                tmr1SyncSource.setClockSource("ITMR1Sync", timerModuleName);
                setKeysMap.put(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(URL_CCP_INTERRUPT)), "CaptureISR");
                  //Initialize the CCPR reg values to zero 
                setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPRH"), "0");
                setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPRL"), "0");
                break;
            case URL_CCP_MODE_COMPARE:
                fromCaptureModeSet = false;
                fromCompareModeSet = true;
                fromPWMModeSet = false;
                fromOffModeSet = false;
                if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("CCPCON","CCPM"))) {
                    String registerOption = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPCON","CCPM"));
                    if (!customMode.equalsIgnoreCase(getMode(registerOption))) {
                        setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPM"), (String) tokenStore.getValue(urlModuleCompareMode));
                    }
                }
                if (compareTimerOptions.size() > 1) {
                    tokenStore.setValue(urlModuleTmrSelPresence, URL_CCP_TMRSEL_PRESENCE_PRESENT);
                    setAssignedTimer(compareTimerOptions.get(0).replaceAll("[^\\d]", ""), "CCP");
                } else {
                    setKeysMap.put(urlModuleTmrSelPresence, URL_CCP_TMRSEL_PRESENCE_NOT_PRESENT);
                }

                timerModuleName = "TMR" + ((String) tokenStore.getValue(urlModuleCompareTimer)).replaceAll("[^\\d]", "");
                tmr1ModuleIntermodule.setClockSource("ITMR1", timerModuleName);
                tmr1ClockSource.setClockSource("ITMR1CS", timerModuleName);
                tmr1SyncSource.setClockSource("ITMR1Sync", timerModuleName);
               
                setKeysMap.put(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(URL_CCP_INTERRUPT)), "CompareISR");
                //Initialize the CCPR reg values to zero 
                setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPRH"), "0");
                setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPRL"), "0");
                break;
            case URL_CCP_MODE_PWM:
                fromCaptureModeSet = false;
                fromCompareModeSet = false;
                fromPWMModeSet = true;
                fromOffModeSet = false;
                // If several CCPM options belong to PWM, the last one wins.
                List<Option> options = tokenKeys.getSettingKeyForAlias("CCPM").getSetting().getOptions();
                for (Option option : options) {
                    if (URL_CCP_MODE_PWM.equalsIgnoreCase(option.getMode())) {
                        storeValue = option.getAlias();
                    }
                }
                setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPM"), storeValue);
                if (pwmTimerOptions.size() > 1) {
                    setKeysMap.put(urlModuleTmrSelPresence, URL_CCP_TMRSEL_PRESENCE_PRESENT);
                    setAssignedTimer(pwmTimerOptions.get(0).replaceAll("[^\\d]", ""), "PWM");
                } else {
                    setKeysMap.put(urlModuleTmrSelPresence, URL_CCP_TMRSEL_PRESENCE_NOT_PRESENT);
                }
                timerModuleName = "TMR" + ((String) tokenStore.getValue(urlModulePwmTimer)).replaceAll("[^\\d]", "");
                // PWM and off disable the CCP interrupt; handle_interrupt rejects enabling it in
                // these modes.
                if(tokenStore.hasKey(tokenKeys.getSettingKeyForAlias(URL_CCP_INTERRUPT, "enable")))
                setKeysMap.put(tokenKeys.getSettingKeyForAlias(URL_CCP_INTERRUPT, "enable"), "disabled");
               
                break;
            case URL_CCP_MODE_OFF:
                fromCaptureModeSet = false;
                fromCompareModeSet = false;
                fromPWMModeSet = false;
                fromOffModeSet = true;
                // Off restores the CCPM setting's default option.
                storeValue = tokenKeys.getSettingKeyForAlias("CCPM").getSetting().getDefaultOption();
                setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPM"),storeValue);
                if(tokenStore.hasKey(tokenKeys.getSettingKeyForAlias(URL_CCP_INTERRUPT, "enable")))
                setKeysMap.put(tokenKeys.getSettingKeyForAlias(URL_CCP_INTERRUPT, "enable"), "disabled");
                break;
        }
        return tokenStore.setValues(setKeysMap);
    }

    /**
     * Maps the chosen capture display name to its CCPM alias through getOptionByName and writes it
     * via setSubMode. This happens only in Capture mode and when handle_ccpmode did not start the
     * change; otherwise the capture flag is cleared.
     */
    @MCCOnSetFunction(custom = URL_CAPTURE_MODE_DISPLAY)
    public void handle_ccpmode_capture(ITokenKey key) {

        if(tokenStore.hasValue(urlModuleCcpMode))
        {    
            if (((String) tokenStore.getValue(urlModuleCcpMode)).equals(URL_CCP_MODE_CAPTURE) && !fromCaptureModeSet) {
                String optionAlias = getTokenManager().getSettingKeyForAlias("CCPM").getSetting()
                        .getOptionByName((String) tokenStore.getValue(key)).getAlias();
                setSubMode(optionAlias);
            } else {
                fromCaptureModeSet = false;
            }
        }
    }

    /**
     * Compare counterpart of handle_ccpmode_capture, using the compare flag.
     */
    @MCCOnSetFunction(custom = URL_COMPARE_MODE_DISPLAY)
    public void handle_ccpmode_compare(ITokenKey key) {
        
        if(tokenStore.hasValue(urlModuleCcpMode))
        {    
            if (((String) tokenStore.getValue(urlModuleCcpMode)).equals(URL_CCP_MODE_COMPARE) && !fromCompareModeSet) {
                String optionAlias = getTokenManager().getSettingKeyForAlias("CCPM").getSetting()
                        .getOptionByName((String) tokenStore.getValue(key)).getAlias();
                setSubMode(optionAlias);
            } else {
                fromCompareModeSet = false;
            }
        }     
    }

    /**
     * Returns the mode of the CCPM option with this alias, compared ignoring case, or null when
     * none matches.
     */
    private String getMode(String selectedOption) {
        List<Option> options = tokenKeys.getSettingKeyForAlias("CCPM").getSetting().getOptions();
        for (Option option : options) {
            if (option.getAlias().equalsIgnoreCase(selectedOption)) {
                return option.getMode();
            }
        }
        return null;
    }

    /**
     * Capitalises only the first letter, so "compare" becomes "Compare" and "PWM" stays "PWM".
     * Nothing is written when the mode key is absent.
     */
    private void setMode(String newMode) {
        if (tokenStore.hasKey(urlModuleCcpMode)) {
            if (!newMode.equalsIgnoreCase("off/reset")) {
                newMode = newMode.substring(0, 1).toUpperCase() + newMode.substring(1);
            }
            tokenStore.setValue(urlModuleCcpMode, newMode);
        }
    }

    /**
     * Writes CCPM only when the alias differs from the current value.
     */
    private void setSubMode(String subMode) {
        String oldOption = (String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("CCPCON","CCPM"));
        if (!oldOption.equals(subMode)) {
            tokenStore.setValue(getTokenManager().getSettingKeyForAlias("CCPCON","CCPM"), subMode);
        }
    }
   
    /**
     * Only in Capture mode: takes the digits of the chosen timer ("Timer 3" gives "3"), writes
     * CTSEL through setAssignedTimer and points all three timer links at "TMR3".
     */
    @MCCOnSetFunction(custom = URL_CAPTURE_ASSIGNED_TIMER_DISPLAY)
    public void handle_capture_timer_onset(ITokenKey key) {
        String selectedMode;
        if(tokenStore.hasValue(urlModuleCcpMode))
            selectedMode = (String) tokenStore.getValue(urlModuleCcpMode);
        else
            return;
        if (selectedMode.equals(URL_CCP_MODE_CAPTURE)) {
            String timer = ((String) tokenStore.getValue(key)).replaceAll("[^\\d]", "");
            setAssignedTimer(timer, "CCP");
            tmr1ModuleIntermodule.setClockSource("ITMR1", "TMR" + timer);
            tmr1ClockSource.setClockSource("ITMR1CS", "TMR" + timer);
            tmr1SyncSource.setClockSource("ITMR1Sync", "TMR" + timer);
        }
    }

    /**
     * Compare counterpart of handle_capture_timer_onset.
     */
    @MCCOnSetFunction(custom = URL_COMPARE_ASSIGNED_TIMER_DISPLAY)
    public void handle_compare_timer_onset(ITokenKey key) {
        String selectedMode;
         if(tokenStore.hasValue(urlModuleCcpMode))
            selectedMode = (String) tokenStore.getValue(urlModuleCcpMode);
        else
            return;
        
        if (selectedMode.equals(URL_CCP_MODE_COMPARE)) {
            String timer = ((String) tokenStore.getValue(key)).replaceAll("[^\\d]", "");
            setAssignedTimer(timer, "CCP");
            tmr1ModuleIntermodule.setClockSource("ITMR1", "TMR" + timer);
            tmr1ClockSource.setClockSource("ITMR1CS", "TMR" + timer);
            tmr1SyncSource.setClockSource("ITMR1Sync", "TMR" + timer);
        }
    }

    /**
     * Only in PWM mode: writes CTSEL for the chosen timer. If that timer module is loaded, PWM
     * values are rebuilt from cached topic data; otherwise they are zeroed.
     */
    @MCCOnSetFunction(custom = URL_PWM_ASSIGNED_TIMER_DISPLAY)
    public void handle_pwm_timer_onset(ITokenKey key) {
        String selectedMode;
        String timer = "";
        String timerModuleName = "";
        if(tokenStore.hasValue(urlModuleCcpMode))
            selectedMode = (String) tokenStore.getValue(urlModuleCcpMode);
        else
            return;
       
        if (selectedMode.equals(URL_CCP_MODE_PWM)) {
            timer = ((String) tokenStore.getValue(key)).replaceAll("[^\\d]", "");
            timerModuleName = setAssignedTimer(timer, "PWM");
            if(isModuleLoaded(timerModuleName))
                calculatePWMParamsBasedOnTMRParams();
            else
                resetPWMParameters();
        }
    }

    /**
     * On-set handler for CTSEL, the reverse of setAssignedTimer. For module "CCP1" in capture
     * mode, option "CCP1timer3" loses "CCP1timer" and becomes "Timer 3"; in PWM mode "PWM1timer2"
     * loses "PWM1timer" and becomes "Timer 2". Options whose prefix does not fit the current mode
     * are ignored, and nothing happens while CCPM has no value.
     */
    @MCCOnSetFunction(registerAlias = "CCPTMRS", settingAlias = "CTSEL")
    public void handle_timer_onset(ITokenKey key) {
        if(tokenStore.hasValue(getTokenManager().getSettingKeyForAlias("CCPM")))
        {    
            boolean noSelectedTimerForSelectedMode = true;
            String selectedTimer = (String) tokenStore.getValue(key);
            if(tokenStore.hasValue(urlModuleCcpMode))
            {
                String mode = (String) tokenStore.getValue(urlModuleCcpMode);
                if ((selectedTimer.startsWith("CCP") && (mode.equalsIgnoreCase(URL_CCP_MODE_CAPTURE) || mode.equalsIgnoreCase(URL_CCP_MODE_COMPARE))) || (selectedTimer.startsWith("PWM") && mode.equalsIgnoreCase(URL_CCP_MODE_PWM))) {
                    noSelectedTimerForSelectedMode = false;
                }
                if (!noSelectedTimerForSelectedMode) {
                    if (mode.equals(URL_CCP_MODE_CAPTURE)) {
                        tokenStore.setValue(urlModuleCaptureTimer, "Timer " + selectedTimer.replaceAll(getModule().getName() + "timer", ""));
                    } else if (mode.equals(URL_CCP_MODE_COMPARE)) {
                        tokenStore.setValue(urlModuleCompareTimer, "Timer " + selectedTimer.replaceAll(getModule().getName() + "timer", ""));
                    } else if (mode.equals(URL_CCP_MODE_PWM)) {
                        tokenStore.setValue(urlModulePwmTimer, "Timer " + selectedTimer.replaceAll("PWM" + getModule().getName().replaceAll("CCP", "") + "timer", ""));
                    }
                }
            }
        }    
    }

    /**
     * Ignored until the module is fully loaded. Enabling is rejected unless the mode is Capture or
     * Compare; disabling is always accepted.
     */
    @MCCOnSetFunction(registerAlias = URL_CCP_INTERRUPT,settingAlias = "enable")
    public boolean handle_interrupt(ITokenKey key){
        if(!getStatus().equals(AModuleController.Status.LOADED))
            return true;
        String mode = (String)tokenStore.getValue(urlModuleCcpMode);
        String newInterruptState = (String)tokenStore.getValue(key);
        if(newInterruptState.equalsIgnoreCase("enabled")){
            if (!(mode.equalsIgnoreCase(URL_CCP_MODE_CAPTURE) || mode.equalsIgnoreCase(URL_CCP_MODE_COMPARE))) {
                tokenStore.rejectValue();
            }
        }
        return true;
    }
    
     /**
      * On-set handler for the duty display. Clearing both flags lets computeDutyCycle write CCPRL
      * and DCB, while those handlers skip recomputation; the flags are restored afterwards.
      */
     @MCCOnSetFunction(custom = URL_PWM_DUTY_CYCLE_DISPLAY)
    public void handle_ducy_onset(ITokenKey key) {
        inputKeyHigh = false;
        inputKeyLow = false;
        computeDutyCycle(key);
        inputKeyHigh = true;
        inputKeyLow = true;
    }

    /**
     * Builds the CTSEL option name from mode, module digits, "timer" and the timer number; "CCP",
     * module "CCP1" and "3" give "CCP1timer3". It stores that option, the display "Timer 3" and
     * the option's register value from CCPTMRS, and returns "TMR3" for module lookups.
     */
    public String setAssignedTimer(String timer, String mode) {
        SettingKey key = tokenKeys.getSettingKeyForAlias(URL_CCP_TMRSEL);
        String timerOption = mode + this.getModule().getName().replaceAll("[^\\d]", "") + "timer" + timer;
        tokenStore.setValue(key, timerOption);
        tokenStore.setValue(urlModuleTmrSel, "Timer " + timer);
        String selectedTimerValue = getTokenManager().getOptionKeyForAlias(CCPTMRS, URL_CCP_TMRSEL, timerOption).getOption().getValue();
        tokenStore.setValue(urlModuleTmrSelValue, selectedTimerValue);

        return "TMR" + timer;
    }
    
       
    /**
     * Off hides both pin directions. PWM and compare show only the output. Capture and any other
     * value show only the input. The two tokens are written together, and the hiders react to
     * "disabled".
     */
    private void configureCCPPinHiders(String ccpMode)
    {
        Map<ITokenKey,String> pinValuesMap = new HashMap<> ();
        if(ccpMode.equals(URL_CCP_MODE_OFF))
        {
           pinValuesMap.put(ccpInputPinEnable, "disabled"); 
           pinValuesMap.put(ccpOutputPinEnable,"disabled");
        }
        else if(ccpMode.equals(URL_CCP_MODE_PWM) || ccpMode.equals(URL_CCP_MODE_COMPARE))
        {
            pinValuesMap.put(ccpOutputPinEnable, "enabled");
            pinValuesMap.put(ccpInputPinEnable,"disabled");
            BaseLoggingService.Log.Fine(this, this.getClass().getSimpleName() + ": "+ccpPinName+" pin input  DISABLED");
            BaseLoggingService.Log.Fine(this, this.getClass().getSimpleName() + ": "+ccpPinName+" pin output ENABLED");	
         }
        else
        {
            pinValuesMap.put(ccpInputPinEnable, "enabled"); 
            pinValuesMap.put(ccpOutputPinEnable,"disabled");
            BaseLoggingService.Log.Fine(this, this.getClass().getSimpleName() + ": "+ccpPinName+" pin input  ENABLED");
            BaseLoggingService.Log.Fine(this, this.getClass().getSimpleName() + ": "+ccpPinName+" pin output DISABLED");	
        }

        tokenStore.setValues(pinValuesMap);
    }
    
    /**
     * Hides this module's output function named ccpPinName while ccpOutputPinEnable is "disabled".
     */
    class CCPOutputFunctionHider extends AFunctionHider
    {
            CCPOutputFunctionHider()
            {
                //disabled to hide for specific modes
                Function outFunction = new Function(module.getName(),
                                                    ccpPinName,
                                                    FunctionDirection.OUTPUT
                                                   );
                modeKey = ccpOutputPinEnable;
               
                hideFunctionsMap.put("disabled",new HashSet<Function>(Arrays.asList(outFunction)));

            }
    }
    /**
     * Input counterpart of CCPOutputFunctionHider, keyed on ccpInputPinEnable.
     */
    class CCPInputFunctionHider extends AFunctionHider
    {
            CCPInputFunctionHider()
            {
                //disabled to hide for specific modes
                Function outFunction = new Function(module.getName(),
                                                    ccpPinName,
                                                    FunctionDirection.INPUT
                                                   );
                modeKey = ccpInputPinEnable;
               
                hideFunctionsMap.put("disabled",new HashSet<Function>(Arrays.asList(outFunction)));
            }
    }

    /**
     * The controller serves as its own IModuleController for the framework.
     */
    @Override
    public IModuleController getController() {
        return this;
    }

    /**
     * Connects the shared CCPConfiguration setters to this module's tokens: the CCP mode token,
     * the CCPI enable setting and the capture timer display. Each write goes through the same
     * token as the user interface, so the on-set handlers above react to it.
     */
    private class CCPConfigurationPublisher extends CCPConfiguration {
        public CCPConfigurationPublisher(final IModuleController controller) {
            super(controller);
        }

        @Override
        public boolean setModeValue(final String value) {
            return tokenStore.setValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE), value);
        }

        @Override
        public boolean setInterruptStateValue(final String value) {
            return tokenStore.setValue(tokenKeys.getSettingKeyForAlias(URL_CCP_INTERRUPT, "enable"), value);
        }

        @Override
        public boolean setCaptureAssignedTimer(final String value) {
            return tokenStore.setValue(urlModuleCaptureTimer, value);
        }

    }
}
