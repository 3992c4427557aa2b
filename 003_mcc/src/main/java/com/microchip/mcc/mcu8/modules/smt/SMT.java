/*
 * Declares the SMT peripheral module: its group, the tmr_smu versions it supports, and which
 * controller and viewer classes serve it. The constructor sets default classes, and init then
 * keeps SMTViewer and picks the controller. It uses SMTControllerNonPPS when this module's name is
 * not found among the Pin Manager's remap aliases, and SMTControllerPPS otherwise. getSupportLevel
 * passes the current project's device name and this module's name to DeviceSupport.
 */
package com.microchip.mcc.mcu8.modules.smt;

import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.IModuleDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

/* Main class for SMT peripheral module. Defines supported versions and hooks up
 * the viewer and controller.
 * 
 */
@MCCIconPath(resourcePath = "timer.png")
public class SMT extends PeripheralModule
{
    //-----------------------------------------------------------------

    public SMT()
    {
        group = "SMT";
        // Only versions v1 to v5 of tmr_smu are listed as supported.
        supportedMap.put("tmr_smu",      Arrays.asList("v1","v2","v3","v4","v5"));      
        controllerClass =   SMTControllerPPS.class;
        viewerClass =       SMTViewer.class;
    }

    //-----------------------------------------------------------------

    @Override
    public void init(DeviceDescription deviceDescription, PeripheralModuleDescription moduleDescription)
    {
        super.init(deviceDescription, moduleDescription);
        viewerClass = SMTViewer.class;
        // The check runs after super.init and uses the device and module descriptions passed to
        // init, not the project's device.
        if (getRemapModule( deviceDescription, moduleDescription) == null)
        {
            controllerClass = SMTControllerNonPPS.class; // module has no PPS remapping
        }
        else
        {
            controllerClass = SMTControllerPPS.class;
        }
    }

    //-----------------------------------------------------------------
    // find this module among the pin manager's remap aliases

    private String getRemapModule(DeviceDescription deviceDescription, IModuleDescription moduleDescription)
    {
        // Scans every pin alias of every property named remap; the first module name exactly equal
        // to this module's name ends the search and is returned, and when nothing matches the
        // method returns null.
        for (AdditionalProperties property : deviceDescription.getManager("Pin Manager").getAdditionalProperties())
        {
            if (property.getName().equals("remap"))
            {
                for (PinAlias pinalias : property.getPinAlias())
                {
                    for (String module : pinalias.getModules())
                    {
                        if (module.equals(moduleDescription.getName()))
                        {
                            return module;
                        }
                    }
                }
            }
        }
        return null;
    }

    //-----------------------------------------------------------------
    // check the level of support of the chosen device

    @Override
    public int getSupportLevel()
    {
        // Uses the device of the currently open project, so the level can differ from the device
        // description given to init.
        String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }

}
