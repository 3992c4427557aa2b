/*
 * Gives a two-by-three jumper six bidirectional functions, Pin1 to Pin6, and maps each to a
 * connector pin. getPinFunctions builds the functions with the module's name.
 * getPinFunctionOptions reads the base-class connector map and returns the one connector whose key
 * is the digit in the function's name. Pins are numbered in a single run from 1 to 6, not by row
 * and column.
 */
package com.microchip.mcc.boardsupportlibrary.parts.jumpers.jumper2x3;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Jumper2x3ComponentController extends ComponentController {

    public @Override
    Set<Function> getPinFunctions() {

        Set<Function> function = new HashSet<>();

        // Each name here needs a matching case label below; a function added without one would
        // always get an empty option set.
        function.add(new Function(getModule().getName(), "Pin1", FunctionDirection.BIDIRECTIONAL));
        function.add(new Function(getModule().getName(), "Pin2", FunctionDirection.BIDIRECTIONAL));
        function.add(new Function(getModule().getName(), "Pin3", FunctionDirection.BIDIRECTIONAL));
        function.add(new Function(getModule().getName(), "Pin4", FunctionDirection.BIDIRECTIONAL));
        function.add(new Function(getModule().getName(), "Pin5", FunctionDirection.BIDIRECTIONAL));
        function.add(new Function(getModule().getName(), "Pin6", FunctionDirection.BIDIRECTIONAL));


        return function;

    }

    public @Override
    Set<IConnectorBean> getPinFunctionOptions(Function fun){

        Set<IConnectorBean> ret = new HashSet<>();
        IConnectorBean pin;

        Map<String, IConnectorBean> connectors = getConnectors();

        // The switch picks a map key from the function's name alone, so functions with the same
        // name from another module resolve to the same key in this part's map.
        switch (fun.getName()){

            case "Pin1": {
                pin = connectors.get("1");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }

            case "Pin2": {
                pin = connectors.get("2");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            case "Pin3": {
                pin = connectors.get("3");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            case "Pin4": {
                pin = connectors.get("4");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            case "Pin5": {
                pin = connectors.get("5");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            // Pin6 uses key "6", the last pin; the map from getConnectors must hold all six keys
            // for every function to receive an option.
            case "Pin6": {
                pin = connectors.get("6");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }

            // Names outside Pin1 to Pin6 end here and return an empty set, as does any named pin
            // whose key is absent from the map.
            default:
                break;
        }
        return ret;
    }
}
