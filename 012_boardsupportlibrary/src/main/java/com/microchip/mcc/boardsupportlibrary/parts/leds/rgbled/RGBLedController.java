/*
 * Declares six digital pins for an RGB LED, three colour outputs and three cathode inputs, and
 * resolves each one by name to one connector key. getPinFunctions and getPinFunctionOptions share
 * the same function names, so those strings must stay in step for a pin to resolve.
 */
package com.microchip.mcc.boardsupportlibrary.parts.leds.rgbled;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RGBLedController extends ComponentController {

    @Override
    public Set<Function> getPinFunctions() {
        Set<Function> funcs = new HashSet<>();
        // The cathodes are declared as inputs and the colours as outputs, and the set is rebuilt
        // on each call.
        funcs.add(new Function(this.getModule().getName(), "Cathode1", FunctionDirection.INPUT, FunctionType.DIGITAL));
        funcs.add(new Function(this.getModule().getName(), "Cathode2", FunctionDirection.INPUT, FunctionType.DIGITAL));
        funcs.add(new Function(this.getModule().getName(), "Cathode3", FunctionDirection.INPUT, FunctionType.DIGITAL));
        funcs.add(new Function(this.getModule().getName(), "BLUE", FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        funcs.add(new Function(this.getModule().getName(), "RED", FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        funcs.add(new Function(this.getModule().getName(), "GREEN", FunctionDirection.OUTPUT, FunctionType.DIGITAL));

        return funcs;
    }

    @Override
    public Set<IConnectorBean> getPinFunctionOptions(Function fun) {
        Set<IConnectorBean> ret = new HashSet<>();
        Map<String, IConnectorBean> connectors = getConnectors();

        // Keys follow the part's pin numbering, not the declaration order: BLUE is "1", GREEN "2",
        // Cathode1 "3", RED "4", Cathode2 "5" and Cathode3 "6". Asking for RED therefore returns
        // the connector under "4" if the map has one.
        switch (fun.getName()) {
            // Braced cases give each branch its own pin variable, and a missing key or an
            // unmatched name leaves the set empty.
            case "Cathode1": {
                IConnectorBean pin = connectors.get("3");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            case "Cathode2": {
                IConnectorBean pin = connectors.get("5");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            case "Cathode3": {
                IConnectorBean pin = connectors.get("6");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            case "RED": {
                IConnectorBean pin = connectors.get("4");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            case "GREEN": {
                IConnectorBean pin = connectors.get("2");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            case "BLUE": {
                IConnectorBean pin = connectors.get("1");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            // Lower-case colour names such as "red" do not match, so they return an empty set.
            default:
                break;
        }

        return ret;
    }

}
