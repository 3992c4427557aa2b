package com.microchip.mcc.common.helpers;

import com.microchip.mcc.core.module.BaseModuleObserver;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.IModuleObserver;
import com.microchip.mcc.core.module.ModuleObservable;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.Set;

/**
 *
 * DependencyHelper provides the utility to a particular module to load its dependent module 
 * if its not loaded
 * 
 */
public class DependencyHelper 
{
    private static final IModuleObserver moduleObserver = new DependentModuleObserver();
    private static boolean observerRegistered = false;
    
    public DependencyHelper() 
    {
        synchronized (DependencyHelper.class)
        {
            if (!observerRegistered)
            {
                ServiceFactory.getModuleService().registerObserver(moduleObserver);
                observerRegistered = true;
            }
        }
    }
    
    /**
     * Only libName and moduleName take part in matching below, and both are compared
     * case-insensitively. libMinVer and libMaxVer do not affect which module is found.
     */
    public static class DependencyMetadata
    {
        String libName;
        String libMinVer;
        String libMaxVer;
        String moduleName;
        
        /**
         * DependencyMetadata is a data structure used to describe a dependency on a particular module
         * 
         * @param libName The name of the library that contains the dependent module
         * @param libMinVer The minimum version of the library that has this dependent module
         * @param libMaxVer The latest version of the library that has this dependent module
         * @param moduleName The name of the dependent module
         */
        public DependencyMetadata(String libName, String libMinVer, String libMaxVer, String moduleName)
        {
            this.libName = libName;
            this.libMinVer = libMinVer;
            this.libMaxVer = libMaxVer;
            this.moduleName = moduleName;
        }
    }
    
    // Load a dependent module
    /**
     * 
     * @param dm DependencyMetadata object that has information about the dependency
     * @return true if the dependent module is loaded successfully or if its already loaded
     */
    public boolean loadDependentModule(DependencyMetadata dm)
    {
        boolean loadedStatus = false;
        // This search covers all known modules, loaded or not, because only an unloaded module can
        // be loaded. The unload path searches loaded modules only.
        Set<IModule> allExistingModules = ServiceFactory.getModuleService().getAllModules();
        String targetModuleName = dm.moduleName;
        String targetModuleLibName = dm.libName;
        
        //1- check if loaded 
        if (!checkIfModuleLoaded(dm))
        {
        
            //2- if not loaded and exists load it
            for(IModule eachM: allExistingModules)
            {
                String moduleLibName = ServiceFactory.getLibraryService().getLibraryFile(eachM).getName();
                String moduleName = eachM.getName();
                if(targetModuleLibName.equalsIgnoreCase(moduleLibName) && 
                targetModuleName.equalsIgnoreCase(moduleName))
                {
                    // found it, now load module (here, so that the check below sees the result)
                    ServiceFactory.getModuleService().loadModule(eachM);
                    if (checkIfModuleLoaded(dm))
                    {
                        loadedStatus = true;
                    }
                    // Only the first module matching both names is loaded, even if several match.
                    break;
                }
            }
        }
        else
        {
            //The Module is already loaded, hence returning true;
            loadedStatus = true;
        }
        return loadedStatus;
    }

    
    /**
     * 
     * @param dm DependencyMetadata object that has information about the dependency
     * @return true if the dependent module is unloaded successfully or if its already unloaded
     */
    public boolean unloadDependentModule(DependencyMetadata dm)
    {
        boolean unloadStatus = false;
        Set<IModule> allLoadedModules = ServiceFactory.getModuleService().getLoadedModules();
        String targetModuleName = dm.moduleName;
        String targetModuleLibName = dm.libName;

        // As in loading, the unload is called directly on the current thread, and the loaded
        // state is checked again right after it.
        if (checkIfModuleLoaded(dm))
        {
            for(IModule eachM: allLoadedModules)
            {
                String moduleLibName = ServiceFactory.getLibraryService().getLibraryFile(eachM).getName();
                String moduleName = eachM.getName();
                if(targetModuleLibName.equalsIgnoreCase(moduleLibName) && 
                targetModuleName.equalsIgnoreCase(moduleName))
                {
                    // found it, now unload module
                    ServiceFactory.getModuleService().unloadModule(eachM);
                    if (!checkIfModuleLoaded(dm))
                    {
                        unloadStatus = true;
                    }
                    // Only the first loaded module matching both names is unloaded.
                    break;
                }
            }
        }
        else
        {
            //The Module is already unloaded, hence returning true
            unloadStatus = true;
        }
        
        return unloadStatus;
    }
    
    
    // check if module already loaded
    private boolean checkIfModuleLoaded(DependencyMetadata dm)
    {
        // This is a linear scan with one library file lookup per loaded module, and each load or
        // unload call repeats it.
        boolean isLoaded = false;
        Set<IModule> allLoadedModules = ServiceFactory.getModuleService().getLoadedModules();
        String targetModuleName = dm.moduleName;
        String targetModuleLibName = dm.libName;
        
        for(IModule eachM: allLoadedModules)
        {
            String moduleLibName = ServiceFactory.getLibraryService().getLibraryFile(eachM).getName();
            String moduleName = eachM.getName();
            // A null libName or moduleName throws NullPointerException here, but only when at
            // least one module is loaded.
            if(targetModuleLibName.equalsIgnoreCase(moduleLibName) && 
                    targetModuleName.equalsIgnoreCase(moduleName))
            {
                // found it, that means module is loaded, hence return true
                isLoaded = true;
                break;
            }
        }
        return isLoaded; // not found, that means module it not loaded
    }
       
    
    private static class DependentModuleObserver extends BaseModuleObserver
    {
        @Override
        public void notifyModuleReloaded(ModuleObservable object, IModule module) 
        {                    
        }

        @Override
        public void notifyModuleUnloaded(ModuleObservable object, IModule module) 
        {        
        }    

        @Override
        public void notifyModuleLoaded(ModuleObservable object, IModule module) 
        {     
        }        
    }
}
