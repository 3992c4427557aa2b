/*
 * Controller for the demo part that declares no pin functions and offers no connector for any
 * function, so the part takes no pins.
 */
package com.microchip.mcc.boardsupportlibrary.parts.genericDemo;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.Collections;
import java.util.Set;

public class GenericDemoController extends ComponentController {


    public @Override
    Set<Function> getPinFunctions() {
        // Collections.emptySet is immutable, so callers must not try to add functions to this
        // result.
        return Collections.emptySet();
    }
    
     /**
      * Returns an empty set whatever function is passed, even null, because the argument is never
      * read.
      */
     public @Override
    Set<IConnectorBean> getPinFunctionOptions(Function fun) {
        return Collections.emptySet();
    }


}
