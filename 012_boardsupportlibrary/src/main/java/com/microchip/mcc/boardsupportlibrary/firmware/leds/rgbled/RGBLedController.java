/*
 * Controls a combined RGB LED module that claims no pins itself and instead ties together red,
 * green and blue colour LED modules. Over the subscription service it publishes its custom pin
 * names and itself on firmware/RGBLED, and it subscribes to firmware/RGB/Color, from whose
 * publishers it collects colour LED modules. On load it loads the matching colour modules, and on
 * unload it unloads them before its own teardown. An auto-created RGB LED takes every auto-created
 * colour module, while a user-created one takes the user-created colour modules whose keys carry a
 * colour word and its instance number. Generation is handed to RGBLedGeneratorModel.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbled;

import com.microchip.mcc.boardsupportlibrary.common.BoardFirmwareController;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareController;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;
import com.microchip.mcc.protocolServices.utils.CastUtils;
import com.microchip.mcc.protocolServices.utils.ModuleHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "RGB_LED_controls")
public class RGBLedController extends BoardFirmwareController implements IPublisher, ISubscriber {
    /**
     * Removes every character that is not a letter, digit or underscore; getCustomNameText applies
     * it after BREAK_EXPRESSION.
     */
    public static final String NON_CUSTOM_IDENTIFIER = "[^_a-zA-Z0-9]*";
    /**
     * Matches a run of whitespace, a run of forward slashes or a run of backslashes, and each run
     * becomes one underscore.
     */
    public static final String BREAK_EXPRESSION = "\\s+|\\/+|\\\\+";
    
    /**
     * Set as a side effect of the colour module lookups below, to the most recently matched red,
     * green or blue module; null until a lookup finds one.
     */
    protected FirmwareModule redLED = null;
    protected FirmwareModule greenLED = null;
    protected FirmwareModule blueLED = null;

    protected static final String COMPONENT_STATES = "states";
    protected static final String SHORT_DISPLAY_NAME = "displayname";   
    private static final String PROPERTIES_INFO = "properties";
  
    
    public static final String TOPIC_FIRMWARE_MODULE_RGBLED = "firmware/RGBLED";
    private final RGBLedGeneratorModel generatorModel = new RGBLedGeneratorModel(this);
    
    /**
     * Fetched once when the controller is constructed and used for every publish, subscribe and
     * publisher lookup.
     */
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    
    @Override
    protected void load() { 
        super.load();
        setModuleName();        
        publishSubscribeTopics();
        // Loads the colour modules this RGB LED owns, as chosen by loadUnloadRGBColorLEDModule
        // from the current publishers of firmware/RGB/Color.
        loadUnloadRGBColorLEDModule("LOADED");
    }
    
    @Override
    public void refreshViewer() { 
        super.refreshViewer();
    } 
    
    @Override
    protected void reload() {
        super.reload();
        // Reload registers the topics again but does not load the colour modules again.
        publishSubscribeTopics();
    } 
    
    @Override
    protected void unload() {
        loadUnloadRGBColorLEDModule("UNLOADED");
        // Unload Color LED Modules first
        super.unload();
        unPublishSubscribeTopics();
    }
    
    /**
     * Drops every publication and subscription of this controller.
     */
    private void unPublishSubscribeTopics(){
        subscription.unpublish(this);
        subscription.unsubscribe(this);       
    }
    
    private void publishSubscribeTopics(){
        subscription.publish(this,  "custom pin names");        
        subscription.publish(this, TOPIC_FIRMWARE_MODULE_RGBLED);
        subscription.subscribe(this, "firmware/RGB/Color");
    }
    
    /**
     * Writes the sanitised custom name into the customname token, but only when that key exists
     * and the store already holds it; otherwise nothing changes.
     */
    void setModuleName(){
        CustomKey modNameKey = tokenKeys.getCustomKeyForName("customname");
        if (modNameKey != null && tokenStore.hasKey(modNameKey)) {
            tokenStore.setValue(modNameKey, getCustomNameText());
        } 
    }
    
    @Override  
    protected Set<Function> getPinFunctions() {
        // Returns an empty set, so this module asks for no pins and offers no pin options.
        return Collections.emptySet();
    }

    @Override
    protected Set<Pin> getPinOptions(Function function) {
        return Collections.emptySet();
    }

    /**
     * For custom pin names, returns a fresh RGBLedCustomName. For firmware/RGBLED, returns a
     * one-entry map from the short module name to this module, but only when the module name
     * differs from its fixed name. Returns null in the fixed-name case and for any other topic.
     * For example, a module named folder\MyRgb yields the key MyRgb.
     */
    @Override
    public Object getPublishedData(String topic) {
        Object data = null;
        switch (topic) {
            case "custom pin names": {
                data = new RGBLedCustomName(this);
                break;
            }
            case TOPIC_FIRMWARE_MODULE_RGBLED: {
                HashMap<String, IModule> modData = new HashMap<>();
                if(!getModule().getName().equals(getModule().getModuleFixedName())){
                    modData.put(getShortModuleName(getModule().getName()), getModule());
                    data = modData;
                }               
                break;
            }
            default: {
                break;
            }
        }
        return data;
    }
    
    private void unloadLEDModules() {
        if (getModule().isAutoCreated()) {
        }      
    } 
    /**
     * Returns the text after the last backslash. When there is no backslash it returns the whole
     * name, because lastIndexOf gives -1 and the substring then starts at 0.
     */
    private String getShortModuleName(String fullName) {
        int index = fullName.lastIndexOf('\\');
        return fullName.substring(index + 1, fullName.length());
    }
    
    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();   
        // Registers the firmware/RGBLED publication at key creation as well as in load and reload.
        subscription.publish(this, TOPIC_FIRMWARE_MODULE_RGBLED);  
    }  
    
    @Override
    protected void bind() {
        super.bind();
        subscription.notifyPublished(this, TOPIC_FIRMWARE_MODULE_RGBLED, null);
    }
    
    @Override
    public IModuleController getController() {
        return this;
    } 
    
    /**
     * When no custom name is set, an auto-created module falls back to the displayname entry of
     * its component info properties, and any other module uses its module name. The result then
     * has runs of whitespace and slashes turned into underscores, and all remaining characters
     * other than letters, digits and underscore removed, so Red-LED 2 becomes RedLED_2. Returns
     * null when an auto-created module has no usable displayname entry.
     */
    @Override
    public String getCustomNameText() {
        String customName = getCustomName();
        if (customName == null) {
            if (customName == null && getModule().isAutoCreated()) {
                Object properties = getComponentInfo().get(PROPERTIES_INFO);
                if (properties != null) {
                    Map<Object, Object> componentInfo = CastUtils.castMap(properties, false);
                    if (componentInfo != null && componentInfo.containsKey(SHORT_DISPLAY_NAME)) {
                        customName = componentInfo.get(SHORT_DISPLAY_NAME).toString();
                    }
                }
            } else {
                customName = this.getModule().getName();
            }
        }
        if (customName != null) {
            // replace spaces and slashes with underscores
            customName = customName.replaceAll(BREAK_EXPRESSION, "_");
            // only use valid characters
            customName = customName.replaceAll(NON_CUSTOM_IDENTIFIER, "");
        }
        return customName;
    }
    
   /**
    * An auto-created RGB LED loads or unloads the auto-created colour modules, and a user-created
    * one the colour modules matched by instance number. Any type other than LOADED unloads.
    */
   private void loadUnloadRGBColorLEDModule(String type){

    Map<String, IModule> rgbColorLEDModules = getRGBModules();
    if(getModule().isAutoCreated()){
        loadUnloadContextualRGBLED(rgbColorLEDModules, type);
    }
    else{
        loadUnloadNonContextualRGBLED(rgbColorLEDModules, type); 
    }
}
    
   /**
    * Returns everything after the first B in the module name, so LED_RGB3 gives 3 and the bare
    * LED_RGB gives an empty string, which callers treat as no instance. A name with no B is
    * returned whole, and a null or empty name gives null.
    */
   private String getModuleInstanceNumber(){
        String moduleName = getModule().getName();
        String instanceNumber = null;
        if(moduleName != null && !moduleName.isEmpty()){
            instanceNumber = moduleName.substring(moduleName.indexOf("B")+1);                
        }
        return instanceNumber;
    }
  
   /**
    * Keeps only the user-created colour modules whose key contains both RED, BLUE or GREEN and the
    * instance number, and records each one in redLED, blueLED or greenLED. Matching is by
    * substring, so the key RGB_RED_LED3 matches instance 3. Returns an empty map for a null or
    * empty instance number or module map.
    */
   private Map<String, IModule> getRGBCorrespondingInstances(String instanceNumber, Map<String, IModule> rgbInstacnes){
        Map<String, IModule> rgbCorrespondingInstance = new HashMap<>();
        if(instanceNumber != null && !instanceNumber.isEmpty() 
                && rgbInstacnes != null && !rgbInstacnes.isEmpty()) {

            for(Map.Entry<String, IModule> entry : rgbInstacnes.entrySet())  {
                if(!((FirmwareModule)entry.getValue()).isAutoCreated()){
                    if(entry.getKey().contains("RED") && entry.getKey().contains(instanceNumber)) {
                        rgbCorrespondingInstance.putIfAbsent(entry.getKey(), entry.getValue());
                        redLED = (FirmwareModule)entry.getValue();
                    } 
                    else if(entry.getKey().contains("BLUE") && entry.getKey().contains(instanceNumber)){
                        rgbCorrespondingInstance.putIfAbsent(entry.getKey(), entry.getValue());
                        blueLED = (FirmwareModule)entry.getValue();
                    } 
                    else if(entry.getKey().contains("GREEN") && entry.getKey().contains(instanceNumber)){
                        rgbCorrespondingInstance.putIfAbsent(entry.getKey(), entry.getValue());
                        greenLED = (FirmwareModule)entry.getValue();
                    }  
                }
           }
        }
        return rgbCorrespondingInstance;
    }   
   
   /**
    * Touches only auto-created colour modules: each is recorded in its colour field and then
    * loaded when type is LOADED, else unloaded. A key with none of the three colour words is still
    * loaded or unloaded.
    */
   private void loadUnloadContextualRGBLED(Map<String, IModule> rgbModules, String type){
       
       for(Map.Entry<String, IModule> entry : rgbModules.entrySet())  {
            if(((FirmwareModule)entry.getValue()).isAutoCreated()){
                if(entry.getKey().contains("RED")) {                    
                    redLED = (FirmwareModule)entry.getValue();
                } 
                else if(entry.getKey().contains("BLUE")){
                    blueLED = (FirmwareModule)entry.getValue();
                } 
                else if(entry.getKey().contains("GREEN")){    
                    greenLED = (FirmwareModule)entry.getValue();
                }  
                if(type.equals("LOADED")){
                        ModuleHelper.loadModule(entry.getValue()); 
                }
                else{
                    ModuleHelper.unloadModule(entry.getValue());
                } 
            }  
       }    
   }   
   
    /**
     * Does nothing when there are no colour modules, no instance number, or no module matching
     * that number.
     */
    private void loadUnloadNonContextualRGBLED(Map<String, IModule> rgbModules, String type){        
        Map<String, IModule> mods = Collections.emptyMap();
        if(rgbModules != null && !rgbModules.isEmpty()){
            String modInstance = getModuleInstanceNumber();
            if(modInstance != null && !modInstance.isEmpty()){
                mods = getRGBCorrespondingInstances(modInstance, rgbModules);
                if(mods != null && !mods.isEmpty()){                    
                    for(Map.Entry<String, IModule> entry : mods.entrySet()){
                        if(type.equals("LOADED")){
                                ModuleHelper.loadModule(entry.getValue()); 
                        }
                        else{
                            ModuleHelper.unloadModule(entry.getValue());
                        } 
                    }
                }
            }            
        }        
    }
   
     
   /**
    * Returns the custom name of the colour module whose key contains moduleTYpe, with modules
    * chosen the same way as for loading. If several match, the last one visited in map order wins.
    * Returns an empty string when none matches or the matching controller is null.
    */
   protected String getRGBLEDModuleDisplayNames(String moduleTYpe){
       String ledModuleName = "";
       FirmwareController fwController = null;
        Map<String, IModule> rgbColorLEDModules = getRGBModules();
        if(getModule().isAutoCreated()){
            if(!rgbColorLEDModules.isEmpty()){                
                for(Map.Entry<String, IModule> entry : rgbColorLEDModules.entrySet())  {
                    if(((FirmwareModule)entry.getValue()).isAutoCreated() && entry.getKey().contains(moduleTYpe)) {                    
                        fwController = (FirmwareController)entry.getValue().getController();
                        if( fwController!= null){
                            ledModuleName = fwController.getCustomNameText();
                        }
                    }
                }
            }
        }
        else{
             String instanceNumber = getModuleInstanceNumber();
             Map<String, IModule> nonContextualDrivers = Collections.emptyMap();
             if(instanceNumber != null){
                  nonContextualDrivers = getRGBCorrespondingInstances(instanceNumber, rgbColorLEDModules);
                  if(nonContextualDrivers != null && !nonContextualDrivers.isEmpty()){
                      for(Map.Entry<String, IModule> entry : nonContextualDrivers.entrySet()){
                          if(entry.getKey().contains(moduleTYpe)) {
                              fwController = (FirmwareController)entry.getValue().getController();
                              if(fwController != null){
                                  ledModuleName = fwController.getCustomNameText();
                              }
                          }
                      }
                   }
              }
            }
       return ledModuleName;       
   }
   
   /**
    * Merges the maps that every publisher of firmware/RGB/Color returns for that topic into one
    * map. A null map is skipped, and on a duplicate key the module from the later publisher
    * replaces the earlier one.
    */
   private Map<String, IModule> getRGBModules( ) {
        Map<String, IModule> loadedLEDModules = new HashMap<>();
        Set<IPublisher> ledModPubs = subscription.getPublishers("firmware/RGB/Color");               
        if (!ledModPubs.isEmpty()) {
            ledModPubs.stream().map((pub) -> {
                return (HashMap<String, IModule>) pub.getPublishedData("firmware/RGB/Color");
            }).filter((data) -> (data != null )).forEach((data) -> {
                for (Map.Entry<String, IModule> entry : data.entrySet()) {
                    loadedLEDModules.put(entry.getKey(), entry.getValue());
                }
            });
        }
        return loadedLEDModules;
    }
   
    /**
     * Returns enabled when any collected colour module whose key contains ledType is loaded, else
     * disabled; the result is one of these strings, not a boolean.
     */
    protected String isRGBLEDsLoaded(String ledType){
        String isLoaded = "disabled";
        Map<String, IModule> loadedLEDModules = getRGBModules(); 
        for(Map.Entry<String, IModule> entry : loadedLEDModules.entrySet()){
            if(entry.getKey().contains(ledType) && ModuleHelper.isLoaded(entry.getValue())){
                isLoaded = "enabled"; 
                break;
            }
        }
        return isLoaded;
    }

    public void publisherLoaded(IPublisher pub, String topic) {
        
    }

    @Override
    public void onPublished(IPublisher pub, String topic, Object data) {
     
    }

    public void publisherUnloaded(IPublisher pub, String topic) {
        
    }

    public void publisherReloaded(IPublisher pub, String topic) {
        
    }
   
    @Override
    public Collection<IGeneratable> getGeneratableItems(){        
        return generatorModel.getGeneratableItems();
    }
    
    @Override
    public Map<String, Integer> getIncludeFiles() {
       // Returns a new empty map on each call, so this module adds no include files or
       // initializers.
       return new HashMap<>();
    }
    @Override
    public Map<String, Integer> getInitializers() {       
       return new HashMap<>();
    }
    
    @Override
    public void publisherAdded(IPublisher pub, String topic) {
       
    }

    @Override
    public void publisherRemoved(IPublisher pub, String topic) {
        
    }
}
