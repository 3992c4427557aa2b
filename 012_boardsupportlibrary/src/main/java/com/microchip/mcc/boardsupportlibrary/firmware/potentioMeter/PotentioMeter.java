/*
 * Registers the potentiometer as a firmware module by supplying the fixed name "Potentiometer",
 * the group key "potentiometer", an icon resource, and the controller and viewer classes for the
 * module.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.potentioMeter;

import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;

@MCCIconPath(resourcePath = "pot.png")
public class PotentioMeter extends FirmwareModule
{

    @Override
    public String getModuleFixedName()
    {
        return "Potentiometer";
    }

    @Override
    public Class<?> getControllerClass()
    {
        return PotentioMeterController.class;
    }

    @Override
    public Class<?> getViewerClass()
    {
        return PotentioMeterViewer.class;
    }

    @Override
    public String getGroup()
    {
        return "potentiometer";
    }

    /**
     * Answers true with no condition attached.
     */
    @Override
    public boolean displaysUserCreatedModule() {
        return true;
    }

}
