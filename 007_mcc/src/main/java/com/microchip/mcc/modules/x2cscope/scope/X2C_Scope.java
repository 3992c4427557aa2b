/*
 * Registers the X2Cscope module: the constructor sets its group and its controller and viewer
 * classes, and the getters give its name and category. supports accepts every device.
 * getSupportLevel reads the current project's device and returns 10 for names containing PIC33EP
 * or PIC33C, and 5 otherwise.
 */
package com.microchip.mcc.modules.x2cscope.scope;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.service.ServiceFactory;

@MCCIconPath(resourcePath="X2C_Icon.png")
public class X2C_Scope extends AModule {

    public X2C_Scope() {
        group = "X2C";
        controllerClass = X2C_ScopeController.class;
        viewerClass =X2C_ScopeViewer.class;
    }

    @Override
    public String getDefaultCategory() {
        return "Libraries/X2C";
    }
    
    @Override
    public String getName() {
        return "X2Cscope";
    }
   
  @Override
     public boolean supports(DeviceDescription device) {
         return true;
     }
     
    @Override
    public int getSupportLevel() {
        
        
        DeviceDescription device = ((DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get());
        if (device.getName().contains("PIC33EP"))
        {  return 10;}
        
        if (device.getName().contains("PIC33C"))
        {  return 10;}
        
        return 5;
    }

}
