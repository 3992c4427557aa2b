package com.microchip.mcc.mcu8.common.helpers;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Subscribes to topics and routes each new value. String values go to the string callback and
 * Map values to the map callback. Empty values and other types are dropped.
 */
public class SubscribeHelper {

	private BaseSubscriber mSubscriber;
	private ISubscriberCallback mSubStrCallback;
	private ISubscriberMapCallback mSubMapCallback;
	@SuppressWarnings("unused")
	private DebugHelper dh = new DebugHelper();

	public interface ISubscriberMapCallback {
		void onPublish(IPublisher publisher, String topic, Map<String, String> data);
	}

	public interface ISubscriberCallback {
		void onPublish(IPublisher publisher, String topic, String data);
	}

	/**
	 * constructor of the subscriber class
	 * callback is passed to get the data from the publisher.
	 *
	 * @param argConroller
	 * @param callback
	 */
	@SuppressWarnings("unchecked")
	public SubscribeHelper (IModuleController argConroller, ISubscriberCallback callback) {
		mSubscriber = new BaseSubscriber(argConroller);
		mSubStrCallback = callback;
	}

	public SubscribeHelper (IModuleController argConroller) {
		mSubscriber = new BaseSubscriber(argConroller);
	}
	public void setMapSubscriber (ISubscriberMapCallback mSubMapCallback) {
		this.mSubMapCallback = mSubMapCallback;
	}

	public void setStringSubscriber (ISubscriberCallback mSubStrCallback) {
		this.mSubStrCallback = mSubStrCallback;
	}

	public void unsubscribeForTopics() {
	    if (mSubscriber != null) {
	    	mSubscriber.unsubscribe();
	    }
	}

	/**
	 * Expands each '#' in topic. For example, "UART#" with maxInstCount 3 gives "UART", "UART1",
	 * "UART2". A maxInstCount of 1 or less yields only the unnumbered topic.
	 */
	public void subscribeForTopicsId(String topic, int maxInstCount) {
		List<String> topics = new ArrayList<>();
		// add the first instance without number and the rest with number
		topics.add(topic.replaceAll("#", ""));
		for (int inst = 1; inst < maxInstCount;inst++) {
			topics.add(topic.replaceAll("#", String.valueOf(inst)));
		}
		subscribeForTopics(topics);
	}


	/**
	 * Function for subscribing to the publisher.
	 * The callback function will get the data from the publisher
	 * under the topics specified.
	 *
	 * @param topics
	 */
	public void subscribeForTopics(List<String> topics) {
		for(String eachTopic : topics) {
			ABaseSubscriberData<Object> subscriberData = new ABaseSubscriberData<Object>(eachTopic, Object.class) {
				@Override
				public void onChanged(IPublisher publisher, String topic, Optional<Object> oldValue,
						Optional<Object> newValue) {
					// The callback fields are read when a value arrives, so callbacks set after
					// subscribing still receive data.
					if (newValue.isPresent()) {
						Object newval;
						newval = newValue.get();
						if (String.class.isInstance(newval)) {
							if(mSubStrCallback != null) {
								mSubStrCallback.onPublish(publisher, topic, String.class.cast(newval));
							}
						} else if (Map.class.isInstance(newval)){
							if(mSubMapCallback != null) {
								mSubMapCallback.onPublish(publisher, topic, (Map<String, String>) newval);
							}
						}
					}
				}
			};
			if (mSubscriber != null) {
				mSubscriber.<ABaseSubscriberData<Object>>subscribe(subscriberData);
			}
		}
	}

}
