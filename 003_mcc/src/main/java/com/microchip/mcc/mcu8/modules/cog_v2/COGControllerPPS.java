/*
 * Configures a peripheral module from a token store. It adds custom keys that show count-valued
 * delay settings as times in seconds, and it converts between counts and times using the selected
 * clock. It also checks limits and required source modules, and it supplies the include,
 * initializer and generated-file data. createCustomKeys must run first: it fetches services, links
 * the clock intermodule, creates the keys, fills the option-to-module maps and builds the
 * KeyHelper that validate depends on. After that, on-set handlers keep each time key and its count
 * setting in step in both directions, and handleSystemClock refreshes every time and limit
 * whenever the clock changes.
 */
package com.microchip.mcc.mcu8.modules.cog_v2;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.AlertLevel;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Publishes the intermodule key on the "IHardware" topic and, as a clock target, receives the
 * frequency value from its ClockIntermodule.
 */
@MCCHelpMap(helpFilePath = "cog.hs", helpTopicMapId = "mcu8_cog_controls")
public class COGControllerPPS extends DefaultModuleController implements IPublisher, IClockTarget {

    /**
     * Fetched in createCustomKeys from the project's system manager.
     */
    protected ASystemManagerController systemManager;
    protected IPinService pinManager;
    /**
     * Built at the end of createCustomKeys over tokenKeys; validate and findNeededModule read
     * values through it, so neither can run before that point.
     */
    private KeyHelper cogKeyHelper;

    /**
     * Its port methods are empty except portAll, which recomputes every time key from the current
     * counts after legacy keys are ported.
     */
    private final COGBackwardCompatibility backwardCompatibility = new COGBackwardCompatibility();

    // Custom keys 
    protected final static String CLOCKFREQ = "clockFreq";
    /**
     * Interrupt name used to find the ISR key, the enable and flag bits for generation, and the
     * "enable" setting read in getGeneratableItems.
     */
    protected final static String COG_INTERRUPT = "COGI";
    /**
     * Default ISR function name; the same text is also emitted as interruptFunctionName.
     */
    protected final static String COG_INTERRUPT_FUNCTION_NAME = "ISR";
    // cog input fault pin
    public final static String COG_RISING_TXT_DB = "ulrRisingTxtBeadBand";
    /**
     * Name of the custom key that holds the formatted clock period, for example "62.5 ns" at 16
     * MHz.
     */
    public final static String COG_UNCERTANITY = "urlUncertanity";
    /**
     * Name of the custom key that handleCOGFLTpin sets to "enabled" or "disabled".
     */
    public final static String COGFLT_PIN = "urlCustomCOGFLTpin";
    // parameters TXT
    public final static String RISE_PHASE_TIME = "risingPhaseTime";
    /**
     * Each time key has min and max companion keys holding the times for counts MIN_VALUE and
     * MAX_VALUE, stored as seconds in BigDecimal text.
     */
    public final static String MIN_RISE_PHASE_TIME = "minRisingPhaseTime";
    public final static String MAX_RISE_PHASE_TIME = "maxRisingPhaseTime";
    public final static String FALL_PHASE_TIME = "fallingPhaseTime";
    public final static String MIN_FALL_PHASE_TIME = "minFallingPhaseTime";
    public final static String MAX_FALL_PHASE_TIME = "maxFallingPhaseTime";

    public final static String RISE_BLANKING_TIME = "risingBlankingTime";
    public final static String MIN_RISE_BLANKING_TIME = "minRisingBlankingTime";
    public final static String MAX_RISE_BLANKING_TIME = "maxRisingBlankingTime";
    public final static String FALL_BLANKING_TIME = "fallingBlankingTime";
    public final static String MIN_FALL_BLANKING_TIME = "minFallingBlankingTime";
    public final static String MAX_FALL_BLANKING_TIME = "maxFallingBlankingTime";

    public final static String RISING_DEAD_BAND_TIME = "risingDeadBandTime";
    public final static String MIN_RISING_DEAD_BAND_TIME = "minRisingDeadBandTime";
    public final static String MAX_RISING_DEAD_BAND_TIME = "maxRisingDeadBandTime";
    public final static String FALLING_DEAD_BAND_TIME = "fallingDeadBandTime";
    public final static String MIN_FALLING_DEAD_BAND_TIME = "minFallingDeadBandTime";
    public final static String MAX_FALLING_DEAD_BAND_TIME = "maxFallingDeadBandTime";

    /**
     * When a dead-band timing source holds this exact value, counts convert through
     * ASYNC_DELAY_ELEMENT instead of the clock period.
     */
    public final static String COG_DELAY_CHAIN = "delay chain";
    /**
     * Seconds per count in delay-chain mode: 8 counts give 40e-9 s, and the 15-count limit gives
     * about 7.5e-8 s.
     */
    public final static double ASYNC_DELAY_ELEMENT = 5e-9;
    /**
     * Count range used to clamp counts in setCount and setDeadBandCount and to compute every min
     * and max time key.
     */
    public final static int MIN_VALUE = 0;
    public final static int MAX_VALUE = 15;
    /**
     * Marker values stored in the usedModule map during validation: ALERT becomes a "needs to be
     * loaded" alert and USES becomes a uses notification.
     */
    private static final String NOTIFICATION_ALERT = "alert";
    private static final String NOTIFICATION_USES = "uses";

    //intermodule
    private static final String COG_IM = "COG_Intermodule";

    /**
     * Module names compared case-insensitively against the description names of loaded peripheral
     * modules.
     */
    private static final String CMP1_MODULE = "CMP1";
    private static final String CMP2_MODULE = "CMP2";

    private static final String CCP1_MODULE = "CCP1";
    private static final String HLT_MODULE = "HLT";
    private static final String HLT1_MODULE = "HLT1";
    private static final String HLT2_MODULE = "HLT2";
    private static final String TMR2_MODULE = "TMR2";

    private static final String TMR1_MODULE = "TMR1";

    //TXT part
    private ITokenKey clockFreqKey;
    /**
     * Receives the period text from handleSystemClock.
     */
    private ITokenKey uncertainityKey;
    /**
     * Written only by handleCOGFLTpin.
     */
    public ITokenKey pinInKey;

    /**
     * Re-entry guard for handleCOGFLTpin; a nested call made while it is set returns at once.
     */
    private boolean settingPinRunning = false;

    /**
     * Created in createCustomKeys; getSelectedClock switches its source, and clockSourceOnSetValue
     * accepts updates only from this instance.
     */
    private ClockIntermodule clockSource;

    // option to module maps used for validation
    Map<String, String> optionModuleMap = new HashMap<>();
    /**
     * The falling, rising and ASD maps are keyed by setting alias; a module counts as needed when
     * its setting reads "enabled".
     */
    Map<String, String> optionFallingMap = new HashMap<>();
    Map<String, String> optionRisingMap = new HashMap<>();
    Map<String, String> optionASDMap = new HashMap<>();

    @Override
    public void createCustomKeys() {
        // get services
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();

        //get clock
        clockSource = new ClockIntermodule(this);
        intermoduleComms.add(clockSource);

        // add custom keys
        addCustomKeys();

        //set Custom Interrupt name
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(COG_INTERRUPT)) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(COG_INTERRUPT), COG_INTERRUPT_FUNCTION_NAME);
        }
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(COG_INTERRUPT)) != null) {
            tokenKeys.overrideDefault(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(COG_INTERRUPT)), COG_INTERRUPT_FUNCTION_NAME);
        }

        // Makes "enabled" the default of the GEN setting in COGCON0.
        tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("COGCON0", "GEN"), "enabled");

        // List of modules 
        optionModuleMap.clear();
        optionModuleMap.put("C1OUT", CMP1_MODULE);
        optionModuleMap.put("C2OUT", CMP2_MODULE);
        optionModuleMap.put("CCP1", CCP1_MODULE);
        optionModuleMap.put("C1OUT or HLTimer1", HLT1_MODULE);
        optionModuleMap.put("CCP1 or HLTimer1", HLT1_MODULE);
        optionModuleMap.put("COGxFLT or HLTimer1", HLT1_MODULE);

        optionFallingMap.clear();
        optionFallingMap.put("GFIC1", CMP1_MODULE);
        optionFallingMap.put("GFIC2", CMP2_MODULE);
        optionFallingMap.put("GFICCP1", CCP1_MODULE);
        optionFallingMap.put("GFIT2M", TMR2_MODULE);
        optionFallingMap.put("GFIHLT1", HLT1_MODULE);
        optionFallingMap.put("GFIHLT2", HLT2_MODULE);

        optionRisingMap.clear();
        optionRisingMap.put("GRIC1", CMP1_MODULE);
        optionRisingMap.put("GRIC2", CMP2_MODULE);
        optionRisingMap.put("GRICCP1", CCP1_MODULE);
        optionRisingMap.put("GRIT2M", TMR2_MODULE);
        optionRisingMap.put("GRIHLT1", HLT1_MODULE);
        optionRisingMap.put("GRIHLT2", HLT2_MODULE);

        optionASDMap.clear();
        optionASDMap.put("GASDSC1", CMP1_MODULE);
        optionASDMap.put("GASDSC2", CMP2_MODULE);
        optionASDMap.put("GASDSHLT1", HLT1_MODULE);
        optionASDMap.put("GASDSHLT2", HLT2_MODULE);
        optionASDMap.put("GASDSHLT", HLT_MODULE);

        //add text items keys
        tokenKeys.addCustomKey(RISING_DEAD_BAND_TIME, "0.0");
        tokenKeys.addCustomKey(MIN_RISING_DEAD_BAND_TIME);
        tokenKeys.addCustomKey(MAX_RISING_DEAD_BAND_TIME);

        tokenKeys.addCustomKey(RISE_BLANKING_TIME, "0.0");
        tokenKeys.addCustomKey(MIN_RISE_BLANKING_TIME);
        tokenKeys.addCustomKey(MAX_RISE_BLANKING_TIME);

        tokenKeys.addCustomKey(RISE_PHASE_TIME, "0.0");
        tokenKeys.addCustomKey(MIN_RISE_PHASE_TIME);
        tokenKeys.addCustomKey(MAX_RISE_PHASE_TIME);

        tokenKeys.addCustomKey(FALLING_DEAD_BAND_TIME, "0.0");
        tokenKeys.addCustomKey(MIN_FALLING_DEAD_BAND_TIME);
        tokenKeys.addCustomKey(MAX_FALLING_DEAD_BAND_TIME);

        tokenKeys.addCustomKey(FALL_BLANKING_TIME, "0.0");
        tokenKeys.addCustomKey(MIN_FALL_BLANKING_TIME);
        tokenKeys.addCustomKey(MAX_FALL_BLANKING_TIME);

        tokenKeys.addCustomKey(FALL_PHASE_TIME, "0.0");
        tokenKeys.addCustomKey(MIN_FALL_PHASE_TIME);
        tokenKeys.addCustomKey(MAX_FALL_PHASE_TIME);

        //publish topics to read
        publishTopics();

        cogKeyHelper = new KeyHelper(tokenKeys);
    }

    @Override
    protected void load() {
        super.load();
        // enable the intermodule key if it already holds a value
        if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(COG_IM)) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(COG_IM))) {
            tokenStore.setValue(tokenKeys.getCustomKeyForName(COG_IM), "enabled");
        }
    }

    @Override
    protected void reload() {
        super.reload();
        // Backward-compatibility hooks run after the base reload steps, so legacy keys are ported
        // against freshly loaded state.
        backwardCompatibility.reload();
    }

    @Override
    protected void reloaded() {
        super.reloaded();
        backwardCompatibility.reloaded();
    }

    @Override
    protected void unload() {
        super.unload();  
    }
    
    /**
     * Returns the same key that is published on "IHardware".
     */
    public ITokenKey getHardwareKey() {

        return tokenKeys.getCustomKeyForName(COG_IM);
    }

    private void publishTopics() {
        //register topics
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
        // getPublishedData answers requests for this topic.
        subscription.publish(this, "IHardware");

    }

    @Override
    public Object getPublishedData(String topic) {
        // Only "IHardware" has data; any other topic gets null.
        switch (topic) {

            case "IHardware":
                return tokenKeys.getCustomKeyForName(COG_IM);

        }
        return null;
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        // For instance 1 this gives "cog1.h", paired with 300.
        includeFiles.put("cog" + instance + ".h", 300);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // For instance 1 this gives "COG1_Initialize".
        initializers.put("COG" + instance + "_Initialize", 300);
        return initializers;
    }

    /**
     * Fills a COGGenerator with register, interrupt and naming data from the module description
     * and the token store, and returns the files it produces.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        COGGenerator generator = new COGGenerator();

        generator.setModule(module);
        generator.addMetaData();
        generator.addItem("instanceNumber", instance);
        generator.addItem("initializers", new String[]{getModule().getName().concat("_Initialize")});
        // The register list ends with COGCON0; see getCogRegisterList.
        generator.addItem("initRegisters", getCogRegisterList());
        generator.addItem("COGCON0regName", tokenKeys.getRegisterKeyForAlias("COGCON0").getRegister().getName());

        //interrupt part
        generator.addItem("interruptEnabled", ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(COG_INTERRUPT, "enable"))).equalsIgnoreCase("enabled"));
        generator.addItem("interruptEnableBit", ((PeripheralModuleDescription) module.getModuleDescription()).getInterrupt(COG_INTERRUPT).getEnable());
        generator.addItem("interruptFunctionName", COG_INTERRUPT_FUNCTION_NAME);
        generator.addItem("interruptflagBitName", ((PeripheralModuleDescription) module.getModuleDescription()).getInterrupt(COG_INTERRUPT).getFlag());
        // With instance 1 the default is "COG1ASD0"; the name of the COGASD register is preferred,
        // then that of COGASD0.
        String cogasdRegName = "COG" + instance + "ASD0"; // default name when no ASD register alias exists
        if (tokenKeys.getRegisterKeyForAlias("COGASD") != null) {
            cogasdRegName = tokenKeys.getRegisterKeyForAlias("COGASD").getRegister().getName();
        } else if (tokenKeys.getRegisterKeyForAlias("COGASD0") != null) {
            cogasdRegName = tokenKeys.getRegisterKeyForAlias("COGASD0").getRegister().getName();
        }
        generator.addItem("COGASDregName", cogasdRegName);
        generator.addItem("GASDESettingName", tokenKeys.getSettingKeyForAlias("GASDE").getSetting().getName());
        listOfFilesToGenerate.addAll(generator.getItems());
        return listOfFilesToGenerate;
    }

    /**
     * Collects the alias of every register except COGCON0 and then appends COGCON0, so COGCON0 is
     * always last; registers A, COGCON0, B give A, B, COGCON0.
     */
    private List<IKeyData> getCogRegisterList() {
        List<Register> registers = ((PeripheralModuleDescription) module.getModuleDescription()).getRegisters();
        List<String> regList = new ArrayList<>();
        for (Register reg : registers) {
            if (!reg.getAlias().equalsIgnoreCase("COGCON0")) {
                regList.add(reg.getAlias());
            }
        }

        regList.add(tokenKeys.getRegisterKeyForAlias("COGCON0").getRegister().getAlias());

        String[] regNameList = regList.toArray(new String[regList.size()]);
        // KeyHelper turns the aliases, in this order, into key data for the initRegisters item.
        return cogKeyHelper.getKeyDataRegisterList(regNameList);
    }

    /**
     * Builds the notification list: range warnings for the three time pairs, an alert when the
     * same fault input drives both a source and auto-shutdown, and one alert or uses notification
     * for each module that a selected source needs.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        Map<String, String> usedModule = new HashMap<>();

        List<ANotification> alertList = new ArrayList<>();
        //check setting data delay
        //for rising dead band
        String riseDeadBand = cogKeyHelper.getStringValueForKey("CUST", RISING_DEAD_BAND_TIME);
        String maxRiseDeadBand = cogKeyHelper.getStringValueForKey("CUST", MAX_RISING_DEAD_BAND_TIME);
        String fallDeadBand = cogKeyHelper.getStringValueForKey("CUST", FALLING_DEAD_BAND_TIME);
        String maxFallDeadBand = cogKeyHelper.getStringValueForKey("CUST", MAX_FALLING_DEAD_BAND_TIME);
        // The check runs only when all four values are non-empty; a single warning covers both
        // edges, so rising 80e-9 against a max of about 7.5e-8 warns once even if the falling
        // value also exceeds its max.
        if (!riseDeadBand.isEmpty() && !maxRiseDeadBand.isEmpty() && !fallDeadBand.isEmpty() && !maxFallDeadBand.isEmpty()) {
            if ((Double.parseDouble(riseDeadBand) > Double.parseDouble(maxRiseDeadBand)) || (Double.parseDouble(fallDeadBand) > Double.parseDouble(maxFallDeadBand))) {
                ANotification notif = new NotificationAlert(this, "Requested dead band delay is exceeding the maximum value");
                notif.setAlertLevel(AlertLevel.WARNING);
                alertList.add(notif);
            }
        }

        String riseBlanking = cogKeyHelper.getStringValueForKey("CUST", RISE_BLANKING_TIME);
        String maxRiseBlanking = cogKeyHelper.getStringValueForKey("CUST", MAX_RISE_BLANKING_TIME);
        String fallBlanking = cogKeyHelper.getStringValueForKey("CUST", FALL_BLANKING_TIME);
        String maxFallBlanking = cogKeyHelper.getStringValueForKey("CUST", MAX_FALL_BLANKING_TIME);
        if (!riseBlanking.isEmpty() && !maxRiseBlanking.isEmpty() && !fallBlanking.isEmpty() && !maxFallBlanking.isEmpty()) {
            if ((Double.parseDouble(riseBlanking) > Double.parseDouble(maxRiseBlanking)) || (Double.parseDouble(fallBlanking) > Double.parseDouble(maxFallBlanking))) {
                ANotification notif = new NotificationAlert(this, "Requested blanking delay is exceeding the maximum value");
                notif.setAlertLevel(AlertLevel.WARNING);
                alertList.add(notif);
            }
        }
        //generic phase 
        String risePhase = cogKeyHelper.getStringValueForKey("CUST", RISE_PHASE_TIME);
        String maxRisePhase = cogKeyHelper.getStringValueForKey("CUST", MAX_RISE_PHASE_TIME);
        String fallPhase = cogKeyHelper.getStringValueForKey("CUST", FALL_PHASE_TIME);
        String maxFallPhase = cogKeyHelper.getStringValueForKey("CUST", MAX_FALL_PHASE_TIME);
        if (!risePhase.isEmpty() && !maxRisePhase.isEmpty() && !fallPhase.isEmpty() && !maxFallPhase.isEmpty()) {
            if ((Double.parseDouble(risePhase) > Double.parseDouble(maxRisePhase)) || (Double.parseDouble(fallPhase) > Double.parseDouble(maxFallPhase))) {
                ANotification notif = new NotificationAlert(this, "Requested phase delay is exceeding the maximum value");
                notif.setAlertLevel(AlertLevel.WARNING);
                alertList.add(notif);
            }
        }

        // Source checks need both GRS and GFS settings; devices without them rely on the
        // per-source maps checked below.
        if ((tokenKeys.getSettingKeyForAlias("GRS") != null) && (tokenKeys.getSettingKeyForAlias("GFS") != null)) {
            String risingSourceValue = cogKeyHelper.getStringValueForKey("SET", "GRS");
            String fallingSourceValue = cogKeyHelper.getStringValueForKey("SET", "GFS");
            // When either source option contains "COGxFLT" and GASDSFLT is "enabled", an alert is
            // added at the default level.
            if ((risingSourceValue.contains("COGxFLT") || fallingSourceValue.contains("COGxFLT")) && (cogKeyHelper.getStringValueForKey("SET", "GASDSFLT").equals("enabled"))) {
                alertList.add(new NotificationAlert(this, "Using same pin for input and auto-shutdown wont turn on the module!"));
            }
            // An option counts when it matches either source value, ignoring case; a module keeps
            // the first marker it gets, and replace only turns an existing ALERT into USES.
            for (String inputOption : optionModuleMap.keySet()) {

                if (inputOption.equalsIgnoreCase(fallingSourceValue) || inputOption.equalsIgnoreCase(risingSourceValue)) {
                    if (!isModuleLoaded(optionModuleMap.get(inputOption))) {
                        if (!usedModule.containsKey(optionModuleMap.get(inputOption))) {
                            usedModule.put(optionModuleMap.get(inputOption), NOTIFICATION_ALERT);
                        }
                    } else {
                        if (!usedModule.containsKey(optionModuleMap.get(inputOption))) {
                            usedModule.put(optionModuleMap.get(inputOption), NOTIFICATION_USES);
                        } else {
                            usedModule.replace(optionModuleMap.get(inputOption), NOTIFICATION_ALERT, NOTIFICATION_USES);
                        }
                    }
                }
            }
        }
        // check rising falling
        if (tokenKeys.getRegisterKeyForAlias("COGFIS") != null) {
            findNeededModule(usedModule, optionFallingMap);
        }
        if (tokenKeys.getRegisterKeyForAlias("COGRIS") != null) {
            findNeededModule(usedModule, optionRisingMap);
        }
        findNeededModule(usedModule, optionASDMap);

        // create an exact alert
        int index = 0;
        List<String> keys = new ArrayList<>(usedModule.keySet());
        for (String value : usedModule.values()) {
            switch (value) {
                case NOTIFICATION_ALERT:
                    alertList.add(new NotificationAlert(this, keys.get(index) + " module needs to be loaded"));
                    break;
                case NOTIFICATION_USES:
                    alertList.add(new NotificationUses(this, moduleName + " uses " + keys.get(index) + " module"));
                    break;
            }
            index++;
        }
        return alertList;
    }

    /**
     * Copies the frequency text into clockFreqKey only when the update comes from this
     * controller's own clock link; the on-set handler for CLOCKFREQ then recomputes the times. The
     * method returns true in every case.
     */
    public boolean clockSourceOnSetValue(ClockIntermodule source, ITokenKey sourceKey) {
        if (source.equals(clockSource)) {

            //get the custom clock frequency and set the custom key
            String systemClockValue = (String) tokenStore.getValue(sourceKey);
            tokenStore.setValue(clockFreqKey, systemClockValue);

        }
        return true;
    }

    /**
     * Accepts the loss without clearing anything, so clockFreqKey keeps its last frequency.
     */
    public boolean clockSourceLost(ClockIntermodule clockSourceHandler) {
        return true;
    }

    /**
     * Both a new frequency and a new GCS selection change the period, so both recompute every time
     * key.
     */
    @MCCOnSetFunction(custom = CLOCKFREQ)
    public void handleSystemClockChnage(ITokenKey key) {
        handleSystemClock();
    }

    @MCCOnSetFunction(settingAlias = "GCS")
    public void handleCOGClockSrc(ITokenKey key) {
        handleSystemClock();
    }

    /**
     * The GFIFLT, GRIFLT and GASDSFLT handlers share one recomputation of the fault pin key.
     */
    @MCCOnSetFunction(registerAlias = "COGFIS", settingAlias = "GFIFLT")
    public void handleFallingEventCOGFLT(ITokenKey key) {
        handleCOGFLTpin();
    }

    @MCCOnSetFunction(registerAlias = "COGRIS", settingAlias = "GRIFLT")
    public void handleRisingEventCOGFLT(ITokenKey key) {
        handleCOGFLTpin();
    }

    /**
     * Converts a typed blanking time to a count: at 16 MHz, 0.5e-6 s gives round(0.5e-6 x 16e6) =
     * 8, written to GBLKR. A value above the max is ignored and leaves the count unchanged; only
     * the upper bound is checked here.
     */
    @MCCOnSetFunction(custom = RISE_BLANKING_TIME)
    public void handleRisingBlakingTime(ITokenKey key) {
        if (tokenStore.hasValue(key) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_RISE_BLANKING_TIME))) {
            Double maxValue = Double.parseDouble((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_RISE_BLANKING_TIME)));
            String value = (String) tokenStore.getValue(key);
            if (Double.parseDouble(value) > maxValue) {
                return;
            }
            // The count is written as decimal text; the GBLKR handler then converts it back and
            // rewrites the time only if its count differs, which keeps the user's text and stops
            // the loop.
            String count = getCount(value) + "";
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("GBLKR"), count);
        }
    }

    /**
     * Same conversion as the rising handler, but writes GBLKF and checks the falling maximum.
     */
    @MCCOnSetFunction(custom = FALL_BLANKING_TIME)
    public void handleFallingBlakingTime(ITokenKey key) {
        if (tokenStore.hasValue(key) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_FALL_BLANKING_TIME))) {
            String value = (String) tokenStore.getValue(key);
            Double maxValue = Double.parseDouble((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_FALL_BLANKING_TIME)));
            if (Double.parseDouble(value) > maxValue) {
                return;
            }
            String count = getCount(value) + "";
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("GBLKF"), count);
        }
    }

    /**
     * Same conversion for the phase delays, written to GPHR here and to GPHF below.
     */
    @MCCOnSetFunction(custom = RISE_PHASE_TIME)
    public void handleRisingPhaseTime(ITokenKey key) {
        if (tokenStore.hasValue(key) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_RISE_PHASE_TIME))) {
            String value = (String) tokenStore.getValue(key);
            Double maxValue = Double.parseDouble((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_RISE_PHASE_TIME)));
            if (Double.parseDouble(value) > maxValue) {
                return;
            }
            String count = getCount(value) + "";
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("GPHR"), count);
        }
    }

    @MCCOnSetFunction(custom = FALL_PHASE_TIME)
    public void handleFallingPhaseTime(ITokenKey key) {
        if (tokenStore.hasValue(key) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_FALL_PHASE_TIME))) {
            String value = (String) tokenStore.getValue(key);
            Double maxValue = Double.parseDouble((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_FALL_PHASE_TIME)));
            if (Double.parseDouble(value) > maxValue) {
                return;
            }
            String count = getCount(value) + "";
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("GPHF"), count);
        }
    }

    /**
     * GRDBTS is read before the range check because it selects the conversion: with
     * COG_DELAY_CHAIN, 40e-9 s gives 40e-9 / 5e-9 = 8 counts; otherwise the time is multiplied by
     * the clock.
     */
    @MCCOnSetFunction(custom = RISING_DEAD_BAND_TIME)
    public void handleRisingDeadBandTime(ITokenKey key) {
        if (tokenStore.hasValue(key) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_RISING_DEAD_BAND_TIME))) {
            String value = (String) tokenStore.getValue(key);
            Double maxValue = Double.parseDouble((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_RISING_DEAD_BAND_TIME)));
            String risingSync = "";
            if ((tokenKeys.getSettingKeyForAlias("GRDBTS") != null) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("GRDBTS"))) {
                risingSync = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GRDBTS"));
            }
            if (Double.parseDouble(value) > maxValue) {
                return;
            }
            String count = getCountDB(value, risingSync) + "";
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("GDBR"), count);
        }
    }

    /**
     * Falling counterpart of the dead-band handler, using GFDBTS and writing GDBF.
     */
    @MCCOnSetFunction(custom = FALLING_DEAD_BAND_TIME)
    public void handleFallingDeadBandTime(ITokenKey key) {
        if (tokenStore.hasValue(key) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_FALLING_DEAD_BAND_TIME))) {
            String value = (String) tokenStore.getValue(key);
            Double maxValue = Double.parseDouble((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_FALLING_DEAD_BAND_TIME)));
            String fallingSync = "";
            if ((tokenKeys.getSettingKeyForAlias("GFDBTS") != null) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("GFDBTS"))) {
                fallingSync = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GFDBTS"));
            }
            if (Double.parseDouble(value) > maxValue) {
                return;
            }
            String count = getCountDB(value, fallingSync) + "";
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("GDBF"), count);

        }
    }

    /**
     * A new timing source changes the time per count, so the time is recomputed from the unchanged
     * GDBF count, together with the min and max; in delay-chain mode the max becomes roughly
     * "7.5E-8", a form Double.parseDouble reads back.
     */
    @MCCOnSetFunction(registerAlias = "COGCON1", settingAlias = "GFDBTS")
    public void handleFallingDeadBandTimingSrc(ITokenKey key) {
        if (key != null && tokenStore.hasValue(key) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("GDBF"))) {
            String fallingSync = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GFDBTS"));
            int counts = getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GDBF")));
            tokenStore.setValue(tokenKeys.getCustomKeyForName(FALLING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(counts, fallingSync)).toString());
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_FALLING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(MIN_VALUE, fallingSync)).toString());
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_FALLING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(MAX_VALUE, fallingSync)).toString());
        }
    }

    /**
     * Rising counterpart: recomputes from the existing GDBR count with the new GRDBTS source.
     */
    @MCCOnSetFunction(registerAlias = "COGCON1", settingAlias = "GRDBTS")
    public void handleRisingDeadBandTimingSrc(ITokenKey key) {
        if (key != null && tokenStore.hasValue(key) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("GDBR"))) {
            String risingSync = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GRDBTS"));
            int counts = getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GDBR")));
            tokenStore.setValue(tokenKeys.getCustomKeyForName(RISING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(counts, risingSync)).toString());
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_RISING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(MIN_VALUE, risingSync)).toString());
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_RISING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(MAX_VALUE, risingSync)).toString());
        }
    }

    /**
     * A count change flows back to the time key through setDeadBandCount, using the current timing
     * source or "" when GRDBTS is absent or empty.
     */
    @MCCOnSetFunction(settingAlias = "GDBR")
    public void handleRisingDeadBandCount(ITokenKey key) {
        if (!tokenStore.hasValue(key)) {
            return;
        }
        String risingSync = "";
        if ((tokenKeys.getSettingKeyForAlias("GRDBTS") != null) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("GRDBTS"))) {
            risingSync = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GRDBTS"));
        }
        setDeadBandCount(key, tokenKeys.getCustomKeyForName(RISING_DEAD_BAND_TIME), risingSync);
    }

    @MCCOnSetFunction(settingAlias = "GDBF")
    public void handleFallingDeadBandCount(ITokenKey key) {
        if (!tokenStore.hasValue(key)) {
            return;
        }
        String fallingSync = "";
        if ((tokenKeys.getSettingKeyForAlias("GFDBTS") != null) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("GFDBTS"))) {
            fallingSync = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GFDBTS"));
        }
        setDeadBandCount(key, tokenKeys.getCustomKeyForName(FALLING_DEAD_BAND_TIME), fallingSync);
    }

    /**
     * A count change flows back to the time key through setCount, which clamps the count and
     * rewrites the time only when it differs.
     */
    @MCCOnSetFunction(settingAlias = "GBLKR")
    public void handleRisingBlankingCount(ITokenKey key) {
        if (!tokenStore.hasValue(key)) {
            return;
        }
        setCount(key, tokenKeys.getCustomKeyForName(RISE_BLANKING_TIME));
    }

    @MCCOnSetFunction(settingAlias = "GBLKF")
    public void handleFallingBlankingCount(ITokenKey key) {
        if (!tokenStore.hasValue(key)) {
            return;
        }
        setCount(key, tokenKeys.getCustomKeyForName(FALL_BLANKING_TIME));
    }

    @MCCOnSetFunction(settingAlias = "GPHR")
    public void handleRisingPhaseDelayCount(ITokenKey key) {
        if (!tokenStore.hasValue(key)) {
            return;
        }
        setCount(key, tokenKeys.getCustomKeyForName(RISE_PHASE_TIME));
    }

    @MCCOnSetFunction(settingAlias = "GPHF")
    public void handleFallingPhaseDelayCount(ITokenKey key) {
        if (!tokenStore.hasValue(key)) {
            return;
        }
        setCount(key, tokenKeys.getCustomKeyForName(FALL_PHASE_TIME));
    }

    @MCCOnSetFunction(settingAlias = "GASDSFLT")
    public void handleAutoShutdownCOGFLT(ITokenKey key) {
        handleCOGFLTpin();
    }

    /**
     * Scans the loaded modules that are PeripheralModule instances and matches their description
     * name, ignoring case.
     */
    boolean isModuleLoaded(String moduleName) {
        for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            //in case you want to validate if other module has this peripheral
            if (usedModule instanceof PeripheralModule) {
                String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
                if (modName.equalsIgnoreCase(moduleName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the formatted period and then rewrites every time key and its min and max from the
     * current counts. Any exception, for example a missing count, is printed and stops the updates
     * that follow, while earlier writes stay.
     */
    private void handleSystemClock() {
        try {
            // selected clock
            double clock = getSelectedClock();
            //System Period
            tokenStore.setValue(uncertainityKey, getDoubleToStringTime(getPeriod(clock)));
            // rising deadband
            String risingSync = "";
            if ((tokenKeys.getSettingKeyForAlias("GRDBTS") != null) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("GRDBTS"))) {
                risingSync = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GRDBTS"));
            }
            // falling deadband
            String fallingSync = "";
            if ((tokenKeys.getSettingKeyForAlias("GFDBTS") != null) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("GFDBTS"))) {
                fallingSync = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GFDBTS"));
            }
            // Dead band calculation
            int counts = getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GDBR")));
            tokenStore.setValue(tokenKeys.getCustomKeyForName(RISING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(counts, risingSync)).toString());
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_RISING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(MIN_VALUE, risingSync)).toString());
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_RISING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(MAX_VALUE, risingSync)).toString());
            counts = getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GDBF")));
            tokenStore.setValue(tokenKeys.getCustomKeyForName(FALLING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(counts, fallingSync)).toString());
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_FALLING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(MIN_VALUE, fallingSync)).toString());
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_FALLING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(MAX_VALUE, fallingSync)).toString());
            // Rising/Falling blanking 
            counts = getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GBLKR")));
            tokenStore.setValue(tokenKeys.getCustomKeyForName(RISE_BLANKING_TIME), BigDecimal.valueOf(getCountTime(counts)).toString());
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_RISE_BLANKING_TIME), BigDecimal.valueOf(getCountTime(MIN_VALUE)).toString());
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_RISE_BLANKING_TIME), BigDecimal.valueOf(getCountTime(MAX_VALUE)).toString());
            counts = getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GBLKF")));
            tokenStore.setValue(tokenKeys.getCustomKeyForName(FALL_BLANKING_TIME), BigDecimal.valueOf(getCountTime(counts)).toString());
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_FALL_BLANKING_TIME), BigDecimal.valueOf(getCountTime(MIN_VALUE)).toString());
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_FALL_BLANKING_TIME), BigDecimal.valueOf(getCountTime(MAX_VALUE)).toString());
            // Rising/Falling phase 
            counts = getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GPHR")));
            tokenStore.setValue(tokenKeys.getCustomKeyForName(RISE_PHASE_TIME), BigDecimal.valueOf(getCountTime(counts)).toString());
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_RISE_PHASE_TIME), BigDecimal.valueOf(getCountTime(MIN_VALUE)).toString());
            tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_RISE_PHASE_TIME), BigDecimal.valueOf(getCountTime(MAX_VALUE)).toString());
            // GPHF may be absent, so the falling phase keys are refreshed only when it exists; the
            // other count settings are read without that check.
            if (tokenKeys.getSettingKeyForAlias("GPHF") != null) {
                counts = getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GPHF")));
                tokenStore.setValue(tokenKeys.getCustomKeyForName(FALL_PHASE_TIME), BigDecimal.valueOf(getCountTime(counts)).toString());
                tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_FALL_PHASE_TIME), BigDecimal.valueOf(getCountTime(MIN_VALUE)).toString());
                tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_FALL_PHASE_TIME), BigDecimal.valueOf(getCountTime(MAX_VALUE)).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the key objects that the clock, period and pin code write to later.
     */
    private void addCustomKeys() {
        // get custom key for clock
        clockFreqKey = tokenKeys.addCustomKey(CLOCKFREQ);
        uncertainityKey = tokenKeys.addCustomKey(COG_UNCERTANITY);
        pinInKey = tokenKeys.addCustomKey(COGFLT_PIN);
        tokenKeys.addCustomKey(COG_IM, "disabled");
    }

    /**
     * Time for a count: with COG_DELAY_CHAIN, counts x 5e-9 s; otherwise counts / clock, so 15
     * counts at 16 MHz give 9.375e-7 s.
     */
    private double getCountTimeDB(int counts, String sync) {
        if (sync.equals(COG_DELAY_CHAIN)) {
            return counts * ASYNC_DELAY_ELEMENT;
        } else {
            double clock = getSelectedClock();
            return counts * getPeriod(clock);
        }
    }

    private double getCountTime(int counts) {
        double clock = getSelectedClock();
        return counts * getPeriod(clock);
    }

    /**
     * The argument is a time in seconds; count = round(time x clock), so 1e-6 s at 8 MHz gives 8.
     */
    private int getCount(String freq) {
        Double timeValue = Double.parseDouble(freq);
        return (int) Math.round(timeValue * getSelectedClock());
    }

    /**
     * Inverse of getCountTimeDB: divides by 5e-9 in delay-chain mode, otherwise multiplies by the
     * clock.
     */
    private int getCountDB(String time, String sync) {
        Double timeValue = Double.parseDouble(time);
        if (sync.equals(COG_DELAY_CHAIN)) {
            return (int) Math.round(timeValue / ASYNC_DELAY_ELEMENT);
        } else {
            return (int) Math.round(timeValue * getSelectedClock());
        }
    }

    /**
     * Clamps the count to 0..15, so "0x14" (20) becomes 15, and rewrites the time key only when
     * its current time maps to a different count; this keeps the user's text and ends the loop
     * with the time handlers.
     */
    private void setCount(ITokenKey settingKey, ITokenKey customKey) {
        int counts = getDecimalCounts((String) tokenStore.getValue(settingKey));
        if (counts < MIN_VALUE) {
            counts = MIN_VALUE;
        }
        if (counts > MAX_VALUE) {
            counts = MAX_VALUE;
        }
        if (counts != getCount((String) tokenStore.getValue(customKey))) {
            tokenStore.setValue(customKey, BigDecimal.valueOf(getCountTime(counts)).toString());
        }
    }

    /**
     * Same as setCount, but converts through the dead-band timing source.
     */
    private void setDeadBandCount(ITokenKey settingKey, ITokenKey customKey, String sync) {
        int counts = getDecimalCounts((String) tokenStore.getValue(settingKey));
        if (counts < MIN_VALUE) {
            counts = MIN_VALUE;
        }
        if (counts > MAX_VALUE) {
            counts = MAX_VALUE;
        }
        if (counts != getCountDB((String) tokenStore.getValue(customKey), sync)) {
            tokenStore.setValue(customKey, BigDecimal.valueOf(getCountTimeDB(counts, sync)).toString());
        }
    }

    /**
     * "0x0F" becomes 15 by removing every "0x" and parsing in base 16, and "7" becomes 7; text
     * that is not a number throws NumberFormatException.
     */
    private int getDecimalCounts(String stringCounts) {
        if (stringCounts.contains("0x")) {
            return Integer.parseInt(stringCounts.replaceAll("0x", ""), 16);
        } else {
            return Integer.parseInt(stringCounts);
        }

    }

    /**
     * Forcing '.' as the separator lets Double.valueOf parse the text in any locale; 1.23456 gives
     * 1.235.
     */
    private double roundThreeDecimals(double d) {
        DecimalFormat df = new DecimalFormat("#.###");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        return Double.valueOf(df.format(d));
    }

    //Function gets double and calculates the right time unit for text box
    private String getDoubleToStringTime(double time) {
        int counter;
        String units = "";

        // Counts the decimal shifts needed to bring the value to 1 or more: 6.25e-8 needs 8 (ns),
        // 2.5e-4 needs 4 (us, "250.0 us"), 1 to 3 shifts mean ms, and none means s.
        if (time > 0) {
            // calculate number to determine time unit
            double time2 = time;
            counter = 0;
            while (time2 < 1) {
                time2 = time2 * 10;
                counter++;
            }
        } else {
            // Zero or a negative time skips the loop and is shown in ns, so 0 gives "0.0 ns".
            counter = 7;
        }

        //set time units accordingly
        if (counter == 0) {
            units = " s";
            time = roundThreeDecimals(time);

        } else if (counter > 6) {
            units = " ns";
            time = roundThreeDecimals(time * Math.pow(10, 9));
        } else if (counter > 3) {
            units = " us";
            time = roundThreeDecimals(time * Math.pow(10, 6));
        } else {
            units = " ms";
            time = roundThreeDecimals(time * Math.pow(10, 3));
        }
        // The double is appended directly, so whole values keep ".0", as in "250.0 us".
        return time + units;
    }

    private double getPeriod(double clock) {
        // A clock of 0 gives an infinite period rather than an exception.
        return 1 / clock;
    }

    /**
     * Derives the clock from the GCS option text: "hfintosc" uses clockFreqKey directly; "fosc"
     * uses it or falls back to 1e6 Hz when parsing fails, then divides by the part after "/", so
     * "FOSC/4" at 16e6 gives 4e6. Any other option gives 0.
     */
    private double getSelectedClock() {
        String clockOption = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GCS"));
        double clock = 0d;
        //check for HFINTOSC
        if (clockOption.toLowerCase().contains("hfintosc")) {
            clockSource.setClockSource("IHFINTOSC");
            clock = Double.parseDouble((String) tokenStore.getValue(clockFreqKey));
        } else {
            if (clockOption.toLowerCase().contains("fosc")) {
                clockSource.setClockSource("IFOSC");
                try {
                    clock = Double.parseDouble((String) tokenStore.getValue(clockFreqKey));
                } catch (Exception e) {
                    clock = 1000000d; // fallback when the clock frequency cannot be parsed
                }
                // The clock is divided only when the text splits into exactly two parts; a divisor
                // that is not a number throws to the caller.
                if (clockOption.contains("/")) {
                    String[] split = clockOption.split("/");
                    if (split.length == 2) {
                        double divisor = Double.parseDouble(split[1]);
                        clock = clock / divisor;
                    }
                }
            }
        }
        return clock;
    }

    /**
     * Sets the fault pin key to "enabled" when auto-shutdown, either checkbox or either source
     * option uses the fault input, and to "disabled" otherwise.
     */
    private void handleCOGFLTpin() {
        if (settingPinRunning) {
            return;
        }
        settingPinRunning = true;

        //Check for Auto-shutdown
        boolean autoSD = ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GASDSFLT"))).equals("enabled");
        //check for input option using controll register settings
        boolean fallingCmb = false;
        boolean risingCmb = false;
        boolean fallingChk = false;
        boolean risingChk = false;

        // Source options are read through COGCON1 and count when they contain "COGxFLT"; both
        // settings must exist for either to be checked.
        if (tokenKeys.getSettingKeyForAlias("COGCON1", "GFS") != null && tokenKeys.getSettingKeyForAlias("COGCON1", "GRS") != null) {
            String fallingOption = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("COGCON1", "GFS"));
            String risingOption = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("COGCON1", "GRS"));
            fallingCmb = fallingOption.contains("COGxFLT");
            risingCmb = risingOption.contains("COGxFLT");
        }

        //check for input option using controll register checkbox
        if (tokenKeys.getSettingKeyForAlias("GFIFLT") != null && tokenKeys.getSettingKeyForAlias("GRIFLT") != null) {
            fallingChk = ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GFIFLT"))).equals("enabled");
            risingChk = ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GRIFLT"))).equals("enabled");
        }

        if (autoSD || fallingChk || risingChk || fallingCmb || risingCmb) {
            tokenStore.setValue(pinInKey, "enabled");
        } else {
            tokenStore.setValue(pinInKey, "disabled");
        }

        settingPinRunning = false;
    }

    /**
     * For each setting in the map that reads "enabled", marks its module ALERT when it is not
     * loaded or USES when it is; it uses the same first-marker rule as the source loop in validate
     * and fills the shared usedModule map.
     */
    private void findNeededModule(Map<String, String> usedModule, Map<String, String> optionMap) {
        for (String source : optionMap.keySet()) {
            //find the selected setting
            if (cogKeyHelper.getStringValueForKey("SET", source).equals("enabled")) {
                if (!isModuleLoaded(optionMap.get(source))) {
                    if (!usedModule.containsKey(optionMap.get(source))) {
                        usedModule.put(optionMap.get(source), NOTIFICATION_ALERT);
                    }
                } else {
                    if (!usedModule.containsKey(optionMap.get(source))) {
                        usedModule.put(optionMap.get(source), NOTIFICATION_USES);
                    } else {
                        usedModule.replace(optionMap.get(source), NOTIFICATION_ALERT, NOTIFICATION_USES);
                    }
                }
            }
        }
    }

    @Override
    public IModuleController getController() {
        return this;
    }

    /**
     * Port hooks that do nothing, apart from portAll, which recomputes every time key so that
     * ported counts show as times under the current clock.
     */
    private class COGBackwardCompatibility extends APeripheralBackwardCompatibility {

        public COGBackwardCompatibility() {
            super(COGControllerPPS.this);
        }

        public void addMissingKeys() {
        }

        protected void portSetting(SettingKey legacyKey, String legacyKeyValue) {
        }

        protected void portOption(OptionKey legacyKey, String legacyKeyOption) {
        }

        protected void portCustom(CustomKey legacyKey, String legacyValue) {
        }

        protected void portAll(Set<ITokenKey> legacyKeys) {
            handleSystemClock();
        }

    }

}
