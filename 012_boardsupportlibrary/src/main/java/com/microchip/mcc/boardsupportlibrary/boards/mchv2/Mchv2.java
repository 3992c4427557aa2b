/*
 * Declares the MCHV2 board module in the "Board Support Library" group, with Mchv2Controller as
 * its controller. Device support uses the shared PIM table in PimSupported: the table is filled
 * first. The device must then be listed in it, and its name must contain "PIC24", "PIC32" or
 * "dsPIC". A component description matches when it shares the group, has the alias MCHV2, and its
 * supporteddevices text contains the device name.
 */
package com.microchip.mcc.boardsupportlibrary.boards.mchv2;

import com.microchip.mcc.boardsupport.framework.base.board.BoardModule;
import com.microchip.mcc.boardsupport.framework.interfaces.descriptions.IComponentDescription;
import com.microchip.mcc.boardsupportlibrary.boards.pims.PimSupported;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;

@MCCIconPath(resourcePath = "Mchv2.png")
public class Mchv2 extends BoardModule {

    public String getGroup() {
        return "Board Support Library";
    }

    public Class<?> getControllerClass() {
        return Mchv2Controller.class;
    }

    /**
     * Example: "dsPIC33CH128MP508" maps to "yes" and contains "dsPIC", so the result is true; an
     * empty name returns false before the table is touched.
     */
    public boolean supports(DeviceDescription deviceDescription) {
        String deviceName = deviceDescription.getName();

        if ((deviceName == null) || (deviceName.isEmpty())) {
            return false;
        }

        // Fills the table on every call; putIfAbsent leaves earlier entries unchanged, so
        // repeating the call has no further effect.
        PimSupported.addSupportedPIM();

        if (PimSupported.isPIMSupported(deviceName).equals("yes")) {
            return deviceName.contains("PIC24") 
                        || deviceName.contains("PIC32") 
                        || deviceName.contains("dsPIC");
        } else {
            return false;
        }                    
    }

    public boolean supports(IComponentDescription component, DeviceDescription device) {
        if (!getGroup().equals(component.getGroup())) {
            return false;
        }

        String alias = component.getProperties().get("alias");
        String supportedDevices = component.getProperties().get("supporteddevices");

        // The device name is matched as a substring of the supporteddevices text, so
        // "dsPIC33CK256MP508" is accepted by "dsPIC33CK256MP508,PIC24FJ128GB204".
        return ((null != alias) && ("MCHV2".equals(alias)) && (supportedDevices.contains(device.getName())));
    
    }

    public String getModuleFixedName() {
        return "MCHV2";
    }
}
