/*
 * Registers LoRaWAN function pins with the pin manager and keeps their token keys. addPin builds a
 * map from choice names to pins, with a "disabled" choice mapped to no pin, limits DIO names to
 * interrupt-capable pins, and registers that map under the name's token key. removePin, removePins
 * and clearExtIntPins undo or reset those registrations. Only keys for DIO names are recorded in
 * pinData, so removePins reaches only those registrations.
 */
package com.microchip.mcc.LoRaWAN;

import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoRaWANPinMapper {

    private final LORAWANController controller;
    private final CustomTokenManager tokenKeys;
    private final ITokenStore tokenStore;
    private final BasePinManagerController pinManager;

    /**
     * Filled only for names containing "DIO", inside the pin loop of addPin.
     */
    private final Map<ITokenKey, Map<String, Pin>> pinData = new HashMap<>();
    /**
     * Maps each accepted pin name to its token key.
     */
    private final HashMap<String, ITokenKey> pinKeys = new HashMap<>();

    protected LoRaWANPinMapper(LORAWANController controller, CustomTokenManager tokenKeys) {
        this.controller = controller;
        this.tokenKeys = tokenKeys;
        // The token store and pin manager are taken from the controller once, at construction.
        this.tokenStore = controller.getTokenStore();
        this.pinManager = controller.getPinManager();
    }

    public ITokenKey addPin(String name) {
        return addPin(name, "input");
    }

    public ITokenKey addPin(String name, String direction) {
        // The check is exact and case-sensitive. Any other direction returns null and registers
        // nothing.
        if (!direction.equals("input") && !direction.equals("output")) {
            return null;
        }

        ITokenKey dioKey = tokenKeys.getCustomKeyForName(name);
        pinKeys.put(name, dioKey);

        Function function = null;
        if (direction.equals("input")) {
            function = new Function(controller.getModule().getName(), name, FunctionDirection.INPUT, FunctionType.DIGITAL);
        } else {
            function = new Function(controller.getModule().getName(), name, FunctionDirection.OUTPUT, FunctionType.DIGITAL);
        }

        Map<String, Pin> pinMap = new HashMap<>();
        Map<Pin, ITokenKey> gpioKeyMap = pinManager.getGpioKeyMap();
        //"disabled" option, mapped to no pin
        pinMap.put("disabled", null);
        for (Pin pin : gpioKeyMap.keySet()) {
            //DIO pins only offer pins with interrupt-on-change settings or external interrupt pins
            if (name.contains("DIO")) {
                HashMap<String, SettingKey> iocSettingKeysForPin = pinManager.getTokenManager().getIocSettingKeysForPin(pin.getName());
                // A pin is kept only if its IOC settings map is non-null and either has entries or
                // the pin is in int_pins. A null map excludes even an interrupt pin.
                if (iocSettingKeysForPin != null && (!iocSettingKeysForPin.isEmpty() || controller.int_pins.contains(pin))) {
                    pinMap.put(pin.getName(), pin);
                }
                // The same map object is stored again on each pass, so pinData ends up pointing at
                // the fully filtered map.
                pinData.put(dioKey, pinMap);
            } else {
                pinMap.put(pin.getName(), pin);
            }
        }

        Map<Function, Map<String, Pin>> functionPinData = new HashMap<>();
        functionPinData.put(function, pinMap);

        // The key is registered with a single function and its pin choices; the refresh then
        // applies the change.
        pinManager.addPinData(dioKey, functionPinData);
        pinManager.refresh();

        return dioKey;
    }

    protected void clearExtIntPins() {
        for (ITokenKey pinKey : controller.loraFunctionKeys) {
            for (Pin pin : controller.int_pins) {
                // A key is reset when its stored value equals an interrupt pin's name.
                if (((String) tokenStore.getValue(pinKey)).equals(pin.getName())) {
                    tokenStore.setValue(pinKey, "disabled");
                }
            }
        }
        controller.int_pins.clear();
        pinManager.refresh();

    }

    protected void removePin(ITokenKey pinKey) {
        // The key's value is reset to the "disabled" choice before its pin data is withdrawn.
        tokenStore.setValue(pinKey, "disabled");
        pinManager.removePinData(pinKey);
    }

    protected void removePins() {
        Iterator<ITokenKey> iterator = pinData.keySet().iterator();
        while (iterator.hasNext()) {
            pinManager.removePinData(iterator.next());
            // Removing through the iterator empties pinData during the loop without a
            // ConcurrentModificationException.
            iterator.remove();
        }
        pinManager.refresh();
    }

}
