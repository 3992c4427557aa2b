/*
 * Holds ADC clock settings, TAD counts and the timing results computed from them, all kept as
 * decimal strings so the calculation code can parse them with BigDecimal. Values are filled either
 * through the setters or through the nested Builder, and each calculation returns a new instance
 * carrying only its own result plus the error flag. The min and max precharge time fields have no
 * builder method and are reachable only through their setters and getters.
 */
package com.microchip.mcc.mcu8.modules.adc3.helper;

public class ADC3Params {

    /**
     * Serves as the divisor of 4 in the conversion time calculation, so it must parse as a nonzero
     * decimal or that calculation reports an error.
     */
    private String systemClock;
    /**
     * Read by both the kHz conversion and the one-TAD reciprocal; a zero value makes the
     * reciprocal fail with an error.
     */
    private String adcInputClock;
    private String operatingMode;
    private String frequncyInKHz;
    /**
     * Produced by calculateOneTad and parsed by the sampling frequency, conversion, acquisition
     * and precharge calculations, so it must be copied in before those run.
     */
    private String oneTad;
    /**
     * Number of TADs per conversion, used as a multiplier for conversion time and as a divisor for
     * sampling frequency.
     */
    private String defaultTadConversion;
    private String samplingFrequency;
    private String conversionTime;
    /**
     * Multiplied by oneTad to give acquisitionTime.
     */
    private String acquisitionCount;
    private String acquisitionTime;
    private String prechargeTime;
    private String minPrechargeTime;
    private String maxPrechargeTime;
    /**
     * Multiplied by oneTad to give prechargeTime.
     */
    private String prechargeCount;
    /**
     * Package-private and false by default; true marks a result whose calculation threw, leaving
     * its value field null.
     */
    boolean isError;

    public String getSystemClock() {
        return systemClock;
    }

    public void setSystemClock(String systemClock) {
        this.systemClock = systemClock;
    }

    public String getAdcInputClock() {
        return adcInputClock;
    }

    public void setAdcInputClock(String adcInputClock) {
        this.adcInputClock = adcInputClock;
    }

    public String getOperatingMode() {
        return operatingMode;
    }

    public void setOperatingMode(String operatingMode) {
        this.operatingMode = operatingMode;
    }

    public String getFrequncyInKHz() {
        return frequncyInKHz;
    }

    public void setFrequncyInKHz(String frequncyInKHz) {
        this.frequncyInKHz = frequncyInKHz;
    }

    public String getOneTad() {
        return oneTad;
    }

    public void setOneTad(String oneTad) {
        this.oneTad = oneTad;
    }

    public String getDefaultTadConversion() {
        return defaultTadConversion;
    }

    public void setDefaultTadConversion(String defaultTadConversion) {
        this.defaultTadConversion = defaultTadConversion;
    }

    public String getSamplingFrequency() {
        return samplingFrequency;
    }

    public void setSamplingFrequency(String samplingFrequency) {
        this.samplingFrequency = samplingFrequency;
    }

    public String getConversionTime() {
        return conversionTime;
    }

    public void setConversionTime(String conversionTime) {
        this.conversionTime = conversionTime;
    }

    public String getAcquisitionCount() {
        return acquisitionCount;
    }

    public void setAcquisitionCount(String acquisitionCount) {
        this.acquisitionCount = acquisitionCount;
    }

    public String getAcquisitionTime() {
        return acquisitionTime;
    }

    public void setAcquisitionTime(String acquisitionTime) {
        this.acquisitionTime = acquisitionTime;
    }

    public String getPrechargeTime() {
        return prechargeTime;
    }

    public void setPrechargeTime(String prechargeTime) {
        this.prechargeTime = prechargeTime;
    }

    public String getMinPrechargeTime() {
        return minPrechargeTime;
    }

    public void setMinPrechargeTime(String minPrechargeTime) {
        this.minPrechargeTime = minPrechargeTime;
    }

    public String getMaxPrechargeTime() {
        return maxPrechargeTime;
    }

    public void setMaxPrechargeTime(String maxPrechargeTime) {
        this.maxPrechargeTime = maxPrechargeTime;
    }

    public String getPrechargeCount() {
        return prechargeCount;
    }

    public void setPrechargeCount(String prechargeCount) {
        this.prechargeCount = prechargeCount;
    }

    public boolean isIsError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Writes straight into the single instance it creates, and every with-method returns the same
     * builder for chaining.
     */
    public static class Builder {

        private ADC3Params item = new ADC3Params();

        public Builder withSystemClock(String systemClock) {
            item.systemClock = systemClock;
            return this;
        }

        public Builder withAdcInputClock(String adcInputClock) {
            item.adcInputClock = adcInputClock;
            return this;
        }

        public Builder withOperatingMode(String operatingMode) {
            item.operatingMode = operatingMode;
            return this;
        }

        public Builder withFrequncyInKHz(String frequncyInKHz) {
            item.frequncyInKHz = frequncyInKHz;
            return this;
        }

        public Builder withOneTad(String oneTad) {
            item.oneTad = oneTad;
            return this;
        }

        public Builder withDefaultTadConversion(String defaultTadConversion) {
            item.defaultTadConversion = defaultTadConversion;
            return this;
        }

        public Builder withSamplingFrequency(String samplingFrequency) {
            item.samplingFrequency = samplingFrequency;
            return this;
        }

        public Builder withConversionTime(String conversionTime) {
            item.conversionTime = conversionTime;
            return this;
        }

        public Builder withAcquisitionCount(String acquisitionCount) {
            item.acquisitionCount = acquisitionCount;
            return this;
        }

        public Builder withAcquisitionTime(String acquisitionTime) {
            item.acquisitionTime = acquisitionTime;
            return this;
        }

        public Builder withPrechargeCount(String prechargeCount) {
            item.prechargeCount = prechargeCount;
            return this;
        }

        public Builder withPrechargeTime(String prechargeTime) {
            item.prechargeTime = prechargeTime;
            return this;
        }

        public Builder withIsError(boolean isError) {
            item.isError = isError;
            return this;
        }

        /**
         * Returns that same instance rather than a copy, so calling build twice yields one shared
         * object and later with-calls still change an already built result.
         */
        public ADC3Params build() {
            return item;
        }
    }
}
