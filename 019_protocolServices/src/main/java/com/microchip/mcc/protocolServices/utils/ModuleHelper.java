/*
 * Offers static wrappers over the module service: lookups by name, a loaded check, and add, load
 * and unload calls that assert non-null arguments. refresh runs a hidden placeholder module
 * through add, load, unload and remove, in that order, and then makes the given module current.
 */
package com.microchip.mcc.protocolServices.utils;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.protocolServices.modules.IDynamicModule;

import java.util.Set;

public class ModuleHelper {

    /**
     * Returns the first module in the service's set whose name matches, or null if none does. Set
     * order decides among duplicates, and name must not be null.
     */
    public static IModule getModuleWithName(String name) {
        Set<IModule> allModules = ServiceFactory.getModuleService().getAllModules();
        for (IModule m : allModules) {
            if (name.equals(m.getName())) {
                return m;
            }
        }
        return null;
    }

    /**
     * Compares the exact canonical class name, so a subclass of the named class does not match.
     */
    public static IModule getModuleWithName(String clazz, String name) {
        Set<IModule> allModules = ServiceFactory.getModuleService().getAllModules();
        for (IModule m : allModules) {
            if (!m.getClass().getCanonicalName().equals(clazz)) {
                continue;
            }
            if (name.equals(m.getName())) {
                return m;
            }
        }
        return null;
    }

    public static boolean isLoaded(IModule m) {
        Set<IModule> allModules = ServiceFactory.getModuleService().getLoadedModules();
        // Membership uses the modules' equals, so the same instance, or one equal to it, must be
        // loaded.
        return allModules.contains(m);
    }

    public static void refresh(IModule module) {
        // Removing the placeholder last leaves the module set as it was before the call.
        IModule dummy = new AModuleImpl();
        ServiceFactory.getModuleService().addModule(dummy);
        ServiceFactory.getModuleService().loadModule(dummy);
        ServiceFactory.getModuleService().unloadModule(dummy);
        ServiceFactory.getModuleService().removeModule(dummy);
        ServiceFactory.getModuleService().setCurrentModule(module);
    }

    public static void addModule(IDynamicModule newInstance) {
        assert null != newInstance : "Module can't be null";
        ServiceFactory.getModuleService().addModule(newInstance);
    }

    public static void loadModule(IModule loadModule) {
        assert null != loadModule : "Module can't be null";
        ServiceFactory.getModuleService().loadModule(loadModule);
    }

    public static void unloadModule(IModule loadedModule) {
        assert null != loadedModule : "Module can't be null";
        ServiceFactory.getModuleService().unloadModule(loadedModule);
    }

    /**
     * Placeholder used only by refresh. It is never visible and reports support for every device.
     */
    private static class AModuleImpl extends AModule {

        public AModuleImpl() {
            this.group = "dummy";
            this.controllerClass = BaseSoftwareController.class;
        }

        @Override
        public String getName() {
            return "dummy";
        }

        public boolean isVisible() {
            return false;
        }

        public boolean supports(DeviceDescription device) {
            return true;
        }

        public int getSupportLevel() {
            return 10;
        }

        public String getDefaultCategory() {
            return "internal";
        }
    }
}
