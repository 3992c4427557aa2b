/*
 * Declares seven digital output functions for a character LCD and maps each one to a single
 * connector key. The functions are the four data lines DB4 to DB7 plus E, RS and RW.
 * getPinFunctions creates them under the module's name, and getPinFunctionOptions looks them up
 * again by the same names, so renaming one side without the other leaves that pin unresolved.
 */
package com.microchip.mcc.boardsupportlibrary.parts.lcds.character.nt7603;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NT7603PartController extends ComponentController {

    @Override
    public Set<Function> getPinFunctions() {
        // Only the data lines DB4 to DB7 are declared, each as a digital output alongside the
        // three control lines.
        Set<Function> funcs = new HashSet<>();
        funcs.add(new Function(this.getModule().getName(), "DB4", FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        funcs.add(new Function(this.getModule().getName(), "DB5", FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        funcs.add(new Function(this.getModule().getName(), "DB6", FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        funcs.add(new Function(this.getModule().getName(), "DB7", FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        funcs.add(new Function(this.getModule().getName(), "E", FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        funcs.add(new Function(this.getModule().getName(), "RS", FunctionDirection.OUTPUT, FunctionType.DIGITAL));
        funcs.add(new Function(this.getModule().getName(), "RW", FunctionDirection.OUTPUT, FunctionType.DIGITAL));

        return funcs;
    }

    @Override
    public Set<IConnectorBean> getPinFunctionOptions(Function fun) {
        Set<IConnectorBean> ret = new HashSet<>();
        Map<String, IConnectorBean> connectors = getConnectors();

        IConnectorBean pin;
        // Data lines map to keys 11 to 14 in order, so DB6 reads "13". Control lines use 4, 5 and
        // 6 for RS, RW and E. An unmatched name or a missing key returns an empty set.
        switch (fun.getName()) {
            case "DB4":
                pin = connectors.get("11");
                // Skipping null keeps an absent connector out of the result instead of adding a
                // null element.
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            case "DB5":
                pin = connectors.get("12");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            case "DB6":
                pin = connectors.get("13");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            case "DB7":
                pin = connectors.get("14");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            case "RS":
                pin = connectors.get("4");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            case "RW":
                pin = connectors.get("5");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            case "E":
                pin = connectors.get("6");
                if (null != pin) {
                    ret.add(pin);
                }
                break;
            // Unknown names fall through here, including case variants such as "db4".
            default:
                break;
        }

        return ret;
    }

}
