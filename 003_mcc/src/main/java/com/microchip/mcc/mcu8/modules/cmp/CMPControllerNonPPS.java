/*
 * Controller that CMP chooses for every remapping type other than APFCON. load and reload run the
 * parent's step first and then addMappers, which is the reverse of the APFCON controller's order.
 * addMappers adds analog-input mappers for the positive and negative channel settings when they
 * exist, and adds an output mapper keyed on the COE setting. The positive mapper mostly uses
 * patterns fixed to the instance number, while the negative mapper keeps the (instance|12)
 * alternation and also maps comparator-wide input names to themselves.
 */
package com.microchip.mcc.mcu8.modules.cmp;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.Collection;

@MCCHelpMap(helpFilePath = "cmp.hs", helpTopicMapId = "mcu8_cmp_controls")
public class CMPControllerNonPPS extends CMPControllerPPS 
{
    public void addMappers() {
        if (tokenKeys.getSettingKeyForAlias("CPCH") != null) {
            pinManager.addAnalogInputPinMapper(new PositiveInputMapper());
        }
        if (tokenKeys.getSettingKeyForAlias("CNCH") != null) {
            pinManager.addAnalogInputPinMapper(new NegativeInputMapper());
        }
	    // Without a COE setting no output mapper is added at all, so the comparator output gets no
	    // pin mapping from this controller.
	    ITokenKey cmpOutputEnabledPinKey = tokenKeys.getSettingKeyForAlias("COE");
        if( cmpOutputEnabledPinKey != null )
        {
            // only add mapper if COE setting exists
	        pinManager.addOutputPinMapper(new CmpOutEnableMap(cmpOutputEnabledPinKey, "C(" + instance + "|12)OUT"));
        }
    }
    
    @Override
	protected void load()
	{
		super.load();
        addMappers();
	}
	
	@Override
	protected void reload()
	{
		super.reload();
		addMappers();
	}
    	
	/**
	 * Maps positive inputs
	 */
	public class PositiveInputMapper extends BasePinMapper 
	{
		public PositiveInputMapper() 
		{
			key = tokenKeys.getSettingKeyForAlias("CPCH");
	      
	        Collection<String> options = tokenKeys.getOptionDescriptions("CPCH").keySet();
	                
	        if (options.contains("CIN+")) {
                // Only CIN+ keeps both the (instance|12) alternation and the optional 0. The other
                // positive options below use plain patterns, so CIN0+ for instance 2 gives
                // "C2IN0\\+", which matches only C2IN0+.
                map.put("CIN+", "C(" + instance + "|12)IN(0|)\\+");
        }

            if (options.contains("C12IN+")) {
                // This pattern is the same for every instance and matches only a pin named C12IN+.
                map.put("C12IN+", "C12IN\\+");
            }
            if (options.contains("CIN+_pin")) {
                map.put("CIN+_pin", "C" + instance + "IN\\+");
            }
            if (options.contains("CIN0+")) {
                map.put("CIN0+", "C" + instance + "IN0\\+");
            }
            if (options.contains("CIN0+_pin")) {
                map.put("CIN0+_pin", "C" + instance + "IN0\\+");
            }
            if (options.contains("CIN1+")) {
                map.put("CIN1+", "C" + instance + "IN1\\+");
                    }
             if (options.contains("CIN1+_pin")) {
                map.put("CIN1+_pin", "C" + instance + "IN1\\+");
             }
	        if (options.contains("C" + instance + "IN+")) {
                map.put("C" + instance + "IN+", "C" + instance + "IN\\+");
            }
            if (options.contains("C" + instance + "IN0+")) {
                map.put("C" + instance + "IN0+", "C" + instance + "IN0\\+");
            }
            if (options.contains("C" + instance + "IN1+")) {
                map.put("C" + instance + "IN1+", "C" + instance + "IN1\\+");
            }
             if (options.contains("C" + instance + "INA")) {
                // The empty alternative lets the instance number be left out, so for instance 1
                // "C(1|)INA" matches C1INA or CINA.
                map.put("C" + instance + "INA", "C(" + instance + "|)INA");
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
			// All negative inputs are shown under one name; for instance 3 it is "C3INx-".
			collapsedName = "C" + instance + "INx-";
	        Collection<String> options = tokenKeys.getOptionDescriptions("CNCH").keySet();

 			// The generic name and the instance-numbered name for the same channel map to the same
 			// pattern. For instance 2 both CIN0- and C2IN0- give "C(2|12)IN0-".
 			if (options.contains("CIN0-")) {
				map.put("CIN0-", "C(" + instance + "|12)IN0-");
			}
			if (options.contains("C" + instance + "IN0-")) {
				map.put("C" + instance + "IN0-", "C(" + instance + "|12)IN0-");
			}
			if (options.contains("CIN1-")) {
				map.put("CIN1-", "C(" + instance + "|12)IN1-");
			}
			if (options.contains("C" + instance + "IN1-")) {
				map.put("C" + instance + "IN1-", "C(" + instance + "|12)IN1-");
			}
			if (options.contains("CIN2-")) {
				map.put("CIN2-", "C(" + instance + "|12)IN2-");
			}
			if (options.contains("C" + instance + "IN2-")) {
				map.put("C" + instance + "IN2-", "C(" + instance + "|12)IN2-");
			}
			if (options.contains("C" + instance + "IN3-")) {
				map.put("C" + instance + "IN3-", "C(" + instance + "|12)IN3-");
			}

 			if (options.contains("CIN3-")) {
				map.put("CIN3-", "C(" + instance + "|12)IN3-");
			}

			if (options.contains("C" + instance + "IN4-")) {
				map.put("C" + instance + "IN4-", "C(" + instance + "|12)IN4-");
			}
			if (options.contains("CIN4-")) {
				map.put("CIN4-", "C(" + instance + "|12)IN4-");
			}

            // Global input names map to themselves.
            if (options.contains("C1INB")) {
	           // These are added whatever the instance, so a controller for instance 2 still maps
	           // C1INB when its CNCH options list it.
	           map.put("C1INB", "C1INB");
            }
            if (options.contains("C1INC")) {
	           map.put("C1INC", "C1INC");
	        }
            if (options.contains("C1IND")) {
	           map.put("C1IND", "C1IND");
	        }
            if (options.contains("C2INB")) {
	           map.put("C2INB", "C2INB");
	        }
            if (options.contains("C2INC")) {
	           map.put("C2INC", "C2INC");
	        }
            if (options.contains("C2IND")) {
	           map.put("C2IND", "C2IND");
            }
            if (options.contains("C3INB")) {
	           map.put("C3INB", "C3INB");
            }
            if (options.contains("C3INC")) {
	           map.put("C3INC", "C3INC");
            }
            if (options.contains("C3IND")) {
	           map.put("C3IND", "C3IND");
            }
		}
	}
	
    /**
     * Output mapper for the COE setting. Option COUT_pin maps to the given output pattern, and
     * COUT_internal maps to null, so that option carries no pin pattern.
     */
    class CmpOutEnableMap extends BasePinMapper {

        public CmpOutEnableMap(ITokenKey moduleKey, String outputName) {
            key = moduleKey;
            map.put("COUT_pin", outputName);
            map.put("COUT_internal", null);
        }

    }
}
