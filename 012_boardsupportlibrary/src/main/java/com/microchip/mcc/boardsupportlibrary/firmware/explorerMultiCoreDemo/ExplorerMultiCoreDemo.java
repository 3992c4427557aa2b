/*
 * Firmware module entry for a dual-core LCD demo that appears only on devices whose GPIO module,
 * under the System Module manager, carries a multicore property. The private lookup reads that
 * property from the current project's device, and both the display name and the visibility depend
 * on it. "master" and "slave1" each get their own name, any other value keeps the module visible
 * but named "Disabled", and a missing property hides it. The controller and viewer classes are
 * handed to the framework by type.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.explorerMultiCoreDemo;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;

@MCCIconPath(resourcePath = "explorerDemo.png")
public class ExplorerMultiCoreDemo extends FirmwareModule {

	private static final String PROP_MULTICORE = "multicore";
	private static final String GROUP_GPIO = "GPIO";
	private static final String SYSTEM_MANAGER = "System Module";

	@Override
	public String getModuleFixedName() {
		// Stays "Disabled" when the property is absent or holds a value other than the two
		// recognised cores.
		String moduleFixedName = "Disabled";
		String multiCoreProperty = getMultiCoreProperty();
		if (multiCoreProperty != null) {
			switch (multiCoreProperty) {
			case "master":
				moduleFixedName = "Explorer 16/32 Dual Core LCD Demo - Master";
				break;

			case "slave1":
				moduleFixedName = "Explorer 16/32 Dual Core LCD Demo - Slave";
				break;

			default:
				break;

			}
		}
		return moduleFixedName;
	}

	@Override
	public Class<?> getControllerClass() {
		return ExplorerMultiCoreDemoController.class;
	}

	@Override
	public Class<?> getViewerClass() {
		return ExplorerMultiCoreDemoViewer.class;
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
		boolean visiblity = false;
		String multiCoreProperty = getMultiCoreProperty();
		if (multiCoreProperty != null) {
			visiblity = true;
		}
		return visiblity;
	}

	private String getMultiCoreProperty() {
		// Reads the property fresh from the current project's device on every call, so the name
		// and visibility track the device selected at that moment.
		DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
		PeripheralModuleDescription pD = device.getManager(SYSTEM_MANAGER).getModule(GROUP_GPIO);
		// Returns null when either the GPIO module or its multicore property is missing; for
		// example, a single-core part without the property yields null, which hides the module and
		// names it "Disabled".
		if (null != pD && pD.getPropertyByName(PROP_MULTICORE) != null) {
			return pD.getPropertyByName(PROP_MULTICORE).getValue();
		} else {
			return null;
		}
	}

}
