package com.microchip.mcc.fatfs;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.fatfs.modules.fatfs.FatFs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FatFsLibrary extends ALibrary
{
    @Override
    public Collection<IModule> getModules(DeviceDescription device)
    {
        /* Without a device in the MCC project there are no modules to offer */
        if (!areMccServicesPresent())
        {
            return Collections.emptySet(); 
        }
        
        List<IModule> libModules = new ArrayList<>();

        libModules.add(new FatFs());

        // Removal goes through the iterator so that filtering the list while walking it does not
        // throw ConcurrentModificationException.
        Iterator<IModule> it = libModules.iterator();

        while (it.hasNext())
        {
            IModule module = it.next();

            if( !module.supports(device) )
            {
                it.remove();
            }
        }

        // Holds only the modules whose supports(device) returned true, so the result may be empty.
        return libModules;
    }

    /**
     * Checks whether the MCC project service provides a device, which getModules() relies on.
     */
    private boolean areMccServicesPresent()
    {
        return ServiceFactory.getProjectService().getProject().getDevice().isPresent();
    }
}
