/*
 * Maps a four-pin tactile switch onto board connectors. getPinFunctions declares four digital
 * functions for this module, Pin1 through Pin4: Pin1 and Pin2 are outputs and Pin3 and Pin4 are
 * inputs. getPinFunctionOptions takes one of those functions and looks up the connector whose key
 * is the digit in its name. The two methods are linked only by these name strings, so a name
 * changed in one method and not in the other leaves that function with no options.
 */
package com.microchip.mcc.boardsupportlibrary.parts.switches.tactswitch4pin;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Tact4PinSwitchController extends ComponentController {

    @Override
    public Set<Function> getPinFunctions() {

        Set<Function> funcs = new HashSet<>();
        funcs.add(new Function(getModule().getName(), "Pin1", FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        funcs.add(new Function(getModule().getName(), "Pin2", FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        funcs.add(new Function(getModule().getName(), "Pin3", FunctionDirection.INPUT, FunctionType.DIGITAL));
        funcs.add(new Function(getModule().getName(), "Pin4", FunctionDirection.INPUT, FunctionType.DIGITAL));
        return funcs;
    }

    @Override
    public Set<IConnectorBean> getPinFunctionOptions(Function fun) {

        Set<IConnectorBean> ret = new HashSet<>();
        Map<String, IConnectorBean> connectors;
        connectors = getConnectors();

        // Each function resolves to at most one connector. A name other than Pin1 to Pin4 falls to
        // default, and a board without the matching connector key gives a null lookup. Either case
        // returns an empty set. For example, Pin3 on a board that has no connector "3" yields no
        // options.
        switch (fun.getName()) {
            case "Pin1": {
                IConnectorBean pin;

                pin = connectors.get("1");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            case "Pin2": {
                IConnectorBean pin;
                pin = connectors.get("2");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            case "Pin3": {
                IConnectorBean pin;
                pin = connectors.get("3");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            case "Pin4": {
                IConnectorBean pin;
                pin = connectors.get("4");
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
