/*
 * Keeps a macro name and its supported versions with the hardware module data they apply to, in
 * final fields. The constructor stores the given set and object without copying them, so later
 * changes to either show through the getters.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.modulecontract;

import java.util.Set;

public class ModuleMacrosJson {

    private final String macroName;
    private final Set<String> versions;
    private final HwModuleJSONData hwModuleJSonData;

    public ModuleMacrosJson(String macroName, Set<String> versions, HwModuleJSONData hwModuleJSonData) {
        this.macroName = macroName;
        this.versions = versions;
        this.hwModuleJSonData = hwModuleJSonData;
    }
    public String getMacroName(){
        return macroName;
    }

    public Set<String> getSupportedVersions(){
        return versions;
    }
    
    public HwModuleJSONData getHwModuleJsonData(){
        return this.hwModuleJSonData;
    }
}
