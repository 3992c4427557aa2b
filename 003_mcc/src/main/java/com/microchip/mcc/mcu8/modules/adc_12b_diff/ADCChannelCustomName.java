package com.microchip.mcc.mcu8.modules.adc_12b_diff;

/**
 * Holds the custom name and register value of an ADC channel
 *
 *
 */
public class ADCChannelCustomName {

    private final String adcChannelCustomName;
    private final String adcChannelRegValue;

    public ADCChannelCustomName(final String adcChannelCustomName, final String adcChannelRegValue) {
        this.adcChannelCustomName = adcChannelCustomName;
        this.adcChannelRegValue = adcChannelRegValue;
    }

    /**
     * Get Adc Channel Custom Name
     *
     * @return
     */
    public String getAdcChannelCustomName() {
        return this.adcChannelCustomName;
    }

    /**
     * Get Adc Channel Register Value
     *
     * @return
     */
    public String getAdcChannelRegValue() {
        return this.adcChannelRegValue;
    }

}
