/*
 * Configures an ADC peripheral whose ADACT trigger input is registered with the pin service as a
 * PPS input. It creates custom token keys for the analog channels and timing results, maps the
 * analog and reference pins, and builds the data used for code generation. Setting changes arrive
 * through the MCCOnSetFunction handlers, which lead into computeAll (Tad, conversion time,
 * sampling frequency) or into the acquisition and precharge calculations. All of these write back
 * into the shared tokenStore. The clock frequency and the positive reference arrive through the
 * intermodule callbacks, and the ADSEL resolution arrives through a subscription; validate reads
 * the stored results to raise alerts. createCustomKeys must run first, because it fetches the
 * services and builds the channel key map that load, the pin mappers, the published topics and
 * getChannels depend on.
 */
package com.microchip.mcc.mcu8.modules.adc;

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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.MapChangeListener;
import javafx.util.Pair;

/**
 * This class provides ADC Controller
 */
@MCCHelpMap(helpFilePath = "adc.hs", helpTopicMapId ="mcu8_adc_controls")
public class ADCControllerPPS extends DefaultModuleController implements IClockTarget, IPublisher
{

    /**
     * Fetched in createCustomKeys; getNumberOfTadsForConversion looks up the ADCSEL setting key
     * through its token manager, so that method needs createCustomKeys to have run.
     */
    private ASystemManagerController systemManager;
    /**
     * Pin service fetched in createCustomKeys. load and reload register the ADACT input with it,
     * addMappers and addANxPinMapper register analog pin mappers through it, and the channel code
     * reads pin custom-name keys from its token manager.
     */
    private IPinService pinManager;
    private ITokenKey urlTempSystemClock;

    /**
     * Decimal counter string that starts at "0"; moduleUnloaded adds one to it on each call while
     * it has a value.
     */
    private ITokenKey dependentModuleKey;

    /**
     * Custom keys that receive results: the interrupt state from setModuleInterrupt, and the Tad,
     * sampling frequency and conversion time strings written by computeAll.
     */
    private ITokenKey urlModuleInterrupt;
    private ITokenKey urlModuleTadValue;
    private ITokenKey urlModuleSamplingFrequency;
    private ITokenKey urlModuleConversionTime;
    /**
     * Receives the label text "<N> * TAD   = " that getNumberOfTadsForConversion writes each time
     * it runs, for example "11.5 * TAD   = ".
     */
    private ITokenKey conversionTimeLabel;
    /**
     * The counts are integer strings entered as custom values; computeAcq and computePrecharge
     * turn them into times in seconds in the matching time keys and copy them into the AADACQ and
     * AADPRE settings.
     */
    private ITokenKey aquisitionValue;
    private ITokenKey aquisitionTime;
    private ITokenKey prechargeValue;
    private ITokenKey prechargeTime;
    /**
     * Holds "enabled" or "disabled". handleACTPin and handleADACTPin set it from the trigger
     * option, and load and reload register it with the pin service for the ADACT PPS input against
     * the value "enabled".
     */
    private ITokenKey actPinKey;
    /**
     * Copy of the value offered by posRefModule through clockSourceOnSetValue. It becomes
     * "disabled" when that source is lost, and it is read by reloaded and validate.
     */
    private ITokenKey posRefKey;
    /**
     * Mirrors posRefKey when the reference source sets a value, and is cleared to null when that
     * source is lost.
     */
    private ITokenKey validateKey;
    /**
     * Clock frequency string copied from the clock intermodule in clockSourceOnSetValue.
     * computeTad, computeAcq and computePrecharge parse it as a number, so the ADCS, ADCCS and
     * ACQT handlers skip recomputation while it has no value.
     */
    private ITokenKey localClockFreqKey;
    private KeyHelper keyHelper;

    /**
     * Trigger selection last read by validate. It starts as an empty string and keeps its previous
     * value when neither TRIGSEL nor ADACT has a value in the store.
     */
    private String trigsel="";

    /**
     * Helpers built during field initialisation with this controller. The configuration publisher
     * is the one returned by getAdcConfiguration, and the listener is attached to the channel
     * subscriber's function map in load and reload and detached in unload.
     */
    private final ADCPublisher adcPublisher = new ADCPublisher(this);
    private final ADCConfigurationPublisher adcConfiguration = new ADCConfigurationPublisher(this);
    private final ADCChannelSubscriber adcChannelSubscriber = new ADCChannelSubscriber(this);
    private final ADCChannelSelectionListener adcChannelSelectionListener = new ADCChannelSelectionListener();

    /* Static map which aggregates the connection between the ADC module and ANx pins*/
    private static final Map<String, String> modulePinMap = new HashMap<>();

    /**
     * The last published ADCSEL option value (conversion resolution).
     */
    private final StringProperty adcselOptionValue= new SimpleStringProperty();

    /**
     * The module for the VREF+ intermodule communication.
     */
    private final ModuleIntermodule posRefModule = new ModuleIntermodule(this);

    /**
     * The module for the ADC Clock signal intermodule communication
     */
    private final ClockIntermodule clockSource = new ClockIntermodule(this);


    /**
     * Maps each option name of the CHS or ADPCH setting, including the ANx options, to its
     * register select value. createInternalChannels fills it and getChannels looks it up by
     * channel name.
     */
    private final Map<String,String> selectValueMap = new HashMap<>();

    /**
     * Links each channel token key to its channel name, pin name and pin mapper; both the internal
     * channels and the external ANx pins are stored here.
     */
    private final ChannelKeyMap channelKeyMap = new ChannelKeyMap();
    /**
     * Table from trigger option names to module names, filled in createCustomKeys; several options
     * share one module, for example TMR2_postscaled, TMR2_match_PR2 and TMR2 all map to TMR2.
     */
    private final HashMap<String, String> optionsModuleMap = new HashMap<>();


    /**
     * Callback for the subscription made in subscribeTopics; it receives the topic name together
     * with the published string value.
     */
    private final GenericSubscriber.ISubscriberCallback subscriberCallback = new GenericSubscriber.ISubscriberCallback() {
        @Override
        public void onPublish(IPublisher publisher, String topic, String value) {

            /** Recompute the Tad, conversion time and sampling frequency when the ADC selection changes */
            if (topic.equalsIgnoreCase("SYSTEM/ADSEL") && isModuleLoaded(moduleName)) {
                // The ADCS setting is looked up only for the recomputation. A device without that
                // alias skips computeAll, but the value received is still stored below.
                ITokenKey adcsKey = tokenKeys.getSettingKeyForAlias("ADCS");
                if (adcsKey != null) {
                    String clkSrcOption = (String) tokenStore.getValue(adcsKey);
                    computeAll(clkSrcOption);
                }
            }
            // Stored for every published value, because the check above only gates the
            // recomputation; getNumberOfTadsForConversion compares this stored value with BIT10
            // and BIT12.
            adcselOptionValue.setValue(value);
        }
    };

    /**
     * Subscription helper that routes published values to subscriberCallback. moduleUnloaded
     * cancels its topics, and subscribeTopics sets them up again.
     */
    private final GenericSubscriber subscriber = new GenericSubscriber(this, subscriberCallback);

    /**
     * Called from createCustomKeys, load, reload and reloaded, so that the ADSEL topic is
     * subscribed at each of those stages.
     */
    private void subscribeTopics(){
        subscriber.subscribeForTopicsId("SYSTEM/ADSEL",0);//invoked from ADC Controller PPS, even before ADC module is loaded
    }

    /**
     * Creates a custom key, then adds its default and its options to the token keys. A null
     * default or a null option list skips that step; for example, actpinEnable gets the two
     * options disabled and enabled but no default.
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
     * Runs before load. The order matters: the services fetched here are used by every later
     * method, and the channel keys must exist before load adds their pin mappers and before the
     * topics below are published.
     */
    @Override
    public void createCustomKeys()
    {

        // The system manager and the pin service are cached here; load uses pinManager right away,
        // and the Tad computations read the ADCSEL key through systemManager.
        this.systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        this.pinManager = ((IPinService) ServiceFactory.getPinManagerService().get());
        this.keyHelper = new KeyHelper(getTokenManager());
        // Both intermodule objects were built with this controller as their target; clockSource is
        // registered here before load selects IFOSC on it.
        intermoduleComms.add(clockSource);
        intermoduleComms.add(posRefModule);

        // createInternalChannels runs first so that selectValueMap holds every CHS or ADPCH
        // option, including the ANx ones, before createADCPinKeys adds the pin keys whose channel
        // names getChannels looks up there.
        createInternalChannels();
        createADCPinKeys();
        actPinKey = createCustomKey("actpinEnable", Arrays.asList("disabled", "enabled"), null);
        urlModuleTadValue = tokenKeys.addCustomKey("tadValue");
        urlModuleSamplingFrequency = tokenKeys.addCustomKey("samplingFrequency");
        urlModuleConversionTime = tokenKeys.addCustomKey("conversionTime");
        conversionTimeLabel = tokenKeys.addCustomKey("defaultTadValue");
        // sysClock gets the default "8000000", and dependentModuleKey starts at "0" so that
        // moduleUnloaded can parse it as a long.
        urlTempSystemClock = tokenKeys.addCustomKey("sysClock","8000000");
        urlModuleInterrupt = tokenKeys.addCustomKey("enableInterrupt");
        localClockFreqKey= tokenKeys.addCustomKey("clockFreq");
        dependentModuleKey=tokenKeys.addCustomKey("dependentModuleKey","0");

        // The ISR function key for ADI gets the default "ISR" only when that custom key already
        // exists.
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("ADI"))!= null){
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("ADI"), "ISR");
        }

        /** Adding custom entry to validate AD source */
        validateKey = tokenKeys.addCustomKey("validateSignal", null);
        posRefKey = tokenKeys.addCustomKey("posRefKey");
        // The acquisition and precharge counts and their time keys all start at "0", and the
        // acquisition count default is also set through overrideDefault.
        aquisitionValue= tokenKeys.addCustomKey("AquisitionCount","0");
        aquisitionTime = createCustomKey("AquisitionTime",null,"0");
        prechargeValue= createCustomKey("PrechargeCount",null,"0");
        prechargeTime = createCustomKey("PrechargeTime",null,"0");
        tokenKeys.overrideDefault(aquisitionValue,"0");
        // ADON defaults to enabled only on devices that have that setting alias.
        ITokenKey adonKey= tokenKeys.getSettingKeyForAlias("ADON");
        if(adonKey!= null) {
            tokenKeys.overrideDefault(adonKey,"enabled");
        }

        /*Adding pps Inputs Map */
        optionsModuleMap.put("DCO_OUT","NCO1");
        // Several option names share one module here; for example SYNCC6OUT, SYNCC7OUT and
        // SYNCC8OUT all map to CMP6, and the four PWM5 match options all map to PWM5.
        optionsModuleMap.put("NCO1OUT","NCO1");
        optionsModuleMap.put("CLKR_OUT","CLKREF");
        optionsModuleMap.put("TMR0","TMR0");
        optionsModuleMap.put("ZCD_OUT","ZCD");
        optionsModuleMap.put("ZCDOUT","ZCD");
        optionsModuleMap.put("RTCC_seconds","RTCC");
        optionsModuleMap.put("SMU1","SMT1");
        optionsModuleMap.put("CLC1OUT","CLC1");
        optionsModuleMap.put("CLC2OUT","CLC2");
        optionsModuleMap.put("CLC3OUT","CLC3");
        optionsModuleMap.put("CLC4OUT","CLC4");
        optionsModuleMap.put("CLC1","CLC1");
        optionsModuleMap.put("CLC2","CLC2");
        optionsModuleMap.put("CLC3","CLC3");
        optionsModuleMap.put("CLC4","CLC4");
        optionsModuleMap.put("TMR0_overflow","TMR0");
        optionsModuleMap.put("TMR1_overflow","TMR1");
        optionsModuleMap.put("TMR2_postscaled","TMR2");
        optionsModuleMap.put("TMR2_match_PR2","TMR2");
        optionsModuleMap.put("TMR2","TMR2");
        optionsModuleMap.put("TMR3_overflow","TMR3");
        optionsModuleMap.put("TMR5_overflow","TMR5");
        optionsModuleMap.put("TMR4_postscaled","TMR4");
        optionsModuleMap.put("TMR4_match_PR4","TMR4");
        optionsModuleMap.put("TMR6_postscaled","TMR6");
        optionsModuleMap.put("TMR6_match_PR6","TMR6");
        optionsModuleMap.put("TMR8_postscaled","TMR8");
        optionsModuleMap.put("PWM3OUT","PWM3");
        optionsModuleMap.put("PWM4OUT","PWM4");
        optionsModuleMap.put("PWM5_DC5_match","PWM5");
        optionsModuleMap.put("PWM5_PR5_match","PWM5");
        optionsModuleMap.put("PWM5_PH5_match","PWM5");
        optionsModuleMap.put("PWM5_OF5_match","PWM5");
        optionsModuleMap.put("PWM6_DC6_match","PWM6");
        optionsModuleMap.put("PWM6_PR6_match","PWM6");
        optionsModuleMap.put("PWM6_PH6_match","PWM6");
        optionsModuleMap.put("PWM6_OF6_match","PWM6");
        optionsModuleMap.put("PWM11_DC11_match","PWM11");
        optionsModuleMap.put("PWM11_PR11_match","PWM11");
        optionsModuleMap.put("PWM11_PH11_match","PWM11");
        optionsModuleMap.put("PWM11_OF11_match","PWM11");
        optionsModuleMap.put("PWM12_DC12_match","PWM12");
        optionsModuleMap.put("PWM12_PR12_match","PWM12");
        optionsModuleMap.put("PWM12_PH12_match","PWM12");
        optionsModuleMap.put("PWM12_OF12_match","PWM12");
        optionsModuleMap.put("PWM9OUT","PWM9");
        optionsModuleMap.put("PWM10OUT","PWM10");
        optionsModuleMap.put("CCP1","CCP1");
        optionsModuleMap.put("CCP2","CCP2");
        optionsModuleMap.put("CCP3","CCP3");
        optionsModuleMap.put("CCP4","CCP4");
        optionsModuleMap.put("CCP7","CCP7");
        optionsModuleMap.put("CCP8","CCP8");
        optionsModuleMap.put("C1OUT","CMP1");
        optionsModuleMap.put("C2OUT","CMP2");
        optionsModuleMap.put("AT1_CMP1","AT");
        optionsModuleMap.put("AT1_CMP2","AT");
        optionsModuleMap.put("AT1_CMP3","AT");
        optionsModuleMap.put("SYNCC1OUT","CMP1");
        optionsModuleMap.put("SYNCC2OUT","CMP2");
        optionsModuleMap.put("SYNCC3OUT","CMP3");
        optionsModuleMap.put("SYNCC4OUT","CMP4");
        optionsModuleMap.put("SYNCC5OUT","CMP5");
        optionsModuleMap.put("SYNCC6OUT","CMP6");
        optionsModuleMap.put("SYNCC7OUT","CMP6");
        optionsModuleMap.put("SYNCC8OUT","CMP6");
        optionsModuleMap.put("SMT1_Overflow","SMT1");
        optionsModuleMap.put("SMT2_Overflow","SMT2");

        // The ADSEL subscription and the publisher topics are set up at key creation, before the
        // module is loaded; the comment in subscribeTopics notes this.
        subscribeTopics();

        adcPublisher.publishTopics();
        adcConfiguration.publishConfigurableTopics();

    }

    /**
     * Returns the ADCConfigurationPublisher instance. Its setters write the ADCS or ADFM setting
     * while the module is loading or loaded, and override the defaults otherwise.
     */
    public ADCConfiguration getAdcConfiguration() {
        return adcConfiguration;
    }


    /**
     * Fills selectValueMap from the CHS setting, or from ADPCH when CHS is absent, and creates one
     * custom key per internal channel. Without either alias nothing is done.
     */
    private void createInternalChannels(){
        SettingKey key= tokenKeys.getSettingKeyForAlias("CHS");
        if (key== null){
            key= tokenKeys.getSettingKeyForAlias("ADPCH");
        }
        if (key== null){
            return;
        }
        List<Option> options =key.getSetting().getOptions();
        for (Option option: options) {
                String optionName = option.getName();
                String selectValue = option.getValue();
                // Every option is recorded, even the ones skipped below, so that the ANx pins
                // added by createADCPinKeys can also be resolved to select values.
                selectValueMap.put(optionName,selectValue);
                // Options like AN5 or ANB3 (AN, an optional capital letter, then digits) belong to
                // pins and are handled by createADCPinKeys; "no channel selected" and "disabled"
                // are not channels at all.
                if (optionName.matches("AN\\d+|AN[A-Z]\\d+") || optionName.matches("no channel selected") || optionName.matches("disabled")) {
                    continue;
                }
                // For example, an option named FVR gets a key FVR with the default "channel_FVR".
                // The two-argument put stores it with the pin name "Internal Channel" and no
                // mapper, which marks it as internal.
                ITokenKey nameKey= tokenKeys.addCustomKey(optionName,"channel_"+optionName);
                channelKeyMap.put(nameKey,optionName);
        }
    }

    /**
     * Besides the base handling, it raises the dependent-module counter and cancels the ADSEL
     * subscription, which subscribeTopics sets up again on the next load, reload or reloaded.
     */
    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);
        if(tokenStore.hasKey(dependentModuleKey)&& tokenStore.hasValue(dependentModuleKey)){
            // The stored counter is parsed and written back one higher; for example "0" becomes
            // "1". A key without a value is left untouched.
            long l = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey,Long.toString(l+1));
        }
        subscriber.unsubscribeForTopics();
    }

    /**
     * Creates one key per device pin alias that belongs to this module's name and looks like ANx,
     * with the default "disabled". Each key gets an EnablePinMapper and is stored with the real
     * pin name, which marks it as an external channel.
     */
    private void createADCPinKeys(){
        DeviceDescription deviceDescription = (DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get();
        for (Pin pin : deviceDescription.getPins()) {
            for (PinAlias pinAlias : pin.getPinAlias()) {
                String aliasName = pinAlias.getAlias();
                for(String pinAliaModuleName : pinAlias.getModules()) {
                    // The module name must match exactly; the alias must match the same ANx
                    // pattern used in createInternalChannels and addANxPinMapper.
                    if(moduleName.equals(pinAliaModuleName) && aliasName.matches("AN\\d+|AN[A-Z]\\d+")) {
                        ITokenKey pinKey = tokenKeys.addCustomKey(aliasName, "disabled");
                        IPinMapper pinMapper = new EnablePinMapper(pinKey, aliasName);
                        channelKeyMap.put(pinKey, aliasName, pin.getName(), pinMapper);
                    }
                }
            }
        }
    }

    /**
     * Order of steps: subscribe, register the ADACT PPS input, run the base load, add the pin
     * mappers, select IFOSC as the clock, publish the channel topics, refresh the configuration
     * requests and the publisher, and then start listening for channel selections.
     */
    @Override
    protected void load() {
        subscribeTopics();

        // Registers actPinKey and the value "enabled" with the pin service for the ADACT input
        // before the base load runs.
        pinManager.setPpsInputEnabled(this,"ADACT",actPinKey,"enabled");
        super.load();

        addMappers();
        // Requests IFOSC from the clock intermodule; a value delivered through
        // clockSourceOnSetValue fills localClockFreqKey and triggers computeAll.
        this.clockSource.setClockSource("IFOSC");

        publishTopics();
        adcConfiguration.refreshRequests();
        adcPublisher.refreshPublisher();
        // The listener is added after the subscriber subscribes; unload removes it again, so each
        // load or reload has to be balanced by an unload.
        adcChannelSubscriber.subscribeTopics();
        adcChannelSubscriber.getFunctionMap().addListener(adcChannelSelectionListener);
    }

    /**
     * Same steps as load, except that no clock source is selected and the configuration and
     * publisher refreshes are not repeated.
     */
    @Override
    protected void reload() {
        subscribeTopics();
        pinManager.setPpsInputEnabled(this,"ADACT",actPinKey,"enabled");
        super.reload();
        addMappers();
        publishTopics();
        adcChannelSubscriber.subscribeTopics();
        adcChannelSubscriber.getFunctionMap().addListener(adcChannelSelectionListener);

    }

    /**
     * After a reload, IFOSC is requested again when the stored ADCS option contains FOSC, and FVR
     * is requested again as the reference source when posRefKey has a value other than disabled.
     */
    @Override
    protected void reloaded() {
        super.reloaded();
        subscribeTopics();
        if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"))).contains("FOSC")){
            this.clockSource.setClockSource("IFOSC");
        }

        // posRefKey holds "disabled" after clockSourceLost, so only a reference that is still set
        // causes FVR to be requested again.
        if(tokenStore.hasKey(posRefKey)&& tokenStore.hasValue(posRefKey)) {
            String value = (String) tokenStore.getValue(posRefKey);
            if (value.equalsIgnoreCase("disabled")) {
            } else {
                // Set the intermodule
                posRefModule.setModuleSource("IFVRADC", "FVR");
            }
        }
    }

    /**
     * Undoes the channel subscription and removes the selection listener that load or reload
     * attached.
     */
    @Override
    protected void unload(){
        super.unload();
        adcChannelSubscriber.unsubscribe();
        adcChannelSubscriber.getFunctionMap().removeListener(adcChannelSelectionListener);
    }

    /**
     * Adds the ANx pin mappers first, then one reference pin mapper for each of ADPREF, ADNREF,
     * VCFG0 and VCFG1 on devices that have that alias.
     */
    private void addMappers() {

        addANxPinMapper();

        // Mapping positive reference
        ITokenKey adprefKey = tokenKeys.getSettingKeyForAlias("ADPREF");
        // The first ADPREF option whose name contains external or VREF is taken as the pin option;
        // when no option qualifies, no mapper is added.
        String adprefPinName = null;
        if (adprefKey != null) {
            for (Option option : getTokenManager().getSettingKeyForAlias("ADPREF").getSetting().getOptions()) {
                if (option.getName().contains("external") || option.getName().contains("VREF")) {
                    adprefPinName = option.getName();
                    break;
                }
            }
        }
        if (adprefKey != null && adprefPinName != null) {
            pinManager.addAnalogInputPinMapper(new posRefmapper(adprefPinName));
        }

        // Mapping negative reference
        ITokenKey adnrefKey = tokenKeys.getSettingKeyForAlias("ADNREF");
        // Same search for the negative reference over the ADNREF options.
        String adnrefPinName = null;
        if (adnrefKey != null) {
            for (Option option : getTokenManager().getSettingKeyForAlias("ADNREF").getSetting().getOptions()) {
                if (option.getName().contains("external") || option.getName().contains("VREF")) {
                    adnrefPinName = option.getName();
                    break;
                }
            }
        }
        if (adnrefKey != null && adnrefPinName != null) {
            pinManager.addAnalogInputPinMapper(new negRefmapper(adnrefPinName));
        }

        // Mapping positive reference pin for configurable V_REF: positive reference combox VCFG0
        ITokenKey adposKey = tokenKeys.getSettingKeyForAlias("VCFG0");
        String adposPinName = null;
        if (adposKey != null) {
            for (Option option : getTokenManager().getSettingKeyForAlias("VCFG0").getSetting().getOptions()) {
                if (option.getName().contains("VREF")) {
                    adposPinName = option.getName();
                    break;
                }
            }
        }
        if(adposPinName != null && adposPinName != null) {
            // The mapper ties the chosen VCFG0 option to the VREF+ pin function pattern.
            pinManager.addAnalogInputPinMapper(new posVCFGPinmapper(adposPinName));
        }

        // Mapping negative reference pin for configurable V_REF: negative reference combox VCFG1
        ITokenKey adnegKey = tokenKeys.getSettingKeyForAlias("VCFG1");
        String adnegPinName = null;
        if (adnegKey != null) {
            for (Option option : getTokenManager().getSettingKeyForAlias("VCFG1").getSetting().getOptions()) {
                if (option.getName().contains("VREF")) {
                    adnegPinName = option.getName();
                    break;
                }
            }
        }
        if (adnegKey != null&&adnegPinName != null) {
            pinManager.addAnalogInputPinMapper(new negVCFGPinmapper(adnegPinName));
        }
    }

    /**
     * Handle function for the ADCS setting.
     *
     * @param key Token Key
     */
    @MCCOnSetFunction(settingAlias = "ADCS")
    public void handle_adcs(ITokenKey key) {
        // The ADCS value is read only after the clock frequency has a value, because computeTad
        // parses that frequency; without it the handler returns without computing.
        final String clkSrcOption = tokenStore.hasValue(this.localClockFreqKey)? (String) tokenStore.getValue(key) : null;

        if (clkSrcOption == null) {
            return;
        }
        this.computeAll(clkSrcOption);
    }

    /**
     * Handle function for the ADCCS setting.
     *
     * @param key Token Key
     */
    @MCCOnSetFunction(settingAlias = "ADCCS")
    public void handle_adccs(ITokenKey key) {
        // A change to ADCCS recomputes from the ADCS option, because computeTad reads ADCCS only
        // when ADCS contains fosc/adclk.
        final String clkSrcOption = tokenStore.hasValue(this.localClockFreqKey)? (String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS")) : null;

        if (clkSrcOption == null) {
            return;
        }
        this.computeAll(clkSrcOption);
    }

    /**
     * Handle function for the ACQT setting.
     *
     * @param key Token Key
     */
    @MCCOnSetFunction(settingAlias = "ACQT")
    public void handle_acqt(ITokenKey key){
        // Guards against a call before createCustomKeys has created the clock key; after that,
        // recomputation waits for a clock value and an ADCS value.
        if (localClockFreqKey==null){
            return;
        }

        if(tokenStore.hasValue(localClockFreqKey)) {
            String clkSrcOption = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"));
            if (clkSrcOption == null) {
                return;
            }
            this.computeAll(clkSrcOption);
        }
    }

    /**
     * TRIGSEL values containing ADCACT_PPS enable actPinKey, and all other values disable it; an
     * empty key leaves it unchanged.
     */
    @MCCOnSetFunction(settingAlias = "TRIGSEL")
    public void handleACTPin(ITokenKey key){
         if(tokenStore.hasValue(key)) {
             String value = (String) tokenStore.getValue(key);
             if (value.contains("ADCACT_PPS")) {
                 tokenStore.setValue(actPinKey,"enabled");
             } else {
                 tokenStore.setValue(actPinKey,"disabled");
             }
         }
    }
    /**
     * Same rule for devices that use the ADACT setting, where the PPS option contains ADACTPPS.
     */
    @MCCOnSetFunction(settingAlias = "ADACT")
    public void handleADACTPin(ITokenKey key){
        if(tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            if (value.contains("ADACTPPS")) {
                tokenStore.setValue(actPinKey,"enabled");
            } else {
                tokenStore.setValue(actPinKey,"disabled");
            }
        }
    }
    /**
     * A change to a VCFG reference setting refreshes the published ADC data.
     */
    @MCCOnSetFunction(settingAlias = "VCFG0")
    public void handleADPREF(ITokenKey key) {
        adcPublisher.refreshPublisher();
    }

    @MCCOnSetFunction(settingAlias = "VCFG1")
    public void handleADNREF(ITokenKey key) {
        adcPublisher.refreshPublisher();
    }

    /**
     * Edits to the custom count keys recompute the matching time and register values.
     */
    @MCCOnSetFunction(custom = "PrechargeCount")
    public void handlePrecharge(ITokenKey key){
        computePrecharge();
    }

    @MCCOnSetFunction(custom = "AquisitionCount")
    public void handleAcq(ITokenKey key){
        computeAcq();
    }

    /**
     * Builds the template data for code generation: initializer name, interrupt names, bit names
     * of ADCON0, result register names, watchdog use and the used channels. It then adds the
     * register list that matches the device version.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        /* Retrieve ADC peripheral instances selected in the Manager Core window and
         * invoke their corresponding template to generate code */

        Interrupt interrupt = keyHelper.getInterruptRegister("ADI");
        // The description supplies the type and version; the version decides below between the
        // advanced-register item set and the plain one.
        PeripheralModuleDescription tmrDescription = ((PeripheralModule) getModule()).getModuleDescription();
        String type = tmrDescription.getType();
        final String deviceVersion = tmrDescription.getVersion();

        ADCGenerator aDCGenerator = new ADCGenerator();

        DeviceDescription device = (DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get();

        aDCGenerator.setModule(getModule());
        aDCGenerator.addMetaData();

        //Initializer Method
        aDCGenerator.addItem("initializers", new String[]{getModule().getName().toUpperCase().concat("_Initialize")});

        // Interrupt Enable Bit
        String useIntr = keyHelper.getStringValueForKey("INTR", "ADI");
        // useInterrupt is true only when the ADI interrupt setting reads enabled, ignoring case;
        // an empty or missing value gives false.
        aDCGenerator.addItem("useInterrupt", "enabled".equalsIgnoreCase(useIntr));

        //Interrupt Function Name
        aDCGenerator.addItem("interruptFunctionName", "ISR");

        // The flag and enable names are added only when the device describes an ADI interrupt
        // register.
        if (interrupt != null) {
            // Interrupt Flag Bit Name
            aDCGenerator.addItem("interruptflagBitName", interrupt.getFlag());

            // Interrupt Enable Bit Name
            aDCGenerator.addItem("interruptEnableBitName", interrupt.getEnable());
        }


        // getBitsName builds strings such as ADCON0bits.<setting name>; it looks up the CHS, ADON
        // and GO_nDONE setting keys and reads their names.
        ITokenKey iTokenKey = getTokenManager().getRegisterKeyForAlias("ADCON0");

        aDCGenerator.addItem("ChannelSelect", getBitsName(iTokenKey, "CHS"));
        aDCGenerator.addItem("enableADC", getBitsName(iTokenKey, "ADON"));
        aDCGenerator.addItem("startConversion", getBitsName(iTokenKey, "GO_nDONE"));

        // Chooses the single-register form, with the ADRES register name, only when ADRESH, ADRESL
        // and AADRES1L all read as empty strings.
        if ("".equals(keyHelper.getStringValueForKey("REG", "ADRESH"))
                && "".equals(keyHelper.getStringValueForKey("REG", "ADRESL"))
                && "".equals(keyHelper.getStringValueForKey("REG", "AADRES1L"))) {
            // To detect if the ADRESH/ADRESL is disabled or not
            aDCGenerator.addItem("highLowRegistersExist", false);
            aDCGenerator.addItem("result", getTokenManager().getRegisterKeyForAlias("ADRES").getName());
        } else {


            aDCGenerator.addItem("highLowRegistersExist", true);
            String itkH = "";
            String itkL = "";

            // The ADRESH/ADRESL pair is used when both exist, and the AADRES1H/AADRES1L pair
            // replaces it when both of those exist; otherwise both names stay empty.
            if (getTokenManager().getRegisterKeyForAlias("ADRESH") != null && getTokenManager().getRegisterKeyForAlias("ADRESL") != null) {
                itkH = getTokenManager().getRegisterKeyForAlias("ADRESH").getName();
                itkL = getTokenManager().getRegisterKeyForAlias("ADRESL").getName();
            }

            if (getTokenManager().getRegisterKeyForAlias("AADRES1H") != null && getTokenManager().getRegisterKeyForAlias("AADRES1L") != null) {
                itkH = getTokenManager().getRegisterKeyForAlias("AADRES1H").getName();
                itkL = getTokenManager().getRegisterKeyForAlias("AADRES1L").getName();
            }

            aDCGenerator.addItem("resultHigh", itkH);
            aDCGenerator.addItem("resultLow", itkL);
        }

        if(interrupt != null){
            aDCGenerator.addItem("interruptFlagName", interrupt.getFlag());
        }

        // Reads the watchdog setting through the system manager's token manager and takes the
        // first non-empty value among WDT, WDTE and WDTEN.
        KeyHelper systemHelper = new KeyHelper(((ASystemManagerController)ServiceFactory.getProjectService().getProject().getSystemManagerController().get()).getTokenManager());
        String userWathcDog=null;
        List<String> userWatcherDogList= Arrays.asList("WDT","WDTE","WDTEN");
        for (String regName : userWatcherDogList) {
            if (!"".equals(systemHelper.getStringValueForKey("SET",regName))){
                userWathcDog=systemHelper.getStringValueForKey("SET",regName);
                break;
            }
            }
        // useWatchdog is false only for exactly OFF; when none of the three settings has a value,
        // userWathcDog stays null and the result is true.
        if ("OFF".equals(userWathcDog)){
            aDCGenerator.addItem("useWatchdog",false);
        } else{
            aDCGenerator.addItem("useWatchdog",true);
        }

        // getChannels returns the used channels ordered by CSS number; each one becomes a KeyData
        // made of its custom name and its select value.
        Set<ADCChannel> collection = this.getChannels();
        List<IKeyData> regList = new LinkedList<>();
        for(ADCChannel channel : collection){
            IKeyData keyData = new KeyData(channel.getCustomName(),channel.getRegisterSelectValue(), "");
            regList.add(keyData);
        }

        aDCGenerator.addItem("channels", regList);


        // The device version string v4_PCG10 takes the advanced path only when the AADRES0H
        // register also exists; otherwise the plain register list is used and the items are
        // fetched by module type and device name.
        if ("v4_PCG10".equals(deviceVersion) && getTokenManager().getRegisterKeyForAlias("AADRES0H") != null ) {

            setItem(aDCGenerator);

            listGeneratables.addAll(aDCGenerator.getItems());
        } else {

            aDCGenerator.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[]{"ADCON1", "ADACT", "ADCTRIG", "ANCON1", "ADCON2", "ADRESL", "ADRESH", "ADCON0"}));
            listGeneratables.addAll(aDCGenerator.getItems(type , device.getName()));
        }


        return listGeneratables;
    }

    /**
     *
     * @param aDCGenerator ADC Generator
     */
    private void setItem(ADCGenerator aDCGenerator) {

        // ADC Advanced Result High 0
        aDCGenerator.addItem("advResultHigh0", getAliasName("AADRES0H"));

        // ADC Advanced Result High 1
        aDCGenerator.addItem("advResultHigh1", getAliasName("AADRES1H"));

        // ADC Advanced Result Low 0
        aDCGenerator.addItem("advResultLow0", getAliasName("AADRES0L"));

        // ADC Advanced Result Low 1
        aDCGenerator.addItem("advResultLow1", getAliasName("AADRES1L"));

        // Adds the advanced result, status, double-sampling, precharge and acquisition names, then
        // the full register list for initialisation. getBitsName needs the AADSTAT and AADCON3
        // keys and the named settings to exist.
        ITokenKey iTokenKey = getTokenManager().getRegisterKeyForAlias("AADSTAT");

        //Stage Status
        aDCGenerator.addItem("stageStatus", getBitsName(iTokenKey, "ADSTG"));

        //Conversion Status
        aDCGenerator.addItem("conversionStatus", getBitsName(iTokenKey, "ADCONV"));

        iTokenKey = getTokenManager().getRegisterKeyForAlias("AADCON3");

        //Enable Double Sampling
        aDCGenerator.addItem("enableDoubleSampling", getBitsName(iTokenKey, "ADDSEN"));

        //Precharge Time
        aDCGenerator.addItem("prechargeTime", getAliasName("AADPRE"));

        //Acquisition Time
        aDCGenerator.addItem("acquisitionTime", getAliasName("AADACQ"));


        aDCGenerator.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[]{"ADCON1", "AADCON2", "AADCON3", "AADSTAT", "AADPRE", "AADACQ", "AADGRD", "AADCAP", "AADRES0L", "AADRES0H", "AADRES1L", "AADRES1H", "ADCON0"}));

    }

    /**
     *
     * @param aliasName Alias name
     * @return String
     */
    private String getAliasName(String aliasName) {
        // Returns the register name for an alias, or an empty string when the device has no such
        // register.
        String name = "";

        ITokenKey tokenKey = getTokenManager().getRegisterKeyForAlias(aliasName);
        if(tokenKey != null) {
            name = tokenKey.getName();
        }
        return name;
    }

    /**
     *
     * @param iTokenKey ITokenKey
     * @param settingKey Setting Key
     * @return String
     */
    private String getBitsName(ITokenKey iTokenKey, String settingKey) {
        // Joins the register name, "bits." and the setting's name; for example a register named
        // ADCON0 and a setting named ADON give "ADCON0bits.ADON".
        PeripheralTokenManager tokenManager = getTokenManager();
        return iTokenKey.getName().concat("bits.".concat(tokenManager.getSettingKeyForAlias(settingKey).getName()));
    }

    /**
     * Header name from the lower-cased module name with priority 200; a module named ADC gives
     * adc.h.
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();
        includeFiles.put(getModule().getName().toLowerCase() + ".h",200);
        return includeFiles;
    }

    /**
     * Initializer from the upper-cased module name with priority 200; a module named ADC gives
     * ADC_Initialize, the same name used in getGeneratableItems.
     */
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<String, Integer>();
        initializers.put(getModule().getName().toUpperCase() + "_Initialize",200);
        return initializers;
    }

    /**
     * Uses the pin manager's custom name for the pin. When the pin has no custom-name key, it
     * falls back to "channel_" plus the channel name, as in "channel_AN3".
     */
    protected String getCustomName(String pinName, String channelName) {
        ITokenKey customNameKey = pinManager.getPinManagerTokenManager().getCustomNameKey(pinName);
        if (customNameKey == null) {
            return "channel_" + channelName;
        }
        return (String) tokenStore.getValue(customNameKey);
    }

    /**
     * Collects the internal channels and the enabled external channels into a set ordered by CSS
     * number.
     */
    protected Set<ADCChannel> getChannels(){

        Comparator<ADCChannel> comparator= new Comparator<ADCChannel>() {
            @Override
            public int compare(ADCChannel o1, ADCChannel o2) {
                return o1.getCSSNumber().compareTo(o2.getCSSNumber());
            }
        };

        // The TreeSet uses the comparator for equality, so two channels with the same CSS number
        // count as one and only the first added is kept.
        Set<ADCChannel> adcChannels= new TreeSet<>(comparator);

        // Keys come from a HashMap in no fixed order; the TreeSet supplies the ordering.
        for (ITokenKey key : this.channelKeyMap.getKeys()) {
            if (!this.channelUsed(key)) {
                continue;
            }
            String channelName = this.getChannelName(key);
            String selectValue = selectValueMap.get(channelName);
            String pinName= this.getPinName(key);
            String customName = this.getCustomName(pinName,channelName);

            // Channels whose stored custom name is null are left out of the generated list.
            if(customName != null){
                ADCChannel adcChannel= new ADCChannel(customName, selectValue);
               adcChannels.add(adcChannel);
            }
        }
        return adcChannels;
    }


    /**
     * The module interrupt is enabled when the changed value or the ADI enable setting reads
     * enabled, ignoring case; when the changed key is the ADI enable key itself, both values are
     * the same.
     */
    @MCCOnSetFunction(registerAlias = "ADI", settingAlias = "enable")
    public void handle_ADI_Enable(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);

        SettingKey adiKey = tokenKeys.getSettingKeyForAlias("ADI", "enable");
        String interruptValue = (String) tokenStore.getValue(adiKey);
        boolean moduleInterruptsValue = value.toLowerCase(Locale.ENGLISH).equals("enabled") || interruptValue.toLowerCase(Locale.ENGLISH).equals("enabled");
        setModuleInterrupt(moduleInterruptsValue);
    }

    /**
     * Writes the boolean as "enabled" or "disabled" into the custom interrupt key.
     */
    private void setModuleInterrupt(boolean value) {
        tokenStore.setValue(urlModuleInterrupt, value?"enabled":"disabled");
    }


   /**
    * Runs the three timing steps on one Tad. For example, ADCS FOSC/16 with a 16000000 clock gives
    * a Tad of 1e-6 s, a conversion time of 11.5e-6 s with the default 11.5 Tads, and 86.9565 kHz.
    */
   private void computeAll(String clkSrcOption) {
        // The time Tad in for this option
        double tAd = computeTad(clkSrcOption);
        tokenStore.setValue(this.urlModuleTadValue, TimeSliceDisplay.getDoubleToStringTime(tAd,4));

        // The conversion time
        double conversionTime = computeConversionTime(tAd);
        tokenStore.setValue(this.urlModuleConversionTime, TimeSliceDisplay.getDoubleToStringTime(conversionTime,4));

        // The sampling frequency
        String sampleFreq = computeSamplingFrequency(tAd);
        tokenStore.setValue(this.urlModuleSamplingFrequency,sampleFreq);
    }


    /**
     * Compares the name in each loaded peripheral module's description with the given name,
     * ignoring case, and returns true on the first match.
     */
    boolean isModuleLoaded(String moduleName) {
        for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            if (usedModule instanceof PeripheralModule) {
                String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
                if (modName.toLowerCase(Locale.ENGLISH).equalsIgnoreCase(moduleName)) {
                    return true;
                }
            }
        } return false;
    }


    /**
     * Builds the alerts in this order: Tad range, positive reference, trigger module, internal
     * channel module, and the acquisition and precharge count ranges.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alertList= new ArrayList<>();

        // check the selected value of the tAd with the module tAd property
        if (this.tokenStore.hasValue(this.urlModuleTadValue)) {
            // The stored Tad string is converted back to seconds and compared with the minimumTad
            // and maximumTad properties from the module description, which are parsed as plain
            // doubles.
            String tadValue = (String) tokenStore.getValue(this.urlModuleTadValue);
            // tAd
            double tAd = TimeSliceDisplay.getStringToDoubleTimeSecs(tadValue,10);

            // maximum tAd
            double urlDoubleMaxTad = Double.parseDouble(((PeripheralModule) module).getModuleDescription().getPropertyByName("maximumTad").getValue());

            // minimum tAD
            double minTadValue= Double.parseDouble(((PeripheralModule) module).getModuleDescription().getPropertyByName("minimumTad").getValue());

            // A Tad below the minimum and a Tad above the maximum each add their own alert.
            if (tAd < minTadValue) {
                alertList.add(new NotificationAlert(this, "Selected Tad (" + tadValue + ") \u2264 minimumTad (" + TimeSliceDisplay.getDoubleToStringTime(minTadValue, 4) + "). Please lower the sampling frequency!"));
            }

            if (tAd > urlDoubleMaxTad) {
                alertList.add(new NotificationAlert(this, "Selected Tad (" + tadValue + ") > maximumTad (" + TimeSliceDisplay.getDoubleToStringTime(urlDoubleMaxTad, 4) + "). Please higher the sampling frequency!"));
            }
        }





        // posString stays empty when posRefKey has no value; an empty string fails both conditions
        // below, because the second one also requires a stored value.
        String posString = "";
        if (tokenStore.hasKey(posRefKey) && tokenStore.hasValue(posRefKey)) {
            posString = (String) tokenStore.getValue(posRefKey);
        }
        // With the reference reported as disabled and an FVR option chosen in ADPREF, the user
        // gets a warning to configure that source.
        if (posString.toLowerCase(Locale.ENGLISH).equalsIgnoreCase("disabled") && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("ADPREF"))) {
            // No signal selected
            String posRef = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADPREF"));
            //If FVR is selected for positive reference, throw alert to configure the FVR module
            if (posRef.contains("FVR")) {
                ANotification signalAlert = new NotificationAlert(this, "Select and Configure " + posRef + " as Positive Reference");
                signalAlert.propertyType().setValue("WARNING");
                alertList.add(signalAlert);
            }
        } else if (!posString.toLowerCase(Locale.ENGLISH).equalsIgnoreCase("disabled") && (tokenStore.hasValue(posRefKey)) && (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("ADPREF")))) {


            String posRef = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADPREF"));

            // With a reference value present and an FVR option chosen, the value off gives a
            // warning, and any other value gives a notice that the source is in use.
            if (posRef.contains("FVR")) {
                if (((String) tokenStore.getValue(posRefKey)).toLowerCase(Locale.ENGLISH).equalsIgnoreCase("off")) {
                    ANotification signalAlert = new NotificationAlert(this, "ADC setting for " + posRef + " is set to off");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // FVR Module has been configured
                    alertList.add(new NotificationUses(this, "This module uses " + posRef + " as Positive Reference"));
                }
            }
        }


        // TRIGSEL is read first and ADACT only when TRIGSEL has no value, so a device with both
        // uses TRIGSEL.
        SettingKey trigSelKey = getTokenManager().getSettingKeyForAlias("TRIGSEL");
        SettingKey trigSelKeyADACT= getTokenManager().getSettingKeyForAlias("ADACT");

        if ((trigSelKey != null) && tokenStore.hasKey(trigSelKey) && tokenStore.hasValue(trigSelKey)) {
            trigsel = (String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("TRIGSEL"));
        } else if ((trigSelKeyADACT!= null)&&tokenStore.hasKey(trigSelKeyADACT) && tokenStore.hasValue(trigSelKeyADACT)){
            trigsel = (String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("ADACT"));

        }
        // Trigger checks run only when a trigger setting exists and its value contains neither
        // no_auto_trigger nor off.
        if (((trigSelKey != null)||(trigSelKeyADACT!= null))
                && ( (trigsel!= null) && !trigsel.contains("no_auto_trigger")
                && (!trigsel.contains(("off"))))) {
            // A trigger selection has been done

            if (trigsel.toUpperCase().matches("^ECCP\\d+")) {
                // The ECCP branch requires the whole value to be ECCP followed by digits and looks
                // the module up under that full value.
                if (!isModuleLoaded(trigsel)) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + trigsel + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + trigsel + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            } else if (trigsel.toUpperCase().matches("^CCP\\d+")) {
                // Keeps the single character after CCP, so a value of CCP2 gives the module CCP2.
                String ccpModule = "CCP"+trigsel.substring(trigsel.indexOf("CCP")+3,trigsel.indexOf("CCP")+4);
                if (!isModuleLoaded(ccpModule)) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + ccpModule + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + ccpModule + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            } else if (trigsel.toUpperCase().contains("TMR")) {
                // Keeps the single character after TMR; for example, TMR2_postscaled gives TMR2.
                String tmrModule = "TMR"+trigsel.substring(trigsel.indexOf("TMR")+3,trigsel.indexOf("TMR")+4);
                if (!isModuleLoaded(tmrModule)) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + tmrModule + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + tmrModule + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }else if (trigsel.toUpperCase().contains("SMU1")||trigsel.toUpperCase().contains("SMT1")) {
                // Both the SMU1 and SMT1 spellings point to the SMT1 module.
                if (!isModuleLoaded("SMT1")) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + "SMT1" + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + "SMT1" + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }else if (trigsel.toUpperCase().contains("SMU2")||trigsel.toUpperCase().contains("SMT2")) {
                if (!isModuleLoaded("SMT2")) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + "SMT2" + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + "SMT2" + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }else if (trigsel.toUpperCase().contains("CMP1")||trigsel.toUpperCase().startsWith("C1")) {
                // Besides values containing CMP1, values starting with C1 (such as C1OUT) also
                // point to CMP1; this branch is checked before the CLC and PWM branches.
                if (!isModuleLoaded("CMP1")) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + "CMP1" + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + "CMP1" + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }else if (trigsel.toUpperCase().contains("CMP2")||trigsel.toUpperCase().startsWith("C2")) {
                if (!isModuleLoaded("CMP2")) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + "CMP2" + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + "CMP2" + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }
            else if (trigsel.toUpperCase().contains("CMP3")||trigsel.toUpperCase().startsWith("C3")||(trigsel.toUpperCase().contains("SYNCC3OUT"))) {
                // SYNCC3OUT is matched in this branch, while SYNCC1OUT and SYNCC2OUT reach their
                // own branches further down.
                if (!isModuleLoaded("CMP3")) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + "CMP3" + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + "CMP3" + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }
            else if (trigsel.toUpperCase().contains("CMP4")||trigsel.toUpperCase().startsWith("C4")||trigsel.toUpperCase().contains("SYNCC4OUT")) {
                if (!isModuleLoaded("CMP4")) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + "CMP4" + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + "CMP4" + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }
            else if (trigsel.toUpperCase().contains("CMP5")||trigsel.toUpperCase().startsWith("C5")||trigsel.toUpperCase().contains("SYNCC5OUT")) {
                if (!isModuleLoaded("CMP5")) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + "CMP5" + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + "CMP5" + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }
            else if (trigsel.toUpperCase().contains("CMP6")||trigsel.toUpperCase().startsWith("C6")||trigsel.toUpperCase().contains("SYNCC6OUT")) {
                if (!isModuleLoaded("CMP6")) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + "CMP6" + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + "CMP6" + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }
            else if (trigsel.toUpperCase().contains("CMP7")||trigsel.toUpperCase().startsWith("C7")||trigsel.toUpperCase().contains("SYNCC7OUT")) {
                if (!isModuleLoaded("CMP7")) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + "CMP7" + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + "CMP7" + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }
            else if (trigsel.toUpperCase().contains("CMP8")||trigsel.toUpperCase().startsWith("C8")||trigsel.toUpperCase().contains("SYNCC8OUT")) {
                if (!isModuleLoaded("CMP8")) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + "CMP8" + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + "CMP8" + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }
            else if (trigsel.toUpperCase().contains("CLC")) {
                // Keeps the single character after CLC; for example, CLC3OUT gives CLC3.
                String clcModule = "CLC"+trigsel.substring(trigsel.indexOf("CLC")+3,trigsel.indexOf("CLC")+4);
                if (!isModuleLoaded(clcModule)) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + clcModule + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + clcModule + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            } else if (trigsel.toUpperCase().contains("PWM")) {
                // One digit is taken first and then replaced for two-digit modules; for example,
                // PWM11_DC11_match first gives PWM1, then PWM11.
                String pwmModule = "PWM"+trigsel.substring(trigsel.indexOf("PWM")+3,trigsel.indexOf("PWM")+4);
                if (trigsel.contains("PWM10")){
                    pwmModule="PWM10";
                }else if (trigsel.contains("PWM11")){
                    pwmModule="PWM11";
                }else if (trigsel.contains("PWM12")){
                    pwmModule="PWM12";
                }
                if (!isModuleLoaded(pwmModule)) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + pwmModule + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + pwmModule + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            } else if (trigsel.toUpperCase().contains("CWG")) {

                // The CWG module is looked up by that fixed name without an instance number.
                if (!isModuleLoaded("CWG")) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + "CWG" + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + "CWG" + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }else if (trigsel.toUpperCase().contains("SYNCC1OUT")) {

                // Reached only when no earlier branch matched the SYNCC1OUT value.
                if (!isModuleLoaded("CMP1")) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + "CMP1" + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + "CMP1" + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }else if (trigsel.toUpperCase().contains("SYNCC2OUT")) {

                if (!isModuleLoaded("CMP2")) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + "CMP2" + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + "CMP2" + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }else if (trigsel.toUpperCase().contains("NCO1")) {

                // Values containing NCO1 point to the NCO1 module.
                if (!isModuleLoaded("NCO1")) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + "NCO1" + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + "NCO1" + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }else if (trigsel.toUpperCase().contains("RTCC")) {

                // Values containing RTCC point to the RTCC module.
                if (!isModuleLoaded("RTCC")) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + "RTCC" + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + "RTCC" + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }
        }

        // If a channel has been selected, inform the user it is using the other module.
        SettingKey channelSelect = tokenKeys.getSettingKeyForAlias("CHS");
        // Checks the CHS selection: any value containing FVR is reduced to FVR before it is used
        // as a module name.
        if (channelSelect != null && tokenStore.hasValue(channelSelect)){
            String channelSelected = (String)tokenStore.getValue(channelSelect);

            if (channelSelected.contains("FVR")) {
                channelSelected = "FVR";
            }

            // Values containing AN and the value no channel selected are not treated as modules;
            // any other value is looked up as a loaded module name.
            if (!channelSelected.contains("AN") && !channelSelected.equalsIgnoreCase("no channel selected")){
                // Some module is selected. Do generic processing
                if (!isModuleLoaded(channelSelected)) {
                    // Warning to inform the user that a module is missing
                    ANotification signalAlert = new NotificationAlert(this, "Please configure the " + channelSelected + " module.");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                } else {
                    // Notification to inform the user requirement enabled
                    ANotification signalAlert = new NotificationUses(this, "The ADC module uses the " + channelSelected + " module.");
                    signalAlert.propertyType().setValue("INFO");
                    alertList.add(signalAlert);
                }
            }
        }



        // Acquisition counts outside 0 to 127 add a hint; computeAcq leaves its keys unchanged for
        // the same range.
        if(tokenStore.hasKey(aquisitionValue)&& tokenStore.hasValue(aquisitionValue)) {
            String AcqCount = (String) tokenStore.getValue(aquisitionValue);
            final int AcqRangeCheck = Integer.parseInt(AcqCount);

            if (AcqRangeCheck< 0 || AcqRangeCheck > 127) {
                ANotification alert = new NotificationAlert(this, "ACQUISITION TIME is not in range");
                alert.propertyType().setValue("HINT");
                alertList.add(alert);
            }
        }
        // Precharge counts outside 0 to 255 add a hint, matching the range checked in
        // computePrecharge.
        if(tokenStore.hasKey(prechargeValue)&& tokenStore.hasValue(prechargeValue)) {
            String PrechargeCount = (String) tokenStore.getValue(prechargeValue);
            final int PrechargeRangeCheck= Integer.parseInt(PrechargeCount);
            if (PrechargeRangeCheck<0||PrechargeRangeCheck> 255) {
                ANotification alert = new NotificationAlert(this, "PRECHARGE TIME is not in range");
                alert.propertyType().setValue("HINT");
                alertList.add(alert);
            }
        }
        return alertList;
    }



    /**
     * A Tad of exactly 1 is the value computeTad returns when no clock option matched, and it is
     * shown as "-".
     */
    private String computeSamplingFrequency(double tAd){
        String freqString = "-";
        if(tAd!=1){
            // The factor 1000 gives kHz. For example, 11.5 Tads of 1e-6 s give 1/(1000*11.5e-6) =
            // 86.9565 kHz.
            double samplingFrequency = 1/ (1000 * getNumberOfTadsForConversion() * tAd);
            freqString = Double.toString(TimeSliceDisplay.roundNDecimals(samplingFrequency,4)) + " kHz";
            // When ACQT exists, its value and two more Tads are added; ACQT 2 with 11.5 Tads and
            // 1e-6 s gives 15.5 Tads, that is 64.5161 kHz.
            if (getTokenManager().getSettingKeyForAlias("ACQT") != null ){
                    ITokenKey acqtKey= tokenKeys.getSettingKeyForAlias("ACQT");
                    if(acqtKey==null){
                        return freqString;
                    }
                    String acqtStr= (String) tokenStore.getValue(acqtKey);
                    BigDecimal acqtVal = new BigDecimal(acqtStr);
                    double finalNoTad = acqtVal.doubleValue() + getNumberOfTadsForConversion() + 2;
                    samplingFrequency = 1/ (1000 *  finalNoTad * tAd);
                    freqString = Double.toString(TimeSliceDisplay.roundNDecimals(samplingFrequency,4)) + " kHz";

            }
        }

        return freqString;
    }

    /**
     * Converts the ADCS option into seconds per Tad. fosc/adclk is checked before fosc because it
     * also contains fosc. An option matching none of the three cases leaves the result at 1.
     */
    private double computeTad(String adcs) {
        String systemClock = (String) tokenStore.getValue(localClockFreqKey);

        double tAd=1;
        if (adcs.toLowerCase(Locale.ENGLISH).contains("fosc/adclk")) {
            // system clock /clock option
            String adccs = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCCS"));
            // ADCCS values like FOSC/8 divide the clock; for example, 8 / 8000000 gives 1e-6 s.
            // Other ADCCS values use one clock period.
            if (adccs.contains("FOSC/")) {
                String[] splitted = adccs.split("/");
                double divider = Float.parseFloat(splitted[1]);
                tAd = divider / Float.parseFloat(systemClock);
            } else {
                tAd = 1 / Float.parseFloat(systemClock);
            }
        } else if (adcs.toLowerCase(Locale.ENGLISH).contains("fosc")) {
            // system clock divided by a factor
            String[] splitted = adcs.split("/");
            // The number after the slash is the divider; for example, FOSC/16 with a 16000000
            // clock gives 1e-6 s.
            double divider = Float.parseFloat(splitted[1]);
            tAd = divider / Float.parseFloat(systemClock);
        } else if (adcs.toLowerCase(Locale.ENGLISH).contains("frc")) {
            // frc time
            tAd = 1.7E-6;
        }
        return tAd;
    }



    /**
    * The number of clock pulses used for a conversion, chosen from the ADCSEL option (10 or 12 bits).
    * @return number of TADs for a conversion
    */
    private double getNumberOfTadsForConversion() {

        // The default of 11.5 holds unless the ADCSEL key exists and has a value, and the value
        // last received from the subscription is BIT10 (11) or BIT12 (13), ignoring case.
        SettingKey settingKey = systemManager.getTokenManager().getSettingKeyForAlias("ADCSEL");

        double tadValue = 11.5;

        if (settingKey!=null&&tokenStore.hasValue(settingKey)){

            if ("BIT10".equalsIgnoreCase(adcselOptionValue.getValue())) {
                tadValue = 11;
            }else if ("BIT12".equalsIgnoreCase(adcselOptionValue.getValue())) {
                tadValue=13;
            }

        }

        // The label is written on every call, and computeAll calls this method two or three times.
        tokenStore.setValue(conversionTimeLabel,String.valueOf(tadValue).concat(" * TAD   = "));

        return tadValue;
    }

    private double computeConversionTime(double tAd) {
        return this.getNumberOfTadsForConversion() * tAd;
    }


    /**
     * A VCFG0 option containing FVR asks the reference intermodule for the FVR module; other
     * options do not release it here.
     */
    @MCCOnSetFunction(registerAlias = "ADCON1", settingAlias = "VCFG0")
    public boolean handlePosRefSignal(ITokenKey key){
        final String inputSig = (String)tokenStore.getValue(key);
        // requiring the FVR
        if (inputSig.contains("FVR")){
            posRefModule.setModuleSource("IFVRADC","FVR");
        }
        return true;
    }
    /**
     * Lost the clock signal. Here it means to remove the current used items.
     * @param clockSource the clock source asking to lose the signal.
     * @return operation success.
     */
    @Override
    public boolean clockSourceLost(ClockIntermodule clockSource) {
        // Only the loss of the reference source has an effect here: it marks posRefKey disabled
        // and clears validateKey. The loss of the clock source is acknowledged without any change.
        if (clockSource.equals(posRefModule)) {
            // Invalidate the the key
            tokenStore.setValue(posRefKey, "disabled");
            tokenStore.setValue(validateKey, null);
        }
        return true;
    }

    @Override
    public boolean clockSourceOnSetValue(ClockIntermodule clockSource,
                                         ITokenKey clockSourceKey) {
        // the owner of the clockSourceKey must manage the availability of it
        if(clockSource.equals(posRefModule)){
            // A value from the reference source is copied into both posRefKey and validateKey, and
            // no timing is recomputed.
            tokenStore.setValue(posRefKey, tokenStore.getValue(clockSourceKey));
             tokenStore.setValue(validateKey, tokenStore.getValue(clockSourceKey));
            return true;
        }
        // Any other source is treated as the clock: its frequency is stored and computeAll runs,
        // and the result of the store is returned as the success flag.
        boolean noCircularity= tokenStore.setValue(localClockFreqKey,tokenStore.getValue(clockSourceKey));
        ITokenKey adcsKey = tokenKeys.getSettingKeyForAlias("ADCS");
        final String clkSrcOption = (String) tokenStore.getValue(adcsKey);
        this.computeAll(clkSrcOption);
        return noCircularity;
    }

    /**
     * Recomputes the timings when the clock frequency key changes, then the acquisition time and
     * the precharge time.
     */
    @MCCOnSetFunction(custom = "clockFreq")
    public void handleSystemClockChnage(ITokenKey key){

      String clockOption= (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"));
      this.computeAll(clockOption);
      // Returning when AADACQ is absent also skips the precharge update below.
      SettingKey aquisition = tokenKeys.getSettingKeyForAlias("AADACQ");

      if(aquisition==null){
          return;
      }
        if (aquisitionValue!=null && (tokenStore.hasKey(aquisitionValue)) &&(tokenStore.hasValue(aquisitionValue))){
            computeAcq();
        }
        SettingKey precharge = tokenKeys.getSettingKeyForAlias("AADPRE");
        if(precharge == null){
            return;
        }
       if (prechargeValue!=null &&(tokenStore.hasKey(prechargeValue))&&(tokenStore.hasValue(prechargeValue))){
           computePrecharge();
       }
   }

    /**
     * Internal channels always count as used; external channels count as used only while their key
     * reads enabled.
     */
    private boolean channelUsed(ITokenKey key){
        if(isInternalChannelKey(key)) {
            return true;
        }
        if(externalChannelUsed(key)) {
            return true;
        }
        return false;
    }

    private boolean externalChannelUsed(ITokenKey key){
        if(!isExternalChannelKey(key)){
            return false;
        }
        String value = (String) this.tokenStore.getValue(key);
        // Only the exact strings enabled and disabled are expected; any other value is logged as a
        // warning and treated as not used.
        switch (value){
            case "enabled":
                return true;
            case "disabled":
                return false;
        }
        BaseLoggingService.Log.Warning(this, "Unexpected value for analoge key "+key.toString() + ": \"" + value + "\".");
        return false;
    }

    /**
     * Registers every non-null pin mapper, groups the ANx functions under one ANx entry using the
     * same pattern as the channel keys, and then applies the current CHS value.
     */
    public void addANxPinMapper(){
        for(IPinMapper pinMapper: channelKeyMap.getMappers()) {
            pinManager.addAnalogInputPinMapper(pinMapper);
        }
        pinManager.collapseFunctions(this, "ANx", "AN\\d+|AN[A-Z]\\d+");

        LockANxPinOnLoad();
    }

    private void LockANxPinOnLoad(){

        // getKeyPinMap holds only the external channel keys, so internal channels are never
        // enabled here.
        Set<ITokenKey> iTokenKeys = channelKeyMap.getKeyPinMap().keySet();
        ITokenKey adcsKey = tokenKeys.getSettingKeyForAlias("ADCON0", "CHS");
        // Uses the CHS setting under ADCON0; without that key or its value, no pin is locked.
        if(adcsKey != null && tokenStore.hasValue(adcsKey)) {
            final String chsValue = (String) tokenStore.getValue(adcsKey);
            for (final ITokenKey iTokenKey : iTokenKeys) {
                // A key matches when its channel name equals the CHS value. The match is set to
                // "enabled" and its pin gets the custom name "channel_<ANx>".
                if (chsValue.equals(this.channelKeyMap.getChannelName(iTokenKey))) {
                    final ITokenKey anKey = pinManager.getPinManagerTokenManager().getCustomNameKey(this.channelKeyMap.getPinName(iTokenKey));
                    this.tokenStore.setValue(iTokenKey, "enabled");
                    this.tokenStore.setValue(anKey, "channel_" + this.channelKeyMap.getChannelName(iTokenKey));
                }
            }
        }
    }

    /**
     * Pin mapper enabling a VREF+ pin, with AVDD as the unmapped option.
     */
    public class enableVREFpPinMapper extends BasePinMapper {
        /**
         * Backslashes are removed for the display name; for example, VREF\+ is shown as VREF+ but
         * still maps to the original name. AVDD maps to null.
         */
        public enableVREFpPinMapper(ITokenKey moduleKey, String name) {
            this.key = moduleKey;
            String nameUi = name;
            if(name.contains("\\")) {
                nameUi = name.replace("\\", "");
            }
            this.map.put(nameUi, name);
            this.map.put("AVDD", null);
        }
    }

    /**
     * Pin mapper enabling a VREF- pin, with AVSS as the unmapped option.
     */
    public class enableVREFnPinMapper extends BasePinMapper {
        /**
         * AVSS maps to null, and the pin name maps to itself.
         */
        public enableVREFnPinMapper(ITokenKey moduleKey, String name) {
            this.key = moduleKey;
            this.map.put(name, name);
            this.map.put("AVSS", null);
        }
    }

    /**
     * Maps the positive reference option of ADPREF to the VREF+ pin.
     */
    private class posRefmapper extends BasePinMapper {
        public posRefmapper(String pinName) {
            this.key = tokenKeys.getSettingKeyForAlias("ADPREF");
            // Ties the chosen ADPREF option to the VREF+ pin function pattern used by the pin
            // manager.
            this.map.put(pinName, "VREF[+]|VREF+$");
        }
    }

    /**
     * Maps the negative reference option of ADNREF to the VREF- pin.
     */
    class negRefmapper extends BasePinMapper {
        public negRefmapper(String pinName) {
            this.key = tokenKeys.getSettingKeyForAlias("ADNREF");
            // Ties the chosen ADNREF option to the VREF- pin function.
            this.map.put(pinName, "VREF-");
        }
    }

    /**
     * Maps the positive reference option of VCFG0 to the VREF+ pin.
     */
    private class posVCFGPinmapper extends BasePinMapper {
        public posVCFGPinmapper(String pinName) {
            this.key = tokenKeys.getSettingKeyForAlias("VCFG0");
            this.map.put(pinName, "VREF[+]|VREF+$");
        }
    }

    /**
     * Maps the negative reference option of VCFG1 to the VREF- pin.
     */
    class negVCFGPinmapper extends BasePinMapper {
        public negVCFGPinmapper(String pinName) {
            this.key = tokenKeys.getSettingKeyForAlias("VCFG1");
            this.map.put(pinName, "VREF-");
        }
    }

    protected String getChannelName(ITokenKey key){
       return channelKeyMap.getChannelName(key);
    }

    protected String getPinName(ITokenKey key){
        return channelKeyMap.getPinName(key);
    }

    protected boolean isInternalChannelKey(ITokenKey key){
        return channelKeyMap.isInternalChannelKey(key);
    }

    protected boolean isExternalChannelKey(ITokenKey key){
        return channelKeyMap.isExternalChannelKey(key);
    }

    /**
     * Publishes the four topics that getPublishedData answers; load and reload call it after the
     * pin mappers are added.
     */
    private void publishTopics(){
        ISubscriptionService subscription= ((ISubscriptionService)ServiceFactory.getProjectService().getProject().getSubscriptionService());
        subscription.publish(this, "custom pin names");
        subscription.publish(this,"ADC Analog Key and Pin Data");
        subscription.publish(this,"ADC/Key-Pin Map");
        subscription.publish(this,"ADC/Key-AN Map");
    }

    /**
     * Each call builds a new object or a new map from channelKeyMap, so callers get a snapshot; an
     * unknown topic returns null.
     */
    @Override
    public Object getPublishedData(final String topic) {

        switch (topic) {
            case "custom pin names":
                return new ADCCustomPinNames();
            case "ADC Analog Key and Pin Data":
                return channelKeyMap.getExternalChannelData();
            case "ADC/Key-Pin Map":
                return channelKeyMap.getKeyPinMap();
            case "ADC/Key-AN Map":
                return channelKeyMap.getKeyANMap();
            default:
                return null;
        }
    }

    /**
     * Three parallel maps with the same keys. The keys of pinMappers define which keys are
     * channels, and the pin name "Internal Channel" tells internal from external. A second put
     * with the same key replaces all three entries.
     */
    private class ChannelKeyMap{

        private final Map<ITokenKey,IPinMapper> pinMappers;
        private final Map<ITokenKey,String> channelNameMap;
        private final Map<ITokenKey,String> pinNameMap;

        {
            pinMappers = new HashMap<>();
            channelNameMap = new HashMap<>();
            pinNameMap = new HashMap<>();
        }

        /**
         * Internal channels get the placeholder pin name and a null mapper, which getMappers
         * skips.
         */
        private void put(ITokenKey key, String channelName){
            put(key,channelName, "Internal Channel",null);
        }

        private void put(ITokenKey key, String channelName,String pinName, IPinMapper mapper){
            pinMappers.put(key, mapper);
            channelNameMap.put(key,channelName);
            pinNameMap.put(key,pinName);
        }

        private Collection<ITokenKey> getKeys(){
            return pinMappers.keySet();
        }

        private boolean isChannelKey(ITokenKey key){
            return pinMappers.containsKey(key);
        }

        /**
         * Both checks need the key to be a channel first, so getPinName never returns null inside
         * them.
         */
        private boolean isInternalChannelKey(ITokenKey key){
            return isChannelKey(key)&&getPinName(key).equals("Internal Channel");
        }

        private boolean isExternalChannelKey(ITokenKey key){
            return isChannelKey(key)&& ! getPinName(key).equals("Internal Channel");
        }

        /**
         * Drops the null mappers of internal channels; the set also removes duplicate mapper
         * objects.
         */
        private Set<IPinMapper> getMappers(){
            Set<IPinMapper> mappers = new HashSet<>();
            for(IPinMapper mapper : pinMappers.values()) {
                if(mapper == null) {
                    continue;
                }
                mappers.add(mapper);
            }
            return mappers;
        }

        private String getPinName(ITokenKey key) {

            return pinNameMap.get(key);
        }

        private String getChannelName(ITokenKey key) {

            return channelNameMap.get(key);
        }


        /**
         * Maps each external key to a pair of pin name and channel name, for example (pin name,
         * AN3).
         */
        private Map<ITokenKey, Pair<String,String>> getExternalChannelData(){

            Map<ITokenKey, Pair<String,String>> externalChannelData = new HashMap<>();
            for(ITokenKey key : getKeys()){
                if(isExternalChannelKey(key)) {
                    externalChannelData.put(key, new Pair<>(getPinName(key), getChannelName(key)));
                    continue;
                }
            }
             return externalChannelData;
        }

        /**
         * Maps each external key to its pin name; it is also the key set used by LockANxPinOnLoad.
         */
        private Map<ITokenKey,String> getKeyPinMap(){
            Map<ITokenKey,String> externalChannelData = new HashMap<>();
            for(ITokenKey key : getKeys()){
                if(isExternalChannelKey(key)) {
                    externalChannelData.put(key, getPinName(key));
                    continue;
                }
            }
            return externalChannelData;
        }

        /**
         * Maps each external key to its ANx channel name.
         */
        private Map<ITokenKey,String> getKeyANMap(){
            Map<ITokenKey,String> externalChannelData = new HashMap<>();
            for(ITokenKey key : getKeys()){
                if(isExternalChannelKey(key)) {
                    externalChannelData.put(key, getChannelName(key));
                    continue;
                }
            }
            return externalChannelData;
        }
    }


            /**
             * ADC Channel Selection listener
             */
            private class ADCChannelSelectionListener implements MapChangeListener<String, String> {
                /**
                 * This function makes function selection of the PinManager in order to get corresponding map item values
                 *
                 * @param change Map change object containing both key and value for each event.
                 */
                @Override
                public void onChanged(Change<? extends String, ? extends String> change) {
                    // Only additions are handled; a removed entry leaves the pins as they are. The
                    // map key serves both as the pin's custom name and as the key in the static
                    // modulePinMap, which all instances of this class share.
                    if (change.wasAdded()) {
                        String pinName = change.getValueAdded();


                        // Both lookups go through channel pin names; a null previous entry matches
                        // nothing and gives null.
                        ITokenKey newPinKey = getPinKey(pinName);
                        ITokenKey oldPinKey = getPinKey(modulePinMap.get(change.getKey()));

                        // If a new pin key is received
                        if (newPinKey != null) {

                            // The new pin is recorded, enabled and named only when its key has a
                            // value in the store.
                            if ((tokenStore.hasKey(newPinKey)) && tokenStore.hasValue(newPinKey)) {

                                // add the new pin
                                modulePinMap.put(change.getKey(), change.getValueAdded());

                                // enable pin mapper token
                                tokenStore.setValue(newPinKey, "enabled");

                                // set custom name under new ANx/pin
                                ITokenKey customNameKey = pinManager.getPinManagerTokenManager().getCustomNameKey(pinName);
                                // The pin's custom name is set to the map key, which getCustomName
                                // later reads back for the generated channel list.
                                tokenStore.setValue(customNameKey, change.getKey());

                            }
                            // disable the old pin
                            if (oldPinKey != null && oldPinKey != newPinKey) {
                                // The earlier pin for the same key is disabled only when it is a
                                // different key from the new one.
                                tokenStore.setValue(oldPinKey, "disabled");
                            }
                        } else {

                            //get the old module pin key
                            newPinKey = getPinKey(modulePinMap.get(change.getKey()));
                            // An added value that matches no channel pin disables the pin
                            // previously recorded for that key and forgets it.
                            if (newPinKey != null) {
                                // disable the old pin
                                tokenStore.setValue(newPinKey, "disabled");
                                modulePinMap.remove(change.getKey());

                            }
                        }
                    }
                }

                /**
                 * This method gives the key from the tokenKeys according to corresponding pin name given in parameter
                 * @param pinName Pin name
                 * @return the token key mapped to the pin name, or null if none
                 */
                private ITokenKey getPinKey(String pinName) {

                    // Linear search in the order of the HashMap that returns the first key whose
                    // pin name equals the given one; no match gives null.
                    for (Map.Entry<ITokenKey,String> pinNameMap : channelKeyMap.pinNameMap.entrySet()) {
                        if (pinNameMap.getValue().equals(pinName)) {
                            return pinNameMap.getKey();
                        }
                    }
                    return null;
                }
            }


    /**
     * Converts the acquisition count into seconds. FRC clocking uses 1.7e-6 s per count; any other
     * option uses four clock periods per count. For example, 10 counts at 8000000 give 5e-6 s, and
     * 10 counts with FRC give 1.7e-5 s.
     */
    private void computeAcq(){
        if(aquisitionValue!=null && (tokenStore.hasKey(aquisitionValue)) &&(tokenStore.hasValue(aquisitionValue))) {
            double acqTime = 0;
            String AcqValue = (String) tokenStore.getValue(aquisitionValue);
            final int AcqValueRangeCheck = Integer.parseInt(AcqValue);

            // Counts outside 0 to 127 leave every key unchanged; validate reports them as a hint.
            if (AcqValueRangeCheck< 0 || AcqValueRangeCheck > 127) {
                return;

            } else {

                if (localClockFreqKey == null) {
                    return;
                } else if ((tokenStore.hasKey(localClockFreqKey)) && (tokenStore.hasValue(localClockFreqKey))) {
                    String systemClock = (String) tokenStore.getValue(localClockFreqKey);
                    double symClk = Double.parseDouble(systemClock);
                    String clkSrc = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"));


                    // Here the ADCS option must equal FRC, ignoring case, unlike computeTad, which
                    // accepts any option containing frc.
                    if (clkSrc.equalsIgnoreCase("FRC")) {
                        double filterTime = 1.7 / (1000000);
                        acqTime = filterTime * AcqValueRangeCheck ;
                    } else {
                        double SystemTime = 1.0 / (symClk);
                        acqTime = SystemTime * 4.0 * AcqValueRangeCheck;
                    }
                    final Map<ITokenKey, String> acqMap = new HashMap<>();
                    // Inside the accepted range the mask does not change the count. Both values
                    // are written with a single setValues call.
                    acqMap.put(tokenKeys.getSettingKeyForAlias("AADACQ"), Integer.toString(AcqValueRangeCheck & 0xFF));
                    acqMap.put(tokenKeys.getCustomKeyForName("AquisitionTime"), Double.toString(acqTime));

                    tokenStore.setValues(acqMap);
                }
            }
        }
    }


    /**
     * Same conversion for the precharge count, over the range 0 to 255. For example, 20 counts at
     * a 4000000 clock give 20 * 4 / 4000000 = 2e-5 s.
     */
    private void computePrecharge(){
        if (prechargeValue!=null &&(tokenStore.hasKey(prechargeValue))&&(tokenStore.hasValue(prechargeValue))) {

            double prechrgTime = 0;
            String PrechargeTimeValue = (String) tokenStore.getValue(prechargeValue);
            final int PrechargeTimeRangeCheck = Integer.parseInt(PrechargeTimeValue);

            if (PrechargeTimeRangeCheck< 0 || PrechargeTimeRangeCheck > 255) {
                return;
            } else {

                if (localClockFreqKey == null) {
                    return;
                } else if ((tokenStore.hasKey(localClockFreqKey)) && (tokenStore.hasValue(localClockFreqKey))) {
                    String systemClock = (String) tokenStore.getValue(localClockFreqKey);
                    double symClk = Double.parseDouble(systemClock);
                    String clkSrc = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"));

                    if (clkSrc.equalsIgnoreCase("FRC")) {
                        double filterTime = 1.7 / (1000000);
                        prechrgTime = filterTime * PrechargeTimeRangeCheck;
                    } else {
                        double SystemTime = 1.0 / (symClk);
                        prechrgTime = SystemTime * 4.0 * PrechargeTimeRangeCheck;
                    }
                    final Map<ITokenKey, String> prechargeMap = new HashMap<>();
                    // The count and its time are written together; inside the 0 to 255 range the
                    // mask leaves the count unchanged.
                    prechargeMap.put(tokenKeys.getSettingKeyForAlias("AADPRE"),Integer.toString(PrechargeTimeRangeCheck & 0xFF));
                    prechargeMap.put(tokenKeys.getCustomKeyForName("PrechargeTime"),Double.toString(prechrgTime));
                    tokenStore.setValues(prechargeMap);
                }
            }
        }
    }

    @Override
    public IModuleController getController() {
        return this;
    }

    /**
     * Applies configuration requests from other modules to this controller's settings, handling
     * them differently before and after the module is loaded.
     */
    private class ADCConfigurationPublisher extends ADCConfiguration {

        public ADCConfigurationPublisher(IModuleController controller) {
            super(controller);
        }

        /**
         * The loading and reloading states count as loaded, so requests made during load go to the
         * setting itself rather than to its default.
         */
        public boolean isModuleLoaded() {
            AModuleController moduleController = (AModuleController) ADCControllerPPS.this.getController();
            return moduleController.getStatus() == AModuleController.Status.LOADED
                    || moduleController.getStatus() == AModuleController.Status.RELOADED
                    || moduleController.getStatus() == AModuleController.Status.LOADING
                    || moduleController.getStatus() == AModuleController.Status.RELOADING;
        }

        @Override
        public boolean setClockSourceValue(String value) {
            return requestSettingOptionKey("ADCS", value);
        }

        @Override
        public boolean setResultAlignValue(String value) {
            return requestSettingOptionKey("ADFM",value);
        }


        /**
         * While loaded, the value is written only when one of the setting's options has that name,
         * ignoring case; otherwise false is returned. While not loaded, the default is overridden
         * without checking the options. A missing alias returns false in both cases.
         */
        private boolean requestSettingOptionKey(String keyName,String value) {
            if (isModuleLoaded()) {
                if (tokenKeys.getSettingKeyForAlias(keyName) != null) {
                    for (ITokenKey key : tokenKeys.getOptions(tokenKeys.getSettingKeyForAlias(keyName))) {
                        if (key.getName().equalsIgnoreCase(value)) {
                            return tokenStore.setValue(tokenKeys.getSettingKeyForAlias(keyName), value);
                        }
                    }
                }
            } else {
                if (tokenKeys.getSettingKeyForAlias(keyName) != null) {
                    return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(keyName), value);
                }
            }
            return false;
        }

    }
}
