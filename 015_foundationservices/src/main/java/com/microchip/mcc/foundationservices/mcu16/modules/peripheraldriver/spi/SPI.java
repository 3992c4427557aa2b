/*
 * Registers an SPI peripheral module for spi versions v2 through v5 and, during init, picks the
 * controller class by whether the device's Pin Manager lists this module under a "remap" property.
 * The viewer class is SPIViewer either way.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi;

import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;

import java.util.Arrays;

@MCCIconPath(resourcePath="spi.png")
public class SPI extends PeripheralModule {

	public SPI() {
		group = "SPI";
		supportedMap.put("spi", Arrays.asList(new String[]{"v2", "v3", "v4", "v5"}));
	}
	@Override
	public void init(DeviceDescription device, PeripheralModuleDescription moduleDescription) {
		super.init(device, moduleDescription);
		viewerClass = SPIViewer.class;
		// Devices without a remappable SPI module use the non-PPS controller
		if(getRemapModule(device, moduleDescription) == null) {
			controllerClass = SPIControllerNonPPS.class;
		}
		else {
			controllerClass = SPIControllerPPS.class;
		}
	}
	
	public boolean showRegisterView(){
		return false;
	}
	
	/**
	 * Walks every pin alias of each "remap" additional property of the Pin Manager and returns the
	 * first module name equal to this module's name. A non-null result only signals that a match
	 * was found.
	 */
	private String getRemapModule(DeviceDescription d, PeripheralModuleDescription m) {
		for(AdditionalProperties property : d.getManager("Pin Manager").getAdditionalProperties())
			if(property.getName().equals("remap")){
				for(PinAlias pinalias : property.getPinAlias())
				{
					for(String mod : pinalias.getModules()){
						if(mod.equals(m.getName())){ 
							return mod;
						}
					}
				}
			}
		return null; 
	}
}
