/*
 * Advertises the timer's period, prescaler, interrupt state, callback rate and driver function
 * names to other modules through the publish/subscribe service. publishTopics registers
 * token-value topics under TIMER0/, a lazily filled map of driver function names, the generic
 * timer interface, and timeout topics whose data is rebuilt from the token store on every request.
 * Function names are the controller's module name plus fixed suffixes, except start and stop,
 * which are both NOP. Token keys are found by name; the interrupt key is found by the TMRI or TI
 * alias. unPublishAll withdraws both publishers.
 */
package com.microchip.mcc.mcu8.modules.tmr0_mid0;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.pubsubsupport.GenericTimerPublisher;
import com.microchip.mcc.mcu8.pubsubsupport.TimeoutPublisher;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TMR0Publisher
{
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    private final GenericTimerPublisher genericTimerPublisher;
    
    /**
     * This instance is shared across requests: setTimeoutData overwrites its fields each time a
     * timeout topic is read.
     */
    TimeoutPublisher timeoutPublisher = new TimeoutPublisher();
    
    /**
     * Filled on the first TMR0_FUNCTIONS_TOPIC request. getFunctionMap returns this same mutable
     * map, not a copy.
     */
    private final Map<String,String> tmr0functionMap = new HashMap<String,String>();
    public static final String       PERIOD_TOPIC              = "TIMER0/period";
    public static final String       PERIOD_NS_TOPIC           = "TIMER0/period (ns)";
    public static final String       PERIOD_MS_TOPIC           = "TIMER0/period (ms)";
    public static final String       PERIOD_S_TOPIC            = "TIMER0/period (s)";    
    public static final String       PRESCALER_TOPIC           = "TIMER0/preScaler";
    public static final String       INTERRUPT_STATE_TOPIC     = "TIMER0/interruptState";
    public static final String       CALLBACK_RATE_TOPIC       = "TIMER0/callBackRate";
    
    public static final String TMR0_FUNCTIONS_TOPIC = "TIMER0/TMR0Functions";
    /**
     * These suffixes are appended to controller.moduleName. For module TMR0, _ReadTimer gives
     * TMR0_ReadTimer.
     */
    public static final String TMR0_READ_TIMER_NAME              = "_ReadTimer";
    public static final String TMR0_WRITE_TIMER_NAME             = "_WriteTimer";
    /**
     * Start and stop both resolve to NOP, and unlike the other names they get no module-name
     * prefix.
     */
    public static final String TMR0_START_TIMER_NAME             = "NOP";
    public static final String TMR0_STOP_TIMER_NAME              = "NOP"; 
    public static final String TMR0_SET_INTERRUPT_HANDLER_NAME   = "_SetInterruptHandler";
    public static final String TMR0_INITIALIZE_NAME              = "_Initialize";
    public static final String TMR0_LOAD_PERIOD_NAME             = "_Reload";
    public static final String TMR0_OVERFLOW_OCCURED_NAME        = "_HasOverflowOccured";
    public static final String TMR0_ISR_NAME                     = "_ISR";
  
    public TMR0Publisher(DefaultModuleController controller)
    {
        publisher = new BasePublisher(controller);
        this.controller = controller;
        genericTimerPublisher = new GenericTimerPublisher(controller);
    }

    public void publishTopics()
    {
        // PERIOD_TOPIC and PERIOD_S_TOPIC share the actualPeriod key, so both report the same
        // token value.
        publisher.publish(new TokenValuePublisherData(PERIOD_TOPIC, findKey("actualPeriod")));
        publisher.publish(new TokenValuePublisherData(PERIOD_S_TOPIC, findKey("actualPeriod")));
        publisher.publish(new TokenValuePublisherData(PRESCALER_TOPIC, findKey("prescaleDivisor")));
        publisher.publish(new TokenValuePublisherData(INTERRUPT_STATE_TOPIC, getInterruptSettingKey()));
        publisher.publish(new TokenValuePublisherData(CALLBACK_RATE_TOPIC, findKey("CallbackFuncRate")));
        // The function map is built on the first getData call, not here, so the module name and
        // interrupt key are read at request time.
        publisher.publish(new ABasePublisherData<Map<String,String>>(TMR0_FUNCTIONS_TOPIC)
        {
            @Override
            public Map<String,String> getData(String topic)
            {
                // An empty map means the map has not been built yet. populateTMR0Functions always
                // puts twelve entries, so this runs once unless a caller clears the map.
                if(getFunctionMap().isEmpty())
                {
                    populateTMR0Functions();
                }
                return getFunctionMap();
            }
        });       
        
        // These keys come from getCustomKeyForName, whereas findKey scans the whole key set.
        genericTimerPublisher.publishPeriodToken(controller.getTokenManager().getCustomKeyForName("actualPeriod"));
        genericTimerPublisher.publishInterruptStateKey(getInterruptSettingKey());
        genericTimerPublisher.publishCallBackRateKey(controller.getTokenManager().getCustomKeyForName("CallbackFuncRate"));
        genericTimerPublisher.publishGenericTimerInterface();
        // Runs only once, so the generic timer names use moduleName as it is at publish time.
        setGenericTimerData();
        
        // A single data object serves every timeout topic. Each getData call refreshes all timeout
        // fields from the current tokens before returning the requested topic's data, so the
        // values follow later setting changes.
        publisher.publish(new ABasePublisherData<Object>(timeoutPublisher.getTopics())
        {
            @Override
            public Object getData(String topic)
            {
                setTimeoutData();
                return timeoutPublisher.getPublishedData(topic);
            }
        });
        
    }
    
     /**
      * The function-map and timeout topics were published through publisher, so they are withdrawn
      * along with it.
      */
     public void unPublishAll() {
            genericTimerPublisher.unpublish();
            publisher.unpublish();
    }

    public Map<String,String> getFunctionMap()
    {
        return tmr0functionMap;
    }

    private void populateTMR0Functions()
    {
        String timerName = controller.moduleName;
        // The interrupt setting key may be absent; when present, its register must be an Interrupt.
        SettingKey interruptKey = getInterruptSettingKey();
        String interruptEnable = interruptKey != null ? ((Interrupt)interruptKey.getRegister()).getEnable() : null;
        String interruptFlag   = interruptKey != null ? ((Interrupt)interruptKey.getRegister()).getFlag() : null;
        
        tmr0functionMap.put("Initialize", timerName + TMR0_INITIALIZE_NAME);
        tmr0functionMap.put("StartTimer", TMR0_START_TIMER_NAME);
        tmr0functionMap.put("StopTimer", TMR0_STOP_TIMER_NAME);
        tmr0functionMap.put("ReadTimer", timerName + TMR0_READ_TIMER_NAME);
        tmr0functionMap.put("WriteTimer", timerName + TMR0_WRITE_TIMER_NAME);
        tmr0functionMap.put("LoadPeriodRegister", timerName + TMR0_LOAD_PERIOD_NAME);
        tmr0functionMap.put("HasOverflowOccured", timerName + TMR0_OVERFLOW_OCCURED_NAME);
        tmr0functionMap.put("ISR", timerName + TMR0_ISR_NAME);
        tmr0functionMap.put("SetInterruptHandler", timerName + TMR0_SET_INTERRUPT_HANDLER_NAME);
        // When there is no interrupt key, TMRIE and TMRIF map to null.
        tmr0functionMap.put("TMRIE", interruptEnable);
        tmr0functionMap.put("TMRIF", interruptFlag);
        tmr0functionMap.put("timerHeader", timerName.toLowerCase()+".h"); //tmr0.h
    }
    
    private void setGenericTimerData()
    {
        String timerName = controller.moduleName;
        genericTimerPublisher.setInitialize(timerName + TMR0_INITIALIZE_NAME);
        genericTimerPublisher.setStartTimer(TMR0_START_TIMER_NAME);
        genericTimerPublisher.setStopTimer(TMR0_STOP_TIMER_NAME);
        genericTimerPublisher.setReadTimer(timerName + TMR0_READ_TIMER_NAME);
        genericTimerPublisher.setWriteTimer(timerName + TMR0_WRITE_TIMER_NAME);
        genericTimerPublisher.setISR(timerName + TMR0_ISR_NAME);
        genericTimerPublisher.setReload(timerName + TMR0_LOAD_PERIOD_NAME);
        genericTimerPublisher.setInterruptHandler(timerName + TMR0_SET_INTERRUPT_HANDLER_NAME);
        genericTimerPublisher.setHeader(timerName.toLowerCase()+".h");
    }

    private void setTimeoutData()
    {
        String timerName = controller.moduleName;
        SettingKey interruptKey = getInterruptSettingKey();
        String interruptEnable = interruptKey != null ? ((Interrupt)interruptKey.getRegister()).getEnable() : null;
        String interruptFlag   = interruptKey != null ? ((Interrupt)interruptKey.getRegister()).getFlag() : null;

        timeoutPublisher.setStartTimer(TMR0_START_TIMER_NAME);
        timeoutPublisher.setStopTimer(TMR0_STOP_TIMER_NAME);
        timeoutPublisher.setReadTimer(timerName + TMR0_READ_TIMER_NAME);
        timeoutPublisher.setWriteTimer(timerName + TMR0_WRITE_TIMER_NAME);
        timeoutPublisher.setInterruptHandler(timerName + TMR0_SET_INTERRUPT_HANDLER_NAME);
        // The default maximum count is the 8-bit one; it changes below only when the tmrMode token
        // has a value.
        timeoutPublisher.setTimerMaxCount("(255)");
        ITokenKey tmrModeKey = findKey(KeyConstants.CUST_TMR_MODE);
        // The mode is read only if the key exists, is in the store and has a value; otherwise
        // (255) stays.
        if(tmrModeKey != null && controller.tokenStore.hasKey(tmrModeKey) && controller.tokenStore.hasValue(tmrModeKey))
        {
            // The value must be a String. Example: "16-bit" gives (65535); "8-bit" on instance "0"
            // gives TMR0H; "8-bit" on any other instance keeps (255).
            if(((String)controller.tokenStore.getValue(tmrModeKey)).contains(KeyConstants.CUST_TMR_MODE_16_BITS))
            {
                timeoutPublisher.setTimerMaxCount("(65535)");
            }
            else if(((String)controller.tokenStore.getValue(tmrModeKey)).contains(KeyConstants.CUST_TMR_MODE_8_BITS) && "0".equals(controller.instance))
            {
                timeoutPublisher.setTimerMaxCount("TMR" + controller.instance + "H");
            }
        }
        // Builds a C expression string. For module TMR0 in 16-bit mode, this is "(65535) -
        // TMR0_ReadTimer()".
        timeoutPublisher.setTicksUntilIRQ((timeoutPublisher.getTimerMaxCount()) + " - " + (timeoutPublisher.getReadTimer()) + "()");
        // Without an interrupt key, the IRQ fields are not set here.
        if(interruptKey != null)
        {
            // These are C statements on the enable bit name. For example, an enable name TMR0IE
            // gives "TMR0IE = 1" and "TMR0IE = 0".
            timeoutPublisher.setStartIRQ(interruptEnable + " = 1");
            timeoutPublisher.setStopIRQ(interruptEnable + " = 0");
            // This expression evaluates to 1 when the enable bit is set and to 0 otherwise.
            timeoutPublisher.setIsIRQEnabled("("+interruptEnable+" == 1?1:0)");
            timeoutPublisher.setClearIntFlag(interruptFlag + " = 0");
            timeoutPublisher.setGetIntFlag(interruptFlag);
        }
        timeoutPublisher.setHeader(timerName.toLowerCase()+".h"); //tmr0.h
        
        ITokenKey periodKey = findKey(KeyConstants.CUST_ACTUAL_PERIOD);
        // Period and interrupt state are copied only when the token has a value; otherwise the
        // values already held by timeoutPublisher are not changed here.
        if(periodKey != null && controller.tokenStore.hasKey(periodKey) && controller.tokenStore.hasValue(periodKey))
        {
            timeoutPublisher.setPeriod((String)controller.tokenStore.getValue(periodKey));
        }
        ITokenKey interruptStateKey = getInterruptSettingKey();
        if(interruptStateKey != null && controller.tokenStore.hasKey(interruptStateKey) && controller.tokenStore.hasValue(interruptStateKey))
        {
            timeoutPublisher.setInterruptState((String)controller.tokenStore.getValue(interruptStateKey));
        }
    }

    /**
     * Scans every token key for an exact name match and returns the first match, or null when none
     * matches.
     */
    private ITokenKey findKey(String keyName)
    {
        Set<ITokenKey> keySet = controller.getTokenManager().getKeySet();
        for (ITokenKey key : keySet)
        {
            if (key.getName().equals(keyName))
            {
                return key;
            }
        }
        return null;
    }
     
   /**
    * Tries the TMRI alias first and then TI, each with the enable setting, and returns null if
    * neither exists. A lookup that succeeds runs twice: once to test it and once to return the
    * key.
    */
   private SettingKey getInterruptSettingKey()
    {
        if(controller.getTokenManager().getSettingKeyForAlias(KeyConstants.TMR_INTERRUPT, "enable") != null)
        {
            return controller.getTokenManager().getSettingKeyForAlias(KeyConstants.TMR_INTERRUPT, "enable");
        }
        else if(controller.getTokenManager().getSettingKeyForAlias("TI", "enable") != null)
        {
            return controller.getTokenManager().getSettingKeyForAlias("TI", "enable");        
        }
        else
        {
            return null;
        }
    }
}
