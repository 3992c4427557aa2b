/*
 * Publishes the SPI function table on "SPI/Functions" and prepares a second publisher for
 * "SPI/configurations". refreshPublisher fills the contract's shared map with names derived from
 * the component name, choosing the interrupt entries by the isInterruptDriven key. It then
 * replaces spiConfigPublisher with a new instance. refreshConfigurations publishes that instance
 * and signals a change, so it does nothing until refreshPublisher has run at least once.
 */
package com.microchip.mcc.mcu8.modules.mssp.publisher;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;
import com.microchip.mcc.mcu8.modules.mssp.MSSPController;

import java.util.Map;

public class SPIPublisher {
    private final SPIContract spiContract = new SPIContract();
    private final PublishHelper pubHelper;
    private final DefaultModuleController controller;
    public static final String NOP = "nop";
    public ABasePublisherData<Map<String, Map<String, String>>> spiConfigPublisher;

    public SPIPublisher(DefaultModuleController controller) {
        this.pubHelper = new PublishHelper(controller);
        this.controller = controller;
    }

    public void refreshPublisher(KeyHelper kh) {
        Map<String, String> map = spiContract.getPublishMap("SPI/Functions");
        // Sets initialize to the placeholder explicitly; the contract has already preset it, so it
        // stays "nop".
        map.put("initialize", NOP);
        String value = kh.cKeyValueFromTs("componentName");

        // Both header keys point to the same lowercased file, for example "spi1.h" for component
        // SPI1. The header directory is published as an empty string.
        map.put("spiHeader", value.toLowerCase().concat(".h"));
        map.put("spiHeaderDirectory", "");
        map.put("spiTypesHeader", value.toLowerCase().concat(".h"));
        map.put("exchangeByte", value.concat("_ExchangeByte"));
        map.put("exchangeBlock", value.concat("_ExchangeBlock"));
        map.put("writeBlock", value.concat("_WriteBlock"));
        map.put("readBlock", value.concat("_ReadBlock"));
        map.put("spiClose", value.concat("_Close"));
        map.put("spiOpen", value.concat("_Open"));
        map.put("writeByte", value.concat("_WriteByte"));
        map.put("readByte", value.concat("_ReadByte"));

        // Only the exact string "true" selects interrupt mode. Any other value, including null,
        // publishes the literal "NULL" for both ISR entries.
        if ("true".equals(kh.cKeyValueFromTs("isInterruptDriven"))) {
            map.put("setSpiISR", value.concat("_SetInterruptHandler"));
            map.put("spiISR", value.concat("_Isr"));
        } else {
            map.put("setSpiISR", "NULL");
            map.put("spiISR", "NULL");
        }

        pubHelper.publishMap("SPI/Functions", map);

        // The data is fetched on each getData call, so every read returns the controller's current
        // SPI configurations. The cast requires the controller passed to the constructor to be an
        // MSSPController; otherwise the read fails with a ClassCastException.
        spiConfigPublisher = new ABasePublisherData<Map<String, Map<String, String>>>("SPI/configurations") {
            @Override
            public Map<String, Map<String, String>> getData(String topic) {
                return ((MSSPController) SPIPublisher.this.controller).getSpiConfigurations();
            }
        };
    }

    public void refreshConfigurations() {
        // The null check covers calls made before refreshPublisher has created the configuration
        // publisher.
        if (spiConfigPublisher!= null) {
            pubHelper.publish(spiConfigPublisher);
            spiConfigPublisher.notifyChanged();
        }
    }

}
