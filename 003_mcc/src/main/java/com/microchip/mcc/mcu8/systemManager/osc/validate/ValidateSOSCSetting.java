/*
 * Produces up to two independent warnings about the secondary oscillator. One fires when SCS is
 * "SOSC" but SOSCGO is "disabled"; the other concerns Timer1 when the custom scsTimer1 value
 * equals BaseViewer.ENABLED. All comparisons ignore case.
 */
package com.microchip.mcc.mcu8.systemManager.osc.validate;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * The purpose is to give a warning notification message if SOSCGO is not enabled in register view & SCS uses Timer1 & Oscillator is not enabled in TMR1 Viewer
 *
 */
public class ValidateSOSCSetting extends AValidate {

    @Override
    public List<NotifObj> validate(Map<String, String> argumentsMap) {
        List<NotifObj> notifList = new ArrayList<>();

        if (getValueForKey("SET", "SCS").equalsIgnoreCase("SOSC") && getValueForKey("SET", "SOSCGO").equalsIgnoreCase("disabled")) {
            notifList.add(new NotifObj("WARNING", "Enable the SOSCGO bit in register view to use SOSC as system clock."));
        }

        String scsTimer1Value = getValueForKey("CUST", "scsTimer1");

        // If TMR1 is not loaded the first Timer1 message is given. Otherwise a warning appears
        // only when the SOSCI custom value is "disabled".
        if (scsTimer1Value.equalsIgnoreCase(BaseViewer.ENABLED) && !isModuleLoaded("TMR1")) {
            notifList.add(new NotifObj("WARNING", "System Clock Select uses Timer1. So, configure Timer1 module and enable Oscillator in it."));
        } else if (scsTimer1Value.equalsIgnoreCase(BaseViewer.ENABLED) && isModuleLoaded("TMR1") && getValueForKey("CUST", "SOSCI").equalsIgnoreCase("disabled")) {
            notifList.add(new NotifObj("WARNING", "Enable Oscillator in TMR1 to use secondary oscillator."));
        }
        return notifList;
    }

    /**
     * Walks the loaded modules on each call, considering only PeripheralModule instances, and
     * matches each description name against moduleName ignoring case; other module kinds never
     * match.
     */
    boolean isModuleLoaded(String moduleName) {
        for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            if (usedModule instanceof PeripheralModule) {
                String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
                if (modName.equalsIgnoreCase(moduleName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
