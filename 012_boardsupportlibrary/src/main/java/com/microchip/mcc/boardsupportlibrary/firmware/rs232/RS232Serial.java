/*
 * Declares a second firmware module that shares the "Serial" name, controller and viewer with
 * RS232. It differs in two ways: it sits in the "SerialRS232" group, and it returns false from
 * displaysUserCreatedModule.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.rs232;

import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;

@MCCIconPath(resourcePath = "RS232.png")
public class RS232Serial extends FirmwareModule{
    
    @Override
    public String getModuleFixedName() {
        return "Serial";
    }

    @Override
    public Class<?> getControllerClass() {
        return RS232Controller.class;
    }

    @Override
    public Class<?> getViewerClass(){
        return RS232Viewer.class;
    }

    @Override
    public String getGroup() {
        return "SerialRS232";
    }
    
    @Override
    public boolean displaysUserCreatedModule() {
        return false;
    }
    
    @Override
    public boolean supports(IProtocolBean bean) {
        // Both tests compare against "SerialRS232", so only beans of exactly that group are
        // supported.
        return bean.getGroup().equals(this.getGroup()) || bean.getGroup().equals("SerialRS232");
    }
}
