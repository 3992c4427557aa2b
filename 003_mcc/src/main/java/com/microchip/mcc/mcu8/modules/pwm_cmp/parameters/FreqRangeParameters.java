/*
 * Holds a frequency range as strings: PWM clock, minimum and maximum value, mode and push-pull
 * enable. It also carries an error flag. Instances are filled only through the nested Builder,
 * whose with methods chain in any order before build() copies every field into a new, setter-less
 * instance. Unset strings remain null and the flag remains false. The public no-argument
 * constructor yields that same all-null, false state.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.parameters;

public class FreqRangeParameters {
    private String PWMClock;
    private String minValue;
    private String maxValue;
    private String mode;
    private String pushPullEnable;
    /**
     * Set only by the builder; nothing here derives it from the range values.
     */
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

    public String getMode() {
        return mode;
    }

    public String getPushPullEnable() {
        return pushPullEnable;
    }

    public FreqRangeParameters() {

    }

    /**
     * Field-by-field copy, so the instance keeps the values the builder had at the moment build()
     * ran, even if the builder is reused.
     */
    private FreqRangeParameters(Builder builder){
        PWMClock = builder.PWMClock;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        mode = builder.mode;
        pushPullEnable = builder.pushPullEnable;
        error = builder.error;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Mutable staging object; a value passed twice to the same with method simply replaces the
     * earlier one.
     */
    public static class Builder {
        private String PWMClock;
        private String minValue;
        private String maxValue;
        private String mode;
        private String pushPullEnable;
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

        public Builder withMode(String mode){
            this.mode = mode;
            return this;
        }

        public Builder withPushPullEnable(String pushPullEnable){
            this.pushPullEnable=pushPullEnable;
            return this;
        }

        public Builder withError(boolean error){
            this.error = error;
            return this;
        }

        public FreqRangeParameters build(){
            return new FreqRangeParameters(this);
        }
    }

}
