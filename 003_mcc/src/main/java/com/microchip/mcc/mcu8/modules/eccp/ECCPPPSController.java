/*
 * Keeps the easy-setup keys of one enhanced capture/compare/PWM peripheral in step with its device
 * register settings, and gathers the data used for code generation. createCustomKeys must run
 * first: it builds the custom token keys, the option lists read from the device settings,
 * pinInstance and the key helper that later methods rely on. The @MCCOnSetFunction handlers then
 * mirror changes in both directions, from custom key to register setting and back, mostly by
 * collecting values in a map that is passed to the token store's setValues. Timer, clock and
 * comparator keys arrive through ClockIntermodule callbacks. The PWM frequency, resolution and
 * duty-cycle arithmetic runs only once checkKeys finds the clock, period-register and prescaler
 * keys all present.
 */
package com.microchip.mcc.mcu8.modules.eccp;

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
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.popUp.IPopUpService;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This is the Module Controller for the ECCP Module Controller
 *
 *
 */
@MCCHelpMap(helpFilePath = "eccp.hs", helpTopicMapId = "mcu8_eccp_controls")
public class ECCPPPSController extends DefaultModuleController implements IPublisher, IClockTarget {

    /**
     * Both service fields are looked up from ServiceFactory in createCustomKeys, so they are null
     * until that method has run; load and reload depend on pinManager being set because they
     * register the pin hider through it.
     */
    protected ASystemManagerController systemManager;
    protected IPinService pinManager;

    /**
     * Interrupt Enhanced Capture Compare name
     */
    public final static String ECCP_INTERRUPT = "CCPI";
    /**
     * Key of ECCP Operating Mode
     */
    public final static String ECCP_MODE = "eccpMode";
    /**
     * Key for PWM Duty Cycle
     */
    public final static String PWM_DUTYCYCLE_PERCENT = "dutyCycle";
    /**
     * Key for CCPR
     */
    public final static String CCPR_VALUE = "ccpr";
    /**
     * Key for PWM Pins Polarity
     */
    public final static String PWM_PINS_POLARITY = "pwmpinspolarity";
    /**
     * Key for Compare Trigger Mode
     */
    public final static String COMPARE_SUBMODE = "compareSubmode";
    /**
     * Key for Capture Trigger Mode
     */
    public final static String CAPTURE_SUBMODE = "captureSubmode";
    /**
     * Key for PWM Frequency
     */
    public final static String PWM_FREQUENCY = "pwmFreq";
    /**
     * Key for PWM Period
     */
    public final static String PWM_PERIOD = "pwmPeriod";
    /**
     * Key for PWM Resolution
     */
    public final static String PWM_RESOLUTION = "pwmResolution";
    /**
     * Key for PWM Auto Shutdown Delay
     */
    public final static String PWM_DELAY = "pwmDelay";
    /**
     * Key for Capture Timer Module Source
     */
    public final static String CAPTURE_TIMER_SELECT = "capTmrSelect";
    /**
     * Key for Compare Timer Module Source
     */
    public final static String COMPARE_TIMER_SELECT = "cmpTmrSelect";
    /**
     * Key for PWM Timer Module Source
     */
    public final static String EPWM_TIMER_SELECT = "epwmTmrSelect";
    /**
     * Key for Complete Auto Steering Enable
     */
    public final static String STEERING_ENABLE = "strEn";
    /**
     * Key for Mux of PWM-A Complete Steering
     */
    public final static String STRA_SETTING = "stra";
    /**
     * Key for Mux of PWM-B Complete Steering
     */
    public final static String STRB_SETTING = "strb";
    /**
     * Key for Mux of PWM-C Complete Steering
     */
    public final static String STRC_SETTING = "strc";
    /**
     * Key for Mux of PWM-D Complete Steering
     */
    public final static String STRD_SETTING = "strd";
    /**
     * Key for PWM-PA Complete Steering
     */
    public final static String STRA_PIN_ENABLE = "straPin";
    /**
     * Key for PWM-PB Complete Steering
     */
    public final static String STRB_PIN_ENABLE = "strbPin";
    /**
     * Key for PWM-PC Complete Steering
     */
    public final static String STRC_PIN_ENABLE = "strcPin";
    /**
     * Key for PWM-PD Complete Steering
     */
    public final static String STRD_PIN_ENABLE = "strdPin";
    /**
     * Key for Presence of Compare Timer Module Source
     */
    public final static String TMRSEL_PRESENCE = "timerselpresence";
    /**
     * Key for CCPTMRS Fake Register
     */
    public final static String CCPTMRS = "CCPTMRS";
    /**
     * Key for CTSEL Value
     */
    public final static String CTSELvalue = "CTSELvalue";
    /**
     * Key for Capture Function
     */
    public static final String CAPTURE_ISR_NAME = "captureISR";
    /**
     * Key for Compare Function
     */
    public static final String COMPARE_ISR_NAME = "compareISR";
    /**
     * Key of Presence of Timer2 Can be Used in PWM Module
     */
    public final static String TMR2_PRESENT = "tmr2present";
    /**
     * Key of TMR2 Mode
     */
    public final static String TMR2_MODE = "tmr2Mode";
    /**
     * Key of Presence of Timer1 Needed for Capture and Compare Module
     */
    public final static String TMR1_PRESENT = "tmr1present";
    /**
     * Key of Presence of Normal Comparator1
     */
    public final static String CMP1_PRESENT = "cmp1present";
    /**
     * Key of Presence of Normal Comparator2
     */
    public final static String CMP2_PRESENT = "cmp2present";
    /**
     * Key for TMR2 Mode
     */
    public final static String LOCAL_TMR2_MODE = "localtmr2Mode";
    /**
     * Key for AutoShutdown Source for Channel-A
     */
    public final static String AUTO_SHUTDOWN_STATE_AC = "autoShutdownStateAC";
    /**
     * Key for AutoShutdown Source for Channel-B
     */
    public final static String AUTO_SHUTDOWN_STATE_BD = "autoShutdownStateBD";
    /**
     * Key for CCP Pin [CCPPPS] Enable/Disable
     */
    public final static String CCP_PIN_ENABLE = "ccpPinEnable";
    /**
     * Key for CCP Pin [FLTPPS] Enable/Disable
     */
    public final static String FLT_PIN_ENABLE = "fltPinEnable";
    /**
     * Key for Full Bridge Mode Pin Maps
     */
    public final static String FULL_BRIDGE_PRESENT = "fbPresent";
    // <editor-fold defaultstate="collapsed" desc="Option variables">
    private ArrayList<String> captureModeOptions = new ArrayList<String>();
    /**
     * Filled in createCustomKeys from the CCPM setting options, split by each option's mode
     * string. The capture and compare lists get "Disabled" inserted at index 0, so their first
     * entry is never a register option, while the PWM list holds only real CCPM option names.
     */
    private ArrayList<String> compareModeOptions = new ArrayList<String>();
    private ArrayList<String> epwmModeOptions = new ArrayList<String>();
    /**
     * These three lists are static, so every controller instance shares them; each
     * createCustomKeys call clears and refills them from its own CTSEL setting, and the instance
     * that ran last decides what all instances see.
     */
    public static ArrayList<String> captureTimerOptions = new ArrayList<String>();
    public static ArrayList<String> compareTimerOptions = new ArrayList<String>();
    public static ArrayList<String> epwmTimerOptions = new ArrayList<String>();
    /**
     * Option names of the STRA to STRD settings in ascending option-value order. The steering
     * handlers treat index 0 as the disabled choice and index 1 as the enabled one, so once a
     * setting exists its list must hold at least two entries.
     */
    private ArrayList<String> stra_setting_list = new ArrayList<String>();
    private ArrayList<String> strb_setting_list = new ArrayList<String>();
    private ArrayList<String> strc_setting_list = new ArrayList<String>();
    private ArrayList<String> strd_setting_list = new ArrayList<String>();
    /**
     * Option names of the PSSAC and PSSBD settings, sorted by option value and collected in
     * createCustomKeys; they stay empty on devices without those aliases.
     */
    private ArrayList<String> as_AC = new ArrayList<String>();
    private ArrayList<String> as_BD = new ArrayList<String>();
    /**
     * Enumerated Capture Option
     */
    public final static String URL_CCP_MODE_CAPTURE = "Capture";
    /**
     * Enumerated Compare Option
     */
    public final static String URL_CCP_MODE_COMPARE = "Compare";
    /**
     * Enumerated EPWM Option
     */
    public final static String URL_CCP_MODE_PWM = "Enhanced PWM";
    /**
     * Enumerated Off/Reset Option
     */
    public final static String URL_CCP_MODE_OFF = "off/reset";// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Clock Related Variables">
    private final ClockIntermodule clockSource = new ClockIntermodule(this);
    /**
     * Each ClockIntermodule below is a separate request channel to another module.
     * clockSourceOnSetValue and clockSourceLost tell the answers apart by comparing their argument
     * with these fields, so every channel must remain its own object.
     */
    private final ClockIntermodule tmr1Source = new ClockIntermodule(this);
    /**
     * The Timer1 clock-source and sync channels hand back keys that end up in tmr1CsKey and
     * tmr1SyncKey, which validate reads to check how the capture/compare timer is clocked.
     */
    private final ClockIntermodule tmr1ClockSource = new ClockIntermodule(this);
    private final ClockIntermodule tmr1SyncSource = new ClockIntermodule(this);
    /**
     * The three Timer2-style channels supply the period register, prescaler and timer mode of the
     * selected PWM timer; the first two feed checkKeys and all PWM arithmetic.
     */
    private final ClockIntermodule tmr2prRegSource = new ClockIntermodule(this);
    private final ClockIntermodule tmr2prescalarSource = new ClockIntermodule(this);
    private final ClockIntermodule tmr2modeSource = new ClockIntermodule(this);
    /**
     * Comparator channels only flip cmp1Key and cmp2Key between "enabled" and "disabled"; validate
     * turns those flags into warnings or uses-notices.
     */
    private final ClockIntermodule cmp1Source = new ClockIntermodule(this);
    private final ClockIntermodule cmp2Source = new ClockIntermodule(this);
    /**
     * clockFreqKey and the other keys created in createCustomKeys belong to this module, while
     * tmr2prRegisterKey and tmr2prescalarKey stay null until clockSourceOnSetValue stores another
     * module's keys in them; checkKeys tests all three before any PWM computation.
     */
    private ITokenKey clockFreqKey;
    private ITokenKey tmr2freqKey;
    private ITokenKey tmr2prescalarKey;
    private ITokenKey tmr2prRegisterKey;
    private ITokenKey cmp1Key;
    private ITokenKey cmp2Key;
    private ITokenKey tmr1Key;
    private ITokenKey tmr1CsKey;
    private ITokenKey tmr1SyncKey;
    /**
     * tmr2modeKey, tmr1CsKey and tmr1SyncKey start as this module's own custom keys and are
     * swapped for the answering module's keys in clockSourceOnSetValue; tmr2present is set to
     * "true" or "false" by the callbacks.
     */
    private ITokenKey tmr2modeKey;
    private ITokenKey localtmrModeKey;
    private ITokenKey tmr2present;
    /**
     * definition of master Clock frequency name
     */
    protected static final String CLOCKFREQ = "clockFreq";
    /**
     * definition of Timer2 Frequency name
     */
    protected static final String TMR2FREQ = "tmr2freq";
    /**
     * definition of Timer2 Pre-scaler Frequency name
     */
    protected static final String TMR2PRESCALE = "prescaleFreq";
    /**
     * definition of Timer2 Period Register name
     */
    protected static final String TMR2PRREG = "tmr2prreg";
    /**
     * definition of Timer1 Clock Source selection name
     */
    protected static final String TMR1_CLKSOURCE = "tmr1ClockSource";
    /**
     * definition of Timer1 Synchronization Source selection name
     */
    protected static final String TMR1_SYNC = "tmr1SyncMode";
    // </editor-fold>
    protected String pinInstance;
    /**
     * Built at the end of createCustomKeys over tokenKeys; getGeneratableItems and getCCPRegisters
     * call it, so code generation needs createCustomKeys to have run. pinInstance, declared just
     * above, is set in the same method and read by the pin hider.
     */
    private KeyHelper keyHelper;
    public String genInstance;

    /**
     * Adds a custom key with optional options and default option.
     */
    private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {
        // Refreshes the inherited tokenStore field from the current project as a side effect, so
        // later handlers work on the store this call saw. The default is registered before any
        // options, and a null argument skips that step; every call in createCustomKeys passes null
        // options.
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
     * This method initializes all the custom keys in accordance with the DFP
     * schema files.
     */
    @Override
    protected void createCustomKeys() {
        // The system manager and pin service come from ServiceFactory here; pinManager must be
        // assigned before load or reload adds the pin hider.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        // Add Clock private vars to Intermodule Communication
        intermoduleComms.add(clockSource);
        // Each channel is added to intermoduleComms so the framework can route answers back to
        // clockSourceOnSetValue and clockSourceLost for it.
        intermoduleComms.add(tmr1Source);
        intermoduleComms.add(tmr1ClockSource);
        intermoduleComms.add(tmr1SyncSource);
        intermoduleComms.add(tmr2prRegSource);
        intermoduleComms.add(tmr2prescalarSource);
        intermoduleComms.add(tmr2modeSource);
        intermoduleComms.add(cmp1Source);
        intermoduleComms.add(cmp2Source);
        //Adding clock frequency and timer/comparator related keys
        clockFreqKey = this.createCustomKey(CLOCKFREQ, null, null);
        tmr2freqKey = this.createCustomKey(TMR2FREQ, null, null);
        tmr2present = this.createCustomKey(TMR2_PRESENT, null, null);
        tmr2modeKey = this.createCustomKey(TMR2_MODE, null, null);
        localtmrModeKey = this.createCustomKey(LOCAL_TMR2_MODE, null, null);
        tmr1Key = this.createCustomKey(TMR1_PRESENT, null, null);
        tmr1CsKey = this.createCustomKey(TMR1_CLKSOURCE, null, null);
        tmr1SyncKey = this.createCustomKey(TMR1_SYNC, null, null);
        cmp1Key = this.createCustomKey(CMP1_PRESENT, null, null);
        cmp2Key = this.createCustomKey(CMP2_PRESENT, null, null);
        // The CCP and FLT pin keys are created with "disabled"; handle_eccpmode enables the CCP
        // pin for capture and compare, and handle_autoShutdownSource sets the FLT pin from the
        // chosen shutdown source.
        tokenKeys.addCustomKey(CCP_PIN_ENABLE, "disabled");
        tokenKeys.addCustomKey(FLT_PIN_ENABLE, "disabled");
        // CHECKSTYLE:OFF
        tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(ECCP_INTERRUPT), "ISR");
        // CHECKSTYLE:ON
        tokenKeys.addCustomKey(PWM_FREQUENCY);
        tokenKeys.addCustomKey(PWM_RESOLUTION);
        tokenKeys.addCustomKey(PWM_PERIOD);
        tokenKeys.addCustomKey(PWM_DELAY);
        tokenKeys.addCustomKey(PWM_DUTYCYCLE_PERCENT);
        // CCPR_VALUE caches the combined duty value, CCPRL shifted left two bits OR DCB; its "0"
        // default lets the CCPRL and DCB handlers parse it before any duty cycle has been
        // computed.
        this.createCustomKey(CCPR_VALUE, null, "0");
        // FULL_BRIDGE_PRESENT defaults to "disabled"; load switches it to "enabled" when a PM
        // option name contains "fullbridge", and every branch that touches steering outputs C and
        // D checks it first.
        tokenKeys.addCustomKey(FULL_BRIDGE_PRESENT);
        tokenKeys.addCustomOptionKey(FULL_BRIDGE_PRESENT, "enabled");
        tokenKeys.addCustomOptionKey(FULL_BRIDGE_PRESENT, "disabled");
        tokenKeys.addCustomDefaultOptionKey(FULL_BRIDGE_PRESENT, "disabled");
        tokenKeys.addCustomKey(STRA_SETTING);
        tokenKeys.addCustomOptionKey(STRA_SETTING, "enabled");
        tokenKeys.addCustomOptionKey(STRA_SETTING, "disabled");
        tokenKeys.addCustomKey(STRB_SETTING);
        tokenKeys.addCustomOptionKey(STRB_SETTING, "enabled");
        tokenKeys.addCustomOptionKey(STRB_SETTING, "disabled");
        tokenKeys.addCustomKey(STRC_SETTING);
        tokenKeys.addCustomOptionKey(STRC_SETTING, "enabled");
        tokenKeys.addCustomOptionKey(STRC_SETTING, "disabled");
        tokenKeys.addCustomKey(STRD_SETTING);
        tokenKeys.addCustomOptionKey(STRD_SETTING, "enabled");
        tokenKeys.addCustomOptionKey(STRD_SETTING, "disabled");
        tokenKeys.addCustomKey(STRA_PIN_ENABLE);
        tokenKeys.addCustomOptionKey(STRA_PIN_ENABLE, "enabled");
        tokenKeys.addCustomOptionKey(STRA_PIN_ENABLE, "disabled");
        tokenKeys.addCustomKey(STRB_PIN_ENABLE);
        tokenKeys.addCustomOptionKey(STRB_PIN_ENABLE, "enabled");
        tokenKeys.addCustomOptionKey(STRB_PIN_ENABLE, "disabled");
        tokenKeys.addCustomKey(STRC_PIN_ENABLE);
        tokenKeys.addCustomOptionKey(STRC_PIN_ENABLE, "enabled");
        tokenKeys.addCustomOptionKey(STRC_PIN_ENABLE, "disabled");
        tokenKeys.addCustomKey(STRD_PIN_ENABLE);
        tokenKeys.addCustomOptionKey(STRD_PIN_ENABLE, "enabled");
        tokenKeys.addCustomOptionKey(STRD_PIN_ENABLE, "disabled");
        // TMRSEL_PRESENCE records whether CTSEL timer selection applies to the current mode;
        // handle_eccpmode sets it, and the timer-select handlers and code generation read it.
        // STEERING_ENABLE starts out "disabled".
        this.createCustomKey(TMRSEL_PRESENCE, null, "timerselabsent");
        this.createCustomKey(STEERING_ENABLE, null, "disabled");
        // The four ECCP_MODE options must match the URL_CCP_MODE_* constants exactly, because
        // handle_eccpmode switches on the stored string and the pin hider keys its map by the same
        // strings.
        tokenKeys.addCustomKey(ECCP_MODE, "off/reset");
        tokenKeys.addCustomOptionKey(ECCP_MODE, "off/reset");
        tokenKeys.addCustomOptionKey(ECCP_MODE, "Capture");
        tokenKeys.addCustomOptionKey(ECCP_MODE, "Compare");
        tokenKeys.addCustomOptionKey(ECCP_MODE, "Enhanced PWM");
        tokenKeys.addCustomKey(CCPTMRS);
        tokenKeys.addCustomKey(CTSELvalue);
        // The shutdown-source option lists are filled only when the device defines the PSSAC and
        // PSSBD aliases; each is sorted by option value before the names are copied.
        if (getTokenManager().getSettingKeyForAlias("PSSAC") != null) {
            List<Option> asAC = getTokenManager().getSettingKeyForAlias("PSSAC").getSetting().getOptions();
            Collections.sort(asAC, this.comparatorInterruptOrder);
            for (Option option : asAC) {
                as_AC.add(option.getName());
            }
        }
        if (getTokenManager().getSettingKeyForAlias("PSSBD") != null) {
            List<Option> asBD = getTokenManager().getSettingKeyForAlias("PSSBD").getSetting().getOptions();
            Collections.sort(asBD, this.comparatorInterruptOrder);
            for (Option option : asBD) {
                as_BD.add(option.getName());
            }
        }
        // Both channel shutdown-state keys offer low, high and tri-state, with low as the default.
        tokenKeys.addCustomKey(AUTO_SHUTDOWN_STATE_AC);
        tokenKeys.addCustomOptionKey(AUTO_SHUTDOWN_STATE_AC, "low");
        tokenKeys.addCustomOptionKey(AUTO_SHUTDOWN_STATE_AC, "high");
        tokenKeys.addCustomOptionKey(AUTO_SHUTDOWN_STATE_AC, "tri-state");
        tokenKeys.addCustomDefaultOptionKey(AUTO_SHUTDOWN_STATE_AC, "low");
        tokenKeys.addCustomKey(AUTO_SHUTDOWN_STATE_BD);
        tokenKeys.addCustomOptionKey(AUTO_SHUTDOWN_STATE_BD, "low");
        tokenKeys.addCustomOptionKey(AUTO_SHUTDOWN_STATE_BD, "high");
        tokenKeys.addCustomOptionKey(AUTO_SHUTDOWN_STATE_BD, "tri-state");
        tokenKeys.addCustomDefaultOptionKey(AUTO_SHUTDOWN_STATE_BD, "low");
        // Each steering list is read only when the device has that alias. The custom-key steering
        // handlers return early when the alias is missing, so they never index an empty list.
        if (tokenKeys.getSettingKeyForAlias("STRA") != null) {
            List<Option> stra = getTokenManager().getSettingKeyForAlias("STRA").getSetting().getOptions();
            Collections.sort(stra, this.comparatorInterruptOrder);
            for (Option option : stra) {
                stra_setting_list.add(option.getName());
            }
        }
        if (tokenKeys.getSettingKeyForAlias("STRB") != null) {
            List<Option> strb = getTokenManager().getSettingKeyForAlias("STRB").getSetting().getOptions();
            Collections.sort(strb, this.comparatorInterruptOrder);
            for (Option option : strb) {
                strb_setting_list.add(option.getName());
            }
        }
        if (tokenKeys.getSettingKeyForAlias("STRC") != null) {
            List<Option> strc = getTokenManager().getSettingKeyForAlias("STRC").getSetting().getOptions();
            Collections.sort(strc, this.comparatorInterruptOrder);
            for (Option option : strc) {
                strc_setting_list.add(option.getName());
            }
        }
        if (tokenKeys.getSettingKeyForAlias("STRD") != null) {
            List<Option> strd = getTokenManager().getSettingKeyForAlias("STRD").getSetting().getOptions();
            Collections.sort(strd, this.comparatorInterruptOrder);
            for (Option option : strd) {
                strd_setting_list.add(option.getName());
            }
        }
        // With STRA present its register default is moved to index 1, the enabled choice, matching
        // load, which sets STRA_PIN_ENABLE to "enabled"; this assumes STRA offers at least two
        // options.
        if (!stra_setting_list.isEmpty()) {
            tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("STRA"), stra_setting_list.get(1));
        }
        String mode = "";
        // CCPM is read without a null check, so the device description must define it. Options are
        // sorted by value and filed by their mode string, compared ignoring case; options of any
        // other mode, "Default" for example, go into no list.
        List<Option> options = getTokenManager().getSettingKeyForAlias("CCPM").getSetting().getOptions();
        Collections.sort(options, this.comparatorInterruptOrder);
        for (Option option : options) {
            mode = option.getMode();
            if (mode.equalsIgnoreCase("capture")) {
                captureModeOptions.add(option.getName());
            } else {
                if (mode.equalsIgnoreCase("compare")) {
                    compareModeOptions.add(option.getName());
                } else {
                    if (mode.equalsIgnoreCase("enhanced pwm")) {
                        epwmModeOptions.add(option.getName());
                    }
                }
            }
        }
        // Index 0 becomes "Disabled" for capture and compare; handle_eccpmode uses it as the
        // fallback submode, and handle_captureMode and handle_compareMode turn it back into CCPM
        // off/reset. The PWM list gets no such entry, so epwmModeOptions.get(0) is a real CCPM
        // option.
        captureModeOptions.add(0, "Disabled");
        compareModeOptions.add(0, "Disabled");
        tokenKeys.addCustomKey(CAPTURE_SUBMODE);
        for (String capOpt : captureModeOptions) {
            tokenKeys.addCustomOptionKey(CAPTURE_SUBMODE, capOpt);
        }
        tokenKeys.addCustomKey(COMPARE_SUBMODE);
        for (String cmpOpt : compareModeOptions) {
            tokenKeys.addCustomOptionKey(COMPARE_SUBMODE, cmpOpt);
        }
        tokenKeys.addCustomKey(PWM_PINS_POLARITY);
        for (String pwmOpt : epwmModeOptions) {
            tokenKeys.addCustomOptionKey(PWM_PINS_POLARITY, pwmOpt);
        }
        // Clearing the static lists first keeps a second createCustomKeys call, by this or another
        // instance, from appending duplicate timer names.
        captureTimerOptions.clear();
        compareTimerOptions.clear();
        epwmTimerOptions.clear();
        // CTSEL option names become UI labels by cutting the kind-and-instance prefix. With
        // instance "1", "CCP1timer3" contains CCP, the regex replaceAll of "CCP1timer" leaves "3",
        // and "Timer3" joins both the capture and compare lists; "PWM1timer2" becomes "Timer2" in
        // the PWM list.
        if (tokenKeys.getSettingKeyForAlias("CTSEL") != null) {
            List<Option> tmrOptions = getTokenManager().getSettingKeyForAlias("CTSEL").getSetting().getOptions();
            for (Option option : tmrOptions) {
                String tmrOption = option.getName();
                if (tmrOption.contains("CCP")) {
                    compareTimerOptions.add("Timer" + tmrOption.replaceAll("CCP" + instance + "timer", ""));
                    captureTimerOptions.add("Timer" + tmrOption.replaceAll("CCP" + instance + "timer", ""));
                } else {
                    if (tmrOption.contains("PWM")) {
                        epwmTimerOptions.add("Timer" + tmrOption.replaceAll("PWM" + instance + "timer", ""));
                    }
                }
            }
        }
        // Without CTSEL each list stays empty and gets one fixed entry, Timer1 for capture and
        // compare and Timer2 for PWM. Several handlers read element 0 and cut the text after
        // "Timer", so no list may be left empty.
        if (captureTimerOptions.isEmpty()) {
            captureTimerOptions.add("Timer1");
        }
        if (compareTimerOptions.isEmpty()) {
            compareTimerOptions.add("Timer1");
        }
        if (epwmTimerOptions.isEmpty()) {
            epwmTimerOptions.add("Timer2");
        }
        // The three timer-select custom keys are offered exactly the labels built above, in CTSEL
        // option order.
        tokenKeys.addCustomKey(CAPTURE_TIMER_SELECT);
        for (String capTmrOpt : captureTimerOptions) {
            tokenKeys.addCustomOptionKey(CAPTURE_TIMER_SELECT, capTmrOpt);
        }
        tokenKeys.addCustomKey(COMPARE_TIMER_SELECT);
        for (String cmpTmrOpt : compareTimerOptions) {
            tokenKeys.addCustomOptionKey(COMPARE_TIMER_SELECT, cmpTmrOpt);
        }
        tokenKeys.addCustomKey(EPWM_TIMER_SELECT);
        for (String epwmTmrOpt : epwmTimerOptions) {
            tokenKeys.addCustomOptionKey(EPWM_TIMER_SELECT, epwmTmrOpt);
        }
        // An empty instance string gives pinInstance "1", so pin function names such as CCP1 and
        // P1A still carry a number while instance itself stays empty in header, initializer and
        // CTSEL names.
        if (this.instance.equals("")) {
            this.pinInstance = "1";
        } else {
            this.pinInstance = this.instance;
        }

        // The key helper and the published topic come last, after every key exists; publishTopics
        // announces ICCPMODE through the subscription service.
        this.keyHelper = new KeyHelper( tokenKeys );
        publishTopics();
    }

    /**
     * Uses the ECCPGenerator.
     *
     * @return list of generators required for the module given the current
     * values.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        // A fresh ECCPGenerator collects every template item on each call, and the returned list
        // holds the items it produces.
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();
        ECCPGenerator generator = new ECCPGenerator();
        generator.setInstanceNumber(instance);
        generator.setModule( module );
        // The mode from ECCP_MODE drives setMode, the interrupt function name and whether the
        // timer-select items are added.
        String mode = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ECCP_MODE));
        generator.setMode(mode);
        generator.addMetaData();
        generator.addItem("instanceNumber", instance);
        generator.addItem("initializers", new String[]{getModule().getName().concat("_Initialize")});
        // The four register items all come from getCCPRegisters, whose register list is chosen
        // from the stored mode.
        generator.addItem("initRegisters_Capture", this.getCCPRegisters("Capture"));
        generator.addItem("initRegisters_Compare", this.getCCPRegisters("Compare"));
        generator.addItem("initRegisters_Pwm", this.getCCPRegisters("Enhanced PWM"));
        generator.addItem("initRegisters_Default", this.getCCPRegisters("off/reset"));
        // timerselpresence goes to the template as a boolean. The three timer-select items are
        // added only when it is "timerselpresent" and the mode is not off/reset, so templates have
        // to test the flag before using them.
        generator.addItem("timerselpresence", ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(TMRSEL_PRESENCE))).equalsIgnoreCase("timerselpresent"));
        if (((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(TMRSEL_PRESENCE))).equalsIgnoreCase("timerselpresent") && !mode.equalsIgnoreCase("off/reset")) {
            generator.addItem("timerSelectValue", tokenStore.getValue(tokenKeys.getCustomKeyForName(CTSELvalue)));
            generator.addItem("timerSelectStringName", tokenStore.getValue(tokenKeys.getCustomKeyForName(CCPTMRS)));
            generator.addItem("timerSelect", keyHelper.getRegisterSettingBitName( "CTSEL"));
        }
        // pulseWidthAlignment and timerSelect are bit names looked up through the key helper from
        // the FMT and CTSEL aliases.
        generator.addItem("pulseWidthAlignment", keyHelper.getRegisterSettingBitName( "FMT"));
        generator.addItem("ccpControlRegister1", tokenKeys.getRegisterKeyForAlias("CCPCON").getRegister().getName());
        // CHECKSTYLE:OFF
        String ccpInterruptName = ECCP_INTERRUPT;
        // The interrupt function name is the mode plus "ISR": "Capture" gives "CaptureISR", the
        // same string handle_eccpmode stores in the ISR key.
        generator.addItem("interruptFunctionName", mode.concat("ISR"));
        ITokenKey interruptEnable = tokenKeys.getSettingKeyForAlias(ccpInterruptName, "enable");
        // usesInterrupt is true only when the CCPI enable setting reads "enabled";
        // handleEccpInterrupt turns that value away outside Capture and Compare.
        generator.addItem("usesInterrupt", ((String) tokenStore.getValue(interruptEnable)).equalsIgnoreCase("enabled"));
        // The interrupt's enable and flag names come from the module description entry named CCPI.
        Interrupt ccpInterrupt = ((PeripheralModuleDescription) module.getModuleDescription()).getInterrupt(ccpInterruptName);
        generator.addItem("interruptEnableBitName", ccpInterrupt.getEnable());
        generator.addItem("interruptFlagName", ccpInterrupt.getFlag());
        // When no register carries a CCPOUT setting, getOutBitName returns an empty string and the
        // interrupt flag name stands in as the output status.
        if (this.getOutBitName().isEmpty()) {
            generator.addItem("outputStatus", ccpInterrupt.getFlag());
        } else {
            generator.addItem("outputStatus", this.getOutBitName());
        }
        // CHECKSTYLE:ON
        generator.addItem("resultHigh", tokenKeys.getRegisterKeyForAlias("CCPRH").getRegister().getName());
        generator.addItem("resultLow", tokenKeys.getRegisterKeyForAlias("CCPRL").getRegister().getName());
        generator.addItem("pwmCCPRDisplayValue", tokenStore.getValue(tokenKeys.getCustomKeyForName(CCPR_VALUE)));
        listOfFilesToGenerate.addAll(generator.getItems());
        return listOfFilesToGenerate;
    }

    /**
     * Returns key data for the registers the template writes. Capture, compare and off share
     * CCPCON, CCPRH and CCPRL; PWM uses CCPCON, CCPAS, PWMCON, PSTRCON, ECCPDEL when the device
     * has it, then CCPRH and CCPRL, in that order.
     */
    private List<IKeyData> getCCPRegisters(String mode) {
        List<String> capRegisters = new ArrayList<String>();
        List<String> pwmRegisters = new ArrayList<String>();
        // CHECKSTYLE:OFF
        capRegisters.add("CCPCON");
        capRegisters.add("CCPRH");
        capRegisters.add("CCPRL");
        pwmRegisters.add("CCPCON");
        pwmRegisters.add("CCPAS");
        pwmRegisters.add("PWMCON");
        pwmRegisters.add("PSTRCON");
        if (tokenKeys.getRegisterKeyForAlias("ECCPDEL") != null) {
            pwmRegisters.add("ECCPDEL");
        }
        pwmRegisters.add("CCPRH");
        pwmRegisters.add("CCPRL");
        // CHECKSTYLE:ON
        String[] regNameList;
        // The list is picked from the mode currently held in the token store: Enhanced PWM, in any
        // case, gets the PWM list and every other mode the three-register list.
        mode = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ECCP_MODE));
        if (mode.equalsIgnoreCase("Enhanced PWM")) {
            regNameList = pwmRegisters.toArray(new String[pwmRegisters.size()]);
        } else {
            regNameList = capRegisters.toArray(new String[capRegisters.size()]);
        }
        return keyHelper.getKeyDataRegisterList(regNameList);
    }

    /**
     * Walks the module's registers in order and stops at the first one with a setting aliased
     * CCPOUT, returning register name, "bits." and setting name; for a register CON with setting
     * OUT the result is "CONbits.OUT". Without such a register it returns an empty string.
     */
    private String getOutBitName() {
        String settingAlias = "CCPOUT";
        String coutBitString;
        boolean outExists = false;
        List<Register> registers = ((PeripheralModuleDescription) module.getModuleDescription()).getRegisters();
        StringBuilder sb;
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
            sb = new StringBuilder();
            sb.append(regName);
            sb.append("bits.");
            sb.append(settingName);
            coutBitString = sb.toString();
        } else {
            coutBitString = "";
        }
        return coutBitString;
    }

    @Override
    protected void load() {
        // The pin hider is added first, then the base load runs, and only afterwards are the
        // defaults below written, so these values replace whatever the store held for these keys.
        this.pinManager.addFunctionHider(new ECCPModePinHider());
        super.load();
        // Each default write is guarded by hasKey: the mode starts at off/reset and the duty cycle
        // at 50 percent.
        if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(ECCP_MODE))) {
            tokenStore.setValue(tokenKeys.getCustomKeyForName(ECCP_MODE), "off/reset");
        }
        // When the device has a CCPTMRS register, its toString text is stored in the CCPTMRS
        // custom key, which code generation passes on as timerSelectStringName.
        if (tokenKeys.getRegisterKeyForAlias("CCPTMRS") != null) {
            String ccptmrs = tokenKeys.getRegisterKeyForAlias("CCPTMRS").getRegister().toString();
            tokenStore.setValue(tokenKeys.getCustomKeyForName(CCPTMRS), ccptmrs);
        }
        if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(PWM_DUTYCYCLE_PERCENT))) {
            tokenStore.setValue(tokenKeys.getCustomKeyForName(PWM_DUTYCYCLE_PERCENT), "50");
        }

        // FULL_BRIDGE_PRESENT becomes "enabled" on the first PM option whose name contains
        // "fullbridge", and the loop stops there; otherwise it keeps "disabled" and all C/D
        // steering logic stays idle.
        if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("PM"))) {
            List<Option> modeList = tokenKeys.getSettingKeyForAlias("PM").getSetting().getOptions();
            for (int i = 0; i < modeList.size(); i++) {
                if (modeList.get(i).getName().contains("fullbridge")) {
                    if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))) {
                        tokenStore.setValue(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT), "enabled");
                    }
                    break;
                }
            }
        }
        // Output A starts enabled, in line with STRA's default being moved to its enabled option
        // in createCustomKeys.
        if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(STRA_PIN_ENABLE))) {
            tokenStore.setValue(tokenKeys.getCustomKeyForName(STRA_PIN_ENABLE), "enabled");
        }
        // CTSELvalue takes the register value of the CTSEL option currently selected, which code
        // generation emits as timerSelectValue; handle_regTmrSelect keeps it current afterwards.
        if (tokenKeys.getSettingKeyForAlias("CTSEL") != null && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("CTSEL"))) {
            String regValue = tokenKeys.getSettingKeyForAlias("CTSEL").getSetting().getOptionByName((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CTSEL"))).getValue();
            tokenStore.setValue(tokenKeys.getCustomKeyForName(CTSELvalue), regValue);
        }
        // The system clock is requested from the IFOSC source; the answer arrives in
        // clockSourceOnSetValue, which copies it into clockFreqKey.
        clockSource.setClockSource("IFOSC");
    }

    @Override
    protected void unload() {
        super.unload();
    }

    /**
     * Selects the EPWM# or ECCP# header file depending on the mode.
     *
     * @return include file entry(s) with priority for generated header file
     * inclusion in main.c
     */
    @Override
    public java.util.Map<java.lang.String, Integer> getIncludeFiles() {
        // With a stored mode this returns one header at priority 200, "epwm" plus instance for
        // Enhanced PWM and "eccp" plus instance for every other mode, off/reset included; instance
        // "1" gives epwm1.h or eccp1.h. Without a mode value the map is empty.
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();
        String mode;
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(ECCP_MODE))) {
            mode = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ECCP_MODE));
            if (mode.equalsIgnoreCase("Enhanced PWM")) {
                includeFiles.put("epwm" + instance + ".h", 200);
            } else {
                includeFiles.put("eccp" + instance + ".h", 200);
            }
        }
        return includeFiles;
    }

    /**
     * Selects the EPWM#_Initialize() or ECCP#_Initialize() method depending
     * on the mode.
     *
     * @return initialization methods and order of call.
     */
    @Override
    public Map<String, Integer> getInitializers() {
        // Follows getIncludeFiles: EPWM plus instance plus "_Initialize" for Enhanced PWM, ECCP
        // for every other mode, at order 200, and an empty map when no mode is stored.
        Map<String, Integer> initializers = new HashMap<String, Integer>();
        String mode;
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(ECCP_MODE))) {
            mode = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ECCP_MODE));
            if (mode.equalsIgnoreCase("Enhanced PWM")) {
                // CHECKSTYLE:OFF
                initializers.put("EPWM" + instance + "_Initialize", 200);
            } else {
                initializers.put("ECCP" + instance + "_Initialize", 200);
            }
            // CHECKSTYLE:ON
        }
        return initializers;
    }

    @Override
    protected void reloaded() {
        // Re-issues the intermodule requests the stored mode needs, the same ones the timer-select
        // and auto-shutdown handlers issue on change: IFOSC for the clock, the PWM timer's mode,
        // prescaler and period sources plus the comparators named in CCPAS, or the capture/compare
        // timer's sources.
        super.reloaded();
        this.clockSource.setClockSource("IFOSC");
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(ECCP_MODE))) {
            handleCCPdirection((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ECCP_MODE)));
            if (((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ECCP_MODE))).equalsIgnoreCase("Enhanced PWM")) {
                if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(EPWM_TIMER_SELECT))) {
                    String value = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(EPWM_TIMER_SELECT));
                    // substring(5) drops the five letters of "Timer", so "Timer2" makes the
                    // requests go to instance "TMR2".
                    String tmrInstance = "TMR" + value.substring(5);
                    tmr2modeSource.setClockSource("ITMR2mode", tmrInstance);
                    tmr2prescalarSource.setClockSource("ITMR2PSx", tmrInstance);
                    tmr2prRegSource.setClockSource("ITMR2PRx", tmrInstance);
                }
                if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("CCPAS"))) {
                    String value = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPAS"));
                    // The comparator wiring repeats handle_autoShutdownSource: a "cmp_dual"
                    // comparator group means one CMP request for C1 or C2; otherwise CMP1 and CMP2
                    // are requested separately and, when both are named, CMP2 only after the CMP1
                    // request returns true.
                    String cmpType = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getGroup("Comparator").getType();
                    if (cmpType.equalsIgnoreCase("cmp_dual")) {
                        if (value.contains("C1") || value.contains("C2")) {
                            cmp1Source.setClockSource("ICMP", "CMP");
                        }
                    } else {
                        if (value.contains("C1") && value.contains("C2")) {
                            if (cmp1Source.setClockSource("ICMP", "CMP1")) {
                                cmp2Source.setClockSource("ICMP", "CMP2");
                            }
                        } else if (value.contains("C1")) {
                            cmp1Source.setClockSource("ICMP", "CMP1");
                        } else if (value.contains("C2")) {
                            cmp2Source.setClockSource("ICMP", "CMP2");
                        }
                    }
                }
            } else if (((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ECCP_MODE))).equalsIgnoreCase("Capture")) {
                // Capture and compare use the Timer1-style channels, with the selected label cut
                // the same way: "Timer1" gives "TMR1".
                if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(CAPTURE_TIMER_SELECT))) {
                    String value = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(CAPTURE_TIMER_SELECT));
                    String tmrInstance = "TMR" + value.substring(5);
                    tmr1Source.setClockSource("ITMR1", tmrInstance);
                    tmr1ClockSource.setClockSource("ITMR1CS", tmrInstance);
                    tmr1SyncSource.setClockSource("ITMR1Sync", tmrInstance);
                }
            } else if (((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ECCP_MODE))).equalsIgnoreCase("Compare")) {
                if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(COMPARE_TIMER_SELECT))) {
                    String value = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(COMPARE_TIMER_SELECT));
                    String tmrInstance = "TMR" + value.substring(5);
                    tmr1Source.setClockSource("ITMR1", tmrInstance);
                    tmr1ClockSource.setClockSource("ITMR1CS", tmrInstance);
                    tmr1SyncSource.setClockSource("ITMR1Sync", tmrInstance);
                }
            }
        }
    }

    @Override
    protected void reload() {
        // Like load, registers a new pin hider before the base reload runs.
        this.pinManager.addFunctionHider(new ECCPModePinHider());
        super.reload();
    }

    /**
     * Display or hide the CCP pins based on selected configuration
     *
     * @param mode selected ECCP mode
     */
    protected void handleCCPdirection(String mode) {
        return;
    }

    /**
     * Maps each ECCP_MODE value to the set of pin functions to hide while that mode is chosen.
     * modeKey ties the hider to the custom mode key, and the map is keyed by the literal mode
     * strings, so both must stay in step with the ECCP_MODE options.
     */
    class ECCPModePinHider extends AFunctionHider {

        protected ECCPModePinHider() {
            this.modeKey = ECCPPPSController.this.tokenKeys.getCustomKeyForName(ECCP_MODE);
            String moduleName = ECCPPPSController.this.moduleName;
            // Function names use pinInstance: with "1" they are CCP1, ECCP1 and P1A to P1D, while
            // FLT0, INT and INT0 have fixed names for every instance.
            Function ccpInputFunction = new Function(moduleName, "CCP" + pinInstance, FunctionDirection.INPUT);
            Function ccpOutputFunction = new Function(moduleName, "CCP" + pinInstance, FunctionDirection.OUTPUT);
            Function eccpInputFunction = new Function(moduleName, "ECCP" + pinInstance, FunctionDirection.INPUT);
            Function eccpOutputFunction = new Function(moduleName, "ECCP" + pinInstance, FunctionDirection.OUTPUT);
            Function paFunction = new Function(moduleName, "P" + pinInstance + "A", FunctionDirection.OUTPUT);
            Function pbFunction = new Function(moduleName, "P" + pinInstance + "B", FunctionDirection.OUTPUT);
            Function pcFunction = new Function(moduleName, "P" + pinInstance + "C", FunctionDirection.OUTPUT);
            Function pdFunction = new Function(moduleName, "P" + pinInstance + "D", FunctionDirection.OUTPUT);
            Function fltFunction = new Function(moduleName, "FLT0", FunctionDirection.INPUT);
            Function intFunction = new Function(moduleName, "INT", FunctionDirection.INPUT);
            Function int0Function = new Function(moduleName, "INT0", FunctionDirection.INPUT);
            // CHECKSTYLE:OFF
            this.hideFunctionsMap.put("off/reset", new HashSet<Function>(Arrays.asList(ccpInputFunction, ccpOutputFunction,
                    eccpInputFunction, eccpOutputFunction, paFunction, pbFunction, pcFunction, pdFunction, fltFunction, intFunction, int0Function)));

            // off/reset hides all eleven functions. Capture leaves only the CCP and ECCP inputs,
            // Compare only their outputs, and Enhanced PWM leaves the four P outputs plus the
            // FLT0, INT and INT0 inputs while hiding the CCP and ECCP pins.
            this.hideFunctionsMap.put(URL_CCP_MODE_CAPTURE,
                    new HashSet<Function>(Arrays.asList(ccpOutputFunction, eccpOutputFunction, paFunction, pbFunction, pcFunction, pdFunction, fltFunction, intFunction, int0Function)));
            this.hideFunctionsMap.put(URL_CCP_MODE_COMPARE,
                    new HashSet<Function>(Arrays.asList(ccpInputFunction, eccpInputFunction, paFunction, pbFunction, pcFunction, pdFunction, fltFunction, intFunction, int0Function)));
            this.hideFunctionsMap.put(URL_CCP_MODE_PWM,
                    new HashSet<Function>(Arrays.asList(ccpInputFunction, ccpOutputFunction, eccpInputFunction, eccpOutputFunction)));
            // CHECKSTYLE:ON
        }
    }
    // <editor-fold defaultstate="collapsed" desc="Comparators">
    Comparator<? super Option> comparatorInterruptOrder = new Comparator<Option>() {
        // Orders options by their BigInteger value, lowest first. If reading either value throws,
        // a warning is logged and the pair counts as equal, so the sort still completes.
        @Override
        public int compare(Option o1, Option o2) {
            try {
                BigInteger value1 = o1.getBigIntValue();
                BigInteger value2 = o2.getBigIntValue();
                return value1.compareTo(value2);
            } catch (Exception e) {
                BaseLoggingService.Log.Warning(this, "Sorting of the list based on Order key is not working");
            }
            return 0;
        }
    };// </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Period of Timer2 Module">

    private double getTmr2period() {
        // Returns the timer frequency published by the PWM timer, or 0.0 when no PWM timer is
        // selected or its frequency key has no value.
        Double clock = 0.0;
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(EPWM_TIMER_SELECT)) && tmr2freqKey != null && tokenStore.hasKey(tmr2freqKey) && tokenStore.hasValue(tmr2freqKey)) {
            clock = Double.parseDouble((String) tokenStore.getValue(tmr2freqKey));
        }
        return clock;
    }// </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="PR Register value">

    private int getTmr2perRegister() {
        // Parses the period register value from the key supplied by the intermodule callback; 0
        // when no PWM timer is selected or that key is not available.
        int pr2Register = 0;
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(EPWM_TIMER_SELECT)) && tmr2prRegisterKey != null && tokenStore.hasKey(tmr2prRegisterKey) && tokenStore.hasValue(tmr2prRegisterKey)) {
            pr2Register = Integer.parseInt((String) tokenStore.getValue(tmr2prRegisterKey));
        }
        return pr2Register;
    }// </editor-fold>

    private int getTmr2prescale() {
        // Prescaler strings look like "1:4", and removing "1:" leaves "4". A missing key gives 0,
        // which makes computePwmFrequency return 0.0.
        int prescale = 0;
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(EPWM_TIMER_SELECT)) && tmr2prescalarKey != null && tokenStore.hasKey(tmr2prescalarKey) && tokenStore.hasValue(tmr2prescalarKey)) {
            prescale = Integer.parseInt(((String) tokenStore.getValue(tmr2prescalarKey)).replace("1:", ""));
        }
        return prescale;
    }
    // <editor-fold defaultstate="collapsed" desc="System Clock Value">

    private double getClockFreq() {
        // Falls back to 100.0 until the IFOSC answer has put a value into clockFreqKey.
        if (clockFreqKey != null && tokenStore.hasKey(clockFreqKey) && tokenStore.hasValue(clockFreqKey)) {
            return Double.parseDouble((String) tokenStore.getValue(clockFreqKey));
        }
        return 100.0;
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Handlers">
    @MCCOnSetFunction(custom = ECCP_MODE)
    public boolean handle_eccpmode(ITokenKey key) {
        // Runs when the easy-setup mode changes and applies every dependent setting in one
        // setValues batch at the end; without a value the batch stays empty.
        Map<ITokenKey, String> inputMap = new HashMap<ITokenKey, String>();
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key); // get the new ECCP mode value set by the UI
            // regOption starts as off/reset and takes the current CCPM value when one is stored;
            // the loop then finds that option's mode, so a case below can keep a register submode
            // that already belongs to the newly chosen mode.
            String regOption = "off/reset";
            String defaultOption = "";
            if (tokenKeys.getSettingKeyForAlias("CTSEL") != null) {
                // defaultOption is CTSEL's own default, used for capture and compare.
                // epwmdefaultOption is built from the first PWM timer: instance "1" and "Timer2"
                // give "PWM1timer2".
                defaultOption = tokenKeys.getSettingKeyForAlias("CTSEL").getSetting().getDefaultOption();
            }
            String epwmdefaultOption = "PWM" + instance + epwmTimerOptions.get(0).toLowerCase();
            if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("CCPM"))) {
                regOption = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPM"));
            }
            List<Option> options = tokenKeys.getSettingKeyForAlias("CCPM").getSetting().getOptions();
            String mode = null;
            for (Option option : options) {
                if (regOption.equalsIgnoreCase(option.getName())) {
                    mode = option.getMode();
                    break;
                }
            }
            // The case labels are the same constants offered as ECCP_MODE options; an unknown
            // string reaches default and adds nothing to the batch.
            switch (value) {
                case URL_CCP_MODE_OFF:
                    // Off sets CCPM to off/reset and, where the device has a CCPI enable setting,
                    // switches the interrupt off.
                    inputMap.put(tokenKeys.getSettingKeyForAlias("CCPM"), URL_CCP_MODE_OFF);
                    if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias(ECCP_INTERRUPT, "enable"))) {
                        inputMap.put(tokenKeys.getSettingKeyForAlias(ECCP_INTERRUPT, "enable"), "disabled");
                    }
                    break;
                case URL_CCP_MODE_CAPTURE:
                    // If CCPM already holds a capture option, both CAPTURE_SUBMODE and CCPM keep
                    // it. Coming from off/reset or from a compare or PWM option, the submode falls
                    // back to "Disabled" and CCPM to off/reset.
                    if ((!regOption.equalsIgnoreCase(URL_CCP_MODE_OFF)) && (mode.equalsIgnoreCase(value))) {
                        inputMap.put(tokenKeys.getCustomKeyForName(CAPTURE_SUBMODE), regOption);
                        inputMap.put(tokenKeys.getSettingKeyForAlias("CCPM"), regOption);
                    } else {
                        inputMap.put(tokenKeys.getCustomKeyForName(CAPTURE_SUBMODE), captureModeOptions.get(0));
                        inputMap.put(tokenKeys.getSettingKeyForAlias("CCPM"), URL_CCP_MODE_OFF);
                    }
                    // CTSEL is written only when more than one capture timer is offered; with a
                    // single choice TMRSEL_PRESENCE becomes "timerselabsent" and the timer-select
                    // handlers leave CTSEL alone.
                    if (captureTimerOptions.size() > 1 && tokenKeys.getSettingKeyForAlias("CTSEL") != null) {
                        inputMap.put(tokenKeys.getSettingKeyForAlias("CTSEL"), defaultOption);
                        inputMap.put(tokenKeys.getCustomKeyForName(TMRSEL_PRESENCE), "timerselpresent");
                    } else {
                        inputMap.put(tokenKeys.getCustomKeyForName(TMRSEL_PRESENCE), "timerselabsent");
                    }
                    // Capture also enables the CCP pin, selects the first capture timer, names the
                    // ISR CaptureISR and clears both result register halves to 0.
                    inputMap.put(tokenKeys.getCustomKeyForName(CCP_PIN_ENABLE), "enabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(CAPTURE_TIMER_SELECT), captureTimerOptions.get(0));
                    inputMap.put(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(ECCP_INTERRUPT)), "CaptureISR");
                    inputMap.put(tokenKeys.getSettingKeyForAlias("CCPRH"), "0");
                    inputMap.put(tokenKeys.getSettingKeyForAlias("CCPRL"), "0");
                    handleCCPdirection(value);
                    break;
                case URL_CCP_MODE_COMPARE:
                    // Compare follows the same steps as capture, with the compare timer list,
                    // CompareISR and the compare submode and timer keys.
                    if ((!regOption.equalsIgnoreCase(URL_CCP_MODE_OFF)) && (mode.equalsIgnoreCase(value))) {
                        inputMap.put(tokenKeys.getCustomKeyForName(COMPARE_SUBMODE), regOption);
                        inputMap.put(tokenKeys.getSettingKeyForAlias("CCPM"), regOption);
                    } else {
                        inputMap.put(tokenKeys.getCustomKeyForName(COMPARE_SUBMODE), captureModeOptions.get(0));
                        inputMap.put(tokenKeys.getSettingKeyForAlias("CCPM"), URL_CCP_MODE_OFF);
                    }
                    if (compareTimerOptions.size() > 1 && tokenKeys.getSettingKeyForAlias("CTSEL") != null) {
                        inputMap.put(tokenKeys.getSettingKeyForAlias("CTSEL"), defaultOption);
                        inputMap.put(tokenKeys.getCustomKeyForName(TMRSEL_PRESENCE), "timerselpresent");
                    } else {
                        inputMap.put(tokenKeys.getCustomKeyForName(TMRSEL_PRESENCE), "timerselabsent");
                    }
                    inputMap.put(tokenKeys.getCustomKeyForName(CCP_PIN_ENABLE), "enabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(COMPARE_TIMER_SELECT), compareTimerOptions.get(0));
                    inputMap.put(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(ECCP_INTERRUPT)), "CompareISR");
                    inputMap.put(tokenKeys.getSettingKeyForAlias("CCPRH"), "0");
                    inputMap.put(tokenKeys.getSettingKeyForAlias("CCPRL"), "0");
                    handleCCPdirection(value);
                    break;
                case URL_CCP_MODE_PWM:
                    // A PWM CCPM option already set is kept; otherwise the first PWM option goes
                    // into both the polarity key and CCPM. The PWM list has no "Disabled" entry,
                    // so in this case CCPM always ends on a PWM-mode option.
                    if ((!regOption.equalsIgnoreCase(URL_CCP_MODE_OFF)) && (mode.equalsIgnoreCase(value))) {
                        inputMap.put(tokenKeys.getCustomKeyForName(PWM_PINS_POLARITY), regOption);
                        inputMap.put(tokenKeys.getSettingKeyForAlias("CCPM"), regOption);
                    } else {
                        inputMap.put(tokenKeys.getCustomKeyForName(PWM_PINS_POLARITY), epwmModeOptions.get(0));
                        inputMap.put(tokenKeys.getSettingKeyForAlias("CCPM"), epwmModeOptions.get(0));
                    }
                    if (epwmTimerOptions.size() > 1 && tokenKeys.getSettingKeyForAlias("CTSEL") != null) {
                        // With more than one PWM timer, CTSEL gets the PWM-form name of the first
                        // timer built above rather than CTSEL's own default.
                        inputMap.put(tokenKeys.getSettingKeyForAlias("CTSEL"), epwmdefaultOption);
                        inputMap.put(tokenKeys.getCustomKeyForName(TMRSEL_PRESENCE), "timerselpresent");
                    } else {
                        inputMap.put(tokenKeys.getCustomKeyForName(TMRSEL_PRESENCE), "timerselabsent");
                    }
                    // PWM defaults: the first PWM timer, automatic restart, steering on output A
                    // only, the CCP pin released, C and D off on full-bridge devices, and the CCPI
                    // interrupt disabled.
                    inputMap.put(tokenKeys.getCustomKeyForName(EPWM_TIMER_SELECT), epwmTimerOptions.get(0));
                    inputMap.put(tokenKeys.getSettingKeyForAlias("PRSEN"), "automatic_restart");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRA_SETTING), "enabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STEERING_ENABLE), "disabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRA_PIN_ENABLE), "enabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRB_PIN_ENABLE), "disabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(CCP_PIN_ENABLE), "disabled");
                    if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))
                            && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))).equalsIgnoreCase("enabled")) {
                        inputMap.put(tokenKeys.getCustomKeyForName(STRC_PIN_ENABLE), "disabled");
                        inputMap.put(tokenKeys.getCustomKeyForName(STRD_PIN_ENABLE), "disabled");
                    }
                    // CHECKSTYLE:OFF
                    if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias(ECCP_INTERRUPT, "enable"))) {
                        inputMap.put(tokenKeys.getSettingKeyForAlias(ECCP_INTERRUPT, "enable"), "disabled");
                    }
                    break;
                    // CHECKSTYLE:ON
                default:
                    break;
            }
        }
        // The whole batch is applied in one call, and its result becomes this handler's return
        // value.
        return ServiceFactory.getProjectService().getProject().getTokenStore().setValues(inputMap);
    }

    @MCCOnSetFunction(registerAlias = ECCP_INTERRUPT, settingAlias = "enable")
    public boolean handleEccpInterrupt(ITokenKey key) {
        // Ignored until the module is LOADED. Setting the CCPI interrupt to "enabled" while the
        // mode is neither Capture nor Compare calls rejectValue on the store; every path returns
        // true.
        if (!this.getStatus().equals(AModuleController.Status.LOADED)) {
            return true;
        }
        String mode = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ECCP_MODE));
        if (((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled") && !mode.equalsIgnoreCase("Capture") && !mode.equalsIgnoreCase("Compare")) {
            this.tokenStore.rejectValue();
            return true;
        }
        return true;
    }

    @MCCOnSetFunction(custom = STRA_SETTING)
    public boolean handle_straSetting(ITokenKey key) {
        // Custom-key-to-register direction: "enabled" writes STRA option index 1 and marks pin A
        // enabled, anything else writes index 0 and marks it disabled. Devices without STRA return
        // at once, which also keeps the empty list from being indexed.
        if (tokenKeys.getSettingKeyForAlias("STRA") == null) {
            return true;
        }
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = tokenKeys.getValueForCustomKeyByName(STRA_SETTING);
            if (value.equalsIgnoreCase("enabled")) {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRA"), stra_setting_list.get(1));
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRA_PIN_ENABLE), "enabled");
            } else {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRA"), stra_setting_list.get(0));
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRA_PIN_ENABLE), "disabled");
            }
        }
        return true;
    }

    @MCCOnSetFunction(custom = STRB_SETTING)
    public boolean handle_strbSetting(ITokenKey key) {
        // Same mapping for output B with its own sorted list.
        if (tokenKeys.getSettingKeyForAlias("STRB") == null) {
            return true;
        }
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = tokenKeys.getValueForCustomKeyByName(STRB_SETTING);
            if (value.equalsIgnoreCase("enabled")) {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRB"), strb_setting_list.get(1));
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRB_PIN_ENABLE), "enabled");
            } else {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRB"), strb_setting_list.get(0));
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRB_PIN_ENABLE), "disabled");
            }
        }
        return true;
    }

    @MCCOnSetFunction(custom = STRC_SETTING)
    public boolean handle_strcSetting(ITokenKey key) {
        if (tokenKeys.getSettingKeyForAlias("STRC") == null) {
            return true;
        }
        // C and D are mapped only when FULL_BRIDGE_PRESENT is "enabled"; on other devices the
        // custom value changes without touching the register or the pin key.
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key) && tokenStore.hasKey(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))
                && tokenStore.hasValue(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))
                && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))).equalsIgnoreCase("enabled")) {
            String value = tokenKeys.getValueForCustomKeyByName(STRC_SETTING);
            if (value.equalsIgnoreCase("enabled")) {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRC"), strc_setting_list.get(1));
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRC_PIN_ENABLE), "enabled");
            } else {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRC"), strc_setting_list.get(0));
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRC_PIN_ENABLE), "disabled");
            }
        }
        return true;
    }

    @MCCOnSetFunction(custom = STRD_SETTING)
    public boolean handle_strdSetting(ITokenKey key) {
        if (tokenKeys.getSettingKeyForAlias("STRD") == null) {
            return true;
        }
        // Same full-bridge rule and index mapping for output D.
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key) && tokenStore.hasKey(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))
                && tokenStore.hasValue(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))
                && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))).equalsIgnoreCase("enabled")) {
            String value = tokenKeys.getValueForCustomKeyByName(STRD_SETTING);
            if (value.equalsIgnoreCase("enabled")) {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRD"), strd_setting_list.get(1));
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRD_PIN_ENABLE), "enabled");
            } else {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRD"), strd_setting_list.get(0));
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRD_PIN_ENABLE), "disabled");
            }
        }
        return true;
    }

    @MCCOnSetFunction(registerAlias = "PSTRCON", settingAlias = "STRA")
    public boolean handle_regStraSteering(ITokenKey key) {
        // Register-to-custom-key direction: STRA_SETTING becomes "enabled" only when the register
        // option equals index 1 of the sorted list, compared ignoring case, and "disabled" for
        // anything else; together with handle_straSetting this keeps both keys mirrored.
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
            if (value.equalsIgnoreCase(stra_setting_list.get(1))) {
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRA_SETTING), "enabled");
            } else {
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRA_SETTING), "disabled");
            }
        }
        return true;
    }

    @MCCOnSetFunction(registerAlias = "PSTRCON", settingAlias = "STRB")
    public boolean handle_regStrbSteering(ITokenKey key) {
        // The B, C and D register handlers follow the same index-1 rule with their own lists;
        // unlike the custom-key handlers, C and D do not test the full-bridge flag here.
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
            if (value.equalsIgnoreCase(strb_setting_list.get(1))) {
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRB_SETTING), "enabled");
            } else {
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRB_SETTING), "disabled");
            }
        }
        return true;
    }

    @MCCOnSetFunction(registerAlias = "PSTRCON", settingAlias = "STRC")
    public boolean handle_regStrcSteering(ITokenKey key) {
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
            if (value.equalsIgnoreCase(strc_setting_list.get(1))) {
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRC_SETTING), "enabled");
            } else {
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRC_SETTING), "disabled");
            }
        }
        return true;
    }

    @MCCOnSetFunction(registerAlias = "PSTRCON", settingAlias = "STRD")
    public boolean handle_regStrdSteering(ITokenKey key) {
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
            if (value.equalsIgnoreCase(strd_setting_list.get(1))) {
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRD_SETTING), "enabled");
            } else {
                tokenStore.setValue(tokenKeys.getCustomKeyForName(STRD_SETTING), "disabled");
            }
        }
        return true;
    }

    @MCCOnSetFunction(settingAlias = "PM")
    public boolean handle_epwmMode(ITokenKey key) {
        // Acts only while the easy-setup mode is Enhanced PWM and the PM setting has a value, and
        // sets the steering outputs that suit the new PM value in one batch.
        Map<ITokenKey, String> inputMap = new HashMap<ITokenKey, String>();
        if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(ECCP_MODE)) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(ECCP_MODE))
                && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ECCP_MODE))).equalsIgnoreCase("Enhanced PWM")
                && tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            if (value.equalsIgnoreCase("single")) {
                // single with steering disabled turns on output A only; with STEERING_ENABLE on,
                // every steering setting and pin key is cleared instead.
                if (((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(STEERING_ENABLE))).equalsIgnoreCase("disabled")) {
                    inputMap.put(tokenKeys.getCustomKeyForName(STRA_SETTING), "enabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRB_SETTING), "disabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRA_PIN_ENABLE), "enabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRB_PIN_ENABLE), "disabled");
                    if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))
                            && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))).equalsIgnoreCase("enabled")) {
                        inputMap.put(tokenKeys.getCustomKeyForName(STRC_SETTING), "disabled");
                        inputMap.put(tokenKeys.getCustomKeyForName(STRD_SETTING), "disabled");
                        inputMap.put(tokenKeys.getCustomKeyForName(STRC_PIN_ENABLE), "disabled");
                        inputMap.put(tokenKeys.getCustomKeyForName(STRD_PIN_ENABLE), "disabled");
                    }
                } else {
                    // auto steering enabled
                    inputMap.put(tokenKeys.getCustomKeyForName(STRA_SETTING), "disabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRB_SETTING), "disabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRA_PIN_ENABLE), "disabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRB_PIN_ENABLE), "disabled");
                    if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))
                            && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))).equalsIgnoreCase("enabled")) {
                        inputMap.put(tokenKeys.getCustomKeyForName(STRC_SETTING), "disabled");
                        inputMap.put(tokenKeys.getCustomKeyForName(STRD_SETTING), "disabled");
                        inputMap.put(tokenKeys.getCustomKeyForName(STRC_PIN_ENABLE), "disabled");
                        inputMap.put(tokenKeys.getCustomKeyForName(STRD_PIN_ENABLE), "disabled");
                    }
                }
            } else if (value.equalsIgnoreCase("halfbridge")) {
                // halfbridge turns steering off and outputs A and B on, with C and D off on
                // full-bridge devices.
                inputMap.put(tokenKeys.getCustomKeyForName(STEERING_ENABLE), "disabled");
                inputMap.put(tokenKeys.getCustomKeyForName(STRA_SETTING), "enabled");
                inputMap.put(tokenKeys.getCustomKeyForName(STRB_SETTING), "enabled");
                inputMap.put(tokenKeys.getCustomKeyForName(STRA_PIN_ENABLE), "enabled");
                inputMap.put(tokenKeys.getCustomKeyForName(STRB_PIN_ENABLE), "enabled");
                if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))
                        && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))).equalsIgnoreCase("enabled")) {
                    inputMap.put(tokenKeys.getCustomKeyForName(STRC_SETTING), "disabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRD_SETTING), "disabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRC_PIN_ENABLE), "disabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRD_PIN_ENABLE), "disabled");
                }
            } else if (value.contains("fullbridge")) {
                // Any PM value containing "fullbridge" turns steering off and A and B on, plus C
                // and D when the device has full-bridge pins; a PM value matching none of the
                // three names leaves the batch empty.
                inputMap.put(tokenKeys.getCustomKeyForName(STEERING_ENABLE), "disabled");
                inputMap.put(tokenKeys.getCustomKeyForName(STRA_SETTING), "enabled");
                inputMap.put(tokenKeys.getCustomKeyForName(STRB_SETTING), "enabled");
                inputMap.put(tokenKeys.getCustomKeyForName(STRA_PIN_ENABLE), "enabled");
                inputMap.put(tokenKeys.getCustomKeyForName(STRB_PIN_ENABLE), "enabled");
                if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))
                        && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))).equalsIgnoreCase("enabled")) {
                    inputMap.put(tokenKeys.getCustomKeyForName(STRC_SETTING), "enabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRD_SETTING), "enabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRC_PIN_ENABLE), "enabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRD_PIN_ENABLE), "enabled");
                }
            }
        }
        return ServiceFactory.getProjectService().getProject().getTokenStore().setValues(inputMap);
    }

    @MCCOnSetFunction(custom = STEERING_ENABLE)
    public boolean handle_steeringEnable(ITokenKey key) {
        // Skipped on devices without a PSTRCON register. Turning steering on clears every steering
        // setting and pin key; turning it off restores output A and then derives B, C and D from
        // the current PM value, as handle_epwmMode does.
        if (tokenKeys.getRegisterKeyForAlias("PSTRCON") == null) {
            return true;
        }
        Map<ITokenKey, String> inputMap = new HashMap<ITokenKey, String>();
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            if (value.equalsIgnoreCase("enabled")) {
                inputMap.put(tokenKeys.getCustomKeyForName(STRA_SETTING), "disabled");
                inputMap.put(tokenKeys.getCustomKeyForName(STRB_SETTING), "disabled");
                inputMap.put(tokenKeys.getCustomKeyForName(STRA_PIN_ENABLE), "disabled");
                inputMap.put(tokenKeys.getCustomKeyForName(STRB_PIN_ENABLE), "disabled");
                if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))
                        && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))).equalsIgnoreCase("enabled")) {
                    inputMap.put(tokenKeys.getCustomKeyForName(STRC_SETTING), "disabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRD_SETTING), "disabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRC_PIN_ENABLE), "disabled");
                    inputMap.put(tokenKeys.getCustomKeyForName(STRD_PIN_ENABLE), "disabled");
                }
            } else {
                inputMap.put(tokenKeys.getCustomKeyForName(STRA_PIN_ENABLE), "enabled");
                inputMap.put(tokenKeys.getCustomKeyForName(STRA_SETTING), "enabled");
                // Obtain the settings of PWM Mode
                if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("PM")) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("PM"))) {
                    //check for single pwm mode
                    if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PM"))).equalsIgnoreCase("single")) {
                        // single keeps the B, C and D pins off. The separate halfbridge test below
                        // then fails, and its else branch adds nothing because "single" contains
                        // no "fullbridge".
                        inputMap.put(tokenKeys.getCustomKeyForName(STRB_PIN_ENABLE), "disabled");
                        if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))
                                && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))).equalsIgnoreCase("enabled")) {
                            inputMap.put(tokenKeys.getCustomKeyForName(STRC_PIN_ENABLE), "disabled");
                            inputMap.put(tokenKeys.getCustomKeyForName(STRD_PIN_ENABLE), "disabled");
                        }
                    }
                    //check for half bridge mode 
                    if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PM"))).equalsIgnoreCase("halfbridge")) {
                        // halfbridge enables B and disables C and D; any value containing
                        // "fullbridge" enables all four on full-bridge devices.
                        inputMap.put(tokenKeys.getCustomKeyForName(STRB_PIN_ENABLE), "enabled");
                        inputMap.put(tokenKeys.getCustomKeyForName(STRB_SETTING), "enabled");
                        if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))
                                && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))).equalsIgnoreCase("enabled")) {
                            inputMap.put(tokenKeys.getCustomKeyForName(STRC_PIN_ENABLE), "disabled");
                            inputMap.put(tokenKeys.getCustomKeyForName(STRD_PIN_ENABLE), "disabled");
                            inputMap.put(tokenKeys.getCustomKeyForName(STRC_SETTING), "disabled");
                            inputMap.put(tokenKeys.getCustomKeyForName(STRD_SETTING), "disabled");
                        }
                    } else {
                        //other  PWM modes
                        if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PM"))).contains("fullbridge")) {
                            inputMap.put(tokenKeys.getCustomKeyForName(STRB_PIN_ENABLE), "enabled");
                            inputMap.put(tokenKeys.getCustomKeyForName(STRB_SETTING), "enabled");
                            if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))
                                    && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(FULL_BRIDGE_PRESENT))).equalsIgnoreCase("enabled")) {
                                inputMap.put(tokenKeys.getCustomKeyForName(STRC_PIN_ENABLE), "enabled");
                                inputMap.put(tokenKeys.getCustomKeyForName(STRD_PIN_ENABLE), "enabled");
                                inputMap.put(tokenKeys.getCustomKeyForName(STRC_SETTING), "enabled");
                                inputMap.put(tokenKeys.getCustomKeyForName(STRD_SETTING), "enabled");
                            }
                        }
                    }
                }
            }
        }
        return ServiceFactory.getProjectService().getProject().getTokenStore().setValues(inputMap);
    }

    @MCCOnSetFunction(custom = STRA_PIN_ENABLE)
    public boolean handle_paPinChange(ITokenKey key) {
        // Pin-key-to-register direction, active only when STRA exists and the module is LOADED:
        // "enabled" writes option index 1, anything else index 0. STRA_SETTING is not changed
        // here; handle_regStraSteering updates it from the register.
        if (tokenKeys.getSettingKeyForAlias("STRA") == null) {
            return true;
        }
        if (!this.getStatus().equals(AModuleController.Status.LOADED)) {
            return true;
        }
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            if (value != null) {
                if (value.equalsIgnoreCase("enabled")) {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRA"), stra_setting_list.get(1));
                } else {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRA"), stra_setting_list.get(0));
                }
            }
        }
        return true;
    }

    @MCCOnSetFunction(custom = STRB_PIN_ENABLE)
    public boolean handle_pbPinChange(ITokenKey key) {
        // Same as handle_paPinChange for output B.
        if (tokenKeys.getSettingKeyForAlias("STRB") == null) {
            return true;
        }
        if (!this.getStatus().equals(AModuleController.Status.LOADED)) {
            return true;
        }
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            if (value != null) {
                if (value.equalsIgnoreCase("enabled")) {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRB"), strb_setting_list.get(1));
                } else {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRB"), strb_setting_list.get(0));
                }
            }
        }
        return true;
    }

    @MCCOnSetFunction(custom = STRC_PIN_ENABLE)
    public boolean handle_pcPinChange(ITokenKey key) {
        // Same mapping for output C; unlike handle_strcSetting it does not test the full-bridge
        // flag.
        if (tokenKeys.getSettingKeyForAlias("STRC") == null) {
            return true;
        }
        if (!this.getStatus().equals(AModuleController.Status.LOADED)) {
            return true;
        }
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            if (value != null) {
                if (value.equalsIgnoreCase("enabled")) {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRC"), strc_setting_list.get(1));
                } else {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRC"), strc_setting_list.get(0));
                }
            }
        }
        return true;
    }

    @MCCOnSetFunction(custom = STRD_PIN_ENABLE)
    public boolean handle_pdPinChange(ITokenKey key) {
        // Same mapping for output D.
        if (tokenKeys.getSettingKeyForAlias("STRD") == null) {
            return true;
        }
        if (!this.getStatus().equals(AModuleController.Status.LOADED)) {
            return true;
        }
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            if (value != null) {
                if (value.equalsIgnoreCase("enabled")) {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRD"), strd_setting_list.get(1));
                } else {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("STRD"), strd_setting_list.get(0));
                }
            }
        }
        return true;
    }

    @MCCOnSetFunction(custom = CAPTURE_SUBMODE)
    public boolean handle_captureMode(ITokenKey key) {
        // Submode names are CCPM option names, so a chosen submode is written straight into CCPM,
        // while "Disabled", the entry added at index 0, becomes CCPM off/reset.
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
            if (value.equalsIgnoreCase("Disabled")) {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CCPM"), URL_CCP_MODE_OFF);
            } else {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CCPM"), value);
            }
        }
        return true;
    }

    @MCCOnSetFunction(custom = COMPARE_SUBMODE)
    public boolean handle_compareMode(ITokenKey key) {
        // Same mapping for the compare submode.
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
            if (value.equalsIgnoreCase("Disabled")) {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CCPM"), URL_CCP_MODE_OFF);
            } else {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CCPM"), value);
            }
        }
        return true;
    }

    @MCCOnSetFunction(custom = PWM_PINS_POLARITY)
    public boolean handle_epwmPinsPolarity(ITokenKey key) {
        // Same mapping for the PWM polarity key; its option list holds no "Disabled" entry, but
        // handle_regEccpMode can store that string here when CCPM is off/reset.
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
            if (value.equalsIgnoreCase("Disabled")) {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CCPM"), URL_CCP_MODE_OFF);
            } else {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CCPM"), value);
            }
        }
        return true;
    }

    @MCCOnSetFunction(registerAlias = "CCPCON", settingAlias = "CCPM")
    public boolean handle_regEccpMode(ITokenKey key) {
        // Register-to-custom-key direction for CCPM. mode is the mode string of the matching CCPM
        // option, or null when none matches, and then nothing changes.
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key); // get the new CCPM value
            String mode = null;
            List<Option> options = tokenKeys.getSettingKeyForAlias("CCPM").getSetting().getOptions();
            for (Option option : options) {
                if (value.equalsIgnoreCase(option.getName())) {
                    mode = option.getMode();
                    break;
                }
            }
            String oldMode = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ECCP_MODE));
            if (mode != null) {
                // CHECKSTYLE:OFF
                if (oldMode.equalsIgnoreCase(URL_CCP_MODE_OFF) && !mode.equalsIgnoreCase("Default")) {
                    if (mode.equalsIgnoreCase("Capture")) {
                        tokenStore.setValue(tokenKeys.getCustomKeyForName(ECCP_MODE), URL_CCP_MODE_CAPTURE);
                        if (value.equalsIgnoreCase("off/reset")) {
                            tokenStore.setValue(tokenKeys.getCustomKeyForName(CAPTURE_SUBMODE), "Disabled");
                        } else {
                            tokenStore.setValue(tokenKeys.getCustomKeyForName(CAPTURE_SUBMODE), value);
                        }
                    } else if (mode.equalsIgnoreCase("Compare")) {
                        tokenStore.setValue(tokenKeys.getCustomKeyForName(ECCP_MODE), URL_CCP_MODE_COMPARE);
                        if (value.equalsIgnoreCase("off/reset")) {
                            tokenStore.setValue(tokenKeys.getCustomKeyForName(COMPARE_SUBMODE), "Disabled");
                        } else {
                            tokenStore.setValue(tokenKeys.getCustomKeyForName(COMPARE_SUBMODE), value);
                        }
                    } else if (mode.equalsIgnoreCase("enhanced pwm")) {
                        tokenStore.setValue(tokenKeys.getCustomKeyForName(ECCP_MODE), URL_CCP_MODE_PWM);
                        if (value.equalsIgnoreCase("off/reset")) {
                            tokenStore.setValue(tokenKeys.getCustomKeyForName(PWM_PINS_POLARITY), "Disabled");
                        } else {
                            tokenStore.setValue(tokenKeys.getCustomKeyForName(PWM_PINS_POLARITY), value);
                        }
                    }
                } else if (!mode.equalsIgnoreCase("Default") && oldMode.equalsIgnoreCase(mode)) {
                    if (mode.equalsIgnoreCase("Capture")) {
                        if (value.equalsIgnoreCase(URL_CCP_MODE_OFF)) {
                            tokenStore.setValue(tokenKeys.getCustomKeyForName(CAPTURE_SUBMODE), "Disabled");
                        } else {
                            tokenStore.setValue(tokenKeys.getCustomKeyForName(CAPTURE_SUBMODE), value);
                        }
                    } else if (mode.equalsIgnoreCase(URL_CCP_MODE_COMPARE)) {
                        if (value.equalsIgnoreCase(URL_CCP_MODE_OFF)) {
                            tokenStore.setValue(tokenKeys.getCustomKeyForName(COMPARE_SUBMODE), "Disabled");
                        } else {
                            tokenStore.setValue(tokenKeys.getCustomKeyForName(COMPARE_SUBMODE), value);
                        }
                    } else if (mode.equalsIgnoreCase("enhanced pwm")) {
                        if (value.equalsIgnoreCase(URL_CCP_MODE_OFF)) {
                            tokenStore.setValue(tokenKeys.getCustomKeyForName(PWM_PINS_POLARITY), "Disabled");
                        } else {
                            tokenStore.setValue(tokenKeys.getCustomKeyForName(PWM_PINS_POLARITY), value);
                        }
                    }
                }
            }// CHECKSTYLE:ON
        }
        return true;
    }

    @MCCOnSetFunction(settingAlias = "CCPAS")
    public boolean handle_autoShutdownSource(ITokenKey key) {
        // The shutdown source name is searched for substrings: C1 and C2 decide which comparators
        // to request, and a source containing VilINT or FLT0 sets FLT_PIN_ENABLE to "enabled", any
        // other to "disabled".
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            String cmpType = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getGroup("Comparator").getType();
            // A "cmp_dual" comparator group is asked for once as CMP whether C1 or C2 is named.
            if (cmpType.equalsIgnoreCase("cmp_dual")) {
                if (value.contains("C1") || value.contains("C2")) {
                    cmp1Source.setClockSource("ICMP", "CMP");
                }
            } else {
                if (value.contains("C1") && value.contains("C2")) {
                    // With both comparators named, CMP2 is requested only when the CMP1 request
                    // returns true.
                    if (cmp1Source.setClockSource("ICMP", "CMP1")) {
                        cmp2Source.setClockSource("ICMP", "CMP2");
                    }
                } else if (value.contains("C1")) {
                    cmp1Source.setClockSource("ICMP", "CMP1");
                } else if (value.contains("C2")) {
                    cmp2Source.setClockSource("ICMP", "CMP2");
                }
            }
            // CHECKSTYLE:OFF
            if (value.contains("VilINT") || value.contains("FLT0")) {
                tokenStore.setValue(tokenKeys.getCustomKeyForName(FLT_PIN_ENABLE), "enabled");
            } else {
                tokenStore.setValue(tokenKeys.getCustomKeyForName(FLT_PIN_ENABLE), "disabled");
            }// CHECKSTYLE:ON
        }
        return true;
    }

    @MCCOnSetFunction(custom = EPWM_TIMER_SELECT)
    public boolean handle_epwmTmrSelect(ITokenKey key) {
        // Changing the PWM timer first drops the period-register and prescaler keys, so checkKeys
        // fails and no PWM arithmetic runs until the new timer's sources answer through
        // clockSourceOnSetValue.
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = tokenKeys.getValueForCustomKeyByName(EPWM_TIMER_SELECT);
            if (value != null) {
                tmr2prRegisterKey = null;
                tmr2prescalarKey = null;
                // CTSEL is written back only when it exists, more than one PWM timer is offered
                // and TMRSEL_PRESENCE is present: instance "1" and "Timer2" write "PWM1timer2",
                // the reverse of handle_regTmrSelect.
                if (tokenKeys.getSettingKeyForAlias("CTSEL") != null && epwmTimerOptions.size() > 1
                        && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(TMRSEL_PRESENCE))).equals("timerselpresent")) {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CTSEL"), "PWM" + instance + value.toLowerCase());
                }
                // substring(5) drops "Timer", so "Timer2" sends the mode, prescaler and period
                // requests to TMR2.
                String tmrInstance = "TMR" + value.substring(5);
                tmr2modeSource.setClockSource("ITMR2mode", tmrInstance);
                tmr2prescalarSource.setClockSource("ITMR2PSx", tmrInstance);
                tmr2prRegSource.setClockSource("ITMR2PRx", tmrInstance);
            }
        }
        return true;
    }

    @MCCOnSetFunction(custom = CAPTURE_TIMER_SELECT)
    public boolean handle_captureTmrSelect(ITokenKey key) {
        // Writes the CCP form of CTSEL, "CCP1timer1" for instance "1" and "Timer1", then requests
        // the timer's enable, clock-source and sync channels. There is no CTSEL null test here;
        // handle_eccpmode sets TMRSEL_PRESENCE to present only when CTSEL exists.
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = tokenKeys.getValueForCustomKeyByName(CAPTURE_TIMER_SELECT);
            if (value != null) {
                if (captureTimerOptions.size() > 1
                        && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(TMRSEL_PRESENCE))).equals("timerselpresent")) {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CTSEL"), "CCP" + instance + value.toLowerCase());
                }
                String tmrInstance = "TMR" + value.substring(5);
                tmr1Source.setClockSource("ITMR1", tmrInstance);
                tmr1ClockSource.setClockSource("ITMR1CS", tmrInstance);
                tmr1SyncSource.setClockSource("ITMR1Sync", tmrInstance);
            }
        }
        return true;
    }

    @MCCOnSetFunction(custom = COMPARE_TIMER_SELECT)
    public boolean handle_compareTmrSelect(ITokenKey key) {
        // Same as handle_captureTmrSelect for the compare key; both write the same CTSEL setting
        // and use the same Timer1-style channels.
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = tokenKeys.getValueForCustomKeyByName(COMPARE_TIMER_SELECT);
            if (value != null) {
                if (compareTimerOptions.size() > 1
                        && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(TMRSEL_PRESENCE))).equals("timerselpresent")) {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CTSEL"), "CCP" + instance + value.toLowerCase());
                }
                String tmrInstance = "TMR" + value.substring(5);
                tmr1Source.setClockSource("ITMR1", tmrInstance);
                tmr1ClockSource.setClockSource("ITMR1CS", tmrInstance);
                tmr1SyncSource.setClockSource("ITMR1Sync", tmrInstance);
            }
        }
        return true;
    }

    @MCCOnSetFunction(settingAlias = "CTSEL")
    public boolean handle_regTmrSelect(ITokenKey key) {
        // Ignored while TMRSEL_PRESENCE is absent. Otherwise the CTSEL option is turned back into
        // a timer label: "PWM1timer2" minus "PWM1" is "timer2", and replacing every "t" with "T"
        // gives "Timer2". PWM names update the PWM timer key, CCP names both capture and compare
        // keys, and either updates CCPTMRS.
        if (((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(TMRSEL_PRESENCE))).equals("timerselabsent")) {
            return true;
        }
        //Update the Fake CCPTMRS register value in token store
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            String regOption;
            if (value.contains("PWM")) {
                regOption = value.replace("PWM" + instance, "");
                regOption = regOption.replace("t", "T");
                tokenStore.setValue(tokenKeys.getCustomKeyForName(EPWM_TIMER_SELECT), regOption);
                tokenStore.setValue(tokenKeys.getCustomKeyForName(CCPTMRS), regOption);
            } else if (value.contains("CCP")) {
                regOption = value.replace("CCP" + instance, "");
                regOption = regOption.replace("t", "T");
                tokenStore.setValue(tokenKeys.getCustomKeyForName(CAPTURE_TIMER_SELECT), regOption);
                tokenStore.setValue(tokenKeys.getCustomKeyForName(COMPARE_TIMER_SELECT), regOption);
                tokenStore.setValue(tokenKeys.getCustomKeyForName(CCPTMRS), regOption);
            }
            // CTSELvalue then takes the register value of the chosen CTSEL option; a name matching
            // no option leaves it as it was.
            if (tokenKeys.getSettingKeyForAlias("CTSEL") != null
                    && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(TMRSEL_PRESENCE))).equals("timerselpresent")
                    && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("CTSEL"))) {
                Option setTimerOption = tokenKeys.getSettingKeyForAlias("CTSEL").getSetting().getOptionByName((String) tokenStore.getValue(key));
                if (setTimerOption != null) {
                    String regValue = setTimerOption.getValue();
                    tokenStore.setValue(tokenKeys.getCustomKeyForName(CTSELvalue), regValue);
                }
            }
        }
        return true;
    }

    @MCCOnSetFunction(settingAlias = "PDC")
    public boolean handle_delayCount(ITokenKey key) {
        // Only counts up to 63 update PWM_DELAY; larger counts leave it unchanged and validate
        // warns. The value is stored as the double's string: 8 counts at a 16,000,000 clock give 8
        // / 4,000,000 = 2.0E-6.
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            if (Integer.parseInt(value) <= 63) {
                double delayCount = computeDelayTime(Integer.parseInt(value));
                tokenStore.setValue(tokenKeys.getCustomKeyForName(PWM_DELAY), delayCount + "");
            }
        }
        return true;
    }

    @MCCOnSetFunction(settingAlias = "CCPRL")
    public boolean handle_regCCPRLValue(ITokenKey key) {
        // CCPRL and DCB form one duty value, CCPRL shifted left two bits OR DCB: CCPRL 25 and DCB
        // 2 give 102. The DCB value is parsed without a hasValue test, so DCB is expected to hold
        // a number whenever CCPRL changes.
        Map<ITokenKey, String> inputMap = new HashMap<ITokenKey, String>();
        Integer ccprValue = 0;
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            int ccprlValue = Integer.parseInt((String) tokenStore.getValue(key));
            int dcbValue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("DCB")));
            int regccprValue = (ccprlValue << 2) | dcbValue;
            if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(CCPR_VALUE))) {
                ccprValue = Integer.parseInt((String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(tokenKeys.getCustomKeyForName(CCPR_VALUE)));
            }
            // Without the clock, period-register and prescaler keys nothing is recomputed and the
            // empty batch is never applied.
            if (!this.checkKeys()) {
                return true;
            }
            // ccprValue is an Integer and regccprValue an int, so != unboxes and compares numbers.
            // A register pair that already matches the cached value writes nothing.
            if (ccprValue != regccprValue) {
                int prRegister = getTmr2perRegister();
                int prescale = getTmr2prescale();
                //Calculate Pwm Frequency
                Double Frequency = computePwmFrequency(prRegister, prescale);
                //Calculate PRValue from frequency
                int prValue = computePRValue(prescale, Frequency);
                //Calculate Duty cycle from PRValue and CCPR
                float dutyCycle = computeDutycyclePercent(prValue, regccprValue);
                // The percent is recomputed from the new register value: with period value 99, 102
                // gives (102 + 1) × 100 / 400 = 25.75, stored together with the new cached CCPR
                // value.
                inputMap.put(tokenKeys.getCustomKeyForName(PWM_DUTYCYCLE_PERCENT), dutyCycle + "");
                inputMap.put(tokenKeys.getCustomKeyForName(CCPR_VALUE), regccprValue + "");
            }
        }
        return ServiceFactory.getProjectService().getProject().getTokenStore().setValues(inputMap);
    }

    @MCCOnSetFunction(settingAlias = "DCB")
    public boolean handle_regDCBValue(ITokenKey key) {
        // Mirror of handle_regCCPRLValue with DCB as the changed half; same arithmetic, same key
        // test and same cache comparison.
        Map<ITokenKey, String> inputMap = new HashMap<ITokenKey, String>();
        Integer ccprValue = 0;
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            int dcbValue = Integer.parseInt((String) tokenStore.getValue(key));
            int ccprlValue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPRL")));
            int regccprValue = (ccprlValue << 2) | dcbValue;
            if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(CCPR_VALUE))) {
                ccprValue = Integer.parseInt((String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(tokenKeys.getCustomKeyForName(CCPR_VALUE)));
            }
            if (!this.checkKeys()) {
                return true;
            }
            if (ccprValue != regccprValue) {
                int prRegister = getTmr2perRegister();
                int prescale = getTmr2prescale();
                //Calculate Pwm Frequency
                Double Frequency = computePwmFrequency(prRegister, prescale);
                //Calculate PRValue from frequency
                int prValue = computePRValue(prescale, Frequency);
                //Calculate Duty cycle from PRValue and CCPR
                float dutyCycle = computeDutycyclePercent(prValue, regccprValue);
                inputMap.put(tokenKeys.getCustomKeyForName(PWM_DUTYCYCLE_PERCENT), dutyCycle + "");
                inputMap.put(tokenKeys.getCustomKeyForName(CCPR_VALUE), regccprValue + "");
            }
        }
        return ServiceFactory.getProjectService().getProject().getTokenStore().setValues(inputMap);
    }

    @MCCOnSetFunction(custom = PWM_DUTYCYCLE_PERCENT)
    public boolean handle_dutyCycle(ITokenKey key) {
        // The percent itself is turned into register values by computeDutyCycle, which also
        // batches its own writes.
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            computeDutyCycle(key);
        }
        return true;
    }

    private boolean computeValues() {
        // Recomputes every derived PWM display value from the timer's period register and
        // prescaler, and returns without writing while checkKeys fails; a PDC setting with no
        // value counts as 0 delay.
        if (!this.checkKeys()) {
            return true;
        }

        int counts;
        // Obtain the PWM delay count
        if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("PDC"))) {
            counts = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PDC")));
        } else {
            counts = 0;
        }
        // Calculate the delay time
        double delay = computeDelayTime(counts);
        int prRegister = getTmr2perRegister();
        int prescale = getTmr2prescale();
        //Calculate Pwm Frequency
        Double Frequency = computePwmFrequency(prRegister, prescale);
        //Calculate Pwm Period
        Double Period = 1.0 / Frequency;
        //Calculate PRValue from frequency
        int prValue = computePRValue(prescale, Frequency);
        //Calculate Resolution
        int resolution = computeResolution(prValue);
        //Calculate CCPR Value
        computeDutyCycle(tokenKeys.getCustomKeyForName(PWM_DUTYCYCLE_PERCENT));
        // computeDutyCycle runs before these writes and applies its own batch. The frequency is
        // rounded to three decimals with Locale.ROOT so the separator is a dot BigDecimal accepts:
        // a 16,000,000 clock, prescaler 4 and period 99 give 16,000,000 / 1,600 = 10000.000, and
        // the period string becomes 1.0E-4.
        BigDecimal pwmfreq = new BigDecimal(String.format(Locale.ROOT, "%.3f", Frequency));
        tokenStore.setValue(tokenKeys.getCustomKeyForName(PWM_FREQUENCY), pwmfreq + "");
        tokenStore.setValue(tokenKeys.getCustomKeyForName(PWM_PERIOD), Period + "");
        tokenStore.setValue(tokenKeys.getCustomKeyForName(PWM_RESOLUTION), resolution + "");
        tokenStore.setValue(tokenKeys.getCustomKeyForName(PWM_DELAY), delay + ""); // Set the values on the UI
        return true;
    }

    private int computeResolution(int prvalue) {
        // Resolution in bits is the base-2 log of 4 × (PR + 1), truncated toward zero: PR 99 gives
        // log2(400) ≈ 8.64, so 8.
        return (int) (Math.log(4 * (prvalue + 1)) / Math.log(2));
    }

    int computePRValue(int prescaler, double freq) {
        // Reverses computePwmFrequency: clock / (4 × prescaler × frequency) − 1, cut by the int
        // cast. A 16,000,000 clock, prescaler 4 and 10,000 Hz give 100 − 1 = 99, so callers get
        // back the period register they started from whenever the division comes out exact.
        double clock = getClockFreq();
        return (int) ((clock / (4 * prescaler * freq)) - 1);
    }

    private double computePwmFrequency(int prvalue, int prescaler) {
        // Frequency is clock / (4 × prescaler × (PR + 1)). A denominator of zero, as when
        // getTmr2prescale returns 0 because its key is missing, yields 0.0 instead of dividing.
        double frequency = 4 * prescaler * (prvalue + 1);
        double clock = getClockFreq();
        if (frequency > 0) {
            frequency = clock / frequency;
        } else {
            frequency = 0.0;
        }
        return frequency;
    }

    private int computeCCPRValue(int prvalue, float duty) {
        // Duty register value for a percent, round(4 × (PR + 1) × duty / 100 − 1), and 0 for a
        // duty of zero or less: PR 99 and 50 percent give 400 × 50 / 100 − 1 = 199.
        int ccpr = 0;
        if (duty > 0) {
            ccpr = Math.round((4 * (prvalue + 1) * duty) / 100 - 1);
        }
        return ccpr;
    }

    private float computeDutycyclePercent(int prValue, int dcValue) {
        // Turns a register value back into a percent, (CCPR + 1) × 100 / (4 × (PR + 1)): 199 with
        // PR 99 gives 200 × 100 / 400 = 50.0.
        return (float) (dcValue + 1.0) * 100 / (4 * (prValue + 1));
    }

    double computeDelayTime(int counts) {
        // Delay in seconds for a count of instruction cycles, counts / (clock / 4): 8 counts at a
        // 16,000,000 clock give 2.0E-6, and a zero count gives 0.
        double clock = getClockFreq() / 4.0;
        double time = counts / clock;
        if (time > 0) {
            int counter = 0;
            double period2 = time;
            while (period2 < 1) {
                period2 = period2 * 10.0;
                counter++;
            }
        } else {
            int counter = 7;
        }
        return time;
    }

    private boolean computeDutyCycle(ITokenKey key) {
        // Converts the percent in key into DCB and CCPRL values. The registers stay as they are
        // when the timer keys are missing, when the percent lies outside 0 to 100, or when it
        // already equals the percent the registers give.
        Map<ITokenKey, String> inputMap = new HashMap<ITokenKey, String>();

        if (!this.checkKeys()) {
            return true;
        }

        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            // Both register halves are read from the project store and recombined the same way as
            // in the CCPRL and DCB handlers.
            Integer ccprlValue = Integer.parseInt((String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(tokenKeys.getSettingKeyForAlias("CCPRL")));
            Integer dcbValue = Integer.parseInt((String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(tokenKeys.getSettingKeyForAlias("DCB")));
            int regDutycycle = (ccprlValue << 2) | dcbValue;
            float currentDutycycle = Float.parseFloat((String) tokenStore.getValue(key));
            // Out of range duty cycles leave the registers unchanged
            if (!(currentDutycycle > 100.0 || currentDutycycle < 0.0)) {
                int prRegister = getTmr2perRegister();
                int prescale = getTmr2prescale();
                //Calculate Pwm Frequency
                Double Frequency = computePwmFrequency(prRegister, prescale);
                //Calculate PRValue from frequency
                int prValue = computePRValue(prescale, Frequency);
                int ccprVal = computeCCPRValue(prValue, currentDutycycle);
                // The requested percent is compared with the one the current registers produce;
                // writing only on a difference keeps this method and the CCPRL and DCB handlers
                // from rewriting each other with the same value.
                if (currentDutycycle != computeDutycyclePercent(prValue, regDutycycle)) {
                    // The value is split back into registers: 199 & 3 = 3 goes to DCB and 199 >> 2
                    // = 49 to CCPRL, and 49 << 2 | 3 rebuilds 199.
                    inputMap.put(tokenKeys.getSettingKeyForAlias("DCB"), (ccprVal & 3) + "");
                    inputMap.put(tokenKeys.getSettingKeyForAlias("CCPRL"), (ccprVal >> 2) + "");
                    inputMap.put(tokenKeys.getCustomKeyForName(CCPR_VALUE), ccprVal + ""); // Set the values on the UI
                }
            }
        }
        return ServiceFactory.getProjectService().getProject().getTokenStore().setValues(inputMap);
    }

    private boolean checkKeys() {
        // True only when the clock, period-register and prescaler keys are all non-null and each
        // has both a key and a value in the store; the last two are set only in
        // clockSourceOnSetValue and cleared on a PWM timer change or in clockSourceLost.
        boolean flag = false;
        if ((clockFreqKey != null) && (tmr2prRegisterKey != null) && (tmr2prescalarKey != null)
                && tokenStore.hasKey(clockFreqKey) && tokenStore.hasKey(tmr2prRegisterKey)
                && tokenStore.hasKey(tmr2prescalarKey) && tokenStore.hasValue(clockFreqKey)
                && tokenStore.hasValue(tmr2prRegisterKey) && tokenStore.hasValue(tmr2prescalarKey)) {
            flag = true;
        }
        return flag;
    }// </editor-fold>

    /**
     * Returns the same key that getPublishedData hands out for the ICCPMODE topic.
     */
    public ITokenKey getccpModeKey() {
        return tokenKeys.getCustomKeyForName(ECCP_MODE);
    }

    private void publishTopics() {
        // Registers this controller as publisher of ICCPMODE; getPublishedData answers that topic
        // with the ECCP_MODE key itself and any other topic with null.
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
        subscription.publish(this, "ICCPMODE");
    }

    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
            case "ICCPMODE":
                return tokenKeys.getCustomKeyForName(ECCP_MODE);
            default:
                return null;
        }
    }

    /**
     * Callback for every channel this module registered: clockSource names the channel that
     * answered and clockSourceKey is the other module's key. Timer keys are stored for later
     * reads, the clock value is copied into clockFreqKey, and the comparator and Timer1 flags
     * become "enabled".
     */
    public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey clockSourceKey) {
        if (clockSource == tmr2modeSource) {
            tmr2modeKey = clockSourceKey;
            // The answering timer's mode value is copied into localtmrModeKey, replacing the key
            // this module created.
            tokenStore.setValue(localtmrModeKey, tokenStore.getValue(tmr2modeKey));
        } else if (clockSource.equals(tmr2prRegSource)) {
            // A period-register answer marks Timer2 present and recomputes at once when the timer
            // is in periodMode.
            tmr2prRegisterKey = clockSourceKey;
            if (tokenStore.hasKey(tmr2present)) {
                tokenStore.setValue(tmr2present, "true");
                if (tokenStore.hasKey(tmr2modeKey) && tokenStore.hasValue(tmr2modeKey) && ((String) tokenStore.getValue(tmr2modeKey)).equalsIgnoreCase("periodMode")) {
                    computeValues();
                }
            }
        } else if (clockSource.equals(tmr2prescalarSource)) {
            tmr2prescalarKey = clockSourceKey;
            if (tokenStore.hasKey(tmr2present)) {
                tokenStore.setValue(tmr2present, "true");
            }
        } else if (clockSource.equals(this.clockSource)) {
            // Only the clock channel copies a value; the other channels keep a key reference or
            // set a flag.
            tokenStore.setValue(clockFreqKey, tokenStore.getValue(clockSourceKey));
        } else if (clockSource.equals(cmp1Source)) {
            tokenStore.setValue(cmp1Key, "enabled");
        } else if (clockSource.equals(cmp2Source)) {
            tokenStore.setValue(cmp2Key, "enabled");
        } else if (clockSource.equals(tmr1Source)) {
            tokenStore.setValue(tmr1Key, "enabled");
        } else if (clockSource.equals(tmr1ClockSource)) {
            tmr1CsKey = clockSourceKey;
        } else if (clockSource.equals(tmr1SyncSource)) {
            tmr1SyncKey = clockSourceKey;
        }
        // After any answer a timer in tmrMode also triggers a recompute; computeValues itself
        // writes nothing until all three keys in checkKeys are known.
        if (tokenStore.hasKey(tmr2modeKey) && tokenStore.hasValue(tmr2modeKey) && (((String) tokenStore.getValue(tmr2modeKey)).equalsIgnoreCase("tmrMode"))) {
            computeValues();
        }
        return true;
    }

    public boolean clockSourceLost(ClockIntermodule clockSource) {
        // Losing the PWM timer's period or prescaler channel drops both keys, marks Timer2 absent
        // and zeroes the frequency, period, resolution, CCPRL, DCB and the cached CCPR value. Lost
        // comparators or Timer1 set their flags to "disabled", which validate reports.
        if (clockSource.equals(tmr2prRegSource) || clockSource.equals(tmr2prescalarSource)) {
            tmr2prRegisterKey = null;
            tmr2prescalarKey = null;
            if (tokenStore.hasKey(tmr2present)) {
                tokenStore.setValue(tmr2present, "false");
            }
            tokenStore.setValue(tokenKeys.getCustomKeyForName(PWM_FREQUENCY), "0");
            tokenStore.setValue(tokenKeys.getCustomKeyForName(PWM_PERIOD), "0");
            tokenStore.setValue(tokenKeys.getCustomKeyForName(PWM_RESOLUTION), "0");
            tokenStore.setValue(tokenKeys.getCustomKeyForName(CCPR_VALUE), "0");
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CCPRL"), "0");
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("DCB"), "0");
        }
        if (clockSource.equals(cmp1Source)) {
            tokenStore.setValue(cmp1Key, "disabled");
        }
        if (clockSource.equals(cmp2Source)) {
            tokenStore.setValue(cmp2Key, "disabled");
        }
        if (clockSource.equals(tmr1Source)) {
            tokenStore.setValue(tmr1Key, "disabled");
        }
        return true;
    }

    private void addAlert(List<ANotification> alertList, String type, String alertMsg) {
        // A null type leaves the notification's own default; addHintAlert relies on that, while
        // addWarningAlert passes WARNING.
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

    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        // Builds the notification list for the current state, left empty when no mode value
        // exists. mode and regMode start as "Default", so a missing CCPM key skips the mismatch
        // check.
        List<ANotification> statusList = new ArrayList<ANotification>();

        String asSource = null;
        String mode = "Default";

        if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(ECCP_MODE)) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(ECCP_MODE))) {
            mode = tokenKeys.getValueForCustomKeyByName(ECCP_MODE);
            String regMode = "Default";
            if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("CCPM"))) {
                String regOption = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPM"));
                List<Option> options = tokenKeys.getSettingKeyForAlias("CCPM").getSetting().getOptions();
                for (Option option : options) {
                    if (regOption.equalsIgnoreCase(option.getName())) {
                        regMode = option.getMode();
                        break;
                    }
                }
                // Warns when easy setup and CCPM disagree, e.g. ECCP_MODE Capture while CCPM holds
                // a compare option; off in easy setup or a Default-mode CCPM option does not count
                // as a mismatch.
                if (!mode.equalsIgnoreCase(URL_CCP_MODE_OFF) && !regMode.equalsIgnoreCase("Default") && !regMode.equalsIgnoreCase(mode)) {
                    addWarningAlert(statusList, "ECCP module is configured in " + mode + " mode in easy setup");
                }
            }
            if (mode.equalsIgnoreCase("Enhanced pwm")) {
                // CHECKSTYLE:OFF
                if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("PDC")) && (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("PDC")))
                        // CHECKSTYLE:ON
                        && Float.parseFloat((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PDC"))) > 63) {
                    // PDC is parsed as a float, and counts above 63 warn, the same bound
                    // handle_delayCount uses.
                    addWarningAlert(statusList, "Delay count should be lesser than or equal to 63");
                }
                // In PWM mode a CCPM option of Default mode warns as well, since CCPM is then on
                // no PWM option.
                if (regMode.equalsIgnoreCase("default")) {
                    addWarningAlert(statusList, "ECCP module is configured in Enhanced PWM mode in easy setup");
                }
                if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(EPWM_TIMER_SELECT)) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(EPWM_TIMER_SELECT))) {
                    String tmrVal = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(EPWM_TIMER_SELECT));
                    // Missing timer keys mean the selected PWM timer has not answered, which
                    // warns; otherwise a postscaler hint and a uses-notice for that timer are
                    // added.
                    if (!this.checkKeys()) {
                        addWarningAlert(statusList, "Configure " + tmrVal + " for PWM module.");
                    } else {
                        addHintAlert(statusList, "The postscaler setting in " + tmrVal + " doesn't affect the calculations in Enhanced PWM mode.");
                        statusList.add(new NotificationUses(this, moduleName + " uses " + tmrVal));
                    }
                }

                if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("CCPAS")) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("CCPAS"))) {
                    asSource = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPAS"));
                    String cmpType = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getGroup("Comparator").getType();
                    // CHECKSTYLE:OFF
                    if (cmpType.equalsIgnoreCase("cmp_dual")) {
                        if (asSource.contains("C1") || asSource.contains("C2")) {
                            // On "cmp_dual" devices a missing or "disabled" CMP flag warns; an
                            // enabled one gives a uses-notice.
                            if (!tokenStore.hasValue(cmp1Key) || ((String) tokenStore.getValue(cmp1Key)).equals("disabled")) {
                                addWarningAlert(statusList, "Configure CMP module");
                            } else {
                                statusList.add(new NotificationUses(this, moduleName + " uses CMP"));
                            }
                        }
                    } else {
                        // On other devices each comparator is checked only when the source names
                        // it and its flag holds a value.
                        if (asSource.contains("C1") && cmp1Key != null && tokenStore.hasValue(cmp1Key)) {
                            if (((String) tokenStore.getValue(cmp1Key)).equals("disabled")) {
                                addWarningAlert(statusList, "Configure Comparator1 module");
                            } else {
                                statusList.add(new NotificationUses(this, moduleName + " uses CMP1"));
                            }
                        }
                        if (asSource.contains("C2") && cmp2Key != null && tokenStore.hasValue(cmp2Key)) {
                            if (((String) tokenStore.getValue(cmp2Key)).equals("disabled")) {
                                addWarningAlert(statusList, "Configure Comparator2 module");
                            } else {
                                statusList.add(new NotificationUses(this, moduleName + " uses CMP2"));
                            }
                        }
                    }
                }
            } else if (mode.equals(URL_CCP_MODE_CAPTURE)) {
                // CHECKSTYLE:OFF
                if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(CAPTURE_TIMER_SELECT)) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(CAPTURE_TIMER_SELECT))) {
                    String tmrVal = tokenKeys.getValueForCustomKeyByName(CAPTURE_TIMER_SELECT);
                    // CHECKSTYLE:ON
                    if (tokenStore.hasKey(tmr1Key) && tokenStore.hasValue(tmr1Key)) {
                        if (((String) tokenStore.getValue(tmr1Key)).equals("disabled")) {
                            addWarningAlert(statusList, "Configure " + tmrVal + " as Capture source");
                        } else {
                            statusList.add(new NotificationUses(this, moduleName + " uses " + tmrVal));
                            if (tokenStore.hasKey(tmr1CsKey) && tokenStore.hasKey(tmr1SyncKey) && tokenStore.hasValue(tmr1CsKey)
                                    && tokenStore.hasValue(tmr1SyncKey)) {
                                if (((String) tokenStore.getValue(tmr1CsKey)).equalsIgnoreCase("External")) {
                                    if (!((String) tokenStore.getValue(tmr1SyncKey)).equalsIgnoreCase("synchronize")) {
                                        addWarningAlert(statusList, "Configure " + tmrVal + " to operate as a synchronous counter to use it as capture source.");
                                    }

                                } else if (!((String) tokenStore.getValue(tmr1CsKey)).equalsIgnoreCase("FOSC/4")) {
                                    addWarningAlert(statusList, "Configure " + tmrVal + " to operate on frequency equal to or lesser than FOSC/4 to use it as capture source.");
                                }
                            }
                        }
                    }
                }// CHECKSTYLE:ON
            } else if (mode.equals(URL_CCP_MODE_COMPARE)) {
                // CHECKSTYLE:OFF
                if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(COMPARE_TIMER_SELECT)) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(COMPARE_TIMER_SELECT))) {
                    // Compare applies the same Timer1 checks as capture, with compare wording in
                    // the messages.
                    String tmrVal = tokenKeys.getValueForCustomKeyByName(COMPARE_TIMER_SELECT);
                    if (tokenStore.hasKey(tmr1Key) && tokenStore.hasValue(tmr1Key)) {
                        if (((String) tokenStore.getValue(tmr1Key)).equals("disabled")) {
                            addWarningAlert(statusList, "Configure " + tmrVal + " as Compare source");
                        } else {
                            statusList.add(new NotificationUses(this, moduleName + " uses " + tmrVal));
                            if (tokenStore.hasKey(tmr1CsKey) && tokenStore.hasKey(tmr1SyncKey) && tokenStore.hasValue(tmr1CsKey)
                                    && tokenStore.hasValue(tmr1SyncKey)) {
                                if (((String) tokenStore.getValue(tmr1CsKey)).equalsIgnoreCase("External")) {
                                    if (!((String) tokenStore.getValue(tmr1SyncKey)).equalsIgnoreCase("synchronize")) {
                                        addWarningAlert(statusList, "Configure " + tmrVal + " to operate as a synchronous counter to use it as compare source.");
                                    }

                                } else if (!((String) tokenStore.getValue(tmr1CsKey)).equalsIgnoreCase("FOSC/4")) {
                                    addWarningAlert(statusList, "Configure " + tmrVal + " to operate on frequency equal to or lesser than FOSC/4 to use it as compare source.");
                                }
                            }
                        }
                    }
                }
            } // CHECKSTYLE:ON
        }
        return statusList;
    }

    /**
     * Method to popup alert if FLT0 Auto Shutdown setting is needed
     *
     * @param key FLT pin enable key
     * @return false if the new value was rejected
     */
    @MCCOnSetFunction(custom = FLT_PIN_ENABLE)
    public boolean handleFLTPinOnSet(ITokenKey key) {
        // Runs only when LOADED, for a non-null key with a value, on a device with CCPAS. Keeps
        // FLT_PIN_ENABLE consistent with the shutdown source: enabling it while CCPAS names
        // neither FLT nor INT, or disabling it while CCPAS names either, shows an information
        // popup and rejects the value.
        if (!this.getStatus().equals(AModuleController.Status.LOADED)) {
            return true;
        }
        if (key == null) {
            return true;
        }
        if (!tokenStore.hasKey(key)) {
            return true;
        }
        if (!tokenStore.hasValue(key)) {
            return true;
        }
        if (tokenKeys.getSettingKeyForAlias("CCPAS") == null) {
            return true;
        }
        if (!tokenStore.hasValue(key)) {
            return true;
        }
        // CHECKSTYLE:OFF
        IPopUpService popUpService = ServiceFactory.getPopUpService();
        // This substring test is wider than the one in handle_autoShutdownSource: any source
        // containing FLT or INT counts, so a VilINT source passes through its INT.
        String autoShutdownVal = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPAS"));
        if (((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
            if (!(autoShutdownVal.contains("FLT") || autoShutdownVal.contains("INT"))) {
                popUpService.createAlert(IPopUpService.AlertType.INFORMATION, "Cannot select FLT0/INT0 pin as Autoshut down source does not use this pin.", new IPopUpService.buttonType[0]);
                popUpService.setTitle("MCC");
                popUpService.showAndWait();
                return tokenStore.rejectValue();
            }
        } else if (autoShutdownVal.contains("FLT") || autoShutdownVal.contains("INT")) {
            popUpService.createAlert(IPopUpService.AlertType.INFORMATION, "Cannot deselect FLT0/INT0 pin as Autoshut down source uses this pin.", new IPopUpService.buttonType[0]);
            popUpService.setTitle("MCC");
            popUpService.showAndWait();
            return tokenStore.rejectValue();
            // CHECKSTYLE:ON
        }
        return true;
    }

    @Override 
    public IModuleController getController() {
        return this;
    }
}
