/*
 * Holds the inputs and results of the timer calculations as strings. TUCalculations reads clock
 * source, frequency, time period, timer size and the period count bounds from one object, then
 * writes the period count, calculated period, time ranges and error flag back into it.
 */
package com.microchip.mcc.mcu8.modules.tu.helper;

public class TUParams {

    /**
     * Every string starts empty. The calculations treat null, empty or "0" in the clock source and
     * frequency as missing input and set the error flag.
     */
    private String inputClockSource = "";
    private String inputFrequency = "";
    private String inputTimePeriod = "";
    private String timerSize = "";
    /**
     * Serves as input when the period is computed from a count, and as output when it is computed
     * from a time period.
     */
    private String periodCount = "";
    /**
     * Must hold a number before either period calculation runs, since new BigDecimal on the empty
     * default throws NumberFormatException.
     */
    private String periodCountMin = "";
    private String periodCountMax = "";
    private String calculatedPeriod = "";
    private String minTimeRange = "";
    private String maxTimeRange = "";
    /**
     * Set on every calculation path, true whenever the results were zeroed for missing or invalid
     * input.
     */
    private boolean isError = false;

    public String getInputClockSource() {
        return inputClockSource;
    }

    public void setInputClockSource(String inputClockSource) {
        this.inputClockSource = inputClockSource;
    }

    public String getInputFrequency() {
        return inputFrequency;
    }

    public void setInputFrequency(String inputFrequency) {
        this.inputFrequency = inputFrequency;
    }

    public String getInputTimePeriod() {
        return inputTimePeriod;
    }

    public void setInputTimePeriod(String inputTimePeriod) {
        this.inputTimePeriod = inputTimePeriod;
    }

    public String getTimerSize() {
        return timerSize;
    }

    public void setTimerSize(String timerSize) {
        this.timerSize = timerSize;
    }

    public String getPeriodCount() {
        return periodCount;
    }

    public void setPeriodCount(String periodCount) {
        this.periodCount = periodCount;
    }

    public String getPeriodCountMin() {
        return periodCountMin;
    }

    public void setPeriodCountMin(String periodCountMin) {
        this.periodCountMin = periodCountMin;
    }

    public String getPeriodCountMax() {
        return periodCountMax;
    }

    public void setPeriodCountMax(String periodCountMax) {
        this.periodCountMax = periodCountMax;
    }

    public String getCalculatedPeriod() {
        return calculatedPeriod;
    }

    public void setCalculatedPeriod(String calculatedPeriod) {
        this.calculatedPeriod = calculatedPeriod;
    }

    public String getMinTimeRange() {
        return minTimeRange;
    }

    public void setMinTimeRange(String minTimeRange) {
        this.minTimeRange = minTimeRange;
    }

    public String getMaxTimeRange() {
        return maxTimeRange;
    }

    public void setMaxTimeRange(String maxTimeRange) {
        this.maxTimeRange = maxTimeRange;
    }

    public boolean isIsError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }
   
}
