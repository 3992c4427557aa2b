/*
 * Describes a resistor part with fixed name Resistor and group resistor. Its controller is the
 * shared DummyPartController, which NetTie also uses, and no icon path is declared.
 */
package com.microchip.mcc.boardsupportlibrary.parts.resistor;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;
import com.microchip.mcc.boardsupportlibrary.parts.base.DummyPartController;

public class Resistor extends ComponentModule {

    @Override
    public Class<?> getControllerClass() {
        return DummyPartController.class;
    }

    @Override
    public String getModuleFixedName() {
        return "Resistor";
    }

    @Override
    public String getGroup() {
        return "resistor";
    }

}
