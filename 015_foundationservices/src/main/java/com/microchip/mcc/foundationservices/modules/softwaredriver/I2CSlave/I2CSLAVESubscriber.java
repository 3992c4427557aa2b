/*
 * Holds the names of the hardware I2C functions that the slave driver calls. The map starts with
 * CUSTOMI2CSLAVE_ defaults and is overlaid with the map published on "I2C/Functions" by whichever
 * publisher the controller selects. subscribeTopics must run before getTopics, and before
 * getFunctionMap once a publisher is set, because both use the subscriber data it creates.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSlave;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Enables the communication between the I2C slave driver and the selected I2C module
 */
public class I2CSLAVESubscriber extends BaseSubscriber {

  /**
   * Stays null until setPublisher is called. While it is null, no refresh happens and published
   * updates are ignored by the identity check.
   */
  private IPublisher publisher = null;

  /**
   * Defaults map a key to the prefix plus a suffix; for example, "TXData" maps to
   * "CUSTOMI2CSLAVE_TXData".
   */
  private final Map<String, String> functionMap = new HashMap<>();
  public static final String I2C_SLAVE_FUNCTIONS_TOPIC = "I2C/Functions";

  private AMapSubscriberData<String, String> msspFunctionSubscriber;


  public I2CSLAVESubscriber(IModuleController controller) {
    super(controller);
    init();
  }

  private void init() {
    String i2cName = "CUSTOMI2CSLAVE";
    functionMap.put("initI2cSlaveHardware", i2cName + "_initSlaveHardware");
    functionMap.put("i2cClose", i2cName + "_close");
    functionMap.put("getRXData", i2cName + "_getRXData");

    functionMap.put("TXData", i2cName + "_TXData");
    functionMap.put("restart", i2cName + "_restart");
    functionMap.put("sendACK", i2cName + "_sendACK");

    functionMap.put("sendNACK",i2cName + "_sendNACK");
    functionMap.put("releaseClock", i2cName + "_releaseClock");
    functionMap.put("isBuferFull",i2cName + "_isBuferFull");

    functionMap.put("isStart", i2cName + "_isStart");
    functionMap.put("isStop", i2cName + "_isStop");
    functionMap.put("isAddress", i2cName + "_isAddress");
    functionMap.put("isData", i2cName + "_isData");
    functionMap.put("isRead",i2cName + "_isRead");

    functionMap.put("getAddr",i2cName + "_getAddr");
    functionMap.put("setAddr",i2cName + "_setAddr");
    functionMap.put("setMask",i2cName + "_setMask");
    functionMap.put("setBusCollisionISR",i2cName + "_setBusCollisionISR");

    functionMap.put("setI2cISR",i2cName + "_setI2cISR");
    functionMap.put("busCollisionISR",i2cName + "_busCollisionISR");
    functionMap.put("i2cISR",i2cName + "_i2cISR");
    functionMap.put("enableIRQ",i2cName + "_enableIRQ");
    functionMap.put("IRQisEnabled",i2cName + "_IRQisEnabled");
    functionMap.put("disableIRQ",i2cName + "_disableIRQ");

    functionMap.put("clearIRQ",i2cName + "_clearIRQ");
    functionMap.put("setIRQ",i2cName + "_setIRQ");
    functionMap.put("IRQisSet",i2cName + "_IRQisSet");
    functionMap.put("waitForEvent",i2cName + "_waitForEvent");

    functionMap.put("isWriteCollision",i2cName + "_isWriteCollision");
    functionMap.put("isReceiveOverflow",i2cName + "_isReceiveOverflow");

    // Starts empty and changes only if the selected publisher's map supplies the key.
    functionMap.put("msspInstance", "");
    functionMap.put("i2cHeader", i2cName + ".h");
  }


  public void subscribeTopics() {
    // Each call replaces the field with new subscriber data, so reload re-subscribes with a fresh
    // object.
    msspFunctionSubscriber = new AMapSubscriberData<String, String>(I2C_SLAVE_FUNCTIONS_TOPIC, String.class, String.class) {
      private IPublisher getPublisher() {
        return I2CSLAVESubscriber.this.publisher;
      }

      public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
        // Reference equality drops updates from any publisher other than the selected one. putAll
        // merges, so keys missing from the new map keep their previous or default names.
        if (newValue.isPresent() && getPublisher() == publisher) {
          I2CSLAVESubscriber.this.functionMap.putAll(newValue.get());
        }
      }
    };
    subscribe(msspFunctionSubscriber);
  }

  public void setPublisher(IPublisher publisher) {
    this.publisher = publisher;
  }

  public Set<String> getTopics() {
    Set<String> topics = new HashSet<>();
    // Returns a new set, so callers cannot alter the subscriber data's own topic set.
    topics.addAll(msspFunctionSubscriber.getTopics());
    return topics;
  }

  public boolean publisherLoaded() {
    // Is true only when a publisher is selected and its controller reports loaded.
    return publisher != null && publisher.getController().isLoaded();
  }

  public Map<String, String> getFunctionMap() {
    if (publisher != null) {
      // Asks the subscriber data to refresh from the selected publisher before the shared map is
      // returned.
      msspFunctionSubscriber.refresh(publisher);
    }
    return functionMap;
  }

}
