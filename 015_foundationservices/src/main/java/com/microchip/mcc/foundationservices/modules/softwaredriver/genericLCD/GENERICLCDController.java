/*
 * Runs the generic LCD driver. A module subscriber lets the user pick which module publishes on
 * the LCD function topic, and an observer passes that choice to the function subscriber and the
 * sub-module handler. Loading and reloading subscribe to the topic; unloading unsubscribes and
 * releases the sub-module. Generation feeds the collected function map to the generator, and
 * validation reports whether a compatible LCD is selected and loaded.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.genericLCD;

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

public class GENERICLCDController extends BaseSoftwareController {
    
  private final GENERICLCDSubscriber lcdSubscriber;
  private final ModuleSubscriber lcdModuleSubscriber;
  private final SubModuleHandler lcdSubModuleHandler;
  
  public GENERICLCDController() {
    lcdSubscriber = new GENERICLCDSubscriber(this);
    lcdModuleSubscriber = new ModuleSubscriber(this, "LCD/Functions");
    lcdSubModuleHandler = new SubModuleHandler(this);
  }
  
  protected ITokenKey GENERICLCDCustomKey;
  protected ITokenKey enableModule;
  @Override
  protected void createCustomKeys() {
    GENERICLCDCustomKey = tokenKeys.addCustomKey("GENERICLCD_CustomKeyName", "InitialValue");
    enableModule = tokenKeys.addCustomKey("enableModule", "disabled");
    tokenKeys.addCustomKey("comboSettings", "HD44780");
    lcdModuleSubscriber.createCustomKeys();
    // Registered once, when the keys are created; after that, each change of the selected
    // publisher runs PublisherObserver.onChanged.
    lcdModuleSubscriber.registerPublisherObserver(new PublisherObserver(lcdModuleSubscriber));
  }
  
  private class PublisherObserver extends Observer<IModule>{
    ModuleSubscriber moduleSubscriber;

    public PublisherObserver(ModuleSubscriber moduleSubscriber){
        this.moduleSubscriber = moduleSubscriber;
    }

    @Override
    public void onChanged(Observable<IModule> object, IModule data){
        super.onChanged(object, data);
        // Acts only when the chosen topic is one the LCD subscriber listens to. That topic set
        // comes from the data object created in subscribeTopics, so load or reload must have run
        // first.
        if (lcdSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())){
            // The new publisher decides whose function maps are kept, and the handler switches the
            // attached sub-module to that publisher's module.
            lcdSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
            lcdSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
        }
    };
  }
  
  // Make ModuleSubscriber available through ModuleController object to support ModuleSubscriber viewer binding
  public ModuleSubscriber getLcdModuleSubscriber() {
      return lcdModuleSubscriber;
  }

  @Override
  protected void load() {
    super.load();
    lcdSubscriber.subscribeTopics();
   
  }

  @Override
  protected void reload() {
    super.reload();
    lcdSubscriber.subscribeTopics();
  }
  
  @Override
  protected void reloaded() {
  }

  @Override
  protected void unload() {
    super.unload();
    lcdSubscriber.unsubscribe();
    // The sub-module is unconfigured and then deselected, so no LCD module stays attached once
    // this driver unloads.
    lcdSubModuleHandler.unConfigureSubModule();
    lcdSubModuleHandler.deselectModule();
  }

  @Override
  public Collection<IGeneratable> getGeneratableItems() {
    GENERICLCDGenerator generator = new GENERICLCDGenerator();
    generator.setModule(getModule());
    // getFunctionMap refreshes from the selected publisher first, so the templates get its current
    // functions.
    generator.addItems(lcdSubscriber.getFunctionMap());
    return generator.getItems();
  }

  @Override
  public Map<String, Integer> getIncludeFiles() {
    Map<String,Integer> includeFiles = new HashMap<>(); 
    includeFiles.put("drivers/generic_lcd.h", 500);
    return includeFiles;
  }
  
  @Override
  public Map<String, Integer> getInitializers() {
    return new HashMap<>();
  }

  @Override
  protected List<ANotification> validate(Set<ITokenKey> transaction) {
    List<ANotification> statusList = new ArrayList<>();
    statusList.addAll(lcdModuleSubscriber.getNotifications());
    String currentSelectedLCD = null;
    // A null value here means nothing is selected, which leads to the warning below.
    if(getLcdModuleSubscriber().getSelectedTopicPublisher().get() != null){ 
        currentSelectedLCD = getLcdModuleSubscriber().getSelectedTopicPublisher().get().toString();
    }
    // A missing selection and the placeholder entry for no compatible LCD both raise the same
    // warning.
    if (currentSelectedLCD == null || currentSelectedLCD.equalsIgnoreCase("No Compatible LCD Available") ){
        ANotification lcdAlert = new NotificationAlert(this, "No Compatible LCD Found");
        lcdAlert.propertyType().setValue("WARNING");
        statusList.add(lcdAlert);
    } else {
        // With an LCD selected, the message depends on whether the publisher's controller has
        // loaded. If not, a warning names the LCD and its library and asks the user to configure
        // it; if so, a uses notice is added.
        if (!lcdSubscriber.publisherLoaded()){    
                ANotification lcdAlert = new NotificationAlert(this, "Configure "+ currentSelectedLCD + " (" + getLcdModuleSubscriber().getPublisherLibrary()  + ") for " + getModule().getName() + ".");
                lcdAlert.propertyType().setValue("WARNING");
                statusList.add(lcdAlert);
            } else { 
                statusList.add(new NotificationUses(this, getModule().getName() + " uses " + currentSelectedLCD));
            }
    }
    return statusList;
  }
}
