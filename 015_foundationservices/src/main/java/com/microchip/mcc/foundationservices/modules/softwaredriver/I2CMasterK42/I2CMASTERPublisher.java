/*
 * Publishes the I2C master driver's map from logical names to C names on the I2CMASTER/Functions
 * topic, so other modules can look up the generated function, type and header names. The map is
 * filled lazily, the first time the topic's data is requested. getFunctionMap hands out the same
 * map object without filling it. A second registration through the project's subscription service
 * announces the publisher on the click submodule topic.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CMasterK42;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Publisher topics set
 */
public class I2CMASTERPublisher {

    private final BasePublisher publisher;
    /**
     * Taken from the project that is current when the publisher is constructed.
     */
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();

    /**
     * Keys are the logical names subscribers look up, and values are the identifiers written into
     * generated C code; for example, masterWrite maps to i2c_masterWrite.
     */
    private final Map<String, String> i2cMasterFunctionMap = new HashMap<>();

    /**
     * Publisher topic for publishing the I2CMASTER Function Map
     */
    public static final String I2CMASTER_FUNCTIONS_TOPIC = "I2CMASTER/Functions";

    public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/i2cMaster";

    public I2CMASTERPublisher(BaseSoftwareController controller) {
        publisher = new BasePublisher(controller);
    }

    /**
     * Registers an anonymous data provider whose getData ignores the topic argument and returns
     * the shared map.
     */
    public void publishTopics() {

        // Publish I2CMASTER Functions
        publisher.publish(new ABasePublisherData<Map<String, String>>(I2CMASTER_FUNCTIONS_TOPIC) {

            @Override
            public Map<String, String> getData(String topic) {

                // The emptiness check fills the map only once. Every later call returns the same
                // map instance, so a change made by one receiver is seen by later readers.
                if (getFunctionMap().isEmpty()) {
                    populateI2CMASTERFunctions();
                }

                return getFunctionMap();
            }
        });
        // This registration goes through the subscription service with the topic name alone and
        // attaches no data object.
        subscription.publish(publisher, CLICK_SUBMODULE_TOPIC);
    }

     /**
     * Unpublish all Topics
     */
    public void unPublishAll() {
        publisher.unpublish();        
    }
    
    /**
     * Returns the live map without filling it, so it stays empty until getData has run once.
     */
    public Map<String, String> getFunctionMap() {
        return i2cMasterFunctionMap;
    }

    /**
     * Fills three groups of entries: driver function names, type and enum names, and the header
     * file names together with their directory. The header values match the files that
     * I2CMASTERGenerator writes under /drivers.
     */
    private void populateI2CMASTERFunctions() {

        /* Publish i2c module driver Names here */

        //i2c Library Function Names
        i2cMasterFunctionMap.put("open", "i2c_open");
        i2cMasterFunctionMap.put("close", "i2c_close");
        i2cMasterFunctionMap.put("setAddress", "i2c_setAddress");
        i2cMasterFunctionMap.put("masterOperation", "i2c_masterOperation");
        i2cMasterFunctionMap.put("masterWrite", "i2c_masterWrite");
        i2cMasterFunctionMap.put("masterRead", "i2c_masterRead");
        i2cMasterFunctionMap.put("setTimeOut", "i2c_setTimeOut");
        i2cMasterFunctionMap.put("setI2cCounter","i2c_setI2cCounter");
        i2cMasterFunctionMap.put("enableI2cRestart","i2c_enableI2cRestart");
        i2cMasterFunctionMap.put("disableI2cRestart","i2c_disableI2cRestart");
        i2cMasterFunctionMap.put("setBuffer", "i2c_setBuffer");
        i2cMasterFunctionMap.put("setDataCompleteCallback", "i2c_setDataCompleteCallback");
        i2cMasterFunctionMap.put("setWriteCollisionCallback", "i2c_setWriteCollisionCallback");
        i2cMasterFunctionMap.put("setAddressNACKCallback", "i2c_setAddressNACKCallback");
        i2cMasterFunctionMap.put("setDataNACKCallback", "i2c_setDataNACKCallback");
        i2cMasterFunctionMap.put("setTimeOutCallback", "i2c_setTimeOutCallback");
        i2cMasterFunctionMap.put("status", "i2c_status");
        i2cMasterFunctionMap.put("poller", "i2c_poller");
        i2cMasterFunctionMap.put("timeoutHandler", "i2c_timeoutHandler");
        i2cMasterFunctionMap.put("masterISR", "i2c_ISR");
        i2cMasterFunctionMap.put("clearI2cFlags", "i2c_clearI2cFlags");
        i2cMasterFunctionMap.put("busCollisionISR", "i2c_busCollisionISR");
        i2cMasterFunctionMap.put("istop", "i2c_stop");
        i2cMasterFunctionMap.put("restart_read", "i2c_restart_read");
        i2cMasterFunctionMap.put("restart_write", "i2c_restart_write");
        i2cMasterFunctionMap.put("continue", "i2c_continue");
        i2cMasterFunctionMap.put("reset_link", "i2c_reset_link");
        
        //i2c Library Structures/Enums Names
        i2cMasterFunctionMap.put("operations", "i2c_operations_t");
        i2cMasterFunctionMap.put("returnStop", "i2c_returnStop");
        i2cMasterFunctionMap.put("returnReset", "i2c_returnReset");
        i2cMasterFunctionMap.put("restartWrite", "i2c_restartWrite");
        i2cMasterFunctionMap.put("restartRead", "i2c_restartRead");
        i2cMasterFunctionMap.put("NOERR", "I2C_NOERR");
        i2cMasterFunctionMap.put("BUSY", "I2C_BUSY");
        i2cMasterFunctionMap.put("FAIL", "I2C_FAIL");
        i2cMasterFunctionMap.put("error", "i2c_error_t");
        i2cMasterFunctionMap.put("address", "i2c_address_t");

        //Header
        i2cMasterFunctionMap.put("masterheader", "i2c_master.h");
        // headerDirectory is a bare directory name with no leading slash, unlike the /drivers path
        // given to the generator.
        i2cMasterFunctionMap.put("headerDirectory", "drivers");
        i2cMasterFunctionMap.put("typeheader", "i2c_types.h");
    }
}
