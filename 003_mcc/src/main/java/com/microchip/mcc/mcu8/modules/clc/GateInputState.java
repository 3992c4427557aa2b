/*
 * Names the four states of one gate input and the pair of setting strings, non-inverted then
 * inverted, that encode each; CLCViewer matches this pair in both directions.
 */
package com.microchip.mcc.mcu8.modules.clc;

public enum GateInputState {
	//if value is enabled its considered active
	Grounded("disabled", "disabled"),
	Normal("enabled", "disabled"),
	Inverted("disabled", "enabled"),
	Illegal("enabled", "enabled");
    private final String nonInverted;
    private final String inverted;
    private GateInputState(String nonInverted, String inverted) {
        this.nonInverted = nonInverted;
        this.inverted = inverted;
    }
    public String getNonInvertedInput() {
        return nonInverted;
    }
    public String getInvertedInput() {
        return inverted;
    }
}
