/*
 * Registers the on/off LED firmware module with OnOffLedController and OnOffLedViewer as its
 * controller and viewer, in the "LED" group, with the fixed name "OnOff_LED".
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.onoffled;

import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;

@MCCIconPath(resourcePath = "OnOffLed.png")
public class OnOffLed extends FirmwareModule {

    @Override
    public Class<?> getControllerClass() {
        return OnOffLedController.class;
    }

    @Override
    public Class<?> getViewerClass() {
        return OnOffLedViewer.class;
    }

    @Override
    public String getGroup() {
        return "LED";
    }

    @Override
    public String getModuleFixedName() {
        return "OnOff_LED";
    }
}
