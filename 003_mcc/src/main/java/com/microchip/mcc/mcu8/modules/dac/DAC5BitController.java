package com.microchip.mcc.mcu8.modules.dac;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Controller for a DAC with a 5-bit DACR field. Codes run from 0 to 31, and each step is one
 * thirty-second of the span between the positive and negative references.
 */
@MCCHelpMap(helpFilePath = "dac.hs", helpTopicMapId = "mcu8_dac_controls")
public class DAC5BitController extends DACController
{
	/**
	 * Calculate the DACR setting closest to the required reference voltage and
	 * store it together with the resulting actual output voltage.
	 */
	@Override
	public boolean calculateDacActualOutput()
	{	
		// Any missing key or value returns true and writes nothing, so an incomplete setup counts
		// as nothing to do rather than as a failure.
		if (refVddKey == null) return true;
        if (refVrefPlusKey == null) return true;
        if (refVrefMinusKey == null) return true;
        if (refReqRefKey == null) return true;
        
		// If we have any missing values wait until we have all values
        if (!tokenStore.hasValue(refVddKey)) return true;
        if (!tokenStore.hasValue(refVrefPlusKey)) return true;
        if (!tokenStore.hasValue(refVrefMinusKey)) return true;
        if (!tokenStore.hasValue(refReqRefKey)) return true;
        
        // Calculations running does not need to re-enter
        if (calculateDacRunning) return true;
        // The finally block below clears calculateDacRunning on every return, so later calls are
        // not stopped at the check above.
        calculateDacRunning = true;
		try
		{
        	        
		// Stored voltages must be decimal strings, because new BigDecimal throws
		// NumberFormatException on other text.
		String valVdd = (String) tokenStore.getValue(refVddKey);
		String valVrefP = (String) tokenStore.getValue(refVrefPlusKey);
		String valVrefN = (String) tokenStore.getValue(refVrefMinusKey);
        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
				
		// get the positive reference source
		ITokenKey posRefKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACPSS");
		if (!tokenStore.hasValue(posRefKey))
		{
			return true;
		}
		String posRefStr = (String) tokenStore.getValue(posRefKey);
		
		// get the negative reference source
		String negRefStr = "";
		ITokenKey negRefKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACNSS");
		if (negRefKey == null)
		{
			// A device without DACNSS is treated as referenced to VSS. A DACNSS key with no value
			// keeps the empty string, which also counts as 0 V below.
			negRefStr = "VSS";
		}
		else if (tokenStore.hasValue(negRefKey))
		{
			negRefStr = (String) tokenStore.getValue(negRefKey);
		}

		
		// This default is used when DACPSS matches none of the branches. The OPA branch keeps it
		// too and only logs it.
		BigDecimal posRefNum = new BigDecimal("1.024");
		
		final String FVR_PREFIX = "FVR";
		
		// calculate the positive reference voltage
		if (posRefStr.equals("VDD"))
		{
			posRefNum = new BigDecimal(valVdd);
		}
		else if (posRefStr.contains("VREF")) 
		{			
			posRefNum = new BigDecimal(valVrefP);
		}
		else if (posRefStr.contains(FVR_PREFIX))
		{
            FVRefModule.setModuleSource("IFVRCDA", "FVR");
			
			// 1x, 2x and 4x give 1.024, 2.048 and 4.096 V, and off gives 0. Any other text keeps
			// the 1.024 default. A missing FVR key or value gives 0, which leads into the early
			// branch below unless the negative reference is below 0 V.
			if (FVRKey != null && tokenStore.hasKey(FVRKey) && tokenStore.hasValue(FVRKey))
			{
				String FVRefVal = (String) tokenStore.getValue(FVRKey);
				
				if(FVRefVal.equals("1x")) posRefNum = new BigDecimal("1.024");
				if(FVRefVal.equals("2x")) posRefNum = new BigDecimal("2.048");
				if(FVRefVal.equals("4x")) posRefNum = new BigDecimal("4.096");
				if(FVRefVal.equals("off")) posRefNum = new BigDecimal("0");
				
				BaseLoggingService.Log.Warning(this, "FVRef set to " + posRefNum);				
			}
			else
			{
				posRefNum = new BigDecimal("0");
			}
		}
		else if (posRefStr.contains("OPA"))
		{
			OPAModule.setModuleSource("IHardware", "OPA");
			
			BaseLoggingService.Log.Warning(this, "OPA set to " + posRefNum);			
		}
		
		// calculate the negative reference voltage
		BigDecimal negRefNum;
		// Only these names read the Vref- voltage. Every other source, including an unset one,
		// counts as 0 V.
		if (negRefStr.equals("VREF-") || negRefStr.endsWith("REF0-")  || negRefStr.endsWith("REF1-")  )
		{
			negRefNum = new BigDecimal(valVrefN);
		}
		else
		{
			negRefNum = new BigDecimal("0.0");
		}
		
		// negative reference needs to be less than positive reference
		if (posRefNum.compareTo(negRefNum) <= 0)
		{
			// get the output setting register
			ITokenKey dacRefKey = tokenKeys.getSettingKeyForAlias("DACCON1", "DACR", false);
			if (dacRefKey == null)
			{
				dacRefKey = tokenKeys.getRegisterKeyForAlias("DACCON1");
			}
			// When the positive reference is not above the negative one, DACR is set to its lowest
			// code and the positive reference voltage is stored as the actual output, with no step arithmetic.
			map.put(dacRefKey, "0");
			map.put(refActRefKey, new DecimalFormat("#0.####").format(posRefNum));
			return tokenStore.setValues(map);
		}
		
		// get the required voltage
		if (refReqRefKey == null)
		{
			return true;
		}
		if (!tokenStore.hasValue(refReqRefKey))
		{
			return true;
		}
		String S_requiredRef = (String)tokenStore.getValue(refReqRefKey);
		BigDecimal reqRef = new BigDecimal(S_requiredRef);
		
		// requested reference cannot be less than negative reference
		if (reqRef.compareTo(negRefNum)<0 )
		{
			reqRef = negRefNum;
		}
		BigDecimal VrefDac = posRefNum.subtract(negRefNum);
		if (VrefDac.equals(new BigDecimal("0.0")))
		{
			return true; 
		}
		// requested reference cannot be greater than the positive reference
		if (reqRef.compareTo(posRefNum)>=0 )
		{
			// Clamping to the top makes factor / step equal 32, one past the field range. The
			// maxVolt check below brings it back to 31.
			reqRef = posRefNum;
		}
		
		// calculate the value of each DACD bit
		// The minimum value of the DACR is 0x00 (0) and the 
		// maximum value is 0x1F (31), the max DACR value is 5 bits
		BigDecimal two_to_5 = new BigDecimal("32");
		
		// The step keeps 9 decimals, rounded down. With 5.0 V and 0 V references, 5.0 / 32 =
		// 0.15625 V.
		BigDecimal dacStep = VrefDac.divide(two_to_5,9,RoundingMode.FLOOR); 
		
		BigDecimal factor = reqRef.subtract(negRefNum);
		
		// Asking for 2.0 V gives 2.0 / 0.15625 = 12.8, so the candidates are 12 (1.875 V) and 13
		// (2.03125 V).
		BigDecimal aproxDACR = factor.divide(dacStep,9,RoundingMode.FLOOR);
		
		BigDecimal DACRCeiling = aproxDACR.setScale(0, RoundingMode.CEILING);
		BigDecimal DACRFloor = aproxDACR.setScale(0, RoundingMode.FLOOR);		
	 
	    BigDecimal debug_actualVolt;
	    
	    debug_actualVolt = dacStep.multiply(aproxDACR);
		
		BigDecimal actualVoltCeiling = DACRCeiling.multiply(dacStep);
		actualVoltCeiling = actualVoltCeiling.add(negRefNum);
		
		BigDecimal actualVoltFloor = DACRFloor.multiply(dacStep);
		actualVoltFloor = actualVoltFloor.add(negRefNum);
		
		BigDecimal lowerDACError = reqRef.subtract(actualVoltFloor);
		BigDecimal upperDACError = actualVoltCeiling.subtract(reqRef);
		
		BigDecimal final_DACxR;
		BigDecimal finalActualValue;
		
		// A strictly smaller error picks the floor, and a tie goes to the ceiling. In the example
		// 0.125 > 0.03125, so DACR becomes 13.
		if (lowerDACError.compareTo(upperDACError)<0)
		{
			final_DACxR = DACRFloor;
			finalActualValue = actualVoltFloor;
		}
		else
		{
			final_DACxR = DACRCeiling;
			finalActualValue = actualVoltCeiling;
		}
		
		BigDecimal maxVolt;
		// The top code is 31 steps, offset by the negative reference only when that is above 0 V.
		// For 5.0 V and 0 V this gives 4.84375 V.
		if (negRefNum.compareTo(BigDecimal.ZERO)>0)
		{
			maxVolt = dacStep.multiply(new BigDecimal("31"));
			maxVolt = maxVolt.add(negRefNum);
		}
		else
		{
			maxVolt = dacStep.multiply(new BigDecimal("31"));
		}
		
		if (finalActualValue.compareTo(maxVolt) > 0)
		{
			finalActualValue = maxVolt;
			final_DACxR = new BigDecimal("31");
		}
		
		// get the output setting register
		ITokenKey dacRefKey = tokenKeys.getSettingKeyForAlias("DACCON1", "DACR", false);
		// Without a DACR field, the code is written to the whole DACCON1 register.
		if (dacRefKey == null)
		{
			dacRefKey = tokenKeys.getRegisterKeyForAlias("DACCON1");
		}
		
		// Rounding to 3 decimals happens before formatting, so 2.03125 is stored as "2.031". The
		// pattern drops trailing zeros.
		finalActualValue = finalActualValue.setScale(3,RoundingMode.HALF_UP);
		
		map.put(refActRefKey, new DecimalFormat("#0.####").format(finalActualValue));
		map.put(dacRefKey, final_DACxR.toPlainString());

		// Both values go through one setValues call, and its result becomes this method's result.
		return tokenStore.setValues(map);
		}
		finally
		{
			calculateDacRunning = false;
		}
	}
	
	/**
	 * This works in reverse: it reads the DACR code and stores code times step as the actual
	 * output. It only reads calculateDacRunning, so it gives way to a running forward calculation
	 * without blocking one.
	 */
	@Override
	public boolean calculateVoltageFromDACR()
	{		
		// calculation already running so returning to prevent reentry
		if(calculateDacRunning)
		{
			return true;
		}	
		// return if missing values hasn't been initialized
		if (refVddKey == null) return true;
        if (refVrefPlusKey == null) return true;
        if (refReqRefKey == null) return true; 
        
		// return if any of the values hasn't been initialized. We wait until we have all values
        if (!tokenStore.hasValue(refVddKey)) return true;
        if (!tokenStore.hasValue(refVrefPlusKey)) return true;
        if (!tokenStore.hasValue(refReqRefKey)) return true;

		String valVdd = (String) tokenStore.getValue(refVddKey);
		String valVrefP = (String) tokenStore.getValue(refVrefPlusKey);
		String valVrefN = (String)tokenStore.getValue(refVrefMinusKey);
		
		// get the positive reference source
		ITokenKey posRefKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACPSS");
		if (!tokenStore.hasValue(posRefKey))
		{
			return true;
		}
		String posRefStr = (String) tokenStore.getValue(posRefKey);
		
		// get the negative reference source
		String negRefStr = "";
		ITokenKey negRefKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACNSS");
		if (negRefKey == null)
		{
			negRefStr = "VSS";
		}
		else if (tokenStore.hasValue(negRefKey))
		{
			negRefStr = (String) tokenStore.getValue(negRefKey);
		}
		
		BigDecimal posRefNum = new BigDecimal("1.024");
		
		// get positive reference voltage
		if (posRefStr.equals("VDD"))
		{
			posRefNum = new BigDecimal(valVdd);
		}
		else if (posRefStr.contains("VREF"))
		{
			posRefNum = new BigDecimal(valVrefP);
		}
		else if (posRefStr.contains("FVR"))
		{			
			FVRefModule.setModuleSource("IFVRCDA", "FVR");
			
			if (FVRKey != null && tokenStore.hasValue(FVRKey))
			{
				String FVRefVal = (String) tokenStore.getValue(FVRKey);
				
				// Here off and any unlisted FVR value keep the 1.024 default, unlike in the
				// forward calculation.
				if(FVRefVal.equals("1x")) posRefNum = new BigDecimal("1.024");
				if(FVRefVal.equals("2x")) posRefNum = new BigDecimal("2.048");
				if(FVRefVal.equals("4x")) posRefNum = new BigDecimal("4.096");
				
				BaseLoggingService.Log.Warning(this, "FVRef set to " + posRefNum);
			}
		}
		else if (posRefStr.contains("OPA"))
		{
			OPAModule.setModuleSource("IHardware", "OPA");
			
			BaseLoggingService.Log.Warning(this, "OPA set to " + posRefNum);
		}
		
		// get negative reference voltage
		BigDecimal negRefNum;
		if (negRefStr.equals("VREF-")  || negRefStr.endsWith("REF0-")  || negRefStr.endsWith("REF1-")  )
		{
			negRefNum = new BigDecimal(valVrefN);
		}
		else
		{
			negRefNum = new BigDecimal("0.0");
		}
		
		// negative reference needs to be less than positive reference
		if (posRefNum.compareTo(negRefNum) <= 0)
		{
			return true;
		}

		// get required voltage
		if (refReqRefKey == null)
		{
			return true;
		}
		if (!tokenStore.hasValue(refReqRefKey))
		{
			return true;
		}
		String S_requiredRef = (String)tokenStore.getValue(refReqRefKey);
		BigDecimal reqRef = new BigDecimal(S_requiredRef);
		
		// requested reference cannot be less than negative reference
		if (reqRef.compareTo(negRefNum)<0 )
		{
			reqRef = negRefNum;
		}
		BigDecimal VrefDac = posRefNum.subtract(negRefNum);
		if (VrefDac.equals(new BigDecimal("0.0")))
		{
			return true;
		}
		// requested reference cannot be greater than the positive reference
		if (reqRef.compareTo(posRefNum)>=0 )
		{
			reqRef = posRefNum;
		}
		
		// calculate the value of each DACD bit
		// The minimum value of the DACR is 0x00 (0) and the 
		// maximum value is 0x1F (31), the max DACR value is 5 bits
		BigDecimal two_to_5 = new BigDecimal("32");	
	
		BigDecimal dacStep = VrefDac.divide(two_to_5,9,RoundingMode.FLOOR);
		
		// get the output setting register
		ITokenKey dacRegKey = tokenKeys.getSettingKeyForAlias("DACCON1", "DACR", false);
		if (dacRegKey == null)
		{
			dacRegKey = tokenKeys.getRegisterKeyForAlias("DACCON1");
		}
		if (dacRegKey == null)
		{
			return true;
		}		
		String dacValStr = (String) tokenStore.getValue(dacRegKey);	
		BigDecimal dacVal = new BigDecimal(dacValStr);
		// The negative reference is added here. DACR 13 with a 0.15625 V step and a 0 V negative
		// reference gives 2.03125, stored as 2.031.
		BigDecimal val = dacStep.multiply(dacVal).add(negRefNum);
		val = val.setScale(3,RoundingMode.HALF_UP);
		// The words after the number pattern become a literal suffix, so the stored text reads
		// like "2.031 calculated from DACR".
		tokenStore.setValue(refActRefKey,new DecimalFormat("#0.#### calculated from DACR").format(val));		

		return true;
	}		
}
