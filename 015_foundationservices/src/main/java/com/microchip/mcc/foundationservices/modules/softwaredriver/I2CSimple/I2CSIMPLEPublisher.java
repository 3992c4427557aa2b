/*
 * Publishes this driver's own function names on "I2CSIMPLEMASTER/Functions" and registers the same
 * publisher on the click sub-module topic. The name map is filled lazily on the first getData call
 * for the topic. getFunctionMap returns the map without filling it, so it stays empty until some
 * subscriber has requested the data.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSimple;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class I2CSIMPLEPublisher {

    private final BasePublisher publisher;
    /**
     * Taken from whichever project is current when the publisher is constructed.
     */
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();

    private final Map<String, String> i2cSimpleMasterFunctionMap = new HashMap<>();
    public static final String I2CSIMPLEMASTER_FUNCTIONS_TOPIC = "I2CSIMPLEMASTER/Functions";

    public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/i2cSimple";

    public I2CSIMPLEPublisher(BaseSoftwareController controller) {
        publisher = new BasePublisher(controller);
    }

    public void publishTopics() {

        publisher.publish(new ABasePublisherData<Map<String, String>>(I2CSIMPLEMASTER_FUNCTIONS_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
                // Fills the map only once; later calls return the same map.
                if (getFunctionMap().isEmpty()) {
                    populateI2CSIMPLEMASTERFunctions();
                }
                return getFunctionMap();
            }
        });

        // This second registration goes through the subscription service with only a topic name
        // and no data object.
        subscription.publish(publisher, CLICK_SUBMODULE_TOPIC);
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

    public Map<String, String> getFunctionMap() {
        return i2cSimpleMasterFunctionMap;
    }

    /**
     * Values are the C function names and the header name that generated code uses, keyed by the
     * names the templates look up.
     */
    private void populateI2CSIMPLEMASTERFunctions() {

        //This is where m-file entry points that should be called in generated code are registered.

        i2cSimpleMasterFunctionMap.put("read1ByteRegister", "i2c_read1ByteRegister");
        i2cSimpleMasterFunctionMap.put("read2ByteRegister", "i2c_read2ByteRegister");
        i2cSimpleMasterFunctionMap.put("write1ByteRegister", "i2c_write1ByteRegister");
        i2cSimpleMasterFunctionMap.put("write2ByteRegister", "i2c_write2ByteRegister");
        i2cSimpleMasterFunctionMap.put("writeNBytes", "i2c_writeNBytes");
        i2cSimpleMasterFunctionMap.put("readDataBlock", "i2c_readDataBlock");
        i2cSimpleMasterFunctionMap.put("readNBytes", "i2c_readNBytes");
        i2cSimpleMasterFunctionMap.put("simpleheader", "i2c_simple_master.h");

    }
}
