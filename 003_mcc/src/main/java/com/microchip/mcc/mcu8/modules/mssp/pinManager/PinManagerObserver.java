/*
 * Keeps the latest pin manager DeviceState, which onStateChanged pushes in. It answers lookups
 * from pin or function names against that state. State-based lookups return null, or fall back to
 * an empty list, until the first notification arrives. getFunction turns a matched function and
 * pin into a token key through the project's PinData. The PPS lookups and the first stage of
 * getAvailablePins read the device description instead, so they do not depend on the cached state.
 */
package com.microchip.mcc.mcu8.modules.mssp.pinManager;

import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.PinPpsSupport;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.DeviceState;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.PinData;
import com.microchip.mcc.core.pinManager.PinManagerControllerObservable;
import com.microchip.mcc.core.pinManager.PinManagerControllerObserver;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PinManagerObserver extends PinManagerControllerObserver {

    /**
     * Assigned only in onStateChanged. It is replaced whole on each notification, so a lookup
     * always sees one consistent state.
     */
    DeviceState deviceState;
    
    public String getPinFromFunction(String functionName) {
        if (deviceState == null) return null;
        
        // Returns the first pin, in map iteration order, whose selected function name contains
        // functionName as a substring. With overlapping names, such as "SDI" and "SDI1", the
        // result depends on that order.
        for (Pin pin:deviceState.getSelectedFunctions().keySet()) {
            for (Function function : deviceState.getSelectedFunctions().get(pin)) {
                if (function.getName().contains(functionName)) {
                    return pin.getName();
                }
            }
        }
        return null;
    }

    /**
     * The outer loop stops at the first matching function that has a matching pin, so pinFunction
     * stays the function that owns desiredPin.
     */
    public ITokenKey getFunction(String moduleName, String functionName, String pinName) {
        if (deviceState == null) return null;
        Function pinFunction = null;
        Pin desiredPin = null;
        for (Function function : deviceState.getFunctionStates().keySet()) {
            // The module match ignores case, while the function match is a case-sensitive
            // substring test.
            if ((function.getModuleName().equalsIgnoreCase(moduleName)) && (function.getName().contains(functionName))) {
                pinFunction = function;
                Set<Pin> pinSet = deviceState.getFunctionStates().get(function).keySet();
                for (Pin pin : pinSet) {
                    if ((pin.getName().contains(pinName))) {
                        desiredPin = pin;
                        break;
                    }
                }
                if (desiredPin != null) {
                    break;
                }
            }
        }
        if ((pinFunction != null) && (desiredPin != null)) {
            // PinData is taken from the project's pin manager controller, cast to
            // BasePinManagerController. It maps the function and pin pair to its token key.
            PinData pinData = ((BasePinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get()).getPinData();
            return pinData.getKey(pinFunction, desiredPin);
        } else {
            return null;
        }
    }

    /**
     * Like the three-argument form, but it takes the first pin of the first matching function. The
     * choice of pin follows the set's iteration order.
     */
    public ITokenKey getFunction(String moduleName, String functionName) {
        if (deviceState == null) return null;
        Function pinFunction = null;
        Pin desiredPin = null;

        main:
        for (Function function : deviceState.getFunctionStates().keySet()) {
            if ((function.getModuleName().equalsIgnoreCase(moduleName)) && (function.getName().contains(functionName))) {
                pinFunction = function;
                Set<Pin> pinSet = deviceState.getFunctionStates().get(function).keySet();
                if (!pinSet.isEmpty()) {
                    desiredPin = pinSet.iterator().next();
                }
                // The search stops at the first matching function even when its pin set is empty,
                // and in that case the method returns null.
                break main;
            }
        }
        if ((pinFunction != null) && (desiredPin != null)) {
            PinData pinData = ((BasePinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get()).getPinData();
            return pinData.getKey(pinFunction, desiredPin);
        } else {
            return null;
        }
    }

    /**
     * Does an exact match on the pin name, ignoring case, over the device's pins, and returns that
     * pin's PPS value. It returns null when no pin matches.
     */
    public String getPpsInputValue(String pinName) {
        DeviceDescription d = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        for (com.microchip.mcc.core.device.Pin pin : d.getPins()) {
            if (pin.getName().equalsIgnoreCase(pinName)) {
                return pin.getPpsValue();
            }
        }
        return null;
    }

    /**
     * Searches the "remap" properties of the device's "Pin Manager" for an alias equal to
     * functionName, ignoring case. Unlike getPpsInputValue, it returns an empty string rather than
     * null when nothing matches.
     */
    public String getPpsOutputValue(String functionName) {
        DeviceDescription d = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        List<AdditionalProperties> propList = d.getManager("Pin Manager").getAdditionalProperties();

        for (AdditionalProperties adp : propList) {
            if ("remap".equals(adp.getName())) {
                for (PinAlias pa : adp.getPinAlias()) {
                    if (pa.getAlias().equalsIgnoreCase(functionName)) {
                        return pa.getValue();
                    }
                }
            }
        }
        return "";
    }

    public List<String> getAvailablePins(String moduleName, String functionName) {
        List<String> pinList = new ArrayList<>();
        DeviceDescription d = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        List<AdditionalProperties> propList = d.getManager("Pin Manager").getAdditionalProperties();

        for (AdditionalProperties adp : propList) {
            if ("remap".equals(adp.getName())) {
                for (PinAlias pa : adp.getPinAlias()) {

                    String modName = pa.getModules().length > 0 ? pa.getModules()[0] : ""; // only the first module name is used
                    // The alias is matched as a substring, so a shorter functionName can hit a
                    // longer alias.
                    if (modName.equalsIgnoreCase(moduleName) && pa.getAlias().contains(functionName)) {
                        for (PinPpsSupport pps : pa.getPpsSupport()) {
                            pinList.add(pps.getPps());
                        }
                        // If the first matching alias lists no PPS pins, the break leaves only
                        // this alias loop. The search then goes on to later "remap" properties and
                        // finally to the device state.
                        if (!pinList.isEmpty()) {
                            return pinList;
                        }
                        break;
                    }
                }
            }
        }

        // In the fallback, the names come from the cached state's pins for the first matching
        // function that has any pins.
        if (deviceState == null) return pinList;
        for (Function function : deviceState.getFunctionStates().keySet()) {
            if ((function.getModuleName().equalsIgnoreCase(moduleName)) && (function.getName().contains(functionName))) {
                Set<Pin> pinSet = deviceState.getFunctionStates().get(function).keySet();
                if (!pinSet.isEmpty()) {
                    for (Pin pin : pinSet) {
                        pinList.add(pin.getName());
                    }
                    return pinList;
                }
            }
        }

        return pinList;
    }

    @Override
    public void onStateChanged(PinManagerControllerObservable o, DeviceState state) {
        deviceState = state;
    }
}
