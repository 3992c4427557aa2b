/*
 * Declares the blue channel of an RGB LED as a firmware module with fixed name RGB_BLUE_LED in
 * group LED_BLUE, shown with the RGB.png icon. It reuses the on/off LED viewer for its form and
 * RGBColorLEDController for its behaviour, and reports true for displaying as a user-created
 * module.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbcolorleds;

import com.microchip.mcc.boardsupportlibrary.firmware.leds.onoffled.OnOffLedViewer;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;

@MCCIconPath(resourcePath = "RGB.png")
public class RGBBlue extends FirmwareModule {

	@Override
	public String getModuleFixedName() {
		return "RGB_BLUE_LED";
	}

	@Override
	public String getGroup() {
		return "LED_BLUE";
	}

	@Override
	public Class<?> getViewerClass() {
		return OnOffLedViewer.class;
	}
	@Override
	public Class<?> getControllerClass() {
		return RGBColorLEDController.class;
	}
	
	@Override
	public boolean displaysUserCreatedModule() {
		return true;
	}
	
}
