/*
 * Configures a character LCD driven over a 4-bit bus: seven digital output functions (RS, RW, E,
 * DB4 to DB7) are offered on any port pin. Selections live in token-store custom keys named after
 * each function. Over the module lifecycle, load and reload publish topics, and getPublishedData
 * then supplies the init call, header include and LCD module map for the generated main file. The
 * inner validator warns about unselected required pins and gives an info note for RW.
 * getCustomNameText turns the display name into a C identifier, and both the generated file names
 * and the pin names are derived from it.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.lcds.character.nt7603;

import com.microchip.mcc.boardsupportlibrary.common.BoardFirmwareController;
import com.microchip.mcc.boardsupportlibrary.utils.PinUtils;
import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.SelectionState;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.utils.CastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NT7603Controller extends BoardFirmwareController implements IPublisher {

    /**
     * These two patterns are applied in order by getCustomNameText. BREAK_EXPRESSION first
     * collapses each run of whitespace, forward slashes or backslashes into one underscore, then
     * NON_CUSTOM_IDENTIFIER removes every remaining character that is not an underscore, ASCII
     * letter or digit.
     */
    protected final static String NON_CUSTOM_IDENTIFIER = "[^_a-zA-Z0-9]*";
    protected final static String BREAK_EXPRESSION = "\\s+|\\/+|\\\\+";
    /**
     * Function names double as the names of the custom token keys that hold each function's
     * selected pin, and as suffixes of the generated pin names.
     */
    public static final String FUNCTION_RW = "RW";
    public static final String FUNCTION_RS = "RS";
    public static final String FUNCTION_ENABLE = "E";
    public static final String FUNCTION_D4 = "DB4";
    public static final String FUNCTION_D5 = "DB5";
    public static final String FUNCTION_D6 = "DB6";
    public static final String FUNCTION_D7 = "DB7";
    private static final String SHORT_DISPLAY_NAME = "shortdisplayname";
    private static final String PROPERTIES_INFO = "properties";
    public static final String TOPIC_FIRMWARE_MODULE_CHARLCD = "firmware/CHARLCD";
    /**
     * ENABLE_PRINTF is registered with ENABLE_PRINTF_DEFAULT as its starting value, and
     * isPrintfEnabled compares against that same string, so printf counts as enabled until the
     * stored value changes.
     */
    public static final String ENABLE_PRINTF = "enable_printf";
    protected static final String MAIN_LOOP_TASK = "Tasks();";
    protected static final String CUSTOM_INIT = "Initialize";
    protected final static String ENABLE_PRINTF_DEFAULT = "enabled";

    /**
     * Both helpers receive this from field initializers, which run before the constructor body, so
     * the subscription field is still unset while they are built.
     */
    private final NT7603GeneratorModel generatorModel = new NT7603GeneratorModel(this);
    private final NT7603Validator validator = new NT7603Validator(this);
    private final ISubscriptionService subscription;

    /**
     * The subscription service is looked up once, and every publish, unpublish and notify call
     * below goes through it.
     */
    public NT7603Controller() {
        super();
        this.subscription = ServiceFactory.getModuleService().getSubscriptionService();
    }

    @Override
    protected void load() {
        super.load();
        publishTopics();
    }

    /**
     * Copies the sanitized custom name into the "customname" key, but only when that key is
     * defined and present in the store; otherwise nothing is written.
     */
    void setModuleName() {
        CustomKey modNameKey = tokenKeys.getCustomKeyForName("customname");
        if (modNameKey != null) {
            if (tokenStore.hasKey(modNameKey)) {
                tokenStore.setValue(modNameKey, getCustomNameText());
            }
        }
    }

    @Override
    protected void reload() {
        super.reload();
        publishTopics();
    }

    @Override
    protected void unload() {
        super.unload();
        unpublishTopics();
    }

    /**
     * Registers this controller as publisher of five topics: the main-file initializer, include
     * and loop method topics, the character LCD topic and the custom pin name topic. Subscribers
     * then fetch the content through getPublishedData.
     */
    private void publishTopics() {
        subscription.publish(this, "MAIN_INITIALIZER");
        subscription.publish(this, "MAIN_INCLUDE");
        subscription.publish(this, "MAIN_LOOP_METHOD");
        subscription.publish(this, TOPIC_FIRMWARE_MODULE_CHARLCD);
        subscription.publish(this, "custom pin names");
    }

    /**
     * Called from unload; withdraws the main-file topics and the custom pin name topic.
     */
    private void unpublishTopics() {
        subscription.unpublish(this, "MAIN_INITIALIZER");
        subscription.unpublish(this, "MAIN_INCLUDE");
        subscription.unpublish(this, "MAIN_LOOP_METHOD");
        subscription.unpublish(this, "custom pin names");
    }

    @Override
    public void refreshViewer() {
        super.refreshViewer();
    }

    /**
     * Builds a new set on every call, with all seven functions owned by the current module name;
     * the validator and NT7603CustomName call this repeatedly, so a rename is reflected at once.
     */
    protected Set<Function> getPinFunctions() {
        Set<Function> functions = new HashSet<Function>();
        functions.add(new Function(getModule().getName(), FUNCTION_RW, FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        functions.add(new Function(getModule().getName(), FUNCTION_RS, FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        functions.add(new Function(getModule().getName(), FUNCTION_ENABLE, FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        functions.add(new Function(getModule().getName(), FUNCTION_D4, FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        functions.add(new Function(getModule().getName(), FUNCTION_D5, FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        functions.add(new Function(getModule().getName(), FUNCTION_D6, FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        functions.add(new Function(getModule().getName(), FUNCTION_D7, FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        return functions;
    }

    protected Set<Pin> getPinOptions(Function function) {
        // Every port pin is offered, whichever function is asked about.
        return PinUtils.getPortPins();
    }

    /**
     * Builds fresh data on every call; an unknown topic yields null, and every priority is the
     * integer 500.
     */
    @Override
    public Object getPublishedData(String topic) {
        Object data = null;
        switch (topic) {
            case "custom pin names":
                data = new NT7603CustomName(this);
                break;
            case "MAIN_INITIALIZER":
                HashMap<String, Integer> init = new HashMap<>();
                String initName = getCustomNameText();
                if (initName != null) {
                    // With custom name "lcd1" the entry is "LCD1_Initialize();"; a null name
                    // leaves the map empty.
                    init.put(initName.toUpperCase() + "_" + CUSTOM_INIT + "();", Integer.parseInt("500"));
                }
                data = init;
                break;
            case "MAIN_INCLUDE":
                HashMap<String, Integer> include = new HashMap<>();
                String includeName = getCustomNameText();
                if (includeName != null) {
                    // With custom name "LCD1" this is "mcc_generated_files/lcd1.h", which matches
                    // the header name NT7603Generator produces from the same lowercased custom
                    // name.
                    include.put("mcc_generated_files/" + includeName.toLowerCase() + ".h", Integer.parseInt("500"));
                }
                data = include;
                break;
            case "MAIN_LOOP_METHOD":
                HashMap<String, Integer> mainLoopMethod = new HashMap<>();
                mainLoopMethod.put("", Integer.parseInt("500"));
                data = mainLoopMethod;
                break;
            case TOPIC_FIRMWARE_MODULE_CHARLCD:
                HashMap<String, IModule> modData = new HashMap<>();
                // The module map is only published once the instance has been renamed away from
                // the fixed name "CharLCD"; otherwise the data stays null rather than an empty
                // map.
                if (!getModule().getName().equals(getModule().getModuleFixedName())) {
                    modData.put(getShortModuleName(getModule().getName()), getModule());
                    data = modData;
                }
                break;
            default:
        }
        return data;
    }

    /**
     * Keeps the text after the last backslash: "a\\b\\LCD1" gives index 3 and returns "LCD1".
     */
    private String getShortModuleName(String fullName) {
        int index = fullName.lastIndexOf('\\');  // find character after last back-slash, no back-slash?  output is -1
        return fullName.substring(index + 1, fullName.length()); // index + 1 so that we don't have initial back-slash
    }

    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();
        // Registers the printf key with its default value and announces the character LCD topic as
        // soon as the custom keys exist.
        getTokenManager().addCustomKey(ENABLE_PRINTF, ENABLE_PRINTF_DEFAULT);
        subscription.publish(this, TOPIC_FIRMWARE_MODULE_CHARLCD);
    }

    @Override
    protected void bind() {
        super.bind();
        // Tells subscribers the character LCD topic has new data once binding is done, passing no
        // payload.
        subscription.notifyPublished(this, TOPIC_FIRMWARE_MODULE_CHARLCD, null);
    }

    @Override
    public IModuleController getController() {
        return this;
    }

    /**
     * Falls back in this order: the user's custom name; for an auto-created module, the
     * "shortdisplayname" entry of the component's "properties" map; otherwise the module name. An
     * auto-created module without that entry gives null.
     */
    @Override
    public String getCustomNameText() {
        String customName = getCustomName();
        if (customName == null) {
            if (customName == null && getModule().isAutoCreated()) {
                Object properties = getComponentInfo().get(PROPERTIES_INFO);
                if (properties != null) {
                    Map<Object, Object> componentInfo = CastUtils.castMap(properties, false);
                    if (componentInfo != null) {
                        if (componentInfo.containsKey(SHORT_DISPLAY_NAME)) {
                            customName = componentInfo.get(SHORT_DISPLAY_NAME).toString();
                        }
                    }
                }
            }  else {
                customName = getModule().getName();
            }
        }
        if (customName != null) {
            // Example: "lcd-1 (a)" becomes "lcd-1_(a)" after the break step, then "lcd1_a" after
            // the strip step.
            customName = customName.replaceAll(BREAK_EXPRESSION, "_");
            customName = customName.replaceAll(NON_CUSTOM_IDENTIFIER, "");
        }
        return customName;
    }

    public Collection<IGeneratable> getGeneratableItems() {
        return generatorModel.getGeneratableItems();
    }

    /**
     * Returns null when the function's key holds no value; the validator treats null and an empty
     * string alike as unselected.
     */
    protected String getSelectedPinName(String functionName) {
        ITokenKey key = getSelectedKeyPin(functionName);
        if (!tokenStore.hasValue(key)) {
            return null;
        }
        return (String) tokenStore.getValue(key);
    }

    /**
     * Returns, for each function that has exactly one candidate pin, a map from that pin to the
     * requested state. Functions with no candidate or with several candidates are left out, so the
     * user has to choose for them.
     */
    protected Map<Function, Map<Pin, SelectionState>> getDesiredPinStates(SelectionState state) {
        Set<Function> pinFunctions = getPinFunctions();
        if ((null == pinFunctions) || pinFunctions.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<Function, Map<Pin, SelectionState>> map = new HashMap<>();
        for (Function fwFun : pinFunctions) {
            Set<Pin> filteredPinOptions = getFilteredPinOptions(fwFun);
            // only functions with exactly one possible pin are assigned automatically
            if (filteredPinOptions.isEmpty() || filteredPinOptions.size() > 1) {
                continue;
            }
            // The pin choice and the pin's custom name are written to the token store here, as a
            // side effect of computing the desired states.
            setLCDPins(filteredPinOptions, fwFun);
            if (!filteredPinOptions.iterator().hasNext()) {
                return Collections.emptyMap();
            }
            Pin pin = filteredPinOptions.iterator().next();
            HashMap<Pin, SelectionState> pins = new HashMap<Pin, SelectionState>();
            pins.put(pin, state);
            map.put(fwFun, pins);
        }
        return map;
    }

    /**
     * Stores the pin name in the function's key, e.g. key "DB4" holds the chosen pin. It also sets
     * that pin's custom name to the fixed module name plus the function, e.g. "CharLCD_DB4", when
     * the pin manager defines a custom name key for the pin.
     */
    private void setLCDPins(Set<Pin> pins, Function func) {
        if (pins.isEmpty() || null == pins) {
            BaseLoggingService.Log.Error(this, " No pin is connected to the pic Device");
            return;
        }
        ITokenKey lcdFunctionKey = getSelectedKeyPin(func.getName());
        // Nothing is written when the store has no key for this function.
        if (!tokenStore.hasKey(lcdFunctionKey)) {
            return;
        }
        if (lcdFunctionKey == null) {
            return;
        }
        for (Pin pin : pins) {
            tokenStore.setValue(lcdFunctionKey, pin.getName());
            ITokenKey pinCustomNameToken = pinManager.getPinManagerTokenManager().getCustomNameKey(pin.getName());
            if (pinCustomNameToken != null) {
                if (tokenStore.hasKey(pinCustomNameToken)) {
                    String customPinName = getModule().getModuleFixedName() + "_" + func.getName();
                    tokenStore.setValue(pinCustomNameToken, customPinName);
                }
            }
        }
    }

    protected ITokenKey getSelectedKeyPin(String functionName) {
        // The key name equals the function name, e.g. "DB4" or "E".
        return getTokenManager().getCustomKeyForName(functionName);
    }

    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        // Each validation re-checks all seven functions, whatever keys the transaction holds.
        return validator.validate();
    }

    public boolean isPrintfEnabled() {
        // Expects the printf key registered in createCustomKeys to hold a string value; any value
        // other than "enabled" means disabled.
        String keyValue = (String) tokenStore.getValue(getTokenManager().getCustomKeyForName(ENABLE_PRINTF));
        return keyValue.equals(ENABLE_PRINTF_DEFAULT);
    }

    /**
     * Produces at most two notifications: a warning listing unselected required pins, followed by
     * an info note when RW is unselected.
     */
    protected class NT7603Validator {

        public static final String ALERT_NO_PINSELECTED_REQUIRED = "The following required pins have not been selected: ";
        public static final String ALERT_NO_PINSELECTED_OPTIONAL = "The following optional pins have not been selected: ";

        IModuleController controller;

        private NT7603Validator(IModuleController controller) {
            this.controller = controller;
        }

        private List<ANotification> validate() {
            List<ANotification> alertList = new ArrayList<>();
            alertList.addAll(validateRequiredPins());
            alertList.addAll(validateOptionalPins());
            return alertList;
        }

        /**
         * RS, E and DB4 to DB7 are required; RW is checked separately as optional.
         */
        private Set<String> getRequiredFunctionNames() {
            Set<String> requiredFunctions = new HashSet<String>();
            requiredFunctions.add(FUNCTION_RS);
            requiredFunctions.add(FUNCTION_ENABLE);
            requiredFunctions.add(FUNCTION_D4);
            requiredFunctions.add(FUNCTION_D5);
            requiredFunctions.add(FUNCTION_D6);
            requiredFunctions.add(FUNCTION_D7);
            return requiredFunctions;
        }

        private Set<String> getOptionalFunctionNames() {
            Set<String> optionalFunctions = new HashSet<String>();
            optionalFunctions.add(FUNCTION_RW);
            return optionalFunctions;
        }

        /**
         * Walks all seven pin functions and keeps the names that are both in the sublist and have
         * no selected pin, or an empty one.
         */
        private Set<String> getUnsetFunctions(Set<String> sublist) {
            Set<Function> pinFunctions = getPinFunctions();
            Set<String> missingPins = new HashSet<String>();
            pinFunctions.forEach((function) -> {
                String selectedPinName = getSelectedPinName(function.getName());
                if ((null == selectedPinName || selectedPinName.isEmpty()) && sublist.contains(function.getName())) {
                    missingPins.add(function.getName());
                }
            });
            return missingPins;
        }

        private List<ANotification> validateOptionalPins() {
            List<ANotification> alertList = new ArrayList<>();
            Set<String> unsetFunctions = getUnsetFunctions(getOptionalFunctionNames());
            if (!unsetFunctions.isEmpty()) {
                // Example text: "The following optional pins have not been selected: [RW]".
                NotificationAlert notification = new NotificationAlert(controller, ALERT_NO_PINSELECTED_OPTIONAL + unsetFunctions.toString());
                notification.propertyType().set("INFO");
                alertList.add(notification);
            }
            return alertList;
        }

        private List<ANotification> validateRequiredPins() {
            List<ANotification> alertList = new ArrayList<>();
            Set<String> unsetFunctions = getUnsetFunctions(getRequiredFunctionNames());
            if (!unsetFunctions.isEmpty()) {
                // The set's toString lists the missing names, e.g. "[E, DB4]"; HashSet does not
                // fix their order.
                NotificationAlert notification = new NotificationAlert(controller, ALERT_NO_PINSELECTED_REQUIRED + unsetFunctions.toString());
                notification.propertyType().set("WARNING");
                alertList.add(notification);
            }
            return alertList;
        }
    }

}
