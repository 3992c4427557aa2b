/*
 * Registers the red channel of an RGB LED as a board component with fixed name RGB_LED_RED and
 * group LED_RED, and hands its pin handling to RGBLedRedController.
 */
package com.microchip.mcc.boardsupportlibrary.parts.leds.rgbledred;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;
import com.microchip.mcc.core.library.MCCIconPath;

@MCCIconPath(resourcePath = "RGBLedRed.png")
public class RGBLedRed extends ComponentModule {

    @Override
    public Class<?> getControllerClass() {
        return RGBLedRedController.class;
    }

    @Override
    public String getModuleFixedName() {
        return "RGB_LED_RED";
    }

    @Override
    public String getGroup() {
        return "LED_RED";
    }

}
