/*
 * Offers this driver's API names to other modules. publishTopics registers data on
 * "I2CSLAVE/interface" and also publishes the same publisher under "CLICKSUBMODULE/i2cSlave". The
 * getData call fills the function map the first time it runs and returns the same map after that.
 * The map pairs generic operation keys with C function names prefixed "i2c_slave_", plus the
 * header file name. The controller passes this map to code generation.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSlaveK42;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * <b><code>I2CSLAVEPublisher</code></b>
 */

public class I2CSLAVEPublisher {

    private final BasePublisher publisher;
    /**
     * This is taken from the current project when the object is built. The controller builds the
     * object as a field initialiser, so a project must already be open.
     */
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();

    /**
     * Only populateI2CSLAVEFunctions writes to this map. It stays empty until the first getData
     * request.
     */
    private final Map<String, String> i2cSlaveFunctionMap = new HashMap<>();

    public static final String I2CSLAVE_FUNCTIONS_TOPIC = "I2CSLAVE/interface";
    // Topic under which this publisher is offered to click submodules
    public static final String CLICK_SUBMODULE_TOPIC   = "CLICKSUBMODULE/i2cSlave";
    // Define Module Name
    public static final String I2C_SLAVE_MODULE_NAME = "i2c_slave";
    
    
    public I2CSLAVEPublisher(BaseSoftwareController controller) {
        publisher = new BasePublisher(controller);
    }

    public void publishTopics() {
        publisher.publish(new ABasePublisherData<Map<String, String>>(I2CSLAVE_FUNCTIONS_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
                // The map is filled lazily. Later requests find it non-empty and return the same
                // instance without adding entries again.
                if (getFunctionMap().isEmpty()) {
                    populateI2CSLAVEFunctions();
                }
                return getFunctionMap();
            }
        });
        // publish to the topic the click module is looking for
        subscription.publish(publisher, CLICK_SUBMODULE_TOPIC);
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

    public Map<String, String> getFunctionMap() {
        return i2cSlaveFunctionMap;
    }

    private void populateI2CSLAVEFunctions() {
        String i2cName = "i2c_slave_";
        // Each value is the prefix joined to the key. For example, "open" becomes
        // "i2c_slave_open".
        i2cSlaveFunctionMap.put("open", i2cName+"open");     
        i2cSlaveFunctionMap.put("close", i2cName+"close");  
        i2cSlaveFunctionMap.put("read", i2cName+"read"); 
        i2cSlaveFunctionMap.put("write", i2cName+"write"); 
        i2cSlaveFunctionMap.put("enable", i2cName+"enable");
        //specific slave commands
        i2cSlaveFunctionMap.put("sendAck", i2cName + "sendAck");    
        i2cSlaveFunctionMap.put("sendNack", i2cName + "sendNack");  
        
        // Set Handler APIs
        i2cSlaveFunctionMap.put("setIsrHandler", i2cName + "setIsrHandler");    
        // The handler setters follow the same prefix rule. The "slaveheader" entry below is the
        // exception: it becomes "i2c_slave.h", built from I2C_SLAVE_MODULE_NAME.
        i2cSlaveFunctionMap.put("setBusCollisionISR", i2cName + "setBusCollisionISR");
        i2cSlaveFunctionMap.put("setReadIntHandler", i2cName + "setReadIntHandler");
        i2cSlaveFunctionMap.put("setWriteIntHandler", i2cName + "setWriteIntHandler");
        i2cSlaveFunctionMap.put("setAddrIntHandler", i2cName + "setAddrIntHandler");  
        i2cSlaveFunctionMap.put("setWCOLIntHandler", i2cName + "setWCOLIntHandler");  
        
        // Module Header
        i2cSlaveFunctionMap.put("slaveheader", I2C_SLAVE_MODULE_NAME + ".h");  
    }
}
