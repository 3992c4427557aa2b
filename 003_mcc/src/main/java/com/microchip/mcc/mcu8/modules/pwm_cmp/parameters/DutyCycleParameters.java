/*
 * Holds the string settings for one duty-cycle configuration: mode, duty cycle, period and
 * duty-cycle register values, and push-pull enable. It also carries an error flag. Values are set
 * through the nested Builder and are then only read, because the class has no setters. Callers
 * start with builder(), chain the with methods in any order, then call build(), which copies each
 * builder field into a new instance. Any value never set stays null, and the flag stays false.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.parameters;

public class DutyCycleParameters {
    private String mode;
    private String dutyCycle;
    private String periodRegValue;
    private String dcRegValue;
    private String pushPullEnable;
    /**
     * Stored as given; this class never computes or checks it, so its meaning comes from whoever
     * builds the instance.
     */
    private boolean error;

    public String getMode() { return mode;  }

    public String getDutyCycle() {
        return dutyCycle;
    }

    public String getPeriodRegValue() {
        return periodRegValue;
    }

    public String getDcRegValue() {
        return dcRegValue;
    }

    public String getPushPullEnable() {return pushPullEnable; }

    public boolean isError() {
        return error;
    }

    /**
     * Public no-argument constructor, giving an instance with every string null and error false.
     */
    public DutyCycleParameters() {}

    /**
     * Copies the builder's current values, so later with calls on the same builder do not change
     * an instance already built.
     */
    private DutyCycleParameters(Builder builder){
        mode = builder.mode;
        dutyCycle = builder.dutyCycle;
        periodRegValue = builder.periodRegValue;
        dcRegValue = builder.dcRegValue;
        pushPullEnable = builder.pushPullEnable;
        error = builder.error;
    }

    public static Builder builder(){
        return new Builder();
    }

    /**
     * Each with method returns this same builder so calls chain, and one builder can build several
     * instances that reflect its state at each build call.
     */
    public static class Builder{
        private String mode;
        private String dutyCycle;
        private String periodRegValue;
        private String dcRegValue;
        private String pushPullEnable;
        private boolean error;

        public Builder withMode(String mode){
            this.mode = mode;
            return this;
        }

        public Builder withDutyCycle(String dutyCycle){
            this.dutyCycle = dutyCycle;
            return this;
        }

        public Builder withPeriodRegValue(String periodRegValue){
            this.periodRegValue = periodRegValue;
            return this;
        }

        public Builder withDcRegValue(String dcRegValue){
            this.dcRegValue = dcRegValue;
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

        public DutyCycleParameters build(){
            return new DutyCycleParameters(this);
        }
    }


}
