/*
 * Board module for the PIM carrying dsPIC33EP256MC506; it applies only to a device with exactly
 * that name, one of the keys registered in PimSupported. A component description matches on group
 * and on the alias pimdsPIC33EP256MC506 alone.
 */
package com.microchip.mcc.boardsupportlibrary.boards.pims;

import com.microchip.mcc.boardsupport.framework.interfaces.descriptions.IComponentDescription;
import com.microchip.mcc.boardsupportlibrary.boards.pims.base.BasePim;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;

@MCCIconPath(resourcePath = "PimBoard.png")
public class PimMC506 extends BasePim{

    public static final String DEVICE_NAME = "dsPIC33EP256MC506";


    @Override
    public boolean supports(DeviceDescription deviceDescription) {

        // Exact, case-sensitive comparison: "dsPIC33EP256MC506" gives true, while a longer name
        // containing it gives false.
        if (deviceDescription.getName().equals(DEVICE_NAME)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean supports(IComponentDescription component, DeviceDescription device) {
        // getGroup is inherited from BasePim, so the group string compared here is defined there.
        if (!getGroup().equals(component.getGroup())) {
            return false;
        }

        String alias = component.getProperties().get("alias");

        return ((null != alias) && ("pimdsPIC33EP256MC506".equals(alias)));
    
    }

    public String getModuleFixedName() {
        return "dsPIC33EP256MC506 PIM";
    }
}
