/*
 * Keeps two date-time texts in step with per-digit register settings for a real-time clock and
 * calendar peripheral: one holds the current time and one holds the alarm. It also checks the
 * clock source and field ranges, and supplies template values for code generation. Editing a text
 * splits it into cached DATE and TIME arrays and writes the high and low digit settings plus the
 * weekday. Editing a digit runs a range check, updates the cached array in place and rebuilds the
 * text. Reentrancy flags stop these two directions from calling each other in a loop. The clock
 * value comes from three places: the RTCCLKSEL handler, the RTCOSC publication and the
 * ClockIntermodule callbacks.
 */
package com.microchip.mcc.mcu8.modules.rtcc_8bit;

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
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSubGeneric.ISubscriberGeneric;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.CastUtils;
import com.microchip.mcc.core.util.DateTimeConverter;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as a subscriber to published token keys and as the clock target of its own
 * ClockIntermodule. Each handler annotated with MCCOnSetFunction is bound to the register or
 * setting alias, or the custom key, named in its annotation.
 */
@MCCHelpMap(helpFilePath = "rtcc.hs", helpTopicMapId = "mcu8_rtcc_controls")
public class RTCCController extends DefaultModuleController implements ISubscriber,
    ISubscriberGeneric<String, Object, IPublisher>, IClockTarget {

    // ==========================Services===========================================//
    protected ASystemManagerController systemManager;
    protected IPinService pinManager;

    // =========================Settings============================================//
    public static final String RTCC_INTERRUPT_NAME = "RTCCI";

    /**
     * Declared as a public constant; no method in this class reads it.
     */
    public static final String URL_MODULE_INTERRUPT = "enableInterrupt";//NOI18N

    /**
     * Custom key that holds the current date-time text. The text has a date part and a time part
     * separated by one space, and each part has three fields separated by MAIN_SEPARATOR.
     * splitTexFieldTimeDate parses this form and computeDateTime builds it.
     */
    public static final String RTCC_TIME_CUSTOM_KEY = "RTCCTime"; //NOI18N

    /**
     * Holds the alarm text in the same form. Its year field is never written to a register; it is
     * only used for the day-count check and the weekday calculation.
     */
    public static final String ALARM_TIME_CUSTOM_KEY = "AlarmTime"; //NOI18N

    /**
     * Name of the custom key that receives the clock value, either from handleClockSource or from
     * the RTCOSC publication.
     */
    public static final String URL_RTCC_CLOCK = "rtccClock"; //NOI18N

    /**
     * The five validity keys hold "enabled" or "disabled", and validate raises an alert for each
     * one that reads "disabled". Both compute methods write all five together after a successful
     * change.
     */
    private static final String VALID_MONTH = "urlValidMonth"; //NOI18N

    private static final String VALID_DAY = "urlValidDay"; //NOI18N

    private static final String VALID_HOURS = "urlValidHours";//NOI18N

    private static final String VALID_MINS = "urlValidMinutes";//NOI18N

    private static final String VALID_SECS = "urlValidSeconds";//NOI18N

    /**
     * DATE and TIME are the map keys of the two caches. DATE maps to year, month and day strings;
     * TIME maps to hour, minute and second strings.
     */
    private static final String DATE = "date";//NOI18N

    private static final String TIME = "time";//NOI18N

    /**
     * Prepended to the two year digit settings to form a four-digit year string; extractYear
     * removes the first two characters again when going the other way.
     */
    private static final String SUFIX_YEAR = "20";//NOI18N

    /**
     * Separates the fields inside both the date part and the time part of the text, so hours,
     * minutes and seconds are joined with "-" as well.
     */
    private static final String MAIN_SEPARATOR = "-";//NOI18N

    /**
     * Setting aliases for the current time. The H alias holds the first (tens) digit of a field
     * and the L alias holds the second, as extractElement shows with substring(0, 1) and
     * substring(1).
     */
    private static final String INITIAL_YEAR_H = "YEARH";//NOI18N

    private static final String INITIAL_YEAR_L = "YEARL";//NOI18N

    private static final String INITIAL_MONTH_H = "MONTHH";//NOI18N

    private static final String INITIAL_MONTH_L = "MONTHL";//NOI18N

    private static final String INITIAL_WEEKDAY = "WDAY";//NOI18N

    private static final String INITIAL_DAY_H = "DAYH";//NOI18N

    private static final String INITIAL_DAY_L = "DAYL";//NOI18N

    private static final String INITIAL_HR_H = "HRH";//NOI18N

    private static final String INITIAL_HR_L = "HRL";//NOI18N

    private static final String INITIAL_MIN_H = "MINH";//NOI18N

    private static final String INITIAL_MIN_L = "MINL";//NOI18N

    private static final String INITIAL_SEC_H = "SECH";//NOI18N

    private static final String INITIAL_SEC_L = "SECL";//NOI18N

    /**
     * Alarm aliases follow the same high/low digit scheme as the current-time aliases, but the
     * alarm has no year settings.
     */
    private static final String ALARM_MONTH_H = "ALRMHMONTH";//NOI18N

    private static final String ALARM_MONTH_L = "ALRMLMONTH";//NOI18N

    private static final String ALARM_WEEKDAY = "ALRMLWDAY";//NOI18N

    private static final String ALARM_DAY_H = "ALRMHDAY";//NOI18N

    private static final String ALARM_DAY_L = "ALRMLDAY";//NOI18N

    private static final String ALARM_HR_H = "ALRMHHR";//NOI18N

    private static final String ALARM_HR_L = "ALRMLHR";//NOI18N

    private static final String ALARM_MIN_H = "ALRMHMIN";//NOI18N

    private static final String ALARM_MIN_L = "ALRMLMIN";//NOI18N

    private static final String ALARM_SEC_H = "ALRMHSEC";//NOI18N

    private static final String ALARM_SEC_L = "ALRMLSEC";//NOI18N

    /**
     * Module name that isModuleLoaded compares, ignoring case, against loaded peripheral modules.
     */
    private static final String ZCD_MODULE = "ZCD";//NOI18N

    /**
     * Substring looked for in the RTCCLKSEL option text; it matches both the "50 Hz Powerline
     * Clock" and the "60 Hz Powerline Clock" options.
     */
    private static final String POWERLINE = "Powerline";

    // ============================Tokens===========================================//
    public ITokenKey rtccTimeTokenKey;
    /**
     * alarmTimeTokenKey holds the alarm text. localClockFreqKey holds the frequency text received
     * from the clock intermodule. rtccClockSelKey holds the derived clock value.
     */
    public ITokenKey alarmTimeTokenKey;
    public ITokenKey localClockFreqKey;
    public ITokenKey clockDivErrorKey;
    public ITokenKey rtccClockSelKey;
    /**
     * These are setting keys for the WDAY and ALRMLWDAY aliases. They are always overwritten with
     * the weekday computed from the cached date.
     */
    public ITokenKey weekDayActualKey;
    public ITokenKey weekDayAlarmKey;
    /**
     * Handles for the VALID_* custom keys; only validate and the two compute methods use them.
     */
    private ITokenKey validMonthKey;
    private ITokenKey validDayKey;
    private ITokenKey validHoursKey;
    private ITokenKey validMinutesKey;
    private ITokenKey validSecondsKey;
    /**
     * A decimal counter stored as a string, starting at "0". Both moduleLoaded and moduleUnloaded
     * add one to it, so its value changes every time another module comes or goes.
     */
    ITokenKey dependentModuleKey;

    // ========================Pin and Intermodular constants===========================//
    private static final String RTCC_PIN_NAME = "RTCC";

    //========================Private members===========================================//
    private final ClockIntermodule clockSource = new ClockIntermodule(this);
    /**
     * Used by load to subscribe to RTCOSC and to read the data that is already published there.
     */
    private final ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    /**
     * Caches of the parsed texts. They stay empty until splitTexFieldTimeDate fills them, and both
     * compute methods return false while their cache is empty. The compute methods change the
     * cached arrays in place.
     */
    private Map<String, String[]> dateTimeActualTime = new HashMap<String, String[]>();
    private Map<String, String[]> dateTimeAlarm = new HashMap<String, String[]>();

    /**
     * Each flag is set while its handler runs, so a nested call caused by that handler's own
     * setValues returns true at once instead of recursing.
     */
    private boolean actualTimeHandelingInProgress = false;
    private boolean alarmTimeHandelingInProgress = false;

    /**
     * Chooses which field a compute method checks. YEAR is only handled for the current time; the
     * alarm compute method has no case for it.
     */
    private enum Register {

        YEAR,
        MONTH,
        WEEKDAY,
        DAY,
        HOURS,
        MINUTES,
        SECONDS
    };


  /**
   * Built in createCustomKeys over this module's token manager and used by getGeneratableItems to
   * look up interrupts, settings and register names.
   */
  private KeyHelper kh;
    /**
     * Looks up the services and registers the custom keys with their defaults. Both time texts
     * start from DateTimeConverter.getCurrentTime() and the clock key starts at "32768". load and
     * the handlers read the keys stored here, so they rely on this method having run first.
     */
    @Override
    protected void createCustomKeys() {
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
         kh = new KeyHelper(getTokenManager());
        rtccTimeTokenKey = tokenKeys.addCustomKey(RTCC_TIME_CUSTOM_KEY, DateTimeConverter.getCurrentTime());
        alarmTimeTokenKey = tokenKeys.addCustomKey(ALARM_TIME_CUSTOM_KEY, DateTimeConverter.getCurrentTime());
        // The ISR function key gets its "ISR" default option only when a custom key with that name
        // already exists.
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(RTCC_INTERRUPT_NAME)) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(RTCC_INTERRUPT_NAME), "ISR");
        }

        localClockFreqKey = tokenKeys.addCustomKey("CLOCK FREQ");
        rtccClockSelKey = tokenKeys.addCustomKey(URL_RTCC_CLOCK, "32768");
        // The weekday keys are existing setting keys looked up by alias, not new custom keys.
        weekDayActualKey = tokenKeys.getSettingKeyForAlias(INITIAL_WEEKDAY);
        weekDayAlarmKey = tokenKeys.getSettingKeyForAlias(ALARM_WEEKDAY);
        validMonthKey = tokenKeys.addCustomKey(VALID_MONTH);
        validDayKey = tokenKeys.addCustomKey(VALID_DAY);
        validHoursKey = tokenKeys.addCustomKey(VALID_HOURS);
        validMinutesKey = tokenKeys.addCustomKey(VALID_MINS);
        validSecondsKey = tokenKeys.addCustomKey(VALID_SECS);
        dependentModuleKey = tokenKeys.addCustomKey("dependentModuleKey", "0");


    }

    /**
     * Fills one RTCCGenerator with named template items: interrupt bits, enable flags, register
     * names looked up by alias, and field values for both the current time and the alarm. The
     * field values come from RTCCCalculator run over the stored texts, and only the generator's
     * items are returned.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        RTCCGenerator generatable = new RTCCGenerator();
        generatable.setModule(getModule());
        generatable.addMetaData();
        StringBuilder sbInit = new StringBuilder();
        sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
        generatable.addInitializers(new String[]{sbInit.toString()});
        generatable.addItem("instanceNumber", getInstance());
        // Uses the literal "RTCCI", which equals RTCC_INTERRUPT_NAME.
        Interrupt rtcci = kh.getInterruptRegister("RTCCI");
        generatable.addItem("useRtccInterrupt", kh.isInterruptEnabled(RTCC_INTERRUPT_NAME));
        generatable.addItem("rtccInterruptEnableBit",rtcci.getEnable());
        generatable.addItem("rtccInterruptOverFlowBit",rtcci.getFlag());
        // Each of these three flags is true only when its setting reads "enabled", ignoring case;
        // any other value gives false.
        generatable.addItem("isRtccWriteEnabled","enabled".equalsIgnoreCase(kh.getStringValueForKey("SET", "RTCWREN")));
        generatable.addItem("isRtccAlarmEnabled","enabled".equalsIgnoreCase(kh.getStringValueForKey("SET", "ALRMEN")));
        generatable.addItem("isRtccEnabled","enabled".equalsIgnoreCase(kh.getStringValueForKey("SET", "RTCEN")));
        generatable.addItem("rtccValueRegistersWriteEnablebit",kh.getRegisterSettingBitName("RTCWREN"));
        generatable.addItem("rtccModuleEnableBit",kh.getRegisterSettingBitName("RTCEN"));
        generatable.addItem("rtccAlarmEnableBit",kh.getRegisterSettingBitName("ALRMEN"));
        generatable.addItem("rtccValueRegistersReadSynBit",kh.getRegisterSettingBitName("RTCSYNC"));
        generatable.addItem("initAlarmCtlRegisters",kh.getKeyDataRegisterList(new String[]{"ALRMCON"}));
        generatable.addItem("initRptAlarmRegisters", kh.getKeyDataRegisterList(new String[]{"ALRMRPT"}));
        generatable.addItem("initCalibOutputRegisters", kh.getKeyDataRegisterList(new String[]{"RTCCAL"}));
        // Uses a separate calculator for each text, so the current-time and alarm values do not
        // share state.
        RTCCCalculator rtccCalc= new RTCCCalculator();
        rtccCalc.calculate((String)tokenStore.getValue(rtccTimeTokenKey));
        RTCCCalculator alarmCalc= new RTCCCalculator();
        alarmCalc.calculate((String)tokenStore.getValue(alarmTimeTokenKey));
        generatable.addItem("rtccDateAndTime",rtccCalc.getTime());
        generatable.addItem("rtccAlarmDateAndTime",alarmCalc.getTime());
        generatable.addItem("rtccYearRegister",getTokenManager().getRegisterKeyForAlias("YEAR").getName());
        generatable.addItem("rtccMonthRegister",getTokenManager().getRegisterKeyForAlias("MONTH").getName());
        generatable.addItem("rtccWeekdayRegister",getTokenManager().getRegisterKeyForAlias("WEEKDAY").getName());
        generatable.addItem("rtccDayRegister",getTokenManager().getRegisterKeyForAlias("DAY").getName());
        generatable.addItem("rtccHoursRegister",getTokenManager().getRegisterKeyForAlias("HOURS").getName());
        generatable.addItem("rtccMinutesRegister",getTokenManager().getRegisterKeyForAlias("MINUTES").getName());
        generatable.addItem("rtccSecondsRegister",getTokenManager().getRegisterKeyForAlias("SECONDS").getName());
        // Puts "0x" in front of the calculator's string, so a day string "15" becomes "0x15" and
        // the generated code reads those digits as a hexadecimal literal.
        generatable.addItem("timeDayValue","0x".concat(rtccCalc.getTimeDay()));
        generatable.addItem("timeMonthValue","0x".concat(rtccCalc.getTimeMonth()));
        generatable.addItem("timeYearValue","0x".concat(rtccCalc.getTimeYear()));
        generatable.addItem("timeWeekdayValue","0x".concat(rtccCalc.getTimeWDay()));
        generatable.addItem("timeSecondsValue","0x".concat(rtccCalc.getTimeSec()));
        generatable.addItem("timeMinutesValue","0x".concat( rtccCalc.getTimeMin()));
        generatable.addItem("timeHoursValue","0x".concat(rtccCalc.getTimeHour()));
        // The alarm has no year register item, in line with the lack of alarm year settings.
        generatable.addItem("alarmMonthRegister",getTokenManager().getRegisterKeyForAlias("ALRMMTH").getName());
        generatable.addItem("alarmWeekdayRegister",getTokenManager().getRegisterKeyForAlias("ALRMWD").getName());
        generatable.addItem("alarmDayRegister",getTokenManager().getRegisterKeyForAlias("ALRMDAY").getName());
        generatable.addItem("alarmHoursRegister",getTokenManager().getRegisterKeyForAlias("ALRMHR").getName());
        generatable.addItem("alarmMinutesRegister",getTokenManager().getRegisterKeyForAlias("ALRMMIN").getName());
        generatable.addItem("alarmSecondsRegister",getTokenManager().getRegisterKeyForAlias("ALRMSEC").getName());
        generatable.addItem("alarmDayValue","0x".concat(alarmCalc.getTimeDay()));
        generatable.addItem("alarmMonthValue","0x".concat(alarmCalc.getTimeMonth()));
        generatable.addItem("alarmWeekdayValue","0x".concat(alarmCalc.getTimeWDay()));
        generatable.addItem("alarmSecondsValue","0x".concat(alarmCalc.getTimeSec()));
        generatable.addItem("alarmMinutesValue","0x".concat( alarmCalc.getTimeMin()));
        generatable.addItem("alarmHoursValue","0x".concat(alarmCalc.getTimeHour()));
        generatable.addItem("rtccClockSourceSelectionBits", kh.getRegisterSettingBitName("RTCCLKSEL"));
        generatable.addItem("rtccClockSourceValue",getRtccSelectionBitsValue());
        listGeneratables.addAll(generatable.getItems());

        return listGeneratables;

    }

    /**
     * Maps the RTCCLKSEL option name to the selection bits: SOSC gives 0, MFINTOSC 1, the 50 Hz
     * powerline option 2 and the 60 Hz powerline option 3. A missing key or an unlisted name
     * leaves 0, the same value as SOSC.
     */
    private int getRtccSelectionBitsValue() {
        String clockSourceName;
        int rtccSelectionBitsValue = 0;
        // The switch needs a non-null value; this check only confirms that the key exists.
        if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("RTCCLKSEL"))) {
            SettingKey clockValueKey = tokenKeys.getSettingKeyForAlias("RTCCLKSEL");
            clockSourceName = (String) tokenStore.getValue(clockValueKey);
            switch (clockSourceName) {
                case "SOSC":
                    rtccSelectionBitsValue = 0;
                    break;
                case "MFINTOSC":
                    rtccSelectionBitsValue = 1;
                    break;
                case "50 Hz Powerline Clock":
                    rtccSelectionBitsValue = 2;
                    break;
                case "60 Hz Powerline Clock":
                    rtccSelectionBitsValue = 3;
                    break;
            }
        }
        return rtccSelectionBitsValue;
    }

    /**
     * Adds one header named after the module in lower case, so a module named "RTCC" gives
     * "rtcc.h", with the weight 200.
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();

        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    /**
     * Adds the initializer name, for example "RTCC_Initialize", which is the same name
     * getGeneratableItems passes to the generator.
     */
    @Override
    public Map<String, Integer> getInitializers() {

        Map<String, Integer> initializers = new HashMap<String, Integer>();
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;

    }

    /**
     * Fills both caches first, because the compute methods return false while a cache is empty. It
     * then forces RTCEN and RTCWREN to "enabled" and runs both text handlers to push the texts
     * into the digit settings. Finally it subscribes to RTCOSC and copies any value that is
     * already published.
     */
    @Override
    protected void load() {
        super.load();

        // Each text is split only when it has a value; a text without a value leaves its cache
        // empty.
        if (tokenStore.hasValue(rtccTimeTokenKey)) {
            splitTexFieldTimeDate(dateTimeActualTime, (String) tokenStore.getValue(rtccTimeTokenKey));

        }
        if (tokenStore.hasValue(alarmTimeTokenKey)) {
            splitTexFieldTimeDate(dateTimeAlarm, (String) tokenStore.getValue(alarmTimeTokenKey));
        }

        // Both bits are set to "enabled" on every load, whatever value was saved before.
        Map<ITokenKey, String> reInit = new HashMap<ITokenKey, String>();
        reInit.put(getTokenManager().getSettingKeyForAlias("RTCEN"), "enabled");
        reInit.put(getTokenManager().getSettingKeyForAlias("RTCWREN"), "enabled");
        tokenStore.setValues(reInit);
        // Passing the custom key selects the text branch of each handler, which rewrites every
        // digit setting and the weekday from the stored text.
        handleAcctualtime(tokenKeys.getCustomKeyForName(RTCC_TIME_CUSTOM_KEY));
        handleAlarmTime(tokenKeys.getCustomKeyForName(ALARM_TIME_CUSTOM_KEY));

        subscription.subscribe(this, "RTCOSC");

        // Copies the current value of each published key into rtccClockSelKey. If several
        // publishers exist, the last one iterated wins.
        Map<IPublisher, ITokenKey> keys = subscription.getData("RTCOSC", ITokenKey.class);
        Iterator<Map.Entry<IPublisher, ITokenKey>> it = keys.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<IPublisher, ITokenKey> pair = it.next();
            tokenStore.setValue(rtccClockSelKey, tokenStore.getValue(pair.getValue()));
        }

    }

    /**
     * Replaces both caches with empty maps, so the compute methods return false until the next
     * load or reload fills them again.
     */
    @Override
    protected void unload() {
        super.unload();
        dateTimeActualTime = new HashMap<String, String[]>();
        dateTimeAlarm = new HashMap<String, String[]>();
    }

    @Override
    protected void reload() {
        super.reload();
    }

    /**
     * Parses both texts again after a reload. Unlike load, it does not check hasValue, so it
     * assumes both texts are set when it runs.
     */
    @Override
    protected void reloaded() {
        super.reloaded();
        splitTexFieldTimeDate(dateTimeActualTime, (String) tokenStore.getValue(rtccTimeTokenKey));
        splitTexFieldTimeDate(dateTimeAlarm, (String) tokenStore.getValue(alarmTimeTokenKey));
    }

    /**
     * Returns notifications for the current settings. It checks that the chosen oscillator is
     * enabled in the system module, that ZCD is loaded for powerline clocks, that RTCWREN is set,
     * that the five validity flags hold, and that the alarm repeat count is in range. The
     * transaction argument is not read.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alertList = new ArrayList<ANotification>();
        ANotification clockANotification;
        String clockValue;
        SettingKey clockValueKey;

        // Get System Module Token Manager
        PeripheralTokenManager ptm = ((ASystemManagerController) ServiceFactory.getProjectService()
            .getProject().getSystemManagerController().get()).getTokenManager();

        // Create KeyHelper
        KeyHelper helper = new KeyHelper(ptm);

        // SOSCEN and MFOEN are read from the system module's token manager through a fresh
        // KeyHelper, not from this module's own settings.
        String soscenValue = helper.getStringValueForKey("SET", "SOSCEN");
        String mfoenValue = helper.getStringValueForKey("SET", "MFOEN");
        if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("RTCCLKSEL"))) {
            clockValueKey = tokenKeys.getSettingKeyForAlias("RTCCLKSEL");

            clockValue = (String) tokenStore.getValue(clockValueKey);

            // The warning is built every time but added only when the condition below holds. For
            // example, RTCCLKSEL "SOSC" with SOSCEN "disabled" adds "Enable SOSC in register view
            // of System module."
            clockANotification = new NotificationAlert(this, "Enable ".concat(clockValue).concat(" in register view of System module."));

            clockANotification.propertyType().setValue("WARNING");

            // Because && binds tighter than ||, each clock name is paired with its own enable bit.
            // "MFINTOSC" does not contain "SOSC", so the two checks do not overlap.
            if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("RTCCLKSEL"))).contains("SOSC") && "disabled".equalsIgnoreCase(soscenValue)
                || ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("RTCCLKSEL"))).contains("MFINTOSC") && "disabled".equalsIgnoreCase(mfoenValue)) {

                alertList.add(clockANotification);
            }
        }

        // verify if ZCD module is loaded if Powerline is selected as clock source
        if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("RTCCLKSEL")) && ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("RTCCLKSEL"))).contains(POWERLINE)) {
            // A powerline clock needs ZCD. If ZCD is loaded, an informational uses-notice is
            // added; otherwise an alert asks for ZCD to be configured.
            if (isModuleLoaded(ZCD_MODULE)) {
                alertList.add(new NotificationUses(this, moduleName + " uses " + ZCD_MODULE));
            } else {
                alertList.add(new NotificationAlert(this, "Configure ZCD as a clock source for " + moduleName + "."));
            }
        }

        //verify write enable bit status (RTCWREN)
        if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("RTCWREN")) && ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("RTCWREN"))).equalsIgnoreCase("disabled")) {
            // Alerts whenever RTCWREN reads "disabled", even though load sets it to "enabled".
            alertList.add(new NotificationAlert(this, "The write enable bit (RTCWREN) should always be checked(enabled) before writing any RTCC register!"));
        }

        //handle invalid values
        if (tokenStore.hasValue(validMonthKey) && ((String) tokenStore.getValue(validMonthKey)).equalsIgnoreCase("disabled")) {
            // The checks below each report one flag that reads "disabled"; a flag with no value is
            // skipped.
            alertList.add(new NotificationAlert(this, "Please verify the value of the registers responsile for 'months'- MONTH and ALRMMTH. This calendar accepts only 12 months per year."));
        }
        if (tokenStore.hasValue(validDayKey) && ((String) tokenStore.getValue(validDayKey)).equalsIgnoreCase("disabled")) {
            alertList.add(new NotificationAlert(this, "Please verify the value of the registers responsible for 'day' - DAY and ALRMDAY. The days number exceeds the number of the available days for this month."));
        }
        if (tokenStore.hasValue(validHoursKey) && ((String) tokenStore.getValue(validHoursKey)).equalsIgnoreCase("disabled")) {
            alertList.add(new NotificationAlert(this, "Please verify the value of the registers responsible for 'hours' - HOURS and ALRMHR. Maximum value is 24h for a day. Sorry, We'd like to do something about this, but it's beyond our power."));
        }
        if (tokenStore.hasValue(validSecondsKey) && ((String) tokenStore.getValue(validSecondsKey)).equalsIgnoreCase("disabled")) {
            alertList.add(new NotificationAlert(this, "Please verify the value of the registers responsible for 'seconds' - SECONDS and ALRMSEC. The value exceeds the maximum available - 60 s per minute."));
        }
        if (tokenStore.hasValue(validMinutesKey) && ((String) tokenStore.getValue(validMinutesKey)).equalsIgnoreCase("disabled")) {
            alertList.add(new NotificationAlert(this, "Please verify the value of the registers responsible for 'minutes' - MINUTES and ALRMMIN. The value exceeds the maximum available - 60 min per hour."));
        }

        // Verify alarm repeat count is 0-255
        ITokenKey alrmPtKey = tokenKeys.getSettingKeyForAlias("ALRMRPT");
        // The alias may not resolve, so null is checked first. Integer.parseInt throws
        // NumberFormatException on a value that is not decimal, and any value outside 0 to 255
        // adds an alert.
        if (alrmPtKey != null && tokenStore.hasKey(alrmPtKey) && tokenStore.hasValue(alrmPtKey)) {

            int alrmPtValue = Integer.parseInt((String) tokenStore.getValue(alrmPtKey));

            if ((alrmPtValue < 0) || (alrmPtValue > 0x0FF)) {
                alertList.add(new NotificationAlert(this, "Alarm Count is out of range. It should be between 0 to 255"));
            }
        }

        return alertList;
    }

    /**
     * Changes in publishers need no action here; only onPublished updates state.
     */
    @Override
    public void publisherAdded(IPublisher publisher, String clockSourceType) {

    }

    @Override
    public void publisherRemoved(IPublisher publisher, String clockSourceType) {

    }

    /**
     * Handles only the RTCOSC topic, copying the published key's current value into
     * rtccClockSelKey. Data that CastUtils cannot turn into a key arrives as null and is ignored.
     */
    @Override
    public void onPublished(IPublisher publisher, String topic, Object data) {

        ITokenKey key = (ITokenKey) CastUtils.convertObject(data, ITokenKey.class);

        if (key == null) {
            return;
        }

        switch (topic) {
            case "RTCOSC":
                tokenStore.setValue(rtccClockSelKey, tokenStore.getValue(key));
                break;
            default:
                break;
        }
    }

    /**
     * Publisher lifecycle events need no action here.
     */
    public void publisherLoaded(IPublisher publisher, String type) {

    }

    public void publisherUnloaded(IPublisher publisher, String type) {

    }

    public void publisherReloaded(IPublisher publisher, String type) {

    }

    /**
     * The controller serves as its own IModuleController.
     */
    public IModuleController getController() {
        return this;
    }



    /**
     * Clears the local frequency only when the lost source is this controller's own intermodule;
     * either way it returns true.
     */
    public boolean clockSourceLost(ClockIntermodule source) {
        if (this.clockSource == source) {
            tokenStore.setValue(localClockFreqKey, null);
        }
        return true;
    }

    /**
     * Copies the source's current value, as a string, into localClockFreqKey, which
     * handleClockSource reads for MFINTOSC and for unlisted options. Sources other than this
     * controller's own intermodule are ignored.
     */
    public boolean clockSourceOnSetValue(ClockIntermodule source, ITokenKey clockSourceKey) {

        if (source == this.clockSource) {
            String clockSourceVal = (String) tokenStore.getValue(clockSourceKey);
            tokenStore.setValue(localClockFreqKey, clockSourceVal);
        }
        return true;
    }
 /**
  * Adds one to the counter when another module is unloaded, just as moduleLoaded does. The key
  * must exist and have a value; Long.parseLong throws on text that is not decimal.
  */
 @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);
        if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)) {
            long l = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));
        }
    }

    /**
     * Adds one to the counter in the same way when another module is loaded.
     */
    @Override
    protected void moduleLoaded(IModuleController controller) {
        super.moduleLoaded(controller);
        if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)) {
            long l = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));
        }
    }

    // ============================Custom Handlers========================================//
    @MCCOnSetFunction(registerAlias = "YEAR", settingAlias = INITIAL_YEAR_H)
    public boolean handleActualTimeYearHigh(ITokenKey key) {
        // Each current-time digit handler forwards to handleAcctualtime, which decides which field
        // changed by comparing the key against each alias.
        return handleAcctualtime(key);
    }

    /**
     * The low year digit follows the same path; either year digit selects Register.YEAR.
     */
    @MCCOnSetFunction(registerAlias = "YEAR", settingAlias = INITIAL_YEAR_L)
    public boolean handleActualTimeYearLow(ITokenKey key) {
        return handleAcctualtime(key);
    }

    @MCCOnSetFunction(registerAlias = "MONTH", settingAlias = INITIAL_MONTH_H)
    public boolean handleActuallTimeMonthHigh(ITokenKey key) {
        return handleAcctualtime(key);
    }

    @MCCOnSetFunction(registerAlias = "MONTH", settingAlias = INITIAL_MONTH_L)
    public boolean handleActuallTimeMonthLow(ITokenKey key) {
        return handleAcctualtime(key);
    }

    @MCCOnSetFunction(registerAlias = "WEEKDAY", settingAlias = INITIAL_WEEKDAY)
    public boolean handleActuallTimeWeekdayHigh(ITokenKey key) {
        // A hand edit of the weekday only goes through a range check; a successful compute then
        // replaces the value with the weekday computed from the date.
        return handleAcctualtime(key);
    }

    @MCCOnSetFunction(registerAlias = "DAY", settingAlias = INITIAL_DAY_H)
    public boolean handleActuallTimeDayHigh(ITokenKey key) {
        return handleAcctualtime(key);
    }

    @MCCOnSetFunction(registerAlias = "DAY", settingAlias = INITIAL_DAY_L)
    public boolean handleActuallTimeDayLow(ITokenKey key) {
        return handleAcctualtime(key);
    }

    @MCCOnSetFunction(registerAlias = "HOURS", settingAlias = INITIAL_HR_H)
    public boolean handleActuallTimeHoursHigh(ITokenKey key) {
        return handleAcctualtime(key);
    }

    @MCCOnSetFunction(registerAlias = "HOURS", settingAlias = INITIAL_HR_L)
    public boolean handleActuallTimeHoursLow(ITokenKey key) {
        return handleAcctualtime(key);
    }

    @MCCOnSetFunction(registerAlias = "MINUTES", settingAlias = INITIAL_MIN_H)
    public boolean handleActuallTimeMinutesHigh(ITokenKey key) {
        return handleAcctualtime(key);
    }

    @MCCOnSetFunction(registerAlias = "MINUTES", settingAlias = INITIAL_MIN_L)
    public boolean handleActuallTimeMinutesLow(ITokenKey key) {
        return handleAcctualtime(key);
    }

    @MCCOnSetFunction(registerAlias = "SECONDS", settingAlias = INITIAL_SEC_H)
    public boolean handleActuallTimeSecondsHigh(ITokenKey key) {
        return handleAcctualtime(key);
    }

    @MCCOnSetFunction(registerAlias = "SECONDS", settingAlias = INITIAL_SEC_L)
    public boolean handleActuallTimeSecondsLow(ITokenKey key) {
        return handleAcctualtime(key);
    }

    @MCCOnSetFunction(custom = RTCC_TIME_CUSTOM_KEY)
    public boolean handleActualTimeEasyView(ITokenKey key) {
        // An edit of the current-time text takes handleAcctualtime's text branch, which rewrites
        // all the digit settings.
        return handleAcctualtime(key);
    }

    @MCCOnSetFunction(custom = ALARM_TIME_CUSTOM_KEY)
    public boolean handleAlarmDateTimeEasyView(ITokenKey key) {
        // An edit of the alarm text takes handleAlarmTime's text branch.
        return handleAlarmTime(key);
    }

    @MCCOnSetFunction(registerAlias = "ALRMMTH", settingAlias = ALARM_MONTH_H)
    public boolean handleAlarmMonthHigh(ITokenKey key) {
        // Each alarm digit handler forwards to handleAlarmTime, which matches the key against the
        // alarm aliases.
        return handleAlarmTime(key);
    }

    @MCCOnSetFunction(registerAlias = "ALRMMTH", settingAlias = ALARM_MONTH_L)
    public boolean handleAlarmMonthLow(ITokenKey key) {
        return handleAlarmTime(key);
    }

    @MCCOnSetFunction(registerAlias = "ALRMWD", settingAlias = ALARM_WEEKDAY)
    public boolean handleAlarmWeekday(ITokenKey key) {
        // As with the current time, an edited alarm weekday only gets a range check and is then
        // replaced by the computed weekday.
        return handleAlarmTime(key);
    }

    @MCCOnSetFunction(registerAlias = "ALRMDAY", settingAlias = ALARM_DAY_H)
    public boolean handleAlarmDayHigh(ITokenKey key) {
        return handleAlarmTime(key);
    }

    @MCCOnSetFunction(registerAlias = "ALRMDAY", settingAlias = ALARM_DAY_L)
    public boolean handleAlarmDayLow(ITokenKey key) {
        return handleAlarmTime(key);
    }

    @MCCOnSetFunction(registerAlias = "ALRMHR", settingAlias = ALARM_HR_H)
    public boolean handleAlarmHourHigh(ITokenKey key) {
        return handleAlarmTime(key);
    }

    @MCCOnSetFunction(registerAlias = "ALRMHR", settingAlias = ALARM_HR_L)
    public boolean handleAlarmHourLow(ITokenKey key) {
        return handleAlarmTime(key);
    }

    @MCCOnSetFunction(registerAlias = "ALRMMIN", settingAlias = ALARM_MIN_H)
    public boolean handleAlarmMinuteHigh(ITokenKey key) {
        return handleAlarmTime(key);
    }

    @MCCOnSetFunction(registerAlias = "ALRMMIN", settingAlias = ALARM_MIN_L)
    public boolean handleAlarmMinuteLow(ITokenKey key) {
        return handleAlarmTime(key);
    }

    @MCCOnSetFunction(registerAlias = "ALRMSEC", settingAlias = ALARM_SEC_H)
    public boolean handleAlarmSecondsHigh(ITokenKey key) {
        return handleAlarmTime(key);
    }

    @MCCOnSetFunction(registerAlias = "ALRMSEC", settingAlias = ALARM_SEC_L)
    public boolean handleAlarmSecondsLow(ITokenKey key) {
        return handleAlarmTime(key);
    }

     /**
      * Turns the chosen clock option into a value and stores its decimal string in
      * rtccClockSelKey, returning the result of setValue. The switch throws NullPointerException
      * if the key has no value.
      */
     @MCCOnSetFunction(settingAlias = "RTCCLKSEL")
   public boolean handleClockSource(ITokenKey key)
    {
        BigDecimal clockValue;
        String clockSourceName;

        clockSourceName = (String) tokenStore.getValue(key);
        switch (clockSourceName) {

            // SOSC stores the fixed value 32768 without reading the intermodule.
            case "SOSC":
                clockValue = new BigDecimal(BigInteger.valueOf(32768));
                break;
            case "MFINTOSC":
                // MFINTOSC first points the intermodule at "IMFINTOSC" and then divides the local
                // frequency by 16; a local value of "500000" stores "31250". The local key must
                // hold numeric text, because new BigDecimal throws on null or on text that is not
                // a number.
                clockSource.setClockSource("IMFINTOSC");
                clockValue = new BigDecimal((String) tokenStore.getValue(localClockFreqKey)).divide(new BigDecimal(16));
                break;
            // The powerline options store 60 and 50 directly.
            case "60 Hz Powerline Clock":

                clockValue = new BigDecimal(BigInteger.valueOf(60));
                break;

            case "50 Hz Powerline Clock":

                clockValue = new BigDecimal(BigInteger.valueOf(50));
                break;
            // Any other option stores the local frequency unchanged.
            default:
                clockValue = new BigDecimal((String) tokenStore.getValue(localClockFreqKey));
                break;

        }
        return tokenStore.setValue(rtccClockSelKey, clockValue.toString());
    }

    // ============================Handling methods==================================//
    private boolean handleAcctualtime(ITokenKey key) {
        // Handles both directions for the current time. The text key splits the text into digits
        // and the weekday; a digit key validates that field and rebuilds the text. If the guard is
        // already set, it returns true without doing anything, and a key that matches no branch
        // returns false.
        if (actualTimeHandelingInProgress) {
            return true;
        }
        actualTimeHandelingInProgress = true;
        try {
        boolean result = false;
        // Parses the text again first, so the cache and the digits come from the same value. A
        // year field "2047" gives YEARH "4" and YEARL "7", and a month "11" gives MONTHH "1" and
        // MONTHL "1".
        if (key.equals(tokenKeys.getCustomKeyForName(RTCC_TIME_CUSTOM_KEY))) {
            Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
            splitTexFieldTimeDate(dateTimeActualTime, (String) tokenStore.getValue(rtccTimeTokenKey));
            map.putAll(extractYear(INITIAL_YEAR_H, INITIAL_YEAR_L, dateTimeActualTime.get(DATE)[0]));
            map.putAll(extractElement(INITIAL_MONTH_H, INITIAL_MONTH_L, dateTimeActualTime.get(DATE)[1]));
            map.putAll(extractElement(INITIAL_DAY_H, INITIAL_DAY_L, dateTimeActualTime.get(DATE)[2]));
            map.putAll(extractElement(INITIAL_HR_H, INITIAL_HR_L, dateTimeActualTime.get(TIME)[0]));
            map.putAll(extractElement(INITIAL_MIN_H, INITIAL_MIN_L, dateTimeActualTime.get(TIME)[1]));
            map.putAll(extractElement(INITIAL_SEC_H, INITIAL_SEC_L, dateTimeActualTime.get(TIME)[2]));
            // The weekday is derived from the parsed fields and written in the same setValues call
            // as the digits.
            map.put(weekDayActualKey, getWeekday(Integer.parseInt(dateTimeActualTime.get(DATE)[0]), Integer.parseInt(dateTimeActualTime.get(DATE)[1]), Integer.parseInt(dateTimeActualTime.get(DATE)[2])));
            result = tokenStore.setValues(map);
        } else if (key.equals(tokenKeys.getSettingKeyForAlias(INITIAL_YEAR_L)) || key.equals(tokenKeys.getSettingKeyForAlias(INITIAL_YEAR_H))) {
            result = computeIniatialDateTimeTextFieldValue(Register.YEAR);
        } else if (key.equals(tokenKeys.getSettingKeyForAlias(INITIAL_MONTH_H)) || key.equals(tokenKeys.getSettingKeyForAlias(INITIAL_MONTH_L))) {
            result = computeIniatialDateTimeTextFieldValue(Register.MONTH);
        } else if (key.equals(tokenKeys.getSettingKeyForAlias(INITIAL_WEEKDAY))) {
            result = computeIniatialDateTimeTextFieldValue(Register.WEEKDAY);
        } else if (key.equals(tokenKeys.getSettingKeyForAlias(INITIAL_DAY_H)) || key.equals(tokenKeys.getSettingKeyForAlias(INITIAL_DAY_L))) {
            result = computeIniatialDateTimeTextFieldValue(Register.DAY);
        } else if (key.equals(tokenKeys.getSettingKeyForAlias(INITIAL_HR_H)) || key.equals(tokenKeys.getSettingKeyForAlias(INITIAL_HR_L))) {
            result = computeIniatialDateTimeTextFieldValue(Register.HOURS);
        } else if (key.equals(tokenKeys.getSettingKeyForAlias(INITIAL_MIN_H)) || key.equals(tokenKeys.getSettingKeyForAlias(INITIAL_MIN_L))) {
            result = computeIniatialDateTimeTextFieldValue(Register.MINUTES);
        } else if (key.equals(tokenKeys.getSettingKeyForAlias(INITIAL_SEC_H)) || key.equals(tokenKeys.getSettingKeyForAlias(INITIAL_SEC_L))) {
            result = computeIniatialDateTimeTextFieldValue(Register.SECONDS);
        }
        return result;
        } finally {
            // Clearing the flag in finally keeps the handler usable after an exception; a flag
            // left set would make every later call return true without effect.
            actualTimeHandelingInProgress = false;
        }
    }

    /**
     * Mirrors handleAcctualtime for the alarm, with no year digits. The year in the alarm text is
     * still used for the weekday.
     */
    private boolean handleAlarmTime(ITokenKey key) {
        if (alarmTimeHandelingInProgress) {
            return true;
        }
        alarmTimeHandelingInProgress = true;
        try {
        boolean result = false;
        if (key.equals(tokenKeys.getCustomKeyForName(ALARM_TIME_CUSTOM_KEY))) {
            Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
            splitTexFieldTimeDate(dateTimeAlarm, (String) tokenStore.getValue(alarmTimeTokenKey));
            // Index 0 of the alarm DATE array is skipped because no alarm year setting exists.
            map.putAll(extractElement(ALARM_MONTH_H, ALARM_MONTH_L, dateTimeAlarm.get(DATE)[1]));
            map.putAll(extractElement(ALARM_DAY_H, ALARM_DAY_L, dateTimeAlarm.get(DATE)[2]));
            map.putAll(extractElement(ALARM_HR_H, ALARM_HR_L, dateTimeAlarm.get(TIME)[0]));
            map.putAll(extractElement(ALARM_MIN_H, ALARM_MIN_L, dateTimeAlarm.get(TIME)[1]));
            map.putAll(extractElement(ALARM_SEC_H, ALARM_SEC_L, dateTimeAlarm.get(TIME)[2]));
            // Integer.parseInt throws if a field is not decimal, and the finally clause still
            // clears the guard.
            map.put(weekDayAlarmKey, getWeekday(Integer.parseInt(dateTimeAlarm.get(DATE)[0]), Integer.parseInt(dateTimeAlarm.get(DATE)[1]), Integer.parseInt(dateTimeAlarm.get(DATE)[2])));
            result = tokenStore.setValues(map);
        } else if (key.equals(tokenKeys.getSettingKeyForAlias(ALARM_MONTH_H)) || key.equals(tokenKeys.getSettingKeyForAlias(ALARM_MONTH_L))) {
            result = computeAlarmDateTimeTextFieldValue(Register.MONTH);
        } else if (key.equals(tokenKeys.getSettingKeyForAlias(ALARM_WEEKDAY))) {
            result = computeAlarmDateTimeTextFieldValue(Register.WEEKDAY);
        } else if (key.equals(tokenKeys.getSettingKeyForAlias(ALARM_DAY_H)) || key.equals(tokenKeys.getSettingKeyForAlias(ALARM_DAY_L))) {
            result = computeAlarmDateTimeTextFieldValue(Register.DAY);
        } else if (key.equals(tokenKeys.getSettingKeyForAlias(ALARM_HR_H)) || key.equals(tokenKeys.getSettingKeyForAlias(ALARM_HR_L))) {
            result = computeAlarmDateTimeTextFieldValue(Register.HOURS);
        } else if (key.equals(tokenKeys.getSettingKeyForAlias(ALARM_MIN_H)) || key.equals(tokenKeys.getSettingKeyForAlias(ALARM_MIN_L))) {
            result = computeAlarmDateTimeTextFieldValue(Register.MINUTES);
        } else if (key.equals(tokenKeys.getSettingKeyForAlias(ALARM_SEC_H)) || key.equals(tokenKeys.getSettingKeyForAlias(ALARM_SEC_L))) {
            result = computeAlarmDateTimeTextFieldValue(Register.SECONDS);
        }
        return result;
        } finally {
            // Cleared in finally for the same reason as the current-time guard.
            alarmTimeHandelingInProgress = false;
        }
    }

    // ============================Calculation methods==================================//
    private boolean computeIniatialDateTimeTextFieldValue(Register register) {
        // Returns false when the cache is empty, which happens before load and after unload,
        // because the arrays below would be null.
        if (dateTimeActualTime.isEmpty()) {
            return false;
        }
        Map<ITokenKey, String> keysMap = new HashMap<ITokenKey, String>();

        // These are the cached arrays themselves, so assignments to them change the cache, and the
        // later put calls store the same arrays again.
        String[] dateOptions = dateTimeActualTime.get(DATE);
        String[] timeOptions = dateTimeActualTime.get(TIME);
        String monthValid = "enabled";
        String dayValid = "enabled";
        String hourValid = "enabled";
        String minutesValid = "enabled";
        String secondsValid = "enabled";
        int temp;

        // Any error rejects the pending value through rejectValue and returns false, writing
        // neither the flags nor the text.
        boolean ifError = false;
        switch (register) {

            case YEAR:
                // Each year digit must be at most 9. The day already cached must also still fit
                // its month in the new year; day 29 of month 2 is rejected when the new year is
                // not divisible by 4.
                if (Integer.parseInt(getValue(INITIAL_YEAR_H)) <= 9 && Integer.parseInt(getValue(INITIAL_YEAR_L)) <= 9) {
                    if (!validDaysNo(Integer.parseInt(dateOptions[2]), Integer.parseInt(dateOptions[1]), Integer.parseInt(SUFIX_YEAR + getValue(INITIAL_YEAR_H) + getValue(INITIAL_YEAR_L)))) {
                        dayValid = "disabled";
                        ifError = true;
                        break;
                    }
                    dateOptions[0] = SUFIX_YEAR + getValue(INITIAL_YEAR_H) + getValue(INITIAL_YEAR_L);
                    dateTimeActualTime.put(DATE, dateOptions);
                } else {
                    ifError = true;
                }
                break;
            case MONTH:
                // Joins the two digits before parsing, so "1" and "2" give 12, which is accepted,
                // while "1" and "3" give 13, and "0" and "0" give 0, both rejected.
                temp = Integer.parseInt(getValue(INITIAL_MONTH_H) + getValue(INITIAL_MONTH_L));
                if (temp <= 12 && temp != 0 && Integer.parseInt(getValue(INITIAL_MONTH_H)) <= 9 && Integer.parseInt(getValue(INITIAL_MONTH_L)) <= 9) {
                    // The cached day must fit the new month: day 31 is rejected when the month
                    // becomes "04".
                    if (!validDaysNo(Integer.parseInt(dateOptions[2]), temp, Integer.parseInt(dateOptions[0]))) {
                        dayValid = "disabled";
                        ifError = true;
                        break;
                    }
                    dateOptions[1] = getValue(INITIAL_MONTH_H) + getValue(INITIAL_MONTH_L);
                    dateTimeActualTime.put(DATE, dateOptions);
                } else {
                    monthValid = "disabled";
                    ifError = true;
                }
                break;
            case WEEKDAY:
                BaseLoggingService.Log.Warning(this, "Please, don't modify this field [WDAY] by hand. This register will be automaticaly updated when year, month, or day registers are modified.");
                if (Integer.parseInt(getValue(INITIAL_WEEKDAY)) > 6) {
                    ifError = true;
                }
                break;
            case DAY:
                // An out-of-range digit sets the error flag here; the code still goes on to the
                // day check, but the ifError test after the switch rejects the change anyway.
                if (Integer.parseInt(getValue(INITIAL_DAY_H)) > 9 || Integer.parseInt(getValue(INITIAL_DAY_L)) > 9) {
                    ifError = true;
                }
                temp = Integer.parseInt(getValue(INITIAL_DAY_H) + getValue(INITIAL_DAY_L));
                // The day is checked against the cached month and year, so "3" and "1" pass for
                // month 1 but fail for month 4.
                if (validDaysNo(temp, Integer.parseInt(dateOptions[1]), Integer.parseInt(dateOptions[0]))) {
                    dateOptions[2] = getValue(INITIAL_DAY_H) + getValue(INITIAL_DAY_L);
                    dateTimeActualTime.put(DATE, dateOptions);
                } else {
                    dayValid = "disabled";
                    ifError = true;
                }
                break;
            case HOURS:
                // Hours must be 0 to 23, so "2" and "4" giving 24 is rejected.
                temp = Integer.parseInt(getValue(INITIAL_HR_H) + getValue(INITIAL_HR_L));
                if (temp <= 23 && Integer.parseInt(getValue(INITIAL_HR_H)) <= 9 && Integer.parseInt(getValue(INITIAL_HR_L)) <= 9) {
                    timeOptions[0] = getValue(INITIAL_HR_H) + getValue(INITIAL_HR_L);
                    dateTimeActualTime.put(TIME, timeOptions);
                } else {
                    hourValid = "disabled";
                    ifError = true;
                }
                break;
            case MINUTES:
                // Minutes and seconds must each be 0 to 59.
                temp = Integer.parseInt(getValue(INITIAL_MIN_H) + getValue(INITIAL_MIN_L));
                if (temp <= 59 && Integer.parseInt(getValue(INITIAL_MIN_H)) <= 9 && Integer.parseInt(getValue(INITIAL_MIN_L)) <= 9) {
                    timeOptions[1] = getValue(INITIAL_MIN_H) + getValue(INITIAL_MIN_L);
                    dateTimeActualTime.put(TIME, timeOptions);
                } else {
                    minutesValid = "disabled";
                    ifError = true;
                }
                break;
            case SECONDS:
                temp = Integer.parseInt(getValue(INITIAL_SEC_H) + getValue(INITIAL_SEC_L));
                if (temp <= 59 && Integer.parseInt(getValue(INITIAL_SEC_H)) <= 9 && Integer.parseInt(getValue(INITIAL_SEC_L)) <= 9) {
                    timeOptions[2] = getValue(INITIAL_SEC_H) + getValue(INITIAL_SEC_L);
                    dateTimeActualTime.put(TIME, timeOptions);
                } else {
                    secondsValid = "disabled";
                    ifError = true;
                }
                break;
        }
        if (ifError) {
            tokenStore.rejectValue();
            return false;
        }
        // On success, each validity flag is written from its local variable, which is still
        // "enabled" at this point.
        keysMap.put(validMonthKey, monthValid);
        keysMap.put(validDayKey, dayValid);
        keysMap.put(validHoursKey, hourValid);
        keysMap.put(validMinutesKey, minutesValid);
        keysMap.put(validSecondsKey, secondsValid);
        // Recomputes the weekday from the cached date, so the stored weekday always follows the
        // date after a successful change.
        keysMap.put(weekDayActualKey, getWeekday(Integer.parseInt(dateOptions[0]), Integer.parseInt(dateOptions[1]), Integer.parseInt(dateOptions[2])));
        // The rebuilt text is written while handleAcctualtime's guard is still set. If the store
        // calls the text handler for this write, that call returns at once instead of splitting
        // the text again.
        keysMap.put(rtccTimeTokenKey, computeDateTime(dateTimeActualTime));
        return tokenStore.setValues(keysMap);
    }

    /**
     * Works like the current-time compute method but for the alarm cache and aliases.
     * Register.YEAR has no case here and would fall through without an error.
     */
    private boolean computeAlarmDateTimeTextFieldValue(Register register) {
        if (dateTimeAlarm.isEmpty()) {
            return false;
        }
        Map<ITokenKey, String> keysMap = new HashMap<ITokenKey, String>();
        String[] dateOptions = dateTimeAlarm.get(DATE);
        String[] timeOptions = dateTimeAlarm.get(TIME);
        String monthValid = "enabled";
        String dayValid = "enabled";
        String hourValid = "enabled";
        String minutesValid = "enabled";
        String secondsValid = "enabled";
        boolean ifError = false;
        int temp;
        switch (register) {
            case MONTH:
                temp = Integer.parseInt(getValue(ALARM_MONTH_H) + getValue(ALARM_MONTH_L));
                if (temp <= 12 && temp != 0 && Integer.parseInt(getValue(ALARM_MONTH_H)) <= 9 && Integer.parseInt(getValue(ALARM_MONTH_L)) <= 9) {
                    // The alarm year taken from the text still decides whether day 29 fits month
                    // 2.
                    if (!validDaysNo(Integer.parseInt(dateOptions[2]), temp, Integer.parseInt(dateOptions[0]))) {
                        dayValid = "disabled";
                        ifError = true;
                        break;
                    }
                    dateOptions[1] = getValue(ALARM_MONTH_H) + getValue(ALARM_MONTH_L);
                    dateTimeAlarm.put(DATE, dateOptions);
                } else {
                    monthValid = "disabled";
                    ifError = true;
                }
                break;
            case WEEKDAY:
                BaseLoggingService.Log.Warning(this, "Please, don't modify this field [WDAY] by hand. This register will be automaticaly updated when year, month, or day registers are modified.");
                if (Integer.parseInt(getValue(ALARM_WEEKDAY)) > 6) {
                    ifError = true;
                }
                break;
            case DAY:
                // The joined day is computed before the digit check, and the error flag set by
                // that check still causes rejection later.
                temp = Integer.parseInt(getValue(ALARM_DAY_H) + getValue(ALARM_DAY_L));
                 if (Integer.parseInt(getValue(ALARM_DAY_H)) > 9 || Integer.parseInt(getValue(ALARM_DAY_L)) > 9) {
                    ifError = true;
                }
                if (validDaysNo(temp, Integer.parseInt(dateOptions[1]), Integer.parseInt(dateOptions[0]))) {
                    dateOptions[2] = getValue(ALARM_DAY_H) + getValue(ALARM_DAY_L);
                    dateTimeAlarm.put(DATE, dateOptions);
                } else {
                    dayValid = "disabled";
                    ifError = true;
                }
                break;
            case HOURS:
                temp = Integer.parseInt(getValue(ALARM_HR_H) + getValue(ALARM_HR_L));
                if (temp <= 23 && Integer.parseInt(getValue(ALARM_HR_H)) <= 9 && Integer.parseInt(getValue(ALARM_HR_L)) <= 9) {
                    timeOptions[0] = getValue(ALARM_HR_H) + getValue(ALARM_HR_L);
                    dateTimeAlarm.put(TIME, timeOptions);
                } else {
                    hourValid = "disabled";
                    ifError = true;
                }
                break;
            case MINUTES:
                temp = Integer.parseInt(getValue(ALARM_MIN_H) + getValue(ALARM_MIN_L));
                if (temp <= 59 && Integer.parseInt(getValue(ALARM_MIN_H)) <= 9 && Integer.parseInt(getValue(ALARM_MIN_L)) <= 9) {
                    timeOptions[1] = getValue(ALARM_MIN_H) + getValue(ALARM_MIN_L);
                    dateTimeAlarm.put(TIME, timeOptions);
                } else {
                    minutesValid = "disabled";
                    ifError = true;
                }
                break;
            case SECONDS:
                temp = Integer.parseInt(getValue(ALARM_SEC_H) + getValue(ALARM_SEC_L));
                if (temp <= 59 && Integer.parseInt(getValue(ALARM_SEC_H)) <= 9 && Integer.parseInt(getValue(ALARM_SEC_L)) <= 9) {
                    timeOptions[2] = getValue(ALARM_SEC_H) + getValue(ALARM_SEC_L);
                    dateTimeAlarm.put(TIME, timeOptions);
                } else {
                    secondsValid = "disabled";
                    ifError = true;
                }
                break;
        }
        if (ifError) {
            tokenStore.rejectValue();
            return false;
        }
        // On success the same five validity keys are written as by the current-time compute
        // method, so each overwrites the other's flags.
        keysMap.put(validMonthKey, monthValid);
        keysMap.put(validDayKey, dayValid);
        keysMap.put(validHoursKey, hourValid);
        keysMap.put(validMinutesKey, minutesValid);
        keysMap.put(validSecondsKey, secondsValid);
        // The alarm weekday is recomputed from the alarm date, including its year.
        keysMap.put(weekDayAlarmKey, getWeekday(Integer.parseInt(dateOptions[0]), Integer.parseInt(dateOptions[1]), Integer.parseInt(dateOptions[2])));
        keysMap.put(alarmTimeTokenKey, computeDateTime(dateTimeAlarm));
        return tokenStore.setValues(keysMap);
    }

    /**
     * Returns whether the day fits the month. Day 0 is always rejected; with these inputs the day
     * is never negative, since it is parsed from digit strings.
     */
    private boolean validDaysNo(int day, int month, int year) {
        if (day == 0) {
            return false;
        }
        boolean result;
        // 31-day months are the odd ones up to July and the even ones from August on
        if ((month <= 7) == (month % 2 != 0)) {
            result = day <= 31;
        } else if (year % 4 == 0 && month == 2) {
            result = day <= 29;
        } else if (year % 4 != 0 && month == 2) {
            result = day <= 28;
        } else {
            result = day <= 30;
        }
        return result;
    }
    // ========================Utility methods========================================//

    private String computeDateTime(Map<String, String[]> map) {
        // Joins the fields exactly as stored, with no padding. The fields come from digit pairs,
        // so "09" stays "09"; DATE [y, m, d] and TIME [h, mi, s] give "y-m-d h-mi-s".
        return map.get(DATE)[0] + MAIN_SEPARATOR + map.get(DATE)[1] + MAIN_SEPARATOR + map.get(DATE)[2] + " " + map.get(TIME)[0] + MAIN_SEPARATOR + map.get(TIME)[1] + MAIN_SEPARATOR + map.get(TIME)[2];
    }

    /**
     * Reads the current value of the setting with this alias as a String. The callers parse it
     * with Integer.parseInt, which throws on text that is not decimal.
     */
    private String getValue(String setting) {
        return (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(setting));
    }

    /**
     * Calendar months start at zero, hence month - 1. DAY_OF_WEEK runs from 1 for Sunday to 7 for
     * Saturday, so subtracting one gives 0 to 6, matching the range the weekday checks allow.
     */
    private String getWeekday(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        return String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /**
     * Drops the first two characters and splits the rest into digits, so "2047" becomes "47" and
     * then "4" and "7".
     */
    private Map<ITokenKey, String> extractYear(String registerHigh, String registerLow, String value) {
        String valueForReg = value.substring(2);
        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
        map.put(tokenKeys.getSettingKeyForAlias(registerHigh), valueForReg.substring(0, 1));
        map.put(tokenKeys.getSettingKeyForAlias(registerLow), valueForReg.substring(1));
        return map;
    }

    /**
     * Expects two-digit text: "09" gives "0" for the high alias and "9" for the low alias.
     */
    private Map<ITokenKey, String> extractElement(String registerHigh, String registerLow, String value) {
        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
        map.put(tokenKeys.getSettingKeyForAlias(registerHigh), value.substring(0, 1));
        map.put(tokenKeys.getSettingKeyForAlias(registerLow), value.substring(1));
        return map;
    }

    /**
     * Expects one space between the date and the time. Text without a space makes timeDateParts[1]
     * throw ArrayIndexOutOfBoundsException, and each part is split on "-" into its fields.
     */
    private void splitTexFieldTimeDate(Map<String, String[]> map, String keyValue) {
        String[] timeDateParts = keyValue.split(" ");
        map.put(DATE, timeDateParts[0].split(MAIN_SEPARATOR));
        map.put(TIME, timeDateParts[1].split(MAIN_SEPARATOR));
    }


    /**
     * Checks only modules that are PeripheralModule instances and compares their description names
     * ignoring case, returning on the first match.
     */
    boolean isModuleLoaded(String moduleName) {
        for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            if (usedModule instanceof PeripheralModule) {
                String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
                if (modName.equalsIgnoreCase(moduleName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
