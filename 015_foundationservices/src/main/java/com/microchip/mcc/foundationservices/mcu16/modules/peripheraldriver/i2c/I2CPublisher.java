/*
 * Publishes an I2C module's baud rate token and a map of its generated driver function names on
 * the project's subscription service. Other modules can then call into the driver by logical name.
 * publishTopics registers the publisher for the click submodule topic, publishes the BaudRate
 * custom key, and publishes a function-map topic. That topic serves the same map instance that
 * getFunctionMap returns. unPublishAll withdraws what this publisher published through the shared
 * BasePublisher.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.i2c;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;

import java.util.HashMap;
import java.util.Map;

public class I2CPublisher {
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    /**
     * Read when the object is constructed, so a project must already be open at that point.
     */
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    /**
     * Single map shared by the published topic and getFunctionMap. Its keys are fixed, so repeated
     * filling rewrites the same entries and does not add new ones.
     */
    private final Map<String, String> i2cFunctionMap = new HashMap<>();
    public static final String I2C_BAUD_RATE_TOPIC = "I2C/baudRate";
    public static final String I2C_FUNCTIONS_TOPIC = "I2C/Functions";
    public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/i2c";

    public I2CPublisher(DefaultModuleController controller) {
        publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public void publishTopics() {
        
        PeripheralTokenManager tokenKeys = controller.getTokenManager();
        
        subscription.publish(publisher,CLICK_SUBMODULE_TOPIC );
        publisher.publish(new TokenValuePublisherData(I2C_BAUD_RATE_TOPIC, tokenKeys.getCustomKeyForName("BaudRate" )));

        // The topic's data is filled on first read if still empty, and the live map itself is
        // returned, so readers see later changes to it.
        publisher.publish(new ABasePublisherData<Map<String, String>>(I2C_FUNCTIONS_TOPIC) {
            @Override
            public Map<String, String> getData (String topic){
                 if (i2cFunctionMap.isEmpty()) {
                    populateI2CFunctions(); 
                }
                 return i2cFunctionMap;
            }
        });
        // Also fills the map eagerly. Because the keys never change, calling populateI2CFunctions
        // again only rewrites the same values.
        populateI2CFunctions ();

    }
    
    public void unPublishAll (){
        publisher.unpublish();
    }
    
    /**
     * Returns the same mutable map the topic serves, not a copy.
     */
    public Map<String, String> getFunctionMap() {
         return i2cFunctionMap;
    }
    /******************************* Internals **********************************/
    private void populateI2CFunctions (){
        
        // Two name bases are used. The lowercase module name is the prefix for the IRQ helpers,
        // while the driver prefix is built from the instance. For example, instance "1" gives
        // "i2c1_driver", so "start" maps to "i2c1_driver_start".
        String i2cInstanceName = controller.moduleName.toLowerCase();
        String i2cInstance = controller.getInstance();
        String i2cName = "" +"i2c" + i2cInstance + "_driver";

        i2cFunctionMap.put("i2cClose", i2cName +"_close" );
        i2cFunctionMap.put("initMasterHardware",   i2cName +"_driver_open" );
        i2cFunctionMap.put("getRXData",  i2cName +"_getRXData" );
        i2cFunctionMap.put("TXData", i2cName +"_TXData");
        i2cFunctionMap.put("resetBus",  i2cName +"_resetBus");
        i2cFunctionMap.put("start",i2cName +"_start");
        i2cFunctionMap.put("restart",i2cName +"_restart");
        i2cFunctionMap.put("stop", i2cName +"_stop");
        i2cFunctionMap.put("isNACK", i2cName +"_isNACK");
        i2cFunctionMap.put("startRX", i2cName +"_startRX");
        i2cFunctionMap.put("sendACK", i2cName +"_sendACK");
        i2cFunctionMap.put("sendNACK", i2cName +"_sendNACK");
        i2cFunctionMap.put("clearBusCollision", i2cName +"_clearBusCollision");
        // With instance "1" this gives "i2c1_driver.h".
        i2cFunctionMap.put("i2cHeader", i2cName +".h");
        i2cFunctionMap.put("initSlaveHardware", i2cName +"_initSlaveHardware");
        i2cFunctionMap.put("releaseClock", i2cName +"_releaseClock");
        i2cFunctionMap.put("isBuferFull", i2cName +"_isBuferFull");
        i2cFunctionMap.put("isStart", i2cName +"_isStart");
        i2cFunctionMap.put("isStop", i2cName +"_isStop" );
        i2cFunctionMap.put("isAddress", i2cName +"_isAddress");
        i2cFunctionMap.put("isData", i2cName +"_isData");
        i2cFunctionMap.put("isRead", i2cName +"_isRead");
        i2cFunctionMap.put("enableStartIRQ", i2cName +"_enableStartIRQ");
        i2cFunctionMap.put("disableStartIRQ", i2cName +"_disableStartIRQ");
        i2cFunctionMap.put("enableStopIRQ", i2cName +"_enableStopIRQ");
        i2cFunctionMap.put("disableStopIRQ", i2cName +"_disableStopIRQ");
        i2cFunctionMap.put("setBusCollisionISR", i2cName +"_setBusCollisionISR");
        i2cFunctionMap.put("setMasterI2cISR",  i2cName +"_setMasterI2cISR" );
        i2cFunctionMap.put("setSlaveI2cISR",   i2cName +"_setSlaveI2cISR" );
        i2cFunctionMap.put("busCollisionISR", i2cName +"_busCollisionISR" );
        i2cFunctionMap.put("Masteri2cISR", i2cName +"_Masteri2cISR" );
        i2cFunctionMap.put("Slavei2cISR",  i2cName +"_Slavei2cISR" );

        // The IRQ helpers use the lowercase module name instead. For example, module I2C1 gives
        // "i2c1_enableIRQ".
        i2cFunctionMap.put("enableIRQ", i2cInstanceName +"_enableIRQ");
        i2cFunctionMap.put("IRQisEnabled", i2cInstanceName +"_IRQisEnabled");
        i2cFunctionMap.put("disableIRQ", i2cInstanceName +"_disableIRQ");
        i2cFunctionMap.put("clearIRQ", i2cInstanceName +"_clearIRQ");
        i2cFunctionMap.put("setIRQ", i2cInstanceName +"_setIRQ");
        i2cFunctionMap.put("waitForEvent", i2cInstanceName +"_waitForEvent");
        // The name bases themselves are also exposed so subscribers can build other names.
        i2cFunctionMap.put("i2cInstance", i2cInstance);
        i2cFunctionMap.put("i2cName", i2cName);
        i2cFunctionMap.put("i2cInstanceName", i2cInstanceName);       
    }  
}
