/*
 * Configures a LIN master driver. The user's signal list lives in a LINModel, a timer and an
 * EUSART are picked through two ModuleSubscribers, required settings are pushed to whichever
 * peripherals get picked, and signals plus peripheral data are fed to LINGenerator.
 * createCustomKeys must run first, because it fetches the token store and the signal-count key
 * that addSignal, removeSignal, load, reload and validate all read or write. load and reload bind
 * the model to project tokens and start publishing and subscribing; unload releases tokens,
 * topics, sub-module selections and the configuration requests made by PublisherObserver. validate
 * turns the current selections, signal count and peripheral state into warning and usage
 * notifications.
 */
package com.microchip.mcc.modules.mcu8.lin.master;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurableSubscriber;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PropertyTokenManager;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;
import com.microchip.mcc.modules.mcu8.lin.pubsubsupport.LINEusartSubscriber;
import com.microchip.mcc.modules.mcu8.lin.pubsubsupport.LINModuleSubscriber;
import com.microchip.mcc.modules.mcu8.lin.pubsubsupport.LINPublisher;
import com.microchip.mcc.modules.mcu8.lin.pubsubsupport.LINTimerSubscriber;
import com.microchip.mcc.modules.mcu8.lin.pubsubsupport.ModuleSubscriber;
import com.microchip.mcc.modules.mcu8.lin.pubsubsupport.SubModuleHandler;
import com.microchip.mcc.modules.mcu8.lin.resources.Types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LINController extends BaseSoftwareController {

    /**
     * Project token store; only createCustomKeys assigns it, so every store access below depends
     * on that call having run first.
     */
    private ITokenStore store;
    public static final String SELECTED_TIMER_KEY = "selectedTimer";
    public static final String SELECTED_EUSART_KEY = "selectedEusart";
    private final LINPublisher linPublisher = new LINPublisher(this);
    /**
     * Each of the two ModuleSubscribers listens on its own interface topic and is given a
     * PublisherObserver in createCustomKeys; that observer compares this topic to tell timer
     * handling from EUSART handling.
     */
    private final ModuleSubscriber timerModuleSubscriber = new ModuleSubscriber(this, "GENERICTIMER/genericTMRInterfaceV1");
    private final ModuleSubscriber eusartModuleSubscriber = new ModuleSubscriber(this, "EUSART/LIN/interface");
    /**
     * One handler per peripheral: PublisherObserver selects the chosen module into it, and unload
     * unconfigures and then deselects it.
     */
    private final SubModuleHandler timerSubModuleHandler = new SubModuleHandler(this);
    private final SubModuleHandler eusartSubModuleHandler = new SubModuleHandler(this);
    private final LINTimerSubscriber timerSubscriber = new LINTimerSubscriber(this);
    private final LINEusartSubscriber eusartSubscriber = new LINEusartSubscriber(this);
    private final LINModuleSubscriber linSubscriber = new LINModuleSubscriber(this);
    /**
     * The six configuration requests are only issued from PublisherObserver.onChanged with fixed
     * values, and all six are withdrawn in unload.
     */
    private final ConfigurableSubscriber<String> eusartInterruptStateRequest = new ConfigurableSubscriber<>(this, "EUSART/interruptState/config", String.class);
    private final ConfigurableSubscriber<String> eusartTransmitEnableRequest = new ConfigurableSubscriber<>(this, "EUSART/transmitEnable/config", String.class);
    private final ConfigurableSubscriber<String> eusartReceiveEnableRequest = new ConfigurableSubscriber<>(this, "EUSART/receiveEnable/config", String.class);
    private final ConfigurableSubscriber<String> timerPeriodRequest = new ConfigurableSubscriber<>(this, "TIMER/period/config", String.class);
    private final ConfigurableSubscriber<String> timerInterruptStateRequest = new ConfigurableSubscriber<>(this, "TIMER/interruptState/config", String.class);
    private final ConfigurableSubscriber<String> timerClockSourceRequest = new ConfigurableSubscriber<>(this, "TIMER/clockSource/config", String.class);
    public LINModel model = new LINModel();
    PropertyTokenManager modelManager;
    public static final String LIN_SIGNAL_INDEX = "linSignals";
    /**
     * Key holding the number of signals as a decimal string. addSignal, removeSignal, load and
     * reload keep it equal to the model's list size, and validate reads it.
     */
    protected ITokenKey linSignalIndex;

    @Override
    protected void createCustomKeys() {
        // Every later store read or write in this class goes through this reference, so this must
        // happen before load, addSignal or validate.
        this.store = ServiceFactory.getProjectService().getProject().getTokenStore();
        /*
        * Dynamic Lin Signal Register 
         */
        this.linSignalIndex = this.tokenKeys.addCustomKey(LIN_SIGNAL_INDEX, "0");
        // Checksum setting defaults to Classic, with Enhanced added as the other option.
        this.tokenKeys.addCustomKey("checksumSetting", "Classic");
        this.tokenKeys.addCustomOptionKey("checksumSetting", "Enhanced");
        /*
         * Custom Keys for timer and eusart
         */
        this.timerModuleSubscriber.createCustomKeys(SELECTED_TIMER_KEY);
        // Each observer is bound to one subscriber, so onChanged can test that subscriber's topic
        // to decide which peripheral setup to perform.
        this.timerModuleSubscriber.registerPublisherObserver(new PublisherObserver(this.timerModuleSubscriber));
        this.eusartModuleSubscriber.createCustomKeys(SELECTED_EUSART_KEY);
        this.eusartModuleSubscriber.registerPublisherObserver(new PublisherObserver(this.eusartModuleSubscriber));

        this.linPublisher.publishInterface();
    }

    /**
     * @return the timerModuleSubscriber
     */
    public ModuleSubscriber getTimerModuleSubscriber() {
        return timerModuleSubscriber;
    }

    /**
     * @return the eusartModuleSubscriber
     */
    public ModuleSubscriber getEusartModuleSubscriber() {
        return eusartModuleSubscriber;
    }

    /**
     * @return the model
     */
    public LINModel getModel() {
        return model;
    }

    /**
     * Appends the signal, then rewrites the count key from the new list size; for example, two
     * signals plus one writes "3".
     */
    public void addSignal(Signal signal) {
        this.model.add(signal);
        this.store.setValue(linSignalIndex, Integer.toString(this.model.getData().size()));
    }

    /**
     * A null signal returns early without touching the store. Otherwise the count is rewritten
     * from the list size after removal, so removing a signal not in the list leaves the count as
     * it was.
     */
    public void removeSignal(Signal signal) {
        if (signal == null) {
            return;
        }
        this.model.remove(signal);
        this.store.setValue(linSignalIndex, Integer.toString(this.model.getData().size()));
    }

    @Override
    protected void load() {
        super.load();
        // A new token manager is created on every load and reload and bound to the model's tracked
        // signal list. loadTokens must run before the size check below, so defaults are added only
        // when nothing was restored.
        this.modelManager = new PropertyTokenManager(this, this.model);
        this.modelManager.bind();
        this.modelManager.loadTokens();

        // The topic names match SELECTED_TIMER_KEY and SELECTED_EUSART_KEY.
        this.linPublisher.publishTopics("selectedTimer", "selectedEusart");
        this.timerSubscriber.subscribeTopics();
        this.eusartSubscriber.subscribeTopics();
        

        // Default signals when no signals were loaded
        if (this.model.data.size() == 0) {
            // Each default goes through addSignal, so the count key steps through "1", "2" and
            // "3".
            this.addSignal(new Signal("UNLOCK", "0x00", Types.TRANSMIT, 1, 0, 100));    
            this.addSignal(new Signal("RSSI", "0x01", Types.TRANSMIT, 1, 0, 20));
            this.addSignal(new Signal("LFRX", "0x02", Types.RECEIVE, 8, 100, 0));
        }
        // Written on both paths, so the count also matches signals restored from tokens when no
        // defaults were added.
        this.store.setValue(this.linSignalIndex, Integer.toString(this.model.data.size()));

    }

    @Override
    protected void reload() {
        // Same binding and topic setup as load, but no defaults are added; a list left empty stays
        // empty, and validate then warns.
        super.reload();
        this.modelManager = new PropertyTokenManager(this, this.model);
        this.modelManager.bind();
        this.modelManager.loadTokens();

        this.linPublisher.publishTopics("selectedTimer", "selectedEusart");
        this.timerSubscriber.subscribeTopics();
        this.eusartSubscriber.subscribeTopics();
        this.store.setValue(this.linSignalIndex, Integer.toString(this.model.data.size()));

    }

    @Override
    protected void reloaded() {
    }

    @Override
    protected void unload() {
        super.unload();
        // Relies on modelManager having been set by load or reload.
        this.modelManager.unloadTokens();
        this.linPublisher.unPublishAll();
        this.timerSubscriber.unsubscribe();
        this.eusartSubscriber.unsubscribe();
        // Undoes what PublisherObserver.onChanged set up: each handler is unconfigured before
        // being deselected, then all six configuration requests are removed.
        this.timerSubModuleHandler.unConfigureSubModule();
        this.timerSubModuleHandler.deselectModule();
        this.eusartSubModuleHandler.unConfigureSubModule();
        this.eusartSubModuleHandler.deselectModule();
        this.eusartInterruptStateRequest.removeRequest();
        this.eusartTransmitEnableRequest.removeRequest();
        this.eusartReceiveEnableRequest.removeRequest();
        this.timerPeriodRequest.removeRequest();
        this.timerInterruptStateRequest.removeRequest();
        this.timerClockSourceRequest.removeRequest();

    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        // A fresh generator is built on each call. Timer and EUSART subscriber data go under
        // timerFunctions and uartFunctions, then the model adds pid, signal, data, row and
        // process; addModel later merges all of them into the template model.
        LINGenerator generator = new LINGenerator();
        generator.setModule(this.getModule());
        generator.addProperty("timerFunctions", this.timerSubscriber.getData());
        generator.addProperty("uartFunctions", this.eusartSubscriber.getData());
        generator.addProperties(this.model.getGeneratorData());
        return generator.getItems();
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        final Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put("LINDrivers/lin_app.h", 500);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        final Map<String, Integer> initializers = new HashMap<>();
        initializers.put("LIN_Master_Initialize", 500);
        return initializers;
    }

    @Override
    protected java.util.List<com.microchip.mcc.core.alert.ANotification> validate(Set<ITokenKey> transaction) {
        final List<ANotification> statusList = new ArrayList<>();

        // Selections stay null when a subscriber has no selected publisher. The checks below treat
        // null like the placeholder text and report that no compatible peripheral was found.
        String currentSelectedTimer = null;
        String currentSelectedTimerLibrary = null;
        // This reminder is added on every validation, whatever the transaction holds.
        statusList.add(new NotificationAlert(this, "Add LIN_handler() in the main while loop"));
        if (this.getTimerModuleSubscriber().getSelectedTopicPublisher().get() != null) {
            currentSelectedTimer = this.getTimerModuleSubscriber().getSelectedTopicPublisher().get().toString();
            currentSelectedTimerLibrary = this.getTimerModuleSubscriber().getPublisherLibrary();
        }
        String currentSelectedEusart = null;
        String currentSelectedEusartLibrary = null;
        if (this.getEusartModuleSubscriber().getSelectedTopicPublisher().get() != null) {
            currentSelectedEusart = this.getEusartModuleSubscriber().getSelectedTopicPublisher().get().toString();
            currentSelectedEusartLibrary = this.getEusartModuleSubscriber().getPublisherLibrary();
        }
        // The signal warning fires only when the key exists, has a value, and that value is "0",
        // for example after the last signal is removed.
        if (this.store.hasKey(linSignalIndex)) {
            if (this.store.hasValue(linSignalIndex)) {

                if (((String) this.store.getValue(linSignalIndex)).equalsIgnoreCase("0")) {
                    final ANotification signalAlert = new NotificationAlert(this, "Add Signals");
                    signalAlert.propertyType().setValue("WARNING");
                    statusList.add(signalAlert);
                }
            }
        } 
        // If the timer is not loaded, a single configure warning is given. If it is loaded, a
        // usage note is given, plus separate warnings when the period text is not "0.001" or the
        // interrupt state is not "enabled".
        if (currentSelectedTimer != null && !currentSelectedTimer.equalsIgnoreCase("No Compatible Publisher Available")) {
            if (!this.timerSubscriber.timerLoaded()) {
                ANotification timerAlert = new NotificationAlert(this, "Configure " + currentSelectedTimer + " (" + currentSelectedTimerLibrary + ") for " + this.getModule().getName() + ".");
                timerAlert.propertyType().setValue("WARNING");
                statusList.add(timerAlert);
            } else {
                statusList.add(new NotificationUses(this, "LIN Module uses " + currentSelectedTimer));
                if (!this.timerSubscriber.getPeriodSeconds().equalsIgnoreCase("0.001")) {
                    ANotification timerAlert = new NotificationAlert(this, "Configure " + currentSelectedTimer + " for 1 ms");
                    timerAlert.propertyType().setValue("WARNING");
                    statusList.add(timerAlert);
                }
                if (!this.timerSubscriber.getInterruptState().equalsIgnoreCase("enabled")) {
                    ANotification timerAlert = new NotificationAlert(this, "Configure " + currentSelectedTimer + " to use Interrupts.");
                    timerAlert.propertyType().setValue("WARNING");
                    statusList.add(timerAlert);
                }
            }
        } else {
            ANotification timerAlert = new NotificationAlert(this, "No Compatible Timer Found");
            timerAlert.propertyType().setValue("WARNING");
            statusList.add(timerAlert);
        }

        // The EUSART follows the timer pattern but checks only the interrupt state.
        if (currentSelectedEusart != null && !currentSelectedEusart.equalsIgnoreCase("No Compatible Publisher Available")) {
            if (!this.eusartSubscriber.eusartLoaded()) {
                ANotification eusartAlert = new NotificationAlert(this, "Configure " + currentSelectedEusart + " (" + currentSelectedEusartLibrary + ") for " + this.getModule().getName() + ".");
                eusartAlert.propertyType().setValue("WARNING");
                statusList.add(eusartAlert);
            } else {
                statusList.add(new NotificationUses(this, "LIN Module uses " + currentSelectedEusart));
                if (!this.eusartSubscriber.getInterruptState().equalsIgnoreCase("enabled")) {
                    ANotification eusartAlert = new NotificationAlert(this, "Configure " + currentSelectedEusart + " to use Interrupts.");
                    eusartAlert.propertyType().setValue("WARNING");
                    statusList.add(eusartAlert);
                }
            }
        } else {
            ANotification eusartAlert = new NotificationAlert(this, "No Compatible EUSART Found");
            eusartAlert.propertyType().setValue("WARNING");
            statusList.add(eusartAlert);
        }

        // Conflict warnings are considered only when compareLinPublishers is true; each one
        // compares a selected library and names the module returned by getLinModuleName.
        if (this.linSubscriber.compareLinPublishers()) {
            if (this.linSubscriber.compareLinTimer(currentSelectedTimerLibrary)) {
                final ANotification timerAlert = new NotificationAlert(this, currentSelectedTimer + " is in use by " + this.linSubscriber.getLinModuleName() + ". Please select a different timer or code may not compile.");
                timerAlert.propertyType().setValue("WARNING");
                statusList.add(timerAlert);
            }
            if (this.linSubscriber.compareLinEusart(currentSelectedEusartLibrary)) {
                final ANotification eusartAlert = new NotificationAlert(this, currentSelectedEusart + " is in use by " + this.linSubscriber.getLinModuleName() + ". Please select a different eusart or code may not compile.");
                eusartAlert.propertyType().setValue("WARNING");
                statusList.add(eusartAlert);
            }
        }

        return statusList;
    }

    /**
     * Reacts to notifications from a subscriber's publisher. The topic of the subscriber it was
     * built with picks timer or EUSART setup, with the timer tested first; a topic matching
     * neither does nothing.
     */
    private class PublisherObserver extends Observer<IModule> {

        ModuleSubscriber moduleSubscriber;

        public PublisherObserver(ModuleSubscriber moduleSubscriber) {
            this.moduleSubscriber = moduleSubscriber;
        }

        @Override
        public void onChanged(Observable<IModule> object, IModule data) {
            super.onChanged(object, data);

            // TIMER 
            if (LINController.this.timerSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
                // Points the timer subscriber at the new publisher and selects its module. It then
                // requests clock source FOSC/4, period .001 and interrupts enabled from that
                // publisher.
                LINController.this.timerSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
                LINController.this.timerSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
                LINController.this.timerClockSourceRequest.request(moduleSubscriber.getSelectedPublisher(), "FOSC/4");
                LINController.this.timerPeriodRequest.request(moduleSubscriber.getSelectedPublisher(), ".001"); //1kHz
                LINController.this.timerInterruptStateRequest.request(moduleSubscriber.getSelectedPublisher(), "enabled");
            }
            // Eusart
            else if (LINController.this.eusartSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
                // Points the EUSART subscriber at the new publisher and selects its module. It
                // then requests interrupts, transmit and receive all set to enabled.
                LINController.this.eusartSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
                LINController.this.eusartSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
                LINController.this.eusartInterruptStateRequest.request(moduleSubscriber.getSelectedPublisher(), "enabled");
                LINController.this.eusartTransmitEnableRequest.request(moduleSubscriber.getSelectedPublisher(), "enabled");
                LINController.this.eusartReceiveEnableRequest.request(moduleSubscriber.getSelectedPublisher(), "enabled");
            }

        }
    }

}
