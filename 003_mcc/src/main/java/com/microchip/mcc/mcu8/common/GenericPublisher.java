/*
 * Publishes values to other modules through a BasePublisher tied to one module controller. String
 * properties are published once each, and a single map topic goes out through one data object
 * whose returned map is swapped on each publishMap call.
 */
package com.microchip.mcc.mcu8.common;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.APublisherData;
import com.microchip.mcc.core.pubSub.data.PropertyPublisherData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.Property;

public class GenericPublisher {

    private final BasePublisher publisher;
    /**
     * Properties already published, checked by publish to skip repeats.
     */
    private final List<Property<String>> list = new ArrayList<>();
    private ABasePublisherData<Map<String, String>> basePublisherData = null;
    /**
     * Volatile so that getData reads the map most recently assigned by publishMap, from any
     * thread.
     */
    private volatile Map<String, String> dataMap;

    public GenericPublisher(IModuleController modController) {
        this.publisher = new BasePublisher(modController);
    }

    /**
     * String Property publisher
     */
    public void publish(String topic, Property<String> value) {
        // A property found here was published before, so a second call for it does nothing,
        // whatever the topic.
        if (list.contains(value) == false) {
            APublisherData<String> publishData = new PropertyPublisherData(topic, value);
            publisher.publish(publishData);
            list.add(value);
        }
    }
    
    public void publishMap(String topic, Map<String, String> keyvalueMap) {
        dataMap = keyvalueMap;
        //The publisher data is created once; later calls only replace the map it returns.
        if (null == basePublisherData) {
            basePublisherData = new ABasePublisherData<Map<String,String>>(topic) {
                
                @Override
                public Map<String, String> getData(String topic) {
                    return dataMap;
                }
            };

        }
        // Runs on every call, including those that reuse the existing data object.
        publisher.publish(basePublisherData);
    }

    public void unpublish() {
        publisher.unpublish();
    }

}
