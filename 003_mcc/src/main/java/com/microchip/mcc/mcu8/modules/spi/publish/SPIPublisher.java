/*
 * Publishes the SPI driver's API contract and its configuration data. refreshPublisher takes the
 * placeholder map from SPIContract, fills each function key with a C name built from the
 * componentName token, publishes it on "SPI/Functions", and builds the configuration publisher.
 * refreshConfigurations publishes that object and signals a change, so it does nothing until
 * refreshPublisher has run once.
 */
package com.microchip.mcc.mcu8.modules.spi.publish;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;
import com.microchip.mcc.mcu8.modules.spi.SPIController;

import java.util.Map;

public class SPIPublisher {

    private final SPIContract spiContract = new SPIContract();
    private final PublishHelper pubHelper;
    private final DefaultModuleController controller;

    public static final String NOP = "nop";

    public ABasePublisherData<Map<String, Map<String, String>>> spiConfigPublisher;

    public SPIPublisher(DefaultModuleController controller) {
        pubHelper = new PublishHelper(controller);
        this.controller = controller;
    }

    public void refreshPublisher(KeyHelper kh) {
        // publish all API Contracts for this controller 
        Map<String, String> apiMap = spiContract.getPublishMap("SPI/Functions");
        apiMap.put(SPIContract.INITIALIZE, SPIPublisher.NOP);

        String compName = kh.cKeyValueFromTs("componentName");
        // Both header keys use the module name lowercased plus ".h"; a module named "SPI1" gives
        // "spi1.h".
        apiMap.put("spiHeader", controller.getModule().getName().toLowerCase().concat(".h"));
        apiMap.put("spiHeaderDirectory", "");
        apiMap.put("spiTypesHeader", controller.getModule().getName().toLowerCase().concat(".h"));

        // Each function name is componentName plus a suffix; componentName "SPI1" gives
        // "SPI1_ExchangeByte".
        apiMap.put("exchangeByte", compName.concat("_ExchangeByte"));
        apiMap.put("exchangeBlock", compName.concat("_ExchangeBlock"));
        apiMap.put("writeBlock", compName.concat("_WriteBlock"));
        apiMap.put("readBlock", compName.concat("_ReadBlock"));
        apiMap.put("spiClose", compName.concat("_Close"));
        apiMap.put("spiOpen", compName.concat("_Open"));
        apiMap.put("writeByte", compName.concat("_WriteByte"));
        apiMap.put("readByte", compName.concat("_ReadByte"));
        
        // Only the exact string "true" selects handler names; any other value, including null,
        // publishes the literal "NULL" for both ISR entries.
        if("true".equals(kh.cKeyValueFromTs("isInterruptDriven"))){ 
            apiMap.put("setSpiISR", compName.concat("_SetInterruptHandler"));
            apiMap.put("spiISR", compName.concat("_Isr"));
        }
        else{
            apiMap.put("setSpiISR", "NULL");
            apiMap.put("spiISR", "NULL");
        }
        

        pubHelper.publishMap("SPI/Functions", apiMap);

        // A new publisher object is made on each refresh. Its data is read from the controller's
        // getSpiConfigurations each time it is asked, so the controller must be an SPIController
        // or the cast fails.
        spiConfigPublisher = new ABasePublisherData<Map<String, Map<String, String>>>("SPI/configurations") {
            @Override
            public Map<String, Map<String, String>> getData(String topic) {
                return ((SPIController) SPIPublisher.this.controller).getSpiConfigurations();
            }
        };
    }

    public void refreshConfigurations() {
        // publish all interface Configurations from this controller 
        if (spiConfigPublisher != null) {
            pubHelper.publish(spiConfigPublisher);
            spiConfigPublisher.notifyChanged();
        }
    }

}
