/*
 * Exposes the timer selection to other modules. publishTopics registers the inner publisher with
 * the module subscription service under the click submodule topic. It then publishes the selection
 * property on the TMRSELECTOR/tmrSelection topic. The property is supplied by the caller, so a
 * change of chosen timer reaches subscribers without publishing again.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.TMRSelector;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.PropertyPublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import javafx.beans.property.ObjectProperty;

public class TMRSelectorPublisher  {

    private final BasePublisher publisher;
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    /**
     * The property is kept by reference, so the published data reports whatever value it holds
     * later.
     */
    private final ObjectProperty<IPublisher> selectedPublisherProperty;
    /**
     * This stays null until publishTopics runs.
     */
    private PropertyPublisherData<IPublisher> selectedModulePublisher;

    public TMRSelectorPublisher(IModuleController controller, ObjectProperty<IPublisher> selectedPublisherProperty) {
        publisher = new BasePublisher(controller);
        this.selectedPublisherProperty = selectedPublisherProperty;
    }

    public void publishTopics() {

         subscription.publish(publisher, "CLICKSUBMODULE/tmrSelector");
         
        // Publish the currently selected timer publisher
        selectedModulePublisher = new PropertyPublisherData<>("TMRSELECTOR/tmrSelection", selectedPublisherProperty);
        publisher.publish(selectedModulePublisher);
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

}
