/*
 * Base for board modules in the PIM group, each deciding per device whether it applies and sharing
 * one controller class.
 */
package com.microchip.mcc.boardsupportlibrary.boards.pims.base;

import com.microchip.mcc.boardsupport.framework.base.board.BoardModule;
import com.microchip.mcc.core.device.DeviceDescription;

public abstract class BasePim extends BoardModule {

	@Override
	public String getGroup() {
		return "PIM";
	}

	public abstract boolean supports(DeviceDescription device);

	@Override
	public Class<?> getControllerClass() {
		return BasePimController.class;
	}

	@Override
	public boolean isVisible() {
		// Visibility follows instance status, so prototypes stay hidden.
		return isInstance();
	}
}
