/*
 * Keeps a local copy of a string-to-string map received on one topic, accepting updates only from
 * the publisher chosen through setPublisher. subscribeTopics must run before getFunctionMap or
 * refreshSubscription, because it creates the subscription those methods refresh; both pull fresh
 * data from the chosen publisher when one is set and do nothing else otherwise.
 */
package com.microchip.mcc.foundationservices.aggregatorSupport;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class AggregatorSubscriber extends BaseSubscriber implements IAggregatorSubscriber
{
    protected IPublisher publisher = null;
    private final String topic;
    private final AModuleController controller;
    private final Map<String, String> functionMap = new HashMap<>();
    private AMapSubscriberData<String, String> functionSubscriber;

    public AggregatorSubscriber(AModuleController controller, String topic)
    {
        super(controller);
        this.controller = controller;
        this.topic = topic;
    }

    /**
     * Hook run by subscribeTopics before subscribing, given the live map so a subclass can seed
     * entries; the base version leaves it empty.
     */
    public void initData(Map<String, String> functionMap)
    {
        // Initialize subscribed data
    }

    @Override
    public void subscribeTopics()
    {
        initData(functionMap);
        functionSubscriber = new AMapSubscriberData<String, String>(topic, String.class, String.class)
        {
            // The onChanged parameter named publisher hides the outer field, so this accessor is
            // how the callback reaches the chosen publisher.
            private IPublisher getPublisher()
            {
                return publisher;
            }

            @Override
            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue)
            {
                // Only accept values from the currently selected publisher
                if (newValue.isPresent() && getPublisher() == publisher)
                {
                    // Clearing and refilling keeps the same map instance, so callers already
                    // holding getFunctionMap's result see the new contents.
                    functionMap.clear();
                    functionMap.putAll(newValue.get());
                }
            }
        };
        subscribe(functionSubscriber);
    }

    @Override
    public void setPublisher(IPublisher publisher)
    {
        this.publisher = publisher;
    }

    @Override
    public Map<String, String> getFunctionMap()
    {
        if (publisher != null)
        {
            functionSubscriber.refresh(publisher);
        }
        return functionMap;
    }

    @Override
    public void refreshSubscription()
    {
        if (publisher != null)
        {
            functionSubscriber.refresh(publisher);
        }
    }

    @Override
    public boolean publisherLoaded()
    {
        AModuleController.Status status = ((AModuleController) publisher.getController()).getStatus();
        // True only when the chosen publisher's controller reports LOADED or RELOADED.
        return status.equals(AModuleController.Status.LOADED) || status.equals(AModuleController.Status.RELOADED);
    }
}
