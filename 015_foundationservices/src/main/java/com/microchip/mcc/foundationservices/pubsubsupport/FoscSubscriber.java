/*
 * Mirrors an oscillator frequency published on the pub-sub bus into a StringProperty supplied by
 * the caller. subscribeTopic() listens on the fixed INTERNAL_OSC/FOSC topic and copies the
 * published string directly. subscribeTopic(String) listens on a topic the caller names, whose
 * value is a token key, and copies that key's value from the controller's token store. Both
 * subscriptions go through one BaseSubscriber, so refresh() and unsubscribe() act on whichever of
 * them have been made.
 */
package com.microchip.mcc.foundationservices.pubsubsupport;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.Optional;

import javafx.beans.property.StringProperty;

/**
 * Class for subscribing to FOSC topic
 *
 */
public class FoscSubscriber {

    private final AModuleController controller;
    private final BaseSubscriber subscriber;
    private final StringProperty foscSpeed;
    private ITokenStore tokenStore;
    private ABaseSubscriberData<String> foscSubscriberData;
    private ABaseSubscriberData<ITokenKey> foscKeySubscriberData;
    private ITokenKey foscKey;

    /**
     * foscSpeed is written only by the subscription callbacks, and nothing is subscribed until one
     * of the subscribeTopic variants is called.
     */
    public FoscSubscriber(AModuleController controller, StringProperty foscSpeed) {
        this.controller = controller;
        this.foscSpeed = foscSpeed;
        this.subscriber = new BaseSubscriber(controller);
    }

    public void subscribeTopic() {
        tokenStore = controller.tokenStore;
        foscSubscriberData = new ABaseSubscriberData<String>("INTERNAL_OSC/FOSC", String.class) {

            @Override
            public void onChanged(IPublisher publisher, String topic, Optional<String> oldValue, Optional<String> newValue) {
                // An empty newValue leaves foscSpeed at its last value instead of clearing it.
                newValue.ifPresent(foscSpeed::set);
            }
        };
        subscriber.subscribe(foscSubscriberData);
    }
    
    public void subscribeTopic(String topic) {
        tokenStore = controller.tokenStore;
        foscKeySubscriberData = new ABaseSubscriberData<ITokenKey>(topic, ITokenKey.class) {

            @Override
            public void onChanged(IPublisher publisher, String topic, Optional<ITokenKey> oldValue, Optional<ITokenKey> newValue) {
                if (newValue.isPresent()) {
                    foscKey = newValue.get();
                    // Both checks must pass before the value is read. A key missing from the
                    // store, or a key with no value, leaves foscSpeed unchanged, although foscKey
                    // still records the latest key.
                    if (tokenStore.hasKey(foscKey) && tokenStore.hasValue(foscKey)) {
                        foscSpeed.set(controller.tokenStore.getValue(foscKey));
                    }
                }
            }
        };
        subscriber.subscribe(foscKeySubscriberData);
                
    }

    /**
     * Each data object stays null until its subscribeTopic variant runs, so calling refresh before
     * subscribing does nothing.
     */
    public void refresh() {
        if (foscSubscriberData != null) {
            foscSubscriberData.refresh();
        }
        if(foscKeySubscriberData != null) {
            foscKeySubscriberData.refresh();
        }
    }

    public void unsubscribe() {
        subscriber.unsubscribe();
    }
}
