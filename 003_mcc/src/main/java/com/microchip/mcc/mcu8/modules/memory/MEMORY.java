/*
 * Registers the module in the "Memory" group for a fixed set of module types and versions, and
 * names MEMORYController and MEMORYViewer as its controller and viewer classes. The support level
 * comes from a per-device lookup on the current project's device name and this module's name. A
 * lookup result of 10 is kept only when the ValidateModule built around this instance reports the
 * module valid; otherwise it drops to 0. The register view is switched off.
 */
package com.microchip.mcc.mcu8.modules.memory;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "memory.png")
public class MEMORY extends PeripheralModule {

    /**
     * One validator is created per module instance and asked again on every getSupportLevel call,
     * so the result can change as the module's state changes.
     */
    private final ValidateModule validateModule = new ValidateModule(this);

    public MEMORY() {
        group = "Memory";

        // nvm
        supportedMap.put("nvm", Arrays.asList("v0", "v1"));

        //pfm_1408k
        supportedMap.put("pfm_1408k", Arrays.asList("v0", "v11"));

        // Each entry pairs a module type with the version strings listed for it.
        // MEMORYGenerator.getItems switches on the same type and version strings and returns null
        // when nothing matches, so a pair added here needs a matching template branch there.
        supportedMap.put("pfm_1416k", Arrays.asList("v11"));

        supportedMap.put("pfm_1404k", Arrays.asList("v11"));

        supportedMap.put("pfm_1432k", Arrays.asList("v1"));

        // pfm_control
        supportedMap.put("pfm_control", Arrays.asList("v2", "v3", "v5", "v6", "v7"));

        // pfm
        supportedMap.put("pfm", Arrays.asList("v0", "v1", "v4"));

        //pfm_1402k
        supportedMap.put("pfm_1402k", Arrays.asList("v1", "v11"));

        //pfm_1632k
        supportedMap.put("pfm_1632k", Arrays.asList("v1", "v4"));
        
        //pfm_1664k
        supportedMap.put("pfm_1664k", Arrays.asList("v1", "v4"));
        
        //pfm_1616k
        supportedMap.put("pfm_1616k", Arrays.asList("v4"));
        
        controllerClass = MEMORYController.class;
        viewerClass = MEMORYViewer.class;
    }

    // A fully supported device is only reported as such when the module validates
    @Override
    public int getSupportLevel() {
        // The project's device is cast to DeviceDescription, so this needs a project with a device
        // selected.
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        int retSupportLevel = DeviceSupport.getSupportLevel(deviceName, getName());
        // Only the top level goes through validation. For example, a lookup of 10 with a failing
        // validator gives 0, while a lookup of 5 is returned unchanged without running the
        // validator.
        if (10 == retSupportLevel) {
            if (validateModule.isModuleValid()) {
                return 10;
            } else {
                return 0;
            }
        }
        return retSupportLevel;
    }

    @Override
    public boolean showRegisterView() {
        return false;
    }

}
