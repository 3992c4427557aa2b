/*
 * Supplies the key set published for the I2C master functions task, with every key preset to the
 * "nop" placeholder so that a publisher only has to overwrite the values it knows.
 */
package com.microchip.mcc.mcu8.modules.i2c.publisher;

import java.util.HashMap;
import java.util.Map;

public class I2CMasterContract {

  public static final String INITIALIZE = "initialize";
  public static final String NOP = "nop";
  private final Map<String, String> publishMap = new HashMap<>();
  
  /**
   * The same map instance is cleared and refilled on every call, so a map returned earlier changes
   * when this runs again. Any task name other than the exact "I2CMASTER/Functions", including
   * null, yields an empty map.
   */
  public Map<String, String> getPublishMap(String taskName) {
    publishMap.clear();
    
    if ("I2CMASTER/Functions".equals(taskName)) {
      publishMap.put(INITIALIZE, NOP);
      publishMap.put("masterheader", NOP);
      publishMap.put("headerDirectory", NOP);
      publishMap.put("typeheader", NOP);
      publishMap.put("open", NOP);
      publishMap.put("close", NOP);
      publishMap.put("address", NOP);
      publishMap.put("operations", NOP);
      publishMap.put("error", NOP);
      publishMap.put("setDataCompleteCallback", NOP);
      publishMap.put("setBuffer", NOP);
      publishMap.put("setAddressNACKCallback", NOP);
      publishMap.put("restartReset", NOP);
      publishMap.put("restartWrite", NOP);
      publishMap.put("restartRead", NOP);
      publishMap.put("restartStop", NOP);
      publishMap.put("masterWrite", NOP);
      publishMap.put("masterRead", NOP);
      publishMap.put("ERROR", NOP);
      publishMap.put("BUSY", NOP);
      publishMap.put("FAIL", NOP);
      publishMap.put("NOERR", NOP);
      publishMap.put("continue", NOP);
      publishMap.put("restart_write", NOP);
      publishMap.put("restart_read", NOP);
    }  
    return publishMap;
  }
}
