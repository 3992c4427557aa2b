/*
 * Builds this library's module list for a device: when the current project has a device, the MQTT
 * module is offered through a helper that keeps only modules whose supports check accepts the
 * given device. Otherwise the result is empty.
 */
package com.microchip.mcc;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.mqtt.MQTT;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MQTTLibrary extends ALibrary{  
    // Override this method to provide your libraries list of modules.
    @Override
    public Collection<IModule> getModules(DeviceDescription device) {
        // With no project device, the result is an immutable empty set, not a list, so callers
        // must not add to it.
        if(areMccServicesPresent()){
            // A null device throws NullPointerException here, but only once the project device
            // check has passed.
            ModuleSupportHelper modules = new ModuleSupportHelper(Objects.requireNonNull(device));
            modules.add(new MQTT());
            return modules.get();
        } else
            return Collections.emptySet();
    } 
    
    private boolean areMccServicesPresent(){
        return ServiceFactory.getProjectService().getProject().getDevice().isPresent();
    }
    
    /**
     * Collects modules for one fixed device, filtering each through its own supports check as it
     * is added.
     */
    private class ModuleSupportHelper {

        private final List<IModule> modules = new ArrayList<>();
        private final DeviceDescription device;

        private ModuleSupportHelper(DeviceDescription device) {
            this.device = device;
        }

        public boolean add(IModule module) {
            if (module.supports(device)) {
                modules.add(module);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Every supported module is still added even after one is rejected, but the result is then
         * false; an empty collection gives true.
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
        /**
         * Returns the internal list itself, so changes the caller makes to it also change this
         * helper's contents.
         */
        public List<IModule> get() {
            return modules;
        }
    }
}
