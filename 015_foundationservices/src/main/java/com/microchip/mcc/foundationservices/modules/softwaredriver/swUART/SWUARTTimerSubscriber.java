/*
 * Collects the timer settings a software UART needs from the timer module chosen as publisher:
 * period, prescaler and interrupt state as string properties, plus a map of timer function names.
 * The constructor seeds the map with placeholder names. subscribeTopics must run before
 * setPublisher or getTopics, which dereference subscriber-data fields that stay null until then.
 * setPublisher redirects the three property subscriptions and refreshes them at once, while the
 * function map is refreshed only when getFunctionMap is called. The getters fall back to "0" or
 * "disabled" when a property holds null.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.swUART;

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

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class SWUARTTimerSubscriber extends BaseSubscriber {

    /**
     * Null until setPublisher; publisherLoaded and getFunctionMap check for this, and the map
     * subscriber ignores changes from any publisher other than this one.
     */
    private IPublisher publisher = null;
    private final StringProperty period = new SimpleStringProperty("0");
    private final StringProperty prescaler = new SimpleStringProperty("0");
    private final StringProperty interruptState = new SimpleStringProperty("disabled");
    private final Map<String, String> functionMap = new HashMap<>();

    public static final String PERIOD_TOPIC = "TIMER0/period";
    public static final String PRESCALER_TOPIC = "TIMER0/preScaler";
    public static final String INTERRUPT_STATE_TOPIC = "TIMER0/interruptState";
    public static final String TMR0_FUNCTIONS_TOPIC = "TIMER0/TMR0Functions";

    private PropertySubscriberData<String> periodSubscriber;
    private PropertySubscriberData<String> prescalerSubscriber;
    private PropertySubscriberData<String> interruptStateSubscriber;
    private AMapSubscriberData<String, String> timerFunctionSubscriber;
    
    public SWUARTTimerSubscriber(IModuleController controller) {
        super(controller);
        initData();
    }

    /*
    *   Default timer function names, replaced by the ones the timer publishes
    */
    private void initData() {
        // Placeholder prefix; published entries overwrite these keys through putAll, and any key
        // the timer does not publish keeps its placeholder, e.g. TMRIE stays CUSTOMTIMERIE.
        final String timerName = "CUSTOMTIMER";
        functionMap.put("Initialize", timerName + "_Initialize");
        functionMap.put("StartTimer", timerName + "_StartTimer");
        functionMap.put("StopTimer", timerName + "_StopTimer");
        functionMap.put("ReadTimer", timerName + "_ReadTimer");
        functionMap.put("WriteTimer", timerName + "_WriteTimer");
        functionMap.put("LoadPeriodRegister", timerName + "_LoadPeriodRegister");
        functionMap.put("HasOverflowOccured", timerName + "_HasOverflowOccured");
        functionMap.put("ISR", timerName + "_ISR");
        functionMap.put("SetInterruptHandler", timerName + "_SetInterruptHandler");
        functionMap.put("TMRIE", timerName + "IE");
        functionMap.put("TMRIF", timerName + "IF");
    }

    @SuppressWarnings("unchecked")
    public void subscribeTopics() {
        // The property subscribers are created against the current publisher, which is null on a
        // first call, and setPublisher later points them at the real timer.
        periodSubscriber = new PropertySubscriberData<String>(publisher, PERIOD_TOPIC, period, String.class);
        prescalerSubscriber = new PropertySubscriberData<String>(publisher, PRESCALER_TOPIC, prescaler, String.class);
        interruptStateSubscriber = new PropertySubscriberData<String>(publisher, INTERRUPT_STATE_TOPIC, interruptState, String.class);
        // The map subscriber is built without a publisher; it reads the outer field through
        // getPublisher, so it always compares against the latest value given to setPublisher.
        timerFunctionSubscriber = new AMapSubscriberData<String, String>(TMR0_FUNCTIONS_TOPIC, String.class, String.class) {

            private IPublisher getPublisher() {
                return SWUARTTimerSubscriber.this.publisher;
            }

            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
                // Only a present value from the current publisher is merged, so updates from other
                // timers publishing the same topic are ignored, and keys missing from the update
                // keep their earlier values because the map is merged, not replaced.
                if (newValue.isPresent() && getPublisher() == publisher) {
                    SWUARTTimerSubscriber.this.functionMap.putAll(newValue.get());
                }
            }
        };

        subscribe(periodSubscriber);
        subscribe(prescalerSubscriber);
        subscribe(interruptStateSubscriber);
        subscribe(timerFunctionSubscriber);
    }

    /**
     * The refresh calls pull current values so the properties reflect the new timer right away
     * instead of waiting for its next change.
     */
    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
        periodSubscriber.setPublisher(publisher);
        prescalerSubscriber.setPublisher(publisher);
        interruptStateSubscriber.setPublisher(publisher);
        periodSubscriber.refresh(publisher);
        prescalerSubscriber.refresh(publisher);
        interruptStateSubscriber.refresh(publisher);
    }

    public Set<String> getTopics() {
        // Union of the four subscriptions' topics; the set drops duplicates.
        Set<String> topics = new HashSet<>();
        topics.addAll(periodSubscriber.getTopics());
        topics.addAll(prescalerSubscriber.getTopics());
        topics.addAll(interruptStateSubscriber.getTopics());
        topics.addAll(timerFunctionSubscriber.getTopics());
        return topics;
    }

    public boolean publisherLoaded() {
        // True only when a timer has been set and its controller reports that it is loaded.
        return (this.publisher != null) && this.publisher.getController().isLoaded();
    }

    public String getPeriod() {
        // A publisher can push null; the getter substitutes the same default the property started
        // with.
        if (period.get() == null) {
            return "0";
        } else {
            return period.get();
        }

    }

    public String getPrescaler() {
        if (prescaler.get() == null) {
            return "0";
        } else {
            return prescaler.get();
        }
    }

    public String getInterruptState() {
        if (interruptState.get() == null) {
            return "disabled";
        } else {
            return interruptState.get();
        }
    }

    public Map<String, String> getFunctionMap() {
        // Refreshing pulls the timer's current function names into the map before it is returned;
        // the returned map is the live field, so callers also see later merges.
        if (publisher != null) {
            timerFunctionSubscriber.refresh(publisher);
        }
        return functionMap;
    }
}
