/*
 * Declares the NCO peripheral module. The constructor sets its group and the supported "tmr_dds"
 * versions. init chooses the viewer and one of three controllers from the pin-routing type.
 * getSupportLevel looks up the current project device in the device support data.
 */
package com.microchip.mcc.mcu8.modules.nco;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "nco.png")
public class NCO extends PeripheralModule
{
    public NCO() 
    {
        super();
        this.group = "NCO";
        supportedMap.put("tmr_dds", Arrays.asList("v1", "v2"));
    }

    @Override
    public void init(final DeviceDescription deviceDescription, final PeripheralModuleDescription moduleDescription)
    {
        super.init(deviceDescription, moduleDescription);

        this.viewerClass = NCOViewer.class;
        // ppsType is read only after super.init has run. Any other value, null included, falls
        // through to the non-PPS controller.
        if (this.ppsType == PpsType.PPS) {
            this.controllerClass = NCOPPSController.class;
        } else if (this.ppsType == PpsType.APFCON) {
            this.controllerClass = NCOAPFCONController.class;
        } else {
            this.controllerClass = NCONonPPSController.class;
        }
    }
    
    public int getSupportLevel()
    {
        // The device name comes from the open project, not from the description passed to init.
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        return DeviceSupport.getSupportLevel(deviceName,getName());
    }    
}
