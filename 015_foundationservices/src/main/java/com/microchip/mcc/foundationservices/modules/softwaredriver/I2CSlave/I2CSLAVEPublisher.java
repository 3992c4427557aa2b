package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSlave;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class I2CSLAVEPublisher {

  private final BasePublisher publisher;
  /**
   * The service is looked up once, at construction, from the project that is current at that time.
   */
  ISubscriptionService subscription = ServiceFactory.getProjectService().
    getProject().getSubscriptionService();

  /*
    I2C slave function names, filled on first request
   */

  private final Map<String, String> i2cSlaveFunctionMap = new HashMap<>();


  /*
    Topic under which the I2C slave function map is published
   */
  public static final String I2CSLAVE_FUNCTIONS_TOPIC = "I2CSLAVE/interface";


  /*
    Click sub-module topic this publisher registers for
   */
  public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/i2cSlave";


  /*
    Module name passed to the generator
   */
  public static final String I2C_SLAVE_MODULE_NAME = "i2c_slave";

  /**
   * create the I2CSLAVEPublisher based on the controller Module project/device.
   *
   * @param controller module controller
   */
  public I2CSLAVEPublisher(BaseSoftwareController controller) {
    publisher = new BasePublisher(controller);
  }

  /*
    register topics for I2CSlave
   */
  public void publishTopics() {
    // The map is filled lazily, on the first data request for this topic. Until then
    // getFunctionMap returns an empty map, including to the generator.
    publisher.publish(new ABasePublisherData<Map<String, String>>(I2CSLAVE_FUNCTIONS_TOPIC) {
      @Override
      public Map<String, String> getData(String topic) {
        if (getFunctionMap().isEmpty()) {
          populateI2CSLAVEFunctions();
        }
        return getFunctionMap();
      }
    });

    // Register as publisher for the click sub-module topic
      subscription.publish(publisher, CLICK_SUBMODULE_TOPIC);
  }

  /**
   * make sure to clean up the publisher
   */
  public void unPublishAll() {
    publisher.unpublish();
  }

    /**
     * Function map to act as intermediate between drivers and libraries
     *
     * @return Map<String,String> function Map
     */
  public Map<String, String> getFunctionMap() { return i2cSlaveFunctionMap; }

    /*
     Fill the map with the names of the generated I2C slave driver functions
   */
  private void populateI2CSLAVEFunctions() {

    // Keys are fixed names and values carry the prefix, for example "open" maps to
    // "i2c_slave_open". "slaveheader" is the only entry without the prefix.
    String i2cName = "i2c_slave_";
    i2cSlaveFunctionMap.put("open", i2cName + "open");
    i2cSlaveFunctionMap.put("close", i2cName + "close");
    i2cSlaveFunctionMap.put("read", i2cName + "read");
    i2cSlaveFunctionMap.put("write", i2cName + "write");
    i2cSlaveFunctionMap.put("enable", i2cName + "enable");
    i2cSlaveFunctionMap.put("sendAck", i2cName + "sendAck");
    i2cSlaveFunctionMap.put("sendNack", i2cName + "sendNack");
    i2cSlaveFunctionMap.put("setIsrHandler", i2cName + "setIsrHandler");
    i2cSlaveFunctionMap.put("setBusCollisionISR", i2cName + "setBusCollisionISR");

    i2cSlaveFunctionMap.put("setReadIntHandler",i2cName + "setReadIntHandler");
    i2cSlaveFunctionMap.put("setWriteIntHandler",i2cName + "setWriteIntHandler");
    i2cSlaveFunctionMap.put("setAddrIntHandler",i2cName + "setAddrIntHandler");
    i2cSlaveFunctionMap.put("setWCOLIntHandler",i2cName + "setWCOLIntHandler");
    i2cSlaveFunctionMap.put("slaveheader", "i2c_slave.h");

  }

}
