/*
 * Holds the names of the low-level I2C functions that the master driver calls. It starts from
 * defaults and overwrites them with whatever the selected publisher sends on the I2C/Functions
 * topic. The controller sets the publisher when the selection changes, and updates from any other
 * publisher are ignored. subscribeTopics must run before getTopics, or before getFunctionMap with
 * a publisher set, because both use the subscription it creates.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CMaster;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class I2CMASTERSubscriber extends BaseSubscriber {

    private IPublisher publisher = null;
    private final Map<String, String> functionMap = new HashMap<>();
    public static final String I2C_FUNCTIONS = "I2C/Functions";
    private AMapSubscriberData<String, String> msspFunctionSubscriber;

    public I2CMASTERSubscriber(IModuleController controller) {
        super(controller);
        init();
    }

    private void init() {
        // The defaults use a fixed prefix; for example, start maps to CUSTOMI2C_start until a
        // publisher supplies its own name.
        String i2cName = "CUSTOMI2C";
        functionMap.put("i2cClose", i2cName + "_close");
        functionMap.put("initMasterHardware", i2cName + "_driver_open");
        functionMap.put("getRXData", i2cName + "_getRXData");
        functionMap.put("TXData", i2cName + "_TXData");
        functionMap.put("resetBus", i2cName + "_resetBus");
        functionMap.put("start", i2cName + "_start");
        functionMap.put("restart", i2cName + "_restart");
        functionMap.put("stop", i2cName + "_stop");
        functionMap.put("isNACK", i2cName + "_isNACK");
        functionMap.put("startRX", i2cName + "_startRX");
        functionMap.put("sendACK", i2cName + "_sendACK");
        functionMap.put("sendNACK", i2cName + "_sendNACK");
        functionMap.put("clearBusCollision", i2cName + "_clearBusCollision");
        functionMap.put("i2cHeader", i2cName + ".h");        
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
        // Stays empty until a publisher sends a value for this key.
        functionMap.put("msspInstance", "");
    }

    public void subscribeTopics() {
        
        // Subscribe to function information published for each MSSP instance
        msspFunctionSubscriber = new AMapSubscriberData< String, String>(I2C_FUNCTIONS, String.class, String.class) {
            private IPublisher getPublisher() {
                return I2CMASTERSubscriber.this.publisher;
            }

            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, 
                    Optional<Map<String, String>> newValue) {
                
                // Compares identity with the current publisher, so data from an unselected module
                // never enters the map. putAll merges, so any key the publisher omits keeps its
                // earlier value.
                if (newValue.isPresent()
                        && getPublisher() == publisher) {
                    //Put Publisher functions into this subscribers HashMap
                    functionMap.putAll(newValue.get());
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
        topics.addAll(msspFunctionSubscriber.getTopics());
        return topics;
    }
    
    public boolean publisherLoaded() {
        // False when no publisher is chosen or its controller is not loaded; the controller turns
        // false into a configuration warning.
        return (publisher != null) && publisher.getController().isLoaded();
    }
    
    public Map<String, String> getFunctionMap() {
        if (publisher != null) {
            // Asks the subscription to re-fetch from the selected publisher, so the returned map
            // can pick up that publisher's latest names through onChanged. With no publisher, the
            // stored names are returned unchanged.
            msspFunctionSubscriber.refresh(publisher);
        }
        return functionMap;
    }
}
