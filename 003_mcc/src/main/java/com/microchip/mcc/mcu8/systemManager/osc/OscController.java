/*
 * Keeps a project's oscillator configuration consistent. It mirrors device configuration settings
 * (FOSC, RSTOSC, NOSC, IRCF/HFFRQ, PLL bits, dividers, SCS) into custom keys shown to the user,
 * and recomputes the derived clock frequencies whenever one of them changes. createCustomKeys
 * builds the option lists and custom keys, preload adds validators, and load or reload registers
 * pin constraints, mappers and hiders before the base load runs; load then seeds defaults,
 * publishes and subscribes. Each setting change goes through calculateDerivedValues to a handler.
 * Most handlers sync a setting with its custom twin and then call setAllClockStrings, which turns
 * the source, PLL multiplier and postscaler into Hz strings, stores and publishes them, and
 * refreshes the pin hiders.
 */
package com.microchip.mcc.mcu8.systemManager.osc;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.intermodule.clockIntermodule.ModuleIntermodule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.Bijection;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.mcu8.common.GenericPublisher;
import com.microchip.mcc.mcu8.common.GenericSubscriber;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;
import com.microchip.mcc.mcu8.systemManager.osc.pinHider.OscPinHider;
import com.microchip.mcc.mcu8.systemManager.osc.pinHider.SoscPinHider;
import com.microchip.mcc.mcu8.systemManager.osc.validate.IValidate;
import com.microchip.mcc.mcu8.systemManager.osc.validate.NotifObj;
import com.microchip.mcc.mcu8.systemManager.osc.validate.ValidateExtFreq;
import com.microchip.mcc.mcu8.systemManager.osc.validate.ValidateMFIOSELSetting;
import com.microchip.mcc.mcu8.systemManager.osc.validate.ValidateSOSCSetting;
import com.microchip.mcc.mcu8.systemManager.osc.validate.ValidateTUNSetting;
import com.microchip.mcc.mcu8.systemManager.osc.validate.ValidateUSBSetting;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.util.Pair;

/**
 * Acts both as a publisher of clock topics that other modules read through getPublishedData, and
 * as a clock target whose SOSC pin keys follow the intermodule lock source created in
 * createCustomKeys.
 */
@MCCHelpMap(helpFilePath = "system.hs", helpTopicMapId = "mcu8_system_controls")
public class OscController extends BasePeripheralController implements IPublisher, IClockTarget {

    protected ASystemManagerController systemManager;

    /**
     * Pin service used for input/output constraints, pin mappers and function hiders; it is
     * fetched in createCustomKeys, so load and reload must run after that method.
     */
    protected IPinService pinManager;

    /**
     * FOSC option names treated as internal-oscillator sources: when the selected FOSC value is in
     * this list, the clock calculations take the frequency from the IRCF setting instead of the
     * external clock key.
     */
    public List<String> internalOscOptions = new ArrayList<>();

    /**
     * FOSC or RSTOSC names whose frequency comes from the IRCF/HFFRQ selection; for these,
     * getFoscConfigBitClockString decides PLL use from the NOSC value and the pllPossible list.
     */
    public List<String> hfinternalOscOptions = new ArrayList<>();

    /**
     * FOSC names that can feed the PLL; membership is required before a PLL multiplier is applied
     * in the 96 MHz path and before getPostScalerDivider honours CPDIV.
     */
    public List<String> oscWithPLLOptions = new ArrayList<>();

    public List<String> constantRCOptions = new ArrayList<>();

    /**
     * Maps a PLLDIV option name to its numeric prescaler. Being a key of this map is also what
     * makes getPLLModeFor96MHzPLLType report the PLL96 mode, and the mapped number times 4,000,000
     * becomes the single accepted input frequency in the range checks.
     */
    public Map<String, Integer> pllDivMap = new HashMap<>();

    /**
     * Preference list of FOSC option names used by setFoscDefaultValue; the entry that appears
     * latest in this list and also exists on the device wins.
     */
    private final List<String> defaultFoscOption = new ArrayList<>();

    protected KeyHelper keyHelper;

    /**
     * Fallback oscillator frequencies in Hz; updateDiffrentClockValues replaces the LF, HF and MF
     * ones with the INTOSC module's properties when those properties exist.
     */
    private String lfintoscValue = "31000";

    private String hfintoscValue = "16000000";

    private String mfintoscValue = "500000";

    private final String mfintosc31_25KHzValue = "31250";

    /**
     * Custom key that drives the CLKO/CLKOUT pin mapper; handleCustomFoscConfigBitOnSet turns it
     * on only for FOSC descriptions that mention clock output.
     */
    private ITokenKey clkoPinEnableKey;

    /**
     * Custom enable keys for the timer oscillator and the SOSCI/SOSCO pins. The pin keys feed
     * EnablePinMapper instances and are rewritten by setSoscPinEnableKeys, clockSourceOnSetValue
     * and clockSourceLost.
     */
    private ITokenKey t1oscenEnableKey;

    /**
     * Custom key that records whether the USB device module is loaded; moduleLoaded and
     * moduleUnloaded flip it.
     */
    protected ITokenKey usbLoadedKey;

    private ITokenKey sosciPinEnableKey;

    private ITokenKey soscoPinEnableKey;

    /**
     * True when either a hardware or a software PLL bit key exists; computed once in
     * updatePllAvailability, and it gates isPLLEnabled and PLL use in the clock calculations.
     */
    public boolean hasPll;

    /**
     * IRCF option names whose frequency falls inside the internal PLL input range; built by
     * updatePossiblePllValues and consulted when NOSC or FOSC selects the HFINTOSC 4x PLL path.
     */
    public List<String> pllPossible;

    /**
     * Defaults to 100 MHz and is replaced by the INTOSC module's freqMaxEC property when that
     * property exists.
     */
    double maxExternalFrequency = 100000000;

    /**
     * Last USB-related frequencies computed by setUSBSpeedKey: the PLL output scaled by the CPU
     * divider digits, and the PLL output divided by the low-speed USB divider.
     */
    BigDecimal usbNoDivFreq = new BigDecimal(0.0);

    BigDecimal usbDivFreq = new BigDecimal(0.0);

    /**
     * Becomes true after the base load or reload finishes. Until then the PLL multiplier, PLL
     * select and NOSC handlers return early, so values restored during loading do not cascade into
     * other settings.
     */
    private boolean loadDone = false;

    private OscBackwardCompatibilty backwardCompatibility;

    private OscPinHider oscPinHider;

    private SoscPinHider soscPinHider;

    /**
     * Intermodule lock source bound to TMR1 when the device has no SOSCEN setting;
     * clockSourceOnSetValue and clockSourceLost react only to this source.
     */
    private ModuleIntermodule soscenPinLockSource;

    public OscHelper helper;

    /**
     * Validators run in order by validate; each receives the token keys in addValidators during
     * preload.
     */
    private final ArrayList<IValidate> validatorsList = new ArrayList<>();

    /**
     * genPublisher publishes JavaFX properties on INTERNAL_OSC topics, while pubHelper publishes
     * plain strings such as the NOSC value.
     */
    private final GenericPublisher genPublisher = new GenericPublisher(this);

    private final PublishHelper pubHelper = new PublishHelper(this);

    /**
     * Properties whose values are set just before they are published on an INTERNAL_OSC topic, so
     * subscribers receive the current value.
     */
    private final StringProperty clkDividerProperty = new SimpleStringProperty();

    private final StringProperty foscProperty = new SimpleStringProperty();

    private final StringProperty fextoscProperty = new SimpleStringProperty();

    private final StringProperty externalFreqProperty = new SimpleStringProperty();

    private final StringProperty pllEnableProperty = new SimpleStringProperty();

    /**
     * LF and MF oscillator properties start from fixed Hz values and are republished, unchanged,
     * on every setAllClockStrings run that yields a system clock.
     */
    private final StringProperty lfIntOscProperty = new SimpleStringProperty("31000");

    private final StringProperty hfIntOscProperty = new SimpleStringProperty();

    private final StringProperty mfIntOscProperty = new SimpleStringProperty("500000");

    private final StringProperty mfIntOsc31Property = new SimpleStringProperty("31250");

    /**
     * Chooses a default oscillator selection when the device has a FOSC-style setting. It scans
     * defaultFoscOption against the device's option names and writes the matching option's
     * description into CustomFOSC, which is then mapped back to the real setting by the custom-key
     * handler.
     */
    private void setFoscDefaultValue() {
        String foscName = helper.getFoscSettingName();
        String selectedOption = null;
        if (!foscName.isEmpty()) {
            // The keys of the option-description bijection are option names, so the test below
            // compares raw names such as "INTOSC", not descriptions.
            Collection<String> options = getTokenManager().getOptionDescriptions(foscName).keySet();
            // There is no break, so the last list entry present on the device wins: if both
            // "INTOSC" and "INTOSCIO" exist, "INTOSCIO" is chosen because it comes later in
            // defaultFoscOption.
            for (String defaultValue : defaultFoscOption) {
                if (options.contains(defaultValue)) {
                    selectedOption = defaultValue;
                }
            }
            // When no preferred name exists on the device, CustomFOSC keeps whatever default it
            // was created with.
            if (selectedOption != null) {
                tokenStore.setValue(getTokenManager().getCustomKeyForName("CustomFOSC"), getTokenManager().getOptionDescriptions(foscName).getValue(selectedOption));
            }
        }
    }

    /**
     * Builds all custom keys and lookup tables before load. The helper objects must exist first
     * because every later step asks them for setting names; the PLL availability and
     * possible-value updates must run before the PLL-related keys and defaults below, and topics
     * are published last once every key they expose exists.
     */
    @Override
    protected void createCustomKeys() {
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = ServiceFactory.getPinManagerService().get();
        // The lock source is registered in intermoduleComms here, but it is only bound to TMR1 in
        // subscribeTopics or reloaded.
        soscenPinLockSource = new ModuleIntermodule(this);
        intermoduleComms.add(soscenPinLockSource);
        keyHelper = new KeyHelper(tokenKeys);
        helper = new OscHelper(tokenKeys);
        internalOscOptions.add("INTOSC");
        internalOscOptions.add("INT");
        internalOscOptions.add("INTOSCIO");
        internalOscOptions.add("IRC");
        internalOscOptions.add("IRCCLKOUT");
        internalOscOptions.add("INTOSCCLKO");
        internalOscOptions.add("INTIO7");
        internalOscOptions.add("INTIO67");
        internalOscOptions.add("INTIO1");
        internalOscOptions.add("INTIO2");
        internalOscOptions.add("INTOSCPLLO");
        internalOscOptions.add("INTOSCPLL");
        internalOscOptions.add("INTOSCO");
        internalOscOptions.add("INTOSC");
        internalOscOptions.add("INTOSC");
        internalOscOptions.add("INT");
        internalOscOptions.add("FRCDIV");
        internalOscOptions.add("FRCPLL");
        constantRCOptions.add("FRC");
        constantRCOptions.add("FRC500KHZ");
        constantRCOptions.add("LPRC");
        constantRCOptions.add("SOSC");
        hfinternalOscOptions.add("HFINT1");
        hfinternalOscOptions.add("HFINTOSC");
        hfinternalOscOptions.add("HFINT32");
        hfinternalOscOptions.add("HFINTOSC_2PLL");
        hfinternalOscOptions.add("HFINTPLL");
        hfinternalOscOptions.add("HFINTOSC_1MHZ");
        hfinternalOscOptions.add("HFINTOSC_16MHZ");
        hfinternalOscOptions.add("HFINTOSC_64MHZ");
        hfinternalOscOptions.add("HFINTOSC_64MHZ_4PLL");
        hfinternalOscOptions.add("HFINTOSC_32MHZ");
        oscWithPLLOptions.add("INTOSCPLL");
        oscWithPLLOptions.add("INTOSCPLLO");
        oscWithPLLOptions.add("HSPLL");
        oscWithPLLOptions.add("ECPLL");
        oscWithPLLOptions.add("FRCPLL");
        oscWithPLLOptions.add("PRIPLL");
        // Order matters: setFoscDefaultValue keeps the last match, so later names take priority
        // over earlier ones.
        defaultFoscOption.add("INTOSC");
        defaultFoscOption.add("INT");
        defaultFoscOption.add("IRC");
        defaultFoscOption.add("FRC");
        defaultFoscOption.add("INTOSCIO");
        defaultFoscOption.add("INTIO1");
        defaultFoscOption.add("INTIO67");
        defaultFoscOption.add("INTIO2");
        defaultFoscOption.add("HFINT1");
        defaultFoscOption.add("HFINTOSC");
        // Both plain numbers and DIVn names map to the same divider, so either PLLDIV option
        // naming style resolves; "NODIV" counts as 1.
        pllDivMap.put("1", 1);
        pllDivMap.put("2", 2);
        pllDivMap.put("3", 3);
        pllDivMap.put("4", 4);
        pllDivMap.put("5", 5);
        pllDivMap.put("6", 6);
        pllDivMap.put("10", 10);
        pllDivMap.put("12", 12);
        pllDivMap.put("NODIV", 1);
        pllDivMap.put("DIV2", 2);
        pllDivMap.put("DIV3", 3);
        pllDivMap.put("DIV4", 4);
        pllDivMap.put("DIV5", 5);
        pllDivMap.put("DIV6", 6);
        pllDivMap.put("DIV10", 10);
        pllDivMap.put("DIV12", 12);

        // Starts as "disabled"; only moduleLoaded and moduleUnloaded change it, and only when the
        // key already has a value.
        usbLoadedKey = tokenKeys.addCustomKey("USB_LOADED", "disabled");

        clkoPinEnableKey = tokenKeys.addCustomKey("CLKOUT_ENABLE");
        tokenKeys.addCustomKey("SOSC_USED", "disabled");
        // These keys default to "disabled", so the SOSC pins stay unmapped until a handler or
        // intermodule callback enables them.
        t1oscenEnableKey = keyHelper.createCustomKey("T1oscen", Arrays.asList(new String[]{"enabled", "disabled"}), "disabled");
        sosciPinEnableKey = keyHelper.createCustomKey("SOSCI", Arrays.asList(new String[]{"enabled", "disabled"}), "disabled");
        soscoPinEnableKey = keyHelper.createCustomKey("SOSCO", Arrays.asList(new String[]{"enabled", "disabled"}), "disabled");
        // These three updates read device properties and settings through the helper, and their
        // results (maxExternalFrequency, hasPll, pllPossible) are used by the key creation and
        // clock calculations that follow.
        updateMaxExternalFrequency();
        updatePllAvailability();
        updatePossiblePllValues();

        // Refreshes the LF, HF and MF defaults from the INTOSC module before the Hz custom keys
        // below are created with them as defaults.
        updateDiffrentClockValues();
        creatFoscCustomKey();
        creatFextoscCustomKey();
        creatConfigBitPllCustomKey();
        creatSoftwarePllCustomKey();
        creatIrfcCustomKey();
        createLS48CustomKey();
        // The pllMulti custom key exists only on devices with a software PLL multiplier setting;
        // isPllMultiplierPresent checks for both.
        if (getTokenManager().getSettingKeyForAlias("SPLLMULT") != null) {
            creatPllMultiCustomKey();
        }

        // Overrides the default of a hardware PLLEN key to its off option before loading, so new
        // projects start with the PLL off.
        disablePllByDefault();

        // Output keys written by setAllClockStrings and by the HF clock handler; they start
        // without a value, except the external clock, which starts at 1,000,000 Hz, and the LF/MF
        // keys, which start at their default Hz values.
        keyHelper.createCustomKey("FOSCClockValue", null, null);
        keyHelper.createCustomKey("pllMultiplier", null, null);
        keyHelper.createCustomKey("CurrentSystemClockInHz", null, null);
        keyHelper.createCustomKey("ExternalClock", null, "1000000");
        keyHelper.createCustomKey("LFIntOscClockInHz", null, lfintoscValue);
        keyHelper.createCustomKey("HFIntOscClockInHz", null, null);
        keyHelper.createCustomKey("MFIntOscClockInHz", null, mfintoscValue);
        keyHelper.createCustomKey("MFIntOsc31.25KHzClockInHz", null, mfintosc31_25KHzValue);
        keyHelper.createCustomKey("CurrentPllString", null, null);
        keyHelper.createCustomKey("CurrentCpuDivString", null, null);
        keyHelper.createCustomKey("pinHiderKey",
                Arrays.asList(new String[]{"internal", "external", "osc", "sosc"}), null);
        keyHelper.createCustomKey("soscPinHiderKey", Arrays.asList(new String[]{"enabled", "disabled"}), null);
        // Without an SCS setting nothing else writes scsTimer1, so it gets a "disabled" default;
        // with SCS present handleScsOnSet sets it.
        if (tokenKeys.getSettingKeyForAlias("SCS") != null) {
            //no default for scsTimer1 when SCS is present
            keyHelper.createCustomKey("scsTimer1", null, null);
        } else {
            keyHelper.createCustomKey("scsTimer1", null, "disabled");
        }
        keyHelper.createCustomKey("usb_speed", null, null);
        keyHelper.createCustomKey("pllr", Arrays.asList(new String[]{"PRESENT", "ABSENT"}), null);
        //default the software PLL multiplier to 3x when PLLMULT defaults to 3x
        if ((tokenKeys.getSettingKeyForAlias("PLLMULT") != null) && (tokenKeys.getSettingKeyForAlias("PLLMULT").getSetting().getDefaultOption().contains("3"))) {
            tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("SPLLMULT"), "3xPLL");
        }
        // Announces the published topics only after every custom key returned by getPublishedData
        // has been created.
        publishTopics();
    }

    /**
     * Last SOSC_ENABLE value seen from each publishing module, keyed by module name; a new
     * publication from the same module replaces its entry.
     */
    private final Map<String, String> soscTopicPublisherMap = new HashMap<>();

    /**
     * Aggregates SOSC requests from other modules: SOSC_USED becomes "enabled" if any module's
     * latest value is "enabled". For example, if two modules published "enabled" and "disabled",
     * the result is "enabled" until the first one republishes "disabled".
     */
    private final GenericSubscriber.ISubscriberCallback subscriberCallback = new GenericSubscriber.ISubscriberCallback() {
        @Override
        public void onPublish(IPublisher publisher, String topic, String value) {
            if (topic.equalsIgnoreCase("PIC8/SOSC_ENABLE")) {
                String setValue = "disabled";
                soscTopicPublisherMap.put(publisher.getController().getModule().getName(), value);
                for (String topicValue : soscTopicPublisherMap.values()) {
                    if (topicValue.equalsIgnoreCase("enabled")) {
                        setValue = "enabled";
                        break;
                    }
                }
                keyHelper.setStringValueForKey("CUST", "SOSC_USED", setValue);
                // Recomputes the SOSC pin keys and pin hiding with the new SOSC_USED value.
                // soscPinHider is created in load before subscribeTopics runs, so it exists by the
                // time publications arrive.
                setSoscPinEnableKeys();
                soscPinHider.setPinHiderConfig();
            }
        }
    };

    private final GenericSubscriber subscriber = new GenericSubscriber(this, subscriberCallback);

    /**
     * Called at the end of load. Binds the lock source to the timer when the device lacks SOSCEN
     * and has a TMR1 module, then subscribes to the SOSC enable topic that feeds
     * subscriberCallback.
     */
    private void subscribeTopics() {
        if (tokenKeys.getSettingKeyForAlias("SOSCEN") == null) {
            if (((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule("TMR1") != null) {
                soscenPinLockSource.setClockSource("ITMRSOSCENpin", "TMR1");
            }
        }
        List<String> listOfSubscribedTopics = new ArrayList<>();
        listOfSubscribedTopics.add("PIC8/SOSC_ENABLE");
        subscriber.subscribeForTopics(listOfSubscribedTopics);
    }

    /**
     * Only a hardware PLL key named PLLEN is affected; its default becomes "disabled" or "OFF",
     * depending on which option naming the setting uses.
     */
    private void disablePllByDefault() {
        //PLL should be disabled by default.
        SettingKey pllKey = (SettingKey) helper.getHardwarePllBitKey();
        if (pllKey != null && pllKey.getName().equals("PLLEN")) {
            if (pllKey.getSetting().getOptionByAlias("enabled") != null) {
                tokenKeys.overrideDefault(pllKey, "disabled");
            } else if (pllKey.getSetting().getOptionByAlias("OFF") != null) {
                tokenKeys.overrideDefault(pllKey, "OFF");
            }
        }
    }

    /**
     * Creates ls48Mhz as a custom key whose options are the descriptions of the USB low-speed
     * clock setting. Its default is the description of that setting's default option, so
     * handleUsbClockDiv can map it back through the bijection.
     */
    private void createLS48CustomKey() {
        tokenKeys.addCustomKey("ls48Mhz");
        String ls48SettingName = helper.getUSBLSSettingName();
        if (null != ls48SettingName) {
            Bijection<String, String> optionDescriptions = tokenKeys.getOptionDescriptions(ls48SettingName);
            List<String> descriptions = new ArrayList(optionDescriptions.values());
            String defaultVlaue = optionDescriptions.getValue(((SettingKey) tokenKeys.getSettingKeyForAlias(ls48SettingName)).getSetting().getDefaultOption());
            for (String description : descriptions) {
                tokenKeys.addCustomOptionKey("ls48Mhz", description);
            }
            tokenKeys.addCustomDefaultOptionKey("ls48Mhz", defaultVlaue);
        }
    }

    /**
     * Creates CustomIRFC with the IRCF-style setting's descriptions as options and the description
     * of its default option as default; returns null when the device has no such setting.
     */
    private ITokenKey creatIrfcCustomKey() {
        String scsName = helper.getIrfcSettingName();
        if (scsName != null) {
            Bijection<String, String> optionDescriptions = tokenKeys.getOptionDescriptions(scsName);
            List<String> descriptions = new ArrayList(optionDescriptions.values());
            String defaultVlaue = optionDescriptions.getValue(((SettingKey) tokenKeys.getSettingKeyForAlias(scsName)).getSetting().getDefaultOption());
            return keyHelper.createCustomKey("CustomIRFC", descriptions, defaultVlaue);
        }
        return null;
    }

    /**
     * Overrides the LF, HF and MF default frequencies with values from the INTOSC module; each
     * property is independent, so missing ones keep their field defaults.
     */
    private void updateDiffrentClockValues() {
        Property property = helper.getINTOSCModule().getPropertyByName("HFINTOSC");
        if (property != null) {
            hfintoscValue = property.getValue();
        }
        property = helper.getINTOSCModule().getPropertyByName("LFINTOSC");
        if (property != null) {
            lfintoscValue = property.getValue();
        }
        property = helper.getINTOSCModule().getPropertyByName("MFINTOSC");
        if (property != null) {
            mfintoscValue = property.getValue();
        }
    }

    /**
     * Ties the oscillator and clock-output settings to their pins, so the pin service can
     * constrain pin use from the current setting values; optional settings are checked for
     * presence first.
     */
    private void addPinConstraints() {
        pinManager.addInputPinConstraint((IModuleController) this, (ITokenKey) tokenKeys.getSettingKeyForAlias("FOSC0"));
        if (tokenKeys.getSettingKeyForAlias("LVP") != null) {
            pinManager.addInputPinConstraint((IModuleController) this, (ITokenKey) tokenKeys.getSettingKeyForAlias("LVP"));
        }
        pinManager.addInputPinConstraint((IModuleController) this, (ITokenKey) tokenKeys.getSettingKeyForAlias("OSC"));
        pinManager.addInputPinConstraint((IModuleController) this, (ITokenKey) tokenKeys.getSettingKeyForAlias("FOSC"));
        pinManager.addInputPinConstraint((IModuleController) this, (ITokenKey) tokenKeys.getSettingKeyForAlias("FEXTOSC"));
        pinManager.addInputPinConstraint((IModuleController) this, (ITokenKey) tokenKeys.getSettingKeyForAlias("POSCMD"));
        pinManager.addInputPinConstraint((IModuleController) this, (ITokenKey) tokenKeys.getSettingKeyForAlias("SOSCSEL"));
        pinManager.addOutputPinConstraint((IModuleController) this, (ITokenKey) tokenKeys.getSettingKeyForAlias("CLKOEN"));
        if (tokenKeys.getSettingKeyForAlias("CLKOUTEN") != null) {
            pinManager.addOutputPinConstraint((IModuleController) this, (ITokenKey) tokenKeys.getSettingKeyForAlias("CLKOUTEN"));
        }
        if (tokenKeys.getSettingKeyForAlias("CLKOEC") != null) {
            pinManager.addOutputPinConstraint((IModuleController) this, (ITokenKey) tokenKeys.getSettingKeyForAlias("CLKOEC"));
        }
    }

    /**
     * Validators are added before loading so that validate has them as soon as notifications are
     * requested.
     */
    @Override
    protected void preload() {
        super.preload();
        addValidators();
    }

    /**
     * Pin constraints, mappers and hiders are registered before the base load so that values
     * restored by super.load are reflected on pins. loadDone is set right after, and only then are
     * defaults derived, because the PLL and NOSC handlers ignore changes while loadDone is false.
     */
    @Override
    protected void load() {
        addPinConstraints();
        addPinMappers();
        addPinHiders();
        backwardCompatibility = new OscBackwardCompatibilty(this, getTokenManager());
        super.load();
        loadDone = true;
        setPllCustomKeyDefaultValues();
        setFoscDefaultValue();
        // Publishes the initial external oscillator mode; later changes are republished by
        // handleFextoscConfigBitOnSet.
        fextoscProperty.setValue(keyHelper.getStringValueForKey("SET", "FEXTOSC"));
        genPublisher.publish("INTERNAL_OSC/FEXTOSC", (javafx.beans.property.Property) fextoscProperty);
        // Without an HFFRQ setting no handler will ever set the HF frequency, so the fixed default
        // is stored and published once here.
        if (tokenKeys.getSettingKeyForAlias("HFFRQ") == null) {
            hfIntOscProperty.setValue(hfintoscValue);
            genPublisher.publish("INTERNAL_OSC/HFINTOSC", (javafx.beans.property.Property) hfIntOscProperty);
            tokenStore.setValue(tokenKeys.getCustomKeyForName("HFIntOscClockInHz"), hfintoscValue);
        }
        //force custom key "pllr" to set
        if (tokenKeys.getCustomKeyForName("pllr") != null) {
            // pllr is "PRESENT" when the INTOSC module has any PLL-ready style setting (PLLR,
            // PLLRDY or LOCK) and "ABSENT" otherwise.
            if ((helper.getINTOSCModule().getSetting("PLLR") != null)
                    || (helper.getINTOSCModule().getSetting("PLLRDY") != null)
                    || (helper.getINTOSCModule().getSetting("LOCK") != null)) {
                tokenStore.setValue(tokenKeys.getCustomKeyForName("pllr"), "PRESENT");
            } else {
                tokenStore.setValue(tokenKeys.getCustomKeyForName("pllr"), "ABSENT");
            }
        }
        //If NOSC setting present, publish the NOSC value while loading.
        if (tokenKeys.getSettingKeyForAlias("NOSC") != null) {
            pubHelper.publishDataString("INTERNAL_OSC/NOSC", keyHelper.getStringValueForKey("SET", "NOSC"));
        }
        // Subscribing comes last, so SOSC callbacks only arrive after the pin hiders and keys they
        // update exist.
        subscribeTopics();
    }

    /**
     * Same registration as load but without default seeding or subscriptions; reloaded finishes
     * the work after the base reload.
     */
    @Override
    protected void reload() {
        addPinConstraints();
        addPinMappers();
        addPinHiders();
        backwardCompatibility = new OscBackwardCompatibilty(this, getTokenManager());
        super.reload();
        loadDone = true;
    }

    /**
     * Runs during preload; the validators share this controller's token keys and are invoked in
     * list order by validate.
     */
    private void addValidators() {
        validatorsList.add(new ValidateExtFreq());
        validatorsList.add(new ValidateMFIOSELSetting());
        validatorsList.add(new ValidateSOSCSetting());
        validatorsList.add(new ValidateTUNSetting());
        validatorsList.add(new ValidateUSBSetting());
        for (IValidate val : validatorsList) {
            val.setTokenManager(tokenKeys);
        }
    }

    /**
     * New hider instances are created and registered on each load or reload; the fields keep the
     * latest ones, which setAllClockStrings and the handlers refresh.
     */
    private void addPinHiders() {
        oscPinHider = new OscPinHider(this);
        soscPinHider = new SoscPinHider(this);
        pinManager.addFunctionHider(oscPinHider);
        pinManager.addFunctionHider(soscPinHider);

    }

    /**
     * SOSC pin mappers are added only when there is no SOSCSEL setting and both SOSC pins exist. A
     * CLKO mapper is added only when none of the three clock-out settings exists, using the
     * pattern "(CLKO|CLKOUT)" so either pin name matches.
     */
    private void addPinMappers() {
        if (tokenKeys.getSettingKeyForAlias("SOSCSEL") == null) {
            if (helper.isPinPresent("SOSCI") && helper.isPinPresent("SOSCO")) {
                pinManager.addDigitalInputPinMapper(new EnablePinMapper(sosciPinEnableKey, "SOSCI"));
                pinManager.addOutputPinMapper(new EnablePinMapper(soscoPinEnableKey, "SOSCO"));
            }
        }
        if (tokenKeys.getSettingKeyForAlias("CLKOUTEN") == null && tokenKeys.getSettingKeyForAlias("CLKOEC") == null && tokenKeys.getSettingKeyForAlias("CLKOEN") == null) {
            if (helper.isPinPresent("CLKO") || helper.isPinPresent("CLKOUT")) {
                pinManager.addDigitalOutputPinMapper((new EnablePinMapper(clkoPinEnableKey, "(CLKO|CLKOUT)")));
            }
        }
        if (tokenKeys.getSettingKeyForAlias("CLKROE") != null) {
            pinManager.addDigitalOutputPinMapper((new EnablePinMapper(tokenKeys.getSettingKeyForAlias("CLKROE"), "CLKR")));
        }
        // The REFO mapper is driven by the ROON setting, but only when the REFOCON/ROON lookup
        // finds it.
        if (tokenKeys.getSettingKeyForAlias("REFOCON", "ROON") != null) {
            pinManager.addDigitalOutputPinMapper((new EnablePinMapper(tokenKeys.getSettingKeyForAlias("ROON"), "REFO")));
        }

    }

    /**
     * After the base reload, lets the backward-compatibility object adjust restored values,
     * rebinds the SOSC lock source, recomputes every clock string and republishes NOSC, so
     * subscribers see state consistent with the reloaded project.
     */
    @Override
    protected void reloaded() {
        super.reloaded();
        backwardCompatibility.reloaded();
        if (tokenKeys.getSettingKeyForAlias("SOSCEN") == null) {
            if (((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule("TMR1") != null) {
                soscenPinLockSource.setClockSource("ITMRSOSCENpin", "TMR1");
            }
        }
        setAllClockStrings();
        //If NOSC setting present, publish the NOSC value while reloading.
        if (tokenKeys.getSettingKeyForAlias("NOSC") != null) {
            pubHelper.publishDataString("INTERNAL_OSC/NOSC", keyHelper.getStringValueForKey("SET", "NOSC"));
        }
    }

    /**
     * Seeds the custom PLL keys from the loaded setting values after loadDone is set: each custom
     * enable key reflects the boolean reading of its real PLL bit, and pllMulti takes the value
     * derived from SPLLMULT.
     */
    private void setPllCustomKeyDefaultValues() {
        ITokenKey configBitPllName = getPllConfigBitKey();
        if (configBitPllName != null) {
            boolean retVal = helper.getPllBooleanValue((String) tokenStore.getValue(configBitPllName));
            if (retVal) {
                tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomHardwarePll"), "enabled");
            } else {
                tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomHardwarePll"), "disabled");
            }
        }
        ITokenKey softwarePllName = helper.getSoftwarePllBitKey();
        if (softwarePllName != null) {
            boolean retVal = helper.getPllBooleanValue((String) tokenStore.getValue(softwarePllName));
            if (retVal) {
                tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomSoftwarePll"), "enabled");
            } else {
                tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomSoftwarePll"), "disabled");
            }
        }
        if (isPllMultiplierPresent()) {
            tokenStore.setValue(tokenKeys.getCustomKeyForName("pllMulti"), getPllMultiCustomKeyValue());
        }
    }

    /**
     * Requires both the SPLLMULT setting and the pllMulti custom key, because the key is only
     * created when that setting exists.
     */
    private boolean isPllMultiplierPresent() {
        return getTokenManager().getSettingKeyForAlias("SPLLMULT") != null && tokenKeys.getCustomKeyForName("pllMulti") != null;
    }

    /**
     * Always creates CustomHardwarePll with enabled/disabled options and no default, and always
     * returns null.
     */
    private ITokenKey creatConfigBitPllCustomKey() {

        keyHelper.createCustomKey("CustomHardwarePll", Arrays.asList(new String[]{"enabled", "disabled"}), null);

        return null;
    }

    /**
     * Returns "3xPLL" only when a software PLL bit exists and SPLLMULT's digits parse to 3;
     * otherwise "4xPLL". Example: an SPLLMULT value "3xPLL" is stripped to "3", giving "3xPLL"; an
     * empty value skips parsing and gives "4xPLL".
     */
    private String getPllMultiCustomKeyValue() {
        boolean pll4x = true;
        String sPllMultValue = keyHelper.getStringValueForKey("SET", "SPLLMULT");
        if (helper.getSoftwarePllBitKey() != null && !sPllMultValue.isEmpty()) {
            int sPllMultiplier = Integer.parseInt(sPllMultValue.replaceAll("[^\\d.]", ""));
            if (sPllMultiplier == 3) {
                pll4x = false;
            }
        }
        return pll4x ? "4xPLL" : "3xPLL";
    }

    private ITokenKey creatPllMultiCustomKey() {

        // Options match the strings returned by getPllMultiCustomKeyValue, so that value can be
        // stored directly.
        return keyHelper.createCustomKey("pllMulti", Arrays.asList(new String[]{"4xPLL", "3xPLL"}), null);

    }

    /**
     * Created only when a software PLL bit exists; handleCustomSofwarePllen writes that bit from
     * this key.
     */
    private ITokenKey creatSoftwarePllCustomKey() {
        ITokenKey softwarePllName = helper.getSoftwarePllBitKey();
        if (softwarePllName != null) {
            return keyHelper.createCustomKey("CustomSoftwarePll", Arrays.asList(new String[]{"enabled", "disabled"}), null);
        }
        return null;
    }

    /**
     * Creates CustomFOSC from the FOSC-style setting's descriptions with "Reserved" dropped, so
     * the user cannot pick it; the default is the description of the setting's default option. An
     * empty setting name means no FOSC-style setting and no key.
     */
    private ITokenKey creatFoscCustomKey() {
        String foscName = helper.getFoscSettingName();
        if (!foscName.isEmpty()) {
            Bijection<String, String> optionDescriptions = tokenKeys.getOptionDescriptions(foscName);
            List<String> descriptions = new ArrayList(optionDescriptions.values());
            descriptions.remove("Reserved");
            String defaultVlaue = optionDescriptions.getValue(((SettingKey) tokenKeys.getSettingKeyForAlias(foscName)).getSetting().getDefaultOption());
            return keyHelper.createCustomKey("CustomFOSC", descriptions, defaultVlaue);
        }
        return null;
    }

    private ITokenKey creatFextoscCustomKey() {
        // The key is added even without an FEXTOSC setting, but options and a default are only
        // added when the setting exists.
        tokenKeys.addCustomKey("CustomFEXTOSC");
        if (tokenKeys.getSettingKeyForAlias("FEXTOSC") == null) {
            return null;
        }
        Bijection<String, String> optionDescriptions = tokenKeys.getOptionDescriptions("FEXTOSC");
        List<String> descriptions = new ArrayList(optionDescriptions.values());
        descriptions.remove("Reserved");
        descriptions.remove("Reserved (DO NOT USE)");

        for (String description : descriptions) {
            tokenKeys.addCustomOptionKey("CustomFEXTOSC", description);
        }
        // The default is given as a description, matching the option strings added above.
        tokenKeys.addCustomDefaultOptionKey("CustomFEXTOSC", "Oscillator not enabled");
        return tokenKeys.getCustomKeyForName("CustomFEXTOSC");
    }

    /**
     * Returns the active PLL multiplier, or 1 when the PLL is off. It starts at 4; for devices
     * whose name matches the listed prefixes, a 16 MHz IRCF with an INTOSC FOSC gives 2. When any
     * multiplier-select setting exists, the value from getPllMultiCustomKeyValue replaces it, e.g.
     * "3xPLL" becomes 3.
     */
    protected int getPllMultiplier(boolean checkScsSetting) {
        int PllMultiplier = 4;
        String optionValue = null;
        String deviceName = helper.getDeviceName();
        if (deviceName.contains("PIC16F161") || deviceName.contains("PIC16LF161")
                || deviceName.contains("PIC12LF161") || deviceName.contains("PIC12F161")
                || deviceName.contains("PIC16F178") || deviceName.contains("PIC16LF178")) {
            if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("IRCF"))).contains("16MHz")
                    && ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("FOSC"))).contains("INTOSC")) {
                PllMultiplier = 2;
            }
        }
        if (getTokenManager().getSettingKeyForAlias("SPLLMULT") != null
                || getTokenManager().getSettingKeyForAlias("PLLMULT") != null
                || getTokenManager().getSettingKeyForAlias("PLLSEL") != null) {
            optionValue = getPllMultiCustomKeyValue();
        }
        if (optionValue != null) {
            PllMultiplier = Integer.parseInt(optionValue.replaceAll("[^\\d.]", ""));
        }
        // isPLLEnabled also republishes the PLL enabled state, so each call here notifies
        // subscribers.
        return isPLLEnabled(checkScsSetting) ? PllMultiplier : 1;
    }

    /**
     * The PLL counts as enabled when the device has a PLL and either the hardware or the software
     * bit reads as on. With checkScsSetting and an SCS setting present, SCS must also be "FOSC".
     * Every call publishes the result on INTERNAL_OSC/PLL_ENABLED as "enabled" or "disabled".
     */
    protected boolean isPLLEnabled(boolean checkScsSetting) {
        boolean retVal = false;

        if (hasPll) {
            boolean pllEnabled = false;
            boolean softPllEnabled = false;

            if (getPllConfigBitKey() != null) {
                pllEnabled = helper.getPllBooleanValue((String) tokenStore.getValue(getPllConfigBitKey()));
            }

            if (getPllSoftwareBitKey() != null) {
                softPllEnabled = helper.getPllBooleanValue((String) tokenStore.getValue(getPllSoftwareBitKey()));
            }
            retVal = (pllEnabled || softPllEnabled);

            if (checkScsSetting) {
                ITokenKey scsKey = tokenKeys.getSettingKeyForAlias("SCS");
                if (scsKey != null) {
                    retVal &= ((String) tokenStore.getValue(scsKey)).equals("FOSC");
                }
            }
        }
        pllEnableProperty.setValue(retVal ? "enabled" : "disabled");
        genPublisher.publish("INTERNAL_OSC/PLL_ENABLED", (javafx.beans.property.Property) pllEnableProperty);
        return retVal;
    }

    /**
     * hasPll depends only on which PLL bit keys the helper finds; missing keys are merely logged.
     */
    private void updatePllAvailability() {
        if (getPllConfigBitKey() == null) {
            BaseLoggingService.Log.Info(this, "PLL config bit is not found");
        }
        if (getPllSoftwareBitKey() == null) {
            BaseLoggingService.Log.Info(this, "Software PLL setting is not found");
        }
        hasPll = (helper.getHardwarePllBitKey() != null || helper.getSoftwarePllBitKey() != null);
    }

    /**
     * A present freqMaxEC property must hold a numeric string, since it goes straight into
     * Double.parseDouble.
     */
    private void updateMaxExternalFrequency() {
        Property property = helper.getINTOSCModule().getPropertyByName("freqMaxEC");
        if (property != null) {
            maxExternalFrequency = Double.parseDouble((String) (property.getValue()));
        } else {
            BaseLoggingService.Log.Info(this, String.format("Maximum external frequency infomation is not avilble in XML and using default value %f", maxExternalFrequency));
        }
    }

    /**
     * Fills pllPossible with the IRCF option names whose frequency lies in the internal PLL input
     * range. The range defaults to 4–16 MHz and is replaced by device properties for the 4x and
     * 3x/4x PLL types; a "NONE" type returns early with the list left empty. Results are appended,
     * not cleared.
     */
    protected void updatePossiblePllValues() {

        if (pllPossible == null) {
            pllPossible = new ArrayList<String>();
        }
        Double intPllMinRange = 4000000.00;
        Double intPllMaxRange = 16000000.00;
        String PLLType = helper.getPLLType();
        if (PLLType.equalsIgnoreCase("NONE")) {
            return;
        } else if ((PLLType.equalsIgnoreCase("4XPLL") || (PLLType.equalsIgnoreCase("2X_4XPLL")))) {
            intPllMinRange = helper.getPLLPropertyValue("freqMinPLLINTOSC");
            intPllMaxRange = helper.getPLLPropertyValue("freqMaxPLLINTOSC");
        } else if (PLLType.equalsIgnoreCase("3X_4XPLL")) {
            intPllMinRange = helper.getPLLPropertyValue("freqMin3XPLL");
            intPllMaxRange = helper.getPLLPropertyValue("freqMax3XPLL");
        }
        if (helper.getIrfcSettingName() != null) {
            SettingKey ircfKey = tokenKeys.getSettingKeyForAlias(helper.getIrfcSettingName());
            if (ircfKey != null) {
                Setting settingIRCF = (Setting) ircfKey.getSetting();
                if (settingIRCF != null) {
                    for (Option option : settingIRCF.getOptions()) {
                        // Each option name is turned into Hz by the helper and accepted when min
                        // <= freq <= max; with the default range, a 16 MHz option is accepted and
                        // a 2 MHz option is not.
                        float freq = helper.clockStringToHz(option.getName());
                        if (freq <= intPllMaxRange && freq >= intPllMinRange) {
                            pllPossible.add(option.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes every derived clock value. The FOSC-level clock goes into FOSCClockValue; the
     * system clock, which may differ when SCS picks another source, goes into
     * CurrentSystemClockInHz together with the PLL label, the ON/OFF multiplier flag and the USB
     * speed. Pin hiders are refreshed and the FOSC and internal oscillator frequencies are
     * published. Returns false if storing FOSCClockValue or the system clock fails.
     */
    public boolean setAllClockStrings() {
        Pair<Double, String> clockString;

        if (helper.getPLLType().equalsIgnoreCase("96MHZ_PLL")) {
            clockString = getClockStringWith96MHzPLL();
        } else {
            clockString = getFoscConfigBitClockString();
        }
        //reset PLL multi custom key
        if ((tokenKeys.getCustomKeyForName("pllMulti") != null) && (keyHelper.getStringValueForKey("CUST", "pllMulti").equalsIgnoreCase(clockString.getValue()))) {
            tokenStore.setValue(tokenKeys.getCustomKeyForName("pllMulti"), getPllMultiCustomKeyValue());
        }
        if (clockString != null) {
            // Formats through a nine-decimal string so the BigDecimal is exact, then keeps at most
            // four decimals. Example: 64,000,000.0 becomes "64000000.000000000" and then
            // "64000000"; 16 MHz divided by 3 becomes "5333333.3333".
            String clockValue = new DecimalFormat("#0.####", DecimalFormatSymbols.getInstance(Locale.ROOT))
                    .format(new BigDecimal(String.format(Locale.ROOT, "%.9f", clockString.getKey())));

            //remove trailing zeros.
            clockValue = clockValue.replaceAll("\\.0+$", "");
            // A rejected write stops the update before the system clock is touched, and the caller
            // sees false.
            if (!tokenStore.setValue(tokenKeys.getCustomKeyForName("FOSCClockValue"), clockValue)) {
                return false;
            }
        }
        clockString = getSystemClockString();
        if (clockString != null) {

            String clockValue = new DecimalFormat("#0.####", DecimalFormatSymbols.getInstance(Locale.ROOT))
                    .format(new BigDecimal(String.format(Locale.ROOT, "%.9f", clockString.getKey())));

            clockValue = clockValue.replaceAll("\\.0+$", "");
            tokenStore.setValue(tokenKeys.getCustomKeyForName("CurrentPllString"), clockString.getValue());
            // The label is empty when no PLL multiplier label applies (multiplier 1 or an unlisted
            // value), which is reported as pllMultiplier "OFF".
            if (clockString.getValue().equalsIgnoreCase("")) {
                tokenStore.setValue(tokenKeys.getCustomKeyForName("pllMultiplier"), "OFF");
            } else {
                tokenStore.setValue(tokenKeys.getCustomKeyForName("pllMultiplier"), "ON");
            }
            // USB speed is derived from the system clock pair, so it reflects any SCS-selected
            // source and postscaler.
            setUSBSpeedKey(clockString);

            oscPinHider.setPinHiderConfig();
            soscPinHider.setPinHiderConfig();
            foscProperty.setValue(clockValue);
            genPublisher.publish("INTERNAL_OSC/FOSC", (javafx.beans.property.Property) foscProperty);
            genPublisher.publish("INTERNAL_OSC/LFINTOSC", (javafx.beans.property.Property) lfIntOscProperty);
            genPublisher.publish("INTERNAL_OSC/MFINTOSC", (javafx.beans.property.Property) mfIntOscProperty);
            genPublisher.publish("INTERNAL_OSC/MFINT31OSC", (javafx.beans.property.Property) mfIntOsc31Property);
            // The final result is whether the system clock value was stored; subscribers to IFOSC
            // read this key.
            return tokenStore.setValue(tokenKeys.getCustomKeyForName("CurrentSystemClockInHz"), clockValue);
        }

        return true;
    }

    /**
     * Runs only on devices with a USB low-speed clock setting. The clock is divided by 4 or, when
     * the ls48Mhz description contains "48 MHz", by 8, and compared with the low-speed target. The
     * undivided clock is scaled by the CPU divider digits and compared with the full-speed target,
     * then usb_speed is set to the matching label or "Invalid".
     */
    private void setUSBSpeedKey(Pair<Double, String> clockString) {
        // check if Option Setting is present
        if (null != getTokenManager().getSettingKeyForAlias(helper.getUSBLSSettingName())) {
            // Get the frequency that is after the PLL needed for availaable for USB
            BigDecimal freqAfterPLL = new BigDecimal(String.format(Locale.ROOT, "%.9f", clockString.getKey()));

            // usbDiv determines how it is further divided by post PLL USB block
            String usbDivStr = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName("ls48Mhz"));
            // A divider of 4 is the fallback when the description mentions neither "24 MHz" nor
            // "48 MHz".
            BigDecimal usbDiv = new BigDecimal(4);
            if (usbDivStr.contains("24 MHz")) {
                usbDiv = new BigDecimal(4);
            }
            if (usbDivStr.contains("48 MHz")) {
                usbDiv = new BigDecimal(8);
            }

            // Example: a 48,000,000 Hz clock with a "48 MHz" option gives 48,000,000 / 8 =
            // 6,000,000, which matches the default low-speed target.
            BigDecimal usbFreq = freqAfterPLL.divide(usbDiv, 9, RoundingMode.FLOOR);

            // Save the result in 2 class variables. This 
            // shows how the frequency is divided based on the different settings
            usbNoDivFreq = freqAfterPLL;
            usbDivFreq = usbFreq;

            // Check what the value of the CPU divider option is and use it to scale
            // the usbNoDivFreq value. The divider setting is named "CPUDIV" or "CPDIV"
            String cpuDivKeyName = "";
            if (tokenKeys.getSettingKeyForAlias("CPUDIV") != null) {
                cpuDivKeyName = "CPUDIV";
            } else if (tokenKeys.getSettingKeyForAlias("CPDIV") != null) {
                cpuDivKeyName = "CPDIV";
            }
            String cpuDivStr = "1";
            // On 96 MHz PLL devices the CPU divider is taken as "1", so usbNoDivFreq stays the
            // computed clock.
            if (!helper.getPLLType().equalsIgnoreCase("96MHZ_PLL")) {
                cpuDivStr = keyHelper.getStringValueForKey("SET", cpuDivKeyName);
            }

            // Each digit check is independent and multiplies in turn. Example: a 24 MHz clock with
            // a divider string containing "2" gives 48 MHz, matching the default full-speed
            // target.
            if (cpuDivStr.contains("2")) {
                usbNoDivFreq = usbNoDivFreq.multiply(new BigDecimal("2.00"));
            }
            if (cpuDivStr.contains("3")) {
                usbNoDivFreq = usbNoDivFreq.multiply(new BigDecimal("3.00"));
            }
            if (cpuDivStr.contains("6")) {
                usbNoDivFreq = usbNoDivFreq.multiply(new BigDecimal("6.00"));
            }
            if (cpuDivStr.contains("8")) {
                usbNoDivFreq = usbNoDivFreq.multiply(new BigDecimal("8.00"));
            }

            // Default good values for the freqs
            boolean lowSpeedGood = false;
            boolean fullSpeedGood = false;
            // Check if both USB frequency values exist and use if available
            BigDecimal fs_usb_frequency = new BigDecimal("48000000");
            BigDecimal ls_usb_frequency = new BigDecimal("6000000");
            Property FS_USB_Property = helper.getINTOSCModule().getPropertyByName("CLOCK_USB_FS");
            if (FS_USB_Property != null) {
                fs_usb_frequency = new BigDecimal(FS_USB_Property.getValue());
            }
            Property LS_USB_Property = helper.getINTOSCModule().getPropertyByName("CLOCK_USB_LS");
            if (LS_USB_Property != null) {
                ls_usb_frequency = new BigDecimal(LS_USB_Property.getValue());
            }

            // compareTo ignores scale, so 6000000.000000000 matches 6000000; any other value,
            // however close, does not count as a match.
            if (usbDivFreq.compareTo(ls_usb_frequency) == 0) {
                lowSpeedGood = true;
            }

            if (usbNoDivFreq.compareTo(fs_usb_frequency) == 0) {
                fullSpeedGood = true;
            }

            // Set the value of the custom USB option
            String usbSpeedStr = "Invalid";
            if (lowSpeedGood) {
                usbSpeedStr = "Low Speed";
            }
            if (fullSpeedGood) {
                usbSpeedStr = "Full Speed";
            }
            if (lowSpeedGood && fullSpeedGood) {
                usbSpeedStr = "Low Speed Full Speed";
            }
            tokenStore.setValue(tokenKeys.getCustomKeyForName("usb_speed"), usbSpeedStr);
        }
    }

    /**
     * FOSC clock for devices with the 96 MHz PLL type. The base clock depends on the FOSC option:
     * IRCF for internal names (or 8 MHz when the primary clock is selected on certain devices),
     * fixed values for LPRC, SOSC, FRC and FRC500KHZ, and otherwise the external clock key. A PLL
     * factor is applied only when the PLL is enabled and the source is in range; any exception
     * falls back to the 31000 default.
     */
    private Pair<Double, String> getClockStringWith96MHzPLL() {
        String foscKeyName = helper.getFoscSettingName();
        String fosc;
        String clock = "31000";
        boolean pllCanBeUsed = false;
        int pllMultiplier = 1;
        try {
            //if FOSC, FOSC0 or RSTOSC setting not present, return default 
            fosc = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(foscKeyName));
            if (internalOscOptions.contains(fosc)) {
                if (isPriClockSelectedInJ13orJ53()) {
                    clock = "8 MHz";
                } else {
                    clock = keyHelper.getStringValueForKey("SET", ("IRCF"));
                }
                long clockFreq = helper.clockStringToHz(clock);
                // Internal sources may use the PLL only when the FOSC name is a PLL option and the
                // IRCF frequency passes intPLLRangeCheck.
                pllCanBeUsed = oscWithPLLOptions.contains(fosc) && intPLLRangeCheck(clockFreq);
            } else if (fosc.equals("LPRC")) {
                clock = "31 kHz";
            } else if (fosc.equals("SOSC")) {
                clock = "32768";
            } else if (fosc.equals("FRC")) {
                clock = "8 MHz";
            } else if (fosc.equals("FRC500KHZ")) {
                clock = "500 KHz";
            } else {
                //extenal clock
                clock = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName("ExternalClock"));
                // External sources need both a frequency inside the PLL range and a PLL-capable
                // FOSC name.
                pllCanBeUsed = ECPllRangeCheck(clock) && oscWithPLLOptions.contains(fosc);
            }

            if (isPLLEnabled(false) && pllCanBeUsed) {
                // Modes come from getPLLModeFor96MHzPLLType; "NOPLL" keeps the multiplier at 1.
                switch (getPLLModeFor96MHzPLLType()) {
                    case "4xPLL":
                    case "PLL4X":
                        pllMultiplier = 4;
                        break;
                    case "PLL6X":
                        pllMultiplier = 6;
                        break;
                    case "PLL8X":
                        pllMultiplier = 8;
                        break;
                    case "NOPLL":

                        break;
                    // In PLL96 mode with a known PLLDIV, the clock is replaced by a fixed output
                    // frequency that depends on the device name, and the multiplier is set to 96.
                    // getClockStringWithPll reads 96 as a label marker and then treats it as 1.
                    case "PLL96":
                        if (pllDivMap.containsKey(keyHelper.getStringValueForKey("SET", "PLLDIV"))) {
                            if (helper.getDeviceName().contains("J94")) {
                                clock = "64 MHz";
                            } else {
                                clock = "48 MHz";
                            }
                            pllMultiplier = 96;
                        }
                        break;

                }
            }

        } catch (Exception e) {
            BaseLoggingService.Log.Error(this, "Fosc Clock calculation failed. using default internal clock 31000");
        }
        return getClockStringWithPll(clock, pllMultiplier);
    }

    /**
     * FOSC clock for all other PLL types. The base clock comes from IRCF for internal names, from
     * the IRCF-style setting for HF internal names, 31 kHz for LFINTOSC, 32768 for SOSC, and the
     * external clock key otherwise. A PLL multiplier is chosen from NOSC, the FOSC name and
     * getPllMultiplier. An empty FOSC name or an exception gives 31000 Hz with no label.
     */
    private Pair<Double, String> getFoscConfigBitClockString() {
        try {
            String foscKeyName = helper.getFoscSettingName();
            Collection<String> options = getTokenManager().getOptionDescriptions(foscKeyName).keySet();
            if (!foscKeyName.isEmpty()) {
                String fosc = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(foscKeyName));
                String clock;
                boolean pllCanBeUsed = false;

                if (internalOscOptions.contains(fosc)) {
                    if (tokenKeys.getSettingKeyForAlias("IRCF") != null) {
                        clock = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("IRCF"));
                        long clockFreq = helper.clockStringToHz(clock);
                        pllCanBeUsed = intPLLRangeCheck(clockFreq);
                        //When the hardware PLL bit is PLLCFG, the PLL cannot be used while PLLEN is disabled
                        if (pllCanBeUsed && getPllConfigBitKey() != null && getPllConfigBitKey().getName().equalsIgnoreCase("PLLCFG")) {
                            if (keyHelper.getStringValueForKey("SET", "PLLEN").equalsIgnoreCase("disabled")) {
                                pllCanBeUsed = false;
                            }
                        }
                    } else {
                        clock = "31000";
                    }
                } else if (hfinternalOscOptions.contains(fosc)) {
                    String hfSelectValue = keyHelper.getStringValueForKey("SET", helper.getIrfcSettingName());
                    String noscValue = keyHelper.getStringValueForKey("SET", "NOSC");
                    if (!hfSelectValue.isEmpty()) {
                        clock = hfSelectValue;
                        // The 2x PLL applies only when NOSC selects it and the HFFRQ value lies in
                        // the 8–16 MHz window checked by checkHFFRQSettingFor2xPLL.
                        if ((noscValue.equalsIgnoreCase("HFINTOSC with 2x PLL")) && (checkHFFRQSettingFor2xPLL())) {
                            pllCanBeUsed = true;
                        }
                        // The 4x PLL applies only when the current clock option is in pllPossible,
                        // so an out-of-range HF frequency is shown without multiplication.
                        if ((noscValue.equals("HFINTOSC with 4x PLL")) || (fosc.equalsIgnoreCase("HFINTOSC_64MHZ_4PLL"))) {
                            for (String s : pllPossible) {
                                if (s.equalsIgnoreCase(clock)) {
                                    pllCanBeUsed = true;
                                }
                            }
                        }
                    } else {
                        clock = "31000";
                    }
                } else if (fosc.equals("LFINT") || fosc.equals("LFINTOSC")) {
                    clock = "31 kHz";
                } else if (fosc.equals("SOSC")) {
                    clock = "32768";
                } else {
                    //extenal clock
                    clock = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName("ExternalClock"));
                    // External sources are range-checked when the device has a PLL or the FOSC
                    // name itself implies one.
                    if (hasPll || fosc.equals("EXT4X") || fosc.equals("EXTOSC_4PLL") || fosc.equals("EXTOSC_2PLL")) {
                        pllCanBeUsed = ECPllRangeCheck(clock);
                    }
                }

                // Starts from the general multiplier; the checks below override it: a NOSC
                // containing "4x PLL" forces 4, EXTOSC_2PLL or HFINTOSC 2x PLL force 2, and on
                // devices with an HSPLL option only HSPLL itself keeps a factor (4) for a
                // non-internal source.
                int pllMultiplier = (hasPll && pllCanBeUsed) ? getPllMultiplier(false) : 1;
                if (pllCanBeUsed) {
                    if (keyHelper.getStringValueForKey("SET", "NOSC").contains("4x PLL")) {
                        pllMultiplier = 4;
                    } else if ((fosc.equals("EXTOSC_2PLL"))) {
                        pllMultiplier = 2;
                    } else if ((keyHelper.getStringValueForKey("SET", "NOSC").equalsIgnoreCase("HFINTOSC with 2x PLL"))) {
                        pllMultiplier = 2;
                    }
                    if (options.contains("HSPLL") && (!internalOscOptions.contains(fosc))) {
                        if (fosc.equalsIgnoreCase("HSPLL")) {
                            pllMultiplier = 4;
                        } else {
                            pllMultiplier = 1;
                        }
                    }
                }

                return getClockStringWithPll(clock, pllMultiplier);
            }
            BaseLoggingService.Log.Error(this, "FOSC or FOSC0 Config bit is not avilable.");
        } catch (Exception e) {
            BaseLoggingService.Log.Error(this, "Fosc Clock calculation failed. using default internal clock 31000");
        }
        return new Pair<>(Double.parseDouble("31000"), "");
    }

    /**
     * System clock pair. Without an SCS setting it equals the FOSC clock. With SCS but no value
     * yet it returns null, so setAllClockStrings skips the system clock update. INTOSC takes IRCF
     * (or 31000), Timer1 and SOSC give 32768, and those branches also set pinHiderKey; any other
     * SCS falls back to the FOSC clock.
     */
    private Pair<Double, String> getSystemClockString() {

        ITokenKey scsKey = tokenKeys.getSettingKeyForAlias("SCS");
        String scs;
        String clock;
        // if SCS setting not present, return FOSC string.
        if (scsKey == null) {
            if (helper.getPLLType().equalsIgnoreCase("96MHZ_PLL")) {
                return getClockStringWith96MHzPLL();

            } else {
                return getFoscConfigBitClockString();
            }

        } else {
            if (!tokenStore.hasValue(scsKey)) {
                return null;
            }

            scs = (String) tokenStore.getValue(scsKey);

            if (scs.equals("INTOSC")) {
                if (tokenKeys.getSettingKeyForAlias("IRCF") != null) {
                    clock = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("IRCF"));
                } else {
                    clock = "31000";
                }
                tokenStore.setValue(tokenKeys.getCustomKeyForName("pinHiderKey"), "internal");
            } else if (scs.equalsIgnoreCase("Timer1")) {
                clock = "32768";
                tokenStore.setValue(tokenKeys.getCustomKeyForName("pinHiderKey"), "sosc");
            } else if (scs.equals("SOSC")) {
                clock = "32768";
                tokenStore.setValue(tokenKeys.getCustomKeyForName("pinHiderKey"), "sosc");
            } else {
                if (helper.getPLLType().equalsIgnoreCase("96MHZ_PLL")) {
                    return getClockStringWith96MHzPLL();

                } else {
                    return getFoscConfigBitClockString();
                }
            }

            // SCS-selected internal or secondary clocks never pass through the PLL, hence
            // multiplier 1; the postscaler still applies.
            return getClockStringWithPll(clock, 1);
        }
    }

    /**
     * Converts an option-style clock string to Hz and applies the PLL factor and postscaler.
     * Example: "16_MHz" with 4 drops "_MHz", leaving number "16" and no unit, so the unit is
     * recovered from the original string; 16 × 4 × 1,000,000 = 64,000,000, divided by a postscaler
     * of 1, labelled " (4x PLL)".
     */
    private Pair<Double, String> getClockStringWithPll(String inputClock, int pllMultiplier) {

        String number;
        String multiplier;
        String locInputClock = inputClock;
        inputClock = inputClock.replaceAll("_.*", "");
        // Removing the letter range and whitespace leaves the numeric part: "31 kHz" becomes "31".
        // A bare Hz string such as "32768" passes through unchanged.
        number = inputClock.replaceAll("[aA-zZ]", "").replaceAll("\\s+", "");

        multiplier = inputClock.replaceAll("[0-9]", "").replaceAll("\\.", "").replaceAll("\\s+", "");

        //in some devices option names are changed like "31kHz_(LFINTOSC)",
        //if multiplier not present, get the multiplier by checking the original input
        if (multiplier.isEmpty()) {
            if (locInputClock.toLowerCase().contains("mhz")) {
                multiplier = "mhz";
            } else if (locInputClock.toLowerCase().contains("khz")) {
                multiplier = "khz";
            }
        }

        double freq = Double.parseDouble(number);
        int multiplier2;

        // An unrecognised or empty unit is treated as plain Hz, so "32768" stays 32768.
        switch (multiplier.toLowerCase(Locale.ENGLISH)) {
            case "mhz":
                multiplier2 = 1000000;
                break;
            case "khz":
                multiplier2 = 1000;
                break;
            default:
                multiplier2 = 1;
                break;
        }

        String pllMultiplierString = "";

        // Only multipliers 2, 3, 4, 6, 8 and 96 get a label; any other value yields an empty
        // label, which setAllClockStrings reports as pllMultiplier OFF.
        switch (pllMultiplier) {
            case 2:
                pllMultiplierString = " (2x PLL)";
                break;
            case 3:
                pllMultiplierString = " (3x PLL)";
                break;
            case 4:
                pllMultiplierString = " (4x PLL)";
                break;
            case 6:
                pllMultiplierString = " (6x PLL)";
                break;
            case 8:
                pllMultiplierString = " (8x PLL)";
                break;
            case 96: if (helper.getDeviceName().contains("J94")) {
                        pllMultiplierString = " (Uses 96MHz/1.5 Block)";
                     } else {
                        pllMultiplierString = " (Uses 96MHz/2 Block)";
                     }
                break;
        }
        if (pllMultiplier == 96) {
            pllMultiplier = 1;
        }

        freq = freq * (double) pllMultiplier * (double) multiplier2;

        // Example: 64,000,000 with a postscaler of 4 gives 16,000,000.
        int postscaler = getPostScalerDivider();

        freq = freq / (double) postscaler;

        return new Pair<>(freq, pllMultiplierString);
    }

    /**
     * Returns the CPU clock divider, default 1. CPUDIV contributes the digits of its selected
     * option's description when SCS is FOSC or the PLL type is not 96 MHz; NDIV's value digits
     * then override it; CPDIV's numeric value overrides both when FOSC is a PLL option. A
     * non-numeric value stops parsing and keeps the divider found so far.
     */
    private int getPostScalerDivider() {
        int postscaler = 1;

        // Code to get the post scaler divider value
        try {
            if (getTokenManager().getSettingKeyForAlias("CPUDIV") != null) {
                boolean pllSelection = keyHelper.getStringValueForKey("SET", "SCS").equalsIgnoreCase("FOSC") || (!helper.getPLLType().equalsIgnoreCase("96MHZ_PLL")) ? true : false;
                if (pllSelection) {
                    String cpuDivValue = (String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("CPUDIV"));
                    String cpuDivDescription = ((SettingKey) getTokenManager().getSettingKeyForAlias("CPUDIV")).getSetting().getOptionByName(cpuDivValue).getDescription();
                    // Only digits and dots are kept: a description whose digits are "3" gives 3,
                    // and one with no digits leaves the divider unchanged.
                    String cpudiv = cpuDivDescription.replaceAll("[^\\d.]", "");

                    if (!cpudiv.equals("")) {
                        postscaler = Integer.parseInt(cpudiv);
                    }
                }
            }

            if (getTokenManager().getSettingKeyForAlias("NDIV") != null) {
                String cpudiv = ((String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("NDIV"))).replaceAll("[^\\d.]", "");
                if (!cpudiv.equals("")) {
                    postscaler = Integer.parseInt(cpudiv);
                }
            }

            if (getTokenManager().getSettingKeyForAlias("CPDIV") != null) {
                //if the value is not numeric, NumberFormatException is thrown and
                //the divider found so far is returned
                if (oscWithPLLOptions.contains(keyHelper.getStringValueForKey("SET", "FOSC"))) {
                    postscaler = Integer.parseInt(keyHelper.getStringValueForKey("SET", "CPDIV"));
                }
            }
        } catch (NumberFormatException e) {
        }
        return postscaler;
    }

    /**
     * Registered for CustomFOSC. Maps the chosen description back to an option name through the
     * bijection and writes the real FOSC-style setting. On devices without CLKOUTEN, it first
     * drives the CLKO pin key from whether the description mentions clock output.
     */
    @MCCOnSetFunction(custom = "CustomFOSC")
    public boolean handleCustomFoscConfigBitOnSet(ITokenKey key) {
        String foscName = helper.getFoscSettingName();

        if (!foscName.isEmpty()) {
            // if FOSC setting not present, return true
            ITokenKey foscKey = tokenKeys.getSettingKeyForAlias(foscName);
            if (foscKey != null) {
                if ((tokenKeys.getSettingKeyForAlias("CLKOUTEN") == null) && (clkoPinEnableKey != null)) {
                    if (!(((String) tokenStore.getValue(key)).contains("CLKOUT") || ((String) tokenStore.getValue(key)).contains("clock output"))) {
                        tokenStore.setValue(clkoPinEnableKey, "disabled");
                    } else {
                        tokenStore.setValue(clkoPinEnableKey, "enabled");
                    }
                }
                return tokenStore.setValue(foscKey, ((Bijection<String, String>) tokenKeys.getOptionDescriptions(foscName)).getKey(tokenStore.getValue(key)));
            }
        }
        return true;
    }

    /**
     * Writes FEXTOSC from the chosen CustomFEXTOSC description; it does nothing until FEXTOSC
     * exists and has a value.
     */
    public boolean handleCustomFextosc(ITokenKey key) {
        if (tokenKeys.getSettingKeyForAlias("FEXTOSC") == null) {
            return true;
        }
        if (!tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("FEXTOSC"))) {
            return true;
        }

        ITokenKey fextoscKey = tokenKeys.getSettingKeyForAlias("FEXTOSC");
        return tokenStore.setValue(fextoscKey, ((Bijection<String, String>) tokenKeys.getOptionDescriptions("FEXTOSC")).getKey(tokenStore.getValue(key)));
    }

    /**
     * Publishes the new FEXTOSC value, then mirrors its description into CustomFEXTOSC; returns
     * false if that write is rejected.
     */
    public boolean handleFextoscConfigBitOnSet(ITokenKey key) {

        fextoscProperty.setValue(keyHelper.getStringValueForKey("SET", "FEXTOSC"));
        genPublisher.publish("INTERNAL_OSC/FEXTOSC", (javafx.beans.property.Property) fextoscProperty);
        if (!tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomFEXTOSC"), ((Bijection<String, String>) tokenKeys.getOptionDescriptions(key.getName())).getValue(tokenStore.getValue(key)))) {
            return false;
        }
        return true;
    }

    /**
     * RTCOSC changes republish all topics, so subscribers re-read the RTCOSC setting key.
     */
    public boolean handleRtcOscConfigBitOnSet(ITokenKey key) {
        publishTopics();
        return true;
    }

    /**
     * Publishes the NDIV value as the clock divider; a null value is not published. Clock
     * recalculation for NDIV happens separately through handleCpuDivOnSet.
     */
    @MCCOnSetFunction(settingAlias = "NDIV")
    public boolean handleClockDividerOnSet(ITokenKey key) {
        String dividerVal = (String) this.tokenStore.getValue(key);
        if (dividerVal != null) {
            clkDividerProperty.setValue(dividerVal);
            genPublisher.publish("INTERNAL_OSC/CLK_DIVIDER", (javafx.beans.property.Property) clkDividerProperty);
        }
        return true;
    }

    /**
     * For devices selecting the oscillator with FOSC: copies the value into NOSC, sets POSCMD to
     * NONE for options without "PRI", mirrors the description into CustomFOSC, then recomputes the
     * clocks.
     */
    public boolean handleFoscConfigBitOnSet(ITokenKey key) {

        // NOSC setting ,features added for the devices which use FOSC instead of RSTOSC
        if (tokenKeys.getSettingKeyForAlias("NOSC") != null) {
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("NOSC"), tokenStore.getValue(key));
        }
        // primary oscillator mode is turned off for non-primary FOSC options
        if (tokenKeys.getSettingKeyForAlias("POSCMD") != null) {
            if (!((String) tokenStore.getValue(key)).contains("PRI")) {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("POSCMD"), "NONE");
            }
        }
        if (!tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomFOSC"), ((Bijection<String, String>) tokenKeys.getOptionDescriptions(key.getName())).getValue(tokenStore.getValue(key)))) {
            return false;
        }
        return setAllClockStrings();
    }

    /**
     * Derives NOSC, and for HF internal choices also HFFRQ and NDIV, from an RSTOSC value, and
     * writes them in one batch. Example: "HFINTOSC_64MHZ" gives NOSC "HFINTOSC", HFFRQ "64_MHz"
     * and NDIV "1". It returns without changes until HFFRQ and NDIV have values, and for
     * "unimplemented" or reserved RSTOSC values.
     */
    private void setNOscKey(ITokenKey key) {
        Map<ITokenKey, String> inputMap = new HashMap<ITokenKey, String>();

        String value = (String) tokenStore.getValue(key);

        // Make sure all the settings are already present before updating NOSC
        if ("".equals(keyHelper.getStringValueForKey("SET", "HFFRQ"))) {
            return;
        }
        if ("".equals(keyHelper.getStringValueForKey("SET", "NDIV"))) {
            return;
        }

        String foscName = helper.getFoscSettingName();
        Collection<String> options = getTokenManager().getOptionDescriptions(foscName).keySet();

        if (value.equalsIgnoreCase("unimplemented")) {
            return;
        }

        // skip reserved RSTOSC values
        if (value.contains("RESERVED")) {
            return;
        }

        // An unmatched RSTOSC value leaves noscValue empty, and the empty string is still written
        // to NOSC.
        String noscValue = "";
        if (value.equalsIgnoreCase("EXT1X") || value.equalsIgnoreCase("EXTOSC")) {
            noscValue = "EXTOSC";

        } else if (value.equalsIgnoreCase("HFINT1") || value.equalsIgnoreCase("HFINTOSC_1MHZ")) {
            noscValue = "HFINTOSC";
            inputMap.put(tokenKeys.getSettingKeyForAlias("HFFRQ"), "4_MHz");
            inputMap.put(tokenKeys.getSettingKeyForAlias("NDIV"), "4");

        } else if (value.equalsIgnoreCase("LFINT") || value.equalsIgnoreCase("LFINTOSC")) {
            noscValue = "LFINTOSC";

        } else if (value.equalsIgnoreCase("SOSC")) {
            noscValue = "SOSC";
            inputMap.put(tokenKeys.getCustomKeyForName("ExternalClock"), "32768");
        } else if (value.equalsIgnoreCase("EXT4X") || value.equalsIgnoreCase("EXTOSC_4PLL")) {
            // The three spaces are part of the string and must match the NOSC option exactly;
            // setRstoscKey and the NOSC validation compare the same string.
            noscValue = "EXTOSC   with 4x PLL";

        } else if (value.equalsIgnoreCase("HFINTOSC_64MHZ")) {
            noscValue = "HFINTOSC";
            inputMap.put(tokenKeys.getSettingKeyForAlias("HFFRQ"), "64_MHz");
            inputMap.put(tokenKeys.getSettingKeyForAlias("NDIV"), "1");
        } else if (value.equalsIgnoreCase("HFINTOSC_64MHZ_4PLL")) {
            noscValue = "HFINTOSC";
            inputMap.put(tokenKeys.getSettingKeyForAlias("HFFRQ"), "16_MHz");
            inputMap.put(tokenKeys.getSettingKeyForAlias("NDIV"), "1");
        } else if (value.equalsIgnoreCase("HFINTOSC_16MHZ")) {
            noscValue = "HFINTOSC with 4x PLL";
            inputMap.put(tokenKeys.getSettingKeyForAlias("HFFRQ"), "16_MHz");
            inputMap.put(tokenKeys.getSettingKeyForAlias("NDIV"), "1");
        } else if (value.equalsIgnoreCase("HFINT32") || value.equalsIgnoreCase("HFINTPLL")) {
            if (options.contains("HFINT32") && options.contains("HFINTPLL")) {
                if (value.equalsIgnoreCase("HFINT32")) {
                    noscValue = "HFINTOSC";
                    inputMap.put(tokenKeys.getSettingKeyForAlias("HFFRQ"), "32_MHz");
                    inputMap.put(tokenKeys.getSettingKeyForAlias("NDIV"), "1");
                } else if (value.equalsIgnoreCase("HFINTPLL")) {
                    noscValue = "HFINTOSC with 2x PLL";
                    inputMap.put(tokenKeys.getSettingKeyForAlias("HFFRQ"), "16_MHz");
                    inputMap.put(tokenKeys.getSettingKeyForAlias("NDIV"), "1");
                }
            } else if (value.equals("HFINT32")) {
                noscValue = "HFINTOSC with 2x PLL";
                inputMap.put(tokenKeys.getSettingKeyForAlias("HFFRQ"), "16_MHz");
                inputMap.put(tokenKeys.getSettingKeyForAlias("NDIV"), "1");
            }
        }
        inputMap.put(tokenKeys.getSettingKeyForAlias("NOSC"), noscValue);
        tokenStore.setValues(inputMap);
    }

    /**
     * For RSTOSC changes: "Reserved" is ignored, non-external choices turn FEXTOSC off, the SOSC
     * pin keys and NOSC are updated, CustomFOSC mirrors the description, and the clocks are
     * recomputed.
     */
    public boolean handleRstoscConfigBitOnSet(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        if (value.equalsIgnoreCase("Reserved")) {
            return true;
        }
        if (!value.contains("EXT")) {
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("FEXTOSC"), "OFF");
        }
        setSoscPinEnableKeys();
        setNOscKey(key);
        if (!tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomFOSC"), ((Bijection<String, String>) tokenKeys.getOptionDescriptions(key.getName())).getValue(tokenStore.getValue(key)))) {
            return false;
        }
        return setAllClockStrings();
    }

    /**
     * FOSC0 changes only mirror the description into CustomFOSC and recompute the clocks.
     */
    public boolean handleFosc0ConfigBitOnSet(ITokenKey key) {
        if (!tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomFOSC"), ((Bijection<String, String>) tokenKeys.getOptionDescriptions(key.getName())).getValue(tokenStore.getValue(key)))) {
            return false;
        }
        return setAllClockStrings();
    }

    /**
     * Registered for ExternalClock; publishes the new frequency and recomputes, because
     * external-source clocks and PLL range checks read this key.
     */
    @MCCOnSetFunction(custom = "ExternalClock")
    public boolean handleExternalClockOnSet(ITokenKey key) {
        externalFreqProperty.setValue(keyHelper.getStringValueForKey("CUST", "ExternalClock"));
        genPublisher.publish("INTERNAL_OSC/EXTERNAL_FREQUENCY", (javafx.beans.property.Property) externalFreqProperty);
        return setAllClockStrings();
    }

    /**
     * Maps the ls48Mhz description back to an option name of whichever USB low-speed setting
     * exists (LS48MHZ first, then USBLSCLK); with neither setting present it accepts the change.
     */
    public boolean handleUsbClockDiv(ITokenKey key) {
        if (!tokenStore.hasValue(key)) {
            return true;
        }
        if (tokenKeys.getSettingKeyForAlias("LS48MHZ") != null) {
            return tokenStore.setValue(tokenKeys.getSettingKeyForAlias("LS48MHZ"), tokenKeys.getOptionDescriptions("LS48MHZ").getKey(tokenStore.getValue(key)));
        } else if (tokenKeys.getSettingKeyForAlias("USBLSCLK") != null) {
            return tokenStore.setValue(tokenKeys.getSettingKeyForAlias("USBLSCLK"), tokenKeys.getOptionDescriptions("USBLSCLK").getKey(tokenStore.getValue(key)));
        } else {
            return true;
        }
    }

    /**
     * Reverse direction of handleUsbClockDiv: mirrors the setting's description into ls48Mhz, then
     * recomputes, since setUSBSpeedKey reads that key.
     */
    public boolean handleSettingUSBClk(ITokenKey key) {
        if (!tokenStore.hasValue(key)) {
            return true;
        }
        tokenStore.setValue(tokenKeys.getCustomKeyForName("ls48Mhz"), tokenKeys.getOptionDescriptions(key.getName()).getValue(tokenStore.getValue(key)));
        return setAllClockStrings();
    }

    /**
     * Sets scsTimer1, which is published on ITOSCEN, to "enabled" when SCS selects the secondary
     * oscillator. The option name for that is "SOSC" on the listed device families and "Timer1" on
     * others. It then refreshes the SOSC pin keys and the clocks.
     */
    public boolean handleScsOnSet(ITokenKey key) {
        if (helper.isDevice145x() || helper.getDeviceName().contains("K20") || helper.getDeviceName().contains("177")) {
            if (((String) tokenStore.getValue(key)).equalsIgnoreCase("SOSC")) {
                tokenStore.setValue(getTokenManager().getCustomKeyForName("scsTimer1"), "enabled");
            } else {
                tokenStore.setValue(getTokenManager().getCustomKeyForName("scsTimer1"), "disabled");
            }
        } else {

            if (((String) tokenStore.getValue(key)).equalsIgnoreCase("Timer1")) {
                tokenStore.setValue(getTokenManager().getCustomKeyForName("scsTimer1"), "enabled");
            } else {
                tokenStore.setValue(getTokenManager().getCustomKeyForName("scsTimer1"), "disabled");
            }
        }

        setSoscPinEnableKeys();
        return setAllClockStrings();
    }

    /**
     * SOSC pin keys follow two rules. With an SCS value plus SOSCGO and the timer oscillator key,
     * SOSCGO and the pins stay on if SCS is SOSC, the timer oscillator is enabled or another
     * module uses SOSC. With an RSTOSC value, SOSCEN and the pins stay on if RSTOSC is SOSC or
     * another module uses SOSC. The RSTOSC block runs last, so its pin values win when both apply.
     */
    private void setSoscPinEnableKeys() {

        if (!keyHelper.getStringValueForKey("SET", "SCS").isEmpty()) {
            if (tokenKeys.getSettingKeyForAlias("SOSCGO") != null && t1oscenEnableKey != null) {
                if (!keyHelper.getStringValueForKey("SET", "SCS").equalsIgnoreCase("SOSC") && !(((String) tokenStore.getValue(t1oscenEnableKey)).equalsIgnoreCase("enabled"))
                        && !keyHelper.getStringValueForKey("CUST", "SOSC_USED").equalsIgnoreCase("enabled")) {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("SOSCGO"), "disabled");
                    tokenStore.setValue(sosciPinEnableKey, "disabled");
                    tokenStore.setValue(soscoPinEnableKey, "disabled");
                } else {
                    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("SOSCGO"), "enabled");
                    tokenStore.setValue(sosciPinEnableKey, "enabled");
                    tokenStore.setValue(soscoPinEnableKey, "enabled");
                }
            }
        }
        if (!keyHelper.getStringValueForKey("SET", "RSTOSC").isEmpty()) {
            if (!keyHelper.getStringValueForKey("SET", "RSTOSC").equalsIgnoreCase("SOSC") && !keyHelper.getStringValueForKey("CUST", "SOSC_USED").equalsIgnoreCase("enabled")) {
                if (tokenKeys.getSettingKeyForAlias("SOSCEN") != null) {
                    tokenStore.setValue(getTokenManager().getSettingKeyForAlias("SOSCEN"), "disabled");
                }
                tokenStore.setValue(sosciPinEnableKey, "disabled");
                tokenStore.setValue(soscoPinEnableKey, "disabled");
            } else {
                if (tokenKeys.getSettingKeyForAlias("SOSCEN") != null) {
                    tokenStore.setValue(getTokenManager().getSettingKeyForAlias("SOSCEN"), "enabled");
                }
                tokenStore.setValue(sosciPinEnableKey, "enabled");
                tokenStore.setValue(soscoPinEnableKey, "enabled");
            }
        }
    }

    /**
     * A PLLEN key owned by this controller is treated as the software PLL bit; one owned elsewhere
     * is treated as the hardware configuration bit.
     */
    public boolean handlePllEnOnSet(ITokenKey key) {
        if (key.getController().equals(this)) {
            return handleSoftwarePll(key);
        } else {
            return handleHardwarePll(key);
        }
    }

    public boolean handleCfgPllOnSet(ITokenKey key) {
        return handleHardwarePll(key);
    }

    /**
     * Pushes the pllMulti choice into every multiplier setting that exists, in one batch: PLLMULT
     * gets "3x"/"4x", PLLSEL "PLL3X"/"PLL4X", and SPLLMULT the custom value itself. A value
     * containing "3" selects 3x, anything else 4x; then the clocks are recomputed.
     */
    public boolean handleCustomPllMultiOnSet(ITokenKey key) {
        if (!loadDone) {
            return true;
        }
        String value = (String) tokenStore.getValue(key);
        Map<ITokenKey, String> inputMap = new HashMap<ITokenKey, String>();
        if (getTokenManager().getSettingKeyForAlias("PLLMULT") != null) {
            if (value.contains("3")) {
                inputMap.put(getTokenManager().getSettingKeyForAlias("PLLMULT"), "3x");
            } else {
                inputMap.put(getTokenManager().getSettingKeyForAlias("PLLMULT"), "4x");
            }
        }

        if (getTokenManager().getSettingKeyForAlias("PLLSEL") != null) {
            if (value.contains("3")) {
                inputMap.put(getTokenManager().getSettingKeyForAlias("PLLSEL"), "PLL3X");
            } else {
                inputMap.put(getTokenManager().getSettingKeyForAlias("PLLSEL"), "PLL4X");
            }
        }

        if (helper.getSoftwarePllBitKey() != null) {
            inputMap.put(getTokenManager().getSettingKeyForAlias("SPLLMULT"), value);
        }
        tokenStore.setValues(inputMap);

        return setAllClockStrings();
    }

    public boolean handlePllCfgOnSet(ITokenKey key) {
        return handleHardwarePll(key);
    }

    /**
     * Reverse of handleCustomPllMultiOnSet: a PLLMULT value containing "3" sets pllMulti to
     * "3xPLL", anything else to "4xPLL".
     */
    public boolean handlePllMultiOnSet(ITokenKey key) {
        if (!loadDone) {
            return true;
        }
        if (((String) tokenStore.getValue(key)).contains("3")) {
            return tokenStore.setValue(tokenKeys.getCustomKeyForName("pllMulti"), "3xPLL");
        } else {
            return tokenStore.setValue(tokenKeys.getCustomKeyForName("pllMulti"), "4xPLL");
        }
    }

    /**
     * For the 96 MHz PLL type, a PLLSEL change only triggers recalculation, since
     * getPLLModeFor96MHzPLLType reads PLLSEL directly. For the 3x/4x type it updates pllMulti;
     * other types ignore it.
     */
    public boolean handlePllSelOnSet(ITokenKey key) {
        if (!loadDone) {
            return true;
        }
        String value = (String) tokenStore.getValue(key);
        if (helper.getPLLType().equalsIgnoreCase("96MHZ_PLL")) {
            setAllClockStrings();
        } else if ((helper.getPLLType().equalsIgnoreCase("3X_4XPLL"))) {
            if (value.contains("3")) {
                return tokenStore.setValue(tokenKeys.getCustomKeyForName("pllMulti"), "3xPLL");
            } else {
                return tokenStore.setValue(tokenKeys.getCustomKeyForName("pllMulti"), "4xPLL");
            }
        } else {
            return true;
        }
        return true;
    }

    /**
     * Propagates SPLLMULT to PLLMULT and PLLSEL with the same 3x/4x rule, without recomputing the
     * clocks here.
     */
    public boolean handleSPllMultiOnSet(ITokenKey key) {
        if (!loadDone) {
            return true;
        }
        String value = (String) tokenStore.getValue(key);
        if (getTokenManager().getSettingKeyForAlias("PLLMULT") != null) {
            if (value.contains("3")) {
                tokenStore.setValue(getTokenManager().getSettingKeyForAlias("PLLMULT"), "3x");
            } else {
                tokenStore.setValue(getTokenManager().getSettingKeyForAlias("PLLMULT"), "4x");
            }
        }

        if (getTokenManager().getSettingKeyForAlias("PLLSEL") != null) {
            if (value.contains("3")) {
                tokenStore.setValue(getTokenManager().getSettingKeyForAlias("PLLSEL"), "PLL3X");
            } else {
                tokenStore.setValue(getTokenManager().getSettingKeyForAlias("PLLSEL"), "PLL4X");
            }
        }

        return true;
    }

    /**
     * Mirrors a hardware PLL bit into CustomHardwarePll as "enabled"/"disabled", using the
     * helper's boolean reading, then recomputes.
     */
    private boolean handleHardwarePll(ITokenKey key) {

        String value = (String) tokenStore.getValue(key);

        tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomHardwarePll"), setEnabled(helper.getPllBooleanValue(value)));

        return setAllClockStrings();
    }

    /**
     * Registered for CustomIRFC; maps the chosen description back to the IRCF-style option name
     * when such a setting exists.
     */
    @MCCOnSetFunction(custom = "CustomIRFC")
    public boolean handleCustomIRcfOnSet(ITokenKey key) {
        String irfcName = helper.getIrfcSettingName();
        if (irfcName != null) {
            ITokenKey irfcKey = tokenKeys.getSettingKeyForAlias(irfcName);
            return tokenStore.setValue(irfcKey, ((Bijection<String, String>) tokenKeys.getOptionDescriptions(irfcName)).getKey(tokenStore.getValue(key)));
        }
        return true;
    }

    /**
     * Keeps INTSRC and MFIOSEL consistent with the IRCF source suffix when both settings exist.
     * Example: a value ending "HFINTOSC/512" enables INTSRC and disables MFIOSEL; one ending
     * "LFINTOSC" only disables INTSRC. It then copies the IRCF value into CustomIRFC and
     * recomputes the clocks.
     */
    public boolean handleIRcfOnSet(ITokenKey key) {

        ITokenKey intsrcKey = tokenKeys.getSettingKeyForAlias("INTSRC");
        ITokenKey mfioselKey = tokenKeys.getSettingKeyForAlias("MFIOSEL");

        if (intsrcKey != null && mfioselKey != null && tokenStore.hasValue(key)) {
            String ircfValue = (String) tokenStore.getValue(key);

            if (ircfValue.endsWith("HFINTOSC/32") || ircfValue.endsWith("HFINTOSC/64")) {
                tokenStore.setValue(intsrcKey, "enabled");
            } else if (ircfValue.endsWith("HFINTOSC/512")) {
                tokenStore.setValue(intsrcKey, "enabled");
                tokenStore.setValue(mfioselKey, "disabled");
            } else if (ircfValue.endsWith("MFINTOSC") || ircfValue.endsWith("MFINTOSC/2")) {

                tokenStore.setValue(mfioselKey, "enabled");
            } else if (ircfValue.endsWith("MFINTOSC/16")) {
                tokenStore.setValue(intsrcKey, "enabled");
                tokenStore.setValue(mfioselKey, "enabled");
            } else if (ircfValue.endsWith("LFINTOSC")) {
                tokenStore.setValue(intsrcKey, "disabled");
            }
        }

        if (!tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomIRFC"), tokenStore.getValue(key))) {
            return false;
        }

        return setAllClockStrings();
    }

    /**
     * After loading, publishes the new NOSC and maps it back onto RSTOSC via setRstoscKey, or
     * copies it unchanged into FOSC, depending on which setting the helper reports as the
     * oscillator select.
     */
    public boolean handleNoscOnSet(ITokenKey key) {
        if (!loadDone) {
            return true;
        }

        String noscValue = (String) tokenStore.getValue(key);
        pubHelper.publishDataString("INTERNAL_OSC/NOSC", noscValue);
        
        if (helper.getFoscSettingName().equalsIgnoreCase("RSTOSC")) {
            return setRstoscKey(noscValue);
        }else if(helper.getFoscSettingName().equalsIgnoreCase("FOSC")){
            return tokenStore.setValue(tokenKeys.getSettingKeyForAlias("FOSC"), noscValue);
        }
        return true;
    }

    /**
     * Inverse of setNOscKey: picks the RSTOSC option matching a NOSC value from whatever naming
     * the device offers. HFINTOSC keeps an existing HFINTOSC-type RSTOSC instead of overwriting
     * its frequency variant. A NOSC containing "Reserved" returns false without writing; an
     * unmatched NOSC writes an empty RSTOSC value.
     */
    private boolean setRstoscKey(String noscValue) {
        String rstoscValue = "";
        Collection<String> options = getTokenManager().getOptionDescriptions("RSTOSC").keySet();
        if (!(noscValue.contains("Reserved"))) {
            if (noscValue.equalsIgnoreCase("EXTOSC")) {
                //EC1x-->EXT1X, EC4x-->EXTOSC
                if (options.contains("EXT1X")) {
                    rstoscValue = "EXT1X";
                } else if (options.contains("EXTOSC")) {
                    rstoscValue = "EXTOSC";
                }
            } else if (noscValue.equalsIgnoreCase("HFINTOSC")) {
                if ((options.contains("HFINTOSC_1MHZ")) || (options.contains("HFINTOSC_64MHZ"))) {
                    if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("RSTOSC"))).contains("HFINTOSC")) {
                        rstoscValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("RSTOSC"));
                    } else {
                        rstoscValue = "HFINTOSC_1MHZ";
                    }
                } else {
                    // On devices without the 1 MHz/64 MHz variants, HFINTOSC becomes HFINT1 unless
                    // RSTOSC is already HFINT32, which is kept.
                    noscValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("RSTOSC"));
                    if (!noscValue.equalsIgnoreCase("HFINT32")) {
                        rstoscValue = "HFINT1";
                    } else {
                        //if RSTOSC value is HFINT32, no need to change it to HFINT1.
                        rstoscValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("RSTOSC"));
                    }
                }
            } else if (noscValue.equalsIgnoreCase("HFINTOSC with 4x PLL")) {
                rstoscValue = "HFINTOSC_16MHZ";
            } else if (noscValue.equalsIgnoreCase("LFINTOSC")) {
                if (options.contains("LFINT")) {
                    rstoscValue = "LFINT";
                } else if (options.contains("LFINTOSC")) {
                    rstoscValue = "LFINTOSC";
                }
            } else if (noscValue.equalsIgnoreCase("SOSC")) {
                rstoscValue = "SOSC";
            } else if (noscValue.equalsIgnoreCase("EXTOSC   with 4x PLL")) {
                //EC4x-->EXT4X
                if (options.contains("EXT4X")) {
                    rstoscValue = "EXT4X";
                } else if (options.contains("EXTOSC_4PLL")) {
                    rstoscValue = "EXTOSC_4PLL";
                }
            } else if (noscValue.equalsIgnoreCase("HFINTOSC with 2x PLL")) {
                //Set HFINTPLL instead of HFINT32 in case of "HFINTOSC with 2x PLL"
                if (options.contains("HFINT32") && options.contains("HFINTPLL")) {
                    rstoscValue = "HFINTPLL";
                }
                else if (options.contains("HFINT32")) {
                    rstoscValue = "HFINT32";
                } //without HFINT32, keep an HFINTOSC value or fall back to HFINTOSC_1MHZ
                else {
                    if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("RSTOSC"))).contains("HFINTOSC")) {
                        rstoscValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("RSTOSC"));
                    } else {
                        rstoscValue = "HFINTOSC_1MHZ";
                    }
                }
            }
            return tokenStore.setValue(tokenKeys.getSettingKeyForAlias("RSTOSC"), rstoscValue);
        }
        return false;
    }

    /**
     * For HFFRQ changes: mirrors the value into CustomIRFC; if OSCFRQ/HFFRQ has a value, converts
     * it to Hz, publishes it and stores it in HFIntOscClockInHz, and selects HFINTOSC_64MHZ in
     * RSTOSC for a "64_MHz" value when that option exists. Without a value, the default HF
     * frequency is published instead. Then the clocks are recomputed.
     */
    public boolean handleHfClockOnSet(ITokenKey key) {
        if (!tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomIRFC"), tokenStore.getValue(key))) {
            return false;
        }
        if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("OSCFRQ", "HFFRQ"))) {

            String hffrq = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("OSCFRQ", "HFFRQ"));

            SettingKey rstoscKey = tokenKeys.getSettingKeyForAlias("RSTOSC");
            if (rstoscKey != null && rstoscKey.getSetting().getOptionByName("HFINTOSC_64MHZ") != null) {
                if ("64_MHz".equals(hffrq)) {
                    tokenStore.setValue(rstoscKey, "HFINTOSC_64MHZ");
                }
            }

            Long hfnum = helper.clockStringToHz(hffrq);
            hfIntOscProperty.setValue(hfnum.toString());
            genPublisher.publish("INTERNAL_OSC/HFINTOSC", (javafx.beans.property.Property) hfIntOscProperty);
            tokenStore.setValue(tokenKeys.getCustomKeyForName("HFIntOscClockInHz"), hfnum.toString());
        } else {
            hfIntOscProperty.setValue(hfintoscValue);
            genPublisher.publish("INTERNAL_OSC/HFINTOSC", (javafx.beans.property.Property) hfIntOscProperty);
            tokenStore.setValue(tokenKeys.getCustomKeyForName("HFIntOscClockInHz"), hfintoscValue);
        }
        return setAllClockStrings();
    }

    /**
     * CPDIV, CPUDIV and NDIV only change the postscaler, so a full recalculation is enough.
     */
    public boolean handleCpuDivOnSet(ITokenKey key) {
        // If the CPUDIV chnages then when can update the Clock String
        return setAllClockStrings();
    }

    /**
     * These entry points share handleSoftwarePll, which mirrors a software PLL bit into
     * CustomSoftwarePll and recomputes.
     */
    public boolean handleSoftwarePllOnSet(ITokenKey key) {

        return handleSoftwarePll(key);
    }

    public boolean handleSoftwarePllEnOnSet(ITokenKey key) {
        return handleSoftwarePll(key);
    }

    public boolean handleSoftwarePllEnOSCTUNEOnSet(ITokenKey key) {
        return handleSoftwarePll(key);
    }

    /**
     * Rejects an MCLRE change when LVP is ON and MCLRE is neither ON nor EXTMCLR, keeping MCLR
     * enabled during low-voltage programming; without both settings, any change is accepted.
     */
    public boolean handleMclreOnset(ITokenKey key) {

        if (tokenKeys.getSettingKeyForAlias("LVP") == null) {
            return true;
        }
        if (tokenKeys.getSettingKeyForAlias("MCLRE") == null) {
            return true;
        }

        String lvpValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("LVP"));
        String mclreValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MCLRE"));

        if ((lvpValue.equalsIgnoreCase("ON") && (!mclreValue.equalsIgnoreCase("ON"))&& (!mclreValue.equalsIgnoreCase("EXTMCLR")))) {
            return tokenStore.rejectValue();
        }
        return true;
    }

    /**
     * SOSCSEL follows SOSCGO: "enabled" selects HIGH and anything else DIG; devices without
     * SOSCSEL ignore the change.
     */
    public boolean handleSOSCGOOnSet(ITokenKey key) {
        if (!tokenStore.hasValue(key)) {
            return true;
        }

        // set or reset the SOSCSEL register
        if (tokenKeys.getSettingKeyForAlias("SOSCSEL") != null) {
            if (((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("SOSCSEL"), "HIGH");
            } else {
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("SOSCSEL"), "DIG");
            }
        }
        return true;
    }

    /**
     * When LVP turns ON, forces MCLRE to whichever enabling option, ON or EXTMCLR, the system
     * module's MCLRE setting offers, looked up in that order.
     */
    public boolean handleLVPOnset(ITokenKey key) {

        // MCLR must stay enabled while Low-Voltage Programming is on
        
        ITokenKey mclreKey = tokenKeys.getSettingKeyForAlias("MCLRE");
        if (mclreKey == null) {
            return true;
        }
        if (tokenKeys.getSettingKeyForAlias("LVP") == null) {
            return true;
        }

        String lvpValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("LVP"));
        if (lvpValue.equalsIgnoreCase("ON")) {
            List<Option> mclrOptions = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("System Module").getSettingByAlias("MCLRE").getOptions();
            List<String> mclrOptionNames = new ArrayList<String>();
            for (Option option : mclrOptions) {
                mclrOptionNames.add(option.getName());
            }
            if (mclrOptionNames.contains("ON")) {
                return tokenStore.setValue(mclreKey, "ON");
            } else if (mclrOptionNames.contains("EXTMCLR")) {
                return tokenStore.setValue(mclreKey, "EXTMCLR");
            }
        }
        return true;
    }

    public boolean handleSoftwarePll(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);

        tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomSoftwarePll"), setEnabled(helper.getPllBooleanValue(value)));
        return setAllClockStrings();
    }

    /**
     * Writes the software PLL bit from CustomSoftwarePll; only an exact "enabled"
     * (case-insensitive) turns it on, and a key without a value changes nothing.
     */
    public boolean handleCustomSofwarePllen(ITokenKey key) {
        ITokenKey regKey = helper.getSoftwarePllBitKey();
        if (tokenStore.hasValue(key)) {
            if (((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
                tokenStore.setValue(regKey, "enabled");
            } else {
                tokenStore.setValue(regKey, "disabled");
            }
        }
        return true;
    }

    /**
     * Writes the hardware PLL bit in the device's vocabulary: ENABLED/DISABLED on 145x devices,
     * ON/OFF otherwise. Enabling it also clears the software PLL bit so only one PLL path is
     * active; disabling leaves the software bit alone.
     */
    public boolean handleCustomHardwarePll(ITokenKey key) {
        ITokenKey configKey = helper.getHardwarePllBitKey();
        if (tokenStore.hasValue(key)) {
            if (((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
                if (helper.isDevice145x()) {
                    tokenStore.setValue(configKey, "ENABLED");
                } else {
                    tokenStore.setValue(configKey, "ON");
                }
                if (getPllSoftwareBitKey() != null) {
                    //disable the S-Pll bit
                    tokenStore.setValue(getPllSoftwareBitKey(), "disabled");
                }
            } else {//disabled
                if (helper.isDevice145x()) {
                    tokenStore.setValue(configKey, "DISABLED");
                } else {
                    tokenStore.setValue(configKey, "OFF");
                }
            }
        }
        return true;
    }

    /**
     * The oscillator controller contributes no generated items of its own.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        return Collections.emptyList();
    }

    /**
     * Announces every topic handled by getPublishedData, and immediately notifies subscribers of
     * the RTCOSC setting key.
     */
    private void publishTopics() {
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
        subscription.publish(this, "IFOSC");
        subscription.publish(this, "ITOSCEN");
        subscription.publish(this, "IHFINTOSC");
        subscription.publish(this, "ILFINTOSC");
        subscription.publish(this, "IMFINTOSC");
        subscription.publish(this, "IMFINTOSC_31.25KHz");
        subscription.publish(this, "RTCOSC");
        subscription.publish(this, "SYSUSBSPEED");
        subscription.notifyPublished(this, "RTCOSC", tokenKeys.getSettingKeyForAlias("RTCOSC"));
    }

    /**
     * Most topics return a custom or setting key, so subscribers can follow later changes;
     * SYSUSBSPEED returns the current usb_speed value instead. Unknown topics yield null.
     */
    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
            case "IFOSC":
                return tokenKeys.getCustomKeyForName("CurrentSystemClockInHz");
            case "ITOSCEN":
                return tokenKeys.getCustomKeyForName("scsTimer1");
            case "IHFINTOSC":
                return tokenKeys.getCustomKeyForName("HFIntOscClockInHz");
            case "ILFINTOSC":
                return tokenKeys.getCustomKeyForName("LFIntOscClockInHz");
            case "IMFINTOSC":
                return tokenKeys.getCustomKeyForName("MFIntOscClockInHz");
            case "IMFINTOSC_31.25KHz":
                return tokenKeys.getCustomKeyForName("MFIntOsc31.25KHzClockInHz");            
            case "RTCOSC":
                return tokenKeys.getSettingKeyForAlias("RTCOSC");
            case "SYSUSBSPEED":
                return tokenKeys.getValueForCustomKeyByName("usb_speed");
            default:
                return null;
        }
    }

    protected ITokenKey getPllConfigBitKey() {
        return helper.getHardwarePllBitKey();
    }

    protected ITokenKey getPllSoftwareBitKey() {
        return helper.getSoftwarePllBitKey();
    }

    /**
     * Static helper turning a boolean into the "enabled"/"disabled" strings used by the custom
     * enable keys.
     */
    public static String setEnabled(boolean enabledFlag) {
        return enabledFlag ? "enabled" : "disabled";
    }

    /**
     * Dispatches a changed key to its handler: setting keys by alias, custom keys by name.
     * Unhandled keys return true immediately, and a handler's false result is passed on, so the
     * change can fail.
     */
    protected boolean calculateDerivedValues(ITokenKey key) {
        if (key instanceof SettingKey) {
            String alias = ((SettingKey) key).getSetting().getAlias();
            // Java matches cases by value, so default placed first still applies only to unlisted
            // aliases.
            switch (alias) {
                default:
                    return true;
                case "OSC":
                    if (!handleFoscConfigBitOnSet(key)) {
                        return false;
                    }
                    break;
                case "FOSC":
                    if (!handleFoscConfigBitOnSet(key)) {
                        return false;
                    }
                    break;
                case "FOSC0":
                    if (!handleFosc0ConfigBitOnSet(key)) {
                        return false;
                    }
                    break;
                case "RSTOSC":
                    if (!handleRstoscConfigBitOnSet(key)) {
                        return false;
                    }
                    break;
                case "CFGPLLEN":
                    if (!handleCfgPllOnSet(key)) {
                        return false;
                    }
                    break;
                case "PLLMULT":
                    if (!handlePllMultiOnSet(key)) {
                        return false;
                    }
                    break;
                case "PLLEN":
                    if (!handlePllEnOnSet(key)) {
                        return false;
                    }
                    break;
                case "PLLSEL":
                    if (!handlePllSelOnSet(key)) {
                        return false;
                    }
                    break;
                // Selecting "NOPLL" also turns PLLEN off before the clocks are recomputed, so the
                // PLL state matches the divider choice.
                case "PLLDIV":
                    if (keyHelper.getStringValueForKey("SET", "PLLDIV").equalsIgnoreCase("NOPLL")) {
                        tokenStore.setValue(tokenKeys.getSettingKeyForAlias("PLLEN"), "disabled");
                    }
                    if (!setAllClockStrings()) {
                        return false;
                    }
                    break;
                case "SCS":
                    if (!handleScsOnSet(key)) {
                        return false;
                    }
                    break;
                case "SPLLMULT":
                    if (!handleSPllMultiOnSet(key)) {
                        return false;
                    }
                    break;
                case "SPLLEN":
                    if (!handleSoftwarePllOnSet(key)) {
                        return false;
                    }
                    break;
                case "PLLCFG":
                    if (!handlePllCfgOnSet(key)) {
                        return false;
                    }
                    break;
                case "HFFRQ":
                    if (!handleHfClockOnSet(key)) {
                        return false;
                    }
                    break;
                case "RTCOSC":
                    if (!handleRtcOscConfigBitOnSet(key)) {
                        return false;
                    }
                    break;
                case "LS48MHZ":
                    if (!handleSettingUSBClk(key)) {
                        return false;
                    }
                    break;
                case "USBLSCLK":
                    if (!handleSettingUSBClk(key)) {
                        return false;
                    }
                    break;
                case "CPDIV":
                case "CPUDIV":
                case "NDIV":
                    if (!handleCpuDivOnSet(key)) {
                        return false;
                    }
                    break;
                case "IRCF":
                    if (!handleIRcfOnSet(key)) {
                        return false;
                    }
                    break;
                case "NOSC":
                    if (!handleNoscOnSet(key)) {
                        return false;
                    }
                    break;
                case "MCLRE":
                    if (!handleMclreOnset(key)) {
                        return false;
                    }
                    break;
                case "SOSCGO":
                    if (!handleSOSCGOOnSet(key)) {
                        return false;
                    }
                    break;
                case "LVP":
                    if (!handleLVPOnset(key)) {
                        return false;
                    }
                    break;
                // POSCMD affects only which oscillator pins are hidden, so only the two pin hiders
                // are refreshed; either failing rejects the change.
                case "POSCMD":
                    //handle pin hider calls
                    if (!oscPinHider.setPinHiderConfig() || !soscPinHider.setPinHiderConfig()) {
                        return false;
                    }
                    break;
                case "FEXTOSC":
                    if (!handleFextoscConfigBitOnSet(key)) {
                        return false;
                    }
                    //handle pin hider calls
                    if (!oscPinHider.setPinHiderConfig() || !soscPinHider.setPinHiderConfig()) {
                        return false;
                    }
                    break;
            }
        } else {
            switch (key.getName()) {
                default:
                    return true;
                case "pllMulti":
                    if (!handleCustomPllMultiOnSet(key)) {
                        return false;
                    }
                    break;
                case "CustomSoftwarePll":
                    if (!handleCustomSofwarePllen(key)) {
                        return false;
                    }
                    break;
                case "CustomHardwarePll":
                    if (!handleCustomHardwarePll(key)) {
                        return false;
                    }
                    break;
                case "CustomFEXTOSC":
                    if (!handleCustomFextosc(key)) {
                        return false;
                    }
                    break;
                case "ls48Mhz":
                    if (!handleUsbClockDiv(key)) {
                        return false;
                    }
            }
        }
        return true;
    }

    /**
     * Registers TMR1 as a dependent module when scsTimer1 is enabled; disabling does not remove
     * the dependency here.
     */
    public boolean handleSCSTMR1OnSet(ITokenKey key) {
        String keyValue = keyHelper.getStringValueForKey("CUST", key.getName());
        if (keyValue.equalsIgnoreCase("enabled")) {
            keyHelper.addDependentModule("TMR1");
        }
        return true;
    }

    /**
     * Sets the hardware PLL bit using the vocabulary its current value already uses (ON/OFF,
     * enabled/disabled or ENABLED/DISABLED). Example: current "OFF" and argument "enabled" write
     * "ON". An unrecognised current value or a missing key leaves it untouched and returns true.
     */
    boolean setHardwarePllValue(String value) {
        if (helper.getHardwarePllBitKey() != null) {
            String pllValue = (String) tokenStore.getValue(helper.getHardwarePllBitKey());
            if (pllValue.equals("ON") || pllValue.equals("OFF")) {
                return tokenStore.setValue(helper.getHardwarePllBitKey(), value.equals("enabled") ? "ON" : "OFF");
            }
            if (pllValue.equals("enabled") || pllValue.equals("disabled")) {
                return tokenStore.setValue(helper.getHardwarePllBitKey(), value);
            }
            if (pllValue.equals("ENABLED") || pllValue.equals("DISABLED")) {
                return tokenStore.setValue(helper.getHardwarePllBitKey(), value.equals("enabled") ? "ENABLED" : "DISABLED");
            }
        }
        return true;
    }

    /**
     * usbLoadedKey is updated only when the loaded or unloaded module's display name matches the
     * USB device module checked here and the key already holds a value.
     */
    @Override
    protected void moduleLoaded(IModuleController controller) {
        super.moduleLoaded(controller);
        if (tokenStore.hasKey(usbLoadedKey) && tokenStore.hasValue(usbLoadedKey)
                && controller.getModule().getDisplayName().equalsIgnoreCase("MLA USB Device Lite")) {
            tokenStore.setValue(usbLoadedKey, "enabled");
        }
    }

    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);
        if (tokenStore.hasKey(usbLoadedKey) && tokenStore.hasValue(usbLoadedKey)
                && controller.getModule().getDisplayName().equalsIgnoreCase("MLA USB Device Lite")) {
            tokenStore.setValue(usbLoadedKey, "disabled");
        }
    }

    /**
     * Collects notifications from every validator, then adds informational and warning notices for
     * INTOSC with a PLL, the XINST setting and LVP, plus the PLL range checks suited to the PLL
     * type. Each NotifObj becomes a NotificationAlert whose type is copied from the object.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alertList = new ArrayList<>();
        List<NotifObj> notifList = new ArrayList<>();

        if (!validatorsList.isEmpty()) {
            for (IValidate val : validatorsList) {
                // The changed-key set is not passed on; each validator is called with null and
                // checks current settings itself.
                notifList.addAll(val.validate(null));
            }
        }

        if (((keyHelper.getStringValueForKey("SET", "SCS")).equalsIgnoreCase("INTOSC")) && (hasPll == true)) {
            notifList.add(new NotifObj("INFO", "By setting \"System Clock Select\" to \"INTOSC\", the PLL is not applicable."));
        }

        if (((keyHelper.getStringValueForKey("SET", "XINST")).equalsIgnoreCase("ON"))) {
            notifList.add(new NotifObj("WARNING", "DISABLE the XINST setting from the register view. Enabling it will cause build errors when being used with XC8 compiler's 1.38 version."));
        }

        if (((keyHelper.getStringValueForKey("SET", "LVP")).equalsIgnoreCase("ON"))) {
            notifList.add(new NotifObj("INFO", "MCLR pin cannot be disabled when Low-Voltage Programming is enabled."));
        }

        if (helper.getPLLType().equalsIgnoreCase("96MHZ_PLL")) {
            notifList.addAll(validatePLLRangeForDevicesWith96MHzPLL());
        } else {
            notifList.addAll(validatePLLRangeForDevicesWithNOSC());
            notifList.addAll(validatePLLRangeForDevicesWithSCS());
        }

        for (NotifObj notif : notifList) {
            ANotification alert = new NotificationAlert(this, notif.getAlertMessage());
            alert.propertyType().setValue(notif.getType());
            alertList.add(alert);
        }

        return alertList;
    }

    /**
     * Returns the external clock string, or "1000000" when it is empty, so the range checks always
     * parse a number.
     */
    private String getExtFreqString() {
        String extString = keyHelper.getStringValueForKey("CUST", "ExternalClock");
        String foscValue = "1000000";
        if (!extString.isEmpty()) {
            foscValue = extString;
        }
        return foscValue;
    }

    /**
     * Runs only when NOSC has a value. For the external 4x PLL it checks the external frequency
     * against the EC PLL range; for the HFINTOSC 2x PLL, the 8–16 MHz window; for the HFINTOSC 4x
     * PLL, the IRCF frequency (1 MHz when empty) against the internal PLL range. Each failure adds
     * one warning.
     */
    private List<NotifObj> validatePLLRangeForDevicesWithNOSC() {
        List<NotifObj> notifList = new ArrayList<>();

        String foscValue = getExtFreqString();
        String noscSettingValue = keyHelper.getStringValueForKey("SET", "NOSC");

        //If NOSC value is not present, this check is not required
        //Check only if NOSC value is present
        if (!(noscSettingValue.isEmpty())) {
            //For NOSC value Extosc with 4xPll,
            // the external clock frequency must be within the
            //PLL locking range
            if (noscSettingValue.equalsIgnoreCase("EXTOSC   with 4x PLL")) {
                if (!ECPllRangeCheck(foscValue)) {
                    notifList.add(new NotifObj("WARNING", "The frequency selected does not fall within the PLL locking range."
                            + " Therefore, the actual frequency produced by hardware maybe unpredictable when the PLL is enabled."
                            + " Either change the clock frequency or select a different option in Oscillator select."));
                }
            } else if (noscSettingValue.equalsIgnoreCase("HFINTOSC with 2x PLL")) {
                if (!checkHFFRQSettingFor2xPLL()) {
                    notifList.add(new NotifObj("WARNING", "The frequency set in HF Internal Clock may not get generated by the clock hardware properly since it does not fall within the 2xPLL range of 8-16 MHz."
                            + " Therefore, it is recommended that the option 'HFINTOSC' be selected in the Oscillator select combo box."));
                }
            } else if (noscSettingValue.equalsIgnoreCase("HFINTOSC with 4x PLL")) {
                String ircfValue = keyHelper.getStringValueForKey("SET", helper.getIrfcSettingName());
                long clkValue = 1000000;
                if (!ircfValue.isEmpty()) {
                    clkValue = helper.clockStringToHz(ircfValue);
                }
                if (!intPLLRangeCheck(clkValue)) {
                    notifList.add(new NotifObj("WARNING", "The frequency set in HF Internal Clock may not get generated by the clock hardware properly since it does not fall within the PLL locking range."));
                }
            }
        }
        return notifList;
    }

    /**
     * True only when SCS is FOSC and the device name contains one of the two checked substrings;
     * the 96 MHz PLL path then uses an 8 MHz internal clock.
     */
    private boolean isPriClockSelectedInJ13orJ53() {
        return (keyHelper.getStringValueForKey("SET", "SCS").equalsIgnoreCase("FOSC")
                && (helper.getDeviceName().contains("J13") || helper.getDeviceName().contains("J53")));
    }

    //The HFFRQ frequency must be within 8-16 MHz for the 2x PLL
    private boolean checkHFFRQSettingFor2xPLL() {

        // The window is inclusive: 8,000,000 and 16,000,000 pass, 4,000,000 fails. An empty HFFRQ
        // is treated as 1 MHz and therefore fails.
        String HFFRQString = keyHelper.getStringValueForKey("SET", "HFFRQ");
        long freqValue = 1000000, maxFreqValue = 16000000, freqMinValue = 8000000;

        if (!HFFRQString.isEmpty()) {
            freqValue = helper.clockStringToHz(HFFRQString);
        }
        boolean retVal;
        if ((freqValue < freqMinValue) || (freqValue > maxFreqValue)) {
            retVal = false;
        } else {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Checks PLL input range on 96 MHz PLL devices only when FOSC is a PLL option, SCS is FOSC or
     * absent, and the PLL is enabled. Internal sources use IRCF (or 8 MHz on the two device
     * families), external ones the external clock. Failures warn with a PLL96-specific prescaler
     * hint or the generic message naming the mode; NOPLL never warns.
     */
    private List<NotifObj> validatePLLRangeForDevicesWith96MHzPLL() {
        List<NotifObj> notifList = new ArrayList<>();

        String extString = keyHelper.getStringValueForKey("CUST", "ExternalClock");
        String foscValue = "1000000";
        if (!extString.isEmpty()) {
            foscValue = extString;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("The frequency selected does not fall within the ")
                .append(getPLLModeFor96MHzPLLType())
                .append(" locking range. " + "Therefore, the actual frequency produced by hardware maybe unpredictable when the PLL is enabled. Either disable the PLL or change the clock frequency.");

        String scsValue = keyHelper.getStringValueForKey("SET", "SCS");
        if ((oscWithPLLOptions.contains(keyHelper.getStringValueForKey("SET", helper.getFoscSettingName()))) && ((scsValue.equalsIgnoreCase("FOSC")) || (scsValue.isEmpty())) && isPLLEnabled(false)) {
            if (internalOscOptions.contains(keyHelper.getStringValueForKey("SET", helper.getFoscSettingName()))) {
                String ircfValue = keyHelper.getStringValueForKey("SET", helper.getIrfcSettingName());
                if (isPriClockSelectedInJ13orJ53()) {
                    ircfValue = "8 MHz";
                }
                if (!ircfValue.isEmpty()) {
                    long intValue = helper.clockStringToHz(ircfValue);
                    if (!(intPLLRangeCheck(intValue)) && !(getPLLModeFor96MHzPLLType().equalsIgnoreCase("NOPLL"))) {
                        if (getPLLModeFor96MHzPLLType().equalsIgnoreCase("PLL96")) {
                            notifList.add(new NotifObj("WARNING", "Set the Internal Clock frequency to match the frequency mentioned in PLL prescaler option or modify the PLL prescaler."));
                        } else {
                            notifList.add(new NotifObj("WARNING", sb.toString()));
                        }
                    }
                }
            } else {
                if (!(ECPllRangeCheck(foscValue)) && !(getPLLModeFor96MHzPLLType().equalsIgnoreCase("NOPLL"))) {
                    if (getPLLModeFor96MHzPLLType().equalsIgnoreCase("PLL96")) {
                        notifList.add(new NotifObj("WARNING", "Set the External Clock frequency to match the frequency mentioned in PLL prescaler option or modify the PLL prescaler."));
                    } else {
                        notifList.add(new NotifObj("WARNING", sb.toString()));
                    }
                }
            }
        }
        return notifList;
    }

    /**
     * Applies only when SCS is FOSC and the PLL is on. FOSC values containing INTOSC, INTIO or IRC
     * check IRCF against the internal range, and others check the external clock; an empty IRCF is
     * skipped.
     */
    private List<NotifObj> validatePLLRangeForDevicesWithSCS() {
        List<NotifObj> notifList = new ArrayList<>();

        String extString = keyHelper.getStringValueForKey("CUST", "ExternalClock");
        String foscValue = "1000000";
        if (!extString.isEmpty()) {
            foscValue = extString;
        }

//        If SCS value is Other than FOSC
//        then, no need to check anything 
        if ((keyHelper.getStringValueForKey("SET", "SCS")).equalsIgnoreCase("FOSC")) {
            if (isPLLEnabled(false) == true) {

                String foscString = keyHelper.getStringValueForKey("SET", "FOSC");
                if (foscString.contains("INTOSC") || foscString.contains("INTIO") || foscString.contains("IRC")) {

                    String ircfValue = keyHelper.getStringValueForKey("SET", helper.getIrfcSettingName());
                    if (!ircfValue.isEmpty()) {
                        long intValue = helper.clockStringToHz(ircfValue);
                        if (!intPLLRangeCheck(intValue)) {
                            notifList.add(new NotifObj("WARNING", getPLLOutOfRangeNotification()));
                        }
                    }
                } else {
                    if (!ECPllRangeCheck(foscValue)) {
                        notifList.add(new NotifObj("WARNING", getPLLOutOfRangeNotification()));
                    }
                }
            }
        }
        return notifList;
    }

    /**
     * The multiplier in the message comes from getPllMultiplier(false), e.g. "4xPLL locking
     * range"; that call also republishes the PLL enabled state.
     */
    private String getPLLOutOfRangeNotification() {
        StringBuilder sb = new StringBuilder();
        sb.append("The frequency selected does not fall within the ")
                .append(getPllMultiplier(false))
                .append("xPLL locking range. "
                        + "Therefore, the actual frequency produced by hardware maybe unpredictable when the PLL is enabled. Either disable the PLL or change the clock frequency.");
        return sb.toString();
    }

    /**
     * True when the internal clock lies in the inclusive PLL input range. The range starts at 4–16
     * MHz and is replaced by device properties that depend on the PLL type and multiplier; NOPLL
     * always fails.
     */
    private boolean intPLLRangeCheck(Long clockValue) {
        Double intPllMinRange = 4000000.00;
        Double intPllMaxRange = 16000000.00;

        String PLLType = helper.getPLLType();

        if ((PLLType.equalsIgnoreCase("4XPLL") || (PLLType.equalsIgnoreCase("2X_4XPLL")))) {
            intPllMinRange = helper.getPLLPropertyValue("freqMinPLLINTOSC");
            intPllMaxRange = helper.getPLLPropertyValue("freqMaxPLLINTOSC");
        } else if (PLLType.equalsIgnoreCase("3X_4XPLL")) {

            if (getPllMultiplier(false) == 3) {
                intPllMinRange = helper.getPLLPropertyValue("freqMin3XPLL");
                intPllMaxRange = helper.getPLLPropertyValue("freqMax3XPLL");
            } else if (getPllMultiplier(false) == 4) {
                intPllMinRange = helper.getPLLPropertyValue("freqMin4XPLL");
                intPllMaxRange = helper.getPLLPropertyValue("freqMax4XPLL");
            }
        } else if (PLLType.equalsIgnoreCase("96MHZ_PLL")) {
            intPllMinRange = helper.getPLLPropertyValue("freqMin4XPLL");
            switch (getPLLModeFor96MHzPLLType()) {
                case "4xPLL":
                case "PLL4X":
                    intPllMaxRange = helper.getPLLPropertyValue("freqMax4XPLL");
                    break;
                case "PLL6X":
                    intPllMaxRange = helper.getPLLPropertyValue("freqMax6XPLL");
                    break;
                case "PLL8X":
                    intPllMaxRange = helper.getPLLPropertyValue("freqMax8XPLL");
                    break;
                case "NOPLL":
                    return false;
                case "PLL96":
                    if (pllDivMap.containsKey(keyHelper.getStringValueForKey("SET", "PLLDIV"))) {
                        // PLL96 demands one exact input: PLLDIV "DIV3" maps to 3, so only 3 ×
                        // 4,000,000 = 12,000,000 Hz passes. An unknown PLLDIV keeps the previous
                        // bounds.
                        intPllMinRange = pllDivMap.get(keyHelper.getStringValueForKey("SET", "PLLDIV")) * 4000000d;
                        intPllMaxRange = intPllMinRange;
                    }
                    break;
            }
        }
        return (clockValue < intPllMinRange || clockValue > intPllMaxRange) ? false : true;
    }

    /**
     * Same logic as intPLLRangeCheck for an external clock given as a numeric Hz string, with
     * EC-specific properties for the 4x types and a default window of 4–8 MHz. A non-numeric
     * string throws NumberFormatException to the caller.
     */
    protected boolean ECPllRangeCheck(String clock) {
        Double clockValue = Double.parseDouble(clock);
        Double maxPll = 8000000.00;
        Double minPll = 4000000.00;

        String PLLType = helper.getPLLType();
        if ((PLLType.equalsIgnoreCase("4XPLL") || (PLLType.equalsIgnoreCase("2X_4XPLL")))) {
            maxPll = helper.getPLLPropertyValue("freqMaxPLLEC");
            minPll = helper.getPLLPropertyValue("freqMinPLLEC");
        } else if (PLLType.equalsIgnoreCase("3X_4XPLL")) {

            int pllMultiplier = getPllMultiplier(false);
            if (pllMultiplier == 3) {
                minPll = helper.getPLLPropertyValue("freqMin3XPLL");
                maxPll = helper.getPLLPropertyValue("freqMax3XPLL");
            } else if (pllMultiplier == 4) {
                minPll = helper.getPLLPropertyValue("freqMin4XPLL");
                maxPll = helper.getPLLPropertyValue("freqMax4XPLL");
            }
        } else if (PLLType.equalsIgnoreCase("96MHZ_PLL")) {
            minPll = helper.getPLLPropertyValue("freqMin4XPLL");
            switch (getPLLModeFor96MHzPLLType()) {
                case "4xPLL":
                case "PLL4X":
                    maxPll = helper.getPLLPropertyValue("freqMax4XPLL");
                    break;
                case "PLL6X":
                    maxPll = helper.getPLLPropertyValue("freqMax6XPLL");
                    break;
                case "PLL8X":
                    maxPll = helper.getPLLPropertyValue("freqMax8XPLL");
                    break;
                case "NOPLL":
                    return false;
                case "PLL96":
                    if (pllDivMap.containsKey(keyHelper.getStringValueForKey("SET", "PLLDIV"))) {
                        minPll = pllDivMap.get(keyHelper.getStringValueForKey("SET", "PLLDIV")) * 4000000d;
                        maxPll = minPll;
                    }
                    break;
            }
        }

        return (clockValue >= minPll && clockValue <= maxPll) ? true : false;
    }

    /**
     * Reduces the PLLSEL/PLLDIV pair to one mode name. Without PLLSEL, a known PLLDIV means
     * "PLL96" and any other PLLDIV value is returned as is (e.g. "NOPLL" or "PLL6X"). PLLSEL
     * "PLL4X" gives "4xPLL", and every other PLLSEL value gives "PLL96".
     */
    private String getPLLModeFor96MHzPLLType() {
        String PLLSELValue = keyHelper.getStringValueForKey("SET", "PLLSEL");
        String PLLDIVValue = keyHelper.getStringValueForKey("SET", "PLLDIV");
        if (PLLSELValue.isEmpty()) {
            if (pllDivMap.containsKey(PLLDIVValue)) {
                return "PLL96";
            } else {
                return PLLDIVValue;
            }
        } else if (PLLSELValue.equalsIgnoreCase("PLL4X")) {
            return "4xPLL";
        } else {
            return "PLL96";
        }
    }

    /**
     * Reacts only to the SOSC lock source when its key has a value. With SOSCGO present and both
     * SOSCGO and SCS set, SOSCGO enabled plus SCS SOSC forces the timer oscillator and pins on;
     * otherwise they copy the source value. If SOSCGO or SCS lacks a value, an empty batch is
     * written. Without SOSCGO only the pins copy it. The pin hiders are then refreshed.
     */
    public boolean clockSourceOnSetValue(ClockIntermodule argClockSource, ITokenKey clockSourceKey) {
        HashMap<ITokenKey, String> map = new HashMap<>();

        if (argClockSource.equals(soscenPinLockSource) && tokenStore.hasValue(clockSourceKey)) {
            if (tokenKeys.getSettingKeyForAlias("SOSCGO") != null) {
                if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("SOSCGO")) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("SCS"))) {
                    if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("SOSCGO"))).equalsIgnoreCase("enabled")
                            && ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("SCS"))).equalsIgnoreCase("SOSC")) {
                        map.put(t1oscenEnableKey, "enabled");
                        map.put(sosciPinEnableKey, "enabled");
                        map.put(soscoPinEnableKey, "enabled");
                    } else {
                        map.put(t1oscenEnableKey, (String) tokenStore.getValue(clockSourceKey));
                        map.put(sosciPinEnableKey, (String) tokenStore.getValue(clockSourceKey));
                        map.put(soscoPinEnableKey, (String) tokenStore.getValue(clockSourceKey));
                    }
                }

            } else {

                map.put(sosciPinEnableKey, (String) tokenStore.getValue(clockSourceKey));
                map.put(soscoPinEnableKey, (String) tokenStore.getValue(clockSourceKey));
            }
            tokenStore.setValues(map);
            oscPinHider.setPinHiderConfig();
            soscPinHider.setPinHiderConfig();
        }
        return true;
    }

    /**
     * When the SOSC lock source goes away, the SOSC pins are disabled unless SOSCGO exists and is
     * not "disabled", so the oscillator can keep its pins through the SOSCGO setting.
     */
    public boolean clockSourceLost(ClockIntermodule clockSource) {
        //This code is required to set the pins off , if any time the clock source is lost, Ex:disabling the timer1 from the project file

        if (clockSource.equals(soscenPinLockSource)) {
            if (tokenKeys.getSettingKeyForAlias("SOSCGO") != null) {
                if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("SOSCGO"))).equalsIgnoreCase("disabled")) {
                    tokenStore.setValue(sosciPinEnableKey, "disabled");
                    tokenStore.setValue(soscoPinEnableKey, "disabled");
                }
            } else {
                tokenStore.setValue(sosciPinEnableKey, "disabled");
                tokenStore.setValue(soscoPinEnableKey, "disabled");
            }
        }
        return true;
    }

    /**
     * The controller publishes on its own behalf, so publishers and subscribers identify it as the
     * module controller.
     */
    @Override
    public IModuleController getController() {
        return this;
    }
}
