/*
 * Keeps one pcfg setting and the ANSEL settings of a J60 token manager consistent in both
 * directions whenever a token value is set. Each ANSEL key maps to a pcfg position: positions at
 * or below the pcfg value are digital and the rest are analog. Changing an ANSEL key moves pcfg,
 * and changing pcfg rewrites every mapped ANSEL key. A flag stops those ANSEL writes from moving
 * pcfg again.
 */
package com.microchip.mcc.mcu8.pinManager;

import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.HashMap;
import java.util.Map;

public class SetValueJ60 extends com.microchip.mcc.core.pinManager.SetValue {

    private ITokenKey pcfgKey;
    private boolean blockingSetPcfg = false;
    protected PinManagerTokenManagerJ60 tokenKeysJ60;

    public SetValueJ60(PinManagerControllerJ60 pinManager) {
        super(pinManager);
        // The J60 view and the pcfg key are filled only when the base token manager is a
        // PinManagerTokenManagerJ60; otherwise both stay null.
        if (tokenKeys instanceof PinManagerTokenManagerJ60) {
            tokenKeysJ60 = (PinManagerTokenManagerJ60) tokenKeys;
            pcfgKey = tokenKeysJ60.getPcfgKey();
        }
    }

    /**
     * Runs the base setValue, then pushes an ANSEL change into pcfg, then pushes a pcfg change
     * into the ANSEL keys; either step returning false stops the chain and returns false.
     */
    @Override
    protected boolean setValue(ITokenKey key) {
        super.setValue(key); 
        if(!setPcfgKey(key)){
            return false;
        }
        if(!onSetPcfgKey(key)){
            return false;
        }
        return true;
    }
    
    /**
     * Contributes no ANSEL values for a pin, since ANSEL state on this device is derived from pcfg
     * in onSetPcfgKey.
     */
    protected Map<ITokenKey, String> setAnsel(Pin pin) { 
        return new HashMap<>();
    }
    
    private boolean isPcfgKey(ITokenKey key) {
        return key.equals(pcfgKey);
    }

    //pcfg values are read and considered, ansel is changed if needed.
    //Pins at or below the pcfg value are digital, unless both are 0.
    private boolean onSetPcfgKey(ITokenKey pcfgKey) { 
        if (!isPcfgKey(pcfgKey)) {
            return true;
        }
        String pcfgValue = (String) tokenStore.getValue(pcfgKey);
        Integer pcfgInt = Integer.valueOf(pcfgValue);
        if (pcfgInt == null) {
            BaseLoggingService.Log.Warning(this, "onSetPcfgKey: unexpected value: \"" + pcfgValue + "\" for setting \"" + pcfgKey.getName() + "\", ignoring.");
            return true;
        }

        //set ansel values
        Map<ITokenKey, String> anselValues = new HashMap<>();
        // Example with pcfg 5: a key at position 3 becomes DIGITAL and one at position 7 becomes
        // ANALOG. With pcfg 0, a key at position 0 is ANALOG because of the both-zero exception.
        for (ITokenKey anselKey : tokenKeysJ60.getAnselKeys()) {
            Integer pinInt = ((PinManagerTokenManagerJ60) tokenKeys).getPcfgValue(anselKey);
            if (pinInt == null) {
                // An ansel key with no pcfg position keeps its current value.
                continue;
            }
            FunctionType type = FunctionType.ANALOG;
            if (pinInt <= pcfgInt && (pcfgInt != 0 || pinInt != 0)) {
                type = FunctionType.DIGITAL; //not analog
            }
            anselValues.put(anselKey, type.toString());
        }
        // While the flag is set, setPcfgKey returns early, so these ANSEL writes don't move pcfg
        // back while pcfg itself is being applied.
        blockingSetPcfg = true;
        boolean success = tokenStore.setValues(anselValues);
        blockingSetPcfg = false;
        return success;
    }

    //Updates the pcfg value when an ansel setting changes
    private boolean setPcfgKey(ITokenKey anselKey) {
        if (!tokenKeysJ60.isAnselKey(anselKey)) {
            return true;
        }
        if (blockingSetPcfg) {
            return true;
        }
        Integer correspondingPcfgInt = ((PinManagerTokenManagerJ60) tokenKeys).getPcfgValue(anselKey);
        if (correspondingPcfgInt == null) {
            return true;
        }
        String anselValue = (String) tokenStore.getValue(anselKey);
        FunctionType type = FunctionType.fromString(anselValue);
        String pcfgValue = (String) tokenStore.getValue(pcfgKey);
        int highWaterMark = Integer.valueOf(pcfgValue);
        // Example with pcfg 5: a position-3 key set ANALOG drops pcfg to 2, and a position-7 key
        // set DIGITAL raises it to 7. A position-7 key set ANALOG, or a position-3 key set
        // DIGITAL, leaves it at 5. The pcfg value is written back even when unchanged.
        switch (type) {
            case ANALOG:
                //demote pcfg
                if (correspondingPcfgInt <= highWaterMark) {
                    pcfgValue = Integer.toString(correspondingPcfgInt - 1);
                }
                break;
            case DIGITAL:
                //promote pcfg
                if (correspondingPcfgInt > highWaterMark) {
                    pcfgValue = Integer.toString(correspondingPcfgInt);
                }
                break;
            default:
                BaseLoggingService.Log.Warning(this, "setPcfgKey: Unexpected function type: \"" + anselValue + "\", for key " + anselKey.toString() + ", ignoring.");
                break;
        }
        return tokenStore.setValue(pcfgKey, pcfgValue);
    }
}
