/*
 * Wires the I2C master driver into the publish/subscribe system. It publishes the driver's own
 * function map and configurable settings, follows which I2C-capable module the user selects, and
 * passes both function maps to code generation. createCustomKeys publishes the topics and
 * registers an observer on the module subscriber. When the selection changes, that observer points
 * the function subscriber and the settings handler at the new publisher and enables the chosen
 * module as a sub-module. unload undoes this work, and validate reports whether a usable publisher
 * is selected and loaded.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CMaster;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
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

@MCCHelpMap(helpFilePath = "i2cMaster.hs", helpTopicMapId = "fs_i2cMaster_controls")
public class I2CMASTERController extends BaseSoftwareController {

    /**
     * Collects the selected module's I2C function names. PublisherObserver sets its publisher, and
     * getGeneratableItems and validate read it.
     */
    private final I2CMASTERSubscriber i2cmasterSubscriber = new I2CMASTERSubscriber(this);
    /**
     * Tracks the modules that publish the I2C function topic and which one is selected; the viewer
     * binds its selection box to this object.
     */
    private final ModuleSubscriber i2cMasterModuleSubscriber = new ModuleSubscriber(this,I2CMASTERSubscriber.I2C_FUNCTIONS);
    private final SubModuleHandler msspSubModuleHandler = new SubModuleHandler(this);
    protected ITokenKey I2CMASTERCustomKey;
    protected ITokenKey enableModule;
    private final I2CMASTERPublisher i2cmasterPublisher = new I2CMASTERPublisher(this);
    /**
     * Uses the inner subclass below, so a settings request that names a module switches the
     * selection before the rest of the request is forwarded.
     */
    private final ConfigurableSettingsHandler i2cSettingsHandler = new I2cConfigurableSettingsPublisher(this);

    @Override
    protected void createCustomKeys() {
        I2CMASTERCustomKey = tokenKeys.addCustomKey("I2CMASTER_CustomKeyName", "InitialValue");
        enableModule = tokenKeys.addCustomKey("enableModule", "disabled");
        tokenKeys.addCustomKey("comboSettings",  "MSSP1 - TODO");
        
        //Publish I2CMASTER Custom Driver functions
        i2cmasterPublisher.publishTopics();
                      
        //I2C Module Subscriber
        i2cMasterModuleSubscriber.createCustomKeys();
        // Without this observer, neither the function subscriber nor the settings handler would
        // learn which publisher was chosen.
        i2cMasterModuleSubscriber.registerPublisherObserver(new PublisherObserver(i2cMasterModuleSubscriber));
        
        // Registers settings under the label "I2C Master" and links this module's config topic
        // with the I2C config topic.
        i2cSettingsHandler.publishConfigurableSettings("I2C Master", 
                "I2CMASTER/settings/config", "I2C/settings/config");
    }

    public ModuleSubscriber getI2cMasterModuleSubscriber() {
        return i2cMasterModuleSubscriber;
    }

    @Override
    protected void load() {
        super.load();
        //Subscribe to I2C
        i2cmasterSubscriber.subscribeTopics();
        
        // Runs after the subscription is in place. On reload, this refresh is left to reloaded
        // instead.
        i2cSettingsHandler.refreshPublishers();
    }
    
    @Override
    protected void reload() {
        super.reload();
        //Subscribe to I2C
        i2cmasterSubscriber.subscribeTopics();
    }

    @Override
    protected void reloaded() {
        i2cSettingsHandler.refreshPublishers();
    }

    
    @Override
    protected void unload() {
        // Undoes the work of load and PublisherObserver: it drops the function subscription,
        // unconfigures and deselects the sub-module, then withdraws pending settings requests.
        super.unload();
        i2cmasterSubscriber.unsubscribe();
        
        msspSubModuleHandler.unConfigureSubModule();
        msspSubModuleHandler.deselectModule();
        
        i2cSettingsHandler.removeRequests();
    }

    public Collection<IGeneratable> getGeneratableItems() {
        
        // Each call builds a new generator, so the items reflect the current maps. Before
        // returning its map, the subscriber re-fetches from the selected publisher if one is set.
        I2CMASTERGenerator generator = new I2CMASTERGenerator();
        generator.setModule(getModule());

        generator.addItem("i2cMasterFunctions", i2cmasterPublisher.getFunctionMap());
        generator.addItem("msspI2cFunctions", i2cmasterSubscriber.getFunctionMap());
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
     * Builds notices in this order: module-selection notices, then settings notices, then exactly
     * one status entry for the selected publisher.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<>();
        //Handle generic publisher module selection validation
        statusList.addAll(i2cMasterModuleSubscriber.getNotifications());
               
        //Handle Configurable Settings Handler Alerts/Notifications
        statusList.addAll(i2cSettingsHandler.getNotifications());
        
        //Handle selected publisher specific Notifications and Alerts
        String currentSelectedMSSP = null;
        if(getI2cMasterModuleSubscriber().getSelectedTopicPublisher().get() != null) {
            currentSelectedMSSP = getI2cMasterModuleSubscriber().getSelectedTopicPublisher().get().toString();
        }       
        // With no selection, or with the no-compatible sentinel text, this adds a "No Compatible
        // I2C Module Found" warning. If the selected module's controller is not loaded, it adds a
        // "Configure ..." warning naming the module and its library. Otherwise it adds a "<module>
        // uses <selection>" notice.
        if (currentSelectedMSSP != null && !currentSelectedMSSP.equalsIgnoreCase("No Compatible Publisher Available")) {
            if (!i2cmasterSubscriber.publisherLoaded()) {
                ANotification msspAlert = new NotificationAlert(this,
                    "Configure " + currentSelectedMSSP + " (" + getI2cMasterModuleSubscriber().getPublisherLibrary() + ") for " + getModule().getName() + ".");
                    msspAlert.propertyType().setValue("WARNING");
                statusList.add(msspAlert);
            }
            else {
                statusList.add(new NotificationUses(this,getModule().getName() + " uses " + currentSelectedMSSP));
            }
        }
        else {
            ANotification msspNullAlert = new NotificationAlert(this,"No Compatible I2C Module Found");
            msspNullAlert.propertyType().setValue("WARNING");
            statusList.add(msspNullAlert);
        }
        
        return statusList;
    }
    
    private class PublisherObserver extends Observer<IModule> {
        ModuleSubscriber moduleSubscriber;
        public PublisherObserver(ModuleSubscriber moduleSubscriber) {
            this.moduleSubscriber = moduleSubscriber;
        }

        @Override
        public void onChanged(Observable<IModule> object, IModule data) {
            super.onChanged(object, data);
            
            //Only do something when the publisher parent's subscribed
            //topic changes
            if (i2cmasterSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
                // The function subscriber and the settings handler get the same publisher. The
                // settings refresh runs last so that it works against that publisher.
                i2cmasterSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());

                msspSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
                msspSubModuleHandler.configureSubModule(moduleSubscriber.getSelectedPublisherModule(), 
                        "/selectI2c", "enabled"); 

                i2cSettingsHandler.setPublisher(moduleSubscriber.getSelectedPublisher());
                i2cSettingsHandler.refreshPublishers();
            }
        }
  }
    
  /**
   * Intercepts settings requests so that a moduleName entry changes the selected publisher instead
   * of being forwarded.
   */
  private class I2cConfigurableSettingsPublisher extends ConfigurableSettingsHandler {
 
        public I2cConfigurableSettingsPublisher(IModuleController controller) {
            super(controller);
        }

        @Override
        public void requestSettingsAdded(IModuleController controller, Map<String, String> value) {
            // The copy lets moduleName be stripped without altering the caller's map.
            Map<String, String> newValue = new HashMap<>(value);
            
            if (value.containsKey("moduleName")) {
                for (IPublisher pub : i2cMasterModuleSubscriber.getTopicPublishers()) { 
                    // Matches each publisher's module name, ignoring case. For example,
                    // {moduleName: X, speed: ...} selects the publisher whose module is named X,
                    // and only speed is forwarded.
                    if (value.get("moduleName").equalsIgnoreCase(pub.getController().getModule().getName())) {
                        i2cMasterModuleSubscriber.getSelectedTopicPublisher().setValue(pub);
                        //Propagate changes down the chain
                        i2cSettingsHandler.setPeripheralMessage(controller);
                        //Remove from sub-module's request
                        newValue.remove("moduleName");
                    }
                }
            }
            
            //Send any remaining configurable settings request to the selected publisher
            if (newValue.size() > 0) {
                // Goes to whichever publisher is selected after the loop. A request that holds
                // only moduleName therefore sends nothing.
                i2cSettingsHandler.requestSettings(
                        i2cMasterModuleSubscriber.getSelectedPublisher(), newValue);
            }
        }
  }
}
