/*
 * Ties a potentiometer firmware component on the board to one ADC module and routes its single
 * analog "Wiper" input through that ADC's channel map to a physical pin. ADC modules are found
 * through the broadcast service and cached by module name. The chosen one is loaded and reached
 * through an interface consumer, whose change data is whatever request this controller last stored
 * in potPinModuleChangeData, so that field must be set before each requestChange. Pin choices flow
 * from the ADC's "adcChannelMap" into pin-manager options and the token store, and back to the ADC
 * and pin module as selection requests. The module is published on "firmware/POT", and ADC
 * resolution and PPS pin code data are taken from subscribed topics.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.potentioMeter;

import com.microchip.mcc.boardsupportlibrary.common.BoardFirmwareController;
import com.microchip.mcc.boardsupportlibrary.utils.TemplatePreFixName;
import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.SelectionState;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.protocolServices.base.data.moduledata.ModuleData;
import com.microchip.mcc.protocolServices.base.protocols.interfaceprotocol.InterfaceConsumer;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IInterfaceConsumer;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleCodeData;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleDataReader;
import com.microchip.mcc.protocolServices.utils.CastUtils;
import com.microchip.mcc.protocolServices.utils.IMapReader;
import com.microchip.mcc.protocolServices.utils.ModuleHelper;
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

/**
 * Lifecycle hooks drive the work: load and reloaded set up topics and push the stored ADC and pin
 * choices, unload undoes them, and token changes from the GUI trigger fresh ADC pin requests.
 */
@MCCHelpMap(
        helpFilePath = "helpset.hs",
        helpTopicMapId = "Potentiometer_controls"
)
public class PotentioMeterController extends BoardFirmwareController implements IPublisher, ISubscriber {

    /**
     * Applied with replaceAll, this pattern deletes every character that is not an underscore,
     * letter or digit, for example "Pot_A-1" becomes "Pot_A1".
     */
    public static final String NON_CUSTOM_IDENTIFIER = "[^_a-zA-Z0-9]*";
    /**
     * Matches runs of whitespace, forward slashes or backslashes, so one separator of any length
     * is replaced as a unit, for example "Pot  //A" with "_" becomes "Pot_A".
     */
    public static final String BREAK_EXPRESSION = "\\s+|\\/+|\\\\+";
    private static final String GROUP_GPIO = "GPIO";
    private static final String PROP_MULTICORE = "multicore";
    private static final String SYSTEM_MANAGER = "System Module";
    /**
     * Used with String.matches, so the whole module name must match: "ADC1" qualifies, a bare
     * "ADC" does not.
     */
    private static final String ADC_NAME_REGEX = "ADC\\w+";
    private static final String ADC_DEFAULT_MOD_NAME = "ADC1";
    /**
     * A regex with no metacharacters, so it accepts only a group named exactly "ADC".
     */
    private static final String ADC_GROUP_REGEX = "ADC";
    /**
     * A stored Wiper value that matches this, such as "RB1", is treated as a real pin name; any
     * other value clears the ADC channel selection.
     */
    private static final String PIN_NAME_REGEX = "R\\w+";
    private static final String ADC_CHANNEL_REGEX = "AN\\w+";
    private static final String WIPER_FUNCTION_NAME = "Wiper";
    private static final String PIN_STATES_NAME = "pinstates";
    private static final String DISPLAY_NAME = "displayname";
    private static final String PROPERTIES_INFO = "properties";
    /**
     * Holds the ADC name that was selected before the latest combo box choice, so loadADCModule
     * can unload the old module when the user switches.
     */
    private String lastSelectedADC = null;
    /**
     * Filled by isPPS, keyed by the ADC channel function, holding the device pin's PPS string or
     * "" when it has none; sent as "pps" configuration with pin requests.
     */
    private Map<Function, String> ppsData = new HashMap<>();
    private final String HIDE_PIN_MAPPERS = "hidepinmapper";
    private final TemplatePreFixName prefixName = new TemplatePreFixName();
    private IModule loadedADCModule = null;
    private final PotValidator validator = new PotValidator(this);
    /**
     * The digits after "AN" of the last matching channel name, for example "12" for "AN12"; stays
     * null until a channel is matched.
     */
    private String adcChannelNumber = null;
    private static final String ADC_CHANNEL_NUMBER_REGEX = "AN\\w+";
    /**
     * Replaced with the text of any non-null data published on the adcResolution topic.
     */
    private String adcResoultion = "10-bit";
    private final String ADC_10_BIT_RESOULTION = "10-bit";
    private final String ADC_12_BIT_RESOULTION = "12-bit";
    private final String ADC_10_BIT_RESLTN_VALUE = "1024";
    private final String ADC_12_BIT_RESLTN_VALUE = "4096";
    public final String TOPIC_ADC_RESOLUTION = "adcResolution";
    public final String TOPIC_ADC_CHANNEL_NAME = "adcChannelCustomName";
    public final BaseCustomKeyDefinition kADCSelect = new ADCSelect();
    public final BaseCustomKeyDefinition kPotentioMeterMaxValue = new MaxValue();
    public final BaseCustomKeyDefinition kPotentioMeterMinvalue = new MinValue();
    public final BaseCustomKeyDefinition kPotentioMeterVoltage = new PotVoltage();

    /**
     * Built once on first use and never rebuilt, so ADC modules added later are not seen; an empty
     * discovery leaves it as an empty map.
     */
    private Map<String, IProtocolBean> mapADCBeans;
    /**
     * Working copy of the ADC channel map used for pin lookups; refilled only while null or empty
     * and set to null when a different ADC is loaded.
     */
    private Map<Function, Map<Pin, SelectionState>> adcPinStates = null;
    private IModuleCodeData cData;
    private IInterfaceConsumer pPotentioMeterConsumer;
    private Function fnADCInput;
    /**
     * The unpacked "adcChannelMap" from the ADC module; fetched only while empty and replaced with
     * a new empty map in loadADCModule so the next lookup reads the new ADC.
     */
    private Map<Function, Map<Pin, SelectionState>> mapADCPinStates = new HashMap<>();
    private final PotentioMeterGeneratorModel generatorModel = new PotentioMeterGeneratorModel(this);
    /**
     * The pending request handed to the ADC module by the anonymous consumer in getADCInterface;
     * each sender overwrites it just before calling requestChange.
     */
    private ModuleData potPinModuleChangeData;
    /**
     * PPS code lines per module name, replaced wholesale from the "Pin Module/PPS_PIN_CODE_DATA"
     * topic and read by getPPSCodeData.
     */
    private Map<String, HashMap<String, String>> ppsCodeData = new HashMap<>();
    protected static final String CUSTOM_INIT = "Initialize";
    protected static final String MAIN_LOOP_TASK = "Tasks();";
    public static final String TOPIC_FIRMWARE_MODULE_POT = "firmware/POT";
    /**
     * Taken from the module service once at construction and used for every publish, subscribe and
     * lookup in this class.
     */
    private final ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();

    /**
     * @return the Function associated with ADCInput for the board.
     */
    protected Function getADCInputFunction() {
        // Created once and cached, so every caller gets the same Wiper function object, named
        // after the module at first use.
        if (null == fnADCInput) {
            fnADCInput = new Function(getModule().getName(), WIPER_FUNCTION_NAME, FunctionDirection.INPUT, FunctionType.ANALOG);
        }
        return fnADCInput;
    }

    protected Set<Function> getPinFunctions() {
        Set<Function> function = new HashSet<>();
        function.add(getADCInputFunction());
        return function;
    }

    /**
     * Returns an empty set when no ADC is selected; note that getADCInterface may also bind or
     * drop the ADC consumer as a side effect.
     */
    protected Set<Pin> getPinOptions(Function function) {
        Set<Pin> pinOptions = Collections.emptySet();
        if (getADCInterface() != null) {
            pinOptions = getADCPins(function);
        }
        return pinOptions;
    }

    public Collection<IGeneratable> getGeneratableItems() {
        return generatorModel.getGeneratableItems();
    }

    @Override
    public void load() {
        // The superclass load runs first; then topics are registered, stale combo box entries are
        // cleared, template prefixes are added and a default ADC is tried.
        super.load();
        subscribePublishTopics();
        (((PotentioMeterViewer) getModule().getViewer())).comboBoxClear();
        //add prefix for template names initializations
        prefixName.addTemplatePrefix();
        loadDefaultADCModule();
    }

    private void subscribePublishTopics() {
            // Registers the module as publisher of its own topic and as subscriber to the ADC
            // resolution, ADC channel name and pin module PPS code topics; onPublished handles the
            // incoming data.
            subscription.publish(this, TOPIC_FIRMWARE_MODULE_POT);
            subscription.subscribe(this, TOPIC_ADC_RESOLUTION);
            subscription.subscribe(this, TOPIC_ADC_CHANNEL_NAME);
            subscription.subscribe(this, "Pin Module/PPS_PIN_CODE_DATA");
    }

    @Override
    public void reloaded() {
        super.reloaded();
        subscribePublishTopics();
        // add prefix for template names
        prefixName.addTemplatePrefix();
        sendPinHidingRequestOnReload();
        updateADCComboBoxList();
    }

    private void unPublishSubscribeTopics() {
        // Drops every publication and subscription this controller holds, undoing
        // subscribePublishTopics and the publish made in createCustomKeys.
        subscription.unpublish(this);
        subscription.unsubscribe(this);
    }

    private void updateADCComboBoxList() {
        // The combo box is updated only when the ADC selection key both exists and has a value, so
        // a fresh module leaves it untouched.
        if (tokenStore.hasKey(kADCSelect.getKey())) {
            if (tokenStore.hasValue(kADCSelect.getKey())) {
                String value = (String) tokenStore.getValue(kADCSelect.getKey());
                ((PotentioMeterViewer) getModule().getViewer()).updateComboValue(value);
            }
        }
    }

    private void sendPinHidingRequestOnReload() {
        // Looks up the token key that stores the chosen pin for the Wiper function; nothing is
        // sent unless that key holds a value.
        ITokenKey WiperFunctionKey = getTokenManager().getCustomKeyForName(WIPER_FUNCTION_NAME);
        if (tokenStore.hasKey(WiperFunctionKey)) {
            if (tokenStore.hasValue(WiperFunctionKey)) {
                //send the pin hiding request to dependent
                sendAdcPinChangeRequest(WiperFunctionKey);
            }
        }

    }

    private void loadDefaultADCModule(){
        Map<String, IProtocolBean> adcInterfaces = getADCInterfaces();
        if(adcInterfaces != null){
            //load Default ADC module
            if(adcInterfaces.size() == 1){
                for(Map.Entry<String, IProtocolBean> entry : adcInterfaces.entrySet()){
                    if(entry.getKey().equals(ADC_DEFAULT_MOD_NAME)){
                        loadADCModule(entry.getKey());
                        updateADCComboBoxList();
                        break;
                    }
                }
            } else {
                BaseLoggingService.Log.Info(this, "Multiple ADC modules are found, user can load ADC of his choice");
            }
        }
    }

    @Override
    public void unload() {
        // The dependent ADC is unloaded first, using the current selection, before the superclass
        // unload and the topic removal run.
        unloadDependentADCModule();
        super.unload();
        unPublishSubscribeTopics();
        (((PotentioMeterViewer) getModule().getViewer())).comboBoxClear();
        // Sends the ADC an empty "configuration" so it stops hiding its pin mapper; if no ADC is
        // selected, no request is made.
        unHideADCPinMapper();
    }

    /**
     * The transaction keys are not consulted; every call runs the full ADC selection check in
     * PotValidator.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        return validator.validate();
    }

    private void unHideADCPinMapper(){
        ModuleData mdata = new ModuleData();
        // An empty configuration value replaces the "hidepinmapper" flag sent by
        // adcChangeRequestData and carries no pin data.
        mdata.getConfigurationData().put("configuration", "");
        potPinModuleChangeData = mdata;
        IInterfaceConsumer adcInterface = getADCInterface();
        if(adcInterface != null){
           adcInterface.requestChange();
        }
    }

    protected boolean displayPins() {
        return true;
    }

    @Override
    public void createCustomKeys() {
        super.createCustomKeys();
        // Registers the ADC selection, max value, min value and voltage keys with the token
        // manager, then publishes the module topic.
        kADCSelect.createKey(getTokenManager());
        kPotentioMeterMaxValue.createKey(getTokenManager());
        kPotentioMeterMinvalue.createKey(getTokenManager());
        kPotentioMeterVoltage.createKey(getTokenManager());
        subscription.publish(this, TOPIC_FIRMWARE_MODULE_POT);
    }

    @Override
    protected void bind() {
        super.bind();
        // Notifies subscribers with null data; they are expected to pull the module map through
        // getPublishedData.
        subscription.notifyPublished(this, TOPIC_FIRMWARE_MODULE_POT, null);
    }

    @Override
    public PotentioMeterController getController() {
        return this;
    }

    @Override
    public Object getPublishedData(String topic) {
        // For "firmware/POT" this returns a map from the short module name to the module, for
        // example "Board\\POT1" gives {"POT1": module}; it returns null when the module still
        // carries its fixed name or for any other topic.
        Object data = null;
        switch (topic) {
            case TOPIC_FIRMWARE_MODULE_POT:
                Map<String, IModule> modData = new HashMap<>();
                if (!(getModule().getName().equals(getModule().getModuleFixedName()))) {
                    modData.put(getShortModuleName(getModule().getName()), getModule());
                    data = modData;
                }
                break;
            default:
                break;
        }
        return data;
    }

    @Override
    public String getCustomNameText() {
        // Without a stored custom name, an auto-created module takes the "displayname" entry from
        // its component properties, while a module added from the GUI takes its own module name;
        // an auto-created module without a display name returns null.
        String customName = getCustomName();
        if (customName == null) {
            // if there is no default name, then use the display name or the module name
            if (customName == null && getModule().isAutoCreated()) {
                Object properties = getComponentInfo().get(PROPERTIES_INFO);
                if (properties != null) {
                    Map<Object, Object> componentInfo = CastUtils.castMap(properties, false);
                    if (componentInfo != null && componentInfo.containsKey(DISPLAY_NAME)) {
                        customName = componentInfo.get(DISPLAY_NAME).toString();
                    }
                }
            } else {
                customName = getModule().getName();
            }
        }
        if (customName != null) {
            // clean up the custom name
            customName = customName.replaceAll(BREAK_EXPRESSION, "_");
            customName = customName.replaceAll(NON_CUSTOM_IDENTIFIER, "");
        }
        return customName;
    }
    
    private void unloadDependentADCModule() {
        // Unloads whatever ADC name is currently in the selection key; a null or empty value makes
        // unloadADCModule do nothing.
        unloadADCModule(kADCSelect.getValue());
    }

    private String getShortModuleName(String fullName) {
        // lastIndexOf returns -1 when there is no backslash, so the substring then starts at 0 and
        // the whole name is returned; "Board\\POT1" gives "POT1".
        int index = fullName.lastIndexOf('\\');
        return fullName.substring(index + 1, fullName.length());
    }
    
    /**
     *
     * @return the Interface to communicate with the ADC module
     */
    private IInterfaceConsumer getADCInterface() {
        // Reconciles the cached consumer with the selected ADC bean: with no selection an existing
        // consumer is dropped and null returned; with a new or different bean the old consumer is
        // unbound and a new one bound; with the same bean the cached consumer is reused.
        IProtocolBean bean = getSelectedADCBean();
        boolean bLoad;
        boolean bUnload;
        if (null == bean) {
            BaseLoggingService.Log.Info(this, "ADC module not selected");
            bLoad = false;
            bUnload = (null != pPotentioMeterConsumer);
        } else {
            bLoad = (null == pPotentioMeterConsumer) || !pPotentioMeterConsumer.getBean().equals(bean);
            bUnload = (null != pPotentioMeterConsumer) && !pPotentioMeterConsumer.getBean().equals(bean);
        }

        if (bUnload) {
            // abandon existing consumer
            pPotentioMeterConsumer.unbind();
            pPotentioMeterConsumer = null;
        }
        if (bLoad) {
            // acquire a consumer for the selected ADC
            pPotentioMeterConsumer = new InterfaceConsumer(bean) {
                public IModuleDataReader getChangeRequestData() {
                    //just POT pin data will pass to the ADC
                    return potPinModuleChangeData;
                }
            };
            // register for data from the ADC module
            pPotentioMeterConsumer.bind(this);
        }
        return pPotentioMeterConsumer;
    }

    /**
     *
     * @return the DataBean of the selected ADCModule, if any
     */
    private IProtocolBean getSelectedADCBean() {
        IProtocolBean adcBean = null;
        // A null or empty selection yields no bean; otherwise the name is looked up in the cached
        // discovery map and may still be absent.
        String value = kADCSelect.getValue();
        if (null != value && !value.isEmpty()) {
            Map<String, IProtocolBean> adcInterfaces = getADCInterfaces();
            if (adcInterfaces != null) {
                adcBean = adcInterfaces.get(value);
            }
        }
        return adcBean;
    }

    /**
     *
     * @return the discovered ADC interfaces, keyed by module name
     */
    private Map<String, IProtocolBean> getADCInterfaces() {
        // Discovered beans are keyed by module name; null beans are skipped, and if two beans
        // share a name the one iterated last wins.
        if (null == mapADCBeans) {
            mapADCBeans = new HashMap<>();
            Set<IProtocolBean> discovered = discoverADCInterfaces();
            for(IProtocolBean bean : discovered){
                if(bean != null){
                    mapADCBeans.put(bean.getModuleName(), bean);
                }
            }
        }
        return mapADCBeans;
    }
    
    /**
     * Used for command-line creation: it picks the filtered Wiper pins, stores the pin name in the
     * Wiper token, registers the function and refreshes the pin manager, then maps those pins to
     * the given state under the matching ADC channel function.
     */
    protected Map<Function, Map<Pin, SelectionState>> getDesiredPinStates(SelectionState selectionState) {
        setAdcPinStates();
        Map<Function, Map<Pin, SelectionState>> adcstates = getAdcPinStates();
        Map<Function, Map<Pin, SelectionState>> potentiometerStates = new HashMap<>();

        // Pins are filtered first because both the token write and the ADC channel lookup below
        // depend on this same set.
        Set<Pin> pins = getFilteredPinOptions(getADCInputFunction());
        setPotPin(pins);
        addPinFunction(getADCInputFunction());
        pinManager.refresh();

        Map<Pin, SelectionState> statemap = new HashMap<>();
        for(Pin pin: pins){
            statemap.put(pin, selectionState);
        }
        // May be null when no ADC channel owns any of the pins; the caller then skips that entry
        // because it checks for a null key.
        Function ufun = getADCChannelFunction(adcstates, pins);
        potentiometerStates.put(ufun, statemap);
        // Records PPS information for the channel function before the map is returned, so the
        // later change requests can attach it as "pps".
        isPPS(pins, ufun);
        return potentiometerStates;
    }
    
    /**
     * Finds the device pin with the same name as a selected pin and stores its PPS string, or ""
     * when it has none, under the function; it stops after the first selected pin that matched a
     * device pin.
     */
    private void isPPS(Set<Pin> pinSet, Function function) {
        //Check Whether Selected Pin is PPS Pin
        List<com.microchip.mcc.core.device.Pin> devicePins = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getPins();
        String ppsValue = null;
        for (Pin pin : pinSet) {
            for (com.microchip.mcc.core.device.Pin devicePin : devicePins) {
                if (devicePin.getName().equals(pin.getName())) {
                    ppsValue = devicePin.getPps();
                    // A missing PPS value is stored as "" rather than null, so the map entry
                    // always exists once a device pin matched.
                    if (ppsValue == null || ppsValue.isEmpty()) {
                        ppsValue = "";
                    }
                    ppsData.put(function, ppsValue);
                    break;
                }
            }
            if (ppsValue != null) {
                break;
            }
        }
    }

    private void setPotPin(Set<Pin> pins){
        // With several pins each is written in turn, so the token keeps the name of the last pin
        // iterated; an empty or null set writes nothing.
        if(null != pins && !pins.isEmpty()){
            ITokenKey potFunctionKey = getSelectedKeyPin(getADCInputFunction().getName());
            if(potFunctionKey != null){
                for(Pin pin : pins){
                    tokenStore.setValue(potFunctionKey, pin.getName());
                }
            }
        }
    }

    private ITokenKey getSelectedKeyPin(String functionName){
        return getTokenManager().getCustomKeyForName(functionName);
    }
    
    private void setAdcPinStates(){
        // An empty result is fetched again on the next call, so an ADC whose channel map arrives
        // late is still picked up.
        if(adcPinStates == null || adcPinStates.isEmpty()){
            adcPinStates = getADCPinStates();
        }
    }
    
    private Map<Function, Map<Pin, SelectionState>> getAdcPinStates(){
        // Callers get an empty map instead of null, so their loops need no null check.
        if((adcPinStates != null) && !adcPinStates.isEmpty()){
            return adcPinStates;
        }
        return Collections.emptyMap();
    }
    
    private Function getADCChannelFunction(Map<Function, Map<Pin, SelectionState>> adcStates, Set<Pin> filterePins) {
        Function adcChannelFunction = null;
        // Scans every ADC channel's pin map for any filtered pin; the break only ends the
        // innermost loop, so when several channels match, the last one iterated is returned.
        if ((adcStates != null) && !adcStates.isEmpty() && (filterePins != null && !filterePins.isEmpty())) {
            for (Map.Entry<Function, Map<Pin, SelectionState>> entry : adcStates.entrySet()) {
                for (Map.Entry<Pin, SelectionState> pinStates : entry.getValue().entrySet()) {
                    for (Pin pin : filterePins) {
                        if (pin.equals(pinStates.getKey())) {
                            adcChannelFunction = entry.getKey();
                            break;
                        }
                    }
                }
            }
        }
        return adcChannelFunction;
    }
    
    /**
     *
     * @return adc pin states
     */
    private Map<Function, Map<Pin, SelectionState>> getADCPinStates() {
        // get ADC pin states only one time
        if (mapADCPinStates.isEmpty()) {
            // Reads the "adcChannelMap" pin data from the bound ADC module; if the ADC or that
            // entry is missing, the map stays empty and is tried again on the next call.
            IInterfaceConsumer adcInterface = getADCInterface();
            if (adcInterface != null) {
                IModuleDataReader adcData = adcInterface.getModuleData();
                Optional<IMapReader> pinStates = adcData.getPinData().getAsMapData("adcChannelMap");
                if (pinStates.isPresent()) {
                    mapADCPinStates = unpackPinStates(pinStates.get());
                }
            }
        }
        return mapADCPinStates;
    }

    protected String getLoadedADCType() {
        // Gives "" when there is no ADC consumer, no module data or no "adctype" configuration
        // entry; otherwise the entry's text.
        String loadedADCType = "";
        IInterfaceConsumer adcInterface = getADCInterface();
        if (adcInterface != null) {
            IModuleDataReader adcData = adcInterface.getModuleData();
            if (adcData != null) {
                Optional<Object> data = adcData.getConfigurationData().get("adctype");
                if (data.isPresent()) {
                    loadedADCType = data.get().toString();
                }
            }
        }
        return loadedADCType;
    }

    protected String getSelectedPinName() {
        String pinName = "";
        // Reads the Wiper pin from the token store and returns "" unless the key exists and holds
        // a value.
        ITokenKey key = tokenKeys.getCustomKeyForName(getADCInputFunction().getName());
        if (tokenStore.hasKey(key)) {
            if (tokenStore.hasValue(key)) {
                pinName = (String) tokenStore.getValue(key);
            }
        }
        return pinName;
    }    

    /**
     * Keys that are not Function objects are skipped; each channel maps to a single pin built from
     * the value's text, for example {AN3: "RB1"} becomes {AN3: {RB1: AVAILABLE}}.
     */
    private Map<Function, Map<Pin, SelectionState>> unpackPinStates(IMapReader mapReader) {
        Map<Function, Map<Pin, SelectionState>> pinStates = new HashMap<>();
        for (Map.Entry<Object, Object> entry : mapReader.getMap().entrySet()) {
            Object key = entry.getKey();
            if (key instanceof Function) {
                Function function = (Function) key;
                Object value = entry.getValue();
                Map<Pin, SelectionState> mapPins = getADCMapPinSelection(value);
                pinStates.put(function, mapPins);
            }
        }
        return pinStates;
    }
    
    private Map<Pin, SelectionState> getADCMapPinSelection(Object obj) {
        Map<Pin, SelectionState> mapPins = new HashMap<>();

        // Every channel pin starts as AVAILABLE; selection states are set later when requests are
        // built.
        String pinName = obj.toString();
        mapPins.put(new Pin(pinName), SelectionState.AVAILABLE);
        return mapPins;
    }

    /**
     *
     * @return all ADC instances
     */
    protected List<String> getADCInstances() {
        // Returns the cached ADC module names in HashMap order, which is the list the viewer's
        // combo box can offer.
        List<String> instances = new ArrayList<>();
        Map<String, IProtocolBean> adcInterfaces = getADCInterfaces();
        if (adcInterfaces != null) {
            for (Map.Entry<String, IProtocolBean> entry : adcInterfaces.entrySet()) {
                instances.add(entry.getKey());
            }
        }
        return instances;
    }
    
    private Set<IProtocolBean> discoverADCInterfaces() {
        // A bean qualifies only if its group is exactly "ADC" and its module name is "ADC"
        // followed by word characters, such as "ADC1".
        Set<IProtocolBean> discovered =getBroadcastService().discoverWithCriteria(bean -> {
                    String group = bean.getGroup();
                    if (!group.matches(ADC_GROUP_REGEX)) {
                        return false;
                    }
                    String name = bean.getModuleName();
                    return name.matches(ADC_NAME_REGEX);
                });
        if ((null != discovered) && !discovered.isEmpty()) {
            return discovered;
        }
        // An empty result is logged as an error and turned into an empty set, so the name cache
        // becomes empty rather than null.
        BaseLoggingService.Log.Error(this.getClass(), "ADC module(s) not found");
        return Collections.emptySet();
    }
    
        
    public String getTemplateName() {
        String customName = null;
        // Auto-created modules use the prefixed template name, others their module name;
        // separators are then removed rather than replaced, so "Pot 1/A" becomes "Pot1A".
        if(getModule().isAutoCreated()){
            customName = prefixName.getTemplatePrefixName(getModule().getName());
        } else {
            customName = getModule().getName();
        }
        customName = customName.replaceAll(BREAK_EXPRESSION, "");
        customName = customName.replaceAll(NON_CUSTOM_IDENTIFIER, "");
        return customName;
    }

    protected void comboBoxADCSelected(String value) {
        // The previous selection is saved before the key is overwritten, because loadADCModule
        // relies on lastSelectedADC to unload the module being replaced.
        if (tokenStore.hasKey(kADCSelect.getKey())) {
            if ((tokenStore.hasValue(kADCSelect.getKey()))) {
                lastSelectedADC = (String) tokenStore.getValue(kADCSelect.getKey());
            }
        }
        if (tokenStore.hasKey(kADCSelect.getKey())) {
            // Nothing is written or loaded when the selection key does not exist yet, and a null
            // value is stored but never loaded.
            tokenStore.setValue(kADCSelect.getKey(), value);
            String selectedADC = (String) tokenStore.getValue(kADCSelect.getKey());

            if (selectedADC != null) {
                loadADCModule(selectedADC);
            }
        }

    }

    /**
     * Loads the named ADC, stores it as the selection, clears the cached channel maps, unloads the
     * previously selected ADC, makes this module current and then sets up the pins by GUI or
     * command-line path.
     */
    protected void loadADCModule(String mName) {
        if (mName != null) {
            Map<String, IProtocolBean> adcInterfaces = getADCInterfaces();
            if (adcInterfaces != null) {
                IProtocolBean mBean = adcInterfaces.get(mName);
                if (mBean != null) {
                    setLoadedADCModule(mBean.getModule());
                    String oldModule = null;
                    if (lastSelectedADC != null) {
                        oldModule = lastSelectedADC;
                    }
                    getTokenStore().setValue(kADCSelect.getKey(), mName);
                    // Both channel map caches are cleared so the next pin lookup reads the new
                    // ADC's "adcChannelMap" instead of the old one.
                    mapADCPinStates = new HashMap<>();
                    adcPinStates = null;
                    if (!ModuleHelper.isLoaded(mBean.getModule())) {
                        ModuleHelper.loadModule(mBean.getModule());
                    }

                    // The old ADC is unloaded only when it differs from the new one, looks like an
                    // ADC name and is still loaded, which removes what was generated inside it.
                    if (oldModule != null && !oldModule.equals(mName)) {
                        //unload previous adc module to clear the swds generated in it
                        if (oldModule.matches(ADC_NAME_REGEX)) {
                            if (ServiceFactory.getModuleService().isModuleLoaded(oldModule)) {
                                unloadADCModule(oldModule);
                            }
                        }
                    }
                    ServiceFactory.getModuleService().setCurrentModule(getModule());
                    // A GUI-added module gets pin choices offered in the pin manager; an
                    // auto-created module has its pins selected and sent directly.
                    if (!getModule().isAutoCreated()) {
                        //control is added from GUI
                        addPotentioMeterPins();
                    } else {
                        //control is added from CLI
                        setPins();
                    }
                } else {
                    BaseLoggingService.Log.Error(this, "ADC module '" + mName + "' not found");
                }
            } else {
                BaseLoggingService.Log.Error(this, "ADC is not loaded");
            }
        } else {
            BaseLoggingService.Log.Error(this, "ADC not selected");
        }
    }

    private void setLoadedADCModule(IModule module) {
        if (module != null) {
            loadedADCModule = module;
        }
    }

    protected void setPins() {
        // Only auto-created modules send requests here; for GUI-added modules the call does
        // nothing.
        if (getModule().isAutoCreated()) {
            sendADCandPinManagerChangeRequestData();
        }
    }

    private void sendADCandPinManagerChangeRequestData() {
        // Builds two maps from the same pin states: one keyed by the ADC channel function for the
        // ADC module, one keyed by the Wiper function for the pin manager.
        Map<Function, Map<Pin, SelectionState>> adcDesiredPins = getDesiredPinStates(SelectionState.SELECTED);
        if ((adcDesiredPins != null) && !adcDesiredPins.isEmpty()) {
            
            Map<Function, Map<Pin, SelectionState>> adcChangeRequestPinStates = new HashMap<>();
            Map<Function, Map<Pin, SelectionState>> pinManagerChangeRequestStates = new HashMap<>();
            Set<Function> potentioMeterfunction = getPinFunctions();
            
            for (Function function : potentioMeterfunction) {
                for (Map.Entry<Function, Map<Pin, SelectionState>> entry : adcDesiredPins.entrySet()) {
                    if(entry.getKey() != null){
                        // The channel number is updated for each non-null channel entry before the
                        // match test, for example "AN4" stores "4".
                        setADCChannleNumber(entry.getKey().getName());
                        // For Wiper this tests the channel name against "AN\\w+", so "AN4" matches
                        // and its pins go into both maps.
                        if (entry.getKey().getName().matches(getAdcPeripheralFunctionName(function.getName()))) {
                            adcChangeRequestPinStates.put(entry.getKey(), entry.getValue());
                            pinManagerChangeRequestStates.put(function, entry.getValue());
                        }
                    }
                }
            }
            
            // The ADC request is sent before the pin manager request, and only when both maps have
            // entries.
            if ((!pinManagerChangeRequestStates.isEmpty()) && (!adcChangeRequestPinStates.isEmpty())) {
                // cascade the requests
                adcChangeRequestData(adcChangeRequestPinStates);
                pinManagerChangeRequestData(pinManagerChangeRequestStates);
            }
        }
    }

    private void setADCChannleNumber(String adcChannelName){
        // Names such as "AN12" give "12"; names that do not match, including a bare "AN", leave
        // the stored number unchanged.
        if(adcChannelName.matches(ADC_CHANNEL_NUMBER_REGEX)){
            adcChannelNumber = adcChannelName.substring(2);
        }
    }

    protected String getADCChannelNumber(){
        // Returns "" until some channel number has been recorded.
        if(adcChannelNumber != null && !adcChannelNumber.isEmpty()){
            return adcChannelNumber;
        }
        return "";
    }

    protected String getADCChannelCustomName(){
        String adcChannelName = "";
        Set<IPublisher> pubs = Collections.emptySet();
        if (subscription != null) {
            // Takes the data of the first publisher found on the channel name topic, cast to
            // String; with no publisher the result is "".
            pubs = subscription.getPublishers(TOPIC_ADC_CHANNEL_NAME);
            if (pubs != null && !pubs.isEmpty()) {
                adcChannelName = (String) subscription.getData((pubs.iterator()).next(), TOPIC_ADC_CHANNEL_NAME);
            }
        }
        return adcChannelName;
    }

    private String getAdcPeripheralFunctionName(String potFunctionName){
        String adcFunctionName = null;
        if(potFunctionName != null && !potFunctionName.isEmpty()){
            // Only the Wiper function has an ADC counterpart, mapped to the "AN\\w+" channel
            // pattern; any other or empty name yields null.
            switch(potFunctionName){
                case WIPER_FUNCTION_NAME:
                    adcFunctionName = ADC_CHANNEL_REGEX;
                    break;
                default:
                    adcFunctionName = null;
                    break;
            }
        }
        return adcFunctionName;
    }

    private void pinManagerChangeRequestData(Map<Function, Map<Pin, SelectionState>> pinData) {
        // Pin states are packed under "pinstates", PPS data is added when any was recorded, and
        // the request is sent only if a pin module interface is present.
        IMapReader potdata = PinDataUtils.packPinStates(pinData);
        ModuleData mpotdata = new ModuleData();
        mpotdata.getPinData().put(PIN_STATES_NAME, potdata);
        if (!ppsData.isEmpty()) {
            mpotdata.getConfigurationData().put("pps", ppsData);
        }
        setPinModuleChangeData(mpotdata);
        Optional<IInterfaceConsumer> pinModuleInterface = getPinModuleInterface();
        if (pinModuleInterface.isPresent()) {
            pinModuleInterface.get().requestChange();
        }
    }

    private void adcChangeRequestData(Map<Function, Map<Pin, SelectionState>> pinData){
        // An empty or null map sends nothing, which leaves the ADC's previous state in place.
        if(pinData != null && !pinData.isEmpty()){
            IMapReader psdata = PinDataUtils.packPinStates(pinData);
            ModuleData mdata = new ModuleData();
            mdata.getPinData().put(PIN_STATES_NAME, psdata);
            if (!ppsData.isEmpty()) {
                mdata.getConfigurationData().put("pps", ppsData);
            }
            //send hiding pins request dependent adc instance
            mdata.getConfigurationData().put("configuration", HIDE_PIN_MAPPERS);
            potPinModuleChangeData = mdata;
            IInterfaceConsumer adcInterface = getADCInterface();
            if(adcInterface != null){
               adcInterface.requestChange();
            }
        }
    }

    private void hideADCPinMapper(){
        // Sends only the hide flag with no pin data, so the ADC changes visibility without a new
        // pin selection.
        ModuleData mdata = new ModuleData();
        //send hiding pins request dependent adc instance
        mdata.getConfigurationData().put("configuration", HIDE_PIN_MAPPERS);
        potPinModuleChangeData = mdata;
        IInterfaceConsumer adcInterface = getADCInterface();
        if(adcInterface != null){
           adcInterface.requestChange();
        }
    }

    protected boolean calculateDerivedValues(ITokenKey key) {
        // Only keys owned by this controller on a GUI-added module can trigger an ADC request, and
        // only the Wiper key does; every key is then validated and true is returned.
        if (key.isOwnedBy(this) && !getModule().isAutoCreated()) {
            ITokenKey WiperFunctionKey = getTokenManager().getCustomKeyForName(WIPER_FUNCTION_NAME);
            if (key.equals(WiperFunctionKey)) {
                sendAdcPinChangeRequest(WiperFunctionKey);
            }
        }
        Set<ITokenKey> keys = new HashSet<ITokenKey>();
        keys.add(key);
        validate(keys);
        return true;
    }

    /**
     * Turns the stored Wiper value into an ADC request: a pin name found in an AN channel's map
     * gives that channel with the pin SELECTED; a non-pin value or an unset key gives each AN
     * channel an empty map, clearing its selection.
     */
    private void sendAdcPinChangeRequest(ITokenKey inputFunctionKey) {
        Map<Function, Map<Pin, SelectionState>> potPinStates = new HashMap<>();
        setAdcPinStates();
        Map<Function, Map<Pin, SelectionState>> adcPinState = getAdcPinStates();
        
        if (tokenStore.hasKey(inputFunctionKey) && tokenStore.hasValue(inputFunctionKey)) {
                String inputPin = (String) tokenStore.getValue(inputFunctionKey);
                // A key holding an empty string leaves potPinStates empty, so adcChangeRequestData
                // sends nothing in that case.
                if (inputPin != null && !inputPin.isEmpty()) {
                    if (inputPin.matches(PIN_NAME_REGEX)) {
                        for (Map.Entry<Function, Map<Pin, SelectionState>> entry : adcPinState.entrySet()) {
                            if (entry.getKey().getName().matches(getAdcPeripheralFunctionName(inputFunctionKey.getName()))){
                                String value = (String) tokenStore.getValue(inputFunctionKey);
                                if (value != null) {
                                    for (Map.Entry<Pin, SelectionState> pinEntry : entry.getValue().entrySet()) {
                                        if (pinEntry.getKey().getName().equals(value)) {
                                            setADCChannleNumber(entry.getKey().getName());
                                            Map<Pin, SelectionState> selectedPins = new HashMap<>();
                                            // Example: Wiper "RB1" with map {AN3: {RB1}} produces
                                            // {AN3: {RB1: SELECTED}} and records channel number
                                            // "3".
                                            selectedPins.put(new Pin((String) tokenStore.getValue(inputFunctionKey)), SelectionState.SELECTED);
                                            potPinStates.put(entry.getKey(), selectedPins);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        for (Map.Entry<Function, Map<Pin, SelectionState>> entry : adcPinState.entrySet()) {
                            if (entry.getKey().getName().matches(getAdcPeripheralFunctionName(inputFunctionKey.getName()))) {
                                potPinStates.put(entry.getKey(), Collections.<Pin, SelectionState>emptyMap());
                            }
                        }
                    }
                }
        } else {
            // With no stored Wiper value each AN channel gets an empty pin map, telling the ADC to
            // release the channel.
            for (Map.Entry<Function, Map<Pin, SelectionState>> entry : adcPinState.entrySet()) {
                if (entry.getKey().getName().matches(getAdcPeripheralFunctionName(inputFunctionKey.getName()))) {
                    potPinStates.put(entry.getKey(), Collections.<Pin, SelectionState>emptyMap());
                }
            }
        }
        adcChangeRequestData(potPinStates);
    }

    private void addPotentioMeterPins() {
        // Each potentiometer function gets its pin options registered, and the pin manager is
        // refreshed once after all of them.
        Set<Function> function = getPinFunctions();
        for (Function func : function) {
            addPotentioMeterPinFunctions(func);
        }
        pinManager.refresh();
    }

    private void addPotentioMeterPinFunctions(Function function) {
        // Nothing is added when the function has no pin key or no ADC pins are available.
        ITokenKey key = (ITokenKey) getMapPinKeys().get(function);
        if (key != null) {
            Set<Pin> pins = getPinOptions(function);
            if (pins != null && !pins.isEmpty()) {
                Map<String, Pin> pinMap = new HashMap<>();
                // The "" entry mapped to null gives the pin manager a blank choice ahead of the
                // real pin names.
                pinMap.put("", null);
                for (Pin pin : pins) {
                    String picpinname = pin.getName();
                    assert null != picpinname;
                    pinMap.put(picpinname, pin);
            }

            Map<Function, Map<String, Pin>> functionPinData = new HashMap<>();
            functionPinData.put(function, pinMap);
            pinManager.addPinData(key, functionPinData);
            }
        }
    }    

    protected Map<String, String> getPotComponentInfo() {
        Map<String, String> propertiesInfo = new HashMap<>();
        // Converts every entry of the component's "properties" map to strings; an empty or missing
        // component info gives an empty map.
        Map<Object, Object> componentInfo = super.getComponentInfo();
        if ((componentInfo != null) && !componentInfo.isEmpty()) {
            Object componentProperties = componentInfo.get("properties");
            Map<Object, Object> properties = CastUtils.castMap(componentProperties, true);
            for(Map.Entry<Object, Object> entry : properties.entrySet()){
                propertiesInfo.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        return propertiesInfo;
    }

    private Set<Pin> getADCPins(Function function) {
        Set<Pin> adcPins = new HashSet<>();
        if (function != null) {
            // Ensures the channel cache is filled, then collects fresh Pin objects by name from
            // every AN channel entry whose state is not null.
            setAdcPinStates();
            Map<Function, Map<Pin, SelectionState>> adcPinStates = getAdcPinStates();
            for (Map.Entry<Function, Map<Pin, SelectionState>> entry : adcPinStates.entrySet()) {
                if (entry.getKey().getName().matches(ADC_CHANNEL_REGEX)) {
                    for (Map.Entry<Pin, SelectionState> pins : entry.getValue().entrySet()) {
                        if (pins.getValue() != null) {
                            adcPins.add(new Pin(pins.getKey().getName()));
                        }
                    }
                }
            }
        }
        return adcPins;
    }

    protected IModuleCodeData getADCCodeData() {
        IModuleCodeData codeData = null;
        // Returns the ADC module's code data, or null when no ADC is selected.
        IInterfaceConsumer adcInterface = getADCInterface();
        if (adcInterface != null) {
            codeData = adcInterface.getModuleData().getCodeData();
        }
        return codeData;
    }

    protected ITokenStore getTokenStore() {
        return tokenStore;
    }

    /**
     * Unloads the ADC module
     *
     * @param mName that has to be unloaded
     */
    private void unloadADCModule(String mName){
        // Unloads only when the name is non-empty, the name is a known ADC and that module is
        // still loaded; otherwise nothing happens.
        Map<String, IProtocolBean> adcInterfaces = getADCInterfaces();
        if((mName != null) && (adcInterfaces != null) && !mName.isEmpty()){
            IProtocolBean loadedBean = adcInterfaces.get(mName);
            if(loadedBean != null && ServiceFactory.getModuleService().isModuleLoaded(loadedBean.getModuleName())) {
                ServiceFactory.getModuleService().unloadModule(loadedBean.getModule());
            }
        }
    }

    /**
     * Publisher lifecycle events need no reaction here; subscribed data arrives only through
     * onPublished.
     */
    @Override
    public void publisherAdded(IPublisher publisher, String topic) {

    }

    @Override
    public void publisherRemoved(IPublisher publisher, String topic) {

    }

    public void publisherLoaded(IPublisher publisher, String topic) {

    }

    public void publisherUnloaded(IPublisher publisher, String topic) {

    }

    public void publisherReloaded(IPublisher publisher, String topic) {

    }

    @Override
    public void onPublished(IPublisher publisher, String topic, Object data) {
        // Null data is ignored, so a publisher clearing its data leaves the last resolution and
        // PPS code data in place.
        if(data != null){
            switch(topic){
                case TOPIC_ADC_RESOLUTION:
                    adcResoultion = data.toString();
                break;
                case "Pin Module/PPS_PIN_CODE_DATA":
                    // The cast is unchecked and the assert runs only when assertions are enabled,
                    // so a publisher must send a map of module names to code lines.
                    assert data instanceof HashMap;
                    ppsCodeData = (HashMap<String, HashMap<String, String>>)data;
                 break;
                default:
                    break;
            }
        }
    }
    
    protected String getMultiCoreProperty() {
        String multiCoreProperty = null;
        // Reads the "multicore" property of the GPIO peripheral under the "System Module" manager,
        // giving null when either the peripheral or the property is missing.
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        PeripheralModuleDescription peripheral = device.getManager(SYSTEM_MANAGER).getModule(GROUP_GPIO);
        if (null != peripheral){
            if(peripheral.getPropertyByName(PROP_MULTICORE) != null){
            multiCoreProperty = peripheral.getPropertyByName(PROP_MULTICORE).getValue();
            }
        }
        return multiCoreProperty;
    }
    
    protected String getLoadedADCResultion(){
        String resolution = null;
        String isMultiCore = getMultiCoreProperty();
        // Any multicore value at all, whatever its text, selects the 12-bit full scale "4096"; its
        // absence gives the 10-bit "1024".
        if(isMultiCore == null){
            // 10 bit resolution
            resolution = ADC_10_BIT_RESLTN_VALUE;
        } else {
            // 12 bit resolution
           resolution = ADC_12_BIT_RESLTN_VALUE;
        }
        return resolution;
        
    }
    
    protected String getPPSCodeData() {
        String codeData = "";
        if (!ppsCodeData.isEmpty()) {
            // Modules with no entry get an empty map; each code line is prefixed with a newline
            // and four spaces, and trim removes the leading ones, so "a;" and "b;" give "a;\n
            // b;" in HashMap order.
            HashMap<String, String> modPPSCodeData = ppsCodeData.getOrDefault(getModule().getName(), new HashMap<>());
            for (Map.Entry<String, String> entry : modPPSCodeData.entrySet()) {
                codeData = codeData + "\n    " + entry.getValue();
            }
        }
        return codeData.trim();
    }

    /*
     * static inner class for ADC selection property
     */
    public static class ADCSelect extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "adcSelect";

        /**
         * The selection key starts out with a null default, so a new potentiometer has no ADC
         * until one is chosen and the validator warns.
         */
        public ADCSelect() {
            super(KEY_NAME);
            setNullableDefault(null);
        }
    }

    public static class MaxValue extends BaseCustomKeyDefinition {

        /**
         * The max value, min value and voltage keys are plain token definitions registered in
         * createCustomKeys.
         */
        public static final String KEY_NAME = "potentioMeterMaxValue";

        public MaxValue() {
            super(KEY_NAME);
        }
    }

    public static class MinValue extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "potentioMeterMinValue";

        public MinValue() {
            super(KEY_NAME);
        }
    }

    public static class PotVoltage extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "potVoltage";

        public PotVoltage() {
            super(KEY_NAME);
        }
    }

    /**
     * Validates the ADC selection of the potentiometer.
     *
     */
    protected class PotValidator{
        private static final String ALERT_NO_ADCSELECTED = "No ADC module is selected. Select an ADC module from menu";
        /**
         * Passed to each NotificationAlert as the controller the warning belongs to.
         */
        IModuleController controller = null;

        public PotValidator(IModuleController controller){
            this.controller = controller;
        }

        /**
         * Collects the ADC selection alerts; an empty list means the selection is valid.
         */
        private List<ANotification> validate(){
            List<ANotification> alertList = new ArrayList<>();
            alertList.addAll(validateADCSelection());
            return alertList;
        }

        private List<ANotification> validateADCSelection(){
            List<ANotification> alertList = new ArrayList<>();
            String selectedADC = kADCSelect.getValue();
            // Warns when no ADC is selected; otherwise warns when the selected ADC module is no
            // longer loaded.
            if ((null == selectedADC) || selectedADC.isEmpty()) {
                NotificationAlert notification = new NotificationAlert(controller, ALERT_NO_ADCSELECTED);
                notification .propertyType().set("WARNING");
                alertList.add(notification);
            }else {
                //check if the adc module is loaded
                if(!ServiceFactory.getModuleService().isModuleLoaded(selectedADC)){
                    NotificationAlert notification = new NotificationAlert(controller, "Dependent ADC module is unloaded for Potentiometer, Please load the dependent ADC module.");
                    notification.propertyType().set("WARNING");
                    alertList.add(notification); 
                }
            }
            return alertList;
        }
    }
}
