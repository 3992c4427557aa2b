/*
 * Describes a demo part to the component framework as three constants: its controller class, the
 * group "demo" and the fixed module name.
 */
package com.microchip.mcc.boardsupportlibrary.parts.genericDemo;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;

public class GenericDemo extends ComponentModule {

    public @Override
    Class<?> getControllerClass() {
        return GenericDemoController.class;
    }

    public @Override
    String getGroup() {
        return "demo";
    }

    public @Override
    String getModuleFixedName() {
        return "Demo";
    }
}
