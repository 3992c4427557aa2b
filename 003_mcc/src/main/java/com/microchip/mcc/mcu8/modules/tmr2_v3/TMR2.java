/*
 * Registers the Timer2 peripheral module with the peripheral names and versions it accepts and the
 * controller and viewer classes to use, and rates its support by passing the project device's name
 * and this module's name to DeviceSupport.
 */
package com.microchip.mcc.mcu8.modules.tmr2_v3;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "timer.png")
public class TMR2 extends PeripheralModule {

    public TMR2() {
        group = "Timer";
        supportedMap.put("tmr_2", Arrays.asList(new String[]{"v1", "v2", "v3", "v5"}));
        supportedMap.put("tmr_timer2", Arrays.asList(new String[]{"v1", "v2"}));
        controllerClass = TMR2Controller.class;
        viewerClass = TMR2Viewer.class;
    }

    public int getSupportLevel() {

        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();

        return DeviceSupport.getSupportLevel(deviceName, this.getName());
    }

}
