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

/**
 * Module controller for ADC3. It keeps the ADC settings and four contexts (Ctx1 to Ctx4) as
 * token-store keys, publishes them through ADC3Publisher and listens for the FOSC clock.
 */
public class ADC3Controller extends DefaultModuleController implements IPublisher
{
    // services required by the controller
    private ASystemManagerController systemManager;
    /**
     * systemManager, pinManager, kh and calc stay null until createCustomKeys runs, so that method
     * must run before load, reloaded or any token-store write.
     */
    private IPinService pinManager;
    
    // helpers for communication and generation
    private KeyHelper kh;
    /**
     * gh, gen and dt are replaced with new instances on every getGeneratableItems call, so none of
     * them carries state from one generation to the next.
     */
    private GenHelper gh;
    private DataToTemplate dt;
    private Generator gen;
    private ADC3Calculations calc;
    
    
    // Callback handed to the subscribe helper; it does nothing itself.
    private final SubscribeHelper.ISubscriberCallback subscriberCallback = new SubscribeHelper.ISubscriberCallback()
    {
        // The real handling is the lambda installed by subscribeTopics through
        // setStringSubscriber.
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
        // The derived clock and timing keys start at 0; updateAdcCalculation at the end of this
        // method recomputes them from the defaults.
        kh.cKeyValueToTs("adcInputClockFreq", "0");
        kh.cKeyValueToTs("oneTad", "0");
        kh.cKeyValueToTs("samplingFrequency", "0");
        kh.cKeyValueToTs("conversionTime", "0");
        kh.cKeyValueToTs("resultAlignment", "right");
        kh.cKeyValueToTs("enableChargePump", "false");
        kh.cKeyValueToTs("enableAutoChannelScanning", "false");
        kh.cKeyValueToTs("enableAdcInterrupt", "false");
        
        // Only context 1 is enabled by default; contexts 2 to 4 get the same values but start
        // disabled.
        kh.cKeyValueToTs("enableCtx1", "true");
        kh.cKeyValueToTs("labelCtx1", "CONTEXT_1");
        kh.cKeyValueToTs("channelSelectCtx1", "ANA0");
        kh.cKeyValueToTs("acquisitionCountCtx1", "0");
        // Time keys hold a number with a unit suffix ("0 s"), while count keys hold a bare
        // integer.
        kh.cKeyValueToTs("acquisitionTimeCtx1", "0 s");
        kh.cKeyValueToTs("enableThreshouldInterruptCtx1", "false");
        kh.cKeyValueToTs("useComputationFeatureCtx1", "false");
        kh.cKeyValueToTs("thresholdSetpointCtx1", "0");
        kh.cKeyValueToTs("lowerThresholdCtx1", "0");
        kh.cKeyValueToTs("upperThresholdCtx1", "0");
        kh.cKeyValueToTs("repeatThresholdCtx1", "0");
        // The accumulator and low-pass cut-off keys default to 1, not 0 like the other numeric
        // context keys.
        kh.cKeyValueToTs("accumulatorCtx1", "1");
        kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx1", "1");
        kh.cKeyValueToTs("useCVDFeaturesCtx1", "false");
        kh.cKeyValueToTs("prechargeCountCtx1", "0");
        kh.cKeyValueToTs("prechargeTimeCtx1", "0 s");
        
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
        
        // foscClockValue stays "0" until an INTERNAL_OSC/FOSC value arrives through
        // subscribeTopics.
        kh.cKeyValueToTs("foscClockValue", "0");   
        kh.cKeyValueToTs("adcOscClockValue", "600000");
        kh.cKeyValueToTs("enableACTInterrupt", "false");
        
        // One ISR function name per interrupt source: ADI, ACTI and one ADCHn for each of the four
        // contexts. The isXHighPriority keys in createCustomKeys use the same source names.
        kh.cKeyValueToTs(tokenKeys.getISRFunctionKeyName("ADI"), "ADI_ISR");
        kh.cKeyValueToTs(tokenKeys.getISRFunctionKeyName("ACTI"), "ACTI_ISR");
        kh.cKeyValueToTs(tokenKeys.getISRFunctionKeyName("ADCH1"), "ADCH1_ISR");
        kh.cKeyValueToTs(tokenKeys.getISRFunctionKeyName("ADCH2"), "ADCH2_ISR");
        kh.cKeyValueToTs(tokenKeys.getISRFunctionKeyName("ADCH3"), "ADCH3_ISR");
        kh.cKeyValueToTs(tokenKeys.getISRFunctionKeyName("ADCH4"), "ADCH4_ISR");
        
        // The subscription is made after all defaults are written, so a FOSC value received later
        // replaces the "0" default rather than being overwritten by it.
        subscribeTopics();
        updateAdcCalculation();
       
    }
    
    /**
     * The order matters: defaults go into the token store before the mappers, publishing and the
     * publisher refresh read it. kh must already exist from createCustomKeys.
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
     * Same sequence as load except setDefaultProfile, so values restored for a reloaded module are
     * kept.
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
     * Registers the callback for published topics and subscribes to the oscillator frequency only.
     */
    private void subscribeTopics()
    {
        List<String> topicSet = new ArrayList<>();
        topicSet.add("INTERNAL_OSC/FOSC");
        subHelper.setStringSubscriber(
            (publisher, topic, value) ->
            {
                // A publication that arrives while any other operation holds currOperation is
                // dropped, not queued, and foscClockValue keeps its old value. If
                // updateAdcCalculation throws, currOperation is never reset and every later
                // publication is ignored.
                if (currOperation.isEmpty())
                {
                    currOperation = "updateAdcCalculation";
                    switch (topic)
                    {   
                        case "INTERNAL_OSC/FOSC":
                            kh.cKeyValueToTs("foscClockValue", value);
                            break;

                        // Any other topic changes no key but still triggers a recalculation.
                        default: break;
                    }
                    updateAdcCalculation();
                    currOperation = "";
                }
            }
        );
            subHelper.subscribeForTopics(topicSet);
    }
    
    @Override
    protected void unload()
    {
        super.unload();
        // Topics are dropped after the base unload, so no FOSC update reaches this controller once
        // it is unloaded.
        subHelper.unsubscribeForTopics();
    }
    
     /**
     * @return a collection of items to generate
     */
    public Collection<IGeneratable> getGeneratableItems()
    {
      // Called at every generation. The template data is rebuilt from the current token store each
      // time.
      gh = new GenHelper(getTokenManager(), getModule());
        gen = new Generator();
        gen.setModule(getModule());

        // for updating data and template

        dt = new DataToTemplate(kh, gh , gen);
        // updateData runs before the interrupt and channel updates, and the items are collected
        // only after all three, so templates see the complete data.
        dt.updateData();
        updateInterruptConfiguration();
        upadteAdc3ChannelsListForTemplates();

        // The items go into a new list, so adding to or removing from the returned collection
        // leaves gen's own list unchanged.
        List<IGeneratable> listGeneratables = new ArrayList<>();
        listGeneratables.addAll(gen.getItems());
        return listGeneratables;
    }
    
    
    
    @Override
    public Map<String, Integer> getIncludeFiles()
    {
        Map<String, Integer> includeFiles = new HashMap<>();
        // Lowercases the module name, strips every digit and appends ".h", e.g. "ADC3" becomes
        // "adc.h". Priority 10.
        includeFiles.put(getModule().getName().toLowerCase().replaceAll("[0-9]", "").concat(".h"), 10);
        
        return includeFiles;
    }
    
    
     @Override
    public Map<String, Integer> getInitializers()
    {
        Map<String, Integer> initializers = new HashMap<>();
        // Uppercases the module name and strips every digit, e.g. "ADC3" becomes "ADC_Initialize".
        // Priority 10.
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
     * Writes straight through kh without the currOperation guard and without recalculating
     * anything.
     */
    public void updateTokenStore(String key, String value)
    {
        kh.cKeyValueToTs(key, value);
    }
    
    /**
     * Creates kh and calc, registers every ADC3 key and then publishes the topics. The channel and
     * pin keys are created before the general and per-context keys.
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

        createAdc3InternalChannels();
        createAdc3PinKeys();

        
        // Some keys registered here, such as clockSourceSelection, clockDivider and
        // autoConversionTrigger, get no value in setDefaultProfile.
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
        
        // The per-context block is repeated for Ctx1 to Ctx4. A new context key has to be added to
        // all four blocks, and to setDefaultProfile if it needs a default.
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
        // Spelled "Threshould" here and in setDefaultProfile. Both must match exactly, or the
        // default lands on a key that was never registered.
        getTokenManager().addCustomKey("enableThreshouldInterruptCtx1");
        // The emptySpace keys are registered like the others but get no default value.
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
        
        // foscClockValue is the key written by the INTERNAL_OSC/FOSC subscriber, and
        // adcOscClockValue holds the only nonzero clock default.
        getTokenManager().addCustomKey("foscClockValue");
        getTokenManager().addCustomKey("adcOscClockValue");
        getTokenManager().addCustomKey("enableACTInterrupt");
        // One priority flag per ISR source named in setDefaultProfile: ADI, ADCH1 to ADCH4 and
        // ACTI.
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
}
