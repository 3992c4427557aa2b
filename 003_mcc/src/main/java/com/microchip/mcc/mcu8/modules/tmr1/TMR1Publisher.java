/*
 * Publishes TMR1's timer data on the publish/subscribe bus so other modules can read the period,
 * prescaler, interrupt state, callback rate and the names of the generated timer functions.
 * publishTopics sends token-backed topics through one BasePublisher. It also registers the period,
 * interrupt and callback keys and the function names with a GenericTimerPublisher, and adds two
 * map topics that are computed on request. The function-name map is filled on the first request
 * and then kept. The timeout map is rebuilt on every request from the module name, the interrupt
 * register and the token store. unPublishAll withdraws the topics from the base and generic
 * publishers.
 */
package com.microchip.mcc.mcu8.modules.tmr1;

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

public class TMR1Publisher {

    /**
     * Carries the TIMER1/... topics and the timeout topic; unPublishAll withdraws them.
     */
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    private final GenericTimerPublisher genericTimerPublisher;
    /**
     * Holds the timeout function strings; setTimeoutData overwrites its fields each time the
     * timeout topic's data is requested.
     */
    TimeoutPublisher timeoutPublisher = new TimeoutPublisher();
    /**
     * Cache for populateTMR1Functions; it stays empty until the TIMER1/TMR1Functions data is first
     * requested, then it is filled once and returned as is.
     */
    private final Map<String, String> tmr1FunctionMap = new HashMap<>();

    /**
     * TMR1Publisher() public constructor.
     *
     * Create publisher and save controller. Create genericTimerPublisher to
     * publish generic timer functions to other modules so they don't need to
     * know about the TMR implementations explicitly
     *
     * @param controller
     */
    public TMR1Publisher(final DefaultModuleController controller) {
        this.publisher = new BasePublisher(controller);
        this.controller = controller;
        this.genericTimerPublisher = new GenericTimerPublisher(controller);
    }

    /**
     * Publish TMR1's topics.
     */
    public void publishTopics() {

        // findKey scans the whole key set by name and returns null when no key has that name.
        publisher.publish(new TokenValuePublisherData("TIMER1/period", findKey("timerPeriodActual")));
        publisher.publish(new TokenValuePublisherData("TIMER1/preScaler", controller.getTokenManager().getSettingKeyForAlias("TCKPS")));
        publisher.publish(new TokenValuePublisherData("TIMER1/interruptState", controller.getTokenManager().getSettingKeyForAlias("TMRI", "enable")));
        publisher.publish(new TokenValuePublisherData(("TIMER1/callBackRate"), findKey("CallbackFuncRate")));

        // The map is computed inside getData rather than here, so the interrupt register is read
        // only when the data is requested, not at publish time.
        publisher.publish(new ABasePublisherData<Map<String, String>>(("TIMER1/TMR1Functions")) {
            @Override
            public Map<String, String> getData(String topic) {
                // The map is filled on the first call only; later calls return the cached map
                // unchanged.
                if (getFunctionMap().isEmpty()) {
                    populateTMR1Functions();
                }
                return getFunctionMap();
            }
        });

        //publish generic timer token
        genericTimerPublisher.publishPeriodToken(controller.getTokenManager().getCustomKeyForName("timerPeriodActual"));
        genericTimerPublisher.publishInterruptStateKey(controller.getTokenManager().getSettingKeyForAlias("TMRI", "enable"));
        genericTimerPublisher.publishCallBackRateKey(controller.getTokenManager().getCustomKeyForName("CallbackFuncRate"));

        //publish genericTimer interface
        genericTimerPublisher.publishGenericTimerInterface();

        // Fills in the generic function names after the interface is published; every name depends
        // only on controller.moduleName.
        setGenericTimerData();

        //publish timeout class
        publisher.publish(new ABasePublisherData<Map<String, String>>(timeoutPublisher.getTopics()) {
            @Override
            public Map<String, String> getData(String string) {
                // Unlike the function map, the timeout data is recomputed on each request, so the
                // period and interrupt state match the token store at that moment.
                setTimeoutData();
                return timeoutPublisher.getTimeoutFunctionsMap();
            }
        });

    }

    /**
     * Withdraws everything publishTopics registered, through the generic publisher and then the
     * base publisher.
     */
    public void unPublishAll() {
        genericTimerPublisher.unpublish();
        publisher.unpublish();
    }

    /**
     * Returns the live cache map, so callers see, and can change, the same object that getData
     * returns.
     */
    public Map<String, String> getFunctionMap() {
        return tmr1FunctionMap;
    }

    /**
     * Maps template keys to C symbol names built from the module name; with a module name of TMR1,
     * StartTimer maps to TMR1_StartTimer and timerHeader maps to tmr1.h.
     */
    private void populateTMR1Functions() {
        //This creates a collection of the interface for the timer for use in the file template
        String timerName = controller.moduleName;
        // The enable and flag bit names come from the Interrupt register behind the TMRI enable
        // setting; the casts require that key to be a SettingKey whose register is an Interrupt.
        String interruptEnable = ((Interrupt) ((SettingKey) controller.getTokenManager().getInterruptKeyForAlias("TMRI").get("enable")).getRegister()).getEnable();
        String interruptFlag = ((Interrupt) ((SettingKey) controller.getTokenManager().getInterruptKeyForAlias("TMRI").get("enable")).getRegister()).getFlag();

        tmr1FunctionMap.put("StartTimer", timerName + "_StartTimer");
        tmr1FunctionMap.put("StopTimer", timerName + "_StopTimer");
        tmr1FunctionMap.put("ReadTimer", timerName + "_ReadTimer");
        tmr1FunctionMap.put("WriteTimer", timerName + "_WriteTimer");
        tmr1FunctionMap.put("SetInterruptHandler", timerName + "_SetInterruptHandler");
        tmr1FunctionMap.put("Initialize", timerName + "_Initialize");
        tmr1FunctionMap.put("LoadPeriodRegister", timerName + "_Reload");
        tmr1FunctionMap.put("HasOverflowOccured", timerName + "_HasOverflowOccured");
        tmr1FunctionMap.put("ISR", timerName + "_ISR");
        tmr1FunctionMap.put("TMRIE", timerName + "IE");
        tmr1FunctionMap.put("TMRIE", interruptEnable);
        tmr1FunctionMap.put("TMRIF", interruptFlag);
        tmr1FunctionMap.put("timerHeader", timerName.toLowerCase() + ".h");
    }

    private void setGenericTimerData() {
        String timerName = controller.moduleName;
        genericTimerPublisher.setInitialize(timerName + "_Initialize");
        genericTimerPublisher.setStartTimer(timerName + "_StartTimer");
        genericTimerPublisher.setStopTimer(timerName + "_StopTimer");
        genericTimerPublisher.setReadTimer(timerName + "_ReadTimer");
        genericTimerPublisher.setWriteTimer(timerName + "_WriteTimer");
        genericTimerPublisher.setISR(timerName + "_ISR");
        genericTimerPublisher.setReload(timerName + "_Reload");
        genericTimerPublisher.setInterruptHandler(timerName + "_SetInterruptHandler");
        genericTimerPublisher.setHeader(timerName.toLowerCase() + ".h");
    }

    /**
     * Rebuilds every timeout string as a C expression from the module name and the TMRI interrupt
     * bit names.
     */
    private void setTimeoutData() {
        String timerName = controller.moduleName;
        String interruptEnable = ((Interrupt) ((SettingKey) controller.getTokenManager().getInterruptKeyForAlias("TMRI").get("enable")).getRegister()).getEnable();
        String interruptFlag = ((Interrupt) ((SettingKey) controller.getTokenManager().getInterruptKeyForAlias("TMRI").get("enable")).getRegister()).getFlag();

        timeoutPublisher.setStartTimer(timerName + "_StartTimer");
        timeoutPublisher.setStopTimer(timerName + "_StopTimer");
        timeoutPublisher.setReadTimer(timerName + "_ReadTimer");
        timeoutPublisher.setWriteTimer(timerName + "_WriteTimer");
        timeoutPublisher.setInterruptHandler(timerName + "_SetInterruptHandler");
        timeoutPublisher.setTimerMaxCount("(65535)");
        // With a module name of TMR1 this gives "(65535) - TMR1_ReadTimer()", the counts left
        // until the maximum count is reached.
        timeoutPublisher.setTicksUntilIRQ(timeoutPublisher.getTimerMaxCount() + " - " + timeoutPublisher.getReadTimer() + "()");
        // Starting and stopping the interrupt are emitted as assignments to the enable bit, for
        // example "X = 1" and "X = 0" for an enable bit named X.
        timeoutPublisher.setStartIRQ(interruptEnable + " = 1");
        timeoutPublisher.setStopIRQ(interruptEnable + " = 0");
        // Gives "(X == 1?1:0)" for an enable bit named X.
        timeoutPublisher.setIsIRQEnabled("(" + interruptEnable + " == 1?1:0)");
        timeoutPublisher.setClearIntFlag(interruptFlag + " = 0");
        timeoutPublisher.setGetIntFlag(interruptFlag);
        timeoutPublisher.setHeader(timerName.toLowerCase() + ".h");
        //add values to publisher that can have values
        ITokenKey periodKey = findKey("timerPeriodActual");
        // The period is copied only when the key exists and the store holds a value for it;
        // otherwise timeoutPublisher keeps whatever period it held before.
        if (periodKey != null) {
            if (controller.tokenStore.hasKey(periodKey) && controller.tokenStore.hasValue(periodKey)) {
                timeoutPublisher.setPeriod((String) controller.tokenStore.getValue(periodKey));
            }
        }
        ITokenKey interruptStateKey = controller.getTokenManager().getSettingKeyForAlias("TMRI", "enable");
        // Same guard as for the period: the interrupt state is copied only when the store has both
        // the key and a value.
        if (interruptStateKey != null) {
            if (controller.tokenStore.hasKey(interruptStateKey) && controller.tokenStore.hasValue(interruptStateKey)) {
                timeoutPublisher.setInterruptState((String) controller.tokenStore.getValue(interruptStateKey));
            }
        }
    }

    /**
     * Linear search by name that returns the first match in the set's iteration order, or null
     * when none matches.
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
