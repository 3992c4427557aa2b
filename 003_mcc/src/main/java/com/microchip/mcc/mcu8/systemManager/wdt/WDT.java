package com.microchip.mcc.mcu8.systemManager.wdt;

import com.microchip.mcc.core.module.ManagerSubmodule;

import java.util.Arrays;

/**
 * Watchdog Timer (WDT) Module
 *
 * Description: The watchdog timer (WDT) module provides access to the watchdog timer settings for the devices.
 *
 **/
public class WDT extends ManagerSubmodule {

   /**
    * Constructor to set basic parameters for the Watchdog Timer module
    */
   public WDT() {
      // Maps each module type to the versions this submodule supports. The controller divides the
      // period by 250 for wdt_wdtpwrt v1 and v3, and by 31000 for every other listed version.
      group = "WDT";
      controllerClass = WDTController.class;
      viewerClass = WDTViewer.class;
      supportedMap.put("wdt", Arrays.asList("v0"));
      supportedMap.put("wdt_wdtpwrt", Arrays.asList("v1", "v3", "v5"));
      supportedMap.put("osc_int31k", Arrays.asList("v2"));
   }
}
