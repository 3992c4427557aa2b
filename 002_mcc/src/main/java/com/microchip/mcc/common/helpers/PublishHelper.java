/*
 * Publishes a module's data through the pub-sub service in three ways: single string properties,
 * one shared key/value map, and configuration requests sent to another module's publisher. publish
 * hands each Property to the publisher once, remembering it in list. publishMap publishes a single
 * data object on its first call; later calls only swap dataMap and signal a change. publishMapAsyc
 * runs publishMap on the JavaFX application thread. publishToCS and removeFromCS find a topic's
 * publisher by module and library name before acting.
 */
package com.microchip.mcc.common.helpers;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurableSubscriber;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.PropertyPublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.property.Property;

public class PublishHelper {



    private BasePublisher publisher;
    /**
     * Properties already published; a Property passed again is skipped, even when it comes with
     * another topic.
     */
    private List<Property<String>> list = new ArrayList<Property<String>>();
    /**
     * Created on the first publishMap call and reused afterwards; its getData reads dataMap at
     * call time, so subscribers see the latest map.
     */
    private ABasePublisherData<Map<String, String>> basePublisherData = null;
    private Map<String, String> dataMap;
    private IModuleController modController;
    public interface ICallback {
        void onPublished(String topic);
    }


    public PublishHelper(IModuleController modController) {

        publisher = new BasePublisher(modController);
        this.modController = modController;
    }


    public void publish(String topic, Property<String> value) {
        if(!list.contains(value)) {
            PropertyPublisherData data = new PropertyPublisherData(topic, value);
            publisher.publish(data);
            list.add(value);
        }

    }


    public void publishMap(String topic, Map<String, String> keyvalueMap) {
        // Stored before publishing or notifying so that getData already returns the new map.
        this.dataMap = keyvalueMap;

        if (null == basePublisherData) {
            basePublisherData = new ABasePublisherData<Map<String, String>>(topic) {
                @Override
                public Map<String, String> getData(String topic) {
                    return dataMap;
                }
            };

            publisher.publish(basePublisherData);
        } else {
            // Later calls keep the topic from the first call; only the map reference changes.
            basePublisherData.notifyChanged();
        }
    }


    public void publishMapAsyc(String topic, Map<String, String> keyValueMap, ICallback callback) {
        // The callback runs in the same runnable right after publishMap, so it fires only once the
        // map has been published.
        Platform.runLater(() -> {
            publishMap(topic, keyValueMap);
            //Fire the call back when the caller sends not null value
            if (null != callback) {
                callback.onPublished(topic);
            }
        });
    }


    public void publishToCS(String topic, String libName, String modName, Object data) {

        // A new ConfigurableSubscriber is built for each call, tied to this helper's module
        // controller.
        ConfigurableSubscriber<Object> cs = new ConfigurableSubscriber<Object>(modController, topic, Object.class);

        ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
        Set<IPublisher> publishers = subscription.getPublishers(topic);

        IPublisher publisher = null;

        // Takes the first publisher whose module name and library file name equal modName and
        // libName exactly, with case counting; if none match, no request is sent.
        for (IPublisher pub : publishers) {
           IModule module = pub.getController().getModule();
            if(module.getName().equals(modName) && ServiceFactory.getLibraryService().getLibraryFile(module).getName().equals(libName)) {
                publisher = pub;
                break;
            }
        }

        if(null != publisher){
            cs.request(publisher, data);
        }


    }

    public void removeFromCS(String topic, String libName, String modName, Object data){
        ConfigurableSubscriber<Object> cs = new ConfigurableSubscriber<Object>(modController, topic, Object.class);
        ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
        Set<IPublisher> publishers = subscription.getPublishers(topic);

        IPublisher publisher = null;

        for (IPublisher pub : publishers) {
            IModule module = pub.getController().getModule();
            if(module.getName().equals(modName) && ServiceFactory.getLibraryService().getLibraryFile(module).getName().equals(libName)) {
                publisher = pub;
                break;
            }
        }

        // A matching publisher only gates the call; removeRequest is made on the subscriber built
        // in this call.
        if(null != publisher){
            cs.removeRequest();
        }
    }

}
