/*
 * Describes an inductor part with the group "inductor" and the name "Inductor". It points to the
 * shared DummyPartController instead of a controller of its own, so any pin behaviour comes from
 * that class.
 */
package com.microchip.mcc.boardsupportlibrary.parts.inductor;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;
import com.microchip.mcc.boardsupportlibrary.parts.base.DummyPartController;

public class Inductor extends ComponentModule {

    @Override
    public Class<?> getControllerClass() {
        return DummyPartController.class;
    }

    @Override
    public String getGroup() {
        return "inductor";
    }

    @Override
    public String getModuleFixedName() {
        return "Inductor";
    }

}
