/*
 * Publishes read-only DAC data for other modules through one BasePublisher tied to the module
 * controller. publishTopics adds the interface topic, whose map of generated driver function names
 * is filled on first request. It also adds the positive-reference options topic and the value
 * topics for required reference, VDD and positive reference, each only when the token manager has
 * the matching key. unPublishAll withdraws everything published through that same publisher.
 */
package com.microchip.mcc.mcu8.modules.dac;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DACPublisher {

    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();

    /**
     * Filled once by populateFunctions and then served as is on every later request.
     */
    private final Map<String, String> functionMap = new HashMap<String, String>();
    // Topic Definitions used to identify data associated with the topic.
    public static final String DAC_INTERFACE_TOPIC = "DAC/Interface";
    public static final String DAC_VALUE_TOPIC = "DAC/value";
    public static final String DAC_VDD_TOPIC = "DAC/vdd";
    public static final String DAC_POSREF_TOPIC = "DAC/posRef";
    public static final String DAC_POSREF_OPTIONS_TOPIC = "DAC/posRef/options";

    /*
     * Constructor
     */
    public DACPublisher(DefaultModuleController controller) {
        publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    /*
     * Publishes the topics associated with the DAC module to publisher. Topic
     * data can be main tained in Map,List or Values etc.
     */
    public void publishTopics() {
        publisher.publish(new ABasePublisherData<Map<String, String>>(DAC_INTERFACE_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
                // This check makes the fill lazy, so the module name is read at the first request
                // and not at publish time.
                if (getFunctionMap().isEmpty()) {
                    populateFunctions();
                }
                return getFunctionMap();
            }
        });

        // Devices with no DACPSS setting get no options topic, so getOptions is never asked about
        // an absent key from here.
        if (controller.getTokenManager().getSettingKeyForAlias("DACPSS") != null) {
            publisher.publish(new ABasePublisherData<List<String>>(DAC_POSREF_OPTIONS_TOPIC) {
                @Override
                public List<String> getData(String topic) {
                    return getOptions("DACPSS");
                }
            });
        }

        // Each helper publishes only when its key exists, so a missing token drops that topic
        // without any error.
        publishCustomKey(DAC_VALUE_TOPIC, "refRequiredRef");
        publishCustomKey(DAC_VDD_TOPIC, "refVdd");
        publishSettingKey(DAC_POSREF_TOPIC, "DACPSS");
    }

    /*
     *   functionality to publish the Custom tokenKey.
     */
    private void publishCustomKey(String topicName, String keyName) {
        if (controller.getTokenManager().getCustomKeyForName(keyName) != null) {
            publisher.publish(new TokenValuePublisherData(topicName, controller.getTokenManager().getCustomKeyForName(keyName)));
        }
    }

    /*
     *   functionality to publish the Setting tokenKey.
     */
    private void publishSettingKey(String topicName, String keyName) {
        if (controller.getTokenManager().getSettingKeyForAlias(keyName) != null) {
            publisher.publish(new TokenValuePublisherData(topicName, controller.getTokenManager().getSettingKeyForAlias(keyName)));
        }
    }

    /*
     * Un Publishes all the Topics associated with publisher.
     */
    public void unPublishAll() {
        publisher.unpublish();
    }

    /**
     * Returns the live map, so a caller that changes it also changes what the interface topic
     * serves.
     */
    public Map<String, String> getFunctionMap() {
        return functionMap;
    }

    /*
     * Fills the map of generated driver function names for this module.
     */
    private void populateFunctions() {
        // For module DAC1 this gives DAC1_Initialize, DAC1_SetOutput, DAC1_GetOutput, name DAC1
        // and header dac1.h.
        String moduleName = controller.getModule().getName();
        functionMap.put("dacInitialize", moduleName + "_Initialize");
        functionMap.put("dacSetOutput", moduleName + "_SetOutput");
        functionMap.put("dacGetOutput", moduleName + "_GetOutput");
        functionMap.put("dacName", moduleName);
        functionMap.put("dacHeader", controller.getModule().getName().toLowerCase() + ".h");
    }

    /*
     * Returns the option names of the setting key with the given alias.
     */
    public List<String> getOptions(String keyName) {
        // Options are reduced to their names in the order the token manager returns them. The
        // alias must resolve to a setting key.
        List<String> optionList = new ArrayList<String>();
        Collection<ITokenKey> options = controller.getTokenManager().getOptions(controller.getTokenManager().getSettingKeyForAlias(keyName));
        for (ITokenKey option : options) {
            optionList.add(option.getName());
        }
        return optionList;
    }
}
