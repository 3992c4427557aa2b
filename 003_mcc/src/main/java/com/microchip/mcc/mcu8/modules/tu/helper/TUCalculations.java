package com.microchip.mcc.mcu8.modules.tu.helper;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.validators.TimeStringValidator;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Timer calculations on string inputs held in TUParams. Results and the error flag are written
 * back into the same TUParams.
 */
public class TUCalculations {

    private KeyHelper kh;
    private final TimeStringValidator val = new TimeStringValidator();

    public void setKeyHelper(KeyHelper kh) {
        this.kh = kh;
    }
    
    /**
    * This function is to calculate Minimum and Maximum Time value of a Timer/Counter.
	* Inputs: inputClockSource, inputFrequency, timerSize.
    * Outputs/Results: minTimeRange, maxTimeRange, isError.
    * @param tuParams
    */
    public void calculateMinAndMaxTimeRanges(TUParams tuParams) {
        final String inputClockSource = tuParams.getInputClockSource();
        final String inputFrequency = tuParams.getInputFrequency();
        final String timerSize = tuParams.getTimerSize();

        // Only the literal "0" counts as zero here. Values like "0.0" pass this check; a zero
        // frequency is caught below. timerSize must be an integer string, or parseInt throws
        // NumberFormatException.
        if ((inputClockSource == null || inputClockSource.isEmpty() || inputClockSource.equals("0"))
                || (inputFrequency == null || inputFrequency.isEmpty() || inputFrequency.equals("0"))
                || (timerSize == null || timerSize.isEmpty() || timerSize.equals("0"))) {
            // On invalid input all four outputs are zeroed and the error flag is set.
            tuParams.setCalculatedPeriod("0");
            tuParams.setMaxTimeRange("0");
            tuParams.setMinTimeRange("0");
            tuParams.setPeriodCount("0");
            tuParams.setIsError(true);
            return;
        }

        final int intTimerSize = Integer.parseInt(timerSize);
        BigDecimal BDTimerSize = new BigDecimal("0");
        BigDecimal BDNum4 = new BigDecimal("4");
        BigDecimal BDNum2 = new BigDecimal("2");
        BigDecimal BDNum1 = new BigDecimal("1");
        BigDecimal BDNum0 = new BigDecimal("0");
        BigDecimal BDMinTime = new BigDecimal("0");
        BigDecimal BDMaxTime = new BigDecimal("0");

        String strMinTime;
        String strMaxTime;

        // Max count is 2^timerSize - 1. For an 8-bit timer that is 255. At 1000000 Hz the minimum
        // time is 0.000001 s and the maximum is 255 × that, 0.000255 s.
        BDTimerSize = BDNum2.pow(intTimerSize);
        BDTimerSize = BDTimerSize.subtract(BDNum1);
        BigDecimal BDInputFrequency = new BigDecimal(inputFrequency);

        // Catches zero frequencies written other than "0", such as "0.00", which would otherwise
        // divide by zero.
        if (BDInputFrequency.compareTo(BDNum0) == 0) {
            //Since freq=0 the time period is infinite.Can't fetch result.
            tuParams.setCalculatedPeriod("0");
            tuParams.setMaxTimeRange("0");
            tuParams.setMinTimeRange("0");
            tuParams.setPeriodCount("0");
            tuParams.setIsError(true);
            return;
        }
        //Min Time Range=1/Frequency
        //12 decimal places for accuracy
        //Math.FlOOR to avoid Round off value
        BDMinTime = BDNum1.divide(BDInputFrequency, 12, RoundingMode.FLOOR);

        //MaxTimeRane=MinTimeRENage*(2^timerSize-1)
        BDMaxTime = BDMinTime.multiply(BDTimerSize);
        //Convert Min and Max Time to appropriate Ns or Ms...etc.
        strMinTime = val.displayTimeString(BDMinTime.toString());
        strMaxTime = val.displayTimeString(BDMaxTime.toString());

        //Set the result value to Return.
        tuParams.setMaxTimeRange(strMaxTime);
        // On success only the ranges and the flag are set. CalculatedPeriod and PeriodCount keep
        // their previous values.
        tuParams.setMinTimeRange(strMinTime);
        tuParams.setIsError(false);
    }
    
    /**
    * This function calculates the Actual period by the desiredTimePeriod
	* by calculating the needed PeriodCount.
	* Inputs: inputClockSource, inputFrequency, inputTimePeriod, periodCountMin,
	* periodCountMax.
    * Outputs/Results: PeriodCount, isError, calculatedPeriod.
    * @param tuParams
    */
     public void calculateActualTimePeriod(TUParams tuParams) {
        final String inputClockSource = tuParams.getInputClockSource();
        final String inputFrequency = tuParams.getInputFrequency();
        final String inputTimePeriod = tuParams.getInputTimePeriod();

        if ((inputClockSource == null || inputClockSource.isEmpty() || inputClockSource.equals("0"))
                || (inputFrequency == null || inputFrequency.isEmpty() || inputFrequency.equals("0"))
                || (inputTimePeriod == null || inputTimePeriod.isEmpty() || inputTimePeriod.equals("0"))) {
            tuParams.setCalculatedPeriod("0");
            tuParams.setPeriodCount("0");
            tuParams.setIsError(true);
            return;
        }

        final BigDecimal BDInputFrequency = new BigDecimal(inputFrequency);

        BigDecimal BDPeriodCount = new BigDecimal("0");

        // periodCountMin and periodCountMax must hold numeric strings. Their empty defaults make
        // the BigDecimal constructor throw NumberFormatException.
        final BigDecimal BDPeriodCountMin = new BigDecimal(tuParams.getPeriodCountMin());
        final BigDecimal BDPeriodCountMax = new BigDecimal(tuParams.getPeriodCountMax());
        BigDecimal BDInputTimePeriod = new BigDecimal("0");
        BigDecimal BDActualTimePeriod = new BigDecimal("0");
        BigDecimal BDNum0 = new BigDecimal("0");
        BigDecimal BDNum1 = new BigDecimal("1");
        BigDecimal BDNum4 = new BigDecimal("4");
        final BigDecimal BDNum1000000 = new BigDecimal("1000000");

        //ActualTimePeriod = 1/InputFrequency *PeriodCount;
        //PeriodCount = InputTimePeriod *InputFrequency;
        //InputTimePeriod is fetched in microseconds and then converted to seconds.
        BDInputTimePeriod = val.getTimeinMicroSeconds(inputTimePeriod);

        //If InputTimePeriod <=0
        if (BDInputTimePeriod.compareTo(BDNum0) == -1 || BDInputTimePeriod.compareTo(BDNum0) == 0) {
            // A zero or negative time period is an error. Both outputs are zeroed.
            tuParams.setCalculatedPeriod("0");
            tuParams.setPeriodCount("0");
            tuParams.setIsError(true);
        } else {
            //Time Period is in Microseconds (micro seconds=1/1000000 s)
            //Convert Time Period to Seconds
            BDInputTimePeriod = BDInputTimePeriod.divide(BDNum1000000, 12, RoundingMode.FLOOR);
            //PeriodCount=InputTimePeriod *InputFrequency
            BDPeriodCount = BDInputTimePeriod.multiply(BDInputFrequency);

            //PeriodCount => Rounding to greater Integer. ES: 2.5 -> 3
            BDPeriodCount = BDPeriodCount.setScale(0, RoundingMode.UP);

            //If PeriodCount Count is less than Minimum.
            if (BDPeriodCount.compareTo(BDPeriodCountMin) == -1) {
                // The rounded-up count is clamped to the range from periodCountMin to
                // periodCountMax, and the clamped value is what gets reported.
                BDPeriodCount = BDPeriodCountMin;
            } //If PeriodCount Count is greater than Maximum.
            else if (BDPeriodCount.compareTo(BDPeriodCountMax) == 1) {
                BDPeriodCount = BDPeriodCountMax;
            }

            //Return the Period Count value to the user.
            tuParams.setPeriodCount(BDPeriodCount.toString());

            //Now Calculate the Actual Time Period from Inputfrequency and Period Count.
            //Actual Time Period=1/(Frequency)*PeriodCount
            BDActualTimePeriod = BDNum1.divide(BDInputFrequency, 12, RoundingMode.FLOOR);
            // Example: 1000 µs is 0.001 s. At 32768 Hz that gives 32.768 counts, rounded up to 33.
            // The floored reciprocal 0.000030517578 × 33 gives 0.001007080074 s. Flooring the
            // reciprocal can leave the result slightly below count/frequency.
            BDActualTimePeriod = BDActualTimePeriod.multiply(BDPeriodCount);
            
            //Return the Calculated Period value to the user.
            tuParams.setCalculatedPeriod(val.displayTimeString(BDActualTimePeriod.toString()));
            tuParams.setIsError(false);

        }

    }
    
    /**
    * This function calculates the Actual period by the PeriodCount.
	* Inputs: inputClockSource, inputFrequency, periodCount.
    * Outputs/Results: calculatedPeriod, isError.
    * @param tuParams
    */
        
     public void calculateActualTimePeriodByPeriodCount(TUParams tuParams) {
        final String inputClockSource = tuParams.getInputClockSource();
        final String inputFrequency = tuParams.getInputFrequency();
        final String inputPeriodCount = tuParams.getPeriodCount();

        // Unlike the other calculations, a PeriodCount of "0" is accepted here and then raised to
        // periodCountMin.
        if ((inputClockSource == null || inputClockSource.isEmpty() || inputClockSource.equals("0"))
                || (inputFrequency == null || inputFrequency.isEmpty() || inputFrequency.equals("0"))
                || (inputPeriodCount == null || inputPeriodCount.isEmpty())) {
            tuParams.setCalculatedPeriod("0");
            tuParams.setPeriodCount("0");
            tuParams.setIsError(true);
            return;
        }

        final BigDecimal BDInputFrequency = new BigDecimal(inputFrequency);
        // The period count must be a numeric string, or the BigDecimal constructor throws
        // NumberFormatException.
        BigDecimal BDPeriodCount = new BigDecimal(inputPeriodCount);
        final BigDecimal BDPeriodCountMin = new BigDecimal(tuParams.getPeriodCountMin());
        final BigDecimal BDPeriodCountMax = new BigDecimal(tuParams.getPeriodCountMax());

        BigDecimal BDActualTimePeriod = new BigDecimal("0");
        BigDecimal BDNum1 = new BigDecimal("1");
        BigDecimal BDNum4 = new BigDecimal("4");

        //If PeriodCount Count is less than Minimum.
        if (BDPeriodCount.compareTo(BDPeriodCountMin) == -1) {
            // The clamped count is used only for the period. PeriodCount in tuParams keeps the
            // value the caller gave.
            BDPeriodCount = BDPeriodCountMin;
        } //If PeriodCount Count is greater than Maximum.
        else if (BDPeriodCount.compareTo(BDPeriodCountMax) == 1) {
            BDPeriodCount = BDPeriodCountMax;
        }

        //Now Calculate the Actual Time Period from Inputfrequancy and Period Count.
        //Actual Time Period=1/(Frequency)*PeriodCount
        BDActualTimePeriod = BDNum1.divide(BDInputFrequency, 12, RoundingMode.FLOOR);
        BDActualTimePeriod = BDActualTimePeriod.multiply(BDPeriodCount);
        
        //Return the Calculated Time Period to the user.
        tuParams.setCalculatedPeriod(val.displayTimeString(BDActualTimePeriod.toString()));
        tuParams.setIsError(false);

    }
     /**
     * This function converts two bytes to a String storing an Integer number
     * @param lowerStrByte -Lower 8 bits
     * @param higherStrByte - higher 8 bits
     * @return result -Combined 16 bits value
     */
    public String convertTwo8BytesToIntString(String lowerStrByte, String higherStrByte) {

        int lowerIntByte = 0;
        int higherIntByte = 0;
        int result2Bytes = 0;

        // Either input being null, empty or not all decimal digits gives "0". This rules out signs
        // and hex digits.
        if (lowerStrByte == null || lowerStrByte.isEmpty() || (!(lowerStrByte.matches("^[0-9]+$")))) {}
        else if (higherStrByte == null || higherStrByte.isEmpty() || (!(higherStrByte.matches("^[0-9]+$")))) {}
        else {
            lowerIntByte = Integer.parseInt(lowerStrByte);
            higherIntByte = Integer.parseInt(higherStrByte);
            // Example: high "1" and low "44" give 256 + 44 = 300. Inputs above 255 are not masked,
            // so a low value of 300 spills into the high byte.
            result2Bytes = (higherIntByte << 8) + (lowerIntByte);
        }

        //Converting the result into String.
        return Integer.toString(result2Bytes);
    }
    /* 
    Extracts 1 Hex byte from a location in integer number.
    *@parm value = Value to be extracted.
    *@parm pos = location of the byte to be extracted.0=> lower position.3=>higher position.-Byte value of value extracted.
    */
    public String extractBytesFromIntString(String value, int pos) {

        long longIntValue = 0;
        int noOfShift = 0;
        int intResult = 0;
        String strResult = "00";

        // A position outside 0 to 3 falls back to 0, the lowest byte.
        if ((pos < 0) || (pos > 3)) {
            //Reset it to position to 1st byte.
            pos = 0;
        }
        noOfShift = pos * 8;

        if (value == null || value.isEmpty() || (!(value.matches("^[0-9]+$")))) {
            //Since the value is null, empty or not numeric
        } else {
            // parseLong throws NumberFormatException if the digit string is larger than a long can
            // hold.
            longIntValue = Long.parseLong(value);
            longIntValue = longIntValue & (~0x00);
            //Shift the value to the pos bits.
            intResult = (int) (longIntValue >> noOfShift);
            // Example: "4660" (0x1234) gives "34" at pos 0 and "12" at pos 1. Every byte is
            // padded to two digits, so a byte of 10 gives "0A".
            strResult = String.format("%02x", intResult & 0x000000ff);
        }

        return strResult.toUpperCase();
    }
    
}
