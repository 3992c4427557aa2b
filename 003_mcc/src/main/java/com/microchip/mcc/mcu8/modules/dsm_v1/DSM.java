/*
 * Registers the DSM peripheral module. The constructor fills the inherited module details with its
 * group, its supported "txm_mod" version and its controller and viewer classes, and
 * getSupportLevel reports how well the project's device supports the module.
 */
package com.microchip.mcc.mcu8.modules.dsm_v1;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "dsm.png")
public class DSM extends PeripheralModule 
{
    public DSM()
    {
        // Define DSM specific Module Details
        group = "DSM";
        supportedMap.put("txm_mod", Arrays.asList("v1"));
        
        controllerClass = DSMController.class;
        viewerClass = DSMViewer.class;
    }
    /**
     * Reads the device name from the open project on each call and passes it, with this module's
     * name, to DeviceSupport.
     */
    public int  getSupportLevel()
    {
    	DeviceDescription projDevice = ServiceFactory.getProjectService().getProject().getDevice().get();
    	String DeviceName = projDevice.getName();
        return DeviceSupport.getSupportLevel(DeviceName, this.getName());
    }
}
