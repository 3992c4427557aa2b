/*
 * Gives a three-pin jumper three bidirectional functions, Pin1 to Pin3, and maps each to the
 * connector whose key is the digit in its name. getPinFunctions builds the functions with the
 * module's name. getPinFunctionOptions reads the connector map from the base class and returns a
 * set with the one matching connector.
 */
package com.microchip.mcc.boardsupportlibrary.parts.jumpers.jumper1x3;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Jumper1x3ComponentController extends ComponentController {

    public @Override
    Set<Function> getPinFunctions() {

        Set<Function> function = new HashSet<>();

        // The names built here must match the case labels below character for character, or that
        // function gets no options.
        function.add(new Function(getModule().getName(), "Pin1", FunctionDirection.BIDIRECTIONAL));
        function.add(new Function(getModule().getName(), "Pin2", FunctionDirection.BIDIRECTIONAL));
        function.add(new Function(getModule().getName(), "Pin3", FunctionDirection.BIDIRECTIONAL));

        return function;

    }

    public @Override
    Set<IConnectorBean> getPinFunctionOptions(Function fun){

        Set<IConnectorBean> ret = new HashSet<>();
        IConnectorBean pin;

        Map<String, IConnectorBean> connectors = getConnectors();

        // The name is matched exactly and case-sensitively, so "pin1" would take the default
        // branch and return an empty set.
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
            // For Pin3 the lookup uses key "3"; if the board's map has no such entry, the null
            // check keeps the returned set empty.
            case "Pin3": {
                pin = connectors.get("3");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }

            default:
                break;
        }

        return ret;
    }

}
