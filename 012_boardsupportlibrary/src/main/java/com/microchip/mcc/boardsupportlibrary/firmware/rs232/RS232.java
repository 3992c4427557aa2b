/*
 * Registers a firmware module named "Serial" in the "SerialUART" group. It hands its logic to
 * RS232Controller and its UI to RS232Viewer, and reports true for displaysUserCreatedModule.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.rs232;

import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;

@MCCIconPath(resourcePath = "RS232.png")
public class RS232 extends FirmwareModule {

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
        return "SerialUART";
    }

    @Override
    public boolean displaysUserCreatedModule() {
        return true;
    }

    @Override
    public boolean supports(IProtocolBean bean) {
        // getGroup() returns "SerialUART", so both tests compare against the same string, and a
        // bean matches only when its group is exactly that name.
        return bean.getGroup().equals(this.getGroup()) || bean.getGroup().equals("SerialUART");
    }
}
