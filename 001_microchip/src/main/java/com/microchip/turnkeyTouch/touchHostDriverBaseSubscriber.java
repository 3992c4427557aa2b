/*
 * Holds observable copies of a timer's period values, interrupt state and function-name map, fed
 * by three subscriptions on a publish/subscribe bus. The constructor seeds defaults,
 * subscribeTopics creates and registers the subscriber objects, and setPublisher then points each
 * one at a publisher and refreshes it. setPublisher, unsubscribe and getTopics all dereference
 * those objects, so subscribeTopics must run first. Incoming map updates are merged into the
 * JavaFX properties, and the getters read those properties with fallbacks for missing values.
 */
package com.microchip.turnkeyTouch;

import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;
import com.microchip.mcc.core.pubSub.data.PropertySubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javafx.beans.property.MapProperty;
import javafx.beans.property.SimpleMapProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;

public class touchHostDriverBaseSubscriber {

    touchHostDriverBaseController controller;

    private final BaseSubscriber subscriber;
    private IPublisher publisher = null;
    public static final String PERIOD_TOPIC = "GENERICTIMER/period";
    public static final String INTERRUPT_STATE_TOPIC = "GENERICTIMER/interruptState";
    public static final String GENERIC_TIMER_INTERFACE_TOPIC = "GENERICTIMER/genericTMRInterfaceV1";

    private final MapProperty<String, String> periodMapProperty
            = new SimpleMapProperty<>(FXCollections.observableHashMap());
    private final StringProperty interruptStateProperty = new SimpleStringProperty("");
    private final MapProperty<String, String> functionMapProperty
            = new SimpleMapProperty<>(FXCollections.observableHashMap());

    private AMapPropertySubscriberData<String, String> periodSubscriber;
    private PropertySubscriberData<String> interruptStateSubscriber;
    private AMapPropertySubscriberData<String, String> functionSubscriber;

    public touchHostDriverBaseSubscriber(touchHostDriverBaseController controller) {
        this.subscriber = new BaseSubscriber(controller);
        initData();
    }

    /**
     * Seeds defaults so the getters have values before any publisher answers: each function name
     * maps to a placeholder string and each period unit reads "0". The same HashMap is cleared and
     * reused, which works because putAll has already copied its entries into the property.
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();

        map.put("WriteTimer", "NOP();");
        map.put("StartTimer", "NOP");
        map.put("StopTimer", "NOP");
        map.put("SetInterruptHandler", "NOP();");

        functionMapProperty.putAll(map);

        map.clear();
        map.put("timerPeriodSeconds", "0");
        map.put("timerPeriodMilliSeconds", "0");
        map.put("timerPeriodMicroSeconds", "0");
        map.put("timerPeriodNanoSeconds", "0");
        periodMapProperty.putAll(map);
    }

    public void subscribeTopics() {
        // Each subscriber object captures the publisher field as it is at this moment, which may
        // still be null. While it is null, onChanged drops events from any non-null publisher
        // until setPublisher supplies one.
        this.periodSubscriber = new AMapPropertySubscriberData<>(publisher, PERIOD_TOPIC,
                periodMapProperty, String.class, String.class);
        this.interruptStateSubscriber = new PropertySubscriberData<>(publisher, INTERRUPT_STATE_TOPIC,
                interruptStateProperty, String.class);
        this.functionSubscriber = new AMapPropertySubscriberData<>(publisher, GENERIC_TIMER_INTERFACE_TOPIC,
                functionMapProperty, String.class, String.class);

        subscriber.subscribe(periodSubscriber);
        subscriber.subscribe(interruptStateSubscriber);
        subscriber.subscribe(functionSubscriber);
    }

    public void unsubscribe() {
        subscriber.unsubscribe(periodSubscriber);
        subscriber.unsubscribe(interruptStateSubscriber);
        subscriber.unsubscribe(functionSubscriber);
    }

    public void setPublisher(IPublisher publisher) {
        // The publisher is stored both here, where timerLoaded reads it, and in each subscriber,
        // whose onChanged filter compares against it.
        this.publisher = publisher;
        this.periodSubscriber.setPublisher(publisher);
        this.interruptStateSubscriber.setPublisher(publisher);
        this.functionSubscriber.setPublisher(publisher);
        this.periodSubscriber.refresh(publisher);
        this.interruptStateSubscriber.refresh(publisher);
        this.functionSubscriber.refresh(publisher);
    }

    public Set<String> getTopics() {
        Set<String> topics = new HashSet<>();

        topics.addAll(this.periodSubscriber.getTopics());
        topics.addAll(this.interruptStateSubscriber.getTopics());
        topics.addAll(this.functionSubscriber.getTopics());

        return topics;
    }

    /**
     * Returns true when a publisher is set and its controller is loaded
     *
     * @return whether the timer publisher is available and loaded
     */
    public boolean timerLoaded() {
        return (publisher != null && publisher.getController().isLoaded());
    }

    public String getPeriodSeconds() {
        // Returns "0" right after construction. Returns an empty string once the key is absent,
        // for example after a change event with no new value clears the map.
        String period = this.periodMapProperty.get().get("timerPeriodSeconds");
        if (period == null) {
            period = "";
        }
        return period;
    }

    public String getInterruptState() {
        // The property starts as an empty string, so this returns "" rather than "disabled" until
        // the property is set to null.
        if (this.interruptStateProperty.get() == null) {
            return "disabled";
        }
        return this.interruptStateProperty.get();
    }

    /**
     * Adapts map-topic updates onto a JavaFX MapProperty and remembers which publisher it accepts
     * events from.
     */
    private class AMapPropertySubscriberData<K, V> extends AMapSubscriberData<K, V> {

        private IPublisher publisher;

        private final MapProperty<K, V> property;

        public AMapPropertySubscriberData(IPublisher publisher, String topic, MapProperty<K, V> property,
                Class<K> keyClazz, Class<V> valueClazz) {
            super(topic, keyClazz, valueClazz);
            this.property = property;
            this.publisher = publisher;
        }

        public void setPublisher(IPublisher publisher) {
            this.publisher = publisher;
        }

        @Override
        public void onChanged(IPublisher publisher, String topic, Optional<Map<K, V>> oldValue,
                Optional<Map<K, V>> newValue) {
            // only handle events from our publisher
            if (publisher != this.publisher) {
                return;
            }

            // Present values are merged, not swapped in: keys missing from the new map keep their
            // old values. For example, a new map holding only timerPeriodSeconds="2" leaves
            // timerPeriodMilliSeconds at "0". An absent value clears every entry.
            if (newValue.isPresent()) {
                this.property.putAll(newValue.get());
            } else {
                this.property.clear();
            }
        }
    }
}
