/*
 * Registers the DMA peripheral module. The constructor places it in the DMA group, declares
 * support for type dma_8bit in versions v1 and v3 (the same pair DMAGenerator has templates for),
 * and binds DMAController with the default viewer. getSupportLevel reports this module's support
 * level for the project's current device.
 */
package com.microchip.mcc.mcu8.modules.dma;

import com.microchip.mcc.core.defaultModule.DefaultModuleViewer;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath="dma.png")
public class DMA extends PeripheralModule {
    //##############################################################################
    public DMA() {
        group = "DMA";
        supportedMap.put("dma_8bit", Arrays.asList("v1", "v3"));
        controllerClass = DMAController.class;
        viewerClass = DefaultModuleViewer.class;
    }
    //##############################################################################

    //##############################################################################
    public int getSupportLevel() {
        String deviceName;
        deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get())
            .getName();
        // The level comes from the device name plus this module's own name, so a renamed module is
        // looked up under its new name.
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
    //##############################################################################
}
