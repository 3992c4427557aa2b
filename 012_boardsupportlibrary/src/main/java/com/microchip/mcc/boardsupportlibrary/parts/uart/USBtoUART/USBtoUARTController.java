/*
 * Exposes the USB-to-UART part's serial lines as pin functions. RX is a digital input and TX a
 * digital output of this module. getPinFunctionOptions resolves each of these names to at most one
 * connector from getConnectors. The wiring matches RS232toUARTController except for the connector
 * keys.
 */
package com.microchip.mcc.boardsupportlibrary.parts.uart.USBtoUART;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class USBtoUARTController extends ComponentController {

    @Override
    public Set<Function> getPinFunctions() {
        Set<Function> function = new HashSet<>();

        function.add(new Function(getModule().getName(), "RX", FunctionDirection.INPUT, FunctionType.DIGITAL));
        function.add(new Function(getModule().getName(), "TX", FunctionDirection.OUTPUT, FunctionType.DIGITAL));

        return function;
    }

    @Override
    public Set<IConnectorBean> getPinFunctionOptions(Function fun) {
        Set<IConnectorBean> ret = new HashSet<>();
        Map<String, IConnectorBean> connector;
        connector = getConnectors();
        IConnectorBean pin = null;
        // RX maps to connector key 6 and TX to key 5. If that key is missing, or the function has
        // any other name, the result is an empty set.
        switch (fun.getName()) {
            case "RX":
                pin = connector.get("6");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            case "TX":
                pin = connector.get("5");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            default:
                break;
        }

        return ret;
    }

}
