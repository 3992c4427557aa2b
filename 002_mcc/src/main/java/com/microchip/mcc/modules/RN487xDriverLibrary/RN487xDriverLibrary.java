/*
 * Registers the RN487x BLE driver as a module by binding its controller and viewer classes and
 * reporting its name and category. The support level comes from SupportHelper, keyed by the
 * project's device name and this module's display name.
 */
package com.microchip.mcc.modules.RN487xDriverLibrary;

import com.microchip.mcc.common.helpers.SupportHelper;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.RN487xDriverLibrary.view.RN487xDriverLibraryViewer;

@MCCIconPath(resourcePath = "assets/usart.png")
public class RN487xDriverLibrary extends AModule {

    /**
     * Constructor for <code>RN487xDriverLibrary</code> module
     */
    public RN487xDriverLibrary() {
        controllerClass = RN487xDriverLibraryController.class;
        viewerClass = RN487xDriverLibraryViewer.class;
    }

    public int getSupportLevel() {
        // The device name is read on each call, so a change of project device is picked up here.
        String deviceName = ServiceFactory.getProjectService().getProject().
                getDeviceName();
        return new SupportHelper().getSupportLevel(deviceName, getName());
    }

    @Override
    public boolean supports(DeviceDescription device) {
        // The pattern ".*" matches any string, so every device name passed in is reported as
        // supported.
        return device.getName().toLowerCase().matches(".*");
    }

    public String getDefaultCategory() {
        return "Libraries";
    }

    @Override
    public String getName() {
        // Also passed to SupportHelper as the module name in getSupportLevel.
        return "RN4870 | RN4871 BLE Module";
    }
}
