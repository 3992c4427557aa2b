/*
 * Collects the function names of the selected I2C peripheral driver for code generation. The map
 * starts with defaults built from the CUSTOMI2C prefix; subscribeTopics listens on I2C/Functions
 * and merges in any map published by the publisher set through setPublisher, overwriting defaults
 * that share a key. subscribeTopics must run before getTopics or getFunctionMap, which both use
 * the subscriber object it creates.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.MCU16I2CMaster;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class MCU16I2CMASTERSubscriber extends BaseSubscriber {
    /**
     * Null until the controller's observer sets it; while null, getFunctionMap skips the refresh
     * and publisherLoaded is false.
     */
    private IPublisher publisher = null;
    private final Map<String,String> functionMap = new HashMap<>();
    public static final String I2C_FUNCTIONS_TOPIC = "I2C/Functions";
	private AMapSubscriberData<String, String> i2cFunctionSubscriber;

	public MCU16I2CMASTERSubscriber(IModuleController controller) {
        super(controller);
	init();
    }

private void init() {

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
	functionMap.put("i2cHeader", i2cName + ".h"); // used in ftl
	functionMap.put("setBusCollisionISR", i2cName + "_setBusCollisionISR");
	functionMap.put("setI2cISR", i2cName + "_setI2cISR");
	functionMap.put("busCollisionISR", i2cName + "_busCollisionISR");
	functionMap.put("i2cISR", i2cName + "_i2cISR");
	functionMap.put("enableIRQ", i2cName + "_enableIRQ");
	functionMap.put("IRQisEnabled", i2cName + "_IRQisEnabled");
	functionMap.put("disableIRQ", i2cName + "_disableIRQ");
	functionMap.put("clearIRQ", i2cName + "_clearIRQ");
	functionMap.put("setIRQ", i2cName + "_setIRQ");
	functionMap.put("waitForEvent", i2cName + "_waitForEvent");
	// Starts empty and changes only when a merged published map supplies it.
	functionMap.put("i2cInstance", "");

}

    public void subscribeTopics() {
        i2cFunctionSubscriber = new AMapSubscriberData<String, String>(I2C_FUNCTIONS_TOPIC, String.class, String.class) {
            private IPublisher getPublisher() {
                return publisher;
            }

            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue,
                                  Optional<Map<String, String>> newValue) {
                // Identity check against the field (the parameter shadows it), so data from any
                // publisher other than the selected one is ignored; putAll keeps any keys the new
                // map lacks.
                if (newValue.isPresent() && getPublisher() == publisher) {
                    functionMap.putAll(newValue.get());
                }
            }
        };

        subscribe(i2cFunctionSubscriber);
    }

    public void setPublisher(IPublisher i2cPublisher) {
        this.publisher = i2cPublisher;
    }

    public Set<String> getTopics() {
        Set<String> topics = new HashSet<>();
        topics.addAll(i2cFunctionSubscriber.getTopics());
        return topics;
    }

    /**
     * True only when a publisher is selected and its controller reports loaded; validate uses this
     * to pick between its warning and its uses note.
     */
    public boolean publisherLoaded(){
	return publisher != null && publisher.getController().isLoaded();
    }

    public Map<String, String> getFunctionMap(){
        // Refreshes with the selected publisher so its current map can be merged through
        // onChanged.
        if (publisher != null) {
            i2cFunctionSubscriber.refresh(publisher);
        }
	return functionMap;
    }
}
