/*
 * Registers a peripheral module in group TU, wires its controller and viewer classes, and works
 * out its support level from the current project's device name.
 */
package com.microchip.mcc.mcu8.modules.tu;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;
import com.microchip.mcc.mcu8.modules.tu.view.TUViewer;

import java.util.Arrays;

@MCCIconPath(resourcePath = "assets/tu.png")
public class TU extends PeripheralModule {

  public TU() {

    group = "TU";

    // Maps the tmr_mid8 key to the single version v1 in the inherited supportedMap.
    this.supportedMap.put("tmr_mid8", Arrays.asList("v1"));

    this.controllerClass = TUController.class;
    this.viewerClass = TUViewer.class;
  }

  @Override
  public int getSupportLevel() {

    // Get current device info.
    final DeviceDescription device = ServiceFactory.getProjectService()
            .getProject()
            .getDevice()
            .get();
    String deviceName = device.getName();

    // DeviceSupport alone decides the level, keyed by device name and this module's name.
    return DeviceSupport.getSupportLevel(deviceName, getName());
  }
}
