/*
 * Subscribes to configuration topics for a module and lets only one publisher at a time configure
 * each topic. subscribeTopic wraps a PubSubConfigData in listener data that latches the first
 * publisher to send a value. The listener applies values only from that publisher and reports
 * conflicts through the data's message. getMessages builds "Controlled by" lines from the topicSet
 * and publisherSet maps.
 */
package com.microchip.mcc.foundationservices.pubsubsupport;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ConfigurationSubscriber extends BaseSubscriber {

    
    private final IModuleController controller;
    /**
     * Maps a topic key to the publishers recorded for it; getMessages and getModulesAsList read
     * it.
     */
    private final HashMap<String, Set<IPublisher>> publisherSet = new HashMap<>();
    /**
     * Maps the name shown in messages to the key used in publisherSet.
     */
    private final Map<String, String> topicSet = new HashMap<>();
    /**
     * Looked up once, when the subscriber is constructed.
     */
    public final ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();

    public ConfigurationSubscriber(IModuleController controller) {
        super(controller);
        this.controller = controller;
    }

    public <U> void subscribeTopic(PubSubConfigData<U> data) {
        if (null == data) {
            throw new IllegalArgumentException("Configuration data has not been assigned yet");

        }
        // Each call creates its own listener with its own latched publisher, so the latch applies
        // per topic subscription.
        ABaseSubscriberData<U> subData = new ABaseSubscriberData<U>(data.getTopic(), data.getDataType()) {
            // publisher currently controlling this topic; only it may configure the data
            IPublisher publisher;

            @Override
            public void onChanged(IPublisher publisher, String topic, Optional<U> oldValue, Optional<U> newValue) {
                // Latches the first publisher that sends a value.
                // It is reset when that publisher withdraws its value.
                if (this.publisher == null && newValue.isPresent()) {
                    this.publisher = publisher;
                }
                if (newValue.isPresent()) {
                    // Example: A sends a value and is latched, so the data is configured; B then
                    // sends one and only the message changes; when A withdraws, the data is
                    // cleared, and B's next value latches B.
                    if (this.publisher == publisher) {
                        data.setMessage(data.getName() + " is being controlled by " + publisher.getController().getModule().getName());
                        data.configureData(newValue.get());
                    } else {
                        data.setMessage(data.getName()+ " has more than one module trying to configure it. Skipping");
                    }

                } else if (this.publisher == null || this.publisher == publisher) {
                    // An absent value from the latched publisher, or while none is latched, clears the
                    // message and the configuration.
                    data.setMessage(null);
                    data.configureData(null);
                    this.publisher = null;
                
                }
            }
        };
        subscribe(subData);

    }

    /**
     * Puts a space after each module name and ", " between names, so publishers A and B give "A ,
     * B ". Throws NullPointerException if the topic has no entry in publisherSet.
     */
    private String getModulesAsList(String topic) {
        String moduleName = "";
        int publisherIndex = publisherSet.get(topic).size();
        for (IPublisher retrievePublisher : publisherSet.get(topic)) {
            moduleName += String.format("%s ", retrievePublisher.getController().getModule().getName());
            publisherIndex -= 1;
            if (publisherIndex > 0) {
                moduleName += ", ";

            }

        }

        return moduleName;
    }

    /**
     * Adds one line for each topicSet entry whose publisher set is not empty, in HashMap order; an
     * entry with no matching publisherSet key throws NullPointerException.
     */
    public ArrayList<String> getMessages() {
        ArrayList<String> messageList = new ArrayList<>();

        for (String topic : topicSet.keySet()) {
            if (publisherSet.get(topicSet.get(topic)).isEmpty() == false) {
                messageList.add(topic + " Controlled by " + getModulesAsList(topicSet.get(topic)));
            }
        }
        return messageList;
    }

}
