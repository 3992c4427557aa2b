package com.microchip.turnkeyTouch;

import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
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
import com.microchip.mcc.core.tokenStore.ITokenObserver;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to help in managing Touch Sensor Pins. This class is used by a models controller class
 */
public class touchControllerBASEPinMapper {

    //controller that uses this object
    private final touchHostDriverBaseController controller;

    //Set of Pin Tokens for this controller
    private final Set<ITokenKey> pinRowTokens = new HashSet<>();

    //Pin custom names used for this controller
    private final Map<ITokenKey, String> customNamePins = new HashMap<>();

    //Token observers for this controller
    private final Map<ITokenKey, PinTokenObserver> pinObserverMap = new HashMap<>();

    /**
     * Constructor
     *
     * @param _controller controller that uses this object
     */
    protected touchControllerBASEPinMapper(touchHostDriverBaseController _controller) {
        controller = _controller;
    }

    /**
     * Adds a Row of Pin Configuration Tokens based on data gathered from the backend
     *
     * @param customName customName for the pin
     * @param pinKey Token for the pin
     * @param direction direction of the pin function
     * @param type type of the pin function
     */
    public void addGPIOPin(String customName, ITokenKey pinKey, FunctionDirection direction, FunctionType type) {

        // A key that is already recorded is ignored, so its observer and pin data are registered
        // only once.
        if (pinRowTokens.contains(pinKey)) {
            return;
        }

        Function driverFunction = new Function(controller.getModule().getName(), customName, direction, type);

        Map<String, Pin> gpioMap = new HashMap<>();
        Map<Pin, ITokenKey> pinMap = getPinManager().getGpioKeyMap();
        gpioMap.put("", null); //used for removing pin
        for (Pin pinIter : pinMap.keySet()) {
            gpioMap.put(pinIter.getName(), pinIter);
        }

        //add the pinKey to the pinRowTokens, and customNamePins
        pinRowTokens.add(pinKey);
        // The stored name is the controller name, an underscore, then the given name; for example
        // "T1" and "CS" give "T1_CS".
        customNamePins.put(pinKey, controller.getTouchControllerName() + "_" + customName);

        //register a new Watcher to check all set calls to the token
        pinObserverMap.put(pinKey, new PinTokenObserver(pinKey));
        // The observer re-applies the custom name whenever this pin token is set, so the name
        // follows the pin when another pin is chosen.
        ServiceFactory.getTokenStoreService().getTokenStore().registerObserver(pinObserverMap.get(pinKey));

        //Add all of the information to the pinManager
        Map<Function, Map<String, Pin>> supportedFunctions = new HashMap<>();
        supportedFunctions.put(driverFunction, gpioMap);
        getPinManager().addPinData(pinKey, supportedFunctions);

        //refresh the pin manager
        getPinManager().refresh();

        // This runs after registration and refresh so that a pin already chosen in the token store
        // gets its custom name right away.
        setPinCustomName(pinKey);

    }

    /**
     * Removes a Pin Configuration Row
     *
     * @param pinKey Token for the pin
     */
    public void removeGPIOPin(ITokenKey pinKey) {
        // Unknown keys are ignored, so removing the same key twice does nothing.
        if (!pinRowTokens.contains(pinKey)) {
            return;
        }

        pinRowTokens.remove(pinKey);
        //if the pin observer exists
        if (customNamePins.containsKey(pinKey)) {
            //remove it
            customNamePins.remove(pinKey);
            // Only GPIO rows have a custom name and an observer; analog rows never fill
            // customNamePins, so this block is skipped for them.
            ServiceFactory.getTokenStoreService().getTokenStore().deregisterObserver(pinObserverMap.get(pinKey));
            pinObserverMap.remove(pinKey);
        }

        getPinManager().removePinData(pinKey);
        getPinManager().
                //and Refresh the Pin Manager
                refresh();
    }

    /**
     * Adds a Row of ADC Pin Configuration Tokens based on data gathered from
     * the backend
     *
     * @param customName customName for the pin
     * @param pinKey Token for the pin
     * @param analogCompatablePins names of the pins that support analog input
     */
    public void addAnalogPin(String customName, ITokenKey pinKey, List<String> analogCompatablePins) {

        if (pinRowTokens.contains(pinKey)) {
            return;
        }

        // Analog rows need a BasePinManagerController. With any other pin manager the call does
        // nothing and the key is not recorded.
        if (!(getPinManager() instanceof BasePinManagerController)) {
            return;
        }

        // The direction and type are fixed to an analog input, whatever the caller needs.
        Function driverFunction = new Function(controller.getModule().getName(), customName, FunctionDirection.INPUT, FunctionType.ANALOG);

        Map<String, Pin> gpioMap = new HashMap<>();
        Map<Pin, ITokenKey> pinMap = getPinManager().getGpioKeyMap();
        ((BasePinManagerController) getPinManager()).getPinManagerTokenManager();
        gpioMap.put("", null); //used for removing pin
        for (Pin pinIter : pinMap.keySet()) {

            // Only pins listed in analogCompatablePins are offered, along with the empty entry
            // that clears the selection.
            if (analogCompatablePins.contains(pinIter.getName())) {
                gpioMap.put(pinIter.getName(), pinIter);
            }

        }

        //add the pinKey to the pinRowTokens
        pinRowTokens.add(pinKey);

        Map<Function, Map<String, Pin>> supportedFunctions = new HashMap<>();
        supportedFunctions.put(driverFunction, gpioMap);

        //Add all of the information to the pinManager
        getPinManager().addPinData(pinKey, supportedFunctions);

        //refresh the pin manager
        getPinManager().refresh();
    }

    /**
     * Removes a Pin Configuration Row
     *
     * @param pinKey Token for the pin
     */
    public void removeAnalogPin(ITokenKey pinKey) {
        // Analog rows use the same removal path; since they have no observer entry, only their pin
        // data is dropped.
        removeGPIOPin(pinKey);
    }

    /**
     * Removes all of the Pin Configuration Rows created by the controller.
     * This method can be used in a Controller destroy method
     */
    public void removeAllPins() {
        // This loops over a copy because removeGPIOPin removes from pinRowTokens, and changing
        // that set while iterating it directly would throw ConcurrentModificationException.
        Set<ITokenKey> removePinRowTokens = new HashSet<>();
        removePinRowTokens.addAll(pinRowTokens);
        for (ITokenKey v : removePinRowTokens) {
            removeGPIOPin(v);
        }
    }

    /**
     * Gets the Pin Manager for this controller
     *
     * @return the pin manager
     */
    private APinManagerController getPinManager() {
        // The pin manager is looked up on each call rather than kept in a field.
        return (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
    }

    //##########################################################################
    //#################### Custom Pin Names ####################################
    //##########################################################################     
    /**
     * Sets the custom name of the pin based on the Token
     *
     * @param pin Token to configure based on
     */
    public void setPinCustomName(ITokenKey pin) {
        ITokenStore tokenStore = controller.tokenStore;
        // Nothing is set when the pin token is absent, null or empty, for example after its
        // selection has been cleared.
        if (tokenStore.hasKey(pin)) {
            String pinnedValue = (String) tokenStore.getValue(pin);
            if ((pinnedValue != null) && (!(pinnedValue.isEmpty()))) {
                // The pin token holds the selected pin name, which is used to find that pin's
                // custom-name token.
                ITokenKey customNameToken = getPinManager().getPinManagerTokenManager().getCustomNameKey((String) tokenStore.getValue(pin));
                if (customNameToken != null) {
                    tokenStore.setValue(customNameToken, customNamePins.get(pin));
                }
            }
        }
    }

    /**
     * Gets the settings of a provided Pin Configuration Row Token. The pin name
     * and internal settings are returned in a map
     *
     * @param pinToken Token for the pin row
     * @return Map with Pin Name and Internal Register Settings
     */
    public Map<String, String> getPinSettings(ITokenKey pinToken) {
        //for a null or unknown token, return null
        if (pinToken == null) {
            // This returns null, not an empty map, so callers must check for it.
            return null;
        }

        // Tokens not added through this mapper also get null.
        if (!pinRowTokens.contains(pinToken)) {
            return null;
        }

        CustomTokenManager tokenManager = controller.getTokenManager();
        Map<String, String> stringMap = new HashMap<>();

        Set<Pin> allPins = getPinManager().getGpioKeyMap().keySet();

        // The selected pin name is read using the row token's name.
        String selectedPinName = tokenManager.getValueForCustomKeyByName(pinToken.getName());

        Pin selectedPin = null;
        for (Pin pinLoop : allPins) {
            // Names are matched without regard to case; if several pins match, the last one wins.
            if (pinLoop.getName().equalsIgnoreCase(selectedPinName)) {
                selectedPin = pinLoop;
            }
        }

        final String defaultValue = "";

        // Every key is always present, with an empty string when no pin is selected or a register
        // key is missing, so callers always find each entry.
        stringMap.put(pinToken.getName() + "Lat", defaultValue);
        stringMap.put(pinToken.getName() + "Port", defaultValue);
        stringMap.put(pinToken.getName() + "Tris", defaultValue);
        stringMap.put(pinToken.getName() + "Ansel", defaultValue);
        stringMap.put(pinToken.getName() + "Wpu", defaultValue);
        stringMap.put(pinToken.getName() + "IOCP", defaultValue);
        stringMap.put(pinToken.getName() + "IOCN", defaultValue);

        // The same values are also stored under fixed upper-case names that do not depend on the
        // row token.
        stringMap.put("LAT", defaultValue);
        stringMap.put("PORT", defaultValue);
        stringMap.put("TRIS", defaultValue);
        stringMap.put("ANSEL", defaultValue);
        stringMap.put("WPU", defaultValue);
        stringMap.put("IOCP", defaultValue);
        stringMap.put("IOCN", defaultValue);

        // Register fields are filled only when the selected name is non-empty and matches a known
        // pin.
        if ((selectedPinName != null) && (selectedPin != null) && (!selectedPinName.equals(""))) {

            // get the PinManagerController
            APinManagerController pinController = (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
            SettingKey latKey;

            latKey = (SettingKey) pinController.getPinManagerTokenManager().getLatKey(selectedPin);
            if (latKey != null) {
                // Values take the form register, "bits.", then the setting name; for example,
                // register LATA with setting LATA3 gives "LATAbits.LATA3".
                stringMap.put(pinToken.getName() + "Lat", latKey.getRegister() + "bits." + latKey.getName());
                stringMap.put("LAT", latKey.getRegister() + "bits." + latKey.getName());
            }

            // The port letter is the second character of the pin name, so "RA3" gives "PORTA" and
            // the value "PORTAbits.RA3".
            String portRegister = "PORT" + selectedPinName.substring(1, 2);
            stringMap.put(pinToken.getName() + "Port", portRegister + "bits." + selectedPinName);
            stringMap.put("PORT", portRegister + "bits." + selectedPinName);

            SettingKey trisKey = (SettingKey) pinController.getPinManagerTokenManager().getTrisKey(selectedPin);
            if (trisKey != null) {
                stringMap.put(pinToken.getName() + "Tris", trisKey.getRegister() + "bits." + trisKey.getName());
                stringMap.put("TRIS", trisKey.getRegister() + "bits." + trisKey.getName());
            }

            SettingKey anselKey = (SettingKey) pinController.getPinManagerTokenManager().getAnselKey(selectedPin);
            if (anselKey != null) {
                stringMap.put(pinToken.getName() + "Ansel", anselKey.getRegister() + "bits." + anselKey.getName());
                stringMap.put("ANSEL", anselKey.getRegister() + "bits." + anselKey.getName());
            }

            SettingKey wpuKey = (SettingKey) pinController.getPinManagerTokenManager().getWpuKey(selectedPin);

            if (wpuKey != null) {
                stringMap.put(pinToken.getName() + "Wpu", wpuKey.getRegister() + "bits." + wpuKey.getName());
                stringMap.put("WPU", wpuKey.getRegister() + "bits." + wpuKey.getName());
            }

            SettingKey positiveIOCKey = (SettingKey) pinController.getPinManagerTokenManager().getIocSettingKeysForPin(selectedPinName).get("positive");
            SettingKey negativeIOCKey = (SettingKey) pinController.getPinManagerTokenManager().getIocSettingKeysForPin(selectedPinName).get("negative");

            // The IOC entries are set only when both the positive and the negative key exist, and
            // they hold the bare setting name without the "bits." prefix.
            if ((positiveIOCKey != null) && (negativeIOCKey != null)) {
                stringMap.put(pinToken.getName() + "IOCP", positiveIOCKey.getName());
                stringMap.put("IOCP", positiveIOCKey.getName());
                stringMap.put(pinToken.getName() + "IOCN", negativeIOCKey.getName());
                stringMap.put("IOCN", negativeIOCKey.getName());
            }

        }

        return stringMap;
    }

    //Inner Class Observer for the custom name to pin token
    private class PinTokenObserver extends BaseTokenObserver<ITokenKey> {

        private final ITokenKey pinKey;

        public PinTokenObserver(ITokenKey key) {
            pinKey = key;
        }

        @Override
        public boolean onSetValues(ITokenObservable<ITokenKey> object, Set<ITokenKey> keys) {

            // The observer reacts only when the watched pin token is among the changed keys, and
            // the base handler is still called afterwards.
            if (keys.contains(pinKey)) {
                setPinCustomName(pinKey);
            }

            return super.onSetValues(object, keys);
        }
    }

    /**
     * Checks if a Pin Row Token exists in the set of Pin Row Tokens
     *
     * @param pinKeyCompare Token to search for
     * @return boolean denoting if the Token is found
     */
    public boolean pinExistsInPinRowTokens(ITokenKey pinKeyCompare) {
        return pinRowTokens.contains(pinKeyCompare);
    }
}
