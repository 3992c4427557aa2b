/*
 * Fills the I2C slave interface table with names derived from the component name and publishes it
 * on "I2CSLAVE/interface". It edits the contract's shared placeholder map in place and overwrites
 * every key except "initialize", which stays "nop". It then passes the whole map to the publish
 * helper in one call.
 */
package com.microchip.mcc.mcu8.modules.mssp.publisher;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;

import java.util.Map;

public class I2CSlavePublisher {
    private final I2CSlaveContract contract = new I2CSlaveContract();
    private final PublishHelper pubHelper;
    private final DefaultModuleController controller;

    public I2CSlavePublisher(DefaultModuleController controller) {
        this.pubHelper = new PublishHelper(controller);
        this.controller = controller;
    }

    public void refreshPublisher(final KeyHelper kh) {
        Map<String, String> map = contract.getPublishMap("I2CSLAVE/interface");
        // The component name is used as given for function names and is only lowercased for the
        // header. For example, I2C1 yields "i2c1_slave.h" and "I2C1_Read".
        String value = kh.cKeyValueFromTs("componentName");

        map.put("slaveheader", value.toLowerCase().concat("_slave.h"));
        map.put("open", value.concat("_Open"));
        map.put("close", value.concat("_Close"));
        map.put("read", value.concat("_Read"));
        map.put("write", value.concat("_Write"));
        map.put("enable", value.concat("_Enable"));
        map.put("sendAck", value.concat("_SendAck"));
        map.put("sendNack", value.concat("_SendNack"));
        // The generated suffixes do not always mirror the key. For example, setIsrHandler maps to
        // "_SlaveSetIsrHandle" and setBusCollisionISR maps to "_SlaveSetBusColIntHandler".
        map.put("setIsrHandler", value.concat("_SlaveSetIsrHandle"));
        map.put("setAddrIntHandler", value.concat("_SlaveSetAddrIntHandler"));
        map.put("setReadIntHandler", value.concat("_SlaveSetReadIntHandler"));
        map.put("setWriteIntHandler", value.concat("_SlaveSetWriteIntHandler"));
        map.put("setBusCollisionISR", value.concat("_SlaveSetBusColIntHandler"));
        map.put("setWCOLIntHandler", value.concat("_SlaveSetWrColIntHandler"));

        pubHelper.publishMap("I2CSLAVE/interface", map);
    }

}
