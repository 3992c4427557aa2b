/*
 * Controls the UDP module. It builds the UDP library files through UDPGenerator and copies the
 * "ICMP/unreachable" topic into a custom token. load subscribes, unload drops the subscription,
 * and reloaded subscribes again. The subscriber callback writes into the icmpport key made by
 * createCustomKeys, so that key must exist before any published value arrives.
 */
package com.microchip.mcc.modules.mcu8.protocol.udp;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class UDPController extends BaseSoftwareController {

    BaseSubscriber subscriber = new BaseSubscriber(this);

    protected ITokenKey icmpport;

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listOfItemsToGenerate = new ArrayList<>();
        // A fresh generator is built on each call, so no generator state carries over from one
        // generation to the next.
        UDPGenerator generator = new UDPGenerator();
        generator.setModule(getModule());
        listOfItemsToGenerate.addAll(generator.getItems());
        return listOfItemsToGenerate;
    }

    @Override
    protected void createCustomKeys() {

        // The key "ICMP_port_unreach" starts as "enabled" and keeps that value until the ICMP
        // topic publishes a replacement.
        icmpport = tokenKeys.addCustomKey("ICMP_port_unreach", "enabled");
    }

    @Override
    protected void load() {
        super.load();
        subscribeTopic();
    }

    @Override
    protected void unload() {
        super.unload();
        // Removing the subscription on unload stops the callback from writing tokens for a module
        // that is no longer loaded.
        subscriber.unsubscribe();
    }

    private void subscribeTopic() {
        String topicName = "ICMP/unreachable";
        subscriber.subscribe(new ABaseSubscriberData<String>(topicName, String.class) {
            @Override
            public void onChanged(IPublisher publisher, String topic, Optional<String> oldValue, Optional<String> newValue) {
                // A value is copied only while a module named "ICMP" is loaded and the new value
                // is present. A cleared value leaves the token unchanged.
                boolean testICMP = ServiceFactory.getModuleService().isModuleLoaded("ICMP");
                if (testICMP && newValue.isPresent()) {
                    tokenStore.setValue(icmpport, newValue.get());
                }
            }
        });
    }

    @Override
    protected void reloaded() {
        // Re-subscribes after a reload, matching the subscription that load makes.
        subscribeTopic();
    }
}
