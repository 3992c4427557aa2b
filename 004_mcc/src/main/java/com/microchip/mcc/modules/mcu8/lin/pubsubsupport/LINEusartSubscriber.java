/*
 * Tracks what the selected EUSART publisher offers the LIN code: an interrupt-state string and a
 * map from interface roles to the names published for them. The map starts with defaults built
 * from a fixed base name, and published maps are merged over those defaults. subscribeTopics must
 * run before setPublisher or getTopics, because both use the subscriber-data objects it creates,
 * which are null until then. setPublisher then points both subscriptions at the chosen EUSART and
 * pulls its current values at once.
 */
package com.microchip.mcc.modules.mcu8.lin.pubsubsupport;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.IModuleController;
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

/**
 * Subscriber to retrieve the interface for the EUSART
 */
public class LINEusartSubscriber extends BaseSubscriber {

    /**
     * Also read by eusartLoaded. Null means no EUSART has been chosen yet, in which case
     * eusartLoaded returns false.
     */
    private IPublisher publisher = null;

    public static final String INTERRUPT_STATE_TOPIC = "EUSART/interruptState";
    public static final String EUSART_INTERFACE_TOPIC = "EUSART/LIN/interface";

    private final StringProperty interruptStateProperty = new SimpleStringProperty("");
    /**
     * The key is the role the LIN code asks for, and the value is the name to use for it.
     */
    private final MapProperty<String, String> functionMapProperty = new SimpleMapProperty<>(FXCollections.<String, String>observableHashMap());

    private PropertySubscriberData<String> interruptStateSubscriber;
    private AMapPropertySubscriberData<String, String> functionSubscriber;

    public LINEusartSubscriber(IModuleController controller) {
        super(controller);
        initData();
    }

    private void initData() {
        // Base name and instance number for the defaults: "Read" maps to "CUSTOMEUSART_Read" and
        // "TXIE" to "TX0IE".
        String eusartName = "CUSTOMEUSART";
        String eusartInstance = "0";

        functionMapProperty.put("TransmitReady", eusartName + "_TransmitReady");
        functionMapProperty.put("DataReady", eusartName + "_DataReady");
        functionMapProperty.put("TransmitDone", eusartName + "_TransmitDone");
        functionMapProperty.put("Read", eusartName + "_Read");
        functionMapProperty.put("Write", eusartName + "_Write");
        functionMapProperty.put("TRMT", eusartName + "TRMT");
        functionMapProperty.put("CREN", eusartName + "CREN");
        functionMapProperty.put("SENDB", eusartName + "SENDB");
        functionMapProperty.put("FERR", eusartName + "FERR");
        functionMapProperty.put("TXIE", "TX" + eusartInstance + "IE");
        functionMapProperty.put("RCIE", "RC" + eusartInstance + "IE");
        functionMapProperty.put("SetTxISR", eusartName + "_SetTxInterruptHandler");
        functionMapProperty.put("SetRxISR", eusartName + "_SetRxInterruptHandler");
        functionMapProperty.put("TxDefaultISR", eusartName + "_Transmit_ISR");
        functionMapProperty.put("RxDefaultISR", eusartName + "_Receive_ISR");
        functionMapProperty.put("uartheader", eusartName + ".h");
        functionMapProperty.put("framingErrorHandler", eusartName + "_FramingErrorHandler");
        functionMapProperty.put("overrunErrorHandler", eusartName + "_OverrunErrorHandler");
        functionMapProperty.put("errorHandler", eusartName + "_ErrorHandler");
        functionMapProperty.put("rxDataHandler", eusartName + "_RxDataHandler");
        functionMapProperty.put("getLastStatus", eusartName + "_get_last_status");
        functionMapProperty.put("getFramingError", eusartName + "_get_last_status().ferr");
        functionMapProperty.put("getOverrunError", eusartName + "_get_last_status().oerr");
    }

    @Override
    public void subscribeTopics() {
        // The publisher may still be null at this point. Both data objects receive the real
        // publisher later through setPublisher.
        interruptStateSubscriber = new PropertySubscriberData<>(publisher, INTERRUPT_STATE_TOPIC, interruptStateProperty, String.class);

        functionSubscriber = new AMapPropertySubscriberData<>(publisher, EUSART_INTERFACE_TOPIC, functionMapProperty, String.class, String.class);

        subscribe(interruptStateSubscriber);
        subscribe(functionSubscriber);
    }

    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
        interruptStateSubscriber.setPublisher(publisher);
        functionSubscriber.setPublisher(publisher);

        // Refreshing pulls the new publisher's current values instead of waiting for its next
        // change.
        interruptStateSubscriber.refresh(publisher);
        functionSubscriber.refresh(publisher);
    }

    @Override
    public Set<String> getTopics() {
        Set<String> topics = new HashSet<>();
        topics.addAll(interruptStateSubscriber.getTopics());
        topics.addAll(functionSubscriber.getTopics());
        return topics;
    }

    public boolean eusartLoaded() {
        return (publisher != null && isLoaded(publisher.getController()));
    }

    public String getInterruptState() {
        // The initial value is the empty string, and that is returned unchanged; only a null value
        // is reported as "disabled".
        if (interruptStateProperty.get() == null) {
            return "disabled";
        }
        return interruptStateProperty.get();
    }

    public Map<String, String> getFunctionMap() {
        // Returns the live observable map, so changes a caller makes reach the property; getData
        // returns a detached copy instead.
        return functionMapProperty.getValue();
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        data.putAll(functionMapProperty);
        return data;
    }

    private boolean isLoaded(IModuleController controller) {
        AModuleController aModController = (AModuleController) controller;
        // The cast requires the publisher's controller to be an AModuleController. LOADED and
        // RELOADED both count as loaded.
        return aModController.getStatus() == AModuleController.Status.LOADED || aModController.getStatus() == AModuleController.Status.RELOADED;
    }

    // Copies map values published by the selected publisher into a map property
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
            // This is an identity check. Updates from any publisher other than the one given to
            // setPublisher are ignored, even on the same topic.
            if (publisher != this.publisher) {
                return;
            }

            // putAll merges, so keys missing from the published map keep their current values,
            // defaults included. An absent value clears the whole map, defaults too.
            if (newValue.isPresent()) {
                property.putAll(newValue.get());
            } else {
                property.clear();
            }
        }
    }
}
