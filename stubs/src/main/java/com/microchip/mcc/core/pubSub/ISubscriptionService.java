// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/** The project's topics: who publishes them, who subscribes to them, and their data. */
public interface ISubscriptionService {

    void publish(IPublisher publisher, String topic);

    void publish(IPublisher publisher, Collection<String> topics);

    void unpublish(IPublisher publisher, String topic);

    /** Withdraws every topic of the publisher. */
    void unpublish(IPublisher publisher);

    boolean isPublishing(IPublisher publisher, String topic);

    /** Hands the data to the subscribers of a topic the publisher publishes. */
    void notifyPublished(IPublisher publisher, String topic, Object data);

    void subscribe(ISubscriber subscriber, String topic);

    void subscribe(ISubscriber subscriber, Collection<String> topics);

    void unsubscribe(ISubscriber subscriber, String topic);

    /** Drops every subscription of the subscriber. */
    void unsubscribe(ISubscriber subscriber);

    /** A new set of the publishers of the topic, in the order they started publishing. */
    Set<IPublisher> getPublishers(String topic);

    /** The publisher's data for the topic. */
    Object getData(IPublisher publisher, String topic);

    /** The publisher's data for the topic as the class; a published key gives its value when a String is asked for. */
    <T> T getData(IPublisher publisher, String topic, Class<T> clazz);

    /** The data of every publisher of the topic. */
    Map<IPublisher, Object> getData(String topic);

    /** The data of every publisher of the topic that has it as the class. */
    <T> Map<IPublisher, T> getData(String topic, Class<T> clazz);
}
