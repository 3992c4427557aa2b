package com.microchip.mcc.protocolServices.base.modules.librarymodule;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ILibrary;
import com.microchip.mcc.core.module.AModule;

/**
 * Hidden internal module representing a loaded library.
 * 
 * Its name and display name are derived from the class of the library.
 * 
 */
public class LibraryModule extends AModule {

	
	private final ILibrary library;

	public LibraryModule(DeviceDescription device,ILibrary library) {
		super();
		
		this.controllerClass = LibraryModuleController.class;
		this.viewerClass = LibraryModuleViewer.class;
		// The module is hidden and kept in the internal group and category, apart from user-facing
		// modules.
		this.isVisible = false;
		this.group="internal";
		this.category="internal/LibraryModules";
		this.library = library;
	}

	public int getSupportLevel() {
		return 10;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.microchip.mcc.core.module.AModule#getName()
	 */
	@Override
	public String getName() {
		// Each library class gets its own module name. A library class without a canonical name
		// gives the name "nullLibraryModule".
		return library.getClass().getCanonicalName() + "LibraryModule";
	}

	/*
	 *  (non-Javadoc)
	 * @see com.microchip.mcc.core.module.AModule#getDisplayName()
	 */
	@Override
	public String getDisplayName() {
		return library.getClass().getSimpleName();
	}
	
	public boolean supports(DeviceDescription device) {
		return true;
	}
	
	/**
	 * Returns the default display category.
	 * 
	 * @return the category to display
	 */
	public String getDefaultCategory()
	{
		return "LibraryModule";
	}
}
