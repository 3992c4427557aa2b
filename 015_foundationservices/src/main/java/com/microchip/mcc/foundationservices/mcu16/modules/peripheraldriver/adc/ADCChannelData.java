/*
 * Fixed snapshot of a channel that the generation model exposes: custom name, channel number and
 * module name. It formats source names and register values the same way ADCChannel does, but from
 * final fields and an Integer.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.adc;

public class ADCChannelData {

    private final String customName;
    private final Integer cssNumber;
    private final String name;

    /**
     * Package-private, so only classes in this package create instances.
     */
    ADCChannelData(String customName, Integer cssNumber, String name) {
        this.customName = customName;
        this.cssNumber = cssNumber;
        this.name = name;
    }

    public String getSourceName() {
        String s = customName.replaceAll("/", "_");
        s = s.replaceAll(" ", "_");
        return name + "_" + s.toUpperCase();
    }

    public String getCustomName() {
        return customName;
    }

    public String getRegisterSelectValue() {
        // E.g. cssNumber 12 gives "0xC"; a null cssNumber throws on unboxing.
        return "0x" + Integer.toHexString(cssNumber).toUpperCase();
    }

    public Integer getCSSNumber() {
        return cssNumber;
    }
}
