/*
 * Registers a part with a fixed name, a group label and a controller class, and that controller
 * supplies the part's eight pins.
 */
package com.microchip.mcc.boardsupportlibrary.parts.jumpers.jumper2x4;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;

public class Jumper2x4Component extends ComponentModule {

    @Override
    public String getModuleFixedName() {
        return "Jumper2x4Component";
    }

    @Override
    public Class<?> getControllerClass() {
        return Jumper2x4ComponentController.class;
    }

    @Override
    public String getGroup() {
        return "jumper2x4";
    }
    
}
