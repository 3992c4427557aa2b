/*
 * Registers the comparator peripheral module. The constructor fills supportedMap with the
 * descriptor names and versions this module accepts and sets CMPViewer as its viewer. init picks
 * the controller class from the device's pin remapping type. getSupportLevel asks DeviceSupport
 * about the current project's device paired with this module's name.
 */
package com.microchip.mcc.mcu8.modules.cmp;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "comparator.png")
public class CMP extends PeripheralModule {

	public CMP() {
		// module info
		group = "Comparator";

		supportedMap.put("cmp",Arrays.asList("v2"));

		// Version v6 appears under both cmp_rr_dual and cmp_rr, and v1 and v8 each appear under
		// several names, so one descriptor version can be matched through more than one key.
		supportedMap.put("cmp_rr_dual",Arrays.asList("v1", "v3","v4", "v6"));

		supportedMap.put("cmp_rr",Arrays.asList("v6"));

		supportedMap.put("cmp_rr_3cmp",Arrays.asList("v8"));

		supportedMap.put("cmp_rr_triple",Arrays.asList("v4"));
        
        // Fast response Hyst
        supportedMap.put("cmp_fast_hys",Arrays.asList("v1"));

		supportedMap.put("cmp_rr_2cmp",Arrays.asList("v8"));

		supportedMap.put("cmp_control",Arrays.asList("v1"));
        
        supportedMap.put("cmp_rr_ctrl",Arrays.asList("v1"));

		viewerClass = CMPViewer.class;
	}

	/**
	 * Initialize peripheral module specific settings and select the
	 * controller class for the device's pin remapping type.
	 *
	 * @param deviceDescription
	 *            See {@link DeviceDescription}.
	 * @param moduleDescription
	 *            See {@link PeripheralModuleDescription}.
	 */
	@Override
	public void init(DeviceDescription deviceDescription,
			PeripheralModuleDescription moduleDescription) {
		super.init(deviceDescription, moduleDescription);

		// Only APFCON gets its own controller; every other PpsType value, whatever it is, falls
		// through to CMPControllerNonPPS.
		if (ppsType == PpsType.APFCON) {
			controllerClass = CMPControllerAPFCON.class;
		} else {
			controllerClass = CMPControllerNonPPS.class;
		}
	}

	/**
	 * The device is fetched from the current project on every call rather than taken from the
	 * description given to init, so the result follows whatever device the project holds at call
	 * time.
	 */
	public int getSupportLevel() {
		DeviceDescription device = ServiceFactory.getProjectService()
				.getProject().getDevice().get();
		String deviceName = device.getName();
		return DeviceSupport.getSupportLevel(deviceName, this.getName());
	}
}
