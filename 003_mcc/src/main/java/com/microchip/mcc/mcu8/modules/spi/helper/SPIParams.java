/*
 * Carries clock settings into SPICalculations.calculateSpiClockSpeed and brings back its error
 * flag. Every text field starts as an empty string, and the calculation reads an empty string as
 * "not set" through its isEmpty checks. Values are decimal strings that BigDecimal must be able to
 * parse.
 */
package com.microchip.mcc.mcu8.modules.spi.helper;

public class SPIParams {
    private String spiClockSpeed = "";
    private String foscClock = "";
    private String hfintoscClock = "";
    /**
     * Read as timer periods: calculateSpiClockSpeed uses the reciprocal as the input frequency and
     * skips them when they are empty or "0".
     */
    private String tmr2PostScale = "";
    private String tmr4PostScale = "";
    private String tmr6PostScale = "";
    /**
     * Selects which clock field the calculation reads; an empty value is the only case that sets
     * the error flag.
     */
    private String clkSource = "";
    /**
     * Added to 1 and doubled to form the divide ratio, so "0" divides the input by 2.
     */
    private String clkDivisor = "";
    /**
     * Set and cleared by calculateSpiClockSpeed on each call, so it reflects only the latest
     * calculation.
     */
    private boolean isError = false;

    public String getSpiClockSpeed() {
        return spiClockSpeed;
    }

    public void setSpiClockSpeed(String spiClockSpeed) {
        this.spiClockSpeed = spiClockSpeed;
    }

    public String getFoscClock() {
        return foscClock;
    }

    public void setFoscClock(String foscClock) {
        this.foscClock = foscClock;
    }

    public String getHfintoscClock() {
        return hfintoscClock;
    }

    public void setHfintoscClock(String hfintoscClock) {
        this.hfintoscClock = hfintoscClock;
    }

    public String getTmr2PostScale() {
        return tmr2PostScale;
    }

    public void setTmr2PostScale(String tmr2PostScale) {
        this.tmr2PostScale = tmr2PostScale;
    }

    public String getTmr4PostScale() {
        return tmr4PostScale;
    }

    public void setTmr4PostScale(String tmr4PostScale) {
        this.tmr4PostScale = tmr4PostScale;
    }

    public String getTmr6PostScale() {
        return tmr6PostScale;
    }

    public void setTmr6PostScale(String tmr6PostScale) {
        this.tmr6PostScale = tmr6PostScale;
    }

    public String getClkSource() {
        return clkSource;
    }

    public void setClkSource(String clkSource) {
        this.clkSource = clkSource;
    }

    public String getClkDivisor() {
        return clkDivisor;
    }

    public void setClkDivisor(String clkDivisor) {
        this.clkDivisor = clkDivisor;
    }

    public boolean isError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

}
