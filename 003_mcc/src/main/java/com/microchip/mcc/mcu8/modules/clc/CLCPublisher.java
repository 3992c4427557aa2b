/*
 * Publishes a CLC module's settings and driver interface over the project's publish/subscribe
 * service, through one BasePublisher tied to the module controller. publishTopics registers three
 * kinds of topic: a lazily filled map of driver function names, option-list topics for the mode
 * and the four data-select settings, and token-value topics for enable, mode, gate and data-select
 * settings. Each settings topic is registered only when the token manager resolves its alias, so a
 * device without a setting has no topic for it. unPublishAll passes removal to the same publisher.
 */
package com.microchip.mcc.mcu8.modules.clc;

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

public class CLCPublisher {
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    /**
     * Filled on the first request for the interface topic and reused after that. For example, with
     * a module named CLC1, initialize maps to CLC1_Initialize.
     */
    private final Map<String, String> functionMap = new HashMap<>();

    public static final String CLC_INTERFACE_TOPIC = "CLC/Interface";
    public static final String CLC_ENABLE_TOPIC = "CLC/enable";
    public static final String CLC_MODE_TOPIC = "CLC/mode";
    /**
     * Options topics add /options to the value topic name, giving CLC/mode/options.
     */
    public static final String CLC_MODE_OPTIONS_TOPIC = CLC_MODE_TOPIC + "/options";
    public static final String CLC_G1D1TRUE_TOPIC = "CLC/g1d1True";
    public static final String CLC_G2D2TRUE_TOPIC = "CLC/g2d2True";
    public static final String CLC_G3POLARITY_TOPIC = "CLC/g3Polarity";
    public static final String CLC_G4POLARITY_TOPIC = "CLC/g4Polarity";
    public static final String CLC_D1SELECT_TOPIC = "CLC/d1Select";
    public static final String CLC_D1SELECT_OPTIONS_TOPIC = CLC_D1SELECT_TOPIC + "/options";
    public static final String CLC_D2SELECT_TOPIC = "CLC/d2Select";
    public static final String CLC_D2SELECT_OPTIONS_TOPIC = CLC_D2SELECT_TOPIC + "/options";
    public static final String CLC_D3SELECT_TOPIC = "CLC/d3Select";
    public static final String CLC_D3SELECT_OPTIONS_TOPIC = CLC_D3SELECT_TOPIC + "/options";
    public static final String CLC_D4SELECT_TOPIC = "CLC/d4Select";
    public static final String CLC_D4SELECT_OPTIONS_TOPIC = CLC_D4SELECT_TOPIC + "/options";

    public CLCPublisher(DefaultModuleController controller) {
        this.publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public void publishTopics() {
        publisher.publish(new ABasePublisherData<Map<String, String>>(CLC_INTERFACE_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
                // The map is filled only while it is empty, so later requests get the same
                // entries, and the module name is read at the first request.
                if(CLCPublisher.this.getFunctionMap().isEmpty()) {
                    CLCPublisher.this.populateFunctions();
                }
                return CLCPublisher.this.getFunctionMap();
            }

        });

        // Registered only when LCMODE resolves, the same condition that guards the LCMODE value
        // topic below.
        if(!(controller.getTokenManager().getSettingKeyForAlias("LCMODE") == null)) {
            publisher.publish(new ABasePublisherData<List<String>>(CLC_MODE_OPTIONS_TOPIC) {
                @Override
                public List<String> getData(String topic) {
                    // getData builds a new option list on each request rather than caching one.
                    return CLCPublisher.this.getOptions("LCMODE");
                }
            });
        }

        if(!(controller.getTokenManager().getSettingKeyForAlias("LCD1S") == null)) {
            publisher.publish(new ABasePublisherData<List<String>>(CLC_D1SELECT_OPTIONS_TOPIC) {
                @Override
                public List<String> getData(String topic) {
                    return CLCPublisher.this.getOptions("LCD1S");
                }
            });
        }

        if(!(controller.getTokenManager().getSettingKeyForAlias("LCD2S") == null)) {
            publisher.publish(new ABasePublisherData<List<String>>(CLC_D2SELECT_OPTIONS_TOPIC) {
                @Override
                public List<String> getData(String topic) {
                    return CLCPublisher.this.getOptions("LCD2S");
                }
            });
        }

        if(!(controller.getTokenManager().getSettingKeyForAlias("LCD3S") == null)) {
            publisher.publish(new ABasePublisherData<List<String>>(CLC_D3SELECT_OPTIONS_TOPIC) {
                @Override
                public List<String> getData(String topic) {
                    return CLCPublisher.this.getOptions("LCD3S");
                }
            });
        }

        if(!(controller.getTokenManager().getSettingKeyForAlias("LCD4S") == null)) {
            publisher.publish(new ABasePublisherData<List<String>>(CLC_D4SELECT_OPTIONS_TOPIC) {
                @Override
                public List<String> getData(String topic) {
                    return CLCPublisher.this.getOptions("LCD4S");
                }
            });
        }

        publishSettingKey(CLC_ENABLE_TOPIC, "LCEN");
        publishSettingKey(CLC_MODE_TOPIC, "LCMODE");

        // The three-argument form scopes the alias lookup by a register name, here LCG1D1T within
        // CLCGLS0. Both polarity topics look up fields of CLCPOL.
        publishSettingKey(CLC_G1D1TRUE_TOPIC, "CLCGLS0", "LCG1D1T");
        publishSettingKey(CLC_G2D2TRUE_TOPIC, "CLCGLS1", "LCG2D2T");
        publishSettingKey(CLC_G3POLARITY_TOPIC, "CLCPOL", "LCG3POL");
        publishSettingKey(CLC_G4POLARITY_TOPIC, "CLCPOL", "LCG4POL");

        publishSettingKey(CLC_D1SELECT_TOPIC, "LCD1S");
        publishSettingKey(CLC_D2SELECT_TOPIC, "LCD2S");
        publishSettingKey(CLC_D3SELECT_TOPIC, "LCD3S");
        publishSettingKey(CLC_D4SELECT_TOPIC, "LCD4S");
    }

    private void publishSettingKey(String topicName, String regName, String keyName) {

        // A setting that does not resolve is skipped, so no topic is published with a null key.
        if (controller.getTokenManager().getSettingKeyForAlias(regName, keyName) != null) {
            publisher.publish(new TokenValuePublisherData(
                    topicName,
                    controller.getTokenManager().getSettingKeyForAlias(regName, keyName)));
        }
    }

    private void publishSettingKey(String topicName, String keyName) {

        if (controller.getTokenManager().getSettingKeyForAlias(keyName) != null) {
            publisher.publish(new TokenValuePublisherData(
                    topicName,
                    controller.getTokenManager().getSettingKeyForAlias(keyName)));
        }
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

    public Map<String, String> getFunctionMap() {
        return functionMap;
    }

    private void populateFunctions() {
        String moduleName = controller.getModule().getName();

        // Function names keep the module name's case while the header name is lower-cased, so CLC1
        // gives CLC1_ISR and clc1.h.
        functionMap.put("initialize", moduleName + "_Initialize");
        functionMap.put("outputStatusGet", moduleName + "_OutputStatusGet");
        functionMap.put("isrName", moduleName + "_ISR");
        functionMap.put("clcName", moduleName);
        functionMap.put("clcHeader", controller.getModule().getName().toLowerCase() + ".h");
    }

    /**
     * Returns option names in the order the token manager's collection yields them, in a new list
     * on each call. Within this class it is called only after the alias has resolved.
     */
    public List<String> getOptions(String keyName) {
        List<String> optionList = new ArrayList<>();
        Collection<ITokenKey> options = controller.getTokenManager()
                .getOptions(controller.getTokenManager().getSettingKeyForAlias(keyName));
        for (ITokenKey option : options) {
            optionList.add(option.getName());
        }
        return optionList;
    }
}
