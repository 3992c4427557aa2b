// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub.configurationRequest;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;

import java.util.Map;

/**
 * Publishes on a topic the requests object through which other controllers ask this one for a
 * value ({@link ConfigurableSubscriber}); each change of a request comes to {@link #onRequest}.
 */
public abstract class ConfigurablePublisher<T> {

    private final BasePublisher publisher;
    private final ConfigurationRequests<T> requests;
    private final ABasePublisherData<IConfigurationRequests<T>> data;

    public ConfigurablePublisher(IModuleController controller, String topic, Class<T> clazz) {
        this.publisher = new BasePublisher(controller);
        this.requests = new ConfigurationRequests<T>(clazz) {
            @Override
            public void onRequestChange(IModuleController requester, T oldRequest, T newRequest) {
                onRequest(requester, oldRequest, newRequest);
            }
        };
        this.data = new ABasePublisherData<IConfigurationRequests<T>>(topic) {
            @Override
            public IConfigurationRequests<T> getData(String topic) {
                return requests;
            }
        };
    }

    public void publish() {
        publisher.publish(data);
    }

    /** Withdraws the topic; the requests made so far are forgotten. */
    public void unpublish() {
        publisher.unpublish(data);
        requests.clear();
    }

    /** The request of each controller. */
    public Map<IModuleController, T> getRequests() {
        return requests.getRequests();
    }

    /** A controller's request changed; validates the requests. */
    public void onRequest(IModuleController requestedController, T oldRequest, T newRequest) {
        validateRequests(requestedController, oldRequest, newRequest);
    }

    /** Validates the requests again, as after a setting that bears on them changed. */
    public void refreshValidation() {
        validateRequests(null, null, null);
    }

    /** Applies the requests (subclasses do). */
    public void validateRequests(IModuleController requestedController, T oldRequest, T newRequest) {
    }
}
