/*
 * Declares a single analog input function, Osc1, under the module's name, and maps it to the
 * part's connector keyed "3". Any other function name, or a missing connector, yields an empty
 * set, and each call builds a new set.
 */
package com.microchip.mcc.boardsupportlibrary.parts.genericCrystal.fourPinCrystal;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FourPinCrystalController extends ComponentController{

    @Override
    public Set<Function> getPinFunctions() {
        Set<Function> function = new HashSet<>();
        function.add(new Function(this.getModule().getName(), "Osc1", FunctionDirection.INPUT, FunctionType.ANALOG));
        return function;
    }
            
    @Override
    public Set<IConnectorBean> getPinFunctionOptions(Function pFunction) {
        Set<IConnectorBean> ret = new HashSet<>();        
        Map<String, IConnectorBean> connectors = getConnectors();

        switch (pFunction.getName()) {
            // first select the pins needed for function considerations
            case "Osc1": {
                // Here Osc1 is bound to connector "3", whereas the two-terminal crystal uses "1".
                IConnectorBean pin = connectors.get("3");
                if (null != pin) {
                    ret.add(pin);
                }
            }
            break;
            default:
                break;
        }

        return ret;
    }
    
    
}
