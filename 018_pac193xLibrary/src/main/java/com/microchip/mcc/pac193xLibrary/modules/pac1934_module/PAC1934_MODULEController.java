/*
 * Registers and maintains the configuration tokens for a four-channel power monitor driver, and
 * checks that the I2C peripheral it depends on is loaded and set up. createCustomKeys must run
 * first: it reads the project's device to pick the architecture, the family and the list of
 * candidate I2C, MSSP or TWI peripherals, reads a version from the jar manifest, and sets every
 * default and option list. load and reload publish topics through the shared publisher and load
 * the peripheral module whose name matches the current selection. validate builds the warning and
 * usage list and, as a side effect, sets the library type that getGeneratableItems copies into a
 * token before handing the publisher's function map to the generator. The four set*RegisterKey
 * methods fold single UI selections into 8-bit register images, which are stored as decimal
 * strings in their own tokens.
 */
package com.microchip.mcc.pac193xLibrary.modules.pac1934_module;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.IModuleService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.pac193xLibrary.modules.support.PAC1934Publisher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;

public class PAC1934_MODULEController extends BaseSoftwareController {

    /**
     * Token names shared with the view and the register methods. By the values this class writes
     * and compares, the ck* tokens hold "enabled" or "disabled", the cmb* tokens hold one of the
     * options listed in createCustomKeys, the txt* tokens hold free text, and the lblErr* tokens
     * hold an error text that validate treats as a fault whenever it is not empty.
     */
    public static final String SELECTED_MSSP_KEY = "selectedMSSP";
    public static final String MSSP_KEY = "cmbMSSP";
    public static final String NO_OF_MSSP_KEY = "noOfMssp";
    public static final String I2C_LIB_TYPE = "i2cLibType";
    public static final String DEVICE_FAMILY = "deviceFamily";
    public static final String PAC_LIB_VERSION = "pacLibVersion";

    /**
     * picArchitecture ends up as "8bit" or "16bit", depending on the device name. validate
     * branches on it with both equalsIgnoreCase and contains("16") checks.
     */
    public static final String PIC_ARCHITECTURE_KEY = "picArchitecture";
    public static final String I2C_NO_INSTANCE_KEY = "i2cInstance";
    public static final String I2C_ADDR_KEY = "cmbI2cAddr";

    /**
     * The string values of the option tokens below must stay spelled exactly as the case labels in
     * the register methods. Java switches on String are case-sensitive, so a differently spelled
     * option would leave the register unchanged.
     */
    public static final String SAMPLE_RATE_KEY = "cmbSampleRate";
    public static final String ONE_SHOT_KEY = "ckOneShot";
    public static final String SLEEP_MODE_KEY = "ckSleepMode";
    public static final String ALERT_PIN_KEY = "ckAlertPin";
    public static final String ALERT_CC_KEY = "ckAlertCC";
    public static final String OVERFLOW_ALERT_KEY = "ckOverflowAlert";
    public static final String CH1_ON_KEY = "ckOnCh1";
    public static final String CH2_ON_KEY = "ckOnCh2";
    public static final String CH3_ON_KEY = "ckOnCh3";
    public static final String CH4_ON_KEY = "ckOnCh4";
    public static final String CH1_STATE_KEY = "cmbStateCh1";
    public static final String CH2_STATE_KEY = "cmbStateCh2";
    public static final String CH3_STATE_KEY = "cmbStateCh3";
    public static final String CH4_STATE_KEY = "cmbStateCh4";
    public static final String RISING_EDGE_KEY = "cmbRisingEdge";
    public static final String FALLING_EDGE_KEY = "cmbFallingEdge";
    public static final String POWER_ON_RESET_KEY = "ckPowerOnReset";
    public static final String SMBUS_TIMEOUT_KEY = "ckSmbusTimeout";
    public static final String SMBUS_BYTE_COUNT_KEY = "ckSmbusByteCount";
    public static final String NO_SKIP_KEY = "ckNoSkip";
    
    public static final String REFRESH_TYPE_KEY = "cmbRefreshType";
    public static final String RSENSE_CH1_KEY = "txtRsenseCh1";
    public static final String RSENSE_CH2_KEY = "txtRsenseCh2";
    public static final String RSENSE_CH3_KEY = "txtRsenseCh3";
    public static final String RSENSE_CH4_KEY = "txtRsenseCh4";
    public static final String ENERGY_TIMESTAMP_KEY = "txtEnergyTimestamp";

    /**
     * Each of these tokens holds one 8-bit register image as a decimal string, for example "148".
     * Only the matching set*RegisterKey method recomputes the image, one field at a time.
     */
    public static final String CTRL_REGISTER_KEY = "ctrlRegister";
    public static final String CHANNEL_DIS_REGISTER_KEY = "channelDisRegister";
    public static final String NEG_PWR_REGISTER_KEY = "negPwrRegister";
    public static final String SLOW_REGISTER_KEY = "slowRegister";
    
    /**
     * A non-empty value in any of these labels makes validate report "Invalid value" for the
     * matching field instead of checking whether the field is empty.
     */
    public static final String ERR_RSENSE_CH1_KEY = "lblErrRsenseCh1";
    public static final String ERR_RSENSE_CH2_KEY = "lblErrRsenseCh2";
    public static final String ERR_RSENSE_CH3_KEY = "lblErrRsenseCh3";
    public static final String ERR_RSENSE_CH4_KEY = "lblErrRsenseCh4";
    public static final String ERR_ENERGY_TIMESTAMP_KEY = "lblErrEnergyTimestamp";

    /**
     * The key fields are assigned in createCustomKeys and stay null until it runs. validate guards
     * several of them with null checks, and every getter below returns the field as it currently
     * stands.
     */
    private ITokenKey i2cNoInstanceKey;
    private ITokenKey picArchitectureKey;
    private ITokenKey cmbAvailableMsspKey;
    private ITokenKey cmbSampleRateKey;
    private ITokenKey ckOneShotKey;
    private ITokenKey ckSleepModeKey;
    private ITokenKey ckAlertPinKey;
    private ITokenKey ckAlertCCKey;
    private ITokenKey ckOverflowAlertKey;
    private ITokenKey ckOnCh1Key;
    private ITokenKey ckOnCh2Key;
    private ITokenKey ckOnCh3Key;
    private ITokenKey ckOnCh4Key;
    private ITokenKey cmbStateCh1Key;
    private ITokenKey cmbStateCh2Key;
    private ITokenKey cmbStateCh3Key;
    private ITokenKey cmbStateCh4Key;
    private ITokenKey cmbRisingEdgeKey;
    private ITokenKey cmbFallingEdgeKey;
    private ITokenKey ckPowerOnResetKey;
    private ITokenKey ckSmbusTimeoutKey;
    private ITokenKey ckSmbusByteCountKey;
    private ITokenKey ckNoSkipKey;
    private ITokenKey cmbRefreshTypeKey;
    private ITokenKey txtRsenseCh1Key;
    private ITokenKey txtRsenseCh2Key;
    private ITokenKey txtRsenseCh3Key;
    private ITokenKey txtRsenseCh4Key;
    private ITokenKey txtEnergyTimestampKey;
    private ITokenKey lblErrRsenseCh1Key;
    private ITokenKey lblErrRsenseCh2Key;
    private ITokenKey lblErrRsenseCh3Key;
    private ITokenKey lblErrRsenseCh4Key;
    private ITokenKey lblErrEnergyTimestampKey;

    /**
     * Handles to the four register-image tokens, which are read and rewritten by
     * setCtrlRegisterKey, setSlowRegisterKey, setChannelDisRegisterKey and setNegPwrRegisterKey.
     */
    private CustomKey ctrlRegisterKey;
    private CustomKey slowRegisterKey;
    private CustomKey channelDisRegisterKey;
    private CustomKey negPwrRegisterKey;
    

    private ITokenKey i2cLibTypeKey;
    private ITokenKey deviceFamily;
    private ITokenKey pacLibVersion;
    private ITokenKey noOfMsspKey;
    /**
     * Starts empty and is only changed inside validate, which sets "FoundationServices" or "MCU16"
     * from the class of a loaded module's viewer. getGeneratableItems copies whatever value is
     * current into the i2cLibType token, so that token reflects the most recent validate run.
     */
    String i2cLibType = "";

    protected ITokenKey PAC1934_MODULECustomKey;
    /**
     * One publisher per controller, given this controller. It publishes the interface at the end
     * of createCustomKeys, publishes topics on load and reload, withdraws everything on unload,
     * and supplies the function map used for code generation.
     */
    private final PAC1934Publisher pac1934Publisher = new PAC1934Publisher(this);

    /**
     * Registers every token in a fixed order: the device-dependent keys, the manifest version, the
     * address list, the register-related options with their defaults, the text and error fields,
     * and finally the four register images. The interface is published only after all of them
     * exist.
     */
    protected void createCustomKeys() {

        PAC1934_MODULECustomKey = tokenKeys.addCustomKey("PAC1934_MODULE_CustomKeyName", "InitialValue");

        // These six keys are first registered by name only, and the returned handles are kept.
        // Their values come later in this method from further addCustomKey calls with the same
        // names, and which calls run depends on the device and on whether the manifest can be
        // read.
        cmbAvailableMsspKey = tokenKeys.addCustomKey(MSSP_KEY);
        picArchitectureKey = tokenKeys.addCustomKey(PIC_ARCHITECTURE_KEY);
        i2cLibTypeKey = tokenKeys.addCustomKey(I2C_LIB_TYPE);
        deviceFamily = tokenKeys.addCustomKey(DEVICE_FAMILY);
        pacLibVersion = tokenKeys.addCustomKey(PAC_LIB_VERSION);
        noOfMsspKey = tokenKeys.addCustomKey(NO_OF_MSSP_KEY);

        // The device name alone decides which branch runs below. It is lowercased before matching,
        // so "PIC18F..." and "pic18f..." behave the same. A name that matches none of the three
        // patterns leaves the architecture, family, peripheral and count tokens without the values
        // set in the branches.
        final DeviceDescription dev = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        final String devName = dev.getName();
        // This counter is used by the 8-bit PIC branch and the AVR branch. Only one branch runs
        // per call, so the count always starts from zero.
        int foundMsspModules = 0;

        // PIC16, PIC18, PIC12, PIC10 devices
        if (devName.toLowerCase().matches("pic16.*|pic18.*|pic12.*|pic10.*")) {
            // 8 bit PIC
            tokenKeys.addCustomKey(PIC_ARCHITECTURE_KEY, "8bit");
            // The family "Pic" makes validate inspect the i2cMode, i2cClockFreq and msspMode keys
            // of the selected peripheral. In this 8-bit branch, modules in both the "mssp" and
            // "i2c" groups are candidates.
            tokenKeys.addCustomKey(DEVICE_FAMILY, "Pic");
            // find and list all mssps
            Collection<PeripheralModuleDescription> peripheralModules = dev.getModuleDescriptions();
            // For each candidate, the first match becomes the token's value through addCustomKey
            // and every later match is added as an extra option. If a device has MSSP1 and MSSP2,
            // MSSP1 is the default and MSSP2 an option.
            for (final PeripheralModuleDescription pModule : peripheralModules) {
                if (pModule.getGroup().equalsIgnoreCase("mssp") || pModule.getGroup().equalsIgnoreCase("i2c")) {
                    if (foundMsspModules == 0) {
                        tokenKeys.addCustomKey(MSSP_KEY, pModule.getName());
                        foundMsspModules++;
                    } else {
                        tokenKeys.addCustomOptionKey(MSSP_KEY, pModule.getName());
                        foundMsspModules++;
                    }
                    // The count token is rewritten after every match, so it ends as the total.
                    // With three matching modules it goes "1", "2" and then "3". With no match,
                    // the count is never written here.
                    tokenKeys.addCustomKey(NO_OF_MSSP_KEY, Integer.toString(foundMsspModules));
                }
            }
        }

        // PIC24, dsPIC devices
        else if (devName.toLowerCase().matches("pic24.*|dspic.*")) {
            // 16 bit PIC
            tokenKeys.addCustomKey(PIC_ARCHITECTURE_KEY, "16bit");
            // The 16-bit branch uses the same family value as the 8-bit PIC branch. validate tells
            // them apart by architecture and, for "16bit", inspects the SCL, MasterMode and I2CEN
            // keys instead.
            tokenKeys.addCustomKey(DEVICE_FAMILY, "Pic");
            // find and list all i2c modules
            Collection<PeripheralModuleDescription> peripheralModules = dev.getModuleDescriptions();
            // A separate counter with the same first-is-value, rest-are-options rule as the loop
            // above. Here only the "i2c" group qualifies.
            int foundI2cModules = 0;
            for (final PeripheralModuleDescription pModule : peripheralModules) {
                if (pModule.getGroup().equalsIgnoreCase("i2c")) {
                    if (foundI2cModules == 0) {
                        tokenKeys.addCustomKey(MSSP_KEY, pModule.getName());
                        foundI2cModules++;
                    } else {
                        tokenKeys.addCustomOptionKey(MSSP_KEY, pModule.getName());
                        foundI2cModules++;
                    }
                    tokenKeys.addCustomKey(NO_OF_MSSP_KEY, Integer.toString(foundI2cModules));
                }
            }
        }

        // AVR devices
        else if (devName.toLowerCase().matches("atmega.*|atxmega.*|avr.*|attiny.*|at90can.*|at90usb.*")) {
            // 8 bit AVR
            tokenKeys.addCustomKey(PIC_ARCHITECTURE_KEY, "8bit");
            // The family "Atmel" sends validate to the isI2CEnabled, Mode and I2C_CLK checks. Only
            // modules in the "twi" group are offered as peripherals.
            tokenKeys.addCustomKey(DEVICE_FAMILY, "Atmel");
            // find and list all twi modules
            Collection<PeripheralModuleDescription> peripheralModules = dev.getModuleDescriptions();
            for (final PeripheralModuleDescription pModule : peripheralModules) {
                if (pModule.getGroup().equalsIgnoreCase("twi")) {
                    if (foundMsspModules == 0) {
                        tokenKeys.addCustomKey(MSSP_KEY, pModule.getName());
                        foundMsspModules++;
                    } else {
                        tokenKeys.addCustomOptionKey(MSSP_KEY, pModule.getName());
                        foundMsspModules++;
                    }
                    tokenKeys.addCustomKey(NO_OF_MSSP_KEY, Integer.toString(foundMsspModules));
                }
            }
        }

        // A loader over this module's own jar or classes folder, without a parent: findResource
        // searches only there, so the manifest comes from this module's own class path.
        try (final URLClassLoader cl = new URLClassLoader(new URL[] {PAC1934_MODULE.class.getProtectionDomain().getCodeSource().getLocation()}, null)) {
            URL url = cl.findResource("META-INF/MANIFEST.MF");
            if (url != null) {
                // Both the stream and the loader are closed by try-with-resources, even if parsing
                // the manifest throws. If the manifest resource is not found, the version token
                // keeps its name-only registration.
                try (InputStream in = url.openStream()) {
                    Manifest manifest = new Manifest(in);
                    // Attributes.getValue returns null when the "MCC-Version" attribute is absent,
                    // and that null is what gets passed as the version value.
                    tokenKeys.addCustomKey(PAC_LIB_VERSION, manifest.getMainAttributes().getValue("MCC-Version"));
                }
            }
        }
        catch(IOException E) {
            // Any IOException, whether from creating the loader, opening the stream or parsing,
            // only prints this line. The version stays unset and the rest of the method still
            // runs.
            System.out.println("Could not access MANIFEST.MF!");
        }

        // Sixteen address choices, 0x10 through 0x1F in order, with 0x10 as the default. No handle
        // to this key is kept, and no register method reads it.
        tokenKeys.addCustomKey(I2C_ADDR_KEY, "0x10");
        tokenKeys.addCustomOptionKey(I2C_ADDR_KEY, "0x11");
        tokenKeys.addCustomOptionKey(I2C_ADDR_KEY, "0x12");
        tokenKeys.addCustomOptionKey(I2C_ADDR_KEY, "0x13");
        tokenKeys.addCustomOptionKey(I2C_ADDR_KEY, "0x14");
        tokenKeys.addCustomOptionKey(I2C_ADDR_KEY, "0x15");
        tokenKeys.addCustomOptionKey(I2C_ADDR_KEY, "0x16");
        tokenKeys.addCustomOptionKey(I2C_ADDR_KEY, "0x17");
        tokenKeys.addCustomOptionKey(I2C_ADDR_KEY, "0x18");
        tokenKeys.addCustomOptionKey(I2C_ADDR_KEY, "0x19");
        tokenKeys.addCustomOptionKey(I2C_ADDR_KEY, "0x1A");
        tokenKeys.addCustomOptionKey(I2C_ADDR_KEY, "0x1B");
        tokenKeys.addCustomOptionKey(I2C_ADDR_KEY, "0x1C");
        tokenKeys.addCustomOptionKey(I2C_ADDR_KEY, "0x1D");
        tokenKeys.addCustomOptionKey(I2C_ADDR_KEY, "0x1E");
        tokenKeys.addCustomOptionKey(I2C_ADDR_KEY, "0x1F");
        
        // The name-only call supplies the kept handle, and the next call sets the default "1024".
        // The four strings are exactly the cases in setCtrlRegisterKey, where "1024" maps to 00 in
        // bits 7:6.
        cmbSampleRateKey = tokenKeys.addCustomKey(SAMPLE_RATE_KEY);
        tokenKeys.addCustomKey(SAMPLE_RATE_KEY, "1024");
        tokenKeys.addCustomOptionKey(SAMPLE_RATE_KEY, "256");
        tokenKeys.addCustomOptionKey(SAMPLE_RATE_KEY, "64");
        tokenKeys.addCustomOptionKey(SAMPLE_RATE_KEY, "8");
        
        // These checkbox defaults agree with a control register image of 0: every alert, sleep and
        // one-shot bit is clear. Each channel defaults to "enabled", which agrees with a
        // channel-disable image of 0.
        ckOneShotKey = tokenKeys.addCustomKey(ONE_SHOT_KEY, "disabled");
        ckSleepModeKey = tokenKeys.addCustomKey(SLEEP_MODE_KEY, "disabled");
        ckAlertPinKey = tokenKeys.addCustomKey(ALERT_PIN_KEY, "disabled");
        ckAlertCCKey = tokenKeys.addCustomKey(ALERT_CC_KEY, "disabled");
        ckOverflowAlertKey = tokenKeys.addCustomKey(OVERFLOW_ALERT_KEY, "disabled");
        ckOnCh1Key = tokenKeys.addCustomKey(CH1_ON_KEY, "enabled");
        ckOnCh2Key = tokenKeys.addCustomKey(CH2_ON_KEY, "enabled");
        ckOnCh3Key = tokenKeys.addCustomKey(CH3_ON_KEY, "enabled");
        ckOnCh4Key = tokenKeys.addCustomKey(CH4_ON_KEY, "enabled");
        // Each channel offers four states whose exact strings are the cases in
        // setNegPwrRegisterKey. The first option, "BiDirectional I", is the default for every
        // channel.
        cmbStateCh1Key = tokenKeys.addCustomKey(CH1_STATE_KEY);
        tokenKeys.addCustomKey(CH1_STATE_KEY, "BiDirectional I");
        tokenKeys.addCustomOptionKey(CH1_STATE_KEY, "BiDirectional V");
        tokenKeys.addCustomOptionKey(CH1_STATE_KEY, "BiDirectional IV");
        tokenKeys.addCustomOptionKey(CH1_STATE_KEY, "UniDirectional");
        cmbStateCh2Key = tokenKeys.addCustomKey(CH2_STATE_KEY);
        tokenKeys.addCustomKey(CH2_STATE_KEY, "BiDirectional I");
        tokenKeys.addCustomOptionKey(CH2_STATE_KEY, "BiDirectional V");
        tokenKeys.addCustomOptionKey(CH2_STATE_KEY, "BiDirectional IV");
        tokenKeys.addCustomOptionKey(CH2_STATE_KEY, "UniDirectional");
        cmbStateCh3Key = tokenKeys.addCustomKey(CH3_STATE_KEY);
        tokenKeys.addCustomKey(CH3_STATE_KEY, "BiDirectional I");
        tokenKeys.addCustomOptionKey(CH3_STATE_KEY, "BiDirectional V");
        tokenKeys.addCustomOptionKey(CH3_STATE_KEY, "BiDirectional IV");
        tokenKeys.addCustomOptionKey(CH3_STATE_KEY, "UniDirectional");
        cmbStateCh4Key = tokenKeys.addCustomKey(CH4_STATE_KEY);
        tokenKeys.addCustomKey(CH4_STATE_KEY, "BiDirectional I");
        tokenKeys.addCustomOptionKey(CH4_STATE_KEY, "BiDirectional V");
        tokenKeys.addCustomOptionKey(CH4_STATE_KEY, "BiDirectional IV");
        tokenKeys.addCustomOptionKey(CH4_STATE_KEY, "UniDirectional");
        // The edge options match the cases in setSlowRegisterKey. The rising edge drives bits 4:3
        // and the falling edge bits 2:1, with "NONE" clearing both bits of the field.
        cmbRisingEdgeKey = tokenKeys.addCustomKey(RISING_EDGE_KEY);
        tokenKeys.addCustomKey(RISING_EDGE_KEY, "NONE");
        tokenKeys.addCustomOptionKey(RISING_EDGE_KEY, "REFRESH_V");
        tokenKeys.addCustomOptionKey(RISING_EDGE_KEY, "REFRESH");
        tokenKeys.addCustomOptionKey(RISING_EDGE_KEY, "REFRESH & REFRESH_V");
        cmbFallingEdgeKey = tokenKeys.addCustomKey(FALLING_EDGE_KEY);
        tokenKeys.addCustomKey(FALLING_EDGE_KEY, "NONE");
        tokenKeys.addCustomOptionKey(FALLING_EDGE_KEY, "REFRESH_V");
        tokenKeys.addCustomOptionKey(FALLING_EDGE_KEY, "REFRESH");
        tokenKeys.addCustomOptionKey(FALLING_EDGE_KEY, "REFRESH & REFRESH_V");
        ckPowerOnResetKey = tokenKeys.addCustomKey(POWER_ON_RESET_KEY, "disabled");
        ckSmbusTimeoutKey = tokenKeys.addCustomKey(SMBUS_TIMEOUT_KEY, "disabled");
        ckSmbusByteCountKey = tokenKeys.addCustomKey(SMBUS_BYTE_COUNT_KEY, "disabled");
        ckNoSkipKey = tokenKeys.addCustomKey(NO_SKIP_KEY, "disabled");
        
        // The refresh type has three options with "REFRESH" as the default. No register method in
        // this class reads it; validate only adds a usage note about it.
        cmbRefreshTypeKey = tokenKeys.addCustomKey(REFRESH_TYPE_KEY, "REFRESH");
        tokenKeys.addCustomOptionKey(REFRESH_TYPE_KEY, "REFRESH_G");
        tokenKeys.addCustomOptionKey(REFRESH_TYPE_KEY, "REFRESH_V");

        // The text fields start empty, so validate reports "No value" for each Rsense channel
        // until it is filled in. The error labels start empty, meaning no invalid-value warning at
        // first.
        txtRsenseCh1Key = tokenKeys.addCustomKey(RSENSE_CH1_KEY, "");
        txtRsenseCh2Key = tokenKeys.addCustomKey(RSENSE_CH2_KEY, "");
        txtRsenseCh3Key = tokenKeys.addCustomKey(RSENSE_CH3_KEY, "");
        txtRsenseCh4Key = tokenKeys.addCustomKey(RSENSE_CH4_KEY, "");
        txtEnergyTimestampKey = tokenKeys.addCustomKey(ENERGY_TIMESTAMP_KEY, "");
        lblErrRsenseCh1Key = tokenKeys.addCustomKey(ERR_RSENSE_CH1_KEY, "");
        lblErrRsenseCh2Key = tokenKeys.addCustomKey(ERR_RSENSE_CH2_KEY, "");
        lblErrRsenseCh3Key = tokenKeys.addCustomKey(ERR_RSENSE_CH3_KEY, "");
        lblErrRsenseCh4Key = tokenKeys.addCustomKey(ERR_RSENSE_CH4_KEY, "");
        lblErrEnergyTimestampKey = tokenKeys.addCustomKey(ERR_ENERGY_TIMESTAMP_KEY, "");

        // Register images start as decimal strings. The slow register starts at "21", which is
        // 0x15, the power-on value noted in setSlowRegisterKey. Nothing here recomputes the images
        // from the option defaults; that only happens when a set*RegisterKey method is called with
        // a key name.
        ctrlRegisterKey = tokenKeys.addCustomKey(CTRL_REGISTER_KEY, "0");
        slowRegisterKey = tokenKeys.addCustomKey(SLOW_REGISTER_KEY, "21");
        channelDisRegisterKey = tokenKeys.addCustomKey(CHANNEL_DIS_REGISTER_KEY, "0");
        negPwrRegisterKey = tokenKeys.addCustomKey(NEG_PWR_REGISTER_KEY, "0");
        
        // Called once at the end, after every token above has been registered.
        pac1934Publisher.publishInterface();
    }

    
    //enable the topics
    @Override
    protected void load() {
        // The base load runs first, then the topics are published. The module whose name equals
        // the chosen peripheral's name, ignoring case, is then loaded.
        super.load();
        pac1934Publisher.publishTopics();

        IModuleService serv = ServiceFactory.getModuleService();

        Set<IModule> allMods = ServiceFactory.getModuleService().getModules();
        for (final IModule mod : allMods) {
            // The selection is read as a String and compared with each module name, ignoring case.
            // If the token has no value, the cast yields null and String.equalsIgnoreCase(null) is
            // false, so nothing is loaded. Every module whose name matches is loaded.
            if (mod.getName().equalsIgnoreCase((String) tokenStore.getValue(cmbAvailableMsspKey))) {
                serv.loadModule(mod);
            }
        }
    }

    @Override
    protected void reloaded() {
        // Adds nothing to the base behaviour.
        super.reloaded();
    }

    @Override
    protected void reload(){
        // Repeats the load sequence: the base reload, then publishing the topics, then loading the
        // module named by the current peripheral selection. A peripheral chosen after the first
        // load therefore gets loaded here.
        super.reload();
        pac1934Publisher.publishTopics();
        IModuleService serv = ServiceFactory.getModuleService();
    	
        Set<IModule> allMods = ServiceFactory.getModuleService().getModules();
        for (final IModule mod : allMods) {
            if (mod.getName().equalsIgnoreCase((String) tokenStore.getValue(cmbAvailableMsspKey))) {
            	serv.loadModule(mod);
            }
        }
    }
    
    //disable all topics on exit
    @Override
    protected void unload() {
        super.unload();
        // The base unload runs first, then every topic and the interface published by the
        // publisher are withdrawn.
        pac1934Publisher.unPublishAll();
    }

    /**
     * Copies the current library type, as last set by validate, into its token before generating,
     * but only if that token exists. A new generator is then given this module and the publisher's
     * function map under "functionAPI", and its items are returned in a new list on each call.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        if (tokenStore.hasKey(i2cLibTypeKey)) {
            tokenStore.setValue(i2cLibTypeKey, i2cLibType);
        }
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        PAC1934_MODULEGenerator generator = new PAC1934_MODULEGenerator();
        generator.setModule(this.getModule());
        generator.addItem("functionAPI", pac1934Publisher.getFunctionMap());
        listOfFilesToGenerate.addAll(generator.getItems());
        return listOfFilesToGenerate;
    }
    
    public Map<String, Integer> getIncludeFiles() {
        final Map<String, Integer> includeFiles = new HashMap<>();
        
        // One header path mapped to the value 500. A fresh map is built on each call, so callers
        // may change it freely.
        includeFiles.put("PAC1934Drivers/PAC1934.h", 500);
        return includeFiles;
    }

    public Map<String, Integer> getInitializers() {
        final Map<String, Integer> initializers = new HashMap<>();
        // The name of the generated initialisation function mapped to the value 500, in a fresh
        // map on each call.
        initializers.put("PAC1934_MODULE_Initialize", 500);
        return initializers;
    }

    /**
     * Builds the full notification list on each call: first the checks on the selected peripheral
     * and the foundation modules, then the Rsense and timestamp checks, then usage notes. The
     * transaction argument is not read. The returned list always holds at least the refresh-type
     * note, and the method may also change i2cLibType.
     */
    protected List<ANotification> validate(final Set<ITokenKey> transaction) {
        final List<ANotification> statusList = new ArrayList<ANotification>();
        
        // check if selected MSSP is available
        if (cmbAvailableMsspKey != null) {
            if (tokenStore.hasKey(cmbAvailableMsspKey)) {
                // if available mssp is not loaded, print notification
                final boolean testMSSP = ServiceFactory.getModuleService().isModuleLoaded((String) (tokenStore.getValue(cmbAvailableMsspKey)));

                if (testMSSP) {
                    // if available MSSP is loaded, check its properties
                    String moduleClass;
                    ANotification moduleAlert;
                    // Every loaded module, not only the selected peripheral, goes through the
                    // library detection below. When several match, i2cLibType keeps the value from
                    // the last match in iteration order, because nothing resets it inside the
                    // loop.
                    final Set<IModule> loadedModules = ServiceFactory.getModuleService().getLoadedModules();
                    for (final IModule mod : loadedModules) {
                        final String name = mod.getName();
                        // detect which I2C library the loaded module belongs to
                        if (tokenStore.hasKey(i2cLibTypeKey)) {
                            
                            moduleClass = "";
                            final IModuleViewer view = mod.getViewer();
                            if (null != view) {
                                // The viewer's class text comes from Class.toString, such as
                                // "class a.b.C", lowercased, and the tests below look for
                                // substrings of it. The order of the else-if chain matters: a name
                                // containing "mcc.foundationservices.mcu16" also contains
                                // "mcc.foundation", so it reaches the second branch only if it
                                // lacks "i2csimple".
                                moduleClass = view.getClass().toString().toLowerCase();
                            }
                            if (!(moduleClass.isEmpty())) {
                                if ((moduleClass.contains("mcc.foundation")) && moduleClass.contains("i2csimple")) {
                                    i2cLibType = "FoundationServices";
                                    boolean testI2cHost = false;
                                    boolean testI2cSimple = false;

                                    // A 16-bit architecture needs both the simple I2C module and
                                    // the 16-bit host module. Any other architecture value only
                                    // needs the simple module, and testI2cHost stays false but is
                                    // ignored.
                                    if ((((String) tokenStore.getValue(picArchitectureKey)).contains("16"))) {
                                        testI2cSimple = ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE");
                                        testI2cHost = ServiceFactory.getModuleService().isModuleLoaded("16 Bit I2CMASTER");
                                    }

                                    else {
                                        testI2cSimple = ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE");
                                    }

                                    String msg = "";

                                    // The message collects one "\r\n - " line for each missing
                                    // module. On a 16-bit device with neither module loaded it
                                    // becomes "\r\n - I2C Master\r\n - I2C Simple ", and a single
                                    // warning carries both lines.
                                    if (!testI2cHost && (((String) tokenStore.getValue(picArchitectureKey)).contains("16"))) {

                                        msg = "\r\n - I2C Master";

                                    }

                                    if (testI2cSimple) {
                                    } else {

                                        msg += "\r\n - I2C Simple ";

                                    }
                                    // The warning is added only when at least one module is
                                    // missing, that is, when the message is not empty.
                                    if (msg.length() > 0) {
                                        moduleAlert = new NotificationAlert(
                                                this, "Foundation Services modules not loaded: " + msg);
                                        moduleAlert.propertyType().setValue("WARNING");
                                        statusList.add(moduleAlert);
                                    }
                                }
                                else if ((moduleClass.contains("mcc.foundationservices.mcu16")) && moduleClass.contains("i2c")) {

                                    // This branch checks the same two modules without looking at
                                    // the architecture. Each missing one adds a line to a single
                                    // combined warning.
                                    boolean i2csimple = false;
                                    boolean i2cHost16Bit = false;

                                    i2csimple = ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE");
                                    i2cHost16Bit = ServiceFactory.getModuleService().isModuleLoaded("16 Bit I2CMASTER");

                                    String msg = "";

                                    if (i2csimple) {
                                    } else {

                                        msg = "\r\n - I2CSIMPLE " ;

                                    }

                                    if (i2cHost16Bit) {
                                    } else {

                                        msg += "\r\n - 16 Bit I2CMASTER ";

                                    }

                                    if (msg.length() > 0) {
                                        moduleAlert = new NotificationAlert(
                                                this, "Foundation Services modules not loaded: " + msg);
                                        moduleAlert.propertyType().setValue("WARNING");
                                        statusList.add(moduleAlert); 
                                    }
                                }
                                else if ((moduleClass.contains("mcc.mcu8")) && (moduleClass.contains("mssp") ||
                                        moduleClass.contains("i2c"))) {
                                    // 8-bit peripheral modules whose class mentions "mssp" or
                                    // "i2c" only need the simple I2C module, reported on its own.
                                    final boolean testI2cSimple = ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE");
                                    if (!(testI2cSimple)) {
                                        moduleAlert = new NotificationAlert(
                                                this, "Foundation Services modules not loaded: I2CSIMPLE");
                                        moduleAlert.propertyType().setValue("WARNING");
                                        statusList.add(moduleAlert); 
                                    }
                                }
                                else if ((moduleClass.contains("mcc.mcu8")) && (moduleClass.contains("twi"))) {
                                    // The TWI case makes the same single check. It is separate
                                    // because the previous branch only matches "mssp" or "i2c".
                                    final boolean testI2cSimple = ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE");
                                    if (!(testI2cSimple)) {
                                        moduleAlert = new NotificationAlert(
                                                this, "Foundation Services modules not loaded: I2CSIMPLE");
                                        moduleAlert.propertyType().setValue("WARNING");
                                        statusList.add(moduleAlert); 
                                    }
                                }
                                else if ((moduleClass.contains("mcc.mcu16")) && (moduleClass.contains("i2c"))) {
                                    // For a 16-bit "i2c" viewer, a missing simple I2C module
                                    // raises no warning. It only switches the library type to
                                    // "MCU16".
                                    final boolean testI2cSimple = ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE");
                                    if (!(testI2cSimple)) {

                                        i2cLibType = "MCU16";
                                    }
                                }
                            }
                        }

                        // The configuration checks apply only to the loaded module that is the
                        // selected peripheral. That module's key set is scanned by name, but each
                        // value is read through this controller's tokenStore.
                        if ((mod.getName()).equalsIgnoreCase((String) (tokenStore.getValue(cmbAvailableMsspKey)))) {
                            final Set<ITokenKey> keysList = mod.getController().getTokenManager().getKeySet();
                            if (picArchitectureKey != null) {
                                if (tokenStore.hasKey(picArchitectureKey) && tokenStore.hasValue(picArchitectureKey)) {
    
                                    // The architecture and family decide which of the peripheral's
                                    // key names are inspected: i2cMode, i2cClockFreq and msspMode
                                    // for an 8-bit "Pic"; isI2CEnabled, Mode and I2C_CLK for
                                    // "Atmel"; and SCL, MasterMode and I2CEN for "16bit".
                                    if ((((String) tokenStore.getValue(picArchitectureKey)).
                                            equalsIgnoreCase("8bit"))) {
                                        if ((((String) tokenStore.getValue(deviceFamily)).
                                                equalsIgnoreCase("Pic"))) {
                                            for (final ITokenKey currentKey : keysList) {
                                                if ((currentKey.getName()).equalsIgnoreCase("i2cMode")) {
                                                    if (tokenStore.hasKey(currentKey) && tokenStore.hasValue(currentKey)) {
                                                        if (!((String) tokenStore.getValue(currentKey)).
                                                                equalsIgnoreCase("Master")) {
                                                            moduleAlert = new NotificationAlert(this , (String) (tokenStore.getValue(
                                                                    cmbAvailableMsspKey)) + " - I2C is not configured as Master.");
                                                            moduleAlert.propertyType().setValue("WARNING");
                                                            statusList.add(moduleAlert);
                                                        }
                                                    }
                                                }
                                                if ((currentKey.getName()).equalsIgnoreCase("i2cClockFreq")) {
                                                    if (tokenStore.hasKey(currentKey) && tokenStore.hasValue(currentKey)) {
                                                        // Integer.parseInt throws NumberFormatException out
                                                        // of validate if the stored frequency is not a plain
                                                        // decimal integer.
                                                        int clkFreq = Integer.parseInt((String) (tokenStore.getValue(currentKey)));
                                                        String enTimeout = (String) (tokenStore.getValue(getCkSmbusTimeoutKey()));
                                                        // The lower bound applies only while the SMBus
                                                        // timeout checkbox is "enabled". Because of the
                                                        // else-if, at most one frequency warning is added.
                                                        // For example, 5000 with the timeout disabled gives
                                                        // no warning, 5000 with it enabled gives the 10kHz
                                                        // warning, and 2000000 gives the 1MHz warning.
                                                        if (clkFreq < 10000 && enTimeout.equalsIgnoreCase("enabled")) {
                                                            moduleAlert = new NotificationAlert(this , (String) (tokenStore.getValue(
                                                                    cmbAvailableMsspKey)) + " - I2C Clock Frequency must be greater than or equal to 10kHz.");
                                                            moduleAlert.propertyType().setValue("WARNING");
                                                            statusList.add(moduleAlert);
                                                        }
                                                        else if (clkFreq > 1000000) {
                                                            moduleAlert = new NotificationAlert(this , (String) (tokenStore.getValue(
                                                                    cmbAvailableMsspKey)) + " - I2C Clock Frequency must be lower than or equal to 1MHz.");
                                                            moduleAlert.propertyType().setValue("WARNING");
                                                            statusList.add(moduleAlert);
                                                        }
                                                    }
                                                }
                                                if ((currentKey.getName()).equalsIgnoreCase("msspMode")) {
                                                    if (tokenStore.hasKey(currentKey) && tokenStore.hasValue(currentKey)) {
                                                        // Either of the two I2C modes is accepted here,
                                                        // unlike i2cMode above, which must be exactly
                                                        // "Master".
                                                        if (!((((String) tokenStore.getValue(currentKey)).
                                                                equalsIgnoreCase("I2C Master")) || (((String) tokenStore.getValue(currentKey)).
                                                                equalsIgnoreCase("I2C Slave")))) {
                                                            moduleAlert = new NotificationAlert(this , (String) (tokenStore.getValue(
                                                                    cmbAvailableMsspKey)) + " is not configured as I2C.");
                                                            moduleAlert.propertyType().setValue("WARNING");
                                                            statusList.add(moduleAlert);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        else if ((((String) tokenStore.getValue(deviceFamily)).
                                                equalsIgnoreCase("Atmel"))) {
                                            for (final ITokenKey currentKey : keysList) {
                                                final String keyName = currentKey.getName();
                                                if ((currentKey.getName()).equalsIgnoreCase("isI2CEnabled")) {
                                                    if (tokenStore.hasKey(currentKey) && tokenStore.hasValue(currentKey)) {
                                                        if (!((String) tokenStore.getValue(currentKey)).
                                                                equalsIgnoreCase("true")) {
                                                            moduleAlert = new NotificationAlert(this , (String) (tokenStore.getValue(
                                                                    cmbAvailableMsspKey)) + " - I2C is disabled");
                                                            moduleAlert.propertyType().setValue("WARNING");
                                                            statusList.add(moduleAlert);
                                                        }
                                                    }
                                                }
                                                if ((currentKey.getName()).equalsIgnoreCase("Mode")) {
                                                    if (tokenStore.hasKey(currentKey) && tokenStore.hasValue(currentKey)) {
                                                        if (!((String) tokenStore.getValue(currentKey)).
                                                                equalsIgnoreCase("Master")) {
                                                            moduleAlert = new NotificationAlert( this , (String) (tokenStore.getValue(
                                                                    cmbAvailableMsspKey)) + " - I2C is not configured as Master.");
                                                            moduleAlert.propertyType().setValue("WARNING");
                                                            statusList.add(moduleAlert);
                                                        }
                                                    }
                                                }
                                                if ((currentKey.getName()).equalsIgnoreCase("I2C_CLK")) {
                                                    if (tokenStore.hasKey(currentKey) && tokenStore.hasValue(currentKey)) {
                                                        // Unlike the 8-bit PIC check, this lower bound does
                                                        // not depend on the SMBus timeout setting, and there
                                                        // is no upper bound for this family.
                                                        int clkFreq = Integer.parseInt((String) (tokenStore.getValue(currentKey)));
                                                        if (clkFreq < 10000) {
                                                            moduleAlert = new NotificationAlert(this , (String) (tokenStore.getValue(
                                                                    cmbAvailableMsspKey)) + " - I2C Clock Frequency must be greater than or equal to 10kHz.");
                                                            moduleAlert.propertyType().setValue("WARNING");
                                                            statusList.add(moduleAlert);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    else if ((((String) tokenStore.getValue(picArchitectureKey)).
                                            equalsIgnoreCase("16bit"))) {
                                        for (final ITokenKey currentKey : keysList) {
                                            // For 16-bit peripherals, the SCL and I2CEN values
                                            // must be "enabled" and MasterMode must be "Master",
                                            // each compared ignoring case, and each failure adds
                                            // its own warning.
                                            if ((currentKey.getName()).equalsIgnoreCase("SCL")) {
                                                if (tokenStore.hasKey(currentKey) && tokenStore.hasValue(currentKey)) {
                                                    if (!((String) tokenStore.getValue(currentKey)).
                                                            equalsIgnoreCase("enabled")) {
                                                        moduleAlert = new NotificationAlert(this,(String) (tokenStore.getValue(
                                                                cmbAvailableMsspKey)) + " - SCL is disabled");
                                                        moduleAlert.propertyType().setValue("WARNING");
                                                        statusList.add(moduleAlert);
                                                    }
                                                }
                                            }
                                            if ((currentKey.getName()).equalsIgnoreCase("MasterMode")) {
                                                if (tokenStore.hasKey(currentKey) && tokenStore.hasValue(currentKey)) {
                                                    if (!((String) tokenStore.getValue(currentKey)).
                                                            equalsIgnoreCase("Master")) {
                                                        moduleAlert = new NotificationAlert(this,(String) (tokenStore.getValue(
                                                                cmbAvailableMsspKey)) + " is not configured as Master");
                                                        moduleAlert.propertyType().setValue("WARNING");
                                                        statusList.add(moduleAlert);
                                                    }
                                                }
                                            }
                                            if ((currentKey.getName()).equalsIgnoreCase("I2CEN")) {
                                                if (tokenStore.hasKey(currentKey) && tokenStore.hasValue(currentKey)) {
                                                    if (!((String) tokenStore.getValue(currentKey)).
                                                            equalsIgnoreCase("enabled")) {
                                                        moduleAlert = new NotificationAlert(
                                                                this, (String) (tokenStore.getValue(cmbAvailableMsspKey))
                                                                + " - is disabled");
                                                        moduleAlert.propertyType().setValue("WARNING");
                                                        statusList.add(moduleAlert);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            
                        
                        }
                    } 
                }

                else if (tokenStore.hasValue(picArchitectureKey) && ((String) tokenStore.getValue(picArchitectureKey)).contains("16")) {
                    // This is reached when the selected peripheral is not loaded. The hasValue
                    // test comes first, so the cast and the contains call run only when an
                    // architecture value exists; otherwise the I2CSIMPLE message below is used.
                    ANotification moduleAlert = new NotificationAlert( this, (String) (tokenStore.getValue(cmbAvailableMsspKey)) +
                            " not loaded!");
                    moduleAlert.propertyType().setValue("WARNING");
                    statusList.add(moduleAlert);
                }
                else {
                    ANotification moduleAlert = new NotificationAlert(this , "I2CSIMPLE is not loaded or does not include " +
                            (String) (tokenStore.getValue(cmbAvailableMsspKey)) + " module!");
                    moduleAlert.propertyType().setValue("WARNING");
                    statusList.add(moduleAlert);
                }
            }
        }
        
        
        // check Rsense parameters
        ANotification moduleAlert;

        // Rsense Ch1 popup message
        if (txtRsenseCh1Key != null && lblErrRsenseCh1Key != null) { 
            // Each Rsense channel gives at most one warning. A non-empty error label gives
            // "Invalid value". Otherwise, when the label is empty or null, a missing value or an
            // empty text gives "No value". For example, an empty label with "0.1" gives nothing,
            // and an empty label with "" gives the "No value" warning.
            if (tokenStore.hasKey(lblErrRsenseCh1Key)) {
                if (tokenStore.getValue(lblErrRsenseCh1Key) != null) { 
                    // Channel 1 compares the label using "".equals on the raw value, so it needs
                    // no cast. The other channels cast the label to String before comparing.
                    if (!(("").equals(tokenStore.getValue(lblErrRsenseCh1Key)))) { 
                        moduleAlert = new NotificationAlert(this , "Invalid value for Rsense Ch1 parameter");
                        moduleAlert.propertyType().setValue("WARNING");
                        statusList.add(moduleAlert);
                    }
                    else {
                        if (tokenStore.hasKey(txtRsenseCh1Key)) {
                            if (tokenStore.hasValue(txtRsenseCh1Key) && tokenStore.getValue(txtRsenseCh1Key) != null) { 
                                if (tokenStore.getValue(txtRsenseCh1Key) != null && (((String) tokenStore.getValue(txtRsenseCh1Key)).equals(""))) {
                                    moduleAlert = new NotificationAlert(this , "No value for Rsense Ch1 parameter (sense resistor values are used to calculate the " + 
                                    "real values for Current, Power, Power Accumulator and Energy).");
                                    moduleAlert.propertyType().setValue("WARNING");
                                    statusList.add(moduleAlert);
                                }
                            }
                            else {
                                moduleAlert = new NotificationAlert(this , "No value for Rsense Ch1 parameter (sense resistor values are used to calculate the " + 
                                "real values for Current, Power, Power Accumulator and Energy).");
                                moduleAlert.propertyType().setValue("WARNING");
                                statusList.add(moduleAlert);
                            }
                        }
                    }
                }
                else {
                    if (tokenStore.hasKey(txtRsenseCh1Key)) {
                        if (tokenStore.hasValue(txtRsenseCh1Key) && tokenStore.getValue(txtRsenseCh1Key) != null) {
                            if (tokenStore.getValue(txtRsenseCh1Key) != null && (((String) tokenStore.getValue(txtRsenseCh1Key)).equals(""))) {
                                moduleAlert = new NotificationAlert(this , "No value for Rsense Ch1 parameter (sense resistor values are used to calculate the " + 
                                "real values for Current, Power, Power Accumulator and Energy).");
                                moduleAlert.propertyType().setValue("WARNING");
                                statusList.add(moduleAlert);
                            }
                        }
                        else {
                            moduleAlert = new NotificationAlert(this , "No value for Rsense Ch1 parameter (sense resistor values are used to calculate the " + 
                            "real values for Current, Power, Power Accumulator and Energy).");
                            moduleAlert.propertyType().setValue("WARNING");
                            statusList.add(moduleAlert);
                        }
                    }
                }
            }
        }

        // Rsense Ch2 popup message
        if (txtRsenseCh2Key != null && lblErrRsenseCh2Key != null) { 
            // Channel 2 follows exactly the same rules as channel 1, using its own text and
            // error-label keys.
            if (tokenStore.hasKey(lblErrRsenseCh2Key)) {
                if (tokenStore.getValue(lblErrRsenseCh2Key) != null) { 
                    if (!(((String) tokenStore.getValue(lblErrRsenseCh2Key)).equals(""))) { 
                        moduleAlert = new NotificationAlert(this , "Invalid value for Rsense Ch2 parameter");
                        moduleAlert.propertyType().setValue("WARNING");
                        statusList.add(moduleAlert);
                    }
                    else {
                        if (tokenStore.hasKey(txtRsenseCh2Key)) {
                            if (tokenStore.hasValue(txtRsenseCh2Key) && tokenStore.getValue(txtRsenseCh2Key) != null) { 
                                if (tokenStore.getValue(txtRsenseCh2Key) != null && (((String) tokenStore.getValue(txtRsenseCh2Key)).equals(""))) {
                                    moduleAlert = new NotificationAlert(this , "No value for Rsense Ch2 parameter (sense resistor values are used to calculate the " + 
                                    "real values for Current, Power, Power Accumulator and Energy).");
                                    moduleAlert.propertyType().setValue("WARNING");
                                    statusList.add(moduleAlert);
                                }
                            }
                            else {
                                moduleAlert = new NotificationAlert(this , "No value for Rsense Ch2 parameter (sense resistor values are used to calculate the " + 
                                "real values for Current, Power, Power Accumulator and Energy).");
                                moduleAlert.propertyType().setValue("WARNING");
                                statusList.add(moduleAlert);
                            }
                        }
                    }
                }
                else {
                    if (tokenStore.hasKey(txtRsenseCh2Key)) {
                        if (tokenStore.hasValue(txtRsenseCh2Key) && tokenStore.getValue(txtRsenseCh2Key) != null) { 
                            if (tokenStore.getValue(txtRsenseCh2Key) != null && (((String) tokenStore.getValue(txtRsenseCh2Key)).equals(""))) {
                                moduleAlert = new NotificationAlert(this , "No value for Rsense Ch2 parameter (sense resistor values are used to calculate the " + 
                                "real values for Current, Power, Power Accumulator and Energy).");
                                moduleAlert.propertyType().setValue("WARNING");
                                statusList.add(moduleAlert);
                            }
                        }
                        else {
                            moduleAlert = new NotificationAlert(this , "No value for Rsense Ch2 parameter (sense resistor values are used to calculate the " + 
                            "real values for Current, Power, Power Accumulator and Energy).");
                            moduleAlert.propertyType().setValue("WARNING");
                            statusList.add(moduleAlert);
                        }
                    }
                }
            }
        }

        // Rsense Ch3 popup message
        if (txtRsenseCh3Key != null && lblErrRsenseCh3Key != null) { 
            // Channel 3 follows exactly the same rules as channel 1, using its own text and
            // error-label keys.
            if (tokenStore.hasKey(lblErrRsenseCh3Key)) {
                if (tokenStore.getValue(lblErrRsenseCh3Key) != null) { 
                    if (!(((String) tokenStore.getValue(lblErrRsenseCh3Key)).equals(""))) { 
                        moduleAlert = new NotificationAlert(this , "Invalid value for Rsense Ch3 parameter");
                        moduleAlert.propertyType().setValue("WARNING");
                        statusList.add(moduleAlert);
                    }
                    else {
                        if (tokenStore.hasKey(txtRsenseCh3Key)) {
                            if (tokenStore.hasValue(txtRsenseCh3Key) && tokenStore.getValue(txtRsenseCh3Key) != null) { 
                                if (tokenStore.getValue(txtRsenseCh3Key) != null && (((String) tokenStore.getValue(txtRsenseCh3Key)).equals(""))) {
                                    moduleAlert = new NotificationAlert(this , "No value for Rsense Ch3 parameter (sense resistor values are used to calculate the " + 
                                    "real values for Current, Power, Power Accumulator and Energy).");
                                    moduleAlert.propertyType().setValue("WARNING");
                                    statusList.add(moduleAlert);
                                }
                            }
                            else {
                                moduleAlert = new NotificationAlert(this , "No value for Rsense Ch3 parameter (sense resistor values are used to calculate the " + 
                                "real values for Current, Power, Power Accumulator and Energy).");
                                moduleAlert.propertyType().setValue("WARNING");
                                statusList.add(moduleAlert);
                            }
                        }
                    }
                }
                else {
                    if (tokenStore.hasKey(txtRsenseCh3Key)) {
                        if (tokenStore.hasValue(txtRsenseCh3Key) && tokenStore.getValue(txtRsenseCh3Key) != null) { 
                            if (tokenStore.getValue(txtRsenseCh3Key) != null && (((String) tokenStore.getValue(txtRsenseCh3Key)).equals(""))) {
                                moduleAlert = new NotificationAlert(this , "No value for Rsense Ch3 parameter (sense resistor values are used to calculate the " + 
                                "real values for Current, Power, Power Accumulator and Energy).");
                                moduleAlert.propertyType().setValue("WARNING");
                                statusList.add(moduleAlert);
                            }
                        }
                        else {
                            moduleAlert = new NotificationAlert(this , "No value for Rsense Ch3 parameter (sense resistor values are used to calculate the " + 
                            "real values for Current, Power, Power Accumulator and Energy).");
                            moduleAlert.propertyType().setValue("WARNING");
                            statusList.add(moduleAlert);
                        }
                    }
                }
            }
        }

        // Rsense Ch4 popup message
        if (txtRsenseCh4Key != null && lblErrRsenseCh4Key != null) { 
            // Channel 4 follows exactly the same rules as channel 1, using its own text and
            // error-label keys.
            if (tokenStore.hasKey(lblErrRsenseCh4Key)) {
                if (tokenStore.getValue(lblErrRsenseCh4Key) != null) { 
                    if (!(((String) tokenStore.getValue(lblErrRsenseCh4Key)).equals(""))) { 
                        moduleAlert = new NotificationAlert(this , "Invalid value for Rsense Ch4 parameter");
                        moduleAlert.propertyType().setValue("WARNING");
                        statusList.add(moduleAlert);
                    }
                    else {
                        if (tokenStore.hasKey(txtRsenseCh4Key)) {
                            if (tokenStore.hasValue(txtRsenseCh4Key) && tokenStore.getValue(txtRsenseCh4Key) != null) { 
                                if (tokenStore.getValue(txtRsenseCh4Key) != null && (((String) tokenStore.getValue(txtRsenseCh4Key)).equals(""))) {
                                    moduleAlert = new NotificationAlert(this , "No value for Rsense Ch4 parameter (sense resistor values are used to calculate the " + 
                                    "real values for Current, Power, Power Accumulator and Energy).");
                                    moduleAlert.propertyType().setValue("WARNING");
                                    statusList.add(moduleAlert);
                                }
                            }
                            else {
                                moduleAlert = new NotificationAlert(this , "No value for Rsense Ch4 parameter (sense resistor values are used to calculate the " + 
                                "real values for Current, Power, Power Accumulator and Energy).");
                                moduleAlert.propertyType().setValue("WARNING");
                                statusList.add(moduleAlert);
                            }
                        }
                    }
                }
                else {
                    if (tokenStore.hasKey(txtRsenseCh4Key)) {
                        if (tokenStore.hasValue(txtRsenseCh4Key) && tokenStore.getValue(txtRsenseCh4Key) != null) { 
                            if (tokenStore.getValue(txtRsenseCh4Key) != null && (((String) tokenStore.getValue(txtRsenseCh4Key)).equals(""))) {
                                moduleAlert = new NotificationAlert(this , "No value for Rsense Ch4 parameter (sense resistor values are used to calculate the " + 
                                "real values for Current, Power, Power Accumulator and Energy).");
                                moduleAlert.propertyType().setValue("WARNING");
                                statusList.add(moduleAlert);
                            }
                        }
                        else {
                            moduleAlert = new NotificationAlert(this , "No value for Rsense Ch4 parameter (sense resistor values are used to calculate the " + 
                            "real values for Current, Power, Power Accumulator and Energy).");
                            moduleAlert.propertyType().setValue("WARNING");
                            statusList.add(moduleAlert);
                        }
                    }
                }
            }
        }

        // Timestamp popup message
        if (tokenStore.hasKey(ckOneShotKey) && tokenStore.hasValue(ckOneShotKey) && (((String) tokenStore.getValue(ckOneShotKey)).equals("enabled"))) { 
            // The timestamp is checked only when one-shot is exactly "enabled". This test uses
            // case-sensitive equals, unlike the equalsIgnoreCase test in setCtrlRegisterKey. The
            // invalid and empty rules then match the Rsense channels, with at most one warning.
            if (txtEnergyTimestampKey != null && lblErrEnergyTimestampKey != null) { 
                if (tokenStore.hasKey(lblErrEnergyTimestampKey)) {
                    if (tokenStore.getValue(lblErrEnergyTimestampKey) != null) { 
                        if (!(((String) tokenStore.getValue(lblErrEnergyTimestampKey)).equals(""))) {
                            moduleAlert = new NotificationAlert(this , "Invalid value for Energy Timestamp parameter");
                            moduleAlert.propertyType().setValue("WARNING");
                            statusList.add(moduleAlert);
                        }
                        else {
                            if (tokenStore.hasKey(txtEnergyTimestampKey)) {
                                if (tokenStore.hasValue(txtEnergyTimestampKey) && tokenStore.getValue(txtEnergyTimestampKey) != null) { 
                                    if (tokenStore.getValue(txtEnergyTimestampKey) != null && (((String) tokenStore.getValue(txtEnergyTimestampKey)).equals(""))) {
                                        moduleAlert = new NotificationAlert(this , "No value for Energy Timestamp parameter (energy timestamp is used to calculate the " + 
                                        "energy in single shot mode).");
                                        moduleAlert.propertyType().setValue("WARNING");
                                        statusList.add(moduleAlert);
                                    }
                                }
                                else {
                                    moduleAlert = new NotificationAlert(this , "No value for Energy Timestamp parameter (energy timestamp is used to calculate the " + 
                                    "energy in single shot mode).");
                                    moduleAlert.propertyType().setValue("WARNING");
                                    statusList.add(moduleAlert);
                                }
                            }
                            
                        }
                    }

                    else {
                        if (tokenStore.hasKey(txtEnergyTimestampKey)) {
                            if (tokenStore.hasValue(txtEnergyTimestampKey) && tokenStore.getValue(txtEnergyTimestampKey) != null) { 
                                if (tokenStore.getValue(txtEnergyTimestampKey) != null && (((String) tokenStore.getValue(txtEnergyTimestampKey)).equals(""))) {
                                    moduleAlert = new NotificationAlert(this , "No value for Energy Timestamp parameter (energy timestamp is used to calculate the " + 
                                    "energy in single shot mode).");
                                    moduleAlert.propertyType().setValue("WARNING");
                                    statusList.add(moduleAlert);
                                }
                            }
                            else {
                                moduleAlert = new NotificationAlert(this , "No value for Energy Timestamp parameter (energy timestamp is used to calculate the " + 
                                "energy in single shot mode).");
                                moduleAlert.propertyType().setValue("WARNING");
                                statusList.add(moduleAlert);
                            }
                        }
                    }
                }
            }
        }

        // Refresh type message
        moduleAlert = new NotificationUses(this , "'Refresh Type' comboBox selects which refresh type will activate the initial configured PAC settings ");
        // This usage note is added unconditionally, so the returned list is never empty.
        statusList.add(moduleAlert);
        
        // float and double have to be 32 bits on 8 bit devices
        if (picArchitectureKey != null) {
            // The 8-bit note is added only when an architecture value exists and equals "8bit",
            // ignoring case. A 16-bit device or an unrecognised device gets no such note.
            if (tokenStore.hasKey(picArchitectureKey) && tokenStore.hasValue(picArchitectureKey)) {
                if (tokenStore.getValue(picArchitectureKey) != null) {
                    if ((((String) tokenStore.getValue(picArchitectureKey)).equalsIgnoreCase("8bit"))) {
                        moduleAlert = new NotificationUses(this , "Size of Float and Double must be set on 32bit (Project Properties -> XC8 Linker tab -> Memory Model selection)");
                        statusList.add(moduleAlert);
                    }
                }
            }
        }
        
        return statusList;
    }

    @Override
    protected void moduleLoaded(final IModuleController controller) {
        // Adds nothing to the base handling of another module being loaded.
        super.moduleLoaded(controller);

    }
    
    @Override
    protected void moduleUnloaded(final IModuleController controller) {
        // Adds nothing to the base handling of another module being unloaded.
        super.moduleUnloaded(controller);
        
    }

    /**
     * The getters below expose the key handles created in createCustomKeys. Each one returns null
     * if that method has not run yet.
     */
    public ITokenKey getCmbSampleRateKey() {
        return cmbSampleRateKey;
    }

    public ITokenKey getCkOneShotKey() {
        return ckOneShotKey;
    }

    public ITokenKey getCkSleepModeKey() {
        return ckSleepModeKey;
    }

    public ITokenKey getCkAlertPinKey() {
        return ckAlertPinKey;
    }

    public ITokenKey getCkAlertCCKey() {
        return ckAlertCCKey;
    }

    public ITokenKey getCkOverflowAlertKey() {
        return ckOverflowAlertKey;
    }

    public ITokenKey getCkOnCh1Key() {
        return ckOnCh1Key;
    }

    public ITokenKey getCkOnCh2Key() {
        return ckOnCh2Key;
    }

    public ITokenKey getCkOnCh3Key() {
        return ckOnCh3Key;
    }

    public ITokenKey getCkOnCh4Key() {
        return ckOnCh4Key;
    }

    public ITokenKey getCmbStateCh1Key() {
        return cmbStateCh1Key;
    }

    public ITokenKey getCmbStateCh2Key() {
        return cmbStateCh2Key;
    }

    public ITokenKey getCmbStateCh3Key() {
        return cmbStateCh3Key;
    }

    public ITokenKey getCmbStateCh4Key() {
        return cmbStateCh4Key;
    }

    public ITokenKey getCmbRisingEdgeKey() {
        return cmbRisingEdgeKey;
    }

    public ITokenKey getCmbFallingEdgeKey() {
        return cmbFallingEdgeKey;
    }

    public ITokenKey getCkPowerOnResetKey() {
        return ckPowerOnResetKey;
    }

    public ITokenKey getCkSmbusTimeoutKey() {
        return ckSmbusTimeoutKey;
    }

    public ITokenKey getCkSmbusByteCountKey() {
        return ckSmbusByteCountKey;
    }

    public ITokenKey getCkNoSkipKey() {
        return ckNoSkipKey;
    }

    public ITokenKey getCmbRefreshTypeKey() {
        return cmbRefreshTypeKey;
    }

    public ITokenKey getTxtRsenseCh1Key() {
        return txtRsenseCh1Key;
    }

    public ITokenKey getTxtRsenseCh2Key() {
        return txtRsenseCh2Key;
    }

    public ITokenKey getTxtRsenseCh3Key() {
        return txtRsenseCh3Key;
    }

    public ITokenKey getTxtRsenseCh4Key() {
        return txtRsenseCh4Key;
    }

    public ITokenKey getTxtEnergyTimestampKey() {
        return txtEnergyTimestampKey;
    }

    /**
     * These four return the register-image handles that the matching set*RegisterKey methods read
     * and rewrite.
     */
    public CustomKey getCtrlRegisterKey() {
        return ctrlRegisterKey;
    }

    public CustomKey getSlowRegisterKey() {
        return slowRegisterKey;
    }

    public CustomKey getChannelDisRegisterKey () {
        return channelDisRegisterKey;
    }

    public CustomKey getNegPwrRegisteKey () {
        return negPwrRegisterKey;
    }
    
    public ITokenKey getLblErrRsenseCh1Key() {
        return lblErrRsenseCh1Key;
    }

    public ITokenKey getLblErrRsenseCh2Key() {
        return lblErrRsenseCh2Key;
    }

    public ITokenKey getLblErrRsenseCh3Key() {
        return lblErrRsenseCh3Key;
    }

    public ITokenKey getLblErrRsenseCh4Key() {
        return lblErrRsenseCh4Key;
    }

    public ITokenKey getLblErrEnergyTimestampKey() {
        return lblErrEnergyTimestampKey;
    }
    
    // MUST USE setCtrlRegisterKey(String keyName) method when changing (initial values) of dropboxes and checkboxes
    // connected to the control register!!!
    public void setCtrlRegisterKey(String keyName) { 
        // Reads the control register image as a decimal string, replaces only the field named by
        // keyName, and writes the result back as a decimal string. An unknown key name, or an
        // option token without a value, rewrites the image unchanged. A stored value that is not a
        // plain decimal integer makes parseInt throw.
        StringBuilder sb = new StringBuilder();
        int currentRegisterValue = 0;
        int newRegisterValue = 0;
        
        // tokenStore.hasKey(key) is necessary so that the method does not give NullPointerException
        if (!(tokenStore.hasKey(ctrlRegisterKey))) {
            return;
        }

        // With no stored value, the image starts from 0.
        if (tokenStore.hasValue(ctrlRegisterKey)) {
            currentRegisterValue = Integer.parseInt((String) tokenStore.getValue(ctrlRegisterKey));
        }
        newRegisterValue = currentRegisterValue;

        // The switch is on the constant name passed by the caller, such as SAMPLE_RATE_KEY, not on
        // the option's value. The value is then read from the token inside the matching case.
        switch (keyName) {

            case SAMPLE_RATE_KEY : {
                if (tokenStore.hasKey(cmbSampleRateKey) && tokenStore.hasValue(cmbSampleRateKey)) {
                // The sample rate owns bits 7:6, and the other six bits are kept. For example,
                // starting from 20 (0x14), choosing "64" gives (20 & 0x3F) + 0x80 = 148, and
                // choosing "1024" afterwards gives 20 again. An option string not listed leaves
                // the image unchanged.
                switch ((String) tokenStore.getValue(cmbSampleRateKey)) {
                    case "8" :
                        newRegisterValue = (currentRegisterValue & 0x3F) + 0xC0; // 1100 0000
                        break;

                    case "64" :
                        newRegisterValue = (currentRegisterValue & 0x3F) + 0x80; // 1000 0000
                        break;

                    case "256" :
                        newRegisterValue = (currentRegisterValue & 0x3F) + 0x40; // 0100 0000
                        break;

                    case "1024" : 
                        newRegisterValue = (currentRegisterValue & 0x3F); // 0000 0000
                        break;      
                        
                        default :
                            break;
                }
                }
                break;
            }
            
            case SLEEP_MODE_KEY : {
                if (tokenStore.hasKey(ckSleepModeKey) && tokenStore.hasValue(ckSleepModeKey)) {
                if (((String) tokenStore.getValue(ckSleepModeKey)).equalsIgnoreCase("enabled")) {
                    // Masking clears the bit before adding it, so the addition acts as a bitwise
                    // OR and cannot carry into other bits. For example, 64 with sleep enabled
                    // gives (64 & 0xDF) + 0x20 = 96. Every mask here is 8 bits wide, so any bits
                    // above bit 7 are dropped whenever a field changes.
                    newRegisterValue = (currentRegisterValue & 0xDF) + 0x20; // 1101 1111; 0010 0000
                }
                else {
                    newRegisterValue = currentRegisterValue & 0xDF; // 1101 1111
                }
                }
                break;
            }
            
            case ONE_SHOT_KEY : {
                if (tokenStore.hasKey(ckOneShotKey) && tokenStore.hasValue(ckOneShotKey)) {
                // One-shot owns bit 4 (0x10). The alert pin, alert CC and overflow alert cases
                // below own bits 3, 2 and 1. No case in this method writes bit 0.
                if (((String) tokenStore.getValue(ckOneShotKey)).equalsIgnoreCase("enabled")) {
                    newRegisterValue = (currentRegisterValue & 0xEF) + 0x10; // 1110 1111; 0001 0000
                }
                else {
                    newRegisterValue = currentRegisterValue & 0xEF; // 1110 1111
                }
                }
                break;
            }

            case ALERT_PIN_KEY : {
                if (tokenStore.hasKey(ckAlertPinKey) && tokenStore.hasValue(ckAlertPinKey)) {
                if (((String) tokenStore.getValue(ckAlertPinKey)).equalsIgnoreCase("enabled")) {
                    newRegisterValue = (currentRegisterValue & 0xF7) + 0x08; // 1111 0111; 0000 1000
                }
                else {
                    newRegisterValue = currentRegisterValue & 0xF7; // 1111 0111
                }
                }
                break;
            }

            case ALERT_CC_KEY : {
                if (tokenStore.hasKey(ckAlertCCKey) && tokenStore.hasValue(ckAlertCCKey)) {
                if (((String) tokenStore.getValue(ckAlertCCKey)).equalsIgnoreCase("enabled")) {
                    newRegisterValue = (currentRegisterValue & 0xFB) + 0x04; // 1111 1011; 0000 0100
                }
                else {
                    newRegisterValue = currentRegisterValue & 0xFB; // 1111 1011
                }
                }
                break;
            }

            case OVERFLOW_ALERT_KEY : {
                if (tokenStore.hasKey(ckOverflowAlertKey) && tokenStore.hasValue(ckOverflowAlertKey)) {
                if (((String) tokenStore.getValue(ckOverflowAlertKey)).equalsIgnoreCase("enabled")) {
                    newRegisterValue = (currentRegisterValue & 0xFD) + 0x02; // 1111 1101; 0000 0010
                }
                else {
                    newRegisterValue = currentRegisterValue & 0xFD; // 1111 1101
                }
                }
                break;
            }

            default :
                break;
        }

       // NOTE: newRegisterValue must be calculated before these lines of code (not to be in case!!!)

        sb.append(newRegisterValue);
        // The image is stored in decimal, such as "148", not hex. This matches the parseInt
        // reading at the start of every set method.
        tokenStore.setValue(ctrlRegisterKey, sb.toString()); 
    }

    // MUST USE setChannelDisRegisterKey(String keyName) method when changing (initial values) of dropboxes and checkboxes
    // connected to the channel_dis register!!!
    public void setChannelDisRegisterKey(String keyName) { 
        // Works like setCtrlRegisterKey: it reads the image, changes one field and writes it back.
        // Here the channel bits are inverted, so "enabled" clears the bit and anything else sets
        // it. Channels 1 to 4 own bits 7, 6, 5 and 4, and the SMBus timeout, byte count and
        // no-skip options set bits 3, 2 and 1 when enabled.
        StringBuilder sb = new StringBuilder();
        int currentRegisterValue = 0;
        int newRegisterValue = 0;

        // tokenStore.hasKey(key) is necessary so that the method does not give NullPointerException
        if (!(tokenStore.hasKey(channelDisRegisterKey))) {
            return;
        }

        if (tokenStore.hasValue(channelDisRegisterKey)) {
            currentRegisterValue = Integer.parseInt((String) tokenStore.getValue(channelDisRegisterKey));
        }
        newRegisterValue = currentRegisterValue;

        switch (keyName) {

            case CH1_ON_KEY : {
                if (tokenStore.hasKey(ckOnCh1Key) && tokenStore.hasValue(ckOnCh1Key)) {
                // For example, starting from 0, disabling channel 2 gives (0 & 0xBF) + 0x40 = 64.
                // Disabling channel 4 after that gives (64 & 0xEF) + 0x10 = 80. Enabling channel 2
                // again gives 80 & 0xBF = 16.
                if (((String) tokenStore.getValue(ckOnCh1Key)).equalsIgnoreCase("enabled")) {
                    newRegisterValue = currentRegisterValue & 0x7F; // 0111 1111
                }
                else {
                    newRegisterValue = (currentRegisterValue & 0x7F) + 0x80; // 0111 1111; 1000 0000
                }
                }
                break;
            }

            case CH2_ON_KEY : {
                if (tokenStore.hasKey(ckOnCh2Key) && tokenStore.hasValue(ckOnCh2Key)) {
                if (((String) tokenStore.getValue(ckOnCh2Key)).equalsIgnoreCase("enabled")) {
                    newRegisterValue = currentRegisterValue & 0xBF; // 1011 1111
                }
                else {
                    newRegisterValue = (currentRegisterValue & 0xBF) + 0x40; // 1011 1111; 0100 0000
                }
                }
                break;
            }

            case CH3_ON_KEY : {
                if (tokenStore.hasKey(ckOnCh3Key) && tokenStore.hasValue(ckOnCh3Key)) {
                if (((String) tokenStore.getValue(ckOnCh3Key)).equalsIgnoreCase("enabled")) {
                    newRegisterValue = currentRegisterValue & 0xDF; // 1101 1111
                }
                else {
                    newRegisterValue = (currentRegisterValue & 0xDF) + 0x20; // 1101 1111; 0010 0000
                }
                }
                break;
            }

            case CH4_ON_KEY : {
                if (tokenStore.hasKey(ckOnCh4Key) && tokenStore.hasValue(ckOnCh4Key)) {
                if (((String) tokenStore.getValue(ckOnCh4Key)).equalsIgnoreCase("enabled")) {
                    newRegisterValue = currentRegisterValue & 0xEF; // 1110 1111
                }
                else {
                    newRegisterValue = (currentRegisterValue & 0xEF) + 0x10; // 1110 1111; 0001 0000
                }
                }
                break;
            }

            case SMBUS_TIMEOUT_KEY : {
                if (tokenStore.hasKey(ckSmbusTimeoutKey) && tokenStore.hasValue(ckSmbusTimeoutKey)) {
                // Unlike the channel bits, these three options set their bit when "enabled" and
                // clear it otherwise.
                if (((String) tokenStore.getValue(ckSmbusTimeoutKey)).equalsIgnoreCase("enabled")) {
                    newRegisterValue = (currentRegisterValue & 0xF7) + 0x08; // 1111 0111; 0000 1000
                }
                else {
                    newRegisterValue = currentRegisterValue & 0xF7; // 1111 0111
                }
                }
                break;
            }

            case SMBUS_BYTE_COUNT_KEY : {
                if (tokenStore.hasKey(ckSmbusByteCountKey) && tokenStore.hasValue(ckSmbusByteCountKey)) {
                if (((String) tokenStore.getValue(ckSmbusByteCountKey)).equalsIgnoreCase("enabled")) {
                    newRegisterValue = (currentRegisterValue & 0xFB) + 0x04; // 1111 1011; 0000 0100
                }
                else {
                    newRegisterValue = currentRegisterValue & 0xFB; // 1111 1011
                }
                }
                break;
            }

            case NO_SKIP_KEY : {
                if (tokenStore.hasKey(ckNoSkipKey) && tokenStore.hasValue(ckNoSkipKey)) {
                if (((String) tokenStore.getValue(ckNoSkipKey)).equalsIgnoreCase("enabled")) {
                    newRegisterValue = (currentRegisterValue & 0xFD) + 0x02; // 1111 1101; 0000 0010
                }
                else {
                    newRegisterValue = currentRegisterValue & 0xFD; // 1111 1101
                }
                }
                break;
            }

            default :
                break;
        }

        // NOTE: newRegisterValue must be calculated before these lines of code (not to be in case!!!)

        sb.append(newRegisterValue);
        tokenStore.setValue(channelDisRegisterKey, sb.toString()); 
    }
    
    // MUST USE setNegPwrRegisterKey(String keyName) method when changing (initial values) of dropboxes and checkboxes
    // connected to the neg_pwr register!!!
    public void setNegPwrRegisterKey(String keyName) { 
        // Each channel owns two bits, one in the high nibble and one in the low nibble: channel 1
        // owns bits 7 and 3, channel 2 bits 6 and 2, channel 3 bits 5 and 1, and channel 4 bits 4
        // and 0. "BiDirectional I" sets the high bit, "V" the low bit, "IV" both, and
        // "UniDirectional" clears both.
        StringBuilder sb = new StringBuilder();
        int currentRegisterValue = 0;
        int newRegisterValue = 0;

        // tokenStore.hasKey(key) is necessary so that the method does not give NullPointerException
        if (!(tokenStore.hasKey(negPwrRegisterKey))) {
            return;
        }

        if (tokenStore.hasValue(negPwrRegisterKey)) {
            currentRegisterValue = Integer.parseInt((String) tokenStore.getValue(negPwrRegisterKey));
        }
        newRegisterValue = currentRegisterValue;

        switch (keyName) {
            
            case CH1_STATE_KEY : {
                if (tokenStore.hasKey(cmbStateCh1Key) && tokenStore.hasValue(cmbStateCh1Key)) {
                switch ((String) tokenStore.getValue(cmbStateCh1Key)) {
                    
                    case "BiDirectional I" :
                        // For example, starting from 0, setting channel 3 to "BiDirectional IV"
                        // gives 0x22 = 34. Setting channel 1 to "BiDirectional V" after that gives
                        // (34 & 0x77) + 0x08 = 42, and the channel 3 bits are kept.
                        newRegisterValue = (currentRegisterValue & 0x77) + 0x80; // 0111 0111; 1000 0000
                        break;

                    case "BiDirectional V" :
                        newRegisterValue = (currentRegisterValue & 0x77) + 0x08; // 0111 0111; 0000 1000
                        break;

                    case "BiDirectional IV" :
                        newRegisterValue = (currentRegisterValue & 0x77) + 0x88; // 0111 0111; 1000 1000
                        break;

                    case "UniDirectional" : 
                        newRegisterValue = (currentRegisterValue & 0x77); // 0111 0111
                        break;      
                        
                    default :
                        break;
                }
                }
                break;
            }
            
            case CH2_STATE_KEY : {
                if (tokenStore.hasKey(cmbStateCh2Key) && tokenStore.hasValue(cmbStateCh2Key)) {
                switch ((String) tokenStore.getValue(cmbStateCh2Key)) {
                    
                    case "BiDirectional I" :
                        newRegisterValue = (currentRegisterValue & 0xBB) + 0x40; // 1011 1011; 0100 0000
                        break;

                    case "BiDirectional V" :
                        newRegisterValue = (currentRegisterValue & 0xBB) + 0x04; // 1011 1011; 0000 0100
                        break;

                    case "BiDirectional IV" :
                        newRegisterValue = (currentRegisterValue & 0xBB) + 0x44; // 1011 1011; 0100 0100
                        break;

                    case "UniDirectional" : 
                        newRegisterValue = (currentRegisterValue & 0xBB); // 1011 1011
                        break;      
                        
                    default :
                        break;
                }
                }
                break;
            }
            
            case CH3_STATE_KEY : {
                if (tokenStore.hasKey(cmbStateCh3Key) && tokenStore.hasValue(cmbStateCh3Key)) {
                switch ((String) tokenStore.getValue(cmbStateCh3Key)) {
                    
                    case "BiDirectional I" :
                        newRegisterValue = (currentRegisterValue & 0xDD) + 0x20; // 1101 1101; 0010 0000
                        break;

                    case "BiDirectional V" :
                        newRegisterValue = (currentRegisterValue & 0xDD) + 0x02; // 1101 1101; 0000 0010
                        break;

                    case "BiDirectional IV" :
                        newRegisterValue = (currentRegisterValue & 0xDD) + 0x22; // 1101 1101; 0010 0010
                        break;

                    case "UniDirectional" : 
                        newRegisterValue = (currentRegisterValue & 0xDD); // 1101 1101
                        break;      
                        
                    default :
                        break;
                }
                }
                break;
            }
            
            case CH4_STATE_KEY : {
                if (tokenStore.hasKey(cmbStateCh4Key) && tokenStore.hasValue(cmbStateCh4Key)) {
                switch ((String) tokenStore.getValue(cmbStateCh4Key)) {
                    
                    case "BiDirectional I" :
                        newRegisterValue = (currentRegisterValue & 0xEE) + 0x10; // 1110 1110; 0001 0000
                        break;

                    case "BiDirectional V" :
                        newRegisterValue = (currentRegisterValue & 0xEE) + 0x01; // 1110 1110; 0000 0001
                        break;

                    case "BiDirectional IV" :
                        newRegisterValue = (currentRegisterValue & 0xEE) + 0x11; // 1110 1110; 0001 0001
                        break;

                    case "UniDirectional" : 
                        newRegisterValue = (currentRegisterValue & 0xEE); // 1110 1110
                        break;      
                        
                    default :
                        break;
                }
                }
                break;
            }

            default :
                break;
        }
        
        // NOTE: newRegisterValue must be calculated before these lines of code (not to be in case!!!)

        sb.append(newRegisterValue);
        tokenStore.setValue(negPwrRegisterKey, sb.toString()); 
    }

    // MUST USE setSlowRegisterKey(String keyName) method when changing (initial values) of dropboxes and checkboxes
    // connected to the slow register!!!
    public void setSlowRegisterKey(String keyName) { 
        StringBuilder sb = new StringBuilder();
        int currentRegisterValue = 0x15; // Power-On Default const for Slow R. is 10101=0x15
        // The 0x15 starting value is used only when the token exists but has no value. Otherwise
        // the stored decimal string replaces it.
        int newRegisterValue = 0x15; // Power-On Default const for Slow R. is 10101=0x15

        // tokenStore.hasKey(key) is necessary so that the method does not give NullPointerException
        if (!(tokenStore.hasKey(slowRegisterKey))) {
            return;
        }

        if (tokenStore.hasValue(slowRegisterKey)) {
            currentRegisterValue = Integer.parseInt((String) tokenStore.getValue(slowRegisterKey));
        }
        newRegisterValue = currentRegisterValue;

        switch (keyName) {
            
            case RISING_EDGE_KEY : {
                if (tokenStore.hasKey(cmbRisingEdgeKey) && tokenStore.hasValue(cmbRisingEdgeKey)) {
                // The rising edge owns bits 4:3: "REFRESH" sets bit 4, "REFRESH_V" sets bit 3, and
                // both options together give 0x18. For example, from 21 (0x15), "REFRESH_V" gives
                // (21 & 0xE7) + 0x08 = 5 + 8 = 13.
                switch ((String) tokenStore.getValue(cmbRisingEdgeKey)) {
                    
                    case "NONE" :
                        newRegisterValue = currentRegisterValue & 0xE7; // 1110 0111
                        break;

                    case "REFRESH" :
                        newRegisterValue = (currentRegisterValue & 0xE7) + 0x10; // 1110 0111; 0001 0000
                        break;

                    case "REFRESH_V" :
                        newRegisterValue = (currentRegisterValue & 0xE7) + 0x08; // 1110 0111; 0000 1000
                        break;

                    case "REFRESH & REFRESH_V" :
                        newRegisterValue = (currentRegisterValue & 0xE7) + 0x18; // 1110 0111; 0001 1000
                        break;

                    default :
                        break;
                }
                }
                break;
            }
            
            case FALLING_EDGE_KEY : {
                if (tokenStore.hasKey(cmbFallingEdgeKey) && tokenStore.hasValue(cmbFallingEdgeKey)) {
                // The falling edge owns bits 2:1: "REFRESH" sets bit 2, "REFRESH_V" sets bit 1,
                // and both give 0x06. For example, from 13, "NONE" gives 13 & 0xF9 = 9, clearing
                // bit 2 and keeping bits 3 and 0.
                switch ((String) tokenStore.getValue(cmbFallingEdgeKey)) {
                    
                    case "NONE" :
                        newRegisterValue = currentRegisterValue & 0xF9; // 1111 1001
                        break;

                    case "REFRESH" :
                        newRegisterValue = (currentRegisterValue & 0xF9) + 0x04; // 1111 1001; 0000 0100
                        break;

                    case "REFRESH_V" :
                        newRegisterValue = (currentRegisterValue & 0xF9) + 0x02; // 1111 1001; 0000 0010
                        break;

                    case "REFRESH & REFRESH_V" :
                        newRegisterValue = (currentRegisterValue & 0xF9) + 0x06; // 1111 1001; 0000 0110
                        break;

                    default :
                        break;
                }
                }
                break;
            }

            case POWER_ON_RESET_KEY : {
                if (tokenStore.hasKey(ckPowerOnResetKey) && tokenStore.hasValue(ckPowerOnResetKey)) {
                // Power-on reset owns bit 0 alone. Bits 7:5 are never changed by any case in this
                // method.
                if (((String) tokenStore.getValue(ckPowerOnResetKey)).equalsIgnoreCase("enabled")) {
                    newRegisterValue = (currentRegisterValue & 0xFE) + 0x01; // 1111 1110; 0000 0001
                }
                else {
                    newRegisterValue = currentRegisterValue & 0xFE; // 1111 1110
                }
                }
                break;
            }

            default :
                break;
        }

        // NOTE: newRegisterValue must be calculated before these lines of code (not to be in case!!!)

        sb.append(newRegisterValue);
        // Stored in decimal, for example "13" for the rising-edge example above.
        tokenStore.setValue(slowRegisterKey, sb.toString()); 
    }

}
