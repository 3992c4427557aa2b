/*
 * Subscribes a module controller to topics and hands each incoming value to a callback chosen by
 * its type: strings go to the string callback and HashMaps to the map callback. Callbacks can be
 * given in the constructor or set later. The listener reads the fields when a value arrives, so a
 * setter called after subscribing still takes effect. subscribeForTopicsId expands a numbered
 * topic pattern before subscribing.
 */
package com.microchip.mcc.mcu8.common;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class GenericSubscriber {
    
    private final BaseSubscriber mSubscriber;
    /**
     * Either callback may stay null, and values of its type are then dropped.
     */
    private ISubscriberCallback mSubStrCallback;
    private ISubscriberMapCallback mSubMapCallback;
    
    public GenericSubscriber(IModuleController argConroller, ISubscriberCallback callback) {
        this.mSubscriber = new BaseSubscriber(argConroller);
        this.mSubStrCallback = callback;
    }

    public GenericSubscriber(IModuleController argConroller) {
        this.mSubscriber = new BaseSubscriber(argConroller);
    }

    public void setMapSubscriber(ISubscriberMapCallback mSubMapCallback) {
        this.mSubMapCallback = mSubMapCallback;
    }

    public void setStringSubscriber(ISubscriberCallback mSubStrCallback) {
        this.mSubStrCallback = mSubStrCallback;
    }
    
    public void unsubscribeForTopics() {
        if (this.mSubscriber != null) {
            this.mSubscriber.unsubscribe();
        }
    }

    /**
     * Builds the base topic with each '#' removed, then one topic per instance from 1 to
     * maxInstCount - 1. For example, "TMR#" with 3 gives "TMR", "TMR1" and "TMR2", and a count of
     * 1 or less gives only the base topic.
     */
    public void subscribeForTopicsId(String topic, int maxInstCount) {
        final List<String> topics = new ArrayList<>();
        topics.add(topic.replaceAll("#", ""));
        for (int inst = 1; inst < maxInstCount; inst++) {
            topics.add(topic.replaceAll("#", String.valueOf(inst)));
        }
        this.subscribeForTopics(topics);
    }
        
    /**
     * Each topic gets its own listener object, and all of them are registered on the same
     * subscriber.
     */
    public void subscribeForTopics(List<String> topics) {
        for (String eachTopic : topics) {
            ABaseSubscriberData<Object> subscriberData = new ABaseSubscriberData<Object>(eachTopic, Object.class) {
                @Override
                public void onChanged(IPublisher publisher, String topic, Optional<Object> oldValue, Optional<Object> newValue) {
                    // Empty new values are ignored.
                    if (newValue.isPresent()) {
                        final Object newval = newValue.get();
                        if (String.class.isInstance(newval)) {
                            if (mSubStrCallback != null) {   
                                mSubStrCallback.onPublish(publisher, topic, String.class.cast(newval));
                            }
                        } else {
                            // Only HashMap instances reach the map callback, and any other type of
                            // value is dropped.
                            if (HashMap.class.isInstance(newval)) {
                                if (mSubMapCallback != null) {   
                                    mSubMapCallback.onPublish(publisher, topic, HashMap.class.cast(newval));
                                }
                            }
                        }
                    }
                }
            };

            if (mSubscriber != null) {
                mSubscriber.subscribe(subscriberData);
            }
        }
    }    
    
    public interface ISubscriberCallback {
        void onPublish(IPublisher publisher, String topic, String value);
    }

    public interface ISubscriberMapCallback {
        public void onPublish(IPublisher publisher, String topic, Map<String, String> values);
    }
}
