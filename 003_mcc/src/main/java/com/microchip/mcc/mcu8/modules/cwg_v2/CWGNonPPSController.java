/*
 * Controller for devices with fixed pin assignments. It extends the PPS controller with a "nonpps"
 * custom key set to "enabled" and, before each load or reload, registers output mappers for the A
 * and B pins and a digital input mapper for the fault pin, each tied to its enable setting.
 */
package com.microchip.mcc.mcu8.modules.cwg_v2;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

@MCCHelpMap(helpFilePath = "cwg.hs", helpTopicMapId = "mcu8_cwg_controls")
public class CWGNonPPSController extends CWGPPSController {

    private static final String NON_PPS_PIN = "nonpps";

    @Override
    public void createCustomKeys() {
        super.createCustomKeys();
        // Runs after the parent's keys are created, adding one key named "nonpps" with the value
        // "enabled".
        tokenKeys.addCustomKey(NON_PPS_PIN, "enabled");
    }

    @Override
    protected void load() {
        // Mappers are registered before the parent's load, and again before each reload.
        addPinMappers();
        super.load();
    }

    @Override
    protected void reload() {
        addPinMappers();
        super.reload();
    }

    @Override
    protected void unload() {
        super.unload();
    }

    /**
     * Add non-PPS pin mappers for the output pins and the fault input.
     */
    private void addPinMappers() {

        ITokenKey cwgAOutputEnabledKey = tokenKeys.getSettingKeyForAlias("GOEA");
        ITokenKey cwgBOutputEnabledKey = tokenKeys.getSettingKeyForAlias("GOEB");
        ITokenKey cwgFLTInputEnabledKey = tokenKeys.getSettingKeyForAlias("GASDSFLT");

        // A mapper is only added when the device defines the matching alias, so missing outputs
        // are skipped.
        if (cwgAOutputEnabledKey != null) {
            // The pattern allows an optional digit, matching "CWGA" as well as "CWG2A"; the B and
            // fault patterns work the same way.
            pinManager.addOutputPinMapper(new EnablePinMapper(cwgAOutputEnabledKey, "CWG\\d?A"));
        }

        if (cwgBOutputEnabledKey != null) {
            pinManager.addOutputPinMapper(new EnablePinMapper(cwgBOutputEnabledKey, "CWG\\d?B"));
        }

        if (cwgFLTInputEnabledKey != null) {
            pinManager.addDigitalInputPinMapper(new EnablePinMapper(cwgFLTInputEnabledKey, "CWG\\d?FLT"));
        }

    }
}
