/*
 * On each call, checks what other LIN modules publish through the subscription service. Every
 * publisher of the LIN module topic is examined, those owned by this module's controller are
 * skipped, and the rest are compared by their published timer or EUSART name. No subscription is
 * kept, so each call reads the service's current state. A match also records that module's
 * published name, which getLinModuleName reports until a later match replaces it.
 */
package com.microchip.mcc.modules.mcu8.lin.pubsubsupport;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.Collection;

/**
 * Subscriber for the associated LIN Timer and EUSART modules
 *
 */
public class LINModuleSubscriber {
    private final IModuleController controller;

    public final static String LIN_MODULE_TOPIC = "LIN/linModule";
    public final static String LIN_TIMER_TOPIC = "LIN/linTimer";
    public final static String LIN_EUSART_TOPIC = "LIN/linEusart";

    /**
     * Never null: it starts empty and a missing published name is stored as an empty string. A
     * call that finds no match leaves the previous name in place.
     */
    private String linModuleName = "";

    public LINModuleSubscriber(IModuleController controller) {
        this.controller = controller;
    }

    /**
     * @return whether another module publishes the LIN_MODULE_TOPIC
     */
    public boolean compareLinPublishers() {
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();

        Collection<IPublisher> publishers = subscription.getPublishers(LIN_MODULE_TOPIC);

        if (publishers == null) {
            return false;
        }

        // This controller's own publishers are passed over. A list holding only this module's
        // publisher gives false, and the first publisher from any other controller gives true at
        // once.
        for (IPublisher pub : publishers) {
            if (pub.getController() == controller) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * @return whether another LIN module uses the given timer
     */
    public boolean compareLinTimer(String timer) {
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();

        Collection<IPublisher> publishers = subscription.getPublishers(LIN_MODULE_TOPIC);

        if (publishers == null) {
            return false;
        }

        for (IPublisher pub : publishers) {
            if (pub.getController() == controller) {
                continue;
            }

            String subTimer = subscription.getData(pub, LIN_TIMER_TOPIC, String.class);

            // Case is ignored, so "TMR1" matches "tmr1". A module that publishes no timer never
            // matches, and a null argument matches nothing.
            if (subTimer != null && subTimer.equalsIgnoreCase(timer)) {
                linModuleName = subscription.getData(pub, LIN_MODULE_TOPIC, String.class);

                if (linModuleName == null) {
                    linModuleName = "";
                }
                return true;
            }
        }

        return false;
    }

    /**
     * @return whether another LIN module uses the given EUSART
     */
    public boolean compareLinEusart(String eusart) {
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();

        Collection<IPublisher> publishers = subscription.getPublishers(LIN_MODULE_TOPIC);

        if (publishers == null) {
            return false;
        }

        for (IPublisher pub : publishers) {
            if (pub.getController() == controller) {
                continue;
            }

            String subEusart = subscription.getData(pub, LIN_EUSART_TOPIC, String.class);

            // Same rule as compareLinTimer, applied to the published EUSART name.
            if (subEusart != null && subEusart.equalsIgnoreCase(eusart)) {
                linModuleName = subscription.getData(pub, LIN_MODULE_TOPIC, String.class);

                if (linModuleName == null) {
                    linModuleName = "";
                }
                return true;
            }
        }

        return false;
    }

    public String getLinModuleName() {
        return linModuleName;
    }
}
