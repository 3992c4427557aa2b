/*
 * Describes the debugger's ICSP connection to the component framework by supplying its controller
 * class, the group "ICSP" and the fixed name "Debugger".
 */
package com.microchip.mcc.boardsupportlibrary.parts.icd.icsp;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;

public class ICSPComponent extends ComponentModule {
    public @Override
    Class<?> getControllerClass() {
        return ICSPComponentController.class;
    }

    public @Override
    String getGroup() {
        return "ICSP";
    }

    public @Override
    String getModuleFixedName() {
        return "Debugger";
    }
}
