/*
 * Keeps the NCO peripheral's configuration consistent in the token store. It creates the custom
 * keys, turns a wanted output frequency (or a typed increment) into the increment registers, and
 * reports the resulting accumulator, maximum and actual frequencies with the on and off times. It
 * also validates the result and hands register values and interrupt data to the code generator.
 * Handlers for the clock source, pulse width, mode, CLC frequency, output frequency and system
 * clock lead into computeOutput, whose register writes come back through the increment register
 * handlers into the NcoIncValue handler, and the computing flag stops that loop while a
 * computation runs. createCustomKeys must run before any handler or the generator, since it
 * creates inputModeKey, clockFreqKey and keyHelper.
 */
package com.microchip.mcc.mcu8.modules.nco;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.ITokenManager;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
import com.microchip.mcc.mcu8.common.GenericPublisher;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * NCOPPSController is a highest hierarchy class where all
 * the required keys (settings/registers/custom keys) are being created and all
 * necessary methods are defined to create business logics.
 */
@MCCHelpMap(helpFilePath = "nco.hs", helpTopicMapId = "mcu8_nco_controls")
public class NCOPPSController extends DefaultModuleController implements IPublisher, IClockTarget {

    /**
     * Both looked up from the project and pin services at the start of createCustomKeys.
     */
    protected ASystemManagerController systemManager;
    protected IPinService pinManager;
    // Interrupt
    public static final String NCO_INTERRUPT = "NCOI";
    public static final String NCO_ISR = "NCO1_ISR";
    // Token Keys
    // settings
    public static final String NCO_INC_VALUE = "NcoIncValue";
    /**
     * Custom key for the frequency of any NCKS clock that is not FOSC, an INTOSC or SOSC;
     * getClockFreq reads it for those sources, and handleCLCFreq rejects values above 64 MHz. Its
     * default is "1000".
     */
    public static final String CLC_FREQUENCY = "ClcClkFreq";
    /**
     * Written by setActualFreq as the output reached with the largest increment the device allows;
     * validate and handleActualOutputFreq compare OUTPUT_FREQUENCY against it.
     */
    public static final String MAX_OUTPUT_FREQUENCY = "MaxFreq";
    /**
     * The wanted output frequency in Hz as a decimal string; load gives it "1000", and
     * computeOutput does nothing until this key has a value.
     */
    public static final String OUTPUT_FREQUENCY = "OutputFreq";
    /**
     * Actual output frequency from the current increment, written by setActualFreq; setting it
     * runs handleActualOutputFreq, which in frequency mode writes the derived increment back into
     * NcoIncValue.
     */
    public static final String ACTUAL_FREQUENCY = "AccOutFreq";
    /**
     * On time in seconds, written with nine decimals by setActualFreq; half the period outside PFM
     * mode, otherwise the NPWS clock count times the input clock period.
     */
    public static final String TON_KEY = "Ton";
    /**
     * Off time in seconds; it goes negative when a PFM pulse is longer than the output period,
     * which validate reports as a warning.
     */
    public static final String TOFF_KEY = "Toff";
    /**
     * Accumulator overflow frequency, input clock divided by 2^20 and multiplied by the increment.
     */
    public static final String ACC_FREQUENCY = "AccFreq";
    /**
     * Accumulator width in bits; 2^20 = 1048576 is the divisor in every frequency and increment
     * formula below.
     */
    public static final int ACC_DEFAULT_WIDTH = 20;
    /**
     * Register aliases for the increment bytes; the upper one may have no key on a device, and
     * hasNCOINCU uses that to choose the 16-bit or 20-bit increment limit.
     */
    public static final String INCREMENT_UPPER = "NCOINCU";
    public static final String INCREMENT_HIGH = "NCOINCH";
    public static final String INCREMENT_LOW = "NCOINCL";
    /**
     * Custom key published on the "INCO" topic; createCustomKeys gives it the default "enabled".
     */
    public static final String INTERMODULE_ENABLE = "intermoduleEnable";
    public static double system_clock;
    /**
     * 65535 = 0xFFFF and 1048575 = 0xFFFFF, the clamp and validation limits for devices without
     * and with the upper increment register.
     */
    public static final int SETTING_MAX_16b_INCREMENT = 65535;
    public static final int SETTING_MAX_20b_INCREMENT = 1048575;
    //INPUTs
    protected static final String CLOCKFREQ = "clockFreq";//System Clock Freq
    protected static final String CLCFREQ = "clcFreq";//Input CLC Freq
    /**
     * Created in createCustomKeys; getClockFreq reads it whenever NCKS names FOSC or an INTOSC.
     */
    private ITokenKey clockFreqKey;
    /**
     * Set when the CLKREF intermodule reports a key and reset to null when that source is lost;
     * validate treats null as CLKREF not configured.
     */
    private ITokenKey clkRefKey;
    /**
     * Same life cycle as clkRefKey, for the CLC intermodule; validate warns while it is null and
     * NCKS selects a CLC output.
     */
    private ITokenKey clcFreqKey;
    /**
     * May be null when the device description has no NOE setting.
     */
    protected ITokenKey outputEnableKey;
    public static final String NEN = "NEN";
    /**
     * Names of custom keys that hold "true" or "false" as the CLC and CLKREF sources are reported
     * or lost.
     */
    private String CLC_ADDED = "clcAdded";
    private String CLKREF_ADDED = "clkrefAdded";
    //enablers
    private boolean computing = false;  // guards computeOutput against re-entry
    /**
     * The input mode decides where the increment comes from: FREQ_MODE derives it from
     * OUTPUT_FREQUENCY, INC_MODE takes it as typed in NcoIncValue.
     */
    public static final String INPUT_MODE = "inputMode";
    public static final String FREQ_MODE = "freqMode";
    public static final String INC_MODE = "incMode";
    /**
     * Created with FREQ_MODE as default; handleNcoIncValueOnSet switches it to INC_MODE when a
     * typed increment differs from the derived one.
     */
    public ITokenKey inputModeKey;
    // InterModules
    private final ClockIntermodule clockSource = new ClockIntermodule(this);
    private final ClockIntermodule clcSource = new ClockIntermodule(this);
    private final ClockIntermodule clkrSource = new ClockIntermodule(this);
    
    //publish
    private GenericPublisher publisher = new GenericPublisher(this);
    /**
     * Holds "enabled" while NCKS is SOSC and "disabled" otherwise; unload resets it to "disabled"
     * before publishing.
     */
    private StringProperty soscPropertyValue = new SimpleStringProperty();
    
    /**
     * An NCOKeyHelper set in createCustomKeys; getNCORegisterList needs it, so generation must
     * come after key creation.
     */
    private KeyHelper keyHelper;
    /**
     * Maps NCKS option names to module names for validate's loaded-module check; filled in
     * createCustomKeys.
     */
    HashMap<String, String> optionsModuleMap = new HashMap<String, String>();
    
        private final NCOBackwardCompatibilty backwardCompatibility = new NCOBackwardCompatibilty();

    /**
     * Method to load NCOPPSController
     */
        @Override
    protected void load() {
        // The output frequency default is set after the base load; computeOutput skips all work
        // until this key holds a value.
        super.load();
        
        tokenStore.setValue(tokenKeys.getCustomKeyForName(OUTPUT_FREQUENCY), "1000"); //set as default output 1KHz
    }
       
       @Override
    protected void unload() {
        // Tells the SOSC topic that this module no longer asks for SOSC before the base class
        // unloads.
        soscPropertyValue.setValue("disabled");
        publisher.publish("PIC8/SOSC_ENABLE", soscPropertyValue);
        super.unload();
    } 

        /**
         * Overriden super method to add runtime features - Back-ward
	 * compatibility.
         */
	@Override
	protected void reload() {
		// The base reload runs first, then the backward-compatibility reload step.
		super.reload();
		backwardCompatibility.reload();
	}

	@Override
	protected void reloaded() {
		// Restores the clock intermodule link that matches the saved NCKS value, with the same
		// option-to-source mapping that computeOutput uses, before the backward-compatibility step
		// runs.
		super.reloaded();
                if(tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("NCKS"))) {  
                    String clkValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("NCKS"));
                    // Any option containing HFINTOSC maps to IHFINTOSC; the other oscillator names
                    // must match exactly here.
                    if (clkValue.contains("HFINTOSC")) {
                        clockSource.setClockSource("IHFINTOSC");
                    } else if (clkValue.equals("FOSC")) {
                        clockSource.setClockSource("IFOSC");
                    } else if(clkValue.equals("MFINTOSC_500KHz")) {
                        clockSource.setClockSource("IMFINTOSC");
                    } else if(clkValue.equals("LFINTOSC")) {
                        clockSource.setClockSource("ILFINTOSC");
                    } else if(clkValue.equals("MFINTOSC_31.25KHz")) {
                        clockSource.setClockSource("IMFINTOSC_31.25KHz");
                    } else if(clkValue.contains("CLKR")) {
                        clkrSource.setClockSource("ICLKR");
                    }                    
                    else if(clkValue.contains("LC") && clkValue.contains("OUT")) {            
                        if (clcSource.setClockSource("ICLC", "CLC" + (clkValue.charAt(2)))) {                                 
                        } 
                    }
                                    
                }
                // Runs last, after the clock source has been restored.
                backwardCompatibility.reloaded();
	}
    
    /**
     *
     * @return a collection of IGeneratable items
     */
    public Collection<IGeneratable> getGeneratableItems() {

        // Builds one NCOGenerator and returns the items it produces for this module.
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();

        // create NCOGenerator to generate the source file
        NCOGenerator generator = new NCOGenerator();
        // The module must be set before addMetaData, which runs next.
        generator.setModule(module);

        generator.addMetaData();
        // add instance specific values to generator
        generator.addItem("instanceNumber", instance);

        // add data to generator
        generator.addItem("initializers", new String[]{getModule().getName().concat("_Initialize")});
        // Register initial values in the order from getNCORegisterList, increment registers last.
        generator.addItem("initRegisters", getNCORegisterList());

        // Builds a "REGbits.SETTING" access string from the NEN key's register name and setting
        // name, e.g. register X and setting Y give "Xbits.Y".
        StringBuilder nenString = new StringBuilder();
        nenString.append(tokenKeys.getSettingKeyForAlias(NEN).getRegister().getName());
        nenString.append("bits.");
        nenString.append(tokenKeys.getSettingKeyForAlias(NEN).getSetting().getName());
        // The enable is passed as a separate flag because NCOKeyHelper leaves bit 7 out of the
        // NCOCON initial value and lists NEN as disabled in the register comment.
        generator.addItem("ncoEnabled", ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(NEN))).equalsIgnoreCase("enabled"));
        generator.addItem("NENSetting", nenString.toString());

        StringBuilder ncoOutBitString = new StringBuilder();
        // Same "REGbits." form for NCOOUT, but with the key's own name rather than its setting
        // name.
        ncoOutBitString.append(tokenKeys.getSettingKeyForAlias("NCOOUT").getRegister().getName());
        ncoOutBitString.append("bits.");
        ncoOutBitString.append(tokenKeys.getSettingKeyForAlias("NCOOUT").getName());
        generator.addItem("NCOOUTBitName", ncoOutBitString.toString());

        generator.addItem("isrName", moduleName + "_ISR");
        // adding interrupt handler details
        ITokenKey interruptEnable = tokenKeys.getSettingKeyForAlias("NCOI", "enable");
        ITokenKey interruptPriority = tokenKeys.getSettingKeyForAlias("NCOI", "priority");

        generator.addItem("interruptEnabled", ((String) tokenStore.getValue(interruptEnable)).equalsIgnoreCase("enabled"));

        if (interruptPriority != null) {
            // High priority when the stored value is "enabled" or "1", ignoring case.
            generator.addItem("isHighPriority", ((String) tokenStore.getValue(interruptPriority)).equalsIgnoreCase("enabled")
                    || ((String) tokenStore.getValue(interruptPriority)).equalsIgnoreCase("1"));
        }

        // Enable bit and flag names come from the module's device description for the "NCOI"
        // interrupt.
        Interrupt ncoInterrupt = ((PeripheralModuleDescription) module.getModuleDescription()).getInterrupt("NCOI");
        generator.addItem("interruptEnableBitName", ncoInterrupt.getEnable());
        generator.addItem("interruptFlagName", ncoInterrupt.getFlag());
        // Underscores are removed from the handler name, so "A_B_C" becomes "ABC"; with no handler
        // name the item is not added.
        if (ncoInterrupt.getHandler_name() != null) {
        generator.addItem("interruptIRQname", ncoInterrupt.getHandler_name().replaceAll("_",""));
            }
        // Vectored interrupt details come from the project's interrupt manager.
        generator.addItem("isVectoredInterruptEnabled", isVectoredInterruptEnabled());
        generator.addItem("IVTBaseAddress", getIVTBaseAddress());

        listOfFilesToGenerate.addAll(generator.getItems());
        return listOfFilesToGenerate;
    }
    
    /**
     * Get Interrupt Vector Table(IVT) Address(Vectored).
     */
    private String getIVTBaseAddress() {
        // Returns "" unless the interrupt manager defines a BASE_ADDRESS custom key that has a
        // value in this module's token store.
        String baseAddress = "";
        ITokenKey ivtNameKey = ((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("BASE_ADDRESS");
        if (ivtNameKey != null && tokenStore.hasValue(ivtNameKey)) {
            baseAddress = (String) tokenStore.getValue(ivtNameKey);
        }
        return baseAddress;
    }

    /**
     * Check for the Vectored InterruptManager Controller for MultiVectored Interrupts.
     */
    private boolean isVectoredInterruptEnabled() {
        // Only devices whose name contains one of the listed family strings can use vectored
        // interrupts; every other device gives false.
        DeviceDescription device = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get());
        String deviceName = device.getName();
        //Check for the device families with vectored interrupts
        if (deviceName.contains("K42") || deviceName.contains("K83") || deviceName.contains("Q43") || deviceName.contains("Q83")
                || deviceName.contains("Q84") || deviceName.contains("Q40") || deviceName.contains("Q41")) {
            ITokenKey multiVectorEnableKey = ((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("MULTI_VECTOR_ENABLE");
            // For those devices the result follows the interrupt manager's MULTI_VECTOR_ENABLE
            // value, "enabled" in any case giving true.
            return ((String) tokenStore.getValue(multiVectorEnableKey)).equalsIgnoreCase("enabled");
        }
        return false;
    }

    /**
     * Orders register aliases so those containing "INC" come after all others, each group keeping
     * its device order: [NCOCON, NCOINCL, NCOCLK, NCOINCH] becomes [NCOCON, NCOCLK, NCOINCL,
     * NCOINCH].
     */
    private List<IKeyData> getNCORegisterList() {
        List<Register> registers = ((PeripheralModuleDescription) module.getModuleDescription()).getRegisters();
        List<String> regList = new ArrayList<>();
        List<String> incRegList = new ArrayList<>();
        for (Register reg : registers) {
            if (!reg.getAlias().contains("INC")) {
                regList.add(reg.getAlias());
            } else {
                incRegList.add(reg.getAlias());
            }
        }
        regList.addAll(incRegList);
        String[] regNameList = regList.toArray(new String[regList.size()]);
        return keyHelper.getKeyDataRegisterList(regNameList);
    }

    /**
     * @return a Map of Include files of the module which will be added in
     * main.c
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        // One header, the module name in lower case plus ".h", at priority 200; a module named
        // "NCO1" gives "nco1.h".
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    /**
     * @return a Map of Initializers of the module which will be added in
     * main.c
     */
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // One initializer call, the module name in upper case plus "_Initialize", at priority 200.
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }

    /**
     * Adds the custom key, then its default only when defaultValue is non-null and each option
     * only when options is non-null.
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
     * adds all custom keys to tokenKeys
     */
    @Override
    protected void createCustomKeys() {
        // The system manager and pin service are looked up first, before any key is created.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();

        // All three clock intermodule links are added to intermoduleComms.
        intermoduleComms.add(clockSource);
        intermoduleComms.add(clcSource);
        intermoduleComms.add(clkrSource);

        //get isr key by interrupt name
        tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(NCO_INTERRUPT), "ISR");
        // No default; the register handlers and handleActualOutputFreq fill it, and
        // handleNcoIncValueOnSet parses it as a number.
        tokenKeys.addCustomKey(NCO_INC_VALUE);

        // No options and no default; its value comes from clockSourceOnSetValue.
        clockFreqKey = createCustomKey(CLOCKFREQ, null, null);

        createCustomKey(CLC_FREQUENCY, null, "1000"); //default CLC clock 1KHz
        tokenKeys.addCustomKey(CLC_ADDED);
        tokenKeys.addCustomKey(CLKREF_ADDED);
        createCustomKey(MAX_OUTPUT_FREQUENCY, null, null);
        tokenKeys.addCustomKey(OUTPUT_FREQUENCY);
        createCustomKey(INTERMODULE_ENABLE, null, "enabled");
        tokenKeys.addCustomKey(ACTUAL_FREQUENCY);
        tokenKeys.addCustomKey(TON_KEY);
        tokenKeys.addCustomKey(TOFF_KEY);
        tokenKeys.addCustomKey(ACC_FREQUENCY);
        tokenKeys.addCustomKey(NEN);
        // Two options, FREQ_MODE and INC_MODE, with FREQ_MODE as default.
        inputModeKey = createCustomKey(INPUT_MODE, Arrays.asList(FREQ_MODE, INC_MODE), FREQ_MODE);
        outputEnableKey = tokenKeys.getSettingKeyForAlias("NOE");
        // The increment registers are passed to ignoreDefaults; their contents are written by
        // updateIncRegisterValues. The upper one is added only when the device has it.
        Set<ITokenKey> ignoreKeysList = new HashSet<>();
        if (tokenKeys.getRegisterKeyForAlias(INCREMENT_UPPER) != null) {
            ignoreKeysList.add(tokenKeys.getRegisterKeyForAlias(INCREMENT_UPPER));
        }
        ignoreKeysList.add(tokenKeys.getRegisterKeyForAlias(INCREMENT_HIGH));
        ignoreKeysList.add(tokenKeys.getRegisterKeyForAlias(INCREMENT_LOW)); 

        tokenKeys.ignoreDefaults(ignoreKeysList);
        
        //Enable NCO by default
        SettingKey skey = tokenKeys.getSettingKeyForAlias(NEN);
        // NEN defaults to "enabled" only when the device has that setting.
        if (skey != null) {
           tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(NEN), "enabled");
        }

        // CLC options map to themselves, postscaled timer outputs to their timer and NCO outputs
        // to their NCO. An NCKS value missing from this map looks up null, and validate then
        // reports that module as not loaded.
        optionsModuleMap.put("CLC1", "CLC1");
        optionsModuleMap.put("CLC2", "CLC2");
        optionsModuleMap.put("CLC3", "CLC3");
        optionsModuleMap.put("CLC4", "CLC4");
        optionsModuleMap.put("CLC5", "CLC5");
        optionsModuleMap.put("CLC6", "CLC6");
        optionsModuleMap.put("CLC7", "CLC7");
        optionsModuleMap.put("CLC8", "CLC8");
        optionsModuleMap.put("TMR2_Postscaled", "TMR2");
        optionsModuleMap.put("TMR4_Postscaled", "TMR4");
        optionsModuleMap.put("TMR6_Postscaled", "TMR6");
        optionsModuleMap.put("NCO1_OUT", "NCO1");
        optionsModuleMap.put("NCO2_OUT", "NCO2");
        optionsModuleMap.put("NCO3_OUT", "NCO3");

        // keyHelper and the INCO topic are set up last, after every key exists.
        keyHelper = new NCOKeyHelper(this.tokenKeys);
        publishTopics();
    }

    /**
     * Compares the name against every loaded peripheral module's description name, ignoring case;
     * other module types are skipped, and a null name matches none, giving false.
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
     * Inner class, so it reads the outer controller's tokenStore while building register data.
     */
    public class NCOKeyHelper extends KeyHelper {

        public NCOKeyHelper(ITokenManager tokenKeys) {
            super(tokenKeys);
        }

        @Override
        public List<IKeyData> getKeyDataRegisterList(String[] regAliasArray) {
            // One KeyData per alias, in the order given; aliases with no register key or no entry
            // in the token store are skipped.
            List<IKeyData> regList = new LinkedList<>();
            for (String regAlias : regAliasArray) {
                ITokenKey key = this.getTokenManager().getRegisterKeyForAlias(regAlias);
                if (key != null) {
                    if (tokenStore.hasKey(key) == false) {
                        continue;
                    }
                    IKeyData kd = new KeyData();
                    // set register name
                    kd.setName(key.getName());
                    // The stored decimal value is written as upper-case hex with "0x" and at least
                    // two digits: 5 gives "0x05", 200 gives "0xC8".
                    StringBuilder sb = new StringBuilder();
                    sb.append("0x");
                    String valStr = "";
                        // A stored NCOCON value of 131 is masked with 0x7F to 3 and emitted as
                        // "0x03".
                        if (regAlias.equalsIgnoreCase("NCOCON"))
                        {
                            // bit 7 is left out of the initial NCOCON value
                            valStr = Integer.toHexString(Integer.parseInt((String)tokenStore.getValue(key)) & 0x7F);
                        }
                        else
                        {
                            // Register values are stored as decimal strings; a non-numeric value
                            // throws NumberFormatException here.
                            valStr = Integer.toHexString(Integer.parseInt((String)tokenStore.getValue(key)));
                        }
                    if (valStr.length() < 2) {
                        sb.append(0);
                    }
                    sb.append(valStr.toUpperCase());
                    kd.setValue(sb.toString());

                    StringBuilder comment = new StringBuilder();
                    // The comment lists "name value; " for each writable setting of this register,
                    // in the map's key order; read-only settings are left out.
                    Map<String, SettingKey> settingKeyMap = this.getTokenManager().getRegisterSettingKeyMap().get(regAlias);
                    if (settingKeyMap != null) {
                        for (String settingAlias : settingKeyMap.keySet()) {
                            SettingKey settingKey = settingKeyMap.get(settingAlias);
                            if (settingKey.isWritable() == false) {
                                continue;
                            }
                            String settingName = settingKey.getSetting().getName();
                            comment.append(settingName).append(" ");
                            String settingValue = (String)tokenStore.getValue(settingKey);
                            // NEN is always shown as "disabled" in this comment, whatever its
                            // stored value.
                            if (settingAlias.equalsIgnoreCase(NEN))
                            {
                                settingValue = "disabled";
                            }
                            comment.append(settingValue).append("; ");
                        }
                    }
                    kd.setComment(comment.toString());

                    regList.add(kd);
                }
            }
            return regList;
        }

    }

    /**
     * Mirrors the NEN setting into the NEN custom key.
     *
     * @param key
     * @return
     */
    @MCCOnSetFunction(settingAlias = NEN)
    public boolean handle_ncoEnable(ITokenKey key) {
        // With no value stored nothing is mirrored and the set is accepted.
        if (!tokenStore.hasValue(key)) {
            return true;
        }
        String value = (String) tokenStore.getValue(key);
        // "enabled" in any case copies "enabled"; any other value copies "disabled". The result of
        // the store write is returned.
        if (value.equalsIgnoreCase("enabled")) {
            return tokenStore.setValue(tokenKeys.getCustomKeyForName(NEN), "enabled");
        } else {
            return tokenStore.setValue(tokenKeys.getCustomKeyForName(NEN), "disabled");
        }

    }

    /**
     * The same intermodule-enable key that getPublishedData returns for "INCO".
     */
    public ITokenKey getNCOkey() {
        return tokenKeys.getCustomKeyForName(NCOPPSController.INTERMODULE_ENABLE);
    }

    private void publishTopics() {
        // Registers this controller as publisher of "INCO"; getPublishedData serves the data for
        // that topic.
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
        subscription.publish(this, "INCO");
    }

    @Override
    public Object getPublishedData(String topic) {
        // Only "INCO" is answered; any other topic gives null.
        switch (topic) {
            case "INCO":
                return tokenKeys.getCustomKeyForName(NCOPPSController.INTERMODULE_ENABLE);
            default:
                return null;
        }
    }

    /**
     * When the system_clock is set by user on the system_manager
     *
     */
    @MCCOnSetFunction(custom = CLOCKFREQ)
    public boolean handleSystemClockChnage(ITokenKey key) {
        // While the controller is loading the value is accepted without recomputing; afterwards a
        // new system clock recomputes the increment and frequencies.
        if (getStatus().equals(AModuleController.Status.LOADING)) {
            return true;
        }
        return computeOutput(); 
    }

    /**
     * When the increment value register set in NCO increments
     *
     * Checks for the key and gets the increment
     *
     */
    @MCCOnSetFunction(custom = NCO_INC_VALUE)
    public boolean handleNcoIncValueOnSet(ITokenKey key) {
        if (getStatus().equals(AModuleController.Status.LOADING)) {
            return true;
        }
        // The typed increment is compared with the one the current mode would give; in frequency
        // mode a different value means it was entered by hand, so the mode switches to INC_MODE.
        // In INC_MODE getIncValue returns this same value, so the mode stays.
        long incValue = Long.parseLong(tokenKeys.getValueForCustomKeyByName(NCOPPSController.NCO_INC_VALUE));
        long derivedIncValue = getIncValue(getClockFreq());
        if (incValue != derivedIncValue) {
            tokenStore.setValue(inputModeKey, NCOPPSController.INC_MODE);
        }
        // The range check comes after the mode switch: 70000 on a device without NCOINCU exceeds
        // 65535, so the set returns false and no computation runs, though the mode may already be
        // INC_MODE.
        if (hasNCOINCU()) {
            if (incValue <= NCOPPSController.SETTING_MAX_20b_INCREMENT) {
                return computeOutput();
            }
        } else {
            if (incValue <= NCOPPSController.SETTING_MAX_16b_INCREMENT) {
                return computeOutput();
            }
        }
        return false;
    }

	/**
	 * Recomputes the increment value from the increment registers.
	 *
	 * @param key
	 * @return
	 */
    @MCCOnSetFunction(registerAlias = INCREMENT_LOW)
    public boolean handle_regNCOINCL(ITokenKey key) {
        if (getStatus().equals(AModuleController.Status.LOADING)) {
            return true;
        }
        // Rebuilds the increment from the three bytes: upper 1, high 35 (0x23) and low 69 (0x45)
        // give 65536 + 8960 + 69 = 74565 (0x12345). Nothing is written until the high register
        // also has a value.
        Integer incValue = 0;
        if (tokenStore.hasValue(key)) {
            Integer value = Integer.parseInt((String) tokenStore.getValue(key));
            if (tokenStore.hasValue(tokenKeys.getRegisterKeyForAlias(INCREMENT_HIGH))) {
                Integer highValue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getRegisterKeyForAlias(INCREMENT_HIGH)));
                // If the device has an upper register without a value yet, incValue keeps its
                // initial 0 and "0" is written.
                if (tokenKeys.getRegisterKeyForAlias(INCREMENT_UPPER) != null) {
                    if (tokenStore.hasValue(tokenKeys.getRegisterKeyForAlias(INCREMENT_UPPER))) {
                        Integer upperValue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getRegisterKeyForAlias(INCREMENT_UPPER)));
                        incValue = (upperValue << 16) + (highValue << 8) + (value);
                    }
                } else {
                    incValue = (highValue << 8) + (value);
                }
                // Writing NcoIncValue runs handleNcoIncValueOnSet; when this handler was reached
                // from computeOutput's register writes, the computing flag stops a second
                // computation.
                tokenStore.setValue(tokenKeys.getCustomKeyForName(NCOPPSController.NCO_INC_VALUE), incValue.toString());
            }
        }
        return true;
    }

	/**
	 * Recomputes the increment value from the increment registers.
	 *
	 * @param key
	 * @return
	 */
    @MCCOnSetFunction(registerAlias = INCREMENT_HIGH)
    public boolean handle_regNCOINCH(ITokenKey key) {
        if (getStatus().equals(AModuleController.Status.LOADING)) {
            return true;
        }
        // Same combination as handle_regNCOINCL with this register as the middle byte; nothing is
        // written until the low register has a value.
        Integer incValue = 0;
        if (tokenStore.hasValue(key)) {
            Integer value = Integer.parseInt((String) tokenStore.getValue(key));
            if (tokenStore.hasValue(tokenKeys.getRegisterKeyForAlias(INCREMENT_LOW))) {
                Integer lowValue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getRegisterKeyForAlias(INCREMENT_LOW)));
                if (tokenKeys.getRegisterKeyForAlias(INCREMENT_UPPER) != null) {
                    if (tokenStore.hasValue(tokenKeys.getRegisterKeyForAlias(INCREMENT_UPPER))) {
                        Integer upperValue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getRegisterKeyForAlias(INCREMENT_UPPER)));
                        incValue = (upperValue << 16) + (value << 8) + (lowValue);
                    }
                } else {
                    incValue = (value << 8) + (lowValue);
                }
                tokenStore.setValue(tokenKeys.getCustomKeyForName(NCOPPSController.NCO_INC_VALUE), incValue.toString());
            }
        }
        return true;
    }

	/**
	 * Recomputes the increment value from the increment registers.
	 *
	 * @param key
	 * @return
	 */
    @MCCOnSetFunction(registerAlias = INCREMENT_UPPER)
    public boolean handle_regNCOINCU(ITokenKey key) {
        if (getStatus().equals(AModuleController.Status.LOADING)) {
            return true;
        }
        // Combines this register as bits 16 and up with the high and low bytes; if low has a value
        // but high does not, "0" is written.
        Integer incValue = 0;
        if (tokenStore.hasValue(key)) {
            Integer value = Integer.parseInt((String) tokenStore.getValue(key));
            if (tokenStore.hasValue(tokenKeys.getRegisterKeyForAlias(INCREMENT_LOW))) {
                Integer lowValue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getRegisterKeyForAlias(INCREMENT_LOW)));
                if (tokenStore.hasValue(tokenKeys.getRegisterKeyForAlias(INCREMENT_HIGH))) {
                    Integer highValue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getRegisterKeyForAlias(INCREMENT_HIGH)));
                    incValue = (value << 16) + (highValue << 8) + (lowValue);
                }
                tokenStore.setValue(tokenKeys.getCustomKeyForName(NCOPPSController.NCO_INC_VALUE), incValue.toString());
            }
        }
        return true;
    }

    /**
     * When the NCO clock source selection changes
     *     
	 */
    @MCCOnSetFunction(registerAlias = "NCOCLK", settingAlias = "NCKS")
    public boolean handleNcoClockValue(ITokenKey key) {
        // Changing the clock source recomputes everything, including which intermodule link is
        // active and whether SOSC is requested.
        if (getStatus().equals(AModuleController.Status.LOADING)) {
            return true;
        } else {
            return computeOutput();
        }
    }

    /**
     * The pulse width only changes Ton and Toff in PFM mode, but every change recomputes.
     */
    @MCCOnSetFunction(registerAlias = "NCOCLK", settingAlias = "NPWS")
    public boolean handleNcoPulseWidthSelect(ITokenKey key) {
        if (getStatus().equals(AModuleController.Status.LOADING)) {
            return true;
        } else {
            return computeOutput();
        }

    }

    /**
     * Switching between PFM and the other mode changes the increment formula and the frequency
     * halving, so the whole output is recomputed.
     */
    @MCCOnSetFunction(registerAlias = "NCOCON", settingAlias = "NPFM")
    public boolean handleNcoModeOperation(ITokenKey key) {
        if (getStatus().equals(AModuleController.Status.LOADING)) {
            return true;
        } else {
            return computeOutput();
        }
    }

    /**
     * When Output frequency is changed
     *
     */
    @MCCOnSetFunction(custom = ACTUAL_FREQUENCY)
    public boolean handleActualOutputFreq(ITokenKey key) {

        // Runs whenever ACTUAL_FREQUENCY is set, including from setActualFreq inside
        // computeOutput, and has no loading check.
        int incval = getIncValue(getClockFreq());
        String mode = (String) tokenStore.getValue(inputModeKey);
        // Only in frequency mode, with max and output frequency both present and output not above
        // max, the derived increment is written to NcoIncValue; in every other case nothing is
        // written and true is returned.
        if (mode.equalsIgnoreCase(NCOPPSController.FREQ_MODE)) {
            if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(MAX_OUTPUT_FREQUENCY))
                    && tokenStore.hasKey(tokenKeys.getCustomKeyForName(OUTPUT_FREQUENCY))
                    && tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_OUTPUT_FREQUENCY))
                    && tokenStore.hasValue(tokenKeys.getCustomKeyForName(OUTPUT_FREQUENCY))) {
                if (!(Double.parseDouble(tokenKeys.getValueForCustomKeyByName(OUTPUT_FREQUENCY)) > Double.parseDouble(tokenKeys.getValueForCustomKeyByName(MAX_OUTPUT_FREQUENCY)))) {
                    return tokenStore.setValue(tokenKeys.getCustomKeyForName(NCOPPSController.NCO_INC_VALUE), (incval + ""));
                }
            }
        }
        return true;
    }

    @MCCOnSetFunction(custom = CLC_FREQUENCY)
    public boolean handleCLCFreq(ITokenKey key) {
        if (getStatus().equals(AModuleController.Status.LOADING)) {
            return true;
        }
        // 6.4E07 is 64 MHz; a larger CLC frequency is rejected with false, exactly 64 MHz is
        // accepted.
        double clcClockFreq = Double.parseDouble((String) tokenStore.getValue(key));
        if(clcClockFreq > 6.4E07){          
            return false;
        }else
        return computeOutput();
    }

    @MCCOnSetFunction(custom = OUTPUT_FREQUENCY)
    public boolean handleOutputFreq(ITokenKey key) {
        // Unlike the other handlers it has no loading check; computeOutput itself returns early
        // while a computation runs.
        return computeOutput();
    }

    /**
     * A null type leaves the notification's default type; addWarningAlert passes "WARNING".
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
            
    private void addHintAlert(List<ANotification> alertList, String alertMsg) {
        addAlert(alertList, null, alertMsg);
    }

    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        // Returns an empty list unless the controller is LOADED; each value read below stays 0
        // when its key or value is missing.
        List<ANotification> statusList = new ArrayList<>();
        if (getStatus().equals(AModuleController.Status.LOADED)) {
            // checks max frquency and actual frequency first
            float outfreq = 0;
            float maxfreq = 0;
            float toff = 0;
            double clc = 0;
            if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(MAX_OUTPUT_FREQUENCY))) {
                if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_OUTPUT_FREQUENCY))) {
                    maxfreq = Float.parseFloat(tokenKeys.getValueForCustomKeyByName(MAX_OUTPUT_FREQUENCY));
                }
            }
            if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(TOFF_KEY))) {
                if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(TOFF_KEY))) {
                    toff = Float.parseFloat(tokenKeys.getValueForCustomKeyByName(TOFF_KEY));
                }
            }

            if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(OUTPUT_FREQUENCY))) {
                if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(OUTPUT_FREQUENCY))) {
                    outfreq = Float.parseFloat(tokenKeys.getValueForCustomKeyByName(OUTPUT_FREQUENCY));
                }
            }
            if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(CLC_FREQUENCY))) {
                if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(CLC_FREQUENCY))) {
                    clc = Double.parseDouble(tokenKeys.getValueForCustomKeyByName(CLC_FREQUENCY));
                    if (clc > 6.4E07) {
                        addWarningAlert(statusList, "Entered CLC frequency should be less than or equal to 64 MHz");
                    }
                }
            }
            if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("NCKS"))) {
                if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("NCKS"))) {
                    String clock = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("NCKS"));
                    // The CLC output test comes first, so an option containing both "LC" and "OUT"
                    // is handled here even if it also contains "CLC". The CLC number is the
                    // character at index 2, as in reloaded.
                    if (clock.contains("LC") && clock.contains("OUT")) {
                        if (clcFreqKey == null) {
                            addWarningAlert(statusList, "Enable and configure the CLC" + (clock.charAt(2)) + " module appropriately");
                        } else {
                            statusList.add(new NotificationUses(this, moduleName + " uses CLC" + (clock.charAt(2))));
                        }
                    } else if (clock.contains("CLKR")) {
                        if (clkRefKey == null) {
                            addWarningAlert(statusList, "Enable and configure the CLKREF module appropriately");
                        } else {
                            statusList.add(new NotificationUses(this, moduleName + " uses CLKREF"));
                        }
                    } else if (clock.contains("TMR") || clock.contains("CLC") || clock.contains("NCO")) {
                        // Timer, CLC and NCO options are checked against the loaded modules
                        // through optionsModuleMap, warning when the mapped module is not loaded.
                        if (!isModuleLoaded(optionsModuleMap.get(clock))) {
                            addWarningAlert(statusList, "Configure " + optionsModuleMap.get(clock) + " module as Clock source");
                        } else {
                            statusList.add(new NotificationUses(this, moduleName + " uses " + optionsModuleMap.get(clock) + " for Clock source"));
                        }
                    }

                }
            }            
            SettingKey noeKey = tokenKeys.getSettingKeyForAlias("NOE");
            if (noeKey != null) {
                if (tokenStore.hasValue(noeKey)) {
                    String value = (String) tokenStore.getValue(noeKey);
                    // Warns whenever the NOE value contains "disabled".
                    if (value.contains("disabled")) {
                        addWarningAlert(statusList, "The NCOOUT pin is not selected. Please enable the NCO output checkbox or select the pin in the pin manager window");
                    }
                }
            }
            //warning if input mode is freq mode then actual frquency should not be greater than max frequency
            if (tokenStore.hasKey(inputModeKey)) {
                if (tokenStore.hasValue(inputModeKey)) {
                    if (((String) tokenStore.getValue(inputModeKey)).equals(NCOPPSController.FREQ_MODE)) {

                        // Compares rounded values, so 1000.4 Hz against a maximum of 1000.2 Hz
                        // rounds to 1000 on both sides and gives no warning.
                        if (Math.round(outfreq) > Math.round(maxfreq)) {
                            addWarningAlert(statusList, "Entered frequency exceeds maximum output frequency!");
                        }

                    }
                    if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(NCO_INC_VALUE))) {
                        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(NCO_INC_VALUE))) {
                            long incValue = Long.parseLong(tokenKeys.getValueForCustomKeyByName(NCOPPSController.NCO_INC_VALUE));
                            // The increment limit is checked only in INC_MODE; in frequency mode
                            // getIncrement already clamps it.
                            if (((String) tokenStore.getValue(inputModeKey)).equals(NCOPPSController.INC_MODE)) {
                                if (hasNCOINCU()) {
                                        if (incValue > NCOPPSController.SETTING_MAX_20b_INCREMENT) {
                                            addWarningAlert(statusList, "INC vlaue should be lesser than or equal to 0xFFFFF");
                                        }
                                } else {
                                    if (incValue > NCOPPSController.SETTING_MAX_16b_INCREMENT) {
                                        addWarningAlert(statusList, "INC vlaue should be lesser than or equal to 0xFFFF");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Toff falls below zero when a PFM pulse outlasts the output period: a 1 MHz clock
            // with 128 pulse clocks gives Ton = 128 µs, and at 10 kHz the period is 100 µs, so
            // Toff = -28 µs.
            if (toff < 0) {
                addWarningAlert(statusList, "The selected pulse width in pfm mode is greater than the output period. Please, lower the pulse width or the output frequency.");
            }

        }
        return statusList;
    }

    //When the desired output freqyency is ready , set the increment value to correponding register
    private boolean computeOutput() {
        // Runs only when no computation is in progress and an output frequency is stored;
        // otherwise returns true without changing anything.
        if (!computing && tokenStore.hasValue(tokenKeys.getCustomKeyForName(OUTPUT_FREQUENCY))) {
            computing = true;
            try {
            // NCKS is read without a presence check, so a missing value fails at the string
            // comparisons below.
            String clock = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("NCKS"));
            boolean pfmSet = isPfmModeSet();
            
            // The SOSC request is published on every computation, enabled only when NCKS is
            // exactly SOSC in any case.
            if (clock.equalsIgnoreCase("SOSC")) {
                soscPropertyValue.setValue("enabled");
            } else {
                soscPropertyValue.setValue("disabled");
            }
            publisher.publish("PIC8/SOSC_ENABLE", soscPropertyValue);
                        
            // Points the matching intermodule link at the chosen source; here CLKR options also
            // pass "CLKREF" as the module name.
            if (clock.contains("HFINTOSC")) {
                clockSource.setClockSource("IHFINTOSC");
            } else if(clock.equalsIgnoreCase("FOSC")) {
                clockSource.setClockSource("IFOSC");
            } else if(clock.equalsIgnoreCase("MFINTOSC_500KHz")) {
                clockSource.setClockSource("IMFINTOSC");
            } else if(clock.equalsIgnoreCase("LFINTOSC")) {
                clockSource.setClockSource("ILFINTOSC");
            } else if(clock.equalsIgnoreCase("MFINTOSC_31.25KHz")) {
                clockSource.setClockSource("IMFINTOSC_31.25KHz");
            } else if(clock.contains("LC") && clock.contains("OUT")) {            
                if (clcSource.setClockSource("ICLC", "CLC" + (clock.charAt(2)))) {                 
                }
            } else if (clock.contains("CLKR")) {
                if (clkrSource.setClockSource("ICLKR", "CLKREF")){
                }
            }
            
            // Example in frequency mode outside PFM on a 20-bit device with a 16 MHz clock and
            // 1000 Hz wanted: increment 131, AccFreq = 16e6 / 1048576 * 131 ≈ 1998.90 Hz, actual ≈
            // 999.45 Hz, max ≈ 7999992.37 Hz, Ton = Toff ≈ 500.3 µs.
            double clockFreq = getClockFreq();
            int incValue = getIncValue(clockFreq);            
            double AccFreq = computeAccumulatorFrequency(clockFreq, pfmSet, incValue);
            double MaxFreq = computeMaxOutputFrequency(clockFreq, pfmSet);
            double AccOutFreq1 = computeOutputFrequency(clockFreq, pfmSet, incValue);                   
            double Ton = computeTon(clockFreq, AccOutFreq1, pfmSet);
            double Toff = computeToff(clockFreq, AccOutFreq1, pfmSet);
            
            Double inputFreqValue;
            inputFreqValue = Double.parseDouble((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(OUTPUT_FREQUENCY)));
            // If the wanted frequency rounds above the rounded maximum in frequency mode, all
            // reported results are zeroed, though the clamped increment is still written to the
            // registers.
            if (Math.round(inputFreqValue) > Math.round(MaxFreq)) {
                if (((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(INPUT_MODE))).equalsIgnoreCase(FREQ_MODE)) {
                    AccOutFreq1 = AccFreq = Ton = Toff = 0;
                }
            }                      
            
            // The registers are written before the reported frequencies; if the register write
            // returns false, the && skips setActualFreq.
            return (updateIncRegisterValues(incValue + "") && setActualFreq(AccFreq, AccOutFreq1, MaxFreq, Ton, Toff));
            } finally {
                // Cleared in finally, so a parse failure during the computation does not leave
                // later computations blocked.
                computing = false;
            }
        }
        return true;
    }

    /**
     * FOSC and any INTOSC option use the system clock value, SOSC is fixed at 32768 Hz, and every
     * other source uses CLC_FREQUENCY. Returns 0 when NCKS or the chosen value is missing, which
     * makes getIncrement return 0.
     */
    private double getClockFreq() {
        if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("NCKS"))
                && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("NCKS"))) {
            String value = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("NCKS"));
            if (value.contains("FOSC") || value.contains("INTOSC")) {
                if (tokenStore.hasKey(clockFreqKey) && tokenStore.hasValue(clockFreqKey)) {
                    return Double.parseDouble((String) tokenStore.getValue(clockFreqKey));
                }
            } else if (value.equalsIgnoreCase("SOSC")) {
                return 32768.0;
            } else {
                if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(CLC_FREQUENCY)) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(CLC_FREQUENCY))) {
                    return Double.parseDouble(tokenKeys.getValueForCustomKeyByName(CLC_FREQUENCY));
                }
            }
        }
        return 0;
    }

    /**
     * setting the acual represented frequency to GUI
     *
     * @param actualFreq
     * @return
     */
    private boolean setActualFreq(double accuFreq, double actualFreq, double maxFreq, double tOn, double tOff) {
        // All five results go into one setValues call. Frequencies use BigDecimal.valueOf, e.g.
        // "999.45068359375"; times use nine decimals, so 500.3 µs becomes "0.000500275".
        Map<ITokenKey, String> inputMap = new HashMap<>();
        inputMap.put(tokenKeys.getCustomKeyForName(MAX_OUTPUT_FREQUENCY),
                BigDecimal.valueOf(maxFreq).toString());
        inputMap.put(tokenKeys.getCustomKeyForName(ACC_FREQUENCY), BigDecimal.valueOf(accuFreq).toString());
        inputMap.put(tokenKeys.getCustomKeyForName(ACTUAL_FREQUENCY), BigDecimal.valueOf(actualFreq).toString());
        inputMap.put(tokenKeys.getCustomKeyForName(TON_KEY), String.format("%.9f", tOn));
        inputMap.put(tokenKeys.getCustomKeyForName(TOFF_KEY), String.format("%.9f", tOff));
        return tokenStore.setValues(inputMap);
    }

    /**
     * True only when NPFM holds "PFM_mode" in any case; no stored value gives false.
     */
    private boolean isPfmModeSet() {
        boolean pfmSet = false;
        if (!tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("NPFM"))) {
            return false;
        }
        String mode = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("NPFM"));        
        if (mode.equalsIgnoreCase("PFM_mode")) {
            pfmSet = true;
        }
        return pfmSet;
    }

    /**
     * Frequency mode derives the increment from OUTPUT_FREQUENCY, or 0 when it has no value;
     * INC_MODE parses NcoIncValue; any other mode gives 0. The input mode must hold a value.
     */
    private int getIncValue(double sysclock) {
        int incvalue = 0;
        if (((String) tokenStore.getValue(inputModeKey)).equalsIgnoreCase(NCOPPSController.FREQ_MODE)) {
            if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(OUTPUT_FREQUENCY))
                    && tokenStore.hasValue(tokenKeys.getCustomKeyForName(OUTPUT_FREQUENCY))) {
                double outfreq = Double.parseDouble(tokenKeys.getValueForCustomKeyByName(OUTPUT_FREQUENCY));
                incvalue = getIncrement(sysclock, outfreq, isPfmModeSet());
            }
        } else if (((String) tokenStore.getValue(inputModeKey)).equalsIgnoreCase(NCOPPSController.INC_MODE)) {
            incvalue = Integer.parseInt(tokenKeys.getValueForCustomKeyByName(NCO_INC_VALUE));
        }
        return incvalue;
    }

    /**
     * update the register values if different any changes
     *
     * @param setIncValue
     * @return
     */
    private boolean updateIncRegisterValues(String setIncValue) {
        // Splits the increment into bytes written as decimal strings: 74565 (0x12345) gives upper
        // 1, high 35, low 69. Bits above bit 19 are dropped by the 0xF0000 mask.
        Map<ITokenKey, String> inputMap = new HashMap<>();
        long pValue = Long.parseLong(setIncValue);
        String value = Long.toString((pValue & 0x000F0000) >> 16);
        String value1 = Long.toString((pValue & 0x0000FF00) >> 8);
        String value2 = Long.toString(pValue & 0x000000FF);

        //checking if increment upper is needed for the device or not
        if (tokenKeys.getRegisterKeyForAlias(INCREMENT_UPPER) != null) {
            // The upper register is written only on devices that have it.
            inputMap.put(tokenKeys.getRegisterKeyForAlias(INCREMENT_UPPER), getNewValue(tokenKeys.getRegisterKeyForAlias(INCREMENT_UPPER), value));
        }
        inputMap.put(tokenKeys.getRegisterKeyForAlias(INCREMENT_HIGH), getNewValue(tokenKeys.getRegisterKeyForAlias(INCREMENT_HIGH), value1));
        inputMap.put(tokenKeys.getRegisterKeyForAlias(INCREMENT_LOW), getNewValue(tokenKeys.getRegisterKeyForAlias(INCREMENT_LOW), value2));
        return tokenStore.setValues(inputMap);
    }

    /**
     * Keeps the stored text when it is numerically equal to the new value, e.g. stored "0x23"
     * against new "35", so unchanged registers keep their form. A missing key or unparsable value
     * yields the new value.
     */
    private String getNewValue(ITokenKey key, String value) {
        try {
            if (!tokenStore.hasKey(key)) {
                return value;
            }

            long newValue = getNumberFromString(value);

            String oldValueString = (String) tokenStore.getValue(key);
            long oldValue = getNumberFromString(oldValueString);

            if (newValue != oldValue) {
                return value;
            }

            return oldValueString;
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * A value starting with "0x" in any case after trimming is read as hex, anything else as
     * decimal; bad text throws NumberFormatException, which getNewValue catches.
     */
    private long getNumberFromString(String value) {
        if (value.toLowerCase().trim().startsWith("0x")) {
            return Long.parseLong(value.toLowerCase().replace("0x", ""), 16);
        }
        return Long.parseLong(value, 10);
    }

    /**
     * A device has a 20-bit increment exactly when an NCOINCU register key exists.
     */
    private boolean hasNCOINCU() {
        boolean hasNCOincu;
        if (tokenKeys.getRegisterKeyForAlias(INCREMENT_UPPER) != null) {
            hasNCOincu = true;
        } else {
            hasNCOincu = false;
        }
        return hasNCOincu;
    }

    /**
     * This method internally calculates the accumulator overflow frequency
     * for the given input clock and increment.
     *
     * @param inputClock it is the input clock frequency i.e., NCO Clock.
     * @param pws this indicates whether the Pulse Frequency Width Modulation
     * Mode is enabled.
     * @param increment this is the increment value for the output.
     * @return
     */

    private double computeAccumulatorFrequency(double inputClock, boolean pws, int increment) {
        // pws does not affect this value: inputClock / 2^20 * increment, e.g. 16e6 / 1048576 * 131
        // = 1998.9013671875 Hz.
        double accWidth = Math.pow(2, ACC_DEFAULT_WIDTH);
        double outfreq = (inputClock / accWidth);
        outfreq = outfreq * increment;
        return outfreq;
    }

    /**
     * This method internally calculates the maximum output frequency that we
     * can get as output.
     */
    private double computeMaxOutputFrequency(double inputClock, boolean pws) {
        // Uses the largest increment, 1048575 or 65535, and halves the result outside PFM mode, as
        // computeOutputFrequency does.
        double outfreq = computeAccumulatorFrequency(inputClock, pws, hasNCOINCU() ? SETTING_MAX_20b_INCREMENT : SETTING_MAX_16b_INCREMENT);
        if (!pws) {
            outfreq = outfreq / 2;
        }
        return outfreq;
    }

    /**
     * This method internally calculates the actual frequency that would be
     * given as output in case of both Registered and Direct Output Modes.
     *
     * @param inputClock it is the input clock frequency i.e., NCO Clock.
     * @param pws this indicates whether the Pulse Frequency Width Modulation
     * Mode is enabled.
     * @param increment this is the increment value for the output.
     * @return
     */
    private double computeOutputFrequency(double inputClock, boolean pws, int increment) {
        // Outside PFM mode the accumulator frequency is halved, matching the equal half-period Ton
        // and Toff below; in PFM mode it is used unchanged.
        double outfreq = computeAccumulatorFrequency(inputClock, pws, increment);
        if (!pws) {
            outfreq = outfreq / 2;
        }
        return outfreq;
    }

    /**
     * This method is to internally calculate Ton that would be given as output
     * in case of both Registered and Direct Output Modes.
     *
     * @param inputClock it is the input clock frequency i.e., NCO Clock.
     * @param outputClock
     * @param pws this indicates whether the Pulse Frequency Width Modulation
     * Mode is enabled.
     * @return Ton value
     */
    private double computeTon(double inputClock, double outputClock, boolean pws) {
        // A zero or negative output frequency gives 0, avoiding 1/0.
        double Ton;
        if (outputClock > 0) {
            double outputClockPeriod = 1 / outputClock;                    
            if (!pws) {
                Ton = outputClockPeriod / 2;
            } else {
                double inputClockPeriod = 1 / inputClock;
                String clocks = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("NPWS"));
                // NPWS values are read as a clock count by removing "_clk": "4_clk" gives 4, so at
                // 16 MHz Ton = 4 * 62.5 ns = 250 ns. A value that is not a number after removal
                // throws.
                int pfm_clks = Integer.parseInt(clocks.replaceAll("_clk", ""));
                Ton = pfm_clks * inputClockPeriod;
            } 
            return Ton;
        } else {
            return 0;
        }
    }

    /**
     * This method is to internally calculate Toff that would be given as output
     * in case of both Registered and Direct Output Modes.
     *
     * @param inputClock it is the input clock frequency i.e., NCO Clock.
     * @param outputClock frequency.
     * @param pws this indicates whether the Pulse Frequency Width Modulation
     * Mode is enabled.
     * @return Toff value
     */
    private double computeToff(double inputClock, double outputClock, boolean pws) {
        // Outside PFM mode Toff equals Ton, half the period; in PFM mode it is the period minus
        // the pulse, negative when the pulse is longer.
        double Toff;
        if (outputClock > 0) {
            double inputClockPeriod = 1 / inputClock;
            double outputClockPeriod = 1 / outputClock;
            if (!pws) {
                Toff = outputClockPeriod / 2;
            }   else {
                String clocks = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("NPWS"));
                int pfm_clks = Integer.parseInt(clocks.replaceAll("_clk", ""));
                Toff = outputClockPeriod - (pfm_clks * inputClockPeriod);
            }
            return Toff;
        } else {
            return 0;
        }
    }

    /**
     * This method internally calculates the increment value for the derived
     * output frequency that is given as input.
     *
     * @param ncoClock the input clock frequency internal
     * @param outClock the output clock frequency that is given as input to the
     * system
     * @param pws this indicates whether the Pulse Frequency Width Modulation
     * Mode is enabled.
     * @return
     */

    private int getIncrement(double ncoClock, double outClock, boolean pws) {
        // The inverse of the frequency formulas: increment = 2^20 / ncoClock * outClock, doubled
        // outside PFM mode. A clock that rounds to 0 gives 0.
        long increment;
        if (Math.round(ncoClock) != 0) {
            double inc = (Math.pow(2, ACC_DEFAULT_WIDTH) / ncoClock);
            inc = inc * outClock;
            // Outside PFM at 16 MHz and 1000 Hz: 0.065536 * 1000 = 65.536, doubled to 131.072,
            // rounded to 131. At 1 MHz the doubled value 131072 is clamped to 65535 on a 16-bit
            // device.
            if (!pws) {
                if(inc == 0){
                    increment = 0;
                }
                else{
                inc = 2 * inc;                
                increment = Math.round(inc);
                }
                if ((hasNCOINCU()) && increment > SETTING_MAX_20b_INCREMENT) {
                    increment = SETTING_MAX_20b_INCREMENT;
                } else if (!hasNCOINCU() && increment > SETTING_MAX_16b_INCREMENT) {
                    increment = SETTING_MAX_16b_INCREMENT;
                }
                return (int) increment;
            } else {             
                // In PFM mode there is no doubling: 65.536 rounds to 66; values whose rint exceeds
                // the device limit return the limit.
                if (hasNCOINCU() && (Math.rint(inc) > SETTING_MAX_20b_INCREMENT)) {
                    return SETTING_MAX_20b_INCREMENT;
                } else if (!hasNCOINCU() && (Math.rint(inc) > SETTING_MAX_16b_INCREMENT)) {
                    return SETTING_MAX_16b_INCREMENT;
                } else {
                   return (int) Math.round(inc);
                }
            }
        } else {
            return 0;
        }
    }
    
   
    /**
     * if clock value changed, set system or clc clock
     * @param clockSource
     * @param clockSourceKey
     * @return 
     */
    @Override
    public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey clockSourceKey) {
        // The link is told apart by comparing against the three fields. For CLC and CLKREF only
        // the key is kept and the added flag set; CLC_FREQUENCY stays the value used in the math.
        if (clockSource.equals(clcSource)) {
            clcFreqKey = clockSourceKey;
            tokenStore.setValue(tokenKeys.getCustomKeyForName(CLC_ADDED), "true");
        } else if(clockSource.equals(clkrSource)){
            clkRefKey = clockSourceKey;
            tokenStore.setValue(tokenKeys.getCustomKeyForName(CLKREF_ADDED), "true");
        } else {
            // Any other link is the system clock: its value is copied into clockFreqKey, whose
            // handler recomputes the output.
            String systemClockValue = (String) tokenStore.getValue(clockSourceKey);
            tokenStore.setValue(clockFreqKey, systemClockValue);
        }
        return true;
    }

    /**
     * if the CLC or CLKREF source is lost, forget its key and mark it as not added
     * @param clockSource
     * @return 
     */
    @Override
    public boolean clockSourceLost(ClockIntermodule clockSource) {
        // Losing the system clock link changes nothing here; only the CLC and CLKREF keys are
        // cleared and their flags set to "false".
        if (clockSource.equals(clcSource)) {
            clcFreqKey = null;
            tokenStore.setValue(tokenKeys.getCustomKeyForName(CLC_ADDED), "false");
        } else if(clockSource.equals(clkrSource)){
            clkRefKey = null;
            tokenStore.setValue(tokenKeys.getCustomKeyForName(CLKREF_ADDED), "false");
        }
        return true;
    }
    

    @Override
    public IModuleController getController() {
        // The controller itself is the intermodule target's controller.
        return this;
    }
        
    /**
     * Backward-compatibility steps run from reload and reloaded; of these overrides only portAll
     * changes any value.
     */
    private class NCOBackwardCompatibilty extends APeripheralBackwardCompatibility {
            public NCOBackwardCompatibilty() {
			// Bound to the enclosing controller so the ported values land in its token store.
			super(NCOPPSController.this);
		}
            
		@Override
		public void addMissingKeys() {

		}

		@Override
		protected void portSetting(SettingKey legacyKey, String value) {

		}

		@Override
		protected void portOption(OptionKey legacyKey, String value) {

		}

		@Override
		protected void portCustom(CustomKey legacyKey, String value) {

		}

		@Override
		protected void portAll(Set<ITokenKey> legacyKeys) {
                    // If NCOACCL is still uninitialized after the legacy keys are ported, it is
                    // given "0".
                    if(NCOPPSController.this.tokenStore.getUninitializedItems().contains(NCOPPSController.this.tokenKeys.getRegisterKeyForAlias("NCOACCL"))) {
                        NCOPPSController.this.tokenStore.setValue(NCOPPSController.this.tokenKeys.getRegisterKeyForAlias("NCOACCL"), "0");
                    }
		}
	}
}
