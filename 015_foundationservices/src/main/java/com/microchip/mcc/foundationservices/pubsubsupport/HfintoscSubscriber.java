/*
 * Mirrors the string published on the INTERNAL_OSC/HFINTOSC topic into a StringProperty supplied
 * by the caller. subscribeTopic() creates the subscription through the BaseSubscriber built in the
 * constructor. refresh() asks for the value again only once that subscription exists, and
 * unsubscribe() releases it.
 */
package com.microchip.mcc.foundationservices.pubsubsupport;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;

import java.util.Optional;

import javafx.beans.property.StringProperty;

/**
 * Class for subscribing to HFINTOSC topic
 *
 */
public class HfintoscSubscriber {

    private final AModuleController controller;
    private final BaseSubscriber subscriber;
    private final StringProperty hfintoscSpeed;

    private ABaseSubscriberData<String> hfintoscSubscriberData;

    public HfintoscSubscriber(AModuleController controller, StringProperty hfintoscSpeed) {
        this.controller = controller;
        this.hfintoscSpeed = hfintoscSpeed;
        this.subscriber = new BaseSubscriber(controller);
    }

    public void subscribeTopic() {
        hfintoscSubscriberData = new ABaseSubscriberData<String>("INTERNAL_OSC/HFINTOSC", String.class) {

            @Override
            public void onChanged(IPublisher publisher, String topic, Optional<String> oldValue, Optional<String> newValue) {
                // An absent value leaves hfintoscSpeed unchanged rather than clearing it.
                newValue.ifPresent(hfintoscSpeed::set);
            }
        };
        subscriber.subscribe(hfintoscSubscriberData);
    }

    public void refresh() {
        // The data object is null until subscribeTopic() runs, which makes refresh() a no-op
        // before subscription.
        if (hfintoscSubscriberData != null) {
            hfintoscSubscriberData.refresh();
        }
    }

    public void unsubscribe() {
        subscriber.unsubscribe();
    }
}
