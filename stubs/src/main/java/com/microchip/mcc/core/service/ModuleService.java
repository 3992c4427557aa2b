// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.service;

import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.module.ManagerSubmodule;
import com.microchip.mcc.core.module.IModuleObserver;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.project.Project;
import com.microchip.mcc.core.pubSub.ISubscriptionService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The stand-in's module service: the modules offered for the device, in offering order, and the loaded ones. */
public class ModuleService implements IModuleService {

    private final Project project;
    private final Set<IModule> modules = new LinkedHashSet<>();
    private final Set<IModule> loaded = new LinkedHashSet<>();
    private final List<IModuleObserver> observers = new ArrayList<>();
    private boolean open;

    public ModuleService(Project project) {
        this.project = project;
    }

    @Override
    public void addModule(IModule module) {
        if (modules.add(module) && open) {
            prepare(module);
        }
    }

    /**
     * The project is open: from now on a module that joins it (one a module makes, such as a
     * dynamic instance) makes its keys as it joins, as each module of the project did as it opened.
     */
    public void opened() {
        open = true;
    }

    private void prepare(IModule module) {
        try {
            if (module.getController() instanceof AModuleController) {
                ((AModuleController) module.getController()).hostPrepare();
            }
        } catch (RuntimeException | LinkageError e) {
            BaseLoggingService.Log.Fine(module, "cannot prepare " + module.getName() + ": " + e);
        }
    }

    @Override
    public boolean removeModule(IModule module) {
        unloadModule(module);
        return modules.remove(module);
    }

    /**
     * Loads a module: its controller loads, then every other loaded controller and each observer
     * hears of it. A manager's modules (the offered submodules of its description) load with it:
     * they join the project and make their keys once the manager's keys exist, so that the
     * manager's load finds them; they load after it.
     */
    @Override
    public void loadModule(IModule module) {
        if (module == null || loaded.contains(module)) {
            return;
        }
        List<IModule> submodules = submodules(module);
        join(module);
        IModuleController controller = module.getController();
        if (controller instanceof AModuleController) {
            ((AModuleController) controller).hostLoad(() -> {
                for (IModule submodule : submodules) {
                    join(submodule);
                    if (submodule.getController() instanceof AModuleController) {
                        ((AModuleController) submodule.getController()).hostPrepare();
                    }
                }
            });
        }
        announce(module);
        for (IModule submodule : submodules) {
            if (submodule.getController() instanceof AModuleController) {
                ((AModuleController) submodule.getController()).hostLoad();
            }
            announce(submodule);
        }
    }

    private void join(IModule module) {
        modules.add(module);
        for (IModuleObserver observer : new ArrayList<>(observers)) {
            observer.moduleLoadRequest(this, module);
            observer.notifyModuleLoading(this, module);
        }
        loaded.add(module);
    }

    /** The other loaded controllers and the observers hear of a module that has loaded. */
    private void announce(IModule module) {
        IModuleController controller = module.getController();
        for (IModule other : new ArrayList<>(loaded)) {
            IModuleController otherController = other.getController();
            if (other != module && otherController instanceof AModuleController && ((AModuleController) otherController).isLoaded()) {
                ((AModuleController) otherController).hostModuleLoaded(controller);
                if (controller instanceof AModuleController) {
                    ((AModuleController) controller).hostModuleLoaded(otherController);
                }
            }
        }
        for (IModuleObserver observer : new ArrayList<>(observers)) {
            observer.notifyModuleLoaded(this, module);
        }
    }

    /** The offered modules under a manager's description that are not loaded. */
    private List<IModule> submodules(IModule module) {
        List<IModule> found = new ArrayList<>();
        if (module instanceof ManagerModule && ((ManagerModule) module).getModuleDescription() != null) {
            List<PeripheralModuleDescription> descriptions = ((ManagerModule) module).getModuleDescription().getModules();
            for (IModule other : modules) {
                if (other instanceof ManagerSubmodule && !loaded.contains(other)
                        && descriptions.contains(((ManagerSubmodule) other).getModuleDescription())) {
                    found.add(other);
                }
            }
        }
        return found;
    }

    @Override
    public void unloadModule(IModule module) {
        if (module == null || !loaded.contains(module)) {
            return;
        }
        for (IModuleObserver observer : new ArrayList<>(observers)) {
            observer.moduleUnloadRequest(this, module);
            observer.notifyModuleUnloading(this, module);
        }
        IModuleController controller = module.getController();
        if (controller instanceof AModuleController) {
            ((AModuleController) controller).hostUnload();
        }
        loaded.remove(module);
        for (IModule other : new ArrayList<>(loaded)) {
            if (other.getController() instanceof AModuleController) {
                ((AModuleController) other.getController()).hostModuleUnloaded(controller);
            }
        }
        for (IModuleObserver observer : new ArrayList<>(observers)) {
            observer.notifyModuleUnloaded(this, module);
        }
    }

    @Override
    public boolean isModuleLoaded(String name) {
        for (IModule module : loaded) {
            if (module.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLoadable(IModule module) {
        return module != null && modules.contains(module) && !loaded.contains(module);
    }

    @Override
    public Set<IModule> getAllModules() {
        return new LinkedHashSet<>(modules);
    }

    @Override
    public Set<IModule> getLoadedModules() {
        return new LinkedHashSet<>(loaded);
    }

    @Override
    public Set<IModule> getUnloadedModules() {
        Set<IModule> unloaded = new LinkedHashSet<>(modules);
        unloaded.removeAll(loaded);
        return unloaded;
    }

    @Override
    public Set<IModule> getModules() {
        return getAllModules();
    }

    @Override
    public <T> Collection<T> getModules(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (IModule module : modules) {
            if (type.isInstance(module)) {
                found.add(type.cast(module));
            }
        }
        return found;
    }

    @Override
    public Collection<IModule> getModulesInSameLibraryAs(IModule module) {
        List<IModule> found = new ArrayList<>();
        Object library = ServiceFactory.getLibraryService().getLibrary(module);
        for (IModule other : modules) {
            if (library != null && library == ServiceFactory.getLibraryService().getLibrary(other)) {
                found.add(other);
            }
        }
        return found;
    }

    @Override
    public Map<String, Set<IModule>> getModuleNameMap() {
        Map<String, Set<IModule>> map = new LinkedHashMap<>();
        for (IModule module : modules) {
            map.computeIfAbsent(module.getName(), k -> new LinkedHashSet<>()).add(module);
        }
        return map;
    }

    @Override
    public void setCurrentModule(IModule module) {
        for (IModuleObserver observer : new ArrayList<>(observers)) {
            observer.notifyCurrentModule(this, module);
        }
    }

    @Override
    public ISubscriptionService getSubscriptionService() {
        return project.getSubscriptionService();
    }

    @Override
    public void registerObserver(IModuleObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void deregisterObserver(IModuleObserver observer) {
        observers.remove(observer);
    }
}
