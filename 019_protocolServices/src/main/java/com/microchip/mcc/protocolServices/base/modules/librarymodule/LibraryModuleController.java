/*
 * Controller for a hidden library module that ties it into the module lifecycle and project
 * events. Binding registers a project observer, and preload creates a broadcast producer for the
 * library's modules. Load and reloaded then create default dynamic instances, while unload and
 * unbind release the producer and observer again. On device load or project initialization, the
 * observer decides whether the module stays: it is loaded when the board support library is loaded
 * and the device name matches, and otherwise it is unloaded and removed.
 */
package com.microchip.mcc.protocolServices.base.modules.librarymodule;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ILibraryFile;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.project.BaseProjectObserver;
import com.microchip.mcc.core.project.IProject;
import com.microchip.mcc.core.project.ProjectObservable;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.protocolServices.base.protocols.broadcastprotocol.BroadcastProducer;
import com.microchip.mcc.protocolServices.utils.DynamicModuleServices;
import com.microchip.mcc.protocolServices.utils.ModuleHelper;

import java.util.Map;
import java.util.Set;

public class LibraryModuleController extends BaseSoftwareController {

	/**
	 * Created in preload; both unload and unbind release it, and the null checks make a second
	 * release a no-op.
	 */
	BroadcastProducer pInterfaceResponder;
	/**
	 * Key looked up in the library service's version map to decide whether board support is
	 * active.
	 */
	private static final String BOARD_SUPPORT_ILIBRARY = "com.microchip.mcc.boardsupportlibrary.BoardSuppportLibrary";
	/**
	 * At most one observer is held at a time; bind replaces any earlier one.
	 */
	private LibraryModuleObserver libraryModuleObserver;

	@Override
	protected void bind()
	{
		super.bind();
		// Deregistering the previous observer first keeps a repeated bind from leaving two
		// observers that would both react to project events.
		if (libraryModuleObserver != null) {
			ServiceFactory.getProjectService().getProject().deregisterObserver(libraryModuleObserver);
		}
		libraryModuleObserver = new LibraryModuleObserver();
		ServiceFactory.getProjectService().getProject().registerObserver(libraryModuleObserver);
	}

	@Override
	protected void preload() {
		super.preload();
		setInterfaceResponder();
	}
	
	@Override
	protected void load() {
		super.load();
		// Default instances of dynamic modules are created once the library module itself has
		// loaded, and again after a reload.
		DynamicModuleServices.createDefaultInstances();
	}

	@Override
	protected void reload() {
		super.reload();
	}
	@Override
	protected void reloaded() {
		super.reloaded();
		DynamicModuleServices.createDefaultInstances();
	}
	@Override
	protected void unload() {
		if (null != pInterfaceResponder)
		{
			pInterfaceResponder.unbind();
			pInterfaceResponder = null;
		}
		
		super.unload();
	}
	private void setInterfaceResponder()
	{

		// The producer is scoped to this controller's module, so its discover and link calls see
		// only this library's modules.
		pInterfaceResponder = new LibraryBroadcastProducer(getModule());
		pInterfaceResponder.bind(this);
	}

	@Override
	protected void unbind() {

		if (pInterfaceResponder != null)
	{
		pInterfaceResponder.unbind();
		pInterfaceResponder = null;
	}
	// Unbind releases both the producer and the observer before the base class unbinds.
	if (libraryModuleObserver != null) {
		ServiceFactory.getProjectService().getProject().deregisterObserver(libraryModuleObserver);
		libraryModuleObserver = null;
	}
	super.unbind();

	}
	@Override
	public LibraryModule getModule() {
		IModule mod = super.getModule();
		assert(mod instanceof LibraryModule);
		return (LibraryModule)mod;
	}
	@Override
	public String toString()
	{
		return getModule().toString();
	}
	

	/**
	 * Performs an automatic load of Module
	 */
	protected void autoload() {
		LibraryModule m = getModule();
		// Loading is skipped when the module is already loaded, so repeated device or project
		// notifications do not load it twice.
		if (!ServiceFactory.getModuleService().getLoadedModules().contains(m)) {
			ModuleHelper.loadModule(m);
		} 
	}

	//
	// ProjectObserver that loads this module when the board support library is loaded
	// for a supported device, and otherwise removes it
	//
	private class LibraryModuleObserver extends BaseProjectObserver {
		
		public void notifyDeviceLoaded(ProjectObservable object)
		{
			String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
			// The module is loaded only when some version of the board support library is loaded
			// and the device name contains one of three family markers. In every other case, the
			// observer removes itself and the module. The same test runs after project
			// initialization.
			if ((isBoardSupportLibraryLoaded()) && (deviceName.contains("PIC24") || deviceName.contains("dsPIC")|| deviceName.contains("PIC32MM"))) {
				LibraryModuleController.this.autoload();
			}
			else 
				deregisterUnloadBSL();	
		}

		public void notifyProjectInitialized(ProjectObservable object, IProject project)
		{
			String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
			if ((isBoardSupportLibraryLoaded()) && (deviceName.contains("PIC24") || deviceName.contains("dsPIC")|| deviceName.contains("PIC32MM"))) {
				LibraryModuleController.this.autoload();
			}
			else 
				deregisterUnloadBSL();	
		}
		
		private void deregisterUnloadBSL() {
			// The observer stops listening first, so later project events cannot try to load the
			// module it is about to remove.
			ServiceFactory.getProjectService().getProject().deregisterObserver(this);

			LibraryModule m = LibraryModuleController.this.getModule();

			if (ServiceFactory.getModuleService().isModuleLoaded(m.getName())) {
				// First unload the module before removing it
				ServiceFactory.getModuleService().unloadModule(m);

				// The module has been unloaded then remove it
				ServiceFactory.getModuleService().removeModule(m);
			}
			else {
				// remove module directly
				ServiceFactory.getModuleService().removeModule(m);
			}		
		}
		
		private boolean isBoardSupportLibraryLoaded(){
			boolean bslLoaded = false;
			// True when any version registered under the board support key reports itself loaded;
			// an absent key or no loaded version gives false.
			Map<String, Set<ILibraryFile>> iLibrariesMap = ServiceFactory.getLibraryService().getAllLibraryVersions();
			if (iLibrariesMap.containsKey(BOARD_SUPPORT_ILIBRARY)){				
				Set<ILibraryFile> iLibraries = iLibrariesMap.get(BOARD_SUPPORT_ILIBRARY);
				for(ILibraryFile iLib : iLibraries){
					if(iLib.isLoaded()){
						bslLoaded= true;
						break;
					}
				}
			}
			return bslLoaded;
		}
	}

}
