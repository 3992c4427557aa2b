/*
 * Subscribes to the I2C/K42/Interfaces topic and keeps a map from logical hardware-access names to
 * the C function names of the selected I2C peripheral. The map starts with CUSTOMI2C-prefixed
 * defaults. It is updated entry by entry when the publisher chosen through setPublisher sends
 * data. subscribeTopics must run before getTopics, or before getFunctionMap with a publisher set,
 * because both use the subscriber object it creates.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CMasterK42;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/*
Create a Subscriber for each publisher of the same type that will be subscribed to.
 */
public class I2CMASTERSubscriber extends BaseSubscriber {

    /**
     * Null until the controller's PublisherObserver assigns the selected publisher. Only data from
     * this publisher is merged.
     */
    private IPublisher publisher = null;
    private final Map<String, String> functionMap = new HashMap<>();
    /**
     * The same topic name is given to the controller's ModuleSubscriber, which lists the
     * publishers offered for selection.
     */
    public static final String I2C_FUNCTIONS = "I2C/K42/Interfaces";
    private AMapSubscriberData<String, String> msspFunctionSubscriber;

    public I2CMASTERSubscriber(IModuleController controller) {
        super(controller);
        init();  
        
    }

    /*
    Initialize all function maps
     */
    private void init() {

        /* Custom i2c module functions */
        String i2cName = "CUSTOMI2C";
            
        // Defaults are built from the CUSTOMI2C prefix: start becomes CUSTOMI2C_start, and
        // i2cHeader becomes CUSTOMI2C.h. A peripheral's published map replaces any key it
        // supplies.
        functionMap.put("i2cClose", i2cName+"_close");
        functionMap.put("initMasterHardware",i2cName+"_driver_open");
        functionMap.put("getRXData",i2cName+"_getRXData");
        functionMap.put("TXData",i2cName+"_TXData");
        functionMap.put("resetBus",i2cName+"_resetBus");
        functionMap.put("start",i2cName+"_start");
        functionMap.put("restart",i2cName+"_restart");
        functionMap.put("stop",i2cName+"_stop");
        functionMap.put("isNACK",i2cName+"_isNACK");
        functionMap.put("startRX",i2cName+"_startRX");
        functionMap.put("sendACK",i2cName+"_sendACK");
        functionMap.put("sendNACK",i2cName+"_sendNACK");
        functionMap.put("clearBusCollision",i2cName+"_clearBusCollision");
        functionMap.put("i2cHeader", i2cName+".h");
        functionMap.put("setBusCollisionISR", i2cName+"_setBusCollisionISR");
        functionMap.put("setI2cISR", i2cName+"_setI2cISR");
        functionMap.put("busCollisionISR", i2cName+"_busCollisionISR");
        functionMap.put("i2cISR", i2cName+"_i2cISR");
        functionMap.put("enableIRQ", i2cName+"_enableIRQ");
        functionMap.put("IRQisEnabled", i2cName+"_IRQisEnabled");
        functionMap.put("disableIRQ", i2cName+"_disableIRQ");
        functionMap.put("clearIRQ", i2cName+"_clearIRQ");
        functionMap.put("setIRQ", i2cName+"_setIRQ");
        functionMap.put("IRQisSet", i2cName+"_IRQisSet");
        functionMap.put("waitForEvent",i2cName+"_waitForEvent");
        functionMap.put("isWriteCollision", i2cName+"_isWriteCollision");
        functionMap.put("isReceiveOverflow",i2cName+"_isReceiveOverflow");
        functionMap.put("msspInstance","");
        
    }

    public void subscribeTopics() {

        // Each call replaces the subscriber object, so getTopics and refresh use the one from the
        // most recent call.
        msspFunctionSubscriber = new AMapSubscriberData<String, String>(I2C_FUNCTIONS, String.class, String.class) {
            private IPublisher getPublisher() {
                return I2CMASTERSubscriber.this.publisher;
            }

            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
                // Data from any publisher but the selected one is ignored, and so is an empty
                // value. putAll merges rather than replaces, so a key missing from the new map
                // keeps its earlier value, whether a default or an entry from a previously
                // selected peripheral.
                if (newValue.isPresent() && getPublisher() == publisher) {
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
        // Returns a new set, so callers can't change the subscription's own topic set through it.
        Set<String> topics = new HashSet<>();
        topics.addAll(msspFunctionSubscriber.getTopics());
        return topics;
    }

    public boolean publisherLoaded() {
        // True only when a publisher is selected and its controller reports loaded. validate uses
        // this to choose between the configure warning and the uses notice.
        return (publisher != null && publisher.getController().isLoaded());
    }

    public Map<String, String> getFunctionMap() {
        // With a publisher selected, refresh asks it for its current data, which reaches the map
        // through onChanged. Without one, the defaults or the last merged values are returned.
        if (publisher != null) {
            msspFunctionSubscriber.refresh(publisher);
        }
        return functionMap;
    }


}
