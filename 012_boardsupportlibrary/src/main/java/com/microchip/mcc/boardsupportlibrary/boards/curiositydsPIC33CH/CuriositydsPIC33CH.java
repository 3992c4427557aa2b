/*
 * Describes the Curiosity dsPIC33CH board as a module in the "Board Support Library" group, with
 * its controller class and icon. Device support uses the same test as the PIC24FJ256GA7 board: a
 * non-empty name, a "yes" from the PIM table, and PIC24, PIC32 or dsPIC in the name. A component
 * description matches on its group, on the alias "curiositydsPIC33CH", and on its supporteddevices
 * text containing the device name.
 */
package com.microchip.mcc.boardsupportlibrary.boards.curiositydsPIC33CH;

import com.microchip.mcc.boardsupport.framework.base.board.BoardModule;
import com.microchip.mcc.boardsupport.framework.interfaces.descriptions.IComponentDescription;
import com.microchip.mcc.boardsupportlibrary.boards.pims.PimSupported;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;

@MCCIconPath(resourcePath = "CuriositydsPIC33CH.png")
public class CuriositydsPIC33CH extends BoardModule {

    @Override
    public String getGroup() {
        return "Board Support Library";
    }

    @Override
    public Class<?> getControllerClass() {
        return CuriositydsPIC33CHController.class;
    }

    @Override
    public boolean supports(DeviceDescription device) {
        String deviceName = device.getName();

        if (deviceName == null || deviceName.isEmpty()) {
            return false;
        }
        // The PIM table is set up on every call before the next line reads it.
        PimSupported.addSupportedPIM();
        if (PimSupported.isPIMSupported(deviceName).equals("yes")) {
            // For example, a dsPIC33CH name marked "yes" returns true through the dsPIC test,
            // while a name marked "yes" that contains none of the three strings still returns
            // false.
            return (deviceName.contains("PIC24") || deviceName.contains("PIC32") || deviceName.contains("dsPIC"));
        } else {
            return false;
        }
    }

    @Override
    public boolean supports(IComponentDescription component, DeviceDescription device) {

        String group = getGroup();
        if (!group.equals(component.getGroup())) {
            return false;
        }

        String moduleAlias = component.getProperties().get("alias");
        String supporteddevice = component.getProperties().get("supporteddevices");

       
        // The alias is matched against a literal rather than getModuleFixedName(), so changing the
        // display name below leaves matching unchanged.
        return ((null != moduleAlias) && ("curiositydsPIC33CH".equals(moduleAlias)) && supporteddevice.contains(device.getName()));
    }

    /**
     * Display name; it has a space and differs from the alias used in matching.
     */
    @Override
    public String getModuleFixedName() {
        return "Curiosity dsPIC33CH";
    }
}
