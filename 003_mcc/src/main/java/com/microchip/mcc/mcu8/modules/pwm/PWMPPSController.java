/*
 * Manages one PWM peripheral instance, keeping its duty cycle and the PWMDCH/PWMDCL duty registers
 * in step with the period register, prescaler and clock source of a selected timer and the
 * oscillator frequency. createCustomKeys builds the custom token keys and publishes topics, and
 * load registers the pin mapper and function hider and then subscribes to oscillator and timer
 * parameter topics. Timer parameter maps collect in tmr2TopicsMap, and
 * calculatePWMParamsBasedOnTMRParams copies the selected timer's entries into token keys before
 * computeValues derives frequency, period, resolution and duty registers. On-set handlers
 * recompute these values when the user changes the timer choice, the duty percentage or the duty
 * registers, and validate turns the results into alerts. The inner PWMConfigurationPublisher takes
 * requests from other modules, writing token values while the module is loading or loaded and
 * overriding defaults otherwise.
 */
package com.microchip.mcc.mcu8.modules.pwm;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.core.util.NumberUtils;
import com.microchip.mcc.mcu8.common.GenericSubscriber;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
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
 * The controller is also an IPublisher: getPublishedData answers the "IPWM" topic with this
 * instance's intermoduleEnable key.
 */
@MCCHelpMap(helpFilePath = "pwm.hs", helpTopicMapId = "mcu8_pwm_controls")

public class PWMPPSController extends DefaultModuleController implements IPublisher {

    /**
     * These two fields are set only in createCustomKeys, so load, which calls pinManager, depends
     * on that method having run first.
     */
    protected ASystemManagerController systemManager;
    protected IPinService pinManager;
    private KeyHelper pwmKeyHelper;
    /**
     * Holds the labels offered for pwmTmrSelect. It is filled once in createCustomKeys, and its
     * first entry becomes the default choice.
     */
    private final List<String> pwmTimerOptions = new ArrayList<>();
    /**
     * These keys mirror values taken from the selected timer's published parameters (period
     * register, prescaler, clock source, presence) and from the oscillator topic (clockFreqKey).
     * Every computation reads from them.
     */
    private ITokenKey tmr2prescalarKey;
    private ITokenKey tmr2prRegisterKey;
    private ITokenKey tmr2clockSourceKey;
    private ITokenKey clockFreqKey;
    private ITokenKey tmr2present;
    private ITokenKey bitResKey;
    /**
     * Created with default "disabled" in createCustomKeys and handed to PWMPinFunctionHider in
     * load.
     */
    public ITokenKey pwmPinHiderKey;
    public static final String PWM_PIN_HIDER_KEY = "pwmPinHiderKey";
    /**
     * Collects every timer parameter map received, with topic strings as keys. It is never
     * cleared, so entries for all timer instances stay and are filtered by the selected instance
     * when read.
     */
    private final HashMap<String, String> tmr2TopicsMap = new HashMap<>();
    private final PWMPublisher publisher = new PWMPublisher(this);
    private final PWMConfigurationPublisher pwmConfiguration = new PWMConfigurationPublisher(this);


    /**
     * Always true here. load adds the PWMOE output pin mapper only when this returns true and a
     * PWMOE setting exists.
     */
    public boolean ispreLoadMapper() {
        return true;
    }

    /**
     * Adds a custom key and, only when given, a default value and a list of option names. Passing
     * null for either skips that part.
     */
    private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {

        ITokenKey key = tokenKeys.addCustomKey(keyName);
        if (defaultValue != null) {

            tokenKeys.addCustomDefaultOptionKey(keyName, defaultValue);
        }
        if (options != null) {
            options.forEach((option) -> {
                tokenKeys.addCustomOptionKey(keyName, option);
            });
        }
        return key;
    }

    /**
     * Builds every custom key, derives the timer choices from the CTSEL setting, overrides
     * defaults that depend on the device's registers, and publishes. The KeyHelper built at the
     * end is read by handle_dutyCycle, validate and getGeneratableItems, so those need this method
     * to have run.
     */
    @Override
    protected void createCustomKeys() {

        // Service lookups are cached in fields here for later use by load and other methods.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        //custom keys and keys to retrieve Bit Resolution, Fosc, PR, Prescaler values for TMR2.
        bitResKey = tokenKeys.addCustomKey("bitResolution", "10bit");
        clockFreqKey = tokenKeys.addCustomKey("clockFreq");
        tmr2present = tokenKeys.addCustomKey("tmr2present");
        tmr2prescalarKey = tokenKeys.addCustomKey("prescaleFreq");
        tmr2prRegisterKey = tokenKeys.addCustomKey("tmr2prreg");
        tmr2clockSourceKey = tokenKeys.addCustomKey("tmr2clkSource");

        // Output keys written by computeValues, computeDutyCycle and resetPWMParameters. Only
        // dutyCycle gets a default, 50 percent.
        tokenKeys.addCustomKey("pwmFreq");
        tokenKeys.addCustomKey("pwmResolution");
        tokenKeys.addCustomKey("pwmPeriod");
        tokenKeys.addCustomKey("ccpr");
        tokenKeys.addCustomKey("dutyCycle");
        tokenKeys.addCustomDefaultOptionKey("dutyCycle", "50");

        // timerselpresence starts as "timerselabsent" and is switched further down only when more
        // than one timer can be chosen.
        createCustomKey("pwmdc", null, null);
        createCustomKey("timerselpresence", null, "timerselabsent");
        createCustomKey("intermoduleEnable", null, "enabled");

        // The default is the literal "CCPTMRS". When CTSEL exists, it is overridden below with the
        // real timer select register's name, which is passed to the generator.
        tokenKeys.addCustomKey("CCPTMRS");
        tokenKeys.addCustomDefaultOptionKey("CCPTMRS", "CCPTMRS");

        tokenKeys.addCustomKey("CTSELvalue");

        //Populating TMR Select Option Keys
        if (tokenKeys.getSettingKeyForAlias("CTSEL") != null) {
            // Each CTSEL option name ends in a timer digit, which is appended to "Timer": an
            // option name ending in '4' gives "Timer4". Only the last character is used, so only
            // single-digit timer numbers are represented.
            List<Option> tmrOptions = getTokenManager().getSettingKeyForAlias("CTSEL").getSetting().getOptions();
            for (Option option : tmrOptions) {
                String tmrOption = option.getName();
                pwmTimerOptions.add("Timer" + tmrOption.charAt(tmrOption.length() - 1));
                
            }
        } else {
            // Without a CTSEL setting, Timer2 is the only choice.
            pwmTimerOptions.clear();
            pwmTimerOptions.add("Timer2");
        }

        tokenKeys.addCustomKey("pwmTmrSelect");

        for (String pwmTmrOpt : pwmTimerOptions) {
            tokenKeys.addCustomOptionKey("pwmTmrSelect", pwmTmrOpt);
        }

        tokenKeys.addCustomDefaultOptionKey("pwmTmrSelect", pwmTimerOptions.get(0));

        Map<ITokenKey, String> overrideMap = new HashMap<>();
        // The timer selection is marked present only when there is an actual choice, that is, two
        // or more options.
        if (pwmTimerOptions.size() > 1) {
            overrideMap.put(tokenKeys.getCustomKeyForName("timerselpresence"), "timerselpresent");
        }
        if (tokenKeys.getSettingKeyForAlias("CTSEL") != null) {
            // The register holding the timer select is looked up as CCPTMRS, then PWMTMRS, then
            // CCPTMRS1. The first one found supplies its name, and the value stays empty if none
            // exist.
            String ccptmrs = "";
            if (tokenKeys.getRegisterKeyForAlias("CCPTMRS") != null) {
                ccptmrs = tokenKeys.getRegisterKeyForAlias("CCPTMRS").getRegister().toString();
            } else if (tokenKeys.getRegisterKeyForAlias("PWMTMRS") != null) {
                ccptmrs = tokenKeys.getRegisterKeyForAlias("PWMTMRS").getRegister().toString();
            } else if (tokenKeys.getRegisterKeyForAlias("CCPTMRS1") != null) {
                ccptmrs = tokenKeys.getRegisterKeyForAlias("CCPTMRS1").getRegister().toString();
            }
            overrideMap.put(tokenKeys.getCustomKeyForName("CCPTMRS"), ccptmrs);
        }
        
        // The PWM enable bit defaults to enabled.
        overrideMap.put(tokenKeys.getSettingKeyForAlias("PWMCON", "PWMEN"), "enabled");
        pwmPinHiderKey = createCustomKey("pwmPinHiderKey", Arrays.asList("enabled", "disabled"), "disabled");
        
        // All collected overrides are applied in one call.
        tokenKeys.overrideDefaults(overrideMap);
        tokenKeys.ignoreDefault(tokenKeys.getSettingKeyForAlias("PWMDCH"));
        tokenKeys.ignoreDefault(tokenKeys.getSettingKeyForAlias("PWMDCL"));

        // Publishes to subscribers, announces the "IPWM" topic, then creates the key helper before
        // the configurable topics are published.
        publisher.publish();
        publishTopics();
        pwmKeyHelper = new KeyHelper(tokenKeys);
        pwmConfiguration.publishConfigurableTopics();
    }

    /**
     * Receives timer parameter maps. Each one is merged into tmr2TopicsMap, overwriting older
     * values with the same topic key, and then all PWM values are recomputed.
     */
    private final GenericSubscriber.ISubscriberMapCallback subscriberMapCallBack = new GenericSubscriber.ISubscriberMapCallback() {

        @Override
        public void onPublish(IPublisher publisher, String topic, Map<String, String> dataMap) {
            // A substring match is used because the subscription pattern carries the timer
            // instance inside the topic.
            if (topic.contains("ITMR2_PARAMETERS")) {
                tmr2TopicsMap.putAll(dataMap);
                calculatePWMParamsBasedOnTMRParams();
            }
        }
    };

    /**
     * Copies the published oscillator frequency into clockFreqKey, but only when that key exists
     * in the token store. Otherwise the value is dropped and getClockFreq keeps its fallback.
     */
    private final GenericSubscriber.ISubscriberCallback subscriberStringCallBack = new GenericSubscriber.ISubscriberCallback() {

        @Override
        public void onPublish(IPublisher publisher, String topic, String value) {
            if (topic.equalsIgnoreCase("INTERNAL_OSC/FOSC")) {
                if (clockFreqKey != null) {
                    if (tokenStore.hasKey(clockFreqKey)) {
                        tokenStore.setValue(clockFreqKey, value);
                    }
                }
            }
        }
    };

    /**
     * One subscriber serves both callbacks. subscribeTopics is called from both load and reloaded,
     * so the subscriptions are set up again after a reload.
     */
    private final GenericSubscriber subscriber = new GenericSubscriber(this);

    private void subscribeTopics() {

        List<String> topicsList = new ArrayList<>();
        topicsList.add("INTERNAL_OSC/FOSC");
        subscriber.setStringSubscriber(subscriberStringCallBack);
        subscriber.setMapSubscriber(subscriberMapCallBack);
        subscriber.subscribeForTopics(topicsList);
        // Subscribes to the timer parameter topic pattern in which "#" stands for the timer
        // instance. Matching maps arrive at subscriberMapCallBack.
        subscriber.subscribeForTopicsId("PIC8/TMR#/ITMR2_PARAMETERS", 10);  
    }

    /**
     * Ordering matters here. The pin mapper and function hider are registered before super.load,
     * subscriptions are made after it, and then data is republished and pending configuration
     * requests are refreshed.
     */
    @Override
    protected void load() {
        // Maps pins of functions matching "PWM\d" to the PWMOE output enable setting, when the
        // device has one.
        if (ispreLoadMapper() && tokenKeys.getSettingKeyForAlias("PWMOE") != null) {
            pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.getSettingKeyForAlias("PWMOE"), "PWM\\d"));
        }
        pinManager.addFunctionHider(new PWMPinFunctionHider(pwmPinHiderKey));
        super.load();
        subscribeTopics();
        publisher.publish();
        // Requests that PWMConfigurationPublisher received before load finished are applied now
        // that the module is loaded.
        pwmConfiguration.refreshRequests();
    }

    /**
     * After a reload, only the subscriptions are set up again. The pin mapper and hider are not
     * added a second time.
     */
    @Override
    protected void reloaded() {
        super.reloaded();
        subscribeTopics();
    }

    /**
     * Reads the device description's TMR2 module type. checkTmr2Keys uses it to decide whether a
     * timer clock source value is also required.
     */
    private String getTmr2Type() {
        return ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule("TMR2").getType();
    }

    /**
     * Returns the intermoduleEnable custom key, the same key that "IPWM" publishes.
     */
    public ITokenKey getPWMkey() {

        return tokenKeys.getCustomKeyForName("intermoduleEnable");
    }

    /**
     * Announces the "IPWM" topic. Subscribers then fetch the key itself through getPublishedData.
     */
    private void publishTopics() {

        ServiceFactory.getModuleService().getSubscriptionService().publish(this, "IPWM");

    }

    /**
     * Only "IPWM" has data. Any other topic returns null.
     */
    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {

            case "IPWM":
                return tokenKeys.getCustomKeyForName("intermoduleEnable");
            default:
                return null;
        }

    }

    /**
     * Returns the timer clock source only when a timer is selected and the key holds a value, and
     * an empty string otherwise. computeValues treats the empty result like "FOSC/4".
     */
    private String getTmr2clkSource() {
        String clockSource = "";

        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName("pwmTmrSelect"))) {
            if (checkKey(tmr2clockSourceKey)) {
                clockSource = (String) tokenStore.getValue(tmr2clockSourceKey);

            }
        }
        return clockSource;
    }

    /**
     * Returns the timer period register as an int, or 0 when no timer is selected or no value is
     * stored. A non-numeric value makes Integer.parseInt throw.
     */
    private int getTmr2perRegister() {
        int pr2Register = 0;
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName("pwmTmrSelect"))) {
            if (checkKey(tmr2prRegisterKey)) {
                pr2Register = Integer.parseInt((String) tokenStore.getValue(tmr2prRegisterKey));
            }
        }
        return pr2Register;
    }

    /**
     * Defaults to a prescale of 1 so the frequency formula never multiplies by zero when no value
     * is stored.
     */
    private int getTmr2prescale() {
        int prescale = 1;
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName("pwmTmrSelect"))) {
            if (checkKey(tmr2prescalarKey)) {
                String tmr2PrescaleValue = (String) tokenStore.getValue(tmr2prescalarKey);
                // Prescaler values are ratios such as "1:16". Removing "1:" leaves "16", which is
                // parsed as 16.
                prescale = Integer.parseInt(tmr2PrescaleValue.replace("1:", ""));
            }
        }
        return prescale;
    }

    /**
     * Turns the percentage in key into the 10-bit duty value and splits it across PWMDCH and
     * PWMDCL, also storing it in pwmdc and ccpr. It returns true without writing when the timer
     * values are incomplete.
     */
    private boolean computeDutyCycle(ITokenKey key) {
        Map<ITokenKey, String> inputMap = new HashMap<>();
        if (!checkTmr2Keys()) {
            return true;
        }
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            try {
                Integer dchvalue = 0, dclvalue = 0;

                if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("PWMDCH"))) {
                    dchvalue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PWMDCH")));
                }
                if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("PWMDCL"))) {
                    dclvalue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PWMDCL")));
                }
                // The stored registers are joined into a 10-bit value, with PWMDCH as the upper
                // eight bits and PWMDCL as the lower two: DCH 127, DCL 3 gives (127 << 2) | 3 =
                // 511.
                int dcRegValue = (dchvalue << 2) | dclvalue;
                float currentDutycycle = Float.parseFloat((String) tokenStore.getValue(key));
                // A percentage outside 0 to 100 leaves inputMap empty, so nothing is written.
                if ((currentDutycycle <= 100) && (currentDutycycle >= 0)) {
                    int prRegister = getTmr2perRegister();
                    int prescale = getTmr2prescale();
                    // The frequency is computed and then turned back into a period value, which
                    // gives the period register value again, truncated by the int cast.
                    Double pwmFreq = computePwmFrequency(prRegister, prescale);
                    int prValue = computePRValue(prescale, pwmFreq);
                    // With PR 255 and 50 percent, computeCCPRValue gives 511.
                    int ccprVal = computeCCPRValue(prValue, currentDutycycle);
                    // Registers are rewritten only when the percentage differs from the one the
                    // current registers already represent. Without this check, an unchanged duty
                    // would be rewritten on every recompute.
                    if (Float.compare(currentDutycycle, computeDutycyclePercent(prValue, dcRegValue)) != 0) {
                        // 511 splits into PWMDCL = 511 & 3 = 3 and PWMDCH = 511 >> 2 = 127.
                        inputMap.put(tokenKeys.getSettingKeyForAlias("PWMDCL"), String.valueOf(ccprVal & 3));
                        inputMap.put(tokenKeys.getSettingKeyForAlias("PWMDCH"), String.valueOf(ccprVal >> 2));
                        inputMap.put(tokenKeys.getCustomKeyForName("pwmdc"), String.valueOf(ccprVal));
                        inputMap.put(tokenKeys.getCustomKeyForName("ccpr"), String.valueOf(ccprVal));
                    }
                }

            } catch (Exception ex) {

                // Any parse or lookup failure is logged as a warning. The empty map then writes
                // nothing.
                BaseLoggingService.Log.Warning(this, "Duty cycle not calculated because of missing parameters.");
            }
        }

        // When inputMap is empty, the return value is whatever setValues returns for no changes.
        return tokenStore.setValues(inputMap);
    }

    /**
     * Parses the stored oscillator frequency. All period and frequency formulas divide by or scale
     * with this value.
     */
    private double getClockFreq() {//returns Fosc value used for computations
        if (checkKey(clockFreqKey)) //ensuring clock freq key exists before retrieving value
        {
            return Double.parseDouble((String) tokenStore.getValue(clockFreqKey));
        } else {
            // Without a stored frequency, 100.0 is used so the formulas still produce a number.
            return 100.0;
        }

    }

    /**
     * Checks the loaded peripheral modules for one whose description name matches, ignoring case,
     * such as "TMR4".
     */
    private boolean isModuleLoaded(String moduleName) {
        return ServiceFactory.getModuleService().getLoadedModules().stream()
                .filter(usedModule -> usedModule instanceof PeripheralModule)
                .map(usedModule -> ((PeripheralModule) usedModule).getModuleDescription().getName())
                .anyMatch(modName -> modName.equalsIgnoreCase(moduleName));
    }

    /**
     * When the user picks a timer, the choice is mirrored into CTSEL if it exists. Values are then
     * recomputed when that timer module is loaded and zeroed when it is not. Always returns true.
     */
    @MCCOnSetFunction(custom = "pwmTmrSelect")
    public boolean handle_pwmTmrSelect(ITokenKey key) {
        if ((key != null) && tokenStore.hasValue(key)) {
            String value = (String) tokenStore.getValue(key);
            if (tokenKeys.getSettingKeyForAlias("CTSEL") != null) {
                // For instance "3" and choice "Timer4", CTSEL is set to "PWM3timer4".
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CTSEL"), "PWM" + instance + value.toLowerCase());
            }
            // The timer number is the last character, so "Timer4" becomes "TMR4". A two-digit
            // number would lose its first digit.
            String tmrInstance = "TMR" + value.substring(value.length() - 1);
            if (isModuleLoaded(tmrInstance)) {
                calculatePWMParamsBasedOnTMRParams();
            } else {
                resetPWMParameters();
            }
        }
        return true;
    }

    /**
     * Reverses the mapping in handle_pwmTmrSelect: it turns the CTSEL option name back into the
     * pwmTmrSelect label and stores the option's register value in CTSELvalue for generation.
     */
    @MCCOnSetFunction(settingAlias = "CTSEL")
    public boolean handle_regTmrSelect(ITokenKey key) {
        if (checkKey(key)) {
            String value = (String) tokenStore.getValue(key);
            String instanceNumber = (((PeripheralModule) getModule()).getModuleDescription()).getInstance();
            // With instance "3", "PWM3timer4" becomes "timer4", and replacing "t" with "T" gives
            // "Timer4".
            String regOption = value.replace("PWM" + instanceNumber, "");
            regOption = regOption.replace("t", "T");
            if (tokenStore.hasKey(tokenKeys.getCustomKeyForName("pwmTmrSelect")))
            {
                tokenStore.setValue(tokenKeys.getCustomKeyForName("pwmTmrSelect"), regOption);
            }
            // The chosen option's value, with its "0x" prefix removed, is what the generator
            // receives as CTSELvalue.
            String regValue = tokenKeys.getSettingKeyForAlias("CTSEL").getSetting().getOptionByName((String) tokenStore.getValue(key)).getValue().replace("0x", "");
            tokenStore.setValue(tokenKeys.getCustomKeyForName("CTSELvalue"), regValue);
        }
        return true;
    }

    /**
     * Either duty register changing sends the combined value back to the percentage through
     * handlePWMDCregOnSet.
     */
    @MCCOnSetFunction(settingAlias = "PWMDCH")
    public boolean handle_regPwmdch(ITokenKey key) {
        if (checkKey(key)) {
            return handlePWMDCregOnSet();
        }
        return true;
    }

    /**
     * Same path as handle_regPwmdch, for the low register.
     */
    @MCCOnSetFunction(settingAlias = "PWMDCL")
    public boolean handle_regPwmdcl(ITokenKey key) {
        if (checkKey(key)) {
            return handlePWMDCregOnSet();
        }
        return true;
    }

    /**
     * Recomputes the duty percentage from the current PWMDCH/PWMDCL values and stores the combined
     * value in pwmdc and ccpr. It runs only when ccpr differs from the registers.
     */
    private boolean handlePWMDCregOnSet() {
        Map<ITokenKey, String> inputMap = new HashMap<>();
        Integer ccprValue = 0, dclvalue = 0, dchvalue = 0;

        if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("PWMDCL"))) {
            dclvalue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PWMDCL")));
        }
        if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("PWMDCH"))) {
            dchvalue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PWMDCH")));
        }
        // Joined in the same way as in computeDutyCycle: DCH 127, DCL 3 gives 511.
        int dcValue  = (dchvalue << 2) | dclvalue;
        // ccpr holds the last value written by either side. When computeDutyCycle wrote the
        // registers together with ccpr, the two agree and the user's percentage is not replaced by
        // a rounded one.
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName("ccpr"))) {
                        ccprValue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getCustomKeyForName("ccpr")));
        }

        // Without complete timer values no percentage can be derived, so nothing is written.
        if (!checkTmr2Keys()) {
            return true;
        }

        if (ccprValue != dcValue) {
            int prRegister = getTmr2perRegister();
            int prescale = getTmr2prescale();
            Double pwmFreq = computePwmFrequency(prRegister, prescale);
            int prValue = computePRValue(prescale, pwmFreq);
            // dcValue 511 with PR 255 gives (511 + 1) * 100 / 1024 = 50.0 percent.
            float dutyCycle = computeDutycyclePercent(prValue, dcValue);
            inputMap.put(tokenKeys.getCustomKeyForName("dutyCycle"), dutyCycle + "");
            inputMap.put(tokenKeys.getCustomKeyForName("pwmdc"), dcValue + "");
            inputMap.put(tokenKeys.getCustomKeyForName("ccpr"), dcValue + "");
        }
        return tokenStore.setValues(inputMap);
    }

    /**
     * Recomputes frequency, period, resolution and the duty registers from the stored timer
     * values. When the timer is not clocked from FOSC/4, only the duty registers are updated and
     * the three outputs are set to "0".
     */
    private boolean computeValues() {
        Map<ITokenKey, String> inputMap = new HashMap<>();
        if (!checkTmr2Keys()) {
            return true;
        }
        String tmr2ClkSource = getTmr2clkSource();
        // The formulas assume a FOSC/4 timer clock. An empty source, meaning no value stored, is
        // treated the same way.
        if (tmr2ClkSource.equalsIgnoreCase("FOSC/4") || tmr2ClkSource.equalsIgnoreCase("")) {
            int prRegister = getTmr2perRegister();
            int prescale = getTmr2prescale();

            Double Frequency = computePwmFrequency(prRegister, prescale);

            // computePwmFrequency returns 0 when its divisor is not positive. Replacing that with
            // 1.0 keeps the next line from dividing by zero.
            if (Frequency == 0) {
                Frequency = 1.0;
            } //to avoid divide by 0
            Double Period = 1 / Frequency;
            int prValue = computePRValue(prescale, Frequency);
            int resolution = computeResolution(prValue);
            // The duty registers are written by their own setValues call before this method's map.
            // Their result is not used here.
            computeDutyCycle(tokenKeys.getCustomKeyForName("dutyCycle"));

            // Locale.ROOT keeps '.' as the decimal mark, so BigDecimal can parse the text. For
            // example, 3906.25 is stored as "3906.250".
            BigDecimal pwmfreq = new BigDecimal(String.format(Locale.ROOT, "%.3f", Frequency));
            inputMap.put(tokenKeys.getCustomKeyForName("pwmFreq"), String.valueOf(pwmfreq));
            inputMap.put(tokenKeys.getCustomKeyForName("pwmPeriod"), String.valueOf(Period));
            inputMap.put(tokenKeys.getCustomKeyForName("pwmResolution"), String.valueOf(resolution));
        } else {
            // The duty registers are still updated when the clock source is not FOSC/4, but the
            // timing outputs are all set to "0".
            computeDutyCycle(tokenKeys.getCustomKeyForName("dutyCycle"));
            inputMap.put(tokenKeys.getCustomKeyForName("pwmFreq"), "0");
            inputMap.put(tokenKeys.getCustomKeyForName("pwmPeriod"), "0");
            inputMap.put(tokenKeys.getCustomKeyForName("pwmResolution"), "0");
        }
        return tokenStore.setValues(inputMap);
    }

    /**
     * A key is usable only when it is non-null, registered in the store, and holds a value.
     */
    private boolean checkKey(ITokenKey key) {
        return (key != null && tokenStore.hasKey(key) && tokenStore.hasValue(key));
    }

    /**
     * Timer values are complete when the period and prescaler keys are usable. For timers of type
     * "tmr_mid2", the clock source key must also be usable.
     */
    private boolean checkTmr2Keys() {
        boolean flag = false;
        if (getTmr2Type().equalsIgnoreCase("tmr_mid2")) {
            if (checkKey(tmr2prRegisterKey) && checkKey(tmr2prescalarKey) && checkKey(tmr2clockSourceKey)) {
                flag = true;
            }
        } else {
            if (checkKey(tmr2prRegisterKey) && checkKey(tmr2prescalarKey)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Recomputes the duty registers when the percentage changes, or zeroes all parameters if the
     * selected timer module is not loaded. It returns false only when no timer is selected.
     */
    @MCCOnSetFunction(custom = "dutyCycle")
    public boolean handle_dutyCycle(ITokenKey key) {
        if (checkKey(key)) {
            String tmrVal = pwmKeyHelper.getStringValueForKey("CUST", "pwmTmrSelect");
            if (tmrVal.isEmpty()) {
                return false;
            }
            // Letters and whitespace are removed from the label, so "Timer4" gives "TMR4". Unlike
            // handle_pwmTmrSelect, this keeps every digit.
            String tmrInstance = "TMR".concat(tmrVal.replaceAll("[A-Za-z]+", "").replaceAll("\\s", ""));
            if (isModuleLoaded(tmrInstance)) {
                computeDutyCycle(key);
            } else {
                resetPWMParameters();
            }
        }
        return true;
    }

    /**
     * Bits of resolution are the truncated log2 of 4 * (PR + 1). PR 255 gives log2(1024) = 10, and
     * PR 99 gives log2(400) ≈ 8.64, which truncates to 8.
     */
    private int computeResolution(int prvalue) {
        return (int) (Math.log(4 * (prvalue + 1)) / Math.log(2.0));
    }

    /**
     * Inverse of computePwmFrequency. With Fosc 16000000, prescaler 4 and frequency 3906.25,
     * 16000000 / (16 * 3906.25) - 1 = 255. The int cast truncates any fraction.
     */
    int computePRValue(int prescaler, double freq) {
        double pr = 0;
        double clock = getClockFreq();
        pr = (clock / (4 * prescaler * freq)) - 1;

        return (int) pr;
    }

    /**
     * The 10-bit duty value is round(4 * (PR + 1) * duty / 100 - 1). PR 255 at 50 percent gives
     * 1024 * 0.5 - 1 = 511. Very small duties can round to -1, such as 0.01 percent giving
     * -0.8976, so the result is clamped to 0.
     */
    private int computeCCPRValue(int prvalue, float duty) {
        int ccpr = 0;
        //prevents the neg value when duty cycle is 0. 
        if (duty > 0) {
            ccpr = Math.round(((4 * (prvalue + 1) * duty) / 100) - 1);
        }
        if (ccpr < 0) {
            return 0;
        } else {
            return ccpr;
        }
    }

    /**
     * Inverse of computeCCPRValue: (dc + 1) * 100 / (4 * (PR + 1)). dc 511 and PR 255 give 50.0.
     */
    private float computeDutycyclePercent(int prValue, int dcValue) {
        return ((dcValue + 1) * 100f) / (4 * (prValue + 1));
    }

    /**
     * Frequency is Fosc / (4 * prescaler * (PR + 1)). Fosc 16000000, prescaler 4 and PR 255 give
     * 16000000 / 4096 = 3906.25 Hz.
     */
    private double computePwmFrequency(int prvalue, int prescaler) {
        double frequency;

        frequency = (4 * prescaler * (prvalue + 1));
        double clock = getClockFreq();
        // A zero or negative divisor gives 0 instead of a division, and computeValues then
        // replaces that 0 with 1.0.
        if (frequency > 0) {
            frequency = clock / frequency;
        } else {
            frequency = 0;
        }
        return frequency;
    }

    /**
     * Collects the template data for code generation: the instance number, initializer name, duty
     * value, register data for PWMCON, PWMDCH and PWMDCL, and the timer select details.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        PWMGenerator generator = new PWMGenerator();
        generator.setModule(module);
        generator.addMetaData();
        generator.addItem("instanceNumber", instance);
        generator.addItem("initializers", new String[]{getModule().getName().concat("_Initialize")});
        // ccpr carries the combined 10-bit duty value that the template uses as the duty cycle.
        generator.addItem("dutyCycleValue", pwmKeyHelper.getStringValueForKey("CUST", "ccpr"));
        generator.addItem("initRegisters", getPWMRegisterList());
        generator.addItem("timerselpresence", pwmKeyHelper.getStringValueForKey("CUST", "timerselpresence"));
        generator.addItem("CTSELvalue", pwmKeyHelper.getStringValueForKey("CUST", "CTSELvalue"));
        generator.addItem("CCPTMRSregname", pwmKeyHelper.getStringValueForKey("CUST", "CCPTMRS"));

        generator.addItem("CTSELsettingname", getCTSELSettingName());
        listOfFilesToGenerate.addAll(generator.getItems());
        return listOfFilesToGenerate;
    }

    /**
     * Returns the CTSEL setting's name, or an empty string when the device has no CTSEL setting.
     */
    private String getCTSELSettingName(){
	    String retValue = "";
	    if (this.tokenKeys.getSettingKeyForAlias("CTSEL") != null) {
		    retValue = this.tokenKeys.getSettingKeyForAlias("CTSEL").getName();

	    }
	    return retValue;
    }    
    

    /**
     * Register data for the three PWM registers written at initialization.
     */
    private List<IKeyData> getPWMRegisterList() {
        return pwmKeyHelper.getKeyDataRegisterList(new String[]{"PWMCON", "PWMDCH", "PWMDCL"});
    }

    /**
     * The header is named after the lowercase module name, so "PWM3" gives "pwm3.h".
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    /**
     * The initializer is the uppercase module name followed by "_Initialize".
     */
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        initializers.put(getModule().getName().toUpperCase().concat("_Initialize"), 200);
        return initializers;
    }

    /**
     * When the unloaded module is the selected timer, every derived PWM value is zeroed so no
     * stale timing stays behind.
     */
    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName("pwmTmrSelect"))) {
            String value = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName("pwmTmrSelect"));
            // The instance comes from the last character of the label, as in handle_pwmTmrSelect:
            // "Timer2" gives "TMR2".
            String tmrInstance = "TMR" + value.substring(value.length() - 1);
            if (controller.getModule().getName().equals(tmrInstance)) {
                resetPWMParameters();
            }
        }
    }

    /**
     * Copies the selected timer's entries from tmr2TopicsMap into the timer token keys and then
     * recomputes everything. Entries for other timer instances are skipped.
     */
    public void calculatePWMParamsBasedOnTMRParams() {
        if (tokenStore.hasKey(tokenKeys.getCustomKeyForName("pwmTmrSelect"))) {
            String optionValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName("pwmTmrSelect"));
            // Removing letters and whitespace leaves the instance digits, so "Timer4" gives "4",
            // which replaces "#" in each topic template.
            String tmrInstance = optionValue.replaceAll("[A-Za-z]+", "").replaceAll("\\s", "");
            for (String tmrTopic : tmr2TopicsMap.keySet()) {
                if (tmrTopic.contains("PIC8/TMR#/ITMR2PRx".replaceAll("#", tmrInstance))) {
                    if (tmr2prRegisterKey != null)
                    {
                        tokenStore.setValue(tmr2prRegisterKey, tmr2TopicsMap.get("PIC8/TMR#/ITMR2PRx".replaceAll("#", tmrInstance)));
                    }
                } else if (tmrTopic.contains("PIC8/TMR#/ITMR2PSx".replaceAll("#", tmrInstance))) {
                    if (tmr2prescalarKey != null)
                    {
                        tokenStore.setValue(tmr2prescalarKey, tmr2TopicsMap.get("PIC8/TMR#/ITMR2PSx".replaceAll("#", tmrInstance)));
                    }
                } else if (tmrTopic.contains("PIC8/TMR#/ITMR2CSx".replaceAll("#", tmrInstance))) {
                    tokenStore.setValue(tmr2clockSourceKey, tmr2TopicsMap.get("PIC8/TMR#/ITMR2CSx".replaceAll("#", tmrInstance)));
                } else if (tmrTopic.contains("PIC8/TMR#/ITMR2".replaceAll("#", tmrInstance))) {
                    tokenStore.setValue(tmr2present, tmr2TopicsMap.get("PIC8/TMR#/ITMR2".replaceAll("#", tmrInstance)));
                }
            }
            // Runs even when no entry matched, using whatever timer values are already stored.
            computeValues();
        }
    }

    /**
     * Sets frequency, period, resolution, both duty registers, pwmdc and ccpr to "0" in one write.
     * The dutyCycle percentage is left unchanged.
     */
    private void resetPWMParameters() {
        Map<ITokenKey, String> setValuesMap = new HashMap<>();
        setValuesMap.put(tokenKeys.getCustomKeyForName("pwmFreq"), "0");
        setValuesMap.put(tokenKeys.getCustomKeyForName("pwmPeriod"), "0");
        setValuesMap.put(tokenKeys.getCustomKeyForName("pwmResolution"), "0");
        setValuesMap.put(tokenKeys.getSettingKeyForAlias("PWMDCL"), "0");
        setValuesMap.put(tokenKeys.getSettingKeyForAlias("PWMDCH"), "0");
        setValuesMap.put(tokenKeys.getCustomKeyForName("pwmdc"), "0");
        setValuesMap.put(tokenKeys.getCustomKeyForName("ccpr"), "0");
        tokenStore.setValues(setValuesMap);
    }

    /**
     * Adds an alert with this controller as its source. When type is null, the property type is
     * left as NotificationAlert sets it.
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
     * Hints are plain alerts with no explicit type.
     */
    private void addHintAlert(List<ANotification> alertList, String alertMsg) {
        addAlert(alertList, null, alertMsg);
    }

    /**
     * Builds the status list. It warns when the selected timer is not loaded or does not run on
     * FOSC/4, when a duty register exceeds 0xFF, and when the duty value is beyond the timer
     * period. When the timer is loaded, a usage note and a postscaler hint are added.
     */
    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {

        List<ANotification> statusList = new ArrayList<>();
        String tmr2AddWarning;
        String tmrVal = pwmKeyHelper.getStringValueForKey("CUST", "pwmTmrSelect");
        // With no timer selected, the timer-related alerts are skipped and only the register
        // checks run.
        if (!tmrVal.isEmpty()) {
            tmr2AddWarning = "Configure " + tmrVal + " for PWM module.";
            String tmrInstance = "TMR".concat(tmrVal.replaceAll("[A-Za-z]+", "").replaceAll("\\s", ""));
            if (!isModuleLoaded(tmrInstance)) {
                addWarningAlert(statusList, tmr2AddWarning);
            } else {
                // When the timer is loaded, a usage notice and a hint about the postscaler are
                // always added.
                statusList.add(new NotificationUses(this, moduleName + " uses " + tmrVal));
                addHintAlert(statusList, "Postscaler setting in " + tmrVal + " does not affect the calculated parameters in PWM module.");
                if (tokenStore.hasValue(tmr2clockSourceKey)) {
                    String clockSource = (String) tokenStore.getValue(tmr2clockSourceKey);
                    if (!clockSource.equalsIgnoreCase("FOSC/4")) {
                        addWarningAlert(statusList, "Configure " + tmrVal + " to operate on FOSC/4 to generate PWM");
                    }
                }
            }
        }
        int pwmdcl = 0, pwmdch = 0;
        if (tokenKeys.getSettingKeyForAlias("PWMDCL") != null && (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("PWMDCL")))) {
            pwmdcl = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PWMDCL")));
            // These two checks only warn. The values are still used in the calculation below.
            if (pwmdcl > 0xFF) {
                addWarningAlert(statusList, "The value for PWMDCL should be less than 0xFF");
            }
        }
        if (tokenKeys.getSettingKeyForAlias("PWMDCH") != null && (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("PWMDCH")))) {
            pwmdch = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PWMDCH")));
            if (pwmdch > 0xFF) {
                addWarningAlert(statusList, "The value for PWMDCH should be less than 0xFF");
            }
        }
        // Here PWMDCH is treated as the high byte and PWMDCL's top two bits as the low bits,
        // giving a 10-bit value: DCH 127 with DCL 192 gives (32512 | 192) >> 6 = 511.
        int dcValue = (((pwmdch << 8) | pwmdcl) >> 6);
        if (checkTmr2Keys()) {
            int prValue = Integer.parseInt((String) tokenStore.getValue(tmr2prRegisterKey));
            // Dividing by 4 drops the two low bits before comparing with the period register: 511
            // / 4 = 127 against PR 255 gives no warning.
            if ((dcValue / 4) > prValue) {
                addWarningAlert(statusList, "The value for Duty Cycle percentage is crossing 100 because the period value set in tmr is greater than the dutycycle value set in PWM. Set the duty cycle to be less than 100 percent");
            }
        }
        return statusList;
    }

    /**
     * The inner publisher uses this to read the controller's load status.
     */
    @Override
    public IModuleController getController() {
        return this;
    }

    /**
     * Handles values requested by other modules for the output pin, duty percentage, enable bit
     * and pin hider. While the module is loading or loaded, requests go straight into the token
     * store. Otherwise they become default overrides that apply once it loads.
     */
    private class PWMConfigurationPublisher extends PWMConfiguration {

        public PWMConfigurationPublisher(IModuleController controller) {
            super(controller);
        }

        /**
         * LOADING and RELOADING count as loaded so that requests made during load, including those
         * replayed by refreshRequests, are written as values rather than defaults.
         */
        public boolean isModuleLoaded() {

            AModuleController moduleController = (AModuleController) PWMPPSController.this.getController();
            return moduleController.getStatus() == AModuleController.Status.LOADED
                    || moduleController.getStatus() == AModuleController.Status.RELOADED
                    || moduleController.getStatus() == AModuleController.Status.LOADING
                    || moduleController.getStatus() == AModuleController.Status.RELOADING;
        }

        /**
         * Remembers the last pin requested for each pin function, so the previous pin's output
         * assignment can be undone when the pin changes.
         */
        private final Map<String, String> oldValueMap = new HashMap<>();

        /**
         * Must run after the new pin is set. It clears the previous pin only when one was recorded
         * and differs from value, then records value. Passing an empty value therefore clears the
         * old pin and records that no pin is assigned.
         */
        private void clearPpsPin(String pinFunction, String value) {
            BasePinManagerController basePinManager = (BasePinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
            // Remembers the pin last assigned to each function; on a later call with a different
            // pin, that pin's PPS output key is set back to "0".
            if (oldValueMap.get(pinFunction) != null && !oldValueMap.get(pinFunction).isEmpty()
                    && !oldValueMap.get(pinFunction).equals(value)) {
                ITokenKey oldPinKey = basePinManager.getPpsPins().getOutputKey(new Function(moduleName, pinFunction, FunctionDirection.OUTPUT), new Pin(oldValueMap.get(pinFunction)));
                // The same loaded/default split as the other requests is used, so clearing works
                // before load too.
                if (isModuleLoaded()) {
                    tokenStore.setValue(oldPinKey, "0");
                } else {
                    tokenKeys.overrideDefault(oldPinKey, "0");
                }
            }
            oldValueMap.put(pinFunction, value);
        }

        /**
         * Searches the device's "remap" pin properties for an output alias matching pinAlias and
         * returns its value in decimal. When there is no match, "0" is returned. If several
         * entries match, the last one wins.
         */
        private String getPpsPinValue(String pinAlias) {
            /* Get PPS Register Value for the pin */
            String ppsValue = "0";
            List<AdditionalProperties> apList = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("Pin Manager").getAdditionalProperties();
            if (apList != null) {
                for (AdditionalProperties ap : apList) {
                    if (ap.getName().equalsIgnoreCase("remap")) {
                        for (PinAlias pa : ap.getPinAlias()) {
                            if (pa.getAlias().equalsIgnoreCase(pinAlias)
                                    && pa.getDirection().equalsIgnoreCase("output")) {
                                ppsValue = NumberUtils.convertToDecimal(pa.getValue());
                            }
                        }
                    }
                }
            }
            return ppsValue;
        }

        /**
         * Assigns the PWM output function to pin value with the PPS code taken from the device
         * data, then clears any previously used pin. An empty value assigns nothing and returns
         * false, but still clears the old pin.
         */
        @Override
        public boolean setOutPinValue(String value) {
            boolean returnValue = false;
            BasePinManagerController basePinManager = (BasePinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
            // For module "PWM3" the function is "PWM3OUT", which is both the function name and the
            // alias looked up in the remap data.
            String pinFunction = moduleName + "OUT";
            String ppsValue = getPpsPinValue(pinFunction);

            /* Actually set the value */
            if (!value.isEmpty()) {
                ITokenKey pinKey = basePinManager.getPpsPins().getOutputKey(new Function(moduleName, pinFunction, FunctionDirection.OUTPUT), new Pin(value));
                if (isModuleLoaded()) {
                    returnValue = tokenStore.setValue(pinKey, ppsValue);
                } else {
                    returnValue = tokenKeys.overrideDefault(pinKey, ppsValue);
                }
            }
            /* Unset the value of the old PPS pin if it was set */

            clearPpsPin(pinFunction, value);
            return returnValue;
        }

        /**
         * Forwards to the dutyCycle key, whose on-set handler recomputes the duty registers once
         * the value is stored.
         */
        @Override
        public boolean setDcPercValue(String value) {
            return requestCustomKey("dutyCycle", value);
        }

        /**
         * Requests the PWMEN option of PWMCON by name.
         */
        @Override
        public boolean setEnableValue(String value) {
            return requestSettingOptionKey("PWMCON", "PWMEN", value);
        }

        /**
         * Value "enabled" hides the PWM output function through PWMPinFunctionHider. The key's
         * default is "disabled".
         */
        @Override
        public boolean setPinFunctionHider(String value) {
            return requestCustomKey(PWM_PIN_HIDER_KEY, value);
        }

        /**
         * Returns false when the custom key does not exist. Otherwise it returns the result of the
         * value write or default override.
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
         * While loaded, the value must match one of the setting's option names, ignoring case, or
         * false is returned. Before load, the default is overridden without checking the options.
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
            } else {
                if (tokenKeys.getSettingKeyForAlias(regName, keyName) != null) {
                    return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(regName, keyName), value);
                }
                return false;
            }
        }
    }

    /**
     * Links the pin hider key to the PWMnOUT output function, for example "PWM3OUT" for instance
     * 3.
     */
    protected class PWMPinFunctionHider extends AFunctionHider {

        protected PWMPinFunctionHider(ITokenKey mode) {
            this.modeKey = mode;
            String pwmOut = "PWM" + instance + "OUT";
            Function pwmOutputFunction = new Function(moduleName, pwmOut, FunctionDirection.OUTPUT);
            // The output function is registered only under the "enabled" mode value. No functions
            // are registered for "disabled".
            hideFunctionsMap.put("enabled", new HashSet<>(Arrays.asList(pwmOutputFunction)));               
        }
    }

}
