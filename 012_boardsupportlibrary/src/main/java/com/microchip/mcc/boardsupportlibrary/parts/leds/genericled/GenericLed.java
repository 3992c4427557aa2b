/*
 * Registers a single LED part by fixed name, group label and icon resource, and names the
 * controller class that declares its anode and cathode pins.
 */
package com.microchip.mcc.boardsupportlibrary.parts.leds.genericled;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;
import com.microchip.mcc.core.library.MCCIconPath;

@MCCIconPath(resourcePath = "GenericLed.png")
public class GenericLed extends ComponentModule {

    @Override
    public Class<?> getControllerClass() {
        return GenericLedController.class;
    }

    @Override
    public String getModuleFixedName() {
        return "GenericLED";
    }

    @Override
    public String getGroup() {
        return "LED";
    }
}
