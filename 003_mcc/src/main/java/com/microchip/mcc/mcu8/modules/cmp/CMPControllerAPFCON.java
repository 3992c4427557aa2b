/*
 * Controller for devices whose comparator pins are remapped through APFCON. addMappers adds
 * analog-input mappers for the positive and negative channel settings when the device defines
 * them, and hands the comparator output to the pin manager's APFCON handling. load and reload call
 * addMappers before the parent's load or reload. Each mapper fills map with option names pointing
 * to regular-expression pin name patterns, but only for options the device's CPCH or CNCH setting
 * actually lists.
 */
package com.microchip.mcc.mcu8.modules.cmp;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.Collection;

@MCCHelpMap(helpFilePath = "cmp.hs", helpTopicMapId = "mcu8_cmp_controls")
public class CMPControllerAPFCON extends CMPControllerPPS 
{
    public void addMappers() {
        // When an alias is missing, getSettingKeyForAlias gives null and the mapper is skipped, so
        // the mapper constructors never query option descriptions for an absent setting.
        if (tokenKeys.getSettingKeyForAlias("CPCH") != null) {
            pinManager.addAnalogInputPinMapper(new PositiveInputMapper());
        }
        if (tokenKeys.getSettingKeyForAlias("CNCH") != null) {
            pinManager.addAnalogInputPinMapper(new NegativeInputMapper());
        }
		
        ITokenKey cmpOutputEnabledPinKey = tokenKeys.getSettingKeyForAlias("COE");
        // The output name is registered as an APFCON output whether or not COE exists; only the
        // enable step below depends on it. For instance 2 the name is "C2OUT".
        pinManager.setApfconOutput(this, "C" + instance + "OUT");
        if( cmpOutputEnabledPinKey != null )
        {
            // only enable the output if COE setting exists
            pinManager.setApfconEnabled(this, "C" + instance + "OUT", compPinCustKey);
        }		
    }
    
    @Override
	protected void load()
	{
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
	 * Maps positive inputs
	 */
	public class PositiveInputMapper extends BasePinMapper 
	{
		public PositiveInputMapper() 
		{
			// This ties the mapper to the CPCH setting, so its option values select which pattern
			// is used.
			key = tokenKeys.getSettingKeyForAlias("CPCH");
		
	        Collection<String> options = tokenKeys.getOptionDescriptions("CPCH").keySet();
	        
            // For instance 1 the pattern "C(1|12)IN(0|)\\+" matches C1IN+, C1IN0+, C12IN+ and
            // C12IN0+. The plus is escaped because an unescaped + is a regex quantifier.
            if (options.contains("CIN+")) {
	               map.put("CIN+", "C(" + instance + "|12)IN(0|)\\+");
	        }
            if (options.contains("CIN+_pin")) {
                    // Unlike plain CIN+, this pattern has no optional 0, so for instance 1 it
                    // matches only C1IN+ or C12IN+.
                    map.put("CIN+_pin", "C(" + instance + "|12)IN\\+");
            }
            if (options.contains("CIN0+")) {
                map.put("CIN0+", "C(" + instance + "|12)IN0\\+");
            }
            if (options.contains("CIN0+_pin")) {
                map.put("CIN0+_pin", "C(" + instance + "|12)IN0\\+");
            }
            if (options.contains("CIN1+")) {
                map.put("CIN1+", "C(" + instance + "|12)IN1\\+");
	        }
            if (options.contains("CIN1+_pin")) {
                map.put("CIN1+_pin", "C(" + instance + "|12)IN1\\+");
            }
	        // Options named with the instance number use the same alternation patterns as the
	        // generic names.
	        if (options.contains("C" + instance + "IN+")) {
	            map.put("C" + instance + "IN+", "C(" + instance + "|12)IN\\+");
	        }
	      
	        if (options.contains("C" + instance + "IN0+")) {
	            map.put("C" + instance + "IN0+", "C(" + instance + "|12)IN0\\+");
	        }
	        if (options.contains("C" + instance + "IN1+")) {
	            map.put("C" + instance + "IN1+", "C(" + instance + "|12)IN1\\+");
	        }

		}
	}	
	
	/**
	 * Maps negative inputs
	 */
	public class NegativeInputMapper extends BasePinMapper 
	{
		public NegativeInputMapper() 
		{
			key = tokenKeys.getSettingKeyForAlias("CNCH");
			// All negative inputs are shown under one name; for instance 2 it is "C2INx-".
			collapsedName = "C" + instance + "INx-";
	        Collection<String> options = tokenKeys.getOptionDescriptions("CNCH").keySet();

            if (options.contains("CIN0-")) {
                // For instance 2, "C(2|12)IN0-" matches C2IN0- or C12IN0-. The minus needs no
                // escape because it is literal outside a character class.
                map.put("CIN0-", "C(" + instance + "|12)IN0-");
            }
            if (options.contains("CIN1-")) {
                map.put("CIN1-", "C(" + instance + "|12)IN1-");
            }
            if (options.contains("CIN2-")) {
                map.put("CIN2-", "C(" + instance + "|12)IN2-");
            }
            if (options.contains("CIN3-")) {
                map.put("CIN3-", "C(" + instance + "|12)IN3-");
            }
            if (options.contains("CIN4-")) {
                map.put("CIN4-", "C(" + instance + "|12)IN4-");
            }
		}
	}	
}
