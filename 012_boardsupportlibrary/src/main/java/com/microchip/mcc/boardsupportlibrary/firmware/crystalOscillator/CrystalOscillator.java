/*
 * Declares a hidden firmware module named "Crystal Oscillator" in the "crystal" group. It uses the
 * same controller and viewer as the "XTAL" group module and accepts only protocol beans whose
 * group is "crystal". It is not offered as a user-created module.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.crystalOscillator;

import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;

/**
 * 
 * @description - Class representing the Main clock component of the given board
 */
public class CrystalOscillator extends FirmwareModule {

	@Override
	public String getModuleFixedName() {
		return "Crystal Oscillator";
	}

	@Override
	public Class<?> getControllerClass() {
		return CrystalOscillatorController.class;
	}

	@Override
	public Class<?> getViewerClass() {
		return CrystalOscillatorViewer.class;
	}

	@Override
	public String getGroup() {
		return "crystal";
	}

	@Override
	public boolean displaysUserCreatedModule() {
		// not user module similar like 'pic' etc.,
		return false;
	}

	@Override
	public boolean isVisible() {
		return false;
	}
	
	@Override
	public boolean supports(IProtocolBean bean) {
		return bean.getGroup().equals(getGroup()) || bean.getGroup().equals("crystal");
	}
}
