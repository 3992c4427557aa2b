/*
 * Keeps the user-facing custom keys of one I2C peripheral instance (mode, addresses, clock,
 * interrupt flags) and the device register settings in the token store in step with each other,
 * and prepares the data used for code generation. createCustomKeys sets up the helpers and keys,
 * load writes defaults and pin functions, and reloaded resubscribes. Oscillator frequency topics
 * trigger a recalculation of the bus clock rate. Annotated onSet handlers turn a change on one
 * side into a change on the other, and the shared currOperation string stops nested handler work
 * while one handler runs. At generation time getGeneratableItems fills a Generator with template
 * data, interrupt vector details and pad-register items, then picks a Master or Slave template in
 * either its interrupt or its polled form.
 */
package com.microchip.mcc.mcu8.modules.i2c;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.APinManagerController;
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
import com.microchip.mcc.mcu8.modules.i2c.generate.DataToTemplate;
import com.microchip.mcc.mcu8.modules.i2c.generate.Generator;
import com.microchip.mcc.mcu8.modules.i2c.helper.I2CCalculations;
import com.microchip.mcc.mcu8.modules.i2c.helper.I2CParams;
import com.microchip.mcc.mcu8.modules.i2c.pinmanager.PinManagerObserver;
import com.microchip.mcc.mcu8.modules.i2c.publisher.I2CMasterPublisher;
import com.microchip.mcc.mcu8.modules.i2c.publisher.I2CSlavePublisher;
import com.microchip.mcc.mcu8.modules.mssp.publisher.I2CModePublisher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * kh, calc and pinManager are assigned only in createCustomKeys, so load, reloaded and every
 * handler that reads or writes through kh depend on that method having run first. gen is assigned
 * only in getGeneratableItems, before the two private methods that add items to it are called.
 */
public class I2CController extends DefaultModuleController {
    private ASystemManagerController systemManager;
    protected IPinService pinManager;
    private KeyHelper kh;
    private GenHelper gh;
    private DataToTemplate dt;
    private Generator gen;
    private I2CCalculations calc;
    private String i2cSDAFunctionName;
    private String i2cSCLFunctionName;
    protected ITokenKey modeKey;
    /**
     * Registered with the project pin manager controller on each generation pass, then asked which
     * pin carries the SCL and SDA functions.
     */
    protected final PinManagerObserver pinManagerObserver = new PinManagerObserver();

    //Subscribe Helper
    private final SubscribeHelper.ISubscriberCallback subscriberCallback = new SubscribeHelper.ISubscriberCallback() {
        @Override
        public void onPublish(IPublisher publisher, String topic, String value) {
            // not implemented
        }
    };

    /**
     * Topic values do not arrive through subscriberCallback, whose onPublish is empty;
     * subscribeTopics installs a string subscriber on this helper, and that subscriber does the
     * work.
     */
    private final SubscribeHelper subHelper = new SubscribeHelper(this, subscriberCallback);
    private final PublishHelper pubHelper = new PublishHelper(this);
    /**
     * publishToLibraries refreshes these three publishers together from the current key values;
     * each is built with this controller as its owner.
     */
    private final I2CMasterPublisher i2cFSMasterPublisher = new I2CMasterPublisher(this);
    private final I2CSlavePublisher i2cFSSlavePublisher = new I2CSlavePublisher(this);
    private final I2CModePublisher i2CModePublisher = new I2CModePublisher(this);

    /**
     * Re-entrancy guard shared by loadPinFunctions and every onSet handler. A handler acts only
     * when this is empty, sets it to its own name while working and resets it to empty afterwards.
     * If writing a key during that work triggers another guarded handler, the nested call sees a
     * non-empty value and returns at once. This keeps the custom-key handlers and the
     * register-setting handlers from bouncing changes back and forth.
     */
    private String currOperation = "";

    /**
     * Runs the base load, then registers pin functions, writes the default profile, subscribes to
     * oscillator topics and refreshes the publishers. The publishers therefore refresh after the
     * defaults have been written. The pin functions depend on the SCL and SDA names built in
     * createCustomKeys.
     */
    @Override
    protected void load() {
        super.load();

        loadPinFunctions(false);
        setDefaultProfile();
        subscribeTopics();
        publishToLibraries();
    }

    /**
     * Writes the starting configuration: Master mode, polled, a 100000 Hz requested clock, slave
     * address 8 and mask 127, and all four I2C interrupt enables disabled. The component name
     * joins I2C with the instance string, so instance 1 gives I2C1.
     */
    private void setDefaultProfile() {
        kh.cKeyValueToTs("i2cMode", "Master");
        kh.cKeyValueToTs("componentName", "I2C".concat(instance));
        kh.cKeyValueToTs("isInterruptDriven", "false");
        kh.cKeyValueToTs("calI2cClockFreq", "0");
        kh.cKeyValueToTs("i2cClockFreq", "100000");
        kh.cKeyValueToTs("i2cSlaveAddr", "8");
        kh.cKeyValueToTs("i2cMaskAddr", "127");
        kh.cKeyValueToTs("enableI2c", "true");
        kh.cKeyValueToTs("enableClockStretch", "true");
        kh.cKeyValueToTs("fastModeEnable", "false");
        kh.cKeyValueToTs("enableGeneralCall", "false");
        kh.cKeyValueToTs("enableI2cInterrupt", "false");
        kh.cKeyValueToTs("i2cSlavePortConfigFilter", "Slave");
        kh.cKeyValueToTs("foscClockValue", "0");
        kh.cKeyValueToTs("hfintoscClockValue", "0");
        kh.cKeyValueToTs("clockSourceSelection", "MFINTOSC");
        // calI2cClockFreq was already set to 0 a few lines up. This later write wins, so a fresh
        // load starts with 500000.
        kh.cKeyValueToTs("calI2cClockFreq", "500000");
        kh.cKeyValueToTs("i2cSlavePortConfig", "7-bit address");
        // Read from the module description, so the value follows the peripheral module this
        // controller is attached to.
        kh.cKeyValueToTs("i2cVersion", ((PeripheralModule) getModule()).getModuleDescription().getVersion());
        // load default interrupt setting as disabled
        kh.sKeyValueToTs("ICI", "enable", "disabled");
        kh.sKeyValueToTs("ICEI", "enable", "disabled");
        kh.sKeyValueToTs("ICTXI", "enable", "disabled");
        kh.sKeyValueToTs("ICRXI", "enable", "disabled");
        kh.sKeyValueToTs("I2CCON2", "ABD", "disabled");
        kh.sKeyValueToTs("I2CCON2", "SDAHT", "30 ns hold time");

        // for interrupt driver - callback names
        getTokenManager().addCustomDefaultOptionKey(getTokenManager().getISRFunctionKeyName("ICI"), "InterruptHandler");
        getTokenManager().addCustomDefaultOptionKey(getTokenManager().getISRFunctionKeyName("ICEI"), "InterruptHandler");
        getTokenManager().addCustomDefaultOptionKey(getTokenManager().getISRFunctionKeyName("ICTXI"), "InterruptHandler");
        getTokenManager().addCustomDefaultOptionKey(getTokenManager().getISRFunctionKeyName("ICRXI"), "InterruptHandler");
    }

    /**
     * Unlike load, this does not call setDefaultProfile, so values already in the token store are
     * kept. It only rebuilds the subscriptions, the pin functions (passing the reload flag) and
     * the publisher state.
     */
    @Override
    protected void reloaded() {
        super.reloaded();
        subscribeTopics();
        loadPinFunctions(true);
        publishToLibraries();
    }

    /**
     * Listens for the FOSC and HFINTOSC frequencies on the internal oscillator topics. Each
     * incoming value is stored in its custom key and the I2C clock is recalculated at once. A
     * change of system clock therefore updates calI2cClockFreq, and through the input-clock path
     * possibly the BAUD setting, without user action.
     */
    private void subscribeTopics() {
        List<String> topicSet = new ArrayList<>();
        topicSet.add("INTERNAL_OSC/FOSC");
        topicSet.add("INTERNAL_OSC/HFINTOSC");

        subHelper.subscribeForTopics(topicSet);
        // Any topic other than the two subscribed ones falls through the switch and is ignored.
        subHelper.setStringSubscriber((publisher, topic, value) -> {
            switch (topic) {
                case "INTERNAL_OSC/FOSC":
                    kh.cKeyValueToTs("foscClockValue", value);
                    updateActualFrequency();
                    break;
                case "INTERNAL_OSC/HFINTOSC":
                    kh.cKeyValueToTs("hfintoscClockValue", value);
                    updateActualFrequency();
                    break;
            }
        });
    }

    /**
     * Drops the oscillator subscriptions after the base unload, so the unloaded module stops
     * recalculating its clock.
     */
    @Override
    protected void unload() {
        super.unload();
        subHelper.unsubscribeForTopics();
    }

    /**
     * Builds the generation pipeline afresh on each call: a new GenHelper and Generator bound to
     * this module, then DataToTemplate fills the Generator using the shared KeyHelper. gen has to
     * be assigned here before updateInterruptVecTable and updateI2cPadRegister run, because both
     * add items to it.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        gh = new GenHelper(getTokenManager(), getModule());
        gen = new Generator();
        gen.setModule(getModule());
        dt = new DataToTemplate(kh, gh, gen);
        dt.updateData();

        updateInterruptVecTable();
        updateI2cPadRegister();
        String mode = kh.cKeyValueFromTs("i2cMode");
        String isInterruptDriven = kh.cKeyValueFromTs("isInterruptDriven");
        // Picks one of four template versions from the mode and isInterruptDriven. For example,
        // Slave with true gives SlaveInterrupt. isInterruptDriven is compared with exactly true,
        // so any other text selects the polled variant. A mode that is neither Master nor Slave
        // leaves the template version as the Generator had it.
        if (mode.equals("Master")) {
            if (isInterruptDriven.equals("true"))
                gen.setTemplateVersion("MasterInterrupt");
            else
                gen.setTemplateVersion("MasterPolled");
        } else if (mode.equals("Slave")) {
            if (isInterruptDriven.equals("true"))
                gen.setTemplateVersion("SlaveInterrupt");
            else
                gen.setTemplateVersion("SlavePolled");
        }
        List<IGeneratable> listGeneratables = new ArrayList<>();
        listGeneratables.addAll(gen.getItems());
        return listGeneratables;
    }

    /**
     * A Master always gets the master header. Any other mode is treated as slave and gets the
     * slave header only when it is interrupt driven; a polled slave returns an empty map. The name
     * is the module name in lower case plus a suffix, so a module named I2C1 yields i2c1_master.h,
     * at priority 10.
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        if ("Master".equals(kh.cKeyValueFromTs("i2cMode"))) {
            includeFiles.put(getModule().getName().toLowerCase().concat("_master.h"), 10);
        } else {
            String isInterruptDriven = kh.cKeyValueFromTs("isInterruptDriven");
            if (isInterruptDriven.equals("true"))
                includeFiles.put(getModule().getName().toLowerCase().concat("_slave.h"), 10);
        }
        return includeFiles;
    }

    /**
     * Any mode other than Slave registers the upper-cased module name plus _Initialize, so I2C1
     * gives I2C1_Initialize, at priority 10. A Slave registers it only when isInterruptDriven is
     * exactly true.
     */
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        String i2cMode = kh.cKeyValueFromTs("i2cMode");
        String isInterruptDriven = kh.cKeyValueFromTs("isInterruptDriven");
        if (i2cMode.equals("Slave")) {
            if (isInterruptDriven.equals("true")) {
                initializers.put(getModule().getName().toUpperCase().concat("_Initialize"), 10);
            }
        } else {
            initializers.put(getModule().getName().toUpperCase().concat("_Initialize"), 10);
        }
        return initializers;
    }

    /**
     * Load the I2C pin functions.
     *
     * @param isReloaded Flag indicating if the load operation is a reloading operation or a new load operation.
     */
    private void loadPinFunctions(boolean isReloaded) {
        // Guarded by currOperation like the onSet handlers, so pin functions are not added while
        // another guarded operation is in progress. The function hider is added before the
        // functions themselves. Its constructor reads the SCL and SDA names, so createCustomKeys
        // must already have set them.
        if (currOperation.isEmpty()) {
            currOperation = "loadPinFunctions";

            pinManager.addFunctionHider(new I2CModeFunctionHider());
            addPinFunctions();

            currOperation = "";
        }
    }

    /**
     * Update value associated with a key in the tokenStore.
     *
     * @param key   The tokenStore key name.
     * @param value The new value to be set to the key in the tokenStore.
     */
    public void updateTokenStore(String key, String value) {
        // Writes a custom key through the shared KeyHelper, so callers outside this class use the
        // same store that the handlers read.
        kh.cKeyValueToTs(key, value);
    }

    /**
     * Resolves the project's system manager and pin service, creates the KeyHelper bound to this
     * token manager and module, and gives it to I2CCalculations so both work on one store. It then
     * registers the custom keys used by the handlers and builds the SCL and SDA function names
     * from the instance, so instance 1 gives SCL1 and SDA1. Finally it subscribes and publishes.
     * load relies on these helpers and names already existing.
     */
    @Override
    public void createCustomKeys() {
        //Service
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        //Helper
        kh = new KeyHelper(getTokenManager());
        kh.setModule(getModule());
        calc = new I2CCalculations();
        calc.setKeyHelper(kh);
        //CustomKey
        getTokenManager().addCustomKey("i2cMode");
        getTokenManager().addCustomKey("componentName");
        getTokenManager().addCustomKey("isInterruptDriven");
        getTokenManager().addCustomKey("clockSourceSelection");
        getTokenManager().addCustomKey("calI2cClockFreq");
        getTokenManager().addCustomKey("i2cClockFreq");
        getTokenManager().addCustomKey("i2cClockFreq_MIN");
        getTokenManager().addCustomKey("i2cClockFreq_MAX");
        getTokenManager().addCustomKey("i2cSlaveAddr");
        getTokenManager().addCustomKey("i2cMaskAddr");
        getTokenManager().addCustomKey("enableI2c");
        getTokenManager().addCustomKey("enableClockStretch");
        getTokenManager().addCustomKey("fastModeEnable");
        getTokenManager().addCustomKey("enableGeneralCall");
        getTokenManager().addCustomKey("i2cSlavePortConfig");
        getTokenManager().addCustomKey("enableI2cInterrupt");
        getTokenManager().addCustomKey("i2cSlavePortConfigFilter");
        getTokenManager().addCustomKey("foscClockValue");
        getTokenManager().addCustomKey("hfintoscClockValue");
        getTokenManager().addCustomKey("isVectoredInterrupt");
        getTokenManager().addCustomKey("isHighPriority");
        getTokenManager().addCustomKey("i2cVersion");
        // for interrupt driver - callback names
        getTokenManager().addCustomDefaultOptionKey(getTokenManager().getISRFunctionKeyName("ICI"), "InterruptHandler");
        getTokenManager().addCustomDefaultOptionKey(getTokenManager().getISRFunctionKeyName("ICEI"), "InterruptHandler");
        getTokenManager().addCustomDefaultOptionKey(getTokenManager().getISRFunctionKeyName("ICTXI"), "InterruptHandler");
        getTokenManager().addCustomDefaultOptionKey(getTokenManager().getISRFunctionKeyName("ICRXI"), "InterruptHandler");

        i2cSDAFunctionName = "SDA".concat(instance);
        i2cSCLFunctionName = "SCL".concat(instance);

        subscribeTopics();
        publishToLibraries();
    }

    /**
     * Returns warnings only, with every alert typed WARNING, and collects all of them rather than
     * stopping at the first. Master mode checks the calculated clock and the clock source. Any
     * other mode is treated as slave and checks polling, both address fields and the port
     * configuration.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alertList = new ArrayList<>();
        if(kh.cKeyValueFromTs("i2cMode").equals("Master")) {
            String i2cFrequency = kh.cKeyValueFromTs("calI2cClockFreq");
            if (!i2cFrequency.isEmpty()) {
                // An empty value skips the check. The range is inclusive at both ends: 1000000
                // passes, while 1000001 or any negative value raises the warning, whose text
                // mentions only the upper limit.
                if (Double.parseDouble(i2cFrequency) < 0 || Double.parseDouble(i2cFrequency) > 1000000) {
                    NotificationAlert alertMoreThan1MHz = new NotificationAlert(module.getController(), "");
                    alertMoreThan1MHz.setPropertyDescription("I2C Clock Frequency Exceeds 1MHz");
                    alertMoreThan1MHz.propertyType().setValue("WARNING");
                    alertList.add(alertMoreThan1MHz);
                }
            }

            String clkSource = kh.cKeyValueFromTs("clockSourceSelection");
            // Lists the clock sources this driver rejects. Timer and reference outputs are matched
            // as exact strings, while the regular expressions catch any source whose name starts
            // with SMT, CLC or TU. For example, a source named SMT1 overflow is flagged.
            if (clkSource.equals("Clock Reference output") ||
                    clkSource.equals("TMR0 overflow") ||
                    clkSource.equals("TMR2 post scaled output") ||
                    clkSource.equals("TMR4 post scaled output") ||
                    clkSource.equals("TMR6 post scaled output") ||
                    clkSource.matches("^SMT.*$") ||
                    clkSource.matches("^CLC.*$") ||
                    clkSource.matches("^TU.*$")) {
                NotificationAlert alertClockSource = new NotificationAlert(module.getController(), "");
                alertClockSource.setPropertyDescription(clkSource + " clock source is not supported");
                alertClockSource.propertyType().setValue("WARNING");
                alertList.add(alertClockSource);
            }
        }else{
            // Only the exact string false raises this warning. handleOnSetCustomI2CMODE sets
            // isInterruptDriven to true on entering Slave, so the default slave setup passes this
            // check.
            if(kh.cKeyValueFromTs("isInterruptDriven").equals("false")){
                NotificationAlert slavePolledAlert = new NotificationAlert(module.getController(), "");
                slavePolledAlert.setPropertyDescription("I2C slave polled drivers are not supported");
                slavePolledAlert.propertyType().setValue("WARNING");
                alertList.add(slavePolledAlert);
            }

            // The pattern accepts one or more decimal digits and nothing else, so an empty value,
            // a sign or hex text such as 0x10 is reported. Large numbers pass here; the onSet
            // handler keeps only their low seven bits.
            if(!kh.cKeyValueFromTs("i2cSlaveAddr").matches("^[0-9]+$")) {
                NotificationAlert slaveAddrAlert = new NotificationAlert(module.getController(), "");
                slaveAddrAlert.setPropertyDescription("Invalid Slave Address");
                slaveAddrAlert.propertyType().setValue("WARNING");
                alertList.add(slaveAddrAlert);
            }

            if(!kh.cKeyValueFromTs("i2cMaskAddr").matches("^[0-9]+$")) {
                NotificationAlert maskAddrAlert = new NotificationAlert(module.getController(), "");
                maskAddrAlert.setPropertyDescription("Invalid Slave Mask Address");
                maskAddrAlert.propertyType().setValue("WARNING");
                alertList.add(maskAddrAlert);
            }

            String slaveConfig = kh.cKeyValueFromTs("i2cSlavePortConfig");
            // Accepted only when the text contains the masked two-address mode, in any letter
            // case. The plain 7-bit address value, which is the Master default, warns here once
            // the mode is not Master.
            if(!slaveConfig.toLowerCase().contains("two 7-bit address with masking")) {
                NotificationAlert slaveConfigAlert = new NotificationAlert(module.getController(), "");
                slaveConfigAlert.setPropertyDescription(slaveConfig +"  is invalid configuration or not supported");
                slaveConfigAlert.propertyType().setValue("WARNING");
                alertList.add(slaveConfigAlert);
            }
        }

        return alertList;
    }

    @Override
    protected boolean calculateDerivedValues(ITokenKey key) {
        return super.calculateDerivedValues(key);
    }

    private void publishInterrupts() {
        Map<String, String> interruptMap = new HashMap<>();
        interruptMap.put("MODNAME", module.getName());
        interruptMap.put("DRIVER_ISR", "false");
        interruptMap.put("ICRXI", kh.sKeyValueFromTs("ICRXI", "enable"));
        interruptMap.put("ICTXI", kh.sKeyValueFromTs("ICTXI", "enable"));
        interruptMap.put("ICI", kh.sKeyValueFromTs("ICI", "enable"));
        interruptMap.put("ICEI", kh.sKeyValueFromTs("ICEI", "enable"));

    }

///////////////////////////////////////////// onSet custom keys //////////////////////////////////////////

    @MCCOnSetFunction(custom = "i2cMode")
    public void handleOnSetCustomI2CMODE(ITokenKey key) {
        // Applies a full register preset for the chosen mode. While this guard is set, any handler
        // triggered by the writes below returns at once. So the register values and the matching
        // custom keys are written side by side here instead of being derived from each other. The
        // presets agree with the address conversions: slave address 8 gives 8 << 1 = 16 in
        // I2CADR0, and mask 127 gives 254 in I2CADR1.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetI2CMODE";

            String mode = kh.cKeyValueFromTs("i2cMode");
            // Master resets the port configuration to plain 7-bit address, disables ABD and sets a
            // 30 ns SDA hold. It leaves isInterruptDriven and the four interrupt enables as they
            // were.
            if (mode.equals("Master")) {
                kh.cKeyValueToTs("i2cSlavePortConfig", "7-bit address");
                // default master registertoken setup for this mode
                kh.rKeyValueToTs("I2CCON0", "4");
                kh.rKeyValueToTs("I2CCON1", "128");
                kh.rKeyValueToTs("I2CCLK", "3");
                kh.rKeyValueToTs("I2CPIR", "0");
                kh.rKeyValueToTs("I2CPIE", "0");
                kh.rKeyValueToTs("I2CERR", "0");
                kh.rKeyValueToTs("I2CCNT", "255");
                kh.sKeyValueToTs("I2CCON0", "MODE", "7-bit address");
                kh.sKeyValueToTs("I2CCON2", "ABD", "disabled");
                kh.sKeyValueToTs("I2CCON2", "SDAHT", "30 ns hold time");
            } else if (mode.equals("Slave")) {
                // Slave forces interrupt-driven operation and enables all four interrupt sources,
                // because validate warns on a polled slave. It also selects the masked two-address
                // mode that validate requires, enables ABD and uses a 300 ns hold.
                kh.cKeyValueToTs("isInterruptDriven", "true");
                kh.cKeyValueToTs("enableI2cInterrupt", "true");
                kh.cKeyValueToTs("i2cSlaveAddr", "8");
                kh.cKeyValueToTs("i2cMaskAddr", "127");
                kh.cKeyValueToTs("enableClockStretch", "true");
                kh.cKeyValueToTs("i2cSlavePortConfig", "two 7-bit address with masking");
                // default slave registertoken setup for this mode
                kh.rKeyValueToTs("I2CADR0", "16");
                kh.rKeyValueToTs("I2CADR1", "254");
                kh.rKeyValueToTs("I2CCON0", "1");
                kh.rKeyValueToTs("I2CCON1", "0");
                kh.rKeyValueToTs("I2CCON2", "0");
                kh.rKeyValueToTs("I2CCLK", "3");
                kh.rKeyValueToTs("I2CPIR", "0");
                kh.rKeyValueToTs("I2CERR", "0");
                kh.rKeyValueToTs("I2CCNT", "255");
                kh.sKeyValueToTs("I2CCON0", "MODE", "two 7-bit address with masking");
                kh.sKeyValueToTs("I2CCON2", "ABD", "enabled");
                kh.sKeyValueToTs("I2CCON2", "SDAHT", "300 ns hold time");
                kh.sKeyValueToTs("ICI", "enable", "enabled");
                kh.sKeyValueToTs("ICEI", "enable", "enabled");
                kh.sKeyValueToTs("ICTXI", "enable", "enabled");
                kh.sKeyValueToTs("ICRXI", "enable", "enabled");
            }

            // Runs for any mode value, including one that matches neither branch, so the
            // publishers pick up the new mode.
            publishToLibraries();

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "componentName")
    public void handleOnSetCustomCOMPONENTNAME(ITokenKey key) {
        // A name change only needs the publishers refreshed; no register setting is touched.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCOMPONENTNAME";
            publishToLibraries();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "isInterruptDriven")
    public void handleOnSetCustomISINTERRUPTDRIVEN(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetISINTERRUPTDRIVEN";
            // Only true, in any letter case, enables. Every other value, including an empty one,
            // takes the else branch, which turns off enableI2cInterrupt and disables the four
            // interrupt sources.
            String isInterruptDriven = kh.cKeyValueFromTs("isInterruptDriven");
            if ("true".equalsIgnoreCase(isInterruptDriven)) {
                kh.cKeyValueToTs("enableI2cInterrupt", "true");
                kh.sKeyValueToTs("ICI", "enable", "enabled");
                kh.sKeyValueToTs("ICEI", "enable", "enabled");
                kh.sKeyValueToTs("ICTXI", "enable", "enabled");
                kh.sKeyValueToTs("ICRXI", "enable", "enabled");
            } else {
                kh.cKeyValueToTs("enableI2cInterrupt", "false");
                kh.sKeyValueToTs("ICI", "enable", "disabled");
                kh.sKeyValueToTs("ICEI", "enable", "disabled");
                kh.sKeyValueToTs("ICTXI", "enable", "disabled");
                kh.sKeyValueToTs("ICRXI", "enable", "disabled");
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "clockSourceSelection")
    public void handleOnSetCustomCLOCKSOURCESELECTION(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCLOCKSOURCESELECTION";

            // Maps the chosen clock source to the CLK setting's option alias, trying the option
            // description first and the option name second. If neither matches, or the setting is
            // missing, I2CCLK stays unchanged. The frequency is still recalculated from the new
            // source name.
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("I2CCLK", "CLK").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null)
                    settingValue = setting.getOptionByDescription(value).getAlias();
                else if (setting.getOptionByName(value) != null)
                    settingValue = setting.getOptionByName(value).getAlias();
            }
            if (!settingValue.isEmpty())
                kh.sKeyValueToTs("I2CCLK", "CLK", settingValue);
            updateActualFrequency();

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "calI2cClockFreq")
    public void handleOnSetCustomCALI2CCLOCKFREQ(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCALI2CCLOCKFREQ";

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "i2cClockFreq")
    public void handleOnSetCustomI2CCLOCKFREQ(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetI2CCLOCKFREQ";

            // A new requested frequency goes through updateActualFrequency. When I2CBAUD holds a
            // value, this recomputes the BAUD setting, and the BAUD handler that this write may
            // trigger is skipped by the guard.
            updateActualFrequency();

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "i2cClockFreq_MIN")
    public void handleOnSetCustomI2CCLOCKFREQ_MIN(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetI2CCLOCKFREQ_MIN";

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "i2cClockFreq_MAX")
    public void handleOnSetCustomI2CCLOCKFREQ_MAX(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetI2CCLOCKFREQ_MAX";

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "i2cSlaveAddr")
    public void handleOnSetCustomI2CSLAVEADDR(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetI2CSLAVEADDR";

            String setValue = kh.cKeyValueFromTs("i2cSlaveAddr");
            // Converts the 7-bit address into the register form. The value keeps its low 7 bits
            // and is then shifted left one bit, for example 8 → 16 and 300 → 44 → 88. I2CADR0 and
            // I2CADR2 always receive the same value. Non-digit text leaves the registers
            // untouched.
            if (setValue.matches("^[0-9]+$")) {
                int decValue = Integer.parseInt(setValue);
                decValue &= 0x0000007F;
                decValue <<= 1;
                setValue = Integer.toString(decValue);
                kh.rKeyValueToTs("I2CADR0", setValue);
                kh.rKeyValueToTs("I2CADR2", setValue);
            }

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "i2cMaskAddr")
    public void handleOnSetCustomI2CMASKADDR(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetI2CMASKADDR";

            // The same conversion as the slave address, applied to the mask and copied into
            // I2CADR1 and I2CADR3. For example, 127 stays 127 after masking and becomes 254, the
            // slave-mode default of I2CADR1. Text that is not plain digits leaves both registers
            // untouched.
            String setValue = kh.cKeyValueFromTs("i2cMaskAddr");
            if (setValue.matches("^[0-9]+$")) {
                int decValue = Integer.parseInt(setValue);
                decValue &= 0x0000007F;
                decValue <<= 1;
                setValue = Integer.toString(decValue);
                kh.rKeyValueToTs("I2CADR1", setValue);
                kh.rKeyValueToTs("I2CADR3", setValue);
            }

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableI2c")
    public void handleOnSetCustomENABLEI2C(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetENABLEI2C";

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableClockStretch")
    public void handleOnSetCustomENABLECLOCKSTRETCH(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetENABLECLOCKSTRETCH";

            // The CSD option is written by its full description text, not looked up by alias as
            // for FME and GCEN. Any value other than exactly true selects the disabled text.
            String value = kh.cKeyValueFromTs(key.getName());
            if (value.equals("true"))
                kh.sKeyValueToTs("I2CCON1", "CSD", "Clock Stretching enabled");
            else
                kh.sKeyValueToTs("I2CCON1", "CSD", "Clock Stretching disabled");

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "fastModeEnable")
    public void handleOnSetCustomFASTMODEENABLE(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetFASTMODEENABLE";

            // The boolean is first turned into enabled or disabled, then matched against the FME
            // setting's option description, then its name, to find the alias to store. I2CParams
            // takes the fast-mode flag, so the frequency is recalculated even when no option
            // matched.
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
            Setting setting = tokenKeys.getSettingKeyForAlias("I2CCON2", "FME").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null)
                    settingValue = setting.getOptionByDescription(value).getAlias();
                else if (setting.getOptionByName(value) != null)
                    settingValue = setting.getOptionByName(value).getAlias();
            }
            if (!settingValue.isEmpty())
                kh.sKeyValueToTs("I2CCON2", "FME", settingValue);
            updateActualFrequency();

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableGeneralCall")
    public void handleOnSetCustomENABLEGENERALCALL(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetENABLEGENERALCALL";

            // Uses the same lookup as fast mode, but for the GCEN setting. No frequency update
            // follows, since I2CParams receives no general-call value.
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
            Setting setting = tokenKeys.getSettingKeyForAlias("I2CCON2", "GCEN").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null)
                    settingValue = setting.getOptionByDescription(value).getAlias();
                else if (setting.getOptionByName(value) != null)
                    settingValue = setting.getOptionByName(value).getAlias();
            }
            if (!settingValue.isEmpty())
                kh.sKeyValueToTs("I2CCON2", "GCEN", settingValue);

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "i2cSlavePortConfig")
    public void handleOnSetCustomI2CSLAVEPORTCONFIG(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetI2CSLAVEPORTCONFIG";

            // The port configuration text is matched against the MODE option's description, then
            // its name, and the alias is stored. A value matching neither, such as free text,
            // leaves I2CCON0 MODE as it was while the custom key keeps the new text.
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("I2CCON0", "MODE").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null)
                    settingValue = setting.getOptionByDescription(value).getAlias();
                else if (setting.getOptionByName(value) != null)
                    settingValue = setting.getOptionByName(value).getAlias();
            }
            if (!settingValue.isEmpty())
                kh.sKeyValueToTs("I2CCON0", "MODE", settingValue);

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableI2cInterrupt")
    public void handleOnSetCustomENABLEI2CINTERRUPT(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetENABLEI2CINTERRUPT";

            // Turning interrupts on also forces isInterruptDriven to true; turning them off leaves
            // isInterruptDriven unchanged. A value that is neither true nor false, in any letter
            // case, changes nothing.
            String isEnableInterrupt = kh.cKeyValueFromTs("enableI2cInterrupt");
            if ("true".equalsIgnoreCase(isEnableInterrupt)) {
                kh.cKeyValueToTs("isInterruptDriven", "true");
                kh.sKeyValueToTs("ICI", "enable", "enabled");
                kh.sKeyValueToTs("ICEI", "enable", "enabled");
                kh.sKeyValueToTs("ICTXI", "enable", "enabled");
                kh.sKeyValueToTs("ICRXI", "enable", "enabled");
            } else if ("false".equalsIgnoreCase(isEnableInterrupt)) {
                kh.sKeyValueToTs("ICI", "enable", "disabled");
                kh.sKeyValueToTs("ICEI", "enable", "disabled");
                kh.sKeyValueToTs("ICTXI", "enable", "disabled");
                kh.sKeyValueToTs("ICRXI", "enable", "disabled");
            }

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "i2cSlavePortConfigFilter")
    public void handleOnSetCustomI2CSLAVEPORTCONFIGFILTER(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetI2CSLAVEPORTCONFIGFILTER";

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "foscClockValue")
    public void handleOnSetCustomFOSCCLOCKVALUE(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetFOSCCLOCKVALUE";

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "hfintoscClockValue")
    public void handleOnSetCustomHFINTOSCCLOCKVALUE(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetHFINTOSCCLOCKVALUE";

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "isVectoredInterrupt")
    public void handleOnSetCustomISVECTOREDINTERRUPT(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetISVECTOREDINTERRUPT";

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "isHighPriority")
    public void handleOnSetCustomISHIGHPRIORITY(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetISHIGHPRIORITY";

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "i2cVersion")
    public void handleOnSetCustomI2CVERSION(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetI2CVERSION";

            currOperation = "";
        }
    }

///////////////////////////////////////////// onSet all register setting keys //////////////////////////////////////////

    @MCCOnSetFunction(registerAlias = "I2CBAUD", settingAlias = "BAUD")
    public void handleOnSetBAUD(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetBAUD";

            // Here a hand-set baud value is the input, so the frequency is computed from the clock
            // source and that baud. It does not go through updateActualFrequency, whose
            // input-clock path would recompute and overwrite BAUD.
            updateActualFrequencyBasedOnClockSource();

            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "I2CADR0", settingAlias = "ADR")
    public void handleOnSetADR0(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetADR0";

            // The inverse of the slave address conversion: the register value is shifted right one
            // bit, so 16 gives 8. The low bit is dropped, so 17 also gives 8, and the result is
            // written to i2cSlaveAddr. Text that is not plain digits changes nothing.
            String setValue = kh.sKeyValueFromTs("I2CADR0", "ADR");
            if (setValue.matches("^[0-9]+$")) {
                int decValue = Integer.parseInt(setValue);
                decValue >>= 1;
                setValue = Integer.toString(decValue);
                kh.cKeyValueToTs("i2cSlaveAddr", setValue);
            }

            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "I2CADR1", settingAlias = "ADR")
    public void handleOnSetADR1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetADR1";

            // The same right shift for the mask register: 254 gives 127 in i2cMaskAddr. Text that
            // is not plain decimal digits leaves the custom key unchanged.
            String setValue = kh.sKeyValueFromTs("I2CADR1", "ADR");
            if (setValue.matches("^[0-9]+$")) {
                int decValue = Integer.parseInt(setValue);
                decValue >>= 1;
                setValue = Integer.toString(decValue);
                kh.cKeyValueToTs("i2cMaskAddr", setValue);
            }

            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "I2CCON0", settingAlias = "MODE")
    public void handleOnSetMODE(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetMODE";

            // The reverse of the port configuration lookup. The stored alias is replaced by its
            // option description when one exists; otherwise the raw alias is copied into
            // i2cSlavePortConfig, where validate checks it.
            String setValue = kh.sKeyValueFromTs("I2CCON0", "MODE");
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if(option != null) {
                    if (option.getDescription() != null) {
                        setValue = option.getDescription();
                    }
                }
            }
            kh.cKeyValueToTs("i2cSlavePortConfig", setValue);

            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "I2CCON1", settingAlias = "CSD")
    public void handleOnSetCSD(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCSD";

            // Any CSD text containing enabled, ignoring case, counts as true. The disabled
            // description does not contain that word, so it maps to false.
            String setValue = kh.sKeyValueFromTs("I2CCON1", "CSD");
            if (setValue.toLowerCase().contains("enabled"))
                kh.cKeyValueToTs("enableClockStretch", "true");
            else
                kh.cKeyValueToTs("enableClockStretch", "false");

            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "I2CCON2", settingAlias = "FME")
    public void handleOnSetFME(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetFME";

            // The alias is turned back into the option name, which must be exactly enabled for
            // fastModeEnable to become true; any other name, or an unmatched alias, gives false.
            // The clock is then recalculated because the fast-mode flag feeds the frequency
            // calculation.
            String setValue = kh.sKeyValueFromTs("I2CCON2", "FME");
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if(option != null) {
                    if (option.getName() != null) {
                        setValue = option.getName();
                    }
                }
            }
            setValue = convertEnableDisableToTrueFalse(setValue);
            kh.cKeyValueToTs("fastModeEnable", setValue);
            updateActualFrequency();

            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "I2CCON2", settingAlias = "GCEN")
    public void handleOnSetGCEN(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetGCEN";

            // Maps the general-call bit back the same way as FME, without a frequency update.
            String setValue = kh.sKeyValueFromTs("I2CCON2", "GCEN");
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if(option != null) {
                    if (option.getName() != null) {
                        setValue = option.getName();
                    }
                }
            }
            setValue = convertEnableDisableToTrueFalse(setValue);
            kh.cKeyValueToTs("enableGeneralCall", setValue);

            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "I2CCLK", settingAlias = "CLK")
    public void handleOnSetCLK(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCLK";

            // The reverse of the clock source lookup. It uses the option description, the first
            // thing handleOnSetCustomCLOCKSOURCESELECTION matches against, so the two stay
            // consistent. An alias with no option is stored as it is.
            String setValue = kh.sKeyValueFromTs("I2CCLK", "CLK");
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if(option != null) {
                    if (option.getDescription() != null) {
                        setValue = option.getDescription();
                    }
                }
            }
            kh.cKeyValueToTs("clockSourceSelection", setValue);
            updateActualFrequency();

            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "ICRXI", settingAlias = "enable")
    public void handleOnSetICRXI(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetICRXI";

            // Enabling any one of the four interrupt sources switches the driver to
            // interrupt-driven mode; disabling one does not. updateInterruptEnable clears
            // enableI2cInterrupt only once all four read disabled, and isInterruptDriven is left
            // as it was. The ICTXI, ICI and ICEI handlers follow the same steps.
            String keyVal = kh.sKeyValueFromTs("ICRXI", "enable");
            if (keyVal.equals("enabled")) {
                kh.cKeyValueToTs("enableI2cInterrupt", "true");
                kh.cKeyValueToTs("isInterruptDriven", "true");
            }
            updateInterruptEnable();
            publishInterrupts();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "ICTXI", settingAlias = "enable")
    public void handleOnSetICTXI(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetICTXI";

            String keyVal = kh.sKeyValueFromTs("ICTXI", "enable");
            if (keyVal.equals("enabled")) {
                kh.cKeyValueToTs("enableI2cInterrupt", "true");
                kh.cKeyValueToTs("isInterruptDriven", "true");
            }
            publishInterrupts();
            updateInterruptEnable();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "ICI", settingAlias = "enable")
    public void handleOnSetICI(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetICI";

            String keyVal = kh.sKeyValueFromTs("ICI", "enable");
            if (keyVal.equals("enabled")) {
                kh.cKeyValueToTs("enableI2cInterrupt", "true");
                kh.cKeyValueToTs("isInterruptDriven", "true");
            }
            updateInterruptEnable();
            publishInterrupts();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "ICEI", settingAlias = "enable")
    public void handleOnSetICEI(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetICEI";

            String keyVal = kh.sKeyValueFromTs("ICEI", "enable");
            if (keyVal.equals("enabled")) {
                kh.cKeyValueToTs("enableI2cInterrupt", "true");
                kh.cKeyValueToTs("isInterruptDriven", "true");
            }
            updateInterruptEnable();
            publishInterrupts();
            currOperation = "";
        }
    }

    /**
     * Add I2C pin functions to the pinmanager.
     */
    protected void addPinFunctions() {
        // Registers SCL and SDA as bidirectional functions, passing the instance-specific name
        // from createCustomKeys for all three name arguments.
        pinManager.addBidirectional(this, i2cSCLFunctionName, i2cSCLFunctionName, i2cSCLFunctionName);
        pinManager.addBidirectional(this, i2cSDAFunctionName, i2cSDAFunctionName, i2cSDAFunctionName);
    }

    /**
     * Manages the hiding of I2C functions depending on I2C mode (master vs slave).
     */
    protected class I2CModeFunctionHider extends AFunctionHider {
        /**
         * Built from loadPinFunctions, after createCustomKeys has set the function names. The
         * constructor also stores the i2cMode custom key in the outer modeKey field. The map keys
         * Master and Slave are the values that key takes.
         */
        protected I2CModeFunctionHider() {
            modeKey = tokenKeys.getCustomKeyForName("i2cMode");

            Function sclInputFunction = new Function(moduleName, i2cSCLFunctionName, FunctionDirection.INPUT);
            Function sclOutputFunction = new Function(moduleName, i2cSCLFunctionName, FunctionDirection.OUTPUT);
            Function sclBidirectionalFunction = new Function(moduleName, i2cSCLFunctionName, FunctionDirection.BIDIRECTIONAL);
            Function sdaInputFunction = new Function(moduleName, i2cSDAFunctionName, FunctionDirection.INPUT);
            Function sdaOutputFunction = new Function(moduleName, i2cSDAFunctionName, FunctionDirection.OUTPUT);
            Function sdaBidirectionalFunction = new Function(moduleName, i2cSDAFunctionName, FunctionDirection.BIDIRECTIONAL);

            // Both modes list the same four functions: the input-only and output-only variants of
            // SCL and SDA. The bidirectional functions registered by addPinFunctions are in
            // neither set.
            hideFunctionsMap.put("Master", new HashSet<>(Arrays.asList(sclInputFunction, sclOutputFunction, sdaInputFunction, sdaOutputFunction)));
            hideFunctionsMap.put("Slave", new HashSet<>(Arrays.asList(sdaInputFunction, sdaOutputFunction, sclInputFunction, sclOutputFunction)));
        }
    }

    ///////////////////////////////////// helper functions //////////////////////////////////////
    private String convertTrueFalseToEnableDisable(String trueOrFalse) {
        // Exact, case-sensitive match: only true gives enabled, and anything else, including TRUE
        // or empty text, gives disabled.
        if (trueOrFalse.equals("true"))
            return "enabled";

        return "disabled";
    }

    /**
     * Exact match on enabled; any other text, such as Enabled or a differently worded option name,
     * gives false.
     */
    private String convertEnableDisableToTrueFalse(String EnabledOrDisabled) {
        if (EnabledOrDisabled.equals("enabled"))
            return "true";

        return "false";
    }

    ///////////////////////////////////////// Common Publish Helper Functions /////////////////////////////////////////
    private void publishToLibraries(){
        // Refreshes the master, slave and mode publishers from the current key values. It is
        // called after defaults, reloads, key creation, mode changes and name changes, so their
        // published state reflects those changes.
        i2cFSMasterPublisher.refreshPublisher(kh);
        i2cFSSlavePublisher.refreshPublisher(kh);
        i2CModePublisher.refreshPublisher(kh);
    }

    private void updateInterruptVecTable() {
        // A separate KeyHelper reads the interrupt manager's own token manager, since the
        // multi-vector flag is read from there and not from this module's store.
        // isVectoredInterrupt is true when that flag reads enabled in any letter case.
        KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());

        // Determine Interrupt Vector details
        gen.addItem("isVectoredInterrupt", "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", "MULTI_VECTOR_ENABLE")));
        // The priority is read from ICRXI alone and used as one value for the whole peripheral.
        gen.addItem("isHighPriority", kh.isInterruptHighPriority("ICRXI"));

        // Determine Interrupt Vector Handler Names
        Interrupt txi = kh.getInterruptRegister("ICTXI");
        if (txi != null) {
            // Each handler name is added only when that interrupt is defined, with underscores
            // removed; a handler named A_B_C becomes ABC.
            gen.addItem("transmitIrqName", txi.getHandler_name().replaceAll("_", ""));
        }
        Interrupt rxi = kh.getInterruptRegister("ICRXI");
        if (rxi != null) {
            gen.addItem("receiveIrqName", rxi.getHandler_name().replaceAll("_", ""));
        }
        Interrupt ci = kh.getInterruptRegister("ICI");
        if (ci != null) {
            gen.addItem("i2cIrqName", ci.getHandler_name().replaceAll("_", ""));
        }
        Interrupt ei = kh.getInterruptRegister("ICEI");
        if (ei != null) {
            gen.addItem("errorIrqName", ei.getHandler_name().replaceAll("_", ""));
        }

        // The BASE_ADDRESS key comes from the interrupt manager's token manager, but its value is
        // read from this controller's tokenStore. IVTBaseAddress is added only when that key
        // exists and has a value there.
        ITokenKey ivtNameKey = ((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("BASE_ADDRESS");
        if (ivtNameKey != null && tokenStore.hasValue(ivtNameKey)) {
            gen.addItem("IVTBaseAddress", tokenStore.getValue(ivtNameKey));
        }
    }

    /**
     * For the pins now carrying SCL and SDA, looks up a pin manager register whose alias is the
     * pin name followed by I2C, so a pin RB1 gives RB1I2C. The observer is registered with the pin
     * manager controller before it is asked for pin names. The first matching register supplies
     * its name and the value 0x51 as template items. A boolean item records whether a match was
     * found, and it stays false when no register matches.
     */
    private void updateI2cPadRegister(){
// determine which SCL and SDA pad control registers exist
        boolean isI2cClockPadRegExists = false;
        ((APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get()).registerObserver(pinManagerObserver);

        List<Register> registers = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("Pin Manager").
                getRegisters();
        String registerName = pinManagerObserver.getPinFromFunction(i2cSCLFunctionName) + "I2C";
        for (Register register : registers) {
            if (register.getAlias().equals(registerName)) {
                gen.addItem("i2cClockPadCtlRegister", register.getName());
                gen.addItem("i2cClockPadCtlRegValue", "0x51");
                isI2cClockPadRegExists = true;
                break;
            }
        }
        gen.addItem("isI2cClockPadRegExists", isI2cClockPadRegExists);

        boolean isI2cDataPadRegExists = false;
        registerName = pinManagerObserver.getPinFromFunction(i2cSDAFunctionName) + "I2C";
        for (Register register : registers) {
            if (register.getAlias().equals(registerName)) {
                gen.addItem("i2cDataPadCtlRegister", register.getName());
                gen.addItem("i2cDataPadCtlRegValue", "0x51");
                isI2cDataPadRegExists = true;
                break;
            }
        }
        gen.addItem("isI2cDataPadRegExists", isI2cDataPadRegExists);
    }

    /**
     * Clears enableI2cInterrupt only when all four sources read exactly disabled. It never writes
     * true; the interrupt handlers set that themselves when a source is enabled.
     */
    private void updateInterruptEnable() {
        String keyValICI = kh.sKeyValueFromTs("ICI", "enable");
        String keyValICRXI = kh.sKeyValueFromTs("ICRXI", "enable");
        String keyValICTXI = kh.sKeyValueFromTs("ICTXI", "enable");
        String keyValICEI = kh.sKeyValueFromTs("ICEI", "enable");

        if (keyValICI.equals("disabled") &&
                keyValICRXI.equals("disabled") &&
                keyValICTXI.equals("disabled") &&
                keyValICEI.equals("disabled")) {
            kh.cKeyValueToTs("enableI2cInterrupt", "false");
        }
    }
    /**
     * Forward calculation: from the clock source, the oscillator frequencies, the fast-mode flag
     * and the current BAUD setting, I2CCalculations fills in the resulting bus frequency. An empty
     * I2CBAUD register passes an empty baud string. On error, calI2cClockFreq is set to 0 and
     * nothing else changes.
     */
    private void updateActualFrequencyBasedOnClockSource() {
        I2CParams i2cParams = new I2CParams();

        String FastModeEnable = kh.cKeyValueFromTs("fastModeEnable");

        i2cParams.setClkSource(kh.cKeyValueFromTs("clockSourceSelection"));
        i2cParams.setFoscClock(kh.cKeyValueFromTs("foscClockValue"));
        i2cParams.setHfintoscClock(kh.cKeyValueFromTs("hfintoscClockValue"));
        if(!kh.rKeyValueFromTs("I2CBAUD").isEmpty()) {
            i2cParams.setBaudRateCtlReg(kh.sKeyValueFromTs("I2CBAUD", "BAUD"));
        }else {
            i2cParams.setBaudRateCtlReg("");
        }

        // Anything other than exactly false, including empty text, turns fast mode on for the
        // calculation.
        if (FastModeEnable.equals("false"))
            i2cParams.setFastModeEnable(false);
        else
            i2cParams.setFastModeEnable(true);

        calc.calculateI2cClockFrequency(i2cParams);

        if (i2cParams.isError()) {
            kh.cKeyValueToTs("calI2cClockFreq", "0");
            return;
        }

        kh.cKeyValueToTs("calI2cClockFreq", i2cParams.getCalcI2cFrequency());
    }

    /**
     * Reverse calculation: from the requested i2cClockFreq and the same clock inputs,
     * I2CCalculations returns a baud value and the minimum, maximum and actual frequency. On error
     * only calI2cClockFreq is reset to 0, and the previous limits and BAUD stay. On success the
     * limits, the actual frequency and BAUD are written together.
     */
    private void updateActualFrequencyBasedOnInputClock() {
        I2CParams i2cParams = new I2CParams();

        String FastModeEnable = kh.cKeyValueFromTs("fastModeEnable");

        i2cParams.setI2cClockFrequency(kh.cKeyValueFromTs("i2cClockFreq"));
        i2cParams.setClkSource(kh.cKeyValueFromTs("clockSourceSelection"));
        i2cParams.setFoscClock(kh.cKeyValueFromTs("foscClockValue"));
        i2cParams.setHfintoscClock(kh.cKeyValueFromTs("hfintoscClockValue"));

        if (FastModeEnable.equals("false"))
            i2cParams.setFastModeEnable(false);
        else
            i2cParams.setFastModeEnable(true);

        calc.calculateActualClockFrequency(i2cParams);

        if (i2cParams.isError()) {
            kh.cKeyValueToTs("calI2cClockFreq", "0");
            return;
        }

        kh.cKeyValueToTs("i2cClockFreq_MAX", i2cParams.getMaxFrequency());
        kh.cKeyValueToTs("i2cClockFreq_MIN", i2cParams.getMinFrequency());
        kh.cKeyValueToTs("calI2cClockFreq", i2cParams.getCalcI2cFrequency());
        kh.sKeyValueToTs("I2CBAUD", "BAUD", i2cParams.getBaudRateCtlReg());
    }

    /**
     * Chooses the calculation path. When the I2CBAUD register holds a value, the requested
     * frequency drives a new BAUD setting. When it is empty, the frequency is only computed from
     * the clock source.
     */
    private void updateActualFrequency() {
        if(!kh.rKeyValueFromTs("I2CBAUD").isEmpty()) {
            updateActualFrequencyBasedOnInputClock();
        }else {
            updateActualFrequencyBasedOnClockSource();
        }
    }
}
