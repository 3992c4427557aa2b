package com.microchip.mcc.lin_protocol;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.mcu8.lin.master.LINMaster;
import com.microchip.mcc.modules.mcu8.lin.slave.LINSlave;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Entry point of the LIN library. It offers the LIN Master and LIN Slave modules, but only when
 * the project has a device selected.
 */
public class LinLibrary extends ALibrary {

    @Override
    public Collection<IModule> getModules(DeviceDescription device) {
        final ModuleSupportHelper modules = new ModuleSupportHelper(device);
        // With no device selected, no modules are offered and an empty set is returned.
        if (this.areMccServicesPresent()) {
            modules.add(new LINMaster());
            modules.add(new LINSlave());
            // Only modules whose supports() accepted the device are in this list.
            return modules.get();
        } else {
            return Collections.<IModule>emptySet();
        }
    }

    /**
     * Declare this class to help make managing modules more streamlined.
     */
    private class ModuleSupportHelper {

        private final List<IModule> modules = new ArrayList<>();
        private final DeviceDescription device;

        private ModuleSupportHelper(DeviceDescription device) {
            this.device = device;
        }

        /**
         * Add a module that supports a device
         *
         * @return true if the module supports the device
         */
        public boolean add(IModule module) {
            // A module that rejects the device is dropped silently, and the caller learns of it
            // only from the return value.
            if (module.supports(this.device)) {
                modules.add(module);
                return true;
            }
            return false;
        }

        /**
         * Add collection of modules that supports a device
         *
         * @return true if ALL modules support the device
         */
        public boolean addAll(Collection<IModule> modules) {
            // Keeps going after a rejection so that every supported module is still added. The
            // result is false if any module was rejected.
            boolean ret = true;
            for (IModule module : modules) {
                if (!this.add(module)) {
                    ret = false;
                }
            }
            return ret;
        }

        /**
         * Get the list of modules
         *
         * @return the list of all modules added to this class
         */
        public List<IModule> get() {
            return this.modules;
        }
    }

    /**
     * Check that MCC's services are present, i.e. a device is selected in the project.
     */
    private boolean areMccServicesPresent() {
        return (ServiceFactory.getProjectService().getProject().getDevice().isPresent());
    }
}
