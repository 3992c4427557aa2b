package com.microchip.mcc.common.helpers.pinhelper;

import com.microchip.mcc.common.helpers.pinsupport.PinSupportFactory;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.BaseTokenObserver;
import com.microchip.mcc.core.tokenStore.ITokenObservable;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.modules.RN487xDriverLibrary.RN487xDriverLibraryController;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to help custom pins interactions with MCC Core
 * 
 */
public class CustomPinMapper {
    private final BaseSoftwareController controller;
    /**
     * Every key registered through any addPin overload. Membership here is what makes a row
     * registered.
     */
    private final Set<ITokenKey> pinRowTokens = new HashSet<>();
    /**
     * Labels for non-analog rows only. Analog rows are in pinRowTokens but never here.
     */
    private final Map<ITokenKey, String> customNamePins = new HashMap<>();
    /**
     * Holds exactly the same keys as customNamePins, so an observer can be deregistered on
     * removal.
     */
    private final Map<ITokenKey, PinTokenObserver> pinObserverMap = new HashMap<>();
    private final PinSupportFactory pinSupportFactory;
    /**
     * Used both as the map entry for "no pin" and as the token value that means unselected.
     */
    private static final String UNSELECTED_PIN = "disabled";
    private static final String PIC_PORT_PIN_HEADER = "pin_manager.h";
    private static final String AVR_PORT_PIN_HEADER = "include/port.h";
    private static final String PIC_PIN_MANAGER_HEADER = "pin_manager.h";
    private static final String AVR_PIN_MANAGER_HEADER = "include/pin_manager.h";

    /**
     * The pin support factory is built once here and shared by every add, remove and publish call.
     */
    public CustomPinMapper(BaseSoftwareController controller) {
        this.controller = controller;
        // The cast means this mapper only works with an RN487xDriverLibraryController; any other
        // BaseSoftwareController fails here with a ClassCastException.
        this.pinSupportFactory = new PinSupportFactory((RN487xDriverLibraryController) controller);
    }

    public Map<Pin, ITokenKey> getGpioKeyMap() {
        return getPinManager().getGpioKeyMap();
    }

    /**
     * Adds a pin to store a custom GPIO
     *
     * @param customName custom name for the pin that we are adding. Add both
     * label name and it's label token custom key name. Null will add in the
     * default naming scheme
     * @param pinKey key to get the chosen pin.
     * @param type pin's type of function
     */
    public void addPin(String customName, ITokenKey pinKey, FunctionDirection direction, FunctionType type) {
        Map<String, Pin> pinMap = new HashMap<>();
        Map<Pin, ITokenKey> gpioKeyMap = getGpioKeyMap();
        for (Pin pin : gpioKeyMap.keySet()) {
            // ANALOG rows offer only pins that have an ANSEL key. Every other type offers all GPIO
            // pins.
            if (type.equals(FunctionType.ANALOG)) {
                if (getPinManager().getPinManagerTokenManager().getAnselKey(pin) != null) {
                    // Keyed by pin name, so pins with the same name collapse into one entry.
                    pinMap.put(pin.getName(), pin);
                }
            } else {
                pinMap.put(pin.getName(), pin);
            }
        }
        
        // The Function is owned by this controller's module name.
        Function function = new Function(controller.moduleName, customName, direction, type);
        addPin(function, type, pinKey, pinMap);
    }

    /**
     * Adds a pin to store a custom GPIO
     *
     * @param customName custom name for the pin that we are adding. Add both
     * label name and it's label token custom key name. Null will add in the
     * default naming scheme
     * @param pinKey pin to register
     * @param direction direction of pin chosen
     * @param type pin function type
     * @param pins pins that should be in the mapping
     */
    public void addPin(String customName, ITokenKey pinKey, FunctionDirection direction, FunctionType type, Collection<String> pins) {
        // With an empty list nothing is registered, not even the "disabled" choice. A later call
        // with the same key can still add the row.
        if (pins.isEmpty()) {
            return;
        }
        Map<String, Pin> pinMap = new HashMap<>();
        Map<Pin, ITokenKey> gpioKeyMap = getGpioKeyMap();
        for (Pin pin : gpioKeyMap.keySet()) {
            // The match is exact and case-sensitive. Names not found among the GPIO pins are
            // dropped silently.
            if (pins.contains(pin.getName())) {
                pinMap.put(pin.getName(), pin);
            }
        }
        Function function = new Function(controller.moduleName, customName, direction, type);
        addPin(function, type, pinKey, pinMap);
    }

    /**
     * Adds a pin to store a custom IOC 
     *
     * @param moduleName string pin name to register
     * @param customName string pin name to register
     * @param pinKey pin to register
     * @param direction direction of pin chosen
     * @param type pin function type
     */
    public void addIOCPin(String moduleName, String customName, ITokenKey pinKey, FunctionDirection direction, FunctionType type) {
        Map<String, Pin> pinMap = new HashMap<>();
        Map<Pin, ITokenKey> gpioKeyMap = getGpioKeyMap();
        for (Pin pin : gpioKeyMap.keySet()) {
            // Only pins for which the pin manager reports hasCn are offered for
            // interrupt-on-change.
            if (getPinManager().getPinManagerTokenManager().hasCn(pin.getName())) {
                pinMap.put(pin.getName(), pin);
            }
        }
        // Unlike the other overloads, the Function is owned by the given module name, not this
        // controller's.
        Function function = new Function(moduleName, customName, direction, type);
        addPin(function, type, pinKey, pinMap);
    }
    
    /**
     * Adds a pin to store a custom IOC 
     *
     * @param customName string pin name to register
     * @param pinKey pin to register
     * @param direction direction of pin chosen
     * @param type pin function type
     * @param pins pins that should be in the mapping
     */
    public void addIOCPin(String customName, ITokenKey pinKey, FunctionDirection direction, FunctionType type, Collection<String> pins) {
        // An empty list registers nothing, as in the GPIO overload.
        if (pins.isEmpty()) {
            return;
        }
        Map<String, Pin> pinMap = new HashMap<>();
        Map<Pin, ITokenKey> gpioKeyMap = getGpioKeyMap();
        for (Pin pin : gpioKeyMap.keySet()) {
            // A pin must be both listed, by exact name, and report hasCn.
            if (pins.contains(pin.getName()) && getPinManager().getPinManagerTokenManager().hasCn(pin.getName())) {
                pinMap.put(pin.getName(), pin);
            }
        }
        Function function = new Function(controller.moduleName, customName, direction, type);
        addPin(function, type, pinKey, pinMap);
    }

    /**
     * Adds a pin to store a custom IOC 
     *
     * @param customName string pin name to register
     * @param pinKey pin to register
     * @param direction direction of pin chosen
     * @param type pin function type
     */
    public void addIOCPin(String customName, ITokenKey pinKey, FunctionDirection direction, FunctionType type) {
        Map<String, Pin> pinMap = new HashMap<>();
        Map<Pin, ITokenKey> gpioKeyMap = getGpioKeyMap();
        for (Pin pin : gpioKeyMap.keySet()) {
            if (getPinManager().getPinManagerTokenManager().hasCn(pin.getName())) {
                pinMap.put(pin.getName(), pin);
            }
        }
        Function function = new Function(controller.moduleName, customName, direction, type);
        addPin(function, type, pinKey, pinMap);
    }

    /**
     * Helper method to add a pin given all the conditions
     * @param function
     * @param type
     * @param pinKey
     * @param pinMap 
     */
    private void addPin(Function function, FunctionType type, ITokenKey pinKey, Map<String, Pin> pinMap) {
        // A key that is already registered is ignored. The first call's name, direction and pin
        // list stay in force until removePin.
        if (pinRowTokens.contains(pinKey)) {
            return;
        }
        // The "disabled" choice maps to a null Pin so the user can clear a selection. It is added
        // after filtering, so it is offered even when no real pin passed the filter.
        pinMap.put(UNSELECTED_PIN, null);

        // pin row wrappers are PinTokenObservers with registered observers
        pinRowTokens.add(pinKey);
        // Analog rows get no custom name entry and no observer, so getPinByCustomName never
        // returns them and value changes on them are not republished.
        if (!type.equals(FunctionType.ANALOG)) {
            // customNamePins must be filled before setPinCustomName below, which reads the label
            // from it.
            customNamePins.put(pinKey, function.getName());
            pinObserverMap.put(pinKey, new PinTokenObserver(pinKey));
            ServiceFactory.getTokenStoreService().getTokenStore().registerObserver(pinObserverMap.get(pinKey));
        }

        // Pin manager support
        Map<Function, Map<String, Pin>> functionPinData = new HashMap<>();
        functionPinData.put(function, pinMap);
        // The pin manager gets the row before the pin support layer does. removePin takes the rows
        // out of both layers.
        getPinManager().addPinData(pinKey, functionPinData);
        getPinManager().refresh();
        setPinCustomName(pinKey);

        //driver support
        pinSupportFactory.getPinSupport().addPinData(pinKey, type, function.getDirection(), function.getName());
    }

    /**
     * Removes token that wraps functionality of pin
     *
     * @param pinKey pin symbol to remove
     */
    public void removePin(ITokenKey pinKey) {
        // Unknown keys are ignored, so removing twice is harmless.
        if (!pinRowTokens.contains(pinKey)) {
            return;
        }

        pinRowTokens.remove(pinKey);
        if (customNamePins.containsKey(pinKey)) {
            customNamePins.remove(pinKey);
            // Deregister before removing the map entry, because the observer is only reachable
            // through pinObserverMap.
            ServiceFactory.getTokenStoreService().getTokenStore().deregisterObserver(pinObserverMap.get(pinKey));
            pinObserverMap.remove(pinKey);
        }
        // The pin manager is refreshed only after both layers have dropped the row.
        getPinManager().removePinData(pinKey);
        pinSupportFactory.getPinSupport().removePinData(pinKey);
        getPinManager().refresh();
    }

    /**
     * Helper method to remove all the pins this instance added or stored
     */
    public void removeAllPins() {
        Set<ITokenKey> keys = new HashSet<>();
        // Iterate over a copy, because removePin removes from pinRowTokens. Looping over the live
        // set would throw ConcurrentModificationException.
        keys.addAll(pinRowTokens);
        for (ITokenKey key : keys) {
            removePin(key);
        }
        // Publish once after all removals, for pin supports whose removePinData does not publish.
        pinSupportFactory.getPinSupport().publishPinData();
    }

    private APinManagerController getPinManager() {
        return (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
    }

    /**
     * Set the pin's custom name token using the pin token's custom name token
     */
    private void setPinCustomName(ITokenKey key) {
        // Quietly does nothing when the key is absent or has no value in this controller's store.
        ITokenStore tokenStore = controller.tokenStore;
        if (!tokenStore.hasKey(key)) {
            return;
        }
        if (!tokenStore.hasValue(key)) {
            return;
        }
        String pinName = (String) tokenStore.getValue(key);
        // An unset or empty selection leaves every pin's custom name untouched.
        if (pinName == null || pinName.isEmpty()) {
            return;
        }
        // The token value is the selected pin name. The pin manager maps that name to the pin's
        // own custom-name token, and the row's label is written there.
        ITokenKey customNameKey = getPinManager().getPinManagerTokenManager().getCustomNameKey((String) tokenStore.getValue(key));
        if (customNameKey != null) {
            // A null lookup means the selected name is not a pin the manager knows, so no label is
            // written.
            tokenStore.setValue(customNameKey, customNamePins.get(key));
        }

    }

    /**
     * Returns the corresponding pin token given a custom name
     *
     */
    public ITokenKey getPinByCustomName(String customName) {
        // Linear scan in HashMap order. If two rows share a name, which one is returned is
        // unspecified. Returns null when nothing matches.
        for (ITokenKey key : customNamePins.keySet()) {
            if (customNamePins.get(key).equals(customName)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Checks to see if a pin token is selected, checking both emptiness and for
     * "disabled" option. Also checks that the value names a known GPIO pin.
     *
     */
    public boolean isPinSelected(ITokenKey pinKey) {
        String pinValue = (String) controller.tokenStore.getValue(pinKey);
        // A row counts as selected only if it is registered here, its value is non-empty and not
        // "disabled", and the value matches a current GPIO pin name, ignoring case.
        return (pinRowTokens.contains(pinKey) && pinValue != null && !pinValue.isEmpty() && !pinValue.equals(UNSELECTED_PIN) && (getPinFromKey(pinKey) != null));
    }

    private Pin getPinFromKey(ITokenKey pinKey) {
        String pinValue = (String) controller.tokenStore.getValue(pinKey);
        // Get the pin
        for (Pin pin : getPinManager().getGpioKeyMap().keySet()) {
            // The match ignores case. A null token value matches no pin, so null is returned.
            if (pin.getName().equalsIgnoreCase(pinValue)) {
                return pin;
            }
        }
        return null;
    }

    /**
     * Returns various config settings for given pin. Used mainly to link to
     * GPIO driver file. If no pin is selected for this token, then the map
     * will just be filled with comments saying so.
     * Key:Value mappings go in the following order:
     *
     * "pinHeader":Name of module header to include in the .c file "portHeader":
     * Name of the module header where PORT functions are found ** This will be
     * different between PIC and AVR since they have different ways of handling
     * ports/pins "getInputValue": Command to get the input from the pin
     * "setOutputLevelHigh": Command to set the output level to high
     * "setOutputLevelLow": Command to set the output level to low
     * "toggleOutputLevel": Command to toggle the output level of pin "setInput":
     * Command to set the pin as input "setOutput": Command to set pin as output
     * "setAnalog": Command to set pin to analog "setDigital": Command to set pin
     * as digital (not analog) "enableWeakPullup": Command to enable weak pull-up
     * "disableWeakPullup": Command to disable weak pull-up "enableInterrupt":
     * Command to enable interrupts (whether it is enabling the global interrupt,
     * or interrupts on port) "disableInterrupt": Command to disable interrupts
     * "enablePositiveInterrupt": Command to set interrupt to trigger on rising
     * edge of pin "disablePositiveInterrupt": Command to disable rising edge
     * interrupt "enableNegativeInterrupt": Command to set interrupt to trigger
     * on falling edge of pins "disableNegativeInterrupt": Command to disable
     * interrupt for falling edge "checkInterruptFlag": Command to check if
     * interrupt flag is set "clearInterruptFlag": Command to clear the interrupt
     * flag "enableAnyEdgeInterrupt": Command to interrupt when any level
     * change (rising edge or down edge) occurs "disableAnyEdgeInterrupt": Command
     * to disable any edge interrupt
     *
     */
    public Map<String, String> getPinSettings(ITokenKey pinKey) {
        // A null key gives null rather than a map of comments.
        if (pinKey == null) {
            return null;
        }
        /**
         * Start from the legacy pin settings
         */
        Map<String, String> settingsMap = new HashMap<>();
        // Legacy keys go in first, so the device-specific maps below overwrite the shared keys
        // "IOCP", "IOCN", "IOCF" and "IOC".
        Map<String, String> legacySettings = getLegacyPinSettings(pinKey);
        if (legacySettings != null) {
            settingsMap.putAll(legacySettings);
        }

        if (isPinSelected(pinKey)) {
            String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();
            // "AT" is tested before "PIC" and both tests are case-sensitive. A name containing
            // both substrings takes the AVR path.
            if (deviceName.contains("AT")) {
                settingsMap.putAll(getAvrPinSettings(pinKey));
            } else if (deviceName.contains("PIC")) {
                settingsMap.putAll(getPicPinSettings(pinKey));
            } else {
                addCommentsToPinFunctions(settingsMap, "pin", " /* Not currently supported for this device. */");
            }
        } else {
            // Unselected rows keep only the contract comments plus this note. A null label shows
            // up as "pin" in the comment.
            addCommentsToPinFunctions(settingsMap, customNamePins.get(pinKey), " /* no pin selected for " + customNamePins.get(pinKey) + " */");
        }
        return settingsMap;
    }

    /**
     * Get a dictionary of pin settings for PIC devices.
     *
     */
    private Map<String, String> getPicPinSettings(ITokenKey pinKey) {
        // Lookup ignores case. With no match, only the untouched contract copy is returned.
        Pin selectedPin = getPinFromKey(pinKey);

        // Work on a copy of the contract, so the entries added below do not change the map the
        // contract returned.
        Map<String, String> settingsMap = new HashMap<>(CustomPinSettings.getPinSettingContract());
        if (selectedPin == null) {
            return settingsMap;
        }
        String pinName = selectedPin.getName();

        // Fetched once here and reused for every register lookup below.
        APinManagerController pinManager = (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();

        settingsMap.put("pinHeader", PIC_PIN_MANAGER_HEADER);
        settingsMap.put("pinManagerHeader", PIC_PIN_MANAGER_HEADER);
        settingsMap.put("portHeader", PIC_PORT_PIN_HEADER);
        SettingKey latSetting = (SettingKey) pinManager.getPinManagerTokenManager().getLatKey(selectedPin);
        if (latSetting != null) {
            // With register "LATA" and bit name "LATA3" this produces "LATAbits.LATA3 = 1;".
            settingsMap.put("setOutputLevelHigh", latSetting.getRegister() + "bits." + latSetting.getName() + " = 1;");
            settingsMap.put("setOutputLevelLow", latSetting.getRegister() + "bits." + latSetting.getName() + " = 0;");
            settingsMap.put("toggleOutputLevel", latSetting.getRegister() + "bits." + latSetting.getName() + " ^= 1;");
        }
        // The port letter is the second character of the pin name, e.g. "RA3" gives "PORTA". This
        // needs names of at least two characters.
        String port = "PORT" + pinName.substring(1, 2); // Grab port letter from the pin name
        settingsMap.put("getInputValue", port + "bits." + pinName);
        SettingKey trisSetting = (SettingKey) pinManager.getPinManagerTokenManager().getTrisKey(selectedPin);
        if (trisSetting != null) {
            settingsMap.put("setInput", trisSetting.getRegister() + "bits." + trisSetting.getName() + " = 1;");
            settingsMap.put("setOutput", trisSetting.getRegister() + "bits." + trisSetting.getName() + " = 0;");
        }
        SettingKey anselSetting = (SettingKey) pinManager.getPinManagerTokenManager().getAnselKey(selectedPin);
        if (anselSetting != null) {
            settingsMap.put("setAnalog", anselSetting.getRegister() + "bits." + anselSetting.getName() + " = 1;");
            settingsMap.put("setDigital", anselSetting.getRegister() + "bits." + anselSetting.getName() + " = 0;");
        }
        SettingKey wpuSetting = (SettingKey) pinManager.getPinManagerTokenManager().getWpuKey(selectedPin);
        if (wpuSetting != null) {
            settingsMap.put("enableWeakPullup", wpuSetting.getRegister() + "bits." + wpuSetting.getName() + " = 1;");
            settingsMap.put("disableWeakPullup", wpuSetting.getRegister() + "bits." + wpuSetting.getName() + " = 0;");
        }
        SettingKey IOCPSetting = (SettingKey) pinManager.getPinManagerTokenManager().getIocSettingKeysForPin(pinName).get("positive");
        SettingKey IOCNSetting = (SettingKey) pinManager.getPinManagerTokenManager().getIocSettingKeysForPin(pinName).get("negative");
        SettingKey IOCFSetting = (SettingKey) pinManager.getPinManagerTokenManager().getIocSettingKeysForPin(pinName).get("flag");
        SettingKey IOCSetting = (SettingKey) pinManager.getPinManagerTokenManager().getIocSettingKeysForPin(pinName).get("any");
        SettingKey IOCConfig = (SettingKey) pinManager.getPinManagerTokenManager().getIocSettingKeysForPin(pinName).get("config");
        // Edge-specific commands are emitted only when the positive, negative and flag keys all
        // exist. Otherwise the single any-edge key is used if present.
        if (IOCPSetting != null && IOCNSetting != null && IOCFSetting != null) {
            settingsMap.put("enablePositiveInterrupt", IOCPSetting.getRegister() + "bits." + IOCPSetting.getName() + " = 1;");
            settingsMap.put("disablePositiveInterrupt", IOCPSetting.getRegister() + "bits." + IOCPSetting.getName() + " = 0;");
            settingsMap.put("enableNegativeInterrupt", IOCNSetting.getRegister() + "bits." + IOCNSetting.getName() + " = 1;");
            settingsMap.put("disableNegativeInterrupt", IOCNSetting.getRegister() + "bits." + IOCNSetting.getName() + " = 0;");
            // No trailing semicolon, so the bit can be used as an expression in generated code.
            settingsMap.put("checkInterruptFlag", IOCFSetting.getRegister() + "bits." + IOCFSetting.getName()); // Returning the token returns true or false if a given bit is set to 1
            settingsMap.put("clearInterruptFlag", IOCFSetting.getRegister() + "bits." + IOCFSetting.getName() + " = 0;");
            // For IOC, PIC24, dspic, and PIC32 have their own macros where you can set the pin directly for the pin manager.
            // For all other devices, you will have to write the logic associated with the alias active based on the pin. It is too convoluted to pass a string based on pin
            String device = ServiceFactory.getProjectService().getProject().getDeviceName().toLowerCase();
            if (device.contains("pic24") || device.contains("dspic") || device.contains("pic32")) {
                // On these families the IOC entries hold the row label for the pin manager macros.
                // Elsewhere they hold the raw bit names.
                settingsMap.put("IOCP", customNamePins.get(pinKey));
                settingsMap.put("IOCN", customNamePins.get(pinKey));
                settingsMap.put("IOCF", customNamePins.get(pinKey));
            } else {
                settingsMap.put("IOCP", IOCPSetting.getName());
                settingsMap.put("IOCN", IOCNSetting.getName());
                settingsMap.put("IOCF", IOCFSetting.getName());
            }
        } else if (IOCSetting != null) {
            // NOTE, Pinout as of this writing looks like it doesn't have a positive, negative, or flag value registration for IOC, and just my be a register without any value. Leaving this check in for now in case we fix this in the future
            IOCSetting = (SettingKey) pinManager.getPinManagerTokenManager().getIocSettingKeysForPin(pinName).get("any");
            settingsMap.put("enableAnyEdgeInterrupt", IOCSetting.getRegister() + "bits." + IOCSetting.getName() + " = 1;");
            settingsMap.put("disableAnyEdgeInterrupt", IOCSetting.getRegister() + "bits." + IOCSetting.getName() + " = 0;");
            settingsMap.put("IOC", IOCSetting.getRegister() + "bits." + IOCSetting.getName());
        }
        // The IOC config commands are independent of which edge keys were found.
        if (IOCConfig != null) {
            settingsMap.put("enableIocConfig", IOCConfig.getRegister() + "bits." + IOCConfig.getName() + " = 1;");
            settingsMap.put("disableIocConfig", IOCConfig.getRegister() + "bits." + IOCConfig.getName() + " = 0;");
        }
        // "IOCI" is preferred. "RBI" is used only when there is no IOCI alias, and if neither
        // exists the interrupt enable keys stay as the contract left them.
        if (pinManager.getTokenManager().getInterruptKeyForAlias("IOCI") != null) {
            // The register value is cast through Object to Interrupt. This throws
            // ClassCastException if it is not an Interrupt.
            Interrupt IOCIESetting = (Interrupt) (Object) ((SettingKey) pinManager.getTokenManager().getInterruptKeyForAlias("IOCI").get("enable")).getRegister();
            settingsMap.put("enableInterrupt", IOCIESetting.getEnable() + " = 1;");
            settingsMap.put("disableInterrupt", IOCIESetting.getEnable() + " = 0;");
        } else if (pinManager.getTokenManager().getInterruptKeyForAlias("RBI") != null) {
            Interrupt IOCIESetting = (Interrupt) (Object) ((SettingKey) pinManager.getTokenManager().getInterruptKeyForAlias("RBI").get("enable")).getRegister();
            settingsMap.put("enableInterrupt", IOCIESetting.getEnable() + " = 1;");
            settingsMap.put("disableInterrupt", IOCIESetting.getEnable() + " = 0;");
        }

        // Appends the contract comment to every contract key. Keys that got no command end up with
        // the comment alone.
        addCommentsToPinFunctions(settingsMap, customNamePins.get(pinKey), "");
        return settingsMap;
    }

    /**
     * Get a dictionary of pin settings for AVR devices.
     *
     */
    private Map<String, String> getAvrPinSettings(ITokenKey pinKey) {
        Pin selectedPin = getPinFromKey(pinKey);
        // With no matching pin, the contract map is returned without comments.
        Map<String, String> settingsMap = CustomPinSettings.getPinSettingContract();
        if (selectedPin == null) {
            return settingsMap;
        }
        String pinName = selectedPin.getName();

        // For a name like "PA3", the port is "PORTA" and the bit is the single character '3'. Only
        // the third character is used as the bit.
        String port = "PORT" + pinName.charAt(1);
        char pin = pinName.charAt(2);
        settingsMap.put("pinHeader", AVR_PIN_MANAGER_HEADER);
        settingsMap.put("pinManagerHeader", AVR_PIN_MANAGER_HEADER);
        settingsMap.put("portHeader", AVR_PORT_PIN_HEADER);
        settingsMap.put("getInputValue", port + "_get_pin_level(" + pin + ")");
        settingsMap.put("setOutputLevelHigh", port + "_set_pin_level(" + pin + ", true);");
        settingsMap.put("setOutputLevelLow", port + "_set_pin_level(" + pin + ", false);");
        settingsMap.put("toggleOutputLevel", port + "_toggle_pin_level(" + pin + ");");
        settingsMap.put("setInput", port + "_set_pin_dir(" + pin + ", PORT_DIR_IN);");
        settingsMap.put("setOutput", port + "_set_pin_dir(" + pin + ", PORT_DIR_OUT);");
        settingsMap.put("setAnalog", port + "_pin_set_isc(" + pin + ", PORT_ISC_INPUT_DISABLE_gc);");
        settingsMap.put("setDigital", port + "_pin_set_isc(" + pin + ", PORT_ISC_INTDISABLE_gc);");
        settingsMap.put("enableWeakPullup", port + "_set_pin_pull_mode(" + pin + ", PORT_PULL_UP);");
        settingsMap.put("disableWeakPullup", port + "_set_pin_pull_mode(" + pin + ", PORT_PULL_OFF);");
        // Global interrupt macros are used here, unlike the per-pin commands above.
        settingsMap.put("enableInterrupt", "ENABLE_INTERRUPTS();");
        settingsMap.put("disableInterrupt", "DISABLE_INTERRUPTS();");
        settingsMap.put("enablePositiveInterrupt", port + "_pin_set_isc(" + pin + ", PORT_ISC_RISING_gc);");
        settingsMap.put("disablePositiveInterrupt", port + "_pin_set_isc(" + pin + ", PORT_ISC_INTDISABLE_gc);");
        settingsMap.put("enableNegativeInterrupt", port + "_pin_set_isc(" + pin + ", PORT_ISC_FALLING_gc);");
        settingsMap.put("disableNegativeInterrupt", port + "_pin_set_isc(" + pin + ", PORT_ISC_INTDISABLE_gc);");
        // Evaluates non-zero when the pin's bit is set in the port's interrupt flags. With PORTA
        // and pin 3 this gives "PORTA.INTFLAGS & (1 << 3);".
        settingsMap.put("checkInterruptFlag", port + ".INTFLAGS & (1 << " + pin + ");"); // Returning the token returns true or false if a given bit is set to 1
        settingsMap.put("clearInterruptFlag", port + ".INTFLAGS &= ~(1 << " + pin + ");");
        settingsMap.put("enableAnyEdgeInterrupt", port + "_pin_set_isc(" + pin + ", PORT_ISC_BOTHEDGES_gc);");
        settingsMap.put("disableAnyEdgeInterrupt", port + "_pin_set_isc(" + pin + ", PORT_ISC_INTDISABLE_gc);");
        // These are blanked for AVR so that values copied in from the legacy settings are
        // overwritten.
        settingsMap.put("IOCP", "");
        settingsMap.put("IOCN", "");
        settingsMap.put("IOCF", "");
        settingsMap.put("IOC", "");

        addCommentsToPinFunctions(settingsMap, customNamePins.get(pinKey), "");

        return settingsMap;
    }

    /**
     * Returns the pin manager header depending on device. This is different
     * between Pic and AVR.
     *
     */
    public String getPinManagerHeader() {
        String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();
        // Same device test as getPinSettings, but any device that is neither AT nor PIC gets the
        // PIC header here.
        if (deviceName.contains("AT")) {
            return AVR_PIN_MANAGER_HEADER;
        } else if (deviceName.contains("PIC")) {
            return PIC_PIN_MANAGER_HEADER;
        } else {
            return PIC_PIN_MANAGER_HEADER;
        }
    }

    /**
     * Returns the header for the port based on device. This is different between
     * PIC and AVR.
     *
     */
    public String getPortPinHeader() {
        String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();
        // Falls back to the PIC port header for devices that match neither test.
        if (deviceName.contains("AT")) {
            return AVR_PORT_PIN_HEADER;
        } else if (deviceName.contains("PIC")) {
            return PIC_PORT_PIN_HEADER;
        } else {
            return PIC_PORT_PIN_HEADER;
        }
    }

    /**
     * Helper method to append the contract comment, and the given message, to
     * each pin function.
     *
     */
    private void addCommentsToPinFunctions(Map<String, String> settingsMap, String pinName, String message) {
        for (Map.Entry<String, String> pinMap : CustomPinSettings.getPinSettingContract().entrySet()) {
            // This IF clause is just to remove the watching that's done if there is
            // no key match in the HashMap. This also will add comment field to each
            if (CustomPinSettings.getPinSettingContract().containsKey(pinMap.getKey())) {
                // Each '%' in the contract text becomes the label, or "pin" when the label is
                // null.
                String pinComment = pinMap.getValue().replace("%", pinName == null ? "pin" : pinName) + message;
                // An existing command is followed by a space and then the comment, e.g. "X = 1;"
                // becomes "X = 1; " plus the comment. A missing command leaves only the comment.
                String pinFunction = settingsMap.get(pinMap.getKey()) == null ? "" : settingsMap.get(pinMap.getKey()) + " ";
                settingsMap.put(pinMap.getKey(), pinFunction + pinComment);
            }

        }
    }

    private class PinTokenObserver extends BaseTokenObserver<ITokenKey> {

        private final ITokenKey pinKey;

        public PinTokenObserver(ITokenKey pinKey) {
            this.pinKey = pinKey;
        }

        @Override
        public boolean onSetValues(ITokenObservable<ITokenKey> object, Set<ITokenKey> transaction) {
            // React only when this row's own key is in the transaction. The new pin selection then
            // gets the label, and the driver data is republished.
            if (transaction.contains(pinKey)) {
                setPinCustomName(pinKey);
                pinSupportFactory.getPinSupport().publishPinData();
            }
            // The return value always comes from the base observer, whether or not this key
            // changed.
            return super.onSetValues(object, transaction);
        }
    }

    /**
     * Checks if given token has been added to the stored pin rows
     *
     */
    public boolean pinExistsInPinRowTokens(ITokenKey needle) {
        // True only while the key is registered, from addPin until removePin.
        return pinRowTokens.contains(needle);
    }

    public void onKeySet(ITokenKey key) {
        // Forwarded to the pin support layer with no filtering.
        pinSupportFactory.getPinSupport().onKeySet(key);
    }

    /**
     * Returns the legacy register settings for given pin. Returns null if the
     * pin token isn't in the stored pins; if no pin is selected for this
     * token, the map will just be filled with empty strings.
     * Keys are "Lat", "Port", "Tris", "Ansel", "Wpu", "IOCP", "IOCN", "IOCF",
     * "IOC" and "IOCIE", each both prefixed with the pin key name and in an
     * unprefixed upper case form ("LAT", "PORT", ...).
     *
     */
    @Deprecated
    private Map<String, String> getLegacyPinSettings(ITokenKey pinKey) {
        if (pinKey == null) {
            return null;
        }
        // Returns null for rows not registered here. getPinSettings then starts from an empty map.
        if (!pinRowTokens.contains(pinKey)) {
            return null;
        }
        CustomTokenManager tokenKeys = controller.getTokenManager();
        Map<String, String> settingsMap = new HashMap<>();
        Set<Pin> pins = getPinManager().getGpioKeyMap().keySet();
        // Used to grab pin name in getInputValue method
        String pinName = tokenKeys.getValueForCustomKeyByName(pinKey.getName());
        Pin selectedPin = null;
        // Get the pin
        for (Pin pin : pins) {
            if (pin.getName().equalsIgnoreCase(pinName)) {
                selectedPin = pin;
            }
        }
        // Every key is pre-set to "" so templates always find it, even when nothing is selected.
        settingsMap.put(pinKey.getName() + "Lat", "");
        settingsMap.put(pinKey.getName() + "Port", "");
        settingsMap.put(pinKey.getName() + "Tris", "");
        settingsMap.put(pinKey.getName() + "Ansel", "");
        settingsMap.put(pinKey.getName() + "Wpu", "");
        settingsMap.put(pinKey.getName() + "IOCP", "");
        settingsMap.put(pinKey.getName() + "IOCN", "");
        settingsMap.put(pinKey.getName() + "IOCF", "");
        settingsMap.put(pinKey.getName() + "IOC", "");
        settingsMap.put(pinKey.getName() + "IOCIE", "");

        // The same settings without the key name prefix.
        settingsMap.put("LAT", "");
        settingsMap.put("PORT", "");
        settingsMap.put("TRIS", "");
        settingsMap.put("ANSEL", "");
        settingsMap.put("WPU", "");
        settingsMap.put("IOCP", "");
        settingsMap.put("IOCN", "");
        settingsMap.put("IOCF", "");
        settingsMap.put("IOC", "");
        settingsMap.put("IOCIE", "");

        // No usable selection: all keys stay empty.
        if (pinName == null || selectedPin == null || pinName.equals("")) {
            return settingsMap;
        }

        APinManagerController pinManager = (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
        SettingKey latSetting = (SettingKey) pinManager.getPinManagerTokenManager().getLatKey(selectedPin);
        if (latSetting != null) {
            settingsMap.put(pinKey.getName() + "Lat", latSetting.getRegister() + "bits." + latSetting.getName());
            settingsMap.put("LAT", latSetting.getRegister() + "bits." + latSetting.getName());
        }
        // Same port derivation as the PIC settings, e.g. "RA3" gives "PORTA" and "PORTAbits.RA3".
        String port = "PORT" + pinName.substring(1, 2); // Grab port letter from the pin name
        settingsMap.put(pinKey.getName() + "Port", port + "bits." + pinName);
        settingsMap.put("PORT", port + "bits." + pinName);
        SettingKey trisSetting = (SettingKey) pinManager.getPinManagerTokenManager().getTrisKey(selectedPin);
        if (trisSetting != null) {
            settingsMap.put(pinKey.getName() + "Tris", trisSetting.getRegister() + "bits." + trisSetting.getName());
            settingsMap.put("TRIS", trisSetting.getRegister() + "bits." + trisSetting.getName());
        }
        SettingKey anselSetting = (SettingKey) pinManager.getPinManagerTokenManager().getAnselKey(selectedPin);
        if (anselSetting != null) {
            settingsMap.put(pinKey.getName() + "Ansel", anselSetting.getRegister() + "bits." + anselSetting.getName());
            settingsMap.put("ANSEL", anselSetting.getRegister() + "bits." + anselSetting.getName());
        }
        SettingKey wpuSetting = (SettingKey) pinManager.getPinManagerTokenManager().getWpuKey(selectedPin);
        if (wpuSetting != null) {
            settingsMap.put(pinKey.getName() + "Wpu", wpuSetting.getRegister() + "bits." + wpuSetting.getName());
            settingsMap.put("WPU", wpuSetting.getRegister() + "bits." + wpuSetting.getName());
        }
        SettingKey IOCPSetting = (SettingKey) pinManager.getPinManagerTokenManager().getIocSettingKeysForPin(pinName).get("positive");
        SettingKey IOCNSetting = (SettingKey) pinManager.getPinManagerTokenManager().getIocSettingKeysForPin(pinName).get("negative");
        SettingKey IOCFSetting = (SettingKey) pinManager.getPinManagerTokenManager().getIocSettingKeysForPin(pinName).get("flag");
        SettingKey IOCSetting = (SettingKey) pinManager.getPinManagerTokenManager().getIocSettingKeysForPin(pinName).get("any");
        // Same precedence as the PIC settings. The full positive, negative and flag set wins over
        // the single any-edge key.
        if (IOCPSetting != null && IOCNSetting != null && IOCFSetting != null) {
            settingsMap.put(pinKey.getName() + "IOCP", IOCPSetting.getName());
            settingsMap.put("IOCP", IOCPSetting.getName());
            settingsMap.put(pinKey.getName() + "IOCN", IOCNSetting.getName());
            settingsMap.put("IOCN", IOCNSetting.getName());
            settingsMap.put(pinKey.getName() + "IOCF", IOCFSetting.getName());
            settingsMap.put("IOCF", IOCFSetting.getName());
        } else if (IOCSetting != null) {
            // NOTE, Pinout as of this writing looks like it doesn't have a positive, negative, or flag value registration for IOC, and just my be a register without any value. Leaving this check in for now in case we fix this in the future
            IOCSetting = (SettingKey) pinManager.getPinManagerTokenManager().getIocSettingKeysForPin(pinName).get("any");
            settingsMap.put(pinKey.getName() + "IOC", IOCSetting.getName());
            settingsMap.put("IOC", IOCSetting.getName());
        }
        // As in the PIC settings, "IOCI" is tried before "RBI".
        if (pinManager.getTokenManager().getInterruptKeyForAlias("IOCI") != null) {
            Interrupt IOCIESetting = (Interrupt) (Object) ((SettingKey) pinManager.getTokenManager().getInterruptKeyForAlias("IOCI").get("enable")).getRegister();
            settingsMap.put("IOCIE", IOCIESetting.getEnable());
        } else if (pinManager.getTokenManager().getInterruptKeyForAlias("RBI") != null) {
            Interrupt IOCIESetting = (Interrupt) (Object) ((SettingKey) pinManager.getTokenManager().getInterruptKeyForAlias("RBI").get("enable")).getRegister();
            settingsMap.put("IOCIE", IOCIESetting.getEnable());
        }
        return settingsMap;
    }

    /**
     * Adds a pin to store a custom GPIO
     *
     * @param customName custom name for the pin that we are adding. Add both
     * label name and it's label token custom key name. Null will add in the
     * default naming scheme
     * @param pinKey Pin key
     * @param direction Direction of pin
     * @param type Pin function type
     */
    public void addGPIOPin(String customName, ITokenKey pinKey, FunctionDirection direction, FunctionType type) {
        // Same as addPin, including the ANSEL filter when type is ANALOG.
        addPin(customName, pinKey, direction, type);
    }

    /**
     * Removes token that wraps functionality of pin
     *
     * @param pinKey pin symbol to remove
     */
    public void removeGPIOPin(ITokenKey pinKey) {
        removePin(pinKey);
    }

    /**
     * Adds a pin to store a custom Analog input
     *
     * @param customName custom name for the pin that we are adding. Add both
     * label name and it's label token custom key name. Null will add in the
     * default naming scheme
     * @param pinKey Pin key
     * @param analogPins pins we want in the Analog table
     * @see CustomPinMapper.addPin
     */
    public void addAnalogPin(String customName, ITokenKey pinKey, List<String> analogPins) {
        // Goes through the list overload, so pins are chosen by name only with no ANSEL check. An
        // empty list registers nothing.
        addPin(customName, pinKey, FunctionDirection.INPUT, FunctionType.ANALOG, analogPins);
    }

    /**
     * Removes token that wraps functionality of pin
     *
     * @param pinKey pin symbol to remove
     */
    public void removeAnalogPin(ITokenKey pinKey) {
        // Analog rows have no observer, so only the row and the pin data are removed.
        removePin(pinKey);
    }
}
