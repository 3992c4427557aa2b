/*
 * Wraps a BasePublisher built from a module controller and publishes it to the project's
 * subscription service under the fixed click-submodule topic. unPublishAll withdraws it again
 * through the same publisher. The function map it exposes starts empty. setModuleName stores the
 * instance name before running the populate step, so callers read the map after setting the name.
 */
package com.microchip.mcc.mcu8.modules.mssp.publisher;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class I2CClickMasterPublisher {
    private final BasePublisher publisher;
    /**
     * The subscription service is looked up while the object is being constructed, so a project
     * must already be open by then.
     */
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    private final Map<String,String> i2cMasterFunctionMap = new HashMap<>();

    public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/i2cMaster";
    private String moduleName = "i2c";

    public I2CClickMasterPublisher(AModuleController moduleController) {
        publisher = new BasePublisher(moduleController);
    }

    public void publishTopics() {
         subscription.publish(publisher, CLICK_SUBMODULE_TOPIC);
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

    public Map<String,String> getFunctionMap() {
        return i2cMasterFunctionMap;
    }

    public void setModuleName(String instanceName) {
        this.moduleName = instanceName;
        populateI2CMASTERFunctions();
    }

    private void populateI2CMASTERFunctions() {
    }

}
