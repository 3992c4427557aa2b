/*
 * Sets up a ManagerModule for the system group. The constructor names its group, controller class
 * and viewer class, and getSupportLevel looks up a level for the current device name and this
 * module's name.
 */
package com.microchip.mcc.mcu8.systemManager;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

public class SystemManager extends ManagerModule {
    
     public SystemManager() {
        
        group = StringConstants.MANAGER_SYSTEM_MODULE;
               
        controllerClass = SystemManagerController.class;
        viewerClass = SystemManagerViewer.class;
        
    } // SystemManager
 
    @Override
    public int getSupportLevel() {
         int level;
         // The cast assumes the project's device object is a DeviceDescription; any other type
         // throws ClassCastException.
         Object deviceObject = ServiceFactory.getProjectService().getProject().getDevice().get();
         String deviceName = ((DeviceDescription)deviceObject).getName();
         level = DeviceSupport.getSupportLevel(deviceName,this.getName());
        return level;
    }
    
}
