/*
 * Builds the I2C slave interface name table for one component and publishes it under
 * I2CSLAVE/interface. Each refresh takes the contract's nop-filled keys, replaces the values with
 * names formed from the component name, and passes the map to the publish helper.
 */
package com.microchip.mcc.mcu8.modules.i2c.publisher;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;

import java.util.Map;

public class I2CSlavePublisher {

  private final I2CSlaveContract contract = new I2CSlaveContract();
  private final PublishHelper pubHelper;
  private final DefaultModuleController controller;

  public I2CSlavePublisher(DefaultModuleController moduleController) {
    this.pubHelper = new PublishHelper(moduleController);
    this.controller = moduleController;
  }

  public void refreshPublisher(KeyHelper kh) {
    String taskName = "I2CSLAVE/interface";
    Map<String, String> map = this.contract.getPublishMap(taskName);
    String componentName = kh.cKeyValueFromTs("componentName");
    // Only the header name is lower-cased and the rest keep the component's case, so "I2C1" gives
    // "i2c1_slave.h" and "I2C1_Open".
    map.put("slaveheader", componentName.toLowerCase().concat("_slave.h"));
    map.put("open", componentName.concat("_Open"));
    map.put("close", componentName.concat("_Close"));
    map.put("read", componentName.concat("_Read"));
    map.put("write", componentName.concat("_Write"));
    map.put("enable", componentName.concat("_Enable"));
    map.put("sendAck", componentName.concat("_SendAck"));
    map.put("sendNack", componentName.concat("_SendNack"));
    // The handler setter names carry a Slave infix that their keys lack, for example
    // setBusCollisionISR maps to the component name plus "_SlaveSetBusColIntHandler".
    map.put("setIsrHandler", componentName.concat("_SlaveSetIsrHandle"));
    map.put("setAddrIntHandler", componentName.concat("_SlaveSetAddrIntHandler"));
    map.put("setReadIntHandler", componentName.concat("_SlaveSetReadIntHandler"));
    map.put("setWriteIntHandler", componentName.concat("_SlaveSetWriteIntHandler"));
    map.put("setBusCollisionISR", componentName.concat("_SlaveSetBusColIntHandler"));
    map.put("setWCOLIntHandler", componentName.concat("_SlaveSetWrColIntHandler"));
    // Initialize keeps its "nop" value, since no line above replaces it.
    this.pubHelper.publishMap("I2CSLAVE/interface", map);
  }
}
