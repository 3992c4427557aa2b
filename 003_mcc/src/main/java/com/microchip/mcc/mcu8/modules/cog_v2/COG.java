/*
 * Describes the COG peripheral for cog versions v1 and v2. Once initialised with device and module
 * descriptions, it picks one of three controllers by the device's pin-select style and uses the
 * same viewer for all of them. Support level comes from the device name and module name.
 */
package com.microchip.mcc.mcu8.modules.cog_v2;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "cog.png")
public class COG extends PeripheralModule {
    public COG() {
        group = "COG";
        supportedMap.put("cog", Arrays.asList("v1","v2"));
    }
    
    @Override
    public void init(DeviceDescription deviceDescription, PeripheralModuleDescription moduleDescription) {
        super.init(deviceDescription, moduleDescription);
        viewerClass = COGViewer.class;
        // ppsType is read only after super.init has run. Any value other than PPS or APFCON, null
        // included, selects the non-PPS controller.
        if(ppsType == PpsType.PPS) {
        	controllerClass = COGControllerPPS.class;
        } else if (ppsType == PpsType.APFCON) {
        	controllerClass = COGControllerAPFCON.class;
        } else {
            controllerClass = COGControllerNonPPS.class;
        }
    }
    
    @Override
    public int getSupportLevel() {
        final String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
    
}
