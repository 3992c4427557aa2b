/*
 * Registers an RGB LED part by fixed name, group label and icon resource, and names the controller
 * class that declares its six pins.
 */
package com.microchip.mcc.boardsupportlibrary.parts.leds.rgbled;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;
import com.microchip.mcc.core.library.MCCIconPath;

@MCCIconPath(resourcePath = "RGBLed.png")
public class RGBLed extends ComponentModule {

    @Override
    public Class<?> getControllerClass() {
        return RGBLedController.class;
    }

    @Override
    public String getModuleFixedName() {
        return "RGBLED";
    }

    @Override
    public String getGroup() {
        return "RGB LED";
    }
}
