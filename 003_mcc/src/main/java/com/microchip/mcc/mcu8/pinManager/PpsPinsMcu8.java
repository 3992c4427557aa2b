/*
 * Maps a PPS setting alias to its function name by dropping a trailing PPS, or else a trailing R,
 * and otherwise returning the alias unchanged.
 */
package com.microchip.mcc.mcu8.pinManager;

import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.PpsPins;

public class PpsPinsMcu8 extends PpsPins {

    public PpsPinsMcu8(BasePinManagerController pinManagerController) {
        super(pinManagerController);
    }

    /**
     * PPS is tested first, so U1RXPPS gives U1RX and INT0R gives INT0; an alias ending in neither
     * comes back as is.
     */
    protected String getFunctionNameByAlias(String settingAlias) {
       final String settingAliasWithPPS = "PPS";
       final String settingAliasWithR = "R";

       if (settingAlias.endsWith(settingAliasWithPPS)) {
         return settingAlias.substring(0, settingAlias.length() - settingAliasWithPPS.length());
       } else if (settingAlias.endsWith(settingAliasWithR)) {
         return settingAlias.substring(0, settingAlias.length() - settingAliasWithR.length());
       } else {
        return settingAlias;
       }
    }

}
