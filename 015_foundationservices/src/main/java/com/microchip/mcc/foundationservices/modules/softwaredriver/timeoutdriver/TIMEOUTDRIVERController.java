/*
 * Drives the configuration and code generation of a timeout software driver that runs on a
 * hardware timer picked from compatible publishers. createCustomKeys registers the driver's topic,
 * settings and use case keys, and load or reloaded then subscribes to the timer's function topic
 * and syncs the use case description. An observer on the module subscriber reacts to a new timer
 * selection by pointing the function subscriber, sub-module handler and settings handler at that
 * timer. Settings requests from other modules are split by the inner handler into per-setting
 * requests to the timer. At generation time the timer's function names, the driver's own names,
 * device flags, a tick factor and use case flags go to the generator, and validate reports whether
 * a usable, loaded timer with interrupts is selected.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.timeoutdriver;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.annotation.MCCSdlHelp;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurableSubscriber;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableSettingsHandler;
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

@MCCHelpMap(helpFilePath = "timeOut.hs", helpTopicMapId = "fs_timeOut_description")
@MCCSdlHelp(query = "v2/keyword-lookup?keyword=FOUNDATIONSERVICES.DOC_DRIVER_TIMEOUT")
public class TIMEOUTDRIVERController extends BaseSoftwareController {

    /**
     * Watches the timer interface topic for compatible timer publishers and holds the user's
     * selection; the other members read the chosen timer from it.
     */
    private final ModuleSubscriber timerModuleSubscriber = new ModuleSubscriber(this,
            TIMEOUTDRIVERSubscriber.TIMEOUT_INTERFACE_TOPIC);
    /**
     * Holds the function names and interrupt state read from the selected timer; it is pointed at
     * a publisher only by PublisherObserver.
     */
    private final TIMEOUTDRIVERSubscriber timerSubscriber = new TIMEOUTDRIVERSubscriber(this);
    /**
     * Mirrors the use case description for a bound view; it is set together with usecaseDescText
     * in handle_usecaseChange.
     */
    private final StringProperty useCaseProperty = new SimpleStringProperty();
    private final SubModuleHandler timerSubModuleHandler = new SubModuleHandler(this);

    /**
     * Combo box key for the example use case; its option strings must match exactly the literals
     * compared in getGeneratableItems, handle_usecaseChange and the generator's None check.
     */
    protected ITokenKey usecaseComboSettings;
    protected ITokenKey usecaseDescText;

    private final TIMEOUTDRIVERPublisher timoutdriverPublisher = new TIMEOUTDRIVERPublisher(this);

    /**
     * Requests sent to the selected timer's configuration topics; each is withdrawn with
     * removeRequest in unload.
     */
    private final ConfigurableSubscriber<String> timerInterruptEnableRequest =
            new ConfigurableSubscriber<>(this, "TIMER/interruptState/config", String.class);
    private final ConfigurableSubscriber<String> timerClockSourceRequest =
            new ConfigurableSubscriber<>(this, "TIMER/clockSource/config", String.class);
    private final ConfigurableSubscriber<String> timerPeriodRequest =
            new ConfigurableSubscriber<>(this, "TIMER/period/config", String.class);

    /**
     * Relays settings requests for this driver; the inner subclass splits them into the three
     * timer requests above.
     */
    private final ConfigurableSettingsHandler timeoutSettingsHandler = new TimeoutConfigurableSettingsPublisher(this);

    /**
     * Desired tick period as text, replaced by a timerTicksMs setting; it must parse as a number,
     * since getTimerTickFactor passes it to Double.valueOf.
     */
    private final StringProperty timerTicks = new SimpleStringProperty(".032");

    public TIMEOUTDRIVERController() {
        super();
    }

    @Override
    protected void createCustomKeys() {
        timoutdriverPublisher.publishTopics();
        timerModuleSubscriber.createCustomKeys();
        // The observer runs on each notification from the module subscriber and wires the newly
        // selected timer into the function subscriber and the settings handler.
        timerModuleSubscriber.registerPublisherObserver(new PublisherObserver(timerModuleSubscriber));
        timeoutSettingsHandler.publishConfigurableSettings("Timeout", "TIMEOUT/settings/config",
                "TIMER/settings/config");

        // The key starts at None, which keeps the example files out of generation; the five
        // options follow.
        usecaseComboSettings =tokenKeys.addCustomKey("usecaseComboSettings", "None");
        tokenKeys.addCustomOptionKey("usecaseComboSettings", "Scheduled Timer - One-Shot Mode");
        tokenKeys.addCustomOptionKey("usecaseComboSettings", "Scheduled Timer - Periodic Mode");
        tokenKeys.addCustomOptionKey("usecaseComboSettings", "Scheduled Timer - Payload mode");
        tokenKeys.addCustomOptionKey("usecaseComboSettings", "Stopwatch mode");
        tokenKeys.addCustomOptionKey("usecaseComboSettings", "All modes");

        // Holds the text chosen in handle_usecaseChange for the current use case.
        usecaseDescText =tokenKeys.addCustomKey("usecaseDescText", "No example use case is selected.");
    }

    public ModuleSubscriber getTimerModuleSubscriber()
    {
        return timerModuleSubscriber;
    }

    @Override
    protected void load() {
        // Base loading runs first; then the timer subscription is created, the settings publishers
        // are refreshed and the description is synced with the stored use case.
        super.load();
        timerSubscriber.subscribeTopics();
        timeoutSettingsHandler.refreshPublishers();
        handle_usecase();
    }

    @Override
    protected void reload() {
        super.reload();
    }

    @Override
    protected void reloaded() {
        // Repeats the steps load runs after its base call, so a reloaded module gets the same
        // subscription, settings refresh and description.
        timerSubscriber.subscribeTopics();
        timeoutSettingsHandler.refreshPublishers();
        handle_usecase();
    }

    @Override
    protected void unload() {
        // Stops listening to the timer first, then releases and deselects the timer sub-module,
        // then withdraws the three timer requests and the settings requests this driver made.
        super.unload();
        timerSubscriber.unsubscribe();
        timerSubModuleHandler.unConfigureSubModule();
        timerSubModuleHandler.deselectModule();

        timerInterruptEnableRequest.removeRequest();
        timerClockSourceRequest.removeRequest();
        timerPeriodRequest.removeRequest();

        timeoutSettingsHandler.removeRequests();
    }

    public Collection<IGeneratable> getGeneratableItems() {
        TIMEOUTDRIVERGenerator gen = new TIMEOUTDRIVERGenerator();
        gen.setModule(getModule());
        
        // The use case is read from the token manager, so generation follows the stored combo
        // value, not the description text.
        CustomTokenManager tm = (CustomTokenManager) module.getController().getTokenManager();
        String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();
        String useCase = tm.getValueForCustomKeyByName("usecaseComboSettings");
        

        // This is the subscriber's live map, refreshed from the selected timer; changes made here
        // persist in the subscriber.
        Map<String, String> timerFunctions = timerSubscriber.getFunctionMap();

        // Fallback when the timer publishes no flag read: the flag expression is derived from the
        // clear statement by dropping the assignment, so a ClearIntFlag of FLAG = 0 gives a
        // GetIntFlag of FLAG. Both keys are seeded with empty strings in the subscriber, so
        // neither get returns null.
        if (timerFunctions.get("GetIntFlag").isEmpty() && timerFunctions.get("ClearIntFlag").contains(" = 0")) {
            timerFunctions.put("GetIntFlag", timerFunctions.get("ClearIntFlag").replace(" = 0", ""));
        }

        gen.addItems(timoutdriverPublisher.getFunctionMap());
        
        // Timer entries are added after the driver's own, so on a shared key the timer's value
        // wins.
        gen.addItems(timerFunctions);
        gen.addItem("isPIC", deviceName.contains("PIC") ? "true" : "false");
        // Matched on the lowercased name: any name starting with at or avr counts as AVR.
        gen.addItem("isAVR", (deviceName.toLowerCase().matches("at.*|avr.*")) ? "true" : "false");
        // Names starting with pic24, dspic or pic32mm count as 16-bit PIC; isPIC above is a
        // case-sensitive substring check for PIC, so names such as those starting with dsPIC set
        // it too.
        gen.addItem("is16BitPIC", deviceName.toLowerCase().matches("pic24.*|dspic.*|pic32mm.*") ? "true" : "false");
        // With the default .032 the factor is 32; see getTimerTickFactor.
        gen.addItem("timerTickFactor", getTimerTickFactor(timerTicks.get()));
        
        // Generate each example code depending on the option selected of the combobox
        gen.addItem("genAll", useCase.equals("All modes") ? "true" : "false");
        // At most one of the five flags is true; None, or any other value, leaves them all false.
        gen.addItem("genOneshot", useCase.equals("Scheduled Timer - One-Shot Mode") ? "true" : "false");
        gen.addItem("genPeriodic", useCase.equals("Scheduled Timer - Periodic Mode") ? "true" : "false");
        gen.addItem("genPayload", useCase.equals("Scheduled Timer - Payload mode") ? "true" : "false");
        gen.addItem("genStopwatch", useCase.equals("Stopwatch mode") ? "true" : "false");

        return gen.getItems();
    }

    public Map<String, Integer> getIncludeFiles() {
        // A fresh map is built on each call and holds the one driver header.
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put("drivers/timeout.h", 500);
        return includeFiles;
    }

    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // Names the generated init routine; a new map is built per call.
        initializers.put("timeout_initialize", 500);

        return initializers;
    }

    protected List<ANotification> validate(Set<ITokenKey> transaction) {

        List<ANotification> statusList = new ArrayList<>();
        // Notifications from the module subscriber come first, followed by the ones added by the
        // checks below.
        statusList.addAll(timerModuleSubscriber.getNotifications());

        String currentSelectedTimer = null;
        // The selection is read as an IPublisher; with nothing selected the timer name stays null
        // and the No Compatible Timer Found warning is raised.
        if (getTimerModuleSubscriber().getSelectedTopicPublisher().get() != null) {
            currentSelectedTimer = ((IPublisher) getTimerModuleSubscriber().getSelectedTopicPublisher().get()).toString();
        }

        // The placeholder text No Compatible Publisher Available is treated the same as no
        // selection.
        if ((currentSelectedTimer != null) && !currentSelectedTimer.equalsIgnoreCase("No Compatible Publisher Available")) {
            // A selected timer whose controller is not loaded produces a warning to configure it,
            // naming its library and this module.
            if (!timerSubscriber.publisherLoaded()) {
                ANotification notify = new NotificationAlert(this, "Configure " + currentSelectedTimer
                        + " (" + getTimerModuleSubscriber().getPublisherLibrary() + ") for " + getModule().getName() + ".");
                notify.propertyType().setValue("WARNING");
                statusList.add(notify);
            } else {
                // With a loaded timer, a uses notice is always added, plus a warning when the
                // timer's published interrupt state is not enabled.
                statusList.add(new NotificationUses(this, getModule().getName() + " uses " + currentSelectedTimer));
                if (!timerSubscriber.isTimerInterruptsEnabled()) {
                    ANotification notify = new NotificationAlert(this, "Configure " + currentSelectedTimer + " to use Interrupts.");
                    notify.propertyType().setValue("WARNING");
                    statusList.add(notify);
                }
            }
        } else {
            ANotification notify = new NotificationAlert(this, "No Compatible Timer Found");
            notify.propertyType().setValue("WARNING");
            statusList.add(notify);
        }
        
        return statusList;
    }

    public StringProperty getuseCaseProperty() {
        return useCaseProperty;
    }

    public void handle_usecase() {
        // Reads the stored combo value and refreshes the description; called from load, reloaded
        // and the on-set hook below.
        handle_usecaseChange((String) tokenStore.getValue(usecaseComboSettings));
    }

    /**
     * Runs whenever usecaseComboSettings is set; the value is re-read from the token store rather
     * than taken from the key argument.
     */
    @MCCOnSetFunction(custom = "usecaseComboSettings")
    public void handle_usecase(ITokenKey key) {
        handle_usecase();
    }
    
    public void handle_usecaseChange(String value) { 
        // A null value leaves both descriptions unchanged.
        if (value==null) {
            return;
        }
        // A value matching none of the cases leaves the description empty.
        String useCaseDesc = "";
        switch(value) {
            case "None" :
                useCaseDesc = "No use case selected.";
                break;
            case "Scheduled Timer - One-Shot Mode" :
                useCaseDesc = "Create simple timers that can run once.";
                break;
            case "Scheduled Timer - Periodic Mode" :
                useCaseDesc = "Create simple timers that can run indefinitely.";
                break;
            case "Scheduled Timer - Payload mode" :
                useCaseDesc = "Create timers that can take a payload and pass it to the timeout callback.";
                break;
            case "Stopwatch mode" :
                useCaseDesc = "Create a timer that counts timer ticks for the duration of an event.";
                break;
            case "All modes" :
                useCaseDesc = "Generates all use case example codes.";
                break;
        }
        // The token and the JavaFX property are both updated, so the stored description and any
        // bound view agree.
        tokenStore.setValue(usecaseDescText, useCaseDesc);
        useCaseProperty.setValue(useCaseDesc);
    }

    /**
     * Observer registered on the module subscriber; on each notification it acts only if that
     * subscriber's topic is one the function subscriber listens to.
     */
    private class PublisherObserver extends Observer<IModule> {

        ModuleSubscriber moduleSubscriber;

        public PublisherObserver(ModuleSubscriber moduleSubscriber) {
            this.moduleSubscriber = moduleSubscriber;
        }

        @Override
        public void onChanged(Observable<IModule> object, IModule data) {
            super.onChanged(object, data);
            // Order: point the function subscriber at the timer, select it as sub-module, ask it
            // to enable interrupts, then retarget and refresh the settings handler.
            if (timerSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
                timerSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
                timerSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
                // Interrupts are requested as enabled because validate warns when the timer
                // reports any other state.
                timerInterruptEnableRequest.request(moduleSubscriber.getSelectedPublisher(), "enabled");
                timeoutSettingsHandler.setPublisher(moduleSubscriber.getSelectedPublisher());
                timeoutSettingsHandler.refreshPublishers();
            }
        }
    }

    /**
     * Receives settings requests addressed to this driver and forwards each known key to the
     * matching timer request; whatever is left goes to the timer as one settings request.
     */
    private class TimeoutConfigurableSettingsPublisher extends ConfigurableSettingsHandler {

        public TimeoutConfigurableSettingsPublisher(IModuleController controller) {
            super(controller);
        }

        @Override
        public void requestSettingsAdded(IModuleController controller, Map<String, String> value) {
            // A copy, so handled keys can be removed without touching the caller's map.
            Map<String, String> newValue = new HashMap<>(value);

            if (value.containsKey("moduleName")) {
                // Name matching ignores case; on a match that timer becomes the selection and
                // moduleName is removed. This runs before the other keys are handled.
                for (IPublisher pub : timerModuleSubscriber.getTopicPublishers()) {
                    if (value.get("moduleName").equalsIgnoreCase(pub.getController().getModule().getName())) {
                        timerModuleSubscriber.getSelectedTopicPublisher().setValue(pub);
                        timeoutSettingsHandler.setPeripheralMessage(controller);
                        newValue.remove("moduleName");
                    }
                }
            }

            // interruptState, clockSource and period each go to the currently selected publisher
            // and are removed from the leftovers.
            if (value.containsKey("interruptState")) {
                timerInterruptEnableRequest.request(timerModuleSubscriber.getSelectedPublisher(), value.get("interruptState"));
                newValue.remove("interruptState");
            }

            if (value.containsKey("clockSource")) {
                timerClockSourceRequest.request(timerModuleSubscriber.getSelectedPublisher(), value.get("clockSource"));
                newValue.remove("clockSource");
            }

            if (value.containsKey("period")) {
                timerPeriodRequest.request(timerModuleSubscriber.getSelectedPublisher(), value.get("period"));
                newValue.remove("period");

            }
            
            // timerTicksMs updates the tick period used at generation; it is not removed, so it
            // also stays in the leftover map.
            if (value.containsKey("timerTicksMs")) {
                timerTicks.set(value.get("timerTicksMs"));
            }

            // Example: a request holding period and mode sends period through timerPeriodRequest
            // and passes only mode on here; an empty leftover sends nothing.
            if (newValue.size() > 0) {
                timeoutSettingsHandler.requestSettings(timerModuleSubscriber.getSelectedPublisher(), newValue);
            }
        }
    }

    /**
     * Get the timer tick factor based on the desired timer tick period.
     *
     * This method finds the power of 2 closest to the inverse of the period received as parameter.
     *
     * @param timerTicks Desired timer tick period.
     * @return Factor used to apply to the timer ticks of the timer for the desired timer ticks, expressed as a power of 2.
     */
    private String getTimerTickFactor(String timerTicks) {
        // Throws NumberFormatException if the text is not a number. Trace for .032: ticks is
        // 31.25; the loop tries 2, 4, 8, 16 and 32, each closer than the last, and stops once 32
        // is not below 31.25, returning 32.
        Double ticks = 1 / Double.valueOf(timerTicks);

        Integer closestPower2;
        Integer tickPower2 = 1;
        closestPower2 = tickPower2;

        // The second bound stops doubling at 2^30, so the shift never overflows int. A period of 1
        // or more gives ticks of at most 1, so the loop never runs and 1 is returned.
        while (tickPower2 < ticks && tickPower2 <= (Integer.MAX_VALUE >> 1)) {
            tickPower2 = tickPower2 << 1;
            // Strictly greater means a tie keeps the smaller power: for ticks of 3, both 2 and 4
            // are 1 away and 2 is returned.
            if (Math.abs(ticks - closestPower2) > Math.abs(ticks - tickPower2)) {
                closestPower2 = tickPower2;
            }
        }

        return closestPower2.toString();
    }
    
    public void selectNewHardware(String newHardware) {
        // Does nothing when no timer is selected yet; otherwise the outcome is logged whether or
        // not a match is found.
        if (timerModuleSubscriber.getSelectedPublisher() != null) {
            String oldHardware = timerModuleSubscriber.getSelectedPublisher().toString();
            // An empty library name matches a timer from any library.
            IPublisher pub = getPublisher(newHardware, "");
            if (pub != null) {
                timerModuleSubscriber.getSelectedTopicPublisher().set(pub);
                BaseLoggingService.Log.Info(this, "Hardware set from: " + oldHardware + " to: " + timerModuleSubscriber.getSelectedPublisher().toString());
            } else {
                BaseLoggingService.Log.Info(this, "No hardware found for: " + newHardware);
            }
        }
    }
    
    /**
     * Returns the first topic publisher whose module name equals subModuleName ignoring case and,
     * when libraryName is non-empty, whose library file name also matches ignoring case; a null
     * name or no match gives null.
     */
    private IPublisher getPublisher(String subModuleName, String libraryName) {
        if (null != subModuleName) {
            for (IPublisher pub : timerModuleSubscriber.getTopicPublishers()) {
                if (subModuleName.equalsIgnoreCase(pub.getController().getModule().getName())) {
                    if (libraryName == null || libraryName.isEmpty()) {
                        return pub;
                    }
                    if (libraryName.equalsIgnoreCase(getLibrary(pub))) {
                        return pub;
                    }
                }
            }
        }
        return null;
    }
    
    private String getLibrary(IPublisher pub) {
        // The library is identified by the file name of the library holding the publisher's
        // module.
        return ServiceFactory.getLibraryService().getLibraryFile(pub.getController().getModule()).getName();
    }
}
