package com.microchip.mcc.mcu8.modules.clkref;

/**
 * Class for Constants used in the driver.
 * <p>
 */
public final class KeyConstants {
	private KeyConstants() {
	}

	/**
	 * Values match the register and setting aliases used in the viewer annotations.
	 */
	public static final String REG_CLKRCON = "CLKRCON";

	// CLKRCON -- Opt keys
	public static final String SET_CLKREN = "CLKREN";
	public static final String SET_CLKRDC = "CLKRDC";
	public static final String SET_CLKRDIV = "CLKRDIV";

	public static final String REG_CLKRCLK = "CLKRCLK";

	// CLKRCLK -- Opt keys
	public static final String SET_CLK = "CLK";

	/**
	 * Name of the custom inter-module enable key, which the controllers also serve under the ICLKR
	 * topic.
	 */
	public static String CUST_INTERMODULE_ENABLE = "intermoduleEnable";
}
