/*
 * Keeps a timer description as one string map and publishes it on the single topic
 * "TIMER/genericTimeoutInterfaceV2". The constructor seeds each key with a default, most setters
 * overwrite one key, and each getter reads the same key back. getPublishedData and
 * getTimeoutFunctionsMap return the map object itself, so values set after a subscriber fetched it
 * show through that same reference. setPeriod is the only method that derives values: it fills the
 * millisecond, microsecond and nanosecond entries from the seconds text.
 */
package com.microchip.mcc.mcu8.pubsubsupport;

import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TimeoutPublisher implements TimeoutInterface {

    /**
     * A field initializer runs before the constructor body, so this service chain is queried every
     * time a publisher is created.
     */
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();

    /**
     * Holds all published state. The constructor, setters and getters must use identical key
     * strings, or a lookup returns null from HashMap.get.
     */
    private final Map<String, String> timeoutFunctionsMap = new HashMap<>();

    /**
     * Every key gets a default here, so each getter returns a non-null value until its setter
     * stores something else.
     */
    public TimeoutPublisher() {
        timeoutFunctionsMap.put("timerPeriodSeconds", "0");
        timeoutFunctionsMap.put("timerPeriodMilliSeconds", "0");
        timeoutFunctionsMap.put("timerPeriodMicroSeconds", "0");
        timeoutFunctionsMap.put("timerPeriodNanoSeconds", "0");
        timeoutFunctionsMap.put("timerInterruptState", "disabled");
        timeoutFunctionsMap.put("timerHeader", "customTimeout.h");

        // Function-name entries default to their own key text, so an untouched publisher publishes
        // names identical to the keys.
        timeoutFunctionsMap.put("StartTimer", "StartTimer");
        timeoutFunctionsMap.put("StopTimer", "StopTimer");
        timeoutFunctionsMap.put("ReadTimer", "ReadTimer");
        timeoutFunctionsMap.put("WriteTimer", "WriteTimer");
        timeoutFunctionsMap.put("SetInterruptHandler", "SetInterruptHandler");
        timeoutFunctionsMap.put("TimerMaxCount", "(0)");
        timeoutFunctionsMap.put("TicksUntilIRQ", "(0)");
        timeoutFunctionsMap.put("StartIRQ", "IE = 1");
        timeoutFunctionsMap.put("StopIRQ", "IE = 0");
        timeoutFunctionsMap.put("isIRQEnabled", "(IE == 1?1:0)");
        timeoutFunctionsMap.put("ClearIntFlag", "IF = 0");
        timeoutFunctionsMap.put("GetIntFlag", "IF");

    }

    @Override
    public Set<String> getTopics() {

        // A fresh set is built on each call, so a caller that changes the returned set does not
        // affect later calls.
        Set<String> topicSet = new HashSet<>();
        topicSet.add("TIMER/genericTimeoutInterfaceV2");

        return topicSet;

    }

    /**
     * Get the Standard TMR Function names
     *
     * @return the timeout function map
     */
    public Map<String, String> getTimeoutFunctionsMap() {

        // Returns the live map, not a copy, so a caller's put or remove changes what
        // getPublishedData publishes afterwards.
        return timeoutFunctionsMap;
    }

    @Override
    public Object getPublishedData(String topic) {
        // A switch on a String throws NullPointerException for a null topic, and any other unknown
        // topic falls through to null.
        switch (topic) {
            case "TIMER/genericTimeoutInterfaceV2":
                return timeoutFunctionsMap;
        }
        return null;
    }

    /**
     * Timer period in seconds
     *
     * @param period
     */
    @Override
    public void setPeriod(String period) {
        // The seconds text is stored before any parsing. A non-numeric period is therefore kept,
        // and then the first parseDouble throws NumberFormatException, leaving the three derived
        // entries at their previous values.
        timeoutFunctionsMap.put("timerPeriodSeconds", period);// period in seconds
        // Derived entries use Double.toString. For "0.5" they become "500.0", "500000.0" and
        // "5.0E8", because values of ten million or more print in exponent form.
        timeoutFunctionsMap.put("timerPeriodMilliSeconds", Double.valueOf((Double.parseDouble(period) * (1000)) ).toString());// convert seconds to milli seconds
        timeoutFunctionsMap.put("timerPeriodMicroSeconds", Double.valueOf((Double.parseDouble(period) * (1000000)) ).toString()); // convert seconds to micro seconds
        timeoutFunctionsMap.put("timerPeriodNanoSeconds", Double.valueOf((Double.parseDouble(period) * (1000000000)) ).toString());// convert seconds to nano seconds
    }
    
    /**
     * Returns the seconds text exactly as it was passed to setPeriod, not a normalized number.
     */
    public String getPeriod() { 
        return timeoutFunctionsMap.get("timerPeriodSeconds");
    }

    @Override
    public void setInterruptState(String interruptState) {
        timeoutFunctionsMap.put("timerInterruptState", interruptState);
    }
    
    public String getInterruptState() {
       return timeoutFunctionsMap.get("timerInterruptState") ;
    }

    @Override
    public void setHeader(String header) {
        timeoutFunctionsMap.put("timerHeader", header);
    }
    
    public String getHeader (){
        return timeoutFunctionsMap.get("timerHeader");
    }

    @Override
    public void setStartTimer(String startTimer) {
        timeoutFunctionsMap.put("StartTimer", startTimer);
    }
    
    public String getStartTimer () {
        return timeoutFunctionsMap.get("StartTimer");
    }

    @Override
    public void setStopTimer(String stopTimer) {
        timeoutFunctionsMap.put("StopTimer", stopTimer);
    }
    
    public String getStopTimer () {
        return timeoutFunctionsMap.get("StopTimer");
    }
    
    @Override
    public void setReadTimer(String readTimer) {
        timeoutFunctionsMap.put("ReadTimer", readTimer);
    }
    
    public String getReadTimer (){
        return timeoutFunctionsMap.get("ReadTimer");
    }

    @Override
    public void setWriteTimer(String writeTimer) {
        timeoutFunctionsMap.put("WriteTimer", writeTimer);
    }
    
    public String getWriteTimer () {
        return timeoutFunctionsMap.get("WriteTimer");
    }

    @Override
    public void setInterruptHandler(String interruptHandler) {
        // Writes the key "SetInterruptHandler", which getSetInterruptHandler reads back.
        timeoutFunctionsMap.put("SetInterruptHandler", interruptHandler);
    }
    
    public String getSetInterruptHandler () {
        return timeoutFunctionsMap.get("SetInterruptHandler");
    }

    @Override
    public void setTimerMaxCount(String maxCount) {
       timeoutFunctionsMap.put("TimerMaxCount", maxCount);
    }
    
    public String getTimerMaxCount () { 
        return timeoutFunctionsMap.get("TimerMaxCount");
    }

    @Override
    public void setTicksUntilIRQ(String ticks) {
       timeoutFunctionsMap.put("TicksUntilIRQ", ticks);
    }
    
    public String getTicksUntilIRQ () {
        return timeoutFunctionsMap.get("TicksUntilIRQ");
    }

    @Override
    public void setStartIRQ(String startIRQ) {
       timeoutFunctionsMap.put("StartIRQ", startIRQ);
    }
    
    public String getStartIRQ () { 
        return timeoutFunctionsMap.get("StartIRQ");
    }

    @Override
    public void setStopIRQ(String stopIRQ) {
        timeoutFunctionsMap.put("StopIRQ", stopIRQ);
    }
    
    public String getStopIRQ () {
        return timeoutFunctionsMap.get("StopIRQ");
    }

    @Override
    public void setIsIRQEnabled(String enabled) {
        timeoutFunctionsMap.put("isIRQEnabled", enabled);
    }
    
    public String getisIRQEnabled () {
        return timeoutFunctionsMap.get("isIRQEnabled");
        
    }
    @Override
    public void setClearIntFlag(String intFlag) {
        timeoutFunctionsMap.put("ClearIntFlag", intFlag);
    }
    
    public void getClearIntFlag(){
        timeoutFunctionsMap.get("ClearIntFlag");
    }

    @Override
    public void setGetIntFlag(String intFlag) {
         timeoutFunctionsMap.put("GetIntFlag", intFlag);
    }
    
    public void getGetIntFlag(){
        timeoutFunctionsMap.get("GetIntFlag");
    }
    
}
