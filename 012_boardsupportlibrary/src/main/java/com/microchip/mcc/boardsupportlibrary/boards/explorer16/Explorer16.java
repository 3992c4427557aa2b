/*
 * Declares the Explorer16_32 board module in the "Board Support Library" group and decides which
 * devices and component descriptions it applies to. The device check first fills the shared PIM
 * table in PimSupported. It then requires that the device name is listed in that table and
 * contains "PIC24", "PIC32" or "dsPIC". The component check matches on group, on the alias
 * Explorer16_32 and on the component's supporteddevices text. Explorer16Controller is given as the
 * controller class.
 */
package com.microchip.mcc.boardsupportlibrary.boards.explorer16;

import com.microchip.mcc.boardsupport.framework.base.board.BoardModule;
import com.microchip.mcc.boardsupport.framework.interfaces.descriptions.IComponentDescription;
import com.microchip.mcc.boardsupportlibrary.boards.pims.PimSupported;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;

@MCCIconPath(resourcePath = "Explorer16.png")
public class Explorer16 extends BoardModule {

	public String getModuleFixedName() {
		return "Explorer16_32";
	}

    public String getGroup() {
        return "Board Support Library";
    }

    public Class<?> getControllerClass() {
        return Explorer16Controller.class;
    }

    public boolean isVisible() {
        return true;
    }

    /**
     * A null or empty name is rejected before the table lookup. Example: "dsPIC33EP256MC506" maps
     * to "yes" and contains "dsPIC", so the result is true; any name absent from the table gets
     * "no", so the result is false.
     */
    public boolean supports(DeviceDescription deviceDescription) {
        String deviceName = deviceDescription.getName();
        
        if ((deviceName == null) || (deviceName.isEmpty())) {
            return false;
        }

        // The table starts empty, so it has to be filled before isPIMSupported is asked; repeated
        // calls add nothing because putIfAbsent keeps existing entries.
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
        // Matched as a substring: a list such as "PIC24FJ128GB204,dsPIC33CK256MP508" accepts the
        // device "PIC24FJ128GB204".
        String supportedDevices = component.getProperties().get("supporteddevices");

        return ((null != alias) && ("Explorer16_32".equals(alias)) && (supportedDevices.contains(device.getName())));
    
    }

}
