/*
 * Turns one watchdog config bit, named by its alias, into a numeric macro value. The value comes
 * from the index of the bit's selected option in the system manager's settings.
 */
package com.microchip.mcc.mcu8.systemManager.code_generation;

import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyHelper;

public class WWDTMacroData {

    private final String name;

    private int value;

    /**
     * Index forced for the WDTCPS values WDTCPS_31 and WDTCPS1F.
     */
    private final int WDTCPS_65536_OPTION  = 11;

    private final KeyHelper kh;

    public WWDTMacroData(final String name) {
        this.name = name;
        this.kh = new KeyHelper(((ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get()).getTokenManager());
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        // Scales the option index per bit: WDTCWS index 2 gives 2, WDTCCS index 2 gives 32, WDTCPS
        // index 3 gives 6. Any other name returns "0".
        switch (name) {
            case "WDTCWS":
                value = getSelectedOptionIndex();
                break;
            case "WDTCCS" :
                value = getSelectedOptionIndex() * 16;
                break;
            case "WDTCPS" :
                value = getSelectedOptionIndex() * 2;
                break;
            default :
                break;
        }
        return value + "";
    }

    private int getSelectedOptionIndex() {
        int retValue = 0;
        SettingKey key = ((ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get()).getTokenManager().getSettingKeyForAlias(name);
        String keyValue = kh.getStringValueForKey("SET", this.name);
        if(key != null) {
            Setting setting = key.getSetting();
            // The forced index 11 makes getValue return "22" for these two WDTCPS values.
            if ("WDTCPS".equals(name) && ("WDTCPS_31".equals(keyValue) || "WDTCPS1F".equals(keyValue))) {
                retValue = WDTCPS_65536_OPTION;
            } else if(!setting.getOptions().isEmpty()) {
                // If the selected option is not in the list, indexOf yields -1. A missing key or
                // an empty option list leaves 0.
                retValue = setting.getOptions().indexOf(setting.getOptionByName(keyValue));
            }
        }
        return retValue;
    }
}
