package com.microchip.mcc.foundationservices.modules.softwaredriver.rtcounter;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The subscriber class for the subscriber topics of the rtc module
 * <p>
 * This subscriber subscribes to the generic timeout interface topic of the selected timer.
 */
public class RTCOUNTERSubscriber extends BaseSubscriber {

    /**
     * Keeps track of what publisher we are currently depending on
     */
    private IPublisher publisher = null;

    /**
     * This map contains all of the timer module settings.
     */
    private final Map<String, String> functionMap = new HashMap<>();

    /**
     * generic timeout interface topic
     */
    public static final String TIMEOUT_INTERFACE_TOPIC = "TIMER/genericTimeoutInterfaceV2";

    // The map subscriber used for the TIMER/genericTimeoutInterfaceV2 topic
    private AMapSubscriberData<String, String> timerFunctionSubscriber;

    public RTCOUNTERSubscriber(IModuleController controller) {
        super(controller);
    }

    /**
     * Subscribe method that is called when this module loads
     */
    public void subscribeTopics() {
        // Each call makes a new subscriber. It reads the publisher field when a change arrives, so
        // only data from the publisher set through setPublisher is kept. Updates without a new
        // value are ignored.
        timerFunctionSubscriber = new AMapSubscriberData<String, String>(TIMEOUT_INTERFACE_TOPIC, String.class, String.class) {
            private IPublisher getPublisher() {
                return publisher;
            }

            @Override
            public void onChanged(IPublisher data_source, String topic, Optional<Map<String, String>> oldval, Optional<Map<String, String>> newval) {
                if (newval.isPresent()) {
                    if (getPublisher() == data_source) {
                        // Merged, not replaced: keys missing from a newer map keep their earlier
                        // values.
                        functionMap.putAll(newval.get());
                    }
                }
            }
        };
        subscribe(timerFunctionSubscriber);
    }

    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
    }

    /**
     * subscribeTopics must have been called first; before that, timerFunctionSubscriber is null.
     */
    public Set<String> getTopics() {
        Set<String> topics = new HashSet<>();
        topics.addAll(timerFunctionSubscriber.getTopics());
        return topics;
    }

    public boolean publisherLoaded() {
        // False while no publisher is set or while its controller is not loaded.
        return publisher != null && publisher.getController().isLoaded();
    }

    /**
     * Returns true if the timer interrupt is enabled.
     */
    public boolean isTimerInterruptEnabled() {

        if (publisher != null) {
            // Pulls the current settings from the publisher before reading them.
            timerFunctionSubscriber.refresh(publisher);
        }
        // A missing key counts as disabled; the value is compared without regard to case.
        if (functionMap.containsKey("timerInterruptState"))
            return functionMap.get("timerInterruptState").equalsIgnoreCase("enabled");

        return false;
    }
    
    /**
     * Returns the live map, not a copy; the generator takes its entries through putAll.
     */
    public Map<String, String> getFunctionMap() {
        if (publisher != null)
            timerFunctionSubscriber.refresh(publisher);
        return functionMap;
    }    
}
