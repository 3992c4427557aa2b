/*
 * Holds the IPv4 settings as custom keys: the address, subnet mask, gateway, two DNS servers and
 * an address mode. getGeneratableItems renders them through a new IPV4Generator, which turns the
 * addresses into hex.
 */
package com.microchip.mcc.modules.mcu8.protocol.ipv4;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;

import java.util.Collection;

public class IPV4Controller extends BaseSoftwareController {

	@Override
	protected void reloaded() {
	}

	@Override
	public Collection<IGeneratable> getGeneratableItems() {
		IPV4Generator generator = new IPV4Generator();
		generator.setModule(getModule());
		return generator.getItems();
	}

	@Override
	protected void createCustomKeys() {
		// IPAddress stands for the whole set. If it already exists, none of the six defaults is
		// written, so saved values survive. Both DNS entries start empty.
		if (getTokenManager().getCustomKeyForName("IPAddress") == null) {
			getTokenManager().addCustomKey("IPAddress", "192.168.0.1");
			getTokenManager().addCustomKey("SubnetMask", "255.255.255.0");
			getTokenManager().addCustomKey("Gateway", "192.168.0.0");
			getTokenManager().addCustomKey("PreferredDNS", "");
			getTokenManager().addCustomKey("AlternateDNS", "");
			getTokenManager().addCustomKey("Address", "Dynamic");
		}
	}
}
