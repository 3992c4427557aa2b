/*
 * Registers the digital LCD module for the lcd_digital_ctrl peripheral at version v1 and binds it
 * to LCDController and LCDViewer. It reports the current device's support level the same way as
 * the legacy LCD module.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.LCDViewer;

import java.util.Arrays;

@MCCIconPath(resourcePath = "assets/lcd.png")
public class LCD extends PeripheralModule {

    public LCD() {
        group = "LCD";
        supportedMap.put("lcd_digital_ctrl", Arrays.asList("v1"));
        controllerClass = LCDController.class;
        viewerClass = LCDViewer.class;
    }

    @Override
    public int getSupportLevel() {
        // Reads the selected device's name from the project and looks up the support level for
        // this module's name.
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        return (DeviceSupport.getSupportLevel(deviceName, getName()));
    }
}
