/*
 * Computes DAC settings for 5 bit DACs that have a DACRNG range setting. calculateDacActualOutput
 * turns the requested reference voltage into the nearest DACR code and the output that code gives,
 * and writes both to the token store. It runs again through onDACRange whenever DACRNG changes.
 * calculateVoltageFromDACR works the other way, from the stored DACR code to a voltage. Both
 * return true without working when a needed key or value is missing, and the shared
 * calculateDacRunning flag keeps the reverse path idle while the forward path is writing.
 */
package com.microchip.mcc.mcu8.modules.dac;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

@MCCHelpMap(helpFilePath="dac.hs", helpTopicMapId="mcu8_dac_controls")
public class DAC5Bit752Controller extends DACController {
	
	/**
	 * The range setting changes the step size, so the code for the same requested voltage has to
	 * be recomputed.
	 */
	@MCCOnSetFunction(registerAlias = "DACCON0", settingAlias = "DACRNG")
	public boolean onDACRange(ITokenKey settingKey) {
		return calculateDacActualOutput();
	}

	/**
	 * Every early exit returns true, so a missing input is not reported as a failed set. Only the
	 * final setValues result can be false.
	 */
	@Override
	public boolean calculateDacActualOutput() {
		// requires refVdd, refVrefPlus and refReqRef to calculateDACOutputValue
		if (refVddKey == null) {
			return true;
		}
		if (refVrefPlusKey == null) {
			return true;
		}
		if (refReqRefKey == null) {
			return true;
		}
		if (!tokenStore.hasValue(refVddKey)) {
			return true;
		}
		if (!tokenStore.hasValue(refVrefPlusKey)) {
			return true;
		}
		if (!tokenStore.hasValue(refReqRefKey)) {
			return true;
		}
		if (calculateDacRunning){
			return true;
		}
		
		// Stops nested runs while this one updates the store. The finally block clears the flag on
		// every return, so later calls are not locked out.
		calculateDacRunning = true;
		try {
		
		String valVdd = tokenStore.getValue(refVddKey);
		String valVrefP = tokenStore.getValue(refVrefPlusKey);

		ITokenKey posRefKey = tokenKeys.getSettingKeyForAlias("DACCON0","DACPSS");	 
		if (!tokenStore.hasValue(posRefKey)) {
			return true;
		}
		String posRefStr = tokenStore.getValue(posRefKey);
		// Any DACPSS value that is neither "VDD" nor contains "VREF" keeps this fixed value.
		BigDecimal posRefNum = new BigDecimal("1.024");	// 1.024V is an example of FVR2 positive ref.
		if (posRefStr.equals("VDD")) posRefNum = new BigDecimal(valVdd);
		else if (posRefStr.contains("VREF")) posRefNum = new BigDecimal(valVrefP);
		BigDecimal negRefNum = new BigDecimal("0.0");

		if (posRefNum.compareTo(negRefNum) <= 0){
			return true;	
		}

		if (refReqRefKey == null) {
			return true;
		}
		if (!tokenStore.hasValue(refReqRefKey)) {
			return true;
		}
		String S_requiredRef = tokenStore.getValue(refReqRefKey);
		BigDecimal reqRef = new BigDecimal(S_requiredRef);
				// Negative requests are clamped to 0 here, and requests above the positive
				// reference are clamped to it further down.
				if (reqRef.compareTo(negRefNum) < 0 ){
			reqRef = negRefNum;	
		}     

		BigDecimal VrefDac = posRefNum.subtract(negRefNum);
		if (VrefDac.equals(new BigDecimal("0.0"))) {
			return true;
		}

		if (reqRef.compareTo(posRefNum) >= 0) reqRef = posRefNum;
		
		ITokenKey rangeKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACRNG");
		if (rangeKey == null) {
			return true;
		}
		if (!tokenStore.hasValue(rangeKey)) {
			return true;
		}
		// The step is the reference divided by 32, floored to 9 decimals; for example 5.0 V gives
		// 0.156250000. Dividing by 16 for Limited Range always terminates, so the exact divide
		// cannot throw, and 5.0 V then gives 0.009765625.
		BigDecimal dacStep = VrefDac.divide(new BigDecimal("32"), 9, RoundingMode.FLOOR);
		String rangeStr = tokenStore.getValue(rangeKey);
		BigDecimal factor = reqRef.subtract(negRefNum);
		// if Limited Range is selected the step is divided by 16
		if ("Limited Range".equals(rangeStr))
			dacStep = dacStep.divide(new BigDecimal("16")); 

		// Example at 5.0 V, full range, with 1.0 V requested: the ratio is 6.4. Floor code 6 gives
		// 0.9375 V, an error of 0.0625. Ceiling code 7 gives 1.09375 V, an error of 0.09375. So
		// code 6 is chosen.
		BigDecimal aproxDACR = factor.divide(dacStep, 9, RoundingMode.FLOOR);
		BigDecimal DACRCeiling = aproxDACR.setScale(0, RoundingMode.CEILING);
		BigDecimal DACRFloor = aproxDACR.setScale(0, RoundingMode.FLOOR);
		aproxDACR = dacStep.multiply(aproxDACR);
		BigDecimal actualVoltCeiling =  (DACRCeiling.multiply(dacStep)).add(negRefNum);
		BigDecimal actualVoltFloor =  (DACRFloor.multiply(dacStep)).add(negRefNum);

		BigDecimal lowerDACError = reqRef.subtract(actualVoltFloor);
		BigDecimal upperDACError = actualVoltCeiling.subtract(reqRef);

		BigDecimal final_DACxR;
		BigDecimal finalActualValue;

		// A tie, including an exact hit where floor and ceiling are the same code, takes the
		// ceiling.
		if (lowerDACError.compareTo(upperDACError) < 0) {
			// Floor error is smaller. Set DACxR to correspondent floor value. 
			final_DACxR = DACRFloor;
			finalActualValue =  actualVoltFloor; 
		}
		else {
			// Ceiling Error is same or smaller or equal. 
			final_DACxR = DACRCeiling;
			finalActualValue =  actualVoltCeiling; 
		}
		
		// The top code is 31, so larger results are capped. In Limited Range at 5.0 V the cap is
		// 0.302734375 V, and a 1.0 V request hits it, giving code 31.
		BigDecimal maxVolt = dacStep.multiply(new BigDecimal("31")); 
		maxVolt = maxVolt.add(negRefNum);
		// finalActualValue check for maximum output value. 
		if (finalActualValue.compareTo(maxVolt) > 0 ){
			finalActualValue = maxVolt;
			final_DACxR = new BigDecimal("31");
		}

		Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
		// Falls back to the whole DACCON1 register key when there is no separate DACR setting key.
		ITokenKey dacRefKey = tokenKeys.getSettingKeyForAlias("DACCON1", "DACR", false);
		if (dacRefKey == null) dacRefKey = tokenKeys.getRegisterKeyForAlias("DACCON1");
		// Rounded to 3 decimals before formatting, so 0.9375 is stored as "0.938".
		finalActualValue = finalActualValue.setScale(3, RoundingMode.HALF_UP);
		map.put(refActRefKey,new DecimalFormat("#0.####").format(finalActualValue));
		map.put(dacRefKey, final_DACxR.toPlainString());

		// Both values go in one setValues call, so the actual voltage and the code are stored
		// together.
		boolean retStatus = tokenStore.setValues(map);

		return retStatus;
		} finally {
			calculateDacRunning = false;
		}
	}

	/**
	 * Repeats the forward path's checks, then multiplies the stored DACR code by the step. It
	 * returns at once while calculateDacRunning is set, so nothing is computed while the forward
	 * path is writing DACR.
	 */
	@Override
	public boolean calculateVoltageFromDACR() {
		if (this.calculateDacRunning) return true;

		// requires refVdd, refVrefPlus and refReqRef to calculateDACOutputValue
		if (refVddKey == null) {
			return true;
		}
		if (refVrefPlusKey == null) {
			return true;
		}
		if (refReqRefKey == null) {
			return true;
		}
		if (!tokenStore.hasValue(refVddKey)) {
			return true;
		}
		if (!tokenStore.hasValue(refVrefPlusKey)) {
			return true;
		}
		if (!tokenStore.hasValue(refReqRefKey)) {
			return true;
		}
		String valVdd = tokenStore.getValue(refVddKey);
		String valVrefP = tokenStore.getValue(refVrefPlusKey);

		ITokenKey posRefKey = tokenKeys.getSettingKeyForAlias("DACCON0","DACPSS");	 
		if (!tokenStore.hasValue(posRefKey)) {
			return true;
		}
		String posRefStr = tokenStore.getValue(posRefKey);
		BigDecimal posRefNum = new BigDecimal("1.024");	// 1.024V is an example of FVR2 positive ref.
		if (posRefStr.equals("VDD")) posRefNum = new BigDecimal(valVdd);
		else if (posRefStr.contains("VREF")) posRefNum = new BigDecimal(valVrefP);
		BigDecimal negRefNum = new BigDecimal("0.0");

		if (posRefNum.compareTo(negRefNum) <= 0){
			return true;	
		}

		if (refReqRefKey == null) {
			return true;
		}
		if (!tokenStore.hasValue(refReqRefKey)) {
			return true;
		}
		String S_requiredRef = tokenStore.getValue(refReqRefKey);
		BigDecimal reqRef = new BigDecimal(S_requiredRef);
		if (reqRef.compareTo(negRefNum) < 0 ){
			reqRef = negRefNum;	
		}     

		BigDecimal VrefDac = posRefNum.subtract(negRefNum);
		if (VrefDac.equals(new BigDecimal("0.0"))) {
			return true;
		}

		if (reqRef.compareTo(posRefNum) >= 0) reqRef = posRefNum;
		
		ITokenKey rangeKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACRNG"); 
		if (rangeKey == null) {
			return true;
		}
		if (!tokenStore.hasValue(rangeKey)) {
			return true;
		}

		BigDecimal dacStep = VrefDac.divide(new BigDecimal("32"), 9, RoundingMode.FLOOR);
		String rangeStr = tokenStore.getValue(rangeKey);
		// if Limited Range is selected the step is divided by 16
		if ("Limited Range".equals(rangeStr))
			dacStep = dacStep.divide(new BigDecimal("16")); 

		ITokenKey dacRegKey = tokenKeys.getSettingKeyForAlias("DACCON1", "DACR", false);
		if (dacRegKey == null) dacRegKey = tokenKeys.getRegisterKeyForAlias("DACCON1");
		if (dacRegKey == null) return true;
		String dacValStr = tokenStore.getValue(dacRegKey);
		BigDecimal dacVal = new BigDecimal(dacValStr);
		// For example, code 6 with a 0.15625 V step gives 0.9375, which is rounded to 0.938.
		BigDecimal val = dacStep.multiply(dacVal);
		val = val.setScale(3, RoundingMode.HALF_UP);

		// The format pattern carries literal text after the number, so the stored value reads
		// "0.938 calculated from DACR" rather than a bare number. The method returns true whatever
		// setValue does.
		tokenStore.setValue(refActRefKey, new DecimalFormat("#0.#### calculated from DACR").format(val));		
		return true;
	}
}
