/*
 * Holds the inputs and outputs of I2CCalculations for one I2C setup, with plain getters and
 * setters. Frequencies and the baud register value are kept as decimal text, which the calculator
 * parses with BigDecimal, so any value set must be numeric or empty. The constructor starts the
 * requested frequency, both oscillator clocks and the clock source as empty strings, which the
 * calculator treats as missing. The baud register, min, max and calculated frequency start null
 * until a calculation or caller sets them.
 */
package com.microchip.mcc.mcu8.modules.i2c.helper;

public class I2CParams {
    /**
     * Requested bus frequency, read only by calculateActualClockFrequency.
     */
    private String i2cClockFrequency;
    private String clkSource;
    /**
     * Read by calculateI2cClockFrequency and overwritten with a whole number in 0..255 by
     * calculateActualClockFrequency.
     */
    private String baudRateCtlReg;
    private String calcI2cFrequency;
    private String foscClock;
    private String hfintoscClock;
    private String minFrequency;
    private String maxFrequency;
    /**
     * True selects divisor 4 and false selects divisor 5 in each calculation.
     */
    private boolean fastModeEnable;
    private boolean isError;

    public I2CParams() {
        i2cClockFrequency = "";
        foscClock = "";
        hfintoscClock = "";
        clkSource = "";
        isError = false;
    }

    public String getI2cClockFrequency() {
        return i2cClockFrequency;
    }

    public void setI2cClockFrequency(String i2cClockFrequency) {
        this.i2cClockFrequency = i2cClockFrequency;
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

    public boolean isError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public String getClkSource() {
        return clkSource;
    }

    public void setClkSource(String clkSource) {
        this.clkSource = clkSource;
    }

    public boolean isFastModeEnable() {
        return fastModeEnable;
    }

    public void setFastModeEnable(boolean fastModeEnable) {
        this.fastModeEnable = fastModeEnable;
    }

    public String getBaudRateCtlReg() {
        return baudRateCtlReg;
    }

    public void setBaudRateCtlReg(String baudRateCtl) {
        this.baudRateCtlReg = baudRateCtl;
    }

    public String getMinFrequency() {
        return minFrequency;
    }

    public void setMinFrequency(String minFrequency) {
        this.minFrequency = minFrequency;
    }

    public String getMaxFrequency() {
        return maxFrequency;
    }

    public void setMaxFrequency(String maxFrequency) {
        this.maxFrequency = maxFrequency;
    }

    public String getCalcI2cFrequency() {

        return calcI2cFrequency;
    }

    public void setCalcI2cFrequency(String calcI2cFrequency) {
        this.calcI2cFrequency = calcI2cFrequency;
    }
}
