/*
 * Declares the CVREF peripheral module. The constructor records version lists under three keys in
 * supportedMap and names CVREFController and CVREFViewer as its controller and viewer.
 * getSupportLevel asks DeviceSupport how well the project's current device supports this module.
 */
package com.microchip.mcc.mcu8.modules.cvref;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

/**
 * @category CVREF
 */
@MCCIconPath(resourcePath = "cvref.png")
public class CVREF extends PeripheralModule {

    @SuppressWarnings("LeakingThisInConstructor")
    public CVREF() {
        this.group = "CVREF";
        //version map for supported devices
        this.supportedMap.put("cvref_dac_5bit", Arrays.asList(new String[]{"v2"}));
        this.supportedMap.put("dac_4bit", Arrays.asList(new String[]{"v1"}));
        this.supportedMap.put("cmp_vref", Arrays.asList(new String[]{"v1"}));

        this.controllerClass = CVREFController.class;
        this.viewerClass = CVREFViewer.class;
    }

    public int getSupportLevel() {

        // The device is read from the project service on each call rather than stored when the
        // module is built.
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).
                getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
