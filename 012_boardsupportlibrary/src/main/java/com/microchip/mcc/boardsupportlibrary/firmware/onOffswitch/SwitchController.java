/*
 * Controls a switch firmware module. It claims one digital input function named "On" and keeps the
 * chosen pin, the custom name and the active-high or active-low state as tokens. load and reload
 * register its publications and its subscription, and unload drops them. createCustomKeys builds
 * the active-state key from the component description, and bind announces the module to
 * subscribers. Generation runs through SwitchGeneratorModel, and validation warns when no input
 * pin is chosen. Another module can rename this switch by publishing on the name-change topic.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.onOffswitch;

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

@MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "Switch_controls")
public class SwitchController extends BoardFirmwareController implements IPublisher, ISubscriber {
    
    /**
     * The two patterns are applied together in getCustomNameText: runs of whitespace, slashes or
     * backslashes become "_", then every other character outside underscore, letters and digits is
     * removed.
     */
    protected static final String NON_CUSTOM_IDENTIFIER = "[^_a-zA-Z0-9]*";
    protected static final String BREAK_EXPRESSION = "\\s+|\\/+|\\\\+";

    protected static final String FUNCTION_ON = "On";

    protected static final String COMPONENT_STATES = "states";
    protected static final String COMPONENT_STATE_ON = "close";
    protected static final String COMPONENT_STATE_LOW = "low";

    public static final String TOPIC_SWITCH_CUSTOM_NAME_CHANGE = "TOPIC_SWITCH_CUSTOM_NAME_CHANGE";

    private static final String SHORT_DISPLAY_NAME = "displayname";
    private static final String PROPERTIES_INFO = "properties";

    public static final String TOPIC_FIRMWARE_MODULE_SWITCH = "firmware/SWITCH";

    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    private final SwitchGeneratorModel generatorModel = new SwitchGeneratorModel(this);
    /**
     * This field stays null until createCustomKeys runs, so isActiveLowSwitch must not be called
     * before that.
     */
    private ActiveSwitchState kActiveSwitchState;

    private final OnOffSwitchValidator validator = new OnOffSwitchValidator(this);

    public SwitchController() {
    }

     @Override
    public void load() {
        // The base load runs first, so the module and token store are ready before topics are
        // registered and a pin is chosen.
        super.load();
        publishSubscribeTopics();
        // Only auto-created modules get a pin picked automatically; the user picks one for any
        // other module.
        if (getModule().isAutoCreated()) {
            setSelectedPin(getSwitchOnFunction());
        }
    }
         void setModuleName() {
        // The stored name is overwritten only when the key exists and already has an entry, so a
        // missing token is never created here.
        CustomKey modNameKey = tokenKeys.getCustomKeyForName("customname");
        if (modNameKey != null && tokenStore.hasKey(modNameKey)) {
            tokenStore.setValue(modNameKey,getCustomNameText());
        }

    }

    @Override
    public void reload() {
        super.reload();
        publishSubscribeTopics();
    }

      @Override
    public void reloaded() { 
        super.reloaded();
        // After the base reload, the stored custom name is brought in line with getCustomNameText.
        setModuleName();
    }

    private void publishSubscribeTopics() {
        // The controller publishes both topics and subscribes for renames; this runs on load and
        // again on reload.
        subscription.publish(this, "custom pin names");
        subscription.publish(this, TOPIC_FIRMWARE_MODULE_SWITCH);
        subscription.subscribe(this, TOPIC_SWITCH_CUSTOM_NAME_CHANGE);
    }

    @Override
    protected void unload() {
        super.unload();
        subscription.unpublish(this, "custom pin names");
        subscription.unsubscribe(this);
    }

    @Override
    protected Set<Function> getPinFunctions() {
        Set<Function> function = new HashSet<>();
        function.add(getSwitchOnFunction());
        return function;
    }

    private Function getSwitchOnFunction() {
        // The function takes the module's current name, so a module with another name yields a
        // different "On" function.
        final Function onFunction
                = new Function(getModule().getName(), FUNCTION_ON, FunctionDirection.INPUT,
                        FunctionType.DIGITAL);
        return onFunction;
    }

    @Override
    protected Set<Pin> getPinOptions(Function function) {
        // Every port pin is offered, whatever function is passed.
        return PinUtils.getPortPins();
    }

    @Override
    public IModuleController getController() {
        return this;
    }

    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();
        // The default comes from the component description. When its states entry maps "close" to
        // "low", the default is "Active Low"; otherwise it is "Active High".
        boolean aciveLow = getActiveStateDefaultValue();

        if (aciveLow) {
            kActiveSwitchState = new ActiveSwitchState("Active Low");
        } else {
            kActiveSwitchState = new ActiveSwitchState("Active High");
        }
        kActiveSwitchState.createKey(getTokenManager());

        subscription.publish(this, TOPIC_FIRMWARE_MODULE_SWITCH);
    }

     @Override
    protected void bind() {
        super.bind();
        subscription.publish(this, TOPIC_FIRMWARE_MODULE_SWITCH);
        // Notifies subscribers with null data; they are expected to fetch the value through
        // getPublishedData.
        subscription.notifyPublished(this, TOPIC_FIRMWARE_MODULE_SWITCH, null);
    }

    @Override
    public Object getPublishedData(String topic) {
        Object data = null;
        // Any other topic, and a module still named "Switch", gives null. For the firmware topic,
        // a module named "Board\\SW0" publishes the map {"SW0": module}.
        switch (topic) {
            case "custom pin names":
                data = new SwitchCustomName(this);
                break;
            case TOPIC_FIRMWARE_MODULE_SWITCH:
                HashMap<String, IModule> modData = new HashMap<>();
                if (!getModule().getName().equals(getModule().getModuleFixedName())) {
                    modData.put(getShortModuleName(getModule().getName()), getModule());
                    data = modData;
                }
                break;
        }
        return data;
    }
    private String getShortModuleName(String fullName) {
        // With no backslash, lastIndexOf returns -1 and the whole name is kept.
        int index = fullName.lastIndexOf('\\');
        return fullName.substring(index + 1, fullName.length());
    }

    public Collection<IGeneratable> getGeneratableItems() {
        return generatorModel.getGeneratableItems();
    }

    public Map<String, Integer> getIncludeFiles() {
        // Both methods return a new empty map on each call, so this module adds no include files
        // or initializers.
        return new HashMap<String, Integer>();
    }

    public Map<String, Integer> getInitializers() {
        return new HashMap<String, Integer>();
    }

    @Override
    protected Set<Function> getComponentFunctionsForPinFunction(Function
            fwFun) {
        // The same component pin functions are returned whatever firmware function is passed.
        return getComponentPinFunctions();
    }

    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        // The transaction is not inspected; each call checks the whole module again.
        return validator.validate();
    }

    @Override
    public String getCustomNameText() {
        // The name is chosen in this order: the stored custom name; for an auto-created module,
        // the "displayname" property from the component description; otherwise the module name.
        // The result is null when an auto-created module has no such property.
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
                customName = getModule().getName();
            }
        }
        // Replacement runs before stripping, so "Push Button/2" becomes "Push_Button_2" and "SW-1"
        // becomes "SW1".
        if (customName != null) {
            customName = customName.replaceAll(BREAK_EXPRESSION, "_");
            customName = customName.replaceAll(NON_CUSTOM_IDENTIFIER, "");
        }

        
        return customName;
    }

    protected String getSelectedPinName(String functionName) {
        ITokenKey key =                getSelectedKeyPin(functionName);
        // Returns null when no pin has been stored under that function's key.
        if (!tokenStore.hasValue(key)) {
            return null;
        }
        return (String) tokenStore.getValue(key);
    }

    private ITokenKey getSelectedKeyPin(String functionName) {
        return getTokenManager().getCustomKeyForName(functionName);
    }

    protected boolean isActiveLowSwitch() {
        return kActiveSwitchState.isActiveLow();
    }
    
     private void setSelectedPin(Function function) {
        Set<Pin> selectedPin = null;
        selectedPin = getFilteredPinOptions(function);
        // The pin is set only when filtering leaves at least one candidate.
        if (null != selectedPin && !selectedPin.isEmpty()) {
            setPinValue(selectedPin);
        }
    }
     private void setPinValue(Set<Pin> switchPins) {
            ITokenKey pinFunctionKey = getSelectedKeyPin(FUNCTION_ON);
            // Each pin overwrites the same key, so only the last pin the set yields stays stored.
            for (Pin pin : switchPins) {
                tokenStore.setValue(pinFunctionKey, pin.getName());
            }
        }

    @Override
    public void publisherLoaded(IPublisher publisher, String topic) {
    }

    @Override
    public void publisherUnloaded(IPublisher publisher, String topic) {
    }

    @Override
    public void publisherReloaded(IPublisher publisher, String topic) {
    }

    @Override
    public void onPublished(IPublisher publisher, String topic, Object data) {

        // As for the LEDs: the new name is the text before the first comma of the "role,module"
        // payload, taken only by the switch whose current custom name equals the text after it.
        if (topic.equals(TOPIC_SWITCH_CUSTOM_NAME_CHANGE)) {
            CustomKey modNameKey = tokenKeys.getCustomKeyForName("customname");
            // data must be non-null, since toString is called on it before any check. For example,
            // "Button1,SW0" renames a switch whose current name is "SW0" to "Button1".
            String publishedData = data.toString();
            if (modNameKey != null && tokenStore.hasKey(modNameKey) && publishedData.contains(",")
                    && publishedData.substring(publishedData.indexOf(",") + 1).equals(getCustomNameText())) {
                tokenStore.setValue(modNameKey, publishedData.substring(0, publishedData.indexOf(",")));
            } 
        }

    }

    @Override
    public void publisherAdded(IPublisher publisher, String topic) {
    }

    @Override
    public void publisherRemoved(IPublisher publisher, String topic) {
    }

    /**
     * Gathers the module's warnings for validate; at present that is only the pin check.
     */
    protected class OnOffSwitchValidator {

        public static final String ALERT_NO_PINSELECTED = "No Input pin selected";
        IModuleController controller;

        private OnOffSwitchValidator(IModuleController controller) {
            this.controller = controller;
        }

        private List<ANotification> validate() {
            List<ANotification> alertList = new ArrayList<>();
            alertList.addAll(validateSelectedPin());
            return alertList;
        }

        private List<ANotification> validateSelectedPin() {
            List<ANotification> alertList = new ArrayList<>();
            String selectedPinName = getSelectedPinName(FUNCTION_ON);
            // A missing or empty pin name produces one alert with severity "WARNING".
            if (null == selectedPinName || selectedPinName.isEmpty()) {
                NotificationAlert notification = new NotificationAlert(controller,
                        ALERT_NO_PINSELECTED);
                notification.propertyType().set("WARNING");
                alertList.add(notification);
            }
            return alertList;
        }
    }

    protected boolean getActiveStateDefaultValue() {
        // Any level missing from the description (component info, states, or the "close" entry)
        // gives false. True needs the exact string "low", as in {states: {close: "low"}}.
        Map<Object, Object> componentInfo = super.getComponentInfo();

        if (null == componentInfo) {
            return false;
        }

        Object states = componentInfo.get(COMPONENT_STATES);

        if (null == states) {
            return false;
        }

        Map<Object, Object> mapStates = CastUtils.castMap(states, false);
        if (null == mapStates) {
            return false;
        }

        Object onstate = mapStates.get(COMPONENT_STATE_ON);
        if (null == onstate) {
            return false;
        }

        return COMPONENT_STATE_LOW.equals(onstate);
    }

   /**
    * The key name "activeSwitchState" matches the token that SwitchViewer binds to its toggle
    * group. The option passed to the constructor becomes its default.
    */
   public static class ActiveSwitchState extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "activeSwitchState";
        public static final String ACTIVE_HIGH = "Active High";
        public static final String ACTIVE_LOW = "Active Low";

        public ActiveSwitchState(String option) {
            super(KEY_NAME);
            setDefaultOption(option);
        }

        private boolean isActiveLow() {
            // Compares the key's current value with "Active Low", so any other value counts as
            // active high.
            return getValue().equals(ACTIVE_LOW);
        }

        private Map<ITokenKey, String> setState(boolean bActiveLow) {
            if (bActiveLow) {
                return getKeyValueMap(ACTIVE_LOW);
            }
            return getKeyValueMap(ACTIVE_HIGH);
        }
    }
}
