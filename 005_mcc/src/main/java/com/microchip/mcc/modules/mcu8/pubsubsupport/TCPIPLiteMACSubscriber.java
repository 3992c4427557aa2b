/*
 * Subscribes the owning controller to the "ETHERNET/MAC/interface" topic and stores the received
 * value in a string property through PropertySubscriberData. subscribeTopics creates that data
 * with whatever publisher is set at that moment, possibly null. setPublisher later points it at a
 * chosen publisher, so subscribeTopics must run before setPublisher or getTopics. macLoaded
 * reports whether the chosen publisher's controller is loaded.
 */
package com.microchip.mcc.modules.mcu8.pubsubsupport;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.PropertySubscriberData;

import java.util.HashSet;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class TCPIPLiteMACSubscriber extends BaseSubscriber {

    private IPublisher publisher = null;
    public final static String MAC_INTERFACE_TOPIC = "ETHERNET/MAC/interface";
    private final StringProperty macProperty = new SimpleStringProperty("");
    private PropertySubscriberData<String> macSubscriber;

    public TCPIPLiteMACSubscriber(IModuleController controller) {
        super(controller);
    }

    @Override
    public void subscribeTopics() {
        macSubscriber = new PropertySubscriberData<>(publisher, MAC_INTERFACE_TOPIC, macProperty, String.class);
        subscribe(macSubscriber);
    }

    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
        // The field is set first so macLoaded reflects the new publisher. The subscriber data is
        // then redirected to that publisher and refreshed from it.
        macSubscriber.setPublisher(publisher);
        macSubscriber.refresh(publisher);
    }

    @Override
    public Set<String> getTopics() {
        Set<String> topics = new HashSet<>();
        // The topics come only from macSubscriber and are copied into a new set.
        topics.addAll(macSubscriber.getTopics());
        return topics;
    }

    public boolean macLoaded() {
        // False when no publisher has been set.
        return (publisher != null) && isLoaded(publisher.getController());
    }

    private boolean isLoaded(IModuleController controller) {
        // Both LOADED and RELOADED count as loaded. The controller must be an AModuleController,
        // or the cast throws a ClassCastException.
        AModuleController aModController = (AModuleController) controller;
        return ((aModController.getStatus() == AModuleController.Status.LOADED)
                || (aModController.getStatus() == AModuleController.Status.RELOADED));
    }
}
