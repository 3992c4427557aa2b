/*
 * Example firmware module whose displayed name and visibility depend on the multicore property of
 * the GPIO module under the device's System Module manager. It is a prototype that is never an
 * instance and cannot be created dynamically. It sits in the Examples group and category, and it
 * hands control and display to its own controller and viewer classes.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.chCuriosityDemo;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;

@MCCIconPath(resourcePath = "chCuriosityDemo.png")
public class CHCuriosityDemo extends FirmwareModule {

	@Override
	public String getModuleFixedName() {
		// Stays "Disabled" when the property is absent or has any value other than "master" or
		// "slave1". For example, "slave2" or "single" both give "Disabled".
		String moduleFixedName = "Disabled";
		String multiCoreProperty = getMultiCoreProperty();
		if (multiCoreProperty != null) {
			switch (multiCoreProperty) {
				case "master":
					moduleFixedName = "dsPIC33CH Curiosity Serial Demo - Master";
					break;
				case "slave1":
					moduleFixedName = "dsPIC33CH Curiosity Serial Demo - Slave";
                    break;
                default:
			}
		}
		return moduleFixedName;
	}

	@Override
	public Class<?> getControllerClass() {
		return CHCuriosityDemoController.class;
	}

	@Override
	public Class<?> getViewerClass() {
		return CHCuriosityDemoViewer.class;
	}

	@Override
	public String getGroup() {
		return "Examples";
	}

	@Override
	public boolean displaysUserCreatedModule() {
		return false;
	}

	@Override
	public String getDefaultCategory() {
		return "Examples";
	}
	
	@Override
	public String getCategory() {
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
	public boolean isVisible() {
		// Visible for any multicore value, including values that getModuleFixedName names
		// "Disabled".
		boolean visiblity = false;
		String multiCoreProperty = getMultiCoreProperty();
		if (multiCoreProperty != null) {
			visiblity = true;
		}
		return visiblity;
	}
	
	private static final String GROUP_GPIO = "GPIO";
	
	private static final String SYSTEM_MANAGER = "System Module";
	
	private static final String PROP_MULTICORE = "multicore";
	
	private String getMultiCoreProperty() {
		// Reads the current project's device on every call, and the cast requires it to be a
		// DeviceDescription.
		DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		PeripheralModuleDescription pD = device.getManager(SYSTEM_MANAGER).getModule(GROUP_GPIO);
		// Null when the GPIO module or its multicore property is missing; the module is then
		// hidden and named "Disabled".
		if (null != pD && pD.getPropertyByName(PROP_MULTICORE) != null) {
			return pD.getPropertyByName(PROP_MULTICORE).getValue();
		}
		return null;
	}
}
