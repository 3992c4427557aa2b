/*
 * Registers the ECCP peripheral module and picks its controller from the device's pin routing
 * type. The constructor lists the supported "eccp" and "ccp_eccp" versions, and supports adds a
 * group check to the base test. init sets the viewer and, after the base init, chooses a
 * controller class from ppsType.
 */
package com.microchip.mcc.mcu8.modules.eccp;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "eccp.png")
public class ECCP extends PeripheralModule 
{
    public ECCP()
    {
     // Define ECCP specific Module Details
        group = "ECCP";
        supportedMap.put("eccp", Arrays.asList("v1", "v2"));
        supportedMap.put("ccp_eccp", Arrays.asList("v1", "v2", "v3"));
    }
    
    /**
     * Returns true only when the base check passes and the module description's group equals
     * "ECCP" exactly, with case taken into account.
     */
    @Override
    public boolean supports(DeviceDescription d, PeripheralModuleDescription m)
    {
        if (super.supports(d, m)) 
        {
            if (m.getGroup().equals(group))
            {
                return true;
            } 
            else 
            {
                return false;
            }    
        } 
        else 
        {
            return false;
        }
    }
    
    @Override
    public void init(DeviceDescription deviceDescription, PeripheralModuleDescription moduleDescription) 
    {
        super.init(deviceDescription, moduleDescription);
        viewerClass = ECCPViewer.class;
        // Sanity check
        if (null != ppsType)
        {
            // With a null ppsType no controller class is set here. PPS picks the PPS controller,
            // APFCON picks the APFCON controller, and any other type gets the non-PPS controller.
            switch(ppsType)
            {
                case PPS:
					controllerClass = ECCPPPSController.class;
					break;
				case APFCON:
					controllerClass = ECCPAPFCONController.class;
					break;
				default:
					controllerClass = ECCPNonPPSController.class;
            }					
        }
    }
    
    public int  getSupportLevel()
    {
    	DeviceDescription projDevice = ServiceFactory.getProjectService().getProject().getDevice().get();
    	String DeviceName = projDevice.getName();
        return DeviceSupport.getSupportLevel(DeviceName, this.getName());
    }
}
