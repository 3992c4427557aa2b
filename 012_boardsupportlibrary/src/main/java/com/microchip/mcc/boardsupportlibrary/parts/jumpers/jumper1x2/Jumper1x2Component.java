/*
 * Describes a two-pin jumper to the component framework by supplying its controller class, the
 * group "jumper1x2" and its fixed module name.
 */
package com.microchip.mcc.boardsupportlibrary.parts.jumpers.jumper1x2;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;

public class Jumper1x2Component extends ComponentModule {
    public @Override
    Class<?> getControllerClass() {
        return Jumper1x2ComponentController.class;
    }

    public @Override
    String getGroup() {
        return "jumper1x2";
    }

    public @Override
    String getModuleFixedName() {
        return "Jumper1x2Component";
    }
}
