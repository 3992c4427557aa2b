/*
 * Picks, per device, the controller and viewer classes the pin manager runs with, and reports the
 * active device's support level. init runs super.init first; devices matching the J60 name pattern
 * get the J60 controller and all others the common one.
 */
package com.microchip.mcc.mcu8.pinManager;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.pinManager.BasePinManager;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

public class PinManager extends BasePinManager {

    public boolean supports(DeviceDescription device) {
        // Plain substring test, so a name holding any of the four family prefixes anywhere counts
        // as supported.
        return device.getName().contains("PIC10") || device.getName().contains("PIC12") || device.getName().contains("PIC16")
                || device.getName().contains("PIC18");
    }

    @Override
    public void init(DeviceDescription deviceDescription, ManagerModuleDescription moduleDescription) {
        super.init(deviceDescription, moduleDescription);

        if (isJ60Device(deviceDescription)) {
            controllerClass = PinManagerControllerJ60.class;

        } else {
            controllerClass = PinManagerController.class;
        }

        viewerClass = PinManagerViewer.class;
    }

    // PIC18F97J60 Family/PIC18F87J60 Family
    protected boolean isJ60Device(DeviceDescription deviceDescription) {
        // String.matches needs the whole name to fit, so a name with anything after the J60 or J65
        // ending falls to the common controller.
        return deviceDescription.getName().matches("PIC18F(97|96|87|86|67|66)J6[05]");
    }

    public int getSupportLevel() {
        String activeDevice = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        return DeviceSupport.getSupportLevel(activeDevice, getName());
    }

}
