/*
 * Controls an I2C master driver built on an I2C peripheral module chosen by the user: it publishes
 * its own function names, subscribes to the chosen peripheral's function names, and hands both
 * maps to the code generator. A ModuleSubscriber holds the selected peripheral, and when that
 * selection changes PublisherObserver points the function subscriber, the sub-module handler and
 * the settings handler at the new publisher. Keys and topics are created in createCustomKeys,
 * subscriptions are made on load and reload and removed on unload, and validate reports whether a
 * peripheral is selected and loaded.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.MCU16I2CMaster;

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

public class MCU16I2CMASTERController extends BaseSoftwareController {

    private final MCU16I2CMASTERSubscriber i2cmasterSubscriber = new MCU16I2CMASTERSubscriber(this);
    private final ModuleSubscriber i2cModuleSubscriber = new ModuleSubscriber(this, "I2C/Functions");
    private final SubModuleHandler i2cSubModuleHandler = new SubModuleHandler(this);
    /**
     * Subclass defined below that turns a moduleName setting into a peripheral selection before
     * forwarding the other settings.
     */
    private final ConfigurableSettingsHandler i2cSettingsHandler = new I2cConfigurableSettingsPublisher(this);

    protected ITokenKey I2CMASTERCustomKey;
    protected ITokenKey enableModule;
    
    private final MCU16I2CMASTERPublisher i2cmasterPublisher = new MCU16I2CMASTERPublisher(this);

    @Override
    protected void createCustomKeys() {
        I2CMASTERCustomKey = tokenKeys.addCustomKey("I2CMASTER_CustomKeyName", "InitialValue");
        enableModule = tokenKeys.addCustomKey("enableModule", "disabled");
        tokenKeys.addCustomKey("comboSettings", "I2C1 - TODO");

        // Makes I2CMASTER/Functions and CLICKSUBMODULE/i2cMaster available as soon as the keys
        // exist.
        i2cmasterPublisher.publishTopics();
               
        i2cModuleSubscriber.createCustomKeys();
        // The observer is what applies a change of selected peripheral to the other handlers;
        // without it the selection would never reach the function subscriber.
        i2cModuleSubscriber.registerPublisherObserver(new PublisherObserver(i2cModuleSubscriber));
        i2cSettingsHandler.publishConfigurableSettings("I2C Master",
                                                       "I2CMASTER/settings/config",
                                                       "I2C/settings/config");
    }

    
    public ModuleSubscriber getI2cMasterModuleSubscriber() {
    	return i2cModuleSubscriber;
    }
    
    @Override
    protected void load() {
        super.load();

        i2cmasterSubscriber.subscribeTopics();
        i2cSettingsHandler.refreshPublishers();
    }

    @Override
    protected void reload() {
        super.reload();
        // subscribeTopics builds a fresh subscriber object on each call, so a reload subscribes
        // anew instead of reusing the old one.
        i2cmasterSubscriber.subscribeTopics();
    }

    @Override
    protected void reloaded() {
        i2cSettingsHandler.refreshPublishers();
    }

    @Override
    protected void unload() {
        super.unload();
        // Undoes load and the observer's work: drops subscriptions, unconfigures and deselects the
        // peripheral sub-module, and removes pending settings requests.
        i2cmasterSubscriber.unsubscribe();
        i2cSubModuleHandler.unConfigureSubModule();
        i2cSubModuleHandler.deselectModule();
        i2cSettingsHandler.removeRequests();
    }

    public Collection<IGeneratable> getGeneratableItems() {
        // A new generator per call; the peripheral's function map is refreshed from the selected
        // publisher inside getFunctionMap, and the timeout driver flag is always false.
        MCU16I2CMASTERGenerator generator = new MCU16I2CMASTERGenerator();
        generator.setModule(getModule());
        generator.addItem("i2cMasterFunctions", i2cmasterPublisher.getFunctionMap());
        generator.addItem("i2cFunctions", i2cmasterSubscriber.getFunctionMap());
        generator.addItem("timeoutDriverEnabled", false);
        return generator.getItems();
    }
    
    
    public Map<String, Integer> getIncludeFiles() {
    	Map<String, Integer> includeFiles = new HashMap<String, Integer>();
    	includeFiles.put("drivers/i2c_master.h", 500);
    	return includeFiles;
    }

    
    public Map<String, Integer> getInitializers() {
    	return new HashMap<String, Integer>();
    }


    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<>();
        statusList.addAll(i2cModuleSubscriber.getNotifications());
        statusList.addAll(i2cSettingsHandler.getNotifications());
        
        // Three outcomes: no selection or the placeholder text gives "No Compatible I2C Found"; a
        // selection whose controller is not loaded gives a warning such as "Configure I2C1 (lib)
        // for 16 Bit I2CMASTER."; otherwise a note such as "16 Bit I2CMASTER uses I2C1".
        String currentSelectedI2C = null;
        if(getI2cMasterModuleSubscriber().getSelectedTopicPublisher().get() != null) {
            currentSelectedI2C = getI2cMasterModuleSubscriber().getSelectedTopicPublisher().get().toString();   
        }
                    
        if( (currentSelectedI2C != null) && !currentSelectedI2C.equalsIgnoreCase("No Compatible Publisher Available"))
        {
        	if(i2cmasterSubscriber.publisherLoaded() == false) {
        		ANotification i2cAlert = new NotificationAlert(this, "Configure " + currentSelectedI2C + " (" +
        						getI2cMasterModuleSubscriber().getPublisherLibrary()+ ") for " + 
        						getModule().getName() + ".");
                i2cAlert.propertyType().setValue("WARNING");
        		statusList.add(i2cAlert);
        	}
            else {
                statusList.add(new NotificationUses(this, getModule().getName() + " uses " + currentSelectedI2C));
            }
        }
        else {
            ANotification i2cNullAlert = new NotificationAlert(this, "No Compatible I2C Found");
            i2cNullAlert.propertyType().setValue("WARNING");
            statusList.add(i2cNullAlert);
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
            // Acts only when the watched topic is I2C/Functions, the topic of this driver's
            // function subscriber. setPublisher runs first so the subscriber's onChanged filter
            // accepts data from the new publisher before the sub-module is enabled with
            // /selectI2c.
            if (i2cmasterSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
                i2cmasterSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
                i2cSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
                i2cSubModuleHandler.configureSubModule(moduleSubscriber.getSelectedPublisherModule(), "/selectI2c", "enabled");
                i2cSettingsHandler.setPublisher(moduleSubscriber.getSelectedPublisher());
                i2cSettingsHandler.refreshPublishers();
            }
        }
    }
    
    
    private class I2cConfigurableSettingsPublisher extends ConfigurableSettingsHandler {

        public I2cConfigurableSettingsPublisher(IModuleController controller) {
            super(controller);
        }

        @Override
        public void requestSettingsAdded(IModuleController controller, Map<String, String> value) {
        	// A copy, so removing moduleName does not alter the caller's map.
        	Map<String, String> newValue = new HashMap<String, String>(value);
        	
        	if (value.containsKey("moduleName")) {
        		// moduleName is matched case-insensitively against each publisher's module name;
        		// on a match that publisher becomes the selection and the key is dropped. With no
        		// match the key stays and is forwarded like any other setting.
        		for(IPublisher pub : i2cModuleSubscriber.getTopicPublishers()) {
        			if (value.get("moduleName").equalsIgnoreCase(pub.getController().getModule().getName())) {
        				i2cModuleSubscriber.getSelectedTopicPublisher().setValue(pub);
        				i2cSettingsHandler.setPeripheralMessage(controller);
        				// so we don't try to create a request with it
        				newValue.remove("moduleName");
        			}
        		}
        	}
        		
        	// Remaining settings go to the selected publisher only when there is one, e.g.
        	// {moduleName=I2C1, speed=100} selects the I2C1 publisher and forwards just
        	// {speed=100}.
        	if (newValue.size() > 0 && i2cModuleSubscriber.getSelectedPublisher() != null) {
                i2cSettingsHandler.requestSettings(i2cModuleSubscriber.getSelectedPublisher(), newValue);
        	}
        	
        }
    }

}
