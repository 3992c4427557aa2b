/*
 * Holds the names of the selected I2C master's functions, types, enum values and headers for the
 * templates. init fills defaults prefixed with "CUSTOMI2C", and subscribeTopics listens on
 * "I2CMASTER/Functions". Data from the publisher chosen by setPublisher is merged over those
 * defaults. getFunctionMap refreshes from that publisher before returning. publisherLoaded tells
 * the controller whether the master's module is loaded. subscribeTopics must run before getTopics,
 * or before getFunctionMap with a publisher set, because both use the field it assigns.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSimple;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class I2CSIMPLESubscriber extends BaseSubscriber {

    /**
     * Stays null until the controller picks a master; it filters which incoming updates are
     * applied.
     */
    private IPublisher publisher = null;

    /**
     * Keys are the fixed names the templates look up; only the values change when a master
     * publishes.
     */
    private final Map<String, String> functionMap = new HashMap<>();

    public static final String I2CMASTER_FUNCTIONS_TOPIC = "I2CMASTER/Functions";

    private AMapSubscriberData<String, String> i2cMasterFunctionSubscriber;

    public I2CSIMPLESubscriber(IModuleController controller) {
        super(controller);
        init();
    }

    private void init() {

        //Default names, replaced by the selected I2C master's published functions.
        String i2cName = "CUSTOMI2C";

        // For example, "open" maps to "CUSTOMI2C_i2c_open" until the selected master publishes its
        // own value for that key.
        functionMap.put("open", i2cName + "_i2c_open");
        functionMap.put("close", i2cName + "_i2c_close");
        functionMap.put("setAddress", i2cName + "_i2c_setAddress");
        functionMap.put("masterOperation", i2cName + "_i2c_masterOperation");
        functionMap.put("masterWrite", i2cName + "_i2c_masterWrite");
        functionMap.put("masterRead", i2cName + "_i2c_masterRead");
        functionMap.put("setTimeOut", i2cName + "_i2c_setTimeOut");
        functionMap.put("setBuffer", i2cName + "_i2c_setBuffer");
        functionMap.put("setDataCompleteCallback", i2cName + "_i2c_setDataCompleteCallback");
        functionMap.put("setWriteCollisionCallback", i2cName + "_i2c_setWriteCollisionCallback");
        functionMap.put("setAddressNACKCallback", i2cName + "_i2c_setAddressNACKCallback");
        functionMap.put("setDataNACKCallback", i2cName + "_i2c_setDataNACKCallback");
        functionMap.put("setTimeOutCallback", i2cName + "_i2c_setTimeOutCallback");
        functionMap.put("status", i2cName + "_i2c_status");
        functionMap.put("poller", i2cName + "_i2c_poller");
        functionMap.put("timeoutHandler", i2cName + "_i2c_timeoutHandler");
        functionMap.put("masterISR", i2cName + "_i2c_ISR");
        functionMap.put("busCollisionISR", i2cName + "_i2c_busCollisionISR");
        functionMap.put("istop", i2cName + "_i2c_stop");
        functionMap.put("restart_read", i2cName + "_i2c_restart_read");
        functionMap.put("restart_write", i2cName + "_i2c_restart_write");
        functionMap.put("continue", i2cName + "_i2c_continue");
        functionMap.put("reset_link", i2cName + "_i2c_reset_link");

        //types
        functionMap.put("operations", i2cName + "_i2c_operations_t");

        //enums
        functionMap.put("returnStop", i2cName + "_i2c_returnStop");
        functionMap.put("returnReset", i2cName + "_i2c_returnReset");
        functionMap.put("restartWrite", i2cName + "_i2c_restartWrite");
        functionMap.put("restartRead", i2cName + "_i2c_restartRead");
        functionMap.put("NOERR", i2cName + "_I2C_NOERR");
        functionMap.put("BUSY", i2cName + "_I2C_BUSY");
        functionMap.put("FAIL", i2cName + "_I2C_FAIL");

        functionMap.put("error", i2cName + "_i2c_error_t");
        functionMap.put("address", i2cName + "_i2c_address_t");

        functionMap.put("masterheader", i2cName + "_i2c_master.h");
        functionMap.put("headerDirectory", "");
        functionMap.put("typeheader", i2cName + "_i2c_types.h");
    }

    public void subscribeTopics() {
        // Each call assigns a newly built subscriber data object to the field before subscribing
        // it.
        i2cMasterFunctionSubscriber = new AMapSubscriberData<String, String>(I2CMASTER_FUNCTIONS_TOPIC, String.class, String.class) {

            private IPublisher getPublisher() {
                return I2CSIMPLESubscriber.this.publisher;
            }

            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
                // Updates from any other publisher on the same topic, and empty updates, are
                // ignored; publishers are compared by reference.
                if (newValue.isPresent() && getPublisher() == publisher) {
                    // Merging rather than replacing means keys the master does not publish keep
                    // their previous value, either the default or one from an earlier master.
                    functionMap.putAll(newValue.get());
                }
            }
        };
        subscribe(i2cMasterFunctionSubscriber);
    }

    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
    }

    /**
     * Returns a new set holding the subscribed topics.
     */
    public Set<String> getTopics() {
        Set<String> topics = new HashSet<>();
        topics.addAll(i2cMasterFunctionSubscriber.getTopics());
        return topics;
    }

    public boolean publisherLoaded() {
        // False when no master is selected or when the master's controller is not loaded.
        return publisher != null && publisher.getController().isLoaded();
    }

    public Map<String, String> getFunctionMap() {
        if (publisher != null) {
            // Refreshes the subscription from the selected master first, so the map can take in
            // that master's current data; with no master set, the map is returned as it is.
            i2cMasterFunctionSubscriber.refresh(publisher);
        }
        return functionMap;
    }
}
