/*
 * Receives baud-rate and interrupt settings that other modules publish on topics named after this
 * module, and mirrors them into JavaFX properties with a configured flag and a message.
 * subscribeTopics must run before any publisher callback, because it fills topicSet and
 * publisherSet, which the callbacks look up by full topic string. Published data flows through
 * refreshData, which converts it and sends it to the matching setting. Removing or unloading a
 * publisher refreshes that topic with null, which clears the configured flag. getMessages and the
 * interrupt message name the publishing modules for each topic.
 */
package com.microchip.mcc.mcu8.modules.uart;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.util.CastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class UARTConfigureSubscriber implements ISubscriber {
    private final IModuleController controller;
    public final static String EUSART_BAUDRATE_CONFIGURATION_TOPIC = "/configBaudrate";
    public final static String EUSART_INTERRUPT_CONFIGURATION_TOPIC = "/configInterrupt";
    private final PubSubConfigData baudRate = new PubSubConfigData(new SimpleStringProperty());
    private final PubSubConfigData InterruptState = new PubSubConfigData(new SimpleBooleanProperty(false));
    private String interruptMessage;
    /**
     * Keyed by full topic string; the publisher callbacks add to and remove from the set stored
     * here, and a topic missing from the map fails on lookup.
     */
    private final HashMap<String, Set<IPublisher>> publisherSet = new HashMap();
    /**
     * Maps display labels to full topics, e.g. "Baud Rate" to the module name plus
     * "/configBaudrate"; getMessages uses the labels in its output.
     */
    private final Map<String, String> topicSet = new HashMap();
    public final ISubscriptionService subscription;

    public UARTConfigureSubscriber(IModuleController controller) {
        this.subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
        this.controller = controller;
        // Both settings start unconfigured until a publisher sends a value.
        this.baudRate.getIsConfigured().set(false);
        this.InterruptState.getIsConfigured().set(false);
    }

    public void subscribeTopics() {
        String moduleName = this.controller.getModule().getName();
        // Captured once as the base text; configureInterruptState appends the publisher list to it
        // or restores it.
        this.interruptMessage = this.InterruptState.getMessage().get();
        topicSet.put("Baud Rate", moduleName + EUSART_BAUDRATE_CONFIGURATION_TOPIC);
        topicSet.put("Interrupts", moduleName + EUSART_INTERRUPT_CONFIGURATION_TOPIC);
        subscription.subscribe(this, topicSet.keySet());
        for(String topic: topicSet.keySet()){
            subscription.subscribe(this, topicSet.get(topic));
            // Records the publishers already present so getModulesAsList can name them before any
            // publisherAdded callback.
            publisherSet.put(topicSet.get(topic), subscription.getPublishers(topicSet.get(topic)));
        }
    }

    public void unsubscribe() {
        subscription.unsubscribe(this);
    }

    /**
     * Topics that match neither full topic are ignored.
     */
    private void refreshData(String topic, Object data){
        if (topic.equals(topicSet.get("Baud Rate"))) {
            configureBaudRate((String) CastUtils.convertObject(data, String.class));
        } else if (topic.equals(topicSet.get("Interrupts"))) {
            configureInterruptState((Boolean) CastUtils.convertObject(data, Boolean.class));
        }
    }

    private void configureBaudRate(String rate){
        // A null or empty rate clears the flag but leaves the last rate in the property.
        if (rate != null && !rate.isEmpty()) {
            this.baudRate.getIsConfigured().set(true);
            setBaudRate(rate);
        } else {
            this.baudRate.getIsConfigured().set(false);
        }
    }

    private void configureInterruptState(Boolean interruptState){
        if (interruptState != null) {
            this.InterruptState.getIsConfigured().set(true);
            setInterruptState(interruptState);
            // With publishers A and B the message becomes the base text plus " - Controlled by A ,
            // B ".
            this.InterruptState.getMessage().set(interruptMessage + " - Controlled by " + getModulesAsList(topicSet.get("Interrupts")));
        } else {
            this.InterruptState.getIsConfigured().set(false);
            this.InterruptState.getMessage().set(interruptMessage);
        }
    }

    /**
     * For two publishers A and B the countdown goes 2, 1, 0, giving "A , " after the first and "A
     * , B " after the second. Each name is followed by a space, and a comma comes only while names
     * remain.
     */
    private String getModulesAsList(String topic) {
        String moduleName = "";
        int publisherIndex = publisherSet.get(topic).size();
        for (IPublisher publisher : publisherSet.get(topic)) {
            moduleName += String.format("%s ", publisher.getController().getModule().getName());
            publisherIndex--;
            if (publisherIndex > 0) {
                moduleName += ", ";
            }
        }
        return moduleName;
    }

    public ArrayList<String> getMessages() {
        ArrayList<String> messageList = new ArrayList();
        for (String topic : topicSet.keySet()) {
            // Labels whose topic has no publishers produce no message; order follows HashMap
            // iteration.
            if (!publisherSet.get(topicSet.get(topic)).isEmpty()){
                messageList.add(topic + " Controlled by " + getModulesAsList(topicSet.get(topic)));
            }
        }
        return messageList;
    }

    public PubSubConfigData getBaudRateObject() {
        return baudRate;
    }

    public StringProperty getBaudRateProperty() {
        // The cast holds because the constructor wraps a SimpleStringProperty.
        return (SimpleStringProperty) baudRate.getData();
    }

    public void setBaudRate(String rate) {
        ((SimpleStringProperty) baudRate.getData()).set(rate);
    }

    public PubSubConfigData getInterruptStateObject() {
        return InterruptState;
    }

    public BooleanProperty getInterruptStateProperty() {
        return (SimpleBooleanProperty) InterruptState.getData();
    }

    /**
     * Unboxes the argument, so a null Boolean throws; configureInterruptState checks for null
     * first.
     */
    public void setInterruptState(Boolean interruptState) {
        ((SimpleBooleanProperty) InterruptState.getData()).set(interruptState);
    }

    public void publisherLoaded(IPublisher publisher, String topic) {
        // Adding a publisher already in the set leaves the set unchanged.
        publisherSet.get(topic).add(publisher);
    }

    public void publisherUnloaded(IPublisher publisher, String topic) {
        publisherSet.get(topic).remove(publisher);
        // Clears the configured flag even if other publishers remain on the topic.
        this.refreshData(topic, null);
    }

    public void publisherReloaded(IPublisher publisher, String topic) {
        publisherSet.get(topic).add(publisher);
    }

    @Override
    public void onPublished(IPublisher publisher, String topic, Object data) {
        this.refreshData(topic, data);
    }

    @Override
    public void publisherAdded(IPublisher publisher, String topic) {
        publisherSet.get(topic).add(publisher);
    }

    @Override
    public void publisherRemoved(IPublisher publisher, String topic) {
        publisherSet.get(topic).remove(publisher);
        this.refreshData(topic, null);
    }

    public IModuleController getController() {
        return controller;
    }
}
