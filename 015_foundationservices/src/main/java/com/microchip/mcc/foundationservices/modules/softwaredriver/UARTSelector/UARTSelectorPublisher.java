/*
 * Publishes the UART selection made through a ModuleSubscriber so other modules can see it.
 * publishTopics first registers the publisher under the click-submodule selector topic, then
 * publishes the subscriber's selected-publisher property on the selection topic. unPublishAll
 * withdraws what was published.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.UARTSelector;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.PropertyPublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

public class UARTSelectorPublisher {
    
    private final BasePublisher publisher;
    
    
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    private final ModuleSubscriber moduleSubscriber;
    public static final String UART_SELECTION_TOPIC = "UARTSELECTOR/uartSelection";
    public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/eusartSelector";
    private PropertyPublisherData<IPublisher> uartSelectionPublisher;
    
    public UARTSelectorPublisher( BaseSoftwareController controller, ModuleSubscriber moduleSubscriber) {
        this.publisher = new BasePublisher(controller);
        this.moduleSubscriber = moduleSubscriber;
    }
    
    public void publishTopics() {
        subscription.publish(publisher, CLICK_SUBMODULE_TOPIC);
        // Passes the subscriber's selection property itself rather than its current value. The
        // subscriber's keys must already exist, so the controller calls createCustomKeys on the
        // subscriber before this method.
        uartSelectionPublisher = new PropertyPublisherData<>(UART_SELECTION_TOPIC, moduleSubscriber.getSelectedTopicPublisher());
        publisher.publish(uartSelectionPublisher);
       
    }
    
    public void unPublishAll() {
        publisher.unpublish();
    }
    
}
