/*
 * Sets up the ICMP settings. createCustomKeys seeds two keys, both "enabled", and then has
 * ICMPPublisher publish the port-unreachable key. getGeneratableItems renders the icmp sources
 * through a new ICMPGenerator each call.
 */
package com.microchip.mcc.modules.mcu8.protocol.icmp;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;

import java.util.Collection;

public class ICMPController extends BaseSoftwareController {
	
	ICMPPublisher icmpPublisher = new ICMPPublisher(this);

	@Override
	protected void reloaded() {
	}

	@Override
	public Collection<IGeneratable> getGeneratableItems() {
		ICMPGenerator generator = new ICMPGenerator();
		generator.setModule(getModule());
		return generator.getItems();
	}
	
	@Override
    protected void createCustomKeys() {
    	// Defaults are written only when ICMPEchoResponse is absent, so stored choices are kept,
    	// while the publisher runs on every call.
    	if ( getTokenManager().getCustomKeyForName("ICMPEchoResponse") == null ) {
    		getTokenManager().addCustomKey("ICMPEchoResponse", "enabled");	
    		getTokenManager().addCustomKey("ICMPPortUnreachable", "enabled");
    	}
        icmpPublisher.publishTopics();
    }
}
