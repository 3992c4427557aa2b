/*
 * Configures ECCP pins on devices where alternate pin functions are chosen through APFCON
 * registers. On load and reload it first gathers the selectable function names from the Pin
 * Manager's APFCON registers into apf. It then registers the PWM output pins and finally runs the
 * parent's load or reload. Each PWM or CCP pin whose checked name is in apf is handed to the pin
 * manager as an APFCON pin; the others get an ordinary pin mapper.
 */
package com.microchip.mcc.mcu8.modules.eccp;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.util.EnablePinMapper;

import java.util.ArrayList;
import java.util.List;

@MCCHelpMap(helpFilePath = "eccp.hs", helpTopicMapId = "mcu8_eccp_controls")
public class ECCPAPFCONController extends ECCPPPSController
{
	/**
	 * Function names taken from APFCON setting names. loadAlternatePins fills it and later code
	 * only reads it with contains, so entries repeated by later reloads do not change any result.
	 */
	private ArrayList<String> apf = new ArrayList<String>();
	
    @Override
	protected void load()
	{
            // apf must be filled before loadPwmPins runs, because loadPwmPins reads it.
            loadAlternatePins();
            loadPwmPins();
	    super.load();
	}
	
	@Override
	protected void reload()
	{
            loadAlternatePins();
            loadPwmPins();
	    super.reload();
	}
    
        protected boolean loadAlternatePins()
        {
            List <Register> registers = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("Pin Manager").getRegisters();
            
            for (Register reg:registers)
            {    
                // Only registers named APFCON, APFCON0 or APFCON1 are scanned, with case ignored.
                if(!reg.getName().equalsIgnoreCase("APFCON") && !reg.getName().equalsIgnoreCase("APFCON0") && !reg.getName().equalsIgnoreCase("APFCON1"))
                    continue;     
                List<Setting> settings = reg.getSettings();
                for(Setting set : settings)
                {
                    String setName = set.getName();
                    // Removes every "SEL" from the setting name: for example, "P1BSEL" becomes
                    // "P1B" and "CCP1SEL" becomes "CCP1".
                    apf.add(setName.replace("SEL", ""));
                }            
            }
            return true;
        }
        
        protected boolean loadPwmPins()
	{
            // The C and D outputs are added only when some option of the "PM" setting has
            // "fullbridge" in its name; otherwise only A and B are handled.
            List <Option> modelist = tokenKeys.getSettingKeyForAlias("PM").getSetting().getOptions();
            boolean isFullBridge = false;
            for(int i = 0 ; i < modelist.size() ; i++)
            {
                if(modelist.get(i).getName().contains("fullbridge"))
                {
                    isFullBridge = true;
                    break;
                }
            }
            if(!apf.contains("CCP"+pinInstance)){
				// The pattern "P\d?A" matches names such as "PA" or "P1A", with at most one digit.
				pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.getCustomKeyForName("straPin"),"P\\d?A"));
			}
			else {
				// For pinInstance "1" this routes "P1A" through APFCON and ties its enable state
				// to the straPin key.
				pinManager.setApfconOutput(this,"P" + pinInstance + "A");
				pinManager.setApfconEnabled(this,"P" + pinInstance + "A", tokenKeys.getCustomKeyForName("straPin"));
			}
			if(!apf.contains("P"+pinInstance+"B")){
				pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.getCustomKeyForName("strbPin"),"P\\d?B"));
			}
			else{
				pinManager.setApfconOutput(this,"P" + pinInstance + "B");
				pinManager.setApfconEnabled(this,"P" + pinInstance + "B", tokenKeys.getCustomKeyForName("strbPin"));
			}
			if(isFullBridge){
				if(!apf.contains("P"+pinInstance+"C")){
					pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.getCustomKeyForName("strcPin"),"P\\d?C"));
				}
				else{
					pinManager.setApfconOutput(this,"P" + pinInstance + "C");
					pinManager.setApfconEnabled(this,"P" + pinInstance + "C", tokenKeys.getCustomKeyForName("strcPin"));
				}
				if(!apf.contains("P"+pinInstance+"D")){
					pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.getCustomKeyForName("strdPin"),"P\\d?D"));
				}
				else{
					pinManager.setApfconOutput(this,"P" + pinInstance + "D");
					pinManager.setApfconEnabled(this,"P" + pinInstance + "D", tokenKeys.getCustomKeyForName("strdPin"));
				}
			}
			// The input mapper for FLT0, INT0 or INT is added on every call, whether the part is
			// full bridge or not.
			pinManager.addDigitalInputPinMapper(new INT_pinmapper());
			return true;
		}
	 
		@Override
		protected void handleCCPdirection(String mode){
		// Modes are matched exactly, with case taken into account, and a null mode throws
		// NullPointerException. Enhanced PWM and any unlisted mode add nothing here; the PWM
		// outputs are registered by loadPwmPins.
		switch(mode){
			case "Capture":{
				if(!apf.contains("CCP"+pinInstance)){
					pinManager.addDigitalInputPinMapper(new ccpPinMapper());       
				}
				else
					pinManager.setApfconInput(this,"CCP" + pinInstance);
				}
				break;
            case "Compare":{
				if(!apf.contains("CCP"+pinInstance)){
					pinManager.addOutputPinMapper(new ccpPinMapper());        
				}
				else
					pinManager.setApfconOutput(this,"CCP" + pinInstance);
				}
				break;
			case "Enhanced PWM":
				break;
			}
		}
		
	class ccpPinMapper extends BasePinMapper
    {
         public ccpPinMapper()
         {
               key = tokenKeys.getCustomKeyForName("ccpPinEnable");
               // For pinInstance "2" the enabled state maps to "CCP2".
               map.put("enabled","CCP"+pinInstance);              
         }
    }
	
	class INT_pinmapper extends BasePinMapper
    {
         public INT_pinmapper()
         {
               key = tokenKeys.getCustomKeyForName("fltPinEnable");
               // The enabled value is a regex alternative that matches FLT0, INT0 or INT; the
               // disabled state maps to null.
               map.put("enabled","(FLT0|INT0|INT)");
               map.put("disabled",null);
         }
    }  
	
}
