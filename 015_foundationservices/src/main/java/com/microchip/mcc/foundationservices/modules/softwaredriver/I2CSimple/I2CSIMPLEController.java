/*
 * Configures the I2C Simple driver: it publishes its own function names, listens for the function
 * names of a selected I2C master, and forwards configuration requests such as mode "I2C Master" to
 * that master. createCustomKeys registers the token keys and publishes topics, and load and reload
 * both subscribe the function subscriber. When the selected master changes, PublisherObserver
 * points the function subscriber, the sub-module handler and the settings handler at it.
 * getGeneratableItems merges both function maps into a generator, validate reports whether a
 * usable master is selected and loaded, and unload undoes subscriptions, selection and requests.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSimple;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCSdlHelp;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurableSubscriber;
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

@MCCHelpMap(helpFilePath = "i2cSimple.hs", helpTopicMapId = "fs_i2cSimpleMaster_controls")
@MCCSdlHelp(query = "v2/keyword-lookup?keyword=FOUNDATIONSERVICES.DOC_DRIVER_I2C")
public class I2CSIMPLEController extends BaseSoftwareController {

    /**
     * Supplies the master's function, type and header names to the templates; its publisher is set
     * only by PublisherObserver, so until a master is selected it keeps its defaults.
     */
    private final I2CSIMPLESubscriber i2csimpleSubscriber = new I2CSIMPLESubscriber(this);
    /**
     * Tracks the publishers of I2CMASTER/Functions and which one the user picked; the viewer's
     * selection box and validate both read from it.
     */
    private final ModuleSubscriber i2cMasterModuleSubscriber = new ModuleSubscriber(this, I2CSIMPLESubscriber.I2CMASTER_FUNCTIONS_TOPIC);
    private final SubModuleHandler i2cMasterSubModuleHandler = new SubModuleHandler(this);
    /**
     * Uses the inner subclass so that settings requests from other modules can also change the
     * selected master through a "moduleName" entry.
     */
    private final ConfigurableSettingsHandler i2cSettingsHandler = new I2cConfigurableSettingsPublisher(this);
    /**
     * Carries String values on "I2C/mode/config"; PublisherObserver uses it to ask the newly
     * selected master for "I2C Master" mode.
     */
    private final ConfigurableSubscriber i2cModeRequest = new ConfigurableSubscriber(this, "I2C/mode/config", String.class);
    /**
     * Accumulates every setting requested of the master, keyed by setting name; both
     * PublisherObserver and requestSettingsAdded write to it, so selecting a new master resends
     * all earlier requests together with the mode.
     */
    private final Map<String, String> settingRequestMap = new HashMap<>();

    protected ITokenKey I2CSIMPLECustomKey;
    protected ITokenKey useCaseComboBoxSettings;
    protected ITokenKey enableModule;

    /**
     * Publishes this driver's own function names, which other modules can subscribe to.
     */
    private final I2CSIMPLEPublisher i2cSIMPLEMASTERPublisher = new I2CSIMPLEPublisher(this);

    @Override
    protected void createCustomKeys() {

        I2CSIMPLECustomKey = tokenKeys.addCustomKey(" I2CSIMPLE_CustomKeyName", "InitialValue");
        enableModule = tokenKeys.addCustomKey("enableModule", "disabled");
        tokenKeys.addCustomKey("comboSettings", "I2CMASTER1");
        // Topics are published here during key creation, not in load, so they exist before the
        // module is loaded.
        i2cSIMPLEMASTERPublisher.publishTopics();
        i2cMasterModuleSubscriber.createCustomKeys();
        // The observer runs on each change of the selected master and carries that selection to
        // the other handlers.
        i2cMasterModuleSubscriber.registerPublisherObserver(new PublisherObserver(i2cMasterModuleSubscriber));
        useCaseComboBoxSettings = tokenKeys.addCustomKey("useCaseComboBoxSettings", "None");
        // The generator compares against this exact option text to decide whether to emit the
        // example files; the default "None" emits none.
        tokenKeys.addCustomOptionKey("useCaseComboBoxSettings", "Communication with EEPROM 24LC256");
        // Publishes this driver's configurable settings under the
        // "I2CSIMPLEMASTER/settings/config" topic, labelled "I2C Simple Driver", and passes the
        // master's settings topic as the third argument.
        i2cSettingsHandler.publishConfigurableSettings("I2C Simple Driver", "I2CSIMPLEMASTER/settings/config", "I2CMASTER/settings/config");
    }

    public ModuleSubscriber getI2cMasterModuleSubscriber() {
        return i2cMasterModuleSubscriber;
    }

    @Override
    protected void load() {
        super.load();
        // Subscribing here assigns the subscriber's data field, which getTopics and getFunctionMap
        // depend on.
        i2csimpleSubscriber.subscribeTopics();
        this.i2cSettingsHandler.refreshPublishers();
    }

    @Override
    protected void reload() {
        super.reload();
        // Each call builds a fresh subscriber data object; the settings handler's publishers are
        // then refreshed in reloaded.
        i2csimpleSubscriber.subscribeTopics();
    }

    @Override
    protected void reloaded() {
        this.i2cSettingsHandler.refreshPublishers();
    }

    @Override
    protected void unload() {
        super.unload();
        // Teardown runs in this order: drop the function subscription, unconfigure and then
        // deselect the master sub-module, and finally withdraw the settings and mode requests made
        // to it.
        i2csimpleSubscriber.unsubscribe();
        i2cMasterSubModuleHandler.unConfigureSubModule();
        i2cMasterSubModuleHandler.deselectModule();
        i2cSettingsHandler.removeRequests();
        i2cModeRequest.removeRequest();
    }

    public Collection<IGeneratable> getGeneratableItems() {
        final I2CSIMPLEGenerator generator = new I2CSIMPLEGenerator();
        generator.setModule(getModule());//must be set
        // The two maps currently use disjoint keys; if they ever share a key, the subscriber's
        // value wins because it is added second.
        generator.addItems(i2cSIMPLEMASTERPublisher.getFunctionMap());
        // The subscriber refreshes from the selected master before returning, so generation uses
        // that master's latest names.
        generator.addItems(i2csimpleSubscriber.getFunctionMap());
        return generator.getItems();
    }

    /**
     * @return Map of include files needed, with their include priority.
     */
    public Map<String, Integer> getIncludeFiles() {
        final Map<String, Integer> includeFiles = new HashMap<>();
        // Header name paired with an include priority of 500.
        includeFiles.put("drivers/i2c_simple_master.h", 500);
        return includeFiles;
    }

    /**
     * @return Map of initializers; this module has none.
     */
    public Map<String, Integer> getInitializers() {
        return new HashMap<>();
    }

    /**
     * Returns the notifications from the module subscriber and the settings handler plus exactly
     * one more: a "no compatible driver" warning, a "configure the master" warning, or a "uses"
     * notice. For example, a selected "I2C1" that is loaded yields "I2CSIMPLE uses I2C1 Master",
     * while "MSSP1 Master" stays unchanged because it already contains "master" in any case.
     */
    protected List<ANotification> validate(final Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<>();

        //call the notifications for each module that is being subscribed to within the controller
        statusList.addAll(i2cMasterModuleSubscriber.getNotifications());
        statusList.addAll(i2cSettingsHandler.getNotifications());
        String currentSelectedI2CMASTER = null;
        // A missing selection and the placeholder text "No Compatible Publisher Available" both
        // lead to the no-driver warning below.
        if (getI2cMasterModuleSubscriber().getSelectedTopicPublisher().get() != null) {
            currentSelectedI2CMASTER = getI2cMasterModuleSubscriber().getSelectedTopicPublisher().get().toString();
        }

        if (currentSelectedI2CMASTER != null && currentSelectedI2CMASTER.equalsIgnoreCase("No Compatible Publisher Available") == false) {

            // publisherLoaded is also false when the subscriber's publisher was never set, for
            // example when no observer change has happened yet.
            if (i2csimpleSubscriber.publisherLoaded() == false) {
                ANotification i2cmasterAlert = new NotificationAlert(
                        this,
                        "Configure " + currentSelectedI2CMASTER + " (" + getI2cMasterModuleSubscriber().getPublisherLibrary() + ") for " + getModule().getName() + ".");
                i2cmasterAlert.propertyType().setValue("WARNING");
                statusList.add(i2cmasterAlert);
            } else {
                String strMaster = "Master";
                if (!currentSelectedI2CMASTER.toLowerCase().contains(strMaster.toLowerCase())) {
                    currentSelectedI2CMASTER = currentSelectedI2CMASTER + " Master";
                }
                statusList.add(new NotificationUses(this, getModule().getName() + " uses " + currentSelectedI2CMASTER));
            }
        } else {

            /*no i2c/i2c/master/function subscription is found */
            /*creating a alert notification message */
            ANotification i2cmasterNullAlert = new NotificationAlert(
                    this,
                    "No Compatible I2C Master Driver Found");

            /*setting propertyType of the NotificationAlert class
            *as WARNING as Warning Symbol is pressented to user
             */
            i2cmasterNullAlert.propertyType().setValue("WARNING");

            /*adds i2cmasterNullAlert to the statusList */
            statusList.add(i2cmasterNullAlert);

        }
        return statusList;
    }

    /**
     * Reacts only when the module subscriber's topic is one the function subscriber listens to,
     * i.e. I2CMASTER/Functions.
     */
    private class PublisherObserver extends Observer<IModule> {

        ModuleSubscriber moduleSubscriber;

        public PublisherObserver(ModuleSubscriber moduleSubscriber) {
            this.moduleSubscriber = moduleSubscriber;
        }

        @Override
        public void onChanged(Observable<IModule> observable, IModule data) {
            super.onChanged(observable, data);
            if (i2csimpleSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
                // The new master is handed to the function subscriber, the sub-module handler and
                // the settings handler before any request is sent, so every request targets the
                // new master.
                i2csimpleSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
                i2cMasterSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
                i2cSettingsHandler.setPublisher(moduleSubscriber.getSelectedPublisher());
                i2cSettingsHandler.refreshPublishers();
                i2cModeRequest.request(moduleSubscriber.getSelectedPublisher(), "I2C Master");
                // Storing the mode in settingRequestMap lets the next line resend it together with
                // any settings collected earlier.
                settingRequestMap.put("mode", "I2C Master");
                i2cSettingsHandler.requestSettings(moduleSubscriber.getSelectedPublisher(), settingRequestMap);
            }
        }
    }

    /**
     * Handles settings requests sent to this driver. A "moduleName" entry selects the master whose
     * module has that name, compared case-insensitively, and is then removed. Any other entries
     * are forwarded to the selected master and remembered. For example, {moduleName: X, mode: "I2C
     * Master"} selects X and forwards only the mode entry.
     */
    private class I2cConfigurableSettingsPublisher extends ConfigurableSettingsHandler {

        public I2cConfigurableSettingsPublisher(IModuleController controller) {
            super(controller);
        }

        @Override
        public void requestSettingsAdded(IModuleController controller, Map<String, String> value) {
            // Works on a copy so that removing "moduleName" leaves the caller's map untouched.
            Map<String, String> newValue = new HashMap<>(value);
            if (value.containsKey("moduleName")) {
                for (IPublisher pub : i2cMasterModuleSubscriber.getTopicPublishers()) {
                    if (value.get("moduleName").equalsIgnoreCase(pub.getController().getModule().getName())) {
                        i2cMasterModuleSubscriber.getSelectedTopicPublisher().setValue(pub);
                        i2cSettingsHandler.setPeripheralMessage(controller);
                        // If no publisher's module matches, "moduleName" stays in the copy and is
                        // forwarded with the other entries.
                        newValue.remove("moduleName");
                    }
                }
            }
            // A request that held only a matching "moduleName" forwards and stores nothing.
            if (newValue.size() > 0) {
                i2cSettingsHandler.requestSettings(i2cMasterModuleSubscriber.getSelectedPublisher(), newValue);
                settingRequestMap.putAll(newValue);
            }
        }
    }
}
