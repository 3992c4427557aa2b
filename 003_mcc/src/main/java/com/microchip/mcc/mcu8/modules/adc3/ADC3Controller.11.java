package com.microchip.mcc.mcu8.modules.adc3;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.adc3.helper.ADC3Calculations;

/**
 * Keeps each ADC3 quantity of contexts 1 to 4 in step between its easy-view key (for example
 * "thresholdSetpointCtx1") and its low/high register pair (for example ADSTPTL/ADSTPTH). Each
 * quantity has two methods: ToRegisterView copies the easy value into the register bytes, and
 * ToEasyView rebuilds the easy value from those bytes. Count methods also refresh the matching
 * time afterwards, while threshold methods do not.
 */
public class ADC3Controller extends DefaultModuleController implements IPublisher{

    private KeyHelper kh;

    private ADC3Calculations calc;

    /**
     * Splits the context 4 acquisition count into the ADACQL and ADACQH bytes, then refreshes that
     * context's acquisition time.
     */
    private void updateAcquisitionCountToRegisterViewForContext4(){
        String acquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx4");
        // An empty or absent count leaves the register bytes and the acquisition time untouched.
        if(acquisitionCount == null || acquisitionCount.isEmpty()){
            return;
        }
        String acquisitionCountL = calc.extractBytesFromIntString(acquisitionCount, 0);
        String acquisitionCountH = calc.extractBytesFromIntString(acquisitionCount, 1);

        // The extracted byte is parsed as hexadecimal, so extractBytesFromIntString must return
        // hex digits here. A decimal reading would turn "1F" into an exception and "10" into 10
        // instead of 16.
        int intAcquisitionCountL = Integer.parseInt(acquisitionCountL, 16);
        int intAcquisitionCountH = Integer.parseInt(acquisitionCountH, 16);

        // The register keys store decimal text. For example, a hex byte "1F" is stored as "31".
        acquisitionCountL = Integer.toString(intAcquisitionCountL);
        acquisitionCountH = Integer.toString(intAcquisitionCountH);

        kh.sKeyValueToTs("CTX4_ADACQL", "ADACQL", acquisitionCountL);
        kh.sKeyValueToTs("CTX4_ADACQH", "ADACQH", acquisitionCountH);
        // The acquisition time is refreshed only after both register bytes hold the new count,
        // using the current TAD from getOneTad().
        updateAquisitionTimeForContext4(getOneTad());
    }

    /**
     * Updates GUI presentation of the ACQx Register
     */
    private void updateAcquisitionCountToEasyViewForContext1(){
        String setValueL = kh.sKeyValueFromTs("CTX1_ADACQL", "ADACQL");
        String setValueH = kh.sKeyValueFromTs("CTX1_ADACQH", "ADACQH");
        // Counts are joined as an unsigned integer string. Unlike the thresholds, they are never
        // sign-extended through a short.
        kh.cKeyValueToTs("acquisitionCountCtx1", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updateAquisitionTimeForContext1(getOneTad());
    }

    /**
     * Updates GUI presentation of the ACQx Register
     */
    private void updateAcquisitionCountToEasyViewForContext2(){
        String setValueL = kh.sKeyValueFromTs("CTX2_ADACQL", "ADACQL");
        String setValueH = kh.sKeyValueFromTs("CTX2_ADACQH", "ADACQH");
        kh.cKeyValueToTs("acquisitionCountCtx2", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updateAquisitionTimeForContext2(getOneTad());
    }

    /**
     * Updates GUI presentation of the ACQx Register
     */
    private void updateAcquisitionCountToEasyViewForContext3(){
        String setValueL = kh.sKeyValueFromTs("CTX3_ADACQL", "ADACQL");
        String setValueH = kh.sKeyValueFromTs("CTX3_ADACQH", "ADACQH");
        kh.cKeyValueToTs("acquisitionCountCtx3", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updateAquisitionTimeForContext3(getOneTad());
    }

    /**
     * Updates GUI presentation of the ACQx Register
     */
    private void updateAcquisitionCountToEasyViewForContext4(){
        String setValueL = kh.sKeyValueFromTs("CTX4_ADACQL", "ADACQL");
        String setValueH = kh.sKeyValueFromTs("CTX4_ADACQH", "ADACQH");
        kh.cKeyValueToTs("acquisitionCountCtx4", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updateAquisitionTimeForContext4(getOneTad());
    }

    /**
     * Splits the context 1 precharge count into the ADPREL and ADPREH bytes, then refreshes that
     * context's precharge time. Contexts 2 to 4 below differ only in their keys.
     */
    private void updatePrechargeCountToRegisterViewForContext1(){
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx1");
        if(prechargeCount == null || prechargeCount.isEmpty()){
            return;
        }
        // Index 0 selects the low byte and index 1 the high byte, matching the L and H register
        // keys below.
        String prechargeCountL = calc.extractBytesFromIntString(prechargeCount, 0);
        String prechargeCountH = calc.extractBytesFromIntString(prechargeCount, 1);

        int intPrechargeCountL = Integer.parseInt(prechargeCountL, 16);
        int intPrechargeCountH = Integer.parseInt(prechargeCountH, 16);

        prechargeCountL = Integer.toString(intPrechargeCountL);
        prechargeCountH = Integer.toString(intPrechargeCountH);

        kh.sKeyValueToTs("CTX1_ADPREL", "ADPREL", prechargeCountL);
        kh.sKeyValueToTs("CTX1_ADPREH", "ADPREH", prechargeCountH);
        // Runs last so that the precharge time follows the count just written.
        updatePrechargeTimeForContext1(getOneTad());
    }

    private void updatePrechargeCountToRegisterViewForContext2(){
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx2");
        if(prechargeCount == null || prechargeCount.isEmpty()){
            return;
        }
        String prechargeCountL = calc.extractBytesFromIntString(prechargeCount, 0);
        String prechargeCountH = calc.extractBytesFromIntString(prechargeCount, 1);

        int intPrechargeCountL = Integer.parseInt(prechargeCountL, 16);
        int intPrechargeCountH = Integer.parseInt(prechargeCountH, 16);

        prechargeCountL = Integer.toString(intPrechargeCountL);
        prechargeCountH = Integer.toString(intPrechargeCountH);

        kh.sKeyValueToTs("CTX2_ADPREL", "ADPREL", prechargeCountL);
        kh.sKeyValueToTs("CTX2_ADPREH", "ADPREH", prechargeCountH);
        updatePrechargeTimeForContext2(getOneTad());
    }

    private void updatePrechargeCountToRegisterViewForContext3(){
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx3");
        if(prechargeCount == null || prechargeCount.isEmpty()){
            return;
        }
        String prechargeCountL = calc.extractBytesFromIntString(prechargeCount, 0);
        String prechargeCountH = calc.extractBytesFromIntString(prechargeCount, 1);

        int intPrechargeCountL = Integer.parseInt(prechargeCountL, 16);
        int intPrechargeCountH = Integer.parseInt(prechargeCountH, 16);

        prechargeCountL = Integer.toString(intPrechargeCountL);
        prechargeCountH = Integer.toString(intPrechargeCountH);

        kh.sKeyValueToTs("CTX3_ADPREL", "ADPREL", prechargeCountL);
        kh.sKeyValueToTs("CTX3_ADPREH", "ADPREH", prechargeCountH);
        updatePrechargeTimeForContext3(getOneTad());
    }

    private void updatePrechargeCountToRegisterViewForContext4(){
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx4");
        if(prechargeCount == null || prechargeCount.isEmpty()){
            return;
        }
        String prechargeCountL = calc.extractBytesFromIntString(prechargeCount, 0);
        String prechargeCountH = calc.extractBytesFromIntString(prechargeCount, 1);

        int intPrechargeCountL = Integer.parseInt(prechargeCountL, 16);
        int intPrechargeCountH = Integer.parseInt(prechargeCountH, 16);

        prechargeCountL = Integer.toString(intPrechargeCountL);
        prechargeCountH = Integer.toString(intPrechargeCountH);

        kh.sKeyValueToTs("CTX4_ADPREL", "ADPREL", prechargeCountL);
        kh.sKeyValueToTs("CTX4_ADPREH", "ADPREH", prechargeCountH);
        updatePrechargeTimeForContext4(getOneTad());
    }

    /**
     * Rebuilds the context 1 precharge count from ADPREL and ADPREH, then refreshes the precharge
     * time to match.
     */
    private void updatePrechargeCountToEasyViewForContext1(){
        String setValueL = kh.sKeyValueFromTs("CTX1_ADPREL", "ADPREL");
        String setValueH = kh.sKeyValueFromTs("CTX1_ADPREH", "ADPREH");
        kh.cKeyValueToTs("prechargeCountCtx1", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updatePrechargeTimeForContext1(getOneTad());
    }

    private void updatePrechargeCountToEasyViewForContext2(){
        String setValueL = kh.sKeyValueFromTs("CTX2_ADPREL", "ADPREL");
        String setValueH = kh.sKeyValueFromTs("CTX2_ADPREH", "ADPREH");
        kh.cKeyValueToTs("prechargeCountCtx2", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updatePrechargeTimeForContext2(getOneTad());
    }

    private void updatePrechargeCountToEasyViewForContext3(){
        String setValueL = kh.sKeyValueFromTs("CTX3_ADPREL", "ADPREL");
        String setValueH = kh.sKeyValueFromTs("CTX3_ADPREH", "ADPREH");
        kh.cKeyValueToTs("prechargeCountCtx3", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updatePrechargeTimeForContext3(getOneTad());
    }

    private void updatePrechargeCountToEasyViewForContext4(){
        String setValueL = kh.sKeyValueFromTs("CTX4_ADPREL", "ADPREL");
        String setValueH = kh.sKeyValueFromTs("CTX4_ADPREH", "ADPREH");
        kh.cKeyValueToTs("prechargeCountCtx4", calc.convertTwoBytesToIntString(setValueL, setValueH));
        updatePrechargeTimeForContext4(getOneTad());
    }

    /**
     * Splits the signed context 1 threshold setpoint into the ADSTPTL and ADSTPTH bytes. The split
     * is two's complement, and no time update follows.
     */
    private void updateThresholdSetpointToRegisterViewForContext1(){
        String thresholdSetpoint = kh.cKeyValueFromTs("thresholdSetpointCtx1");
        // An absent or empty setpoint keeps whatever the register bytes already hold.
        if(thresholdSetpoint == null || thresholdSetpoint.isEmpty()){
            return;
        }

        // Non-numeric text such as "1.5" or "abc" throws NumberFormatException here, because only
        // null and empty are screened out above. The same applies to text beyond the int range.
        int intThresholdSetpoint = Integer.parseInt(thresholdSetpoint);

        // "0" is the fallback written when the value is out of range.
        String thresholdSetpointL = "0";
        String thresholdSetpointH = "0";
        // Only values that fit a signed 16-bit register are split. Anything outside -32768..32767
        // leaves both bytes at "0", so the register pair reads 0 while the easy view still shows
        // the typed number. For example, 40000 is written as 0/0.
        if((intThresholdSetpoint >= -32768) && (intThresholdSetpoint <= 32767)){
            // Masking keeps the low 8 bits of the two's-complement form. For -5 (0xFFFB) the low
            // byte is 251, and for 300 (0x012C) it is 44.
            thresholdSetpointL = Integer.toString((intThresholdSetpoint) & 0xFF);
            // The right shift carries the sign, and the mask then trims it to one byte. For -5 the
            // high byte is 255, for 300 it is 1, for 32767 it is 127 and for -32768 it is 128.
            thresholdSetpointH = Integer.toString((intThresholdSetpoint >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX1_ADSTPTL", "ADSTPTL", thresholdSetpointL);
        kh.sKeyValueToTs("CTX1_ADSTPTH", "ADSTPTH", thresholdSetpointH);
    }

    private void updateThresholdSetpointToRegisterViewForContext2(){
        String thresholdSetpoint = kh.cKeyValueFromTs("thresholdSetpointCtx2");
        if(thresholdSetpoint == null || thresholdSetpoint.isEmpty()){
            return;
        }

        int intThresholdSetpoint = Integer.parseInt(thresholdSetpoint);

        String thresholdSetpointL = "0";
        String thresholdSetpointH = "0";
        if((intThresholdSetpoint >= -32768) && (intThresholdSetpoint <= 32767)){
            thresholdSetpointL = Integer.toString((intThresholdSetpoint) & 0xFF);
            thresholdSetpointH = Integer.toString((intThresholdSetpoint >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX2_ADSTPTL", "ADSTPTL", thresholdSetpointL);
        kh.sKeyValueToTs("CTX2_ADSTPTH", "ADSTPTH", thresholdSetpointH);
    }

    private void updateThresholdSetpointToRegisterViewForContext3(){
        String thresholdSetpoint = kh.cKeyValueFromTs("thresholdSetpointCtx3");
        if(thresholdSetpoint == null || thresholdSetpoint.isEmpty()){
            return;
        }

        int intThresholdSetpoint = Integer.parseInt(thresholdSetpoint);

        String thresholdSetpointL = "0";
        String thresholdSetpointH = "0";
        if((intThresholdSetpoint >= -32768) && (intThresholdSetpoint <= 32767)){
            thresholdSetpointL = Integer.toString((intThresholdSetpoint) & 0xFF);
            thresholdSetpointH = Integer.toString((intThresholdSetpoint >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX3_ADSTPTL", "ADSTPTL", thresholdSetpointL);
        kh.sKeyValueToTs("CTX3_ADSTPTH", "ADSTPTH", thresholdSetpointH);
    }

    private void updateThresholdSetpointToRegisterViewForContext4(){
        String thresholdSetpoint = kh.cKeyValueFromTs("thresholdSetpointCtx4");
        if(thresholdSetpoint == null || thresholdSetpoint.isEmpty()){
            return;
        }

        int intThresholdSetpoint = Integer.parseInt(thresholdSetpoint);

        String thresholdSetpointL = "0";
        String thresholdSetpointH = "0";
        if((intThresholdSetpoint >= -32768) && (intThresholdSetpoint <= 32767)){
            thresholdSetpointL = Integer.toString((intThresholdSetpoint) & 0xFF);
            thresholdSetpointH = Integer.toString((intThresholdSetpoint >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX4_ADSTPTL", "ADSTPTL", thresholdSetpointL);
        kh.sKeyValueToTs("CTX4_ADSTPTH", "ADSTPTH", thresholdSetpointH);
    }

    /**
     * Rebuilds the signed context 1 setpoint from ADSTPTL and ADSTPTH.
     */
    private void updateThresholdSetpointToEasyViewForContext1(){
        String setValueL = kh.sKeyValueFromTs("CTX1_ADSTPTL", "ADSTPTL");
        String setValueH = kh.sKeyValueFromTs("CTX1_ADSTPTH", "ADSTPTH");

        // The two register bytes are joined as one hex string with the high byte first, so that
        // the parse below sees the full 16-bit pattern.
        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        // The cast to short turns the unsigned 16-bit pattern back into a signed value. For
        // example, "FFFB" parses to 65531 and becomes -5, and "012C" stays 300. This is the
        // reverse of the split in the register-view method, so values in range come back
        // unchanged.
        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("thresholdSetpointCtx1", String.valueOf(signedValue));
    }

    private void updateThresholdSetpointToEasyViewForContext2(){
        String setValueL = kh.sKeyValueFromTs("CTX2_ADSTPTL", "ADSTPTL");
        String setValueH = kh.sKeyValueFromTs("CTX2_ADSTPTH", "ADSTPTH");

        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("thresholdSetpointCtx2", String.valueOf(signedValue));
    }

    private void updateThresholdSetpointToEasyViewForContext3(){
        String setValueL = kh.sKeyValueFromTs("CTX3_ADSTPTL", "ADSTPTL");
        String setValueH = kh.sKeyValueFromTs("CTX3_ADSTPTH", "ADSTPTH");

        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("thresholdSetpointCtx3", String.valueOf(signedValue));
    }

    private void updateThresholdSetpointToEasyViewForContext4(){
        String setValueL = kh.sKeyValueFromTs("CTX4_ADSTPTL", "ADSTPTL");
        String setValueH = kh.sKeyValueFromTs("CTX4_ADSTPTH", "ADSTPTH");

        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("thresholdSetpointCtx4", String.valueOf(signedValue));
    }

    /**
     * Splits the signed context 1 lower threshold into the ADLTHL and ADLTHH bytes. The range rule
     * and the byte split are the same as for the setpoint.
     */
    private void updateLowerThresholdToRegisterViewForContext1(){
        String lowerThreshold = kh.cKeyValueFromTs("lowerThresholdCtx1");
        if(lowerThreshold == null || lowerThreshold.isEmpty()){
            return;
        }

        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";
        if((intLowerThreshold >= -32768) && (intLowerThreshold <= 32767)){
            lowerThresholdL = Integer.toString((intLowerThreshold) & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX1_ADLTHL", "ADLTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX1_ADLTHH", "ADLTHH", lowerThresholdH);
    }

    private void updateLowerThresholdToRegisterViewForContext2(){
        String lowerThreshold = kh.cKeyValueFromTs("lowerThresholdCtx2");
        if(lowerThreshold == null || lowerThreshold.isEmpty()){
            return;
        }

        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";
        if((intLowerThreshold >= -32768) && (intLowerThreshold <= 32767)){
            lowerThresholdL = Integer.toString((intLowerThreshold) & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX2_ADLTHL", "ADLTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX2_ADLTHH", "ADLTHH", lowerThresholdH);
    }

    private void updateLowerThresholdToRegisterViewForContext3(){
        String lowerThreshold = kh.cKeyValueFromTs("lowerThresholdCtx3");
        if(lowerThreshold == null || lowerThreshold.isEmpty()){
            return;
        }

        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";
        if((intLowerThreshold >= -32768) && (intLowerThreshold <= 32767)){
            lowerThresholdL = Integer.toString((intLowerThreshold) & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX3_ADLTHL", "ADLTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX3_ADLTHH", "ADLTHH", lowerThresholdH);
    }

    private void updateLowerThresholdToRegisterViewForContext4(){
        String lowerThreshold = kh.cKeyValueFromTs("lowerThresholdCtx4");
        if(lowerThreshold == null || lowerThreshold.isEmpty()){
            return;
        }

        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";
        if((intLowerThreshold >= -32768) && (intLowerThreshold <= 32767)){
            lowerThresholdL = Integer.toString((intLowerThreshold) & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX4_ADLTHL", "ADLTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX4_ADLTHH", "ADLTHH", lowerThresholdH);
    }

    /**
     * Rebuilds the signed context 1 lower threshold from ADLTHL and ADLTHH, using the same short
     * cast as for the setpoint.
     */
    private void updateLowerThresholdToEasyViewForContext1(){
        String setValueL = kh.sKeyValueFromTs("CTX1_ADLTHL", "ADLTHL");
        String setValueH = kh.sKeyValueFromTs("CTX1_ADLTHH", "ADLTHH");

        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("lowerThresholdCtx1", String.valueOf(signedValue));
    }

    private void updateLowerThresholdToEasyViewForContext2(){
        String setValueL = kh.sKeyValueFromTs("CTX2_ADLTHL", "ADLTHL");
        String setValueH = kh.sKeyValueFromTs("CTX2_ADLTHH", "ADLTHH");

        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("lowerThresholdCtx2", String.valueOf(signedValue));
    }

    private void updateLowerThresholdToEasyViewForContext3(){
        String setValueL = kh.sKeyValueFromTs("CTX3_ADLTHL", "ADLTHL");
        String setValueH = kh.sKeyValueFromTs("CTX3_ADLTHH", "ADLTHH");

        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("lowerThresholdCtx3", String.valueOf(signedValue));
    }

    private void updateLowerThresholdToEasyViewForContext4(){
        String setValueL = kh.sKeyValueFromTs("CTX4_ADLTHL", "ADLTHL");
        String setValueH = kh.sKeyValueFromTs("CTX4_ADLTHH", "ADLTHH");

        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);

        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("lowerThresholdCtx4", String.valueOf(signedValue));
    }

    /**
     * Splits the signed context 1 upper threshold into the ADUTHL and ADUTHH bytes. The value
     * comes from "upperThresholdCtx1", whatever the local names say.
     */
    private void updateUpperThresholdToRegisterViewForContext1(){
        String lowerThreshold = kh.cKeyValueFromTs("upperThresholdCtx1");
        if(lowerThreshold == null || lowerThreshold.isEmpty()){
            return;
        }

        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";
        if((intLowerThreshold >= -32768) && (intLowerThreshold <= 32767)){
            lowerThresholdL = Integer.toString((intLowerThreshold) & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        // The upper-threshold bytes go to the ADUTH pair, not to ADLTH.
        kh.sKeyValueToTs("CTX1_ADUTHL", "ADUTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX1_ADUTHH", "ADUTHH", lowerThresholdH);
    }

    private void updateUpperThresholdToRegisterViewForContext2(){
        String lowerThreshold = kh.cKeyValueFromTs("upperThresholdCtx2");
        if(lowerThreshold == null || lowerThreshold.isEmpty()){
            return;
        }

        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";
        if((intLowerThreshold >= -32768) && (intLowerThreshold <= 32767)){
            lowerThresholdL = Integer.toString((intLowerThreshold) & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX2_ADUTHL", "ADUTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX2_ADUTHH", "ADUTHH", lowerThresholdH);
    }

    private void updateUpperThresholdToRegisterViewForContext3(){
        String lowerThreshold = kh.cKeyValueFromTs("upperThresholdCtx3");
        if(lowerThreshold == null || lowerThreshold.isEmpty()){
            return;
        }

        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";
        if((intLowerThreshold >= -32768) && (intLowerThreshold <= 32767)){
            lowerThresholdL = Integer.toString((intLowerThreshold) & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX3_ADUTHL", "ADUTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX3_ADUTHH", "ADUTHH", lowerThresholdH);
    }

}
