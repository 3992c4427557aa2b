/*
 * Subscribes a module controller to topics and passes each published value to one of two
 * callbacks, one for String values and one for Map values. The callbacks are read only when a
 * value arrives, so they can be set or replaced at any time. subscribeForTopicsId expands a topic
 * pattern into numbered instance topics before subscribing to them, and unsubscribeForTopics hands
 * off to the subscriber's unsubscribe.
 */
package com.microchip.mcc.common.helpers;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SubscribeHelper {
    private BaseSubscriber mSubscriber;
    private ISubscriberCallback mSubStrCallback;
    private ISubscriberMapCallback mSubMapCallback;

    /**
     * One subscriber is made per helper and is shared by every topic subscribed later.
     */
    public SubscribeHelper(IModuleController argConroller) {
        mSubscriber = new BaseSubscriber(argConroller);
    }

    /**
     * Only one map callback is held; setting a new one replaces the old, and null turns Map
     * delivery off.
     */
    public void setMapSubscriber(ISubscriberMapCallback argCallback) {
        this.mSubMapCallback = argCallback;
    }

    public void setStringSubscriber(ISubscriberCallback argCallback) {
        this.mSubStrCallback = argCallback;
    }

    /**
     * Calls the subscriber's unsubscribe; the callbacks stay set.
     */
    public void unsubscribeForTopics() {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
    }

    /**
     * The first topic drops every #, and then instances 1 to maxInstCount-1 take its place, e.g.
     * Topic# with 3 gives Topic, Topic1, Topic2; a count of 1 or less gives Topic alone.
     */
    public void subscribeForTopicsId(String argTopic, int maxInstCount) {
        List<String> topics = new ArrayList<>();
        topics.add(argTopic.replaceAll("#", ""));
        int inst = 1;
        while (inst < maxInstCount) {
            topics.add(argTopic.replaceAll("#", String.valueOf(inst)));
            inst++;
        }
        subscribeForTopics(topics);
    }

    /**
     * Each topic gets its own subscriber data typed as Object, so values of any type reach
     * onChanged and are sorted there.
     */
    public void subscribeForTopics(List<String> argTopics) {
        for (String t : argTopics) {
            ABaseSubscriberData<Object> subscriberData = new ABaseSubscriberData<Object>(t, Object.class) {
                
                @Override
                public void onChanged(IPublisher publisher, String topic, Optional<Object> oldValue, Optional<Object> newValue) { 
                    // Empty values and values that are neither String nor Map are ignored, and so
                    // is the data of a module that is not loaded: every module of the project
                    // publishes as it opens, and its data comes again when it loads.
                    if (newValue.isPresent() && publisher.getController().isLoaded()) {
                        Object newval = newValue.get();
                        //handling of String subscriber request
                        if (String.class.isInstance(newval)) {
                            // Without a String callback, String values are dropped.
                            if (mSubStrCallback != null) {
                                mSubStrCallback.onPublish(publisher, topic, String.class.cast(newval));
                            }
                            //handling of Map subscriber request
                        } else if (Map.class.isInstance(newval)) {
                                                            
                            if (mSubMapCallback != null) {
                                getPublisherLibrary(publisher);
                                // Any Map implementation is passed on as it is.
                                // String keys and values are assumed without any check.
                                mSubMapCallback.onPublish(publisher, topic, (Map<String, String>) newval);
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
    
    /**
     * Builds the module name, a hyphen and the library file name; a null publisher gives an empty
     * string.
     */
    private String getPublisherLibrary(IPublisher pub)
    {
        if(pub == null)
            return "";
        
        return (pub.getController().getModule().getName() + "-" + ServiceFactory.getLibraryService().getLibraryFile(pub.getController().getModule()).getName());        
    }

    public interface ISubscriberMapCallback {        
        public void onPublish(IPublisher publisher, String topic, Map<String,String> value);        
    }
    
    public interface ISubscriberCallback {
        public void onPublish(IPublisher publisher, String topic, String value);        
    }        
}
