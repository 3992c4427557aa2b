package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart_irda_upb;

import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;

import java.util.Arrays;

/**
 * Registers this module for type "uart_irda_upb" version "v1" under the "UART" group in the GUI.
 */
@MCCIconPath(resourcePath = "uart.png")
public class UART extends PeripheralModule {
   public UART(){
      // Information for MCC GUI
      group = "UART";
      
      // Module type interface which corresponds to a Controller / Viewer implementation
      supportedMap.put("uart_irda_upb", Arrays.asList("v1"));
      

      // Java classes which view and control this module
      viewerClass = UARTViewer.class;
      controllerClass = UARTController.class;

      
   }
}
