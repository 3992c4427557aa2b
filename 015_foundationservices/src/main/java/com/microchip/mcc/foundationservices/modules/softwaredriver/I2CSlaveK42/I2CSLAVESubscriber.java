/*
 * Collects the names of the lower-level I2C functions that generated slave code calls. The
 * constructor seeds defaults that map each operation key to a name starting with "CUSTOMI2CSLAVE".
 * subscribeTopics registers a map subscriber on "I2C/K42/Interfaces" whose updates are merged over
 * those defaults, but only when they come from the publisher given to setPublisher. getFunctionMap
 * refreshes against that publisher before it returns the map. The inner subscriber class and this
 * object share the publisher and functionMap fields.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSlaveK42;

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
 * <b><code>I2CSLAVESubscriber</code></b>
 */

public class I2CSLAVESubscriber extends BaseSubscriber {

    /**
     * This stays null until the controller's observer sets it. While it is null, onChanged rejects
     * every update and getFunctionMap returns the map without refreshing.
     */
    private IPublisher publisher = null;
    /**
     * Updates are merged with putAll. Keys sent by the publisher overwrite defaults, keys it does
     * not send keep their earlier values, and no entry is ever removed.
     */
    private final Map<String, String> functionMap = new HashMap<>();
    public static final String I2C_SLAVE_FUNCTIONS_TOPIC = "I2C/K42/Interfaces";
    private AMapSubscriberData<String, String> i2cDriverFunctionSubscriber;

    public I2CSLAVESubscriber(IModuleController controller) {
        super(controller);
        // The defaults are filled in the constructor, so the map is complete before any
        // subscription or generation reads it.
        init();
    }

    private void init() {
        //This sets up the default "mapping" to the custom I2C slave driver functions
        //for example initI2cSlaveHardware -> CUSTOMI2CSLAVE_initSlaveHardware
        String i2cName = "CUSTOMI2CSLAVE" ;
                
        // Every default is the prefix, an underscore and a suffix. For example, "i2cClose" becomes
        // "CUSTOMI2CSLAVE_close".
        functionMap.put("initI2cSlaveHardware", i2cName + "_initSlaveHardware");  
        functionMap.put("i2cClose", i2cName + "_close");  
        functionMap.put("getRXData", i2cName + "_getRXData");  
        functionMap.put("TXData", i2cName + "_TXData");  
        functionMap.put("restart", i2cName + "_restart");  
        functionMap.put("sendACK", i2cName + "_sendACK");  
        functionMap.put("sendNACK", i2cName + "_sendNACK");  
        functionMap.put("releaseClock", i2cName + "_releaseClock");      
        
        functionMap.put("isBuferFull", i2cName + "_isBuferFull");  
        functionMap.put("isStart", i2cName + "_isStart");  
        functionMap.put("isStop", i2cName + "_isStop");  
        functionMap.put("isAddress", i2cName + "_isAddress");  
        functionMap.put("isData", i2cName + "_isData");  
        functionMap.put("isRead", i2cName + "_isRead");  
        functionMap.put("getAddr", i2cName + "_getAddr");  
        functionMap.put("setAddr", i2cName + "_setAddr");  
        functionMap.put("setMask", i2cName + "_setMask");      
        
        functionMap.put("setBusCollisionISR", i2cName + "_setBusCollisionISR");  
        functionMap.put("setI2cISR", i2cName + "_setI2cISR");  
        functionMap.put("busCollisionISR", i2cName + "_busCollisionISR");  
        functionMap.put("i2cISR", i2cName + "_i2cISR");  
        functionMap.put("enableIRQ", i2cName + "_enableIRQ");  
        functionMap.put("IRQisEnabled", i2cName + "_IRQisEnabled");  
        functionMap.put("disableIRQ", i2cName + "_disableIRQ");  
        
        
        functionMap.put("clearIRQ", i2cName + "_clearIRQ");  
        functionMap.put("setIRQ", i2cName + "_setIRQ");  
        functionMap.put("IRQisSet", i2cName + "_IRQisSet");  
        functionMap.put("waitForEvent", i2cName + "_waitForEvent");  
        functionMap.put("isWriteCollision", i2cName + "_isWriteCollision");  
        functionMap.put("isReceiveOverflow", i2cName + "_isReceiveOverflow");  
        
        functionMap.put("msspInstance", "");
        //Use the generic interface to handle the header data
        functionMap.put("i2cHeader", i2cName + ".h");
    }

    public void subscribeTopics() {
        // Each call builds a new subscriber object and replaces the field, so getTopics and
        // getFunctionMap use the one from the most recent subscription.
        i2cDriverFunctionSubscriber = new AMapSubscriberData<String, String>(I2C_SLAVE_FUNCTIONS_TOPIC, String.class, String.class) {
        
            private IPublisher getPublisher() {
                return I2CSLAVESubscriber.this.publisher;
            }

            @Override
            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
                // The publisher is compared by reference, so data from any other publisher on the
                // topic is ignored. An empty Optional is ignored as well.
                if (newValue.isPresent() && getPublisher() == publisher) {
                    functionMap.putAll(newValue.get());
                }
            }
        };
        subscribe(i2cDriverFunctionSubscriber);
    }

    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public Set<String> getTopics() {
        Set<String> topics = new HashSet<>();
        // This reads the subscriber data created by subscribeTopics.
        topics.addAll(i2cDriverFunctionSubscriber.getTopics());
        return topics;
    }

    public boolean publisherLoaded() {
        // True only when a publisher has been set and its controller reports that it is loaded.
        return publisher != null && publisher.getController().isLoaded();
    }

    public Map<String, String> getFunctionMap() {
        if (publisher != null) {
            // Refreshes the subscription against the selected publisher before returning the map.
            // With no publisher, the defaults and any earlier merges are returned as they are.
            i2cDriverFunctionSubscriber.refresh(publisher);
        }
        return functionMap;
    }
}
