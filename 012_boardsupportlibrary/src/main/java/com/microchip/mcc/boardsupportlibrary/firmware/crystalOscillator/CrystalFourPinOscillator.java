/*
 * Declares a hidden firmware module named "Crystal Oscillator" in the "XTAL" group. It uses the
 * same controller and viewer as the "crystal" group module and accepts only protocol beans whose
 * group is "XTAL". It is not offered as a user-created module.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.crystalOscillator;

import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;

/**
 * 
 * @description - Class representing the Main clock component of the given board
 */
public class CrystalFourPinOscillator extends FirmwareModule {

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
		return "XTAL";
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
		return bean.getGroup().equals(getGroup()) || bean.getGroup().equals("XTAL");
	}

}
