/*
 * Registers the LCD peripheral module for the lcd_48x4, lcd_29x4, lcd_24x4 and lcd_19x4
 * peripherals. It wires the module to the legacy controller and viewer from the lcd_digital
 * package and reports how well the project's current device supports it.
 */
package com.microchip.mcc.mcu8.modules.lcd;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;
import com.microchip.mcc.mcu8.modules.lcd_digital.LCDLegacyController;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.LCDLegacyViewer;

import java.util.Arrays;

@MCCIconPath(resourcePath = "lcd.png")
public class LCD extends PeripheralModule {
   public LCD()
   {
     group = "LCD";
     // Only lcd_48x4 is listed at version v2; the other three map to v1.
     supportedMap.put("lcd_48x4", Arrays.asList("v2"));
     supportedMap.put("lcd_29x4", Arrays.asList("v1"));
     supportedMap.put("lcd_24x4", Arrays.asList("v1"));
     supportedMap.put("lcd_19x4", Arrays.asList("v1"));
     controllerClass = LCDLegacyController.class;
     viewerClass = LCDLegacyViewer.class;
   }
   public int getSupportLevel() {
     // The selected device is cast to DeviceDescription to read its name. DeviceSupport pairs that
     // name with this module's name to return the support level.
     String deviceName = ((DeviceDescription)(ServiceFactory.getProjectService().getProject().getDevice().get())).getName();
     return (DeviceSupport.getSupportLevel(deviceName, getName()));
   }

}
