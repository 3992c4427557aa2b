/*
 * Reads function names and settings from the selected timer's interface topic into one map used by
 * code generation and validation. The controller chooses the timer with setPublisher, and data
 * from any other publisher on the topic is ignored. Reads through getFunctionMap and
 * isTimerInterruptsEnabled refresh from that publisher first, and the subscription is created on
 * demand if subscribeTopics has not run.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.timeoutdriver;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class TIMEOUTDRIVERSubscriber extends BaseSubscriber {

    private IPublisher publisher = null;

    /**
     * Seeded in the constructor with an empty string for each expected key, so lookups of these
     * keys never return null even before a timer has published; published values overwrite the
     * seeds.
     */
    private final Map<String, String> functionMap = new HashMap<>();
    public static final String TIMEOUT_INTERFACE_TOPIC = "TIMER/genericTimeoutInterfaceV2";
    private AMapSubscriberData<String, String> timerFunctionSubscriber;

    public TIMEOUTDRIVERSubscriber(IModuleController controller) {
        super(controller);
        functionMap.put("timerPeriodSeconds", "");
        functionMap.put("timerPeriodMilliSeconds", "");
        functionMap.put("timerPeriodMicroSeconds", "");
        functionMap.put("timerPeriodNanoSeconds", "");
        functionMap.put("timerInterruptState", "");
        functionMap.put("timerHeader", "");
        functionMap.put("StartTimer", "");
        functionMap.put("StopTimer", "");
        functionMap.put("ReadTimer", "");
        functionMap.put("WriteTimer", "");
        functionMap.put("SetInterruptHandler", "");
        functionMap.put("TimerMaxCount", "");
        functionMap.put("TicksUntilIRQ", "");
        functionMap.put("StartIRQ", "");
        functionMap.put("StopIRQ", "");
        functionMap.put("isIRQEnabled", "");
        functionMap.put("ClearIntFlag", "");
        functionMap.put("GetIntFlag", "");
    }

    public void subscribeTopics() {
        // Each call builds and subscribes a new subscription object.
        timerFunctionSubscriber = new AMapSubscriberData<String, String>(TIMEOUT_INTERFACE_TOPIC, String.class, String.class) {

            private IPublisher getPublisher() { return TIMEOUTDRIVERSubscriber.this.publisher; }
            
            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
                // Identity comparison: only the publisher set by setPublisher may update the map,
                // and an absent new value leaves it unchanged.
                if (newValue.isPresent() && getPublisher() == publisher) {
                    // Merges rather than replaces, so keys the timer does not send keep their
                    // previous or empty values.
                    TIMEOUTDRIVERSubscriber.this.functionMap.putAll(newValue.get());
                }
            }
        };
        subscribe(timerFunctionSubscriber);
    }

    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
    }

    public Set<String> getTopics() {
        Set<String> topics = new HashSet<>();
        topics.addAll(getTimerFunctionSubscriber().getTopics());
        return topics;
    }

    public boolean publisherLoaded() {
        // True only when a timer is set and its controller reports loaded.
        return (publisher != null) && publisher.getController().isLoaded();
    }

    public Map<String,String> getFunctionMap()
    {
        if (publisher != null) {
            getTimerFunctionSubscriber().refresh(publisher);
        }
        return functionMap;
    }

    public boolean isTimerInterruptsEnabled() {
        if (publisher != null)
        {
            getTimerFunctionSubscriber().refresh(publisher);
        }
        // Compared ignoring case; the empty seed counts as not enabled.
        return functionMap.get("timerInterruptState").equalsIgnoreCase("enabled");
    }

    private AMapSubscriberData<String, String> getTimerFunctionSubscriber() {
        // Subscribes lazily, so callers that run before load still get a subscription.
        if (timerFunctionSubscriber == null) {
            subscribeTopics();
        }
        return timerFunctionSubscriber;
    }
}
