/*
 * Links an SPI EEPROM software module to the SPI peripheral module the user selects, and supplies
 * what code generation and validation need. createCustomKeys publishes the EEPROM function names
 * and registers PublisherObserver on the module subscriber. When the selection changes, the
 * observer points msspSubscriber at the chosen publisher and selects and configures that module.
 * getGeneratableItems hands the SPI function names to the generator, and validate reports the
 * selection state. load and reload must run subscribeTopics before the observer or
 * getGeneratableItems reads msspSubscriber, and unload reverses the subscription and the module
 * selection.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.spiEEPROM;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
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

public class SPIEEPROMController extends BaseSoftwareController {

    /**
     * Holds the SPI function names used in generated code: the defaults, then whatever the
     * selected publisher sends.
     */
    private final SPIEEPROMSubscriber msspSubscriber = new SPIEEPROMSubscriber(this);
    private final SPIEEPROMPublisher spiEEPROMPublisher = new SPIEEPROMPublisher(this);

    /**
     * Tracks the modules that publish SPI_FUNCTIONS_TOPIC and which one is selected; the viewer
     * binds its selection box to this object.
     */
    private final ModuleSubscriber msspModuleSubscriber = new ModuleSubscriber(this, SPIEEPROMSubscriber.SPI_FUNCTIONS_TOPIC);
    /**
     * Selects and configures the chosen SPI module as a sub-module; unload undoes both steps.
     */
    private final SubModuleHandler msspSubModuleHandler = new SubModuleHandler(this);


    protected ITokenKey SPIEEPROMCustomKey;


    @Override
    protected void createCustomKeys() {
        // Create any custom keys you need for this module.

        SPIEEPROMCustomKey = tokenKeys.addCustomKey("SPIEEPROM_CustomKeyName", "InitialValue");
        
        tokenKeys.addCustomKey("comboSettings", "MSSP1 - TODO");
        
        // The EEPROM function map is filled lazily, on the first getData request rather than here.
        spiEEPROMPublisher.publishTopics();
        // The subscriber's keys are created before the observer is registered, so selection
        // changes are reported only once the keys exist.
        msspModuleSubscriber.createCustomKeys();
        msspModuleSubscriber.registerPublisherObserver(new PublisherObserver(msspModuleSubscriber));
        
    }
    
    public ModuleSubscriber getMsspModuleSubscriber() {
        return msspModuleSubscriber;
    }
    
    @Override
    protected void load() {
        super.load();
        // Each load or reload builds a new spiFunctionSubscriber, so getTopics and getFunctionMap
        // read the current one.
        msspSubscriber.subscribeTopics();
    }

    @Override
    protected void reload() {
        super.reload();
        msspSubscriber.subscribeTopics();
    }

    @Override
    protected void reloaded() {
        //Do Nothing
    }

    @Override
    protected void unload() {
        super.unload();
        // Unconfigure runs before deselect, the reverse of the order in which PublisherObserver
        // selects and then configures.
        msspSubscriber.unsubscribe();
        
        msspSubModuleHandler.unConfigureSubModule();
        msspSubModuleHandler.deselectModule();
    }

    public Collection<IGeneratable> getGeneratableItems() {

        // A new generator is built on each call, so its property map holds only the current
        // function names.
        SPIEEPROMGenerator generator = new SPIEEPROMGenerator();
        generator.setModule(getModule());//always add the parent module
        generator.addItems(msspSubscriber.getFunctionMap());
        return generator.getItems();
    }

    public Map<String, Integer> getIncludeFiles() {
        // Name a header file that should be included to use this modules
        // functions and the insertion priority of it.
        Map<String, Integer> includeFiles = new HashMap<>();
        // 500 is the insertion priority for this include.
        includeFiles.put("SPIEEPROMDrivers/SPIEEPROM_app.h", 500);
        return includeFiles;
    }

    public Map<String, Integer> getInitializers() {
        // This module has no initializer functions.
        return new HashMap<>();
    }

    /**
     * Adds exactly one status entry to the subscriber's own notifications. With "MSSP1" selected
     * and loaded, the entry reads "<module name> uses MSSP1". With MSSP1 selected but not loaded,
     * it is a WARNING asking to configure it. With no selection, or the "No Compatible MSSP
     * Available" placeholder, it is a WARNING saying no compatible MSSP was found.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        // Collects the notifications about the selected MSSP publisher.

        List<ANotification> statusList = new ArrayList<>();
        
        statusList.addAll(msspModuleSubscriber.getNotifications());
        
        String currentSelectedMSSP = null;
        // The null check guards the toString call when nothing is selected.
        if (getMsspModuleSubscriber().getSelectedTopicPublisher().get() != null) {
            currentSelectedMSSP = getMsspModuleSubscriber().getSelectedTopicPublisher().get().toString();
        }
            
        ANotification msspAlert;
        
        if(currentSelectedMSSP != null && !currentSelectedMSSP.equalsIgnoreCase("No Compatible MSSP Available")) {
            if(!msspSubscriber.publisherLoaded()) {
                msspAlert = new NotificationAlert(this, "Configure " + currentSelectedMSSP + " (" + getMsspModuleSubscriber().getPublisherLibrary() +") for " + getModule().getName() + ".");
                    msspAlert.propertyType().setValue("WARNING");
                statusList.add(msspAlert);
            } else {
                statusList.add(new NotificationUses (this,getModule().getName() + " uses " + currentSelectedMSSP));
            }
        } else {
            msspAlert = new NotificationAlert(this, "No Compatible MSSP Found");
                msspAlert.propertyType().setValue("WARNING");
            statusList.add(msspAlert);
        }
        
        return statusList;
    }


    /**
     * Reacts to selection changes from the module subscriber it was given and passes the new
     * choice to msspSubscriber and the sub-module handler.
     */
    private class PublisherObserver extends Observer<IModule> {
        ModuleSubscriber moduleSubscriber;

        public PublisherObserver (ModuleSubscriber moduleSubscriber) {
            this.moduleSubscriber = moduleSubscriber;
        }

        @Override public void onChanged(Observable<IModule> object, IModule data) {
              super.onChanged(object, data);

            // Both subscribers use SPI_FUNCTIONS_TOPIC, so this matches. It needs subscribeTopics
            // to have run, because getTopics reads the subscriber that call creates.
            if (msspSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
                // The publisher is set first, so function updates are accepted only from the newly
                // selected module.
                msspSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
                
                msspSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
                // Sets the chosen module's "/selectSpi" setting to "enabled".
                msspSubModuleHandler.configureSubModule(moduleSubscriber.getSelectedPublisherModule(), "/selectSpi", "enabled");
            }
        }
    }
}
