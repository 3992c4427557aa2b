/*
 * Defines the pins of a two-terminal crystal: Osc1 as an analog input and Osc2 as an analog
 * output, both under the module's name. getPinFunctionOptions maps each of these functions to the
 * part's connector keyed "1" or "2". Each call builds a new set.
 */
package com.microchip.mcc.boardsupportlibrary.parts.genericCrystal;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GenericCrystalController extends ComponentController{

    @Override
    public Set<Function> getPinFunctions() {
        Set<Function> function = new HashSet<>();
        function.add(new Function(this.getModule().getName(), "Osc1", FunctionDirection.INPUT, FunctionType.ANALOG));
        function.add(new Function(this.getModule().getName(), "Osc2", FunctionDirection.OUTPUT, FunctionType.ANALOG));
        return function;
    }
            
    @Override
    public Set<IConnectorBean> getPinFunctionOptions(Function pFunction) {
        Set<IConnectorBean> ret = new HashSet<>();        
        Map<String, IConnectorBean> connectors = getConnectors();

        // The switch matches on the function name alone, so Osc1 takes connector "1" and Osc2
        // takes connector "2". Any other name leaves the set empty.
        switch (pFunction.getName()) {
            // first select the pins needed for function considerations
            case "Osc1": {
                IConnectorBean pin = connectors.get("1");
                // If the part's connector map lacks the key, the result is an empty set rather
                // than a set holding null.
                if (null != pin) {
                    ret.add(pin);
                }
            }
            break;
            case "Osc2":{
                IConnectorBean pin = connectors.get("2");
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
