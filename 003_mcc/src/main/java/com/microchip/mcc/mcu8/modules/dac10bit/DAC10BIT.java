/*
 * Registers a DAC peripheral module that accepts two device module types and chooses its
 * controller class during init from the version and type the device reports for this module. The
 * chosen variant also sets a "10 bit" or "9 bit" label, which toString and getDisplayName append
 * to the module name. getSupportLevel looks up the support level for the device currently selected
 * in the project.
 */
package com.microchip.mcc.mcu8.modules.dac10bit;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "dac10bit.png")
public class DAC10BIT extends PeripheralModule {

    private String typeName;

    public DAC10BIT() {
        group = "DAC";
        // Maps each accepted module type to the versions it may report: "dac_10bit" with v31 or
        // v2, and "dac_9bit" with v1.
        supportedMap.put("dac_10bit", Arrays.asList(new String[] {"v31", "v2"}));
        supportedMap.put("dac_9bit", Arrays.asList(new String[] {"v1"}));
    }

    @Override
    public void init(DeviceDescription deviceDescription, PeripheralModuleDescription moduleDescription) {
        super.init(deviceDescription, moduleDescription);
        String thisModule = getName();
        String version = deviceDescription.getModule(thisModule).getVersion();
        String type = deviceDescription.getModule(thisModule).getType();
        viewerClass = DAC10BITViewer.class;

        // v31 selects the 10-bit controller for any type, but v2 does so only when the type is
        // "dac_10bit". If neither branch matches, controllerClass keeps whatever super.init left
        // and typeName stays null.
        if ("v31".equals(version) || ("v2".equals(version) && "dac_10bit".equals(type))) {
            controllerClass = DAC10BITController.class;
            typeName = "10 bit";
        }

        if ("v1".equals(version) && "dac_9bit".equals(type)) {
            controllerClass = DAC9BITController.class;
            typeName = "9 bit";
        }
    }

    @Override
    public String toString() {
        // typeName is null before init or when no variant matched, so no suffix is added.
        if (typeName == null) {
            return super.toString();
        }
        return super.toString() + " (" + typeName + ")";
    }

    public String getDisplayName() {
        if (typeName == null) {
            return super.getName();
        }
        return super.getName() + " (" + typeName + ")";
    }

    public int getSupportLevel() {
        // Requires a project with a selected device, because the device name is read through the
        // project service.
        String deviceName = ((DeviceDescription)(ServiceFactory.getProjectService().getProject().getDevice().get())).getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
