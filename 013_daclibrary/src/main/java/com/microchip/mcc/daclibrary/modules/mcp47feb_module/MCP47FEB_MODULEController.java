/*
 * Builds the configuration for an MCC software component that drives an I2C DAC: it registers the
 * user-facing token keys with their defaults and options, finds the device's I2C-capable
 * peripherals, and checks that the chosen peripheral and its helper libraries are set up.
 * createCustomKeys runs the setup: it classifies the project device by name as 8-bit PIC, 16-bit
 * PIC or Atmel and fills the peripheral selection key. load and reload then load the module whose
 * name equals that selection. validate inspects the loaded modules, builds warnings and records
 * the I2C library type in the shared i2cLibType field. getGeneratableItems copies that field into
 * a token before generation, so validate must run first for the value to be current.
 */
package com.microchip.mcc.daclibrary.modules.mcp47feb_module;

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
 * Controller for the component: it overrides the base controller's key-creation, load, reload,
 * validation and generation hooks, and all of them share state through tokenKeys and tokenStore.
 */
public class MCP47FEB_MODULEController extends BaseSoftwareController {

    /* ------------------------- PUBLIC CONSTANTS ------------------------- */
    // STRING CONSTANTS
    public static final String MSSP_KEY = "cboMssp";
    /**
     * Name of the key holding how many matching peripherals were found, stored as a decimal string
     * such as "2".
     */
    public static final String NO_OF_MSSP_KEY = "noOfMssp";
    /**
     * Name of the key that getGeneratableItems fills from i2cLibType, the library type validate
     * detected.
     */
    public static final String I2C_LIB_TYPE = "i2cLibType";
    /**
     * KEY CONSTANTS
     * .value = "8bit" for 8 bit PIC devices
     * .value = "16bit" for 16 bit PIC devices
     */
    public static final String PIC_ARCHITECTURE_KEY = "picArchitecture";
    /**
     * Name of the key set to "Pic" or "Atmel" in createCustomKeys; validate uses it to choose
     * between the PIC and Atmel checks for 8-bit devices.
     */
    public static final String DEVICE_FAMILY = "deviceFamily";
    /**
     * Name of the key that gets the "MCC-Version" main attribute read from this library's jar
     * manifest.
     */
    public static final String DAC_LIB_VERSION = "dacLibVersion";

    /* ------------------------- CLASS SCOPE VARIABLES ------------------------- */
    // Token keys
    protected ITokenKey MCP47FEB_MODULECustomKey;
    /**
     * Selected I2C peripheral. Its value is compared case-insensitively with module names in load,
     * reload, validate and isMsspConfigured, so it must hold a module name exactly as the module
     * service reports it.
     */
    private ITokenKey MCP47FEB_cboMsspKey;
    /**
     * DAC part selection, registered in createCustomKeys with six part options; exposed publicly
     * through the getter below.
     */
    public ITokenKey MCP47FEB_cboDeviceKey;
    /**
     * Channel 0 register lock choice: "Unlock all" by default, with three more lock options.
     */
    protected ITokenKey MCP47FEB_cboCh0LocksKey;
    /**
     * Channel 1 register lock choice, with the same four values as channel 0.
     */
    protected ITokenKey MCP47FEB_cboCh1LocksKey;
    protected ITokenKey clockValue;

    private ITokenKey mMsspKey;
    /**
     * Key for the peripheral count; it is rewritten after each match during discovery, so it ends
     * with the final total.
     */
    private ITokenKey noOfMsspKey;
    /**
     * Key for the detected I2C library type; getGeneratableItems writes it only when the token
     * store has it.
     */
    private ITokenKey i2cLibTypeKey;
    /**
     * Architecture key. It gets "8bit" or "16bit" only when the device name matches one of the
     * recognised prefixes. validate tests it with contains("16") in some places and
     * equalsIgnoreCase in others.
     */
    private ITokenKey picArchitectureKey;
    private ITokenKey deviceFamily;
    private ITokenKey dacLibVersion;
    /**
     * Detected library type: "", "FoundationServices" or "MCU16". It is cleared at the start of
     * each validate call and read by getGeneratableItems.
     */
    String i2cLibType = "";
    CustomKey spiModeKey;

    /* ------------------------- GETTERS ------------------------- */
    /**
     * Use to access the DAC device selection
     * 
     * @return MCP47FEB_cboDeviceKey
     */
    public ITokenKey getMCP47FEB_cboDeviceKey() {
        return MCP47FEB_cboDeviceKey;
    }

    public ITokenKey getMCP47FEB_cboMsspKey() {
        return MCP47FEB_cboMsspKey;
    }


    /* ------------------------- CUSTOM KEYS & CONTROLLER LIFECYCLE ------------------------- */
    public boolean reloadFlag = false;
    
    protected ITokenKey enableI2cAddrLock;
    
    /**
     * Registers every custom key this component uses. Selection keys get a default through
     * addCustomKey and their other choices through addCustomOptionKey. It then probes the project
     * device for I2C peripherals and stamps the library version. Keys first created here without a
     * value are given values later by calling addCustomKey again with the same name.
     */
    protected void createCustomKeys() {
        /*
         * I2C peripheral and device type
         */
        MCP47FEB_cboMsspKey = tokenKeys.addCustomKey(MSSP_KEY);
        noOfMsspKey = tokenKeys.addCustomKey(NO_OF_MSSP_KEY);
        i2cLibTypeKey = tokenKeys.addCustomKey(I2C_LIB_TYPE);
        
        picArchitectureKey = tokenKeys.addCustomKey(PIC_ARCHITECTURE_KEY);
        deviceFamily = tokenKeys.addCustomKey(DEVICE_FAMILY);
        dacLibVersion = tokenKeys.addCustomKey(DAC_LIB_VERSION);
        // The default is "Unlock all", and three option entries follow it for the same key name.
        MCP47FEB_cboCh0LocksKey = tokenKeys.addCustomKey("cboCh0Locks", "Unlock all");
        tokenKeys.addCustomOptionKey("cboCh0Locks", "All nonvolatile regs");
        tokenKeys.addCustomOptionKey("cboCh0Locks", "All except volatile config");
        tokenKeys.addCustomOptionKey("cboCh0Locks", "All DAC regs");
        
        MCP47FEB_cboCh1LocksKey = tokenKeys.addCustomKey("cboCh1Locks", "Unlock all");
        tokenKeys.addCustomOptionKey("cboCh1Locks", "All nonvolatile regs");
        tokenKeys.addCustomOptionKey("cboCh1Locks", "All except volatile config");
        tokenKeys.addCustomOptionKey("cboCh1Locks", "All DAC regs");
        
        // For the device selection the default part is also listed again as the first option,
        // followed by the five other parts.
        MCP47FEB_cboDeviceKey = tokenKeys.addCustomKey("cboDevice", "MCP47FEB01");
        tokenKeys.addCustomOptionKey("cboDevice", "MCP47FEB01");
        tokenKeys.addCustomOptionKey("cboDevice", "MCP47FEB11");
        tokenKeys.addCustomOptionKey("cboDevice", "MCP47FEB21");
        tokenKeys.addCustomOptionKey("cboDevice", "MCP47FEB02");
        tokenKeys.addCustomOptionKey("cboDevice", "MCP47FEB12");
        tokenKeys.addCustomOptionKey("cboDevice", "MCP47FEB22");

        // Attempt to detect a Pic / Atmel device and find MSSP module



        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        
        // The name is lowercased before matching, and String.matches needs the whole string to
        // match, so a name like "PIC16xxxx" becomes "pic16xxxx" and the ".*" covers everything
        // after the prefix.
        if (device.getName().toLowerCase().matches("pic16.*|pic18.*|pic12.*|pic10.*")) {
            // 8 Bit PIC Family Devices
            tokenKeys.addCustomKey(PIC_ARCHITECTURE_KEY, "8bit");
            // The key objects returned by these re-registrations are discarded; later code reads
            // the values through the fields captured above, which carry the same names.
            tokenKeys.addCustomKey(DEVICE_FAMILY, "Pic");
            // Each peripheral module description of the device is scanned, and its group decides
            // whether it can serve as the I2C peripheral.
            Collection<PeripheralModuleDescription> peripheralModules = device.getModuleDescriptions();
            // The counter does double duty: when it is zero, the match becomes the key's default
            // value, and every later match is added as an option. Example: peripherals MSSP1 and
            // MSSP2 give a default of MSSP1, an option of MSSP2 and a count of "2". With no match,
            // neither key gets a value here.
            int foundMsspModules = 0;
            for (PeripheralModuleDescription pModule : peripheralModules) {
                // On 8-bit PIC parts, a peripheral in either the "mssp" group or the "i2c" group
                // is accepted.
                if ((pModule.getGroup().equalsIgnoreCase("mssp")) || (pModule.getGroup().equalsIgnoreCase("i2c"))) {
                    if (foundMsspModules == 0) {
                        tokenKeys.addCustomKey(MSSP_KEY, pModule.getName());
                        foundMsspModules++;
                    } else {
                        tokenKeys.addCustomOptionKey(MSSP_KEY, pModule.getName());
                        foundMsspModules++;
                    }
                    // The count is written after every match, not once after the loop, so it
                    // always shows how many peripherals have been found so far.
                    tokenKeys.addCustomKey(NO_OF_MSSP_KEY, Integer.toString(foundMsspModules));
                }
            }
        } else if (device.getName().toLowerCase().matches("pic24.*|dspic.*")) {
            // 16 Bit PIC Family Devices
            tokenKeys.addCustomKey(PIC_ARCHITECTURE_KEY, "16bit");
            // 16-bit PIC parts follow the same first-default-then-options pattern, but only
            // peripherals in the "i2c" group count.
            tokenKeys.addCustomKey(DEVICE_FAMILY, "Pic");
            Collection<PeripheralModuleDescription> peripheralModules = device.getModuleDescriptions();
            int foundI2cModules = 0;
            for (PeripheralModuleDescription pModule : peripheralModules) {
                // MSSP peripherals are not considered for 16-bit parts; only the "i2c" group
                // matches.
                if ((pModule.getGroup().equalsIgnoreCase("i2c"))) {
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
        } else {
            // Atmel Family Devices
            if (device.getName().toLowerCase().matches("atmega.*|atxmega.*|avr.*|attiny.*|at90can.*|at90usb.*")) {
                // Atmel devices are registered as 8 bit architecture
                tokenKeys.addCustomKey(PIC_ARCHITECTURE_KEY, "8bit");
                // Atmel parts share the "8bit" architecture value with 8-bit PICs; only the family
                // key tells them apart in validate.
                tokenKeys.addCustomKey(DEVICE_FAMILY, "Atmel");
                Collection<PeripheralModuleDescription> peripheralModules = device.getModuleDescriptions();
                int foundMsspModules = 0;
                for (PeripheralModuleDescription pModule : peripheralModules) {
                    // On Atmel parts the I2C peripheral is looked for in the "twi" group.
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
        }

        //Pull the version number from the jar file
        try (URLClassLoader cl = new URLClassLoader(new URL[] {MCP47FEB_MODULE.class.getProtectionDomain().getCodeSource().getLocation()}, null)) {
            // findResource returns null when the jar has no manifest; the version key is then left
            // as registered above.
            URL url = cl.findResource("META-INF/MANIFEST.MF");
            if (url != null) {
                try (InputStream in = url.openStream()) {
                    Manifest manifest = new Manifest(in);
                    // If the manifest has no "MCC-Version" attribute, getValue returns null, and
                    // that null is what gets passed to the key.
                    tokenKeys.addCustomKey(DAC_LIB_VERSION, manifest.getMainAttributes().getValue("MCC-Version"));
                }
            }
        } catch (IOException E) {
            // A read failure is only printed, and key creation continues with the remaining
            // defaults.
            System.out.println("Could not access MANIFEST.MF!");
        }
        
         //Token Keys
        tokenKeys.addCustomKey("txtI2cAddress", "0x60");
        // Both volatile and nonvolatile DAC values for both channels start from the same hex
        // string, "0x7F".
        tokenKeys.addCustomKey("txtCh0VolatileDac", "0x7F");
        tokenKeys.addCustomKey("txtCh0NonvolatileDac", "0x7F");
        tokenKeys.addCustomKey("txtCh1VolatileDac", "0x7F");
        tokenKeys.addCustomKey("txtCh1NonvolatileDac", "0x7F");
        
        // Gain, power-down and reference choices follow, each registered for channel 0 and channel
        // 1, in both volatile and nonvolatile forms. Each has its default first and its other
        // values as options.
        tokenKeys.addCustomKey("cboCh0VolatileGain", "Gain_X1");
        tokenKeys.addCustomOptionKey("cboCh0VolatileGain", "Gain_X2");
        
        tokenKeys.addCustomKey("cboCh0NonvolatileGain", "Gain_X1");
        tokenKeys.addCustomOptionKey("cboCh0NonvolatileGain", "Gain_X2");
        
        tokenKeys.addCustomKey("cboCh0VolatilePowerdown", "PWRDN_NORMAL");
        tokenKeys.addCustomOptionKey("cboCh0VolatilePowerdown", "PWRDN_1K");
        tokenKeys.addCustomOptionKey("cboCh0VolatilePowerdown", "PWRDN_100K");
        tokenKeys.addCustomOptionKey("cboCh0VolatilePowerdown", "PWRDN_VOUT");
        
        tokenKeys.addCustomKey("cboCh0NonvolatilePowerdown", "PWRDN_NORMAL");
        tokenKeys.addCustomOptionKey("cboCh0NonvolatilePowerdown", "PWRDN_1K");
        tokenKeys.addCustomOptionKey("cboCh0NonvolatilePowerdown", "PWRDN_100K");
        tokenKeys.addCustomOptionKey("cboCh0NonvolatilePowerdown", "PWRDN_VOUT");
        
        tokenKeys.addCustomKey("cboCh0VolatileVref", "VREF_VDD");
        tokenKeys.addCustomOptionKey("cboCh0VolatileVref", "VREF_INTERNAL");
        tokenKeys.addCustomOptionKey("cboCh0VolatileVref", "VREF_UNBUFFERED");
        tokenKeys.addCustomOptionKey("cboCh0VolatileVref", "VREF_BUFFERED");
        
        tokenKeys.addCustomKey("cboCh0NonvolatileVref", "VREF_VDD");
        tokenKeys.addCustomOptionKey("cboCh0NonvolatileVref", "VREF_INTERNAL");
        tokenKeys.addCustomOptionKey("cboCh0NonvolatileVref", "VREF_UNBUFFERED");
        tokenKeys.addCustomOptionKey("cboCh0NonvolatileVref", "VREF_BUFFERED");
        
        tokenKeys.addCustomKey("cboCh1VolatileGain", "Gain_X1");
        tokenKeys.addCustomOptionKey("cboCh1VolatileGain", "Gain_X2");
        
        tokenKeys.addCustomKey("cboCh1NonvolatileGain", "Gain_X1");
        tokenKeys.addCustomOptionKey("cboCh1NonvolatileGain", "Gain_X2");
        
        tokenKeys.addCustomKey("cboCh1VolatilePowerdown", "PWRDN_NORMAL");
        tokenKeys.addCustomOptionKey("cboCh1VolatilePowerdown", "PWRDN_1K");
        tokenKeys.addCustomOptionKey("cboCh1VolatilePowerdown", "PWRDN_100K");
        tokenKeys.addCustomOptionKey("cboCh1VolatilePowerdown", "PWRDN_VOUT");
        
        tokenKeys.addCustomKey("cboCh1NonvolatilePowerdown", "PWRDN_NORMAL");
        tokenKeys.addCustomOptionKey("cboCh1NonvolatilePowerdown", "PWRDN_1K");
        tokenKeys.addCustomOptionKey("cboCh1NonvolatilePowerdown", "PWRDN_100K");
        tokenKeys.addCustomOptionKey("cboCh1NonvolatilePowerdown", "PWRDN_VOUT");
        
        tokenKeys.addCustomKey("cboCh1VolatileVref", "VREF_VDD");
        tokenKeys.addCustomOptionKey("cboCh1VolatileVref", "VREF_INTERNAL");
        tokenKeys.addCustomOptionKey("cboCh1VolatileVref", "VREF_UNBUFFERED");
        tokenKeys.addCustomOptionKey("cboCh1VolatileVref", "VREF_BUFFERED");
        
        tokenKeys.addCustomKey("cboCh1NonvolatileVref", "VREF_VDD");
        tokenKeys.addCustomOptionKey("cboCh1NonvolatileVref", "VREF_INTERNAL");
        tokenKeys.addCustomOptionKey("cboCh1NonvolatileVref", "VREF_UNBUFFERED");
        tokenKeys.addCustomOptionKey("cboCh1NonvolatileVref", "VREF_BUFFERED");

        // Plain text keys registered with a value but without their key objects being kept; other
        // code looks them up later with getCustomKeyForName.
        tokenKeys.addCustomKey("enableI2cAddrLock", "enabled");
        // Resolution defaults to "8"; reloaded puts this text into the DAC value labels.
        tokenKeys.addCustomKey("dacResolution", "8");
        tokenKeys.addCustomKey("noOfChannels", "1");
        
        // Error message keys start empty. validate turns each non-empty one into a WARNING, so an
        // empty string means "no error".
        tokenKeys.addCustomKey("errI2cAddr", "");
        tokenKeys.addCustomKey("lblVolatileDacCh0Err", "");
        tokenKeys.addCustomKey("lblVolatileDacCh1Err", "");
        tokenKeys.addCustomKey("lblNonvolatileDacCh0Err", "");
        tokenKeys.addCustomKey("lblNonvolatileDacCh1Err", "");
    }

    @Override
    protected void load() {
        // Base loading runs first. Then the module whose name matches the selected I2C
        // peripheral is loaded too. reload() repeats the same step, so the two need to stay in
        // step.
        super.load();
        
        IModuleService serv = ServiceFactory.getModuleService();
        Set<IModule> allMods = ServiceFactory.getModuleService().getModules();
        for (IModule mod : allMods) {
            // The selection is cast to String. When it has no value, equalsIgnoreCase(null)
            // returns false, so no module is loaded. Every module whose name matches, ignoring
            // case, is loaded.
            if (mod.getName().equalsIgnoreCase((String) tokenStore.getValue(MCP47FEB_cboMsspKey))) {
                serv.loadModule(mod);
            }
        }
    }

    @Override
    protected void reload() {
        // Same selection-driven loading as load, run after the base reload.
        super.reload();
        
        IModuleService serv = ServiceFactory.getModuleService();
        Set<IModule> allMods = ServiceFactory.getModuleService().getModules();
        for (IModule mod : allMods) {
            if (mod.getName().equalsIgnoreCase((String) tokenStore.getValue(MCP47FEB_cboMsspKey))) {
                serv.loadModule(mod);
            }
        }
    }

    /**
     * Refreshes the four DAC value labels with the current resolution. The viewer returned by
     * getModule must be an MCP47FEB_MODULEViewer, or the cast throws ClassCastException.
     */
    protected void reloaded() {
        MCP47FEB_MODULEViewer myViewer = (MCP47FEB_MODULEViewer) this.getModule().getViewer();
        final ITokenKey tempKey = this.getTokenManager().getCustomKeyForName("dacResolution");
        // Read by name because the dacResolution key object was not kept when it was registered.
        String resolution = (String) tokenStore.getValue(tempKey);

        // With the default resolution "8", each label reads "DAC Value (8bit-HEX) ". If the token
        // were null, string concatenation would insert the text "null".
        myViewer.lblVolatileDacCh0.setText("DAC Value (" + resolution + "bit-HEX) ");
        myViewer.lblVolatileDacCh1.setText("DAC Value (" + resolution + "bit-HEX) ");
        
        myViewer.lblNonvolatileDacCh0.setText("DAC Value (" + resolution + "bit-HEX) ");
        myViewer.lblNonvolatileDacCh1.setText("DAC Value (" + resolution + "bit-HEX) ");

    }
    /**
     * direct the MHC internal generation process
     *
     * @return generatable items for the software component
     */

    public Collection<IGeneratable> getGeneratableItems() {
        // i2cLibType is only assigned inside validate(), which clears it first, so generation
        // writes whatever the latest validation found. Without a match it is the empty string.
        if (tokenStore.hasKey(i2cLibTypeKey)){
           tokenStore.setValue(i2cLibTypeKey, i2cLibType); 
        }
        
        // A new generator is created on each call and bound to this component's module before it
        // returns its items.
        MCP47FEB_MODULEGenerator generator = new MCP47FEB_MODULEGenerator();
        generator.setModule(this.getModule());
        return generator.getItems();
    }
    /**
     * define the include files
     *
     * @return include files for the software component
     */

    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        // Header path paired with the value 500, in the map form the base controller expects.
        includeFiles.put("MCP47FEBxx/MCP47FEBxx.h", 500);
        return includeFiles;
    }


    /**
     * define the initializers
     *
     * @return initializers for the software component
     */

    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // Name of the generated initialization routine, paired with the same value 500.
        initializers.put("MCP47FEB_MODULE_Initialize", 500);
        return initializers;
    }

    /**
     * Launch any/all alerts / warnings / prompts
     * 
     * @param transaction
     * @return list of notifications to show
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {

        List<ANotification> statusList = new ArrayList<>();
        // Resetting the field here means a library type found in an earlier run does not survive a
        // run in which no loaded module matches any branch below.
        i2cLibType = "";

        ITokenKey tempKey;


        // Find the microcontroller type
        if (String.valueOf(tokenStore.getValue(picArchitectureKey)).contains("16")) {
            //16 bit Pic
            ANotification moduleAlertArch = new NotificationAlert(this, "Please make sure that FCY define value from MCP47FEBxx.h reflects the current instruction frequency configuration for the microcontroller!");
            // This note is INFO rather than WARNING; every other notice built in validate is a
            // WARNING.
            moduleAlertArch.propertyType().setValue("INFO");
            statusList.add(moduleAlertArch);
        }


        //Checking if the MSSP is loaded
        boolean testMSSP = ServiceFactory.getModuleService().isModuleLoaded((String) tokenStore.getValue(MCP47FEB_cboMsspKey));
        if (testMSSP) {
            //The MSSP is loaded
            Set<IModule> loadedModules = ServiceFactory.getModuleService().getLoadedModules();
            // Every loaded module is examined. Library detection runs per module, so when several
            // modules match, the one that comes last in the set's iteration order decides
            // i2cLibType.
            for (IModule mod : loadedModules) {
               String modStr = mod.getName();
               //See what kind of i2c library has been selected
                if (tokenStore.hasKey(i2cLibTypeKey))
                {
                    //The i2c library token exists now check to see which library has been selected
                    String moduleClass = "";
                    IModuleViewer view = mod.getViewer();
                    // Class.toString yields "class " followed by the fully qualified name, so the
                    // branches below effectively match on package name fragments after
                    // lowercasing. Modules without a viewer are skipped.
                    if (view != null) moduleClass = view.getClass().toString().toLowerCase();
                    
                    if (!moduleClass.isEmpty())
                    {

                        // Order matters here: a name containing "mcc.foundationservices.mcu16"
                        // also contains "mcc.foundation", so the next branch is reached only when
                        // "i2csimple" is absent.
                        if ((moduleClass.contains("mcc.foundation")) && (moduleClass.contains("i2csimple")))
                        {
                            // I2C-Simple type is used but are the required modules loaded?
                            i2cLibType = "FoundationServices";
                            boolean testI2cHost = false;
                            boolean testI2cSimple  = false;
                            // 16-bit parts need both I2CSIMPLE and the 16-bit I2C master module.
                            // For other parts testI2cHost stays false, but the architecture test
                            // below keeps it from producing a message.
                            if (((String) tokenStore.getValue(picArchitectureKey)).contains("16"))
                            {
                                testI2cSimple = ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE");
                                testI2cHost = ServiceFactory.getModuleService().isModuleLoaded("16 Bit I2CMASTER");
                            }
                            else
                            {
                               testI2cSimple = ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE");
                            }


                            String msg = "";
                            // The message lists each missing module on its own line. Example: on a
                            // 16-bit part with both modules absent, it becomes "\r\n - I2C
                            // Master\r\n - I2C Simple ".
                            if (!testI2cHost && ((String) tokenStore.getValue(picArchitectureKey)).contains("16"))
                            {
                                msg += "\r\n - I2C Master";
                            }
                            if (!testI2cSimple)
                            {
                                msg += "\r\n - I2C Simple ";
                            }
                            
                            if (msg.length() > 0)
                            {
                                ANotification moduleAlert = new NotificationAlert(this, "Foundation Services modules not loaded: " + msg);
                                moduleAlert.propertyType().setValue("WARNING");
                                statusList.add(moduleAlert);
                            }
                            
                        }
                        else if ((moduleClass.contains("mcc.foundationservices.mcu16")) && (moduleClass.contains("i2c")))
                        {
                            // 16 Bit module used must have 16bit host and i2cSimple
                            boolean i2csimple = false;
                            // This branch checks the same two modules by their exact registered
                            // names. Unlike the branch above, it does not set i2cLibType.
                            boolean i2cHost16Bit = false;
                            i2csimple = ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE");
                            i2cHost16Bit = ServiceFactory.getModuleService().isModuleLoaded("16 Bit I2CMASTER");

                            String msg = "";
                            if (!i2csimple)
                            {
                                msg += "\r\n - I2CSIMPLE ";
                            }
                            if (!i2cHost16Bit)
                            {
                                msg += "\r\n - 16 Bit I2CMASTER ";
                            }
                            
                            if (msg.length() > 0)
                            {
                                ANotification moduleAlert = new NotificationAlert(this, "Foundation Services modules not loaded: " + msg);
                                moduleAlert.propertyType().setValue("WARNING");
                                statusList.add(moduleAlert);
                            }
                        }
                        else if ((moduleClass.contains("mcc.mcu8")) && ((moduleClass.contains("mssp")) || (moduleClass.contains("i2c")))
                                 && (!ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE")))
                        {
                            // 8 bit module used must have i2cSimple
                            ANotification moduleAlert = new NotificationAlert(this, "Foundation Services modules not loaded: I2CSIMPLE");
                            moduleAlert.propertyType().setValue("WARNING");
                            statusList.add(moduleAlert);
                        }
                        else if ((moduleClass.contains("mcc.mcu8")) && (moduleClass.contains("twi")) &&
                                 (!ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE")))
                        {
                            // 8 bit Atmel Use Foundation Library?
                            ANotification moduleAlert = new NotificationAlert(this, "Foundation Services modules not loaded: I2CSIMPLE");
                            moduleAlert.propertyType().setValue("WARNING");
                            statusList.add(moduleAlert);
                        }
                        else if ((moduleClass.contains("mcc.mcu16")) && (moduleClass.contains("i2c")))
                        {
                            // 16 Bit Pic MCU library
                            if (!ServiceFactory.getModuleService().isModuleLoaded("I2CSIMPLE"))
                            {
                                // Without I2CSIMPLE the MCU16 library is used
                                i2cLibType = "MCU16";
                            }
                            
                        }
                    
                    }
                }
                
                
                //Check to see if the correct type of MSSP is loaded. 
                if (mod.getName().equalsIgnoreCase(((String) tokenStore.getValue(MCP47FEB_cboMsspKey)))) {
                    // Yes it is here is where we check for specific MSSP configuration.
                    Set<ITokenKey> keysList = mod.getController().getTokenManager().getKeySet();

                    // Check to see what type of microcontroller we have a 8 or 16 bit. 
                    // 8 bit PIC has a MSSP set as I2C Master
                    // 16 bit Pic has a MSSP set as I2C and the Clock and Data Lines are enabled
                    if ((picArchitectureKey != null) && (tokenStore.hasKey(picArchitectureKey)) && (tokenStore.hasValue(picArchitectureKey))) {
                        // Exact match on "8bit". A value that is neither "8bit" nor "16bit" skips
                        // all the per-key checks below.
                        if (((String) tokenStore.getValue(picArchitectureKey)).equalsIgnoreCase("8bit")) {
                            // if picArchitectureKey is set to 8 bit then make sure that the pre-requirements for 8 bit PIC are met
                            // Check to make sure the parent device that we use is a PIC device
                            if (((String) tokenStore.getValue(deviceFamily)).equalsIgnoreCase("Pic")) {

                                for (ITokenKey currentKey : keysList) {
                                    // Each key with a matching name is tested on its own, so
                                    // duplicate names would produce duplicate warnings. Any
                                    // i2cMode value other than "Master" raises one.
                                    if ((currentKey.getName().equalsIgnoreCase("i2cMode")) && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey)) && !(((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("Master"))) {
                                        ANotification moduleAlert3 = new NotificationAlert(this, ((String) tokenStore.getValue(MCP47FEB_cboMsspKey)) + " - I2C is not configured as Master.");
                                        moduleAlert3.propertyType().setValue("WARNING");
                                        statusList.add(moduleAlert3);
                                    }
                                    if ((currentKey.getName().equalsIgnoreCase("i2cClockFreq")) && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey))) {
                                        // The value must be a plain integer string in Hz, or
                                        // Integer.parseInt throws NumberFormatException out of
                                        // validate. Example: "9600" is below 10000 and warns,
                                        // while "10000" passes.
                                        int clkFreq = Integer.parseInt(((String) tokenStore.getValue(currentKey)));
                                        if (clkFreq < 10000) { //Check to see if the I2C clock speed is less than 10kHz
                                            ANotification moduleAlert4 = new NotificationAlert(this, ((String) tokenStore.getValue(MCP47FEB_cboMsspKey)) + " - I2C Clock Frequency must be greater than or equal to 10kHz.");
                                            moduleAlert4.propertyType().setValue("WARNING");
                                            statusList.add(moduleAlert4);
                                        }
                                    }

                                    // The MSSP mode may be either I2C Master or I2C Slave; any
                                    // other mode warns that the peripheral is not in I2C.
                                    if ((currentKey.getName().equalsIgnoreCase("msspMode")) && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey)) && !(((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("I2C Master")) && !(((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("I2C Slave"))) {
                                        ANotification moduleAlert5 = new NotificationAlert(this, ((String) tokenStore.getValue(MCP47FEB_cboMsspKey)) + " is not configured as I2C.");
                                        moduleAlert5.propertyType().setValue("WARNING");
                                        statusList.add(moduleAlert5);
                                    }
                                }
                            } else if (((String) tokenStore.getValue(deviceFamily)).equalsIgnoreCase("Atmel")) {
                                // logic for Atmel goes here
                                for (ITokenKey currentKey : keysList) {
                                    String str = currentKey.getName();

                                    // Atmel TWI modules are checked for an enable flag equal to
                                    // "true", a Mode of "Master", and an I2C_CLK of at least
                                    // 10000.
                                    if ((currentKey.getName().equalsIgnoreCase("isI2CEnabled")) && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey)) && !(((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("true"))) {
                                        ANotification moduleAlert2 = new NotificationAlert(this, ((String) tokenStore.getValue(MCP47FEB_cboMsspKey)) + " - I2C is disabled");
                                        moduleAlert2.propertyType().setValue("WARNING");
                                        statusList.add(moduleAlert2);
                                    }
                                    if ((currentKey.getName().equalsIgnoreCase("Mode")) && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey)) && !(((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("Master"))) {
                                        ANotification moduleAlert3 = new NotificationAlert(this, ((String) tokenStore.getValue(MCP47FEB_cboMsspKey)) + " - I2C is not configured as Master.");
                                        moduleAlert3.propertyType().setValue("WARNING");
                                        statusList.add(moduleAlert3);
                                    }
                                    if ((currentKey.getName().equalsIgnoreCase("I2C_CLK")) && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey))) {
                                        // The same integer-in-Hz rule and the same 10000 threshold
                                        // as the PIC i2cClockFreq check apply here.
                                        int clkFreq = Integer.parseInt(((String) tokenStore.getValue(currentKey)));
                                        if (clkFreq < 10000) { //Check to see if the I2C clock speed is less than 10kHz
                                            ANotification moduleAlert4 = new NotificationAlert(this, ((String) tokenStore.getValue(MCP47FEB_cboMsspKey)) + " - I2C Clock Frequency must be greater than or equal to 10kHz.");
                                            moduleAlert4.propertyType().setValue("WARNING");
                                            statusList.add(moduleAlert4);
                                        }
                                    }
                                }
                            }

                        } else if (((String) tokenStore.getValue(picArchitectureKey)).equalsIgnoreCase("16bit")) {
                            // if picArchitectureKey is set to 16 bit then make sure that the pre-requirements for 16 bit PIC are met
                            for (ITokenKey currentKey : keysList) {

                                // On 16-bit parts, SCL and I2CEN must read "enabled" and
                                // MasterMode must read "Master"; each failure adds its own
                                // warning.
                                if ((currentKey.getName().equalsIgnoreCase("SCL")) && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey)) && !(((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("enabled"))) {
                                    ANotification moduleAlert20 = new NotificationAlert(this, ((String) tokenStore.getValue(MCP47FEB_cboMsspKey)) + " - SCL is disabled");
                                    moduleAlert20.propertyType().setValue("WARNING");
                                    statusList.add(moduleAlert20);
                                }
                                if ((currentKey.getName().equalsIgnoreCase("MasterMode")) && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey)) && !(((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("Master"))) {
                                    ANotification moduleAlert21 = new NotificationAlert(this, ((String) tokenStore.getValue(MCP47FEB_cboMsspKey)) + " is not configured as Master");
                                    moduleAlert21.propertyType().setValue("WARNING");
                                    statusList.add(moduleAlert21);
                                }
                                if ((currentKey.getName().equalsIgnoreCase("I2CEN")) && (tokenStore.hasKey(currentKey)) && (tokenStore.hasValue(currentKey)) && !(((String) tokenStore.getValue(currentKey)).equalsIgnoreCase("enabled"))) {
                                    ANotification moduleAlert2 = new NotificationAlert(this, ((String) tokenStore.getValue(MCP47FEB_cboMsspKey)) + " - is disabled");
                                    moduleAlert2.propertyType().setValue("WARNING");
                                    statusList.add(moduleAlert2);
                                }
                            }

                        }

                    }

                }
            }
        } else {
            //The MSSP has not been loaded
            if (String.valueOf(tokenStore.getValue(picArchitectureKey)).contains("16")) {
                //16 bit Pic
                ANotification moduleAlert1 = new NotificationAlert(this, ((String) tokenStore.getValue(MCP47FEB_cboMsspKey)) + " not loaded!");
                moduleAlert1.propertyType().setValue("WARNING");
                statusList.add(moduleAlert1);
            } else {
                //8bit Pic or Atmel
                ANotification moduleAlert1 = new NotificationAlert(this, "I2CSIMPLE is not loaded or does not include " + (String) tokenStore.getValue(MCP47FEB_cboMsspKey) + " module!");
                moduleAlert1.propertyType().setValue("WARNING");
                statusList.add(moduleAlert1);
            }
        }


        // The field error keys are looked up by name because their key objects were not kept when
        // they were registered.
        tempKey = this.getTokenManager().getCustomKeyForName("errI2cAddr");
        // The null check comes first, so the String cast and equals run only on a present value.
        // Any non-empty text becomes a WARNING.
        if ((tokenStore.getValue(tempKey) != null) && (tokenStore.hasKey(tempKey)) && (tokenStore.hasValue(tempKey)) && !((String) tokenStore.getValue(tempKey)).equals("")) {
            // Unlike the DAC errors below, the address error text is used as the message with no
            // prefix.
            ANotification alert = new NotificationAlert(this, tokenStore.getValue(tempKey));
            alert.propertyType().setValue("WARNING");
            statusList.add(alert);
        }

        tempKey = this.getTokenManager().getCustomKeyForName("lblVolatileDacCh0Err");
        // Each DAC error is prefixed with its register and channel. Example: a stored "out of
        // range" becomes "Volatile DAC Ch0: out of range".
        if ((tokenStore.hasKey(tempKey)) && (tokenStore.hasValue(tempKey)) && (tokenStore.getValue(tempKey) != null) && !((String) tokenStore.getValue(tempKey)).equals("")) {
            ANotification alert = new NotificationAlert(this, "Volatile DAC Ch0: " + (String) tokenStore.getValue(tempKey));
            alert.propertyType().setValue("WARNING");
            statusList.add(alert);
        }
        
        tempKey = this.getTokenManager().getCustomKeyForName("lblVolatileDacCh1Err");
        if ((tokenStore.hasKey(tempKey)) && (tokenStore.hasValue(tempKey)) && (tokenStore.getValue(tempKey) != null) && !((String) tokenStore.getValue(tempKey)).equals("")) {
            ANotification alert = new NotificationAlert(this, "Volatile DAC Ch1: " + (String) tokenStore.getValue(tempKey));
            alert.propertyType().setValue("WARNING");
            statusList.add(alert);
        }
        
        tempKey = this.getTokenManager().getCustomKeyForName("lblNonvolatileDacCh0Err");
        if ((tokenStore.hasKey(tempKey)) && (tokenStore.hasValue(tempKey)) && (tokenStore.getValue(tempKey) != null) && !((String) tokenStore.getValue(tempKey)).equals("")) {
            ANotification alert = new NotificationAlert(this, "Nonvolatile DAC Ch0: " + (String) tokenStore.getValue(tempKey));
            alert.propertyType().setValue("WARNING");
            statusList.add(alert);
        }
        
        tempKey = this.getTokenManager().getCustomKeyForName("lblNonvolatileDacCh1Err");
        if ((tokenStore.hasKey(tempKey)) && (tokenStore.hasValue(tempKey)) && (tokenStore.getValue(tempKey) != null) && !((String) tokenStore.getValue(tempKey)).equals("")) {
            ANotification alert = new NotificationAlert(this, "Nonvolatile DAC Ch1: " + (String) tokenStore.getValue(tempKey));
            alert.propertyType().setValue("WARNING");
            statusList.add(alert);
        }

        // Notices come out in check order: the 16-bit INFO note, then library and peripheral
        // warnings, then field errors.
        return statusList;
    }

    @Override
    protected void moduleLoaded(IModuleController controller) {
        // Only delegates to the base controller; no extra handling when another module loads.
        super.moduleLoaded(controller);
    }

    @Override
    protected void moduleUnloaded(IModuleController controller) {
        // Only delegates to the base controller; no extra handling when another module unloads.
        super.moduleUnloaded(controller);
    }

    /**
     * Checks the configuration of the selected MSSP module.
     * 
     * @return status code of the MSSP configuration
     */
    private int isMsspConfigured() {
        //Status Response:
        // 0: MSSP configured correctly
        //-1: MSSP module does not exist
        //-2: MSSP is not in I2C master mode
        //-3: MSSP has not been enabled in I2C master mode
        //-4: MSSP I2C clock frequency is below 100 kHz.

        boolean testMSSP = ServiceFactory.getProjectService().getProject().getModuleService().isModuleLoaded(MCP47FEB_cboMsspKey.getName());

        // The first loaded module whose name equals the selection decides the result. Its keys are
        // checked in set iteration order, so with several faults the code returned depends on
        // which key comes first.
        Set<IModule> usedModules = ServiceFactory.getModuleService().getLoadedModules();
        for (IModule mod : usedModules) {
            if (mod.getName().equalsIgnoreCase(((String) tokenStore.getValue(MCP47FEB_cboMsspKey)))) {
                Set<ITokenKey> keys = mod.getController().getTokenManager().getKeySet();
                for (ITokenKey key : keys) {

                    // An SSPEN value other than "enabled" returns -3 at once, before any remaining
                    // keys are looked at.
                    if ((key.getName().equalsIgnoreCase("SSPEN")) && !((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
                        return -3; //MSSP has not been enabled in I2C master mode
                    }
                    if ((key.getName().equalsIgnoreCase("i2cMastermode")) && !((String) tokenStore.getValue(key)).equalsIgnoreCase("I2C Master")) {
                        return -2; // MSSP is not in I2C master mode
                    }
                    if ((key.getName().equalsIgnoreCase("ClockFrequency"))) {
                        String str = (String) tokenStore.getValue(key);
                        // The " kHz" suffix is stripped before parsing. Example: "400 kHz" becomes
                        // 400.0 and passes, while "50 kHz" becomes 50.0 and returns -4. Text that
                        // is not a number makes Float.parseFloat throw.
                        str = str.replace(" kHz", "");
                        Float val = Float.parseFloat(str);
                        if (val < 100.0) {
                            return -4; // MSSP I2C clock frequency is below 100 kHz.
                        }
                    }
                }
                // Reached only when no key of the matched module failed a check.
                return 0; // MSSP configured correctly
            }
        }

        // Looks like the MSSP module is not found in project.  
        return -1; //MSSP module does not exist.

    }
}
