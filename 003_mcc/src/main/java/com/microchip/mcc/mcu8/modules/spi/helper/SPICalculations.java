/*
 * Works out SPI clock rates from the clock settings held in an SPIParams. calculateSpiClockSpeed
 * chooses an input frequency by clock source, then passes it with the divisor to
 * calculateBaudRate, which applies the divide-by-2*(divisor+1) rule. getActualBaudRate runs the
 * same rule the other way: it tries divisors 1 to 255 on a system clock and returns the rate
 * closest to the one requested. Numbers travel as decimal strings, and empty inputs give "0"
 * rather than an error.
 */
package com.microchip.mcc.mcu8.modules.spi.helper;

import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SPICalculations {

    private KeyHelper keyHelper;

    public void setKeyHelper(KeyHelper keyHelper) {
        this.keyHelper = keyHelper;
    }

    /**
     * Returns the SPI clock as a decimal string and records in spiParams whether the clock source
     * was missing. A clock source that needs an absent frequency gives "0" but is not flagged.
     */
    public String calculateSpiClockSpeed(SPIParams spiParams) {
        String calClockSpeed = "0";
        String foscClock = spiParams.getFoscClock();
        String hfintoscClock = spiParams.getHfintoscClock();
        String tmr2PostScaleClock = spiParams.getTmr2PostScale();
        String tmr4PostScaleClock = spiParams.getTmr4PostScale();
        String tmr6PostScaleClock = spiParams.getTmr6PostScale();

        String clockSource = spiParams.getClkSource();
        String clockDivisor = spiParams.getClkDivisor();
        // The error flag is set only on this path; every other path clears it at the end.
        if (clockSource.isEmpty()) {
            spiParams.setIsError(true);
            return calClockSpeed;
        }

        switch (clockSource) {
            case "FOSC":
                // An empty frequency keeps the result at "0" rather than passing an empty string
                // on.
                if (!foscClock.isEmpty()) {
                    calClockSpeed = calculateBaudRate(foscClock, clockDivisor);
                }
                ;
                break;
            case "HFINTOSC":
                if (!hfintoscClock.isEmpty()) {
                    calClockSpeed = calculateBaudRate(hfintoscClock, clockDivisor);
                }
                ;
                break;
            case "MFINTOSC":
                calClockSpeed = calculateBaudRate("500000", clockDivisor);
                break;
            // CLKREF and TMR0_overflow are computed from the TMR2 postscaled period
            case "CLKREF":
            case "TMR0_overflow":
            case "TMR2_Postscaled":
                // Timer sources hold a period, and its reciprocal floored to three decimals is the
                // input frequency. For example "0.001" gives 1000.000, and with divisor "0" the
                // result is "500.000". Zero is skipped because BigDecimal division by zero throws
                // ArithmeticException.
                if (!tmr2PostScaleClock.isEmpty() && !tmr2PostScaleClock.equals("0")) {
                    BigDecimal BDTmrTime = new BigDecimal(tmr2PostScaleClock);
                    BigDecimal BDNumber1 = new BigDecimal("1");
                    BigDecimal BdCalFreq = BDNumber1.divide(BDTmrTime, 3, RoundingMode.FLOOR);
                    calClockSpeed = calculateBaudRate(BdCalFreq.toString(), clockDivisor);
                }
                ;
                break;
            case "TMR4_Postscaled":
                if (!tmr4PostScaleClock.isEmpty() && !tmr4PostScaleClock.equals("0")) {
                    BigDecimal BDTmrTime = new BigDecimal(tmr4PostScaleClock);
                    BigDecimal BDNumber1 = new BigDecimal("1");
                    BigDecimal BdCalFreq = BDNumber1.divide(BDTmrTime, 3, RoundingMode.FLOOR);
                    calClockSpeed = calculateBaudRate(BdCalFreq.toString(), clockDivisor);
                }
                ;
                break;
            case "TMR6_Postscaled":
                if (!tmr6PostScaleClock.isEmpty() && !tmr6PostScaleClock.equals("0")) {
                    BigDecimal BDTmrTime = new BigDecimal(tmr6PostScaleClock);
                    BigDecimal BDNumber1 = new BigDecimal("1");
                    BigDecimal BdCalFreq = BDNumber1.divide(BDTmrTime, 3, RoundingMode.FLOOR);
                    calClockSpeed = calculateBaudRate(BdCalFreq.toString(), clockDivisor);
                }
                ;
                break;
            // Unsupported sources return "0" yet still end with the error flag cleared.
            case "SMT_match":
                calClockSpeed = "0";
                break;
            default:
                calClockSpeed = "0";
                break;
        }

        spiParams.setIsError(false);
        return calClockSpeed;
    }

    /**
     * Computes freq / (2 * (divisor + 1)), floored to three decimals. For example "16000000" with
     * divisor "3" gives "2000000.000". An empty argument returns "0", and a non-numeric one makes
     * the BigDecimal constructor throw NumberFormatException.
     */
    private String calculateBaudRate(String clockFrequrncy, String clockDivisor) {
        if (!clockFrequrncy.isEmpty() && !clockDivisor.isEmpty()) {
            BigDecimal BDFosc = new BigDecimal(clockFrequrncy);
            BigDecimal BDDiv = new BigDecimal(clockDivisor);

            BDDiv = BDDiv.add(new BigDecimal("1"));
            BDDiv = BDDiv.multiply(new BigDecimal("2"));
            BigDecimal BdCalFreq = BDFosc.divide(BDDiv, 3, RoundingMode.FLOOR);

            return BdCalFreq.toString();
        }
        return "0";
    }

    /**
     * requestedBaudRate is in kHz and is scaled to Hz. Each divisor i from 1 to 255 gives
     * systemClock / (2 * (i + 1)), and the candidate nearest the request is kept. The first
     * candidate always beats the MAX_VALUE start. For a request of "1000" and a clock of
     * "16000000", i = 7 gives exactly 1000000.
     */
    public String getActualBaudRate(String requestedBaudRate, String strSysClock) {

        double spiFrequency = Double.parseDouble(requestedBaudRate);
        double closestSpiFrequency = Double.MAX_VALUE;

        spiFrequency *= 1000;

        if (!strSysClock.isEmpty() && !strSysClock.equals("0")) {
            Double systemClock = Double.parseDouble(strSysClock);
            for (int i = 1; i < 256; i++) {
                double calcSpiFrequency = systemClock / (2 * (i + 1));

                double dif = Math.abs(spiFrequency - calcSpiFrequency);
                if (dif < Math.abs(closestSpiFrequency - spiFrequency))
                    closestSpiFrequency = calcSpiFrequency;
            }
            // Math.round yields a long, so dividing by the int 1000 truncates to whole hertz; the
            // later division by 1000 returns kHz, which is "1000.0" in the example above.
            double spiFreq = Math.round(closestSpiFrequency * 1000) / 1000;
            return Double.toString(spiFreq / 1000);
        } else
            return strSysClock;
    }

}
