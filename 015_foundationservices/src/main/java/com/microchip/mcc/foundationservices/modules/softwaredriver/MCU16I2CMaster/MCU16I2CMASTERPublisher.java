/*
 * Publishes this driver's generated function and type names under I2CMASTER/Functions and
 * registers the same publisher on CLICKSUBMODULE/i2cMaster with the project subscription service.
 * The map is filled lazily the first time getData is asked for topic data, and getFunctionMap
 * returns that same map object, so the controller's generator sees entries only after something
 * has read the topic.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.MCU16I2CMaster;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class MCU16I2CMASTERPublisher {

	private final BasePublisher publisher;
	
    /**
     * Taken from the current project when this object is constructed.
     */
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject()
            .getSubscriptionService();
	
    private final Map<String, String> i2cMasterFunctionMap = new HashMap<>();

    public static final String I2CMASTER_FUNCTIONS_TOPIC = "I2CMASTER/Functions";
    public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/i2cMaster";

    public MCU16I2CMASTERPublisher(BaseSoftwareController controller) {
        this.publisher = new BasePublisher(controller);
    }

    public void publishTopics() {

        // Anonymous data provider; getData ignores its topic argument and returns the same map
        // whatever topic is asked for.
        publisher.publish(new ABasePublisherData<Map<String, String>>(I2CMASTER_FUNCTIONS_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
                // Filled once: after the first call the map is non-empty and later calls return it
                // unchanged.
                if (getFunctionMap().isEmpty()) {
                    populateI2CMASTERFunctions();
                }

                return getFunctionMap();
            }
        });

        // Registers the same BasePublisher under CLICKSUBMODULE/i2cMaster through the subscription
        // service.
        subscription.publish(this.publisher, CLICK_SUBMODULE_TOPIC);
    }
    
    public void unPublishAll() {
        // Withdraws what publish added on this BasePublisher.
        publisher.unpublish();
    }

    public Map<String, String> getFunctionMap() {
        return this.i2cMasterFunctionMap;
    }

    private void populateI2CMASTERFunctions() {
    	// Keys are the names the templates look up and values are the C identifiers; besides
    	// functions it holds the I2C_ status constants, the _t type names, and in the last three
    	// entries the header file names and their directory.
    	i2cMasterFunctionMap.put("open", "i2c_open");
        i2cMasterFunctionMap.put("close", "i2c_close");
        i2cMasterFunctionMap.put("setAddress", "i2c_setAddress");
        i2cMasterFunctionMap.put("masterOperation", "i2c_masterOperation");
        i2cMasterFunctionMap.put("masterWrite", "i2c_masterWrite");
        i2cMasterFunctionMap.put("masterRead", "i2c_masterRead");
        i2cMasterFunctionMap.put("setTimeOut", "i2c_setTimeOut");
        i2cMasterFunctionMap.put("setBuffer", "i2c_setBuffer");
        i2cMasterFunctionMap.put("setDataCompleteCallback","i2c_setDataCompleteCallback");
        i2cMasterFunctionMap.put("setWriteCollisionCallback", "i2c_setWriteCollisionCallback");
        i2cMasterFunctionMap.put("setAddressNACKCallback", "i2c_setAddressNACKCallback");
        i2cMasterFunctionMap.put("setDataNACKCallback", "i2c_setDataNACKCallback");
        i2cMasterFunctionMap.put("setTimeOutCallback", "i2c_setTimeOutCallback");
        i2cMasterFunctionMap.put("status", "i2c_status");
        i2cMasterFunctionMap.put("poller", "i2c_poller");
        i2cMasterFunctionMap.put("timeoutHandler", "i2c_timeoutHandler");
        i2cMasterFunctionMap.put("masterISR","i2c_ISR");
        i2cMasterFunctionMap.put("busCollisionISR", "i2c_busCollisionISR");
        i2cMasterFunctionMap.put("istop", "i2c_stop");
        i2cMasterFunctionMap.put("restart_read", "i2c_restart_read");
        i2cMasterFunctionMap.put("restart_write", "i2c_restart_write");
        i2cMasterFunctionMap.put("continue", "i2c_continue");
        i2cMasterFunctionMap.put("reset_link", "i2c_reset_link");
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
	i2cMasterFunctionMap.put("masterheader", "i2c_master.h");
	i2cMasterFunctionMap.put("headerDirectory", "drivers");
   	i2cMasterFunctionMap.put("typeheader", "i2c_types.h");
   }

}
