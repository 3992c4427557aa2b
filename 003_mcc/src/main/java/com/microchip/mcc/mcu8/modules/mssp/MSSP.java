/*
 * Declares the MSSP peripheral module, supported for "mssp" versions v2 through v7. It starts with
 * MSSPController and MSSPViewer. During init it switches to a specialised controller based on the
 * device's pin-select style and properties. getSupportLevel asks DeviceSupport about the device
 * that is currently open in the project.
 */
package com.microchip.mcc.mcu8.modules.mssp;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;
import com.microchip.mcc.mcu8.modules.mssp.view.MSSPViewer;

import java.util.Arrays;

@MCCIconPath(resourcePath = "assets/mssp.png")
public class MSSP extends PeripheralModule {

    private static final String SPI_MODE_ONLY = "SPI_mode_only";

    public MSSP() {

        group = "MSSP";
        // A module description is supported only when its "mssp" entry carries one of these six
        // version strings.
        supportedMap.put("mssp", Arrays.asList("v2", "v3", "v4", "v5", "v6", "v7"));
        controllerClass = MSSPController.class;
        viewerClass = MSSPViewer.class;
    }

    public int getSupportLevel() {

        // The device is read from the current project each time rather than kept, so the result
        // follows whichever device the project has selected.
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();

        return DeviceSupport.getSupportLevel(deviceName, this.getName());
    }

    @Override
    public void init(DeviceDescription deviceDescription, PeripheralModuleDescription moduleDescription) {

        super.init(deviceDescription, moduleDescription);
        // viewerClass is set again after super.init, so the viewer is MSSPViewer whatever the base
        // init leaves there.
        viewerClass = MSSPViewer.class;

        // ppsProp stays empty when the property is absent, and an empty string never equals
        // "hybrid".
        String ppsProp = "";
        if (moduleDescription.getPropertyByName("ppsType") != null) {

            ppsProp = moduleDescription.getPropertyByName("ppsType").getValue();
        }

        // Devices whose inherited ppsType is APFCON or NONE, or whose description says "hybrid" in
        // any letter case, use the APFCON-aware controller.
        if ((ppsType == PeripheralModule.PpsType.APFCON) || (ppsType == PeripheralModule.PpsType.NONE)
                || (true == ppsProp.equalsIgnoreCase("hybrid"))) {

            controllerClass = MSSPApfconController.class;
        }

        // This check runs last, so SPI_mode_only "true" overrides the APFCON choice. The
        // comparison is case-sensitive: "TRUE" does not match.
        PeripheralModuleDescription pmd = getModuleDescription();
        Property spiModeOnly = pmd.getPropertyByName(SPI_MODE_ONLY);
        if (null != spiModeOnly) {
            if ("true".equals(spiModeOnly.getValue())) {
                controllerClass = MSSPControllerSpiOnly.class;
            }
        }
    }

}
