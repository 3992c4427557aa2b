/*
 * Builds the I2C master function table from the component name and publishes it on the
 * "I2CMASTER/Functions" topic. refreshPublisher takes the contract's placeholder map and replaces
 * entries with header, type and function names derived from that name. It then hands the map to
 * the publish helper in a single call. "initialize" is the only contract key that is not
 * overwritten, so it is published as "nop".
 */
package com.microchip.mcc.mcu8.modules.mssp.publisher;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;

import java.util.Map;

public class I2CMasterPublisher {
    private final I2CMasterContract contract = new I2CMasterContract();
    private final PublishHelper pubHelper;
    private final DefaultModuleController controller;

    public I2CMasterPublisher(DefaultModuleController controller) {
        this.pubHelper = new PublishHelper(controller);
        this.controller = controller;
    }

    public void refreshPublisher(final KeyHelper kh) {
        // This is the contract's shared map instance, so its entries are edited in place and must
        // be published before the contract is asked for a map again.
        Map<String, String> map = contract.getPublishMap("I2CMASTER/Functions");
        String value = kh.cKeyValueFromTs("componentName");

        // File and type names use the lowercased component name, while function and constant names
        // keep its case. For a component named I2C1 this gives "i2c1_master.h" here and
        // "I2C1_Open" and "I2C1_BUSY" below.
        map.put("masterheader", value.toLowerCase().concat("_master.h"));
        map.put("headerDirectory", ".");
        map.put("typeheader", value.toLowerCase().concat("_master.h"));
        map.put("open", value.concat("_Open"));
        map.put("close", value.concat("_Close"));
        map.put("address", value.toLowerCase().concat("_address_t"));
        map.put("operations", value.toLowerCase().concat("_operations_t"));
        map.put("error", value.toLowerCase().concat("_error_t"));
        map.put("setDataCompleteCallback", value.concat("_SetDataCompleteCallback"));
        map.put("setBuffer", value.concat("_SetBuffer"));
        map.put("setAddressNACKCallback", value.concat("_SetAddressNackCallback"));
        map.put("restartReset", value.concat("_CallbackReturnReset"));
        // restartWrite is published as the literal string "NULL" rather than a derived name,
        // unlike restartRead and the other restart entries.
        map.put("restartWrite", "NULL");
        map.put("restartRead", value.concat("_CallbackRestartRead"));
        map.put("restartStop", value.concat("_CallbackReturnStop"));
        map.put("masterWrite", value.concat("_MasterWrite"));
        map.put("masterRead", value.concat("_MasterRead"));
        map.put("ERROR", value.concat("_ERROR"));
        map.put("BUSY", value.concat("_BUSY"));
        map.put("FAIL", value.concat("_FAIL"));
        map.put("NOERR", value.concat("_NOERR"));
        map.put("continue", value.concat("_CONTINUE"));
        map.put("restart_write", value.concat("_RESTART_WRITE"));
        map.put("restart_read", value.concat("_RESTART_READ"));

        pubHelper.publishMap("I2CMASTER/Functions", map);
    }

}
