/*
 * Sets up a dual-core demo. On load it publishes main-file code hooks and subscribes to board,
 * firmware-peripheral, timer and MSI topics. When the device's multicore property is "master", it
 * also loads a timer and a secondary-core module and picks default LED, switch, pot and LCD
 * modules. Each selection is kept in a token-store key. The select methods write the key, unload
 * the previous module and load the new one, using a name-to-module cache that getLoadedModules
 * fills. Publisher callbacks refresh the viewer, answer configuration requests with fixed timer
 * and MSI values, and clear the selections when the board publisher is removed.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.explorerMultiCoreDemo;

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
import com.microchip.mcc.protocolServices.base.data.moduledata.ModuleData;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;
import com.microchip.mcc.protocolServices.base.protocols.interfaceprotocol.InterfaceConsumer;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareViewer;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleDataReader;
import com.microchip.mcc.protocolServices.utils.ModuleHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

@MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "Exp16_Dual_Demo_Controls")
public class ExplorerMultiCoreDemoController extends BoardFirmwareController implements IPublisher, ISubscriber {

    /**
     * Bound interface consumers for the timer bean and the slave-core bean. getTimerInterfaces and
     * getSlaveCoreConsumer replace or unbind them when the selected bean changes. Null means no
     * consumer is bound.
     */
    private InterfaceConsumer pDemoTimerConsumer;
    private InterfaceConsumer pDemoSlaveCoreConsumer;
    /**
     * Change-request data returned by the anonymous consumers' getChangeRequestData. The field is
     * read on each call, so a later assignment is also seen by a consumer that is already bound.
     */
    private ModuleData demoTimerModuleChangeData;
    private ModuleData demoSlaveCoreModuleChangeData;
	/**
	 * Discovered beans keyed by module name. Each map is built on first access and then reused. An
	 * empty map is kept as it is, so discovery runs at most once per controller instance.
	 */
	private Map<String, IProtocolBean> mapTimerBeans;
	private Map<String, IProtocolBean> mapSlaveCoreBeans;

    /**
     * Token keys holding the selected module name for each demo peripheral. Each must be
     * registered in createCustomKeys before the store is read or written through it.
     */
    private final BaseCustomKeyDefinition kLoadLiveLED = new AliveLED();
    private final BaseCustomKeyDefinition kLoadPot = new PotSelect();
    private final BaseCustomKeyDefinition kLoadLCD = new LCDLoadEnable();
    private final BaseCustomKeyDefinition kLoadMasterOnlySwitch = new MasterOnlySwitchSelect();
    private final BaseCustomKeyDefinition kLoadMasterSlaveSwitch = new MasterSlaveSwitchSelect();
    /**
     * Token keys holding the sanitized display names last seen for the LED and the two switches.
     * getCustomNameTextFromKey reads them when the selected module cannot be found in the cache.
     */
    private final BaseCustomKeyDefinition kBlinkLEDName = new BlinkLEDName();
    private final BaseCustomKeyDefinition kMasterOnlySwitchName = new MasteOnlySwitchName();
    private final BaseCustomKeyDefinition kMasterSlaveButtomName = new MasterSlaveSwitchName();
    public static final String TOPIC_EXPLORER16_BOARD = "board/Explorer16";
    /**
     * Name-to-module cache merged from every getLoadedModules call, whatever the topic. Entries
     * are only added or overwritten, never removed here, so a name stays resolvable after its
     * publisher's data changes.
     */
    private Map<String, IModule> loadedModules = new HashMap<>();
    private final DeviceToModuleNameMap deviceToModuleMap = new DeviceToModuleNameMap();
    
    private static final String SLAVE_CORE_GROUP_NAME = "SLAVE CORE";
    private static final String SLAVE_CORE_NAME = "SLAVE1";
    private static final String TIMER_MODULE_NAME = "Timer";
    private static final String TIMER_MODULE_REGEX = "TMR\\w+";
    private static final String CLOCK_DELAY = "IFOSC2";
    /**
     * Shared subscription service used for every publish, subscribe and publisher lookup in this
     * class. unload removes this controller from it as both publisher and subscriber.
     */
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();

    // Keys to identify the modules which are dependent on the demo
    protected static final String LED_MODULE = "LED_MODULE";
    protected static final String ENABLE_MASTER_SWITCH_MODULE = "ENABLE_SWITCH";
    protected static final String ENABLE_MASTER_SLAVE_SWITCH = "MS_SWITCH_ENABLE";
    protected static final String LIVE_LED = "LED_LIVE";
    protected static final String ENABLE_POTENTIOMETER = "POT_ENABLE";
    protected static final String ENABLE_LCD = "ENABLE_LCD";

    /*
    * Default Custom Module Names
     */
    private static final String TIMER1_MODULE = "TMR1";
    /**
     * Fallback module names used when the board is not loaded or has no device-specific mapping.
     * The selection keys' nullable defaults below use the same names.
     */
    private static final String NON_CONTEXTUAL_ALIVE_LED = "OnOff_LED1";
    private static final String NON_CONTEXTUAL_MASTER_ONLY_SWITCH = "Switch1";
    private static final String NON_CONTEXTUAL_MASTER_SLAVE_SWITCH = "Switch2";
    private static final String NON_CONTEXTUAL_LCD = "CharLCD1";
    private static final String NON_CONTEXTUAL_POT = "Potentiometer1";

    private static final String GROUP_GPIO = "GPIO";
    private static final String PROP_MULTICORE = "multicore";
    private static final String SYSTEM_MANAGER = "System Module";
    /**
     * Fixed string answers sent to configuration requests from timer publishers: clock source
     * "LPRC" and period "0.001".
     */
    private static final String TMR_CLOCK_SOURCE = "LPRC";
    private static final String TMR_PERIOD = "0.001";
    public static final String TOPIC_MAIN_INITIALIZER = "MAIN_INITIALIZER";
    public static final String TOPIC_MAIN_INCLUDE = "MAIN_INCLUDE";
    public static final String TOPIC_MAIN_LOOP_METHOD = "MAIN_LOOP_METHOD";
    public static final String TOPIC_DEMO_LOADED = "DEMO_LOADED";
    public static final String TOPIC_LED_MODULE = "TOPIC_LED";
    private static final String TOPIC_LED_CUSTOM_NAME_CHANGE = "TOPIC_LED_CUSTOM_NAME_CHANGE";
    public static final String TOPIC_HANDSHAKE = "TOPIC_HANDSHAKE";
    /**
     * Configuration-request topics. Each has a matching ConfigurableSubscriber field below, and
     * publisherLoaded and onPublished send values through those subscribers.
     */
    public static final String TOPIC_TMR_PERIOD_CONFIG     = "TIMER/period/config";
    public static final String TOPIC_TMR_CLK_SOURCE_CONFIG = "TIMER/clockSource/config"; 
    public static final String TOPIC_TMR_INTERRUPT_CONFIG = "TIMER/interruptState/config";
    public static final String TOPIC_MSI_CONFIG = "MSI/protocol/config";
    private final ExplorerDemoValidator validator = new ExplorerDemoValidator(this);
    private final ExplorerMultiCoreGeneratorModel generatorModel = new ExplorerMultiCoreGeneratorModel(this);
    /**
     * Created in initializeConfigSubscribers and released in removeConfigurableSubscriberRequest.
     * They stay null until load or reloaded has run, and the request handlers call through them
     * without a null check.
     */
    private ConfigurableSubscriber<String> periodConfigurableSubscriber = null;
    private ConfigurableSubscriber<String> clockSourceConfigurableSubscriber = null;
    private ConfigurableSubscriber<String> interruptConfigurableSubscriber = null;
    private ConfigurableSubscriber<List> msiConfigurableSubscriber = null;
    @Override
    public void load() {
        // The order matters. Topics are published and subscribed, and the config subscribers
        // created, before the timer and slave-core modules are loaded; default peripheral
        // selection runs last, once those modules are in place.
        super.load();
        publishSubscribeTopics();
        deviceToModuleMap.addDevicetoModuleMap();
        initializeConfigSubscribers();

        loadUnloadTimerModule("LOADED");
        loadUnloadSlaveCoreModule("LOADED");
        loadDefaultModules();
    }

    @Override
    public void unload() {
        // Dependents are unloaded first, while the selection keys still hold their names. The
        // subscription and the configuration requests are dropped only after the base unload.
        unloadDependenetModules();
        super.unload();
        subscription.unpublish(this);
        subscription.unsubscribe(this);
        removeConfigurableSubscriberRequest();
    }

    @Override
    public void reloaded() {
        // Restores topics and creates fresh config subscribers but loads no modules. The viewer is
        // then rebuilt from the current state.
        super.reloaded();
        publishSubscribeTopics();
        deviceToModuleMap.addDevicetoModuleMap();
        initializeConfigSubscribers();
        viewerUpdateHandler();
    }

    @Override
    protected void createCustomKeys() {
        // Registers all eight custom keys with the token manager after the base keys. Every
        // selection and name lookup below depends on these keys existing.
        super.createCustomKeys();
        kLoadLiveLED.createKey(getTokenManager());
        kLoadPot.createKey(getTokenManager());
        kLoadLCD.createKey(getTokenManager());
        kLoadMasterOnlySwitch.createKey(getTokenManager());
        kLoadMasterSlaveSwitch.createKey(getTokenManager());
        kBlinkLEDName.createKey(getTokenManager());
        kMasterOnlySwitchName.createKey(getTokenManager());
        kMasterSlaveButtomName.createKey(getTokenManager());
    }

    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        // The transaction argument is ignored, so the full set of checks runs on every validation.
        return validator.validate();
    }
    
    private void removeConfigurableSubscriberRequest() {
        // Each subscriber must already have been created by initializeConfigSubscribers.
        periodConfigurableSubscriber.removeRequest();
        clockSourceConfigurableSubscriber.removeRequest();
        interruptConfigurableSubscriber.removeRequest();
        msiConfigurableSubscriber.removeRequest();
    }
    
    private void initializeConfigSubscribers() {
        // The three timer subscribers carry String values. The MSI subscriber carries the protocol
        // list built by getMSIConfigData.
        periodConfigurableSubscriber = new ConfigurableSubscriber(this, TOPIC_TMR_PERIOD_CONFIG, String.class);
        clockSourceConfigurableSubscriber = new ConfigurableSubscriber(this, TOPIC_TMR_CLK_SOURCE_CONFIG, String.class);
        interruptConfigurableSubscriber = new ConfigurableSubscriber(this, TOPIC_TMR_INTERRUPT_CONFIG, String.class);
        msiConfigurableSubscriber = new ConfigurableSubscriber(this, TOPIC_MSI_CONFIG, List.class);
    }
    
    protected void loadDefaultModules() {
        // Only a "master" device gets default selections. Any other value, including null, does
        // nothing here.
        if ("master".equals(getMultiCoreProperty())) {
            Map<String, String> deviceModuleMap = getDeviceSpecificDefaultModules();
            // Device-specific names need two things: the board publisher must report true, and the
            // current device must have a non-empty mapping. Otherwise the fixed names are applied,
            // for example OnOff_LED1, Switch1, Switch2, Potentiometer1 and CharLCD1. Only the
            // device-specific path refreshes the viewer itself.
            if (isBoardLoaded() && deviceModuleMap != null && !deviceModuleMap.isEmpty()) {
                // A role missing from the device map passes null. The select method stores that
                // null and then skips loading.
                liveLEDSelected(deviceModuleMap.get("BLINK_LED"));
                potSelected(deviceModuleMap.get("Potentiometer"));
                lcdSelected(deviceModuleMap.get("CharLCD"));
                masterOnlySwitchSelected(deviceModuleMap.get("MASTER_SWITCH"));
                masterSlaveSwitchSelected(deviceModuleMap.get("MASTER_SLAVE_SWITCH"));
                viewerUpdateHandler();
            }
            else{
                liveLEDSelected(NON_CONTEXTUAL_ALIVE_LED);
                masterOnlySwitchSelected(NON_CONTEXTUAL_MASTER_ONLY_SWITCH);
                masterSlaveSwitchSelected(NON_CONTEXTUAL_MASTER_SLAVE_SWITCH);
                potSelected(NON_CONTEXTUAL_POT);
                lcdSelected(NON_CONTEXTUAL_LCD);
           }
        }
   }
    
    private Map<String, String> getDeviceSpecificDefaultModules() {
        // Picks the "single" table when there is no multicore property and the "master" table for
        // master. Any other property leaves the outer map empty, and the result is also null when
        // the device name is not listed. loadDefaultModules calls this only under "master".
        Map<String, Map<String, String>> coreDeviceMap = new HashMap<>();
        Map<String, String> deviceModuleMap = new HashMap<>();
        String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
        String multicoreProperty = getMultiCoreProperty();
        if (deviceName != null) {
            if (multicoreProperty == null) {
                coreDeviceMap = this.deviceToModuleMap.getDeviceToModuleMap().get("single");
            } else if (multicoreProperty.equals("master")) {
                coreDeviceMap = this.deviceToModuleMap.getDeviceToModuleMap().get(multicoreProperty);
            }
            deviceModuleMap = coreDeviceMap.get(deviceName);
        }
       return deviceModuleMap;
    }

    protected boolean isBoardLoaded() {
        boolean boardLoaded = false;
        // Reads the board state from the first publisher of the board topic, in whatever order the
        // set yields. No publisher gives false. The published data is cast and unboxed to boolean.
        Set<IPublisher> publishers = subscription.getPublishers(TOPIC_EXPLORER16_BOARD);
        if (!publishers.isEmpty()) {
            Optional<IPublisher> pub = publishers.stream().findFirst();
            if (pub.isPresent()) {
                IPublisher boardPublisher = pub.get();
                if (boardPublisher != null) {
                    boardLoaded = (boolean) boardPublisher.getPublishedData(TOPIC_EXPLORER16_BOARD);
                }
            }
        }
        return boardLoaded;
    }

    protected String getMultiCoreProperty() {
        String multiCoreProperty = null;
        // Reads the "multicore" property of the GPIO module under the "System Module" manager. The
        // result is null when either is absent. Callers compare it against "master" and "slave1".
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        PeripheralModuleDescription pD = device.getManager(SYSTEM_MANAGER).getModule(GROUP_GPIO);
        if (null != pD && pD.getPropertyByName(PROP_MULTICORE) != null) {
            multiCoreProperty = pD.getPropertyByName(PROP_MULTICORE).getValue();
        }
        return multiCoreProperty;
    }

    private void publishSubscribeTopics() {

        // Published topics are answered by getPublishedData or pushed through notifyPublished.
        // Subscribed topics drive the publisher callbacks below.
        subscription.publish(this, TOPIC_MAIN_INCLUDE);
        subscription.publish(this, TOPIC_MAIN_INITIALIZER);
        subscription.publish(this, TOPIC_MAIN_LOOP_METHOD);
        subscription.publish(this, TOPIC_DEMO_LOADED);
        subscription.publish(this, TOPIC_LED_CUSTOM_NAME_CHANGE);
        subscription.subscribe(this, TOPIC_EXPLORER16_BOARD);
        subscription.subscribe(this, TOPIC_LED_MODULE);
        subscription.subscribe(this, TOPIC_HANDSHAKE);
        subscription.subscribe(this, TOPIC_TMR_PERIOD_CONFIG);
        subscription.subscribe(this, TOPIC_TMR_CLK_SOURCE_CONFIG);
        subscription.subscribe(this, TOPIC_TMR_INTERRUPT_CONFIG);
        subscription.subscribe(this, "firmware/LED");
        subscription.subscribe(this, "firmware/SWITCH");
        subscription.subscribe(this, "firmware/POT");
        subscription.subscribe(this, "firmware/CHARLCD");
        subscription.subscribe(this, TOPIC_MSI_CONFIG);
    }
    

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        return generatorModel.getGeneratableItems();
    }

    @Override
    protected ITokenStore getTokenStore() {
        return tokenStore;
    }

    @Override
    protected Set<Function> getPinFunctions() {
        return Collections.emptySet();
    }

    @Override
     protected Set<Pin> getPinOptions(Function function) {
        return Collections.emptySet();
    }

    @Override
    public IModuleController getController() {
        return this;
    }

    @Override
    public Object getPublishedData(String topic) {

        // Example for a master device, whose template name is Explorer16_32_Dual_Core_Demo_Master:
        // the include key is "mcc_generated_files/explorer16_32_dual_core_demo_master.h" paired
        // with 500. The loop key is "EXPLORER16_32_DUAL_CORE_DEMO_MASTER_Tasks();" paired with
        // 500. With no multicore property the name is empty, giving "mcc_generated_files/.h".
        switch (topic) {
            case TOPIC_MAIN_INCLUDE:
                HashMap<String, Integer> include = new HashMap<>();
                include.put("mcc_generated_files/" + getTemplateName().toLowerCase() + ".h", Integer.parseInt("500"));
                return include;
            case TOPIC_MAIN_LOOP_METHOD:
                HashMap<String, Integer> mainLoopMethod = new HashMap<>();
                mainLoopMethod.put(getTemplateName().toUpperCase() + "_Tasks();", Integer.parseInt("500"));
                return mainLoopMethod;
            case TOPIC_MAIN_INITIALIZER:
                HashMap<String, Integer> mainInitialzer = new HashMap<>();
                // The form-feed printf is paired with 900 and the Initialize call with 1000.
                mainInitialzer.put("printf(\"\\f\"); ", Integer.parseInt("900"));
                mainInitialzer.put(getTemplateName().toUpperCase() + "_Initialize();", Integer.parseInt("1000"));
                return mainInitialzer;
            // Every other topic, including DEMO_LOADED and the custom-name topic, returns null
            // here; the custom name is pushed through notifyPublished instead.
            default:
                break;
        }
        return null;
    }

    @Override
    public void publisherLoaded(IPublisher publisher, String topic) {
        // Firmware-peripheral topics only refresh the viewer. Timer topics send their fixed values
        // and the MSI topic sends the protocol list. A board publisher loading reapplies the
        // default selections.
        switch (topic) {
            case "firmware/LED":
            case "firmware/SWITCH":
            case "firmware/POT":
            case "firmware/CHARLCD":
                viewerUpdateHandler();
                break;
            case TOPIC_TMR_CLK_SOURCE_CONFIG:
                clockSourceConfigurableSubscriber.request(publisher, TMR_CLOCK_SOURCE);
                break;
            case TOPIC_TMR_PERIOD_CONFIG:
                periodConfigurableSubscriber.request(publisher, TMR_PERIOD);
                break;
            case TOPIC_TMR_INTERRUPT_CONFIG:
                interruptConfigurableSubscriber.request(publisher, "enabled");
                break;
            case TOPIC_MSI_CONFIG:
               sendMSIConfigData();
               break;
            case TOPIC_EXPLORER16_BOARD:
                loadDefaultModules();
                break;
          
            default:
                break;
        
        }
    }

    @Override
    public void publisherUnloaded(IPublisher publisher, String topic) {
        switch (topic) {
            case "firmware/LED":
            case "firmware/SWITCH":
            case "firmware/POT":
            case "firmware/CHARLCD":
                viewerUpdateHandler();
                break;
            // Unloading the board publisher changes nothing here. Selections are cleared only in
            // publisherRemoved.
            case TOPIC_EXPLORER16_BOARD:
                break;
            default:
                break;
        }
    }

    @Override
    public void publisherReloaded(IPublisher publisher, String topic) {
        // Only firmware-peripheral reloads are handled, and they only refresh the viewer.
        switch (topic) {
            case "firmware/LED":
            case "firmware/SWITCH":
            case "firmware/POT":
            case "firmware/CHARLCD":
                viewerUpdateHandler();
            break;
        }
    }

    @Override
    public void onPublished(IPublisher publisher, String topic, Object data) {
        // Works like publisherLoaded with two differences. The interrupt topic is not requested
        // again, and board publications only refresh the viewer instead of reapplying defaults.
        switch (topic) {
            case TOPIC_TMR_CLK_SOURCE_CONFIG:
                clockSourceConfigurableSubscriber.request(publisher, TMR_CLOCK_SOURCE);
                break;
            case TOPIC_TMR_PERIOD_CONFIG:
                periodConfigurableSubscriber.request(publisher, TMR_PERIOD);
                break;
            case TOPIC_MSI_CONFIG:
               sendMSIConfigData();
               break;
            case TOPIC_EXPLORER16_BOARD:
            case "firmware/LED":
            case "firmware/SWITCH":
            case "firmware/POT":
            case "firmware/CHARLCD":
                viewerUpdateHandler();
                break;
            default:
                break;
        }    
    }

    @Override
    public void publisherAdded(IPublisher publisher, String topic) {

    }

    @Override
    public void publisherRemoved(IPublisher publisher, String topic) {
        switch (topic) {
            case "firmware/CHARLCD":
            case "firmware/LED":
            case "firmware/SWITCH":
            case "firmware/POT":
                viewerUpdateHandler();
                break;
            // Clearing the selection keys to "" makes every mock check return true. Clearing the
            // name keys makes the header names fall back to their defaults.
            case TOPIC_EXPLORER16_BOARD:
                 updateModuleOnUnload();
                 updateModuleNamesOnUnload();
                break;         
            default:
                break;
        }
    }
    
    private void sendMSIConfigData(){
        // Sends the list to the first publisher found. iterator().next() requires at least one
        // publisher on the MSI topic.
        Set<IPublisher> msiPublishers = subscription.getPublishers(TOPIC_MSI_CONFIG);
        msiConfigurableSubscriber.request(msiPublishers.iterator().next(), getMSIConfigData());
    }

    private List<HashMap> getMSIConfigData(){
        // Builds two fixed protocol entries. A is "S->M" with size "8", B is "M->S" with size "2",
        // both are "ON" and both have a null interrupt. validateProtocolsSelected's notice refers
        // to these two protocols.
        ArrayList<HashMap> protocolDataList = new ArrayList();
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("protocol", "A");
        map1.put("protocolStatus", "ON");
        map1.put("direction", "S->M");
        map1.put("size", "8");
        map1.put("interrupt", null);
        protocolDataList.add(map1);
        HashMap<String, String> map2 = new HashMap<>();
        map2.put("protocol", "B");
        map2.put("protocolStatus", "ON");
        map2.put("direction", "M->S");
        map2.put("size", "2");
        map2.put("interrupt", null);
        protocolDataList.add(map2);
        return protocolDataList;
    }
    
    protected void updateModuleOnUnload() {
       // Setting "" instead of removing the key keeps hasKey true, while the mock checks see an
       // empty value.
       tokenStore.setValue(kLoadMasterOnlySwitch.getKey(), "");
       tokenStore.setValue(kLoadLiveLED.getKey(), "");
       tokenStore.setValue(kLoadMasterSlaveSwitch.getKey(), "");
       tokenStore.setValue(kLoadPot.getKey(), "");
       tokenStore.setValue(kLoadLCD.getKey(), ""); 
    }
    
    protected void updateModuleNamesOnUnload() {
       tokenStore.setValue(kBlinkLEDName.getKey(),"");
       tokenStore.setValue(kMasterOnlySwitchName.getKey(),"");
       tokenStore.setValue(kMasterSlaveButtomName.getKey(),"");
    }
    
    /**
     * For each POT publisher, only the first entry with a non-null key is inspected, in HashMap
     * order. That entry counts only if its module was auto-created. One qualifying publisher makes
     * the result true. The value is cast to FirmwareModule.
     */
    protected boolean isPotModuleAvailable() {
        boolean availableStatus = false;
        Set<IPublisher> potModPubs = subscription.getPublishers("firmware/POT");
        if (!potModPubs.isEmpty()) {
            for (IPublisher pub : potModPubs) {
                HashMap<String, IModule> data = (HashMap<String, IModule>) pub.getPublishedData("firmware/POT");
                if (data != null) {
                    for (Map.Entry<String, IModule> entry : data.entrySet()) {
                        if (entry.getKey() != null) {
                            FirmwareModule firmwareModule = (FirmwareModule) entry.getValue();
                            if (firmwareModule.isAutoCreated()) {
                                availableStatus = true;
                            }
                            break;
                        }
                    }
                }
            }
        }
        return availableStatus;
    }

    /**
     * Same rule as isPotModuleAvailable, applied to the CHARLCD topic.
     */
    protected boolean isLCDModuleAvailable() {
        boolean availableStatus = false;
        Set<IPublisher> lcdModPubs = subscription.getPublishers("firmware/CHARLCD");
        if (!lcdModPubs.isEmpty()) {
            for (IPublisher pub : lcdModPubs) {
                HashMap<String, IModule> data = (HashMap<String, IModule>) pub.getPublishedData("firmware/CHARLCD");
                if (data != null) {
                    for (Map.Entry<String, IModule> entry : data.entrySet()) {
                        if (entry.getKey() != null) {
                            FirmwareModule firmwareModule = (FirmwareModule) entry.getValue();
                            if (firmwareModule.isAutoCreated()) {
                                availableStatus = true;
                            }
                            break;
                        }
                    }
                }
            }
        }
        return availableStatus;
    }
    
    /**
     * The name is stored and the module looked up only when the pot key exists. The previous
     * module is unloaded before the new one is loaded, so selecting the same name again unloads it
     * and then reloads it. A name missing from the cache results in the unload only.
     */
    private void loadPotModule(String lastSelectedPotModule, String moduleName) {
        if (null != moduleName) {
            IModule potmod = null;
            if (tokenStore.hasKey(kLoadPot.getKey())) {
                getTokenStore().setValue(kLoadPot.getKey(), moduleName);
                potmod = loadedModules.get(moduleName);
            }
            unloadModuleByName(lastSelectedPotModule);
            if ((potmod != null) && (!ModuleHelper.isLoaded(potmod))) {
                ModuleHelper.loadModule(potmod);
            }
        }
    }

    /**
     * Same flow as loadPotModule, applied to the LCD key.
     */
    private void loadLCDModule(String lastSelectedLCDModule, String moduleName) {
        if (null != moduleName) {
            IModule lcdMod = null;
            if (tokenStore.hasKey(kLoadLCD.getKey())) {
                getTokenStore().setValue(kLoadLCD.getKey(), moduleName);
                lcdMod = loadedModules.get(moduleName);
            }
            unloadModuleByName(lastSelectedLCDModule);
            if ((lcdMod != null) && (!ModuleHelper.isLoaded(lcdMod))) {
                ModuleHelper.loadModule(lcdMod);
            }
        }
    }

    /**
     * Null names and names not in the cache are ignored. Only a module that is currently loaded
     * gets unloaded, so repeating the call has no further effect.
     */
    private void unloadModuleByName(String mName) {
        if (mName != null && loadedModules != null) {
            IModule mod = loadedModules.get(mName);
            if (mod != null && ModuleHelper.isLoaded(mod)) {
                ModuleHelper.unloadModule(mod);
            }
        }
    }

    /**
     * Returns true unless the LCD key holds a non-empty string. For example, after
     * updateModuleOnUnload sets "" it returns true, and with "CharLCD1" stored it returns false.
     */
    protected boolean isLCDMockImplRequired() {
        boolean mockRequired = true;
        if ((kLoadLCD.getKey() != null) && (tokenStore.hasValue(kLoadLCD.getKey()))) {
            String value = tokenStore.getValue(kLoadLCD.getKey());
            if (value != null && !value.isEmpty()) {
                mockRequired = false;
            }
        }
        return mockRequired;
    }

    /**
     * Same non-empty rule as isLCDMockImplRequired, applied to the live LED key.
     */
    protected boolean isAliveLEDMockImplRequired() {
        boolean mockRequired = true;
        if ((kLoadLiveLED.getKey() != null) && (tokenStore.hasValue(kLoadLiveLED.getKey()))) {
            String value = tokenStore.getValue(kLoadLiveLED.getKey());
            if (value != null && !value.isEmpty()) {
                mockRequired = false;
            }
        }
        return mockRequired;
    }

    /**
     * Same rule, applied to the master-only switch key.
     */
    protected boolean isMasterSwitchMockImplRequired() {
        boolean mockRequired = true;
        if ((kLoadMasterOnlySwitch.getKey() != null) && (tokenStore.hasValue(kLoadMasterOnlySwitch.getKey()))) {
            String value = tokenStore.getValue(kLoadMasterOnlySwitch.getKey());
            if (value != null && !value.isEmpty()) {
                mockRequired = false;
            }
        }
        return mockRequired;
    }

    /**
     * Same rule, applied to the master-slave switch key.
     */
    protected boolean isMasterSlaveSwitchMockImplRequired() {
        boolean mockRequired = true;
        if ((kLoadMasterSlaveSwitch.getKey() != null) && (tokenStore.hasValue(kLoadMasterSlaveSwitch.getKey()))) {
            String value = tokenStore.getValue(kLoadMasterSlaveSwitch.getKey());
            if (value != null && !value.isEmpty()) {
                mockRequired = false;
            }
        }
        return mockRequired;
    }

    /**
     * Same rule, applied to the pot key.
     */
    protected boolean isPotMockImplRequired() {
        boolean mockRequired = true;
        if ((kLoadPot.getKey() != null) && (tokenStore.hasValue(kLoadPot.getKey()))) {
            String value = tokenStore.getValue(kLoadPot.getKey());
            if (value != null && !value.isEmpty()) {
                mockRequired = false;
            }
        }
        return mockRequired;
    }

    private void unloadDependenetModules() {
        // Names come from each key definition's getValue. Names missing from the cache are skipped
        // by unloadModuleByName. The slave-core and timer unloads act only on a master device.
        unloadModuleByName(kLoadLiveLED.getValue());
        unloadModuleByName(kLoadLCD.getValue());
        unloadModuleByName(kLoadMasterOnlySwitch.getValue());
        unloadModuleByName(kLoadMasterSlaveSwitch.getValue());
        unloadModuleByName(kLoadPot.getValue());
        loadUnloadSlaveCoreModule("UNLOADED");
        loadUnloadTimerModule("UNLOADED");
    }


    /**
     * Keeps the controller only as the source of its notifications. It reads the outer class's
     * token store and keys directly.
     */
    protected class ExplorerDemoValidator {

        private static final String ALERT_LIVE_LED_UNLOADED = "Dependent Live LED module is unloaded, Please load the dependent Live LED module.";
        private static final String ALERT_LCD_UNLOADED = "Dependent LCD module is unloaded, Please load the dependent LCD module.";
        private static final String ALERT_POT_UNLOADED = "Dependent Pot module is unloaded, Please load the dependent Pot module.";
        IModuleController controller;

        public ExplorerDemoValidator(IModuleController controller) {
            this.controller = controller;
        }

        private List<ANotification> validate() {
            // Notifications come out in this order: live LED, LCD and pot warnings, then the info
            // notice. The notice is always added, so the list is never empty.
            List<ANotification> alertList = new ArrayList<>();
            alertList.addAll(validateUnloadedModules(LIVE_LED));
            alertList.addAll(validateUnloadedModules(ENABLE_LCD));
            alertList.addAll(validateUnloadedModules(ENABLE_POTENTIOMETER));
            alertList.addAll(validateProtocolsSelected());
            return alertList;
        }

        private List<ANotification> validateUnloadedModules(String moduleType) {
            List<ANotification> alertList = new ArrayList<>();
            String alertMessage = null;
            ITokenKey key = null;
            IModule mod = null;
            String unloadedModule = null;
            // The stored name is resolved against a freshly built published map, which also adds
            // entries to the outer cache. No stored name, or a name no publisher lists, leaves mod
            // null and produces no alert. An unknown type does the same.
            switch (moduleType) {
                case LIVE_LED:
                    if (tokenStore.hasKey(kLoadLiveLED.getKey()) && tokenStore.hasValue(kLoadLiveLED.getKey())) {
                        unloadedModule = kLoadLiveLED.getValue();
                    }
                    mod = getLoadedModules("firmware/LED").get(unloadedModule);
                    alertMessage = ALERT_LIVE_LED_UNLOADED;
                    break;
                case ENABLE_LCD:
                    if (tokenStore.hasKey(kLoadLCD.getKey()) && tokenStore.hasValue(kLoadLCD.getKey())) {
                        unloadedModule = kLoadLCD.getValue();
                    }
                    mod = getLoadedModules("firmware/CHARLCD").get(unloadedModule);
                    alertMessage = ALERT_LCD_UNLOADED;
                    break;
                case ENABLE_POTENTIOMETER:
                    if (tokenStore.hasKey(kLoadPot.getKey()) && tokenStore.hasValue(kLoadPot.getKey())) {
                        unloadedModule = kLoadPot.getValue();
                    }
                    mod = getLoadedModules("firmware/POT").get(unloadedModule);
                    alertMessage = ALERT_POT_UNLOADED;
                    break;
                default:
                    break;
            }
            if (mod == null) {
                return Collections.emptyList();
            }
            // A module that is published but that the module service reports as not loaded
            // produces one WARNING with the matching message.
            if (!ServiceFactory.getModuleService().isModuleLoaded(mod.getName())) {
                NotificationAlert notification = new NotificationAlert(controller, alertMessage);
                notification.propertyType().set("WARNING");
                alertList.add(notification);
            }
            return alertList;
        }

        private List<ANotification> validateProtocolsSelected() {
            // The notice does not depend on the actual MSI settings; one INFO notification is
            // returned on every call.
            String infoMessage = "Do not change the MSI settings of Protocol A and Protocol B, if there is any changes in these protocols generate code may not work for dual core master demo";
            List<ANotification> infoList = new ArrayList<>();
            NotificationAlert notification = new NotificationAlert(controller, infoMessage);
            notification.propertyType().set("INFO");
            infoList.add(notification);
            return infoList;
        }
    }

    protected String getFCYClock() {
        String fosc2 = "4000000";//Default 4MHz value 
        // The first publisher of the CLOCK_DELAY topic supplies a token key through getData, and
        // that key's stored string is returned. With no publisher, a null key, or a key without a
        // value, the default string is kept.
        Set<IPublisher> pubs = subscription.getPublishers(CLOCK_DELAY);
        Optional<IPublisher> pub = pubs.stream().findFirst();
            if (pub.isPresent()) {
                ITokenKey fosc2Key = subscription.getData(pub.get(), CLOCK_DELAY, ITokenKey.class);
                if (null != fosc2Key && tokenStore.hasKey(fosc2Key) && tokenStore.hasValue(fosc2Key)) {
                    fosc2 = (String) tokenStore.getValue(fosc2Key);
                }
            }
        return fosc2;
    }
    
    private InterfaceConsumer getSlaveCoreConsumer() {
        // Reconciles the bound consumer with the selected bean. Nothing selected drops any
        // existing consumer and returns null. The same bean returns the existing consumer without
        // rebinding, and a different bean unbinds the old consumer and binds a new one.
        IProtocolBean sbean = getSelectedSlaveCoreBean();
        boolean bLoad = false;
        boolean bUnload = false;
        if (null == sbean) {
            BaseLoggingService.Log.Info(this, "Timer module not selected");
            bLoad = false;
            bUnload = pDemoSlaveCoreConsumer != null;
        } else {
            // Example: a consumer is bound to bean X. Selecting X gives bLoad and bUnload both
            // false, so X's consumer is returned. Selecting Y gives both true, so X is unbound
            // before a consumer for Y is bound.
            bLoad = (null == pDemoSlaveCoreConsumer || !pDemoSlaveCoreConsumer.getBean().equals(sbean));
            bUnload = (null != pDemoSlaveCoreConsumer && !pDemoSlaveCoreConsumer.getBean().equals(sbean));
        }
        if (bUnload) {
            pDemoSlaveCoreConsumer.unbind();
            pDemoSlaveCoreConsumer = null;
        }
        if (bLoad) {
            pDemoSlaveCoreConsumer = new InterfaceConsumer(sbean) {
                @Override
                public IModuleDataReader getChangeRequestData() {
                    return demoSlaveCoreModuleChangeData;
                }
            };
            pDemoSlaveCoreConsumer.bind(this);
        }
        return pDemoSlaveCoreConsumer;
    }

    
    private InterfaceConsumer getTimerInterfaces() {
        
        // Same reconcile logic as getSlaveCoreConsumer, using the TMR1 bean from
        // getSelectedTimerBean.
        IProtocolBean sbean = getSelectedTimerBean();

        boolean bLoad = false;
        boolean bUnload = false;

        if (null == sbean) {
            BaseLoggingService.Log.Info(this, "Timer module not selected");
            bLoad = false;
            bUnload = pDemoTimerConsumer != null;
        } else {
            bLoad = (null == pDemoTimerConsumer || !pDemoTimerConsumer.getBean().equals(sbean));
            bUnload = (null != pDemoTimerConsumer && !pDemoTimerConsumer.getBean().equals(sbean));
        }

        if (bUnload) {
            pDemoTimerConsumer.unbind();
            pDemoTimerConsumer = null;
        }

        if (bLoad) {
            pDemoTimerConsumer = new InterfaceConsumer(sbean) {
                @Override
                public IModuleDataReader getChangeRequestData() {
                    return demoTimerModuleChangeData;
                }
            };
            pDemoTimerConsumer.bind(this);
        }

        return pDemoTimerConsumer;
    }

    
    private void loadUnloadTimerModule(String loadType) {
        IProtocolBean timerBean = null;
        String deviceType = null;
        // Acts only on a master device and only on the TMR1 bean. "LOADED" loads the module if it
        // is not loaded; any other string unloads it if it is loaded.
        deviceType = getMultiCoreProperty();
        if (deviceType != null && getMultiCoreProperty().equals("master") && getTimerModuleBeanMap() != null) {
            timerBean = getTimerModuleBeanMap().get(TIMER1_MODULE);
            if (timerBean != null) {
                if (loadType.equals("LOADED")) {
                    if (!ModuleHelper.isLoaded(timerBean.getModule())) {
                        ModuleHelper.loadModule(timerBean.getModule());
                    }
                } else {
                    if (ModuleHelper.isLoaded(timerBean.getModule())) {
                        ModuleHelper.unloadModule(timerBean.getModule());
                    }
                }
            }
        }
    }

    protected String isTimerModuleLoaded() { 
        IProtocolBean timerBean = null;
        // Returns "enabled" if any discovered timer module is loaded, not only TMR1.
        String isLoaded = "disabled";
        if (getTimerModuleBeanMap() != null) {
            for (Map.Entry<String, IProtocolBean> entry : getTimerModuleBeanMap().entrySet()) {
                timerBean = entry.getValue();
                if (ModuleHelper.isLoaded(timerBean.getModule())) {
                    isLoaded = "enabled";
                    break;
                }
            }
        }
        return isLoaded;
    }
    
    protected String getLoadedTimerModuleName() { 
        String timerModuleName = "";
        IProtocolBean tmrBean = null;
        if (getTimerModuleBeanMap() != null) {
            // When a loaded bean is found, the loop stops on it; otherwise tmrBean ends as the
            // last bean visited. The second check makes that case return "". For example, with
            // TMR1 and TMR2 both unloaded the result is "".
            for (Map.Entry<String, IProtocolBean> entry : getTimerModuleBeanMap().entrySet()) {
                tmrBean = entry.getValue();
                if (ModuleHelper.isLoaded(tmrBean.getModule())) {
                    break;
                }
            }
            if (tmrBean != null && ModuleHelper.isLoaded(tmrBean.getModule())) {
                timerModuleName = tmrBean.getModule().getName();
            }
        }
        return timerModuleName;
    }

    
    private void loadUnloadSlaveCoreModule(String loadType) {
        IProtocolBean slaveCoreBean = null;
        String deviceType = null;
        // Same rule as loadUnloadTimerModule, applied to the SLAVE1 bean.
        deviceType = getMultiCoreProperty();
        if (deviceType != null && getMultiCoreProperty().equals("master") && getSlaveCoreModuleBeanMap() != null) {
            slaveCoreBean = getSlaveCoreModuleBeanMap().get(SLAVE_CORE_NAME);
            if (slaveCoreBean != null) {
                if (loadType.equals("LOADED")) {
                    if (!ModuleHelper.isLoaded(slaveCoreBean.getModule())) {
                        ModuleHelper.loadModule(slaveCoreBean.getModule());
                    }
                } else {
                    if (ModuleHelper.isLoaded(slaveCoreBean.getModule())) {
                        ModuleHelper.unloadModule(slaveCoreBean.getModule());
                    }
                }
            }
        }
    }
    
    
    protected String isSlaveCoreLoaded() { 
        String isSlaveLoadaed = "disabled";
        // The literal "SLAVE1" equals SLAVE_CORE_NAME, the key that discovery stores the slave
        // bean under.
        IProtocolBean slaveCoreBean = getSlaveCoreModuleBeanMap().get("SLAVE1");
        if (slaveCoreBean!= null) {
            if (ModuleHelper.isLoaded(slaveCoreBean.getModule())) {
                isSlaveLoadaed = "enabled";
            }
        }
        return isSlaveLoadaed;
    }
    
    protected String getLoadedSlaveModuleName() { 
        String loadedSlaveCoreName = "";
        IProtocolBean slaveCoreBean = getSlaveCoreModuleBeanMap().get("SLAVE1");
        if (slaveCoreBean!= null) {
            if (ModuleHelper.isLoaded(slaveCoreBean.getModule())) {
                loadedSlaveCoreName = slaveCoreBean.getModule().getName();
            }
        }
        return loadedSlaveCoreName;
    }

    private IProtocolBean getSelectedTimerBean(){
        // Returns the TMR1 bean, or null when discovery found nothing or found no TMR1.
        if (null != getTimerModuleBeanMap() && !getTimerModuleBeanMap().isEmpty()) {
            return getTimerModuleBeanMap().get(TIMER1_MODULE);
        }
        return null;
    }
    
    private IProtocolBean getSelectedSlaveCoreBean(){
        if (null != getSlaveCoreModuleBeanMap() && !getSlaveCoreModuleBeanMap().isEmpty()) {
            return getSlaveCoreModuleBeanMap().get("SLAVE CORE");
        }
        return null;
    }
    private Map<String, IProtocolBean> getTimerModuleBeanMap() {
    	// Built on the first call only. Beans with the same module name overwrite earlier ones.
    	if (mapTimerBeans == null) {
    		mapTimerBeans = new HashMap<String, IProtocolBean>();
    		Set<IProtocolBean> discovered = discoverTimerInterfaces();
    		for (IProtocolBean bean : discovered) {
    			mapTimerBeans.put(bean.getModuleName(), bean);
    		}
    	}
        return mapTimerBeans;
    }
    
    private Map<String, IProtocolBean> getSlaveCoreModuleBeanMap() {
    	if (mapSlaveCoreBeans == null) {
    		mapSlaveCoreBeans = new HashMap<String, IProtocolBean>();
    		Set<IProtocolBean> discovered = discoverSlaveInterface();
    		for (IProtocolBean bean : discovered) {
    			mapSlaveCoreBeans.put(bean.getModuleName(), bean);
    		}
    	}
    	return mapSlaveCoreBeans;
    }

    private Set<IProtocolBean> discoverTimerInterfaces() {
        // String.matches needs a full match. The group must be exactly "Timer", and the name must
        // be "TMR" followed by at least one word character: "TMR1" and "TMR23" match, "TMR" and
        // "Timer1" do not. If nothing is found, an error is logged and an empty set returned.
        Set<IProtocolBean> discovered = getBroadcastService().discoverWithCriteria((bean) -> {
            String group = bean.getGroup();
            if (!group.matches(TIMER_MODULE_NAME)) {
                return false;
            }

            String name = bean.getModuleName();
            return name.matches(TIMER_MODULE_REGEX);
        });
        if (null == discovered || discovered.isEmpty()) {
            BaseLoggingService.Log.Error(this.getClass(), "Timer module(s) not found");
            return Collections.emptySet();
        }

        return discovered;
    }
 
    private Set<IProtocolBean> discoverSlaveInterface() {
        // Both patterns contain no regex metacharacters, so the group must be exactly "SLAVE CORE"
        // and the name exactly "SLAVE1".
        Set<IProtocolBean> discovered = getBroadcastService().discoverWithCriteria((bean) -> {
            String group = bean.getGroup();
            if (!group.matches(SLAVE_CORE_GROUP_NAME)) {             
                return false;
            }

            String name = bean.getModuleName();
            return name.matches(SLAVE_CORE_NAME);
        });
        if (null == discovered || discovered.isEmpty()) {
            BaseLoggingService.Log.Error(this.getClass(), "Slave core module(s) not found");
            return Collections.emptySet();
        }
        return discovered;
    }

    protected void liveLEDSelected(String value) {
    /*-------------------------------------------------------------------------
     * Stores the new live LED selection in the token store, unloads the
     * previously selected module and loads the new one.
    ---------------------------------------------------------------------------*/
        String lastSelectedLEDModule = null;
        // The previous name is captured before the overwrite so that it can be unloaded. The store
        // is written only when the key already has a value; a key without one makes this call do
        // nothing.
        if (tokenStore.hasKey(kLoadLiveLED.getKey()) && tokenStore.hasValue(kLoadLiveLED.getKey())) {
            lastSelectedLEDModule = (String) tokenStore.getValue(kLoadLiveLED.getKey());
        }
        if (tokenStore.hasKey(kLoadLiveLED.getKey()) && tokenStore.hasValue(kLoadLiveLED.getKey())) {
            tokenStore.setValue(kLoadLiveLED.getKey(), value);
            String selectedLED = tokenStore.getValue(kLoadLiveLED.getKey());
            if (selectedLED != null) {
                loadLEDOrSwitchModule(selectedLED, lastSelectedLEDModule, LED_MODULE);
                // Publishes the custom name whether or not the module loaded.
                // loadLEDOrSwitchModule also publishes it once the module is loaded, so one
                // selection can publish it twice.
                notifyCustomNameforLEDandSwitch(LED_MODULE,selectedLED);
            }
        }
    }

    protected void potSelected(String value) {
    /*-------------------------------------------------------------------------
     * Stores the new pot selection in the token store, unloads the
     * previously selected module and loads the new one.
    ---------------------------------------------------------------------------*/

    String lastSelectedPotModule = null;
    // Same capture-then-store flow as liveLEDSelected, followed by loadPotModule.
    if (tokenStore.hasKey(kLoadPot.getKey()) && tokenStore.hasValue(kLoadPot.getKey())) {
        lastSelectedPotModule = (String) tokenStore.getValue(kLoadPot.getKey());
    }
    if (tokenStore.hasKey(kLoadPot.getKey()) && tokenStore.hasValue(kLoadPot.getKey())) {
        tokenStore.setValue(kLoadPot.getKey(), value);
        String selectedPot =  tokenStore.getValue(kLoadPot.getKey());
        if (selectedPot != null) {
            loadPotModule(lastSelectedPotModule, selectedPot);
        }
      }    
    }

    protected void lcdSelected(String value) {
    /*-------------------------------------------------------------------------
     * Stores the new LCD selection in the token store, unloads the
     * previously selected module and loads the new one.
    ---------------------------------------------------------------------------*/

     String lastSelectedLCDModule = null;
     // Same capture-then-store flow, followed by loadLCDModule.
     if (tokenStore.hasKey(kLoadLCD.getKey()) && tokenStore.hasValue(kLoadLCD.getKey())) {
            lastSelectedLCDModule = (String) tokenStore.getValue(kLoadLCD.getKey());
    }
    if (tokenStore.hasKey(kLoadLCD.getKey()) && tokenStore.hasValue(kLoadLCD.getKey())) {
        tokenStore.setValue(kLoadLCD.getKey(), value);
        String selectedLCD = (String)tokenStore.getValue(kLoadLCD.getKey());
        if (selectedLCD != null) {
            loadLCDModule(lastSelectedLCDModule, selectedLCD);

        }
      }
    }

    protected void masterOnlySwitchSelected(String value) {
    /*-------------------------------------------------------------------------
     * Stores the new master-only switch selection in the token store, unloads
     * the previously selected module and loads the new one.
    ---------------------------------------------------------------------------*/


      String lastSelectedMasterOnlySwitch = null;
        // Same capture-then-store flow, loading through loadLEDOrSwitchModule with the master-only
        // switch type.
        if (tokenStore.hasKey(kLoadMasterOnlySwitch.getKey()) && tokenStore.hasValue(kLoadMasterOnlySwitch.getKey())) {
                 lastSelectedMasterOnlySwitch =  (String)tokenStore.getValue(kLoadMasterOnlySwitch.getKey());
    }
     if (tokenStore.hasKey(kLoadMasterOnlySwitch.getKey()) && tokenStore.hasValue(kLoadMasterOnlySwitch.getKey())) {
        tokenStore.setValue(kLoadMasterOnlySwitch.getKey(), value);
        String selectedSwitch =  tokenStore.getValue(kLoadMasterOnlySwitch.getKey());
        if (selectedSwitch != null) {
            loadLEDOrSwitchModule(selectedSwitch, lastSelectedMasterOnlySwitch, ENABLE_MASTER_SWITCH_MODULE);
        }
      }
    }

    protected void masterSlaveSwitchSelected(String value) {
    /*-------------------------------------------------------------------------
     * Stores the new master-slave switch selection in the token store, unloads
     * the previously selected module and loads the new one.
    ---------------------------------------------------------------------------*/    
    String lastSelectedMasterSlaveSwitch = null;
    // Same flow, with the master-slave switch type.
    if (tokenStore.hasKey(kLoadMasterSlaveSwitch.getKey()) && tokenStore.hasValue(kLoadMasterSlaveSwitch.getKey())) {
       lastSelectedMasterSlaveSwitch = (String)tokenStore.getValue(kLoadMasterSlaveSwitch.getKey());
    }
       if (tokenStore.hasKey(kLoadMasterSlaveSwitch.getKey()) && tokenStore.hasValue(kLoadMasterSlaveSwitch.getKey())) {
        tokenStore.setValue(kLoadMasterSlaveSwitch.getKey(), value);
         String selectedSwitch =  tokenStore.getValue(kLoadMasterSlaveSwitch.getKey());
            if (selectedSwitch != null) {
            loadLEDOrSwitchModule(selectedSwitch, lastSelectedMasterSlaveSwitch, ENABLE_MASTER_SLAVE_SWITCH);
        }
      }
    }

    protected void loadLEDOrSwitchModule(String moduleName, String lastSelectedModule, String moduleType) {
        if (moduleName != null) {
            // Only LED publishers are merged into the cache here. A switch name resolves only if
            // an earlier getLoadedModules call for its topic added it.
            getLoadedModules("firmware/LED");
            IModule ledOrSwitchModule = loadedModules.get(moduleName);
            switch (moduleType) {
                case LED_MODULE:
                    if (tokenStore.hasKey(kLoadLiveLED.getKey())) {
                        getTokenStore().setValue(kLoadLiveLED.getKey(), moduleName);
                    }
                    break;
                case ENABLE_MASTER_SLAVE_SWITCH:
                    if (tokenStore.hasKey(kLoadMasterSlaveSwitch.getKey())) {
                        getTokenStore().setValue(kLoadMasterSlaveSwitch.getKey(), moduleName);
                    }
                    break;
                case ENABLE_MASTER_SWITCH_MODULE:
                    if (tokenStore.hasKey(kLoadMasterOnlySwitch.getKey())) {
                        getTokenStore().setValue(kLoadMasterOnlySwitch.getKey(), moduleName);
                    }
                    break;
                default:
                    break;
            }
            // The previous module is unloaded before the new one is loaded. Loading happens only
            // when the module service reports the module loadable and it is not already loaded.
            unloadModuleByName(lastSelectedModule);
            if (ServiceFactory.getModuleService().isLoadable(ledOrSwitchModule)
                    && (!ModuleHelper.isLoaded(ledOrSwitchModule))) {
                ModuleHelper.loadModule(ledOrSwitchModule);
            }
                    // The name is published only if the module ends up loaded, and
                    // notifyCustomNameforLEDandSwitch publishes only for the LED type.
                    if (ModuleHelper.isLoaded(ledOrSwitchModule)) {
                        notifyCustomNameforLEDandSwitch(moduleType, moduleName);
                    }
        }
    }
    
   protected Map<String, IModule> getLoadedModules(String topic) {
        // Merges the maps from all publishers of the topic; a later publisher overwrites an
        // earlier one with the same name. The result is a fresh map, empty rather than null when
        // nothing is found, and it is also merged into loadedModules.
        Map<String, IModule> loadedLEDModules = new HashMap<>();
        Set<IPublisher> ledModPubs = subscription.getPublishers(topic);
        if (!ledModPubs.isEmpty()) {
            ledModPubs.stream()
                    .map(pub -> (HashMap<String, IModule>) pub.getPublishedData(topic))
                    .filter(data -> data != null)
                    .forEach((data) -> {
                        for (Map.Entry<String, IModule> entry : data.entrySet()) {
                            loadedLEDModules.put(entry.getKey(), entry.getValue());
                        }
                    });
        }
        loadedModules.putAll(loadedLEDModules);
        return loadedLEDModules;
    }

        protected List<String> getLoadedModuleNames(String topic) {
        // The names come out in the HashMap's iteration order and are not sorted.
        List<String> ledModNames = new ArrayList<>();
        Map<String, IModule> loadedLEDModules = getLoadedModules(topic);
        loadedLEDModules.entrySet().stream().forEach((entry) -> {
            ledModNames.add(entry.getKey());
        });
        return ledModNames;
    }
   
  private void notifyCustomNameforLEDandSwitch(String moduleType, String ledOrSwitchModule) {
      String dataToPublish = null;
          // Only the LED type publishes. The payload is "BLINK_LED," followed by the module name,
          // for example "BLINK_LED,OnOff_LED1". The switch types publish nothing.
          if (moduleType.equals(LED_MODULE)) {
             dataToPublish = "BLINK_LED"+","+ledOrSwitchModule;
             subscription.notifyPublished(this, TOPIC_LED_CUSTOM_NAME_CHANGE, dataToPublish);
          }
      }

    private ExplorerMultiCoreDemoViewer getViewer() {
        IFirmwareViewer viewer = getModule().getViewer();
        // The assert is checked only when assertions are enabled. Otherwise a viewer of another
        // type fails at the cast with ClassCastException.
        assert viewer instanceof ExplorerMultiCoreDemoViewer;
        return (ExplorerMultiCoreDemoViewer) viewer;
    }

     
    public String getTemplateName() {
        String customName = "";
        String deviceType = getMultiCoreProperty();
        // "master" and "slave1" map to fixed names; any other value, including null, gives "". The
        // two regexes then remove whitespace, slashes, backslashes and any character that is not
        // an underscore, letter or digit. The two fixed names pass through unchanged.
        switch (deviceType == null ? "" : deviceType) {
           case "master":
               customName = "Explorer16_32_Dual_Core_Demo_Master";
                break;
            case "slave1":
                customName = "Explorer16_32_Dual_Core_Demo_Slave";
                break;
        }
        customName = customName.replaceAll("\\s+|\\/+|\\\\+", "");
        customName = customName.replaceAll("[^_a-zA-Z0-9]*", "");
        return customName ;
    }
    

    protected String lcdLoadEnable() {
        String value = "disabled";
        if (isLCDModuleAvailable()) {
            value = "enabled";
        }
        return value;
    }
    
    protected String potLoadEnable(){
        String value = "disabled";
        if (isPotModuleAvailable()) {
            value = "enabled";
        }
        return value;
    }

    
    protected String getLEDOrSwitchHeaderName(String type) {
      String ledOrSwitchName = "";
       // Falls back to "blink_led", "button_master" or "button_master_slave" when no custom name
       // is found. The type strings "MASTER_SWITCH" and "MASTER_SLAVE_SWITCH" are separate from
       // the ENABLE_* constants. An unknown type gives "".
       switch (type) {
           case LED_MODULE:
               ledOrSwitchName = getCustomNameText(LED_MODULE);
                 if (ledOrSwitchName == null || ledOrSwitchName.isEmpty()  ) {
                    ledOrSwitchName = "blink_led";
                 }
               break;
           case "MASTER_SWITCH":
               ledOrSwitchName = getCustomNameText("MASTER_SWITCH");
                 if (ledOrSwitchName == null || ledOrSwitchName.isEmpty()) {
                    ledOrSwitchName = "button_master";
                 }
               break;
           case "MASTER_SLAVE_SWITCH":
               ledOrSwitchName = getCustomNameText("MASTER_SLAVE_SWITCH");
                 if (ledOrSwitchName == null || ledOrSwitchName.isEmpty()) {
                    ledOrSwitchName = "button_master_slave";
                 }
               break;
       }
       return ledOrSwitchName;
   }
    
    private String getCustomNameText(String type) {
       String customName = "";
       // Prefers the display name of the selected module found in the cache. The raw display name
       // is saved into the name key so that getCustomNameTextFromKey can return it later. If the
       // module is not in the cache, the saved name is used instead.
       FirmwareModule  fmModule = getFirmwareModules(type);
       switch (type) {
           case LED_MODULE:
               if (fmModule == null) {
                 customName = getCustomNameTextFromKey(LED_MODULE);
               }
               else {
                   customName = fmModule.getDisplayName();
                   tokenStore.setValue(kBlinkLEDName.getKey(), customName);
                  }
               break;
           case "MASTER_SWITCH":
               if (fmModule == null) {
                   customName = getCustomNameTextFromKey("MASTER_SWITCH");
               }
               else {
                   customName = fmModule.getDisplayName();
                   tokenStore.setValue(kMasterOnlySwitchName.getKey(), customName);
               }
               break;
               
           case "MASTER_SLAVE_SWITCH":
               if (fmModule == null) {
                   customName = getCustomNameTextFromKey("MASTER_SLAVE_SWITCH");
               }
               else {
                   customName = fmModule.getDisplayName();
                   tokenStore.setValue(kMasterSlaveButtomName.getKey(), customName);
               }
               break;
       }
       // Runs of spaces or slashes become one underscore, and other symbols are dropped. For
       // example, "Blink LED/1" becomes "Blink_LED_1" and "LED-2" becomes "LED2".
       customName = customName.replaceAll("\\s+|\\/+|\\\\+", "_");
       customName = customName.replaceAll("[^_a-zA-Z0-9]*", "");
       return customName;
   }
    
    private String getCustomNameTextFromKey(String type) {
       String customName = "";
        // Returns "" when the name key has no value, for example after updateModuleNamesOnUnload.
        // Sanitizing text that is already clean leaves it unchanged.
        switch (type) {
           case LED_MODULE:
                  if (tokenStore.hasKey(kBlinkLEDName.getKey()) &&  tokenStore.hasValue(kBlinkLEDName.getKey())) {
                      customName = tokenStore.getValue(kBlinkLEDName.getKey());
                  }
                  break;
           case "MASTER_SWITCH":
               if (tokenStore.hasKey(kMasterOnlySwitchName.getKey()) &&  tokenStore.hasValue(kMasterOnlySwitchName.getKey())) {
                   customName = tokenStore.getValue(kMasterOnlySwitchName.getKey());
                 }
               break;
               
           case "MASTER_SLAVE_SWITCH":
                if (tokenStore.hasKey(kMasterSlaveButtomName.getKey()) &&  tokenStore.hasValue(kMasterSlaveButtomName.getKey())) {
                    customName = tokenStore.getValue(kMasterSlaveButtomName.getKey());
               }
               break;
        }
        customName = customName.replaceAll("\\s+|\\/+|\\\\+", "_");
        customName = customName.replaceAll("[^_a-zA-Z0-9]*", "");
        return customName;
    }
       
 
    /**
     * Rebuilds the demo view. It is called from the publisher callbacks, from reloaded and from
     * the device-specific default path.
     */
    public void viewerUpdateHandler() {
        getViewer().reinitializeDemoView();
    }
    
    protected String getLoadedPotInstance(){
        // Keeps "Potentiometer" unless the stored pot name resolves to a published POT module, in
        // which case that module's display name is returned.
        String potInstance = "Potentiometer";
        ITokenKey key = kLoadPot.getKey();
       if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
           FirmwareModule mod = (FirmwareModule) getLoadedModules("firmware/POT").get(kLoadPot.getValue());
           if (mod != null) {
            potInstance = mod.getDisplayName(); 
            }
       }
        return potInstance;
    }
    
    private FirmwareModule getFirmwareModules(String moduleType) {
       FirmwareModule fwModule = null;
       ITokenKey key = null;
       // Reads only the cache and does not refresh it, so a module is found only if some earlier
       // getLoadedModules call added it. The value is cast to FirmwareModule.
       if (moduleType != null) {
           switch (moduleType) {
               case LED_MODULE:
                   key = kLoadLiveLED.getKey();
                   break;
               case "MASTER_SLAVE_SWITCH":
                   key = kLoadMasterSlaveSwitch.getKey();
                   break;
               case "MASTER_SWITCH":
                   key = kLoadMasterOnlySwitch.getKey();
                   break;
            }
           if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
           String moduleName = (String) tokenStore.getValue(key);
           if (moduleName != null) {
                fwModule = (FirmwareModule) loadedModules.get(moduleName);
             }
            }
        }
     return fwModule;
    }


    /*
    Possible selections for a switch
     */

	
    public static class SwitchSelect extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "switchSelect";

        public SwitchSelect() {
            super(KEY_NAME);
            // The empty string is this key's nullable default.
            super.setNullableDefault("");
        }
    }
    
    /*
    Possible selections for the Demo_LED
     */
    public static class AliveLED extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "aliveled";

        public AliveLED() {
         super(KEY_NAME);
         // The nullable default matches the fallback name that loadDefaultModules uses for the
         // live LED.
         super.setNullableDefault(NON_CONTEXTUAL_ALIVE_LED);
        }
    }

    /*
      * Possible selections for the Demo_Pot
     */
    public static class PotSelect extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "potSelect";

        public PotSelect() {
            super(KEY_NAME);
            // Defaults to the fallback pot name Potentiometer1.
            super.setNullableDefault(NON_CONTEXTUAL_POT);
        }
    } 

    /*
     Possible selections for the Demo_LCD
     */
    public static class LCDLoadEnable extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "lcdLoadEnable";

        public LCDLoadEnable() {
            super(KEY_NAME);
            // Defaults to the fallback LCD name CharLCD1.
            super.setNullableDefault(NON_CONTEXTUAL_LCD);
        }
    }
    
    /*
     Possible selections for the Demo_Master_Only_Switch_Select
     */    
    public static class MasterOnlySwitchSelect  extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "masterSwitchSelect";

        public MasterOnlySwitchSelect() {
            super(KEY_NAME);
            // Defaults to the fallback master-only switch name Switch1.
            super.setNullableDefault(NON_CONTEXTUAL_MASTER_ONLY_SWITCH);
        }
    }

    
    /*
     Possible selections for the Demo_Master_Slave_Select
     */      
    public static class MasterSlaveSwitchSelect extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "masterSlaveSelect";

        public MasterSlaveSwitchSelect() {
            super(KEY_NAME);
            // Defaults to the fallback master-slave switch name Switch2.
            super.setNullableDefault(NON_CONTEXTUAL_MASTER_SLAVE_SWITCH);
        }
    }
    /*
     *Possible names for the custom name ids of explorer16 modules
     */
    public static class BlinkLEDName extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "blinkLEDName";

        public BlinkLEDName() {
            // No nullable default is set, unlike the selection keys. The name is written by
            // getCustomNameText and cleared by updateModuleNamesOnUnload.
            super(KEY_NAME);
        }
    }
    

    public static class MasteOnlySwitchName extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "buttonLEDName";

        public MasteOnlySwitchName() {
            super(KEY_NAME);
        }
   }
    
    
     public static class MasterSlaveSwitchName extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "switchName";

        public MasterSlaveSwitchName() {
            super(KEY_NAME);
        }
    }
}
