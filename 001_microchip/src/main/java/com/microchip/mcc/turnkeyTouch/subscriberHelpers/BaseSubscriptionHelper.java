/*
 * Keeps a map of function names taken from one chosen submodule's publisher. subToMe finds that
 * publisher on the controller's configuration topic for the module type, then subscribes an inner
 * subscriber to the functions topic. Each change from that publisher replaces functionMap; changes
 * from other publishers on the same topic are ignored. unsubFromMe drops the subscription and
 * empties the map, and subToMe calls it first, so calling subToMe twice leaves one subscription.
 */
package com.microchip.mcc.turnkeyTouch.subscriberHelpers;

import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;
import com.microchip.mcc.turnkeyTouch.pubsubsupport.SubModuleSubscriber;
import com.microchip.turnkeyTouch.touchHostDriverBaseController;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Subscribes to the function names that a submodule (found on the controller's configuration topic
 * for the module type) publishes, so the generator can call that driver.
 */
public abstract class BaseSubscriptionHelper {

    protected final touchHostDriverBaseController controller;
    private final BaseSubscriber subscriber;
    private final String moduleType;
    private final String functionsTopic;
    /**
     * getFunctionMap hands out this same map, so callers see later updates and clears.
     */
    private final Map<String, String> functionMap = new HashMap<>();
    private FunctionSubscriber functionSubscriber;

    protected BaseSubscriptionHelper(touchHostDriverBaseController controller, String moduleType, String functionsTopic) {
        this.controller = controller;
        this.moduleType = moduleType;
        this.functionsTopic = functionsTopic;
        this.subscriber = new BaseSubscriber(controller);
    }

    public void subToMe() {
        unsubFromMe();
        // SubModuleSubscriber returns null for a null topic or a topic with no publishers, and
        // that null is stored as the publisher to match.
        functionSubscriber = new FunctionSubscriber(SubModuleSubscriber.getPublisher(controller.SubModuleConfigurationTopics.get(moduleType)));
        subscriber.subscribe(functionSubscriber);
    }

    public void unsubFromMe() {
        if (functionSubscriber != null) {
            subscriber.unsubscribe(functionSubscriber);
            functionSubscriber = null;
        }
        functionMap.clear();
    }

    public Map<String, String> getFunctionMap() {
        return functionMap;
    }

    /** Takes the function map of the submodule's publisher only. */
    private class FunctionSubscriber extends AMapSubscriberData<String, String> {
        private final IPublisher publisher;

        FunctionSubscriber(IPublisher publisher) {
            super(functionsTopic, String.class, String.class);
            this.publisher = publisher;
        }

        @Override
        public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
            // The check compares identity, so only the publisher chosen in subToMe feeds the map.
            if (publisher != this.publisher) {
                return;
            }
            // The map is cleared before copying, so names the publisher drops disappear, and an
            // empty newValue leaves the map empty.
            functionMap.clear();
            newValue.ifPresent(functionMap::putAll);
        }
    }
}
