/*
 * Registers the DSM peripheral with the framework. The constructor sets its group, lists v3 and v0
 * as the supported versions under the txm_mod key, and names its controller and viewer classes.
 * The support level is looked up for each device.
 */
package com.microchip.mcc.mcu8.modules.dsm;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "dsm.png")
public class DSM extends PeripheralModule {

    public DSM() {
        super();
        group = "DSM";
        supportedMap.put("txm_mod", Arrays.asList("v3", "v0"));
        controllerClass = DSMController.class;
        viewerClass = DSMViewer.class;
    }

    @Override
    public int getSupportLevel() {
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        // The level depends on both the project's device name and this module's name, so one
        // device can rank different modules differently.
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
