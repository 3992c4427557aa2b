/*
 * Describes a six-pin jumper to the component framework by supplying its controller class, the
 * group "jumper2x3" and its fixed module name.
 */
package com.microchip.mcc.boardsupportlibrary.parts.jumpers.jumper2x3;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;

public class Jumper2x3Component extends ComponentModule {
    public @Override
    Class<?> getControllerClass() {
        return Jumper2x3ComponentController.class;
    }

    public @Override
    String getGroup() {
        return "jumper2x3";
    }

    public @Override
    String getModuleFixedName() {
        return "Jumper2x3Component";
    }
}
