/*
 * Holds the CAN FD configuration of one peripheral and exchanges it with other modules through
 * publish/subscribe topics. It owns four sub-handlers (clock, nominal baud, FIFO, filter), each
 * built with this controller, plus its own CRC and error-interrupt keys. On load it subscribes,
 * loads the peripheral module and the clock controller, then publishes its topics. Unload undoes
 * these steps in reverse and clears FIFO and filter data. Incoming topic JSON is routed through
 * topicCallbackMap to a handler. Outgoing data is the peripheral's name and library merged with a
 * settings map and turned into JSON. Token changes and validation both pass through all the
 * sub-handlers.
 */
package com.microchip.mcc.softwareabstraction.modules.can;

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
import com.microchip.mcc.softwareabstraction.modules.can.featureinterface.CANFDInterface;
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

@MCCHelpMap(helpFilePath = "can.hs", helpTopicMapId = "mcu16_CAN_controls")
public class CANFDController extends SoftwareController implements IPublisher {
    /**
     * Each sub-handler is given this controller at construction, so all of them work against the
     * same token store and subscription service.
     */
    private final CANFDNominalBaud canNominalBaud = new CANFDNominalBaud(this);
    private final CANFDClockController canClockController = new CANFDClockController(this);
    private final CANFDFifoHandler canFifoHandler = new CANFDFifoHandler(this);
    private final CANFDFilterHandler canFilterHandler = new CANFDFilterHandler(this);
    /**
     * Maps a subscribed topic name to the callback that receives that topic's JSON string. It is
     * cleared and refilled by updateTopicCallbackMap before every subscription pass.
     */
    private Map<String, Consumer<String>> topicCallbackMap = new HashMap<>();
    private BaseSubscriber moduleSubscriber = new BaseSubscriber(this);
    private final CANFDInterface canfdInterface = new CANFDInterface();
    protected BaseCustomKeyDefinition enableCrc = new EnableCrc();
    /**
     * Starts true and changes only in updateCrcSettings, when valid TOPIC_CANFD_CRC_SUPPORT data
     * arrives.
     */
    private boolean isIsoCrcSupported = true;
    protected BaseCustomKeyDefinition errorInt = new ErrorInterrupt();
    private final JsonDataValidator jsonValidator = new JsonDataValidator();
    private final ISubscriptionService subscription =
            ServiceFactory.getModuleService().getSubscriptionService();


    /**
     * Custom key whose default is "enabled". Its value goes out as ENABLE_CRC in the CRC topic
     * data.
     */
    public static class EnableCrc extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Enable CRC";

        public EnableCrc() {
            super(KEY_NAME);
            setNullableDefault("enabled");
        }
    }

    /**
     * Custom key whose default is "disabled". It is written from incoming ERROR_INT data and
     * published back as ERROR_INT. onErrorIntSet reacts to changes of this key.
     */
    public static class ErrorInterrupt extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Error Interrupt";

        public ErrorInterrupt() {
            super(KEY_NAME);
            setNullableDefault("disabled");
        }
    }

    /**
     * Keys are registered in this order: clock, nominal baud, FIFO and filter keys, then this
     * controller's CRC and error-interrupt keys.
     */
    protected void createCustomKeys() {
        getCANClockController().createKeys();
        // Create all the registered token keys owned by sub-modules
        getCanNominalBaud().createKeys();
        getCanFifoHandler().createCustomKeys();
        getCanFilterHandler().createCustomKeys();
        createCustomKey(enableCrc);
        createCustomKey(errorInt);
    }

    @Override
    protected void load() {
        // subscribe to topics
        subscribeTopics();
        loadPeripheralModule(getPeripheralModuleName(), getPeripheralModuleLibrary());
        // invoke base class functionality
        super.load();
        // load Clock Controller
        getCANClockController().load();
        // publish topic data
        publishTopics();
    }

    @Override
    protected void unload() {
        super.unload();
        unloadPeripheralModule(getPeripheralModuleName(), getPeripheralModuleLibrary());
        unSubscribeTopics();
        // remove all topics published by this module
        unPublishTopics();
        clearModuleData();
    }

    @Override
    protected void reload() {
        subscribeTopics();
        super.reload();
    }

    @Override
    protected void reloaded() {
        super.reloaded();
        // Update CANFD Clock settings after reload
        getCANClockController().onReloaded();
        // perform update operations after load on sub-modules
        getCanNominalBaud().onReloaded();
        getCanFifoHandler().onReloaded();
        getCanFilterHandler().updateCANFilterPaneListAtReload();
        // publish module topics at reload
        publishTopics();
    }

    @Override
    protected boolean update(VersionConversionData versionConversionData) {
        tokenStore.setValues(versionConversionData.getConfigKeyValueMap());
        // invoke base class functionality
        boolean status = super.update(versionConversionData);
        // update fifo table on update
        getCanFifoHandler().updateCANFifoTableAtReload();
        // update filter tabs on update
        getCanFilterHandler().updateCANFilterPaneListAtReload();
        return status;
    }

    /**
     * Forwards a key to the baud, FIFO and filter handlers only when this controller owns it and
     * the status is not UPDATING. During UPDATING, update() rebuilds the FIFO table and filter
     * panes afterwards instead. The method returns true in every case.
     */
    protected boolean calculateDerivedValues(ITokenKey key) {
        if (key != null && key.isOwnedBy(this) && !getStatus().equals(AModuleController.Status.UPDATING)) {
            getCanNominalBaud().handleOnSet(key);
            getCanFifoHandler().handleOnSet(key);
            getCanFilterHandler().handleOnSet(key);
        }
        return true;
    }

    /**
     * Notifications are gathered in the order clock, nominal baud, FIFO allocation, filters. The
     * transaction set is not consulted.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<>();
        statusList.addAll(getCANClockController().validateCANFDClock());
        // validate the Baud Rate Settings
        statusList.addAll(getCanNominalBaud().validateNominalBaud());
        // validate the fifo allocation
        statusList.addAll(getCanFifoHandler().validateFifoAllocation());
        // validate the filter settings
        statusList.addAll(getCanFilterHandler().validateFilterSettings());
        return statusList;
    }

    protected ISubscriptionService getSubscriptionService() {
        return subscription;
    }

    protected ITokenStore getTokenStore() {
        return this.tokenStore;
    }

    protected CANFDNominalBaud getCanNominalBaud() {
        return canNominalBaud;
    }

    protected CANFDClockController getCANClockController() {
        return canClockController;
    }

    protected CANFDFifoHandler getCanFifoHandler() {
        return this.canFifoHandler;
    }

    protected CANFDFilterHandler getCanFilterHandler() {
        return this.canFilterHandler;
    }

    /**
     * Each topic gets its own SubscriberHelper, built from the topic, the peripheral module name
     * and library, and the topic's callback.
     */
    private void subscribeTopics() {
        updateTopicCallbackMap();
        for (String topic : topicCallbackMap.keySet()) {
            SubscriberHelperParams subHelperParam = new SubscriberHelperParams(topic, getPeripheralModuleName(), getPeripheralModuleLibrary());
            SubscriberHelper subHelper = new SubscriberHelper(subHelperParam, topicCallbackMap.get(topic));
            moduleSubscriber.subscribe(subHelper.getSubscriberData());
        }
    }

    private void unSubscribeTopics() {
        moduleSubscriber.unsubscribe();
    }

    private void updateTopicCallbackMap() {
        // Eight topics are subscribed. TOPIC_CANFD_INTERRUPT_SET is both received here and
        // published by this controller.
        topicCallbackMap.clear();
        topicCallbackMap.put("TOPIC_CANFD_NBR_PARAMETER_LIMITS", getCanNominalBaud()::updateParameterLimits);
        topicCallbackMap.put("TOPIC_CANFD_CLOCK_FREQUENCY_VALUE", getCANClockController()::getClockFreqValue);
        topicCallbackMap.put("TOPIC_CANFD_CLOCK_HANDLING", getCANClockController()::handleClockHandling);
        topicCallbackMap.put("TOPIC_CANFD_INTERRUPT_SET", this::updateIntSettings);
        topicCallbackMap.put("TOPIC_CANFD_FIFO_INIT", getCanFifoHandler()::handleFIFODefaultSettings);
        topicCallbackMap.put("TOPIC_CANFD_FILTER_OBJECT_INIT", getCanFilterHandler()::handleFilterDefaultSettings);
        topicCallbackMap.put("TOPIC_CANFD_CRC_SUPPORT", this::updateCrcSettings);
        topicCallbackMap.put("TOPIC_GET_MODULE_CONFIG", this::publishCANFDConfigSettings);
    }

    /**
     * Answers TOPIC_GET_MODULE_CONFIG without reading the JSON argument. Outside LOADING,
     * RELOADING and RELOADED it pushes six settings sets: clock handling, nominal baud, FIFO,
     * filter, CRC and interrupt. The clock frequency topic is not part of this push.
     */
    protected void publishCANFDConfigSettings(String jsonString) {
        if (!(getStatus().equals(AModuleController.Status.LOADING) ||
                getStatus().equals(AModuleController.Status.RELOADING) ||
                getStatus().equals(AModuleController.Status.RELOADED))) {
                        // setting can clock handling set
            getSubscriptionService().notifyPublished(CANFDController.this, "TOPIC_CANFD_CLOCK_HANDLING_SET",
                    getTopicData(getCANClockController().getClockHandlingSet()));
            // setting can nbr set
            getSubscriptionService().notifyPublished(CANFDController.this, "TOPIC_CANFD_NBR_PARAMETER_SET",
                    getTopicData(getCanNominalBaud().getNominalParameterSet()));
            // setting can fifo set
            getSubscriptionService().notifyPublished(CANFDController.this, "TOPIC_CANFD_FIFO_SET",
                    getTopicData(getCanFifoHandler().getFifoConfigurationSet()));
            // setting can filter object set
            getSubscriptionService().notifyPublished(CANFDController.this, "TOPIC_CANFD_FILTER_OBJECT_SET",
                    getTopicData(getCanFilterHandler().getFilterConfigurationSet()));
            // setting crc config set
            getSubscriptionService().notifyPublished(CANFDController.this, "TOPIC_CANFD_CRC_SET",
                    getTopicData(getCrcConfigurationSet()));
            // setting interrupt config set
            getSubscriptionService().notifyPublished(CANFDController.this, "TOPIC_CANFD_INTERRUPT_SET",
                    getTopicData(getInterruptConfigurationSet()));
        }

    }

    private void updateIntSettings(String jsonString) {
        // If the JSON cannot be parsed, the Optional is empty and the message is ignored without a
        // warning.
        final Optional<Map<String, Object>> jsonData = JsonParser.mapDataFromJson(jsonString);
        if (jsonData.isPresent()) {
            Map<String, Object> intSettingsMap = jsonData.get();
            // add backwards compatibility support for JSONs without FIFO_INT key
            this.addIntSettingsBackwardsCompatibility(intSettingsMap);
            // The message's "version" field decides which interface map the data is validated
            // against.
            String topicVersion = jsonValidator.getVersion(intSettingsMap, "version");
            Map<String, String> interfaceMap = this.getCanfdInterface().getInterface("TOPIC_CANFD_INTERRUPT_SET", topicVersion);
            if (jsonValidator.validateJsonInterfaceMap(intSettingsMap, interfaceMap)) {
                String errorIntVal = jsonValidator.getStringData(intSettingsMap, "ERROR_INT");
                // A valid message without ERROR_INT leaves the error-interrupt key as it was.
                if (errorIntVal != null) {
                    tokenStore.setValue(errorInt.getKey(), errorIntVal);
                }
            } else {
                BaseLoggingService.Log.Warning(this, "For TOPIC_CANFD_INTERRUPT_SET " + jsonValidator.getValidatorErrorMessage());
            }
        }
    }

    /**
     * The parsed map is changed in place before validation. For example,
     * {"version":"v1","ERROR_INT":"enabled"} gains "FIFO_INT": {} and then contains every key the
     * validator checks for.
     */
    private void addIntSettingsBackwardsCompatibility(Map<String, Object> intSettingsMap) {
        // interrupt settings without a FIFO_INT key get an empty FIFO_INT map
        if (!intSettingsMap.containsKey("FIFO_INT")) {
            intSettingsMap.put("FIFO_INT", Collections.emptyMap());
        }

    }

    /**
     * Follows the same parse, version and validate steps as updateIntSettings, but only updates
     * the isIsoCrcSupported field.
     */
    private void updateCrcSettings(String jsonString) {
        final Optional<Map<String, Object>> jsonData = JsonParser.mapDataFromJson(jsonString);
        if (jsonData.isPresent()) {
            Map<String, Object> crcSettingsMap = jsonData.get();
            String topicVersion = jsonValidator.getVersion(crcSettingsMap, "version");
            Map<String, String> interfaceMap = this.getCanfdInterface().getInterface("TOPIC_CANFD_CRC_SUPPORT", topicVersion);
            if (jsonValidator.validateJsonInterfaceMap(crcSettingsMap, interfaceMap)) {
                String isoCrc = jsonValidator.getStringData(crcSettingsMap, "ISO_CRC_SUPPORT");
                // The comparison ignores case, so "Enabled" gives true. "disabled" or a missing
                // key gives false.
                isIsoCrcSupported = "enabled".equalsIgnoreCase(isoCrc);
            } else {
                BaseLoggingService.Log.Warning(this, "For TOPIC_CANFD_CRC_SUPPORT " + jsonValidator.getValidatorErrorMessage());
            }
        }
    }

    /**
     * Only registers the seven topic names. Their content is built on demand by getPublishedData.
     */
    private void publishTopics() {
        // publish published topics here
        getSubscriptionService().publish(this, "TOPIC_CANFD_CLOCK_HANDLING_SET");
        getSubscriptionService().publish(this, "TOPIC_CANFD_CLOCK_FREQUENCY_SET");
        getSubscriptionService().publish(this, "TOPIC_CANFD_NBR_PARAMETER_SET");
        getSubscriptionService().publish(this, "TOPIC_CANFD_FIFO_SET");
        getSubscriptionService().publish(this, "TOPIC_CANFD_FILTER_OBJECT_SET");
        getSubscriptionService().publish(this, "TOPIC_CANFD_INTERRUPT_SET");
        getSubscriptionService().publish(this, "TOPIC_CANFD_CRC_SET");
    }

    private void unPublishTopics() {
        getSubscriptionService().unpublish(this);
    }

    @Override
    public IModuleController getController() {
        return this;
    }

    @Override
    public Object getPublishedData(String topic) {
        String topicData = "";
        switch (topic) {
            case "TOPIC_CANFD_CLOCK_HANDLING_SET": {
                topicData = getTopicData(getCANClockController().getClockHandlingSet());
                break;
            }
            case "TOPIC_CANFD_CLOCK_FREQUENCY_SET": {
                topicData = getTopicData(getCANClockController().getRequestedClkFreq());
                break;
            }
            case "TOPIC_CANFD_NBR_PARAMETER_SET": {
                topicData = getTopicData(getCanNominalBaud().getNominalParameterSet());
                break;
            }
            case "TOPIC_CANFD_FIFO_SET": {
                topicData = getTopicData(getCanFifoHandler().getFifoConfigurationSet());
                break;
            }
            case "TOPIC_CANFD_FILTER_OBJECT_SET": {
                topicData = getTopicData(getCanFilterHandler().getFilterConfigurationSet());
                break;
            }
            case "TOPIC_CANFD_INTERRUPT_SET": {
                topicData = getTopicData(getInterruptConfigurationSet());
                break;
            }
            case "TOPIC_CANFD_CRC_SET": {
                topicData = getTopicData(getCrcConfigurationSet());
                break;
            }
            default:
                break;
        }
        return topicData;
    }

    /**
     * The interrupt payload carries the error-interrupt value, the FIFO handler's interrupt set
     * and the fixed version "v1".
     */
    protected Map<String, Object> getInterruptConfigurationSet() {
        Map<String, Object> map = new HashMap<>();
        map.put("ERROR_INT", errorInt.getValue());
        map.put("FIFO_INT", getCanFifoHandler().getFifoInterruptSet());
        map.put("version", "v1");
        return map;
    }

    /**
     * The CRC payload carries the enable-CRC value and the fixed version "v1".
     */
    protected Map<String, Object> getCrcConfigurationSet() {
        Map<String, Object> map = new HashMap<>();
        map.put("ENABLE_CRC", enableCrc.getValue());
        map.put("version", "v1");
        return map;
    }

    private String getPeripheralModuleName() {
        return getModuleMetaData().get().getModuleName();
    }

    private String getPeripheralModuleLibrary() {

        return getModuleMetaData().get().getModuleLibrary();
    }

    /**
     * The cast relies on the module supplying HwModuleJSONData. Each name, library or instance
     * lookup calls get() again.
     */
    private Supplier<HwModuleJSONData> getModuleMetaData() {
        // The module is expected to supply the HwModuleJSONData of the peripheral.
        return (Supplier<HwModuleJSONData>) module;
    }

    protected Map<String, Object> getModuleMetaDataMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("moduleName", getPeripheralModuleName());
        map.put("moduleLibrary", getPeripheralModuleLibrary());
        return map;
    }

    protected String getPeripheralModuleInstance() {
        return getModuleMetaData().get().getInstance();
    }

    protected boolean isIsoCrcSupported() {
        return this.isIsoCrcSupported;
    }

    /**
     * Metadata is inserted first, so a settings key named moduleName or moduleLibrary would
     * replace it. For example, the CRC set becomes JSON holding moduleName, moduleLibrary,
     * ENABLE_CRC and version.
     */
    private String getTopicData(Map<String, Object> map) {
        Map<String, Object> topicMap = new HashMap<>();
        // insert module metaData into the topicMap
        topicMap.putAll(getModuleMetaDataMap());
        if (!map.isEmpty()) {
            topicMap.putAll(map);
        }
        return JsonParser.toJson(topicMap);
    }

    protected CANFDInterface getCanfdInterface() {
        return this.canfdInterface;
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        return super.getGeneratableItems();
    }

    private void clearModuleData() {
        getCanFifoHandler().clearFifoData();
        getCanFilterHandler().clearFilterData();
    }


    @MCCOnSetFunction(custom = ErrorInterrupt.KEY_NAME)
    public void onErrorIntSet(ITokenKey key) {
        // Publish interrupt settings only if "Error Interrupt" has a value
        if (!(getStatus().equals(AModuleController.Status.LOADING)) && (errorInt.getValue() != null)) {
            // interrupt selection changed; notify subscribers
            getSubscriptionService().notifyPublished(CANFDController.this, "TOPIC_CANFD_INTERRUPT_SET",
                    getTopicData(getInterruptConfigurationSet()));

        }
    }


    @MCCOnSetFunction(custom = "Can Clock source")
    public void onClockSourceSet(ITokenKey key) {
        if (!(getStatus().equals(AModuleController.Status.LOADING))
                && getTokenStore().getValue(key) != null
                && canClockController.isClockHandlingEnabled()) {
            getSubscriptionService().notifyPublished(CANFDController.this, "TOPIC_CANFD_CLOCK_HANDLING_SET",
                    getTopicData(canClockController.getClockHandlingSet()));
        }
    }


    @MCCOnSetFunction(custom = "Can Clock source frequency")
    public void onClockSourceFreqSet(ITokenKey key) {
        if (!(getStatus().equals(AModuleController.Status.LOADING))
                && getTokenStore().getValue(key) != null
                && canClockController.isClockSourceFreqHandledBySwLayer()) {
            getSubscriptionService().notifyPublished(CANFDController.this, "TOPIC_CANFD_CLOCK_HANDLING_SET",
                    getTopicData(canClockController.getClockHandlingSet()));
        }
    }

}
