/*
 * Wraps a BasePublisher for a module controller and announces it on the click-submodule I2C master
 * topic through the project's subscription service, and unPublishAll withdraws it again. A
 * name-to-function map is exposed to readers, and setting the module name runs its repopulation
 * step.
 */
package com.microchip.mcc.mcu8.modules.i2c.publisher;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class I2CClickMasterPublisher {
  private final BasePublisher publisher;
  /**
   * Resolved once, while the object is being built, from whichever project the service factory
   * returns at that moment.
   */
  ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
  private final Map<String, String> i2cMasterFunctionMap = new HashMap<String, String>();

  public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/i2cMaster";

  private String moduleName = "i2c";

  public I2CClickMasterPublisher(AModuleController moduleController) {
    this.publisher = new BasePublisher(moduleController);
  }

  public void publishTopics() {
    this.subscription.publish(this.publisher, CLICK_SUBMODULE_TOPIC);
  }

  public void unPublishAll() {
    this.publisher.unpublish();
  }

  public Map<String, String> getFunctionMap() {
    return this.i2cMasterFunctionMap;
  }

  public void setModuleName(String module) {
    this.moduleName = module;
    populateI2CMASTERFunctions();
  }
  private void populateI2CMASTERFunctions() {

  }
}
