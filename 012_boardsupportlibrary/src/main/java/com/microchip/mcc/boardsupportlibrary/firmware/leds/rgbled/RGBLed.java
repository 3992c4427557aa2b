/*
 * Declares the combined RGB LED as a firmware module in group RGB LED, with RGBLedController as
 * its controller, RGBLedViewer as its view and the RGBLed.png icon. RGBLedController compares the
 * module name against its fixed name LED_RGB before publishing it.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbled;

import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;

@MCCIconPath(resourcePath = "RGBLed.png")
public class RGBLed extends FirmwareModule {

    @Override
    public Class<?> getControllerClass() {
        return RGBLedController.class;
    }

    @Override
    public Class<?> getViewerClass() {
        return RGBLedViewer.class;
    }

    @Override
    public String getGroup(){
        return "RGB LED";
    }
    
     @Override
    public boolean displaysUserCreatedModule() {
        return true;
    }

    @Override
    public String getModuleFixedName(){
        return "LED_RGB";
    }
}
