/*
 * Holds an input clock frequency, a prescaler and the resulting PWM clock frequency as strings,
 * plus an error flag. Unlike its sibling parameter classes, both constructors are private, so the
 * nested Builder is the only way to get an instance. Chain the with methods, then call build() to
 * copy the builder's values.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.parameters;

public class PWMClockParameters {

    private String inputClockFreq;
    private String prescaler;
    private String pwmClockFreq;
    private boolean isError;


    /**
     * Private, so outside code cannot create an empty instance.
     */
    private PWMClockParameters(){

    }

    public String getInputClockFreq(){
        return inputClockFreq;
    }


    public String getPrescaler() {
        return prescaler;
    }

    public String getPwmClockFreq() {
        return pwmClockFreq;
    }

    /**
     * The getter is named isIsError because the boolean field itself is named isError.
     */
    public boolean isIsError() {
        return isError;
    }

    /**
     * Copies all four builder fields; unset strings stay null.
     */
    private PWMClockParameters(Builder builder){
        inputClockFreq = builder.inputClockFreq;
        prescaler = builder.prescaler;
        pwmClockFreq = builder.pwmClockFreq;
        isError = builder.isError;
    }

    public static Builder builder(){
        return new Builder();
    }

    /**
     * Each with method returns this builder; calling one twice keeps the last value.
     */
    public static class Builder {
        private String inputClockFreq;
        private String prescaler;
        private String pwmClockFreq;
        private boolean isError;


        public Builder withInputClockFreq(String inputClockFreq){
            this.inputClockFreq = inputClockFreq;
            return this;
        }
        public Builder withPrescaler(String prescaler){
            this.prescaler = prescaler;
            return this;
        }

        public Builder withPwmClockFreq(String pwmClockFreq){
            this.pwmClockFreq = pwmClockFreq;
            return this;
        }

        public Builder withIsError(boolean isError){
            this.isError = isError;
            return this;
        }

        public PWMClockParameters build(){
           return new PWMClockParameters(this);
        }
    }
}
