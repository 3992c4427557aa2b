package com.microchip.mcc.boardsupportlibrary.parts.mcu;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;
import com.microchip.mcc.boardsupportlibrary.parts.base.DummyPartController;

/**
 * The board's microcontroller, group "pic": the part whose pins the firmware modules look for at
 * the far end of a board net. Its pins are the device's package pins, named in the board's child
 * description; it has no pin functions of its own.
 */
public class Microcontroller extends ComponentModule {

    @Override
    public Class<?> getControllerClass() {
        return DummyPartController.class;
    }

    @Override
    public String getModuleFixedName() {
        return "MCU";
    }

    @Override
    public String getGroup() {
        return "pic";
    }
}
