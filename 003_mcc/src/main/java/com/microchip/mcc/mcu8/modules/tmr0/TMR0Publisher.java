/*
 * Publishes Timer0 data to other modules over the publish/subscribe layer: token values for
 * period, prescaler, interrupt state and callback rate, a map of generated function names, a
 * generic-timer interface and a timeout interface. Function names are built by appending fixed
 * suffixes to the controller's module name. Interrupt enable and flag names come from the
 * Interrupt register behind the TMRI enable setting, or the TI one. publishTopics must run before
 * any data is served, and unPublishAll calls unpublish on the base and generic-timer publishers.
 * The function map is filled once on first request and then kept, while timeout data is rebuilt
 * from the token store on every request.
 */
package com.microchip.mcc.mcu8.modules.tmr0;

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

public class TMR0Publisher {

    /**
     * Shared publisher for the token topics, the function map and the timeout topics; unPublishAll
     * calls unpublish on it.
     */
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    private final GenericTimerPublisher genericTimerPublisher;
    /**
     * Package-visible and created here rather than in the constructor; setTimeoutData overwrites
     * its fields before each read of timeout data.
     */
    TimeoutPublisher timeoutPublisher = new TimeoutPublisher();
    /**
     * Stays empty until the first request on TMR0_FUNCTIONS_TOPIC, then holds twelve entries keyed
     * by role names such as ReadTimer and TMRIE.
     */
    private final Map<String, String> tmr0functionMap = new HashMap<String, String>();

    /**
     * PERIOD_TOPIC and PERIOD_S_TOPIC both carry the actualPeriod token.
     */
    public final static String PERIOD_TOPIC = "TIMER0/period";
    public final static String PERIOD_NS_TOPIC = "TIMER0/period (ns)";
    public final static String PERIOD_MS_TOPIC = "TIMER0/period (ms)";
    public final static String PERIOD_S_TOPIC = "TIMER0/period (s)";
    public final static String PRESCALER_TOPIC = "TIMER0/preScaler";
    public final static String INTERRUPT_STATE_TOPIC = "TIMER0/interruptState";
    public final static String CALLBACK_RATE_TOPIC = "TIMER0/callBackRate";
    public final static String TMR0_FUNCTIONS_TOPIC = "TIMER0/TMR0Functions";

    //FUNCTION NAMES
    public static final String TMR0_READ_TIMER_NAME = "_ReadTimer";
    /**
     * Suffixes are appended to the controller's module name; for a module named TMR0 this gives
     * TMR0_WriteTimer.
     */
    public static final String TMR0_WRITE_TIMER_NAME = "_WriteTimer";
    /**
     * Start and stop both use the bare text NOP and are never prefixed with the module name, so
     * the same string reaches the function map, the generic-timer data and the timeout data.
     */
    public static final String TMR0_START_TIMER_NAME = "NOP";
    public static final String TMR0_STOP_TIMER_NAME = "NOP";
    public static final String TMR0_SET_INTERRUPT_HANDLER_NAME = "_SetInterruptHandler";
    public static final String TMR0_INITIALIZE_NAME = "_Initialize";
    public static final String TMR0_LOAD_PERIOD_NAME = "_Reload";
    public static final String TMR0_OVERFLOW_OCCURED_NAME = "_HasOverflowOccured";
    public static final String TMR0_ISR_NAME = "_ISR";

    /**
     * Only builds the helpers; no topic is published until publishTopics is called.
     */
    public TMR0Publisher(DefaultModuleController controller) {
        this.publisher = new BasePublisher(controller);
        this.controller = controller;
        this.genericTimerPublisher = new GenericTimerPublisher(controller);
    }

    public void publishTopics() {
        // findKey returns null when no token has that name, and the null key is passed on
        // unchanged.
        publisher.publish(new TokenValuePublisherData(PERIOD_TOPIC, findKey("actualPeriod")));
        publisher.publish(new TokenValuePublisherData(PERIOD_S_TOPIC, findKey("actualPeriod")));
        publisher.publish(new TokenValuePublisherData(PRESCALER_TOPIC, findKey("prescaleDivisor")));
        // Interrupt state comes from the TMRI enable setting, or from TI when TMRI is absent, and
        // is null when the device has neither.
        publisher.publish(new TokenValuePublisherData(INTERRUPT_STATE_TOPIC, getInterruptSettingKey()));
        publisher.publish(new TokenValuePublisherData(CALLBACK_RATE_TOPIC, findKey("CallbackFuncRate")));

        this.publisher.publish(new ABasePublisherData<Map<String, String>>(TMR0_FUNCTIONS_TOPIC) {
            @Override
            public Map<String, String> getData(String key) {
                // Filled on the first request only, then the same map instance is returned.
                // Filling reads the interrupt register when an interrupt setting key exists.
                if (getFunctionMap().isEmpty()){
                    populateTMR0Functions();
                }
                return getFunctionMap();
            }
        });

        // The generic-timer topics get their keys by custom-key name through the token manager,
        // not by scanning names with findKey.
        genericTimerPublisher.publishPeriodToken(controller.getTokenManager().getCustomKeyForName("actualPeriod"));
        genericTimerPublisher.publishInterruptStateKey(getInterruptSettingKey());
        genericTimerPublisher.publishCallBackRateKey(controller.getTokenManager().getCustomKeyForName("CallbackFuncRate"));
        genericTimerPublisher.publishGenericTimerInterface();
        // Fills the generic-timer names once, at publish time, from the module name current at
        // that moment.
        setGenericTimerData();
        
        // One data object answers every timeout topic; getData receives the requested topic key.
        publisher.publish(new ABasePublisherData<Object>(timeoutPublisher.getTopics()) {
            @Override
            public Object getData(String key) {
                // Rebuilding before each read keeps period, interrupt state and register names in
                // step with the current token store instead of a snapshot taken at publish time.
                setTimeoutData();
                return timeoutPublisher.getPublishedData(key);
            }
        });
    }

    /**
     * The timeout topics were registered through the base publisher, so they go with it.
     */
    public void unPublishAll() {
        this.genericTimerPublisher.unpublish();
        this.publisher.unpublish();
    }

    /**
     * Returns the live map, not a copy, so callers see it fill on first request and can change it.
     */
    public Map<String, String> getFunctionMap() {
        return tmr0functionMap;
    }

    /**
     * Without an interrupt setting, TMRIE and TMRIF are stored with null values rather than left
     * out.
     */
    private void populateTMR0Functions() {

        String timerName = controller.moduleName;
        SettingKey interruptKey = getInterruptSettingKey();
        // The register behind the setting key is cast to Interrupt, so it must be one; its enable
        // and flag names are used as written.
        String interruptEnable = interruptKey != null ? ((Interrupt) interruptKey.getRegister()).getEnable() : null;
        String interruptFlag = interruptKey != null ? ((Interrupt) interruptKey.getRegister()).getFlag() : null;
        tmr0functionMap.put("Initialize", timerName + TMR0_INITIALIZE_NAME);
        tmr0functionMap.put("StartTimer", TMR0_START_TIMER_NAME);
        tmr0functionMap.put("StopTimer", TMR0_STOP_TIMER_NAME);
        tmr0functionMap.put("ReadTimer", timerName + TMR0_READ_TIMER_NAME);
        tmr0functionMap.put("WriteTimer", timerName + TMR0_WRITE_TIMER_NAME);
        tmr0functionMap.put("LoadPeriodRegister", timerName + TMR0_LOAD_PERIOD_NAME);
        tmr0functionMap.put("HasOverflowOccured", timerName + TMR0_OVERFLOW_OCCURED_NAME);
        tmr0functionMap.put("ISR", timerName + TMR0_ISR_NAME);
        tmr0functionMap.put("SetInterruptHandler", timerName + TMR0_SET_INTERRUPT_HANDLER_NAME);
        tmr0functionMap.put("TMRIE", interruptEnable);
        tmr0functionMap.put("TMRIF", interruptFlag);
        // The header name is the module name in lower case, for example tmr0.h for TMR0.
        tmr0functionMap.put("timerHeader", timerName.toLowerCase() + ".h");

    }
    /**
     * Sets the same names as the function map except the overflow check, and has no interrupt
     * enable or flag names.
     */
    private void setGenericTimerData() {
        String timerName = controller.moduleName;
        genericTimerPublisher.setInitialize(timerName + TMR0_INITIALIZE_NAME);
        genericTimerPublisher.setStartTimer(TMR0_START_TIMER_NAME);
        genericTimerPublisher.setStopTimer(TMR0_STOP_TIMER_NAME);
        genericTimerPublisher.setReadTimer(timerName + TMR0_READ_TIMER_NAME);
        genericTimerPublisher.setWriteTimer(timerName + TMR0_WRITE_TIMER_NAME);
        genericTimerPublisher.setISR(timerName + TMR0_ISR_NAME);
        genericTimerPublisher.setReload(timerName + TMR0_LOAD_PERIOD_NAME);
        genericTimerPublisher.setInterruptHandler(timerName + TMR0_SET_INTERRUPT_HANDLER_NAME);
        genericTimerPublisher.setHeader(timerName.toLowerCase() + ".h");
    }
    
    /**
     * Unlike the function map, the timeout data has no Initialize, ISR, reload or overflow name;
     * instead it adds C expressions for counting and for interrupt control.
     */
    private void setTimeoutData() {
        String timerName = controller.moduleName;
        SettingKey interruptKey = getInterruptSettingKey();
        String interruptEnable = interruptKey != null ? ((Interrupt) interruptKey.getRegister()).getEnable() : null;
        String interruptFlag = interruptKey != null ? ((Interrupt) interruptKey.getRegister()).getFlag() : null;
        
        timeoutPublisher.setStartTimer(TMR0_START_TIMER_NAME);
        timeoutPublisher.setStopTimer(TMR0_STOP_TIMER_NAME);
        timeoutPublisher.setReadTimer(timerName + TMR0_READ_TIMER_NAME);
        timeoutPublisher.setWriteTimer(timerName + TMR0_WRITE_TIMER_NAME);
        timeoutPublisher.setInterruptHandler(timerName + TMR0_SET_INTERRUPT_HANDLER_NAME);
        timeoutPublisher.setTimerMaxCount("(255)");
        // Built from the count and the read name stored just above; for module TMR0 it reads (255)
        // - TMR0_ReadTimer().
        timeoutPublisher.setTicksUntilIRQ(timeoutPublisher.getTimerMaxCount() + " - " +  timeoutPublisher.getReadTimer() + "()");
        // Without an interrupt setting the IRQ expressions are not set here and keep whatever they
        // held before.
        if (interruptKey != null) {
            // With an enable bit named E these become E = 1, E = 0 and (E == 1?1:0); with a flag
            // named F the clear expression is F = 0.
            timeoutPublisher.setStartIRQ(interruptEnable + " = 1");
            timeoutPublisher.setStopIRQ(interruptEnable + " = 0");
            timeoutPublisher.setIsIRQEnabled("(" + interruptEnable + " == 1?1:0)");
            timeoutPublisher.setClearIntFlag(interruptFlag + " = 0");
            timeoutPublisher.setGetIntFlag(interruptFlag);
        }
        timeoutPublisher.setHeader(timerName.toLowerCase() + ".h");
        
        ITokenKey periodKey = findKey("actualPeriod");
        // The period is copied only when the key exists, is in the store and has a value;
        // otherwise the earlier period stays. The value is cast to String.
        if (periodKey != null && controller.tokenStore.hasKey(periodKey) && controller.tokenStore.hasValue(periodKey)) {
            timeoutPublisher.setPeriod((String) controller.tokenStore.getValue(periodKey));
        }
        
        // Looks up the same interrupt key again rather than reusing interruptKey.
        ITokenKey interruptStateKey = getInterruptSettingKey();
        if (interruptStateKey != null && controller.tokenStore.hasKey(interruptStateKey) && controller.tokenStore.hasValue(interruptStateKey)) {
            timeoutPublisher.setInterruptState((String) controller.tokenStore.getValue(interruptStateKey));
        }
    }

    /**
     * Linear scan over every token key comparing names exactly; the first match in set iteration
     * order wins, and null means no such name.
     */
    private ITokenKey findKey(String keyName) {
        Set<ITokenKey> keySet = controller.getTokenManager().getKeySet();
        for (ITokenKey key : keySet) {
            if (key.getName().equals(keyName)) {
                return key;
            }
        }
        return null;   // return null if key does not exist
    }

    /**
     * Prefers the TMRI enable setting and falls back to TI; each found alias is looked up twice,
     * once to test and once to return.
     */
    private SettingKey getInterruptSettingKey() {
        if (null != controller.getTokenManager().getSettingKeyForAlias("TMRI", "enable")) {
            return controller.getTokenManager().getSettingKeyForAlias("TMRI", "enable");
        }
        if (null != controller.getTokenManager().getSettingKeyForAlias("TI", "enable")) {
            return controller.getTokenManager().getSettingKeyForAlias("TI", "enable");
        }
        return null;
    }
}
