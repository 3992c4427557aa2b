/*
 * Publishes the configured I2C mode as one string on I2C/mode/config, formed by putting "I2C "
 * before the i2cMode key value, so "Master" goes out as "I2C Master".
 */
package com.microchip.mcc.mcu8.modules.i2c.publisher;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;

public class I2CModePublisher {
  private final PublishHelper pubHelper;
  private final DefaultModuleController controller;
  public static final String NOP = "nop";
  public ABasePublisherData<String> i2cModeConfigPublisher;
  
  public I2CModePublisher(DefaultModuleController moduleController) {
    this.pubHelper = new PublishHelper(moduleController);
    this.controller = moduleController;
  }

  public void refreshPublisher(KeyHelper kh) {
    // A null mode value would make concat throw.
    this.pubHelper.publishDataString("I2C/mode/config","I2C ".concat(kh.cKeyValueFromTs("i2cMode")));
  }
}
