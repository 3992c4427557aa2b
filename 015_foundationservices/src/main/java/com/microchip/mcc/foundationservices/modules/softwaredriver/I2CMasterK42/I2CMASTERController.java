/*
 * Controls the I2C master driver: it publishes its own function-name map, subscribes to the
 * function names of a selected I2C peripheral, and hands both maps to the generator. A
 * ModuleSubscriber tracks which publisher on the I2C/K42/Interfaces topic the user has selected.
 * PublisherObserver copies that choice into the I2CMASTERSubscriber and enables the peripheral as
 * a submodule. Load and reload subscribe, and unload unsubscribes, releases the submodule and
 * withdraws settings requests. validate reports on the selected peripheral, and an inner settings
 * handler routes outside configuration requests, choosing the publisher by module name.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CMasterK42;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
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

/**
 * Module-Controller Interface Pattern Generated
 */
public class I2CMASTERController extends BaseSoftwareController {

    private final I2CMASTERSubscriber i2cmasterSubscriber = new I2CMASTERSubscriber(this);
    /**
     * Lists the publishers of the I2C_FUNCTIONS topic and holds the one selected. The viewer binds
     * its selection box to this same instance.
     */
    private final ModuleSubscriber i2cMasterModuleSubscriber = new ModuleSubscriber(this, I2CMASTERSubscriber.I2C_FUNCTIONS);
    /**
     * PublisherObserver uses this handler to select and configure the chosen peripheral as a
     * submodule, and unload releases it.
     */
    private final SubModuleHandler msspSubModuleHandler = new SubModuleHandler(this);

    protected ITokenKey I2CMASTERCustomKey;
    protected ITokenKey enableModule;

    private final I2CMASTERPublisher i2cmasterPublisher = new I2CMASTERPublisher(this);


    /**
     * Answers settings requests from other modules; I2cConfigurableSettingsPublisher explains how
     * a moduleName entry picks the peripheral.
     */
    private final ConfigurableSettingsHandler i2cSettingsHandler = new I2cConfigurableSettingsPublisher(this);

    @Override
    protected void createCustomKeys() {

        I2CMASTERCustomKey = tokenKeys.addCustomKey("I2CMASTER_CustomKeyName", "InitialValue");
        // enableModule starts as disabled; comboSettings is added with a fixed initial value and
        // no field keeps its key.
        enableModule = tokenKeys.addCustomKey("enableModule", "disabled");
        tokenKeys.addCustomKey("comboSettings", "MSSP1 - TODO");
        // Makes the function-name topic and the click submodule topic available to subscribers.
        i2cmasterPublisher.publishTopics();
        i2cMasterModuleSubscriber.createCustomKeys();
        // Every change of the selected publisher reaches PublisherObserver, which passes it on to
        // the function-map subscriber and the submodule handler.
        i2cMasterModuleSubscriber.registerPublisherObserver(new PublisherObserver(i2cMasterModuleSubscriber));
        i2cSettingsHandler.publishConfigurableSettings("I2C Master", "I2CMASTER/settings/config", "I2C/settings/config");
    }

    public ModuleSubscriber getI2cMasterModuleSubscriber() {
        return i2cMasterModuleSubscriber;
    }

    @Override
    protected void load() {
        super.load();
        // subscribeTopics builds a new subscriber object on each call, and unload removes the
        // current one.
        i2cmasterSubscriber.subscribeTopics();
        i2cSettingsHandler.refreshPublishers();
    }

    @Override
    protected void reload() {
        super.reload();
        i2cmasterSubscriber.subscribeTopics();
    }

    @Override
    protected void reloaded() {
        // Settings publishers are refreshed only once reload has completed, not inside reload
        // itself.
        i2cSettingsHandler.refreshPublishers();
    }

    @Override
    protected void unload() {
        super.unload();
        i2cmasterSubscriber.unsubscribe();
        // Undoes what PublisherObserver set up: first the /selectI2c configuration, then the
        // submodule selection.
        msspSubModuleHandler.unConfigureSubModule();
        msspSubModuleHandler.deselectModule();
        i2cSettingsHandler.removeRequests();
    }

    /**
     * Populate the Generator model with data for use by templates.
     *
     * @return the collection of files to be generated
     */
    public Collection<IGeneratable> getGeneratableItems() {

        // A new generator is built on each call, so both maps are read at generation time. The
        // publisher's map is returned as it stands. The subscriber's map is refreshed from the
        // selected peripheral when one is set. timeoutDriverEnabled is always false in the
        // template model.
        I2CMASTERGenerator generator = new I2CMASTERGenerator();

        generator.setModule(this.getModule());
        generator.addItem("i2cMasterFunctions", i2cmasterPublisher.getFunctionMap());
        generator.addItem("i2cFunctions", i2cmasterSubscriber.getFunctionMap());
        generator.addItem("timeoutDriverEnabled", false);

        return generator.getItems();
    }

    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put("drivers/i2c_master.h", 500);
        return includeFiles;
    }

    public Map<String, Integer> getInitializers() {
        return new HashMap<>();
    }

    /**
     * Gathers the notifications of both handlers, then adds one status entry for the selected
     * peripheral. That entry is a warning when nothing is selected or the placeholder text is
     * selected, a configure warning when the selected controller is not loaded, and a uses notice
     * otherwise. Example: with MSSP1 selected but not loaded, the warning reads "Configure MSSP1
     * (<library>) for I2CMASTER."
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {

        List<ANotification> statusList = new ArrayList<>();

        statusList.addAll(i2cMasterModuleSubscriber.getNotifications());
        statusList.addAll(i2cSettingsHandler.getNotifications());

        String currentSelectedMSSP = null;
        if (getI2cMasterModuleSubscriber().getSelectedTopicPublisher().get() != null) {
            currentSelectedMSSP = getI2cMasterModuleSubscriber().getSelectedTopicPublisher().get().toString();
        }
        // The placeholder is compared without regard to case, and a null selection falls through
        // to the same No Compatible warning.
        if (currentSelectedMSSP != null && !currentSelectedMSSP.equalsIgnoreCase("No Compatible Publisher Available")) {
            if (!i2cmasterSubscriber.publisherLoaded()) {
                ANotification msspAlert = new NotificationAlert(this, "Configure " + currentSelectedMSSP + " ("
                        + getI2cMasterModuleSubscriber().getPublisherLibrary() + ") for " + getModule().getName() + ".");
                msspAlert.propertyType().setValue("WARNING");
                statusList.add(msspAlert);
            } else {
                statusList.add(new NotificationUses(this, getModule().getName() + " uses " + currentSelectedMSSP));
            }
        } else {
            ANotification msspNullAlert = new NotificationAlert(this, "No Compatible I2C Module Found");
            msspNullAlert.propertyType().setValue("WARNING");
            statusList.add(msspNullAlert);
        }

        return statusList;
    }

    /**
     * Reacts to changes of the selected publisher module. When the observed ModuleSubscriber's
     * topic is among the function subscriber's topics, it points that subscriber at the new
     * publisher and selects the publisher's module as a submodule with /selectI2c set to enabled.
     */
    private class PublisherObserver extends Observer<IModule> {

        ModuleSubscriber moduleSubscriber;

        public PublisherObserver(ModuleSubscriber moduleSubscriber) {
            this.moduleSubscriber = moduleSubscriber;
        }

        @Override
        public void onChanged(Observable<IModule> observable, IModule data) {
            super.onChanged(observable, data);

            // The topic check keeps a change on an unrelated topic from redirecting the function
            // subscriber.
            if (i2cmasterSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {

                i2cmasterSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
                msspSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
                msspSubModuleHandler.configureSubModule(moduleSubscriber.getSelectedPublisherModule(), "/selectI2c", "enabled");
            }
        }
    }

    /**
     * Handles settings requests from other modules. A moduleName entry picks the topic publisher
     * whose module name matches it, ignoring case, and is then stripped from the request. Any
     * remaining entries go to the selected publisher.
     */
    private class I2cConfigurableSettingsPublisher extends ConfigurableSettingsHandler {

        public I2cConfigurableSettingsPublisher(IModuleController controller) {
            super(controller);
        }

        @Override
        public void requestSettingsAdded(IModuleController controller, Map<String, String> value) {

            // Edits a copy so that the caller's map keeps its moduleName entry.
            Map<String, String> newValue = new HashMap<>(value);
            if (value.containsKey("moduleName")) {
                // If several publishers match the name, the last match ends up selected. If none
                // match, moduleName stays in newValue and is forwarded with the rest.
                for (IPublisher pub : i2cMasterModuleSubscriber.getTopicPublishers()) {
                    if (value.get("moduleName").equalsIgnoreCase(pub.getController().getModule().getName())) {
                        i2cMasterModuleSubscriber.getSelectedTopicPublisher().setValue(pub); // set publisher
                        //set associated message
                        i2cSettingsHandler.setPeripheralMessage(controller);
                        // delete moduleName from request
                        newValue.remove("moduleName");
                    }
                }
            }
            // A request that held only a matched moduleName stops here, with nothing forwarded.
            if (newValue.size() > 0) {
                // send remaining settings request to the selected publisher
                i2cSettingsHandler.requestSettings(i2cMasterModuleSubscriber.getSelectedPublisher(), newValue);
            }

        }
    }

}
