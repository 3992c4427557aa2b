/*
 * Supplies the files generated for the DNS module. Each getGeneratableItems call builds a new
 * DNSGenerator bound to this controller's module and returns its items. Reloading does nothing.
 */
package com.microchip.mcc.modules.mcu8.protocol.dns;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;

import java.util.Collection;

public class DNSController extends BaseSoftwareController {

	@Override
	protected void reloaded() {

	}

	@Override
	public Collection<IGeneratable> getGeneratableItems() {
		DNSGenerator generator = new DNSGenerator();
		generator.setModule(getModule());
		return generator.getItems();
	}
}
