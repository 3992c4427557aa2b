/*
 * Publishes the DSM's function interface and selected register settings as topics for other
 * modules to read. publishTopics first publishes a map of generated function names under
 * DSM/Interface. It then publishes one topic per setting, but only when the controller's token
 * manager resolves that setting's alias. Everything goes through a single BasePublisher, which
 * unPublishAll withdraws in one call. The function-name map stays empty until the interface topic
 * is first read, and it is filled from the module name at that point.
 */
package com.microchip.mcc.mcu8.modules.dsm;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class DSMPublisher {

    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    /**
     * Filled once by populateFunctions. An empty map is the only sign that it has not yet been
     * filled.
     */
    private final Map<String, String> functionMap = new HashMap<>();

    public static final String DSM_INTERFACE_TOPIC = "DSM/Interface";
    public static final String DSM_MODSOURCE_TOPIC = "DSM/modSource";
    public static final String DSM_HICARRIER_TOPIC = "DSM/hiCarrier";
    public static final String DSM_LOCARRIER_TOPIC = "DSM/loCarrier";
    public static final String DSM_HIGHSYNC_TOPIC = "DSM/highSync";
    
    public DSMPublisher(DefaultModuleController controller) {
        this.publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public void publishTopics() {
        this.publisher.publish(new ABasePublisherData<Map<String, String>>(DSM_INTERFACE_TOPIC) {
            @Override
            public Map<String, String> getData(final String topic) {
                // Filling on the first read means the function names use the module name as it
                // stands when a subscriber first asks, not when the topic was published.
                if (DSMPublisher.this.getFunctionMap().isEmpty()) {
                    DSMPublisher.this.populateFunctions();
                }
                return DSMPublisher.this.getFunctionMap();
            }
        });

        publishSettingKey(DSM_MODSOURCE_TOPIC, KeyConstants.REG_MDSRC, KeyConstants.SET_MDMS);
        publishSettingKey(DSM_HICARRIER_TOPIC, KeyConstants.REG_MDCARH, KeyConstants.SET_MDCH);        
        publishSettingKey(DSM_LOCARRIER_TOPIC, KeyConstants.REG_MDCARL, KeyConstants.SET_MDCL);
        // The high-carrier sync setting has no register alias here, so it uses the single-argument
        // lookup.
        publishSettingKey(DSM_HIGHSYNC_TOPIC, KeyConstants.SET_MDCHSYNC);
    }

    private void publishSettingKey(String topicName, String regName, String keyName) {
        // If the token manager cannot resolve the alias, the topic is simply not published.
        // Readers then find no topic rather than a null value.
        if (controller.getTokenManager().getSettingKeyForAlias(regName, keyName) != null) {
            this.publisher.publish(new TokenValuePublisherData(topicName, controller.getTokenManager().getSettingKeyForAlias(regName, keyName)));
        }
    }

    private void publishSettingKey(String topicName, String keyName) {
        if (controller.getTokenManager().getSettingKeyForAlias(keyName) != null) {
            this.publisher.publish(new TokenValuePublisherData(topicName, controller.getTokenManager().getSettingKeyForAlias(keyName)));
        }
    }
    
    public void unPublishAll() {
        this.publisher.unpublish();
    }

    public Map<String, String> getFunctionMap() {
        return functionMap;
    }

    /**
     * Example: for a module named DSM1, initialize maps to DSM1_Initialize, modulationStart to
     * DSM1_ModulationStart, dsmName to DSM1 and dsmHeader to dsm1.h.
     */
    private void populateFunctions() {
        final String moduleName = controller.getModule().getName();
        functionMap.put("initialize", moduleName + "_Initialize");
        functionMap.put("manualModulationSet", moduleName + "_ManualModulationSet");
        functionMap.put("manualModulationClear", moduleName + "_ManualModulationClear");
        functionMap.put("manualModulationToggle", moduleName + "_ManualModulationToggle");
        functionMap.put("modulationStart", moduleName + "_ModulationStart");
        functionMap.put("modulationStop", moduleName + "_ModulationStop");
        functionMap.put("dsmName", moduleName);
        functionMap.put("dsmHeader", controller.getModule().getName().toLowerCase() + ".h");
    }
}
