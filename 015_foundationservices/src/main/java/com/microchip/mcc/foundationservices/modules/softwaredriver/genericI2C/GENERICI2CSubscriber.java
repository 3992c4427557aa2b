/*
 * Keeps a map from I2C operation names to function names. The map starts empty and is filled only
 * from maps published on the I2C/Functions topic by the publisher chosen through setPublisher.
 * subscribeTopics must run before getTopics, and before getFunctionMap once a publisher is set,
 * because both use the subscriber data it creates. getFunctionMap refreshes from the chosen
 * publisher when one exists, then returns the live map field.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.genericI2C;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class GENERICI2CSubscriber extends BaseSubscriber {

    private IPublisher publisher = null;

    private final Map<String, String> functionMap = new HashMap<>();

    public static final String I2C_FUNCTIONS_TOPIC = "I2C/Functions";

    private AMapSubscriberData<String, String> msspFunctionSubscriber;

    public GENERICI2CSubscriber(IModuleController controller) {
        super(controller);
    }

    public void subscribeTopics() {
        msspFunctionSubscriber = new AMapSubscriberData<String, String>(I2C_FUNCTIONS_TOPIC, String.class, String.class) {
            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
                // Maps from any publisher other than the chosen one are ignored. putAll merges, so
                // keys missing from a new map keep their earlier values.
                if (newValue.isPresent() && getPublisher() == publisher) {
                    functionMap.putAll(newValue.get());
                }
            }

            private IPublisher getPublisher() {
                return GENERICI2CSubscriber.this.publisher;
            }
        };
        subscribe(msspFunctionSubscriber);
    }

    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
    }

    public Set<String> getTopics() {
        Set<String> topics = new HashSet<>();
        topics.addAll(msspFunctionSubscriber.getTopics());
        return topics;
    }

    public boolean publisherLoaded() {
        // This is false when no publisher has been chosen, which avoids dereferencing null.
        return publisher != null && publisher.getController().isLoaded();
    }

    public Map<String, String> getFunctionMap() {
        // Without a publisher the map is returned unrefreshed, which is empty if no update has yet
        // been accepted.
        if (publisher != null) {
            msspFunctionSubscriber.refresh(publisher);
        }
        return functionMap;
    }
}
