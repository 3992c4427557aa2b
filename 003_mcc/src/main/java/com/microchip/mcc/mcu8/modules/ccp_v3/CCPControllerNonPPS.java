/*
 * A CCP controller for devices with fixed pins, routing the CCP<instance> pin through an enable
 * pin mapper. Capture maps it as a digital input, and Compare and PWM map it as an output. After a
 * reload, reloaded reapplies that routing using the stored ccpMode value.
 */
package com.microchip.mcc.mcu8.modules.ccp_v3;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

@MCCHelpMap(helpFilePath = "ccp.hs", helpTopicMapId = "mcu8_ccp_controls")
public class CCPControllerNonPPS extends CCPControllerPPS {

     private static final String CCP_PIN_NAME = "CCPPinName";

    private ITokenKey ccpPinKey;
    private IPinMapper ccpMapper;
    public CCPControllerNonPPS() {
    }

    @Override
    protected void  createCustomKeys(){
        super.createCustomKeys();
        // The mapper is built after the base keys exist and is named CCP<instance>, matching the
        // pin function handled in handleCCPMode.
        ccpPinKey = tokenKeys.addEnabledEnableKey(CCP_PIN_NAME);
        ccpMapper = new EnablePinMapper(ccpPinKey, "CCP" + instance);
    }
    @Override
    protected void load() {
        super.load();
    }

    @Override
    protected void reload() {
        super.reload();
       
    }

    @Override
    protected void reloaded() {
        super.reloaded();
        // Routing is reapplied only when a ccpMode value is stored; the value itself is read
        // through urlModuleCcpMode.
        if (this.tokenStore.hasValue(tokenKeys.getCustomKeyForName("ccpMode")) && this.tokenStore.hasValue(tokenKeys.getCustomKeyForName("ccpMode"))) {
            handleCCPMode((String) tokenStore.getValue(urlModuleCcpMode));
        }
    }
private void addMappers() {
    pinManager.addDigitalInputPinMapper(ccpMapper);
}
    @Override
    protected void handleCCPMode(String ccpMode) {
        switch (ccpMode) {
            case "Capture":
                pinManager.addDigitalInputPinMapper(ccpMapper);
                break;

            case "Compare":
            case "PWM":
               pinManager.addOutputPinMapper(ccpMapper);
                break;
            case "off/reset":
                // off/reset is passed to the pin manager's APFCON output call instead of to the
                // mapper.
                pinManager.setApfconOutput(this, "CCP" + instance);
                break;
            default:
                break;
        }
    }

}
