package com.microchip.mcc.mcu8.modules.uart;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

/**
 * UART module class for the asynch UART peripheral.
 */
@MCCIconPath(resourcePath = "uart.png")
public class UART extends PeripheralModule
{
  public UART()
  {
    super();
    group = "UART";
    // Declares support for version v1 of the uart_protocol.
    supportedMap.put("uart_protocol", Arrays.asList("v1"));
    controllerClass = UARTController.class;    
    viewerClass  = UARTViewer.class;
  }

  // -- assist with the enforcement of device support level on all modules
  public int getSupportLevel() {
    // Requires an open project with a selected device, and the cast requires that device to be a
    // DeviceDescription.
    String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
    // The support level is looked up by the device name together with this module's name.
    return DeviceSupport.getSupportLevel(deviceName, getName());
  }
}
