/*
 * Behaves exactly as SPIController: each override only calls the superclass method.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_pb;

public class SPIControllerPPS extends SPIController {
	
	@Override
	protected void reload() {
		super.reload();
	}

	@Override
	protected void load() {
		super.load();
	}

	@Override
	protected void createCustomKeys() {
		super.createCustomKeys();
	}

}
