/*
 * Manages a touch host driver module: it tracks which host interfaces (I2C, SPI, UART) and control
 * pins (INT, RESET, ALERT, WAKE) are enabled, loads the matching peripheral submodules, maps GPIO
 * pins and publishes SPI and UART settings. Whatever touchControllerConfiguration holds when
 * bind() runs becomes the starting value of an observable property per interface. The listeners on
 * those properties load or unload submodules and publish or withdraw settings. createCustomKeys()
 * mirrors the same flags into enable tokens, and the annotated pin handlers react when those
 * tokens are set. Submodules are reference-counted in a static map, so all instances share them,
 * and getProperties() and validate() read the resulting state.
 */
package com.microchip.turnkeyTouch;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.turnkeyTouch.configurationHelpers.SpiConfigurationPublisher;
import com.microchip.mcc.turnkeyTouch.configurationHelpers.UartConfigurationHelper;
import com.microchip.mcc.turnkeyTouch.pubsubsupport.SubModuleSubscriber;
import com.microchip.mcc.turnkeyTouch.subscriberHelpers.BaseSubscriptionHelper;
import com.microchip.mcc.turnkeyTouch.subscriberHelpers.I2CSimpleSubscriptionHelper;
import com.microchip.mcc.turnkeyTouch.subscriberHelpers.SPISlaveSubscriptionHelper;
import com.microchip.mcc.turnkeyTouch.subscriberHelpers.SPISubscriptionHelper;
import com.microchip.mcc.turnkeyTouch.subscriberHelpers.UARTSubscriptionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.TitledPane;
import javafx.scene.image.Image;

public class touchHostDriverBaseController 
extends BaseSoftwareController 
{

    /**
     * Static, so every instance of this class shares it. It maps an interface name such as "SPI"
     * to the loaded submodule and a count of its users, so a submodule is unloaded only when its
     * last user releases it.
     */
    private static final Map<String, SubModulePojo> submodules = new HashMap<>();


    /**
     * Per-interface capability flags; the constructor seeds the same seven keys as
     * touchControllerConfiguration, all false.
     */
    public final Map<String,Boolean> touchControllerCapabilities = new HashMap<>();
    /**
     * Current enabled state for I2C, SPI, UART, INT, RESET, ALERT and WAKE. Callers unbox get()
     * straight into boolean, so every one of these keys must stay present. It is rewritten by
     * configureSubModule, unConfigureSubModule and the pin handlers.
     */
    public final Map<String,Boolean> touchControllerConfiguration = new HashMap<>();
    /**
     * Observable copies of the I2C, SPI and UART flags, created in bind(); setting one fires the
     * listeners that configure or unconfigure that interface.
     */
    public final Map<String,BooleanProperty> touchControllerConfigurationProperty = new HashMap<>();
    /**
     * Enable tokens for I2C, SPI and UART, filled in createCustomKeys; configureSubModule and
     * unConfigureSubModule write "enabled" or "disabled" into them.
     */
    public final Map<String,ITokenKey> touchControllerEnableTokenMap = new HashMap<>();
    /**
     * Topic used to look up the submodule that configures each interface; bind() replaces the SPI
     * entry with a slave topic when the SPI operation is SLAVE.
     */
    public final Map<String,String> SubModuleConfigurationTopics = new HashMap<>();
    /**
     * Only UART has a viewer topic; for such an interface the submodule is left visible and the
     * viewer module fills the pane.
     */
    public final Map<String,String> SubModuleViewerTopics = new HashMap<>();
    /**
     * A pane per interface; the enable listener does nothing for an interface with no pane, and
     * null content marks an interface that still needs configuring.
     */
    private final Map<String, TitledPane> SubModulePaneConfiguration = new HashMap<>();

    /**
     * configureSubModule and unConfigureSubModule call each helper's subToMe and unsubFromMe, and
     * getProperties reads its function map.
     */
    public final Map<String,BaseSubscriptionHelper> SubModuleSubscriberMap = new HashMap<>(); // subscribe to modules and their functions
    private final SpiConfigurationPublisher spiPublisher = new SpiConfigurationPublisher(this);
    /**
     * Stays empty until setSpiConfiguration runs; bind() applies default SPI settings only while
     * it is empty.
     */
    private String spiConfigurationName = "";
    private final UartConfigurationHelper uartConfiguration = new UartConfigurationHelper(this);
    /**
     * Stays empty until setUartConfiguration runs; bind() applies the default baud rate only while
     * it is empty.
     */
    private String uartConfigurationName = "";
    /**
     * Adds and removes the GPIO pins that the SPI and pin handlers request, and answers the
     * pin-setting lookups in getProperties and validate.
     */
    public final touchControllerBASEPinMapper pinMapper = new touchControllerBASEPinMapper(this);

    /**
     * Set to true in bind() when any flag is true; nothing in this class sets it back to false.
     */
    private final BooleanProperty hasConfiguration = new SimpleBooleanProperty(false);

    protected ITokenStore store;

    // Custom keys
    protected ITokenKey touchHostDriverCustomKey;
    /**
     * Pin-selection keys; createCustomKeys starts each one at an empty string, which validate
     * reads as "no pin chosen".
     */
    protected ITokenKey spiSSKey;
    protected ITokenKey intPinKey;
    protected ITokenKey resetPinKey;
    protected ITokenKey alertPinKey;
    protected ITokenKey wakePinKey;
    /**
     * Enable tokens for the four control pins; each is tied to its handler by the MCCOnSetFunction
     * name.
     */
    protected ITokenKey intEnableKey;
    protected ITokenKey alertEnableKey;
    protected ITokenKey resetEnableKey;
    protected ITokenKey wakeEnableKey;
    /**
     * Starts at "enabled"; getMustGenerateExample reads it back.
     */
    public CustomKey generateExampleKey;    
    
    
    // Overrideable properties
    private String infoDescriptionText = "The Acme turnkey touch solution provides a wide variety of button and proximity functionality, and making it easy for designers to add aesthetically pleasing, low-cost and robust touch interfaces. ";
    /**
     * These three defaults can be replaced through the protected setters; a null image stream
     * makes getProductImage fall back to a bundled icon.
     */
    private String infoPageLink = "http://www.touch-vendor.example/design-centers/capacitive-touch-sensing";
    private InputStream infoBoardImageStream = null; 
        

    /**
     * Seeds both maps with all seven keys set to false, so later unboxing get() calls never meet a
     * missing key.
     */
    public touchHostDriverBaseController() {
        touchControllerConfiguration.put("I2C", false);
        touchControllerConfiguration.put("SPI", false);
        touchControllerConfiguration.put("UART", false);
        touchControllerConfiguration.put("INT", false);
        touchControllerConfiguration.put("RESET", false);
        touchControllerConfiguration.put("ALERT", false);
        touchControllerConfiguration.put("WAKE", false);
        
        touchControllerCapabilities.put("I2C", false);
        touchControllerCapabilities.put("SPI", false);
        touchControllerCapabilities.put("UART", false);
        touchControllerCapabilities.put("INT", false);
        touchControllerCapabilities.put("RESET", false);
        touchControllerCapabilities.put("ALERT", false);
        touchControllerCapabilities.put("WAKE", false);
    }

    @Override
    protected void bind() {
        super.bind();

        //define if the touch controller has any configuration exposed to the user
        for(boolean config : touchControllerConfiguration.values()){
            // One true flag is enough, so the loop stops at the first one.
            if(config == true){
                hasConfiguration.set(true);
                break;
            }
        }
        
        // Bind enable tokens
        // I2C bindings

        touchControllerConfigurationProperty.put("I2C", new SimpleBooleanProperty(touchControllerConfiguration.get("I2C")));
        // The listener only acts once a pane has been registered for I2C; before that, toggling
        // the property changes nothing but its value.
        touchControllerConfigurationProperty.get("I2C").addListener(new SubModuleEnableListener("I2C"));        
        
        // SPI bindings
        touchControllerConfigurationProperty.put("SPI", new SimpleBooleanProperty(touchControllerConfiguration.get("SPI")));
        touchControllerConfigurationProperty.get("SPI").addListener(new SubModuleEnableListener("SPI"));
        
        // SPI gets a second listener besides the enable listener; it adds or removes the
        // chip-select pin and publishes or withdraws the SPI settings.
        touchControllerConfigurationProperty.get("SPI").addListener((ob)-> handleSpiEnable());         
        
        // UART Bindings
        touchControllerConfigurationProperty.put("UART", new SimpleBooleanProperty(touchControllerConfiguration.get("UART")));
        touchControllerConfigurationProperty.get("UART").addListener(new SubModuleEnableListener("UART"));    

        // UART also gets a second listener, which publishes or withdraws the UART settings; UART
        // maps no pins.
        touchControllerConfigurationProperty.get("UART").addListener((ob)-> handleUartEnable());  
        /////////////////
        // Map submodule topics to their subscribers and viewers
        //////////////////////        
        
        SubModuleConfigurationTopics.put("I2C","CLICKSUBMODULE/i2cSimple");
        SubModuleConfigurationTopics.put("SPI","CLICKSUBMODULE/spi");
        SubModuleConfigurationTopics.put("UART","CLICKSUBMODULE/eusart");

        SubModuleViewerTopics.put("UART","CLICKSUBMODULE/eusartSelector"); 

        // One subscription helper per interface; configureSubModule relies on an entry existing
        // for any name it is given.
        SubModuleSubscriberMap.put("I2C", new I2CSimpleSubscriptionHelper(this));
        SubModuleSubscriberMap.put("SPI", new SPISubscriptionHelper(this));
        SubModuleSubscriberMap.put("UART", new UARTSubscriptionHelper(this));

        // With no SPI configuration yet, the defaults are mode 3, middle sampling, speed "250" and
        // master, named after the module. If a configuration was already set with SLAVE operation,
        // the slave topic and helper replace the master ones put in above.
        if(spiConfigurationName.isEmpty()) {
            setSpiConfiguration(moduleName,"MODE3","MIDDLE","250", "MASTER");
        }
        else if(spiPublisher.getSpiOperation().equalsIgnoreCase("SLAVE")){
            SubModuleConfigurationTopics.put("SPI","CLICKSUBMODULE/spiSlave");
            SubModuleSubscriberMap.put("SPI", new SPISlaveSubscriptionHelper(this));
        }
        
        // Defaults to 9600 baud; the two-argument overload sets the interrupt state to "disabled".
        if(uartConfigurationName.isEmpty()) {
            setUartConfiguration(moduleName,"9600");
        }
    }

    protected void createCustomKeys() {
        // Each enable token starts from the flag at this moment through getOption, so a flag that
        // is true here starts its token as "enabled".
        touchHostDriverCustomKey = tokenKeys.addCustomKey("touchHostDriverCustomKey", "InitialValue");
        
        touchControllerEnableTokenMap.put("UART", tokenKeys.addCustomKey("uartEnable", getOption(touchControllerConfiguration.get("UART"))));      

        touchControllerEnableTokenMap.put("SPI", tokenKeys.addCustomKey("spiEnable", getOption(touchControllerConfiguration.get("SPI"))));

        touchControllerEnableTokenMap.put("I2C", tokenKeys.addCustomKey("i2cEnable", getOption(touchControllerConfiguration.get("I2C"))));
        
        intEnableKey        = tokenKeys.addCustomKey("intEnable", getOption(touchControllerConfiguration.get("INT")));
        resetEnableKey      = tokenKeys.addCustomKey("resetEnable", getOption(touchControllerConfiguration.get("RESET")));
        alertEnableKey      = tokenKeys.addCustomKey("alertEnable", getOption(touchControllerConfiguration.get("ALERT")));
        wakeEnableKey       = tokenKeys.addCustomKey("wakeEnable", getOption(touchControllerConfiguration.get("WAKE")));
        
        // The pin keys start empty, so validate warns about an enabled pin until the user chooses
        // one.
        spiSSKey            = tokenKeys.addCustomKey("spiSlaveSelect","");
        intPinKey           = tokenKeys.addCustomKey("intPin", "");
        resetPinKey         = tokenKeys.addCustomKey("resetPin", "");
        alertPinKey         = tokenKeys.addCustomKey("alertPin", ""); 
        wakePinKey          = tokenKeys.addCustomKey("wakePin", "");  

        generateExampleKey = tokenKeys.addCustomKey("generateExample", "enabled");    
    }
    
    protected String getOption(boolean value) {
        // Produces the same "enabled"/"disabled" strings that the pin handlers and
        // getMustGenerateExample compare against.
        return value ? "enabled" : "disabled";
    }    
            
    /**
     * Holds a shared submodule and its user count; the count starts at 1 because the entry is
     * created by its first user.
     */
    private class SubModulePojo {
        IModule module;
        Integer referenceCount = 1;
        
        public SubModulePojo(IModule value) {
            module = value;
        }
    }

    /**
     * When the interface is turned on and its pane has no content, it configures the submodule;
     * when turned off, it unconfigures it. Checking for null content keeps a second true from
     * loading the submodule again, because unConfigureSubModule clears the content.
     */
    private class SubModuleEnableListener implements InvalidationListener {

        String moduleName;

        public SubModuleEnableListener(String moduleName) {
            this.moduleName = moduleName;
        }

        @Override
        public void invalidated(Observable o) {
            if(SubModulePaneConfiguration.get(this.moduleName) != null){
                if(touchControllerConfigurationProperty.get(this.moduleName).get()){
                    if(SubModulePaneConfiguration.get(this.moduleName).getContent() == null){
                        configureSubModule(this.moduleName);
                    }
                }else{
                    unConfigureSubModule(this.moduleName);
                }
            }
        }

    }

    @Override
    protected void load()
    {
        // Submodules are connected first, then the SPI and UART settings are published, and the
        // base class finishes loading last.
        connectSubmodules();
        if(touchControllerConfiguration.get("SPI"))
            handleSpiEnable();
        if(touchControllerConfiguration.get("UART"))
            handleUartEnable();

        super.load();
    }

    protected void reloaded() {
        // Unlike load(), this also replays the enabled pin handlers, so the INT, RESET, ALERT and
        // WAKE pins are mapped again from the current token values.
        connectSubmodules();
        if(touchControllerConfiguration.get("SPI"))
            handleSpiEnable();
        if(touchControllerConfiguration.get("UART"))
            handleUartEnable();
        if(touchControllerConfiguration.get("INT")){
            handleIntEnable(tokenKeys.getCustomKeyForName("intEnable"));
        }
        if(touchControllerConfiguration.get("RESET")){
            handleResetEnable(tokenKeys.getCustomKeyForName("resetEnable"));
        }
        if(touchControllerConfiguration.get("ALERT")){
            handleAlertEnable(tokenKeys.getCustomKeyForName("alertEnable"));
        }
        if(touchControllerConfiguration.get("WAKE")){
            handleWakeEnable(tokenKeys.getCustomKeyForName("wakeEnable"));
        }
    }

    @Override
    protected void reload() {
        super.reload();    
        // The map is static, so this drops the user counts of every instance, not just this one;
        // connectSubmodules rebuilds entries when it runs again.
        getSubModules().clear();
    }



    @Override
    protected void unload()
    {
        super.unload();

        // The published settings and pins are withdrawn first, then each enabled interface is
        // unconfigured, which lowers its shared user count.
        spiPublisher.unpublish();
        uartConfiguration.unpublish();
        pinMapper.removeAllPins();

        for(Map.Entry<String,BooleanProperty> moduleEnabled : touchControllerConfigurationProperty.entrySet()){
            if(moduleEnabled.getValue().get()){
                unConfigureSubModule(moduleEnabled.getKey());
            }
        }
    }


    public Map<String,Object> getProperties()
    {
        // Keys are added only for enabled features. For example, with SPI and INT enabled the map
        // holds spiSSPinSettings, spi_configuration, intPinSettings and SPIFunctions.
        Map<String,Object> properties = new HashMap<String,Object>();
        
        // Add all required properties
        if(touchControllerConfiguration.get("SPI")) {
            properties.put("spiSSPinSettings", pinMapper.getPinSettings(spiSSKey));
            properties.put("spi_configuration", spiConfigurationName);
        }
        if(touchControllerConfiguration.get("UART")) {
            properties.put("uart_configuration", uartConfigurationName);
        }
        if(touchControllerConfiguration.get("INT")) {
            properties.put("intPinSettings", pinMapper.getPinSettings(intPinKey));
        }
        if(touchControllerConfiguration.get("RESET")) {
            properties.put("resetPinSettings", pinMapper.getPinSettings(resetPinKey));
        }
        if(touchControllerConfiguration.get("ALERT")) {
            properties.put("alertPinSettings", pinMapper.getPinSettings(alertPinKey));
        }
        if(touchControllerConfiguration.get("WAKE")) {
            properties.put("wakePinSettings", pinMapper.getPinSettings(wakePinKey));   
        }

        for(Map.Entry<String,BaseSubscriptionHelper> subscriberMap : SubModuleSubscriberMap.entrySet()){
            if(touchControllerConfiguration.get(subscriberMap.getKey())){
                // The key is the interface name plus "Functions", for example "UARTFunctions".
                properties.put(subscriberMap.getKey() + "Functions", subscriberMap.getValue().getFunctionMap());
            }
            
        }

        return properties;
    }

    public Collection<IGeneratable> getGeneratableItems() {
        // A new generator is built on every call and bound to this module before its items are
        // returned.
        touchHostDriverBaseGenerator generator = new touchHostDriverBaseGenerator();

        generator.setModule(this.getModule());

        return generator.getItems();     
    }


    // Include files to generate; none by default
    public Map<String, Integer> getIncludeFiles(){
        
        // Returns a new empty map on each call, so nothing is included unless a subclass overrides
        // this.
        return new HashMap<>();
    }

    // Initializer functions to call; none by default
    public Map<String, Integer> getInitializers(){
        
        // Returns a new empty map on each call, so no initializers are called unless a subclass
        // overrides this.
        return new HashMap<>();
    }    

    private boolean shouldCreateWarningForPin(ITokenKey key, String configuration) {
        // All five conditions must hold: the pin has a row, the store has the key and a value, the
        // feature is enabled, and the value is null or empty. With INT enabled and intPin at "",
        // this gives true; with INT disabled it gives false even when the pin is blank.
        return this.pinMapper.pinExistsInPinRowTokens(key) &&
                this.tokenStore.hasKey(key) &&
                this.tokenStore.hasValue(key) &&
                touchControllerConfiguration.get(configuration) &&
                (this.tokenStore.getValue(key) == null || ((String)this.tokenStore.getValue(key)).isEmpty());
    }
    
    public boolean shouldCreateWarningForPin(ITokenKey key) {
        // Same test as the private overload but without the enabled check, so it can warn about
        // any blank pin key that has a row.
        return this.pinMapper.pinExistsInPinRowTokens(key) &&
                this.tokenStore.hasKey(key) &&
                this.tokenStore.hasValue(key) &&
                (this.tokenStore.getValue(key) == null || ((String)this.tokenStore.getValue(key)).isEmpty());
    }    
    
    public void createWarning(List<ANotification> statusList, String message){
        ANotification moduleAlert = new NotificationAlert(this, message);

        // The severity is set to "WARNING" through the notification's property before the
        // notification is added to the caller's list.
        moduleAlert.propertyType().setValue("WARNING");

        statusList.add(moduleAlert);
    }
    
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        // The transaction set is not consulted; all five pin checks run on every call, giving at
        // most one warning per pin and up to five in total.
        List<ANotification> statusList = new ArrayList<>();

        if(shouldCreateWarningForPin(spiSSKey, "SPI")){
            createWarning(statusList, "Select a SPI chip select pin");
        }

        if(shouldCreateWarningForPin(intPinKey, "INT")){
            createWarning(statusList, "Select an interrupt pin");
        }

        if(shouldCreateWarningForPin(resetPinKey, "RESET")){
            createWarning(statusList, "Select a reset pin");
        }

        if(shouldCreateWarningForPin(alertPinKey, "ALERT")){
            createWarning(statusList, "Select an alert pin");
        }       

        if(shouldCreateWarningForPin(wakePinKey, "WAKE")){
            createWarning(statusList, "Select a wake pin");
        }        

        return statusList;
    }

    @Override
    protected void moduleLoaded(IModuleController module)
    {
        super.moduleLoaded(module);
    }

    @Override
    protected void moduleUnloaded(IModuleController module){
        super.moduleUnloaded(module);
    }    


    public String getTouchControllerName(){
        // Returns a fixed name; a subclass can override it to give its own.
        return "TouchController";
    }

    //////////////////////////////////
    // Code for all related functions
    /////////////////////////////////
    ////////
    // SPI
    ///////
    public void setSpiConfiguration(String name, String mode, String dataInputSample, String speed) {
        // The four-argument form always requests MASTER operation.
        setSpiConfiguration(name, mode, dataInputSample, speed, "MASTER");
    }
    
    public void setSpiConfiguration(String name, String mode, String dataInputSample, String speed, String operation) {
        // Recording the name makes bind() skip the default settings and lets getProperties report
        // it; the publisher keeps the remaining settings.
        this.spiConfigurationName = name;
        spiPublisher.setSpiConfiguration(name, mode, dataInputSample, speed, operation);
    }

    ////////
    // UART
    ///////
    public void setUartConfiguration(String name, String baudRate, String interruptState) {
        this.uartConfigurationName = name;
        uartConfiguration.setUartConfiguration(name, baudRate, interruptState);
    }
    /**
     * The interrupt state defaults to "disabled".
     */
    public void setUartConfiguration(String name, String baudRate) { setUartConfiguration(name, baudRate, "disabled"); }

    ////////
    // Helpers for setting a submodule
    ///////
    public void loadSubModule(String moduleName) {
        // A null name is ignored. Otherwise the submodule and any viewer are looked up by topic,
        // loaded if they are not already loaded, counted, and shown in this interface's pane.
        if(moduleName == null){ return; }

        IModule subModule = SubModuleSubscriber.getModule(SubModuleConfigurationTopics.get(moduleName));
        IModule subModuleViewer = SubModuleSubscriber.getModule(SubModuleViewerTopics.get(moduleName));
        
        // Load baseclick sub module
        if (subModule != null) {
            // Only the first load of a module goes through the module service; later callers just
            // raise the count. The submodule is hidden unless a viewer will stand in for it.
            if (!subModule.getController().isLoaded()) {
                // Hide the submodule unless a viewer topic is subscribed for it
                if(!SubModuleViewerTopics.containsKey(moduleName)){
                    subModule.setVisible(false);
                }
                
                ServiceFactory.getModuleService().loadModule(subModule);

                if (subModuleViewer != null) {
                    ServiceFactory.getModuleService().loadModule(subModuleViewer);
                }
                
            }
            // The first user creates the entry with count 1, and each later one adds 1. For
            // example, two instances that both enable SPI leave the count at 2.
            if (getSubModules().get(moduleName) == null) {
                getSubModules().put(moduleName, new SubModulePojo(subModule));
            }
            else {
                SubModulePojo pojo = getSubModules().get(moduleName);
                pojo.referenceCount++;
            }
            
            // When a viewer topic exists, the pane shows the viewer module instead, and if that
            // viewer was not found, no pane assignment happens.
            if(SubModuleViewerTopics.containsKey(moduleName)){
                subModule = subModuleViewer;
            }

            if(subModule != null){

                ((touchHostDriverBase)getModule()).getViewer().assignViewer(SubModulePaneConfiguration.get(moduleName),subModule);
            }
            
        }
        
        if(SubModuleViewerTopics.containsKey(moduleName)){
        }

    }

    void unloadSubmodule(String moduleName) {
        // Does nothing for a name that has no entry, so unbalanced calls cannot push a count below
        // zero.
        if (getSubModules().get(moduleName) == null) {
            return;
        }
        
        IModule mod = getSubModules().get(moduleName).module;
        IModule modViewer = SubModuleSubscriber.getModule(SubModuleViewerTopics.get(moduleName));

        {
            SubModulePojo pojo = getSubModules().get(moduleName);
            pojo.referenceCount--;
        }
        
        // Only the last user unloads. A count going from 2 to 1 leaves the module loaded, and from
        // 1 to 0 unloads it together with its viewer and removes the entry.
        if (getSubModules().get(moduleName).referenceCount == 0) {
            // Undoes the hiding done in loadSubModule before the module is unloaded.
            mod.setVisible(true);
            
            ServiceFactory.getModuleService().unloadModule(mod);
            
            if (modViewer != null) {
                ServiceFactory.getModuleService().unloadModule(modViewer);
            }
            
            getSubModules().remove(moduleName);
        }
    }

    void connectSubmodules() {
        // Configures every interface whose property is true, without the pane-content check that
        // the listener makes, so each call adds one user to each enabled submodule.
        for(Map.Entry<String,BooleanProperty> moduleEnabled : touchControllerConfigurationProperty.entrySet()){
            if(moduleEnabled.getValue().get()){
                configureSubModule(moduleEnabled.getKey());
            }
        }

    }
    
    ////////////////////////////////
    // Setters for enabling or disabling sub modules
    ///////////////////////////////

    private void configureSubModule(String moduleName){
        // The interface must have a subscription helper, so only I2C, SPI and UART can be passed
        // here. The enable token is written only if the store already holds that key with a value.
        loadSubModule(moduleName);
	    SubModuleSubscriberMap.get(moduleName).subToMe();
        touchControllerConfiguration.put(moduleName,true);

        if(tokenStore.hasKey(touchControllerEnableTokenMap.get(moduleName)) && tokenStore.hasValue(touchControllerEnableTokenMap.get(moduleName))){
            tokenStore.setValue(touchControllerEnableTokenMap.get(moduleName), "enabled");
        }        
    }

    private void unConfigureSubModule(String moduleName){
        unloadSubmodule(moduleName);
        // Clearing the pane lets the enable listener configure the interface again the next time
        // it is turned on; this requires a pane to be registered for the name.
        SubModulePaneConfiguration.get(moduleName).setContent(null);
         SubModuleSubscriberMap.get(moduleName).unsubFromMe();
        touchControllerConfiguration.put(moduleName,false);

        if(tokenStore.hasKey(touchControllerEnableTokenMap.get(moduleName)) && tokenStore.hasValue(touchControllerEnableTokenMap.get(moduleName))){
            tokenStore.setValue(touchControllerEnableTokenMap.get(moduleName), "disabled");
        }
		
    }

    ////////////////
    // SPI config
    ////////////////
    private void handleSpiEnable(){
        // Reads the observable property, not the flag map. Enabling adds nCS as a digital output
        // on spiSSKey and publishes the SPI settings; disabling removes the pin and withdraws
        // them.
        if(touchControllerConfigurationProperty.get("SPI").get()){
            pinMapper.addGPIOPin("nCS", spiSSKey, FunctionDirection.OUTPUT, FunctionType.DIGITAL);
            // Only generate spi code IFF SPI is enabled
            this.spiPublisher.publishSpiConfiguration();
        }
        else{
            this.pinMapper.removeGPIOPin(spiSSKey);
            this.spiPublisher.unpublish();
        }
    }

    ////////////////
    // UART config
    ////////////////    
    private void handleUartEnable(){ 
        // UART maps no pins here; it only publishes or withdraws the UART settings.
        if(touchControllerConfigurationProperty.get("UART").get()){
            uartConfiguration.publishModuleConfiguration();
        }
        else
        {
          uartConfiguration.unpublish();
        }
    }

    ////////////////
    // All the keys being custom keys, these require annotated event handlers
    ///////////////

    //INT Enabled
    @MCCOnSetFunction(custom = "intEnable")
    public boolean handleIntEnable(ITokenKey key){
        // Its annotation ties this handler to the intEnable token. "enabled" maps INT as a digital
        // input on intPinKey, and any other value removes the pin; the flag map is then updated so
        // getProperties and validate follow. It returns true in every case.
        String value = (String)tokenStore.getValue(key);
        
        if("enabled".equals(value)){
            pinMapper.addGPIOPin("INT", intPinKey, FunctionDirection.INPUT, FunctionType.DIGITAL);
        }else{
            pinMapper.removeGPIOPin(intPinKey);
        }

        touchControllerConfiguration.put("INT", value.equals("enabled"));
        return true;
    }

    //Reset Enabled
    @MCCOnSetFunction(custom = "resetEnable")
    public boolean handleResetEnable(ITokenKey key){
        // Same pattern as the INT handler, but RESET is mapped as a digital output on resetPinKey.
        String value = (String)tokenStore.getValue(key);
        
        if("enabled".equals(value)){
            pinMapper.addGPIOPin("RESET", resetPinKey, FunctionDirection.OUTPUT, FunctionType.DIGITAL);
        }else{
            pinMapper.removeGPIOPin(resetPinKey);
        }

        touchControllerConfiguration.put("RESET", value.equals("enabled"));
        return true;
    }

    //Alert Enabled
    @MCCOnSetFunction(custom = "alertEnable")
    public boolean handleAlertEnable(ITokenKey key){
        // Same pattern as the INT handler; ALERT is mapped as a digital input on alertPinKey.
        String value = (String)tokenStore.getValue(key);

        if("enabled".equals(value)){
            pinMapper.addGPIOPin("ALERT", alertPinKey, FunctionDirection.INPUT, FunctionType.DIGITAL);
        }else{
            pinMapper.removeGPIOPin(alertPinKey);
        }

        touchControllerConfiguration.put("ALERT", value.equals("enabled"));
        return true;
    }

    //WakeEnable
    @MCCOnSetFunction(custom = "wakeEnable")
    public boolean handleWakeEnable(ITokenKey key){
        // Same pattern as the INT handler, but WAKE is mapped as a digital output on wakePinKey.
        String value = (String)tokenStore.getValue(key);
        
        if("enabled".equals(value)){
            pinMapper.addGPIOPin("WAKE", wakePinKey, FunctionDirection.OUTPUT, FunctionType.DIGITAL);
        }else{
            pinMapper.removeGPIOPin(wakePinKey);
        }

        touchControllerConfiguration.put("WAKE", value.equals("enabled"));
        return true;
    }

    ///////////////
    // Getters &| Setters
    //////////////
    public BooleanProperty getHasConfiguration(){ return hasConfiguration; }

    public SpiConfigurationPublisher getSpiPublisher() { return spiPublisher; }
    public Map<String,TitledPane> getSubModulePaneConfiguration(){ return SubModulePaneConfiguration; }
    /**
     * Returns the static map, so the user counts seen here belong to every instance.
     */
    private Map<String, SubModulePojo> getSubModules() { return submodules; }

    protected void setInfoDescriptionText(String infoDescriptionText) { this.infoDescriptionText = infoDescriptionText; }
    protected void setInfoPageLink(String infoPageLink) { this.infoPageLink = infoPageLink; }
    protected void setProductImageStream(InputStream infoBoardImageStream) { this.infoBoardImageStream = infoBoardImageStream; }
        
    
    public String getInfoDescriptionText() { return infoDescriptionText; }
    public String getInfoPageLink() { return infoPageLink; }   
    public InputStream getProductImageStream() { return infoBoardImageStream; }
    public Image getProductImage() {
        try {
            // JavaFX Image throws NullPointerException for a null stream, which leads to the
            // fallback: the icon resource stored next to this class is loaded, and
            // try-with-resources closes its stream. If that resource is missing too, the method
            // returns null.
            return new Image(this.getProductImageStream());
        } catch (NullPointerException ne) {
            try (InputStream mchpIconStream = touchHostDriverBaseController.class.getResourceAsStream("Microchip_icon.png")) {
                return new Image(mchpIconStream);
            } catch (NullPointerException | IOException ee) {
                // This should not happen, but just in case
                return null;
            }
        }
    }     
    
    public Boolean getMustGenerateExample() {
        // True only when the generateExample custom value is exactly "enabled".
        String mustGenerateExample = this.getTokenManager().getValueForCustomKeyByKey(generateExampleKey);
        return mustGenerateExample.equals("enabled");
    }
}
