package com.microchip.mcc.mcu8.modules.tmr0;

import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.IModuleDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

/**
 * Peripheral module for TMR0.
 * 
 * <p><b>Dual Controller Architecture:</b></p>
 * <ul>
 *   <li>{@link TMR0PPSController} - For devices with a PPS remap entry for this module</li>
 *   <li>{@link TMR0NonPPSController} - For devices without one</li>
 * </ul>
 * 
 * <p><b>Supported Peripherals:</b></p>
 * <ul>
 *   <li>tmr_0: v0</li>
 * </ul>
 * 
 * @see DeviceSupport for device support levels
 * @see TMR0PPSController for PPS-enabled devices
 * @see TMR0NonPPSController for non-PPS devices
 * @see TMR0Viewer for the UI implementation
 */
@MCCIconPath(resourcePath = "timer.png")
public class TMR0 extends PeripheralModule {

	/**
	 * Constructs TMR0 module and configures group and supported peripherals.
	 */
	public TMR0() {
		group = "Timer";
		// Only version v0 of tmr_0 is supported.
		supportedMap.put("tmr_0", Arrays.asList("v0"));
	}

	/**
	 * Initializes TMR0 with device and module descriptions. Sets the viewer and
	 * appropriate controller based on PPS availability.
	 * 
	 * @param devDesc device description
	 * @param moduleDesc peripheral module description
	 */
	@Override
	public void init(DeviceDescription devDesc, PeripheralModuleDescription moduleDesc) {
		super.init(devDesc, moduleDesc);
		viewerClass = TMR0Viewer.class;
		// A device whose Pin Manager remap lists this module's name gets the PPS controller. Every
		// other device gets the non-PPS one, which extends it and adds the T0CKI pin mappers.
		if ( getRemapModule(devDesc, moduleDesc) == null ) {
			controllerClass = TMR0NonPPSController.class;
		} else {
			controllerClass = TMR0PPSController.class;
		}
	}
	
	/**
	 * Searches for a PPS remap module by matching peripheral names in the Pin
	 * Manager's "remap" additional property.
	 * <p>
	 * Used to determine if the PPS controller should be used instead of the
	 * non-PPS controller.
	 *
	 * @param devDesc the {@link DeviceDescription} to search within
	 * @param modDesc the {@link IModuleDescription} whose name may appear in
	 *                remap aliases
	 * @return the matching PPS module name, or {@code null} if none found
	 */
	private String getRemapModule(DeviceDescription devDesc, IModuleDescription modDesc) {
		// Get the manager object, and search for the addition properties called "remap"
		for ( AdditionalProperties prop : devDesc.getManager("Pin Manager").getAdditionalProperties()) {
			// Only the additional property named remap is searched. The first alias module equal
			// to the module name is returned, so a non-null result always equals
			// modDesc.getName().
			if ( prop.getName().equals("remap")) {
				// Get the pin aliases for this additional property, and search for our peripheral
				for ( PinAlias pinalias : prop.getPinAlias()) {
					for ( String module : pinalias.getModules()) {
						if ( module.equals(modDesc.getName())) {
							return module;
						}
					}
				}
			}
		}
		// Also reached when the Pin Manager has no remap property at all.
		return null;
	}

	/**
	 * Determines the support level for the current device and this module.
	 */
	public int getSupportLevel() {
		// Reads the device from the project service on every call, not the device passed to init.
		String deviceName = 
				((DeviceDescription) ServiceFactory.getProjectService()
				    .getProject().getDevice().get()).getName();
		return DeviceSupport.getSupportLevel(deviceName,getName());
	}

}
