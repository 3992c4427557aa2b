/*
 * Configures ECCP pins on devices without PPS or APFCON routing, where each output or input is
 * found by a pin name pattern. load and reload first add the PWM pin mappers and then run the
 * parent's load or reload. handleCCPdirection adds the CCP pin as an input or an output, depending
 * on the mode.
 */
package com.microchip.mcc.mcu8.modules.eccp;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.util.EnablePinMapper;

import java.util.List;

@MCCHelpMap(helpFilePath = "eccp.hs", helpTopicMapId = "mcu8_eccp_controls")
public class ECCPNonPPSController extends ECCPPPSController
{   
    @Override
    protected void load()
    {
    	//load pins
    	loadPwmPins();
    	super.load();
    }

    @Override
    protected void reload()
    {
    	//load pins
    	loadPwmPins();
    	super.reload();
    }

   
    public boolean loadPwmPins()
    {
        List <Option> modelist = tokenKeys.getSettingKeyForAlias("PM").getSetting().getOptions();
        boolean isFullBridge = false;

        // Full bridge is assumed when any option of the "PM" setting contains "fullbridge"; only
        // then are the C and D outputs mapped.
        for(int i = 0 ; i < modelist.size() ; i++)
        {
            if(modelist.get(i).getName().contains("fullbridge"))
            {
                isFullBridge = true;
                break;
            }
        }
        pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.getCustomKeyForName("straPin"),"P\\d?A"));
        pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.getCustomKeyForName("strbPin"),"P\\d?B"));
        if(isFullBridge)
        {
            pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.getCustomKeyForName("strcPin"),"P\\d?C"));
            pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.getCustomKeyForName("strdPin"),"P\\d?D"));
        }
        pinManager.addDigitalInputPinMapper(new INT_pinmapper("(FLT0|INT0|INT)"));
        return true;
    }
    
    class ccpPinMapper extends BasePinMapper
    {
         public ccpPinMapper(String pinname)
         {
               key = tokenKeys.getCustomKeyForName("ccpPinEnable");
               // "(E|)CCP" matches either "CCP" or "ECCP" before the instance number: for example,
               // "CCP1" or "ECCP1" when pinInstance is "1".
               map.put("enabled","(E|)CCP"+pinInstance);
         }
    }
    
    class INT_pinmapper extends BasePinMapper
    {
         public INT_pinmapper(String pinname)
         {
               key = tokenKeys.getCustomKeyForName("fltPinEnable");
               map.put("enabled","(FLT0|INT0|INT)");
               map.put("disabled",null);
         }
    }

	@Override
	protected void handleCCPdirection(String mode){
		// Mode names are compared with case ignored. Any mode other than Capture or Compare, such
		// as Enhanced PWM, adds no CCP pin mapper.
		if(mode.equalsIgnoreCase("Capture")){
			pinManager.addDigitalInputPinMapper(new ccpPinMapper("CCP"+pinInstance));
		}	
		else if(mode.equalsIgnoreCase("Compare")){
			pinManager.addOutputPinMapper(new ccpPinMapper("CCP"+pinInstance));			
		}
	}
}
