/*
 * Configures an analog-to-digital converter peripheral and keeps its derived timing values and
 * channel list up to date. createCustomKeys must run first: it fetches the pin service and
 * helpers, creates the channel-pin keys and custom-name keys, and fills the trigger table that
 * validate reads. The ordered channelMap is shared by the pin-name helpers, the negative-channel
 * handler and the code generator, and observers are told about it through controllerObservable.
 * Changes to the clock source, acquisition, resolution or local clock all go through computeAll,
 * which writes Tad, conversion time and sampling frequency. validate checks those values against
 * module limits and dependent modules, and getGeneratableItems turns the settings into generator
 * data.
 */
package com.microchip.mcc.mcu8.modules.adc_12b_diff;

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
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.intermodule.clockIntermodule.ModuleIntermodule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.core.util.TimeSliceDisplay;
import com.microchip.mcc.core.util.TimeValidator;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.adc.ADCCustomPinNames;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * As an IClockTarget this controller receives clockSourceOnSetValue and clockSourceLost calls from
 * its intermodules. As an IPublisher it serves the "custom pin names" topic.
 */
@MCCHelpMap(helpFilePath = "adc.hs", helpTopicMapId = "mcu8_adc_controls")
public class ADCController extends DefaultModuleController
        implements IClockTarget, IPublisher {

    private ASystemManagerController systemManager;
    /**
     * Pin service, set in createCustomKeys and null before it. It supplies pin custom-name keys
     * and registers the analog pin mappers.
     */
    private IPinService pinManager;

    /**
     * Key and property names. MINIMUM_TAD is also the module property name that validate reads as
     * a number of seconds.
     */
    protected static final String MINIMUM_TAD = "minimumTad";
    protected static final String TAD_VALUE = "tadValue";
    protected static final String SAMPLING_FREQUENCY = "samplingFrequency";
    protected static final String CONVERSION_TIME = "conversionTime";
    private static final String VALIDATE_SIGNAL = "validateSignal";
    /**
     * Tad counts per conversion: 15 for 12-bit, 13 for 10-bit, and 14 when the device name
     * contains K80 (and in some branches K90). Conversion time is count times Tad.
     */
    private static final double DEFAULT_TADS_FOR_12_BIT_CONVERSION = 15;
    private static final double DEFAULT_TADS_FOR_10_BIT_CONVERSION = 13;
    private static final double DEFAULT_TADS_K80_FOR_12_BIT_CONVERSION = 14;
    /**
     * Name of the custom key that holds the local clock. getSelectedClock parses it as cycles per
     * second, so 16000000 means 16 MHz.
     */
    protected static final String CLOCKFREQ = "localClockFreq";
    private static final String ADC_PIN_NAME = "AN";
    protected static final String CHANNEL_TYPE_FIXED = "FIXED";
    protected static final String CHANNEL_TYPE_AN = "AN";
    private static final String ADC_INTERRUPT = "ADI";

    /**
     * Maps a TRIGSEL option name to the module that must be loaded for it. validate matches it
     * ignoring case and treats Timer1 as needing TMR1.
     */
    Map<String, String> optionModuleMap = new HashMap<>();

    ITokenKey tadValueKey;
    ITokenKey autoConvertionTriggerKey;
    ITokenKey pVrefKey;
    ITokenKey samplingFrequencyKey;
    ITokenKey conversionTimeKey;
    ITokenKey adcResolutionKey;
    /**
     * Holds a decimal count, starting at "0", that grows by one on every module load or unload
     * event.
     */
    ITokenKey dependentModuleKey;
    ITokenKey negChannelInputPinMapperKey;
    private ITokenKey localClockSourceKey;

    ClockIntermodule clockIntermodule;
    /**
     * Mirrors the value reported by the positive-reference source. It is reset to null when that
     * source is lost.
     */
    private ITokenKey validateKey;
    /**
     * Setting key of the connected positive-reference source. It is non-null only after
     * clockSourceOnSetValue runs for posRefModule, and validate picks its branch from it.
     */
    ITokenKey posRefKey;
    private final ModuleIntermodule posRefModule = new ModuleIntermodule(this);
    private final ADCPublisher adcPublisher = new ADCPublisher(this);

    /**
     * Channel name (ANn or a fixed CHS option name) mapped to its channel entry, kept in insertion
     * order. Observers receive this map itself through controllerObservable.
     */
    protected LinkedHashMap<String, ADCChannel> channelMap = new LinkedHashMap<String, ADCChannel>();
    /**
     * Channel name mapped to its custom-name key. ANn entries first get the pin manager's key and
     * are then replaced by the local CUST_NAME_ key when CHS offers that option.
     */
    protected HashMap<String, ITokenKey> customPinNameMap = new HashMap<>();

    public final AdcChannelObservable controllerObservable
            = new AdcChannelObservable();
    private KeyHelper keyHelper;
    /**
     * Enable key (CHSN_ANn or ANn) mapped to the pin mapper built for it. addANxPinMapper
     * registers all of these with the pin service.
     */
    protected final Map<ITokenKey, IPinMapper> pinMappers = new HashMap<>();
    /**
     * ANn alias mapped to the pin manager's custom-name key. Unlike customPinNameMap, these
     * entries are not overwritten by local keys.
     */
    private final Map<String, ITokenKey> anxPinMap = new HashMap<>();
 
    /**
     * Sets up all keys and shared helpers. Everything later reads the fields assigned here, so
     * this must run before load, validate or any on-set handler.
     */
    @Override
    public void createCustomKeys() {
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject()
                .getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        keyHelper = new KeyHelper(this.getTokenManager());
        clockIntermodule = new ClockIntermodule(this);
        intermoduleComms.add(clockIntermodule);
        intermoduleComms.add(posRefModule);

        // Both helpers read the device description and pinManager, so they must follow the service
        // lookups above. The custom-name step also seeds channelMap with a NEG entry for every ANn
        // option.
        createADCPinCustomNameKeys();
        createADCPinKeys();
        tadValueKey = tokenKeys.addCustomKey(TAD_VALUE);
        samplingFrequencyKey = tokenKeys.addCustomKey(SAMPLING_FREQUENCY);
        conversionTimeKey = tokenKeys.addCustomKey(CONVERSION_TIME);
        localClockSourceKey = tokenKeys.addCustomKey(CLOCKFREQ);
        adcResolutionKey = tokenKeys.getSettingKeyForAlias("ADRMD");
        pVrefKey = tokenKeys.getSettingKeyForAlias("ADPREF");
        autoConvertionTriggerKey = tokenKeys.getSettingKeyForAlias("TRIGSEL");
        // The ISR function key gets the default "ISR" only if a custom key for the ADI ISR name
        // already exists.
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("ADI")) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("ADI"), "ISR");
        }
        // Devices that have an ADON setting get it enabled by default. Devices without it are left
        // alone.
        ITokenKey adonKey = tokenKeys.getSettingKeyForAlias("ADON");
        if (adonKey != null) {
            tokenKeys.overrideDefault(adonKey, "enabled");
        }
        dependentModuleKey = tokenKeys.addCustomKey("dependentModuleKey", "0");
        validateKey = tokenKeys.addCustomKey(VALIDATE_SIGNAL, (String) null);

        // Clearing first means a repeated call rebuilds the same table instead of keeping old
        // entries.
        optionModuleMap.clear();
        optionModuleMap.put("C1OUT", "CMP1");
        optionModuleMap.put("C2OUT", "CMP2");
        optionModuleMap.put("CLC1", "CLC1");
        optionModuleMap.put("CLC2", "CLC2");
        optionModuleMap.put("CLC3", "CLC3");
        optionModuleMap.put("CLC4", "CLC4");
        optionModuleMap.put("Tmr1", "TMR1");
        optionModuleMap.put("Tmr2", "TMR2");
        optionModuleMap.put("Tmr3", "TMR3");
        optionModuleMap.put("Tmr4", "TMR4");
        optionModuleMap.put("Tmr5", "TMR5");
        optionModuleMap.put("Tmr6", "TMR6");
        optionModuleMap.put("CCP1", "CCP1");
        optionModuleMap.put("CCP2", "CCP2");
        optionModuleMap.put("CCP3", "CCP3");
        optionModuleMap.put("RTCC", "RTCC");
        optionModuleMap.put("CTMU", "CTMU");
        optionModuleMap.put("ECCP1", "ECCP1");
        optionModuleMap.put("ECCP2", "ECCP2");
        optionModuleMap.put("Timer1", "Timer1");

        // Publishing topics here lets the later refreshPublisher calls in load and the reference
        // handlers update them.
        adcPublisher.publishTopics();
    }

    /**
     * Adds one to the stored counter, exactly as moduleLoaded does, so either event changes the
     * value, for example from "3" to "4". A non-decimal value makes Long.parseLong throw.
     */
    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);
        if (tokenStore.hasKey(dependentModuleKey)
                && tokenStore.hasValue(dependentModuleKey)) {
            long l = Long.parseLong((String) tokenStore
                    .getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));
        }
    }

    /**
     * Same increment as moduleUnloaded. It runs only when the key exists and holds a value.
     */
    @Override
    protected void moduleLoaded(IModuleController controller) {
        super.moduleLoaded(controller);
        if (tokenStore.hasKey(dependentModuleKey)
                && tokenStore.hasValue(dependentModuleKey)) {
            long l = Long.parseLong((String) tokenStore
                    .getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));
        }
    }

    /**
     * Compares the name against the description name of each loaded PeripheralModule, ignoring
     * case, and returns true at the first match. Other module kinds are skipped, and an empty list
     * gives false.
     */
    boolean isModuleLoaded(String moduleName) {
        boolean isLoaded = false;
        Collection<IModule> loadedModuleList = ServiceFactory.getModuleService()
                .getLoadedModules();
        for (IModule usedModule : loadedModuleList) {
            if (usedModule instanceof PeripheralModule) {
                String modName = ((PeripheralModule) usedModule)
                        .getModuleDescription().getName();
                if (modName.equalsIgnoreCase(moduleName)) {
                    return true;
                }
            }
        }
        return isLoaded;
    }

    /**
     * Clears posRefKey and, when the chosen ADPREF option contains FVR, asks posRefModule for the
     * IFVRADC source. posRefKey becomes non-null again only when that source calls back into
     * clockSourceOnSetValue. A null option value throws at contains.
     */
    @MCCOnSetFunction(settingAlias = "ADPREF")
    public boolean handlePosRefSignal(ITokenKey key) {
        String inputSig = (String) tokenStore.getValue(key);
        posRefKey = null;
        if (inputSig.contains("FVR")) {
            posRefModule.setModuleSource("IFVRADC", "FVR");
        }
        adcPublisher.refreshPublisher();
        return true;
    }

    /**
     * The negative reference changes nothing in this controller's state beyond refreshing the
     * published data.
     */
    @MCCOnSetFunction(settingAlias = "ADNREF")
    public boolean handleNegRefSignal(ITokenKey key) {
        adcPublisher.refreshPublisher();
        return true;
    }

    /**
     * Moves the NEG role to the selected channel. It does nothing until the module is LOADED,
     * because channelMap and the CHSN_ keys are incomplete before then.
     */
    @MCCOnSetFunction(settingAlias = "CHSN")
    public boolean handleNegChannelInput(ITokenKey key) {
        if (!this.getStatus().equals(AModuleController.Status.LOADED)) {
            return true;
        }
        String channel = (String) tokenStore.getValue(key);
        Map<ITokenKey, String> tmpToken = new HashMap<>();
        Map<String, ADCChannel> tmpMap = new HashMap<>();
        // Keeps fixed entries and ANn entries not marked NEG. Each ANn entry marked NEG is dropped
        // and its CHSN_ key is queued as disabled. For example, with AN0 as NEG, selecting AN5
        // disables CHSN_AN0.
        for (String option : channelMap.keySet()) {
           String optionName = option;
            if (!optionName.matches("AN\\d+")) {
                tmpMap.put(option, channelMap.get(option));
            } else if (optionName.matches("AN\\d+")
                    && !"NEG".equalsIgnoreCase(channelMap.get(option).getPinName())) {
                tmpMap.put(option, channelMap.get(option));
            } else if (optionName.matches("AN\\d+")
                    && "NEG".equalsIgnoreCase(channelMap.get(option).getPinName())) {
                ITokenKey iTokenKey = tokenKeys.getCustomKeyForName("CHSN_" + optionName);
                tmpToken.put(iTokenKey, "disabled");
            }
        }
        // The kept entries come back from a HashMap, so the order afterwards follows that map's
        // iteration, with the new NEG channel added last.
        channelMap.clear();
        channelMap.putAll(tmpMap);
        // Builds the new NEG entry with the same arguments createADCPinCustomNameKeys uses for its
        // initial ANn entries. The format call yields "0x02".
        ADCChannel c = new ADCChannel("NEG",
                channel,
                String.format("0x%02X", 2),
                customPinNameMap.get(channel),
                "",
                "");
        channelMap.put(channel, c);
        // Enables the CHSN_ key of the new channel. If that channel has no such key, ADNREF is set
        // instead to the value keyHelper reads for it, when the device has ADNREF.
        ITokenKey iTokenKey = tokenKeys.getCustomKeyForName("CHSN_" + channel);
        if (iTokenKey == null) {
            if (getTokenManager().getSettingKeyForAlias("ADNREF") != null) {
                iTokenKey = tokenKeys.getSettingKeyForAlias("ADNREF");
                tmpToken.put(iTokenKey, keyHelper.getStringValueForKey("SET", "ADNREF"));
            }
        } else {
            tmpToken.put(iTokenKey, "enabled");
        }
        // The queued token values are then written together.
        tokenStore.setValues(tmpToken);
        // Observers receive the rebuilt map so the channel view follows the new negative input.
        controllerObservable.notifyChange(channelMap);
        return true;
    }

    /**
     * Returns false without computing when the local clock key is missing or has no value, or when
     * ADCS has no value. Otherwise the result comes from computeAll, which always returns true.
     */
    @MCCOnSetFunction(settingAlias = "ACQT")
    public boolean handle_acqt(ITokenKey key) {
        if (localClockSourceKey == null) {
            return false;
        }
        if (tokenStore.hasValue(localClockSourceKey)) {
            String clkSrcOption = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"));
            if (clkSrcOption == null) {
                return false;
            }
            return computeAll();
        }
        return false;
    }

    /**
     * Creates one enable key and pin mapper per CHS option named ANn. With default CHSN AN2, CHS
     * offering AN0–AN3 and CHSN offering AN0–AN2, this gives CHSN_AN0 and CHSN_AN1 disabled,
     * CHSN_AN2 enabled, and AN3 disabled. CHS and CHSN must exist.
     */
    void createADCPinKeys() {
        DeviceDescription deviceDescription
                = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        String defaultCHSN =
                deviceDescription.getModule(this.getModule().getName()).getSettingByAlias("CHSN").getDefaultOption();
        SettingKey settingKey = tokenKeys.getSettingKeyForAlias("CHS");
        List<Option> CHSoptions = settingKey.getSetting().getOptions();
        for (Option option : CHSoptions) {
            String optionName = option.getName();
            if (optionName.matches(ADC_PIN_NAME + "\\d+")) {
                if (tokenKeys.getSettingKeyForAlias("CHSN").getSetting().getOptionByName(optionName) != null) {
                    ITokenKey pinKey = tokenKeys.addCustomKey("CHSN_" + optionName,
                            (defaultCHSN.equals(optionName) ? "enabled" : "disabled"));
                    IPinMapper pinMapper = new EnablePinMapper(pinKey, optionName);
                    pinMappers.put(pinKey, pinMapper);
                } else {
                    ITokenKey pinKey = tokenKeys.addCustomKey(optionName, "disabled");
                    IPinMapper pinMapper = new EnablePinMapper(pinKey, optionName);
                    pinMappers.put(pinKey, pinMapper);
                }
            }
        }
    }

    /**
     * Builds the generator's channel list. First come fixed options, named channel_ plus the
     * option name with their numeric value as two-digit hex (29 becomes "0x1D"). Then come ANn
     * channels still in channelMap. Any option whose name contains AN is left out of the first
     * group.
     */
    private List<ADCChannelCustomName> getANxChannelList() {
        List<ADCChannelCustomName> aDCChannelsList = new ArrayList<>();
        SettingKey settingKey = tokenKeys.getSettingKeyForAlias("CHS");
        List<Option> options = settingKey.getSetting().getOptions();
        for (Option option : options) {
            String optionName = option.getName();
            if (!optionName.contains(CHANNEL_TYPE_AN)) {
                Integer num = option.getBigIntValue().intValue();
                ADCChannelCustomName customName = new ADCChannelCustomName("channel_" + optionName,
                        String.format("0x%02X", num));
                aDCChannelsList.add(customName);

            }
        }
        for (String channelName : channelMap.keySet()) {
            if (channelName.matches(CHANNEL_TYPE_AN + "\\d+")) {
                //get the option CONST value from register ADCON0
                //Get corresponding pin name 
                //Get the custom name for that pin
                String optionValue = getSettingOptionsValue("ADCON0", "CHS", channelName);
                // An ANn channel is listed only when ADCON0's CHS setting has that option and a
                // pin custom-name key is found for it, so channels missing either are omitted.
                if (!"".equalsIgnoreCase(optionValue)) {
                    ITokenKey itk = getPinCustomITokenKeyByPinName(channelName);
                    if (itk != null) {
                        ADCChannelCustomName customName = new ADCChannelCustomName(getAnxPinCustomName(itk, channelName),
                                optionValue);
                        aDCChannelsList.add(customName);
                    }
                }
            }
        }
        return aDCChannelsList;
    }

    /**
     * Returns the option's value from the first register whose name matches ignoring case and
     * whose setting has that option, or "" when none does. The named register must have the
     * setting.
     */
    private String getSettingOptionsValue(String regName, String settingName, String optionName) {
        List<Register> registersList = ((PeripheralModuleDescription) this.module.getModuleDescription()).getRegisters();
        for (Register register : registersList) {
            if (regName.equalsIgnoreCase(register.getName())
                    && (register.getSettingByName(settingName).getOptionByName(optionName) != null)) {
                return register.getSettingByName(settingName).getOptionByName(optionName).getValue();
            }
        }
        return "";
    }

    /**
     * The break only leaves the innermost loop, so scanning goes on over all pins and the last pin
     * whose ANn alias for this module matches wins. The result is null if none matches.
     */
    private ITokenKey getPinCustomITokenKeyByPinName(String pinName) {
        ITokenKey iTokenKey = null;
        DeviceDescription deviceDescription
                = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        for (Pin pin : deviceDescription.getPins()) {
            for (PinAlias pinAlias : pin.getPinAlias()) {
                String aliasName = pinAlias.getAlias();
                for (String pinAliaModuleName : pinAlias.getModules()) {
                    if (moduleName.equals(pinAliaModuleName)
                            && aliasName.matches(ADC_PIN_NAME + "\\d+")
                            && pinName.equalsIgnoreCase(aliasName)) {
                        iTokenKey
                                = pinManager
                                .getPinManagerTokenManager()
                                .getCustomNameKey(pin.getName());
                        break;
                    }
                }
            }
        }
        return iTokenKey;
    }

    /**
     * Falls back to channel_ plus the channel name when there is no key. Otherwise it returns the
     * stored custom name, which may be null.
     */
    protected String getAnxPinCustomName(ITokenKey customNameTokenKey, String channelName) {
        if (customNameTokenKey == null) {
            return "channel_" + channelName;
        }
        return (String) tokenStore.getValue(customNameTokenKey);
    }

    /**
     * Does nothing when the module has no CHS setting. Otherwise it records pin-manager
     * custom-name keys for this module's ANn pin aliases.
     */
    void createADCPinCustomNameKeys() {
        SettingKey key = tokenKeys.getSettingKeyForAlias("CHS");
        if (key != null) {
            DeviceDescription deviceDescription
                    = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
            for (Pin pin : deviceDescription.getPins()) {
                for (PinAlias pinAlias : pin.getPinAlias()) {
                    String aliasName = pinAlias.getAlias();
                    for (String pinAliaModuleName : pinAlias.getModules()) {
                        if (moduleName.equals(pinAliaModuleName)
                                && aliasName.matches(ADC_PIN_NAME + "\\d+")) {

                            anxPinMap.put(aliasName, pinManager
                                    .getPinManagerTokenManager()
                                    .getCustomNameKey(pin.getName()));
                            customPinNameMap.put(aliasName, pinManager
                                    .getPinManagerTokenManager()
                                    .getCustomNameKey(pin.getName()));
                        }
                    }
                }
            }
            List<Option> options = key.getSetting().getOptions();
            for (Option option : options) {
                String optionName = option.getName();
                // Fixed options and ANn options both get a local CUST_NAME_ key defaulting to
                // channel_ plus the option. Only ANn options also get an initial NEG entry in
                // channelMap.
                if (!optionName.contains(CHANNEL_TYPE_AN)) {
                    customPinNameMap.put(optionName,
                            tokenKeys.addCustomKey("CUST_NAME_" + optionName, "channel_" + optionName));
                } else if (optionName.matches(ADC_PIN_NAME + "\\d+")) {
                    customPinNameMap.put(optionName,
                            tokenKeys.addCustomKey("CUST_NAME_" + optionName, "channel_" + optionName));
                    ADCChannel c = new ADCChannel("NEG",
                            optionName,
                            String.format("0x%02X", 2),
                            customPinNameMap.get(optionName),
                            "",
                            "");
                    channelMap.put(optionName, c);
                }
            }
        }

    }

    /**
     * Recomputes the derived timing whenever the local clock value is written, for example by
     * clockSourceOnSetValue.
     */
    @MCCOnSetFunction(custom = CLOCKFREQ)
    public boolean handleLocalSystemClockOnSet(ITokenKey key) {
        return computeAll();
    }

    /**
     * Registers the ANn enable mappers plus mappers tying ADPREF to VREF+ and ADNREF to VREF-.
     * Both load and reload call it before the base class runs.
     */
    private void addMappers() {
        addANxPinMapper();
        pinManager.addAnalogInputPinMapper(new posRefmapper("external"));
        pinManager.addAnalogInputPinMapper(new negRefmapper("external"));
    }

    /**
     * Publishes pin names and registers mappers before super.load. After it, the clock source is
     * requested, fixed channels are added and published data is refreshed.
     */
    @Override
    protected void load() {
        ServiceFactory.getProjectService().getProject().getSubscriptionService().publish(this, "custom pin names");
        addMappers();
        super.load();
        clockIntermodule.setClockSource("IFOSC");
        handle_fixed_channels();
        adcPublisher.refreshPublisher();
    }

    /**
     * Unlike load, the pin-name topic is published last here and the publisher is not refreshed.
     */
    @Override
    protected void reload() {
        addMappers();
        super.reload();
        clockIntermodule.setClockSource("IFOSC");
        handle_fixed_channels();
        ServiceFactory.getProjectService().getProject().getSubscriptionService().publish(this, "custom pin names");
    }

    /**
     * Repeats the FVR source request of handlePosRefSignal from the stored ADPREF value, without
     * refreshing the publisher, before the base class finishes reloading.
     */
    @Override
    protected void reloaded() {
        String inputSig = (String) tokenStore.getValue(this.pVrefKey);
        this.posRefKey = null;
        if (inputSig.contains("FVR")) {
            this.posRefModule.setModuleSource("IFVRADC", "FVR");
        }
        super.reloaded();
    }

    /**
     * Empties channelMap. The next load re-adds fixed channels through handle_fixed_channels.
     */
    @Override
    protected void unload() {
        channelMap.clear();
        super.unload();
    }

    /**
     * Returns the ADC clock in cycles per second. An option containing fosc in any case takes the
     * local clock and divides it by the number after a single "/", so "FOSC/16" with 16000000
     * gives 1000000. "Frc" gives a fixed 1000000, and any other option gives 0.
     */
    private double getSelectedClock() {
        String clockOption = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"));
        double clock = 0.0;

        if (clockOption.toLowerCase().contains("fosc")) {
            clockIntermodule.setClockSource("IFOSC");
            clock = Double.parseDouble((String) tokenStore.getValue(localClockSourceKey));
            // Only an option with exactly one "/" is divided; a non-numeric divisor throws, which
            // computeAll swallows.
            if (clockOption.contains("/")) {
                String[] split = clockOption.split("/");
                if (split.length == 2) {
                    double divisor = Double.parseDouble(split[1]);
                    clock = clock / divisor;
                }
            }
        } else if (clockOption.equalsIgnoreCase("Frc")) {
            clock = 1 * (1000 * 1000);
        }
        return clock;
    }

    /**
     * Tad is one clock period, so 1000000 gives 1e-6 s. The 1.0 returned when there is no clock is
     * the value computeSamplingFrequency treats as having no frequency.
     */
    private double computeTad() {
        double systemClock = getSelectedClock();
        double tAd = 1.0; //defaults to 1s when no clock is available
        if (systemClock > 0) {
            tAd = 1 / systemClock;
        }
        return tAd;
    }

    /**
     * Adds or replaces an entry typed FIXED for every CHS option whose name lacks AN, using its
     * hex value and custom-name key. Replacing a key keeps its original position in the
     * LinkedHashMap.
     */
    public void handle_fixed_channels() {
        SettingKey settingKey = tokenKeys.getSettingKeyForAlias("CHS");
        List<Option> options = settingKey.getSetting().getOptions();
        for (Option option : options) {
            String optionName = option.getName();
            if (!optionName.contains(CHANNEL_TYPE_AN)) {
                Integer num = option.getBigIntValue().intValue();
                ADCChannel c = new ADCChannel("",
                        optionName,
                        String.format("0x%02X", num),
                        customPinNameMap.get(optionName),
                        "",
                        CHANNEL_TYPE_FIXED);
                channelMap.put(optionName, c);
            }
        }
        controllerObservable.notifyChange(channelMap);
    }

    @MCCOnSetFunction(settingAlias = "ADCS")
    public boolean handle_clock_source(ITokenKey key) {
        return computeAll();
    }

    @MCCOnSetFunction(settingAlias = "ADRMD")
    public boolean handle_AdcOutputResolutionOnSet(ITokenKey key) {
        return computeAll();
    }

    /**
     * Collects generator data. Interrupt bit names are added only when the ADI interrupt exists,
     * and useInterrupt is true only when its INTR value is "enabled", ignoring case.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        Interrupt interrupt = keyHelper.getInterruptRegister(ADC_INTERRUPT);
        ADCGenerator aDCGenerator = new ADCGenerator();
        aDCGenerator.setModule(getModule());
        aDCGenerator.addMetaData();
        aDCGenerator.addItem("initializers", new String[]{"ADC_Initialize"});
        String useIntr
                = keyHelper.getStringValueForKey("INTR",
                        ADC_INTERRUPT);
        aDCGenerator.addItem("useInterrupt",
                "enabled".equalsIgnoreCase(useIntr));
        aDCGenerator.addItem("interruptFunctionName", "ISR");
        if (interrupt != null) {
            aDCGenerator.addItem("interruptflagBitName", interrupt.getFlag());
            aDCGenerator.addItem("interruptEnableBitName", interrupt.getEnable());
        }
        //Channel Selection, ADC Enable, Start Conversion
        ITokenKey iTokenKey = this.getTokenManager().getRegisterKeyForAlias("ADCON0");
        // getBitsName joins the register key name, "bits." and the setting key name. If those keys
        // are named ADCON0 and CHS, the result is "ADCON0bits.CHS".
        aDCGenerator.addItem("ChannelSelect", getBitsName(iTokenKey, "CHS"));
        aDCGenerator.addItem("enableADC", getBitsName(iTokenKey, "ADON"));
        aDCGenerator.addItem("startConversion", getBitsName(iTokenKey, "GO_nDONE"));

        //Result High/Low
        aDCGenerator.addItem("resultHigh",
                this.getTokenManager().getRegisterKeyForAlias("ADRESH").getName());
        aDCGenerator.addItem("resultLow",
                this.getTokenManager().getRegisterKeyForAlias("ADRESL").getName());

        if (interrupt != null) {
            aDCGenerator.addItem("interruptFlagName", interrupt.getFlag());
        }
        // Use Watchdog
        KeyHelper systemHelper
                = new KeyHelper(((ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get())
                        .getTokenManager());
        String userWathcDog = null;
        List<String> userWatcherDogList
                = Arrays.asList("WDT", "WDTE", "WDTEN");
        // Takes the first of WDT, WDTE and WDTEN with a non-empty SET value. useWatchdog is false
        // only when that value is exactly "OFF", so no value at all gives true.
        for (String regName : userWatcherDogList) {
            if (!"".equals(systemHelper.getStringValueForKey("SET", regName))) {
                userWathcDog = systemHelper.getStringValueForKey("SET", regName);
                break;
            }
        }
        if ("OFF".equals(userWathcDog)) {
            aDCGenerator.addItem("useWatchdog", false);
        } else {
            aDCGenerator.addItem("useWatchdog", true);
        }

        //Channel List
        List<IKeyData> regList = new LinkedList<>();
        List<ADCChannelCustomName> aDCChannels = getANxChannelList();
        // Entries whose custom name is null are skipped, so a channel whose custom-name value was
        // never set produces no generated constant.
        for (ADCChannelCustomName aDCChannel : aDCChannels) {
            if (aDCChannel.getAdcChannelCustomName() != null) {
                IKeyData keyData
                        = new KeyData(aDCChannel.getAdcChannelCustomName(),
                                aDCChannel.getAdcChannelRegValue(),
                                "");
                regList.add(keyData);
            }
        }
        aDCGenerator.addItem("channels", regList);

        aDCGenerator.addItem("initRegisters",
                keyHelper.getKeyDataRegisterList(new String[]{"ADCON0", "ADCON1", "ADCON2", "ADRESH", "ADRESL"}));
        listGeneratables.addAll(aDCGenerator.getItems());
        return listGeneratables;
    }

    private String getBitsName(ITokenKey iTokenKey, String settingKey) {
        PeripheralTokenManager tokenManager = this.getTokenManager();
        return iTokenKey.getName().concat("bits.".concat(tokenManager.getSettingKeyForAlias(settingKey).getName()));
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        // The include file is the module name in lower case plus ".h"; a module named ADC gives
        // "adc.h".
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put(this.getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // A module named ADC yields the initializer name "ADC_Initialize".
        initializers.put(this.getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }

    /**
     * A call from posRefModule records that source's key and copies its value into validateKey.
     * Any other source writes the local clock key, which handleLocalSystemClockOnSet is registered
     * on. Always returns true.
     */
    public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey clockSourceKey) {
        String clockValue = (String) tokenStore.getValue(clockSourceKey);
        if (clockSource.equals(posRefModule)) {
            posRefKey = clockSourceKey;
            tokenStore.setValue(validateKey, clockValue);
        } else {
            tokenStore.setValue(localClockSourceKey, clockValue);
        }
        return true;
    }

    /**
     * Only loss of the positive-reference source is handled. Losing the clock source keeps the
     * last local clock value.
     */
    public boolean clockSourceLost(ClockIntermodule clockSource) {
        if (clockSource.equals(posRefModule)) {
            this.posRefKey = null;
            tokenStore.setValue(validateKey, null);
        }
        return true;
    }

    /**
     * Returns true at once when the local clock key is absent, unset or null. Any exception in the
     * computation is swallowed, leaving earlier derived values in place, so the result is always
     * true.
     */
    private boolean computeAll() {
        if (!tokenStore.hasKey(localClockSourceKey)) {
            return true;
        }
        if (!tokenStore.hasValue(localClockSourceKey)) {
            return true;
        }
        if (tokenStore.getValue(localClockSourceKey) == null) {
            return true;
        }
        try {
            Map<ITokenKey, String> map = new HashMap<>();
            Double locTadValue = computeTad();
            // With tAd 1e-6 on a 12-bit part, the conversion time of 1.5e-5 becomes "0.000015000"
            // and then "0.000015". Trailing zeros after the point are stripped.
            String convertionTime = new DecimalFormat("#0.#########")
                    .format(new BigDecimal(String.format(Locale.ROOT, "%.9f", computeConversionTime(locTadValue))));
            convertionTime = convertionTime.replaceAll("\\.0+$", "");
            map.put(samplingFrequencyKey, computeSamplingFrequency(locTadValue));
            map.put(conversionTimeKey, convertionTime);
            // Frequency and conversion time are written together, and Tad is written after them,
            // rounded for display to four places.
            tokenStore.setValues(map);
            tokenStore.setValue(tadValueKey,
                    TimeSliceDisplay.getDoubleToStringTime(locTadValue, 4));
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Picks the Tad count. With no resolution key: 14 if the name has K80 or K90, else 15. With a
     * key not in the store, only K80 gives 14. A resolution value containing "10" gives 13 on
     * every device. Otherwise K80 gives 14, else 15. For example, 10-bit with tAd 2e-6 gives
     * 2.6e-5 s.
     */
    private double computeConversionTime(double tAd) {
        DeviceDescription deviceDescription
                = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

        if (adcResolutionKey == null) {
            if (deviceDescription.getName().contains("K80")
                    || (deviceDescription.getName().contains("K90"))) {
                return DEFAULT_TADS_K80_FOR_12_BIT_CONVERSION * tAd;
            }
            return DEFAULT_TADS_FOR_12_BIT_CONVERSION * tAd;
        }
        if (!tokenStore.hasKey(adcResolutionKey)) {
            if (deviceDescription.getName().contains("K80")) {
                return DEFAULT_TADS_K80_FOR_12_BIT_CONVERSION * tAd;
            } else {
                return DEFAULT_TADS_FOR_12_BIT_CONVERSION * tAd;
            }
        }
        String adcRes = (String) tokenStore.getValue(adcResolutionKey);
        if (adcRes.contains("10")) {
            return DEFAULT_TADS_FOR_10_BIT_CONVERSION * tAd;
        }
        if (deviceDescription.getName().contains("K80")) {
            return DEFAULT_TADS_K80_FOR_12_BIT_CONVERSION * tAd;
        }
        return DEFAULT_TADS_FOR_12_BIT_CONVERSION * tAd;
    }

    /**
     * Returns "-" when tAd is the 1.0 used for no clock. Otherwise it returns 1/(1000·count·tAd)
     * in kHz: count 15 and tAd 1e-6 give about 66.67 kHz.
     */
    private String computeSamplingFrequency(double tAd) {
        String freqString = "-";
        DeviceDescription deviceDescription
                = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        if (tAd != 1.0) {
            String adcRes = "";
            double tadConversion = 0.0;
            double samplingFrequency;
            if (adcResolutionKey != null) {
                if (tokenStore.hasKey(adcResolutionKey)) {
                    adcRes = (String) tokenStore.getValue(adcResolutionKey);
                    tadConversion = DEFAULT_TADS_FOR_12_BIT_CONVERSION;
                    // Unlike computeConversionTime, the K80/K90 check comes before the 10-bit
                    // check here, so a 10-bit setting on those devices still uses 14.
                    if (deviceDescription.getName().contains("K80")
                            || (deviceDescription.getName().contains("K90"))) {
                        tadConversion = DEFAULT_TADS_K80_FOR_12_BIT_CONVERSION;
                    } else if (adcRes.contains("10")) {
                        tadConversion = DEFAULT_TADS_FOR_10_BIT_CONVERSION;
                    }
                }
            } else if (deviceDescription.getName().contains("K80")
                    || (deviceDescription.getName().contains("K90"))) {
                tadConversion = DEFAULT_TADS_K80_FOR_12_BIT_CONVERSION;
            } else {
                tadConversion = DEFAULT_TADS_FOR_12_BIT_CONVERSION;
            }
            samplingFrequency = 1.0 / (1000 * tadConversion * tAd);
            freqString = Double.toString(TimeSliceDisplay.roundNDecimals(samplingFrequency, 4)) + " kHz";
        }
        return freqString;
    }

    /**
     * A null type leaves the alert's type as NotificationAlert sets it by default.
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

    /**
     * Builds alerts from current values. Tad is parsed back to seconds and compared with the
     * minimumTad and maximumTad module properties. Below the minimum adds a warning; above the
     * maximum adds an alert without a type set.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alertList = new ArrayList<>();
        if (tadValueKey != null && tokenStore.hasKey(this.tadValueKey) && tokenStore.hasValue(this.tadValueKey)) {
            String tadValue = (String) tokenStore.getValue(this.tadValueKey);
            //fetches the min and max ADC clock values
            double minTadValue = Double.parseDouble(((PeripheralModule) module).getModuleDescription().getPropertyByName(
                    MINIMUM_TAD).getValue());
            double tAd = TimeSliceDisplay.getStringToDoubleTimeSecs(tadValue, 10);
            if (tAd < minTadValue) {
                addWarningAlert(alertList,
                        "Selected Tad (" + tadValue + ")"
                        + " \u2264 " + MINIMUM_TAD + " (" + new TimeValidator()
                        .display(String.format(Locale.ROOT, "%.9f", minTadValue))
                        + ")" + ". Please lower the sampling frequency!");
            }
            double urlDoubleMaxTad = Double.parseDouble(((PeripheralModule) module).getModuleDescription().getPropertyByName(
                    "maximumTad").getValue());
            if (tAd > urlDoubleMaxTad) {
                alertList.add(new NotificationAlert(this,
                        "Selected Tad (" + tadValue + ")"
                        + " > maximumTad (" + TimeSliceDisplay.getDoubleToStringTime(urlDoubleMaxTad, 4)
                        + "). Please higher the sampling frequency!"));
            }
        }
        // With no connected source, an ADPREF option containing FVR in any case warns when no FVR
        // module is loaded and otherwise notes the use.
        if (posRefKey == null) {
            if (pVrefKey != null && tokenStore.hasKey(pVrefKey) && tokenStore.hasValue(pVrefKey)) {
                String posref = (String) tokenStore.getValue(pVrefKey);

                if (posref.toUpperCase().contains("FVR") && !isModuleLoaded("FVR")) {
                    addWarningAlert(alertList, "Configure FVR module");
                } else if (posref.toUpperCase().contains("FVR") && isModuleLoaded("FVR")) {
                    alertList.add(new NotificationUses(this, moduleName + " uses FVR"));
                }
            }
        } else {
            // With a connected source, only an option containing upper-case FVR is checked. A
            // source value of "off", in any case, raises a warning; any other value adds a usage
            // note.
            if (posRefKey != null && tokenStore.hasValue(posRefKey) && pVrefKey != null && tokenStore.hasKey(pVrefKey) && tokenStore.hasValue(pVrefKey)) {
                String posRef = (String) tokenStore.getValue(pVrefKey);

                if (posRef.contains("FVR")) {
                    if (((String) tokenStore.getValue(posRefKey)).equalsIgnoreCase("off")) {
                        ANotification signalAlert = new NotificationAlert(this, "ADC setting for " + posRef + " is set to off");
                        signalAlert.propertyType().setValue("WARNING");
                        alertList.add(signalAlert);
                    } else {
                        alertList.add(new NotificationUses(this, "This module uses " + posRef + " as Positive Reference"));
                    }
                }
            }
        }

        if (autoConvertionTriggerKey != null && tokenStore.hasKey(autoConvertionTriggerKey) && tokenStore.hasValue(autoConvertionTriggerKey)) {
            String trigsel = (String) tokenStore.getValue(autoConvertionTriggerKey);
            // Skips trigger checks for options containing no_auto_trigger, off or disabled.
            // Otherwise the matching table entry's module, or that name plus "1" (RTCC or RTCC1),
            // must be loaded. Timer1 needs TMR1 exactly.
            if (!trigsel.contains("no_auto_trigger") && !trigsel.contains("off") && !trigsel.contains("disabled")) {
                for (String optionName : optionModuleMap.keySet()) {
                    if (optionName.toLowerCase().equalsIgnoreCase(trigsel.toLowerCase())) {
                        if (trigsel.equalsIgnoreCase("Timer1")) {
                            if (!isModuleLoaded("TMR1")) {
                                addWarningAlert(alertList, "Configure TMR1 module");
                            } else {
                                alertList.add(new NotificationUses(this, moduleName + " uses " + optionModuleMap.get(optionName)));
                            }
                        } else if (!isModuleLoaded(optionModuleMap.get(optionName)) && !isModuleLoaded(optionModuleMap.get(optionName) + "1")) {
                            addWarningAlert(alertList, "Configure " + optionModuleMap.get(optionName) + " module");
                        } else {
                            alertList.add(new NotificationUses(this, moduleName + " uses " + optionModuleMap.get(optionName)));
                        }
                    }
                }
            }
        }
        return alertList;
    }

    /**
     * For each mapper key whose value is "disabled", finds the channelMap entry named like the
     * key. It then removes the entry keyed by that channel's function name.
     */
    private void checkChannelMap() {
        for (ITokenKey key : pinMappers.keySet()) {
            if (key != null) {
                if (tokenStore.hasKey(key) && tokenStore.hasValue(key) && ((String) tokenStore.getValue(key)).equals("disabled")) {
                    String functionName = key.getName();
                    if (channelMap.containsKey(functionName)) {
                        channelMap.remove(channelMap.get(functionName).getFuncName());
                    }
                }
            }
        }
    }

    /**
     * Reverse of getPinCustomITokenKeyByPinName: returns the first ANn alias of this module on the
     * named pin, or null.
     */
    private String getPinAlias(String pinName) {
        DeviceDescription deviceDescription
                = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        for (Pin pin : deviceDescription.getPins()) {
            for (PinAlias pinAlias : pin.getPinAlias()) {
                for (String pinAliaModuleName : pinAlias.getModules()) {
                    if (moduleName.equals(pinAliaModuleName)
                            && pinAlias.getAlias().matches(ADC_PIN_NAME + "\\d+")
                            && pin.getName().equalsIgnoreCase(pinName)) {
                        return pinAlias.getAlias();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Handles keys named "customNameUserSet <pin>" or "Custom Name <pin>". The pin is mapped to
     * its ANn alias, and the pin manager's custom name is copied into the local key held for that
     * alias. For example, "Custom Name RA0" with alias AN0 updates the CUST_NAME_AN0 key.
     */
    @Override
    public boolean calculateDerivedValues(ITokenKey key) {
        String functionName = key.getName();
        if (functionName.contains("customNameUserSet") || functionName.contains("Custom Name")) {
            String pinName = "NONE";
            if (functionName.contains("customNameUserSet")) {
                pinName = functionName.replaceAll("customNameUserSet ", "");
            } else if (functionName.contains("Custom Name")) {
                pinName = functionName.replaceAll("Custom Name ", "");
            }
            if (!pinName.equalsIgnoreCase("NONE")) {
                for (String eachkey : customPinNameMap.keySet()) {
                    if ((getPinAlias(pinName) != null) && (getPinAlias(pinName).equalsIgnoreCase(eachkey))) {
                        ITokenKey pinItokenKay = pinManager.getPinManagerTokenManager().getCustomNameKey(pinName);
                        if (pinItokenKay != null && tokenStore.hasValue(pinItokenKay)) {
                            tokenStore.setValue(customPinNameMap.get(eachkey), tokenStore.getValue(pinItokenKay));
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Observable typed to channelMap. handle_fixed_channels and handleNegChannelInput notify it
     * with the map itself.
     */
    public class AdcChannelObservable extends Observable<LinkedHashMap<String, ADCChannel>> {
    }

    /**
     * Registers every enable mapper. It then passes "ANx" and the pattern "AN.*" to the pin
     * service's collapseFunctions for this module.
     */
    public void addANxPinMapper() {
        for (IPinMapper pinMapper : pinMappers.values()) {
            pinManager.addAnalogInputPinMapper(pinMapper);
        }
        pinManager.collapseFunctions(this, "ANx", "AN.*");
    }

    /**
     * This class is used to determine pin usage and then project reports.
     *
     */
    class posRefmapper extends BasePinMapper {

        /**
         * Keyed on ADPREF, mapping the given output name to the pattern VREF\+ with the plus sign
         * escaped.
         */
        public posRefmapper(String outputName) {
            super();
            this.key = ADCController.this.tokenKeys.getSettingKeyForAlias("ADPREF");
            this.map.put(outputName, "VREF\\+");
        }
    }

    /**
     * The key and map entry are set only on devices with an ADNREF setting. Elsewhere the mapper
     * has no key and an empty map.
     */
    class negRefmapper extends BasePinMapper {

        public negRefmapper(String outputName) {

            super();
            if (ADCController.this.getTokenManager().getSettingKeyForAlias("ADNREF") != null) {
                this.key = ADCController.this.tokenKeys.getSettingKeyForAlias("ADNREF");
                this.map.put(outputName, "VREF-");
            }
        }
    }

    /**
     * Returns a new ADCCustomPinNames on each request for "custom pin names", and null for any
     * other topic.
     */
    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
            case "custom pin names":
                return new ADCCustomPinNames();
            default:
                break;
        }
        return null;
    }

    /**
     * Returns this controller, as IPublisher expects.
     */
    @Override
    public IModuleController getController() {
        return this;
    }
}
