/*
 * Configures an mTouch module inside the MCC project: it picks a free TMR2-class timer, lists the
 * EUSART and I2C modules other modules publish, loads and configures the ADC module and System
 * Module settings, and derives timing values from the oscillator frequency published on a topic.
 * bind must run first because it creates the pin mapper that load, reloaded, unload and the pin
 * methods all use. load fills the model with defaults before super.load, then binds the model to
 * tokens; reloaded rebuilds the binding and reads saved tokens back; unload releases pins, timers
 * and tokens. The shared MTouchModel carries the state between these steps.
 * calculateDerivedValues, validate and the code-generation methods read that state.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.controller;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.popUp.IPopUpService;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PropertyTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.ITokenObservable;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.util.CastUtils;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouch;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouchModel;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensor;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.surface.TouchSurfaceCollection;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

@MCCHelpMap(helpFilePath = "mTouch.hs", helpTopicMapId = "mTouch")
public class MTouchController extends BaseSoftwareController implements ISubscriber {


    /**
     * Final and set from a literal, so it is a compile-time constant, which the case label in
     * onPublished needs; publishers send "enabled" or another value for the timer's interrupt
     * state.
     */
    private final String tmrInterruptTopic = "GENERICTIMER/interruptState";
    /**
     * getFosc reads the CustomKey published on this topic and looks up the clock frequency string
     * in the token store.
     */
    private final String foscTopic = "IFOSC";

    /**
     * All GUI-bound properties; tokens reach it only through modelManager, which load and reloaded
     * create.
     */
    private final MTouchModel model = new MTouchModel();
    /**
     * Replaced by a new manager in both load and reloaded, and unloadModel needs it, so unload
     * must follow one of them.
     */
    private PropertyTokenManager modelManager = null;
    /**
     * Resolved once when the controller is built; used to subscribe to both topics and to read
     * timer interrupt data in reloaded.
     */
    private final ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    /**
     * Stays null until bind runs.
     */
    private MTouchPinMapper pinMapper = null;
    /**
     * Built lazily on the first validate call and reused after that.
     */
    private MTouchValidator validator = null;

    /**
     * Filled by populate_additionalCap_option; it stays empty for ADC types it does not handle.
     */
    private final ObservableList<String> additionalCapOption = FXCollections.observableArrayList();
    /**
     * Rebuilt by populate_scanrate_options each time common_load_actions runs.
     */
    private final ObservableList<String> availableScanRateOptions = FXCollections.observableArrayList();
    private final ObservableList<String> availableLowPowerMeasurementMethods = FXCollections.observableArrayList();
    private final ObservableList<String> availableLowPowerMeasurementPeriods = FXCollections.observableArrayList();

    /**
     * Set to true only for the ADCC family in populate_lowPowerMeasurementMethod_options; nothing
     * here sets it back to false.
     */
    private Boolean lowPowerTimer2Available = false;
    /**
     * Kept as the text "true" or "false" rather than a boolean; onTmrPublish and reloaded write
     * it, and getTimerInterrupt returns it.
     */
    private String timerInterruptEnabled = "false";
    /**
     * Updated on each getClockFrequency call, so it holds the last value parsed.
     */
    private Float clockFrequency;
    /**
     * Latch that lets the 64 MHz warning in calculatedMaximumWaveformTimingCount appear once per
     * stay at that clock.
     */
    private Boolean display64MHzClockPopup = false;

    /**
     * Registered on the token store in common_load_actions; onFinalize clears alerts on the
     * selected timer.
     */
    private final mTouchTokenObserver mtouchtokenObserver = new mTouchTokenObserver();

    /**
     * The pin mapper is created after super.bind() and receives this controller's tokenKeys.
     */
    @Override
    public void bind() {

        super.bind();

        pinMapper = new MTouchPinMapper(this, tokenKeys);
    }

    // 一般化获取关联模块的方法
    public Set<IModule> getModules(String publishType) {
        // Takes the publishers registered for the topic and maps each one to its controller's
        // module; collecting to a set drops duplicates, and the set has no defined order.
        Set<IPublisher> publishers = subscriptionService.getData(publishType).keySet();
        return publishers.stream()
                         .map(IPublisher::getController)
                         .map(IModuleController::getModule)
                         .collect(Collectors.toSet());
    }

    // 具体化通道模块的方法
    public Set<IModule> getTMR2Modules() {
        // Modules publishing "ITMR2"; tmr2Init, load, reloaded, unload and the module events use
        // this set as the pool of timers the module can claim.
        return getModules("ITMR2");
    }

    public Set<IModule> getTMR1Modules() {
        return getModules("ITMR1");
    }

    public Set<IModule> getADCCModules() {
        return getModules("ADCSIMPLE/interface");
    }

    // 获取所有eusart模块
    public Set<IModule> getEUSARTModules() {
        // Drops any module whose controller class name contains "foundationservices" or "lin"
        // anywhere, so any class name with "lin" inside it is excluded.
        Set<IModule> EUSARTmodule = new HashSet<>();
        Set<IModule> AllEUSARTmodules = getModules("EUSART/baudrate");
        for (IModule module : AllEUSARTmodules)
            if (!(module.getController().getClass().getName().contains("foundationservices") ||
                    module.getController().getClass().getName().contains("lin")))
                EUSARTmodule.add(module);
        return EUSARTmodule;
    }

    // 获取所有I2C模块
    public Set<IModule> getI2CModules() {
        // Same pattern as getEUSARTModules, but only "foundationservices" controllers are
        // excluded.
        Set<IModule> I2Cmodule = new HashSet<>();
        Set<IModule> AllI2Cmodules = getModules("I2CSLAVE/interface");
        for (IModule module : AllI2Cmodules)
            if (!(module.getController().getClass().getName().contains("foundationservices")))
                I2Cmodule.add(module);
        return I2Cmodule;
    }

    /**
     * Resets the timer choice, then offers timers by ADC type: normal and dual ADC list every
     * TMR2-class module that is not yet loaded, and the ADCC family lists only the placeholder
     * "no". If no free timer exists for the first group, afa_on_off stays false and selectedTimer
     * stays "".
     */
    private void tmr2Init() {
        model.afa_on_off.setValue(false);
        model.availableTimers.clear();
        model.selectedTimer.setValue("");

        if (((MTouch) getModule()).getADCType().equals("normal_ADC") || ((MTouch) getModule()).getADCType().equals("dual_ADC")) {
            for (IModule tmr2Module : getTMR2Modules()) {
                if (!tmr2Module.getController().isLoaded()) {
                    // The first free timer the unordered set yields becomes the selection, so it
                    // may differ from the first entry after sorting.
                    if (model.selectedTimer.getValue().equals("")) {
                        model.selectedTimer.setValue(tmr2Module.getName());
                    }
                    model.availableTimers.add(tmr2Module.getName());
                    // A null comparator sorts by natural String order, e.g. "TMR2" before "TMR4".
                    model.availableTimers.sort(null);
                    model.afa_on_off.setValue(true);
                }
            }
        } else if (((MTouch) getModule()).getADCType().equals("ADCC") || ((MTouch) getModule()).getADCType().equals("ADCC_12bit") || ((MTouch) getModule()).getADCType().equals("ADC3_12bit")) {
            // The ADCC family needs no separate timer, so the feature is turned on without one.
            model.afa_on_off.setValue(true);
            model.availableTimers.add("no");
        }

        // Only normal_ADC needs a timer interrupt.
        if (((MTouch) getModule()).getADCType().equals("normal_ADC"))
            model.timerInterruptReqiured.set(true);
        else
            model.timerInterruptReqiured.set(false);

    }

    private void I2CInit() {
        model.availableI2CModules.clear();
        model.selectedI2C.setValue("");

        // retrieve I2C for MTouch
        for (IModule I2CModule : getI2CModules()) {
            model.availableI2CModules.add(I2CModule.getName());
        }
        // The list is cleared first, so each call lists exactly the current I2C publishers, in
        // sorted order.
        model.availableI2CModules.sort(null);
    }

    private void eusartInit() {
        model.availableEUSARTModules.clear();
        model.selectedEUSART.setValue("");

        // retrieve EUSART for MTouch
        for (IModule EUSARTModule : getEUSARTModules()) {
            model.availableEUSARTModules.add(EUSARTModule.getName());
        }
        // Sorted by natural order like the I2C list.
        model.availableEUSARTModules.sort(null);
    }

    /**
     * Data debug starts off, with the data visualizer as its method.
     */
    private void dataDebugInit() {
        model.dataDebug_on_off.setValue(false);
        model.setDataDebugMethod(MTouchModel.DEBUG_DATAVISUALIZER.get());
    }

    private void scanRateControlInit() {
        // matches() treats the text as a regular expression; this one has no special characters,
        // so it only matches that exact text.
        if (model.sensors.selectedScanRateOption.getValue().matches("Free Running Mode")) {
            model.sensors.scanRateDisable.setValue(true);
        }
    }

    /**
     * Surface and gesture controls start disabled.
     */
    private void surfaceInit() {
        model.surfaces.surfaceDisable.setValue(true);
        model.surfaces.gestureDisable.setValue(true);
    }

    private void lowPowerMeasurementInit() {
        // Every low-power and inactivity value starts from its MTouchModel default, with the
        // feature off.
        model.setLowPowerMeasurementEnabled(false);
        model.setLowPowerMeasurementMethod(MTouchModel.DEFAULT_LOWPOWER_MEASUREMENT_METHOD.get());
        model.setLowPowerMeasurementTimer(MTouchModel.DEFAULT_LOWPOWER_MEASUREMENT_TIMER.get());
        model.setLowPowerMeasurementPeriod(MTouchModel.DEFAULT_LOWPOWER_MEASUREMENT_PERIOD.get());
        model.setLowPowerDetectThreshold(MTouchModel.DEFAULT_LOWPOWER_MEASUREMENT_THRESHOLD.get());

        model.setTouchInactivityTimeout(MTouchModel.DEFAULT_LOWPOWER_INACTIVITY_TIMEOUT.get());
        model.setLowPowerBaselineUpdatePeriod(MTouchModel.DEFAULT_LOWPOWER_BASELINE_UPDATE_PERIOD.get());
    }

    private void commsHostInterfaceInit() {
        model.hostInterface_on_off.setValue(false);
        model.selectedI2C.setValue("");
        model.selectedPollInterruptOption.setValue("Polling");
    }

    /**
     * Model defaults are written before super.load, and the model is bound to tokens only after
     * it; the host-interrupt and guard keys are rebuilt only when their custom keys are missing.
     */
    @Override
    protected void load() {

        // Load data first for any items the GUI is set to create dynamically
        // 调用了MTouchPinMapper中的方法，对Token树中的主机中断、Tx两项进行判断和修改
        if (!tokenKeys.hasCustomKeyForName("hostIntRow")) {
            pinMapper.reCreateHostInterruptKeys();
        }

        if (!tokenKeys.hasCustomKeyForName("TxRow")) {
            pinMapper.reCreateGuardKeys();
        }

        tmr2Init();
        eusartInit();
        dataDebugInit();
        scanRateControlInit();
        surfaceInit();
        lowPowerMeasurementInit();
        I2CInit();

        // Runs after the init methods so the defaults they set are in place first.
        super.load();

        common_load_actions();

        // Here the manager only binds; reloaded also calls loadTokens so that saved values reach
        // the model.
        modelManager = new PropertyTokenManager(this, model);
        modelManager.bind();
        // Connect GUI references to sensors in SensorTableModel
        model.connectSensorReferences();
        // The ADC type comes from the module, and the checks below depend on it.
        model.adcType.setValue(((MTouch) getModule()).getADCType());

        // Auto-calibration is offered for every ADC type except normal_ADC.
        if (model.adcType.getValue().equals("normal_ADC"))
            model.sensorAutoCalibrationEnable.setValue(false);
        else
            model.sensorAutoCalibrationEnable.setValue(true);

        // Claims the selected timer: this module becomes its owner, the timer must generate code,
        // and its alerts are cleared. break stops after the single matching name.
        for (IModule tmr2Module : getTMR2Modules()) {
            if (tmr2Module.getName().equals(model.selectedTimer.getValue())) {
                tmr2Module.setOwner(module);
                tmr2Module.setMustGenerateCode(true);
                // 正常ADC做简单的修改即可
                if (model.adcType.getValue().equalsIgnoreCase("normal_ADC")) {
                    // Only normal_ADC turns on the timer's TMRI interrupt, which matches
                    // timerInterruptReqiured set in tmr2Init.
                    SettingKey settingKeyForAlias = ((DefaultModuleController) tmr2Module.getController()).getTokenManager().getSettingKeyForAlias("TMRI", "enable");
                    getTokenStore().setValue(settingKeyForAlias, "enabled");
                }
                ServiceFactory.getAlertService().setAlerts(tmr2Module.getController(), Collections.emptyList());
                break;
            }
        }

        // Each loop below runs once at most because of its break, so only the first ADCC publisher
        // the set yields is loaded and configured.
        if (model.adcType.getValue().equals("ADCC") || model.adcType.getValue().equals("ADCC_12bit") || model.adcType.getValue().equals("ADC3_12bit")) {
            if (model.adcType.getValue().equals("ADC3_12bit")) {
                for (IModule adccModule : getADCCModules()) {
                    ServiceFactory.getModuleService().loadModule(adccModule);
                    SettingKey settingKeyForAlias = ((DefaultModuleController) adccModule.getController()).getTokenManager().getSettingKeyForAlias("ADCH1", "enable");
                    getTokenStore().setValue(settingKeyForAlias, "enabled");
                    // ADC3_12bit also names the module's labelCtx1 context "mTouchContext".
                    ITokenKey ContextNameKey = ((DefaultModuleController) adccModule.getController()).getTokenManager().getCustomKeyForName("labelCtx1");
                    getTokenStore().setValue(ContextNameKey, "mTouchContext");
                    break;
                }
            } else {
                for (IModule adccModule : getADCCModules()) {
                    ServiceFactory.getModuleService().loadModule(adccModule);
                    SettingKey settingKeyForAlias = ((DefaultModuleController) adccModule.getController()).getTokenManager().getSettingKeyForAlias("ADTI", "enable");
                    getTokenStore().setValue(settingKeyForAlias, "enabled");
                    break;
                }
            }

            // Turn PPS1WAY off in the System Module
            Set<IModule> loadedModules = ServiceFactory.getModuleService().getLoadedModules();
            // Searches the loaded modules for one named "System Module" and sets its PPS1WAY key
            // to "OFF"; this happens only for the ADCC family.
            for (IModule mod : loadedModules) {
                if (mod.getName().equals("System Module")) {
                    Set<ITokenKey> keySet = mod.getController().getTokenManager().getKeySet();
                    for (ITokenKey key : keySet) {
                        if (key.getName().equals("PPS1WAY")) {
                            getTokenStore().setValue(key, "OFF");
                        }
                    }
                }
            }
        }

        // Set BOREN in the System Module according to the device family
        Set<IModule> loadedModules = ServiceFactory.getModuleService().getLoadedModules();
        // Runs for every ADC type; each BOREN key in the System Module gets "NOSLP" on PIC18
        // devices and "NSLEEP" on all others.
        for (IModule mod : loadedModules) {
            if (mod.getName().equals("System Module")) {
                Set<ITokenKey> keySet = mod.getController().getTokenManager().getKeySet();
                for (ITokenKey key : keySet) {
                    if (key.getName().equals("BOREN")) {
                        if (((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).isPIC18()) {

                            getTokenStore().setValue(key, "NOSLP");
                        } else {
                            getTokenStore().setValue(key, "NSLEEP");
                        }
                    }
                }
            }
        }

        // tell GUI to refresh data
        super.refresh();
    }

    /**
     * Shares common_load_actions with load; the model binding is rebuilt later, in reloaded.
     */
    @Override
    protected void reload() {
        super.reload();
        common_load_actions();
    }

    /**
     * Rebuilds the token binding and loads the stored values into the model, then restores timer
     * ownership and the module lists from those values.
     */
    @Override
    protected void reloaded() {
        modelManager = new PropertyTokenManager(this, model);
        modelManager.bind();
        modelManager.loadTokens();

        // Connect GUI references to sensors in SensorTableModel
        model.connectSensorReferences();

        pinMapper.reloadTokenStoreLatch();

        // Uses contains instead of equals: "ADCC_12bit" contains "ADCC" and "ADC3_12bit" contains
        // "ADC3", so only normal_ADC and dual_ADC enter this branch.
        if (!(model.adcType.getValue().contains("ADCC") || model.adcType.getValue().contains("ADC3"))) {
            if (model.afa_on_off.getValue()) {
                String tmrInstance = model.selectedTimer.getValue();
                // Reads the interrupt state the selected timer last published instead of waiting
                // for a new publication; only the entry from that timer counts.
                Map<IPublisher, Object> TimerInterruptPub = subscription.getData(tmrInterruptTopic);
                for (Map.Entry<IPublisher, Object> entry : TimerInterruptPub.entrySet()) {
                    String publisherTimer = entry.getKey().getController().getModule().getName();
                    if (publisherTimer.equals(tmrInstance)) {
                        if ("enabled".equals(entry.getValue()))
                            timerInterruptEnabled = "true";
                        else
                            timerInterruptEnabled = "false";
                        break;
                    }
                }
            }

            // The selected timer is claimed again and listed; other timers are listed only if
            // nothing has loaded them. availableTimers is not cleared first.
            for (IModule tmr2Module : getTMR2Modules()) {
                if (tmr2Module.getName().equals(model.selectedTimer.getValue())) {
                    tmr2Module.setOwner(module);
                    tmr2Module.setMustGenerateCode(true);
                    model.availableTimers.add(tmr2Module.getName());
                    ServiceFactory.getAlertService().setAlerts(tmr2Module.getController(), Collections.emptyList());
                } else {
                    if (!tmr2Module.getController().isLoaded())
                    {
                        model.availableTimers.add(tmr2Module.getName());
                    }
                }
            }
        } else {
            model.availableTimers.add("no");
        }

        // retrieve EUSART for MTouch
        for (IModule EUSARTModule : getEUSARTModules()) {
            model.availableEUSARTModules.add(EUSARTModule.getName());
        }

        // retrieve I2C for MTouch
        for (IModule i2IModule : getI2CModules()) {
            model.availableI2CModules.add(i2IModule.getName());
        }

        // tmr1 control logic
        if (model.sensors.isScanRateEnabled() || model.surfaces.isGestureEnabled() || model.isLowPowerMeasurementEnabled()) {
            // A null low-power timer becomes "", so the equals checks below can be called on it.
            if (model.getLowPowerMeasurementTimer() == null)
                model.setLowPowerMeasurementTimer("");

            // Loads TMR1 only when it is the scan-rate or low-power timer, and only if it is not
            // loaded yet.
            if (model.sensors.getScanRateTimer().equals("TMR1") || model.getLowPowerMeasurementTimer().equals("TMR1")) {
                for (IModule tmr1Module : getTMR1Modules()) {
                    if (tmr1Module.getName().equals("TMR1") && !tmr1Module.getController().isLoaded()) {
                        ServiceFactory.getModuleService().loadModule(tmr1Module);
                    }
                }
            }

            // tmr2 control logic
            if (model.sensors.getScanRateTimer().equals("TMR2") || model.getLowPowerMeasurementTimer().equals("TMR2")) {
                // Same rule for TMR2; only the module named exactly "TMR2" is loaded.
                for (IModule tmr2Module : getTMR2Modules()) {
                    if (tmr2Module.getName().equals("TMR2") && !tmr2Module.getController().isLoaded()) {
                        ServiceFactory.getModuleService().loadModule(tmr2Module);
                    }
                }
            }
        }

        // adcc control logic
        if (((MTouch) getModule()).getADCType().equals("ADCC") || ((MTouch) getModule()).getADCType().equals("ADCC_12bit")) {
            // Unlike load, these loops have no break, so every ADCC publisher is loaded and
            // enabled.
            for (IModule adccModule : getADCCModules()) {
                ServiceFactory.getModuleService().loadModule(adccModule);
                SettingKey settingKeyForAlias = ((DefaultModuleController) adccModule.getController()).getTokenManager().getSettingKeyForAlias("ADTI", "enable");
                getTokenStore().setValue(settingKeyForAlias, "enabled");
            }
        } else if (((MTouch) getModule()).getADCType().equals("ADC3_12bit")) {
            for (IModule adccModule : getADCCModules()) {
                ServiceFactory.getModuleService().loadModule(adccModule);
                SettingKey settingKeyForAlias = ((DefaultModuleController) adccModule.getController()).getTokenManager().getSettingKeyForAlias("ADCH1", "enable");
                getTokenStore().setValue(settingKeyForAlias, "enabled");
            }
        }
    }

    /**
     * Public access to the inherited token store; this class uses it to write keys that belong to
     * other modules' token managers.
     */
    public ITokenStore getTokenStore() {
        return tokenStore;
    }

    /**
     * Runs on load and on reload. It subscribes to both topics, registers the token observer,
     * creates pins through the pin mapper, and then refills the four option lists.
     */
    private void common_load_actions() {
        subscription.subscribe(this, tmrInterruptTopic);
        subscription.subscribe(this, foscTopic);
        registerObservers();

        pinMapper.createHostInterruptPins();
        pinMapper.addHostInterfacePinMapper();
        pinMapper.createGuardPins();
        pinMapper.addANxPinMapper();

        populate_additionalCap_option();
        populate_scanrate_options();

        populate_lowPowerMeasurementMethod_options();
        populate_lowPowerMeasurementPeriod_options();
    }

    /**
     * dual_ADC gets 16 entries in steps of 2 pF ("0 pF", "2 pF" … "30 pF"); the ADCC family gets
     * 32 entries from "0 pF" to "31 pF"; normal_ADC gets none.
     */
    public void populate_additionalCap_option() {
        additionalCapOption.clear();
        if (((MTouch) getModule()).getADCType().equals("dual_ADC")) {
            for (int i = 0; i < 16; i++)
                additionalCapOption.add(Integer.toString(i * 2) + " pF");
        } else if (((MTouch) getModule()).getADCType().equals("ADCC") || ((MTouch) getModule()).getADCType().equals("ADCC_12bit") || ((MTouch) getModule()).getADCType().equals("ADC3_12bit")) {
            for (int i = 0; i < 32; i++)
                additionalCapOption.add(Integer.toString(i) + " pF");
        }
    }

    /**
     * The first two options are always offered. "TIMER_2 Scheduling" is added only when the
     * device's TMR2 description has a T2CLKCON register whose first setting offers an LFINTOSC
     * option.
     */
    public void populate_scanrate_options() {
        List<Setting> settings = null;
        availableScanRateOptions.clear();
        availableScanRateOptions.add("Free Running Mode");
        availableScanRateOptions.add("TIMER_1 Scheduling");

        DeviceDescription deviceDescription = (DeviceDescription) (ServiceFactory.getProjectService().getProject().getDevice()).get();
        PeripheralModuleDescription tmrDescription = deviceDescription.getModule("TMR2");

        if (getTMR2Modules() != null) {
            if (tmrDescription != null) {
                Register reg = tmrDescription.getRegisterByName("T2CLKCON");
                if (reg != null)
                    settings = reg.getSettings();
            }

            if (settings != null) {
                // Only the first setting of T2CLKCON is searched, and the loop stops at the first
                // LFINTOSC, so the option is added once at most.
                List<Option> options = settings.get(0).getOptions();
                ListIterator<Option> litr = options.listIterator();
                Option option = options.get(0);
                while (litr.hasNext()) {
                    option = litr.next();
                    if (option.getName().equals("LFINTOSC")) {
                        availableScanRateOptions.add("TIMER_2 Scheduling");
                        break;
                    }
                }
            }
        }
    }

    /**
     * The software-driven method is always offered; the event-driven method and low-power TMR2 are
     * offered only for the ADCC family.
     */
    public void populate_lowPowerMeasurementMethod_options() {
        availableLowPowerMeasurementMethods.clear();
        availableLowPowerMeasurementMethods.add(MTouchModel.LOWPOWER_SOFTWARE_DRIVEN_METHOD.getValue());

        if (((MTouch) getModule()).getADCType().equals("ADCC") || ((MTouch) getModule()).getADCType().equals("ADCC_12bit") || ((MTouch) getModule()).getADCType().equals("ADC3_12bit")) {
            availableLowPowerMeasurementMethods.add(MTouchModel.LOWPOWER_EVENT_DRIVEN_METHOD.getValue());
            lowPowerTimer2Available = true;
        }
    }

    /**
     * Eight periods, each double the one before, from 8 ms to 1024 ms.
     */
    public void populate_lowPowerMeasurementPeriod_options() {
        availableLowPowerMeasurementPeriods.clear();
        availableLowPowerMeasurementPeriods.add("8ms");
        availableLowPowerMeasurementPeriods.add("16ms");
        availableLowPowerMeasurementPeriods.add("32ms");
        availableLowPowerMeasurementPeriods.add("64ms");
        availableLowPowerMeasurementPeriods.add("128ms");
        availableLowPowerMeasurementPeriods.add("256ms");
        availableLowPowerMeasurementPeriods.add("512ms");
        availableLowPowerMeasurementPeriods.add("1024ms");
    }

    private void registerObservers() {
        tokenStore.registerObserver(mtouchtokenObserver);
    }

    /**
     * Undoes load: clears the GUI tables, removes pins, gives up the selected timer, unloads any
     * TMR1 or TMR2 that scan rate or low power used, and unbinds the model tokens before
     * super.unload.
     */
    @Override
    protected void unload() {

        // clear GUI table entries
        model.sensors.getChildren().clear();

        model.buttons.getChildren().clear();
        model.proximity.getChildren().clear();
        model.sliders.getChildren().clear();
        model.surfaces.getChildren().clear();

        pinMapper.removeAllPins();
        pinMapper.removeAllGuardPins();

        for (IModule tmr2Module : getTMR2Modules()) {
            if (tmr2Module.getName().equals(model.selectedTimer.getValue())) {
                tmr2Module.unsetOwner(module);
            }
        }

        //---------TMR1
        if (model.sensors.isScanRateEnabled() || model.surfaces.isGestureEnabled() || model.isLowPowerMeasurementEnabled()) {
            // Mirrors the timer loading in reloaded, so the timer is unloaded only if a
            // timer-driven feature is on and that timer is the one in use.
            if (model.sensors.getScanRateTimer().equals("TMR1") || model.getLowPowerMeasurementTimer().equals("TMR1")) {
                for (IModule tmr1Module : getTMR1Modules()) {
                    if (tmr1Module.getName().equals("TMR1")) {
                        ServiceFactory.getModuleService().unloadModule(tmr1Module);
                    }
                }
            }
            //---------TMR2
            if (model.sensors.getScanRateTimer().equals("TMR2") || model.getLowPowerMeasurementTimer().equals("TMR2")) {
                for (IModule tmr2Module : getTMR2Modules()) {
                    if (tmr2Module.getName().equals("TMR2")) {
                        ServiceFactory.getModuleService().unloadModule(tmr2Module);
                    }
                }
            }
        }

        // Needs modelManager, so it must run before super.unload and after a load or reloaded.
        unloadModel();

        super.unload();
    }

    /**
     * When some other owner loads a TMR2-class timer, it leaves the list of free timers unless it
     * is this module's own selection.
     */
    @Override
    protected void moduleLoaded(IModuleController loadedController) {
        super.moduleLoaded(loadedController);

        IModule loadedModule = loadedController.getModule();
        String loadedName = loadedModule.getName();

        if (getTMR2Modules().contains(loadedModule) && model.availableTimers.contains(loadedName)) {
            if (!model.selectedTimer.getValue().equals(loadedName)) { // the timer this module uses stays listed
                model.availableTimers.remove(loadedName);
            }
        }
    }

    /**
     * A TMR2-class timer that is unloaded returns to the free list in sorted order. If the timer
     * that scan rate used is removed, the user sees a notice and the module falls back to free
     * running, with no timers, no low power and no gesture.
     */
    @Override
    protected void moduleUnloaded(IModuleController unloadedController) {
        super.moduleUnloaded(unloadedController);

        IModule unloadedModule = unloadedController.getModule();
        String unloadedName = unloadedModule.getName();

        if (getTMR2Modules().contains(unloadedModule) && !model.availableTimers.contains(unloadedName)) {
            model.availableTimers.add(unloadedName);
            model.availableTimers.sort(null);
        }

        if (model.sensors.isScanRateEnabled() || model.surfaces.isGestureEnabled() || model.isLowPowerMeasurementEnabled()) {
            // TMR1 is matched by the scan-rate timer name; the TMR2 case below is matched by the
            // "TIMER_2 Scheduling" option instead.
            if (unloadedModule.getName().equals("TMR1") && model.sensors.getScanRateTimer().equals("TMR1")) {
                IPopUpService informationPopUp = ServiceFactory.getPopUpService();
                String message = "mTouch module will disable Gesture and also will be in Free Running mode as TMR1 module has been removed.";
                informationPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message, new IPopUpService.buttonType[0]);
                informationPopUp.setTitle("mTouch Module");
                informationPopUp.showAndWait();
                model.sensors.setScanRateOption("Free Running Mode");
                model.sensors.setScanRateTimer("");
                model.setLowPowerMeasurementTimer("");
                model.setLowPowerMeasurementEnabled(false);
                model.surfaces.setGestureModeSelection(TouchSurfaceCollection.GESTURE_MODE_NONE.getValue());
            }

            if (unloadedModule.getName().equals("TMR2") && model.sensors.getScanRateOption().equals("TIMER_2 Scheduling")) {
                IPopUpService informationPopUp = ServiceFactory.getPopUpService();
                String message = "mTouch module will disable Gesture and also will be in Free Running mode as TMR2 module has been removed.";
                informationPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message, new IPopUpService.buttonType[0]);
                informationPopUp.setTitle("mTouch Module");
                informationPopUp.showAndWait();

                model.sensors.setScanRateOption("Free Running Mode");
                model.sensors.setScanRateTimer("");
                model.setLowPowerMeasurementTimer("");
                model.setLowPowerMeasurementEnabled(false);
                model.surfaces.setGestureModeSelection(TouchSurfaceCollection.GESTURE_MODE_NONE.getValue());
            }
        }
    }

    /**
     * No custom keys are made here; load asks the pin mapper to rebuild the host-interrupt and
     * guard keys.
     */
    @Override
    protected void createCustomKeys() {
    }

    /**
     * Called for each changed key. The three pin handlers and the I2C check respond to the key.
     * The timing values and the parameter count are recomputed whatever the key is, and true is
     * always returned.
     */
    @Override
    protected boolean calculateDerivedValues(ITokenKey key) {
        pinMapper.handleTouchPinAssignmentChange(key);
        pinMapper.handleGuardPinAssignmentChange(key);
        pinMapper.handlePollInterruptAssignmentChange(key);
        calculatedMaximumWaveformTimingCount();
        calcuatedWaveformTimingUnit();
        checkI2CSlaveSetting(key);
        model.hostInterfaceConfig.updateParameterCount();
        return true;
    }

    /**
     * Copies the I2C slave address or mask from the token store into the host interface config;
     * any other key leaves it as it is.
     */
    private void checkI2CSlaveSetting(ITokenKey key) {
        if (key.getName().equals("i2cSlaveAddr")) {
            model.hostInterfaceConfig.setSelectedHostInterfaceDeviceAddress((String) tokenStore.getValue(key));
        } else if (key.getName().equals("i2cMaskAddr")) {
            model.hostInterfaceConfig.setSelectedHostInterfaceAddressMask((String) tokenStore.getValue(key));
        }
    }

    /**
     * Non-ADCC types use 4 / Fosc × 10^6, e.g. 32 MHz gives 4 / 32000000 × 1000000 = 0.125. When
     * no clock is published, Fosc is 0 and the float division gives Infinity. The ADCC family
     * picks a fixed value by clock group instead.
     */
    private void calcuatedWaveformTimingUnit() {
        Float waveformTimingUnit = 0.0f;
        if (!((MTouch) getModule()).getADCType().contains("ADCC") && !((MTouch) getModule()).getADCType().contains("ADC3")) {
            waveformTimingUnit = (float) 4 / getClockFrequency() * 1000000;
        } else {
            // The Float is unboxed and compared exactly, so 16 MHz must parse to exactly
            // 16000000.0 to get 1/8 = 0.125; any clock outside both lists, including 0, gets 0.1.
            if (getClockFrequency() == 8000000 || getClockFrequency() == 16000000 || getClockFrequency() == 32000000 || getClockFrequency() == 64000000) // 8, 16, 32, 64 MHz
            {
                waveformTimingUnit = (float) 1 / 8;
            } else if (getClockFrequency() == 12000000 || getClockFrequency() == 24000000 || getClockFrequency() == 48000000) // 12, 24, 48 MHz
            {
                waveformTimingUnit = 0.0833f;
            } else {
                waveformTimingUnit = 0.1f;
            }
        }
        model.sensors.timingUnit.setValue(waveformTimingUnit.toString());
    }

    /**
     * Maximum timing count by ADC type: plain ADCC gets 24 at 64 MHz and 48 otherwise; the 12-bit
     * types get 48; dual_ADC and all other types get 32.
     */
    private void calculatedMaximumWaveformTimingCount() {
        if (((MTouch) getModule()).getADCType().equals("ADCC")) {
            if (getClockFrequency() == 64000000) {
                // This runs for every changed key, so the popup is shown once until the clock
                // leaves 64 MHz.
                if (!display64MHzClockPopup) {
                    display64MHzClockPopup = true;
                    IPopUpService informationPopUp = ServiceFactory.getPopUpService();
                    String message = "DO NOT USE 64MHZ clk with Touch!!";
                    informationPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message, new IPopUpService.buttonType[0]);
                    informationPopUp.setTitle("mTouch Module");
                    informationPopUp.showAndWait();
                }
                model.sensors.maximumTimingCount.setValue("24");
            } else {
                // Leaving 64 MHz resets the latch, so going back to 64 MHz shows the warning
                // again.
                display64MHzClockPopup = false;
                model.sensors.maximumTimingCount.setValue("48");
            }
        } else if (((MTouch) getModule()).getADCType().equals("ADCC_12bit") || ((MTouch) getModule()).getADCType().equals("ADC3_12bit")) {
            model.sensors.maximumTimingCount.setValue("48");
        } else if (((MTouch) getModule()).getADCType().equals("dual_ADC")) {
            model.sensors.maximumTimingCount.setValue("32");
        } else {
            model.sensors.maximumTimingCount.setValue("32");
        }
    }

    public IModuleController getController() {
        return this;
    }

    /**
     * Runs when a token transaction finishes. It clears the alerts of any loaded module whose name
     * equals the selected timer, and it returns true even when no timer is selected.
     */
    public class mTouchTokenObserver extends AModuleController.TokenObserver {

        public mTouchTokenObserver() {
            super(MTouchController.this);
        }

        @Override
        public boolean onFinalize(ITokenObservable<ITokenKey> object, Set<ITokenKey> transaction) {

            // Both null checks return early, so the name comparison below never sees a null
            // selection.
            if (model.selectedTimer == null)
                return true;
            if (model.selectedTimer.getValue() == null)
                return true;

            Set<IModule> loadedModules = ServiceFactory.getModuleService().getLoadedModules();
            for (IModule usedModule : loadedModules)
                if ((usedModule.getName().equals(model.selectedTimer.getValue())))
                    ServiceFactory.getAlertService().setAlerts(usedModule.getController(), Collections.emptyList());
            return true;
        }
    }

    protected void addPin(String pinName, String alias) {
        pinMapper.addPin(pinName, alias);
    }

    /**
     * Detaches the sensor from each button and proximity item that uses this pin, then removes the
     * sensor and the pin. An item whose sensor or pin name is null throws NullPointerException in
     * the check; the exception is caught and the loop continues.
     */
    protected void removePin(String pinName) {
        for (int i = 0; i < getModel().buttons.items.size(); i++) {
            try {
                if (getModel().buttons.items.get(i).getSensor().getPinName().equals(pinName))
                    getModel().buttons.items.get(i).setSensor((TouchSensor) null);
            } catch (NullPointerException e) {
            }

        }
        for (int i = 0; i < getModel().proximity.items.size(); i++) {
            try {
                if (getModel().proximity.items.get(i).getSensor().getPinName().equals(pinName))
                    getModel().proximity.items.get(i).setSensor((TouchSensor) null);
            } catch (NullPointerException e) {
            }

        }
        model.sensors.remove(pinName);
        pinMapper.removePin(pinName);
    }

    protected void addGuardPin(String pinName) {
        pinMapper.addGuardPin(pinName);
    }

    protected void disableGuardPin(String pinName) {
        pinMapper.disableGuardPin(pinName);
    }

    /**
     * Parses the clock text again on each call and caches the result. It gives 0.0 when nothing is
     * published, and Float.parseFloat throws NumberFormatException for text that is not numeric.
     */
    protected Float getClockFrequency() {
        clockFrequency = Float.parseFloat(getFosc());
        return clockFrequency;
    }

    private void unloadModel() {
        modelManager.unloadTokens();
    }

    public MTouchModel getModel() {
        return model;
    }

    public String getTimerInterrupt() {
        return timerInterruptEnabled;
    }

    public ObservableList<String> getAdditionalCapOption() {
        return additionalCapOption;
    }

    public ObservableList<String> getAvailableScanRateOptions() {
        return availableScanRateOptions;
    }

    public ObservableList<String> getAvailableLowPowerMeasurementMethods() {
        return availableLowPowerMeasurementMethods;
    }

    public ObservableList<String> getAvailableLowPowerMeasurementPeriods() {
        return availableLowPowerMeasurementPeriods;
    }

    public boolean isLowPowerTimer2Available() {
        return lowPowerTimer2Available;
    }

    /**
     * Types other than the ADCC family, and any device whose name contains "1919", are true only
     * when the device name ends in "1566" or "1567". All other ADCC-family devices are true.
     */
    public boolean isDrivenShieldPlusAvailable() {
        String deviceName = ((DeviceDescription) (ServiceFactory.getProjectService().getProject().getDevice()).get()).getName();
        if (!(((MTouch) getModule()).getADCType().contains("ADCC") || ((MTouch) getModule()).getADCType().contains("ADC3")) || deviceName.contains("1919")) {
            if (deviceName.endsWith("1566") || deviceName.endsWith("1567")) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    protected void addSensor(String pinName, String pinAlias) {
        model.sensors.add(pinName, pinAlias);
    }

    protected void removeSensor(String pinName) {
        model.sensors.remove(pinName);
    }

    protected boolean isSensor(String pinName) {
        return model.sensors.isTouchSensor(pinName);
    }

    /**
     * Finds the pin that has an alias equal to the dedicated guard pin name, then returns that
     * pin's first alias containing "AN", or "" when none matches.
     */
    public String dedicateDrivenShieldANChannel() {
        String ANChannel = "";

        List<PinAlias> pinAliasList = null;
        DeviceDescription deviceDescription = (DeviceDescription) (ServiceFactory.getProjectService().getProject().getDevice()).get();

        for (Pin pin : deviceDescription.getPins()) {
            for (PinAlias pinAlias : pin.getPinAlias()) {
                String aliasName = pinAlias.getAlias();
                if (aliasName.equals(model.sensors.dedicatedGuardPinName.getValue())) {
                    // break leaves only the inner loop, so if several pins carry the name, the
                    // last one found wins.
                    pinAliasList = pin.getPinAlias();
                    break;
                }
            }
        }

        // no pin carries the guard pin name
        if (pinAliasList == null) {
            return ANChannel;
        }

        // Aliases are checked in the pin's own order, and the first one whose name contains "AN"
        // is returned.
        for (PinAlias pinAlias : pinAliasList) {
            if (pinAlias.getAlias().contains("AN")) {
                ANChannel = pinAlias.getAlias();
                break;
            }
        }

        return ANChannel;
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        // A new generator is built from the module on each call.
        return new MTouchGenerator((MTouch) getModule()).getItems();
    }

    /**
     * The module header path comes from the lowercased module name, e.g. module "MTouch" gives
     * "mtouch/mtouch.h" with 300. A selected timer "TMR2" adds "tmr2.h" with 200.
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        String name = this.getModule().getName().toLowerCase();
        includeFiles.put(name + "/" + name + ".h", 300);

        // Both the placeholder "" and null leave out the timer header.
        if (model.selectedTimer.getValue() != null && !model.selectedTimer.getValue().equals(""))
            includeFiles.put(model.selectedTimer.getValue().toLowerCase() + ".h", 200);

        return includeFiles;
    }

    /**
     * The selected timer adds "<TIMER>_Initialize" with 200, e.g. "TMR2_Initialize". The module's
     * own "<NAME>_Initialize" always gets 999999.
     */
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();

        if (model.selectedTimer.getValue() != null && !model.selectedTimer.getValue().equals(""))
            initializers.put(model.selectedTimer.getValue().toUpperCase() + "_Initialize", 200);
        initializers.put(this.getModule().getName().toUpperCase() + "_Initialize", 999999);
        return initializers;
    }

    /**
     * Calls the inherited token observer's onValidate with null for both the observable and the
     * transaction.
     */
    public void hackForceValidate() {
        tokenObserver.onValidate(null, null);
    }

    /**
     * The transaction is ignored; each call runs the full validation through one cached validator.
     */
    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {

        // Cache the validator
        if (validator == null) {
            validator = new MTouchValidator(this);
        }
        return validator.validate();

    }

    @Override
    public void publisherAdded(IPublisher pblshr, String string) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void publisherRemoved(IPublisher pblshr, String string) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void publisherLoaded(IPublisher ip, String string) {
    }

    @Override
    public void publisherUnloaded(IPublisher ip, String string) {
    }

    @Override
    public void publisherReloaded(IPublisher ip, String string) {
    }

    /**
     * Only the timer interrupt topic is handled; the clock is read when needed through getFosc, so
     * foscTopic publications are not handled here.
     */
    @Override
    public void onPublished(IPublisher pblshr, String topic, Object data) {
        switch (topic) {
            case tmrInterruptTopic:
                onTmrPublish(pblshr, topic, data);
                break;
        }
    }

    /**
     * Uses the first entry of the published map. If there is no publisher, or the token store has
     * no value for its key, the result is "0", which getClockFrequency parses as 0.0.
     */
    private String getFosc() {
        Map<IPublisher, CustomKey> data = subscriptionService.getData(foscTopic, CustomKey.class);
        if (data.isEmpty() || !getTokenStore().hasValue(data.entrySet().iterator().next().getValue())) {
            return "0";
        }
        return (String) getTokenStore().getValue(data.entrySet().iterator().next().getValue());
    }

    /**
     * Records the interrupt state only when a timer is selected, the timer feature is on, and the
     * publisher is that timer. null or any value other than "enabled" is stored as "false".
     */
    private void onTmrPublish(IPublisher pblshr, String topic, Object data) {
        String tmrInstance = model.selectedTimer.getValue();
        if (tmrInstance == null) {
            return;
        }
        if (!tmrInstance.equals("") && model.afa_on_off.getValue()) {
            String publisherTimer = pblshr.getController().getModule().getName();
            if (publisherTimer.equals(tmrInstance)) {
                if (data == null) {
                    timerInterruptEnabled = "false";
                } else if (data.equals("enabled")) {
                    timerInterruptEnabled = "true";
                } else {
                    timerInterruptEnabled = "false";
                }
            }
        }

    }

    private void onFoscPublish(IPublisher pblshr, String topic, Object data) {
        CustomKey key = (CustomKey) CastUtils.convertObject(data, CustomKey.class);
        clockFrequency = Float.parseFloat((String) getTokenStore().getValue(key));

    }
}
