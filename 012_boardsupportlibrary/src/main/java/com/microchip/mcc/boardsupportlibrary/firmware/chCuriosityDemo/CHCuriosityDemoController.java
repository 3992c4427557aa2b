/*
 * Manages a board demo firmware module: on load it registers on the subscription service, loads
 * the on-chip timer and slave-core modules when the device's multicore property is "master", and
 * picks LED, switch, potentiometer, RGB and serial firmware modules to load. Picks come from a
 * per-device default table when the board topic publishes true, and from fixed instance names
 * otherwise. Each pick is stored by module name in a token-store key, and the previously stored
 * module is unloaded before the new one is loaded. Names resolve to modules through the
 * loadedModules cache, which getLoadedModules fills from publishers of the firmware topics.
 * Publisher callbacks refresh the viewer, answer the timer and MSI configuration topics with fixed
 * values, and clear the stored picks when the board publisher is removed; the nested validator,
 * the mock checks and the header-name helpers read the same keys.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.chCuriosityDemo;

import com.microchip.mcc.boardsupportlibrary.common.BoardFirmwareController;
import com.microchip.mcc.boardsupportlibrary.utils.DeviceToModuleNameMap;
import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurableSubscriber;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareViewer;
import com.microchip.mcc.protocolServices.utils.ModuleHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

//Default action for registered MPLAB mcc help topic id.
@MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "CH_Demo_controls")

public class CHCuriosityDemoController extends BoardFirmwareController implements IPublisher, ISubscriber {
            
    /**
     * Timer protocol beans keyed by module name, built on first use by getTimerModuleBeanMap from
     * broadcast discovery. Once built it is never rebuilt, so if discovery found nothing the map
     * stays empty for the life of this controller.
     */
    private Map<String,IProtocolBean> mapTimerBeans;
    /**
     * Slave-core beans keyed by module name, built once by getSlaveCoreModuleBeanMap in the same
     * way as the timer map.
     */
    private Map<String,IProtocolBean> mapSlaveCoreBeans;

    /**
     * The "load" keys hold the selected module name for each function. Their defaults, set in the
     * nested key classes, equal the fixed instance names that loadNonContextualDependentModules
     * passes; the RGB and serial keys default to "". Each select method acts only when its key
     * already has a value.
     */
    private final BaseCustomKeyDefinition kLoadSwicth1LED  = new Switch1LEDSelect();
    private final BaseCustomKeyDefinition kLoadSwicth2LED  = new Switch2LEDSelect();
    private final BaseCustomKeyDefinition kLoadPot = new PotSelect();
    private final BaseCustomKeyDefinition kLoadRGBLED = new RGBLedSelect();
    private final BaseCustomKeyDefinition kLoadSerial = new SerialModuleSelect();
    private final BaseCustomKeyDefinition kLoadSwitch1 = new Switch1Load();
    private final BaseCustomKeyDefinition kLoadSwitch2 = new Switch2Load();
    private final BaseCustomKeyDefinition kLoadSwitch3 = new Switch3Load();
    /**
     * The name keys keep the display name last read from the selected module, so getCustomNameText
     * can still return a name when that module is no longer found in the loadedModules cache. They
     * have no defaults.
     */
    private final BaseCustomKeyDefinition kSwicth1LEDName = new Switch1LEDName();
    private final BaseCustomKeyDefinition kSwitch2LEDName  = new Switch2LEDName();
    private final BaseCustomKeyDefinition kSwitch1Name = new Switch1Name();
    private final BaseCustomKeyDefinition kSwitch2Name = new Switch2Name();
    private final BaseCustomKeyDefinition kSwitch3Name = new Switch3Name();
    private final BaseCustomKeyDefinition kRGBLEDName = new RGBLEDName();
    
    /**
     * Receives this controller while the fields are still being initialised; getGeneratableItems
     * delegates to it.
     */
    private final CHCuriosityDemoGeneratorModel generatorModel = new CHCuriosityDemoGeneratorModel(this);
    
    /**
     * Topic the board module publishes on. isBoardLoaded reads its data as a Boolean,
     * publisherLoaded reloads the default modules for it, onPublished refreshes the viewer, and
     * publisherRemoved clears every load and name key.
     */
    public static final String TOPIC_CH_CURIOSITY_BOARD = "board/CuriosityCH";
    /**
     * Name-to-module cache shared by all load and unload helpers. Each getLoadedModules call adds
     * or overwrites entries here, and nothing in this class removes them, so a lookup can still
     * find a module whose publisher has gone.
     */
    private Map<String, IModule> loadedModules = new HashMap<String, IModule>();
    private final DeviceToModuleNameMap deviceToModuleMap = new DeviceToModuleNameMap();
    private static final String GROUP_GPIO = "GPIO";
    private static final String PROP_MULTICORE = "multicore";
    private static final String SYSTEM_MANAGER="System Module";
    private static final String SLAVE_CORE_GROUP_NAME = "SLAVE CORE";
    private static final String SLAVE_CORE_NAME = "SLAVE1";
    private static final String TIMER_MODULE_NAME = "Timer";
    /**
     * Full-match pattern for timer module names used with String.matches: "TMR1" matches, while
     * "TMR" alone does not, because \w+ needs at least one more word character.
     */
    private static final String TIMER_MODULE_REGEX = "TMR\\w+";
    /**
     * Obtained once, when the controller instance is created; every publish, subscribe, unpublish
     * and publisher lookup in this class goes through this one service.
     */
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
  
    /**
     * Type tags rather than token keys: they select the branch in the header-name, custom-name,
     * firmware-module, load and validation switches below.
     */
    protected static final String SWITCH1_LED = "SWITCH1_LED_ENABLE";
    protected static final String SWITCH2_LED = "SWITCH2_LED_ENABLE";
    protected static final String SERIAL_MODULE = "SERIAL_MODULE_ENABLE";
    protected static final String RGB_LED_ENABLE = "RGB_LED_ENABLE";
    protected static final String ENABLE_POTENTIOMETER = "POT_ENABLE";
    protected static final String SWITCH1_ENABLE = "SWITCH1_ENABLE";
    protected static final String SWITCH2_ENABLE = "SWITCH2_ENABLE";
    protected static final String SWITCH3_ENABLE = "SWITCH3_ENABLE";
    private static final String TIMER1_MODULE = "TMR1";
    
    /**
     * Instance names loaded when the board topic does not publish true; they equal the nullable
     * defaults of the matching load keys.
     */
    private static final String NON_CONTEXUAL_SWICTH1_LED = "OnOff_LED1";
    private static final String NON_CONTEXUAL_SWICTH2_LED = "OnOff_LED2";
    private static final String NON_CONTEXTUAL_SWITCH1 = "Switch1";
    private static final String NON_CONTEXTUAL_SWITCH2 = "Switch2";
    private static final String NON_CONTEXTUAL_SWITCH3 = "Switch3";
    private static final String NON_CONTEXTUAL_POT = "Potentiometer1";
    private static final String NON_CONTEXTUAL_SERIAL = "Serial1";
    private static final String NON_CONTEXTUAL_RGB = "LED_RGB1";
    /**
     * Fixed answers to the timer configuration topics: the clock source and the period are sent
     * through the configurable subscribers, and the interrupt state is sent as the literal
     * "enabled".
     */
    private static final String TMR_CLOCK_SOURCE = "LPRC";
    private static final String TMR_PERIOD = "0.001"; 
    
    /**
     * getPublishedData answers only the first three of these topics; for
     * TOPIC_LED_CUSTOM_NAME_CHANGE, which publishSubscribeTopics also publishes, it returns null.
     */
    public static final String TOPIC_MAIN_INITIALIZER = "MAIN_INITIALIZER";  
    public static final String TOPIC_MAIN_INCLUDE = "MAIN_INCLUDE"; 
    public static final String TOPIC_MAIN_LOOP_METHOD ="MAIN_LOOP_METHOD";  
    public static final String TOPIC_LED_MODULE = "TOPIC_LED";
    private static final String TOPIC_LED_CUSTOM_NAME_CHANGE = "TOPIC_LED_CUSTOM_NAME_CHANGE"; 
    /**
     * Topics whose publishers are sent configuration requests from publisherLoaded and
     * onPublished.
     */
    public static final String TOPIC_TMR_PERIOD_CONFIG = "TIMER/period/config";
    public static final String TOPIC_TMR_CLK_SOURCE_CONFIG = "TIMER/clockSource/config";
    public static final String TOPIC_TMR_INTERRUPT_CONFIG = "TIMER/interruptState/config";
    public static final String TOPIC_MSI_CONFIG = "MSI/protocol/config";
           
    private final CHCuriosityDemoValidator validator = new CHCuriosityDemoValidator(this);

    /**
     * Created by initializeConfigSubscribers during load and reload and null until then;
     * removeConfigurableSubscriberRequest dereferences all four without a check, so unload relies
     * on load having run first.
     */
    private ConfigurableSubscriber <String> periodConfigurableSubscriber = null;
    private ConfigurableSubscriber <String> clockSourceConfigurableSubscriber = null;
    private ConfigurableSubscriber <String> interruptConfigurableSubscriber=null;
    private ConfigurableSubscriber <List> msiConfigurableSubscriber=null;
    
    @Override
    protected void load() {
        // The device-to-module table is filled before loadDefaultModules reads it through
        // getDeviceSpecificDefaultModules, and the configurable subscribers exist before the timer
        // and slave core modules are loaded and before any default module is picked.
        super.load();
        publishSubscribeTopics();
        deviceToModuleMap.addDevicetoModuleMap();
        initializeConfigSubscribers();
        loadUnloadTimerModule("LOADED");
        loadUnloadSlaveCoreModule("LOADED");
        loadDefaultModules();
    }

    @Override
    protected void unload() {
        // Dependent modules are unloaded first, while the token keys and the loadedModules cache
        // that give their names are still intact; subscriptions and configuration requests are
        // dropped only after super.unload.
        unloadDependentModule();
        super.unload();
        subscription.unsubscribe(this);
        subscription.unpublish(this);
        removeConfigurableSubscriberRequest();
    }
    
    @Override
    protected void reloaded(){
        // Re-registers the topics and recreates the configurable subscribers, then rebuilds the
        // viewer; unlike load it neither loads the timer or slave core modules nor picks default
        // modules.
        super.reloaded();
        publishSubscribeTopics();
        initializeConfigSubscribers();
        viewerUpdateHandler();
    } 
    
    @Override
    protected void createCustomKeys() {
        // Registers each of the 14 key definitions with the token manager; the hasKey checks in
        // the select, load and validation methods are false for a key that was not created here.
        super.createCustomKeys();
        kLoadPot.createKey(getTokenManager());
        kLoadRGBLED.createKey(getTokenManager());
        kLoadSerial.createKey(getTokenManager());
        kLoadSwicth1LED.createKey(getTokenManager()); 
        kLoadSwicth2LED.createKey(getTokenManager());
        kSwicth1LEDName.createKey(getTokenManager());
        kSwitch2LEDName.createKey(getTokenManager());
        kSwitch1Name.createKey(getTokenManager());
        kSwitch2Name.createKey(getTokenManager());
        kSwitch3Name.createKey(getTokenManager());
        kRGBLEDName.createKey(getTokenManager());
        kLoadSwitch1.createKey(getTokenManager());
        kLoadSwitch2.createKey(getTokenManager());
        kLoadSwitch3.createKey(getTokenManager());
    }

      
    protected Set<Function> getPinFunctions() {
        // CH_Curiosity_Demo does not have a fixed set of pin functions.
        return Collections.emptySet();
    }

    protected Set<Pin> getPinOptions(Function fnctn) {
        // CH_Curiosity_Demo does not have a fixed set of pin options.
        return Collections.emptySet();
    }

	/**
	 * The transaction set is not used: every call validates the whole stored selection through the
	 * nested validator.
	 */
	protected List<ANotification>  validate(Set<ITokenKey> transaction) {
        return validator.validate();
    }

    public Collection<IGeneratable> getGeneratableItems() {
        return generatorModel.getGeneratableItems();
    }

   
     private void unloadDependentModule() {
         
        // Each call looks up the stored module name in the loadedModules cache and unloads it only
        // if it is cached and currently loaded, so empty or unknown names do nothing.
        unloadModuleByName(kLoadPot.getValue());
        unloadModuleByName(kLoadRGBLED.getValue());
        unloadModuleByName(kLoadSerial.getValue());
        unloadModuleByName(kLoadSwicth1LED.getValue());
        unloadModuleByName(kLoadSwicth2LED.getValue());     
        unloadModuleByName(kLoadSwitch1.getValue());  
        unloadModuleByName(kLoadSwitch2.getValue());
        unloadModuleByName(kLoadSwitch3.getValue());
        unloadModuleByName(kLoadRGBLED.getValue());
         
         // Timer and slave core modules are unloaded only on a "master" device, matching the
         // condition under which load loaded them.
         loadUnloadTimerModule("UNLOADED");
         loadUnloadSlaveCoreModule("UNLOADED");
    }
     
    private void publishSubscribeTopics(){
        // Publishing the MAIN topics lets their subscribers pull the include, initializer and
        // loop-call entries from getPublishedData. The literal "TOPIC_LED" subscribed below equals
        // TOPIC_LED_MODULE.
        subscription.publish(this,TOPIC_MAIN_INCLUDE);
        subscription.publish(this,TOPIC_MAIN_INITIALIZER);
        subscription.publish(this,TOPIC_MAIN_LOOP_METHOD);
        subscription.publish(this,TOPIC_LED_CUSTOM_NAME_CHANGE);
        subscription.subscribe (this, TOPIC_CH_CURIOSITY_BOARD);
        subscription.subscribe (this, "TOPIC_LED");
        subscription.subscribe (this, TOPIC_TMR_PERIOD_CONFIG);
        subscription.subscribe (this, TOPIC_TMR_CLK_SOURCE_CONFIG);
        subscription.subscribe (this, TOPIC_TMR_INTERRUPT_CONFIG);
        // "firmware/SWITCH" is subscribed, but no publisher callback has a case for it; switch
        // modules reach the cache only through loadSwitchModules calling getLoadedModuleNames.
        subscription.subscribe(this,"firmware/LED");
        subscription.subscribe(this,"firmware/SERIAL");
        subscription.subscribe(this,"firmware/RGBLED");
        subscription.subscribe(this,"firmware/SWITCH");
        subscription.subscribe(this,"firmware/POT");
        subscription.subscribe(this,TOPIC_MSI_CONFIG);
    }
    
    private void removeConfigurableSubscriberRequest(){
        // Needs all four subscribers created by initializeConfigSubscribers.
        periodConfigurableSubscriber.removeRequest();
        clockSourceConfigurableSubscriber.removeRequest();
        interruptConfigurableSubscriber.removeRequest();
        msiConfigurableSubscriber.removeRequest();
    }
    
    private void initializeConfigSubscribers(){
        // Each call creates new instances and replaces any created by an earlier call, so after
        // reloaded the fields refer to the newest subscribers.
        periodConfigurableSubscriber = new ConfigurableSubscriber(this, TOPIC_TMR_PERIOD_CONFIG, String.class);
        clockSourceConfigurableSubscriber = new ConfigurableSubscriber(this, TOPIC_TMR_CLK_SOURCE_CONFIG, String.class);
        interruptConfigurableSubscriber = new ConfigurableSubscriber(this, TOPIC_TMR_INTERRUPT_CONFIG, String.class);
        msiConfigurableSubscriber = new ConfigurableSubscriber(this, TOPIC_MSI_CONFIG, List.class);
    }
         
    //This method returns the token store
    protected ITokenStore getTokenStore() {
        return tokenStore;
    }        
    
   // This method to fetch the multicore property
    protected String getMultiCoreProperty(){
        // Reads the "multicore" property of the GPIO module under the "System Module" manager. It
        // returns null when the module or the property is absent; the callers compare the result
        // with "master" and "slave1".
        String multiCoreProperty = null;
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        PeripheralModuleDescription pD = device.getManager(SYSTEM_MANAGER).getModule(GROUP_GPIO);
        if( null != pD && pD.getPropertyByName(PROP_MULTICORE)!= null){
            multiCoreProperty = pD.getPropertyByName(PROP_MULTICORE).getValue();
        }
        return multiCoreProperty;
    }
    
    private void loadUnloadTimerModule (String loadType){
        IProtocolBean timerBean = null;
        String deviceType=null;
        deviceType = getMultiCoreProperty();
        
        // Only a "master" device manages TMR1 here; on any other device, or when the multicore
        // property is null, nothing happens.
        if(deviceType != null && getMultiCoreProperty().equals("master")){
            if((getTimerModuleBeanMap()!= null)){
                timerBean = getTimerModuleBeanMap().get(TIMER1_MODULE);
                if(timerBean!= null){
                    // "LOADED" loads the TMR1 module if it is not loaded; any other string unloads
                    // it if it is loaded, so the call is a no-op when the module is already in the
                    // requested state.
                    if(loadType.equals("LOADED")){
                        if(!ModuleHelper.isLoaded(timerBean.getModule())){
                            ModuleHelper.loadModule(timerBean.getModule());
                        }
                    }
                    else{
                        if(ModuleHelper.isLoaded(timerBean.getModule())){
                            ModuleHelper.unloadModule(timerBean.getModule());
                        }
                    }
                }
            }
        }  
    }
         
    /**
     * Same pattern as loadUnloadTimerModule, applied to the bean named SLAVE1 from slave-core
     * discovery, and again only on a "master" device.
     */
    private void loadUnloadSlaveCoreModule (String loadType){
        IProtocolBean slaveCoreBean = null;
        String deviceType=null;
        deviceType = getMultiCoreProperty();
        
        if(deviceType != null && getMultiCoreProperty().equals("master") ){
            if((getSlaveCoreModuleBeanMap() != null)){
                slaveCoreBean = getSlaveCoreModuleBeanMap().get(SLAVE_CORE_NAME);
                if(slaveCoreBean != null){
                    if(loadType.equals("LOADED") ){
                        if(!ModuleHelper.isLoaded(slaveCoreBean.getModule())){
                            ModuleHelper.loadModule(slaveCoreBean.getModule());
                        }
                    }
                    else{
                        if(ModuleHelper.isLoaded(slaveCoreBean.getModule())){
                            ModuleHelper.unloadModule(slaveCoreBean.getModule());
                        }
                    }
                }
            }
        }
    }
   
    /**
     * Called from load and from publisherLoaded on the board topic. With the board topic
     * publishing true, defaults come from the device table and the viewer is rebuilt; otherwise
     * the fixed instance names are used. Non-master devices load nothing here.
     */
    protected void loadDefaultModules(){
        if("master".equals(getMultiCoreProperty())){
            if(isBoardLoaded()){
                loadContextualDependentModules();
                viewerUpdateHandler();
            }
            else{
                loadNonContextualDependentModules();
            }
        }      
    }

    private void loadNonContextualDependentModules() {
        // Each select call stores the new name in its load key, unloads the module named by the
        // previous value and loads the new one; it does nothing when the key has no value.
        switch1LEDSelected(NON_CONTEXUAL_SWICTH1_LED);
        switch2LEDSelected(NON_CONTEXUAL_SWICTH2_LED);
		loadSwitchModules(SWITCH1_ENABLE, NON_CONTEXTUAL_SWITCH1);
        loadSwitchModules(SWITCH2_ENABLE, NON_CONTEXTUAL_SWITCH2);
        loadSwitchModules(SWITCH3_ENABLE, NON_CONTEXTUAL_SWITCH3);
        potSelected(NON_CONTEXTUAL_POT);
        rgbModuleSelected (NON_CONTEXTUAL_RGB);
        serialModuleSelected(NON_CONTEXTUAL_SERIAL);
    }
     
    private void loadContextualDependentModules() {
        // An empty table skips every pick. The LED, pot, RGB and serial names come from the table,
        // while the three switch names are fixed strings.
        Map<String,String> deviceModuleMap = getDeviceSpecificDefaultModules();
        if(!deviceModuleMap.isEmpty()) {
            switch1LEDSelected(deviceModuleMap.get("LED_D1"));
            potSelected(deviceModuleMap.get("POT_FEATURE"));
            switch2LEDSelected(deviceModuleMap.get("LED_D2"));
            rgbModuleSelected(deviceModuleMap.get("EGB_FEATURE"));
            serialModuleSelected(deviceModuleMap.get("SERIAL_FEATURE"));
            
            loadSwitchModules(SWITCH1_ENABLE, "Switch_S1");
            loadSwitchModules(SWITCH2_ENABLE, "Switch_S2");
            loadSwitchModules(SWITCH3_ENABLE, "Switch_S3");                
        }
    }   
    
    private  CHCuriosityDemoViewer  getViewer(){
            IFirmwareViewer viewer = super.getModule().getViewer();
            // The assert is checked only when assertions are enabled; otherwise a viewer of
            // another type fails at the cast with a ClassCastException.
            assert viewer instanceof CHCuriosityDemoViewer;
            return (CHCuriosityDemoViewer) viewer;
    }
   
    public void viewerUpdateHandler(){
        // Rebuilds the demo viewer; called on reload, after default loading and whenever an LED,
        // pot, serial or RGB publisher appears, changes or goes.
        getViewer().reinitializeDemoView();
    }
    
    // Method to fetch the loaded TMR module name
    protected String getLoadedTimerModuleName(){
        // Returns the name of the first discovered timer module found loaded, or "" when none is
        // loaded or the map is empty.
        String timerModuleName = "";
        IProtocolBean tmrBean  = null;
        //Iterate map and check which bean is loaded
          if(getTimerModuleBeanMap()!= null){
            for(Map.Entry<String,IProtocolBean> entry : (getTimerModuleBeanMap()).entrySet() ) {
               tmrBean = entry.getValue();
               if(ModuleHelper.isLoaded(tmrBean.getModule())){
                    break;
                }
            }
            // After the loop tmrBean is the loaded bean, or the last bean visited when none was
            // loaded, so the load state is checked again. Example: with TMR1 and TMR2 both
            // unloaded, the last bean fails this check and the result stays "".
            if(tmrBean != null && ModuleHelper.isLoaded(tmrBean.getModule())){
               timerModuleName = tmrBean.getModule().getName();
          }
            return timerModuleName;
        }  
        return timerModuleName;       
    }
     
    // Method to fetch the loaded module names
    protected List<String> getLoadedModuleNames(String topic){
        // Also refreshes the loadedModules cache as a side effect of getLoadedModules, which is
        // why loadSwitchModules calls this and discards the list.
        List<String> ledModNames = new ArrayList<String>();
        Map<String,IModule> loadedLEDModules = getLoadedModules(topic);
        loadedLEDModules.entrySet().stream().forEach(entry -> { 
            ledModNames.add(entry.getKey());
        });    
        return ledModNames;
    }
    
    /**
     * Maps the multicore property to the generated file and function prefix: "master" gives
     * "CH_Curiosity_Demo_Master", "slave1" gives "CH_Curiosity_Demo_Slave", and null or any other
     * value gives "".
     */
    public String getTemplateName() {
        String customName = "";
        String deviceType = getMultiCoreProperty();

        switch (deviceType == null ? "" : deviceType) {
            case "master":
                customName = "CH_Curiosity_Demo_Master";
                break;
                
            case "slave1":
                customName = "CH_Curiosity_Demo_Slave";
                break;
                
            default:
                break;
        }
        // Removes whitespace, slashes and backslashes, then any character outside letters, digits
        // and underscore; both built-in names pass through unchanged.
        customName = customName.replaceAll("\\s+|\\/+|\\\\+", "");
        customName = customName.replaceAll("[^_a-zA-Z0-9]*", "");
        return customName;
    } 
        
    // Method to get the Loaded modules based on the Topics
    protected Map<String,IModule> getLoadedModules(String topic) {
        
        Map<String,IModule> loadedLEDModules = new HashMap<String,IModule>();
        // Each publisher's data for the topic must be a HashMap of module name to module, or the
        // cast throws a ClassCastException; publishers that return null are skipped.
        Set<IPublisher> ledModPubs = subscription.getPublishers(topic);
        if (!ledModPubs.isEmpty()) {
            ledModPubs.stream().map((pub) -> ((HashMap<String,IModule>)pub.getPublishedData(topic)))
                    .filter((data) -> (data != null)).forEach((data) -> {
                        for(Map.Entry<String,IModule> entry : ((HashMap<String,IModule>)data).entrySet() ) {
                           // When two publishers publish the same name, the one iterated later
                           // wins; the iteration order of the publisher set decides which that is.
                           loadedLEDModules.put(entry.getKey(), entry.getValue());
                        }
            });
        }
        // Merges the current publishers' modules into the shared cache; the returned map holds
        // only this topic's current modules.
        loadedModules.putAll(loadedLEDModules);
        return loadedLEDModules;
    }
    
    protected boolean isBoardLoaded() {
        boolean boardLoaded = false;
        // Reads only one publisher of the board topic; with several, the set's iteration order
        // decides which one is read.
        Set<IPublisher> publishers = subscription.getPublishers(TOPIC_CH_CURIOSITY_BOARD);
        if (!publishers.isEmpty()) {
            Optional<IPublisher> pub = publishers.stream().findFirst();
            if (pub.isPresent()) {
                IPublisher boardPublisher = pub.get();
                if (boardPublisher != null) {
                    // Unboxing requires the published data to be a non-null Boolean; null data
                    // throws a NullPointerException here.
                    boardLoaded = (boolean) boardPublisher.getPublishedData(TOPIC_CH_CURIOSITY_BOARD);
                }   
            } 
        }
        return boardLoaded;
    }
    
    // This method will give the default modules based upon the device and protocol selection
    private Map<String,String> getDeviceSpecificDefaultModules() {
        
        Map<String,Map<String,String>> coreDeviceMap = new HashMap<>();
        Map<String,String> deviceModuleMap = new HashMap<>();
        // The device name is read only to decide whether a table lookup happens at all.
        String deviceName = ((DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        String multicoreProperty  = getMultiCoreProperty();
        
        if (deviceName != null){
            if(multicoreProperty == null){
                // A null multicore property selects the "single" table and "master" selects the
                // master table; in both cases the CURIOSITY_CH entry gives the module names keyed
                // by feature.
                coreDeviceMap = deviceToModuleMap.getDeviceToModuleMap().get("single");
            }
            else if (multicoreProperty.equals("master")){
                 coreDeviceMap = deviceToModuleMap.getDeviceToModuleMap().get(multicoreProperty);
            } 
            deviceModuleMap = coreDeviceMap.get("CURIOSITY_CH");
        }                
        return deviceModuleMap;
    } 
    
    private Map<String, IProtocolBean> getSlaveCoreModuleBeanMap(){
        
        // Discovery runs only on the first call; later calls reuse the same map, including an
        // empty one when discovery found nothing.
        if(mapSlaveCoreBeans==null){
            mapSlaveCoreBeans = new HashMap<>();
            Set<IProtocolBean> discovered = discoverSlaveInterface();
            for(IProtocolBean bean: discovered){
                mapSlaveCoreBeans.put(bean.getModuleName(), bean);
            }
        }
        return mapSlaveCoreBeans;
    }
   
    protected String isTimerModuleLoaded (){
        IProtocolBean timerBean = null;
        // Returns "enabled" when any discovered timer module is loaded, not only TMR1, and
        // "disabled" when none is loaded or no timer was discovered.
        String isLoaded = "disabled";
        // Iterate map and check which bean is loaded
         if((getTimerModuleBeanMap() != null)){
            for(Map.Entry<String,IProtocolBean> entry : (getTimerModuleBeanMap()).entrySet() ) {
               timerBean = entry.getValue();
               if(ModuleHelper.isLoaded(timerBean.getModule())){
                   isLoaded ="enabled";
                   break;
               }
            }
        }
        return isLoaded;
    }
    
    protected String isSlaveCoreLoaded () {
        String isSlaveLoadaed  = "disabled";
        // Returns "enabled" only when the discovered SLAVE1 bean's module is loaded; an
        // undiscovered slave core reads as "disabled".
        IProtocolBean slaveCoreBean = getSlaveCoreModuleBeanMap().get(SLAVE_CORE_NAME);
        if(slaveCoreBean != null){
            if(ModuleHelper.isLoaded(slaveCoreBean.getModule())){
                isSlaveLoadaed ="enabled";
            }
        }
        return isSlaveLoadaed;
    }
    
    private Set<IProtocolBean> discoverSlaveInterface() {
        // Both tests are full regex matches: the group must be exactly "SLAVE CORE" and the module
        // name exactly "SLAVE1".
        Set<IProtocolBean> discovered = getBroadcastService().discoverWithCriteria(bean -> {
            // find slave modules
            String group = bean.getGroup();
            // Is it the group we're interested in?
            if (!group.matches(SLAVE_CORE_GROUP_NAME)) {
                return false;
            }
            // Filter slave
            String name = bean.getModuleName();
            boolean matches = name.matches(SLAVE_CORE_NAME);
            // Skip this node if the pattern does not match our criteria
            return matches;
        });
        // A null or empty discovery result is logged and replaced by an empty set, so callers can
        // always iterate the result.
        if (null == discovered || discovered.isEmpty()) {
            BaseLoggingService.Log.Error(this.getClass(), "Slave core module(s) not found");
            return Collections.emptySet();
        }
        return discovered;
    }
    
    @Override
    public IModuleController getController() {
        return this;
    }

    @Override 
    public Object getPublishedData(String topic) {
          // Each entry maps a generated code line to the integer passed alongside it, 500 for the
          // include and loop call and 1000 for the initializer. On a master device the include is
          // "mcc_generated_files/ch_curiosity_demo_master.h", the loop call
          // "CH_CURIOSITY_DEMO_MASTER_Tasks();" and the initializer
          // "CH_CURIOSITY_DEMO_MASTER_Initialize();".
          switch (topic) {
		    case TOPIC_MAIN_INCLUDE:  
                HashMap<String, Integer> include = new HashMap<String, Integer>();  
                include.put("mcc_generated_files/"+getTemplateName().toLowerCase()+".h", Integer.parseInt("500"));
                return include;      
            case TOPIC_MAIN_LOOP_METHOD:
                HashMap<String, Integer> mainLoopMethod = new HashMap<String, Integer>();  
                mainLoopMethod.put(getTemplateName().toUpperCase()+"_Tasks();",Integer.parseInt("500")); 
                return mainLoopMethod; 
            case TOPIC_MAIN_INITIALIZER:  
                HashMap<String, Integer> mainInitialzer = new HashMap<String, Integer>();  
                mainInitialzer.put(getTemplateName().toUpperCase()+"_Initialize();",Integer.parseInt("1000")); 
		return mainInitialzer;  
            default:
                            return null;   
          }    
    }
    
    /**
     * Runs when a publisher of a subscribed topic loads. The board topic triggers default module
     * loading, and each timer configuration topic is answered with its fixed value through the
     * matching configurable subscriber; "firmware/SWITCH" falls to the default branch.
     */
    public void publisherLoaded(IPublisher ip, String topic) {
        switch(topic){
            case TOPIC_MSI_CONFIG: sendMSIConfigData(); break;
            case "firmware/LED":
            case "firmware/POT":
            case "firmware/SERIAL":
            case "firmware/RGBLED": viewerUpdateHandler(); break;
            case TOPIC_CH_CURIOSITY_BOARD: loadDefaultModules(); break;
            // The request goes to the publisher that just loaded, so each timer publisher receives
            // the LPRC clock source, the "enabled" interrupt state and the "0.001" period.
            case TOPIC_TMR_CLK_SOURCE_CONFIG: clockSourceConfigurableSubscriber.request(ip, TMR_CLOCK_SOURCE); break;
            case TOPIC_TMR_INTERRUPT_CONFIG: interruptConfigurableSubscriber.request(ip, "enabled"); break;
            case TOPIC_TMR_PERIOD_CONFIG: periodConfigurableSubscriber.request(ip, TMR_PERIOD); break;
            default: break;
        }    
    }
    
    public void publisherUnloaded(IPublisher ip, String topic) {
         switch(topic){
            case "firmware/LED":
            case "firmware/POT":
            case "firmware/SERIAL":
            case "firmware/RGBLED": viewerUpdateHandler(); break;
            default: break; 
                 } 
    }
    
    public void publisherReloaded(IPublisher ip, String topic) {
         switch(topic){
            case "firmware/LED":
            case "firmware/POT":
            case "firmware/SERIAL":
            case "firmware/RGBLED": viewerUpdateHandler(); break;
            default: break; 
                 } 
    }
    
    @Override
    public void onPublished(IPublisher pblshr, String topic, Object data) {
        switch(topic){
            case TOPIC_MSI_CONFIG: sendMSIConfigData(); break;
            case "firmware/LED":
            case "firmware/POT":
            case "firmware/SERIAL":
            case "firmware/RGBLED":
            case TOPIC_CH_CURIOSITY_BOARD: viewerUpdateHandler(); break;
            case TOPIC_TMR_CLK_SOURCE_CONFIG: clockSourceConfigurableSubscriber.request(pblshr, TMR_CLOCK_SOURCE); break;
            case TOPIC_TMR_PERIOD_CONFIG: periodConfigurableSubscriber.request(pblshr, TMR_PERIOD); break;
            default: break;
        }

    }

    @Override
    public void publisherAdded(IPublisher pblshr, String topic) {  
    }

    //Whenever the modules are removed check for the topic, if it matches then call the viewer update method
    @Override
    public void publisherRemoved(IPublisher pblshr, String topic) {
        switch(topic){
            // Removal of the board publisher empties every load key and name key, so the mock
            // checks then report every function as needing a mock.
            case TOPIC_CH_CURIOSITY_BOARD: updateModuleOnUnload();
                updateModuleNameOnUnload();
                break;
            case "firmware/LED":
            case "firmware/POT":
            case "firmware/SERIAL":
            case "firmware/RGBLED": viewerUpdateHandler(); 
                break;
            default: break; 
        } 
    }
    
    // Method to fetch the custom name text to display during code generation
    protected String getLEDOrSwitchHeaderName(String type){
        // Returns the sanitized custom name of the selected module, or a fixed fallback when none
        // is known; types without a case, such as SERIAL_MODULE or ENABLE_POTENTIOMETER, return
        // "".
        String ledOrSwitchName = "";
        switch (type) {
            case SWITCH1_LED:
                ledOrSwitchName = getCustomNameText(SWITCH1_LED);
               if(ledOrSwitchName == null || ledOrSwitchName.isEmpty()) {
                   ledOrSwitchName = "switch1_led";
               }
                break;
            case SWITCH2_LED:
                ledOrSwitchName = getCustomNameText(SWITCH2_LED);
                if(ledOrSwitchName == null || ledOrSwitchName.isEmpty()) {
                    ledOrSwitchName = "swicth2_led";
                }
                break;
            case SWITCH1_ENABLE:
                ledOrSwitchName = getCustomNameText(SWITCH1_ENABLE);
                if(ledOrSwitchName == null || ledOrSwitchName.isEmpty()) {
                    ledOrSwitchName = "switch1";
                }
                break;
            case SWITCH2_ENABLE:
                ledOrSwitchName = getCustomNameText(SWITCH2_ENABLE);
                if(ledOrSwitchName == null || ledOrSwitchName.isEmpty()) {
                    ledOrSwitchName = "switch2";
                }
                break;
            case SWITCH3_ENABLE:
                ledOrSwitchName = getCustomNameText(SWITCH3_ENABLE);
                if(ledOrSwitchName == null || ledOrSwitchName.isEmpty()) {
                    ledOrSwitchName = "switch3";
                }
                break;
            case RGB_LED_ENABLE:
                ledOrSwitchName = getCustomNameText(RGB_LED_ENABLE);
                if(ledOrSwitchName == null || ledOrSwitchName.isEmpty()) {
                    ledOrSwitchName = "rgb_led";
                }
                break;    
            default:
                break;
       }
       return ledOrSwitchName;
    }
    
    /**
     * When the selected module is found in the cache its display name is used and saved to the
     * matching name key; otherwise the name last saved in that key is used. Types without a case
     * give "".
     */
    private String getCustomNameText(String type) {
        String customName = "";
        FirmwareModule fmModule = getFirmwareModules(type); 
        switch (type) {  
            case SWITCH1_LED:
                // this condition is used while module is unloaded and the custom name should be considered.
                //If fmmodule is  Null take from the key      
                if(fmModule == null) {
                    customName = getCustomNameTextFromKey(SWITCH1_LED);
                } else {	
                    customName = fmModule.getDisplayName();
                    // The unsanitized display name is what gets stored; sanitizing happens only on
                    // the returned copy.
                    tokenStore.setValue(kSwicth1LEDName.getKey(),customName);
                }
                break;
            case SWITCH2_LED:
                // this condition is used while module is unloaded and the custom name should be considered.
                if(fmModule == null) {
                    customName = getCustomNameTextFromKey(SWITCH2_LED);
                } else {
                    customName =  fmModule.getDisplayName();
                    tokenStore.setValue(kSwitch2LEDName.getKey(),customName);
                }
                break;
            case SWITCH1_ENABLE:
                // this condition is used while module is unloaded and the custom name should be considered.
                if(fmModule == null) {
                    customName = getCustomNameTextFromKey(SWITCH1_ENABLE);
                } 
                else {
                    if(fmModule != null){
                        customName = fmModule.getDisplayName();
                        tokenStore.setValue(kSwitch1Name.getKey(),customName);
                    }
                }
                break;
            case SWITCH2_ENABLE:
                // this condition is used while module is unloaded and the custom name should be considered.
                 if(fmModule == null) {
                     customName = getCustomNameTextFromKey(SWITCH2_ENABLE);
                 } else {
                    customName = fmModule.getDisplayName();
                    tokenStore.setValue(kSwitch2Name.getKey(),customName);
                 }
                break;
            case SWITCH3_ENABLE:
                 // this condition is used while module is unloaded and the custom name should be considered.
                 if(fmModule == null) {
                    customName = getCustomNameTextFromKey(SWITCH3_ENABLE);
                 } else {
                    customName = fmModule.getDisplayName();
                    tokenStore.setValue(kSwitch3Name.getKey(),customName);
                 }
                 break;  
             case RGB_LED_ENABLE:
                 // this condition is used while module is unloaded and the custom name should be considered.
                 if(fmModule == null) {
                     customName = getCustomNameTextFromKey(RGB_LED_ENABLE);
                 } else {
                    customName = fmModule.getDisplayName();
                    tokenStore.setValue(kRGBLEDName.getKey(),customName);
                 }
                break;
          }    
        // to satisfy the c generation rule for macro, remove all special characters from the  name   
        customName = customName.replaceAll("\\s+|\\/+|\\\\+", "_");
        customName = customName.replaceAll("[^_a-zA-Z0-9]*", "");
        return customName;
    }
    
    // get the custom name text from key   
    private String getCustomNameTextFromKey(String type) {
        // Reads the name saved by getCustomNameText for the type; a missing or empty key leaves
        // "", and the same sanitizing is applied.
        String customName = "";
         switch (type) {  
             case SWITCH1_LED:  
                 if(tokenStore.hasKey(kSwicth1LEDName.getKey()) && tokenStore.hasValue(kSwicth1LEDName.getKey())){  
                    customName = (String)tokenStore.getValue(kSwicth1LEDName.getKey());  
                 }
                break;
             case SWITCH2_LED:
                 if(tokenStore.hasKey(kSwitch2LEDName.getKey())&& tokenStore.hasValue(kSwitch2LEDName.getKey())){  
                    customName = (String)tokenStore.getValue(kSwitch2LEDName.getKey());  
                 }
                break;
             case SWITCH1_ENABLE:
                  if(tokenStore.hasKey(kSwitch1Name.getKey()) && tokenStore.hasValue(kSwitch1Name.getKey())){  
                    customName = (String)tokenStore.getValue(kSwitch1Name.getKey());  
                 }
                break;
             case SWITCH2_ENABLE:
                 if(tokenStore.hasKey(kSwitch2Name.getKey()) && tokenStore.hasValue(kSwitch2Name.getKey())){  
                    customName = (String)tokenStore.getValue(kSwitch2Name.getKey());  
                 }
                  break;
             case SWITCH3_ENABLE:
                  if(tokenStore.hasKey(kSwitch3Name.getKey()) && tokenStore.hasValue(kSwitch3Name.getKey())){  
                    customName = (String)tokenStore.getValue(kSwitch3Name.getKey());  
                 }
                 break;     
             case RGB_LED_ENABLE:
                 if(tokenStore.hasKey(kRGBLEDName.getKey()) && tokenStore.hasValue(kRGBLEDName.getKey())){  
                    customName = (String)tokenStore.getValue(kRGBLEDName.getKey());  
                 }
                break;
         }  
        // to satisfy the c generation rule for macro, remove all special characters from the  name
        customName = customName.replaceAll("\\s+|\\/+|\\\\+", "_");
        customName = customName.replaceAll("[^_a-zA-Z0-9]*", "");
        return customName;
    }
    
    // get the firmware module
    private FirmwareModule getFirmwareModules(String moduleType) {
        FirmwareModule fwModule = null;
        ITokenKey key = null;
        if(moduleType != null){
            // Only the LED, switch and RGB types have a load key here; serial and potentiometer
            // types leave the key null.
            switch (moduleType) {
                case SWITCH1_LED:
                    key=kLoadSwicth1LED.getKey();
                    break;
                case SWITCH2_LED:
                    key=kLoadSwicth2LED.getKey();
                    break;
                case SWITCH1_ENABLE:
                    key=kLoadSwitch1.getKey();
                    break;
                case SWITCH2_ENABLE:
                    key=kLoadSwitch2.getKey();
                    break;
                case SWITCH3_ENABLE:
                    key=kLoadSwitch3.getKey();
                    break;
                case RGB_LED_ENABLE:
                    key=kLoadRGBLED.getKey();
                    break;       
                default:
                    break;
            }
            // The stored module name is resolved through the loadedModules cache, so only modules
            // that some getLoadedModules call has seen can be found, and a cached module must be a
            // FirmwareModule or the cast fails.
            if(tokenStore.hasKey(key) && tokenStore.hasValue(key)){
                String moduleName = (String)tokenStore.getValue(key);
                if(moduleName != null){
                   fwModule  =  (FirmwareModule) loadedModules.get(moduleName);
                } 
            }
        }
        return fwModule;
    }
    
    /**
     * Produces warning alerts for selected dependent modules that are known to a firmware topic
     * but not loaded; it reads the enclosing controller's token store and keys.
     */
    protected class CHCuriosityDemoValidator {
        
        private final static String ALERT_SWITCH1_LED_UNLOADED = "Dependent LED module is unloaded for switch 1, Please load the dependent LED module.";
        private final static String ALERT_SWITCH2_LED_UNLOADED = "Dependent LED module is unloaded for switch 2, Please load the dependent LED module.";
        private final static String ALERT_SERIAL_UNLOADED = "Dependent Serial module is unloaded, Please load the dependent Serial module.";
        private final static String ALERT_POT_UNLOADED = "Dependent Pot module is unloaded, Please load the dependent Pot module.";
        private final static String ALERT_RGB_UNLOADED = "Dependent RGB module is unloaded, Please load the dependent RGB module.";
      
        /**
         * The controller every alert is raised for.
         */
        IModuleController controller;
        
        public CHCuriosityDemoValidator(IModuleController controller) {
            this.controller = controller;
        }
        
        /**
         * Only switch 1 LED, switch 2 LED and potentiometer selections are validated; each
         * contributes at most one warning.
         */
        private List<ANotification> validate() {
            List<ANotification> alertList = new ArrayList<>();
            // Method to call to check the load status of the modules
            alertList.addAll(validateUnloadedModules(SWITCH1_LED)); 
            alertList.addAll(validateUnloadedModules(SWITCH2_LED));
            alertList.addAll(validateUnloadedModules(ENABLE_POTENTIOMETER));
            return alertList;
            
        }
        
        /**
         * Looks up the stored module name among the modules currently published on the matching
         * firmware topic, and warns when that module exists but the module service reports it
         * unloaded.
         */
        private List<ANotification> validateUnloadedModules(String moduleType) {
            List<ANotification> alertList = new ArrayList<>();
            String alertMessage = null;
            ITokenKey key=null;
            IModule mod = null;
            String unloadedModule = null;
            switch (moduleType) {
                case SWITCH1_LED:
                    if(tokenStore.hasKey(kLoadSwicth1LED.getKey()) && tokenStore.hasValue(kLoadSwicth1LED.getKey())) {
                        unloadedModule =  kLoadSwicth1LED.getValue();
                    }
                    // A missing key or value leaves the name null; the HashMap lookup then returns
                    // null and no alert is raised.
                    mod = getLoadedModules("firmware/LED").get(unloadedModule);
                    alertMessage = ALERT_SWITCH1_LED_UNLOADED;
                    break;
                case SWITCH2_LED:
                    if(tokenStore.hasKey(kLoadSwicth2LED.getKey()) && tokenStore.hasValue(kLoadSwicth2LED.getKey())) {
                        unloadedModule =  kLoadSwicth2LED.getValue();
                    }
                    mod = getLoadedModules("firmware/LED").get(unloadedModule);          
                    alertMessage = ALERT_SWITCH2_LED_UNLOADED;
                    break;    
                case ENABLE_POTENTIOMETER:
                    if(tokenStore.hasKey(kLoadPot.getKey()) && tokenStore.hasValue(kLoadPot.getKey())) {
                        unloadedModule = kLoadPot.getValue();
                    }
                    mod = getLoadedModules("firmware/POT").get(unloadedModule);          
                    alertMessage = ALERT_POT_UNLOADED;
                    break;
                case SERIAL_MODULE:
                    if(tokenStore.hasKey(kLoadSerial.getKey()) && tokenStore.hasValue(kLoadSerial.getKey())) {
                        unloadedModule =  kLoadSerial.getValue();
                    }
                    mod = getLoadedModules("firmware/SERIAL").get(unloadedModule);          
                    alertMessage = ALERT_SERIAL_UNLOADED;
                    break;
                case RGB_LED_ENABLE:
                    if(tokenStore.hasKey(kLoadRGBLED.getKey()) && tokenStore.hasValue(kLoadRGBLED.getKey())){
                        unloadedModule =  kLoadRGBLED.getValue();
                    }
                    mod = getLoadedModules("firmware/RGBLED").get(unloadedModule);          
                    alertMessage = ALERT_RGB_UNLOADED;
                    break;  
                default:
                    break;
            }
            // No alert when the selected module is not published on the topic at all; the warning
            // covers only a known module that has been unloaded.
            if(mod == null) {
                return Collections.emptyList();
            }
            // Example: the switch 1 LED key holds "OnOff_LED1", a "firmware/LED" publisher lists
            // that module, and the module service reports it not loaded, so one WARNING alert with
            // the switch 1 LED message is returned.
            if(!ServiceFactory.getModuleService().isModuleLoaded(mod.getName())) {         
                NotificationAlert notification = new NotificationAlert(controller,alertMessage);
                notification.propertyType().set("WARNING");
                alertList.add(notification);
            
            }
           return alertList;
        }
    }
    
    private void sendMSIConfigData() {
      
        // Only one MSI publisher is sent the request, the first the set's iterator returns.
        Set<IPublisher> msiPublishers = subscription.getPublishers(TOPIC_MSI_CONFIG);
        if (!msiPublishers.isEmpty()) {
            msiConfigurableSubscriber.request(msiPublishers.iterator().next(), getMSIConfigData());
        }
    }
    
    private List<HashMap> getMSIConfigData(){
        // Builds two protocol entries with fixed values: "A" on, direction "S->M", size "8"; and
        // "B" on, direction "M->S", size "2"; both with a null interrupt.
        ArrayList<HashMap> protocolDataList = new ArrayList<HashMap>();
        HashMap<String,String> map1 = new HashMap();
        HashMap<String,String> map2 = new HashMap();
        map1.put("protocol","A");
        map1.put("protocolStatus","ON");
        map1.put("direction","S->M");
        map1.put("size","8");
        map1.put("interrupt",null);
        protocolDataList.add(map1);
        map2.put("protocol","B");
        map2.put("protocolStatus","ON");
        map2.put("direction","M->S");
        map2.put("size","2");
        map2.put("interrupt",null);
        protocolDataList.add(map2);
        return protocolDataList;
    }
    
    protected void updateModuleOnUnload() {
        // Empties all eight load keys, so the mock checks return true and later select calls find
        // an empty previous name.
        tokenStore.setValue(kLoadSwicth1LED.getKey(), "");
        tokenStore.setValue(kLoadSwicth2LED.getKey(), "");
        tokenStore.setValue(kLoadSwitch1.getKey(),"");
        tokenStore.setValue(kLoadSwitch2.getKey(), ""); 
        tokenStore.setValue(kLoadSwitch3.getKey(),"");
        tokenStore.setValue(kLoadRGBLED.getKey(), "");
        tokenStore.setValue(kLoadPot.getKey(), "");
        tokenStore.setValue(kLoadSerial.getKey(), "");
    }
    
    protected void updateModuleNameOnUnload() {
        // Empties the six name keys, so getCustomNameTextFromKey returns "" until a module name is
        // read again.
        tokenStore.setValue(kSwicth1LEDName.getKey(), "");
        tokenStore.setValue(kSwitch1Name.getKey(), "");
        tokenStore.setValue(kSwitch2LEDName.getKey(), "");
        tokenStore.setValue(kSwitch2Name.getKey(), ""); 
        tokenStore.setValue(kSwitch3Name.getKey(), "");
        tokenStore.setValue(kRGBLEDName.getKey(), "");
    }
    
    /**
     * Saves the previous name, stores the new one and passes both to loadLEDOrSwitchModule, which
     * unloads the previous module before loading the new one. Selecting the same name again
     * unloads and then reloads that module. Nothing happens when the key has no value.
     */
    protected void switch1LEDSelected(String value){
        //same module being loaded
        String lastSelectedSwicth1LEDModule =null;	
        if(tokenStore.hasKey(kLoadSwicth1LED.getKey()) && tokenStore.hasValue(kLoadSwicth1LED.getKey())) {
            lastSelectedSwicth1LEDModule = (String)tokenStore.getValue(kLoadSwicth1LED.getKey());
        }
        if(tokenStore.hasKey(kLoadSwicth1LED.getKey()) && tokenStore.hasValue(kLoadSwicth1LED.getKey())) {
            tokenStore.setValue(kLoadSwicth1LED.getKey(), value);
            String selectedSwicth1LED = (String)tokenStore.getValue(kLoadSwicth1LED.getKey());
                if(selectedSwicth1LED != null){
                    loadLEDOrSwitchModule(selectedSwicth1LED,lastSelectedSwicth1LEDModule,SWITCH1_LED);
                }
        } 
    }
    
    /**
     * The switch tag picks which of the three switch load keys is updated; an unknown tag leaves
     * the key null.
     */
    protected void loadSwitchModules(String switchNumber, String value) {
        //same module being loaded
        String lastSelectedSwitchModule = null;
        ITokenKey key=null;
        if (switchNumber!=null) {
            switch (switchNumber) {
                case SWITCH1_ENABLE:
                    // Refreshes the cache from switch publishers, because loadLEDOrSwitchModule
                    // refreshes only from "firmware/LED" and then looks switch modules up in the
                    // cache.
                    getLoadedModuleNames("firmware/SWITCH");
                    key=kLoadSwitch1.getKey();
                    break;
                case SWITCH2_ENABLE:
                    getLoadedModuleNames("firmware/SWITCH");
                    key=kLoadSwitch2.getKey();
                    break;
                case SWITCH3_ENABLE:
                    getLoadedModuleNames("firmware/SWITCH");
                    key=kLoadSwitch3.getKey();
                    break;
            }
        }
        if(tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            lastSelectedSwitchModule =(String)tokenStore.getValue(key);
        }
        if(tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            tokenStore.setValue(key, value);
            String selectedSwicth = (String)tokenStore.getValue(key);	
            if(selectedSwicth != null){
                loadLEDOrSwitchModule(selectedSwicth,lastSelectedSwitchModule,switchNumber);
            }				
        }
    }
    
    /**
     * Same store-then-swap flow as switch1LEDSelected, but loadPotModule takes the previous name
     * first and the new name second.
     */
    protected void potSelected(String value) {
        //same module being loaded
        String lastSelectedPotModule = null;
        if(tokenStore.hasKey(kLoadPot.getKey()) && tokenStore.hasValue(kLoadPot.getKey())) {
                lastSelectedPotModule =(String)tokenStore.getValue(kLoadPot.getKey());
        }
        if(tokenStore.hasKey(kLoadPot.getKey()) && tokenStore.hasValue(kLoadPot.getKey())) {
            tokenStore.setValue(kLoadPot.getKey(), value);
            String selectedPot = (String)tokenStore.getValue(kLoadPot.getKey());
            if(selectedPot != null){
                loadPotModule(lastSelectedPotModule,selectedPot);
            }
        }
    }
    
    /**
     * Same flow as switch1LEDSelected for the switch 2 LED key.
     */
    protected void switch2LEDSelected(String value) {
        //same module being loaded
        String lastswitch2LEDModule = null;
        if(tokenStore.hasKey(kLoadSwicth2LED.getKey()) && tokenStore.hasValue(kLoadSwicth2LED.getKey())) {
            lastswitch2LEDModule =(String)tokenStore.getValue(kLoadSwicth2LED.getKey());
        }
        if(tokenStore.hasKey(kLoadSwicth2LED.getKey()) && tokenStore.hasValue(kLoadSwicth2LED.getKey())) {
            tokenStore.setValue(kLoadSwicth2LED.getKey(), value);
            String selectedSwicth2LED = (String)tokenStore.getValue(kLoadSwicth2LED.getKey());
            if(selectedSwicth2LED != null ){
                loadLEDOrSwitchModule(selectedSwicth2LED,lastswitch2LEDModule,SWITCH2_LED);
            }
        }
    }
    
    /**
     * Same flow for the RGB key; loadRGBModule takes the new name first.
     */
    protected void rgbModuleSelected(String value) {
        //same module being loaded
        String lastSelectedRGBModule = null;
        if(tokenStore.hasKey(kLoadRGBLED.getKey()) && tokenStore.hasValue(kLoadRGBLED.getKey())) {
            lastSelectedRGBModule =(String)tokenStore.getValue(kLoadRGBLED.getKey());
        }
        if(tokenStore.hasKey(kLoadRGBLED.getKey()) && tokenStore.hasValue(kLoadRGBLED.getKey())) {
            tokenStore.setValue(kLoadRGBLED.getKey(), value);
            String selectedRGBModule = (String)tokenStore.getValue(kLoadRGBLED.getKey());
            if(selectedRGBModule != null ){
                loadRGBModule(selectedRGBModule,lastSelectedRGBModule);
            }
        }
    }
    
    /**
     * Same flow for the serial key; loadSerialModule takes the new name first.
     */
    protected void serialModuleSelected(String value) {
        //same module being loaded
        String lastSelectedSerialModule = null;
        if(tokenStore.hasKey(kLoadSerial.getKey()) && tokenStore.hasValue(kLoadSerial.getKey())){
            lastSelectedSerialModule =(String)tokenStore.getValue(kLoadSerial.getKey());
        }
        if(tokenStore.hasKey(kLoadSerial.getKey()) && tokenStore.hasValue(kLoadSerial.getKey()))  {
             tokenStore.setValue(kLoadSerial.getKey(), value);
             String selectedSerial = (String)tokenStore.getValue(kLoadSerial.getKey());
             if(selectedSerial != null){
                 loadSerialModule(selectedSerial,lastSelectedSerialModule);
             }
        }
    }
            
    /**
     * Resolves the new name from the cache after refreshing it from LED publishers only, so switch
     * modules must already be cached. It stores the name again, unloads the previous module, then
     * loads the new one if the module service reports it loadable and it is not yet loaded.
     */
    protected void loadLEDOrSwitchModule(String moduleName, String lastSelectedModule,String moduleType) {
        if(moduleName != null) {
            getLoadedModules("firmware/LED");
            IModule ledOrSwitchModule = loadedModules.get(moduleName);
            switch (moduleType) {
                case SWITCH1_LED:
                    if(tokenStore.hasKey(kLoadSwicth1LED.getKey())) {
                        getTokenStore().setValue(kLoadSwicth1LED.getKey(),moduleName);
                    }
                    break;
                case SWITCH2_LED:
                    if(tokenStore.hasKey(kLoadSwicth2LED.getKey())) {
                        getTokenStore().setValue(kLoadSwicth2LED.getKey(),moduleName);
                    }
                    break;      
                case SWITCH1_ENABLE:
                    if (tokenStore.hasKey(kLoadSwitch1.getKey()))
                        getTokenStore().setValue(kLoadSwitch1.getKey(), moduleName);
                    break;
                case SWITCH2_ENABLE:
                    if (tokenStore.hasKey(kLoadSwitch2.getKey()))
                        getTokenStore().setValue(kLoadSwitch2.getKey(), moduleName);
                    break;
                case SWITCH3_ENABLE:
                    if (tokenStore.hasKey(kLoadSwitch3.getKey()))
                        getTokenStore().setValue(kLoadSwitch3.getKey(), moduleName);
                    break;
                default:
                     break;
            }
            // The previous module is unloaded before the new one is loaded, so the two are never
            // loaded together on this path.
            unloadModuleByName(lastSelectedModule);
            if(ServiceFactory.getModuleService().isLoadable(ledOrSwitchModule) && !ModuleHelper.isLoaded(ledOrSwitchModule)) {
                ModuleHelper.loadModule(ledOrSwitchModule);
            }
        } 
    }
    
  /**
   * Takes the previous name first. The new module comes from the cache without refreshing it from
   * "firmware/POT", so it loads only if an earlier getLoadedModules call cached it.
   */
  private void loadPotModule(String lastSelectedPotModule, String moduleName) {
        if(null != moduleName) {
            IModule potmod = null;         
            if(tokenStore.hasKey(kLoadPot.getKey())) {
                getTokenStore().setValue(kLoadPot.getKey(),moduleName);
                potmod = loadedModules.get(moduleName);
            }
            unloadModuleByName(lastSelectedPotModule);
            if(potmod != null && !ModuleHelper.isLoaded(potmod)) {
                ModuleHelper.loadModule(potmod);
            }
        } 
    }
  
    private void loadRGBModule(String moduleName, String lastSelectedModule) {
        if(moduleName!= null) {
            // Refreshes the cache from RGB publishers and resolves the new name from that result.
            IModule rgbledModule = getLoadedModules("firmware/RGBLED").get(moduleName);
            unloadModuleByName(lastSelectedModule);
            if(ServiceFactory.getModuleService().isLoadable(rgbledModule) && !ModuleHelper.isLoaded(rgbledModule)) {
                ModuleHelper.loadModule(rgbledModule);
            }
        }
    }
    
   private void loadSerialModule(String moduleName, String lastSelectedModule) {
        if(moduleName != null) {
            // Resolves the serial module from the cache alone, without refreshing from
            // "firmware/SERIAL".
            IModule serialModule =  loadedModules.get(moduleName);
            unloadModuleByName(lastSelectedModule);
            if(ServiceFactory.getModuleService().isLoadable(serialModule) && !ModuleHelper.isLoaded(serialModule)) {
                ModuleHelper.loadModule(serialModule);  
            }
        } 
    }
  
    /**
     * Unloads a module only when the name is non-null, present in the loadedModules cache and the
     * module is loaded; every other case is a no-op.
     */
    private void unloadModuleByName(String mName) {
        
      
        if (mName!= null && loadedModules != null) {
            IModule mod = loadedModules.get(mName);
            if((mod != null) && ModuleHelper.isLoaded(mod)) {
                ModuleHelper.unloadModule(mod);
            }
        }    
    }
    
     /**
      * Lazily discovers timer modules once and keys them by module name; an empty result is cached
      * as well.
      */
     private Map<String,IProtocolBean> getTimerModuleBeanMap() {
        if (mapTimerBeans == null) {
            mapTimerBeans = new HashMap<>();
            Set<IProtocolBean> discovered = discoverTimerInterfaces();
            for(IProtocolBean bean: discovered) {
                mapTimerBeans.put(bean.getModuleName(), bean);
            }
        }
        return mapTimerBeans;
    }
     
     private Set<IProtocolBean> discoverTimerInterfaces() {
        // Keeps beans whose group fully matches "Timer" and whose module name fully matches
        // TIMER_MODULE_REGEX; an empty or null result is logged and returned as an empty set.
        Set<IProtocolBean> discovered = getBroadcastService().discoverWithCriteria(bean -> {
            // find timer modules
            String group = bean.getGroup();
            // Is it the group we're interested in?
            if (!group.matches(TIMER_MODULE_NAME)) {
                return false;
            }
            // Filter for the timer modules
            String name = bean.getModuleName();
            boolean matches = name.matches(TIMER_MODULE_REGEX);
            // Skip this node if the pattern does not match our criteria
            return matches;
        });
        if (null == discovered || discovered.isEmpty()) {
            BaseLoggingService.Log.Error(this.getClass(), "Timer module(s) not found");
            return Collections.emptySet();
        }
        return discovered;
    }
    
    // Method to check whether the switch 1 LED is required for mock.
    protected boolean isLED1MockImplRequired() {
        // A mock is required unless the switch 1 LED load key holds a non-empty module name; the
        // same rule is repeated below for each function's load key.
        boolean mockRequired = true;
        String value = null;
        if (kLoadSwicth1LED.getKey() != null && tokenStore.hasValue(kLoadSwicth1LED.getKey())) {
            value = (String) tokenStore.getValue(kLoadSwicth1LED.getKey());
        }
        if (value != null && !value.isEmpty()){
            mockRequired = false;
        }
        return mockRequired;
      
    }
    
    // Method to check whether the switch 2 LED is required for mock.
    protected boolean isLED2MockImplRequired() {
        boolean mockRequired = true;
        String value = null;
        if (kLoadSwicth2LED.getKey() != null && tokenStore.hasValue(kLoadSwicth2LED.getKey())) {
            value = (String) tokenStore.getValue(kLoadSwicth2LED.getKey());
        }
        if (value != null && !value.isEmpty()){
            mockRequired = false;
        }
        return mockRequired;

    }
        
     // Method to check whether the Potentiometer is required for mock.
    protected boolean isPotMockImplRequired() {
        boolean mockRequired = true;
        String value = null;
        if (kLoadPot.getKey() != null && tokenStore.hasValue(kLoadPot.getKey())) {
            value = (String) tokenStore.getValue(kLoadPot.getKey());
        }
        if (value != null && !value.isEmpty()){
            mockRequired = false;
        }
        return mockRequired;
    }
    
    
    protected boolean isSerialMockImplRequired() {
        boolean mockRequired = true;
        String value = null;
        if (kLoadSerial.getKey() != null && tokenStore.hasValue(kLoadSerial.getKey())) {
            value = (String) tokenStore.getValue(kLoadSerial.getKey());
        }
        if (value != null && !value.isEmpty()){
            mockRequired = false;
        }
        return mockRequired;
      
    }

    /**
     * Returns the display name of the selected potentiometer module when a "firmware/POT"
     * publisher lists it, and "Potentiometer" otherwise.
     */
    protected String getLoadedPotInstance() {
        String potInstance = "Potentiometer";
        ITokenKey key = kLoadPot.getKey();
        if(tokenStore.hasKey(key) && tokenStore.hasValue(key)) { 
            FirmwareModule mod = (FirmwareModule) getLoadedModules("firmware/POT").get(kLoadPot.getValue());
            if (mod != null) {    
                potInstance = mod.getDisplayName();
            } 
        }
        
        return potInstance;
    }
       
    
   protected boolean isRGBMockImplRequired() {
        boolean mockRequired = true;
        String value = null;
        if (kLoadRGBLED.getKey() != null && tokenStore.hasValue(kLoadRGBLED.getKey())) {
            value = (String) tokenStore.getValue(kLoadRGBLED.getKey());
        }
        if (value != null && !value.isEmpty()){
            mockRequired = false;
        }
        return mockRequired;
      
    }
   
   protected boolean isSwitch3MockImplRequired() {
        boolean mockRequired = true;
        String value = null;
        if (kLoadSwitch3.getKey() != null && tokenStore.hasValue(kLoadSwitch3.getKey())) {
            value = (String) tokenStore.getValue(kLoadSwitch3.getKey());
        }
        if (value != null && !value.isEmpty()){
            mockRequired = false;
        }
        return mockRequired;
      
    }
    
    protected boolean isSwitch2MockImplRequired() {
        boolean mockRequired = true;
        String value = null;
        if (kLoadSwitch2.getKey() != null && tokenStore.hasValue(kLoadSwitch2.getKey())) {
            value = (String) tokenStore.getValue(kLoadSwitch2.getKey());
        }
        if (value != null && !value.isEmpty()){
            mockRequired = false;
        }
        return mockRequired;  
    }
    
    protected boolean isSwitch1MockImplRequired() {
        boolean mockRequired = true;
        String value = null;
        if (kLoadSwitch1.getKey() != null && tokenStore.hasValue(kLoadSwitch1.getKey())) {
            value = (String) tokenStore.getValue(kLoadSwitch1.getKey());
        }
        if(value != null && !value.isEmpty()){
            mockRequired = false;
        }
        return mockRequired;
    }
    
    /**
     * Each key class supplies a token key name and, for load keys, a nullable default, used when
     * createCustomKeys registers it.
     */
    public static class Switch1LEDSelect extends BaseCustomKeyDefinition{ 
        public static final String KEY_NAME = "switch1led";
        public Switch1LEDSelect() {
            super(KEY_NAME);
            super.setNullableDefault("OnOff_LED1");
        }
    }
    
    public static class PotSelect extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "potSelect";
        public PotSelect() {
            super(KEY_NAME);
            super.setNullableDefault("Potentiometer1");
        }
    }
    
    public static class Switch2LEDSelect extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "switch2led";
        public Switch2LEDSelect() {
            super(KEY_NAME);
            super.setNullableDefault("OnOff_LED2");
        }
    }
    
    public static class RGBLedSelect extends BaseCustomKeyDefinition {
         public static final String KEY_NAME = "rgbled";
         public RGBLedSelect() {
            super(KEY_NAME);
            // RGB and serial picks default to "", so their mock checks return true until a module
            // is selected.
            super.setNullableDefault("");
        }
    }
        
    public static class SerialModuleSelect extends BaseCustomKeyDefinition {
         public static final String KEY_NAME = "serialSelect";
         public SerialModuleSelect(){
             super(KEY_NAME);
             super.setNullableDefault("");
         }
    }
    
    /**
     * Name keys get no default; they hold a value only after getCustomNameText saves a display
     * name.
     */
    public static class Switch1LEDName extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "switch1ledname";
        public Switch1LEDName() {
            super(KEY_NAME);            
        }
    }
    
    public static class Switch2LEDName extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "switch2ledname";
        public Switch2LEDName() {
            super(KEY_NAME);
        }
    }
    
    public static class Switch1Name extends BaseCustomKeyDefinition {
         public static final String KEY_NAME = "switch1Name";
        public Switch1Name() {
            super(KEY_NAME);
        }
    }
    
    public static class Switch2Name extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "switch2Name";
        public Switch2Name() {
            super(KEY_NAME);
        }
    }
    
    public static class Switch3Name extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "switch3Name";
        public Switch3Name() {
            super(KEY_NAME);
        }
    }
    
     public static class RGBLEDName extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "rgbledname"; 
        public RGBLEDName() {
            super(KEY_NAME);
     }
    }
     
    public static class Switch1Load extends BaseCustomKeyDefinition  {
        public static final String KEY_NAME = "switch1Load";
        public Switch1Load() {
            super(KEY_NAME);
            // Switch load keys default to the same names loadNonContextualDependentModules passes
            // for the three switches.
            super.setNullableDefault("Switch1");
        }
    }
     
    public static class Switch2Load extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "switch2Load";
        public Switch2Load() {
            super(KEY_NAME);
            super.setNullableDefault("Switch2");
        }
    }
      
    public static class Switch3Load extends BaseCustomKeyDefinition  {
        public static final String KEY_NAME = "switch3Load";
        public Switch3Load() {
            super(KEY_NAME);
            super.setNullableDefault("Switch3");
        }
    }
}
