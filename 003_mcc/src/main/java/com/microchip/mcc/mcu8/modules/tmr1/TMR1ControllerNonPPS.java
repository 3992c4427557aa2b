/*
 * Timer controller for devices without remappable pins. It adds a custom "nonpps" key and gets the
 * system manager and pin service before the superclass creates its keys. On load or reload it
 * registers the clock and gate input mappers. It then scans the device pins to decide whether the
 * timer oscillator pins get their own enable mappers.
 */
package com.microchip.mcc.mcu8.modules.tmr1;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

@MCCHelpMap(helpFilePath = "tmr1.hs", helpTopicMapId = "mcu8_tmr1_controls")
public class TMR1ControllerNonPPS extends TMR1ControllerPPS {

    /**
     * Custom key added with the value "enabled".
     */
    private static final String NON_PPS_PIN = "nonpps";
    /**
     * Set while pin aliases are scanned and never reset afterwards, so a true value stays set
     * through later reloads.
     */
    public boolean hasSOSCxPins = false;
    public boolean hasTxOSxPins = false;

    @Override
    protected void createCustomKeys() {
        // Both services are assigned before super.createCustomKeys() runs, so they are already set
        // from that point on.
        systemManager = ((ASystemManagerController)ServiceFactory.getProjectService().getProject().getSystemManagerController().get());
        pinManager = ((IPinService)ServiceFactory.getPinManagerService().get());
        super.createCustomKeys();
        tokenKeys.addCustomKey(NON_PPS_PIN, "enabled");
    }

    protected void load() {
        addMappers();
        super.load();
    }

    protected void unload() {
        super.unload();
    }

    protected void reload() {
        addMappers();
        super.reload();
    }

    /**
     * The clock input mapper is always added. The gate mapper is added only when a TMRGE setting
     * exists. Oscillator handling starts only when a TOSCEN setting exists.
     */
    private void addMappers() {
        pinManager.addDigitalInputPinMapper(new TmrClockInputMapper());
        ITokenKey gateKey = tokenKeys.getSettingKeyForAlias(KeyConstants.SET_TMRGE);
        if (gateKey != null) {
            pinManager.addDigitalInputPinMapper(new TmrGateInputMapper());
        }
        ITokenKey oscKey = tokenKeys.getSettingKeyForAlias(KeyConstants.SET_TOSCEN);
        if (oscKey != null) {
            DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
            // A pin aliased "SOSCI" or "SOSCO" sets hasSOSCxPins. A pin aliased TnOSI or TnOSO for
            // this instance, ignoring case, sets hasTxOSxPins.
            for (Pin pin : deviceDescription.getPins()) {
                for(PinAlias pinAlias: pin.getPinAlias()){
                    String aliasName = pinAlias.getAlias();
                        if(aliasName.equals("SOSCI")||aliasName.equals("SOSCO")){
                            hasSOSCxPins = true;
                        }else if(aliasName.equalsIgnoreCase("T"+instance+"OSI")||aliasName.equalsIgnoreCase("T"+instance+"OSO")){
                            hasTxOSxPins = true;
                        }
                }             
            }
            IPinMapper input =null;
            IPinMapper output = null;
            // When the device only has SOSCI/SOSCO pins, no oscillator mapper is added. When it
            // has TnOSI/TnOSO pins, OSI is mapped as a digital input and OSO as an output. When it
            // has neither, nothing is added either.
            if(hasSOSCxPins&&(!hasTxOSxPins)){
                
            }else {
                if(hasTxOSxPins){
                    input = new EnablePinMapper(osiKey, "T"+instance+"OSI");
                    output = new EnablePinMapper(osoKey, "T"+instance+"OSO");
                    pinManager.addDigitalInputPinMapper(input);
                    pinManager.addOutputPinMapper(output);
                }
            }
        }
    }

    class TmrClockInputMapper extends BasePinMapper {

        public TmrClockInputMapper() {
            key = tckiPinKey;
            map.put("enabled", "T"+instance+"CKI" + "|T13CKI");
        }
    }

    class TmrGateInputMapper extends BasePinMapper {

        public TmrGateInputMapper() {
            key = gatePinKey;
            map.put("enabled", "T"+instance+"G");
        }
    }


}
