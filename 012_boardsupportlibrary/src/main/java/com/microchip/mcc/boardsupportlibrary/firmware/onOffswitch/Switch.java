/*
 * Registers the switch firmware module: fixed name "Switch", group "switch", the Switch.png icon,
 * and SwitchController and SwitchViewer as its controller and view.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.onOffswitch;

import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;

@MCCIconPath(resourcePath="Switch.png")
public class Switch extends FirmwareModule {
  
    public Switch() {        
    }

    @Override
    public String getModuleFixedName() {
        // SwitchController compares the module name with this value and publishes the module only
        // when the two differ.
        return "Switch";
    }

    @Override
    public Class<?> getControllerClass() {
        return SwitchController.class;
    }

    @Override
    public Class<?> getViewerClass() {
        return SwitchViewer.class;
    }

    @Override
    public String getGroup() {
        return "switch";
    }

}
