/*
 * Registers the SPI peripheral: the constructor fills the inherited group, supported-map,
 * controller and viewer fields, and getSupportLevel rates the current project's device for this
 * module through DeviceSupport.
 */
package com.microchip.mcc.mcu8.modules.spi;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;
import com.microchip.mcc.mcu8.modules.spi.view.SPIViewer;

import java.util.Arrays;

@MCCIconPath(resourcePath = "assets/spi.png")
public class SPI extends PeripheralModule {

    public SPI() {
        this.group = "SPI";
        this.supportedMap.put("spi_8bit", Arrays.asList("v1"));
        this.controllerClass = SPIController.class;
        this.viewerClass = SPIViewer.class;
    }

    @Override
    public int getSupportLevel() {
        // The project's device is fetched and cast to DeviceDescription on every call, so the
        // result follows whatever device the project currently holds.
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).
                getName();
        return DeviceSupport.getSupportLevel(deviceName, this.getName());
    }
}
