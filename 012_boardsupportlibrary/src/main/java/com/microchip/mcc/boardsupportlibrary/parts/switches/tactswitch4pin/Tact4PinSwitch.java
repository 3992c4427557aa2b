/*
 * Registers a four-pin tactile switch with fixed name Tact4PinSwitch, in the general group switch.
 * Its pin functions and connector choices come from Tact4PinSwitchController.
 */
package com.microchip.mcc.boardsupportlibrary.parts.switches.tactswitch4pin;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;
import com.microchip.mcc.core.library.MCCIconPath;

@MCCIconPath(resourcePath = "Tact4PinSwitch.png")
public class Tact4PinSwitch extends ComponentModule {

    @Override
    public Class<?> getControllerClass() {
        return Tact4PinSwitchController.class;
    }

    @Override
    public String getModuleFixedName() {
        return "Tact4PinSwitch";
    }

    @Override
    public String getGroup() {
        return "switch";
    }

}
