/*
 * Publishes the PWM selection for other modules. A BasePublisher tied to the controller is
 * registered with the subscription service under "CLICKSUBMODULE/pwmSelector". It then publishes a
 * property-backed item, "PWMSELECTOR/pwmSelection", that holds the selected publisher.
 * publishTopics has to run before unPublishAll has anything to withdraw.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.PWMSelector;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.PropertyPublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import javafx.beans.property.ObjectProperty;

public class PWMSelectorPublisher {

    private final BasePublisher publisher;
    private final ObjectProperty<IPublisher> selectedPublisherProperty;

    /**
     * Looked up once through the service factory when the object is constructed.
     */
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    private PropertyPublisherData<IPublisher> selectedModulePublisher;

    public PWMSelectorPublisher(IModuleController controller,
            ObjectProperty<IPublisher> selectedPublisherProperty) {
        this.publisher = new BasePublisher(controller);
        this.selectedPublisherProperty = selectedPublisherProperty;
    }

    public void publishTopics() {
        subscription.publish (publisher, "CLICKSUBMODULE/pwmSelector");
        // Built with the raw constructor, it wraps the same ObjectProperty that was handed to this
        // object's constructor.
        selectedModulePublisher = new PropertyPublisherData("PWMSELECTOR/pwmSelection",selectedPublisherProperty);
        publisher.publish(selectedModulePublisher);
    }

    public void unPublishAll(){
        publisher.unpublish();
    }
}
