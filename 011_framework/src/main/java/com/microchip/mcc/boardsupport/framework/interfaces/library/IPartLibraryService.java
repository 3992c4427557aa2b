package com.microchip.mcc.boardsupport.framework.interfaces.library;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ILibrary;
import com.microchip.mcc.core.module.IModule;

import java.util.Collection;

/**
 * Part Library Service Interface.
 * Retrieves the component modules available from a part library.
 */
public interface IPartLibraryService {
	
	/**
	 * Locate all of the modules that supply information for a given device
	 * and provide access to those as <code>IModule</code>s.
	 *
	 * @param device The target device for which we seek support modules.
	 * @param library An <code>ILibrary</code> record which defines the
	 * parts library to be searched.
	 */
	public Collection<IModule> getModules(DeviceDescription device, ILibrary library);
}
