/*
 * Declares the bootloader generator module. The constructor sets the group name and the controller
 * and viewer classes for the module. supports() matches device families by searching the device
 * name for substrings.
 */
package com.microchip.mcc.mcu8.bootloaders.bg;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;

public class BG extends AModule {

     public BG() {
         group = "Bootloader Generator";
         controllerClass = BGController.class;
         viewerClass = BGViewer.class;
    }
	
	 @Override
	 public String getDefaultCategory() {
	        return "Libraries";
	 }
	 
	@Override
	public boolean supports(DeviceDescription device) {
		// This is a plain substring test, so any name that contains one of these strings matches.
		// For example, "PIC16F1619" matches through "PIC16".
		return (device.getName().contains("PIC10") ||
		 		device.getName().contains("PIC12") ||
				device.getName().contains("PIC16") ||
				device.getName().contains("PIC18") ||
		 		device.getName().contains("ATtiny") ||
		 		device.getName().contains("ATmega") ||
                 device.getName().contains("AVR128"));
	}
    
    @Override
    public int getSupportLevel() {
        return 5;
    }
}
