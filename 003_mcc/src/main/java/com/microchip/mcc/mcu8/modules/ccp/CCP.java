/*
 * Declares the CCP peripheral module. The constructor sets the group, the supported "ccp" versions
 * and the default controller and viewer classes. init then picks the controller class from the
 * device's pin-routing type, which is known only after super.init has read the device description.
 * getSupportLevel looks up the current project's device name and asks DeviceSupport for this
 * module's level.
 */
package com.microchip.mcc.mcu8.modules.ccp;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "ccp.png")
public class CCP extends PeripheralModule {

    public CCP() {
        super();
        group = "CCP";
        // The "ccp" entry lists the supported versions v4 and v5.
        this.supportedMap.put("ccp", Arrays.asList("v4","v5")); 
        
        controllerClass = CCPControllerPPS.class; // default
        viewerClass = CCPViewer.class;

    }

    @Override
    public void init(DeviceDescription device, PeripheralModuleDescription module) {
        super.init(device, module);
        // PPS maps to CCPControllerPPS, APFCON to CCPControllerAPFCON, and every other type,
        // including null, to CCPControllerNonPPS.
        if(this.ppsType == PpsType.PPS) {
            controllerClass = CCPControllerPPS.class;
        } else if(this.ppsType == PpsType.APFCON) {
            controllerClass = CCPControllerAPFCON.class;
        } else {
            controllerClass = CCPControllerNonPPS.class;
        }    
    }
    
    public int getSupportLevel() {

       
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject ().getDevice ().get ()).getName ();
        return DeviceSupport.getSupportLevel (deviceName, this.getName());

    }
}
