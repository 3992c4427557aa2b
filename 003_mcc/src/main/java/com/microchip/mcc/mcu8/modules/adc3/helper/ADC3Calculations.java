/*
 * Computes ADC timing values from decimal strings held in ADC3Params using BigDecimal, and
 * converts between decimal byte strings and hex or integer text. Each calculation reads its inputs
 * from the passed params and returns a fresh ADC3Params holding only its result and an error flag,
 * so callers must copy results across. In particular, the oneTad produced by calculateOneTad is
 * the value that the sampling frequency, conversion, acquisition and precharge calculations parse.
 * Any exception during parsing or division, including a null input, a non-numeric input or a zero
 * divisor, is caught and reported as isError true, with the result field left null.
 */
package com.microchip.mcc.mcu8.modules.adc3.helper;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.validators.TimeStringValidator;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ADC3Calculations {

    private KeyHelper kh;
    private final TimeStringValidator val = new TimeStringValidator();

    public void setKeyHelper(KeyHelper kh) {
        this.kh = kh;
    }

    /**
     * Divides the input clock by 1000 and keeps three decimals, rounding toward negative infinity;
     * for example "32000000" gives "32000.000".
     */
    public ADC3Params convertFreqHzIntoFreqKHz(ADC3Params adc3Params) {
        ADC3Params.Builder returnParams;
        try {
            BigDecimal BDInputFreq = new BigDecimal(adc3Params.getAdcInputClock());

            BigDecimal BDNum1000 = new BigDecimal("1000");
            BigDecimal BDInputFreqInKHz = BDInputFreq.divide(BDNum1000, 3, RoundingMode.FLOOR);

            returnParams = ADC3Params.builder()
                    .withFrequncyInKHz(BDInputFreqInKHz.toString())
                    .withIsError(false);

        } catch (Exception e) {
            returnParams = ADC3Params.builder()
                    .withIsError(true);
        }
        return returnParams.build();
    }

    /**
     * Takes the reciprocal of the input clock to eight decimals, rounding down, so "1000000" gives
     * "0.00000100". A clock above 100000000 floors to a zero TAD, which then makes
     * calculateSamplingFrequency report an error when it divides by it.
     */
    public ADC3Params calculateOneTad(ADC3Params adc3Params) {
        ADC3Params.Builder returnParams;
        try {
            BigDecimal BDInputFreq = new BigDecimal(adc3Params.getAdcInputClock());

            BigDecimal BDNum1 = new BigDecimal("1");
            BigDecimal BDOneTad = BDNum1.divide(BDInputFreq, 8, RoundingMode.FLOOR);

            returnParams = ADC3Params.builder()
                    .withOneTad(BDOneTad.toString())
                    .withIsError(false);
        } catch (Exception e) {
            returnParams = ADC3Params.builder()
                    .withIsError(true);
        }
        return returnParams.build();
    }

    /**
     * Computes 1 / oneTad / defaultTadConversion, flooring each step to ten decimals; with oneTad
     * 0.000001 and 16 TADs this is 1000000 / 16 = 62500.
     */
    public ADC3Params calculateSamplingFrequency(ADC3Params adc3Params) {
        ADC3Params.Builder returnParams;
        try {
            BigDecimal BDOneTad = new BigDecimal(adc3Params.getOneTad());
            BigDecimal BDDefaultTad = new BigDecimal(adc3Params.getDefaultTadConversion());

            BigDecimal BDNum1 = new BigDecimal("1");
            BigDecimal BDSamplingFrequency = BDNum1.divide(BDOneTad, 10, RoundingMode.FLOOR);
            BDSamplingFrequency = BDSamplingFrequency.divide(BDDefaultTad, 10, RoundingMode.FLOOR);

            returnParams = ADC3Params.builder()
                    .withSamplingFrequency(BDSamplingFrequency.toString())
                    .withIsError(false);
        } catch (Exception e) {
            returnParams = ADC3Params.builder()
                    .withIsError(true);
        }
        return returnParams.build();
    }

    /**
     * Adds oneTad times defaultTadConversion to twice 4 / systemClock, and that quotient is
     * rounded up at ten decimals. For example, oneTad 0.000001, 16 TADs and a 16000000 clock give
     * 0.000016 + 2 × 0.00000025 = 0.0000165.
     */
    public ADC3Params calculateConversionTime(ADC3Params adc3Params) {
        ADC3Params.Builder returnParams;
        try {
            BigDecimal BDOneTad = new BigDecimal(adc3Params.getOneTad());
            BigDecimal BDDefaultTad = new BigDecimal(adc3Params.getDefaultTadConversion());
            BigDecimal BDNum1 = BDOneTad.multiply(BDDefaultTad);

            BigDecimal BDSystemFreq = new BigDecimal(adc3Params.getSystemClock());
            BigDecimal BDNum2 = new BigDecimal("4");
            BigDecimal BDTcy = BDNum2.divide(BDSystemFreq, 10, RoundingMode.UP);
            BigDecimal BDNum3 = new BigDecimal("2");
            BigDecimal BDFinalTcy = BDTcy.multiply(BDNum3);

            BigDecimal BDConversionTime = BDNum1.add(BDFinalTcy);

            returnParams = ADC3Params.builder()
                    .withConversionTime(BDConversionTime.toString())
                    .withIsError(false);
        } catch (Exception e) {
            returnParams = ADC3Params.builder()
                    .withIsError(true);
        }
        return returnParams.build();
    }

    /**
     * Multiplies oneTad by the acquisition count with no rounding, so the result keeps the
     * combined scale of both factors.
     */
    public ADC3Params calculateAquisitionTime(ADC3Params adc3Params) {
        ADC3Params.Builder returnParams;
        try {
            BigDecimal BDOneTad = new BigDecimal(adc3Params.getOneTad());
            BigDecimal BDAquisitionCount = new BigDecimal(adc3Params.getAcquisitionCount());
            BigDecimal BDAquisitionTime = BDOneTad.multiply(BDAquisitionCount);

            returnParams = ADC3Params.builder()
                    .withAcquisitionTime(BDAquisitionTime.toString())
                    .withIsError(false);
        } catch (Exception e) {
            returnParams = ADC3Params.builder()
                    .withIsError(true);
        }
        return returnParams.build();
    }

    /**
     * Same unrounded product as the acquisition time, but with the precharge count.
     */
    public ADC3Params calculatePrechargeTime(ADC3Params adc3Params) {
        ADC3Params.Builder returnParams;
        try {
            BigDecimal BDOneTad = new BigDecimal(adc3Params.getOneTad());
            BigDecimal BDPrechargeCount = new BigDecimal(adc3Params.getPrechargeCount());
            BigDecimal BDPrechargeTime = BDOneTad.multiply(BDPrechargeCount);

            returnParams = ADC3Params.builder()
                    .withPrechargeTime(BDPrechargeTime.toString())
                    .withIsError(false);
        } catch (Exception e) {
            returnParams = ADC3Params.builder()
                    .withIsError(true);
        }
        return returnParams.build();
    }

    /**
     * Both arguments must be non-empty digit-only strings, otherwise the result is "0". The higher
     * value is shifted left eight bits and added to the lower one, so "52" and "18" give 4660,
     * printed as "1234" without leading zeros.
     */
    public String convertTwoBytesToHexString(String lowerStrByte, String higherStrByte) {
        int lowerIntByte = 0;
        int higherIntByte = 0;
        int result2Bytes = 0;

        if (lowerStrByte != null && !lowerStrByte.isEmpty() && lowerStrByte.matches("^[0-9]+$")
                && higherStrByte != null && !higherStrByte.isEmpty() && higherStrByte.matches("^[0-9]+$")) {
            lowerIntByte = Integer.parseInt(lowerStrByte);
            higherIntByte = Integer.parseInt(higherStrByte);

            result2Bytes = (higherIntByte << 8) + lowerIntByte;

        }
        return Integer.toHexString(result2Bytes);
    }
    /**
     * Same combination as convertTwoBytesToHexString but printed in decimal, so "52" and "18" give
     * "4660".
     */
    public String convertTwoBytesToIntString(String lowerStrByte, String higherStrByte) {
        int lowerIntByte = 0;
        int higherIntByte = 0;
        int result2Bytes = 0;

        if (lowerStrByte != null && !lowerStrByte.isEmpty() && lowerStrByte.matches("^[0-9]+$")
                && higherStrByte != null && !higherStrByte.isEmpty() && higherStrByte.matches("^[0-9]+$")) {
            lowerIntByte = Integer.parseInt(lowerStrByte);
            higherIntByte = Integer.parseInt(higherStrByte);

            result2Bytes = (higherIntByte << 8) + lowerIntByte;

        }
        return Integer.toString(result2Bytes);
    }

    //    pos : 0 - Lower Byte
    //    pos : 1 - Second Lower Byte
    //    pos : 2 - Second Higher Byte
    //    pos : 3 - Higher Byte
    public String extractBytesFromIntString(String value, int pos) {
        long longIntValue = 0;
        int noOfShift = 0;
        int intResult = 0;
        String strResult = "00";

        // An out-of-range position silently selects the lowest byte instead of failing.
        if (pos < 0 || pos > 3) {
            pos = 0;
        }
        noOfShift = pos * 8;

        // Empty or non-digit input leaves the "00" default; otherwise the low eight bits of the
        // shifted value are printed in hex, so "4660" gives "12" at pos 1 and "34" at pos 0.
        if (value != null && !value.isEmpty() && value.matches("^[0-9]+$")) {
            longIntValue = Long.parseLong(value);
            longIntValue = longIntValue & 0xFFFFFFFF;
            intResult = (int) (longIntValue >> noOfShift);
            strResult = Integer.toHexString(intResult & 0xff);
            // Only a zero byte is widened to two digits; a byte such as 5 comes back as the single
            // digit "5".
            if (strResult.isEmpty() || strResult.equals("0")) {
                strResult = "00";
            }
        }

        return strResult.toUpperCase();
    }
}
