/*
 * Module descriptor for a CCP peripheral. The constructor lists which peripheral descriptors it
 * accepts and sets a default PPS controller. init then replaces that controller with one matched
 * to the device's pin-routing type.
 */
package com.microchip.mcc.mcu8.modules.ccp_v3;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "ccp.png")
public class CCP extends PeripheralModule {

    public CCP() {
        super();
        group = "CCP";
        // Maps a descriptor name to its accepted versions: "ccp" accepts v1 to v3, and "ccp_eccp"
        // accepts only v1.
        supportedMap.put("ccp", Arrays.asList("v2", "v3", "v1"));
        supportedMap.put("ccp_eccp", Arrays.asList("v1"));

        controllerClass = CCPControllerPPS.class;
        viewerClass = CCPViewer.class;
    }

    @Override
    public boolean supports(DeviceDescription d, PeripheralModuleDescription m) {
        // Returns true only when the base check passes and the descriptor's group equals "CCP";
        // every other path returns false.
        if (super.supports(d, m)) {
            if (m.getGroup().equals(group)) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    public void init(DeviceDescription deviceDescription, PeripheralModuleDescription moduleDescription) {
        super.init(deviceDescription, moduleDescription);
        viewerClass = CCPViewer.class;
        // If ppsType is null, the PPS controller set in the constructor is kept. Any routing type
        // other than PPS or APFCON gets the non-PPS controller.
        if (null != ppsType) {
            switch (ppsType) {
                case PPS:
                    controllerClass = CCPControllerPPS.class;
                    break;
                case APFCON:
                    controllerClass = CCPControllerAPFCON.class;
                    break;
                default:
                    controllerClass = CCPControllerNonPPS.class;
                    break;
            }
        }
    }

    public int getSupportLevel() {
        // Reads the name of the device chosen in the current project, so a project with a selected
        // device must exist when this is called.
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
