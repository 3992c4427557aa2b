package com.microchip.mcc.turnkeyTouch.pubsubsupport;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the submodule that announces itself on a click submodule topic (for example
 * "CLICKSUBMODULE/spi"). With several publishers on a topic, the first by name is taken.
 */
public class SubModuleSubscriber {

    public static IPublisher getPublisher(String topic) {
        if (topic == null) {
            return null;
        }
        List<IPublisher> publishers = new ArrayList<>(ServiceFactory.getProjectService().getProject().getSubscriptionService().getPublishers(topic));
        publishers.sort(Comparator.comparing(IPublisher::toString));
        return publishers.isEmpty() ? null : publishers.get(0);
    }

    public static IModule getModule(String topic) {
        IPublisher publisher = getPublisher(topic);
        return publisher == null ? null : publisher.getController().getModule();
    }
}
