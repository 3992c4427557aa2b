/*
 * Publishes a map of string settings for one kind of sub-module under the topic "<module
 * name>/<topicName>". The module is looked up from the controller's SubModuleConfigurationTopics
 * entry for moduleType. The setters edit one shared map. Before publishModuleConfiguration has run
 * they only change the map; afterwards they also notify subscribers. The published data hands out
 * that same map instance, so readers see its current contents.
 */
package com.microchip.mcc.turnkeyTouch.configurationHelpers;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.turnkeyTouch.pubsubsupport.SubModuleSubscriber;
import com.microchip.turnkeyTouch.touchHostDriverBaseController;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Defines a publisher for the specific module configuration, the the modules
 * are specific to the type of module.
 */
public class ModuleConfigurationPublisher extends BasePublisher  {

        private final touchHostDriverBaseController controller;

        private final String moduleType;

        private final String topicName;
        private final Map<String,String> moduleConfigurationMap = new HashMap<>();

        private ABasePublisherData<Map<String,String>> moduleConfigurationPublisher;

        public ModuleConfigurationPublisher(touchHostDriverBaseController controller, String moduleType, String topicName ) {
            super(controller );
            this.controller = controller;
            this.moduleType = moduleType;
            this.topicName = topicName;

            // Gives the map a "name" entry of "NEWMODULE" until a caller supplies real values. The
            // setter is final, so calling it from the constructor cannot reach a subclass
            // override.
            setModuleConfiguration("NEWMODULE");
        }

        public final void setModuleConfiguration(String name) {
            moduleConfigurationMap.put("name", name);
            if (moduleConfigurationPublisher != null) {
                    moduleConfigurationPublisher.notifyChanged();
            }
        }
        public final void setModuleConfiguration(Map<String,String> map) {
            // Replaces the whole map. Keys absent from map are dropped, including the
            // constructor's "name" if map has none.
            moduleConfigurationMap.clear();
            moduleConfigurationMap.putAll(map);
            if (moduleConfigurationPublisher != null) {
                    moduleConfigurationPublisher.notifyChanged();
            }
        }

        public void publishModuleConfiguration() {
            IModule module = SubModuleSubscriber.getModule(controller.SubModuleConfigurationTopics.get(moduleType));
            // With no module for moduleType, the publisher data stays null, so later setter calls
            // keep updating the map without notifying anyone.
            if (module == null)
            {
                return;
            }
            String moduleName = module.getName();
            moduleConfigurationPublisher = new ABasePublisherData<Map<String, String>>(moduleName + "/" + topicName) {
                @Override
                public Map<String, String> getData(String topic) {
                    return moduleConfigurationMap;
                }
            };
            publish(moduleConfigurationPublisher);
        }
    }
