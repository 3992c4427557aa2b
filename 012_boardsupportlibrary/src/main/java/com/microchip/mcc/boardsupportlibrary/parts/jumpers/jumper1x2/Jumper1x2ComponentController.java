/*
 * Gives a two-pin jumper two bidirectional functions, Pin1 and Pin2, and maps each to the
 * connector whose key is its own number. getPinFunctions builds the functions with the module's
 * name. getPinFunctionOptions switches on a function's name and returns the matching connector
 * from the base-class map.
 */
package com.microchip.mcc.boardsupportlibrary.parts.jumpers.jumper1x2;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Jumper1x2ComponentController extends ComponentController {

    public @Override
    Set<Function> getPinFunctions() {

        Set<Function> function = new HashSet<>();
        // No FunctionType is passed here, unlike the potentiometer and ICSP functions, so the
        // two-argument Function constructor is used.
        function.add(new Function(getModule().getName(), "Pin1", FunctionDirection.BIDIRECTIONAL));
        function.add(new Function(getModule().getName(), "Pin2", FunctionDirection.BIDIRECTIONAL));

        return function;

    }
    public @Override
    Set<IConnectorBean> getPinFunctionOptions(Function fun){

        Set<IConnectorBean> ret = new HashSet<>();
        IConnectorBean pin;

        Map<String, IConnectorBean> connectors = getConnectors();

        // An unknown name or an absent key leaves the set empty; e.g. Pin2 against a map with no
        // key "2" returns no options.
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

            default:
                break;
        }

        return ret;
    }
}
