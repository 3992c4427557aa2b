/*
 * Declares eight bidirectional pin functions for the part and resolves each one to the connector
 * whose key is its pin number. getPinFunctions builds functions named Pin1 to Pin8 under the
 * module's name. getPinFunctionOptions maps a function back by that name, so the names in both
 * methods must match for a pin to resolve.
 */
package com.microchip.mcc.boardsupportlibrary.parts.jumpers.jumper2x4;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Jumper2x4ComponentController extends ComponentController {

    @Override
    public Set<Function> getPinFunctions() {
        // A new set is built on every call, and each function is tagged with the module name read
        // at that moment.
        Set<Function> function = new HashSet<>();
        
        function.add(new Function (this.getModule().getName(), "Pin1", FunctionDirection.BIDIRECTIONAL));
        function.add(new Function (this.getModule().getName(), "Pin2", FunctionDirection.BIDIRECTIONAL));
        function.add(new Function (this.getModule().getName(), "Pin3", FunctionDirection.BIDIRECTIONAL));
        function.add(new Function (this.getModule().getName(), "Pin4", FunctionDirection.BIDIRECTIONAL));
        function.add(new Function (this.getModule().getName(), "Pin5", FunctionDirection.BIDIRECTIONAL));
        function.add(new Function (this.getModule().getName(), "Pin6", FunctionDirection.BIDIRECTIONAL));
        function.add(new Function (this.getModule().getName(), "Pin7", FunctionDirection.BIDIRECTIONAL));
        function.add(new Function (this.getModule().getName(), "Pin8", FunctionDirection.BIDIRECTIONAL));
        return function;
    }

    @Override
    public Set<IConnectorBean> getPinFunctionOptions(Function fun) {
        Set<IConnectorBean> ret = new HashSet<>();
        Map<String, IConnectorBean> connectors = getConnectors();

        // The switch matches exact, case-sensitive names, so "Pin3" reads connector key "3". An
        // unknown name or a key absent from the map leaves the result empty, and a null name makes
        // the switch throw NullPointerException.
        switch (fun.getName()) {
            
            case "Pin1":
                // The result holds at most one connector, and the null check keeps a missing key
                // from adding a null element to the set.
                IConnectorBean pin = connectors.get("1");
                   if (null != pin){
                       ret.add(pin);
                   }
                break;
            case "Pin2":
                pin = connectors.get("2");
                if (null != pin){
                    ret.add(pin);
                }
                break;
            case "Pin3":
                pin = connectors.get("3");
                if (null != pin){
                    ret.add(pin);
                }
                break;
            case "Pin4":
                pin = connectors.get("4");
                if (null != pin){
                    ret.add(pin);
                }
                break;
            case "Pin5":
                pin = connectors.get("5");
                if (null != pin){
                    ret.add(pin);
                }
                break;
            case "Pin6":
                pin = connectors.get("6");
                if (null != pin){
                    ret.add(pin);
                }
                break;
            case "Pin7":
                pin = connectors.get("7");
                if (null != pin){
                    ret.add(pin);
                }
                break;
            case "Pin8":
                pin = connectors.get("8");
                if (null != pin){
                    ret.add(pin);
                }
                break;
            // Names that getPinFunctions does not declare fall here and yield an empty set.
            default:
                break;
        }

        return ret;
    }
   
}
