/*
 * Registers the COG peripheral module. The constructor sets its group and the descriptor versions
 * it accepts. init first runs the base setup and then names the viewer and controller classes.
 * getSupportLevel looks up the current project device and asks DeviceSupport how well this module
 * is supported on it.
 */
package com.microchip.mcc.mcu8.modules.pwm_cog_v2;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

/**
 * Class representing the COG module.
 */
@MCCIconPath(resourcePath = "cog.png")
public class COG extends PeripheralModule
{
    public COG()
    {
        group = "COG";

        // Maps the descriptor name pwm_cog to both versions v2 and v1, so either version is
        // accepted by this module.
        supportedMap.put("pwm_cog", Arrays.asList("v2","v1"));
    }

    @Override
  public void init(DeviceDescription deviceDescription,
                   PeripheralModuleDescription moduleDescription)
  {
    // Base setup runs before the viewer and controller classes are assigned.
    super.init(deviceDescription, moduleDescription);

    viewerClass = COGViewer.class;
    controllerClass = COGController.class;
  }

    public int getSupportLevel() {
        // Takes the device from the current project and casts it to DeviceDescription to read its
        // name.
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice()
                .get()).getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
