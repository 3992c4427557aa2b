/*
 * Declares the two bidirectional digital programming lines, PGD and PGC, and resolves each one to
 * a connector pin: PGD to key "4" and PGC to key "5". getPinFunctions builds both functions with
 * the module's name. getPinFunctionOptions reads the base-class connector map and returns a set
 * holding the matching connector.
 */
package com.microchip.mcc.boardsupportlibrary.parts.icd.icsp;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ICSPComponentController extends ComponentController {

    public @Override
    Set<Function> getPinFunctions() {


        Set<Function> funcs = new HashSet<Function>();

        funcs.add(new Function(getModule().getName(), "PGD", FunctionDirection.BIDIRECTIONAL, FunctionType.DIGITAL));
        funcs.add(new Function(getModule().getName(), "PGC", FunctionDirection.BIDIRECTIONAL, FunctionType.DIGITAL));

        return funcs;

    }

    public @Override
    Set<IConnectorBean> getPinFunctionOptions(Function fun) {

        Set<IConnectorBean> ret = new HashSet<IConnectorBean>();

        IConnectorBean pin;
        Map<String, IConnectorBean> connectors = getConnectors();
        // Any other name takes the default branch and yields an empty set. A map without key "4"
        // or "5" does the same, since null is never added.
        switch (fun.getName()) {

            case "PGD":{
                pin = connectors.get("4");
                if (null != pin) {
                    ret.add(pin);
                }
                break;}
            case "PGC":{
                pin = connectors.get("5");
                if (null != pin) {
                    ret.add(pin);
                }
                break;}
            default:
                break;
        }

        return ret;
    }

}
