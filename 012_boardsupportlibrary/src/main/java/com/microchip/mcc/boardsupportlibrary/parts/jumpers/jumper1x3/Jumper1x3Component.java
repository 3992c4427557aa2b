/*
 * Describes a three-pin jumper to the component framework by supplying its controller class, the
 * group "jumper1x3" and its fixed module name.
 */
package com.microchip.mcc.boardsupportlibrary.parts.jumpers.jumper1x3;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;

public class Jumper1x3Component extends ComponentModule {
    public @Override
    Class<?> getControllerClass() {
        return Jumper1x3ComponentController.class;
    }

    public @Override
    String getGroup() {
        return "jumper1x3";
    }

    public @Override
    String getModuleFixedName() {
        return "Jumper1x3Component";
    }
}
