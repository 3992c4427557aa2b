/*
 * Sends SPI master configuration requests for the MAC module on the SPI configuration topic. The
 * constructor makes one configurable subscriber tied to the controller. requestSpiConfiguration
 * packs five settings under fixed keys and passes them, with the target publisher, to that
 * subscriber. removeSpiConfiguration withdraws the request through the same subscriber.
 */
package com.microchip.mcc.modules.mcu8.mac;

import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurableSubscriber;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;

import java.util.HashMap;
import java.util.Map;

public class SpiConfigurationRequest {
    public static final String SPI_CONFIGURATION_TOPIC = "SPIMASTER/configuration/config";

	Map<String, String> spiConfigurationMap = new HashMap<String,String>();
    ABasePublisherData<Map<String, String>> spiConfigurationPublisher;
    private final ConfigurableSubscriber<Object> spiRequestSubscriber;
    
    
    public SpiConfigurationRequest(MACController controller ) {
    	  spiRequestSubscriber = new ConfigurableSubscriber<Object>(
    			  controller, SPI_CONFIGURATION_TOPIC, Object.class);
    }
    
    public void requestSpiConfiguration(IPublisher publisher,String name, String mode, String dataInputSample,
			String speed, String operation)
	{   
		
        // A new map is built on each call, so a map already sent is never changed by a later
        // request.
        Map <String, String> spiConfigurationMap = new HashMap<String,String>();
        
            spiConfigurationMap.put("name",name);
            spiConfigurationMap.put("mode",mode);
            spiConfigurationMap.put("dataInputSample",dataInputSample);
            spiConfigurationMap.put("speed",speed);
            spiConfigurationMap.put("operation",operation);
            spiRequestSubscriber.request(publisher, spiConfigurationMap);
		
	}  
    
    
    public void removeSpiConfiguration()
    {
        spiRequestSubscriber.removeRequest();      	            
    }
}
