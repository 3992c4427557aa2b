/*
 * Runs the I2C slave driver module. When the custom keys are created, it sets up a
 * ModuleSubscriber on "I2C/K42/Interfaces", adds the eepromMode, deviceAddress and addressMask
 * tokens, and publishes this driver's own function map. Load and reload subscribe to the
 * underlying driver's function topic. When the user picks an I2C peripheral, PublisherObserver
 * points that subscription at the chosen publisher and selects and enables it as a submodule.
 * Unload undoes both steps. For generation, the published map and the subscribed map go to the
 * generator as "i2cSlaveFunctions" and "i2cDriverFunctions". validate warns when no usable I2C
 * module is selected.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSlaveK42;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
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
 * <b><code>I2CSLAVEController</code></b>
 */
public class I2CSLAVEController extends BaseSoftwareController {

    /**
     * This topic string is the same as I2CSLAVESubscriber.I2C_SLAVE_FUNCTIONS_TOPIC.
     * PublisherObserver forwards a selection only when the subscriber's topics contain this
     * subscriber's topic, so changing one string without the other can stop the forwarding.
     */
    private final ModuleSubscriber msspModuleSubscriber = new ModuleSubscriber(this, "I2C/K42/Interfaces");
    private final I2CSLAVEPublisher i2cSlavePublisher = new I2CSLAVEPublisher(this);
    private final I2CSLAVESubscriber i2cSlaveSubscriber = new I2CSLAVESubscriber(this);
    /**
     * Selects and configures the chosen I2C peripheral module as a submodule. unload reverses
     * this.
     */
    private final SubModuleHandler msspSubModuleHandler = new SubModuleHandler(this);
    private ITokenKey eepromMode;
    private ITokenKey deviceAddress;
    private ITokenKey addressMask;

    /**
     * Initialize controller object.
     */
    @Override
    protected void createCustomKeys() {
        // The subscriber's keys are created before its observer is registered, so the observer is
        // attached only after the subscriber has been set up.
        msspModuleSubscriber.createCustomKeys();
        msspModuleSubscriber.registerPublisherObserver(new PublisherObserver(msspModuleSubscriber));
        //Create custom keys here
        eepromMode = tokenKeys.addCustomKey("eepromMode", "Generic I2C Slave");
        tokenKeys.addCustomOptionKey("eepromMode", "I2C EEPROM");

        // The address and mask default to "0x00". The viewer puts hex validators on the matching
        // text fields.
        deviceAddress = tokenKeys.addCustomKey("deviceAddress", "0x00");
        addressMask = tokenKeys.addCustomKey("addressMask", "0x00");

        // Publishing comes last, so the function topic is offered only after the module's tokens
        // exist.
        i2cSlavePublisher.publishTopics();
    }

    public ModuleSubscriber getMsspModuleSubscriber() {
        return msspModuleSubscriber;
    }

    @Override
    protected void load() {
        super.load();
        // subscribeTopics creates the subscriber data that the subscriber's getTopics and
        // getFunctionMap read. It must therefore run before PublisherObserver or generation uses
        // them. Reload repeats it.
        i2cSlaveSubscriber.subscribeTopics();
    }

    @Override
    protected void reload() {
        super.reload();
        i2cSlaveSubscriber.subscribeTopics();
    }

    @Override
    protected void reloaded() {
    }

    @Override
    protected void unload() {
        super.unload();
        // Teardown runs in reverse: it drops the topic subscription, then unconfigures and
        // deselects the peripheral that the observer configured and selected.
        i2cSlaveSubscriber.unsubscribe();
        msspSubModuleHandler.unConfigureSubModule();
        msspSubModuleHandler.deselectModule();
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        // A new generator is built on every call. The key names given to addItem are the names the
        // templates read.
        I2CSLAVEGenerator generator = new I2CSLAVEGenerator(this);
        generator.setModule(getModule());
        // The publisher fills this map lazily in its getData. It holds entries only after some
        // subscriber has asked for the "I2CSLAVE/interface" topic.
        generator.addItem("i2cSlaveFunctions", i2cSlavePublisher.getFunctionMap());
        // Before it returns, the subscriber's getFunctionMap refreshes from the selected I2C
        // publisher, if one is set. The names returned are the defaults merged with whatever that
        // publisher provided.
        generator.addItem("i2cDriverFunctions", i2cSlaveSubscriber.getFunctionMap());
        generator.addItem("moduleName", "i2c_slave");
        return generator.getItems();
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put("drivers/i2c_slave.h", Integer.valueOf(500));
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        return new HashMap<>();
    }

    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        // add alerts and notifications here
        List<ANotification> statusList = new ArrayList<>();
        // Any notifications from the module subscriber are kept, and the missing-module warning is
        // added after them.
        statusList.addAll(msspModuleSubscriber.getNotifications());

        String currentSelectedMSSP = null;
        if (getMsspModuleSubscriber().getSelectedTopicPublisher().get() != null) {
            currentSelectedMSSP = ((IPublisher) getMsspModuleSubscriber().getSelectedTopicPublisher().get()).toString();
        }
        // The warning fires in two cases: no publisher is selected, or the selected publisher's
        // text equals the placeholder "No Compatible Publisher Available". The comparison ignores
        // case.
        if (currentSelectedMSSP == null || currentSelectedMSSP.equalsIgnoreCase("No Compatible Publisher Available")) {
            ANotification msspNullAlert = new NotificationAlert(this, "No Compatible I2C Module Found");
            msspNullAlert.propertyType().setValue("WARNING");
            statusList.add(msspNullAlert);
        }
        return statusList;
    }

    /**
     * Handle the changing of the eeprom mode
     */
    public void handle_modeChange() {
        // The viewer's combo box action calls this. It reads the stored eepromMode value and
        // passes it to the one-argument overload.
        this.handle_modeChange((String) tokenStore.getValue(eepromMode));
    }

    public void handle_modeChange(String value) {
        // The viewer's change listener calls this with the combo box's new value, which is the
        // value the generator later checks.
        tokenStore.setValue(eepromMode, value);
    }

    /**
     * Reacts when the module subscriber's selected publisher changes. It passes the selection on
     * to the function subscriber and to the submodule handler.
     */
    private class PublisherObserver extends Observer<IModule> {

        ModuleSubscriber moduleSubscriber;

        public PublisherObserver(ModuleSubscriber moduleSubscriber) {
            this.moduleSubscriber = moduleSubscriber;
        }

        @Override
        public void onChanged(Observable<IModule> object, IModule data) {
            super.onChanged(object, data);

            // Acts only when the function subscriber listens on the module subscriber's topic.
            // Before subscribeTopics has run, the subscriber's getTopics has no data to read.
            if (i2cSlaveSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
                // Sets the publisher that the subscriber's onChanged compares against. After this,
                // only that publisher's map updates are merged.
                i2cSlaveSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());

                // Selection comes first, then the peripheral is configured by setting "/selectI2c"
                // to "enabled".
                msspSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
                msspSubModuleHandler.configureSubModule(moduleSubscriber.getSelectedPublisherModule(), "/selectI2c", "enabled");
            }
        }
    }
}
