/*
 * Configures the real time counter module. It defines the use case keys and follows the timer
 * chosen through a ModuleSubscriber on the generic timeout topic. When that choice changes,
 * PublisherObserver hands the chosen publisher to RTCOUNTERSubscriber and SubModuleHandler.
 * validate reports whether the timer is missing, not loaded or lacking interrupts, and
 * getGeneratableItems turns the timer's function map and the use case into template tokens.
 * createCustomKeys registers the observer, load subscribes and refreshes the description, and
 * unload unsubscribes and releases the timer module.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.rtcounter;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.annotation.MCCSdlHelp;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;
import com.microchip.mcc.modules.mcu8.loadsupport.SubModuleHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * The controller class for the rtcount module.
 */
@MCCHelpMap(helpFilePath = "rtcounter.hs", helpTopicMapId = "fs_RTCOUNTER_description")
@MCCSdlHelp(query = "v2/keyword-lookup?keyword=FOUNDATIONSERVICES.DOC_DRIVER_RTC")
public class RTCOUNTERController extends BaseSoftwareController {

    /**
     * Lists the publishers of the timeout topic and holds the selected one. The constant is
     * static, so it is set before this initializer runs even though it is declared further down.
     */
    private final ModuleSubscriber timerModuleSubscriber = new ModuleSubscriber(this, TIMEOUT_INTERFACE_TOPIC);
    /**
     * Collects the selected timer's function map and interrupt state.
     */
    private final RTCOUNTERSubscriber timerSubscriber = new RTCOUNTERSubscriber(this);
    /**
     * Holds the current use case description for the viewer's label.
     */
    private final StringProperty useCaseProperty = new SimpleStringProperty();
    /**
     * Selects and releases the chosen timer module as a submodule of this module.
     */
    private final SubModuleHandler timerSubModuleHandler = new SubModuleHandler(this);

    protected ITokenKey usecaseComboSettings;
    protected ITokenKey usecaseDescText;


    /**
     * Creates custom token keys for the module.
     */
    @Override
    protected void createCustomKeys() {
        timerModuleSubscriber.createCustomKeys();
        // Registered after the subscriber's own keys exist. The observer reacts to each change of
        // the selected publisher.
        timerModuleSubscriber.registerPublisherObserver(new PublisherObserver(timerModuleSubscriber));
        // Default is "None". These option strings must match exactly the literals compared in
        // getGeneratableItems, handle_usecaseChange and the generator's "None" check, or flags and
        // descriptions silently fall back.
        usecaseComboSettings = tokenKeys.addCustomKey("usecaseComboSettings", "None");
        tokenKeys.addCustomOptionKey("usecaseComboSettings", "Scheduled Timer - One-Shot Mode");
        tokenKeys.addCustomOptionKey("usecaseComboSettings", "Scheduled Timer - Periodic Mode");
        tokenKeys.addCustomOptionKey("usecaseComboSettings", "Scheduled Timer - Payload mode");
        tokenKeys.addCustomOptionKey("usecaseComboSettings", "Stopwatch mode");
        tokenKeys.addCustomOptionKey("usecaseComboSettings", "All modes");
        // This placeholder is overwritten by handle_usecase once load or reloaded runs.
        usecaseDescText = tokenKeys.addCustomKey("usecaseDescText", "No example use case is selected.");

    }

    public ModuleSubscriber getTimerModuleSubscriber() {
        return timerModuleSubscriber;
    }

    /**
     * Overrides the <code>BaseController.load()</code> method to subscribe to the timer topics and update the use case
     * description.
     */
    @Override
    protected void load() {
        super.load();
        // Subscribes after the base load. handle_usecase then makes the description match any
        // previously stored selection.
        timerSubscriber.subscribeTopics();
        handle_usecase();
    }

    /**
     * Overrides the <code>BaseController.reload()</code> method to subscribe to the timer topics.
     */
    @Override
    protected void reload() {
        super.reload();
        // Only resubscribes here. The description is refreshed afterwards in reloaded.
        timerSubscriber.subscribeTopics();
    }

    /**
     * Overrides the <code>BaseController.reloaded()</code> method to update the use case description.
     */
    @Override
    protected void reloaded() {
        handle_usecase();
    }

    /**
     * Overrides the <code>BaseController.unload()</code> method to unsubscribe from the timer topics and release the
     * selected timer module.
     */
    @Override
    protected void unload() {
        super.unload();
        // Unsubscribes first, then unconfigures and deselects the timer submodule in that order.
        timerSubscriber.unsubscribe();
        timerSubModuleHandler.unConfigureSubModule();
        timerSubModuleHandler.deselectModule();
    }

    public Collection<IGeneratable> getGeneratableItems() {
        // A fresh generator is built on each call. It receives the timer function map, which
        // getFunctionMap refreshes from the selected publisher, plus five use case flags.
        RTCOUNTERGenerator generator = new RTCOUNTERGenerator();
        generator.setModule(getModule());
        generator.addItems(timerSubscriber.getFunctionMap());
        final CustomTokenManager tokenManager = (CustomTokenManager) module.getController().getTokenManager();
        String useCase = tokenManager.getValueForCustomKeyByName("usecaseComboSettings");
        // Exactly one flag can be "true". For example, "Stopwatch mode" sets only genStopwatch,
        // "All modes" sets only genAll, and "None" leaves all five "false".
        generator.addItem("genAll", (useCase.equals("All modes") ? "true" : "false"));
        generator.addItem("genOneshot", (useCase.equals("Scheduled Timer - One-Shot Mode") ? "true" : "false"));
        generator.addItem("genPeriodic", (useCase.equals("Scheduled Timer - Periodic Mode") ? "true" : "false"));
        generator.addItem("genPayload", (useCase.equals("Scheduled Timer - Payload mode") ? "true" : "false"));
        generator.addItem("genStopwatch", (useCase.equals("Stopwatch mode") ? "true" : "false"));
        return generator.getItems();
    }

    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        // Returns a new single-entry map on every call.
        includeFiles.put("rtcounter.h", 500);
        return includeFiles;
    }

    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        initializers.put("rtcount_initialize", 500);
        return initializers;
    }

    /**
     * Creates list of notifications to determine validity of module configuration parameters and setup.
     *
     * @param transaction the changed token keys
     * @return list of notifications
     */
    @Override
    protected List<ANotification>validate(Set<ITokenKey> transaction) {
        // Subscriber notifications come first. Then exactly one branch follows: no timer, timer
        // not loaded, or a "uses" note with an optional interrupt warning.
        List<ANotification> statusList = new ArrayList<>();

        statusList.addAll(timerModuleSubscriber.getNotifications());

        //If no timer found in system - Check for Timer Selection
        String currentSelectedTimer = null;
        if (getTimerModuleSubscriber().getSelectedTopicPublisher().get() != null)
            currentSelectedTimer = getTimerModuleSubscriber().getSelectedTopicPublisher().get().toString();
        // A null selection and the placeholder publisher text are both treated as no timer, using
        // a case-insensitive match.
        if ((currentSelectedTimer == null) || (currentSelectedTimer.equalsIgnoreCase("No Compatible Publisher Available"))) {
            ANotification timerAlert = new NotificationAlert(this, "No Compatible Timer Found");
            timerAlert.propertyType().setValue("WARNING");
            statusList.add(timerAlert);
        } else {
            // Check if the selected timer is loaded
            if (!timerSubscriber.publisherLoaded()) {
                // With selection "T" and library "L", the warning reads "Configure T (L) for
                // RTCOUNTER."
                ANotification timerAlert = new NotificationAlert(this, "Configure " + currentSelectedTimer + " (" + getTimerModuleSubscriber().getPublisherLibrary() + ") for " + getModule().getName() + ".");
                timerAlert.propertyType().setValue("WARNING");
                statusList.add(timerAlert);
            } else {
                statusList.add(new NotificationUses(this, getModule().getName() + " uses " + currentSelectedTimer));
                // Check if the timer interrupt is enabled
                if (!timerSubscriber.isTimerInterruptEnabled()) {
                    ANotification timerAlert = new NotificationAlert(this, "Configure " + currentSelectedTimer + " to use interrupts");
                    timerAlert.propertyType().setValue("WARNING");
                    statusList.add(timerAlert);
                }
            }
        }
        return statusList;
    }

    /**
     * @return the use case description property
     */
    public StringProperty getuseCaseProperty() {
        return useCaseProperty;
    }

    // Updates the use case description from the stored use case selection
    public void handle_usecase() {
        // Reads the stored combo value and routes it through handle_usecaseChange, so token and
        // property stay in step.
        handle_usecaseChange((String) tokenStore.getValue(usecaseComboSettings));
    }

    @MCCOnSetFunction(custom = "usecaseComboSettings")
    public void handle_usecase(ITokenKey key) {
        // Ignores the key argument and re-reads the stored value instead.
        handle_usecase();
    }

    public void handle_usecaseChange(String value) {
        // A null value leaves both the token and the property unchanged.
        if (value == null) {
            return;
        }

        // Any value outside the six options falls to default, so the description is cleared to the
        // empty string.
        String useCaseDesc = "";
        switch(value){
            case ("None"):
                useCaseDesc = "No use case selected.";
                break;
            case ("Scheduled Timer - One-Shot Mode"):
                useCaseDesc = "Create simple timers that can run once.";
                break;
            case ("Scheduled Timer - Periodic Mode"):
                useCaseDesc = "Create simple timers that can run indefinitely.";
                break;
            case ("Scheduled Timer - Payload mode"):
                useCaseDesc = "Create timers that can take a payload and pass it to the timeout callback.";
                break;
            case ("Stopwatch mode"):
                useCaseDesc = "Create a timer that counts timer ticks for the duration of an event.";
                break;
            case ("All modes"):
                useCaseDesc = "Generates all use case example codes.";
                break;
            default:
                break;
        }

        // Writes both the token store and the property, which the viewer's label is bound to.
        tokenStore.setValue(usecaseDescText, useCaseDesc);
        useCaseProperty.setValue(useCaseDesc);
    }

    private static final String TIMEOUT_INTERFACE_TOPIC = "TIMER/genericTimeoutInterfaceV2";

    // The Publisher Observer, called when a timer publisher is changed
    private class PublisherObserver extends Observer<IModule> {

        ModuleSubscriber moduleSubscriber;

        public PublisherObserver(ModuleSubscriber moduleSubscriber) {
            this.moduleSubscriber = moduleSubscriber;
        }

        @Override
        public void onChanged(Observable<IModule> object, IModule data) {
            super.onChanged(object, data);
            // Acts only when the subscriber's topic is one that timerSubscriber listens on. Both
            // use the same timeout topic string, so this matches once subscribeTopics has run.
            if (timerSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
                // Setting the publisher makes RTCOUNTERSubscriber accept map updates only from
                // this source. The owning module is then selected as the timer submodule.
                timerSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
                timerSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
            }
        }
    }
}
