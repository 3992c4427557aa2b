package com.microchip.mcc.mcu8.modules.eusart;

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

/**
 * The following class is used to subscribe to any topic for EUSART configuration.
 * This class provides the interface for publisher/subscriber handling for any module
 * via eusart driver by providing the abstraction and cohesion between different modules
 * in the app.
 */
public class EUSARTConfigureSubscriber implements ISubscriber {

    /**
     * An instance of the {@link IModuleController} implementation.
     */
    private final IModuleController controller;

    /**
     * Topics used to subscribe to any Publisher for EUSART Baudrate and Interrupt Configuration
     */
    public static final String EUSART_BAUDRATE_CONFIGURATION_TOPIC = "/configBaudrate";
    public static final String EUSART_INTERRUPT_CONFIGURATION_TOPIC = "/configInterrupt";
    
    
    /**
     * The getters below cast getData() to SimpleStringProperty and SimpleBooleanProperty, so each
     * holder must keep the property type it is built with here.
     */
    private final PubSubConfigData baudRate = new PubSubConfigData(new SimpleStringProperty());
    private final PubSubConfigData InterruptState = new PubSubConfigData(new SimpleBooleanProperty(false));

    /**
     * To set message for the receiver.
     */
    private String interruptMessage;

    /**
     * A map to hold the publication info
     */
    private final HashMap<String, Set<IPublisher>> publisherSet = new HashMap<>();

    /**
     * A Map to hold topic related to any configuration
     */
    private final Map<String, String> topicSet = new HashMap<>();

    /**
     * Subscription service of the current project.
     */
    public final ISubscriptionService subscription;

    /**
     * @param controller
     * Constructs this object with the given controller.
     */
    public EUSARTConfigureSubscriber(IModuleController controller) {

        this.controller = controller;
        this.subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
        // A new PubSubConfigData starts as configured, so both are cleared here until a publisher
        // sends a value.
        baudRate.getIsConfigured().set(false);
        InterruptState.getIsConfigured().set(false);
    }

    /**
     * Subscribes to the configuration topics of this module and records
     * the publishers of each topic.
     */
    public void subscribeTopics() {

        final String moduleName = controller.getModule().getName();

        // Captured once as the base text. Each publish rebuilds the message from it, so the
        // "Controlled by" suffix is replaced rather than appended again.
        interruptMessage = (InterruptState.getMessage().get());

        // Keys are display labels and values are full topics prefixed with the module name, for
        // example moduleName + "/configBaudrate".
        topicSet.put("Baud Rate", (moduleName + EUSART_BAUDRATE_CONFIGURATION_TOPIC));
        topicSet.put("Interrupts", (moduleName + EUSART_INTERRUPT_CONFIGURATION_TOPIC));

        /* Subscribe this subscriber to all topics */
        subscription.subscribe(this, topicSet.keySet());

        /* Add publishers for all the topics */
        for (String topic : topicSet.keySet()) {
            subscription.subscribe(this, (topicSet.get(topic)));
            // Every publisher callback calls publisherSet.get(topic), so this must run first. A
            // topic not stored here gives null and a NullPointerException.
            publisherSet.put(topicSet.get(topic), subscription.getPublishers((topicSet.get(topic))));
        }
    }

    /**
     * unsubscribe subscriber
     */
    public void unsubscribe() {

        subscription.unsubscribe(this);
    }

    /**
     * Only the two full topics are acted on and any other topic is ignored. Null data, sent after
     * a publisher is unloaded or removed, marks the value as not configured.
     */
    private void refreshData(String topic, Object data) {

        /* Check all the topic received via broadcast and identify which
            * topic has come to save in particular variable */
        if (topic.equals(topicSet.get("Baud Rate"))) {
            this.configureBaudRate(CastUtils.convertObject(data, String.class));
        } else if (topic.equals((topicSet.get("Interrupts")))) {
            this.configureInterruptState(CastUtils.convertObject(data, Boolean.class));
        }
    }

    private void configureBaudRate(String rate) {
        // Null and empty rates both count as not configured. The last rate set is kept in the
        // property.
        if ((rate != null) && (!rate.isEmpty())) {
            baudRate.getIsConfigured().set(true);
            this.setBaudRate(rate);
        } else {
            baudRate.getIsConfigured().set(false);
        }
    }

    private void configureInterruptState(Boolean interruptState) {
        // On null only the flag and the message are reset, and the last boolean stays in the
        // property.
        if (interruptState != null) {
            InterruptState.getIsConfigured().set(true);
            this.setInterruptState(interruptState);
            InterruptState.getMessage().set(interruptMessage + " - Controlled by "
                    + this.getModulesAsList(topicSet.get("Interrupts")));
        } else {
            InterruptState.getIsConfigured().set(false);
            InterruptState.getMessage().set(interruptMessage);
        }
    }

    /**
     * Builds the list of publishers for one topic. With publishers A and B it gives "A , B ". With
     * none it gives "". The countdown puts a separator after every name except the last.
     */
    private String getModulesAsList(String topic) {
        String moduleName = "";
        int publisherIndex = publisherSet.get(topic).size();
        for (IPublisher publisher : publisherSet.get(topic)) {
            moduleName += String.format("%s ", publisher.getController().getModule().getName());
            if ((--publisherIndex) > 0) {
                moduleName += ", ";
            }
        }
        return moduleName;
    }

    /**
     * Gives one line per label that has at least one publisher, for example "Baud Rate Controlled
     * by A ". The order follows HashMap iteration and is not fixed.
     */
    public ArrayList<String> getMessages() {
        ArrayList<String> messageList = new ArrayList<>();
        for (String topic : topicSet.keySet()) {
            if (!publisherSet.get(topicSet.get(topic)).isEmpty()) {
                messageList.add(topic + " Controlled by " + this.getModulesAsList(topicSet.get(topic)));
            }
        }

        return messageList;
    }

    /**
     * @return baud rate configuration data
     */
    public PubSubConfigData getBaudRateObject() {

        return this.baudRate;
    }

    /**
     * @return baud rate property
     */
    public StringProperty getBaudRateProperty() {

        return ((SimpleStringProperty) this.baudRate.getData());
    }

    /**
     * @param rate
     * Sets baud rate value in UI.
     */
    public void setBaudRate(String rate) {
        ((SimpleStringProperty) this.baudRate.getData()).set(rate);
    }

    /**
     * @return interrupt state configuration data
     */
    public PubSubConfigData getInterruptStateObject() {

        return this.InterruptState;
    }

    /**
     * @return boolean data
     */
    public BooleanProperty getInterruptStateProperty() {

        return ((SimpleBooleanProperty) this.InterruptState.getData());
    }

    /**
     * @param interruptState
     * Sets Interrupt Enable value in UI.
     */
    public void setInterruptState(Boolean interruptState) {
        ((SimpleBooleanProperty) this.InterruptState.getData()).set(interruptState);
    }

    /**
     * Records a publisher that has been loaded for the topic.
     *
     * @param publisher Instance that has been loaded.
     * @param topic Topic of the publisher.
     */
    public void publisherLoaded(IPublisher publisher, String topic) {

        // The topic must be one of the full topics stored by subscribeTopics. Adding a publisher
        // that is already in the set leaves it unchanged.
        publisherSet.get(topic).add(publisher);
    }

    /**
     * Removes a publisher that has been unloaded and clears the topic's data.
     *
     * @param publisher Instance that has been unloaded.
     * @param topic Topic of the publisher.
     */
    public void publisherUnloaded(IPublisher publisher, String topic) {

        // The publisher is removed before the refresh, and the null data then clears the
        // configured state for that topic.
        publisherSet.get(topic).remove(publisher);
        refreshData(topic, null);
    }

    /**
     * Records a publisher that has been reloaded for the topic.
     *
     * @param publisher Instance that has been reloaded.
     * @param topic Topic of the publisher.
     */
    public void publisherReloaded(IPublisher publisher, String topic) {

        publisherSet.get(topic).add(publisher);
    }

    /**
     * Called by the {@link IPublisher} when an updated value is
     * published.
     *
     * @param publisher Instance that has published the data.
     * @param topic Topic that has been published to.
     * @param data Object for serial PubSubConfigData data that has been changed.
     */
    @Override
    public void onPublished(IPublisher publisher, String topic, Object data) {

        refreshData(topic, data);
    }

    @Override
    public void publisherAdded(IPublisher publisher, String topic) {
        // Same rule as publisherLoaded: the topic must already be a key in publisherSet.
        publisherSet.get(topic).add(publisher);
    }

    @Override
    public void publisherRemoved(IPublisher publisher, String topic) {
        publisherSet.get(topic).remove(publisher);
        refreshData(topic, null);
    }

    /**
     * @return The instance of {@link IModuleController} set via the constructor.
     */
    public IModuleController getController() {

        return controller;
    }
}
