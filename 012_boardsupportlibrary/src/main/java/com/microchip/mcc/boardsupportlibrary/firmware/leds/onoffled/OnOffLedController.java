/*
 * Controls an on/off LED firmware module made of one digital output function, "On", tied to a port
 * pin, a key that chooses active-high or active-low drive, and a custom name. load and reload
 * register the controller as publisher of custom pin names and of the "firmware/LED" topic, and as
 * subscriber to LED name changes. unload drops the pin-name publication and the subscription. The
 * custom name comes from the stored name, the component's display name or the module name, is
 * reduced to identifier characters, and feeds both the pin-name publisher and code generation.
 * Generation goes to OnOffLedGeneratorModel, and validation goes to OnOffLedValidator, which warns
 * while no pin is chosen.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.onoffled;

import com.microchip.mcc.boardsupportlibrary.common.BoardFirmwareController;
import com.microchip.mcc.boardsupportlibrary.utils.PinUtils;
import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.utils.CastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "LED_controls")
public class OnOffLedController extends BoardFirmwareController implements IPublisher, ISubscriber {
    /* Regex pattern matching all characters not allowed in a custom name */
    public static final String NON_CUSTOM_IDENTIFIER = "[^_a-zA-Z0-9]*";
    /* Regex pattern for whitespace and slashes, replaced with "_" */
    public static final String BREAK_EXPRESSION = "\\s+|\\/+|\\\\+";
    public static final String FUNCTION_ON = "On";

    protected static final String COMPONENT_STATES = "states";
    protected static final String SHORT_DISPLAY_NAME = "displayname";

    private static final String PROPERTIES_INFO = "properties";
    protected static final String COMPONENT_STATE_ON = "on";
    protected static final String COMPONENT_STATE_LOW = "low";

    private static final String TOPIC_LED_CUSTOM_NAME_CHANGE = "TOPIC_LED_CUSTOM_NAME_CHANGE";
    public static final String TOPIC_FIRMWARE_MODULE_LED = "firmware/LED";

    /**
     * The subscription service is looked up once per controller at construction and used for every
     * publish, subscribe and notify call below.
     */
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();

    /**
     * Set only in createCustomKeys; isActiveLow reads it, so the custom keys must exist before
     * that method is called.
     */
    private ActiveStateSelect kActiveStateSelect;

    /* Initialising the GeneratorModel and OnOffLed Validator class */
    private final OnOffLedGeneratorModel generatorModel = new OnOffLedGeneratorModel(this);
    private final OnOffLedValidator validator = new OnOffLedValidator(this);

    @Override
    protected void load() {
        super.load();
        publishSubscribeTopics();
        // An auto-created module has its On pin picked here from the filtered pin options, after
        // super.load and the topic registration.
        if (getModule().isAutoCreated()) {
            setSelectedPin(getOnFunction());
        }
    }

    @Override
    protected void reload() {
        super.reload();
        publishSubscribeTopics();
    }

    /*This method is used to manage all the Publisher and Subscriber topics in OnOffLed */
    private void publishSubscribeTopics() {
        subscription.publish(this, "custom pin names");
        subscription.publish(this, TOPIC_FIRMWARE_MODULE_LED);
        subscription.subscribe(this, TOPIC_LED_CUSTOM_NAME_CHANGE);

    }

    @Override
    protected void unload() {
        super.unload();
        subscription.unpublish(this, "custom pin names");
        subscription.unsubscribe(this);
    }

    /* Setting the custom_name of OnOff_LED module */
    void setModuleName() {
        // The sanitized name is written only when the store already holds the "customname" key;
        // otherwise nothing changes.
        CustomKey modNameKey = tokenKeys.getCustomKeyForName("customname");

        if (modNameKey != null) {
            if (tokenStore.hasKey(modNameKey)) {
                tokenStore.setValue(modNameKey, getCustomNameText());
            }
        }
    }

    /* Returns the function for ON pin */
    protected Function getOnFunction() {
        // Each call builds a new Function keyed by the module's current name, so set lookups such
        // as the one in OnOffLedCustomName depend on Function equality, not identity.
        return new Function(getModule().getName(), FUNCTION_ON, FunctionDirection.OUTPUT, FunctionType.DIGITAL);
    }

    /* Returns all the functions used in OnOff_LED module */
    protected Set<Function> getPinFunctions() {
        Set<Function> functions = new HashSet<>();
        functions.add(getOnFunction());
        return functions;
    }

    public Set<Function> getPinFunction() {
        return getPinFunctions();
    }

    /* Returns the port pins as options for the pin function */
    protected Set<Pin> getPinOptions(Function function) {
        // Every function is offered all port pins, whatever function is passed.
        return PinUtils.getPortPins();
    }

    /* Returns the data published for the custom pin names and LED module topics */
    @Override
    public Object getPublishedData(String topic) {
        // Topics other than the two handled here return null.
        Object data = null;
        switch (topic) {
            case "custom pin names":
                data = new OnOffLedCustomName(this);
                break;
            case TOPIC_FIRMWARE_MODULE_LED:
                HashMap<String, IModule> modData = new HashMap<String, IModule>();
                // A module that still has its fixed name publishes null for the LED topic. A
                // renamed module publishes a one-entry map from its short name to the module.
                if (!getModule().getName().equals(getModule().getModuleFixedName())) {
                    modData.put(getShortModuleName(getModule().getName()), this.getModule());
                    data = modData;
                }
                break;
        }

        return data;
    }

    /* Extract and return only the name of the module */
    protected String getShortModuleName(String fullName) {

        // Keeps the text after the last backslash, so "Board\LED1" gives "LED1". With no
        // backslash, lastIndexOf gives -1 and the whole name is returned.
        int index = fullName.lastIndexOf('\\');
        return fullName.substring(index + 1, fullName.length());
    }

    /* Create the custom keys for the OnOffLedController such as ActiveStateSelect */
    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();
        // The key's default follows the component info: an on state of "low" starts it at Active
        // Low, and anything else starts it at Active High.
        boolean aciveLow = getActiveStateDefaultValue();
        if (aciveLow) {
            kActiveStateSelect = new ActiveStateSelect(ActiveStateSelect.ACTIVE_LOW);
        } else {
            kActiveStateSelect = new ActiveStateSelect(ActiveStateSelect.ACTIVE_HIGH);
        }

        kActiveStateSelect.createKey(getTokenManager());
        subscription.publish(this, TOPIC_FIRMWARE_MODULE_LED);
    }

    @Override
    protected void bind() {
        super.bind();
        // Subscribers to the LED topic are told that this module has published, with null passed
        // as the data.
        subscription.notifyPublished(this, TOPIC_FIRMWARE_MODULE_LED, null);
    }

    @Override
    public IModuleController getController() {
        return this;
    }

    @Override
    public String getCustomNameText() {

        // The stored custom name takes priority. Only when it is null does the module fall back:
        // an auto-created module uses the "displayname" entry of its component properties, and any
        // other module uses its module name. An auto-created module without that entry gets null,
        // which skips the cleanup and is returned as null.
        String customName = this.getCustomName();

        if (customName == null) {
            if (customName == null) {
                if (getModule().isAutoCreated()) {
                    Object properties = getComponentInfo().get(PROPERTIES_INFO);

                    if (properties != null) {
                        Map<Object, Object> componentInfo = CastUtils.castMap(properties, false);

                        if (componentInfo != null) {
                            if (componentInfo.containsKey(SHORT_DISPLAY_NAME)) {
                                customName = componentInfo.get(SHORT_DISPLAY_NAME).toString();
                            }
                        }
                    }
                } else {
                    customName = getModule().getName();
                }
            }
        }

        if (customName != null) {
            /* Replacing whitespace and slashes with _ and removing other special characters */
            customName = customName.replaceAll(BREAK_EXPRESSION, "_");
            customName = customName.replaceAll(NON_CUSTOM_IDENTIFIER, "");
        }

        return customName;
    }

    /* Selects a pin for the given function */
    private void setSelectedPin(Function function) {

        /* Available Pins */
        Set<Pin> selectedPin = null;

        /* Retrieving the pins that match the constraints of the function */
        selectedPin = getFilteredPinOptions(function);

        /* Setting the pin value */
        if (null != selectedPin && !selectedPin.isEmpty()) {
            setPinValue(selectedPin);
        }
    }

    /* Sets the pin value from the available pins */
    private void setPinValue(Set<Pin> ledPins) {

        // Each pin in the set is written in turn to the same "On" key, so the value left is the
        // last pin the set's iteration yields; with one option, that is simply that pin.
        ITokenKey pinFunctionKey = getSelectedKeyPin(FUNCTION_ON);

        for (Pin pin : ledPins) {
            tokenStore.setValue(pinFunctionKey, pin.getName());
        }
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        // Each call builds a new item collection from the current settings.
        return generatorModel.getGeneratableItems();
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        // No include files are contributed; each call returns a new empty map.
        return new HashMap<>();
    }

    @Override
    public Map<String, Integer> getInitializers() {
        // No initializers are contributed; each call returns a new empty map.
        return new HashMap<>();
    }

    @Override
    protected Set<Function> getComponentFunctionsForPinFunction(Function fwFunction) {
        // The component's full pin function set is returned for any firmware function.
        return getComponentPinFunctions();
    }

    @Override
    public void publisherLoaded(IPublisher pblshr, String topic) {
    }

    @Override
    public void publisherUnloaded(IPublisher pblshr, String topic) {
    }

    @Override
    public void publisherReloaded(IPublisher pblshr, String topic) {
    }

    @Override
    public void onPublished(IPublisher pblshr, String topic, Object data) {

        switch (topic) {
            case TOPIC_LED_CUSTOM_NAME_CHANGE:
                CustomKey modNameKey = tokenKeys.getCustomKeyForName("customname");
                String publishedData = data.toString();
                String customNameText = getCustomNameText();
                // The new name is the text before the first comma, and it is taken only when a
                // comma-separated entry after it equals the current custom name. With the current name "LED1",
                // "LED_red,LED1" sets "LED_red". A payload without a comma changes nothing.
                if ((modNameKey != null) && (customNameText != null) && (namesModule(publishedData, customNameText) == true)) {
                    if (tokenStore.hasKey(modNameKey)) {
                        if (publishedData.contains(",")) {
                            tokenStore.setValue(modNameKey, publishedData.substring(0, publishedData.indexOf(",")));
                        }
                    }
                }
                break;
        }

    }

    /**
     * Entries after the first are trimmed before comparing, so "LED_red, LED1" matches "LED1". The
     * first entry, which is the new name, is never compared.
     */
    private boolean namesModule(String publishedData, String customNameText) {
        String[] parts = publishedData.split(",");
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].trim().equals(customNameText)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void publisherAdded(IPublisher pblshr, String topic) {
    }

    @Override
    public void publisherRemoved(IPublisher pblshr, String topic) {
    }

    /**
     * Custom key "activestateselect" with the options Active High and Active Low, whose default
     * option is given at construction.
     */
    public static class ActiveStateSelect extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "activestateselect";
        public static final String ACTIVE_HIGH = "Active High";
        public static final String ACTIVE_LOW = "Active Low";

        public ActiveStateSelect(String option) {
            super(KEY_NAME);
            super.setDefaultOption(option);
        }

        private boolean isActiveLow() {
            // Any value other than Active Low counts as active high.
            return getValue().equals(ACTIVE_LOW);
        }

        private Map<ITokenKey, String> setState(boolean bActiveLow) {
            if (bActiveLow) {
                return getKeyValueMap(ACTIVE_LOW);
            } else {
                return getKeyValueMap(ACTIVE_HIGH);
            }
        }
    }

    protected boolean getActiveStateDefaultValue() {

        // Each missing or mistyped level of the component info returns false, which means active
        // high. Only info whose "states" map has "on" equal to the string "low" returns true.
        Map<Object, Object> componentInfo = super.getComponentInfo();

        if (null == componentInfo) {
            return (false);
        }

        Object states = componentInfo.get(COMPONENT_STATES);
        if (null == states) {
            return (false);
        }

        Map<Object, Object> mapStates = CastUtils.castMap(states, false);
        if (null == mapStates) {
            return (false);
        }

        Object onstate = mapStates.get(COMPONENT_STATE_ON);
        if (null == onstate) {
            return (false);
        }

        return COMPONENT_STATE_LOW.equals(onstate);
    }

    protected boolean isActiveLow() {
        return kActiveStateSelect.isActiveLow();
    }

    /* Returns the selected pin name of the function tokenKey */
    protected String getSelectedPinName(String functionName) {

        ITokenKey key = getSelectedKeyPin(functionName);
        String s = "";
        // A missing key or value gives an empty string, which the validator treats the same as no
        // pin.
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            s = (String) tokenStore.getValue(key);
        }
        return s;
    }

    /* Returns the selected Pin key */
    private ITokenKey getSelectedKeyPin(String functionName) {
        // The pin key for a function is the custom key named after that function, so "On" for the
        // LED output.
        return getTokenManager().getCustomKeyForName(functionName);
    }

    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        // The transaction set is ignored, so each validation rechecks the full state and yields at
        // most one warning.
        return validator.validate();
    }

    protected class OnOffLedValidator {

        public static final String ALERT_NO_PINSELECTED = "No output pin selected";
        private final String ALERT_WARNING = "WARNING";
        IModuleController controller;

        private OnOffLedValidator(IModuleController controller) {
            this.controller = controller;
        }

        private List<ANotification> validate() {
            List<ANotification> alertList = new ArrayList<ANotification>();
            alertList.addAll(validateSelectedPin());
            return alertList;
        }

        private List<ANotification> validateSelectedPin() {

            List<ANotification> alertList = new ArrayList<ANotification>();
            String selectedPinName = getSelectedPinName(FUNCTION_ON);

            // A missing or empty pin name adds one alert of type "WARNING" with the text "No
            // output pin selected"; a selected pin adds none.
            if (null == selectedPinName || selectedPinName.isEmpty()) {
                NotificationAlert notification = new NotificationAlert(this.controller, ALERT_NO_PINSELECTED);
                notification.propertyType().set(this.ALERT_WARNING);
                alertList.add(notification);
            }

            return alertList;
        }
    }

}
