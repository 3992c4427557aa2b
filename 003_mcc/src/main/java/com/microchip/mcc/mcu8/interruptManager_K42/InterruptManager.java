/*
 * Decides whether this interrupt manager applies to the current device and supplies its display
 * name, support level and view settings. It pairs the shared interrupt controller and viewer
 * classes with the group "Interrupt Manager". supports() uses that group to find the device's
 * manager description and then checks the device family by name. getSupportLevel() asks
 * DeviceSupport, keyed by the project's selected device name and getName().
 */
package com.microchip.mcc.mcu8.interruptManager_K42;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;
import com.microchip.mcc.mcu8.interruptManager.InterruptController;
import com.microchip.mcc.mcu8.interruptManager.InterruptViewer;

/*
 * The interruptManager implementation for K42 device 
 */
public class InterruptManager extends ManagerModule {

    /**
     * The group set here is the exact string that supports() compares against each manager
     * description's group.
     */
    public InterruptManager() {
        group = "Interrupt Manager";
        controllerClass = InterruptController.class;
        viewerClass = InterruptViewer.class;
    }

    @Override
    public String getName() {
        return "Interrupt Module";
    }
    
    @Override
    public boolean supports(DeviceDescription device) {
        // The loop returns at the first description whose group matches. If no description
        // matches, the device name is never checked.
        for (ManagerModuleDescription mDesc : device.getManagerDescriptions()) {
            if (mDesc.getGroup().equals(group)) {
                // The test is a plain substring match on the device name, so any name containing
                // one of these family tags passes.
                return device.getName().contains("K42") || device.getName().contains("K83") || device.getName().contains("Q43") || device.getName().contains("Q83") || device.getName().contains("Q84") || device.getName().contains("Q40") || device.getName().contains("Q41");
            }
        }
        return false;
    }
    
    @Override
    public int getSupportLevel() {
        // Uses the project's currently selected device, not the DeviceDescription passed to
        // supports().
        String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
        return DeviceSupport.getSupportLevel(deviceName,this.getName());
    }
    
    @Override 
    public boolean showRegisterView(){
        return false;
    }
}
