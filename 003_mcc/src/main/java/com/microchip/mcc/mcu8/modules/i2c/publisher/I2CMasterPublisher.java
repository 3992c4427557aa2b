/*
 * Builds the I2C master function-name table for one component and publishes it under
 * I2CMASTER/Functions. Each refresh takes the contract's nop-filled keys, overwrites them with
 * names derived from the component name, and passes the map to the publish helper.
 */
package com.microchip.mcc.mcu8.modules.i2c.publisher;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;

import java.util.Map;

public class I2CMasterPublisher {

  private final I2CMasterContract contract = new I2CMasterContract();
  private final PublishHelper pubHelper;
  private final DefaultModuleController controller;

  public I2CMasterPublisher(DefaultModuleController moduleController) {
    this.pubHelper = new PublishHelper(moduleController);
    this.controller = moduleController;
  }

  public void refreshPublisher(KeyHelper kh) {
    String taskName = "I2CMASTER/Functions";
    // The task name must match the contract's string exactly, or the map arrives empty and the
    // published table lacks the initialize key.
    Map<String, String> map = this.contract.getPublishMap(taskName);
    String componentName = kh.cKeyValueFromTs("componentName");
    // Header and type names use the lower-cased component name, while function and status names
    // keep its case: "I2C1" gives "i2c1_master.h", "i2c1_address_t" and "I2C1_Open".
    map.put("masterheader", componentName.toLowerCase().concat("_master.h"));
    map.put("headerDirectory", ".");
    map.put("typeheader", componentName.toLowerCase().concat("_master.h"));
    map.put("open", componentName.concat("_Open"));
    map.put("close", componentName.concat("_Close"));
    map.put("address", componentName.toLowerCase().concat("_address_t"));
    map.put("operations", componentName.toLowerCase().concat("_operations_t"));
    map.put("error", componentName.toLowerCase().concat("_error_t"));
    map.put("setDataCompleteCallback", componentName.concat("_SetDataCompleteCallback"));
    map.put("setBuffer", componentName.concat("_SetBuffer"));
    map.put("setAddressNACKCallback", componentName.concat("_SetAddressNackCallback"));
    map.put("restartReset", componentName.concat("_CallbackReturnReset"));
    // This entry is the literal text NULL, not a name built from the component.
    map.put("restartWrite", "NULL");
    map.put("restartRead", componentName.concat("_CallbackRestartRead"));
    map.put("restartStop", componentName.concat("_CallbackReturnStop"));
    map.put("masterWrite", componentName.concat("_MasterWrite"));
    map.put("masterRead", componentName.concat("_MasterRead"));
    map.put("ERROR", componentName.concat("_ERROR"));
    map.put("BUSY", componentName.concat("_BUSY"));
    map.put("FAIL", componentName.concat("_FAIL"));
    map.put("NOERR", componentName.concat("_NOERR"));
    map.put("continue", componentName.concat("_CONTINUE"));
    map.put("restart_write", componentName.concat("_RESTART_WRITE"));
    map.put("restart_read", componentName.concat("_RESTART_READ"));
    // Initialize is the one contract key not overwritten above, so it is published as "nop".
    this.pubHelper.publishMap("I2CMASTER/Functions", map);
  }
}
