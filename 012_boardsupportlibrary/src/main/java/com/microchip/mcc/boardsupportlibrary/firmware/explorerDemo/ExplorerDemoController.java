/*
 * Configures a board demo firmware module. It chooses which LED, switch, potentiometer and
 * character LCD modules the demo uses, loads or unloads them, and keeps the RTCC and TMR1 modules
 * loaded alongside it. Selections live in token-store keys created in createCustomKeys, and every
 * selection change unloads the previously chosen module before loading the new one through
 * ModuleHelper. The controller works with the rest of the tool through the subscription service:
 * it publishes main-file include, initializer and loop entries and custom-name changes, and it
 * reacts to board, firmware component and peripheral configuration topics, mostly by refreshing
 * the viewer or sending configuration requests. A nested validator turns selected-but-unloaded
 * modules into warnings, and the mock-required checks report which roles have no chosen module.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.explorerDemo;

import com.microchip.mcc.boardsupportlibrary.common.BoardFirmwareController;
import com.microchip.mcc.boardsupportlibrary.utils.DeviceToModuleNameMap;
import com.microchip.mcc.boardsupportlibrary.utils.TemplatePreFixName;
import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.device.DeviceDescription;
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
import com.microchip.mcc.protocolServices.base.protocols.interfaceprotocol.InterfaceConsumer;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareViewer;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IInterfaceConsumer;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleCodeData;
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

/**
 * Controller for the demo module. It owns the selection keys, the module cache and the RTCC
 * consumer, and hands generation and validation to the generator model and the nested validator,
 * both built with a reference to this instance.
 */
@MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "Exp16_Demo_Controls")
public class ExplorerDemoController extends BoardFirmwareController implements IPublisher, ISubscriber {

    // Key definitions for switch, LED, pot and LCD selection and custom names
    private final BaseCustomKeyDefinition kLoadSwitch = new SwitchSelect();
    private final BaseCustomKeyDefinition kLoadButtonLED = new ButtonLEDSelect();
    private final BaseCustomKeyDefinition kLoadAliveLED = new AliveLEDSelect();
    private final PotSelect kLoadPot = new PotSelect();
    private final LCDSelect kLoadLCD = new LCDSelect();
    private final BaseCustomKeyDefinition kBlinkLEDName = new BlinkLEDName();
    private final BaseCustomKeyDefinition kButtonLEDName = new ButtonLEDName();
    private final BaseCustomKeyDefinition kButtonName = new SwitchName();

    /**
     * Device-to-module table that load and reloaded fill before getDeviceSpecificDefaultModules
     * reads its "single" entry.
     */
    private final DeviceToModuleNameMap deviceToModuleMap = new DeviceToModuleNameMap();
    /**
     * Prefix table filled in load and reloaded, and consulted by getTemplateName when the module
     * was auto-created.
     */
    private final TemplatePreFixName prefixName = new TemplatePreFixName();

    /**
     * Cache of every firmware module seen by getLoadedModules, keyed by module name. The selection
     * and unload helpers look modules up here, so a name can only be loaded or unloaded after some
     * getLoadedModules call has seen it. Entries are only ever added to this map in this class.
     */
    private Map<String, IModule> loadedModules = new HashMap<>();
    
     // Constants for timers and RTCC modules
    private static final String RTCC_MODULE_NAME = "RTCC";
    private static final String TIMER_MODULE_NAME = "Timer";
    /**
     * Whole-name pattern for timer discovery. String.matches must match the entire name, so "TMR1"
     * or "TMR2" pass while "TMR" alone or "xTMR1" do not.
     */
    private static final String TIMER_MODULE_REGEX = "TMR\\w+";
    private static final String TMR_CLOCK_SOURCE = "LPRC";
    /**
     * Period and clock source are sent verbatim as strings through the configurable subscribers
     * when a timer publisher appears or publishes.
     */
    private static final String TMR_PERIOD = "0.5";
    /**
     * Each list is sent as one comma-separated string in a single request, not as separate
     * requests per option.
     */
    private static final String RTCC_CLOCK_SOURCES = "LPRC,FOSC/2,FOSC,SOSC";
    private static final String RTCC_PRESCALAR = "1:256,1:128,1:64,1:32,1:16";
    
    // RTCC and Timer module bean references and maps
    private InterfaceConsumer pDemoRTCCConsumer;
    /**
     * Both bean maps stay null until first use. getRTCCInterfaces and getTimerModuleBeanMap then
     * fill them once and keep returning the same map, even when discovery found nothing.
     */
    private Map<String, IProtocolBean> mapRTCCBeans;
    private Map<String, IProtocolBean> mapTimerBeans;
    
    // Subscription service for handling module messages
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    
    // Module name constants and topics for message passing
    protected static final String LED_MODULE = "LED_MODULE";
    protected static final String LIVE_LED = "LED_LIVE";
    protected static final String DEMO_BUTTON_LED = "BUTTON_LED";
    protected static final String SWITCH_MODULE = "SWITCH_MODULE";
    protected static final String ENABLE_POTENTIOMETER = "POT_ENABLE";
    protected static final String ENABLE_LCD = "ENABLE_LCD";
    protected static final String ENABLE_BLINK_EXAMPLE = "ENABLE_LED_BLINK";
    private static final String BOARD_POTENTIOMETER_MODULE = "Potentiometer";
    private static final String BOARD_LCD_MODULE = "CharLCD";
    private static final String NON_CONTEXTUAL_ALIVE_LED = "OnOff_LED1";
    private static final String NON_CONTEXTUAL_SWITCH = "Switch1";
    private static final String NON_CONTEXTUAL_BUTTON_LED = "OnOff_LED2";
    private static final String NON_CONTEXTUAL_POT = "Potentiometer1";
    private static final String NON_CONTEXTUAL_LCD = "CharLCD1";
    /**
     * Only this timer instance is loaded and unloaded with the demo, although isTimerModuleLoaded
     * and getLoadedTimerModuleName accept any discovered timer.
     */
    private static final String TIMER1_MODULE = "TMR1";
    
    // Topic constants for publisher-subscriber messages
    public static final String TOPIC_MAIN_INITIALIZER = "MAIN_INITIALIZER";
    public static final String TOPIC_MAIN_INCLUDE = "MAIN_INCLUDE";
    public static final String TOPIC_MAIN_LOOP_METHOD = "MAIN_LOOP_METHOD";
    public static final String TOPIC_SWITCH_CUSTOM_NAME_CHANGE = "TOPIC_SWITCH_CUSTOM_NAME_CHANGE";
    private static final String TOPIC_LED_CUSTOM_NAME_CHANGE = "TOPIC_LED_CUSTOM_NAME_CHANGE";
    public static final String TOPIC_ENABLE_CHANGE_RTCC_CLOCK = "RTCC/clockSource/config";
    public static final String TOPIC_CHANGE_RTCC_PRESCALAR = "RTCC/prescalar/config";
    public static final String TOPIC_TMR_PERIOD_CONFIG = "TIMER/period/config";
    public static final String TOPIC_TMR_CLK_SOURCE_CONFIG = "TIMER/clockSource/config";
    public static final String TOPIC_TMR_INTERRUPT_CONFIG = "TIMER/interruptState/config";

    /**
     * Both helpers are built during field initialization with a reference to this controller, so
     * their constructors run before load has set anything up.
     */
    private final ExplorerDemoValidator validator = new ExplorerDemoValidator(this);
    private final ExplorerDemoGeneratorModel generatorModel = new ExplorerDemoGeneratorModel(this);
     
    // Configurable Subscribers for various topics
    private ConfigurableSubscriber<String> periodConfigurableSubscriber = null;
    private ConfigurableSubscriber<String> clockSourceConfigurableSubscriber = null;
    private ConfigurableSubscriber<String> interruptConfigurableSubscriber = null;
    private ConfigurableSubscriber<String> rtccClockConfigurableSubscriber = null;
    private ConfigurableSubscriber<String> rtccPrescalarConfigurableSubscriber = null;   
    
     /**
      * Startup order matters. Topics are published and subscribed first, then the lookup tables
      * are filled. The configurable subscribers are created before RTCC and TMR1 are loaded, so a
      * publisherLoaded callback on the timer or RTCC topics finds them ready. Default hardware
      * selections come last, after the board topic is subscribed.
      */
     @Override
    public void load() {
        super.load();
        publishSubscribeTopics();
        deviceToModuleMap.addDevicetoModuleMap();
        prefixName.addTemplatePrefix();
        initializeConfigSubscribers();
        
        loadUnloadRTCCModule("LOADED");
        loadUnloadTimerModule("LOADED");
        loadDefaultModules();
        
    }

    /**
     * Teardown runs roughly in reverse. The dependent LED, LCD, switch, pot, RTCC and timer
     * modules are unloaded while the selection keys still hold their names. Then the base class
     * unloads and the viewer is rebuilt. Only after unpublishing and unsubscribing are the
     * outstanding configuration requests withdrawn.
     */
    @Override
    public void unload() {
        unloadAllDependentModules();
        super.unload();
        viewerUpdateHandler();
        subscription.unpublish(this);
        subscription.unsubscribe(this);
        removeConfigurableSubscriberRequets();
       
    }

    /**
     * Reload restores subscriptions, tables and configurable subscribers but loads no modules and
     * does not reapply default selections, so existing token values are kept.
     */
    @Override
    public void reloaded() {
        super.reloaded();
        publishSubscribeTopics();
        deviceToModuleMap.addDevicetoModuleMap();
        initializeConfigSubscribers();
        prefixName.addTemplatePrefix();       
        viewerUpdateHandler();
    }

    /**
     * Each key must be registered with the token manager here before any tokenStore.hasKey check
     * in the selection methods can succeed. A selection whose key is missing makes its methods do
     * nothing.
     */
    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();
        kLoadSwitch.createKey(getTokenManager());
        kLoadButtonLED.createKey(getTokenManager());
        kLoadAliveLED.createKey(getTokenManager());
        kLoadPot.createKey(getTokenManager());
        kLoadLCD.createKey(getTokenManager());

        kBlinkLEDName.createKey(getTokenManager());
        kButtonLEDName.createKey(getTokenManager());
        kButtonName.createKey(getTokenManager());
    }

    /**
     * Delegates to the nested validator, which rechecks all five hardware roles against the
     * current token values on every call.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        return validator.validate();
    }  

    /**
     * Uses the names stored in the selection keys, so it has to run before anything clears those
     * keys. Empty or uncached names are skipped by unloadModuleByName.
     */
    private void unloadAllDependentModules() {
        unloadModuleByName(kLoadAliveLED.getValue());
        unloadModuleByName(kLoadLCD.getValue());
        unloadModuleByName(kLoadSwitch.getValue());
        unloadModuleByName(kLoadPot.getValue());
        unloadModuleByName(kLoadButtonLED.getValue());
        loadUnloadRTCCModule("UNLOADED");
        loadUnloadTimerModule("UNLOADED");
    }

    /**
     * Withdraws the pending configuration request held by each of the five subscribers. All five
     * must already have been created by initializeConfigSubscribers.
     */
    private void removeConfigurableSubscriberRequets() {
        periodConfigurableSubscriber.removeRequest();
        clockSourceConfigurableSubscriber.removeRequest();
        interruptConfigurableSubscriber.removeRequest();
        rtccClockConfigurableSubscriber.removeRequest();
        rtccPrescalarConfigurableSubscriber.removeRequest();
    }
    
    /**
     * Creates fresh subscribers on every call, so calling it again from reloaded replaces the
     * earlier instances rather than reusing them.
     */
    private void initializeConfigSubscribers() {
        periodConfigurableSubscriber = new ConfigurableSubscriber(this, TOPIC_TMR_PERIOD_CONFIG, String.class);
        clockSourceConfigurableSubscriber = new ConfigurableSubscriber(this, TOPIC_TMR_CLK_SOURCE_CONFIG, String.class);
        interruptConfigurableSubscriber = new ConfigurableSubscriber(this, TOPIC_TMR_INTERRUPT_CONFIG, String.class);
        rtccClockConfigurableSubscriber = new ConfigurableSubscriber(this, TOPIC_ENABLE_CHANGE_RTCC_CLOCK, String.class);
        rtccPrescalarConfigurableSubscriber = new ConfigurableSubscriber(this, TOPIC_CHANGE_RTCC_PRESCALAR, String.class);
    }
    
    /**
     * Reads the board state from whichever publisher of "board/Explorer16" the set yields first,
     * and reports false when there is no publisher. The published data is unboxed to boolean, so
     * that publisher must publish a non-null Boolean for this topic.
     */
    private boolean isBoardLoaded() {
        boolean boardLoaded = false;
        Set<IPublisher> publishers = subscription.getPublishers("board/Explorer16");
        if(!publishers.isEmpty()){
            Optional<IPublisher> pub = publishers.stream().findFirst();
            if (pub.isPresent()) {
                IPublisher boardPublisher = pub.get();
                if(null != boardPublisher) {
                    boardLoaded = (boolean)boardPublisher.getPublishedData("board/Explorer16");
                }
            }
        }
        return boardLoaded;
    }
    
    /**
     * With the board loaded, the LED and switch defaults come from the per-device table under the
     * keys "BLINK_LED", "BUTTON_LED" and "BUTTON", and the pot and LCD use the board module names.
     * If the device has no table entry, nothing is selected. Without the board, fixed generic
     * names are selected. The viewer is refreshed in either case.
     */
    protected void loadDefaultModules() {
        Map<String, String> deviceModuleMap = getDeviceSpecificDefaultModules();
        if(isBoardLoaded()) {
            if( null != deviceModuleMap && !deviceModuleMap.isEmpty()) {
                aliveLEDSelected(deviceModuleMap.get("BLINK_LED"));
                buttonLEDSelected(deviceModuleMap.get("BUTTON_LED"));
                switchSelected(deviceModuleMap.get("BUTTON"));

                potSelected(BOARD_POTENTIOMETER_MODULE);
                lcdSelected(BOARD_LCD_MODULE);
            }
        } else {
            // Generic module names used when no board publisher reports true. They are the same
            // names as the nullable defaults of the selection keys.
            aliveLEDSelected(NON_CONTEXTUAL_ALIVE_LED);
            switchSelected(NON_CONTEXTUAL_SWITCH);
            buttonLEDSelected(NON_CONTEXTUAL_BUTTON_LED);
            potSelected(NON_CONTEXTUAL_POT);
            lcdSelected(NON_CONTEXTUAL_LCD);
        }
        viewerUpdateHandler();
    }
    
    /**
     * Looks the current device up in the "single" section of the device table. It returns null
     * when the device is not listed, and an empty map only when the device name itself is null.
     */
    private Map<String, String> getDeviceSpecificDefaultModules() {
        Map<String, Map<String, String>> coreDeviceMap = new HashMap<String, Map<String, String>>();
        Map<String, String> deviceModuleMap = new HashMap<String, String>();

        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        if (deviceName != null) {
            coreDeviceMap = deviceToModuleMap.getDeviceToModuleMap().get("single");
            deviceModuleMap = coreDeviceMap.get(deviceName);
        }
        return deviceModuleMap;
    }

    /**
     * Registers this controller as publisher of the five outgoing topics and as subscriber of the
     * board, timer, RTCC and firmware component topics. The handlers below switch on these exact
     * topic strings.
     */
    private void publishSubscribeTopics() {
        subscription.publish(this, TOPIC_MAIN_INCLUDE);
        subscription.publish(this, TOPIC_MAIN_INITIALIZER);
        subscription.publish(this, TOPIC_MAIN_LOOP_METHOD);
        subscription.publish(this, TOPIC_LED_CUSTOM_NAME_CHANGE);
        subscription.publish(this, TOPIC_SWITCH_CUSTOM_NAME_CHANGE);
        
        subscription.subscribe(this, "board/Explorer16");
        subscription.subscribe(this, TOPIC_TMR_PERIOD_CONFIG);
        subscription.subscribe(this, TOPIC_TMR_CLK_SOURCE_CONFIG);
        subscription.subscribe(this, TOPIC_TMR_INTERRUPT_CONFIG);
        subscription.subscribe(this, TOPIC_ENABLE_CHANGE_RTCC_CLOCK);
        subscription.subscribe(this, TOPIC_CHANGE_RTCC_PRESCALAR);
        subscribeFirmwareComponents();
    }

    /**
     * Subscribed so that the viewer is rebuilt when LED, switch, pot or character LCD publishers
     * load, reload, unload, publish or are removed.
     */
    private void subscribeFirmwareComponents() {
        subscription.subscribe(this, "firmware/LED");
        subscription.subscribe(this, "firmware/SWITCH");
        subscription.subscribe(this, "firmware/POT");
        subscription.subscribe(this, "firmware/CHARLCD");
    }

    /**
     * Generation is delegated entirely to the generator model built with this controller.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        return generatorModel.getGeneratableItems();
    }

    protected ITokenStore getTokenStore() {
        return tokenStore;
    }

    /**
     * The demo claims no pin functions or pin options of its own, so both methods return empty
     * sets.
     */
    protected Set<Function> getPinFunctions() {
        return Collections.emptySet();
    }

    protected Set<Pin> getPinOptions(Function fnctn) {
        return Collections.emptySet();
    }

    /**
     * Rebuilds the whole view. Nearly every firmware component event and every default selection
     * pass ends here.
     */
    public void viewerUpdateHandler() {
        getViewer().reinitializeView();
    }

    @Override
    public ExplorerDemoController getController() {
        return this;
    }

    /**
     * Supplies the main-file contributions for the three topics this class answers with data, each
     * as one line of text mapped to an integer. With a template name of "ExplorerDemo", the
     * include topic yields "mcc_generated_files/explorerdemo.h" and the loop topic yields
     * "EXPLORERDEMO_Tasks();". Any other topic, including the two custom-name topics, returns
     * null; their data is pushed with notifyPublished instead.
     */
    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
            case TOPIC_MAIN_INCLUDE: {
                HashMap<String, Integer> include = new HashMap<>();
                include.put("mcc_generated_files/" + getTemplateName().toLowerCase() + ".h", Integer.parseInt("500"));
                return include;
            }
            case TOPIC_MAIN_LOOP_METHOD: {
                HashMap<String, Integer> mainLoopMethod = new HashMap<>();
                mainLoopMethod.put(getTemplateName().toUpperCase() + "_Tasks();", Integer.parseInt("500"));
                return mainLoopMethod;
            }
            case TOPIC_MAIN_INITIALIZER: {
                HashMap<String, Integer> mainInitialzer = new HashMap<>();
                // The initializer entry is a printf of a form-feed character, paired with 900
                // rather than the 500 used by the other two entries.
                mainInitialzer.put("printf(\"\\f\"); ", Integer.parseInt("900"));
                return mainInitialzer;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Reacts to a new publisher on a subscribed topic. Timer publishers immediately receive the
     * fixed clock source, period or interrupt-state request. RTCC topics send their lists, a new
     * board publisher reapplies the default selections, and firmware component publishers only
     * cause a view rebuild.
     */
    public void publisherLoaded(IPublisher ip, String topic) {
        switch (topic) {
            case TOPIC_TMR_CLK_SOURCE_CONFIG:{
                clockSourceConfigurableSubscriber.request(ip, TMR_CLOCK_SOURCE);
                break;
            }
            case TOPIC_TMR_PERIOD_CONFIG:{
                periodConfigurableSubscriber.request(ip, TMR_PERIOD);
                break;
            }
            case TOPIC_TMR_INTERRUPT_CONFIG: {
                interruptConfigurableSubscriber.request(ip, "enabled");
                break;
            }
            case TOPIC_ENABLE_CHANGE_RTCC_CLOCK:{
                // The RTCC cases ignore ip and send the request to the first publisher the
                // subscription service has registered for the topic.
                rtccClockConfigData();
                break;
            }
            case TOPIC_CHANGE_RTCC_PRESCALAR:{ 
               rtccPrescalarConfigData();
                break;
            }
            // Reapplying defaults here overwrites any current selections with the board or generic
            // defaults.
            case "board/Explorer16": {
                loadDefaultModules();
                break;
            }
            case "firmware/LED":
            case "firmware/SWITCH":
            case "firmware/POT":
            case "firmware/CHARLCD": {
                viewerUpdateHandler();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only firmware component unloads matter here; board removal is handled in publisherRemoved,
     * and peripheral publishers unloading change nothing.
     */
    public void publisherUnloaded(IPublisher ip, String topic) {
        switch (topic) {
            case "firmware/LED":
            case "firmware/SWITCH":
            case "firmware/POT": 
            case "firmware/CHARLCD":{
                viewerUpdateHandler();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handled like an unload: a reloaded LED, switch, pot or LCD publisher only triggers a view
     * rebuild.
     */
    public void publisherReloaded(IPublisher ip, String topic) {
        switch (topic) {
            case "firmware/LED":
            case "firmware/SWITCH":
            case "firmware/POT": 
            case "firmware/CHARLCD":{
                viewerUpdateHandler();
                break;
            }
            default:
                break;
        }
    }

    /**
     * On each publication, timer clock-source and period publishers are sent the same fixed
     * requests again, so a value published on those topics is answered with the demo's values. The
     * interrupt and RTCC topics are not requested again here. Board and firmware component
     * publications only rebuild the view.
     */
    @Override
    public void onPublished(IPublisher pblshr, String topic, Object data) {
        switch (topic) {
            case TOPIC_TMR_CLK_SOURCE_CONFIG:{
                clockSourceConfigurableSubscriber.request(pblshr, TMR_CLOCK_SOURCE);
                break;
            }
            case TOPIC_TMR_PERIOD_CONFIG:{
                periodConfigurableSubscriber.request(pblshr, TMR_PERIOD);
                break;
            }
            case "board/Explorer16": 
            case "firmware/LED":
            case "firmware/SWITCH":
            case "firmware/POT": 
            case "firmware/CHARLCD":{
                viewerUpdateHandler();
                break;
            }
            default:
                break;
        }

    }

    /**
     * Nothing is done when a publisher is added. Only the load, reload, unload, publish and
     * removal events are handled.
     */
    @Override
    public void publisherAdded(IPublisher pblshr, String topic) {

    }
    
    /**
     * Removing the board publisher clears all five hardware selections to empty strings through
     * updateModuleOnUnload, after which every mock-required check returns true. The modules
     * themselves keep their load state.
     */
    @Override
    public void publisherRemoved(IPublisher pblshr, String topic) {
        switch (topic) {
            case "firmware/LED":
            case "firmware/SWITCH":
            case "firmware/POT":
            case "firmware/CHARLCD": {
                viewerUpdateHandler();
                break;
            }
            case "board/Explorer16": { 
                updateModuleOnUnload();
                break;
            }
            default:
                break;
        }
    }

      
    /**
     * Keeps pDemoRTCCConsumer bound to the currently selected RTCC bean. With no bean and no
     * consumer it returns null. With no bean but a consumer, it unbinds that consumer and returns
     * null. With a bean and no consumer, or a consumer on a different bean, it binds a new
     * consumer after unbinding any old one. When the bean equals the consumer's bean, it reuses
     * the existing consumer unchanged.
     */
    private InterfaceConsumer getRTCCInterface() {

        // get the selected module
        IProtocolBean sbean = getSelectedRTCCBean();

        // determine if we need to load/unload the consumer
        boolean bLoad;
        boolean bUnload;
        if (null == sbean) {
            BaseLoggingService.Log.Info(this, "RTCC module not selected");
            bLoad = false;
            bUnload = null != pDemoRTCCConsumer;

        } else {
            // Unbinding runs before binding below, so at most one consumer is bound at a time.
            bLoad = null == pDemoRTCCConsumer || !pDemoRTCCConsumer.getBean().equals(sbean);
            bUnload= null != pDemoRTCCConsumer && !pDemoRTCCConsumer.getBean().equals(sbean);
        }

        // do the load/unload
        if (bUnload) {
            pDemoRTCCConsumer.unbind();
            pDemoRTCCConsumer = null;
        }
        if (bLoad) {
            // The anonymous consumer supplies no change-request data and is only used to read
            // module code data.
            pDemoRTCCConsumer = new InterfaceConsumer(sbean) {
                public IModuleDataReader getChangeRequestData() {
                    return null;
                }
            };
            pDemoRTCCConsumer.bind(this);
        }
        return pDemoRTCCConsumer;
    }
    
    protected String getLoadedTimerModuleName() {
        String timerModuleName = "";
        IProtocolBean tmrBean = null;
        if(null != getTimerModuleBeanMap()) {
            // This picks the first loaded timer in HashMap iteration order. It gives an empty
            // string when no timer is loaded or no timer beans were discovered.
            for (Map.Entry<String, IProtocolBean> entry : getTimerModuleBeanMap().entrySet()) {
                tmrBean = entry.getValue();
                 if (ModuleHelper.isLoaded(tmrBean.getModule())) {
                    break;
                 }
            }
            // The loop leaves tmrBean at the last bean visited even when none is loaded, so this
            // second check keeps the name of an unloaded timer from being returned.
            if(null != tmrBean && ModuleHelper.isLoaded(tmrBean.getModule())) {
                timerModuleName = tmrBean.getModule().getName();
            }
            return timerModuleName;
        }
        return timerModuleName;
    }
    
    /**
     * Validator for the five hardware roles. It reads the outer controller's keys and token store
     * directly, and uses the controller passed in only as the source of each notification.
     */
    protected class ExplorerDemoValidator {

        private static final String ALERT_LIVE_LED_UNLOADED = "Dependent Live LED module is unloaded, Please load the dependent Live LED module.";
        private static final String ALERT_BUTTON_LED_UNLOADED = "Dependent Button LED module is unloaded, Please load the dependent Button LED module.";
        private static final String ALERT_BUTTON_UNLOADED = "Dependent Button module is unloaded, Please load the dependent Button module.";
        private static final String ALERT_LCD_UNLOADED = "Dependent LCD module is unloaded, Please load the dependent LCD module.";
        private static final String ALERT_POT_UNLOADED = "Dependent Pot module is unloaded, Please load the dependent Pot module.";
        IModuleController controller;

        public ExplorerDemoValidator(IModuleController controller) {
            this.controller = controller;
        }

        /**
         * Checks run in a fixed order (live LED, pot, button LED, switch, LCD), so warnings appear
         * in that order.
         */
        private List<ANotification> validate() {
            List<ANotification> alertList = new ArrayList<>();
            alertList.addAll(validateUnloadedModules(LIVE_LED));
            alertList.addAll(validateUnloadedModules(ENABLE_POTENTIOMETER));
            alertList.addAll(validateUnloadedModules(DEMO_BUTTON_LED));
            alertList.addAll(validateUnloadedModules(SWITCH_MODULE));
            alertList.addAll(validateUnloadedModules(ENABLE_LCD));
            return alertList;
        }

        /**
         * A role yields a warning only when three things hold: its key has a value, that name is
         * among the modules currently published on the role's firmware topic, and that module is
         * not loaded. A name no publisher lists leaves mod null and produces no warning. For
         * example, a stored "OnOff_LED1" that no LED publisher offers is accepted silently. An
         * unrecognized role also returns an empty list.
         */
        private List<ANotification> validateUnloadedModules(String moduleType) {
            List<ANotification> alertList = new ArrayList<>();
            String alertMessage = null;
            IModule mod = null;
            switch (moduleType) {
                case LIVE_LED:
                    if (tokenStore.hasKey(kLoadAliveLED.getKey())
                            && tokenStore.hasValue(kLoadAliveLED.getKey())) {
                        mod = getLoadedModules("firmware/LED").get(kLoadAliveLED.getValue());
                        alertMessage = ALERT_LIVE_LED_UNLOADED;
                    }
                    break;

                case DEMO_BUTTON_LED:
                    if (tokenStore.hasKey(kLoadButtonLED.getKey())
                            && tokenStore.hasValue(kLoadButtonLED.getKey())) {
                        mod = getLoadedModules("firmware/LED").get(kLoadButtonLED.getValue());
                        alertMessage = ALERT_BUTTON_LED_UNLOADED;
                    }
                    break;
                case SWITCH_MODULE:
                    if (tokenStore.hasKey(kLoadSwitch.getKey())
                            && tokenStore.hasValue(kLoadSwitch.getKey())) {
                        mod = getLoadedModules("firmware/SWITCH").get(kLoadSwitch.getValue());
                        alertMessage = ALERT_BUTTON_UNLOADED;
                    }
                    break;
                case ENABLE_LCD:
                    if (tokenStore.hasKey(kLoadLCD.getKey())
                            && tokenStore.hasValue(kLoadLCD.getKey())) {
                        mod = getLoadedModules("firmware/CHARLCD").get(kLoadLCD.getValue());
                        alertMessage = ALERT_LCD_UNLOADED;
                    }
                    break;
                case ENABLE_POTENTIOMETER:
                    if (tokenStore.hasKey(kLoadPot.getKey())
                            && tokenStore.hasValue(kLoadPot.getKey())) {
                        mod = getLoadedModules("firmware/POT").get(kLoadPot.getValue());
                        alertMessage = ALERT_POT_UNLOADED;
                    }
                    break;
            }
            // At most one notification is produced per call, and each one gets the WARNING
            // property type.
            if (mod != null && !ModuleHelper.isLoaded(mod)) {
                NotificationAlert notification = new NotificationAlert(controller, alertMessage);
                notification.propertyType().set("WARNING");
                alertList.add(notification);
            }
            return alertList;
        }
    }   
   
    /**
     * Loads or unloads the module behind the "RTCC" bean; any loadType other than "LOADED" means
     * unload. Each direction checks the current state first, so repeated calls change nothing, and
     * a missing bean or module does nothing.
     */
    private void loadUnloadRTCCModule(String loadType) {
        if (null != getRTCCInterfaces()) {
            IProtocolBean rtccBean = getRTCCInterfaces().get(RTCC_MODULE_NAME);
            if (null != rtccBean) {
                IModule mod = rtccBean.getModule();
                if (null != mod) {
                    if (loadType.equals("LOADED")) {
                        if (!ModuleHelper.isLoaded(mod)) {
                            ModuleHelper.loadModule(mod);
                        }
                    } else if (ModuleHelper.isLoaded(mod)) {
                        ModuleHelper.unloadModule(mod);
                    }
                }
            }
        }
    }

    /**
     * Returns the text "enabled" or "disabled" rather than a boolean. "disabled" also covers a
     * missing RTCC bean or module.
     */
    protected String isRTCCModuleLoaded() {
        String isLoaded = "disabled";
        if (null != getRTCCInterfaces()) {
            IProtocolBean rtccBean = getRTCCInterfaces().get(RTCC_MODULE_NAME);
            if (null != rtccBean) {
                IModule mod = rtccBean.getModule();
                if (null != mod) {
                    if (ModuleHelper.isLoaded(mod)) {
                        isLoaded = "enabled";
                    }
                }
            }
        }
        return isLoaded;
    }

    /**
     * Sends the fixed list of RTCC clock sources to the first publisher of the RTCC clock topic.
     * With no publisher, no request is made.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rtccClockConfigData() {
        Set<IPublisher> rtccClockPublishers = subscription.getPublishers(TOPIC_ENABLE_CHANGE_RTCC_CLOCK);
        if(! rtccClockPublishers.isEmpty()){
            Optional<IPublisher>  publisher = rtccClockPublishers.stream().findFirst();
            if (publisher.isPresent()) {
                rtccClockConfigurableSubscriber.request( publisher.get(), RTCC_CLOCK_SOURCES);
            }
        }
    }

    /**
     * Same pattern for the prescaler: the five ratios from 1:256 down to 1:16 are sent as one
     * string to the first publisher found.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rtccPrescalarConfigData() {
        Set<IPublisher> rtccPreScalarPublishers = subscription.getPublishers(TOPIC_CHANGE_RTCC_PRESCALAR);
        if(!rtccPreScalarPublishers.isEmpty()){
            Optional<IPublisher>  publisher = rtccPreScalarPublishers.stream().findFirst();
            if (publisher.isPresent()) {
                rtccPrescalarConfigurableSubscriber.request( publisher.get(), RTCC_PRESCALAR);
            }
        }
    }

    /**
     * Mirror of loadUnloadRTCCModule for TMR1 only. If no discovered bean is named "TMR1", nothing
     * is loaded or unloaded.
     */
    private void loadUnloadTimerModule(String loadType) {
        if (null != getTimerModuleBeanMap()) {
            IProtocolBean timerBean = getTimerModuleBeanMap().get(TIMER1_MODULE);
            if (null != timerBean) {
                IModule mod = timerBean.getModule();
                if (null != mod) {
                    if (loadType.equals("LOADED")) {
                        if (!ModuleHelper.isLoaded(mod)) {
                            ModuleHelper.loadModule(mod);
                        }
                    } else if (ModuleHelper.isLoaded(mod)) {
                        ModuleHelper.unloadModule(mod);
                    }
                }
            }
        }
    }
    
    /**
     * Unlike loadUnloadTimerModule, this reports "enabled" when any discovered timer is loaded,
     * not only TMR1. With no discovered timers it returns "disabled".
     */
    protected String isTimerModuleLoaded() {
        IProtocolBean timerBean = null;
        String isLoaded = "disabled";
        if(null != getTimerModuleBeanMap()) {
            for (Map.Entry<String, IProtocolBean> entry : getTimerModuleBeanMap().entrySet()) {
                timerBean = entry.getValue();
                if (ModuleHelper.isLoaded(timerBean.getModule())) {
                    isLoaded = "enabled";
                    break;
                }
            }
            return isLoaded;
        }
        return isLoaded;
    }
    /**
     * Returns interface code data for the module loaded
     * and bound to the consumer.
     *
     * @return code data
     */
    protected IModuleCodeData getRTCCCodeData() {
        // Calling getRTCCInterface here can bind, rebind or unbind the RTCC consumer as a side
        // effect, so fetching code data also keeps the binding in step with the current bean.
        IModuleCodeData codeData = null;
        // get the consumer
        IInterfaceConsumer rtccInterface = getRTCCInterface();
        if (null != rtccInterface) {
            // load the IO interface
            codeData = rtccInterface.getModuleData().getCodeData();
        }
        return codeData;
    }

    /**
     * Get the bean for the currently selected module.
     *
     * @return
     */
    private IProtocolBean getSelectedRTCCBean() {

        // get default
        IProtocolBean pBean = null;

        // use selection if provided
        if (null != getRTCCInterfaces()) {
            // The only selection is the bean keyed "RTCC". Discovery accepts only module names
            // matching "RTCC" exactly, so the map holds at most that one entry.
            pBean = getRTCCInterfaces().get(RTCC_MODULE_NAME);
        }

        // return the result
        return pBean;
    }

    
    /**
     * Built once. The first call discovers the beans and keys them by module name; later calls
     * return that map without discovering again, so RTCC beans that appear later are not picked
     * up. When two beans share a module name, the last one put wins.
     */
    private Map<String, IProtocolBean> getRTCCInterfaces() {
        // if map is uninitialized
        if (null == mapRTCCBeans) {
            // initialize the map
            mapRTCCBeans = new HashMap<>();
            // get all of the discoverable interfaces
            Set<IProtocolBean> discovered = discoverRTCCInterfaces();
            // iterate over discovered
            discovered.stream().forEach((bean) -> {
                // add to the map
                mapRTCCBeans.put(bean.getModuleName(), bean);
            });
        }

        // return the bean map
        return mapRTCCBeans;
    }
    
     /**
     * Returns the map of beans for the discovered
     * timer interfaces, keyed by module name.
     *
     * @return map of beans for this type of interface
     */
    private Map<String, IProtocolBean> getTimerModuleBeanMap() {

        // if map is uninitialized
        if (null == mapTimerBeans) {
            // initialize the map
            mapTimerBeans = new HashMap<>();
            // get all of the discoverable interfaces
            Set<IProtocolBean> discovered = discoverTimerInterfaces();
            // iterate over discovered
            discovered.stream().forEach((bean) -> {
                // add to the map
                mapTimerBeans.put(bean.getModuleName(), bean);
            });
        }

        // return the bean map
        return mapTimerBeans;
    }
    
    /**
     * Returns the full collection of discoverable beans for this interface.
     *
     * @return set of beans
     */
    private Set<IProtocolBean> discoverRTCCInterfaces() {

        // get the beans meeting criteria
        Set<IProtocolBean> discovered = getBroadcastService().discoverWithCriteria(bean -> {
            // default value
            boolean bValue = false;
            // get values
            String group = bean.getGroup();
            // does the group match?
            if (group.matches(RTCC_MODULE_NAME)) {
                // get the bean name
                String name = bean.getModuleName();
                // does the name match?
                bValue = name.matches(RTCC_MODULE_NAME);
               
            }
            // return evaluation
            return bValue;
        });

        // check against null
        if (null == discovered) {
            // initialize to empty
            discovered = Collections.emptySet();
        }

        // return result
        return discovered;
    }
    
     /**
     * Returns the full collection of discoverable beans for this interface.
     *
     * @return set of beans
     */
    private Set<IProtocolBean> discoverTimerInterfaces() {

        // get the beans meeting criteria
        Set<IProtocolBean> discovered = getBroadcastService().discoverWithCriteria(bean -> {
            // default value
            boolean bValue = false;
            // get values
            String group = bean.getGroup();
            // does the group match?
            if (group.matches(TIMER_MODULE_NAME)) {
                // get the bean name
                String name = bean.getModuleName();
                // does the name match?
                bValue = name.matches(TIMER_MODULE_REGEX);
               
            }
            // return evaluation
            return bValue;
        });

        // check against null
        if (null == discovered) {
            // initialize to empty
            discovered = Collections.emptySet();
        }

        // return result
        return discovered;
    }  

    /**
     * Stores the new pot name when the key exists, unloads the previously selected pot, then loads
     * the new one if it is cached and not yet loaded. The lookup uses loadedModules without
     * refreshing it, so the pot must already have been seen by getLoadedModules("firmware/POT");
     * otherwise only the token value changes.
     */
    private void loadPotModule(String lastSelectedPotModule, String moduleName) {
        if (null != moduleName) {
            IModule potmod = null;
            if (tokenStore.hasKey(kLoadPot.getKey())) {
                // potSelected has already written this same value, so writing it again leaves the
                // token unchanged.
                getTokenStore().setValue(kLoadPot.getKey(), moduleName);
                potmod = loadedModules.get(moduleName);
            }
            // The old module is unloaded before the new one is loaded. When the old name equals
            // the new one, a loaded module is unloaded and then loaded again.
            unloadModuleByName(lastSelectedPotModule);
            if (potmod != null && !ModuleHelper.isLoaded(potmod)) {
                ModuleHelper.loadModule(potmod);
            }
        }
    }

    /**
     * Same sequence as loadPotModule for the LCD: store the name, unload the previous LCD, then
     * load the cached new one. An LCD not yet cached by getLoadedModules("firmware/CHARLCD") is
     * recorded but not loaded.
     */
    private void loadLCDModule(String lastSelectedLCDModule, String moduleName) {
        if (null != moduleName) {
            IModule lcdMod = null;
            if (tokenStore.hasKey(kLoadLCD.getKey())) {
                getTokenStore().setValue(kLoadLCD.getKey(), moduleName);

                lcdMod = loadedModules.get(moduleName);
            }
            unloadModuleByName(lastSelectedLCDModule);
            if (lcdMod != null && !ModuleHelper.isLoaded(lcdMod)) {
                ModuleHelper.loadModule(lcdMod);
            }
        }
    }
    
    /**
     * Records the new live LED choice and swaps modules. The key must already hold a value for
     * anything to happen; a key without a value is left untouched and no module is loaded. The
     * previous name is read before overwriting so the old module can be unloaded. Example:
     * changing from "OnOff_LED1" to "OnOff_LED2" unloads the first, loads the second when both are
     * cached, and publishes "BLINK_LED,OnOff_LED2".
     */
    protected void aliveLEDSelected(String value) {

        String lastSelectedAliveLedModule = null;
        if (tokenStore.hasKey(kLoadAliveLED.getKey())
                && tokenStore.hasValue(kLoadAliveLED.getKey())) {
            lastSelectedAliveLedModule = (String) tokenStore.getValue(kLoadAliveLED.getKey());
        }
        if (tokenStore.hasKey(kLoadAliveLED.getKey())
                && tokenStore.hasValue(kLoadAliveLED.getKey())) {
            tokenStore.setValue(kLoadAliveLED.getKey(), value);
            String selectedLED = (String) tokenStore.getValue(kLoadAliveLED.getKey());
            // Only the live LED path also rejects an empty name. The other selection methods pass
            // an empty string on, where it matches no cached module and so changes no load state.
            if (selectedLED != null && !selectedLED.isEmpty()) {
                loadLEDOrSwitchModule(selectedLED, lastSelectedAliveLedModule, LED_MODULE, LIVE_LED);
            }
        }
    }

    /**
     * Same pattern as aliveLEDSelected for the button LED, with DEMO_BUTTON_LED as the role sent
     * to the name notification.
     */
    protected void buttonLEDSelected(String value) {

        String lastSelectedButtonLEDModule = null;
        if (tokenStore.hasKey(kLoadButtonLED.getKey())
                && tokenStore.hasValue(kLoadButtonLED.getKey())) {
            lastSelectedButtonLEDModule = (String) tokenStore.getValue(kLoadButtonLED.getKey());
        }
        if (tokenStore.hasKey(kLoadButtonLED.getKey())
                && tokenStore.hasValue(kLoadButtonLED.getKey())) {
            tokenStore.setValue(kLoadButtonLED.getKey(), value);
            String selectedLED = (String) tokenStore.getValue(kLoadButtonLED.getKey());
            if (selectedLED != null) {
                loadLEDOrSwitchModule(selectedLED, lastSelectedButtonLEDModule, LED_MODULE, DEMO_BUTTON_LED);
            }
        }
    }

    /**
     * Switch selection passes a null LED type. notifyCustomNameforLEDandSwitch reads the LED type
     * only for LED modules, so the null is never dereferenced.
     */
    protected void switchSelected(String value) {

        String lastSelectedSwitchModule = null;
        if (tokenStore.hasKey(kLoadSwitch.getKey())
                && tokenStore.hasValue(kLoadSwitch.getKey())) {
            lastSelectedSwitchModule = (String) tokenStore.getValue(kLoadSwitch.getKey());
        }
        if (tokenStore.hasKey(kLoadSwitch.getKey())
                && tokenStore.hasValue(kLoadSwitch.getKey())) {
            tokenStore.setValue(kLoadSwitch.getKey(), value);
            String selectedSwitch = (String) tokenStore.getValue(kLoadSwitch.getKey());
            if (selectedSwitch != null) {
                loadLEDOrSwitchModule(selectedSwitch, lastSelectedSwitchModule, SWITCH_MODULE, null);
            }
        }
    }

    /**
     * Pot selection follows the same read-old, write-new pattern but goes through loadPotModule,
     * which sends no name notification.
     */
    protected void potSelected(String value) {
        String lastSelectedPotModule = null;
        if (tokenStore.hasKey(kLoadPot.getKey())
                && tokenStore.hasValue(kLoadPot.getKey())) {
            lastSelectedPotModule = (String) tokenStore.getValue(kLoadPot.getKey());
        }
        if (tokenStore.hasKey(kLoadPot.getKey())
                && tokenStore.hasValue(kLoadPot.getKey())) {
            tokenStore.setValue(kLoadPot.getKey(), value);

            String selectedPot = (String) tokenStore.getValue(kLoadPot.getKey());
            if (selectedPot != null) {
                loadPotModule(lastSelectedPotModule, selectedPot);
            }
        }
    }

    /**
     * LCD selection mirrors potSelected through loadLCDModule, also without a name notification.
     */
    protected void lcdSelected(String value) {
        String lastSelectedLCDModule = null;
        if (tokenStore.hasKey(kLoadLCD.getKey())
                && tokenStore.hasValue(kLoadLCD.getKey())) {
            lastSelectedLCDModule = (String) tokenStore.getValue(kLoadLCD.getKey());
        }
        if (tokenStore.hasKey(kLoadLCD.getKey())
                && tokenStore.hasValue(kLoadLCD.getKey())) {
            tokenStore.setValue(kLoadLCD.getKey(), value);

            String selectedLCD = (String) tokenStore.getValue(kLoadLCD.getKey());
            if (selectedLCD != null) {
                loadLCDModule(lastSelectedLCDModule, selectedLCD);
            }
        }
    }
    
    /**
     * Refreshes the cache from LED publishers only, then looks the name up in loadedModules; a
     * switch is found only if an earlier getLoadedModules("firmware/SWITCH") call cached it. An
     * uncached name does nothing, not even unloading the previous module. Otherwise the previous
     * module is unloaded, the new one is loaded when the module service reports it loadable, and
     * the custom name is published only if the module ends up loaded.
     */
    protected void loadLEDOrSwitchModule(String moduleName, String lastSelectedSwitchModule, String moduleType, String ledType) {
        if (moduleName != null) {
            getLoadedModules("firmware/LED");
            IModule ledOrSwitchModule = loadedModules.get(moduleName);
            if (ledOrSwitchModule != null) {
                unloadModuleByName(lastSelectedSwitchModule);
                if (ServiceFactory.getModuleService().isLoadable(ledOrSwitchModule)
                        && !ModuleHelper.isLoaded(ledOrSwitchModule)) {
                    ModuleHelper.loadModule(ledOrSwitchModule);
                }
                if (ModuleHelper.isLoaded(ledOrSwitchModule)) {
                    notifyCustomNameforLEDandSwitch(moduleType, ledType, moduleName);
                }
            }
        }
    }
    
    /**
     * Maps a role to its selection key and returns the cached module named by that key's value,
     * cast to FirmwareModule. It returns null when the role is null, the key has no value, or the
     * name is not cached. Roles other than live LED, button LED and switch leave key null.
     */
    private FirmwareModule getFirmwareModules(String moduleType) {
        FirmwareModule fwModule = null;
        ITokenKey key = null;
        if (moduleType != null) {
            switch (moduleType) {
                case LIVE_LED:
                    key = kLoadAliveLED.getKey();
                    break;

                case DEMO_BUTTON_LED:
                    key = kLoadButtonLED.getKey();
                    break;
                case SWITCH_MODULE:
                    key = kLoadSwitch.getKey();
                    break;
            }
            if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
                String modName = (String) tokenStore.getValue(key);
                if (modName != null) {
                    fwModule = (FirmwareModule) loadedModules.get(modName);
                }
            }
        }
        return fwModule;
    }

    /**
     * Publishes "role,module" text so subscribers can follow selection changes. The two LED roles
     * go to the LED topic with the prefixes "BLINK_LED" and "BUTTON_LED", and the switch goes to
     * the switch topic with "BUTTON". Any other module type publishes nothing.
     */
    private void notifyCustomNameforLEDandSwitch(String moduleType, String ledType, String moduleName) {

        if (moduleType.equals(LED_MODULE)) {

            if (ledType.equals(LIVE_LED)) {
                // Example: selecting "OnOff_LED1" as the live LED publishes
                // "BLINK_LED,OnOff_LED1".
                String dataToPublish = "BLINK_LED," + moduleName;
                subscription.notifyPublished(this, TOPIC_LED_CUSTOM_NAME_CHANGE, dataToPublish);
            } else if (ledType.equals(DEMO_BUTTON_LED)) {
                String dataToPublish = "BUTTON_LED," + moduleName;
                subscriptionService.notifyPublished(this, TOPIC_LED_CUSTOM_NAME_CHANGE, dataToPublish);
            }

        } else if (moduleType.equals(SWITCH_MODULE)) {
            // The same "role,module" payload, for example "BUTTON,Switch_S3".
            subscription.notifyPublished(this, TOPIC_SWITCH_CUSTOM_NAME_CHANGE, "BUTTON," + moduleName);
        }
    }

    /**
     * Does nothing for a null or uncached name or for a module that is already unloaded, so
     * callers can pass a previous selection that was never set.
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
     * The module's viewer is expected to be this demo's viewer. The assert runs only with
     * assertions enabled; otherwise a different viewer type fails at the cast with
     * ClassCastException.
     */
    private ExplorerDemoViewer getViewer() {
        IFirmwareViewer viewer = getModule().getViewer();
        assert viewer instanceof ExplorerDemoViewer;
        return (ExplorerDemoViewer) viewer;
    }

    /**
     * Builds the identifier used in generated file and function names. Auto-created modules take
     * their name from the prefix table, and others use the module name. Whitespace and slashes are
     * removed outright, then every character other than letters, digits and underscores is
     * removed. For example, "My Demo/1" becomes "MyDemo1" and "Demo-A" becomes "DemoA".
     */
    public String getTemplateName() {
        String customName;
        if (getModule().isAutoCreated()) {
            customName = prefixName.getTemplatePrefixName(getModule().getName());
        } else {
            customName = getModule().getName();
        }

        customName = customName.replaceAll("\\s+|\\/+|\\\\+", ""); //regex to match whitespace and slashes
        customName = customName.replaceAll("[^_a-zA-Z0-9]*", "");
        return customName;
    }

    /**
     * Returns the display name of the selected pot when that module is currently published on the
     * pot topic, and otherwise the board name "Potentiometer".
     */
    protected String getLoadedPotInstance() {
        String potInstance = BOARD_POTENTIOMETER_MODULE;
        ITokenKey key = kLoadPot.getKey();
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            FirmwareModule mod = (FirmwareModule) getLoadedModules("firmware/POT").get(kLoadPot.getValue());
            if (mod != null) {
                potInstance = mod.getDisplayName();
            }
        }
        return potInstance;
    }

    /**
     * Gives the name used for a role's API in generated code: the sanitized custom name, or the
     * fixed fallback "blink_led", "button" or "button_led" when that name is empty or null.
     * Unknown roles return an empty string.
     */
    protected String getSwitchorLEDAPIName(String type) {
        String ledOrSwitchName = "";
        switch (type) {
            case LIVE_LED:
                ledOrSwitchName = getCustomNameText(LIVE_LED);
                if (null == ledOrSwitchName || ledOrSwitchName.isEmpty()) {
                    ledOrSwitchName = "blink_led";
                }
                break;
            case SWITCH_MODULE:
                ledOrSwitchName = getCustomNameText(SWITCH_MODULE);
                if (null == ledOrSwitchName || ledOrSwitchName.isEmpty()) {
                    ledOrSwitchName = "button";
                }
                break;
            case DEMO_BUTTON_LED:
                ledOrSwitchName = getCustomNameText(DEMO_BUTTON_LED);
                if (null == ledOrSwitchName || ledOrSwitchName.isEmpty()) {
                    ledOrSwitchName = "button_led";
                }
                break;
            default:
                break;
        }
        return ledOrSwitchName;
    }

    /**
     * Prefers the display name of the module currently selected for the role and saves it into the
     * matching name key. A later call that finds no module then falls back to that stored name.
     * Either way, the result is sanitized.
     */
    private String getCustomNameText(String type) {
        String customName = "";
        FirmwareModule fwModule = getFirmwareModules(type);
        switch (type) {
            case LIVE_LED:
                if (null == fwModule) {
                    customName = getCustomNameTextFromKey(LIVE_LED);
                    break;
                }
                customName = fwModule.getDisplayName();
                tokenStore.setValue(kBlinkLEDName.getKey(), customName);
                break;
            case DEMO_BUTTON_LED:
                if (null == fwModule) {
                    customName = getCustomNameTextFromKey(DEMO_BUTTON_LED);
                    break;
                }
                customName = fwModule.getDisplayName();
                tokenStore.setValue(kButtonLEDName.getKey(), customName);
                break;
            case SWITCH_MODULE:
                if (null == fwModule) {
                    customName = getCustomNameTextFromKey(SWITCH_MODULE);
                    break;
                }
                customName = fwModule.getDisplayName();
                tokenStore.setValue(kButtonName.getKey(), customName);
                break;
        }

        // Unlike getTemplateName, whitespace and slashes become underscores here before the
        // remaining non-word characters are stripped. For example, "LED D3" becomes "LED_D3" and
        // "S3/Right" becomes "S3_Right".
        customName = customName.replaceAll("\\s+|\\/+|\\\\+", "_"); //regex to match whitespace and slashes
        customName = customName.replaceAll("[^_a-zA-Z0-9]*", "");
        return customName;
    }

    /**
     * Reads the last saved name for a role, or an empty string when none is stored. Stored names
     * are the raw display names, so the same sanitizing is applied again on read.
     */
    private String getCustomNameTextFromKey(String type) {
        String customName = "";
        switch (type) {
            case LIVE_LED:
                if (tokenStore.hasKey(kBlinkLEDName.getKey()) && tokenStore.hasValue(kBlinkLEDName.getKey())) {
                    customName = (String) tokenStore.getValue(kBlinkLEDName.getKey());
                }
                break;

            case SWITCH_MODULE:
                if (tokenStore.hasKey(kButtonName.getKey()) && tokenStore.hasValue(kButtonName.getKey())) {
                    customName = (String) tokenStore.getValue(kButtonName.getKey());
                }
                break;

            case DEMO_BUTTON_LED:
                if (tokenStore.hasKey(kButtonLEDName.getKey()) && tokenStore.hasValue(kButtonLEDName.getKey())) {
                    customName = (String) tokenStore.getValue(kButtonLEDName.getKey());
                }
                break;
        }

        customName = customName.replaceAll("\\s+|\\/+|\\\\+", "_"); //regex to match whitespace and slashes
        customName = customName.replaceAll("[^_a-zA-Z0-9]*", "");
        return customName;
    }

    /**
     * Merges the module maps published on a topic by every publisher into a fresh map, skipping
     * publishers that return null. When two publishers list the same name, the later one in set
     * order wins. The result is also merged into loadedModules, which is how that cache grows.
     * Each publisher's data is cast to a HashMap of names to modules, so publishers on these
     * topics must publish that shape.
     */
    protected Map<String, IModule> getLoadedModules(String topic) {
        Map<String, IModule> loadedLEDModules = new HashMap<>();
        Set<IPublisher> ledModPubs = subscription.getPublishers(topic);
        if (!ledModPubs.isEmpty()) {

           ledModPubs.stream().map((IPublisher pub) -> (HashMap<String, IModule>) pub.getPublishedData(topic)).filter((data) -> (data != null)).forEach((data) -> {
                for (Map.Entry<String, IModule> entry : data.entrySet()) {
                    loadedLEDModules.put(entry.getKey(), entry.getValue());
                }
            });
        }
        loadedModules.putAll(loadedLEDModules);
        return loadedLEDModules;
    }

    /**
     * Names come out in HashMap iteration order, not sorted. Calling this also adds the topic's
     * modules to the loadedModules cache.
     */
    protected List<String> getLoadedModuleNames(String topic) {

        List<String> loadedModNames = new ArrayList<>();
        Map<String, IModule> loadedLEDModules = getLoadedModules(topic);

        loadedLEDModules.entrySet().stream().forEach((entry) -> {
            loadedModNames.add(entry.getKey());
        });
        return loadedModNames;
    }

    /**
     * A mock LCD is required unless the LCD key holds a non-empty name. After updateModuleOnUnload
     * clears the keys, this check and the other four mock checks all return true.
     */
    protected boolean isLCDMockImplRequired() {
        boolean mockRequired = true;
        if(kLoadLCD.getKey() != null){
            if(tokenStore.hasValue(kLoadLCD.getKey())){
            String value = (String)tokenStore.getValue(kLoadLCD.getKey());
            if (value != null && !value.isEmpty()) {
                mockRequired = false;
            }
         }
        }
       return mockRequired;
    }

    /**
     * Only the token values change here; the modules keep whatever load state they had.
     */
    protected void updateModuleOnUnload() {
        tokenStore.setValue(kLoadSwitch.getKey(), "");
        tokenStore.setValue(kLoadAliveLED.getKey(), "");
        tokenStore.setValue(kLoadButtonLED.getKey(), "");
        tokenStore.setValue(kLoadLCD.getKey(), "");
        tokenStore.setValue(kLoadPot.getKey(), "");
    }
  
    /**
     * Same rule for the switch: true unless a non-empty switch name is stored.
     */
    protected boolean isSwitchMockImplRequired() {
        boolean mockRequired = true;
        if(kLoadSwitch.getKey() != null){
            if (tokenStore.hasValue(kLoadSwitch.getKey())) {
                String value = (String)tokenStore.getValue(kLoadSwitch.getKey());
                if (value != null && !value.isEmpty()) {
                    mockRequired = false;
                }
            }
        }
        return mockRequired;
    }

    /**
     * Same rule for the live LED key.
     */
    protected boolean isAliveLEDMockImplRequired() {
        boolean mockRequired = true; 
        if(kLoadAliveLED.getKey() != null){
            if(tokenStore.hasValue(kLoadAliveLED.getKey())) {         
                String value = (String)tokenStore.getValue(kLoadAliveLED.getKey());          
                if (value != null && !value.isEmpty()){
                    mockRequired = false;
                }
            }
        }
         return mockRequired;
    }
    
    /**
     * Same rule for the button LED key.
     */
    protected boolean isButtonLEDMockImplRequired() {
        boolean mockRequired = true;
        if(kLoadButtonLED.getKey() != null){
            if(tokenStore.hasValue(kLoadButtonLED.getKey())){
                String value = (String)tokenStore.getValue(kLoadButtonLED.getKey());
                if (value != null && !value.isEmpty()) {
                    mockRequired = false;
                }
            }
        }      
        return mockRequired;
    }
  
    /**
     * Same rule for the pot key, which potSelected and loadPotModule write.
     */
    protected boolean isPotMockImplRequired() {
        boolean mockRequired = true;
        if(kLoadPot.getKey() != null){
            if(tokenStore.hasValue(kLoadPot.getKey())) {
                String value = (String)tokenStore.getValue(kLoadPot.getKey());
                if (value != null && !value.isEmpty()) {
                    mockRequired = false;
                }
            }
        }
        return mockRequired;
    }

    /**
     * Selection key holding the switch module name, with the generic "Switch1" as its nullable
     * default.
     */
    public static class SwitchSelect extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "switchSelect";

        public SwitchSelect() {
            super(KEY_NAME);
            super.setNullableDefault(NON_CONTEXTUAL_SWITCH);
        }
    }

    /**
     * Selection key for the live LED, defaulting to the generic "OnOff_LED1".
     */
    public static class AliveLEDSelect extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "aliveLedSelect";

        public AliveLEDSelect() {
            super(KEY_NAME);
            super.setNullableDefault(NON_CONTEXTUAL_ALIVE_LED);
        }
    }

    /**
     * Selection key for the pot, defaulting to "Potentiometer1"; getLoadedPotInstance reads it.
     */
    public static class PotSelect extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "potSelect";

        public PotSelect() {
            super(KEY_NAME);
            super.setNullableDefault(NON_CONTEXTUAL_POT);
        }
    }

    /**
     * Selection key for the character LCD, defaulting to "CharLCD1".
     */
    public static class LCDSelect extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "lcdSelect";

        public LCDSelect() {
            super(KEY_NAME);
            super.setNullableDefault(NON_CONTEXTUAL_LCD);
        }
    }

    /**
     * Selection key for the button LED, defaulting to "OnOff_LED2".
     */
    public static class ButtonLEDSelect extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "buttonLEDSelect";

        public ButtonLEDSelect() {
            super(KEY_NAME);
            super.setNullableDefault(NON_CONTEXTUAL_BUTTON_LED);
        }
    }

    /**
     * The name keys have no default. getCustomNameText fills them with the selected module's
     * display name, and getCustomNameTextFromKey reads them back when no module is found.
     */
    public static class BlinkLEDName extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "blinkLEDName";

        public BlinkLEDName() {
            super(KEY_NAME);
        }
    }

    public static class ButtonLEDName extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "buttonLEDName";

        public ButtonLEDName() {
            super(KEY_NAME);
        }
    }

    public static class SwitchName extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "switchName";

        public SwitchName() {
            super(KEY_NAME);
        }
    }
}
