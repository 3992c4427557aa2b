/*
 * Configures the ADC3 module's four conversion contexts. It registers UI keys, fills them with
 * defaults, and keeps each UI key and its register field in step through paired on-set handlers.
 * UI-side handlers resolve a choice by option description, then by option name, and write the
 * option alias. Register-side handlers turn the alias back into description text or true/false
 * text. The shared currOperation string is a reentrancy guard: a handler runs only while it is
 * empty, records its own name, and clears it at the end. Clock changes, including the subscribed
 * system clock, rerun updateAdcCalculation, and generation adds interrupt flags, handler names and
 * used channels for the templates.
 */
package com.microchip.mcc.mcu8.modules.adc3;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;
import com.microchip.mcc.mcu8.common.helpers.SubscribeHelper;
import com.microchip.mcc.mcu8.common.validators.TimeStringValidator;
import com.microchip.mcc.mcu8.modules.adc3.channel.ADC3ChannelKeyMap;
import com.microchip.mcc.mcu8.modules.adc3.generate.DataToTemplate;
import com.microchip.mcc.mcu8.modules.adc3.generate.Generator;
import com.microchip.mcc.mcu8.modules.adc3.helper.ADC3Calculations;
import com.microchip.mcc.mcu8.modules.adc3.publisher.ADC3Publisher;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import java.util.Set;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.modules.adc3.helper.ADC3Params;
import java.math.BigDecimal;
import java.math.RoundingMode;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyData;
import com.microchip.mcc.mcu8.modules.adc3.channel.ADC3Channel;
import com.microchip.mcc.mcu8.modules.adc3.channel.ADC3CustomPinNames;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.TreeSet;

public class ADC3Controller extends DefaultModuleController implements IPublisher
{
    // services required by the controller
    private ASystemManagerController systemManager;
    /**
     * Pin manager service, looked up in createCustomKeys. addANxPinMapper, the two VREF mappers
     * and getCustomName all call it, so they depend on createCustomKeys having run first.
     */
    private IPinService pinManager;
    
    // helpers for communication and generation
    private KeyHelper kh;
    private GenHelper gh;
    private DataToTemplate dt;
    /**
     * Replaced on every getGeneratableItems call. updateInterruptConfiguration and
     * upadteAdc3ChannelsListForTemplates add items to whichever instance is current, so they must
     * run after it is assigned in that method.
     */
    private Generator gen;
    /**
     * Created in createCustomKeys. The calculate* wrappers and the byte split/join helpers for
     * counts and thresholds all delegate to it, so any of them called before createCustomKeys
     * would dereference null.
     */
    private ADC3Calculations calc;
    
    
    // Callback handed to the subscribe helper; it does nothing itself.
    private final SubscribeHelper.ISubscriberCallback subscriberCallback = new SubscribeHelper.ISubscriberCallback()
    {
        @Override
        public void onPublish(IPublisher publisher, String topic, String value)
        {
        }
    };
    
    
    // A class that handles subscription for the key
    private final SubscribeHelper subHelper = new SubscribeHelper(this, subscriberCallback);
    
    // A class that handles publishing topic based on a key
    private final PublishHelper pubHelper = new PublishHelper(this);
    
    // A validator for time strings
    private final TimeStringValidator val = new TimeStringValidator();
    
    // A class that handles list of keys in a publisher
    private final ADC3Publisher adc3Publisher = new ADC3Publisher(this);
    
    // the key value map
    private final Map<String, String> selectValueMap = new HashMap<>();
    
    // A class that contain key map for channel
    private final ADC3ChannelKeyMap adc3ChannelKeyMap = new ADC3ChannelKeyMap();
    
    // name of the operation in progress; guards against recursive calls
    private String currOperation = "";
    
    
    // set all the default profile variables
    private void setDefaultProfile()
    {
        // update the default profiles in the token store.
        kh.cKeyValueToTs("enableAdc", "true");
        // The derived display keys adcInputClockFreq, oneTad, samplingFrequency and conversionTime
        // start at "0". updateAdcCalculation at the end of this method overwrites them only when a
        // non-zero ADC clock can be derived.
        kh.cKeyValueToTs("adcInputClockFreq", "0");
        kh.cKeyValueToTs("oneTad", "0");
        kh.cKeyValueToTs("samplingFrequency", "0");
        kh.cKeyValueToTs("conversionTime", "0");
        kh.cKeyValueToTs("resultAlignment", "right");
        kh.cKeyValueToTs("enableChargePump", "false");
        kh.cKeyValueToTs("enableAutoChannelScanning", "false");
        kh.cKeyValueToTs("enableAdcInterrupt", "false");
        
        // Context 1 starts enabled and contexts 2 to 4 start disabled. Apart from the enable flag
        // and the label, the four blocks carry identical defaults. Times are stored as display
        // text such as "0 s", and accumulator and low-pass cut-off both start at "1", the same
        // value the reset helpers write into ADCRS.
        kh.cKeyValueToTs("enableCtx1", "true");
        kh.cKeyValueToTs("labelCtx1", "CONTEXT_1");
        kh.cKeyValueToTs("channelSelectCtx1", "ANA0");
        kh.cKeyValueToTs("acquisitionCountCtx1", "0");
        kh.cKeyValueToTs("acquisitionTimeCtx1", "0 s");
        kh.cKeyValueToTs("enableThreshouldInterruptCtx1", "false");
        kh.cKeyValueToTs("useComputationFeatureCtx1", "false");
        kh.cKeyValueToTs("thresholdSetpointCtx1", "0");
        kh.cKeyValueToTs("lowerThresholdCtx1", "0");
        kh.cKeyValueToTs("upperThresholdCtx1", "0");
        kh.cKeyValueToTs("repeatThresholdCtx1", "0");
        kh.cKeyValueToTs("accumulatorCtx1", "1");
        kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx1", "1");
        kh.cKeyValueToTs("useCVDFeaturesCtx1", "false");
        kh.cKeyValueToTs("prechargeCountCtx1", "0");
        kh.cKeyValueToTs("prechargeTimeCtx1", "0 s");
        
        // Context 2 defaults. handleOnSetCustomENABLECTX2 writes the same values again when the
        // context is switched off, so a change here should be matched there.
        kh.cKeyValueToTs("enableCtx2", "false");
        kh.cKeyValueToTs("labelCtx2", "CONTEXT_2");
        kh.cKeyValueToTs("channelSelectCtx2", "ANA0");
        kh.cKeyValueToTs("acquisitionCountCtx2", "0");
        kh.cKeyValueToTs("acquisitionTimeCtx2", "0 s");
        kh.cKeyValueToTs("enableThreshouldInterruptCtx2", "false");
        kh.cKeyValueToTs("useComputationFeatureCtx2", "false");
        kh.cKeyValueToTs("thresholdSetpointCtx2", "0");
        kh.cKeyValueToTs("lowerThresholdCtx2", "0");
        kh.cKeyValueToTs("upperThresholdCtx2", "0");
        kh.cKeyValueToTs("repeatThresholdCtx2", "0");
        kh.cKeyValueToTs("accumulatorCtx2", "1");
        kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx2", "1");
        kh.cKeyValueToTs("useCVDFeaturesCtx2", "false");
        kh.cKeyValueToTs("prechargeCountCtx2", "0");
        kh.cKeyValueToTs("prechargeTimeCtx2", "0 s");
        
        // Context 3 defaults, mirrored by the reset branch of handleOnSetCustomENABLECTX3. The
        // channel key holds ANA0 while that reset writes the register alias AN0.
        kh.cKeyValueToTs("enableCtx3", "false");
        kh.cKeyValueToTs("labelCtx3", "CONTEXT_3");
        kh.cKeyValueToTs("channelSelectCtx3", "ANA0");
        kh.cKeyValueToTs("acquisitionCountCtx3", "0");
        kh.cKeyValueToTs("acquisitionTimeCtx3", "0 s");
        kh.cKeyValueToTs("enableThreshouldInterruptCtx3", "false");
        kh.cKeyValueToTs("useComputationFeatureCtx3", "false");
        kh.cKeyValueToTs("thresholdSetpointCtx3", "0");
        kh.cKeyValueToTs("lowerThresholdCtx3", "0");
        kh.cKeyValueToTs("upperThresholdCtx3", "0");
        kh.cKeyValueToTs("repeatThresholdCtx3", "0");
        kh.cKeyValueToTs("accumulatorCtx3", "1");
        kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx3", "1");
        kh.cKeyValueToTs("useCVDFeaturesCtx3", "false");
        kh.cKeyValueToTs("prechargeCountCtx3", "0");
        kh.cKeyValueToTs("prechargeTimeCtx3", "0 s");
        
        // Context 4 defaults, mirrored by the reset branch of handleOnSetCustomENABLECTX4.
        kh.cKeyValueToTs("enableCtx4", "false");
        kh.cKeyValueToTs("labelCtx4", "CONTEXT_4");
        kh.cKeyValueToTs("channelSelectCtx4", "ANA0");
        kh.cKeyValueToTs("acquisitionCountCtx4", "0");
        kh.cKeyValueToTs("acquisitionTimeCtx4", "0 s");
        kh.cKeyValueToTs("enableThreshouldInterruptCtx4", "false");
        kh.cKeyValueToTs("useComputationFeatureCtx4", "false");
        kh.cKeyValueToTs("thresholdSetpointCtx4", "0");
        kh.cKeyValueToTs("lowerThresholdCtx4", "0");
        kh.cKeyValueToTs("upperThresholdCtx4", "0");
        kh.cKeyValueToTs("repeatThresholdCtx4", "0");
        kh.cKeyValueToTs("accumulatorCtx4", "1");
        kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx4", "1");
        kh.cKeyValueToTs("useCVDFeaturesCtx4", "false");
        kh.cKeyValueToTs("prechargeCountCtx4", "0");
        kh.cKeyValueToTs("prechargeTimeCtx4", "0 s");
        
        // foscClockValue starts at "0", so the FOSC path of getAdcClockSourceFrequency yields "0"
        // until the INTERNAL_OSC/FOSC subscription delivers a value. adcOscClockValue is read
        // instead whenever the clock source text contains frc.
        kh.cKeyValueToTs("foscClockValue", "0");   
        kh.cKeyValueToTs("adcOscClockValue", "600000");
        kh.cKeyValueToTs("enableACTInterrupt", "false");
        
        // Default ISR function names for the six interrupt sources ADI, ACTI and ADCH1 to ADCH4,
        // each stored under the key name that tokenKeys.getISRFunctionKeyName returns for that
        // source.
        kh.cKeyValueToTs(tokenKeys.getISRFunctionKeyName("ADI"), "ADI_ISR");
        kh.cKeyValueToTs(tokenKeys.getISRFunctionKeyName("ACTI"), "ACTI_ISR");
        kh.cKeyValueToTs(tokenKeys.getISRFunctionKeyName("ADCH1"), "ADCH1_ISR");
        kh.cKeyValueToTs(tokenKeys.getISRFunctionKeyName("ADCH2"), "ADCH2_ISR");
        kh.cKeyValueToTs(tokenKeys.getISRFunctionKeyName("ADCH3"), "ADCH3_ISR");
        kh.cKeyValueToTs(tokenKeys.getISRFunctionKeyName("ADCH4"), "ADCH4_ISR");
        
        // Subscribing before the recalculation means a later FOSC publication recomputes the
        // timings. The calculation here uses the clock keys as they stand. For example, a source
        // containing frc derives its values from adcOscClockValue, while a FOSC source with
        // foscClockValue "0" yields "0" and leaves the "0" defaults in place.
        subscribeTopics();
        updateAdcCalculation();
       
    }
    
    /**
     * New-module path. Defaults are written before the pin mappers and topics are set up, and the
     * publisher is refreshed last, once all default reference settings are in place.
     */
    @Override
    protected void load()
    {
        // call the super class implementation of the API
        super.load();
        loadPinFunctions(false);

        // set all the default profile variables
        setDefaultProfile();

        // add the mappers
        addAdc3Mappers();

        // publish topics
        publishTopics();

        // subscribe for topics
        subscribeTopics();

        // refresh the publisher
        adc3Publisher.refreshPublisher(kh);
    }
    
    
    /**
     * Reload path, with the same steps as load except that setDefaultProfile is not called. Stored
     * key values are therefore not reset, and loadPinFunctions receives true.
     */
    @Override
    protected void reloaded()
    {
        // call the super class implementation of the API
        super.reloaded();

        loadPinFunctions(true);

        // add the mappers
        addAdc3Mappers();

        // publish topics
        publishTopics();

        // subscribe for topics
        subscribeTopics();

        // refresh the publisher
        adc3Publisher.refreshPublisher(kh);
    }
    
    
    
    /**
     * Installs a lambda for the INTERNAL_OSC/FOSC topic. The received value becomes foscClockValue
     * and the clock-derived keys are recomputed.
     */
    private void subscribeTopics()
    {
        List<String> topicSet = new ArrayList<>();
        topicSet.add("INTERNAL_OSC/FOSC");
        subHelper.setStringSubscriber(
            (publisher, topic, value) ->
            {
                // The lambda takes the currOperation guard itself. A publication that arrives
                // while an on-set handler is running is dropped, not deferred.
                if (currOperation.isEmpty())
                {
                    currOperation = "updateAdcCalculation";
                    // A topic other than INTERNAL_OSC/FOSC stores nothing in the default branch,
                    // but updateAdcCalculation below still runs for it.
                    switch (topic)
                    {   
                        case "INTERNAL_OSC/FOSC":
                            kh.cKeyValueToTs("foscClockValue", value);
                            break;

                        default: break;
                    }
                    updateAdcCalculation();
                    currOperation = "";
                }
            }
        );
            subHelper.subscribeForTopics(topicSet);
    }
    
    /**
     * Removes the subscriptions made through subHelper after the base class has unloaded.
     */
    @Override
    protected void unload()
    {
        super.unload();
        subHelper.unsubscribeForTopics();
    }
    
     /**
     * @return a collection of items to generate
     */
    public Collection<IGeneratable> getGeneratableItems()
    {
      // Builds a new GenHelper, Generator and DataToTemplate on each call, so items from an
      // earlier generation are not reused. The DataToTemplate update runs first, then the
      // interrupt data and the channel list are added to the same Generator.
      gh = new GenHelper(getTokenManager(), getModule());
        gen = new Generator();
        gen.setModule(getModule());

        // for updating data and template

        dt = new DataToTemplate(kh, gh , gen);
        dt.updateData();
        updateInterruptConfiguration();
        upadteAdc3ChannelsListForTemplates();

        // The Generator's items are copied into a new list, so the caller gets a list separate
        // from the Generator's own collection.
        List<IGeneratable> listGeneratables = new ArrayList<>();
        listGeneratables.addAll(gen.getItems());
        return listGeneratables;
    }
    
    
    
    /**
     * The header name comes from the module name lower-cased with its digits removed; for example,
     * a module named ADC3 gives adc.h. The value 10 is stored as the map value for that header.
     */
    @Override
    public Map<String, Integer> getIncludeFiles()
    {
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put(getModule().getName().toLowerCase().replaceAll("[0-9]", "").concat(".h"), 10);
        
        return includeFiles;
    }
    
    
     /**
      * Same derivation, but upper-cased and with _Initialize appended; for example, a module named
      * ADC3 gives ADC_Initialize, stored with the value 10.
      */
     @Override
    public Map<String, Integer> getInitializers()
    {
        Map<String, Integer> initializers = new HashMap<>();
        initializers.put(getModule().getName().toUpperCase().replaceAll("[0-9]", "").concat("_Initialize"), 10);
        return initializers;
    }
    
      
    private void loadPinFunctions(boolean isReloaded)
    {
        if (currOperation.isEmpty())
        {
            currOperation = "loadPinFunctions";  
            currOperation = "";
        }
        
    }
    
    /**
     * Public entry point that lets other classes set one of this module's keys through the same
     * cKeyValueToTs call the handlers use. It does not take the currOperation guard.
     */
    public void updateTokenStore(String key, String value)
    {
        kh.cKeyValueToTs(key, value);
    }
    
    /**
     * Resolves the services, creates kh and calc, and builds the channel keys before the UI keys
     * are registered. setDefaultProfile and every on-set handler read kh or calc, so they depend
     * on this method having run first.
     */
    @Override
    public void createCustomKeys()
    {
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        
        kh = new KeyHelper(getTokenManager());
        kh.setModule(getModule());
        
        calc = new ADC3Calculations();
        calc.setKeyHelper(kh);

        // Non-ANx ADCHS options become custom keys in createAdc3InternalChannels. External ANx
        // keys come from device pin aliases in createAdc3PinKeys. Both end up in
        // adc3ChannelKeyMap, which getChannels and IsANxPinSelected iterate.
        createAdc3InternalChannels();
        createAdc3PinKeys();

        
        // Module-wide keys. clockSourceSelection, clockDivider and autoConversionTrigger have no
        // entry in setDefaultProfile, so this controller does not seed them.
        getTokenManager().addCustomKey("enableAdc");
        getTokenManager().addCustomKey("clockSourceSelection");
        getTokenManager().addCustomKey("clockDivider");
        getTokenManager().addCustomKey("adcInputClockFreq");
        getTokenManager().addCustomKey("oneTad");
        getTokenManager().addCustomKey("samplingFrequency");
        getTokenManager().addCustomKey("conversionTime");
        getTokenManager().addCustomKey("resultAlignment");
        getTokenManager().addCustomKey("autoConversionTrigger");
        getTokenManager().addCustomKey("enableChargePump");
        getTokenManager().addCustomKey("enableAutoChannelScanning");
        getTokenManager().addCustomKey("enableAdcInterrupt");
        
        // Context 1 keys. The same set repeats for contexts 2 to 4 with the Ctx suffix changed.
        // Handlers find these keys by exact name, so renaming one means changing it here, in
        // setDefaultProfile, in the matching @MCCOnSetFunction and in the cKeyValueToTs calls.
        getTokenManager().addCustomKey("enableCtx1");
        getTokenManager().addCustomKey("labelCtx1");
        getTokenManager().addCustomKey("operatingModeCtx1");
        getTokenManager().addCustomKey("positiveReferenceCtx1");
        getTokenManager().addCustomKey("negativeReferenceCtx1");
        getTokenManager().addCustomKey("channelSelectCtx1");
        getTokenManager().addCustomKey("acquisitionCountCtx1");
        getTokenManager().addCustomKey("acquisitionTimeCtx1");
        
        getTokenManager().addCustomKey("previousSampleInputSelectCtx1");
        getTokenManager().addCustomKey("enableAccumulatorClearCtx1");
        getTokenManager().addCustomKey("enableContextScanCtx1");
        getTokenManager().addCustomKey("enableDoubleSampleCtx1");
        getTokenManager().addCustomKey("enableStopScanOnInterruptSSICtx1");
        getTokenManager().addCustomKey("enableContinuousOperationCtx1");
        getTokenManager().addCustomKey("enableStopOnInterruptSOICtx1");
        getTokenManager().addCustomKey("enableThreshouldInterruptCtx1");
        getTokenManager().addCustomKey("emptySpace1Ctx1");
      
        getTokenManager().addCustomKey("useComputationFeatureCtx1");
        getTokenManager().addCustomKey("errorCalculationModeCtx1");
        getTokenManager().addCustomKey("thresholdSetpointCtx1");
        getTokenManager().addCustomKey("thresholdInterruptModeCtx1");
        getTokenManager().addCustomKey("lowerThresholdCtx1");
        getTokenManager().addCustomKey("upperThresholdCtx1");
        getTokenManager().addCustomKey("repeatThresholdCtx1");
        
        getTokenManager().addCustomKey("accumulatorCtx1");
        getTokenManager().addCustomKey("cutOffFrequencyOfLpfCtx1");
        
        getTokenManager().addCustomKey("emptySpace2Ctx1");
        
        getTokenManager().addCustomKey("useCVDFeaturesCtx1");
        getTokenManager().addCustomKey("prechargeCountCtx1");
        getTokenManager().addCustomKey("prechargeTimeCtx1");
        getTokenManager().addCustomKey("prechargePolarityCtx1");
        getTokenManager().addCustomKey("enableInvertedPrechargeCtx1");
        getTokenManager().addCustomKey("additionalSampleCapacitorCtx1");
        getTokenManager().addCustomKey("guardRingPolaritySelectionCtx1");
        
        getTokenManager().addCustomKey("emptySpace3Ctx1");
        
        // Context 2 key group, with the same names as context 1 apart from the suffix.
        getTokenManager().addCustomKey("enableCtx2");
        getTokenManager().addCustomKey("labelCtx2");
        getTokenManager().addCustomKey("operatingModeCtx2");
        getTokenManager().addCustomKey("positiveReferenceCtx2");
        getTokenManager().addCustomKey("negativeReferenceCtx2");
        getTokenManager().addCustomKey("channelSelectCtx2");
        getTokenManager().addCustomKey("acquisitionCountCtx2");
        getTokenManager().addCustomKey("acquisitionTimeCtx2");
       
        getTokenManager().addCustomKey("previousSampleInputSelectCtx2");
        getTokenManager().addCustomKey("enableAccumulatorClearCtx2");
        getTokenManager().addCustomKey("enableContextScanCtx2");
        getTokenManager().addCustomKey("enableDoubleSampleCtx2");
        getTokenManager().addCustomKey("enableStopScanOnInterruptSSICtx2");
        getTokenManager().addCustomKey("enableContinuousOperationCtx2");
        getTokenManager().addCustomKey("enableStopOnInterruptSOICtx2");
        getTokenManager().addCustomKey("enableThreshouldInterruptCtx2");
        getTokenManager().addCustomKey("emptySpace1Ctx2");
      
        getTokenManager().addCustomKey("useComputationFeatureCtx2");
        getTokenManager().addCustomKey("errorCalculationModeCtx2");
        getTokenManager().addCustomKey("thresholdSetpointCtx2");
        getTokenManager().addCustomKey("thresholdInterruptModeCtx2");
        getTokenManager().addCustomKey("lowerThresholdCtx2");
        getTokenManager().addCustomKey("upperThresholdCtx2");
        getTokenManager().addCustomKey("repeatThresholdCtx2");
        
        getTokenManager().addCustomKey("accumulatorCtx2");
        getTokenManager().addCustomKey("cutOffFrequencyOfLpfCtx2");
        
        getTokenManager().addCustomKey("emptySpace2Ctx2");
        
        getTokenManager().addCustomKey("useCVDFeaturesCtx2");
        getTokenManager().addCustomKey("prechargeCountCtx2");
        getTokenManager().addCustomKey("prechargeTimeCtx2");
        getTokenManager().addCustomKey("prechargePolarityCtx2");
        getTokenManager().addCustomKey("enableInvertedPrechargeCtx2");
        getTokenManager().addCustomKey("additionalSampleCapacitorCtx2");
        getTokenManager().addCustomKey("guardRingPolaritySelectionCtx2");
        
        getTokenManager().addCustomKey("emptySpace3Ctx2");
        
        // Context 3 key group; the emptySpace keys have handlers that change nothing.
        getTokenManager().addCustomKey("enableCtx3");
        getTokenManager().addCustomKey("labelCtx3");
        getTokenManager().addCustomKey("operatingModeCtx3");
        getTokenManager().addCustomKey("positiveReferenceCtx3");
        getTokenManager().addCustomKey("negativeReferenceCtx3");
        getTokenManager().addCustomKey("channelSelectCtx3");
        getTokenManager().addCustomKey("acquisitionCountCtx3");
        getTokenManager().addCustomKey("acquisitionTimeCtx3");
  
        getTokenManager().addCustomKey("previousSampleInputSelectCtx3");
        getTokenManager().addCustomKey("enableAccumulatorClearCtx3");
        getTokenManager().addCustomKey("enableContextScanCtx3");
        getTokenManager().addCustomKey("enableDoubleSampleCtx3");
        getTokenManager().addCustomKey("enableStopScanOnInterruptSSICtx3");
        getTokenManager().addCustomKey("enableContinuousOperationCtx3");
        getTokenManager().addCustomKey("enableStopOnInterruptSOICtx3");
        getTokenManager().addCustomKey("enableThreshouldInterruptCtx3");
        getTokenManager().addCustomKey("emptySpace1Ctx3");
      
        getTokenManager().addCustomKey("useComputationFeatureCtx3");
        getTokenManager().addCustomKey("errorCalculationModeCtx3");
        getTokenManager().addCustomKey("thresholdSetpointCtx3");
        getTokenManager().addCustomKey("thresholdInterruptModeCtx3");
        getTokenManager().addCustomKey("lowerThresholdCtx3");
        getTokenManager().addCustomKey("upperThresholdCtx3");
        getTokenManager().addCustomKey("repeatThresholdCtx3");
        
        getTokenManager().addCustomKey("accumulatorCtx3");
        getTokenManager().addCustomKey("cutOffFrequencyOfLpfCtx3");
        
        getTokenManager().addCustomKey("emptySpace2Ctx3");
        
        getTokenManager().addCustomKey("useCVDFeaturesCtx3");
        getTokenManager().addCustomKey("prechargeCountCtx3");
        getTokenManager().addCustomKey("prechargeTimeCtx3");
        getTokenManager().addCustomKey("prechargePolarityCtx3");
        getTokenManager().addCustomKey("enableInvertedPrechargeCtx3");
        getTokenManager().addCustomKey("additionalSampleCapacitorCtx3");
        getTokenManager().addCustomKey("guardRingPolaritySelectionCtx3");
        
        getTokenManager().addCustomKey("emptySpace3Ctx3");
        
        // Context 4 key group, the last of the per-context sets.
        getTokenManager().addCustomKey("enableCtx4");
        getTokenManager().addCustomKey("labelCtx4");
        getTokenManager().addCustomKey("operatingModeCtx4");
        getTokenManager().addCustomKey("positiveReferenceCtx4");
        getTokenManager().addCustomKey("negativeReferenceCtx4");
        getTokenManager().addCustomKey("channelSelectCtx4");
        getTokenManager().addCustomKey("acquisitionCountCtx4");
        getTokenManager().addCustomKey("acquisitionTimeCtx4");
  
        getTokenManager().addCustomKey("previousSampleInputSelectCtx4");
        getTokenManager().addCustomKey("enableAccumulatorClearCtx4");
        getTokenManager().addCustomKey("enableContextScanCtx4");
        getTokenManager().addCustomKey("enableDoubleSampleCtx4");
        getTokenManager().addCustomKey("enableStopScanOnInterruptSSICtx4");
        getTokenManager().addCustomKey("enableContinuousOperationCtx4");
        getTokenManager().addCustomKey("enableStopOnInterruptSOICtx4");
        getTokenManager().addCustomKey("enableThreshouldInterruptCtx4");
        getTokenManager().addCustomKey("emptySpace1Ctx4");
      
        getTokenManager().addCustomKey("useComputationFeatureCtx4");
        getTokenManager().addCustomKey("errorCalculationModeCtx4");
        getTokenManager().addCustomKey("thresholdSetpointCtx4");
        getTokenManager().addCustomKey("thresholdInterruptModeCtx4");
        getTokenManager().addCustomKey("lowerThresholdCtx4");
        getTokenManager().addCustomKey("upperThresholdCtx4");
        getTokenManager().addCustomKey("repeatThresholdCtx4");
        
        getTokenManager().addCustomKey("accumulatorCtx4");
        getTokenManager().addCustomKey("cutOffFrequencyOfLpfCtx4");
        
        getTokenManager().addCustomKey("emptySpace2Ctx4");
        
        getTokenManager().addCustomKey("useCVDFeaturesCtx4");
        getTokenManager().addCustomKey("prechargeCountCtx4");
        getTokenManager().addCustomKey("prechargeTimeCtx4");
        getTokenManager().addCustomKey("prechargePolarityCtx4");
        getTokenManager().addCustomKey("enableInvertedPrechargeCtx4");
        getTokenManager().addCustomKey("additionalSampleCapacitorCtx4");
        getTokenManager().addCustomKey("guardRingPolaritySelectionCtx4");
        
        getTokenManager().addCustomKey("emptySpace3Ctx4");
        
        // Clock inputs and interrupt keys. The generated isVectoredInterrupt and is*HighPriority
        // items are computed in updateInterruptConfiguration, not read from these keys.
        getTokenManager().addCustomKey("foscClockValue");
        getTokenManager().addCustomKey("adcOscClockValue");
        getTokenManager().addCustomKey("enableACTInterrupt");
        getTokenManager().addCustomKey("isVectoredInterrupt");
        getTokenManager().addCustomKey("isADIHighPriority");
        getTokenManager().addCustomKey("isADCH1HighPriority");
        getTokenManager().addCustomKey("isADCH2HighPriority");
        getTokenManager().addCustomKey("isADCH3HighPriority");
        getTokenManager().addCustomKey("isADCH4HighPriority");
        getTokenManager().addCustomKey("isACTIHighPriority");
        
        // publish the ADC3 topics
        adc3Publisher.publishTopics();
   
    }

    /**
     * Rebuilds the whole alert list from the current key values on every call. The transaction
     * argument is not read.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction)
    {
        List<ANotification> alertList = new ArrayList<>();
        
        // The pin reminder is added unconditionally as INFO, so the returned list is never empty.
        NotificationAlert autoANxPinInfo = new NotificationAlert(module.getController(), "");
        autoANxPinInfo.setPropertyDescription("Please ensure that desired ANx pins are configured for ADC module");
        autoANxPinInfo.propertyType().setValue("INFO");
        alertList.add(autoANxPinInfo);
        
        // Five trigger values need no other module. Any other value is either a Logical source,
        // which gets an INFO note, or is cut down to a module name and checked for presence.
        String autoConversionTrigger = kh.cKeyValueFromTs("autoConversionTrigger");
        if (!(autoConversionTrigger.equals("disabled") || autoConversionTrigger.equals("ADACTPPS") || autoConversionTrigger.equals("ADERRH") || autoConversionTrigger.equals("ADRESH") || autoConversionTrigger.equals("ADPCH")))
        {
            // Any trigger text containing Logical is treated as an IOC-based source and produces
            // an INFO note instead of a module check.
            if (autoConversionTrigger.contains("Logical"))
            {
                NotificationAlert autoConversionTriggerAlert = new NotificationAlert(module.getController(), "");
                autoConversionTriggerAlert.setPropertyDescription("Configure the IOC's for Auto Conversion Trigger");
                autoConversionTriggerAlert.propertyType().setValue("INFO");
                alertList.add(autoConversionTriggerAlert);
            }
            else
            {
                // The text is cut at its first underscore; for example, XYZ1_out becomes XYZ1. A
                // value with nothing after the underscore, such as XYZ_, does not match the
                // pattern and is looked up unchanged.
                autoConversionTrigger = autoConversionTrigger.replaceAll("_.+$", "");
                if (!isModuleLoaded(autoConversionTrigger))
                {
                    NotificationAlert autoConversionTriggerAlert = new NotificationAlert(module.getController(), "");
                    autoConversionTriggerAlert.setPropertyDescription("Select and Configure the " + autoConversionTrigger + " as Auto Conversion Trigger");
                    autoConversionTriggerAlert.propertyType().setValue("WARNING");
                    alertList.add(autoConversionTriggerAlert);
                }
            }
        }
        
        // The per-context checks run only when the enable key is exactly "true". Disabled contexts
        // are not validated even if their fields hold bad text.
        String enableContext1 = kh.cKeyValueFromTs("enableCtx1");
        if (enableContext1.equals("true"))
        { 
            // Choosing FVR as the positive reference requires a loaded peripheral named FVR,
            // compared case-insensitively by isModuleLoaded.
            String posRefCtx = kh.cKeyValueFromTs("positiveReferenceCtx1");
            if (posRefCtx.equals("FVR") && !isModuleLoaded("FVR"))
            {
                NotificationAlert posRefCtxAlert = new NotificationAlert(module.getController(), "");
                posRefCtxAlert.setPropertyDescription("Context-1: Select and Configure the " + posRefCtx + " as Positive Reference for Context 1");
                posRefCtxAlert.propertyType().setValue("WARNING");
                alertList.add(posRefCtxAlert);
            }
            // An empty selection skips the pin check. In the message the first AN becomes R, so
            // the default ANA0 reads as RA0.
            String channelSelect = kh.cKeyValueFromTs("channelSelectCtx1");
            if (!IsANxPinSelected(channelSelect) && !channelSelect.isEmpty())
            {
                NotificationAlert channelSelectCtxAlert = new NotificationAlert(module.getController(), "");
                channelSelectCtxAlert.setPropertyDescription("Context-1: Please select " + channelSelect.replaceFirst("AN", "R") + " pin as ANx in Pin Manager");
                channelSelectCtxAlert.propertyType().setValue("WARNING");
                alertList.add(channelSelectCtxAlert);
            }
            // Counts must be plain digits: "12" passes, while "", "-1" and "1.5" raise the
            // warning.
            if (!kh.cKeyValueFromTs("acquisitionCountCtx1").matches("^[0-9]+$")) 
            {
                NotificationAlert acquisitionCountAlert = new NotificationAlert(module.getController(), "");
                acquisitionCountAlert.setPropertyDescription("Context-1: Invalid Acquisition Count input");
                acquisitionCountAlert.propertyType().setValue("WARNING");
                alertList.add(acquisitionCountAlert);
            }
            // Setpoint and threshold texts may carry a sign: "+5" and "-12" pass, while "", "1.5"
            // and "5-" fail. No range check is made here, even though the register helpers fold
            // values outside -32768..32767 to zero.
            if (!kh.cKeyValueFromTs("thresholdSetpointCtx1").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert threshouldSetpointAlert = new NotificationAlert(module.getController(), "");
                threshouldSetpointAlert.setPropertyDescription("Context-1: Invalid Threshold Setpoint input");
                threshouldSetpointAlert.propertyType().setValue("WARNING");
                alertList.add(threshouldSetpointAlert);
            }
            if (!kh.cKeyValueFromTs("lowerThresholdCtx1").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert lowerThreshouldAlert = new NotificationAlert(module.getController(), "");
                lowerThreshouldAlert.setPropertyDescription("Context-1: Invalid Lower Threshold input");
                lowerThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(lowerThreshouldAlert);
            }
            if (!kh.cKeyValueFromTs("upperThresholdCtx1").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert upperThreshouldAlert = new NotificationAlert(module.getController(), "");
                upperThreshouldAlert.setPropertyDescription("Context-1: Invalid Upper Threshold input");
                upperThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(upperThreshouldAlert);
            }
            if (!kh.cKeyValueFromTs("prechargeCountCtx1").matches("^[0-9]+$")) 
            {
                NotificationAlert prechargeCountAlert = new NotificationAlert(module.getController(), "");
                prechargeCountAlert.setPropertyDescription("Context-1: Invalid Precharge Count input");
                prechargeCountAlert.propertyType().setValue("WARNING");
                alertList.add(prechargeCountAlert);
            }                        
        }
                
        // Context 2 gets the same six checks with its own keys and the Context-2 prefix in each
        // message.
        String enableContext2 = kh.cKeyValueFromTs("enableCtx2");
        if (enableContext2.equals("true"))
        { 
            String posRefCtx = kh.cKeyValueFromTs("positiveReferenceCtx2");
            if (posRefCtx.equals("FVR") && !isModuleLoaded("FVR"))
            {
                NotificationAlert posRefCtxAlert = new NotificationAlert(module.getController(), "");
                posRefCtxAlert.setPropertyDescription("Context-2: Select and Configure the " + posRefCtx + " as Positive Reference for Context 2");
                posRefCtxAlert.propertyType().setValue("WARNING");
                alertList.add(posRefCtxAlert);
            }
            String channelSelect = kh.cKeyValueFromTs("channelSelectCtx2");
            if (!IsANxPinSelected(channelSelect) && !channelSelect.isEmpty())
            {
                NotificationAlert channelSelectCtxAlert = new NotificationAlert(module.getController(), "");
                channelSelectCtxAlert.setPropertyDescription("Context-2: Please select " + channelSelect.replaceFirst("AN", "R") + " pin as ANx in Pin Manager");
                channelSelectCtxAlert.propertyType().setValue("WARNING");
                alertList.add(channelSelectCtxAlert);
            }
            if (!kh.cKeyValueFromTs("acquisitionCountCtx2").matches("^[0-9]+$")) 
            {
                NotificationAlert acquisitionCountAlert = new NotificationAlert(module.getController(), "");
                acquisitionCountAlert.setPropertyDescription("Context-2: Invalid Acquisition Count input");
                acquisitionCountAlert.propertyType().setValue("WARNING");
                alertList.add(acquisitionCountAlert);
            }
            if (!kh.cKeyValueFromTs("thresholdSetpointCtx2").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert threshouldSetpointAlert = new NotificationAlert(module.getController(), "");
                threshouldSetpointAlert.setPropertyDescription("Context-2: Invalid Threshold Setpoint input");
                threshouldSetpointAlert.propertyType().setValue("WARNING");
                alertList.add(threshouldSetpointAlert);
            }
            if (!kh.cKeyValueFromTs("lowerThresholdCtx2").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert lowerThreshouldAlert = new NotificationAlert(module.getController(), "");
                lowerThreshouldAlert.setPropertyDescription("Context-2: Invalid Lower Threshold input");
                lowerThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(lowerThreshouldAlert);
            }
            if (!kh.cKeyValueFromTs("upperThresholdCtx2").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert upperThreshouldAlert = new NotificationAlert(module.getController(), "");
                upperThreshouldAlert.setPropertyDescription("Context-2: Invalid Upper Threshold input");
                upperThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(upperThreshouldAlert);
            }
            if (!kh.cKeyValueFromTs("prechargeCountCtx2").matches("^[0-9]+$")) 
            {
                NotificationAlert prechargeCountAlert = new NotificationAlert(module.getController(), "");
                prechargeCountAlert.setPropertyDescription("Context-2: Invalid Precharge Count input");
                prechargeCountAlert.propertyType().setValue("WARNING");
                alertList.add(prechargeCountAlert);
            }                        
        }
        
        // Context 3 repeats the checks, reading the Ctx3 keys.
        String enableContext3 = kh.cKeyValueFromTs("enableCtx3");
        if (enableContext3.equals("true"))
        { 
            String posRefCtx = kh.cKeyValueFromTs("positiveReferenceCtx3");
            if (posRefCtx.equals("FVR") && !isModuleLoaded("FVR"))
            {
                NotificationAlert posRefCtxAlert = new NotificationAlert(module.getController(), "");
                posRefCtxAlert.setPropertyDescription("Context-3: Select and Configure the " + posRefCtx + " as Positive Reference for Context 3");
                posRefCtxAlert.propertyType().setValue("WARNING");
                alertList.add(posRefCtxAlert);
            }
            String channelSelect = kh.cKeyValueFromTs("channelSelectCtx3");
            if (!IsANxPinSelected(channelSelect) && !channelSelect.isEmpty())
            {
                NotificationAlert channelSelectCtxAlert = new NotificationAlert(module.getController(), "");
                channelSelectCtxAlert.setPropertyDescription("Context-3: Please select " + channelSelect.replaceFirst("AN", "R") + " pin as ANx in Pin Manager");
                channelSelectCtxAlert.propertyType().setValue("WARNING");
                alertList.add(channelSelectCtxAlert);
            }
            if (!kh.cKeyValueFromTs("acquisitionCountCtx3").matches("^[0-9]+$")) 
            {
                NotificationAlert acquisitionCountAlert = new NotificationAlert(module.getController(), "");
                acquisitionCountAlert.setPropertyDescription("Context-3: Invalid Acquisition Count input");
                acquisitionCountAlert.propertyType().setValue("WARNING");
                alertList.add(acquisitionCountAlert);
            }
            if (!kh.cKeyValueFromTs("thresholdSetpointCtx3").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert threshouldSetpointAlert = new NotificationAlert(module.getController(), "");
                threshouldSetpointAlert.setPropertyDescription("Context-3: Invalid Threshold Setpoint input");
                threshouldSetpointAlert.propertyType().setValue("WARNING");
                alertList.add(threshouldSetpointAlert);
            }
            if (!kh.cKeyValueFromTs("lowerThresholdCtx3").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert lowerThreshouldAlert = new NotificationAlert(module.getController(), "");
                lowerThreshouldAlert.setPropertyDescription("Context-3: Invalid Lower Threshold input");
                lowerThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(lowerThreshouldAlert);
            }
            if (!kh.cKeyValueFromTs("upperThresholdCtx3").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert upperThreshouldAlert = new NotificationAlert(module.getController(), "");
                upperThreshouldAlert.setPropertyDescription("Context-3: Invalid Upper Threshold input");
                upperThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(upperThreshouldAlert);
            }
            if (!kh.cKeyValueFromTs("prechargeCountCtx3").matches("^[0-9]+$")) 
            {
                NotificationAlert prechargeCountAlert = new NotificationAlert(module.getController(), "");
                prechargeCountAlert.setPropertyDescription("Context-3: Invalid Precharge Count input");
                prechargeCountAlert.propertyType().setValue("WARNING");
                alertList.add(prechargeCountAlert);
            }                        
        }
        
        // Context 4 repeats the checks, reading the Ctx4 keys.
        String enableContext4 = kh.cKeyValueFromTs("enableCtx4");
        if (enableContext4.equals("true"))
        { 
            String posRefCtx = kh.cKeyValueFromTs("positiveReferenceCtx4");
            if (posRefCtx.equals("FVR") && !isModuleLoaded("FVR"))
            {
                NotificationAlert posRefCtxAlert = new NotificationAlert(module.getController(), "");
                posRefCtxAlert.setPropertyDescription("Context-4: Select and Configure the " + posRefCtx + " as Positive Reference for Context 4");
                posRefCtxAlert.propertyType().setValue("WARNING");
                alertList.add(posRefCtxAlert);
            }
            String channelSelect = kh.cKeyValueFromTs("channelSelectCtx4");     
            if (!IsANxPinSelected(channelSelect) && !channelSelect.isEmpty())
            {
                NotificationAlert channelSelectCtxAlert = new NotificationAlert(module.getController(), "");
                channelSelectCtxAlert.setPropertyDescription("Context-4: Please select " + channelSelect.replaceFirst("AN", "R") + " pin as ANx in Pin Manager");
                channelSelectCtxAlert.propertyType().setValue("WARNING");
                alertList.add(channelSelectCtxAlert);
            }
            if (!kh.cKeyValueFromTs("acquisitionCountCtx4").matches("^[0-9]+$")) 
            {
                NotificationAlert acquisitionCountAlert = new NotificationAlert(module.getController(), "");
                acquisitionCountAlert.setPropertyDescription("Context-4: Invalid Acquisition Count input");
                acquisitionCountAlert.propertyType().setValue("WARNING");
                alertList.add(acquisitionCountAlert);
            }
            if (!kh.cKeyValueFromTs("thresholdSetpointCtx4").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert threshouldSetpointAlert = new NotificationAlert(module.getController(), "");
                threshouldSetpointAlert.setPropertyDescription("Context-4: Invalid Threshold Setpoint input");
                threshouldSetpointAlert.propertyType().setValue("WARNING");
                alertList.add(threshouldSetpointAlert);
            }
            if (!kh.cKeyValueFromTs("lowerThresholdCtx4").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert lowerThreshouldAlert = new NotificationAlert(module.getController(), "");
                lowerThreshouldAlert.setPropertyDescription("Context-4: Invalid Lower Threshold input");
                lowerThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(lowerThreshouldAlert);
            }
            if (!kh.cKeyValueFromTs("upperThresholdCtx4").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert upperThreshouldAlert = new NotificationAlert(module.getController(), "");
                upperThreshouldAlert.setPropertyDescription("Context-4: Invalid Upper Threshold input");
                upperThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(upperThreshouldAlert);
            }                          
            if (!kh.cKeyValueFromTs("prechargeCountCtx4").matches("^[0-9]+$")) 
            {
                NotificationAlert prechargeCountAlert = new NotificationAlert(module.getController(), "");
                prechargeCountAlert.setPropertyDescription("Context-4: Invalid Precharge Count input");
                prechargeCountAlert.propertyType().setValue("WARNING");
                alertList.add(prechargeCountAlert);
            }            
        }
               
        // The list holds at least the pin reminder, followed by the trigger alert and the
        // per-context alerts in context order.
        return alertList;
    }
   
   /**
    * No derivation specific to this module is done; the base class result is returned as is.
    */
   @Override
   protected boolean calculateDerivedValues(ITokenKey key)
   {
      return super.calculateDerivedValues(key);
   }
   
   
    private void publishInterrupts() {
        Map<String, String> interruptMap = new HashMap<String, String>();
        interruptMap.put("MODNAME", module.getName());
        interruptMap.put("DRIVER_ISR", "false");
        interruptMap.put("ADI", kh.sKeyValueFromTs("ADI","enable"));
        interruptMap.put("ACTI", kh.sKeyValueFromTs("ACTI","enable"));
        interruptMap.put("ADCH1", kh.sKeyValueFromTs("ADCH1","enable"));
        interruptMap.put("ADCH2", kh.sKeyValueFromTs("ADCH2","enable"));
        interruptMap.put("ADCH3", kh.sKeyValueFromTs("ADCH3","enable"));
        interruptMap.put("ADCH4", kh.sKeyValueFromTs("ADCH4","enable"));
    }
    
    //ENABLEADC Custom
    
    @MCCOnSetFunction(custom = "enableAdc")
    public void handleOnSetCustomENABLEADC(ITokenKey key) 
    {
     // Maps the enableAdc checkbox onto ADCON0.ADON. "true" becomes "enabled" and any other text
     // becomes "disabled"; handleOnSetADCON0_ADON maps it back.
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomENABLEADC";
         String value = kh.cKeyValueFromTs(key.getName());
         value = convertTrueFalseToEnableDisable(value);
         kh.sKeyValueToTs("ADCON0","ADON", value);
         currOperation = "";
        }
    }
    
    //CLOCKSOURCESELECTION Custom
    
    @MCCOnSetFunction(custom = "clockSourceSelection")
    public void handleOnSetCustomCLOCKSOURCESELECTION(ITokenKey key) 
    {
     // The UI value is matched first against the descriptions and then against the names of the
     // ADCON0.ADCS options, and the matching alias is written. If neither matches, or the setting
     // is missing, the register is left alone. The timings are recomputed either way, because
     // getAdcClockSourceFrequency reads clockSourceSelection directly.
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomCLOCKSOURCESELECTION";
        String value = kh.cKeyValueFromTs(key.getName());
        Setting setting = tokenKeys.getSettingKeyForAlias("ADCON0", "ADCS").getSetting();
        String settingValue = "";
        if(setting != null) {
            if(setting.getOptionByDescription(value) != null) // Description should match filter
                settingValue = setting.getOptionByDescription(value).getAlias(); // Get Alias name
            else if(setting.getOptionByName(value) != null) // Name should match
                settingValue = setting.getOptionByName(value).getAlias(); // Get Alias name
        }
        if(!settingValue.isEmpty()) 
            kh.sKeyValueToTs("ADCON0","ADCS", settingValue);

        updateAdcCalculation();
        currOperation = "";
        }
    }
     
    /**
     * Same description-then-name lookup for ADCLK.ADCCS. The recalculation reads the divider text
     * itself and expects a form like FOSC/4, from which the number after fosc/ is taken.
     */
    @MCCOnSetFunction(custom = "clockDivider")
    public void handleOnSetCustomCLOCKDIVIDER(ITokenKey key) 
    {
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomCLOCKDIVIDER";
         String value = kh.cKeyValueFromTs(key.getName());
         Setting setting = tokenKeys.getSettingKeyForAlias("ADCLK", "ADCCS").getSetting();
         String settingValue = "";
         if(setting != null) {
             if(setting.getOptionByDescription(value) != null) // Description should match filter
                settingValue = setting.getOptionByDescription(value).getAlias(); // Get Alias name
             else if(setting.getOptionByName(value) != null) // Name should match
                  settingValue = setting.getOptionByName(value).getAlias(); // Get Alias name
          }
        if(!settingValue.isEmpty()) 
            kh.sKeyValueToTs("ADCLK","ADCCS", settingValue);
        updateAdcCalculation();
        currOperation = "";
        }
    }
    
    //ADCINPUTCLOCKFREQ Custom
    
    @MCCOnSetFunction(custom = "adcInputClockFreq")
    public void handleOnSetCustomADCINPUTCLOCKFREQ(ITokenKey key) 
    {
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomADCINPUTCLOCKFREQ";
         currOperation = "";
        }
    }
    
    //ONETAD Custom
    
    @MCCOnSetFunction(custom = "oneTad")
    public void handleOnSetCustomONETAD(ITokenKey key) 
    {
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomONETAD";
         currOperation = "";
        }
    }
    
   //SAMPLINGFREQUENCY Custom
    
    @MCCOnSetFunction(custom = "samplingFrequency")
    public void handleOnSetCustomSAMPLINGFREQUENCY(ITokenKey key) 
    {
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomSAMPLINGFREQUENCY";
         currOperation = "";
        }
    }
    
    //CONVERSIONTIME Custom
    
    @MCCOnSetFunction(custom = "conversionTime")
    public void handleOnSetCustomCONVERSIONTIME(ITokenKey key) 
    {
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomCONVERSIONTIME";
         currOperation = "";
        }
    }    

    //RESULTALIGNMENT Custom
    
    @MCCOnSetFunction(custom = "resultAlignment")
    public void handleOnSetCustomRESULTALIGNMENT(ITokenKey key) 
    {
     // The default "right" from setDefaultProfile goes through the same lookup. If it is neither a
     // description nor a name of an ADFM option, ADFM keeps its current value.
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomRESULTALIGNMENT";
         String value = kh.cKeyValueFromTs(key.getName());
         Setting setting = tokenKeys.getSettingKeyForAlias("ADCON0", "ADFM").getSetting();
         String settingValue = "";
         if(setting != null) {
             if(setting.getOptionByDescription(value) != null) // Description should match filter
               settingValue = setting.getOptionByDescription(value).getAlias(); // Get Alias name
             else if(setting.getOptionByName(value) != null) // Name should match
               settingValue = setting.getOptionByName(value).getAlias(); // Get Alias name
         }
        if(!settingValue.isEmpty()) 
             kh.sKeyValueToTs("ADCON0","ADFM", settingValue);
         currOperation = "";
        }
    }
    //AUTOCONVERSIONTRIGGER Custom
    
    @MCCOnSetFunction(custom = "autoConversionTrigger")
    public void handleOnSetCustomAUTOCONVERSIONTRIGGER(ITokenKey key) 
    {
     // Writes the ADACT option alias. validate later reads the same UI text to decide whether the
     // trigger's source module is loaded.
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomAUTOCONVERSIONTRIGGER";
         String value = kh.cKeyValueFromTs(key.getName());
         Setting setting = tokenKeys.getSettingKeyForAlias("ADACT", "ADACT").getSetting();
         String settingValue = "";
         if(setting != null) {
             if(setting.getOptionByDescription(value) != null) // Description should match filter
                  settingValue = setting.getOptionByDescription(value).getAlias(); // Get Alias name
             else if(setting.getOptionByName(value) != null) // Name should match
                  settingValue = setting.getOptionByName(value).getAlias(); // Get Alias name
         }
        if(!settingValue.isEmpty()) 
             kh.sKeyValueToTs("ADACT","ADACT", settingValue);
         currOperation = "";
        }
    }
    
    //ENABLECHARGEPUMP Custom
    
    @MCCOnSetFunction(custom = "enableChargePump")
    public void handleOnSetCustomENABLECHARGEPUMP(ITokenKey key) 
    {
     // The charge pump uses the texts "charge pump on" and "charge pump off" instead of
     // enabled/disabled. handleOnSetADCP_CPON compares against the same "charge pump on" text, so
     // both sides must use the device setting's exact wording.
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomENABLECHARGEPUMP";
         String value = kh.cKeyValueFromTs(key.getName());
         if(value.equals("true"))
             kh.sKeyValueToTs("ADCP","CPON", "charge pump on");
         else
             kh.sKeyValueToTs("ADCP","CPON", "charge pump off");
        currOperation = "";
        }
    }

    /**
     * Turning scanning off first clears the scan and stop-on-interrupt choices of all four
     * contexts, then writes CSEN. Turning it on leaves those per-context choices as they were.
     */
    @MCCOnSetFunction(custom = "enableAutoChannelScanning")
    public void handleOnSetCustomENABLEAUTOCHANNELSCANNING(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLEAUTOCHANNELSCANNING";
            String value = kh.cKeyValueFromTs(key.getName());
            if (value.equals("false")) {
                setDefaultForAutoScanningDisable();
            }
            value = convertTrueFalseToEnableDisable(value);
            kh.sKeyValueToTs("ADCON0", "CSEN", value);
            currOperation = "";
        }
    }

    /**
     * Drives the enable field of the ADI interrupt. handleOnSetADI copies that field back to
     * enableAdcInterrupt.
     */
    @MCCOnSetFunction(custom = "enableAdcInterrupt")
    public void handleOnSetCustomENABLEADCINTERRUPT(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLEADCINTERRUPT";
            String adc3Interrupt = kh.cKeyValueFromTs(key.getName());
            adc3Interrupt = convertTrueFalseToEnableDisable(adc3Interrupt);
            kh.sKeyValueToTs("ADI", "enable", adc3Interrupt);
            currOperation = "";
        }
    }

    // Context1 handlers
    @MCCOnSetFunction(custom = "enableCtx1")
    public void handleOnSetCustomENABLECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLECTX1";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "labelCtx1")
    public void handleOnSetCustomLABELCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomLABELCTX1";
            currOperation = "";
        }
    }

    /**
     * Context 1 operating mode: the UI text is resolved to an ADMD alias of CTX1_ADCON2 by
     * description, then by name, and unmatched text leaves the register unchanged. The handlers
     * for contexts 2 to 4 repeat this with their own CTXn aliases.
     */
    @MCCOnSetFunction(custom = "operatingModeCtx1")
    public void handleOnSetCustomOPERATINGMODECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomOPERATINGMODECTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADCON2", "ADMD").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADCON2", "ADMD", settingValue);
            }
            currOperation = "";
        }

    }

    /**
     * After the ADPREF write the publisher is refreshed, as in load and reloaded. The refresh
     * happens even when no option matched and the register was not changed.
     */
    @MCCOnSetFunction(custom = "positiveReferenceCtx1")
    public void handleOnSetCustomPOSITIVEREFERENCECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomPOSITIVEREFERENCECTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADREF", "ADPREF").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADREF", "ADPREF", settingValue);
            }
            adc3Publisher.refreshPublisher(kh);
            currOperation = "";
        }
    }

    /**
     * Negative reference counterpart of the ADPREF handler, writing CTX1_ADREF.ADNREF and
     * refreshing the publisher afterwards.
     */
    @MCCOnSetFunction(custom = "negativeReferenceCtx1")
    public void handleOnSetCustomNEGATIVEREFERENCECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomNEGATIVEREFERENCECTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADREF", "ADNREF").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADREF", "ADNREF", settingValue);
            }
            adc3Publisher.refreshPublisher(kh);
            currOperation = "";
        }
    }

    /**
     * The UI holds channel names such as ANA0, which are resolved against the CTX1_ADPCH.ADCHS
     * options. validate separately warns when the chosen channel has no used channel key.
     */
    @MCCOnSetFunction(custom = "channelSelectCtx1")
    public void handleOnSetCustomCHANNELSELECTCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomCHANNELSELECTCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADPCH", "ADCHS").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADPCH", "ADCHS", settingValue);
            }
            currOperation = "";
        }
    }

    /**
     * Splits the count into the CTX1_ADACQL/ADACQH bytes and refreshes acquisitionTimeCtx1. The
     * ADACQL and ADACQH register handlers run the other way.
     */
    @MCCOnSetFunction(custom = "acquisitionCountCtx1")
    public void handleOnSetCustomACQUISITIONCOUNTCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomACQUISITIONCOUNTCTX1";
            updateAcquisitionCountToRegisterViewForContext1(); //Register View Update
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "acquisitionTimeCtx1")
    public void handleOnSetCustomACQUISITIONTIMECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomACQUISITIONTIMECTX1";
            currOperation = "";
        }
    }

    /**
     * ADPSIS of CTX1_ADCON2, set with the same description-then-name lookup;
     * handleOnSetCTX1_ADCON2_ADPSIS mirrors it back.
     */
    @MCCOnSetFunction(custom = "previousSampleInputSelectCtx1")
    public void handleOnSetCustomPREVIOUSSAMPLEINPUTSELECTCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomPREVIOUSSAMPLEINPUTSELECTCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADCON2", "ADPSIS").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADCON2", "ADPSIS", settingValue);
            }
            currOperation = "";
        }
    }

    /**
     * Accumulator-clear checkbox, mapped to enabled/disabled text in CTX1_ADCON2.ADACLR.
     */
    @MCCOnSetFunction(custom = "enableAccumulatorClearCtx1")
    public void handleOnSetCustomENABLEACCUMULATORCLEARCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLEACCUMULATORCLEARCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
            kh.sKeyValueToTs("CTX1_ADCON2", "ADACLR", value);
            currOperation = "";
        }
    }

    /**
     * Context scan lives in ADCSEL1.CHEN, not in a CTX1 register, and uses descriptive option
     * text. handleOnSetADCSEL1_CHEN reads it back as true only for the exact text "channel content
     * is included".
     */
    @MCCOnSetFunction(custom = "enableContextScanCtx1")
    public void handleOnSetCustomENABLECONTEXTSCANCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLECONTEXTSCANCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            if (value.equals("true")) {
                kh.sKeyValueToTs("ADCSEL1", "CHEN", "channel content is included");
            } else {
                kh.sKeyValueToTs("ADCSEL1", "CHEN", "channel content is not included");
            }
            currOperation = "";
        }
    }

    /**
     * Double-sample checkbox mapped to enabled/disabled in CTX1_ADCON1.ADDSEN.
     */
    @MCCOnSetFunction(custom = "enableDoubleSampleCtx1")
    public void handleOnSetCustomENABLEDOUBLESAMPLECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLEDOUBLESAMPLECTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
            kh.sKeyValueToTs("CTX1_ADCON1", "ADDSEN", value);
            currOperation = "";
        }
    }

    /**
     * Stop-scan choice in ADCSEL1.SSI. The reverse handler lower-cases the register text before
     * comparing it with "scan sequence stops".
     */
    @MCCOnSetFunction(custom = "enableStopScanOnInterruptSSICtx1")
    public void handleOnSetCustomENABLESTOPSCANONINTERRUPTSSICTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLESTOPSCANONINTERRUPTSSICTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            if (value.equals("true")) {
                kh.sKeyValueToTs("ADCSEL1", "SSI", "scan sequence stops");
            } else {
                kh.sKeyValueToTs("ADCSEL1", "SSI", "scan sequence continues");
            }
            currOperation = "";
        }
    }

    /**
     * Switching continuous operation off first resets stop-on-interrupt to false, with ADSOI set
     * to "ADGO not cleared", and then writes ADCONT.
     */
    @MCCOnSetFunction(custom = "enableContinuousOperationCtx1")
    public void handleOnSetCustomENABLECONTINUOUSOPERATIONCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLECONTINUOUSOPERATIONCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            if (value.equals("false")) {
                setDefaultForContinuousOperationDisableForContext1();
            }
            value = convertTrueFalseToEnableDisable(value);
            kh.sKeyValueToTs("CTX1_ADCON0", "ADCONT", value);
            currOperation = "";
        }
    }

    /**
     * Stop-on-interrupt uses the texts "ADGO is cleared" and "ADGO not cleared";
     * handleOnSetCTX1_ADCON3_ADSOI matches the first exactly.
     */
    @MCCOnSetFunction(custom = "enableStopOnInterruptSOICtx1")
    public void handleOnSetCustomENABLESTOPONINTERRUPTSOICTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLESTOPONINTERRUPTSOICTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            if (value.equals("true")) {
                kh.sKeyValueToTs("CTX1_ADCON3", "ADSOI", "ADGO is cleared");
            } else {
                kh.sKeyValueToTs("CTX1_ADCON3", "ADSOI", "ADGO not cleared");
            }
            currOperation = "";
        }
    }

    /**
     * Drives the ADCH1 interrupt enable. The reverse handler handleOnSetADCH1 also sets enableCtx1
     * to true when the interrupt is enabled.
     */
    @MCCOnSetFunction(custom = "enableThreshouldInterruptCtx1")
    public void handleOnSetCustomENABLETHRESHOULDINTERRUPTCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLETHRESHOULDINTERRUPTCTX1";
            String interruptStatus = kh.cKeyValueFromTs(key.getName());
            interruptStatus = convertTrueFalseToEnableDisable(interruptStatus);
            kh.sKeyValueToTs("ADCH1", "enable", interruptStatus);
            currOperation = "";
        }

    }

    @MCCOnSetFunction(custom = "emptySpace1Ctx1")
    public void handleOnSetCustomEMPTYSPACE1CTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomEMPTYSPACE1CTX1";
            currOperation = "";
        }
    }

    /**
     * Unticking resets every context 1 computation field through
     * setDefaultComputationFeatureForContext1. Ticking leaves the current values in place.
     */
    @MCCOnSetFunction(custom = "useComputationFeatureCtx1")
    public void handleOnSetCustomUSECOMPUTATIONFEATURECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomUSECOMPUTATIONFEATURECTX1";
            String Status = kh.cKeyValueFromTs(key.getName());
            if (Status.equals("false")) {
                setDefaultComputationFeatureForContext1();
            }
            currOperation = "";
        }
    }

    /**
     * ADCALC of CTX1_ADCON3, using the same lookup. setDefaultComputationFeatureForContext1 writes
     * the description text "First derivative of Single measurement" straight into this field.
     */
    @MCCOnSetFunction(custom = "errorCalculationModeCtx1")
    public void handleOnSetCustomERRORCALCULATIONMODECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomERRORCALCULATIONMODECTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADCON3", "ADCALC").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADCON3", "ADCALC", settingValue);
            }
            currOperation = "";
        }
    }

    /**
     * Converts the signed setpoint into the CTX1_ADSTPTL/ADSTPTH bytes; for example, -2 becomes
     * 254 and 255.
     */
    @MCCOnSetFunction(custom = "thresholdSetpointCtx1")
    public void handleOnSetCustomTHRESHOLDSETPOINTCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomTHRESHOLDSETPOINTCTX1";
            updateThresholdSetpointToRegisterViewForContext1(); //Register View Upate
            currOperation = "";
        }
    }

    /**
     * Threshold interrupt mode in CTX1_ADCON3.ADTMD; the computation reset writes "disabled" here.
     */
    @MCCOnSetFunction(custom = "thresholdInterruptModeCtx1")
    public void handleOnSetCustomTHRESHOLDINTERRUPTMODECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomTHRESHOLDINTERRUPTMODECTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADCON3", "ADTMD").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADCON3", "ADTMD", settingValue);
            }
            currOperation = "";
        }
    }

    /**
     * Writes lowerThresholdCtx1 as two register bytes. Text that is not an int makes
     * Integer.parseInt throw inside the helper.
     */
    @MCCOnSetFunction(custom = "lowerThresholdCtx1")
    public void handleOnSetCustomLOWERTHRESHOLDCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomLOWERTHRESHOLDCTX1";
            updateLowerThresholdToRegisterViewForContext1();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "upperThresholdCtx1")
    public void handleOnSetCustomUPPERTHRESHOLDCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomUPPERTHRESHOLDCTX1";
            updateUpperThresholdToRegisterViewForContext1();
            currOperation = "";
        }
    }

    /**
     * Only digit strings are copied to CTX1_ADRPT.ADRPT, for example "3". "-1" or "" leave the
     * register unchanged, and no upper bound is checked here.
     */
    @MCCOnSetFunction(custom = "repeatThresholdCtx1")
    public void handleOnSetCustomREPEATTHRESHOLDCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomREPEATTHRESHOLDCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            if (!(value.isEmpty())) {
                if (value.matches("^[0-9]+$")) {
                    kh.sKeyValueToTs("CTX1_ADRPT", "ADRPT", value);
                }
            }
            currOperation = "";
        }
    }

    /**
     * Accumulator and low-pass cut-off both write CTX1_ADCON2.ADCRS, and
     * handleOnSetCTX1_ADCON2_ADCRS copies ADCRS back into both keys, so the two UI values end up
     * equal.
     */
    @MCCOnSetFunction(custom = "accumulatorCtx1")
    public void handleOnSetCustomACCUMULATORCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomACCUMULATORCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            if (!(value.isEmpty())) {
                if (value.matches("^[0-9]+$")) {
                    kh.sKeyValueToTs("CTX1_ADCON2", "ADCRS", value);
                }
            }
            currOperation = "";
        }
    }

    /**
     * Same ADCRS field as accumulatorCtx1, so whichever of the two keys was set last decides the
     * register value.
     */
    @MCCOnSetFunction(custom = "cutOffFrequencyOfLpfCtx1")
    public void handleOnSetCustomCUTOFFFREQUENCYOFLPFCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomCUTOFFFREQUENCYOFLPFCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            if (!(value.isEmpty())) {
                if (value.matches("^[0-9]+$")) {
                    kh.sKeyValueToTs("CTX1_ADCON2", "ADCRS", value);
                }
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "emptySpace2Ctx1")
    public void handleOnSetCustomEMPTYSPACE2CTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomEMPTYSPACE2CTX1";
            currOperation = "";
        }
    }

    /**
     * Unticking resets precharge count and time, inverted precharge, polarity, capacitor and guard
     * ring of context 1. Ticking changes nothing.
     */
    @MCCOnSetFunction(custom = "useCVDFeaturesCtx1")
    public void handleOnSetCustomUSECVDFEATURESCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomUSECVDFEATURESCTX1";
            String Status = kh.cKeyValueFromTs(key.getName());
            if (Status.equals("false")) {
                setDefaultCVDFeaturesForContext1();
            }
            currOperation = "";
        }
    }

    /**
     * Splits the precharge count into CTX1_ADPREL/ADPREH and refreshes prechargeTimeCtx1.
     */
    @MCCOnSetFunction(custom = "prechargeCountCtx1")
    public void handleOnSetCustomPRECHARGECOUNTCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomPRECHARGECOUNTCTX1";
            updatePrechargeCountToRegisterViewForContext1(); //Register View
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "prechargeTimeCtx1")
    public void handleOnSetCustomPRECHARGETIMECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomPRECHARGETIMECTX1";
            currOperation = "";
        }
    }

    /**
     * Precharge polarity in CTX1_ADCON1.ADPPOL, using the description-then-name lookup.
     */
    @MCCOnSetFunction(custom = "prechargePolarityCtx1")
    public void handleOnSetCustomPRECHARGEPOLARITYCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomPRECHARGEPOLARITYCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADCON1", "ADPPOL").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADCON1", "ADPPOL", settingValue);
            }
            currOperation = "";
        }
    }

    /**
     * Inverted precharge checkbox mapped to enabled/disabled in CTX1_ADCON1.ADIPEN.
     */
    @MCCOnSetFunction(custom = "enableInvertedPrechargeCtx1")
    public void handleOnSetCustomENABLEINVERTEDPRECHARGECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLEINVERTEDPRECHARGECTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
            kh.sKeyValueToTs("CTX1_ADCON1", "ADIPEN", value);
            currOperation = "";
        }
    }

    /**
     * Additional sample capacitor in CTX1_ADCAP.ADCAP, using the same lookup; the CVD reset writes
     * this setting's default option here.
     */
    @MCCOnSetFunction(custom = "additionalSampleCapacitorCtx1")
    public void handleOnSetCustomADDITIONALSAMPLECAPACITORCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomADDITIONALSAMPLECAPACITORCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADCAP", "ADCAP").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADCAP", "ADCAP", settingValue);
            }
            currOperation = "";
        }
    }

    /**
     * Guard ring polarity in CTX1_ADCON1.ADGPOL, the same register as ADPPOL but a different
     * field.
     */
    @MCCOnSetFunction(custom = "guardRingPolaritySelectionCtx1")
    public void handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADCON1", "ADGPOL").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADCON1", "ADGPOL", settingValue);
            }
            currOperation = "";
        }
    }

    /**
     * Disabling context 2 returns each of its keys and register fields to the setDefaultProfile
     * values; enabling it changes nothing else. The getDefaultOption chains below assume the
     * setting keys exist, and a missing one makes the chained call throw NullPointerException.
     */
    @MCCOnSetFunction(custom = "enableCtx2")
	public void handleOnSetCustomENABLECTX2(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation = "handleOnSetCustomENABLECTX2";
			String status = kh.cKeyValueFromTs(key.getName());
			if (status.equals("false")) {
				kh.cKeyValueToTs("channelSelectCtx2", "ANA0");
				// The register receives the alias AN0 directly while the UI key receives ANA0,
				// without going through the lookup in handleOnSetCustomCHANNELSELECTCTX2.
				kh.sKeyValueToTs("CTX2_ADPCH", "ADCHS", "AN0");
				kh.cKeyValueToTs("acquisitionCountCtx2", "0");
				// The count is set to "0" before the register update because the helper reads it
				// back from the key. The helper also recomputes the acquisition time, which the
				// next line replaces with "0 s".
				updateAcquisitionCountToRegisterViewForContext2();
				kh.cKeyValueToTs("acquisitionTimeCtx2", "0 s");
				kh.cKeyValueToTs("enableThreshouldInterruptCtx2", "false");
				kh.sKeyValueToTs("ADCH2", "enable", convertTrueFalseToEnableDisable("false"));
				// Default options of ADMD, ADPREF, ADNREF and ADPSIS go into both the register
				// field and the UI key, so the two views agree without the reverse handlers, which
				// the guard keeps from running here.
				String settingValue = tokenKeys.getSettingKeyForAlias("CTX2_ADCON2", "ADMD").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX2_ADCON2", "ADMD", settingValue);
				kh.cKeyValueToTs("operatingModeCtx2", settingValue);
				settingValue = tokenKeys.getSettingKeyForAlias("CTX2_ADREF", "ADPREF").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX2_ADREF", "ADPREF", settingValue);
				kh.cKeyValueToTs("positiveReferenceCtx2", settingValue);
				settingValue = tokenKeys.getSettingKeyForAlias("CTX2_ADREF", "ADNREF").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX2_ADREF", "ADNREF", settingValue);
				kh.cKeyValueToTs("negativeReferenceCtx2", settingValue);
				settingValue = tokenKeys.getSettingKeyForAlias("CTX2_ADCON2", "ADPSIS").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX2_ADCON2","ADPSIS", settingValue);
				kh.cKeyValueToTs("previousSampleInputSelectCtx2", settingValue);
				kh.cKeyValueToTs("useComputationFeatureCtx2", "false");
				// The reset helpers are called directly. The useComputationFeatureCtx2 and
				// useCVDFeaturesCtx2 handlers would return at once while this handler holds the
				// guard.
				setDefaultComputationFeatureForContext2();
				kh.cKeyValueToTs("thresholdSetpointCtx2", "0");
				updateThresholdSetpointToRegisterViewForContext2();
				kh.cKeyValueToTs("lowerThresholdCtx2", "0");
				updateLowerThresholdToRegisterViewForContext2();
				kh.cKeyValueToTs("upperThresholdCtx2", "0");
				updateUpperThresholdToRegisterViewForContext2();
				kh.cKeyValueToTs("repeatThresholdCtx2", "0");
				// Repeat threshold goes back to "0" in both views, matching the ADRPT value the
				// computation reset writes.
				kh.sKeyValueToTs("CTX2_ADRPT", "ADRPT", "0");
				kh.cKeyValueToTs("accumulatorCtx2", "1");
				// ADCRS is written with "1" once for the accumulator key and once for the cut-off
				// key, since both keys share that field.
				kh.sKeyValueToTs("CTX2_ADCON2","ADCRS", "1");
				kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx2", "1");
				kh.sKeyValueToTs("CTX2_ADCON2","ADCRS", "1");
				kh.cKeyValueToTs("useCVDFeaturesCtx2", "false");
				setDefaultCVDFeaturesForContext2();
				kh.cKeyValueToTs("prechargeCountCtx2", "0");
				updatePrechargeCountToRegisterViewForContext2();
				kh.cKeyValueToTs("prechargeTimeCtx2", "0 s");
				// Continuous operation, stop-on-interrupt, accumulator clear and double sample are
				// also forced off, each in both the UI key and its register field.
				kh.cKeyValueToTs("enableContinuousOperationCtx2", "false");
				kh.sKeyValueToTs("CTX2_ADCON0", "ADCONT", convertTrueFalseToEnableDisable("false"));
				kh.cKeyValueToTs("enableStopOnInterruptSOICtx2", "false");
				kh.sKeyValueToTs("CTX2_ADCON3", "ADSOI", "ADGO not cleared");
				kh.cKeyValueToTs("enableAccumulatorClearCtx2", "false");
				kh.sKeyValueToTs("CTX2_ADCON2", "ADACLR", convertTrueFalseToEnableDisable("false"));
				kh.cKeyValueToTs("enableDoubleSampleCtx2", "false");
				kh.sKeyValueToTs("CTX2_ADCON1", "ADDSEN", convertTrueFalseToEnableDisable("false"));
			}
			currOperation = "";
		}
	}

    @MCCOnSetFunction(custom = "labelCtx2")
	public void handleOnSetCustomLABELCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomLABELCTX2";
			currOperation = "";
		}
	}

    /**
     * Context 2 operating mode. Text that matches neither an ADMD option description nor an option
     * name leaves CTX2_ADCON2.ADMD as it was.
     */
    @MCCOnSetFunction(custom = "operatingModeCtx2")
	public void handleOnSetCustomOPERATINGMODECTX2(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation = "handleOnSetCustomOPERATINGMODECTX2";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX2_ADCON2", "ADMD").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX2_ADCON2", "ADMD", settingValue);
			}
			currOperation = "";
		}
	}

    /**
     * Context 2 positive reference; the publisher is refreshed after the lookup whether or not
     * ADPREF was written.
     */
    @MCCOnSetFunction(custom = "positiveReferenceCtx2")
	public void handleOnSetCustomPOSITIVEREFERENCECTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomPOSITIVEREFERENCECTX2";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX2_ADREF", "ADPREF").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX2_ADREF", "ADPREF", settingValue);
			}
			adc3Publisher.refreshPublisher(kh);
			currOperation = "";
		}
	}

    /**
     * Context 2 negative reference in CTX2_ADREF.ADNREF, followed by a publisher refresh.
     */
    @MCCOnSetFunction(custom = "negativeReferenceCtx2")
	public void handleOnSetCustomNEGATIVEREFERENCECTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomNEGATIVEREFERENCECTX2";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX2_ADREF", "ADNREF").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX2_ADREF", "ADNREF", settingValue);
			}
			adc3Publisher.refreshPublisher(kh);
			currOperation = "";
		}
	}

    /**
     * Context 2 channel choice resolved against the CTX2_ADPCH.ADCHS options; the disable branch
     * of handleOnSetCustomENABLECTX2 bypasses this lookup.
     */
    @MCCOnSetFunction(custom = "channelSelectCtx2")
	public void handleOnSetCustomCHANNELSELECTCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomCHANNELSELECTCTX2";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX2_ADPCH", "ADCHS").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX2_ADPCH", "ADCHS", settingValue);
			}
			currOperation = "";
		}
	}

    /**
     * Splits acquisitionCountCtx2 into the CTX2_ADACQL/ADACQH bytes; an empty key makes the helper
     * return without writing.
     */
    @MCCOnSetFunction(custom = "acquisitionCountCtx2")
	public void handleOnSetCustomACQUISITIONCOUNTCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomACQUISITIONCOUNTCTX2";
			updateAcquisitionCountToRegisterViewForContext2();
			currOperation = "";
		}
	}

    @MCCOnSetFunction(custom = "acquisitionTimeCtx2")
	public void handleOnSetCustomACQUISITIONTIMECTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomACQUISITIONTIMECTX2";
			currOperation = "";
		}
	}

    /**
     * Context 2 ADPSIS lookup; the disable branch writes this setting's default option instead.
     */
    @MCCOnSetFunction(custom = "previousSampleInputSelectCtx2")
	public void handleOnSetCustomPREVIOUSSAMPLEINPUTSELECTCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomPREVIOUSSAMPLEINPUTSELECTCTX2";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX2_ADCON2", "ADPSIS").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX2_ADCON2", "ADPSIS", settingValue);
			}
			currOperation = "";
		}
	}

    /**
     * Context 2 accumulator clear; any text other than "true" writes "disabled".
     */
    @MCCOnSetFunction(custom = "enableAccumulatorClearCtx2")
	public void handleOnSetCustomENABLEACCUMULATORCLEARCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLEACCUMULATORCLEARCTX2";
			String value  = kh.cKeyValueFromTs(key.getName());
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX2_ADCON2", "ADACLR", value);
			currOperation = "";
		}
	}

    /**
     * Context 2 scan membership in ADCSEL2.CHEN. The selection registers are numbered by context,
     * not prefixed with CTX2.
     */
    @MCCOnSetFunction(custom = "enableContextScanCtx2")
	public void handleOnSetCustomENABLECONTEXTSCANCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLECONTEXTSCANCTX2";
			String value = kh.cKeyValueFromTs(key.getName());
			if(value.equals("true")) kh.sKeyValueToTs("ADCSEL2", "CHEN","channel content is included");
			else kh.sKeyValueToTs("ADCSEL2", "CHEN", "channel content is not included");
			currOperation = "";
		}
	}

    /**
     * Context 2 double sample in CTX2_ADCON1.ADDSEN, mapped through
     * convertTrueFalseToEnableDisable.
     */
    @MCCOnSetFunction(custom = "enableDoubleSampleCtx2")
	public void handleOnSetCustomENABLEDOUBLESAMPLECTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLEDOUBLESAMPLECTX2";
			String value  = kh.cKeyValueFromTs(key.getName());
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX2_ADCON1", "ADDSEN", value);
			currOperation = "";
		}
	}

    /**
     * Context 2 stop-scan choice in ADCSEL2.SSI; handleOnSetCustomENABLEAUTOCHANNELSCANNING can
     * reset it to "scan sequence continues".
     */
    @MCCOnSetFunction(custom = "enableStopScanOnInterruptSSICtx2")
	public void handleOnSetCustomENABLESTOPSCANONINTERRUPTSSICTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLESTOPSCANONINTERRUPTSSICTX2";
			String value  = kh.cKeyValueFromTs(key.getName());
			if(value.equals("true"))
				kh.sKeyValueToTs("ADCSEL2", "SSI", "scan sequence stops");
			else kh.sKeyValueToTs("ADCSEL2", "SSI", "scan sequence continues");
			currOperation = "";
		}
	}

    /**
     * Turning off context 2 continuous operation also clears its stop-on-interrupt choice before
     * ADCONT is written.
     */
    @MCCOnSetFunction(custom = "enableContinuousOperationCtx2")
	public void handleOnSetCustomENABLECONTINUOUSOPERATIONCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLECONTINUOUSOPERATIONCTX2";
			String value  = kh.cKeyValueFromTs(key.getName());
			if (value.equals("false"))
				setDefaultForContinuousOperationDisableForContext2();
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX2_ADCON0", "ADCONT", value);
			currOperation = "";
		}
	}

    /**
     * Context 2 stop-on-interrupt; only "true" selects "ADGO is cleared".
     */
    @MCCOnSetFunction(custom = "enableStopOnInterruptSOICtx2")
	public void handleOnSetCustomENABLESTOPONINTERRUPTSOICTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLESTOPONINTERRUPTSOICTX2";
			String value = kh.cKeyValueFromTs(key.getName());
			if(value.equals("true"))
				kh.sKeyValueToTs("CTX2_ADCON3", "ADSOI", "ADGO is cleared");
			else kh.sKeyValueToTs("CTX2_ADCON3", "ADSOI", "ADGO not cleared");
			currOperation = "";
		}
	}

    /**
     * Drives the ADCH2 interrupt enable. handleOnSetADCH2 sets enableCtx2 to true when that
     * interrupt is enabled.
     */
    @MCCOnSetFunction(custom = "enableThreshouldInterruptCtx2")
	public void handleOnSetCustomENABLETHRESHOULDINTERRUPTCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLETHRESHOULDINTERRUPTCTX2";
			String interruptStatus = kh.cKeyValueFromTs(key.getName());
			interruptStatus= convertTrueFalseToEnableDisable(interruptStatus);
			kh.sKeyValueToTs("ADCH2", "enable", interruptStatus);
			currOperation = "";
		}
	}

    @MCCOnSetFunction(custom = "emptySpace1Ctx2")
	public void handleOnSetCustomEMPTYSPACE1CTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomEMPTYSPACE1CTX2";
			currOperation = "";
		}
	}

    /**
     * Unticking the context 2 computation feature resets its error mode, thresholds, repeat and
     * ADCRS.
     */
    @MCCOnSetFunction(custom = "useComputationFeatureCtx2")
	public void handleOnSetCustomUSECOMPUTATIONFEATURECTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomUSECOMPUTATIONFEATURECTX2";
			String Status = kh.cKeyValueFromTs(key.getName());
			if(Status.equals("false")) setDefaultComputationFeatureForContext2();
			currOperation = "";
		}
	}

    /**
     * Context 2 error calculation mode in CTX2_ADCON3.ADCALC.
     */
    @MCCOnSetFunction(custom = "errorCalculationModeCtx2")
	public void handleOnSetCustomERRORCALCULATIONMODECTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomERRORCALCULATIONMODECTX2";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX2_ADCON3", "ADCALC").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX2_ADCON3", "ADCALC", settingValue);
			}
			currOperation = "";
		}
	}

    /**
     * Context 2 setpoint to bytes; for example, 300 becomes 44 in ADSTPTL and 1 in ADSTPTH.
     */
    @MCCOnSetFunction(custom = "thresholdSetpointCtx2")
	public void handleOnSetCustomTHRESHOLDSETPOINTCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomTHRESHOLDSETPOINTCTX2";
			updateThresholdSetpointToRegisterViewForContext2();
			currOperation = "";
		}
	}

    /**
     * Context 2 threshold interrupt mode in CTX2_ADCON3.ADTMD.
     */
    @MCCOnSetFunction(custom = "thresholdInterruptModeCtx2")
	public void handleOnSetCustomTHRESHOLDINTERRUPTMODECTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomTHRESHOLDINTERRUPTMODECTX2";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX2_ADCON3", "ADTMD").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX2_ADCON3", "ADTMD", settingValue);
			}
			currOperation = "";
		}
	}

    /**
     * Context 2 lower threshold to CTX2_ADLTHL/ADLTHH; a value outside -32768..32767 writes zero
     * to both bytes.
     */
    @MCCOnSetFunction(custom = "lowerThresholdCtx2")
	public void handleOnSetCustomLOWERTHRESHOLDCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomLOWERTHRESHOLDCTX2";
			updateLowerThresholdToRegisterViewForContext2();
			currOperation = "";
		}
	}

    /**
     * Context 2 upper threshold to CTX2_ADUTHL/ADUTHH, using the same range rule.
     */
    @MCCOnSetFunction(custom = "upperThresholdCtx2")
	public void handleOnSetCustomUPPERTHRESHOLDCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomUPPERTHRESHOLDCTX2";
			updateUpperThresholdToRegisterViewForContext2();
			currOperation = "";
		}
	}

    /**
     * Context 2 repeat count; a digit-only value such as "12" is copied to CTX2_ADRPT.ADRPT.
     */
    @MCCOnSetFunction(custom = "repeatThresholdCtx2")
	public void handleOnSetCustomREPEATTHRESHOLDCTX2(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomREPEATTHRESHOLDCTX2";

			String value = kh.cKeyValueFromTs(key.getName());
			if(!value.isEmpty() && value.matches("^[0-9]+$"))
				kh.sKeyValueToTs("CTX2_ADRPT", "ADRPT", value);
			currOperation="";
		}
	}

    /**
     * Context 2 accumulator writes CTX2_ADCON2.ADCRS, shared with the cut-off key below.
     */
    @MCCOnSetFunction(custom = "accumulatorCtx2")
	public void handleOnSetCustomACCUMULATORCTX2(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomACCUMULATORCTX2";

			String value = kh.cKeyValueFromTs(key.getName());
			if(!value.isEmpty() && value.matches("^[0-9]+$"))
				kh.sKeyValueToTs("CTX2_ADCON2", "ADCRS", value);
			currOperation="";
		}
	}

    /**
     * Context 2 cut-off writes the same CTX2_ADCON2.ADCRS field as accumulatorCtx2.
     */
    @MCCOnSetFunction(custom = "cutOffFrequencyOfLpfCtx2")
	public void handleOnSetCustomCUTOFFFREQUENCYOFLPFCTX2(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomCUTOFFFREQUENCYOFLPFCTX2";

			String value = kh.cKeyValueFromTs(key.getName());
			if(!value.isEmpty() && value.matches("^[0-9]+$"))
				kh.sKeyValueToTs("CTX2_ADCON2", "ADCRS", value);
			currOperation="";
		}
	}

    @MCCOnSetFunction(custom = "emptySpace2Ctx2")
	public void handleOnSetCustomEMPTYSPACE2CTX2(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomEMPTYSPACE2CTX2";

			currOperation="";
		}
	}

    /**
     * Unticking the context 2 CVD features resets precharge settings through
     * setDefaultCVDFeaturesForContext2.
     */
    @MCCOnSetFunction(custom = "useCVDFeaturesCtx2")
	public void handleOnSetCustomUSECVDFEATURESCTX2(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomUSECVDFEATURESCTX2";

			String Status = kh.cKeyValueFromTs(key.getName());
			if(Status.equals("false")){
				setDefaultCVDFeaturesForContext2();
			}
			currOperation="";
		}
	}

    /**
     * Context 2 precharge count split into CTX2_ADPREL/ADPREH, after which the precharge time is
     * recomputed.
     */
    @MCCOnSetFunction(custom = "prechargeCountCtx2")
	public void handleOnSetCustomPRECHARGECOUNTCTX2(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomPRECHARGECOUNTCTX2";

			updatePrechargeCountToRegisterViewForContext2();
			currOperation="";
		}
	}

    @MCCOnSetFunction(custom = "prechargeTimeCtx2")
	public void handleOnSetCustomPRECHARGETIMECTX2(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomPRECHARGETIMECTX2";

			currOperation="";
		}
	}

	/**
	 * Context 2 precharge polarity in CTX2_ADCON1.ADPPOL.
	 */
	@MCCOnSetFunction(custom = "prechargePolarityCtx2")
	public void handleOnSetCustomPRECHARGEPOLARITYCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomPRECHARGEPOLARITYCTX2";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX2_ADCON1", "ADPPOL").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX2_ADCON1", "ADPPOL", settingValue);
			}
			currOperation = "";
		}
	}

	/**
	 * Context 2 inverted precharge in CTX2_ADCON1.ADIPEN.
	 */
	@MCCOnSetFunction(custom = "enableInvertedPrechargeCtx2")
	public void handleOnSetCustomENABLEINVERTEDPRECHARGECTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLEINVERTEDPRECHARGECTX2";
			String value = kh.cKeyValueFromTs(key.getName());
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX2_ADCON1", "ADIPEN", value);
			currOperation = "";
		}
	}

	/**
	 * Context 2 additional capacitor in CTX2_ADCAP.ADCAP.
	 */
	@MCCOnSetFunction(custom = "additionalSampleCapacitorCtx2")
	public void handleOnSetCustomADDITIONALSAMPLECAPACITORCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomADDITIONALSAMPLECAPACITORCTX2";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX2_ADCAP", "ADCAP").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX2_ADCAP", "ADCAP", settingValue);
			}
			currOperation = "";
		}
	}

	/**
	 * Context 2 guard ring polarity in CTX2_ADCON1.ADGPOL.
	 */
	@MCCOnSetFunction(custom = "guardRingPolaritySelectionCtx2")
	public void handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX2";
			String value = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX2_ADCON1", "ADGPOL").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX2_ADCON1", "ADGPOL", settingValue);
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "emptySpace3Ctx2")
	public void handleOnSetCustomEMPTYSPACE3CTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomEMPTYSPACE3CTX2";
			currOperation = "";
		}
	}

	/**
	 * Context 3 counterpart of handleOnSetCustomENABLECTX2. On "false" every context 3 field is
	 * returned to its default in both views; any other value leaves them as they are.
	 */
	@MCCOnSetFunction(custom = "enableCtx3")
	public void handleOnSetCustomENABLECTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation = "handleOnSetCustomENABLECTX3";
			String status = kh.cKeyValueFromTs(key.getName());
			if (status.equals("false")) {
				kh.cKeyValueToTs("channelSelectCtx3", "ANA0");
				// The channel register gets AN0 while the UI keeps ANA0, as in the context 2
				// reset.
				kh.sKeyValueToTs("CTX3_ADPCH", "ADCHS", "AN0");
				kh.cKeyValueToTs("acquisitionCountCtx3", "0");
				updateAcquisitionCountToRegisterViewForContext3();
				kh.cKeyValueToTs("acquisitionTimeCtx3", "0 s");
				kh.cKeyValueToTs("enableThreshouldInterruptCtx3", "false");
				kh.sKeyValueToTs("ADCH3", "enable", convertTrueFalseToEnableDisable("false"));
				// Each default option read from the setting is written to the register field first
				// and then to the matching UI key.
				String settingValue = tokenKeys.getSettingKeyForAlias("CTX3_ADCON2", "ADMD").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX3_ADCON2", "ADMD", settingValue);
				kh.cKeyValueToTs("operatingModeCtx3", settingValue);
				settingValue = tokenKeys.getSettingKeyForAlias("CTX3_ADREF", "ADPREF").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX3_ADREF", "ADPREF", settingValue);
				kh.cKeyValueToTs("positiveReferenceCtx3", settingValue);
				settingValue = tokenKeys.getSettingKeyForAlias("CTX3_ADREF", "ADNREF").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX3_ADREF", "ADNREF", settingValue);
				kh.cKeyValueToTs("negativeReferenceCtx3", settingValue);
				settingValue = tokenKeys.getSettingKeyForAlias("CTX3_ADCON2", "ADPSIS").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX3_ADCON2","ADPSIS", settingValue);
				kh.cKeyValueToTs("previousSampleInputSelectCtx3", settingValue);
				kh.cKeyValueToTs("useComputationFeatureCtx3", "false");
				setDefaultComputationFeatureForContext3();
				kh.cKeyValueToTs("thresholdSetpointCtx3", "0");
				updateThresholdSetpointToRegisterViewForContext3();
				kh.cKeyValueToTs("lowerThresholdCtx3", "0");
				updateLowerThresholdToRegisterViewForContext3();
				kh.cKeyValueToTs("upperThresholdCtx3", "0");
				updateUpperThresholdToRegisterViewForContext3();
				kh.cKeyValueToTs("repeatThresholdCtx3", "0");
				kh.sKeyValueToTs("CTX3_ADRPT", "ADRPT", "0");
				kh.cKeyValueToTs("accumulatorCtx3", "1");
				kh.sKeyValueToTs("CTX3_ADCON2","ADCRS", "1");
				kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx3", "1");
				kh.sKeyValueToTs("CTX3_ADCON2","ADCRS", "1");
				kh.cKeyValueToTs("useCVDFeaturesCtx3", "false");
				setDefaultCVDFeaturesForContext3();
				kh.cKeyValueToTs("prechargeCountCtx3", "0");
				updatePrechargeCountToRegisterViewForContext3();
				kh.cKeyValueToTs("prechargeTimeCtx3", "0 s");
				kh.cKeyValueToTs("enableContinuousOperationCtx3", "false");
				kh.sKeyValueToTs("CTX3_ADCON0", "ADCONT", convertTrueFalseToEnableDisable("false"));
				kh.cKeyValueToTs("enableStopOnInterruptSOICtx3", "false");
				kh.sKeyValueToTs("CTX3_ADCON3", "ADSOI", "ADGO not cleared");
				kh.cKeyValueToTs("enableAccumulatorClearCtx3", "false");
				kh.sKeyValueToTs("CTX3_ADCON2", "ADACLR", convertTrueFalseToEnableDisable("false"));
				kh.cKeyValueToTs("enableDoubleSampleCtx3", "false");
				kh.sKeyValueToTs("CTX3_ADCON1", "ADDSEN", convertTrueFalseToEnableDisable("false"));
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "labelCtx3")
	public void handleOnSetCustomLABELCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomLABELCTX3";
			currOperation = "";
		}
	}

	/**
	 * Context 3 operating mode in CTX3_ADCON2.ADMD.
	 */
	@MCCOnSetFunction(custom = "operatingModeCtx3")
	public void handleOnSetCustomOPERATINGMODECTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation = "handleOnSetCustomOPERATINGMODECTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADCON2", "ADMD").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX3_ADCON2", "ADMD", settingValue);
			}
			currOperation = "";
		}
	}

	/**
	 * Context 3 positive reference, followed by a publisher refresh.
	 */
	@MCCOnSetFunction(custom = "positiveReferenceCtx3")
	public void handleOnSetCustomPOSITIVEREFERENCECTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomPOSITIVEREFERENCECTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADREF", "ADPREF").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX3_ADREF", "ADPREF", settingValue);
			}
			adc3Publisher.refreshPublisher(kh);
			currOperation = "";
		}
	}

	/**
	 * Context 3 negative reference, followed by a publisher refresh.
	 */
	@MCCOnSetFunction(custom = "negativeReferenceCtx3")
	public void handleOnSetCustomNEGATIVEREFERENCECTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomNEGATIVEREFERENCECTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADREF", "ADNREF").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX3_ADREF", "ADNREF", settingValue);
			}
			adc3Publisher.refreshPublisher(kh);
			currOperation = "";
		}
	}

	/**
	 * Context 3 channel choice in CTX3_ADPCH.ADCHS.
	 */
	@MCCOnSetFunction(custom = "channelSelectCtx3")
	public void handleOnSetCustomCHANNELSELECTCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomCHANNELSELECTCTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADPCH", "ADCHS").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX3_ADPCH", "ADCHS", settingValue);
			}
			currOperation = "";
		}
	}

	/**
	 * Context 3 acquisition count split into CTX3_ADACQL/ADACQH, after which the acquisition time
	 * is refreshed.
	 */
	@MCCOnSetFunction(custom = "acquisitionCountCtx3")
	public void handleOnSetCustomACQUISITIONCOUNTCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomACQUISITIONCOUNTCTX3";
			updateAcquisitionCountToRegisterViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "acquisitionTimeCtx3")
	public void handleOnSetCustomACQUISITIONTIMECTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomACQUISITIONTIMECTX3";
			currOperation = "";
		}
	}

	/**
	 * Context 3 previous-sample input in CTX3_ADCON2.ADPSIS.
	 */
	@MCCOnSetFunction(custom = "previousSampleInputSelectCtx3")
	public void handleOnSetCustomPREVIOUSSAMPLEINPUTSELECTCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomPREVIOUSSAMPLEINPUTSELECTCTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADCON2", "ADPSIS").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX3_ADCON2", "ADPSIS", settingValue);
			}
			currOperation = "";
		}
	}

	/**
	 * Context 3 accumulator clear in CTX3_ADCON2.ADACLR.
	 */
	@MCCOnSetFunction(custom = "enableAccumulatorClearCtx3")
	public void handleOnSetCustomENABLEACCUMULATORCLEARCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLEACCUMULATORCLEARCTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX3_ADCON2", "ADACLR", value);
			currOperation = "";
		}
	}

	/**
	 * Context 3 scan membership in ADCSEL3.CHEN.
	 */
	@MCCOnSetFunction(custom = "enableContextScanCtx3")
	public void handleOnSetCustomENABLECONTEXTSCANCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLECONTEXTSCANCTX3";
			String value = kh.cKeyValueFromTs(key.getName());
			if(value.equals("true")) kh.sKeyValueToTs("ADCSEL3", "CHEN","channel content is included");
			else kh.sKeyValueToTs("ADCSEL3", "CHEN", "channel content is not included");
			currOperation = "";
		}
	}

	/**
	 * Context 3 double sample in CTX3_ADCON1.ADDSEN.
	 */
	@MCCOnSetFunction(custom = "enableDoubleSampleCtx3")
	public void handleOnSetCustomENABLEDOUBLESAMPLECTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLEDOUBLESAMPLECTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX3_ADCON1", "ADDSEN", value);
			currOperation = "";
		}
	}

	/**
	 * Context 3 stop-scan choice in ADCSEL3.SSI.
	 */
	@MCCOnSetFunction(custom = "enableStopScanOnInterruptSSICtx3")
	public void handleOnSetCustomENABLESTOPSCANONINTERRUPTSSICTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLESTOPSCANONINTERRUPTSSICTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			if(value.equals("true"))
				kh.sKeyValueToTs("ADCSEL3", "SSI", "scan sequence stops");
			else kh.sKeyValueToTs("ADCSEL3", "SSI", "scan sequence continues");
			currOperation = "";
		}
	}

	/**
	 * Turning off context 3 continuous operation clears stop-on-interrupt first.
	 */
	@MCCOnSetFunction(custom = "enableContinuousOperationCtx3")
	public void handleOnSetCustomENABLECONTINUOUSOPERATIONCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLECONTINUOUSOPERATIONCTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			if (value.equals("false"))
				setDefaultForContinuousOperationDisableForContext3();
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX3_ADCON0", "ADCONT", value);
			currOperation = "";
		}
	}

	/**
	 * Context 3 stop-on-interrupt in CTX3_ADCON3.ADSOI.
	 */
	@MCCOnSetFunction(custom = "enableStopOnInterruptSOICtx3")
	public void handleOnSetCustomENABLESTOPONINTERRUPTSOICTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLESTOPONINTERRUPTSOICTX3";
			String value = kh.cKeyValueFromTs(key.getName());
			if(value.equals("true"))
				kh.sKeyValueToTs("CTX3_ADCON3", "ADSOI", "ADGO is cleared");
			else kh.sKeyValueToTs("CTX3_ADCON3", "ADSOI", "ADGO not cleared");
			currOperation = "";
		}
	}

	/**
	 * Drives the ADCH3 interrupt enable; the reverse handler also turns on context 3.
	 */
	@MCCOnSetFunction(custom = "enableThreshouldInterruptCtx3")
	public void handleOnSetCustomENABLETHRESHOULDINTERRUPTCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLETHRESHOULDINTERRUPTCTX3";
			String interruptStatus = kh.cKeyValueFromTs(key.getName());
			interruptStatus= convertTrueFalseToEnableDisable(interruptStatus);
			kh.sKeyValueToTs("ADCH3", "enable", interruptStatus);
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "emptySpace1Ctx3")
	public void handleOnSetCustomEMPTYSPACE1CTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomEMPTYSPACE1CTX3";
			currOperation = "";
		}
	}

	/**
	 * Unticking the context 3 computation feature resets its computation fields.
	 */
	@MCCOnSetFunction(custom = "useComputationFeatureCtx3")
	public void handleOnSetCustomUSECOMPUTATIONFEATURECTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomUSECOMPUTATIONFEATURECTX3";
			String Status = kh.cKeyValueFromTs(key.getName());
			if(Status.equals("false")) setDefaultComputationFeatureForContext3();
			currOperation = "";
		}
	}

	/**
	 * Context 3 error calculation mode in CTX3_ADCON3.ADCALC.
	 */
	@MCCOnSetFunction(custom = "errorCalculationModeCtx3")
	public void handleOnSetCustomERRORCALCULATIONMODECTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomERRORCALCULATIONMODECTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADCON3", "ADCALC").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX3_ADCON3", "ADCALC", settingValue);
			}
			currOperation = "";
		}
	}

	/**
	 * Context 3 setpoint to bytes; for example, -32768 becomes 0 in ADSTPTL and 128 in ADSTPTH.
	 */
	@MCCOnSetFunction(custom = "thresholdSetpointCtx3")
	public void handleOnSetCustomTHRESHOLDSETPOINTCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomTHRESHOLDSETPOINTCTX3";
			updateThresholdSetpointToRegisterViewForContext3();
			currOperation = "";
		}
	}

	/**
	 * Context 3 threshold interrupt mode in CTX3_ADCON3.ADTMD.
	 */
	@MCCOnSetFunction(custom = "thresholdInterruptModeCtx3")
	public void handleOnSetCustomTHRESHOLDINTERRUPTMODECTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomTHRESHOLDINTERRUPTMODECTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADCON3", "ADTMD").getSetting();
			String settingValue = "";
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX3_ADCON3", "ADTMD", settingValue);
			}
			currOperation = "";
		}
	}

	/**
	 * Context 3 lower threshold to CTX3_ADLTHL/ADLTHH.
	 */
	@MCCOnSetFunction(custom = "lowerThresholdCtx3")
	public void handleOnSetCustomLOWERTHRESHOLDCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomLOWERTHRESHOLDCTX3";
			updateLowerThresholdToRegisterViewForContext3();
			currOperation = "";
		}
	}

	/**
	 * Context 3 upper threshold to CTX3_ADUTHL/ADUTHH.
	 */
	@MCCOnSetFunction(custom = "upperThresholdCtx3")
	public void handleOnSetCustomUPPERTHRESHOLDCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomUPPERTHRESHOLDCTX3";
			updateUpperThresholdToRegisterViewForContext3();
			currOperation = "";
		}
	}

	//----------------------ADC Control Context3-----------------------------
	@MCCOnSetFunction(custom = "repeatThresholdCtx3")
	public void handleOnSetCustomREPEATTHRESHOLDCTX3(ITokenKey key) {
		// Context 3 repeat count; "" and "-3" fail the check and CTX3_ADRPT keeps its value.
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomREPEATTHRESHOLDCTX3";

			String value = kh.cKeyValueFromTs(key.getName());
			if(!value.isEmpty() && value.matches("^[0-9]+$"))
				kh.sKeyValueToTs("CTX3_ADRPT", "ADRPT", value);
			currOperation="";
		}
	}
	/**
	 * Context 3 accumulator writes CTX3_ADCON2.ADCRS.
	 */
	@MCCOnSetFunction(custom = "accumulatorCtx3")
	public void handleOnSetCustomACCUMULATORCTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomACCUMULATORCTX3";

			String value = kh.cKeyValueFromTs(key.getName());
			if(!value.isEmpty() && value.matches("^[0-9]+$"))
				kh.sKeyValueToTs("CTX3_ADCON2", "ADCRS", value);
			currOperation="";
		}
	}
	/**
	 * Context 3 cut-off writes the same ADCRS field as accumulatorCtx3.
	 */
	@MCCOnSetFunction(custom = "cutOffFrequencyOfLpfCtx3")
	public void handleOnSetCustomCUTOFFFREQUENCYOFLPFCTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomCUTOFFFREQUENCYOFLPFCTX3";

			String value = kh.cKeyValueFromTs(key.getName());
			if(!value.isEmpty() && value.matches("^[0-9]+$"))
				kh.sKeyValueToTs("CTX3_ADCON2", "ADCRS", value);
			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "emptySpace2Ctx3")
	public void handleOnSetCustomEMPTYSPACE2CTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomEMPTYSPACE2CTX3";

            // Do nothing
			currOperation="";
		}
	}	@MCCOnSetFunction(custom = "useCVDFeaturesCtx3")
	public void handleOnSetCustomUSECVDFEATURESCTX3(ITokenKey key) {
		// Unticking the context 3 CVD features resets the precharge settings.
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomUSECVDFEATURESCTX3";

			String Status = kh.cKeyValueFromTs(key.getName());
			if(Status.equals("false")){
				setDefaultCVDFeaturesForContext3();
			}
			currOperation="";
		}
	}
	/**
	 * Context 3 precharge count split into CTX3_ADPREL/ADPREH.
	 */
	@MCCOnSetFunction(custom = "prechargeCountCtx3")
	public void handleOnSetCustomPRECHARGECOUNTCTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomPRECHARGECOUNTCTX3";

			updatePrechargeCountToRegisterViewForContext3();
			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "prechargeTimeCtx3")
	public void handleOnSetCustomPRECHARGETIMECTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomPRECHARGETIMECTX3";

            // No Action Needed
			currOperation="";
		}
	}	@MCCOnSetFunction(custom = "prechargePolarityCtx3")
	public void handleOnSetCustomPRECHARGEPOLARITYCTX3(ITokenKey key) {
		// Context 3 precharge polarity in CTX3_ADCON1.ADPPOL.
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomPRECHARGEPOLARITYCTX3";
            String value = kh.cKeyValueFromTs(key.getName());

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADCON1", "ADPPOL").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX3_ADCON1", "ADPPOL", settingValue);
            }

			currOperation="";
		}
	}
	/**
	 * Context 3 inverted precharge in CTX3_ADCON1.ADIPEN.
	 */
	@MCCOnSetFunction(custom = "enableInvertedPrechargeCtx3")
	public void handleOnSetCustomENABLEINVERTEDPRECHARGECTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLEINVERTEDPRECHARGECTX3";

			String value = kh.cKeyValueFromTs(key.getName());
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX3_ADCON1", "ADIPEN", value);

			currOperation="";
		}
	}
	/**
	 * Context 3 additional capacitor in CTX3_ADCAP.ADCAP.
	 */
	@MCCOnSetFunction(custom = "additionalSampleCapacitorCtx3")
	public void handleOnSetCustomADDITIONALSAMPLECAPACITORCTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomADDITIONALSAMPLECAPACITORCTX3";

			String value = kh.cKeyValueFromTs(key.getName());

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADCAP", "ADCAP").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX3_ADCAP", "ADCAP", settingValue);
            }

			currOperation="";
		}
	}
	/**
	 * Context 3 guard ring polarity in CTX3_ADCON1.ADGPOL.
	 */
	@MCCOnSetFunction(custom = "guardRingPolaritySelectionCtx3")
	public void handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX3";

			String value = kh.cKeyValueFromTs(key.getName());

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADCON1", "ADGPOL").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX3_ADCON1", "ADGPOL", settingValue);
            }

			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "emptySpace3Ctx3")
	public void handleOnSetCustomEMPTYSPACE3CTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomEMPTYSPACE3CTX3";

            // Do nothing
			currOperation="";
		}
	}
	//----------------------ADC Control Context4-----------------------------
	@MCCOnSetFunction(custom = "enableCtx4")
	public void handleOnSetCustomENABLECTX4(ITokenKey key) {
		// Context 4 reset on disable. It uses the same sequence as contexts 2 and 3, so a field
		// added to one reset usually belongs in all three.
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLECTX4";

			String status = kh.cKeyValueFromTs(key.getName());
			if(status.equals("false")){
				// ANA0 in the UI key and AN0 in the register, as in the other resets.
				kh.cKeyValueToTs("channelSelectCtx4", "ANA0");
				kh.sKeyValueToTs("CTX4_ADPCH", "ADCHS", "AN0");

				kh.cKeyValueToTs("acquisitionCountCtx4", "0");
				updateAcquisitionCountToRegisterViewForContext4();

				kh.cKeyValueToTs("acquisitionTimeCtx4", "0 s");

				kh.cKeyValueToTs("enableThreshouldInterruptCtx4","false");
				kh.sKeyValueToTs("ADCH4","enable",convertTrueFalseToEnableDisable("false"));

				// Default options for mode, references and previous-sample input. A missing
				// setting key makes this chained lookup throw NullPointerException.
				String settingValue = tokenKeys.getSettingKeyForAlias("CTX4_ADCON2", "ADMD").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX4_ADCON2", "ADMD", settingValue);
				kh.cKeyValueToTs("operatingModeCtx4", settingValue);

				settingValue = tokenKeys.getSettingKeyForAlias("CTX4_ADREF", "ADPREF").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX4_ADREF", "ADPREF",settingValue);
				kh.cKeyValueToTs("positiveReferenceCtx4", settingValue);

				settingValue = tokenKeys.getSettingKeyForAlias("CTX4_ADREF", "ADNREF").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX4_ADREF", "ADNREF",settingValue);
				kh.cKeyValueToTs("negativeReferenceCtx4", settingValue);


				settingValue = tokenKeys.getSettingKeyForAlias("CTX4_ADCON2", "ADPSIS").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX4_ADCON2", "ADPSIS", settingValue);
				kh.cKeyValueToTs("previousSampleInputSelectCtx4", settingValue);

				kh.cKeyValueToTs("useComputationFeatureCtx4", "false");
				// The computation reset runs after useComputationFeatureCtx4 is set to "false",
				// then the setpoint and thresholds are written again with their register updates.
				setDefaultComputationFeatureForContext4();

				kh.cKeyValueToTs("thresholdSetpointCtx4", "0");
				updateThresholdSetpointToRegisterViewForContext4();

				kh.cKeyValueToTs("lowerThresholdCtx4", "0");
				updateLowerThresholdToRegisterViewForContext4();

				kh.cKeyValueToTs("upperThresholdCtx4", "0");
				updateUpperThresholdToRegisterViewForContext4();

				kh.cKeyValueToTs("repeatThresholdCtx4", "0");
				kh.sKeyValueToTs("CTX4_ADRPT", "ADRPT", "0");
				
				kh.cKeyValueToTs("accumulatorCtx4", "1");
				kh.sKeyValueToTs("CTX4_ADCON2", "ADCRS", "1");

				kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx4", "1");
				kh.sKeyValueToTs("CTX4_ADCON2", "ADCRS", "1");

				kh.cKeyValueToTs("useCVDFeaturesCtx4", "false");
				setDefaultCVDFeaturesForContext4();				

				// The precharge count reset recomputes a time that the "0 s" write two lines later
				// then replaces.
				kh.cKeyValueToTs("prechargeCountCtx4", "0");
				updatePrechargeCountToRegisterViewForContext4();

				kh.cKeyValueToTs("prechargeTimeCtx4", "0 s");

				kh.cKeyValueToTs("enableContinuousOperationCtx4", "false");
				kh.sKeyValueToTs("CTX4_ADCON0", "ADCONT", convertTrueFalseToEnableDisable("false"));

				kh.cKeyValueToTs("enableStopOnInterruptSOICtx4", "false");
				kh.sKeyValueToTs("CTX4_ADCON3", "ADSOI", "ADGO not cleared");

				kh.cKeyValueToTs("enableAccumulatorClearCtx4", "false");
				kh.sKeyValueToTs("CTX4_ADCON2","ADACLR",convertTrueFalseToEnableDisable("false"));

				kh.cKeyValueToTs("enableDoubleSampleCtx4","false");
				kh.sKeyValueToTs("CTX4_ADCON1","ADDSEN",convertTrueFalseToEnableDisable("false"));
			}

			currOperation="";
		}
	}			@MCCOnSetFunction(custom = "labelCtx4")
	public void handleOnSetCustomLABELCTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomLABELCTX4";

            // No Action Needed
			currOperation="";
		}
	}
	/**
	 * Context 4 operating mode in CTX4_ADCON2.ADMD.
	 */
	@MCCOnSetFunction(custom = "operatingModeCtx4")
	public void handleOnSetCustomOPERATINGMODECTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomOPERATINGMODECTX4";

			String value = kh.cKeyValueFromTs(key.getName());

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADCON2", "ADMD").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX4_ADCON2", "ADMD", settingValue);
            }

			currOperation="";
		}
	}
	/**
	 * Context 4 positive reference, followed by a publisher refresh.
	 */
	@MCCOnSetFunction(custom = "positiveReferenceCtx4")
	public void handleOnSetCustomPOSITIVEREFERENCECTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomPOSITIVEREFERENCECTX4";

			String value = kh.cKeyValueFromTs(key.getName());

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADREF", "ADPREF").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX4_ADREF", "ADPREF", settingValue);
            }

			adc3Publisher.refreshPublisher(kh);
			currOperation="";
		}
	}
	/**
	 * Context 4 negative reference, followed by a publisher refresh.
	 */
	@MCCOnSetFunction(custom = "negativeReferenceCtx4")
	public void handleOnSetCustomNEGATIVEREFERENCECTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomNEGATIVEREFERENCECTX4";

			String value = kh.cKeyValueFromTs(key.getName());

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADREF", "ADNREF").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX4_ADREF", "ADNREF", settingValue);
            }

			adc3Publisher.refreshPublisher(kh);
			currOperation="";
		}
	}
	/**
	 * Context 4 channel choice in CTX4_ADPCH.ADCHS.
	 */
	@MCCOnSetFunction(custom = "channelSelectCtx4")
	public void handleOnSetCustomCHANNELSELECTCTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomCHANNELSELECTCTX4";

			String value = kh.cKeyValueFromTs(key.getName());

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADPCH", "ADCHS").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX4_ADPCH", "ADCHS", settingValue);
            }

			currOperation="";
		}
	}	@MCCOnSetFunction(custom = "acquisitionCountCtx4")
	public void handleOnSetCustomACQUISITIONCOUNTCTX4(ITokenKey key) {
		// Context 4 acquisition count split into CTX4_ADACQL/ADACQH.
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomACQUISITIONCOUNTCTX4";
			updateAcquisitionCountToRegisterViewForContext4();
			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "acquisitionTimeCtx4")
	public void handleOnSetCustomACQUISITIONTIMECTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomACQUISITIONTIMECTX4";

            // No Action Needed

		     currOperation="";
		}
	}

	/**
	 * Context 4 previous-sample input in CTX4_ADCON2.ADPSIS.
	 */
	@MCCOnSetFunction(custom = "previousSampleInputSelectCtx4")
	public void handleOnSetCustomPREVIOUSSAMPLEINPUTSELECTCTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomPREVIOUSSAMPLEINPUTSELECTCTX4";

			String value = kh.cKeyValueFromTs(key.getName());

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADCON2", "ADPSIS").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX4_ADCON2", "ADPSIS", settingValue);
            }

			currOperation="";
		}
	}
	/**
	 * Context 4 accumulator clear in CTX4_ADCON2.ADACLR.
	 */
	@MCCOnSetFunction(custom = "enableAccumulatorClearCtx4")
	public void handleOnSetCustomENABLEACCUMULATORCLEARCTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLEACCUMULATORCLEARCTX4";

			String value = kh.cKeyValueFromTs(key.getName());
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX4_ADCON2", "ADACLR", value);
			
			currOperation="";
		}
	}
	/**
	 * Context 4 scan membership in ADCSEL4.CHEN.
	 */
	@MCCOnSetFunction(custom = "enableContextScanCtx4")
	public void handleOnSetCustomENABLECONTEXTSCANCTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLECONTEXTSCANCTX4";

			String value = kh.cKeyValueFromTs(key.getName());
			if (value.equals("true")) {
				kh.sKeyValueToTs("ADCSEL4", "CHEN", "channel content is included");
			} else {
				kh.sKeyValueToTs("ADCSEL4", "CHEN", "channel content is not included");
			}

			currOperation="";
		}
	}
	/**
	 * Context 4 double sample in CTX4_ADCON1.ADDSEN.
	 */
	@MCCOnSetFunction(custom = "enableDoubleSampleCtx4")
	public void handleOnSetCustomENABLEDOUBLESAMPLECTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLEDOUBLESAMPLECTX4";

			String value = kh.cKeyValueFromTs(key.getName());
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX4_ADCON1", "ADDSEN", value);

			currOperation="";
		}
	}	@MCCOnSetFunction(custom = "enableStopScanOnInterruptSSICtx4")
	public void handleOnSetCustomENABLESTOPSCANONINTERRUPTSSICTX4(ITokenKey key) {
		// Context 4 stop-scan choice in ADCSEL4.SSI.
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLESTOPSCANONINTERRUPTSSICTX4";

			String value = kh.cKeyValueFromTs(key.getName());
			if (value.equals("true")) {
				kh.sKeyValueToTs("ADCSEL4", "SSI", "scan sequence stops");
			} else {
				kh.sKeyValueToTs("ADCSEL4", "SSI", "scan sequence continues");
			}

			currOperation="";
		}
	}	@MCCOnSetFunction(custom = "enableContinuousOperationCtx4")
	public void handleOnSetCustomENABLECONTINUOUSOPERATIONCTX4(ITokenKey key) {
		// Turning off context 4 continuous operation clears stop-on-interrupt first.
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLECONTINUOUSOPERATIONCTX4";

			String value = kh.cKeyValueFromTs(key.getName());
			if (value.equals("false")) {
				setDefaultForContinuousOperationDisableForContext4();
			}
			
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX4_ADCON0", "ADCONT", value);	
			currOperation="";
		}
	}	@MCCOnSetFunction(custom = "enableStopOnInterruptSOICtx4")
	public void handleOnSetCustomENABLESTOPONINTERRUPTSOICTX4(ITokenKey key) {
		// Context 4 stop-on-interrupt in CTX4_ADCON3.ADSOI.
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLESTOPONINTERRUPTSOICTX4";

			String value = kh.cKeyValueFromTs(key.getName());
			if (value.equals("true")) {
				kh.sKeyValueToTs("CTX4_ADCON3", "ADSOI", "ADGO is cleared");
			} else {
				kh.sKeyValueToTs("CTX4_ADCON3", "ADSOI", "ADGO not cleared");
			}

			currOperation="";
		}
	}

	/**
	 * Drives the ADCH4 interrupt enable; the reverse handler also turns on context 4.
	 */
	@MCCOnSetFunction(custom = "enableThreshouldInterruptCtx4")
	public void handleOnSetCustomENABLETHRESHOULDINTERRUPTCTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLETHRESHOULDINTERRUPTCTX4";

			String interruptStatus = kh.cKeyValueFromTs(key.getName());
			interruptStatus = convertTrueFalseToEnableDisable(interruptStatus);
			kh.sKeyValueToTs("ADCH4","enable",interruptStatus);

			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "emptySpace1Ctx4")
	public void handleOnSetCustomEMPTYSPACE1CTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomEMPTYSPACE1CTX4";
            // Do nothing

			currOperation="";
		}
	}

    /**
     * Unticking the context 4 computation feature resets its fields; "true" or any other text
     * leaves them.
     */
    @MCCOnSetFunction(custom = "useComputationFeatureCtx4")
    public void handleOnSetCustomUSECOMPUTATIONFEATURECTX4(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomUSECOMPUTATIONFEATURECTX4";
            String Status = kh.cKeyValueFromTs(key.getName());
            if (Status.equals("false")) { // checking checkbox status
                setDefaultComputationFeatureForContext4();
            }
            currOperation = "";
        }
    }

    /**
     * Context 4 error calculation mode in CTX4_ADCON3.ADCALC.
     */
    @MCCOnSetFunction(custom = "errorCalculationModeCtx4")
    public void handleOnSetCustomERRORCALCULATIONMODECTX4(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomERRORCALCULATIONMODECTX4";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADCON3", "ADCALC").getSetting();
            String settingValue = "";
            // Look up the setting option by description, then by name
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else {
                    if (setting.getOptionByName(value) != null) {
                        settingValue = setting.getOptionByName(value).getAlias();
                    }
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("CTX4_ADCON3", "ADCALC", settingValue);
            }
            currOperation = "";
        }
    }

    // ... handleOnSet for Threshold Setpoint Context 4
    @MCCOnSetFunction(custom = "thresholdSetpointCtx4")
    public void handleOnSetCustomTHRESHOLDSETPOINTCTX4(ITokenKey key) {
        // ... Do only if not already processing action
        if (currOperation.isEmpty() == true) {
            // ... Mark processing as started
            currOperation = "handleOnSetCustomTHRESHOLDSETPOINTCTX4";
            // Context 4 setpoint to bytes; for example, 32767 becomes 255 in ADSTPTL and 127 in
            // ADSTPTH.
            updateThresholdSetpointToRegisterViewForContext4();
            currOperation = "";
        }
    }

    // ... handleOnSet for Threshold Interrupt Mode Context 4
    @MCCOnSetFunction(custom = "thresholdInterruptModeCtx4")
    public void handleOnSetCustomTHRESHOLDINTERRUPTMODECTX4(ITokenKey key) {
        // ... Do only if not already processing action
        if (currOperation.isEmpty() == true) {
            // ... Mark processing as started
            currOperation = "handleOnSetCustomTHRESHOLDINTERRUPTMODECTX4";
            // Context 4 threshold interrupt mode, resolved to a CTX4_ADCON3.ADTMD alias.
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADCON3", "ADTMD").getSetting();
            String settingValue = "";
            // ... Look up the setting option by description, then by name
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else {
                    if (setting.getOptionByName(value) != null) {
                        settingValue = setting.getOptionByName(value).getAlias();
                    }
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("CTX4_ADCON3", "ADTMD", settingValue);
            }
            currOperation = "";
        }
    }

    // ... handleOnSet for Lower Threshold Context 4
    @MCCOnSetFunction(custom = "lowerThresholdCtx4")
    public void handleOnSetCustomLOWERTHRESHOLDCTX4(ITokenKey key) {
        // ... Do only if not already processing action
        if (currOperation.isEmpty() == true) {
            // ... Mark processing as started
            currOperation = "handleOnSetCustomLOWERTHRESHOLDCTX4";
            // ... Write the Lower threshold value to the register view
            updateLowerThresholdToRegisterViewForContext4();
            currOperation = "";
        }
    }

    // ... handleOnSet for Upper Threshold Context 4
    @MCCOnSetFunction(custom = "upperThresholdCtx4")
    public void handleOnSetCustomUPPERTHRESHOLDCTX4(ITokenKey key) {
        // ... Do only if not already processing action
        if (currOperation.isEmpty() == true) {
            // ... Mark processing as started
            currOperation = "handleOnSetCustomUPPERTHRESHOLDCTX4";
            // ... Write the Upper threshold value to the register view
            updateUpperThresholdToRegisterViewForContext4();
            currOperation = "";
        }
    }

    // ... handleOnSet for Repeat Threshold Context 4
    @MCCOnSetFunction(custom = "repeatThresholdCtx4")
    public void handleOnSetCustomREPEATTHRESHOLDCTX4(ITokenKey key) {
        // ... Do only if not already processing action
        if (currOperation.isEmpty() == true) {
            // ... Mark processing as started
            currOperation = "handleOnSetCustomREPEATTHRESHOLDCTX4";
            // Context 4 repeat count; only digit strings reach CTX4_ADRPT.ADRPT.
            String value = kh.cKeyValueFromTs(key.getName());
            if (!value.isEmpty() && value.matches("^[0-9]+$")) {
                kh.sKeyValueToTs("CTX4_ADRPT", "ADRPT", value);
            }
            currOperation = "";
        }
    }

    // ... handleOnSet for Accumulator Context 4
    @MCCOnSetFunction(custom = "accumulatorCtx4")
    public void handleOnSetCustomACCUMULATORCTX4(ITokenKey key) {
        // ... Do only if not already processing action
        if (currOperation.isEmpty() == true) {
            // ... Mark processing as started
            currOperation = "handleOnSetCustomACCUMULATORCTX4";
            // Context 4 accumulator writes CTX4_ADCON2.ADCRS.
            String value = kh.cKeyValueFromTs(key.getName());
            if (!value.isEmpty()) {
                if (value.matches("^[0-9]+$")) {
                    kh.sKeyValueToTs("CTX4_ADCON2", "ADCRS", value);
                }
            }
            currOperation = "";
        }
    }

    // ... handleOnSet for Cut-off Frequency of LPF Context 4
    @MCCOnSetFunction(custom = "cutOffFrequencyOfLpfCtx4")
    public void handleOnSetCustomCUTOFFFREQUENCYOFLPFCTX4(ITokenKey key) {
        // ... Do only if not already processing action
        if (currOperation.isEmpty() == true) {
            // ... Mark processing as started
            currOperation = "handleOnSetCustomCUTOFFFREQUENCYOFLPFCTX4";
            // Context 4 cut-off writes the same CTX4_ADCON2.ADCRS field as accumulatorCtx4.
            String value = kh.cKeyValueFromTs(key.getName());
            if (!value.isEmpty()) {
                if (value.matches("^[0-9]+$")) {
                    kh.sKeyValueToTs("CTX4_ADCON2", "ADCRS", value);
                }
            }
            currOperation = "";
        }
    }
    
    // This method is a place holder
    @MCCOnSetFunction(custom = "emptySpace2Ctx4")
    public void handleOnSetCustomEMPTYSPACE2CTX4(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomEMPTYSPACE2CTX4";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "useCVDFeaturesCtx4")
    public void handleOnSetCustomUSECVDFEATURESCTX4(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomUSECVDFEATURESCTX4";
            // Unticking the context 4 CVD features resets the precharge settings.
            String Status = kh.cKeyValueFromTs(key.getName());
            if (Status.equals("false")) { // checking checkbox status
                setDefaultCVDFeaturesForContext4();
            }
            currOperation = "";
        }
    }
    
    // ... handleOnSet for Precharge Count Context 4
    @MCCOnSetFunction(custom = "prechargeCountCtx4")
    public void handleOnSetCustomPRECHARGECOUNTCTX4(ITokenKey key){
        // ... Do only if not already processing action
        if(currOperation.isEmpty() == true){
            // ... Mark processing as started
            currOperation = "handleOnSetCustomPRECHARGECOUNTCTX4";
            // Context 4 precharge count split into CTX4_ADPREL/ADPREH.
            updatePrechargeCountToRegisterViewForContext4();            
            currOperation = "";
        }
    }
    
    // ... handleOnSet for Precharge Time Context 4
    @MCCOnSetFunction(custom = "prechargeTimeCtx4")
    public void handleOnSetCustomPRECHARGETIMECTX4(ITokenKey key){
        // ... Do only if not already processing action
        if(currOperation.isEmpty() == true){
            // ... Mark processing as started
            currOperation = "handleOnSetCustomPRECHARGETIMECTX4";
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "prechargePolarityCtx4")
    public void handleOnSetCustomPRECHARGEPOLARITYCTX4(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomPRECHARGEPOLARITYCTX4";
            // Context 4 precharge polarity in CTX4_ADCON1.ADPPOL.
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADCON1", "ADPPOL").getSetting();
            String settingValue = "";
            // Look up the setting option by description, then by name
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else {
                    if (setting.getOptionByName(value) != null) {
                        settingValue = setting.getOptionByName(value).getAlias();
                    }
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("CTX4_ADCON1", "ADPPOL", settingValue);
            }
            currOperation = "";
        }
    }
    
    // Writes the inverted precharge checkbox to ADIPEN
    @MCCOnSetFunction(custom = "enableInvertedPrechargeCtx4")
    public void handleOnSetCustomENABLEINVERTEDPRECHARGECTX4(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomENABLEINVERTEDPRECHARGECTX4";
            // Context 4 inverted precharge in CTX4_ADCON1.ADIPEN.
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
            kh.sKeyValueToTs("CTX4_ADCON1", "ADIPEN", value);
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "additionalSampleCapacitorCtx4")
    public void handleOnSetCustomADDITIONALSAMPLECAPACITORCTX4(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomADDITIONALSAMPLECAPACITORCTX4";
            // Context 4 additional capacitor in CTX4_ADCAP.ADCAP.
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADCAP", "ADCAP").getSetting();
            String settingValue = "";
            // Look up the setting option by description, then by name
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else {
                    if (setting.getOptionByName(value) != null) {
                        settingValue = setting.getOptionByName(value).getAlias();
                    }
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("CTX4_ADCAP", "ADCAP", settingValue);
            }
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "guardRingPolaritySelectionCtx4")
    public void handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX4(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX4";
            // Context 4 guard ring polarity in CTX4_ADCON1.ADGPOL.
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADCON1", "ADGPOL").getSetting();
            String settingValue = "";
            // Look up the setting option by description, then by name
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else {
                    if (setting.getOptionByName(value) != null) {
                        settingValue = setting.getOptionByName(value).getAlias();
                    }
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("CTX4_ADCON1", "ADGPOL", settingValue);
            }
            currOperation = "";
        }
    }
    
    // This method is a place holder
    @MCCOnSetFunction(custom = "emptySpace3Ctx4")
    public void handleOnSetCustomEMPTYSPACE3CTX4(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomEMPTYSPACE3CTX4";
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "foscClockValue")
    public void handleOnSetCustomFOSCCLOCKVALUE(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomFOSCCLOCKVALUE";
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "adcOscClockValue")
    public void handleOnSetCustomADCOSCCLOCKVALUE(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomADCOSCCLOCKVALUE";
            currOperation = "";
        }
    }
    
    /**
     * Drives the ACTI interrupt enable; handleOnSetACTI copies it back to enableACTInterrupt.
     */
    @MCCOnSetFunction(custom = "enableACTInterrupt")
    public void handleOnSetCustomENABLEACTINTERRUPT(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomENABLEACTINTERRUPT";
            String interruptStatus = kh.cKeyValueFromTs(key.getName());
            interruptStatus = convertTrueFalseToEnableDisable(interruptStatus);
            kh.sKeyValueToTs("ACTI", "enable", interruptStatus);
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "isVectoredInterrupt")
    public void handleOnSetCustomISVECTOREDINTERRUPT(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomISVECTOREDINTERRUPT";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "isADIHighPriority")
    public void handleOnSetCustomISADIHIGHPRIORITY(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomISADIHIGHPRIORITY";
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "isADCH1HighPriority")
    public void handleOnSetCustomISADCH1HIGHPRIORITY(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomISADCH1HIGHPRIORITY";
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "isADCH2HighPriority")
    public void handleOnSetCustomISADCH2HIGHPRIORITY(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomISADCH2HIGHPRIORITY";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "isADCH3HighPriority")
    public void handleOnSetCustomISADCH3HIGHPRIORITY(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomISADCH3HIGHPRIORITY";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "isADCH4HighPriority")
    public void handleOnSetCustomISADCH4HIGHPRIORITY(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomISADCH4HIGHPRIORITY";
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "isACTIHighPriority")
    public void handleOnSetCustomISACTIHIGHPRIORITY(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomISACTIHIGHPRIORITY";
            currOperation = "";
        }
    }

    /**
     * Register-to-UI direction for ADFM. The alias set in the register view becomes
     * resultAlignment.
     */
    @MCCOnSetFunction(registerAlias = "ADCON0", settingAlias = "ADFM")
    public void handleOnSetADCON0_ADFM(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCON0_ADFM";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCON0", "ADFM");
            // Convert the option alias to its description
            Setting setting = ((SettingKey) key).getSetting();
            // If the key's setting knows the alias and the option has a description, the
            // description is stored; otherwise the raw alias passes through unchanged.
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null) {
                    if (option.getDescription() != null) {
                        setValue = option.getDescription();
                    }
                }
            }
            kh.cKeyValueToTs("resultAlignment", setValue);
            // Mark the processing as completed
            currOperation = "";
        }
    }

    /**
     * Register-to-UI direction for the clock source.
     */
    @MCCOnSetFunction(registerAlias = "ADCON0", settingAlias = "ADCS")
    public void handleOnSetADCON0_ADCS(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCON0_ADCS";
            String setValue = kh.sKeyValueFromTs("ADCON0", "ADCS");
            // Convert the option alias to its description
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null) {
                    if (option.getDescription() != null) {
                        setValue = option.getDescription();
                    }
                }
            }
            // The recalculation after this line is needed because clockSourceSelection decides
            // between the frc and FOSC paths in getAdcClockSourceFrequency.
            kh.cKeyValueToTs("clockSourceSelection", setValue);
            updateAdcCalculation();
            // Mark the processing as completed
            currOperation = "";
        }
    }
    
    /**
     * Reading CSEN as anything but "enabled" counts as off, and then the scan choices of all four
     * contexts are reset before the checkbox is cleared.
     */
    @MCCOnSetFunction(registerAlias = "ADCON0", settingAlias = "CSEN")
    public void handleOnSetADCON0_CSEN(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCON0_CSEN";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCON0", "CSEN");
            // Update the auto channel scanning checkbox
            setValue = convertEnableDisableToTrueFalse(setValue);
            if(setValue.equals("false")) {
                setDefaultForAutoScanningDisable();
            }
            kh.cKeyValueToTs("enableAutoChannelScanning", setValue);
            // Mark the processing as completed
            currOperation = "";
        }
    }
    
    /**
     * Mirrors ADCON0.ADON into enableAdc; only "enabled" reads as "true".
     */
    @MCCOnSetFunction(registerAlias = "ADCON0", settingAlias = "ADON")
    public void handleOnSetADCON0_ADON(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCON0_ADON";
            String setValue = kh.sKeyValueFromTs("ADCON0", "ADON");
            setValue = convertEnableDisableToTrueFalse(setValue);
            kh.cKeyValueToTs("enableAdc", setValue);
            // Mark the processing as completed
            currOperation = "";
        }
    }

    /**
     * The comparison lower-cases the register text, so "Scan Sequence Stops" also reads as true.
     */
    @MCCOnSetFunction(registerAlias = "ADCSEL1", settingAlias = "SSI")
    public void handleOnSetADCSEL1_SSI(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL1_SSI";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL1", "SSI");
            // Update the stop scan on interrupt checkbox
            if (setValue.toLowerCase().equals("scan sequence stops")) {
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx1", "true");
            } else {
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx1", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }
    
    /**
     * Unlike the SSI handler, this comparison is exact and case-sensitive: only "channel content
     * is included" ticks enableContextScanCtx1.
     */
    @MCCOnSetFunction(registerAlias = "ADCSEL1", settingAlias = "CHEN")
    public void handleOnSetADCSEL1_CHEN(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL1_CHEN";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL1", "CHEN");
            // Update the context scan checkbox
            if (setValue.equals("channel content is included")) {
                kh.cKeyValueToTs("enableContextScanCtx1", "true");
            } else {
                kh.cKeyValueToTs("enableContextScanCtx1", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }

    /**
     * Context 2 SSI mirror, with the same lower-case comparison as context 1.
     */
    @MCCOnSetFunction(registerAlias = "ADCSEL2", settingAlias = "SSI")
    public void handleOnSetADCSEL2_SSI(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL2_SSI";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL2", "SSI");
            // Update the stop scan on interrupt checkbox
            if (setValue.toLowerCase().equals("scan sequence stops")) {
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx2", "true");
            } else {
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx2", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }
    
    /**
     * Context 2 CHEN mirror, with an exact-text comparison.
     */
    @MCCOnSetFunction(registerAlias = "ADCSEL2", settingAlias = "CHEN")
    public void handleOnSetADCSEL2_CHEN(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL2_CHEN";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL2", "CHEN");
            // Update the context scan checkbox
            if (setValue.equals("channel content is included")) {
                kh.cKeyValueToTs("enableContextScanCtx2", "true");
            } else {
                kh.cKeyValueToTs("enableContextScanCtx2", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }

    /**
     * Context 3 SSI mirror into enableStopScanOnInterruptSSICtx3.
     */
    @MCCOnSetFunction(registerAlias = "ADCSEL3", settingAlias = "SSI")
    public void handleOnSetADCSEL3_SSI(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL3_SSI";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL3", "SSI");
            // Update the stop scan on interrupt checkbox
            if (setValue.toLowerCase().equals("scan sequence stops")) {
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx3", "true");
            } else {
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx3", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }
    
    /**
     * Context 3 CHEN mirror into enableContextScanCtx3.
     */
    @MCCOnSetFunction(registerAlias = "ADCSEL3", settingAlias = "CHEN")
    public void handleOnSetADCSEL3_CHEN(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL3_CHEN";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL3", "CHEN");
            // Update the context scan checkbox
            if (setValue.equals("channel content is included")) {
                kh.cKeyValueToTs("enableContextScanCtx3", "true");
            } else {
                kh.cKeyValueToTs("enableContextScanCtx3", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }

    /**
     * Context 4 SSI mirror into enableStopScanOnInterruptSSICtx4.
     */
    @MCCOnSetFunction(registerAlias = "ADCSEL4", settingAlias = "SSI")
    public void handleOnSetADCSEL4_SSI(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL4_SSI";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL4", "SSI");
            // Update the stop scan on interrupt checkbox
            if (setValue.toLowerCase().equals("scan sequence stops")) {
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx4", "true");
            } else {
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx4", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }

    /**
     * Context 4 CHEN mirror into enableContextScanCtx4.
     */
    @MCCOnSetFunction(registerAlias = "ADCSEL4", settingAlias = "CHEN")
    public void handleOnSetADCSEL4_CHEN(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL4_CHEN";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL4", "CHEN");
            // Update the context scan checkbox
            if (setValue.equals("channel content is included")) {
                kh.cKeyValueToTs("enableContextScanCtx4", "true");
            } else {
                kh.cKeyValueToTs("enableContextScanCtx4", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }

    /**
     * Copies the ADACT description, or the raw alias when no description exists, into
     * autoConversionTrigger, which validate then parses.
     */
    @MCCOnSetFunction(registerAlias = "ADACT", settingAlias = "ADACT")
    public void handleOnSetADACT_ADACT(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADACT_ADACT";
            String setValue = kh.sKeyValueFromTs("ADACT", "ADACT");
            // Convert the option alias to its description
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null) {
                    if (option.getDescription() != null) {
                        setValue = option.getDescription();
                    }
                }
            }
            kh.cKeyValueToTs("autoConversionTrigger", setValue);
            // Mark the processing as completed
            currOperation = "";
        }
    }

	/**
	 * Mirrors the divider and recomputes the timings. The FOSC path yields a frequency only if the
	 * stored text reads like FOSC/n with a numeric n.
	 */
	@MCCOnSetFunction(registerAlias="ADCLK", settingAlias = "ADCCS")
	 public void handleOnSetADCLK_ADCCS(ITokenKey key)
	 {

		if (currOperation.isEmpty()){
		  currOperation = "handleOnSetADCLK_ADCCS";

			String setValue;
			SettingKey settingKey;

			setValue=kh.sKeyValueFromTs("ADCLK", "ADCCS");
			settingKey = (SettingKey) key;
			Setting setting = settingKey.getSetting();
			if (setting != null) {
					Option option = setting.getOptionByAlias(setValue);
					if (option != null) {
							if (option.getDescription() != null) {
									setValue = option.getDescription();
							}

					}
			}

			kh.cKeyValueToTs("clockDivider", setValue);
			updateAdcCalculation();
			currOperation = "";
		}
		 return;
	 }

	/**
	 * Only the exact text "charge pump on" ticks enableChargePump; any other CPON text clears it.
	 */
	@MCCOnSetFunction(registerAlias="ADCP", settingAlias = "CPON")
	public void handleOnSetADCP_CPON(ITokenKey key){

			if (currOperation.isEmpty()){
					currOperation = "handleOnSetADCP_CPON";

					String setValue;

					setValue=kh.sKeyValueFromTs("ADCP", "CPON");
					if(setValue.equals("charge pump on"))
							{
							kh.cKeyValueToTs("enableChargePump", "true");
							}
					else
							{
							kh.cKeyValueToTs("enableChargePump", "false");
							}
		  		currOperation = "";
		 }
	 }

	 /**
	  * A change to either byte of the lower threshold rebuilds the signed value from both bytes,
	  * so ADLTHL and ADLTHH share one helper.
	  */
	 @MCCOnSetFunction(registerAlias="CTX1_ADLTHL", settingAlias = "ADLTHL")
 	public void handleOnSetCTX1_ADLTHL_ADLTHL(ITokenKey key){

 			if (currOperation.isEmpty()){
 					currOperation = "handleOnSetCTX1_ADLTHL_ADLTHL";

 					updateLowerThresholdToEasyViewForContext1();
 		  		currOperation = "";
 		 }
 	 }

	/**
	 * High byte of the context 1 lower threshold, handled by the same helper as the low byte.
	 */
	@MCCOnSetFunction(registerAlias="CTX1_ADLTHH", settingAlias = "ADLTHH")
 	public void handleOnSetCTX1_ADLTHH_ADLTHH(ITokenKey key){

 			if (currOperation.isEmpty()){
 					currOperation = "handleOnSetCTX1_ADLTHH_ADLTHH";

 					updateLowerThresholdToEasyViewForContext1();
 		  		currOperation = "";
 		 }
 	 }

	 /**
	  * A change to either upper-threshold byte rebuilds upperThresholdCtx1 from both bytes.
	  */
	 @MCCOnSetFunction(registerAlias="CTX1_ADUTHL", settingAlias = "ADUTHL")
	 	public void handleOnSetCTX1_ADUTHL_ADUTHL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADUTHL_ADUTHL";

	 					updateUpperThresholdToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADUTHH", settingAlias = "ADUTHH")
	 	public void handleOnSetCTX1_ADUTHH_ADUTHH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADUTHH_ADUTHH";

	 					updateUpperThresholdToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

		 /**
		  * A change to either setpoint byte rebuilds thresholdSetpointCtx1 as a signed 16-bit
		  * value.
		  */
		 @MCCOnSetFunction(registerAlias="CTX1_ADSTPTL", settingAlias = "ADSTPTL")
	 	public void handleOnSetCTX1_ADSTPTL_ADSTPTL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADSTPTL_ADSTPTL";

	 					updateThresholdSetpointToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

		 @MCCOnSetFunction(registerAlias="CTX1_ADSTPTH", settingAlias = "ADSTPTH")
	 	public void handleOnSetCTX1_ADSTPTH_ADSTPTH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADSTPTH_ADSTPTH";

	 					updateThresholdSetpointToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADCNT", settingAlias = "ADCNT")
	 	public void handleOnSetCTX1_ADCNT_ADCNT(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADCNT_ADCNT";

	 					kh.sKeyValueFromTs("CTX1_ADCNT", "ADCNT");
	 		  		currOperation = "";
	 		 }
	 	 }

		/**
		 * Copies a digit-only ADRPT register value back to repeatThresholdCtx1; null, empty or
		 * non-digit text leaves the UI key untouched.
		 */
		@MCCOnSetFunction(registerAlias="CTX1_ADRPT", settingAlias = "ADRPT")
	 	public void handleOnSetCTX1_ADRPT_ADRPT(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADRPT_ADRPT";

	 					String setValue;

	 						setValue=kh.sKeyValueFromTs("CTX1_ADRPT", "ADRPT");
	 						if(setValue!= null && !setValue.isEmpty() && setValue.matches("^[0-9]+$")){
	 							kh.cKeyValueToTs("repeatThresholdCtx1", setValue);
	 					}
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADRESL", settingAlias = "ADRESL")
	 	public void handleOnSetCTX1_ADRESL_ADRESL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADRESL_ADRESL";

	 					kh.sKeyValueFromTs("CTX1_ADRESL", "ADRESL");
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADRESH", settingAlias = "ADRESH")
	 	public void handleOnSetCTX1_ADRESH_ADRESH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADRESH_ADRESH";

	 					kh.sKeyValueFromTs("CTX1_ADRESH", "ADRESH");
	 		  		currOperation = "";
	 		 }
	 	 }

		 @MCCOnSetFunction(registerAlias="CTX1_ADPCH", settingAlias = "ADCHS")
	 	public void handleOnSetCTX1_ADPCH_ADCHS(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADPCH_ADCHS";

	 					kh.sKeyValueFromTs("CTX1_ADPCH", "ADCHS");
	 		  		currOperation = "";
	 		 }
	 	 }

		 /**
		  * A change to either acquisition byte rebuilds acquisitionCountCtx1 and refreshes its
		  * displayed time.
		  */
		 @MCCOnSetFunction(registerAlias="CTX1_ADACQL", settingAlias = "ADACQL")
	 	public void handleOnSetCTX1_ADACQL_ADACQL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADACQL_ADACQL";

	 					updateAcquisitionCountToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

	 @MCCOnSetFunction(registerAlias="CTX1_ADACQH", settingAlias = "ADACQH")
	 	public void handleOnSetCTX1_ADACQH_ADACQH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADACQH_ADACQH";

	 					updateAcquisitionCountToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

		/**
		 * Copies the ADCAP option description, or the raw alias, into
		 * additionalSampleCapacitorCtx1.
		 */
		@MCCOnSetFunction(registerAlias="CTX1_ADCAP", settingAlias = "ADCAP")
	 	public void handleOnSetCTX1_ADCAP_ADCAP(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADCAP_ADCAP";

	 					String setValue;

	 					setValue=kh.sKeyValueFromTs("CTX1_ADCAP", "ADCAP");
	 					Setting setting = ((SettingKey) key).getSetting();
	 					if (setting != null) {
	 							Option option = setting.getOptionByAlias(setValue);
	 							if (option != null) {
	 									if (option.getDescription() != null) {
	 											setValue = option.getDescription();
	 									}
	 							}
	 					}

	 					kh.cKeyValueToTs("additionalSampleCapacitorCtx1", setValue);
	 		  		currOperation = "";
	 		 }
	 	 }

		/**
		 * A change to either precharge byte rebuilds prechargeCountCtx1 and refreshes
		 * prechargeTimeCtx1.
		 */
		@MCCOnSetFunction(registerAlias="CTX1_ADPREL", settingAlias = "ADPREL")
	 	public void handleOnSetCTX1_ADPREL_ADPREL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADPREL_ADPREL";

							updatePrechargeCountToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

	 @MCCOnSetFunction(registerAlias="CTX1_ADPREH", settingAlias = "ADPREH")
	 	public void handleOnSetCTX1_ADPREH_ADPREH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADPREH_ADPREH";

						updatePrechargeCountToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

	 /**
	  * A register value of anything but "enabled" reads as false, and then stop-on-interrupt is
	  * reset before the checkbox is cleared.
	  */
	 @MCCOnSetFunction(registerAlias="CTX1_ADCON0", settingAlias = "ADCONT")
	 	public void handleOnSetCTX1_ADCON0_ADCONT(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADCON0_ADCONT";

	 					String setValue;

	 					setValue=kh.sKeyValueFromTs("CTX1_ADCON0", "ADCONT");
	 					setValue = convertEnableDisableToTrueFalse(setValue);

						if(setValue.equals("false")){
							setDefaultForContinuousOperationDisableForContext1();
						}

						kh.cKeyValueToTs("enableContinuousOperationCtx1", setValue);
	 		  		currOperation = "";
	 		 }
	 	 }

		/**
		 * Context 1 double-sample mirror, through convertEnableDisableToTrueFalse.
		 */
		@MCCOnSetFunction(registerAlias="CTX1_ADCON1", settingAlias = "ADDSEN")
		public void handleOnSetCTX1_ADCON1_ADDSEN(ITokenKey key){

				if (currOperation.isEmpty()){
						currOperation = "handleOnSetCTX1_ADCON1_ADDSEN";

						String setValue;

						setValue=kh.sKeyValueFromTs("CTX1_ADCON1", "ADDSEN");
						// The checkbox takes the true/false form of the register value.
						kh.cKeyValueToTs("enableDoubleSampleCtx1", convertEnableDisableToTrueFalse(setValue));
						currOperation = "";
				}
		 }

		 /**
		  * Context 1 guard ring mirror, giving the description or the raw alias.
		  */
		 @MCCOnSetFunction(registerAlias="CTX1_ADCON1", settingAlias = "ADGPOL")
 		public void handleOnSetCTX1_ADCON1_ADGPOL(ITokenKey key){

 				if (currOperation.isEmpty()){
 						currOperation = "handleOnSetCTX1_ADCON1_ADGPOL";

 						String setValue;

 						setValue=kh.sKeyValueFromTs("CTX1_ADCON1", "ADGPOL");
						Setting setting = ((SettingKey) key).getSetting();
 						if (setting != null) {
 								Option option = setting.getOptionByAlias(setValue);
 								if (option != null) {
 										if (option.getDescription() != null) {
 												setValue = option.getDescription();
 										}
 								}
 						}

 						kh.cKeyValueToTs("guardRingPolaritySelectionCtx1", setValue);
 		  		currOperation = "";
 		 }
 	 }

		/**
		 * Context 1 inverted-precharge mirror, where "enabled" gives "true".
		 */
		@MCCOnSetFunction(registerAlias="CTX1_ADCON1", settingAlias = "ADIPEN")
		public void handleOnSetCTX1_ADCON1_ADIPEN(ITokenKey key){

				if (currOperation.isEmpty()){
						currOperation = "handleOnSetCTX1_ADCON1_ADIPEN";

						String setValue;

						setValue=kh.sKeyValueFromTs("CTX1_ADCON1", "ADIPEN");
						setValue = convertEnableDisableToTrueFalse(setValue);

						kh.cKeyValueToTs("enableInvertedPrechargeCtx1", setValue);
						currOperation = "";
				}
		}

		/**
		 * Context 1 precharge polarity mirror into prechargePolarityCtx1.
		 */
		@MCCOnSetFunction(registerAlias="CTX1_ADCON1", settingAlias = "ADPPOL")
		public void handleOnSetCTX1_ADCON1_ADPPOL(ITokenKey key){

				if (currOperation.isEmpty()){
						currOperation = "handleOnSetCTX1_ADCON1_ADPPOL";

						String setValue;

						setValue=kh.sKeyValueFromTs("CTX1_ADCON1", "ADPPOL");
						Setting setting = ((SettingKey) key).getSetting();
						if (setting != null) {
								Option option = setting.getOptionByAlias(setValue);
								if (option != null) {
										if (option.getDescription() != null) {
												setValue = option.getDescription();
										}
								}
						}

						kh.cKeyValueToTs("prechargePolarityCtx1", setValue);
						currOperation = "";
				}
		}

		/**
		 * Context 1 operating mode mirror into operatingModeCtx1.
		 */
		@MCCOnSetFunction(registerAlias="CTX1_ADCON2", settingAlias = "ADMD")
	 	public void handleOnSetCTX1_ADCON2_ADMD(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADCON2_ADMD";

	 					String setValue;

	 					setValue=kh.sKeyValueFromTs("CTX1_ADCON2", "ADMD");
						Setting setting = ((SettingKey) key).getSetting();
	 					if (setting != null) {
	 							Option option = setting.getOptionByAlias(setValue);
	 							if (option != null) {
	 									if (option.getDescription() != null) {
	 											setValue = option.getDescription();
	 									}
	 							}
	 					}

						kh.cKeyValueToTs("operatingModeCtx1", setValue);
	 		  		currOperation = "";
	 		 }
	 	 }

		/**
		 * Context 1 accumulator-clear mirror into enableAccumulatorClearCtx1.
		 */
		@MCCOnSetFunction(registerAlias="CTX1_ADCON2", settingAlias = "ADACLR")
	 	public void handleOnSetCTX1_ADCON2_ADACLR(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADCON2_ADACLR";

	 					String setValue;

	 					setValue=kh.sKeyValueFromTs("CTX1_ADCON2", "ADACLR");
	 					setValue = convertEnableDisableToTrueFalse(setValue);

						kh.cKeyValueToTs("enableAccumulatorClearCtx1", setValue);
	 		  		currOperation = "";
	 		 }
	 	 }

	 /**
	  * One register field feeds two UI keys: a digit-only ADCRS value such as "3" is set into both
	  * accumulatorCtx1 and cutOffFrequencyOfLpfCtx1, while other text changes neither.
	  */
	 @MCCOnSetFunction(registerAlias="CTX1_ADCON2", settingAlias = "ADCRS")
	 	public void handleOnSetCTX1_ADCON2_ADCRS(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADCON2_ADCRS";

						String setValue;

						setValue=kh.sKeyValueFromTs("CTX1_ADCON2", "ADCRS");

						if(!setValue.isEmpty() && setValue.matches("^[0-9]+$") ){
							kh.cKeyValueToTs("accumulatorCtx1", setValue);
							kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx1", setValue);
						}
	 		  		currOperation = "";
	 		 }
	 	 }

		/**
		 * Context 1 previous-sample input mirror into previousSampleInputSelectCtx1.
		 */
		@MCCOnSetFunction(registerAlias="CTX1_ADCON2", settingAlias = "ADPSIS")
	 	public void handleOnSetCTX1_ADCON2_ADPSIS(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADCON2_ADPSIS";

							String setValue;

							setValue=kh.sKeyValueFromTs("CTX1_ADCON2", "ADPSIS");
							Setting setting = ((SettingKey) key).getSetting();
							if (setting != null) {
									Option option = setting.getOptionByAlias(setValue);
									if (option != null) {
											if (option.getDescription() != null) {
													setValue = option.getDescription();
											}
									}
							}

							kh.cKeyValueToTs("previousSampleInputSelectCtx1", setValue);
	 		  		currOperation = "";
	 		 }
	 	 }

		/**
		 * Context 1 threshold interrupt mode mirror into thresholdInterruptModeCtx1.
		 */
		@MCCOnSetFunction(registerAlias="CTX1_ADCON3", settingAlias = "ADTMD")
		public void handleOnSetCTX1_ADCON3_ADTMD(ITokenKey key){

				if (currOperation.isEmpty()){
						currOperation = "handleOnSetCTX1_ADCON3_ADTMD";

						String setValue;

						setValue=kh.sKeyValueFromTs("CTX1_ADCON3", "ADTMD");
						Setting setting = ((SettingKey) key).getSetting();
						if (setting != null) {
								Option option = setting.getOptionByAlias(setValue);
								if (option != null) {
										if (option.getDescription() != null) {
												setValue = option.getDescription();
										}
								}
						}

						kh.cKeyValueToTs("thresholdInterruptModeCtx1", setValue);
						currOperation = "";
				}
		}

		/**
		 * Only the exact text "ADGO is cleared" ticks enableStopOnInterruptSOICtx1.
		 */
		@MCCOnSetFunction(registerAlias="CTX1_ADCON3", settingAlias = "ADSOI")
		public void handleOnSetCTX1_ADCON3_ADSOI(ITokenKey key){

				if (currOperation.isEmpty()){
						currOperation = "handleOnSetCTX1_ADCON3_ADSOI";

						String setValue;

						setValue=kh.sKeyValueFromTs("CTX1_ADCON3", "ADSOI");

						if(setValue.equals("ADGO is cleared")){
							kh.cKeyValueToTs("enableStopOnInterruptSOICtx1", "true");
						}
						else{
							kh.cKeyValueToTs("enableStopOnInterruptSOICtx1", "false");
						}
						currOperation = "";
				}
		}

		/**
		 * Context 1 error calculation mode mirror into errorCalculationModeCtx1.
		 */
		@MCCOnSetFunction(registerAlias="CTX1_ADCON3", settingAlias = "ADCALC")
		public void handleOnSetCTX1_ADCON3_ADCALC(ITokenKey key){

				if (currOperation.isEmpty()){
						currOperation = "handleOnSetCTX1_ADCON3_ADCALC";

						String setValue;

						setValue=kh.sKeyValueFromTs("CTX1_ADCON3", "ADCALC");
						Setting setting = ((SettingKey) key).getSetting();
						if (setting != null) {
								Option option = setting.getOptionByAlias(setValue);
								if (option != null) {
										if (option.getDescription() != null) {
												setValue = option.getDescription();
										}
								}
						}

						kh.cKeyValueToTs("errorCalculationModeCtx1", setValue);
						currOperation = "";
				}
		}

		@MCCOnSetFunction(registerAlias="CTX1_ADSTAT", settingAlias = "ADMATH")
		public void handleOnSetCTX1_ADSTAT_ADMATH(ITokenKey key){

				if (currOperation.isEmpty()){
						currOperation = "handleOnSetCTX1_ADSTAT_ADMATH";

						kh.sKeyValueFromTs("CTX1_ADSTAT", "ADMATH");
						currOperation = "";
				}
		 }

		/**
		 * Context 1 negative reference mirror into negativeReferenceCtx1.
		 */
		@MCCOnSetFunction(registerAlias="CTX1_ADREF", settingAlias = "ADNREF")
		public void handleOnSetCTX1_ADREF_ADNREF(ITokenKey key){

		 			if (currOperation.isEmpty()){
		 					currOperation = "handleOnSetCTX1_ADREF_ADNREF";

		 					String setValue;

		 					setValue=kh.sKeyValueFromTs("CTX1_ADREF", "ADNREF");
		 					Setting setting = ((SettingKey) key).getSetting();
		 					if (setting != null) {
		 							Option option = setting.getOptionByAlias(setValue);
		 							if (option != null) {
		 									if (option.getDescription() != null) {
		 											setValue = option.getDescription();
		 									}
		 							}
		 					}

		 					kh.cKeyValueToTs("negativeReferenceCtx1", setValue);
		 		  		currOperation = "";
		 		 }
		 	 }

		/**
		 * Context 1 positive reference mirror. The FVR check in validate compares this key with
		 * the text "FVR", so the stored description must read exactly that.
		 */
		@MCCOnSetFunction(registerAlias="CTX1_ADREF", settingAlias = "ADPREF")
 		public void handleOnSetCTX1_ADREF_ADPREF(ITokenKey key){

 					if (currOperation.isEmpty()){
 							currOperation = "handleOnSetCTX1_ADREF_ADPREF";

 							String setValue;

 							setValue=kh.sKeyValueFromTs("CTX1_ADREF", "ADPREF");
 							Setting setting = ((SettingKey) key).getSetting();
 							if (setting != null) {
 									Option option = setting.getOptionByAlias(setValue);
 									if (option != null) {
 											if (option.getDescription() != null) {
 													setValue = option.getDescription();
 											}
 									}
 							}

 							kh.cKeyValueToTs("positiveReferenceCtx1", setValue);
 		  				currOperation = "";
 		 		}
 	 }

		/**
		 * Context 2 lower-threshold byte change, which rebuilds lowerThresholdCtx2 from both
		 * bytes.
		 */
		@MCCOnSetFunction(registerAlias="CTX2_ADLTHL", settingAlias = "ADLTHL")
	 	public void handleOnSetCTX2_ADLTHL_ADLTHL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX2_ADLTHL_ADLTHL";

	 					updateLowerThresholdToEasyViewForContext2();
	 		  		currOperation = "";
	 		 }
	 	 }

	 @MCCOnSetFunction(registerAlias="CTX2_ADLTHH", settingAlias = "ADLTHH")
	 	public void handleOnSetCTX2_ADLTHH_ADLTHH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX2_ADLTHH_ADLTHH";

	 					updateLowerThresholdToEasyViewForContext2();
	 		  		currOperation = "";
	 		 }
	 	 }

	 @MCCOnSetFunction(registerAlias="CTX2_ADUTHL", settingAlias = "ADUTHL")
	 	public void handleOnSetCTX2_ADUTHL_ADUTHL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX2_ADUTHL_ADUTHL";

	 					updateUpperThresholdToEasyViewForContext2();
	 		  		currOperation = "";
	 		 }
	 	 }

		 @MCCOnSetFunction(registerAlias="CTX2_ADUTHH", settingAlias = "ADUTHH")
	 	 	public void handleOnSetCTX2_ADUTHH_ADUTHH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX2_ADUTHH_ADUTHH";

	 					updateUpperThresholdToEasyViewForContext2();
	 					currOperation = "";
	 			 }
	 	 }

		/**
		 * Context 2 setpoint byte change, which rebuilds thresholdSetpointCtx2.
		 */
		@MCCOnSetFunction(registerAlias="CTX2_ADSTPTL", settingAlias = "ADSTPTL")
	 	public void handleOnSetCTX2_ADSTPTL_ADSTPTL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX2_ADSTPTL_ADSTPTL";

	 					updateThresholdSetpointToEasyViewForContext2();
	 		  		currOperation = "";
	 		 }
	 	 }

	 @MCCOnSetFunction(registerAlias="CTX2_ADSTPTH", settingAlias = "ADSTPTH")
	 	public void handleOnSetCTX2_ADSTPTH_ADSTPTH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX2_ADSTPTH_ADSTPTH";

	 					updateThresholdSetpointToEasyViewForContext2();
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX2_ADCNT", settingAlias = "ADCNT")
	 	public void handleOnSetCTX2_ADCNT_ADCNT(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX2_ADCNT_ADCNT";

	 					kh.sKeyValueFromTs("CTX2_ADCNT", "ADCNT");
	 		  		currOperation = "";
	 		 }
	 	 }

	/**
	 * Context 2 repeat mirror. A digit-only value such as "7" goes to repeatThresholdCtx2, and
	 * null or non-digit text is ignored.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADRPT", settingAlias = "ADRPT")
	public void handleOnSetCTX2_ADRPT_ADRPT(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADRPT_ADRPT";
			String setValue = kh.sKeyValueFromTs("CTX2_ADRPT", "ADRPT");
			if(setValue != null && setValue.isEmpty()==false) {
				if(setValue.matches("^[0-9]+$")) kh.cKeyValueToTs("repeatThresholdCtx2", setValue);
			}
			currOperation = "";
		}
	}
	
	@MCCOnSetFunction (registerAlias = "CTX2_ADRESL", settingAlias = "ADRESL")
	public void handleOnSetCTX2_ADRESL_ADRESL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADRESL_ADRESL";
			kh.sKeyValueFromTs("CTX2_ADRESL", "ADRESL");
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADRESH", settingAlias = "ADRESH")
	public void handleOnSetCTX2_ADRESH_ADRESH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADRESH_ADRESH";
			kh.sKeyValueFromTs("CTX2_ADRESH", "ADRESH");
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADPCH", settingAlias = "ADCHS")
	public void handleOnSetCTX2_ADPCH_ADCHS(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADPCH_ADCHS";
			kh.sKeyValueFromTs("CTX2_ADPCH", "ADCHS");
			currOperation = "";
		}
	}

	/**
	 * Context 2 acquisition byte change, which rebuilds the count and the time.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADACQL", settingAlias = "ADACQL")
	public void handleOnSetCTX2_ADACQL_ADACQL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADACQL_ADACQL";
			updateAcquisitionCountToEasyViewForContext2();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADACQH", settingAlias = "ADACQH")
	public void handleOnSetCTX2_ADACQH_ADACQH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADACQH_ADACQH";
			updateAcquisitionCountToEasyViewForContext2();
			currOperation = "";
		}
	}

	/**
	 * Context 2 capacitor mirror into additionalSampleCapacitorCtx2.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADCAP", settingAlias = "ADCAP")
	public void handleOnSetCTX2_ADCAP_ADCAP(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCAP_ADCAP";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCAP", "ADCAP");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("additionalSampleCapacitorCtx2", setValue);
			currOperation = "";
		}
	}

	/**
	 * Context 2 precharge byte change, which rebuilds the count and the time.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADPREL", settingAlias = "ADPREL")
	public void handleOnSetCTX2_ADPREL_ADPREL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADPREL_ADPREL";
			updatePrechargeCountToEasyViewForContext2();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADPREH", settingAlias = "ADPREH")
	public void handleOnSetCTX2_ADPREH_ADPREH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADPREH_ADPREH";
			updatePrechargeCountToEasyViewForContext2();
			currOperation = "";
		}
	}

	/**
	 * Context 2 continuous-operation mirror; a false reading also resets stop-on-interrupt.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADCON0", settingAlias = "ADCONT")
	public void handleOnSetCTX2_ADCON0_ADCONT(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON0_ADCONT";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON0", "ADCONT");
			setValue = this.convertEnableDisableToTrueFalse(setValue);
			if(setValue.equals("false")) this.setDefaultForContinuousOperationDisableForContext2();
			kh.cKeyValueToTs("enableContinuousOperationCtx2", setValue);
			currOperation = "";
		}
	}

	/**
	 * Context 2 double-sample mirror into enableDoubleSampleCtx2.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADCON1", settingAlias = "ADDSEN")
	public void handleOnSetCTX2_ADCON1_ADDSEN(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON1_ADDSEN";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON1", "ADDSEN");
			kh.cKeyValueToTs("enableDoubleSampleCtx2", this.convertEnableDisableToTrueFalse(setValue));
			currOperation = "";
		}
	}

	/**
	 * Context 2 guard ring mirror into guardRingPolaritySelectionCtx2.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADCON1", settingAlias = "ADGPOL")
	public void handleOnSetCTX2_ADCON1_ADGPOL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON1_ADGPOL";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON1", "ADGPOL");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("guardRingPolaritySelectionCtx2", setValue);
			currOperation = "";
		}
	}

	/**
	 * Context 2 inverted-precharge mirror into enableInvertedPrechargeCtx2.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADCON1", settingAlias = "ADIPEN")
	public void handleOnSetCTX2_ADCON1_ADIPEN(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON1_ADIPEN";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON1", "ADIPEN");
			setValue = this.convertEnableDisableToTrueFalse(setValue);
			kh.cKeyValueToTs("enableInvertedPrechargeCtx2", setValue);
			currOperation = "";
		}
	}

	/**
	 * Context 2 precharge polarity mirror into prechargePolarityCtx2.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADCON1", settingAlias = "ADPPOL")
	public void handleOnSetCTX2_ADCON1_ADPPOL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON1_ADPPOL";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON1", "ADPPOL");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("prechargePolarityCtx2", setValue);
			currOperation = "";
		}
	}

	/**
	 * Context 2 operating mode mirror into operatingModeCtx2.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADCON2", settingAlias = "ADMD")
	public void handleOnSetCTX2_ADCON2_ADMD(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON2_ADMD";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON2", "ADMD");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("operatingModeCtx2", setValue);
			currOperation = "";
		}
	}

	/**
	 * Context 2 accumulator-clear mirror into enableAccumulatorClearCtx2.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADCON2", settingAlias = "ADACLR")
	public void handleOnSetCTX2_ADCON2_ADACLR(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON2_ADACLR";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON2", "ADACLR");
			setValue = this.convertEnableDisableToTrueFalse(setValue);
			kh.cKeyValueToTs("enableAccumulatorClearCtx2", setValue);
			currOperation = "";
		}
	}

	/**
	 * Context 2 ADCRS mirror; a digit-only value sets both the accumulator and the cut-off keys.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADCON2", settingAlias = "ADCRS")
	public void handleOnSetCTX2_ADCON2_ADCRS(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON2_ADCRS";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON2", "ADCRS");
			if(setValue.isEmpty()==false) {
				if(setValue.matches("^[0-9]+$")) {
					kh.cKeyValueToTs("accumulatorCtx2", setValue);
					kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx2", setValue);
				}
			}
			currOperation = "";
		}
	}

	/**
	 * Context 2 previous-sample input mirror into previousSampleInputSelectCtx2.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADCON2", settingAlias = "ADPSIS")
	public void handleOnSetCTX2_ADCON2_ADPSIS(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON2_ADPSIS";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON2", "ADPSIS");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("previousSampleInputSelectCtx2", setValue);
			currOperation = "";
		}
	}

	/**
	 * Context 2 threshold interrupt mode mirror into thresholdInterruptModeCtx2.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADCON3", settingAlias = "ADTMD")
	public void handleOnSetCTX2_ADCON3_ADTMD(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON3_ADTMD";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON3", "ADTMD");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("thresholdInterruptModeCtx2", setValue);
			currOperation = "";
		}
	}

	/**
	 * Context 2 stop-on-interrupt mirror, matching "ADGO is cleared" exactly.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADCON3", settingAlias = "ADSOI")
	public void handleOnSetCTX2_ADCON3_ADSOI(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON3_ADSOI";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON3", "ADSOI");
			if(setValue.equals("ADGO is cleared")) 
				kh.cKeyValueToTs("enableStopOnInterruptSOICtx2", "true");
			else 
				kh.cKeyValueToTs("enableStopOnInterruptSOICtx2", "false");
			currOperation = "";
		}
	}

	/**
	 * Context 2 error calculation mode mirror into errorCalculationModeCtx2.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADCON3", settingAlias = "ADCALC")
	public void handleOnSetCTX2_ADCON3_ADCALC(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON3_ADCALC";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON3", "ADCALC");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("errorCalculationModeCtx2", setValue);
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADSTAT", settingAlias = "ADMATH")
	public void handleOnSetCTX2_ADSTAT_ADMATH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADSTAT_ADMATH";
			kh.sKeyValueFromTs("CTX2_ADSTAT", "ADMATH");
			currOperation = "";
		}
	}

	/**
	 * Context 2 negative reference mirror into negativeReferenceCtx2.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADREF", settingAlias = "ADNREF")
	public void handleOnSetCTX2_ADREF_ADNREF(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADREF_ADNREF";
			String setValue = kh.sKeyValueFromTs("CTX2_ADREF", "ADNREF");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("negativeReferenceCtx2", setValue);
			currOperation = "";
		}
	}

	/**
	 * Context 2 positive reference mirror into positiveReferenceCtx2.
	 */
	@MCCOnSetFunction (registerAlias = "CTX2_ADREF", settingAlias = "ADPREF")
	public void handleOnSetCTX2_ADREF_ADPREF(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADREF_ADPREF";
			String setValue = kh.sKeyValueFromTs("CTX2_ADREF", "ADPREF");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("positiveReferenceCtx2", setValue);
			currOperation = "";
		}
	}
	
	/**
	 * Context 3 lower-threshold byte change, which rebuilds lowerThresholdCtx3.
	 */
	@MCCOnSetFunction (registerAlias = "CTX3_ADLTHL", settingAlias = "ADLTHL")
	public void handleOnSetCTX3_ADLTHL_ADLTHL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADLTHL_ADLTHL";
			updateLowerThresholdToEasyViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADLTHH", settingAlias = "ADLTHH")
	public void handleOnSetCTX3_ADLTHH_ADLTHH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADLTHH_ADLTHH";
			updateLowerThresholdToEasyViewForContext3();
			currOperation = "";
		}
	}

	/**
	 * Context 3 upper-threshold byte change, which rebuilds upperThresholdCtx3.
	 */
	@MCCOnSetFunction (registerAlias = "CTX3_ADUTHL", settingAlias = "ADUTHL")
	public void handleOnSetCTX3_ADUTHL_ADUTHL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADUTHL_ADUTHL";
			updateUpperThresholdToEasyViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADUTHH", settingAlias = "ADUTHH")
	public void handleOnSetCTX3_ADUTHH_ADUTHH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADUTHH_ADUTHH";
			updateUpperThresholdToEasyViewForContext3();
			currOperation = "";
		}
	}
	
	/**
	 * Context 3 setpoint byte change, which rebuilds thresholdSetpointCtx3.
	 */
	@MCCOnSetFunction (registerAlias = "CTX3_ADSTPTL", settingAlias = "ADSTPTL")
	public void handleOnSetCTX3_ADSTPTL_ADSTPTL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADSTPTL_ADSTPTL";
			updateThresholdSetpointToEasyViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADSTPTH", settingAlias = "ADSTPTH")
	public void handleOnSetCTX3_ADSTPTH_ADSTPTH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADSTPTH_ADSTPTH";
			updateThresholdSetpointToEasyViewForContext3();
			currOperation = "";
		}
	}
	
	@MCCOnSetFunction (registerAlias = "CTX3_ADCNT", settingAlias = "ADCNT")
	public void handleOnSetCTX3_ADCNT_ADCNT(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADCNT_ADCNT";
			kh.sKeyValueFromTs("CTX3_ADCNT", "ADCNT");
			currOperation = "";
		}
	}
	
	/**
	 * Context 3 repeat mirror, with the same digit-only rule.
	 */
	@MCCOnSetFunction (registerAlias = "CTX3_ADRPT", settingAlias = "ADRPT")
	public void handleOnSetCTX3_ADRPT_ADRPT(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADRPT_ADRPT";
			String setValue = kh.sKeyValueFromTs("CTX3_ADRPT", "ADRPT");
			if(setValue != null && setValue.isEmpty()==false) {
				if(setValue.matches("^[0-9]+$")) kh.cKeyValueToTs("repeatThresholdCtx3", setValue);
			}
			currOperation = "";
		}
	}
	
	@MCCOnSetFunction (registerAlias = "CTX3_ADRESL", settingAlias = "ADRESL")
	public void handleOnSetCTX3_ADRESL_ADRESL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADRESL_ADRESL";
			kh.sKeyValueFromTs("CTX3_ADRESL", "ADRESL");
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADRESH", settingAlias = "ADRESH")
	public void handleOnSetCTX3_ADRESH_ADRESH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADRESH_ADRESH";
			kh.sKeyValueFromTs("CTX3_ADRESH", "ADRESH");
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADPCH", settingAlias = "ADCHS")
	public void handleOnSetCTX3_ADPCH_ADCHS(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADPCH_ADCHS";
			kh.sKeyValueFromTs("CTX3_ADPCH", "ADCHS");
			currOperation = "";
		}
	}

	/**
	 * Context 3 acquisition byte change, which rebuilds the count and the time.
	 */
	@MCCOnSetFunction (registerAlias = "CTX3_ADACQL", settingAlias = "ADACQL")
	public void handleOnSetCTX3_ADACQL_ADACQL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADACQL_ADACQL";
			updateAcquisitionCountToEasyViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADACQH", settingAlias = "ADACQH")
	public void handleOnSetCTX3_ADACQH_ADACQH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADACQH_ADACQH";
			updateAcquisitionCountToEasyViewForContext3();
			currOperation = "";
		}
	}

	/**
	 * Context 3 capacitor mirror into additionalSampleCapacitorCtx3.
	 */
	@MCCOnSetFunction (registerAlias = "CTX3_ADCAP", settingAlias = "ADCAP")
	public void handleOnSetCTX3_ADCAP_ADCAP(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADCAP_ADCAP";
			String setValue = kh.sKeyValueFromTs("CTX3_ADCAP", "ADCAP");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("additionalSampleCapacitorCtx3", setValue);
			currOperation = "";
		}
	}

	/**
	 * Context 3 precharge byte change, which rebuilds the count and the time.
	 */
	@MCCOnSetFunction (registerAlias = "CTX3_ADPREL", settingAlias = "ADPREL")
	public void handleOnSetCTX3_ADPREL_ADPREL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADPREL_ADPREL";
			updatePrechargeCountToEasyViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADPREH", settingAlias = "ADPREH")
	public void handleOnSetCTX3_ADPREH_ADPREH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADPREH_ADPREH";
			updatePrechargeCountToEasyViewForContext3();
			currOperation = "";
		}
	}
	
	/* CTX3 ONSET(S) */
	@MCCOnSetFunction(registerAlias="CTX3_ADCON0" , settingAlias="ADCONT")
	public void handleOnSetCTX3_ADCON0_ADCONT(ITokenKey key){
		// Early-return form of the guard. A non-empty currOperation means another handler is
		// running, so this one exits without reading the register.
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON0_ADCONT";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON0", "ADCONT");
		setValue = convertEnableDisableToTrueFalse(setValue);
		if (setValue.equals("false")) {
			setDefaultForContinuousOperationDisableForContext3();
		}
		this.kh.cKeyValueToTs("enableContinuousOperationCtx3", setValue);
		this.currOperation = "";
	}
	
	/**
	 * Publishes the true/false form of the register value to the checkbox key.
	 */
	@MCCOnSetFunction(registerAlias="CTX3_ADCON1" , settingAlias="ADDSEN")
	public void handleOnSetCTX3_ADCON1_ADDSEN(ITokenKey key){
		// Context 3 double-sample mirror into enableDoubleSampleCtx3.
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON1_ADDSEN";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON1", "ADDSEN");
		this.kh.cKeyValueToTs("enableDoubleSampleCtx3", convertEnableDisableToTrueFalse(setValue));
		this.currOperation = "";
	}
	
	/**
	 * Context 3 guard ring mirror into guardRingPolaritySelectionCtx3.
	 */
	@MCCOnSetFunction(registerAlias="CTX3_ADCON1" , settingAlias="ADGPOL")
	public void handleOnSetCTX3_ADCON1_ADGPOL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON1_ADGPOL";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON1", "ADGPOL");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("guardRingPolaritySelectionCtx3", setValue);
		this.currOperation = "";
	}
	
	/**
	 * Context 3 inverted-precharge mirror into enableInvertedPrechargeCtx3.
	 */
	@MCCOnSetFunction(registerAlias="CTX3_ADCON1" , settingAlias="ADIPEN")
	public void handleOnSetCTX3_ADCON1_ADIPEN(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON1_ADIPEN";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON1", "ADIPEN");
		setValue = convertEnableDisableToTrueFalse(setValue);
		this.kh.cKeyValueToTs("enableInvertedPrechargeCtx3", setValue);
		this.currOperation = "";
	}
	
	/**
	 * Context 3 precharge polarity mirror into prechargePolarityCtx3.
	 */
	@MCCOnSetFunction(registerAlias="CTX3_ADCON1" , settingAlias="ADPPOL")
	public void handleOnSetCTX3_ADCON1_ADPPOL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON1_ADPPOL";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON1", "ADPPOL");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("prechargePolarityCtx3", setValue);
		this.currOperation = "";
	}
	
	/**
	 * Context 3 operating mode mirror into operatingModeCtx3.
	 */
	@MCCOnSetFunction(registerAlias="CTX3_ADCON2" , settingAlias="ADMD")
	public void handleOnSetCTX3_ADCON2_ADMD(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON2_ADMD";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON2", "ADMD");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("operatingModeCtx3", setValue);
		this.currOperation = "";
	}
	
	/**
	 * Context 3 accumulator-clear mirror into enableAccumulatorClearCtx3.
	 */
	@MCCOnSetFunction(registerAlias="CTX3_ADCON2" , settingAlias="ADACLR")
	public void handleOnSetCTX3_ADCON2_ADACLR(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON2_ADACLR";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON2", "ADACLR");
		setValue = convertEnableDisableToTrueFalse(setValue);
		this.kh.cKeyValueToTs("enableAccumulatorClearCtx3", setValue);
		this.currOperation = "";
	}
	
	/**
	 * Context 3 ADCRS mirror into the accumulator and cut-off keys.
	 */
	@MCCOnSetFunction(registerAlias="CTX3_ADCON2" , settingAlias="ADCRS")
	public void handleOnSetCTX3_ADCON2_ADCRS(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON2_ADCRS";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON2", "ADCRS");
		// An empty or non-digit ADCRS leaves both UI keys unchanged; a value like "2" goes to
		// accumulatorCtx3 and cutOffFrequencyOfLpfCtx3 alike.
		if ((setValue.isEmpty()) || (!setValue.matches("^[0-9]+$"))) { //common check condition
		} else {
			this.kh.cKeyValueToTs("accumulatorCtx3", setValue);
			this.kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx3", setValue);
		}
		this.currOperation = "";
	}
	
	/**
	 * Context 3 previous-sample input mirror into previousSampleInputSelectCtx3.
	 */
	@MCCOnSetFunction(registerAlias="CTX3_ADCON2" , settingAlias="ADPSIS")
	public void handleOnSetCTX3_ADCON2_ADPSIS(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON2_ADPSIS";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON2", "ADPSIS");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("previousSampleInputSelectCtx3", setValue);
		this.currOperation = "";
	}
	
	/**
	 * Context 3 threshold interrupt mode mirror into thresholdInterruptModeCtx3.
	 */
	@MCCOnSetFunction(registerAlias="CTX3_ADCON3" , settingAlias="ADTMD")
	public void handleOnSetCTX3_ADCON3_ADTMD(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON3_ADTMD";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON3", "ADTMD");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("thresholdInterruptModeCtx3", setValue);
		this.currOperation = "";
	}
	
	/**
	 * Context 3 stop-on-interrupt mirror into enableStopOnInterruptSOICtx3.
	 */
	@MCCOnSetFunction(registerAlias="CTX3_ADCON3" , settingAlias="ADSOI")
	public void handleOnSetCTX3_ADCON3_ADSOI(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON3_ADSOI";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON3", "ADSOI");
		if (setValue.equals("ADGO is cleared")) {
			this.kh.cKeyValueToTs("enableStopOnInterruptSOICtx3", "true");
		} else {
			this.kh.cKeyValueToTs("enableStopOnInterruptSOICtx3", "false");
		}
		this.currOperation = "";
	}
	
	/**
	 * Context 3 error calculation mode mirror into errorCalculationModeCtx3.
	 */
	@MCCOnSetFunction(registerAlias="CTX3_ADCON3" , settingAlias="ADCALC")
	public void handleOnSetCTX3_ADCON3_ADCALC(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON3_ADCALC";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON3", "ADCALC");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("errorCalculationModeCtx3", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX3_ADSTAT" , settingAlias="ADMATH")
	public void handleOnSetCTX3_ADSTAT_ADMATH(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADSTAT_ADMATH";
		
		this.kh.sKeyValueFromTs("CTX3_ADSTAT", "ADMATH");
		this.currOperation = "";
	}
	
	/**
	 * Context 3 negative reference mirror into negativeReferenceCtx3.
	 */
	@MCCOnSetFunction(registerAlias="CTX3_ADREF" , settingAlias="ADNREF")
	public void handleOnSetCTX3_ADREF_ADNREF(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADREF_ADNREF";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADREF", "ADNREF");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("negativeReferenceCtx3", setValue);
		this.currOperation = "";
	}
	
	/**
	 * Context 3 positive reference mirror into positiveReferenceCtx3.
	 */
	@MCCOnSetFunction(registerAlias="CTX3_ADREF" , settingAlias="ADPREF")
	public void handleOnSetCTX3_ADREF_ADPREF(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADREF_ADPREF";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADREF", "ADPREF");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("positiveReferenceCtx3", setValue);
		this.currOperation = "";
	}
	
	/* CTX4 ONSET(S) */
	@MCCOnSetFunction(registerAlias="CTX4_ADLTHL" , settingAlias="ADLTHL")
	public void handleOnSetCTX4_ADLTHL_ADLTHL(ITokenKey key){
		// Context 4 lower-threshold low byte, which rebuilds lowerThresholdCtx4 from both bytes.
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADLTHL_ADLTHL";
		updateLowerThresholdToEasyViewForContext4();
		this.currOperation = "";
	}
	
	/**
	 * Context 4 lower-threshold high byte, which uses the same helper.
	 */
	@MCCOnSetFunction(registerAlias="CTX4_ADLTHH" , settingAlias="ADLTHH")
	public void handleOnSetCTX4_ADLTHH_ADLTHH(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADLTHH_ADLTHH";
		updateLowerThresholdToEasyViewForContext4();
		this.currOperation = "";
	}
	
	/**
	 * Context 4 upper-threshold byte change, which rebuilds upperThresholdCtx4.
	 */
	@MCCOnSetFunction(registerAlias="CTX4_ADUTHL" , settingAlias="ADUTHL")
	public void handleOnSetCTX4_ADUTHL_ADUTHL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADUTHL_ADUTHL";
		updateUpperThresholdToEasyViewForContext4();
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADUTHH" , settingAlias="ADUTHH")
	public void handleOnSetCTX4_ADUTHH_ADUTHH(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADUTHH_ADUTHH";
		updateUpperThresholdToEasyViewForContext4();
		this.currOperation = "";
	}	
	
	/**
	 * Context 4 setpoint byte change, which rebuilds thresholdSetpointCtx4.
	 */
	@MCCOnSetFunction(registerAlias="CTX4_ADSTPTL" , settingAlias="ADSTPTL")
	public void handleOnSetCTX4_ADSTPTL_ADSTPTL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADSTPTL_ADSTPTL";
		updateThresholdSetpointToEasyViewForContext4();
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADSTPTH" , settingAlias="ADSTPTH")
	public void handleOnSetCTX4_ADSTPTH_ADSTPTH(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADSTPTH_ADSTPTH";
		updateThresholdSetpointToEasyViewForContext4();
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADCNT" , settingAlias="ADCNT")
	public void handleOnSetCTX4_ADCNT_ADCNT(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCNT_ADCNT";
		
		this.kh.sKeyValueFromTs("CTX4_ADCNT", "ADCNT");
		this.currOperation = "";
	}
	
	/**
	 * Context 4 repeat mirror into repeatThresholdCtx4.
	 */
	@MCCOnSetFunction(registerAlias="CTX4_ADRPT" , settingAlias="ADRPT")
	public void handleOnSetCTX4_ADRPT_ADRPT(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADRPT_ADRPT";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADRPT", "ADRPT");
		// Null, empty or non-digit register text is skipped; a value such as "9" is copied to
		// repeatThresholdCtx4.
		if ((setValue == null) || (setValue.isEmpty()) || (!setValue.matches("^[0-9]+$"))) { //common check condition
		} else {
			this.kh.cKeyValueToTs("repeatThresholdCtx4", setValue);
		}
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADRESL" , settingAlias="ADRESL")
	public void handleOnSetCTX4_ADRESL_ADRESL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADRESL_ADRESL";
		
		this.kh.sKeyValueFromTs("CTX4_ADRESL", "ADRESL");
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADRESH" , settingAlias="ADRESH")
	public void handleOnSetCTX4_ADRESH_ADRESH(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADRESH_ADRESH";
		
		this.kh.sKeyValueFromTs("CTX4_ADRESH", "ADRESH");
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADPCH" , settingAlias="ADCHS")
	public void handleOnSetCTX4_ADPCH_ADCHS(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADPCH_ADCHS";
		
		this.kh.sKeyValueFromTs("CTX4_ADPCH", "ADCHS");
		this.currOperation = "";
	}
	
	/**
	 * Context 4 acquisition byte change, which rebuilds the count and the time.
	 */
	@MCCOnSetFunction(registerAlias="CTX4_ADACQL" , settingAlias="ADACQL")
	public void handleOnSetCTX4_ADACQL_ADACQL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADACQL_ADACQL";
		updateAcquisitionCountToEasyViewForContext4();		
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADACQH" , settingAlias="ADACQH")
	public void handleOnSetCTX4_ADACQH_ADACQH(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADACQH_ADACQH";
		updateAcquisitionCountToEasyViewForContext4();
		this.currOperation = "";
	}
	
	/**
	 * Context 4 capacitor mirror into additionalSampleCapacitorCtx4.
	 */
	@MCCOnSetFunction(registerAlias="CTX4_ADCAP" , settingAlias="ADCAP")
	public void handleOnSetCTX4_ADCAP_ADCAP(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCAP_ADCAP";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADCAP", "ADCAP");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("additionalSampleCapacitorCtx4", setValue);
		this.currOperation = "";
	}
	
	/**
	 * Context 4 precharge byte change, which rebuilds the count and the time.
	 */
	@MCCOnSetFunction(registerAlias="CTX4_ADPREL" , settingAlias="ADPREL")
	public void handleOnSetCTX4_ADPREL_ADPREL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADPREL_ADPREL";
		updatePrechargeCountToEasyViewForContext4();
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADPREH" , settingAlias="ADPREH")
	public void handleOnSetCTX4_ADPREH_ADPREH(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADPREH_ADPREH";
		updatePrechargeCountToEasyViewForContext4();
		this.currOperation = "";
	}
	
	/**
	 * Context 4 continuous-operation mirror; a false reading resets stop-on-interrupt first.
	 */
	@MCCOnSetFunction(registerAlias="CTX4_ADCON0" , settingAlias="ADCONT")
	public void handleOnSetCTX4_ADCON0_ADCONT(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCON0_ADCONT";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADCON0", "ADCONT");
		setValue = convertEnableDisableToTrueFalse(setValue);
		if (setValue.equals("false")) {
			setDefaultForContinuousOperationDisableForContext4();
		}
		this.kh.cKeyValueToTs("enableContinuousOperationCtx4", setValue);
		this.currOperation = "";
	}
	
	/**
	 * Context 4 double-sample mirror into enableDoubleSampleCtx4.
	 */
	@MCCOnSetFunction(registerAlias="CTX4_ADCON1" , settingAlias="ADDSEN")
	public void handleOnSetCTX4_ADCON1_ADDSEN(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCON1_ADDSEN";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADCON1", "ADDSEN");
		this.kh.cKeyValueToTs("enableDoubleSampleCtx4", convertEnableDisableToTrueFalse(setValue));
		this.currOperation = "";
	}
	
	/**
	 * Context 4 guard ring mirror into guardRingPolaritySelectionCtx4.
	 */
	@MCCOnSetFunction(registerAlias="CTX4_ADCON1" , settingAlias="ADGPOL")
	public void handleOnSetCTX4_ADCON1_ADGPOL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCON1_ADGPOL";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADCON1", "ADGPOL");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("guardRingPolaritySelectionCtx4", setValue);
		this.currOperation = "";
	}
	
	/**
	 * Context 4 inverted-precharge mirror into enableInvertedPrechargeCtx4.
	 */
	@MCCOnSetFunction(registerAlias="CTX4_ADCON1" , settingAlias="ADIPEN")
	public void handleOnSetCTX4_ADCON1_ADIPEN(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCON1_ADIPEN";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADCON1", "ADIPEN");
		setValue = convertEnableDisableToTrueFalse(setValue);
		this.kh.cKeyValueToTs("enableInvertedPrechargeCtx4", setValue);
		this.currOperation = "";
	}
	
	/**
	 * Context 4 precharge polarity mirror into prechargePolarityCtx4.
	 */
	@MCCOnSetFunction(registerAlias="CTX4_ADCON1" , settingAlias="ADPPOL")
	public void handleOnSetCTX4_ADCON1_ADPPOL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCON1_ADPPOL";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADCON1", "ADPPOL");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("prechargePolarityCtx4", setValue);
		this.currOperation = "";
	}
	
	/**
	 * Context 4 operating mode mirror into operatingModeCtx4.
	 */
	@MCCOnSetFunction(registerAlias="CTX4_ADCON2" , settingAlias="ADMD")
	public void handleOnSetCTX4_ADCON2_ADMD(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCON2_ADMD";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADCON2", "ADMD");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("operatingModeCtx4", setValue);
		this.currOperation = "";
	}

    /*************************************************  Setting Trigger *************************************************/
    @MCCOnSetFunction(registerAlias = "CTX4_ADCON2", settingAlias = "ADACLR")
    public void handleOnSetCTX4_ADCON2_ADACLR(ITokenKey key) {
        // Context 4 accumulator-clear mirror into enableAccumulatorClearCtx4.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADCON2_ADACLR";
            String setValue = kh.sKeyValueFromTs("CTX4_ADCON2", "ADACLR");
            setValue = convertEnableDisableToTrueFalse(setValue);
            kh.cKeyValueToTs("enableAccumulatorClearCtx4", setValue);
            currOperation = "";
        }
    }

    /**
     * Context 4 ADCRS mirror into both the accumulator and cut-off keys.
     */
    @MCCOnSetFunction(registerAlias = "CTX4_ADCON2", settingAlias = "ADCRS")
    public void handleOnSetCTX4_ADCON2_ADCRS(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADCON2_ADCRS";
            String setValue = kh.sKeyValueFromTs("CTX4_ADCON2", "ADCRS");
            if (!setValue.isEmpty() && setValue.matches("^[0-9]+$")) {
                kh.cKeyValueToTs("accumulatorCtx4", setValue);
                kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx4", setValue);
            }
            currOperation = "";
        }
    }

    /**
     * Context 4 previous-sample input mirror into previousSampleInputSelectCtx4.
     */
    @MCCOnSetFunction(registerAlias = "CTX4_ADCON2", settingAlias = "ADPSIS")
    public void handleOnSetCTX4_ADCON2_ADPSIS(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADCON2_ADPSIS";
            String setValue = kh.sKeyValueFromTs("CTX4_ADCON2", "ADPSIS");
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null && option.getDescription() != null) {
                    setValue = option.getDescription();
                }
            }
            kh.cKeyValueToTs("previousSampleInputSelectCtx4", setValue);
            currOperation = "";
        }
    }

    /**
     * Context 4 threshold interrupt mode mirror into thresholdInterruptModeCtx4.
     */
    @MCCOnSetFunction(registerAlias = "CTX4_ADCON3", settingAlias = "ADTMD")
    public void handleOnSetCTX4_ADCON3_ADTMD(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADCON3_ADTMD";
            String setValue = kh.sKeyValueFromTs("CTX4_ADCON3", "ADTMD");
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null && option.getDescription() != null) {
                    setValue = option.getDescription();
                }
            }
            kh.cKeyValueToTs("thresholdInterruptModeCtx4", setValue);
            currOperation = "";
        }
    }

    /**
     * Context 4 stop-on-interrupt mirror into enableStopOnInterruptSOICtx4.
     */
    @MCCOnSetFunction(registerAlias = "CTX4_ADCON3", settingAlias = "ADSOI")
    public void handleOnSetCTX4_ADCON3_ADSOI(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADCON3_ADSOI";
            String setValue = kh.sKeyValueFromTs("CTX4_ADCON3", "ADSOI");
            if (setValue.equals("ADGO is cleared")) {
                kh.cKeyValueToTs("enableStopOnInterruptSOICtx4", "true");
            } else {
                kh.cKeyValueToTs("enableStopOnInterruptSOICtx4", "false");
            }
            currOperation = "";
        }
    }

    /**
     * Context 4 error calculation mode mirror into errorCalculationModeCtx4.
     */
    @MCCOnSetFunction(registerAlias = "CTX4_ADCON3", settingAlias = "ADCALC")
    public void handleOnSetCTX4_ADCON3_ADCALC(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADCON3_ADCALC";
            String setValue = kh.sKeyValueFromTs("CTX4_ADCON3", "ADCALC");
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null && option.getDescription() != null) {
                    setValue = option.getDescription();
                }
            }
            kh.cKeyValueToTs("errorCalculationModeCtx4", setValue);
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "CTX4_ADSTAT", settingAlias = "ADMATH")
    public void handleOnSetCTX4_ADSTAT_ADMATH(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADSTAT_ADMATH";
            kh.sKeyValueFromTs("CTX4_ADSTAT", "ADMATH");
            currOperation = "";
        }
    }

    /**
     * Context 4 negative reference mirror into negativeReferenceCtx4.
     */
    @MCCOnSetFunction(registerAlias = "CTX4_ADREF", settingAlias = "ADNREF")
    public void handleOnSetCTX4_ADREF_ADNREF(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADREF_ADNREF";
            String setValue = kh.sKeyValueFromTs("CTX4_ADREF", "ADNREF");
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null && option.getDescription() != null) {
                    setValue = option.getDescription();
                }
            }
            kh.cKeyValueToTs("negativeReferenceCtx4", setValue);
            currOperation = "";
        }
    }

    /**
     * Context 4 positive reference mirror into positiveReferenceCtx4.
     */
    @MCCOnSetFunction(registerAlias = "CTX4_ADREF", settingAlias = "ADPREF")
    public void handleOnSetCTX4_ADREF_ADPREF(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADREF_ADPREF";
            String setValue = kh.sKeyValueFromTs("CTX4_ADREF", "ADPREF");
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null && option.getDescription() != null) {
                    setValue = option.getDescription();
                }
            }
            kh.cKeyValueToTs("positiveReferenceCtx4", setValue);
            currOperation = "";
        }
    }
    /*************************************************  Interrupts Trigger *************************************************/

    @MCCOnSetFunction(registerAlias = "ADI", settingAlias = "enable")
    public void handleOnSetADI(ITokenKey key) {
        // Mirrors the ADI interrupt enable into enableAdcInterrupt; only "enabled" gives "true".
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetADI";
            String keyVal = kh.sKeyValueFromTs("ADI", "enable");
            keyVal = convertEnableDisableToTrueFalse(keyVal);
            kh.cKeyValueToTs("enableAdcInterrupt", keyVal);
            publishInterrupts();
            currOperation = "";
        }
    }

    /**
     * Mirrors the ACTI interrupt enable into enableACTInterrupt.
     */
    @MCCOnSetFunction(registerAlias = "ACTI", settingAlias = "enable")
    public void handleOnSetACTI(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetACTI";
            String keyVal = kh.sKeyValueFromTs("ACTI", "enable");
            keyVal = convertEnableDisableToTrueFalse(keyVal);
            kh.cKeyValueToTs("enableACTInterrupt", keyVal);
            publishInterrupts();
            currOperation = "";
        }
    }

    /**
     * Enabling the context 1 threshold interrupt from the interrupt side also switches context 1
     * on. Disabling it leaves enableCtx1 as it is.
     */
    @MCCOnSetFunction(registerAlias = "ADCH1", settingAlias = "enable")
    public void handleOnSetADCH1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetADCH1";
            String keyVal = kh.sKeyValueFromTs("ADCH1", "enable");
            keyVal = convertEnableDisableToTrueFalse(keyVal);

            if (keyVal.equals("true")) {
                kh.cKeyValueToTs("enableCtx1", "true");
            }

            kh.cKeyValueToTs("enableThreshouldInterruptCtx1", keyVal);
            publishInterrupts();
            currOperation = "";
        }
    }

    /**
     * Enabling ADCH2 turns on context 2 as well; disabling it only clears the threshold-interrupt
     * checkbox.
     */
    @MCCOnSetFunction(registerAlias = "ADCH2", settingAlias = "enable")
    public void handleOnSetADCH2(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetADCH2";
            String keyVal = kh.sKeyValueFromTs("ADCH2", "enable");
            keyVal = convertEnableDisableToTrueFalse(keyVal);

            if (keyVal.equals("true")) {
                kh.cKeyValueToTs("enableCtx2", "true");
            }

            kh.cKeyValueToTs("enableThreshouldInterruptCtx2", keyVal);
            publishInterrupts();
            currOperation = "";
        }
    }

    /**
     * Enabling ADCH3 turns on context 3 as well; disabling it only clears the threshold-interrupt
     * checkbox.
     */
    @MCCOnSetFunction(registerAlias = "ADCH3", settingAlias = "enable")
    public void handleOnSetADCH3(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetADCH3";
            String keyVal = kh.sKeyValueFromTs("ADCH3", "enable");
            keyVal = convertEnableDisableToTrueFalse(keyVal);

            if (keyVal.equals("true")) {
                kh.cKeyValueToTs("enableCtx3", "true");
            }

            kh.cKeyValueToTs("enableThreshouldInterruptCtx3", keyVal);
            publishInterrupts();
            currOperation = "";
        }
    }

    /**
     * Enabling ADCH4 turns on context 4 as well; disabling it only clears the threshold-interrupt
     * checkbox.
     */
    @MCCOnSetFunction(registerAlias = "ADCH4", settingAlias = "enable")
    public void handleOnSetADCH4(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetADCH4";
            String keyVal = kh.sKeyValueFromTs("ADCH4", "enable");
            keyVal = convertEnableDisableToTrueFalse(keyVal);

            if (keyVal.equals("true")) {
                kh.cKeyValueToTs("enableCtx4", "true");
            }

            kh.cKeyValueToTs("enableThreshouldInterruptCtx4", keyVal);
            publishInterrupts();
            currOperation = "";
        }
    }
    /******************************************************** UTILITIES *******************************************************/

    private String convertTrueFalseToEnableDisable(String trueOrFalse) {
        // Maps checkbox text to register option text. Only "true" becomes "enabled", so "false",
        // "" and "TRUE" all become "disabled", and a null argument throws NullPointerException.
        if (trueOrFalse.equals("true")) {
            return "enabled";
        }
        return "disabled";
    }

    private String convertEnableDisableToTrueFalse(String EnabledOrDisabled) {
        // Reverse mapping: only "enabled" becomes "true", so any other register text reads as
        // unticked.
        if (EnabledOrDisabled.equals("enabled")) {
            return "true";
        }
        return "false";
    }

    /**
     * Recomputes the clock-derived keys from the current source. Nothing is written when the
     * derived clock is "" or "0", so earlier timings stay visible; for example, a FOSC source with
     * foscClockValue "0" leaves them untouched.
     */
    private void updateAdcCalculation() {

        String inputAdcClock = getAdcClockSourceFrequency();
        if (!inputAdcClock.isEmpty() && !inputAdcClock.equals("0")) {
            String oneTad = calculateOneTad(inputAdcClock);
            updateHardwareSettingsCalculation(inputAdcClock, oneTad);
            updateAquisitionTimeForAllContext();
            updatePrechargeTimeForAllContext();
        }
    }

    /**
     * Re-derives one TAD from the clock keys on each call. It returns "0" when no clock can be
     * derived or when the calculation reports an error.
     */
    private String getOneTad() {
        String oneTad = "0";
        String inputAdcClock = getAdcClockSourceFrequency();
        if (!inputAdcClock.isEmpty() && !inputAdcClock.equals("0")) {
            oneTad = calculateOneTad(inputAdcClock);
        }
        return oneTad;
    }

    /**
     * Gives the ADC input clock in Hz as text. A source containing frc, in any case, returns
     * adcOscClockValue; otherwise the system clock is divided by the number taken from the divider
     * text.
     */
    private String getAdcClockSourceFrequency() {

        String clockValue = "0";
        String clockSource = kh.cKeyValueFromTs("clockSourceSelection");
        if (clockSource.toLowerCase().contains("frc")) {
            clockValue = kh.cKeyValueFromTs("adcOscClockValue");
        } else {  //for FOSC/ 
            String sysClockValue = kh.cKeyValueFromTs("foscClockValue");
            String clockDivider = kh.cKeyValueFromTs("clockDivider");
            // Needs a system clock that is neither empty nor "0" and a non-empty divider;
            // otherwise the result stays "0".
            if (!sysClockValue.isEmpty() && !sysClockValue.equals("0") && !clockDivider.isEmpty() && !sysClockValue.equals("0") ) {   
                try {
                    clockDivider = clockDivider.toLowerCase().replace("fosc/", "");
                    BigDecimal BDClockValue = new BigDecimal(sysClockValue);
                    BigDecimal BDClockDivider = new BigDecimal(clockDivider);
                    // Example: "32000000" with "FOSC/4" gives "8000000.000", and "1000000" with
                    // "FOSC/3" gives "333333.333" after FLOOR rounding to three places. A
                    // non-numeric divider throws NumberFormatException, and "FOSC/0" throws
                    // ArithmeticException; both are caught and give "0".
                    BigDecimal BDFoscByDivider = BDClockValue.divide(BDClockDivider, 3, RoundingMode.FLOOR);
                    clockValue = BDFoscByDivider.toString();
                } catch (Exception e) {
                    clockValue = "0";
                }
            }
        }
        
        return clockValue;
    }

    /**
     * The wrappers below build an ADC3Params with only the inputs their calc method needs. They
     * return the result field, or "0" when isIsError reports a failure.
     */
    private String convertFreqHzIntoFreqKHz(String inputFreq) {
        ADC3Params adc3Params = ADC3Params.builder().withAdcInputClock(inputFreq).build();
        adc3Params = calc.convertFreqHzIntoFreqKHz(adc3Params);
        if (!adc3Params.isIsError()) {
            return adc3Params.getFrequncyInKHz();
        }
        return "0";
    }

    /**
     * One TAD from the input clock, as text; "0" on error.
     */
    private String calculateOneTad(String inputFreq) {
        ADC3Params adc3Params = ADC3Params.builder().withAdcInputClock(inputFreq).build();
        adc3Params = calc.calculateOneTad(adc3Params);
        if (!adc3Params.isIsError()) {
            return adc3Params.getOneTad();
        }
        return "0";
    }

    /**
     * Sampling frequency from one TAD and the conversion count passed in; "0" on error.
     */
    private String calculateSamplingFrequency(String oneTad, String defaultTadConversion) {
        ADC3Params adc3Params = ADC3Params.builder().withOneTad(oneTad).withDefaultTadConversion(defaultTadConversion).build();
        adc3Params = calc.calculateSamplingFrequency(adc3Params);
        if (!adc3Params.isIsError()) {
            return adc3Params.getSamplingFrequency();
        }
        return "0";
    }

    /**
     * Conversion time additionally takes foscClockValue as the system clock input.
     */
    private String calculateConversionTime(String oneTad, String defaultTadConversion) {
        String sysClockValue = kh.cKeyValueFromTs("foscClockValue");
        ADC3Params adc3Params = ADC3Params.builder().withOneTad(oneTad).withDefaultTadConversion(defaultTadConversion).withSystemClock(sysClockValue).build();
        adc3Params = calc.calculateConversionTime(adc3Params);
        if (!adc3Params.isIsError()) {
            return adc3Params.getConversionTime();
        }
        return "0";
    }

    /**
     * Acquisition time from a context's count and one TAD; "0" on error.
     */
    private String calculateAquisitionTime(String aquisitionCount, String oneTad) {
        ADC3Params adc3Params = ADC3Params.builder().withAcquisitionCount(aquisitionCount).withOneTad(oneTad).build();
        adc3Params = calc.calculateAquisitionTime(adc3Params);
        if (!adc3Params.isIsError()) {
            return adc3Params.getAcquisitionTime();
        }
        return "0";
    }

    /**
     * Precharge time from a context's count and one TAD; "0" on error.
     */
    private String calculatePrechargeTime(String prechargeCount, String oneTad) {
        ADC3Params adc3Params = ADC3Params.builder().withPrechargeCount(prechargeCount).withOneTad(oneTad).build();
        adc3Params = calc.calculatePrechargeTime(adc3Params);
        if (!adc3Params.isIsError()) {
            return adc3Params.getPrechargeTime();
        }
        return "0";
    }

    /**
     * Writes four display keys: the input clock and the sampling frequency in kHz text, and one
     * TAD and the conversion time through displayTimeString.
     */
    private void updateHardwareSettingsCalculation(String inputAdcClock, String oneTad) {

        //Convert inputAdcClock to InputAdcClockInKHz
        String inputAdcClockInKHz = convertFreqHzIntoFreqKHz(inputAdcClock);

        //Update inputAdcClockInKHz to TS
        kh.cKeyValueToTs("adcInputClockFreq", inputAdcClockInKHz);

        //update oneTad value to TS
        kh.cKeyValueToTs("oneTad", val.displayTimeString(oneTad));

        //calculate samplingFrequency 
        String samplingFrequency = calculateSamplingFrequency(oneTad, "14");

        //Update samplingFrequency to TS
        kh.cKeyValueToTs("samplingFrequency", convertFreqHzIntoFreqKHz(samplingFrequency));

        //calculate conversion Time
        String conversionTime = "";

        //get ClockSrcSelection value
        String clockSource = kh.cKeyValueFromTs("clockSourceSelection");

       
        // A clock source whose text contains frc, in any case, uses a conversion count of "16",
        // and others use "14". The stored text then reads like "14TAD + 2TCY = " followed by the
        // formatted time.
        if (clockSource.toLowerCase().contains("frc")) {
            conversionTime = calculateConversionTime(oneTad, "16");
            conversionTime = "16TAD + 2TCY = " + val.displayTimeString(conversionTime);
        } else {
            conversionTime = calculateConversionTime(oneTad, "14");
            conversionTime = "14TAD + 2TCY = " + val.displayTimeString(conversionTime);
        }

        //update conversionTime to TS with the TadOption
        kh.cKeyValueToTs("conversionTime", conversionTime);
        
    }

    /**
     * Updates all four contexts whether or not they are enabled. Each call to getOneTad recomputes
     * from the clock keys.
     */
    private void updateAquisitionTimeForAllContext() {
        updateAquisitionTimeForContext1(getOneTad());
        updateAquisitionTimeForContext2(getOneTad());
        updateAquisitionTimeForContext3(getOneTad());
        updateAquisitionTimeForContext4(getOneTad());
    }

    /**
     * Reads the context 1 acquisition count and stores its formatted time; a count the calculation
     * rejects shows as the formatted "0".
     */
    private void updateAquisitionTimeForContext1(String oneTad) {
        String aquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx1");
        String aquisitionTime = calculateAquisitionTime(aquisitionCount, oneTad);
        kh.cKeyValueToTs("acquisitionTimeCtx1", val.displayTimeString(aquisitionTime));
    }

    private void updateAquisitionTimeForContext2(String oneTad) {
        String aquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx2");
        String aquisitionTime = calculateAquisitionTime(aquisitionCount, oneTad);
        kh.cKeyValueToTs("acquisitionTimeCtx2", val.displayTimeString(aquisitionTime));
    }

    private void updateAquisitionTimeForContext3(String oneTad) {
        String aquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx3");
        String aquisitionTime = calculateAquisitionTime(aquisitionCount, oneTad);
        kh.cKeyValueToTs("acquisitionTimeCtx3", val.displayTimeString(aquisitionTime));
    }

    private void updateAquisitionTimeForContext4(String oneTad) {
        String aquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx4");
        String aquisitionTime = calculateAquisitionTime(aquisitionCount, oneTad);
        kh.cKeyValueToTs("acquisitionTimeCtx4", val.displayTimeString(aquisitionTime));
    }

    /**
     * Updates the precharge times of all four contexts, enabled or not, each with a freshly
     * computed one TAD.
     */
    private void updatePrechargeTimeForAllContext() {
        updatePrechargeTimeForContext1(getOneTad());
        updatePrechargeTimeForContext2(getOneTad());
        updatePrechargeTimeForContext3(getOneTad());
        updatePrechargeTimeForContext4(getOneTad());
    }

    /**
     * Reads the context 1 precharge count and stores its formatted time.
     */
    private void updatePrechargeTimeForContext1(String oneTad) {
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx1");
        String prechargeTime = calculatePrechargeTime(prechargeCount, oneTad);
        kh.cKeyValueToTs("prechargeTimeCtx1", val.displayTimeString(prechargeTime));
    }

    private void updatePrechargeTimeForContext2(String oneTad) {
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx2");
        String prechargeTime = calculatePrechargeTime(prechargeCount, oneTad);
        kh.cKeyValueToTs("prechargeTimeCtx2", val.displayTimeString(prechargeTime));
    }

    private void updatePrechargeTimeForContext3(String oneTad) {
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx3");
        String prechargeTime = calculatePrechargeTime(prechargeCount, oneTad);
        kh.cKeyValueToTs("prechargeTimeCtx3", val.displayTimeString(prechargeTime));
    }

    private void updatePrechargeTimeForContext4(String oneTad) {
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx4");
        String prechargeTime = calculatePrechargeTime(prechargeCount, oneTad);
        kh.cKeyValueToTs("prechargeTimeCtx4", val.displayTimeString(prechargeTime));
    }

    /**
     * An empty or null count returns before any register write, which leaves the bytes and the
     * displayed time unchanged.
     */
    private void updateAcquisitionCountToRegisterViewForContext1() {
        String acquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx1");
        if (acquisitionCount == null || acquisitionCount.isEmpty()) {
            return;
        }

        String acquisitionCountL = calc.extractBytesFromIntString(acquisitionCount, 0);
        String acquisitionCountH = calc.extractBytesFromIntString(acquisitionCount, 1);

        // The byte strings are parsed base 16, so extractBytesFromIntString must return hex text;
        // the registers get decimal text. For example, "E8" and "03" become "232" and "3", while
        // unparsable text makes parseInt throw.
        int intAcquisitionCountL = Integer.parseInt(acquisitionCountL, 16);
        int intAcquisitionCountH = Integer.parseInt(acquisitionCountH, 16);

        acquisitionCountL = Integer.toString(intAcquisitionCountL);
        acquisitionCountH = Integer.toString(intAcquisitionCountH);
        kh.sKeyValueToTs("CTX1_ADACQL", "ADACQL", acquisitionCountL);
        kh.sKeyValueToTs("CTX1_ADACQH", "ADACQH", acquisitionCountH);
        updateAquisitionTimeForContext1(getOneTad());
        return;
    }

    /**
     * Context 2 version: splits the count into CTX2_ADACQL/ADACQH and refreshes the context 2
     * time.
     */
    private void updateAcquisitionCountToRegisterViewForContext2() {

        String acquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx2");
        if (acquisitionCount == null || acquisitionCount.isEmpty()) {
            return;
        }

        String acquisitionCountL = calc.extractBytesFromIntString(acquisitionCount, 0);
        String acquisitionCountH = calc.extractBytesFromIntString(acquisitionCount, 1);

        int intAcquisitionCountL = Integer.parseInt(acquisitionCountL, 16);
        int intAcquisitionCountH = Integer.parseInt(acquisitionCountH, 16);

        acquisitionCountL = Integer.toString(intAcquisitionCountL);
        acquisitionCountH = Integer.toString(intAcquisitionCountH);

        kh.sKeyValueToTs("CTX2_ADACQL", "ADACQL", acquisitionCountL);
        kh.sKeyValueToTs("CTX2_ADACQH", "ADACQH", acquisitionCountH);

        updateAquisitionTimeForContext2(getOneTad());
        return;

    }

    /**
     * Context 3 version, writing CTX3_ADACQL/ADACQH.
     */
    private void updateAcquisitionCountToRegisterViewForContext3() {

        String acquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx3");
        if (acquisitionCount == null || acquisitionCount.isEmpty()) {
            return;
        }

        String acquisitionCountL = calc.extractBytesFromIntString(acquisitionCount, 0);
        String acquisitionCountH = calc.extractBytesFromIntString(acquisitionCount, 1);

        int intAcquisitionCountL = Integer.parseInt(acquisitionCountL, 16);
        int intAcquisitionCountH = Integer.parseInt(acquisitionCountH, 16);

        acquisitionCountL = Integer.toString(intAcquisitionCountL);
        acquisitionCountH = Integer.toString(intAcquisitionCountH);

        kh.sKeyValueToTs("CTX3_ADACQL", "ADACQL", acquisitionCountL);
        kh.sKeyValueToTs("CTX3_ADACQH", "ADACQH", acquisitionCountH);
        updateAquisitionTimeForContext3(getOneTad());
        return;
    }

    /**
     * Context 4 version, writing CTX4_ADACQL/ADACQH.
     */
    private void updateAcquisitionCountToRegisterViewForContext4(){
        String acquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx4");
        if(acquisitionCount == null || acquisitionCount.isEmpty()){
            return;
        }
        String acquisitionCountL = calc.extractBytesFromIntString(acquisitionCount, 0);
        String acquisitionCountH = calc.extractBytesFromIntString(acquisitionCount, 1);

        int intAcquisitionCountL = Integer.parseInt(acquisitionCountL, 16);
        int intAcquisitionCountH = Integer.parseInt(acquisitionCountH, 16);

        acquisitionCountL = Integer.toString(intAcquisitionCountL);
        acquisitionCountH = Integer.toString(intAcquisitionCountH);

        kh.sKeyValueToTs("CTX4_ADACQL", "ADACQL", acquisitionCountL);
        kh.sKeyValueToTs("CTX4_ADACQH", "ADACQH", acquisitionCountH);
        updateAquisitionTimeForContext4(getOneTad());
    }

    /**
     * Updates GUI presentation of the ACQx Register
     */
    private void updateAcquisitionCountToEasyViewForContext1(){
        String setValueL = kh.sKeyValueFromTs("CTX1_ADACQL", "ADACQL");
        String setValueH = kh.sKeyValueFromTs("CTX1_ADACQH", "ADACQH");
        // Both register bytes are read and joined by convertTwoBytesToIntString, so a change to
        // either ADACQL or ADACQH rebuilds the whole count; the time is then refreshed.
        kh.cKeyValueToTs("acquisitionCountCtx1", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updateAquisitionTimeForContext1(getOneTad());
    }

    /**
     * Updates GUI presentation of the ACQx Register
     */
    private void updateAcquisitionCountToEasyViewForContext2(){
        String setValueL = kh.sKeyValueFromTs("CTX2_ADACQL", "ADACQL");
        String setValueH = kh.sKeyValueFromTs("CTX2_ADACQH", "ADACQH");
        // Context 2 count rebuilt from CTX2_ADACQL/ADACQH.
        kh.cKeyValueToTs("acquisitionCountCtx2", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updateAquisitionTimeForContext2(getOneTad());
    }

    /**
     * Updates GUI presentation of the ACQx Register
     */
    private void updateAcquisitionCountToEasyViewForContext3(){
        String setValueL = kh.sKeyValueFromTs("CTX3_ADACQL", "ADACQL");
        String setValueH = kh.sKeyValueFromTs("CTX3_ADACQH", "ADACQH");
        // Context 3 count rebuilt from CTX3_ADACQL/ADACQH.
        kh.cKeyValueToTs("acquisitionCountCtx3", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updateAquisitionTimeForContext3(getOneTad());
    }

    /**
     * Updates GUI presentation of the ACQx Register
     */
    private void updateAcquisitionCountToEasyViewForContext4(){
        String setValueL = kh.sKeyValueFromTs("CTX4_ADACQL", "ADACQL");
        String setValueH = kh.sKeyValueFromTs("CTX4_ADACQH", "ADACQH");
        // Context 4 count rebuilt from CTX4_ADACQL/ADACQH.
        kh.cKeyValueToTs("acquisitionCountCtx4", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updateAquisitionTimeForContext4(getOneTad());
    }

    /**
     * Precharge counterpart of the acquisition split, writing CTX1_ADPREL/ADPREH and refreshing
     * prechargeTimeCtx1.
     */
    private void updatePrechargeCountToRegisterViewForContext1(){
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx1");
        if(prechargeCount == null || prechargeCount.isEmpty()){
            return;
        }
        String prechargeCountL = calc.extractBytesFromIntString(prechargeCount, 0);
        String prechargeCountH = calc.extractBytesFromIntString(prechargeCount, 1);

        // Hex parse as for the acquisition bytes; for example, "FF" and "00" become "255" and "0".
        int intPrechargeCountL = Integer.parseInt(prechargeCountL, 16);
        int intPrechargeCountH = Integer.parseInt(prechargeCountH, 16);

        prechargeCountL = Integer.toString(intPrechargeCountL);
        prechargeCountH = Integer.toString(intPrechargeCountH);

        kh.sKeyValueToTs("CTX1_ADPREL", "ADPREL", prechargeCountL);
        kh.sKeyValueToTs("CTX1_ADPREH", "ADPREH", prechargeCountH);
        updatePrechargeTimeForContext1(getOneTad());
    }

    /**
     * Context 2 precharge split into CTX2_ADPREL/ADPREH.
     */
    private void updatePrechargeCountToRegisterViewForContext2(){
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx2");
        if(prechargeCount == null || prechargeCount.isEmpty()){
            return;
        }
        String prechargeCountL = calc.extractBytesFromIntString(prechargeCount, 0);
        String prechargeCountH = calc.extractBytesFromIntString(prechargeCount, 1);

        int intPrechargeCountL = Integer.parseInt(prechargeCountL, 16);
        int intPrechargeCountH = Integer.parseInt(prechargeCountH, 16);

        prechargeCountL = Integer.toString(intPrechargeCountL);
        prechargeCountH = Integer.toString(intPrechargeCountH);

        kh.sKeyValueToTs("CTX2_ADPREL", "ADPREL", prechargeCountL);
        kh.sKeyValueToTs("CTX2_ADPREH", "ADPREH", prechargeCountH);
        updatePrechargeTimeForContext2(getOneTad());
    }

    /**
     * Context 3 precharge split into CTX3_ADPREL/ADPREH.
     */
    private void updatePrechargeCountToRegisterViewForContext3(){
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx3");
        if(prechargeCount == null || prechargeCount.isEmpty()){
            return;
        }
        String prechargeCountL = calc.extractBytesFromIntString(prechargeCount, 0);
        String prechargeCountH = calc.extractBytesFromIntString(prechargeCount, 1);

        int intPrechargeCountL = Integer.parseInt(prechargeCountL, 16);
        int intPrechargeCountH = Integer.parseInt(prechargeCountH, 16);

        prechargeCountL = Integer.toString(intPrechargeCountL);
        prechargeCountH = Integer.toString(intPrechargeCountH);

        kh.sKeyValueToTs("CTX3_ADPREL", "ADPREL", prechargeCountL);
        kh.sKeyValueToTs("CTX3_ADPREH", "ADPREH", prechargeCountH);
        updatePrechargeTimeForContext3(getOneTad());
    }

    /**
     * Context 4 precharge split into CTX4_ADPREL/ADPREH.
     */
    private void updatePrechargeCountToRegisterViewForContext4(){
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx4");
        if(prechargeCount == null || prechargeCount.isEmpty()){
            return;
        }
        String prechargeCountL = calc.extractBytesFromIntString(prechargeCount, 0);
        String prechargeCountH = calc.extractBytesFromIntString(prechargeCount, 1);

        int intPrechargeCountL = Integer.parseInt(prechargeCountL, 16);
        int intPrechargeCountH = Integer.parseInt(prechargeCountH, 16);

        prechargeCountL = Integer.toString(intPrechargeCountL);
        prechargeCountH = Integer.toString(intPrechargeCountH);

        kh.sKeyValueToTs("CTX4_ADPREL", "ADPREL", prechargeCountL);
        kh.sKeyValueToTs("CTX4_ADPREH", "ADPREH", prechargeCountH);
        updatePrechargeTimeForContext4(getOneTad());
    }

    /**
     * Rebuilds prechargeCountCtx1 from both register bytes and refreshes its time.
     */
    private void updatePrechargeCountToEasyViewForContext1(){
        String setValueL = kh.sKeyValueFromTs("CTX1_ADPREL", "ADPREL");
        String setValueH = kh.sKeyValueFromTs("CTX1_ADPREH", "ADPREH");
        kh.cKeyValueToTs("prechargeCountCtx1", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updatePrechargeTimeForContext1(getOneTad());
    }

    /**
     * Context 2 precharge count rebuilt from both bytes.
     */
    private void updatePrechargeCountToEasyViewForContext2(){
        String setValueL = kh.sKeyValueFromTs("CTX2_ADPREL", "ADPREL");
        String setValueH = kh.sKeyValueFromTs("CTX2_ADPREH", "ADPREH");
        kh.cKeyValueToTs("prechargeCountCtx2", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updatePrechargeTimeForContext2(getOneTad());
    }

    /**
     * Context 3 precharge count rebuilt from both bytes.
     */
    private void updatePrechargeCountToEasyViewForContext3(){
        String setValueL = kh.sKeyValueFromTs("CTX3_ADPREL", "ADPREL");
        String setValueH = kh.sKeyValueFromTs("CTX3_ADPREH", "ADPREH");
        kh.cKeyValueToTs("prechargeCountCtx3", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updatePrechargeTimeForContext3(getOneTad());
    }

    /**
     * Context 4 precharge count rebuilt from both bytes.
     */
    private void updatePrechargeCountToEasyViewForContext4(){
        String setValueL = kh.sKeyValueFromTs("CTX4_ADPREL", "ADPREL");
        String setValueH = kh.sKeyValueFromTs("CTX4_ADPREH", "ADPREH");
        kh.cKeyValueToTs("prechargeCountCtx4", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updatePrechargeTimeForContext4(getOneTad());
    }

    /**
     * Splits the signed setpoint into two register bytes; an empty key returns without writing.
     */
    private void updateThresholdSetpointToRegisterViewForContext1(){
        String thresholdSetpoint = kh.cKeyValueFromTs("thresholdSetpointCtx1");
        if(thresholdSetpoint == null || thresholdSetpoint.isEmpty()){
            return;
        }

        // Non-numeric text such as "1.5" or "abc", or text beyond the int range, is not parsed and
        // leaves the register bytes as they are.
        int intThresholdSetpoint;
        try {
            intThresholdSetpoint = Integer.parseInt(thresholdSetpoint);
        } catch (NumberFormatException e) {
            return;
        }

        String thresholdSetpointL = "0";
        String thresholdSetpointH = "0";
        // Inside -32768..32767 the value is split as two's complement; for example, -2 gives low
        // 254 and high 255, and 300 gives 44 and 1. Outside that range, such as 40000, both bytes
        // become "0".
        if((intThresholdSetpoint >= -32768) && (intThresholdSetpoint <= 32767)){
            thresholdSetpointL = Integer.toString((intThresholdSetpoint) & 0xFF);
            thresholdSetpointH = Integer.toString((intThresholdSetpoint >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX1_ADSTPTL", "ADSTPTL", thresholdSetpointL);
        kh.sKeyValueToTs("CTX1_ADSTPTH", "ADSTPTH", thresholdSetpointH);
    }

    /**
     * Context 2 setpoint split into CTX2_ADSTPTL/ADSTPTH; unparsable text returns without writing.
     */
    private void updateThresholdSetpointToRegisterViewForContext2(){
        String thresholdSetpoint = kh.cKeyValueFromTs("thresholdSetpointCtx2");
        if(thresholdSetpoint == null || thresholdSetpoint.isEmpty()){
            return;
        }

        int intThresholdSetpoint;
        try {
            intThresholdSetpoint = Integer.parseInt(thresholdSetpoint);
        } catch (NumberFormatException e) {
            return;
        }

        String thresholdSetpointL = "0";
        String thresholdSetpointH = "0";
        if((intThresholdSetpoint >= -32768) && (intThresholdSetpoint <= 32767)){
            thresholdSetpointL = Integer.toString((intThresholdSetpoint) & 0xFF);
            thresholdSetpointH = Integer.toString((intThresholdSetpoint >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX2_ADSTPTL", "ADSTPTL", thresholdSetpointL);
        kh.sKeyValueToTs("CTX2_ADSTPTH", "ADSTPTH", thresholdSetpointH);
    }

    /**
     * Context 3 setpoint split, with the same range rule.
     */
    private void updateThresholdSetpointToRegisterViewForContext3(){
        String thresholdSetpoint = kh.cKeyValueFromTs("thresholdSetpointCtx3");
        if(thresholdSetpoint == null || thresholdSetpoint.isEmpty()){
            return;
        }

        int intThresholdSetpoint;
        try {
            intThresholdSetpoint = Integer.parseInt(thresholdSetpoint);
        } catch (NumberFormatException e) {
            return;
        }

        String thresholdSetpointL = "0";
        String thresholdSetpointH = "0";
        if((intThresholdSetpoint >= -32768) && (intThresholdSetpoint <= 32767)){
            thresholdSetpointL = Integer.toString((intThresholdSetpoint) & 0xFF);
            thresholdSetpointH = Integer.toString((intThresholdSetpoint >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX3_ADSTPTL", "ADSTPTL", thresholdSetpointL);
        kh.sKeyValueToTs("CTX3_ADSTPTH", "ADSTPTH", thresholdSetpointH);
    }

    /**
     * Context 4 setpoint split, with the same range rule.
     */
    private void updateThresholdSetpointToRegisterViewForContext4(){
        String thresholdSetpoint = kh.cKeyValueFromTs("thresholdSetpointCtx4");
        if(thresholdSetpoint == null || thresholdSetpoint.isEmpty()){
            return;
        }

        int intThresholdSetpoint;
        try {
            intThresholdSetpoint = Integer.parseInt(thresholdSetpoint);
        } catch (NumberFormatException e) {
            return;
        }

        String thresholdSetpointL = "0";
        String thresholdSetpointH = "0";
        if((intThresholdSetpoint >= -32768) && (intThresholdSetpoint <= 32767)){
            thresholdSetpointL = Integer.toString((intThresholdSetpoint) & 0xFF);
            thresholdSetpointH = Integer.toString((intThresholdSetpoint >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX4_ADSTPTL", "ADSTPTL", thresholdSetpointL);
        kh.sKeyValueToTs("CTX4_ADSTPTH", "ADSTPTH", thresholdSetpointH);
    }

    /**
     * Joins the two setpoint bytes into hex text and reads it back as a signed 16-bit value for
     * thresholdSetpointCtx1.
     */
    private void updateThresholdSetpointToEasyViewForContext1(){
        String setValueL = kh.sKeyValueFromTs("CTX1_ADSTPTL", "ADSTPTL");
        String setValueH = kh.sKeyValueFromTs("CTX1_ADSTPTH", "ADSTPTH");

        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        // The short cast turns the unsigned 16-bit reading into a signed one: if the helper
        // returns "FFFE", parseInt gives 65534 and the cast gives -2, while "012C" gives 300.
        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("thresholdSetpointCtx1", String.valueOf(signedValue));
    }

    /**
     * Context 2 setpoint rebuilt from its two bytes; "8000" would read as -32768.
     */
    private void updateThresholdSetpointToEasyViewForContext2(){
        String setValueL = kh.sKeyValueFromTs("CTX2_ADSTPTL", "ADSTPTL");
        String setValueH = kh.sKeyValueFromTs("CTX2_ADSTPTH", "ADSTPTH");

        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("thresholdSetpointCtx2", String.valueOf(signedValue));
    }

    /**
     * Context 3 setpoint rebuilt from its two bytes.
     */
    private void updateThresholdSetpointToEasyViewForContext3(){
        String setValueL = kh.sKeyValueFromTs("CTX3_ADSTPTL", "ADSTPTL");
        String setValueH = kh.sKeyValueFromTs("CTX3_ADSTPTH", "ADSTPTH");

        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("thresholdSetpointCtx3", String.valueOf(signedValue));
    }

    /**
     * Context 4 setpoint rebuilt from its two bytes; "7FFF" would read as 32767.
     */
    private void updateThresholdSetpointToEasyViewForContext4(){
        String setValueL = kh.sKeyValueFromTs("CTX4_ADSTPTL", "ADSTPTL");
        String setValueH = kh.sKeyValueFromTs("CTX4_ADSTPTH", "ADSTPTH");

        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("thresholdSetpointCtx4", String.valueOf(signedValue));
    }

    /**
     * Splits lowerThresholdCtx1 into the ADLTHL and ADLTHH bytes; an empty key returns without
     * writing.
     */
    private void updateLowerThresholdToRegisterViewForContext1(){
        String lowerThreshold = kh.cKeyValueFromTs("lowerThresholdCtx1");
        if(lowerThreshold == null || lowerThreshold.isEmpty()){
            return;
        }

        // The text must parse as an int, because there is no try block here and parseInt throws
        // NumberFormatException otherwise.
        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";
        // The same range and two's-complement split as the setpoint: -1 gives 255 and 255, and 256
        // gives 0 and 1.
        if((intLowerThreshold >= -32768) && (intLowerThreshold <= 32767)){
            lowerThresholdL = Integer.toString((intLowerThreshold) & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX1_ADLTHL", "ADLTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX1_ADLTHH", "ADLTHH", lowerThresholdH);
    }

    /**
     * Context 2 lower threshold split into CTX2_ADLTHL/ADLTHH.
     */
    private void updateLowerThresholdToRegisterViewForContext2(){
        String lowerThreshold = kh.cKeyValueFromTs("lowerThresholdCtx2");
        if(lowerThreshold == null || lowerThreshold.isEmpty()){
            return;
        }

        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";
        if((intLowerThreshold >= -32768) && (intLowerThreshold <= 32767)){
            lowerThresholdL = Integer.toString((intLowerThreshold) & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX2_ADLTHL", "ADLTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX2_ADLTHH", "ADLTHH", lowerThresholdH);
    }

    /**
     * Context 3 lower threshold split into CTX3_ADLTHL/ADLTHH.
     */
    private void updateLowerThresholdToRegisterViewForContext3(){
        String lowerThreshold = kh.cKeyValueFromTs("lowerThresholdCtx3");
        if(lowerThreshold == null || lowerThreshold.isEmpty()){
            return;
        }

        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";
        if((intLowerThreshold >= -32768) && (intLowerThreshold <= 32767)){
            lowerThresholdL = Integer.toString((intLowerThreshold) & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX3_ADLTHL", "ADLTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX3_ADLTHH", "ADLTHH", lowerThresholdH);
    }

    /**
     * Context 4 lower threshold split into CTX4_ADLTHL/ADLTHH.
     */
    private void updateLowerThresholdToRegisterViewForContext4(){
        String lowerThreshold = kh.cKeyValueFromTs("lowerThresholdCtx4");
        if(lowerThreshold == null || lowerThreshold.isEmpty()){
            return;
        }

        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";
        if((intLowerThreshold >= -32768) && (intLowerThreshold <= 32767)){
            lowerThresholdL = Integer.toString((intLowerThreshold) & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX4_ADLTHL", "ADLTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX4_ADLTHH", "ADLTHH", lowerThresholdH);
    }

    /**
     * Rebuilds lowerThresholdCtx1 from its two bytes as a signed 16-bit value.
     */
    private void updateLowerThresholdToEasyViewForContext1(){
        String setValueL = kh.sKeyValueFromTs("CTX1_ADLTHL", "ADLTHL");
        String setValueH = kh.sKeyValueFromTs("CTX1_ADLTHH", "ADLTHH");

        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        // The cast makes a high byte of 128 or more negative; for example, hex "FF00" reads as
        // -256.
        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("lowerThresholdCtx1", String.valueOf(signedValue));
    }

    private void updateLowerThresholdToEasyViewForContext2(){
        String setValueL = kh.sKeyValueFromTs("CTX2_ADLTHL", "ADLTHL");
        String setValueH = kh.sKeyValueFromTs("CTX2_ADLTHH", "ADLTHH");

        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("lowerThresholdCtx2", String.valueOf(signedValue));
    }

    private void updateLowerThresholdToEasyViewForContext3(){
        String setValueL = kh.sKeyValueFromTs("CTX3_ADLTHL", "ADLTHL");
        String setValueH = kh.sKeyValueFromTs("CTX3_ADLTHH", "ADLTHH");

        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("lowerThresholdCtx3", String.valueOf(signedValue));
    }

    private void updateLowerThresholdToEasyViewForContext4(){
        String setValueL = kh.sKeyValueFromTs("CTX4_ADLTHL", "ADLTHL");
        String setValueH = kh.sKeyValueFromTs("CTX4_ADLTHH", "ADLTHH");

        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("lowerThresholdCtx4", String.valueOf(signedValue));
    }

    /**
     * Writes upperThresholdCtx1 into the ADUTHL and ADUTHH bytes. The local variables carry
     * lower-threshold names but hold the upper value.
     */
    private void updateUpperThresholdToRegisterViewForContext1(){
        String lowerThreshold = kh.cKeyValueFromTs("upperThresholdCtx1");
        if(lowerThreshold == null || lowerThreshold.isEmpty()){
            return;
        }

        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";
        if((intLowerThreshold >= -32768) && (intLowerThreshold <= 32767)){
            lowerThresholdL = Integer.toString((intLowerThreshold) & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX1_ADUTHL", "ADUTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX1_ADUTHH", "ADUTHH", lowerThresholdH);
    }

    /**
     * Context 2 upper threshold split into CTX2_ADUTHL/ADUTHH.
     */
    private void updateUpperThresholdToRegisterViewForContext2(){
        String lowerThreshold = kh.cKeyValueFromTs("upperThresholdCtx2");
        if(lowerThreshold == null || lowerThreshold.isEmpty()){
            return;
        }

        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";
        if((intLowerThreshold >= -32768) && (intLowerThreshold <= 32767)){
            lowerThresholdL = Integer.toString((intLowerThreshold) & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX2_ADUTHL", "ADUTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX2_ADUTHH", "ADUTHH", lowerThresholdH);
    }

    /**
     * Context 3 upper threshold split into CTX3_ADUTHL/ADUTHH.
     */
    private void updateUpperThresholdToRegisterViewForContext3(){
        String lowerThreshold = kh.cKeyValueFromTs("upperThresholdCtx3");
        if(lowerThreshold == null || lowerThreshold.isEmpty()){
            return;
        }

        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";
        if((intLowerThreshold >= -32768) && (intLowerThreshold <= 32767)){
            lowerThresholdL = Integer.toString((intLowerThreshold) & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX3_ADUTHL", "ADUTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX3_ADUTHH", "ADUTHH", lowerThresholdH);
    }

    /***************************************************************************
     * This function will take easy view key value of "upper Threshold Context 4"
     * as input and write to two register view keys using this easy view key value
     ***************************************************************************/
    private void updateUpperThresholdToRegisterViewForContext4() {
        String lowerThreshold = kh.cKeyValueFromTs("upperThresholdCtx4");
        if ( lowerThreshold == null || lowerThreshold.isEmpty() ) return;

        // Unparsable text throws NumberFormatException here, as in the other threshold splits.
        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";

        if (intLowerThreshold >= -32768 && intLowerThreshold <= 32767) {
            // Extracting lower 8 bits and upper 8 bits
            lowerThresholdL = Integer.toString(intLowerThreshold & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX4_ADUTHL", "ADUTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX4_ADUTHH", "ADUTHH", lowerThresholdH);


    }

    /**
     * Rebuilds upperThresholdCtx1 from its two bytes as a signed value.
     */
    private void updateUpperThresholdToEasyViewForContext1() {
        String setValueL = kh.sKeyValueFromTs("CTX1_ADUTHL", "ADUTHL");
        String setValueH = kh.sKeyValueFromTs("CTX1_ADUTHH", "ADUTHH");
        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);
        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("upperThresholdCtx1", String.valueOf(signedValue));
    }


    /**
     * Context 2 upper threshold rebuilt from its two bytes.
     */
    private void updateUpperThresholdToEasyViewForContext2() {
        String setValueL = kh.sKeyValueFromTs("CTX2_ADUTHL", "ADUTHL");
        String setValueH = kh.sKeyValueFromTs("CTX2_ADUTHH", "ADUTHH");
        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);
        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("upperThresholdCtx2", String.valueOf(signedValue));
    }


    /**
     * Context 3 upper threshold rebuilt from its two bytes.
     */
    private void updateUpperThresholdToEasyViewForContext3() {
        String setValueL = kh.sKeyValueFromTs("CTX3_ADUTHL", "ADUTHL");
        String setValueH = kh.sKeyValueFromTs("CTX3_ADUTHH", "ADUTHH");
        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);
        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("upperThresholdCtx3", String.valueOf(signedValue));
    }


    /**
     * Context 4 upper threshold rebuilt from its two bytes.
     */
    private void updateUpperThresholdToEasyViewForContext4() {
        String setValueL = kh.sKeyValueFromTs("CTX4_ADUTHL", "ADUTHL");
        String setValueH = kh.sKeyValueFromTs("CTX4_ADUTHH", "ADUTHH");
        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);
        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("upperThresholdCtx4", String.valueOf(signedValue));
    }

    /**
     * Gathers the interrupt data for generation. The vectored flag is true only when the interrupt
     * manager's CUST MULTI_VECTOR_ENABLE value equals "enabled", ignoring case.
     */
    private void updateInterruptConfiguration(){
        KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController)ServiceFactory
                .getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());

        //For Interrupt Handler Generation
        gen.addItem("isVectoredInterrupt",
                "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", "MULTI_VECTOR_ENABLE")));

        // High-priority flags for the six sources ADI, ADCH1 to ADCH4 and ACTI.
        gen.addItem("isADIHighPriority", kh.isInterruptHighPriority("ADI"));

        gen.addItem("isADCH1HighPriority", kh.isInterruptHighPriority("ADCH1"));

        gen.addItem("isADCH2HighPriority", kh.isInterruptHighPriority("ADCH2"));

        gen.addItem("isADCH3HighPriority", kh.isInterruptHighPriority("ADCH3"));

        gen.addItem("isADCH4HighPriority", kh.isInterruptHighPriority("ADCH4"));

        gen.addItem("isACTIHighPriority", kh.isInterruptHighPriority("ACTI"));


        // Each enable flag is true only for the exact text "true"; "True" or "" give false.
        if(kh.cKeyValueFromTs("enableCtx1").equals("true"))
            gen.addItem("enableCtx1", true);
        else
            gen.addItem("enableCtx1", false);

        if(kh.cKeyValueFromTs("enableCtx2").equals("true"))
            gen.addItem("enableCtx2", true);
        else
            gen.addItem("enableCtx2", false);


        if(kh.cKeyValueFromTs("enableCtx3").equals("true"))
            gen.addItem("enableCtx3", true);
        else
            gen.addItem("enableCtx3", false);

        if(kh.cKeyValueFromTs("enableCtx4").equals("true"))
            gen.addItem("enableCtx4", true);
        else
            gen.addItem("enableCtx4", false);

        if(kh.cKeyValueFromTs("enableAdcInterrupt").equals("true"))
            gen.addItem("enableAdcInterrupt", true);
        else
            gen.addItem("enableAdcInterrupt", false);

        if(kh.cKeyValueFromTs("enableThreshouldInterruptCtx1").equals("true"))
            gen.addItem("enableThreshouldInterruptCtx1", true);
        else
            gen.addItem("enableThreshouldInterruptCtx1", false);

        if(kh.cKeyValueFromTs("enableThreshouldInterruptCtx2").equals("true"))
            gen.addItem("enableThreshouldInterruptCtx2", true);
        else
            gen.addItem("enableThreshouldInterruptCtx2", false);

        if(kh.cKeyValueFromTs("enableThreshouldInterruptCtx3").equals("true"))
            gen.addItem("enableThreshouldInterruptCtx3", true);
        else
            gen.addItem("enableThreshouldInterruptCtx3", false);

        if(kh.cKeyValueFromTs("enableThreshouldInterruptCtx4").equals("true"))
            gen.addItem("enableThreshouldInterruptCtx4", true);
        else
            gen.addItem("enableThreshouldInterruptCtx4", false);

        if(kh.cKeyValueFromTs("enableACTInterrupt").equals("true"))
            gen.addItem("enableACTInterrupt", true);
        else
            gen.addItem("enableACTInterrupt", false);


        // A handler name is added only when its interrupt register exists, with underscores
        // removed; for example, AB_CD becomes ABCD.
        Interrupt adi = kh.getInterruptRegister("ADI");
        if(adi != null)
            gen.addItem("adiInterrupt", adi.getHandler_name().replaceAll("_", ""));

        Interrupt adCh1 = kh.getInterruptRegister("ADCH1");
        if(adCh1 != null)
            gen.addItem("adCh1Interrupt", adCh1.getHandler_name().replaceAll("_", ""));

        Interrupt adCh2 = kh.getInterruptRegister("ADCH2");
        if(adCh2 != null)
            gen.addItem("adCh2Interrupt", adCh2.getHandler_name().replaceAll("_", ""));

        Interrupt adCh3 = kh.getInterruptRegister("ADCH3");
        if(adCh3 != null)
            gen.addItem("adCh3Interrupt", adCh3.getHandler_name().replaceAll("_", ""));

        Interrupt adCh4 = kh.getInterruptRegister("ADCH4");
        if(adCh4 != null)
            gen.addItem("adCh4Interrupt", adCh4.getHandler_name().replaceAll("_", ""));

        Interrupt actI = kh.getInterruptRegister("ACTI");
        if(actI != null)
            gen.addItem("actInterrupt", actI.getHandler_name().replaceAll("_", ""));

        // IVTBaseAddress is added only when the interrupt manager defines BASE_ADDRESS and
        // tokenStore has a value for that key.
        ITokenKey ivtNameKey = ((AInterruptManagerController)ServiceFactory
                .getProjectService().getProject().getInterruptManagerController().get()).getTokenManager()
                .getCustomKeyForName("BASE_ADDRESS");
        if(null != ivtNameKey && tokenStore.hasValue(ivtNameKey))
            gen.addItem("IVTBaseAddress", tokenStore.getValue(ivtNameKey));
    }

    /**
     * Place all the channels of this adc3 module in adc3Channels list along with its register values
     */
    void upadteAdc3ChannelsListForTemplates() {

        // Runs the internal channel scan again before collecting. Each used channel from
        // getChannels then becomes a KeyData of custom name and register select value, in
        // CSS-number order.
        createAdc3InternalChannels();
        Set<ADC3Channel> collection = getChannels();
        List<IKeyData> regList = new LinkedList<IKeyData>();
        for (ADC3Channel adc3Channel : collection) {
            IKeyData keyData = new KeyData(adc3Channel.getCustomName(), adc3Channel.getRegisterSelectValue(), "");
            regList.add(keyData);
        }
        gen.addItem("channels", regList);
    }


    /**
     * @return enabled ADC3 channels in a set
     */
    protected Set<ADC3Channel> getChannels() {

        // Orders channels by getCSSNumber.
        Comparator<ADC3Channel> comparator = new Comparator<ADC3Channel>() {
            @Override
            public int compare(ADC3Channel o1, ADC3Channel o2) {
                return o1.getCSSNumber().compareTo(o2.getCSSNumber());
            }
        };


        // Because this is a TreeSet, a channel whose CSS number compares equal to one already
        // present is not added.
        Set<ADC3Channel> adcChannels = new TreeSet<>(comparator);

        for (ITokenKey key : adc3ChannelKeyMap.getKeys()) {
            if (!channelUsed(key)) {
                continue;
            }
            String channelName = getChannelName(key);
            // selectValueMap.get returns null for a channel name that is not an ADCHS option name.
            String selectValue = selectValueMap.get(channelName);
            String customName = getCustomName(getPinName(key), channelName);
            // For a non-OPA key whose pin also has an OPA input, an extra channel such as
            // channel_ANB2_OPA1IN0 is added with the OPA option's select value. The normal channel
            // is added in every case.
            if (!key.getName().toLowerCase().contains("opa")){
                boolean opaPin = getOPAPinMap(getPinName(key));
                if(opaPin){
                    String opaChannelValue = getOPAChannelValue(getPinName(key));
                    if(!opaChannelValue.isEmpty()){
                        ADC3Channel adcChannelOpa = new ADC3Channel(
                                customName.concat("_").concat(getOpaChannelMap().get(getPinName(key))), opaChannelValue);
                        adcChannels.add(adcChannelOpa);
                    }
                }
            }
            ADC3Channel adcChannelNormal = new ADC3Channel(customName, selectValue);
            adcChannels.add(adcChannelNormal);
        }
        return adcChannels;
    }

    /**
     * find whether the input channel name is available and used
     *
     * @param channelSelect
     * @return
     */
    boolean IsANxPinSelected(String channelSelect) {
        // Scans the used channel keys, internal and external, for an exact channel-name match, so
        // an internal channel selected in a context also passes.
        for (ITokenKey key : adc3ChannelKeyMap.getKeys()) {
            if (!channelUsed(key)) {
                continue;
            }
            String channelName = getChannelName(key);
            if (channelName.equals(channelSelect)) {
                return true;
            }
        }
        return false;
    }


    /**
     * find whether the given module is available in current project or not
     *
     * @param moduleName
     * @return
     */
    boolean isModuleLoaded(String moduleName) {

        // Compares the name case-insensitively against the description names of loaded peripheral
        // modules; other module kinds are skipped.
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
     * Registers pin mappers in this order: the ANx mappers, then the positive and negative VREF
     * mappers.
     */
    private void addAdc3Mappers() {
        addANxPinMapper();
        addVrefPositivePinMapper();
        addVrefNegativePinMapper();
    }

    /**
     * Add all ANx mappers key to pin manager
     */
    public void addANxPinMapper() {

        // Skips null mappers, then calls collapseFunctions with the label ANx and the same name
        // pattern used in createAdc3InternalChannels and addPin.
        adc3ChannelKeyMap.getMappers().stream().filter((ipm) -> (ipm != null)).forEachOrdered((ipm) -> {
            pinManager.addAnalogInputPinMapper(ipm);
        });
        pinManager.collapseFunctions(this,"ANx","AN\\d+|AN[A-Z]\\d+|AN[A-Z][0-9]_OPA[0-9]IN[0-9]");
    }


    private void addVrefPositivePinMapper() {
        // Looks for a VREF option only when the context 1 ADPREF setting exists. The first option
        // of the ADPREF alias setting whose name contains external or VREF becomes the mapped
        // name; with no such option, no mapper is added.
        Setting adprefKey = tokenKeys.getSettingKeyForAlias("CTX1_ADREF", "ADPREF").getSetting();
        String adprefPinName = null;
        if (adprefKey != null) {
            for (Option option : getTokenManager().getSettingKeyForAlias("ADPREF").getSetting().getOptions()) {
                if (option.getName().contains("external") || option.getName().contains("VREF")) {
                    adprefPinName = option.getName();
                    break;
                }
            }
        }
        if (adprefKey != null && adprefPinName !=null) {
            pinManager.addAnalogInputPinMapper(new posRefmapper(adprefPinName));
        }
        return;
    }

    private void addVrefNegativePinMapper() {
        // Negative reference counterpart of the ADPREF search, using ADNREF options.
        Setting adnrefKey = tokenKeys.getSettingKeyForAlias("CTX1_ADREF", "ADNREF").getSetting();
        String adnrefPinName = null;
        if (adnrefKey != null) {
            for (Option option : getTokenManager().getSettingKeyForAlias("ADNREF").getSetting().getOptions()) {
                if (option.getName().contains("external") || option.getName().contains("VREF")) {
                    adnrefPinName = option.getName();
                    break;
                }
            }
        }
        if (adnrefKey != null && adnrefPinName !=null) {
            pinManager.addAnalogInputPinMapper(new negRefmapper(adnrefPinName));
        }
        return;
    }

    @Override
    public IModuleController getController() {
        return this;
    }


    /**
     * Mapper for the positive reference. It points the inherited key at the ADPREF setting and
     * maps the chosen option name to the pattern VREF[+]|VREF+$.
     */
    private class posRefmapper extends BasePinMapper {
        public posRefmapper(String pinName) {
            key = ADC3Controller.this.tokenKeys.getSettingKeyForAlias("ADPREF");
            map.put(pinName, "VREF[+]|VREF+$");
        }
    }


    /**
     * Mapper for the negative reference. It points the inherited key at ADNREF and maps the option
     * name to the pattern VREF-.
     */
    class negRefmapper extends BasePinMapper {
        public negRefmapper(String pinName) {
            key = ADC3Controller.this.tokenKeys.getSettingKeyForAlias("ADNREF");
            map.put(pinName, "VREF-");
        }
    }

    /**
     * Puts every ADCHS option into selectValueMap, keyed by option name with the option value.
     * Options whose names are not ANx patterns also get a custom key defaulting to channel_ plus
     * the name, recorded in adc3ChannelKeyMap.
     */
    private void createAdc3InternalChannels() {
        SettingKey key = tokenKeys.getSettingKeyForAlias("ADCHS");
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

            selectValueMap.put(optionName, selectValue);


            // AN\d+ matches names like AN5, AN[A-Z]\d+ names like ANA0, and the third form OPA
            // input names like ANB2_OPA1IN0. addPin, addANxPinMapper and getOpaChannelMap use the
            // same pattern, so they must change together.
            if (!optionName.matches("AN\\d+|AN[A-Z]\\d+|AN[A-Z][0-9]_OPA[0-9]IN[0-9]")) {
                ITokenKey nameKey = tokenKeys.addCustomKey(optionName, "channel_" + optionName);
                adc3ChannelKeyMap.put(nameKey, optionName);
            }
        }
    }

    private void createAdc3PinKeys() {

        // Walks every pin alias of the project device through addPin.
        DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService()
                .getProject().getDevice().get();

        for (Pin pin : deviceDescription.getPins()) {
            for (PinAlias pinAlias : pin.getPinAlias()) {
                addPin(pin, pinAlias);
            }
        }
    }


    private void addPin(Pin pin, PinAlias pinAlias) {

        // For an alias listed under this module whose name fits the ANx pattern, adds a key
        // defaulting to "disabled" plus an EnablePinMapper, and records key, alias and pin name in
        // adc3ChannelKeyMap. externalChannelUsed later treats the key as used once its value is
        // "enabled".
        String aliasName = pinAlias.getAlias();

        for (String pinAliaModuleName : pinAlias.getModules()) {
            if (moduleName.equals(pinAliaModuleName)) {
                if (aliasName.matches("AN\\d+|AN[A-Z]\\d+|AN[A-Z][0-9]_OPA[0-9]IN[0-9]")) {
                    ITokenKey pinKey = tokenKeys.addCustomKey(aliasName, "disabled");
                    IPinMapper pinMapper = new EnablePinMapper(pinKey, aliasName);
                    adc3ChannelKeyMap.put(pinKey, aliasName, pin.getName(), pinMapper);
                }
            }
        }
    }

    /**
     * Announces the topics that getPublishedData answers.
     */
    private void publishTopics() {
        ISubscriptionService subscription = ServiceFactory.getProjectService()
                .getProject().getSubscriptionService();


        subscription.publish(this, "custom pin names");
        subscription.publish(this, "custom pin names");
        subscription.publish(this, "ADC Analog Key and Pin Data");
        subscription.publish(this, "ADC/Key-Pin Map");
        subscription.publish(this, "ADC/Key-AN Map");
    }


    /**
     * Each request for custom pin names returns a new ADC3CustomPinNames. The map topics come from
     * adc3ChannelKeyMap, and an unknown topic returns null.
     */
    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
            case "custom pin names":
                return new ADC3CustomPinNames();
            case "ADC Analog Key and Pin Data":
                return adc3ChannelKeyMap.getExternalChannelData();
            case "ADC/Key-Pin Map":
                return adc3ChannelKeyMap.getKeyPinMap();
            case "ADC/Key-AN Map":
                return adc3ChannelKeyMap.getKeyANMap();
            default:
                return null;
        }
    }

    /**
     * Internal channel keys count as used without any check; external ones depend on their
     * enabled/disabled value.
     */
    private boolean channelUsed(ITokenKey key) {
        if (isInternalChannelKey(key)) return true;
        if (externalChannelUsed(key)) return true;
        return false;
    }


    // Maps the pin name of each OPA input channel (AN prefix replaced by R) to its OPA input name
    private Map<String, String> getOpaChannelMap() {

        // Builds the map from the context 1 ADPCH options. For example, the alias ANB2_OPA1IN0
        // splits into ANB2 and OPA1IN0, and ANB2 with AN replaced by R gives the entry RB2 ->
        // OPA1IN0. Aliases without an underscore add nothing.
        Map<String, String> opaPinMap = new HashMap<>();

        SettingKey key = tokenKeys.getSettingKeyForAlias("ADCHS");
        if (key != null) {

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADPCH", "ADCHS").getSetting();
            for (Option adpchOptions : setting.getOptions()) {
                if (adpchOptions.getAlias().matches("AN\\d+|AN[A-Z]\\d+|AN[A-Z][0-9]_OPA[0-9]IN[0-9]")) {
                    if (adpchOptions.getAlias().contains("_")) {
                        String opaAliasArray[] = adpchOptions.getAlias().split("_");
                        if (opaAliasArray.length > 1) {
                            String opaPinName = opaAliasArray[0].replace("AN", "R");
                            opaPinMap.put(opaPinName, adpchOptions.getAlias().split("_")[1]);
                        }
                    }
                }
            }
        }
        return opaPinMap;
    }

    /**
     * Finds the pin's OPA input name, then returns the select value of the first selectValueMap
     * name containing it, in HashMap iteration order. An unknown pin, or no name containing it,
     * yields "", which getChannels treats as no OPA channel.
     */
    private String getOPAChannelValue(String pinName) {
        String selectValue = "";
        Map<String, String> pinMap = getOpaChannelMap();

        if (pinMap.containsKey(pinName)) {
            String opaPinName = pinMap.get(pinName);
            for (String selectValueKey : selectValueMap.keySet()) {
                if (selectValueKey.contains(opaPinName)) {
                    selectValue = selectValueMap.get(selectValueKey);
                    break;
                }
            }
        }
        return selectValue;
    }

    /**
     * True when the pin has an OPA input alias; the map is rebuilt on each call.
     */
    private boolean getOPAPinMap(String pinName) {
        return getOpaChannelMap().containsKey(pinName);
    }

    /**
     * Non-external keys return false here, and channelUsed checks internal keys before this. An
     * external key is used only for the exact value "enabled"; other text is logged as a warning
     * and counts as unused.
     */
    private boolean externalChannelUsed(ITokenKey key) {
        if (!isExternalChannelKey(key)) return false;

        String value = (String) tokenStore.getValue(key);
        switch (value) {
            case "enabled":
                return true;
            case "disabled":
                return false;
            default:
                BaseLoggingService.Log.Warning(this,
                        "Unexpected value for analoge key " + key.toString() + ": " + "\"" + value + "\".");
                return false;
        }
    }

    /**
     * A pin without a custom-name key falls back to channel_ plus the channel name, for example
     * channel_ANA0; otherwise the stored custom name is returned.
     */
    protected String getCustomName(String pinName, String channelName) {
        ITokenKey customNameKey = pinManager.getPinManagerTokenManager().getCustomNameKey(pinName);
        if (customNameKey == null) {
            return "channel_" + channelName;
        } else {
            return (String) tokenStore.getValue(customNameKey);
        }
    }

    /**
     * Channel name, pin name and the internal/external test all come from adc3ChannelKeyMap.
     */
    protected String getChannelName(ITokenKey key) {
        return adc3ChannelKeyMap.getChannelName(key);
    }

    protected String getPinName(ITokenKey key) {
        return adc3ChannelKeyMap.getPinName(key);
    }

    protected boolean isInternalChannelKey(ITokenKey key) {
        return adc3ChannelKeyMap.isInternalChannelKey(key);
    }

    protected boolean isExternalChannelKey(ITokenKey key) {
        return adc3ChannelKeyMap.isExternalChannelKey(key);
    }

    /**
     * Resets every context 1 computation field in both views. Error mode becomes "First derivative
     * of Single measurement" and threshold mode "disabled"; setpoint, thresholds and repeat go to
     * zero bytes; accumulator and cut-off go to "1" along with ADCRS. Register bytes are written
     * directly, not through the split helpers.
     */
    private void setDefaultComputationFeatureForContext1() {

        kh.cKeyValueToTs("errorCalculationModeCtx1", "First derivative of Single measurement");
        kh.sKeyValueToTs("CTX1_ADCON3", "ADCALC", "First derivative of Single measurement");

        kh.cKeyValueToTs("thresholdSetpointCtx1", "0");
        kh.sKeyValueToTs("CTX1_ADSTPTL", "ADSTPTL", "0");
        kh.sKeyValueToTs("CTX1_ADSTPTH", "ADSTPTH", "0");


        kh.cKeyValueToTs("thresholdInterruptModeCtx1", "disabled");
        kh.sKeyValueToTs("CTX1_ADCON3", "ADTMD", "disabled");

        kh.cKeyValueToTs("lowerThresholdCtx1", "0");
        kh.sKeyValueToTs("CTX1_ADLTHL", "ADLTHL", "0");
        kh.sKeyValueToTs("CTX1_ADLTHH", "ADLTHH", "0");

        kh.cKeyValueToTs("upperThresholdCtx1", "0");
        kh.sKeyValueToTs("CTX1_ADUTHL", "ADUTHL", "0");
        kh.sKeyValueToTs("CTX1_ADUTHH", "ADUTHH", "0");

        kh.cKeyValueToTs("repeatThresholdCtx1", "0");
        kh.sKeyValueToTs("CTX1_ADRPT", "ADRPT", "0");

        kh.cKeyValueToTs("accumulatorCtx1", "1");
        kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx1", "1");
        kh.sKeyValueToTs("CTX1_ADCON2", "ADCRS", "1");
    }

    /**
     * Auto channel scanning is off: every context leaves the scan and stops no scan on interrupt.
     */
    private void setDefaultForAutoScanningDisable() {
        // Runs for contexts 1 to 4, whose selection registers are named ADCSEL1 to ADCSEL4.
        for (int ctx = 1; ctx <= 4; ctx++) {
            kh.cKeyValueToTs("enableContextScanCtx" + ctx, "false");
            kh.sKeyValueToTs("ADCSEL" + ctx, "CHEN", "channel content is not included");
            kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx" + ctx, "false");
            kh.sKeyValueToTs("ADCSEL" + ctx, "SSI", "scan sequence continues");
        }
    }

    /**
     * Stop-on-interrupt is cleared in both views whenever continuous operation is turned off from
     * either side.
     */
    private void setDefaultForContinuousOperationDisableForContext1() {
        kh.cKeyValueToTs("enableStopOnInterruptSOICtx1", "false");
        kh.sKeyValueToTs("CTX1_ADCON3", "ADSOI", "ADGO not cleared");
    }

    /**
     * The precharge count reset recomputes a time, which the "0 s" write on the next line
     * replaces. Inverted precharge is then forced off, and the three selections take their setting
     * defaults.
     */
    private void setDefaultCVDFeaturesForContext1() {
        kh.cKeyValueToTs("prechargeCountCtx1", "0");
        updatePrechargeCountToRegisterViewForContext1();
        kh.cKeyValueToTs("prechargeTimeCtx1", "0 s");
        kh.cKeyValueToTs("enableInvertedPrechargeCtx1", "false");
        kh.sKeyValueToTs("CTX1_ADCON1", "ADIPEN", convertTrueFalseToEnableDisable("false"));
        // Each setting's default option goes into its register field and into its UI key.
        String settingValue = tokenKeys.getSettingKeyForAlias("CTX1_ADCON1", "ADPPOL").getSetting().getDefaultOption();
        kh.sKeyValueToTs("CTX1_ADCON1", "ADPPOL", settingValue);
        kh.cKeyValueToTs("prechargePolarityCtx1", settingValue);
        settingValue = tokenKeys.getSettingKeyForAlias("CTX1_ADCAP", "ADCAP").getSetting().getDefaultOption();
        kh.sKeyValueToTs("CTX1_ADCAP", "ADCAP", settingValue);
        kh.cKeyValueToTs("additionalSampleCapacitorCtx1", settingValue);
        settingValue = tokenKeys.getSettingKeyForAlias("CTX1_ADCON1", "ADGPOL").getSetting().getDefaultOption();
        kh.sKeyValueToTs("CTX1_ADCON1", "ADGPOL", settingValue);
        kh.cKeyValueToTs("guardRingPolaritySelectionCtx1", settingValue);
    }

    /**
     * Context 2 continuous-off reset of stop-on-interrupt.
     */
    private void setDefaultForContinuousOperationDisableForContext2() {
        kh.cKeyValueToTs("enableStopOnInterruptSOICtx2", "false");
        kh.sKeyValueToTs("CTX2_ADCON3", "ADSOI", "ADGO not cleared");
    }

    /**
     * Context 2 CVD reset, in the same order as context 1.
     */
    private void setDefaultCVDFeaturesForContext2() {
        kh.cKeyValueToTs("prechargeCountCtx2", "0");
        updatePrechargeCountToRegisterViewForContext2();
        kh.cKeyValueToTs("prechargeTimeCtx2", "0 s");
        kh.cKeyValueToTs("enableInvertedPrechargeCtx2", "false");
        kh.sKeyValueToTs("CTX2_ADCON1", "ADIPEN", convertTrueFalseToEnableDisable("false"));
        // Each setting's default option goes into its register field and into its UI key.
        String settingValue = tokenKeys.getSettingKeyForAlias("CTX2_ADCON1", "ADPPOL").getSetting().getDefaultOption();
        kh.sKeyValueToTs("CTX2_ADCON1", "ADPPOL", settingValue);
        kh.cKeyValueToTs("prechargePolarityCtx2", settingValue);
        settingValue = tokenKeys.getSettingKeyForAlias("CTX2_ADCAP", "ADCAP").getSetting().getDefaultOption();
        kh.sKeyValueToTs("CTX2_ADCAP", "ADCAP", settingValue);
        kh.cKeyValueToTs("additionalSampleCapacitorCtx2", settingValue);
        settingValue = tokenKeys.getSettingKeyForAlias("CTX2_ADCON1", "ADGPOL").getSetting().getDefaultOption();
        kh.sKeyValueToTs("CTX2_ADCON1", "ADGPOL", settingValue);
        kh.cKeyValueToTs("guardRingPolaritySelectionCtx2", settingValue);
    }

    /**
     * Context 2 computation reset, with the same values as context 1.
     */
    private void setDefaultComputationFeatureForContext2() {
        kh.cKeyValueToTs("errorCalculationModeCtx2", "First derivative of Single measurement");
        kh.sKeyValueToTs("CTX2_ADCON3", "ADCALC", "First derivative of Single measurement");
        kh.cKeyValueToTs("thresholdSetpointCtx2", "0");
        kh.sKeyValueToTs("CTX2_ADSTPTL", "ADSTPTL", "0");
        kh.sKeyValueToTs("CTX2_ADSTPTH", "ADSTPTH", "0");
        kh.cKeyValueToTs("thresholdInterruptModeCtx2", "disabled");
        kh.sKeyValueToTs("CTX2_ADCON3", "ADTMD", "disabled");
        kh.cKeyValueToTs("lowerThresholdCtx2", "0");
        kh.sKeyValueToTs("CTX2_ADLTHL", "ADLTHL", "0");
        kh.sKeyValueToTs("CTX2_ADLTHH", "ADLTHH", "0");
        kh.cKeyValueToTs("upperThresholdCtx2", "0");
        kh.sKeyValueToTs("CTX2_ADUTHL", "ADUTHL", "0");
        kh.sKeyValueToTs("CTX2_ADUTHH", "ADUTHH", "0");
        kh.cKeyValueToTs("repeatThresholdCtx2", "0");
        kh.sKeyValueToTs("CTX2_ADRPT", "ADRPT", "0");
        kh.cKeyValueToTs("accumulatorCtx2", "1");
        kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx2", "1");
        kh.sKeyValueToTs("CTX2_ADCON2", "ADCRS", "1");
    }

    /**
     * Context 3 continuous-off reset of stop-on-interrupt.
     */
    private void setDefaultForContinuousOperationDisableForContext3() {
        kh.cKeyValueToTs("enableStopOnInterruptSOICtx3", "false");
        kh.sKeyValueToTs("CTX3_ADCON3", "ADSOI", "ADGO not cleared");
    }

    /**
     * Context 3 CVD reset; a missing ADPPOL, ADCAP or ADGPOL setting key makes the default-option
     * lookup throw.
     */
    private void setDefaultCVDFeaturesForContext3() {
        kh.cKeyValueToTs("prechargeCountCtx3", "0");
        updatePrechargeCountToRegisterViewForContext3();
        kh.cKeyValueToTs("prechargeTimeCtx3", "0 s");
        kh.cKeyValueToTs("enableInvertedPrechargeCtx3", "false");
        kh.sKeyValueToTs("CTX3_ADCON1", "ADIPEN", convertTrueFalseToEnableDisable("false"));
        // Each setting's default option goes into its register field and into its UI key.
        String settingValue = tokenKeys.getSettingKeyForAlias("CTX3_ADCON1", "ADPPOL").getSetting().getDefaultOption();
        kh.sKeyValueToTs("CTX3_ADCON1", "ADPPOL", settingValue);
        kh.cKeyValueToTs("prechargePolarityCtx3", settingValue);
        settingValue = tokenKeys.getSettingKeyForAlias("CTX3_ADCAP", "ADCAP").getSetting().getDefaultOption();
        kh.sKeyValueToTs("CTX3_ADCAP", "ADCAP", settingValue);
        kh.cKeyValueToTs("additionalSampleCapacitorCtx3", settingValue);
        settingValue = tokenKeys.getSettingKeyForAlias("CTX3_ADCON1", "ADGPOL").getSetting().getDefaultOption();
        kh.sKeyValueToTs("CTX3_ADCON1", "ADGPOL", settingValue);
        kh.cKeyValueToTs("guardRingPolaritySelectionCtx3", settingValue);
    }

    /**
     * Context 3 computation reset, with the same values as context 1.
     */
    private void setDefaultComputationFeatureForContext3() {
        kh.cKeyValueToTs("errorCalculationModeCtx3", "First derivative of Single measurement");
        kh.sKeyValueToTs("CTX3_ADCON3", "ADCALC", "First derivative of Single measurement");
        kh.cKeyValueToTs("thresholdSetpointCtx3", "0");
        kh.sKeyValueToTs("CTX3_ADSTPTL", "ADSTPTL", "0");
        kh.sKeyValueToTs("CTX3_ADSTPTH", "ADSTPTH", "0");
        kh.cKeyValueToTs("thresholdInterruptModeCtx3", "disabled");
        kh.sKeyValueToTs("CTX3_ADCON3", "ADTMD", "disabled");
        kh.cKeyValueToTs("lowerThresholdCtx3", "0");
        kh.sKeyValueToTs("CTX3_ADLTHL", "ADLTHL", "0");
        kh.sKeyValueToTs("CTX3_ADLTHH", "ADLTHH", "0");
        kh.cKeyValueToTs("upperThresholdCtx3", "0");
        kh.sKeyValueToTs("CTX3_ADUTHL", "ADUTHL", "0");
        kh.sKeyValueToTs("CTX3_ADUTHH", "ADUTHH", "0");
        kh.cKeyValueToTs("repeatThresholdCtx3", "0");
        kh.sKeyValueToTs("CTX3_ADRPT", "ADRPT", "0");
        kh.cKeyValueToTs("accumulatorCtx3", "1");
        kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx3", "1");
        kh.sKeyValueToTs("CTX3_ADCON2", "ADCRS", "1");
    }

    /**
     * Context 4 continuous-off reset of stop-on-interrupt.
     */
    private void setDefaultForContinuousOperationDisableForContext4() {
        kh.cKeyValueToTs("enableStopOnInterruptSOICtx4", "false");
        kh.sKeyValueToTs("CTX4_ADCON3", "ADSOI", "ADGO not cleared");
    }

    /**
     * Context 4 CVD reset, in the same order as context 1.
     */
    private void setDefaultCVDFeaturesForContext4() {
        kh.cKeyValueToTs("prechargeCountCtx4", "0");
        updatePrechargeCountToRegisterViewForContext4();
        kh.cKeyValueToTs("prechargeTimeCtx4", "0 s");
        kh.cKeyValueToTs("enableInvertedPrechargeCtx4", "false");
        kh.sKeyValueToTs("CTX4_ADCON1", "ADIPEN", convertTrueFalseToEnableDisable("false"));
        // Each setting's default option goes into its register field and into its UI key.
        String settingValue = tokenKeys.getSettingKeyForAlias("CTX4_ADCON1", "ADPPOL").getSetting().getDefaultOption();
        kh.sKeyValueToTs("CTX4_ADCON1", "ADPPOL", settingValue);
        kh.cKeyValueToTs("prechargePolarityCtx4", settingValue);
        settingValue = tokenKeys.getSettingKeyForAlias("CTX4_ADCAP", "ADCAP").getSetting().getDefaultOption();
        kh.sKeyValueToTs("CTX4_ADCAP", "ADCAP", settingValue);
        kh.cKeyValueToTs("additionalSampleCapacitorCtx4", settingValue);
        settingValue = tokenKeys.getSettingKeyForAlias("CTX4_ADCON1", "ADGPOL").getSetting().getDefaultOption();
        kh.sKeyValueToTs("CTX4_ADCON1", "ADGPOL", settingValue);
        kh.cKeyValueToTs("guardRingPolaritySelectionCtx4", settingValue);
    }

    /**
     * Context 4 computation reset, the last of the four identical per-context resets.
     */
    private void setDefaultComputationFeatureForContext4() {
        kh.cKeyValueToTs("errorCalculationModeCtx4", "First derivative of Single measurement");
        kh.sKeyValueToTs("CTX4_ADCON3", "ADCALC", "First derivative of Single measurement");
        kh.cKeyValueToTs("thresholdSetpointCtx4", "0");
        kh.sKeyValueToTs("CTX4_ADSTPTL", "ADSTPTL", "0");
        kh.sKeyValueToTs("CTX4_ADSTPTH", "ADSTPTH", "0");
        kh.cKeyValueToTs("thresholdInterruptModeCtx4", "disabled");
        kh.sKeyValueToTs("CTX4_ADCON3", "ADTMD", "disabled");
        kh.cKeyValueToTs("lowerThresholdCtx4", "0");
        kh.sKeyValueToTs("CTX4_ADLTHL", "ADLTHL", "0");
        kh.sKeyValueToTs("CTX4_ADLTHH", "ADLTHH", "0");
        kh.cKeyValueToTs("upperThresholdCtx4", "0");
        kh.sKeyValueToTs("CTX4_ADUTHL", "ADUTHL", "0");
        kh.sKeyValueToTs("CTX4_ADUTHH", "ADUTHH", "0");
        kh.cKeyValueToTs("repeatThresholdCtx4", "0");
        kh.sKeyValueToTs("CTX4_ADRPT", "ADRPT", "0");
        kh.cKeyValueToTs("accumulatorCtx4", "1");
        kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx4", "1");
        kh.sKeyValueToTs("CTX4_ADCON2", "ADCRS", "1");
    }
}
