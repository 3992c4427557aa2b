/*
 * Controller for a firmware module. It gives the custom name, the component the module is attached
 * to if any, and component and module data as maps. It also has hooks to react to a component
 * change and to refresh the viewer.
 */
package com.microchip.mcc.protocolServices.modules.firmwaremodule;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;

import java.util.Map;
import java.util.Optional;

// <editor-fold defaultstate="collapsed" desc="Firmware Controller">
public interface IFirmwareController extends IModuleController {

    @Override
    public IFirmwareModule getModule();

    public String getCustomName();

    public Optional<IComponentBean> getComponent();

    public Map<Object, Object> getComponentInfo();

    public Map<Object, Object> getModuleData();

    public void onComponentChange(IComponentBean component);

    public void refreshViewer();

}
// </editor-fold>
