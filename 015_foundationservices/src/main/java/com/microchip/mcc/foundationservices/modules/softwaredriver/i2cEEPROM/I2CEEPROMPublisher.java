/*
 * Publishes the I2C EEPROM function names on the "EEPROM/Functions" topic through a BasePublisher
 * owned by the given controller. The data is built lazily: getData fills the map with four
 * name-to-function pairs while it is empty, and every call returns that same map.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.i2cEEPROM;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/*
 * Publishes the I2C EEPROM function names on the EEPROM functions topic,
 * filling the map on first request
 */
public class I2CEEPROMPublisher {
	private final BasePublisher publisher;
	ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();

	private final Map<String, String> i2cFunctionMap = new HashMap<>();
	public final static String EEPROMI2C_FUNCTIONS_TOPIC = "EEPROM/Functions";

	public I2CEEPROMPublisher(BaseSoftwareController controller) {
		publisher = new BasePublisher(controller);
	}
	
	public void publishTopics() {
		publisher.publish(new ABasePublisherData<Map<String, String>>(EEPROMI2C_FUNCTIONS_TOPIC) {
			@Override
			public Map<String, String> getData(String topic) {
				// Example: the first request finds the map empty and adds the four pairs; later
				// requests find it non-empty and return it unchanged.
				if (getFunctionMap().isEmpty())
					populatei2cEEPROMFunctions();
				return getFunctionMap();
			}
		});
	}

	public void unPublishAll() {
		publisher.unpublish();
	}

	public Map<String, String> getFunctionMap() {
		// Returns the field map itself, so callers see the entries once the topic data has been
		// requested.
		return i2cFunctionMap;
	}
	
	private void populatei2cEEPROMFunctions() {
		i2cFunctionMap.put("WriteByte", "I2CEEPROM_WriteByte");
		i2cFunctionMap.put("ReadByte", "I2CEEPROM_ReadByte");
		i2cFunctionMap.put("WriteBlock", "I2CEEPROM_WriteBlock");
		i2cFunctionMap.put("ReadBlock", "I2CEEPROM_ReadBlock");
	}
}
