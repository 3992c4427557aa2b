/*
 * Registers the generic LCD driver as a module in the Foundation Services group and links it to
 * its controller and viewer classes. It is offered on every device and reports a support level of
 * 10.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.genericLCD;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "GENERICLCD.png")
public class GENERICLCD extends AModule {
  
  public GENERICLCD() {
    group = "Foundation Services";
    controllerClass = GENERICLCDController.class;
    viewerClass = GENERICLCDViewer.class;
  }
  
  @Override
  public String getDefaultCategory() {
    return "Libraries/Foundation Services";
  }

  @Override
  public String getName() {
    return "GENERICLCD";
  }
  
  @Override
  public boolean supports(DeviceDescription device) {
    // All devices support this module
    return true;
  }
  
  @Override
  public int getSupportLevel() {
    return 10;
  }
  
}
