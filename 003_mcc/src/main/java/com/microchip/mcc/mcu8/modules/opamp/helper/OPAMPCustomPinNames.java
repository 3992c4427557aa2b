/*
 * Supplies a pin label for op-amp input functions by appending the input part of the function name
 * to the pin's text form.
 */
package com.microchip.mcc.mcu8.modules.opamp.helper;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.ICustomPinNames;
import com.microchip.mcc.core.pinManager.Pin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OPAMPCustomPinNames implements ICustomPinNames
{
    @Override
    public String getCustomName(Function function, Pin pin)
    {    
        String functionName = function.getName();
        String pinName = "";
        
        // A trailing non-digit is required, so OPA1IN2+ yields IN2 and a label ending in _IN2,
        // while a bare OPA1IN2 matches nothing and gives null.
        Pattern pattern = Pattern.compile("(OPA\\d+)(IN\\d+)\\D");
        Matcher matcher = pattern.matcher(functionName);

        if (matcher.find())
        {
            pinName = matcher.group(2);
        }
        else
        {
            return null;
        }       
        
      return pin + "_" + pinName;
    }

}
