/*
 * Publishes a map of driver function names under the topic "MEMORY/interface" so that other
 * modules can look them up. The map is filled on the first getData call that finds it empty and is
 * reused after that; unPublishAll withdraws the topic. The header entry is the lower-cased module
 * name plus ".h", the same name MEMORYGenerator gives the generated header.
 */
package com.microchip.mcc.mcu8.modules.memory;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class MEMORYPublisher {

    private final BasePublisher publisher;

    private final DefaultModuleController controller;
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    private final Map<String, String> functionMap = new HashMap<>();

    public static final String MEMORY_INTERFACE_TOPIC = "MEMORY/interface";

    public MEMORYPublisher(DefaultModuleController controller) {
        this.publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public void publishTopics() {
        this.publisher.publish(new ABasePublisherData<Map<String, String>>(MEMORY_INTERFACE_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
                // The empty check makes population a one-time step. Because getFunctionMap returns
                // the live map, a caller that clears it causes the map to be rebuilt on the next
                // request.
                if (getFunctionMap().isEmpty()) {
                    populateFunctions();
                }
                return getFunctionMap();
            }
        });

    }

    public void unPublishAll() {
        this.publisher.unpublish();
    }

    public Map<String, String> getFunctionMap() {
        return this.functionMap;
    }

    private void populateFunctions() {
        // The module name is read when the map is first filled. For a module named MEMORY,
        // memoryName becomes "MEMORY" and memoryHeader becomes "memory.h", and neither changes
        // later unless the map is emptied.
        String moduleName = controller.getModule().getName();

        functionMap.put("flashReadWord", "FLASH_ReadWord");
        functionMap.put("flashWriteWord", "FLASH_WriteWord");
        functionMap.put("flashWriteBlock", "FLASH_WriteBlock");
        functionMap.put("flashEraseBlock", "FLASH_EraseBlock");
        functionMap.put("dataEEWriteByte", "DATAEE_WriteByte");
        functionMap.put("dataEEReadByte", "DATAEE_ReadByte");
        functionMap.put("memoryName", moduleName);
        functionMap.put("memoryHeader", controller.getModule().getName().toLowerCase() + ".h");
        
    }

}
