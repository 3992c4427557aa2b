/*
 * Receives the MSSP mode and clock-edge settings from a publisher and exposes them as strings. A
 * BaseSubscriber tied to the controller holds two property subscriptions whose values land in the
 * two StringProperty fields. subscribeTopics creates new subscription objects bound to the current
 * publisher each time it runs, and setPublisher rebinds and refreshes them. subscribeTopics has to
 * run before setPublisher, unsubscribe or getTopics, because those use the objects it creates.
 */
package com.microchip.mcc.modules.mcu8.mac;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.PropertySubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class MACMSSPSubscriber {

    private final BaseSubscriber subscriber;
    
    private IPublisher publisher = null;
    public static final String MSSP_INTERFACE_TOPIC = "MSSP/interface";
	public static final String MSSP_MODE_TOPIC = "MSSP/msspMode";
	public static final String MSSP_CLOCK_EDGE_TOPIC = "MSSP/clockEdge";
	/**
	 * Both properties start as empty strings, so the getters give "" until a publisher sends a
	 * value.
	 */
	private final StringProperty modeProperty = new SimpleStringProperty("");
	private final StringProperty clockEdgeProperty = new SimpleStringProperty("");
	
    private PropertySubscriberData<String> modeSubscriber;
    private PropertySubscriberData<String> clockEdgeSubscriber;
	

    public MACMSSPSubscriber(IModuleController controller) {
        subscriber = new BaseSubscriber(controller);
    }

    public void subscribeTopics() {
        // The publisher may still be null here; setPublisher attaches it later and refreshes the
        // values.
        modeSubscriber = new PropertySubscriberData(publisher, MSSP_MODE_TOPIC, modeProperty, String.class);
        clockEdgeSubscriber = new PropertySubscriberData(publisher, MSSP_CLOCK_EDGE_TOPIC, clockEdgeProperty, String.class);
        subscriber.subscribe(modeSubscriber);
        subscriber.subscribe(clockEdgeSubscriber);
    }
    
    public void unsubscribe() {

        subscriber.unsubscribe(modeSubscriber);
        subscriber.unsubscribe(clockEdgeSubscriber);
    }
    
    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
        modeSubscriber.setPublisher(publisher);
        clockEdgeSubscriber.setPublisher(publisher);
        // The refresh pulls the new publisher's current values right away instead of waiting for
        // its next change.
        modeSubscriber.refresh(publisher);
        clockEdgeSubscriber.refresh(publisher);
    }

    public Set<String> getTopics() {

        // The interface topic is always included, together with every topic the two property
        // subscriptions report.
        Set<String> topics = new HashSet<>();
        topics.add(MSSP_INTERFACE_TOPIC);
        topics.addAll(modeSubscriber.getTopics());
        topics.addAll(clockEdgeSubscriber.getTopics());

        return topics;
    }
    
    public boolean msspLoaded() {
        // A true result needs both an attached publisher and a controller that reports itself
        // loaded.
        return (publisher != null && publisher.getController().isLoaded());
    }
    
    public String getMode() {
        // A null property value is returned as "", so callers never get null from this getter or
        // from getClockEdge.
        if(modeProperty.get() == null)
            return "";
        else
            return modeProperty.get();
        
    }

    public String getClockEdge() {
        if(clockEdgeProperty.get() == null)
            return "";
        else
            return clockEdgeProperty.get();
    }	
   
    public Map<String,String> getData(){

    	// Unlike the getters, the raw property values are stored, so an entry can be null.
    	Map<String,String> data = new HashMap<>();
        
    	data.put("mode", modeProperty.get());
    	data.put("clockEdge", clockEdgeProperty.get());
        
        return data;
    }

}
