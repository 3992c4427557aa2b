/*
 * Registers the green channel of an RGB LED as a board component with fixed name RGB_LED_GREEN and
 * group LED_GREEN, and hands its pin handling to RGBLedGreenController.
 */
package com.microchip.mcc.boardsupportlibrary.parts.leds.rgbledgreen;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;
import com.microchip.mcc.core.library.MCCIconPath;

@MCCIconPath(resourcePath = "RGBLedGreen.png")
public class RGBLedGreen extends ComponentModule {

    @Override
    public Class<?> getControllerClass() {
        return RGBLedGreenController.class;
    }

    @Override
    public String getModuleFixedName() {
        return "RGB_LED_GREEN";
    }

    @Override
    public String getGroup() {
        return "LED_GREEN";
    }

}
