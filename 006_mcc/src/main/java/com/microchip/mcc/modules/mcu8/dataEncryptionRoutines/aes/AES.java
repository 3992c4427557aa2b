/*
 * Describes the AES library module: its group label, its category, and the AESController and
 * AESViewer classes. supports accepts any device, so the real filter is getSupportLevel. That
 * method scores 0 when the project device has no MEMORY module or when its END_FLASH value is one
 * of three small flash ends, and 5 otherwise.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.aes;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.service.ServiceFactory;

public class AES extends AModule {

    public AES() {
        group = "AN953 - Advanced Encryption Standard";
        controllerClass = AESController.class;
        viewerClass = AESViewer.class;
    }

    @Override
    public String getDefaultCategory() {
        return "Libraries/DataEncryptionRoutines";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        return true;
    }

    @Override
    public int getSupportLevel() {
        // get() is called directly, so this needs the project to hold a device.
        PeripheralModuleDescription pd = ServiceFactory.getProjectService().getProject().getDevice().get()
                .getModule("MEMORY");
        if (pd == null) {
            return 0;
        }
        for (Property p : pd.getProperties()) {
            String name = p.getName();
            if (name.equals("END_FLASH")) {
                String value = p.getValue();
                // Values are compared as exact strings: "0x400" scores 0, but "0x0400" would fall
                // through to 5.
                if (value.equals("0x400") || value.equals("0x200") || value.equals("0x100")) {
                    return 0;
                }
            }
        }
        return 5;
    }

}
