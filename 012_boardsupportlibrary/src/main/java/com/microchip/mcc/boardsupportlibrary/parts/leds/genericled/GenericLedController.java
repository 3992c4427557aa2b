/*
 * Declares the LED's two digital pins and resolves each one to a connector by key: Cathode is an
 * output on key "1" and Anode is an input on key "2".
 */
package com.microchip.mcc.boardsupportlibrary.parts.leds.genericled;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GenericLedController extends ComponentController {

    @Override
    public Set<Function> getPinFunctions() {
        Set<Function> funcs = new HashSet<>();

        // Both functions carry the module's current name, which is read on every call.
        funcs.add(new Function(this.getModule().getName(), "Cathode", FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        funcs.add(new Function(this.getModule().getName(), "Anode", FunctionDirection.INPUT, FunctionType.DIGITAL));

        return funcs;
    }

    @Override
    public Set<IConnectorBean> getPinFunctionOptions(Function fun) {
        Set<IConnectorBean> ret = new HashSet<>();
        Map<String, IConnectorBean> connectors = getConnectors();

        // Each case sits in its own block so that both can declare a local named pin. The result
        // holds one connector when the key exists and is empty otherwise, including for unknown
        // names.
        switch (fun.getName()) {
            case "Anode": {
                IConnectorBean pin = connectors.get("2");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            }
            case "Cathode": {
                IConnectorBean pin = connectors.get("1");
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
