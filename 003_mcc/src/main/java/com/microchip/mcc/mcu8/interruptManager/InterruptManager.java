/*
 * Registers the interrupt manager module with the framework by setting its group and the
 * controller and viewer classes it uses, and decides which devices it applies to. `supports` looks
 * for a manager description whose group equals this module's group, then rejects devices whose
 * names contain any of the listed family substrings. `getSupportLevel` looks up the support level
 * for the current project's device name under this module's display name.
 */
package com.microchip.mcc.mcu8.interruptManager;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

public class InterruptManager extends ManagerModule {

    public InterruptManager() {
        this.group = "Interrupt Manager";
        this.controllerClass = InterruptController.class;
        this.viewerClass = InterruptViewer.class;
    }

    public boolean showRegisterView() {
        return false;
    }

    @Override
    public String getName() {
        return "Interrupt Module";
    }

    public boolean supports(DeviceDescription device) {
        for (ManagerModuleDescription mDesc : device.getManagerDescriptions()) {
            // Only the first description with a matching group decides the result; a device with
            // no matching group is unsupported. For example, a name containing "Q43" with a
            // matching group returns false.
            if (mDesc.getGroup().equals(group)) {
                return !(device.getName().contains("K42")
                        || device.getName().contains("K83")
                        || device.getName().contains("Q43")
                        || device.getName().contains("Q83")
                        || device.getName().contains("Q84")
                        || device.getName().contains("Q40")
                        || device.getName().contains("Q41")); // these device families are excluded
            }
        }
        return false;
    }

    public int getSupportLevel() {
        // Assumes the project has a device; the optional is unwrapped with get().
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
