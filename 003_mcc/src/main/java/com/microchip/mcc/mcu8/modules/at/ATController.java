/*
 * Keeps the settings of an angular timer peripheral consistent and prepares them for code
 * generation. User-facing custom values (input frequency, set point, maximum phase count, expected
 * pulse count, missing pulse delay and three compare counts) are kept in step with the 8-bit
 * high/low register pairs that hold the same numbers. Handlers annotated with MCCOnSetFunction
 * react to a change on either side and call a compute method. That method reads the token store,
 * derives the other side using the clock from getSelectedClock, and writes the results back with
 * setValue or setValues. Period, PeriodCount, actualSetPointCount, setPointCount and setpointError
 * are fields shared between these methods, so a set-point computation works with whatever period
 * the last computeInputFreq left behind. createCustomKeys must run before everything else because
 * it creates the keys, intermodule links and KeyHelper that the handlers, validate and
 * getGeneratableItems all read.
 */
package com.microchip.mcc.mcu8.modules.at;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.intermodule.clockIntermodule.ModuleIntermodule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.MCCBigDecimalDivision;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.math.MathContext;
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
 * As an IClockTarget the class offers clockSourceOnSetValue and clockSourceLost, which tell its
 * five intermodule links apart with equals and copy or reset the custom key that mirrors the link
 * that changed.
 */
@MCCHelpMap(helpFilePath = "at.hs", helpTopicMapId = "mcu8_at_controls")
public class ATController extends DefaultModuleController implements IClockTarget {

    protected ASystemManagerController systemManager;
    /**
     * Both services are fetched from ServiceFactory in createCustomKeys, so they are null until
     * then; pinManager is used in load and reload to register the four PPS input pins against
     * their enable keys.
     */
    protected IPinService pinManager;
    /**
     * The url-prefixed strings are names of custom keys; createCustomKeys creates most of them and
     * the handlers and compute methods look them up again with getCustomKeyForName, so a renamed
     * constant must stay the same in both places.
     */
    public static final String ENABLE_INTERRUPTS = "urlEnableAllInterrupts";
    public static final String MAX_PHASE_VALUE_COUNT = "urlmaxPhaseValueCount";
    public static final String RESOLUTION_IN_DEG = "urlresolutionInDeg";
    public static final String RESOLUTION_COUNT = "urlresolutionCount";
    public static final String MAX_EXPECTED_COUNT = "urlmaxExpectedCount";
    public static final String EXPECTED_COUNT = "urlexpectedCount";
    public static final String MIN_MISSING_PULSE_DELAY = "urlminMissingPulseDelay";
    public static final String MISSING_PULSE_DELAY = "urlmissingPulseDelay";
    public static final String MISSING_PULSE_DELAY_COUNT = "urlmissingPulseDelayCount";
    public static final String INPUT_FREQUENCY = "urlinputFrequency";
    public static final String MIN_INPUT_FREQUENCY = "urlminInputFrequency";
    public static final String MAX_INPUT_FREQUENCY = "urlmaxInputFrequency";
    public static final String PERIOD_ERROR = "urlperiodError";
    public static final String INT_PERIOD_VALUE = "urlintPeriodValue";
    public static final String FLOAT_PERIOD_VALUE = "urlfloatPeriodValue";
    public static final String SET_POINT = "urlsetPoint";
    public static final String MIN_SET_POINT = "urlminSetPoint";
    public static final String MAX_SET_POINT = "urlmaxSetPoint";
    public static final String SET_POINT_COUNT = "urlSetPointCount";
    public static final String SET_POINT_ERROR = "urlSetPointError";
    public static final String VALIDATE_SIGNAL = "urlvalidateSignal";
    public static final String COMPARE1_INPUT = "urlcompare1";
    public static final String COMPARE2_INPUT = "urlcompare2";
    public static final String COMPARE3_INPUT = "urlcompare3";
    /**
     * Register aliases for the 16-bit quantities that the hardware keeps in two 8-bit registers;
     * values are written as (value >> 8) & 0xFF and value & 0xFF and read back as (high << 8) +
     * low throughout the class.
     */
    public static final String RESOLUTION_COUNT_REGISTER_HIGH = "ATRESH";
    public static final String RESOLUTION_COUNT_REGISTER_LOW = "ATRESL";
    public static final String MISSINGPULSE_REG_HIGH = "ATMISSH";
    public static final String MISSINGPULSE_REG_LOW = "ATMISSL";
    public static final String SETPOINT_REG_HIGH = "ATSTPTH";
    public static final String SETPOINT_REG_LOW = "ATSTPTL";
    public static final String COMPARE1_REG_HIGH = "ATCC1H";
    public static final String COMPARE1_REG_LOW = "ATCC1L";
    public static final String COMPARE2_REG_HIGH = "ATCC2H";
    public static final String COMPARE2_REG_LOW = "ATCC2L";
    public static final String COMPARE3_REG_HIGH = "ATCC3H";
    public static final String COMPARE3_REG_LOW = "ATCC3L";
    /**
     * Interrupt name handed to KeyHelper for the interrupt register and flag bits, and used to
     * build the name of the ISR function key.
     */
    public static final String AT_INTERRUPT_NAME = "ATI";
    /**
     * Name of the custom key that receives the system clock frequency through
     * clockSourceOnSetValue; getSelectedClock parses its value with Double.parseDouble, so it must
     * hold plain numeric text.
     */
    protected static final String CLOCKFREQ = "clockFreq";
    /**
     * Timer counts per phase step from the last successful computeInputFreq, rounded to two
     * decimals; perioderror is its percentage error and PeriodCount its whole part, which both
     * set-point methods use as the base of setpointError.
     */
    float Period;
    float perioderror;
    int PeriodCount;
    int setPointCount;
    /**
     * Unrounded set-point count from the last in-range computeSetPointCustomValue;
     * computeSetPointRegisterValues uses it instead of the register value when the two differ by
     * less than one count, so the shown frequency keeps its fraction.
     */
    double actualSetPointCount = 0;
    int setpointError;
    /**
     * Mode markers shared across handlers: handleExpectedPulseCalc sets EasySetupFlag to 1 and
     * RegViewFlag to 0, computeMissingPulseValueRegister does the opposite, and
     * computeSetPointRegisterValues clears SetPtFlag after it writes a new set point.
     */
    int MaxPhaseFlag = 0;
    int SetPtFlag = 0;
    int SetPttoSetPtRegFlow = 1;
    int EasySetupFlag = 0;
    int RegViewFlag = 0;
    int RestoResRegFlow = 1;
    /**
     * Counter that lets computeInputFreq copy the input frequency into the set point: it starts at
     * 1, goes to 2 after the first copy and to 3 after the next; handleInputFreqCalc puts it back
     * to 2 so each edit of the input frequency yields exactly one more copy before it stops at 3.
     */
    int ExecuteForFirstTime = 1;

    /**
     * Mirror keys for the five intermodule links: the input signal, three capture signals and the
     * clock frequency, plus validateKey, which follows whichever signal link changed last and is
     * cleared when one is lost.
     */
    private ITokenKey inputSignalKey;
    private ITokenKey capture1SignalKey;
    private ITokenKey capture2SignalKey;
    private ITokenKey capture3SignalKey;
    private ITokenKey validateKey;
    private ITokenKey clockFreqKey;

    // Token Keys
    ITokenKey maxPhaseValue;
    /**
     * Custom keys cached in createCustomKeys for the values the compute methods read most;
     * maxPhaseValue and expectedPulseKey default to 1 and the compare input keys to 0, the rest
     * start without a default.
     */
    ITokenKey inputFreqKey;
    ITokenKey setPointKey;
    ITokenKey minInputFreqKey;
    ITokenKey minSetPointKey;
    ITokenKey minMissingPulseKey;
    ITokenKey missingPulseKey;
    ITokenKey expectedPulseKey;
    ITokenKey intPeriodKey;
    /**
     * Register keys for the high/low pairs, filled by addSettingKeys from the register aliases;
     * the compare handlers compare incoming keys with these to decide which direction to convert.
     */
    ITokenKey compare1LowKey;
    ITokenKey compare1HighKey;
    ITokenKey compare2LowKey;
    ITokenKey compare2HighKey;
    ITokenKey compare3LowKey;
    ITokenKey compare3HighKey;
    ITokenKey setPointLowKey;
    ITokenKey setPointHighKey;
    /**
     * Despite the names, these two hold the ATRESL and ATRESH resolution registers, whose 16-bit
     * value is the resolution count minus one.
     */
    ITokenKey maxPhaseValueLowKey;
    ITokenKey maxPhaseValueHighKey;
    ITokenKey missingPulseLowKey;
    ITokenKey missingPulseHighKey;
    /**
     * Custom keys for the three compare counts, each kept in step with its ATCCnH/ATCCnL register
     * pair by handleCompareValues.
     */
    ITokenKey compare1InputKey;
    ITokenKey compare2InputKey;
    ITokenKey compare3InputKey;
    // PPS input pin enable keys
    private ITokenKey atPinKey;
    /**
     * Custom enable keys for the PPS inputs ATIN, ATCC1, ATCC2 and ATCC3; load and reload register
     * each with pinManager together with the value enabled, and the ATSSEL, ATCPnS and ATCCnMODE
     * handlers switch them between enabled and disabled.
     */
    private ITokenKey atcc1PinKey;
    private ITokenKey atcc2PinKey;
    private ITokenKey atcc3PinKey;
    public static String ATPIN_ENABLE = "atpinEnable";
    public static String ATCC1PIN_ENABLE = "atcc1pinEnable";
    public static String ATCC2PIN_ENABLE = "atcc2pinEnable";
    public static String ATCC3PIN_ENABLE = "atcc3pinEnable";

    /**
     * Intermodule links: getSelectedClock points clockSource at the oscillator named by the ATCS
     * option, and handleInputSignal and handleCapture1Signal to handleCapture3Signal point the
     * four module links at the module that produces the chosen signal.
     */
    private ClockIntermodule clockSource;
    private ModuleIntermodule inputSignalIntermodule;
    private ModuleIntermodule capture1SignalIntermodule;
    private ModuleIntermodule capture2SignalIntermodule;
    private ModuleIntermodule capture3SignalIntermodule;
    /**
     * Maps every option text the ATSSEL and ATCPnS settings can take to the module producing it;
     * entries mapped to AT are the module's own pins. Each option must have an entry, because
     * validate and the signal handlers call methods on the looked-up value without checking it for
     * null.
     */
    private HashMap<String, String> signalToModuleMap = new HashMap<String, String>();
    /**
     * Reentry guards for handleCompareValues and handleOnChange; each is true only while one call
     * runs, so a nested call to the same method returns at once without converting anything.
     */
    private boolean isCompareValuesRunning = false;
    private boolean onChangeIsRunning = false;
    /**
     * Created in createCustomKeys from the token manager; getGeneratableItems needs it for the
     * interrupt register and register lists, so generation can only follow key creation.
     */
    private KeyHelper keyHelper;

    /**
     * Fills signalToModuleMap at construction, before any handler can read it; its keys are the
     * exact option strings later tested with matches, contains and equalsIgnoreCase, so they must
     * match the setting options character for character.
     */
    public ATController() {
        signalToModuleMap.put("ATINPPS pin", "AT");
        signalToModuleMap.put("CLC1_out", "CLC1");
        signalToModuleMap.put("CLC2_out", "CLC2");
        signalToModuleMap.put("CLC3_out", "CLC3");
        signalToModuleMap.put("CLC4_out", "CLC4");
        signalToModuleMap.put("CMP1_sync", "CMP1");
        signalToModuleMap.put("CMP2_sync", "CMP2");
        signalToModuleMap.put("ZCD data_out", "ZCD");
        signalToModuleMap.put("CWG_interrupt", "CWG");
        signalToModuleMap.put("AT1CC1 pin", "AT");
        signalToModuleMap.put("AT1CC2 pin", "AT");
        signalToModuleMap.put("AT1CC3 pin", "AT");
    }

    /**
     * Gathers everything the code template needs into one ATGenerator and returns its items.
     * Channel mode flags are added only when the matching compare input key exists, interrupt
     * enable flags only when their setting alias resolves, and most register names come from the
     * token manager by alias; the period, phase and error register names are fixed strings
     * instead.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        // Fetches the ATI interrupt once so its flag and enable bit names can be added near the
        // end of the item list.
        Interrupt interrupt = keyHelper.getInterruptRegister(AT_INTERRUPT_NAME);
        ATGenerator atGenerator = new ATGenerator();

        atGenerator.setModule(getModule());
        atGenerator.addMetaData();

        PeripheralTokenManager tokenManager = getTokenManager();
        SettingKey key;

        // The module-wide interrupt choice becomes useInterrupt; only the exact lower-case text
        // enabled counts as on, unlike the per-source checks below, which ignore case.
        String adIntr = keyHelper.getStringValueForKey("INTR", AT_INTERRUPT_NAME);
        boolean isUserIntrp = "enabled".equals(adIntr);
        // Each channel gets a pair of flags that are never both true: enabled plus capture mode
        // gives capture, enabled with any other mode gives compare, and any other enable value
        // clears both. Example: ATCC2EN enabled with ATCC2MODE compare mode yields isCapture2Mode
        // false and isCompare2Mode true.
        if (compare1InputKey != null) {
            String compVal1 = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCC1EN"));
            if ("enabled".equalsIgnoreCase(compVal1)) {
                String captureMode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCC1MODE"));
                if ("capture mode".equalsIgnoreCase(captureMode)) {
                    atGenerator.addItem("isCapture1Mode", true);
                    atGenerator.addItem("isCompare1Mode", false);
                } else {
                    atGenerator.addItem("isCapture1Mode", false);
                    atGenerator.addItem("isCompare1Mode", true);
                }
            } else {
                atGenerator.addItem("isCapture1Mode", false);
                atGenerator.addItem("isCompare1Mode", false);
            }
        }
        if (compare2InputKey != null) {
            String compVal2 = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCC2EN"));
            if ("enabled".equalsIgnoreCase(compVal2)) {
                String captureMode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCC2MODE"));
                if ("capture mode".equalsIgnoreCase(captureMode)) {
                    atGenerator.addItem("isCapture2Mode", true);
                    atGenerator.addItem("isCompare2Mode", false);
                } else {
                    atGenerator.addItem("isCapture2Mode", false);
                    atGenerator.addItem("isCompare2Mode", true);
                }
            } else {
                atGenerator.addItem("isCapture2Mode", false);
                atGenerator.addItem("isCompare2Mode", false);
            }
        }
        if (compare3InputKey != null) {
            String compVal3 = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCC3EN"));
            if ("enabled".equalsIgnoreCase(compVal3)) {
                String captureMode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCC3MODE"));
                if ("capture mode".equalsIgnoreCase(captureMode)) {
                    atGenerator.addItem("isCapture3Mode", true);
                    atGenerator.addItem("isCompare3Mode", false);
                } else {
                    atGenerator.addItem("isCapture3Mode", false);
                    atGenerator.addItem("isCompare3Mode", true);
                }
            } else {
                atGenerator.addItem("isCapture3Mode", false);
                atGenerator.addItem("isCompare3Mode", false);
            }
        }
        atGenerator.addItem("useInterrupt", isUserIntrp);
        atGenerator.addItem("instanceNumber", "1");
        atGenerator.addItem("initializers", new String[]{"AT_Initialize"});
        // Each interrupt source flag is added only when its setting alias exists on the device, so
        // the template can receive a module without some of these items.
        key = tokenKeys.getSettingKeyForAlias("ATPERIE");
        if (key != null) {
            atGenerator.addItem("isPeriodInterruptEnabled", "enabled".equalsIgnoreCase((String) tokenStore.getValue(key)));
        }
        key = tokenKeys.getSettingKeyForAlias("ATPHSIE");
        if (key != null) {
            atGenerator.addItem("isPhaseInterruptEnabled", "enabled".equalsIgnoreCase((String) tokenStore.getValue(key)));
        }
        key = tokenKeys.getSettingKeyForAlias("ATMISSIE");
        if (key != null) {
            atGenerator.addItem("isMissingPulseInterruptEnabled", "enabled".equalsIgnoreCase((String) tokenStore.getValue(key)));
        }
        key = tokenKeys.getSettingKeyForAlias("ATCC1IE");
        if (key != null) {
            atGenerator.addItem("cc1Interrupt", "enabled".equalsIgnoreCase((String) tokenStore.getValue(key)));
        }
        key = tokenKeys.getSettingKeyForAlias("ATCC2IE");
        if (key != null) {
            atGenerator.addItem("cc2Interrupt", "enabled".equalsIgnoreCase((String) tokenStore.getValue(key)));
        }
        key = tokenKeys.getSettingKeyForAlias("ATCC3IE");
        if (key != null) {
            atGenerator.addItem("cc3Interrupt", "enabled".equalsIgnoreCase((String) tokenStore.getValue(key)));
        }
        // The handler function name is the fixed text ISR, the same value createCustomKeys gives
        // as default to the ISR function key.
        atGenerator.addItem("interruptFunctionName", "ISR");
        atGenerator.addItem("interruptFlagName", interrupt.getFlag());
        atGenerator.addItem("interruptEnableBitName", interrupt.getEnable());
        atGenerator.addItem("resolutionHighRegister", tokenManager.getRegisterKeyForAlias("ATRESH").getName());
        atGenerator.addItem("resolutionLowRegister", tokenManager.getRegisterKeyForAlias("ATRESL").getName());
        atGenerator.addItem("missingPulseHighRegister", tokenManager.getRegisterKeyForAlias("ATMISSH").getName());
        atGenerator.addItem("missingPulseLowRegister", tokenManager.getRegisterKeyForAlias("ATMISSL").getName());
        atGenerator.addItem("pointLoadHighRegister", tokenManager.getRegisterKeyForAlias("ATSTPTH").getName());
        atGenerator.addItem("pointLoadLowRegister", tokenManager.getRegisterKeyForAlias("ATSTPTL").getName());
        atGenerator.addItem("periodHighRegister", "AT1PERH");
        atGenerator.addItem("periodLowRegister", "AT1PERL");
        atGenerator.addItem("phaseHighRegister", "AT1PHSH");
        atGenerator.addItem("phaseLowRegister", "AT1PHSL");
        atGenerator.addItem("errorHighRegister", "AT1ERRH");
        atGenerator.addItem("errorLowRegister", "AT1ERRL");
        // Bit references are built as register name, then bits., then bit name; the acceleration
        // sign and valid measurement bits are named directly while the interrupt flags below go
        // through getBitsName.
        ITokenKey iTokenKey = getTokenManager().getRegisterKeyForAlias("ATCON1");
        atGenerator.addItem("accelerationSignBit", iTokenKey.getName().concat("bits.").concat("AT1ACCS"));
        atGenerator.addItem("validMeasurementBit", iTokenKey.getName().concat("bits.").concat("AT1VALID"));
        // The period overflow bit is built on the fixed AT1PERH name rather than a looked-up
        // register key.
        atGenerator.addItem("periodOverflowBit", "AT1PERH".concat("bits.").concat("AT1POV"));
        // ATIR0 carries the period, phase and missing pulse interrupt flags; getBitsName resolves
        // each bit's actual name from its setting alias.
        iTokenKey = getTokenManager().getRegisterKeyForAlias("ATIR0");
        atGenerator.addItem("periodInterruptFlag", getBitsName(iTokenKey, "ATPERIF"));
        String phaseE = getBitsName(iTokenKey, "ATPHSIF");
        atGenerator.addItem("phaseInterruptFlag", phaseE);
        atGenerator.addItem("missingPulseInterruptFlag", getBitsName(iTokenKey, "ATMISSIF"));
        atGenerator.addItem("cc1HighRegister", tokenManager.getRegisterKeyForAlias("ATCC1H").getName());
        atGenerator.addItem("cc2HighRegister", tokenManager.getRegisterKeyForAlias("ATCC2H").getName());
        atGenerator.addItem("cc3HighRegister", tokenManager.getRegisterKeyForAlias("ATCC3H").getName());
        atGenerator.addItem("cc1LowRegister", tokenManager.getRegisterKeyForAlias("ATCC1L").getName());
        atGenerator.addItem("cc2LowRegister", tokenManager.getRegisterKeyForAlias("ATCC2L").getName());
        atGenerator.addItem("cc3LowRegister", tokenManager.getRegisterKeyForAlias("ATCC3L").getName());
        // ATIR1 carries the three capture/compare interrupt flags.
        iTokenKey = getTokenManager().getRegisterKeyForAlias("ATIR1");
        atGenerator.addItem("cc1InterruptFlag", getBitsName(iTokenKey, "ATCC1IF"));
        atGenerator.addItem("cc2InterruptFlag", getBitsName(iTokenKey, "ATCC2IF"));
        atGenerator.addItem("cc3InterruptFlag", getBitsName(iTokenKey, "ATCC3IF"));
        // Lists every register alias the initializer writes, in this order; KeyHelper turns the
        // aliases into register data for the template.
        atGenerator.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[]{"ATCLK", "ATSIG", "ATRESH",
            "ATRESL", "ATMISSH", "ATMISSL", "ATCON0", "ATCON1", "ATIR0", "ATIE0", "ATIR1", "ATIE1", "ATSTPTH", "ATSTPTL",
            "ATCC1H", "ATCC1L", "ATCCON1", "ATCSEL1", "ATCC2H", "ATCC2L", "ATCCON2", "ATCSEL2", "ATCC3H", "ATCC3L",
            "ATCCON3", "ATCSEL3"}));
        listGeneratables.addAll(atGenerator.getItems());

        return listGeneratables;
    }

    /**
     * Returns the register's name, then bits., then the name of the setting found by alias, so
     * settingKey must be an alias known to the token manager, not a setting name.
     */
    private String getBitsName(ITokenKey iTokenKey, String settingKey) {
        PeripheralTokenManager tokenManager = getTokenManager();
        return iTokenKey.getName()
                .concat("bits.".concat(tokenManager.getSettingKeyForAlias(settingKey).getName()));
    }

    /**
     * Creates the custom key, then registers the default value if one is given and each listed
     * option in list order; a null default or null list skips that step. Returns the new key so
     * callers can keep it in a field.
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

    /**
     * One-time setup the rest of the class depends on: services, KeyHelper, the five intermodule
     * links and every custom key. addSettingKeys runs before validateKey and the signal keys are
     * created, and all of it must precede the first handler call, since handlers dereference these
     * fields.
     */
    @Override
    protected void createCustomKeys() {

        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        keyHelper = new KeyHelper(getTokenManager());

        // Each link is created with this controller as its target and added to intermoduleComms;
        // clockSourceOnSetValue and clockSourceLost later identify them by equals against these
        // fields.
        clockSource = new ClockIntermodule(this);
        inputSignalIntermodule = new ModuleIntermodule(this);
        capture1SignalIntermodule = new ModuleIntermodule(this);
        capture2SignalIntermodule = new ModuleIntermodule(this);
        capture3SignalIntermodule = new ModuleIntermodule(this);

        intermoduleComms.add(clockSource);
        intermoduleComms.add(inputSignalIntermodule);
        intermoduleComms.add(capture1SignalIntermodule);
        intermoduleComms.add(capture2SignalIntermodule);
        intermoduleComms.add(capture3SignalIntermodule);

        clockFreqKey = createCustomKey(CLOCKFREQ, null, null);
        // The four PPS enable keys accept only disabled or enabled and get no default here.
        atPinKey = createCustomKey(ATPIN_ENABLE, Arrays.asList("disabled", "enabled"), null);
        atcc1PinKey = createCustomKey(ATCC1PIN_ENABLE, Arrays.asList("disabled", "enabled"), null);
        atcc2PinKey = createCustomKey(ATCC2PIN_ENABLE, Arrays.asList("disabled", "enabled"), null);
        atcc3PinKey = createCustomKey(ATCC3PIN_ENABLE, Arrays.asList("disabled", "enabled"), null);
        // Maximum phase count and expected count start at 1 and the compare inputs at 0, so
        // Integer.parseInt and BigDecimal in the compute methods find numeric text for them from
        // the start.
        maxPhaseValue = createCustomKey(MAX_PHASE_VALUE_COUNT, null, "1");
        createCustomKey(RESOLUTION_IN_DEG, null, null);
        createCustomKey(RESOLUTION_COUNT, null, null);
        expectedPulseKey = createCustomKey(EXPECTED_COUNT, null, "1");
        createCustomKey(MAX_EXPECTED_COUNT, null, null);
        missingPulseKey = createCustomKey(MISSING_PULSE_DELAY, null, null);
        minMissingPulseKey = createCustomKey(MIN_MISSING_PULSE_DELAY, null, null);
        createCustomKey(MISSING_PULSE_DELAY_COUNT, null, null);
        inputFreqKey = createCustomKey(INPUT_FREQUENCY, null, null);
        minInputFreqKey = createCustomKey(MIN_INPUT_FREQUENCY, null, null);
        createCustomKey(MAX_INPUT_FREQUENCY, null, null);
        createCustomKey(PERIOD_ERROR, null, null);
        intPeriodKey = createCustomKey(INT_PERIOD_VALUE, null, null);
        createCustomKey(FLOAT_PERIOD_VALUE, null, null);
        setPointKey = createCustomKey(SET_POINT, null, null);
        minSetPointKey = createCustomKey(MIN_SET_POINT, null, null);
        createCustomKey(MAX_SET_POINT, null, null);
        createCustomKey(SET_POINT_COUNT, null, null);
        createCustomKey(SET_POINT_ERROR, null, null);
        compare1InputKey = createCustomKey(COMPARE1_INPUT, null, "0");
        compare2InputKey = createCustomKey(COMPARE2_INPUT, null, "0");
        compare3InputKey = createCustomKey(COMPARE3_INPUT, null, "0");

        // The ISR function key gets ISR as its default option, but only when a key with that name
        // already exists.
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(AT_INTERRUPT_NAME)) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(AT_INTERRUPT_NAME), "ISR");
        }

        // Register key fields are cached before the remaining custom keys are created; validateKey
        // is created with a null default.
        addSettingKeys();
        validateKey = tokenKeys.addCustomKey(VALIDATE_SIGNAL, null);
        capture1SignalKey = tokenKeys.addCustomKey("capture1");
        capture2SignalKey = tokenKeys.addCustomKey("capture2");
        capture3SignalKey = tokenKeys.addCustomKey("capture3");
        inputSignalKey = tokenKeys.addCustomKey("input_signal");

        // The module enable bit ATEN in ATCON0 is overridden to default to enabled.
        tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("ATCON0", "ATEN"), "enabled");
    }

    /**
     * Builds notifications from the current store without changing it. For the input and each
     * capture signal, a link value of disabled with a source from another module gives a WARNING
     * asking to configure that module, and any other link value gives a uses notice. Numeric
     * custom values are then range-checked and produce HINT alerts.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alertList = new ArrayList<ANotification>();
        String value = "";

        if (tokenStore.hasValue(inputSignalKey)) {
            value = (String) tokenStore.getValue(inputSignalKey);
            // The link value becomes disabled when handleInputSignal picks a source other than the
            // pin or clockSourceLost drops the link; a mapped value containing AT means the
            // module's own pin, so no warning is needed.
            if (value.equalsIgnoreCase("disabled")) {
                String inputSource = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATSSEL"));
                if (!(signalToModuleMap.get(inputSource).contains("AT"))) {
                    ANotification signalAlert = new NotificationAlert(this, "Select and Configure "
                            + signalToModuleMap.get(inputSource) + " as Input Signal");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                }
            } else {
                String inputSource = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATSSEL"));
                // matches takes a regular expression, but AT has no special characters, so this is
                // an exact whole-string comparison.
                if (!(signalToModuleMap.get(inputSource).matches("AT"))) {
                    alertList.add(new NotificationUses(this, "This module uses "
                            + signalToModuleMap.get(inputSource) + " as Input Signal"));
                }
            }
        }
        if (tokenStore.hasValue(capture1SignalKey)) {
            value = (String) tokenStore.getValue(capture1SignalKey);
            if (value.equalsIgnoreCase("disabled")) {
                String inputSource = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCP1S"));
                String enableCC1 = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCC1EN"));
                String modeCC1 = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCC1MODE"));
                // A capture source needs configuring only when its channel is enabled and in
                // capture mode; in compare mode, or when the channel is disabled, no warning is
                // raised.
                if ((modeCC1.equalsIgnoreCase("capture mode")) && (enableCC1.equalsIgnoreCase("enabled"))) {
                    if (!(signalToModuleMap.get(inputSource).equalsIgnoreCase("AT"))) {
                        ANotification signalAlert = new NotificationAlert(this, "Select and Configure "
                                + signalToModuleMap.get(inputSource) + " as Capture Source");
                        signalAlert.propertyType().setValue("WARNING");
                        alertList.add(signalAlert);
                    }
                }
            } else {
                String inputSource = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCP1S"));
                if (!(signalToModuleMap.get(inputSource).matches("AT"))) {
                    alertList.add(new NotificationUses(this, "This module uses "
                            + signalToModuleMap.get(inputSource) + " as Capture Source"));
                }
            }
        }
        if (tokenStore.hasValue(capture2SignalKey)) {
            value = (String) tokenStore.getValue(capture2SignalKey);
            if (value.equalsIgnoreCase("disabled")) {
                String inputSource = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCP2S"));
                String enableCC2 = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCC2EN"));
                String modeCC2 = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCC2MODE"));
                if ((modeCC2.equalsIgnoreCase("capture mode")) && (enableCC2.equalsIgnoreCase("enabled"))) {
                    if (!signalToModuleMap.get(inputSource).equalsIgnoreCase("AT")) {
                        ANotification signalAlert = new NotificationAlert(this, "Select and Configure "
                                + signalToModuleMap.get(inputSource) + " as Capture Source");
                        signalAlert.propertyType().setValue("WARNING");
                        alertList.add(signalAlert);
                    }
                }
            } else {
                String inputSource = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCP2S"));
                if (!(signalToModuleMap.get(inputSource).matches("AT"))) {
                    alertList.add(new NotificationUses(this, "This module uses "
                            + signalToModuleMap.get(inputSource) + " as Capture Source"));
                }
            }
        }
        if (tokenStore.hasValue(capture3SignalKey)) {
            value = (String) tokenStore.getValue(capture3SignalKey);
            if (value.equalsIgnoreCase("disabled")) {
                String inputSource = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCP3S"));
                String enableCC3 = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCC3EN"));
                String modeCC3 = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCC3MODE"));
                if ((modeCC3.equalsIgnoreCase("capture mode")) && (enableCC3.equalsIgnoreCase("enabled"))) {
                    if (!signalToModuleMap.get(inputSource).equalsIgnoreCase("AT")) {
                        ANotification signalAlert = new NotificationAlert(this, "Select and Configure "
                                + signalToModuleMap.get(inputSource) + " as Capture Source");
                        signalAlert.propertyType().setValue("WARNING");
                        alertList.add(signalAlert);
                    }
                }
            } else {
                String inputSource = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCP3S"));
                if (!(signalToModuleMap.get(inputSource).matches("AT"))) {
                    alertList.add(new NotificationUses(this, "This module uses "
                            + signalToModuleMap.get(inputSource) + " as Capture Source"));
                }
            }
        }
        // Each range check runs only when every key it reads exists and has a value;
        // Double.parseDouble requires numeric text in all three keys.
        if ((tokenStore.hasKey(tokenKeys.getCustomKeyForName(INPUT_FREQUENCY)) == true) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(INPUT_FREQUENCY)) == true)) {
            if ((tokenStore.hasKey(tokenKeys.getCustomKeyForName(MAX_INPUT_FREQUENCY)) == true) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_INPUT_FREQUENCY)) == true)) {
                if ((tokenStore.hasKey(tokenKeys.getCustomKeyForName(MIN_INPUT_FREQUENCY)) == true) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(MIN_INPUT_FREQUENCY)) == true)) {
                    String maxInputFreqValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_INPUT_FREQUENCY));
                    String minInputFreqValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MIN_INPUT_FREQUENCY));
                    String inputFreqValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(INPUT_FREQUENCY));
                    double maxInputFreq = Double.parseDouble(maxInputFreqValue);
                    double minInputFreq = Double.parseDouble(minInputFreqValue);
                    double inputFreq = Double.parseDouble(inputFreqValue);
                    // Zero is skipped because 0 is the value load seeds before the real frequency
                    // is known.
                    if (inputFreq != 0) {
                        if ((inputFreq < minInputFreq) || (inputFreq > maxInputFreq)) {
                            ANotification alert = new NotificationAlert(this, "INPUT FREQUENCY is not in range");
                            alert.propertyType().setValue("HINT");
                            alertList.add(alert);
                        }
                    }
                }
            }
        }

        // The set point is checked against the input frequency limits; computeInputFreq writes the
        // same numbers to the minimum and maximum set point keys.
        if ((tokenStore.hasKey(tokenKeys.getCustomKeyForName(SET_POINT)) == true) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(SET_POINT)) == true)) {
            if ((tokenStore.hasKey(tokenKeys.getCustomKeyForName(MAX_INPUT_FREQUENCY)) == true) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_INPUT_FREQUENCY)) == true)) {
                if ((tokenStore.hasKey(tokenKeys.getCustomKeyForName(MIN_INPUT_FREQUENCY)) == true) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(MIN_INPUT_FREQUENCY)) == true)) {
                    String maxInputFreqValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_INPUT_FREQUENCY));
                    String minInputFreqValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MIN_INPUT_FREQUENCY));
                    String setPointValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(SET_POINT));
                    double maxInputFreq = Double.parseDouble(maxInputFreqValue);
                    double minInputFreq = Double.parseDouble(minInputFreqValue);
                    double setPoint = Double.parseDouble(setPointValue);
                    if (setPoint != 0) {
                        if ((setPoint < minInputFreq) || (setPoint > maxInputFreq)) {
                            ANotification alert = new NotificationAlert(this, "SET POINT is not in range");
                            alert.propertyType().setValue("HINT");
                            alertList.add(alert);
                        }
                    }
                }
            }
        }
        //validation for MaxPhaseValueCount
        if ((tokenStore.hasKey(tokenKeys.getCustomKeyForName(MAX_PHASE_VALUE_COUNT)) == true) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_PHASE_VALUE_COUNT)) == true)) {
            String maxPhaseValueCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_PHASE_VALUE_COUNT));
            if (maxPhaseValueCount != null) {
                float maxPhaseCount = Float.parseFloat(maxPhaseValueCount);
                // The accepted maximum phase count is 1 to 1024 inclusive, the same bounds the
                // compute methods require before doing anything. Example: 2048 gives the hint.
                if (!((maxPhaseCount >= 1) && (maxPhaseCount <= 1024))) {
                    ANotification alert = new NotificationAlert(this, "MAX PHASE VALUE is not in range");
                    alert.propertyType().setValue("HINT");
                    alertList.add(alert);
                }
            }
        }
        //ExpetedValue is in between 1 and MaxExpetedValue
        if ((tokenStore.hasKey(tokenKeys.getCustomKeyForName(EXPECTED_COUNT)) == true) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(EXPECTED_COUNT)) == true)) {
            String expectedValueCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(EXPECTED_COUNT));
            if ((expectedValueCount != null) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_EXPECTED_COUNT)) == true)) {
                String maxExpectedValueCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_EXPECTED_COUNT));
                int expectedCount = Integer.parseInt(expectedValueCount);
                int maxExpectedCount = Integer.parseInt(maxExpectedValueCount);
                if (expectedCount < 1 || expectedCount > maxExpectedCount) {
                    ANotification alert = new NotificationAlert(this, "EXPECTED COUNT value is not in range");
                    alert.propertyType().setValue("HINT");
                    alertList.add(alert);
                }
            }
        }
        //Missing pulse count must lie between the minimum missing pulse delay and 32767
        if ((tokenStore.hasKey(tokenKeys.getCustomKeyForName(MISSING_PULSE_DELAY)) == true) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(MISSING_PULSE_DELAY)) == true)) {
            if ((tokenStore.hasKey(tokenKeys.getCustomKeyForName(MIN_MISSING_PULSE_DELAY)) == true) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(MIN_MISSING_PULSE_DELAY)) == true)) {
                String missingPulseCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MISSING_PULSE_DELAY));
                String minMissingPulseCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MIN_MISSING_PULSE_DELAY));
                int minMissPulsecnt = Integer.parseInt(minMissingPulseCount);
                if (missingPulseCount != null) {
                    int missingPulseValue = Integer.parseInt(missingPulseCount);
                    if (missingPulseValue < minMissPulsecnt || missingPulseValue > 32767) {
                        ANotification alert = new NotificationAlert(this, "MISSING PULSE COUNT is not in range");
                        alert.propertyType().setValue("HINT");
                        alertList.add(alert);
                    }
                }
            }
        }
        //validation for compare1value
        if ((tokenStore.hasKey(tokenKeys.getCustomKeyForName(COMPARE1_INPUT)) == true) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(COMPARE1_INPUT)) == true)) {
            String compare1Count = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(COMPARE1_INPUT));
            if (compare1Count != null) {
                int cmp1Cnt = Integer.parseInt(compare1Count);
                if (cmp1Cnt < 0 || cmp1Cnt > 1023) {
                    ANotification alert = new NotificationAlert(this, "COMPARE1 value is not in range");
                    alert.propertyType().setValue("HINT");
                    alertList.add(alert);
                }
            }
        }
        //validation for compare2value
        if ((tokenStore.hasKey(tokenKeys.getCustomKeyForName(COMPARE2_INPUT)) == true) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(COMPARE2_INPUT)) == true)) {
            String compare2Count = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(COMPARE2_INPUT));
            if (compare2Count != null) {
                int cmp2Cnt = Integer.parseInt(compare2Count);
                if (cmp2Cnt < 0 || cmp2Cnt > 1023) {
                    ANotification alert = new NotificationAlert(this, "COMPARE2 value is not in range");
                    alert.propertyType().setValue("HINT");
                    alertList.add(alert);
                }
            }
        }
        //validation for compare3value
        if ((tokenStore.hasKey(tokenKeys.getCustomKeyForName(COMPARE3_INPUT)) == true) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(COMPARE3_INPUT)) == true)) {
            String compare3Count = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(COMPARE3_INPUT));
            if (compare3Count != null) {
                int cmp3Cnt = Integer.parseInt(compare3Count);
                if (cmp3Cnt < 0 || cmp3Cnt > 1023) {
                    ANotification alert = new NotificationAlert(this, "COMPARE3 value is not in range");
                    alert.propertyType().setValue("HINT");
                    alertList.add(alert);
                }
            }
        }
        return alertList;
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();
        // The header name is the module name in lower case with .h appended, so a module named AT
        // gives at.h.
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<String, Integer>();
        // The initializer name is the upper-case module name plus _Initialize, which matches the
        // AT_Initialize entry added in getGeneratableItems when the module is named AT.
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }

    /**
     * Copies the value carried by the link that changed into its mirror key; for the four signal
     * links the same value also goes to validateKey. A source matching none of the five fields
     * changes nothing, and the result is true in every case.
     */
    public boolean clockSourceOnSetValue(ClockIntermodule source, ITokenKey clockSourceKey) {
        if (source.equals(clockSource)) {
            String systemClockValue = (String) tokenStore.getValue(clockSourceKey);
            tokenStore.setValue(clockFreqKey, systemClockValue);
        }
        if (source.equals(inputSignalIntermodule)) {
            String inputSignal = (String) tokenStore.getValue(clockSourceKey);
            tokenStore.setValue(inputSignalKey, inputSignal);
            tokenStore.setValue(validateKey, tokenStore.getValue(clockSourceKey));
        }
        if (source.equals(capture1SignalIntermodule)) {
            String capture1Signal = (String) tokenStore.getValue(clockSourceKey);
            tokenStore.setValue(capture1SignalKey, capture1Signal);
            tokenStore.setValue(validateKey, tokenStore.getValue(clockSourceKey));
        }
        if (source.equals(capture2SignalIntermodule)) {
            String capture2Signal = (String) tokenStore.getValue(clockSourceKey);
            tokenStore.setValue(capture2SignalKey, capture2Signal);
            tokenStore.setValue(validateKey, tokenStore.getValue(clockSourceKey));
        }
        if (source.equals(capture3SignalIntermodule)) {
            String capture3Signal = (String) tokenStore.getValue(clockSourceKey);
            tokenStore.setValue(capture3SignalKey, capture3Signal);
            tokenStore.setValue(validateKey, tokenStore.getValue(clockSourceKey));
        }
        return true;
    }

    /**
     * Marks a lost signal link as disabled and clears validateKey; the clockSource link has no
     * branch here, so losing it leaves clockFreqKey with its last value. Returns true in every
     * case.
     */
    public boolean clockSourceLost(ClockIntermodule clockSource) {
        if (clockSource.equals(inputSignalIntermodule)) {
            tokenStore.setValue(inputSignalKey, "disabled");
            tokenStore.setValue(validateKey, null);
        }
        if (clockSource.equals(capture1SignalIntermodule)) {
            tokenStore.setValue(capture1SignalKey, "disabled");
            tokenStore.setValue(validateKey, null);
        }
        if (clockSource.equals(capture2SignalIntermodule)) {
            tokenStore.setValue(capture2SignalKey, "disabled");
            tokenStore.setValue(validateKey, null);
        }
        if (clockSource.equals(capture3SignalIntermodule)) {
            tokenStore.setValue(capture3SignalKey, "disabled");
            tokenStore.setValue(validateKey, null);
        }
        return true;
    }

    @Override
    protected void load() {
        // The PPS inputs are registered before super.load runs.
        pinManager.setPpsInputEnabled(this, "ATIN", atPinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "ATCC1", atcc1PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "ATCC2", atcc2PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "ATCC3", atcc3PinKey, "enabled");
        super.load();
        // Seeds the computed values after the base load: input frequency, set point and missing
        // pulse delay 0 and expected count 1. The input frequency is written twice and the second
        // write wins, so it ends equal to the stored minimum input frequency.
        tokenStore.setValue(inputFreqKey, "0");
        tokenStore.setValue(setPointKey, "0");
        tokenStore.setValue(missingPulseKey, "0");
        tokenStore.setValue(expectedPulseKey, "1");
        tokenStore.setValue(inputFreqKey, tokenStore.getValue(minInputFreqKey));
    }

    @Override
    protected void reload() {
        // Same PPS registration as load, but no seeding afterwards, so the stored user values are
        // kept.
        pinManager.setPpsInputEnabled(this, "ATIN", atPinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "ATCC1", atcc1PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "ATCC2", atcc2PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "ATCC3", atcc3PinKey, "enabled");
        super.reload();
    }

    @Override
    protected void unload() {
        super.unload();
    }

    @MCCOnSetFunction(settingAlias = "ATSSEL")
    public void handleATSignal(ITokenKey key) {
        if (tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            if (value.contains("ATINPPS pin")) {
                tokenStore.setValue(atPinKey, "enabled");
            } else {
                tokenStore.setValue(atPinKey, "disabled");
            }

        }
    }

    @MCCOnSetFunction(settingAlias = "ATCP1S")
    public void handleATCC1Signal(ITokenKey key) {
        if (tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            String mode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCC1MODE"));
            if (mode.equalsIgnoreCase("capture mode") && (value.contains("AT1CC1 pin"))) {
                tokenStore.setValue(atcc1PinKey, "enabled");
            } else {
                tokenStore.setValue(atcc1PinKey, "disabled");
            }
        }
    }

    @MCCOnSetFunction(settingAlias = "ATCC1MODE")
    public void handleATCC1Mode(ITokenKey key) {
        if (tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            String mode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCP1S"));
            if (mode.equalsIgnoreCase("AT1CC1 pin") && (value.contains("capture mode"))) {
                tokenStore.setValue(atcc1PinKey, "enabled");
            } else {
                tokenStore.setValue(atcc1PinKey, "disabled");
            }
        }
    }

    @MCCOnSetFunction(settingAlias = "ATCP2S")
    public void handleATCC2Signal(ITokenKey key) {
        if (tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            String mode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCC2MODE"));
            if (mode.equalsIgnoreCase("capture mode") && (value.contains("AT1CC2 pin"))) {
                tokenStore.setValue(atcc2PinKey, "enabled");
            } else {
                tokenStore.setValue(atcc2PinKey, "disabled");
            }
        }
    }

    @MCCOnSetFunction(settingAlias = "ATCC2MODE")
    public void handleATCC2Mode(ITokenKey key) {
        if (tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            String mode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCP2S"));
            if (mode.equalsIgnoreCase("AT1CC2 pin") && (value.contains("capture mode"))) {
                tokenStore.setValue(atcc2PinKey, "enabled");
            } else {
                tokenStore.setValue(atcc2PinKey, "disabled");
            }
        }
    }

    @MCCOnSetFunction(settingAlias = "ATCP3S")
    public void handleATCC3Signal(ITokenKey key) {
        if (tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            String mode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCC3MODE"));
            if (mode.equalsIgnoreCase("capture mode") && (value.contains("AT1CC3 pin"))) {
                tokenStore.setValue(atcc3PinKey, "enabled");
            } else {
                tokenStore.setValue(atcc3PinKey, "disabled");
            }
        }
    }

    @MCCOnSetFunction(settingAlias = "ATCC3MODE")
    public void handleATCC3Mode(ITokenKey key) {
        if (tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            String mode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCP3S"));
            if (mode.equalsIgnoreCase("AT1CC3 pin") && (value.contains("capture mode"))) {
                tokenStore.setValue(atcc3PinKey, "enabled");
            } else {
                tokenStore.setValue(atcc3PinKey, "disabled");
            }
        }
    }

    @MCCOnSetFunction(registerAlias = "ATCLK", settingAlias = "ATCS")
    public void handleATClockValue(ITokenKey key) {
        computeMissingPulseDelay();
        computeInputFreq();
        computeSetPointCustomValue();
    }

    @MCCOnSetFunction(registerAlias = "ATCON0", settingAlias = "ATPS")
    public void handleATClockDiv(ITokenKey key) {
        computeMissingPulseDelay();
        computeInputFreq();
        computeSetPointCustomValue();
    }

    @MCCOnSetFunction(custom = CLOCKFREQ)
    public void handleSystemClockChnage(ITokenKey key) {
        computeMissingPulseDelay();
        computeInputFreq();
        computeSetPointCustomValue();
    }

    @MCCOnSetFunction(registerAlias = "ATCON0", settingAlias = "ATMODE")
    public void handleATmode(ITokenKey key) {
        String mode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATMODE"));
        if (mode.equalsIgnoreCase("Multiple Pulse mode")) {
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_MISSING_PULSE_DELAY), "0");
        } else {
            tokenStore.setValue(tokenKeys.getCustomKeyForName(EXPECTED_COUNT), "1");
            computeInputFreq();
        }
    }

    @MCCOnSetFunction(registerAlias = "ATCON0", settingAlias = "ATAPMOD")
    public void handlePulsemode(ITokenKey key) {
        String mode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATAPMOD"));
        if (mode.equalsIgnoreCase("Adaptive Missing Pulse mode")) {
            computeMissingPulseDelay();
        } else {
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MISSING_PULSE_DELAY_COUNT), "0");
            computeMissingPulseDelay();
        }
    }

    @MCCOnSetFunction(custom = EXPECTED_COUNT)
    public boolean handleExpectedPulseCalc(ITokenKey key) {
        if (!tokenStore.hasValue(maxPhaseValue)) {
            return true;
        } else if (!tokenStore.hasValue(expectedPulseKey)) {
            return true;
        } else if (!tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_EXPECTED_COUNT))) {
            return true;
        }
        String maxPhaseValueCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_PHASE_VALUE_COUNT));
        String expectedValueCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(EXPECTED_COUNT));
        String maxExpectedValueCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_EXPECTED_COUNT));
        // Blank expected or maximum text ends the handler before parsing, so the partial edit
        // changes nothing.
        if (expectedValueCount.trim().equalsIgnoreCase("")) {
            return true;
        }
        if (maxPhaseValueCount.trim().equalsIgnoreCase("")) {
            return true;
        }
        int expectedCnt = Integer.parseInt(expectedValueCount);
        int maxExpectedCount = Integer.parseInt(maxExpectedValueCount);
        BigDecimal maxPhaseCount = new BigDecimal(maxPhaseValueCount);
        BigDecimal expectedCount = new BigDecimal(expectedValueCount);
        if ((expectedCnt >= 1 && expectedCnt <= maxExpectedCount)) {
            BigDecimal resolutionCount = MCCBigDecimalDivision.divide(maxPhaseCount, expectedCount);
            int reslnCnt = resolutionCount.intValue();
            Map<ITokenKey, String> resolutionMap = new HashMap<ITokenKey, String>();
            resolutionMap.put(tokenKeys.getCustomKeyForName(RESOLUTION_COUNT), Integer.toString(reslnCnt));
            reslnCnt--;
            if (tokenKeys.getRegisterKeyForAlias(RESOLUTION_COUNT_REGISTER_LOW) == null) {
                return true;
            }
            if (tokenKeys.getRegisterKeyForAlias(RESOLUTION_COUNT_REGISTER_HIGH) == null) {
                return true;
            }
            String regLowValue = (String) tokenStore.getValue(maxPhaseValueLowKey);
            String regHighValue = (String) tokenStore.getValue(maxPhaseValueHighKey);
            int regHighInt = Integer.parseInt(regHighValue);
            int regLowInt = Integer.parseInt(regLowValue);
            // The register pair holds the count minus one, which is why it is compared with
            // reslnCnt after the decrement.
            int resolutionregValue = (regHighInt << 8) + regLowInt;
            if (resolutionregValue != reslnCnt) {
                resolutionMap.put(tokenKeys.getRegisterKeyForAlias(RESOLUTION_COUNT_REGISTER_HIGH), Integer.toString((reslnCnt >> 8) & 0xFF));
                resolutionMap.put(tokenKeys.getRegisterKeyForAlias(RESOLUTION_COUNT_REGISTER_LOW), Integer.toString(reslnCnt & 0xFF));
            }
            // The resolution count itself is always written; the register bytes go into the same
            // map only when they differed.
            tokenStore.setValues(resolutionMap);
        }
        // Marks the easy-setup values as last edited, the opposite of what
        // computeMissingPulseValueRegister records.
        EasySetupFlag = 1;
        RegViewFlag = 0;
        computeMissingPulseDelay();
        computeInputFreq();
        computeSetPointCustomValue();
        return true;
    }

    @MCCOnSetFunction(registerAlias = "ATSIG", settingAlias = "ATSSEL")
    public boolean handleInputSignal(ITokenKey key) {
        String inputSig = (String) tokenStore.getValue(key);
        if (!inputSig.matches("ATINPPS pin")) {
            tokenStore.setValue(inputSignalKey, "disabled");
            inputSignalIntermodule.setModuleSource("IHardware", signalToModuleMap.get(inputSig));
        }
        return true;
    }

    @MCCOnSetFunction(registerAlias = "ATCSEL1", settingAlias = "ATCP1S")
    public boolean handleCapture1Signal(ITokenKey key) {
        String inputSig = (String) tokenStore.getValue(key);
        if (!inputSig.matches("AT1CC1 pin")) {
            tokenStore.setValue(capture1SignalKey, "disabled");
            capture1SignalIntermodule.setModuleSource("IHardware", signalToModuleMap.get(inputSig));
        }
        return true;
    }

    @MCCOnSetFunction(registerAlias = "ATCSEL2", settingAlias = "ATCP2S")
    public boolean handleCapture2Signal(ITokenKey key) {
        String inputSig = (String) tokenStore.getValue(key);
        if (!inputSig.matches("AT1CC2 pin")) {
            tokenStore.setValue(capture2SignalKey, "disabled");
            capture2SignalIntermodule.setModuleSource("IHardware", signalToModuleMap.get(inputSig));
        }
        return true;
    }

    @MCCOnSetFunction(registerAlias = "ATCSEL3", settingAlias = "ATCP3S")
    public boolean handleCapture3Signal(ITokenKey key) {
        String inputSig = (String) tokenStore.getValue(key);
        if (!inputSig.matches("AT1CC3 pin")) {
            tokenStore.setValue(capture3SignalKey, "disabled");
            capture3SignalIntermodule.setModuleSource("IHardware", signalToModuleMap.get(inputSig));
        }
        return true;
    }

    @MCCOnSetFunction(custom = INPUT_FREQUENCY)
    public void handleInputFreqCalc(ITokenKey key) {
        ExecuteForFirstTime = 2;
        computeInputFreq();
        computeMissingPulseDelay();
    }

    @MCCOnSetFunction(custom = COMPARE1_INPUT)
    public void handleComapre1Input(ITokenKey key) {
        handleCompareValues(key, COMPARE1_INPUT, compare1LowKey, compare1HighKey);
    }

    @MCCOnSetFunction(registerAlias = COMPARE1_REG_LOW)
    public void handleCompareValue1LowRegister(ITokenKey key) {
        handleCompareValues(key, COMPARE1_INPUT, compare1LowKey, compare1HighKey);
    }

    @MCCOnSetFunction(registerAlias = COMPARE1_REG_HIGH)
    public void handleCompareValue1HighRegister(ITokenKey key) {
        handleCompareValues(key, COMPARE1_INPUT, compare1LowKey, compare1HighKey);
    }

    @MCCOnSetFunction(custom = COMPARE2_INPUT)
    public void handleComapre2Input(ITokenKey key) {
        handleCompareValues(key, COMPARE2_INPUT, compare2LowKey, compare2HighKey);
    }

    @MCCOnSetFunction(registerAlias = COMPARE2_REG_LOW)
    public void handleCompareValue2LowRegister(ITokenKey key) {
        handleCompareValues(key, COMPARE2_INPUT, compare2LowKey, compare2HighKey);
    }

    @MCCOnSetFunction(registerAlias = COMPARE2_REG_HIGH)
    public void handleCompareValue2HighRegister(ITokenKey key) {
        handleCompareValues(key, COMPARE2_INPUT, compare2LowKey, compare2HighKey);
    }

    @MCCOnSetFunction(custom = COMPARE3_INPUT)
    public void handleComapre3Input(ITokenKey key) {
        handleCompareValues(key, COMPARE3_INPUT, compare3LowKey, compare3HighKey);
    }

    @MCCOnSetFunction(registerAlias = COMPARE3_REG_LOW)
    public void handleCompareValue3LowRegister(ITokenKey key) {
        handleCompareValues(key, COMPARE3_INPUT, key, compare3HighKey);
    }

    @MCCOnSetFunction(registerAlias = COMPARE3_REG_HIGH)
    public void handleCompareValue3HighRegister(ITokenKey key) {
        handleCompareValues(key, COMPARE3_INPUT, compare3LowKey, key);
    }

    @MCCOnSetFunction(custom = MISSING_PULSE_DELAY)
    public void handleMissingPulseDelayCalc(ITokenKey key) {
        if (getStatus().equals(AModuleController.Status.LOADED)) {
            computeMissingPulseDelay();
        }
    }

    @MCCOnSetFunction(registerAlias = MISSINGPULSE_REG_LOW)
    public void handleMissingPulseLowRegister(ITokenKey key) {
        computeMissingPulseValueRegister();
    }

    @MCCOnSetFunction(registerAlias = MISSINGPULSE_REG_HIGH)
    public void handleMissingPulseHighRegister(ITokenKey key) {
        computeMissingPulseValueRegister();
    }

    @MCCOnSetFunction(custom = MAX_PHASE_VALUE_COUNT)
    public void handleResolutionCalc(ITokenKey key) {
        computeMaxPhaseCustomValue();
    }

    @MCCOnSetFunction(registerAlias = RESOLUTION_COUNT_REGISTER_LOW)
    public void handleMaxPhaseLowRegister(ITokenKey key) {
        computeMaxPhaseRegisterValues();
    }

    @MCCOnSetFunction(registerAlias = RESOLUTION_COUNT_REGISTER_HIGH)
    public void handleMaxPhaseHighRegister(ITokenKey key) {
        computeMaxPhaseRegisterValues();
    }

    @MCCOnSetFunction(custom = SET_POINT)
    public void handleSetPointCalc(ITokenKey key) {
        if (getStatus().equals(AModuleController.Status.LOADED)) {
            computeSetPointCustomValue();
        }
    }

    @MCCOnSetFunction(registerAlias = "ATI", settingAlias = "enable")
    public void handleAllIntEnable(ITokenKey key) {
        String allIntEnable = (String) tokenStore.getValue(key);
        if (allIntEnable.equalsIgnoreCase("ENABLED")) {
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ATPERIE"), "enabled");
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ATMISSIE"), "enabled");
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ATPHSIE"), "enabled");
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ATCC1IE"), "enabled");
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ATCC2IE"), "enabled");
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ATCC3IE"), "enabled");
        } else {
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ATPERIE"), "disabled");
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ATMISSIE"), "disabled");
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ATPHSIE"), "disabled");
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ATCC1IE"), "disabled");
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ATCC2IE"), "disabled");
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ATCC3IE"), "disabled");
        }
    }

    @MCCOnSetFunction(registerAlias = "ATSTPTL")
    public void handleSetPointLowRegister(ITokenKey key) {
        computeSetPointRegisterValues();
    }

    @MCCOnSetFunction(registerAlias = "ATSTPTH")
    public void handleSetPointHighRegister(ITokenKey key) {
        computeSetPointRegisterValues();
    }

    /**
     * Routes a changed key to the matching compute method under the onChangeIsRunning guard; set
     * point register keys deliberately do nothing here, and a key matching no branch is ignored.
     */
    private void handleOnChange(ITokenKey key) {
        if (onChangeIsRunning) {
            return;
        }
        onChangeIsRunning = true;
        if (setPointHighKey.equals(key) || setPointLowKey.equals(key)) {

        } else if ((setPointKey).equals(key)) {
            computeSetPointCustomValue();
        } else if (maxPhaseValueHighKey.equals(key) || maxPhaseValueLowKey.equals(key)) {
            computeMaxPhaseRegisterValues();
        } else if ((maxPhaseValue).equals(key)) {
            computeMaxPhaseCustomValue();
        } else if ((missingPulseKey).equals(key)) {
            computeMissingPulseDelay();
        } else if (tokenKeys.getSettingKeyForAlias("ATCS").equals(key) || tokenKeys.getSettingKeyForAlias("ATPS").equals(key)
                || (clockFreqKey).equals(key)) {
            computeMissingPulseDelay();
            computeInputFreq();
            computeSetPointCustomValue();
        }
        onChangeIsRunning = false;
    }

    /**
     * A change to any compare register rebuilds the custom count from the given pair, and a change
     * to a compare input splits the count into the pair. The guard stops the writes made here from
     * starting a second conversion inside the first.
     */
    private void handleCompareValues(ITokenKey key, String customKey, ITokenKey lowReg, ITokenKey highReg) {
        if (isCompareValuesRunning) {
            return;
        }
        isCompareValuesRunning = true;
        if (compare1LowKey.equals(key) || compare1HighKey.equals(key)
                || compare2LowKey.equals(key) || compare2HighKey.equals(key)
                || compare3LowKey.equals(key) || compare3HighKey.equals(key)) {
            handleCompareValueRegisters(customKey, lowReg, highReg);
        } else if ((compare1InputKey).equals(key) || (compare2InputKey).equals(key)
                || (compare3InputKey).equals(key)) {
            handleCompareCustomValues(customKey, lowReg, highReg);
        }
        isCompareValuesRunning = false;
    }

    /**
     * Converts the set point in Hz into a count: clock / set point / (maximum / expected, in
     * integer division). Example: clock 1,000,000 Hz, maximum 360, expected 1 and set point 100
     * give 27.77..., so the count is 27 and the registers become 0 and 27. A frequency outside the
     * valid range leaves the count from the previous run.
     */
    private void computeSetPointCustomValue() {
        double maxSetpointValue = 0;
        double minSetpointValue = 0;
        if (!tokenStore.hasValue(maxPhaseValue)) {
            return;
        } else if (!tokenStore.hasValue(expectedPulseKey)) {
            return;
        } else if (!tokenStore.hasValue(setPointKey)) {
            return;
        } else if (!tokenStore.hasValue(setPointLowKey)) {
            return;
        } else if (!tokenStore.hasValue(setPointHighKey)) {
            return;
        }

        String maxPhaseValueCount = (String) tokenStore.getValue(maxPhaseValue);
        String expectedValueCount = (String) tokenStore.getValue(expectedPulseKey);
        String setPointValue = (String) tokenStore.getValue(setPointKey);
        // Blank set point text returns before any parsing.
        if (setPointValue.trim().equalsIgnoreCase("")) {
            return;
        }

        int maxPhaseCount = Integer.parseInt(maxPhaseValueCount);
        // The count must be 1 to 1024 and the expected count 1 to that count, otherwise nothing is
        // written.
        if (maxPhaseCount >= 1 && maxPhaseCount <= 1024) {
            int expectedCount = Integer.parseInt(expectedValueCount);
            if (expectedCount >= 1 && expectedCount <= maxPhaseCount) {
                double angTmrClock = getSelectedClock();
                if (maxPhaseCount >= 1 && maxPhaseCount <= 1024) {
                    // maxPhaseCount / expectedCount is integer division, so maximum 1024 with
                    // expected 3 gives 341, not 341.33. The maximum set point is one timer count
                    // per step, the minimum 32767 counts per step.
                    maxSetpointValue = angTmrClock / (1 * (maxPhaseCount / expectedCount));
                    minSetpointValue = angTmrClock / (32767 * (maxPhaseCount / expectedCount));
                }
                // A set point of 0 stands for unset and is replaced by the lowest valid frequency
                // before parsing.
                if (setPointValue.equals("0")) {
                    setPointValue = Double.toString(minSetpointValue);
                }
                double setPointInHz = Double.parseDouble(setPointValue);
                String setPoinLowValue = (String) tokenStore.getValue(setPointLowKey);
                String setPointHighValue = (String) tokenStore.getValue(setPointHighKey);
                int regHighInt = Integer.parseInt(setPointHighValue);
                int regLowInt = Integer.parseInt(setPoinLowValue);
                int setPointRegValue = (regHighInt << 8) + regLowInt;
                if (setPointInHz != 0) {
                    if ((setPointInHz >= minSetpointValue) && (setPointInHz <= maxSetpointValue)) {
                        actualSetPointCount = (float) (angTmrClock / setPointInHz / (maxPhaseCount / expectedCount));
                        setPointCount = (int) actualSetPointCount;
                        // The error is PeriodCount from the last computeInputFreq minus the new
                        // count; with period count 55 and set point count 27 it is 28.
                        setpointError = PeriodCount - setPointCount;
                    }
                }
                // When the register pair already holds the count nothing is written at all,
                // including the count and error keys.
                if (setPointRegValue == setPointCount) {
                } else {
                    Map<ITokenKey, String> setPointMap = new HashMap<ITokenKey, String>();
                    setPointMap.put(tokenKeys.getCustomKeyForName(SET_POINT_COUNT), Integer.toString(setPointCount));
                    setPointMap.put(tokenKeys.getCustomKeyForName(SET_POINT_ERROR), Integer.toString(setpointError));
                    setPointMap.put(tokenKeys.getRegisterKeyForAlias(SETPOINT_REG_HIGH), Integer.toString((setPointCount >> 8) & 0xFF));
                    setPointMap.put(tokenKeys.getRegisterKeyForAlias(SETPOINT_REG_LOW), Integer.toString(setPointCount & 0xFF));
                    tokenStore.setValues(setPointMap);
                    return;
                }
            }
        }
    }

    /**
     * Reverse of computeSetPointCustomValue: turns the register pair into a frequency and writes
     * it with the count and error. When the pair is within one count of actualSetPointCount the
     * unrounded count is used, so the shown frequency keeps its fraction. Example: actual 27.78
     * and register 27 differ by 0.78, so 27.78 is used; register 30 instead gives clock / 30 /
     * (maximum / expected).
     */
    private void computeSetPointRegisterValues() {
        double maxSetpointValue = 0;
        double minSetpointValue = 0;
        double setPointinHz = 0;
        double toleranceSetPointinHz = 0;
        double toleranceSetPointRegValue = 0;
        if (!tokenStore.hasValue(maxPhaseValue)) {
            return;
        } else if (!tokenStore.hasValue(expectedPulseKey)) {
            return;
        } else if (!tokenStore.hasValue(setPointLowKey)) {
            return;
        } else if (!tokenStore.hasValue(setPointHighKey)) {
            return;
        } else if (!tokenStore.hasValue(setPointKey)) {
            return;
        }
        String maxPhaseValueCount = (String) tokenStore.getValue(maxPhaseValue);
        String expectedValueCount = (String) tokenStore.getValue(expectedPulseKey);
        String setPoinLowValue = (String) tokenStore.getValue(setPointLowKey);
        String setPointHighValue = (String) tokenStore.getValue(setPointHighKey);
        String setPointinHztoDisplay = (String) tokenStore.getValue(setPointKey);
        int regHighInt = Integer.parseInt(setPointHighValue);
        int regLowInt = Integer.parseInt(setPoinLowValue);
        double setPtinHztoDisp = Double.parseDouble(setPointinHztoDisplay);
        int setPointRegValue = (regHighInt << 8) + regLowInt;
        int maxPhaseCount = Integer.parseInt(maxPhaseValueCount);
        if (maxPhaseCount >= 1 && maxPhaseCount <= 1024) {
            int expectedCount = Integer.parseInt(expectedValueCount);
            if (expectedCount >= 1 && expectedCount <= maxPhaseCount) {
                double angTmrClock = getSelectedClock();
                // A zero register pair skips the conversion, leaving the frequency at 0 and the
                // error unchanged.
                if (setPointRegValue != 0) {
                    if (actualSetPointCount > setPointRegValue) {
                        toleranceSetPointRegValue = actualSetPointCount - setPointRegValue;
                    } else {
                        toleranceSetPointRegValue = setPointRegValue - actualSetPointCount;
                    }
                    if (toleranceSetPointRegValue < 1) {
                        setPointinHz = (angTmrClock / (actualSetPointCount) / (maxPhaseCount / expectedCount));
                    } else {
                        setPointinHz = (angTmrClock / (setPointRegValue) / (maxPhaseCount / expectedCount));
                    }

                    setpointError = PeriodCount - setPointRegValue;
                }

                // Differences under 1 Hz count as equal, so writing the registers for a typed set
                // point does not replace the typed value with the one computed back from the
                // rounded count.
                if (setPtinHztoDisp == setPointinHz) {
                } else {
                    if (setPtinHztoDisp > setPointinHz) {
                        toleranceSetPointinHz = setPtinHztoDisp - setPointinHz;

                    } else {
                        toleranceSetPointinHz = setPointinHz - setPtinHztoDisp;
                    }

                    if (toleranceSetPointinHz < 1) {
                        return;
                    }
                    Map<ITokenKey, String> setPointMap = new HashMap<ITokenKey, String>();
                    setPointMap.put(tokenKeys.getCustomKeyForName(SET_POINT_COUNT), Integer.toString(setPointRegValue));
                    setPointMap.put(tokenKeys.getCustomKeyForName(SET_POINT_ERROR), Integer.toString(setpointError));
                    setPointMap.put(setPointKey, Double.toString(setPointinHz));
                    tokenStore.setValues(setPointMap);
                    SetPtFlag = 0;
                    return;
                }
            }
        }
    }

    /**
     * From the maximum phase count and expected count, derives the degree resolution 360 / maximum
     * rounded up to two significant digits, the maximum expected count (equal to the maximum), and
     * the resolution count maximum / expected. Example: maximum 1024 and expected 4 give 0.36deg,
     * 1024 and count 256, with registers 0 and 255. Register changes also recompute input
     * frequency, set point and missing pulse delay.
     */
    private void computeMaxPhaseCustomValue() {
        if (!tokenStore.hasValue(maxPhaseValue)) {
            return;
        } else if (!tokenStore.hasValue(expectedPulseKey)) {
            return;
        } else if (tokenKeys.getRegisterKeyForAlias(RESOLUTION_COUNT_REGISTER_LOW) == null) {
            return;
        } else if (tokenKeys.getRegisterKeyForAlias(RESOLUTION_COUNT_REGISTER_HIGH) == null) {
            return;
        }
        String maxPhaseValueCount = (String) tokenStore.getValue(maxPhaseValue);
        String expectedValueCount = (String) tokenStore.getValue(expectedPulseKey);
        // Blank expected or maximum text returns before the BigDecimal constructors, which reject
        // empty text.
        if (expectedValueCount.trim().equalsIgnoreCase("")) {
            return;
        }
        if (maxPhaseValueCount.trim().equalsIgnoreCase("")) {
            return;
        }
        BigDecimal maxPhaseCount = new BigDecimal(maxPhaseValueCount);
        BigDecimal expectedCount = new BigDecimal(expectedValueCount);
        BigDecimal ThreesixtyDeg = new BigDecimal("360");
        int maxPhsCnt = maxPhaseCount.intValue();
        int exptCnt = expectedCount.intValue();
        String regLowValue = (String) tokenStore.getValue(maxPhaseValueLowKey);
        String regHighValue = (String) tokenStore.getValue(maxPhaseValueHighKey);
        int regHighInt = Integer.parseInt(regHighValue);
        int regLowInt = Integer.parseInt(regLowValue);
        int resolutionregValue = (regHighInt << 8) + regLowInt;
        // The register holds the count minus one, so adding one recovers the count for the
        // comparison further down.
        resolutionregValue++;

        // The non-zero checks keep both divisions from dividing by zero.
        if ((maxPhsCnt >= 1 && maxPhsCnt <= 1024) && (maxPhsCnt != 0 && exptCnt != 0)) {
            BigDecimal resolutionInDeg = MCCBigDecimalDivision.divide(ThreesixtyDeg, maxPhaseCount);
            BigDecimal rounded = resolutionInDeg.round(new MathContext(2, RoundingMode.CEILING));

            BigDecimal resolutionCount = MCCBigDecimalDivision.divide(maxPhaseCount, expectedCount);
            int reslnCnt = resolutionCount.intValue();

            Map<ITokenKey, String> resolutionMap = new HashMap<ITokenKey, String>();

            // DecimalFormat with #0.#### drops trailing zeros, so a rounded 1.0 shows as 1deg.
            resolutionMap.put(tokenKeys.getCustomKeyForName(RESOLUTION_IN_DEG), new DecimalFormat("#0.####").format(rounded) + "deg");
            resolutionMap.put(tokenKeys.getCustomKeyForName(MAX_EXPECTED_COUNT), new DecimalFormat("#0.####").format(maxPhaseCount));
            // The register pair plus one is compared with the count. If they are equal the
            // registers already match, so only the degree resolution and max expected count are
            // written and the dependent values are not recomputed.
            if (resolutionregValue == reslnCnt) {
                tokenStore.setValues(resolutionMap);
                return;
            }
            resolutionMap.put(tokenKeys.getCustomKeyForName(RESOLUTION_COUNT), Integer.toString(reslnCnt));

            // The resolution register holds the count minus one
            reslnCnt--;
            resolutionMap.put(tokenKeys.getRegisterKeyForAlias(RESOLUTION_COUNT_REGISTER_HIGH), Integer.toString((reslnCnt >> 8) & 0xFF));
            resolutionMap.put(tokenKeys.getRegisterKeyForAlias(RESOLUTION_COUNT_REGISTER_LOW), Integer.toString(reslnCnt & 0xFF));
            tokenStore.setValues(resolutionMap);
            // After the registers change, the dependent values are recomputed against the new
            // count.
            computeInputFreq();
            computeSetPointCustomValue();
            computeMissingPulseDelay();
        }
        return;
    }

    /**
     * Reverse of computeMaxPhaseCustomValue: the register pair plus one is the resolution count
     * and the maximum phase count is that count times the expected count. Example: registers 0 and
     * 89 with expected 4 give count 90 and maximum 360. The 1 to 1024 range is checked on the
     * count, not on the product.
     */
    private void computeMaxPhaseRegisterValues() {
        if (!tokenStore.hasValue(expectedPulseKey)) {
            return;
        } else if (tokenKeys.getRegisterKeyForAlias(RESOLUTION_COUNT_REGISTER_LOW) == null) {
            return;
        } else if (tokenKeys.getRegisterKeyForAlias(RESOLUTION_COUNT_REGISTER_HIGH) == null) {
            return;
        }
        String expectedValueCount = (String) tokenStore.getValue(expectedPulseKey);
        String regLowValue = (String) tokenStore.getValue(maxPhaseValueLowKey);
        String regHighValue = (String) tokenStore.getValue(maxPhaseValueHighKey);
        int regHighInt = Integer.parseInt(regHighValue);
        int regLowInt = Integer.parseInt(regLowValue);
        int resolutionregValue = (regHighInt << 8) + regLowInt;
        resolutionregValue++;
        int expectedPulse = Integer.parseInt(expectedValueCount);
        int MaxPhaseValue = resolutionregValue * expectedPulse;
        String MaxPhase = Integer.toString(MaxPhaseValue);
        BigDecimal expectedCount = new BigDecimal(expectedValueCount);
        BigDecimal maxPhaseCount = new BigDecimal(MaxPhase);
        BigDecimal ThreesixtyDeg = new BigDecimal("360");
        int maxPhsCnt = resolutionregValue;
        int exptCnt = expectedCount.intValue();
        if ((maxPhsCnt >= 1 && maxPhsCnt <= 1024) && (maxPhsCnt != 0 && exptCnt != 0)) {
            BigDecimal resolutionInDeg = MCCBigDecimalDivision.divide(ThreesixtyDeg, maxPhaseCount);
            BigDecimal rounded = resolutionInDeg.round(new MathContext(2, RoundingMode.CEILING));
            BigDecimal resolutionCount = MCCBigDecimalDivision.divide(maxPhaseCount, expectedCount);
            int reslnCnt = resolutionCount.intValue();
            Map<ITokenKey, String> resolutionMap = new HashMap<ITokenKey, String>();
            resolutionMap.put(tokenKeys.getCustomKeyForName(RESOLUTION_IN_DEG), new DecimalFormat("#0.####").format(rounded) + "deg");
            resolutionMap.put(tokenKeys.getCustomKeyForName(RESOLUTION_COUNT), Integer.toString(reslnCnt));
            resolutionMap.put(tokenKeys.getCustomKeyForName(MAX_EXPECTED_COUNT), new DecimalFormat("#0.####").format(maxPhaseCount));
            if ((tokenStore.hasKey(maxPhaseValue) == true) && (tokenStore.hasValue(maxPhaseValue) == true)) {
                String maxPhasePreValue = (String) tokenStore.getValue(maxPhaseValue);
                // The maximum phase count is written only when its text differs, so the registers
                // it was rebuilt from are not recomputed from an equal value.
                if (!maxPhasePreValue.equals(MaxPhase)) {
                    tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_PHASE_VALUE_COUNT), MaxPhase);
                }
            }
            tokenStore.setValues(resolutionMap);
            computeInputFreq();
            computeSetPointCustomValue();
        }
        return;
    }

    /**
     * Rebuilds the count as (high << 8) + low, so high 3 and low 255 give 1023; nothing happens
     * unless both registers hold values.
     */
    private void handleCompareValueRegisters(String customKey, ITokenKey lowReg, ITokenKey highReg) {
        if (tokenStore.hasValue(lowReg) == true && tokenStore.hasValue(highReg) == true) {
            String regLowValue = (String) tokenStore.getValue(lowReg);
            String regHighValue = (String) tokenStore.getValue(highReg);
            int regLowInt = Integer.parseInt(regLowValue);
            int regHighInt = Integer.parseInt(regHighValue);
            int value = (regHighInt << 8) + regLowInt;
            tokenStore.setValue(tokenKeys.getCustomKeyForName(customKey), Integer.toString(value));
        }
    }

    /**
     * Splits the count into high (count >> 8) & 0xFF and low count & 0xFF, so 600 gives 2 and 88.
     * Counts outside 0 to 1023 leave the registers as they are. If either register has no value,
     * both are set to 0 instead.
     */
    private void handleCompareCustomValues(String customkey, ITokenKey lowReg, ITokenKey highReg) {
        if (tokenStore.hasValue(lowReg) == true && tokenStore.hasValue(highReg) == true) {
            String compareCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(customkey));
            int cmp1Cnt = Integer.parseInt(compareCount);
            Map<ITokenKey, String> compareMap = new HashMap<ITokenKey, String>();
            if (cmp1Cnt >= 0 && cmp1Cnt <= 1023) {
                compareMap.put(highReg, Integer.toString((cmp1Cnt >> 8) & 0xFF));
                compareMap.put(lowReg, Integer.toString(cmp1Cnt & 0xFF));
                tokenStore.setValues(compareMap);
            }
        } else {
            Map<ITokenKey, String> compareMap = new HashMap<ITokenKey, String>();
            compareMap.put(highReg, Integer.toString(0));
            compareMap.put(lowReg, Integer.toString(0));
            tokenStore.setValues(compareMap);
        }
    }

    /**
     * Reads the ATMISSH/ATMISSL pair as a signed count and, in fixed mode and within range, writes
     * it and the resulting delay time to the custom keys. It returns early when the pair already
     * matches the shown count; adaptive mode changes nothing here.
     */
    private void computeMissingPulseValueRegister() {
        if (tokenKeys.getRegisterKeyForAlias(MISSINGPULSE_REG_HIGH) == null) {
            return;
        } else if (tokenKeys.getRegisterKeyForAlias(MISSINGPULSE_REG_LOW) == null) {
            return;
        }
        if (!tokenStore.hasValue(missingPulseKey)) {
            return;
        } else if (!tokenStore.hasValue(maxPhaseValue)) {
            return;
        } else if (!tokenStore.hasValue(expectedPulseKey)) {
            return;
        } else if (!tokenStore.hasValue(minMissingPulseKey)) {
            return;
        } else if (!tokenStore.hasValue(intPeriodKey)) {
            return;
        }
        // Marks the register view as last edited, the opposite of handleExpectedPulseCalc.
        EasySetupFlag = 0;
        RegViewFlag = 1;
        String missingPulseValueCountHigh = (String) tokenStore.getValue(tokenKeys.getRegisterKeyForAlias(MISSINGPULSE_REG_HIGH));
        String missingPulseValueCountLow = (String) tokenStore.getValue(tokenKeys.getRegisterKeyForAlias(MISSINGPULSE_REG_LOW));
        String maxPhaseValueCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_PHASE_VALUE_COUNT));
        String expectedValueCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(EXPECTED_COUNT));
        String minMissingPulseCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MIN_MISSING_PULSE_DELAY));
        String periodValueCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(INT_PERIOD_VALUE));
        int missingHighInt = Integer.parseInt(missingPulseValueCountHigh);
        int missingLowInt = Integer.parseInt(missingPulseValueCountLow);
        int negativeValueFlag = 0;
        int missingPulse_cnt = (missingHighInt << 8) + missingLowInt;
        // Interpret the 16-bit register pair as a signed value
        if (((missingHighInt & (1 << 7)) == 128) || (missingHighInt & 0x50) == 80) {
            negativeValueFlag = 0;
            // Example: high 255 and low 136 give 65416, which becomes 65416 - 65536 = -120.
            if (missingPulse_cnt > 32767) {
                missingPulse_cnt -= 65536;
            }
        }
        String missingPulseUIValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MISSING_PULSE_DELAY));
        String missingPulseRegValue;
        if (negativeValueFlag == 0) {
            missingPulseRegValue = Integer.toString(missingPulse_cnt);
        } else {
            missingPulseRegValue = "-" + Integer.toString(missingPulse_cnt);
        }
        // Matching text means the custom key already reflects the registers, so nothing is
        // recomputed or written.
        if (missingPulseRegValue.equalsIgnoreCase(missingPulseUIValue)) {
            return;
        }
        double angTmrClock = getSelectedClock();
        String atClk = Double.toString(angTmrClock);
        BigDecimal periodCount = new BigDecimal(periodValueCount);
        BigDecimal maxPhaseCount = new BigDecimal(maxPhaseValueCount);
        BigDecimal expectedCount = new BigDecimal(expectedValueCount);
        BigDecimal clock = new BigDecimal(atClk);
        BigDecimal two = new BigDecimal(2);
        int minMissPulsecnt = Integer.parseInt(minMissingPulseCount);
        if (missingPulse_cnt >= minMissPulsecnt && missingPulse_cnt <= 32767) {
            String mode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATAPMOD"));
            if (mode.equalsIgnoreCase("Adaptive Missing Pulse mode")) {
                return;
            } else {
                // Delay time is count times (maximum / expected) divided by the clock; count 500,
                // maximum 360, expected 4 and clock 1,000,000 give 500 x 90 / 1,000,000 = 0.045.
                BigDecimal maxByExpectedCnt = MCCBigDecimalDivision.divide(maxPhaseCount, expectedCount);
                BigDecimal missingPulseCount = new BigDecimal(missingPulse_cnt);
                BigDecimal missPulsecrossmaxByExpectedcnt = missingPulseCount.multiply(maxByExpectedCnt);
                BigDecimal missingPulseDelay = MCCBigDecimalDivision.divide(missPulsecrossmaxByExpectedcnt, clock);
                Map<ITokenKey, String> missingPulseMap = new HashMap<ITokenKey, String>();
                missingPulseMap.put(tokenKeys.getCustomKeyForName(MISSING_PULSE_DELAY_COUNT), missingPulseDelay.toString());

                String value = Integer.toString(missingPulse_cnt);
                if (negativeValueFlag == 0) {
                    missingPulseMap.put(tokenKeys.getCustomKeyForName(MISSING_PULSE_DELAY), value);
                } else {
                    missingPulseMap.put(tokenKeys.getCustomKeyForName(MISSING_PULSE_DELAY), "-" + value);
                }
                tokenStore.setValues(missingPulseMap);
            }
        }
    }

    /**
     * Takes the shown missing pulse count and derives the delay time. In adaptive mode the delay
     * is based on half the period and the count and registers are cleared; in fixed mode the delay
     * is count times (maximum / expected) over the clock, and the registers receive the count when
     * they read differently. Counts outside the minimum to 32767 change nothing.
     */
    private void computeMissingPulseDelay() {
        // Every input must exist and have a value; the first two checks also return when the
        // cached key fields are still null.
        if (intPeriodKey == null || !tokenStore.hasKey(intPeriodKey) || !tokenStore.hasValue(intPeriodKey)) {
            return;
        } else if (inputFreqKey == null || !tokenStore.hasKey(inputFreqKey) || !tokenStore.hasValue(inputFreqKey)) {
            return;
        } else if (!tokenStore.hasValue(missingPulseKey)) {
            return;
        } else if (!tokenStore.hasValue(maxPhaseValue)) {
            return;
        } else if (!tokenStore.hasValue(expectedPulseKey)) {
            return;
        } else if (!tokenStore.hasValue(minMissingPulseKey)) {
            return;
        } else if (!tokenStore.hasValue(intPeriodKey)) {
            return;
        } else if (tokenKeys.getRegisterKeyForAlias(MISSINGPULSE_REG_HIGH) == null) {
            return;
        } else if (tokenKeys.getRegisterKeyForAlias(MISSINGPULSE_REG_LOW) == null) {
            return;
        }
        String missingPulseValueCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MISSING_PULSE_DELAY));
        String maxPhaseValueCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_PHASE_VALUE_COUNT));
        String expectedValueCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(EXPECTED_COUNT));
        String minMissingPulseCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MIN_MISSING_PULSE_DELAY));
        String periodValueCount = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(INT_PERIOD_VALUE));
        String periodinHz = (String) tokenStore.getValue(inputFreqKey);
        String missingPulseValueCountHigh = (String) tokenStore.getValue(tokenKeys.getRegisterKeyForAlias(MISSINGPULSE_REG_HIGH));
        String missingPulseValueCountLow = (String) tokenStore.getValue(tokenKeys.getRegisterKeyForAlias(MISSINGPULSE_REG_LOW));
        int missingHighInt = Integer.parseInt(missingPulseValueCountHigh);
        int missingLowInt = Integer.parseInt(missingPulseValueCountLow);
        int negativeValueFlag = 0;
        int missingPulseRegcnt = (missingHighInt << 8) + missingLowInt;
        if (((missingHighInt & (1 << 7)) == 128) || (missingHighInt & 0x50) == 80) {
            negativeValueFlag = 0;
            if (missingPulseRegcnt > 32767) {
                missingPulseRegcnt -= 65536;
            }
        }
        String missingPulseRegValue;
        if (negativeValueFlag == 0) {
            missingPulseRegValue = Integer.toString(missingPulseRegcnt);
        } else {
            missingPulseRegValue = "-" + Integer.toString(missingPulseRegcnt);
        }
        // Blank count text returns before the BigDecimal conversion, which rejects empty text.
        if (missingPulseValueCount.trim().equalsIgnoreCase("")) {
            return;
        }
        double angTmrClock = getSelectedClock();
        String atClk = Double.toString(angTmrClock);
        BigDecimal periodCount = new BigDecimal(periodValueCount);
        BigDecimal missingPulseCount = new BigDecimal(missingPulseValueCount);
        BigDecimal maxPhaseCount = new BigDecimal(maxPhaseValueCount);
        BigDecimal expectedCount = new BigDecimal(expectedValueCount);
        BigDecimal clock = new BigDecimal(atClk);
        BigDecimal two = new BigDecimal(2);
        // intValue drops any fraction for the range check and the register split, while the delay
        // time in fixed mode still uses the full BigDecimal value.
        int missingPulse_cnt = missingPulseCount.intValue();
        int minMissPulsecnt = Integer.parseInt(minMissingPulseCount);
        if (missingPulse_cnt >= minMissPulsecnt && missingPulse_cnt <= 32767) {
            String mode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATAPMOD"));
            if (mode.equalsIgnoreCase("Adaptive Missing Pulse mode")) {
                // Adaptive mode: delay is half the period, registers are cleared
                BigDecimal maxByExpectedCnt = MCCBigDecimalDivision.divide(maxPhaseCount, expectedCount);
                // Example: period 120 halved is 60; with maximum 360, expected 4 and clock
                // 1,000,000 the delay is 90 x 60 / 1,000,000 = 0.0054.
                BigDecimal periodByTwo = periodCount.divide(two);
                BigDecimal AdaptivePeriod = maxByExpectedCnt.multiply(periodByTwo);
                BigDecimal missingPulseDelay = MCCBigDecimalDivision.divide(AdaptivePeriod, clock);
                Map<ITokenKey, String> missingPulseMap = new HashMap<ITokenKey, String>();
                missingPulseMap.put(tokenKeys.getCustomKeyForName(MISSING_PULSE_DELAY_COUNT), missingPulseDelay.toString());
                missingPulseMap.put(tokenKeys.getCustomKeyForName(MISSING_PULSE_DELAY), "0");
                missingPulseMap.put(tokenKeys.getRegisterKeyForAlias(MISSINGPULSE_REG_HIGH), "0");
                missingPulseMap.put(tokenKeys.getRegisterKeyForAlias(MISSINGPULSE_REG_LOW), "0");
                tokenStore.setValues(missingPulseMap);
            } else {
                BigDecimal maxByExpectedCnt = MCCBigDecimalDivision.divide(maxPhaseCount, expectedCount);
                BigDecimal missPulsecrossmaxByExpectedcnt = missingPulseCount.multiply(maxByExpectedCnt);
                BigDecimal missingPulseDelay = MCCBigDecimalDivision.divide(missPulsecrossmaxByExpectedcnt, clock);
                Map<ITokenKey, String> missingPulseMap = new HashMap<ITokenKey, String>();
                missingPulseMap.put(tokenKeys.getCustomKeyForName(MISSING_PULSE_DELAY_COUNT), missingPulseDelay.toString());
                // The registers are left alone when the register pair already reads as the
                // entered count.
                if (!missingPulseRegValue.equalsIgnoreCase(missingPulseValueCount)) {
                    // Negative counts are written as their two's complement bytes, so -120 gives
                    // high 255 and low 136, the same pair computeMissingPulseValueRegister reads
                    // back as -120.
                    missingPulseMap.put(tokenKeys.getRegisterKeyForAlias(MISSINGPULSE_REG_HIGH), Integer.toString((missingPulse_cnt >> 8) & 0xFF));
                    missingPulseMap.put(tokenKeys.getRegisterKeyForAlias(MISSINGPULSE_REG_LOW), Integer.toString(missingPulse_cnt & 0xFF));
                }
                tokenStore.setValues(missingPulseMap);
            }
        }
    }

    /**
     * Returns the clock frequency of the selected ATCS option, divided by the selected ATPS prescaler.
     */
    private double getSelectedClock() {
        // Option text is matched case-insensitively; every recognised option reads the same
        // clockFreqKey value and only the source name sent to clockSource differs, while an option
        // matching none leaves the clock at 0.
        String clockOption = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATCS"));
        String clockDiv = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATPS"));
        double clock = 0;
        if (clockOption.toLowerCase().contains("hfintosc")) {
            clockSource.setClockSource("IHFINTOSC");
            clock = Double.parseDouble((String) tokenStore.getValue(clockFreqKey));
        } else if (clockOption.toLowerCase().contains("lfintosc")) {
            clockSource.setClockSource("ILFINTOSC");
            clock = Double.parseDouble((String) tokenStore.getValue(clockFreqKey));
        } else if (clockOption.toLowerCase().contains("fosc")) {
            clockSource.setClockSource("IFOSC");
            clock = Double.parseDouble((String) tokenStore.getValue(clockFreqKey));
        }
        // Prescaler text other than AT1CLK is taken as AT1CLK/n, so AT1CLK/8 with a clock of
        // 16,000,000 gives 2,000,000; a divider of 1 or less leaves the clock unchanged.
        if (!clockDiv.equalsIgnoreCase("AT1CLK")) {
            String clockDivNum = clockDiv.replaceAll("AT1CLK/", "");
            double clockDivider = Double.parseDouble(clockDivNum);
            if (clockDivider > 1) {
                clock /= clockDivider;
            }
        }
        return clock;
    }

    /**
     * Computes the valid input frequency range and, for a frequency inside it, the period in timer
     * counts per step: clock / frequency / (maximum / expected), rounded to two decimals. It can
     * also copy the frequency into the set point and update the minimum missing pulse delay, then
     * writes period, error and range keys in one setValues. Returns true on every path.
     */
    private boolean computeInputFreq() {
        // Skip the computation until the required values are set
        if ((tokenStore.hasKey(maxPhaseValue) == true) && (tokenStore.hasValue(maxPhaseValue) == true)) {
            if ((tokenStore.hasKey(expectedPulseKey) == true) && (tokenStore.hasValue(expectedPulseKey) == true)) {
                if ((tokenStore.hasKey(inputFreqKey) == true) && (tokenStore.hasValue(inputFreqKey) == true)) {
                    String expectedValueCountValue = (String) tokenStore.getValue(expectedPulseKey);
                    String maxPhaseValueCountValue = (String) tokenStore.getValue(maxPhaseValue);
                    String inputFreqValue = (String) tokenStore.getValue(inputFreqKey);
                    // Blank frequency text returns before any parsing.
                    if (inputFreqValue.trim().equalsIgnoreCase("")) {
                        return true;
                    }
                    int maxPhaseCnt = Integer.parseInt(maxPhaseValueCountValue);
                    if (maxPhaseCnt >= 1 && maxPhaseCnt <= 1024) {
                        int expectedCnt = Integer.parseInt(expectedValueCountValue);
                        if (expectedCnt >= 1 && expectedCnt <= maxPhaseCnt) {
                            double angTmrClock = getSelectedClock();
                            double maxInputRange = 0;
                            double minInputRange = 0;
                            String mode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATMODE"));
                            String pulseMode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ATAPMOD"));
                            if (maxPhaseCnt != 0 && expectedCnt != 0 && (maxPhaseCnt >= 1 && maxPhaseCnt <= 1024)) {
                                // Example: clock 1,000,000 Hz, maximum 360 and expected 1 give a
                                // maximum of 2777.77... Hz and a minimum of 1,000,000 / (32767 x
                                // 360), about 0.0848 Hz.
                                maxInputRange = (angTmrClock / (1 * (maxPhaseCnt / expectedCnt)));
                                minInputRange = (angTmrClock / (32767 * (maxPhaseCnt / expectedCnt)));
                            }
                            // A frequency of 0 stands for unset and is replaced by the lowest
                            // valid frequency, which is also what gets copied into the set point.
                            if (inputFreqValue.equals("0")) {
                                inputFreqValue = Double.toString(minInputRange);
                            }
                            double inputFreqInHz = Double.parseDouble(inputFreqValue);
                            if (inputFreqInHz != 0) {
                                if ((inputFreqInHz >= minInputRange) && (inputFreqInHz <= maxInputRange)) {
                                    // Example: clock 1,000,000, frequency 50, maximum 360 and
                                    // expected 1 give 55.555..., stored as 55.56 with PeriodCount
                                    // 55.
                                    Period = (float) (((angTmrClock / inputFreqInHz) / (maxPhaseCnt / expectedCnt)));
                                    String strPeriod = String.format("%.2f", Period);
                                    Period = Float.parseFloat(strPeriod);
                                    // With Period 55.56 the error is (55.56 - 56) / 55.56 x 100,
                                    // stored as -0.79 after rounding to two decimals.
                                    perioderror = (((Period) - (int) (Period + 1)) / Period) * 100;

                                    String strPerioderr = String.format("%.2f", perioderror);
                                    perioderror = Float.parseFloat(strPerioderr);

                                    PeriodCount = (int) Period;
                                    // The copy happens only while the counter is 1 or 2, and the
                                    // set point is written only when its text differs from the
                                    // frequency.
                                    if (ExecuteForFirstTime == 1 || ExecuteForFirstTime == 2) {
                                        if (tokenStore.hasKey(setPointKey) == true && tokenStore.hasValue(setPointKey) == true) {
                                            String setPointPreValue = (String) tokenStore.getValue(setPointKey);
                                            if (!setPointPreValue.equals(inputFreqValue)) {
                                                tokenStore.setValue(tokenKeys.getCustomKeyForName(SET_POINT), inputFreqValue);
                                            }
                                        } else {
                                            tokenStore.setValue(tokenKeys.getCustomKeyForName(SET_POINT), inputFreqValue);
                                        }
                                        if (ExecuteForFirstTime == 1) {
                                            ExecuteForFirstTime = 2;
                                        } else {
                                            ExecuteForFirstTime = 3;
                                        }

                                    }
                                }
                            }
                            // In fixed mode the minimum missing pulse delay is minus the period
                            // count for single pulse mode, with 0 written as 0 rather than -0, and
                            // 0 in every other mode; adaptive mode leaves it unchanged.
                            if (pulseMode.equalsIgnoreCase("Fixed Missing Pulse mode")) {
                                if (mode.equalsIgnoreCase("Single Pulse mode")) {
                                    if (PeriodCount == 0) {
                                        tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_MISSING_PULSE_DELAY), Integer.toString(PeriodCount));
                                    } else {
                                        tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_MISSING_PULSE_DELAY), "-" + Integer.toString(PeriodCount));
                                    }
                                } else {
                                    tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_MISSING_PULSE_DELAY), "0");
                                }
                            }
                            // Written even when the frequency is outside the range, in which case
                            // the period fields keep the values from the earlier in-range run.
                            Map<ITokenKey, String> inputFreqMap = new HashMap<ITokenKey, String>();
                            inputFreqMap.put(tokenKeys.getCustomKeyForName(FLOAT_PERIOD_VALUE), Float.toString(Period));
                            inputFreqMap.put(tokenKeys.getCustomKeyForName(INT_PERIOD_VALUE), Integer.toString(PeriodCount));
                            inputFreqMap.put(tokenKeys.getCustomKeyForName(PERIOD_ERROR), Float.toString(perioderror) + " %");
                            inputFreqMap.put(tokenKeys.getCustomKeyForName(MAX_INPUT_FREQUENCY), Double.toString(maxInputRange));
                            inputFreqMap.put(tokenKeys.getCustomKeyForName(MIN_INPUT_FREQUENCY), Double.toString(minInputRange));
                            inputFreqMap.put(tokenKeys.getCustomKeyForName(MAX_SET_POINT), Double.toString(maxInputRange));
                            inputFreqMap.put(tokenKeys.getCustomKeyForName(MIN_SET_POINT), Double.toString(minInputRange));
                            tokenStore.setValues(inputFreqMap);
                            if ((missingPulseKey) != null) {
                                if ((tokenStore.hasKey(missingPulseKey) == true) && (tokenStore.hasValue(missingPulseKey) == true)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Caches the register keys of the six high/low pairs by alias; createCustomKeys calls it
     * before the handlers that compare incoming keys with these fields can run.
     */
    private void addSettingKeys() {
        compare1LowKey = tokenKeys.getRegisterKeyForAlias(COMPARE1_REG_LOW);
        compare1HighKey = tokenKeys.getRegisterKeyForAlias(COMPARE1_REG_HIGH);
        compare2LowKey = tokenKeys.getRegisterKeyForAlias(COMPARE2_REG_LOW);
        compare2HighKey = tokenKeys.getRegisterKeyForAlias(COMPARE2_REG_HIGH);
        compare3LowKey = tokenKeys.getRegisterKeyForAlias(COMPARE3_REG_LOW);
        compare3HighKey = tokenKeys.getRegisterKeyForAlias(COMPARE3_REG_HIGH);
        setPointLowKey = tokenKeys.getRegisterKeyForAlias(SETPOINT_REG_LOW);
        setPointHighKey = tokenKeys.getRegisterKeyForAlias(SETPOINT_REG_HIGH);
        missingPulseLowKey = tokenKeys.getRegisterKeyForAlias(MISSINGPULSE_REG_LOW);
        missingPulseHighKey = tokenKeys.getRegisterKeyForAlias(MISSINGPULSE_REG_HIGH);
        maxPhaseValueLowKey = tokenKeys.getRegisterKeyForAlias(RESOLUTION_COUNT_REGISTER_LOW);
        maxPhaseValueHighKey = tokenKeys.getRegisterKeyForAlias(RESOLUTION_COUNT_REGISTER_HIGH);
    }
}
