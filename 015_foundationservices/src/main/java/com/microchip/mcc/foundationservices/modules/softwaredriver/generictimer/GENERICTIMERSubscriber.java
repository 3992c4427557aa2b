/*
 * Keeps the function map from whichever timer publisher is currently selected. subscribeTopics
 * registers a map subscription on the generic timer interface topic, and its change handler merges
 * new data only when it comes from the publisher set through setPublisher. subscribeTopics must
 * run before getTopics, and before getFunctionMap once a publisher is set, since both use the
 * subscription it creates.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.generictimer;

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
 * Collects the function map published by the selected timer
 */

public class GENERICTIMERSubscriber extends BaseSubscriber {
	private IPublisher publisher = null;

	/**
	 * Entries accumulate through putAll; nothing here clears them, so keys from a previously
	 * selected publisher stay.
	 */
	private final Map<String,String> functionMap = new HashMap<>();

	/*
	 * Topic Name as a constant
	 */
	public final static String GENERIC_TIMER_INTERFACE_TOPIC = "GENERICTIMER/genericTMRInterfaceV1";

	/*
	 * Implementation of a Subscriber Pattern
	 */
	private AMapSubscriberData<String,String> functionSubscriber;

	public GENERICTIMERSubscriber(IModuleController controller) {
		super(controller);
	}

	public void subscribeTopics() {
		

		// A fresh subscription object is made on every call; the controller calls this on load and
		// on reload.
		functionSubscriber = new AMapSubscriberData<String,String>(GENERIC_TIMER_INTERFACE_TOPIC,
		        String.class,
		        String.class) {

			// Reads the outer field, which the onChanged parameter of the same name would
			// otherwise hide.
			private IPublisher getPublisher() {
				return publisher;
			}

			public void onChanged(IPublisher publisher, String topic, Optional<Map<String,String>> oldValue, Optional<Map<String,String>> newValue) {
				// Identity check: data from any other publisher on the same topic is ignored.
				if (newValue.isPresent() && getPublisher() == publisher) {
					functionMap.putAll(newValue.get());
				}
			}
		};

		subscribe(functionSubscriber);
	}

	public void setPublisher(IPublisher publisher) {
		this.publisher = publisher;
	}

	public Set<String> getTopics() {
		Set<String> topics = new HashSet<>();
		topics.addAll(functionSubscriber.getTopics());
		return topics;
	}

	public boolean publisherLoaded() {
		// False with no publisher; otherwise it reports whether that publisher's controller is
		// loaded.
		return (publisher == null ? false : publisher.getController().isLoaded());
	}

	public Map<String,String> getFunctionMap() {
		// Refreshes from the selected publisher, then returns the field map itself rather than a
		// copy; with no publisher the map is returned as it stands.
		if (publisher != null)
			functionSubscriber.refresh(publisher);
		return functionMap;
	}
}
