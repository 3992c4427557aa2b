/*
 * Publishes a TMR0 module's settings and generated function names to other modules through the
 * publish/subscribe layer. publishTopics registers token-backed topics for period, prescaler,
 * interrupt state and callback rate. It also registers two computed topics whose data is built
 * when requested: a function-name map filled on the first request, and timeout data rebuilt on
 * every request. It also hands token keys and function names to a GenericTimerPublisher. Function
 * names are the controller's module name plus fixed suffixes, and the interrupt enable and flag
 * names come from the interrupt setting key found under the "TMRI" alias, else "TI".
 */
package com.microchip.mcc.mcu8.modules.tmr0_v1;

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

public class TMR0Publisher extends BasePublisher {

    private final DefaultModuleController controller;
    private final GenericTimerPublisher genericTimerPublisher;
    /**
     * Package-private and not final; setTimeoutData overwrites its fields each time timeout data
     * is requested.
     */
    TimeoutPublisher timeoutPublisher = new TimeoutPublisher();
    /**
     * Filled once, from the module name at the time of the first request; later requests reuse
     * these entries because the map is no longer empty.
     */
    private final Map<String, String> tmr0functionMap = new HashMap<>();


    public static final String PERIOD_TOPIC = "TIMER0/period";
    public static final String PERIOD_NS_TOPIC = "TIMER0/period (ns)";
    public static final String PERIOD_MS_TOPIC = "TIMER0/period (ms)";
    /**
     * Backed by the same "actualPeriod" key as PERIOD_TOPIC in publishTopics.
     */
    public static final String PERIOD_S_TOPIC = "TIMER0/period (s)";
    public static final String PRESCALER_TOPIC = "TIMER0/preScaler";
    public static final String INTERRUPT_STATE_TOPIC = "TIMER0/interruptState";
    public static final String CALLBACK_RATE_TOPIC = "TIMER0/callBackRate";
    public static final String TMR0_FUNCTIONS_TOPIC = "TIMER0/TMR0Functions";

    public static final String TMR0_READ_TIMER_NAME = "_ReadTimer";
    public static final String TMR0_WRITE_TIMER_NAME = "_WriteTimer";
    /**
     * Start and stop both map to "NOP", so consumers receive that string where a function name
     * would go.
     */
    public static final String TMR0_START_TIMER_NAME = "NOP";
    public static final String TMR0_STOP_TIMER_NAME = "NOP";
    public static final String TMR0_SET_INTERRUPT_HANDLER_NAME = "_SetInterruptHandler";
    public static final String TMR0_INITIALIZE_NAME = "_Initialize";
    public static final String TMR0_LOAD_PERIOD_NAME = "_Reload";
    public static final String TMR0_OVERFLOW_OCCURED_NAME = "_HasOverflowOccured";
    public static final String TMR0_ISR_NAME = "_ISR";

    public TMR0Publisher(DefaultModuleController controller) {
        super(controller);

        this.controller = controller;
        genericTimerPublisher = new GenericTimerPublisher(controller);
    }

    public void publishTopics() {
        // findKey returns null when no token key has this exact name, so the published key may be
        // null.
        publish(new TokenValuePublisherData(PERIOD_TOPIC, findKey("actualPeriod"))); //$NON-NLS-1$
        publish(new TokenValuePublisherData(PERIOD_S_TOPIC, findKey("actualPeriod"))); //$NON-NLS-1$
        publish(new TokenValuePublisherData(PRESCALER_TOPIC, findKey("prescaleDivisor")));//$NON-NLS-1$
        // Null when neither the "TMRI" nor the "TI" enable alias exists.
        publish(new TokenValuePublisherData(INTERRUPT_STATE_TOPIC, getInterruptSettingKey()));//$NON-NLS-1$
        publish(new TokenValuePublisherData(CALLBACK_RATE_TOPIC, findKey("CallbackFuncRate")));//$NON-NLS-1$
        publish(new ABasePublisherData<Map<String, String>>(TMR0_FUNCTIONS_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
                // Lazy population: the map is built only on the first read of this topic.
                if (getFunctionMap().isEmpty()) {
                    populateTMR0Functions();
                }
                return getFunctionMap();
            }
        });

        // publishing generic timer topics
        genericTimerPublisher.publishPeriodToken(controller.getTokenManager()
                .getCustomKeyForName("actualPeriod")); //$NON-NLS-1$
        // Uses the same "TMRI"/"TI" lookup as this publisher's own interrupt-state topic.
        genericTimerPublisher.publishInterruptStateKey(getInterruptSettingKey());//$NON-NLS-1$
        genericTimerPublisher.publishCallBackRateKey(controller.getTokenManager()
                .getCustomKeyForName("CallbackFuncRate")); //$NON-NLS-1$
        genericTimerPublisher.publishGenericTimerInterface();
        // Runs once at publish time, so generic timer names use the module name as it was then.
        setGenericTimerData();

        // publishing timeout topics
        publish(new ABasePublisherData<Object>(timeoutPublisher.getTopics()) {
            @Override
            public Object getData(String topic) {
                // Refreshed before every read so period and interrupt state follow the current
                // token values.
                setTimeoutData();
                return timeoutPublisher.getPublishedData(topic);
            }
        });
    }

    public void unPublishAll() {
        // Generic timer topics are withdrawn first, then this publisher's own.
        genericTimerPublisher.unpublish();
        unpublish();
    }

    //---------------------------
    public Map<String, String> getFunctionMap() {
        return tmr0functionMap;
    }

    private void populateTMR0Functions() {
        //populates the map published under TMR0_FUNCTIONS_TOPIC
        String timerName = controller.moduleName;
        SettingKey interruptKey = getInterruptSettingKey();
        // Assumes the key's register is an Interrupt; with no key, enable and flag stay null and
        // the TMRIE and TMRIF entries below map to null.
        String interruptEnable = interruptKey != null ? ((Interrupt) (interruptKey.getRegister())).getEnable() : null;
        String interruptFlag = interruptKey != null ? ((Interrupt) (interruptKey.getRegister())).getFlag() : null;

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

        // A module named TMR0 gives "tmr0.h" here and "TMR0_Initialize" for Initialize above.
        tmr0functionMap.put("timerHeader", timerName.toLowerCase() + ".h");
    }

    private void setGenericTimerData() {

        //sets the data for GenericTimerPublisher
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

    private void setTimeoutData() {

        String timerName = controller.moduleName;
        SettingKey interruptKey = getInterruptSettingKey();
        String interruptEnable = interruptKey != null ? ((Interrupt) (interruptKey.getRegister())).getEnable() : null;
        String interruptFlag = interruptKey != null ? ((Interrupt) (interruptKey.getRegister())).getFlag() : null;

        timeoutPublisher.setStartTimer(TMR0_START_TIMER_NAME);
        timeoutPublisher.setStopTimer(TMR0_STOP_TIMER_NAME);
        timeoutPublisher.setReadTimer(timerName + TMR0_READ_TIMER_NAME);
        timeoutPublisher.setWriteTimer(timerName + TMR0_WRITE_TIMER_NAME);
        timeoutPublisher.setInterruptHandler(timerName + TMR0_SET_INTERRUPT_HANDLER_NAME);
        timeoutPublisher.setTimerMaxCount("(255)");
        // Builds a C expression from two stored strings, e.g. for module TMR0: "(255) -
        // TMR0_ReadTimer()".
        timeoutPublisher.setTicksUntilIRQ(timeoutPublisher.getTimerMaxCount() + " - " + timeoutPublisher.getReadTimer() + "()");
        // With enable name E, this yields "E = 1", "E = 0" and "(E == 1?1:0)"; without a key these
        // fields keep whatever values they last had.
        if (interruptKey != null) {
            timeoutPublisher.setStartIRQ(interruptEnable + " = 1");
            timeoutPublisher.setStopIRQ(interruptEnable + " = 0");
            timeoutPublisher.setIsIRQEnabled("(" + interruptEnable + " == 1?1:0)");
            timeoutPublisher.setClearIntFlag(interruptFlag + " = 0");
            timeoutPublisher.setGetIntFlag(interruptFlag);
        }
        timeoutPublisher.setHeader(timerName.toLowerCase() + ".h");

        ITokenKey periodKey = findKey("actualPeriod"); //$NON-NLS-1$
        // The period is copied only when the key exists, is known to the store and holds a value;
        // otherwise the previous period stays.
        if (periodKey != null
                && controller.tokenStore.hasKey(periodKey)
                && controller.tokenStore.hasValue(periodKey)) {

            timeoutPublisher.setPeriod((String) controller.tokenStore
                    .getValue(periodKey));
        }

        // Same guard as the period: the interrupt state is updated only when the store has a value
        // for the key.
        ITokenKey interruptStateKey = getInterruptSettingKey();
        if (interruptStateKey != null
                && controller.tokenStore.hasKey(interruptStateKey)
                && controller.tokenStore.hasValue(interruptStateKey)) {

            timeoutPublisher.setInterruptState((String) controller.tokenStore
                    .getValue(interruptStateKey));
        }
    }

    //looks up a key by its name
    private ITokenKey findKey(String keyName) {

        Set<ITokenKey> keySet = controller.getTokenManager().getKeySet();
        // Linear scan over every key; the first exact, case-sensitive name match wins.
        for (ITokenKey key : keySet) {
            if (key.getName().equals(keyName)) {
                return key;
            }
        }
        return null;
    }

    private SettingKey getInterruptSettingKey() {

        // Prefers the "TMRI" alias and falls back to "TI"; each lookup is made twice, once to test
        // and once to return.
        if (controller.getTokenManager().getSettingKeyForAlias("TMRI", "enable") != null) {
            return controller.getTokenManager().getSettingKeyForAlias("TMRI", "enable");
        }
        if (controller.getTokenManager().getSettingKeyForAlias("TI", "enable") != null) {
            return controller.getTokenManager().getSettingKeyForAlias("TI", "enable");
        } else {
            return null;
        }
    }
}
