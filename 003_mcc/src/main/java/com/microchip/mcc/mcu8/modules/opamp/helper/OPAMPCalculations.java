/*
 * Derives an op-amp gain string from a gain-selection label by pulling out the R2/R1 ratio text
 * after the resistor description and adding one to it.
 */
package com.microchip.mcc.mcu8.modules.opamp.helper;

import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//The OPAMP Calculations Unit code

public class OPAMPCalculations {

    private KeyHelper kh;
    public void setKeyHelper(KeyHelper kh){
	    this.kh = kh;
	}
	
	public String calcGain(String gsel, String config)
	{
		String gain = "";
		String constvalue = "(Vref/Vin) - ";
		//Group 2: Resistor ratio value
		Pattern pattern = Pattern.compile("([Rr]1 = [0-9]{0,2}[rR] and [Rr]2 = [0-9]{0,2}[Rr], [Rr]2\\/[Rr]1 = )(.*)");

		Matcher matcher = pattern.matcher(gsel);
		// No match, or a config other than nonInvAmp or invAmp, leaves the result empty; a matched
		// ratio that is not a number makes parseFloat throw.
		if (matcher.find()) {
			String ratio = matcher.group(2);
			
			//string to float
			float ratioFloat = Float.parseFloat(ratio);			
												
			//perform gain calculation
								
			if(config.equalsIgnoreCase("nonInvAmp")) {
				// For the label "R1 = 1R and R2 = 3R, R2/R1 = 3" the ratio 3 becomes 4.0.
				ratioFloat++;
				gain = Float.toString(ratioFloat);			

			}
			else if(config.equalsIgnoreCase("invAmp")) {
				ratioFloat++;
				gain = Float.toString(ratioFloat);			
				// The inverting case appends the constant text and the original ratio, e.g.
				// 4.0(Vref/Vin) - 3.
				gain = gain.concat(constvalue).concat(ratio);
				
			}
		}
	
    return gain;	
	}		
	
}
