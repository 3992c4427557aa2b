/*
 * Dynamic firmware module that names the controller and viewer classes to use and has a fixed
 * name. It flags which created modules it displays and narrows its bean, viewer and controller to
 * firmware types.
 */
package com.microchip.mcc.protocolServices.modules.firmwaremodule;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.protocolServices.data.beans.IFirmwareBean;
import com.microchip.mcc.protocolServices.modules.IDynamicModule;

// <editor-fold defaultstate="collapsed" desc="Firmware Module">
public interface IFirmwareModule extends IModule, IDynamicModule {

    public boolean displaysAutoCreatedModule();

    public boolean displaysUserCreatedModule();

    public String getModuleFixedName();

    public Class<?> getControllerClass();

    public Class<?> getViewerClass();

    @Override
    public IFirmwareBean getBean();

    @Override
    public IFirmwareViewer getViewer();

    @Override
    public IFirmwareController getController();

}
// </editor-fold>
