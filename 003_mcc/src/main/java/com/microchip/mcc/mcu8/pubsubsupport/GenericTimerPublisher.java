/*
 * Exposes a timer's period, interrupt state, callback rate and a map of generated function names
 * on four fixed pub-sub topics through one BasePublisher. Each of the three values lives in a
 * JavaFX property that starts with a default. A value is published either from a token key, whose
 * new values are copied into the property before being sent, or directly from the property object.
 * Publishing a topic again replaces its earlier publisher and logs a warning. unpublish resets the
 * three values to their defaults and removes all four publishers.
 */
package com.microchip.mcc.mcu8.pubsubsupport;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.APublisherData;
import com.microchip.mcc.core.pubSub.data.PropertyPublisherData;
import com.microchip.mcc.core.pubSub.data.TokenPublisherData;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.MapProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleMapProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

public class GenericTimerPublisher implements GenericTimerInterface {

    /**
     * All four publisher data objects are published and unpublished through this single
     * BasePublisher, either built here from a controller or supplied by the caller.
     */
    private final BasePublisher publisher;
    
    /**
     * Holds one entry per time unit for the period, all derived from the seconds value in
     * setPeriod.
     */
    private final MapProperty<String, String> periodMapProperty;
    private final StringProperty interruptState;
    private final StringProperty callBackRate;
    /**
     * Maps each function role, such as StartTimer or ISR, to its generated name, plus a
     * timerHeader entry for the header file; the whole map is published on the interface topic.
     */
    private final MapProperty<String, String> genericTimerFunctionsMap;

    /**
     * Each stays null until its publish method runs; a non-null value marks the topic as published
     * and is replaced by the next publish call.
     */
    private APublisherData<ObservableMap<String, String>> periodPublisher;
    private APublisherData<String> interruptStatePublisher;
    private APublisherData<String> callBackRatePublisher;
    private PropertyPublisherData<ObservableMap<String, String>> genericTimerFunctionPublisher;

    /**
     * Both constructors create the same empty properties and differ only in where the
     * BasePublisher comes from; initializeData must run last because it writes into those
     * properties.
     */
    public GenericTimerPublisher(IModuleController controller) {
        this.periodMapProperty = new SimpleMapProperty<>(FXCollections.observableHashMap());
        this.interruptState = new SimpleStringProperty();
        this.callBackRate = new SimpleStringProperty();        
        this.genericTimerFunctionsMap = new SimpleMapProperty<>(FXCollections.observableHashMap());
        this.publisher = new BasePublisher(controller);
        
        initializeData();
    }

    public GenericTimerPublisher(BasePublisher publisher) {
        this.periodMapProperty = new SimpleMapProperty<>(FXCollections.observableHashMap());
        this.interruptState = new SimpleStringProperty();
        this.callBackRate = new SimpleStringProperty();  
        this.genericTimerFunctionsMap = new SimpleMapProperty<>(FXCollections.observableHashMap());
        this.publisher = publisher;
        
        initializeData();
    }

    /**
     * The defaults are period 0, interrupt state disabled and callback rate 0, so the properties
     * hold values before any key is published. The function names are genericTimer_ defaults that
     * the setters below overwrite one role at a time.
     */
    private void initializeData(){
        Map<String, String> functionMap = new HashMap<>();

        //Always have an initial value set
        this.setPeriod("0");
        this.setInterruptState("disabled");
        this.setCallBackRate("0");
        functionMap.put("Initialize", "genericTimer_Initialize");
        functionMap.put("StartTimer", "genericTimer_StartTimer");
        functionMap.put("StopTimer", "genericTimer_StopTimer");
        functionMap.put("ReadTimer", "genericTimer_ReadTimer");
        functionMap.put("WriteTimer", "genericTimer_WriteTimer");
        functionMap.put("Reload", "genericTimer_LoadPeriodRegister");
        functionMap.put("ISR", "genericTimer_ISR");
        functionMap.put("SetInterruptHandler", "genericTimer_SetInterruptHandler");
        functionMap.put("timerHeader", "genericTimer.h");
        genericTimerFunctionsMap.putAll(functionMap);
    }

    /**
     * Looks the key up by name among the controller's token keys; an unknown name gives a null
     * key.
     */
    public void publishPeriodToken(String keyName) {
        publishPeriodToken(findKey(keyName));
    }

    /**
     * The anonymous publisher data copies each new token value into the period map through
     * setPeriod and sends the whole map, so the map and the published data stay in step. When the
     * token store lacks the key or its value, the seed passes null and the period becomes 0.
     */
    public void publishPeriodToken(ITokenKey key) {
        if (this.periodPublisher != null) {
            this.publisher.unpublish(this.periodPublisher);
            BaseLoggingService.Log.Warning(this, getPeriodTopic() + " previously published, overwriting publisher");
        }

        this.periodPublisher = new TokenPublisherData<ObservableMap<String, String>>(this.getPeriodTopic(), key) {
            @Override
            protected ObservableMap<String, String> getData(String topic, ITokenKey key, String value) {
                setPeriod(value);
                return periodMapProperty.get();
            }
        };
        this.publisher.publish(this.periodPublisher);

        //This is for fist time publishing. Need to publish value of key once.
        setPeriod(getKeyValue(key));
    }

    /**
     * Publishes the period map property itself instead of a token, then sets it from the given
     * value, which must therefore parse as a double.
     */
    public void publishPeriod(String value) {
        if (this.periodPublisher != null) {
            this.publisher.unpublish(this.periodPublisher);
            BaseLoggingService.Log.Warning(this, getPeriodTopic() + " previously published, overwriting publisher");
        }

        this.periodPublisher = new PropertyPublisherData(this.getPeriodTopic(), this.periodMapProperty);
        this.publisher.publish(this.periodPublisher);

        setPeriod(value);
    }

    public void publishInterruptStateKey(String keyName) {
        publishInterruptStateKey(findKey(keyName));
    }

    /**
     * Same pattern as publishPeriodToken, applied to the interrupt state; a missing token value
     * seeds disabled.
     */
    public void publishInterruptStateKey(ITokenKey key) {
        if (this.interruptStatePublisher != null) {
            this.publisher.unpublish(this.interruptStatePublisher);
            BaseLoggingService.Log.Warning(this, getInterruptStateTopic() + " previously published, overwriting publisher");
        }

        this.interruptStatePublisher = new TokenPublisherData<String>(this.getInterruptStateTopic(), key) {
            @Override
            protected String getData(String topic, ITokenKey key, String value) {
                setInterruptState(value);
                return interruptState.get();
            }
        };
        this.publisher.publish(this.interruptStatePublisher);

        //This is for fist time publishing. Need to publish value of key once.
        setInterruptState(getKeyValue(key));
    }

    /**
     * Publishes the interruptState property directly and then sets it; a null value becomes
     * disabled.
     */
    public void publishInterruptState(String value) {
        if (this.interruptStatePublisher != null) {
            this.publisher.unpublish(this.interruptStatePublisher);
            BaseLoggingService.Log.Warning(this, getInterruptStateTopic() + " previously published, overwriting publisher");
        }

        this.interruptStatePublisher = new PropertyPublisherData(this.getInterruptStateTopic(), (Property) this.interruptState);
        this.publisher.publish(this.interruptStatePublisher);

        setInterruptState(value);
    }

    public void publishCallBackRateKey(String keyName) {
        publishCallBackRateKey(findKey(keyName));
    }

    /**
     * Same pattern as publishPeriodToken, applied to the callback rate; a missing token value
     * seeds 0.
     */
    public void publishCallBackRateKey(ITokenKey key) {
        if (this.callBackRatePublisher != null) {
            this.publisher.unpublish(this.callBackRatePublisher);
            BaseLoggingService.Log.Warning(this, getCallBackRateTopic() + " previously published, overwriting publisher");
        }

        this.callBackRatePublisher = new TokenPublisherData<String>(this.getCallBackRateTopic(), key) {
            @Override
            protected String getData(String topic, ITokenKey key, String value) {
                setCallBackRate(value);
                return callBackRate.get();
            }
        };
        this.publisher.publish(this.callBackRatePublisher);

        //This is for fist time publishing. Need to publish value of key once.
        setCallBackRate(getKeyValue(key));
    }

    /**
     * Publishes the callBackRate property directly and then sets it; a null value becomes 0.
     */
    public void publishCallBackRate(String value) {
        if (this.callBackRatePublisher != null) {
            this.publisher.unpublish(this.callBackRatePublisher);
            BaseLoggingService.Log.Warning(this, getCallBackRateTopic() + " previously published, overwriting publisher");
        }

        this.callBackRatePublisher = new PropertyPublisherData(this.getCallBackRateTopic(), (Property) this.callBackRate);
        this.publisher.publish(this.callBackRatePublisher);

        setCallBackRate(value);
    }

    /**
     * Publishes the genericTimerFunctionsMap property itself, the same map that setStartTimer,
     * setISR and the other function setters change.
     */
    public void publishGenericTimerInterface() {
        if (this.genericTimerFunctionPublisher != null) {
            this.publisher.unpublish(this.genericTimerFunctionPublisher);
            BaseLoggingService.Log.Warning(this, getGenericTimerInterfaceTopic() + " previously published, overwriting publisher");
        }
        this.genericTimerFunctionPublisher = new PropertyPublisherData(this.getGenericTimerInterfaceTopic(), this.genericTimerFunctionsMap);
        this.publisher.publish(this.genericTimerFunctionPublisher);
    }

    /**
     * Resets the three values to their defaults before removing all four publishers. The publisher
     * fields keep their references afterwards, so a later publish call unpublishes them again and
     * logs the overwrite warning.
     */
    public void unpublish() {
        setPeriod(null);
        setInterruptState(null);
        setCallBackRate(null);
        this.publisher.unpublish(this.periodPublisher);
        this.publisher.unpublish(this.interruptStatePublisher);
        this.publisher.unpublish(this.callBackRatePublisher);
        this.publisher.unpublish(this.genericTimerFunctionPublisher);
    }

    @Override
    public String getPeriodTopic() {
        return PERIOD_TOPIC;
    }

    @Override
    public String getInterruptStateTopic() {
        return INTERRUPT_STATE_TOPIC;
    }

    @Override
    public String getCallBackRateTopic() {
        return CALLBACK_RATE_TOPIC;
    }

    @Override
    public String getGenericTimerInterfaceTopic() {
        return GENERIC_TIMER_INTERFACE_TOPIC;
    }

    /**
     * Returns a new set on each call, holding the four fixed topics.
     */
    @Override
    public Set<String> getTopics() {
        Set<String> topicSet = new HashSet<>();
        topicSet.add(getPeriodTopic());
        topicSet.add(getInterruptStateTopic());
        topicSet.add(getCallBackRateTopic());
        topicSet.add(getGenericTimerInterfaceTopic());
        return topicSet;
    }

    @Override
    public void setPeriod(String period) {
        if (period == null){
            period = "0";
        } 
        Map<String, String> periodMap = new HashMap<>();
        periodMap.put("timerPeriodSeconds", period);
        periodMap.put("timerPeriodMilliSeconds", ((Double)(Double.parseDouble(period)*1000)).toString());
        periodMap.put("timerPeriodMicroSeconds", ((Double)(Double.parseDouble(period)*1000000)).toString());
        periodMap.put("timerPeriodNanoSeconds", ((Double)(Double.parseDouble(period)*1000000000)).toString());
        periodMapProperty.putAll(periodMap);
    }

    @Override
    public void setInterruptState(String interruptState) {
        if (interruptState == null){
            interruptState = "disabled";
        } 
        this.interruptState.set(interruptState);
    }

    @Override
    public void setCallBackRate(String callBackRate) {
        if (callBackRate == null){
            callBackRate = "0";
        } 
        this.callBackRate.set(callBackRate);
    }

    @Override
    public void setHeader(String header) {
        genericTimerFunctionsMap.put("timerHeader", header);
    }

    public String getHeader() {
        return genericTimerFunctionsMap.get("timerHeader");
    }
    @Override
    public String getTimerHeaderTopic(){
        return genericTimerFunctionsMap.get("timerHeader");
    }

    /**
     * The ISR, Initialize and Reload accessors each read or write one role in the function map
     * under its fixed key.
     */
    public void setISR(String ISR) {
        genericTimerFunctionsMap.put("ISR", ISR);
    }

    public String getISR() {
        return genericTimerFunctionsMap.get("ISR");
    }

    public void setInitialize(String initialize) {
        genericTimerFunctionsMap.put("Initialize", initialize);
    }

    public String getInitialize() {
        return genericTimerFunctionsMap.get("Initialize");
    }

    public void setReload(String reload){
       genericTimerFunctionsMap.put("Reload", reload);
    }
    public String  getReload(){
        return genericTimerFunctionsMap.get("Reload");
    }


    /**
     * Each of these interface setters overwrites one role's generated function name;
     * setInterruptHandler writes the SetInterruptHandler key.
     */
    @Override
    public void setStartTimer(String startTimer) {
        genericTimerFunctionsMap.put("StartTimer", startTimer);
    }

    @Override
    public void setStopTimer(String StopTimer) {
        genericTimerFunctionsMap.put("StopTimer", StopTimer);
    }

    @Override
    public void setReadTimer(String readTimer) {
        genericTimerFunctionsMap.put("ReadTimer", readTimer);
    }

    @Override
    public void setWriteTimer(String writeTimer) {
        genericTimerFunctionsMap.put("WriteTimer", writeTimer);
    }

    @Override
    public void setInterruptHandler(String interruptHandler) {
        genericTimerFunctionsMap.put("SetInterruptHandler", interruptHandler);
    }

    /**
     * Searches the controller's token manager keys for an exact name match; returns the first
     * match, or null when none matches.
     */
    private ITokenKey findKey(String keyName) {
        Set<ITokenKey> keySet = this.publisher.getController().getTokenManager().getKeySet();
        for (ITokenKey key : keySet) {
            if (key.getName().equals(keyName)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Reads from the current project's token store and returns null when the key is absent or has
     * no value, which the set methods turn into their defaults.
     */
    private String getKeyValue(ITokenKey key) {
        ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        if (!tokenStore.hasKey(key)) {
            return null;
        }
        if (!tokenStore.hasValue(key)) {
            return null;
        }
        return (String) tokenStore.getValue(key);
    }

}
