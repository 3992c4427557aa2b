/*
 * Computes I2C clock figures from the decimal strings held in an I2CParams object and writes the
 * results back into it. Both public entry points first resolve the clock source frequency through
 * getI2cClockSourceFrequency. They then refresh the allowed min/max range through
 * updateMinAndMaxI2cClockRange, which resolves the source again. calculateI2cClockFrequency goes
 * forward from a given baud register value to the bus frequency it gives.
 * calculateActualClockFrequency goes backward from a requested frequency to a clamped baud value,
 * then forward again to the frequency that value really gives. Divisions use BigDecimal at three
 * decimal places rounded toward negative infinity, and the fast-mode flag picks a divisor of 4
 * instead of 5.
 */
package com.microchip.mcc.mcu8.modules.i2c.helper;

import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class I2CCalculations {
    private KeyHelper kh;

    public void setKeyHelper(KeyHelper kh) {
        this.kh = kh;
    }


    //************************************
    // FUNCTION:  getI2cClockSourceFrequency()
    //
    // DESCRIPTION: This function returns the clock source frequency
    //              for I2C peripheral.
    //
    // INPUTS: I2CParams obj
    //
    // RETURN: clkSrcFrequency.
    //************************************
    private String getI2cClockSourceFrequency(I2CParams i2cParams) {

        BigDecimal BDFosc;
        BigDecimal BDFoscBy4;
        BigDecimal BdCalFreq;

        String foscClock = "0"; //to avoid null
        String hfintoscClock = "0"; //to avoid null
        String clkSrcFrequency = "0";

        //Get the foscClock and hfintoscClock frequencies
        foscClock = i2cParams.getFoscClock();
        hfintoscClock = i2cParams.getHfintoscClock();
        String clockSource = i2cParams.getClkSource();

        // An empty source marks the params as in error and stores "0" as the calculated frequency
        // before returning; a null source would throw on isEmpty, which the I2CParams constructor
        // avoids by starting it as an empty string.
        if (clockSource.isEmpty()) {
            i2cParams.setIsError(true);
            i2cParams.setCalcI2cFrequency(clkSrcFrequency);
            return clkSrcFrequency;
        }

        switch (clockSource) {
            case "HFINTOSC":
                // HFINTOSC text is passed through unchecked, so it may be empty; callers test for
                // empty and "0" before parsing it.
                clkSrcFrequency = hfintoscClock;
                break;
            case "Fosc/4":
                // Fosc is split by four at scale 3, so "16000000" gives "4000000.000"; an empty or
                // "0" Fosc leaves the result at "0".
                if (!foscClock.isEmpty() && !foscClock.equals("0")) {
                    BDFosc = new BigDecimal(foscClock);
                    BDFoscBy4 = new BigDecimal("4");
                    BdCalFreq = BDFosc.divide(BDFoscBy4, 3, RoundingMode.FLOOR);
                    clkSrcFrequency = BdCalFreq.toString();
                }
                break;
            case "Fosc":
                if (!foscClock.isEmpty() && !foscClock.equals("0")) {
                    clkSrcFrequency = foscClock;
                }
                break;
            // These timer-driven sources have no frequency known here and yield "0", which callers
            // treat as no usable source.
            case "TMR6 post scaled output":
            case "TMR4 post scaled output":
            case "TMR2 post scaled output":
            case "TMR0 overflow":
                clkSrcFrequency = "0";
                break;
            case "MFINTOSC":
                // MFINTOSC gives a fixed value instead of one read from the params.
                clkSrcFrequency = "500000";
                break;
            // Unrecognised source names also give "0".
            default:
                clkSrcFrequency = "0";
                break;
        }
        return clkSrcFrequency;
    }

    //************************************
    // FUNCTION:  calculateI2cClockFrequency()
    //
    // DESCRIPTION: This function calculates and returns the
    //              I2C clock frequency.
    //
    // INPUTS: I2CParams obj
    //
    // RETURN: NA
    //
    //************************************
    public void calculateI2cClockFrequency(I2CParams i2cParams) {
        String clkSrcFrequency = "0";
        String i2cBaudRateCtlValue = "0";
        String calcI2cFrequency = "0";

        BigDecimal BDI2cxClk;
        BigDecimal BDDencominatorValue;
        BigDecimal BDFoscBy4;
        BigDecimal BdCalFreq;
        BigDecimal BDBaudValue;

        //Fetch the I2CxBaud register value
        i2cBaudRateCtlValue = i2cParams.getBaudRateCtlReg();

        // Any text used below must be numeric, since new BigDecimal throws NumberFormatException
        // on anything else.
        clkSrcFrequency = getI2cClockSourceFrequency(i2cParams);
        updateMinAndMaxI2cClockRange(i2cParams);

        // With no usable source the result stays "0".
        if (!clkSrcFrequency.isEmpty() && !clkSrcFrequency.equals("0")) {

            // A register value N divides the source by N+1; a null, empty or "0" register skips
            // the division, which matches dividing by 1. Example: source 16000000 and register 9
            // give 1600000.000.
            if (i2cBaudRateCtlValue != null && !i2cBaudRateCtlValue.isEmpty() && !i2cBaudRateCtlValue.equals("0")) {
                BDI2cxClk = new BigDecimal(clkSrcFrequency);
                BDBaudValue = new BigDecimal(i2cBaudRateCtlValue);
                BDDencominatorValue = new BigDecimal("1");
                BDBaudValue = BDBaudValue.add(BDDencominatorValue);
                BdCalFreq = BDI2cxClk.divide(BDBaudValue, 3, RoundingMode.FLOOR);
                calcI2cFrequency = BdCalFreq.toString();
            } else {
                calcI2cFrequency = clkSrcFrequency;
            }
            // Fast mode divides by 4, otherwise by 5; continuing the example this gives 400000.000
            // or 320000.000.
            if (i2cParams.isFastModeEnable()) {
                BDI2cxClk = new BigDecimal(calcI2cFrequency);
                BDFoscBy4 = new BigDecimal("4");
                BdCalFreq = BDI2cxClk.divide(BDFoscBy4, 3, RoundingMode.FLOOR);
                calcI2cFrequency = BdCalFreq.toString();
            } else {
                BDI2cxClk = new BigDecimal(calcI2cFrequency);
                BDFoscBy4 = new BigDecimal("5");
                BdCalFreq = BDI2cxClk.divide(BDFoscBy4, 3, RoundingMode.FLOOR);
                calcI2cFrequency = BdCalFreq.toString();
            }
        }
        i2cParams.setIsError(false);
        i2cParams.setCalcI2cFrequency(calcI2cFrequency);
    }

    //************************************
    // FUNCTION:  calculateActualClockFrequency()
    //
    // DESCRIPTION: This function calculates and returns the
    //              actual I2C clock frequency.
    //
    // INPUTS: I2CParams obj
    //
    // RETURN: NA
    //
    //************************************
    public void calculateActualClockFrequency(I2CParams i2cParams) {

        String calcI2cFrequency = "0";
        String clkSrcFrequency = "0";
        String inClkFreq = i2cParams.getI2cClockFrequency();

        // The requested frequency must be numeric text; empty or "0" marks an error, stores "0"
        // and stops before any source lookup.
        if ((inClkFreq.isEmpty()) || (inClkFreq.equals("0"))) {
            i2cParams.setIsError(true);
            i2cParams.setCalcI2cFrequency(calcI2cFrequency);
            return;
        }
        BigDecimal BDNumerator = null;
        BigDecimal BDDenominator = null;

        BigDecimal BDClkSrcFrq = null;
        BigDecimal BDInClkFrq = null;
        BigDecimal BDDecValue1 = new BigDecimal("1");

        BigDecimal BDFmeValue = new BigDecimal("5");
        BigDecimal BDCalcI2cFrq = new BigDecimal("0");
        BigDecimal BDBaudRegValue = new BigDecimal("5");
        BigDecimal bigDecLowerLimit = new BigDecimal("0");
        BigDecimal bigDecUpperLimit = new BigDecimal("255");

        BDNumerator = new BigDecimal("0");
        BDDenominator = new BigDecimal("0");

        clkSrcFrequency = getI2cClockSourceFrequency(i2cParams);
        updateMinAndMaxI2cClockRange(i2cParams);

        if (!clkSrcFrequency.isEmpty() && !clkSrcFrequency.equals("0")) {
            // Same 4-or-5 divisor as the forward calculation, so the baud value found here
            // reproduces the request when fed back.
            if (i2cParams.isFastModeEnable()) {
                BDFmeValue = new BigDecimal("4");
            } else {
                BDFmeValue = new BigDecimal("5");
            }

            BDClkSrcFrq = new BigDecimal(clkSrcFrequency);
            BDInClkFrq = new BigDecimal(inClkFreq);

            // Solves source / ((N+1) * FME) = requested for N, giving N = (source - requested*FME)
            // / (requested*FME). Example: source 16000000, requested 400000, fast mode: (16000000
            // - 1600000) / 1600000 = 9.
            BDDenominator = BDInClkFrq.multiply(BDFmeValue);
            //(CLKSRC - FCY * FME)/(FCY * FME)
            BDNumerator = BDClkSrcFrq.subtract(BDDenominator);
            BDBaudRegValue = BDNumerator.divide(BDDenominator, 3, RoundingMode.FLOOR);

            //Check for overflow and underflow
            BDBaudRegValue = BDBaudRegValue.setScale(0, RoundingMode.FLOOR);
            // The scale-3 quotient is floored to a whole number and clamped to 0..255. A request
            // above source/FME gives a negative quotient; for example -0.200 floors to -1 and is
            // clamped to 0.
            if (BDBaudRegValue.compareTo(bigDecLowerLimit) == -1) {
                BDBaudRegValue = bigDecLowerLimit;
            } else if (BDBaudRegValue.compareTo(bigDecUpperLimit) == 1) {
                BDBaudRegValue = bigDecUpperLimit;
            }

            // The clamped value is stored as the baud register so the params match the frequency
            // computed next.
            i2cParams.setBaudRateCtlReg(BDBaudRegValue.toString());
            BDClkSrcFrq = new BigDecimal(clkSrcFrequency);
            BDNumerator = BDClkSrcFrq;
            // A forward pass with the stored N gives the frequency actually achieved: 16000000 /
            // ((9+1)*4) = 400000.000. Flooring N means the result is at or above the request
            // unless clamping applied.
            BDDenominator = BDBaudRegValue.add(BDDecValue1);
            BDDenominator = BDDenominator.multiply(BDFmeValue);
            BDCalcI2cFrq = BDNumerator.divide(BDDenominator, 3, RoundingMode.FLOOR);
            calcI2cFrequency = BDCalcI2cFrq.toString();
            i2cParams.setIsError(false);

        } else {
            // No usable source: the error flag is set and the result stays "0".
            i2cParams.setIsError(true);
            i2cParams.setCalcI2cFrequency(calcI2cFrequency);

        }
        i2cParams.setCalcI2cFrequency(calcI2cFrequency);
    }

    //************************************
    // FUNCTION:  updateMinAndMaxI2cClockRange()
    //
    // DESCRIPTION: This function updates the min
    //              and max I2C clock range.
    //
    // INPUTS: I2CParams obj
    //
    // RETURN: NA
    //************************************
    private void updateMinAndMaxI2cClockRange(I2CParams i2cParams) {
        // Upper cap for the reported maximum frequency.
        String maxFreqinRange = "1000000";
        String clkSrcFrequency = "0";
        BigDecimal BDFmeValue, BDI2cxClk, BDDenominatorValue, BDBaudValue;
        BigDecimal BdCalFreq;
        BigDecimal bigDecUpperLimit = new BigDecimal(maxFreqinRange);
        //Get the clock source
        clkSrcFrequency = getI2cClockSourceFrequency(i2cParams);

        // Nothing is written when the source is empty or "0", so earlier min and max values stay
        // in place.
        if (!clkSrcFrequency.isEmpty()) {
            if (!clkSrcFrequency.equals("0")) {
                //Calculate the Max Freq.
                BDFmeValue = new BigDecimal("4");
                //check if fast mode is enabled
                if (i2cParams.isFastModeEnable()) {
                    BDFmeValue = new BigDecimal("4");
                } else {
                    BDFmeValue = new BigDecimal("5");
                }
                // The maximum uses register value 0 (divide by 1), truncated to a whole number and
                // capped at 1000000. For example, 16000000 in fast mode gives 4000000, which is
                // capped to 1000000.
                BDI2cxClk = new BigDecimal(clkSrcFrequency);
                BDBaudValue = new BigDecimal("0");
                BDDenominatorValue = new BigDecimal("1");
                BDDenominatorValue = BDBaudValue.add(BDDenominatorValue);
                BdCalFreq = BDI2cxClk.divide(BDDenominatorValue, 3, RoundingMode.FLOOR);
                BdCalFreq = BdCalFreq.divide(BDFmeValue, 3, RoundingMode.FLOOR);
                BdCalFreq = BdCalFreq.setScale(0, RoundingMode.DOWN);

                if (BdCalFreq.compareTo(bigDecUpperLimit) == 1) {
                    BdCalFreq = bigDecUpperLimit;
                }
                i2cParams.setMaxFrequency(BdCalFreq.toString());

                //Calculate the Min Freq.
                BDI2cxClk = new BigDecimal(clkSrcFrequency);
                // The minimum uses the largest register value 255 (divide by 256) and is rounded
                // up instead of down. For example, 16000000 / 256 = 62500, then /4 = 15625 or /5 =
                // 12500.
                BDBaudValue = new BigDecimal("255");
                BDDenominatorValue = new BigDecimal("1");
                BDDenominatorValue = BDBaudValue.add(BDDenominatorValue);
                BdCalFreq = BDI2cxClk.divide(BDDenominatorValue, 3, RoundingMode.FLOOR);
                BdCalFreq = BdCalFreq.divide(BDFmeValue, 3, RoundingMode.FLOOR);
                BdCalFreq = BdCalFreq.setScale(0, RoundingMode.UP);
                i2cParams.setMinFrequency(BdCalFreq.toString());
            }
        }
    }

}
