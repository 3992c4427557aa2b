/*
 * Publishes the SPI slave driver's function names to other modules. A map from function roles to C
 * identifiers goes out on the interface topic through an inner publisher. The object itself is
 * registered with the project's subscription service under the click submodule topic. The map is
 * filled lazily on the first request, and unPublishAll withdraws both registrations and this
 * object's own topics.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPISlave;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class SPISLAVEPublisher extends BasePublisher {

	private final BasePublisher publisher;
	ISubscriptionService subscription = ServiceFactory.getProjectService()
		.getProject()
		.getSubscriptionService();
	private final Map<String, String> spiSlavefunctionMap = new HashMap<String, String>();

	public static final String SPISLAVE_FUNCTIONS_TOPIC = "SPISLAVE/interface";
	public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/spiSlave";
	public static final String SPI_SLAVE_MODULE_NAME = "spi_slave";

	public SPISLAVEPublisher(BaseSoftwareController controller) {
		super(controller);
		publisher = new BasePublisher(controller);
	}

	public void publishTopics() {
		publisher.publish(new ABasePublisherData<Map<String, String>>(SPISLAVE_FUNCTIONS_TOPIC) {
			@Override
			public Map<String, String> getData(String topic) {
				// The map is filled the first time it is requested, and later calls return the
				// same instance. For example, "init" maps to "spi_slave_init" and
				// "configurationType" maps to "spi_slave_configuration_t".
				if (getFunctionMap().isEmpty()) {
					populateFunctionMap();
				}
				return getFunctionMap();
			}
		});
		// This registers this object, not the inner publisher, so unPublishAll also removes it
		// from the subscription service.
		subscription.publish(this, CLICK_SUBMODULE_TOPIC);
	}

	public void unPublishAll() {
		publisher.unpublish();
		unpublish();
		subscription.unpublish(this);
	}

	public Map<String, String> getFunctionMap() {
		return spiSlavefunctionMap;
	}

	private void populateFunctionMap() {
		String spiName = SPI_SLAVE_MODULE_NAME + "_";
		spiSlavefunctionMap.put("init", spiName + "init");
		spiSlavefunctionMap.put("configurationType", spiName + "configuration_t");
		spiSlavefunctionMap.put("spiHeader", "spi_slave.h");
	}

}
