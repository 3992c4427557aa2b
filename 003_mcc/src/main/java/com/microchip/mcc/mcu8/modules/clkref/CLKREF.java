/*
 * Declares the Clock Reference peripheral module and sets the controller and viewer classes the
 * framework uses for it, picking the controller from the device's pin-mapping type once init has
 * run.
 */
package com.microchip.mcc.mcu8.modules.clkref;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

/**
 * Representation of a CLKREF in a project.
 * <p/>
 */
@MCCIconPath(resourcePath = "clkref.png")
public class CLKREF extends PeripheralModule {
  public CLKREF() {
    group = "Clock Reference";
    // Only the clk_refout entry is registered, with versions v2 and v3; the controller stays the
    // PPS variant until init replaces it.
    supportedMap.put("clk_refout", Arrays.asList("v2", "v3"));
    controllerClass = CLKREFPPSController.class;
    viewerClass = CLKREFViewer.class;
  }

  /**
   * @return support level of module for given product section
   */
  public int getSupportLevel() {
    String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get ()).getName(); 
    return DeviceSupport.getSupportLevel(deviceName, getName());
  }

@Override
public void init(DeviceDescription desc, PeripheralModuleDescription mod) {
	super.init(desc, mod);
	viewerClass = CLKREFViewer.class;
    // PPS and APFCON devices get their own controllers; any other type falls back to the non-PPS
    // controller.
    if (ppsType == PpsType.PPS){
    	controllerClass = CLKREFPPSController.class;
    }
    else if (ppsType == PpsType.APFCON){
    	controllerClass = CLKREFAPFCONController.class;
    }
    else{
    	controllerClass = CLKREFNonPPSController.class;
    }
}
  
}
