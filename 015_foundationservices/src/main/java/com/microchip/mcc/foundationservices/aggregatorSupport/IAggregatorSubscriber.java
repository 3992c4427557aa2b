/*
 * Contract AggregatorPublisher uses to read each configuration's function map, plus subscription
 * and publisher-selection controls around it.
 */
package com.microchip.mcc.foundationservices.aggregatorSupport;

import com.microchip.mcc.core.pubSub.IPublisher;

import java.util.Map;

public interface IAggregatorSubscriber
{

    public void subscribeTopics();

    public void unsubscribe();

    public void setPublisher(IPublisher publisher);

    public boolean publisherLoaded();

    public Map<String, String> getFunctionMap();

    public void refreshSubscription();
}
