/*
 * Holds one PWM frequency setting as strings: frequency, register value, mode, push-pull enable
 * and PWM clock. It also carries an error flag. The nested Builder collects values through
 * chainable with methods, and build() copies them into a new instance that exposes only getters.
 * Fields left unset are null, or false for the flag. A public no-argument constructor also exists,
 * producing that same empty state.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.parameters;

public class PWMFreqParameters {
    private String freq;
    private String regValue;
    private String mode;
    /**
     * Named pushPullEnabled here, while the duty-cycle and range classes use pushPullEnable, so
     * builder and getter names differ between the classes.
     */
    private String pushPullEnabled;
    private String PWMClock;
    private boolean error;

    public String getFreq() {
        return freq;
    }

    public String getRegValue() {
        return regValue;
    }

    public String getPWMClock() {
        return PWMClock;
    }

    public boolean isError() {
        return error;
    }

    public String getMode() {
        return mode;
    }

    public String getPushPullEnabled() {
        return pushPullEnabled;
    }

    public PWMFreqParameters() {

    }

    /**
     * Copies the builder's six fields, so the built instance does not follow later changes to the
     * builder.
     */
    private PWMFreqParameters(Builder builder){
        freq = builder.freq;
        regValue = builder.regValue;
        mode = builder.mode;
        pushPullEnabled = builder.pushPullEnabled;
        PWMClock = builder.PWMClock;
        error = builder.error;
    }

    public static Builder builder(){
        return new Builder();
    }

    /**
     * Mutable staging object; with methods can be called in any order and any number of times, and
     * the last value wins.
     */
    public static class Builder {
        private String freq;
        private String regValue;
        private String mode;
        private String pushPullEnabled;
        private String PWMClock;
        private boolean error;

        public Builder withFreq(String freq){
            this.freq = freq;
            return this;
        }

        public Builder withRegValue(String regValue){
            this.regValue = regValue;
            return this;
        }
        public Builder withMode(String mode){
            this.mode = mode;
            return this;
        }

        public Builder withPushPullEnabled(String pushPullEnabled){
            this.pushPullEnabled = pushPullEnabled;
            return this;
        }
        public Builder withPWMClock(String PWMClock){
            this.PWMClock = PWMClock;
            return this;
        }

        public Builder withError(boolean error){
            this.error = error;
            return this;
        }

        public PWMFreqParameters build(){
            return new PWMFreqParameters(this);
        }
    }
}
