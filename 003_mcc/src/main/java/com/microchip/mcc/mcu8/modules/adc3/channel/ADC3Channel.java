/*
 * Holds a channel's custom name and its register select value as text, which is parsed with
 * Integer.decode, so decimal, 0x hex and leading-zero octal forms all work.
 */
package com.microchip.mcc.mcu8.modules.adc3.channel;

public class ADC3Channel {

    private final String customName;
    private final String registerSelect;

    public ADC3Channel(String customName, String registerSelect) {
        this.customName = customName;
        this.registerSelect = registerSelect;
    }

    public String getCustomName() {
        return customName;
    }

    public String getRegisterSelectValue() {
        // Example: "10" decodes to 10 and is rendered as "0xA"; text that won't decode throws
        // NumberFormatException.
        return "0x" + Integer.toHexString(Integer.decode(registerSelect)).toUpperCase();
    }

    public Integer getCSSNumber() {
        return Integer.decode(registerSelect);
    }
}
