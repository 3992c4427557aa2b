/*
 * Mirrors a string-to-string map published on the IMSSPMODE topic into msspMapProperty, taking
 * changes from one chosen publisher only. The constructor only sets up the base subscriber.
 * subscribeTopics must run before setPublisher, unsubscribe or getTopics, because it creates
 * msspSubscriber and those methods use it. setPublisher points both this class and msspSubscriber
 * at the same publisher, so the filter in onChanged and msspLoaded agree.
 */
package com.microchip.mcc.pac193xLibrary.modules.pac1934_module;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javafx.beans.property.MapProperty;
import javafx.beans.property.SimpleMapProperty;
import javafx.collections.FXCollections;

public class PAC1934_MODULESubscriber extends BaseSubscriber {
	private IPublisher publisher = null;

	public static final String MSSP_MODE_TOPIC = "IMSSPMODE";

	private final MapProperty<String, String> msspMapProperty = new SimpleMapProperty<>(FXCollections.observableHashMap());

	private AMapPropertySubscriberData<String, String> msspSubscriber;

	public PAC1934_MODULESubscriber(PAC1934_MODULEController controller) {
		super(controller);

		initData();
	}

	private void initData() {
		Map<String, String> tmpMap = new HashMap<>();
	}

	@Override
	public void subscribeTopics() {
		// Captures the publisher held at this moment, which is null unless setPublisher ran
		// earlier; later changes arrive through setPublisher.
		msspSubscriber = new AMapPropertySubscriberData<String, String>(publisher, MSSP_MODE_TOPIC, msspMapProperty, String.class, String.class);
		
		this.subscribe(msspSubscriber);
	}

	public void unsubscribe() {
		this.unsubscribe(msspSubscriber);
	}

	public void setPublisher(IPublisher publisher) {
		this.publisher = publisher;
		msspSubscriber.setPublisher(publisher);
		msspSubscriber.refresh(publisher);
	}

	public Set<String> getTopics() {
		Set<String> topics = new HashSet<>();
		topics.addAll(msspSubscriber.getTopics());
		return topics;
	}
	
	/**
	 * False while no publisher has been set; otherwise reports whether that publisher's controller
	 * is loaded.
	 */
	public boolean msspLoaded() {
		return publisher!=null && publisher.getController().isLoaded();
	}

	private boolean isLoaded(IModuleController controller) {
		AModuleController aModController = (AModuleController) controller;
		// Counts both LOADED and RELOADED as loaded; the cast requires an AModuleController.
		return aModController.getStatus() == AModuleController.Status.LOADED || aModController.getStatus() == AModuleController.Status.RELOADED;
	}

	private class AMapPropertySubscriberData<K, V> extends AMapSubscriberData<K, V> {
		private IPublisher publisher;
		private final MapProperty<K, V> property;

		public AMapPropertySubscriberData(IPublisher publisher, String topic, MapProperty<K, V> property, Class<K> keyClazz, Class<V> valueClazz) {
			super(topic, keyClazz, valueClazz);
			this.property = property;
			this.publisher = publisher;
		}
		
		public void setPublisher(IPublisher publisher) {
			this.publisher = publisher;
		}

		@Override
		public void onChanged(IPublisher publisher, String topic, Optional<Map<K, V>> oldValue, Optional<Map<K, V>> newValue) {
			// only react to changes from the selected publisher
			if (publisher != this.publisher) {
				return;
			}
			
			// A present map is merged with putAll, so keys missing from the new map keep their old
			// values; an empty Optional clears the whole property.
			if (newValue.isPresent()) {
				property.putAll(newValue.get());
			} else {
				property.clear();
			}
		}
	}
}
