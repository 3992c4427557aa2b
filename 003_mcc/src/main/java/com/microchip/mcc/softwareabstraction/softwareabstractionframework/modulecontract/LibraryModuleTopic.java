package com.microchip.mcc.softwareabstraction.softwareabstractionframework.modulecontract;

/**
 * Modules might want to support a standard interface
 **/
public class LibraryModuleTopic {

  // User selected peripherals
  public static final String TOPIC_MODULE_INFO = "MODULE_INFO";
}
