package com.microchip.mcc.mcu8.systemManager.wwdt;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.module.ManagerSubmodule;

/**
 * Windowed WatchDog Timer (WWDT) Module
 *
 * Description: The watchdog timer (WWDT) module provides access to the window watchdog timer settings for the devices.
 *
 **/
public class WWDT extends ManagerSubmodule {

   /**
    * Constructor to set basic parameters for the Window Watchdog Timer module
    */
   public WWDT() {
      group = "WWDT";
      controllerClass = WWDTController.class;
      viewerClass = WWDTViewer.class;
   }

   @Override
   public boolean supports(DeviceDescription d, PeripheralModuleDescription m) {
      // Supports only type wdt_windowed at version v1. Both checks ignore case.
      return m.getType().equalsIgnoreCase("wdt_windowed") && m.getVersion().equalsIgnoreCase("v1");
   }
}
