/*
 * Defines the key names and default values of a timer timeout interface that is published as a
 * string map. The string constants name the map keys. getPublishMap refills the single map field
 * with defaults and hands it back for the caller to overwrite: "0" for the period parts,
 * "disabled" for the interrupt state and "nop" for each function slot.
 */
package com.microchip.mcc.mcu8.modules.tu.publisher;

import java.util.HashMap;
import java.util.Map;

public class FSTimeOutContractV2 {
    
    /**
     * Placeholder value that every function-name key holds until a caller replaces it.
     */
    public static final String NOP = "nop";
    
    public static final String TIMER_HEADER = "timerHeader";
    public static final String STOP_IRQ = "StopIRQ";
    public static final String TIMER_MAX_COUNT = "TimerMaxCount";
    public static final String WRITE_TIMER = "WriteTimer";
    public static final String CLEAR_INT_FLAG = "ClearIntFlag";
    public static final String READ_TIMER = "ReadTimer";
    public static final String START_IRQ = "StartIRQ";
    public static final String ISENABLE_IRQ = "isIRQEnabled";
    public static final String SET_INTERRUPT_HANDLER_NAME = "SetInterruptHandler";
    public static final String INITIALIZE_NAME = "_Initialize";
    
    public static final String TIMER_INTERRUPT_STATE = "timerInterruptState";    
    
    /**
     * Hashmap holding the published values
     */
    private final Map<String, String> publishMap = new HashMap<>();
    
    /**
     * Resets publishMap to its default values
     * @return the map with default values
     */
    public Map<String,String> getPublishMap() {
        publishMap.put("timerPeriodSeconds", "0");
        publishMap.put("timerPeriodMilliSeconds", "0");
        publishMap.put("timerPeriodMicroSeconds", "0");
        publishMap.put("timerPeriodNanoSeconds", "0");
        publishMap.put("timerInterruptState", "disabled");
        
        publishMap.put("_Initialize", "nop");
        publishMap.put("timerHeader", "nop");
        publishMap.put("StopIRQ", "nop");
        publishMap.put("TimerMaxCount", "nop");
        publishMap.put("WriteTimer", "nop");
        publishMap.put("ClearIntFlag", "nop");
        publishMap.put("ReadTimer", "nop");
        publishMap.put("StartIRQ", "nop");
        publishMap.put("isIRQEnabled", "nop");
        publishMap.put("SetInterruptHandler", "nop");
        // The same map instance is returned on every call, so a caller's edits stay in it until
        // the next call writes the defaults back over those keys.
        return publishMap;
    }
}
