/*
 * Computes TRIS values for an 8-bit device pin. It starts from the base rules and then forces the
 * pin's TRIS key to OUTPUT when a bidirectional SPI or MSSP SCK function, or an I2C SCL or SDA
 * function, is selected on the pin.
 */
package com.microchip.mcc.mcu8.pinManager;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SetValue8bit extends com.microchip.mcc.core.pinManager.SetValue {

    private ITokenKey pcfgKey;
    private boolean blockingSetPcfg = false;
    protected PinManagerTokenManagerJ60 tokenKeysJ60;

    public SetValue8bit(PinManagerController pinManager) {
        super(pinManager);
    }

    @Override
    protected Map<ITokenKey, String> setTris(Pin pin) {
        Map<ITokenKey, String> trisValues = new HashMap<>();
        ITokenKey trisKey = tokenKeys.getTrisKey(pin);
        //Can't tell what TRIS setting is when it's null.
        if (trisKey == null) {
            return trisValues;
        }
        //Set TRIS default behavior
        trisValues = super.setTris(pin);

        //Configure TRIS to also account for bidirectional SCK and I2C pins
        boolean sckBiPresent = false;
        // Scans every function selected on this pin; one match is enough, and the loop only ever
        // sets the flag, so a later function can't clear it.
        Set<Function> Functions = deviceState.getSelectedFunctions().get(pin);
        for (Function function : Functions) {
            if ((function.getModuleName().contains("MSSP") || function.getModuleName().contains("SPI")) &&
                    function.getName().contains("SCK") && function.getDirection().equals(FunctionDirection.BIDIRECTIONAL)) {
                sckBiPresent = true;
            }
            if (function.getModuleName().contains("I2C") && (function.getName().contains("SCL") || function.getName().contains("SDA"))) {
                sckBiPresent = true;
            }
        }
        // The override replaces whatever the base rules put under the same TRIS key, so an INPUT
        // from the base becomes OUTPUT for an I2C SDA pin.
        if (sckBiPresent) {
            trisValues.put(trisKey, FunctionDirection.OUTPUT.toString());
        }
        return trisValues;
    }
}
