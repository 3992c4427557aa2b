/*
 * Advertises this timer instance to other modules over the subscription service. publishTopics
 * publishes token keys for period, prescaler, postscaler, interrupt enable and callback rate,
 * fills the generic timer interface with function names, and registers two data topics whose maps
 * are built only when a subscriber asks: a function-name map and a timeout-helper map. Every
 * function name is the controller's moduleName plus a fixed suffix, so module TMR2 gives
 * TMR2_StartTimer. unPublishAll withdraws the generic timer topics and every topic on the base
 * publisher.
 */
package com.microchip.mcc.mcu8.modules.tmr2_v3;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.pubsubsupport.GenericTimerPublisher;
import com.microchip.mcc.mcu8.pubsubsupport.TimeoutPublisher;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Publishes the topics related to the Timer2 module.
 *
 * @see #getFunctionMap()
 */
public class TMR2Publisher {

    /**
     * Carries every topic published here except the generic timer interface, so one unpublish call
     * clears them all.
     */
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();

    private final GenericTimerPublisher genericTimerPublisher;

    /**
     * Its setters run again on every read of the timeout topics, through setTimeoutData.
     */
    TimeoutPublisher timeoutPublisher = new TimeoutPublisher();

    /**
     * Filled on the first function-map request and reused afterwards; an empty map is the sign it
     * has not been filled yet.
     */
    private final Map<String, String> tmr2functionMap = new HashMap<>();

    private final Map<String, String> genericTimerMap = new HashMap<>();

    public static final String PERIOD_TOPIC = "TIMER2/period";
    public static final String PRESCALER_TOPIC = "TIMER2/preScaler";
    public static final String POSTSCALER_TOPIC = "TIMER2/postScaler";
    public static final String INTERRUPT_STATE_TOPIC = "TIMER2/interruptState";
    public static final String CALLBACK_RATE_TOPIC = "TIMER2/callBackRate";
    public static final String GENERIC_TIMER_INTERFACE_TOPIC = "TIMER2/genericTMRInterfaceV1";
    public static final String TMR2_FUNCTIONS_TOPIC = "TIMER2/TMR2Functions";

    /**
     * Suffixes appended to moduleName to form C function names, e.g. TMR2 plus _ReadTimer gives
     * TMR2_ReadTimer.
     */
    public static final String TMR2_READ_TIMER_NAME = "_ReadTimer";
    public static final String TMR2_WRITE_TIMER_NAME = "_WriteTimer";
    public static final String TMR2_START_TIMER_NAME = "_StartTimer";
    public static final String TMR2_STOP_TIMER_NAME = "_StopTimer";
    public static final String TMR2_SET_INTERRUPT_HANDLER_NAME = "_SetInterruptHandler";

    public static final String TMR2_INITIALIZE_NAME = "_Initialize";
    public static final String TMR2_LOAD_PERIOD_NAME = "_LoadPeriodRegister";
    public static final String TMR2_OVERFLOW_OCCURED_NAME = "_HasOverflowOccured";
    public static final String TMR2_ISR_NAME = "_ISR";

    public static final String TMR2_INTERRUPT_ENABLE_REGISTER_NAME = "IE";

    public TMR2Publisher(DefaultModuleController controller) {

        this.publisher = new BasePublisher(controller);
        this.controller = controller;
        this.genericTimerPublisher = new GenericTimerPublisher(controller);
    }

    public void publishTopics() {

        //publish predefined keys
        publisher.publish(new TokenValuePublisherData(PERIOD_TOPIC, findKey(KeyConstants.CUST_TIMER_PERIOD_ACTUAL)));
        // Prescaler and postscaler topics carry the setting keys found by alias, not their current
        // values.
        publisher.publish(new TokenValuePublisherData(PRESCALER_TOPIC, controller.getTokenManager().getSettingKeyForAlias("TCKPS")));
        publisher.publish(new TokenValuePublisherData(POSTSCALER_TOPIC, controller.getTokenManager().getSettingKeyForAlias("TOUTPS")));
        publisher.publish(new TokenValuePublisherData(INTERRUPT_STATE_TOPIC, controller.getTokenManager().getSettingKeyForAlias(KeyConstants.INT_TMRI_NAME, "enable")));
        // findKey matches the exact name and returns null when no key has it, so this topic then
        // carries a null key.
        publisher.publish(new TokenValuePublisherData(CALLBACK_RATE_TOPIC, findKey(KeyConstants.CUST_CALLBACK_FUNC_RATE))); // get the callback rate key by findkey

        //Shared generic timer interface: timer period key, interrupt enable bit, callback rate
        genericTimerPublisher.publishPeriodToken(controller.getTokenManager().getCustomKeyForName(KeyConstants.CUST_TIMER_PERIOD_ACTUAL));
        genericTimerPublisher.publishInterruptStateKey(controller.getTokenManager().getSettingKeyForAlias(KeyConstants.INT_TMRI_NAME, "enable"));
        genericTimerPublisher.publishCallBackRateKey(controller.getTokenManager().getCustomKeyForName(KeyConstants.CUST_CALLBACK_FUNC_RATE));
        genericTimerPublisher.publishGenericTimerInterface();

        setGenericTimerData(); //Setup the Generic timer.
        //TMR2 function names, filled on first request
        publisher.publish(new ABasePublisherData<Map<String, String>>(TMR2_FUNCTIONS_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
                // Because the map is filled only while empty, the names stay fixed at what
                // moduleName was on the first request.
                if (getFunctionMap().isEmpty()) {
                    populateTMR2Functions();
                }
                return getFunctionMap();
            }
        });

        publisher.publish(new ABasePublisherData<Map<String, String>>(timeoutPublisher.getTopics()) {
            @Override
            public Map<String, String> getData(String topic) {
                // Rebuilt on every request so period and interrupt state follow the current token
                // store values.
                setTimeoutData();// Setup the Timeout publisher.
                return timeoutPublisher.getTimeoutFunctionsMap();
            }
        });

    }

    public void unPublishAll() {
        this.genericTimerPublisher.unpublish();
        this.publisher.unpublish();
    }

    public Map<String, String> getFunctionMap() {
        return tmr2functionMap;
    }

    private void populateTMR2Functions() {

        String timerName = controller.moduleName;

        // Takes the enable entry of the TMRI interrupt keys and reads the enable and flag bit
        // names from its Interrupt register; the casts require that entry to exist and to have
        // that register type.
        String interruptEnable = ((Interrupt) ((SettingKey) controller.getTokenManager().getInterruptKeyForAlias(KeyConstants.INT_TMRI_NAME).get("enable")).getRegister()).getEnable();
        String interruptFlag = ((Interrupt) ((SettingKey) controller.getTokenManager().getInterruptKeyForAlias(KeyConstants.INT_TMRI_NAME).get("enable")).getRegister()).getFlag();

        tmr2functionMap.put("Initialize", timerName + TMR2_INITIALIZE_NAME);
        tmr2functionMap.put("StartTimer", timerName + TMR2_START_TIMER_NAME);
        tmr2functionMap.put("StopTimer", timerName + TMR2_STOP_TIMER_NAME);
        tmr2functionMap.put("ReadTimer", timerName + TMR2_READ_TIMER_NAME);
        tmr2functionMap.put("WriteTimer", timerName + TMR2_WRITE_TIMER_NAME);
        tmr2functionMap.put("LoadPeriodRegister", timerName + TMR2_LOAD_PERIOD_NAME);
        tmr2functionMap.put("HasOverflowOccured", timerName + TMR2_OVERFLOW_OCCURED_NAME);
        tmr2functionMap.put("ISR", timerName + TMR2_ISR_NAME);
        tmr2functionMap.put("SetInterruptHandler", timerName + TMR2_SET_INTERRUPT_HANDLER_NAME);

        // These are raw bit names for generated C, so no module prefix is added.
        tmr2functionMap.put("TMRIE", interruptEnable);
        tmr2functionMap.put("TMRIF", interruptFlag);

        // Lower-cased header name, e.g. TMR2 gives tmr2.h.
        tmr2functionMap.put("timerHeader", timerName.toLowerCase() + ".h");
    }

    private void setGenericTimerData() {

        String timerName = controller.moduleName;

        this.genericTimerPublisher.setInitialize(timerName + TMR2_INITIALIZE_NAME);
        this.genericTimerPublisher.setStartTimer(timerName + TMR2_START_TIMER_NAME);
        this.genericTimerPublisher.setStopTimer(timerName + TMR2_STOP_TIMER_NAME);
        this.genericTimerPublisher.setReadTimer(timerName + TMR2_READ_TIMER_NAME);
        this.genericTimerPublisher.setWriteTimer(timerName + TMR2_WRITE_TIMER_NAME);
        this.genericTimerPublisher.setISR(timerName + TMR2_ISR_NAME);
        // The generic interface's reload entry points at the period-register load function.
        this.genericTimerPublisher.setReload(timerName + TMR2_LOAD_PERIOD_NAME);
        this.genericTimerPublisher.setInterruptHandler(timerName + TMR2_SET_INTERRUPT_HANDLER_NAME);
        this.genericTimerPublisher.setHeader(timerName.toLowerCase() + ".h");
    }

    private void setTimeoutData() {
        String timerName = controller.moduleName;

        String interruptEnable = ((Interrupt) ((SettingKey) controller.getTokenManager().getInterruptKeyForAlias(KeyConstants.INT_TMRI_NAME).get("enable")).getRegister()).getEnable();
        String interruptFlag = ((Interrupt) ((SettingKey) controller.getTokenManager().getInterruptKeyForAlias(KeyConstants.INT_TMRI_NAME).get("enable")).getRegister()).getFlag();

        timeoutPublisher.setStartTimer(timerName + TMR2_START_TIMER_NAME);
        timeoutPublisher.setStopTimer(timerName + TMR2_STOP_TIMER_NAME);
        timeoutPublisher.setReadTimer(timerName + TMR2_READ_TIMER_NAME);
        timeoutPublisher.setWriteTimer(timerName + TMR2_WRITE_TIMER_NAME);
        timeoutPublisher.setInterruptHandler(timerName + TMR2_SET_INTERRUPT_HANDLER_NAME);

        // The text PR followed by the instance, so instance 2 gives PR2 for use in generated C.
        timeoutPublisher.setTimerMaxCount(KeyConstants.REG_PR + controller.instance); // period register of this instance
        // Reads the max count and read-timer name set above, so it must come after them; for
        // module TMR2 instance 2 it yields PR2 - TMR2_ReadTimer().
        timeoutPublisher.setTicksUntilIRQ(timeoutPublisher.getTimerMaxCount() + " - " + timeoutPublisher.getReadTimer() + "()");
        // Each string is pasted into generated C as a statement or expression; the ternary text
        // yields 1 or 0.
        timeoutPublisher.setStartIRQ(interruptEnable + " = 1");
        timeoutPublisher.setStopIRQ(interruptEnable + " = 0");
        timeoutPublisher.setIsIRQEnabled("(" + interruptEnable + " == 1?1:0)");
        timeoutPublisher.setClearIntFlag(interruptFlag + " = 0");
        timeoutPublisher.setGetIntFlag(interruptFlag);

        timeoutPublisher.setHeader(timerName.toLowerCase() + ".h");

        //Period Key
        ITokenKey periodKey = findKey(KeyConstants.CUST_TIMER_PERIOD_ACTUAL);
        // Copied only when the key is found and holds a value; otherwise the timeout publisher
        // keeps whatever it held before.
        if (periodKey != null && controller.tokenStore.hasKey(periodKey) && controller.tokenStore.hasValue(periodKey)) {
            timeoutPublisher.setPeriod((String) controller.tokenStore.getValue(periodKey));
        }
        // The interrupt enable setting key, copied over only under the same conditions as the
        // period.
        ITokenKey interruptStateKey = controller.getTokenManager().getSettingKeyForAlias(KeyConstants.INT_TMRI_NAME, "enable");
        if (interruptStateKey != null && controller.tokenStore.hasKey(interruptStateKey) && controller.tokenStore.hasValue(interruptStateKey)) {
            timeoutPublisher.setInterruptState((String) controller.tokenStore.getValue(interruptStateKey));
        }

    }

    public Map<String, String> getGenericTimerMap() {

        return this.genericTimerMap;
    }

    /**
     * Linear scan over all keys that returns the first exact name match, or null when none
     * matches.
     */
    private ITokenKey findKey(String keyName) {
        Set<ITokenKey> keySet = this.controller.getTokenManager().getKeySet();
        for (ITokenKey key : keySet) {
            if (key.getName().equals(keyName)) {
                return key;
            }
        }
        return null;
    }

}
