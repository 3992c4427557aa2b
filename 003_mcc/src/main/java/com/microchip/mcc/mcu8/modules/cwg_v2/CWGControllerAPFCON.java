/*
 * Controller for devices that route pins through APFCON registers. It reuses the PPS controller
 * and, before each load or reload, registers the A and B outputs as APFCON pins tied to their
 * enable settings and adds a digital input mapper for the fault pin.
 */
package com.microchip.mcc.mcu8.modules.cwg_v2;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

@MCCHelpMap(helpFilePath = "cwg.hs", helpTopicMapId = "mcu8_cwg_controls")
public class CWGControllerAPFCON extends CWGPPSController {

    @Override
    protected void reload() {
        // Mappings are registered before the parent's reload runs, matching the order used in
        // load.
        addPinMappers();
        super.reload();
    }

    @Override
    protected void load() {
        addPinMappers();
        super.load();
    }
    /**
     * Add APFCON mappings and pin mappers.
     */
    private void addPinMappers() {

        ITokenKey cwgAOutputEnabledKey = tokenKeys.getSettingKeyForAlias("GOEA");
        ITokenKey cwgBOutputEnabledKey = tokenKeys.getSettingKeyForAlias("GOEB");
        ITokenKey cwgFLTInputEnabledKey = tokenKeys.getSettingKeyForAlias("GASDSFLT");

        // Each mapping is only added when the device defines that alias, so a part without a B
        // output or a fault input simply skips it.
        if (cwgAOutputEnabledKey != null) {
            // The pin name is "CWG", then the instance, then the output letter, e.g. instance 1
            // gives "CWG1A".
            pinManager.setApfconOutput(this, "CWG" + instance + "A");
            pinManager.setApfconEnabled(this, "CWG" + instance + "A", cwgAOutputEnabledKey);
        }

        if (cwgBOutputEnabledKey != null) {
            pinManager.setApfconOutput(this, "CWG" + instance + "B");
            pinManager.setApfconEnabled(this, "CWG" + instance + "B", cwgBOutputEnabledKey);
        }

        if (cwgFLTInputEnabledKey != null) {
            // The pattern allows an optional single digit, so it matches both "CWGFLT" and
            // "CWG1FLT".
            pinManager.addDigitalInputPinMapper(new EnablePinMapper(cwgFLTInputEnabledKey, "CWG\\d?FLT"));
        }        
        
    }
    
}
