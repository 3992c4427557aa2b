package com.microchip.mcc.mcu8.modules.tmr0;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;

/**
 * Controller for TMR0 on devices without PPS (Peripheral Pin Select).
 * Extends TMR0PPSController, adding non-PPS pin mapping for the T0CKI input.
 * <p>
 * Adds a custom key for the non-PPS pin and maps the TMRCS setting to the pin manager,
 * plus the T0CKI pin key when a TMRGE setting is present.
 * </p>
 * 
 * @see TMR0PPSController For base controller functionality
 */
@MCCHelpMap(helpFilePath = "tmr0.hs",
		    helpTopicMapId = "mcu8_tmr0_controls")
public class TMR0NonPPSController extends TMR0PPSController {

    /**
     * Key alias for non-PPS pin configuration.
     */
    private static final String NON_PPS_PIN = "nonpps";

    /**
     * Creates custom keys for non-PPS devices, adding the standard keys from parent and the non-PPS specific key.
     */
    @Override
	protected void createCustomKeys() {
    	// Parent keys are created first, then the nonpps key with value "enabled".
    	super.createCustomKeys();
        tokenKeys.addCustomKey(NON_PPS_PIN, "enabled");
    }
    
    /**
     * Loads the controller by adding pin mappers before calling parent load.
     */
    @Override
    protected void load() {
    	// Mappers are registered before the parent's load runs.
    	addMappers();
		super.load();
    }
    
    /**
     * Reloads the controller by adding pin mappers before calling parent reload.
     */
    @Override
    protected void reload() {
    	// Mappers are registered again before the parent's reload.
    	addMappers();
		super.reload();
    }
    
    /**
     * Unloads the controller by calling parent unload.
     */
    @Override
    protected void unload() {
        
    	super.unload();
    	
	}  

	/**
     * Pin mapper for T0CKI clock input selection.
     */
    class TmrClockInputMapper extends BasePinMapper {
        /**
         * Inner class, so it reads tokenKeys from the enclosing controller. Only the T0CKI value
         * of TMRCS maps to the T0CKI pin.
         */
        public TmrClockInputMapper() {
            key = tokenKeys.getSettingKeyForAlias("TMRCS");
            map.put("T0CKI", "T0CKI");
        }
    }

    /**
     * Pin mapper for the T0CKI pin key. Maps enable/disable to T0CKI pin when TMRGE is present.
     */
    class T0CKIInputMapper extends BasePinMapper {
        public T0CKIInputMapper() {
            // t0ckiPinKey comes from the enclosing controller. ENABLED maps to the T0CKI pin,
            // DISABLED to null.
            key = t0ckiPinKey;
            map.put(BaseViewer.ENABLED, "T0CKI");
            map.put(BaseViewer.DISABLED, null);
        }
    }

    /**
     * Adds pin mappers for clock source and the conditional T0CKI pin.
     */
    private void addMappers() {
        pinManager.addDigitalInputPinMapper(new TmrClockInputMapper());

        // The T0CKI pin mapper is added only on devices that define a TMRGE setting.
        ITokenKey gateKey = tokenKeys.getSettingKeyForAlias("TMRGE");
        if ( gateKey != null ) {
            pinManager.addDigitalInputPinMapper(new T0CKIInputMapper());
        }
    }
    
}
