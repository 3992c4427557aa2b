/*
 * Places one map-of-maps configuration request with a single chosen publisher and keeps it there.
 * request subscribes a listener for the topic's IConfigurationRequests data, and when that data
 * comes from the chosen publisher's controller, the listener adds this controller's value to it.
 * The fields configPublisher, configurationRequestSubscriber, configurationRequestData and value
 * hold that one active request. removeRequest withdraws the value, unsubscribes and clears them,
 * and calling request with a different publisher withdraws the earlier request first.
 */
package com.microchip.mcc.foundationservices.pubsubsupport;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.configurationRequest.IConfigurationRequests;
import com.microchip.mcc.core.pubSub.data.ASubscriberData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class ConfigurableMapSubscriber<K, V> {

    private final IModuleController controller;
    private BaseSubscriber subscriber;
    private final String topic;
    private final Class<K> keyClazz;
    private final Class<V> valueClazz;
    private Map<String, Map<K, V>> value;
    private AConfigurationRequestSubscriberData<Object> configurationRequestSubscriber;
    private IConfigurationRequests<Object> configurationRequestData;
    private IPublisher configPublisher;

    public ConfigurableMapSubscriber(IModuleController controller,
            String topic, Class<K> keyClazz, Class<V> valueClazz) {
        this.controller = Objects.requireNonNull(controller,
                "Controller must not be null");
        this.topic = Objects.requireNonNull(topic, "Topic must not be null");
        this.keyClazz = Objects.requireNonNull(keyClazz,
                "Class type must not be null");
        this.valueClazz = Objects.requireNonNull(valueClazz,
                "Class type must not be null");
    }

    /**
     * Created on first use through createSubscriber, which subclasses may override to supply their
     * own subscriber.
     */
    private BaseSubscriber getSubscriber() {
        if (null == subscriber) {
            subscriber = createSubscriber(controller);
        }
        return subscriber;
    }

    protected BaseSubscriber createSubscriber(IModuleController controller) {
        return new BaseSubscriber(controller);
    }

    public void request(IPublisher configPublisher, Map<String, Map<K, V>> value) {
        Objects.requireNonNull(configPublisher,
                "No submodule publisher selected");
        Objects.requireNonNull(value, "null is not permitted for value");

        // Publishers are compared by reference. removeRequest leaves configPublisher set, so a
        // later request to the same publisher takes the second branch, where no listener is left
        // to drop.
        if (this.configPublisher != configPublisher) {
            removeRequest();
            this.configPublisher = configPublisher;
        } else if (configurationRequestSubscriber != null) {
            getSubscriber().unsubscribe(configurationRequestSubscriber);
        }
        this.value = value;
        // The listener captures this call's value and publisher parameters, not the fields, so
        // each listener keeps the values it was created with.
        this.configurationRequestSubscriber = new AConfigurationRequestSubscriberData<Object>(
                topic, Object.class) {
            @Override
            public void onChanged(IPublisher publisher, String topic,
                    Optional<IConfigurationRequests<Object>> oldValue,
                    Optional<IConfigurationRequests<Object>> newValue) {
                if (newValue.isPresent()) {
                    // Data from any other publisher on the same topic is ignored.
                    if (publisher.getController() == configPublisher
                            .getController()) {
                        configurationRequestData = newValue.get();
                        configurationRequestData.add(getSubscriber()
                                .getController(), value);
                    }
                } else {
                    // Dropping the reference stops removeRequest from removing a value from data
                    // the publisher has withdrawn.
                    configurationRequestData = null;
                }
            }
        };
        getSubscriber().subscribe(configurationRequestSubscriber);
    }

    /**
     * Each step is null-checked, so this can be called when nothing is requested. The value is
     * removed from the request data before the fields are cleared, because the reference is gone
     * afterwards.
     */
    public void removeRequest() {
        if (configurationRequestData != null) {
            configurationRequestData.remove(getSubscriber().getController());
        }
        if(configurationRequestSubscriber != null){
            getSubscriber().unsubscribe(configurationRequestSubscriber);
        }
        
        configurationRequestSubscriber = null;
        configurationRequestData = null;
        value = null;
    }

    public Map<String, Map<K, V>> getRequestedValue() {
        return this.value;
    }

    /**
     * Listener data bound to a single topic; it accepts only IConfigurationRequests whose type
     * fits clazz.
     */
    private static abstract class AConfigurationRequestSubscriberData<T>
            extends ASubscriberData<IConfigurationRequests<T>> {

        private final Class<T> clazz;
        private final Set<String> topics = new HashSet<>();

        public AConfigurationRequestSubscriberData(String topic, Class<T> clazz) {
            this.clazz = clazz;
            topics.add(topic);
        }

        @Override
        public Set<String> getTopics() {
            return Collections.unmodifiableSet(topics);
        }

        @SuppressWarnings("unchecked")
        @Override
        public IConfigurationRequests<T> parse(Object data) {
            if (data instanceof IConfigurationRequests) {
                IConfigurationRequests<?> castData = (IConfigurationRequests<?>) data;
                // In this file clazz is Object.class, so any request type that is a class passes
                // this check.
                if (clazz.isAssignableFrom(castData.getType())) {
                    return (IConfigurationRequests<T>) castData;
                } else {
                    ServiceFactory
                            .getLoggingService()
                            .Warning(
                                    data,
                                    "Data type does not match the data type of the publisher");
                }
            }
            // Also reached after the mismatch warning above, so a type mismatch logs two warnings
            // before null is returned.
            ServiceFactory.getLoggingService().Warning(data,
                    "Data is not an instance of IConfigurationRequest");
            return null;
        }
    }
}
