/*
 * Holds one ADC channel's custom name and its register-select value as written, and gives that
 * value back as a number or as uppercase hex.
 */
package com.microchip.mcc.mcu8.modules.adc;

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
        // Integer.decode accepts decimal, "0x"/"#" hex and leading-zero octal. For example, "0x1f"
        // decodes to 31 and is reformatted as "0x1F", and "12" becomes "0xC". Text that is not a
        // number throws NumberFormatException.
        return "0x"+ Integer.toHexString(Integer.decode(registerSelect)).toUpperCase();

    }

    public Integer getCSSNumber() {
        return Integer.decode(registerSelect);
    }
}
