/*
 * Supplies the I2C slave interface key set, with each key preset to "nop" for the slave publisher
 * to overwrite.
 */
package com.microchip.mcc.mcu8.modules.i2c.publisher;

import java.util.HashMap;
import java.util.Map;

public class I2CSlaveContract {

  public static final String INITIALIZE = "initialize";
  public static final String NOP = "nop";
  private final Map<String, String> publishMap = new HashMap<>();
  
  /**
   * Clears and refills one shared map on every call, so earlier results change too. Only the exact
   * name "I2CSLAVE/interface" fills it, and any other name or null yields an empty map.
   */
  public Map<String, String> getPublishMap(String taskName) {
    publishMap.clear();
    
    if ("I2CSLAVE/interface".equals(taskName)) {
      publishMap.put(INITIALIZE, NOP);
      publishMap.put("slaveheader", NOP);
      publishMap.put("open", NOP);
      publishMap.put("close", NOP);
      publishMap.put("read", NOP);
      publishMap.put("write", NOP);
      publishMap.put("enable", NOP);
      publishMap.put("sendAck", NOP);
      publishMap.put("sendNack", NOP);
      publishMap.put("setIsrHandler", NOP);
      publishMap.put("setAddrIntHandler", NOP);
      publishMap.put("setReadIntHandler", NOP);
      publishMap.put("setWriteIntHandler", NOP);
      publishMap.put("setBusCollisionISR", NOP);
      publishMap.put("setWCOLIntHandler", NOP);
    }  
    return publishMap;
  }
}
