/*
 * Computes, for a DAC whose codes run 0 to 511, the register code nearest a requested output
 * voltage, and the voltage that a stored code produces. It works on string values held in the
 * token store. calculateDacActualOutput goes from the required reference to the actual voltage and
 * the DACREFH/DACREFL values. calculateVoltageFromDACR goes the other way, from those registers
 * back to the actual voltage. Both resolve the positive reference from the DACPSS setting and the
 * negative one from DACNSS in nearly the same way. load seeds the voltage tokens with defaults
 * after the parent has loaded.
 */
package com.microchip.mcc.mcu8.modules.dac10bit;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The key fields, tokenStore and tokenKeys are not declared here and are inherited from
 * DAC10BITController; only the voltage-to-code math and the defaults are overridden.
 */
@MCCHelpMap(helpFilePath = "dac.hs", helpTopicMapId = "mcu8_dac_controls")
public class DAC9BITController extends DAC10BITController {

    /**
     * Returns true without writing anything when any input token or key is missing; otherwise it
     * returns the result of tokenStore.setValues for one batch holding the actual voltage and,
     * when available, the register values.
     */
    @Override
    public boolean calculateDacActualOutput() {

        if (null == refVddKey) {
            return true;
        }
        if (null == refVrefPlusKey) {
            return true;
        }
        if (null == refVrefMinusKey) {
            return true;
        }
        if (null == refReqRefKey) {
            return true;
        }
        if (null == refActRefKey) {
            return true;
        }
        if (!tokenStore.hasValue(refVddKey)) {
            return true;
        }
        if (!tokenStore.hasValue(refVrefPlusKey)) {
            return true;
        }
        if (!tokenStore.hasValue(refVrefMinusKey)) {
            return true;
        }
        if (!tokenStore.hasValue(refReqRefKey)) {
            return true;
        }
        // Re-entry guard: while a calculation is in progress, a nested call returns at once, and
        // every return below clears the flag again.
        if (calculateDacRunning) {
            return true;
        }
        calculateDacRunning = true;

        String valVdd = ((String) tokenStore.getValue(refVddKey));
        String valVrefP = ((String) tokenStore.getValue(refVrefPlusKey));
        String valVrefN = ((String) tokenStore.getValue(refVrefMinusKey));

        Map<ITokenKey, String> map = new HashMap<>();
        ITokenKey posRefKey = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_DACCON0, KeyConstants.SET_DACPSS);
        if (!tokenStore.hasValue(posRefKey)) {
            calculateDacRunning = false;
            return true;
        }

        String posRefStr = (String) tokenStore.getValue(posRefKey);
        // Stays empty when DACNSS exists but has no value, which later counts as a 0 V negative
        // reference because only the text VREF- selects valVrefN.
        String negRefStr = "";
        ITokenKey negRefKey = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_DACCON0, KeyConstants.SET_DACNSS);
        if (null == negRefKey) {
            negRefStr = "VSS";
        } else if (tokenStore.hasValue(negRefKey)) {
            negRefStr = (String) tokenStore.getValue(negRefKey);
        }

        // Fallback of 1.024 V, used when the source matches none of the branches below, and also
        // kept by the OPA branch, which never changes it.
        BigDecimal posRefNum = new BigDecimal("1.024");

        if (posRefStr.equals("VDD")) {
            posRefNum = new BigDecimal(valVdd);
        } else if (posRefStr.contains("VREF")) {
            posRefNum = new BigDecimal(valVrefP);
        } else if (posRefStr.contains("FVR")) {
            FVRefModule.setModuleSource("IFVRCDA", "FVR");
            // A missing or empty FVR gain token yields 0 V here, as does the value off; any other
            // gain text leaves the 1.024 V fallback.
            if (FVRKey != null && tokenStore.hasKey(FVRKey) && tokenStore.hasValue(FVRKey)) {

                String FVRefVal = (String) tokenStore.getValue(FVRKey);
                if (FVRefVal.equals("1x")) {
                    posRefNum = new BigDecimal("1.024");
                }
                if (FVRefVal.equals("2x")) {
                    posRefNum = new BigDecimal("2.048");
                }
                if (FVRefVal.equals("4x")) {
                    posRefNum = new BigDecimal("4.096");
                }
                if (FVRefVal.equals("off")) {
                    posRefNum = new BigDecimal("0");
                }
                BaseLoggingService.Log.Warning(this, "FVRef set to " + posRefNum);
            } else {
                posRefNum = new BigDecimal("0");
            }
        } else if (posRefStr.contains("OPA")) {
            OPAModule.setModuleSource("IHardware", "OPA");
            BaseLoggingService.Log.Warning(this, "OPA set to " + posRefNum);
        }

        BigDecimal negRefNum;
        if (negRefStr.equals("VREF-")) {
            negRefNum = new BigDecimal(valVrefN);
        } else {
            negRefNum = new BigDecimal("0.0");
        }

        // A positive reference at or below the negative one leaves no usable range, so only the
        // positive value is reported as the actual voltage and the registers are not touched.
        if (posRefNum.compareTo(negRefNum) <= 0) {
            map.put(refActRefKey, new DecimalFormat("#0.####").format(posRefNum));
            calculateDacRunning = false;
            return tokenStore.setValues(map);
        }

        if (null == refReqRefKey) {
            calculateDacRunning = false;
            return true;
        }
        if (!tokenStore.hasValue(refReqRefKey)) {
            calculateDacRunning = false;
            return true;
        }
        String S_requiredRef = (String) tokenStore.getValue(refReqRefKey);
        BigDecimal reqRef = new BigDecimal(S_requiredRef);
        // The request is clamped into the range from negRefNum to posRefNum before conversion.
        if (reqRef.compareTo(negRefNum) < 0) {
            reqRef = negRefNum;
        }

        BigDecimal VrefDac = posRefNum.subtract(negRefNum);
        if (VrefDac.equals(new BigDecimal("0.0"))) {
            calculateDacRunning = false;
            return true;
        }
        if (reqRef.compareTo(posRefNum) >= 0) {
            reqRef = posRefNum;
        }

        // Step size floored to 9 decimals; for example, Vref+ of 4.00 V over VSS gives 4/512 =
        // 0.0078125 V per code.
        BigDecimal dacStep = VrefDac.divide(new BigDecimal("512"), 9, RoundingMode.FLOOR);
        BigDecimal factor = reqRef.subtract(negRefNum);
        // Fractional code for the request: with the step above, 1.003 V gives 128.384, so floor
        // 128 and ceiling 129 are the candidates.
        BigDecimal aproxDACR = factor.divide(dacStep, 9, RoundingMode.FLOOR);

        BigDecimal DACRCeiling = aproxDACR.setScale(0, RoundingMode.CEILING);//upper value 
        BigDecimal DACRFloor = aproxDACR.setScale(0, RoundingMode.FLOOR);

        dacStep.multiply(aproxDACR);

        BigDecimal actualVoltCeiling = DACRCeiling.multiply(dacStep).add(negRefNum);
        BigDecimal actualVoltFloor = DACRFloor.multiply(dacStep).add(negRefNum);

        BigDecimal lowerDACError = reqRef.subtract(actualVoltFloor);
        BigDecimal upperDACError = actualVoltCeiling.subtract(reqRef);

        BigDecimal final_DACxR;
        BigDecimal finalActualValue;
        // Picks the nearer candidate, and ties go to the ceiling; for 1.003 V the floor errs by
        // 0.003 V and the ceiling by 0.0048125 V, so code 128 and 1.000 V win.
        if (lowerDACError.compareTo(upperDACError) < 0) {
            final_DACxR = DACRFloor;
            finalActualValue = actualVoltFloor;
        } else {
            final_DACxR = DACRCeiling;
            finalActualValue = actualVoltCeiling;
        }
        finalActualValue = finalActualValue.setScale(3, RoundingMode.HALF_UP);

        // The top code is 511, so a request at Vref+ is pulled back: with 4.00 V it maps to code
        // 512 and 4.000 V, which is above the 3.9921875 V maximum, so code 511 and that maximum
        // are used instead.
        BigDecimal maxVolt = dacStep.multiply(new BigDecimal("511"));
        maxVolt = maxVolt.add(negRefNum);
        if (finalActualValue.compareTo(maxVolt) > 0) {
            finalActualValue = maxVolt;
            final_DACxR = new BigDecimal("511");

        }
        // Formatted to at most four decimals, so the unrounded maximum 3.9921875 shows as 3.9922.
        map.put(refActRefKey, new DecimalFormat("#0.####").format(finalActualValue));

        // The actual voltage is only queued in map so far, so returning here without DACFM also
        // skips storing it.
        ITokenKey justifiedKey = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_DACCON0, KeyConstants.SET_DACFM);
        if (null == justifiedKey) {
            calculateDacRunning = false;
            return true;
        }
        if (!tokenStore.hasValue(justifiedKey)) {
            calculateDacRunning = false;
            return true;
        }
        String justifiedStr = (String) tokenStore.getValue(justifiedKey);

        // Prefers the DACR field key inside DACREFH and falls back to the whole register key when
        // that lookup returns null.
        ITokenKey dacRefHighKey = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_DACREFH, KeyConstants.SET_DACR, false);
        if (null == dacRefHighKey) {
            dacRefHighKey = tokenKeys.getRegisterKeyForAlias(KeyConstants.REG_DACREFH);
        }

        ITokenKey dacRefLowKey = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_DACREFL, KeyConstants.SET_DACR, false);
        if (null == dacRefLowKey) {
            dacRefLowKey = tokenKeys.getRegisterKeyForAlias(KeyConstants.REG_DACREFL);
        }

        BigDecimal highVal, lowVal;
        // Left justified multiplies the code by 64 before splitting it into high and low bytes;
        // code 128 gives 8192, so high is 32 and low is 0.
        if (justifiedStr.equals("left justified")) {
            highVal = final_DACxR.multiply(new BigDecimal("64"));
            lowVal = final_DACxR.multiply(new BigDecimal("64"));
            // Moving overFlowVal[0-8] to Next Register
            highVal = highVal.divide(new BigDecimal("256"), 0, RoundingMode.FLOOR);
            lowVal = lowVal.subtract(highVal.multiply(new BigDecimal("256")));

        } else {
            // Right justified splits the code as it is: 128 gives high 0 and low 128, while 300
            // gives high 1 and low 44.
            highVal = final_DACxR;
            lowVal = final_DACxR;
            // Moving overFlowVal[0-8] to Next Register
            highVal = highVal.divide(new BigDecimal("256"), 0, RoundingMode.FLOOR);
            lowVal = lowVal.subtract(highVal.multiply(new BigDecimal("256")));

        }

        // These key checks come after the split, so a missing register drops the whole batch,
        // including the actual voltage.
        if (null == dacRefHighKey) {
            calculateDacRunning = false;
            return true;
        }

        if (null == dacRefLowKey) {
            calculateDacRunning = false;
            return true;
        }

        if (!tokenStore.hasValue(dacRefHighKey)) {
            calculateDacRunning = false;
            return true;
        }

        if (!tokenStore.hasValue(dacRefLowKey)) {
            calculateDacRunning = false;
            return true;
        }

        map.put(dacRefHighKey, highVal.toPlainString());
        map.put(dacRefLowKey, lowVal.toPlainString());
        calculateDacRunning = false;

        return tokenStore.setValues(map);
    }

    /**
     * Reverses the calculation: it rebuilds the code from DACREFH and DACREFL, converts it with
     * the same step size and stores the voltage. Every path returns true, so the result of the
     * single setValue is not passed on.
     */
    @Override
    public boolean calculateVoltageFromDACR() {

        if (null == refVddKey) {
            return true;
        }
        if (null == refVrefPlusKey) {
            return true;
        }
        if (null == refVrefMinusKey) {
            return true;
        }
        if (null == refReqRefKey) {
            return true;
        }

        if (!tokenStore.hasValue(refVddKey)) {
            return true;
        }
        if (!tokenStore.hasValue(refVrefPlusKey)) {
            return true;
        }
        if (!tokenStore.hasValue(refVrefMinusKey)) {
            return true;
        }
        if (!tokenStore.hasValue(refReqRefKey)) {
            return true;
        }

        String valVdd = ((String) tokenStore.getValue(refVddKey));
        String valVrefP = ((String) tokenStore.getValue(refVrefPlusKey));
        String valVrefN = ((String) tokenStore.getValue(refVrefMinusKey));

        ITokenKey posRefKey = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_DACCON0, KeyConstants.SET_DACPSS);
        if (!tokenStore.hasValue(posRefKey)) {
            return true;
        }

        String posRefStr = (String) tokenStore.getValue(posRefKey);
        String negRefStr = "";
        ITokenKey negRefKey = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_DACCON0, KeyConstants.SET_DACNSS);
        if (null == negRefKey) {
            negRefStr = "VSS";
        } else if (tokenStore.hasValue(negRefKey)) {
            negRefStr = (String) tokenStore.getValue(negRefKey);
        }

        BigDecimal posRefNum = new BigDecimal("1.024");

        if (posRefStr.equals("VDD")) {
            posRefNum = new BigDecimal(valVdd);
        } else if (posRefStr.contains("VREF")) {
            posRefNum = new BigDecimal(valVrefP);
        } else if (posRefStr.contains("FVR")) {
            FVRefModule.setModuleSource("IFVRCDA", "FVR");
            // Unlike calculateDacActualOutput, a missing FVR gain keeps the 1.024 V fallback, and
            // off is not mapped to 0 V.
            if (FVRKey != null && tokenStore.hasValue(FVRKey)) {

                String FVRefVal = (String) tokenStore.getValue(FVRKey);
                if (FVRefVal.equals("1x")) {
                    posRefNum = new BigDecimal("1.024");
                }
                if (FVRefVal.equals("2x")) {
                    posRefNum = new BigDecimal("2.048");
                }
                if (FVRefVal.equals("4x")) {
                    posRefNum = new BigDecimal("4.096");
                }
                BaseLoggingService.Log.Warning(this, "FVRef set to " + posRefNum);
            }
        } else if (posRefStr.contains("OPA")) {
            OPAModule.setModuleSource("IHardware", "OPA");
            BaseLoggingService.Log.Warning(this, "OPA set to " + posRefNum);
        }

        BigDecimal negRefNum;
        if (negRefStr.equals("VREF-")) {
            negRefNum = new BigDecimal(valVrefN);
        } else {
            negRefNum = new BigDecimal("0.0");
        }

        if (refReqRefKey == null) {
            return true;
        }
        if (!tokenStore.hasValue(refReqRefKey)) {
            return true;
        }
        String S_requiredRef = (String) tokenStore.getValue(refReqRefKey);
        BigDecimal reqRef = new BigDecimal(S_requiredRef);
        if (reqRef.compareTo(negRefNum) < 0) {
            reqRef = negRefNum;
        }

        BigDecimal VrefDac = posRefNum.subtract(negRefNum);
        if (VrefDac.equals(new BigDecimal("0.0"))) {
            return true;
        }

        BigDecimal dacStep = VrefDac.divide(new BigDecimal("512"), 9, RoundingMode.FLOOR);

        ITokenKey dacRefHighKey = tokenKeys.getRegisterKeyForAlias(KeyConstants.REG_DACREFH);
        ITokenKey dacRefLowKey = tokenKeys.getRegisterKeyForAlias(KeyConstants.REG_DACREFL);
        if (null == dacRefHighKey) {
            return true;
        }
        if (null == dacRefLowKey) {
            return true;
        }

        // Both register values are parsed as decimal numbers, matching the toPlainString text that
        // calculateDacActualOutput writes.
        String dacHStr = (String) tokenStore.getValue(dacRefHighKey);
        String dacLStr = (String) tokenStore.getValue(dacRefLowKey);

        BigDecimal dacHDec = new BigDecimal(dacHStr);
        BigDecimal dacLDec = new BigDecimal(dacLStr);

        ITokenKey justifiedKey = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_DACCON0, KeyConstants.SET_DACFM);

        if (null == justifiedKey) {
            return true;
        }
        if (!tokenStore.hasValue(justifiedKey)) {
            return true;
        }
        String justifiedStr = (String) tokenStore.getValue(justifiedKey);

        // Combines the high and low bytes and undoes the left justification: high 32 and low 0
        // give 8192, which divided by 64 is code 128, or 1.0000 V at 0.0078125 V per step.
        BigDecimal dac = dacHDec.multiply(new BigDecimal("256")).add(dacLDec);
        if ("left justified".equals(justifiedStr)) {
            dac = dac.divide(new BigDecimal("64"), 0, RoundingMode.FLOOR);
        }

        BigDecimal val = dacStep.multiply(dac).add(negRefNum);

        // Truncated to four decimals, whereas the forward calculation rounds half up to three.
        val = val.setScale(4, RoundingMode.FLOOR);

        // The pattern carries a literal text suffix, so the stored actual value reads as a number
        // followed by a note rather than a bare number.
        tokenStore.setValue(refActRefKey, new DecimalFormat("#0.####  calculated from DACR").format(val));

        return true;

    }

    /**
     * Runs the parent load first, then seeds defaults of a 5.00 V supply, 4.00 V positive and 0.00
     * V negative references, and a 1.000 V request.
     */
    @Override
    public void load() {
        super.load();
       
        tokenStore.setValue(refVddKey, "5.00");
        tokenStore.setValue(refVrefPlusKey, "4.00");
        tokenStore.setValue(refVrefMinusKey, "0.00");
        tokenStore.setValue(refReqRefKey, "1.000");
        
    }

}
