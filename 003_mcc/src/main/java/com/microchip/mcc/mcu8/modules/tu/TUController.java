/*
 * Keeps a 16-bit timer peripheral's user-facing custom keys and its register settings in step,
 * derives the allowed period range and the period count from the selected clock, and produces
 * code-generation items. Each custom key and each register setting has an OnSet handler that
 * copies a change to the other side: true/false strings become enabled/disabled, and option
 * descriptions become aliases. Handlers that touch the clock then recompute through
 * TUCalculations. Oscillator frequencies arrive by subscription and start the same recomputation.
 * Every handler and the subscription share the currOperation string as a guard.
 */
package com.microchip.mcc.mcu8.modules.tu;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;
import com.microchip.mcc.mcu8.common.helpers.SubscribeHelper;
import com.microchip.mcc.mcu8.modules.tu.generate.DataToTemplate;
import com.microchip.mcc.mcu8.modules.tu.generate.Generator;
import com.microchip.mcc.mcu8.modules.tu.helper.TUCalculations;
import com.microchip.mcc.mcu8.modules.tu.helper.TUParams;
import com.microchip.mcc.mcu8.modules.tu.publisher.TUPublisher;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * load, reloaded, subscribeTopics and the OnSet handlers with a body all use kh, calc or
 * pinManager, which only createCustomKeys assigns, so that method has to have run before any of
 * them.
 */
public final class TUController extends DefaultModuleController {
   
    private ASystemManagerController systemManager;
    /**
     * Fetched in createCustomKeys. loadPinFunctions registers the clock-input hider with it, so it
     * is null until createCustomKeys has run.
     */
    private IPinService pinManager;

    /**
     * Token-store accessor bound to this module. The cKeyValue methods read and write custom keys
     * by name, and the sKeyValue methods read and write a register setting addressed by register
     * alias and setting alias.
     */
    private KeyHelper kh;
    /**
     * These three are rebuilt on every getGeneratableItems call. updateChainingConfiguration and
     * updateInterruptConfiguration add items to gen, so they are only usable after that call has
     * assigned it.
     */
    private GenHelper gh;
    private DataToTemplate dt;
    private Generator gen;
    
    /**
     * Does the clock and period arithmetic on TUParams objects. It is given the same KeyHelper in
     * createCustomKeys.
     */
    private TUCalculations calc;
                
    /**
     * Pin function names for the two timer input pins. They are set in createCustomKeys before
     * TUClkInputFunctionHider builds Function objects from them, so a hider built earlier would
     * get null names.
     */
    private String tuin0ppsFunctionName;
    private String tuin1ppsFunctionName;
    
    /**
     * Assigned by TUClkInputFunctionHider's constructor to the clkSourceInputPin custom key, whose
     * value picks the entry of hideFunctionsMap.
     */
    protected ITokenKey modeKey;
        
    /**
     * No-op callback handed to subHelper at construction. The real publication handling is the
     * lambda that subscribeTopics installs with setStringSubscriber.
     */
    private final SubscribeHelper.ISubscriberCallback subscriberCallback = new SubscribeHelper.ISubscriberCallback() {

        @Override
        public void onPublish(IPublisher publisher, String topic, String value) { }
    };
    
    private final SubscribeHelper subHelper = new SubscribeHelper(this, subscriberCallback);
    
    private final PublishHelper pubHelper = new PublishHelper(this);

    /**
     * Publishes this timer's state from the token store. refreshPublisher is called again after
     * range, period, chaining or interrupt changes so the published values follow the store.
     */
    private final TUPublisher tuPublisher = new TUPublisher(this);
    
    /**
     * Re-entrancy guard. Each OnSet handler, loadPinFunctions and the subscription lambda run
     * their body only while this is empty. They store their own name during the body and clear it
     * at the end, so any of them entered meanwhile returns without acting. It is cleared only when
     * a body completes normally.
     */
    private String currOperation = "";
    
    @Override
    protected void load() {
        // Order matters: base load, then subscriptions, then the pin hider, then the defaults, and
        // last a publisher refresh so that the published state reflects the defaults just written.
        super.load();
        subscribeTopics();
        loadPinFunctions(false);
        setDefaultProfile();
        tuPublisher.refreshPublisher(kh);   
    }
    
    /**
     * Writes the initial value of each custom key for a new instance. The oscillator values stay
     * 0, except SOSC, until their topics publish; getClockSourceFrequency reads these keys.
     */
    private void setDefaultProfile() {
        
        kh.cKeyValueToTs("isEnableTimer", "true");
        kh.cKeyValueToTs("isEnableTimerChaining", "false");
        kh.cKeyValueToTs("chainingPrefix", "TU16A16B");        
        // Both user-entered frequencies start at 30000. getClockSourceFrequency reads them only
        // for TUIN pin sources or for the EXTOSC, CLKR_OUT, CCP, PWM, NCO and CLC sources.
        kh.cKeyValueToTs("externalClockFreq", "30000");
        kh.cKeyValueToTs("inputClockFrequency", "30000");
        kh.cKeyValueToTs("calClockPeriod", "0");
        kh.cKeyValueToTs("periodCount_MIN", "0");
        // 65535 is 2^16 − 1, the same maximum the chaining handler sets when chaining is off.
        kh.cKeyValueToTs("periodCount_MAX", "65535");
        // After its range: the periodCount handler computes with periodCount_MIN and _MAX.
        kh.cKeyValueToTs("periodCount", "0");
        kh.cKeyValueToTs("timerPeriod", "1ms");
        kh.cKeyValueToTs("prescalerValue", "0");
        kh.cKeyValueToTs("isEnableSynchronization", "false");
        kh.cKeyValueToTs("enableOneShot", "false");
        kh.cKeyValueToTs("enableLimitMode", "false");
        kh.cKeyValueToTs("enableUTmrInterrupt", "false");
        kh.cKeyValueToTs("enablePrMatchInterrupt", "false");
        kh.cKeyValueToTs("enableZeroInterrupt", "false");
        kh.cKeyValueToTs("enableCaptureInterrupt", "false");        
        // Both take the module name, for example TU16A. The subscription's chaining-topic test and
        // isGenerateTemplate compare currentUTimer with TU16A or TU16B.
        kh.cKeyValueToTs("apiPrefix", getModule().getName());
        kh.cKeyValueToTs("currentUTimer", getModule().getName());
        kh.cKeyValueToTs("foscClockValue", "0");
        kh.cKeyValueToTs("hfintoscClockValue", "0");
        kh.cKeyValueToTs("lfintoscClockValue", "0");
        kh.cKeyValueToTs("mfintoscClockValue", "0");
        kh.cKeyValueToTs("mfint31oscClockValue", "0");
        kh.cKeyValueToTs("soscClockValue", "32768");
        kh.cKeyValueToTs("extOscClockValue", "0");
        kh.cKeyValueToTs("fextOscClockValue", "0");
        // isGenerateTemplate compares this with the exact string "true", so the default "0" leaves
        // generation on until the chaining topic publishes.
        kh.cKeyValueToTs("masterChainingStatus", "0");
        kh.cKeyValueToTs("clkSourceInputPin", "TUIN0PPS");
        kh.cKeyValueToTs("resetCondition", "Timer counter resets at PR match");
        // Default name of the ISR function for the TUI interrupt, matching the default option key
        // registered in createCustomKeys.
        kh.cKeyValueToTs(tokenKeys.getISRFunctionKeyName("TUI"), "ISR");
        // Recomputes clkSourceInputPin from clockSourceSelection and extResetSourceSelector. This
        // can replace the TUIN0PPS written just above with another pin-mode value.
        updateInputClkSourcePinInput();
        // Subscribes again now that currentUTimer holds the module name, because subscribeTopics
        // adds the chaining topic only when that key reads TU16B.
        subscribeTopics();
    }
    
    @Override
    protected void reloaded() {
        // Restoring a saved instance skips setDefaultProfile so stored values stay. The
        // subscriptions and the pin hider are set up again, and the publisher is refreshed from
        // the restored store.
        super.reloaded();
        subscribeTopics();
        loadPinFunctions(true);        
        tuPublisher.refreshPublisher(kh);       
    }
    
    private void subscribeTopics() {
        
        // All eight oscillator topics feed the *ClockValue keys that getClockSourceFrequency
        // chooses from.
        List<String> topicSet = new ArrayList<>();
        
        topicSet.add("INTERNAL_OSC/FOSC");
        topicSet.add("INTERNAL_OSC/HFINTOSC");
        topicSet.add("INTERNAL_OSC/LFINTOSC");
        topicSet.add("INTERNAL_OSC/MFINTOSC");
        topicSet.add("INTERNAL_OSC/MFINT31OSC");
        topicSet.add("INTERNAL_OSC/SOSC");
        topicSet.add("INTERNAL_OSC/EXTERNAL_FREQUENCY");
        topicSet.add("INTERNAL_OSC/FEXTOSC");
        
        // Only a TU16B instance listens for the chaining status of its partner. The value lands in
        // masterChainingStatus, which isGenerateTemplate reads.
        if(kh.cKeyValueFromTs("currentUTimer").equals("TU16B"))
            topicSet.add("PIC8/TU_MASTER/CHAINING");
       
        // Each publication stores its value under the matching key and then recomputes the range
        // and the period. A topic not in the switch still triggers the recomputation.
        subHelper.setStringSubscriber((IPublisher publisher, String topic, String value)
                -> {
                    // While any handler runs, the whole publication is dropped, including its
                    // value. That frequency is only picked up by a later publication on the same
                    // topic.
                    if(currOperation.isEmpty()) {
                        currOperation = "updateRangeAndActualPeriod";
                    switch (topic) {
                        case "INTERNAL_OSC/FOSC":
                            kh.cKeyValueToTs("foscClockValue", value);
                            break;
                        case "INTERNAL_OSC/HFINTOSC":
                            kh.cKeyValueToTs("hfintoscClockValue", value);
                            break;
                        case "INTERNAL_OSC/LFINTOSC":
                            kh.cKeyValueToTs("lfintoscClockValue", value);
                            break;
                        case "INTERNAL_OSC/MFINTOSC":
                            kh.cKeyValueToTs("mfintoscClockValue", value);
                            break;
                        case "INTERNAL_OSC/MFINT31OSC":
                            kh.cKeyValueToTs("mfint31oscClockValue", value);
                            break;
                        // The value published on "INTERNAL_OSC/SOSC" is stored as soscClockValue.
                        case "INTERNAL_OSC/SOSC":
                            kh.cKeyValueToTs("soscClockValue", value);
                            break;
                        case "INTERNAL_OSC/EXTERNAL_FREQUENCY":
                            kh.cKeyValueToTs("extOscClockValue", value);
                            break;
                        case "INTERNAL_OSC/FEXTOSC":
                            kh.cKeyValueToTs("fextOscClockValue", value);
                            break;
                        case "PIC8/TU_MASTER/CHAINING":
                            kh.cKeyValueToTs("masterChainingStatus", value);
                            break;
                        default:
                            break;
                    }
                    // Runs after the store write so the range and period use the new frequency. It
                    // also refreshes the publisher.
                    updateRangeAndActualPeriod();
                    currOperation = "";
                    }
                });
        
        // Subscribes to every topic gathered above; unload later drops them through
        // subHelper.unsubscribeForTopics.
        subHelper.subscribeForTopics(topicSet);
    }
    
    @Override
    protected void unload() {
        // Drops the subscriptions after the base unload so that no oscillator publication reaches
        // this controller once it is gone.
        super.unload();
        subHelper.unsubscribeForTopics();
    }
    

    /**
     * Builds fresh generation helpers on each call and fills the template data, then picks a
     * template. CHAINING_MODE is used for a TU16A with chaining on. Otherwise DEFALUT_MODE is used
     * unless isGenerateTemplate vetoes it, which gives NOTGENERATE_MODE. Interrupt items are added
     * for every version.
     */
    public Collection<IGeneratable> getGeneratableItems() {

        gh = new GenHelper(getTokenManager(), getModule());
        gen = new Generator();
        gen.setModule(getModule());
        dt = new DataToTemplate(kh, gh, gen);
        dt.updateData();
        
        // Both tests are exact string matches. A TU16B instance with chaining on falls through to
        // the isGenerateTemplate check.
        if(kh.cKeyValueFromTs("isEnableTimerChaining").equals("true") && kh.cKeyValueFromTs("currentUTimer").equals("TU16A")){
            gen.setTemplateVersion("CHAINING_MODE");
            // Called after dt.updateData and after the version is set. It renames the generator's
            // module to chainingPrefix and adds the TU16B register items for the combined 32-bit
            // timer.
            updateChainingConfiguration();
        }
        else if(isGenerateTemplate())
            gen.setTemplateVersion("DEFALUT_MODE");
        else
            gen.setTemplateVersion("NOTGENERATE_MODE");
        
        // Runs last, whatever version was chosen, so the interrupt items are always in
        // gen.getItems().
        updateInterruptConfiguration();
        
        List<IGeneratable> listGeneratables = new ArrayList<>();
        listGeneratables.addAll(gen.getItems());
        return listGeneratables;
    }
    
    @Override
    public Map<String, Integer> getIncludeFiles() {
        // The module name in lower case plus .h, for example TU16A gives tu16a.h at priority 10.
        // The map stays empty when isGenerateTemplate is false.
        Map<String, Integer> includeFiles = new HashMap<>();
        if (isGenerateTemplate())
        includeFiles.put(getModule().getName().toLowerCase().concat(".h"), 10);
        return includeFiles;
    }
    
    @Override
    public Map<String, Integer> getInitializers() {
        // The module name in upper case plus _Initialize, for example TU16A_Initialize at priority
        // 10, under the same isGenerateTemplate condition as the include file.
        Map<String, Integer> initializers = new HashMap<>();
        if (isGenerateTemplate())
            initializers.put(getModule().getName().toUpperCase().concat("_Initialize"), 10);
        return initializers;
    }

    /**
     * Registers a new TUClkInputFunctionHider with the pin manager whenever no handler holds the
     * guard. load and reloaded both call it.
     */
    private void loadPinFunctions(boolean isReloaded) {
        
        if(currOperation.isEmpty()) {
            currOperation = "loadPinFunctions";
        
            pinManager.addFunctionHider(new TUClkInputFunctionHider());

            currOperation = "";
        }
        
    }
     
    /**
     * Public entry that writes a custom key directly, without taking the currOperation guard.
     */
    public void updateTokenStore(String key, String value) {
        kh.cKeyValueToTs(key, value);
    }
    
    /*------------------Below are general functions-------------------------*/
    
    @Override
    public void createCustomKeys() {
        
        // Services and helpers come first. kh must exist before subscribeTopics at the end reads
        // currentUTimer through it, and calc needs kh before any period calculation.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();        
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
            
        kh = new KeyHelper(getTokenManager());
        kh.setModule(getModule());
        
        calc = new TUCalculations();
        calc.setKeyHelper(kh);
        
        // Registers each custom key with the token manager. Every key registered here has an OnSet
        // handler below.
        getTokenManager().addCustomKey("isEnableTimer");
        getTokenManager().addCustomKey("isEnableTimerChaining");
        getTokenManager().addCustomKey("chainingPrefix");
        getTokenManager().addCustomKey("clockSourceSelection");
        getTokenManager().addCustomKey("externalClockFreq");
        getTokenManager().addCustomKey("inputClockFrequency");
        getTokenManager().addCustomKey("prescalerValue");
        getTokenManager().addCustomKey("clockPolarity");
        getTokenManager().addCustomKey("timerPeriod");
        getTokenManager().addCustomKey("timerPeriod_MIN");
        getTokenManager().addCustomKey("timerPeriod_MAX");
        getTokenManager().addCustomKey("periodCount");
        getTokenManager().addCustomKey("periodCount_MIN");
        getTokenManager().addCustomKey("periodCount_MAX");
        getTokenManager().addCustomKey("calClockPeriod");
        getTokenManager().addCustomKey("isEnableSynchronization");
        getTokenManager().addCustomKey("startCondition");
        getTokenManager().addCustomKey("stopCondition");
        getTokenManager().addCustomKey("resetCondition");
        getTokenManager().addCustomKey("extResetSourceSelector");
        getTokenManager().addCustomKey("ersPolarity");
        getTokenManager().addCustomKey("enableOneShot");
        getTokenManager().addCustomKey("enableLimitMode");
        getTokenManager().addCustomKey("outputMode");
        getTokenManager().addCustomKey("outputPolarity");
        getTokenManager().addCustomKey("enableUTmrInterrupt");
        getTokenManager().addCustomKey("enablePrMatchInterrupt");
        getTokenManager().addCustomKey("enableZeroInterrupt");
        getTokenManager().addCustomKey("enableCaptureInterrupt");
        getTokenManager().addCustomKey("apiPrefix");
        getTokenManager().addCustomKey("currentUTimer");
        getTokenManager().addCustomKey("foscClockValue");
        getTokenManager().addCustomKey("hfintoscClockValue");
        getTokenManager().addCustomKey("lfintoscClockValue");
        getTokenManager().addCustomKey("mfintoscClockValue");
        getTokenManager().addCustomKey("mfint31oscClockValue");
        getTokenManager().addCustomKey("soscClockValue");
        getTokenManager().addCustomKey("extOscClockValue");
        getTokenManager().addCustomKey("fextOscClockValue");
        getTokenManager().addCustomKey("masterChainingStatus");
        getTokenManager().addCustomKey("isVectoredInterrupt");
        getTokenManager().addCustomKey("isHighPriority");   
        getTokenManager().addCustomKey("clkSourceInputPin");
        // Registered with "ISR" as its default option, the same value setDefaultProfile writes.
        getTokenManager().addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("TUI"), "ISR");
                
        // Must be set before loadPinFunctions builds the hider, whose Function objects take these
        // names.
        tuin0ppsFunctionName = "TUIN0";
        tuin1ppsFunctionName = "TUIN1";
        subscribeTopics();
        tuPublisher.refreshPublisher(kh);             
    }
    
    /**
     * Builds the alerts for the current settings from the token store: notes about clock sources,
     * frequency parse warnings, chaining notes and warnings, and prescaler and period-count
     * checks.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        
        List<ANotification> alertList = new ArrayList<>();        
      
        // Input Clock Frequency
        
        String inputClockSource = kh.cKeyValueFromTs("clockSourceSelection");
        
        // For these sources the period calculation takes inputClockFrequency (see
        // getClockSourceFrequency). Each one gets an INFO note, and also a WARNING when that value
        // is not an int.
        if(inputClockSource.equals("EXTOSC") || inputClockSource.equals("CLKR_OUT") || inputClockSource.matches("^CCP.*$") || inputClockSource.matches("^PWM.*$") ||
                inputClockSource.matches("^NCO.*$") || inputClockSource.matches("^CLC.*$")) {
            
            NotificationAlert inputClockSourceAlert = new NotificationAlert(module.getController(), "");
            inputClockSourceAlert.setPropertyDescription("User must update clock source frequnecy of " + inputClockSource + " module in input clock frequency.");
            inputClockSourceAlert.propertyType().setValue("INFO");
            alertList.add(inputClockSourceAlert);
            
            String inputFrequency = kh.cKeyValueFromTs("inputClockFrequency");
            
            // Integer.parseInt decides validity. For example "30000" and "-5" pass, while "12.5",
            // "" and "3000000000" (over int range) give the warning.
            try {
                Integer.parseInt(inputFrequency);
            } catch (NumberFormatException e) {
                NotificationAlert inputClockAlert = new NotificationAlert(module.getController(), "");
                inputClockAlert.setPropertyDescription(module.getController() + " Invalid Clock Frequency");
                inputClockAlert.propertyType().setValue("WARNING");
                alertList.add(inputClockAlert);
            }
        }
        
        else if(inputClockSource.matches("^TUIN.*PPS$")) {
            
            // TUIN pin sources such as TUIN0PPS read externalClockFreq instead, so that key is the
            // one checked here.
            NotificationAlert inputClockSourceAlert = new NotificationAlert(module.getController(), "");
            inputClockSourceAlert.setPropertyDescription("User must update clock source frequnecy of "+inputClockSource+" module in input clock frequency.");
            inputClockSourceAlert.propertyType().setValue("INFO");
            alertList.add(inputClockSourceAlert);
            
            String inputFrequency = kh.cKeyValueFromTs("externalClockFreq");
            
            try {
                Integer.parseInt(inputFrequency);
            } catch (NumberFormatException e) {
                NotificationAlert inputClockAlert = new NotificationAlert(module.getController(), "");
                inputClockAlert.setPropertyDescription(module.getController() + " Invalid External Clock Frequency");
                inputClockAlert.propertyType().setValue("WARNING");
                alertList.add(inputClockAlert);
            }   
        }
        
        // The TU16B module serves as the upper half when chaining is on, so its presence is
        // checked by description name.
        String isChainingEnabled = kh.cKeyValueFromTs("isEnableTimerChaining");
        
        if(isChainingEnabled.equals("true")) {
            
            // A separately loaded TU16B raises a WARNING. Without one, only an INFO note is added.
            if(isModuleLoaded("TU16B")) {
                
                NotificationAlert chainingAlert = new NotificationAlert(module.getController(), "");
                chainingAlert.setPropertyDescription(module.getController() + " uses TU16B for chaining , Please remove the TU16B");
                chainingAlert.propertyType().setValue("WARNING");
                alertList.add(chainingAlert);
            }
            else {
                
                NotificationAlert chainingAlert = new NotificationAlert(module.getController(), "");
                chainingAlert.setPropertyDescription(module.getController() + " uses TU16B for chaining and TU16B will be defuncted.");
                chainingAlert.propertyType().setValue("INFO");
                alertList.add(chainingAlert);
            }           
        }
        
        //Prescaler value
        
        String preScaler = kh.cKeyValueFromTs("prescalerValue");
        
        // A null value skips the check. An empty value or anything that is not all ASCII digits
        // warns: for example "4" and "04" pass, while "-1" and " 4" warn.
        if(preScaler != null && (preScaler.isEmpty() || !preScaler.matches("^[0-9]+$")))
        {
            NotificationAlert preScalerAlert = new NotificationAlert(module.getController(), "");
            preScalerAlert.setPropertyDescription("Invalid Prescaler Input");
            preScalerAlert.propertyType().setValue("WARNING");
            alertList.add(preScalerAlert);
        }
        
        //Period count
        
        String periodCount = kh.cKeyValueFromTs("periodCount");
        
        // Same digits-only rule as the prescaler. Only values that pass it reach the range check
        // below.
        if(periodCount != null && (periodCount.isEmpty() || !periodCount.matches("^[0-9]+$"))) {
            
            NotificationAlert periodCountAlert = new NotificationAlert(module.getController(), "");
            periodCountAlert.setPropertyDescription("Invalid Period Count Input");
            periodCountAlert.propertyType().setValue("WARNING");
            alertList.add(periodCountAlert);
        }
        
        String periodCountMin = kh.cKeyValueFromTs("periodCount_MIN");
        String periodCountMax = kh.cKeyValueFromTs("periodCount_MAX");
        
        // The range check runs only for an all-digit count with non-empty bounds. Values are
        // compared as BigDecimal, so a 32-bit chained maximum of 4294967295 cannot overflow.
        if(periodCount != null && !periodCount.isEmpty() && periodCount.matches("^[0-9]+$") && periodCountMin != null && !periodCountMin.isEmpty() && periodCountMax != null && !periodCountMax.isEmpty()) {
            
            BigDecimal BDperiodCount = new BigDecimal(periodCount);
            BigDecimal BDperiodCountMin = new BigDecimal(periodCountMin);
            BigDecimal BDperiodCountMax = new BigDecimal(periodCountMax);

            // BigDecimal.compareTo returns exactly -1, 0 or 1, so this means below MIN or above
            // MAX. For example 70000 with MAX 65535 warns, and 65535 does not.
            if(BDperiodCount.compareTo(BDperiodCountMin) == -1 || BDperiodCount.compareTo(BDperiodCountMax) == 1) {
                NotificationAlert periodCountAlert = new NotificationAlert(module.getController(), "");
                periodCountAlert.setPropertyDescription("Period Count input is out of range");
                periodCountAlert.propertyType().setValue("WARNING");
                alertList.add(periodCountAlert);
            }    
        }
        
        return alertList;
    }
    
    @Override
    protected boolean calculateDerivedValues(ITokenKey key) {        
        return super.calculateDerivedValues(key);
    }
    
    /**
     * Called after an interrupt enable has been written to the token store. The refresh
     * republishes the current state, including the TUI enable.
     */
    private void publishInterrupts() {

        Map<String, String> interruptMap = new HashMap<>();
        interruptMap.put("MODNAME", module.getName());
        interruptMap.put("DRIVER_ISR", "false");
        interruptMap.put("TUI", kh.sKeyValueFromTs("TUI","enable"));
        tuPublisher.refreshPublisher(kh);
    }

    /**
     * Maps each value updateInputClkSourcePinInput can write to clkSourceInputPin to the set of
     * input pin functions listed for it. Nothing is listed when both TUIN pins are in use. The pin
     * not chosen is listed when one is chosen, and both are listed when neither is used.
     */
    protected class TUClkInputFunctionHider extends AFunctionHider {
        
        protected TUClkInputFunctionHider(){
            // Sets the outer class's modeKey, which ties the map keys below to the
            // clkSourceInputPin value.
            modeKey = tokenKeys.getCustomKeyForName("clkSourceInputPin");
            
            Function tuin0InputFunction = new Function(moduleName, tuin0ppsFunctionName, FunctionDirection.INPUT);
            Function tuin1InputFunction = new Function(moduleName, tuin1ppsFunctionName, FunctionDirection.INPUT);
            
            // Empty set: the clock and reset sources use different TUIN pins, so neither pin
            // function is listed.
            hideFunctionsMap.put("AllClkPinInputs", new HashSet<>(Arrays.asList(new Function[] { })));
            // The keys TUIN0PPS and TUIN1PPS must match the clock-source names copied into
            // clkSourceInputPin, or no entry is found for them.
            hideFunctionsMap.put("TUIN0PPS", new HashSet<>(Arrays.asList(new Function[] { tuin1InputFunction })));
            hideFunctionsMap.put("TUIN1PPS", new HashSet<>(Arrays.asList(new Function[] { tuin0InputFunction })));
            // Used when neither the clock nor the reset source is a TUIN pin.
            hideFunctionsMap.put("NonClkPinInput", new HashSet<>(Arrays.asList(new Function[] { tuin0InputFunction, tuin1InputFunction })));            
        }
    }
     
    /**
     * Any value other than exactly "true", including "TRUE" or "", gives "disabled". A null
     * argument throws.
     */
    private String convertTrueFalseToEnableDisable(String trueOrFalse) {
        
        if(trueOrFalse.equals("true"))
            return "enabled";
        else
            return "disabled";
    }
    
    /**
     * The inverse mapping: only exactly "enabled" gives "true", and every other string gives
     * "false".
     */
    private String convertEnableDisableToTrueFalse(String EnabledOrDisabled) {
        
        if(EnabledOrDisabled.equals("enabled")) 
            return "true";    
        else
            return "false";
    }
    
    
    /* -------------- Utility Functions for UI Actions Start---------------------- */
    
    //Function will handle logic for chaining        
    private void updateChainingConfiguration() {
        
        // The generator's module name becomes chainingPrefix (TU16A16B by default) before the
        // second timer's register items are added.
        gen.setmModuleName((kh.cKeyValueFromTs("chainingPrefix")));
        String periodCount = kh.cKeyValueFromTs("periodCount");
       
        // The TU16B counter and timer register pairs start from 0x00. Only the period pair takes
        // its bytes from periodCount.
        gen.addItem("TU16BCRH_REG", "TU16BCRH");
        gen.addItem("TU16BCRL_REG", "TU16BCRL");
        gen.addItem("TU16BCRH_VALUE", "0x00");
        gen.addItem("TU16BCRL_VALUE", "0x00");
        
        gen.addItem("TU16BPRH_REG", "TU16BPRH");
        gen.addItem("TU16BPRL_REG", "TU16BPRL");
        // Indices 3 and 2 feed TU16B's high and low period registers. The periodCount handler
        // takes indices 0 and 1 of the same helper for this timer's PRL and PRH.
        gen.addItem("TU16BPRH_VALUE", "0x" + calc.extractBytesFromIntString(periodCount, 3));
        gen.addItem("TU16BPRL_VALUE", "0x" + calc.extractBytesFromIntString(periodCount, 2));
        
        gen.addItem("TU16BTMRH_REG", "TU16BTMRH");
        gen.addItem("TU16BTMRL_REG", "TU16BTMRL");
        gen.addItem("TU16BTMRH_VALUE", "0x00");
        gen.addItem("TU16BTMRL_VALUE", "0x00");  
    }
    
    /**
     * Goes from period count to time: it passes the clock and count to calc, then, when no error
     * is reported, stores calClockPeriod and makes timerPeriod match it.
     */
    private void updateActualTimePeriodByPeriodCount() {
    
        TUParams tuParams = new TUParams();
        
        // The frequency is already divided by the prescaler (see getClockFrequencyAfterPreScale).
        String inputClockSource = getClockSourceOption();
        String inputFrequency = getClockSourceFrequency(inputClockSource);
        String inputPeriodCount = kh.cKeyValueFromTs("periodCount");
        
        tuParams.setInputClockSource(inputClockSource);
        tuParams.setInputFrequency(inputFrequency);
        tuParams.setPeriodCount(inputPeriodCount);
        tuParams.setPeriodCountMax(kh.cKeyValueFromTs("periodCount_MAX"));
        tuParams.setPeriodCountMin(kh.cKeyValueFromTs("periodCount_MIN"));
        
        calc.calculateActualTimePeriodByPeriodCount(tuParams);
        
        // On a calculation error both period keys keep their previous values.
        if(!tuParams.isIsError()) {
            
            kh.cKeyValueToTs("calClockPeriod", tuParams.getCalculatedPeriod());
            
            // Compares timerPeriod with the calClockPeriod just written, and writes only when they
            // differ.
            if(!kh.cKeyValueFromTs("timerPeriod").equals(kh.cKeyValueFromTs("calClockPeriod")))
                kh.cKeyValueToTs("timerPeriod", tuParams.getCalculatedPeriod());
        }
    }
    
    /**
     * Goes the other way, from the requested timerPeriod to the count the clock allows. It stores
     * the actual period and the count, then mirrors the count into the PRL and PRH registers.
     */
    private void updateActualTimePeriod() {
        
        TUParams tuParams = new TUParams();
        
        String inputClockSource = getClockSourceOption();
        String inputFrequency = getClockSourceFrequency(inputClockSource);
        String inputTimePeriod = kh.cKeyValueFromTs("timerPeriod");
        
        tuParams.setInputClockSource(inputClockSource);
        tuParams.setInputFrequency(inputFrequency);
        tuParams.setInputTimePeriod(inputTimePeriod);
        tuParams.setPeriodCountMax(kh.cKeyValueFromTs("periodCount_MAX"));
        tuParams.setPeriodCountMin(kh.cKeyValueFromTs("periodCount_MIN"));
        
        // Receives periodCount_MIN and periodCount_MAX so the calculator can work within that
        // count range.
        calc.calculateActualTimePeriod(tuParams);
        
        if(!tuParams.isIsError()) {
            
            kh.cKeyValueToTs("calClockPeriod", tuParams.getCalculatedPeriod());
            kh.cKeyValueToTs("periodCount", tuParams.getPeriodCount());
            // Needed because the count is written under the current guard, so the periodCount
            // handler will not push it into the registers.
            updatePRLAndPRHRegister();
        }
    }
    
    /**
     * Recomputes timerPeriod_MIN and timerPeriod_MAX for the current clock and counter width. On a
     * calculation error the old range stays.
     */
    private void updateTimePeriodRange() {
        
        TUParams tuParams = new TUParams();
        
        String inputClockSource = getClockSourceOption();
        String inputFrequency = getClockSourceFrequency(inputClockSource);
        // With chaining on, the counter width passed to the range calculation doubles from 16 to
        // 32 bits, matching periodCount_MAX 4294967295.
        String timerSize = "16";
  
        if(kh.cKeyValueFromTs("isEnableTimerChaining").equals("true"))
            timerSize = "32";
        
        tuParams.setInputClockSource(inputClockSource);
        tuParams.setInputFrequency(inputFrequency);
        tuParams.setTimerSize(timerSize);
        
        calc.calculateMinAndMaxTimeRanges(tuParams);
        
        if(!tuParams.isIsError()) {
            
            kh.cKeyValueToTs("timerPeriod_MIN", tuParams.getMinTimeRange());
            kh.cKeyValueToTs("timerPeriod_MAX", tuParams.getMaxTimeRange());
        }
    }
    
        
    //Function will return the clock source selected from drop down
    private String getClockSourceOption() {

        return kh.cKeyValueFromTs("clockSourceSelection");
    }
    
    /**
     * Returns the prescaled frequency for a source name as decimal text. An unknown, null or empty
     * source gives "0".
     */
    private String getClockSourceFrequency(String inputClockSource) {
        
        // "0" remains the result for a source that none of the branches below recognise.
        String inputFrequency = "0";
       
        if(inputClockSource != null && !inputClockSource.isEmpty()) {         
            
            // User-entered frequencies that are not all digits become "0". The internal oscillator
            // values below are used as stored.
            if(inputClockSource.matches("^TUIN.*PPS$")) {
                inputFrequency = kh.cKeyValueFromTs("externalClockFreq");
                if(!inputFrequency.matches("^[0-9]+$"))
                    inputFrequency = "0";     
            }
            else if (inputClockSource.equals("FOSC"))
                inputFrequency = kh.cKeyValueFromTs("foscClockValue");
            else if(inputClockSource.equals("HFINTOSC"))
                inputFrequency = kh.cKeyValueFromTs("hfintoscClockValue");
            else if(inputClockSource.equals("LFINTOSC"))
                inputFrequency = kh.cKeyValueFromTs("lfintoscClockValue");
            else if(inputClockSource.equals("MFINTOSC_500kHz"))
                    inputFrequency = kh.cKeyValueFromTs("mfintoscClockValue");
            else if(inputClockSource.equals("MFINTOSC_31.25kHz"))
                    inputFrequency = kh.cKeyValueFromTs("mfint31oscClockValue");
            else if (inputClockSource.equals("SOSC"))
                inputFrequency = kh.cKeyValueFromTs("soscClockValue");           
            else if((inputClockSource.equals("EXTOSC") || inputClockSource.equals("CLKR_OUT") || inputClockSource.matches("^CCP.*$") || inputClockSource.matches("^PWM.*$") ||
                    inputClockSource.matches("^NCO.*$") || inputClockSource.matches("^CLC.*$"))) {
                // The sources that validate marks as needing a user-entered frequency all read
                // inputClockFrequency.
                inputFrequency = kh.cKeyValueFromTs("inputClockFrequency");
                if(!inputFrequency.matches("^[0-9]+$"))
                    inputFrequency = "0"; 
            }
        }   
        
        // Every branch passes through the prescaler step, including the "0" fallback.
        inputFrequency = getClockFrequencyAfterPreScale(inputFrequency);
               
        return inputFrequency;     
    }    
    
    /**
     * Divides by prescalerValue + 1 when chaining is off and the prescaler is a positive all-digit
     * number. Otherwise the input is returned unchanged.
     */
    private String getClockFrequencyAfterPreScale(String inputFrequency) {
        
        // Any value other than exactly "false" skips the division, so the chained range and period
        // use the undivided frequency.
        if(kh.cKeyValueFromTs("isEnableTimerChaining").equals("false")) {
            String psValue = kh.cKeyValueFromTs("prescalerValue");            

            // "0" is skipped because dividing by 1 only changes the number's text form.
            if(psValue != null && !psValue.isEmpty() && !psValue.equals("0") && psValue.matches("^[0-9]+$")) {

                BigDecimal BDPsValue = new BigDecimal(psValue);
                BigDecimal BDInputFrequency = new BigDecimal(inputFrequency);
                BigDecimal BDNum1 = new BigDecimal("1");

                // The stored value is one less than the divisor. For example 30000 with prescaler
                // 2 is divided by 3 to give 10000.00000000.
                BDPsValue = BDPsValue.add(BDNum1);
                // Scale 8 with FLOOR rounding: 1000 divided by 3 gives 333.33333333, rounded down
                // in the last place.
                BDInputFrequency = BDInputFrequency.divide(BDPsValue, 8, RoundingMode.FLOOR);                
                
                // A zero quotient at scale 8 prints as "0E-8". It is turned into plain "0" so
                // later digit checks and parsing see an ordinary zero.
                if(BDInputFrequency.toString().equals("0E-8"))
                    BDInputFrequency = new BigDecimal("0");

                inputFrequency = BDInputFrequency.toString();
            }
        }        
        
        return inputFrequency;
    }
    
    /**
     * The range is recomputed before the actual period, then the publisher is refreshed so both
     * results are published together.
     */
    private void updateRangeAndActualPeriod() {  
        
        updateTimePeriodRange();
        updateActualTimePeriod();        
        tuPublisher.refreshPublisher(kh);
    }
    
    /**
     * Splits periodCount into its low and high bytes as decimal text for the PRL and PRH settings.
     * A missing or non-digit count writes "0x00" to both.
     */
    private void updatePRLAndPRHRegister () { 
        
        String periodCount = kh.cKeyValueFromTs("periodCount");
        
        String periodCountL = "0x00";
        String periodCountH = "0x00";
        
        if(periodCount != null && !periodCount.isEmpty() && periodCount.matches("^[0-9]+$")) {
            
            long intPeriodCount = Long.parseLong(periodCount);
            // Worked example: 4660 (0x1234). The low byte 0x34 becomes "52" and the high byte 0x12
            // becomes "18".
            int intPeriodCountL = (int)intPeriodCount & 0xFFFF;
                        
            // The hex text is parsed back to decimal so PRL holds the same form the periodCount
            // handler writes. "0" is already the same in both bases.
            periodCountL = Integer.toHexString(intPeriodCountL & 0xFF);         
            if(!periodCountL.isEmpty() && !periodCountL.equals("0")) {
                intPeriodCountL = Integer.parseInt(periodCountL, 16);
                periodCountL = Integer.toString(intPeriodCountL);
            }
            
            // Only the byte above the low byte is kept. For example 70000 (0x11170) gives PRL 112
            // and PRH 17, dropping bits above 16.
            int intPeriodCountH = (int)(intPeriodCount >> 8);
            periodCountH = Integer.toHexString(intPeriodCountH & 0xFF);
            if(!periodCountH.isEmpty() && !periodCountH.equals("0")) {
                intPeriodCountH = Integer.parseInt(periodCountH, 16);
                periodCountH = Integer.toString(intPeriodCountH);
            }
        }
          
        // Written under the caller's guard, so the PRL and PRH handlers that would rebuild
        // periodCount return at once.
        kh.sKeyValueToTs("TU16PRL", "PRL", periodCountL);
        kh.sKeyValueToTs("TU16PRH", "PRH", periodCountH);
    }
    
    /**
     * Adds the interrupt items the template reads: vectored mode, priority, the four enables, the
     * handler name and the vector table base. It must run after getGeneratableItems has created
     * gen.
     */
    private void updateInterruptConfiguration() {
        
        KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController)ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());
        
        // Reads the interrupt manager's own token store. Any case of "enabled" turns vectored mode
        // on.
        if("enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", "MULTI_VECTOR_ENABLE")))
            gen.addItem("isVectoredInterrupt", true);
        else
            gen.addItem("isVectoredInterrupt", false);
        
        // The priority is taken from the TUI interrupt through kh, not from the isHighPriority
        // custom key.
        gen.addItem("isHighPriority", kh.isInterruptHighPriority("TUI"));
        
        if(kh.cKeyValueFromTs("enableUTmrInterrupt").equals("true"))
            gen.addItem("enableUTmrInterrupt", true);
        else
            gen.addItem("enableUTmrInterrupt", false);
        
        if(kh.cKeyValueFromTs("enablePrMatchInterrupt").equals("true"))
            gen.addItem("enablePrMatchInterrupt", true);
        else
            gen.addItem("enablePrMatchInterrupt", false);
        
        if(kh.cKeyValueFromTs("enableZeroInterrupt").equals("true"))
            gen.addItem("enableZeroInterrupt", true);
        else
            gen.addItem("enableZeroInterrupt", false);
        
        if(kh.cKeyValueFromTs("enableCaptureInterrupt").equals("true"))
            gen.addItem("enableCaptureInterrupt", true);
        else
            gen.addItem("enableCaptureInterrupt", false);
        
        // The handler name item is added only when the device has a TUI interrupt entry.
        Interrupt txi = kh.getInterruptRegister("TUI");
        if(txi != null) {
            String interruptFxName = txi.getHandler_name();
            // Every underscore is removed, for example a handler named A_B gives AB.
            interruptFxName = interruptFxName.replaceAll("_", "");
            gen.addItem("tuInterrupt", interruptFxName);
        }
        
        // The key comes from the interrupt manager, but its value is looked up in this
        // controller's tokenStore. The item is added only if that store holds one.
        ITokenKey ivtNameKey = ((AInterruptManagerController)ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("BASE_ADDRESS");
        
        if (ivtNameKey != null && tokenStore.hasValue(ivtNameKey)) {
                String ivtBaseValue = tokenStore.getValue(ivtNameKey);
                gen.addItem("IVTBaseAddress", ivtBaseValue);
        }
    }           
    
    /**
     * Runs after the main timer interrupt changes. When it is off, it also clears the three source
     * enables and their TU16CON0 bits, so none stays on without the main enable.
     */
    private void updateSubModuleInterruptConfigSettings () {
       
        if(kh.cKeyValueFromTs("enableUTmrInterrupt").equals("false")) {
            
            kh.cKeyValueToTs("enablePrMatchInterrupt", "false");
            kh.cKeyValueToTs("enableZeroInterrupt", "false");
            kh.cKeyValueToTs("enableCaptureInterrupt", "false");
            
            // Gives "disabled", the register form of false.
            String value = convertTrueFalseToEnableDisable("false");
            kh.sKeyValueToTs("TU16CON0", "PRIE", value);
            kh.sKeyValueToTs("TU16CON0", "ZIE", value);
            kh.sKeyValueToTs("TU16CON0", "CIE", value);
        }   
    }
    
    /**
     * Keeps the main enable consistent with the three source enables: all off turns it off, and
     * any on turns it on.
     */
    private void updateMainModuleInterruptSettings() {
        
        // All three sources are off, so a main enable that is still on is switched off, in both
        // the custom key and the TUI setting.
        if(kh.cKeyValueFromTs("enablePrMatchInterrupt").equals("false") && kh.cKeyValueFromTs("enableZeroInterrupt").equals("false") && kh.cKeyValueFromTs("enableCaptureInterrupt").equals("false")) {
            if(kh.cKeyValueFromTs("enableUTmrInterrupt").equals("true")) {
                kh.cKeyValueToTs("enableUTmrInterrupt", "false");
                kh.sKeyValueToTs("TUI", "enable", "disabled");
            }
            
        }
        else if(kh.cKeyValueFromTs("enableUTmrInterrupt").equals("false")) {
            // At least one source is on while the main enable is off. The main enable is turned on
            // and TUI is set to match.
            kh.cKeyValueToTs("enableUTmrInterrupt", "true");
            String value = kh.cKeyValueFromTs("enableUTmrInterrupt");

            if(value.equals("true"))
                kh.sKeyValueToTs("TUI", "enable", "enabled");
            else
                kh.sKeyValueToTs("TUI", "enable", "disabled");
        }
    }
    
    /**
     * Returns true if any loaded peripheral module has this description name, ignoring case. For
     * example "tu16b" matches TU16B.
     */
    private boolean isModuleLoaded(String moduleName) {
        
        for(IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
        
            if (usedModule instanceof PeripheralModule) {
                PeripheralModule periphModule = (PeripheralModule)usedModule;
                String modName = periphModule.getModuleDescription().getName();
                if(modName.equalsIgnoreCase(moduleName))
                    return true;
            }
        }
        return false;
    }
    
    /**
     * masterChainingStatus is compared with the exact string "true". The default "0", or any other
     * published text, keeps generation on.
     */
    private boolean isGenerateTemplate() {
        
        //No template is generated for TU16B while it is chained to a loaded TU16A
        
        if(kh.cKeyValueFromTs("masterChainingStatus").equals("true") && isModuleLoaded("TU16A") && kh.cKeyValueFromTs("currentUTimer").equals("TU16B"))
            return false;
        
        return true;
    }
   
    /**
     * Derives clkSourceInputPin, the key the pin hider reads, from the clock and external reset
     * source selections.
     */
    private void updateInputClkSourcePinInput() {
        
        // Matching below uses String.matches, which throws on null, so both keys are expected to
        // hold a value.
        String clockSourceSelection = kh.cKeyValueFromTs("clockSourceSelection");
        String extResetSource = kh.cKeyValueFromTs("extResetSourceSelector");
                
        // For example, clock TUIN0PPS with reset TUIN0PPS gives TUIN0PPS; clock TUIN0PPS with
        // reset TUIN1PPS gives AllClkPinInputs; clock FOSC with reset TUIN1PPS gives TUIN1PPS; and
        // clock FOSC with a non-TUIN reset gives NonClkPinInput.
        if(clockSourceSelection.matches("^TUIN.*$") && extResetSource.matches("^TUIN.*$")) {
            
            if(clockSourceSelection.equals(extResetSource))
                kh.cKeyValueToTs("clkSourceInputPin", clockSourceSelection);
            else
                kh.cKeyValueToTs("clkSourceInputPin", "AllClkPinInputs");
        }
        else if(clockSourceSelection.matches("^TUIN.*$"))
            kh.cKeyValueToTs("clkSourceInputPin", clockSourceSelection);
        else if(extResetSource.matches("^TUIN.*$"))
            kh.cKeyValueToTs("clkSourceInputPin", extResetSource);
        else
            kh.cKeyValueToTs("clkSourceInputPin", "NonClkPinInput");
    }
           
    /* -------------- Utility functions for UI Action end------------------ */
    
    /* ---------------Common OnSet Methods Start--------------------------- */
    
    /************* Custom ID Start *************/
    @MCCOnSetFunction(custom = "isEnableTimer")
    public void handleOnSetCustomISENABLETIMER(ITokenKey key){
        
        // Mirrors isEnableTimer into the TU16CON0 ON bit as enabled or disabled.
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetISENABLETIMER";

            String setValue = kh.cKeyValueFromTs("isEnableTimer");     
            setValue = convertTrueFalseToEnableDisable(setValue);    
            kh.sKeyValueToTs("TU16CON0", "ON", setValue);    
                  
            currOperation = "";
        }
    }
    
    /**
     * Mirrors chaining into TUCHAIN CH16AB. It then resets the count bounds for the new counter
     * width and recomputes the time range.
     */
    @MCCOnSetFunction(custom = "isEnableTimerChaining")
    public void handleOnSetCustomISENABLETIMERCHAINING(ITokenKey key){        
        
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetISENABLETIMERCHAINING";
            
            String setValue = kh.cKeyValueFromTs("isEnableTimerChaining");     
            setValue = convertTrueFalseToEnableDisable(setValue);    
            kh.sKeyValueToTs("TUCHAIN", "CH16AB", setValue);   
            
            setValue = kh.cKeyValueFromTs("isEnableTimerChaining");
            
            int intTimerSize = 16;
            
            if(setValue.equals("true"))
                intTimerSize = 32;
            else
                intTimerSize = 16;
                       
            BigDecimal BDMaxPeriodCount = new BigDecimal("0");           
            BigDecimal BDNum2 = new BigDecimal("2");    
            BigDecimal BDNum1 = new BigDecimal("1");
            
            // The new maximum is 2^width − 1: 65535 for 16 bits and 4294967295 for 32. periodCount
            // itself is not changed; validate reports it if it now lies out of range.
            BDMaxPeriodCount = BDNum2.pow(intTimerSize);
            BDMaxPeriodCount = BDMaxPeriodCount.subtract(BDNum1);
            
            kh.cKeyValueToTs("periodCount_MIN", "0");
            kh.cKeyValueToTs("periodCount_MAX", BDMaxPeriodCount.toString());
            // updateTimePeriodRange reads isEnableTimerChaining again, so it sees the same width
            // used for periodCount_MAX.
            updateTimePeriodRange();
            tuPublisher.refreshPublisher(kh);
            
            currOperation = "";
        }
    }
    
    /**
     * Claims and releases the guard only. getGeneratableItems reads chainingPrefix when it builds
     * the chained template.
     */
    @MCCOnSetFunction(custom = "chainingPrefix")
    public void handleOnSetCustomCHAININGPREFIX(ITokenKey key){
        
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetCHAININGPREFIX";
            
            currOperation = "";
        }
    }
    
    /**
     * Converts the chosen source to the TU16CLK CLK alias, then recomputes the pin mode, range and
     * period.
     */
    @MCCOnSetFunction(custom = "clockSourceSelection")
    public void handleOnSetCustomCLOCKSOURCESELECTION(ITokenKey key){
        
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetCLOCKSOURCESELECTION";
        
            // The value is looked up as an option description first and then as an option name.
            // Only a non-empty alias found that way is written to the register.
            String value = kh.cKeyValueFromTs(key.getName());
            
            Setting setting = tokenKeys.getSettingKeyForAlias("TU16CLK", "CLK").getSetting();
            String settingValue = "";
            
            if(setting != null ) {
                if(setting.getOptionByDescription(value) != null)
                    settingValue = setting.getOptionByDescription(value).getAlias();
                else if(setting.getOptionByName(value) != null)
                    settingValue = setting.getOptionByName(value).getAlias();
            }
            
            if(!settingValue.isEmpty())
                kh.sKeyValueToTs("TU16CLK", "CLK", settingValue);
            
            // The pin mode is updated before the period because the source decides both, and the
            // pin hider reads clkSourceInputPin.
            updateInputClkSourcePinInput();
            updateRangeAndActualPeriod();

            currOperation = "";
        }    
    }
    
    /**
     * Performs the same two updates as updateRangeAndActualPeriod, without its publisher refresh.
     * The value read first is not used.
     */
    @MCCOnSetFunction(custom = "externalClockFreq")
    public void handleOnSetCustomEXTERNALCLOCKFREQ(ITokenKey key){
        
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetEXTERNALCLOCKFREQ";
            
            kh.cKeyValueFromTs(key.getName());                     
            updateTimePeriodRange();          
            updateActualTimePeriod();
           
            currOperation = "";
        }
    }
    
    /**
     * A changed inputClockFrequency only matters for the sources that getClockSourceFrequency
     * routes to it, but the recomputation runs for every source.
     */
    @MCCOnSetFunction(custom = "inputClockFrequency")
    public void handleOnSetCustomINPUTCLOCKFREQUENCY(ITokenKey key){
        
        if(currOperation.isEmpty()) {
            
            currOperation = "handleOnSetINPUTCLOCKFREQUENCY";      
            updateRangeAndActualPeriod();
           
            currOperation = "";
        }
    }
    
    /**
     * A digits-only prescaler is mirrored to TU16PS PS and the range and period are recomputed.
     * Other input is left for validate to warn about, and nothing is recomputed.
     */
    @MCCOnSetFunction(custom = "prescalerValue")
    public void handleOnSetCustomPRESCALERVALUE(ITokenKey key){
        
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetPRESCALERVALUE";
        
            String value = kh.cKeyValueFromTs(key.getName());
            
            if(!value.isEmpty() && value.matches("^[0-9]+$")) {
                
                kh.sKeyValueToTs("TU16PS", "PS", value);
                updateRangeAndActualPeriod();
            }

            currOperation = "";
        }
    }
    
    /**
     * Same description-then-name lookup as the clock source handler, writing the alias to TU16CON0
     * CPOL.
     */
    @MCCOnSetFunction(custom = "clockPolarity")
    public void handleOnSetCustomCLOCKPOLARITY(ITokenKey key){
        
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetCLOCKPOLARITY";
            
            String value = kh.cKeyValueFromTs(key.getName());
            
            Setting setting = tokenKeys.getSettingKeyForAlias("TU16CON0", "CPOL").getSetting();
            String settingValue = "";
            
            if(setting != null) {
                if(setting.getOptionByDescription(value) != null)
                    settingValue = setting.getOptionByDescription(value).getAlias();
                else if(setting.getOptionByName(value) != null)
                    settingValue = setting.getOptionByName(value).getAlias();
            }
            
            if(!settingValue.isEmpty())
                kh.sKeyValueToTs("TU16CON0", "CPOL", settingValue);

            currOperation = "";
        }
    }
    
    /**
     * The user entered a time. updateActualTimePeriod derives the count and the register bytes
     * from it.
     */
    @MCCOnSetFunction(custom = "timerPeriod")
    public void handleOnSetCustomTIMERPERIOD(ITokenKey key){
        
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetTIMERPERIOD";

            updateActualTimePeriod();
            currOperation = "";
        }
    }
    
    /**
     * The range keys are outputs of updateTimePeriodRange, so their handlers only claim and
     * release the guard.
     */
    @MCCOnSetFunction(custom = "timerPeriod_MIN")
    public void handleOnSetCustomTIMERPERIOD_MIN(ITokenKey key){
        
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetTIMERPERIOD_MIN";

            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "timerPeriod_MAX")
    public void handleOnSetCustomTIMERPERIOD_MAX(ITokenKey key){
        
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetTIMERPERIOD_MAX";

            currOperation = "";
        }
    }
    
    /**
     * Goes from a typed count to the registers and the time. Non-digit input changes nothing here.
     */
    @MCCOnSetFunction(custom = "periodCount")
    public void handleOnSetCustomPERIODCOUNT(ITokenKey key){
        
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetPERIODCOUNT";
        
            String periodCount = kh.cKeyValueFromTs(key.getName());
            
            if(!periodCount.isEmpty() && periodCount.matches("^[0-9]+$")) {
                
                // Each helper result is parsed as hex and stored as decimal text: index 0 feeds
                // PRL and index 1 feeds PRH, the same form updatePRLAndPRHRegister writes.
                String periodCountL = calc.extractBytesFromIntString(periodCount, 0);
                String periodCountH = calc.extractBytesFromIntString(periodCount, 1);
                
                int intPeriodCountL = Integer.parseInt(periodCountL, 16);
                int intPeriodCountH = Integer.parseInt(periodCountH, 16);
                
                periodCountL = Integer.toString(intPeriodCountL);
                periodCountH = Integer.toString(intPeriodCountH);
                
                kh.sKeyValueToTs("TU16PRL", "PRL", periodCountL);
                kh.sKeyValueToTs("TU16PRH", "PRH", periodCountH);
                               
                // Recomputes calClockPeriod and timerPeriod from the new count. The guard keeps
                // the timerPeriod handler from recomputing the count back.
                updateActualTimePeriodByPeriodCount();
            }
            
            currOperation = "";
        }
    }
    
    /**
     * The count bounds are set by setDefaultProfile and the chaining handler. Their handlers only
     * claim and release the guard.
     */
    @MCCOnSetFunction(custom = "periodCount_MIN")
    public void handleOnSetCustomPERIODCOUNT_MIN(ITokenKey key){
        
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetPERIODCOUNT_MIN";

            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "periodCount_MAX")
    public void handleOnSetCustomPERIODCOUNT_MAX(ITokenKey key){
        
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetPERIODCOUNT_MAX";

            currOperation = "";
        }
    }
    
    /**
     * calClockPeriod is a computed output, so no action is taken when it changes.
     */
    @MCCOnSetFunction(custom = "calClockPeriod")
    public void handleOnSetCustomCALCLOCKPERIOD(ITokenKey key){
        
        if(currOperation.isEmpty()) {            
            currOperation = "handleOnSetCALCLOCKPERIOD";

            currOperation = "";
        }
    }
    
    /**
     * Mirrors isEnableSynchronization into TU16HLT CSYNC as enabled or disabled.
     */
    @MCCOnSetFunction(custom = "isEnableSynchronization")
    public void handleOnSetCustomISENABLESYNCHRONIZATION(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetISENABLESYNCHRONIZATION";
        
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
                        
            kh.sKeyValueToTs("TU16HLT", "CSYNC", value);

            currOperation = "";
        }
    }
    
    /**
     * Same description-then-name lookup as the clock source handler, writing the alias to TU16HLT
     * START.
     */
    @MCCOnSetFunction(custom = "startCondition")
    public void handleOnSetCustomSTARTCONDITION(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetSTARTCONDITION";
            
            String value = kh.cKeyValueFromTs(key.getName());
            
            Setting setting = tokenKeys.getSettingKeyForAlias("TU16HLT", "START").getSetting();
            String settingValue = "";
            
            if(setting != null) {
                if(setting.getOptionByDescription(value) != null)
                    settingValue = setting.getOptionByDescription(value).getAlias();
                else if(setting.getOptionByName(value) != null)
                    settingValue = setting.getOptionByName(value).getAlias();
            }
            
            if(!settingValue.isEmpty())
                kh.sKeyValueToTs("TU16HLT", "START", settingValue);

            currOperation = "";
        }
    }
    
    /**
     * Same lookup, writing the alias to TU16HLT STOP.
     */
    @MCCOnSetFunction(custom = "stopCondition")
    public void handleOnSetCustomSTOPCONDITION(ITokenKey key){  
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetSTOPCONDITION";
            
            String value = kh.cKeyValueFromTs(key.getName());
            
            Setting setting = tokenKeys.getSettingKeyForAlias("TU16HLT", "STOP").getSetting();
            String settingValue = "";
            
            if(setting != null) {
                if(setting.getOptionByDescription(value) != null)
                    settingValue = setting.getOptionByDescription(value).getAlias();
                else if(setting.getOptionByName(value) != null)
                    settingValue = setting.getOptionByName(value).getAlias();
            }
            
            if(!settingValue.isEmpty())
                kh.sKeyValueToTs("TU16HLT", "STOP", settingValue);

            currOperation = "";
        }
    }
    
    /**
     * Same lookup, writing the alias to TU16HLT RESET.
     */
    @MCCOnSetFunction(custom = "resetCondition")
    public void handleOnSetCustomRESETCONDITION(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetRESETCONDITION";
            
            String value = kh.cKeyValueFromTs(key.getName());
            
            Setting setting = tokenKeys.getSettingKeyForAlias("TU16HLT", "RESET").getSetting();
            String settingValue = "";
            
            if(setting != null) {
                if(setting.getOptionByDescription(value) != null)
                    settingValue = setting.getOptionByDescription(value).getAlias();
                else if(setting.getOptionByName(value) != null)
                    settingValue = setting.getOptionByName(value).getAlias();
            }
            
            if(!settingValue.isEmpty())
                kh.sKeyValueToTs("TU16HLT", "RESET", settingValue);

            currOperation = "";
        }
    }
    
    /**
     * Same lookup, writing the alias to TU16ERS ERS. The pin mode is then recomputed, because a
     * TUIN reset source changes which input pins the hider lists.
     */
    @MCCOnSetFunction(custom = "extResetSourceSelector")
    public void handleOnSetCustomEXTRESETSOURCESELECTOR(ITokenKey key){
        
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetEXTRESETSOURCESELECTOR";
            
            String value = kh.cKeyValueFromTs(key.getName());
            
            Setting setting = tokenKeys.getSettingKeyForAlias("TU16ERS", "ERS").getSetting();
            String settingValue = "";
            
            if(setting != null) {
                if(setting.getOptionByDescription(value) != null)
                    settingValue = setting.getOptionByDescription(value).getAlias();
                else if(setting.getOptionByName(value) != null)
                    settingValue = setting.getOptionByName(value).getAlias();
            }
            
            if(!settingValue.isEmpty())
                kh.sKeyValueToTs("TU16ERS", "ERS", settingValue);

            updateInputClkSourcePinInput();
            currOperation = "";
        }
    }
    
    /**
     * Same lookup, writing the alias to TU16HLT EPOL.
     */
    @MCCOnSetFunction(custom = "ersPolarity")
    public void handleOnSetCustomERSPOLARITY(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetERSPOLARITY";
            
            String value = kh.cKeyValueFromTs(key.getName());
            
            Setting setting = tokenKeys.getSettingKeyForAlias("TU16HLT", "EPOL").getSetting();
            String settingValue = "";
            
            if(setting != null) {
                if(setting.getOptionByDescription(value) != null)
                    settingValue = setting.getOptionByDescription(value).getAlias();
                else if(setting.getOptionByName(value) != null)
                    settingValue = setting.getOptionByName(value).getAlias();
            }
            
            if(!settingValue.isEmpty())
                kh.sKeyValueToTs("TU16HLT", "EPOL", settingValue);

            currOperation = "";
        }
    }

    /**
     * Mirrors enableOneShot into TU16CON1 OSEN as enabled or disabled.
     */
    @MCCOnSetFunction(custom = "enableOneShot")
    public void handleOnSetCustomENABLEONESHOT(ITokenKey key){
        
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetENABLEONESHOT";
            
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
            
            kh.sKeyValueToTs("TU16CON1", "OSEN", value);

            currOperation = "";
        }
    }
    
    /**
     * Mirrors enableLimitMode into TU16CON1 LIMIT as enabled or disabled.
     */
    @MCCOnSetFunction(custom = "enableLimitMode")
    public void handleOnSetCustomENABLELIMITMODE(ITokenKey key){
        
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetENABLELIMITMODE";
            
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
            
            kh.sKeyValueToTs("TU16CON1", "LIMIT", value);

            currOperation = "";
        }
    }
    
    /**
     * Same description-then-name lookup, writing the alias to TU16CON0 OM.
     */
    @MCCOnSetFunction(custom = "outputMode")
    public void handleOnSetCustomOUTPUTMODE(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetOUTPUTMODE";
            
            String value = kh.cKeyValueFromTs(key.getName());
            
            Setting setting = tokenKeys.getSettingKeyForAlias("TU16CON0", "OM").getSetting();
            String settingValue = "";
            
            if(setting != null) {
                if(setting.getOptionByDescription(value) != null)
                    settingValue = setting.getOptionByDescription(value).getAlias();
                else if(setting.getOptionByName(value) != null)
                    settingValue = setting.getOptionByName(value).getAlias();
            }
            
            if(!settingValue.isEmpty())
                kh.sKeyValueToTs("TU16CON0", "OM", settingValue);

            currOperation = "";
        }
    }
    
    /**
     * Same lookup, writing the alias to TU16CON0 OPOL.
     */
    @MCCOnSetFunction(custom = "outputPolarity")
    public void handleOnSetCustomOUTPUTPOLARITY(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetOUTPUTPOLARITY";
            
            String value = kh.cKeyValueFromTs(key.getName());
            
            Setting setting = tokenKeys.getSettingKeyForAlias("TU16CON0", "OPOL").getSetting();
            String settingValue = "";
            
            if(setting != null) {
                if(setting.getOptionByDescription(value) != null)
                    settingValue = setting.getOptionByDescription(value).getAlias();
                else if(setting.getOptionByName(value) != null)
                    settingValue = setting.getOptionByName(value).getAlias();
            }
            
            if(!settingValue.isEmpty())
                kh.sKeyValueToTs("TU16CON0", "OPOL", settingValue);

            currOperation = "";
        }
    }
    
    /**
     * Sets the TUI interrupt enable from the custom flag. When the flag is off,
     * updateSubModuleInterruptConfigSettings also clears the three source enables.
     */
    @MCCOnSetFunction(custom = "enableUTmrInterrupt")
    public void handleOnSetCustomENABLEUTMRINTERRUPT(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetENABLEUTMRINTERRUPT";
            
            String uTmrInterrupt = kh.cKeyValueFromTs(key.getName());
                   
            if(uTmrInterrupt.equals("true"))
                kh.sKeyValueToTs("TUI", "enable", "enabled");
            else
                kh.sKeyValueToTs("TUI", "enable", "disabled");
           
            updateSubModuleInterruptConfigSettings();
            publishInterrupts();

            currOperation = "";
        }
    }
    
    /**
     * Sets TU16CON0 PRIE, then lets updateMainModuleInterruptSettings switch the main enable on or
     * off to match the three sources.
     */
    @MCCOnSetFunction(custom = "enablePrMatchInterrupt")
    public void handleOnSetCustomENABLEPRMATCHINTERRUPT(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetENABLEPRMATCHINTERRUPT";
            
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
            
            kh.sKeyValueToTs("TU16CON0", "PRIE", value);
            
            updateMainModuleInterruptSettings();
            publishInterrupts();

            currOperation = "";
        }
    }
    
    /**
     * Same pattern as the PR match handler, for the zero interrupt bit ZIE.
     */
    @MCCOnSetFunction(custom = "enableZeroInterrupt")
    public void handleOnSetCustomENABLEZEROINTERRUPT(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetENABLEZEROINTERRUPT";
            
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);

            kh.sKeyValueToTs("TU16CON0", "ZIE", value);
            
            updateMainModuleInterruptSettings();
            publishInterrupts();

            currOperation = "";
        }
    }
    
    /**
     * Same pattern as the PR match handler, for the capture interrupt bit CIE.
     */
    @MCCOnSetFunction(custom = "enableCaptureInterrupt")
    public void handleOnSetCustomENABLECAPTUREINTERRUPT(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetENABLECAPTUREINTERRUPT";
            
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);

            kh.sKeyValueToTs("TU16CON0", "CIE", value);
            
            updateMainModuleInterruptSettings();
            publishInterrupts();

            currOperation = "";
        }
    }
    
    /**
     * apiPrefix and currentUTimer are set from the module name in setDefaultProfile. These
     * handlers only claim and release the guard.
     */
    @MCCOnSetFunction(custom = "apiPrefix")
    public void handleOnSetCustomAPIPREFIX(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetAPIPREFIX";

            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "currentUTimer")
    public void handleOnSetCustomCURRENTUTIMER(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetCURRENTUTIMER";
                               
            currOperation = "";
        }
    }
    
    /**
     * The oscillator value keys are written by the subscription and read by
     * getClockSourceFrequency. Their handlers, down to the one for fextOscClockValue, take no
     * action of their own.
     */
    @MCCOnSetFunction(custom = "foscClockValue")
    public void handleOnSetCustomFOSCCLOCKVALUE(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetFOSCCLOCKVALUE";
            
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "hfintoscClockValue")
    public void handleOnSetCustomHFINTOSCCLOCKVALUE(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetHFINTOSCCLOCKVALUE";
            
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "lfintoscClockValue")
    public void handleOnSetCustomLFINTOSCCLOCKVALUE(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetLFINTOSCCLOCKVALUE";
                        
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "mfintoscClockValue")
    public void handleOnSetCustomMFINTOSCCLOCKVALUE(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetMFINTOSCCLOCKVALUE";
                      
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "mfint31oscClockValue")
    public void handleOnSetCustomMFINT31OSCCLOCKVALUE(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetMFINT31OSCCLOCKVALUE";
                       
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "soscClockValue")
    public void handleOnSetCustomSOSCCLOCKVALUE(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetSOSCCLOCKVALUE";
              
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "extOscClockValue")
    public void handleOnSetCustomEXTOSCCLOCKVALUE(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetEXTOSCCLOCKVALUE";
            
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "fextOscClockValue")
    public void handleOnSetCustomFEXTOSCCLOCKVALUE(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetFEXTOSCCLOCKVALUE";
            
            currOperation = "";
        }
    }
    
    /**
     * masterChainingStatus is read by isGenerateTemplate at generation time, so nothing is
     * recomputed here.
     */
    @MCCOnSetFunction(custom = "masterChainingStatus")
    public void handleOnSetCustomMASTERCHAININGSTATUS(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetMASTERCHAININGSTATUS";

            currOperation = "";
        }
    }
    
    /**
     * The generator takes isVectoredInterrupt and isHighPriority from the interrupt manager and
     * kh, not from these custom keys.
     */
    @MCCOnSetFunction(custom = "isVectoredInterrupt")
    public void handleOnSetCustomISVECTOREDINTERRUPT(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetISVECTOREDINTERRUPT";
        
            currOperation = "";
        }
   }
    
    @MCCOnSetFunction(custom = "isHighPriority")
    public void handleOnSetCustomISHIGHPRIORITY(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetISHIGHPRIORITY";

            currOperation = "";
        }   
    }
    
    /**
     * clkSourceInputPin is written by updateInputClkSourcePinInput and read through the hider's
     * modeKey, so its handler takes no action.
     */
    @MCCOnSetFunction(custom = "clkSourceInputPin")
    public void handleOnSetCustomCLKSOURCEINPUTPIN(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetCLKSOURCEINPUTPIN";
            
            currOperation = "";
        }
    }
    
    /************* Custom ID End ******************/
    
    /************** Register and Setting ID Start **************/
    
    @MCCOnSetFunction(registerAlias = "TU16CON0", settingAlias = "CIE")
    public void handleOnSetCIE(ITokenKey key){
        
        // Mirrors TU16CON0 CIE back into enableCaptureInterrupt, then keeps the main enable
        // consistent as the custom handler does.
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetCIE";
            
            String setValue = kh.sKeyValueFromTs("TU16CON0", "CIE");
            setValue = convertEnableDisableToTrueFalse(setValue);
                   
            kh.cKeyValueToTs("enableCaptureInterrupt", setValue);
            updateMainModuleInterruptSettings();
            publishInterrupts();

            currOperation = "";
        }
    }
    
    /**
     * Register-side counterpart for ZIE, with the same main-enable update.
     */
    @MCCOnSetFunction(registerAlias = "TU16CON0", settingAlias = "ZIE")
    public void handleOnSetZIE(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetZIE";
            
            String setValue = kh.sKeyValueFromTs("TU16CON0", "ZIE");
            setValue = convertEnableDisableToTrueFalse(setValue);
                   
            kh.cKeyValueToTs("enableZeroInterrupt", setValue);
            updateMainModuleInterruptSettings();
            publishInterrupts();

            currOperation = "";
        }
    }
    
    /**
     * Register-side counterpart for PRIE, with the same main-enable update.
     */
    @MCCOnSetFunction(registerAlias = "TU16CON0", settingAlias = "PRIE")
    public void handleOnSetPRIE(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetPRIE";
            
            String setValue = kh.sKeyValueFromTs("TU16CON0", "PRIE");
            setValue = convertEnableDisableToTrueFalse(setValue);
                   
            kh.cKeyValueToTs("enablePrMatchInterrupt", setValue);
            updateMainModuleInterruptSettings();
            publishInterrupts();

            currOperation = "";
        }
    }
    
    /**
     * Register handlers reverse the custom ones. The stored alias becomes its option description
     * and is written to the custom key; without a matching option or description, the alias itself
     * is written.
     */
    @MCCOnSetFunction(registerAlias = "TU16CON0", settingAlias = "OPOL")
    public void handleOnSetOPOL(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetOPOL";
            
            String setValue = kh.sKeyValueFromTs("TU16CON0", "OPOL");
            
            Setting setting = ((SettingKey)key).getSetting();
            
            if (setting != null) {
                    Option option = setting.getOptionByAlias(setValue);
                    if (option != null && option.getDescription() != null) 
                        setValue = option.getDescription();
            }

            kh.cKeyValueToTs("outputPolarity", setValue);

            currOperation = "";
        }
    }
    
    /**
     * Same alias-to-description mapping, into outputMode.
     */
    @MCCOnSetFunction(registerAlias = "TU16CON0", settingAlias = "OM")
    public void handleOnSetOM(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetOM";
            
            String setValue = kh.sKeyValueFromTs("TU16CON0", "OM");
            
            Setting setting = ((SettingKey)key).getSetting();
            
            if (setting != null) {
                    Option option = setting.getOptionByAlias(setValue);
                    if (option != null && option.getDescription() != null) 
                        setValue = option.getDescription();
            }
            
            kh.cKeyValueToTs("outputMode", setValue);
            
            currOperation = "";
        }
    }
    
    /**
     * The CPOL register value is copied into clockPolarity as stored, with no alias-to-description
     * lookup.
     */
    @MCCOnSetFunction(registerAlias = "TU16CON0", settingAlias = "CPOL")
    public void handleOnSetCPOL(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetCPOL";
             
            String setValue = kh.sKeyValueFromTs("TU16CON0", "CPOL");
            
            kh.cKeyValueToTs("clockPolarity", setValue);
            
            currOperation = "";
        }  
    }
    
    /**
     * Maps the ON bit back to isEnableTimer. Only "enabled" gives "true".
     */
    @MCCOnSetFunction(registerAlias = "TU16CON0", settingAlias = "ON")
    public void handleOnSetON(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetON";
            
            String setValue = kh.sKeyValueFromTs("TU16CON0", "ON");   
            setValue = convertEnableDisableToTrueFalse(setValue);
            
            kh.cKeyValueToTs("isEnableTimer", setValue);
            
            currOperation = "";
        }  
    }
    
    /**
     * The three interrupt flag handlers read their setting and store nothing, leaving each flag
     * only in the register setting.
     */
    @MCCOnSetFunction(registerAlias = "TU16CON1", settingAlias = "CIF")
    public void handleOnSetCIF(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetCIF";
            
            kh.sKeyValueFromTs("TU16CON1", "CIF");   
            
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(registerAlias = "TU16CON1", settingAlias = "ZIF")
    public void handleOnSetZIF(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetZIF";
            
            kh.sKeyValueFromTs("TU16CON1", "ZIF");   
            
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(registerAlias = "TU16CON1", settingAlias = "PRIF")
    public void handleOnSetPRIF(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetPRIF";
            
            kh.sKeyValueFromTs("TU16CON1", "PRIF");   
            
            currOperation = "";
        }
    }
    
    /**
     * Maps the LIMIT bit back to enableLimitMode.
     */
    @MCCOnSetFunction(registerAlias = "TU16CON1", settingAlias = "LIMIT")
    public void handleOnSetLIMIT(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetLIMIT";
            
            String setValue = kh.sKeyValueFromTs("TU16CON1", "LIMIT");   
            setValue = convertEnableDisableToTrueFalse(setValue);
            
            kh.cKeyValueToTs("enableLimitMode", setValue);
            
            currOperation = "";
        }
    }
    
    /**
     * Maps the OSEN bit back to enableOneShot.
     */
    @MCCOnSetFunction(registerAlias = "TU16CON1", settingAlias = "OSEN")
    public void handleOnSetOSEN(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetOSEN";
            
            String setValue = kh.sKeyValueFromTs("TU16CON1", "OSEN");   
            setValue = convertEnableDisableToTrueFalse(setValue);
            
            kh.cKeyValueToTs("enableOneShot", setValue);                      
            
            currOperation = "";
        }
    }
    
    /**
     * Maps the CLK alias back to a source description. The same pin mode and period updates as the
     * custom clock handler run under this guard.
     */
    @MCCOnSetFunction(registerAlias = "TU16CLK", settingAlias = "CLK")
    public void handleOnSetCLK(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetCLK";
            
            String setValue = kh.sKeyValueFromTs("TU16CLK", "CLK");
            
            Setting setting = ((SettingKey)key).getSetting();
            
            if (setting != null) {
                    Option option = setting.getOptionByAlias(setValue);
                    if (option != null && option.getDescription() != null) 
                        setValue = option.getDescription();
            }           
            
            kh.cKeyValueToTs("clockSourceSelection", setValue);                      
            
            updateInputClkSourcePinInput();
            updateRangeAndActualPeriod();
            currOperation = "";
        }    
    }
    
    /**
     * Alias-to-description mapping into stopCondition.
     */
    @MCCOnSetFunction(registerAlias = "TU16HLT", settingAlias = "STOP")
    public void handleOnSetSTOP(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetSTOP";
            
            String setValue = kh.sKeyValueFromTs("TU16HLT", "STOP"); 
            
            Setting setting = ((SettingKey)key).getSetting();
            
            if (setting != null) {
                    Option option = setting.getOptionByAlias(setValue);
                    if (option != null && option.getDescription() != null) 
                        setValue = option.getDescription();
            }
            
            kh.cKeyValueToTs("stopCondition", setValue);                      
            
            currOperation = "";
        }  
    }
    
    /**
     * Alias-to-description mapping into resetCondition.
     */
    @MCCOnSetFunction(registerAlias = "TU16HLT", settingAlias = "RESET")
    public void handleOnSetRESET(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetRESET";
            
            String setValue = kh.sKeyValueFromTs("TU16HLT", "RESET");
            
            Setting setting = ((SettingKey)key).getSetting();
            
            if (setting != null) {
                    Option option = setting.getOptionByAlias(setValue);
                    if (option != null && option.getDescription() != null) 
                        setValue = option.getDescription();
            }
            
            kh.cKeyValueToTs("resetCondition", setValue);                      
            
            currOperation = "";
        }
    }
    
    /**
     * Alias-to-description mapping into startCondition.
     */
    @MCCOnSetFunction(registerAlias = "TU16HLT", settingAlias = "START")
    public void handleOnSetSTART(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetSTART";
            
            String setValue = kh.sKeyValueFromTs("TU16HLT", "START");
            
            Setting setting = ((SettingKey)key).getSetting();
            
            if (setting != null) {
                    Option option = setting.getOptionByAlias(setValue);
                    if (option != null && option.getDescription() != null) 
                        setValue = option.getDescription();
            }
            
            kh.cKeyValueToTs("startCondition", setValue);                      
            
            currOperation = "";
        }
    }
    
    /**
     * Maps the CSYNC bit back to isEnableSynchronization.
     */
    @MCCOnSetFunction(registerAlias = "TU16HLT", settingAlias = "CSYNC")
    public void handleOnSetCSYNC(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetCSYNC";
            
            String setValue = kh.sKeyValueFromTs("TU16HLT", "CSYNC");
            setValue = convertEnableDisableToTrueFalse(setValue);
            
            kh.cKeyValueToTs("isEnableSynchronization", setValue);                      
            
            
            currOperation = "";
        }    
    }
    
    /**
     * Alias-to-description mapping into ersPolarity.
     */
    @MCCOnSetFunction(registerAlias = "TU16HLT", settingAlias = "EPOL")
    public void handleOnSetEPOL(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetEPOL";
            
            String setValue = kh.sKeyValueFromTs("TU16HLT", "EPOL");
            
            Setting setting = ((SettingKey)key).getSetting();
            
            if (setting != null) {
                    Option option = setting.getOptionByAlias(setValue);
                    if (option != null && option.getDescription() != null) 
                        setValue = option.getDescription();
            }
            
            kh.cKeyValueToTs("ersPolarity", setValue);                      
            
            
            currOperation = "";
        }
    }
    
    /**
     * Alias-to-description mapping into extResetSourceSelector, then the pin mode is recomputed as
     * on the custom side.
     */
    @MCCOnSetFunction(registerAlias = "TU16ERS", settingAlias = "ERS")
    public void handleOnSetERS(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetERS";
            
            String setValue = kh.sKeyValueFromTs("TU16ERS", "ERS");
            
            Setting setting = ((SettingKey)key).getSetting();
            
            if (setting != null) {
                    Option option = setting.getOptionByAlias(setValue);
                    if (option != null && option.getDescription() != null) 
                        setValue = option.getDescription();
            }
            
            kh.cKeyValueToTs("extResetSourceSelector", setValue);                      
            
            updateInputClkSourcePinInput();
            currOperation = "";
        }
    }
    
    /**
     * The PS value is copied to prescalerValue as is, then the range and period are recomputed
     * with the new divisor.
     */
    @MCCOnSetFunction(registerAlias = "TU16PS", settingAlias = "PS")
    public void handleOnSetPS(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetPS";
            
            String setValue = kh.sKeyValueFromTs("TU16PS", "PS");
            
            kh.cKeyValueToTs("prescalerValue", setValue);       
            updateRangeAndActualPeriod();
            
            currOperation = "";
        }    
    }
    
    /**
     * A change to either byte rebuilds periodCount from both current bytes with
     * convertTwo8BytesToIntString. The time period is then derived from that count.
     */
    @MCCOnSetFunction(registerAlias = "TU16PRL", settingAlias = "PRL")
    public void handleOnSetPRL(ITokenKey key){
        
        if(currOperation.isEmpty()) {           
            currOperation = "handleOnSetPRL";
            
            String setValueL = kh.sKeyValueFromTs("TU16PRL", "PRL");
            String setValueH = kh.sKeyValueFromTs("TU16PRH", "PRH");

            kh.cKeyValueToTs("periodCount", calc.convertTwo8BytesToIntString(setValueL, setValueH)); 
            updateActualTimePeriodByPeriodCount();           
            currOperation = "";
        } 
    }
    
    /**
     * Same rebuild as the PRL handler, started from the high byte.
     */
    @MCCOnSetFunction(registerAlias = "TU16PRH", settingAlias = "PRH")
    public void handleOnSetPRH(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetPRH";
            
            String setValueL = kh.sKeyValueFromTs("TU16PRL", "PRL");
            String setValueH = kh.sKeyValueFromTs("TU16PRH", "PRH");  

            kh.cKeyValueToTs("periodCount", calc.convertTwo8BytesToIntString(setValueL, setValueH));  
            updateActualTimePeriodByPeriodCount();           
            currOperation = "";
        }
    }
    
    /**
     * Only the custom chaining flag is updated here. The recalculation of periodCount_MAX and the
     * range lives in the isEnableTimerChaining handler, which returns at once while this guard is
     * set.
     */
    @MCCOnSetFunction(registerAlias = "TUCHAIN", settingAlias = "CH16AB")
    public void handleOnSetCH16AB(ITokenKey key){
        
        if(currOperation.isEmpty()) { 
            currOperation = "handleOnSetCH16AB";
                                    
            String setValue = kh.sKeyValueFromTs("TUCHAIN", "CH16AB");
            setValue = convertEnableDisableToTrueFalse(setValue);
            
            kh.cKeyValueToTs("isEnableTimerChaining", setValue);                      
            
            currOperation = "";
        }
    }
    
    /**
     * Mirrors the TUI enable into enableUTmrInterrupt. When it is off, the three source enables
     * and their TU16CON0 bits are cleared too, and the publisher is refreshed.
     */
    @MCCOnSetFunction(registerAlias = "TUI", settingAlias = "enable")
    public void handleOnSetTUI(ITokenKey key){
 
        if(currOperation.isEmpty()) {
            currOperation = "handleOnSetTUI";
            
            String keyVal = kh.sKeyValueFromTs("TUI", "enable");
            keyVal = convertEnableDisableToTrueFalse(keyVal);
            
            kh.cKeyValueToTs("enableUTmrInterrupt", keyVal);
            updateSubModuleInterruptConfigSettings();
            publishInterrupts();
            currOperation = "";
        }
    }
    
    /************** Register and Setting ID End ****************/

    /* ---------------Common OnSet Methods End--------------------------- */
}
