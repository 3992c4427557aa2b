/*
 * Describes a net tie part with fixed name NetTie and group nettie. Its controller is the shared
 * DummyPartController, which Resistor also uses, rather than a controller of its own.
 */
package com.microchip.mcc.boardsupportlibrary.parts.nettie;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;
import com.microchip.mcc.boardsupportlibrary.parts.base.DummyPartController;

public class NetTie extends ComponentModule{

    @Override
    public Class<?> getControllerClass() {
        return DummyPartController.class;
    }

    @Override
    public String getModuleFixedName() {
        return "NetTie";
    }

    @Override
    public String getGroup() {
        return "nettie";
    }
}
