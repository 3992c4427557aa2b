/*
 * Base for class controllers whose getGenerationMap output the device generator nests into its
 * template model.
 */
package com.microchip.mcc.USBDEVICELite;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;

import java.util.Map;

public abstract class USBDeviceClassController extends BaseSoftwareController {

	public abstract Map<String, String> getGenerationMap();

}
