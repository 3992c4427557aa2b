/*
 * Viewer for a firmware module that narrows its module type and adds a refresh call.
 */
package com.microchip.mcc.protocolServices.modules.firmwaremodule;

import com.microchip.mcc.core.moduleViewer.IModuleViewer;

// <editor-fold defaultstate="collapsed" desc="Firmware Viewer">
public interface IFirmwareViewer extends IModuleViewer {

    @Override
    public IFirmwareModule getModule();

    public void refresh();

}
// </editor-fold>
