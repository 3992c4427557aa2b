/*
 * Answers interface queries with a rule map from field name to type name. Only the
 * TOPIC_GET_MODULE_CONFIG topic, matched ignoring case, yields rules, and only version "v1",
 * matched exactly, fills them; any other topic or version gives an empty map. Each call builds a
 * new map.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.codegeneration;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IModuleInterface;

import java.util.HashMap;
import java.util.Map;

public class ModuleConfiguration implements IModuleInterface, IFeature {

    public static final String TOPIC_GET_MODULE_CONFIG = "TOPIC_GET_MODULE_CONFIG";

    @Override
    public Map<String, String> getInterface(String topic, String version) {
        Map<String, String> ruleMap = new HashMap<>();
        if (topic.equalsIgnoreCase(TOPIC_GET_MODULE_CONFIG)) {
            ruleMap.putAll(getFeatureRules(version));
        }
        return ruleMap;
    }

    @Override
    public Map<String, String> getFeatureRules(String version) {
        Map<String, String> ruleMap = new HashMap<>();
        // For example, "v1" gives {version=v1, moduleName=String, moduleLibrary=String}, while
        // "V1" or null gives an empty map.
        if (null != version && !version.isEmpty() && version.equals(IModuleInterface.INTERFACE_VERSION_V1)) {
            ruleMap.put(IModuleInterface.VERSION, IModuleInterface.INTERFACE_VERSION_V1);
            ruleMap.put("moduleName", IModuleInterface.TYPE_STRING);
            ruleMap.put("moduleLibrary", IModuleInterface.TYPE_STRING);
        }
        return ruleMap;
    }

}
