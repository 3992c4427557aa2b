/*
 * Describes a potentiometer part to the component framework by supplying its controller class, the
 * group "potentiometer" and the fixed module name.
 */
package com.microchip.mcc.boardsupportlibrary.parts.genericPotentioMeter;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;

public class GenericPotentioMeter extends ComponentModule {

    public @Override
    Class<?> getControllerClass() {
        return GenericPotentioMeterController.class;
    }

    public @Override
    String getGroup() {
        return "potentiometer";
    }

    public @Override
    String getModuleFixedName() {
        return "PotentioMeter";
    }

}
