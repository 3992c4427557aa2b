package com.microchip.mcc.common.helpers;

import com.microchip.mcc.core.module.BaseModuleObserver;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.IModuleObserver;
import com.microchip.mcc.core.module.ModuleObservable;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.Set;

import javafx.application.Platform;

/**
 * Finds modules by library and module name and loads or unloads them through the module service.
 */
public class DependencyHelper {
    /*
    * Call back to return Module loading status
     */
    public interface IModuleLoaderCallback {
        /*
        * Call back method while modules are loading or finished
         */
        void onLoading(boolean loaded);
    }

    //Module observer to listen dependent module load/unload events
    private static final IModuleObserver moduleObserver = new DependentModuleObserver();
    private static boolean observerRegistered = false;

    /**
     * The first instance registers the shared observer with the module service.
     */
    public DependencyHelper() {
        //Register module observer to know dependent modules status
        synchronized (DependencyHelper.class) {
            if (!observerRegistered) {
                ServiceFactory.getModuleService().registerObserver(moduleObserver);
                observerRegistered = true;
            }
        }
    }

    public static class DependencyMetadata {
        private final String libName;
        private final String moduleName;
        private final String displayName;

        public DependencyMetadata(String libName, String mname) {
            this.libName = libName;
            this.moduleName = mname;
            // An empty display name means matching uses only the library and module names.
            this.displayName = "";
        }

        public DependencyMetadata(String libName, String mname, String displayName) {
            this.libName = libName;
            this.moduleName = mname;
            this.displayName = displayName;
        }
    }

    /**
     * Load dependent module. Based on the library and the module name,
     * it loads the module.
     * @param dm
     * @param callack
     */
    public void loadDependentModule(DependencyMetadata dm, IModuleLoaderCallback callack) {
        // The callback receives false when no module matches the metadata.
        boolean status = false;
        //Find the module matching the dependency metadata
        IModule fm = getFilteredModule(dm);
        //Module found, then load the module
        if (null != fm) {
            ServiceFactory.getModuleService().loadModule(fm);
            status = true;
        }
        //Fire call back to application to inform loading is done
        if (null != callack) {
            callack.onLoading(status);
        }
    }

    /**
     * Load asynchronously the dependent module
     * @param dm
     * @param callack
     */
    public void loadDependentModuleAsync(DependencyMetadata dm, IModuleLoaderCallback callack) {
        //Load the dependent module on the UI thread
        Platform.runLater(() -> {
            // Runs later on the JavaFX application thread, so the callback also fires there, not
            // on the calling thread.
            loadDependentModule(dm, callack);
        });
    }

    /**
     * Unload the dependent module
     * @param dm
     * @return
     */
    public boolean unloadDependentModule(DependencyMetadata dm) {
        // True only means a matching module was found and the unload was requested.
        boolean status = false;
        IModule fm = getFilteredModule(dm);
        if (null != fm) {
            ServiceFactory.getModuleService().unloadModule(fm);
            status = true;
        }
        return status;
    }

    /**
     * Get the filtered module Object from library name, module name (or display name)
     * @param dm
     * @return
     */
    private IModule getFilteredModule(DependencyMetadata dm) {
        IModule mod = null;
        //Get all modules in MCC
        Set<IModule> allLoadedModules = ServiceFactory.getModuleService().getModules();
        //Loop through and get the module
        for (IModule eachM : allLoadedModules) {
            // Compared by library file name, ignoring case; the first match in the set's iteration
            // order wins.
            String moduleLibName = ServiceFactory.getLibraryService().getLibraryFile(eachM).getName();
            String moduleName = eachM.getName();
            String displayName = eachM.getDisplayName();
            //Module library and dependent module library is same and module name is same
            if (moduleLibName.equalsIgnoreCase(dm.libName) && moduleName.equalsIgnoreCase(dm.moduleName)) {
                //No display name given, so library and module name are enough
                if (dm.displayName.isEmpty()) {
                    mod = eachM;
                    break;
                }
                //Display name is also given so module should have same name
                else if (displayName.equalsIgnoreCase(dm.displayName)) {
                    mod = eachM;
                    break;
                }
            }
        }
        return mod;
    }

    /**
     * Module observer for dependent module events
     */
    private static class DependentModuleObserver extends BaseModuleObserver {
        @Override
        public void notifyModuleUnloaded(ModuleObservable object, IModule argModule) {

        }

        @Override
        public void notifyModuleLoaded(ModuleObservable object, IModule module) {}

        @Override
        public void notifyModuleReloaded(ModuleObservable object, IModule module) {}
    }
}
