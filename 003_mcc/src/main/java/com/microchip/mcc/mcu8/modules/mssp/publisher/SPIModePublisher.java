/*
 * Publishes the chosen SPI mode as one string on the "SPI/mode/config" topic, formed by prefixing
 * "SPI " to the spiMode value read from the KeyHelper.
 */
package com.microchip.mcc.mcu8.modules.mssp.publisher;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;

public class SPIModePublisher {
    private final PublishHelper pubHelper;
    private final DefaultModuleController controller;
    public static final String NOP = "nop";
    public ABasePublisherData<String> spiModePublisher;

    public SPIModePublisher(DefaultModuleController controller) {
        this.pubHelper = new PublishHelper(controller);
        this.controller = controller;
    }

    public void refreshPublisher(KeyHelper kh) {
        // Because of the trailing space, a mode value X is published as "SPI X".
        String mode = "SPI ";
        mode = mode.concat(kh.cKeyValueFromTs("spiMode"));
        pubHelper.publishDataString("SPI/mode/config", mode);
    }

}
