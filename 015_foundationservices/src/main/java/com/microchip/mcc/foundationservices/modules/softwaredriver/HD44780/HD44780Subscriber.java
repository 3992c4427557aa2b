package com.microchip.mcc.foundationservices.modules.softwaredriver.HD44780;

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
 * Contains subscribe code for the I2C Simple Master functions.
 */
public class HD44780Subscriber extends BaseSubscriber {

    // The I2CSimpleMaster module that this module is subscribing to
    private IPublisher publisher = null;

    // HashMap with the published function names
    private final Map<String, String> functionMap = new HashMap<>();

    // No direct reference to the I2CSIMPLEMASTER module class. Use topic
    public static final String I2CSIMPLEMASTER_FUNCTIONS_TOPIC = "I2CSIMPLEMASTER/Functions";

    // Subscriber Data object provided by the module subscribing in order to configure functionality
    private AMapSubscriberData<String, String> i2cFunctionSubscriber;

    public HD44780Subscriber(IModuleController controller) {
        super(controller);
    }

    /**
     * Subscribe topics
     *
     */
    public void subscribeTopics() {

        // Each call builds a new subscriber data object, replacing the earlier one.
        i2cFunctionSubscriber = new AMapSubscriberData<String, String>(I2CSIMPLEMASTER_FUNCTIONS_TOPIC, String.class, String.class) {
            private IPublisher getPublisher() {
                return HD44780Subscriber.this.publisher;
            }

            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {

                // Reference equality: data from any publisher other than the selected one is
                // ignored. putAll merges, so keys from earlier data stay.
                if (newValue.isPresent() && (getPublisher() == publisher)) {
                    // take the data only from the selected publisher
                    functionMap.putAll(newValue.get());
                }
            }
        };
        subscribe(i2cFunctionSubscriber);
    }

    /**
     * Set the publisher whose data this module uses.
     *
     * @param pub the selected publisher
     */
    public void setPublisher(IPublisher pub) {
        // Changing the publisher leaves the collected function map as it is.
        publisher = pub;
    }

    /**
     * Returns subscriber topics
     *
     * @return Set of topics
     */
    public Set<String> getTopics() {
        Set<String> topics = new HashSet<>();
        // Copied into a new set, so callers can change it freely. Throws if subscribeTopics has
        // not run.
        topics.addAll(i2cFunctionSubscriber.getTopics());
        return topics;
    }

    public boolean publisherLoaded() {
        // True only when a publisher is chosen and its controller is loaded.
        return publisher != null && publisher.getController().isLoaded();
    }

    /**
     * Return the function map for this publisher
     *
     * @return function map, Map<String, String>
     */
    public Map<String, String> getFunctionMap() {
        // Without a publisher, no refresh is done and the map is returned as last filled, possibly
        // empty.
        if (publisher != null) {
            i2cFunctionSubscriber.refresh(publisher);
        }
        return functionMap;
    }
}
