/*
 * Declares the red channel of an RGB LED as a firmware module. It uses the RGB.png icon,
 * OnOffLedViewer as its view and RGBColorLEDController as its controller, has the fixed name
 * RGB_RED_LED in group LED_RED, and returns true from displaysUserCreatedModule.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbcolorleds;

import com.microchip.mcc.boardsupportlibrary.firmware.leds.onoffled.OnOffLedViewer;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;

@MCCIconPath (resourcePath = "RGB.png")
public class RGBRed extends FirmwareModule {

    public String getModuleFixedName() {
        return "RGB_RED_LED";
    }
    
    @Override
    public String getGroup() {
        return "LED_RED";
    }

    @Override
    public Class<?> getViewerClass() {
        return OnOffLedViewer.class;
    }

    @Override
    public Class<?> getControllerClass() {
        return RGBColorLEDController.class;
    }

    @Override
    public boolean displaysUserCreatedModule() {
        return true;
    }
}
