/*
 * Extends the PPS controller for devices without remappable pins by tracking whether the
 * T<instance>IN pin is in use. The TRSEL and TCS handlers and load each recompute an enabled or
 * disabled custom token from those two settings. A pin mapper then turns that token into a digital
 * input pin request or none.
 */
package com.microchip.mcc.mcu8.modules.tmr2;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;

@MCCHelpMap(helpFilePath = "tmr2.hs", helpTopicMapId = "mcu8_tmr2_controls")
public class TMR2NonPPSController extends TMR2PPSController {

    /**
     * Holds "enabled" or "disabled" and is written only by setT2IN.
     */
    private ITokenKey isT2INUsed;

    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();

        isT2INUsed = tokenKeys.addCustomKey("isT2INUsed", null);
    }

    @Override
    protected void load() {
        // Registers the T<instance>IN mapper before the parent load runs, and again before reload.
        this.addMappers();
        super.load();

        // Reads both settings directly, and unlike the handlers applies no hasKey or hasValue
        // guard.
        String tcs = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(KeyConstants.SET_TCS));
        String trsel = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(KeyConstants.SET_TRSEL));

        setT2IN(trsel, tcs);
    }

    @Override
    protected void reload() {
        this.addMappers();
        super.reload();
    }

    @Override
    protected void unload() {
        super.unload();
    }

    @MCCOnSetFunction(settingAlias = KeyConstants.SET_TRSEL)
    public void handleTRSEL(ITokenKey key) {

        String trsel = (String) tokenStore.getValue(key);
        String tcs = "";
        // Falls back to an empty string when TCS is missing or unset, and an empty string can
        // never match the pin name.
        if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias(KeyConstants.SET_TCS)) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias(KeyConstants.SET_TCS))) {
            tcs = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(KeyConstants.SET_TCS));
        }

        // Skips the update while not loaded, since load calls setT2IN itself after the parent
        // load.
        if (this.getStatus().equals(AModuleController.Status.LOADED)) {
            setT2IN(trsel, tcs);
        }
    }

    @MCCOnSetFunction(settingAlias = KeyConstants.SET_TCS)
    public void handleTCS(ITokenKey key) {
        String tcs = (String) tokenStore.getValue(key);
        String trsel = "";
        if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias(KeyConstants.SET_TRSEL)) && tokenStore.hasValue(tokenKeys
            .getSettingKeyForAlias(KeyConstants.SET_TRSEL))) {
            trsel = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(KeyConstants.SET_TRSEL));
        }

        if (this.getStatus().equals(AModuleController.Status.LOADED)) {
            setT2IN(trsel, tcs);
        }
    }

    /**
     * With instance 2, enabled maps to pin name T2IN and disabled to null, so no pin is requested.
     */
    class TmrExtClockInputMapper extends BasePinMapper {
        public TmrExtClockInputMapper() {
            key = TMR2NonPPSController.this.isT2INUsed;
            map.put("enabled", "T" + TMR2NonPPSController.this.instance + "IN");
            map.put("disabled", null);

        }

    }

    private void addMappers() {
        pinManager.addDigitalInputPinMapper(new TmrExtClockInputMapper());
    }

    private void setT2IN(String trsel, String tcs) {

        // The comparison ignores case and either setting suffices, so a trsel of "t2in" enables
        // the pin on instance 2 whatever tcs holds.
        if (trsel.equalsIgnoreCase("T" + instance + "IN") || tcs.equalsIgnoreCase("T" + instance + "IN")) {
            tokenStore.setValue(isT2INUsed, "enabled");
        } else {
            tokenStore.setValue(isT2INUsed, "disabled");
        }
    }
}
