/*
 * Publishes the selected SPI mode as text on "SPI/mode/config", prefixing "SPI " to the spiMode
 * token value, so "Master" becomes "SPI Master".
 */
package com.microchip.mcc.mcu8.modules.spi.publish;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;

public class SPIModePublisher {

    private final PublishHelper pubHelper;
    private final DefaultModuleController controller;

    public static final String NOP = "nop";

    public SPIModePublisher(DefaultModuleController controller) {
        pubHelper = new PublishHelper(controller);
        this.controller = controller;
    }

    /**
     * Reads spiMode at call time, so it must be called again to publish a later mode change.
     */
    public void refreshPublisher(KeyHelper kh) {
        // publish the SPI mode configuration from this controller
        pubHelper.publishDataString("SPI/mode/config", "SPI ".concat(kh.cKeyValueFromTs("spiMode")));

    }

}
