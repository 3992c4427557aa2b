/*
 * Registers the XTEA library module, naming its controller and viewer classes, and rates how well
 * the current project device suits it. Because supports accepts any device, the device filter
 * lives in getSupportLevel, which reads the END_FLASH property of the device's MEMORY module.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.xtea;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.service.ServiceFactory;

public class XTEA extends AModule {

    public XTEA()
    {
        group = "AN953 - Extended Tiny Encryption Algorithm";
        controllerClass = XTEAController.class;
        viewerClass = XTEAViewer.class;
    }

    @Override
    public String getDefaultCategory() {
        return "Libraries/DataEncryptionRoutines";
    }

    @Override
    public boolean supports(DeviceDescription device)
    {
        return true;        // *** supports all devices
    }
    @Override
    public int getSupportLevel()
    {
        // The device is fetched from the open project on each call, so the level follows whichever
        // device the project currently holds.
        DeviceDescription device = ((DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get());
        PeripheralModuleDescription memory = device.getModule("MEMORY");
        if (memory == null)         // *** requires valid memory panel
        {
            return 0;
        }
        for (Property property : memory.getProperties()) {
            String name = property.getName();
            if (name.equals("END_FLASH")) {
                String value = property.getValue();
                // Matching is on the exact text, so only these three spellings give 0; any other
                // END_FLASH value, or no END_FLASH property at all, leads to 5.
                if (value.equals("0x400") || value.equals("0x200") || value.equals("0x100")) {
                    // devices with these small flash sizes are not supported
                    return 0;
                }
            }            
        }
        return 5;
    }
}
