/*
 * Registers the op-amp peripheral with the framework: the constructor fills in its group,
 * supported-map entry, and controller and viewer classes, and the support level is worked out per
 * device.
 */
package com.microchip.mcc.mcu8.modules.opamp;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;
import com.microchip.mcc.mcu8.modules.opamp.view.OPAMPViewer;

import java.util.Arrays;

@MCCIconPath(resourcePath = "assets/opa.png")
public class OPAMP extends PeripheralModule {

 public OPAMP() {
  group = "OPA";
  supportedMap.put("amp_opamp", Arrays.asList("v7"));
  controllerClass = OPAMPController.class;
  viewerClass = OPAMPViewer.class;
 }

 @Override
 public int getSupportLevel() {
  // The level depends on the device currently selected in the project, read again on each call,
  // together with this module's name.
  String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
  return DeviceSupport.getSupportLevel(deviceName, getName());
 }
}
