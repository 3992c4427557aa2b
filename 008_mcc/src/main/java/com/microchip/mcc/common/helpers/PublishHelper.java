/*
 * Wraps one publisher bound to a module controller and offers three ways to publish: plain
 * publisher data, string properties that are each published once, and a string map and an object
 * map. Each map gets one publisher-data object on the first call and a change notification on
 * later calls. The maps are kept by reference in fields, so those data objects hand out the latest
 * map given.
 */
package com.microchip.mcc.common.helpers;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.PropertyPublisherData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.Property;

public class PublishHelper {
    private final BasePublisher publisher ;
    private final List<Property<String>> list = new ArrayList<>();
    private ABasePublisherData<Map<String,String>> basePublisherData = null;
    private ABasePublisherData<Map<Object,Object>> objPublisherData = null;
    private Map<String,String> dataMap;
    private Map<Object,Object> dataObjMap;

    public PublishHelper(IModuleController modController) {
        this.publisher = new BasePublisher(modController);
    }

    public void publish(ABasePublisherData<?> publisherData) {
        this.publisher.publish(publisherData);
    }

    public void publish(String topic, Property<String> value) {
        // A property already published is skipped even under a new topic; the list grows with each
        // new property and is never cleared.
        if (!list.contains(value)) {
            PropertyPublisherData data = new PropertyPublisherData( topic , value);
            this.publisher.publish(data);
            list.add(value);
        }
    }

    public void publishMap(String topic,Map<String,String> keyvalueMap) {
        this.dataMap = keyvalueMap;

        // Only the first call's topic is used; later calls just swap in the new map and call
        // notifyChanged.
        if (null == basePublisherData) {
            basePublisherData = new ABasePublisherData<Map<String,String>>(topic) {
                @Override
                public Map<String,String> getData(String string) {
                    // Reads the field each time, so it returns the most recent map passed in.
                    return PublishHelper.this.dataMap;
                }

            };
            this.publisher.publish(basePublisherData);
        }
        else {
            basePublisherData.notifyChanged();
        }
    }

    public void publishDataObjMap(String topic,Map<Object,Object> dataobjMap) {
        this.dataObjMap = dataobjMap;

        // Works like publishMap: one data object on the first call, notifyChanged after that, and
        // the first topic is kept.
        if (null == objPublisherData) {
            objPublisherData = new ABasePublisherData<Map<Object,Object>>(topic) {
                @Override
                public Map<Object,Object> getData(String string) {
                    return PublishHelper.this.dataObjMap;
                }
            };
            this.publisher.publish(objPublisherData);
        }
        else {
            objPublisherData.notifyChanged();
        }
    }

}
