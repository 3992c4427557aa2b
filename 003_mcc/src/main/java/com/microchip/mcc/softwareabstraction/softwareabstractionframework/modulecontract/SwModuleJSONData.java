/*
 * Models one software-module JSON file that ModuleService reads from its resources: a group name
 * plus entries, each listing classes to instantiate and the features a hardware module must have
 * for them. Gson fills fields by name, so the keys are groupName and packageInfo, with classNames
 * and features in each entry.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.modulecontract;

import java.util.Set;

public class SwModuleJSONData {
    private final String groupName;
    private final Set<ModuleData> packageInfo;

    public SwModuleJSONData(String moduleGroup, Set<ModuleData> pkgInfo) {
        this.groupName = moduleGroup;
        this.packageInfo = pkgInfo;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public Set<ModuleData> getModuleData() {
        return packageInfo;
    }

    public class ModuleData {
        private final Set<String> classNames;
        private final Set<String> features;

        public ModuleData(Set<String> classNames, Set<String> features) {
            this.classNames = classNames;
            this.features = features;
        }

        public Set<String> getClassNames() {
            return classNames;
        }

        public Set<String> getFeatures() {
            return features;
        }
    }
}
