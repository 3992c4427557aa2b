/*
 * Abstract firmware module for jumpers that binds JumperBaseController as its controller and stays
 * hidden: it is not visible and shows no user-created module.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.jumpers.base;

import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;

public abstract class JumperBase extends FirmwareModule {

    @Override
    public Class<?> getControllerClass() {
        return JumperBaseController.class;
    }  
    
    @Override
    public boolean displaysUserCreatedModule() {
        return false;
    }
    
    @Override
    public boolean isVisible() {
        return false;
    }
    
}
