/*
 * Pin token manager for the common devices. It sets the register width to 0x08 and builds weak
 * pull-up keys with two options: clear as 0 shown as Disabled, and set as 1 shown as Enabled.
 */
package com.microchip.mcc.mcu8.pinManager;

import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.BasePinManagerTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;

public class PinManagerTokenManager extends BasePinManagerTokenManager {

    public PinManagerTokenManager(IModuleController controller) {
        super(controller);
        setRegisterWidth("0x08");
    }

    protected ITokenKey createWpuKey(String attribute) {
        Option clear = new Option("clear", "0", "Disabled");
        Option set = new Option("set", "1", "Enabled");
        ITokenKey settingKey;
        settingKey = createAttributeKey(attribute, new Option[]{clear, set});
        return settingKey;
    }

}
