package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_upb;

/**
 * The SPIControllerPPS routes to the PPS based SPI type in the PIC24 / dsPIC line of devices.
 */
public class SPIControllerPPS extends SPIController {

	/**
	 * Called when the module is reloaded.
	 */
	@Override
	protected void reload() {
		super.reload();
	}

	/**
	 * Called when the module is loaded.
	 */
	@Override
	protected void load() {
		super.load();
	}
	
	/**
	 * Called to create the custom keys.
	 */
	@Override
	protected void createCustomKeys() {

		// Adds nothing over the base class. Load, reload and key creation delegate unchanged.
		super.createCustomKeys();
	}
}
