/*
 * Holds a start-time setting as strings: the time value, the PWM clock, and the period and
 * duty-cycle register values. It also carries an error flag. Instances are filled through the
 * nested Builder, whose with methods chain before build() copies the values into a new instance
 * exposing only getters. Unset strings stay null and the flag stays false, which is also the state
 * given by the public no-argument constructor.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.parameters;

public class StartTimeParameters {
    private String timeValue;
    private String PWMClock;
    /**
     * Named perRegValue here, while the duty-cycle class calls the same kind of value
     * periodRegValue.
     */
    private String perRegValue;
    private String dcRegValue;
    private boolean error;

    public String getTimeValue() {
        return timeValue;
    }

    public String getPWMClock() {
        return PWMClock;
    }

    public String getPerRegValue() {
        return perRegValue;
    }

    public String getDcRegValue() {
        return dcRegValue;
    }

    public boolean isError() {
        return error;
    }

    public StartTimeParameters() {}

    /**
     * Copies the builder's five fields into this instance at build time.
     */
    private StartTimeParameters(Builder builder){
        timeValue = builder.timeValue;
        PWMClock = builder.PWMClock;
        perRegValue = builder.perRegValue;
        dcRegValue = builder.dcRegValue;
        error = builder.error;
    }

    public static Builder builder() {
         return new Builder();
    }

    /**
     * Mutable staging object; repeated calls to the same with method overwrite the earlier value.
     */
    public static class Builder{
        private String timeValue;
        private String PWMClock;
        private String perRegValue;
        private String dcRegValue;
        private boolean error;

        public Builder withTimeValue(String timeValue){
            this.timeValue = timeValue;
            return this;
        }

        public Builder withPWMClock(String PWMClock){
            this.PWMClock = PWMClock;
            return this;
        }
        public Builder withPerRegValue(String perRegValue){
            this.perRegValue = perRegValue;
            return this;
        }

        public Builder withDcRegValue(String dcRegValue){
            this.dcRegValue = dcRegValue;
            return this;
        }


        public Builder withError(boolean error){
            this.error = error;
            return this;
        }

        public StartTimeParameters build(){
            return new StartTimeParameters(this);
        }
    }


}
