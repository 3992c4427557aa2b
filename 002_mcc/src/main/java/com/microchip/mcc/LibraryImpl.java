/*
 * Builds the module list this library offers for a given device: getModules wraps the device in a
 * ModuleSupportHelper, offers it an RN487xDriverLibrary instance and returns what the helper kept.
 * A module is kept only when module.supports(device) is true, so an unsupported device yields an
 * empty list.
 */
package com.microchip.mcc;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.modules.RN487xDriverLibrary.RN487xDriverLibrary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LibraryImpl extends ALibrary {



    @Override
    public Collection<IModule> getModules(DeviceDescription factory) {
        ModuleSupportHelper modules = new ModuleSupportHelper(factory);
        modules.add(new RN487xDriverLibrary());
        return modules.get();
    }

    private class ModuleSupportHelper {

        private final List<IModule> modules = new ArrayList<>();
        private final DeviceDescription device;

        private ModuleSupportHelper(DeviceDescription factory) {
            this.device = factory;
        }

        public boolean add(IModule module) {
            if (module.supports(device)) {
                modules.add(module);
                return true;
            }
            return false;
        }

        /**
         * Returns true only if every module was accepted; rejected modules are skipped without
         * stopping the loop, and an empty collection gives true.
         */
        public boolean addAll(Collection<IModule> modules) {
            boolean ret = true;

            for (IModule module : modules) {
                if (!add(module)) {
                    ret = false;
                }
            }
            return ret;
        }

        public List<IModule> get() {
            // Returns the helper's own list rather than a copy, so later add calls would change
            // it.
            return modules;
        }
    }
}
