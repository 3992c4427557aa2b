/*
 * Publishes CCP data on four topics through a BasePublisher. The mode and interrupt-state topics
 * are bound to token keys, so their values follow the token store. The capture-mode-info and
 * interface topics are built on the first request, cached in maps and returned from the cache
 * after that. The topic constants are public so that subscribers can match the strings exactly.
 */
package com.microchip.mcc.mcu8.modules.ccp;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.HashMap;
import java.util.Map;

public class CCPPublisher {
    
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    public static final String CCP_MODE_TOPIC = "CCP/mode";
    public static final String CCP_CAPTURE_MODE_INFO_TOPIC = "CCP/captureModeInfo";
    public static final String CCP_INTERRUPT_STATE_TOPIC = "CCP/interruptState";
    public static final String CCP_INTERFACE_TOPIC = "CCP/interface";
    /**
     * Filled on the first request for the interface topic; this class never clears or rebuilds it.
     */
    private final Map<String, String> functionMap = new HashMap<>();
    /**
     * Filled on the first request for the capture-mode-info topic and likewise never rebuilt here.
     */
    private final Map<String, String> captureModeInfoMap = new HashMap<>();
 
    /**
     * CCPPublisher Constructor
     */
    public CCPPublisher(DefaultModuleController controller) {
        this.publisher = new BasePublisher(controller);
        this.controller = controller;
    }
    
    /**
     * publish the data for CCP
     */
    public void publish() {
        // The mode comes from the custom key "ccpMode". The interrupt state comes from the
        // "enable" setting of the register aliased CCPI.
        publisher.publish(new TokenValuePublisherData(CCP_MODE_TOPIC, getCustomKeyForName("ccpMode")));
        publisher.publish(new TokenValuePublisherData(CCP_INTERRUPT_STATE_TOPIC, getSettingKeyForAlias("CCPI", "enable")));
        // The getData argument is not used by either computed topic; every request returns the
        // same cached map.
        publisher.publish (new ABasePublisherData<Map<String, String>>(CCP_CAPTURE_MODE_INFO_TOPIC) {
            
            @Override
            public Map<String, String> getData (String string) {
                // The emptiness check makes the fill happen only once, because the populate method
                // always adds three entries.
                if (captureModeInfoMap.isEmpty()) {
                    populateCaptureModeInfo();
                }
                return captureModeInfoMap;
                
            } 
        });
        publisher.publish (new ABasePublisherData<Map<String, String>>(CCP_INTERFACE_TOPIC) {
            
            @Override
            public Map<String, String> getData (String string) {
                if (functionMap.isEmpty()) {
                    populateCaptureModeFunctions();
                }
                return functionMap;
            }
        });
    }
    
    /**
     * function to return the CustomKey of the input name
     * @param name
     */
    private ITokenKey getCustomKeyForName (String name) {
        return controller.getTokenManager().getCustomKeyForName(name);
    } 
    
    /**
     * function to return the SettingKey between the given registerAlias and settingAlias
     * @param registerAlias
     * @param settingAlias
     */
    private SettingKey getSettingKeyForAlias (String registerAlias, String settingAlias) {
        return controller.getTokenManager().getSettingKeyForAlias (registerAlias, settingAlias);
    }
    
    /**
     * function to fill the header and callback function names of the module
     */
    private void populateCaptureModeFunctions() {
        String moduleName = controller.getModule().getName();
        // For a module named CCP1 this gives "ccp1.h" and "CCP1_SetCallBack"; the header name is
        // lower-cased, but the callback keeps the module name's case.
        functionMap.put ("CCPHeader", moduleName.toLowerCase() + ".h");
        functionMap.put ("SetCaptureCallback", moduleName + "_SetCallBack");
    }
    
    /**
     * function to initializing the information of Capture Mode according to resgister
     */
    private void populateCaptureModeInfo () {
        // Looks up the register by its alias, so the code works whatever the device calls the
        // actual register.
        Register CCPCON = controller.getTokenManager().getRegisterKeyForAlias ("CCPCON").getRegister();

        // Builds a bit-field reference from the real names; a register CCP1CON with setting CCP1M
        // would give "CCP1CONbits.CCP1M".
        String captureModeSettingFull = CCPCON.getName() + "bits." + CCPCON.getSettingByAlias ("CCPM").getName();
        // Integer.decode accepts decimal, "0x" hex and leading-zero octal text, so "0x5" becomes
        // "5". Text that is not a number throws NumberFormatException.
        String fallingEdge = Integer.decode(CCPCON.getSettingByAlias ("CCPM").getOptionByAlias("Falling edge").getValue()).toString();
        String risingEdge = Integer.decode(CCPCON.getSettingByAlias ("CCPM").getOptionByAlias("Rising edge").getValue()).toString();  
        
        captureModeInfoMap.put ("captureModeSetting", captureModeSettingFull);
        captureModeInfoMap.put ("fallingEdge", fallingEdge);
        captureModeInfoMap.put ("risingEdge", risingEdge);
    }
}
