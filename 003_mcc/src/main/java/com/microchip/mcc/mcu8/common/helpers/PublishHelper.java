/*
 * Wraps one BasePublisher for a module controller and publishes properties, string maps, object
 * maps and strings under topics. Each of the three data kinds keeps one publisher-data object,
 * created on the first call for that kind. Later calls only replace the value stored in a field
 * and signal a change, so subscribers read the newest value through getData.
 */
package com.microchip.mcc.mcu8.common.helpers;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.APublisherData;
import com.microchip.mcc.core.pubSub.data.PropertyPublisherData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.Property;

public class PublishHelper {

	private final BasePublisher publisher;
	/**
	 * Holds the properties already published; publish(topic, value) skips any property found here,
	 * so each one is registered only once.
	 */
	private final List<Property<String>> list = new ArrayList<Property<String>>();
	private ABasePublisherData<Map<String, String>>	basePublisherData = null;
	private ABasePublisherData<Map<Object, Object>>	objPublisherData = null;
	private ABasePublisherData<String>	stringPublisherData = null;
	private Map<String, String> dataMap = null;
	private Map<Object, Object> dataObjMap = null;
	private String dataString;
	public PublishHelper(IModuleController modController) {
		publisher = new BasePublisher(modController);
	}

	public void publish(ABasePublisherData<?> publisherData) {
        publisher.<ABasePublisherData<?>>publish(publisherData);
    }

	/**
	 * A repeat call with the same property but a different topic publishes nothing.
	 */
	public void publish(String topic, Property<String> value) {

		if (!this.list.contains(value)) {
			APublisherData<String> publishData = new PropertyPublisherData(topic, value);
			publisher.<APublisherData<String>>publish(publishData);
			list.add(value);
		}
	}

	/**
	 * The topic takes effect only on the first call; later calls notify the existing data object,
	 * which stays under its first topic.
	 */
	public void publishMap(String topic, Map<String, String> keyvalueMap) {
		this.dataMap = keyvalueMap;
		if (null == basePublisherData) {
			basePublisherData = new ABasePublisherData<Map<String, String>>(topic) {

				@Override
				public Map<String, String> getData(String topic) {
					// Reads the field when called, so it returns whatever map the latest
					// publishMap call stored.
					return dataMap;
				}

			};
			publisher.<ABasePublisherData<Map<String, String>>>publish(basePublisherData);

		}
		else {
			basePublisherData.notifyChanged();
			}
	}

	/**
	 * Follows the same pattern as publishMap for object-keyed maps: the first call creates and
	 * publishes, and later calls store the map and notify.
	 */
	public void publishDataObjMap(String topic, Map<Object, Object> dataobjMap) {
		this.dataObjMap = dataobjMap;
		if (null == objPublisherData) {
			objPublisherData = new ABasePublisherData<Map<Object, Object>>(topic) {
				@Override
				public Map<Object, Object> getData(String topic) {
					return dataObjMap;
				}

			};
			publisher.publish(objPublisherData);

		}
		else {
			objPublisherData.notifyChanged();
			}
	}

	public void publishDataString(String topic, String data) {
		this.dataString = data;
		if (null == stringPublisherData) {
			stringPublisherData = new ABasePublisherData<String>(topic) {
				@Override
				public String getData(String topic) {
					return dataString;
				}

			};
			publisher.publish(stringPublisherData);

		}
		else {
			stringPublisherData.notifyChanged();
			}
	}

}
