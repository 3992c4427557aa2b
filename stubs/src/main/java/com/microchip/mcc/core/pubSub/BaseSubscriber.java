// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;
import com.microchip.mcc.core.pubSub.data.ASubscriberData;
import com.microchip.mcc.core.pubSub.data.ISubscriberData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Subscribes data objects for a controller. It keeps each object's last data per publisher and
 * topic, and calls the object's onChanged with the old and new data whenever a publisher comes,
 * goes or publishes; subscribing hands the object the data already published.
 */
public class BaseSubscriber implements ISubscriber {

    private final IModuleController controller;
    /** Each subscribed object, with its data per publisher and topic. */
    private final Map<ISubscriberData<?>, Map<IPublisher, Map<String, Object>>> subscribed = new LinkedHashMap<>();
    private IPublisher publisher;

    public BaseSubscriber(IModuleController controller) {
        this.controller = controller;
    }

    @Override
    public IModuleController getController() {
        return controller;
    }

    /** Hook: subscribes the topics of a subclass. */
    public void subscribeTopics() {
    }

    /** The topics of every subscribed object. */
    public Set<String> getTopics() {
        return subscribedTopics();
    }

    private Set<String> subscribedTopics() {
        Set<String> topics = new HashSet<>();
        for (ISubscriberData<?> data : subscribed.keySet()) {
            topics.addAll(data.getTopics());
        }
        return topics;
    }

    /** The publisher chosen to follow. */
    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
    }

    public boolean publisherLoaded() {
        return publisher != null && publisher.getController() != null && publisher.getController().isLoaded();
    }

    public <D extends ISubscriberData<?>> void subscribe(D data) {
        if (data == null || subscribed.containsKey(data)) {
            return;
        }
        subscribed.put(data, new LinkedHashMap<>());
        if (data instanceof ASubscriberData) {
            ((ASubscriberData<?>) data).attach(this);
        }
        service().subscribe(this, data.getTopics());
        refresh(data, null);
    }

    public void unsubscribe(ISubscriberData<?> data) {
        if (subscribed.remove(data) == null) {
            return;
        }
        if (data instanceof ASubscriberData) {
            ((ASubscriberData<?>) data).attach(null);
        }
        if (data instanceof ABaseSubscriberData) {
            ((ABaseSubscriberData<?>) data).getPublishers().clear();
        }
        Set<String> kept = subscribedTopics();
        for (String topic : data.getTopics()) {
            if (!kept.contains(topic)) {
                service().unsubscribe(this, topic);
            }
        }
    }

    /** Drops every subscribed object. */
    public void unsubscribe() {
        for (ISubscriberData<?> data : new ArrayList<>(subscribed.keySet())) {
            unsubscribe(data);
        }
        service().unsubscribe(this);
    }

    /** Reads again the data of the publisher (of every publisher when null) for the object's topics. */
    public void refresh(ISubscriberData<?> data, IPublisher publisher) {
        Map<IPublisher, Map<String, Object>> held = subscribed.get(data);
        if (held == null) {
            return;
        }
        ISubscriptionService service = service();
        for (String topic : data.getTopics()) {
            Set<IPublisher> publishers = service.getPublishers(topic);
            for (IPublisher pub : new ArrayList<>(held.keySet())) {
                if (!publishers.contains(pub)) {
                    publishers.add(pub);
                }
            }
            for (IPublisher pub : publishers) {
                if (publisher == null || publisher == pub) {
                    deliver(data, pub, topic, service.isPublishing(pub, topic) ? service.getData(pub, topic) : null);
                }
            }
        }
    }

    @Override
    public void onPublished(IPublisher publisher, String topic, Object data) {
        Object value = data != null ? data : service().getData(publisher, topic);
        for (ISubscriberData<?> subscriber : objectsOf(topic)) {
            deliver(subscriber, publisher, topic, value);
        }
    }

    @Override
    public void publisherAdded(IPublisher publisher, String topic) {
        for (ISubscriberData<?> subscriber : objectsOf(topic)) {
            deliver(subscriber, publisher, topic, service().getData(publisher, topic));
        }
    }

    @Override
    public void publisherRemoved(IPublisher publisher, String topic) {
        for (ISubscriberData<?> subscriber : objectsOf(topic)) {
            deliver(subscriber, publisher, topic, null);
        }
    }

    @Override
    public void publisherLoaded(IPublisher publisher, String topic) {
        publisherAdded(publisher, topic);
    }

    @Override
    public void publisherUnloaded(IPublisher publisher, String topic) {
    }

    @Override
    public void publisherReloaded(IPublisher publisher, String topic) {
        publisherAdded(publisher, topic);
    }

    private List<ISubscriberData<?>> objectsOf(String topic) {
        List<ISubscriberData<?>> found = new ArrayList<>();
        for (ISubscriberData<?> data : subscribed.keySet()) {
            if (data.getTopics().contains(topic)) {
                found.add(data);
            }
        }
        return found;
    }

    /** Stores the object's new data of the publisher and topic and tells the object, unless both are empty. */
    @SuppressWarnings("unchecked")
    private <T> void deliver(ISubscriberData<T> data, IPublisher publisher, String topic, Object raw) {
        Map<IPublisher, Map<String, Object>> held = subscribed.get(data);
        if (held == null) {
            return;
        }
        T value = raw == null ? null : data.parse(raw);
        Map<String, Object> byTopic = held.computeIfAbsent(publisher, p -> new LinkedHashMap<>());
        T old = (T) (value == null ? byTopic.remove(topic) : byTopic.put(topic, value));
        if (byTopic.isEmpty()) {
            held.remove(publisher);
        }
        if (data instanceof ABaseSubscriberData) {
            if (held.containsKey(publisher)) {
                ((ABaseSubscriberData<?>) data).getPublishers().add(publisher);
            } else {
                ((ABaseSubscriberData<?>) data).getPublishers().remove(publisher);
            }
        }
        if (old != null || value != null) {
            data.onChanged(publisher, topic, Optional.ofNullable(old), Optional.ofNullable(value));
        }
    }

    private static ISubscriptionService service() {
        return ServiceFactory.getProjectService().getProject().getSubscriptionService();
    }
}
