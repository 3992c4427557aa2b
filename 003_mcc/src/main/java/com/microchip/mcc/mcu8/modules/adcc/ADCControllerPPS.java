/*
 * Configures an analog-to-digital converter peripheral for code generation. It creates custom
 * token keys for analog pins and internal channels, turns user-entered counts into register byte
 * values, derives timing figures from the clock frequency, and raises notifications.
 * createCustomKeys must run before load or reload, because those calls use the pin service,
 * keyHelper and keys it sets up. Setting changes arrive through the @MCCOnSetFunction handlers,
 * which write computed values back into tokenStore. Clock and FVR values arrive as published
 * topics, and channel picks from other modules arrive through adcChannelSubscriber;
 * getGeneratableItems then reads the store to build template items.
 */
package com.microchip.mcc.mcu8.modules.adcc;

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
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.core.util.TimeSliceDisplay;
import com.microchip.mcc.mcu8.common.GenericSubscriber;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.adc.ADCCustomPinNames;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javafx.collections.MapChangeListener;

/**
 * Controller for the converter module. As an IPublisher it answers getPublishedData for the two
 * topics that publishTopics announces.
 */
@MCCHelpMap(helpFilePath = "adc.hs", helpTopicMapId = "mcu8_adc_controls")
public class ADCControllerPPS extends DefaultModuleController implements IPublisher {

    /**
     * Fetched from the project service in createCustomKeys, so it is null before that call.
     */
    protected ASystemManagerController systemManager;
    /**
     * Pin service fetched in createCustomKeys. load, reload and addMappers register PPS inputs and
     * pin mappers on it, so they rely on createCustomKeys having run first.
     */
    protected IPinService pinManager;
    private final String INTERNAL_CHANNEL = "Internal Channel";
    /**
     * Custom key that setModuleInterrupt sets to "enabled" or "disabled", from the ADT and ADI
     * enable settings.
     */
    private ITokenKey urlModuleInterrupt;
    /**
     * Holds the TAD time text written by computeAll. validate parses it back to seconds for its
     * min/max check.
     */
    private ITokenKey urlModuleTadValue;
    /**
     * Receives the kHz text from computeSamplingFrequency, or "-" when no TAD could be derived.
     */
    private ITokenKey urlModuleSamplingFrequency;
    /**
     * Written with the formula text chosen in getConversionTimeConstant, each time that method
     * runs.
     */
    private ITokenKey urlModuleTcnvFormula; //conversionTime formula
    /**
     * Receives the formatted result of computeConversionTime, written by computeAll.
     */
    private ITokenKey urlModuleConversionTime;
    /**
     * Counter kept as decimal text, starting at "0". moduleLoaded and moduleUnloaded each add one
     * to it when it has a value.
     */
    private ITokenKey dependentModuleKey;
    /**
     * User-entered signed count that computeSetPoint splits into the ADSTPTH and ADSTPTL byte
     * settings.
     */
    private ITokenKey setPointValue;
    /**
     * User-entered signed count that computeLowerThreshold splits into the ADLTHH and ADLTHL byte
     * settings.
     */
    private ITokenKey lowerThresholdValue;
    /**
     * User-entered signed count that computeUpperThreshold splits into the ADUTHH and ADUTHL byte
     * settings.
     */
    private ITokenKey upperThresholdValue;
    /**
     * User-entered count that computeRepeatCount copies into ADRPT when it lies within 0..255.
     */
    private ITokenKey repeatValue;
    /**
     * Custom mirror of the ADCRS setting. computeAccRightShift copies it to ADCRS, and handleADCRS
     * copies ADCRS back to it.
     */
    private ITokenKey accCalculationValue;
    /**
     * Receives the device-specific lower bound from setAccumulationCountRange on every load and
     * reload.
     */
    private ITokenKey accMinLimit;
    /**
     * Receives the device-specific upper bound from setAccumulationCountRange on every load and
     * reload.
     */
    private ITokenKey accMaxLimit;
    /**
     * Acquisition count that computeAcq writes into either ADACQ or the ADACQH/ADACQL pair,
     * depending on which registers the device has.
     */
    private ITokenKey aquisitionValue;
    /**
     * Precharge count that computePrecharge writes into either ADPRE or the ADPREH/ADPREL pair,
     * depending on which registers the device has.
     */
    private ITokenKey prechargeValue;
    /**
     * "enabled"/"disabled" key that gates the ADCACT/ADACT PPS input registered in load and
     * reload. handleACTPin keeps it in step with the ADACT setting.
     */
    private ITokenKey actPinKey;
    /**
     * Clock frequency in Hz, as text. subscriberCallback writes it from the INTERNAL_OSC/FOSC
     * topic. All timing math parses it, and the timing handlers do nothing until it has a value.
     */
    private ITokenKey localClockFreqKey;
    private ITokenKey sampleCapValue;
    /**
     * Acquisition time in seconds, written as Double text by computeAcq.
     */
    private ITokenKey aquisitionTime;
    /**
     * Precharge time in seconds, written as Double text by computePrecharge.
     */
    private ITokenKey prechargeTime;
    /**
     * Replaced by a new list at the start of each validate call. setNotificationAlert appends to
     * it, so it only works once validate has created the list.
     */
    private List<ANotification> alertList;
    /**
     * Built in createCustomKeys. subscriberCallback, validate and getGeneratableItems all read
     * keys through it.
     */
    private KeyHelper keyHelper;

    /**
     * Maps every CHS/ADCHS option name to its register select value. createInternalChannels fills
     * it for analog options too, so getChannels can find select values for pin channels as well as
     * internal ones.
     */
    private final Map<String, String> selectValueMap = new HashMap<>();
    /**
     * Links each channel key to its channel name and, for pin channels, also to the pin name and
     * the pin mapper.
     */
    private final ChannelKeyMap channelKeyMap = new ChannelKeyMap();

    private final GenericSubscriber.ISubscriberCallback subscriberCallback = new GenericSubscriber.ISubscriberCallback() {
        @Override
        public void onPublish(IPublisher publisher, String topic, String value) {

            // Topics other than the two subscribed ones fall through the switch unchanged.
            switch (topic) {
                case "INTERNAL_OSC/FOSC":
                    keyHelper.setStringValueForKey("CUST", "clockFreq", value);
                    break;
                case "FVR/fvrbuffergaintoADC":
                    keyHelper.setStringValueForKey("CUST", "fvrBufferGainInput", value);
                    break;
            }
        }

    };

    /**
     * Publishes this module's topics. createCustomKeys, load, reload and the reference handlers
     * call into it.
     */
    private final ADCPublisher adcPublisher = new ADCPublisher(this);
    /**
     * Subscribes to channel requests from other modules. Its function map feeds
     * adcChannelSelectionListener between load or reload and unload.
     */
    private final ADCChannelSubscriber adcChannelSubscriber = new ADCChannelSubscriber(this);
    /**
     * Turns entries added to the subscriber's function map into pin key enables and disables.
     */
    private final ADCChannelSelectionListener adcChannelSelectionListener = new ADCChannelSelectionListener();
    /**
     * Delivers the INTERNAL_OSC/FOSC and FVR topics to subscriberCallback once load or reloaded
     * has subscribed.
     */
    private final GenericSubscriber subscriber = new GenericSubscriber(this, subscriberCallback);

    /**
     * Maps a requesting function name to the pin name last assigned to it. Being static, it is
     * shared by every instance of this class in the same class loader.
     */
    private static final Map<String, String> modulePinMap = new HashMap<>();

    /**
     * Adds a custom key, registers its default option when one is given, then registers each
     * option in order. A null list adds no options, and a null default registers none.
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
     * Sets a default of "0" on the count and time keys in one overrideDefaults call. It must run
     * after those fields are assigned, because the map uses them as its keys.
     */
    private void setDefaultProfile() {
        HashMap<ITokenKey, String> defaultMap = new HashMap<>();
        defaultMap.put(setPointValue, "0");
        defaultMap.put(lowerThresholdValue, "0");
        defaultMap.put(upperThresholdValue, "0");
        defaultMap.put(upperThresholdValue, "0");
        defaultMap.put(accCalculationValue, "0");
        defaultMap.put(aquisitionValue, "0");
        defaultMap.put(aquisitionTime, "0");
        defaultMap.put(repeatValue, "0");
        defaultMap.put(prechargeValue, "0");
        defaultMap.put(prechargeTime, "0");
        defaultMap.put(sampleCapValue, "0");
        tokenKeys.overrideDefaults(defaultMap);
    }

    @Override
    public void createCustomKeys() {

        // Services are fetched first because load, reload and addMappers use them.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();

        // Wraps this controller's token manager so keys can be read by kind ("CUST", "SET", "REG",
        // "INTR") and name.
        keyHelper = new KeyHelper(this.getTokenManager());

        // Channel and pin keys are created before load runs, because addMappers and getChannels
        // read channelKeyMap.
        createInternalChannels();
        createADCPinKeys();

        // No default is registered here. handleACTPin and the PPS registration in load and reload
        // compare the value with "enabled".
        actPinKey = createCustomKey("actpinEnable", Arrays.asList("disabled", "enabled"), null);
        urlModuleTadValue = tokenKeys.addCustomKey("tadValue");
        urlModuleSamplingFrequency = tokenKeys.addCustomKey("samplingFrequency");
        urlModuleTcnvFormula = tokenKeys.addCustomKey("tncvFormula");
        urlModuleConversionTime = tokenKeys.addCustomKey("conversionTime");
        // Adds a sysClock key with default "8000000". The timing methods read clockFreq, not this
        // key.
        tokenKeys.addCustomKey("sysClock", "8000000");

        urlModuleInterrupt = tokenKeys.addCustomKey("enableInterrupt");
        localClockFreqKey = tokenKeys.addCustomKey("clockFreq");
        tokenKeys.addCustomKey("fvrBufferGainInput");

        //Default ISR function names, only when the ADI and ADTI interrupts are available
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("ADI")) != null) {
            // An ISR name key gets the default "ISR" only when the interrupt key already exists,
            // so devices without the interrupt get no extra key.
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("ADI"), "ISR");
        }
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("ADTI")) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("ADTI"), "ISR");
        }

        // These count keys are created with a null default; setDefaultProfile later overrides
        // their defaults to "0".
        setPointValue = tokenKeys.addCustomKey("SetPointCount", null);
        lowerThresholdValue = tokenKeys.addCustomKey("LowerThresholdCount", null);
        upperThresholdValue = tokenKeys.addCustomKey("UpperThresholdCount", null);
        repeatValue = tokenKeys.addCustomKey("RepeatCount", null);
        accCalculationValue = tokenKeys.addCustomKey("AccCalculationCount");
        accMinLimit = tokenKeys.addCustomKey("AccMinCount");
        accMaxLimit = tokenKeys.addCustomKey("AccMaxCount");
        aquisitionValue = tokenKeys.addCustomKey("AquisitionCount", null);
        aquisitionTime = tokenKeys.addCustomKey("AquisitionTime", null);
        tokenKeys.addCustomKey("AquisitionMaxCount", null);
        prechargeValue = tokenKeys.addCustomKey("PrechargeCount", null);
        prechargeTime = tokenKeys.addCustomKey("PrechargeTime", null);
        tokenKeys.addCustomKey("PrechargeMaxCount", null);

        // The dependency counter starts at "0" so Long.parseLong in moduleLoaded and
        // moduleUnloaded has a number to read.
        dependentModuleKey = tokenKeys.addCustomKey("dependentModuleKey", "0");

        // The module is enabled by default on devices that expose the ADON setting.
        ITokenKey adonKey = tokenKeys.getSettingKeyForAlias("ADON");
        if (adonKey != null) {
            tokenKeys.overrideDefault(adonKey, "enabled");
        }

        // Called only after every key in the profile map has been assigned above.
        setDefaultProfile();

        String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();
        ITokenKey adcrsKey = getTokenManager().getSettingKeyForAlias("ADCRS");
        if (adcrsKey != null) {
            // The default right shift depends on the device name, as given by
            // DeviceDiversity.adccAccvalue.
            tokenKeys.overrideDefault(adcrsKey, String.valueOf(DeviceDiversity.adccAccvalue(deviceName)));
        }
        // Topics are published last, once all keys they refer to exist.
        adcPublisher.publishTopics();
    }

    /**
     * Writes the device's accumulator shift bounds into the min/max keys. Each write happens only
     * when the key exists in the store, and it runs on every load and reload.
     */
    private void setAccumulationCountRange() {
        String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();
        if (accMinLimit != null && tokenStore.hasKey(accMinLimit)) {
            tokenStore.setValue(accMinLimit, String.valueOf(DeviceDiversity.adccAccRangeMin(deviceName)));
        }
        if (accMaxLimit != null && tokenStore.hasKey(accMaxLimit)) {
            tokenStore.setValue(accMaxLimit, String.valueOf(DeviceDiversity.adccAccRangeMax(deviceName)));
        }
    }

    /**
     * Creates one custom key per internal channel option of the channel-select setting, trying
     * alias CHS first and then ADCHS. If neither exists, it returns before touching
     * selectValueMap.
     */
    private void createInternalChannels() {
        //ADCHS
        SettingKey key = tokenKeys.getSettingKeyForAlias("CHS");
        if (key == null) {
            key = tokenKeys.getSettingKeyForAlias("ADCHS");
        }
        if (key == null) {
            return;
        }
        List<Option> options = key.getSetting().getOptions();

        for (Option option : options) {
            String optionName = option.getName();
            String selectValue = option.getValue();
            // The select value is recorded before the filter below, so analog pin options keep
            // their values as well.
            selectValueMap.put(optionName, selectValue);

            //Analog pin channels get their keys from the pins; only internal channels here
            if (optionName.matches("AN\\d+|AN[A-Z]\\d+|AN[A-Z][0-9]_OPA[0-9]IN[0-9]")) {
                // Names such as AN5, ANA3 or ANB2_OPA1IN0 match and are skipped, because addPin
                // creates their keys from the pins; any other option continues to get a channel
                // key.
                continue;
            }

            // The option name is also the key name, and its default is "channel_" plus that name.
            // For example, an option X gets the default "channel_X".
            ITokenKey nameKey = tokenKeys.addCustomKey(optionName, "channel_" + optionName);
            // The two-argument put records an internal channel, which channelUsed always counts as
            // used.
            channelKeyMap.put(nameKey, optionName);
        }
    }

    /**
     * Walks every alias of every device pin, so a pin carrying several analog aliases gets one key
     * per alias.
     */
    private void createADCPinKeys() {

        DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        for (Pin pin : deviceDescription.getPins()) {
            //Check every alias of every pin for analog channels
            for (PinAlias pinAlias : pin.getPinAlias()) {
                addPin(pin, pinAlias);
            }
        }
    }

    /**
     * Handles only aliases that list this module and match the analog pattern. Each such alias
     * gets a key defaulting to "disabled", plus an EnablePinMapper, stored together with the pin
     * name for getChannels and ADCChannelSelectionListener.
     */
    private void addPin(Pin pin, PinAlias pinAlias) {
        //PROCEED ONLY IF KEY IS ANALOG
        String aliasName = pinAlias.getAlias();
        for (String pinAliaModuleName : pinAlias.getModules()) {
            if (moduleName.equals(pinAliaModuleName) && aliasName.matches("AN\\d+|AN[A-Z]\\d+|AN[A-Z][0-9]_OPA[0-9]IN[0-9]")) {
                //Create Custom Settings keys for Analog Keys.
                ITokenKey pinKey = tokenKeys.addCustomKey(aliasName, "disabled");
                IPinMapper pinMapper = new EnablePinMapper(pinKey, aliasName);
                channelKeyMap.put(pinKey, aliasName, pin.getName(), pinMapper);
            }
        }
    }

    /**
     * Order: register PPS inputs, restore through super.load, add pin mappers, force right
     * justification, refresh the accumulator range, subscribe to topics, publish, then start
     * listening for channel requests.
     */
    @Override
    protected void load() {

        // The PPS input is registered under both ADCACT and ADACT and is active while actPinKey is
        // "enabled".
        pinManager.setPpsInputEnabled(this, "ADCACT", actPinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "ADACT", actPinKey, "enabled");

        super.load();
        addMappers();

        //forcing "right" on load
        if (tokenStore.hasKey(this.getTokenManager().getSettingKeyForAlias("ADFM"))) {
            // Every load overwrites any stored ADFM choice with "right", on devices that have the
            // ADFM setting.
            tokenStore.setValue(this.getTokenManager().getSettingKeyForAlias("ADFM"), "right");
        }

        setAccumulationCountRange();

        // Clock and FVR values arrive later in subscriberCallback. Until clockFreq has a value,
        // the timing handlers return or skip.
        subscriber.subscribeForTopicsId("INTERNAL_OSC/FOSC", 0);
        subscriber.subscribeForTopicsId("FVR/fvrbuffergaintoADC", 0);
        publishTopics();

        //Channel Subscriber
        adcChannelSubscriber.subscribeTopics();
        // The listener is added after subscribing, and unload removes it again.
        adcChannelSubscriber.getFunctionMap().addListener(adcChannelSelectionListener);
        adcPublisher.refreshPublisher();
    }

    /**
     * Same sequence as load, but without forcing ADFM and without the FOSC/FVR subscriptions,
     * which reloaded adds after super.reloaded.
     */
    @Override
    protected void reload() {

        pinManager.setPpsInputEnabled(this, "ADCACT", actPinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "ADACT", actPinKey, "enabled");

        super.reload();
        addMappers();
        setAccumulationCountRange();
        publishTopics();

        //ADC Channel
        adcChannelSubscriber.subscribeTopics();
        adcChannelSubscriber.getFunctionMap().addListener(adcChannelSelectionListener);
        adcPublisher.refreshPublisher();
    }

    /**
     * Subscribes to the FOSC and FVR topics again after the base class has finished reloading.
     */
    @Override
    protected void reloaded() {

        super.reloaded();

        subscriber.subscribeForTopicsId("INTERNAL_OSC/FOSC", 0);
        subscriber.subscribeForTopicsId("FVR/fvrbuffergaintoADC", 0);
    }

    /**
     * Only the channel subscription and its listener are removed here. The FOSC/FVR subscriptions
     * are left as they are.
     */
    @Override
    protected void unload() {
        super.unload();

        //ADC Channel
        adcChannelSubscriber.unsubscribe();
        adcChannelSubscriber.getFunctionMap().removeListener(adcChannelSelectionListener);
    }

    /**
     * Registers the analog pin mappers, then one mapper per reference setting that has a pin
     * option. For ADPREF and ADNREF, the first option whose name contains "external" or "VREF" is
     * taken as the pin name.
     */
    private void addMappers() {
        addANxPinMapper();

        ITokenKey adprefKey = tokenKeys.getSettingKeyForAlias("ADPREF");
        String adprefPinName = null;
        if (adprefKey != null) {
            for (Option option : this.getTokenManager().getSettingKeyForAlias("ADPREF").getSetting().getOptions()) {
                // Options naming neither an external nor a VREF source, such as supply or FVR
                // choices, are passed over.
                if (!(option.getName().contains("external") || option.getName().contains("VREF"))) {
                    continue;
                }
                adprefPinName = option.getName();
                break;
            }
        }
        // No mapper is added when the setting is absent or has no pin option.
        if (adprefKey != null && adprefPinName != null) {
            pinManager.addAnalogInputPinMapper(new posRefmapper(adprefPinName));
        }

        ITokenKey adnrefKey = tokenKeys.getSettingKeyForAlias("ADNREF");
        String adnrefPinName = null;
        if (adnrefKey != null) {
            for (Option option : this.getTokenManager().getSettingKeyForAlias("ADNREF").getSetting().getOptions()) {
                if (!(option.getName().contains("external") || option.getName().contains("VREF"))) {
                    continue;
                }
                adnrefPinName = option.getName();
                break;
            }
        }
        // The negative reference mapper follows the same rule as the positive one, using ADNREF.
        if (adnrefKey != null && adnrefPinName != null) {
            pinManager.addAnalogInputPinMapper(new negRefmapper(adnrefPinName));
        }
    }

    /**
     * Changes to the ADCS subregister require the controller to publish the
     * new values of TAD value and sampling frequency.
     *
     * @param key The key that has just been set.
     */
    @MCCOnSetFunction(settingAlias = "ADCS")
    public void handle_adcs(ITokenKey key) {

        String clkSrcOption = tokenStore.hasValue(localClockFreqKey)
                ? (String) tokenStore.getValue(key)
                : null;

        if (clkSrcOption == null) {
            return;
        }

        computeAll(clkSrcOption);
        computeAcq();
        computePrecharge();
    }

    /**
     * When ADCCS is modified, all other values are recalculated so as to keep
     * them in sync.
     *
     * @param key The key that has just been set.
     */
    @MCCOnSetFunction(settingAlias = "ADCCS")
    public void handle_adccs(ITokenKey key) {
        String clkSrcOption = tokenStore.hasValue(localClockFreqKey)
                ? (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"))
                : null;

        if (clkSrcOption == null) {

            return;
        }

        computeAll(clkSrcOption);
    }

    /**
     * Updates interrupt name based on interrupt mode selection.
     *
     * @param key The key that has just been set.
     * @return always true
     */
    @MCCOnSetFunction(registerAlias = "ADTI", settingAlias = "enable")
    public boolean handle_interrupt(ITokenKey key) {

        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            if (value.equalsIgnoreCase("enabled")) {
                tokenStore.setValue(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("ADTI")), "ThresholdISR");
            }
        }
        return true;
    }

    /**
     * Disable ADSOI when ADCONT is disabled.
     *
     * @param key The key that has just been set.
     */
    @MCCOnSetFunction(settingAlias = "ADCONT")
    public void handle_adcont(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        if (value.equalsIgnoreCase("disabled")) {
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ADSOI"), "ADGO not cleared");
        }
    }

    @MCCOnSetFunction(settingAlias = "ADACT")
    public void handleACTPin(ITokenKey key) {
        if (tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            if (value.contains("ADACTPPS")) {
                tokenStore.setValue(actPinKey, "enabled");
            } else {
                tokenStore.setValue(actPinKey, "disabled");
            }
        }
    }

    @MCCOnSetFunction(settingAlias = "ADPREF")
    public void handleADPREF(ITokenKey key) {
        adcPublisher.refreshPublisher();
    }

    @MCCOnSetFunction(settingAlias = "ADNREF")
    public void handleADNREF(ITokenKey key) {
        adcPublisher.refreshPublisher();
    }

    /**
     * Each custom-count handler below delegates to its compute method, which range-checks the
     * count and writes the register bytes.
     */
    @MCCOnSetFunction(custom = "SetPointCount")
    public void handleSetPoint(ITokenKey key) {
        computeSetPoint();
    }

    @MCCOnSetFunction(custom = "LowerThresholdCount")
    public void handleLowerThreshold(ITokenKey key) {
        computeLowerThreshold();
    }

    @MCCOnSetFunction(custom = "UpperThresholdCount")
    public void handleUpperThreshold(ITokenKey key) {
        computeUpperThreshold();

    }

    @MCCOnSetFunction(custom = "RepeatCount")
    public void handleRepeatCount(ITokenKey key) {
        computeRepeatCount();
    }

    @MCCOnSetFunction(custom = "AccCalculationCount")
    public void handleAccRightShift(ITokenKey key) {
        computeAccRightShift();
    }

    @MCCOnSetFunction(registerAlias = "ADCON2", settingAlias = "ADCRS")
    public void handleADCRS(ITokenKey key) {
        if (key != null && tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String accRightShiftValue = (String) tokenStore.getValue(key);
            int accRightShiftRangeCheck = Integer.parseInt(accRightShiftValue);

            String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();
            if (accRightShiftRangeCheck < DeviceDiversity.adccAccRangeMin(deviceName)
                    || accRightShiftRangeCheck > DeviceDiversity.adccAccRangeMax(deviceName)) {
                return;
            }
            Map<ITokenKey, String> repeatMap = new HashMap<>();
            repeatMap.put(tokenKeys.getCustomKeyForName("AccCalculationCount"), Integer.toString(accRightShiftRangeCheck & 0xff));
            tokenStore.setValues(repeatMap);
        }
    }

    @MCCOnSetFunction(custom = "AquisitionCount")
    public void handleAcq(ITokenKey key) {
        computeAcq();
    }

    @MCCOnSetFunction(custom = "PrechargeCount")
    public void handlePrecharge(ITokenKey key) {
        computePrecharge();
    }

    /**
     * Splits a signed 16-bit count into its high and low bytes. For example, 1000 (0x03E8) gives
     * ADSTPTH = 3 and ADSTPTL = 232, and -2 gives 255 and 254 in two's complement.
     */
    private void computeSetPoint() {

        if (setPointValue != null && tokenStore.hasKey(setPointValue) && tokenStore.hasValue(setPointValue)) {

            String pointValue = (String) tokenStore.getValue(setPointValue);

            int pointRangeCheck = Integer.parseInt(pointValue);
            // Values outside the signed 16-bit range write nothing; validate reports them as a
            // hint instead.
            if (pointRangeCheck < -32768 || pointRangeCheck > 32767) {
                return;
            }
            Map<ITokenKey, String> setPointMap = new HashMap<>();
            setPointMap.put(tokenKeys.getSettingKeyForAlias("ADSTPTH"), Integer.toString((pointRangeCheck >> 8) & 0xff));
            setPointMap.put(tokenKeys.getSettingKeyForAlias("ADSTPTL"), Integer.toString((pointRangeCheck >> 0) & 0xff));

            // Both bytes are stored in one setValues call.
            tokenStore.setValues(setPointMap);
        }
    }

    /**
     * Same byte split as computeSetPoint. For example, 300 gives ADLTHH = 1 and ADLTHL = 44.
     */
    private void computeLowerThreshold() {

        if (lowerThresholdValue != null && tokenStore.hasKey(lowerThresholdValue) && tokenStore.hasValue(lowerThresholdValue)) {
            String lowerThresholdStr = (String) tokenStore.getValue(lowerThresholdValue);

            int lowerThresholdRangeCheck = Integer.parseInt(lowerThresholdStr);
            if (lowerThresholdRangeCheck < -32768 || lowerThresholdRangeCheck > 32767) {
                return;
            }

            Map<ITokenKey, String> lowerThresholdMap = new HashMap<>();
            lowerThresholdMap.put(tokenKeys.getSettingKeyForAlias("ADLTHH"), Integer.toString((lowerThresholdRangeCheck >> 8) & 0xff));
            lowerThresholdMap.put(tokenKeys.getSettingKeyForAlias("ADLTHL"), Integer.toString((lowerThresholdRangeCheck >> 0) & 0xff));

            tokenStore.setValues(lowerThresholdMap);
        }
    }

    /**
     * Same byte split as computeSetPoint. For example, -1 gives ADUTHH = 255 and ADUTHL = 255.
     */
    private void computeUpperThreshold() {

        if (upperThresholdValue != null && tokenStore.hasKey(upperThresholdValue) && tokenStore.hasValue(upperThresholdValue)) {
            String upperThresholdStr = (String) tokenStore.getValue(upperThresholdValue);

            int upperThresholdRangeCheck = Integer.parseInt(upperThresholdStr);
            if (upperThresholdRangeCheck < -32768 || upperThresholdRangeCheck > 32767) {
                return;
            }

            Map<ITokenKey, String> upperThresholdMap = new HashMap<>();
            upperThresholdMap.put(tokenKeys.getSettingKeyForAlias("ADUTHH"), Integer.toString((upperThresholdRangeCheck >> 8) & 0xff));
            upperThresholdMap.put(tokenKeys.getSettingKeyForAlias("ADUTHL"), Integer.toString((upperThresholdRangeCheck >> 0) & 0xff));

            tokenStore.setValues(upperThresholdMap);
        }
    }

    private void computeRepeatCount() {
        if (repeatValue != null && tokenStore.hasKey(repeatValue) && tokenStore.hasValue(repeatValue)) {
            String repeatStrValue = (String) tokenStore.getValue(repeatValue);
            int repeatRangeCheck = Integer.parseInt(repeatStrValue);
            // Only 0..255 is written. Anything outside that range leaves ADRPT as it was.
            if (repeatRangeCheck < 0 || repeatRangeCheck > 255) {
                return;
            }

            Map<ITokenKey, String> repeatMap = new HashMap<>();
            // Within 0..255 the mask leaves the value unchanged, so ADRPT receives the count as
            // entered.
            repeatMap.put(tokenKeys.getSettingKeyForAlias("ADRPT"), Integer.toString(repeatRangeCheck & 0xff));

            tokenStore.setValues(repeatMap);
        }
    }

    /**
     * Copies the shift count into ADCRS only within the bounds DeviceDiversity gives for the
     * current device name. handleADCRS then mirrors ADCRS back.
     */
    private void computeAccRightShift() {

        if (accCalculationValue != null && tokenStore.hasKey(accCalculationValue) && tokenStore.hasValue(accCalculationValue)) {
            String accRightShiftValue = (String) tokenStore.getValue(accCalculationValue);

            int accRightShiftRangeCheck = Integer.parseInt(accRightShiftValue);
            String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();
            if (accRightShiftRangeCheck < DeviceDiversity.adccAccRangeMin(deviceName)
                    || accRightShiftRangeCheck > DeviceDiversity.adccAccRangeMax(deviceName)) {
                return;
            }

            Map<ITokenKey, String> repeatMap = new HashMap<>();
            repeatMap.put(tokenKeys.getSettingKeyForAlias("ADCRS"), Integer.toString(accRightShiftRangeCheck & 0xff));

            tokenStore.setValues(repeatMap);

        }
    }

    /**
     * Writes the acquisition count to whichever register form the device has: a single 8-bit ADACQ
     * or an ADACQH/ADACQL pair of up to 8191. Both blocks run when both aliases have values.
     * Either block needs clockFreq and a count within its range, or it writes nothing.
     */
    private void computeAcq() {

        if (aquisitionValue != null && tokenStore.hasKey(aquisitionValue) && tokenStore.hasValue(aquisitionValue)) {
            // The count text is read once and parsed separately in each register block.
            String acqValue = (String) tokenStore.getValue(aquisitionValue);
            if (tokenKeys.getSettingKeyForAlias("ADACQ") != null && tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("ADACQ")) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("ADACQ"))) {

                int acqValueRangeCheck = Integer.parseInt(acqValue);

                if (acqValueRangeCheck >= 0 && acqValueRangeCheck <= 255 && localClockFreqKey != null
                        && tokenStore.hasKey(localClockFreqKey) && tokenStore.hasValue(localClockFreqKey)) {
                    String systemClock = (String) tokenStore.getValue(localClockFreqKey);
                    double symClk = Double.parseDouble(systemClock);
                    String clkSrc = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"));
                    double acqTime, systemTime;
                    // With FRC the time is the count times a fixed 1.7e-06 s, so 100 gives 1.7e-04
                    // s. Otherwise it is the count divided by the clock, so 100 at 16000000 Hz
                    // gives 6.25e-06 s.
                    if ("FRC".equalsIgnoreCase(clkSrc)) {
                        acqTime = (acqValueRangeCheck * 1.7e-06);
                    } else {
                        systemTime = 1 / symClk;
                        acqTime = (systemTime * acqValueRangeCheck);
                    }

                    Map<ITokenKey, String> acqMap = new HashMap<>();
                    acqMap.put(tokenKeys.getSettingKeyForAlias("ADACQ"), Integer.toString(acqValueRangeCheck & 0xff));
                    acqMap.put(tokenKeys.getCustomKeyForName("AquisitionTime"), Double.toString(acqTime));
                    // The limit 255 is recorded with the time so it matches the single-register
                    // range checked above.
                    acqMap.put(tokenKeys.getCustomKeyForName("AquisitionMaxCount"), "255");

                    tokenStore.setValues(acqMap);
                }
            }
            // Pair form: 8191 (0x1FFF) is the largest count, so the high byte ranges 0..31. For
            // example, 1000 gives ADACQH = 3 and ADACQL = 232.
            if (tokenKeys.getSettingKeyForAlias("ADACQH") != null && tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("ADACQH")) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("ADACQH"))) {
                int acqValueRangeCheck = Integer.parseInt(acqValue);

                if (acqValueRangeCheck >= 0 && acqValueRangeCheck <= 8191 && localClockFreqKey != null
                        && tokenStore.hasKey(localClockFreqKey) && tokenStore.hasValue(localClockFreqKey)) {
                    String systemClock = (String) tokenStore.getValue(localClockFreqKey);
                    double symClk = Double.parseDouble(systemClock);
                    String clkSrc = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"));
                    double acqTime, systemTime;
                    if ("FRC".equalsIgnoreCase(clkSrc)) {
                        acqTime = (acqValueRangeCheck * 1.7e-06);
                    } else {
                        systemTime = 1 / symClk;
                        acqTime = (systemTime * acqValueRangeCheck);
                    }

                    Map<ITokenKey, String> acqMap = new HashMap<>();
                    acqMap.put(tokenKeys.getSettingKeyForAlias("ADACQH"), Integer.toString((acqValueRangeCheck >> 8) & 0xff));
                    acqMap.put(tokenKeys.getSettingKeyForAlias("ADACQL"), Integer.toString((acqValueRangeCheck) & 0xff));
                    acqMap.put(tokenKeys.getCustomKeyForName("AquisitionTime"), Double.toString(acqTime));
                    // The limit 8191 is recorded for the pair form.
                    acqMap.put(tokenKeys.getCustomKeyForName("AquisitionMaxCount"), "8191");

                    tokenStore.setValues(acqMap);
                }
            }
        }
    }

    /**
     * Same structure and time formula as computeAcq, for ADPRE or the ADPREH/ADPREL pair, with the
     * limits 255 and 8191.
     */
    private void computePrecharge() {

        if (prechargeValue != null && tokenStore.hasKey(prechargeValue) && tokenStore.hasValue(prechargeValue)) {
            String prechargeTimeValue = (String) tokenStore.getValue(prechargeValue);
            if (tokenKeys.getSettingKeyForAlias("ADPRE") != null && tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("ADPRE")) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("ADPRE"))) {

                int prechargeTimeRangeCheck = Integer.parseInt(prechargeTimeValue);

                if (prechargeTimeRangeCheck >= 0 && prechargeTimeRangeCheck <= 255 && localClockFreqKey != null
                        && tokenStore.hasKey(localClockFreqKey) && tokenStore.hasValue(localClockFreqKey)) {
                    String systemClock = (String) tokenStore.getValue(localClockFreqKey);
                    double symClk = Double.parseDouble(systemClock);
                    String clkSrc = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"));
                    double prechrgTime, systemTime;
                    if ("FRC".equalsIgnoreCase(clkSrc)) {
                        // FRC again uses 1.7e-06 s per count; any other clock source uses one
                        // clock period per count.
                        prechrgTime = (prechargeTimeRangeCheck * 1.7e-06);
                    } else {
                        systemTime = 1 / symClk;
                        prechrgTime = (systemTime * prechargeTimeRangeCheck);
                    }

                    Map<ITokenKey, String> prechargeMap = new HashMap<>();
                    prechargeMap.put(tokenKeys.getSettingKeyForAlias("ADPRE"), Integer.toString(prechargeTimeRangeCheck & 0xff));
                    prechargeMap.put(tokenKeys.getCustomKeyForName("PrechargeTime"), Double.toString(prechrgTime));
                    prechargeMap.put(tokenKeys.getCustomKeyForName("PrechargeMaxCount"), "255");

                    tokenStore.setValues(prechargeMap);
                }
            }

            if (tokenKeys.getSettingKeyForAlias("ADPREH") != null && tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("ADPREH")) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("ADPREH"))) {
                int prechargeTimeRangeCheck = Integer.parseInt(prechargeTimeValue);

                if (prechargeTimeRangeCheck >= 0 && prechargeTimeRangeCheck <= 8191 && localClockFreqKey != null
                        && tokenStore.hasKey(localClockFreqKey) && tokenStore.hasValue(localClockFreqKey)) {
                    String systemClock = (String) tokenStore.getValue(localClockFreqKey);
                    double symClk = Double.parseDouble(systemClock);
                    String clkSrc = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"));
                    double prechrgTime, systemTime;
                    if ("FRC".equalsIgnoreCase(clkSrc)) {
                        prechrgTime = (prechargeTimeRangeCheck * 1.7e-06);
                    } else {
                        systemTime = 1 / symClk;
                        prechrgTime = (systemTime * prechargeTimeRangeCheck);
                    }

                    Map<ITokenKey, String> prechargeMap = new HashMap<>();
                    // For example, 8191 gives ADPREH = 31 and ADPREL = 255.
                    prechargeMap.put(tokenKeys.getSettingKeyForAlias("ADPREH"), Integer.toString((prechargeTimeRangeCheck >> 8) & 0xff));
                    prechargeMap.put(tokenKeys.getSettingKeyForAlias("ADPREL"), Integer.toString((prechargeTimeRangeCheck) & 0xff));
                    prechargeMap.put(tokenKeys.getCustomKeyForName("PrechargeTime"), Double.toString(prechrgTime));
                    prechargeMap.put(tokenKeys.getCustomKeyForName("PrechargeMaxCount"), "8191");

                    tokenStore.setValues(prechargeMap);
                }
            }
        }
    }

    /**
     * Collects the template values for code generation: interrupt names and flags, register and
     * bit names, the used channels, the init register list, the watchdog use and the VSS select
     * value. The items are read from the stores and the device description at call time.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        Interrupt interrupt = keyHelper.getInterruptRegister("ADI");

        // The interrupt manager's keys supply the multi-vector flag and the vector table base
        // address.
        KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());

        ADCGenerator aDCCGenerator = new ADCGenerator();
        aDCCGenerator.setModule(this.getModule());

        aDCCGenerator.addMetaData();

        aDCCGenerator.addItem("initializers", new String[]{"ADCC_Initialize"});
        // An empty ADACQ register value is taken to mean the device uses the high/low pair
        // instead, and the same holds for ADPRE.
        String acquisitionStr = keyHelper.getStringValueForKey("REG", "ADACQ");
        aDCCGenerator.addItem("acquisitionHighAndLowRegistersExists", "".equalsIgnoreCase(acquisitionStr));
        String preChargeStr = keyHelper.getStringValueForKey("REG", "ADPRE");
        aDCCGenerator.addItem("prechargeHighAndLowRegistersExists", "".equalsIgnoreCase(preChargeStr));

        // The accumulator is flagged as 24-bit when the ADACCU setting reads non-empty.
        if ("".equals(keyHelper.getStringValueForKey("SET", "ADACCU"))) {
            aDCCGenerator.addItem("bit24AccumulatorExists", false);
        } else {
            aDCCGenerator.addItem("bit24AccumulatorExists", true);
        }
        String adIntr = keyHelper.getStringValueForKey("INTR", "ADI");
        aDCCGenerator.addItem("usesInterruptADI", "enabled".equals(adIntr));
        String adtIntr = keyHelper.getStringValueForKey("INTR", "ADTI");
        aDCCGenerator.addItem("usesInterruptADTI", "enabled".equals(adtIntr));

        // The general interrupt flag is true when either the ADI or the ADTI interrupt is enabled.
        boolean isUserIntrp = ("enabled".equals(adIntr)) || ("enabled".equals(adtIntr));
        aDCCGenerator.addItem("useInterrupt", isUserIntrp);

        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        boolean isVectoredInterrupt = "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", "MULTI_VECTOR_ENABLE"));
        aDCCGenerator.addItem("isVectoredInterruptEnabled", isVectoredInterrupt);

        SettingKey settingKeyForAlias = this.getTokenManager().getSettingKeyForAlias(interrupt.getAlias(), "priority");
        if (settingKeyForAlias != null) {
            // Priority counts as high when its setting reads "enabled" or "1", and anything else
            // counts as low. When no priority setting exists, the item is not added at all.
            aDCCGenerator.addItem("isHighPriority", "enabled".equalsIgnoreCase((String) tokenStore.getValue(settingKeyForAlias)) ? true : "1".equals((String) tokenStore.getValue(settingKeyForAlias)) ? true : false);
        }
        // Flag derived from the device name text.
        aDCCGenerator.addItem("PIC16device", device.getName().contains("PIC16"));

        // The ISR names passed to the template are fixed strings, whatever the ISR name keys hold.
        aDCCGenerator.addItem("interruptFunction", "ISR");
        //add threshold interrupt name
        aDCCGenerator.addItem("thresholdInterruptFunctionName", "ThresholdISR");
        aDCCGenerator.addItem("interruptFunctionName", "ISR");
        aDCCGenerator.addItem("interruptEnableBitName", interrupt.getEnable());
        aDCCGenerator.addItem("interruptFlagName", interrupt.getFlag());

        {
            // Threshold interrupt names are added only when the device has an ADTI interrupt.
            Interrupt interruptThresh = keyHelper.getInterruptRegister("ADTI");
            if (interruptThresh != null) {
                aDCCGenerator.addItem("thresholdInterruptFlagName", interruptThresh.getFlag());
                aDCCGenerator.addItem("thresholdInterruptEnableBitName", interruptThresh.getEnable());
            }
        }

        //ADC REGISTERS        
        ITokenKey iTokenKeyADPCH = this.getTokenManager().getRegisterKeyForAlias("ADPCH");

        //Positive channel select
        aDCCGenerator.addItem("positiveChannelSelect", iTokenKeyADPCH.getName());

        // ADCON0 bit names are built by getBitsName, for example "ADCON0bits.ADON" when register
        // and setting names match their aliases.
        ITokenKey iTokenKey = this.getTokenManager().getRegisterKeyForAlias("ADCON0");

        String adcOnBitName = getBitsName(iTokenKey, "ADON");
        aDCCGenerator.addItem("enableADC", adcOnBitName);
        String goBitName = getBitsName(iTokenKey, "GO_nDONE");
        aDCCGenerator.addItem("startConversion", goBitName);

        ITokenKey resultITokenKey = this.getTokenManager().getRegisterKeyForAlias("ADRESH");
        aDCCGenerator.addItem("resultHigh", resultITokenKey.getName());

        resultITokenKey = this.getTokenManager().getRegisterKeyForAlias("ADRESL");
        aDCCGenerator.addItem("resultLow", resultITokenKey.getName());

        String adcontBitName = getBitsName(iTokenKey, "ADCONT");
        aDCCGenerator.addItem("continuousModeEnable", adcontBitName);

        iTokenKey = this.getTokenManager().getRegisterKeyForAlias("ADCON3");

        String adsoiBitName = getBitsName(iTokenKey, "ADSOI");
        aDCCGenerator.addItem("StopOnInterruptEnable", adsoiBitName);

        // The module type chooses between the high/low register names for acquisition, precharge
        // and upper accumulator, and the single ADACQ/ADPRE names.
        PeripheralModuleDescription tmrDescription = ((PeripheralModule) getModule()).getModuleDescription();

        String type = tmrDescription.getType();
        if ("adc_sarcore_12bit_pdiff".equalsIgnoreCase(type)) {

            //Acquisition time from MSB
            aDCCGenerator.addItem("acquisitionTimeHigh", this.getTokenManager().getRegisterKeyForAlias("ADACQH").getName());
            aDCCGenerator.addItem("acquisitionTimeLow", this.getTokenManager().getRegisterKeyForAlias("ADACQL").getName());
            //Precharge time from MSB
            aDCCGenerator.addItem("prechargeTimeHigh", this.getTokenManager().getRegisterKeyForAlias("ADPREH").getName());
            aDCCGenerator.addItem("prechargeTimeLow", this.getTokenManager().getRegisterKeyForAlias("ADPREL").getName());
            aDCCGenerator.addItem("accumulaterUpper", this.getTokenManager().getRegisterKeyForAlias("ADACCU").getName());
        } else {

        //Acquisition time
            aDCCGenerator.addItem("acquisitionTime", this.getTokenManager().getRegisterKeyForAlias("ADACQ").getName());
            //Precharge time
            aDCCGenerator.addItem("prechargeTime", this.getTokenManager().getRegisterKeyForAlias("ADPRE").getName());
        }
        //RepeatCount and Current Conversion Cycle Count
        aDCCGenerator.addItem("repeatCountValue", this.getTokenManager().getRegisterKeyForAlias("ADRPT").getName());
        // Register names written as literals here are passed through as given and are not looked
        // up in the token manager.
        aDCCGenerator.addItem("currentCoversionCount", "ADCNT");

        iTokenKey = this.getTokenManager().getRegisterKeyForAlias("ADCON2");
        String adclrBitName = getBitsName(iTokenKey, "ADACLR");
        aDCCGenerator.addItem("clearAccumulator", adclrBitName);
        //Accumulater
        aDCCGenerator.addItem("accumulaterHigh", this.getTokenManager().getRegisterKeyForAlias("ADACCH").getName());
        aDCCGenerator.addItem("accumulaterLow", this.getTokenManager().getRegisterKeyForAlias("ADACCL").getName());
        ITokenKey accumulatorOverflowTokenKey = this.getTokenManager().getRegisterKeyForAlias("ADSTAT");
        String adaovBitName = getBitsName(accumulatorOverflowTokenKey, "ADAOV");
        aDCCGenerator.addItem("accumulatorOverflow", adaovBitName);

        //Filter value
        aDCCGenerator.addItem("filterValueHigh", "ADFLTRH");
        aDCCGenerator.addItem("filterValueLow", "ADFLTRL");

        //Previous Value
        aDCCGenerator.addItem("previousResultHigh", "ADPREVH");
        aDCCGenerator.addItem("previousResultLow", "ADPREVL");

        //Set Point value
        aDCCGenerator.addItem("setPointHigh", this.getTokenManager().getRegisterKeyForAlias("ADSTPTH").getName());
        aDCCGenerator.addItem("setPointLow", this.getTokenManager().getRegisterKeyForAlias("ADSTPTL").getName());

        //Upper Threshold registers
        aDCCGenerator.addItem("upperThresholdHigh", this.getTokenManager().getRegisterKeyForAlias("ADUTHH").getName());
        aDCCGenerator.addItem("upperThresholdLow", this.getTokenManager().getRegisterKeyForAlias("ADUTHL").getName());

        //Lower Threshold value
        aDCCGenerator.addItem("lowerThresholdHigh", this.getTokenManager().getRegisterKeyForAlias("ADLTHH").getName());
        aDCCGenerator.addItem("lowerThresholdLow", this.getTokenManager().getRegisterKeyForAlias("ADLTHL").getName());

        //ERROR High
        aDCCGenerator.addItem("errorHigh", "ADERRH");
        //ERROR Low
        aDCCGenerator.addItem("errorLow", "ADERRL");

        //SET Point and Error
        aDCCGenerator.addItem("aderrh_v1350", "ADSTPEH");

        aDCCGenerator.addItem("aderrl_v1350", "ADSTPEL");

        // Bit names come from the register looked up by alias plus the setting named by the bit
        // alias.
        iTokenKey = this.getTokenManager().getRegisterKeyForAlias("ADCON1");
        String doublesamplingenable = getBitsName(iTokenKey, "ADDSEN");
        aDCCGenerator.addItem("doubleSamplingEnable", doublesamplingenable);

        // The ADSTAT register is looked up again before each status bit, giving the same key each
        // time.
        iTokenKey = this.getTokenManager().getRegisterKeyForAlias("ADSTAT");
        String upperThresHoldStatus = getBitsName(iTokenKey, "ADUTHR");
        aDCCGenerator.addItem("upperThresholdStatus", upperThresHoldStatus);

        iTokenKey = this.getTokenManager().getRegisterKeyForAlias("ADSTAT");
        String lowerThresHoldStatus = getBitsName(iTokenKey, "ADLTHR");
        aDCCGenerator.addItem("lowerThresholdStatus", lowerThresHoldStatus);

        iTokenKey = this.getTokenManager().getRegisterKeyForAlias("ADSTAT");
        String convState = getBitsName(iTokenKey, "ADSTAT");
        aDCCGenerator.addItem("conversionStageStatus", convState);

        // Uses the first non-empty value among the WDT, WDTE and WDTEN settings. useWatchdog is
        // false only when that value is exactly "OFF"; when none is set, it stays true.
        KeyHelper systemHelper = new KeyHelper(((ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get()).getTokenManager());
        String userWathcDog = null;

        List<String> userWatcherDogList = Arrays.asList("WDT", "WDTE", "WDTEN");

        for (String regName : userWatcherDogList) {
            if (!("".equals(systemHelper.getStringValueForKey("SET", regName)))) {
                userWathcDog = systemHelper.getStringValueForKey("SET", regName);
                break;
            }
        }
        if ("OFF".equals(userWathcDog)) {
            aDCCGenerator.addItem("useWatchdog", false);
        } else {
            aDCCGenerator.addItem("useWatchdog", true);
        }
        // The set is ordered by channel number, so regList lists channels in that order.
        Set<ADCChannel> collection = getChannels();

        List<IKeyData> regList = new LinkedList<>();
        // Each channel becomes a KeyData holding its custom name and register select value.
        collection.stream().map((channel) -> new KeyData(channel.getCustomName(), channel.getRegisterSelectValue(), "")).forEachOrdered((keyData) -> {
            regList.add(keyData);
        });

        aDCCGenerator.addItem("channels", regList);
        // Passes the listed register aliases to keyHelper for the template's init register list.
        aDCCGenerator.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[]{"ADLTHL", "ADLTHH", "ADUTHL",
                "ADUTHH", "ADSTPTL", "ADSTPTH", "ADACCU", "ADRPT", "ADPCH", "ADACQL", "ADACQH", "ADCAP",
                "ADPRE", "ADPREL", "ADPREH", "ADCON1", "ADCON2", "ADCON3", "ADSTAT", "ADREF", "ADACT",
                "ADCLK", "ADCON0", "ADACQ"}));

        Interrupt interruptIRQName = keyHelper.getInterruptRegister("ADI");
        if (interruptIRQName != null && interruptIRQName.getHandler_name() != null) {
            // The handler name is passed with all underscores removed, for example "AD_ISR"
            // becomes "ADISR".
            aDCCGenerator.addItem("interruptIRQName", interruptIRQName.getHandler_name().replaceAll("_", ""));
        }

        String baseAddress = interruptKeyHelper.getStringValueForKey("CUST", "BASE_ADDRESS");
        // The base address is added only when the interrupt manager reports a non-empty value.
        if (!baseAddress.isEmpty()) {
            aDCCGenerator.addItem("IVTBaseAddress", baseAddress);
        }

        // The threshold IRQ name is needed only for vectored interrupts.
        if (isVectoredInterrupt) {
            Interrupt threshInterrupt = keyHelper.getInterruptRegister("ADTI");

            aDCCGenerator.addItem("thresholdInterruptIRQName", threshInterrupt.getHandler_name().replaceAll("_", ""));
        }

        //Key for Vss option
        SettingKey channelKey = tokenKeys.getSettingKeyForAlias("CHS");
        // Falls back to ADCHS, as createInternalChannels does.
        if (channelKey == null) {
            channelKey = tokenKeys.getSettingKeyForAlias("ADCHS");
        }

        if (channelKey != null) {
            // Searches the option list text of the register's first setting for "VSS", then "Vss",
            // and uses the value of the option with that alias. Otherwise, and when no channel
            // setting exists, it falls back to the literal "0x3b".
            String optionString = ((Setting) channelKey.getRegister().getSettings().get(0)).getOptions().toString();
            if (optionString != null && optionString.contains("VSS")) {
                aDCCGenerator.addItem("vssOptionADPCHReg", channelKey.getSetting().getOptionByAlias("VSS").getValue());
            } else if (optionString != null && optionString.contains("Vss")) {
                aDCCGenerator.addItem("vssOptionADPCHReg", channelKey.getSetting().getOptionByAlias("Vss").getValue());
            } else {
                aDCCGenerator.addItem("vssOptionADPCHReg", "0x3b");
            }
        } else {
            aDCCGenerator.addItem("vssOptionADPCHReg", "0x3b");
        }
        listGeneratables.addAll(aDCCGenerator.getItems());
        return listGeneratables;
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        // Header name is the module name in lower case plus ".h", so a module named ADCC gives
        // "adcc.h", with order value 200.
        includeFiles.put(this.getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // Initializer name is the upper-cased module name plus "_Initialize", with order value
        // 200.
        initializers.put(this.getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }

    /**
     * Pin mapper tying the ADPREF setting to the option name found in addMappers, matched with the
     * pattern "VREF[+]|VREF+$".
     */
    private class posRefmapper extends BasePinMapper {

        public posRefmapper(String pinName) {
            this.key = ADCControllerPPS.this.tokenKeys.getSettingKeyForAlias("ADPREF");
            this.map.put(pinName, "VREF[+]|VREF+$");
        }

    }

    /**
     * Pin mapper tying the ADNREF setting to the option name found in addMappers, matched with
     * "VREF-".
     */
    class negRefmapper extends BasePinMapper {

        public negRefmapper(String pinName) {
            this.key = ADCControllerPPS.this.tokenKeys.getSettingKeyForAlias("ADNREF");
            this.map.put(pinName, "VREF-");
        }

    }

    /**
     * Returns the pin manager's custom name for the pin. When the pin has no custom name key, it
     * falls back to "channel_" plus the channel name.
     */
    protected String getCustomName(String pinName, String channelName) {

        ITokenKey customNameKey = pinManager.getPinManagerTokenManager().getCustomNameKey(pinName);

        if (customNameKey == null) {
            return "channel_" + channelName;
        }
        return (String) tokenStore.getValue(customNameKey);
    }

    /**
     * The four methods below delegate to channelKeyMap for subclasses and getChannels.
     */
    protected String getChannelName(ITokenKey key) {
        return channelKeyMap.getChannelName(key);
    }

    protected String getPinName(ITokenKey key) {
        return channelKeyMap.getPinName(key);
    }

    protected boolean isInternalChannelKey(ITokenKey key) {
        return channelKeyMap.isInternalChannelKey(key);
    }

    protected boolean isExternalChannelKey(ITokenKey key) {
        return channelKeyMap.isExternalChannelKey(key);
    }

    /**
     * This method returns the channels being used. A size of zero
     * indicates that no channels are currently being used.
     *
     * @return Set of channels being used, sorted by channel number.
     */
    protected Set<ADCChannel> getChannels() {
        // The TreeSet orders by getCSSNumber and treats equal numbers as duplicates, so of two
        // channels with the same number only the first added is kept.
        Comparator<ADCChannel> comparator = new Comparator<ADCChannel>() {
            @Override
            public int compare(ADCChannel o1, ADCChannel o2) {
                return o1.getCSSNumber().compareTo(o2.getCSSNumber());
            }
        };
        Set<ADCChannel> adcChannels = new TreeSet<>(comparator);

        // Internal channels are always included. Pin channels are included only while their key
        // reads "enabled".
        for (ITokenKey key : channelKeyMap.getKeys()) {
            if (!channelUsed(key)) {
                continue;
            }

            String channelName = getChannelName(key);

            // The select value comes from selectValueMap by the channel name, which for pins is
            // the analog alias.
            String selectValue = selectValueMap.get(channelName);
            String customName = getCustomName(getPinName(key), channelName);
            // For a non-OPA key whose pin also has an OPA route, an extra channel is added. Its
            // name is the custom name plus "_" plus the OPA input part, and it uses the OPA
            // option's select value; the extra channel is skipped when no select value is found.
            if(!(key.getName().toLowerCase().contains("opa"))){
                boolean opaPin = getOPAPinMap(getPinName(key));
                if(opaPin){
                    String opaChannelValue = getOPAChannelValue(getPinName(key));
                    if(!opaChannelValue.isEmpty()){
                        ADCChannel adcChannelOpa = new ADCChannel(customName.concat("_").concat(getOpaChannelMap().get(getPinName(key))), opaChannelValue);
                        adcChannels.add(adcChannelOpa);
                    }
                
                }
            }
            // The plain channel is added in every case, alongside any OPA variant.
            ADCChannel adcChannelNormal = new ADCChannel(customName, selectValue);
            adcChannels.add(adcChannelNormal);
        }
        return adcChannels;
    }
    /**
     * Maps a pin name to its OPA input name, using only the ADCHS alias. For an option alias
     * "ANA2_OPA1IN0", the split gives "ANA2" and "OPA1IN0", "ANA2" becomes "RA2", and RA2 maps to
     * OPA1IN0. An empty map is returned when ADCHS is absent.
     */
    private Map<String,String> getOpaChannelMap(){
        Map<String,String> opaPinMap = new HashMap();
        SettingKey key = tokenKeys.getSettingKeyForAlias("ADCHS");
        if(key != null){
            Setting setting = tokenKeys.getSettingKeyForAlias("ADPCH", "ADCHS").getSetting();
            for(Option adpchOptions: setting.getOptions()){
                if(adpchOptions.getAlias().matches("AN[A-Z][0-9]_OPA[0-9]IN[0-9]") && adpchOptions.getAlias().contains("_")){
                    String[] opaAliasArray = adpchOptions.getAlias().split("_");
                    if(opaAliasArray.length>1){
                    String opaPinName = opaAliasArray[0].replace("AN","R");
                    opaPinMap.put(opaPinName, adpchOptions.getAlias().split("_")[1]);
                    }
                }
            }
        }
        return opaPinMap;
    }
    /**
     * Returns the select value of the first selectValueMap key containing the pin's OPA input
     * name, in HashMap iteration order, or "" when the pin has no OPA route or no key matches.
     */
    private String getOPAChannelValue(String pinName){
        String selectValue = "";
        Map<String,String> pinMap = getOpaChannelMap();
        if(pinMap.containsKey(pinName)){
            String opaPinName = pinMap.get(pinName);
            Iterator iterator = selectValueMap.keySet().iterator();
            while(iterator.hasNext()){
                String selectValueKey = (String)iterator.next();
                if(selectValueKey.contains(opaPinName)){
                    selectValue = selectValueMap.get(selectValueKey);
                    break;
                }
            }
        }
        return selectValue;
    }
    /**
     * True when the pin appears in the OPA map. The map is rebuilt on every call.
     */
    private boolean getOPAPinMap(String pinName){
        return getOpaChannelMap().containsKey(pinName);
    }

    /**
     * Updates the module interrupt flag from the ADT and ADI enable settings.
     *
     * @param key The key that has just been set.
     */
    @MCCOnSetFunction(registerAlias = "ADT", settingAlias = "enable")
    public void handle_ADI_Enable(ITokenKey key) {

        String value = (String) tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);

        SettingKey adiKey = tokenKeys.getSettingKeyForAlias("ADI", "enable");

        String interruptValue = (String) tokenStore.getValue(adiKey);
        boolean moduleInterruptsValue = (value.equals("enabled")) || (interruptValue.equals("enabled"));

        this.setModuleInterrupt(moduleInterruptsValue);
    }

    /**
     * Stores the flag as the strings "enabled" or "disabled".
     */
    private void setModuleInterrupt(boolean value) {
        tokenStore.setValue(urlModuleInterrupt, value ? "enabled" : "disabled");
    }

    /**
     * PRIVATE MEHTODS FOR MODULE CALCULATION
     */
    private void computeAll(String clkSrcOption) {
        double tAd = computeTad(clkSrcOption);
        tokenStore.setValue(urlModuleTadValue, TimeSliceDisplay.getDoubleToStringTime(tAd, 4));

        double conversionTime = computeConversionTime(tAd);
        tokenStore.setValue(urlModuleConversionTime, TimeSliceDisplay.getDoubleToStringTime(conversionTime, 4));

        String sampleFreq = computeSamplingFrequency(tAd);
        tokenStore.setValue(urlModuleSamplingFrequency, sampleFreq);
    }

    /**
     * Case-insensitive match against the description names of loaded peripheral modules; other
     * module kinds are ignored.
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

    /**
     * Adds one to the counter whenever another module unloads, but only when the counter key has a
     * value.
     */
    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);

        //Check if the key is available
        if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)) {
            long dependentModuleCount = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey, Long.toString(dependentModuleCount + 1));
        }
    }

    /**
     * Adds one to the counter whenever another module loads, with the same guard.
     */
    @Override
    protected void moduleLoaded(IModuleController controller) {
        super.moduleLoaded(controller);

        //Check if the key is available
        if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)) {
            long dependentModuleCount = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey, Long.toString(dependentModuleCount + 1));
        }
    }

    /**
     * Builds a fresh notification list: an OPA note, TAD range warnings, FVR reference checks,
     * trigger source dependencies, and range hints matching the limits the compute methods
     * enforce.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {

        alertList = new ArrayList<>();

        // Informational note for channels that can be routed through an OPA
        Map<String,String> pinName = getOpaChannelMap();
        if(!pinName.isEmpty()){
            // The set text is stripped of its brackets, for example "[RA2, RB1]" becomes "RA2,
            // RB1".
            String adccOpaChannels = pinName.keySet().toString();
            adccOpaChannels = adccOpaChannels.replace("[", "");
            adccOpaChannels = adccOpaChannels.replace("]", "");
            NotificationAlert alert = new NotificationAlert();
            alert.setPropertyType("INFO");
            alert.setPropertyModuleName(this.moduleName);
            alert.setPropertyDescription("For "+adccOpaChannels+" if signal amplification is needed, OPA module must be configured for required gain");
            alertList.add(alert);
        }//end Notification
        
        if (tokenStore.hasValue(urlModuleTadValue)) {

            String tadValue = (String) tokenStore.getValue(urlModuleTadValue);
            // The stored TAD text is parsed back to seconds and compared with the module
            // description's minimumTad and maximumTad values.
            double tAd = TimeSliceDisplay.getStringToDoubleTimeSecs(tadValue, 10);

            //Disply notification if tAD is out of range
            double urlDoubleMinimumTad = Double.parseDouble(((PeripheralModule) module).getModuleDescription().getPropertyByName("minimumTad").getValue());
            double urlDoubleMaxTad = Double.parseDouble(((PeripheralModule) module).getModuleDescription().getPropertyByName("maximumTad").getValue());
            if (tAd < urlDoubleMinimumTad) {
                alertList.add(new NotificationAlert(this, "Selected Tad (" + tadValue + ") ≤ minimumTad (" + TimeSliceDisplay.getDoubleToStringTime(urlDoubleMinimumTad, 4) + "). Please lower the sampling frequency!"));
            }
            if (tAd > urlDoubleMaxTad) {
                alertList.add(new NotificationAlert(this, "Selected Tad (" + tadValue + ") > maximumTad (" + TimeSliceDisplay.getDoubleToStringTime(urlDoubleMaxTad, 4) + "). Please higher the sampling frequency!"));
            }
        }//end calculation

        //ADC-FVR validation
        String posRef = keyHelper.getStringValueForKey("SET", "ADPREF");
        String fvrBufferGainInput = keyHelper.getStringValueForKey("CUST", "fvrBufferGainInput");

        // With an FVR positive reference: a warning when FVR is not loaded, a warning when its
        // buffer gain for the converter reads "off", and otherwise a uses note.
        if (posRef.contains("FVR")) {
            if (!isModuleLoaded("FVR")) {
                setNotificationAlert("Select and Configure " + posRef + " as Positive Reference", "WARNING");
            } else if ("off".equalsIgnoreCase(fvrBufferGainInput)) {
                setNotificationAlert("ADC setting for " + posRef + " is set to off", "WARNING");
            } else {
                alertList.add(new NotificationUses(this, "This module uses " + posRef + " as Positive Reference"));
            }
        }

        // trigsel validation
        SettingKey trigSelKey = this.getTokenManager().getSettingKeyForAlias("ADACT");
        // The first matching branch wins, so the branch order decides the result for an ADACT
        // value that matches more than one prefix.
        if (trigSelKey != null && tokenStore.hasKey(trigSelKey) && tokenStore.hasValue(trigSelKey)) {
            String trigsel = (String) tokenStore.getValue(this.getTokenManager().getSettingKeyForAlias("ADACT"));
            if (trigsel.contains("no_auto_trigger") || trigsel.contains("off")) {
                //do nothing
            } else if (trigsel.toUpperCase().contains("CCP")) {
                //we retrive the integer from CCP1,CCP2....etc
                String ccpModule = "CCP" + trigsel.substring(trigsel.indexOf("CCP") + 3, trigsel.indexOf("CCP") + 4);
                if (!isModuleLoaded(ccpModule)) {
                    setNotificationAlert("Please configure the " + ccpModule + " module.", "WARNING");
                } else {
                    setNotificationAlert("The ADC module uses the " + ccpModule + " module.", "HINT");
                }
            } else if (trigsel.toUpperCase().contains("TMR")) {
                //we retrive the integer from TMR1,TMR2....etc
                String tmrModule = "TMR" + trigsel.substring(trigsel.indexOf("TMR") + 3, trigsel.indexOf("TMR") + 4);
                if (!isModuleLoaded(tmrModule)) {
                    setNotificationAlert("Please configure the " + tmrModule + " module.", "WARNING");
                } else {
                    setNotificationAlert("The ADC module uses the " + tmrModule + " module.", "HINT");
                }
            } else if (trigsel.toUpperCase().contains("SMU1") || trigsel.toUpperCase().contains("SMT1")) {
                //here we specificall check for the word SMU1
                if (!isModuleLoaded("SMT1")) {
                    setNotificationAlert("Please configure the SMT1 module.", "WARNING");
                } else {
                    setNotificationAlert("The ADC module uses the SMT1 module.", "HINT");
                }
            } else if (trigsel.toUpperCase().contains("SMU2") || trigsel.toUpperCase().contains("SMT2")) {
                //here we specificall check for the word SMU2
                if (!isModuleLoaded("SMT2")) {
                    setNotificationAlert("Please configure the SMT2 module.", "WARNING");
                } else {
                    setNotificationAlert("The ADC module uses the SMT2 module.", "HINT");
                }
            } else if (trigsel.toUpperCase().contains("CMP1") || trigsel.toUpperCase().startsWith("C1")) {
                //here we specificall check for the word CMP1
                if (!isModuleLoaded("CMP1")) {
                    setNotificationAlert("Please configure the CMP1 module.", "WARNING");
                } else {
                    setNotificationAlert("The ADC module uses the CMP1 module.", "HINT");
                }
            } else if (trigsel.toUpperCase().contains("CMP2") || trigsel.toUpperCase().startsWith("C2")) {
                //here we specificall check for the word CMP2
                if (!isModuleLoaded("CMP2")) {
                    setNotificationAlert("Please configure the CMP2 module.", "WARNING");
                } else {
                    setNotificationAlert("The ADC module uses the CMP2 module.", "HINT");
                }
            } else if (trigsel.toUpperCase().contains("CLC")) {
                //we retrive the integer from CLC1,CLC2....etc
                String clcModule = "CLC" + trigsel.substring(trigsel.indexOf("CLC") + 3, trigsel.indexOf("CLC") + 4);
                if (!isModuleLoaded(clcModule)) {
                    setNotificationAlert("Please configure the " + clcModule + " module.", "WARNING");
                } else {
                    setNotificationAlert("The ADC module uses the " + clcModule + " module.", "HINT");
                }
            } else if (trigsel.toUpperCase().contains("PWM")) {
                //we retrive the integer from PWM1,PWM2....etc
                String pwmModule = "PWM" + trigsel.substring(trigsel.indexOf("PWM") + 3, trigsel.indexOf("PWM") + 4);
                if (!isModuleLoaded(pwmModule)) {
                    setNotificationAlert("Please configure the " + pwmModule + " module.", "WARNING");
                } else {
                    setNotificationAlert("The ADC module uses the " + pwmModule + " module.", "HINT");
                }
            } else if (trigsel.toUpperCase().contains("CWG")) {
                if (!isModuleLoaded("CWG")) {
                    setNotificationAlert("Please configure the CWG module.", "WARNING");
                } else {
                    setNotificationAlert("The ADC module uses the CWG module.", "HINT");
                }
            } else if (trigsel.toUpperCase().contains("RTCC")) {
                if (!isModuleLoaded("RTCC")) {
                    setNotificationAlert("Please configure the RTCC module.", "WARNING");
                } else {
                    setNotificationAlert("The ADC module uses the RTCC module.", "HINT");
                }
            } else if (trigsel.toUpperCase().contains("NCO")) {
                // For NCO triggers, the whole ADACT value is used as the module name.
                if (!isModuleLoaded(trigsel)) {
                    setNotificationAlert("Please configure the " + trigsel + " module.", "WARNING");
                } else {
                    setNotificationAlert("The ADC module uses the " + trigsel + " module.", "HINT");
                }
            } else {
                //not supported, ignore
            }
        }//trigsel value check
        // The range hints below repeat the limits the compute methods apply, so a value that the
        // compute method refused to write is reported as a hint.
        if (tokenStore.hasKey(setPointValue) && tokenStore.hasValue(setPointValue)) {
            String setPointCount = (String) tokenStore.getValue(setPointValue);
            int SetPointRangeCheck = Integer.parseInt(setPointCount);
            if (SetPointRangeCheck < -32768 || SetPointRangeCheck > 32767) {
                setNotificationAlert("SET POINT is not in range", "HINT");
            }
        }
        if (tokenStore.hasKey(lowerThresholdValue) && tokenStore.hasValue(lowerThresholdValue)) {
            String lowerThresholdCount = (String) tokenStore.getValue(lowerThresholdValue);
            int lowerThresholdRangeCheck = Integer.parseInt(lowerThresholdCount);
            if (lowerThresholdRangeCheck < -32768 || lowerThresholdRangeCheck > 32767) {
                setNotificationAlert("LOWER THRESHOLD is not in range", "HINT");
            }
        }
        if (tokenStore.hasKey(upperThresholdValue) && tokenStore.hasValue(upperThresholdValue)) {
            String upperThresholdCount = (String) tokenStore.getValue(upperThresholdValue);
            int upperThresholdRangeCheck = Integer.parseInt(upperThresholdCount);
            if (upperThresholdRangeCheck < -32768 || upperThresholdRangeCheck > 32767) {
                setNotificationAlert("UPPER THRESHOLD is not in range", "HINT");
            }
        }
        if (tokenStore.hasKey(repeatValue) && tokenStore.hasValue(repeatValue)) {
            String repeatCount = (String) tokenStore.getValue(repeatValue);
            int repeatRangeCheck = Integer.parseInt(repeatCount);
            // The check here accepts 0..255, the same range computeRepeatCount writes.
            if (repeatRangeCheck < 0 || repeatRangeCheck > 255) {
                setNotificationAlert("REPEAT COUNT is not in range", "HINT");
            }
        }
        if (tokenStore.hasKey(accCalculationValue) && tokenStore.hasValue(accCalculationValue)) {
            String AccRightShiftCount = (String) tokenStore.getValue(accCalculationValue);
            int AccRightShiftRangeCheck = Integer.parseInt(AccRightShiftCount);
            String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();
            if (AccRightShiftRangeCheck < DeviceDiversity.adccAccRangeMin(deviceName)
                    || AccRightShiftRangeCheck > DeviceDiversity.adccAccRangeMax(deviceName)) {
                setNotificationAlert("ACCUMULATOR RIGHT SHIFT BIT is not in range", "HINT");
            }
        }
        if (tokenStore.hasKey(aquisitionValue) && tokenStore.hasValue(aquisitionValue)) {
            String AcqCount = (String) tokenStore.getValue(aquisitionValue);

            int acqRangeCheck = Integer.parseInt(AcqCount);
            int maxAcquisition;
            // The acquisition limit follows computeAcq: 255 when the single ADACQ register exists,
            // otherwise 8191.
            if (tokenKeys.getSettingKeyForAlias("ADACQ") != null && tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("ADACQ")) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("ADACQ"))) {
                maxAcquisition = 255;
            } else {
                maxAcquisition = 8191;
            }

            if (acqRangeCheck < 0 || acqRangeCheck > maxAcquisition) {
                setNotificationAlert("ACQUISITION TIME is not in range", "HINT");
            }
        }

        if (tokenStore.hasKey(prechargeValue) && tokenStore.hasValue(prechargeValue)) {
            String prechargeCount = (String) tokenStore.getValue(prechargeValue);
            int prechargeRangeCheck = Integer.parseInt(prechargeCount);
            int maxPrecharge;
            // The precharge limit follows computePrecharge in the same way.
            if (tokenKeys.getSettingKeyForAlias("ADPRE") != null && tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("ADPRE")) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("ADPRE"))) {
                maxPrecharge = 255;
            } else {
                maxPrecharge = 8191;
            }
            if (prechargeRangeCheck < 0 || prechargeRangeCheck > maxPrecharge) {
                setNotificationAlert("PRECHARGE TIME is not in range", "HINT");
            }
        }

        return alertList;
    }

    /**
     * A TAD of exactly 1.0 is computeTad's value for an unrecognised clock option, and it yields
     * "-". Otherwise kHz = 1 / (1000 * constant * TAD); with 11.5 and 1e-06 s this gives
     * 86.9565kHz. getConversionTimeConstant also rewrites the formula key as a side effect.
     */
    private String computeSamplingFrequency(double tAd) {
        String freqString = "-";
        BigDecimal bd = BigDecimal.valueOf(1.0);
        BigDecimal bd1 = BigDecimal.valueOf(tAd);
        if (bd1.compareTo(bd) != 0) {
            DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
            double samplingFrequency = 1 / (1000 * getConversionTimeConstant(device) * tAd);
            freqString = Double.toString(TimeSliceDisplay.roundNDecimals(samplingFrequency, 4)).concat("kHz");
        }
        return freqString;
    }

    /**
     * Starts from 1.0 and replaces it for recognised options. "fosc/adclk" is tested before plain
     * "fosc" because it also contains "fosc". With ADCCS "FOSC/16" at 16000000 Hz, TAD is 16 /
     * 16000000 = 1e-06 s; an ADCCS value without "FOSC/" gives one clock period. "FOSC/8" directly
     * gives 8 / clock, and FRC gives 1.7e-06 s.
     */
    private double computeTad(String adcs) {

        String systemClock = (String) tokenStore.getValue(localClockFreqKey);

        double tAd;
        tAd = 1;
        if (adcs.toLowerCase(Locale.ENGLISH).contains("fosc/adclk")) {
            String adccs = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCCS"));
            if (adccs.contains("FOSC/")) {
                String splitted[] = adccs.split("/");
                double divider = Float.parseFloat(splitted[1]);
                tAd = divider / Float.parseFloat(systemClock);
            } else {
                tAd = (1 / Float.parseFloat(systemClock));
            }
        } else if (adcs.toLowerCase(Locale.ENGLISH).contains("fosc")) {
            String splitted[] = adcs.split("/");
            double divider = Float.parseFloat(splitted[1]);
            tAd = divider / Float.parseFloat(systemClock);
        } else if (adcs.toLowerCase(Locale.ENGLISH).contains("frc")) {
            tAd = .0000017;
        }
        return tAd;
    }

    /**
     * Returns 11.5 unless the device name matches one of the listed groups. The first group gets
     * 14 with an FOSC-based ADCS and 16 otherwise, and stays at 11.5 until clockFreq has a value;
     * names containing "F188" get 11. Each call also stores the matching formula text.
     */
    private double getConversionTimeConstant(DeviceDescription device) {
        double tcnvConstant = 11.5;
        String tcnvFormula = "= 11.5 * TAD =";
        if (device.getName().contains("K42") || device.getName().contains("Q40") || device.getName().contains("Q41")
                || device.getName().contains("Q43") || device.getName().contains("Q83") || device.getName().contains("Q84")
                || device.getName().contains("F184") || device.getName().contains("F191")) {

            String clkSrcOption = tokenStore.hasValue(localClockFreqKey)
                    ? (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"))
                    : null;

            if (clkSrcOption != null) {
                if (clkSrcOption.contains("FOSC")) {
                    tcnvFormula = "= 14 * TAD + 2 * Tcy =";
                    tcnvConstant = 14;
                } else {
                    tcnvFormula = "= 16 * TAD + 2 * Tcy =";
                    tcnvConstant = 16;
                }
            }
        } else if (device.getName().contains("F188")) {
            tcnvFormula = "= 11 * TAD + 3 * Tcy =";
            tcnvConstant = 11;
        }

        tokenStore.setValue(urlModuleTcnvFormula, tcnvFormula);

        return tcnvConstant;
    }

    /**
     * Adds a term in instruction cycles of 4 / clock for the listed device groups: 2 cycles for
     * the first group and 3 for "F188". For example, with constant 14, TAD 1e-06 s and 16000000
     * Hz, the result is 14e-06 + 2 * 2.5e-07 = 14.5e-06 s.
     */
    private double computeConversionTime(double tAd) {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        double conversionTime = getConversionTimeConstant(device) * tAd;
        if (device.getName().contains("K42") || device.getName().contains("Q40") || device.getName().contains("Q41")
                || device.getName().contains("Q43") || device.getName().contains("Q83") || device.getName().contains("Q84")
                || device.getName().contains("F184") || device.getName().contains("F191")) {
            String systemClock = (String) tokenStore.getValue(localClockFreqKey);
            conversionTime = (getConversionTimeConstant(device) * tAd) + (2 * ((float) 4 / Float.parseFloat(systemClock)));

        } else if (device.getName().contains("F188")) {
            String systemClock = (String) tokenStore.getValue(localClockFreqKey);
            conversionTime = (getConversionTimeConstant(device) * tAd) + (3 * ((float) 4 / Float.parseFloat(systemClock)));
        }

        return conversionTime;
    }

    /**
     * A clockFreq change recomputes every derived time using the current ADCS option.
     */
    @MCCOnSetFunction(custom = "clockFreq")
    public void handleSystemClockChnage(ITokenKey key) {
        String clockOption = keyHelper.getStringValueForKey("SET", "ADCS");
        computeAll(clockOption);
        computeAcq();
        computePrecharge();
    }

    /**
     * Internal channel keys always count as used, and pin keys count only when externalChannelUsed
     * agrees.
     */
    private boolean channelUsed(ITokenKey key) {
        if (isInternalChannelKey(key)) {
            return true;
        }

        if (externalChannelUsed(key)) {
            return true;
        }
        return false;
    }

    /**
     * Only "enabled" counts as used. Any value other than "enabled" or "disabled" is logged as a
     * warning and treated as unused.
     */
    private boolean externalChannelUsed(ITokenKey key) {

        if (!isExternalChannelKey(key)) {
            return false;
        }

        String value = (String) tokenStore.getValue(key);

        switch (value) {
            case "enabled":
                return true;
            case "disabled":
                return false;
            default:
                BaseLoggingService.Log.Warning(this, "Unexpected value for analoge key " + key.toString() + ": \"" + value + "\".");
                return false;
        }
    }

    /**
     * Registers every non-null pin mapper with the pin service, then groups all functions matching
     * the analog alias pattern under the single name "ANx".
     */
    public void addANxPinMapper() {
        channelKeyMap.getMappers().stream().filter((ipm) -> (ipm != null)).forEachOrdered((ipm) -> {
            pinManager.addAnalogInputPinMapper(ipm);
        });
        pinManager.collapseFunctions(this, "ANx", "AN\\d+|AN[A-Z]\\d+|AN[A-Z][0-9]_OPA[0-9]IN[0-9]");
    }

    /**
     * Creates an alert with the given type, such as "WARNING" or "HINT", and adds it to the list
     * that validate is building.
     */
    private void setNotificationAlert(String message, String alertType) {
        ANotification signalAlert = new NotificationAlert(this, message);
        signalAlert.propertyType().setValue(alertType);
        this.alertList.add(signalAlert);
    }

    /**
     * Joins the register name, "bits." and the setting name found by alias, for example
     * "ADCON2bits.ADACLR".
     */
    private String getBitsName(ITokenKey iTokenKey, String settingKey) {
        PeripheralTokenManager tokenManager = this.getTokenManager();
        return (iTokenKey.getName()).concat("bits.".concat(tokenManager.getSettingKeyForAlias(settingKey).getName()));
    }

    /**
     * Announces both topics. Subscribers then fetch their data through getPublishedData.
     */
    private void publishTopics() {
        ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
        subscription.publish(this, "custom pin names");
        subscription.publish(this, "ADC Analog Key and Pin Data");
    }

    /**
     * Each "custom pin names" request returns a new ADCCustomPinNames object; unknown topics
     * return null.
     */
    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
            case "custom pin names":
                return new ADCCustomPinNames();
            case "ADC Analog Key and Pin Data":
                return channelKeyMap.getExternalChannelData();
            default:
                return null;
        }
    }

    @Override
    public IModuleController getController() {
        return this;
    }

    /**
     * Handles entries added or replaced in the subscriber's function map, which maps a function
     * name to a pin name, by enabling the chosen pin key and disabling the one used before.
     */
    private class ADCChannelSelectionListener implements MapChangeListener<String, String> {

        @Override
        public void onChanged(Change<? extends String, ? extends String> change) {

            if (change.wasAdded()) {
                String pinName = change.getValueAdded();

                ITokenKey newPinKey = getPinKey(pinName);
                // The old key is found through the static modulePinMap entry for the same function
                // name.
                ITokenKey oldPinKey = getPinKey(modulePinMap.get(change.getKey()));

                //Strat Setting the pin name
                if (newPinKey != null) {
                    // The pin is recorded, enabled and given the function name as its custom name
                    // only when its key has a value in the store.
                    if (tokenStore.hasKey(newPinKey) && tokenStore.hasValue(newPinKey)) {

                        modulePinMap.put(change.getKey(), change.getValueAdded());
                        tokenStore.setValue(newPinKey, "enabled");

                        //Custom name information
                        ITokenKey customNameKey = pinManager.getPinManagerTokenManager().getCustomNameKey(pinName);
                        tokenStore.setValue(customNameKey, change.getKey());
                    }
                    // The previous pin is disabled only when it is a different key from the new
                    // one, so re-selecting the same pin keeps it enabled.
                    if (oldPinKey != null && oldPinKey != newPinKey) {
                        tokenStore.setValue(oldPinKey, "disabled");
                    }
                } //Reset all the previous settings
                else {
                    // When the new name matches no channel pin, the function's earlier pin is
                    // disabled and its record is dropped.
                    newPinKey = getPinKey(modulePinMap.get(change.getKey()));
                    if (newPinKey != null) {
                        tokenStore.setValue(newPinKey, "disabled");
                        modulePinMap.remove(change.getKey());
                    }
                }
            }
        }

        /**
         * Returns the key corresponding to the pin name
         *
         * @param pinName
         * @return Pin Key
         */
        private ITokenKey getPinKey(String pinName) {
            // Linear search through the pin-name entries. A null or unknown pin name matches
            // nothing and returns null.
            for (Map.Entry<ITokenKey, String> pinNameMap : channelKeyMap.pinNameMap.entrySet()) {
                if (pinNameMap.getValue().equals(pinName)) {
                    return pinNameMap.getKey();
                }
            }
            return null;
        }

    }
}
