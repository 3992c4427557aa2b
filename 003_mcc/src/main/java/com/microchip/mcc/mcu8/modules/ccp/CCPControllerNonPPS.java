/*
 * Controller for devices without PPS. On load and reload it adds two function hiders, which hide
 * the CCP pin's output or input function while the matching enable key is "disabled". It then runs
 * the parent's load and maps the OE setting to the pin as an output or as a digital input,
 * depending on ccpMode. handle_ccpmode_pins repeats that mapping each time ccpMode is set.
 */
package com.microchip.mcc.mcu8.modules.ccp;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

import java.util.Arrays;
import java.util.HashSet;

@MCCHelpMap(helpFilePath = "ccp.hs", helpTopicMapId = "mcu8_ccp_controls")
public class CCPControllerNonPPS extends CCPControllerPPS {
    
    @Override
    protected void load () {
        // The hiders are added before super.load. Reload adds fresh instances in the same order.
        pinManager.addFunctionHider (new CCPOutputFunctionHider());
        pinManager.addFunctionHider (new CCPInputFunctionHider());

        super.load ();
        // Runs after super.load and does nothing while ccpMode has no stored value.
        addMappers();
}
    
    @Override
    protected void reload() {
        pinManager.addFunctionHider (new CCPOutputFunctionHider());
        pinManager.addFunctionHider (new CCPInputFunctionHider());

        super.reload();
        addMappers();
    }
    
    @Override
    protected void unload () {
        super.unload ();

    }

    class inputCaptureCompareMapper extends BasePinMapper {
        public inputCaptureCompareMapper() {
            super();
            
            key = tokenKeys.getSettingKeyForAlias("OE");
            // The regex matches "CCP" followed by one or more digits, such as CCP1 or CCP12.
            map.put("enabled", "CCP\\d+");
        }
    }

    class outputPWMMapper extends BasePinMapper {
        public outputPWMMapper() {
            super();
            key = tokenKeys.getSettingKeyForAlias("OE");
            map.put("enabled", "CCP\\d+");
        }
    }

    /**
     * When the value of ccpOutputPinEnable is "disabled", the output direction of ccpPinName under
     * this module's name is hidden.
     */
    class CCPOutputFunctionHider extends AFunctionHider {
        
        CCPOutputFunctionHider() {
            Function outFunction = new Function(module.getName(),ccpPinName,FunctionDirection.OUTPUT);
            modeKey = ccpOutputPinEnable;
            hideFunctionsMap.put("disabled",new HashSet<>(Arrays.asList(outFunction)));
        }
    }

    /**
     * Works the same way as the output hider, but hides the input direction while
     * ccpInputPinEnable is "disabled".
     */
    class CCPInputFunctionHider extends AFunctionHider {
        
        CCPInputFunctionHider() {
            Function outFunction = new Function(module.getName(),ccpPinName,FunctionDirection.INPUT);
            modeKey = ccpInputPinEnable;
            hideFunctionsMap.put("disabled",new HashSet<>(Arrays.asList(outFunction)));
        }
    }
    
    private void addMappers() {
        if(tokenStore.hasValue(urlModuleCcpMode)) {
            String ccpmode = (String)tokenStore.getValue(urlModuleCcpMode);
            // Every mode other than Capture and off/reset, for example PWM or Compare, gets an
            // output mapper; Capture and off/reset get a digital-input mapper. Instance 1 in PWM
            // mode gives an output mapper for "CCP1".
            if(!ccpmode.equals("Capture") && !ccpmode.equals("off/reset")){
                
                pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.getSettingKeyForAlias("OE"),"CCP" + instance));
            } else {
                pinManager.addDigitalInputPinMapper(new EnablePinMapper(tokenKeys.getSettingKeyForAlias("OE"),"CCP" + instance));

            }
        }
    }
    
    @MCCOnSetFunction(custom = "ccpMode")
    public void handle_ccpmode_pins(ITokenKey key) {
        // Unlike addMappers, this reads the value without a hasValue check, because the framework
        // calls it once the value is being set.
        String ccpmode = (String)tokenStore.getValue(key);
        if( !ccpmode.equals("Capture") && !ccpmode.equals("off/reset")){
            pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.getSettingKeyForAlias("OE"),"CCP" + instance));
        } else {
            pinManager.addDigitalInputPinMapper(new EnablePinMapper(tokenKeys.getSettingKeyForAlias("OE"),"CCP" + instance));

        }
    }
    


    
}
