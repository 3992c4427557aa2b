/*
 * Declares the HLVD peripheral module, pairing its controller and viewer and listing which
 * hardware description names and versions it accepts.
 */
package com.microchip.mcc.mcu8.modules.hlvd;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "hlvd.png")
public class HLVD extends PeripheralModule {

    public HLVD() {
        group = StringConstants.MODULE_GROUP;
        // Each key maps a description name to the version strings accepted for it.
        supportedMap.put("lvd_cmp", Arrays.asList("v1"));
        supportedMap.put("lvd_ctrl", Arrays.asList("v3", "v6"));
        supportedMap.put("lvd", Arrays.asList("v1"));
        controllerClass = HLVDController.class;
        viewerClass = HLVDViewer.class;
    }

    public int getSupportLevel() {
        // The support level comes from looking up the active project's device name together with
        // this module's name.
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
