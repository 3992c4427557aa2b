package com.microchip.mcc.mcu8.modules.tmr0_mid0;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

/**
 * Module entry point. The group and supportedMap entries tie it to family "tmr_mid0", version
 * "v1".
 */
@MCCIconPath(
   resourcePath = "timer.png"
)
public class TMR0 extends PeripheralModule {

    public TMR0() {
        /*  Must call the Peripheral Module Class constructor to initialize. */
        super();
        group = "Timer";
        /* Declare the module families and versions that this module supports. */
        supportedMap.put("tmr_mid0", Arrays.asList("v1"));
    }

    /**
     * init is called before the module instance is set to active.
     * It should fill in the viewerClass and controllerClass member variables for use
     * or other init actions as needed.
     */
    @Override
    public void init(DeviceDescription deviceDescription, PeripheralModuleDescription moduleDescription)
    {
        super.init(deviceDescription, moduleDescription);
        viewerClass = TMR0Viewer.class;
        // ppsType is read only after super.init. Any type other than PPS or APFCON falls back to
        // the non-PPS controller.
        if (ppsType == PeripheralModule.PpsType.PPS) {
            controllerClass = TMR0PPSController.class;
        }
        else if (ppsType == PeripheralModule.PpsType.APFCON) {
            controllerClass = TMR0ControllerAPFCON.class;
        }
        else {
            controllerClass = TMR0NonPPSController.class;
        }
    }

    /**
     * Looked up by the project's current device part name together with this module's name, so a
     * device must already be selected.
     */
    public int getSupportLevel()
    {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        String partName = device.getName();
        return DeviceSupport.getSupportLevel(partName, getName());
    }
}
