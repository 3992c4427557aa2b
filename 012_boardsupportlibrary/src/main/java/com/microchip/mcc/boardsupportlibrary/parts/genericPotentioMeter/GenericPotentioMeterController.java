/*
 * Maps the potentiometer's three functions to connector pins. getPinFunctions declares one analog
 * input, Wiper, and two digital inputs, CW and CCW, each built with the module's name.
 * getPinFunctionOptions takes one of those functions and looks its pin up in the connector map
 * from the base class: Wiper on key "2", CW on "3", CCW on "1".
 */
package com.microchip.mcc.boardsupportlibrary.parts.genericPotentioMeter;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GenericPotentioMeterController extends ComponentController {


    public @Override
    Set<Function> getPinFunctions() {

        Set<Function> func = new HashSet<>();
        func.add(new Function(getModule().getName(), "Wiper", FunctionDirection.INPUT, FunctionType.ANALOG));
        func.add(new Function(getModule().getName(), "CW", FunctionDirection.INPUT, FunctionType.DIGITAL));
        func.add(new Function(getModule().getName(), "CCW", FunctionDirection.INPUT, FunctionType.DIGITAL));
        return func;
    }


    /**
     * Returns a new set holding at most one connector, e.g. for CW it holds the entry under key
     * "3".
     */
    public @Override
    Set<IConnectorBean> getPinFunctionOptions(Function fun) {

        Set<IConnectorBean> ret = new HashSet<>();

        IConnectorBean pin;
        Map<String, IConnectorBean> connectors = getConnectors();
        // Matching is by exact, case-sensitive name; a null name would make this switch throw
        // NullPointerException.
        switch ( fun.getName() ) {
            case "Wiper": {
                pin = connectors.get("2");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            case "CW": {
                pin = connectors.get("3");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            case "CCW": {
                pin = connectors.get("1");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }

            // Unknown names fall through here, and a missing key is skipped by the null check, so
            // both cases return an empty set.
            default:
                break;
        }

        return ret;
    }


}
