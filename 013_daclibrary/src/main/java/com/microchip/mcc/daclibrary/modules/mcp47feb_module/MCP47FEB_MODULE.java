package com.microchip.mcc.daclibrary.modules.mcp47feb_module;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "MCP47FEB_MODULE.png")
public class MCP47FEB_MODULE extends AModule {

	/**
	 * Support-level values; getSupportLevel() reports one of them.
	 */
	public static final int RED = 0;
	public static final int AMBER = 5;
	public static final int GREEN = 10;
	
	/**
	 * The controller and viewer classes are named here for the framework to instantiate.
	 */
	public MCP47FEB_MODULE() {
		// put the name of the library in the group option
		group = "DacLibrary";
        controllerClass = MCP47FEB_MODULEController.class;
        viewerClass = MCP47FEB_MODULEViewer.class;
	}
	
	@Override
	public String getDefaultCategory() {
		// You can place the Module into one of the existing categories here
		// to group them in the GUI library browser.
		
		return "Libraries/DacLibrary"; // give it the name of the low level library
	}

	@Override
	public String getName() {
		return "MCP47FEBxx";
	}

	/**
	 * Accepts every device, so DacLibrary adds this module unconditionally.
	 */
	@Override
	public boolean supports(DeviceDescription device) {
		return true;
	}

	@Override
	public int getSupportLevel() {
		return GREEN;
	}


}
