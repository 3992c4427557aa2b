package com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbcolorleds;

import com.microchip.mcc.boardsupportlibrary.firmware.leds.onoffled.OnOffLedController;
import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.SelectionState;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.base.data.moduledata.ModuleData;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;
import com.microchip.mcc.protocolServices.base.protocols.interfaceprotocol.InterfaceConsumer;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IInterfaceConsumer;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleCodeData;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleDataReader;
import com.microchip.mcc.protocolServices.utils.IMapReader;
import com.microchip.mcc.protocolServices.utils.PinDataUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

@MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "RGB_Color_LEDs_controls")
public class RGBColorLEDController extends OnOffLedController {

    private static final String MCCP_GROUP_REGEX = "MCCP/SCCP";
    private static final String MCCP_MODULE_NAME_REGEX = "\\wCCP\\w+";
    private static final String PIN_NAME_REGEX = "R\\w+";
    private static final String MCCP_OUTPUT_PIN_NAME_REGEX = "OCM\\d+A";
    private static final String SCCP_OUTPUT_PIN_NAME_REGEX = "OCM\\d+";
    private Map<String, IProtocolBean> mapMCCPBeans;     // cache
    private static final String PIN_STATES_NAME = "pinstates";
    private ModuleData colorLEDPinModuleChangeData = new ModuleData();
    private IInterfaceConsumer pColorLEDConsumer;
    private Map<Function, String> ppsData = new HashMap<>();
    private Map<String, Map<String, String>> ppsCodeData = new HashMap<>();
    private static final String CONFIGURARION_NAME = "outputPinConfig";
    private static final String HIDE_PIN_MAPPER_CONFIG = "configuration";
    private final String HIDE_PIN_MAPPERS = "hidepinmapper";
    private final String UNHIDE_PIN_MAPPERS = "unhidepinmapper";

    public static final String TOPIC_RGB_COLOR_LEDS = "firmware/RGB/Color";

    private Map<String, String> mccpToRGBMap = new HashMap<>();
    private Map<String, IModule> loadedModules = new HashMap<>();

    private RGBColorLEDGeneratorModel generatorModel = new RGBColorLEDGeneratorModel(this);

    private Map<Function, Map<Pin, SelectionState>> mccpPinStates = new HashMap<>();

    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    private final RGBColorLEDValidator validator = new RGBColorLEDValidator(this);

    // Names of the generated code blocks
    protected static final String CUSTOM_INIT = "Initialize";

    // These topics are used to publish and subscribe the data among the Modules.
    public static final String TOPIC_MAIN_INITIALIZER = "MAIN_INITIALIZER";
    public static final String TOPIC_MAIN_INCLUDE = "MAIN_INCLUDE";

    public static final String TOPIC_MCCP_MODE_CONFIG = "MCCP/mode/config";
    public static final String TOPIC_MCCP_PWM_MODE_CONFIG = "MCCP/PWM/mode/config";
    public static final String TOPIC_MCCP_PRMARY_CMP_REGISTER_CONFIG = "MCCP/PWM/primaryCompare/config";
    public static final String TOPIC_MCCP_SECDRY_CMP_REGISTER_CONFIG = "MCCP/PWM/secondaryCompare/config";
    public static final String TOPIC_MCCP_TIMER_REGISTER_CONFIG = "MCCP/PWM/timerPeriod/config";
    RGBColorIntensityController intensityController = null;

    @Override
    protected void load() {
        super.load();
        // Unhide the MCCP pin mapper before the intensity setup below and hide it again
        // afterwards. This call also binds the MCCP consumer and caches its pin states, which
        // sendRGBLEDOutputPinToPinManager reads.
        hideUnHideMCCPPinMapper(this.UNHIDE_PIN_MAPPERS);
        publishSubcribeTopics();
        // Start listening for the changes to the ConfigurableController requirements
        getIntensityController().initializeConfigSubscribers();
        // On loading the module, load the intensity control module
        getIntensityController().loadUnloadRGBIntensityControlModule("LOADED");
        // On loading the module, enable the MCCP/SCCP module PWM mode and period register
        getIntensityController().configureMCCPPWM();
        // Once the setup configuration has been set, hide the configuration views again
        hideUnHideMCCPPinMapper(this.HIDE_PIN_MAPPERS);
        // This will create the MCCP/SCCP output pin selection codedata view in PinManager's codegeneration tab.
        sendRGBLEDOutputPinToPinManager();

    }

    private RGBColorIntensityController getIntensityController() {
        // Created on first use, so load, unload and reloaded all work with the same intensity
        // controller instance.
        if (intensityController == null) {
            intensityController = new RGBColorIntensityController(this);
        }
        return intensityController;
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        return generatorModel.getGeneratableItems();
    }

    @Override
    protected void bind() {
        super.bind();
        // Data is passed as null, so subscribers have to call getPublishedData for
        // TOPIC_RGB_COLOR_LEDS.
        subscription.notifyPublished(this, TOPIC_RGB_COLOR_LEDS, null);
    }

    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();
        subscription.publish(this, TOPIC_RGB_COLOR_LEDS);
    }

    @Override
    protected void unload() {
        // The intensity module is told UNLOADED before the base unload runs and before the topics
        // are dropped.
        getIntensityController().loadUnloadRGBIntensityControlModule("UNLOADED");
        super.unload();
        // unsubscribe(this) drops every subscription at once, including the pin code data and
        // firmware/RGBLED topics.
        unPublishSubscribeTopics();
        getIntensityController().removeConfigurableSubscriberRequests();
        if (pColorLEDConsumer != null) {
            pColorLEDConsumer.unbind();
            pColorLEDConsumer = null;
        }
    }

    @Override
    public void reloaded() {
        super.reloaded();
        // Unlike load, reload does not unhide the mapper or reconfigure PWM; it only hides the
        // mapper and resends the stored pin selection.
        publishSubcribeTopics();
        hideUnHideMCCPPinMapper(this.HIDE_PIN_MAPPERS);
        // Start listening for the changes to the ConfigurableController requirements
        getIntensityController().initializeConfigSubscribers();
        // This will create the MCCP/SCCP output pin selection codedata view in PinManager's codegeneration tab.
        sendRGBLEDOutputPinToPinManager();
        // send the pin data to pin manager to set the value of the combo box
        sendRGBOutputPinRequestOnReload();
    }

    private void sendRGBOutputPinRequestOnReload() {
        ITokenKey onFunctionKey = getTokenManager().getCustomKeyForName(getOnFunction().getName());
        // Send only when a pin choice was saved for the On function; otherwise the Pin Manager
        // keeps its current state.
        if (tokenStore.hasKey(onFunctionKey) == true) {
            sendMCCPPinChangeRequestData(onFunctionKey);
        }
    }

    protected boolean calculateDerivedValues(ITokenKey key) {
        // This will check if the selection has made by user on combo box.
        // If selection is made the send the data to PinManager using PinModule interface.
        ITokenKey onFunctionKey = getTokenManager().getCustomKeyForName(getOnFunction().getName());
        // if selected combobox is not an autocreated one, then don't send the request to PinManager
        if (key.isOwnedBy(this)
                && getModule().isAutoCreated() == false
                && key.equals(onFunctionKey)) {
            // A request goes out only when all of these hold: the key belongs to this module, the
            // module is not auto-created, it is the On function key, and its value is non-empty.
            String value = (String) tokenStore.getValue(onFunctionKey);
            if (key.equals(onFunctionKey) && value != null && value.isEmpty() == false) {
                sendMCCPPinChangeRequestData(onFunctionKey);
            }
        }
        // Validation runs on every key change, whether or not a pin request was sent, and this
        // method always returns true.
        Set<ITokenKey> keys = new HashSet<ITokenKey>();
        keys.add(key);
        this.validate(keys);
        return true;
    }

    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        return validator.validate();
    }

    @Override
    public Object getPublishedData(String topic) {
        Object data = null;
        // Return the required data based on the topic.
        switch (topic) {
            case TOPIC_MAIN_INITIALIZER:
                HashMap<String, Integer> init = new HashMap<>();
                // For a custom name "led_red" this gives the entry "LED_RED_Initialize();" mapped
                // to 500.
                init.put(new StringBuilder().append(getCustomNameText().toUpperCase()).append("_").append(CUSTOM_INIT).append("();").toString(), Integer.parseInt("500"));
                data = init;
                break;
            case TOPIC_MAIN_INCLUDE:
                HashMap<String, Integer> include = new HashMap<>();
                // For a custom name "LED_RED" this gives "mcc_generated_files/led_red.h" mapped to
                // 500.
                include.put("mcc_generated_files/" + getCustomNameText().toLowerCase() + ".h", Integer.parseInt("500"));
                data = include;
                break;
            case TOPIC_RGB_COLOR_LEDS:
                HashMap<String, IModule> modData = new HashMap<>();
                // Only a renamed instance publishes its module. With the fixed name, data stays
                // null and getLoadedModules skips it.
                if (!getModule().getName().equals(getModule().getModuleFixedName())) {
                    modData.put(getShortModuleName(getModule().getName()), getModule());
                    data = modData;
                }
                break;
        }
        return data;
    }

    private void publishSubcribeTopics() {
        subscription.publish(this, TOPIC_MAIN_INITIALIZER);
        subscription.publish(this, TOPIC_MAIN_INCLUDE);
        subscription.publish(this, TOPIC_RGB_COLOR_LEDS); //publish the loaded module name on this topic.
        subscription.subscribe(this, "Pin Module/PPS_PIN_CODE_DATA");
        subscription.subscribe(this, "firmware/RGBLED");
    }

    private void unPublishSubscribeTopics() {
        subscription.unpublish(this, TOPIC_MAIN_INITIALIZER);
        subscription.unpublish(this, TOPIC_MAIN_INCLUDE);
        subscription.unsubscribe(this);

    }

    private boolean getLoadedRGB() {
        boolean isloaded = false;
        FirmwareModule rgbModule = null;
        Map<String, IModule> mods = getLoadedModules("firmware/RGBLED");
        if (!mods.isEmpty()) {
            for (Map.Entry<String, IModule> entry : mods.entrySet()) {
                rgbModule = (FirmwareModule) (entry.getValue());
                if (rgbModule.isAutoCreated()) {
                    isloaded = true;
                }

            }
        }
        return isloaded;
    }

    private void hideUnHideMCCPPinMapper(String Type) {
        // A null Type sends nothing and does not touch the pin states.
        if (Type != null) {
            ModuleData data = new ModuleData();
            data.getConfigurationData().put(RGBColorLEDController.HIDE_PIN_MAPPER_CONFIG, Type);
            // The request data is replaced, not merged. The consumer's getChangeRequestData reads
            // this field when asked, so requestChange carries only the hide/unhide flag.
            this.colorLEDPinModuleChangeData = data;
            // get the mccp output pin data
            IInterfaceConsumer mccpInterface = getMCCPInterface();
            // Called after getMCCPInterface has bound the consumer, so the cached pin states come
            // from the current MCCP bean.
            this.getMCCPPinStates();
            if (mccpInterface != null) {
                mccpInterface.requestChange();
            }
        }

    }

    /**
     * Collects and returns the modules published on the given topic.
     */
    protected Map<String, IModule> getLoadedModules(String topic) {
        // Initialize list to store the topic modules.
        Map<String, IModule> loadedLEDModules = new HashMap<>();
        // Get the LEDs publishers.
        Set<IPublisher> ledModPubs = subscription.getPublishers(topic);
        // If available,get publishers data to the list. 
        if (!ledModPubs.isEmpty()) {
            // Publishers returning null are skipped. If two publishers use the same key, the later
            // one in stream order wins.
            ledModPubs.stream()
                    .map(pub -> (HashMap<String, IModule>) pub.getPublishedData(topic))
                    .filter(data -> data != null)
                    .forEach(data -> {
                        for (Map.Entry<String, IModule> entry : data.entrySet()) {
                            loadedLEDModules.put(entry.getKey(), entry.getValue());
                        }
                    });
        }
        // loadedModules only grows here; entries from earlier calls are never removed.
        loadedModules.putAll(loadedLEDModules);
        return loadedLEDModules;
    }

    @Override
    public void publisherLoaded(IPublisher pblshr, String topic) {


    }

    @Override
    public void onPublished(IPublisher pblshr, String topic, Object data) {
        switch (topic) {
            case "Pin Module/PPS_PIN_CODE_DATA":
                // The assert is only checked when assertions are enabled. The whole map is
                // replaced, not merged.
                assert data instanceof Map;
                ppsCodeData = (Map<String, Map<String, String>>) data;
                break;

        }
    }

    private Map<String, String> getMCCPModulesToRGBMap() {
        // Filled once. Each value is a regex matched against the whole MCCP module name, so
        // "\\wCCP2" matches "MCCP2" or "SCCP2" but not "MCCP12".
        if (mccpToRGBMap.isEmpty()) {
            mccpToRGBMap.put("RED", "\\wCCP2");
            mccpToRGBMap.put("GREEN", "\\wCCP3");
            mccpToRGBMap.put("BLUE", "\\wCCP4");
        }
        return mccpToRGBMap;
    }

    protected String getPPSCodeData() {
        String codeData = "";
        if (!ppsCodeData.isEmpty()) {
            // Only the entry keyed by this module's name contributes. Each value is prefixed with
            // a newline and four spaces, so values "A" and "B" give "A\n    B" after trim. The
            // result is "" when nothing matches.
            for (Map.Entry<String, Map<String, String>> entry : ppsCodeData.entrySet()) {
                if (getModule().getName().equals(entry.getKey())) {
                    for (Map.Entry<String, String> entry1 : entry.getValue().entrySet()) {
                        codeData += "\n    " + entry1.getValue();
                    }
                }
            }

        }
        return codeData.trim();
    }

    private Map<Function, Map<Pin, SelectionState>> getMCCPPinStates() {
        // Only a non-empty result is cached. An empty one is fetched again on the next call.
        if (mccpPinStates.isEmpty()) {
            mccpPinStates = getMCCPPinState();
        }
        return mccpPinStates;
    }

    /**
     * Discovers the MCCP/SCCP module beans whose group and module name match
     * the CCP patterns.
     *
     * @return the matching beans, or an empty set if none were found
     */
    private Set<IProtocolBean> discoverMCCPInterfaces() {
        Set<IProtocolBean> discovered;

        // String.matches needs a whole-string match, so the group must be exactly "MCCP/SCCP" and
        // the name like "MCCP1" or "SCCP4".
        discovered = getBroadcastService().discoverWithCriteria(bean -> {
            // check the group first
            String group = bean.getGroup();
            if (!group.matches(MCCP_GROUP_REGEX)) {
                return false;
            }
            // next filter on being a CCP module
            String name = bean.getModuleName();
            return name.matches(MCCP_MODULE_NAME_REGEX);
        });
        if ((null == (discovered)) || discovered.isEmpty()) {
            // did not find the desired module.
            BaseLoggingService.Log.Error(this.getClass(), "MCCP module(s) not found");
            // Callers always get a set, never null.
            return Collections.emptySet();
        }
        // found at least one
        return discovered;
    }

    /**
     * Retrieves the interface consumer bound to the MCCP module of this LED's
     * color, replacing the previous consumer when the selected bean changed.
     *
     * @return the bound IInterfaceConsumer, or null if no MCCP module is found
     */
    private IInterfaceConsumer getMCCPInterface() {
        IInterfaceConsumer result;

        IProtocolBean sbean = getLoadedMCCPBean();
        boolean bLoad;
        boolean bUnload;
        result = null;
        if (null == sbean) {
            BaseLoggingService.Log.Info(this, "MCCP module not selected");
            bLoad = false;
            // With no bean, an existing consumer is released and null is returned.
            bUnload = pColorLEDConsumer != null;
        } else {
            // create a consumer if none exists or the bean has changed
            bLoad = (null == pColorLEDConsumer) || (!pColorLEDConsumer.getBean().equals(sbean));
            // A consumer for a different bean is unbound before its replacement is bound, so at
            // most one consumer is held.
            bUnload = (null != pColorLEDConsumer) && (!pColorLEDConsumer.getBean().equals(sbean));
        }
        if (bUnload) {
            pColorLEDConsumer.unbind();
            pColorLEDConsumer = null;

        }
        if (bLoad) {

            pColorLEDConsumer = new InterfaceConsumer(sbean) {
                public IModuleDataReader getChangeRequestData() {
                    return colorLEDPinModuleChangeData;
                }

            };
            // self bind
            pColorLEDConsumer.bind(this);
        }

        result = pColorLEDConsumer;
        return result;
    }

    private Map<Function, Map<Pin, SelectionState>> getMCCPPinState() {
        Map<Function, Map<Pin, SelectionState>> mapMCCPinStates = new HashMap<>();
        IInterfaceConsumer mccpInterface = getMCCPInterface();
        if (mccpInterface != null) {
            IModuleDataReader mccpdata = mccpInterface.getModuleData();
            // port pins
            Optional<IMapReader> opt = mccpdata.getPinData().getAsMapData(PIN_STATES_NAME);
            if (opt.isPresent()) {
                // Gives an empty map when there is no consumer or no "pinstates" entry in its pin
                // data.
                mapMCCPinStates = PinDataUtils.unpackPinStates(opt.get());
            }
        }
        return mapMCCPinStates;
    }

    private boolean isPPS(Function function) {
        boolean isPPSPin = false;
        // get the list of user selected pin
        Set<Pin> pins = getFilteredPinOptions(getOnFunction());
        // get the data from device interface found in .PIC file
        if (pins.isEmpty() == false && function != null) {
            List<com.microchip.mcc.core.device.Pin> devicePins = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getPins();
            String ppsValue = null;
            // Stops at the first user pin that has a device pin with the same name. It returns
            // true for any such name match, and the stored PPS value may be null.
            for (Pin pin : pins) {
                for (com.microchip.mcc.core.device.Pin devicePin : devicePins) {
                    if (devicePin.getName().equals(pin.getName())) {
                        ppsValue = devicePin.getPps();
                        ppsData.put(function, ppsValue);
                        isPPSPin = true;
                        break;
                    }
                }
                if (ppsValue != null) {
                    break;
                }
            }
        }
        return isPPSPin;
    }

    /**
     * This method will be used to see, if the user selected pin belongs to PPS
     * or not
     *
     * @param outputFunctionKey This is the function key associated with
     * combobox.
     *
     * @param function this function represents red, green or blue MCCP
     * combobox.
     *
     * @return true if pin does support, false if it does not support
     */
    private boolean isPPS(ITokenKey outputFunctionKey, Function function) {
        boolean isPPSPin = false;
        // Needs both a key and a value. The stored string is used as the pin name.
        if (tokenStore.hasKey(outputFunctionKey) && tokenStore.hasValue(outputFunctionKey)) {
            // get the users preferred pin
            Pin pin = new Pin((String) tokenStore.getValue(outputFunctionKey));
            // get the data from device interface found in .PIC file
            if (function != null) {
                List<com.microchip.mcc.core.device.Pin> devicePins = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getPins();
                String ppsValue = null;
                // match the users preferred pin and device interface pins
                for (com.microchip.mcc.core.device.Pin devicePin : devicePins) {
                    if (devicePin.getName().equals(pin.getName())) {
                        ppsValue = devicePin.getPps();
                        // store this data
                        ppsData.put(function, ppsValue);
                        isPPSPin = true;
                        break;
                    }
                }
            }
        }
        return isPPSPin;
    }

    /**
     * This function will extract the code data from the bound MCCP module.
     *
     * @return the code data, or null if no MCCP module is bound.
     */
    protected IModuleCodeData getMCCPCodeData() {
        IModuleCodeData codeData = null;
        IInterfaceConsumer mccpInterface = getMCCPInterface();
        if (mccpInterface != null) {
            codeData = mccpInterface.getModuleData().getCodeData();
        }
        return codeData;
    }

    /**
     * Retrieves the bean of the MCCP module mapped to the color in this
     * module's name.
     *
     * @return IProtocolBean of the matching MCCP module, or null if none
     * matches
     */
    private IProtocolBean getLoadedMCCPBean() {
        IProtocolBean loadedBean = null;
        String loadedModuleName = null;
        Set<IProtocolBean> discovered = discoverMCCPInterfaces();
        Map<String, String> mccpToColorMap = getMCCPModulesToRGBMap();
        // get the module name which is loaded
        for (Map.Entry<String, String> entry : mccpToColorMap.entrySet()) {
            // The module name is checked with contains, so a name with more than one colour word
            // gets whichever entry HashMap iteration reaches first.
            if (getModule().getName().contains(entry.getKey())) {
                loadedModuleName = entry.getValue();
                break;
            }
        }
        // get the corresponding MCCP for that color
        if (loadedModuleName != null) {
            // The first discovered bean whose module name fully matches the colour's pattern is
            // used.
            for (IProtocolBean bean : discovered) {
                if (bean.getModule().getName().matches(loadedModuleName)) {
                    loadedBean = bean;
                    break;
                }

            }
        }
        return loadedBean;
    }

    /**
     * Returns the discovered MCCP interfaces keyed by module name. They are
     * discovered once and cached.
     *
     * @return Map of IProtocolBean, one for each interface found; empty if
     * none were found
     */
    protected Map<String, IProtocolBean> getMCCPInterfaces() {
        // Cached after the first call, even when discovery found nothing. Beans with the same
        // module name overwrite each other.
        if (null == (mapMCCPBeans)) {
            // if not cached yet then get the interfaces and save
            mapMCCPBeans = new HashMap<>();

            Set<IProtocolBean> discovered = discoverMCCPInterfaces();
            for (IProtocolBean bean : discovered) {
                mapMCCPBeans.put(bean.getModuleName(), bean);
            }
        }
        return mapMCCPBeans;
    }

    /**
     * This function will check whether the parent intensity control module is
     * loaded or not.
     *
     * @return the intensity controller's loaded state for this module
     */
    protected String isIntensityControlModuleLoaded() {
        return getIntensityController().isIntensityControlModuleLoaded(getModule().getName());
    }

    /**
     * This method will send the output pin selection data to PinManager's
     * codegeneration tables.
     */
    private void sendRGBLEDOutputPinToPinManager() {
        // Only auto-created modules push their output pin to the Pin Manager.
        if (getModule().isAutoCreated()) {
            Set<Pin> pins = getFilteredPinOptions(getOnFunction());
            // iterator().next() needs at least one filtered pin option; an empty set throws
            // NoSuchElementException.
            colorLEDPinModuleChangeData.getConfigurationData().put(CONFIGURARION_NAME, pins.iterator().next());
            Map<Function, Map<Pin, SelectionState>> pinManagerChangeRequest = new HashMap<>();
            Map<Function, Map<Pin, SelectionState>> mccpPinStates = getMCCPPinStates();
            if (!mccpPinStates.isEmpty()) {
                for (Map.Entry<Function, Map<Pin, SelectionState>> entry : mccpPinStates.entrySet()) {
                    // Only MCCP/SCCP output functions count, such as "OCM2A" for MCCP or "OCM3"
                    // for SCCP.
                    if (entry.getKey().getName().matches(MCCP_OUTPUT_PIN_NAME_REGEX) || entry.getKey().getName().matches(SCCP_OUTPUT_PIN_NAME_REGEX)) {
                        for (Map.Entry<Pin, SelectionState> entry1 : entry.getValue().entrySet()) {
                            for (Pin outputPin : pins) {
                                if (entry1.getKey().equals(outputPin)) {
                                    // Records the PPS value for the matching output function.
                                    // Later matches overwrite the On function's entry in the
                                    // request.
                                    isPPS(entry.getKey());
                                    Map<Pin, SelectionState> pinSeletionState = new HashMap<>();
                                    pinSeletionState.put(outputPin, SelectionState.SELECTED);
                                    pinManagerChangeRequest.put(getOnFunction(), pinSeletionState);
                                    break;
                                }
                            }
                        }
                    }

                }
            }
            // Sent even when the map is empty.
            pinManagerChangeRequestData(pinManagerChangeRequest);
        }
    }

    private void sendMCCPPinChangeRequestData(ITokenKey onFunctionKey) {
        Map<Function, Map<Pin, SelectionState>> rgbPinStates = new HashMap<>();
        Map<Function, Map<Pin, SelectionState>> mccpPinStates = getMCCPPinStates();
        if (tokenStore.hasKey(onFunctionKey) && tokenStore.hasValue(onFunctionKey)) {
            String value = (String) tokenStore.getValue(onFunctionKey);
            if (value != null && value.isEmpty() == false) {
                // Only values shaped like a port pin name, such as "RB5", are forwarded. Any other
                // non-empty value sends an empty request.
                if (value.matches(PIN_NAME_REGEX)) {
                    for (Map.Entry<Function, Map<Pin, SelectionState>> entry : mccpPinStates.entrySet()) {
                        if (entry.getKey().getName().matches(MCCP_OUTPUT_PIN_NAME_REGEX) || entry.getKey().getName().matches(SCCP_OUTPUT_PIN_NAME_REGEX)) {
                            Map<Pin, SelectionState> selectedPins = new HashMap<>();
                            selectedPins.put(new Pin(value), SelectionState.SELECTED);
                            // Only the first output function in HashMap order is used, and only to
                            // look up the PPS value of the chosen pin.
                            isPPS(onFunctionKey, entry.getKey());
                            rgbPinStates.put(getOnFunction(), selectedPins);
                            break;
                        }
                    }
                }

            } else {
                // A missing or empty choice clears every MCCP function whose name contains the
                // key's name, by sending it an empty pin map.
                for (Map.Entry<Function, Map<Pin, SelectionState>> entry : mccpPinStates.entrySet()) {
                    if (entry.getKey().getName().contains(onFunctionKey.getName())) {
                        rgbPinStates.put(entry.getKey(), Collections.emptyMap());
                    }
                }
            }
        }
        pinManagerChangeRequestData(rgbPinStates);
    }

    private void pinManagerChangeRequestData(Map<Function, Map<Pin, SelectionState>> pinData) {
        IMapReader rgbdata = PinDataUtils.packPinStates(pinData);
        // fill module data with our own version
        ModuleData mrgbdata = new ModuleData();
        mrgbdata.getPinData().put(PIN_STATES_NAME, rgbdata);
        // send the pps data if any
        if (!ppsData.isEmpty()) {
            mrgbdata.getConfigurationData().put("pps", ppsData);
        }
        // get the Pin module interface.
        setPinModuleChangeData(mrgbdata);
        Optional<IInterfaceConsumer> pinModuleInterface = getPinModuleInterface();
        // With no Pin Module interface the data is stored but no change is requested.
        if (pinModuleInterface.isPresent()) {
            pinModuleInterface.get().requestChange();
        }
    }

    protected class RGBColorLEDValidator {

        public static final String ALERT_NO_PINSELECTED = "No output pin selected";
        private final String ALERT_WARNING = "WARNING";
        private final String ALERT_INFO = "INFO";
        IModuleController controller;

        private RGBColorLEDValidator(IModuleController controller) {
            this.controller = controller;
        }

        private List<ANotification> validate() {
            List<ANotification> alertList = new ArrayList<>();
            alertList.addAll(validateSelectedPin());
            // These two checks always add their alert, whatever the register settings are.
            alertList.addAll(validateOCAEN());
            alertList.addAll(validateMultipleReconfig());
            return alertList;
        }

        private List<ANotification> validateSelectedPin() {
            List<ANotification> alertList = new ArrayList<>();
            String selectedPinName = getSelectedPinName("On");
            // A missing or empty "On" pin gives a warning.
            if (null == selectedPinName || selectedPinName.isEmpty()) {
                NotificationAlert notification = new NotificationAlert(controller, ALERT_NO_PINSELECTED);
                notification.propertyType().set(ALERT_WARNING);
                alertList.add(notification);
            }
            return alertList;
        }

        private List<ANotification> validateOCAEN() {
            List<ANotification> alertList = new ArrayList<>();
            NotificationAlert notification = new NotificationAlert(controller, "Please enable the "
                    + "OCAEN setting bit in loaded MCCP/SCCP module's register view");
            notification.propertyType().set(ALERT_WARNING);
            alertList.add(notification);
            return alertList;
        }

        private List<ANotification> validateMultipleReconfig() {
            List<ANotification> alertList = new ArrayList<>();
            NotificationAlert notification = new NotificationAlert(controller, "Please ensure that"
                    + " \"Allow Multiple reconfigurations\" is selected in IOL1WAY setting of System module's register view");
            notification.propertyType().set(ALERT_INFO);
            alertList.add(notification);
            return alertList;
        }
    }

}
