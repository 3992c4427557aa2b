/*
 * Keeps the function map from whichever I2C master publisher is currently selected.
 * subscribeTopics registers a map subscription on the I2C master functions topic, and its handler
 * merges incoming data only when it comes from the publisher set through setPublisher.
 * subscribeTopics must run before getTopics, and before getFunctionMap once a publisher is set,
 * since both use the subscription it creates.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.i2cEEPROM;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/*
 * Collects the function map published by the selected I2C master
 */

public class I2CEEPROMSubscriber extends BaseSubscriber {
	private IPublisher publisher = null;

	/**
	 * Grows only by putAll; entries from an earlier publisher remain after a new one is selected.
	 */
	private final Map<String,String> i2cFunctionMap = new HashMap<>();

	/*
	 * Topic Name as a constant
	 */
	public final static String MSSP_HEADER_TOPIC = "MSSP/header";
	public final static String MSSP_FUNCTIONS_TOPIC = "MSSP/MSSPFunctions";
	public final static String I2C_FUNCTIONS_TOPIC = "I2CMASTER/Functions";

	/*
	 * Implementation of a Subscriber Pattern
	 */
	private AMapSubscriberData<String,String> i2cFunctionSubscriber;

	public I2CEEPROMSubscriber(IModuleController controller) {
		super(controller);
	}

	public void subscribeTopics() {

		i2cFunctionSubscriber = new AMapSubscriberData<String,String>(I2C_FUNCTIONS_TOPIC,
				String.class,
				String.class) {

			// Needed because the onChanged parameter named publisher hides the outer field.
			private IPublisher getPublisher() {
				return publisher;
			}

			public void onChanged(IPublisher publisher, String topic, Optional<Map<String,String>> oldValue, Optional<Map<String,String>> newValue) {
				// Reference comparison: maps from other publishers on the same topic are dropped.
				if (newValue.isPresent() && getPublisher() == publisher) {
					i2cFunctionMap.putAll(newValue.get());
				}
			}
		};
		subscribe(i2cFunctionSubscriber);
	}

	public void setPublisher(IPublisher publisher) {
		this.publisher = publisher;
	}

	public Set<String> getTopics() {
		Set<String> topics = new HashSet<>();
		topics.addAll(i2cFunctionSubscriber.getTopics());
		return topics;
	}

	public boolean publisherLoaded() {
		// False until a publisher is set; after that it reports whether that publisher's
		// controller is loaded.
		return (publisher == null ? false : publisher.getController().isLoaded());
	}

	public Map<String,String> getFunctionMap() {
		// Asks for a refresh from the selected publisher before returning the field map itself;
		// with no publisher set, the map is returned as it is.
		if (publisher != null)
			i2cFunctionSubscriber.refresh(publisher);
		return i2cFunctionMap;
	}

}
