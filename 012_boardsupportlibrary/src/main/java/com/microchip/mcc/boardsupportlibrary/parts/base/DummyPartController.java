/*
 * Component controller for a part with no pins: it declares no pin functions and offers no
 * connector options for any function. It returns empty, immutable sets.
 */
package com.microchip.mcc.boardsupportlibrary.parts.base;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.Collections;
import java.util.Set;

public class DummyPartController extends ComponentController{
    @Override
    public Set<Function> getPinFunctions() {
        return Collections.emptySet();
    }

    @Override
    public Set<IConnectorBean> getPinFunctionOptions(Function fun) {
        return Collections.emptySet();
    }
}
