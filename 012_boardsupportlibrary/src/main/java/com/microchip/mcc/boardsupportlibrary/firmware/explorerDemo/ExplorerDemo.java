/*
 * Describes the demo firmware module to the host framework: its fixed display name, the controller
 * and viewer classes it pairs with, and the group and category it is listed under. It reports
 * itself as a visible prototype rather than an instance, that accepts any device and cannot be
 * created dynamically.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.explorerDemo;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;

@MCCIconPath(resourcePath = "explorerDemo.png")
public class ExplorerDemo extends FirmwareModule {
	
	@Override
	public String getModuleFixedName() {
		return "Explorer 16/32 Demo";
	}
	
	@Override
	public Class<?> getControllerClass() {
		return ExplorerDemoController.class;
	}
	
	@Override
	public Class<?> getViewerClass() {
		return ExplorerDemoViewer.class;
	}
	
	@Override
	public String getGroup() {
		return "Examples";
	}
	
	@Override
	public boolean supports(DeviceDescription device) {
	    return true;
	}
	
	public boolean displaysUserCreatedModule() {
		return false;
	}
	
	public String getDefaultCategory() {
		return "Examples";
	}
	
	@Override
	public String getCategory(){
		// Delegates so that the category and the default category cannot drift apart.
		return getDefaultCategory();
	}
	
	@Override
	public boolean isPrototype() {
		return true;
	}
	
	@Override
	public boolean isInstance() {
		return false;
	}
	
    @Override
	public boolean allowsDynamicModuleCreation() {
		return false;
	}
	
	@Override
	public boolean isVisible(){
		return true;
	}

}
