// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub.configurationRequest;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ASubscriberData;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;

/**
 * Asks the configurable publisher of one chosen module, on a topic, for a value: the request is
 * added to the requests object that module publishes there, and stays until it is removed.
 */
public class ConfigurableSubscriber<T> {

    private final IModuleController controller;
    private final String topic;
    private final Class<T> clazz;
    private BaseSubscriber subscriber;
    private RequestsData data;
    private IPublisher target;
    private T value;
    private IConfigurationRequests<T> requests;

    public ConfigurableSubscriber(IModuleController controller, String topic, Class<T> clazz) {
        this.controller = controller;
        this.topic = topic;
        this.clazz = clazz;
    }

    /** Asks the module of the publisher for the value. */
    public void request(IPublisher publisher, T value) {
        if (publisher == null) {
            return;
        }
        if (target != publisher) {
            removeRequest();
            target = publisher;
        }
        this.value = value;
        if (requests != null) {
            requests.add(controller, value);
        } else if (data == null) {
            if (subscriber == null) {
                subscriber = new BaseSubscriber(controller);
            }
            data = new RequestsData();
            subscriber.subscribe(data);
        }
    }

    /** Withdraws the request. */
    public void removeRequest() {
        if (requests != null) {
            requests.remove(controller);
        }
        if (data != null) {
            subscriber.unsubscribe(data);
        }
        data = null;
        requests = null;
        value = null;
    }

    /** Follows the requests object of the chosen module. */
    private class RequestsData extends ASubscriberData<IConfigurationRequests<T>> {

        @Override
        public Set<String> getTopics() {
            return Collections.singleton(topic);
        }

        @SuppressWarnings("unchecked")
        @Override
        public IConfigurationRequests<T> parse(Object data) {
            if (data instanceof IConfigurationRequests) {
                Class<?> type = ((IConfigurationRequests<?>) data).getType();
                if (type.isAssignableFrom(clazz) || clazz.isAssignableFrom(type)) {
                    return (IConfigurationRequests<T>) data;
                }
            }
            return null;
        }

        @Override
        public void onChanged(IPublisher publisher, String topic, Optional<IConfigurationRequests<T>> oldValue,
                Optional<IConfigurationRequests<T>> newValue) {
            if (target == null || publisher.getController() != target.getController()) {
                return;
            }
            requests = newValue.orElse(null);
            if (requests != null && value != null) {
                requests.add(controller, value);
            }
        }
    }
}
