/*
 * Configures a 16-bit PWM peripheral. It converts a requested period and offset in seconds, a duty
 * cycle in percent and a phase in degrees into 16-bit counts, splits each count into high and low
 * register bytes in the token store, and passes the register and interrupt names to a code
 * generator. Oscillator frequencies arrive through a GenericSubscriber and are copied into custom
 * clock keys. The on-set handlers then recompute the counts, period before duty cycle and phase,
 * because both scale the stored PeriodCount. validate reports out-of-range requests as hint
 * alerts, using the minimum and maximum times that the count calculations store. The inner
 * PWMConfigurationPublisher takes requests from other modules and writes live values while the
 * module is loading or loaded, and overrides defaults otherwise.
 */
package com.microchip.mcc.mcu8.modules.pwm_16bit;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.NumberUtils;
import com.microchip.mcc.mcu8.common.GenericSubscriber;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves both as the module controller and as the publisher of the IPWM16 topic, whose published
 * data is the intermoduleEnable custom key.
 */
@MCCHelpMap(helpFilePath = "pwm16bit.hs", helpTopicMapId = "mcu8_pwm16bit_controls")
public class PWMPPSController extends DefaultModuleController implements IPublisher {
    
	protected ASystemManagerController systemManager;
    /**
     * Assigned in createCustomKeys; load uses it to register the pin function hider, so
     * createCustomKeys must have run before load.
     */
    protected IPinService pinManager;
    
    /**
     * Hold the computed minimum and maximum period and offset times as strings. checkPeriodRange
     * and checkOffsetRange parse them as BigDecimal, so they need stored values before validate
     * runs with a requested time.
     */
    private ITokenKey minPeriodKey;
    private ITokenKey maxPeriodKey;
    /**
     * When no offset has been entered, computeOffsetCountCalculation fills this key with the
     * minimum offset time.
     */
    private ITokenKey requestedOffsetKey;
    private ITokenKey minOffsetKey;
    private ITokenKey maxOffsetKey;
    
    private ITokenKey bitResKey;
    /**
     * Stores the name of the pin currently carrying the PWM output, so clearPpsPin can reset that
     * pin's PPS output before another pin is recorded.
     */
    private ITokenKey customPWMOUTKey;
    /**
     * Mode key of PWMPinFunctionHider, created with the options enabled and disabled and the
     * default disabled; the hider's map only has an entry for enabled.
     */
    public ITokenKey pwmPinHiderKey;
    
    private static final String CUSTOM_PWMOUT_KEY = "customPWMOUT";
    public static final String PWM_PIN_HIDER_KEY = "pwmPinHiderKey";
    
    
    PWMPublisher pwmPublisher = new PWMPublisher(this);
    private final PWMConfigurationPublisher pwmConfiguration = new PWMConfigurationPublisher(this);
    
    private KeyHelper pwm16bitKeyHelper;

    
    
    /**
     * Subscribes to the three oscillator topics whose values subscriberCallback copies into the
     * clock keys.
     */
    private void subscribeTopics() {
        List<String> topicSet = new ArrayList<>();

        topicSet.add("INTERNAL_OSC/FOSC");
        topicSet.add("INTERNAL_OSC/HFINTOSC");
        topicSet.add("INTERNAL_OSC/LFINTOSC");

        subscriber.subscribeForTopics(topicSet);
    }

    /**
     * Topic names are matched ignoring case, and topics other than the three oscillator ones are
     * dropped. Each match stores the published string in a clock key that an on-set handler below
     * is bound to, and that handler recomputes every count.
     */
    private final GenericSubscriber.ISubscriberCallback subscriberCallback = new GenericSubscriber.ISubscriberCallback() {

        @Override
        public void onPublish(IPublisher publisher, String topic, String value) {
            if (topic.equalsIgnoreCase("INTERNAL_OSC/FOSC")) {
                tokenStore.setValue(clockFoscKey, value);
            } else if (topic.equalsIgnoreCase("INTERNAL_OSC/HFINTOSC")) {
                tokenStore.setValue(clockHfintoscKey, value);
            } else if (topic.equalsIgnoreCase("INTERNAL_OSC/LFINTOSC")) {
                tokenStore.setValue(clockLfintoscKey, value);
            }
        }
    };

    /**
     * Declared after subscriberCallback because field initializers run in textual order; an
     * earlier declaration would hand GenericSubscriber a null callback.
     */
    private final GenericSubscriber subscriber = new GenericSubscriber(this, subscriberCallback);

    
    
    
    private ITokenKey clockFoscKey;

    
    private ITokenKey clockHfintoscKey;

    
    private ITokenKey clockLfintoscKey;

    
    /**
     * When periodInTime is empty, computePeriodCountCalculation seeds this key with the minimum
     * period time.
     */
    private ITokenKey requestedPeriodKey;

    
    protected ITokenKey pwmOutputEnable;

    /*
     * * LOAD
     */
    @Override
    protected void load() {

        // The hider is added before super.load and uses pwmPinHiderKey, which exists only after
        // createCustomKeys has run.
        pinManager.addFunctionHider(new PWMPinFunctionHider(pwmPinHiderKey));

        super.load();

        // The oscillator subscriptions begin only after the base load completes; unload removes
        // them again.
        subscribeTopics();

        pwmConfiguration.refreshRequests();

        pwmPublisher.publishTopics();
        
    }

    /*
     * * UNLOAD
     */
    @Override
    protected void unload() {

        super.unload();

        // Unsubscribing after super.unload stops further oscillator publications from writing the
        // clock keys of an unloaded module.
        subscriber.unsubscribeForTopics();

    }

    /*
     * * GENERATOR
     */
    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();

        
        // Fills one generator with module metadata, register and bit names and interrupt choices;
        // the files it yields are the only generatable items.
        PWMGenerator generator = new PWMGenerator();

        generator.setModule(module);

        generator.addMetaData();

        generator.addItem("instanceNumber", instance);
        // The initializer name is the module name followed by _Initialize, taken as the name
        // stands without changing case.
        generator.addItem("initializers", new String[]{this.getModule().getName().concat("_Initialize")});
        generator.addItem("initRegisters", getPWMRegisterList());

        // Setting and register names come from the device's alias lookups, so templates receive
        // the device-specific names and not the aliases.
        generator.addItem("enableBitName", tokenKeys.getSettingKeyForAlias("PWMEN").getSetting().getName());
        generator.addItem("useInterrupt", isInterruptEnabled());
        // The interrupt flag and enable bit names come from the PWMI interrupt in the device
        // description, not from the token keys.
        generator.addItem("flagName", ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule(moduleName).getInterrupt("PWMI").getFlag());
        generator.addItem("interruptEnableBitName", ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule(moduleName).getInterrupt("PWMI").getEnable());
        generator.addItem("PWMCONRegister", tokenKeys.getRegisterKeyForAlias("PWMCON").getName());
        generator.addItem("pwmoutBitName", tokenKeys.getSettingKeyForAlias("PWMOUT").getSetting().getName());
        generator.addItem("PWMLDCONRegister", tokenKeys.getRegisterKeyForAlias("PWMLDCON").getName());
        generator.addItem("loadBufferBitName", tokenKeys.getSettingKeyForAlias("LD").getSetting().getName());

        generator.addItem("PhaseHighRegister", tokenKeys.getRegisterKeyForAlias("PWMPHH").getName());
        generator.addItem("PhaseLowRegister", tokenKeys.getRegisterKeyForAlias("PWMPHL").getName());

        generator.addItem("DutyCycleHighRegister", tokenKeys.getRegisterKeyForAlias("PWMDCH").getName());
        generator.addItem("DutyCycleLowRegister", tokenKeys.getRegisterKeyForAlias("PWMDCL").getName());

        generator.addItem("PeriodHighRegister", tokenKeys.getRegisterKeyForAlias("PWMPRH").getName());
        generator.addItem("PeriodLowRegister", tokenKeys.getRegisterKeyForAlias("PWMPRL").getName());

        generator.addItem("OffsetHighRegister", tokenKeys.getRegisterKeyForAlias("PWMOFH").getName());
        generator.addItem("OffsetLowRegister", tokenKeys.getRegisterKeyForAlias("PWMOFL").getName());

        generator.addItem("TimerHighRegister", tokenKeys.getRegisterKeyForAlias("PWMTMRH").getName());
        generator.addItem("TimerLowRegister", tokenKeys.getRegisterKeyForAlias("PWMTMRL").getName());

        generator.addItem("INTFRegister", tokenKeys.getRegisterKeyForAlias("PWMINTF").getName());
        generator.addItem("OffsetInterruptFlag", tokenKeys.getSettingKeyForAlias("OFIF").getSetting().getName());
        generator.addItem("PhaseInterruptFlag", tokenKeys.getSettingKeyForAlias("PHIF").getSetting().getName());
        generator.addItem("DutyCycleInterruptFlag", tokenKeys.getSettingKeyForAlias("DCIF").getSetting().getName());
        generator.addItem("PeriodInterruptFlag", tokenKeys.getSettingKeyForAlias("PRIF").getSetting().getName());

        // Each per-event flag is true only when its enable setting reads enabled, compared
        // ignoring case; any other value, including empty, gives false.
        generator.addItem("periodFlag", pwm16bitKeyHelper.getStringValueForKey("SET", "PRIE").equalsIgnoreCase("enabled"));
        generator.addItem("phaseFlag", pwm16bitKeyHelper.getStringValueForKey("SET", "PHIE").equalsIgnoreCase("enabled"));
        generator.addItem("dutycycleFlag", pwm16bitKeyHelper.getStringValueForKey("SET", "DCIE").equalsIgnoreCase("enabled"));
        generator.addItem("offsetFlag", pwm16bitKeyHelper.getStringValueForKey("SET", "OFIE").equalsIgnoreCase("enabled"));

        listOfFilesToGenerate.addAll(generator.getItems());
        return listOfFilesToGenerate;
    }

    /**
     * Builds the register initialization order for the generator. Each alias other than PWMCON is
     * copied into a 20-slot array at that register's own index, and PWMCON is then written just
     * past the last register so it is initialized last. The slot where PWMCON sat stays null.
     * Example: registers A, PWMCON, B give A, null, B, PWMCON. The module can therefore have at
     * most 19 registers.
     */
    private List<IKeyData> getPWMRegisterList() {
        String[] list = new String[20];
        List<Register> registerList = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule(moduleName).getRegisters();
        int i;
        for (i = 0; i < registerList.size(); i++) {
            if (!registerList.get(i).getAlias().equalsIgnoreCase("PWMCON")) {
                list[i] = registerList.get(i).getAlias();
            }
        }

        // PWMCON is placed last in the initialization list
        list[i] = "PWMCON";

        return pwm16bitKeyHelper.getKeyDataRegisterList(list);
    }

    /**
     * True only when the PWMI interrupt's enable setting reads enabled, ignoring case; the stored
     * value is cast to String.
     */
    private boolean isInterruptEnabled() {

        ITokenKey intKey = tokenKeys.getSettingKeyForAlias("PWMI", "enable");

        return ((String) tokenStore.getValue(intKey)).equalsIgnoreCase("enabled");
    }

    /**
     * This method simplifies custom key creation by combining adding a key,
     * setting its default value, and adding its options with a single method
     * call.
     *
     * @param keyName The name for the custom key.
     * @param options The possible values for the custom key.
     * @param defaultValue The default value chosen for this custom key.
     * @return The created custom key.
     */
    private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {

        ITokenKey key = tokenKeys.addCustomKey(keyName);

        // A null default or a null option list skips that step; most keys here are created with
        // neither, so they start without a value.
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
     * Creates the custom keys of the module, adjusts register defaults and
     * publishes the module topics.
     */
    @Override
    protected void createCustomKeys() {
    	// tokenStore is assigned here because the handlers, the calculations and the checks all
    	// read and write through it.
    	systemManager = (ASystemManagerController)ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();

        // clock frequency
        createCustomKey("clockFreq", null, null);
        // foscFrequency
        clockFoscKey = createCustomKey("clockFosc", null, null);
        // hfintoscFrequency
        clockHfintoscKey = createCustomKey("clockHfintosc", null, null);
        // lfintoscFrequency
        clockLfintoscKey = createCustomKey("clockLfintosc", null, null);

        //Requested Period in time
        requestedPeriodKey = createCustomKey("periodInTime", null, null);
        //Minimum Period Calculated
        minPeriodKey = createCustomKey("minPeriod", null, null);
      //Maximum Period Calculated
        maxPeriodKey = createCustomKey("maxPeriod", null, null);
        //Period Count
        createCustomKey("PeriodCount", null, null);

        // phaseInDeg and dutyCycleInPer default to 0, so the phase and duty-cycle calculations
        // write zero counts instead of returning early on an empty value.
        createCustomKey("phaseInDeg", null, "0");

        createCustomKey("PhaseCount", null, null);
        
        createCustomKey("dutyCycleInPer", null, "0");
        
        createCustomKey("dutyCycleCount", null, null);
        //Requested Offset in time
        requestedOffsetKey  = createCustomKey("OffsetInTime", null, null);
      //Minimum Offset Calculated
        minOffsetKey = createCustomKey("minOffset", null, null);
      //Maximum Offset Calculated
        maxOffsetKey = createCustomKey("maxOffset", null, null);
        //Offset Count
        createCustomKey("OffsetCount", null, null);

        // The ISR function key gets the default ISR only when the device defines that custom key.
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("PWMI")) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("PWMI"), "ISR");
        }
        
        //Published to other modules under the IPWM16 topic
        createCustomKey("intermoduleEnable", null, "enabled");

        // The module enable bit PWMEN in PWMCON defaults to enabled.
        tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("PWMCON", "PWMEN"), "enabled");

        // These four bytes are written by computeOffsetCountCalculation and
        // computePeriodCountCalculation, so their device defaults are set aside.
        tokenKeys.ignoreDefault(tokenKeys.getSettingKeyForAlias("PWMOFH"));
        tokenKeys.ignoreDefault(tokenKeys.getSettingKeyForAlias("PWMOFL"));
        tokenKeys.ignoreDefault(tokenKeys.getSettingKeyForAlias("PWMPRH"));
        tokenKeys.ignoreDefault(tokenKeys.getSettingKeyForAlias("PWMPRL"));
        
        //bit resolution
        bitResKey = tokenKeys.addCustomKey("bitResolution", "16bit");

        customPWMOUTKey = tokenKeys.addCustomKey(CUSTOM_PWMOUT_KEY);
        
        // Creates the hider mode key with the options enabled and disabled and the default
        // disabled.
        pwmPinHiderKey = createCustomKey(PWM_PIN_HIDER_KEY, Arrays.asList("enabled", "disabled"), "disabled");

        // Built only after every custom key exists; all compute and check methods read key values
        // through this helper, so none can run before createCustomKeys finishes.
        pwm16bitKeyHelper = new KeyHelper(tokenKeys);

        // Publishes the IPWM16 topic first, then the PWMPublisher topics, then the configurable
        // topics of PWMConfigurationPublisher.
        publishTopics();
        pwmPublisher.publishTopics();
        pwmConfiguration.publishConfigurableTopics();
    }

    /*
     * * GENERATION METADATA
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();
        // Example: module PWM1 gives the include file pwm1.h.
        includeFiles.put(this.getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<String, Integer>();
        // Example: module pwm1 gives PWM1_Initialize; the name is forced to upper case here.
        initializers.put(this.getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }

    /**
     * The period count is recomputed first because duty cycle and phase both scale the stored
     * PeriodCount; in the reverse order they would use the previous period.
     */
    @MCCOnSetFunction(custom = "periodInTime")
    public void handlePWMPeriod(ITokenKey key) {        
    	
        computePeriodCountCalculation(); 
        computeDutyCycleFromPeriod();
        computePhaseFromPeriod();
    }
    
    /**
     * The offset count depends only on the offset time, clock and prescaler, so it is the only
     * value recomputed here.
     */
    @MCCOnSetFunction(custom = "OffsetInTime")
    public void handlePWMOffset(ITokenKey key) {
    	computeOffsetCountCalculation();     
    }
    
    @MCCOnSetFunction(custom = "phaseInDeg")
    public void handlePWMPhase(ITokenKey key) {
    	computePhaseFromPeriod();
    }
    
    @MCCOnSetFunction(custom = "dutyCycleInPer")
    public void handlePWMDutyCycle(ITokenKey key) {
    	computeDutyCycleFromPeriod();
    }

    /**
     * Changing the clock source changes every count, so all four are recomputed, with the period
     * still before duty cycle and phase.
     */
    @MCCOnSetFunction(registerAlias = "PWMCLKCON", settingAlias = "CLKSEL")
    public void handlePWMClockValue(ITokenKey key) {
       computePeriodCountCalculation();
       computeOffsetCountCalculation();
       computeDutyCycleFromPeriod();
       computePhaseFromPeriod();
    }
    
    @MCCOnSetFunction(registerAlias = "PWMCLKCON", settingAlias = "PRESC")
    public void handlePWMClockDiv(ITokenKey key) {
       computePeriodCountCalculation();
       computeOffsetCountCalculation();
       computeDutyCycleFromPeriod();
       computePhaseFromPeriod();
    }
    

    /**
     * clockFosc is written by subscriberCallback, so a published system frequency change runs the
     * full recompute through this handler.
     */
    @MCCOnSetFunction(custom = "clockFosc")
    public void handleSystemFoscClockChnage(ITokenKey key) {
        computePeriodCountCalculation();
        computeOffsetCountCalculation();
        computeDutyCycleFromPeriod();
        computePhaseFromPeriod();
    }

    @MCCOnSetFunction(custom = "clockHfintosc")
    public void handleSystemHfintoscClockChnage(ITokenKey key) {
        computePeriodCountCalculation();
        computeOffsetCountCalculation();
        computeDutyCycleFromPeriod();
        computePhaseFromPeriod();
    }

    @MCCOnSetFunction(custom = "clockLfintosc")
    public void handleSystemLfintoscClockChnage(ITokenKey key) {
        computePeriodCountCalculation();
        computeOffsetCountCalculation();
        computeDutyCycleFromPeriod();
        computePhaseFromPeriod();
    }
    
    @MCCOnSetFunction(custom = "clockFreq")
    public void handleSystemClockChnage(ITokenKey key) {
        computePeriodCountCalculation();
        computeOffsetCountCalculation();
        computeDutyCycleFromPeriod();
        computePhaseFromPeriod();
    }
           
    /**
     * Converts phaseInDeg into a count equal to PeriodCount times degrees over 360. With
     * whole-number inputs the product has scale zero, so the division rounds half-up to whole
     * counts. The count is then split into PWMPHH and PWMPHL. Example: PeriodCount 999 at 90
     * degrees gives 89910/360 = 249.75, stored as 250, so PWMPHH is 0 and PWMPHL is 250.
     */
    private void computePhaseFromPeriod() {
        String periodValue = pwm16bitKeyHelper.getStringValueForKey("CUST", "PeriodCount");
        String phaseInDeg = pwm16bitKeyHelper.getStringValueForKey("CUST", "phaseInDeg");
        
        // If either value is empty, the previously stored phase bytes stay untouched.
        if (periodValue.isEmpty() || phaseInDeg.isEmpty()) {
            return;
        }
        
        BigDecimal calculatedPeriod = new BigDecimal(periodValue);
        BigDecimal requestedPhase = new BigDecimal(phaseInDeg);
        BigDecimal phaseCount = new BigDecimal("0"); 
        BigDecimal Phase = new BigDecimal("360");
        // intValue drops any fractional degrees before the range tests, so 360.5 is tested as 360.
        int limitPhaseCalc = requestedPhase.intValue();
                
        // Zero or negative degrees leave the count at 0 and still write zeros; above 360 the next
        // test writes nothing at all.
        if(limitPhaseCalc > 0 && limitPhaseCalc <= 360)
        {
            phaseCount = calculatedPeriod.multiply(requestedPhase).divide(Phase, RoundingMode.HALF_UP);
        }
        int phaseInCnt = phaseCount.intValue();
        if(limitPhaseCalc <= 360)
        {
            Map<ITokenKey, String> phaseMap = new HashMap<ITokenKey, String>();
            phaseMap.put(tokenKeys.getCustomKeyForName("PhaseCount"), new DecimalFormat("#0.####").format(phaseCount));
            // Shifting by 8 and masking with 0xFF keeps bits 8 to 15 for the high register, and
            // masking alone keeps bits 0 to 7 for the low one. The phase count never exceeds
            // PeriodCount, which is at most 65535, so two bytes hold it.
            phaseMap.put(tokenKeys.getSettingKeyForAlias("PWMPHH"), Integer.toString((phaseInCnt >> 8) & 0xFF));  
            phaseMap.put(tokenKeys.getSettingKeyForAlias("PWMPHL"), Integer.toString((phaseInCnt) & 0xFF));
            tokenStore.setValues(phaseMap);  
        }
        
    }
    
    /**
     * Converts dutyCycleInPer into PeriodCount times percent over 100, rounded half-up at the
     * product's scale, and splits it into PWMDCH and PWMDCL. Example: PeriodCount 999 at 50
     * percent gives 49950/100 = 499.5, stored as 500, so PWMDCH is 1 and PWMDCL is 244.
     */
    private void computeDutyCycleFromPeriod(){
        
        String periodValue = pwm16bitKeyHelper.getStringValueForKey("CUST", "PeriodCount");
        String dutyCycleInper = pwm16bitKeyHelper.getStringValueForKey("CUST", "dutyCycleInPer");
        
        if (periodValue.isEmpty() || dutyCycleInper.isEmpty()) {
            return;
        }
        
        BigDecimal calculatedPeriod = new BigDecimal(periodValue);
        BigDecimal requestedDutyCycle = new BigDecimal(dutyCycleInper);
        BigDecimal dutyCycleCount = new BigDecimal("0");
        BigDecimal percentage = new BigDecimal("100");
        
        // This is a string comparison, so only a PeriodCount stored exactly as 0 keeps the count
        // at 0.
        if(!periodValue.equals("0"))
        {
            dutyCycleCount = calculatedPeriod.multiply(requestedDutyCycle).divide(percentage, RoundingMode.HALF_UP);
        }
        
        int limitDutyCycleCalc = requestedDutyCycle.intValue();
        int dutyCycleInCnt = dutyCycleCount.intValue();

        // Above 100 percent nothing is stored and the previous duty-cycle bytes remain;
        // checkDutyCycleRange reports that request as a hint.
        if(limitDutyCycleCalc <= 100)
        {
            Map<ITokenKey, String> dutyCycleMap = new HashMap<ITokenKey, String>();
            dutyCycleMap.put(tokenKeys.getCustomKeyForName("dutyCycleCount"), new DecimalFormat("#0.####").format(dutyCycleCount));
            dutyCycleMap.put(tokenKeys.getSettingKeyForAlias("PWMDCH"), Integer.toString((dutyCycleInCnt>>8)&0xFF));  
            dutyCycleMap.put(tokenKeys.getSettingKeyForAlias("PWMDCL"), Integer.toString((dutyCycleInCnt)&0xFF));
            tokenStore.setValues(dutyCycleMap);
        }
    }
    
    /**
     * Turns periodInTime seconds into a period count: the requested time times the selected clock,
     * divided by the prescaler (and by a further 2 in center_aligned mode), minus one. It stores
     * the count and its register bytes when they are in range, and always refreshes the minimum
     * and maximum period times for the current clock and prescaler.
     */
    private void computePeriodCountCalculation(){
        double clockDivider, temporary = 0, pwmClock;
        int periodCount = 0;
                 
        clockDivider = 1;
               
        String periodValue = pwm16bitKeyHelper.getStringValueForKey("CUST", "periodInTime");
        // An empty request is treated as 0, which skips the count calculation and leaves the
        // stored period untouched.
        if (periodValue.isEmpty()) {
            periodValue = "0";
        } 

        double desiredPeriod = Double.parseDouble(periodValue); 
        
        pwmClock = getSelectedClock();

        String clockDiv = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PRESC"));
        String mode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PWMMODE"));

        // Prescaler options are parsed by stripping the text prefix, so Divide_clock_src_by_8
        // gives 8; No_Prescalar keeps the divider at 1.
        if (!clockDiv.equalsIgnoreCase("No_Prescalar")) {
            String clockDivNum = clockDiv.replaceAll("Divide_clock_src_by_", "");
            clockDivider = Double.parseDouble(clockDivNum);
        }

        // Example: 0.001 s at 1000000 with no prescaler gives 0.001 times 1000000 minus 1, about
        // 999, in edge mode. center_aligned also divides by 2, giving 500 minus 1 = 499.
        if (Double.compare(desiredPeriod, 0) > 0) {
            if (mode.equalsIgnoreCase("center_aligned")) {
                temporary = (((desiredPeriod * pwmClock) / (clockDivider * 2)) - 1);
            } else {
                temporary = (((desiredPeriod * pwmClock) / clockDivider) - 1);
            }
    
            // The rounding noise of the product (0.001 * 1 MHz - 1 is not exactly 999) is dropped
            // before rounding up.
            periodCount = new BigDecimal(temporary).setScale(6, RoundingMode.HALF_UP).setScale(0, RoundingMode.UP).intValue();
            periodValue = new DecimalFormat("#0.####").format(new BigDecimal(String.format(Locale.ROOT, "%.9f", desiredPeriod)));  
        } 

        // Only counts from 1 to 65535 are stored. Example: 999 gives PWMPRH 3 (999 >> 8) and
        // PWMPRL 231 (999 & 0xFF).
        if (periodCount >= 1 && periodCount <= 65535) {
            Map<ITokenKey, String> periodMap = new HashMap<ITokenKey, String>();
            periodMap.put(tokenKeys.getCustomKeyForName("PeriodCount"), Integer.toString(periodCount));
            periodMap.put(tokenKeys.getSettingKeyForAlias("PWMPRH"), Integer.toString((periodCount >> 8) & 0xFF));  
            periodMap.put(tokenKeys.getSettingKeyForAlias("PWMPRL"), Integer.toString((periodCount) & 0xFF));
            tokenStore.setValues(periodMap);
        }
        // The limits are refreshed on every call, even when no count was stored, so the range
        // check always compares against the current clock. 65535 counts give the maximum time and
        // 1 count the minimum.
        Map<ITokenKey, String> minMaxMap = new HashMap<>();
        minMaxMap.put(tokenKeys.getCustomKeyForName("maxPeriod"), computeMinMax(65535));
        minMaxMap.put(tokenKeys.getCustomKeyForName("minPeriod"), computeMinMax(1));
        
        // With no requested period, the period field is seeded with the minimum time, read back
        // through the helper after the count step.
        if (pwm16bitKeyHelper.getStringValueForKey("CUST", "periodInTime").isEmpty()) {
            minMaxMap.put(requestedPeriodKey, computeMinMax(1));
        }
        
        tokenStore.setValues(minMaxMap);

    }
    
    /**
     * Follows the same formula as computePeriodCountCalculation but for OffsetInTime, writing
     * OffsetCount, PWMOFH, PWMOFL and the minOffset and maxOffset limits.
     */
    private void computeOffsetCountCalculation(){
        
    	double clockDivider, temporary = 0, pwmClock;
        int offsetCount = 0;
        
        clockDivider = 1;
        
        String offsetValue = pwm16bitKeyHelper.getStringValueForKey("CUST", "OffsetInTime");
        if (offsetValue.isEmpty()) {
            offsetValue = "0";
        } 
        double desiredOffset = Double.parseDouble(offsetValue); 
        
        pwmClock = getSelectedClock();

        String clockDiv = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PRESC"));
        String mode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PWMMODE"));


        if (!clockDiv.equalsIgnoreCase("No_Prescalar")) {
            String clockDivNum = clockDiv.replaceAll("Divide_clock_src_by_", "");
            clockDivider = Double.parseDouble(clockDivNum);
        }

        if (Double.compare(desiredOffset, 0) > 0) {
            if (mode.equalsIgnoreCase("center_aligned")) {
                temporary = (((desiredOffset * pwmClock) / (clockDivider *2)) - 1);
            } else {
                temporary = (((desiredOffset * pwmClock) / clockDivider) - 1);
            }
            // Rounding to six decimals first removes floating-point noise such as 998.9999999, and
            // rounding up then yields whole counts.
            offsetCount = new BigDecimal(temporary).setScale(6, RoundingMode.HALF_UP).setScale(0, RoundingMode.UP).intValue();
            offsetValue = new DecimalFormat("#0.####").format( BigDecimal.valueOf(desiredOffset));
        } 
        
        // Offsets outside 1 to 65535 counts are not stored, leaving the previous offset bytes in
        // place.
        if (offsetCount >= 1 && offsetCount <= 65535) {
            Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
            map.put(tokenKeys.getCustomKeyForName("OffsetCount"), Integer.toString(offsetCount));
            map.put(tokenKeys.getSettingKeyForAlias("PWMOFH"), Integer.toString((offsetCount >> 8) & 0xFF));  
            map.put(tokenKeys.getSettingKeyForAlias("PWMOFL"), Integer.toString((offsetCount) & 0xFF));
            tokenStore.setValues(map);
        }
            Map<ITokenKey, String> minMaxMap = new HashMap<>();
            minMaxMap.put(tokenKeys.getCustomKeyForName("maxOffset"), computeMinMax(65535));
            minMaxMap.put(tokenKeys.getCustomKeyForName("minOffset"), computeMinMax(1));
            
            // An empty offset request is seeded with the minimum offset time.
            if (pwm16bitKeyHelper.getStringValueForKey("CUST", "OffsetInTime").isEmpty()) {
                minMaxMap.put(requestedOffsetKey, computeMinMax(1));
            }
        tokenStore.setValues(minMaxMap);
    }


    /**
     * Reverses the count formula: (count + 1) times the prescaler divided by the clock, doubled in
     * center_aligned mode. Example at 1000000 with no prescaler: 65535 gives 65536/1000000 =
     * 0.065536 and 1 gives 2.0E-6. Double.toString can produce exponent form, which the BigDecimal
     * parsing in the range checks accepts.
     */
    private String computeMinMax(long minMaxValue) {
        String returnValue = "0";
        double pwmClock, clockDivider;
        clockDivider = 1;
        pwmClock = getSelectedClock();

        String clockDiv = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PRESC"));
        String mode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PWMMODE"));

        if (!clockDiv.equalsIgnoreCase("No_Prescalar")) {
            String clockDivNum = clockDiv.replaceAll("Divide_clock_src_by_", "");
            clockDivider = Double.parseDouble(clockDivNum);
        }

        // A count of zero or below returns the string 0.
        if (minMaxValue > 0) {
            double temporary;
            if (mode.equalsIgnoreCase("center_aligned")) {
                temporary = (((minMaxValue + 1) * clockDivider * 2) / pwmClock);
            } else {
                temporary = (((minMaxValue + 1) * clockDivider) / pwmClock);
            }
            returnValue = Double.toString(temporary);
        }
        return returnValue;
    }

    /**
     * Returns the frequency of the CLKSEL source from its oscillator key. It falls back to 1000000
     * when CLKSEL is unset, when the source is none of FOSC, HFINTOSC or LFINTOSC, or when that
     * key has no value yet. The stored frequency must be a parseable decimal string.
     */
    private double getSelectedClock() {
        double clock = 1000000;
        String clockSource = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CLKSEL"));

        if (clockSource == null)
		{
			return clock;
		}

        if (clockSource.equalsIgnoreCase("FOSC")) {
            if ((clockFoscKey != null) && (tokenStore.hasValue(clockFoscKey))) {
                clock = Double.parseDouble((String) tokenStore.getValue(clockFoscKey));
            }
        } else if (clockSource.equalsIgnoreCase("HFINTOSC")) {
            if ((clockHfintoscKey != null) && (tokenStore.hasValue(clockHfintoscKey))) {
                clock = Double.parseDouble((String) tokenStore.getValue(clockHfintoscKey));
            }
        } else if (clockSource.equalsIgnoreCase("LFINTOSC")) {
            if ((clockLfintoscKey != null) && (tokenStore.hasValue(clockLfintoscKey))) {

                clock = Double.parseDouble((String) tokenStore.getValue(clockLfintoscKey));

            }
        }

        return clock;
    }

    /**
     * Each check adds its own HINT alert, so several can be returned at once; an empty list means
     * every entered value is in range.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {

        List<ANotification> alertList = new ArrayList<ANotification>();

        if (checkPeriodRange()) {
            addHintAlert(alertList, "Entered PERIOD value is not in range");
        }
        
        if (checkDutyCycleRange()) {
            addHintAlert(alertList, "Entered DUTYCYCLE value is not in range");
        }
        
        if (checkOffsetRange()) {
            addHintAlert(alertList, "Entered OFFSET value is not in range");
        }
        
        if(checkPhaseRange()) {
            addHintAlert(alertList, "Entered PHASE value is not in range");
        }
        
     return alertList;
    }


    /**
     * Marks the notification with the property type HINT before adding it to the list.
     */
    private void addHintAlert(List<ANotification> alertList, String message) {
        ANotification alert = new NotificationAlert(this, message);
        alert.propertyType().setValue("HINT");
        alertList.add(alert);
    }


    /**
     * An empty request is never flagged, and zero is accepted as unset. Any other value below
     * minPeriod or above maxPeriod is out of range; for example, 0.0000015 is below 2.0E-6 at
     * 1000000 with no prescaler.
     */
    private boolean checkPeriodRange() {
        boolean outOfRange = false;

        String requestedPeriod = pwm16bitKeyHelper.getStringValueForKey("CUST", "periodInTime");
        // If period is not empty it will Check the entered period out of range
        if (!requestedPeriod.isEmpty()) {
            String minPeriod = (String) tokenStore.getValue(minPeriodKey);
            String maxPeriod = (String) tokenStore.getValue(maxPeriodKey);
            BigDecimal requestedNum = new BigDecimal(requestedPeriod);
            BigDecimal minPeriodNum = new BigDecimal(minPeriod);
            BigDecimal maxPeriodNum = new BigDecimal(maxPeriod);
            BigDecimal zero = new BigDecimal("0");
            outOfRange = ((requestedNum.compareTo(zero) != 0 && requestedNum.compareTo(minPeriodNum) < 0)||(requestedNum.compareTo(maxPeriodNum) > 0));
        }
        return outOfRange;
    }
    
    /**
     * Parsing with BigInteger expects a whole number of degrees; 0 to 360 inclusive passes.
     */
    private boolean checkPhaseRange() {
        boolean outOfRange = false;

        String phase = pwm16bitKeyHelper.getStringValueForKey("CUST", "phaseInDeg");
        
        if (!phase.isEmpty()) {  
            
            BigInteger requestedPhase = new BigInteger(phase);
            BigInteger minPhaseNum = new BigInteger("0");
            BigInteger maxPhaseNum = new BigInteger("360");
            outOfRange = ((requestedPhase.compareTo(minPhaseNum) < 0)||(requestedPhase.compareTo(maxPhaseNum) > 0));
        }
        return outOfRange;
    }
    
    /**
     * Uses the same rule as checkPeriodRange against the minOffset and maxOffset times: zero
     * passes, anything outside the limits is flagged.
     */
    private boolean checkOffsetRange() {
        boolean outOfRange = false;

        String requestedOffset = pwm16bitKeyHelper.getStringValueForKey("CUST", "OffsetInTime");
        // If offset is not empty it will Check the entered offset out of range
        if (!requestedOffset.isEmpty()) {
            String minOffset = (String) tokenStore.getValue(minOffsetKey);
            String maxOffset = (String) tokenStore.getValue(maxOffsetKey);
            BigDecimal requestedNum = new BigDecimal(requestedOffset);
            BigDecimal minOffsetNum = new BigDecimal(minOffset);
            BigDecimal maxOffsetNum = new BigDecimal(maxOffset);
            BigDecimal zero = new BigDecimal("0");
            outOfRange = ((requestedNum.compareTo(zero) != 0 && requestedNum.compareTo(minOffsetNum) < 0) || (requestedNum.compareTo(maxOffsetNum) > 0));
        }
        return outOfRange;
    }
    
    /**
     * A whole-number percentage from 0 to 100 inclusive passes; anything else is flagged.
     */
    private boolean checkDutyCycleRange() {
        boolean outOfRange = false;

        String dutyCycle = pwm16bitKeyHelper.getStringValueForKey("CUST", "dutyCycleInPer");
        
        if (!dutyCycle.isEmpty()) {
            
            BigInteger requestedDutyCycle = new BigInteger(dutyCycle);
            BigInteger minDutyCycleNum = new BigInteger("0");
            BigInteger maxDutyCycleNum = new BigInteger("100");
            outOfRange = ((requestedDutyCycle.compareTo(minDutyCycleNum) < 0)||(requestedDutyCycle.compareTo(maxDutyCycleNum) > 0));
        }
        return outOfRange;
    }

    /**
     * Returns the same intermoduleEnable key that getPublishedData hands out for IPWM16.
     */
    public ITokenKey getPWM16Bitkey(){
        return tokenKeys.getCustomKeyForName("intermoduleEnable");
    }

    private void publishTopics() {
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
        subscription.publish(this, "IPWM16");
    }

    @Override
    public Object getPublishedData(String topic) {
        // The topic is matched ignoring case; any other topic yields null.
        if (topic.equalsIgnoreCase("IPWM16")) {
            return (tokenKeys.getCustomKeyForName("intermoduleEnable"));

        }
        return null;
    }

    @Override
    public IModuleController getController() {
        return this;
    }
    
    /**
     * Receives configuration requests from other modules. Each setter writes a live token value
     * while the module is loading or loaded, and overrides the key's default otherwise.
     */
    private class PWMConfigurationPublisher extends PWMConfiguration {

        public PWMConfigurationPublisher(IModuleController controller) {
            super(controller);
        }
       
        /**
         * Counts the transitional LOADING and RELOADING states as loaded, so requests made during
         * loading write live values rather than defaults.
         */
        public boolean isModuleLoaded() {
            AModuleController moduleController = (AModuleController) PWMPPSController.this.getController();

            return moduleController.getStatus() == AModuleController.Status.LOADED || 
                    moduleController.getStatus() == AModuleController.Status.RELOADED ||
                    moduleController.getStatus() == AModuleController.Status.LOADING || 
                    moduleController.getStatus() == AModuleController.Status.RELOADING;
        }


        /**
         * The key holds the previously assigned pin name. Unless it is the new pin, that pin's PPS
         * output is reset to "0" before the key is overwritten with the new value. The order matters because the old pin
         * is known only from the key's current value.
         */
        private void clearPpsPin(ITokenKey key, String pinFunction, String value) {
            BasePinManagerController basePinManager = (BasePinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();

            if (tokenStore.hasKey(key) && tokenStore.hasValue(key) && 
                    tokenStore.getValue(key) != null && !((String) tokenStore.getValue(key)).isEmpty()
                    && !((String) tokenStore.getValue(key)).equals(value)) {
                ITokenKey oldPinKey = basePinManager.getPpsPins().getOutputKey(
                        new Function(moduleName, pinFunction, FunctionDirection.OUTPUT),
                        new Pin((String) tokenStore.getValue(key)));
                if (isModuleLoaded()) {
                    tokenStore.setValue(oldPinKey, "0");
                } else {
                    tokenKeys.overrideDefault(oldPinKey, "0");
                }
            }
            // The new pin name is recorded only after the old pin was reset, in the live store or
            // as a default according to the load state.
            if (isModuleLoaded()) {
                tokenStore.setValue(key, value);
            } else {
                tokenKeys.overrideDefault(key, value);
            }
        }

        /**
         * Scans the Pin Manager's remap properties for an output alias matching pinAlias and
         * returns its value as a decimal string. The last match wins, and 0 is returned when none
         * matches or no properties exist.
         */
        private String getPpsPinValue(String pinAlias) {
            String ppsValue = "0";
            List<AdditionalProperties> apList = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("Pin Manager").getAdditionalProperties();

            if (apList != null) {
                for (AdditionalProperties ap : apList) {
                    if (ap.getName().equalsIgnoreCase("remap")) {
                        for (PinAlias pa : ap.getPinAlias()) {
                            if (pa.getAlias().equalsIgnoreCase(pinAlias) && pa.getDirection().equalsIgnoreCase("output")) {
                                ppsValue = NumberUtils.convertToDecimal(pa.getValue());
                            }
                        }
                    }
                }
            }

            return ppsValue;
        }

        /**
         * Writes this module's remap code into the PPS output key of the chosen pin, then lets
         * clearPpsPin reset the previously recorded pin and store the new name. An empty value
         * assigns nothing and returns false, but still clears the old pin and records an empty
         * name. The return value reflects only the new pin's write.
         */
        @Override
        public boolean setOutPinValue(String value) {
            boolean returnValue = false;
            BasePinManagerController basePinManager = (BasePinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();

            // The function name is the module name followed by OUT, for example PWM1OUT, used both
            // for the remap lookup and for the PPS output keys.
            String pinFunction = moduleName + "OUT";

            String ppsValue = getPpsPinValue(pinFunction);

            if (!value.isEmpty()) {
                ITokenKey pinKey = basePinManager.getPpsPins().getOutputKey(
                        new Function(moduleName, pinFunction, FunctionDirection.OUTPUT),
                        new Pin(value));
                if (isModuleLoaded()) {
                    returnValue = tokenStore.setValue(pinKey, ppsValue);
                } else {
                    returnValue = tokenKeys.overrideDefault(pinKey, ppsValue);
                }
            }

            clearPpsPin(customPWMOUTKey, pinFunction, value);
            return returnValue;
        }
        @Override
        public boolean setPrTimeValue(String value) {

            // Targets periodInTime, the key handlePWMPeriod is bound to.
            return requestCustomKey("periodInTime",value);
        }
        
        @Override
        public boolean setDcPercValue(String value) {

            return requestCustomKey("dutyCycleInPer",value);
        }

        @Override
        public boolean setEnableValue(String value) {

            // PWMEN requests are checked against the setting's option names only while the module
            // is loaded.
            return requestSettingOptionKey("PWMCON","PWMEN",value);
        }
        @Override
        public boolean setPinFunctionHider(String value) {
            
            // Targets the mode key read by PWMPinFunctionHider.
            return requestCustomKey(PWM_PIN_HIDER_KEY,value);
        }

        /**
         * Returns false when no custom key has that name; otherwise it returns the result of the
         * store write or default override.
         */
        private boolean requestCustomKey(String keyName, String value) {
            
            if (isModuleLoaded()) {
                if (tokenKeys.getCustomKeyForName(keyName) != null) {

                    return tokenStore.setValue(tokenKeys.getCustomKeyForName(keyName), value);
                }
                return false;
            } else {
                if (tokenKeys.getCustomKeyForName(keyName) != null) {

                    return tokenKeys.overrideDefault(tokenKeys.getCustomKeyForName(keyName), value);
                }
                return false;
            }
            
        }
        /**
         * While the module is loaded, value must equal one of the setting's option names, ignoring
         * case, or false is returned. While not loaded, any value is passed to overrideDefault
         * unchecked. A missing setting returns false in both cases.
         */
        private boolean requestSettingOptionKey(String regName, String keyName, String value) {

            if (isModuleLoaded()) {
                if (tokenKeys.getSettingKeyForAlias(regName, keyName) != null) {
                    for (ITokenKey key : tokenKeys.getOptions(tokenKeys.getSettingKeyForAlias(regName, keyName))) {
                        if (key.getName().equalsIgnoreCase(value)) {
                            return tokenStore.setValue(tokenKeys.getSettingKeyForAlias(regName, keyName), value);
                        }
                    }
                }
                return false;
            }else{
                
                if(tokenKeys.getSettingKeyForAlias(regName, keyName)!=null){
                    return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(regName, keyName), value);                 
                }
                return false;
            }
        }   
            
        
    }
    /**
     * Maps the mode value enabled to a set holding this module's output function, using the
     * modeKey and hideFunctionsMap fields of AFunctionHider; no other mode value gets an entry.
     */
    protected class PWMPinFunctionHider extends AFunctionHider {

        protected PWMPinFunctionHider(ITokenKey mode) {
            modeKey = mode;

            // The function name is built from instance, for example PWM1OUT for instance 1.
            String pwmOut = "PWM" + instance + "OUT";

            Function pwmOutputFunction = new Function(moduleName, pwmOut, FunctionDirection.OUTPUT);

            hideFunctionsMap.put("enabled", new HashSet<Function>(Arrays.asList(pwmOutputFunction)));
            

        }
    }


    }
