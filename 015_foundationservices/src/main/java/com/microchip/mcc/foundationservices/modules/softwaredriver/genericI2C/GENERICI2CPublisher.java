/*
 * Wraps a base publisher for one software controller. It announces that publisher on the project's
 * subscription service under the CLICKSUBMODULE/i2c topic, or withdraws every publication it holds
 * there.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.genericI2C;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;

public class GENERICI2CPublisher {

    private final BasePublisher publisher;
    /**
     * The project's subscription service is looked up once per instance, as the field initializer
     * runs before the constructor body.
     */
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();

    public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/i2c";

    public GENERICI2CPublisher(BaseSoftwareController controller) {
        publisher = new BasePublisher(controller);
    }

    public void publishTopics() {
        subscription.publish(publisher, CLICK_SUBMODULE_TOPIC);
    }

    public void unPublishAll() {
        subscription.unpublish(publisher);
    }
}
