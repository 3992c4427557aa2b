/*
 * Describes a value range as strings: PWM clock, minimum, maximum and the register value belonging
 * to the maximum, plus an error flag. It has no mode or push-pull fields. Values go in through the
 * nested Builder's chainable with methods, and build() copies them into a new instance that has
 * only getters. The public no-argument constructor leaves all strings null and error false.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.parameters;

public class RangeParameters {

    private String PWMClock;
    private String minValue;
    private String maxValue;
    /**
     * Kept separately from maxValue, so callers can read both the range limit and its register
     * form from one object.
     */
    private String maxRegValue;
    private boolean error;

    public String getPWMClock() {
        return PWMClock;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public boolean isError() {
        return error;
    }

    public String getMaxRegValue() {
        return maxRegValue;
    }

    public RangeParameters() {}

    /**
     * Copies each builder field once; a builder reused afterwards does not affect this instance.
     */
    private RangeParameters(Builder builder){
        PWMClock = builder.PWMClock;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        maxRegValue = builder.maxRegValue;
        error = builder.error;
    }

    public static Builder builder(){
        return new Builder();
    }

    /**
     * Each with method returns this builder so settings chain, and unset fields pass to build() as
     * null or false.
     */
    public static class Builder{

        private String PWMClock;
        private String minValue;
        private String maxValue;
        private String maxRegValue;
        private boolean error;

        public Builder withPWMClock(String PWMClock){
            this.PWMClock = PWMClock;
            return this;
        }

        public Builder withMinValue(String minValue){
            this.minValue = minValue;
            return this;
        }
        public Builder withMaxValue(String maxValue){
            this.maxValue = maxValue;
            return this;
        }
        public Builder withMaxRegValue(String maxRegValue){
            this.maxRegValue = maxRegValue;
            return this;
        }

        public Builder withError(boolean error){
            this.error = error;
            return this;
        }

        public RangeParameters build(){
            return new RangeParameters(this);
        }

    }
}
