/*
 * Publishes the selected I2C mode as a single string on the "I2C/mode/config" topic, built by
 * prefixing "I2C " to the i2cMode value read through the KeyHelper.
 */
package com.microchip.mcc.mcu8.modules.mssp.publisher;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;

public class I2CModePublisher {
    private final PublishHelper pubHelper;
    private final DefaultModuleController controller;
    public static final String NOP = "nop";
    public ABasePublisherData<String> i2cModeConfigPublisher;

    public I2CModePublisher(DefaultModuleController controller) {
        this.pubHelper = new PublishHelper(controller);
        this.controller = controller;
    }

    public void refreshPublisher(KeyHelper kh) {
        // The trailing space keeps the prefix apart from the mode, so a mode value X is published
        // as "I2C X".
        String mode = "I2C ";
        mode = mode.concat(kh.cKeyValueFromTs("i2cMode"));
        pubHelper.publishDataString("I2C/mode/config", mode);
    }

}
