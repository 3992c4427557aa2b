/*
 * Configures a CAN FD module by splitting the work across clock, nominal-baud, data-baud, FIFO and
 * filter helpers, each built with this controller so they share its token store and status. It
 * exchanges JSON settings with a peripheral module over publish/subscribe topics. Incoming topics
 * are routed through a topic-to-callback map to helper methods. Outgoing topics are answered by
 * getPublishedData or pushed with notifyPublished, and every payload gets the module name and
 * library merged in by getTopicData. The lifecycle order is fixed: subscribe, load the peripheral
 * module, load the base controller, load the clock, then publish. Unload runs in roughly the
 * reverse order and then clears FIFO and filter data.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.project.VersionConversionData;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.CANFDInterface;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonDataValidator;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonParser;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.SoftwareController;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.SubscriberHelper;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.SubscriberHelperParams;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.modulecontract.HwModuleJSONData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

@MCCHelpMap(helpFilePath = "canfd.hs", helpTopicMapId = "mcu16_CANFD_controls")
public class CANFDController extends SoftwareController implements IPublisher {

    /**
     * Each helper gets this controller at construction, so helpers and controller read and write
     * the same token store and status.
     */
    private final CANFDNominalBaud canNominalBaud = new CANFDNominalBaud(this);
    private final CANFDClockController canClockController = new CANFDClockController(this);
    private final CANFDFifoHandler canFifoHandler = new CANFDFifoHandler(this);
    private final CANFDFilterHandler canFilterHandler = new CANFDFilterHandler(this);
    private CANFDDataBaud canDataBaud = new CANFDDataBaud(this);
    /**
     * Topic name mapped to the callback that handles that topic's JSON payload; it is rebuilt by
     * updateTopicCallbackMap on every subscribe.
     */
    private Map<String, Consumer<String>> topicCallbackMap = new HashMap<>();
    /**
     * One subscriber holds every subscription from subscribeTopics, so a single unsubscribe call
     * in unSubscribeTopics drops them all.
     */
    private BaseSubscriber moduleSubscriber = new BaseSubscriber(this);
    private final CANFDInterface canfdInterface = new CANFDInterface();
    
     // CustomKeyDefinition
    protected BaseCustomKeyDefinition enableCrc = new EnableCrc();
    /**
     * Backs the ERROR_INT field of the interrupt topic; it is written by updateIntSettings and
     * read by getInterruptConfigurationSet.
     */
    protected BaseCustomKeyDefinition errorInt = new ErrorInterrupt();
    
    private final JsonDataValidator jsonValidator = new JsonDataValidator();
    /**
     * The subscription service is fetched once, when the controller is constructed, and reused for
     * all publish and notify calls.
     */
    private final ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    
    /**
     * Helper keys are created first and the two controller-level custom keys last; the clock and
     * baud helpers use createKeys while the FIFO and filter helpers use createCustomKeys.
     */
    protected void createCustomKeys() {

        getCANClockController().createKeys();
        getCanNominalBaud().createKeys();
        getCanDataBaud().createKeys();
        getCanFifoHandler().createCustomKeys();
        getCanFilterHandler().createCustomKeys();
        
        // CustomKeyDefinition
        createCustomKey(enableCrc);
        createCustomKey(errorInt);
    }

    @Override
    protected void load()  {

        // Subscriptions are registered before the peripheral module is loaded, so the callbacks
        // are in place by the time that module is loaded.
        subscribeTopics();
        loadPeripheralModule(getPeripheralModuleName(), getPeripheralModuleLibrary());
        super.load();
        getCANClockController().load();
        // Publishing comes last, after the clock controller has loaded, so getPublishedData builds
        // its answers from loaded state.
        publishTopics();
    }

    @Override
    protected void unload() {
        
        // Base unload runs first; subscriptions and publications are then dropped, and FIFO and
        // filter data are cleared last.
        super.unload();
        unloadPeripheralModule(getPeripheralModuleName(), getPeripheralModuleLibrary());
        unSubscribeTopics();
        unPublishTopics();
        clearModuleData();
    }

    @Override
    protected void reload() {
        
        // Unload dropped every subscription, so reload registers them again before the base reload
        // runs; publishing is left to reloaded.
        subscribeTopics();
        super.reload();
    }

    @Override
    protected void reloaded() {

        super.reloaded();
        
        // Helpers refresh from restored token values only after the base reload has finished, and
        // topics are republished once all of them are refreshed.
        getCANClockController().onReloaded();
        getCanNominalBaud().onReloaded();
        getCanDataBaud().onReloaded();
        getCanFifoHandler().onReloaded();
        getCanFilterHandler().updateCANFilterPaneListAtReload();
        publishTopics();
    }
    
    // Handle version conversion
    @Override
    protected boolean update(VersionConversionData versionConversionData) {
        
        // Converted key values are written into the token store before the base update, so
        // super.update works on the converted values.
        tokenStore.setValues(versionConversionData.getConfigKeyValueMap());
        
        boolean status = super.update(versionConversionData);

        // update fifo table for custom name if it is modified during version update of project file 
        getCanFifoHandler().updateCANFifoTableAtReload();
        
        // update CANFD filter dynamic pane
        getCanFilterHandler().updateCANFilterPaneListAtReload();
        // The result reflects only the base update; the FIFO table and filter pane refreshes do
        // not change it.
        return status;
    }

    /**
     * Only keys owned by this controller are passed on, and only outside UPDATING status. Each of
     * the four helpers gets every such key and decides for itself whether it applies. The method
     * always returns true.
     */
    protected boolean calculateDerivedValues(ITokenKey key) {

        if ((key != null) && (key.isOwnedBy(this)) 
                && (!getStatus().equals(AModuleController.Status.UPDATING))) {

            getCanNominalBaud().handleOnSet(key);
            getCanDataBaud().handleOnSet(key);
            getCanFifoHandler().handleOnSet(key);
            getCanFilterHandler().handleOnSet(key);
        }
        return true;
    }

    /**
     * The passed key set is not used; every validation runs on each call and the notifications are
     * collected in a fixed order: clock, nominal baud, data baud, FIFO, filter. An empty list
     * means no helper reported anything.
     */
    protected List<ANotification> validate(Set<ITokenKey> set) {

        List<ANotification> statusList = new ArrayList<>();

        statusList.addAll(getCANClockController().validateCANFDClock());
        statusList.addAll(getCanNominalBaud().validateNominalBaud());
        statusList.addAll(getCanDataBaud().validateDataBaud());
        statusList.addAll(getCanFifoHandler().validateFifoAllocation());
        statusList.addAll(getCanFilterHandler().validateFilterSettings());
        
        return statusList;
    }
    
    protected ISubscriptionService getSubscriptionService() {
        return subscription;
    }

    protected ITokenStore getTokenStore() {
        return tokenStore;
    }

    protected CANFDNominalBaud getCanNominalBaud() {
        return canNominalBaud;
    }

    protected CANFDDataBaud getCanDataBaud() {
        return canDataBaud;
    }
    
    protected CANFDClockController getCANClockController() {
        return canClockController;
    }

    protected CANFDFifoHandler getCanFifoHandler() {
        return canFifoHandler;
    }

    protected CANFDFilterHandler getCanFilterHandler() {
        return canFilterHandler;
    }

    /**
     * The callback map is rebuilt first, then each topic is wrapped together with the peripheral
     * module name and library into a SubscriberHelper, and its subscriber data is registered on
     * moduleSubscriber.
     */
    private void subscribeTopics() {

        updateTopicCallbackMap();

        for (String topic : topicCallbackMap.keySet()) {
            SubscriberHelperParams subHelperParam = new SubscriberHelperParams(topic,
                    getPeripheralModuleName(), getPeripheralModuleLibrary());
            SubscriberHelper subHelper = new SubscriberHelper(subHelperParam, topicCallbackMap.get(topic));
            moduleSubscriber.subscribe(subHelper.getSubscriberData());
        }
    }

    private void unSubscribeTopics() {
        moduleSubscriber.unsubscribe();
    }

    /**
     * The map is cleared before refilling so no stale entry survives; the method references bind
     * to the current helper instances.
     */
    private void updateTopicCallbackMap() {
        topicCallbackMap.clear();
        // CAN nominal baudrate settings
        topicCallbackMap.put("TOPIC_CANFD_NBR_PARAMETER_LIMITS",
                getCanNominalBaud()::updateParameterLimits);

        // CANFD clock settings
        topicCallbackMap.put("TOPIC_CANFD_CLOCK_FREQUENCY_VALUE",
                getCANClockController()::getClockFreqValue);
        topicCallbackMap.put("TOPIC_CANFD_CLOCK_HANDLING",
                getCANClockController()::handleClockHandling);

        // CANFD CAN data baudrate settings
        topicCallbackMap.put("TOPIC_CANFD_DBR_PARAMETER_LIMITS",
                getCanDataBaud()::updateParameterLimits);

        // CANFD interrupts setting
        topicCallbackMap.put("TOPIC_CANFD_INTERRUPT_SET", this::updateIntSettings);

        // CAN fifo settings
        topicCallbackMap.put("TOPIC_CANFD_FIFO_INIT", getCanFifoHandler()::handleFIFODefaultSettings);

        // CAN filter settings
        topicCallbackMap.put("TOPIC_CANFD_FILTER_OBJECT_INIT", getCanFilterHandler()::handleFilterDefaultSettings);

        // Publish the CANFD configuration on get request
        topicCallbackMap.put("TOPIC_GET_MODULE_CONFIG", this::publishCANFDConfigSettings);
    }

    /**
     * The JSON argument is ignored; any get request triggers a push of the clock handling, nominal
     * baud, data baud, FIFO, filter, CRC and interrupt topics. Nothing is pushed while status is
     * LOADING, RELOADING or RELOADED.
     */
    protected void publishCANFDConfigSettings(String jsonString) {

        // Publish all CANFD settings only when it is available
        if ((!getStatus().equals(AModuleController.Status.LOADING))
                && (!getStatus().equals(AModuleController.Status.RELOADING))
                && (!getStatus().equals(AModuleController.Status.RELOADED))) {

            getSubscriptionService().notifyPublished(this, "TOPIC_CANFD_CLOCK_HANDLING_SET",
                    getTopicData(getCANClockController().getClockHandlingSet()));
            getSubscriptionService().notifyPublished(this, "TOPIC_CANFD_NBR_PARAMETER_SET", 
                    getTopicData(getCanNominalBaud().getNominalParameterSet()));
            getSubscriptionService().notifyPublished(this, "TOPIC_CANFD_DBR_PARAMETER_SET", 
                    getTopicData(getCanDataBaud().getDataParameterSet()));
            getSubscriptionService().notifyPublished(this, "TOPIC_CANFD_FIFO_SET", 
                    getTopicData(getCanFifoHandler().getFifoConfigurationSet()));
            getSubscriptionService().notifyPublished(this, "TOPIC_CANFD_FILTER_OBJECT_SET", 
                    getTopicData(getCanFilterHandler().getFilterConfigurationSet()));
            // CustomKeyDefinition
            getSubscriptionService().notifyPublished(this, "TOPIC_CANFD_CRC_SET", 
                    getTopicData(getCrcConfigurationSet()));
            getSubscriptionService().notifyPublished(this, "TOPIC_CANFD_INTERRUPT_SET", 
                    getTopicData(getInterruptConfigurationSet()));

        }
    }

    private void updateIntSettings(String jsonString) {
        
        // A payload that fails to parse leaves everything unchanged, without a warning.
        Optional<Map<String, Object>> jsonData = JsonParser.mapDataFromJson(jsonString);
        if (jsonData.isPresent()) {
            Map<String, Object> intSettingsMap = jsonData.get();
            
            // FIFO_INT is filled in before validation, so an older payload that lacks it can still
            // pass the interface check.
            addIntSettingsBackwardsCompatibility(intSettingsMap);
            
            // The payload's own version field chooses which interface definition the payload is
            // checked against.
            String topicVersion = jsonValidator.getVersion(intSettingsMap, "version");
            Map<String, String> interfaceMap = getCanfdInterface().getInterface("TOPIC_CANFD_INTERRUPT_SET", topicVersion);
            if (jsonValidator.validateJsonInterfaceMap(intSettingsMap, interfaceMap)) {
                
                // Only ERROR_INT is written to the token store here; FIFO_INT is checked by the
                // interface but not applied.
                String errorIntVal = jsonValidator.getStringData(intSettingsMap, "ERROR_INT");
                // A missing ERROR_INT leaves the stored error interrupt value untouched.
                if (errorIntVal != null) {
                    tokenStore.setValue(errorInt.getKey(), errorIntVal);
                }
            } else {
                BaseLoggingService.Log.Warning(this, "For TOPIC_CANFD_INTERRUPT_SET " + jsonValidator.getValidatorErrorMessage());
            }
        }
    }
    
    private void addIntSettingsBackwardsCompatibility(Map<String, Object> intSettingsMap) {
        // add FIFO_INT key to map if it is missing, for backward compatibility
        if (!intSettingsMap.containsKey("FIFO_INT")) {
            // This puts into the map returned by the parser, so that map has to be mutable or the
            // put throws.
            intSettingsMap.put("FIFO_INT", Collections.emptyMap());
        }
    }
    
    /**
     * Registers the eight topics this controller serves; their content is pulled later through
     * getPublishedData.
     */
    private void publishTopics() {

        getSubscriptionService().publish(this, "TOPIC_CANFD_CLOCK_HANDLING_SET");
        getSubscriptionService().publish(this, "TOPIC_CANFD_CLOCK_FREQUENCY_SET");
        getSubscriptionService().publish(this, "TOPIC_CANFD_NBR_PARAMETER_SET");
        getSubscriptionService().publish(this, "TOPIC_CANFD_DBR_PARAMETER_SET");
        getSubscriptionService().publish(this, "TOPIC_CANFD_FIFO_SET");
        getSubscriptionService().publish(this, "TOPIC_CANFD_FILTER_OBJECT_SET");
        getSubscriptionService().publish(this, "TOPIC_CANFD_INTERRUPT_SET");
        // CustomKeyDefinition
        getSubscriptionService().publish(this, "TOPIC_CANFD_CRC_SET");
    }
    
    private void unPublishTopics() {
        getSubscriptionService().unpublish(this);
    }
    
    @Override
    public IModuleController getController() {
        return this;
    }
    
    /**
     * Each known topic is answered with JSON from getTopicData; an unknown topic returns an empty
     * string rather than null.
     */
    @Override
    public Object getPublishedData(String topic) {
        
        String topicData = "";
        
        switch (topic) {
            case "TOPIC_CANFD_CLOCK_HANDLING_SET":
                topicData = getTopicData(getCANClockController().getClockHandlingSet());
                break;
            case "TOPIC_CANFD_CLOCK_FREQUENCY_SET":
                topicData = getTopicData(getCANClockController().getRequestedClkFreq());
                break;
            case "TOPIC_CANFD_NBR_PARAMETER_SET":
                topicData = getTopicData(getCanNominalBaud().getNominalParameterSet());
                break;
            case "TOPIC_CANFD_DBR_PARAMETER_SET":
                topicData = getTopicData(getCanDataBaud().getDataParameterSet());
                break;
            case "TOPIC_CANFD_FIFO_SET":
                topicData = getTopicData(getCanFifoHandler().getFifoConfigurationSet());
                break;
            case "TOPIC_CANFD_FILTER_OBJECT_SET":
                topicData = getTopicData(getCanFilterHandler().getFilterConfigurationSet());
                break;
            case "TOPIC_CANFD_INTERRUPT_SET":
                topicData = getTopicData(getInterruptConfigurationSet());
                break;
            // CustomKeyDefinition
            case "TOPIC_CANFD_CRC_SET":
                topicData = getTopicData(getCrcConfigurationSet());
                break;
        }
        return topicData;
    }
    
    // CustomKeyDefinition
    protected Map<String, Object> getInterruptConfigurationSet() {
        // Combines the controller's error interrupt value with the FIFO handler's interrupt set
        // and tags it "v1"; the incoming interrupt topic is checked against the interface for its
        // own version field.
        Map<String, Object> map = new HashMap<>();
        map.put("ERROR_INT", errorInt.getValue());
        map.put("FIFO_INT", getCanFifoHandler().getFifoInterruptSet());
        map.put("version", "v1");
        return map;
    }
    
    protected Map<String, Object> getCrcConfigurationSet() {
        Map<String, Object> map = new HashMap<>();
        map.put("ENABLE_CRC", enableCrc.getValue());
        map.put("version", "v1");
        return map;
    }
    
    private String getPeripheralModuleName() {
        // The module name and library come from module metadata, obtained by treating the module
        // as a supplier of HwModuleJSONData.
        return getModuleMetaData().get().getModuleName();
    }

    private String getPeripheralModuleLibrary() {
        return getModuleMetaData().get().getModuleLibrary();
    }

    private Supplier<HwModuleJSONData> getModuleMetaData() {
        // The cast is unchecked; a module that is not a Supplier throws ClassCastException at this
        // point, and every metadata getter passes through here.
        return (Supplier<HwModuleJSONData>) module;
    }
    
    // Get module meta data map
    protected Map<String, Object> getModuleMetaDataMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("moduleName", getPeripheralModuleName());
        map.put("moduleLibrary", getPeripheralModuleLibrary());
        return map;
    }
    
    protected String getPeripheralModuleInstance() {
        return getModuleMetaData().get().getInstance();
    }

    /**
     * Metadata keys go in first and the settings map second, so a settings key named moduleName or
     * moduleLibrary would override the metadata. For example, {ENABLE_CRC: enabled, version: v1}
     * becomes JSON holding moduleName, moduleLibrary, ENABLE_CRC and version.
     */
    private String getTopicData(Map<String, Object> map) {
        Map<String, Object> topicMap = new HashMap<>();
        topicMap.putAll(getModuleMetaDataMap());
        if (!map.isEmpty()) {
            topicMap.putAll(map);
        }
        return JsonParser.toJson(topicMap);
    }
    
    // Get CANFD interface required for the JSON data validator
    protected CANFDInterface getCanfdInterface() {
        return canfdInterface;
    }

    // Handle code generation
    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        return super.getGeneratableItems();
    }
    
    /**
     * Called last in unload, after the base unload has run.
     */
    private void clearModuleData() {
        getCanFifoHandler().clearFifoData();
        getCanFilterHandler().clearFilterData();
    }
    
    // CustomKeyDefinition
    @MCCOnSetFunction(custom = ErrorInterrupt.KEY_NAME)
    public void onErrorIntSet(ITokenKey key) {
        // Skipped during LOADING because load publishes all topics itself; a null error interrupt
        // value also sends nothing.
        if (!getStatus().equals(AModuleController.Status.LOADING) && (errorInt.getValue() != null)) {
            getSubscriptionService().notifyPublished(this, "TOPIC_CANFD_INTERRUPT_SET", 
                    getTopicData(getInterruptConfigurationSet()));
        }
    }
    
    // On set function required for updating the clock handling topic
    @MCCOnSetFunction(custom = "Can Clock source")
    public void onClockSourceSet(ITokenKey key) {
        // A clock source change is pushed only when it has a value, status is not LOADING, and the
        // clock controller has clock handling enabled.
        if (!getStatus().equals(AModuleController.Status.LOADING)
                && (getTokenStore().getValue(key) != null)
                && canClockController.isClockHandlingEnabled()) {

            getSubscriptionService().notifyPublished(this, "TOPIC_CANFD_CLOCK_HANDLING_SET",
                    getTopicData(canClockController.getClockHandlingSet()));
        }
    }

    // On set function required for updating the clock handling topic when the clock source frequency changes
    @MCCOnSetFunction(custom = "Can Clock source frequency")
    public void onClockSourceFreqSet(ITokenKey key) {
        // The same rule as for the clock source, except that the push also requires the clock
        // source frequency to be handled by the software layer.
        if (!getStatus().equals(AModuleController.Status.LOADING)
                && (getTokenStore().getValue(key) != null)
                && canClockController.isClockSourceFreqHandledBySwLayer()) {

            getSubscriptionService().notifyPublished(this, "TOPIC_CANFD_CLOCK_HANDLING_SET",
                    getTopicData(canClockController.getClockHandlingSet()));
        }
    }
    
    // CustomKeyDefinition
    public static class EnableCrc extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "Enable CRC";

        public EnableCrc() {
            super(KEY_NAME);
            setNullableDefault("enabled"); // defaults to enabled
        }
    }
    
    // CustomKeyDefinition
    public static class ErrorInterrupt extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "Error Interrupt";

        public ErrorInterrupt() {
            super(KEY_NAME);
            setNullableDefault("disabled"); // defaults to disabled
        }
    }
}
