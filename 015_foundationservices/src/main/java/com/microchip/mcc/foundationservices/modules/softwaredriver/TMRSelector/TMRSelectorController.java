package com.microchip.mcc.foundationservices.modules.softwaredriver.TMRSelector;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.observer.IObserver;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;
import com.microchip.mcc.modules.mcu8.loadsupport.SubModuleHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is the core controller for the TMR selector module. Here all the GUI specific items like observers are implemented.
 * The methods here are invoked by the framework.
 */
public class TMRSelectorController extends BaseSoftwareController {
    
    /**
     * The modules publishing this timer topic are the choices offered in the viewer's selection
     * box.
     */
    private final ModuleSubscriber tmrModuleSubscriber = new ModuleSubscriber(this, "TIMER2/TMR2Functions");
    private final SubModuleHandler tmrSubModuleHandler = new SubModuleHandler(this);
    private TMRSelectorPublisher tmrPublisher;

    @Override
    protected void createCustomKeys() {
        // Register for the dependency on the timer module
        tmrModuleSubscriber.createCustomKeys();
        // The observer must be in place before the user changes the selection, so that the change
        // reaches the submodule handler.
        tmrModuleSubscriber.registerPublisherObserver(new PublisherObserver(tmrModuleSubscriber));
        // The publisher is given the subscriber's selected-publisher property, so the published
        // selection follows the user's choice.
        tmrPublisher = new TMRSelectorPublisher(this, tmrModuleSubscriber.getSelectedTopicPublisher());
        tmrPublisher.publishTopics();
    }

    public ModuleSubscriber getTmrModuleSubscriber() {
        return tmrModuleSubscriber;
    }

    @Override
    protected void load()
    {
        super.load();

    }

    @Override
    protected void reloaded() {
        super.reloaded();

    }

    public Collection<IGeneratable> getGeneratableItems() {
        // A new generator is made on each call. Its item list is empty, so this module produces no
        // files.
        TMRSelectorGenerator generator = new TMRSelectorGenerator();
        // Set the module for the generator
        generator.setModule(getModule());

        return generator.getItems();
    }

    /**
     * Empty on purpose: this module adds no include files.
     */
    public Map<String, Integer> getIncludeFiles() {
        return new HashMap<>();
    }

    /**
     * Empty on purpose: this module adds no initializers.
     */
    public Map<String, Integer> getInitializers() {
        return new HashMap<>();
    }

    protected List<ANotification> validate(Set<ITokenKey> transaction)
    {
        List<ANotification> statusList = new ArrayList<>();
      
        /*If there is a problem in the selected timer module*/
        statusList.addAll(tmrModuleSubscriber.getNotifications());
        return statusList;
    }

    // We need an observer for each publisher
    private class PublisherObserver implements IObserver<IModule> {

        private final ModuleSubscriber moduleSubscriber;
        
        public PublisherObserver(ModuleSubscriber moduleSubscriber) {
            this.moduleSubscriber = moduleSubscriber;
        }
        
        @Override
        public void onChanged(Observable<IModule> o, IModule t) {
            
            // Only changes to the timer subscriber are handled. The handler then switches to
            // whichever module is now selected.
            if(moduleSubscriber.equals(tmrModuleSubscriber)){
                tmrSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
            }
            
        }
    }
    
}
