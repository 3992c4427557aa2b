package com.microchip.mcc.mcu8.modules.tmr0_mid0;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;

@MCCHelpMap(
           helpFilePath="tmr0.hs",
           helpTopicMapId="mcu8_tmr0_controls" )

public class TMR0ControllerAPFCON extends TMR0PPSController
{

    /**
     * Registers the extra custom key "nonpps" with value "enabled", in addition to the parent's
     * keys.
     */
    private static final String NON_PPS_PIN = "nonpps";

    @Override
    protected void createCustomKeys()
    {
        super.createCustomKeys();
        tokenKeys.addCustomKey(NON_PPS_PIN,"enabled");
    }

    /**
     * Load is called when a controller is loaded on the node.  It
     * should perform any pin maps or other initialization that needs
     * to be done before the controller and viewer are initialized and
     * displayed.
     */
    @Override
    protected void load() 
    {
        // Mappers are added before super.load and super.reload so they already exist when the
        // parent's loading runs.
        addMappers();
        super.load();
    }

    @Override
    protected void reload()
    {
        addMappers();
        super.reload();
    }
    
    /**
     * unload is called when a controller is unloaded from the node.
     * It should perform any actions that need to be taken when this occurs.
     */
    @Override
    protected void unload() 
    {
        super.unload();
    }

    /**
     * Maps the TMRCS setting's "T0CKI" value to the T0CKI pin.
     */
    class TmrClockInputMapper extends BasePinMapper {
        public TmrClockInputMapper() {
            key = tokenKeys.getSettingKeyForAlias("TMRCS");
            map.put("T0CKI","T0CKI");
        }
    }
    /**
     * Driven by t0ckiPinKey: enabled maps to the T0CKI pin, disabled maps to no pin.
     */
    class T0CKIInputMapper extends BasePinMapper {
        public T0CKIInputMapper() {
            key = t0ckiPinKey;
            map.put(BaseViewer.ENABLED, "T0CKI");
            map.put(BaseViewer.DISABLED,null);
        }
    }
    private void addMappers() 
    {
        this.pinManager.addDigitalInputPinMapper(new TmrClockInputMapper());
        // TmrClockInputMapper is always added. T0CKIInputMapper is added only when the device has
        // a TMRGE setting.
        ITokenKey gateKey = tokenKeys.getSettingKeyForAlias("TMRGE");
        if (gateKey != null) {
            this.pinManager.addDigitalInputPinMapper(new T0CKIInputMapper());
        }
    }
}
