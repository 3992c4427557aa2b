// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.data.APublisherData;
import com.microchip.mcc.core.pubSub.data.IPublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Publishes data objects for a controller: each topic of a data object is published with the
 * subscription service, and its data is what the object gives for the topic.
 */
public class BasePublisher implements IPublisher {

    private final IModuleController controller;
    /** The data object of each published topic (the latest published one). */
    private final Map<String, IPublisherData<?>> topics = new LinkedHashMap<>();

    public BasePublisher(IModuleController controller) {
        this.controller = controller;
    }

    @Override
    public IModuleController getController() {
        return controller;
    }

    /** The publisher as a selection list shows it: its module's name. */
    @Override
    public String toString() {
        return controller == null || controller.getModule() == null ? super.toString() : controller.getModule().getName();
    }

    @Override
    public Object getPublishedData(String topic) {
        IPublisherData<?> data = topics.get(topic);
        return data == null ? null : data.getData(topic);
    }

    /** Hook: publishes the topics of a subclass. */
    public void publishTopics() {
    }

    /** Hook: publishes the interface topic of a subclass. */
    public void publishInterface() {
    }

    /** Publishes the data on its topics and hands it to their subscribers. */
    public <D extends IPublisherData<?>> void publish(D data) {
        if (data == null) {
            return;
        }
        for (String topic : data.getTopics()) {
            topics.put(topic, data);
        }
        if (data instanceof APublisherData) {
            ((APublisherData<?>) data).attach(this);
        }
        service().publish(this, data.getTopics());
        notifyChanged(data);
    }

    /** Withdraws the data from the topics it still holds. */
    public void unpublish(IPublisherData<?> data) {
        if (data == null) {
            return;
        }
        for (String topic : data.getTopics()) {
            if (topics.get(topic) == data) {
                topics.remove(topic);
                service().unpublish(this, topic);
            }
        }
        if (data instanceof APublisherData) {
            ((APublisherData<?>) data).attach(null);
        }
    }

    /** Withdraws every data object and topic of this publisher. */
    public void unpublish() {
        for (IPublisherData<?> data : new ArrayList<>(topics.values())) {
            unpublish(data);
        }
        service().unpublish(this);
    }

    /** Hands the current data of the object to the subscribers of the topics it holds. */
    public void notifyChanged(IPublisherData<?> data) {
        for (String topic : data.getTopics()) {
            if (topics.get(topic) == data) {
                service().notifyPublished(this, topic, data.getData(topic));
            }
        }
    }

    private static ISubscriptionService service() {
        return ServiceFactory.getProjectService().getProject().getSubscriptionService();
    }
}
