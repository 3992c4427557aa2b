/*
 * Shows time values the same way as the base TimeValidator, except that an input that is exactly
 * zero, such as "0" or "00.000", displays as "0" followed by the chosen unit, which defaults to
 * seconds.
 */
package com.microchip.mcc.mcu8.modules.pwm_cog_v2;

import com.microchip.mcc.core.util.TimeValidator;

import java.util.regex.Pattern;

public class CogEventTimeValidator extends TimeValidator {

	public enum TimeUnits
	{s, ms, us, ns}
	
	private TimeUnits tu =TimeUnits.s;
	
	@Override
	public String display(String value) {
	    String tmp = super.display(value);
		Pattern pattern = Pattern.compile("^0$|^0+\\.0+$", Pattern.MULTILINE);
        if (pattern.matcher(value).matches()) tmp = "0 " + tu.name();
        return tmp;
    }
	
	public void setTimeUnit(TimeUnits unit){
	    tu = unit;
	}
	
}
