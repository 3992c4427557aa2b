/*
 * Describes the EUSART peripheral module. The constructor sets the group name, the version lists
 * for the feature keys and the viewer class. init picks the controller class that matches the
 * device's pin-mapping type. getSupportLevel passes the current device name and this module's name
 * to DeviceSupport.
 */
package com.microchip.mcc.mcu8.modules.eusart;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

/**
 * Top level module class for EUSART
 */
@MCCIconPath(resourcePath = "eusart.png")
public class EUSART extends PeripheralModule {

    public EUSART() {
        group = "EUSART";
        supportedMap.put("uart_autobd", Arrays.asList("v2", "v1", "v3"));
        supportedMap.put("uart_enh", Arrays.asList("v3", "v2"));
        
        viewerClass = EUSARTViewer.class;
    }

    @Override
    public void init(DeviceDescription device, PeripheralModuleDescription moduleDescription) {

        super.init(device, moduleDescription);

        // ppsType is read only after super.init has run. When it is null, controllerClass is left
        // unchanged. Any type other than PPS or APFCON gets the non-PPS controller.
        if ((null != ppsType)) {
            switch (ppsType) {
                case PPS:
                    controllerClass = EUSARTController.class;
                    break;
                case APFCON:
                    controllerClass = EUSARTControllerAPFCON.class;
                    break;
                default:
                    controllerClass = EUSARTControllerNonPPS.class;
                    break;
            }
        }
    }

    public int getSupportLevel() {

        String deviceName = ServiceFactory.getProjectService()
                .getProject().getDevice().get().getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());

    }
}
