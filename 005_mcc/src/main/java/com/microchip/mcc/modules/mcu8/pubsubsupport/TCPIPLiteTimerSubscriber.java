/*
 * Mirrors four TIMER1 topics (period, interrupt state, function names and callback rate) into
 * JavaFX properties that callers read through the getters. subscribeTopics builds one subscriber
 * object per topic and must run before setPublisher or getTopics, which dereference those objects.
 * setPublisher rebinds every subscriber and refreshes it to pull the new publisher's current
 * values. The function map starts with placeholder names until a published map is merged in.
 */
package com.microchip.mcc.modules.mcu8.pubsubsupport;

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

public class TCPIPLiteTimerSubscriber extends BaseSubscriber  {
    /**
     * Stays null until setPublisher runs; timerLoaded treats null as not loaded.
     */
    private IPublisher publisher = null;
    public static final String PERIOD_TOPIC = "TIMER1/period";
    public static final String INTERRUPT_STATE_TOPIC = "TIMER1/interruptState";
    public static final String TIMER1_INTERFACE_TOPIC = "TIMER1/TMR1Functions";
    public static final String CALLBACK_RATE_TOPIC = "TIMER1/callBackRate";
    
    private final StringProperty periodProperty = new SimpleStringProperty("");
    private final StringProperty interruptStateProperty = new SimpleStringProperty("");
    /**
     * Seeded by initData; published maps are merged into it by AMapPropertySubscriberData rather
     * than replacing it.
     */
    private final MapProperty<String, String> functionMapProperty = new SimpleMapProperty<>(FXCollections.observableHashMap()); 
    private final StringProperty callBackRateProperty = new SimpleStringProperty("");
    
    private PropertySubscriberData<String> periodSubscriber;
    private PropertySubscriberData<String> interruptStateSubscriber;
    private AMapPropertySubscriberData<String,String> functionSubscriber;
    private PropertySubscriberData<String>callBackRateSubscriber;
    
      public TCPIPLiteTimerSubscriber(IModuleController controller) {
        super(controller);
        initData();
      
    }
    
    /**
     * Each key maps to "CUSTOMNAME" plus "_" plus the key, e.g. "StartTimer" gives
     * "CUSTOMNAME_StartTimer". A published map with the same keys overwrites these entries.
     */
    private void initData() {           
        Map<String,String> map = new HashMap<>();       
        String customName = "CUSTOMNAME";
        map.put("WriteTimer", customName + "_WriteTimer");
        map.put("StartTimer", customName + "_StartTimer");
        map.put("StopTimer", customName + "_StopTimer");
        map.put("SetInterruptHandler", customName +"_SetInterruptHandler");     
        functionMapProperty.putAll(map);
    }
      
       @Override
    public void subscribeTopics() {
        // Each subscriber receives the publisher held at this moment, which is null if
        // setPublisher has not run yet; setPublisher replaces it later.
        periodSubscriber = new PropertySubscriberData<>(publisher, PERIOD_TOPIC, periodProperty, String.class);
        interruptStateSubscriber = new PropertySubscriberData<>(publisher, INTERRUPT_STATE_TOPIC, interruptStateProperty, String.class);
        functionSubscriber = new AMapPropertySubscriberData<>(publisher, TIMER1_INTERFACE_TOPIC, functionMapProperty, String.class, String.class);
        callBackRateSubscriber = new PropertySubscriberData<>(publisher, CALLBACK_RATE_TOPIC, callBackRateProperty, String.class);
        // add to subscriber pool
        subscribe(periodSubscriber);
        subscribe(interruptStateSubscriber);
        subscribe(functionSubscriber);
        subscribe(callBackRateSubscriber);
    }   
    
    /**
     * Throws NullPointerException if called before subscribeTopics, because the subscriber fields
     * are still null.
     */
    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
        // Rebinding comes before refresh so that the publisher identity check in the map
        // subscriber's onChanged compares against the new publisher.
        periodSubscriber.setPublisher(publisher);
        interruptStateSubscriber.setPublisher(publisher);
        functionSubscriber.setPublisher(publisher);
        callBackRateSubscriber.setPublisher(publisher);
        // pull the current values from the new publisher
        periodSubscriber.refresh(publisher);
        interruptStateSubscriber.refresh(publisher);
        functionSubscriber.refresh(publisher);
        callBackRateSubscriber.refresh(publisher);
    }
    
     @Override
    public Set<String> getTopics() {
        // Union of every subscriber's topics; the HashSet drops duplicates.
        Set<String> topics = new HashSet<>();
        topics.addAll(periodSubscriber.getTopics());
        topics.addAll(interruptStateSubscriber.getTopics());
        topics.addAll(functionSubscriber.getTopics());
        topics.addAll(callBackRateSubscriber.getTopics());
        return topics;
    }
    
     public boolean timerLoaded(){
       // Returns false when no publisher is set; otherwise the status of the publisher's
       // controller decides.
       return (publisher == null? false: isLoaded(publisher.getController()));        
    }
     
    public String getPeriodSeconds(){
        // The properties start as "", so null appears only if a published value sets it; the
        // period and callback rate then fall back to "", and the interrupt state falls back to
        // "disabled".
        if (periodProperty.get() == null) {
            return "";
        }
        return periodProperty.get();
    }

    public String getInterruptState(){
        if (interruptStateProperty.get() == null) {
            return "disabled";
        }
        return interruptStateProperty.get();
    }
    
    public Map<String,String> getFunctionMap(){
        // Returns the live observable map behind the property, so edits by the caller change it;
        // getData returns a separate copy instead.
        return functionMapProperty.getValue();
    }
    
     public Map<String,String> getData(){
        Map<String,String> data = new HashMap<>();       
       data.putAll(functionMapProperty);
       return data;
    }

    public String getCallBackRate(){
            if (callBackRateProperty.get() == null) {
            return "";
        }
        return callBackRateProperty.get();
    }
    
    
      private boolean isLoaded(IModuleController controller){
        // The cast fails with ClassCastException for any other controller type. Both LOADED and
        // RELOADED count as loaded.
        AModuleController aModController = (AModuleController) controller;
        return (aModController.getStatus() == AModuleController.Status.LOADED ||
           aModController.getStatus() == AModuleController.Status.RELOADED);
    }
         
       
   /**
    * Non-static inner class; its own publisher field shadows the outer one and is updated
    * separately through setPublisher.
    */
   private class AMapPropertySubscriberData<K,V> extends AMapSubscriberData<K, V> {
        private IPublisher publisher;
        private final MapProperty<K,V> property;
        
        
        public AMapPropertySubscriberData(IPublisher publisher, String topic, MapProperty<K,V> property, Class<K> keyClazz, Class<V> valueClazz) {
            super(topic, keyClazz,valueClazz);
            this.property = property;
            this.publisher = publisher;
        }         

        public void setPublisher(IPublisher publisher) {
            this.publisher = publisher;
        }

        @Override
        public void onChanged(IPublisher publisher, String topic, Optional<Map<K,V>> oldValue, Optional<Map<K,V>> newValue) {           
            // Reference comparison: a change from any other publisher is ignored, including every
            // change while this field is still null.
            if (publisher != this.publisher) {
                return;
            }

            // merge the new entries into the property, or clear it when no value is published
            if (newValue.isPresent()) {
                // putAll merges, so keys missing from the new map keep their old values, such as
                // the defaults. An empty value clears everything, defaults included.
                property.putAll(newValue.get());
            }
            else
                property.clear();
        }
    }
}
