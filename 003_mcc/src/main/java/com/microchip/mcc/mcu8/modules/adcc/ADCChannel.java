/*
 * Holds a channel's custom name and its register select text, which is parsed with Integer.decode,
 * so decimal, hex or octal forms are accepted.
 */
package com.microchip.mcc.mcu8.modules.adcc;

public class ADCChannel {

    private final String customName;
    private final String registerSelect;

    protected ADCChannel(String customName, String registerSelect) {
        this.customName = customName;
        this.registerSelect = registerSelect;
    }

    public String getCustomName() {
        return customName;
    }

    public String getRegisterSelectValue() {
        // For example "10", "0xa" and "012" all give "0xA".
        return "0x" + Integer.toHexString(Integer.decode(registerSelect)).toUpperCase();
    }

    public Integer getCSSNumber() {
        return Integer.decode(registerSelect);
    }

}
