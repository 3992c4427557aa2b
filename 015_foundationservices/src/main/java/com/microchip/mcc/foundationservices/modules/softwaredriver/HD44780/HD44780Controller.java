/*
 * Configures the LCD driver module. It creates custom token keys, publishes this module's own
 * function names, and tracks which I2C simple master publisher the user selects. When that
 * selection changes, PublisherObserver passes the new publisher to the subscriber and selects its
 * module through the submodule handler. Generation then uses the function map received from that
 * publisher, and validate reports whether a publisher is chosen and loaded. On unload the module
 * unsubscribes and releases the selected module.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.HD44780;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.IPublisher;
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

/**
 * HD44780 Module Controller
 */
public class HD44780Controller extends BaseSoftwareController {

    /**
     * Holds the user's choice of publisher for the I2C simple master functions topic; the viewer
     * binds its selection box to this object.
     */
    private final ModuleSubscriber i2cSimpleModuleSubscriber = new ModuleSubscriber(this, HD44780Subscriber.I2CSIMPLEMASTER_FUNCTIONS_TOPIC);
    /**
     * Keeps the chosen publisher and the function names received from it; both generation and
     * validate read it.
     */
    private final HD44780Subscriber hd44780Subscriber = new HD44780Subscriber(this);
    /**
     * Selects the chosen publisher's module, and on unload unconfigures and deselects it.
     */
    private final SubModuleHandler msspSubModuleHandler = new SubModuleHandler(this);

    protected ITokenKey enableModule;
    protected ITokenKey HD44780CustomKey;

    private final HD44780Publisher hd44780Publisher = new HD44780Publisher(this);

    /**
     * Example custom keys.
     *
     * This method is run during Initialization of the controller.
     */
    @Override
    protected void createCustomKeys() {
        HD44780CustomKey = tokenKeys.addCustomKey("HD44780_CustomKeyName", "InitialValue");
        enableModule = tokenKeys.addCustomKey("enableModule", "disabled");
        tokenKeys.addCustomKey("comboSettings", "I2CSIMPLE1");
        // Publishes this module's function-name topic so other modules can subscribe to it.
        hd44780Publisher.publishTopics();
        i2cSimpleModuleSubscriber.createCustomKeys();
        // Registered after the subscriber's keys exist, so each later selection change reaches
        // PublisherObserver.
        i2cSimpleModuleSubscriber.registerPublisherObserver(new PublisherObserver(i2cSimpleModuleSubscriber));
    }

    public ModuleSubscriber getI2cSimpleModuleSubscriber() {
        return i2cSimpleModuleSubscriber;
    }

    /**
     * Load module
     */
    @Override
    protected void load() {
        super.load();

        // Subscriptions are made here on load and again on reload, which gives the subscriber its
        // topic data object.
        hd44780Subscriber.subscribeTopics();
    }

    /**
     * Reload module and subscribe topics again.
     */
    @Override
    protected void reload() {
        super.reload(); 
        hd44780Subscriber.subscribeTopics();
    }

    @Override
    protected void reloaded() {
    }

    /**
     * Unload from project, unsubscribe topics, and release selected modules
     */
    @Override
    protected void unload() {
        super.unload();
        // Stops receiving publisher updates before the selected module is unconfigured and then
        // deselected.
        hd44780Subscriber.unsubscribe();
        msspSubModuleHandler.unConfigureSubModule();
        msspSubModuleHandler.deselectModule();
    }

    /**
     * Return the collection of generatable items for this module.
     *
     * @return Collection of all items to be generated
     */
    public Collection<IGeneratable> getGeneratableItems() {
        // A new generator is built on each call, so its model always reflects the current function
        // map.
        HD44780Generator generator = new HD44780Generator();
        generator.setModule(getModule());

        // When a publisher is set, getFunctionMap refreshes from it first, so the templates get
        // its latest function names.
        generator.addItems(hd44780Subscriber.getFunctionMap());

        return generator.getItems();
    }

    public Map<String, Integer> getIncludeFiles() {
        // A new map is built on each call, holding the single driver header entry.
        Map<String, Integer> includeFiles = new HashMap<>();

        includeFiles.put("drivers/LCD Drivers/lcdm_hd44780.h", 500);
        return includeFiles;
    }

    public Map<String, Integer> getInitializers() {
        // The module contributes no initializers, so this is always an empty map.
        return new HashMap<>();
    }

    /**
     * Validate dependent modules
     *
     * @param transaction the token transactions
     * @return the list of ANotification objects
     */
    protected java.util.List<ANotification> validate(java.util.Set<ITokenKey> transaction) {
        // Collects the subscriber's own notifications first, then adds exactly one entry
        // describing the I2C selection.
        List<ANotification> statusList = new ArrayList<>();
        String currentSelectedI2CSIMPLE = null;      // The I2CSIMPLE currently selected
        String currentSelectedI2CSIMPLELibrary = null;      // The library of the selected I2CSIMPLE

        statusList.addAll(i2cSimpleModuleSubscriber.getNotifications());

        // Both the selection text and the library are read only when a publisher is selected;
        // otherwise both stay null.
        if (getI2cSimpleModuleSubscriber().getSelectedTopicPublisher().get() != null) {
            // an I2CSIMPLE is selected, get the current I2CSIMPLE selection
            currentSelectedI2CSIMPLE = ((IPublisher) getI2cSimpleModuleSubscriber().getSelectedTopicPublisher().get()).toString();
            currentSelectedI2CSIMPLELibrary = getI2cSimpleModuleSubscriber().getPublisherLibrary();
        }
        // validate the controller
        // check if the current subscription is valid
        if ((currentSelectedI2CSIMPLE != null) && (!currentSelectedI2CSIMPLE.equalsIgnoreCase("No Compatible Publisher Available"))) {
            // I2CSIMPLE is subscribed too. validate the selection
            if (hd44780Subscriber.publisherLoaded() != true) {
                // the publisher is not loaded
                ANotification i2csimpleAlert = new NotificationAlert(this, "Configure " + currentSelectedI2CSIMPLE + " (" + currentSelectedI2CSIMPLELibrary + ") for " + getModule().getName() + ".");
                i2csimpleAlert.propertyType().setValue("WARNING");
                statusList.add(i2csimpleAlert);
            } else {
                // the publisher is loaded
                statusList.add(new NotificationUses(this, getModule().getName() + " uses " + currentSelectedI2CSIMPLE)); // information
            }
        } else { // there is no selected I2CSIMPLE
            ANotification i2csimpleNullAlert = new NotificationAlert(this, "No Compatible I2C Simple Master Driver Found");
            i2csimpleNullAlert.propertyType().setValue("WARNING");
            statusList.add(i2csimpleNullAlert);
        }
        return statusList;
    }

    /**
     * Reacts when the user's publisher choice changes, keeping the subscriber and the submodule
     * handler in step with it.
     */
    private class PublisherObserver extends Observer<IModule> {

        ModuleSubscriber moduleSubscriber;

        public PublisherObserver(ModuleSubscriber moduleSubscriber) {
            this.moduleSubscriber = moduleSubscriber;
        }

        @Override
        public void onChanged(Observable<IModule> object, IModule data) {
            super.onChanged(object, data);
            // Acts only when the watched subscriber's topic is one this module's subscriber
            // listens to.
            if (hd44780Subscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
                hd44780Subscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
                msspSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
            }
        }
    }
}
