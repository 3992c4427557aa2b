/*
 * Module descriptor for the zero-cross detector. Its constructor puts the module in the ZCD group,
 * registers the cmp_zxover module type for versions v2, v3 and v4, and names ZCDController and
 * ZCDViewer as its controller and viewer classes; getSupportLevel asks DeviceSupport about the
 * current project's device.
 */
package com.microchip.mcc.mcu8.modules.zcd;

import static com.microchip.mcc.mcu8.modules.zcd.StringConstants.MODULE_GROUP;
import static com.microchip.mcc.mcu8.modules.zcd.StringConstants.MODULE_TYPE;
import static com.microchip.mcc.mcu8.modules.zcd.StringConstants.VERSION_V2;
import static com.microchip.mcc.mcu8.modules.zcd.StringConstants.VERSION_V3;
import static com.microchip.mcc.mcu8.modules.zcd.StringConstants.VERSION_V4;
import static com.microchip.mcc.mcu8.modules.zcd.StringConstants.ZCD_ICON;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = ZCD_ICON)
public class ZCD extends PeripheralModule {
    public ZCD() {
       group = MODULE_GROUP;
        // Maps the module type to its supported versions.
        this.supportedMap.put(MODULE_TYPE,
                Arrays.asList(VERSION_V2, VERSION_V3, VERSION_V4));
        this.controllerClass = ZCDController.class;
        this.viewerClass = ZCDViewer.class;
    }

    public int getSupportLevel() {
        // The Optional from getDevice() is read with get(), so a project device is required here.
        DeviceDescription deviceDescription = ServiceFactory.getProjectService().getProject().getDevice().get();
        String deviceName = deviceDescription.getName();
        // The level depends on two inputs only: the device name and this module's name.
        return DeviceSupport.getSupportLevel(deviceName, this.getName());
    }
}
