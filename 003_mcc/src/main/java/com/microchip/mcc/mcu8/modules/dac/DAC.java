/*
 * Registers the DAC peripheral module. The constructor lists which DAC types and versions it
 * accepts, and init picks the controller class from the module's type and registers once the
 * device is known. Types dac_8bit and dac_nbit_ctrl get DAC8BitController and the tag "8 bit". Any
 * other type gets a 5 bit controller, and it is the range-aware one only when DACCON0 carries a
 * DACRNG setting. The tag is then appended in toString and getDisplayName.
 */
package com.microchip.mcc.mcu8.modules.dac;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath="dac.png")
public class DAC extends PeripheralModule {
	private String typeName;
	
	public DAC() {
		group = "DAC";
		supportedMap.put("dac_8bit", Arrays.asList("v1"));
		supportedMap.put("dac_5bit", Arrays.asList("v2", "v4"));
		supportedMap.put("dac_nbit_ctrl", Arrays.asList("v6"));		
	}

	@Override
	public void init(DeviceDescription deviceDescription, PeripheralModuleDescription moduleDescription)
	{
		super.init(deviceDescription, moduleDescription);
		String moduleName = getName();
		// The description is looked up again from the device by this module's name, not taken from
		// the moduleDescription argument.
		PeripheralModuleDescription module = deviceDescription.getModule(moduleName);
		String type = module.getType();
		Register daccon_reg = module.getRegisterByAlias("DACCON0");
		boolean hasDACRange = false;
		// A module without a DACCON0 register leaves hasDACRange false, which selects the plain 5
		// bit controller.
		if (daccon_reg != null) {
			hasDACRange = daccon_reg.hasSettingAlias("DACRNG"); 
		}
		this.viewerClass = DACViewer.class;
		if (type.equals("dac_8bit") || type.equals("dac_nbit_ctrl"))
		{
			this.controllerClass = DAC8BitController.class;
			this.typeName = "8 bit";
		}
		else {
			if (hasDACRange) {
				this.controllerClass = DAC5Bit752Controller.class;
				this.typeName = "5 bit";
			}
			else {
				this.controllerClass = DAC5BitController.class;
				this.typeName = "5 bit";
			}
		}
	}
	
	@Override
	public String toString()
	{
		// typeName stays null until init runs, so before that both names fall back to the base
		// name. After init they read as the name followed by " (5 bit)" or " (8 bit)".
		if (typeName == null) return super.toString();
		else return super.toString() + " (" + typeName + ")";
	}

	public String getDisplayName()
	{
		if (typeName == null) return super.getName();
		else return super.getName() + " (" + typeName + ")";
	}

	/**
	 * Reads the device from the current project rather than from the description passed to init.
	 */
	public int getSupportLevel() {
		DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
		String deviceName = device.getName();
		return DeviceSupport.getSupportLevel(deviceName, getName());
	}	
}
