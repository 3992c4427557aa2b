/*
 * Declares the programmer firmware module. It names ProgrammerController and ProgrammerViewer as
 * its handler classes, puts it in the ICSP group under the fixed name Debugger, and answers false
 * to both visibility queries.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.programmer;

import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;

public class Programmer extends FirmwareModule {

    @Override
    public String getModuleFixedName() {
        return "Debugger";
    }

    @Override
    public Class<?> getControllerClass() {
        return ProgrammerController.class;
    }

    @Override
    public boolean displaysUserCreatedModule() {
        return false;
    }

    @Override
    public Class<?> getViewerClass() {
        return ProgrammerViewer.class;
    }

    @Override
    public String getGroup() {
        return "ICSP";
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
