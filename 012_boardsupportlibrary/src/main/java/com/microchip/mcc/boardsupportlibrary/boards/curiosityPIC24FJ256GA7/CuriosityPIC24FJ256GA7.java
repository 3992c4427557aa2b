/*
 * Describes the Curiosity PIC24FJ256GA7 board as a visible module in the "Board Support Library"
 * group, with its controller class and icon. It offers itself for a device when the name is
 * non-empty, the PIM table answers "yes" for it, and the name contains PIC24, PIC32 or dsPIC. A
 * component description matches when its group equals this group, its alias equals the fixed name,
 * and its supporteddevices text contains the device name.
 */
package com.microchip.mcc.boardsupportlibrary.boards.curiosityPIC24FJ256GA7;

import com.microchip.mcc.boardsupport.framework.base.board.BoardModule;
import com.microchip.mcc.boardsupport.framework.interfaces.descriptions.IComponentDescription;
import com.microchip.mcc.boardsupportlibrary.boards.pims.PimSupported;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;

@MCCIconPath(resourcePath = "CuriosityPIC24FJ256GA7.png")
public class CuriosityPIC24FJ256GA7 extends BoardModule {

    @Override
    public String getModuleFixedName() {
        return "curiosityPIC24FJ256GA7";
    }

    @Override
    public String getGroup() {
        return "Board Support Library";
    }

    @Override
    public Class<?> getControllerClass() {
        return CuriosityPIC24FJ256GA7Controller.class;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean supports(DeviceDescription device) {
        String deviceName = device.getName();

        if (deviceName == null || deviceName.isEmpty()) {
            return false;
        }
        // The supported-PIM table is set up here on every call, just before isPIMSupported reads
        // it.
        PimSupported.addSupportedPIM();
        // The lookup answers with a string, and only the exact value "yes" goes on to the name
        // test. For example, a name marked "yes" that contains "PIC24" returns true, while any
        // other answer returns false.
        if (PimSupported.isPIMSupported(deviceName).equals("yes")) {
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

        // Both values come from the component's property map. A missing alias makes the check
        // below return false.
        String moduleAlias = component.getProperties().get("alias");
        String supportedDevice = component.getProperties().get("supporteddevices");

        // matches only this board's alias and a device listed as supported
        return ((null != moduleAlias) && (getModuleFixedName().equals(moduleAlias)) && supportedDevice.contains(device.getName()));
    }
}
