/*
 * Drives TCP code generation and keeps an ICMP port-unreachable token in step with a published
 * setting. A custom key named ICMP_port_unreach is created with the value "enabled". On load and
 * on reload the controller subscribes to the "ICMP/unreachable" topic. It copies each new value
 * into that token, but only while the ICMP module is loaded. Unloading drops the subscription.
 */
package com.microchip.mcc.modules.mcu8.protocol.tcp;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.Collection;
import java.util.Optional;

public class TCPController extends BaseSoftwareController {

    /**
     * A single subscriber is owned by this controller, so unload can cancel everything that
     * subscribeTopic registered.
     */
    BaseSubscriber subscriber = new BaseSubscriber(this);

    public TCPController() {
    }

    /**
     * Set in createCustomKeys. The topic callback writes the ICMP setting through this key.
     */
    protected ITokenKey icmpport;

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        TCPGenerator gen = new TCPGenerator();
        gen.setModule(getModule());
        return gen.getItems();

    }

    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();
        // The base keys are created first. This key then starts at "enabled" until a topic value
        // replaces it.
        icmpport = tokenKeys.addCustomKey("ICMP_port_unreach", "enabled");
    }

    @Override
    protected void load() {
        super.load();
        // The subscription is made only after the base load has finished.
        subscribeTopic();
    }

    @Override
    protected void unload() {
        super.unload();
        // Unsubscribing after the base unload stops topic changes from reaching the token store.
        subscriber.unsubscribe();
    }

    @Override
    protected void reloaded() {
        // Subscribes again after a reload so that the token keeps following the topic.
        subscribeTopic();
    }

    private void subscribeTopic() {
        //topic name for the ICMP port-unreachable setting
        String topicName = "ICMP/unreachable";
        //subscribing to the topic
        subscriber.subscribe(new ABaseSubscriberData<String>(topicName, String.class) {
            @Override
            public void onChanged(IPublisher publisher, String value, Optional<String> oldValue, Optional<String> newValue) {

                // The check runs on every change, so values published while ICMP is not loaded are
                // dropped rather than stored.
                boolean testICMP = ServiceFactory.getModuleService().isModuleLoaded("ICMP");
                // If a change carries no new value, the Optional get() throws
                // NoSuchElementException.
                if (testICMP)
                    tokenStore.setValue(icmpport, newValue.get());

            }
        });
    }
}
