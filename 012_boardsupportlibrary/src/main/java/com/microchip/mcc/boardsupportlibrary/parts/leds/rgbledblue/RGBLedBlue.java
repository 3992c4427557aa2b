/*
 * Registers the blue channel of an RGB LED as a board component with fixed name RGB_LED_BLUE and
 * group LED_BLUE, and hands its pin handling to RGBLedBlueController.
 */
package com.microchip.mcc.boardsupportlibrary.parts.leds.rgbledblue;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;
import com.microchip.mcc.core.library.MCCIconPath;

@MCCIconPath(resourcePath = "RGBLedBlue.png")
public class RGBLedBlue extends ComponentModule {

    @Override
    public Class<?> getControllerClass() {
        return RGBLedBlueController.class;
    }

    @Override
    public String getModuleFixedName() {
        return "RGB_LED_BLUE";
    }

    @Override
    public String getGroup() {
        return "LED_BLUE";
    }
}
