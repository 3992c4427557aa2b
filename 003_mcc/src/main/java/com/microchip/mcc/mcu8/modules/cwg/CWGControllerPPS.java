/*
 * Configures one CWG peripheral instance and supplies the data used to generate its code. The
 * clock frequency arrives through a ClockIntermodule link and is copied into a local key. From it
 * and the rising and falling count settings, the controller computes minimum and maximum dead-band
 * times. A guarded handler derives the CWGIN PPS enable from the input source and AS0E settings,
 * and validate() reports modules that the selected input or enabled auto-shutdown sources need.
 * createCustomKeys must run first: it fills the services, key fields, option maps and pin-name
 * list that every later handler and the load hooks read.
 */
package com.microchip.mcc.mcu8.modules.cwg;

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
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.RegisterKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
import com.microchip.mcc.core.util.TimeSliceDisplay;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The controller publishes the "IHardware" topic to other modules and receives clock frequency
 * changes through the IClockTarget callbacks clockSourceOnSetValue and clockSourceLost.
 */
@MCCHelpMap(helpFilePath = "cwg.hs", helpTopicMapId = "mcu8_cwg_controls")
public class CWGControllerPPS extends DefaultModuleController
        implements IPublisher, IClockTarget {

    /**
     * Fetched from the current project in createCustomKeys, so it is null until that method has
     * run.
     */
    protected ASystemManagerController systemManager;
    /**
     * Read by addPpsInputEnables on load, reload and reloaded, so createCustomKeys must have set
     * it before any of those hooks run.
     */
    protected IPinService pinManager;
    //interrupt name & enabled param
    public static final String CWG_INTERRUPT_NAME = "CWGI";
    public static final String URL_MODULE_INTERRUPT = "enableInterrupt";
    /**
     * Clock option values: updateClockValue matches them exactly in a switch, while reloaded tests
     * HFINTOSC with contains, so "HFINTOSC 16MHz" also selects the HFINTOSC source there.
     */
    public static final String CWG_HFINTOSC_16 = "HFINTOSC 16MHz";
    public static final String CWG_HFINTOSC = "HFINTOSC";
    public static final String CWG_FOSC = "FOSC";
    public static final String MODULE_INTERRUPTS = "cwgInterrupts";
    /**
     * Names of the custom keys that hold computed dead-band display strings and the bridge flag.
     */
    public static final String RISING_MINIMUM_DB = "risingMinimumDB";
    public static final String RISING_MAXIMUM_DB = "risingMaximumDB";
    public static final String FALLING_MINIMUM_DB = "fallingMinimumDB";
    public static final String FALLING_MAXIMUM_DB = "fallingMaximumDB";
    public static final String DB_UNCERTAINTY = "uncertaintyDB";
    public static final String BRIDGE_ENABLED = "bridgeEnabled";
    public static final String CWG_NAME = "CWG";
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    //PPS
    public static final String CWGIN_ENABLED = "cwginEnabled";
    /**
     * Filled in createCustomKeys according to the instance, and each name is bound to
     * cwginEnabledKey by addPpsInputEnables.
     */
    private List<String> possibleCwginPinNames = new ArrayList<String>();
    /**
     * Input source option value that selects the CWGIN pin, compared exactly in setCwginPinEnable;
     * it is "CWG1IN" for an empty instance and "CWG2IN" for instance "2".
     */
    public String cwginOptionName;

    /**
     * Each of these keys stores a formatted time string written by handleCountsEvents or
     * computeAll, never a raw count.
     */
    protected ITokenKey risingCountsMinimumKey;
    protected ITokenKey risingCountsMaximumKey;
    protected ITokenKey fallingCountsMinimumKey;
    protected ITokenKey fallingCountsMaximumKey;
    protected ITokenKey dbUncertaintyKey;
    protected ITokenKey bridgeEnabledkey;

    /**
     * Holds the frequency copied from the linked clock source and is set to null when that source
     * is lost; handleCountsEvents and handleDBuncertainty do nothing while it has no value.
     */
    protected ITokenKey localClockFreqKey;
    /**
     * Despite the name, this is the CWGCS setting key, and its value is the selected clock option
     * name that updateClockValue switches on.
     */
    protected ITokenKey clockCustomKey;

    /**
     * Takes "enabled", "disabled" or "undefined"; setCwginPinEnable writes only the first two.
     */
    public ITokenKey cwginEnabledKey;
    private ITokenKey clockFreqKey;
    protected static final String CLOCKFREQ = "clockFreq";

    /**
     * When the device has this setting, its default is overridden to "enabled" in
     * createCustomKeys.
     */
    protected ITokenKey cwgEnableKey;

    public ITokenKey inputSourceKey;
    public ITokenKey as0eKey;

    /**
     * Name of the custom key returned both for the "IHardware" topic and by getHardwareKey.
     */
    private static final String CWG_IM = "CWG_Intermodule";

    //**********************Auto Shutdown module********************
    protected static final String C1_MODULE = "CMP1";
    /**
     * Module names used as values in the option maps; isModuleLoaded compares them
     * case-insensitively with loaded module description names.
     */
    protected static final String C2_MODULE = "CMP2";
    protected static final String C3_MODULE = "CMP3";
    /**
     * Appended to comparator prefixes, giving option names such as "C1_OUT_SYNC".
     */
    protected static final String CMP_SUFIX = "_OUT_SYNC";

    protected static final String CCP1_MODULE = "CCP1";
    protected static final String CCP2_MODULE = "CCP2";
    protected static final String CCP3_MODULE = "CCP3";
    protected static final String CCP4_MODULE = "CCP4";
    protected static final String CCP5_MODULE = "CCP5";

    protected static final String CLC1_MODULE = "CLC1";
    protected static final String CLC2_MODULE = "CLC2";
    protected static final String CLC3_MODULE = "CLC3";
    protected static final String CLC4_MODULE = "CLC4";
    protected static final String CLC5_MODULE = "CLC5";
    protected static final String CLC6_MODULE = "CLC6";

    protected static final String PWM3_MODULE = "PWM3";
    protected static final String PWM4_MODULE = "PWM4";
    protected static final String PWM5_MODULE = "PWM5";
    protected static final String PWM6_MODULE = "PWM6";
    protected static final String PWM7_MODULE = "PWM7";
    protected static final String PWM8_MODULE = "PWM8";

    protected static final String TMR2_MODULE = "TMR2";
    protected static final String TMR4_MODULE = "TMR4";
    protected static final String TMR6_MODULE = "TMR6";
    protected static final String TMR8_MODULE = "TMR8";

    protected static final String EUSART_MODULE = "EUSART";
    protected static final String NCO_MODULE = "NCO";
    protected static final String NCO1_MODULE = "NCO1";
    protected static final String DSM_MODULE = "DSM";

    /**
     * A counter stored as a decimal string starting at "0", incremented on every moduleLoaded and
     * moduleUnloaded callback.
     */
    ITokenKey dependentModuleKey;

    //**********************Start of backward compatibility***********************
    public RegisterKey autoShutdown;
    /**
     * Each of these stays null when the device has no register or setting with the alias, and they
     * feed the renames in CWGBackwardCompatibility.
     */
    public SettingKey AS0E;
    public SettingKey AS1E;
    public SettingKey AS2E;
    public SettingKey AS3E;
    public SettingKey AS4E;
    public SettingKey AS5E;
    public SettingKey AS6E;

    //for Validation

    private static final String NOTIFICATION_ALERT = "alert";
    /**
     * Status tags stored per module in validate() and turned into alert or uses notifications at
     * its end.
     */
    private static final String NOTIFICATION_USES = "uses";
    /**
     * Re-entrancy guard for setCwginPinEnable, whose own token write can trigger handlers that
     * call it again.
     */
    private boolean cwginPinEnableRunning = false;

    private String clockSourceName;
    /**
     * The clock callbacks compare against this exact instance, so events from any other
     * ClockIntermodule are ignored.
     */
    private ClockIntermodule clockSource;

    /**
     * Consulted in reload and reloaded only when the CWGAS1 register exists.
     */
    private final CWGBackwardCompatibility backwardCompatibility = new CWGBackwardCompatibility();

    /**
     * Maps input source option names to the module that produces them, with several spellings
     * pointing to the same module, for example "C1OUT" and "CMP1OUT" both map to CMP1.
     */
    Map<String, String> optionModuleMap = new HashMap<String, String>();
    /**
     * Keyed by the description text of an enabled ASxE setting rather than by an option name,
     * which is how validate() looks it up.
     */
    Map<String, String> optionASDMap = new HashMap<String, String>();
    /**
     * Only the key set is used, as the list of ASxE aliases validate() checks; the values are left
     * empty.
     */
    private HashMap<String, String> asdOptionsMap = new HashMap<String, String>();
    private KeyHelper cwgKeyHelper;

    @Override
    public void createCustomKeys() {
        // Service handles are taken here rather than in a constructor, so they are available only
        // from this point on.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = ServiceFactory.getPinManagerService().get();
        //hookup special clock source
        clockSource = new ClockIntermodule(this);
        // Registering the link in intermoduleComms is what lets clock frequency changes reach
        // clockSourceOnSetValue and clockSourceLost.
        intermoduleComms.add(clockSource);

        // If an ISR function key already exists for the interrupt, "ISR" is added as its default
        // option.
        if(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(CWG_INTERRUPT_NAME)) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(CWG_INTERRUPT_NAME), "ISR");
        }

        // Custom keys receive display values computed later; they do not come from device
        // settings.
        risingCountsMinimumKey = tokenKeys.addCustomKey(RISING_MINIMUM_DB);
        risingCountsMaximumKey = tokenKeys.addCustomKey(RISING_MAXIMUM_DB);
        fallingCountsMinimumKey = tokenKeys.addCustomKey(FALLING_MINIMUM_DB);
        fallingCountsMaximumKey = tokenKeys.addCustomKey(FALLING_MAXIMUM_DB);
        dbUncertaintyKey = tokenKeys.addCustomKey(DB_UNCERTAINTY);
        bridgeEnabledkey = tokenKeys.addCustomKey(BRIDGE_ENABLED);
        cwginEnabledKey = tokenKeys.addCustomKey(CWGIN_ENABLED);
        localClockFreqKey = tokenKeys.addCustomKey("LOCAL_CLOCK_FREQ_KEY");

        // Alias lookups return null when the device lacks the setting; only cwgEnableKey is
        // null-checked later in this method.
        cwgEnableKey = tokenKeys.getSettingKeyForAlias("CWGCON0", "CWGEN");
        clockCustomKey = tokenKeys.getSettingKeyForAlias("CWGCLKCON", "CWGCS");
        inputSourceKey = tokenKeys.getSettingKeyForAlias("CWGISM", "CWGIS");
        as0eKey = tokenKeys.getSettingKeyForAlias("CWGAS1", "AS0E");
    
        //********************Start of backward compatibility****************
        if (tokenKeys.getRegisterKeyForAlias("CWGAS1") != null) {
            autoShutdown = tokenKeys.getRegisterKeyForAlias("CWGAS1");
        }

        if (tokenKeys.getSettingKeyForAlias("AS0E") != null) {
            AS0E = tokenKeys.getSettingKeyForAlias("AS0E");
        }

        if (tokenKeys.getSettingKeyForAlias("AS1E") != null) {
            AS1E = tokenKeys.getSettingKeyForAlias("AS1E");
        }
        
        if (tokenKeys.getSettingKeyForAlias("AS2E") != null) {
            AS2E = tokenKeys.getSettingKeyForAlias("AS2E");
        }
        if (tokenKeys.getSettingKeyForAlias("AS3E") != null) {
            AS3E = tokenKeys.getSettingKeyForAlias("AS3E");
        }
        if (tokenKeys.getSettingKeyForAlias("AS4E") != null) {
            AS4E = tokenKeys.getSettingKeyForAlias("AS4E");
        }
        if (tokenKeys.getSettingKeyForAlias("AS5E") != null) {
            AS5E = tokenKeys.getSettingKeyForAlias("AS5E");
        }
        if (tokenKeys.getSettingKeyForAlias("AS6E") != null) {
            AS6E = tokenKeys.getSettingKeyForAlias("AS6E");
        } 
        //********************End of backward compatibility******************
        dependentModuleKey = tokenKeys.addCustomKey("dependentModuleKey", "0");

        // CWGIN enable offers three options, with "enabled" as the default.
        tokenKeys.addCustomDefaultOptionKey("cwginEnabled", "enabled");
        tokenKeys.addCustomOptionKey("cwginEnabled", "disabled");
        tokenKeys.addCustomOptionKey("cwginEnabled", "undefined");

        // Must run after the key lookups, because it reads the CWGIS and CWGMODE settings from
        // tokenKeys.
        addDefaultOptions();

        //********************Start of Auto Shutdown module******************
        //Auto Shutdown module
        optionModuleMap.clear();
        // The keys are compared case-insensitively with the CWGIS value in validate().
        optionModuleMap.put("C1" + CMP_SUFIX, C1_MODULE);
        optionModuleMap.put("CMP1OUT", C1_MODULE);
        optionModuleMap.put("C2" + CMP_SUFIX, C2_MODULE);
        optionModuleMap.put("C2OUT", C2_MODULE);
        optionModuleMap.put("CMP2OUT", C2_MODULE);
        optionModuleMap.put("C1OUT", C1_MODULE);
        optionModuleMap.put("C3OUT", C3_MODULE);
        optionModuleMap.put("CCP1_OUT", CCP1_MODULE);
        optionModuleMap.put("CCP2_OUT", CCP2_MODULE);
        optionModuleMap.put("CCP3_OUT", CCP3_MODULE);
        optionModuleMap.put("CCP4_OUT", CCP4_MODULE);
        optionModuleMap.put("CCP5_OUT", CCP5_MODULE);
        optionModuleMap.put("CLC1_OUT", CLC1_MODULE);
        optionModuleMap.put("CLC2_OUT", CLC2_MODULE);
        optionModuleMap.put("CLC3_OUT", CLC3_MODULE);
        optionModuleMap.put("CLC4_OUT", CLC4_MODULE);
        optionModuleMap.put("CLC1OUT", CLC1_MODULE);
        optionModuleMap.put("CLC2OUT", CLC2_MODULE);
        optionModuleMap.put("CLC3OUT", CLC3_MODULE);
        optionModuleMap.put("CLC4OUT", CLC4_MODULE);
        optionModuleMap.put("CLC5OUT", CLC5_MODULE);
        optionModuleMap.put("CLC6OUT", CLC6_MODULE);
        optionModuleMap.put("CLC7OUT", "CLC7");
        optionModuleMap.put("CLC8OUT", "CLC8");
        optionModuleMap.put("PWM3_OUT", PWM3_MODULE);
        optionModuleMap.put("PWM4_OUT", PWM4_MODULE);
        optionModuleMap.put("PWM5_OUT", PWM5_MODULE);
        optionModuleMap.put("PWM6_OUT", PWM6_MODULE);
        optionModuleMap.put("PWM7_OUT", PWM7_MODULE);
        optionModuleMap.put("PWM1_OUT1", "PWM1");
        optionModuleMap.put("PWM1_OUT2", "PWM1");
        optionModuleMap.put("PWM2_OUT1", "PWM2");
        optionModuleMap.put("PWM2_OUT2", "PWM2");
        optionModuleMap.put("PWM3_OUT1", "PWM3");
        optionModuleMap.put("PWM3_OUT2", "PWM3");
        optionModuleMap.put("PWM4_OUT1", "PWM4");
        optionModuleMap.put("PWM4_OUT2", "PWM4");
        optionModuleMap.put("NCO1_OUT", NCO1_MODULE); 
        optionModuleMap.put("NCO1OUT", NCO1_MODULE);
        optionModuleMap.put("NCO2OUT", "NCO2");
        optionModuleMap.put("NCO3OUT", "NCO3");
        optionModuleMap.put("TXMOD", EUSART_MODULE);
        optionModuleMap.put("DSM", DSM_MODULE);
        optionModuleMap.put(DSM_MODULE + "_OUT", DSM_MODULE);
        optionModuleMap.put(DSM_MODULE + "1OUT", DSM_MODULE);


        // Keys here are ASxE setting descriptions, and a description not present yields a null
        // module name in validate().
        optionASDMap.clear();
        optionASDMap.put("C1OUT", C1_MODULE);
        optionASDMap.put("C2OUT", C2_MODULE);
        optionASDMap.put("C3OUT", C3_MODULE);
        optionASDMap.put("TMR2_postscaled", TMR2_MODULE);
        optionASDMap.put("TMR4_postscaled", TMR4_MODULE);
        optionASDMap.put("TMR6_postscaled", TMR6_MODULE);
        optionASDMap.put("TMR8_postscaled", TMR8_MODULE);
        optionASDMap.put("CLC2", CLC2_MODULE);
        optionASDMap.put("CLC2_OUT", CLC2_MODULE);
        optionASDMap.put("CLC3", CLC3_MODULE);
        optionASDMap.put("CLC4", CLC4_MODULE);
        optionASDMap.put("CLC5", CLC5_MODULE);
        optionASDMap.put("CLC6", CLC6_MODULE);

        //clear asd options
        asdOptionsMap.clear();
        // AS7E is listed as well; validate() skips any alias the device does not define.
        asdOptionsMap.put("AS0E", "");
        asdOptionsMap.put("AS1E", "");
        asdOptionsMap.put("AS2E", "");
        asdOptionsMap.put("AS3E", "");
        asdOptionsMap.put("AS4E", "");
        asdOptionsMap.put("AS5E", "");
        asdOptionsMap.put("AS6E", "");
        asdOptionsMap.put("AS7E", "");
        //********************End of Auto Shutdown module********************

        if(instance.equals("")) {
            possibleCwginPinNames.add(CWG_NAME);
            possibleCwginPinNames.add("CWGIN");
            possibleCwginPinNames.add("CWG1");
            possibleCwginPinNames.add("CWGIN1");
            cwginOptionName = "CWG1IN";
        } else {
            possibleCwginPinNames.add(CWG_NAME + instance);
            possibleCwginPinNames.add(CWG_NAME + instance + "IN");
            cwginOptionName = CWG_NAME + instance + "IN";
        }

        // Only devices that have CWGEN get the "enabled" default.
        if (cwgEnableKey != null) {
            tokenKeys.overrideDefault(cwgEnableKey, "enabled");
        }

        // Created after all keys exist, because getCWGRegisterList uses it to resolve register
        // aliases.
        cwgKeyHelper = new KeyHelper(tokenKeys);

        // Publishing last means subscribers see a controller whose keys are already created.
        publishTopics();

    }

    /**
     * For the linked source, copies its frequency into localClockFreqKey and then recomputes all
     * dead-band values for the current CWGCS option. The return value is the result of the copy,
     * and any other source gets true with no change.
     */
    public boolean clockSourceOnSetValue(ClockIntermodule source, ITokenKey clockSourceKey) {
        if (clockSource == source) {
            //always transfer frequency
            boolean noCircularity = tokenStore.setValue(localClockFreqKey, tokenStore.getValue(clockSourceKey));

            String clkSrcOption = (String) tokenStore.getValue(clockCustomKey);
            computeAll(clkSrcOption);
            return noCircularity;
        }
        return true;
    }

    /**
     * Clearing the local frequency makes the later count and clock handlers return early instead
     * of computing with a stale frequency.
     */
    public boolean clockSourceLost(ClockIntermodule source) {
        if (clockSource == source) {
            tokenStore.setValue(localClockFreqKey, null);
        }
        return true;
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        // Builds one CWGGenerator with template items taken from token values and register and
        // setting names, then returns all of its generatable items.
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();

        CWGGenerator generator = new CWGGenerator();
        generator.setModule(module);
        generator.addMetaData();
        generator.addItem("instanceNumber", instance);
        // The initializer name is the module name with "_Initialize" appended.
        generator.addItem("initializers", new String[]{getModule().getName().concat("_Initialize")});
        generator.addItem("initRegisters", getCWGRegisterList());
        // The template flag is true only when the bridge key, which handleOputputMode sets, reads
        // "enabled" in any letter case.
        generator.addItem("bridgeEnabled", ((String) tokenStore.getValue(bridgeEnabledkey)).equalsIgnoreCase("enabled"));
        generator.addItem("CWGDBRRegName", tokenKeys.getRegisterKeyForAlias("CWGDBR").getRegister().getName());
        generator.addItem("CWGDBFRegName", tokenKeys.getRegisterKeyForAlias("CWGDBF").getRegister().getName());
        // Bit references are built as register name + "bits." + setting name, so register REG with
        // setting BIT becomes "REGbits.BIT".
        StringBuilder cwgldBitName = new StringBuilder();
        cwgldBitName.append(tokenKeys.getSettingKeyForAlias("CWGLD").getRegister().getName());
        cwgldBitName.append("bits.");
        cwgldBitName.append(tokenKeys.getSettingKeyForAlias("CWGLD").getName());
        generator.addItem("CWGLDSettingName", cwgldBitName.toString());
        StringBuilder cwgenBitName = new StringBuilder();
        cwgenBitName.append(tokenKeys.getSettingKeyForAlias("CWGEN").getRegister().getName());
        cwgenBitName.append("bits.");
        cwgenBitName.append(tokenKeys.getSettingKeyForAlias("CWGEN").getName());
        generator.addItem("CWGENSettingName", cwgenBitName.toString());
        StringBuilder cwgshutdownBitName = new StringBuilder();
        cwgshutdownBitName.append(tokenKeys.getSettingKeyForAlias("CWGSHUTDOWN").getRegister().getName());
        cwgshutdownBitName.append("bits.");
        cwgshutdownBitName.append(tokenKeys.getSettingKeyForAlias("CWGSHUTDOWN").getName());
        generator.addItem("CWGSHUTDOWNSettingName", cwgshutdownBitName.toString());

        generator.addItem("isrName", moduleName + "_ISR");



        // The priority setting exists only on some devices, so isHighPriority is added only when
        // it is present.
        ITokenKey interruptEnable = tokenKeys.getSettingKeyForAlias(CWG_INTERRUPT_NAME, "enable");
        ITokenKey interruptPriority = tokenKeys.getSettingKeyForAlias(CWG_INTERRUPT_NAME, "priority");
        generator.addItem("interruptEnabled", ((String) tokenStore.getValue(interruptEnable)).equalsIgnoreCase("enabled"));
        if (interruptPriority != null) {
            // A priority value of "enabled" or "1" counts as high priority.
            generator.addItem("isHighPriority", ((String) tokenStore.getValue(interruptPriority)).equalsIgnoreCase("enabled")
                    || ((String) tokenStore.getValue(interruptPriority)).equalsIgnoreCase("1"));
        }

        Interrupt cwgInterrupt = ((PeripheralModuleDescription) module.getModuleDescription()).getInterrupt(CWG_INTERRUPT_NAME);
        generator.addItem("interruptEnableBitName", cwgInterrupt.getEnable());
        generator.addItem("interruptFlagName", cwgInterrupt.getFlag());

        if (cwgInterrupt.getHandler_name() != null) {
            // Underscores are stripped from the handler name, so "A_B" becomes "AB".
            generator.addItem("IRQname", cwgInterrupt.getHandler_name().replaceAll("_", ""));
        }
        generator.addItem("isVectoredInterruptEnabled", isVectoredInterruptEnabled());
        generator.addItem("IVTBaseAddress", getIVTBaseAddress());

        listOfFilesToGenerate.addAll(generator.getItems());

        return listOfFilesToGenerate;
    }

    /**
     * Reads BASE_ADDRESS from the interrupt manager's custom keys and returns an empty string when
     * that key is missing or has no value.
     */
    private String getIVTBaseAddress() {
        ITokenKey ivtNameKey = ((AInterruptManagerController) ServiceFactory.getProjectService().getProject().
                getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("BASE_ADDRESS");
        return (ivtNameKey != null && tokenStore.hasValue(ivtNameKey)) ? (String) tokenStore.getValue(ivtNameKey) : "";
    }

    /**
     * Vectored interrupts are reported only for device names containing one of the listed
     * substrings, and only when the interrupt manager's MULTI_VECTOR_ENABLE value is "enabled" in
     * any case.
     */
    private boolean isVectoredInterruptEnabled() {
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        if (deviceName.contains("K42") || deviceName.contains("K83")
                || deviceName.contains("Q43") || deviceName.contains("Q83")
                || deviceName.contains("Q84") || deviceName.contains("Q40")
                || deviceName.contains("Q41")) {

            ITokenKey multiVectorKey = ((AInterruptManagerController) ServiceFactory.getProjectService().getProject().
                    getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("MULTI_VECTOR_ENABLE");
            String multiVectorKeyValue = (String) tokenStore.getValue(multiVectorKey);
            return multiVectorKeyValue.equalsIgnoreCase("enabled");
        }
        return false;
    }

    /**
     * Builds the register alias list in description order but moves CWGCON0, the register that
     * holds CWGEN and CWGMODE, to the last entry before KeyHelper converts the list.
     */
    private List<IKeyData> getCWGRegisterList() {
        //cast to PeripheralModule to get registers.
        List<Register> registers = ((PeripheralModuleDescription) module.getModuleDescription()).getRegisters();

        //list to hold the alias
        List<String> regList = new ArrayList<String>();

        for (Register reg : registers) {
            // The case-insensitive match removes CWGCON0 from its original position so it appears
            // only once, at the end.
            if (!reg.getAlias().equalsIgnoreCase("CWGCON0")) {
                regList.add(reg.getAlias());
            }
        }
        //Add CWGCON0 at the end.
        regList.add(tokenKeys.getRegisterKeyForAlias("CWGCON0").getRegister().getAlias());
        //get the array.
        String[] regNameList = regList.toArray(new String[regList.size()]);
        //return the list
        return cwgKeyHelper.getKeyDataRegisterList(regNameList);
    }

    /**
     * PPS input enables are registered before the base load runs, and reload and reloaded do the
     * same.
     */
    @Override
    protected void load() {
        addPpsInputEnables();
        super.load();
    }

    /**
     * The legacy auto-shutdown handling runs only when the CWGAS1 register exists, and it runs
     * before the base reload.
     */
    @Override
    protected void reload() {
        addPpsInputEnables();
        if (tokenKeys.getRegisterKeyForAlias("CWGAS1") != null) {//backward compatibility
            backwardCompatibility.reload();
        }
        super.reload();
    }

    /**
     * After the base reload restores values, the clock link is pointed back at the source named by
     * CWGCS, because restored values do not reach handleClockSet.
     */
    @Override
    protected void reloaded() {

        addPpsInputEnables();
        if (tokenKeys.getRegisterKeyForAlias("CWGAS1") != null) {//backward compatibility
            backwardCompatibility.reloaded();
        }
        super.reloaded();

        // re-set the clock source from the selected clock option
        if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("CWGCS"))) {
            String clkValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CWGCS"));
            // Uses contains, so both "HFINTOSC" and "HFINTOSC 16MHz" map to IHFINTOSC, while FOSC
            // must match exactly.
            if (clkValue.contains(CWG_HFINTOSC)) {
                clockSource.setClockSource("IHFINTOSC");
            } else if (clkValue.equals(CWG_FOSC)) {
                clockSource.setClockSource("IFOSC");
            }
        }
        if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("CWGISM", "CWGIS"))) {
            String value = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CWGISM", "CWGIS"));
        }
    }

    @Override
    protected void unload() {
        super.unload();
    }

    /**
     * Unloading increments the counter too rather than decrementing it, so any load or unload
     * changes its value, for example "3" becomes "4".
     */
    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);

        // The value must parse as a long, otherwise parseLong throws NumberFormatException.
        if (tokenStore.hasKey(dependentModuleKey)) {
            if (tokenStore.hasValue(dependentModuleKey)) {
                long l = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
                tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));
            }
        }
    }

    /**
     * Same counter increment as on unload.
     */
    @Override
    protected void moduleLoaded(IModuleController controller) {
        super.moduleLoaded(controller);
        if (tokenStore.hasKey(dependentModuleKey)) {
            if (tokenStore.hasValue(dependentModuleKey)) {
                long l = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
                tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));
            }
        }
    }

    @Override
    public IModuleController getController() {
        return this;
    }

    /**
     * Only "IHardware" returns data, the CWG_Intermodule custom key; any other topic returns null.
     */
    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
            case "IHardware":
                return tokenKeys.getCustomKeyForName(CWG_IM);
            default:
                break;
        }
        return null;
    }

    /**
     * The header name follows the instance, for example "cwg1.h" for instance "1", and is paired
     * with 300.
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();
        includeFiles.put("cwg" + instance + ".h", 300);
        return includeFiles;
    }

    /**
     * The initializer name follows the instance, for example "CWG1_Initialize" for instance "1",
     * and is paired with 300.
     */
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<String, Integer>();
        initializers.put("CWG" + instance + "_Initialize", 300);
        return initializers;
    }

    /**
     * Builds a map from module name to an alert or uses tag and turns each entry into a
     * notification. It returns null, not an empty list, when CWGIS has no value.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<ANotification>();
        Map<String, String> usedModule = new HashMap<String, String>();

        if (!tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("CWGISM", "CWGIS"))) {
            return null;
        } else //validate auto shutdown
        {
            SettingKey inputKey = tokenKeys.getSettingKeyForAlias("CWGISM", "CWGIS");
            String inputValue = (String) tokenStore.getValue(inputKey);
            // Example: CWGIS "CLC1OUT" while CLC1 is not loaded stores CLC1 as alert, which later
            // becomes "CLC1 module needs to be loaded".
            for (String optionName : optionModuleMap.keySet()) {
                if (optionName.equalsIgnoreCase(inputValue)) {
                    if (isModuleLoaded(optionModuleMap.get(optionName)) == false) {
                        if (!usedModule.containsKey(optionModuleMap.get(optionName))) {
                            usedModule.put(optionModuleMap.get(optionName), NOTIFICATION_ALERT);
                        }
                    } else {
                        if (!usedModule.containsKey(optionModuleMap.get(optionName))) {
                            usedModule.put(optionModuleMap.get(optionName), NOTIFICATION_USES);
                        } else {
                            // replace with an expected old value changes only an alert to uses, so
                            // an existing uses entry stays as it is.
                            usedModule.replace(optionModuleMap.get(optionName), NOTIFICATION_ALERT, NOTIFICATION_USES);
                        }
                    }
                }
            }
        }

        for (String optionString : asdOptionsMap.keySet()) { //check for ASD combox
            // fetch the tokenKey using the alias
            if (tokenKeys.getSettingKeyForAlias(optionString) != null) {
                ITokenKey asdKey = tokenKeys.getSettingKeyForAlias(optionString);
                if (tokenStore.hasValue(asdKey)) {
                    if(((String) tokenStore.getValue(asdKey)).equals("enabled"))
                    {
                        // The setting's description text is the key into optionASDMap, so an
                        // unmapped description gives a null module name.
                        SettingKey ASCntlRegKey = getTokenManager().getSettingKeyForAlias(optionString);
                        String ASCntlReg = ASCntlRegKey.getSetting().getDescription();
                        // isModuleLoaded(null) returns false because equalsIgnoreCase(null) is
                        // false, so an unmapped description is stored under a null key as an
                        // alert.
                        if (!isModuleLoaded(optionASDMap.get(ASCntlReg))) {
                            if (!usedModule.containsKey(optionASDMap.get(ASCntlReg)) && !usedModule.containsKey("null")) {
                                usedModule.put(optionASDMap.get(ASCntlReg), NOTIFICATION_ALERT);
                            }
                        } else {
                            if (!usedModule.containsKey(optionASDMap.get(ASCntlReg)) && !usedModule.containsKey("null")) {
                                usedModule.put(optionASDMap.get(ASCntlReg), NOTIFICATION_USES);
                            } else {
                                if (!usedModule.containsKey("null")) {
                                    usedModule.replace(optionASDMap.get(ASCntlReg), NOTIFICATION_ALERT, NOTIFICATION_USES);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Pairs values with keys by position, which works because a HashMap's keySet and values
        // iterate in the same order when the map is not modified between them.
        int index = 0;
        List<String> keys = new ArrayList<String>(usedModule.keySet());
        for (String value : usedModule.values()) {
            switch (value) {
                case NOTIFICATION_ALERT:
                    // Entries with a null key, meaning ASD descriptions with no mapped module,
                    // produce no notification.
                    if (keys.get(index) != null) {
                        statusList.add(new NotificationAlert(this, keys.get(index) + " module needs to be loaded"));
                    }
                    break;
                case NOTIFICATION_USES:
                    if (keys.get(index) != null) {
                        statusList.add(new NotificationUses(this, moduleName + " uses " + keys.get(index) + " module"));
                    }
                    break;
            }
            index++;
        }
        return statusList;
    }

    //***** Event Handlers
    @MCCOnSetFunction (registerAlias = "CWGDBR", settingAlias = "CWGDBR")
    public void handleRisingDB(ITokenKey key) {
        handleCountsEvents(key, risingCountsMinimumKey, risingCountsMaximumKey);
    }

    /**
     * A change to the falling count recomputes only the falling minimum and maximum times.
     */
    @MCCOnSetFunction (registerAlias = "CWGDBF", settingAlias = "CWGDBF")
    public void handleFallingDB(ITokenKey key) {
        handleCountsEvents(key, fallingCountsMinimumKey, fallingCountsMaximumKey);
    }

    /**
     * Recomputes every dead-band value when the clock option changes, but only once a local clock
     * frequency has been received.
     */
    @MCCOnSetFunction (registerAlias = "CWGCLKCON" , settingAlias = "CWGCS")
    public void handleDBuncertainty(ITokenKey key) {
        String clkSrcOption = tokenStore.hasValue(localClockFreqKey) ? (String) tokenStore.getValue(key) : null;
        if (clkSrcOption == null) {
            return;
        }
        computeAll(clkSrcOption);
    }

    /**
     * Any output mode whose value contains the lowercase text "bridge" sets the bridge flag to
     * "enabled"; every other mode sets it to "disabled".
     */
    @MCCOnSetFunction (registerAlias = "CWGCON0", settingAlias = "CWGMODE")
    public void handleOputputMode(ITokenKey key) {
        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
        String value = (String) tokenStore.getValue(key);

        if (value.contains("bridge")) {
            map.put(bridgeEnabledkey, "enabled");
        } else {
            map.put(bridgeEnabledkey, "disabled");
        }
        tokenStore.setValues(map);
    }

    /**
     * Points the clock link at IFOSC when the option contains "FOSC", or at IHFINTOSC when it
     * contains "HFINTOS"; any other option leaves the link unchanged. It always returns true.
     */
    @MCCOnSetFunction (registerAlias = "CWGCLKCON",settingAlias = "CWGCS")
    public boolean handleClockSet(ITokenKey key) {
        String clock = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CWGCS"));
        if (clock.contains("FOSC")) {
            clockSource.setClockSource("IFOSC");
        } else if (clock.contains("HFINTOS")) {
            clockSource.setClockSource("IHFINTOSC");
        }
        return true;
    }

    /**
     * The input source and AS0E handlers both delegate to setCwginPinEnable, so the CWGIN enable
     * follows both settings.
     */
    @MCCOnSetFunction (registerAlias = "CWGISM",settingAlias = "CWGIS")
    public boolean handleInputSource(ITokenKey key) {
        return setCwginPinEnable();
    }

    @MCCOnSetFunction (registerAlias = "CWGAS1", settingAlias = "AS0E")
    public boolean handleASE0E(ITokenKey key) {
        return setCwginPinEnable();
    }

    /**
     * Converts one count setting to minimum and maximum times. With a 16 MHz clock and counts "5",
     * the period is 62.5 ns, so the minimum is 312.5 ns and the maximum is 375 ns from 6 periods.
     */
    public void handleCountsEvents(ITokenKey key, ITokenKey minKey, ITokenKey maxKey) {
        //***** the clock frequency source should be set before this call. ****

        if (!tokenStore.hasValue(localClockFreqKey)) {
            return;
        }

        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
        // Reads the clock option so that updateClockValue can pick the frequency source.
        String option = (String) tokenStore.getValue(clockCustomKey);


        double clockValue = updateClockValue(option);

        String value = (String) tokenStore.getValue(key);
        // debugging
        BaseLoggingService.Log.Fine(this, key + " = " + value);

        String minValue = calculateMinDB(value, clockValue);
        String maxValue = calculateMaxDB(value, clockValue);
        map.put(minKey, minValue);
        map.put(maxKey, maxValue);

        // Writing both values in a single setValues call stores them together in one update.
        tokenStore.setValues(map);
    }

    /**
     * Recomputes the uncertainty, equal to one clock period, and all four dead-band times from the
     * current CWGDBF and CWGDBR values. The clock option is read from clockCustomKey rather than
     * taken from the argument.
     */
    public void computeAll(String value) {
        Map<ITokenKey, String> map = new HashMap<>();

        String fallingCountValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CWGDBF", "CWGDBF"));
        // debugging
        BaseLoggingService.Log.Fine(this, tokenKeys.getSettingKeyForAlias("CWGDBF", "CWGDBF") + " = " + fallingCountValue);

        String risingCountValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CWGDBR", "CWGDBR"));
        // debugging
        BaseLoggingService.Log.Fine(this, tokenKeys.getSettingKeyForAlias("CWGDBR", "CWGDBR") + "  =  " + risingCountValue);

        String option = (String) tokenStore.getValue(clockCustomKey);

        double clockValue = updateClockValue(option);
        // The uncertainty is formatted with 3 as the precision argument, the same value used for
        // the dead-band times.
        String clock = TimeSliceDisplay.getDoubleToStringTime(getDBPeriod(clockValue), 3);

        String minFallingValue = calculateMinDB(fallingCountValue, clockValue);
        String maxFallingValue = calculateMaxDB(fallingCountValue, clockValue);
        String minRisingValue = calculateMinDB(risingCountValue, clockValue);
        String maxRisingValue = calculateMaxDB(risingCountValue, clockValue);
        map.put(dbUncertaintyKey, clock);
        map.put(fallingCountsMinimumKey, minFallingValue);
        map.put(fallingCountsMaximumKey, maxFallingValue);

        map.put(risingCountsMinimumKey, minRisingValue);
        map.put(risingCountsMaximumKey, maxRisingValue);
        tokenStore.setValues(map);
    }

    /**
     * All three recognised options read the frequency from localClockFreqKey; only an unrecognised
     * option falls back to 0.8E6 and logs a warning.
     */
    public double updateClockValue(String value) {
        double clockValue = 0.8E6;

        switch (value) {
            case CWG_FOSC:
                clockValue = Double.parseDouble((String) tokenStore.getValue(localClockFreqKey));
                break;

            case CWG_HFINTOSC_16:
            case CWG_HFINTOSC:
                clockValue = Double.parseDouble((String) tokenStore.getValue(localClockFreqKey));
                break;

            default:
                BaseLoggingService.Log.Warning(this, "Unexpected clock source module: " + clockSourceName);
                break;
        }
        return clockValue;
    }

    /**
     * Uses double division, so a clock of 0 gives Infinity rather than throwing.
     */
    public double getDBPeriod(double clock) {
        return 1 / clock;
    }

    public double getDBTime(double clock, double counts) {
        return getDBPeriod(clock) * counts;
    }

    /**
     * The minimum dead-band is counts periods, so "12 counts" is trimmed to "12" and gives 12
     * periods. A value with no digits reaches parseDouble unchanged and throws
     * NumberFormatException.
     */
    public String calculateMinDB(String countsValue, double clockValue) {
        countsValue = countsValue.replaceAll("(\\d+).*", "$1"); //keeps the digits and drops what follows them
        double counts = Double.parseDouble(countsValue);
        return TimeSliceDisplay.getDoubleToStringTime(getDBTime(clockValue, counts), 3);
    }

    /**
     * The maximum adds one period to the count, so 5 counts give 6 periods.
     */
    public String calculateMaxDB(String countsValue, double clockValue) {
        countsValue = countsValue.replaceAll("(\\d+).*", "$1"); //keeps the digits and drops what follows them
        double counts = Double.parseDouble(countsValue);
        return TimeSliceDisplay.getDoubleToStringTime(getDBTime(clockValue, counts + 1), 3);
    }

    /**
     * Only PeripheralModule instances are checked, and their description names are compared
     * case-insensitively with the argument.
     */
    boolean isModuleLoaded(String moduleName) {
        String modName;
        Collection<IModule> loadedModule = ServiceFactory.getModuleService().getLoadedModules();

        for (IModule usedModule : loadedModule) {
            if (usedModule instanceof PeripheralModule) {
                modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
                if (modName.equalsIgnoreCase(moduleName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A nested call made while the store write is still running returns true at once, without
     * recomputing, to stop handler recursion.
     */
    private boolean setCwginPinEnable() {
        if (cwginPinEnableRunning) {
            return true;
        } else {
            cwginPinEnableRunning = true;
        }
        String inputSource = (String) tokenStore.getValue(inputSourceKey);
        String as0eEnabled = (String) tokenStore.getValue(as0eKey);

        String cwginEnabled = "disabled";
        // CWGIN is enabled when the input source exactly equals cwginOptionName or AS0E is
        // "enabled"; for an empty instance with CWGIS "CWG1IN", it is enabled.
        if (inputSource.equals(cwginOptionName) || as0eEnabled.equals("enabled")) {
            cwginEnabled = "enabled";
        }
        boolean storeResult = tokenStore.setValue(cwginEnabledKey, cwginEnabled);
        // The guard is cleared only after the write returns, so handlers triggered by that write
        // see it set.
        cwginPinEnableRunning = false;
        return storeResult;
    }

    /**
     * Binds every candidate pin name to cwginEnabledKey with the value "enabled", so names the
     * device does not use are also registered.
     */
    protected void addPpsInputEnables() {
        for (String cwginPinName : possibleCwginPinNames) {
            pinManager.setPpsInputEnabled(this, cwginPinName, cwginEnabledKey, "enabled");
        }
    }

    /**
     * Returns the same key that getPublishedData gives for the "IHardware" topic.
     */
    public ITokenKey getHardwareKey() {
        return tokenKeys.getCustomKeyForName(CWG_IM);
    }

    /**
     * Registers this controller as the publisher of "IHardware" so that getPublishedData can be
     * queried for it.
     */
    private void publishTopics() {
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
        subscription.publish(this, "IHardware");
    }
    
    /**
     * Overrides the default of CWGIS and CWGMODE, when present, with the first option listed in
     * the device description; a setting with an empty option list would make get(0) throw.
     */
    public void addDefaultOptions() {
        SettingKey inputSourceKey = tokenKeys.getSettingKeyForAlias("CWGISM", "CWGIS");       
        SettingKey outputModeKey =  tokenKeys.getSettingKeyForAlias("CWGCON0", "CWGMODE");
        
        if(inputSourceKey != null) {
            List<Option> inputSourceOptions= inputSourceKey.getSetting().getOptions();
            tokenKeys.overrideDefault(inputSourceKey, inputSourceOptions.get(0).getName());
        }
        
        if(outputModeKey != null) {
            List<Option> outputModeOptions= outputModeKey.getSetting().getOptions();
            tokenKeys.overrideDefault(outputModeKey, outputModeOptions.get(0).getName());
        }
    }

    //**********************Start of backward compatibility***********************
    private class CWGBackwardCompatibility extends APeripheralBackwardCompatibility {

        /**
         * Binds the legacy handling to the enclosing controller's keys and store.
         */
        public CWGBackwardCompatibility() {
            super(CWGControllerPPS.this);
        }
        
        /**
         * For each ASxE setting, registers a rename under the CWGAS1 register that depends on
         * which of three device-name groups matches. The same legacy name can land on different
         * bits, for example "CWGC1AS" goes to AS1E in the first two groups but to AS4E in the
         * third.
         */
        @Override
        public void addMissingKeys() {
            String Device = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
            if (Device.contains("PIC16F161") || Device.contains("PIC16LF161")) {
                addSettingRename(autoShutdown, AS0E, "CWGINAS", "CWG1INAS");
            } else if (Device.contains("PIC16F183") || Device.contains("PIC16LF183")) {
                addSettingRename(autoShutdown, AS0E, "CWGINAS", "AS0E");
            } else if (Device.contains("PIC16F188") || Device.contains("PIC16LF188")) {
                addSettingRename(autoShutdown, AS0E, "CWGINAS", "AS0E");
            }
            
            if (Device.contains("PIC16F161") || Device.contains("PIC16LF161")) {
                addSettingRename(autoShutdown, AS1E, "CWGC1AS", "CWG1C1AS");
            } else if (Device.contains("PIC16F183") || Device.contains("PIC16LF183")) {
                addSettingRename(autoShutdown, AS1E, "CWGC1AS", "AS1E");
            } else if (Device.contains("PIC16F188") || Device.contains("PIC16LF188")) {
                addSettingRename(autoShutdown, AS1E, "CWGTMR2AS", "AS1E");
            }

            if (Device.contains("PIC16F161") || Device.contains("PIC16LF161")) {
                addSettingRename(autoShutdown, AS2E, "CWGC2AS", "CWG1C2AS");
            } else if (Device.contains("PIC16F183") || Device.contains("PIC16LF183")) {
                addSettingRename(autoShutdown, AS2E, "CWGC2AS", "AS2E");
            } else if (Device.contains("PIC16F188") || Device.contains("PIC16LF188")) {
                addSettingRename(autoShutdown, AS2E, "CWGTMR4AS", "AS2E");
            }

            // AS3E has no rename for the first device group, and AS5E and AS6E have none for the
            // second.
            if (Device.contains("PIC16F183") || Device.contains("PIC16LF183")) {
                addSettingRename(autoShutdown, AS3E, "CWGCLC2AS", "AS3E");
            } else if (Device.contains("PIC16F188") || Device.contains("PIC16LF188")) {
                addSettingRename(autoShutdown, AS3E, "CWGTMR6AS", "AS3E");
            }

            if (Device.contains("PIC16F161") || Device.contains("PIC16LF161")) {
                addSettingRename(autoShutdown, AS4E, "CWGTMR2AS", "CWG1TMR2AS");
            } else if (Device.contains("PIC16F183") || Device.contains("PIC16LF183")) {
                addSettingRename(autoShutdown, AS4E, "CWGCLC4AS", "AS4E");
            } else if (Device.contains("PIC16F188") || Device.contains("PIC16LF188")) {
                addSettingRename(autoShutdown, AS4E, "CWGC1AS", "AS4E");
            }

            if (Device.contains("PIC16F161") || Device.contains("PIC16LF161")) {
                addSettingRename(autoShutdown, AS5E, "CWGTMR4AS", "CWG1TMR4AS");
            } else if (Device.contains("PIC16F188") || Device.contains("PIC16LF188")) {
                addSettingRename(autoShutdown, AS5E, "CWGC2AS", "AS5E");
            }

            if (Device.contains("PIC16F161") || Device.contains("PIC16LF161")) {
                addSettingRename(autoShutdown, AS6E, "CWGTMR6AS", "CWG1TMR6AS");
            } else if (Device.contains("PIC16F188") || Device.contains("PIC16LF188")) {
                addSettingRename(autoShutdown, AS6E, "CWGCLC2AS", "AS6E");
            }
        }
       
        /**
         * Per-key porting hooks do nothing in this class.
         */
        @Override
        protected void portSetting(SettingKey legacyKey, String value) {

        }

        @Override
        protected void portOption(OptionKey legacyKey, String value) {

        }

        @Override
        protected void portCustom(CustomKey legacyKey, String value) {

        }

        /**
         * After legacy porting, an ISR function key that is still uninitialized receives "ISR",
         * the same default createCustomKeys offers.
         */
        @Override
        protected void portAll(Set<ITokenKey> legacyKeys) {
            Set<ITokenKey> uninitialisedItems = CWGControllerPPS.this.tokenStore.getUninitializedItems();
            if (uninitialisedItems.contains(CWGControllerPPS.this.tokenKeys.getCustomKeyForName(CWGControllerPPS.this.tokenKeys.getISRFunctionKeyName(CWG_INTERRUPT_NAME)))) {
                CWGControllerPPS.this.tokenStore.setValue(CWGControllerPPS.this.tokenKeys.getCustomKeyForName(CWGControllerPPS.this.tokenKeys.getISRFunctionKeyName(CWG_INTERRUPT_NAME)), "ISR");
            }
        }
    }
    //**********************End of backward compatibility*************************
}
