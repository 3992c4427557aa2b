package com.microchip.mcc.mcu8.systemManager.code_generation;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.systemManager.SystemManagerController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Supplies data to the system manager's code generation. Every call queries the project and device
 * services again, so results follow the current configuration.
 */
public class GenerateData {
    SystemManagerController systemManagerController;

    public GenerateData(final SystemManagerController systemManagerController) {
        this.systemManagerController = systemManagerController;
    }

    /**
     * Gathers the include files from every loaded module
     * @return The sorted list of all include files for the project
     */
    public List<String> getIncludeFileList() {
        final List<String> includeFileList = new ArrayList<>();
        final Map<String, Integer> includeFilesMap = new HashMap<>();
        for (final IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            IModuleController usedController = usedModule.getController();
            // Hidden modules are skipped unless their lower-cased name contains "can" anywhere.
            if (!usedModule.isVisible() && !usedModule.getName().toLowerCase().contains("can") ) {
                //currently includes only few visible modules
                continue;
            }
            // If several modules list the same file, the entry put last wins and keeps that
            // module's ordering value.
            includeFilesMap.putAll(usedController.getIncludeFiles());
        }
        // Sorted by the map's integer value, e.g. {"b.h"=2, "a.h"=1} gives [a.h, b.h].
        includeFileList.addAll(getMapKeySetSortedByValue(includeFilesMap));
        return includeFileList;
    }

    /**
     * Collects the WWDT macro data for every config bit whose name contains "WDTC"
     * @return The list of WWDT macro data
     */
    public List<WWDTMacroData> getwwdtMacroDefinitions() {

        final List<WWDTMacroData> macroList = new ArrayList<>();
        Map<String, Map<String, SettingKey>> reSetKeyMap = systemManagerController.getTokenManager().getRegisterSettingKeyMap();
        for (String configregName : reSetKeyMap.keySet()) {
            // Checks every setting of every register. Any setting name containing "WDTC" yields
            // one entry.
            for (String configBit : reSetKeyMap.get(configregName).keySet()) {
                if (configBit.contains("WDTC")) {
                    macroList.add(new WWDTMacroData(configBit));
                }
            }

        }

        return macroList;
    }

    /**
     * Helper function: returns if WDT Initialise should be generated
     * @return boolean value
     */
    public boolean generateWDTInitialiser() {
        // True only if the device has a WDT submodule and that submodule has a WDTPS setting.
        if (this.getSystemSubModule("WDT") != null && this.getSystemSubModule("WDT").getSettingByAlias("WDTPS") != null) {
            return true;
        }
        return false;
    }

    /**
     * Gathers the initializers from every loaded module
     * @return The sorted list of all initializers for the project
     */
    public List<String> getInitialisersList() {
        final List<String> moduleInitializers = new ArrayList<>();
        final Map<String, Integer> initializersMap = new HashMap<>();
        for (final IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            IModuleController usedController = usedModule.getController();
            if (!usedModule.isVisible() && !usedModule.getName().toLowerCase().contains("can")) {
                //currently includes only few visible modules
                continue;
            }
            initializersMap.putAll(usedController.getInitializers());
        }
        moduleInitializers.addAll(getMapKeySetSortedByValue(initializersMap));
        return moduleInitializers;
    }

    /**
     * Helper function: returns if the WWDT is enabled by software
     * @return boolean value
     */
    public boolean isWWDTEnabled() {
        // The WDTE value is cast to String and compared to "SWDTEN" ignoring case. The comparison
        // is reached only when a WWDT submodule exists.
        if (this.getSystemSubModule("WWDT") != null && ((String) systemManagerController.tokenStore.getValue(systemManagerController.getTokenManager().getSettingKeyForAlias("WDTE")) ).equalsIgnoreCase("SWDTEN")){
            return true;
        }
        return false;
    }


    /**
     * Helper function: returns if interrupts are enabled in the interrupt manager
     * @return boolean value
     */
    public boolean isInterruptEnabled() {
        // Calls get() on the interrupt manager controller, so it must be present in the project.
        final AInterruptManagerController interruptManagerController  =  (AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get();

        return interruptManagerController.isInterruptEnabled();
    }


    /**
     * Helper function: returns if PLLR code should be generated
     * @return boolean value
     */
    public boolean includeCodeForPLLR() {
        String pllrValue = systemManagerController.getOscKeyHelper().getStringValueForKey("CUST", "pllr");
        String pllMultValue = systemManagerController.getOscKeyHelper().getStringValueForKey("CUST", "pllMultiplier");
        return pllrValue.equalsIgnoreCase("PRESENT") && pllMultValue.equalsIgnoreCase("ON");
    }


    /**
     * Helper function to get token - value for Config bit registers
     * @return The list of config bit data
     */
    public List<ConfigBitData> getConfigData() {
        List<ConfigBitData> list = new LinkedList<>();
            // Output order: each register's header entry, then one "configbit" entry for each of
            // its settings.
            List<Register> registers = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("System Module").getRegisters();
            for (Register register : registers){
                list.add(new ConfigBitData(register.getName(), null));
                for(Setting configBit : register.getSettings()){
                    list.add(new ConfigBitData("configbit", systemManagerController.getTokenManager().getSettingKeyForAlias(configBit.getAlias())));
                }
            }

        return list;
    }

    /**
     * Helper function to get token - value for Register peripheral
     * @return The list of register key data
     */
    public List<IKeyData> getOscRegisterList() {
        List<Register> registers = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("System Module").getModule("INTERNAL OSCILLATOR").getRegisters();
        // Holds at most ten aliases; any slots after the last register stay null when passed on.
        String[] list = new String[10];
        int i = 0;
        for (Register reg : registers){
            list[i] = reg.getAlias();
            i++;
        }
        return systemManagerController.getOscKeyHelper().getKeyDataRegisterList(list);
    }

    /**
     * Helper function to get token - value for Register peripheral
     * @return The list of register key data
     */
    public List<IKeyData> getWdtRegisterList() {
        // Both slots stay null unless the WDT initialiser is generated.
        String[] list = new String[2];
        KeyHelper wdtKeyHelper = null;
        PeripheralTokenManager wdtTokenManager = getSubModuleTokenManager("WDT");
        if( wdtTokenManager != null ){
            wdtKeyHelper = new KeyHelper(wdtTokenManager);
        }
        if (this.generateWDTInitialiser()) {
            list[0] = "WDTCON0";
            list[1] = "WDTCON";
        }
        // No WDT module gives an empty list, not null.
        if( wdtKeyHelper != null ){
            return wdtKeyHelper.getKeyDataRegisterList(list);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Helper function to get token - value for PMD
     * @return The list of register key data
     */
    public List<IKeyData> getPMDRegisterList() {
        KeyHelper pmdKeyHelper = null;
        PeripheralTokenManager pmdTokenManager = getSubModuleTokenManager("PMD");
        if( pmdTokenManager != null ){
            pmdKeyHelper = new KeyHelper(pmdTokenManager);
        }
        if( pmdKeyHelper != null ) {
            List<Register> registers = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("System Module").getModule("PMD").getRegisters();
            // Same ten-alias limit as the oscillator list; unused slots stay null.
            String[] list = new String[10];
            int i = 0;
            for (Register reg : registers){
                list[i] = reg.getAlias();
                i++;
            }

            return pmdKeyHelper.getKeyDataRegisterList(list);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Helper function to get the name of the PCON register of the WWDT module.
     * @return The register name, or an empty string if there is none
     */
    public String getPCONregisterName() {
        PeripheralTokenManager wwdtTokenManager = getSubModuleTokenManager("WWDT");
        if (wwdtTokenManager != null && wwdtTokenManager.getRegisterKeyForAlias("PCON") != null) {
            return wwdtTokenManager.getRegisterKeyForAlias("PCON").getName();
        }
        // Returns an empty string when there is no WWDT module or it has no PCON register.
        return "";
    }

    /**
     * Helper function to get the correct pll ready bit register name.
     * @return The pll ready bit name
     */
    public String getPLLRbitName() {
        // Prefers PLLRDY, then LOCK, and falls back to PLLR when the oscillator has neither
        // setting.
        String pllrBitName = "PLLR";
        if (((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("System Module").getModule("INTERNAL OSCILLATOR").getSettingByAlias("PLLRDY") != null) {
            pllrBitName= "PLLRDY";
        } else if (((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("System Module").getModule("INTERNAL OSCILLATOR").getSettingByAlias("LOCK") != null) {
            pllrBitName= "LOCK";
        }
        return pllrBitName;
    }

    /**
     * Searches all modules, not only loaded ones, matching the name case-insensitively. The first
     * match wins; returns null if none match.
     */
    private PeripheralTokenManager getSubModuleTokenManager(final String moduleName) {
        for (final IModule loadedModule : ServiceFactory.getModuleService().getModules()) {
            if (loadedModule.getName().equalsIgnoreCase(moduleName)) {
                return (PeripheralTokenManager) loadedModule.getController().getTokenManager();
            }
        }
        return null;
    }


    /**
     * Helper method to sort the Map-Key set according to the map values
     * @param map value of map
     * @return Sorted list
     */
    private static List<String> getMapKeySetSortedByValue(final Map<String, Integer> map) {
        final List<Map.Entry<String, Integer>> list = new LinkedList<>(map.entrySet());
        // Collections.sort is stable, so entries with equal values keep the HashMap's iteration
        // order, which has no defined order.
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {

            @Override
            public int compare(final Entry<String, Integer> o1, final Entry<String, Integer> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }

        });

        ArrayList<String> result = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : list) {
            result.add(entry.getKey());
        }
        return result;
    }

    public PeripheralModuleDescription getSystemSubModule(final String moduleName) {
        // Returns whatever the device description gives for a missing submodule; the callers here
        // check for null.
        return ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("System Module").getModule(moduleName);
    }
}
