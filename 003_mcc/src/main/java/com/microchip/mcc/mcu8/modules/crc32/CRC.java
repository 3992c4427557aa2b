/*
 * Declares the CRC peripheral module. The constructor fills inherited fields with its group,
 * supported map entry, controller class and viewer class, and getSupportLevel passes the current
 * project's device name to DeviceSupport.
 */
package com.microchip.mcc.mcu8.modules.crc32;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;
import com.microchip.mcc.mcu8.modules.crc32.view.CRCViewer;

import java.util.Arrays;

@MCCIconPath(resourcePath = "assets/crc.png")
public class CRC extends PeripheralModule {
    public CRC() {
        this.group = "CRC";
        // Maps the key math_progcrc to a fixed-size, one-element list holding v8.
        this.supportedMap.put("math_progcrc", Arrays.asList(new String[]{"v8"}));
        this.controllerClass = CRCController.class;
        this.viewerClass = CRCViewer.class;
    }

    public int getSupportLevel() {
        // Needs an open project with a device set, because the device result is cast to
        // DeviceDescription to read its name.
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        return DeviceSupport.getSupportLevel(deviceName, this.getName());
    }
}
