package com.microchip.mcc.mcu8.common.helpers;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurationRequests;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 *
 * ConfigurableSubcriberHelper class. Class used for helping to subscribe for
 * the custom token configurations change for its manager/common module and to
 * give back the call back to the caller class. The Type from the generic should
 * always be pass as String for receiving the callback on changing the
 * configuration for the registered configurations in the helper activator in
 * the sequence one. This class uses an anonymous subclass of the
 * ABasePublisherData class to override the getData Method, as per that the
 * caller class has to implement the onSubscribedDataRecieve method as per the
 * Interface ISubscriberCallback defined in it,
 *
 */
public class ConfigurableSubcriberHelper<Type> {

    /**
     * Installed Modules should not change this BasePublisher while initializing
     * the objects for ConfigurableSubcriberHelper.
     */
    private final BasePublisher publisher;

    /**
     * Object of the {@link ConfigurationRequestData}
     */
    private ConfigurableSubcriberHelper<Type>.ConfigurationRequestData configurationRequestData;

    /**
     * Abstract object of abstract class {@link ABasePublisherData}
     */
    private ABasePublisherData<ConfigurationRequests<Type>> configurationRequestPublisher;

    /**
     * Reference of the class type of the incoming generic type for publishing
     * data.
     */
    private final Class<Type> clazz;

    /**
     * Instance of the Module Controller that will be passed by the caller class
     * for its reference, so that this class can obtain the instance of Token
     * Manager for getting the Custom User Keys object.
     */
    private IModuleController controller;

    /**
     * Container for holding all the Key/Topic pairs of the associated
     * registered custom tokens.
     */
    private final Map<String, String> allCustomKeyTopicsMap = new HashMap<>();

    /**
     * Instance of the {@link ISubscriberCallback} for assigning the Callback
     * implementation of the caller class for firing when the non Map
     * subscription for the GUI configuration data changes.
     */
    private ISubscriberCallback mSubStrCallback;

    /**
     * Instance of the {@link IMapSubcriberCallback}for assigning the Callback
     * implementation of the caller class for firing when the Map subscription
     * for the GUI configuration data changes.
     */
    private IMapSubcriberCallback mapSubcriberCallback;

    /**
     * Constructor of the ConfigurableSubcriberHelper, takes the instance of the
     * MduleController as first argument for instantiating the BasePublisher and
     * Class<Type> type as second Arg for supporting the generic implementation
     * in the ConfigurationRequestData class extends from
     * ConfigurationRequests.
     *
     * @param argConroller
     * @param aClass
     *
     */
    public ConfigurableSubcriberHelper(IModuleController argConroller, Class<Type> aClass) {

        // The controller is kept here because registerAllCustomKeyTopics reads the token manager
        // and module name from it. A null class type fails at once with a NullPointerException.
        this.publisher = new BasePublisher(argConroller);
        this.controller = argConroller;
        this.clazz = Objects.requireNonNull(aClass, "Class type must not be null");

    }

    /**
     * Method used for registering all the custom key topics associated with the
     * custom tokens for the controller.
     */
    public void registerAllCustomKeyTopics() {

        // The token manager must be a CustomTokenManager; any other type throws
        // ClassCastException. A null token manager registers nothing.
        final CustomTokenManager customTokenManager = (CustomTokenManager) this.controller.getTokenManager();
        if (customTokenManager != null) {
            final Map<String, CustomKey> customKeyMap = customTokenManager.getCustomKeyMap();
            if (customKeyMap != null) {
                for (Map.Entry<String, CustomKey> entry : customKeyMap.entrySet()) {
                    String key = entry.getKey();
                    final StringBuilder customKeyTopic = new StringBuilder();
                    // Only the module name is upper-cased. Module "uart" with key "baud" gives
                    // "UART/baud/config".
                    customKeyTopic.append((this.controller.getModule().getName().toUpperCase())).append("/").append(key).append("/").append("config");
                    // Calling this again overwrites topics for the same keys and keeps entries
                    // added earlier, including custom topics.
                    this.allCustomKeyTopicsMap.put(key, customKeyTopic.toString());
                }
            }
        }

    }

    /**
     * Returns the topic for the passed custom token name, if the map contains
     * the same with the give key.
     *
     * @param customKeyName
     * @return String returning the topic for the key if present otherwise
     * returns ""
     */
    public String getTopicByCustomKeyName(String customKeyName) {

        String topic = "";
        // Returns "" for an unknown key, so callers cannot tell a missing key from an empty topic.
        if (!this.allCustomKeyTopicsMap.isEmpty() && this.allCustomKeyTopicsMap.containsKey(customKeyName)) {
            topic = this.allCustomKeyTopicsMap.get(customKeyName);
        }
        return topic;
    }

    /**
     * Util method for getting the custom token key name based on the passed
     * argument of the topic if the map contains the same.
     *
     * @param topic
     * @return String returns the custom key name for the passed topic if
     * mapping present in the map, otherwise returns "".
     */
    public String getCustomKeyByTopics(String topic) {

        String customKey = "";
        // This is a linear reverse lookup. If several keys share one topic, the key returned is
        // the first in HashMap iteration order, which is unspecified.
        if (!this.allCustomKeyTopicsMap.isEmpty() && this.allCustomKeyTopicsMap.containsValue(topic)) {

            for (Map.Entry<String, String> eachEntry : this.allCustomKeyTopicsMap.entrySet()) {

                if (topic.equals(eachEntry.getValue())) {

                    customKey = eachEntry.getKey();
                    break;
                }
            }
        }
        return customKey;
    }

    /**
     * Utility method for facilitating the caller class for registering topic
     * which is not defined as per the pattern of registered token in the
     * initialization. Example use case is for a index based custom token key
     * re-usability /SpeedPlayAround_0:[0], /SpeedPlayAround_0:[1].
     *
     * @param topic
     */
    public void registerCustomTopic(String topic) {

        if (this.allCustomKeyTopicsMap != null) {

            // The topic is stored as both key and value. getCustomKeyByTopics then returns the
            // topic itself, and subscribeForTopics publishes it unchanged.
            this.allCustomKeyTopicsMap.put(topic, topic);
        }
    }

    /**
     * Interface for callback post subscription. The caller class to implement
     * this Interface to get the callback on any change on the Token value for
     * the registered custom key.
     *
     */
    public interface ISubscriberCallback {

        /**
         * Callback for returning that on the non Map datatype based
         * subscription.
         *
         * @param topic
         * @param data
         */
        public void onSubscribedDataRecieve(String topic, String data);

    }

    /**
     * Interface for callback post subscription. The caller class to implement
     * this Interface to get the callback on any change on the Token value for
     * the registered custom key.
     *
     * If the Type is Map, then Map<String, Map<String, String>> will be the
     * value.
     *
     */
    public interface IMapSubcriberCallback {

        /**
         * Callback for returning Map<String, Map<String, String>> on the Map
         * datatype based subscription.
         *
         * @param topic
         * @param data
         */
        public void onSubscribedMapDataRecieve(String topic, Map<String, Map<String, String>> data);

    }

    /**
     * Setter method for setting the instance of the ISubscriberCallback to the
     * private reference of this class. Used for the caller class that requires
     * the Non Map based subscription of the configuration requests in GUI.
     *
     * @param mSubStrCallback
     */
    public void setStringSubscriber(ISubscriberCallback mSubStrCallback) {

        // Passing null stops String callbacks only; onRequestChange still dispatches Map data to
        // the map callback.
        this.mSubStrCallback = mSubStrCallback;
    }

    /**
     * Setter method for setting the instance of the IMapSubcriberCallback to
     * the private reference of this class. Used for the caller class that
     * requires the Map based subscription of the configuration requests in GUI.
     *
     * @param mapCallback
     */
    public void setMapSubscriber(IMapSubcriberCallback mapCallback) {

        // Must be set before any Map request arrives, because the map callback is invoked without
        // a null check.
        this.mapSubcriberCallback = mapCallback;
    }

    /**
     * Constructor for the ConfigurableSubcriberHelper that takes the
     * ISubscriberCallback reference from the caller for passing the
     * notification of the changes on the configuration done by the GUI. The
     * caller has to implement the callback function for on any changes in the
     * settings from the GUI, that needs to be intimated to the caller.
     *
     * @param argConroller
     * @param callback
     * @param clazz
     *
     */
    public ConfigurableSubcriberHelper(IModuleController argConroller, ISubscriberCallback callback, Class<Type> clazz) {

        // This constructor does not set controller. With it, topics have to be added through
        // registerCustomTopic rather than registerAllCustomKeyTopics, which dereferences
        // controller.
        this.publisher = new BasePublisher(argConroller);
        this.mSubStrCallback = callback;
        this.clazz = Objects.requireNonNull(clazz, "Class type must not be null");
    }

    /**
     * Method for registering all the subscription from the caller for any
     * change in configuration for each token.
     *
     * Here we use the override style of binding the topic to the custom token.
     */
    public void subscribeForTopics() {

        // Publishes one entry for each topic registered so far. Topics registered later are not
        // published unless this is called again, and a repeat call publishes every topic again.
        for (String eachTopic : this.allCustomKeyTopicsMap.values()) {
            // The field keeps only the last publisher data created. Each one builds its request
            // data for whatever topic it is asked for.
            this.configurationRequestPublisher = new ABasePublisherData<ConfigurationRequests<Type>>(eachTopic) {
                @Override
                public ConfigurationRequests<Type> getData(String topic) {

                    return ConfigurableSubcriberHelper.this.getConfigurationRequestData(topic);
                }
            };

            if (publisher != null) {
                this.publisher.publish(this.configurationRequestPublisher);
            }
        }
    }

    /**
     * Returns the instance of the {@link ConfigurationRequestData} for binding
     * the topics that in trun initializes the ConfigurationRequests.
     *
     * @param topic
     * @return ConfigurationRequests
     */
    private ConfigurableSubcriberHelper<Type>.ConfigurationRequestData getConfigurationRequestData(String topic) {

        // A new request object is created on every call, and the field holds only the most recent
        // one.
        this.configurationRequestData = new ConfigurationRequestData(topic, this.clazz);
        return this.configurationRequestData;
    }

    /**
     * Inner class for handling the callbacks. Anytime if the settings of
     * the configurations change happens through the GUI, the respective
     * ISubscriberCallback implemented methods on onRequestChange will be
     * called. This will returns the changed data through the String parameters
     * of the ISubscriberCallback.
     *
     * The Type from the generic should always be pass as String for receiving
     * the callback on changing the configuration for the registered
     * configurations in the helper activator in the sequence one. The same
     * String will be passed through the interface for caller class usage to
     * execute the same as per its usage.
     *
     */
    private class ConfigurationRequestData extends ConfigurationRequests<Type> {

        /**
         * Store the topic for the concat with the map.
         */
        private final String topic;

        /**
         * Constructor of the ConfigurationRequestData that takes topic for
         * handling.
         *
         * @param topic
         * @param clazz
         */
        private ConfigurationRequestData(String topic, Class<Type> clazz) {

            // The class type goes to the superclass so that requests carry the generic type.
            super(clazz);
            this.topic = topic;
        }

        /**
         * Callbacks are handled for various type of data for now by implementing
         * each type of methods on callback based on the instance type.
         *
         * @param controller
         * @param oldRequest
         * @param newRequest
         */
        @Override
        public void onRequestChange(IModuleController controller, Type oldRequest, Type newRequest) {

            // Null requests and empty or null topics are ignored. String data is dispatched only
            // when the String callback is set. oldRequest is not passed on,
            // and types other than String or Map are dropped.
            if (this.topic != null && !this.topic.isEmpty() && newRequest != null) {

                if (newRequest instanceof String && ConfigurableSubcriberHelper.this.mSubStrCallback != null) {
                    ConfigurableSubcriberHelper.this.mSubStrCallback.onSubscribedDataRecieve(this.topic, newRequest.toString());
                } else if (newRequest instanceof Map<?, ?>) {

                    // This is an unchecked cast. The nested key and value types are not verified
                    // here, so a mismatched entry only fails where the callback reads it.
                    ConfigurableSubcriberHelper.this.mapSubcriberCallback.onSubscribedMapDataRecieve(this.topic, (Map<String, Map<String, String>>) newRequest);

                }
            }
        }

    }

}
