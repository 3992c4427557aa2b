/*
 * Sets up a temperature-sensor module for a code generator. It registers token keys with their
 * defaults and option lists, and finds the device's I2C-capable peripherals from the device name
 * and module groups. It loads the chosen peripheral, checks that it and its helper modules are
 * loaded and set up, and packs the check-box and combo-box settings into a configuration register
 * value. Every other method reads key fields that only createCustomKeys assigns. validate also
 * sets i2cLibType, which getGeneratableItems copies into a token before it calls the generator.
 */
package com.microchip.mcc.tempSensorLibrary.modules.mcp9808_module;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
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

/**
 * Software controller whose tokenStore holds the user's settings for the sensor.
 * calculateConfigRegister turns those settings into register bits, and validate returns warnings
 * only; it never blocks or changes the settings.
 */
public class MCP9808_MODULEController extends BaseSoftwareController {

    public MCP9808_MODULEController() {
    }

    //Key MSSP
    public static final String MSSP_KEY = "cmbMSSP";
    /**
     * Device-derived keys: the chosen peripheral, how many were found, the library type chosen in
     * validate, the architecture and family strings set by createCustomKeys, and the version read
     * from the manifest.
     */
    public static final String NO_OF_MSSP_KEY = "noOfMssp";
    public static final String I2C_LIB_TYPE = "i2cLibType";
    public static final String PIC_ARCHITECTURE_KEY = "picArchitecture";
    public static final String DEVICE_FAMILY = "deviceFamily";
    public static final String TEMP_SENSOR_LIB_VERSION = "tempSensorLibVersion";

    /**
     * Setting keys: check-box keys hold "enabled" or "disabled" and combo keys hold display text.
     * reloaded and calculateConfigRegister compare against these exact strings.
     */
    public static final String I2C_ADDRESS_KEY = "cmbI2cAddr";
    public static final String HYSTERESIS_KEY = "cmbHysteresis";
    public static final String RESOLUTION_KEY = "cmbResolution";
    public static final String SHUTDOWN_MODE_KEY = "ckShutdownMode";
    public static final String INTERRUPT_CLEAR_KEY = "ckInterruptClear";
    public static final String CRITICAL_LOCK_KEY = "ckCriticalLock";
    public static final String WINDOW_LOCK_KEY = "ckWindowLock";
    public static final String ALERT_CONTROL_KEY = "ckAlertControl";
    public static final String ALERT_SELECT_KEY = "ckAlertSelect";
    public static final String ALERT_POLARITY_KEY = "cmbAlertPolarity";
    public static final String ALERT_MODE_KEY = "cmbAlertMode";
    public static final String UPPER_LIMIT_VALUE_KEY = "upperLimitValue";
    public static final String LOWER_LIMIT_VALUE_KEY = "lowerLimitValue";
    public static final String CRITICAL_LIMIT_VALUE_KEY = "criticalLimitValue";
    /**
     * Register and error companions for each limit value; validate only reads the error keys and
     * warns whenever one holds a non-empty string.
     */
    public static final String UPPER_LIMIT_REGISTER_KEY = "upperLimitRegister";
    public static final String UPPER_LIMIT_ERROR_KEY = "upperLimitError";
    public static final String LOWER_LIMIT_REGISTER_KEY = "lowerLimitRegister";
    public static final String LOWER_LIMIT_ERROR_KEY = "lowerLimitError";
    public static final String CRITICAL_LIMIT_REGISTER_KEY = "criticalLimitRegister";
    public static final String CRITICAL_LIMIT_ERROR_KEY = "criticalLimitError";
    public static final String CONFIG_REGISTER_KEY = "configRegister";
    public static final String DEVICE_CHANGED = "deviceChanged";

    public boolean moduleReload = false;
    /**
     * Holds the chosen peripheral's name, which load, reload and validate compare
     * case-insensitively with module names.
     */
    private ITokenKey cmbAvailableMSSP;
    private ITokenKey noOfMsspKey;
    private ITokenKey i2cLibTypeKey;
    private ITokenKey picArchitectureKey;
    private ITokenKey deviceFamily;
    private ITokenKey tempSensorLibVersion;

    /**
     * Starts empty and only validate changes it, to "FoundationServices" or "MCU16";
     * getGeneratableItems writes whatever it holds at that moment into i2cLibTypeKey.
     */
    String i2cLibType = "";

    private ITokenKey ckShutdownModeKey;
    private ITokenKey ckInterruptClearKey;
    private CustomKey ckCriticalLockKey;
    private ITokenKey ckWindowLockKey;
    private ITokenKey ckAlertControlKey;
    private ITokenKey ckAlertSelectKey;
    private ITokenKey cmbHysteresisKey;
    private ITokenKey cmbAlertPolarityKey;
    private ITokenKey cmbAlertModeKey;

    /**
     * Each limit has three keys: the value the user enters, a register string and an error text,
     * all registered empty.
     */
    private ITokenKey upperLimitValueKey;
    private CustomKey upperLimitRegisterKey;
    private CustomKey upperLimitErrorKey;
    private ITokenKey lowerLimitValueKey;
    private CustomKey lowerLimitRegisterKey;
    private CustomKey lowerLimitErrorKey;
    private ITokenKey criticalLimitValueKey;
    private CustomKey criticalLimitRegisterKey;
    private CustomKey criticalLimitErrorKey;

    /**
     * Holds the configuration register as a decimal integer string; calculateConfigRegister parses
     * it with Integer.parseInt, so any other form would throw.
     */
    private CustomKey configRegisterKey;

    /**
     * Registers every key this controller uses and fills device-dependent values, defaults and
     * option lists; the field assignments here are the only ones in the class.
     */
    protected void createCustomKeys() {
        // The device keys are first registered without values, so their fields are set even when
        // the device name matches none of the patterns below and those keys never receive values.
        cmbAvailableMSSP = tokenKeys.addCustomKey(MSSP_KEY);
        noOfMsspKey = tokenKeys.addCustomKey(NO_OF_MSSP_KEY);

        i2cLibTypeKey = tokenKeys.addCustomKey(I2C_LIB_TYPE);
        picArchitectureKey = tokenKeys.addCustomKey(PIC_ARCHITECTURE_KEY);
        deviceFamily = tokenKeys.addCustomKey(DEVICE_FAMILY);
        tempSensorLibVersion = tokenKeys.addCustomKey(TEMP_SENSOR_LIB_VERSION);

        // The project's device gives both the name for the family patterns and the peripheral list
        // scanned for I2C-capable modules.
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        // String.matches needs the whole name to match, hence the trailing ".*" on each prefix;
        // the name is lower-cased first, so case in device names does not matter.
        if (device.getName().toLowerCase().matches("pic16.*|pic18.*|pic12.*|pic10.*")) {
            //8bit device
            tokenKeys.addCustomKey(PIC_ARCHITECTURE_KEY, "8bit");
            tokenKeys.addCustomKey(DEVICE_FAMILY, "Pic");
            // In each branch the first matching peripheral becomes the key's value and later ones
            // become extra options. For example, peripherals A then B give value A, option B and a
            // count of "2".
            Collection<PeripheralModuleDescription> peripheralModules = device.getModuleDescriptions();
            int foundMsspModules = 0;
            for (PeripheralModuleDescription pModule : peripheralModules) {
                // For this family both MSSP and I2C groups count as candidates, compared
                // case-insensitively.
                if (pModule.getGroup().equalsIgnoreCase("mssp") || (pModule.getGroup().equalsIgnoreCase("i2c"))) {
                    if (foundMsspModules == 0) {
                        tokenKeys.addCustomKey(MSSP_KEY, pModule.getName());
                        foundMsspModules++;
                    } else {
                        tokenKeys.addCustomOptionKey(MSSP_KEY, pModule.getName());
                        foundMsspModules++;
                    }
                    // The count is rewritten after every match, so the value left in the key is
                    // the total; with no match the count key keeps no value.
                    tokenKeys.addCustomKey(NO_OF_MSSP_KEY, Integer.toString(foundMsspModules));
                }
            }
        } else if (device.getName().toLowerCase().matches("pic24.*|dspic.*")) {
            //16bit device
            tokenKeys.addCustomKey(PIC_ARCHITECTURE_KEY, "16bit");
            tokenKeys.addCustomKey(DEVICE_FAMILY, "Pic");
            Collection<PeripheralModuleDescription> peripheralModules = device.getModuleDescriptions();
            int foundI2cModules = 0;
            for (PeripheralModuleDescription pModule : peripheralModules) {
                // Only the I2C group is accepted for this family.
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

        } else if (device.getName().toLowerCase().matches("atmega.*|atxmega.*|avr.*|attiny.*|at90can.*|at90usb.*")) {
            //Atmel 8bit device
            tokenKeys.addCustomKey(PIC_ARCHITECTURE_KEY, "8bit");
            tokenKeys.addCustomKey(DEVICE_FAMILY, "Atmel");
            Collection<PeripheralModuleDescription> peripheralModules = device.getModuleDescriptions();
            int foundMsspModules = 0;
            for (PeripheralModuleDescription pModule : peripheralModules) {
                // For the third family only TWI-group peripherals are offered as the bus
                // peripheral.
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
        // looks only there, so the manifest read is the one packaged with this module.
        //ReadManifest
        try (URLClassLoader cl = new URLClassLoader(new URL[] {MCP9808_MODULE.class.getProtectionDomain().getCodeSource().getLocation()}, null)) {
            URL url = cl.findResource("META-INF/MANIFEST.MF");
            // A missing manifest is turned into an IOException so it falls into the same catch as
            // a read failure.
            if (url == null) {
                throw new IOException("MANIFEST.MF not found");
            }
            try (InputStream in = url.openStream()) {
                Manifest manifest = new Manifest(in);
                // Manifest Attributes.getValue yields null when the attribute is absent, and that
                // result is passed on as the version value.
                tokenKeys.addCustomKey(TEMP_SENSOR_LIB_VERSION, manifest.getMainAttributes().getValue("MCC-Version"));
            }
        } catch (IOException E) {
            // A failure is only printed; the version key stays as registered above and the rest of
            // the keys are still created.
            System.out.println("Could not access MANIFEST.MF!");
        }

        // Eight consecutive addresses, 0x18 through 0x1F, with 0x18 as the default.
        tokenKeys.addCustomKey(I2C_ADDRESS_KEY, "0x18");
        tokenKeys.addCustomOptionKey(I2C_ADDRESS_KEY, "0x19");
        tokenKeys.addCustomOptionKey(I2C_ADDRESS_KEY, "0x1A");
        tokenKeys.addCustomOptionKey(I2C_ADDRESS_KEY, "0x1B");
        tokenKeys.addCustomOptionKey(I2C_ADDRESS_KEY, "0x1C");
        tokenKeys.addCustomOptionKey(I2C_ADDRESS_KEY, "0x1D");
        tokenKeys.addCustomOptionKey(I2C_ADDRESS_KEY, "0x1E");
        tokenKeys.addCustomOptionKey(I2C_ADDRESS_KEY, "0x1F");

        // These strings must match the case labels of the hysteresis switch in
        // calculateConfigRegister exactly; String switch uses equals, so "3" instead of "3.0"
        // would leave the register bits unchanged.
        cmbHysteresisKey = tokenKeys.addCustomKey(HYSTERESIS_KEY, "0");
        tokenKeys.addCustomOptionKey(HYSTERESIS_KEY, "1.5");
        tokenKeys.addCustomOptionKey(HYSTERESIS_KEY, "3.0");
        tokenKeys.addCustomOptionKey(HYSTERESIS_KEY, "6.0");

        // Resolution has no field and no case in calculateConfigRegister, so it does not change
        // the config register value computed here.
        tokenKeys.addCustomKey(RESOLUTION_KEY, "0.5");
        tokenKeys.addCustomOptionKey(RESOLUTION_KEY, "0.25");
        tokenKeys.addCustomOptionKey(RESOLUTION_KEY, "0.125");
        tokenKeys.addCustomOptionKey(RESOLUTION_KEY, "0.0625");

        // All check boxes default to "disabled"; code elsewhere in this class treats any value
        // other than "enabled", ignoring case, as off.
        ckShutdownModeKey = tokenKeys.addCustomKey(SHUTDOWN_MODE_KEY, "disabled");
        ckInterruptClearKey = tokenKeys.addCustomKey(INTERRUPT_CLEAR_KEY, "disabled");
        ckCriticalLockKey = tokenKeys.addCustomKey(CRITICAL_LOCK_KEY, "disabled");
        ckWindowLockKey = tokenKeys.addCustomKey(WINDOW_LOCK_KEY, "disabled");
        ckAlertControlKey = tokenKeys.addCustomKey(ALERT_CONTROL_KEY, "disabled");
        ckAlertSelectKey = tokenKeys.addCustomKey(ALERT_SELECT_KEY, "disabled");

        // Default polarity and mode both map to cleared bits (bit 1 and bit 0), so these defaults
        // agree with the config register default of "0".
        cmbAlertPolarityKey = tokenKeys.addCustomKey(ALERT_POLARITY_KEY, "Active Low");
        tokenKeys.addCustomOptionKey(ALERT_POLARITY_KEY, "Active High");

        cmbAlertModeKey = tokenKeys.addCustomKey(ALERT_MODE_KEY, "Comparator");
        tokenKeys.addCustomOptionKey(ALERT_MODE_KEY, "Interrupt");

        // Limit keys start empty; an empty error string is what keeps validate from warning.
        upperLimitValueKey = tokenKeys.addCustomKey(UPPER_LIMIT_VALUE_KEY, "");
        upperLimitRegisterKey = tokenKeys.addCustomKey(UPPER_LIMIT_REGISTER_KEY, "");
        upperLimitErrorKey = tokenKeys.addCustomKey(UPPER_LIMIT_ERROR_KEY, "");
        lowerLimitValueKey = tokenKeys.addCustomKey(LOWER_LIMIT_VALUE_KEY, "");
        lowerLimitRegisterKey = tokenKeys.addCustomKey(LOWER_LIMIT_REGISTER_KEY, "");
        lowerLimitErrorKey = tokenKeys.addCustomKey(LOWER_LIMIT_ERROR_KEY, "");
        criticalLimitValueKey = tokenKeys.addCustomKey(CRITICAL_LIMIT_VALUE_KEY, "");
        criticalLimitRegisterKey = tokenKeys.addCustomKey(CRITICAL_LIMIT_REGISTER_KEY, "");
        criticalLimitErrorKey = tokenKeys.addCustomKey(CRITICAL_LIMIT_ERROR_KEY, "");
        // "0" is the register value for every default above: hysteresis "0", all check boxes
        // disabled, Active Low and Comparator each contribute no bits.
        configRegisterKey = tokenKeys.addCustomKey(CONFIG_REGISTER_KEY, "0");

    }

    @Override
    protected void deviceChanged(DeviceDescription deviceDescription) {
        super.deviceChanged(deviceDescription);

    }

    /**
     * After the base load, loads the module named by the chosen peripheral; the loop walks every
     * known module, so several modules with that name, differing only in case, would all be
     * loaded.
     */
    @Override
    protected void load() {
        super.load();

        IModuleService serv = ServiceFactory.getModuleService();

        Set<IModule> allMods = ServiceFactory.getModuleService().getModules();
        for (IModule mod : allMods) {
            // Modules are selected by whether their name equals the chosen peripheral's name,
            // ignoring case.
            if (mod.getName().equalsIgnoreCase((String) tokenStore.getValue(cmbAvailableMSSP))) {
                serv.loadModule(mod);
            }

        }
    }

    /**
     * Same module lookup and load as load, run after the base reload so the chosen peripheral is
     * loaded again.
     */
    @Override
    protected void reload() {
        super.reload();

        IModuleService serv = ServiceFactory.getModuleService();

        Set<IModule> allMods = ServiceFactory.getModuleService().getModules();
        for (IModule mod : allMods) {
            if (mod.getName().equalsIgnoreCase((String) tokenStore.getValue(cmbAvailableMSSP))) {
                serv.loadModule(mod);
            }

        }
    }

    /*
     Honor the Critical Lock, Window Lock and Alert Select settings by
     disabling the controls they lock in the viewer.
    */
    @Override
    protected void reloaded() {
        super.reloaded();
        // The viewer is cast to this module's viewer class to reach its controls. Controls are
        // only ever disabled here, never re-enabled, so a lock turned off keeps them disabled
        // until something else enables them.
        MCP9808_MODULEViewer mcp9808Viewer = (MCP9808_MODULEViewer) getModule().getViewer();
        //Get the values from the keys
        if (tokenStore.hasKey(this.ckCriticalLockKey) && (tokenStore.hasValue(ckCriticalLockKey))) {
            if (((String) tokenStore.getValue(ckCriticalLockKey)).equalsIgnoreCase("enabled")) {
                mcp9808Viewer.cmbHysteresis.setDisable(true);
                mcp9808Viewer.ckShutdownMode.setDisable(true);
                mcp9808Viewer.ckAlertControl.setDisable(true);
                mcp9808Viewer.cmbAlertMode.setDisable(true);
                mcp9808Viewer.cmbAlertPolarity.setDisable(true);
                mcp9808Viewer.txtCriticalLimit.setDisable(true);
            }

        }

        // Window Lock disables the lower and upper limit fields and Alert Select, on top of the
        // controls Critical Lock also disables.
        if (tokenStore.hasKey(this.ckWindowLockKey) && (tokenStore.hasValue(ckWindowLockKey))) {
            if (((String) tokenStore.getValue(ckWindowLockKey)).equalsIgnoreCase("enabled")) {
                mcp9808Viewer.cmbHysteresis.setDisable(true);
                mcp9808Viewer.ckShutdownMode.setDisable(true);
                mcp9808Viewer.ckAlertControl.setDisable(true);
                mcp9808Viewer.ckAlertSelect.setDisable(true);
                mcp9808Viewer.cmbAlertPolarity.setDisable(true);
                mcp9808Viewer.cmbAlertMode.setDisable(true);
                mcp9808Viewer.txtLowerLimit.setDisable(true);
                mcp9808Viewer.txtUpperLimit.setDisable(true);
            }

        }

        // Alert Select alone disables only the two window limit fields.
        if (tokenStore.hasKey(this.ckAlertSelectKey) && (tokenStore.hasValue(ckAlertSelectKey))) {
            if (((String) tokenStore.getValue(ckAlertSelectKey)).equalsIgnoreCase("enabled")) {
                mcp9808Viewer.txtLowerLimit.setDisable(true);
                mcp9808Viewer.txtUpperLimit.setDisable(true);
            }

        }
    }

    @Override
    protected void unload() {
        super.unload();
    }

    /**
     * Copies the library type found by the last validate into its token before the generator reads
     * the module; a fresh generator is built on each call.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        if (tokenStore.hasKey(i2cLibTypeKey)) {
            tokenStore.setValue(i2cLibTypeKey, i2cLibType);
        }
        MCP9808_MODULEGenerator generator = new MCP9808_MODULEGenerator();
        generator.setModule(getModule());
        return generator.getItems();
    }

    /**
     * Returns a new map each call with one driver header, paired with the value 500.
     */
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put("MCP9808Drivers/MCP9808.h", 500);
        return includeFiles;
    }

    /**
     * Returns a new map each call with one initializer function name, paired with the same value
     * 500 as the header entry.
     */
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        initializers.put("MCP9808_MODULE_Initialize", 500);
        return initializers;
    }

    /**
     * Builds a list of warning notifications: first whether the chosen peripheral and the helper
     * modules its viewer class implies are loaded, then the chosen peripheral's own settings, then
     * the three limit error keys; an empty list means no warnings.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<>();
        // Everything in the loaded-module branch depends on the chosen peripheral being loaded;
        // otherwise exactly one not-loaded warning is produced below.
        boolean testMSSP = ServiceFactory.getModuleService().isModuleLoaded((String) tokenStore.getValue(cmbAvailableMSSP));
        if (testMSSP == true) {
            // Every loaded module is examined, so a warning from a branch below is added once per
            // matching module, and two matching modules give two identical warnings.
            Set<IModule> loadedModules = ServiceFactory.getModuleService().getLoadedModules();
            for (IModule mod : loadedModules) {
                String moduleName = mod.getName();
                if (tokenStore.hasKey(i2cLibTypeKey)) {
                    String moduleClass = "";
                    IModuleViewer view = mod.getViewer();
                    if (view != null) {
                        // Class.toString gives "class " plus the full class name; lower-casing it
                        // lets the substring tests below ignore case.
                        moduleClass = view.getClass().toString().toLowerCase();
                    }
                    // A module without a viewer has an empty class string and skips all
                    // viewer-based checks.
                    if (!moduleClass.isEmpty()) {
                        // Order matters: a class name containing "mcc.foundationservices.mcu16"
                        // also contains "mcc.foundation", so if it also contains "i2csimple" it is
                        // handled here, not by the next branch.
                        if (moduleClass.contains("mcc.foundation") && (moduleClass.contains("i2csimple"))) {
                            i2cLibType = "FoundationServices";

                            boolean testI2cHost = false;
                            boolean testI2cSimple = false;
                            // The architecture check uses contains("16"), so "16bit" takes this
                            // path and "8bit" does not.
                            if (((String) tokenStore.getValue(picArchitectureKey)).contains("16")) {
                                // 16bit i2c host is also required
                                testI2cSimple = ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE");
                                testI2cHost = ServiceFactory.getModuleService().isModuleLoaded("16 Bit I2CMASTER");

                            } else {

                                testI2cSimple = ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE");
                            }
                            String msg = "";
                            // Missing modules are joined as CRLF-separated list items. For
                            // example, on a 16bit device with neither loaded, msg becomes "\r\n -
                            // I2C Master\r\n - I2C Simple ", and one warning lists both.
                            if (testI2cHost == false && ((String) tokenStore.getValue(picArchitectureKey)).contains("16")) {

                                msg = "\r\n - I2C Master";
                            }
                            if (testI2cSimple == false) {

                                msg += "\r\n - I2C Simple ";

                            }
                            if (msg.length() > 0) {
                                ANotification moduleAlert01 = new NotificationAlert(this, "Foundation Services modules not loaded: " + msg);
                                moduleAlert01.propertyType().setValue("WARNING");
                                statusList.add(moduleAlert01);
                            }

                        } else if (moduleClass.contains("mcc.foundationservices.mcu16") && (moduleClass.contains("i2c"))) {

                            // Both helper modules are checked here whatever the architecture value
                            // is.
                            boolean i2csimple = false;
                            boolean i2cHost16Bit = false;
                            i2csimple = ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE");
                            i2cHost16Bit = ServiceFactory.getModuleService().isModuleLoaded("16 Bit I2CMASTER");

                            String msg = "";
                            if (i2csimple == false) {
                                msg = "\r\n - I2CSIMPLE ";
                            }
                            if (i2cHost16Bit == false) {
                                msg += "\r\n - 16 Bit I2CMASTER ";
                            }
                            if (msg.length() > 0) {
                                ANotification moduleAlert01 = new NotificationAlert(this, "Foundation Services modules not loaded: " + msg);
                                moduleAlert01.propertyType().setValue("WARNING");
                                statusList.add(moduleAlert01);
                            }

                        } else if (moduleClass.contains("mcc.mcu8") && (moduleClass.contains("mssp") || moduleClass.contains("i2c"))) {
                            if (!ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE")) {

                                ANotification moduleAlert01 = new NotificationAlert(this, "Foundation Services modules not loaded: I2CSIMPLE");
                                moduleAlert01.propertyType().setValue("WARNING");
                                statusList.add(moduleAlert01);
                            }
                        } else if (moduleClass.contains("mcc.mcu8") && (moduleClass.contains("twi"))) {
                            if (!ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE")) {
                                ANotification moduleAlert01 = new NotificationAlert(this, "Foundation Services modules not loaded: I2CSIMPLE");
                                moduleAlert01.propertyType().setValue("WARNING");
                                statusList.add(moduleAlert01);
                            }
                        } else if (moduleClass.contains("mcc.mcu16") && (moduleClass.contains("i2c"))) {
                            if (!ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE")) {
                                i2cLibType = "MCU16";
                            }
                        }
                    }
                }

                // For the chosen peripheral, its controller's keys are looked up in this
                // controller's tokenStore. Each check fires only when its key name matches,
                // ignoring case, and hasKey and hasValue both hold.
                if (mod.getName().equalsIgnoreCase((String) tokenStore.getValue(cmbAvailableMSSP))) {
                    Set<ITokenKey> keysList = mod.getController().getTokenManager().getKeySet();

                    if (picArchitectureKey != null && tokenStore.hasKey(picArchitectureKey) && tokenStore.hasValue(picArchitectureKey)) {

                        if (((String) tokenStore.getValue(picArchitectureKey)).equalsIgnoreCase("8bit")) {
                            if (((String) tokenStore.getValue(deviceFamily)).equalsIgnoreCase("Pic")) {
                                for (ITokenKey currentKey : keysList) {
                                    if (currentKey.getName().equalsIgnoreCase("i2cMode") && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey))) {
                                        if (!((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("Master")) {
                                            ANotification moduleAlert3 = new NotificationAlert(this, (String) tokenStore.getValue(cmbAvailableMSSP) + " - I2C is not configured as Master.");
                                            moduleAlert3.propertyType().setValue("WARNING");
                                            statusList.add(moduleAlert3);
                                        }
                                    }
                                    if (currentKey.getName().equalsIgnoreCase("i2cClockFreq") && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey))) {
                                        // The clock value must be a decimal integer string; any
                                        // other text makes Integer.parseInt throw
                                        // NumberFormatException out of validate.
                                        int clkFreq = Integer.parseInt((String) tokenStore.getValue(currentKey));
                                        // The limit is inclusive: 9999 warns, 10000 passes.
                                        if (clkFreq < 10000) {
                                            ANotification moduleAlert4 = new NotificationAlert(this, (String) tokenStore.getValue(cmbAvailableMSSP) + " - I2C Clock Frequency must be greater than or equal to 10kHz.");
                                            moduleAlert4.propertyType().setValue("WARNING");
                                            statusList.add(moduleAlert4);
                                        }
                                    }
                                    if (currentKey.getName().equalsIgnoreCase("msspMode") && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey))) {
                                        // Any mode other than I2C Master or I2C Slave, ignoring
                                        // case, warns that the peripheral is not set up for I2C.
                                        if (!((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("I2C Master") && !((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("I2C Slave")) {
                                            ANotification moduleAlert5 = new NotificationAlert(this, (String) tokenStore.getValue(cmbAvailableMSSP) + " is not configured as I2C.");
                                            moduleAlert5.propertyType().setValue("WARNING");
                                            statusList.add(moduleAlert5);
                                        }
                                    }
                                }
                            } //8 bit Atmel
                            else if (((String) tokenStore.getValue(deviceFamily)).equalsIgnoreCase("Atmel")) {
                                for (ITokenKey currentKey : keysList) {
                                    String keyName = currentKey.getName();
                                    // The enable flag must read "true", ignoring case; any other
                                    // value warns that I2C is disabled.
                                    if (currentKey.getName().equalsIgnoreCase("isI2CEnabled") && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey))) {
                                        if (!((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("true")) {
                                            ANotification moduleAlert2 = new NotificationAlert(this, (String) tokenStore.getValue(cmbAvailableMSSP) + " - I2C is disabled");
                                            moduleAlert2.propertyType().setValue("WARNING");
                                            statusList.add(moduleAlert2);
                                        }
                                    }
                                    if (currentKey.getName().equalsIgnoreCase("Mode") && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey))) {
                                        if (!((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("Master")) {
                                            ANotification moduleAlert3 = new NotificationAlert(this, (String) tokenStore.getValue(cmbAvailableMSSP) + " - I2C is not configured as Master.");
                                            moduleAlert3.propertyType().setValue("WARNING");
                                            statusList.add(moduleAlert3);
                                        }
                                    }
                                    // Same inclusive 10000 floor as the first family, read from
                                    // this family's clock key.
                                    if (currentKey.getName().equalsIgnoreCase("I2C_CLK") && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey))) {
                                        int clkFreq = Integer.parseInt((String) tokenStore.getValue(currentKey));
                                        if (clkFreq < 10000) {
                                            ANotification moduleAlert4 = new NotificationAlert(this, (String) tokenStore.getValue(cmbAvailableMSSP) + " - I2C Clock Frequency must be greater than or equal to 10kHz.");
                                            moduleAlert4.propertyType().setValue("WARNING");
                                            statusList.add(moduleAlert4);
                                        }
                                    }
                                }

                            }
                        } else if (((String) tokenStore.getValue(picArchitectureKey)).equalsIgnoreCase("16bit")) {
                            // For 16bit devices the SCL and I2CEN keys must be "enabled" and
                            // MasterMode must be "Master".
                            for (ITokenKey currentKey : keysList) {
                                if (currentKey.getName().equalsIgnoreCase("SCL") && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey))) {
                                    if (!((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("enabled")) {
                                        ANotification moduleAlert20 = new NotificationAlert(this, (String) tokenStore.getValue(cmbAvailableMSSP) + " - SCL is disabled");
                                        moduleAlert20.propertyType().setValue("WARNING");
                                        statusList.add(moduleAlert20);
                                    }
                                }
                                if (currentKey.getName().equalsIgnoreCase("MasterMode") && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey))) {
                                    if (!((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("Master")) {
                                        ANotification moduleAlert21 = new NotificationAlert(this, (String) tokenStore.getValue(cmbAvailableMSSP) + " is not configured as Master");
                                        moduleAlert21.propertyType().setValue("WARNING");
                                        statusList.add(moduleAlert21);
                                    }
                                }
                                if (currentKey.getName().equalsIgnoreCase("I2CEN") && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey))) {
                                    if (!((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("enabled")) {
                                        ANotification moduleAlert2 = new NotificationAlert(this, (String) tokenStore.getValue(cmbAvailableMSSP) + " - is disabled");
                                        moduleAlert2.propertyType().setValue("WARNING");
                                        statusList.add(moduleAlert2);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else if (tokenStore.hasValue(picArchitectureKey) && ((String) tokenStore.getValue(picArchitectureKey)).contains("16")) {
            //16 Bit I2C module was not loaded
            ANotification moduleAlert1 = new NotificationAlert(this, (String) tokenStore.getValue(cmbAvailableMSSP) + " not loaded!");
            moduleAlert1.propertyType().setValue("WARNING");
            statusList.add(moduleAlert1);
        } else {
            //8 Bit Master was not loaded
            ANotification moduleAlert1 = new NotificationAlert(this, "I2CSIMPLE is not loaded or does not include " + (String) tokenStore.getValue(cmbAvailableMSSP) + " module!");
            moduleAlert1.propertyType().setValue("WARNING");
            statusList.add(moduleAlert1);
        }

        //while reloading or selecting a new device => pass it, it might not exist
        if (upperLimitErrorKey != null && tokenStore.hasKey(upperLimitErrorKey) && (tokenStore.hasValue(upperLimitErrorKey))) {
            // Any non-empty error text yields one fixed warning; the error text itself is not
            // shown in the message.
            String currentKeyValue = (String) tokenStore.getValue(upperLimitErrorKey);
            if (currentKeyValue != null && !currentKeyValue.equals("")) {
                ANotification moduleAlert = new NotificationAlert(this, "Invalid value for upper limit alert temperature");
                moduleAlert.propertyType().setValue("WARNING");
                statusList.add(moduleAlert);
            }
        }

        if (lowerLimitErrorKey != null && tokenStore.hasKey(lowerLimitErrorKey) && (tokenStore.hasValue(lowerLimitErrorKey))) {
            String currentKeyValue = (String) tokenStore.getValue(lowerLimitErrorKey);
            if (currentKeyValue != null && !currentKeyValue.equals("")) {
                ANotification moduleAlert = new NotificationAlert(this, "Invalid value for lower limit alert temperature");
                moduleAlert.propertyType().setValue("WARNING");
                statusList.add(moduleAlert);
            }
        }
        if (criticalLimitErrorKey != null && tokenStore.hasKey(criticalLimitErrorKey) && (tokenStore.hasValue(criticalLimitErrorKey))) {
            String currentKeyValue = (String) tokenStore.getValue(criticalLimitErrorKey);
            if (currentKeyValue != null && !currentKeyValue.equals("")) {
                ANotification moduleAlert = new NotificationAlert(this, "Invalid value for critical limit alert temperature");
                moduleAlert.propertyType().setValue("WARNING");
                statusList.add(moduleAlert);
            }
        }

        // Warnings are returned in the order they were found: module checks, peripheral settings,
        // then upper, lower and critical limit errors.
        return statusList;
    }

    @Override
    protected void moduleLoaded(IModuleController controller) {
        super.moduleLoaded(controller);
    }

    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);
    }

    /**
     * Accessors for the keys assigned in createCustomKeys; each returns null if that method has
     * not yet run.
     */
    public ITokenKey getCkCriticalLockKey() {
        return ckCriticalLockKey;
    }

    public ITokenKey getCkWindowLockKey() {
        return ckWindowLockKey;
    }

    public ITokenKey getCkAlertSelectKey() {
        return ckAlertSelectKey;
    }

    public ITokenKey getCkShutdownModeKey() {
        return ckShutdownModeKey;
    }

    public ITokenKey getCkInterruptClearKey() {
        return ckInterruptClearKey;
    }

    public ITokenKey getCkAlertControlKey() {
        return ckAlertControlKey;
    }

    public ITokenKey getUpperLimitValueKey() {
        return upperLimitValueKey;
    }

    public ITokenKey getLowerLimitValueKey() {
        return lowerLimitValueKey;
    }

    public ITokenKey getCriticalLimitValueKey() {
        return criticalLimitValueKey;
    }

    public CustomKey getUpperLimitRegisterKey() {
        return upperLimitRegisterKey;
    }

    public CustomKey getCriticalLimitRegisterKey() {
        return criticalLimitRegisterKey;
    }

    public CustomKey getLowerLimitRegisterKey() {
        return lowerLimitRegisterKey;
    }

    public CustomKey getConfigRegisterKey() {
        return configRegisterKey;
    }

    public ITokenKey getCmbAlertModeKey() {
        return cmbAlertModeKey;
    }

    public ITokenKey getCmbAlertPolarityKey() {
        return cmbAlertPolarityKey;
    }

    public ITokenKey getCmbHysteresisKey() {
        return cmbHysteresisKey;
    }

    public CustomKey getUpperLimitErrorKey() {
        return upperLimitErrorKey;
    }

    public CustomKey getLowerLimitErrorKey() {
        return lowerLimitErrorKey;
    }

    public CustomKey getCriticalLimitErrorKey() {
        return criticalLimitErrorKey;
    }

    /**
     * Recomputes only the bits for the setting named by keyName and returns the whole register as
     * a decimal string without storing it. A name with no case returns the current value
     * unchanged, and a null name makes the String switch throw NullPointerException.
     */
    public String calculateConfigRegister(String keyName) {
        StringBuilder sb = new StringBuilder();
        int currentConfigRegister = 0;
        int newConfigRegister = 0;
        if (tokenStore.hasKey(configRegisterKey)) {
            if (tokenStore.hasValue(configRegisterKey)) {
                // The stored value must be a decimal string such as "1280", the form this method
                // returns; a missing value counts as 0.
                currentConfigRegister = Integer.parseInt((String) tokenStore.getValue(configRegisterKey));
            } else {
                currentConfigRegister = 0;
            }

        }
        newConfigRegister = currentConfigRegister; // In this way we can make sure that the value is updated
        //and we only update the specific bits (from the cmb box/ check box)
        switch (keyName) {
            case ("cmbHysteresis"):
                if (tokenStore.hasKey(cmbHysteresisKey) && (tokenStore.hasValue(cmbHysteresisKey)))//Hysteresis
                {
                    switch ((String) tokenStore.getValue(cmbHysteresisKey)) {

                        // Hysteresis uses bits 9 and 10: 0x1FF keeps bits 0 to 8, and 0x200, 0x400
                        // and 0x600 set 1, 2 or 3 in that field. From defaults, "3.0" gives (0 &
                        // 0x1FF) | 0x400 = 1024. A value with no case leaves the register as read.
                        case ("0"):
                            newConfigRegister = currentConfigRegister & 0x1FF;//1FF = 0001 1111 1111
                            break;
                        case ("1.5"):
                            newConfigRegister = (currentConfigRegister & 0x1FF) | 0x0200;

                            break;
                        case ("3.0"):
                            newConfigRegister = (currentConfigRegister & 0x1FF) | 0x0400;

                            break;
                        case ("6.0"):
                            newConfigRegister = (currentConfigRegister & 0x1FF) | 0x0600;
                            break;
                    }

                }
                break;
            case ("ckShutdownMode"):
                if (tokenStore.hasKey(ckShutdownModeKey) && (tokenStore.hasValue(ckShutdownModeKey)))//Shutdown mode
                {
                    if (((String) tokenStore.getValue(ckShutdownModeKey)).equalsIgnoreCase("enabled")) {
                        // Shutdown is bit 8. Continuing the example, enabling it on 1024 gives
                        // (1024 & 0x6FF) | 0x100 = 1280.
                        newConfigRegister = ((currentConfigRegister & 0x06FF) | 0x0100);//06FF = 0000 0110 1111 1111
                    } else {
                        newConfigRegister = (currentConfigRegister & 0x06FF);

                    }
                }
                break;
            case ("ckCriticalLock"):
                if (tokenStore.hasKey(ckCriticalLockKey) && (tokenStore.hasValue(ckCriticalLockKey)))//Critical Lock
                {
                    if (((String) tokenStore.getValue(ckCriticalLockKey)).equalsIgnoreCase("enabled")) {
                        // Critical Lock is bit 7, so enabling it on 1280 gives 1408; the masks
                        // from here on also keep bit 4, which no case here sets or clears.
                        newConfigRegister = ((currentConfigRegister & 0x077F) | 0x0080);//077F = 0000 0111 0111 1111
                    } else {
                        newConfigRegister = (currentConfigRegister & 0x077F);
                    }
                }
                break;
            case ("ckWindowLock"):
                if (tokenStore.hasKey(ckWindowLockKey) && (tokenStore.hasValue(ckWindowLockKey)))//Window Lock
                {
                    if (((String) tokenStore.getValue(ckWindowLockKey)).equalsIgnoreCase("enabled")) {
                        // Window Lock is bit 6 (0x40).
                        newConfigRegister = ((currentConfigRegister & 0x07BF) | 0x0040);//07BF = 0000 0111 1011 1111
                    } else {
                        newConfigRegister = (currentConfigRegister & 0x07BF);
                    }
                }
                break;
            case ("ckInterruptClear"):
                if (tokenStore.hasKey(ckInterruptClearKey) && (tokenStore.hasValue(ckInterruptClearKey)))//Interrupt Clear
                {
                    if (((String) tokenStore.getValue(ckInterruptClearKey)).equalsIgnoreCase("enabled")) {
                        // Interrupt Clear is bit 5 (0x20).
                        newConfigRegister = ((currentConfigRegister & 0x07DF) | 0x0020);//07DF = 0000 0111 1101 1111
                    } else {
                        newConfigRegister = (currentConfigRegister & 0x07DF);
                    }
                }
                break;
            case ("ckAlertControl"):
                if (tokenStore.hasKey(ckAlertControlKey) && (tokenStore.hasValue(ckAlertControlKey)))//Alert Control
                {
                    if (((String) tokenStore.getValue(ckAlertControlKey)).equalsIgnoreCase("enabled")) {
                        // Alert Control is bit 3 (0x08).
                        newConfigRegister = ((currentConfigRegister & 0x07F7) | 0x0008);//07F7 = 0000 0111 1111 0111
                    } else {
                        newConfigRegister = (currentConfigRegister & 0x07F7);
                    }
                }
                break;
            case ("ckAlertSelect"):
                if (tokenStore.hasKey(ckAlertSelectKey) && (tokenStore.hasValue(ckAlertSelectKey)))// Alert select
                {
                    if (((String) tokenStore.getValue(ckAlertSelectKey)).equalsIgnoreCase("enabled")) {
                        // Alert Select is bit 2 (0x04), cleared through mask 0x7FB when disabled.
                        newConfigRegister = ((currentConfigRegister & 0x07FB) | 0x0004);
                    } else {
                        newConfigRegister = (currentConfigRegister & 0x07FB);
                    }
                }
                break;
            case ("cmbAlertPolarity"):
                if (tokenStore.hasKey(cmbAlertPolarityKey) && (tokenStore.hasValue(cmbAlertPolarityKey)))// Alert Polarity
                {
                    switch ((String) tokenStore.getValue(cmbAlertPolarityKey)) {
                        case ("Active High"):
                            // Active High sets bit 1. For example, 1280 becomes 1282; Active Low
                            // clears it again, and any other text leaves the value unchanged.
                            newConfigRegister = ((currentConfigRegister & 0x07FD) | 0x0002);
                            break;
                        case ("Active Low"):
                            newConfigRegister = (currentConfigRegister & 0x07FD);
                            break;

                    }
                }
                break;
            case ("cmbAlertMode"):
                if (tokenStore.hasKey(cmbAlertModeKey) && (tokenStore.hasValue(cmbAlertModeKey)))// Alert Mode
                {
                    switch ((String) tokenStore.getValue(cmbAlertModeKey)) {
                        case ("Comparator"):
                            // Alert Mode is bit 0: Comparator clears it and Interrupt sets it.
                            newConfigRegister = ((currentConfigRegister & 0x07FE));
                            break;
                        case ("Interrupt"):
                            newConfigRegister = (currentConfigRegister & 0x07FE) | 0x001;
                            break;
                    }
                }
                break;

        }
        // The int is appended in decimal, so 1280 comes back as "1280", not in hex.
        sb.append(newConfigRegister);
        return sb.toString();
    }
}
