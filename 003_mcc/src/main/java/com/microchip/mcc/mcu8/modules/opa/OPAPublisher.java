/*
 * Publishes the op-amp module's data to the project's publish/subscribe system so that other
 * modules can find it. One topic carries a map of the driver's function and header names, built
 * lazily on first read. The other topics each expose a token setting, and a setting topic is
 * published only when the device defines that setting. unPublishAll withdraws everything that was
 * published through the same publisher instance.
 */
package com.microchip.mcc.mcu8.modules.opa;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class OPAPublisher {
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
	ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();

    /**
     * Holds the interface names. It stays empty until a subscriber first reads the interface
     * topic.
     */
    private final Map<String, String> functionMap = new HashMap<>();

    public static final String OPA_INTERFACE_TOPIC = "OPA/Interface";
    public static final String OPA_ENABLE_TOPIC =  "OPA/enable";
    public static final String OPA_POSCHANNEL_TOPIC = "OPA/posChannel";
    public static final String OPA_NEGCHANNEL_TOPIC = "OPA/negChannel";
    public static final String OPA_OVRMODE_TOPIC = "OPA/ovrMode";
    public static final String OPA_OVRSOURCE_TOPIC = "OPA/ovrSource";

    public OPAPublisher(DefaultModuleController controller) {
        this.publisher = new BasePublisher(controller);
        this.controller =controller;
    }

    public void publishTopics() {
        // The map is filled only while empty, so later reads return the same entries without
        // rebuilding them.
        publisher.publish(new ABasePublisherData<Map<String, String>>(OPA_INTERFACE_TOPIC) {
            @Override
            public Map<String, String> getData(final String topicName) {
                if (getFunctionMap().isEmpty()) {
                    populateFunctions();
                }
                return getFunctionMap();
            }
        });
        
        publishSettingKey(OPA_ENABLE_TOPIC, "OPACON", "OPAEN");
        publishSettingKey(OPA_OVRMODE_TOPIC, "OPACON", "OPAORM");
        publishSettingKey(OPA_OVRSOURCE_TOPIC, "OPAORS", "OPAORS");
        // Devices with a combined OPACH setting publish it only as the positive-channel topic, and
        // no negative-channel topic is published. Otherwise the separate OPANCH and OPAPCH
        // settings are published, each only if it exists.
        if(controller.getTokenManager().getSettingKeyForAlias("OPACH")!=null) {
        	publisher.publish(new TokenValuePublisherData(OPA_POSCHANNEL_TOPIC, controller.getTokenManager().getSettingKeyForAlias("OPACH")));

        } else {
        	publishSettingKey(OPA_NEGCHANNEL_TOPIC, "OPANCH");
        	publishSettingKey(OPA_POSCHANNEL_TOPIC, "OPAPCH");
        }
      }
    
    /**
     * Looks up the setting by register alias and setting alias. When the device lacks it, the
     * topic is not published at all, rather than published with an empty value.
     */
    private void publishSettingKey(String topicName, String regName, String keyName) {
        if (controller.getTokenManager().getSettingKeyForAlias(regName, keyName )!=null) {
        	publisher.publish(new TokenValuePublisherData(topicName, controller.getTokenManager().getSettingKeyForAlias(regName, keyName)));
        }
    }
    
    /**
     * Overload for settings that are looked up by setting alias alone, with no register alias.
     */
    private void publishSettingKey(String topicName, String keyName) {
        if (controller.getTokenManager().getSettingKeyForAlias(keyName )!=null) {
        	publisher.publish(new TokenValuePublisherData(topicName, controller.getTokenManager().getSettingKeyForAlias(keyName)));
        }
    }
    
    public void unPublishAll() {
        publisher.unpublish();
    }


    public Map<String, String> getFunctionMap() {
        return functionMap;
    }


    private void populateFunctions() {
		String moduleName=controller.getModule().getName();
		// A module named just "OPA" is treated as "OPA1". So "OPA" gives "OPA1_Initialize" and
		// opaName "OPA1", while the header still uses the raw name, "opa.h".
		if(moduleName.equals("OPA")) {
			moduleName="OPA1";
        }
    	functionMap.put("initialize", moduleName+"_Initialize");
    	functionMap.put("opaName", moduleName);
    	functionMap.put("opaHeader", controller.getModule().getName().toLowerCase()+".h");
    }
}
