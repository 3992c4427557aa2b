/*
 * Ties the system module to the APeripheralBackwardCompatibility base class, but every method body
 * here is empty. portAll, portSetting, portOption, portCustom and addMissingKeys all return at
 * once, so the legacy keys and values passed in are neither converted nor stored by this class.
 */
package com.microchip.mcc.mcu8.systemManager;

import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;

import java.util.Set;

public class SystemBackwardCompatibility extends APeripheralBackwardCompatibility {
    /**
     * Only forwards the controller to the base-class constructor; this class keeps no state of its
     * own.
     */
    public SystemBackwardCompatibility (BasePeripheralController controller) {
        super(controller);
    } // SystemBackwardCompatibility
    
    //********************************************************************/
    public void addMissingKeys() {
    }
    
    //**********************************************************************/
    @Override
    protected void portAll(Set<ITokenKey> legacyKeys) {
    }

    //**********************************************************************/
    @Override
    protected void portSetting(SettingKey legacyKey, String value) {
    } // portSetting
    
    //**********************************************************************/
    @Override
    protected void portOption(OptionKey legacyKey, String value) {
    }

    //**********************************************************************/
    @Override
    protected void portCustom(CustomKey customKey, String value) {
    } // portCustom

}
